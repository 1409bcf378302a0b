/*
 * Robolectric test for BookmarkPicker: a fake provider is registered under the browser bookmarks
 * authority, the picker lists its three rows, and both a real touch on the first row and a direct
 * item click on the second must open the website editor with that row's title and URL as extras.
 */
package tw.com.telvitro.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Browser;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.quickmarklite.R;
import tw.com.telvitro.ReadOnlyProvider;

@RunWith(RobolectricTestRunner.class)
public class BookmarkPickerTest {

	/** The host's browser bookmarks: the asked columns, then _id. Rows bind in order, so the cursor ends on Third. */
	public static class Bookmarks extends ReadOnlyProvider {
		/**
		 * Column names are copied from the query, so whichever two columns the picker asks for
		 * first hold the title and then the URL.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { columns[0], columns[1], "_id" });
			rows.addRow(new Object[] { "First", "http://one.example/", 1 });
			rows.addRow(new Object[] { "Second", "http://two.example/", 2 });
			rows.addRow(new Object[] { "Third", "http://three.example/", 3 });
			return rows;
		}
	}

	@Test
	public void aTappedBookmarkOpensTheWebsiteEditorWithItsTitleAndUrl() throws Exception {
		Robolectric.setupContentProvider(Bookmarks.class, Browser.BOOKMARKS_URI.getAuthority());
		BookmarkPicker picker = Robolectric.buildActivity(BookmarkPicker.class, new Intent()).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lvBookmarkPicker);
		// All three rows are laid out as children, so a child index equals its list position here.
		assertEquals(3, list.getChildCount());
		View first = list.getChildAt(0);
		// A down and an up 50 ms apart at the row's centre make a tap; idling the main looper for
		// a second lets the click the ListView posts run.
		float x = first.getWidth() / 2, y = first.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Intent editor = shadowOf(picker).getNextStartedActivity();
		assertEquals("template/website", editor.getStringExtra("template_type"));
		assertEquals("First", editor.getStringExtra("extra_name"));
		assertEquals("http://one.example/", editor.getStringExtra("extra_url_homepage"));

		// An item click that does not go through the adapter first still takes its own row.
		list.performItemClick(list.getChildAt(1), 1, 2);
		// Position 1 with id 2, Second's _id, must yield Second even though the cursor was last
		// moved to Third while binding.
		assertEquals("Second", shadowOf(picker).getNextStartedActivity().getStringExtra("extra_name"));
	}
}
