package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class MemoryResult extends ParsedResult {

	private String[] names;
	private String[] numbers;
	private String[] phones;
	private String title;
	private String note;

	protected MemoryResult(String title, String[] names, String[] numbers,
			String[] phones, String note) {
		super(ResultType.MEMORY);
		this.title = title;
		this.names = names;
		this.numbers = numbers;
		this.phones = phones;
		this.note = note;
	}

	public final String getTitle() {
		return title;
	}

	public final String[] getNames() {
		return names;
	}

	public final String[] getNumbers() {
		return numbers;
	}

	public final String[] getPhones() {
		return phones;
	}

	public final String getNote() {
		return note;
	}

	@Override
	public final String formatText() {
		String result = "";
		
		// The names, numbers and phones arrays must all be non-null.
		for (int i=0; i<names.length; i++) {			
			// Null or blank entries are skipped. Shown values are written untrimmed.
			if (names[i] == null || names[i].trim().equals("")) {
			} else {
				result += R.string.msg_Name + "; " + names[i] + "##########";
			}	
		}
		
		for (int i=0; i<numbers.length; i++) {			
			if (numbers[i] == null || numbers[i].trim().equals("")) {
			} else {
				result += R.string.msg_Email + "; " + numbers[i] + "##########";
			}	
		}
		
		for (int i=0; i<phones.length; i++) {			
			if (phones[i] == null || phones[i].trim().equals("")) {
			} else {
				result += R.string.msg_Phone + "; " + phones[i] + "##########";
			}	
		}
		
		// The title comes last. The note field is not included in the formatted text.
		if (title == null || title.trim().equals("")) {			
		} else {		
			result += R.string.msg_Note + "; " + title + "##########";
		}
		
		return result;
	}

	@Override
	public final int getTitleResId() {
		return R.string.msg_Title_Memory;
	}
}
