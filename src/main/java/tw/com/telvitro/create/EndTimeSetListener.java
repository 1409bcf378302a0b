/*
 * Time-picker callback for the event editor's end time. hourOfDay runs from 0 to 23, and no AM/PM
 * conversion happens here.
 */
package tw.com.telvitro.create;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	private EditEventActivity activity;
	
	EndTimeSetListener(EditEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Writes the end hour and minute and refreshes only the end labels.
		activity.endHour = hourOfDay;
		activity.endMinute = minute;
		activity.refreshEndLabels();
	}
}
