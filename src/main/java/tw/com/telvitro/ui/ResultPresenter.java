/*
 * Drives the scan result screen of one Activity. The constructor looks up all views once, and
 * showResult then parses the decoded text and builds the header, the row list and the toolbar.
 * Link, product, location and event results also get a preview: cached JSON is read from a content
 * provider table and replayed through routeResult or recordResult, and a WebPreviewTask is started
 * with a numbered task code that those two methods interpret. Fresh replies are saved into the
 * matching table, capped at 500 rows, and refresh the titles, images and counters.
 * setDisplayParams must run before showResult, and release must run when the screen goes away.
 */
package tw.com.telvitro.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.telvitro.Encoder;
import tw.com.telvitro.actions.CalendarShortcut;
import tw.com.telvitro.actions.ContactShortcut;
import tw.com.telvitro.actions.CopyAction;
import tw.com.telvitro.actions.CreateBarcodeAction;
import tw.com.telvitro.actions.DialerAction;
import tw.com.telvitro.actions.DirectionsAction;
import tw.com.telvitro.actions.EmailAction;
import tw.com.telvitro.actions.FavoriteAction;
import tw.com.telvitro.actions.IsbnAction;
import tw.com.telvitro.actions.MapsAction;
import tw.com.telvitro.actions.NoteShortcut;
import tw.com.telvitro.actions.ScanResultSaver;
import tw.com.telvitro.actions.SendAction;
import tw.com.telvitro.actions.ShareAction;
import tw.com.telvitro.actions.SmsShortcut;
import tw.com.telvitro.actions.WebSearchAction;
import tw.com.telvitro.actions.WebShortcut;
import tw.com.telvitro.parser.DetailResult;
import tw.com.telvitro.parser.PreviewStats;
import tw.com.telvitro.parser.WebPreview;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.result.BarcodeFormat;
import tw.com.telvitro.result.BookmarkResult;
import tw.com.telvitro.result.CalendarResult;
import tw.com.telvitro.result.EmailResult;
import tw.com.telvitro.result.MessageResult;
import tw.com.telvitro.result.ParsedData;
import tw.com.telvitro.result.ParsedResult;
import tw.com.telvitro.result.ParserBase;
import tw.com.telvitro.result.PhoneResult;
import tw.com.telvitro.result.ResultType;
import tw.com.telvitro.result.TelResult;
import tw.com.telvitro.result.UrlResult;
import tw.com.telvitro.result.VCardResult;
import tw.com.telvitro.services.IntentLauncher;
import tw.com.quickmarklite.R;

public final class ResultPresenter {

    /**
     * Activity與Context
     */
    Activity activity;
    public final LayoutInflater layoutInflater;

    /**
     * ViewFlipper
     */
    private SafeViewFlipper viewFlipper;
    private LinearLayout textLayout;
    private LinearLayout resultListLayout;
    private LinearLayout toolbarLayout;
    /**
     * webPreviewFrame wraps the whole link or product preview. webPreviewLayout inside it is shown
     * only once a reply has been displayed, and its visibility is what showLoadFailure checks.
     */
    private LinearLayout webPreviewFrame;
    private LinearLayout webPreviewLayout;
    private Gallery webIconsGallery;
    private TextView webTitleView;
    private TextView webDescView;
    private TextView webViewCountView;
    private TextView webClickCountView;
    LinearLayout waitScreen;
    /**
     * Also carries the load-failure message: showLoadFailure writes the failure text into it, and
     * updateResultView hides it again.
     */
    TextView loadingText;
    private ToolbarController textEditorHelper;
    private TextView resultTextView;
    /**
     * Shared by the location and event previews; mapView inside it is used only for vCard
     * coordinates.
     */
    private LinearLayout placePreviewFrame;
    private MapView mapView;
    private TextView locViewCountView;
    private TextView locClickCountView;
    private MarkerOverlay locationOverlay;
    private MapController mapController;
    LinearLayout locWaitScreen;

    /**
     * WEB預覽
     */
    private ImageGalleryAdapter resultAdapter;
    /**
     * The same list object is handed to resultAdapter, so updateResultView changes it in place and
     * then notifies the adapter.
     */
    private List galleryItems;
    /**
     * Floats, so the click percentage divides without integer truncation. They hold the counts of
     * whichever preview loaded last, web or location, because both paths write these same fields
     * and all four click reporters add to them.
     */
    private float clickCount;
    private float viewCount;
    /**
     * Read from settings_webpreview, default true, at every showResult.
     */
    private boolean webPreviewEnabled;

    /**
     * 基本參數
     */
    private String decodedText;
    /**
     * A short format name such as "qr" or "ean13", compared with equals in several places.
     */
    private String barcodeFormat;
    private String geo;
    private String resultText;
    /**
     * Product views for the row and for the toolbar. Both are reset to null at every showResult
     * and are created only when isProductBarcode is set.
     */
    private IsbnAction topProductView;
    private IsbnAction bottomProductView;

    /**
     * 解碼資訊
     */
    private boolean isUrlResult;
    /**
     * Set only for the ean13, ean8, upca and upce formats.
     */
    boolean isProductBarcode;
    /**
     * Null when no parser matched; each branch tests it before casting.
     */
    private ParsedResult parsedResult;
    /**
     * Rebuilt from empty by every buildResultList.
     */
    private String resultSummary;

    /**
     * 元件
     */
    private View.OnFocusChangeListener rowFocusListener;
    /**
     * One instance of each listener is shared by every row and by the text block, each of which
     * carries a ResultRowHolder tag.
     */
    private View.OnClickListener rowClickListener;
    /**
     * Null until a row is chosen. The copy, share, encode, detail and search actions show a toast
     * instead of running while it is null.
     */
    ResultRowHolder selectedItem;

    /**
     * 其它旗標
     */
    private boolean fromHistory;
    /**
     * With previews on, only cached data is shown, and the location lookup of a fresh scan is
     * skipped. With previews off, the report tasks for a fresh scan still run.
     */
    private boolean offlineMode;
    private final int modeDefault;
    private final int modeAlternate;
    private int pendingState;
    private int displayMode;

    /**
     * 其它設定
     */
    private int viewState;
    private boolean autoOpenWeb;
    private boolean autoOpenPhone;
    private boolean autoOpenSms;
    private boolean autoOpenEmail;
    private boolean autoOpenGeo;

    /**
     * 控制類別
     */
    private IntentLauncher actionHandler;

    /**
     * The counters show "-" until a preview reports numbers. The location overlay is added to the
     * map only once here and is refilled per result.
     */
    public ResultPresenter(Activity activity) {
        pendingState = 0;
        displayMode = 1;
        viewState = 0;
        decodedText = null;
        barcodeFormat = null;
        geo = null;
        resultText = null;
        parsedResult = null;
        resultSummary = "";
        selectedItem = null;
        modeDefault = 0;
        modeAlternate = 1;
        fromHistory = false;
        offlineMode = false;
        isUrlResult = false;
        isProductBarcode = false;
        galleryItems = new ArrayList();
        clickCount = 0.0F;
        viewCount = 0.0F;
        rowClickListener = new ResultItemClickListener(this);
        rowFocusListener = new ResultFocusListener(this);
        // The activity is kept for the life of this object; every view lookup, toast and launched
        // intent goes through it.
        this.activity = activity;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every view is found in the activity's current layout, so the activity must have set its
        // content view before this constructor runs, or the casts and setText calls below fail.
        viewFlipper = (SafeViewFlipper) this.activity.findViewById(R.id.ViewFlipper01);
        textLayout = (LinearLayout) this.activity.findViewById(R.id.txtlayout);
        // Found inside textLayout, not in the whole activity.
        resultTextView = (TextView) textLayout.findViewById(R.id.resulttext);
        resultListLayout = (LinearLayout) this.activity.findViewById(R.id.resultlist);
        toolbarLayout = (LinearLayout) this.activity.findViewById(R.id.toolbarArea);
        webPreviewFrame = (LinearLayout) this.activity.findViewById(R.id.webpreviewframe);
        webPreviewLayout = (LinearLayout) this.activity.findViewById(R.id.webpreview);
        webIconsGallery = (Gallery) this.activity.findViewById(R.id.webicons);
        webTitleView = (TextView) this.activity.findViewById(R.id.webtitle);
        webDescView = (TextView) this.activity.findViewById(R.id.webdesc);
        webViewCountView = (TextView) this.activity.findViewById(R.id.web_viewcount);
        webClickCountView = (TextView) this.activity.findViewById(R.id.web_clickcount);
        waitScreen = (LinearLayout) this.activity.findViewById(R.id.waitscreen);
        loadingText = (TextView) this.activity.findViewById(R.id.txtLoad);
        // copyResult, encodeResult, shareResult and showDetailView reach the editor through this
        // helper's editText.
        textEditorHelper = new ToolbarController(this, this.activity);
        placePreviewFrame = (LinearLayout) this.activity.findViewById(R.id.placepreviewframe);
        locationOverlay = new MarkerOverlay(this, this.activity.getResources().getDrawable(R.drawable.mylocation));
        mapView = (MapView) this.activity.findViewById(R.id.mapview);
        // Later results only replace the overlay's items.
        mapView.getOverlays().add(locationOverlay);
        locViewCountView = (TextView) this.activity.findViewById(R.id.loc_viewcount);
        locClickCountView = (TextView) this.activity.findViewById(R.id.loc_clickcount);
        locViewCountView.setText("-");
        locClickCountView.setText("-");
        locWaitScreen = (LinearLayout) this.activity.findViewById(R.id.locwaitscreen);
        actionHandler = new IntentLauncher(this.activity);
        // The adapter owns the image loader that release() frees later.
        resultAdapter = new ImageGalleryAdapter(this, this.activity, galleryItems);
        webIconsGallery.setAdapter(resultAdapter);
        webIconsGallery.setSelection(1);
    }

    /**
     * Picks the action widget shown beside a row from the row's title id. Phone titles get a
     * dialer, address and map rows a map, email rows an email action, website rows a web shortcut,
     * mobile rows SMS and geo rows directions. ISBN and plain text rows of product barcodes get a
     * hidden product view. Unlisted titles give null.
     */
    private View createRowView(int titleResId, String data) {
        View view = null;
        // A null return is allowed. The row then shows only its title and text.
        switch (titleResId) {
            case R.string.msg_Item_Phone:
            case R.string.msg_Phone:
            case R.string.msg_item_phoneavs:
            case R.string.msg_Item_compPhone:
                view = (new DialerAction(activity, data)).getView();
                break;
            case R.string.msg_Item_Address:
            case R.string.msg_Address:
                view = (new MapsAction(this, activity, data, "")).getView();
                break;
            case R.string.msg_Item_Email:
            case R.string.msg_Email:
                view = (new EmailAction(this, activity, data, "", "", false)).getView();
                break;
            case R.string.msg_Item_WebSite:
                // Passes isUrlResult, so the shortcut knows whether the result as a whole was a
                // link.
                view = (new WebShortcut(this, activity, data, false, isUrlResult)).getView();
                break;
            case R.string.msg_Item_Mobile:
                // A mobile row offers SMS; its dialing comes from the separate Phone row that
                // buildResultList puts in front of it.
                view = (new SmsShortcut(this, activity, data, "", false)).getView();
                break;
            case R.string.msg_Item_geo:
                if (data != null) {
                    Float latitude = null;
                    Float longitude = null;
                    try {
                        // The data must read "lat,lng". A value without a comma, such as "25.0",
                        // throws on index [1]. A non-numeric part throws in parseFloat. Both cases
                        // leave the row with no action view.
                        String lat = data.split(",")[0];
                        if (lat != null)
                            latitude = Float.parseFloat(lat);
                        // Extra parts are ignored: "25.0,121.5,10" uses 25.0 and 121.5. parseFloat
                        // accepts spaces around a number, so "25.0, 121.5" also works.
                        String lng = data.split(",")[1];
                        if (lng != null)
                            longitude = Float.parseFloat(lng);
                    } catch (Exception exc) {
                        latitude = null;
                        longitude = null;
                    }

                    if (latitude != null && longitude != null) {
                        view = (new DirectionsAction(activity, latitude, longitude)).getView();
                    }
                }
                break;
            case R.string.msg_Item_GoogleMap:
                // The map row placed before a geo row passes the same "lat,lng" text to MapsAction
                // as an address would be.
                view = (new MapsAction(this, activity, data, "")).getView();
                break;
            case R.string.msg_Item_ISBN:
            case R.string.msg_Title_Text:
                // The product view starts hidden. updateResultView shows it only once a preview
                // supplies a non-empty ISBN.
                if (isProductBarcode) {
                    // Each such row replaces topProductView, so updateResultView reaches only the
                    // view of the last ISBN or text row.
                    topProductView = new IsbnAction(this, activity, data, false);
                    topProductView.getView().setVisibility(View.GONE);
                    view = topProductView.getView();
                }
                break;
        }
        return view;
    }

    /**
     * Returns the cached JSON for a key from a preview table, or "" when the key is empty or no
     * row matches. The sort asks for the newest PROPID_SAVETIME with LIMIT 1 attached, and the
     * loop keeps the content of the last row it reads.
     */
    private String queryPropValue(String key, Uri uri) {
        String result = "";
        if (key.length() <= 0) return result;
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{
                "PROPID_CONTENT"
        }, "PROPID_KEY = ?", new String[]{key}, "PROPID_SAVETIME Desc LIMIT 1");
        if (cursor != null) {
            // With the limit there is at most one row, so the loop runs once or not at all.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                result = cursor.getString(0).toString();

            cursor.close();
        }
        return result;
    }

    /**
     * Result type code used by the built-in web search. A null result and any unlisted type both
     * map to "24". Both encryption types share "23".
     */
    private static String typeCode(ParsedResult result) {
        if (result == null)
            return "24";
        ResultType type = result.getType();
        if (type == ResultType.ISBN)
            return "00";
        if (type == ResultType.HTTP)
            return "01";
        if (type == ResultType.TEL)
            return "03";
        if (type == ResultType.SMS)
            return "05";
        if (type == ResultType.EMAIL)
            return "07";
        if (type == ResultType.VCARD)
            return "08";
        if (type == ResultType.ADDRESSBOOK)
            return "09";
        if (type == ResultType.BOOKMARK)
            return "12";
        if (type == ResultType.EMAIL)
            return "13";
        if (type == ResultType.MECARD)
            return "14";
        if (type == ResultType.MEMORY)
            return "17";
        if (type == ResultType.CALENDAR)
            return "22";
        if (type == ResultType.PARTIAL_ENCRYPT)
            return "23";
        if (type == ResultType.ENCRYPTION)
            return "23";
        if (type == ResultType.MMS)
            return "25";
        if (type == ResultType.GEO)
            return "32";
        else
            return "24";
    }

    /**
     * Handles location and event preview replies by task code. After the early exits it parses the
     * JSON into PreviewStats, saves fresh network replies into the matching cache table, and shows
     * the view count and click rate on the location counters.
     */
    void recordResult(int task, String key, String data) {
        // Tasks 114, 112 and 117 never touch the preview cache or the counters. The same goes for
        // empty data, including an empty string from queryPropValue when nothing is cached yet.
        if (task == 114 || task == 112 || task == 117 || data.length() <= 0)
            return;
        // JSON that does not parse returns before any caching, so a bad reply never overwrites a
        // cached one.
        PreviewStats stats = PreviewStats.parse(data);
        if (stats == null) return;
        // Only the network tasks write to the cache: 111/115 to the location table and 116/119 to
        // the event table. The replay tasks 113 and 118, which reuse already cached JSON, fall to
        // default and write nothing.
        switch (task) {
            case 111:
            case 115:
                saveProperty(key, data, ProviderContract.URI_LOCATION_PREVIEW);
                break;
            case 116:
            case 119:
                saveProperty(key, data, ProviderContract.URI_EVENT_PREVIEW);
                break;
            default:
                break;
        }

        // Location and event statistics both go to the loc_* counters, and only while the preview
        // setting is on.
        if (webPreviewEnabled) {
            // The view count is shown as received. A view count of "0" does not throw: the float
            // division gives Infinity, shown as 2147483647, or NaN, shown as 0, when clicks are
            // also 0.
            locViewCountView.setText(stats.getViewCount());
            try {
                // Percentage of clicks per view. For example, view count "200" and click count
                // "30" give round(30 / 200 * 100) = 15. A non-numeric count throws here and the
                // label falls back to "-".
                viewCount = Float.valueOf(stats.getViewCount()).floatValue();
                clickCount = Float.valueOf(stats.getClickCount()).floatValue();
                int percent = Math.round(clickCount / viewCount * 100F);
                locClickCountView.setText(String.valueOf(percent));
            } catch (Exception e) {
                locClickCountView.setText("-");
            }
        }
    }

    /**
     * Updates the row when the key already exists and inserts it otherwise. Empty key or data
     * writes nothing. SQL errors are swallowed.
     */
    private void saveProperty(String key, String data, Uri uri) {
        if (key.length() <= 0) return;
        if (data.length() <= 0) {
            return;
        } else {
            // Only existence matters here; the loop sets exists as soon as it walks past any row.
            Cursor resultCursor = activity.getContentResolver().query(uri, new String[]{"NO"},
                    "PROPID_KEY = ?", new String[]{key}, "NO Desc");
            boolean exists = false;
            if (resultCursor != null) {
                resultCursor.moveToFirst();
                for (; !resultCursor.isAfterLast(); resultCursor.moveToNext())
                    exists = true;

                resultCursor.close();
            }
            if (exists) {
                try {
                    // The save time is refreshed along with the content, so queryPropValue, which
                    // takes the newest save time, returns this data next.
                    String timestamp = UiHelper.getTimestamp();
                    ContentValues cv = new ContentValues();
                    cv.put("PROPID_SAVETIME", timestamp);
                    cv.put("PROPID_CONTENT", data);
                    // Every row with this key is updated, including any duplicates.
                    activity.getContentResolver().update(uri, cv, "PROPID_KEY = ?", new String[]{key});
                } catch (SQLException sqlexception) {
                    return;
                }
                return;
            } else {
                String timestamp = UiHelper.getTimestamp();
                ContentValues cv = new ContentValues();
                cv.put("PROPID_SAVETIME", timestamp);
                cv.put("PROPID_KEY", key);
                cv.put("PROPID_CONTENT", data);
                Cursor cursor = null;
                try {
                    // A ContextWrapper passes getContentResolver through to the activity, so the
                    // trim and the insert use the same resolver as the query above.
                    ContextWrapper contextWrapper = new ContextWrapper(activity);
                    // The cursor is sorted by NO ascending, so its first row holds the smallest
                    // NO. With 500 rows numbered 1 to 500, the delete removes NO <= 1 and the
                    // insert brings the count back to 500.
                    cursor = contextWrapper.getContentResolver().query(uri, new String[]{"NO"}, null, null, "NO");
                    // keep at most 500 rows: drop everything up to the oldest entry
                    if (cursor != null && cursor.getCount() >= 500) {
                        String no = "";
                        cursor.moveToFirst();
                        if (!cursor.isAfterLast())
                            no = cursor.getString(0).toString();

                        // The cursor is closed here, before the delete. The finally block
                        // therefore closes it only if this branch did not run.
                        cursor.close();
                        if (no.length() > 0)
                            contextWrapper.getContentResolver().delete(uri, "NO <= " + no, null);
                    }
                    // The insert runs whether or not a trim happened. An SQLException at any step
                    // returns without inserting and without any report.
                    contextWrapper.getContentResolver().insert(uri, cv);
                } catch (SQLException e) {
                    return;
                } finally {
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
                return;
            }
        }
    }

    /**
     * Each map gives a title id under "itemTitle" and text under "data". Every row inflates a row
     * frame and a list item, adds the createRowView action when there is one, and is tagged with a
     * ResultRowHolder for the shared listeners.
     */
    private void showResultRows(ArrayList mapList) {
        // An empty list returns before removeAllViews, so any rows from an earlier result stay on
        // screen.
        if (mapList.isEmpty()) return;
        resultListLayout.removeAllViews();
        int rowCount = mapList.size();
        for (int i = 0; i < rowCount; i++) {
            // Inflated with a null parent, so layout parameters from the XML root are not applied.
            View row = activity.getLayoutInflater().inflate(R.layout.decode_result_row, null);
            LinearLayout layout = (LinearLayout) row.findViewById(R.id.row);
            LinearLayout line = (LinearLayout) row.findViewById(R.id.horizontalLine);
            View item = activity.getLayoutInflater().inflate(R.layout.decode_result_list_item, null);
            TextView titleView = (TextView) item.findViewById(R.id.ItemTitle);
            TextView textView = (TextView) item.findViewById(R.id.ItemText);
            // itemTitle holds a string resource id. It is used as the row title and is kept in the
            // holder's index for typeCodeForTitle.
            int titleResId = Integer.parseInt(((Map) mapList.get(i)).get("itemTitle").toString());
            String data = ((Map) mapList.get(i)).get("data").toString();
            View view = createRowView(titleResId, data);
            if (view != null)
                layout.addView(view);
            layout.setClickable(true);
            layout.setOnClickListener(rowClickListener);
            // Focusable in touch mode, so a touched row can take focus and reach rowFocusListener.
            layout.setFocusableInTouchMode(true);
            layout.setOnFocusChangeListener(rowFocusListener);
            ResultRowHolder holder = new ResultRowHolder();
            holder.index = titleResId;
            // label holds the row's data text; the copy, share, encode and search actions use it.
            holder.label = data;
            holder.type = 0;
            holder.view = view;
            layout.setTag(holder);
            titleView.setText(titleResId);
            textView.setText(data);
            layout.addView(item);
            // The last row hides its separator line, so no divider shows below the list.
            if (i == rowCount - 1)
                line.setVisibility(View.GONE);
            resultListLayout.addView(row);
        }
    }

    /**
     * The gallery list is replaced only when new images arrive. An empty list hides the gallery
     * and keeps the previous items in the adapter.
     */
    private void updateResultView(List images, String title, String desc, String viewCount, String clickCount, String isbn) {
        if (images != null && images.size() > 0) {
            galleryItems.clear();
            galleryItems.addAll(images);
            resultAdapter.notifyDataSetChanged();
            webIconsGallery.setVisibility(View.VISIBLE);
        } else {
            webIconsGallery.setVisibility(View.GONE);
        }
        // Always set, so an empty title clears the previous one.
        webTitleView.setText(title);
        if (desc != null && desc.length() > 0) {
            webDescView.setText(desc);
            webDescView.setVisibility(View.VISIBLE);
        } else {
            webDescView.setVisibility(View.GONE);
        }
        webViewCountView.setText(viewCount);
        try {
            // The parsed counts are stored in the shared fields, so later click reports count on
            // from these numbers.
            this.viewCount = Float.valueOf(viewCount).floatValue();
            this.clickCount = Float.valueOf(clickCount).floatValue();
            int percent = Math.round(this.clickCount / this.viewCount * 100F);
            webClickCountView.setText(String.valueOf(percent));
        } catch (Exception e) {
            webClickCountView.setText("-");
        }
        // Product views appear only for product barcodes with a non-empty ISBN value. Link
        // previews pass null here, so they never show them.
        if (isProductBarcode && isbn != null && isbn.length() > 0) {
            if (topProductView != null) {
                topProductView.setIsbn(isbn);
                topProductView.getView().setVisibility(View.VISIBLE);
            }
            if (bottomProductView != null) {
                bottomProductView.setIsbn(isbn);
                bottomProductView.getView().setVisibility(View.VISIBLE);
            }
        }
        // Once this layout is visible, showLoadFailure stops showing the failure text for later
        // replies.
        webPreviewLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Item type code for the selected row. Unlisted titles fall back to "12", the same code used
     * for message and remark text.
     */
    private static String typeCodeForTitle(int titleResId) {
        // For example, a company row gives "01", a fax row "08", and a start or end time row "15".
        if (titleResId == R.string.msg_Item_Name
                || titleResId == R.string.msg_Item_Bookmark
                || titleResId == R.string.msg_Item_Company)
            return "01";
        if (titleResId == R.string.msg_Item_Phone || titleResId == R.string.msg_Phone
                || titleResId == R.string.msg_Item_compPhone
                || titleResId == R.string.msg_item_phoneavs)
            return "02";
        if (titleResId == R.string.msg_Item_WebSite)
            return "03";
        if (titleResId == R.string.msg_Item_Email || titleResId == R.string.msg_Email)
            return "04";
        if (titleResId == R.string.msg_Item_Mobile)
            return "05";
        if (titleResId == R.string.msg_Item_geo)
            return "06";
        if (titleResId == R.string.msg_Item_Address || titleResId == R.string.msg_Address
                || titleResId == R.string.msg_Item_compAddress)
            return "07";
        if (titleResId == R.string.msg_Item_Fax
                || titleResId == R.string.msg_Item_compFax)
            return "08";
        if (titleResId == R.string.msg_Item_mailSubject)
            return "09";
        if (titleResId == R.string.msg_Item_Birthday)
            return "10";
        if (titleResId == R.string.msg_Item_Title)
            return "11";
        if (titleResId == R.string.msg_Item_smsText
                || titleResId == R.string.msg_Item_Remark
                || titleResId == R.string.msg_item_summary)
            return "12";
        if (titleResId == R.string.msg_Item_Department)
            return "13";
        if (titleResId == R.string.msg_item_zip)
            return "14";
        if (titleResId == R.string.msg_item_dtstart
                || titleResId == R.string.msg_item_dtend)
            return "15";
        if (titleResId == R.string.msg_Item_Im)
            return "17";
        else
            return "12";
    }

    /**
     * Handles link and product preview replies keyed by task code. A reply that parses is shown
     * through updateResultView; every other outcome except the dropped reports ends in
     * showLoadFailure.
     */
    final void routeResult(int task, String key, String json) {
        // Tasks 2, 103 and 106 are fire-and-forget reports. Their responses are ignored and never
        // shown or cached.
        if (task == 2 || task == 103 || task == 106) return;
        // A cache lookup with no entry also arrives here as "", so a link with nothing cached
        // shows the failure text first.
        if (json.length() <= 0) {
            showLoadFailure();
            return;
        }
        // Tasks 0/104 and 7/108 come from the network and are cached. Tasks 105 and 107 replay
        // JSON just read from that same cache, so they are displayed but not saved again.
        if (task == 105 || task == 104 || task == 0) {
            final WebPreview preview = WebPreview.fromJson(json);
            if (preview != null) {
                switch (task) {
                    case 0:
                    case 104:
                        saveProperty(key, json, ProviderContract.URI_WEB_PREVIEW);
                        break;
                    default:
                        break;
                }
                updateResultView(preview.getImageUrls(), preview.getTitle(), preview.getDescription(), preview.getViewCount(), preview.getClickCount(), null);
                return;
            }
        } else if (task == 107 || task == 108 || task == 7) {
            DetailResult detail = DetailResult.parse(json);
            if (detail != null) {
                switch (task) {
                    case 7:
                    case 108:
                        // The raw JSON is cached, not the parsed object, so a replay as 107 parses
                        // it again.
                        saveProperty(key, json, ProviderContract.URI_PRODUCT_PREVIEW);
                        break;
                    default:
                        break;
                }
                updateResultView(detail.getItems(), detail.getTitle(), detail.getDescription(),
                        detail.getViewCount(), detail.getClickCount(), detail.getIsbn());
                return;
            }
        }

        // Reached when the JSON parses to null for either preview kind, or when the task belongs
        // to neither group.
        showLoadFailure();
    }

    /**
     * True when at least one cached row exists for the key.
     */
    private boolean hasProperty(String key, Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{
                "NO"
        }, "PROPID_KEY = ?", new String[]{key}, "NO Desc");
        boolean result = false;
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                result = true;

            cursor.close();
        }
        return result;
    }

    /**
     * Unknown formats get the "unKnown" label with the Quick Code icon. The title shows products
     * for EAN/UPC codes.
     */
    private void updateTypeHeader(String barcodeType) {
        String name;
        int icon;
        if (barcodeType.equals("i25")) {
            name = "Interleaved 2-of-5";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("qr")) {
            name = "QR Code";
            icon = R.drawable.qr_icon;
        } else if (barcodeType.equals("qm")) {
            name = "Quick Code";
            icon = R.drawable.qm_icon;
        } else if (barcodeType.equals("dm")) {
            name = "Data Matrix";
            icon = R.drawable.dm_icon;
        } else if (barcodeType.equals("ean13")) {
            name = "EAN 13";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("ean8")) {
            name = "EAN 8";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("upce")) {
            name = "UPCE";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("code39")) {
            name = "CODE 39";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("code128")) {
            name = "CODE 128";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("upca")) {
            name = "UPCA";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("ean2")) {
            name = "EAN2";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("ean5")) {
            name = "EAN5";
            icon = R.drawable.bar_icon;
        } else {
            name = "unKnown";
            icon = R.drawable.qm_icon;
        }
        LinearLayout headerLayout = (LinearLayout) activity.findViewById(R.id.resultheader);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (icon != 0)
            ((ImageView) headerLayout.findViewById(R.id.btype_icon)).setImageResource(icon);
        TextView typeView = (TextView) headerLayout.findViewById(R.id.btype);
        typeView.setText(name);
        typeView.setTextSize(22F);
        ((TextView) headerLayout.findViewById(R.id.title)).setText(isProductBarcode ?
                R.string.title_types_products : parsedResult != null ? parsedResult.getTitleResId() : R.string.msg_Title_Text);
    }

    /**
     * Barcode format code for the built-in web search. Formats not listed here, such as "i25",
     * give "00".
     */
    private static String formatCode(String barcodeType) {
        // For example "qr" gives "01" and "upca" gives "43", while "ean2" and "ean5" give "00".
        if (barcodeType.equals("qr"))
            return "01";
        if (barcodeType.equals("qm"))
            return "02";
        if (barcodeType.equals("dm"))
            return "04";
        if (barcodeType.equals("ean13"))
            return "30";
        if (barcodeType.equals("ean8"))
            return "31";
        if (barcodeType.equals("upce"))
            return "32";
        if (barcodeType.equals("code39"))
            return "33";
        if (barcodeType.equals("code128"))
            return "34";
        if (barcodeType.equals("upca"))
            return "43";
        else
            return "00";
    }

    /**
     * Cached event statistics are shown first and then refreshed: task 116 for a fresh scan, 119
     * for history. The map itself is hidden for events.
     */
    private void showWebPreview() {
        // Only a CALENDAR result with non-empty text gets an event preview, and the whole result
        // text is its key.
        if (parsedResult != null && parsedResult.getType() == ResultType.CALENDAR && resultText.length() > 0)
            if (webPreviewEnabled) {
                mapView.setVisibility(View.GONE);
                placePreviewFrame.setVisibility(View.VISIBLE);
                String cachedJson = queryPropValue(resultText, ProviderContract.URI_EVENT_PREVIEW);
                recordResult(118, resultText, cachedJson);
                if (!offlineMode)
                    if (fromHistory)
                        (new WebPreviewTask(this)).execute(119, resultText);
                    else
                        (new WebPreviewTask(this)).execute(116, resultText);
            } else {
                // With previews off, a fresh scan still sends 116 and a history entry sends
                // nothing.
                if (!fromHistory)
                    (new WebPreviewTask(this)).execute(116, resultText);
                return;
            }
    }

    /**
     * Location preview for a vCard with coordinates: task 111 for a fresh scan, 115 for history.
     */
    private void showLocation() {
        if (parsedResult != null && parsedResult.getType() == ResultType.VCARD) {
            VCardResult vcard = (VCardResult) parsedResult;
            // Both coordinates must be present and non-empty, or no location preview is set up at
            // all.
            if (vcard.getLatitude() != null && !vcard.getLatitude().equals("") && vcard.getLongitude() != null && !vcard.getLongitude().equals("")) {
                String geoKey = vcard.getLatitude().trim() + "," + vcard.getLongitude();
                if (webPreviewEnabled) {
                    mapView.setSatellite(false);
                    mapView.setBuiltInZoomControls(true);
                    mapController = mapView.getController();
                    mapController.setZoom(17);
                    // The parse here has no catch, so a non-numeric coordinate throws
                    // NumberFormatException out to the caller.
                    GeoPoint point = new GeoPoint((int) (Double.valueOf(vcard.getLatitude()).doubleValue() * 1000000D),
                            (int) (Double.valueOf(vcard.getLongitude()).doubleValue() * 1000000D));
                    List overlays = new ArrayList();
                    OverlayItem item = new OverlayItem(point, "", "");
                    overlays.add(item);
                    locationOverlay.setItems(overlays);
                    // The map is centred on the overlay's centre after its items have been
                    // replaced.
                    mapController.setCenter(locationOverlay.getCenter());
                    placePreviewFrame.setVisibility(View.VISIBLE);
                    String cachedJson = queryPropValue(geoKey, ProviderContract.URI_LOCATION_PREVIEW);
                    recordResult(113, geoKey, cachedJson);
                    if (!offlineMode)
                        if (fromHistory)
                            (new WebPreviewTask(this)).execute(115, geoKey);
                        else
                            (new WebPreviewTask(this)).execute(111, geoKey);
                } else {
                    if (!fromHistory)
                        (new WebPreviewTask(this)).execute(111, geoKey);
                    return;
                }
            }
        }
    }

    /**
     * The parsed result must be HTTP or BOOKMARK. Any other type fails the cast.
     */
    private void showLinkPreview() {
        String url;
        // A HTTP result gives its first URL and a BOOKMARK gives its own URL; either value is the
        // cache and task key.
        if (parsedResult.getType() == ResultType.HTTP)
            url = ((UrlResult) parsedResult).getFirstUrl();
        else
            url = ((BookmarkResult) parsedResult).getUrl();
        if (webPreviewEnabled) {
            webPreviewFrame.setVisibility(View.VISIBLE);
            String cachedJson = queryPropValue(url, ProviderContract.URI_WEB_PREVIEW);
            // The cached copy is replayed as 105 before the network request, so a cached preview
            // shows at once.
            routeResult(105, url, cachedJson);
            if (!offlineMode)
                if (fromHistory)
                    (new WebPreviewTask(this)).execute(104, url);
                else
                    (new WebPreviewTask(this)).execute(0, url);
        } else {
            if (!fromHistory)
                (new WebPreviewTask(this)).execute(106, url);
            return;
        }
    }

    /**
     * Product preview keyed by the raw barcode text: task 7 for a fresh scan, 108 for history, 110
     * when previews are off.
     */
    private void showProductPreview() {
        // The raw result text is the key for both the cache and the task.
        String barcode = resultText;
        if (webPreviewEnabled) {
            webPreviewFrame.setVisibility(View.VISIBLE);
            String cachedJson = queryPropValue(barcode, ProviderContract.URI_PRODUCT_PREVIEW);
            routeResult(107, barcode, cachedJson);
            if (!offlineMode)
                if (fromHistory)
                    (new WebPreviewTask(this)).execute(108, barcode);
                else
                    (new WebPreviewTask(this)).execute(7, barcode);
        } else {
            if (!fromHistory)
                (new WebPreviewTask(this)).execute(110, barcode);
            return;
        }
    }

    /**
     * Turns the parsed result's formatted text into row maps, builds resultSummary alongside them,
     * and hands the rows to showResultRows. With no parsed result, a single row holds the whole
     * text.
     */
    private void buildResultList() {
        resultSummary = "";
        ArrayList mapList = new ArrayList();
        if (parsedResult != null) {
            // formatText yields rows separated by "##########", each of the form "<string resource
            // id>;<data>". A row with no ";" keeps its whole text as data (indexOf gives -1, so
            // substring starts at 0). Its id then fails to parse and becomes 0.
            String rows[] = parsedResult.formatText().split("##########");
            for (int i = 0; i < rows.length; i++) {
                int key = 0;
                try {
                    // parseInt does not trim, so an id with a space before the ";" becomes 0 and
                    // the row falls under the generic title.
                    key = Integer.parseInt(rows[i].split(";")[0]);
                } catch (Exception e) {
                    key = 0;
                }
                Map map = new HashMap();
                String data = "";
                try {
                    // Only the first ";" splits the row, so data may contain more of them; trim
                    // removes the space after it, so "123; abc" gives "abc".
                    data = rows[i].substring(rows[i].indexOf(";") + 1).trim();
                } catch (Exception e) {
                    data = "";
                }
                // Key 0 means the id could not be parsed. Such rows are shown under the generic
                // content title.
                if (key == 0 || data == "") {
                    map.put("itemTitle", R.string.msg_Item_Context);
                    map.put("data", data);
                    mapList.add(map);
                    resultSummary = resultSummary
                            + activity.getText(R.string.msg_Item_Context) + ":" + data + "\n";
                } else {
                    // Plain text that starts with 978 or 979 is given the ISBN title, so
                    // createRowView can attach a product view to it.
                    if (parsedResult.getType() == ResultType.TEXT && key == R.string.msg_Text) {
                        if (data.trim().startsWith("978") || data.trim().startsWith("979")) {
                            map.put("itemTitle", R.string.msg_Item_ISBN);
                        } else {
                            map.put("itemTitle", key);
                        }
                        map.put("data", data);
                        mapList.add(map);
                    } else {
                        // A mobile number gets an extra Phone row placed before it, so one number
                        // offers both dialing and SMS. A geo item likewise gets a map row placed
                        // before the geo row.
                        if (key != R.string.msg_Item_Mobile) {
                            if (key == R.string.msg_Item_geo) {
                                Map mapItem = new HashMap();
                                mapItem.put("itemTitle", R.string.msg_Item_GoogleMap);
                                mapItem.put("data", data);
                                mapList.add(mapItem);
                            }
                        } else {
                            Map mapItem = new HashMap();
                            mapItem.put("itemTitle", R.string.msg_Item_Phone);
                            mapItem.put("data", data);
                            mapList.add(mapItem);
                        }
                        // The original row always follows its extra row, so the order is Phone
                        // then Mobile, or map then geo.
                        map.put("itemTitle", key);
                        map.put("data", data);
                        mapList.add(map);
                    }
                    // Each row adds "Label:data\n" to resultSummary. Rows added here use the
                    // original key's label, not the extra Phone or map rows.
                    resultSummary = resultSummary
                            + activity.getText(key) + ":" + data + "\n";
                }
            }

        } else {
            Map map = new HashMap();
            // This path is taken only when no parser matched. The 978/979 prefix test picks the
            // ISBN title, but the summary always uses the text title.
            if (resultText.trim().startsWith("978") || resultText.trim().startsWith("979")) {
                map.put("itemTitle", R.string.msg_Item_ISBN);
            } else {
                map.put("itemTitle", R.string.msg_Title_Text);
            }
            map.put("data", resultText);
            mapList.add(map);
            resultSummary = resultSummary
                    + activity.getText(R.string.msg_Title_Text) + ":" + resultText + "\n";
        }
        showResultRows(mapList);
    }

    private void buildToolbar() {
        // With no parsed result the text title is used, which for product barcodes adds the hidden
        // bottom ISBN view.
        int titleResId = parsedResult != null ? parsedResult.getTitleResId() : R.string.msg_Title_Text;
        // Old buttons are removed first. The new order is: left end cap, type-specific actions,
        // the seven shared actions, right end cap.
        toolbarLayout.removeAllViews();
        toolbarLayout.addView(createLeftButton());
        switch (titleResId) {
            case R.string.msg_Title_vCard:
            case R.string.msg_Title_Location:
            case R.string.msg_Title_Memory:
            case R.string.msg_Title_AddressBook:
            // Each cast below assumes the parsed result class that belongs to this title.
            case R.string.msg_Title_CMCCCard:{
                toolbarLayout.addView((new ContactShortcut(this, activity, parsedResult)).getView());
                break;
            }
            // meCard results get the same contact action as the titles above.
            case R.string.msg_Title_meCard: {
                toolbarLayout.addView((new ContactShortcut(this, activity, parsedResult)).getView());
                break;
            }
            case R.string.msg_Title_Bookmark:
            {
                BookmarkResult bookmarkResult = (BookmarkResult) parsedResult;
                toolbarLayout.addView((new FavoriteAction(this, activity, bookmarkResult.getTitle(),
                        bookmarkResult.getUrl())).getView());
                break;
            }
            case R.string.msg_Title_Calendar:
            {
                CalendarResult calendarResult = (CalendarResult) parsedResult;
                toolbarLayout.addView((new CalendarShortcut(this, activity, calendarResult.getSummary(), calendarResult.getStart(),
                        calendarResult.getEnd(), calendarResult.getLocation(), calendarResult.getDescription())).getView());
                break;
            }
            case R.string.msg_Title_Email:
            {
                EmailResult emailResult = (EmailResult) parsedResult;
                toolbarLayout.addView((new SendAction(this, activity, emailResult.getAddress(), emailResult.getSubject(),
                        emailResult.getBody(), 1)).getView());
                break;
            }
            case R.string.msg_Item_ISBN:
            case R.string.msg_Title_Text:
            {
                if (isProductBarcode) {
                    // Created with true here and with false in createRowView.
                    bottomProductView = new IsbnAction(this, activity, resultText, true);
                    toolbarLayout.addView(bottomProductView.getView());
                    bottomProductView.getView().setVisibility(View.GONE);
                }
                break;
            }
            case R.string.msg_Title_Web: {
                UrlResult urlResult = (UrlResult) parsedResult;
                toolbarLayout.addView((new WebShortcut(this, activity, urlResult.getFirstUrl(), true, isUrlResult)).getView());
                toolbarLayout.addView((new FavoriteAction(this, activity, "", urlResult.getFirstUrl())).getView());
                break;
            }
            case R.string.msg_Title_SMS: {
                MessageResult smsResult = (MessageResult) parsedResult;
                // The last SendAction argument picks the kind of send as used in this switch: 1
                // for email, 2 for SMS, 0 for MMS.
                toolbarLayout.addView((new SendAction(this, activity, smsResult.getNumber(), "", smsResult.getBody(), 2)).getView());
                break;
            }
            case R.string.msg_Title_MMS: {
                MessageResult mmsResult = (MessageResult) parsedResult;
                toolbarLayout.addView((new SendAction(this, activity, mmsResult.getNumber(), mmsResult.getSubject(), mmsResult.getBody(), 0)).getView());
                break;
            }
        }
        toolbarLayout.addView((new WebSearchAction(this, activity)).getView());
        toolbarLayout.addView((new ShareAction(this, activity, false)).getView());
        toolbarLayout.addView((new NoteShortcut(this, activity)).getView());
        toolbarLayout.addView((new CopyAction(this, activity, false)).getView());
        toolbarLayout.addView((new CreateBarcodeAction(this, activity, false)).getView());
        toolbarLayout.addView((new SmsShortcut(this, activity, "", resultSummary, true)).getView());
        toolbarLayout.addView((new EmailAction(this, activity, "", "", resultSummary, true)).getView());
        toolbarLayout.addView(createRightButton());
    }

    private ImageView createDivider() {
        ImageView view = new ImageView(activity);
        view.setBackgroundColor(0xff00ff);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(1, android.view.ViewGroup.LayoutParams.FILL_PARENT));
        return view;
    }

    /**
     * End cap at the start of the toolbar; no click listener is attached to it.
     */
    private ImageView createLeftButton() {
        ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.btn_toolbar_left);
        view.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Matching end cap for the last toolbar slot.
     */
    private ImageView createRightButton() {
        ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.btn_toolbar_right);
        view.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Returns true only when a matching auto-open preference handed the result to another app.
     * Each cast relies on the title resource id matching the parsed type.
     */
    private boolean tryAutoOpen() {
        // With no parsed result the text title is used, which matches no case here, so plain text
        // never auto-opens.
        switch (parsedResult != null ? parsedResult.getTitleResId() : R.string.msg_Title_Text) {
            case R.string.msg_Title_Phone:
                if (autoOpenPhone) {
                    // The phone title covers two result classes. CMCC_PHONE is a PhoneResult and
                    // every other type is a TelResult.
                    if (parsedResult.getType() == ResultType.CMCC_PHONE) {
                        PhoneResult phoneResult = (PhoneResult) parsedResult;
                        // CMCC_PHONE results dial through PhoneResult; other phone-titled results
                        // go through TelResult.
                        actionHandler.dialPhone(phoneResult.getNumber());
                    } else {
                        TelResult telResult = (TelResult) parsedResult;
                        actionHandler.dialPhone(telResult.getNumber());
                    }
                    return true;
                }
                break;
            case R.string.msg_Title_SMS: {
                if (autoOpenSms) {
                    MessageResult result = (MessageResult) parsedResult;
                    actionHandler.sendSms(result.getNumber(), result.getBody());
                    return true;
                }
                break;
            }
            case R.string.msg_Title_Location:
                if (autoOpenGeo) {
                    VCardResult geoResult = (VCardResult) parsedResult;
                    // Auto-open for a vCard needs both coordinates. Otherwise the method falls
                    // through and the normal screen is shown.
                    if (geoResult.getLatitude() != null && !geoResult.getLatitude().equals("")
                            && geoResult.getLongitude() != null && !geoResult.getLongitude().equals("")) {
                        String geoKey = geoResult.getLatitude()
                                + "," + geoResult.getLongitude();
                        (new WebPreviewTask(this)).execute(114, geoKey);
                        actionHandler.showAddress(geoKey, "");
                        return true;
                    }
                }
                break;
            case R.string.msg_Title_Web:
                if (autoOpenWeb) {
                    UrlResult urlResult = (UrlResult) parsedResult;
                    if (!resultText.startsWith("market://"))
                        (new WebPreviewTask(this)).execute(2, urlResult.getFirstUrl());
                    actionHandler.openUri(urlResult.getFirstUrl());
                    return true;
                }
                break;
            case R.string.msg_Title_Email:
                if (autoOpenEmail) {
                    EmailResult emailResult = (EmailResult) parsedResult;
                    actionHandler.sendEmail(emailResult.getAddress(), emailResult.getSubject(), emailResult.getBody());
                    return true;
                }
                break;
        }
        return false;
    }

    private void showLoadFailure() {
        // The failure text appears only while no preview has been shown. A cached preview that is
        // already visible stays up if the later network fetch fails.
        if (webPreviewLayout.getVisibility() == View.GONE) {
            loadingText.setText(R.string.webpreview_loadfail);
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the click locally before reporting it, using the view total from the last preview
     * load. For example, 30 clicks on 200 views becomes 31 / 200, which shows 16.
     */
    public final void recordWebClick(String key) {
        if (key.length() <= 0) return;
        clickCount++;
        // Before any preview has loaded, viewCount is 0, so the division gives Infinity and the
        // label shows 2147483647.
        int percent = Math.round(clickCount / viewCount * 100F);
        webClickCountView.setText(String.valueOf(percent));
        (new WebPreviewTask(this)).execute(109, key);
    }

    /**
     * Frees the gallery image loader and detaches the adapter. Call it when the screen is torn
     * down.
     */
    public final void release() {
        resultAdapter.imageLoader.release();
        webIconsGallery.setAdapter(null);
    }

    public final void showPage(int pageIndex) {
        // Resets viewState, so after any direct page switch goBack treats the screen as the main
        // page.
        viewState = 0;
        viewFlipper.setDisplayedChild(pageIndex);
    }

    /**
     * Same local increment as recordWebClick, but shown on the location counter and reported as
     * task 112.
     */
    public final void recordLocClick(String key) {
        if (key.length() <= 0)
            return;
        clickCount++;
        int percent = Math.round(clickCount / viewCount * 100F);
        locClickCountView.setText(String.valueOf(percent));
        (new WebPreviewTask(this)).execute(112, key);
    }

    /**
     * Only stores the values; nothing is shown until showResult runs. geo is passed on only to the
     * scan saver.
     */
    public final void setDisplayParams(String barcodeFormat, String decodedText, boolean fromHistory, boolean offline, String geo) {
        this.barcodeFormat = barcodeFormat;
        this.decodedText = decodedText;
        this.fromHistory = fromHistory;
        offlineMode = offline;
        this.geo = geo;
    }

    /**
     * With fromEditor, the editor text is copied, but a row must still be selected.
     */
    public final void copyResult(boolean fromEditor) {
        if (selectedItem == null) {
            Toast.makeText(activity, R.string.resultview_nodata_select, Toast.LENGTH_SHORT).show();
        } else {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (fromEditor) {
                // Copies the editor's current text, which can differ from the row text after
                // editing.
                clipboard.setText(textEditorHelper.editText.getText());
            } else {
                clipboard.setText(selectedItem.label);
            }
            Toast.makeText(activity, R.string.copy_finish, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the Encoder with the selected row text, or the editor text, as both data and title.
     * ENCODER_CODETYPE is always 1 and FROM_HISTORY is always true, whatever the source.
     */
    public final void encodeResult(boolean fromEditor) {
        if (selectedItem == null) {
            Toast.makeText(activity, R.string.resultview_nodata_select, Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            if (fromEditor) {
                bundle.putString("ENCODER_DATA", textEditorHelper.editText.getText().toString());
                bundle.putString("ENCODER_TITLE", textEditorHelper.editText.getText().toString());
            } else {
                bundle.putString("ENCODER_DATA", selectedItem.label);
                bundle.putString("ENCODER_TITLE", selectedItem.label);
            }
            bundle.putInt("ENCODER_CODETYPE", 1);
            bundle.putBoolean("FROM_HISTORY", true);
            UiHelper.startActivityWithExtras(activity, Encoder.class.getName(), bundle);
        }
    }

    /**
     * Builds the whole screen for the stored parameters and returns true, or returns false when an
     * auto-open preference has sent the result to another app.
     */
    public final boolean showResult() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The auto-open flags are read only for a fresh scan. When opened from history they keep
        // their previous values (false on a new instance), so history entries never auto-launch.
        if (!fromHistory) {
            autoOpenWeb = prefs.getBoolean("auto_open_screen_checkbox_web", false);
            autoOpenPhone = prefs.getBoolean("auto_open_screen_checkbox_phone", false);
            autoOpenSms = prefs.getBoolean("auto_open_screen_checkbox_sms", false);
            autoOpenEmail = prefs.getBoolean("auto_open_screen_checkbox_email", false);
            autoOpenGeo = prefs.getBoolean("auto_open_screen_checkbox_geo", false);
        }
        webPreviewEnabled = prefs.getBoolean("settings_webpreview", true);
        // From here on resultText, not decodedText, is what the rows, cache keys and copies use.
        resultText = UiHelper.normalizeNewlines(decodedText);
        parsedResult = ParserBase.parseAny(new ParsedData(resultText, BarcodeFormat.fromCode(barcodeFormat)));
        // A fresh online scan is passed to ScanResultSaver before auto-open is tried, so this runs
        // even when the result is auto-opened.
        if (!offlineMode && !fromHistory)
            (new ScanResultSaver(activity, parsedResult, barcodeFormat, decodedText, geo, "s")).lookupLocation();
        // A false return means the result was handed straight to another app and this screen was
        // not filled in. Nothing below has run in that case.
        if (!fromHistory && tryAutoOpen())
            return false;
        // All preview frames start hidden for every result, and each block below shows only the
        // ones it needs.
        isUrlResult = false;
        webPreviewFrame.setVisibility(View.GONE);
        webPreviewLayout.setVisibility(View.GONE);
        waitScreen.setVisibility(View.GONE);
        if (parsedResult != null && !resultText.startsWith("market://")
                && (parsedResult.getType() == ResultType.HTTP || parsedResult.getType() == ResultType.BOOKMARK)) {
            isUrlResult = true;
            String url;
            if (parsedResult.getType() == ResultType.HTTP)
                url = ((UrlResult) parsedResult).getFirstUrl();
            else
                url = ((BookmarkResult) parsedResult).getUrl();
            // The cached preview is shown first, and then a network task is started that will
            // refresh it. A fresh scan uses task 0 and a history entry uses 104. Offline mode
            // shows only the cached copy.
            if (webPreviewEnabled) {
                webPreviewFrame.setVisibility(View.VISIBLE);
                String cachedJson = queryPropValue(url, ProviderContract.URI_WEB_PREVIEW);
                routeResult(105, url, cachedJson);
                if (!offlineMode)
                    if (fromHistory)
                        (new WebPreviewTask(this)).execute(104, url);
                    else
                        (new WebPreviewTask(this)).execute(0, url);
            } else {
                // Even with previews turned off, a fresh scan still sends a task (106), whose
                // reply routeResult discards.
                if (!fromHistory)
                    (new WebPreviewTask(this)).execute(106, url);
            }
        }
        // These must be reset before the header, result rows and toolbar are built. All three read
        // isProductBarcode, and the product views are recreated by createRowView and buildToolbar.
        isProductBarcode = false;
        topProductView = null;
        bottomProductView = null;
        // barcodeFormat must be non-null by this point, because equals is called on it.
        // setDisplayParams has to run before showResult.
        if (barcodeFormat.equals("ean13") || barcodeFormat.equals("ean8") || barcodeFormat.equals("upca") || barcodeFormat.equals("upce")) {
            isProductBarcode = true;
            String barcode = resultText;
            if (webPreviewEnabled) {
                webPreviewFrame.setVisibility(View.VISIBLE);
                String cachedJson = queryPropValue(barcode, ProviderContract.URI_PRODUCT_PREVIEW);
                // The product views are still null at this point. updateResultView skips them
                // while they are null, so this cached replay fills only the shared web preview
                // fields.
                routeResult(107, barcode, cachedJson);
                if (!offlineMode)
                    if (fromHistory)
                        (new WebPreviewTask(this)).execute(108, barcode);
                    else
                        (new WebPreviewTask(this)).execute(7, barcode);
            } else {
                if (!fromHistory)
                    (new WebPreviewTask(this)).execute(110, barcode);
            }
        }
        placePreviewFrame.setVisibility(View.GONE);
        locWaitScreen.setVisibility(View.GONE);
        if (parsedResult != null && parsedResult.getType() == ResultType.VCARD) {
            VCardResult vcard = (VCardResult) parsedResult;
            if (vcard.getLatitude() != null && !vcard.getLatitude().equals("") && vcard.getLongitude() != null && !vcard.getLongitude().equals("")) {
                // Cache and task key in the form "lat,lng", for example "25.03,121.56". Only the
                // latitude is trimmed.
                String geoKey = vcard.getLatitude().trim() + "," + vcard.getLongitude();
                if (webPreviewEnabled) {
                    mapView.setSatellite(false);
                    mapView.setBuiltInZoomControls(true);
                    mapController = mapView.getController();
                    mapController.setZoom(17);
                    // GeoPoint takes integer microdegrees. For example, latitude "25.033" becomes
                    // 25033000. A non-numeric coordinate puts no marker on the map.
                    try {
                        GeoPoint point = new GeoPoint((int) (Double.valueOf(vcard.getLatitude()).doubleValue() * 1000000D),
                                (int) (Double.valueOf(vcard.getLongitude()).doubleValue() * 1000000D));
                        List overlays = new ArrayList();
                        OverlayItem item = new OverlayItem(point, "", "");
                        overlays.add(item);
                        locationOverlay.setItems(overlays);
                        mapController.setCenter(locationOverlay.getCenter());
                    } catch (NumberFormatException e) {
                    }
                    placePreviewFrame.setVisibility(View.VISIBLE);
                    String cachedJson = queryPropValue(geoKey, ProviderContract.URI_LOCATION_PREVIEW);
                    recordResult(113, geoKey, cachedJson);
                    if (!offlineMode)
                        if (fromHistory)
                            (new WebPreviewTask(this)).execute(115, geoKey);
                        else
                            (new WebPreviewTask(this)).execute(111, geoKey);
                } else {
                    if (!fromHistory)
                        (new WebPreviewTask(this)).execute(111, geoKey);
                }
            }
        }
        if (parsedResult != null && parsedResult.getType() == ResultType.CALENDAR && resultText.length() > 0)
            if (webPreviewEnabled) {
                mapView.setVisibility(View.GONE);
                placePreviewFrame.setVisibility(View.VISIBLE);
                String cachedJson = queryPropValue(resultText, ProviderContract.URI_EVENT_PREVIEW);
                recordResult(118, resultText, cachedJson);
                if (!offlineMode)
                    if (fromHistory)
                        (new WebPreviewTask(this)).execute(119, resultText);
                    else
                        (new WebPreviewTask(this)).execute(116, resultText);
            } else {
                if (!fromHistory)
                    (new WebPreviewTask(this)).execute(116, resultText);
            }
        String name;
        int icon;
        String barcodeType = barcodeFormat;
        if (barcodeType.equals("i25")) {
            name = "Interleaved 2-of-5";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("qr")) {
            name = "QR Code";
            icon = R.drawable.qr_icon;
        } else if (barcodeType.equals("qm")) {
            name = "Quick Code";
            icon = R.drawable.qm_icon;
        } else if (barcodeType.equals("dm")) {
            name = "Data Matrix";
            icon = R.drawable.dm_icon;
        } else if (barcodeType.equals("ean13")) {
            name = "EAN 13";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("ean8")) {
            name = "EAN 8";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("upce")) {
            name = "UPCE";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("code39")) {
            name = "CODE 39";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("code128")) {
            name = "CODE 128";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("upca")) {
            name = "UPCA";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("ean2")) {
            name = "EAN2";
            icon = R.drawable.bar_icon;
        } else if (barcodeType.equals("ean5")) {
            name = "EAN5";
            icon = R.drawable.bar_icon;
        } else {
            name = "unKnown";
            icon = R.drawable.qm_icon;
        }
        // Must follow the product block, because the header title reads isProductBarcode. Product
        // barcodes get the products title; otherwise the parsed title is used, or the plain text
        // title when nothing parsed.
        LinearLayout headerLayout = (LinearLayout) activity.findViewById(R.id.resultheader);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (icon != 0)
            ((ImageView) headerLayout.findViewById(R.id.btype_icon)).setImageResource(icon);
        TextView typeView = (TextView) headerLayout.findViewById(R.id.btype);
        typeView.setText(name);
        typeView.setTextSize(22F);
        ((TextView) headerLayout.findViewById(R.id.title)).setText(isProductBarcode ?
                R.string.title_types_products : parsedResult != null ? parsedResult.getTitleResId() : R.string.msg_Title_Text);
        // The result list must be built before the toolbar. It fills resultSummary, which the SMS
        // and email buttons in buildToolbar take as their body.
        buildResultList();
        // The text block gets its own holder with the generic content title, which
        // typeCodeForTitle does not list, so a search from it uses item code "12".
        ResultRowHolder holder = new ResultRowHolder();
        holder.index = R.string.msg_Item_Context;
        holder.label = resultText;
        // Type 1 marks the full-text block. Rows built in showResultRows use type 0.
        holder.type = 1;
        textLayout.setTag(holder);
        textLayout.setClickable(true);
        textLayout.setFocusableInTouchMode(true);
        // The text block gets only a focus listener; unlike the rows, it has no click listener.
        textLayout.setOnFocusChangeListener(rowFocusListener);
        resultTextView.setText(resultText);
        buildToolbar();
        return true;
    }

    /**
     * viewState 1 tells goBack to return to page 0 instead of leaving.
     */
    public final void showDetailView() {
        if (selectedItem != null) {
            // The editor starts from the selected row text; later fromEditor actions read the
            // edited copy.
            textEditorHelper.setText(selectedItem.label);
            viewState = 1;
            viewFlipper.setDisplayedChild(1);
        } else {
            Toast.makeText(activity, R.string.resultview_nodata_select, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the web counter but reports the click as task 103, whose reply routeResult ignores.
     */
    public final void recordAddrClick(String key) {
        if (key.length() <= 0) return;
        clickCount++;
        int percent = Math.round(clickCount / viewCount * 100F);
        webClickCountView.setText(String.valueOf(percent));
        (new WebPreviewTask(this)).execute(103, key);
    }

    /**
     * Sends the selected row text, or the editor text, as plain text through a chooser.
     */
    public final void shareResult(boolean fromEditor) {
        if (selectedItem == null) {
            Toast.makeText(activity, R.string.resultview_nodata_select, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (fromEditor) {
                intent.putExtra(Intent.EXTRA_TEXT, textEditorHelper.editText.getText().toString());
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, selectedItem.label);
            }
            intent.setType("text/plain");
            // Marks the chosen app's activity as a point in the task that is cleared when the task
            // is reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * Returns true when the main page is already showing, so the caller may leave. From the detail
     * page it goes back to page 0 and returns false.
     */
    public final boolean goBack() {
        boolean result = false;
        if (viewState == 1)
            showPage(0);
        else
            result = true;
        return result;
    }

    /**
     * An empty or untouched ("http://", the Settings default) custom_url selects the built-in search
     * with type codes. Otherwise the selected text
     * is placed into the custom URL.
     */
    public final void openCustomUrl() {
        String customUrl = PreferenceManager.getDefaultSharedPreferences(activity
                .getBaseContext()).getString("custom_url", "");
        if (customUrl.equals("") || customUrl.equals("http://")) {
            String barcodeType = formatCode(barcodeFormat);
            String resultType = typeCode(parsedResult);
            // Both paths need a selected row. Without one, only a toast is shown.
            if (selectedItem != null) {
                // selectedItem.index holds the row's title id, which typeCodeForTitle turns into
                // the item code.
                String itemType = typeCodeForTitle(selectedItem.index);
                String contentItem = selectedItem.label.trim();
                actionHandler.searchWeb(contentItem, barcodeType, resultType, itemType);
            } else {
                Toast.makeText(activity, R.string.resultview_nodata_select, Toast.LENGTH_SHORT).show();
            }
        } else if (selectedItem != null) {
            String contentItem = selectedItem.label.trim();
            String finalUrl;
            if (customUrl.contains("%#%"))
                finalUrl = customUrl.replace("%#%", contentItem.replace("http://", ""));
            else
                finalUrl = customUrl + contentItem.replace("http://", "");
            if (!finalUrl.equals("") && finalUrl.length() > 0) {
                actionHandler.openUri(finalUrl);
            }
        } else {
            Toast.makeText(activity, R.string.resultview_nodata_select, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keyed by the whole result text rather than by coordinates. Reported as task 117, which
     * recordResult ignores.
     */
    public final void recordMapClick() {
        if (resultText.length() <= 0) return;
        clickCount++;
        int percent = Math.round(clickCount / viewCount * 100F);
        locClickCountView.setText(String.valueOf(percent));
        (new WebPreviewTask(this)).execute(117, resultText);
    }

}
