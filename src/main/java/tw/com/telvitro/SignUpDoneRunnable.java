/*
 * Dismisses the sign-up task's wait dialog, which must already exist, then passes the task's
 * action and result text to the activity's handler.
 */
package tw.com.telvitro;

final class SignUpDoneRunnable implements Runnable {
	private SignUpTask owner;
	private String text;
	SignUpDoneRunnable(SignUpTask owner, String text) {
		this.owner = owner;
		this.text = text;
	}
	public final void run() {
		owner.dialog.dismiss();
		owner.activity.handleSignUpResult(owner.action, text);
	}
}
