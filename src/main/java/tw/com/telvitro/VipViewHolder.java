/*
 * A holder of four row views, all set by the constructor. The fields are package-private, so code
 * in this package reads them directly, and as an ItemHolder the holder is what the row's click
 * listeners are built with.
 */
package tw.com.telvitro;

import android.widget.ImageView;
import android.widget.TextView;

import tw.com.telvitro.ui.ItemHolder;

/**
 * Caches the title, description, icon and action icon views of one VIP list row.
 */
final class VipViewHolder extends ItemHolder {
	TextView title;
	TextView description;
	ImageView icon;
	ImageView actionIcon;

	/**
	 * Constructor.
	 * 
	 * @param viewtitle
	 *            Title.
	 * @param viewdescription
	 *            Description.
	 * @param viewicon
	 *            Icon.
	 * @param viewactionIcon
	 *            Action icon.
	 */
	public VipViewHolder(final TextView viewtitle,
			final TextView viewdescription, final ImageView viewicon,
			final ImageView viewactionIcon) {
		title = viewtitle;
		description = viewdescription;
		icon = viewicon;
		actionIcon = viewactionIcon;
	}
}
