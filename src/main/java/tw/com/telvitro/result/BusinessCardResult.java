/*
 * Holds a parsed business card's eleven text fields and renders them for the result screen.
 * formatText joins the non-blank fields into "id; value##########" entries, where id is the
 * decimal form of the field label's string resource. ResultPresenter.buildResultList splits that
 * text on the separator and the first ";" to rebuild its rows. getTitleResId names the screen
 * title for this card type.
 */
package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

/**
 * Contact card with eleven optional text fields; it is always typed CMCC_CARD, and formatText
 * shows only the fields that are not blank.
 */
public final class BusinessCardResult extends ParsedResult {
	/**
	 * Each field may be null; formatText treats null the same as blank.
	 */
	private String name, title, department, company, mobile, fax, phone, email, website, address, zip;

	/**
	 * Arguments are stored untrimmed; trimming happens only when the text is built.
	 */
	protected BusinessCardResult(String nameS, String titleS, String departmentS, String companyS, String mobileS, String faxS, String phoneS, String emailS, String websiteS, String addressS, String zipS) {
		super(ResultType.CMCC_CARD);
		name = nameS;
		title = titleS;
		department = departmentS;
		company = companyS;
		mobile = mobileS;
		fax = faxS;
		phone = phoneS;
		email = emailS;
		website = websiteS;
		address = addressS;
		zip = zipS;
	}

	private String getAddress() { return address; }
	
	private String getZip() { return zip; }
	
	private String getPhone() { return phone; }
	
	private String getEmail() { return email; }
	
	private final String getWebsite() { return website; }
	
	private final String getCompany() { return company; }
	
	private String getMobile() { return mobile; }
	
	private final String getFax() { return fax; }
	
	private String getName() { return name; }
	
	private final String getTitle() { return title; }

	private final String getDepartment() { return department; }

	// each entry is "<string resource id>; <value>", entries end with "##########"
	@Override
	public final String formatText() {
		// Entries follow a fixed order: name, title, department, company, mobile, fax, phone,
		// email, website, address, zip. Each value is trimmed, and null or whitespace-only
		// values add nothing, so an empty card gives an empty string.
		String result="";
		if (name!=null&&!name.trim().equals("")) {
			// The label is the resource id as a number, not the label text, so the reader must
			// turn it back into an id. For example, a name of "  abc " adds "<id>; abc##########".
			result += R.string.msg_Item_Name + "; " + name.trim() + "##########"; 
		}
		if (title!=null&&!title.trim().equals("")) {
			result += R.string.msg_Item_Title + "; " + title.trim() + "##########"; 
		}
		if (department!=null&&!department.trim().equals("")) {
			result += R.string.msg_Item_Department + "; " + department.trim() + "##########"; 
		}
		if (company!=null&&!company.trim().equals("")) {
			result += R.string.msg_Item_Company + "; " + company.trim() + "##########"; 
		}
		if (mobile!=null&&!mobile.trim().equals("")) {
			// Mobile gets its own entry even when it equals phone; the result screen later adds a
			// dial row in front of it.
			result += R.string.msg_Item_Mobile + "; " + mobile.trim() + "##########"; 
		}
		if (fax!=null&&!fax.trim().equals("")) {
			result += R.string.msg_Item_Fax + "; " + fax.trim() + "##########"; 
		}
		if (phone!=null&&!phone.trim().equals("")) {
			result += R.string.msg_Item_Phone + "; " + phone.trim() + "##########";
		}
		if (email!=null&&!email.trim().equals("")) {
			result += R.string.msg_Item_Email + "; " + email.trim() + "##########"; 
		}
		if (website!=null&&!website.trim().equals("")) {
			result += R.string.msg_Item_WebSite + "; " + website.trim() + "##########"; 
		}
		if (address!=null&&!address.trim().equals("")) {
			result += R.string.msg_Item_Address + "; " + address.trim() + "##########"; 
		}
		if (zip!=null&&!zip.trim().equals("")) {
			// The last entry also ends with the separator, and String.split drops trailing empty
			// strings, so the reader sees no empty final piece.
			result += R.string.msg_item_zip + "; " + zip.trim() + "##########"; 
		}
		return result;
	}
	
	@Override
	public final int getTitleResId() {
		// This is the screen title for the card type, not the card's own title field.
		return R.string.msg_Title_CMCCCard;
	}
	
}
