/*
 * Shows one record type from TasksDataSource as a filterable list; the type comes from the ACTION_
 * intent extra and defaults to "Task". The filter lives in the fields taskType, startDate/endDate
 * and sqlWhere, and getSql turns them into a WHERE clause. Each control changes those fields and
 * then calls resetTheList, which queries again and rebuilds the adapter and the checkbox vector:
 * the interval buttons, the arrows, the date pickers and search. A row tap fetches its record
 * again by position under the same filter and opens TaskDetails. deleteList removes the checked
 * rows.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class TaskList extends Activity {

	/**
	 * Set at the end of onCreate so TaskTabs can reach the Tasks list. TaskListEvent.onCreate runs
	 * this onCreate too, but leaves this field alone and sets its own.
	 */
	static TaskList instance;
 	protected TasksDataSource datasource;
	protected ListView lv;
	
	protected ArrayList<HashMap<String, String>> list;
	protected TaskAdapterA adapter;
	/**
	 * One flag per row of list, at the same index, all reset to false on every reload; the adapter
	 * receives this vector and deleteList reads it to find the checked rows.
	 */
	protected Vector<Boolean> processCB;
	protected Contact contact;
	
	/**
	 * Months are zero-based here, as in Calendar; initDate, called from setDates in onCreate,
	 * overwrites all six fields with today before any date dialog can open.
	 */
	protected int year = 1900, month = 0+1, day = 0;
	protected int yearEnd = 1900, monthEnd = 0+1, dayEnd = 0;
	/**
	 * Interval code set by the calendar labels: 6 pages by day, 3 by week, 2 by month, 1 drops the
	 * date range; addMonth pages any other code by month.
	 */
	protected int interval = 2;
	protected String startDate = "";
	protected String endDate = "";
	protected String taskType = "Task";
	/**
	 * A finished SQL condition on TO_DO built by searchPressed; empty means no text filter.
	 */
	public String sqlWhere = ""; 
	EditText searchET;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String action = getIntent().getStringExtra("ACTION_");
		if(action != null)
			taskType = action;

 		setContentView(R.layout.task_list);
		// Starts with the month range from NumberUtils; setup may replace it.
		setDates();

		datasource = new TasksDataSource(this);
		datasource.open();
		list = new ArrayList<HashMap<String, String>>();
		processCB = new Vector<Boolean>();
		LinearLayout bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
		LinearLayout top_bar = (LinearLayout) findViewById(R.id.top_bar_1);
		// Task screens hide the bottom bar, and every other type hides the top bar.
		if(taskType.equals("Task")) {
			bottom_bar.setVisibility(View.INVISIBLE);
		}
		else {
			top_bar.setVisibility(View.INVISIBLE);
		}

		setCalendar();
		lv = (ListView) findViewById(R.id.label);
		resetTheList();
		setup();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				// A row opens details only when the adapter's iconPressed equals the clicked
				// position.
				if(adapter.iconPressed == position)
					openDetailsScreen(position);
				
			}
		});
		
		ImageView im_add = (ImageView) findViewById(R.id.imageArrowRight);
		im_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addMonth();
			}
		});

		ImageView im_subtract = (ImageView) findViewById(R.id.imageArrowLeft);
		im_subtract.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				subtractMonth();
			}
		});
		
		addListenerOnButton();

		searchET = (EditText) findViewById(R.id.search);
		searchET.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				searchPressed();
			}
		});
		
		ImageView im_search = (ImageView) findViewById(R.id.imageSearch);
		im_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				searchPressed();
			}
		});
		if(!(this instanceof TaskListEvent))
			instance = this;
	}
	
	protected void openDetailsScreen(int position) {

  	    Intent in = new Intent(getApplicationContext(), TaskDetails.class);
  	    // Looks the record up by list position under the same WHERE clause the list was built
  	    // with, so the position only matches while the filter is unchanged; a null result just
  	    // returns.
  	    String  select = getSql();
	    Task task = datasource.getTaskAtTypeSQL(position, select);
	    if(task == null) return;
	    HashMap<String,String> h1 = task.toHashMap();
 		in.putExtra("TO_DO", h1.get("TO_DO"));
		in.putExtra("DATE_", h1.get("DATE_"));
		in.putExtra("SCHEDULE_END_DATE", h1.get("SCHEDULE_END_DATE"));
		in.putExtra("COMMENT_", h1.get("COMMENT_"));
 		in.putExtra("IMPORTANCE", h1.get("IMPORTANCE"));
		in.putExtra("MEMO", h1.get("MEMO"));
		in.putExtra("ID", h1.get("ID"));
		in.putExtra("ACTION_", h1.get("ACTION_"));
		in.putExtra("REF", h1.get("REF"));
		// When set, the contact travels as a Parcelable next to the string extras.
		if(contact != null){
			Bundle extras = new Bundle();
			extras.putParcelable("contact_instance", contact);
			in.putExtras(extras);
		}
  	    startActivityForResult(in, ExampleActivity.CALLER_1);		
	}
	
	/**
	 * The interval table starts hidden and its caption toggles it between GONE and VISIBLE; each
	 * of the four labels passes its interval code to setCal.
	 */
	void setCalendar() {
		final TableLayout table = (TableLayout) findViewById(R.id.calTable);
		table.setVisibility(View.GONE);
		
		TextView tc = (TextView) findViewById(R.id.textCal);
		tc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(table.getVisibility() == View.GONE)
					table.setVisibility(View.VISIBLE);
				else
					table.setVisibility(View.GONE);
				
			}
		});
	
		
		TextView t1 = (TextView) findViewById(R.id.cal1txt);

		t1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setCal(6);				
			}
		});
		
		TextView t7 = (TextView) findViewById(R.id.cal7txt);

		t7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setCal(3);
			}
		});
		
		TextView t31 = (TextView) findViewById(R.id.cal31txt);

		t31.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setCal(2);
			}
		});
		
		TextView t52 = (TextView) findViewById(R.id.cal52txt);

		t52.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setCal(1);
			}
		});
	}
	
	/**
	 * Highlights the chosen label in one colour and gives the other three a shared colour, then
	 * recomputes the range and layout and reloads. resetTheList must come last because it reads
	 * the startDate/endDate that setDates just wrote.
	 */
	void setCal(int inter) {
		interval = inter;
		TextView t1 = (TextView) findViewById(R.id.cal1txt);
		TextView t7 = (TextView) findViewById(R.id.cal7txt);
		TextView t31 = (TextView) findViewById(R.id.cal31txt);
		TextView t52 = (TextView) findViewById(R.id.cal52txt);
		switch(inter) {
		case 3:
			t1.setBackgroundColor(Color.parseColor("#555555"));
			t7.setBackgroundColor(Color.parseColor("#303080"));
			t31.setBackgroundColor(Color.parseColor("#555555"));
			t52.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case 2:
			t1.setBackgroundColor(Color.parseColor("#555555"));
			t7.setBackgroundColor(Color.parseColor("#555555"));
			t31.setBackgroundColor(Color.parseColor("#303080"));
			t52.setBackgroundColor(Color.parseColor("#555555"));
			break;		
		case 6:
			t1.setBackgroundColor(Color.parseColor("#303080"));
			t7.setBackgroundColor(Color.parseColor("#555555"));
			t31.setBackgroundColor(Color.parseColor("#555555"));
			t52.setBackgroundColor(Color.parseColor("#555555"));
			break;		
		default:
			t1.setBackgroundColor(Color.parseColor("#555555"));
			t7.setBackgroundColor(Color.parseColor("#555555"));
			t31.setBackgroundColor(Color.parseColor("#555555"));
			t52.setBackgroundColor(Color.parseColor("#303080"));
			break;		
		}
		setDates(inter);
		resetScreen(inter);

		resetTheList();
	}
	
	protected void resetScreen(int inter) {
		LinearLayout bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
		ListView lv = (ListView) findViewById(R.id.label);
		LinearLayout.LayoutParams layout =  (LinearLayout.LayoutParams) lv.getLayoutParams();
	
		// Interval 1 shows every date, so the bottom bar is removed and the list's 40-pixel bottom
		// margin is dropped; any other interval restores both.
		if(inter == 1) {
			bottom_bar.setVisibility(View.GONE);
			layout.setMargins(0, 0, 0, 0);
		}
		else {
			bottom_bar.setVisibility(View.VISIBLE);
			layout.setMargins(0, 0, 0, 40);
		}
	}
	
	protected void setDates(int inter) {
		initDate();
		EditText start = (EditText) findViewById(R.id.start_date);				
		EditText due = (EditText) findViewById(R.id.due_date);
		
		// For interval 1 both dates become empty, which makes getSql skip the date range entirely.
		if(inter != 1) {
			Vector<String> result = NumberUtils.intervalStrings(inter);
			startDate = result.elementAt(0);
			endDate = result.elementAt(1);
			start.setText(startDate);
			due.setText(endDate);
		}
		else {
			startDate = "";
			endDate = "";
		}
	}
		
	protected void searchPressed() {
		String search = searchET.getText().toString();
		// Cleared first, so an empty search box removes the text filter.
		sqlWhere = "";
		if(search.length() > 0) {			
			// Example: typing it's*go doubles the quote and maps * to the SQL wildcard, giving
			// TO_DO LIKE 'it''s%go%', a prefix match.
			sqlWhere = search.replace("'", "''");
			sqlWhere = sqlWhere.replaceAll("\\*","%");			
			sqlWhere = "TO_DO" + " LIKE '" + sqlWhere + "%'";
		}
		resetTheList();
	}
	
	protected void setup() {
		if(taskType.equals("Task")) {
			// Emptying only startDate is enough, because getSql needs both ends to apply a date
			// range; other types start on the month interval through setCal(2).
			startDate = "";
			resetTheList();
		} else
			setCal(2);
	}
	
	protected String getSql() {
		// Example: taskType Task, no dates and search ab give "ACTION_= 'Task'  AND TO_DO LIKE
		// 'ab%'".
		String select = "ACTION_" + "= '" + taskType + "' ";
		// The date filter needs both ends. Appending 23:59 to endDate keeps same-day entries
		// within the <= bound when DATE_ holds a date followed by a time.
		if(startDate != null && startDate.length() > 0 &&
				endDate != null && endDate.length() > 0) {
			// a date range takes precedence over the search filter
			return select + " AND " + "DATE_" + "<='" + 
					endDate + " 23:59" +
		    		"' AND " + 
		    		"DATE_" + 
		    		">='" + startDate + "'";
		}
		
		if(sqlWhere.length() > 0) {
			select += " AND " + sqlWhere;
		}
		return select;
	}
	
	protected void resetTheList() {
		setAdapter();
 		lv.setAdapter(adapter);		
	}
	
	protected void setAdapter() {
		String  where = getSql();
		// DATE_ is passed as the datasource's second argument; processCB is then rebuilt to
		// exactly list.size() false flags, so rows and flags stay aligned after every reload.
		list = datasource.getRecordListSQL(where, "DATE_");
		processCB.clear();
		for(int i = 0; i < list.size();++i) {
			processCB.add(false);
		}
		adapter = new TaskAdapterA(this, list, processCB);
 	}

	public void deleteList() {
 		int i;
 		String DELETE_CAPTION = 
				getResources().getString(R.string.delete_messahe_caption);
    
		// Counts the checked rows first; with none, only an OK dialog asking for a selection is
		// shown.
		int count = 0;
		for(i = 0;i < list.size();i++ ) {
			if(processCB.get(i)) count++; 
		}
		if(count > 0) {
			String DELETE_MESSAGE = 
					getResources().getString(R.string.delete_messahe_text);
			new StandardDialogA(this, DELETE_CAPTION, DELETE_MESSAGE,
					StandardDialogA.dlgTypeYesNo)
			{
				@Override
				protected void clickedYes() {
					//delete
					int i;
					// Deletes each checked row by its ID, then reloads, which also clears every
					// flag.
					for(i = 0;i < list.size();i++ ) {
			    		if(processCB.get(i)) 
			    		{  
			    			String id = list.get(i).get("ID");
			    			datasource.deleteRecord(id);
			    		}
					}
					resetTheList();
				}

				@Override
				protected void clickedNo() {
					dialog.dismiss();
				}
		    };
		}
		else {
			String PLEASE_SELECT = 
					getResources().getString(R.string.process_select);
			new StandardDialogA(this, DELETE_CAPTION,
					PLEASE_SELECT, StandardDialogA.dlgTypeOk);

		}	
	}

	
	/**
	 * The same position-under-current-filter lookup as openDetailsScreen, without opening
	 * anything.
	 */
	protected Task getTask(int position) {
		String  where = getSql();
  	    Task task = datasource.getTaskAtTypeSQL(position, where);
  	    return task;
	}
	

	public void addListenerOnButton() {

		EditText start = (EditText) findViewById(R.id.start_date);

		start.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				// Returning true consumes the touch, so the date fields act as buttons that open
				// the managed date pickers instead of taking typed text.
				showDialog(ExampleActivity.DATE_DIALOG_ID);
				return true;
			}
		});

		EditText end = (EditText) findViewById(R.id.due_date);

		end.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				showDialog(ExampleActivity.END_DATE_DIALOG_ID);
				return true;
			}
		});

	}

	protected void initDate() {
		// Start and end picker defaults both become today; Calendar.MONTH is zero-based, which
		// DatePickerDialog also expects.
		final Calendar c = Calendar.getInstance(Locale.US);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		yearEnd = c.get(Calendar.YEAR);
		monthEnd = c.get(Calendar.MONTH);
		dayEnd = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case ExampleActivity.DATE_DIALOG_ID:
			// Each id gets a picker preset to its own year/month/day fields; any other id returns
			// null.
			DatePickerDialog d = new DatePickerDialog(this, datePickerListener, year, month,day);
	        d.getDatePicker().updateDate(year, month, day);
	        return d;
		case ExampleActivity.END_DATE_DIALOG_ID:
			DatePickerDialog de = new DatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd,dayEnd);
			de.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
	        return de;

		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		 
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// The Date constructor takes years since 1900 and a zero-based month, matching the
			// picker's values; the formatted text becomes startDate and the list reloads with it.
			Date date = new Date(year - 1900, month, day);
			SimpleDateFormat sdf = 
					(SimpleDateFormat) Utils.simpleDateFormat;
			startDate = sdf.format(date);
			EditText start = (EditText) findViewById(R.id.start_date);
			start.setText(startDate);
			resetTheList();
		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListenerEnd = new DatePickerDialog.OnDateSetListener() {
		 
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;
			// Same conversion for the end date, which becomes endDate.
			Date date = new Date(yearEnd - 1900, monthEnd, dayEnd);
			SimpleDateFormat sdf = 
					(SimpleDateFormat) Utils.simpleDateFormat;
			endDate = sdf.format(date);
			EditText end = (EditText) findViewById(R.id.due_date);
			end.setText(endDate);
			resetTheList();
		}
	};
	
	/**
	 * Unlike setDates(int), this always takes the month range from NumberUtils.monthStrings and
	 * ignores interval.
	 */
	protected void setDates() {
		initDate();
		EditText start = (EditText) findViewById(R.id.start_date);				
		EditText end = (EditText) findViewById(R.id.due_date);
		
		Vector<String> v = NumberUtils.monthStrings();
		startDate = v.elementAt(0);
		endDate = v.elementAt(1);
		start.setText(startDate);
		end.setText(endDate);

	}
	
	/**
	 * Moves the range forward (add true) or back by one step of the current interval, starting
	 * from the parsed startDate. If startDate fails to parse, x keeps the first date from
	 * NumberUtils.monthDates.
	 */
	protected void addMonth(boolean add){
		EditText start = (EditText) findViewById(R.id.start_date);				
		EditText end = (EditText) findViewById(R.id.due_date);
		
		
		SimpleDateFormat sdf = 
				(SimpleDateFormat) Utils.simpleDateFormat;
		
		Vector<Date> v = NumberUtils.monthDates();
		Date x = v.elementAt(0);
		Date y = v.elementAt(1);
		
		try{
			x =  sdf.parse(startDate);
			y =  sdf.parse(endDate);

			
		}catch(Exception e){
			// keep the current month's dates
		}
		
		Date a;
		Date b;
		
		Calendar cal = Calendar.getInstance(Locale.US);
		
		cal.setTime(x);
		
		int addition = 1;
		if(!add)
			addition = -1;
		
		// no paging when all dates are shown
		if(interval == 1)
			return;
		
		switch(interval){
		case 6:
			// Day interval: start and end are the same shifted day.
			cal.add(Calendar.DAY_OF_YEAR, addition);
			a = cal.getTime();
			b = cal.getTime();
			break;
		case 3:
			// Week: a is the start moved one week, and b is a plus one week minus one day, so a
			// Monday start gives Monday to Sunday.
			cal.add(Calendar.WEEK_OF_YEAR, addition);
			a = cal.getTime();
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			b = cal.getTime();
			break;
		default:
			// Month: shift by one month, and the end is a plus a month minus a day; starting on
			// the 1st of a 31-day month, b lands on the 31st.
			cal.add(Calendar.MONTH, addition);
			a = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			b = cal.getTime();
			break;
		}
		
		startDate = sdf.format(a);
		endDate = sdf.format(b);
			
		start.setText(startDate);
		end.setText(endDate);
		resetTheList();
	}
	
	protected void subtractMonth(){
		addMonth(false);
	}	
	
	protected void addMonth(){
		addMonth(true);
	}
	
}
