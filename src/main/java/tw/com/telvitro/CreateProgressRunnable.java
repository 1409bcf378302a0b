/*
 * Shows an indeterminate wait dialog for the sign-up task and stores it in the task's dialog
 * field; cancelling the dialog cancels the task's client.
 */
package tw.com.telvitro;

import android.app.ProgressDialog;

import tw.com.quickmarklite.R;

final class CreateProgressRunnable implements Runnable {
	final SignUpTask owner;
	CreateProgressRunnable(SignUpTask owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.dialog = ProgressDialog.show(owner.activity, "", owner.activity.getText(R.string.wait_create).toString(), true);
		owner.dialog.setOnCancelListener(new ProgressCancelListener(this));
		owner.dialog.setCancelable(true);
	}
}
