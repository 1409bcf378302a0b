package tw.com.telvitro;

import android.database.ContentObserver;
import android.os.Handler;

final class HistoryChangeObserver extends ContentObserver {
	private HistoryTab tab;

	/**
	 * Creates a content observer.
	 * 
	 * @param historyTab
	 *            The tab whose list is reloaded on change.
	 * 
	 * @param handler
	 *            The handler to run {@link #onChange} on, or null if none.
	 */
	public HistoryChangeObserver(final HistoryTab historyTab,
			final Handler handler) {
		super(handler);
		tab = historyTab;
	}

	@Override
	public final void onChange(final boolean selfChange) {
		// Checks are cleared before the reload because check states are kept by list position.
		// Null entries are skipped.
		int size = tab.adapter.checkStates.size();
		// Uncheck all checked items.
		for (int i = 0; i < size; i++) {
			CheckableHistoryItem item = (CheckableHistoryItem) tab.adapter.checkStates
					.get(i);
			if (item != null && item.isChecked()) {
				item.setChecked(false);
			}
		}
		
		tab.reloadList();
	}
}
