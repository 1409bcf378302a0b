/*
 * A ViewFlipper that feeds every touch to a GestureDetector before normal dispatch. The detector's
 * listener switches panels, and a subclass may replace gestureDetector after calling super.
 */
package tw.com.telvitro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper whose panels a horizontal fling switches (see PanelSwipeListener).
 */
public class PanelSwitcher extends ViewFlipper {

	/**
	 * Protected so a subclass can swap the listener; it must be set before any touch arrives.
	 */
	protected GestureDetector gestureDetector;

	public PanelSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new PanelSwipeListener(this));
	}

	/**
	 * Index of the panel on show, 0 for the first.
	 */
	public int getCurrentPage() {
		// For three panels this runs from 0 to 2.
		return getDisplayedChild();
	}

	/**
	 * The detector sees every touch, including those a child button takes.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Keeps the rest of a gesture that no child took coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
