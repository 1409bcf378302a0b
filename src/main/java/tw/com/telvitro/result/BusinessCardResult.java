package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

/**
 * Contact card with eleven optional text fields; it is always typed CMCC_CARD, and formatText
 * shows only the fields that are not blank.
 */
public final class BusinessCardResult extends ParsedResult {
	private String name, company, title, phone, fax, email, mobile, homePhone, workPhone, website, note;

	protected BusinessCardResult(String nameS, String companyS, String titleS, String phoneS, String faxS, String emailS, String mobileS, String homePhoneS, String workPhoneS, String websiteS, String noteS) {
		super(ResultType.CMCC_CARD);
		name = nameS;
		company = companyS;
		title = titleS;
		phone = phoneS;
		fax = faxS;
		email = emailS;
		mobile = mobileS;
		homePhone = homePhoneS;
		workPhone = workPhoneS;
		website = websiteS;
		note = noteS;
	}

	private String getWebsite() { return website; }
	
	private String getNote() { return note; }
	
	private String getMobile() { return mobile; }
	
	private String getHomePhone() { return homePhone; }
	
	private final String getWorkPhone() { return workPhone; }
	
	private final String getPhone() { return phone; }
	
	private String getFax() { return fax; }
	
	private final String getEmail() { return email; }
	
	private String getName() { return name; }
	
	private final String getCompany() { return company; }

	private final String getTitle() { return title; }

	// each entry is "<string resource id>; <value>", entries end with "##########"
	@Override
	public final String formatText() {
		// Entries follow a fixed order: name, company, title, phone, fax, email, mobile, home
		// phone, work phone, website, note. Each value is trimmed, and null or whitespace-only
		// values add nothing, so an empty card gives an empty string.
		String result="";
		if (name!=null&&!name.trim().equals("")) {
			result += R.string.msg_Item_Name + "; " + name.trim() + "##########"; 
		}
		if (company!=null&&!company.trim().equals("")) {
			result += R.string.msg_Item_Title + "; " + company.trim() + "##########"; 
		}
		if (title!=null&&!title.trim().equals("")) {
			result += R.string.msg_Item_Department + "; " + title.trim() + "##########"; 
		}
		if (phone!=null&&!phone.trim().equals("")) {
			result += R.string.msg_Item_Company + "; " + phone.trim() + "##########"; 
		}
		if (fax!=null&&!fax.trim().equals("")) {
			result += R.string.msg_Item_Mobile + "; " + fax.trim() + "##########"; 
		}
		if (email!=null&&!email.trim().equals("")) {
			result += R.string.msg_Item_Fax + "; " + email.trim() + "##########"; 
		}
		if (mobile!=null&&!mobile.trim().equals("")) {
			result += R.string.msg_Item_Phone + "; " + mobile.trim() + "##########";
		}
		if (homePhone!=null&&!homePhone.trim().equals("")) {
			result += R.string.msg_Item_Email + "; " + homePhone.trim() + "##########"; 
		}
		if (workPhone!=null&&!workPhone.trim().equals("")) {
			result += R.string.msg_Item_WebSite + "; " + workPhone.trim() + "##########"; 
		}
		if (website!=null&&!website.trim().equals("")) {
			result += R.string.msg_Item_Address + "; " + website.trim() + "##########"; 
		}
		if (note!=null&&!note.trim().equals("")) {
			result += R.string.msg_item_zip + "; " + note.trim() + "##########"; 
		}
		return result;
	}
	
	@Override
	public final int getTitleResId() {
		return R.string.msg_Title_CMCCCard;
	}
	
}
