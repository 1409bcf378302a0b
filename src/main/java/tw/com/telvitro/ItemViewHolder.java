/*
 * Groups the text, icon, layout and checkbox views of one history row; the constructor sets only
 * the owning HistoryAdapter, and the views are assigned directly.
 */
package tw.com.telvitro;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ItemViewHolder {
	TextView titleText;
	TextView dateText;
	TextView statusText;
	TextView badgeText;
	TextView subtitleText;
	ImageView iconImage;
	RelativeLayout container;
	CheckBox checkBox;
	private HistoryAdapter owner;
	ItemViewHolder(HistoryAdapter owner) {
		this.owner = owner;
	}
}
