package tw.com.telvitro.result;

/**
 * Represents an address.
 */
public final class PostalAddress {

	private String street;
	private String city;
	private String region;
	private String zip;
	private String country;

	/**
	 * This is a shared scratch buffer. formatAddress resets it on every call, so concurrent calls
	 * would overwrite each other.
	 */
	private String buffer;	

	private static final int MODE0 = 0;
	private static final int MODE1 = 1;

	protected PostalAddress(String street, String city, String region,
			String zip, String country) {
		this.street = street;
		this.city = city;
		this.region = region;
		this.zip = zip;
		this.country = country;
	}

	private final void appendPart(int mode, String partName) {
		if (partName != null) {

			switch (mode) {
			case MODE0:
				if (!partName.equals(""))
					buffer += partName.trim();
				break;
			case MODE1:
				if (!partName.equals("")) {
					if (buffer.equals("")) {
						buffer += partName.trim();
					} else {
						buffer += ("," + partName);
					}
				}
				break;
			}
		}
	}

	/**
	 * Mode 0 joins country, zip, region, city and street, trimmed, with no separator. Mode 1 runs
	 * from street to country. There, each part after the first is prefixed with a comma and left
	 * untrimmed. Any other mode returns "".
	 */
	public final String formatAddress(int mode) {
		buffer = "";

		switch (mode) {
		case MODE0:
			appendPart(MODE0,country);
			appendPart(MODE0,zip);
			appendPart(MODE0,region);
			appendPart(MODE0,city);
			appendPart(MODE0,street);
			break;
		case MODE1:
			appendPart(MODE1,street);
			appendPart(MODE1,city);
			appendPart(MODE1,region);
			appendPart(MODE1,zip);
			appendPart(MODE1,country);
			break;
		}

		return buffer;
	}
}
