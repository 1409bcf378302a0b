/*
 * Forwards a tap on a list row to the picker: the tapped position selects an item from the
 * picker's contactsAdapter, and handleContact then receives that item.
 */
package tw.com.telvitro.create;

import android.view.View;
import android.widget.AdapterView;

final class ContactsPickerItemListener implements AdapterView.OnItemClickListener {
	private ContactsPicker picker;

	ContactsPickerItemListener(ContactsPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		picker.handleContact(picker.contactsAdapter.getItem(position));
	}
}
