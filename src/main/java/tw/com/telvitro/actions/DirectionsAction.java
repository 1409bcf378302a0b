/*
 * Holds a latitude and longitude and builds an icon button with the platform directions icon. A
 * click starts navigation to that point through an IntentLauncher.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.UiHelper;

public final class DirectionsAction
{
	double latitude;
	double longitude;
	IntentLauncher helper;
	private Drawable icon;
	private View view;
	
	public DirectionsAction(Activity activity, double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		// The launcher is bound to this activity and is reused on every click by
		// DirectionsClickListener.
		helper = new IntentLauncher(activity);
		
		icon = activity.getResources().getDrawable(android.R.drawable.ic_menu_directions);
		view = UiHelper.createIconButton(activity, icon);
		view.setOnClickListener(new DirectionsClickListener(this));
	}
	
	public final View getView()
	{
		return view;
	}
}
