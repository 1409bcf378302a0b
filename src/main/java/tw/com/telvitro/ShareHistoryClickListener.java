/*
 * Handles the share entry of the history quick-action menu by sending a history item's content as
 * plain text through the system chooser. A null content shows a toast instead, and the menu is
 * dismissed in both cases.
 */
package tw.com.telvitro;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import tw.com.telvitro.quickaction.QuickAction;
import tw.com.telvitro.ui.HistoryItem;
import tw.com.quickmarklite.R;

final class ShareHistoryClickListener implements View.OnClickListener {

	private HistoryAdapter adapter;
	private HistoryItem item;
	private QuickAction menu;

	ShareHistoryClickListener(final HistoryAdapter listAdapter,
			final HistoryItem historyItem, final QuickAction menuHandler) {
		adapter = listAdapter;
		item = historyItem;
		menu = menuHandler;
	}

	@Override
	public final void onClick(final View anchor) {
		if (item.getContent() != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					item.getContent());
			shareIntent.setType("text/plain");
			// This flag makes a task reset clear the chosen app's activity, so that activity is
			// not shown again when the task is brought back.
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			adapter.historyTab.startActivity(Intent.createChooser(shareIntent,
					null));
		} else {
			Toast.makeText(adapter.historyTab,
					R.string.resultview_nodata_select,
					Toast.LENGTH_SHORT).show();
		}
		menu.dismiss();
	}
}
