/*
 * Animation listener for the panel's moves. Start marks the panel ANIMATING. End marks it READY,
 * hides the content if the panel was open before the move, and calls finishAnimation.
 */
package tw.com.telvitro.ui;

import android.view.View;
import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {
    private Panel panel;

    PanelAnimationListener(Panel panel) {
        this.panel = panel;
    }

    public final void onAnimationEnd(Animation animation) {
        panel.state = PanelState.READY;

        // opened holds the state from before the animation, so true here means the panel has just
        // closed.
        if (panel.opened) {
            panel.content.setVisibility(View.GONE);
        }

        panel.finishAnimation();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        panel.state = PanelState.ANIMATING;
    }
}
