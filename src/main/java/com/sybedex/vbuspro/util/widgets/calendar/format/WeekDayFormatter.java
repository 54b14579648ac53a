package com.sybedex.vbuspro.util.widgets.calendar.format;

import com.sybedex.vbuspro.util.widgets.calendar.CalendarUtils;

/**
 * Formatter that produces weekday names
 */
public interface WeekDayFormatter {

    /**
     * The default formatter, built once from CalendarUtils.getInstance() when this interface is
     * initialized.
     */
    WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

    /**
     * Format a week day
     *
     * @param dayOfWeek the day of the week
     * @return the string to display for the day
     */
    CharSequence format(int dayOfWeek);
}
