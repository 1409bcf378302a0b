/*
 * Dialog button listener for the profile tab whose click does nothing; the stored tab is never
 * used.
 */
package tw.com.telvitro;

import android.content.DialogInterface;

final class NoOpProfileClickListener implements DialogInterface.OnClickListener {
	private ProfileTab tab;
	NoOpProfileClickListener(ProfileTab tab) {
		this.tab = tab;
	}
	public final void onClick(DialogInterface dialog, int which) {
		; // do nothing
	}
}
