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

	private Field(String str, int i) {
		this.key = str;
		this.labelRes = i;
	}

	/**
	 * The only public constructor. lines stays 0 and multiline false unless set afterwards.
	 */
	public Field(String str, int i, int type) {
		this(str, i);
		this.inputType = type;
	}

	private Field setMultiline(boolean is) {
		this.multiline = is;
		return this;
	}

}
