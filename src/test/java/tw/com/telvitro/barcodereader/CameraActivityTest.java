/*
 * Runs CameraActivity on Robolectric's camera shadow and feeds it NV21 preview frames carrying a
 * barcode drawn by ZXing's writer. It checks what each kind of start does with a decode: the
 * result panel and history, a result intent, a built URL, or bulk toasts. It also covers
 * structured-append parity, the flashlight, the 1D strip and the on-screen menu. start() resolves
 * an intent, builds the activity and creates its preview surface; frame(), key() and part() then
 * act on that activity. await() alternates sleeping with main-looper time for results that arrive
 * later.
 */
package tw.com.telvitro.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tw.com.quickmarklite.R;
import tw.com.telvitro.ScanTab;
import tw.com.telvitro.Settings;
import tw.com.telvitro.Start;
import tw.com.telvitro.TabActivityShadow;
import tw.com.telvitro.TelviTro;
import tw.com.telvitro.ui.SafeViewFlipper;
import tw.com.telvitro.provider.ProviderContract;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
	/**
	 * Set by start(). tearDown pauses the last controller, and tests that start again pause the
	 * previous one first.
	 */
	private ActivityController<CameraActivity> controller;
	private CameraActivity activity;

	@Before
	public void setUp() {
		// CameraManager is a process-wide singleton that keeps the first application it was given.
		ReflectionHelpers.setStaticField(CameraManager.class, "instance", null);
		// Gives every media source a 100 ms duration and no preparation delay, so the media player
		// shadow has info for any sound the activity loads.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause();
	}

	/**
	 * Starts CameraActivity with the intent its caller built (an outside caller's intent goes
	 * through the manifest's filters), and creates the preview surface.
	 */
	private void start(Intent intent) {
		// Resolving through the package manager proves the manifest sends this intent to
		// CameraActivity before it is built. Start.orient is then given the resolved ActivityInfo.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
		assertEquals(CameraActivity.class.getName(), info.name);
		Start.orient(info);
		controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		activity = controller.get();
		// The preview view's holder is passed to surfaceCreated directly, so the activity goes on
		// as if its preview surface had appeared.
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds, each a 10 ms sleep that gives other threads time plus 10 ms of
		// main-looper time that runs tasks falling due. That is about 5 s before the final check
		// fails with "timed out".
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Hands the camera an NV21 preview frame with the code drawn in the middle of the aim square
	 * (the screen is the preview's size, so screen and preview coordinates are the same).
	 */
	private void frame(String text, BarcodeFormat format) throws Exception {
		CameraManager manager = CameraManager.getInstance();
		await(() -> manager.previewHandler != null);
		int pw = manager.previewResolution.x, ph = manager.previewResolution.y;
		// NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution, so
		// it takes width*height*3/2 bytes, e.g. 460800 for 640x480. Luma 255 with chroma 128 gives
		// a blank white frame, and dark modules are drawn as luma 0 below.
		byte[] nv21 = new byte[pw * ph * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		Arrays.fill(nv21, pw * ph, nv21.length, (byte) 128);
		if (text != null) {
			Rect crop = activity.getViewfinderRect();
			// A QR code is requested at the square's short side. A 1D code is requested at the
			// long side by half the short side, so a 140x420 strip requests 420x70.
			int size = Math.min(crop.width(), crop.height());
			// A 1D code lies along the longer side of the frame, as the strip shows it.
			boolean tall = crop.height() > crop.width();
			int length = Math.max(crop.width(), crop.height());
			BitMatrix m = format == BarcodeFormat.QR_CODE
					? new MultiFormatWriter().encode(text, format, size, size)
					: new MultiFormatWriter().encode(text, format, length, size / 2);
			// For a tall strip the matrix is drawn transposed with m.get(y, x), so a 420x70 matrix
			// becomes a patch 70 wide and 420 high. x0 and y0 centre that patch on the aim
			// rectangle.
			int mw = tall ? m.getHeight() : m.getWidth(), mh = tall ? m.getWidth() : m.getHeight();
			int x0 = crop.centerX() - mw / 2, y0 = crop.centerY() - mh / 2;
			for (int y = 0; y < mh; y++)
				for (int x = 0; x < mw; x++)
					if (tall ? m.get(y, x) : m.get(x, y))
						nv21[(y0 + y) * pw + x0 + x] = 0;
		}
		// The shadow of the camera held in the manager's private field passes the bytes to the
		// registered preview callback, as a hardware frame would arrive.
		Camera camera = ReflectionHelpers.getField(manager, "camera");
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// Gathers the text of visible TextViews depth-first, one per line, so an assertion can
		// search all of it and print it on failure.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	private void key(int code) {
		// Sends a full press, down then up, and then drains the main looper so whatever the key
		// posted has run before the test checks.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void qrFrameFromTheScanTabShowsTheResultPanelAndIsSavedInHistory() throws Exception {
		ScanTab tab = Robolectric.buildActivity(ScanTab.class).setup().get();
		ListView list = tab.findViewById(android.R.id.list);
		// Clicking the first list entry makes ScanTab start the camera, and that intent is what
		// start() resolves.
		list.performItemClick(list.getChildAt(0), 0, 0);
		start(shadowOf(tab).getNextStartedActivity());
		SafeViewFlipper views = activity.findViewById(R.id.cameraviews);

		// A frame with no code leaves the loop asking for the next frame.
		frame(null, null);
		// Child 1 of the flipper is the result panel. The panel's text is the assertion message,
		// so a failure shows what was displayed.
		frame("Hello from a QR code", BarcodeFormat.QR_CODE);
		await(() -> views.getDisplayedChild() == 1);
		assertTrue(texts(views.getChildAt(1)), texts(views.getChildAt(1)).contains("Hello from a QR code"));
		try (Cursor c = activity.getContentResolver().query(ProviderContract.URI_HISTORY,
				new String[] { "PROPID_RAWDATA", "PROPID_BARCODETYPE" }, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Hello from a QR code", c.getString(0));
			assertEquals("qr", c.getString(1));
		}

		// Back returns the flipper to child 0, and the next frame decodes, so scanning has
		// resumed. The EAN-13 code lands in history exactly once.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, views.getDisplayedChild());
		frame("4006381333931", BarcodeFormat.EAN_13);
		await(() -> views.getDisplayedChild() == 1);
		try (Cursor c = activity.getContentResolver().query(ProviderContract.URI_HISTORY,
				new String[] { "PROPID_RAWDATA" }, "PROPID_RAWDATA = ?", new String[] { "4006381333931" }, null)) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void scanIntentReturnsTheEan13DigitsAndItsFormatAndBackCancels() throws Exception {
		// The ZXing SCAN action resolves to CameraActivity. A decode finishes it with RESULT_OK,
		// the digits in SCAN_RESULT and "EAN_13" in SCAN_RESULT_FORMAT.
		start(new Intent("com.google.zxing.client.android.SCAN"));
		frame("4006381333931", BarcodeFormat.EAN_13);
		await(() -> activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("4006381333931", result.getStringExtra("SCAN_RESULT"));
		assertEquals("EAN_13", result.getStringExtra("SCAN_RESULT_FORMAT"));

		controller.pause();
		start(new Intent("com.google.zxing.client.android.SCAN"));
		// On a fresh start, Back alone finishes with RESULT_CANCELED and no result intent.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void scanLinksOpenTheUrlTheCodeBuilds() throws Exception {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/m/products/scan")));
		frame("4006381333931", BarcodeFormat.EAN_13);
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The products link becomes a query URL: the code goes in q, followed by source=zxing.
		assertEquals("http://www.google.com/m/products?q=4006381333931&source=zxing", view.getDataString());
		controller.pause();

		start(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://zxing.appspot.com/scan?ret=http%3A%2F%2Fshop.example%2Fp%3Fc%3D%7BCODE%7D")));
		frame("Tea & cake #9?", BarcodeFormat.QR_CODE);
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("http://shop.example/p?c=Tea%20%26%20cake%20%239%3F", shadowOf(activity).getNextStartedActivity().getDataString());
		controller.pause();

		// Without "ret" there is nowhere to send the code: the result panel shows it.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.barcode-app.example/scan")));
		frame("Code 10", BarcodeFormat.QR_CODE);
		await(() -> ((SafeViewFlipper) activity.findViewById(R.id.cameraviews)).getDisplayedChild() == 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(shadows = TabActivityShadow.class)
	public void bulkScanToastsAndSavesWithoutAResultScreenAndGoesOn() throws Exception {
		// With BULK_SCAN on, the main screen's SCAN start supplies the camera intent. Each decode
		// is toasted, the flipper stays on child 0, nothing is started, and both codes are saved.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("BULK_SCAN", true).commit();
		TelviTro home = Robolectric.buildActivity(TelviTro.class,
				new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".SCAN")).setup().get();
		start(shadowOf((Activity) home).getNextStartedActivity());
		SafeViewFlipper views = activity.findViewById(R.id.cameraviews);
		frame("First of many", BarcodeFormat.QR_CODE);
		await(() -> "First of many".equals(ShadowToast.getTextOfLatestToast()));
		frame("Second of many", BarcodeFormat.QR_CODE);
		await(() -> "Second of many".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, views.getDisplayedChild());
		assertNull(shadowOf(activity).getNextStartedActivity());
		try (Cursor c = activity.getContentResolver().query(ProviderContract.URI_HISTORY,
				new String[] { "PROPID_RAWDATA" }, null, null, "PROPID_NO")) {
			assertEquals(2, c.getCount());
		}
	}

	/** Hands the app's capture handler a structured-append part as the decoder reports one. */
	private void part(int total, int check, int index, int last, byte[] data) {
		// Sends to the activity's handler a decode_succeeded message whose text is "1#2#", then
		// total:check:index:last:length, then "#" and the data in Base64. For example, part(6, 3,
		// 0, 1, "Hello, ") sends "1#2#6:3:0:1:7#SGVsbG8sIA==".
		Message.obtain(activity.getHandler(), R.id.decode_succeeded, "1#2#" + total + ":" + check + ":" + index
				+ ":" + last + ":" + data.length + "#" + Base64.getEncoder().encodeToString(data)).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aStructuredAppendSeriesWhosePartsDoNotMatchItsParityIsDropped() throws Exception {
		start(new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), CameraActivity.class.getName()));
		// The checks of a series must XOR to its total, or the series is dropped.
		part(7, 5, 0, 1, "junk".getBytes("UTF-8"));
		part(7, 3, 1, 1, "junk".getBytes("UTF-8"));
		// 5 XOR 3 is 6, not the total 7, so nothing is started after both parts arrive.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Here 5 XOR 3 equals the total 6. Parts arriving as index 1 and then 0 still complete the
		// series and open StructuredAppendViewer.
		part(6, 5, 1, 1, "parts!".getBytes("UTF-8"));
		part(6, 3, 0, 1, "Hello, ".getBytes("UTF-8"));
		assertEquals(StructuredAppendViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraToolsSwitchTheFlashlightTheStripAndItsFrameAndOpenTheMenu() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("auto_open_camera", true).commit();
		ScanTab tab = Robolectric.buildActivity(ScanTab.class).setup().get();
		start(shadowOf(tab).getNextStartedActivity());
		View on = activity.findViewById(R.id.flashlight_on), off = activity.findViewById(R.id.flashlight_off);
		// Clicking off turns the light on: settings_flashlight is stored as true, the buttons
		// swap, and the flash mode becomes torch. Clicking on goes back to FLASH_MODE_OFF.
		off.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("settings_flashlight", false));
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals(View.GONE, off.getVisibility());
		Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		on.performClick();
		assertEquals(View.VISIBLE, off.getVisibility());
		camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		// A cancelled touch keeps 2D, and the thumb is redrawn to slide back to its end.
		View switchSet = activity.findViewById(R.id.barcode_switch_set);
		View switcher = activity.findViewById(R.id.barcode_switch);
		long t = SystemClock.uptimeMillis();
		switchSet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 40, 0));
		// Cleared after the down event so wasInvalidated below reflects only the cancel.
		shadowOf(switcher).clearWasInvalidated();
		switchSet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 5, 40, 0));
		assertTrue(activity.isSquareFrame());
		assertTrue(shadowOf(switcher).wasInvalidated());

		// Slide the switch up for 1D codes, then touch the viewfinder for a custom strip.
		switchSet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
		// After this down and up at y 0, the frame is no longer square and the tip's private text
		// field holds viewfinder_1d_tip.
		switchSet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 0, 0));
		assertFalse(activity.isSquareFrame());
		assertEquals(activity.getText(R.string.viewfinder_1d_tip).toString(),
				ReflectionHelpers.getField(activity.findViewById(R.id.viewfinder_tip), "text"));
		ViewfinderView viewfinder = activity.findViewById(R.id.viewfinder_view);
		// A touch 70 px right of and 210 px below the centre sets a strip mirrored about the
		// centre, 140 by 420. For a 480x800 view that is (170, 190, 310, 610).
		int cx = viewfinder.getWidth() / 2, cy = viewfinder.getHeight() / 2;
		viewfinder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + 70, cy + 210, 0));
		Rect strip = new Rect(cx - 70, cy - 210, cx + 70, cy + 210);
		assertEquals(strip, activity.getViewfinderRect());
		frame("4006381333931", BarcodeFormat.EAN_13);
		await(() -> ((SafeViewFlipper) activity.findViewById(R.id.cameraviews)).getDisplayedChild() == 1);
		key(KeyEvent.KEYCODE_BACK);
		controller.pause();
		// A new CameraActivity opens still in 1D mode with the same strip, so both settings
		// outlast the activity.
		start(new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), CameraActivity.class.getName()));
		assertFalse(activity.isSquareFrame());
		assertEquals(strip, activity.getViewfinderRect());

		key(KeyEvent.KEYCODE_MENU);
		// The menu's grid is read from private fields. Clicking item 1 starts Settings and closes
		// the menu.
		GridView menu = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "onScreenMenu"), "gridView");
		assertTrue(menu.isShown());
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 0);
		assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(menu.isShown());
	}
}
