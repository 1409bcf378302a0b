/*
 * Value object set only by its constructor and read through getters, with no setters, so a changed
 * contact needs a new entry. Take care with the argument order: the constructor takes name before
 * lookupKey, while the getters come in the order id, lookup key, name.
 */
package tw.com.telvitro.create;

/**
 * One contact row of the pickers: its id and lookup key, the display name, and the one phone,
 * e-mail or postal address the picker mode asked for (the others are "").
 */
public final class ContactEntry {

	private long contactId;
	private String name;
	private String lookupKey;
	private String phone;
	private String email;
	private String address;

	public ContactEntry(long contactId, String name, String lookupKey, String phone, String email, String address) {
		this.contactId = contactId;
		this.name = name;
		this.lookupKey = lookupKey;
		this.phone = phone;
		this.email = email;
		this.address = address;
	}

	public long getContactId() {
		return contactId;
	}

	public String getLookupKey() {
		return lookupKey;
	}

	public String getDisplayName() {
		return name;
	}

	public String getPhoneNumber() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}
}
