/*
 * Holds a page title and URL and builds a labelled favorite menu row that saves them as a bookmark
 * through an IntentLauncher when clicked.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class FavoriteAction
{
	String title;
	String url;
	IntentLauncher helper;
	private Drawable icon;
	private View view;

	public FavoriteAction(ResultPresenter host, Activity activity, String title, String url)
	{
		this.title = title;
		this.url = url;
		helper = new IntentLauncher(activity);
		
	    // The icon is always the bundled favorite drawable with no app icon lookup, and the
	    // control is always a menu row, never an icon button.
	    icon = activity.getResources().getDrawable(R.drawable.myfavorite);
	    CharSequence tip = activity.getText(R.string.toolbar_tip_favorite);
	    view = UiHelper.createMenuItem(host.layoutInflater, tip.toString(), icon);
	    view.setOnClickListener(new FavoriteClickListener(this));
	}

	public final View getView()
	{
		return view;
	}
}
