package tw.com.telvitro.result;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Parses a MeCard File Format (E.g., Google Mobile).
 * <p>
 * <strong>MECARD:N:<Last Name>,<First Name>;TEL:(888) 123-4567;ADR:123 Anywhere
 * Ave,Sunnyvale,CA,91324,United States;EMAIL:info@google.com;URL:google.com;
 * NOTE:This is the Android Developers Page<CR/LF></strong>
 * </p>
 * <ul>
 * <li><strong>MECARD</strong> : File Identifier, in uppercase.</li>
 * <li><strong>LAST NAME</strong> : Last Field returned. Up to two fields may be
 * in the form (<Last Name>, <First Name>). Field may be empty or more than
 * one field.</li>
 * <li><strong>TEL</strong> : Telephone Number. Multiple allowed.</li>
 * <li><strong>ADR</strong> : Address. Multiple allowed.
 * <ul>
 * <li><strong>Street Number</strong> : Street and Number, separated by white
 * spaces.</li>
 * <li><strong>City/Locality</strong> : City/Locality, separated by comma
 * (,).</li>
 * <li><strong>State/Region</strong> : State/Region, separated by comma (,).
 * </li>
 * <li><strong>ZipCode/PostalCode</strong> : ZipCode/Postal Code, separated by
 * comma (,).</li>
 * <li><strong>Country</strong> : Country, separated by comma (,)</li>
 * </ul>
 * </li>
 * <li><strong>EMAIL</strong> : Email Address. Multiple allowed.</li>
 * <li><strong>URL</strong> : Optional, but should be HTTP address.
 * <strong></strong>
 * </li>
 * <li><strong>NOTE</strong> : Notes. Multiple allowed.</li>
 * </ul>
 * <p>
 * SOUND, TEL-AV and BDAY fields are read as well. Field can be empty.
 * </p>
 */
public final class MeCardParser extends ParserBase
{
	/**
	 * Validates and parses a MeCard vCard File Format data.
	 * 
	 * <p>
	 * Returns a {@link ContactCardResult} if the {@link rawText} data provided
	 * is Valid. Null otherwise.
	 * </p>
	 * 
	 * @param rawText
	 *            original data from a Qr code.
	 * 
	 * @return {@link ContactCardResult} if {@link rawText} is Valid, Null
	 *         otherwise.
	 */
	public static ContactCardResult parse(String rawText)
	{
		ContactCardResult contactCardResult = null;

		// Only the upper-case "MECARD:" prefix is accepted; anything else gives null.
		if (rawText != null && rawText.startsWith("MECARD:"))
		{
			String[] nameFields = extractFields("N:", rawText, ";");
			String[] soundFields = extractFields("SOUND:", rawText, ";");
			String[] phoneFields = extractFields("TEL:", rawText, ";");
			String[] nicknames = extractFields("TEL-AV:", rawText, ";");
			String[] emails = extractFields("EMAIL:", rawText, ";");
			String[] urlFields = extractFields("URL:", rawText, ";");
			String[] memos = extractFields("NOTE:", rawText, ";");
			String[] birthdayFields = extractFields("BDAY:", rawText, ";");
			String[] addressFields = extractFields("ADR:", rawText, ";");

			// These are null when there is no N: or SOUND: field, while the other arrays are empty
			// instead.
			PersonName[] names = parseNames(nameFields);
			PersonName[] pronunciations = parseNames(soundFields);
			// Every comma splits, escaped or not, and empty pieces are kept.
			String[] phoneNumbers = splitEach(phoneFields);
			String[] allUrlFields = splitEach(urlFields);
			for (int i = 0; i < allUrlFields.length; i++)
			{
				// Only URLs are unescaped; the other fields keep their backslashes.
				allUrlFields[i] = unescapeField(allUrlFields[i]);
			}
			memos = splitEach(memos);
			nicknames = splitEach(nicknames);
			emails = splitEach(emails);

			// birthdays, given as YYYYMMDD
			Vector allBirthdays = new Vector();
			for (int i = 0; i < birthdayFields.length; i++)
			{
				// A fresh Calendar keeps the current time of day, since only year, month and day
				// are set.
				Calendar birthday = Calendar.getInstance();
				// Values not exactly eight characters long are skipped.
				if (birthdayFields[i].length() == 8)
				{
					// Calendar months start at zero, hence the minus one: "19800315" gives 1980,
					// month 2, day 15. Eight characters that are not all digits throw
					// NumberFormatException.
					birthday.set(Integer.parseInt(birthdayFields[i].substring(
							0, 4)), Integer.parseInt(birthdayFields[i]
							.substring(4, 6)) - 1, Integer
							.parseInt(birthdayFields[i].substring(6, 8)));
					allBirthdays.addElement(new Date(birthday
							.getTimeInMillis()));
				}
			}
			Date[] birthdays = new Date[allBirthdays.size()];
			for (int i = 0; i < birthdays.length; i++)
				birthdays[i] = (Date) allBirthdays.elementAt(i);

			// addresses
			Vector allAddresses = new Vector();
			// Address fields without a comma are dropped.
			for (int i = 0; i < addressFields.length; i++)
			{
				// Only address fields holding comma-separated parts.
				if (addressFields[i].contains(","))
				{
					String[] temp = splitBy(addressFields[i], ",");
					// With exactly seven comma parts, parts 2 to 6 are passed in order and parts 0
					// and 1 are dropped. "a,b,1 Main St,Town,ST,12345,Land" passes "1 Main St"
					// first.
					if (temp.length == 7)
					{
						// If all fields are filled out.
						allAddresses.addElement(new PostalAddress(temp[2],
								temp[3], temp[4], temp[5], temp[6]));
					}
					else
					{
						// Otherwise the whole field is kept as the first line.
						allAddresses.addElement(new PostalAddress(
								addressFields[i], "", "", "", ""));
					}
				}
			}
			PostalAddress[] addresses = new PostalAddress[allAddresses.size()];
			for (int i = 0; i < addresses.length; i++)
				addresses[i] = (PostalAddress) allAddresses.elementAt(i);

			contactCardResult = new ContactCardResult(names, pronunciations,
					phoneNumbers, nicknames, emails, allUrlFields, addresses,
					memos, birthdays);
		}

		return contactCardResult;
	}

	/**
	 * Splits several MeCard lines with the format
	 * {@code abc,def,ghx\n123,456\n098,765} into one Vector collection of
	 * strings.
	 * 
	 * @param multiple
	 *            MeCard lines with the same MeCard prefix, and separated by
	 *            comma (,) to be split into single Strings.
	 * 
	 * @return {@link String} array containing singled String elements.
	 */
	private static final String[] splitEach(String[] multiple)
	{
		String[] splitStrings = null;

		// Null in gives null out; {"a,b","c"} gives {"a","b","c"}.
		if (multiple == null)
		{
			splitStrings = null;
		}
		else
		{
			Vector temp = new Vector();

			for (int i = 0; i < multiple.length; i++)
			{
				String[] strings = splitBy(multiple[i], ",");
				for (int j = 0; j < strings.length; j++)
				{
					temp.addElement(strings[j]);
				}
			}

			splitStrings = new String[temp.size()];
			for (int i = 0; i < temp.size(); i++)
			{
				splitStrings[i] = (String) temp.elementAt(i);
			}
		}

		return splitStrings;
	}

	/**
	 * Parses names from an array of {@link String}.
	 * 
	 * @param allNames
	 *            array of {@link String} with names contained. E.g:
	 *            {Google,Busines}, {Google,}, {Google}
	 * 
	 * @return {@link PersonName} array containing each formatted name.
	 */
	private static final PersonName[] parseNames(String[] allNames)
	{
		PersonName[] names = null;

		// Null or empty input gives null, not an empty array.
		if (allNames == null || allNames.length <= 0)
		{
			names = null;

			return names;
		}

		Vector temp = new Vector();
		// These are declared outside the loop, so a one-word entry keeps the last name of the
		// entry before it.
		String firstName = null;
		String lastName = null;
		for (int i = 0; i < allNames.length; i++)
		{
			// "Doe,John" gives last name "Doe" and first name "John". Words after the second are
			// ignored, and an empty entry gives first name "".
			String[] nameWords = splitBy(allNames[i].toString(), ",");
			if (nameWords.length == 1)
			{
				firstName = nameWords[0];				
			}
			else if (nameWords.length > 1)
			{
				// Given as "<Last Name>,<First Name>"
				lastName = nameWords[0];
				firstName = nameWords[1];
			}

			temp.addElement(new PersonName(firstName, lastName));
		}

		names = new PersonName[temp.size()];
		for (int i = 0; i < temp.size(); i++)
		{
			names[i] = (PersonName) temp.elementAt(i);
		}

		return names;
	}
}
