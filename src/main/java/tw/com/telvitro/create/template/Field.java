/*
 * Describes one input field of a section: the key it writes into an entry, a string resource for
 * its label, an Android InputType flag set and a line count.
 */
package tw.com.telvitro.create.template;

/**
 * 內容項目資訊
 */
public final class Field {
	
	/** 欄位名稱 */
	public String key;

	/** 欄位標題用字串參考識別編號 */
	public int labelRes;

	/** 輸入類型 */
	public int inputType;

	/** 行數 */
	public int lines;

	public boolean multiline;

	private Field(String key, int labelRes) {
		this.key = key;
		this.labelRes = labelRes;
	}

	/**
	 * lines stays 0 and multiline false unless the caller sets them afterwards.
	 */
	public Field(String key, int labelRes, int inputType) {
		this(key, labelRes);
		this.inputType = inputType;
	}

	private Field setMultiline(boolean is) {
		this.multiline = is;
		return this;
	}

}
