/*
 * Holds a subject and a body read from a TEXT: code and renders them as resource-id entries under
 * a fixed text title.
 */
package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class TextResult extends ParsedResult {
	private String subject, text;

	protected TextResult(String subjectS, String textS) {
		super(ResultType.CMCC_TEXT);
		subject = subjectS;
		text = textS;
	}

	private final String getSubject() { return subject; }
	
	private final String getText() { return text; }

	// each entry is "<string resource id>; <value>", entries end with "##########"
	@Override
	public final String formatText() {
		// The subject comes before the text, null or blank fields are left out, and both missing
		// gives "". The resource ids are ints and appear as decimal numbers.
		String result = "";
		if (subject != null && !subject.trim().equals("")) {
			result += R.string.msg_Item_Subject + "; " + subject.trim() + "##########";
		}
		if (text != null && !text.trim().equals("")) {
			result += R.string.msg_Item_Context + "; " + text.trim() + "##########";
		}
		return result;
	}

	@Override
	public final int getTitleResId() {
		return R.string.msg_Title_Text;
	}

}
