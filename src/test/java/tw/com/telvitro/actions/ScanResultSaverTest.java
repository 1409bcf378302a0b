/*
 * Checks how ResultView and ScanResultSaver file scans in the history table. A fresh result is
 * saved once and replays are not saved again. Each parsed type lands under its category with the
 * given location, and a full table drops a row before the new one goes in. history() reads the
 * table back as text, one line per row with comma-separated COLUMNS, and every assertion compares
 * against that text.
 */
package tw.com.telvitro.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tw.com.quickmarklite.R;
import tw.com.telvitro.ApiServer;
import tw.com.telvitro.HistoryTab;
import tw.com.telvitro.ResultView;
import tw.com.telvitro.TabActivityShadow;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.result.BarcodeFormat;
import tw.com.telvitro.result.ParsedData;
import tw.com.telvitro.result.ParserBase;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class ScanResultSaverTest {
	private static final String[] COLUMNS = {"PROPID_SHOWDATA", "PROPID_BARCODETYPE", "PROPID_CODETYPE", "PROPID_RAWDATA",
			"PROPID_DATASRC", "PROPID_GEO", "PROPID_GEOADDR"};

	private static String history(Activity activity) {
		// Rows are ordered by PROPID_NO, which the tests read as save order: after the trim below,
		// "old1" comes first and the new row comes last.
		Cursor cursor = activity.getContentResolver().query(ProviderContract.URI_HISTORY, COLUMNS, null, null, "PROPID_NO");
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			// String.valueOf turns a null cell into "null". Newlines become '/' so a multi-line
			// vCard stays on one line and split("\n") still counts rows.
			for (int i = 0; i < COLUMNS.length; i++)
				rows.append(i > 0 ? "," : "").append(String.valueOf(cursor.getString(i)).replace('\n', '/'));
			rows.append('\n');
		}
		cursor.close();
		return rows.toString();
	}

	private static ResultView show(String text, String extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultView.class).putExtra("BARCODE_TYPE", "qr")
				.putExtra("DECODE_STRING", text).putExtra("FROM_HISTORY", false);
		if (extra != null)
			intent.putExtra(extra, true);
		ResultView activity = Robolectric.buildActivity(ResultView.class, intent).setup().get();
		// Idles the main looper so that anything the result screen posted has run before history
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void aFreshScanLandsInHistoryOnceAndShowsThere() {
		ResultView activity = show("SMSTO:0912345678:hello", null);
		// A replay from the camera (REOPEN_VIEW) and a history entry (FROM_HISTORY) are not saved again.
		show("SMSTO:0912345678:hello", "REOPEN_VIEW");
		show("SMSTO:0912345678:hello", "FROM_HISTORY");
		// Three shows produce one row: show data "0912345678", barcode type qr, code type sms, the
		// raw text, source s, and empty geo and address fields.
		assertEquals("0912345678,qr,sms,SMSTO:0912345678:hello,s,,\n", history(activity));

		HistoryTab tab = Robolectric.buildActivity(HistoryTab.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0912345678", ((TextView) tab.findViewById(R.id.history_display)).getText().toString());
	}

	@Test
	public void eachResultTypeIsFiledUnderItsCategoryWithItsLocation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[][] scans = {
				{"qr", "BEGIN:VCARD\nN:Lee;Ann\nGEO:25.03;121.56\nEND:VCARD", "location"}, {"qr", "MECARD:N:Lee,Ann;;", "contacts"},
				{"qr", "http://example.org", "web"}, {"qr", "TEXT:SUB:Hi;TXT:x;", "text"}, {"qr", "ann@example.org", "email"},
				{"ean13", "4710088412345", "products"}, {"qr", "9789861234567", "products"}, {"qr", "hello", "text"},
				{"qr", "call TEL:", "text"}};
		String expected = "";
		for (String[] scan : scans) {
			// Each raw string is parsed with its format code, then saved through lookupLocation
			// with geo "25.03,121.56" and source "s".
			new ScanResultSaver(activity, ParserBase.parseAny(new ParsedData(scan[1], BarcodeFormat.fromCode(scan[0]))),
					scan[0], scan[1], "25.03,121.56", "s").lookupLocation();
			expected += scan[2] + "," + scan[1].replace('\n', '/') + ",s,25.03,121.56,\n";
		}
		// The address lookup runs on its own thread and saves from the main looper. The host's
		// Geocoder knows no address, so the address stays empty.
		ApiServer.await(() -> history(activity).split("\n").length >= scans.length);
		String rows = "";
		// Collects rows in the order of the scans, not the order of the table, by matching
		// ",raw,s,". Everything up to the second comma is cut, so "<show
		// data>,qr,text,hello,s,25.03,121.56," becomes "text,hello,s,25.03,121.56,".
		for (String[] scan : scans)
			for (String row : history(activity).split("\n"))
				if (row.contains("," + scan[1].replace('\n', '/') + ",s,"))
					rows += row.substring(row.indexOf(",", row.indexOf(",") + 1) + 1) + "\n";
		assertEquals(expected, rows);
	}

	@Test
	public void aFullHistoryDropsItsOldestDeletedRowBeforeSaving() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ContentValues row = new ContentValues();
		row.put("PROPID_DATASRC", "s");
		row.put("PROPID_LOCALSTATUS", 4);
		// Fills the table with 500 rows marked PROPID_LOCALSTATUS 4, with raw values "old0" to
		// "old499".
		for (int i = 0; i < 500; i++) {
			row.put("PROPID_RAWDATA", "old" + i);
			activity.getContentResolver().insert(ProviderContract.URI_HISTORY, row);
		}
		// Saving one more row keeps the count at 500. "old0" is gone, "old1" is now the raw field
		// (index 3) of the first row, and the new row, saved with a null parse result, is filed as
		// text with its raw value as show data.
		new ScanResultSaver(activity, null, "qr", "new", "", "s").saveResult("");
		String history = history(activity);
		assertEquals(500, history.split("\n").length);
		assertEquals("old1", history.split("\n")[0].split(",")[3]);
		assertEquals("new,qr,text,new,s,,", history.split("\n")[499]);
	}
}
