/*
 * "yyyy" gives the four-digit year of the day's midnight Date. A new formatter is made on each
 * call, so no formatter state is shared.
 */
package com.sybedex.vbuspro.util.widgets.calendar.format;

import com.sybedex.vbuspro.util.widgets.calendar.CalendarDay;

import java.text.SimpleDateFormat;

/**
 * The year, e.g. "2024".
 */
public class DateFormatYearFormatter implements YearFormatter {

	@Override
	public String format(CalendarDay day) {
		return new SimpleDateFormat("yyyy").format(day.getDate());
	}
}
