/*
 * Holds the icon, title and click listener for one row of a quick-action popup. QuickAction reads
 * them through getTitle, getIcon and getOnClickListener when it builds rows. A null title or icon
 * hides that part of the row.
 */
package tw.com.telvitro.quickaction;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ActionItem {
	private Drawable icon;
	private Bitmap bitmap;
	private String title;
	private boolean selected;
	private View.OnClickListener clickListener;

	public ActionItem() {
	}

	private ActionItem(Drawable icon) {
		this.icon = icon;
	}

	private void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	private void setSelected(boolean selected) {
		this.selected = selected;
	}

	private boolean isSelected() {
		return this.selected;
	}

	private Bitmap getBitmap() {
		return this.bitmap;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final Drawable getIcon() {
		return this.icon;
	}

	/**
	 * A null listener leaves the row without a click handler.
	 */
	public final View.OnClickListener getOnClickListener() {
		return this.clickListener;
	}
}
