/*
 * Callback given the widget, a day and its new selection state.
 */
package com.sybedex.vbuspro.util.widgets.calendar;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
