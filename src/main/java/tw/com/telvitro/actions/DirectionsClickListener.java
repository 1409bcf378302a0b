/*
 * Click handler that passes the action's stored latitude and longitude to the action's launcher to
 * navigate there.
 */
package tw.com.telvitro.actions;

import android.view.View;

final class DirectionsClickListener implements View.OnClickListener
{
	private DirectionsAction action;
	
	DirectionsClickListener(DirectionsAction action)
	{
		this.action = action;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		action.helper.navigateToCoordinates(action.latitude, action.longitude);
	}

}
