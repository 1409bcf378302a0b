/*
 * Turns the checked rows of the history adapter into a list of row numbers, then deletes the ones
 * with an empty code id and marks the rest with local status 3, in two provider calls. Nothing
 * happens when no usable row is checked, and SQLExceptions are caught and ignored.
 */
package tw.com.telvitro;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.SQLException;

import tw.com.telvitro.provider.ProviderContract;
import tw.com.telvitro.ui.HistoryItem;

final class DeleteSelectedClickListener implements DialogInterface.OnClickListener {
	private HistoryTab tab;
	DeleteSelectedClickListener(HistoryTab tab) {
		this.tab = tab;
	}
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// checkedIds is rebuilt from the adapter on every click.
			tab.checkedIds.clear();
			// Walks checkStates by index, so its positions must line up with the adapter's item
			// positions.
			int itemCount = tab.adapter.checkStates.size();
			for(int i=0;i<itemCount;i++) {
				CheckableHistoryItem item = (CheckableHistoryItem)tab.adapter.checkStates.get(i);
				if(item != null && item.isChecked()) {
					HistoryItem historyItem = tab.adapter.getItem(i);
					// Rows with id "-1" are skipped, so they never reach the SQL.
					if(!historyItem.getId().equals("-1")) {
						tab.checkedIds.add(historyItem.getId());
					}
				}
			}
			if(tab.checkedIds.size()>0) {
				// Builds one placeholder per id and a comma-joined id string; for ids 7 and 9 this
				// gives " IN (?,?)" and "7,9", which is split back into {"7","9"} as the selection
				// arguments.
				String strSQL = " IN (",strID="";
				int idCount = tab.checkedIds.size();
				for(int i=0;i<idCount;i++) {
					strSQL += "?";
					if(i!=idCount-1)
						strSQL += ",";
					strID = strID + tab.checkedIds.get(i);
					if(i!=idCount-1) {
						strID += ",";
					}
				}
				strSQL += ")";
	
				ContentResolver resolver = tab.getContentResolver();
	            // Selected rows with an empty code id are deleted. The update then sets status 3 on
	            // the selected rows that remain, which have been synced.
	            resolver.delete(
	                    ProviderContract.URI_HISTORY,
	                    "PROPID_CODEID = '' and PROPID_NO" + strSQL,
	                    strID.split(",") );
	            ContentValues cvalues;
	            cvalues = new ContentValues();
	            cvalues.put("PROPID_LOCALSTATUS", 3);
	            resolver.update(
	            		ProviderContract.URI_HISTORY,
	                    cvalues,
	                    "PROPID_NO" + strSQL,
	                    strID.split(","));
			}
		} catch(SQLException ex) {
			
		}
	}
}
