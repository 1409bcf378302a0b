/*
 * Recognises text that contains web links and sorts its words into links, phone numbers, email
 * addresses and leftover description for a UrlResult.
 */
package tw.com.telvitro.result;

import java.util.Vector;

public final class UrlParser extends ParserBase {


	protected static final UrlResult parseUrl(String dataText) {

		UrlResult result = null;

		String[] tempWeb = extractTokens("http",dataText);
		
		String[] tempWWW = extractTokens("www.",dataText);
		
		boolean isHTTP = startsWithIgnoreCase("http", dataText);
		
		boolean isWWW = startsWithIgnoreCase("www.", dataText);
		
		boolean isMarket = startsWithIgnoreCase("market://", dataText);

		if (dataText == null
				|| (!isHTTP && !isWWW && !isMarket 
				    && tempWeb.length <= 0 && tempWWW.length <= 0)) {
			return result;
		}

		String[] ss = splitWords(dataText);
		
		Vector inEmails = new Vector();
		Vector inWeb = new Vector();
		Vector inTel = new Vector();
		String description = "";
		
		for (int i = 0; i < ss.length; i++) {
			// Tests run in order: email first, then the web prefixes including "ftp", then "TEL:".
			// A word matching none is appended to the description with no space, so "see" and
			// "here" give "seehere".
			if (isEmail(ss[i])) {
				inEmails.addElement(ss[i]);
			} else if (startsWithIgnoreCase("http", ss[i]) || startsWithIgnoreCase("www.", ss[i]) 
					|| startsWithIgnoreCase("market://", ss[i]) || startsWithIgnoreCase("ftp", ss[i])) {
				inWeb.addElement(ss[i]);
			} else if (startsWithIgnoreCase("TEL:", ss[i])) {
				inTel.addElement(ss[i]);
			} else {
				description += ss[i];
			}
		}
		
		String[] emails = new String[inEmails.size()];
		
		for (int i = 0; i < emails.length; i++) {
			
			emails[i]  = (String)inEmails.elementAt(i);
		}
		
		String[] web = new String[inWeb.size()];
		
		for (int i = 0; i < web.length; i++) {
			
			web[i] = (String)inWeb.elementAt(i);
		}
		
		String[] tel = new String[inTel.size()];
		
		for (int i = 0; i < tel.length; i++) {
			// strip the leading "TEL:"
			String phoneNumber = (String)inTel.elementAt(i);
			
			// "TEL:" is four characters long, so "TEL:123" yields "123".
			int telIndex = "TEL:".length();
			
			phoneNumber = phoneNumber.substring(telIndex);
			
			tel[i] = phoneNumber;
		}
		
		result = new UrlResult(web,tel,emails, description);
		
		return result;
	}

}
