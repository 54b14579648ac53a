/*
 * Shows the same journal list as JournalActivity from a plain Activity and adds interval tabs that
 * choose how far the arrows step the range: a day, a week or a month. setCal records the interval,
 * highlights the matching tab, refills the range with setDates(interval) and reloads the list, and
 * addMonth then steps by that interval. The static calStatus remembers the last tab clicked, and
 * onCreate reapplies it through openCal after setDates(2) has set the default range. The date
 * pickers, the report and the CSV export work on the startDate and endDate strings. Every change
 * to those strings is followed by resetTheList.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class JournalActivityNoMenu extends Activity {

	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;

	protected JournalAdapter adapter;
	protected ListView lv;

	protected int year = 1900, month = 1, day = 0;
	protected int yearEnd = 1900, monthEnd = 1, dayEnd = 0;
	protected String startDate = "";
	protected String endDate = "";
	/**
	 * Interval code shared by setCal, setDates and addMonth. A value of 6 steps by day, 3 steps by
	 * week and any other value steps by month, while 1 makes setDates empty the range. The default
	 * of 2 matches the setDates(2) call in onCreate.
	 */
	protected int interval = 2;
	
	private OnDateSetListener datePickerListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Years count from 1900 and months from zero in this constructor, matching the
			// picker's zero-based month.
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

	public boolean onOptionsItemSelected(MenuItem mi) {

		switch (mi.getItemId()) {

		case R.id.home: {
			// Home opens the Welcome screen and closes this one, and the item still goes on to the
			// superclass handler.
			Intent i = new Intent(getApplicationContext(), Welcome.class);
			startActivity(i);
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
		// Only attaches the tab listeners; the tabs act on clicks that come after onCreate, by
		// which point lv has been set.
		setCalendar();

		TextView textViewTop = (TextView) findViewById(R.id.textViewTop);
		textViewTop.setText("  "
				+ this.getResources().getString(R.string.journals_l) + " ");

		setDates(2);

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

		resetTheList();
	
		// Runs after the default load so that a tab chosen earlier in the process replaces the
		// default range, which means a second list load. When calStatus is 0 nothing changes and
		// interval stays 2.
		openCal(calStatus);
		
	}


	/**
	 * Static, so the chosen tab outlives this Activity instance and carries over to later
	 * instances in the same process. It holds a tab code of 0, 1, 7, 31 or 52, which openCal maps
	 * to an interval.
	 */
	static int calStatus = 0;

	void setCalendar() {

		TextView cal1txt = (TextView) findViewById(R.id.cal1txt);
		cal1txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// setCal already reloads the list; calStatus only records the choice so the next
				// onCreate can restore it.
				setCal(6);
				calStatus = 1;
			}
		});

		TextView cal7txt = (TextView) findViewById(R.id.cal7txt);
		cal7txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setCal(3);
				calStatus = 7;
			}
		});
		
		TextView cal31txt = (TextView) findViewById(R.id.cal31txt);
		cal31txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setCal(2);
				calStatus = 31;
			}
		});
	}
	
	/**
	 * Maps a stored tab code to its interval: 1 to 6, 7 to 3, 31 to 2 and 52 to 1. A code of 0, or
	 * any unlisted code, leaves the screen unchanged.
	 */
	void openCal(int calStatus) {
		switch (calStatus) {
		case 0:
			break;
		case 1:
			setCal(6);
			break;
		case 7:
			setCal(3);
			break;
		case 31:
			setCal(2);
			break;
		case 52:
			setCal(1);
			break;
		}
	}

	/**
	 * Stores the interval, gives the matching tab the highlight color and the others the grey one,
	 * then resets the range for that interval and reloads the list. A value of 6 marks cal1txt, 3
	 * marks cal7txt and 1 marks cal52txt, while any other value, including 2, marks cal31txt. Only
	 * cal52txt is null-checked, so this also works on a layout without that view.
	 */
	void setCal(int interval) {
		this.interval = interval;
		TextView cal1txt = (TextView) findViewById(R.id.cal1txt);
		TextView cal7txt = (TextView) findViewById(R.id.cal7txt);
		TextView cal31txt = (TextView) findViewById(R.id.cal31txt);
		TextView cal52txt = (TextView) findViewById(R.id.cal52txt);
		switch (interval) {
		case 1:
			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
			cal7txt.setBackgroundColor(Color.parseColor("#555555"));
			cal31txt.setBackgroundColor(Color.parseColor("#555555"));
			if (cal52txt != null) {
				cal52txt.setBackgroundColor(Color.parseColor("#303080"));
			}
			break;
		case 3:
			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
			cal7txt.setBackgroundColor(Color.parseColor("#303080"));
			cal31txt.setBackgroundColor(Color.parseColor("#555555"));
			if (cal52txt != null) {
				cal52txt.setBackgroundColor(Color.parseColor("#555555"));
			}
			break;
		case 6:
			cal1txt.setBackgroundColor(Color.parseColor("#303080"));
			cal7txt.setBackgroundColor(Color.parseColor("#555555"));
			cal31txt.setBackgroundColor(Color.parseColor("#555555"));
			if (cal52txt != null) {
				cal52txt.setBackgroundColor(Color.parseColor("#555555"));
			}
			break;
		default:
			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
			cal7txt.setBackgroundColor(Color.parseColor("#555555"));
			cal31txt.setBackgroundColor(Color.parseColor("#303080"));
			if (cal52txt != null) {
				cal52txt.setBackgroundColor(Color.parseColor("#555555"));
			}
			break;
		}
		setDates(interval);
		resetTheList();
	}
	
	/**
	 * Resets the picker seeds to today, then fills both strings and both fields from
	 * NumberUtils.intervalStrings(interval). Interval 1 returns early with both strings empty and
	 * the fields still showing their old text, so the list load that follows gets empty bounds.
	 */
	protected void setDates(int interval) {
		initDate();

		EditText editTextStart = (EditText) findViewById(R.id.start_date);
		EditText editTextEnd = (EditText) findViewById(R.id.due_date);

		if (interval == 1) {
			startDate = "";
			endDate = "";
			return;
		}
		Vector<String> startEndStr = NumberUtils.intervalStrings(interval);

		startDate = startEndStr.elementAt(0);
		endDate = startEndStr.elementAt(1);

		editTextStart.setText(startDate);
		editTextEnd.setText(endDate);
	}
	
	protected void resetScreen(int command) {
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.bottom_bar);
		// This local lookup shadows the lv field, and only its layout params are changed.
		ListView lv = (ListView)findViewById(R.id.label);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)lv.getLayoutParams();
		// Command 1 hides the bottom bar and clears the list's margins. Any other command shows
		// the bar and sets a bottom margin of 40 pixels.
		if (command == 1) {
			ll.setVisibility(View.GONE);
			llp.setMargins(0, 0, 0, 0);
		}
		else {
			ll.setVisibility(View.VISIBLE);
			llp.setMargins(0, 0, 0, 40);
		}
		
		
	}

	
	/**
	 * lv must be set before this runs; onCreate assigns it before the first call, and the later
	 * calls come from clicks and from openCal.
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
		// Consuming the touch keeps the field from taking focus, so a touch only opens the picker.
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
	 * The Activity creates each managed dialog once per id and reuses it, so the picker opens on
	 * the seed values it had when it was first shown.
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
	 * Fills the range from NumberUtils.monthStrings without looking at interval; onCreate calls
	 * setDates(int) rather than this method.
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
	 * Steps the range by the current interval, working only from the parsed start. With interval 3
	 * the start moves 7 days and the end is the start plus 6 days. With interval 6 the start and
	 * end both move one day and stay equal. Any other interval steps a whole month, so a start on
	 * the 1st becomes the 1st of the next month and the end becomes that month's last day.
	 */
	protected void addMonth(boolean addNotSubtract) {
		EditText editTextStart = (EditText) findViewById(R.id.start_date);
		EditText editTextEnd = (EditText) findViewById(R.id.due_date);

		SimpleDateFormat sdf = Utils.simpleDateFormat;
		Vector<Date> startEndDates = NumberUtils.monthDates();
		Date startDate = startEndDates.elementAt(0);
		Date endDate = startEndDates.elementAt(1);
		// When interval 1 has emptied the strings, parsing fails and the step starts from the
		// monthDates fallback.
		try {
			startDate = sdf.parse(this.startDate);
			endDate = sdf.parse(this.endDate);
		} catch (Exception e) {
		}

		
		Calendar c = Calendar.getInstance(Locale.US);
		c.setTime(startDate);
		int addM;
		if (addNotSubtract) {
			addM = 1;
		} else {
			addM = -1;
		}
		
		Date startDate2, endDate2;
		switch (interval) {
		case 3:
			// WEEK_OF_YEAR moves by 7 days, and adding one week then going back one day gives a
			// 7-day range.
			c.add(Calendar.WEEK_OF_YEAR, addM);
			startDate2 = c.getTime();
			c.add(Calendar.WEEK_OF_YEAR, 1);
			c.add(Calendar.DAY_OF_YEAR, -1);
			endDate2 = c.getTime();			
			break;
		case 6:
			c.add(Calendar.DAY_OF_YEAR, addM);
			startDate2 = c.getTime();
			endDate2 = c.getTime();			
			break;
		default:
			c.add(Calendar.MONTH, addM);
			startDate2 = c.getTime();
			c.add(Calendar.MONTH, 1);
			c.add(Calendar.DAY_OF_YEAR, -1);
			endDate2 = c.getTime();
			
		}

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

		// With the range emptied by interval 1, parsing fails and the report uses these fallback
		// dates.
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

		new StandardDialogA(JournalActivityNoMenu.this, tdet, det, StandardDialogA.dlgTypeYesNo) {

			protected void clickedYes() {

				String docNumbering = CompanySettings.getInstance(
						JournalActivityNoMenu.this).getDocNumbering();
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
				// Deleting an existing file first makes the export start from an empty file.
				if (fileCSV.exists()) {
					fileCSV.delete();
					fileCSV = new File(ProcessReport.dirName, fileNameCSV);
				}

				Vector<String> tableNames = new Vector<String>();
				String sql = "";

				tableNames.add("transactions");

				// Both ends of the range are inclusive, and the DATE column is compared against
				// the same text as the fields.
				sql = " WHERE DATE>='" + JournalActivityNoMenu.this.startDate
						+ "'  AND DATE<='" + JournalActivityNoMenu.this.endDate
						+ "' ";			

				Utils.exportTableToCSV(tableNames, sql, fileCSV,
						JournalActivityNoMenu.this);

				ViewUtils.showReport(JournalActivityNoMenu.this, fileCSV, "csv");

			}

			protected void clickedNo() {
				dialog.dismiss();
			}
		};

	}


}
