/*
 * Runnable posted by the panel's touch and gesture listeners to finish an interaction by moving
 * the content to open or closed. It picks start and end translations along the panel's axis from
 * the state, opened flag, drag offsets and velocity, then works out a duration. It clears the
 * offsets and either finishes at once or starts a TranslateAnimation whose listener completes the
 * cycle. Here opened is the state before the move, and the animation heads for the other state.
 */
package tw.com.telvitro.ui;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

final class PanelAnimator implements Runnable {
    private Panel panel;

    PanelAnimator(Panel panel) {
        this.panel = panel;
    }

    public final void run() {
        int target;
        int fromX = 0;
        int fromY = 0;
        int toX = 0;
        int toY = 0;
        int duration = 0;

        // A fling is decided by direction alone: for a top or left panel, a positive velocity
        // counts as closed and so opens it. For example, a top panel flung downward gets opened =
        // true ^ true = false.
        if (panel.state == PanelState.FLYING) {
            // position 0 is top, 2 is left
            panel.opened = (panel.position == 0 || panel.position == 2) ^ (panel.velocity > 0);
        }

        if (panel.orientation == Panel.VERTICAL) {
            target = panel.contentHeight;

            if (!panel.opened) {
                fromY = target;

                if (panel.position == 0) {
                    fromY = -fromY;
                }

                toY = 0;
            } else {
                toY = target;

                if (panel.position == 0) {
                    toY = -toY;
                }

                fromY = 0;
            }

            if (panel.state == PanelState.TRACKING) {
                // Ends a drag at whichever end is nearer. Take a closed top panel 200 tall (fromY
                // -200, toY 0): an offset of -150 flips opened to true and animates from -150 to
                // -200, after which the end listener hides the content. An offset of -30 keeps
                // opened false and animates from -30 to 0.
                if (Math.abs(panel.offsetY - fromY) < Math.abs(panel.offsetY - toY)) {
                    panel.opened = !panel.opened;
                } else {
                    // Restore panel to its original state (opened or closed)
                    fromY = toY;
                }

                toY = fromY;
                fromY = (int) panel.offsetY;
            } else if (panel.state == PanelState.FLYING) {
                fromY = (int) panel.offsetY;
            }


            int diff = Math.abs(toY - fromY);

            if (panel.state == PanelState.FLYING && panel.linearFling) {
                float displacement = toY - fromY;
                // Takes as long as the remaining distance needs at the fling speed, but at least
                // 20 ms: 300 px at 1500 px/s gives 200 ms.
                duration = Math.max((int) (Math.abs(displacement / panel.velocity) * 1000f), 20);
            } else {
                // Scales the configured duration by the share of distance left, in integer math:
                // 750 ms for 50 of 200 px gives 187 ms. A target of 0 would divide by zero.
                duration = (panel.duration * diff) / target;
            }
        } else {
            // Same steps on the x axis, with position 2 on the negative side.
            target = panel.contentWidth;

            if (!panel.opened) {
                fromX = target;

                if (panel.position == 2) {
                    fromX = -fromX;
                }

                toX = 0;
            } else {
                toX = target;

                if (panel.position == 2) {
                    toX = -toX;
                }

                fromX = 0;
            }

            if (panel.state == PanelState.TRACKING) {
                if (Math.abs(panel.offsetX - fromX) < Math.abs(panel.offsetX - toX)) {
                    panel.opened = !panel.opened;
                } else {
                    // Restore panel to its original state (opened or closed)
                    fromX = toX;
                }

                toX = fromX;
                fromX = (int) panel.offsetX;
            } else if (panel.state == PanelState.FLYING) {
                fromX = (int) panel.offsetX;
            }

            int diff = Math.abs(toX - fromX);

            if (panel.state == PanelState.FLYING && panel.linearFling) {
                float displacement = toX - fromX;
                duration = Math.max((int) (Math.abs(displacement / panel.velocity) * 1000f), 20);
            } else {
                duration = (panel.duration * diff) / target;
            }
        }

        // Reset the drag offsets
        panel.offsetX = panel.offsetY = 0.0f;

        // A zero duration, as when nothing is left to move, does directly what the end listener
        // would do.
        if (duration == 0) {
            panel.state = PanelState.READY;

            if (panel.opened) {
                panel.content.setVisibility(View.GONE);
            }

            panel.finishAnimation();
        } else {
            TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
            animation.setDuration(duration);
            animation.setAnimationListener(panel.animationListener);

            if (panel.state == PanelState.FLYING && panel.linearFling) {
                animation.setInterpolator(new LinearInterpolator());
            } else if (panel.interpolator != null) {
                animation.setInterpolator(panel.interpolator);
            }

            panel.startAnimation(animation);
        }
    }
}
