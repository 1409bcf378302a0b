package tw.com.telvitro.provider;

import android.net.Uri;

public final class ProviderContract {
	/**
	 * Version 3 equals DataProvider's DATABASE_VERSION.
	 */
	private static int DATABASE_VERSION_CODE = 3;
	private static int DATABASE_VERSION_CODE_NEXT = 4;
	private static String COLUMN_NO = "NO";
	private static String COLUMN_SAVE_TIME = "PROPID_SAVETIME";
	private static String COLUMN_KEY = "PROPID_KEY";
	private static String COLUMN_CONTENT = "PROPID_CONTENT";
	private static String COLUMN_SCAN = "PROPID_SCAN";
	private static String COLUMN_CREATE = "PROPID_CREATE";
	private static String COLUMN_LAST_VERSION = "PROPID_LASTVERSION";
	private static String COLUMN_LAST_SYNC_DATE = "PROPID_LASTSYNCDATE";
	private static int MAX_ROWS = 500;
	private static int MAX_PREVIEW_ROWS = 500;

	/**
	 * Key that DataProvider.bulkInsert reads to pick each row's action; the values 1 through 6
	 * below match its branches.
	 */
	private static String COLUMN_DB_ACTION = "DbAction";
	private static int DB_ACTION_1= 1;
	private static int DB_ACTION_2= 2;
	private static int DB_ACTION_3= 3;
	private static int DB_ACTION_4= 4;
	private static int DB_ACTION_5= 5;
	private static int DB_ACTION_6= 6;

	/**
	 * Must equal the authority string registered in DataProvider's uriMatcher, or every URI below
	 * falls to its default branch and throws.
	 */
	private static String AUTHORITY = "tw.com.quickmarklite.provider.history";

	private static String COLUMN_ID = "PROPID_NO";
	private static String COLUMN_CREATED = "PROPID_CREATED";
	private static String COLUMN_MODIFIED = "PROPID_MODIFIED";
	private static String COLUMN_SHOW_DATA = "PROPID_SHOWDATA";
	private static String COLUMN_BARCODE_TYPE = "PROPID_BARCODETYPE";
	private static String COLUMN_CODE_TYPE = "PROPID_CODETYPE";
	private static String COLUMN_RAW_DATA = "PROPID_RAWDATA";
	private static String COLUMN_CODE_ID = "PROPID_CODEID";
	private static String COLUMN_TAGS = "PROPID_TAGS";
	private static String COLUMN_PRIVATE = "PROPID_PRIVATE";
	private static String COLUMN_GEO = "PROPID_GEO";
	private static String COLUMN_GEO_ADDR = "PROPID_GEOADDR";
	private static String COLUMN_STAR = "PROPID_STAR";
	private static String COLUMN_COMMENT = "PROPID_COMMENT";
	private static String COLUMN_DATA_SRC = "PROPID_DATASRC";
	private static String COLUMN_SYNC_VERSION = "PROPID_SYNCVERSION";
	private static String COLUMN_LOCAL_STATUS = "PROPID_LOCALSTATUS";
	private static int ID_ONE = 1;
	private static int ID_TWO = 2;

	/**
	 * URI_HISTORY is the only one bulkInsert accepts, and the preview URIs are the ones whose
	 * writes send no change notification.
	 */
	public static final Uri URI_HISTORY = Uri
			.parse("content://" + AUTHORITY + "/" + "History");
	public static final Uri URI_WEB_PREVIEW = Uri
			.parse("content://" + AUTHORITY + "/"
					+ "WebPreview");
	public static final Uri URI_COMMON_DATA = Uri.parse("content://"
			+ AUTHORITY + "/" + "CommonData");

	public static final Uri URI_PRODUCT_PREVIEW = Uri
			.parse("content://" + AUTHORITY + "/"
					+ "ProductPreview");
	public static final Uri URI_LOCATION_PREVIEW = Uri
			.parse("content://" + AUTHORITY + "/"
					+ "LocationPreview");
	public static final Uri URI_EVENT_PREVIEW = Uri
			.parse("content://" + AUTHORITY + "/"
					+ "EventPreview");
}
