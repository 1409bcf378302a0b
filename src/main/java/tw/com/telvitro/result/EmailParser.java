/*
 * Recognises several mail encodings and returns an EmailResult with address, subject and body, or
 * null when none match.
 */
package tw.com.telvitro.result;

public final class EmailParser extends ParserBase {

    protected static final EmailResult parseEmail(String dataText) {

        EmailResult result = null;

        String address = null;
        String subject = null;
        String body = null;

        String stripped = stripPrefix(dataText);

        boolean isNiceMail = stripped.startsWith("MAIL:");

        boolean isSmtp = startsWithIgnoreCase("SMTP:", dataText);
        boolean isMatMsg = startsWithIgnoreCase("MATMSG:", dataText);
        boolean isMailTo = startsWithIgnoreCase("MAILTO:", dataText);

        boolean isEmail = isEmail(dataText);

        boolean isYahooMessenger = dataText.startsWith("MAIL:");

        // Text is accepted if it starts with SMTP:, MATMSG: or MAILTO: in any case, or with
        // "MAIL:" either as given or after stripPrefix. It is also accepted if isEmail accepts the
        // whole text.
        if (dataText == null
                || (!isNiceMail && !isYahooMessenger && !isSmtp && !isMatMsg
                && !isMailTo && !isEmail)) {
            return result;
        }

        // When several tests match, the first branch in this order wins: SMTP, MATMSG, MAILTO,
        // MAIL, then a bare address.
        if (isSmtp) {

            // This drops the five-character "SMTP:" prefix. The rest is read as
            // address:subject:body; a missing subject or body stays null, and the body keeps its
            // colons.
            String s = dataText.substring(5);

            String[] ss = s.split(":", 3);

            address = ss[0];
            subject = ss.length > 1 ? ss[1] : null;
            body = ss.length > 2 ? ss[2] : null;
        } else if (isMatMsg) {
            // MATMSG fields are TO:, SUB: and BODY:, each ending at the next ";".
            address = extractFirst("TO:", dataText, ";");

            subject = extractFirst("SUB:", dataText, ";");

            body = extractFirst("BODY:", dataText, ";");
        } else if (isMailTo) {
            // In MAILTO text, each field ends at a newline rather than at ";".
            StringBuffer buffer = new StringBuffer();

            buffer.append('\n');

            address = extractFirst("MAILTO:", dataText, buffer.toString());

            subject = extractFirst("SUBJECT:", dataText, buffer.toString());

            body = extractFirst("BODY:", dataText, buffer.toString());
        } else if (isNiceMail || isYahooMessenger) {
            address = extractFirst("TO:", dataText, ";");

            subject = extractFirst("SUB:", dataText, ";");

            body = extractFirst("TXT:", dataText, ";");
        } else if (isEmail) {
            // A bare address leaves the subject and body null.
            address = dataText;
        }

        result = new EmailResult(address, subject, body);

        return result;
    }
}
