/*
 * Map overlay that draws one marker drawable at each OverlayItem in a list that setItems replaces.
 * ItemizedOverlay reads that list back through size and createItem. Markers are drawn only in the
 * non-shadow pass.
 */
package tw.com.telvitro.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws markers on a MapView.
 */
final class MarkerOverlay extends ItemizedOverlay {

	private ResultPresenter host;

	private List items = new ArrayList();

	private Drawable marker;

	public MarkerOverlay(ResultPresenter host, Drawable marker) {
		super(marker);
		this.host = host;

		this.marker = marker;

	}

	/* (non-Javadoc)
	 * @see com.google.android.maps.ItemizedOverlay#createItem(int)
	 */
	@Override
	protected OverlayItem createItem(int index) {
		return (OverlayItem) items.get(index);

	}

	/* (non-Javadoc)
	 * @see com.google.android.maps.ItemizedOverlay#size()
	 */
	@Override
	public int size() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see com.google.android.maps.Overlay#draw(android.graphics.Canvas, com.google.android.maps.MapView, boolean)
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

		if (!shadow) {
			super.draw(canvas, mapView, shadow);

			// Sets the marker bounds so its bottom centre sits on the item's point.
			boundCenterBottom(marker);
		}

	}

	/**
	 * Adds the list of {@code OverlayItem}s to the Overlay.
	 * 
	 * @param list
	 */
	public void setItems(List list) {
		this.items.clear();
		this.items.addAll(list);
		// Clears the focused index before populate, so a focus index from the old list isn't
		// carried over to the new one.
		setLastFocusedIndex(-1);

		// populate must follow every change to items; it calls createItem for each index from 0 to
		// size - 1.
		populate();
	}

}
