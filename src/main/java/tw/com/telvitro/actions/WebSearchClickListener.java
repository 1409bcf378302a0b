/*
 * Click handler whose only work is to call the presenter's openCustomUrl; it takes no data from
 * the owning action.
 */
package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

final class WebSearchClickListener implements View.OnClickListener
{
	private WebSearchAction owner;
	private ResultPresenter host;
	
	WebSearchClickListener(WebSearchAction owner, ResultPresenter host)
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
		host.openCustomUrl();
	}

}
