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
        
		ScanResultViewHolder holder = 
			new ScanResultViewHolder(titleLabel, descLabel, displayIcon, actionIcon); 
		
		actionIcon.setOnClickListener(new ParentTabItemTask(this, holder));
		titleLabel.setOnLongClickListener(new OwnerViewTask(this, holder)); 
    	
    	return holder;
	}
	
	@Override
	protected final void bindViewHolder(ItemHolder itemHolder) {
		// These casts throw ClassCastException if the holder or its data is of any other type.
		ScanResultViewHolder scanResultHolder = (ScanResultViewHolder)itemHolder;
		NodeWrapper nodeHolder = (NodeWrapper)scanResultHolder.data; 
       
		scanResultHolder.title.setText(nodeHolder.node.getTitle());
		scanResultHolder.description.setText(nodeHolder.node.getSummary());
		
		scanResultHolder.icon.setImageDrawable(nodeHolder.node.getIcon());  		
		scanResultHolder.actionIcon.setImageDrawable(nodeHolder.node.getActiveIcon());		
		
   	}
}
