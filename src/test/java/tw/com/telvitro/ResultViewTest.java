/*
 * Starts the result screen with a barcode type key and decoded text, then checks what the screen
 * builds from them: the header, the label-value rows, the raw text and the toolbar, plus the
 * intents that tapping rows and tools start. The helpers walk the children of the row list and the
 * toolbar and match their visible labels, so tests name actions by their English titles. Each
 * action is a tap followed by idling the main looper, after which the shadow's next started
 * activity is the intent under test. Search links and auto-open switches go into the default
 * shared preferences before the tap or start that reads them.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tw.com.quickmarklite.R;
import tw.com.telvitro.create.EditLocationActivity;

/**
 * The result screen, started as its callers start it: BARCODE_TYPE (a CodeType key), DECODE_STRING,
 * FROM_HISTORY and REOPEN_VIEW.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class ResultViewTest {
	/**
	 * A vCard with a name, a mobile number and a home number, an e-mail, a web address and
	 * coordinates. The row-button test and the auto-open test reuse it for dialing, texting,
	 * mailing, web and map actions.
	 */
	private static final String VCARD = "BEGIN:VCARD\nN:Lee;Ann\nTEL;CELL:0912345678\nTEL;HOME:021234567\n"
			+ "EMAIL:ann@example.org\nURL:http://example.org\nGEO:25.03;121.56\nEND:VCARD";

	/**
	 * FROM_HISTORY false marks a fresh scan, which is the case where auto-open switches act; the
	 * history path is tested by overriding this extra.
	 */
	private static Intent scan(String type, String text) {
		return new Intent(RuntimeEnvironment.getApplication(), ResultView.class).putExtra("BARCODE_TYPE", type)
				.putExtra("DECODE_STRING", text).putExtra("FROM_HISTORY", false);
	}

	private static ResultView start(Intent intent) {
		ResultView activity = Robolectric.buildActivity(ResultView.class, intent).setup().get();
		// Idling after setup runs the work the screen posts while starting, such as an auto-open
		// start or a finish, before the test inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The rows as "Label=value|...". */
	private static String rows(ResultView activity) {
		ViewGroup list = activity.findViewById(R.id.resultlist);
		StringBuilder rows = new StringBuilder();
		// Each row contributes its title and its text joined by '=', with '|' between rows; an
		// empty list gives an empty string.
		for (int i = 0; i < list.getChildCount(); i++)
			rows.append(i > 0 ? "|" : "").append(text(list.getChildAt(i), R.id.ItemTitle)).append('=')
					.append(text(list.getChildAt(i), R.id.ItemText));
		return rows.toString();
	}

	/** Clicks the first row with this label, as a tap does (it selects the row and runs its button). */
	private static Intent clickRow(ResultView activity, String label) {
		ViewGroup list = activity.findViewById(R.id.resultlist);
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.ItemTitle).equals(label)) {
				// The click goes to the row's inner view, which both selects the row for later
				// toolbar actions and runs the row's button. A row without a button starts
				// nothing, so the shadow returns null.
				list.getChildAt(i).findViewById(R.id.row).performClick();
				return shadowOf(activity).getNextStartedActivity();
			}
		// Listing every row in the message shows which labels the screen actually produced.
		throw new AssertionError("no row " + label + " in " + rows(activity));
	}

	private static Intent click(ResultView activity, int toolbar, String title) {
		ViewGroup bar = activity.findViewById(toolbar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			TextView tip = bar.getChildAt(i).findViewById(R.id.title);
			// Toolbar children without a title view are skipped, so only titled tools can match.
			if (tip != null && tip.getText().toString().equals(title)) {
				bar.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				// The shadow hands back each started intent once, so a second call without a new
				// tap gives null.
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("no " + title + " in the toolbar");
	}

	private static String firstTool(ResultView activity) {
		ViewGroup bar = activity.findViewById(R.id.toolbarArea);
		// The loop has no upper bound and ends at the first visible child that has a title. Hidden
		// tools are passed over, so this gives the tool the screen shows first.
		for (int i = 0; ; i++)
			if (bar.getChildAt(i).getVisibility() == View.VISIBLE && bar.getChildAt(i).findViewById(R.id.title) != null)
				return text(bar.getChildAt(i), R.id.title);
	}

	private static Intent tool(ResultView activity, String title) {
		return click(activity, R.id.toolbarArea, title);
	}

	@Test
	public void eachResultTypeShowsItsHeaderRowsAndText() {
		// Each case holds the barcode type key, the decoded text, the expected type label, the
		// header title, the rows and the first tool, and the raw text is expected back unchanged.
		// Of the two EAN 13 cases, the second is labelled ISBN and the first plain text. The vCard
		// is read as a location because it carries coordinates.
		String[][] cases = {
				{"qr", "http://example.org/a?b=1", "QR Code", "Website", "URL=http://example.org/a?b=1", "Open"},
				{"qr", "TEL:0912345678", "QR Code", "Phone number", "Phone=0912345678", "Search"},
				{"qr", "SMSTO:0912345678:hello there", "QR Code", "SMS", "Phone=0912345678|Message=hello there", "Send"},
				{"qr", "MMSTO:ann@example.org:Hi:See you", "QR Code", "MMS", "Subject=Hi|Message=See you|E-mail=ann@example.org", "Send"},
				{"qr", "MATMSG:TO:ann@example.org;SUB:Hi;BODY:See you;;", "QR Code", "E-mail",
						"E-mail=ann@example.org|Subject=Hi|Message=See you", "Send"},
				{"dm", VCARD, "Data Matrix", "Location", "Name=Ann Lee|Phone=0912345678|Mobile=0912345678|Phone=021234567"
						+ "|Web address=http://example.org|E-mail=ann@example.org|Map=25.03,121.56|Location=25.03,121.56", "Add contact"},
				{"qr", "MECARD:N:Lee,Ann;TEL:0912345678;EMAIL:ann@example.org;BDAY:19800315;;", "QR Code", "Contact (MeCard)",
						"Name=Ann Lee|Phone=0912345678|E-mail=ann@example.org|Birthday=3/15/1980", "Add contact"},
				{"qr", "MEMORY:friend\nNAME1:Ann Lee\nTEL1:0912345678\nMAIL1:ann@example.org", "QR Code", "Contact (memory)",
						"Name=Ann Lee|E-mail=ann@example.org|Phone=0912345678|Note=friend", "Add contact"},
				// The empty TEL: field gives no row.
				{"qr", "CARD:N:Ann Lee;COR:Acme;M:0912345678;TEL:;EM:ann@example.org;ADR:1 Main St;", "QR Code", "Business card",
						"Name=Ann Lee|Company=Acme|Phone=0912345678|Mobile=0912345678|E-mail=ann@example.org|Address=1 Main St", "Add contact"},
				{"qr", "BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20250101T100000\nDTEND:20250101\nDESCRIPTION:Bring cake\nLOCATION:Hall\nEND:VEVENT",
						"QR Code", "Event", "Event=Party|Starts=2025-01-01 10:00:00|Ends=2025-01-01|Location=Hall|Notes=Bring cake", "Add event"},
				{"qr", "geo:25.03,121.56?q=Office", "QR Code", "Location", "Name=Office|Map=25.03,121.56|Location=25.03,121.56", "Add contact"},
				{"ean13", "4710088412345", "EAN 13", "Product", "Text=4710088412345", "Search"},
				{"ean13", "9789861234567", "EAN 13", "Product", "ISBN=9789861234567", "Search"},
				{"code128", "DTXT:SUB:Hi;TXT:Some text;", "CODE 128", "Text", "Subject=Hi|Content=Some text", "Search"},
				{"qr", "MEBKM:TITLE:Example;URL:http://example.org;;", "QR Code", "Bookmark", "Title=Example|URL=http://example.org", "Bookmark"},
				{"qr", "just some words", "QR Code", "Text", "Text=just some words", "Search"},
		};
		for (String[] c : cases) {
			ResultView activity = start(scan(c[0], c[1]));
			View header = activity.findViewById(R.id.resultheader);
			String got = text(header, R.id.btype) + " / " + text(header, R.id.title) + " / " + rows(activity) + " / "
					+ text(activity.findViewById(R.id.txtlayout), R.id.resulttext) + " / "
					+ firstTool(activity);
			// Comparing one joined string, with the input text as the failure message, shows every
			// wrong part of a case together and names the failing case.
			assertEquals(c[1], c[2] + " / " + c[3] + " / " + c[4] + " / " + c[1] + " / " + c[5], got);
		}
	}

	@Test
	public void rowButtonsDialTextMailOpenAndMap() {
		// One started screen serves every row click, because the clicks start intents without
		// leaving the screen.
		ResultView activity = start(scan("qr", VCARD));
		assertEquals("tel:0912345678", clickRow(activity, "Phone").getDataString());
		Intent sms = clickRow(activity, "Mobile");
		assertEquals(Intent.ACTION_SENDTO + " smsto:0912345678", sms.getAction() + " " + sms.getDataString());
		assertEquals("mailto:ann@example.org", clickRow(activity, "E-mail").getDataString());
		Intent web = clickRow(activity, "Web address");
		assertEquals(Intent.ACTION_VIEW + " http://example.org", web.getAction() + " " + web.getDataString());
		// The Map row sends a geo query with its comma escaped.
		assertEquals("geo:0,0?q=25.03%2C121.56", clickRow(activity, "Map").getDataString());
		// The Location row gives a directions link whose coordinates pass through a float, so
		// 25.03 comes out as 25.030000686645508 and 121.56 as 121.55999755859375.
		assertEquals("http://maps.google.com/maps?f=d&daddr=25.030000686645508,121.55999755859375",
				clickRow(activity, "Location").getDataString());
		// A row without a button only selects it.
		assertNull(clickRow(activity, "Name"));
		// An address row becomes a geo query with its spaces escaped as %20.
		assertEquals("geo:0,0?q=1%20Main%20St", clickRow(start(scan("qr", "CARD:N:Ann;ADR:1 Main St;")), "Address").getDataString());
		// TEL: codes and MeCards write their rows under msg_Phone, msg_Email and msg_Address.
		assertEquals("tel:+886 2 2345 6789", clickRow(start(scan("qr", "TEL:+886 2 2345 6789")), "Phone").getDataString());
		// The MeCard address fields are taken in reverse and joined with no separator before the
		// geo query. So ",,1 Main St,Town,ST,12345,Land" gives Land12345STTown1 Main St, and the
		// leading empty fields add nothing.
		ResultView mecard = start(scan("qr", "MECARD:N:Lee,Ann;TEL:0912;EMAIL:ann@example.org;ADR:,,1 Main St,Town,ST,12345,Land;;"));
		assertEquals("tel:0912 mailto:ann@example.org geo:0,0?q=Land12345STTown1%20Main%20St", clickRow(mecard, "Phone").getDataString()
				+ " " + clickRow(mecard, "E-mail").getDataString() + " " + clickRow(mecard, "Address").getDataString());
	}

	@Test
	public void aCreatedLocationReadsBackWithItsCoordinates() {
		// Builds a location in the editor, then scans the text the editor encodes, so the writing
		// side and the reading side are checked against each other.
		EditLocationActivity editor = Robolectric.buildActivity(EditLocationActivity.class).setup().get();
		((EditText) editor.findViewById(R.id.edit_lat)).setText("25.03");
		((EditText) editor.findViewById(R.id.edit_lng)).setText("121.56");
		((EditText) editor.findViewById(R.id.edit_name)).setText("Office");
		editor.findViewById(R.id.btn_done).performClick();
		String code = shadowOf(editor).getNextStartedActivity().getStringExtra("ENCODER_DATA");
		// The editor writes GEO before N, and scanning that text gives the same three rows as a
		// geo URI that carries a name.
		assertEquals("BEGIN:VCARD\nGEO:25.03;121.56\nN:Office\nEND:VCARD", code);
		assertEquals("Name=Office|Map=25.03,121.56|Location=25.03,121.56", rows(start(scan("qr", code))));
	}

	@Test
	public void aVCardAddressKeepsItsPartsOnScreenInTheContactAndInACreatedCode() throws Exception {
		// vCard ADR parts run post-office box, extended address, street, city, region, postal code
		// and country; the two empty leading parts and the empty region drop out of the rows.
		String card = "BEGIN:VCARD\nVERSION:3.0\nN:Okafor;Ada\nADR;TYPE=WORK:;;12 Broad St;Lagos;;100001;Nigeria\nEND:VCARD\n";
		ResultView activity = start(scan("qr", card));
		// On screen the parts run from the country to the street with no separator.
		assertEquals("Name=Ada Okafor|Work address=Nigeria100001Lagos12 Broad St", rows(activity));
		// The contact intent gets the non-empty parts street first, joined by commas, in the
		// reverse of the on-screen order.
		assertEquals("12 Broad St,Lagos,100001,Nigeria", tool(activity, "Add contact").getStringExtra("postal"));
		File vcf = new File(activity.getCacheDir(), "ada.vcf");
		// Writing the card to the cache directory gives the encoder a file URI to read, as if the
		// card had been shared to it.
		Files.write(vcf.toPath(), card.getBytes("UTF-8"));
		Encoder encoder = Robolectric.buildActivity(Encoder.class, new Intent(Intent.ACTION_SEND)
				.setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vcf))).setup().get();
		// The encoder turns the shared vCard into a MeCard whose ADR keeps the two empty leading
		// fields and ends with empty slots; the text is read back from the QR image view.
		assertEquals("MECARD:N:Ada Okafor;ADR:,,12 Broad St,Lagos,100001,Nigeria,,,,;;", EncoderTest.decode(encoder, R.id.imgQRViewer));
	}

	@Test
	public void oddCoordinatesAndTimesLeaveTheScreenStanding() {
		// Coordinates that are no numbers put no marker on the map preview.
		assertEquals("Name=Office|Map=north,east|Location=north,east",
				rows(start(scan("qr", "BEGIN:VCARD\nN:Office\nGEO:north;east\nEND:VCARD"))));
		// A time without seconds reads as no date, so no event is added.
		assertNull(tool(start(scan("qr", "BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20250101T1000\nDTEND:20250101T1200\nEND:VEVENT")),
				"Add event"));
	}

	@Test
	public void toolbarSendsOpensAndSavesWhatTheResultHolds() {
		// Each tool call uses a freshly started screen, so the next started activity can only come
		// from that tap.
		Intent sms = tool(start(scan("qr", "SMSTO:0912345678:hello there")), "Send");
		assertEquals("smsto:0912345678 hello there", sms.getDataString() + " " + sms.getStringExtra("sms_body"));
		Intent mms = tool(start(scan("qr", "MMSTO:0912345678:Hi:See you")), "Send");
		// The MMS tool puts the subject and the message into separate extras, and the recipient
		// into the mmsto data.
		assertEquals("mmsto:0912345678 Hi See you", mms.getDataString() + " " + mms.getStringExtra("subject") + " " + mms.getStringExtra("sms_body"));
		Intent mail = tool(start(scan("qr", "MATMSG:TO:ann@example.org;SUB:Hi;BODY:See you;;")), "Send");
		assertEquals("mailto:ann@example.org Hi See you", mail.getDataString() + " " + mail.getStringExtra("subject") + " " + mail.getStringExtra("body"));
		assertEquals("http://example.org/a", tool(start(scan("qr", "http://example.org/a")), "Open").getDataString());
		// A market link is opened exactly as scanned.
		assertEquals("market://details?id=x", tool(start(scan("qr", "market://details?id=x")), "Open").getDataString());

		Intent event = tool(start(scan("qr", "BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20250101\nDTEND:20250102\n"
				+ "DESCRIPTION:Bring cake\nLOCATION:Hall\nEND:VEVENT")), "Add event");
		assertEquals(Intent.ACTION_EDIT + " vnd.android.cursor.item/event", event.getAction() + " " + event.getType());
		assertEquals("Party Hall Bring cake true", event.getStringExtra("title") + " " + event.getStringExtra("eventLocation") + " "
				+ event.getStringExtra("description") + " " + event.getBooleanExtra("allDay", false));
		// A date-only event from one day to the next is all-day and spans exactly 24 hours, that
		// is 86,400,000 ms between beginTime and endTime.
		assertEquals(24 * 3600 * 1000L, event.getLongExtra("endTime", 0) - event.getLongExtra("beginTime", 0));

		Intent contact = tool(start(scan("qr", "BEGIN:VCARD\nN:Lee;Ann\nTEL;CELL:0912345678\nEMAIL:ann@example.org\nEND:VCARD")), "Add contact");
		// The TEL;CELL number lands in secondary_phone, and the N field's given name is placed
		// before the family name.
		assertEquals(Intent.ACTION_INSERT + " content://com.android.contacts/contacts Ann Lee 0912345678 ann@example.org",
				contact.getAction() + " " + contact.getDataString() + " " + contact.getStringExtra("name") + " "
						+ contact.getStringExtra("secondary_phone") + " " + contact.getStringExtra("email"));

		// The summary of all rows goes out by SMS or e-mail.
		ResultView card = start(scan("qr", "CARD:N:Ann;M:0912;"));
		// The summary writes each row as label, colon and value, each followed by a newline.
		assertEquals("Name:Ann\nMobile:0912\n", tool(card, "SMS").getStringExtra("sms_body"));
		Intent summary = tool(card, "E-mail");
		// The e-mail has no recipient, so its data is the bare mailto: scheme and the summary goes
		// in the body extra.
		assertEquals("mailto: Name:Ann\nMobile:0912\n", summary.getDataString() + " " + summary.getStringExtra("body"));
	}

	@Test
	public void copyShareAndCreateCodeTakeTheSelectedRow() {
		// A TEXT code gives a Subject row and a Content row. Selecting Content makes the later
		// Copy, Send and Create code tools use that row's value rather than the whole code.
		ResultView activity = start(scan("qr", "TEXT:SUB:Hi;TXT:Some text;"));
		clickRow(activity, "Content");
		tool(activity, "Copy");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.copy_finish), ShadowToast.getTextOfLatestToast());
		Intent share = tool(activity, "Send");
		// Send wraps an ACTION_SEND intent in a chooser, so the text is checked on the inner
		// intent taken from EXTRA_INTENT.
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " text/plain Some text",
				share.getAction() + " " + sent.getAction() + " " + sent.getType() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
		Intent encode = tool(activity, "Create code");
		// Create code starts the encoder with the selected value and code type 1.
		assertEquals(Encoder.class.getName() + " Some text 1", encode.getComponent().getClassName() + " "
				+ encode.getStringExtra("ENCODER_DATA") + " " + encode.getIntExtra("ENCODER_CODETYPE", 0));
	}

	@Test
	public void webSearchUsesTheBuiltInSearchOrTheCustomUrl() {
		// Opening Settings stores its untouched default link, which keeps the built-in search.
		Robolectric.buildActivity(Settings.class).setup();
		// Selecting the Message row makes Search look up only that row's text.
		ResultView activity = start(scan("qr", "SMSTO:0912345678:hello there"));
		clickRow(activity, "Message");
		Intent search = tool(activity, "Search");
		// The built-in search puts a fixed prefix before the escaped text, with spaces as '+', and
		// is aimed at the stock browser package.
		assertEquals("http://search.example/search/?q=010512hello+there&d=htc_android com.android.browser",
				search.getDataString() + " " + search.getComponent().getPackageName());

		// In a custom link, %#% is replaced by the raw text, which is not escaped, so the space
		// stays a space.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("custom_url", "http://find.example/?q=%#%&x=1").commit();
		assertEquals("http://find.example/?q=hello there&x=1", tool(activity, "Search").getDataString());
		// Without %#%, the text is appended to the end of the link.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("custom_url", "http://find.example/").commit();
		clickRow(activity, "Phone");
		// Clicking Phone also dials, so its intent is drained here; otherwise the Search tap would
		// return it.
		shadowOf(activity).getNextStartedActivity();
		assertEquals("http://find.example/0912345678", tool(activity, "Search").getDataString());
	}

	@Test
	public void detailPageShowsTheRowToCopySelectAndEncode() {
		ResultView activity = start(scan("qr", "MATMSG:TO:ann@example.org;SUB:Hi;BODY:See you;;"));
		ViewFlipper flipper = activity.findViewById(R.id.ViewFlipper01);
		clickRow(activity, "Message");
		// View text flips to the second page, with the selected row's text in an editor.
		tool(activity, "View text");
		EditText editor = activity.findViewById(R.id.etxtContent);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("See you", editor.getText().toString());

		// Select all and Copy act on what the editor holds, edits included, so the selection ends
		// at 12, the length of "See you soon".
		editor.setText("See you soon");
		click(activity, R.id.txttoolbar, "Select all");
		assertEquals(0, editor.getSelectionStart());
		assertEquals(12, editor.getSelectionEnd());
		click(activity, R.id.txttoolbar, "Copy");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("See you soon", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("See you soon", click(activity, R.id.txttoolbar, "Create code").getStringExtra("ENCODER_DATA"));

		// Back returns to the result page first, and only then leaves.
		pressBack(activity);
		assertEquals(0, flipper.getDisplayedChild());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends both halves of a back key press as a device would, then idles so that any page flip or
	 * finish has run before the caller checks.
	 */
	private static void pressBack(ResultView activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void autoOpenHandsAFreshScanToItsAppAndCloses() {
		// Each case holds the auto-open switch suffix, the scanned text and the expected action
		// and data; the geo case takes its coordinates from the vCard.
		String[][] cases = {
				{"web", "http://example.org", Intent.ACTION_VIEW + " http://example.org"},
				{"phone", "TEL:0912345678", Intent.ACTION_DIAL + " tel:0912345678"},
				{"sms", "SMSTO:0912345678:hi", Intent.ACTION_SENDTO + " smsto:0912345678"},
				{"email", "ann@example.org", Intent.ACTION_SENDTO + " mailto:ann@example.org"},
				{"geo", VCARD, Intent.ACTION_VIEW + " geo:0,0?q=25.03%2C121.56"},
		};
		for (String[] c : cases) {
			// Clearing first leaves only one auto-open switch on, so each case tests one type
			// alone.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
					.putBoolean("auto_open_screen_checkbox_" + c[0], true).commit();
			ResultView activity = start(scan("qr", c[1]));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// A fresh scan with its switch on starts the matching app and finishes the screen
			// without showing it.
			assertEquals(c[0], c[2], intent.getAction() + " " + intent.getDataString());
			assertTrue(c[0], activity.isFinishing());
			// From history the screen shows the result instead.
			activity = start(scan("qr", c[1]).putExtra("FROM_HISTORY", true));
			assertNull(c[0], shadowOf(activity).getNextStartedActivity());
			assertFalse(c[0], activity.isFinishing());
		}
	}
}
