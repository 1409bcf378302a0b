/*
 * encode draws a QR matrix pixel by pixel into an ARGB_8888 bitmap, and toFileName makes a short
 * file name from a title. The two methods do not depend on each other.
 */
package tw.com.telvitro.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Draws a code as a bitmap: type 1 is QR, made with zxing. Type 0 is the app's own qm format,
 * which has no public encoder, so asking for it throws and the callers show their empty text.
 */
public final class BarcodeEncoder {

	private static final int TYPE_QR_CODE = 1;

	/**
	 * Returns a width x height bitmap with the dark modules in argbColor on white.
	 */
	public Bitmap encode(String contents, String charset, int codeType, int width, int height, int argbColor) throws WriterException {
		if (codeType != TYPE_QR_CODE) {
			throw new WriterException("No encoder for code type " + codeType);
		}
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// The charset hint tells zxing which encoding to use when it turns contents into bytes.
		hints.put(EncodeHintType.CHARACTER_SET, charset);
		BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
		// The size is read back from the matrix rather than taken from width and height, because
		// zxing returns a larger matrix when the requested size is too small for the code.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Pixels are stored row by row, so (x, y) sits at index y * w + x; for example,
				// (2, 1) in a 100-wide matrix is index 102.
				pixels[y * w + x] = matrix.get(x, y) ? argbColor : 0xFFFFFFFF;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Turns a title into a file name: letters and digits stay, anything else becomes '_', and the
	 * name is cut at 64 characters. A null title gives "".
	 */
	public static String toFileName(String title) {
		if (title == null) {
			return "";
		}
		StringBuilder name = new StringBuilder();
		// The loop stops once 64 characters have been written, so a 100-character title gives a
		// 64-character name.
		for (int i = 0; i < title.length() && name.length() < 64; i++) {
			char c = title.charAt(i);
			// isLetterOrDigit also accepts letters outside the Latin alphabet, so "Café 2" becomes
			// "Café_2".
			name.append(Character.isLetterOrDigit(c) ? c : '_');
		}
		return name.toString();
	}
}
