/*
 * Builds the shortcut that sends a number and a message body by SMS. The icon comes from the stock
 * messaging app's conversation list, or from the bundled sms drawable when that lookup returns
 * null. The number, the body and the intent launcher are kept in package-private fields, and
 * clicks go to an SmsClickListener that holds this object.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class SmsShortcut {
  String number;
  String body;
  private Drawable icon;
  private View view;
  IntentLauncher services;

  public SmsShortcut(ResultPresenter presenter, Activity activity, String number, String body, boolean isTextButton) {
    this.number = number;
    this.body = body;
    
    services = new IntentLauncher(activity);
    icon = UiHelper.getActivityIcon(activity, "com.android.mms",
        "com.android.mms.ui.ConversationList");
    if (icon == null) {
      icon = activity.getResources().getDrawable(R.drawable.sms);
    }
    
    // True gives a labelled menu item; false gives an icon-only button.
    if (isTextButton) {
      view = UiHelper.createMenuItem(presenter.layoutInflater, activity.getText(R.string.toolbar_tip_sendbysms).toString(), icon);
    } else {
      view = UiHelper.createIconButton(activity, icon);
    }
    view.setOnClickListener(new SmsClickListener(this));
  }
  
  public final View getView() {
    return view;
  }
}
