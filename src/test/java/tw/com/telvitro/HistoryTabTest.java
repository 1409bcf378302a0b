/*
 * Drives the history tab through its host. Helpers fill the history provider either as the scanner
 * and encoder do (save) or as sync leaves rows (put), and then read the list back as text. rows
 * lays the list out tall enough that every row is a child, so assertions match what a user sees:
 * section headers, labels, dates and addresses. Other helpers answer dialogs, run the long-press
 * and icon menus, and read each row's local status, which shows whether delete removed a row or
 * only hid a synced one. Almost every step idles the main looper, because loads and saves finish
 * there.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tw.com.telvitro.actions.ScanResultSaver;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.result.BarcodeFormat;
import tw.com.telvitro.result.ParsedData;
import tw.com.telvitro.result.ParserBase;
import tw.com.telvitro.ui.Panel;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class HistoryTabTest {

	/** TelviTro started with the HISTORY action, then its current tab's intent, as the tab host does. */
	public static HistoryTab startHistory() {
		// The host picks its tab from the action's suffix. The content intent of its current tab
		// spec is what starts HistoryTab, with any extras the host added.
		Intent intent = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".HISTORY")
				.setClassName(RuntimeEnvironment.getApplication(), TelviTro.class.getName());
		TelviTro host = Robolectric.buildActivity(TelviTro.class, intent).setup().get();
		return start(shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	static HistoryTab start(Intent intent) {
		// setup runs the whole lifecycle. Idling afterwards lets the list load, which is posted to
		// the main looper, fill the adapter.
		HistoryTab tab = Robolectric.buildActivity(HistoryTab.class, intent).setup().get();
		idle();
		return tab;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A scan or a created code, saved as the scanner and the encoder save them. */
	public static void save(Activity activity, String type, String raw, String source) {
		// Uses the app's own saver, so the row gets the app's created time, status and parsed
		// type; the row exists once lookupLocation has run and the looper is idled.
		new ScanResultSaver(activity, ParserBase.parseAny(new ParsedData(raw, BarcodeFormat.fromCode(type))),
				type, raw, "", source).lookupLocation();
		idle();
	}

	/** A row as sync leaves it: its own time, place, tags and, when synced, a code id. */
	public static void put(String created, String type, String codeType, String raw, String address,
			String tags, String codeId) {
		ContentValues values = new ContentValues();
		values.put("PROPID_CREATED", created);
		values.put("PROPID_SHOWDATA", raw);
		values.put("PROPID_BARCODETYPE", type);
		values.put("PROPID_CODETYPE", codeType);
		values.put("PROPID_RAWDATA", raw);
		// Coordinates are set only together with an address, so a row without an address has
		// neither.
		values.put("PROPID_GEO", address.isEmpty() ? "" : "25.03,121.56");
		values.put("PROPID_GEOADDR", address);
		values.put("PROPID_TAGS", tags);
		values.put("PROPID_CODEID", codeId);
		values.put("PROPID_DATASRC", "s");
		// Status 1 marks a row without a code id and 4 a row with one. Delete treats the two
		// differently, as the delete test shows.
		values.put("PROPID_LOCALSTATUS", codeId.isEmpty() ? 1 : 4);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderContract.URI_HISTORY, values);
	}

	public static boolean menu(Activity activity, int id) {
		// Runs an item by its id without opening the panel, and returns whether any item handled
		// it.
		boolean done = activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		idle();
		return done;
	}

	static ListView list(HistoryTab tab) {
		return (ListView) tab.findViewById(android.R.id.list);
	}

	static String text(View row, int id) {
		View view = row.findViewById(id);
		// A hidden view reads as '-', so a row without a header or an address still yields five
		// fields.
		return view.isShown() ? ((TextView) view).getText().toString() : "-";
	}

	/** Each shown row as "badge|text|type|date|address". */
	static List<String> rows(HistoryTab tab) {
		idle();
		ListView list = list(tab);
		// 480 by 2000 px is tall enough for every row these tests add to become a child at once.
		// The footer has no history_display and is skipped.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.history_display) != null)
				rows.add(text(row, R.id.header) + "|" + text(row, R.id.history_display) + "|"
						+ text(row, R.id.history_servicetype) + "|" + text(row, R.id.history_savetime) + "|"
						+ text(row, R.id.history_geoaddr));
		}
		return rows;
	}

	static AlertDialog confirm(String title) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		// Answers yes, then idles so the resulting delete or reload finishes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	static void longPress(HistoryTab tab, int row, int item) {
		list(tab).getChildAt(row).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks the long-press menu entry by its position.
		shadowOf(menu.getListView()).performItemClick(item);
		idle();
	}

	static String statuses() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderContract.URI_HISTORY,
				new String[] { "PROPID_RAWDATA", "PROPID_LOCALSTATUS" }, null, null, "PROPID_NO");
		String result = "";
		while (cursor.moveToNext())
			result += cursor.getString(0) + "=" + cursor.getInt(1) + " ";
		cursor.close();
		return result.trim();
	}

	@Test
	public void browseListsNewestFirstInSectionsAndKeepsTheChosenOrder() {
		put("2011-03-02 10:00:00.000000", "qr", "web", "http://a.example", "Taipei", "", "");
		put("2011-04-02 10:00:00.000000", "ean13", "products", "4711234567890", "", "", "K1");
		put("2011-04-05 10:00:00.000000", "dm", "text", "hello", "Tainan", "", "K2");
		HistoryTab tab = startHistory();
		String april5 = UiHelper.convertDate("2011-04-05 10:00:00.000000");
		assertEquals(19, april5.length());
		// Rows are newest first. April 5 heads the April section with a count of two, April 2
		// shows no header and no address, and March starts its own section.
		assertEquals("2011-04  (2)|hello|Text|" + april5 + "|Tainan", rows(tab).get(0));
		assertEquals("-|4711234567890|Product|" + UiHelper.convertDate("2011-04-02 10:00:00.000000") + "|-",
				rows(tab).get(1));
		assertTrue(rows(tab).get(2).startsWith("2011-03  (1)|http://a.example|Website|"));
		View first = list(tab).getChildAt(0);
		// The icon follows the barcode type, so the dm row shows the Data Matrix icon.
		assertEquals(R.drawable.dm_icon, shadowOf(((ImageView) first.findViewById(R.id.history_icon))
				.getDrawable()).getCreatedFromResId());
		assertTrue(first.findViewById(R.id.cb).isShown());

		// Item 6 groups by barcode type, 7 by service type and 8 by address; each header carries
		// its section's row count.
		menu(tab, 6);
		assertEquals("QR Code  (1)", rows(tab).get(0).split("\\|")[0]);
		assertEquals("Data Matrix  (1)", rows(tab).get(2).split("\\|")[0]);
		menu(tab, 7);
		assertEquals("Website  (1)", rows(tab).get(0).split("\\|")[0]);
		menu(tab, 8);
		assertEquals("Taipei  (1)", rows(tab).get(0).split("\\|")[0]);
		assertEquals("Tainan  (1)", rows(tab).get(1).split("\\|")[0]);
		// A row with no address falls into a final Unknown location section.
		assertTrue(rows(tab).get(2).startsWith("Unknown location  (1)|4711234567890|"));
		assertEquals("PROPID_GEOADDR", PreferenceManager.getDefaultSharedPreferences(tab)
				.getString("settings_history_orderby", ""));
		// The chosen grouping is saved in the default preferences, so a fresh start still groups
		// by address.
		assertEquals("Taipei  (1)", rows(startHistory()).get(0).split("\\|")[0]);
	}

	@Test
	public void searchFromThePanelOpensANewListWithItsCount() {
		HistoryTab tab = startHistory();
		save(tab, "qr", "http://example.org/a", "s");
		save(tab, "ean13", "4711234567890", "s");
		save(tab, "qr", "http://example.org/b", "s");
		Panel panel = (Panel) tab.findViewById(R.id.topPanel);
		assertFalse(panel.isOpen());
		// The search key opens the top panel and shows its field.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		idle();
		assertTrue(panel.isOpen());
		EditText field = (EditText) tab.findViewById(R.id.searchtext);
		assertTrue(field.isShown());
		field.setText("example");
		tab.findViewById(R.id.btnsearch).performClick();
		// Searching closes the panel and starts a new HistoryTab with the word and the data source
		// of the current list.
		assertFalse(panel.isOpen());
		Intent search = shadowOf(tab).getNextStartedActivity();
		assertEquals(HistoryTab.class.getName(), search.getComponent().getClassName());
		assertEquals("example", search.getStringExtra("SEARCH_WORD"));
		assertEquals("s", search.getStringExtra("DATA_SRC"));
		field.setText("4711");
		// The keyboard's search action starts a search just as the button does.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("4711", shadowOf(tab).getNextStartedActivity().getStringExtra("SEARCH_WORD"));

		HistoryTab found = start(search);
		// The result screen shows its count line instead of the panel, and lists only the two
		// matching rows, newest first.
		assertEquals("Search \"example\": 2 entries", ((TextView) found.findViewById(R.id.counttext)).getText().toString());
		assertTrue(found.findViewById(R.id.counttext).isShown());
		assertFalse(found.findViewById(R.id.topPanel).isShown());
		assertEquals(2, rows(found).size());
		assertTrue(rows(found).get(0).contains("|http://example.org/b|"));
		assertTrue(rows(found).get(1).contains("|http://example.org/a|"));
		Menu menu = new RoboMenu(found);
		found.onCreateOptionsMenu(menu);
		// A search result's options menu has no item 2, delete all.
		assertNull(menu.findItem(2));
	}

	@Test
	public void tapAndLongPressOpenAnEntryWithItsTypeAndData() {
		HistoryTab tab = startHistory();
		save(tab, "ean13", "4711234567890", "s");
		rows(tab);
		// Tapping a scanned row opens its result view; the second long-press entry opens the
		// encoder.
		shadowOf(list(tab)).performItemClick(0);
		Intent opened = shadowOf(tab).getNextStartedActivity();
		assertEquals(ResultView.class.getName(), opened.getComponent().getClassName());
		assertEquals("ean13", opened.getStringExtra("BARCODE_TYPE"));
		assertEquals("4711234567890", opened.getStringExtra("DECODE_STRING"));
		assertTrue(opened.getBooleanExtra("FROM_HISTORY", false));
		longPress(tab, 0, 1);
		Intent encode = shadowOf(tab).getNextStartedActivity();
		assertEquals(Encoder.class.getName(), encode.getComponent().getClassName());
		assertEquals("4711234567890", encode.getStringExtra("ENCODER_DATA"));

		// The host started with CREATE shows ShareTab. Its btnhisoty button opens a list of
		// created codes only, where the roles swap: a tap encodes and the second long-press entry
		// shows the result.
		Intent createTab = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".CREATE")
				.setClassName(RuntimeEnvironment.getApplication(), TelviTro.class.getName());
		TelviTro host = Robolectric.buildActivity(TelviTro.class, createTab).setup().get();
		ShareTab share = Robolectric.buildActivity(ShareTab.class,
				shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup().get();
		save(share, "qr", "http://example.org/made", "c");
		share.findViewById(R.id.btnhisoty).performClick();
		HistoryTab created = start(shadowOf(share).getNextStartedActivity());
		assertEquals(1, rows(created).size());
		assertTrue(rows(created).get(0).contains("|http://example.org/made|Website|"));
		shadowOf(list(created)).performItemClick(0);
		encode = shadowOf(created).getNextStartedActivity();
		assertEquals(Encoder.class.getName(), encode.getComponent().getClassName());
		assertEquals("http://example.org/made", encode.getStringExtra("ENCODER_DATA"));
		// A created row passes code type 1 to the encoder.
		assertEquals(1, encode.getIntExtra("ENCODER_CODETYPE", 0));
		longPress(created, 0, 1);
		opened = shadowOf(created).getNextStartedActivity();
		assertEquals(ResultView.class.getName(), opened.getComponent().getClassName());
		assertEquals("qr", opened.getStringExtra("BARCODE_TYPE"));
		assertEquals("http://example.org/made", opened.getStringExtra("DECODE_STRING"));
	}

	static void quickAction(HistoryTab tab, int row, int item) {
		// Taps a row's icon and then a popup action. The popup's track has four children and
		// action n is child n+1; the popup closes after a pick.
		list(tab).getChildAt(row).findViewById(R.id.history_icon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		assertEquals(4, tracks.getChildCount());
		tracks.getChildAt(item + 1).performClick();
		assertFalse(popup.isShowing());
		idle();
	}

	@Test
	public void rowIconOffersDeleteCreateAndShare() {
		HistoryTab tab = startHistory();
		save(tab, "qr", "http://example.org/a", "s");
		save(tab, "qr", "hello", "s");
		rows(tab);
		View icon = list(tab).getChildAt(1).findViewById(R.id.history_icon);
		icon.performClick();
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView(), arrow = content.findViewById(R.id.arrow_down);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) content.getRootView().getLayoutParams();
		int[] anchorAt = new int[2], arrowAt = new int[2];
		icon.getLocationOnScreen(anchorAt);
		arrow.getLocationOnScreen(arrowAt);
		// The popup is centred across the screen with its bottom edge on the icon's top, and its
		// down arrow is centred over the icon.
		assertEquals((tab.getResources().getDisplayMetrics().widthPixels - content.getWidth()) / 2, at.x);
		assertEquals(anchorAt[1], at.y + content.getHeight());
		assertEquals(anchorAt[0] + icon.getWidth() / 2, arrowAt[0] + arrow.getWidth() / 2);
		popup.dismiss();
		// Action 1 encodes the row, 2 shares its text through a chooser and 0 asks before
		// deleting.
		quickAction(tab, 1, 1);
		Intent encode = shadowOf(tab).getNextStartedActivity();
		assertEquals(Encoder.class.getName(), encode.getComponent().getClassName());
		assertEquals("http://example.org/a", encode.getStringExtra("ENCODER_TITLE"));
		quickAction(tab, 1, 2);
		Intent chooser = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("http://example.org/a", send.getStringExtra(Intent.EXTRA_TEXT));
		quickAction(tab, 0, 0);
		confirm("Delete this entry?");
		// The deleted row was unsynced, so it is gone from the provider; the remaining row keeps
		// status 1.
		assertEquals("http://example.org/a=1", statuses());
		assertEquals(1, rows(tab).size());
	}

	@Test
	public void rowsOfAnyCodeTypeLoadAndEachKeepsItsOwnCheck() {
		for (int i = 0; i < 12; i++)
			put(String.format("2011-03-%02d 10:00:00.000000", i + 1), "qr", i == 0 ? "music" : "text", "r" + i, "", "", "");
		HistoryTab tab = startHistory();
		assertEquals(12, tab.adapter.getCount());
		ListView list = list(tab);
		// The number of positions bound so far. A view recycled into a later position must not
		// carry the check made on the first row.
		int seen = tab.adapter.checkStates.size();
		View first = list.getChildAt(0);
		first.findViewById(R.id.cb).performClick();
		// Scrolls the first row just off the top so that its view is reused further down.
		list.scrollListBy(first.getBottom() + 1);
		assertTrue(list.getPositionForView(first) >= seen);
		assertFalse(((CheckBox) first.findViewById(R.id.cb)).isChecked());

		// Jumps to the last position and lays the list out again at its own size, so that r0's row
		// is built.
		list.setSelection(11);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("r0", text(last, R.id.history_display));
		// A row of the music type is labelled Text.
		assertEquals("Text", text(last, R.id.history_servicetype));
		last.findViewById(R.id.cb).performClick();
		menu(tab, 14);
		confirm("Delete the checked entries?");
		assertEquals(10, rows(tab).size());
		// The checked rows r11 (checked before the scroll) and r0 are unsynced, so both are
		// removed from the provider.
		assertEquals("r1=1 r2=1 r3=1 r4=1 r5=1 r6=1 r7=1 r8=1 r9=1 r10=1", statuses());
	}

	@Test
	public void loadingFooterGoesWhenTheSyncItWaitsForEnds() {
		put("2011-03-01 10:00:00.000000", "qr", "text", "a", "", "", "");
		// A scan total of 40 in the common data, against one local row, leads an idle scroll to
		// add the load-more footer.
		ContentValues totals = new ContentValues();
		totals.put("PROPID_SCAN", 40);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderContract.URI_COMMON_DATA, totals);
		HistoryTab tab = startHistory();
		ListView list = list(tab);
		tab.adapter.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, list.getFooterViewsCount());
		List<Runnable> syncs = new ArrayList<>();
		// Background tasks are captured instead of run, so the sync that delete all starts stays
		// pending.
		ShadowPausedAsyncTask.overrideExecutor(syncs::add);
		menu(tab, 2);
		confirm("Delete all entries?");
		assertFalse(syncs.isEmpty());
		rows(tab);
		list.findViewById(R.id.btn_more).performClick();
		// Pressing more while that sync is pending keeps the footer.
		assertEquals(1, list.getFooterViewsCount());
		// Running the captured tasks and then idling for their results removes the footer.
		for (Runnable sync : syncs)
			sync.run();
		idle();
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void deleteRemovesUnsyncedRowsAndHidesSyncedOnes() {
		put("2011-03-01 10:00:00.000000", "qr", "web", "http://a.example", "", "", "K1");
		put("2011-03-02 10:00:00.000000", "qr", "text", "b", "", "", "");
		put("2011-03-03 10:00:00.000000", "qr", "text", "c", "", "", "K3");
		put("2011-03-04 10:00:00.000000", "qr", "text", "d", "", "", "");
		put("2011-03-05 10:00:00.000000", "qr", "text", "e", "", "", "");
		HistoryTab tab = startHistory();
		assertEquals(5, rows(tab).size());
		// Rows are newest first, so position 2 is c, a synced row. Deleting it only moves its
		// status from 4 to 3 and hides it.
		longPress(tab, 2, 0);
		confirm("Delete this entry?");
		assertEquals("http://a.example=4 b=1 c=3 d=1 e=1", statuses());
		assertEquals(4, rows(tab).size());

		Menu menu = new RoboMenu(tab);
		tab.onCreateOptionsMenu(menu);
		tab.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		// Item 14, delete checked, stays disabled until a box is checked and the menu is opened
		// again.
		assertFalse(menu.findItem(14).isEnabled());
		// Positions 2 and 3 are now b and a: unsynced b is removed, and synced a moves to status
		// 3.
		list(tab).getChildAt(2).findViewById(R.id.cb).performClick();
		list(tab).getChildAt(3).findViewById(R.id.cb).performClick();
		tab.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(14).isEnabled());
		menu(tab, 14);
		confirm("Delete the checked entries?");
		assertEquals("http://a.example=3 c=3 d=1 e=1", statuses());
		assertEquals(2, rows(tab).size());
		// Check states are cleared after the delete.
		assertFalse(((CheckBox) list(tab).getChildAt(0).findViewById(R.id.cb)).isChecked());

		menu(tab, 2);
		confirm("Delete all entries?");
		// Delete all removes d and e, leaving only the hidden synced rows.
		assertEquals("http://a.example=3 c=3", statuses());
		assertEquals(0, rows(tab).size());
	}

	@Test
	public void exportNeedsAPurchaseThenSavesOrSharesTheFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HistoryTab tab = startHistory();
		save(tab, "qr", "http://example.org/a", "s");
		Menu menu = new RoboMenu(tab);
		tab.onCreateOptionsMenu(menu);
		tab.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		// Before a purchase, item 13 shows and 10 is hidden. Both 13 and 11 lead to Purchase, and
		// no export folder is created.
		assertTrue(menu.findItem(13).isVisible());
		assertFalse(menu.findItem(10).isVisible());
		menu(tab, 13);
		assertEquals(Purchase.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		menu(tab, 11);
		assertEquals(Purchase.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		File folder = new File(Environment.getExternalStorageDirectory(), "TelviTro/Export");
		assertFalse(folder.exists());

		// An order id stored under the product's text counts as bought, which swaps which of the
		// two items is shown.
		tab.getSharedPreferences("telvitro-properity", 0).edit().putString(Purchase.PRODUCTS[1].text, "order-1").commit();
		tab.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertFalse(menu.findItem(13).isVisible());
		assertTrue(menu.findItem(10).isVisible());
		// A row with null tags, geo and comment checks that nulls are written out as empty fields.
		put("2011-03-02 10:00:00.000000", "qr", "text", "bare", "", null, "");
		ContentValues none = new ContentValues();
		none.putNull("PROPID_GEO");
		none.putNull("PROPID_COMMENT");
		tab.getContentResolver().update(ProviderContract.URI_HISTORY, none, "PROPID_RAWDATA=?", new String[] { "bare" });
		menu(tab, 11);
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// The file is named Export_ plus eight and six digits. Its lines run newest first as
		// type,raw,date followed by three empty fields and ';'.
		assertTrue(files[0].getName().matches("Export_\\d{8}_\\d{6}\\.txt"));
		assertEquals("History saved to " + files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		String created = UiHelper.convertDate(newestCreated());
		assertEquals("qr,http://example.org/a," + created + ",,,;" + System.lineSeparator()
				+ "qr,bare," + UiHelper.convertDate("2011-03-02 10:00:00.000000") + ",,,;" + System.lineSeparator(),
				new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));

		// Item 12 shares the export as text/csv through a chooser, with a file URI that points to
		// an existing file.
		menu(tab, 12);
		Intent chooser = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/csv", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		assertTrue(new File(stream.getPath()).exists());
	}

	public static String newestCreated() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderContract.URI_HISTORY,
				new String[] { "PROPID_CREATED" }, null, null, "PROPID_CREATED DESC");
		cursor.moveToFirst();
		String created = cursor.getString(0);
		cursor.close();
		return created;
	}

	@Test
	public void ratingPromptComesAfterEnoughLaunchesUntilNoThanks() {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		HistoryTab tab = startHistory();
		// The first start counts one launch and shows no prompt.
		assertEquals(1, rater.getLong("launch_count", 0));
		assertNull(ShadowDialog.getLatestDialog());
		// Sets six launches with the first one four days back. The loop then keeps starting the
		// tab, at most 300 times, until a dialog appears.
		rater.edit().putLong("launch_count", 6)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
		for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++)
			startHistory();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		long launches = rater.getLong("launch_count", 0);
		assertTrue(launches >= 7);
		// 'No, thanks' sets dontshowagain, and after that launches are no longer counted.
		find(dialog.getWindow().getDecorView(), "No, thanks", 0).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(rater.getBoolean("dontshowagain", false));
		startHistory();
		assertEquals(launches, rater.getLong("launch_count", 0));

		menu(tab, R.id.options_rateme);
		dialog = ShadowDialog.getLatestDialog();
		// Rate me opens the dialog again. The second view reading 'Rate this app' is clicked,
		// which opens the store page for this package and closes the dialog.
		find(dialog.getWindow().getDecorView(), "Rate this app", 1).performClick();
		Intent market = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + tab.getPackageName(), market.getDataString());
		assertFalse(dialog.isShowing());
	}

	/** The n-th view (from 0) in the tree whose text is the given one. */
	static View find(View view, String text, int n) {
		List<View> found = new ArrayList<>();
		collect(view, text, found);
		// Throws IndexOutOfBoundsException when fewer than n+1 views match.
		return found.get(n);
	}

	static void collect(View view, String text, List<View> found) {
		// Visits each view before its children, depth first, so matches come in tree order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text, found);
	}
}
