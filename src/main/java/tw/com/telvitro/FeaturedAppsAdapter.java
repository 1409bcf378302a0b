/*
 * Adapts a list of featured-app items for display: createViewHolder finds a row's four child views
 * and wraps them in a FeaturedAppViewHolder, and bindViewHolder fills those views from the
 * holder's data.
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

final class FeaturedAppsAdapter extends ItemListAdapter {
	private FeaturedApps apps;
	@SuppressWarnings("unchecked")
	public FeaturedAppsAdapter(FeaturedApps apps, Context context, List items) {
		super(context, items);
		this.apps = apps;
	}
	@Override
	protected final ItemHolder createViewHolder(View view) {
		// The row layout must contain all four ids; a missing one yields a null view and a
		// NullPointerException when binding.
		TextView titleText = (TextView)view.findViewById(R.id.TitleText);
		TextView descText = (TextView)view.findViewById(R.id.DescText);
		ImageView appIcon = (ImageView)view.findViewById(R.id.DisplayIcon);
		ImageView actionIcon = (ImageView)view.findViewById(R.id.ActionIcon);
		return new FeaturedAppViewHolder(titleText, descText, appIcon, actionIcon);
	}
	
	@Override
	protected final void bindViewHolder(ItemHolder holder) {
		FeaturedAppViewHolder viewHolder = (FeaturedAppViewHolder)holder;
		// holder.data must be a NodeWrapper and the holder a FeaturedAppViewHolder, or these casts
		// throw ClassCastException.
		NodeWrapper wrapper = (NodeWrapper)holder.data;
		viewHolder.titleText.setText(wrapper.node.getTitle());
		viewHolder.descText.setText(wrapper.node.getSummary());
		viewHolder.iconImage.setImageDrawable(wrapper.node.getIcon());
		viewHolder.actionIcon.setImageDrawable(wrapper.node.getActiveIcon());
	}
}
