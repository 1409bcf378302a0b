/*
 * Robolectric tests for EditLocationActivity: latitude, longitude and name are required in that
 * order and encode as a VCARD with a GEO line, and the geocoding path is driven first by sending
 * the handler message its thread would send, then by a real search that finds nothing.
 * locationOverlay is read directly to see whether the map marker is present.
 */
package tw.com.telvitro.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class EditLocationActivityTest {

	private static String field(EditLocationActivity editor, int id) {
		return ((EditText) editor.findViewById(id)).getText().toString();
	}

	private static void type(EditLocationActivity editor, int id, String text) {
		((EditText) editor.findViewById(id)).setText(text);
	}

	/** Waits for the geocoding thread's answer (here a timeout after 15 s) to reach the screen. */
	private static void awaitNoMarker(EditLocationActivity editor) throws InterruptedException {
		// The loop ends when the marker is gone or after 30 s, twice the geocoder's timeout; it
		// never fails by itself, so the caller's size assertion reports a miss.
		long end = System.currentTimeMillis() + 30000;
		while (editor.locationOverlay.size() > 0 && System.currentTimeMillis() < end) {
			// Sleeping gives the geocoding thread time to post, and idling the main looper runs
			// what it posted.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void typedCoordinatesEndInEncoderAsAVCardWithGeo() throws Exception {
		EditLocationActivity editor = Robolectric.buildActivity(EditLocationActivity.class,
				new Intent(Intent.ACTION_VIEW)).setup().get();
		String[][] steps = { { "edit_lat", "25.0339", "Latitude is required." },
				{ "edit_lng", "121.5645", "Longitude is required." }, { "edit_name", "Tower", "Name is required." } };
		// Each pass presses done with the next field still empty, expects its toast and no Encoder
		// start, then fills that field.
		for (String[] step : steps) {
			editor.findViewById(R.id.btn_done).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(editor).getNextStartedActivity());
			// The id is looked up by resource name so the table can hold field names as strings.
			type(editor, editor.getResources().getIdentifier(step[0], "id", editor.getPackageName()), step[1]);
		}
		editor.findViewById(R.id.btn_done).performClick();
		assertEquals("BEGIN:VCARD\nGEO:25.0339;121.5645\nN:Tower\nEND:VCARD", EditContentActivityTest.encoded(editor));

		editor = Robolectric.buildActivity(EditLocationActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
		type(editor, R.id.edit_lat, "25.0339");
		type(editor, R.id.edit_lng, "121.5645");
		type(editor, R.id.edit_name, "Tower");
		// An optional phone adds a TEL line after N; without it the VCARD has none.
		type(editor, R.id.edit_phone, "0227");
		editor.findViewById(R.id.btn_done).performClick();
		assertEquals("BEGIN:VCARD\nGEO:25.0339;121.5645\nN:Tower\nTEL:0227\nEND:VCARD",
				EditContentActivityTest.encoded(editor));
	}

	@Test
	public void addressSearchFillsTheCoordinatesOrClearsTheMarker() throws Exception {
		EditLocationActivity editor = Robolectric.buildActivity(EditLocationActivity.class,
				new Intent(Intent.ACTION_VIEW)).setup().get();
		// The geocoder's answer, as its thread hands it to the screen.
		Message found = Message.obtain(new GeoAddressHandler(editor), 1);
		Bundle data = new Bundle();
		data.putString("geoaddress", "25.0339,121.5645");
		found.setData(data);
		found.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// The string is split at the comma into the two fields, and the marker's latitude in
		// microdegrees is 25.0339 × 1,000,000 = 25033900.
		assertEquals("25.0339", field(editor, R.id.edit_lat));
		assertEquals("121.5645", field(editor, R.id.edit_lng));
		assertEquals(1, editor.locationOverlay.size());
		assertEquals(25033900, editor.locationOverlay.getCenter().getLatitudeE6());

		// Geocoder finds nothing under this host: the search clears the fields and the marker.
		type(editor, R.id.edit_name, "Tower");
		type(editor, R.id.searchtext, "Taipei 101");
		// Latitude and name are cleared at once, before any answer; the marker goes only when the
		// geocoder's empty answer reaches the screen.
		editor.findViewById(R.id.btnsearch).performClick();
		assertEquals("", field(editor, R.id.edit_lat));
		assertEquals("", field(editor, R.id.edit_name));
		awaitNoMarker(editor);
		assertEquals(0, editor.locationOverlay.size());
	}
}
