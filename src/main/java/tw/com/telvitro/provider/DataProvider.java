/*
 * Exposes six SQLite tables through a ContentProvider. A URI path naming a table is mapped to a
 * code by a shared static UriMatcher. Each CRUD method switches on that code to run the matching
 * SQLiteDatabase call, and throws IllegalArgumentException for any other URI. The database handle
 * comes from dbHelper, which onCreate builds before any other call uses it. bulkInsert accepts
 * only History URIs and applies a batch of rows, each tagged with a DbAction code, inside one
 * transaction. Writes to History and CommonData notify content observers, while writes to the four
 * preview tables do not.
 */
package tw.com.telvitro.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

public class DataProvider extends ContentProvider {

	private static final String DATABASE_NAME = "TelviTroDataBase";
	private static final int DATABASE_VERSION = 3;
	private static final String TABLE_HISTORY = "History";
	private static final String TABLE_WEB_PREVIEW = "WebPreview";
	private static final String TABLE_COMMON_DATA = "CommonData";
	private static final String TABLE_PRODUCT_PREVIEW = "ProductPreview";
	private static final String TABLE_LOCATION_PREVIEW = "LocationPreview";
	private static final String TABLE_EVENT_PREVIEW = "EventPreview";

	/**
	 * History schema: PROPID_NO is assigned by SQLite when omitted, and PROPID_CODEID is non-null
	 * with an empty-string default. PROPID_DATASRC and PROPID_LOCALSTATUS have no default, so
	 * every insert must supply both. Quoted defaults such as '1' are stored as integers because of
	 * the INTEGER column affinity.
	 */
	private static final String CREATE_HISTORY_TABLE = "create table "
			+ TABLE_HISTORY + " ("
			+ "PROPID_NO" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "PROPID_CREATED" + " DateTime,"
			+ "PROPID_MODIFIED" + " DateTime,"
			+ "PROPID_SHOWDATA" + " TEXT,"
			+ "PROPID_BARCODETYPE" + " TEXT,"
			+ "PROPID_CODETYPE" + " TEXT,"
			+ "PROPID_RAWDATA" + " TEXT,"
			+ "PROPID_CODEID" + " TEXT DEFAULT '' NOT NULL,"
			+ "PROPID_TAGS" + " TEXT DEFAULT '',"
			+ "PROPID_PRIVATE" + " INTEGER DEFAULT '1' NOT NULL,"
			+ "PROPID_GEO" + " TEXT DEFAULT '',"
			+ "PROPID_GEOADDR" + " TEXT DEFAULT '',"
			+ "PROPID_STAR" + " INTEGER DEFAULT '0' NOT NULL,"
			+ "PROPID_COMMENT" + " TEXT DEFAULT '',"
			+ "PROPID_DATASRC" + " TEXT NOT NULL,"
			+ "PROPID_SYNCVERSION" + " INTEGER DEFAULT '0' NOT NULL,"
			+ "PROPID_LOCALSTATUS" + " INTEGER NOT NULL);";

	/**
	 * The four preview tables share this same layout: an autoincrement NO, a save time, a text key
	 * and its text content.
	 */
	private static final String CREATE_WEB_PREVIEW_TABLE = "create table "
			+ TABLE_WEB_PREVIEW + " (" + "NO"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "PROPID_SAVETIME" + " DateTime,"
			+ "PROPID_KEY" + " TEXT,"
			+ "PROPID_CONTENT" + " TEXT);";

	private static final String CREATE_PRODUCT_PREVIEW_TABLE = "create table "
			+ TABLE_PRODUCT_PREVIEW + " (" + "NO"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "PROPID_SAVETIME" + " DateTime,"
			+ "PROPID_KEY" + " TEXT,"
			+ "PROPID_CONTENT" + " TEXT);";

	private static final String CREATE_LOCATION_PREVIEW_TABLE = "create table "
			+ TABLE_LOCATION_PREVIEW + " (" + "NO"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "PROPID_SAVETIME" + " DateTime,"
			+ "PROPID_KEY" + " TEXT,"
			+ "PROPID_CONTENT" + " TEXT);";

	private static final String CREATE_EVENT_PREVIEW_TABLE = "create table "
			+ TABLE_EVENT_PREVIEW + " (" + "NO"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "PROPID_SAVETIME" + " DateTime,"
			+ "PROPID_KEY" + " TEXT,"
			+ "PROPID_CONTENT" + " TEXT);";

	/**
	 * CommonData has no key column, and its three integer counters default to 0 when an insert
	 * leaves them out.
	 */
	private static final String CREATE_COMMON_DATA_TABLE = "create table "
			+ TABLE_COMMON_DATA + " (" + "PROPID_CREATE"
			+ " INTEGER DEFAULT '0' NOT NULL,"
			+ "PROPID_SCAN"
			+ " INTEGER DEFAULT '0' NOT NULL,"
			+ "PROPID_LASTVERSION"
			+ " INTEGER DEFAULT '0' NOT NULL,"
			+ "PROPID_LASTSYNCDATE" + " DateTime);";

	/**
	 * Codes returned by uriMatcher; each case label in the CRUD methods picks its table by one of
	 * these.
	 */
	private static final int MATCH_HISTORY = 1;
	private static final int MATCH_WEB_PREVIEW = 2;
	private static final int MATCH_COMMON_DATA = 3;
	private static final int MATCH_PRODUCT_PREVIEW = 4;
	private static final int MATCH_LOCATION_PREVIEW = 5;
	private static final int MATCH_EVENT_PREVIEW = 6;

	/**
	 * Shared by all instances and filled once in the static block. A URI whose authority or path
	 * differs from the registered pairs yields NO_MATCH (-1), which falls to each switch's default
	 * branch.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("tw.com.quickmarklite.provider.history", TABLE_HISTORY,
				MATCH_HISTORY);
		uriMatcher.addURI("tw.com.quickmarklite.provider.history", TABLE_WEB_PREVIEW,
				MATCH_WEB_PREVIEW);
		uriMatcher.addURI("tw.com.quickmarklite.provider.history", TABLE_COMMON_DATA,
				MATCH_COMMON_DATA);
		uriMatcher.addURI("tw.com.quickmarklite.provider.history", TABLE_PRODUCT_PREVIEW,
				MATCH_PRODUCT_PREVIEW);
		uriMatcher.addURI("tw.com.quickmarklite.provider.history", TABLE_LOCATION_PREVIEW,
				MATCH_LOCATION_PREVIEW);
		uriMatcher.addURI("tw.com.quickmarklite.provider.history", TABLE_EVENT_PREVIEW,
				MATCH_EVENT_PREVIEW);
	}

	/**
	 * Set in onCreate; every method below dereferences it, so they all rely on onCreate having run
	 * first.
	 */
	private TelviTroDatabaseHelper dbHelper;

	/**
	 * Applies the batch to History in one transaction. It returns 1 when every row was processed
	 * and committed, and 0 when any exception rolled the whole batch back, so the result is not a
	 * row count. Other URIs throw before the transaction starts. Actions 1 and 2 upsert by
	 * PROPID_CODEID, 3 and 6 delete by it, 4 relinks a row by PROPID_NO, 5 re-versions a row by
	 * code id, and any other value is skipped.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		switch (uriMatcher.match(uri)) {
		case MATCH_HISTORY:
			// Holds whichever query cursor is current, so the finally block can close it if an
			// exception interrupts the loop.
			Cursor cursor = null;
			db.beginTransaction();
			try {
				// The five statements are compiled once and rebound for each row. Inserts omit
				// PROPID_NO, so SQLite assigns it, and PROPID_MODIFIED, which has no default and
				// so stays null.
				SQLiteStatement statementInsert = db.compileStatement("insert into " + TABLE_HISTORY + "("
								+ "PROPID_CREATED" + ","
								+ "PROPID_SHOWDATA" + ","
								+ "PROPID_BARCODETYPE" + ","
								+ "PROPID_CODETYPE" + ","
								+ "PROPID_RAWDATA"+ ","
								+ "PROPID_CODEID" + ","
								+ "PROPID_TAGS" + ","
								+ "PROPID_PRIVATE" + ","
								+ "PROPID_GEO" + ","
								+ "PROPID_GEOADDR" + ","
								+ "PROPID_STAR" + ","
								+ "PROPID_COMMENT" + ","
								+ "PROPID_DATASRC" + ","
								+ "PROPID_SYNCVERSION" + ","
								+ "PROPID_LOCALSTATUS"
								+") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				
				// Overwrites every synced column of the row with the given code id; the code id
				// itself is only the match key, bound last as parameter 15.
				SQLiteStatement statementUpdate = db.compileStatement("update " + TABLE_HISTORY + " set "
								+ "PROPID_CREATED" + "= ?, "
								+ "PROPID_SHOWDATA" + "= ?, "
								+ "PROPID_BARCODETYPE" + "= ?, "
								+ "PROPID_CODETYPE" + "= ?, "
								+ "PROPID_RAWDATA" + "= ?, "
								+ "PROPID_TAGS" + "= ?, "
								+ "PROPID_PRIVATE" + "= ?, "
								+ "PROPID_GEO" + "= ?, "
								+ "PROPID_GEOADDR" + "= ?, "
								+ "PROPID_STAR" + "= ?, "
								+ "PROPID_COMMENT" + "= ?, "
								+ "PROPID_DATASRC" + "= ?, "
								+ "PROPID_SYNCVERSION" + "= ?, "
								+ "PROPID_LOCALSTATUS" + "= ? where "
								+ "PROPID_CODEID" + "= ?");
				
				SQLiteStatement statementDelete  = db.compileStatement("delete from " + TABLE_HISTORY+" where "
								+ "PROPID_CODEID" + "= ?");
				
				// Links an existing row, found by its PROPID_NO, to a code id and sync version,
				// and sets its status to 4.
				SQLiteStatement statementUpdateRevert = db.compileStatement("update " + TABLE_HISTORY + " set "
								+ "PROPID_CODEID" + "= ?, "
								+ "PROPID_SYNCVERSION" + "= ?, "
								+ "PROPID_LOCALSTATUS" + "=4"
								+" where "+ "PROPID_NO" + "= ?");
				
				// Keeps the row but sets its sync version and status 4, matching it by code id.
				SQLiteStatement statementDeleteRevert = db.compileStatement("update " + TABLE_HISTORY + " set "
						+ "PROPID_SYNCVERSION" + "= ?, "
						+ "PROPID_LOCALSTATUS" + "=4"
						+" where "+ "PROPID_CODEID" + "= ?");
				
				
				for (ContentValues contentValue : values) {
					// getAsInteger returns null when DbAction is absent or not convertible, and
					// intValue then throws, which aborts and rolls back the whole batch.
					int action=contentValue.getAsInteger("DbAction").intValue();
					if(action==1||action==2){
						String id=contentValue.getAsString("PROPID_CODEID");
						// Looks up rows that already carry this code id, reading only their local
						// status.
						cursor =db.query(TABLE_HISTORY, 
										new String[]{"PROPID_LOCALSTATUS"}, 
										"PROPID_CODEID"+" = ?",
										new String[]{String.valueOf(id)}, null, null, null);
						boolean isFound=false;
						int  localStatus=-1;
						if(cursor!=null){
							cursor.moveToFirst();
							// If several rows share the code id, the loop ends holding the status
							// of the last one, and only that status decides below.
							while (!cursor.isAfterLast()) {
								isFound=true;
								localStatus=cursor.getInt(0);
								cursor.moveToNext();
							}
							cursor.close();
						}
						if(isFound){
							// Only rows with local status 4 are overwritten; others are left as they are
							if(localStatus==4){
								// bindString rejects null, so every string key bound here must be
								// present in the ContentValues, or the batch rolls back.
								statementUpdate.bindString(1,contentValue.getAsString("PROPID_CREATED"));
								statementUpdate.bindString(2,contentValue.getAsString("PROPID_SHOWDATA"));
								statementUpdate.bindString(3,contentValue.getAsString("PROPID_BARCODETYPE"));
								statementUpdate.bindString(4,contentValue.getAsString("PROPID_CODETYPE"));
								statementUpdate.bindString(5,contentValue.getAsString("PROPID_RAWDATA"));
								statementUpdate.bindString(6,contentValue.getAsString("PROPID_TAGS"));
								statementUpdate.bindLong(7,contentValue.getAsInteger("PROPID_PRIVATE").intValue());
								statementUpdate.bindString(8, contentValue.getAsString("PROPID_GEO"));
								statementUpdate.bindString(9,contentValue.getAsString("PROPID_GEOADDR"));
								statementUpdate.bindLong(10,contentValue.getAsInteger("PROPID_STAR").intValue());
								statementUpdate.bindString(11,contentValue.getAsString("PROPID_COMMENT"));
								statementUpdate.bindString(12,contentValue.getAsString("PROPID_DATASRC"));
								statementUpdate.bindLong(13,contentValue.getAsInteger("PROPID_SYNCVERSION").intValue());
								// The status is forced to 4 rather than taken from the incoming
								// values.
								statementUpdate.bindLong(14,4L);
								statementUpdate.bindString(15,contentValue.getAsString("PROPID_CODEID"));
								statementUpdate.execute();
								
							}
						}else{
							// Look for a local row (status 1) with the same creation time and source
							cursor=db.query(TABLE_HISTORY, 
									new String[]{"PROPID_NO"}, 
									"PROPID_LOCALSTATUS"+" =? and "+
									"PROPID_CREATED"+" =? and "+
									"PROPID_DATASRC"+" =?",
									new String[]{Integer.valueOf(1).toString(),
												 contentValue.getAsString("PROPID_CREATED"),
												 contentValue.getAsString("PROPID_DATASRC")}, 
									null, null, null);
							String localDBNo = null;

							isFound = false;
							if (cursor != null) {
								cursor.moveToFirst();
								// With several matches, the loop keeps the PROPID_NO of the last
								// row.
								while (!cursor.isAfterLast()) {
									isFound = true;
									localDBNo = cursor.getString(0);
									cursor.moveToNext();
								}
								cursor.close();
							}
							// Example: an incoming row has code id X, no History row has X, and
							// local row NO 7 has status 1 with the same PROPID_CREATED and
							// PROPID_DATASRC. Row 7 then gets code id X, the incoming sync version
							// and status 4, and no new row is inserted.
							if(isFound && localDBNo.length()>0){
								statementUpdateRevert.bindString(1,contentValue.getAsString("PROPID_CODEID"));
								statementUpdateRevert.bindLong(2,contentValue.getAsInteger("PROPID_SYNCVERSION").intValue());
								statementUpdateRevert.bindString(3,localDBNo);
								statementUpdateRevert.execute();
							}else{
								// No matching local row was found, so a fresh History row is
								// inserted from the incoming values, again with status 4.
								statementInsert.bindString(1,contentValue.getAsString("PROPID_CREATED"));
								statementInsert.bindString(2,contentValue.getAsString("PROPID_SHOWDATA"));
								statementInsert.bindString(3,contentValue.getAsString("PROPID_BARCODETYPE"));
								statementInsert.bindString(4,contentValue.getAsString("PROPID_CODETYPE"));
								statementInsert.bindString(5,contentValue.getAsString("PROPID_RAWDATA"));
								statementInsert.bindString(6,contentValue.getAsString("PROPID_CODEID"));
								statementInsert.bindString(7,contentValue.getAsString("PROPID_TAGS"));
								statementInsert.bindLong(8,contentValue.getAsInteger("PROPID_PRIVATE").intValue());
								statementInsert.bindString(9, contentValue.getAsString("PROPID_GEO"));
								statementInsert.bindString(10,contentValue.getAsString("PROPID_GEOADDR"));
								statementInsert.bindLong(11,contentValue.getAsInteger("PROPID_STAR").intValue());
								statementInsert.bindString(12,contentValue.getAsString("PROPID_COMMENT"));
								statementInsert.bindString(13,contentValue.getAsString("PROPID_DATASRC"));
								statementInsert.bindLong(14,contentValue.getAsInteger("PROPID_SYNCVERSION").intValue());
								statementInsert.bindLong(15,4L);
								statementInsert.execute();
							}
						}
					}else if((action==3)||(action==6)){
						// Actions 3 and 6 remove every row with this code id; a code id that
						// matches nothing deletes nothing.
						statementDelete.bindString(1,contentValue.getAsString("PROPID_CODEID"));
						statementDelete.execute();
					}else if(action==4){
						statementUpdateRevert.bindString(1,contentValue.getAsString("PROPID_CODEID"));
						statementUpdateRevert.bindLong(2,contentValue.getAsInteger("PROPID_SYNCVERSION").intValue());
						// Here the target row comes from PROPID_NO in the incoming values rather
						// than from a lookup.
						statementUpdateRevert.bindString(3,contentValue.getAsString("PROPID_NO"));
						statementUpdateRevert.execute();
					}else if(action==5){
						statementDeleteRevert.bindLong(1,contentValue.getAsInteger("PROPID_SYNCVERSION").intValue());
						statementDeleteRevert.bindString(2,contentValue.getAsString("PROPID_CODEID"));
						statementDeleteRevert.execute();
					}
				}
				// Reached only if every row was handled. Marking success lets endTransaction in
				// the finally block commit, and the change notification is sent just before that
				// commit.
				db.setTransactionSuccessful();
				result = 1;
				getContext().getContentResolver().notifyChange(uri, null);
			} catch (Exception err) {
				// A failure before the transaction is marked successful rolls it back and returns 0
			}finally{
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				
				// Always ends the transaction, committing only if setTransactionSuccessful ran.
				db.endTransaction();
			}
			break;
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		return result;
	}

	/**
	 * Deletes rows matching the caller's selection in the table chosen by the URI and returns
	 * SQLiteDatabase's count; a null selection removes all rows. Only History and CommonData
	 * deletions notify observers.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int affectedRows = 0;
		switch (uriMatcher.match(uri)) {
		case MATCH_HISTORY:
			affectedRows = db.delete(TABLE_HISTORY, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case MATCH_WEB_PREVIEW:
			affectedRows = db.delete(TABLE_WEB_PREVIEW, selection,
					selectionArgs);
			break;
		case MATCH_COMMON_DATA:
			affectedRows = db.delete(TABLE_COMMON_DATA, selection,
					selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case MATCH_PRODUCT_PREVIEW:
			affectedRows = db.delete(TABLE_PRODUCT_PREVIEW, selection,
					selectionArgs);
			break;
		case MATCH_LOCATION_PREVIEW:
			affectedRows = db.delete(TABLE_LOCATION_PREVIEW, selection,
					selectionArgs);
			break;
		case MATCH_EVENT_PREVIEW:
			affectedRows = db.delete(TABLE_EVENT_PREVIEW, selection,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		return affectedRows;
	}

	/**
	 * Returns the authority, a slash and the table name, so History yields the authority followed
	 * by "/History". Unknown URIs throw instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {
		String ret = null;
		switch (uriMatcher.match(uri)) {
		case MATCH_HISTORY:
			ret = "tw.com.quickmarklite.provider.history" + "/" + TABLE_HISTORY;
			break;
		case MATCH_WEB_PREVIEW:
			ret = "tw.com.quickmarklite.provider.history" + "/" + TABLE_WEB_PREVIEW;
			break;
		case MATCH_COMMON_DATA:
			ret = "tw.com.quickmarklite.provider.history" + "/" + TABLE_COMMON_DATA;
			break;
		case MATCH_PRODUCT_PREVIEW:
			ret = "tw.com.quickmarklite.provider.history" + "/" + TABLE_PRODUCT_PREVIEW;
			break;
		case MATCH_LOCATION_PREVIEW:
			ret = "tw.com.quickmarklite.provider.history" + "/" + TABLE_LOCATION_PREVIEW;
			break;
		case MATCH_EVENT_PREVIEW:
			ret = "tw.com.quickmarklite.provider.history" + "/" + TABLE_EVENT_PREVIEW;
			break;
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		return ret;
	}

	/**
	 * Passes values straight to SQLiteDatabase.insert with an empty-string null-column hack. The
	 * new row id is discarded and the caller's URI is returned unchanged, so the result does not
	 * carry the id.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case MATCH_HISTORY:
			db.insert(TABLE_HISTORY, "", values);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case MATCH_WEB_PREVIEW:
			db.insert(TABLE_WEB_PREVIEW, "", values);
			break;
		case MATCH_COMMON_DATA:
			db.insert(TABLE_COMMON_DATA, "", values);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
			
		case MATCH_PRODUCT_PREVIEW:
			db.insert(TABLE_PRODUCT_PREVIEW, "", values);
			break;
		case MATCH_LOCATION_PREVIEW:
			db.insert(TABLE_LOCATION_PREVIEW, "", values);
			break;
		case MATCH_EVENT_PREVIEW:
			db.insert(TABLE_EVENT_PREVIEW, "", values);
			break;
			
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		return uri;
	}

	/**
	 * Only builds the helper and reports success; each CRUD call then gets its database handle
	 * from it.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new TelviTroDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Hands projection, selection, arguments and sort order unchanged to SQLiteDatabase.query,
	 * with no grouping; the caller owns and closes the returned cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		switch (uriMatcher.match(uri)) {
		case MATCH_HISTORY:
			cursor = db.query(TABLE_HISTORY, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MATCH_WEB_PREVIEW:
			cursor = db.query(TABLE_WEB_PREVIEW, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MATCH_COMMON_DATA:
			cursor = db.query(TABLE_COMMON_DATA, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MATCH_PRODUCT_PREVIEW:
			cursor = db.query(TABLE_PRODUCT_PREVIEW, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MATCH_LOCATION_PREVIEW:
			cursor = db.query(TABLE_LOCATION_PREVIEW, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MATCH_EVENT_PREVIEW:
			cursor = db.query(TABLE_EVENT_PREVIEW, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		return cursor;
	}

	/**
	 * Applies values to rows matching the selection and returns the count; as with delete, only
	 * History and CommonData updates notify observers.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int affectedRows = 0;
		switch (uriMatcher.match(uri)) {
		case MATCH_HISTORY:
			affectedRows = db.update(TABLE_HISTORY, values, selection,
					selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case MATCH_WEB_PREVIEW:
			affectedRows = db.update(TABLE_WEB_PREVIEW, values, selection,
					selectionArgs);
			break;
		case MATCH_COMMON_DATA:
			affectedRows = db.update(TABLE_COMMON_DATA, values, selection,
					selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case MATCH_PRODUCT_PREVIEW:
			affectedRows = db.update(TABLE_PRODUCT_PREVIEW, values, selection,
					selectionArgs);
			break;
		case MATCH_LOCATION_PREVIEW:
			affectedRows = db.update(TABLE_LOCATION_PREVIEW, values,
					selection, selectionArgs);
			break;
		case MATCH_EVENT_PREVIEW:
			affectedRows = db.update(TABLE_EVENT_PREVIEW, values, selection,
					selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		return affectedRows;
	}
}
