/*
 * Builds an icon button that dials the stored phone number through an IntentLauncher when clicked.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class DialerAction
{
	String phone;
	IntentLauncher helper;
	private Drawable icon;
	private View view;

	public DialerAction(Activity activity, String phone)
	{
		this.phone = phone;
		helper = new IntentLauncher(activity);
		
	    // Prefers the contacts dialer activity's icon and falls back to the bundled phone drawable
	    // when getActivityIcon returns null.
	    icon = UiHelper.getActivityIcon(activity, "com.android.contacts", "com.android.contacts.DialtactsActivity");
		if (icon == null)
			icon = activity.getResources().getDrawable(R.drawable.tel);
		view = UiHelper.createIconButton(activity, icon);
		view.setOnClickListener(new DialerClickListener(this));
	}

	public final View getView()
	{
		return view;
	}
}
