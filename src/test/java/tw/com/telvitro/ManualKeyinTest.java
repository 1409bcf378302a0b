/*
 * Drives the manual key-in screen under Robolectric the way a user would. Each test opens
 * ManualKeyin, taps keypad buttons found by label or id, reads the code field, and checks the
 * browser intent that OK starts. Two tests reach the screen through the intent that a Scan-tab row
 * click starts. The third builds its start intent by hand from encoded-result extras. search
 * consumes the started intent, so each OK needs exactly one search call after it.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.quickmarklite.R;
import tw.com.telvitro.request.CodeType;
import tw.com.telvitro.ui.PanelSwitcher;

@RunWith(RobolectricTestRunner.class)
public class ManualKeyinTest {
	/** Starts the Scan tab and taps the row that carries the given code, as a user does. */
	public static Intent startFromScanTab(int code) {
		// setup() takes the tab through create, start and resume before its list is read.
		ScanTab tab = Robolectric.buildActivity(ScanTab.class).setup().get();
		ListView list = (ListView) tab.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row with a matching code is clicked, not only the first; if none matches,
			// nothing starts and the returned intent is null.
			if (((ScanItemHolder) list.getAdapter().getItem(i)).item.getCode() == code)
				shadowOf(list).performItemClick(i);
		}
		return shadowOf(tab).getNextStartedActivity();
	}

	/** Taps the on-screen keys with these labels, or with these ids. */
	private static void tap(Activity a, Object... keys) {
		// Integer keys are view ids looked up directly; any other key is cast to String and
		// searched for as a button label across the whole window, so a label that matches no
		// Button gives null and the click throws.
		for (Object key : keys)
			(key instanceof Integer ? a.findViewById((Integer) key) : find(a.getWindow().getDecorView(), (String) key)).performClick();
	}

	/**
	 * Depth-first search returning the first Button, in child order, whose text equals label
	 * exactly; null when none matches.
	 */
	private static View find(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String field(Activity a) {
		return ((EditText) a.findViewById(R.id.txtCode)).getText().toString();
	}

	private static String search(Activity a) {
		// Takes and removes the next started activity, so a second call without another OK gets
		// null and fails on getComponent.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.browser.BrowserActivity", intent.getComponent().getClassName());
		return intent.getDataString();
	}

	@Test
	public void typedCodeGoesToTheWebSearch() {
		ManualKeyin keyin = Robolectric.buildActivity(ManualKeyin.class, startFromScanTab(2)).setup().get();
		// The "978" key enters three digits at once, so twelve taps give a thirteen-digit field.
		tap(keyin, "978", "0", "3", "0", "6", "4", "0", "6", "1", "5", "7", "2");
		assertEquals("9780306406157", field(keyin));
		// Del removes only the last character, 7, before 8 is appended.
		tap(keyin, R.id.btnDel, "8");
		assertEquals("9780306406158", field(keyin));
		tap(keyin, R.id.btnOK);
		// The query holds a prefix that changes with the chosen code type, followed by the field
		// text.
		assertEquals("http://search.example/search/?q=3000129780306406158&d=htc_android", search(keyin));
	}

	@Test
	public void typeButtonsSetTheKeysTheLimitAndTheSearchCode() {
		ManualKeyin keyin = Robolectric.buildActivity(ManualKeyin.class, startFromScanTab(2)).setup().get();
		assertFalse(keyin.findViewById(R.id.btnA).isEnabled());
		assertFalse(keyin.findViewById(R.id.btnSpace).isEnabled());

		PanelSwitcher panels = (PanelSwitcher) keyin.findViewById(R.id.panelswitch);
		tap(keyin, R.id.btnCode39);
		// Menu item 2 flips the switcher to the letter page, and item 1 flips it back to the digit
		// page.
		shadowOf(keyin).clickMenuItem(2);
		assertEquals(1, panels.getCurrentPage());
		// Shift between A and B makes the second letter lower case, giving "Ab" before the space.
		tap(keyin, R.id.btnA, R.id.btnShift, R.id.btnB, R.id.btnSpace);
		shadowOf(keyin).clickMenuItem(1);
		assertEquals(0, panels.getCurrentPage());
		tap(keyin, "1");
		assertEquals("Ab 1", field(keyin));
		tap(keyin, R.id.btnOK);
		// The space in "Ab 1" reaches the query encoded as "+".
		assertEquals("http://search.example/search/?q=330012Ab+1&d=htc_android", search(keyin));

		tap(keyin, R.id.btnEan8);
		// Choosing EAN-8 empties the field and disables the letter keys again.
		assertEquals("", field(keyin));
		assertFalse(keyin.findViewById(R.id.btnB).isEnabled());
		// Nine digits are tapped but only eight stay, so EAN-8 caps the field at eight characters.
		tap(keyin, "1", "2", "3", "4", "5", "6", "7", "8", "9");
		tap(keyin, R.id.btnOK);
		assertEquals("http://search.example/search/?q=31001212345678&d=htc_android", search(keyin));

		// Code 128 keeps the existing eight digits and accepts a letter after them.
		tap(keyin, R.id.btnCode128, R.id.btnX);
		assertEquals("12345678x", field(keyin));
		tap(keyin, R.id.btnOK);
		assertEquals("http://search.example/search/?q=34001212345678x&d=htc_android", search(keyin));
		tap(keyin, R.id.btnClear);
		assertEquals("", field(keyin));
	}

	/** A type-3 result's extras, as CameraActivity passes them; the library's encDecoder refuses. */
	@Test
	public void wrongPasswordShakesTheFieldAndShowsTheHint() {
		Bundle extras = new Bundle();
		extras.putStringArray("ENinfo", new String[] {"12", "34", "5"});
		extras.putString("showtxt", "Hello");
		extras.putString("encodetxt", "WORLD");
		extras.putString("barcode_type", CodeType.keys[2]);
		extras.putString("code_type", "3");
		Intent start = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication().getPackageName(), ManualKeyin.class.getName()).putExtras(extras);
		ManualKeyin keyin = Robolectric.buildActivity(ManualKeyin.class, start).setup().get();
		assertEquals(View.VISIBLE, keyin.findViewById(R.id.encHeader).getVisibility());
		assertEquals(View.GONE, keyin.findViewById(R.id.keyinHeader).getVisibility());
		assertEquals("Hello", ((android.widget.TextView) keyin.findViewById(R.id.enc_title)).getText().toString());

		PanelSwitcher panels = (PanelSwitcher) keyin.findViewById(R.id.panelswitch);
		// The "abc" key switches to the letter page, as menu item 2 does.
		tap(keyin, "abc");
		assertEquals(1, panels.getCurrentPage());
		tap(keyin, R.id.btnP, R.id.btnW);
		assertEquals("PW", field(keyin));
		// Back on the letter page is consumed, so onKeyDown returns true, and it returns to the
		// digit page instead of closing the screen.
		assertTrue(keyin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, panels.getCurrentPage());

		tap(keyin, R.id.btnOK);
		EditText input = (EditText) keyin.findViewById(R.id.txtCode);
		// A refused password empties the field, puts the error text in its hint and starts an
		// animation, while nothing is launched and the screen stays open.
		assertEquals("", field(keyin));
		assertEquals(keyin.getString(R.string.manualKeyin_pwd_err), input.getHint().toString());
		assertNotNull(input.getAnimation());
		assertNull(shadowOf(keyin).getNextStartedActivity());
		assertFalse(keyin.isFinishing());
	}
}
