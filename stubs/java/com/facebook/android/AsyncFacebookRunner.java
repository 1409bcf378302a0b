// Stand-in for the Facebook SDK's request client (com.facebook.android.AsyncFacebookRunner): called
// members only. No service can be reached, so every request is answered "false", the service's
// reply for a failed request.
package com.facebook.android;

import android.os.Bundle;

import tw.com.telvitro.facebook.RequestCallback;

public class AsyncFacebookRunner {
	public AsyncFacebookRunner(Facebook session) {
	}

	/** Requests a path with the given parameters and method; the reply goes to the callback. */
	public void request(String path, Bundle parameters, String method, RequestCallback callback, Object state) {
		// Replies on the caller's thread; the SDK's runner uses another thread.
		callback.onResponse("false");
	}
}
