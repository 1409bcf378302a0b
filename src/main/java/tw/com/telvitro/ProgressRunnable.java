package tw.com.telvitro;

final class ProgressRunnable implements Runnable{
	
	final ProfileRequestTask host;
	
	ProgressRunnable(ProfileRequestTask task) {
		host = task;
	}
  
	@Override
	public final void run() {
		// The dialog is shown first. The cancel listener and cancelable flag are set right after,
		// from the same run.
		host.tab.progressDialog.show();
		host.tab.progressDialog.setOnCancelListener(new CancelDialogListener(this));
		host.tab.progressDialog.setCancelable(true);
	}
}
