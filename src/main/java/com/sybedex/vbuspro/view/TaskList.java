/*
 * Shows the tasks or events of one type in a list from TasksDataSource, filtered by a date range
 * and a title search. The type comes from the ACTION_ extra and defaults to "Task". Each filter
 * control (interval labels, arrows, date pickers, search) updates startDate, endDate, interval or
 * sqlWhere and then calls resetTheList, which builds a WHERE clause in getSql and queries a new
 * adapter. An item click runs the same clause again to fetch the tapped task and hands its fields
 * to TaskDetails. The datasource is opened in onCreate and must be open before any list is built.
 */
package com.sybedex.vbuspro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class TaskList extends Activity {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog, one for the start date picker
	 * and one for the end date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;

	protected ListView lv;
	protected TasksDataSource datasource;
	protected TaskAdapter adapter;
	protected Contact contact;
	/**
	 * Picker state, with zero-based months as in Calendar; the constructor values are placeholders
	 * that initDate overwrites in onCreate, before any dialog can open.
	 */
	protected int year, month, day;
	protected int yearEnd, monthEnd, dayEnd;
	/**
	 * Range code: 6 is one day, 3 one week, 2 one month and 1 no range. It picks the step in
	 * addMonth and the label that setCal highlights.
	 */
	protected int interval;
	/**
	 * Range bounds as text in the Utils.simpleDateFormat format; if either is empty, getSql drops
	 * the date filter.
	 */
	protected String startDate;
	protected String endDate;
	protected String taskType;
	/**
	 * Extra condition built from the search box, or empty for none.
	 */
	String sqlWhere;
	EditText searchET;

	/**
	 * Defaults are the month interval (2) and the "Task" type; onCreate replaces the date values.
	 */
	public TaskList() {
		year = 1900;
		month = 1;
		day = 0;
		yearEnd = 1900;
		monthEnd = 1;
		dayEnd = 0;
		interval = 2;
		startDate = "";
		endDate = "";
		taskType = "Task";
		sqlWhere = "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.home:
			// Finishing here keeps this list off the back stack; TaskNew below is started without
			// finishing, so back returns to the list.
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
			finish();
			break;

		case R.id.insert:
			Intent newIntent = new Intent(getApplicationContext(), TaskNew.class);
			startActivity(newIntent);
			break;
		}
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TaskTabs passes "Event" or "Task" here; without the extra the type stays "Task".
		String extras = getIntent().getStringExtra("ACTION_");
		if (extras != null) {
			taskType = extras;
		}
		
		setContentView(R.layout.task_list);

		// Fills startDate, endDate and both date fields from NumberUtils.monthStrings, which
		// matches the default interval 2, before the first query reads them.
		setDates();

		datasource = new TasksDataSource(this);
		// Must be open before resetTheList below queries it.
		datasource.open();

		LinearLayout bottomBar = (LinearLayout)findViewById(R.id.bottom_bar);
		LinearLayout topBar = (LinearLayout)findViewById(R.id.top_bar_1);
		
		// Task lists hide the bottom bar and other types hide the top bar; INVISIBLE keeps the
		// hidden bar's space in the layout.
		if (taskType.equals("Task")) {
			bottomBar.setVisibility(View.INVISIBLE);
			
		}
		else {
			topBar.setVisibility(View.INVISIBLE);
		}
		
		setCalendar();

		lv = (ListView) findViewById(R.id.label);
		resetTheList();

		// Runs after the first list build. For "Task" the list is rebuilt once startDate is
		// cleared, so it shows no date range. Other types reload through setCal(2).
		setup();


		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent(getApplicationContext(), TaskDetails.class);
				
				String sql = getSql();

				// Fetches the tapped row by position with the same clause that built the visible
				// list, instead of reading it from the adapter.
				Task task = datasource.getTaskAtTypeSQL(position, sql);

				HashMap<String, String> map = task.toHashMap();

				// Each field of the task map goes into an extra with the same key; a key missing
				// from the map gives a null extra.
				i.putExtra("TO_DO", map.get("TO_DO"));
				i.putExtra("DATE_", map.get("DATE_"));
				i.putExtra("SCHEDULE_END_DATE", map.get("SCHEDULE_END_DATE"));
				i.putExtra("COMMENT_", map.get("COMMENT_"));
				i.putExtra("IMPORTANCE", map.get("IMPORTANCE"));
				i.putExtra("MEMO", map.get("MEMO"));
				i.putExtra("ID", map.get("ID"));
				i.putExtra("ACTION_", map.get("ACTION_"));
				i.putExtra("REF", map.get("REF"));

				if ( contact != null) {
					Bundle b = new Bundle();
					b.putParcelable("contact_instance", contact);
					i.putExtras(b);
				}

				startActivityForResult(i, ExampleActivity.CALLER_1);

			}

		});

		// The arrows move the range one interval step forward or back; see addMonth(boolean).
		ImageView imgRight = (ImageView) findViewById(R.id.imageArrowRight);
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMonth();
			}
		});

		ImageView imgLeft = (ImageView) findViewById(R.id.imageArrowLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subtractMonth();
			}
		});

		
		addListenerOnButton();
		
		searchET = (EditText) findViewById(R.id.search);
		// Tapping the search box or the search icon applies the current text.
		searchET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPressed();
			}
		});
		
		
		ImageView searchIV = (ImageView)findViewById(R.id.imageSearch);
		
		searchIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {

		// super is not called, so back opens the navigation screen without finishing this
		// activity; any exception from starting it is ignored.
		try {
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The label table starts hidden, and tapping textCal toggles it between GONE and VISIBLE.
	 */
	void setCalendar() {
		
		final TableLayout calTable = (TableLayout)findViewById(R.id.calTable);
		calTable.setVisibility(View.GONE);
		TextView textCal = (TextView)findViewById(R.id.textCal);
		textCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (calTable.getVisibility() == View.GONE) {
					calTable.setVisibility(View.VISIBLE);
				}
				else {
					calTable.setVisibility(View.GONE);
				}
			}
		});
		
		// Labels map to interval codes: cal1txt 6, cal7txt 3, cal31txt 2, cal52txt 1.
		TextView cal1txt = (TextView)findViewById(R.id.cal1txt);
		cal1txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCal(6);
			}
		});		
		
		TextView cal7txt = (TextView)findViewById(R.id.cal7txt);
		cal7txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCal(3);
			}
		});	
		
		TextView ca31txt = (TextView)findViewById(R.id.cal31txt);
		ca31txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCal(2);
			}
		});	
		
		TextView cal52txt = (TextView)findViewById(R.id.cal52txt);
		cal52txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCal(1);
			}
		});	

		
	}

	
	/**
	 * Stores the code, highlights its label with a distinct background, then recomputes the range,
	 * adjusts the layout and reloads. The order matters because resetTheList reads the dates that
	 * setDates has just written.
	 */
	void setCal(int interval) {
		
		this.interval = interval;
		TextView cal1txt = (TextView)findViewById(R.id.cal1txt);
		TextView cal7txt = (TextView)findViewById(R.id.cal7txt);
		TextView cal31txt = (TextView)findViewById(R.id.cal31txt);
		TextView cal52txt = (TextView)findViewById(R.id.cal52txt);
		
		switch (interval) {
		
	
		case 2:
			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
			cal7txt.setBackgroundColor(Color.parseColor("#555555"));
			cal31txt.setBackgroundColor(Color.parseColor("#303080"));
			cal52txt.setBackgroundColor(Color.parseColor("#555555"));
			break;	
			
		case 6:
			cal1txt.setBackgroundColor(Color.parseColor("#303080"));
			cal7txt.setBackgroundColor(Color.parseColor("#555555"));
			cal31txt.setBackgroundColor(Color.parseColor("#555555"));
			cal52txt.setBackgroundColor(Color.parseColor("#555555"));
			break;					

			
		case 3:
			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
			cal7txt.setBackgroundColor(Color.parseColor("#303080"));
			cal31txt.setBackgroundColor(Color.parseColor("#555555"));
			cal52txt.setBackgroundColor(Color.parseColor("#555555"));
			break;		
			
		// Any code other than 2, 6 or 3, including 1, highlights cal52txt.
		default:
			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
			cal7txt.setBackgroundColor(Color.parseColor("#555555"));
			cal31txt.setBackgroundColor(Color.parseColor("#555555"));
			cal52txt.setBackgroundColor(Color.parseColor("#303080"));
			break;		
		}

		setDates(interval);
		
		resetScreen(interval);

		resetTheList();


		}
	
	
	
	/**
	 * Interval 1 has no range, so the bottom bar is removed from the layout and the list's bottom
	 * margin drops to 0. Any other interval shows the bar and sets a 40-pixel bottom margin.
	 */
	protected void resetScreen(int interval) {
		
		LinearLayout bottmBar = (LinearLayout)findViewById(R.id.bottom_bar);
		ListView listV = (ListView) findViewById(R.id.label);
		
		LinearLayout.LayoutParams layoutParams = 
			    (LinearLayout.LayoutParams)listV.getLayoutParams();

		
		if (interval == 1) {
			bottmBar.setVisibility(View.GONE);
			layoutParams.setMargins(0, 0, 0, 0);

			
		}
		else {
			bottmBar.setVisibility(View.VISIBLE);
			layoutParams.setMargins(0, 0, 0, 40);
			
		}
		
	}
	
	/**
	 * For interval 1 both bounds are cleared, which turns off date filtering in getSql, and the
	 * date fields keep their old text. Otherwise the bounds are elements 0 and 1 of
	 * NumberUtils.intervalStrings.
	 */
	protected void setDates(int interval) {

		// Resets both picker states to today on every interval change.
		initDate();

		EditText startDateET = (EditText)findViewById(R.id.start_date);
		EditText endDateET = (EditText)findViewById(R.id.due_date);

		if (interval != 1) {
			Vector<String> dates = NumberUtils.intervalStrings(interval);
			startDate = dates.elementAt(0);
			endDate = dates.elementAt(1);
			
			startDateET.setText(startDate);
			endDateET.setText(endDate);
		}
		else {
			startDate = "";
			endDate = "";
		}

	}

	/**
	 * Empty text clears the filter. Otherwise each '*' becomes the SQL wildcard '%' and a trailing
	 * '%' makes a prefix match, so ab*c becomes TO_DO LIKE 'ab%c%'.
	 */
	protected void searchPressed() {

		
		String searchString = searchET.getText().toString();
		sqlWhere = "";
		if (searchString.length() > 0) {
			sqlWhere = searchString;
			// Escape quotes so the search text stays inside the SQL literal
			sqlWhere = sqlWhere.replace("'", "''");
			sqlWhere = sqlWhere.replaceAll("\\*", "%");
			sqlWhere = "TO_DO LIKE '" + sqlWhere + "%'";
		}
		
		resetTheList();

	}
	
	protected void setup() {
		

		if (taskType.equals("Task")) {
			startDate = "";
			resetTheList();
		}
		else { 
			setCal(2);
		}
	}
	
	/**
	 * Always filters on the type, with its quotes doubled. With both bounds set it adds the date
	 * range and leaves sqlWhere out; if either bound is empty it adds only sqlWhere, if there is
	 * one. For example, type Task with empty bounds and search ab gives ACTION_= 'Task'  AND TO_DO
	 * LIKE 'ab%'.
	 */
	protected String getSql() {
		
		String sql = "ACTION_= '" + taskType.replace("'", "''") + "' ";
		
		if (startDate == null || startDate.length() <= 0
				||	endDate == null || endDate.length() <= 0) {
			
			if (sqlWhere.length() > 0) {
				sql = sql + " AND " + sqlWhere;
			}
		}
		else {
			// DATE_ is compared as text, so appending " 23:59" to the end bound keeps that day's
			// entries up to 23:59 and not only those equal to the bare date.
			sql = sql + " AND DATE_<='" + endDate + " 23:59" 
					+ "' AND DATE_>='" + startDate + "'";
		}
		return sql;
	}
	
	/**
	 * Every filter change ends here: each call builds a new adapter from a new query and does not
	 * update the old one.
	 */
	protected void resetTheList() {
		setAdapter();
		lv.setAdapter(adapter);
	}
	
	
	protected void setAdapter() {
		
		String sql = getSql();
		
		
		adapter = new TaskAdapter(this, datasource.getRecordListSQL(sql, "DATE_"));

	}
	
	/**
	 * Returns the task at a list position under the current clause, the same way the item click
	 * does.
	 */
	protected Task getTask(int position) {
		
		String sql = getSql();
		
		Task task = datasource.getTaskAtTypeSQL(position, sql);
		
		return task;
	}
	
	/**
	 * Touching either date field opens its picker; returning true consumes the touch, so the
	 * field's own touch handling, such as focusing for typing, does not run.
	 */
	public void addListenerOnButton() {

		EditText taskDateET = (EditText) findViewById(R.id.start_date);
		
		taskDateET.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				showDialog(DATE_DIALOG_ID);
				return true;
			}

		});
		
		EditText endDateET = (EditText) findViewById(R.id.due_date);
		
		endDateET.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				showDialog(END_DATE_DIALOG_ID);
				return true;
			}

		});

	}
	
	/**
	 * Sets both picker states to today from a US calendar; Calendar.MONTH is zero-based, as
	 * DatePickerDialog expects.
	 */
	protected void initDate() {
		Calendar cal = Calendar.getInstance(Locale.US);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		yearEnd = cal.get(Calendar.YEAR);
		monthEnd = cal.get(Calendar.MONTH);
		dayEnd = cal.get(Calendar.DAY_OF_MONTH);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialogEnd = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialogEnd = new DatePickerDialog(this, datePickerListener, year, month, day);
			dialogEnd.getDatePicker().updateDate(year, month, day);
			break;
		case END_DATE_DIALOG_ID:
			dialogEnd = new DatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd, dayEnd);
			dialogEnd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			break;
		}
		return dialogEnd;
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The Date constructor takes the year as an offset from 1900 and a zero-based month,
			// which is why 1900 is subtracted and the picker month is used unchanged.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			@SuppressWarnings("deprecation")
			Date date = new Date(year - 1900, month, day);

			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat df = Utils.simpleDateFormat;				
			startDate = df.format(date);
		
			EditText taskDateET = (EditText)findViewById(R.id.start_date);

			taskDateET.setText(startDate);

			// Both bounds are usually set here, so the new start bound applies to the reload at
			// once.
			resetTheList();

		}
	};

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener datePickerListenerEnd = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Same steps as the start picker, writing endDate and the due_date field.
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;
			@SuppressWarnings("deprecation")
			Date date = new Date(yearEnd - 1900, monthEnd, dayEnd);

			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat df = Utils.simpleDateFormat;				
			endDate = df.format(date);

			EditText taskDateET = (EditText)findViewById(R.id.due_date);

			taskDateET.setText(endDate);

			resetTheList();

		}
	};


	/**
	 * Called from onCreate; unlike setDates(int), it always sets a range, taken from
	 * NumberUtils.monthStrings.
	 */
	protected void setDates() {

		initDate();

		EditText startDateET = (EditText)findViewById(R.id.start_date);
		EditText endDateET = (EditText)findViewById(R.id.due_date);

		Vector<String> dates = NumberUtils.monthStrings();
		startDate = dates.elementAt(0);
		endDate = dates.elementAt(1);
		
		startDateET.setText(startDate);
		endDateET.setText(endDate);

	}

	/**
	 * Moves the range one step from the current start, forward if add is true and back if not.
	 * Code 6 moves one day and sets the end equal to the start; 3 moves one week and ends six days
	 * after the new start; any other code except 1 moves one month and ends the day before the
	 * same day of the next month, so a start on the 1st covers a whole calendar month. Code 1
	 * returns with no change.
	 */
	protected void addMonth(boolean add) {

		EditText startDateET = (EditText)findViewById(R.id.start_date);
		EditText endDateET = (EditText)findViewById(R.id.due_date);

		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat df = Utils.simpleDateFormat;				
		Vector<Date> dates = NumberUtils.monthDates();

		Date startDateD = dates.elementAt(0);
		Date date = dates.elementAt(1);
		// If startDate cannot be parsed, as when it is empty, the start falls back to element 0 of
		// NumberUtils.monthDates and the exception is ignored.
		try {
			startDateD = df.parse(startDate);
			df.parse(endDate);
		}
		catch (Exception e) {
			
		}

		Calendar calendarStart = Calendar.getInstance(Locale.US);
		calendarStart.setTime(startDateD);
		Date endDateD;
		int addition;
		
		if (add) {
			addition = 1;	
		}
		else {
			addition = -1;
		}
		
		switch (interval) {
		
		case 1:
			return;
		case 6:
			calendarStart.add(Calendar.DAY_OF_YEAR, addition);
			startDateD = calendarStart.getTime();
			endDateD = calendarStart.getTime();
			break;
			
		case 3:
            calendarStart.add(Calendar.WEEK_OF_YEAR, addition);
			startDateD = calendarStart.getTime();
			calendarStart.add(Calendar.WEEK_OF_YEAR, 1);
			
			calendarStart.add(Calendar.DAY_OF_YEAR, -1);
			endDateD = calendarStart.getTime();
			break;
			
		default:
            calendarStart.add(Calendar.MONTH, addition);
			startDateD = calendarStart.getTime();
			calendarStart.add(Calendar.MONTH, 1);
			
			calendarStart.add(Calendar.DAY_OF_YEAR, -1);
			endDateD = calendarStart.getTime();
			break;
			
		}


		// Writes both bounds back as text in the shared format, shows them, and reloads.
		startDate = df.format(startDateD);
		endDate = df.format(endDateD);

		startDateET.setText(startDate);
		endDateET.setText(endDate);

		resetTheList();
	}

	/**
	 * Back and forward handlers for the arrow images.
	 */
	protected void subtractMonth() {
		addMonth(false);
	}

	protected void addMonth() {
		addMonth(true);
	}
}
