/*
 * Holds a calendar event's summary, start, end, location and description and renders them as
 * labelled lines, each ending in "##########". Start and end are turned from compact timestamps
 * into readable form. Values of fifteen or more characters go through formatDate, eight-character
 * values get dashes inserted, and any other length leaves an empty date after the label.
 */
package tw.com.telvitro.result;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import tw.com.quickmarklite.R;

public final class CalendarResult extends ParsedResult {

	private String summary;
	private String start;
	private String end;
	private String location;
	private String description;

	protected CalendarResult(String summary, String start, String end,
			String location, String description) {
		super(ResultType.CALENDAR);
		this.summary = summary;
		this.start = start;
		this.end = end;
		this.location = location;
		this.description = description;
	}

	/**
	 * Parses yyyyMMdd'T'HHmmss text and rewrites it as yyyy-MM-dd HH:mm:ss. If parsing fails, the
	 * failure is logged and "" is returned.
	 */
	private static String formatDate(String dateText) {
		String result = "";
		// A "Z" after the first character marks UTC. The text is parsed in UTC but printed by a
		// formatter in the device's default zone, so the hour shifts by that zone's offset.
		// Without "Z", both steps use the default zone and the clock time is kept.
		if (dateText.indexOf("Z") > 0) {

			dateText = dateText.replace("T", " ");
			dateText = dateText.replace("Z", "");

			SimpleDateFormat sfmt1 = new SimpleDateFormat("yyyyMMdd HHmmss");
			sfmt1.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				Date d = sfmt1.parse(dateText);
				SimpleDateFormat sfmt2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				result = sfmt2.format(d);
			} catch (Exception e) {
				Log.d("convertFail", e.getMessage());
			}
		} else {
			dateText = dateText.replace("T", " ");
			SimpleDateFormat sfmt1 = new SimpleDateFormat("yyyyMMdd HHmmss");
			try {
				Date d = sfmt1.parse(dateText);
				SimpleDateFormat sfmt2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				result = sfmt2.format(d);
			} catch (Exception e) {
				Log.d("convertFail", e.getMessage());
			}
		}
		return result;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getStart() {
		return start;
	}

	public final String getEnd() {
		return end;
	}

	public final String getLocation() {
		return location;
	}

	public final String getDescription() {
		return description;
	}

	@Override
	public final String formatText() {
		String result = "";

		if (summary == null || summary.trim().equals("")) {
		} else {
			result = R.string.msg_CalendarText + "; " + summary.trim()
					+ "##########";
		}
		if (start == null || start.trim().equals("")) {
		} else {
			String dateFormat = "";
			if (start.length() >= 15)
				dateFormat = formatDate(start);
			else if (start.length() == 8) {

				// Dashes go after indexes 3 and 5, so an eight-digit yyyyMMdd becomes yyyy-MM-dd.
				for (int i = 0; i < start.length(); i++) {
					dateFormat += String.valueOf(start.charAt(i));

					if (i == 3 || i == 5) {
						dateFormat += "-";
					}
				}
			}

			result += R.string.msg_StartTime + "; " + dateFormat + "##########";
		}

		if (end == null || end.trim().equals("")) {
		} else {
			String dateFormat = "";
			if (end.length() >= 15) // yyyyMMdd'T'HHmmss, optionally ending in Z
				dateFormat = formatDate(end);
			else if (end.length() == 8) // yyyyMMdd
			{
				for (int i = 0; i < end.length(); i++) {
					dateFormat += String.valueOf(end.charAt(i));

					if (i == 3 || i == 5) {
						dateFormat += "-";
					}
				}
			}
			result += R.string.msg_EndTime + "; " + dateFormat + "##########";
		}

		if (location == null || location.trim().equals("")) {
		} else {
			result += R.string.msg_Location + "; " + location.trim() + "##########";
		}

		if (description == null || description.trim().equals("")) {
		} else {
			result += R.string.msg_Memo + "; " + description.trim() + "##########";
		}

		return result;
	}

	@Override
	public final int getTitleResId() {
		return R.string.msg_Title_Calendar;
	}
}
