package tw.com.quabetra;

import tw.com.quickmarklite.R;

// Styleable attribute arrays read by the app's custom views.
public final class Styleables {
	/**
	 * Indexes 0 text, 1 textColor, 2 textSize (res/values/attrs.xml).
	 */
	public static final int[] QUICK_TEXT_VIEW = R.styleable.QuickTextView;
}
