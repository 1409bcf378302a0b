/*
 * Dialog button handler that passes the logout on to its ProfileTab by calling clearList. The
 * dialog and the button index are ignored, so any button wired to it logs out.
 */
package tw.com.telvitro;

import android.content.DialogInterface;

/**
 * Logout confirmation button: the profile tab drops the session, the stored account and the
 * synced data, and shows the login fields again.
 */
final class LogoutClickListener implements DialogInterface.OnClickListener {
	private ProfileTab tab;
	LogoutClickListener(ProfileTab tab) {
		this.tab = tab;
	}
	public final void onClick(DialogInterface dialog, int which) {
		tab.clearList();
	}
}
