/*
 * Turns a horizontal fling into a panel switch and consumes the event. A rightward fling shows the
 * previous panel and a leftward one shows the next.
 */
package tw.com.telvitro.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PanelSwipeListener extends GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 60;
	private PanelSwitcher switcher;
	
	PanelSwipeListener(PanelSwitcher switcher) {
		this.switcher = switcher;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		float diffX = e2.getX() - e1.getX();

		// diffX is truncated before the test, so a travel of 60.9 px fails.
		if (Math.abs((int) diffX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX > 0) {
				this.switcher.showPrevious();
			} else {
				this.switcher.showNext();
			}
			result = true;
		}
		
		return result;
	}
}
