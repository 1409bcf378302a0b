/*
 * Click handler that reads the number and the body from its SmsShortcut at click time and hands
 * them to that shortcut's services object.
 */
package tw.com.telvitro.actions;

import android.view.View;

/**
 * Sends an SMS with the shortcut's number and body when clicked.
 */
final class SmsClickListener implements View.OnClickListener
{
	private SmsShortcut owner;
	
	SmsClickListener(SmsShortcut owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		owner.services.sendSms(owner.number, owner.body);
	}

}
