/*
 * Walks the featured-apps screen, reached from the scan tab's button. Its list holds one app, and
 * tapping it shows a dialog whose Get button opens an affiliate link. The more-apps button swaps
 * the panel for a wait screen while a web view loads an app wall. The test then acts as the web
 * view's host, reporting progress and a link tap, to check the screen's chrome client and view
 * client.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class FeaturedAppsTest {
	@Test
	public void listDialogMarketLinkAndAppWall() {
		ScanTab tab = Robolectric.buildActivity(ScanTab.class).setup().get();
		tab.findViewById(R.id.btn_featuredapps).performClick();
		Intent start = shadowOf(tab).getNextStartedActivity();
		assertEquals(FeaturedApps.class.getName(), start.getComponent().getClassName());
		FeaturedApps apps = Robolectric.buildActivity(FeaturedApps.class, start).setup().get();

		ListView list = (ListView) apps.findViewById(android.R.id.list);
		// The list holds exactly one entry.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// The window wraps its content: the Get button has its own height and the dialog its width.
		assertTrue(dialog.findViewById(R.id.MarketButton).getHeight() > 0);
		dialog.findViewById(R.id.MarketButton).performClick();
		// The Get button opens the affiliate link for this offer.
		assertTrue(shadowOf(apps).getNextStartedActivity().getDataString().startsWith("http://partner.example/aff_c?offer_id=4"));

		// The wait screen starts hidden and appears only when the wall starts loading.
		assertEquals(View.GONE, apps.waitScreen.getVisibility());
		apps.findViewById(R.id.moreapps).performClick();
		assertEquals(View.GONE, apps.moreAppsPanel.getVisibility());
		assertEquals(View.VISIBLE, apps.waitScreen.getVisibility());
		assertTrue(shadowOf(apps.webView).getLastLoadedUrl().startsWith("http://ad.leadboltads.net/show_app_wall"));
		// The host's part: the web view reports its progress and the page's link taps.
		shadowOf(apps.webView).getWebChromeClient().onProgressChanged(apps.webView, 40);
		// A progress report of 40 already hides the wait screen.
		assertEquals(View.GONE, apps.waitScreen.getVisibility());
		// A market link tapped in the page is not loaded in the view; it is handed to the system
		// as ACTION_VIEW.
		shadowOf(apps.webView).getWebViewClient().shouldOverrideUrlLoading(apps.webView, "market://details?id=org.example.app");
		Intent market = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=org.example.app", market.getDataString());
	}
}
