/*
 * Declares twenty private static int values in a final class with no methods, in ascending order
 * from 0x7f040000 to 0x7f040013 with no gaps.
 */
package tw.com.quabetra;

// Raw resource identifiers; each field is named after its value in hex.
public final class LayoutIds {
	/**
	 * The base value 2130968576 is 0x7f04 times 65536, and each following field adds one.
	 */
	private static int id7f040000 = 2130968576;
	private static int id7f040001 = 2130968577;
	private static int id7f040002 = 2130968578;
	private static int id7f040003 = 2130968579;
	private static int id7f040004 = 2130968580;
	private static int id7f040005 = 2130968581;
	private static int id7f040006 = 2130968582;
	private static int id7f040007 = 2130968583;
	private static int id7f040008 = 2130968584;
	private static int id7f040009 = 2130968585;
	private static int id7f04000a = 2130968586;
	private static int id7f04000b = 2130968587;
	private static int id7f04000c = 2130968588;
	private static int id7f04000d = 2130968589;
	private static int id7f04000e = 2130968590;
	private static int id7f04000f = 2130968591;
	private static int id7f040010 = 2130968592;
	private static int id7f040011 = 2130968593;
	private static int id7f040012 = 2130968594;
	/**
	 * The last field adds 0x13, which is 19, to the base: 2130968576 plus 19 gives 2130968595.
	 */
	private static int id7f040013 = 2130968595;
}
