/*
 * Forwards a list move from a source position to a destination position into DataFormat's
 * ToggleListAdapter, then redraws the list. Any other adapter type ignores the move.
 */
package tw.com.telvitro.export;

import android.widget.ListAdapter;

final class ItemMoveAdapterBridge implements OnItemMoveListener {
    private DataFormat form;

    ItemMoveAdapterBridge(DataFormat f) {
        form = f;
    }

	@Override
	public final void move(int source, int destination) {
	    ListAdapter adapter = form.getListAdapter();
	    if (adapter instanceof ToggleListAdapter) {
			((ToggleListAdapter)adapter).move(source, destination);
            form.getListView().invalidateViews();
	    }
	}
}
