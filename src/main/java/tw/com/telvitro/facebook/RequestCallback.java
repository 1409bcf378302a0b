/*
 * A single hook that hands a request's reply text to a subclass.
 */
package tw.com.telvitro.facebook;

/**
 * Receives the raw reply text of a sign-in service request.
 */
public abstract class RequestCallback {
	public abstract void onResponse(String response);
}
