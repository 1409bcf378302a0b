/*
 * Builds the toolbar entry for saving a scanned event to the calendar. The constructor keeps the
 * event fields in package-private fields for the click listener, which receives this object. It
 * uses the calendar app's agenda activity icon, or the bundled calendar drawable when that lookup
 * returns null. The labelled menu item sends its clicks to a SaveClickListener that also holds the
 * presenter.
 */
package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultPresenter;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public final class CalendarShortcut {
  String location;
  private Drawable icon;
  String start;
  String summary;
  String description;
  String end;
  IntentLauncher services;
  private View view;

  public CalendarShortcut(ResultPresenter presenter, Activity activity, String summary,
      String start, String end, String location, String description) {
    this.summary = summary;
    this.start = start;
    this.end = end;
    this.location = location;
    this.description = description;
    services = new IntentLauncher(activity);
    icon = UiHelper.getActivityIcon(activity, "com.android.calendar",
        "com.android.calendar.AgendaActivity");
    if (icon == null) {
      icon = activity.getResources().getDrawable(R.drawable.calendar);
    }
    view = UiHelper.createMenuItem(presenter.layoutInflater, activity
        .getText(R.string.toolbar_tip_calendar).toString(), icon);
    view.setOnClickListener(new  SaveClickListener(this, presenter));
  }
  
  public final View getView() {
    return view;
  }
}
