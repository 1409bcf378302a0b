/*
 * Declares fifty-two private static int values in a final class with no methods. Together they
 * cover every number from 0x7f0c0000 to 0x7f0c0033 exactly once. The declarations are not sorted,
 * so the order of the lines says nothing about the order of the values. All of them share the high
 * sixteen bits, 0x7f0c.
 */
package tw.com.quabetra;

// Raw resource identifiers; each field is named after its value in hex.
public final class ResourceIdsSecondary {
	/**
	 * The first field is 0x25, or 37, above the base 2131492864, which gives 2131492901.
	 */
	private static int id7f0c0025 = 2131492901;
	private static int id7f0c001f = 2131492895;
	private static int id7f0c000d = 2131492877;
	private static int id7f0c000f = 2131492879;
	private static int id7f0c000b = 2131492875;
	private static int id7f0c0012 = 2131492882;
	private static int id7f0c0003 = 2131492867;
	private static int id7f0c0006 = 2131492870;
	private static int id7f0c0021 = 2131492897;
	private static int id7f0c0008 = 2131492872;
	private static int id7f0c0004 = 2131492868;
	private static int id7f0c0007 = 2131492871;
	private static int id7f0c0026 = 2131492902;
	private static int id7f0c0013 = 2131492883;
	private static int id7f0c0020 = 2131492896;
	private static int id7f0c000a = 2131492874;
	private static int id7f0c0022 = 2131492898;
	private static int id7f0c0024 = 2131492900;
	private static int id7f0c001b = 2131492891;
	private static int id7f0c001e = 2131492894;
	private static int id7f0c001a = 2131492890;
	private static int id7f0c001d = 2131492893;
	private static int id7f0c001c = 2131492892;
	private static int id7f0c000c = 2131492876;
	private static int id7f0c0023 = 2131492899;
	private static int id7f0c0005 = 2131492869;
	/**
	 * The lowest value sits in the middle of the list: 0x7f0c0000 equals 32524 times 65536, which
	 * is 2131492864.
	 */
	private static int id7f0c0000 = 2131492864;
	private static int id7f0c002b = 2131492907;
	private static int id7f0c002c = 2131492908;
	private static int id7f0c002f = 2131492911;
	private static int id7f0c002d = 2131492909;
	private static int id7f0c002e = 2131492910;
	private static int id7f0c0030 = 2131492912;
	/**
	 * The hex order breaks here, since 0x33 comes before 0x31 and 0x32, so a reader scanning for a
	 * value cannot assume the list is sorted.
	 */
	private static int id7f0c0033 = 2131492915;
	private static int id7f0c0031 = 2131492913;
	private static int id7f0c0032 = 2131492914;
	private static int id7f0c0002 = 2131492866;
	private static int id7f0c002a = 2131492906;
	private static int id7f0c0015 = 2131492885;
	private static int id7f0c0016 = 2131492886;
	private static int id7f0c0001 = 2131492865;
	private static int id7f0c0014 = 2131492884;
	private static int id7f0c0018 = 2131492888;
	private static int id7f0c0019 = 2131492889;
	private static int id7f0c0029 = 2131492905;
	private static int id7f0c0028 = 2131492904;
	private static int id7f0c0027 = 2131492903;
	private static int id7f0c0017 = 2131492887;
	private static int id7f0c0009 = 2131492873;
	private static int id7f0c0010 = 2131492880;
	private static int id7f0c0011 = 2131492881;
	/**
	 * The last declared field, 0x0e or 14, gives 2131492864 plus 14, which is 2131492878.
	 */
	private static int id7f0c000e = 2131492878;
}
