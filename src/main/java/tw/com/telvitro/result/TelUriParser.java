/*
 * Recognises a dial link in scanned text and wraps the number after its prefix in a TelResult; any
 * other text gives null.
 */
package tw.com.telvitro.result;

public final class TelUriParser extends ParserBase {

	public static final TelResult parseTel(String rawText) {
		TelResult phoneResult = null;
        String phoneNumber = null;
		// The TEL: prefix matches in any case, the WTAI prefix only exactly; the number is
		// everything after it.
		boolean telprefix = startsWithIgnoreCase("TEL:", rawText);
		boolean wtai = rawText.startsWith("wtai://wp/mc;");
		
		if (rawText != null && (telprefix||wtai)) {
			if (telprefix) {
				// Everything after the prefix is kept untouched, so "TEL:123 45" yields "123 45"
				// and "TEL:" alone yields an empty number.
				phoneNumber = rawText.substring("TEL:".length());
			}
			else if (wtai) {
				phoneNumber = rawText.substring("wtai://wp/mc;".length());
			}
			phoneResult = new TelResult(phoneNumber);
		}

		return phoneResult;
    }
	
}
