/*
 * Holds the fields read from a vCard and turns them into labelled display text and a title
 * resource. The constructor wraps first and last name in one PersonName and stores the home
 * address in the address field. formatText then writes each filled field in a fixed order as a
 * numeric resource id, "; ", the value and a ten-hash separator. getTitleResId picks the location
 * title when both coordinates are non-empty.
 */
package tw.com.telvitro.result;

import java.util.Calendar;

import tw.com.quickmarklite.R;

/**
 * Result holding the fields of a vCard.
 */
public final class VCardResult extends ParsedResult {
			
	private String homePhone;
	private String mobile;
	private String note;
	private Calendar birthday;
	private PostalAddress workAddress;
	/**
	 * The home address: the constructor's homeAddress parameter lands here, and getAddress returns
	 * it.
	 */
	private PostalAddress address;
	private String workFax;
	private String isdn;
	private String longitude;
	private String latitude;
	private String homeFax;
	private String org;
	private String department;
	private String title;
	private String website;
	private String[] emails;	
	private PersonName name;	
	private String workPhone;
	private String im;
		

	/**
	 * Takes the fields in the order VCardParser passes them, each into the field of the same
	 * name.
	 */
	protected VCardResult(String firstName, String lastName,
			String mobile, String homePhone, String workPhone, String workFax,
			String homeFax, String isdn, PostalAddress homeAddress, 
			PostalAddress workAddress, String org, String department,
			String title, String website, String[] emails, String im,
			String note,
			Calendar birthday, String longitude, String latitude) {		
		super(ResultType.VCARD);		
		// A PersonName is always built, even from null parts, so formatText and getDisplayName can
		// use name without a null check.
		this.name = new PersonName(firstName, lastName);
		this.mobile = mobile;
		this.homePhone = homePhone;
		this.workPhone = workPhone;
		this.workFax = workFax;
		this.homeFax = homeFax;
		this.isdn = isdn;
		this.address = homeAddress;
		this.workAddress = workAddress;		
		this.org = org;
		this.department = department;
		this.title = title;
		this.website = website;
		this.emails = emails;
		this.im = im;
		this.note = note;
		this.birthday = birthday;		
		this.longitude = longitude;
		this.latitude = latitude;
	}

	private final String getWorkFax() {
		return workFax;
	}

	private final String getHomeFax() {
		return homeFax;
	}

	private final String getIsdn() {
		return isdn;
	}

	private final String getDepartment() {
		return department;
	}

	private final String getWebsite() {
		return website;
	}

	private final String getIm() {
		return im;
	}

	private final Calendar getBirthday() {
		return birthday;
	}

	public final String getDisplayName() {
		// Given name, a space, then family name; trim removes the space when one part is empty, so
		// "Ann" with "" gives "Ann".
		return (this.name.getGivenName() + " " + this.name.getFamilyName()).trim();
	}

	@Override
	public final int getTitleResId()
	{				
		// Both coordinates must be non-null and non-empty for the location title, whereas
		// formatText writes the geo line whenever both are merely non-null.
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
		// The name line always comes first and is written even when the full name is empty; the
		// other text fields are skipped when blank.
		String text = R.string.msg_Item_Name + "; " + this.name.getFullName() + "##########";		
		if (this.mobile != null && !this.mobile.trim().equals("")) text += R.string.msg_Item_Mobile + "; " + this.mobile.trim() + "##########";
		if (this.homePhone != null && !this.homePhone.trim().equals("")) text += R.string.msg_Item_Phone + "; " + this.homePhone.trim() + "##########";
		if (this.workPhone != null && !this.workPhone.trim().equals("")) text += R.string.msg_Item_compPhone + "; " + this.workPhone.trim() + "##########";
		if (this.workFax != null && !this.workFax.trim().equals("")) text += R.string.msg_Item_compFax + "; " + this.workFax.trim() + "##########";
		if (this.homeFax != null && !this.homeFax.trim().equals("")) text += R.string.msg_Item_Fax + "; " + this.homeFax.trim() + "##########";
		// ISDN reuses the phone label, so it shows as a second phone entry after home phone, work
		// phone and the faxes.
		if (this.isdn != null && !this.isdn.trim().equals("")) text += R.string.msg_Item_Phone + "; " + this.isdn.trim() + "##########";
		// Addresses are tested on the trimmed formatAddress(0) text but written untrimmed, and
		// formatAddress runs twice for each address.
		if (this.address != null && !this.address.formatAddress(0).trim().equals("")) text += R.string.msg_Item_Address + "; " + this.address.formatAddress(0) + "##########";
		if (this.workAddress != null && !this.workAddress.formatAddress(0).trim().equals("")) text += R.string.msg_Item_compAddress + "; " + this.workAddress.formatAddress(0) + "##########";
		if (this.org != null && !this.org.trim().equals("")) text += R.string.msg_Item_Org + "; " + this.org.trim() + "##########";
		if (this.department != null && !this.department.trim().equals("")) text += R.string.msg_Item_Department + "; " + this.department.trim() + "##########";
		if (this.title != null && !this.title.trim().equals("")) text += R.string.msg_Item_Title + "; " + this.title.trim() + "##########";
		if (this.website != null && !this.website.trim().equals("")) text += R.string.msg_Item_WebSite + "; " + this.website.trim() + "##########";
		// E-mail entries are written without trimming or an emptiness check.
		if (this.emails != null && this.emails.length > 0) {
			for (int i = 0 ; i < this.emails.length ; i++) {
				text += R.string.msg_Item_Email + "; " + this.emails[i] + "##########";
			}
		}
		if (this.im != null && !this.im.trim().equals("")) text += R.string.msg_Item_Im + "; " + this.im.trim() + "##########";
		if (this.note != null && !this.note.trim().equals("")) text += R.string.msg_Item_Remark + "; " + this.note.trim() + "##########";
		// Calendar.MONTH counts from zero, hence the +1, and the date is written month first: 5
		// March 1990 prints as 3/5/1990, with no zero padding.
		if (this.birthday != null) text += R.string.msg_Item_Birthday + "; " + (this.birthday.get(Calendar.MONTH) + 1) + "/" + this.birthday.get(Calendar.DAY_OF_MONTH) + "/" + this.birthday.get(Calendar.YEAR) + "##########";
		if (this.longitude != null && this.latitude != null) {
			// Latitude is written before longitude, both trimmed and joined by a comma, e.g.
			// "25.03,121.56".
			text += R.string.msg_Item_geo + "; " + this.latitude.trim() + "," + this.longitude.trim() + "##########";
		}
		
		return text;
	}

	public final String getMobile() {
		return mobile;
	}

	/**
	 * @return the homePhone
	 */
	public final String getHomePhone() {
		return homePhone;
	}

	/**
	 * @return the workPhone
	 */
	public final String getWorkPhone() {
		return workPhone;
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
	
	public final String getOrg() {
		return org;
	}
	
	public final String getTitle() {
		return title;
	}
	
	/**
	 * Returns the stored array itself, so the caller's changes to its elements also appear in
	 * later formatText output.
	 */
	public final String[] getEmails() {
		return emails;
	}

	public final String getNote() {		
		return this.note;
	}

	public final String getLongitude() {
		return this.longitude;
	}
	public final String getLatitude() {
		return this.latitude;
	}
	
	
}
