/*
 * Recognises three bookmark encodings, MEBKM:, BM: and a two-line title-then-URL form, and builds
 * a BookmarkResult from the title and URL, or returns null when none of them matches.
 */
package tw.com.telvitro.result;

public final class BookmarkParser extends ParserBase {

	// check if the raw url is two line format
	private static final boolean isTwoLineUrl(String rawResult) {
		String[] pieces = splitBy(rawResult, "" + '\n');

		if (pieces.length == 2) {
			return pieces[1].startsWith("http");
		}

		return false;
	}
	
	protected static final BookmarkResult parseBookmark(String rawResult) {
		BookmarkResult bookmark = null;
		String title = null;
		String url = null;

		String rawText = stripPrefix(rawResult);

		boolean bm = rawText.startsWith("BM:");
		boolean mebkm = rawResult.startsWith("MEBKM:");
		boolean btwoline = isTwoLineUrl(rawResult);

		if (rawResult != null && (mebkm||bm||btwoline)) {
			// MEBKM: is tested first and wins over the other forms; its URL goes through
			// unescapeField, while a BM: URL goes through unescapePercent and a two-line URL is
			// kept as is.
			if (mebkm) {
				title = ParserBase.extractFirst("TITLE:", rawResult, ";");
				url = ParserBase.extractFirst("URL:", rawResult, ";");
				url = unescapeField(url);
			}
			else if (bm) {
				title = ParserBase.extractFirst("SUB:", rawResult, ";");
				url = ParserBase.extractFirst("URL:", rawResult, ";");
				url = unescapePercent(url);
			}
			else if (btwoline) {
				String[] pieces = splitBy(rawResult, "" + '\n');
				title = pieces[0];
				url = pieces[1];	
			}
			
			bookmark = new BookmarkResult(title, url);
		} 

		return bookmark;
	}
}
