/*
 * Drives the options menu shared by the app's screens as a user would. pressMenu opens the real
 * options panel and takes its menu from the window, and shown lists the visible titles. pick runs
 * one item and returns the intent it started, and open builds the activity that intent names. One
 * test checks that every screen offers the same entries and targets; the other follows sync from
 * logged out, to running, to cancelled.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Presses the menu key, as a user opens the options menu, and returns the menu shown. */
	private static Menu pressMenu(Activity activity) {
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// The shown menu is not exposed, so it is read by reflection from the window's panel state
		// for the options feature.
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	private static String shown(Menu menu) {
		// Visible titles in menu order, each followed by ';', so one string can be checked for an
		// entry or compared whole.
		String titles = "";
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).isVisible())
				titles += menu.getItem(i).getTitle() + ";";
		return titles;
	}

	/** Picks the item in the menu and returns the intent of the screen it asks for. */
	private static Intent pick(Activity activity, int item) {
		pressMenu(activity).performIdentifierAction(item, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen the intent names, as the system does. */
	private static Activity open(Intent intent) throws Exception {
		Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		// Lets work that the new screen posted during setup run, such as the alert that Purchase
		// shows.
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	@Test
	public void everyTabScreenMenuOpensSettingsAboutAndPurchase() throws Exception {
		Class<? extends Activity>[] screens = new Class[] { ScanTab.class, HistoryTab.class, ShareTab.class,
				ProfileTab.class, FeaturedApps.class };
		for (Class<? extends Activity> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			String titles = shown(pressMenu(activity));
			for (String title : new String[] { "Sync;", "Settings;", "Purchase;", "About;", "Rate me;" })
				assertTrue(screen + " " + titles, titles.contains(title));
			// Nothing is syncing yet, so the cancel entry stays hidden.
			assertFalse(titles.contains("Cancel sync"));
			assertEquals(Settings.class.getName(), pick(activity, R.id.options_settings).getComponent().getClassName());
			assertEquals(About.class.getName(), pick(activity, R.id.options_about).getComponent().getClassName());
			assertEquals(Purchase.class.getName(), pick(activity, R.id.options_purchase).getComponent().getClassName());
		}
		ScanTab scan = Robolectric.buildActivity(ScanTab.class).setup().get();
		assertTrue(open(pick(scan, R.id.options_settings)) instanceof Settings);
		assertTrue(open(pick(scan, R.id.options_about)) instanceof About);
		assertTrue(open(pick(scan, R.id.options_purchase)) instanceof Purchase);
		// Purchase, opened last, shows the cannot-connect alert in this environment, and that
		// alert is the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.cannot_connect_title), shadowOf((AlertDialog) dialog).getTitle());
	}

	@Test
	public void syncOpensProfileToLogInOrStartsTheSyncThatCancelSyncStops() throws Exception {
		ScanTab scan = Robolectric.buildActivity(ScanTab.class).setup().get();
		Activity profile = open(pick(scan, R.id.options_sync));
		assertTrue(profile instanceof ProfileTab);
		// With no saved login, Sync opens the profile tab with the flag that makes it show its
		// login form.
		assertTrue(profile.getIntent().getBooleanExtra("Login_FromHistory", false));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.loginview).getVisibility());

		// Stores login details in the application instance, so the next Sync starts the sync
		// service instead of asking the user to log in.
		TelviTroApplication.getInstance().saveAll("", "Ann", "", "key1", "500");
		pressMenu(scan).performIdentifierAction(R.id.options_sync, 0);
		Intent sync = shadowOf(app).getNextStartedService();
		// The service is started by an action string built from the package name, not by its
		// class.
		assertEquals(app.getPackageName() + ".sync.SyncService", sync.getAction());
		assertEquals(app.getString(R.string.sync_started), ShadowToast.getTextOfLatestToast());

		ShareTab share = Robolectric.buildActivity(ShareTab.class).setup().get();
		Menu menu = pressMenu(share);
		// While the sync runs, Cancel sync takes the place of Sync at the head of the menu.
		assertEquals("Cancel sync;Settings;Purchase;About;Rate me;", shown(menu));
		menu.performIdentifierAction(R.id.options_cancelsync, 0);
		// Cancel stops the service with the same intent that started it.
		assertEquals(sync, shadowOf(app).getNextStoppedService());
	}
}
