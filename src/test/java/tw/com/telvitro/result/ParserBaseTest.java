package tw.com.telvitro.result;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tw.com.quickmarklite.R;

public class ParserBaseTest {
	private static ParsedResult parse(String text) {
		return ParserBase.parseAny(new ParsedData(text, BarcodeFormat.fromCode("qr")));
	}

	@Test
	public void vCardGivesItsNameAndFieldsUnderTheirLabels() {
		ParsedResult result = parse("BEGIN:VCARD\nN:Lee;Ann\nTEL;CELL:0912345678\nEMAIL:ann@example.org\nEND:VCARD");
		assertEquals(ResultType.VCARD, result.getType());
		assertEquals(R.string.msg_Title_vCard, result.getTitleResId());
		assertEquals(R.string.msg_Item_Name + "; Ann Lee##########"
				+ R.string.msg_Item_Mobile + "; 0912345678##########"
				+ R.string.msg_Item_Email + "; ann@example.org##########", result.formatText());
	}

	@Test
	public void urlGivesTheWebTitleAndTheUrlRow() {
		ParsedResult result = parse("http://example.org/a?b=1");
		assertEquals(ResultType.HTTP, result.getType());
		assertEquals(R.string.msg_Title_Web, result.getTitleResId());
		assertEquals(R.string.msg_Url + ";http://example.org/a?b=1##########", result.formatText());
	}
}
