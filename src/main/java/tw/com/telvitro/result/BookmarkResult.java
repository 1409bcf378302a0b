/*
 * Holds a bookmark's title and URL and renders them as labelled text, leaving out either part when
 * it is null or blank.
 */
package tw.com.telvitro.result;

import tw.com.quickmarklite.R;

public final class BookmarkResult extends ParsedResult {

	private String title;
	private String url;

	protected BookmarkResult(String title, String url) {
		super(ResultType.BOOKMARK);
		this.title = title;
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}

	public final String getUrl() {
		return url;
	}

	@Override
	public final String formatText() {
		String result = "";
		
		if (title == null || title.trim().equals("")) {
		} else {
			result = R.string.msg_Title + "; " + title.trim() + "##########";
		}
			
		if (url == null || url.trim().equals("")) {
		} else {
			result += R.string.msg_Url + "; " + url.trim();
		}	

		return result;
	}

	@Override
	public final int getTitleResId() {
		return R.string.msg_Title_Bookmark;
	}
}
