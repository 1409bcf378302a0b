/*
 * Holds string and int constants for barcode and content types. Outside code can reach only the
 * two public arrays, keys and labels, which are paired by index: keys[i] names the symbology whose
 * display label is labels[i], e.g. index 0 pairs "i25" with "Interleaved_2-of-5".
 */
package tw.com.telvitro.request;

/**
 * Code type keys and labels.
 */
public final class CodeType {
  private static int INDEX_6 = 6;
  private static int INDEX_7 = 7;
  private static int INDEX_8 = 8; 
  private static int INDEX_9 = 9; 
  private static int INDEX_10 = 10; 
  private static int INDEX_11 = 11; 

  /**
   * These content-type names are the same keys ProfileResult reads from "scan.types".
   */
  private static String WEB = "web";
  private static String CONTACTS = "contacts";
  private static String SMS = "sms";
  private static String LOCATION = "location";
  private static String PRODUCTS = "products";
  private static String TEXT = "text";
  private static String EMAIL = "email";
  private static String EVENT = "event";
  private static String OTHERS = "others";
  private static String TRUE_TEXT = "True";
  private static String FALSE_TEXT = "False";

  private static String ONE = "1";
  private static String ZERO = "0";

  private static String LETTER_A = "a";
  private static String LETTER_E = "e";

  private static String SEPARATOR = ",";

  private static int LIMIT_50 = 50;
  private static int LIMIT_20 = 20;

  /**
   * CODE_00 holds the same "00" value that the parsers treat as a successful reply code.
   */
  private static String CODE_00 = "00";
  private static String CODE_99 = "99";
  private static String CODE_10 = "10";
  private static String CODE_11 = "11";
  private static String CODE_12 = "12";
  private static String CODE_13 = "13";
  private static String CODE_14 = "14";
  private static String CODE_15 = "15";
  private static String CODE_16 = "16";
  private static String CODE_31 = "31";
  private static String CODE_40 = "40";
  private static String CODE_41 = "41";
  private static String CODE_42 = "42";
  private static String CODE_43 = "43";
  
  
  private static String KEY_Q = "q";
  private static String KEY_F = "f";
  private static String KEY_G = "g";
  private static String KEY_C = "c";
  private static String KEY_S = "s";
  private static String UNKNOWN = "unknown";
  
  /**
   * These symbology names match the "scan.services" keys that ProfileResult sums, apart from ean2
   * and ean5, which it does not read.
   */
  private static String QR = "qr";
  private static String QM = "qm";
  private static String DM = "dm";
  private static String EAN13 = "ean13";
  private static String EAN8 = "ean8";
  private static String UPCE = "upce";
  private static String CODE39 = "code39";
  private static String CODE128 = "code128";
  private static String UPCA = "upca";
  private static String I25 = "i25";
  private static String EAN2 = "ean2";
  private static String EAN5 = "ean5";
  
  /**
   * Without an initializer this static int holds Java's default of 0.
   */
  private static int INDEX_0; 
  private static int INDEX_1 = 1; 
  private static int INDEX_2 = 2; 
  private static int INDEX_3 = 3; 
  private static int INDEX_4 = 4; 
  private static int INDEX_5 = 5; 

  // Barcode type keys and their display labels, in matching order.
  public static final String[] keys = new String[]{"i25", "qr", "qm", "dm", "ean13",
    "ean8", "upce", "code39", "code128", "upca", "ean2", "ean5"};

  /**
   * Both arrays hold twelve entries; adding a symbology means inserting into keys and labels at
   * the same index, or every later key gets the wrong label.
   */
  public static final String[] labels = new String[]{"Interleaved_2-of-5",
    "QR_CODE", "QUICK_CODE", "DATA_MATRIX", "EAN_13",	"EAN_8",  "UPC_E",  "CODE_39",
    "CODE_128", "UPC_A", "EAN_2", "EAN_5"};
}
