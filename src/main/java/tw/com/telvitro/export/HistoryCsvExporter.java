/*
 * Queries the History provider for one data source's rows and writes each row as one delimited
 * text line into a new file on external storage, then reports the result. Columns come from
 * DataFormat.items, which the "DataField" preferences filter and rename. Delimiters come from the
 * default preferences, and their on/off switches from the "CB" preferences. The query, the file
 * writing and the final message run in that order inside one try block, so a failure at any step
 * ends in the export_fail toast. The finally block closes the cursor if it is still open.
 */
package tw.com.telvitro.export;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import tw.com.telvitro.TelviTroApplication;
import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Writes history rows to a CSV file in TelviTro/Export on external storage. It then either offers
 * the file through a mail chooser or shows its path in a toast.
 */
public final class HistoryCsvExporter
{
	/**
	 * Projection for the query. Every column a DataField preference can name must appear here,
	 * because values are read with getColumnIndex on this cursor.
	 */
	private static final String[] propertyIds =
        { // property id
		    "PROPID_NO", // 0
		    "PROPID_CREATED", // 1
		    "PROPID_BARCODETYPE", // 2
		    "PROPID_RAWDATA", // 3
		    "PROPID_GEO", // 4
		    "PROPID_COMMENT", // 5
		    "PROPID_TAGS"
    	};

	/**
	 * dataSource filters on PROPID_DATASRC. A non-empty searchWord narrows the rows to those whose
	 * raw data contains it. orderBy must be a bare column expression, because " DESC LIMIT n" is
	 * appended here, with n taken from getMaxBarcodeCount().
	 */
	public static void exportHistory(Activity activity, String dataSource,
			String searchWord, String orderBy, boolean shareByMail)
	{
	    File myfolder = new File(Environment.getExternalStorageDirectory(), "TelviTro");
        File mySubFolder = new File(myfolder, "Export");
        // If the folder is missing and mkdirs cannot create it, this is reported as unmounted
        // storage and nothing is written.
        if (!mySubFolder.exists() && !mySubFolder.mkdirs()) {
            Toast.makeText(activity, activity.getText(R.string.share_sdcard_unmount).toString(), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Get a File
            String fName = UiHelper.createExportFileName();
            // The name comes from UiHelper.createExportFileName, and FileWriter later replaces any
            // file already at that path.
            File file = new File(mySubFolder, fName);
            Cursor cursor = null;
            try {
                String[] selectionArgs;
                String selection;
                // records with local status 3 are left out
                if (searchWord.length() > 0)
                {
                    // The subquery keeps only the newest getMaxBarcodeCount() rows of the source
                    // by creation time, and the LIKE test then filters those. For example, with a
                    // limit of 100 and searchWord "abc", a matching row older than the 100 newest
                    // is not exported.
                    selection = "PROPID_DATASRC=? and PROPID_LOCALSTATUS<> ? and PROPID_RAWDATA LIKE ? and " +
                            "PROPID_NO IN ( select PROPID_NO from History where PROPID_DATASRC=? and PROPID_LOCALSTATUS<> ? order by PROPID_CREATED DESC LIMIT "+TelviTroApplication.getInstance().getMaxBarcodeCount()+")";
                    // The source and the excluded status are bound twice, once for the outer
                    // filter and once for the subquery, in the order of the five ? marks.
                    selectionArgs = new String[] { dataSource,String.valueOf(3), "%"+searchWord+"%", dataSource,String.valueOf(3)};
                    orderBy += " DESC LIMIT "+TelviTroApplication.getInstance().getMaxBarcodeCount();

                } else {
                    selection = "PROPID_DATASRC=? and PROPID_LOCALSTATUS<> ?";
                    selectionArgs = new String[] { dataSource,String.valueOf(3)};
                    orderBy += " DESC LIMIT "+TelviTroApplication.getInstance().getMaxBarcodeCount();
                }
                cursor = activity.getContentResolver().query(ProviderContract.URI_HISTORY, propertyIds, selection, selectionArgs, orderBy);
                if(cursor!=null){
                    // For each format item, DataField holds an enabled flag under its displayName
                    // and a column name under its itemKey. The item's own enabled and propertyId
                    // values are the defaults.
                    SharedPreferences prefsCSV = activity.getSharedPreferences("DataField", 0);
                    SharedPreferences delimit = activity.getSharedPreferences("CB", 0);
                    boolean fieldDelimiterOn = delimit.getBoolean("field", true);
                    String fieldDelimiter = PreferenceManager.getDefaultSharedPreferences(activity).getString("edit_field", ",");
                    boolean recordDelimiterOn = delimit.getBoolean("record", true);
                    String recordDelimiter = PreferenceManager.getDefaultSharedPreferences(activity).getString("edit_record", ";");
                    // The "tags" switch controls the line separator written after each row, not
                    // the tag separator.
                    boolean lineBreakOn = delimit.getBoolean("tags", true);
                    String hashtagDelimiter = PreferenceManager.getDefaultSharedPreferences(activity).getString("edit_hashtagord", "#");
                    FileWriter fw = new FileWriter(file);
                    BufferedWriter bw = new BufferedWriter(fw);
                    
                    for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        // Fields follow the order of DataFormat.items. A disabled item, or one
                        // whose column preference is empty, writes nothing, not even a delimiter.
                        for(int k = 0; k < DataFormat.items.length; k++){
                            if(prefsCSV.getBoolean(DataFormat.items[k].displayName, DataFormat.items[k].enabled)){
                                try {
                                    String column = prefsCSV.getString(DataFormat.items[k].itemKey, DataFormat.items[k].propertyId);
                                    if (!column.equals(""))
                                    {
                                        String value = "";
                                        if (column.compareTo("PROPID_CREATED") == 0) {
                                            // Creation dates are written in the form that
                                            // UiHelper.convertDate returns.
                                            value = UiHelper.convertDate(cursor.getString(cursor.getColumnIndex(column)));
                                        } else if (column.compareTo("PROPID_TAGS") == 0) {
                                            String tagsData = cursor.getString(cursor.getColumnIndex(column));
                                            // With an empty hashtag separator, value stays "" and
                                            // tags export as an empty field. With "#", tags "a,b"
                                            // become "a#b".
                                            if (!hashtagDelimiter.equals("") && tagsData != null) {
                                                value = tagsData.replace(",",hashtagDelimiter);
                                            }
                                        } else {
                                            value = cursor.getString(cursor.getColumnIndex(column));
                                        }
                                        if (value != null && !value.equals("")) {
                                            // The field delimiter follows every written field
                                            // except the one at the last index of
                                            // DataFormat.items. For example, with three enabled
                                            // items and ",", the values a, b and c give "a,b,c".
                                            // If the last item is disabled, the row ends "a,b,".
                                            if (!fieldDelimiter.equals("") && fieldDelimiterOn && k < DataFormat.items.length-1) {
                                                bw.write(value+fieldDelimiter);
                                            } else {
                                                bw.write(value);
                                            }
                                        } else {
                                            // Empty or null values still emit the delimiter so later
                                            // columns stay aligned. For example, ",x,y" for an
                                            // empty first field.
                                            if (!fieldDelimiter.equals("") && fieldDelimiterOn && k < DataFormat.items.length-1) {
                                                bw.write(fieldDelimiter);
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                }
                            }
                        }
                        // Each row then gets the record delimiter and, if enabled, the platform
                        // line separator, so the defaults give "a,b,c;" followed by a newline.
                        if (!recordDelimiter.equals("") && recordDelimiterOn) {
                            bw.write(recordDelimiter);
                        }
                        
                        if (lineBreakOn) {
                            bw.write(System.getProperty("line.separator"));
                        }
                    }
                    bw.close();
                }
                // With zero rows the file is still created empty, and no message is shown.
                if(cursor.getCount()>0){
                    if (shareByMail) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " - " + activity.getString(R.string.tab_history));
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse ("file://" + file.getAbsolutePath()));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.export_share_mailcontent));
                        sendIntent.setType("text/csv");
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                        activity.startActivity(Intent.createChooser(sendIntent, null));
                    } else {
                        // export_success is a format string that receives the file's absolute
                        // path.
                        Toast.makeText(activity, String.format(activity.getText(R.string.export_success).toString(),file.getAbsolutePath()), Toast.LENGTH_SHORT).show();
                    }
                }	                
                cursor.close();
            } catch (Exception e) {
                // Any exception from the query, the cursor or opening the file lands here. A file
                // that was already partly written is left in place.
                Toast.makeText(activity, activity.getText(R.string.export_fail), Toast.LENGTH_SHORT).show();
            } finally {
            	// The cursor may already have been closed after its count was read, so it is closed
            	// only if still open.
            	if (cursor != null) {
            		if (!cursor.isClosed()) { 
            			cursor.close();
            		}
            	}
            }
        }
	}
}
