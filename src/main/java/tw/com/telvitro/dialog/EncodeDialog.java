/*
 * A dialog built entirely in code: one horizontal row of fixed-size swatches from COLORS. Each
 * swatch is tagged with its RGB value and wired to this dialog's onClick, which reads the tag
 * back, adds full alpha and reports the colour.
 */
package tw.com.telvitro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import tw.com.telvitro.colorpicker.OnColorChangeListener;
import tw.com.quickmarklite.R;

/**
 * A row of colour swatches for the code. A pick tells the listener and closes the dialog.
 */
public class EncodeDialog extends Dialog implements View.OnClickListener {

	/** Dark colours, so the code still reads on its white background. */
	private static final int[] COLORS = { 0x000000, 0x1a237e, 0xb71c1c, 0x1b5e20, 0x4a148c, 0x5d4037 };

	private OnColorChangeListener listener;

	/**
	 * action is the encoder's pending action; the swatches are the same for every action.
	 */
	public EncodeDialog(Context context, OnColorChangeListener listener, int action) {
		super(context);
		this.listener = listener;
		setTitle(R.string.encode_color_title);
		LinearLayout row = new LinearLayout(context);
		// Converts 48 density-independent pixels to device pixels, e.g. 72 px at density 1.5; the
		// cast drops any fraction.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		for (int rgb : COLORS) {
			View swatch = new View(context);
			// COLORS holds bare RGB values, so alpha 0xFF is added here; without it the swatch
			// would be transparent.
			swatch.setBackgroundColor(0xFF000000 | rgb);
			// The tag holds the boxed int that onClick unboxes with a cast.
			swatch.setTag(rgb);
			swatch.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// The margins are raw pixels and are not scaled by density.
			params.setMargins(4, 4, 4, 4);
			row.addView(swatch, params);
		}
		setContentView(row);
	}

	@Override
	public void onClick(View swatch) {
		// Turns the RGB tag back into opaque ARGB, e.g. 0x000000 becomes 0xFF000000.
		listener.onColorChanged(0xFF000000 | (Integer) swatch.getTag());
		dismiss();
	}
}
