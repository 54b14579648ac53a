/*
 * "MMMM" gives the full month name in the default locale, from the day's midnight Date. A new
 * formatter is made on each call.
 */
package com.sybedex.vbuspro.util.widgets.calendar.format;

import com.sybedex.vbuspro.util.widgets.calendar.CalendarDay;

import java.text.SimpleDateFormat;

/**
 * The month's name, e.g. "March".
 */
public class DateFormatMonthFormatter implements MonthFormatter {

	@Override
	public String format(CalendarDay day) {
		return new SimpleDateFormat("MMMM").format(day.getDate());
	}
}
