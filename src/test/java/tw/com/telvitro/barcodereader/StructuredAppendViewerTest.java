package tw.com.telvitro.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class StructuredAppendViewerTest {
	/** Writes the gathered data to the private file and starts the viewer as StructuredAppendHandler does. */
	private static StructuredAppendViewer view(String fileName, String type, byte[] data) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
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
		assertNotEquals("日本語のテキスト", text.getText().toString());
		((Spinner) viewer.findViewById(R.id.text_encoding)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("日本語のテキスト", text.getText().toString());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(viewer).getInt("settings_structuredappend_encoding", 0));

		viewer = view("telvitro_sa.txt", "TEXT", sjis);
		assertEquals(1, ((Spinner) viewer.findViewById(R.id.text_encoding)).getSelectedItemPosition());
		assertEquals("日本語のテキスト", ((EditText) viewer.findViewById(R.id.textContent)).getText().toString());
	}
}
