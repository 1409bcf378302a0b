/*
 * Starts a geocode of the search text when the keyboard's search action fires. Returning false
 * leaves the event unconsumed, so the text view still does its default handling.
 */
package tw.com.telvitro.create;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LocationSearchActionListener implements TextView.OnEditorActionListener {

	private EditLocationActivity activity;
	
	LocationSearchActionListener(EditLocationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.runGeocode(new GeoAddressHandler(activity));
		}
		return false; 
	}
}
