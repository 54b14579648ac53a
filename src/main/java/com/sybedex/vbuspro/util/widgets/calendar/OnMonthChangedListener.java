/*
 * Callback given the widget and a date when the month changes.
 */
package com.sybedex.vbuspro.util.widgets.calendar;

public interface OnMonthChangedListener {
	void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
