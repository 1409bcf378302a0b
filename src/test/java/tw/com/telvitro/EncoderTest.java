/*
 * Exercises the Encoder screen end to end. Each test starts it with an intent and reads back the
 * QR code it draws by decoding the ImageView's bitmap with ZXing. The tests check the pages,
 * colour, charset, logo, saving, mailing and the history row the screen writes. Menu items are
 * clicked by numeric id, and the assertions after each click show the id's role: 1 mails, 2 saves,
 * 5 switches to Shift-JIS and 6 picks a logo.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.ui.EncoderPanelSwitcher;
import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class EncoderTest {

	/** Reads the QR code an ImageView shows, as a scanner would. */
	public static String decode(Bitmap b) throws Exception {
		// getPixels fills ARGB ints row by row, which is the layout RGBLuminanceSource expects.
		// The reader throws when it finds no code, so a blank image fails the test instead of
		// returning a value.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	public static String decode(Activity activity, int id) throws Exception {
		// Assumes the view shows a BitmapDrawable; any other drawable throws ClassCastException.
		return decode(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap());
	}

	/** Starts Encoder as the app's editors do: ACTION_VIEW with the ENCODER_ extras. */
	static Encoder start(String data, boolean fromHistory) {
		// The data is also passed as the title. With FROM_HISTORY false the screen saves a history
		// row, as the first test shows.
		Intent intent = new Intent(Intent.ACTION_VIEW)
				.setClassName(RuntimeEnvironment.getApplication(), Encoder.class.getName())
				.putExtra("ENCODER_DATA", data).putExtra("ENCODER_TITLE", data)
				.putExtra("ENCODER_CODETYPE", 1).putExtra("FROM_HISTORY", fromHistory);
		return Robolectric.buildActivity(Encoder.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void fling(View view, float fromX, float toX) {
		// Sends down, move and up 20 ms apart at y 200, so a run from x 250 to 50 is a leftward
		// fling.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void showsTheQrCodeAndQmEmptyTextAndSavesItToHistoryAsCreated() throws Exception {
		Encoder encoder = start("TEL:0912345678", false);
		assertEquals("TEL:0912345678", decode(encoder, R.id.imgQRViewer));
		assertEquals("TEL:0912345678", text(encoder, R.id.qr_contents_text_view));
		// For this data the qm page shows its empty placeholder instead of its image.
		assertEquals(View.VISIBLE, encoder.findViewById(R.id.qmempty).getVisibility());
		assertEquals(View.GONE, encoder.findViewById(R.id.imgQMViewer).getVisibility());

		Cursor rows = encoder.getContentResolver().query(ProviderContract.URI_HISTORY,
				new String[] { "PROPID_RAWDATA", "PROPID_DATASRC", "PROPID_CODETYPE" }, null, null, null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("TEL:0912345678", rows.getString(0));
		// 'c' marks a created code, and a TEL: payload is filed under the contacts type.
		assertEquals("c", rows.getString(1));
		assertEquals("contacts", rows.getString(2));
		rows.close();

		// A code shown again from history is not saved a second time.
		start("TEL:0912345678", true);
		rows = encoder.getContentResolver().query(ProviderContract.URI_HISTORY, null, null, null, null);
		assertEquals(1, rows.getCount());
		rows.close();
	}

	@Test
	public void swipesAndButtonsSwitchBetweenTheQrAndQmPages() {
		Encoder encoder = start("swipe", true);
		EncoderPanelSwitcher pages = (EncoderPanelSwitcher) encoder.findViewById(R.id.encoder_panelswitch);
		View charsetLine = encoder.findViewById(R.id.charset_line);

		// A leftward fling moves to page 1, which hides the charset line; the line belongs to the
		// QR page only.
		fling(pages, 250, 50);
		assertEquals(1, pages.getCurrentPage());
		assertEquals(View.GONE, charsetLine.getVisibility());
		fling(pages, 50, 250);
		assertEquals(0, pages.getCurrentPage());
		assertEquals(View.VISIBLE, charsetLine.getVisibility());
		// The two pages wrap around: a rightward fling on the QR page shows the qm page.
		fling(pages, 50, 250);
		assertEquals(1, pages.getCurrentPage());
		assertEquals(View.GONE, charsetLine.getVisibility());

		// Each page button shows its own page directly, whatever page is current.
		encoder.findViewById(R.id.btnQRcode).performClick();
		assertEquals(0, pages.getCurrentPage());
		assertEquals(View.VISIBLE, charsetLine.getVisibility());
		// A second tap on the current page's button keeps that page.
		encoder.findViewById(R.id.btnQuickCode).performClick();
		encoder.findViewById(R.id.btnQuickCode).performClick();
		assertEquals(1, pages.getCurrentPage());
	}

	@Test
	public void colourLogoAndCharsetRedrawTheCode() throws Exception {
		// Japanese text is used so that the later switch to Shift-JIS changes how the code is
		// encoded.
		Encoder encoder = start("日本語のテキスト", true);

		encoder.findViewById(R.id.colorPic).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The colour dialog's content is a container of swatch views; tapping the third one picks
		// its colour and closes the dialog.
		ViewGroup swatches = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		swatches.getChildAt(2).performClick();
		assertFalse(dialog.isShowing());
		Bitmap code = ((BitmapDrawable) ((ImageView) encoder.findViewById(R.id.imgQRViewer)).getDrawable()).getBitmap();
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		int dark = 0;
		// Finds the first pixel that is not opaque white and stops as soon as dark is non-zero.
		// That pixel is the code's foreground colour, which must equal the background colour of
		// the chosen swatch.
		for (int i = 0; i < px.length && dark == 0; i++)
			dark = px[i] == 0xFFFFFFFF ? 0 : px[i];
		assertEquals(((ColorDrawable) swatches.getChildAt(2).getBackground()).getColor(), dark);
		assertEquals("日本語のテキスト", decode(code));

		shadowOf(encoder).clickMenuItem(5);
		assertEquals("Shift-JIS", text(encoder, R.id.charset_text));
		// The charset choice is stored in the QMProfileFile preferences, and the redrawn code
		// still decodes to the same text.
		assertEquals("Shift-JIS", encoder.getSharedPreferences("QMProfileFile", 0).getString("profile_encoder_charset", ""));
		assertEquals("日本語のテキスト", decode(encoder, R.id.imgQRViewer));

		shadowOf(encoder).clickMenuItem(6);
		Intent pick = shadowOf(encoder).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A 64x64 opaque red PNG in the cache dir is handed back as the picked image through
		// receiveResult.
		File png = new File(encoder.getCacheDir(), "logo.png");
		Bitmap logo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		logo.eraseColor(0xFFFF0000);
		try (FileOutputStream out = new FileOutputStream(png)) {
			logo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(encoder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		ImageView logoView = (ImageView) encoder.findViewById(R.id.logoQRViewer);
		assertEquals(View.VISIBLE, logoView.getVisibility());
		// The logo view shows the decoded picture, so a pixel near its corner is red.
		assertEquals(0xFFFF0000, ((BitmapDrawable) logoView.getDrawable()).getBitmap().getPixel(2, 2));
	}

	@Test
	public void aTextTooLongForUtf8ShowsItsCodeOnceShiftJisFitsIt() throws Exception {
		// 1200 copies of one kanji take 3600 bytes in UTF-8, which the QR placeholder shows does
		// not fit, and 2400 bytes in Shift-JIS, which does.
		String text = new String(new char[1200]).replace('\0', '東');
		Encoder encoder = start(text, true);
		assertEquals(View.VISIBLE, encoder.findViewById(R.id.qrempty).getVisibility());

		shadowOf(encoder).clickMenuItem(5);
		assertEquals(View.VISIBLE, encoder.findViewById(R.id.imgQRViewer).getVisibility());
		assertEquals(View.GONE, encoder.findViewById(R.id.qrempty).getVisibility());
		assertEquals(text, decode(encoder, R.id.imgQRViewer));
	}

	@Test
	public void savesThePngUnderExternalStorageAndSendsItByMail() throws Exception {
		Encoder encoder = start("MEBKM:TITLE:Home;URL:http://example.org;;", true);
		shadowOf(encoder).clickMenuItem(2);
		// With external storage not mounted, saving only shows a toast.
		assertEquals("No storage to save to.", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(encoder).clickMenuItem(2);
		// The file name is QR_ plus the data, in which each ':', ';', '/' and '.' has become '_'.
		File png = new File(Environment.getExternalStorageDirectory(), "TelviTro/Share/QR_MEBKM_TITLE_Home_URL_http___example_org__.png");
		assertEquals("Saved:" + png.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		Bitmap saved = BitmapFactory.decodeFile(png.getAbsolutePath());
		// The saved image is 300 px wide and still decodes to the data.
		assertEquals(300, saved.getWidth());
		assertEquals("MEBKM:TITLE:Home;URL:http://example.org;;", decode(saved));

		shadowOf(encoder).clickMenuItem(1);
		Intent chooser = shadowOf(encoder).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an image/png SEND. Its subject is 'TelviTro - ' followed by the data,
		// its text is the data and its stream is the saved file.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("image/png", mail.getType());
		assertEquals("TelviTro - MEBKM:TITLE:Home;URL:http://example.org;;", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("MEBKM:TITLE:Home;URL:http://example.org;;", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(png), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void takesTheEncodeIntentAndSharedTextOrVCards() throws Exception {
		// The ENCODE action takes its data from the ENCODE_DATA extra.
		Encoder encoder = Robolectric.buildActivity(Encoder.class,
				new Intent("com.google.zxing.client.android.ENCODE").putExtra("ENCODE_DATA", "from another app")).setup().get();
		assertEquals("from another app", decode(encoder, R.id.imgQRViewer));

		// A plain-text share encodes its EXTRA_TEXT.
		encoder = Robolectric.buildActivity(Encoder.class, new Intent(Intent.ACTION_SEND)
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words")).setup().get();
		assertEquals("shared words", decode(encoder, R.id.imgQRViewer));

		// Home, mobile and work numbers go out as TEL; the company and job title have no MECARD field.
		File vcf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ann.vcf");
		Files.write(vcf.toPath(), ("BEGIN:VCARD\nVERSION:2.1\nN:Lee;Ann\nORG:Acme\nTITLE:Boss\nTEL;CELL:0912\n"
				+ "TEL;HOME:0233\nTEL;WORK:0244\nEMAIL:ann@example.org\nEND:VCARD\n").getBytes("UTF-8"));
		encoder = Robolectric.buildActivity(Encoder.class, new Intent(Intent.ACTION_SEND)
				.setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vcf))).setup().get();
		// The numbers come out home, mobile, work, although the card lists them mobile, home,
		// work. The name is given name then family name.
		assertEquals("MECARD:N:Ann Lee;TEL:0233;TEL:0912;TEL:0244;EMAIL:ann@example.org;;", decode(encoder, R.id.imgQRViewer));
		// The text view lists the same values one per line, each ending in a newline.
		assertEquals("Ann Lee\n0233\n0912\n0244\nann@example.org\n", text(encoder, R.id.qr_contents_text_view));

		// A share with neither text nor a readable vCard closes the screen.
		encoder = Robolectric.buildActivity(Encoder.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get();
		assertTrue(encoder.isFinishing());
	}
}
