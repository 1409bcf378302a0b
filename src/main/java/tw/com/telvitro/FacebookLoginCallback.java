/*
 * After a successful login, shows the tab's progress dialog on the UI thread and requests the "me"
 * profile with GET, handing the reply to FacebookResponseHandler; cancelling does nothing.
 */
package tw.com.telvitro;

import android.os.Bundle;

import tw.com.telvitro.facebook.LoginCallback;

final class FacebookLoginCallback implements LoginCallback {
	final ProfileTab tab;
	
	FacebookLoginCallback(ProfileTab tab) {
		this.tab = tab;
	}
	@Override
	public final void onLoginSuccess() {
		tab.runOnUiThread(new ShowProgressRunnable(this));
		tab.facebookClient.request("me", new Bundle(), "GET", new FacebookResponseHandler(tab), null);
	}
	@Override
	public final void onLoginCancel() {
	}
}
