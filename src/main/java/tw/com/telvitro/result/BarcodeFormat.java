/*
 * Maps short lowercase codes such as "qr" or "ean13" to barcode format names; fromCode builds a
 * new instance on each call, and toString returns the stored name.
 */
package tw.com.telvitro.result;

public final class BarcodeFormat {
	private final String value;
	
	private BarcodeFormat(String formatValue) { this.value = formatValue; }
	
	public static final BarcodeFormat fromCode(String code) {
		BarcodeFormat format = null; 
		
		// Matching is exact and case-sensitive, so "QR" or any unlisted code leaves format null; a
		// null code throws NullPointerException from equals.
		if (code.equals("qr")) format = new BarcodeFormat("QR_CODE");
		else if (code.equals("qm")) format = new BarcodeFormat("QUICK_CODE");
		else if (code.equals("dm")) format = new BarcodeFormat("DATAMATRIX");
		else if (code.equals("ean13")) format = new BarcodeFormat("EAN_13");
		else if (code.equals("ean8")) format = new BarcodeFormat("EAN_8");
		else if (code.equals("upce")) format = new BarcodeFormat("UPC_E");
		else if (code.equals("code39")) format = new BarcodeFormat("CODE_39");
		else if (code.equals("code128")) format = new BarcodeFormat("CODE_128");
		else if (code.equals("upca")) format = new BarcodeFormat("UPC_A");
		else if (code.equals("i25")) format = new BarcodeFormat("Interleaved_2-of-5");
		else if (code.equals("ean2")) format = new BarcodeFormat("EAN2");
		else if (code.equals("ean5")) format = new BarcodeFormat("EAN5");
		
		return format;
	}
	
	@Override
	public final String toString() { return this.value; }		
}
