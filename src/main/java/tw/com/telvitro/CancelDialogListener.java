/*
 * Cancelling the login progress dialog calls cancel on the api held by the task that owns the
 * dialog.
 */
package tw.com.telvitro;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	private ProgressRunnable owner;
	
	CancelDialogListener(ProgressRunnable context) {
		this.owner = context;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.host.api.cancel();
	}
	
}
