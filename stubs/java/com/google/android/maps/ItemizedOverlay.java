// Stand-in for the Google Maps v1 add-on's ItemizedOverlay: a list of OverlayItems taken from the
// subclass by populate(), with their center. It draws no markers, as the stand-in map draws nothing.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final List<Item> items = new ArrayList<Item>();

    /**
     * The marker is dropped; the add-on's overlay draws it for items without their own.
     */
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        int count = size();
        for (int i = 0; i < count; i++)
            items.add(createItem(i));
    }

    /**
     * Keeps nothing; the add-on's overlay records which item has focus.
     */
    protected void setLastFocusedIndex(int i) {
    }

    /**
     * Center of the bounding box of the populated items; (0,0) when there are none.
     */
    public GeoPoint getCenter() {
        if (items.isEmpty())
            return new GeoPoint(0, 0);
        int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
        int minLng = Integer.MAX_VALUE, maxLng = Integer.MIN_VALUE;
        for (Item item : items) {
            GeoPoint p = item.getPoint();
            minLat = Math.min(minLat, p.getLatitudeE6());
            maxLat = Math.max(maxLat, p.getLatitudeE6());
            minLng = Math.min(minLng, p.getLongitudeE6());
            maxLng = Math.max(maxLng, p.getLongitudeE6());
        }
        return new GeoPoint((int) (((long) minLat + maxLat) / 2), (int) (((long) minLng + maxLng) / 2));
    }

    /**
     * Sets the bounds so that the bottom center of the drawable sits on the point.
     */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }
}
