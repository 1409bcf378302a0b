/*
 * Click handler that dials the owner's phone number with the owner's launcher, reading both at
 * click time.
 */
package tw.com.telvitro.actions;

import android.view.View;

final class DialerClickListener implements View.OnClickListener
{
	private DialerAction owner;
	
	DialerClickListener(DialerAction owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		owner.helper.dialPhone(owner.phone);
	}
	
}
