/*
 * Builds an immutable history record from one JSON object. fromJson checks each key with has
 * before reading it, blanks the value "None" for comment, geo, geoaddr and showdata, and turns the
 * star and private strings into booleans. It also joins the tag array into one comma-separated
 * string and decodes non-empty rawdata with RawDataCodec. If any read or the decode throws, the
 * error is logged and null is returned instead of an item. The other members are the constructor
 * and one getter per field.
 */
package tw.com.telvitro.sync;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.telvitro.encode.RawDataCodec;

/**
 * One history record parsed from server JSON. Missing keys get defaults, and localNo is always "".
 */
public final class SyncDataItem {
  private final String comment;
  private final String createOrScan;
  private final boolean star;
  private final String tags;
  private final String geo;
  private final String geoAddress;
  private final String codeType;
  private final String syncVersion;
  private final boolean isPrivate;
  private final String created;
  private final String syncMark;
  private final String rawData;
  private final String codeId;
  private final String codeService;
  private final String showData;
  private final String localNo;

  /**
   * Stores each argument unchanged with no validation, so a direct caller may pass nulls that the
   * getters then return.
   */
  public SyncDataItem(String comment, String createOrScan, boolean star, String tags, String geo, String geoAddress, String codeType, String syncVersion, boolean isPrivate, String created, String syncMark, String rawData, String codeId, String codeService, String showData, String localNo) {
    this.comment = comment;
    this.createOrScan = createOrScan;
    this.star = star;
    this.tags = tags;
    this.geo = geo;
    this.geoAddress = geoAddress;
    this.codeType = codeType;
    this.syncVersion = syncVersion;
    this.isPrivate = isPrivate;
    this.created = created;
    this.syncMark = syncMark;
    this.rawData = rawData;
    this.codeId = codeId;
    this.codeService = codeService;
    this.showData = showData;
    this.localNo = localNo;
  }

  /**
   * The comparison is exact and case-sensitive, so only "None" becomes empty, while "none" or "
   * None" pass through unchanged.
   */
  private static String emptyIfNone(String val) {
    return val.equals("None")?"":val;
  }

  public static SyncDataItem fromJson(JSONObject objItem) {
    try {
      String comment = "";
      if(objItem.has("comment")) {
        comment = emptyIfNone(objItem.getString("comment"));
      }

      // Unlike the other text fields, createOrScan defaults to null rather than empty when its key
      // is absent, so getCreateOrScan can return null.
      String createOrScan = null;
      if(objItem.has("createorscan")) {
        createOrScan = objItem.getString("createorscan");
      }

      boolean star = false;
      String starVal = "0";
      if(objItem.has("star")) {
        starVal = objItem.getString("star");
      }

      // Star is true only for the exact string "1", so "true", "2" or a missing key all give
      // false.
      if(starVal.equals("1")) {
        star = true;
      }

      JSONArray tags = null;
      if(objItem.has("tags")) {
        tags = objItem.getJSONArray("tags");
      }

      String tagText = "";
      if(tags != null) {
        int count = tags.length();

        // Example: tags ["a","b","c"] builds "a,b,c", because the comma is skipped after the last
        // index. An empty array gives an empty string.
        for(int i = 0; i < count; ++i) {
          tagText = tagText + tags.getString(i);
          if(i != count - 1) {
            tagText = tagText + ",";
          }
        }
      }

      String geo = "";
      if(objItem.has("geo")) {
        geo = objItem.getString("geo");
        geo = emptyIfNone(geo);
      }

      String geoAddress = "";
      if(objItem.has("geoaddr")) {
        geoAddress = objItem.getString("geoaddr");
        geoAddress = emptyIfNone(geoAddress);
      }

      String codeType = "";
      if(objItem.has("codetype")) {
        codeType = objItem.getString("codetype");
      }

      String syncVersion = "";
      if(objItem.has("syncversion")) {
        syncVersion = objItem.getString("syncversion");
      }

      boolean isPrivate = true;
      String isPrivateVal = "True";
      if(objItem.has("private")) {
        isPrivateVal = objItem.getString("private");
      }

      // Private starts true and turns false for any value other than the exact "True", so "true"
      // or "False" give false, while a missing key keeps it true.
      if(!isPrivateVal.equals("True")) {
        isPrivate = false;
      }

      String created = "";
      if(objItem.has("created")) {
        created = objItem.getString("created");
      }

      String syncMark = "";
      if(objItem.has("syncmark")) {
        syncMark = objItem.getString("syncmark");
      }

      String rawData = "";
      if(objItem.has("rawdata")) {
        rawData = objItem.getString("rawdata");
      }

      // Empty rawdata stays empty and never reaches the codec.
      if(rawData.length() > 0) {
        rawData = RawDataCodec.decode(rawData);
      }

      String codeId = "";
      if(objItem.has("codeid")) {
        codeId = objItem.getString("codeid");
      }

      String codeService = "";
      if(objItem.has("codeservice")) {
        codeService = objItem.getString("codeservice");
      }

      String showData = "";
      if(objItem.has("showdata")) {
    	  showData = objItem.getString("showdata");
    	  showData = emptyIfNone(showData);
      }

      return new SyncDataItem(comment, createOrScan, star, tagText,
          geo, geoAddress, codeType, syncVersion, isPrivate,
          created, syncMark, rawData, codeId, codeService,
          showData, "");
    } catch (Exception e) {
      // Every exception is caught here, including a JSONException from a value of the wrong type
      // and anything the decoder throws, so callers must handle a null result.
      Log.i("SyncDataItem", "Error parsing JSON data object" + e.toString());
      return null;
    }
  }

  public final String getComment() {
    return comment;
  }

  public final String getCreateOrScan() {
    return createOrScan;
  }

  public final boolean isStar() {
    return star;
  }

  public final String getTags() {
    return tags;
  }

  public final String getGeo() {
    return geo;
  }

  public final String getGeoAddress() {
    return geoAddress;
  }

  public final String getCodeType() {
    return codeType;
  }

  public final String getSyncVersion() {
    return syncVersion;
  }

  public final boolean isPrivate() {
    return isPrivate;
  }

  public final String getCreated() {
    return created;
  }

  public final String getSyncMark() {
    return syncMark;
  }

  public final String getRawData() {
    return rawData;
  }

  public final String getCodeId() {
    return codeId;
  }

  public final String getCodeService() {
    return codeService;
  }
  
  public final String getShowData() {
	    return showData;
  }
  
  public final String getLocalNo() {
	    return localNo;
  }
}
