/*
 * On click, adds a calendar event from the shortcut's summary, start, end, location and
 * description, then calls the presenter's recordMapClick.
 */
package tw.com.telvitro.actions;

import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;

final class SaveClickListener implements View.OnClickListener
{
	private CalendarShortcut owner;
	private ResultPresenter host;
	
	SaveClickListener(CalendarShortcut owner, ResultPresenter host)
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
		owner.services.addCalendarEvent(owner.summary, owner.start, owner.end, owner.location,	owner.description);
        host.recordMapClick();
	}

}
