/*
 * Robolectric test for EditEventActivity: date and time buttons open picker dialogs whose
 * confirmed values set the start and end, done requires a title, and the event is handed to
 * Encoder as a VEVENT. With the default zone set to Asia/Taipei, a timed event must come out in
 * UTC with a Z suffix, while an all-day event carries bare dates.
 */
package tw.com.telvitro.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.quickmarklite.R;

@RunWith(RobolectricTestRunner.class)
public class EditEventActivityTest {

	private static void pickDate(EditEventActivity editor, int button, int year, int month, int day) {
		// The dialog is taken as the latest one shown, so the click must have opened it; idling
		// the main looper lets the confirmed value reach the button text before the next step.
		editor.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here, so 4 means May.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(EditEventActivity editor, int button, int hour, int minute) {
		editor.findViewById(button).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theEventEndsInEncoderAsAVEventInUtc() throws Exception {
		// The default zone is swapped and restored in finally so that later tests keep the JVM's
		// zone even when an assertion fails.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
		try {
			EditEventActivity editor = Robolectric.buildActivity(EditEventActivity.class,
					new Intent(Intent.ACTION_VIEW)).setup().get();
			editor.findViewById(R.id.btn_done).performClick();
			assertEquals("Event title is required.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(editor).getNextStartedActivity());

			((EditText) editor.findViewById(R.id.edit_what)).setText("Team meeting");
			((EditText) editor.findViewById(R.id.edit_where)).setText("Room 1");
			((EditText) editor.findViewById(R.id.edit_desc)).setText("Plans");
			// Start 2030-05-06 09:30 and end 2030-05-07 11:00 in Taipei, UTC+8, become 01:30Z and
			// 03:00Z on the same dates, as the expected text shows.
			pickDate(editor, R.id.pickDate, 2030, 4, 6);
			pickTime(editor, R.id.pickTime, 9, 30);
			pickDate(editor, R.id.pickDate2, 2030, 4, 7);
			pickTime(editor, R.id.pickTime2, 11, 0);
			// The buttons show the picked values: the date with weekday and month name, the time
			// zero-padded in 24-hour form.
			assertEquals("Mon, May 6, 2030", ((TextView) editor.findViewById(R.id.pickDate)).getText().toString());
			assertEquals("09:30", ((TextView) editor.findViewById(R.id.pickTime)).getText().toString());
			editor.findViewById(R.id.btn_done).performClick();
			assertEquals("BEGIN:VEVENT\nSUMMARY:Team meeting\nDTSTART:20300506T013000Z\nDTEND:20300507T030000Z\n"
					+ "DESCRIPTION:Plans\nLOCATION:Room 1\nEND:VEVENT", EditContentActivityTest.encoded(editor));

			editor = Robolectric.buildActivity(EditEventActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
			((EditText) editor.findViewById(R.id.edit_what)).setText("Holiday");
			pickDate(editor, R.id.pickDate, 2030, 4, 6);
			pickTime(editor, R.id.pickTime, 7, 0);
			pickDate(editor, R.id.pickDate2, 2030, 4, 7);
			pickTime(editor, R.id.pickTime2, 7, 0);
			// The times are picked before all-day is checked; checking it disables both time
			// buttons, and the dates are not shifted: 07:00 in Taipei would be 23:00Z the day
			// before, yet DTSTART stays 20300506.
			editor.findViewById(R.id.chk_allday).performClick();
			assertFalse(editor.findViewById(R.id.pickTime).isEnabled());
			assertFalse(editor.findViewById(R.id.pickTime2).isEnabled());
			editor.findViewById(R.id.btn_done).performClick();
			// The empty description and location produce no lines at all.
			assertEquals("BEGIN:VEVENT\nSUMMARY:Holiday\nDTSTART:20300506\nDTEND:20300507\nEND:VEVENT",
					EditContentActivityTest.encoded(editor));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
