/*
 * Holds the title, description, icon and action-icon views of one featured-app row, as created by
 * FeaturedAppsAdapter and filled in when it binds the row.
 */
package tw.com.telvitro;

import android.widget.ImageView;
import android.widget.TextView;

import tw.com.telvitro.ui.ItemHolder;

final class FeaturedAppViewHolder extends ItemHolder {
	TextView titleText;
	TextView descText;
	ImageView iconImage;
	ImageView actionIcon;
	public FeaturedAppViewHolder(TextView titleText, TextView descText, ImageView iconImage, ImageView actionIcon) {
		this.titleText = titleText;
		this.descText = descText;
		this.iconImage = iconImage;
		this.actionIcon = actionIcon;
	}
}
