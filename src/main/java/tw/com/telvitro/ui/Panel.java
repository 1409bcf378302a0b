/*
 * A LinearLayout whose first child slides in and out next to the second, which serves as the
 * handle. setOpen either flips visibility at once, or marks the panel ABOUT_TO_ANIMATE, makes the
 * content visible and posts the animator. While the state is TRACKING or FLYING, dispatchDraw
 * shifts the children by offsetX and offsetY, which the touch and gesture listeners update.
 * finishAnimation clears the animation and tells the listener opened or closed, based on the
 * content's final visibility.
 */
package tw.com.telvitro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * A panel that slides down from the top: its first child is the content, its second the handle.
 * The content is shown when the panel is open and gone when it is closed. A tap on the handle opens
 * or closes it, and the handle can be dragged or flung; the move ends in a slide animation.
 */
public class Panel extends LinearLayout {
    /**
     * setOpen acts only in READY; any other state means a move is under way, and the call is
     * dropped.
     */
    PanelState state = PanelState.READY;
    /** Whether the content was shown when the current move started. */
    boolean opened;
    /** 0 top, 1 bottom, 2 left, 3 right. */
    int position = 0;
    /** 1 is vertical. */
    int orientation = VERTICAL;
    float velocity;
    /**
     * Current drag or fling shift applied when drawing; it is not clamped here.
     */
    float offsetX;
    float offsetY;
    /**
     * Refreshed on every layout pass and used as the hidden offset in dispatchDraw, so the slide
     * distance follows the content's current size.
     */
    int contentHeight;
    int contentWidth;
    boolean linearFling = true;
    int duration = 300;
    View content;
    Animation.AnimationListener animationListener;
    Interpolator interpolator;
    Runnable animator;
    PanelGestureListener gestureListener;
    GestureDetector gestureDetector;
    private PanelListener panelListener;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        animationListener = new PanelAnimationListener(this);
        animator = new PanelAnimator(this);
        gestureListener = new PanelGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is off, so holding the handle still before dragging does not stop the
        // detector from reporting scrolls.
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children after inflation; without a second child, getChildAt(1) is
        // null and setOnTouchListener throws.
        content = getChildAt(0);
        getChildAt(1).setOnTouchListener(new PanelTouchListener(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        contentHeight = content.getHeight();
        contentWidth = content.getWidth();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The content is made visible before it slides in, so it is drawn still hidden until
        // the move starts.
        if (state == PanelState.ABOUT_TO_ANIMATE && !opened) {
            // For 200 px of content the drawing is pushed 200 px up, out of view, until the slide
            // starts.
            canvas.translate(0, -contentHeight);
        } else if (state == PanelState.TRACKING || state == PanelState.FLYING) {
            canvas.translate(offsetX, offsetY);
        }
        super.dispatchDraw(canvas);
    }

    static float clampOffset(float v, int min, int max) {
        // For example, clampOffset(-250, -200, 0) gives -200 and clampOffset(30, -200, 0) gives 0.
        // If min is above max, the result is min.
        return Math.max(min, Math.min(v, max));
    }

    void finishAnimation() {
        clearAnimation();
        if (panelListener != null) {
            // Open or closed is read from visibility, not from opened, so it reports where the
            // move actually ended.
            if (content.getVisibility() == View.VISIBLE) {
                panelListener.onPanelOpened();
            } else {
                panelListener.onPanelClosed();
            }
        }
    }

    public boolean isOpen() {
        return content.getVisibility() == View.VISIBLE;
    }

    public void setOpen(boolean open, boolean animate) {
        // Asking for the state already shown, or calling during a move, does nothing and fires no
        // listener callback.
        if (isOpen() == open || state != PanelState.READY) {
            return;
        }
        // opened records the starting side: true when closing, false when opening. dispatchDraw
        // uses it to keep newly shown content hidden until the slide begins.
        opened = !open;
        if (animate) {
            state = PanelState.ABOUT_TO_ANIMATE;
            content.setVisibility(View.VISIBLE);
            // Posted, so the animator runs on a later turn of the UI thread, after this call
            // returns.
            post(animator);
        } else {
            content.setVisibility(open ? View.VISIBLE : View.GONE);
            // Without animation the listener is told straight away.
            finishAnimation();
        }
    }

    public void setOnPanelListener(PanelListener listener) {
        panelListener = listener;
    }
}
