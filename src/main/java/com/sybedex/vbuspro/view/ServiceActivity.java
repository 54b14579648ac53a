/*
 * Lets the user pick a date and saves it as the installation date in the settings store. onCreate
 * resets the date fields to today, fills the start-date field with today's text and makes a touch
 * on that field open a DatePickerDialog. The dialog's listener writes the picked date back into
 * the field. The insert menu item runs saveData, which parses the field and writes
 * INSTALLATION_DATE. Depending on the year it may also rewrite LICENSE_NUMBER, and then it opens
 * TaskTabs.
 */
package com.sybedex.vbuspro.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.organiser.TaskTabs;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceActivity extends SpeechActivity{
	/**
	 * Request codes are public static and not final, so other classes can read or change them.
	 */
	public static int VOICE_RECOGNITION_REQUEST_CODE = 10;
	public static int VOICE_RECOGNITION_REQUEST_CODE_COMMENT = 11;
	public static int VOICE_RECOGNITION_REQUEST_CODE_MEMO = 12;
	/**
	 * Static, so getAppContext returns null until the first onCreate has run.
	 */
	private static Context context;
	private Spinner  mRecurrence,  mPriority,  mAction;

	private ArrayAdapter<CharSequence> AdapterCategories;

	TextView diagnostics;
	Task task;
	TasksDataSource datasource;

	/**
	 * These starting values only last until onCreate calls initDate.
	 */
	protected int year = 1900;// - initial date is in 1900
	protected int month = 1;// starting month jan -0 dec - 11
	protected int day = 0;// param day from 1 to 31

	protected int yearEnd = 1900;// - initial date is in 1900
	protected int monthEnd = 1;// starting month jan -0 dec - 11
	protected int dayEnd = 0;

	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;


	protected EditText todoET;

	protected EditText commentET;

	protected EditText customerET;

	protected EditText memoET;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	      MenuInflater inflater = getMenuInflater();
	      inflater.inflate(R.menu.mainmenu_item, menu);
	      return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // Handle item selection
          // Both branches still return the superclass result. The home case falls through into
          // default, which only breaks.
          switch (item.getItemId()) {

             case R.id.insert:
                	saveData();
                break;
             case R.id.home:
            	 openNavigation();
            	 finish();
				default:
					break;
             }
          return super.onOptionsItemSelected(item);
       
    }
	
	
	public static Context getAppContext() {
		return context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any dialog can be shown, so the picker first opens on today's date.
		initDate();
		setContentView(R.layout.service_screen);

		datasource = new TasksDataSource(this);
		datasource.open();

		context = getApplicationContext();
		EditText et = (EditText) findViewById(R.id.start_date);
		et.setText(NumberUtils.dateString());
		addListenerOnButton();
	}



	@SuppressWarnings("deprecation")
	public void saveData() {

		EditText startDateET = (EditText) findViewById(R.id.start_date);
		java.text.SimpleDateFormat sdf = Utils.simpleDateFormat;
		String text = startDateET.getText().toString();
		Date date = new java.util.Date();

		try {
			// If the text does not parse, date keeps the current time and that is what gets saved.
			date = sdf.parse(text);

		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
		}

		// Saving goes through the same shared format, so the stored text matches what the field
		// shows.
		String dateFormated = sdf.format(date);

		SettingsDataSource sd = new SettingsDataSource(context);
		sd.open();
		sd.writeRecord("INSTALLATION_DATE", dateFormated);
		// Date.getYear counts from 1900, so 1900 is added back before the year checks.
		int year = date.getYear();
		year = year + 1900;
		
		// Years before 2012 write an empty LICENSE_NUMBER, exactly 2100 writes "TEST", and any
		// other year leaves it unchanged.
		if(year < 2012) {
			sd.writeRecord("LICENSE_NUMBER", "");  // delete number
		}
		else if(year  == 2100) {
			sd.writeRecord("LICENSE_NUMBER", "TEST");
		}
		
		sd.close();

		// TaskTabs is started without finishing this activity, so Back returns here.
		Intent intent = new Intent(getApplicationContext(), TaskTabs.class);
		startActivity(intent);
	}

	public void addListenerOnButton() {
		final EditText startDateET = (EditText) findViewById(R.id.start_date);

		startDateET.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the field is not focused for typing and
				// the date changes only through the dialog.
				showDialog(DATE_DIALOG_ID);
				return true;
			}

		});

	}

	protected void initDate() {

		// get today date
		Calendar cal = Calendar.getInstance(Locale.US);

		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		yearEnd = cal.get(Calendar.YEAR);
		monthEnd = cal.get(Calendar.MONTH);
		dayEnd = cal.get(Calendar.DAY_OF_MONTH);


	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@SuppressWarnings("deprecation")
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// The deprecated Date constructor takes the year minus 1900. The month is 0-based, as
			// DatePicker already reports it.
			Date date = new Date(year - 1900, month, day);

			java.text.SimpleDateFormat sdf = Utils.simpleDateFormat;
			String text = sdf.format(date);

			// Show selected date
			EditText et = (EditText) findViewById(R.id.start_date);
			et.setText(text);
		}
	};


	@Override
	protected Dialog onCreateDialog(int id) {
		// With managed dialogs this runs once per id; later showDialog calls reuse the same
		// dialog, which keeps the date last picked.
		switch (id) {

		case DATE_DIALOG_ID:
			// set date picker as current date

			DatePickerDialog dpdStart = new DatePickerDialog(this,
					datePickerListener, year, month, day);

			dpdStart.getDatePicker().updateDate(year, month, day);

			return dpdStart;
		}
		return null;
	}


}
