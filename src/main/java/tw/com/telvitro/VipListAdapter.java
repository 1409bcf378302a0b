/*
 * createViewHolder looks up the row's title, description, display icon and action icon views once,
 * wraps them in a VipViewHolder and attaches a click listener to the action icon and a long-click
 * listener to the title; bindViewHolder then copies the node's title, summary, icon and active
 * icon into those views.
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

/**
 * Binds VIP list rows. Every item's holder data must be a NodeWrapper.
 */
final class VipListAdapter extends ItemListAdapter {
	private VipTab tab; 
	
	public VipListAdapter(VipTab vipTab, Context context, List items) {
		super(context, items); 
		
		this.tab = vipTab;
	}

	@Override
	protected final ItemHolder createViewHolder(View view) {
		TextView titleLabel = (TextView)view.findViewById(R.id.TitleText);
		TextView descLabel = (TextView)view.findViewById(R.id.DescText);
		ImageView displayIcon = (ImageView)view.findViewById(R.id.DisplayIcon);
		ImageView actionIcon = (ImageView)view.findViewById(R.id.ActionIcon);	    		  
        
		VipViewHolder holder = 
			new VipViewHolder(titleLabel, descLabel, displayIcon, actionIcon); 
		
		// Both listeners hold the holder rather than a position, so they act on whatever data is
		// bound to it when the event fires.
		actionIcon.setOnClickListener(new VipItemClickListener(this, holder));
		titleLabel.setOnLongClickListener(new VipItemLongClickListener(this, holder)); 
    	
    	return holder;
	}
	
	@Override
	protected final void bindViewHolder(ItemHolder itemHolder) {
		// Assumes the holder came from createViewHolder above; any other ItemHolder type throws
		// ClassCastException.
		VipViewHolder viewHolder = (VipViewHolder)itemHolder;
		NodeWrapper nodeHolder = (NodeWrapper)viewHolder.data; 
       
		viewHolder.title.setText(nodeHolder.node.getTitle());
		viewHolder.description.setText(nodeHolder.node.getSummary());
		
		viewHolder.icon.setImageDrawable(nodeHolder.node.getIcon());  		
		viewHolder.actionIcon.setImageDrawable(nodeHolder.node.getActiveIcon());		
		
   	}
}
