/*
 * Two sign-in outcomes, success or cancel; no failure outcome is passed to the callback.
 */
package tw.com.telvitro.facebook;

/**
 * Told how a sign-in started by AccountSession.authorize ended.
 */
public interface LoginCallback {
	void onLoginSuccess();

	void onLoginCancel();
}
