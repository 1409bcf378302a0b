package tw.com.telvitro.result;

/**
 * Parses a MemoryCard File Format.
 * <p>
 * The text starts with <strong>MEMORY:</strong> and holds one field per line,
 * lines separated by CR or, if there is no CR, by LF.
 * </p>
 * <ul>
 * <li>
 * <strong>MEMORY</strong> : File Identifier.
 * </li>
 * <li>
 * <strong>NAME1</strong>, <strong>NAME2</strong> : Names.
 * </li>
 * <li>
 * <strong>MAIL1</strong> to <strong>MAIL3</strong> : Email Addresses.
 * </li>
 * <li>
 * <strong>TEL1</strong> to <strong>TEL3</strong> : Telephone Numbers.
 * </li>
 * <li>
 * <strong>ADD</strong> : Address.
 * </li>
 * </ul>
 */
public final class MemoryCardParser extends ParserBase
{
	/**
	 * Validates and parses a MemoryCard File Format data.
	 * 
	 * <p>
	 * Returns a {@link MemoryResult} if the {@link rawText} data provided is
	 * Valid. Null otherwise.
	 * </p>
	 * 
	 * @param rawText
	 *            original data from a Qr code.
	 * 
	 * @return {@link MemoryResult} if {@link rawText} is Valid, Null otherwise.
	 */
	public static final MemoryResult parse(String rawText)
	{
		MemoryResult memoryResult = null;

		String memoryTag = null;
		String[] nameFields = null;
		String addressField = null;

		// The prefix is matched in any case, but extractFields finds "MEMORY:" only in all upper
		// or all lower case.
		if (rawText != null && startsWithIgnoreCase("MEMORY:", rawText))
		{
			// If any CR occurs, CR ends every field; LF is used only when the text has no CR.
			StringBuffer delimiter = new StringBuffer();
			delimiter.append('\r'); // CR
			if (rawText.indexOf(delimiter.toString()) < 0)
			{
				// No CR, so lines end with LF
				delimiter = new StringBuffer();
				delimiter.append('\n'); // LF
			}

			// The tag is the text after "MEMORY:" up to the first delimiter.
			memoryTag = extractFirst("MEMORY:", rawText, delimiter.toString());
			nameFields = extractFields("NAME1:", rawText, delimiter.toString());
			String[] nameFields2 = extractFields("NAME2:", rawText, delimiter
					.toString());
			String[] mailFields = extractFields("MAIL1:", rawText, delimiter
					.toString());
			String[] mailFields2 = extractFields("MAIL2:", rawText, delimiter
					.toString());
			String[] mailFields3 = extractFields("MAIL3:", rawText, delimiter
					.toString());
			String[] teleFields = extractFields("TEL1:", rawText, delimiter
					.toString());
			String[] teleFields2 = extractFields("TEL2:", rawText, delimiter
					.toString());
			String[] teleFields3 = extractFields("TEL3:", rawText, delimiter
					.toString());
			addressField = extractFirst("ADD:", rawText, delimiter.toString());

			// Fixed sizes hold two names, three mails and three phones, in key order.
			String[] names = new String[2];
			String[] mails = new String[3];
			String[] tels = new String[3];
			String address = null;

			// Only the first occurrence of each key is used, and absent keys leave null.
			// extractFields returns an empty array, never null.
			names[0] = nameFields != null && nameFields.length > 0 ? nameFields[0]
					: null;
			names[1] = nameFields2 != null && nameFields2.length > 0 ? nameFields2[0]
					: null;
			mails[0] = mailFields != null && mailFields.length > 0 ? mailFields[0]
					: null;
			mails[1] = mailFields2 != null && mailFields2.length > 0 ? mailFields2[0]
					: null;
			mails[2] = mailFields3 != null && mailFields3.length > 0 ? mailFields3[0]
					: null;
			tels[0] = teleFields != null && teleFields.length > 0 ? teleFields[0]
					: null;
			tels[1] = teleFields2 != null && teleFields2.length > 0 ? teleFields2[0]
					: null;
			tels[2] = teleFields3 != null && teleFields3.length > 0 ? teleFields3[0]
					: null;
			address = addressField;

			// Returns a Memory Card result.
			memoryResult = new MemoryResult(memoryTag, names, mails, tels, address);
		}

		return memoryResult;
	}
}
