/*
 * Turns a long click into a call to the subclass's onItemAction and always reports the click as
 * consumed.
 */
package tw.com.telvitro.ui;

import android.view.View;

public abstract class ActionLongClickListener implements View.OnLongClickListener {
	
	private ItemHolder info;
	
	public ActionLongClickListener(ItemHolder itemHolder) {
		this.info = itemHolder;
	}
	
	@Override
	public boolean onLongClick(View v) {
		onItemAction();
		return true;
	}
	
	public abstract void onItemAction();
}
