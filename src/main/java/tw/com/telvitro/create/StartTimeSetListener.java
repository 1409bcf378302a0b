/*
 * Time-picker callback for the event editor's start time. hourOfDay runs from 0 to 23, and no
 * AM/PM conversion happens here.
 */
package tw.com.telvitro.create;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	private EditEventActivity activity;
	
	StartTimeSetListener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Writes the start hour and minute and refreshes only the start labels.
		activity.startHour = hourOfDay;
		activity.startMinute = minute;
		activity.refreshStartLabels();
	}
}
