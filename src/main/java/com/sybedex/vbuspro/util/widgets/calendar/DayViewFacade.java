package com.sybedex.vbuspro.util.widgets.calendar;

/**
 * What a DayViewDecorator is handed to change the look of the days it decorates.
 */
public class DayViewFacade {
}
