package tw.com.telvitro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import tw.com.telvitro.billing.BillingCallback;
import tw.com.telvitro.billing.PurchaseResult;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Purchase billing service callback.
 * 
 */
final class PurchaseBillingCallback extends BillingCallback {
	private Purchase purchase;

	/**
	 * Creates a new instance of <code>PurchaseBillingCallback</code> class.
	 * 
	 * @param context
	 *            The <code>Activity</code>.
	 */
	public PurchaseBillingCallback(final Purchase activity,
			final Activity context, final Handler handler) {
		super(context, handler);
		purchase = activity;
	}

	@Override
	public final void onConnected() {
		// Items are refreshed on every connection, not only after setup.
		purchase.refreshItems();
	}

	@Override
	public final void onPurchaseResult(final String sku, final PurchaseResult result) {
		// Each known SKU gets its own success toast and unknown SKUs show none. A user cancel
		// shows nothing, and any other failure shows the failure toast.
		if (result == PurchaseResult.RESULT_OK) {
			if (sku.equals("Remove")) {
				// Show purchase result success message.
				Toast.makeText(purchase, R.string.prod_removead_success,
						Toast.LENGTH_SHORT).show();
			} else if (sku.equals("RemoveSupport")) {
				// Show purchase result success message.
				Toast.makeText(purchase, R.string.prod_removead_support_success,
						Toast.LENGTH_SHORT).show();
			} else if (sku.equals("Support")) {
				// Show purchase result success message.
				Toast.makeText(purchase, R.string.prod_support_success,
						Toast.LENGTH_SHORT).show();
			}

			// Below FROYO, the pay service is stopped after a successful "Remove" or
			// "RemoveSupport" purchase.
			if (!(purchase.sdkVersion >= Build.VERSION_CODES.FROYO)
					&& (sku.equals("Remove") || sku
							.equals("RemoveSupport"))) {
				purchase.payService.stop();
			}
		} else if (result != PurchaseResult.RESULT_USER_CANCELED) {
			// show purchase failed message
			Toast.makeText(purchase, R.string.purchase_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public final void onRestoreResult(final PurchaseResult purchaseresult) {
		// Only a successful restore sets settings_firstinstall and stores the restore timestamp.
		// These go in the preferences file named after TelviTro, which TelviTroBillingCallback
		// writes too.
		if (purchaseresult == PurchaseResult.RESULT_OK) {
			SharedPreferences prefs = purchase.getSharedPreferences(
					TelviTro.class.getName(),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("settings_firstinstall", true);
			// Store the date of last restore.
			editor.putString("LastRestoreDate", UiHelper.getTimestamp());
			// commit() writes synchronously on the calling thread.
			editor.commit();
		}
	}

	@Override
	public final void onSetupResult(final boolean result) {
		// Views are built before items are refreshed. If setup fails, dialog 2 is shown instead.
		if (result) {
			purchase.initViews();
			// Refresh items after connection setup.
			purchase.refreshItems();
		} else {
			purchase.showDialog(2);
		}
	}
}
