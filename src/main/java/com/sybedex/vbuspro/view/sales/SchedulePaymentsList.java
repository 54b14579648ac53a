/*
 * Lists scheduled payments from a ScheduledPaymentDataSource and sends taps on to the new-item or
 * details screens. onCreate reads the query attribute and type from the launching intent in setup,
 * opens the data source, then resetTheList loads the rows for that attribute into a
 * ScheduleAdapter. A tapped row is loaded again by position with the same attribute, given its
 * order lines, and passed to the details screen as a parcelable. The start and end date fields,
 * managed date-picker dialogs and month stepping keep startDate and endDate in step with the two
 * EditTexts and reload the list after each pick or step. reportPressed turns the loaded rows and
 * the date range into a report.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.InterestNew;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class SchedulePaymentsList extends ExampleActivity {

	protected ScheduledPaymentDataSource datasource;
	protected ScheduleAdapter adapter;
	protected ListView lv;
	protected TextView textTop;
	/*
	 * Date picker
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	/*
	 * Date picker end
	 */
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;
	protected String startDate = "";
	protected String endDate = "";
	/**
	 * Attribute string handed to the data-source queries; setup leaves it empty rather than null
	 * when the intent lacks it, so getRecordListS and getOrderAt always receive a string.
	 */
	String sql ="";
	/**
	 * Chooses which new-item screen openNew starts; it stays empty unless the intent carries
	 * value_01.
	 */
	String type = "";
	/**
	 * Rows from the last load; reportPressed reads this list, so it only matches the screen after
	 * setAdapter has run.
	 */
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	protected String titleStr ="";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  MenuInflater inflater = getMenuInflater();
		  inflater.inflate(R.menu.mainmenu, menu);
		  return true;
		}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.home:
	        Intent homeIntent = new Intent(getApplicationContext(), IconNavigationFragment.class);
	        startActivity(homeIntent);
	        finish();
	        return true;
	    case R.id.insert:
	        openNew();
	        return true;
	    default:
	        return true;
	    }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_list);
		// setup must run before the list loads, because resetTheList queries with the sql
		// attribute that setup reads.
		setup();
		// Opened once here and then used by every reload and row lookup in this class.
		this.datasource = new ScheduledPaymentDataSource(this);
		this.datasource.open();
		this.lv = (ListView) findViewById(R.id.label);
		resetTheList();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openDetailsSreen(position);
			}
		});
	}

	protected void openNew () {
		Intent i;
		// The template type opens InterestNew; any other type, including the empty default, opens
		// ScheduleNew.
		if (type != null && type.equals(SetupList.SCHEDULED_PAYMENTS_TEMPLATES_INT))
			i = new Intent(getApplicationContext(), InterestNew.class);
		else
		 i = new Intent(getApplicationContext(), ScheduleNew.class);
		startActivity(i);
	}

	protected void openDetailsSreen(int n) {
		ScheduledPayment order;
		// The record is fetched again by position, so it only matches the tapped row while
		// getOrderAt uses the same sql and ordering as the list on screen.
		order = getOrder(n);
		Intent i = getDetailsIntent();
		// A getDetailsIntent that returns null cancels the navigation.
		if (i == null)
			return;
		Bundle b = new Bundle();
		b.putParcelable("scheduled_payment_instance", order);
		i.putExtras(b);
		startActivity(i);
	}

	protected void setup() {
		Intent i = getIntent();
		if (i != null) {
			sql = i.getStringExtra("attribute");
			if (sql == null)
				sql = "";
		
			String val = i.getStringExtra("value_01");
			if (val != null) {
				type = val;
			} else
				type = "";
		}
}
	
	protected Intent getDetailsIntent () {
		return new Intent(getApplicationContext(), ScheduleDetails.class);
	}
	/**
	 * A fresh adapter is built over a new query result each time; setAdapter passes only sql, not
	 * startDate or endDate, to the data source.
	 */
	protected void resetTheList () {
		setAdapter();
		lv.setAdapter(adapter);
	}

	protected void setAdapter () {
		list = datasource.getRecordListS(sql);
		adapter = new ScheduleAdapter(this, list);
		
	}

	protected ScheduledPayment getOrder (int n) {
		ScheduledPayment o;
		o = datasource.getOrderAt(sql, n);
		if (o != null) {
			// This local name hides the field, so the order-line source is opened and closed for
			// this one lookup while the scheduled-payment source stays open; the lines are keyed
			// by the order id as a decimal string.
			OrderLineDataSource datasource = new OrderLineDataSource(this);
			datasource.open();
			o.setOrderLines(datasource.getOrderLineList(Long.toString(o.getId())));
			datasource.close();
		}
		
		return o;
		
	}
	/**
	 * Each touch listener returns true, so the EditText never takes the touch itself.
	 */
	public void addListenerOnButton() {

		EditText editDate;
		EditText editDateEnd;
			editDate = (EditText) findViewById(R.id.start_date);
			editDate.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// showDialog uses activity-managed dialogs: onCreateDialog builds the dialog
					// for an id the first time and later calls reuse it, so the date fields seed a
					// picker only when it is first created.
					showDialog(DATE_DIALOG_ID);
					return true;
				}
			});
			
			editDateEnd = (EditText) findViewById(R.id.due_date);
			editDateEnd.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showDialog(END_DATE_DIALOG_ID);
					return true;
				}
			});
	}

	/**
	 * Start and end picker fields both become today's date, with the month zero-based as
	 * Calendar.MONTH returns it.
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
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog;
		// Each known id seeds its picker from the matching year, month and day fields; any other
		// id gets null.
		switch (id) {
		case DATE_DIALOG_ID:
			dialog =  new DatePickerDialog(this, datePickerListener, 
	                            year, month,day);
			dialog.getDatePicker().updateDate(year,  month, day);
			return dialog;
		case END_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, datePickerListenerEnd, 
                    yearEnd, monthEnd,dayEnd);
			dialog.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			return dialog;
		}
		return null;
	}
	
			// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener datePickerListener = 
	            new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@SuppressWarnings("deprecation")
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			EditText editDate;

			// The deprecated Date constructor counts years from 1900, so 1900 is subtracted from
			// the picker's full year; the month passes through unchanged because both count
			// January as 0.
			Date date = new Date(year-1900, month, day);	
			SimpleDateFormat format = Utils.simpleDateFormat;
			// Stored in the Utils.simpleDateFormat pattern, which addMonth parses back; if that
			// pattern is not yyyy-MM-dd, reportPressed's parse fails and the report shows these
			// raw strings.
			startDate = format.format(date);
			editDate = (EditText) findViewById(R.id.start_date);
			editDate.setText(startDate);
			resetTheList();
		}
	};
			// the callback received when the user "sets" the date in the dialog
						private DatePickerDialog.OnDateSetListener datePickerListenerEnd = 
					            new DatePickerDialog.OnDateSetListener() {
							@SuppressWarnings("deprecation")
							public void onDateSet(DatePicker view, int selectedYear,
									int selectedMonth, int selectedDay) {
								// Same steps as the start listener, but for the end fields and the
								// due_date text.
								yearEnd = selectedYear;
								monthEnd = selectedMonth;
								dayEnd = selectedDay;
								EditText editDate;

								Date date = new Date(yearEnd-1900, monthEnd, dayEnd);	
								SimpleDateFormat format = Utils.simpleDateFormat;
								endDate = format.format(date);
								editDate = (EditText) findViewById(R.id.due_date);
								editDate.setText(endDate);
								resetTheList();
							}
								};
	/**
	 * initDate sets the picker fields to today, while the text fields take the first two entries
	 * of NumberUtils.monthStrings; the list is not reloaded here.
	 */
	protected void setDates() {
		EditText start;
		EditText end;
		initDate();
	    start = (EditText) findViewById(R.id.start_date);
	    end = (EditText) findViewById(R.id.due_date);
	    Vector<String> dates = NumberUtils.monthStrings();
	    startDate = dates.elementAt(0);
	    endDate = dates.elementAt(1);
	    start.setText(startDate);
	    end.setText(endDate);
	    
	}

	protected void addMonth(boolean ind) {
		EditText start;
		EditText end;
	    
	    start = (EditText) findViewById(R.id.start_date);
	    end = (EditText) findViewById(R.id.due_date);
	    SimpleDateFormat format = Utils.simpleDateFormat;
	    // These defaults survive only where parsing fails; if startDate parses but endDate does
	    // not, dStart still keeps the parsed value.
	    Vector<Date> dates = NumberUtils.monthDates();
	    Date dStart = dates.elementAt(0);
	    Date dEnd = dates.elementAt(1);
	    
	    try {
		    dStart = format.parse(startDate);
		    dEnd = format.parse(endDate);
		} catch (Exception e) {
		}
		Calendar c = Calendar.getInstance(Locale.US);
		// The end is always recomputed from the new start, so the parsed dEnd is never used past
		// this point.
		c.setTime(dStart);
		// Month arithmetic clamps the day: a start on the 31st moved into a 30-day month lands on
		// the 30th.
		if (ind == true)
			c.add(Calendar.MONTH, 1);
		else
			c.add(Calendar.MONTH, -1);
		dStart = c.getTime();
		// End is one month after the new start less one day; from a start on the 1st, adding a
		// month gives the next month's 1st and taking a day gives the last day of the start's
		// month.
		c.add(Calendar.MONTH, 1);
		c.add(Calendar.DAY_OF_YEAR, -1);
		dEnd = c.getTime();
	    
	    startDate = format.format(dStart);
	    endDate = format.format(dEnd);
	    
		start.setText(startDate);
		end.setText(endDate);
		resetTheList();
	}
	protected void subtractMonth() {
		addMonth(false);
	}
	protected void addMonth() {
		addMonth(true);
	}
	void reportPressed () {
		// Nothing is reported for an empty list.
		if (list.size() == 0)
			return;
		boolean includeSum = true;
		// The raw strings remain the subtitle if any parse or the company pattern fails.
		String subtitle = startDate + " - " + endDate;
		try {
							// A null or invalid company pattern throws from the SimpleDateFormat
							// constructor, outside the inner try, so the outer catch keeps the raw
							// subtitle.
							String format = CompanySettings.getInstance(this).getDataFormat();
							SimpleDateFormat myFormat = new SimpleDateFormat(format);
							SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat otherFormat = new SimpleDateFormat("dd MMM yyyy");

							Date date1 = readFormat.parse(startDate);
							Date date2 = readFormat.parse(endDate);
							// The dd MMM yyyy text is kept only if formatting with the company
							// pattern throws.
							String str1 = otherFormat.format(date1);
							String str2 = otherFormat.format(date2);
							try {
								str1 = myFormat.format(date1);
								str2 = myFormat.format(date2);
							} catch (Exception ex) {

							}
			subtitle = str1 + " - " + str2;

		} catch (Exception e) {
			
		}
		// includeSum is always true here, and the title is titleStr, which this class leaves
		// empty.
		Utils.reportOrderList(this, includeSum, list, this.titleStr, subtitle, "");
	}

}
