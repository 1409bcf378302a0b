/*
 * Touch listener that feeds every event to the panel's gesture detector and never consumes the
 * event itself. When a touch begins on hidden content, it notes a unit offset toward the hidden
 * side, and the visibility check happens before the detector's onDown makes the content visible.
 * On the next event this offset is scaled to the content size and handed to the gesture listener
 * as the starting drag. The negated offset is then applied with offsetLocation to that event and
 * to every later event of the gesture.
 */
package tw.com.telvitro.ui;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener {
    private Panel panel;
    private boolean dragging;
    private int offsetX;
    private int offsetY;

    PanelTouchListener(Panel panel) {
        this.panel = panel;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            offsetX = offsetY = 0;

            if (panel.content.getVisibility() == View.GONE) {
                // position 0 is top, 2 is left
                if (panel.orientation == Panel.VERTICAL) {
                    offsetY = (panel.position == 0) ? -1 : 1;
                } else {
                    offsetX = (panel.position == 2) ? -1 : 1;
                }
            }

            dragging = true;
        } else {
            if (dragging) {
                offsetX *= panel.contentWidth;
                offsetY *= panel.contentHeight;
                panel.gestureListener.setOffset(offsetX, offsetY);
                dragging = false;
                offsetX = -offsetX;
                offsetY = -offsetY;
            }

            event.offsetLocation(offsetX, offsetY);
        }

        // An UP that the detector doesn't handle, such as the end of a slow drag, posts the
        // animator so the panel settles open or closed.
        if (!panel.gestureDetector.onTouchEvent(event) && action == MotionEvent.ACTION_UP) {
            panel.post(panel.animator);
        }

        return false;
    }
}
