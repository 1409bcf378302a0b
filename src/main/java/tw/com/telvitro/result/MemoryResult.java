/*
 * Holds names, emails, phone numbers, a note and an address, and formats all of them except the
 * address as labelled lines ending in "##########".
 */
package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class MemoryResult extends ParsedResult {

	private String[] names;
	private String[] emails;
	private String[] phones;
	private String note;
	private String address;

	/**
	 * The note comes first in the parameter list, unlike the field order.
	 */
	protected MemoryResult(String note, String[] names, String[] emails,
			String[] phones, String address) {
		super(ResultType.MEMORY);
		this.note = note;
		this.names = names;
		this.emails = emails;
		this.phones = phones;
		this.address = address;
	}

	public final String getNote() {
		return note;
	}

	public final String[] getNames() {
		return names;
	}

	public final String[] getEmails() {
		return emails;
	}

	public final String[] getPhones() {
		return phones;
	}

	public final String getAddress() {
		return address;
	}

	@Override
	public final String formatText() {
		String result = "";
		
		// The names, emails and phones arrays must all be non-null.
		for (int i=0; i<names.length; i++) {			
			// Null or blank entries are skipped and the loop goes on to the next one. Non-blank
			// entries are appended as they are, without trimming, so {" a", "", "b"} yields " a"
			// and "b".
			if (names[i] == null || names[i].trim().equals("")) {
			} else {
				result += R.string.msg_Name + "; " + names[i] + "##########";
			}	
		}
		
		for (int i=0; i<emails.length; i++) {			
			if (emails[i] == null || emails[i].trim().equals("")) {
			} else {
				result += R.string.msg_Email + "; " + emails[i] + "##########";
			}	
		}
		
		for (int i=0; i<phones.length; i++) {			
			if (phones[i] == null || phones[i].trim().equals("")) {
			} else {
				result += R.string.msg_Phone + "; " + phones[i] + "##########";
			}	
		}
		
		// The note comes last. The address field is not included in the formatted text.
		if (note == null || note.trim().equals("")) {			
		} else {		
			// The note is likewise appended untrimmed.
			result += R.string.msg_Note + "; " + note + "##########";
		}
		
		return result;
	}

	@Override
	public final int getTitleResId() {
		return R.string.msg_Title_Memory;
	}
}
