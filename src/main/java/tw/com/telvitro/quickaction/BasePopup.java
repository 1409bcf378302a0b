package tw.com.telvitro.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import tw.com.quickmarklite.R;

/**
 * Wraps a PopupWindow tied to an anchor view. setContentView must be called before any show
 * method, or preparePopup throws IllegalStateException.
 */
public class BasePopup {
	//初始化變數
	protected final View anchor;//錨定View，讓PopupWindow顯示在此View的上下
	protected final PopupWindow popupWindow;
	private View contentView;
	private Drawable background = null;
	protected final WindowManager windowManager;
	private static void setUp() {
	}
	private static void tearDown() {
	}

	public BasePopup(View anchor) {
		this.anchor = anchor;
		this.popupWindow = new PopupWindow(anchor.getContext());
		// Touches outside the window dismiss it. DismissTouchListener reads popupWindow directly,
		// so the field must stay visible to the package.
		popupWindow.setTouchInterceptor(new DismissTouchListener(this));
		windowManager = (WindowManager) anchor.getContext().getSystemService(
				Context.WINDOW_SERVICE);
	}

	private void setContentLayout(int resourceId) {
		LayoutInflater inflator = (LayoutInflater) this.anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflator.inflate(resourceId, null));
	}

	private void setBackground(Drawable background) {
		this.background = background;
	}

	private void setDismissListener(PopupWindow.OnDismissListener listener) {
		this.popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Drops down from the anchor's bottom-left corner with no offset. showBelowAnchorLeft does
	 * exactly the same.
	 */
	private void showBelowAnchor() {
		this.preparePopup();
		popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
		popupWindow.showAsDropDown(anchor, 0, 0);
	}
	private void showBelowAnchorLeft () {
		this.preparePopup();
		popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
		popupWindow.showAsDropDown(anchor, 0, 0);
	}
	private void showCentered () {
		this.preparePopup();
		popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
		int location[] = new int[2];
		// Get the anchor's location on screen
		anchor.getLocationOnScreen(location);
		// Bounds of the anchor on screen
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		// Before measuring the contentView
		contentView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// Now measure contentView
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Get the measured width and height from contentView
		int contentViewHeight = contentView.getMeasuredHeight();
		int contentViewWidth = contentView.getMeasuredWidth();

		// Find the width of the screen
		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		// Centers on the screen and ignores the anchor's x. For example, a screen 720 wide and
		// content 300 wide give 210.
		int xPos = ((screenWidth - contentViewWidth) / 2) + 0;
		// Normally in the center of the screen

		int yPos = anchorRect.top - contentViewHeight + 0;

		// This test uses getTop(), the anchor's offset inside its parent, while yPos is in screen
		// coordinates. When the content is taller, the popup sits just below the anchor with the
		// pop-down animation.
		if (contentViewHeight > anchor.getTop()) {// If the contentViewHeight
													// is larger than the upper
													// space
			yPos = anchorRect.bottom + 0;// Place popup window just under the
											// anchorView
			this.popupWindow
					.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		}

		// Finally! Here we display the popup.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
	/**
	 * Same placement and animation rules as showCentered.
	 */
	private void showCenteredAlt () {
		this.preparePopup();
		popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
		int location[] = new int[2];
		// Get the anchor's location on screen
		anchor.getLocationOnScreen(location);
		// Bounds of the anchor on screen
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		// Before measuring the contentView
		contentView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// Now measure contentView
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Get the measured width and height from contentView
		int contentViewHeight = contentView.getMeasuredHeight();
		int contentViewWidth = contentView.getMeasuredWidth();

		// Find the width of the screen
		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		int xPos = ((screenWidth - contentViewWidth) / 2) + 0;
		// Normally in the center of the screen

		int yPos = anchorRect.top - contentViewHeight + 0;

		if (contentViewHeight > anchor.getTop()) {// If the contentViewHeight
													// is larger than the upper
													// space
			yPos = anchorRect.bottom + 0;// Place popup window just under the
											// anchorView
			this.popupWindow
					.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		}

		// Finally! Here we display the popup.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
	/**
	 * Runs before every show. It reapplies the size, touch flags and content each time, so
	 * settings changed between shows take effect.
	 */
	protected final void preparePopup() {
		if (this.contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}

		if (this.background == null) {
			// PopupWindow needs a non-null background for outside touches and the back key to
			// dismiss it. An empty BitmapDrawable serves when none is set.
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			this.popupWindow.setBackgroundDrawable(background);
		}

		this.popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setFocusable(true);
		// Outside touch lets DismissTouchListener receive ACTION_OUTSIDE and close the window.
		this.popupWindow.setOutsideTouchable(true);

		this.popupWindow.setContentView(this.contentView);
	}

	/**
	 * Stored for preparePopup's null check and also handed to the window right away.
	 */
	public final void setContentView(View contentView) {
		this.contentView = contentView;
		this.popupWindow.setContentView(this.contentView);
	}

	public final void dismiss() {
		this.popupWindow.dismiss();
	}
}
