/*
 * Click handler that asks the presenter to show the page stored in its BackAction, reading
 * position at click time.
 */
package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

final class BackClickListener implements View.OnClickListener
{
	private BackAction owner;
	private ResultPresenter host;

	BackClickListener(BackAction owner, ResultPresenter host)
	{
		this.owner = owner;
		this.host = host;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		host.showPage(owner.position);
	}
}
