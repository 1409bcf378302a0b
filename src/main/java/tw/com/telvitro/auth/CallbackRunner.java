/*
 * A single static slot: a later setCallback replaces the earlier callback, and both methods lock
 * on the class, so a read sees the last value set.
 */
package tw.com.telvitro.auth;

import tw.com.telvitro.facebook.LoginCallback;

/**
 * Holds the callback that the next sign-in reports to.
 */
public final class CallbackRunner {
	private static LoginCallback callback;

	private CallbackRunner() {
	}

	public static synchronized void setCallback(LoginCallback loginCallback) {
		callback = loginCallback;
	}

	static synchronized LoginCallback getCallback() {
		return callback;
	}
}
