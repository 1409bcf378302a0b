package tw.com.telvitro;

/**
 * Task for progress dialog dismiss.
 * 
 */
final class ProfileDismissTask implements Runnable {
	private String key;
	private ProfileRequestTask holder;

	ProfileDismissTask(final ProfileRequestTask wrapper,
			final String profileurl) {
		holder = wrapper;
		key = profileurl;
	}

	@Override
	public final void run() {
		// The progress dialog is dismissed before the login result is handed to the tab.
		holder.tab.loginProgress.dismiss();
		holder.tab.handleLoginResult(holder.requestCode, key);
	}
}
