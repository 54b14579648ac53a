package com.sybedex.vbuspro.util.widgets.calendar.format;

import com.sybedex.vbuspro.util.widgets.calendar.CalendarDay;

/**
 * Convert a month to a string representation
 */
public interface MonthFormatter {

    /**
     * The default formatter
     */
    MonthFormatter DEFAULT = new DateFormatMonthFormatter();

    /**
     * Produces the display text for the month that contains the given day.
     */
    String format(CalendarDay month);
}
