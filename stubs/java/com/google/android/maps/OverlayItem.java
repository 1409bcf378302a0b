// Stand-in for the Google Maps v1 add-on's OverlayItem: a point (the stand-in map shows no title or snippet).
package com.google.android.maps;

public class OverlayItem {
    protected final GeoPoint mPoint;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }
}
