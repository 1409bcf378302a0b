/*
 * Turns the JSON reply of a web preview request into an immutable WebPreview holding view and
 * click counts, title, image URLs and description. Only code "00" builds an object. Any other code
 * logs its "msg" at debug level and returns null, as do empty input, a missing code and any JSON
 * error.
 */
package tw.com.telvitro.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the web preview response data.
 */
public final class WebPreview {
  private final String viewCount;
  private final String clickCount;
  private final String title;
  /**
   * Raw list of String entries, possibly empty.
   */
  private final List imageUrls;
  private final String description;  
  
  private WebPreview(String viewCount, String clickCount, String title, List imageUrls, String description) {
    this.viewCount = viewCount;
    this.clickCount = clickCount;
    this.title = title;
    this.imageUrls = imageUrls;
    this.description = description;
  }
  
  public static WebPreview fromJson(String data) {
    // Data must not be null, as this check runs before the try.
    if (data.length() > 0) {
      try {
        JSONObject json = new JSONObject(data);
        
        String code = json.has("code") ? json.getString("code") : null;
				if (code == null) return null;

				WebPreview preview = null;
				if (code.equals("00")) {
					String viewCount = "";
					String clickCount = "";
					// getJSONObject and getJSONArray throw when their key is absent, so a "00"
					// reply without "count" or "imgs" parses to null.
					JSONObject count = json.getJSONObject("count");
					if (count != null) {
						viewCount = count.has("view_count") ? count.getString("view_count") : "";
						clickCount = count.has("click_count") ? count.getString("click_count") : "";
					}

					String title = json.has("title") ? json.getString("title") : "";

					List imgsList = null;
					JSONArray  imgs = json.getJSONArray("imgs");
					if (imgs != null) {
            imgsList = new ArrayList();
            for(int i=0;i<imgs.length();i++){
              // Blank or whitespace-only entries are dropped while kept ones stay untrimmed, e.g.
              // [" ", " a.png"] gives [" a.png"].
              if (imgs.get(i).toString().trim().length() > 0) {
                imgsList.add(imgs.get(i).toString());                
              }
            }
          }

					String desc = json.has("desc") ? json.getString("desc") : "";
					preview = new WebPreview(viewCount, clickCount, title, imgsList, desc);

				} else {
					String msg = json.has("msg") ? json.getString("msg") : "";
					Log.d("WebPreview", msg);
				}
      
        return preview;
      } catch (Exception e) {
        Log.i("WebPreview", "Error parsing data object" + e.toString());
      }
    }
    return null;
  }
  
  public final String getViewCount() { return viewCount; }
  public final String getClickCount() { return clickCount; }
  public final String getTitle() { return title; }
  public final List getImageUrls() { return imageUrls; }
  public final String getDescription() { return description; }
}
