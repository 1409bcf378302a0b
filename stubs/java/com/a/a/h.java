// Stand-in for the sign-in SDK's session (com.a.a.h): called members only. No sign-in service can
// be had, so the session is never valid and holds no token.
package com.a.a;

import android.content.Intent;

public class h {
	/** Whether the session is valid: never. */
	public boolean a() {
		return false;
	}

	/** The access token: none. */
	public String b() {
		return "";
	}

	/** Takes an activity result meant for the sign-in screen; there is none. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
