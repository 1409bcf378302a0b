/*
 * Builds a labelled web-search menu row; a click makes the presenter open its custom URL. The
 * action keeps no data beyond its icon and view.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class WebSearchAction
{
	private Drawable icon;
	private View view;
	
	public WebSearchAction(ResultPresenter host, Activity activity)
	{
		  icon = activity.getResources().getDrawable(R.drawable.search_browser);
		  CharSequence tip = activity.getText(R.string.toolbar_tip_websearch);
		  view = UiHelper.createMenuItem(host.layoutInflater, tip.toString(), icon);
		  view.setOnClickListener(new WebSearchClickListener(this, host));
	}
	
	public final View getView()
	{
		return view;
	}
}
