// Stand-in for the analytics SDK (com.flurry.android.v): called members only. No analytics
// service is used, so sessions are neither started nor reported.
package com.flurry.android;

import android.content.Context;

public final class v {
	/** Starts a session for the given key. */
	public static void b(Context context, String apiKey) {
	}

	/** Ends the session. */
	public static void a(Context context) {
	}
}
