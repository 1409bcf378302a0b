/*
 * Builds and migrates the app's SQLite schema: a History table of code records, a CommonData table
 * of create and scan counters and last sync info, and four cache tables (WebPreview,
 * ProductPreview, LocationPreview, EventPreview) that share the same columns of save time, key and
 * content. SQLiteOpenHelper calls onCreate when the database file is new and onUpgrade when the
 * stored version is older than the one passed to the constructor. An upgrade from 2 to 3 rebuilds
 * WebPreview and adds the location and event caches while keeping the other tables' rows; any
 * other upgrade drops all six tables and runs onCreate again.
 */
package tw.com.telvitro.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/** Creates and upgrades the TelviTro database. */
final class TelviTroDatabaseHelper extends SQLiteOpenHelper {

  TelviTroDatabaseHelper(Context context) {
    // Version 3 is what the helper compares with the stored version, so raising this number is
    // what makes onUpgrade run; the null factory means the default cursor type is used.
    super(context, "TelviTroDataBase", null, 3);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // The statements run in order, so an SQLException stops at the failing table and every table
    // after it is not created.
    try {
      // PROPID_DATASRC and PROPID_LOCALSTATUS are NOT NULL with no default, so every insert into
      // History must supply them; quoted defaults such as '1' are stored as integers because of
      // the INTEGER column affinity.
      final String createTableSql =
      "create table History (" 
        + "PROPID_NO INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "PROPID_CREATED DateTime,"
        + "PROPID_MODIFIED DateTime,"
        + "PROPID_SHOWDATA TEXT,"
        + "PROPID_BARCODETYPE TEXT,"
        + "PROPID_CODETYPE TEXT,"
        + "PROPID_RAWDATA TEXT,"
        + "PROPID_CODEID TEXT DEFAULT '' NOT NULL,"
        + "PROPID_TAGS TEXT DEFAULT '',"
        + "PROPID_PRIVATE INTEGER DEFAULT '1' NOT NULL,"
        + "PROPID_GEO TEXT DEFAULT '',"
        + "PROPID_GEOADDR TEXT DEFAULT '',"
        + "PROPID_STAR INTEGER DEFAULT '0' NOT NULL,"
        + "PROPID_COMMENT TEXT DEFAULT '',"
        + "PROPID_DATASRC TEXT NOT NULL,"
        + "PROPID_SYNCVERSION INTEGER DEFAULT '0' NOT NULL,"
        + "PROPID_LOCALSTATUS INTEGER NOT NULL);";
      db.execSQL(createTableSql);   

      // Create Web cache Table 
      final String createWebPreviewTableSql =
        "create table WebPreview (" 
        + "NO INTEGER PRIMARY KEY AUTOINCREMENT," 
        + "PROPID_SAVETIME DateTime," + "PROPID_KEY"
        + " TEXT," + "PROPID_CONTENT" + " TEXT);";
      db.execSQL(createWebPreviewTableSql);   
      
      // Create common data table: create/scan counts and last sync info
      final String createCommonDataTableSql =
       "create table CommonData (" 
          + "PROPID_CREATE INTEGER DEFAULT '0' NOT NULL,"
          + "PROPID_SCAN INTEGER DEFAULT '0' NOT NULL,"
          + "PROPID_LASTVERSION INTEGER DEFAULT '0' NOT NULL,"        
          + "PROPID_LASTSYNCDATE DateTime);";    
      // CommonData has no primary key, and its three counters start at 0 when a row is inserted
      // without them.
      db.execSQL(createCommonDataTableSql);
      
      // Create Product cache Table 
      final String createProductPreviewTableSql =
        "create table ProductPreview (" 
        + "NO INTEGER PRIMARY KEY AUTOINCREMENT," 
        + "PROPID_SAVETIME DateTime," + "PROPID_KEY"
        + " TEXT," + "PROPID_CONTENT" + " TEXT);";
      db.execSQL(createProductPreviewTableSql);   

      // Create Location cache Table 
      final String createLocationPreviewTableSql =
        "create table LocationPreview (" 
        + "NO INTEGER PRIMARY KEY AUTOINCREMENT," 
        + "PROPID_SAVETIME DateTime," + "PROPID_KEY"
        + " TEXT," + "PROPID_CONTENT" + " TEXT);";
      db.execSQL(createLocationPreviewTableSql);  
      
      // Create Event cache Table 
      final String createEventPreviewTableSql =
        "create table EventPreview (" 
        + "NO INTEGER PRIMARY KEY AUTOINCREMENT," 
        + "PROPID_SAVETIME DateTime," + "PROPID_KEY"
        + " TEXT," + "PROPID_CONTENT" + " TEXT);";
      db.execSQL(createEventPreviewTableSql);  
      }
    catch (SQLException e) {
     
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
  {      
    // Only the exact pair 2 to 3 keeps data; for example, an upgrade from 1 to 3 goes to the else
    // branch and loses every table's rows.
    if (oldVersion == 2 && newVersion == 3) {
       Log.w("TelviTroDatabase", "Upgrading from version " + oldVersion + " to "
          + newVersion + ", which will create two tables.");

      try {
       // WebPreview's cached rows are discarded here, and the table is recreated with the same
       // columns.
       db.execSQL("DROP TABLE IF EXISTS WebPreview");
       
        // Create Web cache Table 
        final String createWebPreviewTableSql =
          "create table WebPreview (" 
          + "NO INTEGER PRIMARY KEY AUTOINCREMENT," 
          + "PROPID_SAVETIME DateTime," + "PROPID_KEY" + " TEXT,"
          + "PROPID_CONTENT" + " TEXT);";
        db.execSQL(createWebPreviewTableSql);
        
        // Create Location cache Table 
        final String createLocationPreviewTableSql =
          "create table LocationPreview (" 
          + "NO INTEGER PRIMARY KEY AUTOINCREMENT," 
          + "PROPID_SAVETIME DateTime," + "PROPID_KEY"
          + " TEXT," + "PROPID_CONTENT" + " TEXT);";
        db.execSQL(createLocationPreviewTableSql);  
        
        // Create Event cache Table 
        final String createEventPreviewTableSql =
          "create table EventPreview (" 
          + "NO INTEGER PRIMARY KEY AUTOINCREMENT," 
          + "PROPID_SAVETIME DateTime," + "PROPID_KEY"
          + " TEXT," + "PROPID_CONTENT" + " TEXT);";
        db.execSQL(createEventPreviewTableSql);  
      } catch (SQLException e) {
         
      }
     } else {
       Log.w("TelviTroDatabase", "Upgrading from version " + oldVersion + " to "
          + newVersion + ", which will destroy all old data");

      try {
       // All six tables are dropped before onCreate so that its create statements do not meet
       // tables that already exist.
       db.execSQL("DROP TABLE IF EXISTS History");
       db.execSQL("DROP TABLE IF EXISTS WebPreview");
       db.execSQL("DROP TABLE IF EXISTS CommonData");
       db.execSQL("DROP TABLE IF EXISTS ProductPreview");
       db.execSQL("DROP TABLE IF EXISTS LocationPreview");
       db.execSQL("DROP TABLE IF EXISTS EventPreview");
      } catch (SQLException e) {
      
      }
         // onCreate runs after the try, even when one of the drops has thrown.
         onCreate(db);
      } 
  }
}
