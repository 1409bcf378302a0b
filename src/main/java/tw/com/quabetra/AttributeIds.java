/*
 * Declares fourteen private static int values, 0x7f010000 through 0x7f01000d with no gaps, listed
 * out of numeric order in a final class without methods.
 */
package tw.com.quabetra;

// Raw resource identifiers; each field is named after its value in hex.
public final class AttributeIds {
	/**
	 * Every value shares the high half 0x7f01, so 2130771977 is 2130771968 plus 9.
	 */
	private static int id7f010009 = 2130771977;
	private static int id7f010000 = 2130771968;
	private static int id7f01000d = 2130771981;
	private static int id7f010008 = 2130771976;
	private static int id7f010003 = 2130771971;
	private static int id7f01000b = 2130771979;
	private static int id7f01000c = 2130771980;
	private static int id7f01000a = 2130771978;
	private static int id7f010001 = 2130771969;
	private static int id7f010004 = 2130771972;
	private static int id7f010002 = 2130771970;
	private static int id7f010005 = 2130771973;
	private static int id7f010006 = 2130771974;
	private static int id7f010007 = 2130771975;
}
