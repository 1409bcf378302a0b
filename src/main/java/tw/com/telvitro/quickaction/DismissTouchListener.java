/*
 * Touch interceptor set by BasePopup that dismisses its popup window on a touch outside it.
 */
package tw.com.telvitro.quickaction;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener{
	private BasePopup popup;
	
	DismissTouchListener(BasePopup popup) {
		this.popup = popup;
	}
	
	@Override
    public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.popup.popupWindow.dismiss();
			// True consumes the outside touch; other events return false and reach the popup
			// normally.
			return true;
		}
		return false;
	}
}
