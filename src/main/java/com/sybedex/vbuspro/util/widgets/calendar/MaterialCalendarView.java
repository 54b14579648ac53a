/*
 * Builds all its views in code: a top bar with arrow cells around the title, a row of week-day
 * names starting at the locale's first day, and a pager of six rows of seven cells. The shown
 * month is a single int, year * 12 + month, so the arrows simply add or subtract 1. Every change
 * refills all 42 cells and the title through fill(). selected is shared by this view and the
 * pager; a tap sets it, refills the grid, then calls the listener.
 */
package com.sybedex.vbuspro.util.widgets.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.util.widgets.calendar.format.DayFormatter;
import com.sybedex.vbuspro.util.widgets.calendar.format.MonthFormatter;
import com.sybedex.vbuspro.util.widgets.calendar.format.WeekDayFormatter;
import com.sybedex.vbuspro.util.widgets.calendar.format.YearFormatter;

import java.util.Calendar;
import java.util.Date;

/**
 * A month grid: a top bar with the month's title and arrows, the week-day names, and six weeks of
 * days. The selected day is highlighted and today is bold; tapping a day selects it and tells the
 * listener.
 */
public class MaterialCalendarView extends LinearLayout {

	private LinearLayout topbar;
	private TextView title;
	/**
	 * Package-visible. The arrow listeners reach it only after the constructor has set it.
	 */
	MonthPager pager;
	private CalendarDay selected;
	private OnDateSelectedListener listener;

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		topbar = new LinearLayout(context);
		topbar.addView(cell("<", new OnClickListener() {
			public void onClick(View v) {
				// Item 24288 (January 2024) minus 1 is 24287, which is December 2023. smoothScroll
				// is ignored by MonthPager.
				pager.setCurrentItem(pager.getCurrentItem() - 1, true);
			}
		}));
		title = cell("", null);
		// Weight 5 against 1 for each arrow gives the title five sevenths of the bar.
		topbar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
		topbar.addView(cell(">", new OnClickListener() {
			public void onClick(View v) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			}
		}));
		addView(topbar);
		LinearLayout week = new LinearLayout(context);
		int first = CalendarUtils.getInstance().getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
			week.addView(cell(WeekDayFormatter.DEFAULT.format((first + i - 1) % 7 + 1), null));
		addView(week);
		pager = new MonthPager(context);
		addView(pager);
		// Needs the pager, so it comes last. It also fills the grid for the first time.
		setCurrentDate(null);
	}

	private TextView cell(CharSequence text, OnClickListener click) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// Padding is in pixels, not dp.
		tv.setPadding(0, 12, 0, 12);
		// Width 0 with weight 1 shares each row equally among its cells.
		tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// A null listener leaves the cell without an action.
		tv.setOnClickListener(click);
		return tv;
	}

	public void setTopbarVisible(boolean visible) {
		topbar.setVisibility(visible ? VISIBLE : GONE);
	}

	/** Shows the month of the date, or of today when it is null. */
	public void setCurrentDate(Date date) {
		CalendarDay day = CalendarDay.from(date == null ? new Date() : date);
		// For example, 7 March 2024 gives 2024 * 12 + 2 = 24290.
		pager.setCurrentItem(day.getYear() * 12 + day.getMonth(), false);
	}

	/** Highlights the day of the date; null clears the selection. */
	public void setSelectedDate(Date date) {
		selected = date == null ? null : CalendarDay.from(date);
		// Refills only the shown month. A selection in another month appears when that month is
		// shown.
		pager.fill();
	}

	public void setOnDateChangedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * The grid of one month; item n is month n % 12 of year n / 12.
	 */
	public class MonthPager extends LinearLayout {

		/**
		 * Year * 12 + month. It is 0 until setCurrentDate runs in the outer constructor.
		 */
		private int current;

		MonthPager(Context context) {
			super(context);
			setOrientation(VERTICAL);
			// Six weeks always cover a month: at most 6 leading blanks plus 31 days is 37, fewer
			// than 42.
			for (int w = 0; w < 6; w++) {
				LinearLayout row = new LinearLayout(context);
				for (int d = 0; d < 7; d++)
					row.addView(cell("", null));
				addView(row);
			}
		}

		public int getCurrentItem() {
			return current;
		}

		public void setCurrentItem(int item, boolean smoothScroll) {
			current = item;
			fill();
		}

		void fill() {
			Calendar c = CalendarUtils.getInstance();
			// Day 1 of the shown month, used to find its week day and its length.
			c.set(current / 12, current % 12, 1);
			CalendarDay month = new CalendarDay(current / 12, current % 12, 1);
			title.setText(MonthFormatter.DEFAULT.format(month) + " " + YearFormatter.DEFAULT.format(month));
			// Blank cells before day 1. With Monday first (2) and day 1 on a Sunday (1), (1 - 2 +
			// 7) % 7 = 6.
			int offset = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
			int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			CalendarDay today = CalendarDay.from(new Date());
			for (int i = 0; i < 42; i++) {
				// Cell i sits in row i / 7, column i % 7.
				TextView tv = (TextView) ((LinearLayout) getChildAt(i / 7)).getChildAt(i % 7);
				int d = i - offset + 1;
				// Cells outside the month are cleared fully, because the same cells held the
				// previous month.
				if (d < 1 || d > days) {
					tv.setText("");
					tv.setOnClickListener(null);
					tv.setBackgroundColor(Color.TRANSPARENT);
					continue;
				}
				final CalendarDay day = new CalendarDay(current / 12, current % 12, d);
				tv.setText(DayFormatter.DEFAULT.format(day));
				// today is worked out afresh on each fill, so the bold day moves on after midnight
				// only when the grid is refilled.
				tv.setTypeface(null, day.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
				// Colours are set on every day cell, so an old highlight never lingers.
				tv.setBackgroundColor(day.equals(selected) ? Color.rgb(63, 81, 181) : Color.TRANSPARENT);
				tv.setTextColor(day.equals(selected) ? Color.WHITE : Color.BLACK);
				tv.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// setSelectedDate refills the grid before the listener is called.
						setSelectedDate(day.getDate());
						if (listener != null)
							listener.onDateSelected(MaterialCalendarView.this, day, true);
					}
				});
			}
		}
	}
}
