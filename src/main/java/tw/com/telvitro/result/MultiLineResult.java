/*
 * Holds free text together with the phone numbers and emails found in it, reported under the TEXT
 * type.
 */
package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class MultiLineResult extends ParsedResult {

	private String[] phoneNumbers;
	private String[] emails;
	private String text;

	protected MultiLineResult(String text, String[] phoneNumbers,
			String[] emails) {
		super(ResultType.TEXT);
		this.text = text;
		this.phoneNumbers = phoneNumbers;
		this.emails = emails;
	}

	private String[] getPhoneNumbers() {
		return phoneNumbers;
	}

	/**
	 * @return emails
	 */
	private String[] getEmails() {
		return emails;
	}

	@Override
	public final String formatText() {
		String result = "";
		int i;
		for (i = 0; i < phoneNumbers.length; i++) {
			result += R.string.msg_Phone + ";" + phoneNumbers[i] + "##########";
		}

		for (i = 0; i < emails.length; i++) {
			result += R.string.msg_Email + ";" + emails[i] + "##########";
		}

		if (text == null || text.equals("")) {
		} else {
			result += R.string.msg_Text + ";" + text + "##########";
		}

		return result;
	}

	@Override
	public final int getTitleResId() {
		return R.string.msg_Title_Text;
	}
}
