/*
 * Gesture callbacks that drive a panel. onDown starts an interaction only when the panel is READY,
 * and onScroll follows the finger by updating the panel's clamped offsets. onFling and
 * onSingleTapUp post the panel's animator to finish the move. offsetX and offsetY hold the
 * unclamped drag, seeded by PanelTouchListener through setOffset.
 */
package tw.com.telvitro.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class PanelGestureListener implements GestureDetector.OnGestureListener {
    private Panel panel;
    float offsetX;
    float offsetY;

    PanelGestureListener(Panel panel) {
        this.panel = panel;
    }

    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final boolean onDown(MotionEvent event) {
        offsetX = 0.0f;
        offsetY = 0.0f;
        boolean result = false;

        if (panel.state == PanelState.READY) {
            panel.state = PanelState.ABOUT_TO_ANIMATE;
            // opened records whether the content showed before the touch. Hidden content is made
            // visible so it can be dragged into view.
            panel.opened = panel.content.getVisibility() == View.VISIBLE;

            if (!panel.opened) {
                panel.content.setVisibility(View.VISIBLE);
            }

            result = true;
        }

        return result;
    }

    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        panel.state = PanelState.FLYING;
        // Only the velocity along the panel's axis is kept; PanelAnimator uses its sign and size.
        panel.velocity = (panel.orientation == Panel.VERTICAL) ? velocityY : velocityX;

        panel.post(panel.animator);
        return true;
    }

    public final void onLongPress(MotionEvent event) {
    }

    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        float tempOffsetX;
        float tempOffsetY;

        panel.state = PanelState.TRACKING;

        // position 0 is top, 2 is left
        if (panel.orientation == Panel.VERTICAL) {
            tempOffsetX = 0.0f;
            offsetY -= distanceY;

            if (panel.position == 0) {
                // Clamps to the content's range on the hidden side: for a bottom panel 200 tall an
                // offset of 250 becomes 200, and for a top one -250 becomes -200.
                tempOffsetY = Panel.clampOffset(offsetY, -panel.contentHeight, 0);
            } else {
                tempOffsetY = Panel.clampOffset(offsetY, 0, panel.contentHeight);
            }
        } else {
            tempOffsetY = 0.0f;
            offsetX -= distanceX;

            if (panel.position == 2) {
                tempOffsetX = Panel.clampOffset(offsetX, -panel.contentWidth, 0);
            } else {
                tempOffsetX = Panel.clampOffset(offsetX, 0, panel.contentWidth);
            }
        }

        // Redraws only when the clamped offset changed, so dragging past an end causes no extra
        // invalidate.
        if (tempOffsetX != panel.offsetX || tempOffsetY != panel.offsetY) {
            panel.offsetX = tempOffsetX;
            panel.offsetY = tempOffsetY;
            panel.invalidate();
        }

        return true;
    }

    public final void onShowPress(MotionEvent event) {
    }

    public final boolean onSingleTapUp(MotionEvent event) {
        // After onDown the state is still ABOUT_TO_ANIMATE, so a tap makes the animator toggle
        // over the full distance with the full duration.
        panel.post(panel.animator);
        return true;
    }
}
