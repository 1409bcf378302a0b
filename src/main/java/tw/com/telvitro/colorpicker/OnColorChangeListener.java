/*
 * EncodeDialog calls this once for each swatch tap, with the alpha already set to 0xFF.
 */
package tw.com.telvitro.colorpicker;

/**
 * Told the colour picked for the code, as an opaque ARGB value.
 */
public interface OnColorChangeListener {

	void onColorChanged(int color);
}
