/*
 * Shows the stock amount history of one product, passed in as the PRODUCT_NUMBER extra, limited to
 * a date range held as formatted text in startDate and endDate. setDates fills the range before
 * the first query. Every later change, from either date picker or from the arrows that shift the
 * range by a month, rewrites those strings and calls resetTheList, which rebuilds the SQL, the
 * data and the adapter. The start of the range is also kept in the static startDateS, readable
 * from other classes.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class StockAmountList extends Activity {
	StockAmountDataSource datasource;
	ArrayList<HashMap<String, String>> data;
	
	ListView lv;
	
	StockAmountAdapter adapter;
	String stockNumber;
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;
	
	/**
	 * Static, so it holds the start of the range last set by any instance.
	 */
	public static Date startDateS = new Date();
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
    			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
    			startActivity(i);
    			finish();
                break;
            default:
                break;
        }
 
        return super.onOptionsItemSelected(item);
    }
    
 	@Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.stock_amount_list);
    	
    	// Must run before setAdapter, because getSql builds its date bounds from startDate and
    	// endDate.
    	setDates();
    	
    	datasource = new StockAmountDataSource(this);
		datasource.open();
		
		Intent intent = getIntent();
		
		stockNumber = intent.getStringExtra("PRODUCT_NUMBER");
    	
		lv =(ListView)findViewById(R.id.label);
		
		// Needs datasource opened and stockNumber read, both done above.
		setAdapter();

		lv.setAdapter(adapter);
      	
		ImageView imgRight = (ImageView) findViewById(R.id.imageArrowRight);
		
		imgRight.setOnClickListener(new ImageView.OnClickListener() {	 
            public void onClick(View v) {
            	addMonth();
            }    
        }); 
		
		ImageView imgLeft = (ImageView) findViewById(R.id.imageArrowLeft);
		
		imgLeft.setOnClickListener(new ImageView.OnClickListener() {	 
            public void onClick(View v) {
            	subtractMonth();
            }    
        }); 
		
		addListenerOnButton();
    }
    
    protected void setAdapter() {
    	String sql = getSql();	
    	
    	// Loads the rows matching the where clause built by getSql.
    	data = datasource.getRecordListSQL(sql, "CHANGE_DATE");
    	    	
    	adapter = new StockAmountAdapter(this, data);
    }
    
    protected String getSql() {
    	// Builds a where clause only; single quotes are doubled, so a number like AB'1 becomes
    	// 'AB''1'. A null stockNumber concatenates as the text null.
    	String sql = "STOCK_NUMBER" + "=" +
			//quote in sql is a escape character, so replace single quote to keep the search query syntactically correct 
		    "'" + (stockNumber == null ? null : stockNumber.replace("'", "''")) +"'";
		
		// Both bounds are inclusive and compared as text, so they rely on CHANGE_DATE being stored
		// in the same format that Utils.simpleDateFormat produces.
		sql += " AND "+ "CHANGE_DATE" + "<=" + "'" + endDate +"'";
		sql += " AND "+ "CHANGE_DATE" + ">=" + "'" + startDate +"'";
		
		return sql;
    }
    
    protected String startDate = "";
    protected String endDate = "";
    
    /**
     * Replaces the adapter instead of updating it, so every range change re-queries the database.
     */
    protected void resetTheList() {
    	setAdapter();
    	lv.setAdapter(adapter);
    	
    }
    
    public void addListenerOnButton() {

		EditText orderDateET = (EditText) findViewById(R.id.start_date);
		 
		// Returning true consumes the touch so the text field never handles it; any touch on it
		// opens the start date picker.
		orderDateET.setOnTouchListener(new View.OnTouchListener() {            
            public boolean onTouch(View v, MotionEvent e) {
            	showDialog(DATE_DIALOG_ID);
            	return true;
            }
        });
		
		EditText endDateET = (EditText) findViewById(R.id.due_date);
		 
		endDateET.setOnTouchListener(new View.OnTouchListener() {            
            public boolean onTouch(View v, MotionEvent e) {
            	showDialog(END_DATE_DIALOG_ID);
            	return true;
            }
        });
 
	}
    
    public static Date getStartDateS() {
		return startDateS;
	}

	public static void setStartDateS(Date startDateS) {
		StockAmountList.startDateS = startDateS;
	}

	/**
	 * Picker state; month follows Calendar.MONTH, which is zero-based as DatePickerDialog expects.
	 * These initial values are replaced by initDate in setDates.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;
	
	/**
	 * Sets both pickers' state to today.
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
	
	/**
	 * Activity.showDialog calls this only the first time each id is shown and reuses that dialog
	 * afterwards; an id other than the two constants returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case END_DATE_DIALOG_ID:
			dialog =new DatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd, dayEnd);
			((DatePickerDialog) dialog).getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			break;
		case DATE_DIALOG_ID:
			dialog =new DatePickerDialog(this, datePickerListener, year, month, day);
			((DatePickerDialog) dialog).getDatePicker().updateDate(year, month, day);
			break;
		}
		
		return dialog;
	}
	
	
	private DatePickerDialog.OnDateSetListener datePickerListener = 
                new DatePickerDialog.OnDateSetListener() {

					// when dialog box is closed, below method will be called.
					public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
						year = selectedYear;
						month = selectedMonth;
						day = selectedDay;
		
						// set selected date into textview
						
						Date date = new Date(year - 1900, month, day);
						
						SimpleDateFormat df = Utils.simpleDateFormat;
						
						// Date(year - 1900, month, day) takes years since 1900 and a zero-based
						// month, the same convention the picker delivers; the formatted text
						// becomes the new lower bound.
						startDate = df.format(date); 

						EditText orderDateET = (EditText)findViewById(R.id.start_date);
						orderDateET.setText(startDate);
						
						// Keeps the static copy in step with the new start.
						setStartDateS(date);
						
						resetTheList();
					}
	};
	
	/**
	 * If parsing fails, startDateS keeps the current date it was set to just before.
	 */
	static void setStartDateS(String dateS) {
		SimpleDateFormat df = Utils.simpleDateFormat;
		
		startDateS = new Date();
		try {
			startDateS = df.parse(dateS);
		}catch (Exception ex) {
			
		}
	}
	
	private DatePickerDialog.OnDateSetListener datePickerListenerEnd = 
            new DatePickerDialog.OnDateSetListener() {
		
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;
	
			// set selected date into textview
			
			Date date = new Date(yearEnd - 1900, monthEnd, dayEnd);
			
			SimpleDateFormat df = Utils.simpleDateFormat;
			
			// Only the upper bound changes here; startDateS is left as it was.
			endDate = df.format(date); 
			

			EditText orderDateET = (EditText)findViewById(R.id.due_date);
			orderDateET.setText(endDate);
			
			resetTheList();
	}
	};
	
	protected void setDates() {
		initDate();		

		EditText startDateET = (EditText)findViewById(R.id.start_date);

		EditText endDateET = (EditText)findViewById(R.id.due_date);
		
		Vector<String> dates = NumberUtils.monthStrings();
		
		// Element 0 is used as the range start and element 1 as its end; the fields show them,
		// while the picker state from initDate stays at today.
		startDate = dates.elementAt(0);
		endDate = dates.elementAt(1);
		
		setStartDateS(startDate);
		
		startDateET.setText(startDate);
		endDateET.setText(endDate);
	}
	
	protected void addMonth(boolean add) {
		EditText startDateET = (EditText)findViewById(R.id.start_date);

		EditText endDateET = (EditText)findViewById(R.id.due_date);
		
		SimpleDateFormat df = Utils.simpleDateFormat;
		
		Vector<Date> dates = NumberUtils.monthDates();
		
		Date startDateD = dates.elementAt(0);
		Date endDateD = dates.elementAt(1);
		
		
		// If startDate fails to parse, the shift starts from element 0 of NumberUtils.monthDates;
		// endDateD is recomputed below either way.
		try {
			startDateD = df.parse(startDate);
			endDateD = df.parse(endDate);
		}catch (Exception ex) {
			
		}
		
		Calendar calendarStart = Calendar.getInstance(Locale.US);		
		
		calendarStart.setTime(startDateD);
		
		// Calendar.add clamps the day, so a start on day 31 moved into a 30-day month lands on day
		// 30.
		if (add)
			calendarStart.add(Calendar.MONTH, 1);
		else
			calendarStart.add(Calendar.MONTH, -1);
		
		startDateD = calendarStart.getTime();
		
		// end date is one month after the start, minus one day
		calendarStart.add(Calendar.MONTH, 1);
		// Example: a start on the 1st of a month gives an end on the last day of that month.
		calendarStart.add(Calendar.DAY_OF_YEAR, -1);
		
		endDateD = calendarStart.getTime();
		
		// Both bounds are written back as text so getSql and the date fields see the shifted
		// range.
		startDate = df.format(startDateD);
		endDate = df.format(endDateD);
		
		setStartDateS(startDate);
		
		startDateET.setText(startDate);
		endDateET.setText(endDate);
		
		resetTheList();
	}
	
	/**
	 * Used by the left arrow to move the range back one month.
	 */
	protected void subtractMonth() {
		addMonth(false);
	}
	
	protected void addMonth() {
		addMonth(true);
	}
	
}
