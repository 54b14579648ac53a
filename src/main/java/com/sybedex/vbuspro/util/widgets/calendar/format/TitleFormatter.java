package com.sybedex.vbuspro.util.widgets.calendar.format;

import com.sybedex.vbuspro.util.widgets.calendar.CalendarDay;

/**
 * Formatter that produces titles for a calendar
 */
public interface TitleFormatter {
    /**
     * Produce a title for a given month represent by a day in that month
     * @param day a day in the month that will be displayed
     * @return the title of the month
     */
    CharSequence format(CalendarDay day);
}
