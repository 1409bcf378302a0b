/*
 * Holds a scanned code and builds a browser-icon control whose clicks go to an IsbnClickListener
 * built with this action and the presenter.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class IsbnAction
{
	/**
	 * The constructor does not set isbn, so it stays null until setIsbn is called.
	 */
	String isbn;
	String code;
	IntentLauncher helper;
	private Drawable icon;
	private View view;
	
	public IsbnAction(ResultPresenter host, Activity activity, String code, boolean show)
	{
		this.code = code;
		helper = new IntentLauncher(activity);
		
	      // Uses the stock browser activity's icon when getActivityIcon finds it, else the bundled
	      // web drawable. show then picks a labelled menu row or a bare icon button.
	      icon = UiHelper.getActivityIcon(activity, "com.android.browser", "com.android.browser.BrowserActivity");
	      if (icon == null)
	    	  icon = activity.getResources().getDrawable(R.drawable.web);
	      if (show)
	      {
	    	  CharSequence tip = activity.getText(R.string.toolbar_tip_isbn);
	    	  view = UiHelper.createMenuItem(host.layoutInflater, tip.toString(), icon);
	      }
	      else
	    	  view = UiHelper.createIconButton(activity, icon);
	      view.setOnClickListener(new IsbnClickListener(this, host));
	}
	
	public final View getView()
	{
		return view;
	}

    public final void setIsbn(String isbn)
    {
      this.isbn = isbn;
    }
}
