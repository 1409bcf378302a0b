package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

/**
 * Result holding an address book entry: name, two text fields and an address.
 */
public final class AddressBookResult extends ParsedResult
{			
	/**
	 * the name, a mapping code 
	 */
	private final int nameLabel = R.string.msg_Item_Name;
	/**
	 * the phone, a mapping code 
	 */
	private final int phoneLabel = R.string.msg_Item_Phone;
	/**
	 * the address; a mapping code 
	 */
	private final int addressLabel = R.string.msg_Item_Address;	
	/**
	 * the email; a mapping code 
	 */
	private final int emailLabel = R.string.msg_Item_Email;
	
	private PersonName name; // the name field
	private PostalAddress address; // the address field
	private String phone;
	private String email;

		
	
	protected AddressBookResult(PersonName name, String phone, String email, PostalAddress address) {
		super(ResultType.ADDRESSBOOK);
		
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.email=email;
	}
	
	public final PersonName getName() {
		return name;
	}

	@Override
	public final String formatText()
	{
		// Each non-blank field gives an entry ended by "##########". Phone and email are written
		// untrimmed.
		String text = "";
		
		if (this.name != null && !this.name.getFullName().trim().equals("")) {
			text += nameLabel + "; " + this.name.getFullName() + "##########";
		}
		if (this.phone != null && !this.phone.trim().equals("")) {
			text += phoneLabel + "; " + this.phone  + "##########";
		}
		if (this.email != null && !this.email.trim().equals("")) {
			text += emailLabel + "; " + this.email  + "##########";
		}
		if (this.address != null && !this.address.formatAddress(0).trim().equals("")) {
			text += addressLabel + "; " + this.address.formatAddress(0) + "##########";
		}		
		return text;
	}	

	@Override
	public final int getTitleResId()
	{
		return R.string.msg_Title_AddressBook;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getEmail() {
		return email;
	}

	
	public final PostalAddress getAddress() {
		return address;
	}
	
}
