/*
 * Holds an email address, subject and body and builds a control whose clicks go to a
 * SendClickListener built with this action. The icon comes from the first of two mail activities
 * whose icon resolves, or else from the bundled email drawable.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class EmailAction
{
	String address;
	String subject;
	String body;
	IntentLauncher helper;
	private Drawable icon;
	private View view;

	public EmailAction(ResultPresenter host, Activity activity, String address, String subject, String body, boolean show)
	{
		this.address = address;
		this.subject = subject;
		this.body = body;
		helper = new IntentLauncher(activity);
		
	    // Each later lookup runs only while the icon is still null, so the first icon found wins.
	    icon = UiHelper.getActivityIcon(activity, "com.android.email", "com.android.email.activity.Welcome");
		if (icon == null)
			icon = UiHelper.getActivityIcon(activity, "com.htc.android.mail", "com.htc.android.mail.ComposeActivity");
	    if (icon == null)
	    	icon = activity.getResources().getDrawable(R.drawable.email);

	    // When show is true the result is a labelled menu row inflated with host.layoutInflater.
	    // When it is false the result is an icon button and host is not read.
	    if (show)
	    {
	    	CharSequence tip = activity.getText(R.string.toolbar_tip_sendbyemail);
	    	view = UiHelper.createMenuItem(host.layoutInflater, tip.toString(), icon);
	    }
	    else
	    	view = UiHelper.createIconButton(activity, icon);
		view.setOnClickListener(new SendClickListener(this));
	}

	public final View getView()
	{
		return view;
	}
}
