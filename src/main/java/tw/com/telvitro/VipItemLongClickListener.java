/*
 * Long-click handler for a VIP list row, built from the row's ItemHolder and its VipListAdapter.
 * The holder goes to the ActionLongClickListener base, and the adapter is kept in owner.
 */
package tw.com.telvitro;

import tw.com.telvitro.ui.ActionLongClickListener;
import tw.com.telvitro.ui.ItemHolder;

final class VipItemLongClickListener extends ActionLongClickListener {
	private VipListAdapter owner;

	VipItemLongClickListener(final VipListAdapter listAdapter, final ItemHolder wrapper) {
		super(wrapper);
		owner = listAdapter;
	}

	/**
	 * The body is empty, so long-clicking the item does nothing.
	 */
	@Override
	public final void onItemAction() {
	}
}
