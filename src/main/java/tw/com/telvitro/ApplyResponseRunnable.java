package tw.com.telvitro;

/**
 * Runs on the UI thread after a usable profile response. Local data is cleared and the token login
 * starts only while the data is not yet synced.
 */
final class ApplyResponseRunnable implements Runnable {
	private FacebookResponseHandler owner;
	ApplyResponseRunnable(FacebookResponseHandler owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.tab.loginProgress.dismiss();
		if(!owner.tab.dataSynced) {
			owner.tab.clearLocalData();
			owner.tab.loginWithFacebookToken(true);
		}
	}
}
