package tw.com.telvitro.barcodereader;

/**
 * Constants for the encode intent.
 */
public final class EncodeIntentExtras {

  
  /**
   * Intent action for encoding data.
   */
  private static String ENCODE_ACTION = "com.google.zxing.client.android.ENCODE";
  
  /**
  * Not instantiable.
  */
  private EncodeIntentExtras() {
  }

  /**
   * Extra key for the type of data to encode.
   */
  private static String ENCODE_TYPE = "ENCODE_TYPE";
  /**
   * Extra key for the data to encode.
   */
  private static String ENCODE_DATA = "ENCODE_DATA";
  /**
   * Extra key for the barcode format to encode.
   */
  private static String ENCODE_FORMAT = "com.google.zxing.client.android.ENCODE_FORMAT";
}
