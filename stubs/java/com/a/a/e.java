// Stand-in for the sign-in SDK's error (com.a.a.e): called members only.
package com.a.a;

public class e extends Exception {
	public e(String message) {
		super(message);
	}

	/** An error reply with its type and code; only the message is kept. */
	public e(String message, String type, int code) {
		super(message);
	}
}
