/*
 * Shows the total spent over a date range and a list of expense accounts with their amounts for
 * that range. onCreate opens the order data source and seeds the range from
 * NumberUtils.monthDates. It then wires the month arrows and the date fields and builds the first
 * list. The date pickers and the arrows each update the startDate and endDate fields and call
 * resetTheList. That call sets the total text, then rebuilds the list adapter from account names
 * (AccountDataSource) and per-account sums (OrderDataSource).
 */
package com.sybedex.vbuspro.view.accounting;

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
import com.sybedex.vbuspro.view.GraphStringAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class ExpensesSummary extends Activity {

	/**
	 * Opened in onCreate and used for both the total and the per-account sums, so it must be open
	 * before resetTheList runs.
	 */
	OrderDataSource datasource;
	protected GraphStringAdapter adapter;
	protected ListView lv;
	/**
	 * Static, so every instance shares it; it holds the last total from setSummary and is passed
	 * to each new GraphStringAdapter.
	 */
	static String spentTodayS = "";
	/**
	 * Picker fields in Calendar convention with a zero-based month; setDates overwrites these
	 * defaults through initDate before any dialog can open.
	 */
	protected int year = 1900, month = 1, day = 0;
	protected int yearEnd = 1900, monthEnd = 1, dayEnd = 0;
	/**
	 * Null means fall back to the NumberUtils.monthDates range, as setSummary, prepareTheData and
	 * addMonth each do.
	 */
	protected Date startDate = null, endDate = null;
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;

	SimpleDateFormat df = Utils.simpleDateFormat;

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// The Date constructor takes years since 1900 and a zero-based month, matching the
			// picker; picking year 2024, month 2, day 5 gives Date(124, 2, 5), local midnight on
			// March 5.
			startDate = new Date((year - 1900), month, day);
			String dateS = df.format(startDate);
			((EditText) findViewById(R.id.start_date)).setText(dateS); 
			resetTheList();
		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListenerEnd = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYearEnd,
				int selectedMonthEnd, int selectedDayEnd) {

			yearEnd = selectedYearEnd;
			monthEnd = selectedMonthEnd;
			dayEnd = selectedDayEnd;
			endDate = new Date((yearEnd - 1900), monthEnd, dayEnd);
			String dateS = Utils.simpleDateFormat.format(endDate);
			((EditText) findViewById(R.id.due_date)).setText(dateS);
			resetTheList();
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_list_graphics);


		datasource = new OrderDataSource(this);
		datasource.open();

		setDates();

		ImageView iv = (ImageView) findViewById(R.id.imageArrowRight);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addMonth();
			}
		});

		iv = (ImageView) findViewById(R.id.imageArrowLeft);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				subtractMonth();
			}
		});

		addListenerOnButton();

		lv = (ListView) findViewById(R.id.label);

		resetTheList();

	}

	/**
	 * The parameters shadow the fields; a null bound is replaced by the default month range before
	 * summing.
	 */
	void setSummary(Date startDate, Date endDate) {

		TextView totalMonthTV = (TextView) findViewById(R.id.spentToday);

		Vector<Date> defaultDateVector = NumberUtils.monthDates();

		if (startDate == null) {
			startDate = (Date) defaultDateVector.elementAt(0);
		}

		if (endDate == null) {
			endDate = (Date) defaultDateVector.elementAt(1);
		}

		// Sums orders that are bills or purchases, plus purchase orders marked paid, and shows the
		// returned string as is.
		String spentTotalS = datasource.getTheSumA(startDate, endDate,
				"ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase') OR (ORDER_TYPE_QUALIFIER='Purchase Order' AND PROCESSING_STATUS='Paid' )");


		spentTodayS = spentTotalS;

		totalMonthTV.setText(spentTodayS);

	}


	void resetTheList() {

		// setSummary refreshes spentTodayS before the chart is built, so the adapter receives the
		// total for the current range.
		setSummary(startDate, endDate);
		// Must follow setSummary, because setAdapter hands spentTodayS to the adapter.
		setCategoryChart(startDate, endDate);

	}

	protected void setAdapter() {

		ArrayList<HashMap<String, String>> listData = prepareTheData();
		
		adapter = new GraphStringAdapter(this, listData, spentTodayS);

	}



	/**
	 * Builds one row per account with a nonzero amount, with keys "attribute" (name) and "value"
	 * (amount), for the graph adapter.
	 */
	protected ArrayList<HashMap<String, String>> prepareTheData() {

		ArrayList<HashMap<String,String>> retList = new ArrayList<HashMap<String,String>> ();

		
		AccountDataSource accountDS = new AccountDataSource(this);
		accountDS.open();
		Vector<String> nameListV = new Vector<String> ();

		ArrayList<HashMap<String, String>> accountList = accountDS.getRecordListExpenses();
		accountDS.close();

		// With no expense accounts, an empty list is returned and no sums are queried.
		if (accountList.size() < 1) {
			return retList;
		}

		for (Iterator<HashMap<String, String>> iterator = accountList.iterator(); iterator.hasNext();) {
			HashMap<String, String> hashMap = iterator.next();
			String account = hashMap.get("NAME");
			nameListV.add(account);

		}

		//get the data with the date range to prepare

		Vector<Date> defaultDateVector = NumberUtils.monthDates();

		Date startDate = this.startDate;
		if (startDate == null) {
			startDate = (Date) defaultDateVector.elementAt(0);
		}

		Date endDate = this.endDate;
		if (endDate == null) {
			endDate = (Date) defaultDateVector.elementAt(1);
		}


		// Each record holds the account name at index 0 and the amount at index 1; one record is
		// read for each name in nameListV.
		Vector<Vector<String>> listVectorV = datasource.getTheSumByCategory(startDate,endDate,nameListV );
		int listSize = nameListV.size();
		Vector<String> sortedListStr = new Vector<String> ();
		Vector<String> sortedList = new Vector<String> ();

		for (int i = 0; i < listSize; i ++) {
			Vector<String> recordV = listVectorV.elementAt(i);
			sortedList.add(recordV.elementAt(1));
		} 

		NumberUtils.sortNameValues(nameListV, sortedList, false);
		// forLength counts the leading amounts of at least 0.01 and stops at the first smaller
		// one; amounts 50.00, 0.00, 20.00 keep only 50.00, so forLength is 1.
		int forLength  = 0;
		for (int i = 0; i < listSize; i ++) {
			String amount = sortedList.elementAt(i);
			if (NumberUtils.stringToMoney(amount) >= .01) {
				forLength ++;
				sortedListStr.add(amount);
			} else {
				break;
			}
		}

		Hashtable map = new Hashtable ();
		map.put("",sortedListStr);

		//find max value
		NumberUtils.getMax(sortedList);

		Vector<String> sortedAccountV = new Vector<String>();

		// Names come from listVectorV and values from sortedList at the same index, so row i pairs
		// those two entries.
		for (int i = 0; i < forLength; i++) {
			Vector<String> tmp = listVectorV.elementAt(i);
			String accountR = tmp.elementAt(0);

			// Names longer than 16 characters are cut to their first 16 for display.
			if (accountR.length() > 16) {
				accountR = accountR.substring(0,16);
			}
			sortedAccountV.add(accountR);
		}


		for (int i = 0; i < forLength; i++) {
			HashMap<String,String> row = new HashMap<String,String>();
			row.put("attribute", sortedAccountV.elementAt(i));
			row.put("value",  sortedList.elementAt(i));
			retList.add(row);

		}

		return retList;
	}

	/**
	 * Rebuilds the adapter from the current field range and swaps it into the list view.
	 */
	void setCategoryChart(Date startDate, Date endDate) {

		setAdapter();
		lv.setAdapter(adapter);

	}

	/**
	 * Touching either date field opens its picker; returning true consumes the touch.
	 */
	public void addListenerOnButton() {

		EditText iv;


		iv = (EditText) findViewById(R.id.start_date);
		iv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return true;
			}
		});

		iv = (EditText) findViewById(R.id.due_date);
		iv.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(END_DATE_DIALOG_ID);
				return true;
			}
		});




	}

	/**
	 * Both pickers start at today's date from a Locale.US calendar.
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
	 * Called by showDialog the first time an id is shown; the returned dialog is then managed and
	 * reused for later calls with that id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog d = new DatePickerDialog(this, datePickerListener, year, month, day);
			d.getDatePicker().updateDate(year, month, day);
			return d;
		case END_DATE_DIALOG_ID:
			DatePickerDialog d1 = new DatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd, dayEnd);
			d1.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			return d1;

		}
		return null;
	}


	/**
	 * The picker fields get today's date, while the range and the two text fields get the
	 * monthDates range formatted with df.
	 */
	protected void setDates() {

		initDate();

		EditText startDateET = (EditText) findViewById(R.id.start_date);
		EditText endDateET = (EditText) findViewById(R.id.due_date);



		Vector<Date> theDateV = NumberUtils.monthDates();

		startDate= theDateV.elementAt(0);
		endDate = theDateV.elementAt(1);

		String startDateS = df.format(startDate);
		String endDateS = df.format(endDate);

		startDateET.setText(startDateS);
		endDateET.setText(endDateS);

	}

	/**
	 * Shifts the range by one month from the current startDate and makes the end one day before
	 * the following month; a start of March 1 moved forward gives April 1 to April 30.
	 */
	protected void addMonth(boolean increaseMonth) {

		EditText startDateET = (EditText) findViewById(R.id.start_date);
		EditText endDateET = (EditText) findViewById(R.id.due_date);

		SimpleDateFormat dateFormat = Utils.simpleDateFormat;

		Vector<Date> theDateV = NumberUtils.monthDates();

		Date startDateTmp = theDateV.elementAt(0);
		Date endDateTmp = theDateV.elementAt(1);

		// Null bounds are filled from the default month range first, so Calendar.setTime has a
		// date to work from.
		if (startDate == null) {
			startDate = startDateTmp;
		}

		if (endDate == null) {
			endDate = endDateTmp;
		}

		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTime(startDate);
		if (increaseMonth) {
			calendar.add(Calendar.MONTH, 1);
		} else {
			calendar.add(Calendar.MONTH,-1);
		}
		startDate = calendar.getTime();
		// The end is derived from the shifted start, not from the old endDate, so a hand-picked
		// end date is replaced.
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		endDate = calendar.getTime();

		String startDateS = dateFormat.format(startDate);
		String endDateS = dateFormat.format(endDate);
		startDateET.setText(startDateS);
		endDateET.setText(endDateS);

		resetTheList();

	}

	/**
	 * Moves the range one month back through the shared addMonth(boolean).
	 */
	protected void subtractMonth() {
		addMonth(false);
	}

	protected void addMonth() {
		addMonth(true);
	}


}
