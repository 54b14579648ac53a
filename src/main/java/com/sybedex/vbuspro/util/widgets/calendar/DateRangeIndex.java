/*
 * Lookup between list positions and calendar days, both ways.
 */
package com.sybedex.vbuspro.util.widgets.calendar;

interface DateRangeIndex {

    int getCount();

    CalendarDay getItem(int position);

    int indexOf(CalendarDay day);
}
