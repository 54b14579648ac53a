/*
 * Turns the year of a CalendarDay into text; DEFAULT holds a shared DateFormatYearFormatter.
 */
package com.sybedex.vbuspro.util.widgets.calendar.format;

import com.sybedex.vbuspro.util.widgets.calendar.CalendarDay;

public interface YearFormatter {

    /**
     * The default formatter
     */
    YearFormatter DEFAULT = new DateFormatYearFormatter();

    String format(CalendarDay year);
}
