/*
 * Holds a subject, a number to dial and a mobile number under the CMCC_PHONE type, and renders the
 * non-blank ones as labelled display text for the phone title.
 */
package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class PhoneResult extends ParsedResult {
	
	private String subject;
	private String mobile; // Cellular Phone Number
	private String number;
	
	/**
	 * The type is always CMCC_PHONE.
	 */
	protected PhoneResult(String subject, String number, String mobile) {
		super(ResultType.CMCC_PHONE);
		
		this.subject = subject;		
		this.number = number;
		this.mobile = mobile;
	}

	/**
	 * @return the subject
	 */
	private final String getSubject() {
		return subject;
	}
	
	/**
	 * @return the mobile number
	 */
	private final String getMobile() {
		return mobile;
	}

	/**
	 * Returns the phone number, the one to dial.
	 */
	public final String getNumber() {
		return number;
	}
	
	@Override
	public final String formatText()
	{
		// Fields are added in the order subject, number, mobile, each as the numeric string
		// resource id, "; ", the trimmed value and a ten-hash separator. Blank or null fields are
		// skipped, so all blank gives "". For example, number " 123 " adds "<id>; 123##########".
		String text = "";		
		if (this.subject != null && !this.subject.trim().equals("")) text += R.string.msg_Item_Subject + "; " + this.subject.trim() + "##########";		
		if (this.number != null && !this.number.trim().equals("")) text += R.string.msg_Item_Phone + "; " + this.number.trim() + "##########";
		if (this.mobile != null && !this.mobile.trim().equals("")) text += R.string.msg_Item_Mobile + "; " + this.mobile.trim() + "##########";
		return text;
	}
	
	@Override
	public final int getTitleResId()
	{
		return R.string.msg_Title_Phone;
	}
}
