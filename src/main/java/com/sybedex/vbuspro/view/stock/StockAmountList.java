/*
 * Lists the stock-amount change records of one stock number whose CHANGE_DATE falls between a
 * start and an end date, and lets the user move that range. onCreate fills both dates through
 * setDates, opens the data source and builds the list from the where-clause made by getSql. Each
 * change comes from the two date pickers or the month arrows. Each change rewrites startDate and
 * endDate, shows them in the two fields and calls resetTheList, which queries again and attaches a
 * new adapter. The static startDateS holds the current start as a Date for any caller of its
 * accessors.
 */
package com.sybedex.vbuspro.view.stock;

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

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.StockAmountDataSource;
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
	
	
	ListView lv;
	/**
	 * Rows from the last query; replaced, not merged, on every refresh.
	 */
	ArrayList <HashMap<String, String>>  data = null;
	StockAmountAdapter adapter;
	
	StockAmountDataSource datasource;
	
	
	String  stockNumber;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;
	
	
	/**
	 * Static, so one value is shared by every instance; the start picker, setStartDateS and the
	 * month arrows update it, the end picker does not.
	 */
	public static Date startDateS = new Date();
	
	/**
	 * Picker state in Calendar terms (month is 0-based); initDate overwrites these with today
	 * before any dialog can open.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;
	
	/**
	 * Formatted with Utils.simpleDateFormat and compared as text against CHANGE_DATE, both bounds
	 * inclusive.
	 */
	protected String startDate = "";
	protected String endDate = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_amount_list);

		// Must run before setAdapter, because getSql reads startDate and endDate.
		setDates();
		datasource = new StockAmountDataSource(this);
		// The data source has to be open before getRecordListSQL runs in setAdapter.
		datasource.open();
		stockNumber= getIntent().getStringExtra("PRODUCT_NUMBER");
		lv = (ListView) this.findViewById(R.id.label);
		setAdapter();
		lv.setAdapter(adapter);
		
		ImageView iv = (ImageView) findViewById(R.id.imageArrowRight);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addMonth();
				
			}
		});
		
		 iv = (ImageView) findViewById(R.id.imageArrowLeft);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					subtractMonth();
					
				}
			});
			addListenerOnButton();
		
	}
	protected void setAdapter () {
		String sql = getSql();
		data = datasource.getRecordListSQL(sql, "CHANGE_DATE");
		adapter = new StockAmountAdapter (this, data);


	}
	
	/**
	 * A stock number O'B gives STOCK_NUMBER='O''B', so the quote cannot end the literal early.
	 */
	protected String getSql () {
		
		String theQuery = null;
	
		theQuery = "STOCK_NUMBER"  + "='" + quoteSql(stockNumber) + "'"  
		+ " AND " + "CHANGE_DATE" + "<='" + endDate + "'"  
		+ " AND " + "CHANGE_DATE" + ">='" + startDate + "'";
		return theQuery;
		
	}
	// doubles single quotes so the value stays inside its SQL string literal
	private static String quoteSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * Called after every range change; a new adapter is built rather than the old one updated.
	 */
	protected void resetTheList() { 
		setAdapter();
		lv.setAdapter(adapter);
		
	}
	public void addListenerOnButton() {
		
		final EditText startDateText = (EditText) findViewById(R.id.start_date);
		// Returning true consumes the touch, so the field only opens the picker.
		startDateText.setOnTouchListener(	new View.OnTouchListener() {

		

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			showDialog(DATE_DIALOG_ID);

			return true;
		}

  });

		
		final EditText endDateText = (EditText) findViewById(R.id.due_date);

		endDateText.setOnTouchListener(	new View.OnTouchListener() {


			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showDialog(END_DATE_DIALOG_ID);

				return true;
			}

	  });
	}
	/**
	 * Start and end pickers both begin at today's date.
	 */
	protected void initDate() {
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
		case DATE_DIALOG_ID:
			DatePickerDialog dialog =  new DatePickerDialog(this, datePickerListener, 
					year, month, day);
			DatePicker dp = dialog.getDatePicker();	
			dp.updateDate(year, month, day);
			
			return dialog;
			
		case END_DATE_DIALOG_ID:
			
			DatePickerDialog dialogEnd =  new DatePickerDialog(this, datePickerListenerEnd, 
					yearEnd, monthEnd, dayEnd);
			DatePicker dpEnd = dialogEnd.getDatePicker();	
			dpEnd.updateDate(yearEnd, monthEnd, dayEnd);
			
			return dialogEnd;
		}
		return null;
	}
	private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {

// when dialog box is closed, below method will be called.
public void onDateSet(DatePicker view, int selectedYear,
		int selectedMonth, int selectedDay) {
	year = selectedYear;
	month = selectedMonth;
	day = selectedDay;
	
	// The deprecated Date constructor takes years since 1900 and a 0-based month, which is what
	// the picker delivers.
	Date theDate = new Date(year - 1900, month, day);

	
	startDate = (Utils.simpleDateFormat).format(theDate);
	
	
	final EditText startDateText = (EditText) findViewById(R.id.start_date);
	startDateText.setText(startDate);
	
	// Only the start side keeps startDateS in step.
	startDateS = theDate;
	resetTheList();

}
};

private DatePickerDialog.OnDateSetListener datePickerListenerEnd 
// the callback received when the user "sets" the date in the dialog
= new DatePickerDialog.OnDateSetListener() {

public void onDateSet(DatePicker view, int selectedYear,
		int selectedMonth, int selectedDay) {
	yearEnd = selectedYear;
	monthEnd = selectedMonth;
	dayEnd = selectedDay;
	
	Date theDate = new Date(yearEnd - 1900, monthEnd, dayEnd);
	endDate = (Utils.simpleDateFormat).format(theDate);
	final EditText endDateText = (EditText) findViewById(R.id.due_date);

	endDateText.setText(endDate);
	resetTheList();

}
};
/**
 * If parsing fails, startDateS keeps the current moment set just before the try.
 */
static void setStartDateS  (String startDateA) { 
	SimpleDateFormat fmt=Utils.simpleDateFormat;
	startDateS = new Date();
	try {
		startDateS = (Date)fmt.parse(startDateA);
		
	} catch (Exception e) {
		;
	}
}
protected void setDates() { 
	
	initDate();
	
	EditText startEdit = (EditText) findViewById(R.id.start_date);
	EditText endEdit = (EditText) findViewById(R.id.due_date);

	// Element 0 becomes the start and element 1 the end of the first range shown.
	Vector<String> months = NumberUtils.monthStrings();
	
	startDate = months.elementAt(0);
	endDate = months.elementAt(1);
	
	setStartDateS (startDate);
	
	startEdit.setText (startDate);
	endEdit.setText (endDate);

	
}
/**
 * Parses the current strings, falling back to NumberUtils.monthDates when parsing fails. It shifts
 * the start one month either way and derives the end from the new start alone, so a custom end is
 * replaced. Starting on the 1st and moving forward gives the 1st of next month. The end is then
 * one month on minus one day, the last day of that month.
 */
protected void addMonth (boolean forward) { 
	
	
	EditText startEdit = (EditText) findViewById(R.id.start_date);
	EditText endEdit = (EditText) findViewById(R.id.due_date);
	
	SimpleDateFormat fmt=Utils.simpleDateFormat;
	
	Vector<Date> months = NumberUtils.monthDates();
	
	Date startD = months.elementAt(0);
	Date endD = months.elementAt(1);

	try {
		startD = (Date)fmt.parse(startDate);
		endD = (Date)fmt.parse(endDate);
	} catch (Exception e) {
		;
	}


	Calendar cal=Calendar.getInstance(Locale.US);
	cal.setTime(startD);
	if (forward == true) {
		cal.add(Calendar.MONTH, 1);
	} else {
		cal.add(Calendar.MONTH, -1);
	}
	Date newStart = cal.getTime();
	// The calendar still holds newStart here, so the end is computed from it.
	cal.add(Calendar.MONTH, 1);
	cal.add(Calendar.DAY_OF_MONTH, -1);
	
	Date newEnd = cal.getTime();
	startDate = fmt.format(newStart);
	endDate = fmt.format(newEnd);
	
	// Keeps the static start in step with the text shown.
	setStartDateS(startDate);
	startEdit.setText (startDate);
	endEdit.setText (endDate);

	resetTheList();
	
	
}

/**
 * Called by the left arrow; the no-argument addMonth serves the right arrow.
 */
protected void subtractMonth () { 
	addMonth(false);
	
}


protected void addMonth () { 
	addMonth(true);
}
public static Date getStartDateS() {
	return startDateS;
}
public static void setStartDateS(Date startDateSA) {
	startDateS = startDateSA;
}

}
