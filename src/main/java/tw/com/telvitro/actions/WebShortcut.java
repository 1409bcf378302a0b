package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultView2;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Browser shortcut. The click listener reads the package-private url, copyOnClick and services
 * fields.
 */
public final class WebShortcut {
  private Drawable icon;
  String url;
  boolean copyOnClick = false;
  IntentLauncher services;
  private View view;

  public WebShortcut(ResultView2 resultView2, Activity activity, String url, boolean isTextButton, boolean copyOnClick) {
    this.url = url;
    this.copyOnClick = copyOnClick;
    services = new IntentLauncher(activity);
    // The stock browser's icon is used when that activity provides one; otherwise the bundled web
    // drawable is used.
    icon = UiHelper.getActivityIcon(activity, "com.android.browser", "com.android.browser.BrowserActivity");
    if (icon == null) {
      icon = activity.getResources().getDrawable(R.drawable.web);
    }
    // A text button becomes a labelled menu item; otherwise it is an icon-only button.
    if (isTextButton) {
      view = UiHelper.createMenuItem(resultView2.layoutInflater, activity.getText(R.string.toolbar_tip_web).toString(), icon);
    } else {
      view = UiHelper.createIconButton(activity, icon);
    }
    view.setOnClickListener(new MarketClickListener(this, resultView2));
  }
  
  public final View getView() {
    return view;
  }
}
