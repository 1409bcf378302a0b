package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

/**
 * Forwards a copy click to the host with the owning action's fromEditor flag.
 */
final class CopyClickListener implements View.OnClickListener
{
	private CopyAction owner;
	private ResultPresenter host;
	
	CopyClickListener(CopyAction owner, ResultPresenter host)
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
		host.copyResult(owner.fromEditor);
	}

}
