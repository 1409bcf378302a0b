/*
 * Builds the toolbar entry for saving a parsed result as a contact. The icon is tried first from
 * the stock contacts activity, then from a second contacts activity, and then from the bundled
 * contact drawable; each step runs only while the one before returned null. Clicks on the labelled
 * menu item go to a ResultSaveClickListener holding this object and its parsed result.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.result.ParsedResult;
import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class ContactShortcut {
  private Drawable icon;
  ParsedResult parsedResult;
  IntentLauncher services;
  private View view;

  public ContactShortcut(ResultPresenter presenter, Activity activity, ParsedResult parsedResult) {
    this.parsedResult = parsedResult;
    services = new IntentLauncher(activity);
    icon = UiHelper.getActivityIcon(activity, "com.android.contacts",
        "com.android.contacts.DialtactsContactsEntryActivity");
    if (icon == null) {
      icon = UiHelper.getActivityIcon(activity, "com.android.htccontacts",
          "com.android.htccontacts.HtcContactActivity");
    }

    if (icon == null) {
      icon = activity.getResources().getDrawable(R.drawable.contact);
    }
    view = UiHelper.createMenuItem(presenter.layoutInflater, activity
        .getText(R.string.toolbar_tip_contact).toString(), icon);
    view.setOnClickListener(new ResultSaveClickListener(this));
  }
  
  public final View getView() {
    return view;
  }
}
