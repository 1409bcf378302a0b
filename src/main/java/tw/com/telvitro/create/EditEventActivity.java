/*
 * Lets the user enter a calendar event (summary, all-day flag, start and end date and time,
 * location, description) and turns it into VEVENT text for the Encoder activity. onCreate seeds
 * the start from the current clock and the end one hour later, and refreshStartLabels and
 * refreshEndLabels write those ten int fields onto the picker buttons. Each picker button opens a
 * managed dialog by id: onCreateDialog builds it once, and onPrepareDialog reloads the current
 * values each time it is shown. The done button formats the fields into DTSTART and DTEND and
 * starts the encoder with request code 0, and a RESULT_OK reply to that request closes this
 * screen.
 */
package tw.com.telvitro.create;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import tw.com.telvitro.Encoder;
import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

public class EditEventActivity extends Activity implements OnClickListener {

	/**
	 * Ids of the four picker dialogs, as onCreateDialog and onPrepareDialog switch on them.
	 */
	static final int START_DATE_DIALOG = 1;

	static final int END_DATE_DIALOG = 3;

	static final int START_TIME_DIALOG = 0;

	static final int END_TIME_DIALOG = 2;

	/**
	 * Left-pads a value to two digits so the built text matches the HH:mm part of dateTimeFormat:
	 * 7 gives "07" and 12 gives "12".
	 */
	private static String padTwo(final int v) {
		return v >= 10 ? String.valueOf(v) : "0" + String.valueOf(v);
	}

	/**
	 * The month fields keep the zero-based Calendar.MONTH numbering, which is why every string
	 * built from them adds 1. All ten fields are package-private, so other classes in this package
	 * can reach them.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int startHour;
	int startMinute;
	int endYear;
	int endMonth;
	int endDay;
	int endHour;
	int endMinute;

	private Button startDateButton;

	private Button endDateButton;

	Button startTimeButton;

	Button endTimeButton;

	/**
	 * A format pattern read from R.string.required_err in onCreate; String.format fills it with
	 * the name of the missing field.
	 */
	private String requiredMessage;

	private EditText summaryField;

	private CheckBox allDayBox;

	private EditText locationField;

	private EditText descriptionField;

	/**
	 * Parses the text built from the ten int fields in the default time zone, so the resulting
	 * Date is local wall time. SimpleDateFormat is lenient by default, so an hour of 24 rolls over
	 * to 00 of the next day instead of failing.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * The display format for the date buttons, using the default locale's day and month names.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat(
			"EEE, MMM d, yyyy");

	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Rebuilds the end Date from the end fields and writes its date and time onto the two end
	 * buttons; month 0 is sent as 1, so January parses correctly. If the parse throws, neither
	 * label is touched.
	 */
	final void refreshEndLabels() {
		Date endDate = null;
		try {
			endDate = dateTimeFormat.parse(endYear + "-" + (endMonth + 1) + "-"
					+ endDay + " " + padTwo(endHour) + ":"
					+ padTwo(endMinute));
			endDateButton.setText(dayFormat.format(endDate));
			endTimeButton.setText(timeFormat.format(endDate));
		} catch (final Exception e) {
		}
	}

	/**
	 * Does the same for the start fields. Both refresh methods read only the int fields, so
	 * callers must update those first.
	 */
	final void refreshStartLabels() {
		Date startDate = null;
		try {
			startDate = dateTimeFormat.parse(startYear + "-" + (startMonth + 1)
					+ "-" + startDay + " " + padTwo(startHour) + ":"
					+ padTwo(startMinute));
			startDateButton.setText(dayFormat.format(startDate));
			startTimeButton.setText(timeFormat.format(startDate));
		} catch (final Exception e) {
		}
	}

	/**
	 * Packs the text into the extras the Encoder reads and starts it with request code 0, the code
	 * onActivityResult checks before finishing.
	 */
	private void launchEncoder(String data, String title) {
		Bundle b = new Bundle();
		b.putString("ENCODER_DATA", data);
		b.putString("ENCODER_TITLE", title);
		b.putInt("ENCODER_CODETYPE", 1);
		b.putBoolean("FROM_HISTORY", false);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClassName(getPackageName(), Encoder.class.getName());
		i.putExtras(b);
		startActivityForResult(i, 0);
	}

	/**
	 * Builds the same VEVENT text as the done branch of onClick and starts the encoder directly.
	 * An empty summary shows the required-field toast and returns before anything is launched.
	 */
	private void sendEvent() {

		StringBuffer builder = new StringBuffer();
		builder.append("BEGIN:VEVENT");

		builder.append("\n");

		String summary = summaryField.getText().toString();
		if (summary != null && summary.length() > 0) {
			builder.append("SUMMARY:");
			builder.append(summary);
			builder.append("\n");
		} else {
			Toast.makeText(this,
					String.format(requiredMessage, getText(R.string.calendar_what_hint).toString()),
					Toast.LENGTH_SHORT).show();
			return;
		}

		SimpleDateFormat dateFormat;

		if (allDayBox.isChecked()) {
			dateFormat = new SimpleDateFormat("yyyyMMdd");
		} else {
			dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		// If the parse fails, the empty default is kept and a bare "DTSTART:" line is still
		// written.
		String startString = "";
		Date startDate;
		try {
			startDate = dateTimeFormat.parse(startYear + "-" + (startMonth + 1)
					+ "-" + startDay + " " + padTwo(startHour) + ":"
					+ padTwo(startMinute));
			startString = dateFormat.format(startDate);
		} catch (final Exception e) {
		}

		builder.append("DTSTART:");
		builder.append(startString);
		builder.append("\n");

		String endString = "";
		Date endDate;
		try {
			endDate = dateTimeFormat.parse(endYear + "-" + (endMonth + 1) + "-"
					+ endDay + " " + padTwo(endHour) + ":"
					+ padTwo(endMinute));
			endString = dateFormat.format(endDate);
		} catch (final Exception e) {
		}

		builder.append("DTEND:");
		builder.append(endString);
		builder.append("\n");

		String description = descriptionField.getText().toString();
		if (description != null && description.length() > 0) {
			builder.append("DESCRIPTION:");
			builder.append(description);
			builder.append("\n");
		}

		String location = locationField.getText().toString();
		if (location != null && location.length() > 0) {
			builder.append("LOCATION:");
			builder.append(location);
			builder.append("\n");
		}

		builder.append("END:VEVENT");

		String data = builder.toString();
		String title = builder.toString();

		Bundle b = new Bundle();
		b.putString("ENCODER_DATA", data);
		b.putString("ENCODER_TITLE", title);

		b.putInt("ENCODER_CODETYPE", 1);
		b.putBoolean("FROM_HISTORY", false);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClassName(getPackageName(), Encoder.class.getName());
		i.putExtras(b);

		startActivityForResult(i, 0);
	}

	/**
	 * Only a RESULT_OK reply to request 0, the encoder launch, closes the editor. Any other reply
	 * returns here with the fields intact for another try.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Lines are joined with "\n" and wrapped in BEGIN:VEVENT and END:VEVENT. SUMMARY is
		// required, while DESCRIPTION and LOCATION are left out when empty.
		case R.id.btn_done:
			StringBuffer builder = new StringBuffer();
			builder.append("BEGIN:VEVENT");
			builder.append("\n");

			String summary = summaryField.getText().toString();
			if (summary != null && summary.length() > 0) {
				builder.append("SUMMARY:");
				builder.append(summary);
				builder.append("\n");
			} else {
				Toast
						.makeText(
								this,
								String.format(requiredMessage, getText(R.string.calendar_what_hint).toString()),
								Toast.LENGTH_SHORT).show();
				// The break leaves the switch, so nothing is launched and the user stays on the
				// form.
				break;
			}

			SimpleDateFormat dateFormat;

			// An all-day event keeps only an eight-digit local date, so the hour and minute fields
			// do not reach DTSTART or DTEND.
			if (allDayBox.isChecked()) {
				dateFormat = new SimpleDateFormat("yyyyMMdd");
			} else {
				dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
				// The local time is shifted to UTC before formatting. In a zone eight hours ahead
				// of UTC, a local 09:30 becomes T013000Z. The all-day date stays the local date.
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			// On a parse failure startString stays empty, yet the DTSTART line is still written.
			String startString = "";
			Date startDate;
			try {
				startDate = dateTimeFormat.parse(startYear + "-"
						+ (startMonth + 1) + "-" + startDay + " "
						+ padTwo(startHour) + ":" + padTwo(startMinute));
				startString = dateFormat.format(startDate);
			} catch (final Exception e) {
			}

			builder.append("DTSTART:");
			builder.append(startString);
			builder.append("\n");

			String endString = "";
			Date endDate;
			try {
				endDate = dateTimeFormat.parse(endYear + "-" + (endMonth + 1)
						+ "-" + endDay + " " + padTwo(endHour) + ":"
						+ padTwo(endMinute));
				endString = dateFormat.format(endDate);
			} catch (final Exception e) {
			}

			builder.append("DTEND:");
			builder.append(endString);
			builder.append("\n");

			String description = descriptionField.getText().toString();
			if (description != null && description.length() > 0) {
				builder.append("DESCRIPTION:");
				builder.append(description);
				builder.append("\n");
			}

			String location = locationField.getText().toString();
			if (location != null && location.length() > 0) {
				builder.append("LOCATION:");
				builder.append(location);
				builder.append("\n");
			}

			builder.append("END:VEVENT");

			// The same text serves as both the encoder's data and its title.
			String data = builder.toString();
			String title = builder.toString();
			launchEncoder(data, title);
			break;
		case R.id.btn_discard:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.create_event_editor);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_discard).setOnClickListener(this);

		requiredMessage = getText(R.string.required_err).toString();

		startDateButton = (Button) findViewById(R.id.pickDate);
		// Each picker button only shows its dialog by id; onCreateDialog and onPrepareDialog
		// decide which values that dialog starts with.
		startDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(START_DATE_DIALOG);
			}
		});
		startTimeButton = (Button) findViewById(R.id.pickTime);
		startTimeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(START_TIME_DIALOG);
			}
		});
		endDateButton = (Button) findViewById(R.id.pickDate2);
		endDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(END_DATE_DIALOG);
			}
		});
		endTimeButton = (Button) findViewById(R.id.pickTime2);
		endTimeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(END_TIME_DIALOG);
			}
		});

		summaryField = (EditText) findViewById(R.id.edit_what);
		allDayBox = (CheckBox) findViewById(R.id.chk_allday);
		locationField = (EditText) findViewById(R.id.edit_where);
		descriptionField = (EditText) findViewById(R.id.edit_desc);

		// Checking all-day disables both time buttons. The stored hour and minute are kept, and
		// the all-day date format ignores them.
		allDayBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				startTimeButton.setEnabled(!isChecked);
				endTimeButton.setEnabled(!isChecked);
			}
		});

		// Calendar.getInstance uses the default zone and locale, the same zone dateTimeFormat
		// parses in.
		Calendar cal = Calendar.getInstance();
		startYear = cal.get(Calendar.YEAR);
		startMonth = cal.get(Calendar.MONTH);
		startDay = cal.get(Calendar.DAY_OF_MONTH);
		startHour = cal.get(Calendar.HOUR_OF_DAY);
		startMinute = cal.get(Calendar.MINUTE);

		endYear = startYear;
		endMonth = startMonth;
		endDay = startDay;
		// The end is one hour after the start. At 23:40, endHour becomes 24 on the same endDay;
		// the lenient parse in refreshEndLabels shows this as 00:40 of the next day, while endDay
		// itself is not advanced.
		endHour = startHour + 1;
		endMinute = startMinute;

		// The labels are refreshed only after all fields are set, because they read nothing but
		// the fields.
		refreshStartLabels();
		refreshEndLabels();
	}

	/**
	 * Field initializers run before onCreate, so these listeners exist before any dialog is built;
	 * each one receives this activity.
	 */
	final private TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeSetListener(
			this);

	final private DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(
			this);

	final private TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(
			this);

	final private DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(
			this);

	/**
	 * showDialog calls this once per id, and the starting values are the fields at that moment.
	 * The false argument selects a 12-hour time picker, and an unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case START_TIME_DIALOG:
			return new TimePickerDialog(this, startTimeListener, startHour,
					startMinute, false);
		case START_DATE_DIALOG:
			return new DatePickerDialog(this, startDateListener, startYear,
					startMonth, startDay);
		case END_TIME_DIALOG:
			return new TimePickerDialog(this, endTimeListener, endHour,
					endMinute, false);
		case END_DATE_DIALOG:
			return new DatePickerDialog(this, endDateListener, endYear,
					endMonth, endDay);
		}
		return null;
	}

	/**
	 * Managed dialogs are reused, so this reloads the current fields each time one is shown.
	 * Without it, a reopened picker would show the values it was created with.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case START_TIME_DIALOG:
			((TimePickerDialog) dialog).updateTime(startHour, startMinute);
			break;
		case START_DATE_DIALOG:
			((DatePickerDialog) dialog).updateDate(startYear, startMonth,
					startDay);
			break;
		case END_TIME_DIALOG:
			((TimePickerDialog) dialog).updateTime(endHour, endMinute);
			break;
		case END_DATE_DIALOG:
			((DatePickerDialog) dialog).updateDate(endYear, endMonth, endDay);
			break;
		}
	}

	/**
	 * The UiHelper start and end calls are paired with onStart and onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		UiHelper.startFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UiHelper.endFlurry(this);
	}
}
