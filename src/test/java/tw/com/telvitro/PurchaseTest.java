/*
 * Drives the purchase screen the way a user reaches it, through the scan tab's options menu, and
 * checks two states. With nothing stored, the screen shows the three product texts, disables the
 * first buy button and raises the cannot-connect dialog, whose negative button opens the billing
 * help page. With an order number stored in the app's properties file, a successful setup answer
 * from the billing callback shows that product as paid. Opening always raises the cannot-connect
 * dialog first, so each test presses it or dismisses it before it looks for the next one.
 */
package tw.com.telvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Builds the scan tab, taps its purchase menu item and then builds the activity from the
	 * intent the tab started, so the purchase screen receives the same intent its caller sends.
	 */
	private static Purchase open() {
		ScanTab tab = Robolectric.buildActivity(ScanTab.class).setup().get();
		shadowOf(tab).clickMenuItem(R.id.options_purchase);
		return Robolectric.buildActivity(Purchase.class, shadowOf(tab).getNextStartedActivity()).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void unpaidTheScreenCannotConnectAndLinksToHelp() {
		Purchase purchase = open();
		assertEquals(purchase.getString(R.string.prod_removead_desc), text(purchase.getWindow().getDecorView(), R.id.txtdesc_1));
		assertEquals(purchase.getString(R.string.prod_removead_support_desc), text(purchase.getWindow().getDecorView(), R.id.txtdesc_2));
		assertEquals(purchase.getString(R.string.prod_support_desc), text(purchase.getWindow().getDecorView(), R.id.txtdesc_3));
		assertFalse(purchase.findViewById(R.id.btnbuy_1).isEnabled());
		// The dialog is already showing right after setup, with no tap, so opening the screen is
		// enough to raise it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(purchase.getString(R.string.cannot_connect_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click only posts the work; idling the main looper runs it, and that is when the
		// browser intent gets started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://help.vendor.example/en_us/billing.html", shadowOf(purchase).getNextStartedActivity().getDataString());
	}

	/** The billing service's setup answer, as a real one would post it, shows the products. */
	@Test
	public void ownedProductShowsItsOrderAndABuyIsNotSupported() {
		// The order number must be stored before the screen opens, because that is what marks the
		// first product as owned. Using commit writes it at once, so the new activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("telvitro-properity", 0).edit()
				.putString("telvitro.p001", "order-7").commit();
		Purchase purchase = open();
		// Dismissing the cannot-connect dialog lets the later latest-dialog lookup find the dialog
		// raised by the buy tap, not this one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The callback is read from the screen's private field and called directly with a
		// successful setup. This is how the screen learns that billing works.
		PurchaseBillingCallback billing = ReflectionHelpers.getField(purchase, "purchaseObserver");
		billing.onSetupResult(true);
		assertEquals(View.VISIBLE, purchase.findViewById(R.id.btnpaid_1).getVisibility());
		assertEquals(View.GONE, purchase.findViewById(R.id.btnbuy_1).getVisibility());
		assertEquals(String.format(purchase.getString(R.string.orderno), "order-7"), text(purchase.getWindow().getDecorView(), R.id.txtdesc_1));
		// Once the first product is owned, the combined product row is hidden, while the third
		// product stays enabled for buying.
		assertEquals(View.GONE, purchase.findViewById(R.id.removead_support).getVisibility());
		assertTrue(purchase.findViewById(R.id.btnbuy_3).isEnabled());

		// With billing set up, tapping buy on the third product raises the not-supported dialog
		// instead of starting a purchase; the idle lets that dialog appear.
		purchase.findViewById(R.id.btnbuy_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(purchase.getString(R.string.billing_not_supported_title), shadowOf(dialog).getTitle().toString());
	}
}
