/*
 * Holds an email address, subject and body and renders the non-blank ones as labelled, trimmed
 * lines.
 */
package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class EmailResult extends ParsedResult {

	private String address;
	private String subject;
	private String body;
	
	protected EmailResult(String address, String subject, String body) {
		super(ResultType.EMAIL);
		this.address = address;
		this.subject = subject;
		this.body = body;
	}

	public final String getAddress() {
		return address;
	}

	public final String getSubject() {
		return subject;
	}

	public final String getBody() {
		return body;
	}

	@Override
	public final String formatText() {
		String result = "";

		if (address == null || address.trim().equals("")) {
		} else {
			result = R.string.msg_Email + "; " + address.trim() + "##########";
		}
		if (subject == null || subject.trim().equals("")) {
		} else {
			result += R.string.msg_Theme + "; " + subject.trim() + "##########";
		}

		if (body == null || body.trim().equals("")) {
		} else {
			result += R.string.msg_Body + "; " + body.trim();
		}

		return result;
	}

	@Override
	public final int getTitleResId() {
		return R.string.msg_Title_Email;
	}
}
