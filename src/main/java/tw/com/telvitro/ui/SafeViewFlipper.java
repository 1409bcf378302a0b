/*
 * A ViewFlipper subclass that only adds the two-argument constructor that layout inflation calls,
 * passing both arguments straight to ViewFlipper.
 */
package tw.com.telvitro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The ViewFlipper that the camera and result layouts hold.
 */
public class SafeViewFlipper extends ViewFlipper {

	public SafeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
