/*
 * Base class an activity's billing listener extends to hear about connection, setup, purchase and
 * restore outcomes. The activity and its handler are fixed at construction and are open to
 * subclasses.
 */
package tw.com.telvitro.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing service's results for one activity, on that activity's handler. It is
 * registered with BillingNotifier.
 */
public abstract class BillingCallback {
	protected final Activity activity;
	protected final Handler handler;

	public BillingCallback(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onConnected();

	public abstract void onPurchaseResult(String payload, PurchaseResult result);

	public abstract void onRestoreResult(PurchaseResult result);

	public abstract void onSetupResult(boolean supported);
}
