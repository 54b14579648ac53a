/*
 * Supplies the Calendar set to midnight today, in the default time zone and locale, that the
 * calendar classes start from.
 */
package com.sybedex.vbuspro.util.widgets.calendar;

import java.util.Calendar;

public class CalendarUtils {

	/** A calendar of today, with the time of day cleared. */
	public static Calendar getInstance() {
		Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY rather than HOUR, so the 24-hour field is zeroed even in the afternoon.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
