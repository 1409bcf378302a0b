/*
 * Opens a history entry when its row is tapped. It looks the row up by position in the tab's
 * adapter and passes the entry's barcode type and content to the tab's openItem.
 */
package tw.com.telvitro;

import android.view.View;
import android.widget.AdapterView;

import tw.com.telvitro.ui.HistoryItem;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
	private HistoryTab tab;
	
	HistoryItemClickListener(HistoryTab tab)
	{
		this.tab = tab;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id)
	{
		HistoryItem item = tab.adapter.getItem(position);

        // Entries whose id is the string "-1" are skipped, so tapping those rows opens nothing.
        if (!item.getId().equals("-1"))
        	tab.openItem(item.getBarcodeType(), item.getContent());
	}

}
