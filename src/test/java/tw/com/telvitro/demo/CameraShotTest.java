/*
 * Tests picture decoding in CameraShot: opened from the scan tab it starts an image picker, the
 * test answers with a PNG it drew itself, taps the decode button, and checks that a found code
 * opens ResultView with the text and format. A shared image reaches CameraShot through the
 * manifest without any picker, and a picture holding no code only shows a retry toast. png and
 * pickAndDecode are public static for reuse by other tests.
 */
package tw.com.telvitro.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.com.quickmarklite.R;
import tw.com.telvitro.ManualKeyinTest;
import tw.com.telvitro.ResultView;

@RunWith(RobolectricTestRunner.class)
public class CameraShotTest {
	/** A PNG file holding a QR code of the text, or a blank picture for null. */
	public static Uri png(String text) throws Exception {
		// new BitMatrix(200) is a 200 by 200 matrix with every bit clear, so null yields an
		// all-white picture with no code; otherwise the QR writer scales the code to 200 by 200.
		BitMatrix m = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Each set bit becomes a black pixel and each clear bit a white one, so the decoder sees
		// pure black and white.
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		// A temp file in the app's cache directory gets a unique name, so several pictures in one
		// test never overwrite each other; PNG is lossless, so the quality value does not change
		// the pixels.
		File f = File.createTempFile("shot", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	/** Picks the picture in the picker that CameraShot starts, and taps the decode button. */
	public static CameraShot pickAndDecode(Uri picture) {
		// The screen starts its picker during setup, so the picker intent is already waiting once
		// setup returns.
		CameraShot shot = Robolectric.buildActivity(CameraShot.class, ManualKeyinTest.startFromScanTab(4)).setup().get();
		Intent picker = shadowOf(shot).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// The picture Uri comes back as the result's data, the way a gallery returns a pick.
		shadowOf(shot).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
		// Running the main looper lets anything the result handling posted there finish before the
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		shot.findViewById(R.id.btnTakeScreenshot).performClick();
		return shot;
	}

	@Test
	public void pickedPictureIsDecodedIntoTheResultView() throws Exception {
		CameraShot shot = pickAndDecode(png("http://example.org/picture"));
		Intent result = shadowOf(shot).getNextStartedActivity();
		assertEquals(ResultView.class.getName(), result.getComponent().getClassName());
		assertEquals("http://example.org/picture", result.getStringExtra("DECODE_STRING"));
		assertEquals("qr", result.getStringExtra("BARCODE_TYPE"));
		// The default true makes this check fail if FROM_HISTORY is missing, not only if it is
		// true.
		assertFalse(result.getBooleanExtra("FROM_HISTORY", true));
		ResultView view = Robolectric.buildActivity(ResultView.class, result).setup().get();
		assertFalse(view.isFinishing());
		// ResultView built from the same intent stays open and shows the format's long name, "QR
		// Code" for "qr".
		assertEquals("QR Code", ((TextView) view.findViewById(R.id.btype)).getText().toString());
	}

	@Test
	public void sharedPictureWithoutACodeSaysTryAgain() throws Exception {
		// setPackage limits resolution to this app, so the check proves CameraShot is the handler
		// for a shared PNG.
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, png(null));
		share.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
		assertEquals(CameraShot.class.getName(), info.activityInfo.name);
		CameraShot shot = Robolectric.buildActivity(CameraShot.class, share).setup().get();
		// Opened by a share, the screen already has its picture and starts no picker.
		assertNull(shadowOf(shot).getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idle();
		shot.findViewById(R.id.btnTakeScreenshot).performClick();
		// A picture without a code gives the shot_rescan toast and starts nothing.
		assertEquals(shot.getString(R.string.shot_rescan), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shot).getNextStartedActivity());

		// With no picture picked, the screen closes.
		shot = Robolectric.buildActivity(CameraShot.class, ManualKeyinTest.startFromScanTab(4)).setup().get();
		// A cancelled picker with null data finishes the screen.
		shadowOf(shot).receiveResult(shadowOf(shot).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(shot.isFinishing());
	}
}
