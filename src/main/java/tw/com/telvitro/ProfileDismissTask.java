/*
 * Closes the login progress dialog of the requesting task's tab, then passes that task's request
 * code and the result string to handleLoginResult.
 */
package tw.com.telvitro;

/**
 * Task for progress dialog dismiss.
 * 
 */
final class ProfileDismissTask implements Runnable {
	private String result;
	private ProfileRequestTask task;

	ProfileDismissTask(final ProfileRequestTask task,
			final String result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		task.tab.loginProgress.dismiss();
		task.tab.handleLoginResult(task.requestCode, result);
	}
}
