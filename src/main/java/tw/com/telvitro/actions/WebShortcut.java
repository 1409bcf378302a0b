/*
 * Builds the shortcut that opens a URL. It uses the browser activity's icon, or the bundled web
 * drawable when that lookup returns null, and sends clicks to a MarketClickListener together with
 * the presenter.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Browser shortcut. The click listener reads the package-private url, isUrlResult and services
 * fields.
 */
public final class WebShortcut {
  private Drawable icon;
  String url;
  /**
   * A click on a non-market URL is recorded with the presenter through recordAddrClick only when
   * this is true.
   */
  boolean isUrlResult = false;
  IntentLauncher services;
  private View view;

  public WebShortcut(ResultPresenter presenter, Activity activity, String url, boolean isTextButton, boolean isUrlResult) {
    this.url = url;
    this.isUrlResult = isUrlResult;
    services = new IntentLauncher(activity);
    icon = UiHelper.getActivityIcon(activity, "com.android.browser", "com.android.browser.BrowserActivity");
    if (icon == null) {
      icon = activity.getResources().getDrawable(R.drawable.web);
    }
    // True shows a labelled menu item; false shows an icon-only button.
    if (isTextButton) {
      view = UiHelper.createMenuItem(presenter.layoutInflater, activity.getText(R.string.toolbar_tip_web).toString(), icon);
    } else {
      view = UiHelper.createIconButton(activity, icon);
    }
    view.setOnClickListener(new MarketClickListener(this, presenter));
  }
  
  public final View getView() {
    return view;
  }
}
