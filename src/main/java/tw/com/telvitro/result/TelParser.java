/*
 * Splits text into words and collects email addresses and words starting with "TEL:" in any case.
 * It returns a MultiLineResult that keeps the whole text alongside them.
 */
package tw.com.telvitro.result;

import java.util.Vector;

public final class TelParser extends ParserBase {

	protected static final ParsedResult parseTelephone(String text) {

		MultiLineResult result = null;

		if (text == null) {
			return result;
		}

		String[] ss = splitWords(text);
		Vector inEmails = new Vector();
		Vector inTel = new Vector();

		for (int i = 0; i < ss.length; i++) {
			// The email test runs first, so a word that passes both tests counts as an email.
			// Words that pass neither are dropped.
			if (isEmail(ss[i])) {
				inEmails.addElement(ss[i]);
			} else if (startsWithIgnoreCase("TEL:", ss[i])) {
				inTel.addElement(ss[i].substring("TEL:".length()));
			}
		}

		String[] emails = new String[inEmails.size()];

		for (int i = 0; i < emails.length; i++) {

			emails[i] = (String) inEmails.elementAt(i);
		}

		String[] tel = new String[inTel.size()];

		for (int i = 0; i < tel.length; i++) {

			tel[i] = (String) inTel.elementAt(i);
		}

		result = new MultiLineResult(text, tel, emails);

		return result;
	}
}
