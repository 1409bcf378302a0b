/*
 * Date-picker callback for the event editor's start date. It writes year, month and day into
 * EditEventActivity's start fields and leaves the end fields alone.
 */
package tw.com.telvitro.create;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

	private EditEventActivity activity; 
	
	StartDateSetListener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
		// monthOfYear is zero-based (0 is January) and is stored as is, into the start fields.
		activity.startYear = year;
		activity.startMonth = monthOfYear;
		activity.startDay = dayOfMonth;
		// The labels are redrawn only after all three fields are set, so they never show a
		// half-updated date.
		activity.refreshStartLabels();
		
	}
}
