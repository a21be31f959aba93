/*
 * Turns the "Points" array of a history reply into CalendarValue entries. Each entry pairs a value
 * with a Calendar truncated to the period's precision: a year, a month or a day. The number of
 * dash-separated parts in "Period" chooses both the parse pattern and how many calendar fields are
 * kept.
 */
package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.device.CalendarValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HistoryParser extends ResponseParser implements Parseable {
	
	public HistoryParser (String rawResponse) {
		super(rawResponse);
	}
	
	@Override
	public final Object parse () throws ResponseException {
		return parseHistory ();
	}
	
	public final ArrayList parseHistory () throws ResponseException {
		ArrayList history = new ArrayList();
		try {
			JSONObject historyStatus = new JSONObject (json);
			response = parseResponse (historyStatus);
			// A null or missing "Points" gives an empty list, not an error.
			if (historyStatus.isNull("Points"))
				return history;
			JSONArray points = historyStatus.getJSONArray ("Points");
			for (int i=0 ; i<points.length(); i++) {
				JSONObject p = (JSONObject)points.get(i);
				int value = p.getInt ("Value");
				String date = p.getString ("Period");
				String[] dateElements = date.split("-");
				int configField = Calendar.YEAR;
				String pattern="dd-MM-yyyy";
				// With more than three parts, the default day pattern is used but only the year is
				// kept, since configField stays YEAR.
				switch (dateElements.length) {
				case 1:
					configField = Calendar.YEAR;
					pattern = "yyyy"; break;
				case 2:
					configField = Calendar.MONTH;
					pattern = "MM-yyyy"; break;
				case 3:
					configField = Calendar.DAY_OF_MONTH;
					pattern = "dd-MM-yyyy"; break;
				}
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
				Date d;
				try {
					d = format.parse(date);
				}
				catch (ParseException ex) {
					// A period that does not match its pattern fails the whole parse, carrying the
					// format parser's message and the response code.
					throw new ResponseException (ex.getLocalizedMessage(), response);
				}
				Calendar parsedCalendar = Calendar.getInstance();
				parsedCalendar.setTime(d);
				Calendar calendar = Calendar.getInstance();
				// Clearing first leaves the unset fields at their defaults, so a month period
				// lands on day 1 at midnight. The cases below fall through: a day period sets
				// date, month and year, while a month period sets month and year.
				calendar.clear();
				switch (configField) {
				case Calendar.DAY_OF_MONTH:
					calendar.set (Calendar.DATE, parsedCalendar.get(Calendar.DATE));
				case Calendar.MONTH:
					calendar.set (Calendar.MONTH, parsedCalendar.get(Calendar.MONTH));
				case Calendar.YEAR:
					calendar.set(Calendar.YEAR, parsedCalendar.get(Calendar.YEAR));
				}
				history.add (new CalendarValue (calendar, value));
			}
		} catch (JSONException e) {
			throw new ResponseException (getClass().toString(), response);
		}
		return history;
	}

}
