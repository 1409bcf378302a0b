/*
 * Robolectric tests for the template editors of EditContentActivity and for the contact import
 * path of ContactAccessor. edit() starts an editor for a template type, fills its EditText fields
 * in layout order and presses done; encoded() then takes the Encoder intent started for result,
 * builds that Encoder, checks its QR content against ENCODER_DATA and hands the result back so the
 * editor finishes. The tests cover each template's encoded form, the required-field toasts, the
 * short forms used when optional parts are empty, and a contact with no given name.
 */
package tw.com.telvitro.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tw.com.telvitro.Encoder;
import tw.com.telvitro.EncoderTest;
import tw.com.telvitro.ReadOnlyProvider;
import tw.com.telvitro.services.ContactAccessor;
import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class EditContentActivityTest {

	/** The editor as the Share tab opens it, with the text typed into its fields in order (null: left as is). */
	private static EditContentActivity edit(Intent intent, String... typed) {
		EditContentActivity editor = Robolectric.buildActivity(EditContentActivity.class, intent).setup().get();
		List<EditText> fields = new ArrayList<EditText>();
		// Fields are collected depth-first under R.id.editors, which fixes the order typed values
		// map to; the count must equal the number of typed values, so a template gaining or losing
		// a field breaks every call for it.
		collect(editor.findViewById(R.id.editors), fields);
		assertEquals(typed.length, fields.size());
		for (int i = 0; i < typed.length; i++)
			if (typed[i] != null)
				fields.get(i).setText(typed[i]);
		editor.findViewById(R.id.btn_done).performClick();
		return editor;
	}

	private static EditContentActivity edit(String type, String... typed) {
		return edit(new Intent(RuntimeEnvironment.getApplication(), EditContentActivity.class)
				.putExtra("template_type", type), typed);
	}

	private static void collect(View view, List<EditText> fields) {
		// Recursion stops at an EditText, so nothing inside one is searched, and leaf views of
		// other kinds are skipped.
		if (view instanceof EditText)
			fields.add((EditText) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), fields);
	}

	/** Runs the Encoder the editor started and returns what its QR code reads. */
	static String encoded(Activity editor) throws Exception {
		// The editor must have used startActivityForResult; a plain start leaves this null and the
		// next line throws a NullPointerException.
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Encoder.class.getName(), started.intent.getComponent().getClassName());
		Encoder encoder = Robolectric.buildActivity(Encoder.class, started.intent).setup().get();
		String read = EncoderTest.decode(encoder, R.id.imgQRViewer);
		assertEquals(read, started.intent.getStringExtra("ENCODER_DATA"));
		// The editor is expected to finish once it receives the Encoder's result code, which the
		// next assertion checks.
		shadowOf(editor).receiveResult(started.intent, shadowOf(encoder).getResultCode(), null);
		assertTrue(editor.isFinishing());
		return read;
	}

	@Test
	public void eachEditorEndsInEncoderShowingTheCodeItBuilt() throws Exception {
		// Fields run name, sound, tel, email, address, note, nickname, url; the newline in the
		// typed address "1 Road,\nTaipei" comes out as a space, giving "1 Road, Taipei".
		assertEquals("MECARD:N:Ann Lee;SOUND:an li;TEL:0912345678;EMAIL:ann@example.org;ADR:1 Road, Taipei;"
				+ "NOTE:met at work;NICKNAME:Annie;URL:http://ann.example;;",
				encoded(edit("template/contacts", "Ann Lee", "an li", "0912345678", "ann@example.org",
						"1 Road,\nTaipei", "met at work", "Annie", "http://ann.example")));
		assertEquals("MEBKM:TITLE:Example;URL:http://example.org;;",
				encoded(edit("template/website", "Example", "http://example.org")));
		assertEquals("TEL:0912345678", encoded(edit("template/tel", "0912345678")));
		assertEquals("SMSTO:0912345678:see you", encoded(edit("template/sms", "0912345678", "see you")));
		assertEquals("MATMSG:TO:ann@example.org;SUB:Hi;BODY:See you;;",
				encoded(edit("template/email", "ann@example.org", "Hi", "See you")));
		// Free text keeps its newline, unlike the contact address.
		assertEquals("line one\nline two", encoded(edit("template/freetext", "line one\nline two")));

		// The clipboard item hands its text to the free-text editor, which shows it ready to encode.
		Intent clip = new Intent(RuntimeEnvironment.getApplication(), EditContentActivity.class)
				.putExtra("template_type", "template/freetext").putExtra("extra_note", "copied words");
		// A single null leaves the one field as filled from extra_note, so the code comes from the
		// extra alone.
		assertEquals("copied words", encoded(edit(clip, (String) null)));
	}

	/** The host's contacts: contact 7 has a family name and a phonetic family name only, and no other data. */
	public static class ContactsProvider extends ReadOnlyProvider {
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Null selection arguments mark the contact lookup, answered with one row of id 7 and
			// no phone; any other query is a data query whose last argument is the mime type, and
			// only the StructuredName type gets a row.
			if (args == null) {
				MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				contact.addRow(new Object[] { "7", "0" });
				return contact;
			}
			MatrixCursor rows = new MatrixCursor(new String[] { StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME,
					StructuredName.PHONETIC_GIVEN_NAME, StructuredName.PHONETIC_FAMILY_NAME });
			if (StructuredName.CONTENT_ITEM_TYPE.equals(args[args.length - 1]))
				rows.addRow(new Object[] { null, "Lee", null, "Li" });
			return rows;
		}
	}

	@Test
	public void anImportedContactWithoutAGivenNameOpensTheEditorWithItsFamilyName() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// The picker is built without running its lifecycle; it only serves as the activity the
		// editor is started from.
		ContactsPicker picker = Robolectric.buildActivity(ContactsPicker.class).get();
		ContactAccessor.getInstance().importContact(picker, picker.getContentResolver(), ContactsContract.Contacts.getLookupUri(7, "k"));
		Intent editor = shadowOf(picker).getNextStartedActivity();
		// The given-name columns are null, so extra_name must be just Lee and extra_ponetic_name
		// just Li, with no null text or extra blank.
		assertEquals("Lee Li", editor.getStringExtra("extra_name") + " " + editor.getStringExtra("extra_ponetic_name"));
	}

	@Test
	public void requiredFieldsShowTheirMessageAndShortFormsDropEmptyParts() throws Exception {
		String[][] empty = { { "template/contacts", "Name is required." },
				{ "template/website", "Web address is required." }, { "template/tel", "Phone is required." },
				{ "template/sms", "Phone is required." }, { "template/email", "E-mail is required." },
				{ "template/freetext", "Content is required." } };
		// Field counts per template in the order of empty: contacts 8, website 2, tel 1, sms 2,
		// email 3, freetext 1; new String[n] gives n nulls, so every field stays empty.
		int[] fieldCounts = { 8, 2, 1, 2, 3, 1 };
		for (int i = 0; i < empty.length; i++) {
			EditContentActivity editor = edit(empty[i][0], new String[fieldCounts[i]]);
			assertEquals(empty[i][1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(editor).getNextStartedActivity());
		}
		// A name of blanks only is no name.
		edit("template/contacts", "   ", null, "0912", null, null, null, null, null);
		assertEquals("Name is required.", ShadowToast.getTextOfLatestToast());

		// A website without a title encodes as the bare URL instead of MEBKM, and an e-mail
		// without subject and body as the bare address instead of MATMSG.
		assertEquals("http://example.org", encoded(edit("template/website", null, "http://example.org")));
		assertEquals("ann@example.org", encoded(edit("template/email", "ann@example.org", null, null)));
	}
}
