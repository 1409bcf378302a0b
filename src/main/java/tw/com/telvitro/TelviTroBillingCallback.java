/*
 * Billing callback for the TelviTro activity that ignores connection and purchase events. A
 * successful setup triggers restorePurchasesIfDue. A successful restore sets settings_firstinstall
 * and records the restore timestamp in the private preferences file named after the TelviTro
 * class, the same file and keys that PurchaseBillingCallback writes.
 */
package tw.com.telvitro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import tw.com.telvitro.billing.BillingCallback;
import tw.com.telvitro.billing.PurchaseResult;
import tw.com.telvitro.ui.UiHelper;

/**
 * Purchase billing service callback.
 * 
 */
final class TelviTroBillingCallback extends BillingCallback {
	private TelviTro purchase;

	/**
	 * Creates a new instance of <code>TelviTroBillingCallback</code> class.
	 * 
	 * @param context
	 *            The <code>Activity</code>.
	 */
	public TelviTroBillingCallback(final TelviTro activity,
			final Activity context, final Handler handler) {
		super(context, handler);
		purchase = activity;
	}

	@Override
	public final void onConnected() {
		// Do nothing
	}

	@Override
	public final void onPurchaseResult(final String sku, final PurchaseResult result) {
		// Do nothing
	}

	@Override
	public final void onRestoreResult(final PurchaseResult purchaseresult) {
		// Any result other than RESULT_OK leaves the preferences untouched.
		if (purchaseresult == PurchaseResult.RESULT_OK) {
			SharedPreferences prefs = purchase.getSharedPreferences(
					TelviTro.class.getName(),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("settings_firstinstall", true);
			// Store the date of last restore.
			editor.putString("LastRestoreDate", UiHelper.getTimestamp());
			editor.commit();
		}
	}

	@Override
	public final void onSetupResult(final boolean result) {
		// A failed setup does nothing.
		if (result) {
			purchase.restorePurchasesIfDue();
		}
	}
}
