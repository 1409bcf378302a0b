/*
 * Tests StructuredAppendViewer two ways: directly, with files written to app storage, and end to
 * end, with structured-append QR series from the qrencode command drawn into camera preview
 * frames. series() turns data into one ASCII picture per symbol, and show() paints one picture
 * into a frame and waits for CameraActivity to take it. mark() samples the viewfinder's indicator
 * for each part. The end-to-end test needs qrencode on the PATH and a target directory.
 */
package tw.com.telvitro.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import tw.com.quickmarklite.R;
import tw.com.telvitro.ScanTab;
import tw.com.telvitro.Start;

@RunWith(RobolectricTestRunner.class)
public class StructuredAppendViewerTest {
	/** Writes the gathered data to the private file and starts the viewer as StructuredAppendHandler does. */
	private static StructuredAppendViewer view(String fileName, String type, byte[] data) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The file goes into app-private storage, and the viewer learns only its name and a type
		// ("IMAGE" or "TEXT" here) through FILE_NAME and VIEWER_TYPE.
		try (OutputStream out = app.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			out.write(data);
		}
		Bundle bundle = new Bundle();
		bundle.putString("FILE_NAME", fileName);
		bundle.putString("VIEWER_TYPE", type);
		Intent intent = new Intent("android.intent.action.VIEW").setClassName(app.getPackageName(),
				StructuredAppendViewer.class.getName()).putExtras(bundle);
		StructuredAppendViewer viewer = Robolectric.buildActivity(StructuredAppendViewer.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return viewer;
	}

	@Test
	public void imageFileShowsInTheImageView() throws Exception {
		Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		StructuredAppendViewer viewer = view("telvitro_sa.png", "IMAGE", png.toByteArray());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.imageviewer).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.textviewer).getVisibility());
		Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.Image)).getDrawable()).getBitmap();
		assertEquals(30, shown.getWidth());
		assertEquals(20, shown.getHeight());
	}

	@Test
	public void textFollowsTheChosenEncodingWhichIsKept() throws Exception {
		byte[] sjis = "日本語のテキスト".getBytes("Shift_JIS");
		StructuredAppendViewer viewer = view("telvitro_sa.txt", "TEXT", sjis);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.textviewer).getVisibility());
		EditText text = (EditText) viewer.findViewById(R.id.textContent);
		// Under the initial encoding the Shift_JIS bytes do not come out as the original text.
		// Spinner position 1 decodes them correctly, and that choice is stored as
		// settings_structuredappend_encoding.
		assertNotEquals("日本語のテキスト", text.getText().toString());
		((Spinner) viewer.findViewById(R.id.text_encoding)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("日本語のテキスト", text.getText().toString());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(viewer).getInt("settings_structuredappend_encoding", 0));

		// A second viewer opens at position 1 and shows the text correctly at once, so the stored
		// choice is applied on open.
		viewer = view("telvitro_sa.txt", "TEXT", sjis);
		assertEquals(1, ((Spinner) viewer.findViewById(R.id.text_encoding)).getSelectedItemPosition());
		assertEquals("日本語のテキスト", ((EditText) viewer.findViewById(R.id.textContent)).getText().toString());
	}

	/** Writes data as a structured-append series of QR symbols of the given version, one text picture per part. */
	private static List<String>[] series(byte[] data, String mode, int version) throws Exception {
		// qrencode writes into a fresh directory under target. The data goes in on stdin, -S asks
		// for a structured-append series, the mode is -k or -8 here, -v fixes the version, and -t
		// ASCII draws text pictures.
		File dir = Files.createTempDirectory(new File("target").toPath(), "sa").toFile();
		Process qrencode = new ProcessBuilder("qrencode", "-S", mode, "-v", String.valueOf(version), "-t", "ASCII",
				"-o", new File(dir, "p.txt").getPath()).start();
		try (OutputStream in = qrencode.getOutputStream()) {
			in.write(data);
		}
		assertEquals(0, qrencode.waitFor());
		File[] files = dir.listFiles();
		// Files are sorted by name, and the test takes that order as series order, so parts[i] is
		// part i.
		Arrays.sort(files);
		@SuppressWarnings("unchecked")
		List<String>[] parts = new List[files.length];
		for (int i = 0; i < files.length; i++)
			parts[i] = Files.readAllLines(files[i].toPath());
		return parts;
	}

	/** Shows one part to the camera: a preview frame with the symbol in the middle of the aim square. */
	private static void show(CameraActivity camera, List<String> rows) throws Exception {
		CameraManager manager = CameraManager.getInstance();
		CameraActivityTest.await(() -> manager.previewHandler != null);
		// The part count is read before the frame goes in. The wait below ends when that count
		// changes or when the viewer has been started after the last part.
		int pw = manager.previewResolution.x, count = camera.receivedPartCount;
		byte[] nv21 = new byte[pw * manager.previewResolution.y * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		Rect crop = camera.getViewfinderRect();
		// In qrencode's ASCII pictures each module is two characters and '#' is dark, so module
		// column x/cell is at character x/cell*2. cell is the pixel size that fits rows.size()
		// modules in the square: 33 rows in 420 px gives 12 px and a 396 px symbol.
		int cell = Math.min(crop.width(), crop.height()) / rows.size();
		int left = crop.centerX() - rows.size() * cell / 2, top = crop.centerY() - rows.size() * cell / 2;
		for (int y = 0; y < rows.size() * cell; y++)
			for (int x = 0; x < rows.size() * cell; x++)
				if (rows.get(y / cell).charAt(x / cell * 2) == '#')
					nv21[(top + y) * pw + left + x] = 0;
		shadowOf((Camera) ReflectionHelpers.getField(manager, "camera")).invokePreviewCallback(nv21);
		CameraActivityTest.await(() -> camera.receivedPartCount != count || shadowOf(camera).peekNextStartedActivity() != null);
	}

	/** The fill of the viewfinder's mark for part i of a series of n parts. */
	private static int mark(ViewfinderView view, int n, int i) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		// Marks are sampled at x 62 and stack upward 20 px apart from part 0. For n = 3, parts 0,
		// 1 and 2 sit at height/2 + 2, - 18 and - 38.
		return bitmap.getPixel(62, view.getHeight() / 2 + n / 2 * 20 - i * 20 - 18);
	}

	@Test
	public void seriesShownToTheCameraOutOfOrderAreMarkedAndShowTheTextOrTheImage() throws Exception {
		// This class has no setup method, so the test resets CameraManager's singleton and
		// registers media info itself, as CameraActivityTest does before each test.
		ReflectionHelpers.setStaticField(CameraManager.class, "instance", null);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ScanTab tab = Robolectric.buildActivity(ScanTab.class).setup().get();
		ListView list = tab.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(tab).getNextStartedActivity();
		Start.orient(tab.getPackageManager().resolveActivity(open, 0).activityInfo);
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, open).setup();
		CameraActivity camera = controller.get();
		camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.preview_view)).getHolder());
		ViewfinderView viewfinder = camera.findViewById(R.id.viewfinder_view);
		int green = camera.getResources().getColor(R.color.sa_green), gray = camera.getResources().getColor(R.color.sa_gray);

		// Shift_JIS text in kanji mode at version 2 splits into exactly two symbols. Part 1 goes
		// first, so its mark turns green while part 0 stays gray.
		List<String>[] text = series("日本語のテキストを二つに分けて送ります".getBytes("Shift_JIS"), "-k", 2);
		assertEquals(2, text.length);
		show(camera, text[1]);
		assertEquals(green, mark(viewfinder, 2, 1));
		assertEquals(gray, mark(viewfinder, 2, 0));
		// Part 0 completes the series, so the camera starts the viewer, and the text decodes once
		// position 1 is chosen.
		show(camera, text[0]);
		StructuredAppendViewer viewer = Robolectric.buildActivity(StructuredAppendViewer.class,
				shadowOf(camera).getNextStartedActivity()).setup().get();
		((Spinner) viewer.findViewById(R.id.text_encoding)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("日本語のテキストを二つに分けて送ります", ((EditText) viewer.findViewById(R.id.textContent)).getText().toString());
		// Back from the viewer, the camera scans again.
		controller.pause().resume();

		Bitmap picture = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// A red 12x7 PNG in 8-bit mode at version 3 gives three symbols. After parts 2 and 0, the
		// marks read green, gray, green, and part 1 then completes the series.
		List<String>[] image = series(png.toByteArray(), "-8", 3);
		assertEquals(3, image.length);
		show(camera, image[2]);
		show(camera, image[0]);
		assertEquals(green, mark(viewfinder, 3, 0));
		assertEquals(gray, mark(viewfinder, 3, 1));
		assertEquals(green, mark(viewfinder, 3, 2));
		show(camera, image[1]);
		viewer = Robolectric.buildActivity(StructuredAppendViewer.class, shadowOf(camera).getNextStartedActivity()).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.Image)).getDrawable()).getBitmap();
		// The bottom-right pixel (11, 6) is still red, so the whole picture was rebuilt from its
		// three parts.
		assertEquals(Color.RED, shown.getPixel(11, 6));
		controller.pause();
	}
}
