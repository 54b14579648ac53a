/*
 * Callback given the widget and the list of days in a range.
 */
package com.sybedex.vbuspro.util.widgets.calendar;

import java.util.List;

public interface OnRangeSelectedListener {
    void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates);
}
