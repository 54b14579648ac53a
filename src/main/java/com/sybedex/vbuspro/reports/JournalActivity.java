/*
 * Shows the journal entries for a date range and can export that range as a report or as a CSV
 * file. onCreate fills the start and end fields through setDates, wires the image buttons and both
 * date fields, and then calls resetTheList, which rebuilds the adapter from
 * AccountingUtils.jornalsList. The startDate and endDate strings are the shared state. The date
 * pickers, the month arrows, the report button and the CSV export all read or write them, and each
 * change made on screen is followed by resetTheList so the list matches the fields. The year,
 * month and day fields only seed the picker dialogs.
 */
package com.sybedex.vbuspro.reports;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class JournalActivity extends ExampleActivity {

	/**
	 * Ids passed to showDialog and matched again in onCreateDialog, so the two values must stay
	 * distinct.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;

	protected JournalAdapter adapter;
	protected ListView lv;

	/**
	 * Seed values for the pickers, with month zero-based as in Calendar and DatePicker; initDate
	 * overwrites them with today during onCreate.
	 */
	protected int year = 1900, month = 1, day = 0;
	protected int yearEnd = 1900, monthEnd = 1, dayEnd = 0;
	/**
	 * Range bounds as Utils.simpleDateFormat text; the list, the report and the CSV filter all
	 * read these strings.
	 */
	protected String startDate = "";
	protected String endDate = "";

	private OnDateSetListener datePickerListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// The Date(int, int, int) constructor counts years from 1900 and months from zero, so
			// subtracting 1900 and passing the picker's zero-based month unchanged gives the
			// chosen day.
			Date date = new Date(year - 1900, month, day);
			SimpleDateFormat sdf = Utils.simpleDateFormat;
			startDate = sdf.format(date);

			EditText edt = (EditText) findViewById(R.id.start_date);
			edt.setText(startDate);

			resetTheList();
		}
	};

	private OnDateSetListener datePickerListenerEnd = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYearEnd,
				int selectedMonthEnd, int selectedDayEnd) {
			yearEnd = selectedYearEnd;
			monthEnd = selectedMonthEnd;
			dayEnd = selectedDayEnd;

			Date date = new Date(yearEnd - 1900, monthEnd, dayEnd);
			SimpleDateFormat sdf = Utils.simpleDateFormat;
			endDate = sdf.format(date);

			EditText edt = (EditText) findViewById(R.id.due_date);
			edt.setText(endDate);

			resetTheList();
		}
	};

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.shortmenu_home, menu);

		return true;
	}

	/**
	 * Home opens navigation and closes this screen, and every item, Home included, still reaches
	 * the superclass handler, whose result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem mi) {

		switch (mi.getItemId()) {

		case R.id.home: {
			openNavigation();
			finish();
			break;
		}

		}
		return super.onOptionsItemSelected(mi);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.journal_list);

		TextView textViewTop = (TextView) findViewById(R.id.textViewTop);
		textViewTop.setText("  "
				+ this.getResources().getString(R.string.journals_l) + " ");
		setDates();

		ImageView js = (ImageView) findViewById(R.id.imageReport);
		js.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				reportPressed();
			}

		});

		ImageView csv = (ImageView) findViewById(R.id.imageCSV);
		csv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				csvPressed();
			}
		});

		ImageView arrowRight = (ImageView) findViewById(R.id.imageArrowRight);
		arrowRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addMonth();
			}
		});

		ImageView arrowLeft = (ImageView) findViewById(R.id.imageArrowLeft);
		arrowLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				subtractMonth();
			}
		});

		addListenerOnButton();

		lv = (ListView) findViewById(R.id.label);

		// Must come after setDates and the lookup of lv, because resetTheList reads both the range
		// strings and the list view.
		resetTheList();

	}

	/**
	 * Builds a fresh adapter for the current range and attaches it; this is only valid once
	 * onCreate has assigned lv.
	 */
	protected void resetTheList() {

		setAdapter();
		lv.setAdapter(adapter);
	}

	protected void setAdapter() {

		ArrayList<HashMap<String, String>> myList = prepareTheData();

		adapter = new JournalAdapter(this, myList);

	}


	public void addListenerOnButton() {

		EditText editTextStart = (EditText) findViewById(R.id.start_date);
		// Returning true consumes the touch, so the field opens the picker instead of taking focus
		// for typing.
		editTextStart.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return true;
			}

		});

		EditText editTextEnd = (EditText) findViewById(R.id.due_date);
		editTextEnd.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(END_DATE_DIALOG_ID);
				return true;
			}

		});

	}

	protected void initDate() {
		final Calendar c = Calendar.getInstance(Locale.US);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		yearEnd = c.get(Calendar.YEAR);
		monthEnd = c.get(Calendar.MONTH);
		dayEnd = c.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Reached through showDialog; the Activity creates a managed dialog once per id and reuses it
	 * later, so the picker starts from the values held when it was first opened.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog dp = new DatePickerDialog(this,
					datePickerListener, year, month, day);
			dp.getDatePicker().updateDate(year, month, day);

			return dp;

		case END_DATE_DIALOG_ID:
			DatePickerDialog dp2 = new DatePickerDialog(this,
					datePickerListenerEnd, yearEnd, monthEnd, dayEnd);
			dp2.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);

			return dp2;
		}
		return null;
	}

	/**
	 * Resets the picker seeds to today, then takes element 0 of NumberUtils.monthStrings as the
	 * start and element 1 as the end; the list is not reloaded here, so the caller must do that.
	 */
	protected void setDates() {

		initDate();

		EditText editTextStart = (EditText) findViewById(R.id.start_date);
		EditText editTextEnd = (EditText) findViewById(R.id.due_date);

		Vector<String> startEndStr = NumberUtils.monthStrings();

		startDate = startEndStr.elementAt(0);
		endDate = startEndStr.elementAt(1);

		editTextStart.setText(startDate);
		editTextEnd.setText(endDate);
	}

	/**
	 * Moves the range one calendar month backward or forward, working only from the parsed start.
	 * Example: a start on the 1st moved forward lands on the 1st of the next month, and adding one
	 * more month then going back one day gives that month's last day, so a whole month is covered.
	 */
	protected void addMonth(boolean addNotSubtract) {
		EditText editTextStart = (EditText) findViewById(R.id.start_date);
		EditText editTextEnd = (EditText) findViewById(R.id.due_date);

		SimpleDateFormat sdf = Utils.simpleDateFormat;
		Vector<Date> startEndDates = NumberUtils.monthDates();
		Date startDate = startEndDates.elementAt(0);
		Date endDate = startEndDates.elementAt(1);
		// If parsing fails, the dates from NumberUtils.monthDates stay as the fallback; a failure
		// on the end string still keeps a start that parsed.
		try {
			startDate = sdf.parse(this.startDate);
			endDate = sdf.parse(this.endDate);
		} catch (Exception e) {
		}

		Calendar c = Calendar.getInstance(Locale.US);
		c.setTime(startDate);
		if (addNotSubtract) {
			c.add(Calendar.MONTH, 1);
		} else {
			c.add(Calendar.MONTH, -1);
		}
		Date startDate2 = c.getTime();
		// The same Calendar is reused, so the end is counted from the start that was already
		// shifted.
		c.add(Calendar.MONTH, 1);
		c.add(Calendar.DAY_OF_YEAR, -1);
		Date endDate2 = c.getTime();

		this.startDate = sdf.format(startDate2);
		this.endDate = sdf.format(endDate2);

		editTextStart.setText(this.startDate);
		editTextEnd.setText(this.endDate);
		resetTheList();

	}

	protected void subtractMonth() {
		addMonth(false);
	}

	protected void addMonth() {
		addMonth(true);
	}

	ArrayList<HashMap<String, String>> prepareTheData() {

		ArrayList<HashMap<String, String>> myList = AccountingUtils
				.jornalsList(this, startDate, endDate);

		return myList;
	}

	void reportPressed() {

		// The monthDates values are used when the field text cannot be parsed.
		Vector<Date> startEndDates = NumberUtils.monthDates();
		Date startDate = startEndDates.elementAt(0);
		Date endDate = startEndDates.elementAt(1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		try {
			startDate = sdf.parse(this.startDate);
			endDate = sdf.parse(this.endDate);
		} catch (Exception e) {
		}
		
		AccountingUtils.reportJournals(this, true, startDate, endDate);

	}

	void csvPressed() {

		String tdet = this.getResources().getString(
				R.string.dialog_export_csv_caption);
		String det = this.getResources().getString(
				R.string.dialog_export_csv_text);

		// Yes writes the CSV file and opens it; No only closes the dialog.
		new StandardDialogA(JournalActivity.this, tdet, det, StandardDialogA.dlgTypeYesNo) {

			protected void clickedYes() {

				String docNumbering = CompanySettings.getInstance(
						JournalActivity.this).getDocNumbering();
				String fileNameCSV;
				// A doc numbering setting of "1" selects a dedicated file name, and any other
				// value writes to the shared temporary name.
				if (docNumbering.equals("1"))
					fileNameCSV = "journalsList.csv";
				else
					fileNameCSV = "tmpData.csv";

				File myFilesDir = new File(ProcessReport.dirName);
				if (!myFilesDir.exists()) {
					myFilesDir.mkdirs();
				}

				File fileCSV = new File(ProcessReport.dirName, fileNameCSV);
				// Deleting an existing file first makes the export start from an empty file rather
				// than one left by an earlier run.
				if (fileCSV.exists()) {
					fileCSV.delete();
					fileCSV = new File(ProcessReport.dirName, fileNameCSV);
				}

				Vector<String> tableNames = new Vector<String>();
				String sql = "";

				tableNames.add("transactions");

				// Both ends of the range are inclusive, and the DATE column is compared against
				// the same text shown in the fields.
				sql = " WHERE DATE>='" + JournalActivity.this.startDate
						+ "'  AND DATE<='" + JournalActivity.this.endDate
						+ "' ";			

				Utils.exportTableToCSV(tableNames, sql, fileCSV,
						JournalActivity.this);

				ViewUtils.showReport(JournalActivity.this, fileCSV, "csv");

			}

			protected void clickedNo() {
				dialog.dismiss();
			}
		};

	}


}
