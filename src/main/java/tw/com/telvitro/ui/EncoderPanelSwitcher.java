/*
 * Reuses PanelSwitcher's touch handling but replaces the detector after the parent constructor has
 * built one, so flings go to EncoderSwipeListener instead of PanelSwipeListener.
 */
package tw.com.telvitro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;

/**
 * The encoder's panel switcher: a fling also tells switchListener (see EncoderSwipeListener).
 */
public class EncoderPanelSwitcher extends PanelSwitcher {

	public interface OnPanelSwitchListener {
		void onPanelSwitched(int page);
	}

	/**
	 * Public field, null until a caller sets it.
	 */
	public OnPanelSwitchListener switchListener;

	public EncoderPanelSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new EncoderSwipeListener(this));
	}
}
