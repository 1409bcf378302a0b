/*
 * Click handler that saves the action's title and URL as a bookmark through the action's launcher,
 * read at click time.
 */
package tw.com.telvitro.actions;

import android.view.View;

final class FavoriteClickListener implements View.OnClickListener
{
	private FavoriteAction action;
	
	FavoriteClickListener(FavoriteAction action)
	{
		this.action = action;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		action.helper.saveBookmark(action.title, action.url);
	}

}
