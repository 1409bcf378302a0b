package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

/**
 * Forwards a share click to the host with the owning action's fromEditor flag.
 */
final class ShareMenuClickListener implements View.OnClickListener
{
	private ShareAction owner;
	private ResultPresenter host;
	
	ShareMenuClickListener(ShareAction owner, ResultPresenter host)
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
		host.shareResult(owner.fromEditor);
	}

}
