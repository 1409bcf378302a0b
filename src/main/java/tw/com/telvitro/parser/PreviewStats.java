/*
 * Reads view and click counts from a preview statistics JSON response. parse returns a
 * PreviewStats only when "code" is "00". Any other code logs "msg" under tag "Preview" and returns
 * null. Parse errors are logged at info level and also give null.
 */
package tw.com.telvitro.parser;

import android.util.Log;

import org.json.JSONObject;

public final class PreviewStats {

	private final String viewCount;
	private final String clickCount;

	private PreviewStats(String view_count, String click_count) {
		this.viewCount = view_count;
		this.clickCount = click_count;
	}

	public static PreviewStats parse(String jsonResult) {
		PreviewStats previewStats = null;
		if (jsonResult.length() > 0) {
			try {
				JSONObject jsonData = new JSONObject(jsonResult);
				String code = jsonData.has("code") ? jsonData.getString("code")
						: null;
				if (code != null) {
					if (code.equals("00")) {
						String view_count = "";
						String click_count = "";
						// getJSONObject throws when "count" is missing, so such a response ends in
						// the catch and yields null rather than empty counts.
						JSONObject countObject = jsonData.getJSONObject("count");
						if (countObject != null) {
							view_count = countObject
							.has("view_count") ? countObject
									.getString("view_count") : "";
							click_count = countObject
							.has("click_count") ? countObject
									.getString("click_count") : "";
						}
						// Counts stay strings; a key missing inside "count" gives "".
						previewStats = new PreviewStats(view_count, click_count);
					} else {
						String msg = jsonData.has("msg") ? jsonData
								.getString("msg") : "";
						Log.d("Preview", msg);
					}
				}
			} catch (Exception e) {
				Log.i("Preview", "Error parsing data object" + e.toString());
			}
		}
		return previewStats;
	}

	public final String getViewCount() {
		return this.viewCount;
	}

	public final String getClickCount() {
		return this.clickCount;
	}

}
