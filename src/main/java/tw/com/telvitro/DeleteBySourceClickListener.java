/*
 * On dialog confirm, removes the history rows of the tab's current data source: rows with an empty
 * code id are deleted outright, and the rest are marked with local status 3.
 */
package tw.com.telvitro;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.SQLException;

import tw.com.telvitro.provider.ProviderContract;

final class DeleteBySourceClickListener implements DialogInterface.OnClickListener {
	private HistoryTab tab;
	DeleteBySourceClickListener(HistoryTab tab) {
		this.tab = tab;
	}
	public final void onClick(DialogInterface dialog, int which) {
		try {
			ContentResolver resolver = tab.getContentResolver();
			resolver.delete(
					ProviderContract.URI_HISTORY,
					"PROPID_CODEID = '' and PROPID_DATASRC=?",
					new String[] { tab.dataSource });
			ContentValues cvalues;
			cvalues = new ContentValues();
			// Status 3 goes on every row of the source still present after the delete; a
			// SQLException from either call is caught and ignored.
			cvalues.put("PROPID_LOCALSTATUS", 3);
			resolver.update(
					ProviderContract.URI_HISTORY,
			        cvalues,
			        "PROPID_DATASRC=?",
			        new String[] { tab.dataSource });
		} catch(SQLException ex) {
			
		}
	}
}
