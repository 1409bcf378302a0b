/*
 * Saves a parsed scan result as a contact when its save control is clicked. The result's title
 * resource id picks one of four result types and casts the result to that type. Its fields are
 * then mapped into the parallel arrays that addContact takes (names, phones, emails, notes,
 * addresses), followed by two strings that only the vCard branch fills, with org and title. Any
 * other title id does nothing.
 */
package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.result.AddressBookResult;
import tw.com.telvitro.result.ContactCardResult;
import tw.com.telvitro.result.MemoryResult;
import tw.com.telvitro.result.VCardResult;
import tw.com.quickmarklite.R;

final class ResultSaveClickListener implements View.OnClickListener
{
	private ContactShortcut source;
	
	ResultSaveClickListener(ContactShortcut source)
	{
		this.source = source;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		// The title id must match the result's real class, or the cast in the matching branch
		// throws ClassCastException.
		int type = source.parsedResult.getTitleResId();
		
		if (type == R.string.msg_Title_AddressBook)
		{
			AddressBookResult result = (AddressBookResult)source.parsedResult;
			// A missing name or address becomes an empty string before saving.
			String name = result.getName() != null ? result.getName().getFullName() : "";
			String address = result.getAddress() != null ? result.getAddress().formatAddress(1) : "";
			source.services.addContact(new String[] { name }, new String[] { result.getPhone() }, new String[] { result.getEmail() }, new String[] {}, new String[] { address }, "", "");
		}		
		else
		if (type == R.string.msg_Title_vCard)
		{
			VCardResult result = (VCardResult)source.parsedResult;
			String address = "";
			// The work address is used when present and non-empty after formatting. Otherwise the
			// general address is used, and if both are missing the empty string remains.
			if (result.getWorkAddress() != null)
				address = result.getWorkAddress().formatAddress(1);
			if (address.equals("") && result.getAddress() != null)
				address = result.getAddress().formatAddress(1);
			
			// Phones go in as a fixed three-entry array in home, mobile, work order.
			source.services.addContact(new String[] { result.getDisplayName() }, new String[] { result.getHomePhone(), result.getMobile(), result.getWorkPhone() }, result.getEmails(), new String[] { result.getNote() }, new String[] { address }, result.getOrg(), result.getTitle());
		}
		else
		if (type == R.string.msg_Title_meCard)
		{
			ContactCardResult result = (ContactCardResult)source.parsedResult;
			// Names and addresses are turned into strings element by element, keeping their order
			// and count.
			String[] names = new String[result.getNames().length];
			String[] addresses = new String[result.getAddresses().length];
			
			for (int i = 0; i < result.getNames().length; i++)
				names[i] = result.getNames()[i].getFullName();

			for (int i = 0; i < result.getAddresses().length; i++)
				addresses[i] = result.getAddresses()[i].formatAddress(1);
			
			source.services.addContact(names, result.getPhoneNumbers(), result.getEmails(), result.getNotes(), addresses, "", "");
		}
		else
		if (type == R.string.msg_Title_Memory)
		{
			MemoryResult result = (MemoryResult)source.parsedResult;
			// Names and phones are copied into new arrays of the same length and order.
			String[] names = new String[result.getNames().length];
			String[] phones = new String[result.getPhones().length];
			String address = result.getAddress();
			
			for (int i = 0; i < result.getNames().length; i++)
				names[i] = result.getNames()[i];

			for (int i = 0; i < result.getPhones().length; i++)
				phones[i] = result.getPhones()[i];
			
			source.services.addContact(names, phones, result.getEmails(), new String[] { result.getNote() }, new String[] { address }, "", "");
		}
	}
}
