/*
 * Wraps a Facebook session object and answers sign-in requests through the callback held by
 * CallbackRunner. The constructor arguments are accepted and then dropped, and reset swaps in a
 * fresh session object.
 */
package tw.com.telvitro.auth;

import android.app.Activity;
import android.content.Context;

import com.facebook.android.Facebook;

import tw.com.telvitro.facebook.LoginCallback;

/**
 * Stand-in for the sign-in service session, which can't be had here: the session is never valid,
 * and authorize reports the sign-in as cancelled.
 */
public final class AccountSession {
	private Facebook session = new Facebook();

	public AccountSession(String appId, Activity activity, Context context, LoginConfig config) {
	}

	public Facebook getSession() {
		return session;
	}

	public void reset() {
		session = new Facebook();
	}

	public void authorize() {
		// A null callback means none was registered, so the request is dropped without any report.
		LoginCallback callback = CallbackRunner.getCallback();
		if (callback != null) {
			callback.onLoginCancel();
		}
	}
}
