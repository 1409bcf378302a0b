package tw.com.telvitro.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A horizontal fling switches encoder panels and reports the page now shown.
 */
final class EncoderSwipeListener extends GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 60;
	private EncoderPanelSwitcher switcher;
	
	EncoderSwipeListener(EncoderPanelSwitcher switcher) {
		this.switcher = switcher;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		float diffX = e2.getX() - e1.getX();

		// Travel must exceed 60 px, and the fling must be more horizontal than vertical.
		if (Math.abs((int) diffX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX > 0) {
				this.switcher.showPrevious();
				switcher.switchListener.onPanelSwitched(switcher.getCurrentPage());
			} else {
				this.switcher.showNext();
				switcher.switchListener.onPanelSwitched(switcher.getCurrentPage());
			}
			result = true;
		}
		
		return result;
	}
}
