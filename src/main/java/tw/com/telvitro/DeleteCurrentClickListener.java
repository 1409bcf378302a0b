/*
 * Deletes or marks the one history row whose number is tab.selectedId. It first looks up that
 * row's code id; a row with an empty code id is deleted, otherwise its local status is set to 3. A
 * selected id of "-1" does nothing, and SQLExceptions are caught and ignored.
 */
package tw.com.telvitro;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;

import tw.com.telvitro.provider.ProviderContract;

final class DeleteCurrentClickListener implements DialogInterface.OnClickListener {
	private HistoryTab tab;
	DeleteCurrentClickListener(HistoryTab tab) {
		this.tab = tab;
	}
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if(!tab.selectedId.equals("-1")) {
				ContentResolver resolver = tab.getContentResolver();
				Cursor cursor = resolver.query(
						ProviderContract.URI_HISTORY,
						new String[] { "PROPID_CODEID" },
						"PROPID_NO =?",
						new String[] { tab.selectedId },
						null );
				
	            // Stays empty when the cursor is null or has no rows, which leads to the delete
	            // branch; with several matching rows the last row's code id is kept.
	            String codeID="";
	            if (cursor != null) {
	            	cursor.moveToFirst();
	                while (!cursor.isAfterLast()) {
	                    codeID=cursor.getString(0);
	                    cursor.moveToNext();
	                }
	                cursor.close();
	            }
	            if(codeID.equals("")){
	            	resolver.delete(
		                    ProviderContract.URI_HISTORY,
		                    "PROPID_NO =?",
		                    new String[] { tab.selectedId } );
	            }else{
	            	ContentValues cvalues;
	            	cvalues = new ContentValues();
	            	cvalues.put("PROPID_LOCALSTATUS", 3);
	            	resolver.update(
	            			ProviderContract.URI_HISTORY,
	                        cvalues,
	                        "PROPID_NO =?",
	                        new String[] { tab.selectedId });
	            }
			}
		} catch(SQLException ex) {
			
		}
	}
}
