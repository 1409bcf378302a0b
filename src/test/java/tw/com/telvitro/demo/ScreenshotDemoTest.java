/*
 * Tests how ScreenshotDemo gets a page into its WebView field browser: from shared text, from the
 * typed URL and go button, from a bookmark picked in BookmarkPicker, and from the clipboard when
 * opened from the scan tab. Loads are read back with the WebView shadow's last loaded URL. The
 * second test checks that the decode button stays off until the page reports full progress, and
 * that a WebView with nothing drawn yields no result.
 */
package tw.com.telvitro.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tw.com.quickmarklite.R;
import tw.com.telvitro.ManualKeyinTest;
import tw.com.telvitro.ReadOnlyProvider;
import tw.com.telvitro.create.BookmarkPicker;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotDemoTest {
	/** The browser's bookmarks, as the host's browser provider answers the picker's query. */
	public static class Bookmarks extends ReadOnlyProvider {
		/**
		 * Rows follow whatever column order the projection asks: _id and title match by name and
		 * any other column gets the URL, so a projection of _id, title, url gives 1, First and the
		 * first URL. Selection, arguments and order are ignored, so every query returns both rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			String[][] rows = {{"1", "First", "http://example.org/first"}, {"2", "Second", "http://example.org/second"}};
			for (String[] row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = projection[i].equals("_id") ? row[0] : projection[i].equals("title") ? row[1] : row[2];
				cursor.addRow(values);
			}
			return cursor;
		}
	}

	private static String loaded(ScreenshotDemo demo) {
		// The shadow returns null when no page was loaded, which the not-a-page check relies on.
		return shadowOf(demo.browser).getLastLoadedUrl();
	}

	@Test
	public void sharedTypedAndBookmarkedPagesLoad() {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " http://example.org/shared ");
		ScreenshotDemo demo = Robolectric.buildActivity(ScreenshotDemo.class, share).setup().get();
		// The shared text has spaces around it, and both the load and the URL field show it
		// trimmed.
		assertEquals("http://example.org/shared", loaded(demo));
		assertEquals("http://example.org/shared", ((EditText) demo.findViewById(R.id.typeurl)).getText().toString());

		((EditText) demo.findViewById(R.id.typeurl)).setText("http://example.org/typed");
		demo.findViewById(R.id.go).performClick();
		assertEquals("http://example.org/typed", loaded(demo));

		// The provider is registered under the "browser" authority before menu item 1 starts the
		// picker.
		Robolectric.setupContentProvider(Bookmarks.class, "browser");
		shadowOf(demo).clickMenuItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(demo).getNextStartedActivityForResult();
		assertEquals(BookmarkPicker.class.getName(), pick.intent.getComponent().getClassName());
		BookmarkPicker picker = Robolectric.buildActivity(BookmarkPicker.class, pick.intent).setup().get();
		// The picker is built on its own, so its calling activity is set by hand to name the demo
		// screen.
		shadowOf(picker).setCallingActivity(new ComponentName(demo, ScreenshotDemo.class));
		ListView list = (ListView) picker.findViewById(R.id.lvBookmarkPicker);
		// Position 1 is the second bookmark; its URL, handed back through receiveResult, is what
		// the demo loads.
		shadowOf(list).performItemClick(1);
		assertTrue(picker.isFinishing());
		shadowOf(demo).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("http://example.org/second", loaded(demo));

		// The same share intent is reused with text that is not a URL: nothing loads and the
		// recognize_url_only toast shows.
		share.putExtra(Intent.EXTRA_TEXT, "not a page");
		demo = Robolectric.buildActivity(ScreenshotDemo.class, share).setup().get();
		assertNull(loaded(demo));
		assertEquals(demo.getString(R.string.recognize_url_only), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copiedPageLoadsAndTheDecodeWaitsForTheWholePage() {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("", "http://example.org/copied"));
		ScreenshotDemo demo = Robolectric.buildActivity(ScreenshotDemo.class, ManualKeyinTest.startFromScanTab(3)).setup().get();
		// Opened from the scan tab with a URL on the clipboard, the screen loads it at once, but
		// the decode button stays disabled.
		assertEquals("http://example.org/copied", loaded(demo));
		assertFalse(demo.findViewById(R.id.btnTakeScreenshot).isEnabled());
		// The host's part: a WebView here reports no progress by itself.
		shadowOf(demo.browser).getWebChromeClient().onProgressChanged(demo.browser, 100);
		// Full progress, 100, is what enables the button.
		assertTrue(demo.findViewById(R.id.btnTakeScreenshot).isEnabled());
		// A WebView here takes no size and draws nothing, so there is no drawing cache: the click
		// ends there, with no result and no toast.
		demo.findViewById(R.id.btnTakeScreenshot).performClick();
		assertNull(demo.browser.getDrawingCache());
		assertNull(shadowOf(demo).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
