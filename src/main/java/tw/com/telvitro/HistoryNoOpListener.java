/*
 * Does nothing on a dialog click for the history tab; the tab reference is unused.
 */
package tw.com.telvitro;

import android.content.DialogInterface;

final class HistoryNoOpListener implements DialogInterface.OnClickListener {
	private HistoryTab tab;
	HistoryNoOpListener(HistoryTab tab) {
		this.tab = tab;
	}
	public final void onClick(DialogInterface dialog, int which) {
		;// do nothing
	}
}
