/*
 * Turns a product search reply in JSON into an immutable record of counts, title, description,
 * image URLs and a link. parse is the only way to build one. It checks the "code" field, reads the
 * nested "count" object and filters the "imgs" array. On any problem it returns null rather than
 * throwing, so callers test for null.
 */
package tw.com.telvitro.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the product (UPC search) response data: counts, title, description, images and the
 * product link.
 */
public final class DetailResult {
  private final String viewCount;
  private final String clickCount;
  private final String title;
  /**
   * Raw list of image URL strings; parse leaves blank entries out.
   */
  private final List items;
  private final String description;
  /**
   * Holds the reply's "url" value; there is no separate ISBN field in the JSON read here.
   */
  private final String isbn;

  private DetailResult(String viewCount, String clickCount, String title, List items, String description, String isbn) {
    this.viewCount = viewCount;
    this.clickCount = clickCount;
    this.title = title;
    this.items = items;
    this.description = description;
    this.isbn = isbn;
  }

  /**
   * Returns null for empty data, a missing "code", any code other than "00", or JSON that fails to
   * parse. "count" and "imgs" are required; "title", "desc" and "url" default to "".
   */
  public static DetailResult parse(String data) {
    // Must not be called with null, because length() runs before the try. An empty string skips
    // parsing and reaches the null return.
    if (data.length() > 0) {
      try {
        JSONObject json = new JSONObject(data);
        String code = json.has("code") ? json.getString("code") : null;
        if (code == null) return null;
        if (!code.equals("00")) {
          // The server's "msg" is only logged; callers see the same null as for any other failure.
          Log.d("DetailResult", json.has("msg") ? json.getString("msg") : "");
          return null;
        }
        JSONObject count = json.getJSONObject("count");
        String viewCount = count.has("view_count") ? count.getString("view_count") : "";
        String clickCount = count.has("click_count") ? count.getString("click_count") : "";
        List items = new ArrayList();
        JSONArray imgs = json.getJSONArray("imgs");
        for (int i = 0; i < imgs.length(); i++) {
          // Whitespace-only entries are dropped, but kept entries are stored untrimmed. For
          // example [" a.jpg", "  "] yields one item, " a.jpg".
          if (imgs.get(i).toString().trim().length() > 0)
            items.add(imgs.get(i).toString());
        }
        return new DetailResult(viewCount, clickCount, json.has("title") ? json.getString("title") : "", items,
            json.has("desc") ? json.getString("desc") : "", json.has("url") ? json.getString("url") : "");
      } catch (Exception e) {
        Log.i("DetailResult", "Error parsing data object" + e.toString());
      }
    }
    return null;
  }

  public final String getViewCount() { return viewCount; }
  public final String getClickCount() { return clickCount; }
  public final String getTitle() { return title; }
  /**
   * Returns the list field built by parse itself, not a copy.
   */
  public final List getItems() { return items; }
  public final String getDescription() { return description; }
  public final String getIsbn() { return isbn; }
}
