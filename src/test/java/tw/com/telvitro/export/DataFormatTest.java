/*
 * Tests the export settings chain from Settings through DataField to DataFormat, and the export
 * file it shapes. The helpers drive screens the way a user does: click finds a preference row by
 * key or title, next builds the activity the last one started, rows reads the visible field list
 * as text, and touch sends drag gestures. The first test sets a delimiter, turns on a second
 * Enable row, unticks and drags fields, then exports history and checks each line. The second
 * checks that on a short screen rows never shown keep their own stored check.
 */
package tw.com.telvitro.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import tw.com.telvitro.HistoryTab;
import tw.com.telvitro.HistoryTabTest;
import tw.com.telvitro.Purchase;
import tw.com.telvitro.Settings;
import tw.com.telvitro.TabActivityShadow;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class DataFormatTest {

	/** Clicks the n-th (from 0) row whose preference has this key or title, as a finger does. */
	static Preference click(PreferenceActivity activity, String keyOrTitle, int n) {
		// The adapter of a PreferenceActivity list holds its Preference objects in screen order.
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Preference preference = (Preference) adapter.getItem(i);
			// n drops only on a match, so n = 1 skips the first match and clicks the second;
			// String.valueOf turns a null title into "null" so the compare never throws.
			if ((keyOrTitle.equals(preference.getKey()) || keyOrTitle.equals(String.valueOf(preference.getTitle())))
					&& n-- == 0) {
				shadowOf(list).performItemClick(i);
				return preference;
			}
		}
		// No matching row ends the test with the key or title as the message.
		throw new AssertionError(keyOrTitle);
	}

	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Takes the intent the previous screen started, checks its target class, and runs the new
		// activity through setup.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Each visible child adds its label then "+ " if ticked or "- " if not, and trim drops the
	 * last space: three ticked rows give "A+ B+ C+". Only laid-out children count, not the whole
	 * adapter.
	 */
	static String rows(ListView list) {
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++)
			rows += ((TextView) list.getChildAt(i).findViewById(R.id.TextView01)).getText()
					+ (((CheckBox) list.getChildAt(i).findViewById(R.id.cb)).isChecked() ? "+ " : "- ");
		return rows.trim();
	}

	static void touch(View view, int action, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time share one uptime value; x is fixed at 10 and only y varies.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	@Test
	public void exportedLinesFollowTheChosenDelimitersFieldsAndOrder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HistoryTabTest.put("2011-03-02 10:00:00.000000", "qr", "text", "tagged", "Taipei", "x,y", "K1");
		HistoryTab tab = HistoryTabTest.startHistory();
		HistoryTabTest.save(tab, "qr", "http://example.org/a", "s");
		HistoryTabTest.menu(tab, R.id.options_settings);
		Settings settings = next(tab, Settings.class).get();
		click(settings, "settings_data_format", 0);
		ActivityController<DataField> fields = next(settings, DataField.class);

		// The first edit_field row is the delimiter; its dialog's OK button stores "|" and the
		// looper run lets the summary update.
		EditTextPreference delimiter = (EditTextPreference) click(fields.get(), "edit_field", 0);
		delimiter.getEditText().setText("|");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("|", delimiter.getSummary());
		// n = 1 clicks the second Enable row.
		click(fields.get(), "Enable", 1);
		click(fields.get(), "data_field", 0);
		ActivityController<DataFormat> format = next(fields.get(), DataFormat.class);
		ListView list = format.get().getListView();
		assertEquals("Barcode format+ Barcode data+ Time of scan+ Address+ Note+ Hashtags+", rows(list));
		// Row 0, Barcode format, is unticked before the drag.
		list.getChildAt(0).findViewById(R.id.cb).performClick();
		// Press on row 2, Time of scan, drag up to row 0 and release; after idling, Time of scan
		// leads, the rest shift down one, and Barcode format keeps its cleared check.
		touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(2).getTop() + 5);
		touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(0).getTop() + 5);
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(0).getTop() + 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Time of scan+ Barcode format- Barcode data+ Address+ Note+ Hashtags+", rows(list));
		// No row keeps a background drawable once the drop is done.
		for (int i = 0; i < list.getChildCount(); i++)
			assertNull(list.getChildAt(i).getBackground());
		// Both field screens are closed, in the order a user backs out, before the export runs.
		format.pause().stop().destroy();
		fields.pause().stop().destroy();

		// A value is stored under the first product's key in the telvitro-properity preferences
		// before menu item 11 runs the export.
		tab.getSharedPreferences("telvitro-properity", 0).edit().putString(Purchase.PRODUCTS[0].text, "order-1").commit();
		HistoryTabTest.menu(tab, 11);
		File[] files = new File(Environment.getExternalStorageDirectory(), "TelviTro/Export").listFiles();
		String n = System.lineSeparator();
		// One file is expected; its lines are newest first, the ticked fields in their new order
		// joined by "|" with Barcode format left out, empty fields kept as empty slots, a comma
		// inside a value written as "#", and the platform line separator after each line.
		assertEquals(UiHelper.convertDate(HistoryTabTest.newestCreated()) + "|http://example.org/a|||" + n
				+ UiHelper.convertDate("2011-03-02 10:00:00.000000") + "|tagged|25.03,121.56||x#y" + n,
				new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
	}

	@Test
	@Config(qualifiers = "w320dp-h160dp")
	public void onAShortScreenEachFieldKeepsItsOwnCheck() {
		SharedPreferences fields = RuntimeEnvironment.getApplication().getSharedPreferences("DataField", 0);
		fields.edit().putBoolean("Hashtags", false).commit();
		ActivityController<DataFormat> format = Robolectric.buildActivity(DataFormat.class).setup();
		ListView list = format.get().getListView();
		// Only three rows fit, so the stored Hashtags row is off screen.
		assertEquals("Barcode format+ Barcode data+ Time of scan+", rows(list));
		format.pause().stop().destroy();
		// Closing must leave Hashtags false though its row was never shown.
		assertFalse(fields.getBoolean("Hashtags", true));

		format = Robolectric.buildActivity(DataFormat.class).setup();
		list = format.get().getListView();
		// setSelection followed by a measure and layout at the current size scrolls to the end,
		// showing the last three rows, with Hashtags unticked as stored.
		list.setSelection(5);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertEquals("Address+ Note+ Hashtags-", rows(list));
		format.pause().stop().destroy();
		assertFalse(fields.getBoolean("Hashtags", true));
		assertTrue(fields.getBoolean("Reference Address", false));
	}
}
