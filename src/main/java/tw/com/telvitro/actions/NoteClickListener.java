/*
 * Click handler built from a NoteShortcut and a ResultPresenter. On click only the presenter is
 * called, and the view passed in is ignored.
 */
package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

/**
 * Opens the host's detail view on click, whatever the owning note shortcut holds.
 */
final class NoteClickListener implements View.OnClickListener
{
	private NoteShortcut owner;
	private ResultPresenter host;
	
	NoteClickListener(NoteShortcut owner, ResultPresenter host)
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
		host.showDetailView();
	}

}
