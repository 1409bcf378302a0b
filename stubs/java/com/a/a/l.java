// Stand-in for the sign-in SDK's request client (com.a.a.l): called members only. No service can
// be reached, so every request is answered "false", the service's reply for a failed request.
package com.a.a;

import android.os.Bundle;

import tw.com.telvitro.facebook.RequestCallback;

public class l {
	public l(h session) {
	}

	/** Requests a path with the given parameters and method; the reply goes to the callback. */
	public void a(String path, Bundle parameters, String method, RequestCallback callback, Object state) {
		callback.onResponse("false");
	}
}
