/*
 * Turns a Calendar week-day number, 1 (SUNDAY) to 7 (SATURDAY), into its short name by moving the
 * given calendar to that day and asking it for the display name.
 */
package com.sybedex.vbuspro.util.widgets.calendar.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * Short week-day names of the default locale, e.g. "Mon".
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {

	private final Calendar calendar;

	public CalendarWeekDayFormatter(Calendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public CharSequence format(int dayOfWeek) {
		// Moves the calendar instance passed in, so whoever shares it sees its week day change.
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
	}
}
