/*
 * Pairs a Calendar with an int count; the fields are package-private and not final, so code in the
 * same package can change them.
 */
package it.ixdevex.wer.device;

import java.util.Calendar;

public final class CalendarValue {

	public CalendarValue(Calendar date, int value) {
		this.calendar = date;
		this.count = value;
	}

	public final Calendar getCalendar() {
		return calendar;
	}
	public final int getCount() {
		return count;
	}


	Calendar calendar;
	int count;

}
