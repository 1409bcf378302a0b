/*
 * Starts the history tab's search when the keyboard's search action fires; returning false leaves
 * the event unconsumed, so default handling still runs.
 */
package tw.com.telvitro;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
	private HistoryTab tab;
	SearchActionListener(HistoryTab tab) {
		this.tab = tab;
	}
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH) {
			tab.startSearch();
		}
		return false;
	}
}
