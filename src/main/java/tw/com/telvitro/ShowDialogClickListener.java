/*
 * On a dialog click, stops the sync service from the profile tab, then asks the tab to show its
 * dialog with id 0.
 */
package tw.com.telvitro;

import android.content.DialogInterface;

import tw.com.telvitro.ui.UiHelper;

final class ShowDialogClickListener implements DialogInterface.OnClickListener {
	private ProfileTab tab;
	ShowDialogClickListener(ProfileTab tab) {
		this.tab = tab;
	}
	public final void onClick(DialogInterface dialog, int which) {
		UiHelper.stopSyncService(tab);
		tab.showDialog(0);
	}
}
