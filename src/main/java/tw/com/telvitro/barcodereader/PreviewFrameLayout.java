/*
 * Lays out a required child with id frame and an optional gripper image. The frame is sized to the
 * largest box that keeps aspectRatio (default 4:3) in the width left after reserving room for the
 * gripper. onFinishInflate must run first, because it finds both children that onMeasure and
 * onLayout use. onMeasure fixes the frame's size with EXACTLY specs, and onLayout then places both
 * children from their measured sizes. The constructor casts the context to Activity to read the
 * display metrics and screen width.
 */
package tw.com.telvitro.barcodereader;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tw.com.quickmarklite.R;

public class PreviewFrameLayout extends ViewGroup {

    /**
     * Minimum width kept free for the gripper, in dp; onMeasure converts it to pixels with
     * metrics.density.
     */
    private static final int MIN_GRIPPER_DP = 10;

    private double aspectRatio = 4.0 / 3.0;
	private ImageView gripper;

	private FrameLayout frame;

	private DisplayMetrics metrics = new DisplayMetrics();

	private ResultCallback callback;

	private int screenWidth;

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(metrics);
		screenWidth = display.getWidth();
    }

    /**
     * Rejects zero or negative values because onMeasure divides by the ratio; a layout pass is
     * requested only when the value changes.
     */
    private void setAspectRatio(double aspectRatio) {
        if (aspectRatio <= 0) {
            throw new IllegalArgumentException();
        }

        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

	private static void layoutChild(View child, int left, int top, int width, int height) {
        child.layout(left, top, left + width, top + height);
    }

	private void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onFinishInflate() {
		// The gripper may be absent, and both onMeasure and onLayout allow for that; the frame is
		// required.
		gripper = (ImageView) findViewById(R.id.btn_gripper);
		frame = (FrameLayout) findViewById(R.id.frame);
		if (frame == null) {
			throw new IllegalStateException(
					"must provide child with id as \"frame\"");
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int width = frame.getMeasuredWidth();
		int height = frame.getMeasuredHeight();
		// hMargin is half the unused horizontal space and is used only to place the gripper.
		int hMargin = (right - left - width) / 2;
		int vMargin = (bottom - top - height) / 2;

		if (gripper != null) {
			int gheight = gripper.getMeasuredHeight();
			int gwidth = gripper.getMeasuredWidth();

			// The gripper's left edge is at most screenWidth - gwidth - 1, so it never extends
			// past the screen. It is centered vertically.
			layoutChild(gripper,
					Math.min(screenWidth - hMargin, screenWidth - gwidth - 1),
					(bottom - top - gheight) / 2 + top, gwidth, gheight);
		}

		// The frame's left edge is fixed at 1 pixel, and vMargin offset by top centres it
		// vertically.
		layoutChild(frame, 1, vMargin + top, width, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int gwidth = 0;

		if (gripper != null) {
			measureChild(gripper, widthMeasureSpec, heightMeasureSpec);
			gwidth = gripper.getMeasuredWidth();
		}

		// Reserves the larger of the gripper's width and 10dp; at density 2.0 with a 16px gripper,
		// 20px is reserved.
		int previewWidth = getMeasuredWidth() - (int) Math.max(gwidth, MIN_GRIPPER_DP * metrics.density);
		int previewHeight = getMeasuredHeight();
		// Padding is removed before fitting and added back afterwards, so only the content area
		// keeps the aspect ratio.
		int hPadding = frame.getPaddingLeft() + frame.getPaddingRight();
		int vPadding = frame.getPaddingBottom()
				+ frame.getPaddingTop();

		previewWidth -= hPadding;
		previewHeight -= vPadding;

		// Fit the preview into the available space while keeping the aspect ratio (rounded)
		boolean widthLonger = previewWidth > previewHeight * aspectRatio;
		// With 600x400 free and a 4/3 ratio, 400*4/3 is about 533, which is under 600, so the
		// width becomes 533. With 300x400 free, the height becomes (int)(225+0.5) = 225.
		if (widthLonger) {
			previewWidth = (int) (previewHeight * aspectRatio + 0.5);
		} else {
			previewHeight = (int) (previewWidth / aspectRatio + 0.5);
		}

		previewWidth += hPadding;
		previewHeight += vPadding;

		// EXACTLY specs make the frame take these sizes exactly rather than treat them as limits.
		measureChild(frame,
				MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
	}

}
