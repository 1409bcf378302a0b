/*
 * Click handler for a VIP list row, built from the row's ItemHolder and its VipListAdapter. The
 * holder goes to the ActionClickListener base, and the adapter is kept in owner.
 */
package tw.com.telvitro;

import tw.com.telvitro.ui.ActionClickListener;
import tw.com.telvitro.ui.ItemHolder;

final class VipItemClickListener extends ActionClickListener {
	private VipListAdapter owner;

	VipItemClickListener(final VipListAdapter listAdapter, final ItemHolder wrapper) {
		super(wrapper);
		owner = listAdapter;
	}

	/**
	 * The body is empty, so clicking the item does nothing.
	 */
	@Override
	public final void performAction() {
	}
}
