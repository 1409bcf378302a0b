/*
 * Handles the encode entry of the history quick-action menu by opening the Encoder activity for
 * one history item, then closing the menu.
 */
package tw.com.telvitro;

import android.os.Bundle;
import android.view.View;

import tw.com.telvitro.quickaction.QuickAction;
import tw.com.telvitro.ui.HistoryItem;
import tw.com.telvitro.ui.UiHelper;

final class EncodeHistoryClickListener implements View.OnClickListener {

	private HistoryAdapter adapter;
	private HistoryItem item;
	private QuickAction menu;

	EncodeHistoryClickListener(final HistoryAdapter listAdapter,
			final HistoryItem historyItem, final QuickAction menuHandler) {
		adapter = listAdapter;
		item = historyItem;
		menu = menuHandler;
	}

	@Override
	public final void onClick(final View v) {
		Bundle bundle = new Bundle();
		// The content is newline-normalized and passed as both the data and the title.
		bundle.putString("ENCODER_DATA", UiHelper.normalizeNewlines(item
				.getContent()));
		bundle.putInt("ENCODER_CODETYPE", 1);
		bundle.putString("ENCODER_TITLE",
				UiHelper.normalizeNewlines(item.getContent()));
		bundle.putBoolean("FROM_HISTORY", true);
		// The adapter's HistoryTab serves as the context that starts the activity.
		UiHelper.startActivityWithExtras(adapter.historyTab,
				Encoder.class.getName(), bundle);
		menu.dismiss();
	}
}
