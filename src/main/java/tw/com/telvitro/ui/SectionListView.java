/*
 * Keeps one header view outside the list's children and pins it over the top row. onMeasure sizes
 * the header and onLayout calls updateHeader, which asks the adapter to fill it and set its alpha.
 * dispatchDraw then paints the header after the rows so it covers them. No header shows until
 * setSectionHeaderView has been given a view, and setAdapter must receive a SectionListAdapter,
 * because the adapter is cast and also registered as the scroll listener.
 */
package tw.com.telvitro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionListAdapter that draws the header of the first visible row's section
 * pinned over its top. The next section's first row pushes the header up and fades it. The adapter
 * is also the list's scroll listener, so its onScroll keeps the header in step.
 */
public class SectionListView extends ListView {
	/**
	 * This is the same object as the list's scroll listener. It stays null until setAdapter, and
	 * while it is null updateHeader does nothing.
	 */
	private SectionListAdapter adapter;
	private View headerView;
	/**
	 * Set by updateHeader and read by dispatchDraw; false stops the header being drawn without
	 * detaching it.
	 */
	private boolean headerVisible;
	/**
	 * The header's measured size, cached by onMeasure so that updateHeader can lay the header out
	 * without measuring it again.
	 */
	private int headerWidth;
	private int headerHeight;

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The header is drawn by this list and is not one of its children. Give it layout params from
	 * this list (inflate with this list as parent, not attached).
	 */
	public void setSectionHeaderView(View view) {
		headerView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = (SectionListAdapter) adapter;
		setOnScrollListener(this.adapter);
	}

	/**
	 * The adapter given to setAdapter. getAdapter returns it wrapped once a footer is added.
	 */
	public SectionListAdapter getSectionAdapter() {
		return adapter;
	}

	/**
	 * Places the pinned header for the row at firstVisible: hidden for an empty list, at the top
	 * for a row inside its section, pushed up by the next section for the last row of a section.
	 */
	public void updateHeader(int firstVisible) {
		if (headerView == null || adapter == null) {
			return;
		}
		int itemType = adapter.getItemType(firstVisible);
		View firstRow = getChildAt(0);
		// With item type 0, or with no laid-out first child, there is nothing to pin, so the
		// header stops drawing.
		if (itemType == 0 || firstRow == null) {
			headerVisible = false;
			return;
		}
		int top = 0;
		int alpha = 255;
		// Only the last row of a section pushes the header, and only once that row's bottom is
		// above the header's height. Example: a header 40 px tall and a row bottom at 30 give top
		// -10 and alpha 255*30/40 = 191 after integer division.
		if (itemType == SectionListAdapter.TYPE_SECTION_END && firstRow.getBottom() < headerHeight) {
			top = firstRow.getBottom() - headerHeight;
			alpha = 255 * (headerHeight + top) / headerHeight;
		}
		adapter.updateView(headerView, firstVisible, alpha);
		headerView.layout(0, top, headerWidth, headerHeight + top);
		headerVisible = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is not a child, so the list measures it itself with the list's own specs.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after super has placed the rows, because updateHeader reads getChildAt(0).
		updateHeader(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// The header is drawn after super.dispatchDraw, so it paints over the rows.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
