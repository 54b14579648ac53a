/*
 * A screen that lists scheduled payments from a query string passed in the launching intent's
 * "attribute" extra, and opens a details screen for the tapped row. A start and end date are held
 * as formatted text in startDate and endDate. They change through two date picker dialogs or
 * through month stepping, and each change rebuilds the list from the same query. onCreate has to
 * read the intent in setup before the first list load, and the datasource has to be opened before
 * any query. reportPressed hands the rows loaded last, plus the date range, to the report utility.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class SchedulePaymentsList extends Activity {

	protected ListView lv;
	protected ScheduledPaymentDataSource datasource;

	/**
	 * Start date parts in the form DatePickerDialog uses, so month is zero-based; initDate
	 * overwrites them with today's date.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;

	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;

	/**
	 * Range bounds as text in Utils.simpleDateFormat; addMonth parses them back with that format
	 * and reportPressed parses them as yyyy-MM-dd.
	 */
	protected String startDate = "";
	protected String endDate = "";

	protected TextView textTop;
	protected ScheduleAdapter adapter;

	/**
	 * Query text from the intent, or empty when absent; the list load and getOrderAt both use it,
	 * so list positions match record positions.
	 */
	String sql = "";
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to choose which picker to build.
	 */
	final static int DATE_DIALOG_ID = 999;
	final static int END_DATE_DIALOG_ID = 998;

	/**
	 * Rows from the last load; reportPressed reads it, and an empty list means no report.
	 */
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	protected String titleStr = "";

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.template_list);

        // Must run before resetTheList, because setAdapter queries with the sql that setup reads.
        setup();

		datasource = new ScheduledPaymentDataSource(this);
		datasource.open();

		lv = (ListView) findViewById(R.id.label);

		resetTheList();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				openDetailsSreen(position);
			}
		});

	}

	/**
	 * Loads the full payment at the tapped position and passes it as a parcelable under
	 * "scheduled_payment_instance"; nothing opens when getDetailsIntent returns null.
	 */
	protected void  openDetailsSreen (int position) {

		ScheduledPayment order = getOrder(position);

		Intent i = getDetailsIntent();
		if (i != null)  {
			Bundle b = new Bundle();
			b.putParcelable("scheduled_payment_instance", order);
			i.putExtras(b);
			startActivity(i);
		}

	}


	protected void setup () {
		Intent i = getIntent();

		if (i != null) {                  
			sql = i.getStringExtra("attribute");
			if (sql == null) {
				sql = "";
			}
		}
	}


	protected Intent getDetailsIntent () {
		return new Intent(getApplicationContext(), ScheduleDetails.class);
	}



	/**
	 * Re-queries with the current sql, then attaches a new adapter, so the view shows freshly
	 * loaded rows.
	 */
	protected void resetTheList () {
		setAdapter();
		lv.setAdapter(adapter);
	}


	protected void setAdapter() {
		list = datasource.getRecordListS(sql);
		adapter = new ScheduleAdapter(this, list);
	}

	/**
	 * Fetches the payment at the same position and query as the list, then fills its order lines,
	 * keyed by the payment id, from a separate OrderLineDataSource.
	 */
	protected ScheduledPayment getOrder (int position) {

		ScheduledPayment order = datasource.getOrderAt(sql, position);

		OrderLineDataSource datasourceOl = new OrderLineDataSource(this);
		datasourceOl.open();

		Vector<OrderLine> orderLines = datasourceOl.getOrderLineList(Long.toString(order.getId()));
		order.setOrderLines(orderLines);

		return order;
	}

	/**
	 * Touching either date field opens its picker; returning true consumes the touch event.
	 */
	public void addListenerOnButton() {
		
		EditText orderDateET = (EditText) findViewById(R.id.start_date);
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
	
	/**
	 * Calendar.MONTH is zero-based, which matches what DatePickerDialog expects for both start and
	 * end.
	 */
	protected void initDate () {
		

		Calendar cal = Calendar.getInstance(Locale.US);

		year = cal.get(Calendar.YEAR);  // current year
		month = cal.get(Calendar.MONTH);  // current month
		day = cal.get(Calendar.DAY_OF_MONTH); // current day

		yearEnd = cal.get(Calendar.YEAR);  // current year
		monthEnd = cal.get(Calendar.MONTH);  // current month
		dayEnd = cal.get(Calendar.DAY_OF_MONTH); // current day

	}

	// Register dataPickerListener for handling date selection
	private DatePickerDialog.OnDateSetListener datePickerListener 
	                = new DatePickerDialog.OnDateSetListener() {

		
		// when dialog box is closed, the following method will be called
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
	
			// Stored so that onCreateDialog seeds the picker with these values.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			
            // set selected date into textview
			Date date = new Date (year 
					- 1900, month,
	                day);
			
	        SimpleDateFormat df = com.sybedex.vbuspro.util.Utils.simpleDateFormat;
	        startDate =  df.format(date);
			
			EditText orderDateET = (EditText) findViewById(R.id.start_date);
			orderDateET.setText(startDate);
			
			// Reloads the list after the new start date is shown.
			resetTheList();

		}
	};
	
	// Register dataPickerListener for handling date selection
	private DatePickerDialog.OnDateSetListener datePickerListenerEnd 
	                = new DatePickerDialog.OnDateSetListener() {

		
		// when dialog box is closed, the following method will be called
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
	
			// End-date counterpart of the start listener; it fills the due date field and reloads
			// the list.
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;

            // set selected date into textview
			Date date = new Date (yearEnd 
					- 1900, monthEnd,
	                dayEnd);
			
	        SimpleDateFormat df = com.sybedex.vbuspro.util.Utils.simpleDateFormat;
	        endDate =  df.format(date);
	        
			EditText orderDateET = (EditText) findViewById(R.id.due_date);
			orderDateET.setText(endDate);
			
			resetTheList();

		}
	};

	/**
	 * Builds the picker for the requested id, seeded with the stored date parts; an id matching
	 * neither case returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog d = null;
		
		switch (id) {
		
			case DATE_DIALOG_ID:
			
				// open datepicker dialog.
				// set date picker for current date
				// add pickerListener listner to date picker
				d = (DatePickerDialog) new DatePickerDialog(this,
							datePickerListener, 
							year, month,day);
				
				DatePickerDialog dialog = (DatePickerDialog)d;
				dialog.getDatePicker().updateDate(year, month,day);
				
				break;
				
			case END_DATE_DIALOG_ID:
				
				d = (DatePickerDialog) new DatePickerDialog(this,
						datePickerListenerEnd, 
						yearEnd, monthEnd,dayEnd);
			
				DatePickerDialog dialogEnd = (DatePickerDialog)d;
				dialogEnd.getDatePicker().updateDate(yearEnd, monthEnd,dayEnd);
			
			break;
				
		}
		
		return d;
	}

	/**
	 * Sets the range to the first two strings from NumberUtils.monthStrings after resetting the
	 * picker fields to today.
	 */
	protected void setDates () {
		
		initDate ();
		
		EditText startDateET = (EditText) findViewById(R.id.start_date);
		EditText endDateET = (EditText) findViewById(R.id.due_date);

		Vector<String> dates = NumberUtils.monthStrings();
		
		startDate = dates.elementAt(0);
		endDate = dates.elementAt(1);
		
		startDateET.setText(startDate);
		endDateET.setText(endDate);

	}

	/**
	 * Parses the current start and end; if either parse throws, the rest of the pair keeps the
	 * NumberUtils.monthDates defaults. The start moves one month, and the end becomes the new
	 * start plus one month minus one day. For example, 1 March plus one month gives a start of 1
	 * April and an end of 30 April.
	 */
	protected void addMonth (boolean add) {
		
		EditText startDateET = (EditText) findViewById(R.id.start_date);
		EditText endDateET = (EditText) findViewById(R.id.due_date);

		SimpleDateFormat df = com.sybedex.vbuspro.util.Utils.simpleDateFormat;

		Vector<Date> dates = NumberUtils.monthDates();
				
		Date startDateD = dates.elementAt(0);
		Date date = dates.elementAt(1);

		try {
			startDateD = df.parse(startDate);
			date = df.parse(endDate);

		} catch (Exception pe) {

		}
		
		Calendar calendarStart = Calendar.getInstance(Locale.US);
		calendarStart.setTime(startDateD);
		
		if (add) {
			calendarStart.add(Calendar.MONTH, 1);
		} else {
			calendarStart.add(Calendar.MONTH, -1);
		}
		
		startDateD = calendarStart.getTime();
		
		// The end comes only from the new start, never from the old end, so the range always
		// covers one month.
		calendarStart.add(Calendar.MONTH, 1);
		calendarStart.add(Calendar.DATE, -1);
		
		Date endDateD = calendarStart.getTime();
		
		startDate = df.format(startDateD);
		endDate = df.format(endDateD);
		
		startDateET.setText(startDate);
		endDateET.setText(endDate);
		
		resetTheList();
		
	}
	
	protected void subtractMonth () {
		addMonth (false);
	}

	protected void addMonth () {
		addMonth (true);
	}
	
	
	/**
	 * Does nothing when no rows are loaded. It first builds the range from the raw strings, then
	 * tries to reformat it in the company date format.
	 */
	void reportPressed () {
		
		if (list.size() != 0) {
			
			String dateStr = startDate + " - " + endDate;
			try {
				CompanySettings companySettings = CompanySettings.getInstance(this);

				final String dateFormat0 = "dd MMM yyyy";
				final String dateFormat1 = "yyyy-MM-dd";

		    	String dateFormat = companySettings.getDataFormat();

		        // An invalid company pattern throws here, so the outer catch keeps the raw
		        // dateStr.
		        SimpleDateFormat df = new SimpleDateFormat (dateFormat);
		        SimpleDateFormat df1 = new SimpleDateFormat (dateFormat1);
		        SimpleDateFormat df0 = new SimpleDateFormat (dateFormat0);

				// A parse failure also leaves the raw dateStr.
				Date start = df1.parse(startDate);
				Date end = df1.parse(endDate);

				df0.format(start);
				df0.format(end);

				String startDate0;
				String endDate0;
				
				// fall back to the default format if the company format fails
				try {
					startDate0 = df.format(start);
					endDate0 = df.format(end);
				} catch (Exception dxe) {
					startDate0 = df0.format(start);
					endDate0 = df0.format(end);					
				}
				
				
				
				dateStr = startDate0 + " - " +  endDate0;
				
			} catch (Exception pe) {
				
			}

		     // Passes the rows from the last load, titleStr and the range text to the report.
		     com.sybedex.vbuspro.util.Utils.reportOrderList(this, true, list, titleStr, dateStr, "");
		}
		
	}
}
