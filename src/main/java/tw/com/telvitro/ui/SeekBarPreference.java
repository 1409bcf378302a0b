/*
 * Shows one SeekBar in the dialog and seeds it from a PositionTracker each time the dialog opens.
 * The bar's progress is written back to that tracker only when the dialog closes with a positive
 * result. The calls must come in the order initialize, setMaxValue, setValueStore, and all of them
 * before the dialog first opens.
 */
package tw.com.telvitro.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * A preference whose dialog holds a SeekBar from 0 to the max value. The position is read from and,
 * on OK, written to the value store, not to the preference's own key.
 */
public class SeekBarPreference extends DialogPreference {
	private SeekBar seekBar;
	private PositionTracker valueStore;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Creates the SeekBar, so it must come before setMaxValue.
	 */
	public void initialize() {
		seekBar = new SeekBar(getContext());
	}

	public void setMaxValue(int maxValue) {
		seekBar.setMax(maxValue);
	}

	public void setValueStore(PositionTracker store) {
		valueStore = store;
	}

	@Override
	protected View onCreateDialogView() {
		// The same SeekBar is shown each time, so it leaves the last dialog first.
		if (seekBar.getParent() != null) {
			((ViewGroup) seekBar.getParent()).removeView(seekBar);
		}
		// The position is read again on every opening, so a change left by a cancelled dialog is
		// replaced by the stored position.
		seekBar.setProgress(valueStore.getPosition());
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// A negative close leaves the store untouched.
			valueStore.setPosition(seekBar.getProgress());
		}
	}
}
