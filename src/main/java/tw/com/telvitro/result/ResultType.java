/*
 * A fixed set of named result kinds in the type-safe constant style. The constructor is private,
 * so the constants declared here are the only instances and can be compared with ==. toString
 * returns the name passed to the constructor.
 */
package tw.com.telvitro.result;

public final class ResultType {
	
	public static final ResultType ADDRESSBOOK = new ResultType("ADDRESSBOOK");
	
	public static final ResultType MECARD = new ResultType("MECARD");
	public static final ResultType VCARD = new ResultType("VCARD");
	public static final ResultType MEMORY = new ResultType("MEMORY");

	public static final ResultType EMAIL = new ResultType("EMAIL");
	
	public static final ResultType HTTP = new ResultType("HTTP");
	public static final ResultType TEXT = new ResultType("TEXT");	
	public static final ResultType BOOKMARK = new ResultType("BOOKMARK");
	
	public static final ResultType GEO = new ResultType("GEO");
	
	public static final ResultType TEL = new ResultType("TEL");
	
	public static final ResultType SMS = new ResultType("SMS");	
	public static final ResultType MMS = new ResultType("MMS");
	
	/**
	 * This constant and PRODUCT are private and not final, so code outside this class cannot refer
	 * to them.
	 */
	private static ResultType STRUCTURED_APPEND = new ResultType("STRUCTURED_APPEND");
	
	public static final ResultType ENCRYPTION = new ResultType("ENCRYPTION");
	
	public static final ResultType PARTIAL_ENCRYPT = new ResultType("PARTIAL_ENCRYPT");
	
	public static final ResultType CMCC_CARD = new ResultType("CMCC_CARD");	
	public static final ResultType CMCC_PHONE = new ResultType("CMCC_PHONE");	
	public static final ResultType CMCC_TEXT = new ResultType("CMCC_TEXT");
	
	public static final ResultType ISBN = new ResultType("ISBN");
	
	public static final ResultType CALENDAR = new ResultType("CALENDAR");
	
	private static ResultType PRODUCT = new ResultType("PRODUCT");


	private final String value;

	/**
	 * equals is not overridden, so two references are equal only when they are the same constant.
	 */
	private ResultType(String value) {
		this.value = value;
	}

	@Override
	public final String toString() {
		return value;
	}
}
