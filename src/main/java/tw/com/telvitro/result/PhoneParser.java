/*
 * Turns "PHONE:" text, as given or after stripPrefix, into a PhoneResult from its SUB:, TEL: and
 * M: values, each ending at ";". Other text yields null.
 */
package tw.com.telvitro.result;

public final class PhoneParser extends ParserBase {

	protected static final PhoneResult parsePhone(String dataText) {

		PhoneResult result = null;

		String stripped = stripPrefix(dataText);

		boolean isEMVC = stripped.startsWith("PHONE:");

		if (dataText == null || !isEMVC && !dataText.startsWith("PHONE:")) {
			return result;
		}

		String subject = extractFirst("SUB:", dataText, ";");

		String phoneNo = extractFirst("TEL:", dataText, ";");

		String mobile = extractFirst("M:", dataText, ";");

		result = new PhoneResult(subject, phoneNo, mobile);

		return result;
	}
}
