/*
 * Keeps the name and detail text views of one list row together with the adapter that built the
 * holder.
 */
package tw.com.telvitro.create;

import android.widget.TextView;

final class ContactRowHolder {

	TextView nameText;
	TextView detailText;
	private ContactsSectionAdapter adapter;

	ContactRowHolder(ContactsSectionAdapter parentAdapter) {
		adapter = parentAdapter;
	}
}
