/*
 * Holds one phone number and renders it as a single labelled line with no separator, or as "" when
 * the number is null or blank.
 */
package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class TelResult extends ParsedResult {

	private String number;

	protected TelResult(String number) {
		super(ResultType.TEL);
		this.number = number;
	}

	public final String getNumber() {
		return number;
	}

	@Override
	public final String formatText() {
		if (number == null || number.trim().equals("")) {
			return "";
		} else {
			String result = R.string.msg_Phone + "; " + number.trim();

			return result;
		}
	}

	@Override
	public final int getTitleResId() {
		return R.string.msg_Title_Phone;
	}
	
}
