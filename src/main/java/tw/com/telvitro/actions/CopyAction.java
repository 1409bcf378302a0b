/*
 * Builds the labelled copy menu row from the copy drawable and its tooltip text and wires a
 * CopyClickListener back to the presenter.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Copy menu item. fromEditor is passed to host.copyResult on each click.
 */
public final class CopyAction
{
	private Drawable icon;
	private View view;
	boolean fromEditor;
	
	public CopyAction(ResultPresenter host, Activity activity, boolean fromEditor)
	{
		this.fromEditor = fromEditor;
		icon = activity.getResources().getDrawable(R.drawable.copy);
		CharSequence tip = activity.getText(R.string.toolbar_tip_copy);
		// The row is created here, so host.layoutInflater is read at construction, not at click
		// time.
		view = UiHelper.createMenuItem(host.layoutInflater, tip.toString(),	icon);
		view.setOnClickListener(new CopyClickListener(this, host));
	}
	
	public final View getView()
	{
		return view;
	}
}
