package tw.com.telvitro;

import tw.com.telvitro.ui.ActionLongClickListener;
import tw.com.telvitro.ui.ItemHolder;

final class OwnerViewTask extends ActionLongClickListener {
	private VipListAdapter owner;

	OwnerViewTask(final VipListAdapter listAdapter, final ItemHolder wrapper) {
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
