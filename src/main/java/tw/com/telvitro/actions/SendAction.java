package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultView2;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Send menu item that holds text, subject, recipient and a request code for ActionClickListener.
 * All of these are fixed when the action is built.
 */
public final class SendAction
{
	String text;
	String subject;
	String recipient;
	int requestCode;
	IntentLauncher helper;
	private Drawable icon;
	private View view;

	public SendAction(ResultView2 host, Activity activity, String text, String subject, String recipient, int code)
	{
		this.text = text;
		this.subject = subject;
		this.recipient = recipient;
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
