/*
 * Passes a removal at a list position to DataFormat's ToggleListAdapter and redraws the list
 * views. With any other adapter, nothing happens.
 */
package tw.com.telvitro.export;

import android.widget.ListAdapter;

final class ItemRemoveAdapterBridge implements ItemRemoveListener {
    private DataFormat form;

    ItemRemoveAdapterBridge(DataFormat f) {
        form = f;
    }

	@Override
	public final void removeItem(int position) {
	    ListAdapter adapter = form.getListAdapter();
        if (adapter instanceof ToggleListAdapter) {
            ((ToggleListAdapter)adapter).removeItem(position);
            form.getListView().invalidateViews();
        }
	}
}
