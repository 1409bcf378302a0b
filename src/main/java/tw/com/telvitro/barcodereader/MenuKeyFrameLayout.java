/*
 * Frame layout that hosts the on-screen menu and hides it when menu, back, camera or focus keys
 * are released, or when a touch lands where nothing handles it.
 */
package tw.com.telvitro.barcodereader;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 
 * Working with onScreen Menu keys
 *
 */
final class MenuKeyFrameLayout extends FrameLayout {

  private OnScreenMenu menu;

  public MenuKeyFrameLayout(OnScreenMenu menu, Context context) {

    super(context);
    this.menu = menu;
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent ke) {

    boolean consumed = false;
    switch (ke.getKeyCode()) {
      case KeyEvent.KEYCODE_MENU:
      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_CAMERA:
      case KeyEvent.KEYCODE_FOCUS:
        // Only the release hides the menu and is consumed, while the matching key-down still goes
        // through normal dispatch.
        if (ke.getAction() == KeyEvent.ACTION_UP) {
          this.menu.setVisible(false);
          consumed = true;
        }
        break;
    }
    return !consumed ? super.dispatchKeyEvent(ke) : consumed;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent me) {

    boolean didTouch = super.onTouchEvent(me);
    // A down touch that no child and no base handling consumed closes the menu and is reported as
    // handled.
    if (!didTouch && me.getAction() == MotionEvent.ACTION_DOWN) {
      this.menu.setVisible(false);
      didTouch = true;
    }
    return didTouch;
  }

}
