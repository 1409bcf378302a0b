/*
 * Starts the main tab activity with the CREATE action, checks that tab 2 is selected, and runs
 * that tab's activity from its intent. Tests then tap the items of its list and its history button
 * and check which editor each starts and with which template. The clipboard item at position 8 is
 * tested separately because its result depends on the clipboard content.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tw.com.telvitro.create.ApplicationPicker;
import tw.com.telvitro.create.EditContentActivity;
import tw.com.telvitro.create.EditEventActivity;
import tw.com.telvitro.create.EditLocationActivity;
import tw.com.telvitro.create.MyProfile;
import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class ShareTabTest {

	/** The Share tab as TelviTro starts it for the CREATE action. */
	private static ShareTab startShareTab() {
		Context app = RuntimeEnvironment.getApplication();
		// The action is the package name plus ".CREATE", limited to this package.
		TelviTro main = Robolectric.buildActivity(TelviTro.class,
				new Intent(app.getPackageName() + ".CREATE").setPackage(app.getPackageName())).setup().get();
		TabHost tabs = main.getTabHost();
		assertEquals(2, tabs.getCurrentTab());
		// The tab's activity is built here from the intent its tab spec holds.
		Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(ShareTab.class, tab).setup().get();
	}

	private static Intent click(ShareTab tab, int position) {
		ListView list = (ListView) tab.findViewById(android.R.id.list);
		// The position also serves as the item id.
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(tab).getNextStartedActivity();
	}

	@Test
	public void eachItemOpensItsEditorAndTheHistoryButtonOpensCreatedCodes() {
		ShareTab tab = startShareTab();
		// The two arrays run parallel to the eleven list positions. A null template means no
		// template extra, and a null screen is skipped: position 8 is the clipboard item, tested
		// below.
		String[] templates = { "template/contacts", null, "template/website", "template/tel", "template/sms",
				"template/email", null, null, null, "template/freetext", null };
		Class<?>[] screens = { EditContentActivity.class, ApplicationPicker.class, EditContentActivity.class,
				EditContentActivity.class, EditContentActivity.class, EditContentActivity.class,
				EditLocationActivity.class, EditEventActivity.class, null, EditContentActivity.class, MyProfile.class };
		assertEquals(11, ((ListView) tab.findViewById(android.R.id.list)).getCount());
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == null)
				continue;
			Intent intent = click(tab, i);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(templates[i], intent.getStringExtra("template_type"));
		}

		tab.findViewById(R.id.btnhisoty).performClick();
		Intent history = shadowOf(tab).getNextStartedActivity();
		assertEquals(HistoryTab.class.getName(), history.getComponent().getClassName());
		// History is started with DATA_SRC "c" and an empty search word.
		assertEquals("c", history.getStringExtra("DATA_SRC"));
		assertEquals("", history.getStringExtra("SEARCH_WORD"));
	}

	@Test
	public void clipboardItemTakesTheClipboardTextOrSaysItIsEmpty() {
		ShareTab tab = startShareTab();
		// With an empty clipboard, the clipboard item starts nothing and only shows a toast.
		assertNull(click(tab, 8));
		assertEquals("The clipboard is empty.", ShadowToast.getTextOfLatestToast());

		((ClipboardManager) tab.getSystemService(Context.CLIPBOARD_SERVICE)).setText("copied words");
		Intent intent = click(tab, 8);
		assertEquals(EditContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("template/freetext", intent.getStringExtra("template_type"));
		assertEquals("copied words", intent.getStringExtra("extra_note"));
	}
}
