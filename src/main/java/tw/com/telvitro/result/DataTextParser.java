/*
 * Reads "DTXT:" text into a TextResult, taking the SUB: value as the title and the TXT: value as
 * the description. Each value ends at the next ";".
 */
package tw.com.telvitro.result;

public final class DataTextParser extends ParserBase {


	protected static final TextResult parseDataText(String dataText) {
		
		TextResult result = null;
		
		String stripped = stripPrefix(dataText);
		
		boolean isNiceDataText = stripped.startsWith("DTXT:");
		
		if (dataText == null || !isNiceDataText && !dataText.startsWith("DTXT:")) {
			return result;
		}
		
		String info = dataText.substring("DTXT:".length());
		
		String title = extractFirst("SUB:",info,";");
		
		String description = extractFirst("TXT:",info,";");
		
		result = new TextResult(title, description);
		
		return result;
	}
}
