package tw.com.telvitro.result;

/**
 * Parses an event given as a VEVENT block of a VCALENDAR (RFC2445).
 */
public final class EventParser extends ParserBase
{	
	/**
	 * Returns null unless the text starts with "BEGIN:VEVENT" and ends with "END:VEVENT" exactly;
	 * a trailing newline fails.
	 */
	protected static final CalendarResult parse(String rawText)
	{				
		CalendarResult calendarResult = null;
		// Fields missing from the event stay null.
		String subject = null;
		String end = null;
		String start = null;
		String body = null;			
		String location = null;			
						
		// Support only for the most important informations in the vcal 
		
		boolean matchesTemplate = rawText.startsWith("BEGIN:VEVENT") && rawText.endsWith("END:VEVENT");
		
		if (rawText != null && matchesTemplate)
		{			
			// Lines are split at LF only, so values from CRLF text keep a trailing CR.
			String[] fields = splitBy(rawText, "\n");
			for (int i = 0 ; i < fields.length ; i++) {
				// A field name anywhere in the line matches, in any case, checked in this order.
				// The value is the text after the first colon.
				if (fields[i].toUpperCase().contains("SUMMARY"))
					subject = (fields[i].split(":", 2))[1];
				else if (fields[i].toUpperCase().contains("DTSTART"))
					start = (fields[i].split(":", 2))[1];
				else if (fields[i].toUpperCase().contains("DTEND"))
					end = (fields[i].split(":", 2))[1];
				else if (fields[i].toUpperCase().contains("DESCRIPTION"))
					body = (fields[i].split(":", 2))[1];
				else if (fields[i].toUpperCase().contains("LOCATION"))
					location = (fields[i].split(":", 2))[1];
			}
			// Returns a new calendar result.
			calendarResult = new CalendarResult(subject, start, end, location, body);			
		}
		return calendarResult;
	}
}
