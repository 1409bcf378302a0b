/*
 * Date-picker callback for the event editor's end date. It writes year, month and day into
 * EditEventActivity's end fields and leaves the start fields alone.
 */
package tw.com.telvitro.create;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

	private EditEventActivity activity;
	
	EndDateSetListener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
		// monthOfYear is zero-based (0 is January) and is stored as is, into the end fields.
		activity.endYear = year;
		activity.endMonth = monthOfYear;
		activity.endDay = dayOfMonth;
		// The labels are redrawn only after all three fields are set, so they never show a
		// half-updated date.
		activity.refreshEndLabels();
		
	}
}
