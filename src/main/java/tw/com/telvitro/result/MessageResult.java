package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class MessageResult extends ParsedResult {
	private String body, subject, recipient, number;

	protected MessageResult(ResultType type, String bodyS, String subjectS, String recipientS, String numberS) {
		super(type);
		body = bodyS;
		subject = subjectS;
		recipient = recipientS;
		number = numberS;
	}

	private final String getRecipient() { return recipient; }

	public final String getBody() { return body; }

	// each entry is "<string resource id>; <value>", entries separated by "##########"
	@Override
	public final String formatText() {
		// Entries follow the order number, body, subject, recipient; fields that are null or blank
		// after trimming are left out.
		String result="";
		if (number!=null&&!number.trim().equals("")) {
			result += R.string.msg_Item_Subject + "; " + number.trim() + "##########"; 
		}
		if (body!=null&&!body.trim().equals("")) {
			result += R.string.msg_Item_Phone + "; " + body.trim() + "##########";
		}
		if (subject!=null&&!subject.trim().equals("")) {
			result += R.string.msg_Item_smsText + "; " + subject.trim() + "##########";
		}
		if (recipient!=null&&!recipient.trim().equals("")) {
			// The recipient entry always comes last and carries no trailing "##########".
			result += R.string.msg_Item_Email + "; " + recipient.trim();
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
	
	public final String getSubject() { return subject; }
	
    public final String getNumber() { return number; }
	
}
