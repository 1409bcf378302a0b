/*
 * Holds one list row's checked flag and a click listener bound to that row, so clicks on a row's
 * checkbox flip only that row's flag.
 */
package tw.com.telvitro.export;

import android.view.View;
import android.widget.Checkable;

public final class CheckableItem implements Checkable {
	public final View.OnClickListener clickListener;
	@SuppressWarnings("unused")
	private ToggleListAdapter adapter;
	boolean checked;
	
	public CheckableItem(ToggleListAdapter adapter, boolean defaultChecked) {
		this.adapter = adapter;
		this.checked = false;	
		this.checked = defaultChecked;
		// Each item builds its own listener that points back to itself.
		this.clickListener = new CheckToggleListener(this, adapter);
	}

	public final boolean isChecked() {
		return this.checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final void toggle() {
		this.checked = !checked;
	}
}
