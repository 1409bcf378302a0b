// Stand-in for the Facebook SDK's error (com.facebook.android.FacebookError): called members only.
package com.facebook.android;

public class FacebookError extends Exception {
	public FacebookError(String message) {
		super(message);
	}

	/** An error reply with its type and code; only the message is kept. */
	public FacebookError(String message, String type, int code) {
		super(message);
	}
}
