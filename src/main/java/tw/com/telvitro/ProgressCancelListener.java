/*
 * When the sign-up wait dialog is cancelled, cancels the client of the sign-up task, reached
 * through its CreateProgressRunnable.
 */
package tw.com.telvitro;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private CreateProgressRunnable owner;
	ProgressCancelListener(CreateProgressRunnable owner) {
		this.owner = owner;
	}
	public final void onCancel(DialogInterface dialog) {
		owner.owner.client.cancel();
	}
}
