/*
 * Shows spending for a date range: a total of bill, purchase and paid purchase-order amounts, and
 * a list of expense categories with their non-zero sums. The range starts as the one
 * NumberUtils.monthDates gives. The arrow icons move it a month at a time, and date pickers set
 * either end. Every change of range goes through resetTheList, which computes the total first and
 * then rebuilds the category list, because the list adapter is handed the total held in
 * spentTodayS. One OrderDataSource, opened in onCreate, serves all the queries.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class ExpensesSummary extends Activity {
	/**
	 * Picker state for the start date. The month is zero-based, as Calendar and DatePicker use it,
	 * and initDate overwrites these fields with today's date.
	 */
	protected int year = 1900;
	protected int month = 01;
	protected int day = 0;
	
	protected int yearEnd = 1900;
	protected int monthEnd = 01;
	protected int dayEnd = 0;
	
	/**
	 * Current range. A null value means the range from NumberUtils.monthDates is used instead,
	 * which every query here does.
	 */
	protected Date startDate = null;
	protected Date endDate = null;
	
	OrderDataSource datasource; 
	
	protected GraphStringAdapter adapter;
	
	SimpleDateFormat df = Utils.simpleDateFormat;
	
    protected ListView lv;
    
    /**
     * Last total text from setSummary. It is static, so it is shared, and setAdapter reads it, so
     * it must be set before the list is rebuilt.
     */
    static String spentTodayS = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list_graphics);
        datasource = new OrderDataSource(this);
        datasource.open();
        setDates();
        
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
 	    lv = (ListView) findViewById(R.id.label);
 	    resetTheList();
 	   
    }
     
    
    /**
     * Sums rows typed Bill or Purchase, plus Purchase Order rows whose status is Paid, over the
     * given range. A null bound is replaced by the matching element of the monthDates range.
     */
    void setSummary(Date startD, Date endD) {   	
    	TextView spentToday = (TextView) findViewById(R.id.spentToday);
    	String sql = "ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase') OR " +
    				"(ORDER_TYPE_QUALIFIER='Purchase Order' AND PROCESSING_STATUS='Paid' )";
    	Vector<Date> dates = NumberUtils.monthDates();
    	Date dateStart = (startD == null)? dates.elementAt(0): startD;
    	Date date = (endD == null)? dates.elementAt(1): endD;
        spentTodayS = datasource.getTheSumA(dateStart, date, sql);
    	spentToday.setText(spentTodayS);
   	 
    } 
    
    /**
     * Order matters here: the summary stores the total that the chart adapter then receives.
     */
    void resetTheList() {
    	setSummary(startDate, endDate);
    	setCategoryChart(startDate, endDate);
    }
      
    
    protected void setAdapter() {
    	ArrayList<HashMap<String, String>> data = prepareTheData();
    	adapter = new GraphStringAdapter(this, data, spentTodayS);
    }
    
    // prepare the list of expense categories with their sums for the period
    
    protected ArrayList<HashMap<String, String>> prepareTheData() {  	   
        ArrayList<HashMap<String, String>> data0 = new ArrayList<HashMap<String, String>>(); 
        AccountDataSource datasourceC = new AccountDataSource(this);
		datasourceC.open();
    	Vector<String> categories = new Vector<String>();
    	ArrayList<HashMap<String, String>> categoriesH = datasourceC.getRecordListExpenses();
    	datasourceC.close();
    	// With no expense categories an empty list is returned, so the list view shows no rows.
    	if(categoriesH.size() >= 1) {
    		for (HashMap<String, String> entry : categoriesH) {
    			String name = "";
    			
    			name = entry.get("NAME");
    			categories.add(name);;  
    		}
    	} else {
    		return data0;
    	}
    	
    	Vector<Date> dates = NumberUtils.monthDates();
		Date dateStart = (startDate == null)? dates.elementAt(0): startDate;
		Date dateEnd = (endDate == null)? dates.elementAt(1): endDate;
    	Vector<Vector<String>> dataV0 = datasource.getTheSumByCategory(dateStart, dateEnd, categories);
    	int sz = categories.size();
    	Vector<String> dataV = new Vector<String>();
    	Vector<String> dataV1 = new Vector<String>();
    	
    	for(int i = 0; i < sz; i++) {    		
    		// Expects one result row per category, index-aligned with categories, with the name at
    		// position 0 and the sum text at position 1.
    		String dataStr = dataV0.elementAt(i).elementAt(1);
    		dataV.add(dataStr);
    	}
 
    	// Sorts names and values together; the false flag picks the order that the cutoff loop
    	// below relies on.
    	NumberUtils.sortNameValues(categories, dataV, false);
    	int sz0 = 0;
    	
    	// keep only the categories with a non-zero sum
    	for(int i = 0; i < sz; i++) { 
    		String dataStr = dataV.elementAt(i);
    		// The loop stops at the first value under 0.01 instead of skipping it, so sz0 counts
    		// only the leading run of non-zero sums. For values 120.00, 35.50, 0.00, 0.00 it gives
    		// 2.
    		double d = NumberUtils.stringToMoney(dataStr);
    		if(d < 0.01)
    			break;
    		else
    			sz0 = i+1;
    		
    		dataV1.add(dataStr);
    	}
    	
    	Hashtable<String, Vector>data = new Hashtable<String, Vector>();
    	data.put("", dataV1);
    	
    	NumberUtils.getMax(dataV);
    	
    	Vector<String> cats = new Vector<String>();
    	
    	for(int i = 0; i < sz0; i++) {
    		String cat = dataV0.elementAt(i).elementAt(0);
    		// Labels longer than 16 characters are cut to their first 16.
    		int len = cat.length();
    		if(len > 16)
    			cat = cat.substring(0, 16);
    		cats.add(cat);
    	}
    	
    	// Each row maps attribute to the short label and value to its sum text, the keys
    	// GraphStringAdapter receives.
    	for(int i = 0; i < sz0; i++) {    		
	    	HashMap<String, String> map = new HashMap<String, String>();
			map.put("attribute", cats.elementAt(i)); 
			map.put("value", dataV.elementAt(i)); 
			data0.add(map);
    	}   	
    	return data0;
    }
   
    
    
    void setCategoryChart(Date startD, Date endD) {
    	setAdapter();
    	lv.setAdapter(adapter);
    }
    
    /**
     * Sets the picker fields to today, but sets the range and both text fields to the monthDates
     * range, so the pickers first open on today rather than on the range.
     */
    protected void setDates() {
		initDate();
		
		EditText startDateET = (EditText) findViewById(R.id.start_date);
		EditText endDateET = (EditText) findViewById(R.id.due_date);

		Vector<Date> dates = NumberUtils.monthDates();
		startDate = dates.elementAt(0);
		endDate = dates.elementAt(1);
		
		String startDateS = df.format(startDate);
		String endDateS = df.format(endDate);
		
		startDateET.setText(startDateS);
		endDateET.setText(endDateS);
	}
    
    protected void addMonth(boolean add) {
    	EditText startDateET = (EditText) findViewById(R.id.start_date);
		EditText endDateET = (EditText) findViewById(R.id.due_date);		
		SimpleDateFormat df = Utils.simpleDateFormat;
		
		Vector<Date> dates = NumberUtils.monthDates();
		Date startDateD = dates.elementAt(0);
		Date endDateD = dates.elementAt(1);
		
		// Shifts from the current start if one is set. The previous end is not used, because the
		// new end is derived from the new start.
		startDateD = (startDate != null)? startDate : startDateD;
		endDateD = (endDate != null)? endDate : endDateD;
		
		
		Calendar calendarStart = Calendar.getInstance(Locale.US);
    	calendarStart.setTime(startDateD);
    	
    	// Calendar clamps the day, so a start on the 31st moved into a 30-day month lands on the
    	// 30th.
    	if(add)
    		calendarStart.add(Calendar.MONTH, 1);
    	else
    		calendarStart.add(Calendar.MONTH, -1);
    	
    	startDateD = calendarStart.getTime();
    	
    	// the period ends on the day before the same date of the next month
    	calendarStart.add(Calendar.MONTH, 1);
    	calendarStart.add(Calendar.DAY_OF_YEAR, -1);
    	
    	// For a start moved to the 15th of a month, the end is the 14th of the following month.
    	endDateD = calendarStart.getTime();
		
		// The picker fields year, month and day are left unchanged, so after an arrow press the
		// pickers still open on the last picked or initial date.
		startDate = startDateD;
		endDate = endDateD;
		
		String startDateS = df.format(startDate);
		String endDateS = df.format(endDate);
		
		startDateET.setText(startDateS);
		endDateET.setText(endDateS);
		
		resetTheList();
    }
    
    protected void subtractMonth() {
    	addMonth(false);
    }
    
    protected void addMonth() {
    	addMonth(true);
    }
    
    
    public void addListenerOnButton() {
		
		EditText orderDateET = (EditText) findViewById(R.id.start_date);		
		// Returning true consumes the touch, so the field opens the picker instead of taking text
		// input.
		orderDateET.setOnTouchListener(new View.OnTouchListener() {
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
    
	protected void initDate() {
		Calendar cal = Calendar.getInstance(Locale.US);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		
		yearEnd = cal.get(Calendar.YEAR);
		monthEnd = cal.get(Calendar.MONTH);
		dayEnd = cal.get(Calendar.DAY_OF_MONTH);
	}

	
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialogEnd = null;
		switch (id) {
		case END_DATE_DIALOG_ID:

			dialogEnd = new DatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd ,
					dayEnd );
			dialogEnd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			break;


		case DATE_DIALOG_ID:

			dialogEnd = new DatePickerDialog(this, datePickerListener, year, month ,
					day );
			dialogEnd.getDatePicker().updateDate(year, month, day);
			break;

		}
		return dialogEnd;
	}

	private DatePickerDialog.OnDateSetListener datePickerListenerEnd 
	= new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;

			// java.util.Date counts years from 1900 and months from zero, which matches the picker
			// values. The picked day becomes a date at midnight local time.
			endDate = new Date(yearEnd - 1900, monthEnd, dayEnd);
			SimpleDateFormat df = Utils.simpleDateFormat;
			String endDateS = df.format(endDate);
			EditText orderDateET = (EditText) findViewById(R.id.due_date);
			orderDateET.setText(endDateS);
			resetTheList();
		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListener 
	= new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Same conversion as the end picker. No ordering against endDate is enforced, so a
			// start after the end goes to the queries as it is.
			startDate = new Date(year - 1900, month, day);
			String startDateS = df.format(startDate);
			EditText orderDateET = (EditText) findViewById(R.id.start_date);
			orderDateET.setText(startDateS);
			resetTheList();

		}
	};

}
