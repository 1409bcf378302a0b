package tw.com.telvitro.actions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import tw.com.telvitro.services.IntentLauncher;
import tw.com.telvitro.ui.ResultView2;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Holds the event fields for the calendar menu item. The click listener reaches them through
 * package-private fields.
 */
public final class CalendarShortcut {
  String where;
  private Drawable icon;
  String details;
  String summary;
  String extra;
  String date;
  IntentLauncher services;
  private View view;

  public CalendarShortcut(ResultView2 resultView2, Activity activity, String summary,
      String details, String date, String where, String extra) {
    this.summary = summary;
    this.details = details;
    this.date = date;
    this.where = where;
    this.extra = extra;
    services = new IntentLauncher(activity);
    // Uses the calendar app's agenda activity icon when available.
    icon = UiHelper.getActivityIcon(activity, "com.android.calendar",
        "com.android.calendar.AgendaActivity");
    // Falls back to the bundled calendar drawable when no icon is found.
    if (icon == null) {
      icon = activity.getResources().getDrawable(R.drawable.calendar);
    }
    view = UiHelper.createMenuItem(resultView2.layoutInflater, activity
        .getText(R.string.toolbar_tip_calendar).toString(), icon);
    view.setOnClickListener(new  SaveClickListener(this, resultView2));
  }
  
  public final View getView() {
    return view;
  }
}
