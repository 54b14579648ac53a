/*
 * Decorators test each day, then alter its view through a facade.
 */
package com.sybedex.vbuspro.util.widgets.calendar;

public interface DayViewDecorator {

    void decorate(DayViewFacade view);

    boolean shouldDecorate(CalendarDay day);
}
