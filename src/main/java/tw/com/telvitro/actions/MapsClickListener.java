/*
 * On click, shows the owner's query and label through showAddress first, then reports the same
 * query to the presenter's recordLocClick.
 */
package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

final class MapsClickListener implements View.OnClickListener
{
	private MapsAction owner;
	private ResultPresenter host;
	
	MapsClickListener(MapsAction owner, ResultPresenter host)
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
		owner.helper.showAddress(owner.query, owner.label);
		host.recordLocClick(owner.query);
	}

}
