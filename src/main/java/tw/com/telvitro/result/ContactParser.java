/*
 * Builds an AddressBookResult from text that begins with "NAME:", splitting it on ";" into
 * key-prefixed segments. Any other text, or null, yields null.
 */
package tw.com.telvitro.result;

public final class ContactParser extends ParserBase {

	protected static final AddressBookResult parseContact(String dataText) {

		AddressBookResult result = null;

		PostalAddress address = null;
		PersonName name = null;
		String tel = null;
		String email = null;
		String street = null;
		String city = null;
		String region = null;
		String zip = null;
		String country = null;

		if (dataText == null) {
			return result;
		}

		if (dataText.startsWith("NAME:")) {

			String[] ss = splitBy(dataText, ";");

			for (int i = 0; i < ss.length; i++) {

				// Segments are matched by prefix. An unrecognised segment is ignored, and a
				// repeated key keeps its last value.
				if (ss[i].startsWith("NAME:")) {
					name = new PersonName(substringAfter("NAME:", ss[i]), null);

				} else if (ss[i].startsWith("TEL:")) {
					tel = substringAfter("TEL:", ss[i]);
				} else if (ss[i].startsWith("EMAIL:")) {
					email = substringAfter("EMAIL:", ss[i]);
				} else if (ss[i].startsWith("ZIP:")) {
					zip = substringAfter("ZIP:", ss[i]);
				} else if (ss[i].startsWith("CITY:")) {
					city = substringAfter("CITY:", ss[i]);
				} else if (ss[i].startsWith("ADR:")) {
					street = substringAfter("ADR:", ss[i]);
				}
			}

			// An address is built only when ADR:, ZIP: and CITY: all appear, and its region and
			// country are always null. Otherwise the result gets a null address.
			if (street != null && zip != null && city != null) {
				address = new PostalAddress(street, city, region, zip, country);
			}

			result = new AddressBookResult(name, tel, email, address);
		}

		return result;
	}
}
