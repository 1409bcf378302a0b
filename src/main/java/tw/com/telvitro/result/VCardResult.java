package tw.com.telvitro.result;

import java.util.Calendar;

import tw.com.quickmarklite.R;

/**
 * Result holding the fields of a vCard.
 */
public final class VCardResult extends ParsedResult {
			
	private String org;
	private String title;
	private String memo;
	private Calendar birthday;
	private PostalAddress workAddress;
	private PostalAddress address;
	private String fax;
	private String website;
	private String longitude;
	private String latitude;
	private String email;
	private String note;
	private String nickname;
	private String department;
	private String role;
	private String[] phones;	
	private PersonName name;	
	private String phone;
	private String company;
		

	/**
	 * Parameters land in differently named fields: company goes to org, company2 to company, memo
	 * to note and memo2 to memo.
	 */
	protected VCardResult(String firstName, String lastName,
			String title, String company, String homePhone, String faxPhone,
			String emailAddress, String webSite, PostalAddress homeAddress, 
			PostalAddress workAddress, String memo, String nickname,
			String department, String role, String[] phones, String company2,
			String memo2,
			Calendar birthday, String longitude, String latitude) {		
		super(ResultType.VCARD);		
		this.name = new PersonName(firstName, lastName);
		this.title = title;
		this.org = company;
		this.phone = homePhone;
		this.fax = faxPhone;
		this.email = emailAddress;
		this.website = webSite;
		this.address = homeAddress;
		this.workAddress = workAddress;		
		this.note = memo;
		this.nickname = nickname;
		this.department = department;
		this.role = role;
		this.phones = phones;
		this.company = company2;
		this.memo = memo2;
		this.birthday = birthday;		
		this.longitude = longitude;
		this.latitude = latitude;
	}

	private final String getFax() {
		return fax;
	}

	private final String getEmail() {
		return email;
	}

	private final String getWebsite() {
		return website;
	}

	private final String getNickname() {
		return nickname;
	}

	private final String getRole() {
		return role;
	}

	private final String getCompany() {
		return company;
	}

	private final Calendar getBirthday() {
		return birthday;
	}

	public final String getDisplayName() {
		// Trimming removes the space when one part is empty.
		return (this.name.getGivenName() + " " + this.name.getFamilyName()).trim();
	}

	@Override
	public final int getTitleResId()
	{				
		// The location title needs both coordinates to be non-null and non-empty.
		boolean lng = this.longitude != null && !this.longitude.equals("");
		boolean lat = this.latitude != null && !this.latitude.equals("");
		
		return lat && lng ? R.string.msg_Title_Location : R.string.msg_Title_vCard;
	}

	/**
	 * Builds the display text: each non-empty field as
	 * "<string resource id>; <value>" followed by a separator.
	 */
	@Override
	public final String formatText()
	{		
		// The name entry is always written, while other text fields are written only when
		// non-blank after trimming. Every entry, the last included, ends with "##########".
		String text = R.string.msg_Item_Name + "; " + this.name.getFullName() + "##########";		
		if (this.title != null && !this.title.trim().equals("")) text += R.string.msg_Item_Mobile + "; " + this.title.trim() + "##########";
		if (this.org != null && !this.org.trim().equals("")) text += R.string.msg_Item_Phone + "; " + this.org.trim() + "##########";
		if (this.phone != null && !this.phone.trim().equals("")) text += R.string.msg_Item_compPhone + "; " + this.phone.trim() + "##########";
		if (this.fax != null && !this.fax.trim().equals("")) text += R.string.msg_Item_compFax + "; " + this.fax.trim() + "##########";
		if (this.email != null && !this.email.trim().equals("")) text += R.string.msg_Item_Fax + "; " + this.email.trim() + "##########";
		if (this.website != null && !this.website.trim().equals("")) text += R.string.msg_Item_Phone + "; " + this.website.trim() + "##########";
		// Addresses are tested trimmed but written untrimmed.
		if (this.address != null && !this.address.formatAddress(0).trim().equals("")) text += R.string.msg_Item_Address + "; " + this.address.formatAddress(0) + "##########";
		if (this.workAddress != null && !this.workAddress.formatAddress(0).trim().equals("")) text += R.string.msg_Item_compAddress + "; " + this.workAddress.formatAddress(0) + "##########";
		if (this.note != null && !this.note.trim().equals("")) text += R.string.msg_Item_Org + "; " + this.note.trim() + "##########";
		if (this.nickname != null && !this.nickname.trim().equals("")) text += R.string.msg_Item_Department + "; " + this.nickname.trim() + "##########";
		if (this.department != null && !this.department.trim().equals("")) text += R.string.msg_Item_Title + "; " + this.department.trim() + "##########";
		if (this.role != null && !this.role.trim().equals("")) text += R.string.msg_Item_WebSite + "; " + this.role.trim() + "##########";
		// Phone entries are written without trimming or an emptiness check.
		if (this.phones != null && this.phones.length > 0) {
			for (int i = 0 ; i < this.phones.length ; i++) {
				text += R.string.msg_Item_Email + "; " + this.phones[i] + "##########";
			}
		}
		if (this.company != null && !this.company.trim().equals("")) text += R.string.msg_Item_Im + "; " + this.company.trim() + "##########";
		if (this.memo != null && !this.memo.trim().equals("")) text += R.string.msg_Item_Remark + "; " + this.memo.trim() + "##########";
		// Calendar months start at zero, hence the +1. The date is written as month/day/year
		// without padding, e.g. "3/15/1980".
		if (this.birthday != null) text += R.string.msg_Item_Birthday + "; " + (this.birthday.get(Calendar.MONTH) + 1) + "/" + this.birthday.get(Calendar.DAY_OF_MONTH) + "/" + this.birthday.get(Calendar.YEAR) + "##########";
		// Only null is checked here, so empty coordinates still write ",". Latitude comes first.
		if (this.longitude != null && this.latitude != null) {
			text += R.string.msg_Item_geo + "; " + this.latitude.trim() + "," + this.longitude.trim() + "##########";
		}
		
		return text;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * @return the org
	 */
	public final String getOrg() {
		return org;
	}

	/**
	 * @return the phone
	 */
	public final String getPhone() {
		return phone;
	}

	/**
	 * @return the address
	 */
	public final PostalAddress getAddress() {
		return address;
	}

	/**
	 * @return the workAddress
	 */
	public final PostalAddress getWorkAddress() {
		return workAddress;
	}
	
	public final String getNote() {
		return note;
	}
	
	public final String getDepartment() {
		return department;
	}
	
	public final String[] getPhones() {
		return phones;
	}

	public final String getMemo() {		
		return this.memo;
	}

	public final String getLongitude() {
		return this.longitude;
	}
	public final String getLatitude() {
		return this.latitude;
	}
	
	
}
