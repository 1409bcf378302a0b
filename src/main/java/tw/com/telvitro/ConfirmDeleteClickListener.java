/*
 * Click handler for one history item's entry in a quick-action menu. It joins the HistoryAdapter,
 * the HistoryItem and the QuickAction it was opened from, and works through the adapter's
 * historyTab by setting that tab's selectedId from the item's id.
 */
package tw.com.telvitro;

import android.view.View;

import tw.com.telvitro.quickaction.QuickAction;
import tw.com.telvitro.ui.HistoryItem;

final class ConfirmDeleteClickListener implements View.OnClickListener {

	private HistoryAdapter adapter;
	private HistoryItem item;
	private QuickAction menu;

	ConfirmDeleteClickListener(final HistoryAdapter listAdapter,
			final HistoryItem historyItem, final QuickAction menuHandler) {
		adapter = listAdapter;
		item = historyItem;
		menu = menuHandler;
	}

	@Override
	public final void onClick(final View v) {
		// The selection is stored before dialog 0 is shown, and the quick menu is closed last.
		adapter.historyTab.selectedId = item.getId();
		adapter.historyTab.showDialog(0);
		menu.dismiss();
	}
}
