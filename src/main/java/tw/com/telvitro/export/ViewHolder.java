package tw.com.telvitro.export;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Class for holding views for the list item.
 *
 *
 */
final class ViewHolder {
	/**
	 * List item's label
	 */
    TextView label;
    /**
     * List item's check box
     */
    CheckBox checkBox;
}
