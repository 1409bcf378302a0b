/*
 * Tests ParserBase.parseAny, which picks a result type for decoded text and builds a ParsedResult.
 * formatText writes each row as a string resource id, a separator and the value, closed by ten #
 * characters; the tests compare the ids as numbers since plain JUnit has no Context to resolve
 * them. The cases cover vCards, URLs, prefixed phone, text, message and mail forms, text with
 * embedded items, locations and tricky punctuation.
 */
package tw.com.telvitro.result;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tw.com.quickmarklite.R;

public class ParserBaseTest {
	private static ParsedResult parse(String text) {
		// Every input is parsed as if read from a QR code.
		return ParserBase.parseAny(new ParsedData(text, BarcodeFormat.fromCode("qr")));
	}

	@Test
	public void vCardGivesItsNameAndFieldsUnderTheirLabels() {
		ParsedResult result = parse("BEGIN:VCARD\nN:Lee;Ann\nTEL;CELL:0912345678\nEMAIL:ann@example.org\nEND:VCARD");
		assertEquals(ResultType.VCARD, result.getType());
		assertEquals(R.string.msg_Title_vCard, result.getTitleResId());
		// Labelled rows use "; " with a space, and the name reverses the N field's two parts,
		// given name first.
		assertEquals(R.string.msg_Item_Name + "; Ann Lee##########"
				+ R.string.msg_Item_Mobile + "; 0912345678##########"
				+ R.string.msg_Item_Email + "; ann@example.org##########", result.formatText());
	}

	@Test
	public void urlGivesTheWebTitleAndTheUrlRow() {
		ParsedResult result = parse("http://example.org/a?b=1");
		assertEquals(ResultType.HTTP, result.getType());
		assertEquals(R.string.msg_Title_Web, result.getTitleResId());
		// URL rows use ";" with no space.
		assertEquals(R.string.msg_Url + ";http://example.org/a?b=1##########", result.formatText());
	}

	@Test
	public void prefixedFormsAreReadByTheirOwnParser() {
		String sep = "##########";
		// Of the TEL and M values, getNumber returns TEL's "022".
		ParsedResult phone = parse("PHONE:SUB:Office;TEL:022;M:0912;");
		assertEquals(ResultType.CMCC_PHONE, phone.getType());
		assertEquals("022", ((PhoneResult) phone).getNumber());
		ParsedResult text = parse("DTXT:SUB:Hi;TXT:Some text;");
		assertEquals(ResultType.CMCC_TEXT, text.getType());
		assertEquals(R.string.msg_Item_Subject + "; Hi" + sep + R.string.msg_Item_Context + "; Some text" + sep, text.formatText());

		// SMS reads SM and TXT fields; smsto: splits only at the colon after the number, so "a:b"
		// stays the body.
		MessageResult sms = (MessageResult) parse("SMS:SM:0912;TXT:hi there;");
		assertEquals("0912 hi there", sms.getNumber() + " " + sms.getBody());
		sms = (MessageResult) parse("smsto:0912:a:b");
		assertEquals("0912 a:b", sms.getNumber() + " " + sms.getBody());
		// MMSTO splits number, subject and body.
		MessageResult mms = (MessageResult) parse("MMSTO:0912:Hi:body");
		assertEquals(ResultType.MMS + " 0912 Hi body", mms.getType() + " " + mms.getNumber() + " " + mms.getSubject() + " " + mms.getBody());

		EmailResult mail = (EmailResult) parse("MAILTO:ann@example.org\nSUBJECT:Hi\nBODY:See you");
		assertEquals("ann@example.org Hi See you", mail.getAddress() + " " + mail.getSubject() + " " + mail.getBody());
		// The number follows the semicolon after the wtai prefix.
		assertEquals("0912", ((TelResult) parse("wtai://wp/mc;0912")).getNumber());
		// Two lines, a title then a URL, give a bookmark.
		BookmarkResult bookmark = (BookmarkResult) parse("Example\nhttp://example.org");
		assertEquals("Example http://example.org", bookmark.getTitle() + " " + bookmark.getUrl());
	}

	@Test
	public void urlsAndPlainTextListTheirNumbersAndAddresses() {
		String sep = "##########";
		// Each embedded URL, TEL: number and mail gets its own row, then the leftover text with
		// those parts and the spaces removed: "see" and "or" become "seeor".
		ParsedResult url = parse("see www.example.org or TEL:0912 ann@example.org");
		assertEquals(R.string.msg_Url + ";www.example.org" + sep + R.string.msg_Phone + ";0912" + sep
				+ R.string.msg_Email + ";ann@example.org" + sep + R.string.msg_Text + ";seeor" + sep, url.formatText());
		ParsedResult text = parse("call TEL:0912");
		assertEquals(ResultType.TEXT, text.getType());
		// With only a phone found, the type stays TEXT and the text row keeps the whole input,
		// TEL: included.
		assertEquals(R.string.msg_Phone + ";0912" + sep + R.string.msg_Text + ";call TEL:0912" + sep, text.formatText());
	}

	@Test
	public void locationsGiveLatitudeThenLongitude() {
		// geo: gives a location named Unknown Location, latitude before longitude.
		VCardResult geo = (VCardResult) parse("geo:25.03,121.56");
		assertEquals("25.03 121.56 " + R.string.msg_Title_Location, geo.getLatitude() + " " + geo.getLongitude() + " " + geo.getTitleResId());
		assertEquals(R.string.msg_Item_Name + "; Unknown Location##########" + R.string.msg_Item_geo + "; 25.03,121.56##########", geo.formatText());
		// A vCard GEO splits at the semicolon, latitude first.
		VCardResult card = (VCardResult) parse("BEGIN:VCARD\nGEO:25.03;121.56\nN:Office\nEND:VCARD");
		assertEquals("25.03 121.56", card.getLatitude() + " " + card.getLongitude());
		assertEquals(R.string.msg_Title_vCard, parse("BEGIN:VCARD\nN:Lee;Ann\nEND:VCARD").getTitleResId());
	}

	@Test
	public void periodsColonsEmptyFieldsAndLeadingTypesReadRight() {
		// Dots in the mail's local part are kept.
		assertEquals("ann.lee@example.org", ((EmailResult) parse("ann.lee@example.org")).getAddress());
		// Colons after the subject stay in the body.
		MessageResult mms = (MessageResult) parse("MMSTO:0912:Hi:See you at 10:30");
		assertEquals("Hi See you at 10:30", mms.getSubject() + " " + mms.getBody());
		EmailResult smtp = (EmailResult) parse("SMTP:ann@example.org");
		// With no subject or body both are null, which concatenation writes as "null".
		assertEquals("ann@example.org null null", smtp.getAddress() + " " + smtp.getSubject() + " " + smtp.getBody());
		smtp = (EmailResult) parse("SMTP:ann@example.org:Hi:See you at 10:30");
		assertEquals("Hi See you at 10:30", smtp.getSubject() + " " + smtp.getBody());
		CalendarResult event = (CalendarResult) parse("BEGIN:VEVENT\nSUMMARY:Party\nDESCRIPTION:\nLOCATION:Room 2: Hall\nEND:VEVENT");
		// An empty DESCRIPTION gives an empty string, not null, and the location keeps its own
		// colon.
		assertEquals("Party|Room 2: Hall|", event.getSummary() + "|" + event.getLocation() + "|" + event.getDescription());
		// A version 2.1 home address names its type first.
		VCardResult card = (VCardResult) parse("BEGIN:VCARD\nVERSION:2.1\nN:Lee;Ann\nADR;HOME:;;1 Main St;Town;;100;Land\nEND:VCARD");
		// formatAddress(0) joins country, postal code, city and street with no separators, and a
		// home address leaves the work address null.
		assertEquals("Land100Town1 Main St null", card.getAddress().formatAddress(0) + " " + card.getWorkAddress());
	}
}
