package com.sybedex.vbuspro.util.widgets.calendar.format;

import com.sybedex.vbuspro.util.widgets.calendar.CalendarDay;

/**
 * Convert a single day to a string representation
 */
public interface DayFormatter {

    /**
     * The default formatter
     */
    DayFormatter DEFAULT = new DateFormatDayFormatter();

    /**
     * Convert a specific day to a string
     *
     * @param day the day to format
     * @return string representation of day
     */
    String format(CalendarDay day);
}
