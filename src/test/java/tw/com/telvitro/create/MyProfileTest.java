/*
 * Drives the profile screen end to end: a MyProfile started with nothing saved opens EditProfile
 * at once, the test fills the editor and hands its result back to the profile screen through the
 * shadow. It then checks the shown fields, the QR image decoded through EncoderTest, the saved
 * PNG, the send intent and the charset switch. A second MyProfile built later must show the same
 * card read back from storage. The other tests cover cancelling the first edit and a card that
 * only fits once the charset is Shift-JIS.
 */
package tw.com.telvitro.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.com.telvitro.EncoderTest;
import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
	/**
	 * The MECARD every QR check expects: last and first name joined by a comma, both phone numbers
	 * in the order typed, then mail and address, closed by a double semicolon.
	 */
	private static final String CARD = "MECARD:N:Lee,Ann;TEL:0912345678;TEL:0227001234;EMAIL:ann@example.org;ADR:1 Road;;";

	/**
	 * The cast fails with ClassCastException if the id names a view that is not an EditText.
	 */
	private static void type(Activity editor, int id, String text) {
		((EditText) editor.findViewById(id)).setText(text);
	}

	private static String text(Activity profile, int id) {
		// getText returns a CharSequence, so toString lets assertEquals compare by content.
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void anEmptyProfileIsEditedThenShownAsAQrCodeToSendSaveAndReencode() throws Exception {
		// With no profile stored, creating the screen starts the editor itself; that start intent
		// is taken here and the editor is built from it, so it sees the same extras.
		MyProfile profile = Robolectric.buildActivity(MyProfile.class, new Intent(Intent.ACTION_VIEW)).setup().get();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		EditProfile editor = Robolectric.buildActivity(EditProfile.class, edit).setup().get();
		type(editor, R.id.last_name, "Lee");
		type(editor, R.id.first_name, "Ann");
		type(editor, R.id.tel, "0912345678");
		// The add-phone button is clicked before the second number is filled, in the order a user
		// works.
		editor.findViewById(R.id.btn_addtel).performClick();
		type(editor, R.id.tel2, "0227001234");
		type(editor, R.id.email, "ann@example.org");
		type(editor, R.id.address, "1 Road");
		editor.findViewById(R.id.btn_done).performClick();
		// Done must finish the editor; its result is then delivered by hand with receiveResult,
		// because separately built activities do not pass results to each other.
		assertTrue(editor.isFinishing());
		shadowOf(profile).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		assertEquals("Ann", text(profile, R.id.first_name_text));
		// Only one mail was typed, so the second mail row stays hidden while the second phone row
		// shows.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.row_tel2).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.row_mail2).getVisibility());
		assertEquals(CARD, EncoderTest.decode(profile, R.id.imgQRViewer));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.qmempty).getVisibility());

		// External storage is marked mounted so the save item can write under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(profile).clickMenuItem(Menu.FIRST + 2);
		// The name is built from the card: each value follows its label, and characters such as
		// the at sign and dots in the mail become underscores; the address contributes only its
		// label, Addr.
		File png = new File(Environment.getExternalStorageDirectory(),
				"TelviTro/Share/QR_Lee_Ann_Tel_0912345678_Tel_0227001234_Email_ann_example_org_Addr.png");
		// The save reports the absolute path in a toast after "Saved:", and the PNG read back from
		// disk must decode to the same card.
		assertEquals("Saved:" + png.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertEquals(CARD, EncoderTest.decode(BitmapFactory.decodeFile(png.getAbsolutePath())));
		shadowOf(profile).clickMenuItem(Menu.FIRST + 1);
		// The started intent carries the mail intent in EXTRA_INTENT, the way a chooser wraps its
		// target; the inner ACTION_SEND attaches the saved PNG by file Uri and the card as text.
		Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("image/png", mail.getType());
		assertEquals(CARD, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(png), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(profile).clickMenuItem(Menu.FIRST + 5);
		// The Menu.FIRST + 5 item switches the charset label; the card is plain ASCII, so it
		// decodes the same after re-encoding.
		assertEquals("Shift-JIS", text(profile, R.id.charset_text));
		assertEquals(CARD, EncoderTest.decode(profile, R.id.imgQRViewer));

		// The profile is kept: the next visit shows it in the chosen charset, and edit starts from it.
		profile = Robolectric.buildActivity(MyProfile.class, new Intent(Intent.ACTION_VIEW)).setup().get();
		assertEquals("Shift-JIS", text(profile, R.id.charset_text));
		assertEquals(CARD, EncoderTest.decode(profile, R.id.imgQRViewer));
		shadowOf(profile).clickMenuItem(Menu.FIRST);
		// The Menu.FIRST item starts the editor with the stored fields as extras, the second phone
		// among them under profile_tel2.
		assertEquals("0227001234", shadowOf(profile).getNextStartedActivity().getStringExtra("profile_tel2"));
	}

	@Test
	public void leavingTheEditorWithAnEmptyProfileClosesIt() {
		MyProfile profile = Robolectric.buildActivity(MyProfile.class, new Intent(Intent.ACTION_VIEW)).setup().get();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		// Cancelling the first edit with no data finishes the profile screen as well.
		shadowOf(profile).receiveResult(edit, Activity.RESULT_CANCELED, null);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void aProfileTooLongForUtf8ShowsItsCodeOnceShiftJisFitsIt() throws Exception {
		// new char[1200] holds NUL characters, and replace turns each into the same CJK character:
		// 3600 bytes in UTF-8 at three bytes each, 2400 in Shift-JIS at two, which is why only the
		// second encoding fits the QR code.
		String address = new String(new char[1200]).replace('\0', '東');
		// The profile goes straight into the QMProfileFile preferences, bypassing the editor;
		// commit writes at once, so the activity built next reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("QMProfileFile", 0).edit()
				.putString("profile_last_name", "Lee").putString("profile_address", address).commit();
		MyProfile profile = Robolectric.buildActivity(MyProfile.class, new Intent(Intent.ACTION_VIEW)).setup().get();
		// In UTF-8 the card is too long, so qrempty is shown in place of an image.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.qrempty).getVisibility());

		shadowOf(profile).clickMenuItem(Menu.FIRST + 5);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.imgQRViewer).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.qrempty).getVisibility());
		// Fields left out are dropped from the card, while the empty first name still leaves the
		// comma after the last name.
		assertEquals("MECARD:N:Lee,;ADR:" + address + ";;", EncoderTest.decode(profile, R.id.imgQRViewer));
	}
}
