/*
 * The pattern "d" gives the day of the month without a leading zero, taken from the day's midnight
 * Date in the default locale.
 */
package com.sybedex.vbuspro.util.widgets.calendar.format;

import com.sybedex.vbuspro.util.widgets.calendar.CalendarDay;

import java.text.SimpleDateFormat;

/**
 * The day of the month, e.g. "7".
 */
public class DateFormatDayFormatter implements DayFormatter {

	@Override
	public String format(CalendarDay day) {
		return new SimpleDateFormat("d").format(day.getDate());
	}
}
