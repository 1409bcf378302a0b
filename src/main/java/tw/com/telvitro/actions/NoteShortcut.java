/*
 * Builds the toolbar entry for viewing the scanned text. It uses the bundled note icon with no
 * app-icon lookup, and sends clicks to a NoteClickListener that holds this object and the
 * presenter.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class NoteShortcut {
  private Drawable icon;
  private View view;

  public NoteShortcut(ResultPresenter presenter, Activity activity) {
    icon = activity.getResources().getDrawable(R.drawable.note_icon);
    view = UiHelper.createMenuItem(presenter.layoutInflater, activity
        .getText(R.string.toolbar_tip_viewtext).toString(), icon);
    view.setOnClickListener(new NoteClickListener(this, presenter));
  }
  
  public final View getView() {
    return view;
  }
}
