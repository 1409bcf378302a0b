/*
 * Turns text into one line of Base64 over its UTF-8 bytes and back again, so decoding an encoded
 * value returns the text you started with.
 */
package tw.com.telvitro.encode;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Codes a record's raw data for the sync wire: Base64 (no line breaks) of its UTF-8 bytes.
 */
public final class RawDataCodec {
	/**
	 * Looked up once and used by both directions, so encode and decode always agree on the byte
	 * form.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String data) {
		return Base64.encodeToString(data.getBytes(UTF8), Base64.NO_WRAP);
	}

	/**
	 * Throws IllegalArgumentException on a bad Base64 length or padding; characters outside the
	 * alphabet are skipped.
	 */
	public static String decode(String data) {
		return new String(Base64.decode(data, Base64.NO_WRAP), UTF8);
	}
}
