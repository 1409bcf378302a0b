/*
 * Turns the JSON reply of a profile request into a ProfileResult, or into just its
 * barcode_max_count string. Both parsers require "code" to be "00". They return null for empty
 * input, a missing or other code, or any JSON error, and the error is logged. parse folds the
 * per-symbology counts under "scan.services" into four slots and the per-content counts under
 * "scan.types" into six, indexing the arrays with the static slot constants.
 */
package tw.com.telvitro.parser;

import android.util.Log;

import org.json.JSONObject;

/**
 * Parses the profile response data.
 */
public final class ProfileResult {  
  /**
   * Empty string when "setting" or its barcode_max_count key is absent.
   */
  private final String maxBarcodeCount;
  private final int scanTotal;
  /**
   * Slots 0 to 3 are qr, qm, dm and a linear total; null when the reply has no "scan" object.
   */
  private final int[] serviceCounts;
  /**
   * Six slots in the order of the TYPE_ constants; null when the reply has no "scan" object.
   */
  private final int[] typeCounts;

  // Slots of the service counts.
  private static int NUM_SERVICES = 4;
  private static int SERVICE_QR = 0;
  private static int SERVICE_QM = 1;
  private static int SERVICE_DM = 2;
  private static int SERVICE_LINEAR = 3;
  // Slots of the type counts.
  private static int NUM_TYPES = 6;
  private static int TYPE_SMS = 0;
  private static int TYPE_WEB = 1;
  private static int TYPE_CONTACTS = 2;
  private static int TYPE_LOCATION = 3;
  private static int TYPE_PRODUCTS = 4;
  private static int TYPE_OTHERS = 5;

  private ProfileResult(int scanTotal, final String maxBarcodeCount, final int[] serviceCounts, final int[] typeCounts) {
    this.scanTotal = scanTotal;
    this.maxBarcodeCount = maxBarcodeCount;
    this.serviceCounts = serviceCounts;
    this.typeCounts = typeCounts;
  }
  /**
   * get barcode_max_count
   */
  public static String parseMaxBarcodeCount( final String data) {
    if (data.length() > 0) {
      try {
        JSONObject json = new JSONObject(data);
        
        String code = json.has("code") ? json.getString("code") : null;
        if (code == null) return null;

        String maxBarcodeCount = null;
				// On success the result is at least "", so a null return means the reply failed or
				// could not be parsed.
				if (code.equals("00")) {
					maxBarcodeCount = "";
					JSONObject setting = json.has("setting") ? json.getJSONObject("setting") : null;
					if (setting != null) {
						maxBarcodeCount = setting.has("barcode_max_count") ? setting.getString("barcode_max_count").toString(): "";	

					}
				}

        return maxBarcodeCount;
      } catch (Exception e) {
        Log.i("ParseProfile", "Error parsing JSON data object" + e.toString());
      }
    }
    return null;
  }

  public static ProfileResult parse(final String data) {
    if (data.length() > 0) {
      try {
        JSONObject json = new JSONObject(data);
        
        String code = json.has("code") ? json.getString("code") : null;
        if (code == null) return null;

        ProfileResult profile = null;
				if (code.equals("00")) {
					JSONObject setting = json.has("setting") ? json.getJSONObject("setting") : null;
					String maxBarcodeCount = "";
					if (setting != null) maxBarcodeCount = setting.has("barcode_max_count") ? setting.getString("barcode_max_count").toString() : "";

					// scan
					JSONObject scan = json.has("scan") ? json.getJSONObject("scan") : null;
					if (scan != null) {
						int scanTotal = scan.has("total") ? scan.getInt("total") : 0;
	
						// services
						int[] serviceCounts = new int[] {0, 0, 0, 0};
						JSONObject services = scan.has("services") ? scan.getJSONObject("services") : null;
						if (services != null) {
							// A value that cannot be read as an int throws, and the outer catch
							// then makes the whole parse return null.
							serviceCounts[SERVICE_QR] += (services.has("qr")) ? services.getInt("qr") : 0;
							serviceCounts[SERVICE_QM] += (services.has("qm")) ? services.getInt("qm") : 0;
							serviceCounts[SERVICE_DM] += (services.has("dm")) ? services.getInt("dm") : 0;
							// Seven linear keys add into one slot, e.g. ean13 5, code128 2 and
							// upca 1 give 8; ean2 and ean5 are not read.
							serviceCounts[SERVICE_LINEAR] += (services.has("ean13")) ? services.getInt("ean13") : 0;
							serviceCounts[SERVICE_LINEAR] += (services.has("ean8")) ? services.getInt("ean8") : 0;
							serviceCounts[SERVICE_LINEAR] += (services.has("upce")) ? services.getInt("upce") : 0;
							serviceCounts[SERVICE_LINEAR] += (services.has("code39")) ? services.getInt("code39") : 0;
							serviceCounts[SERVICE_LINEAR] += (services.has("code128")) ? services.getInt("code128") : 0;
							serviceCounts[SERVICE_LINEAR] += (services.has("upca")) ? services.getInt("upca") : 0;
							serviceCounts[SERVICE_LINEAR] += (services.has("i25")) ? services.getInt("i25") : 0;
						}
	
						// types
						int[] typeCounts = new int[] {0, 0, 0, 0, 0, 0};
						JSONObject types = scan.has("types") ? scan.getJSONObject("types") : null;
						if (types != null) {
							typeCounts[TYPE_SMS] += (types.has("sms")) ? types.getInt("sms") : 0;
							typeCounts[TYPE_WEB] += (types.has("web")) ? types.getInt("web") : 0;	
							typeCounts[TYPE_CONTACTS] += (types.has("contacts")) ? types.getInt("contacts") : 0;	
							typeCounts[TYPE_LOCATION] += (types.has("location")) ? types.getInt("location") : 0;	
							typeCounts[TYPE_PRODUCTS] += (types.has("products")) ? types.getInt("products") : 0;	
							typeCounts[TYPE_OTHERS] += (types.has("text")) ? types.getInt("text") : 0;	
							// email adds into the SMS slot, so sms 2 and email 3 give slot 0 a
							// count of 5.
							typeCounts[TYPE_SMS] += (types.has("email")) ? types.getInt("email") : 0;	
							// text, event and others all add into the last slot.
							typeCounts[TYPE_OTHERS] += (types.has("event")) ? types.getInt("event") : 0;	
							typeCounts[TYPE_OTHERS] += (types.has("others")) ? types.getInt("others") : 0;	
						}
						profile = new ProfileResult(scanTotal, maxBarcodeCount, serviceCounts, typeCounts);
					}	else {
						// Without "scan" the total is 0 and both arrays are null, so callers of
						// the array getters must check for null.
						profile = new ProfileResult(0, maxBarcodeCount, null, null);
					}
					
				} 
      
        return profile;
      } catch (Exception e) {
        Log.i("ParseProfile", "Error parsing JSON data object" + e.toString());
      }
    }
    return null;
  }

  public final int getScanTotal() { return scanTotal; }
  public final String getMaxBarcodeCount() { return maxBarcodeCount; }
  /**
   * Returns the internal array itself, so writes by a caller change this result.
   */
  public final int[] getServiceCounts() { return serviceCounts; }
  public final int[] getTypeCounts() { return typeCounts; }
}
