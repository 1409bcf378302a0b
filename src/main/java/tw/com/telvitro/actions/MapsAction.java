/*
 * Holds a map query and a label and builds an icon button. A click opens the query in a maps app
 * and records the click with the presenter.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class MapsAction
{
	String query;
	String label;
	IntentLauncher helper;
	private Drawable icon;
	private View view;
	
	public MapsAction(ResultPresenter host, Activity activity, String query, String label)
	{
		this.query = query;
		this.label = label;
		helper = new IntentLauncher(activity);		
		
	    // The icon comes from the maps activity when getActivityIcon finds it, else from the
	    // bundled search-maps drawable. host is passed only to the listener.
	    icon = UiHelper.getActivityIcon(activity, "com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		if (icon == null)
			icon = activity.getResources().getDrawable(R.drawable.search_maps);
		view = UiHelper.createIconButton(activity, icon);		
		view.setOnClickListener(new MapsClickListener(this, host));
	}
	
	public final View getView()
	{
		return view;
	}
}
