/*
 * Keeps two static billing callback slots, current and main. Every setter and clearer is
 * synchronized on the class, and registering again replaces the earlier callback.
 */
package tw.com.telvitro.notify;

import tw.com.telvitro.billing.BillingCallback;

/**
 * Holds the callbacks that billing results go to: one for the screen in front and one for the
 * main screen. With the billing stand-in no result ever arrives, so nothing is called back.
 */
public final class BillingNotifier {
	private static BillingCallback current;
	private static BillingCallback main;

	/**
	 * Never instantiated; all state is static.
	 */
	private BillingNotifier() {
	}

	public static synchronized void register(BillingCallback callback) {
		current = callback;
	}

	public static synchronized void unregister() {
		current = null;
	}

	public static synchronized void registerMain(BillingCallback callback) {
		main = callback;
	}

	public static synchronized void unregisterMain() {
		main = null;
	}
}
