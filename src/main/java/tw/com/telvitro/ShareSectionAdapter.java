/*
 * Flattens a list of section titles and a parallel list of per-section item lists into one
 * scrolling list of share items with section headers. Every position lookup walks the sections in
 * order and keeps a running count of the rows before the current section, so the two lists must
 * stay in the same order. The length of sectionItems alone sets the number of sections. createView
 * reuses rows through a view holder and draws an inline header, while updateView and
 * setHeaderState draw the header for the section that contains a given position.
 */
package tw.com.telvitro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.telvitro.ui.SectionListAdapter;
import tw.com.quickmarklite.R;

final class ShareSectionAdapter extends SectionListAdapter
{
	private ShareTab tab;
	/**
	 * Titles indexed by section; they are read only for sections below sectionItems.size().
	 */
	private List sectionTitles;	
	/**
	 * One List of ShareItem per section; its size is the section count used by every method here.
	 */
	private List sectionItems;
	private LayoutInflater inflater;

	public ShareSectionAdapter(ShareTab shareTab, List titles, List items)
	{
		tab = shareTab;
		sectionTitles = titles;
		sectionItems = items;
		inflater = tab.getLayoutInflater();
	}

	/**
	 * Builds one title per section; the result serves as the SectionIndexer sections array.
	 */
	private String[] getSectionTitles()
	{
		String []arr = new String[sectionItems.size()];
		
		for (int i = 0; i < sectionItems.size(); i++)
			arr[i] = getSectionTitle(i);
		
		return arr;
	}
	
	/**
	 * A section at or past the end yields a new empty list, so loops can add its size without a
	 * null check.
	 */
	private List getSectionItems(int section)
	{
		return section < sectionItems.size() ? (List)sectionItems.get(section) : new ArrayList();
	}

	/**
	 * Returns an empty string for sections at or past the end of sectionItems.
	 */
	private String getSectionTitle(int section)
	{
		return section < sectionItems.size() ? (String)sectionTitles.get(section) : "";
	}

	@Override
	public final View createView(int position, View convertView, ViewGroup parent)
	{
		// An inflated row keeps its child views in a RowViewHolder tag, so a recycled convertView
		// skips the findViewById lookups.
		RowViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_icon_text_section, parent, false);
			viewHolder = new RowViewHolder(this);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.header);
			viewHolder.dateText = (TextView)convertView.findViewById(R.id.TitleText);
			viewHolder.typeText = (TextView)convertView.findViewById(R.id.DescText);
			viewHolder.iconImage = (ImageView)convertView.findViewById(R.id.DisplayIcon);
			viewHolder.statusImage = (ImageView)convertView.findViewById(R.id.ActionIcon);
			
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (RowViewHolder)convertView.getTag();		

		// position must be below getCount(), because getItem returns null past the end.
		ShareItem rowItem = getItem(position);
		viewHolder.dateText.setText(rowItem.item.getTitle());
		viewHolder.typeText.setText(rowItem.item.getSummary());
	    viewHolder.iconImage.setImageDrawable(rowItem.item.getIcon());
	    viewHolder.statusImage.setImageDrawable(rowItem.item.getActiveIcon());

		// The header is shown only on the first row of every section but the first
		int section = getSectionForPosition(position);
		// Example: with section sizes 2 and 3, position 2 lies in section 1 and
		// getPositionForSection(1) is 2, so that row shows the title; position 0 starts section 0
		// and shows none.
		boolean firstInSection = getPositionForSection(section) == position;
		if (section != 0 && firstInSection)
		{
			viewHolder.nameText.setVisibility(View.VISIBLE);
			viewHolder.nameText.setText(getSectionTitle(section));
		}
		else
			viewHolder.nameText.setVisibility(View.GONE);
		
		return convertView;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final ShareItem getItem(int position)
	{
		// Subtracts the sizes of earlier sections. With sizes 2 and 3, position 3 is past the
		// first 2 rows, so it maps to index 3 - 2 = 1 in section 1. Negative positions and
		// positions at or past the total return null.
		int runningCount = 0;
		for (int s = 0; s < sectionItems.size(); s++)
		{
			List items = getSectionItems(s);
			if (position >= runningCount	&& position < items.size() + runningCount)
				return (ShareItem)items.get(position - runningCount);
			runningCount += items.size();
		}
		
		return null;
	}

	@Override
	public final void updateView(View view, int position, int alpha)
	{
		TextView textView = (TextView)view;
		String title = getSectionTitle(getSectionForPosition(position));
		textView.setText(title);
		// alpha is shifted into the top byte of an ARGB colour, giving a light grey background and
		// black text at that opacity; it must lie in 0 to 255 to fit that byte.
		textView.setBackgroundColor(alpha << 24 | 0xe5e5e5);
		textView.setTextColor(alpha << 24 | 0);
	}

	@Override
	protected final void setHeaderState(View view, int position, boolean visible)
	{
		// Shows or hides the header view inside a row. When shown, the header gets the title of
		// the section containing position.
		if (visible)
		{
			view.findViewById(R.id.header).setVisibility(View.VISIBLE);
			String title = getSectionTitle(getSectionForPosition(position));
			((TextView)view.findViewById(R.id.header)).setText(title);
		}
		else
			view.findViewById(R.id.header).setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount()
	{
		// Total row count is the sum of all section sizes; headers add no rows.
		int count = 0;
		for (int s = 0; s < sectionItems.size(); s++)
		{
			List items = getSectionItems(s);
			count += items.size();
		}
		return count;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position)
	{
		// Ids are the flat positions, so an item's id shifts when items are added or removed in an
		// earlier section.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.SectionIndexer#getPositionForSection(int)
	 */
	@Override
	public final int getPositionForSection(int section)
	{
	    // Out-of-range sections are clamped: below 0 becomes 0, and past the end becomes the last
	    // section. Example: sizes 2 and 3 give 0 for section 0 and 2 for section 1 or any higher
	    // section. With no sections the loop never runs and 0 is returned.
	    if (section < 0)
	    	section = 0;

	    if (section >= sectionItems.size())
	    	section = sectionItems.size() - 1;

	    int runningCount = 0;
	    for (int m = 0; m < sectionItems.size(); m++)
	    {
	    	if (section == m)
	    		return runningCount;
	    	
	    	List items = getSectionItems(m);
	    	
	        runningCount += items.size();
	    }
	    
	    return 0;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.SectionIndexer#getSections()
	 */
	@Override
	public final Object[] getSections()
	{
		return getSectionTitles();
	}

	/* (non-Javadoc)
	 * @see android.widget.SectionIndexer#getSectionForPosition(int)
	 */
	@Override
	public final int getSectionForPosition(int position)
	{
		// Returns -1 for positions outside every section, which covers negative positions and
		// positions at or past getCount().
		int runningCount = 0;
		for (int s = 0; s < sectionItems.size(); s++)
		{
			List items = getSectionItems(s);
			if (position >= runningCount && position < items.size() + runningCount)
		      return s;
		
			runningCount += items.size();
		}
		
		return -1;
	}
}
