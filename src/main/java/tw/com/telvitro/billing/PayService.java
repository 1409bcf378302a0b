/*
 * Billing entry point that keeps a context between attach and detach. Every request method returns
 * false at once, and stop simply calls detach.
 */
package tw.com.telvitro.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the market billing service, which can't be had here: it answers unpaid. Billing
 * is reported as unsupported, no purchase or restore request is sent, no callback is ever posted
 * and no order is written.
 */
public class PayService {
	/**
	 * The bound market service's request call. It stays null, since nothing binds.
	 */
	public interface Api {
		Bundle call(Bundle request) throws RemoteException;
	}

	static Api api;

	/**
	 * ServiceTask.createBundle reads this field, so building a request before attach or after
	 * detach throws a NullPointerException.
	 */
	Context context;

	public void attach(Context context) {
		this.context = context;
	}

	public void detach() {
		context = null;
	}

	public boolean checkBillingSupported() {
		return false;
	}

	public boolean restoreTransactions() {
		return false;
	}

	public boolean requestPurchase(String productId, String payload) {
		return false;
	}

	public void stop() {
		detach();
	}
}
