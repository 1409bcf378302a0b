package tw.com.telvitro.result;

public final class PhoneParser extends ParserBase {

	/**
	 * This returns null unless one of the prefix checks matches. The SUB:, TEL: and M: fields end
	 * at ';'.
	 */
	protected static final PhoneResult parsePhone(String dataText) {

		PhoneResult result = null;

		String stripped = stripPrefix(dataText);

		boolean isEMVC = stripped.startsWith("PHONE:");

		if (dataText == null || !isEMVC && !dataText.startsWith("PHONE:")) {
			return result;
		}

		String title = extractFirst("SUB:", dataText, ";");

		String phoneNo = extractFirst("TEL:", dataText, ";");

		String description = extractFirst("M:", dataText, ";");

		result = new PhoneResult(title, phoneNo, description);

		return result;
	}
}
