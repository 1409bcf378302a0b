/*
 * Shows a grid menu as a separate panel window attached to the anchor view's window, with
 * bottom-right gravity. The constructor inflates the menu frame and builds its layout params once.
 * setUp attaches an adapter that fills the grid and handles item clicks. setVisible adds or
 * removes that frame through the WindowManager and tracks the state in visible. While the anchor
 * has no window token yet, a show request is posted to the handler as MSG_SHOW instead of adding
 * the window.
 */
package tw.com.telvitro.barcodereader;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import tw.com.quickmarklite.R;

 public final class OnScreenMenu {
   static final int MSG_SHOW = 1;
   private final Context context;
   private final LayoutInflater inflater;
   final WindowManager windowManager;
   private final View anchor;
   private final MenuKeyFrameLayout menuFrame;
   /**
    * True while menuFrame is added to the window manager; setVisible compares against it so each
    * change adds or removes the frame only once.
    */
   private boolean visible = false;
   private OnScreenMenuAdapter adapter;
   private WindowManager.LayoutParams layoutParams;
   private RefreshListener menuListener;
   private GridView gridView;
   private final Handler handler = new MenuShowHandler(this);

   public OnScreenMenu(View anchor) {
     this.context = anchor.getContext();
     this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
     this.anchor = anchor;

     WindowManager.LayoutParams params = new WindowManager.LayoutParams(
         WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
     // Lets the menu window receive touches outside its bounds as ACTION_OUTSIDE events.
     params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
     params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
     params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
     params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
     params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
     params.format = PixelFormat.OPAQUE;
     params.windowAnimations = R.style.Animation_OnScreenMenu;
     layoutParams = params;

     MenuKeyFrameLayout frameLayout = new MenuKeyFrameLayout(this, context);
     frameLayout.setLayoutParams(params);
     inflater.inflate(R.layout.on_screen_menu, frameLayout);
     gridView = (GridView) frameLayout.findViewById(R.id.menu_view);

     this.menuFrame = frameLayout;
   }

   /**
    * Builds a new frame with new layout params in the same way as the constructor, and also
    * replaces layoutParams and gridView; menuFrame is not changed.
    */
   private MenuKeyFrameLayout createMenuView() {
     WindowManager.LayoutParams params = new WindowManager.LayoutParams(
         WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
     params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
     params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
     params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
     params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
     params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
     params.format = PixelFormat.OPAQUE;
     params.windowAnimations = R.style.Animation_OnScreenMenu;
     layoutParams = params;

     MenuKeyFrameLayout frameLayout = new MenuKeyFrameLayout(this, context);
     frameLayout.setLayoutParams(params);
     inflater.inflate(R.layout.on_screen_menu, frameLayout);
     gridView = (GridView) frameLayout.findViewById(R.id.menu_view);

     return frameLayout;
   }

   private void setListener(RefreshListener listener) {
     menuListener = listener;
   }

   // Hides the menu when one of the closing keys is released.
   private boolean handleKey(KeyEvent event) {
     // Only the release of these four keys is consumed; key-down events and all other keys return
     // false.
     switch (event.getKeyCode()) {
       case KeyEvent.KEYCODE_BACK:
       case KeyEvent.KEYCODE_CAMERA:
       case KeyEvent.KEYCODE_FOCUS:
       case KeyEvent.KEYCODE_MENU:
         if (event.getAction() == KeyEvent.ACTION_UP) {
           setVisible(false);
           return true;
         }
     }
     return false;
   }

   /**
    * Does nothing until the anchor is attached. The width is 50 dp on a 427x320 display and 80 dp
    * elsewhere, converted with the density plus 0.5 for rounding, so density 1.5 gives 80*1.5+0.5
    * = 120.5, which becomes 120 px. The height is the full display height.
    */
   private void updateLayout() {
     if (anchor.getWindowToken() != null) {
       Display display = windowManager.getDefaultDisplay();
       layoutParams.x = 0;
       layoutParams.y = 0;

       int width = display.getWidth();
       int height = display.getHeight();
       final float scale = context.getResources().getDisplayMetrics().density;
       if (width == 427 && height == 320) {
         layoutParams.width = (int) (50 * scale + 0.5f);
       } else {
         layoutParams.width = (int) (80 * scale + 0.5f);
       }
       layoutParams.height = display.getHeight();

       // A hidden menu only keeps the new params, which take effect on its next addView.
       if (visible) {
         windowManager.updateViewLayout(menuFrame, layoutParams);
       }
     }
   }

   /**
    * Must run before the menu is shown, because the grid has no adapter until then.
    */
   public final void setUp() {
     adapter = new OnScreenMenuAdapter(this, context);
     gridView.setAdapter(adapter);
     gridView.setOnItemClickListener(adapter);
   }

   public final void setVisible(boolean value) {
     // Removing any pending MSG_SHOW first lets a hide request cancel a deferred show and keeps
     // repeated show requests to one message.
     handler.removeMessages(MSG_SHOW);
     // Without a window token the panel cannot be added yet, so the show is deferred through
     // MSG_SHOW and visible stays false.
     if (value && anchor.getWindowToken() == null) {
       handler.sendEmptyMessage(MSG_SHOW);
     } else if (visible != value) {
       visible = value;
       if (visible) {
         // The token is taken from the anchor only once and reused on later shows.
         if (layoutParams.token == null) {
           layoutParams.token = anchor.getWindowToken();
         }
         gridView.setVisibility(View.VISIBLE);
         windowManager.addView(menuFrame, layoutParams);
         // Sizes the window after it is added, using the same rules as updateLayout.
         if (anchor.getWindowToken() != null) {
           Display display = windowManager.getDefaultDisplay();
           layoutParams.x = 0;
           layoutParams.y = 0;

           int width = display.getWidth();
           int height = display.getHeight();
           final float scale = context.getResources().getDisplayMetrics().density;
           if (width == 427 && height == 320) {
             layoutParams.width = (int) (50 * scale + 0.5f);
           } else {
             layoutParams.width = (int) (80 * scale + 0.5f);
           }
           layoutParams.height = display.getHeight();

           if (visible) {
             windowManager.updateViewLayout(menuFrame, layoutParams);
           }
         }
       } else {
         windowManager.removeView(menuFrame);
       }
     }
   }
 }
