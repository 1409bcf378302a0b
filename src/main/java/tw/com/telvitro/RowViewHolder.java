/*
 * Holds the name, type, date, icon and status views of one share row for a ShareSectionAdapter.
 */
package tw.com.telvitro;

import android.widget.ImageView;
import android.widget.TextView;

final class RowViewHolder {
	TextView nameText;
	TextView typeText;
	TextView dateText;
	ImageView iconImage;
	ImageView statusImage;
	private ShareSectionAdapter owner;
	RowViewHolder(ShareSectionAdapter owner) {
		this.owner = owner;
	}
}
