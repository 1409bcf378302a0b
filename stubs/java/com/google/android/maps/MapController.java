// Stand-in for the Google Maps v1 add-on's MapController: holds the zoom level and center of a
// MapView (the stand-in map draws nothing).
package com.google.android.maps;

public class MapController {
    private int zoom = 1;
    private GeoPoint center = new GeoPoint(0, 0);

    MapController() {
    }

    /**
     * Zoom levels run from 1 to 21; returns the level set.
     */
    public int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(21, zoomLevel));
        return zoom;
    }

    public void setCenter(GeoPoint point) {
        center = point;
    }
}
