/*
 * Map overlay that shows the activity's location items, all drawn with one marker. setItems
 * replaces the whole list, and the map then reads the items back through size and createItem.
 */
package tw.com.telvitro.create;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

final class LocationOverlay extends ItemizedOverlay {

	private EditLocationActivity activity;
	private List items = new ArrayList();
	private Drawable marker;
	
	public LocationOverlay(EditLocationActivity activity, Drawable defaultMarker) {
		super(defaultMarker);
		this.activity = activity;
		this.marker = defaultMarker;
	}
	
	public final void setItems(List newAddresses) {
		items.clear();
		items.addAll(newAddresses);
		// Resetting the focus index and calling populate after the swap makes the overlay fetch
		// every item again through createItem.
		setLastFocusedIndex(-1);
		populate();
	}
	
	@Override
	protected final OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}
	
	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass draws, so the markers are shown without shadows.
		if(!shadow){
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}
	}
	
	@Override
	public final int size() {
		return items.size();
	}
}
