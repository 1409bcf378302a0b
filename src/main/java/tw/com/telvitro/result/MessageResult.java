package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class MessageResult extends ParsedResult {
	private String number, body, email, subject;

	protected MessageResult(ResultType type, String numberS, String bodyS, String emailS, String subjectS) {
		super(type);
		number = numberS;
		body = bodyS;
		email = emailS;
		subject = subjectS;
	}

	private final String getEmail() { return email; }

	public final String getNumber() { return number; }

	// each entry is "<string resource id>; <value>", entries separated by "##########"
	@Override
	public final String formatText() {
		// Entries follow the order subject, number, body, email; fields that are null or blank
		// after trimming are left out.
		String result="";
		if (subject!=null&&!subject.trim().equals("")) {
			result += R.string.msg_Item_Subject + "; " + subject.trim() + "##########"; 
		}
		if (number!=null&&!number.trim().equals("")) {
			result += R.string.msg_Item_Phone + "; " + number.trim() + "##########";
		}
		if (body!=null&&!body.trim().equals("")) {
			result += R.string.msg_Item_smsText + "; " + body.trim() + "##########";
		}
		if (email!=null&&!email.trim().equals("")) {
			// The email entry always comes last and carries no trailing "##########".
			result += R.string.msg_Item_Email + "; " + email.trim();
		}
		return result;
	}

	@Override
	public final int getTitleResId() {
		// Every type other than SMS gets the MMS title.
		if (getType().equals(ResultType.SMS)) { 
			return R.string.msg_Title_SMS;
		}
		else {
			return R.string.msg_Title_MMS;
		}
	}
	
	public final String getBody() { return body; }
	
    public final String getSubject() { return subject; }
	
}
