/*
 * Drives the app's activities and its application object under Robolectric and checks the results
 * through shadows. The tests cover the launcher hand-off, the tab each start action opens, account
 * state after a fresh onCreate, billing restore retries, and the scan tab's ad frame against
 * stored purchases. Preferences written partway through a test, such as auto_open_camera, affect
 * every activity built after that point in the same test.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tw.com.telvitro.barcodereader.CameraActivity;
import tw.com.telvitro.billing.PayService;
import tw.com.telvitro.billing.PurchaseResult;
import tw.com.telvitro.data.IdentityStore;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Every test runs with TabActivityShadow, so TelviTro's tab host is a real one whose current spec
 * currentTab can read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class TelviTroTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private TelviTro start(String action) {
		// A null action leaves the intent without an action. Any other action gets the package
		// name as a prefix, so "SCAN" becomes "<package>.SCAN".
		Intent intent = new Intent(action == null ? null : app.getPackageName() + "." + action);
		return Robolectric.buildActivity(TelviTro.class, intent).setup().get();
	}

	private static String currentTab(TelviTro main) {
		// Takes the intent the current tab spec was given as its content and returns that intent's
		// class name, which is the activity the tab shows.
		return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent()
				.getComponent().getClassName();
	}

	@Test
	public void launcherStartsTheMainScreenAndFinishes() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals(TelviTro.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachStartShowsItsTab() {
		String[][] starts = { { null, ScanTab.class.getName() }, { "SCAN", ScanTab.class.getName() },
				{ "CREATE", ShareTab.class.getName() }, { "HISTORY", HistoryTab.class.getName() } };
		for (String[] s : starts) {
			TelviTro main = start(s[0]);
			assertEquals(s[0], s[1], currentTab(main));
			Intent next = shadowOf((Activity) main).getNextStartedActivity();
			// Only the SCAN start also launches CameraActivity from the main screen. Every other
			// start must leave no started activity, which compares as null here.
			assertEquals(s[0], "SCAN".equals(s[0]) ? CameraActivity.class.getName() : null,
					next == null ? null : next.getComponent().getClassName());
		}
		// With auto_open_camera on, SCAN leaves the camera to ScanTab, which opens it itself.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_open_camera", true).commit();
		assertNull(shadowOf((Activity) start("SCAN")).getNextStartedActivity());
		ScanTab scan = Robolectric.buildActivity(ScanTab.class).setup().get();
		assertEquals(CameraActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accountStateOutlivesARestart() {
		TelviTroApplication application = TelviTroApplication.getInstance();
		assertEquals(500, application.getMaxBarcodeCount());
		// saveAll lowers the limit from 500 to 30. Its fourth argument, "key1", is read back below
		// as the stored API server.
		application.saveAll("", "Ann", "", "key1", "");
		assertEquals(30, application.getMaxBarcodeCount());
		// The identity JSON is written straight to the store. After onCreate below reloads
		// storage, it shows up both as the stored string "700" and as the parsed limit 700.
		IdentityStore.save("{\"code\":\"00\",\"setting\":{\"barcode_max_count\":\"700\"}}", app);
		IdentityStore.saveUserInfo("{\"name\":\"Ann\"}", app);
		application.onCreate();
		assertEquals("Ann", application.getStoredName());
		assertEquals("key1", application.getStoredApiServer());
		assertEquals("700", application.getStoredMaxBarcodeCount());
		assertEquals(700, application.getMaxBarcodeCount());
		assertEquals("{\"name\":\"Ann\"}", IdentityStore.readUserInfo(app));
		// Logged in and never synced, the scan tab's start syncs.
		Robolectric.buildActivity(ScanTab.class).setup();
		assertEquals(app.getPackageName() + ".sync.SyncService", shadowOf(app).getNextStartedService().getAction());
		application.clearStorage();
		application.onCreate();
		assertEquals("", application.getStoredName());
		assertFalse(UiHelper.isLoggedIn());
	}

	@Test
	public void billingIsSetUpUnpaidAndRestoresUntilARestoreSucceeds() {
		TelviTro main = start(null);
		assertTrue(IdentityStore.readOrders(app).isEmpty());
		assertFalse(UiHelper.hasPurchase(main));
		// A one-element array lets the anonymous PayService count its calls, because a local
		// captured by an inner class must be effectively final.
		final int[] restores = new int[1];
		main.payService = new PayService() {
			public boolean restoreTransactions() {
				restores[0]++;
				return false;
			}
		};
		TelviTroBillingCallback callback = new TelviTroBillingCallback(main, main, null);
		callback.onSetupResult(true);
		assertEquals(1, restores[0]);
		// After a cancelled restore, the next setup restores again and the count reaches 2. After
		// RESULT_OK, a later setup asks for no restore, so the count stays at 2.
		callback.onRestoreResult(PurchaseResult.RESULT_USER_CANCELED);
		callback.onSetupResult(true);
		assertEquals(2, restores[0]);
		callback.onRestoreResult(PurchaseResult.RESULT_OK);
		callback.onSetupResult(true);
		assertEquals(2, restores[0]);
	}

	@Test
	public void scanTabAdTaskShowsAnEmptyAdFrameAndPurchaseHidesIt() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_open_camera", true).commit();
		ScanTab scan = Robolectric.buildActivity(ScanTab.class).setup().get();
		LinearLayout area = (LinearLayout) scan.findViewById(R.id.admobarea);
		ApiServer.await(() -> area.getChildCount() > 0);
		assertEquals(View.VISIBLE, scan.findViewById(R.id.adframe).getVisibility());
		assertEquals(1, area.getChildCount());
		assertEquals(0, ((AdView) area.getChildAt(0)).getChildCount());
		// The read uses true as its default, so a false result proves false was actually written:
		// building ScanTab turned auto_open_camera off.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("auto_open_camera", true));
		assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_featuredapps).getVisibility());

		// Only a stored order for a remove-ads product passes the purchase gate.
		app.getSharedPreferences("telvitro-properity", 0).edit().putString("telvitro.p003", "GPA.3").commit();
		assertFalse(UiHelper.hasPurchase(scan));
		app.getSharedPreferences("telvitro-properity", 0).edit().putString("telvitro.p001", "GPA.1").commit();
		scan = Robolectric.buildActivity(ScanTab.class).setup().get();
		// The short sleep gives work off the main thread time to post back. idle then runs what
		// reached the main looper, after which the ad frame and the featured-apps button must both
		// be gone.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, scan.findViewById(R.id.adframe).getVisibility());
		assertEquals(View.GONE, scan.findViewById(R.id.btn_featuredapps).getVisibility());
	}
}
