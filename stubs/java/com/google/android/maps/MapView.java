// Stand-in for the Google Maps v1 add-on's MapView: a plain, empty view that draws no map. It
// keeps its overlays and controller so the app can set them.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    /**
     * Ignored; the add-on's view switches to satellite tiles.
     */
    public void setSatellite(boolean on) {
    }

    public void setBuiltInZoomControls(boolean on) {
    }
}
