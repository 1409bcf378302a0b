package tw.com.telvitro;

import android.content.DialogInterface;

/**
 * Dialog button that clears the profile tab's list.
 */
final class ReloadClickListener implements DialogInterface.OnClickListener {
	private ProfileTab tab;
	ReloadClickListener(ProfileTab tab) {
		this.tab = tab;
	}
	public final void onClick(DialogInterface dialog, int which) {
		tab.clearList();
	}
}
