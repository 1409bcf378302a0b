/*
 * Records a scanned code as a row in the history content provider. lookupLocation either resolves
 * the scan's geo coordinates to a place name on a background thread, or calls saveResult at once
 * with an empty address. saveResult derives a short display text, a type name and a coarse code
 * type from the parsed result. It then counts this source's rows against the application's
 * maximum, deletes old rows when that count has been reached, and inserts the new row.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import tw.com.telvitro.TelviTroApplication;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.result.ParsedResult;
import tw.com.telvitro.result.ResultType;
import tw.com.telvitro.result.VCardResult;
import tw.com.telvitro.ui.UiHelper;

public final class ScanResultSaver {
  private Uri uri = ProviderContract.URI_HISTORY;
  private ParsedResult result;
  private String rawData;
  /**
   * This value is written to PROPID_DATASRC and scopes both the row count and the trimming, so
   * each source has its own limit; the constructor replaces this default.
   */
  private String source = "s";
  private Activity activity;
  private String geo;
  private String barcodeType;
  private Drawable icon;
  private View view;

  public ScanResultSaver(Activity activity, ParsedResult result,
      String barcodeType, String rawData, String geo, String source) {
    this.activity = activity;
    this.result = result;
    this.barcodeType = barcodeType;
    this.rawData = rawData;
    this.geo = geo;
    this.source = source;
  }

  /**
   * Writes one history row for the scan, with geoAddress as the place name (empty when there is no
   * location); nothing is written when the raw data is empty.
   */
  final void saveResult(String geoAddress) {
    String currentTimestamp = UiHelper.getTimestamp();
    String showData = "";
    String typeName = "";
    if (this.result != null) {
      // The display text is cut down in three steps: keep what comes before the first
      // "##########", then the second ';'-separated field, then the first line. For example
      // "Name;Jane;x" becomes "Jane", and the -1 limit keeps empty fields, so "a;" gives "".
      showData = this.result.formatText();
      if (showData.contains("##########"))
        showData = showData.split("##########")[0];
  
      if (showData.contains(";"))
        showData = showData.split(";", -1)[1];
  
      if (showData.contains(System.getProperty("line.separator")))
        showData = showData.split(System.getProperty("line.separator"))[0];
  
      showData = UiHelper.normalizeNewlines(showData);
  
      // TEXT whose raw data starts with the ISBN-13
      // prefixes 978 or 979 is relabelled ISBN.
      typeName = this.result.getType().toString();
      if ((typeName.equals(ResultType.TEXT.toString()))
          && ((this.rawData.startsWith("978")) || (this.rawData.startsWith("979"))))
        typeName = "ISBN";
    } else {
      // With no parsed result, the raw data is shown as it is and labelled TEXT, and the same
      // prefix check can relabel it as ISBN.
      showData = this.rawData;
      typeName = ResultType.TEXT.toString();
      if ((this.rawData.startsWith("978")) || (this.rawData.startsWith("979")))
        typeName = "ISBN";
    }
  
    if ((this.rawData != null) && (this.rawData.length() > 0)) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("PROPID_CREATED", currentTimestamp);
      contentValues.put("PROPID_MODIFIED", currentTimestamp);
      contentValues.put("PROPID_SHOWDATA", showData.trim());
      contentValues.put("PROPID_BARCODETYPE", this.barcodeType);
      String codeType = "others";
      // A VCARD type name casts the result to VCardResult, so the two must go together. A card
      // counts as a location only when both latitude and longitude are non-empty; otherwise it
      // counts as contacts.
      if (typeName.equals(ResultType.VCARD.toString())) {
        VCardResult vcardResult = (VCardResult) this.result;
        if ((vcardResult.getLatitude() != null)
            && (!vcardResult.getLatitude().equals(""))
            && (vcardResult.getLongitude() != null)
            && (!vcardResult.getLongitude().equals("")))
          codeType = "location";
        else
          codeType = "contacts";
      } else if ((typeName.equals(ResultType.ADDRESSBOOK.toString()))
          || (typeName.equals(ResultType.MECARD.toString()))
          || (typeName.equals(ResultType.MEMORY.toString()))
          || (typeName.equals(ResultType.CMCC_CARD.toString()))
          || (typeName.equals(ResultType.CMCC_PHONE.toString())) || (typeName
            .equals(ResultType.TEL.toString())))
        codeType = "contacts";
      else if (typeName.equals(ResultType.EMAIL.toString()))
        codeType = "email";
      else if ((typeName.equals(ResultType.HTTP.toString()))
          || (typeName.equals(ResultType.BOOKMARK.toString())))
        codeType = "web";
      else if (typeName.equals(ResultType.CMCC_TEXT.toString()))
        codeType = "text";
      else if ((typeName.equals(ResultType.SMS.toString()))
          || (typeName.equals(ResultType.MMS.toString())))
        codeType = "sms";
      else if (typeName.equals(ResultType.GEO.toString()))
        codeType = "location";
      else if (typeName.equals(ResultType.CALENDAR.toString()))
        codeType = "event";
      else if (typeName.equals(ResultType.ISBN.toString()))
        codeType = "products";
      else if (typeName.equals(ResultType.TEXT.toString())) {
        // Plain text from these symbologies is filed as products. The match is exact and
        // case-sensitive, so "EAN13" gives text. Any type name not listed here keeps "others".
        if ((this.barcodeType.equals("ean13")) || (this.barcodeType.equals("ean8"))
            || (this.barcodeType.equals("upca")) || (this.barcodeType.equals("upce"))) {
          codeType = "products";
        } else
          codeType = "text";
      }
  
      contentValues.put("PROPID_CODETYPE", codeType);
      contentValues.put("PROPID_RAWDATA", this.rawData);
      contentValues.put("PROPID_DATASRC", this.source);
      // New rows start with sync version 0 and local status 1, while the trimming below removes
      // only rows whose local status is 4.
      contentValues.put("PROPID_SYNCVERSION", Integer.valueOf(0));
      contentValues.put("PROPID_LOCALSTATUS", Integer.valueOf(1));
      contentValues.put("PROPID_GEO", this.geo);
      contentValues.put("PROPID_GEOADDR", geoAddress);
  
      Cursor cursor = null;
      // An SQLException from the query, the delete or the insert is caught and ignored, so the
      // scan may go unsaved with no error for the caller; the finally block closes the cursor on
      // every path.
      try {
        ContextWrapper contextWrapper = new ContextWrapper(activity);
        // Only PROPID_NO is fetched for this source's rows, in ascending order, so the count can
        // be compared with the limit and the first row holds the lowest number.
        cursor = contextWrapper.getContentResolver().query(
                ProviderContract.URI_HISTORY, new String[] { "PROPID_NO" }, "PROPID_DATASRC=?",
                new String[] { this.source }, "PROPID_NO");
        // A null cursor, or a count below getMaxBarcodeCount(), inserts straight away. That value
        // serves as the row limit here.
        if ((cursor == null)
            || (cursor.getCount() < TelviTroApplication.getInstance().getMaxBarcodeCount()))
          this.activity.getContentResolver().insert(this.uri, contentValues);
        else {
          // history is full: drop entries up to the oldest one before inserting
          cursor.moveToFirst();
          // This stays empty when the cursor has no row, which skips the delete; the insert below
          // still runs.
          String oldestNo = "";
          if (!cursor.isAfterLast())
            oldestNo = cursor.getString(0);
  
          // The cursor is closed before the delete, and the finally block checks isClosed so it is
          // not closed a second time.
          cursor.close();
          if (oldestNo.length() > 0) {
            // Removes this source's rows that are numbered at or below the first row's number and
            // have local status 4. When none match, nothing is removed and the insert still adds a
            // row, so the count can go past the limit.
            contextWrapper.getContentResolver().delete(
                ProviderContract.URI_HISTORY,
                "PROPID_NO <= ? and PROPID_LOCALSTATUS = ? and PROPID_DATASRC=?", new String[] {
                    oldestNo, Integer.valueOf(4).toString(), this.source });
          }
          this.activity.getContentResolver().insert(this.uri, contentValues);
        }
      } catch (SQLException e) {
      } finally {
        if ((cursor != null) && (!cursor.isClosed()))
          cursor.close();
      }
    }
  }

  /**
   * Starts a lookup of location with a handler the caller supplies, while lookupLocation builds an
   * AddressHandler around this saver.
   */
  private static void lookupAddress(String location, Context context, Handler handler) {
    new AddressLookupThread(context, location, handler).start();
  }
  
  private View getView() {
    return view;
  }
  
  /**
   * Returns the same mapping that saveResult computes inline: for example, the HTTP or BOOKMARK
   * type name gives "web", and TEXT from an "upca" barcode gives "products".
   */
  private String getCodeType(String typeName) {
    String codeType = "others";
    if (typeName.equals(ResultType.VCARD.toString())) {
      VCardResult vcardResult = (VCardResult) this.result;
      if ((vcardResult.getLatitude() != null)
          && (!vcardResult.getLatitude().equals(""))
          && (vcardResult.getLongitude() != null)
          && (!vcardResult.getLongitude().equals("")))
        codeType = "location";
      else
        codeType = "contacts";
    } else if ((typeName.equals(ResultType.ADDRESSBOOK.toString()))
        || (typeName.equals(ResultType.MECARD.toString()))
        || (typeName.equals(ResultType.MEMORY.toString()))
        || (typeName.equals(ResultType.CMCC_CARD.toString()))
        || (typeName.equals(ResultType.CMCC_PHONE.toString()))
        || (typeName.equals(ResultType.TEL.toString())))
      codeType = "contacts";
    else if (typeName.equals(ResultType.EMAIL.toString()))
      codeType = "email";
    else if ((typeName.equals(ResultType.HTTP.toString()))
        || (typeName.equals(ResultType.BOOKMARK.toString())))
      codeType = "web";
    else if (typeName.equals(ResultType.CMCC_TEXT.toString()))
      codeType = "text";
    else if ((typeName.equals(ResultType.SMS.toString()))
        || (typeName.equals(ResultType.MMS.toString())))
      codeType = "sms";
    else if (typeName.equals(ResultType.GEO.toString()))
      codeType = "location";
    else if (typeName.equals(ResultType.CALENDAR.toString()))
      codeType = "event";
    else if (typeName.equals(ResultType.ISBN.toString()))
      codeType = "products";
    else if (typeName.equals(ResultType.TEXT.toString())) {
      if ((this.barcodeType.equals("ean13")) || (this.barcodeType.equals("ean8"))
          || (this.barcodeType.equals("upca")) || (this.barcodeType.equals("upce"))) {
        codeType = "products";
      } else
        codeType = "text";
    }
    return codeType;
  }

  /**
   * With a non-empty geo string, this starts an AddressLookupThread whose messages go to an
   * AddressHandler built on this saver; with none, it saves at once with an empty address.
   */
  public final void lookupLocation() {
    if ((this.geo != null) && (this.geo.length() > 0)) {
      AddressHandler addressHandler = new AddressHandler(this);
      new AddressLookupThread(this.activity, this.geo, addressHandler).start();
    } else {
      saveResult("");
    }
  }
}
