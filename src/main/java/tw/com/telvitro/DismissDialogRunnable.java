/*
 * Dismisses the login progress dialog of the handler's profile tab when run.
 */
package tw.com.telvitro;

final class DismissDialogRunnable implements Runnable {
	private FacebookResponseHandler owner;
	DismissDialogRunnable(FacebookResponseHandler owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.tab.loginProgress.dismiss();
	}
}
