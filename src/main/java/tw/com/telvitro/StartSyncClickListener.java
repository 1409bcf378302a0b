/*
 * Dialog button handler that hands its ProfileTab to UiHelper.syncData. The application singleton
 * is read on every tap, so a tap while a sync intent is held is ignored.
 */
package tw.com.telvitro;

import android.content.DialogInterface;

import tw.com.telvitro.ui.UiHelper;

/**
 * Starts a data sync only when the application holds no sync intent.
 */
final class StartSyncClickListener implements DialogInterface.OnClickListener {
	private ProfileTab tab;
	StartSyncClickListener(ProfileTab tab) {
		this.tab = tab;
	}
	public final void onClick(DialogInterface dialog, int which) {
		if(TelviTroApplication.getInstance().getSyncIntent()==null) {
			UiHelper.syncData(tab);
		}
	}
}
