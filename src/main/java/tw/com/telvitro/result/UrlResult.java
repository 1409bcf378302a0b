/*
 * Holds the links found in scanned text, plus any phone numbers, emails and leftover text. It is
 * reported under the HTTP type and formatted as lines ending in "##########".
 */
package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class UrlResult extends ParsedResult {
	
	private String[] urls;
	
	private String text;
	private String[] phoneNumbers;
	private String[] emails;
	
	/**
	 * This constructor sets only the links, leaving the other arrays and the text null.
	 */
	private UrlResult(String[] urls) {
		super(ResultType.HTTP);
		
		this.urls = urls;
	}
	
	protected UrlResult(String[] urls,
			String[] phoneNumbers,
			String[] emails, String text) {
		super(ResultType.HTTP);
		
		this.urls = urls;
		this.phoneNumbers = phoneNumbers;
		this.emails = emails;
		this.text = text;
	}

	public final String getFirstUrl() {
		
		// Returns "" when there are no links; urls must be non-null.
		if (urls.length > 0) {
			return urls[0];
		}
				
		return "";
	}

	@Override
	public final  String formatText() {
		String result = "";
		for (int i = 0; i < urls.length; i++) {
			result += R.string.msg_Url + ";" + urls[i] + "##########";
		}
		
		for (int i = 0; i < phoneNumbers.length; i++) {
			result += R.string.msg_Phone + ";" + phoneNumbers[i] + "##########";
		}	
		
		for (int i = 0; i < emails.length; i++) {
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
		return R.string.msg_Title_Web;
	}
}
