/*
 * Builds a TextResult from text that begins with TEXT:, reading the SUB: and TXT: fields up to
 * their ';', or returns null otherwise.
 */
package tw.com.telvitro.result;

public final class TextResultParser extends ParserBase {

	// $"TEXT:SUB:{SUBJECT};TXT:{TEXT_MSG};"$
    protected static final TextResult parseText(String rawText) {
        TextResult textResult = null;
        
        String stripped = stripPrefix(rawText);
        // The stripped form is also accepted, so the tag still matches after a prefix that
        // stripPrefix removes.
        if (rawText != null) {

	        if (stripped.startsWith("TEXT:") || rawText.startsWith("TEXT:") ) {
	        	String text = rawText.substring("TEXT:".length());
	        	String subject = ParserBase.extractFirst("SUB:", text, ";");
	        	String txt = ParserBase.extractFirst("TXT:", text, ";");
	        	
	        	textResult = new TextResult(subject,txt);
	        }
        }
        return textResult;
    }
}
