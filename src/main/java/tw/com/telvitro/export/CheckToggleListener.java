/*
 * Click listener that flips the checked state of one CheckableItem; the adapter it also receives
 * is only stored.
 */
package tw.com.telvitro.export;

import android.view.View;

final class CheckToggleListener implements View.OnClickListener {
	private CheckableItem item;
	@SuppressWarnings("unused")
	private ToggleListAdapter adapter;
	
	CheckToggleListener(CheckableItem item, ToggleListAdapter adapter) {
		this.item = item;
		this.adapter = adapter;
	}
	
	public final void onClick(View view) {
		item.toggle();
	}
}
