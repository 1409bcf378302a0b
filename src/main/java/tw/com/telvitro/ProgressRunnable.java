/*
 * Shows the task tab's login progress dialog, then attaches CancelDialogListener and makes the
 * dialog cancellable.
 */
package tw.com.telvitro;

final class ProgressRunnable implements Runnable{
	
	final ProfileRequestTask host;
	
	ProgressRunnable(ProfileRequestTask task) {
		host = task;
	}
  
	@Override
	public final void run() {
		host.tab.loginProgress.show();
		host.tab.loginProgress.setOnCancelListener(new CancelDialogListener(this));
		host.tab.loginProgress.setCancelable(true);
	}
}
