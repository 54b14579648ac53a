/*
 * Shows a trail balance for a date range and lets the user shift or export that range. The range
 * is held in two formatted strings, startDate and endDate. The edit texts display them and
 * AccountingUtils reads them; the year/month/day fields only seed the date pickers. Each range
 * change, whether from a picker or an arrow, rewrites the strings and the two edit texts and then
 * calls resetTheList, which rebuilds the adapter from AccountingUtils.trailBalanceList. The report
 * icon goes through a permissions dispatcher, and createDocumentPrm builds the document from the
 * same two strings.
 */
package com.sybedex.vbuspro.reports;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.ReportList;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class TrailBalanceActivity extends ExampleActivity {
	/**
	 * Ids passed to showDialog; onCreateDialog switches on them to choose the start or end picker
	 * and its listener.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;

	protected TrailBalanceAdapter adapter;
	protected ListView lv;

	/**
	 * Seeds for the pickers, with months zero-based as in Calendar; initDate replaces these 1900
	 * and zero values in onCreate before any field can be touched.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;

	/**
	 * Current range in Utils.simpleDateFormat form; addMonth and createDocumentPrm parse these
	 * back with that same format.
	 */
	protected String startDate = "";
	protected String endDate = "";
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the navigation screen and finishes this one; the item is still passed on to the
		// base handler.
		if (item.getItemId() == R.id.home) {
			openNavigation();
        	finish();
        }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trail_balance);
		TextView tv = (TextView)findViewById(R.id.textViewHeader);
		tv.setText("  " + getResources().getString(R.string.trail_balance_l) + " ");
		// Must run before resetTheList so that the first query uses the month range from
		// NumberUtils rather than empty strings.
		setDates();
		ImageView reportImage = findViewById(R.id.imageReport);
		reportImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reportPressed();
				
			}
		});

		ImageView arrowRight = findViewById(R.id.imageArrowRight);
		arrowRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addMonth();

			}
		});
		ImageView arrowLeft = findViewById(R.id.imageArrowLeft);
		arrowLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subtractMonth();

			}
		});
		addListenerOnButton();
		lv = (ListView)findViewById(R.id.label);
		resetTheList();
	}
	@Override
	public void onBackPressed(){
		// With no recorded caller, back opens ReportList instead of taking the default action, and
		// this activity stays running; any failure to start it is ignored.
		if (getCaller_2() == null){
			try {
				Intent intent = new Intent(this.getApplicationContext(), ReportList.class);
				startActivity(intent);
			} catch (Exception e) {

			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Builds a new adapter over freshly queried rows and attaches it to the list; it runs after
	 * every range change.
	 */
	protected void resetTheList() {
		setAdapter();		
		lv.setAdapter(adapter);
	}
	
	protected void setAdapter(){	
        ArrayList<HashMap<String, String>> plans = prepareTheData();         
   
        adapter=new TrailBalanceAdapter(this, plans);       
	}
	
	public void addListenerOnButton() {
		EditText editText = (EditText)findViewById(R.id.start_date);
		editText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) { 
				showDialog(DATE_DIALOG_ID);
				return true;
			}
		});

		EditText editText2 = (EditText)findViewById(R.id.due_date);
		editText2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) { 
				showDialog(END_DATE_DIALOG_ID);
				return true;
			} 
		});
	}
	
	/**
	 * Seeds both pickers with today, so the dialogs first open on today even though the range
	 * shown comes from NumberUtils.monthStrings.
	 */
	protected void initDate() {
		Calendar c = Calendar.getInstance(Locale.US);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		yearEnd = c.get(Calendar.YEAR);
		monthEnd = c.get(Calendar.MONTH);
		dayEnd = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Android creates each managed dialog once, when showDialog first needs it, and reuses it
		// afterwards; updateDate sets the picker to the seed values current at creation.
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,datePickerListener, 
					year, month,day);
			((DatePickerDialog)dialog).getDatePicker().updateDate(year, month, day);

			break;
		case END_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,datePickerListenerEnd, 
					yearEnd, monthEnd, dayEnd);
			((DatePickerDialog)dialog).getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			break;
		}
		return dialog;
	}

	//Datepicker dialog
	private DatePickerDialog.OnDateSetListener datePickerListener 
	= new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Date counts years from 1900 and months from zero, the same as the picker's month, so
			// only the year is offset before formatting.
			Date dateObj = new Date(year - 1900, month, day); 

			startDate = Utils.simpleDateFormat.format(dateObj);
			EditText et = (EditText)findViewById(R.id.start_date);
			et.setText(startDate);
			resetTheList();
		}
	};
	// End Datepicker dialog
	
	private DatePickerDialog.OnDateSetListener datePickerListenerEnd 
	= new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;

			Date dateObj = new Date(yearEnd - 1900, monthEnd, dayEnd); 

			endDate = Utils.simpleDateFormat.format(dateObj);
			EditText et = (EditText)findViewById(R.id.due_date);
			et.setText(endDate);
			
			resetTheList();
		}
	};
	// End Datepicker dialog

	protected void setDates(){
		initDate();
		EditText startDateET = (EditText)findViewById(R.id.start_date);
		EditText dueDateET = (EditText)findViewById(R.id.due_date);
		// Element 0 becomes the range start and element 1 the end.
		Vector <String> dates = NumberUtils.monthStrings();
		startDate = dates.elementAt(0);
		endDate = dates.elementAt(1);
		startDateET.setText(startDate);
		dueDateET.setText(endDate);
	}
	
	protected  void addMonth(boolean right){
		EditText startDateET = (EditText)findViewById(R.id.start_date);
		EditText dueDateET = (EditText)findViewById(R.id.due_date);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		Vector <Date> dates = NumberUtils.monthDates();
		Date firstDay = dates.elementAt(0);
		Date lastDay = dates.elementAt(1);
		try {
			// If either string fails to parse, the exception is dropped and the current month's
			// dates stay in use; the parsed end is not used below, because the new end is derived
			// from the start.
			firstDay = sdf.parse(startDate);
			lastDay = sdf.parse(endDate);
			
		} catch (Exception e){
		}
		Calendar cal= Calendar.getInstance(Locale.US);
		cal.setTime(firstDay);
		// Calendar.add rolls the year when needed, so moving back from the first month lands in
		// the last month of the previous year.
		if (right){
			cal.add(Calendar.MONTH, 1);
		} else {
			cal.add(Calendar.MONTH, -1);
		}
		// Going one month forward and one day back from the shifted start: a start on the 1st ends
		// on that month's last day, while a start on the 15th ends on the 14th of the following
		// month.
		firstDay = cal.getTime();
		// Last day of the shifted month
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DATE, -1);
		lastDay = cal.getTime();

		startDate = sdf.format(firstDay);
		endDate = sdf.format(lastDay);
		startDateET.setText(startDate);
		dueDateET.setText(endDate);
		resetTheList();
	}
	
	protected  void subtractMonth(){
		addMonth(false);
	}
	protected  void addMonth(){
		addMonth(true);
	}
	
	ArrayList<HashMap<String, String>> prepareTheData(){
		return AccountingUtils.trailBalanceList(this,startDate, endDate);
	}

	public void reportPressed() {
		// Hands off to the permissions dispatcher; the export itself is in createDocumentPrm.
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, MainActivityPermissionsDispatcherRW.REQUEST_RW);
	}

	@Override
	public void createDocumentPrm() {
		
		// The current month's dates are the fallback; a parse failure is logged, and if only the
		// end fails, the start is still replaced.
		Vector <Date> dates = NumberUtils.monthDates();
		Date firstDay = dates.elementAt(0);
		Date lastDay = dates.elementAt(1);
		
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		try {
			firstDay = sdf.parse(startDate);
			lastDay = sdf.parse(endDate);
		} catch (Exception e){
			Log.e("SEND", SystemUtils.dumpException(e));
		}
		
		AccountingUtils.reportTrailBalance(this,true,firstDay, lastDay);
	}

}
