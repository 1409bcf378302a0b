/*
 * Turns "CARD:" text into a BusinessCardResult and returns null for text that is not a card. Each
 * field is read as the text after its key, up to the next ";".
 */
package tw.com.telvitro.result;

public final class BusinessCardParser extends ParserBase {

	protected static final BusinessCardResult parseCard(String dataText) {

		BusinessCardResult result = null;
		
		String stripped = stripPrefix(dataText);		
		boolean isNiceCard = stripped.startsWith("CARD:");
		
		// The text is accepted when either the text as given or the result of stripPrefix begins
		// with "CARD:".
		if (dataText == null || !isNiceCard && !dataText.startsWith("CARD:")) {
			return result;
		}
		
		String name = extractFirst("N:",dataText,";");
		String til = extractFirst("TIL:",dataText,";");
		String div = extractFirst("DIV:",dataText,";");
		String cor = extractFirst("COR:",dataText,";");
		String cellPhone = extractFirst("M:",dataText,";");
		String fax = extractFirst("FAX:",dataText,";");
		String phone = extractFirst("TEL:",dataText,";");
		String email = extractFirst("EM:",dataText,";");
		
		String url = unescapePercent(extractFirst("URL:",dataText,";"));
		// A null or empty URL: value falls back to the URI: key, and both pass through
		// unescapePercent.
		if (url == null || url.equals("")) {
			url = unescapePercent(extractFirst("URI:", dataText, ";"));
		}
		String adr = extractFirst("ADR:",dataText,";");
		String zip = extractFirst("ZIP:",dataText,";");
		result = new BusinessCardResult(name,til,div,cor,cellPhone,fax,phone,email,url,adr,zip);
		
		return result;	
	}
}
