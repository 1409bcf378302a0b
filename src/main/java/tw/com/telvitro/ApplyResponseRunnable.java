package tw.com.telvitro;

/**
 * Runs on the UI thread after a usable profile response. The list is reloaded only while the data
 * is not yet synced.
 */
final class ApplyResponseRunnable implements Runnable {
	private FacebookResponseHandler owner;
	ApplyResponseRunnable(FacebookResponseHandler owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.tab.loginProgress.dismiss();
		if(!owner.tab.dataSynced) {
			owner.tab.restoreList();
			owner.tab.updateUserList();
		}
	}
}
