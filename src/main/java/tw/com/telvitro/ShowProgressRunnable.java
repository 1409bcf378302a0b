/*
 * Shows the profile tab's login progress dialog; posted to the UI thread on login success.
 */
package tw.com.telvitro;

final class ShowProgressRunnable implements Runnable {
	private FacebookLoginCallback owner;
	ShowProgressRunnable(FacebookLoginCallback owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.tab.loginProgress.show();
	}
}
