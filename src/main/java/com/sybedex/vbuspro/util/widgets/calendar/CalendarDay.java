/*
 * A value for one date without a time. from() reads the three fields out of a Date, and getDate
 * rebuilds a Date from them. equals and hashCode compare only those fields, so a day built from a
 * Date matches one built from numbers, as the calendar grid does when it checks today and the
 * selection.
 */
package com.sybedex.vbuspro.util.widgets.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * A day of the calendar: year, month (0-based, as in Calendar) and day of month.
 */
public final class CalendarDay {

	private final int year, month, day;

	public CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** The day that holds the given date, in the default time zone. */
	public static CalendarDay from(Date date) {
		Calendar c = CalendarUtils.getInstance();
		// setTime replaces the whole instant, so only the date fields read below matter here.
		c.setTime(date);
		return new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/** Midnight at the start of this day. */
	public Date getDate() {
		Calendar c = CalendarUtils.getInstance();
		// The time fields stay as getInstance cleared them. A lenient Calendar rolls over values
		// out of range, so month 0, day 32 gives 1 February.
		c.set(year, month, day);
		return c.getTime();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month
				&& ((CalendarDay) o).day == day;
	}

	@Override
	public int hashCode() {
		// Distinct for months 0 to 11 and days 1 to 31. For example, 2024, month 2, day 7 gives
		// (24288 + 2) * 32 + 7 = 777287.
		return (year * 12 + month) * 32 + day;
	}
}
