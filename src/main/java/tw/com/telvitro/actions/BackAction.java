/*
 * Builds the close-icon control that returns the result presenter to a stored page. The control is
 * either a labelled menu row or a bare icon button, and both forward clicks to a
 * BackClickListener.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class BackAction
{
	/**
	 * Page index passed to host.showPage on click; it is package-private so the listener can read
	 * it.
	 */
	int position;
	private Drawable icon;
	private View view;
	
	private BackAction(ResultPresenter host, Activity activity, int position, boolean text)
	{
		this.position = position;
		icon = activity.getResources().getDrawable(R.drawable.close);
		// When text is true the row is inflated with host.layoutInflater; otherwise only the
		// activity is used.
		if (text)
		{
			CharSequence tip = activity.getText(R.string.toolbar_tip_back);
			view = UiHelper.createMenuItem(host.layoutInflater,	tip.toString(),	icon);
		}
		else
			view = UiHelper.createIconButton(activity, icon);
		view.setOnClickListener(new BackClickListener(this, host));
	}
	
	private View getView()
	{
		return view;
	}
}
