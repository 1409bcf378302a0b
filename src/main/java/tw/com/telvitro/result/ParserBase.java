package tw.com.telvitro.result;

import java.util.Vector;

/**
 * Base class for parsers of various types. Exposes a number of common checks and extraction methods.
 */
public abstract class ParserBase {

    private static int counter; 
    
    private static int offset=1;
    
    
    /**
     * Parses any text to any Data format.
     * 
     * @param data
     *            {@link ParsedData}
     * @return {@link ParsedResult} of any format available in application.
     */
    public static final ParsedResult parseAny(ParsedData data)
    {
        // The first parser to return non-null wins, so reordering changes the result type of text
        // that fits several formats.
        String text = data.getSourceData();
        ParsedResult result = null;

        // Parse vCard, otherwise MeCard
        result = VCardParser.parseVCard(text);        
        if (result == null)
        {
            result = MeCardParser.parse(text);
            if (result == null)
            {
                result = MemoryCardParser.parse(text);
                if (result == null)
                {
                    result = BusinessCardParser.parseCard(text);
                    if (result == null)
                    {
                        result = PhoneParser.parsePhone(text);
                        if (result == null)
                        {
                            result = DataTextParser.parseDataText(text);
                            if (result == null)
                            {
                                result = TextResultParser.parseText(text);
                                if (result == null)
                                {
                                    result = ContactParser.parseContact(text);
                                    if (result == null)
                                    {
                                        result = SmsParser.parse(text);
                                        if (result == null)
                                        {
                                            result = BookmarkParser.parseBookmark(text);
                                            if (result == null)
                                            {
                                                result = EmailParser.parseEmail(text);
                                                if (result == null)
                                                {
                                                    result = TelUriParser.parseTel(text);
                                                    if (result == null)
                                                    {
                                                        result = EventParser.parse(text);
                                                        if (result == null)
                                                        {
                                                            result = UrlParser.parseUrl(text);
                                                            if (result == null)
                                                            {                                                            
	                                                            result = TelParser.parseTelephone(text);  
                                                            }
                                                        }
                                                    }                                                        
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns TRUE if the given {@link text} contains a specified character
     * 
     * @param value
     *            The string to traverse
     * @param c
     *            The character to search
     * 
     * @return True if the character was found in the given text, false
     *         otherwise
     */
    private static boolean containsChar(String value, char c)
    {
        boolean found = false;

        // Value must not be null; isEmail checks for null before calling.
        int len = value.length();
        for (int i = 0; i < len; i++)
        {
            if (value.charAt(i) == c)
            {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Parses a {@link String} split by a specified {@link delimeter}.
     * 
     * @param str
     *            string to be parsed by a {@link delimeter}
     * @param delimeter
     *            the {@link String} used to split the {@link str} parameter.
     * 
     * @return a {@link String} array containing all split elements.
     */
    protected static final String[] splitBy(String str, String delimeter)
    {
        Vector strings = new Vector();        
        
        String temp = "";

        // This compares one character at a time, so a delimiter longer than one character never
        // matches and the whole string comes back.
        for (int i = 0; i < str.length(); i++)
        {
            String sub = str.substring(i, i + 1);

            if (sub.equals(delimeter))
            {
                strings.addElement(temp);
                temp = "";                
            } else temp += sub;
        }
        
        // The last piece is always added, so the result has at least one element. "a::b:" gives
        // {"a","","b",""} and "" gives {""}.
        strings.addElement(temp);        
         
        String[] array = new String[strings.size()];
        for (int i = 0 ; i < array.length ; i++)
            array[i] = (String) strings.elementAt(i);
        
        return array;
    }

    /**
     * Extracts a String field inside a given prefix and declared suffix.
     * 
     * @param key
     *            prefix of the field to extract
     * @param original
     *            string to perform extraction on
     * @param suffix
     *            the character ending the field; one preceded by a backslash
     *            does not end it.
     * 
     * @return a {@link String} array with the specified occurrences.
     */
    protected static final String[] extractFields(String key, String original, String suffix)
    {
        Vector allFields = new Vector();

        // The upper-case key is tried first and the lower-case one only if that is absent, so
        // mixed-case keys are not found. The key may match anywhere, including inside another key
        // or a value.
        String upper = key.toUpperCase();
        String lower = key.toLowerCase();

        while (true)
        {
            int start = original.indexOf(upper);
            if (start < 0)
                start = original.indexOf(lower);

            if (start >= 0)
            {
                int end = start;

                // Scans from the key to the first suffix not preceded by a backslash. End becomes
                // that suffix's index, or the text length if there is none.
                for (int i = start; i < original.length(); i++)
                {
                    String c = original.substring(i, i + 1);
                    if (c.equals(suffix))
                    {
                        if (!original.subSequence(i - 1, i).equals("\\"))
                            break;
                    }
                    end++;
                }

                // The value excludes key and suffix, but an escaping backslash stays in it.
                // "N:a;N:b;" with key "N:" gives {"a","b"}.
                allFields.add(original.substring(key.length() + start, end));

                //clear fields after extraction.
                String temp = original.substring(end, original.length());
                original = temp;
            }
            else
            {
                break;
            }
        }

        String[] fields = new String[allFields.size()];
        for (int i = 0; i < fields.length; i++)
        {
            fields[i] = (String) allFields.elementAt(i);
        }

        return fields;
    }

    /**
     * Extracts the first occurrence of a field inside given original
     * string, a prefix and a suffix.
     * 
     * @param key
     *            prefix of the string to extract.
     * @param original
     *            string to perform extraction on.
     * @param suffix
     *            the character ending the field.
     * 
     * @return {@link String} containing the first occurrence, or null if none.
     */
    protected static final String extractFirst(String key, String original, String suffix)
    {
        String value = null;

        String[] allFields = extractFields(key, original, suffix);
        // An empty array means no field and is reported as null.
        value = allFields.length > 0 ? allFields[0] : null;

        return value;
    }

    /**
     * @param prefix
     *            the prefix to search the beginning of the {@link text}
     *            parameter.
     * @param text
     *            the text to search in.
     * 
     * @return true if the text starts with the specified prefix.
     */
    protected static final boolean startsWithIgnoreCase(String prefix, String text)
    {
        boolean startsWithPrefix = false;

        // Also compares both strings in lower case and in upper case.
        startsWithPrefix = text.startsWith(prefix)
                || text.toLowerCase().startsWith(prefix.toLowerCase())
                || text.toUpperCase().startsWith(prefix.toUpperCase());

        return startsWithPrefix;
    }

    /**
     * Splits string by a SPACE, a NEWLINE or a CARRIAGE RETURN.
     * 
     * @param str
     *            string to be parsed by a SPACE, a NEWLINE or a CARRIAGE RETURN.
     * 
     * @return a {@link String} array containing all split elements.
     */
    protected static final String[] splitWords(String str)
    {
        Vector strings = new Vector();
        String temp = "";
        for (int i = 0; i < str.length(); i++)
        {
            char[] sub = str.substring(i, i + 1).toCharArray();
            // Each space, LF or CR ends a word, so "a\r\nb" gives {"a","","b"}.
            if (sub[0] == ' ' || sub[0] == '\n' || sub[0] == '\r')
            {
                strings.addElement(temp);
                temp = "";
            }
            else
            {
                temp += str.substring(i, i + 1);
            }
        }
        strings.addElement(temp);

        String[] array = new String[strings.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = (String) strings.elementAt(i);

        return array;
    }

    protected static final String substringAfter(String key, String original)
    {
        String substring = null;

        // The key must occur: with no match indexOf gives -1 and the cut starts at key.length() -
        // 1.
        substring = original.substring(original.indexOf(key) + key.length());

        return substring;
    }

    /**
     * Checks if a {@link String} is a valid Email Address, by checking SPACES,
     * NEWLINES, CARRIAGE RETURNS, AT (@) symbol and the period symbol (.).
     * 
     * @param email
     *            The email address in a String
     */
    protected static final boolean isEmail(String email)
    {
        boolean validEmail = false;

        // Null gives false.
        if (email != null)
        {
            if (containsChar(email, '\n') || containsChar(email, '\r'))
            {
                // A valid email should NOT have a newline or a carriage return
                validEmail = false;
            }
            else
            {
                int atIndex = email.indexOf('@');
                int dotIndex = email.lastIndexOf('.');
                int speIndex = email.indexOf(' ');
                if (atIndex >= 0 && dotIndex > atIndex && speIndex < 0)
                {
                    // An @ symbol exists before the last period symbol (.)
                    // and there are no spaces inside the email address.
                    validEmail = true;
                }
            }
        }

        return validEmail;
    }

    /**
     * Drops the first two characters.
     * 
     * @param original
     *            String to strip the characters from.
     * @return The rest of the string, "" if the string is shorter than two.
     */
    protected static final String stripPrefix(String original)
    {
        // "xxSMS:1" gives "SMS:1"; null throws.
        return original.length() < 2 ? "" : original.substring(2);
    }

    /**
     * Extracts a String field inside a given prefix and any whitespace
     * character.
     * @return {@link String} containing all occurrences for a given prefix.
     * @param key
     *            prefix of the field to extract
     * @param original
     *            String to perform extraction on.
     */
    protected static final String[] extractTokens(String key, String original)
    {
        // Same scan as extractFields, except that a value ends at an unescaped space, LF or CR.
        Vector allFields = new Vector();

        String upper = key.toUpperCase();
        String lower = key.toLowerCase();

        while (true)
        {
            int start = original.indexOf(upper);
            if (start < 0)
                start = original.indexOf(lower);

            if (start >= 0)
            {
                int end = start;

                for (int i = start; i < original.length(); i++)
                {
                    char[] c = original.substring(i, i + 1).toCharArray();
                    if (c[0] == ' ' || c[0] == '\n' || c[0] == '\r')
                    {
                        if (!original.subSequence(i - 1, i).equals("\\"))
                            break;
                    }
                    end++;
                }

                allFields.add(original.substring(key.length() + start, end));

                String temp = original.substring(end, original.length());
                original = temp;
            }
            else
            {
                break;
            }
        }

        String[] fields = new String[allFields.size()];
        for (int i = 0; i < fields.length; i++)
        {
            fields[i] = (String) allFields.elementAt(i);
        }

        return fields;
    }

    /**
     * Unescapes escaped characters and removes escape
     */
    private static final String unescapeChars(String data, char escape, char[] toEscape)
    {
        if (data == null)
            return null;

        int i = data.indexOf(escape);

        // Text without the escape character is returned unchanged.
        if (i < 0)
            return data;

        int len = data.length();
        StringBuffer buffer = new StringBuffer(len - 1);

        char[] charsarr = data.toCharArray();
        // Everything before the first escape is copied as is.
        buffer.append(charsarr, 0, i);

        boolean nextEscaped = false;

        for (; i < len; i++)
        {
            char currentChar = data.charAt(i);

            // With '\\' as escape, "a\;b" gives "a;b" and "a\xb" stays "a\xb".
            boolean shouldEscape = false;

            for (int j = 0; j < toEscape.length; j++)
            {
                if (currentChar == toEscape[j])
                {
                    shouldEscape = true;
                    break;
                }
            }

            // An escape before a character that needs none is kept
            if (nextEscaped && !shouldEscape)
                buffer.append(escape);

            // An escape is held back until the next character decides whether it is written. A
            // trailing escape is dropped, so "ab\" gives "ab".
            if (currentChar == escape && !nextEscaped)
                nextEscaped = true;
            else
            {
                buffer.append(currentChar);
                nextEscaped = false;
            }

        }

        return buffer.toString();
    }

    /**
     * Unescapes escaped characters and removes escape
     */
    protected final static String unescapeField(String data)
    {
        // A backslash is removed before a backslash, ':', ';' or ','.
        return unescapeChars(data, '\\', new char[]
        { '\\', ':', ';', ',' });
    }

    /**
     * Unescapes escaped characters and removes escape
     */
    protected final static String unescapePercent(String data)
    {
        // Only a '%' before ':' or ';' is removed; sequences such as "%3A" are left as they are.
        return unescapeChars(data, '%', new char[]
        { ':', ';' });
    }
}
