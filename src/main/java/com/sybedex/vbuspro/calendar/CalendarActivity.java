/*
 * Shows a month grid of day cells with arrows to step between months, and below it a list of Event
 * tasks for a chosen date read through TasksDataSource. onCreate opens the data source, builds a
 * GridCellAdapterMonth for the current month and loads today's tasks. Each arrow click rebuilds
 * the month adapter, and each click on a day cell reloads the task list for that cell's date. The
 * inner adapters use the activity's _calendar, datasource and formatters, so the data source must
 * be open before any cell is drawn.
 */
package com.sybedex.vbuspro.calendar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.organiser.TaskAdapter;
import com.sybedex.vbuspro.view.organiser.TaskDetails;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarActivity extends Activity implements View.OnClickListener
{
	static int calStatus = 12;
	private static final String  dateTemplate = "MMMM yyyy";
	private static final String tag = "SS";
	private Button currentMonth;
	private ImageView calendarToJournalButton, prevMonth, nextMonth;
	private GridView calendarView;
	GridView calTable;
	LinearLayout monthCal;
	private GridCellAdapterYear adapterYear;
	private GridCellAdapterMonth adapter;
	private Calendar _calendar;
	/**
	 * month runs from 1 to 12, unlike Calendar.MONTH; onClick wraps it and
	 * setGridCellAdapterMonthToDate converts it back.
	 */
	private int month, year;

	private final DateFormat dateFormatter = new DateFormat();
	public CalendarActivity()
	{
		super();
	}

    TasksDataSource datasource ;
	/**
	 * df builds the DATE_ prefix for Event queries and df1 formats today's date for comparison
	 * with each cell; both hold the same Utils.simpleDateFormat object.
	 */
	SimpleDateFormat df = Utils.simpleDateFormat;
	SimpleDateFormat df1 = Utils.simpleDateFormat;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calendar_view);

        // The data source must be open before the grid draws, because getView queries it for every
        // day cell.
        datasource = new TasksDataSource(this);
        datasource.open();

 		_calendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH is 0-based, so one is added: March reads as 2 and is stored as 3.
		month = _calendar.get(Calendar.MONTH) + 1;
		year = _calendar.get(Calendar.YEAR);
 
		prevMonth = (ImageView) this.findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);

		currentMonth = (Button) this.findViewById(R.id.currentMonth);
		currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));

		currentMonth.setBackgroundColor(Color.parseColor("#555555"));
		nextMonth = (ImageView) this.findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);

		calendarView = (GridView) this.findViewById(R.id.calendar);

		// Initialised
		adapter = new GridCellAdapterMonth(getApplicationContext(), R.id.calendar_day_gridcell, month, year);
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
		
		// setDates fills the seven header TextViews and so needs the content view set first;
		// showTasks then loads today's Event list.
		setCalendar();
		setDates();
		showTasks(new Date());
	}
	
	protected void setCalendar(){
		calTable = (GridView)findViewById(R.id.simpleCalendarView);
		monthCal = (LinearLayout) findViewById(R.id.monthCal);
		// A layout without the year grid skips this step. When the grid is present it is built but
		// hidden.
		if(calTable == null)
			return;

		adapterYear = new GridCellAdapterYear(getApplicationContext(), month, year);
		calTable.setAdapter(adapterYear);
		calTable.setVisibility(View.GONE);

	}
	
	protected void setDates(){
		Locale aLoc = Locale.getDefault();
		DateFormatSymbols dfs = new DateFormatSymbols(aLoc);
		String strArray[];
		strArray = dfs.getShortWeekdays();
		String sun, mon, tues, wed, thurs, fri, sat;
		sun = strArray[0];
		mon = strArray[1];
		tues = strArray[2];
		wed = strArray[3];
		thurs = strArray[4];
		fri = strArray[5];
		sat = strArray[6];
		// str takes the eighth entry, Saturday in the usual eight-entry array, and stays empty for
		// a seven-entry array, which turns the shift off.
		String str = "";
		if(strArray.length == 8)
			str = strArray[7];
		// Names start at index 1 when index 0 is empty
		if (sun.length() == 0 && str.length() > 0){
			sun = mon;
			mon = tues;
			tues = wed;
			wed = thurs;
			thurs = fri;
			fri = sat;
			sat = str;
		}
		TextView dateHead1 = (TextView) findViewById(R.id.date1);
		dateHead1.setText(" " + sun.toUpperCase());

		TextView dateHead2 = (TextView) findViewById(R.id.date2);
		dateHead2.setText(" " + mon.toUpperCase());

		TextView dateHead3 = (TextView) findViewById(R.id.date3);
		dateHead3.setText(" " + tues.toUpperCase());

		TextView dateHead4 = (TextView) findViewById(R.id.date4);
		dateHead4.setText(" " + wed.toUpperCase());

		TextView dateHead5 = (TextView) findViewById(R.id.date5);
		dateHead5.setText(" " + thurs.toUpperCase() + " ");

		TextView dateHead6 = (TextView) findViewById(R.id.date6);
		dateHead6.setText(" " + fri.toUpperCase());

		TextView dateHead7 = (TextView) findViewById(R.id.date7);
		dateHead7.setText(" " + sat.toUpperCase());
		
	}

	/**
	 * A fresh adapter is built for each month because GridCellAdapterMonth fills its cell list
	 * only once, in its constructor.
	 */
	private void setGridCellAdapterMonthToDate(int month, int year)
	{
		adapter = new GridCellAdapterMonth(getApplicationContext(), R.id.calendar_day_gridcell, month, year);
		// Converts back to a 0-based month for Calendar and uses the first day of that month.
		_calendar.set(year, month - 1, 1);
		currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		// Stepping back from January wraps to December of the year before: month 1 of year Y
		// becomes month 12 of year Y-1.
		if (v == prevMonth)
		{
			if (month <= 1)
			{
				month = 12;
				year--;
			}
			else
			{
				month--;
			}
			
			Log.d(tag, "Setting Prev Month in GridCellAdapterMonth: " + "Month: " + month + " Year: " + year);
			setGridCellAdapterMonthToDate(month, year);
		}
		if (v == nextMonth)
		{
			if (month > 11)
			{
				month = 1;
				year++;
			}
			else
			{
				month++;
			}
			
			Log.d(tag, "Setting Next Month in GridCellAdapterMonth: " + "Month: " + getMonthAsNumberString(month) + " Year: " + year);
			setGridCellAdapterMonthToDate(month, year);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private String getMonthAsNumberString(int month) {
		String s = Integer.toString(month + 1);
		s = NumberUtils.paddedLString(s, 2, "0");
		return s;
	}

	/**
	 * Holds one string per grid cell in the form day-COLOUR-month-year, built by printMonth.
	 * getView parses each string back into a date to colour the cell and to tag it for clicks.
	 */
	public class GridCellAdapterMonth extends BaseAdapter implements View.OnClickListener
	{
		private static final String tag  = "SEND";

		private final Context _context;

		private final List<String> list;

		/**
		 * February is stored as 28; getNumberOfDaysOfMonth and printMonth raise it to 29 in leap
		 * years.
		 */
		private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

		private final int month, year;

		private final String[] weekdays =
		{ "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

		private final String[] months =
		{ "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

		private int daysInMonth, currentDayOfMonth, currentWeekDay, prevMonthDays;

		private TextView num_events_per_day;

		private final HashMap eventsPerMonthMap;
		private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

		private static final int DAY_OFFSET = 1;	
		
		public GridCellAdapterMonth(Context context, int textViewResourceId, int month, int year)
		{
			super();
			this._context = context;
			this.list = new ArrayList<String>();
			this.month = month;
			this.year = year;
			// Only today's day of month and weekday are read from this calendar; the month shown
			// comes from the arguments.
			Calendar calendar = Calendar.getInstance(Locale.US);

			// This must be set before printMonth runs, because printMonth tags the cell with this
			// day number as BLUE in whichever month is shown.
			setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
			setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

			// Print Month
			printMonth(month, year);

			// Find Number of Events
			eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
		}

		private String getMonthAsString(int i)
		{
			return months[i];
		}

		private String getWeekDayAsString(int i)
		{
			return weekdays[i];
		}

		/**
		 * i is a 0-based month index compared with Calendar.FEBRUARY; the leap test uses this
		 * adapter's year.
		 */
		private int getNumberOfDaysOfMonth(int i)
		{
			boolean leap = isLeapYear();
			if(i == Calendar.FEBRUARY && leap) {
				return 29;
			}
			return daysOfMonth[i];
		}

		public String getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		/**
		 * Prints Month
		 */
		private void printMonth(int mm, int yy)
		{
			int trailingSpaces = 0;
			int daysInPrevMonth = 0;
			int prevMonth = 0;
			int prevYear = 0;
			int nextYear = 0;

			// mm is 1-based; currentMonth is its 0-based form, used to index the name and
			// day-count tables.
			int currentMonth = mm - 1;
			String currentMonthName = getMonthAsString(currentMonth);
			daysInMonth = getNumberOfDaysOfMonth(currentMonth);

			// The branches choose the previous month and the years for the grey cells. Only
			// January takes its previous month from the year before, and only December moves its
			// trailing cells into the next year.
			if(currentMonth == Calendar.DECEMBER){
				
				prevMonth = currentMonth - 1;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);				
				prevYear = yy;
				nextYear = yy + 1;
			} else
			if(currentMonth == Calendar.JANUARY){
				
				prevMonth = Calendar.DECEMBER;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);				
				prevYear = yy - 1;
				nextYear = yy;
			} else {
				prevMonth = currentMonth - 1;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);				
				nextYear = yy;
				prevYear = yy;
			}
			// Print Month
			// Compute how much to leave before the first day of the month.
			// DAY_OF_WEEK is 1 for Sunday.
			GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
			int diff = cal.get(Calendar.DAY_OF_WEEK);
			// The grid starts on Sunday: a month starting on a Wednesday has DAY_OF_WEEK 4 and so
			// gets 3 leading cells.
			trailingSpaces = diff - DAY_OFFSET;
			
			
			// For calculating leap year.
			boolean leap = cal.isLeapYear(cal.get(Calendar.YEAR));
			// For February, GregorianCalendar's own leap rule overrides the count found above.
			if(leap && mm == 2)
				daysInMonth = 29;

			// Calculating # days needed for the previous month
			prevMonthDays = daysInPrevMonth - trailingSpaces + DAY_OFFSET;
			// Every cell carries its own month's number less one; getView adds one to it
			for (int i = 0; i < trailingSpaces; i++)
			{
				// The leading cells count up from prevMonthDays. With 3 leading cells after a
				// 28-day February, prevMonthDays is 28 - 3 + 1 = 26, giving 26, 27 and 28.
				list.add(String.valueOf(prevMonthDays + i) + "-GREY-" + getMonthAsNumberString(prevMonth - 1) + "-" + prevYear);
			}

			// Current Month Days
			for (int i = 1; i <= daysInMonth; i++)
			{
				if (i == getCurrentDayOfMonth())
				{
					// The month written here is prevMonth. For March, prevMonth 1 is stored as 02,
					// and getView turns it into 03.
					list.add(String.valueOf(i) + "-BLUE-" + getMonthAsNumberString(prevMonth) + "-" + yy);
				}
				else
				{
					list.add(String.valueOf(i) + "-WHITE-" + getMonthAsNumberString(prevMonth) + "-" + yy);
				}
			}

			// Next month days
			for (int i = 0; i < list.size() % 7; i++)
			{
				// For December, the trailing cells store 12, which getView raises to 13 and then
				// wraps to 01 of nextYear.
				list.add(String.valueOf(i + 1) + "-GREY-" + getMonthAsNumberString(currentMonth) + "-" + nextYear);
			}
		}
		
		private String getMonthAsNumberString(int month) {
			String s = Integer.toString(month + 1);
			s = NumberUtils.paddedLString(s, 2, "0");
			return s;
		}

		private HashMap findNumberOfEventsPerMonth(int year, int month)
		{
			return new HashMap();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			if (row == null)
			{
				LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.calendar_day_gridcell, parent, false);
			}

			// Get a reference to the Day gridcell
			gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);
			// The adapter is its own click listener. It assigns the gridcell field that
			// animation() reads, so animation must run only after this assignment.
			gridcell.setOnClickListener(this);

			// A cell string splits into four parts: day, colour tag, stored month and year.
			String[] gridcellText = list.get(position).split("-");
			String theDay = gridcellText[0];
			
			theDay = NumberUtils.paddedLString(theDay, 2, "0");
			String theMonth = gridcellText[2];
			theMonth = NumberUtils.addInt(theMonth, "1");
			theMonth = NumberUtils.paddedLString(theMonth, 2, "0");
			
			// Only January's own cells and December's trailing cells reach 13, because their
			// stored month is 12.
			if(theMonth.equals("13")){
				theMonth = "01";
			}
			
			String theYear = gridcellText[3];
			String theDateString  = "";
			theDateString  = theDay +"-" + theMonth + "-" + theYear;
			
			// theDateReverse is in year-month-day order for the comparison with today below.
			// theDateString is in day-month-year order: dateFormatter parses it, and onClick reads
			// it back from the tag.
			String theDateReverse  = theYear +"-" + theMonth + "-" + theDay;

			// A cell whose date cannot be read keeps its current background
			try {
				Date dt = dateFormatter.parse(theDateString);
				int mon1 = dt.getMonth();
				Date current = _calendar.getTime();
				int mon2 = current.getMonth();
				
				Date actualToday = new Date();
				String strActualToday = df1.format(actualToday);

				// Colours are applied in order and the last one wins. A non-grey cell matching
				// today is darkened and animated, and any other cell gets the default shade. A
				// date with Event rows is then recoloured, and grey cells or "32" cells finally
				// turn light gray.
				if (!"GREY".equals(gridcellText[1]) && strActualToday.equals(theDateReverse)) {
					gridcell.setBackgroundColor(Color.parseColor("#4C4444"));
					animation();
				} 
				else{
					gridcell.setBackgroundColor(Color.parseColor("#777777"));
				}
			
				// This runs one query per drawn cell, for the Event rows whose DATE_ starts with
				// this date as formatted by df.
				String sql = getSql(dt);
				
				ArrayList list = datasource.getRecordListSQL(sql, "DATE_");
				int size = list.size();
				
				if (size > 0) {
					gridcell.setBackgroundColor(Color.parseColor("#303050"));
				}
			} catch (Exception e1) {
			}

			if (!eventsPerMonthMap.isEmpty() && eventsPerMonthMap != null && eventsPerMonthMap.containsKey(theDay))
			{
				num_events_per_day = (TextView) row.findViewById(R.id.num_events_per_day);
				Integer numEvents = (Integer) eventsPerMonthMap.get(theDay);
				num_events_per_day.setText(numEvents.toString());
			}

			// Set the Day GridCell
			gridcell.setText(theDay);
			gridcell.setTag(theDateString);

			if (gridcellText[1].equals("GREY") || gridcellText[0].equals("32"))
			{
				gridcell.setBackgroundColor(Color.LTGRAY);
			}
		
			return row;
		}
		protected void animation() {
			boolean animate = CompanySettings.getInstance(_context).isAnimated();
			if(!animate)
				return;
			 
			int duration = 800;
			ObjectAnimator oa1 = ObjectAnimator.ofFloat(gridcell, "scaleX", 0f, 1f);
			ObjectAnimator oa2 = ObjectAnimator.ofFloat(gridcell, "scaleY", 0f, 1f);
	        oa1.setDuration(duration);
	        oa2.setDuration(duration);
	        oa1.start();
	        oa2.start();
			}

		@Override
		public void onClick(View view)
		{
			// The tag holds the day-month-year string set in getView; a parse failure is only
			// logged.
			String date_month_year = (String) view.getTag();
			try {
				Date date = dateFormatter.parse(date_month_year);
				showTasks(date);
			} catch (Exception e) {
				Log.e("SEND",e.toString());
			}
		}
		private Button gridcell;
		public int getCurrentDayOfMonth()
		{
			return currentDayOfMonth;
		}

		private void setCurrentDayOfMonth(int currentDayOfMonth)
		{
			this.currentDayOfMonth = currentDayOfMonth;
		}
		
		public void setCurrentWeekDay(int currentWeekDay)
		{
			this.currentWeekDay = currentWeekDay;
		}
		
		public int getCurrentWeekDay()
		{
			return currentWeekDay;
		}
		/**
		 * Divisibility by 4 alone decides the result here; printMonth applies GregorianCalendar's
		 * rule for February separately.
		 */
		boolean isLeapYear() {
			int y = year;
			return (y % 4 == 0);
		}
	}
	
	ListView lv;
	
	/**
	 * Reloads the list for the given date and attaches a listener that captures that date, so a
	 * click looks up its task with the same query that filled the list.
	 */
	private void showTasks(final Date date) {
		lv = (ListView) findViewById(R.id.label);
		
		resetTheList(date);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(), TaskDetails.class);				
				String sql = getSql(date);
				HashMap<String, String> z = null;
			
				// The task is fetched by list position from a fresh run of the same query, so the
				// list and this lookup must return rows in the same order. A null task ends the
				// click without any message.
				Task task = datasource.getTaskAtTypeSQL(position, sql);
				if(task == null)
					return;
				z = task.toHashMap();
				intent.putExtra("TO_DO", z.get("TO_DO"));
				intent.putExtra("DATE_", z.get("DATE_"));
				intent.putExtra("SCHEDULE_END_DATE", z.get("SCHEDULE_END_DATE"));
				intent.putExtra("COMMENT_", z.get("COMMENT_"));
				intent.putExtra("IMPORTANCE", z.get("IMPORTANCE"));
				intent.putExtra("MEMO", z.get("MEMO"));
				intent.putExtra("ID", z.get("ID"));
				intent.putExtra("ACTION_", z.get("ACTION_"));
				intent.putExtra("REF", z.get("REF"));

				startActivityForResult(intent, ExampleActivity.CALLER_1);
			}	
		});
		
	}
	
	/**
	 * DATE_ is matched by prefix with LIKE, so any stored value that starts with the formatted
	 * date counts, whatever follows it.
	 */
	String getSql(Date date){
		String sql = "ACTION_= 'Event'   AND DATE_ LIKE '" + df
				.format(date) + "%'";
		return sql;
	}
    /**
     * Only builds adapterT; resetTheList then attaches it to lv, which showTasks must have looked
     * up first.
     */
    protected void setAdapter(Date date) {
		String sql = getSql(date);
		ArrayList<HashMap<String, String>> list = datasource.getRecordListSQL(sql, "DATE_");
		adapterT = new TaskAdapter(this, list);
    }
	
	void resetTheList(Date date){
		setAdapter(date);
		lv.setAdapter(adapterT);
		
	}
	
	TaskAdapter adapterT;
	
	/**
	 * Grid of nested month grids, each built with the same month and year given to this adapter.
	 */
	public class GridCellAdapterYear extends BaseAdapter{
		private final Context context;
		private static final String tag = "SEND";
		private final int month, year;
		private GridCellAdapterMonth adapter;
		public GridCellAdapterYear(Context context, int month, int year) {
            super();
            this.context = context;
            this.month = month;
            this.year = year;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View gridView = convertView;

            LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {

                gridView = inflater.inflate(R.layout.calendar_months_column, null);
            }
			
			GridView gridcell = (GridView) gridView.findViewById(R.id.calendarM1);
			// A new month adapter is built on every call, recycled views included. It is kept in a
			// field that the next call overwrites.
			adapter = new GridCellAdapterMonth(context, R.id.calendar_day_gridcell, month, year);
			
			gridcell.setAdapter(adapter);
			return gridView;
 
		}
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public String getItem(int arg0) {
			return "";

		}

		@Override
		public long getItemId(int arg0) {
			return arg0;

		}
		
	}
}
