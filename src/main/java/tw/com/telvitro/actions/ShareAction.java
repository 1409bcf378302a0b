/*
 * Builds a labelled share menu row through the presenter's layout inflater and attaches a
 * ShareMenuClickListener that holds this action and the presenter.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Share menu item using the platform share icon. fromEditor is passed to host.shareResult on each
 * click.
 */
public final class ShareAction
{
	private Drawable icon;
	private View view;
	boolean fromEditor;
	
	public ShareAction(ResultPresenter host, Activity activity, boolean fromEditor)
	{
		this.fromEditor = fromEditor;
		icon = activity.getResources().getDrawable(android.R.drawable.ic_menu_share);
		// The label comes from the share_menu_item_send2 string rather than a toolbar tip string.
		CharSequence tip = activity.getText(R.string.share_menu_item_send2);
		view = UiHelper.createMenuItem(host.layoutInflater, tip.toString(),	icon);
		view.setOnClickListener(new ShareMenuClickListener(this, host));
	}
	
	public final View getView()
	{
		return view;
	}
}
