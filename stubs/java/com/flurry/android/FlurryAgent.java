// Stand-in for the analytics SDK (com.flurry.android.FlurryAgent): called members only. No analytics
// service is used, so sessions are neither started nor reported.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	/** Starts a session for the given key. */
	public static void onStartSession(Context context, String apiKey) {
	}

	/** Ends the session. */
	public static void onEndSession(Context context) {
	}
}
