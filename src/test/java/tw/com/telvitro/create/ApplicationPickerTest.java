/*
 * Robolectric tests for ApplicationPicker: fake launcher apps are registered with the shadow
 * package manager, the picker is started with a VIEW intent, and its list is driven by row clicks
 * and the dialog of entries each click opens. The first test checks that a progress dialog covers
 * loading, that a system app stays out of the list, and that entries 0 to 4 lead to Encoder, a
 * share chooser, a clipboard copy and two market views, plus the options-menu share of all apps.
 * The second holds the picker's monitor to keep loading unfinished, then checks that share-all
 * starts nothing meanwhile and that a long press acts on its own row.
 */
package tw.com.telvitro.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import tw.com.telvitro.ApiServer;
import tw.com.telvitro.Encoder;
import tw.com.telvitro.EncoderTest;
import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class ApplicationPickerTest {

	/** Installs a launcher app with a green icon; system apps get FLAG_SYSTEM. */
	private static void install(String name, String label, int flags) {
		// The icon and the launcher entry both go into the shadow of the application's package
		// manager, which the picker's list is built from; the entry is registered under
		// ACTION_MAIN with CATEGORY_LAUNCHER.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ApplicationInfo app = new ApplicationInfo();
		app.packageName = name;
		app.flags = flags;
		// A solid 0xFF00AA00 bitmap lets the Encoder check read pixel (1, 1) back and recognise
		// this icon as the logo.
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(0xFF00AA00);
		pm.setApplicationIcon(name, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = name;
		launcher.activityInfo.name = name + ".Main";
		launcher.activityInfo.applicationInfo = app;
		// nonLocalizedLabel gives the text shown in the row's title and sent as ENCODER_TITLE, so
		// no string resource is needed.
		launcher.nonLocalizedLabel = label;
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
	}

	/** Taps the row of the app with this label and picks a context menu entry. */
	private static void pick(ApplicationPicker picker, String label, int entry) {
		// Only attached child rows are searched, so the label must be on screen; a label matching
		// no row clicks nothing, and the entry is then clicked on whatever dialog was shown last.
		ListView list = picker.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The child index is passed as both position and id, which matches the adapter only
			// while the list is not scrolled.
			if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(label))
				list.performItemClick(row, i, i);
		}
		// Entry indexes follow the order the first test relies on: 0 encoder, 1 share, 2 copy, 3
		// market search view, 4 web details view.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
	}

	private static void waitForList(ApplicationPicker picker) throws InterruptedException {
		// A non-null list adapter is taken as the sign that loading has finished; the condition is
		// handed to ApiServer.await instead of sleeping a fixed time.
		ApiServer.await(() -> picker.getListAdapter() != null);
	}

	@Test
	public void anAppsBarcodeEndsInEncoderWithItsIconAsLogoAndTheOtherEntriesShareCopyAndView() throws Exception {
		// Notes is an ordinary app; Settings carries FLAG_SYSTEM and must not appear in the list.
		install("org.example.notes", "Notes", 0);
		install("android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
		ApplicationPicker picker = Robolectric.buildActivity(ApplicationPicker.class,
				new Intent(Intent.ACTION_VIEW)).setup().get();
		// setup() runs the lifecycle through resume, so the latest dialog here is the one shown
		// when loading starts; it must be gone once the list is in.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitForList(picker);
		assertFalse(progress.isShowing());
		ListView list = picker.getListView();
		for (int i = 0; i < list.getChildCount(); i++)
			assertFalse("Settings".equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()));

		// Building Encoder from the captured intent checks that the QR content is the market
		// search for the package and that the green icon from install() is shown as the logo.
		pick(picker, "Notes", 0);
		Intent intent = shadowOf(picker).getNextStartedActivity();
		assertEquals("Notes", intent.getStringExtra("ENCODER_TITLE"));
		Encoder encoder = Robolectric.buildActivity(Encoder.class, intent).setup().get();
		assertEquals("market://search?q=pname:org.example.notes", EncoderTest.decode(encoder, R.id.imgQRViewer));
		ImageView logo = (ImageView) encoder.findViewById(R.id.logoQRViewer);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(0xFF00AA00, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(1, 1));

		// The chooser's wrapped EXTRA_INTENT carries the name and an http market search link as
		// two lines of text.
		pick(picker, "Notes", 1);
		Intent link = shadowOf(picker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Name: Notes\nUrl: http://market.android.com/search?q=pname:org.example.notes",
				link.getStringExtra(Intent.EXTRA_TEXT));

		pick(picker, "Notes", 2);
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());
		assertEquals("market://search?q=pname:org.example.notes",
				((ClipboardManager) picker.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		pick(picker, "Notes", 3);
		assertEquals("market://search?q=pname:org.example.notes",
				shadowOf(picker).getNextStartedActivity().getDataString());
		pick(picker, "Notes", 4);
		assertEquals("https://market.android.com/details?id=org.example.notes",
				shadowOf(picker).getNextStartedActivity().getDataString());

		// Its text starts with the same name and link lines as entry 1, followed by a blank line.
		shadowOf(picker).clickMenuItem(1);
		Intent all = shadowOf(picker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(all.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"Name: Notes\nUrl: http://market.android.com/search?q=pname:org.example.notes\n\n"));
	}

	@Test
	public void shareAllWhileLoadingSharesNothingAndALongPressAfterATapActsOnTheLongPressedApp() throws Exception {
		install("org.example.notes", "Notes", 0);
		install("org.example.weather", "Weather", 0);
		ActivityController<ApplicationPicker> controller = Robolectric.buildActivity(ApplicationPicker.class,
				new Intent(Intent.ACTION_VIEW));
		// get() builds the activity without running its lifecycle, so the lock can be taken before
		// setup() starts loading.
		ApplicationPicker picker = controller.get();
		// The loader waits on the picker's lock, so the list is still loading.
		synchronized (picker) {
			// Inside the lock the loader cannot hand over its list, so after the progress dialog
			// is cancelled share-all has no apps and must start nothing.
			controller.setup();
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(picker).clickMenuItem(1);
			assertNull(shadowOf(picker).getNextStartedActivity());
		}

		// Leaving the synchronized block lets the loader finish.
		waitForList(picker);
		// Tapping Notes first leaves a chosen row behind; the long press on Weather must replace
		// it, so entry 2 copies the Weather link and not the Notes one.
		pick(picker, "Notes", 2);
		ListView list = picker.getListView();
		for (int i = 0; i < list.getChildCount(); i++)
			if ("Weather".equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString()))
				list.getChildAt(i).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("market://search?q=pname:org.example.weather",
				((ClipboardManager) picker.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}
}
