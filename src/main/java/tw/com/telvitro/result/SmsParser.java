package tw.com.telvitro.result;

/**
 * Parses an SMS or MMS result. These take one of the forms:<br>
 * <ul>
 * <li>{@code SMSTO:recipient:body} or {@code smsto:recipient:body}</li>
 * <li>{@code SMS:recipient:body}</li>
 * <li>{@code MMSTO:recipient:subject:body}</li>
 * <li>text holding {@code SM:recipient;} and {@code TXT:body;} fields</li>
 * </ul>
 */
public final class SmsParser extends ParserBase {

    /**
     * Returns null when the text has none of the forms. The result type is SMS except for MMSTO.
     */
    protected static final MessageResult parse(String rawText) {        
    	MessageResult result = null;
    	// Dropping the first two characters lets text such as "xxSMS:..." match. That form is read
    	// from its SM: and TXT: fields.
    	boolean isDecodedSmsMessage = stripPrefix(rawText).startsWith("SMS:");        
    	boolean isSMSMessage = rawText.startsWith("SMS:");
    	boolean isSMSTOMessage = rawText.startsWith("SMSTO:");
    	boolean isSMSTOMessage2 = rawText.startsWith("smsto:");        
    	boolean isMMSMessage = rawText.startsWith("MMSTO:");
    	boolean isDutchMMSMessage = false;
    	// "SMS:" followed by an "SM:" field is read from its fields instead
    	if (rawText.startsWith("SMS:") && rawText.indexOf("SM:") > 0) {
    		isDutchMMSMessage = true;
    		isSMSMessage = false;
    	}
        
        if (rawText != null
        		&& (isSMSMessage 
        				|| isSMSTOMessage
        				|| isSMSTOMessage2
						|| isMMSMessage
						|| isDecodedSmsMessage 
						|| isDutchMMSMessage)) {
        	String recipient = null;
        	String subject = null;
        	String body = null;
        	String email = null;
        	
        	ResultType type = ResultType.SMS;
        	        	
        	String[] parts = null;
        	
        	if (isSMSTOMessage)    		
        		recipient = rawText.substring("SMSTO:".length());
        	else if (isSMSTOMessage2)
        		recipient = rawText.substring("smsto:".length());
        	else if (isSMSMessage)
        		recipient = rawText.substring("SMS:".length());
        	else if (isMMSMessage) {
        		recipient = rawText.substring("MMSTO:".length());
        		type = ResultType.MMS;
        	}
        	
        	// The recipient ends at the first colon, and the rest is rejoined with colons as the
        	// body. For example, "SMSTO:123:a:b" gives recipient "123" and body "a:b".
        	if (isSMSMessage || isSMSTOMessage || isSMSTOMessage2) {
        		parts = splitBy(recipient, ":");
                
                // splitBy always returns at least one element, so the recipient is always set,
                // possibly to "".
                recipient = parts.length > 0 ? parts[0] : null;
                
                // The rest is assumed to be the message body, which may contain colons 
                if (parts.length > 1) {
                        body = "";
                        for (int i = 1; i < parts.length; i++) {
                                body += parts[i];
                                if (i < parts.length-1)
                                        body += ":";
                        }
                }
        	} else if (isMMSMessage) {
        		parts = recipient.split(":", 3);
                
                email = parts.length > 0 ? parts[0] : null;
                subject = parts.length > 1 ? parts[1] : null;
                body = parts.length > 2 ? parts[2] : null;
                recipient = null;
                
                // A recipient that is no e-mail address is taken as a number
                if (!isEmail(email)) {
                        recipient = email;
                        email = null;
                }
        	} else if (isDecodedSmsMessage || isDutchMMSMessage) {
	    		// Each field ends at the first ';' not preceded by a backslash. A missing field
	    		// stays null.
	    		recipient = extractFirst("SM:", rawText, ";");
	            body = extractFirst("TXT:", rawText, ";");
	    	}
            
            result = new MessageResult(type, recipient, body, email, subject);
        }
            
        return result; 
    }
}
