// Stand-in for the Google Maps v1 add-on's MapController: the stand-in map draws nothing, so
// neither its zoom level nor its center is kept.
package com.google.android.maps;

public class MapController {
    MapController() {
    }

    /**
     * Zoom levels run from 1 to 21; returns the level set.
     */
    public int setZoom(int zoomLevel) {
        return Math.max(1, Math.min(21, zoomLevel));
    }

    public void setCenter(GeoPoint point) {
    }
}
