/*
 * Supplies the two ItemListAdapter hooks for the scan tab list. createViewHolder finds a row's
 * title, description, icon and action icon views and keeps them in a ScanViewHolder.
 * bindViewHolder fills those views from the ScanItemHolder held as the holder's data.
 */
package tw.com.telvitro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tw.com.telvitro.ui.ItemHolder;
import tw.com.telvitro.ui.ItemListAdapter;
import tw.com.quickmarklite.R;

final class ScanListAdapter extends ItemListAdapter {
	private ScanTab tab;

	/**
	 * Creates the adapter over the given items.
	 * 
	 * @param content
	 *            The items.
	 */
	public ScanListAdapter(final ScanTab scantab, final Context context,
			final List content) {
		super(context, content);
		tab = scantab;
	}

	@Override
	protected final ItemHolder createViewHolder(final View view) {
		final TextView title = (TextView) view.findViewById(R.id.TitleText);
		final TextView description = (TextView) view.findViewById(R.id.DescText);
		final ImageView icon = (ImageView) view.findViewById(R.id.DisplayIcon);
		final ImageView actionIcon = (ImageView) view
				.findViewById(R.id.ActionIcon);
		return new ScanViewHolder(title, description, icon, actionIcon);
	}

	@Override
	protected final void bindViewHolder(final ItemHolder wrapper) {
		// Both casts assume a holder made by createViewHolder and data of type ScanItemHolder; any
		// other type throws ClassCastException.
		final ScanViewHolder holder = (ScanViewHolder) wrapper;
		final ScanItemHolder data = (ScanItemHolder) holder.data;
		holder.title.setText(data.item.getTitle());
		holder.description.setText(data.item.getSummary());
		holder.icon.setImageDrawable(data.item.getIcon());
		holder.actionIcon.setImageDrawable(data.item.getActiveIcon());
	}
}
