/*
 * Builds the toolbar entry that selects all text in an editable field. It keeps the toolbar
 * controller in a package-private field so the click listener, which gets this object, can reach
 * its edit text. It always uses the bundled select-all icon on a labelled menu item.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.ToolbarController;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class SelectAllShortcut {
  private Drawable icon;
  ToolbarController selectable;
  private View view;

  public SelectAllShortcut(ResultPresenter presenter, Activity activity, ToolbarController selectable) {
    this.selectable = selectable;
    icon = activity.getResources().getDrawable(R.drawable.selectall);
    view = UiHelper.createMenuItem(presenter.layoutInflater, activity.getText(R.string.toolbar_tip_selectall).toString(), icon);
    view.setOnClickListener(new SelectAllClickListener(this));
  }

  public final View getView() {
    return view;
  }
}
