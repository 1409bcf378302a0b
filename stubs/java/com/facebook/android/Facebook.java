// Stand-in for the Facebook SDK's session (com.facebook.android.Facebook): called members only. No
// sign-in service can be had, so the session is never valid and holds no token.
package com.facebook.android;

import android.content.Intent;

public class Facebook {
	/** Whether the session is valid: never. */
	public boolean isSessionValid() {
		// Fixed; the SDK checks the token and its expiry.
		return false;
	}

	/** The access token: none. */
	public String getAccessToken() {
		return "";
	}

	/** Takes an activity result meant for the sign-in screen; there is none. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
