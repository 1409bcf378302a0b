package tw.com.telvitro;

import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;

import tw.com.telvitro.facebook.LoginCallback;
import tw.com.telvitro.facebook.RequestCallback;

/**
 * After login, shows progress on the UI thread, then passes "me", GET and a
 * FacebookResponseHandler to the client. Cancelling does nothing.
 */
final class FacebookLoginCallback implements LoginCallback {
	final ProfileTab tab;
	
	FacebookLoginCallback(ProfileTab tab) {
		this.tab = tab;
	}
	@Override
	public final void onLoginSuccess() {
		tab.runOnUiThread(new ShowProgressRunnable(this));
		AsyncFacebookRunner client = tab.facebookClient;
		RequestCallback callback = new FacebookResponseHandler(tab);
		client.request("me", new Bundle(), "GET", callback, null);
	}
	@Override
	public final void onLoginCancel() {
	}
}
