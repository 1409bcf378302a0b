/*
 * Holds the check state of one history list row, together with a click listener built from this
 * item and the HistoryTab, which HistoryAdapter attaches to that row's checkbox.
 */
package tw.com.telvitro;

import android.view.View;
import android.widget.Checkable;

public final class CheckableHistoryItem implements Checkable {
	public final View.OnClickListener clickListener;
	boolean checked;

	private HistoryTab tab;

	public CheckableHistoryItem(final HistoryTab historyTab) {
		tab = historyTab;
		checked = false;
		clickListener = new PanelToggleClickListener(this, tab);
	}

	@Override
	public final boolean isChecked() {
		return checked;
	}

	@Override
	public final void setChecked(final boolean check) {
		checked = check;
	}

	@Override
	public final void toggle() {
		checked = !checked;
	}
}
