package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Send menu item that holds recipient, subject, body and a request code for ActionClickListener.
 * All of these are fixed when the action is built.
 */
public final class SendAction
{
	String recipient;
	String subject;
	String body;
	int requestCode;
	IntentLauncher helper;
	private Drawable icon;
	private View view;

	public SendAction(ResultPresenter host, Activity activity, String recipient, String subject, String body, int code)
	{
		this.recipient = recipient;
		this.subject = subject;
		this.body = body;
		requestCode = code;
		helper = new IntentLauncher(activity);
		
		icon = activity.getResources().getDrawable(R.drawable.ic_menu_send);
		CharSequence tip = activity.getText(R.string.toolbar_tip_send);
		view = UiHelper.createMenuItem(host.layoutInflater, tip.toString(), icon);
		view.setOnClickListener(new ActionClickListener(this));
	}

	public final View getView()
	{
		return view;
	}
}
