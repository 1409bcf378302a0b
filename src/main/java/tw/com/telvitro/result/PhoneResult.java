package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class PhoneResult extends ParsedResult {
	
	private String number; // Cellular Phone Number
	private String memo; // Memo for Cellular phone
	private String type;
	
	/**
	 * The type is always CMCC_PHONE, and memo2 is stored as the memo.
	 */
	protected PhoneResult(String phoneNumber, String type, String memo2) {
		super(ResultType.CMCC_PHONE);
		
		this.number = phoneNumber;		
		this.type = type;
		this.memo = memo2;
	}

	/**
	 * @return the number
	 */
	private final String getNumber() {
		return number;
	}
	
	/**
	 * @return the memo
	 */
	private final String getMemo() {
		return memo;
	}

	/**
	 * Returns the type string, not the ResultType.
	 */
	public final String getType2() {
		return type;
	}
	
	@Override
	public final String formatText()
	{
		// Only non-blank fields get an entry, trimmed and ended by "##########". If all are blank
		// the result is "".
		String text = "";		
		if (this.number != null && !this.number.trim().equals("")) text += R.string.msg_Item_Subject + "; " + this.number.trim() + "##########";		
		if (this.type != null && !this.type.trim().equals("")) text += R.string.msg_Item_Phone + "; " + this.type.trim() + "##########";
		if (this.memo != null && !this.memo.trim().equals("")) text += R.string.msg_Item_Mobile + "; " + this.memo.trim() + "##########";
		return text;
	}
	
	@Override
	public final int getTitleResId()
	{
		return R.string.msg_Title_Phone;
	}
}
