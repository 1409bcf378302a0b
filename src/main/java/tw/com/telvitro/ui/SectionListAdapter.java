/*
 * Base adapter for a list split into sections, where subclasses supply the section lookups and the
 * row views. It marks the last row of each section. As a scroll listener, it passes the first
 * visible row to a SectionListView so the header can follow.
 */
package tw.com.telvitro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class SectionListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {
	
	private static int TYPE_NORMAL = 1;
	static int TYPE_SECTION_END = 2;
	private static int lastSection;

	/**
	 * Returns 0 for a negative position or an empty adapter. Example: with sections starting at 0
	 * and 4, position 3 is in section 0 and the next section starts at 4, so position 3 is
	 * TYPE_SECTION_END. A lookup result of -1 means there is no next section.
	 */
	public final int getItemType(int pos) {
		int itemType;
		if (pos < 0 || this.getCount() == 0) {
			itemType = 0;
		} else {
			int nextSectionPosition = this.getPositionForSection(this.getSectionForPosition(pos) + 1);
			if (nextSectionPosition == -1) {
				itemType = TYPE_NORMAL;
			} else {
				nextSectionPosition--;
				if (pos == nextSectionPosition) {
					itemType = TYPE_SECTION_END;
				} else {
					itemType = TYPE_NORMAL;
				}
			}
		}
		
		return itemType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	protected abstract void setHeaderState(View headerView, int position, boolean visible);

	public abstract View createView(int position, View convertView, ViewGroup parent);

	public abstract void updateView(View view, int position, int alpha);

	@Override
	public abstract int getPositionForSection(int section);

	@Override
	public abstract int getSectionForPosition(int position);

	@Override
	public abstract Object[] getSections();
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof SectionListView) {
			((SectionListView) view).updateHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No-op
	}
}
