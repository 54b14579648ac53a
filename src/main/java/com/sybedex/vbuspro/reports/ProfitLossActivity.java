/*
 * Shows a profit-and-loss list for a date range and lets the user move or change that range.
 * onCreate builds the layout, date fields and listeners, then resetTheList turns the current
 * startDate and endDate strings into rows through prepareTheData and binds them to the list. Each
 * range change (interval tabs, arrows, date pickers) updates startDate and endDate first and then
 * calls resetTheList, so those two strings are the shared state the data queries read. The report
 * icon goes through a permission dispatcher before createDocumentPrm builds a document for the
 * same range.
 */
package com.sybedex.vbuspro.reports;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.ReportList;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.accounting.ProfitLossAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class ProfitLossActivity extends ExampleActivity {
	protected ListView lv;
	protected ArrayList<HashMap<String, String>> data;
	protected ProfitLossAdapter adapter;
	
	/**
	 * Start-picker state, filled with today by initDate and with the chosen date by the start
	 * picker; month is zero-based, as Calendar.MONTH returns it and DatePickerDialog expects it.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	
	/**
	 * End-picker state, kept the same way as the start fields but by the end picker.
	 */
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;
	
	/**
	 * Range strings passed to the accounting queries and shown in the two date fields; addMonth
	 * parses them back with Utils.simpleDateFormat, so they must stay in that format.
	 */
	protected String startDate = "";
	protected String endDate = "";
	/**
	 * Holds a Calendar field constant that picks the step size; 2 equals Calendar.MONTH, so the
	 * MONTH branches of setCal and addMonth apply until a tab is chosen.
	 */
	protected int interval = 2; //by Month
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to pick the start or end picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;
	
	/**
	 * Caption defaults that setStringsA replaces with localized resource strings; TOTAL labels the
	 * subtotal rows built in prepareTheData.
	 */
	protected static String AMOUNT = "AMOUNT";
	protected static String CATEGORY = "CATEGORY";
	protected static String TOTAL = "TOTAL";
	protected static String MONTH = "MONTH";
	protected static String QUARTER = "QUARTER";
	
	protected static String CUSTOMER = "CUSTOMER";
	protected static String ITEM = "ITEM";
	
	protected static String EXPENSES = "EXPENSES";
	protected static String SALES = "SALES";
	protected static String PAYMENTS = "PAYMENTS";
	
	/**
	 * Static, so the chosen tab carries over into the next instance of this activity, where
	 * onCreate replays it through openCal; 0 keeps the month range set by setDates().
	 */
	static int calStatus = 0; // 1 - day, 7 - week, 31 - month, 52 - year
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.shortmenu_home, menu);
		return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home item opens navigation and finishes this activity; the call still falls through
		// to the superclass.
		if(item.getItemId() == R.id.home) {
			openNavigation();
		    finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: setView must run before any findViewById, setStringsA before the first
		// prepareTheData so TOTAL is localized, and lv must be assigned before resetTheList sets
		// its adapter.
		setStringsA();
		setView();				
		setCalendar();
		setHeader();	
		setDates();
		
		ImageView imageReport = (ImageView) findViewById(R.id.imageReport);
		   imageReport.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  reportPressed();
		      }
		   });
		   
		ImageView imageArrowRight = (ImageView) findViewById(R.id.imageArrowRight);
		   imageArrowRight.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  addMonth();
		      }

		   });
		
		ImageView imageArrowLeft = (ImageView) findViewById(R.id.imageArrowLeft);
		   imageArrowLeft.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  subtractMonth();
		      }

		   });
		   
		addListenerOnButton();
		
		lv = (ListView) findViewById(R.id.label); 
		resetTheList();
		// Replays the interval chosen in an earlier instance; for a nonzero calStatus this
		// recomputes the range and reloads the list a second time.
		openCal(calStatus);		
	} 	
	
	@Override 
	public void onBackPressed() {
		// With no caller from getCaller_2(), back opens the report list instead of the default
		// behavior; this activity is not finished here, and any exception from starting the list
		// is ignored.
		if(getCaller_2() == null) {
			try {
				Intent in = new Intent(getApplicationContext(), ReportList.class);
				startActivity(in);
			} catch (Exception e) {}
			
		} else {
			super.onBackPressed();
		}
	}
	
	protected void setHeader() {		
		TextView vHeader = (TextView) findViewById(R.id.textViewHeader);
		String header = "  " +  getResources().getString(R.string.report_profit_loss_1) + " " ;
		if(vHeader != null) {
			vHeader.setText(header);
		}
	}
	
	protected void setView() {
		setContentView(R.layout.profit_loss_list);
	}
	
	void setCalendar() {	
		// Each tab applies its interval first and records it in calStatus afterward; the tab ids
		// cal1txt, cal7txt and cal31txt map to day, week and month.
		TextView cal1txt = (TextView) findViewById(R.id.cal1txt);
		cal1txt.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	setCal(Calendar.DAY_OF_YEAR); 
			    calStatus = 1;
		      }
		   });
		
		TextView cal2txt = (TextView) findViewById(R.id.cal7txt);
		cal2txt.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	setCal(Calendar.WEEK_OF_YEAR);            	  
		    	calStatus = 7;
		      }
		   });
		
		
		TextView cal31txt = (TextView) findViewById(R.id.cal31txt);
		cal31txt.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	setCal(Calendar.MONTH);  
		    	calStatus = 31;
		      }
		   });
	}
	
	/**
	 * Maps calStatus codes to Calendar fields; 0 and unknown codes leave interval and the current
	 * range as they are.
	 */
	void openCal(int calSt) {
		switch(calSt) {
	    case 1:
	    	setCal(Calendar.DAY_OF_YEAR);
	        break;
	    case 7:
	    	setCal(Calendar.WEEK_OF_YEAR);
	        break;
	    case 31:
	    	setCal(Calendar.MONTH);
	        break;
	    case 52:
	    	setCal(Calendar.YEAR);
	        break;
	    case 0:
	    		break;
		}
	}
	
	/**
	 * Highlights the tab for the chosen interval and greys the others; the year tab may be absent
	 * from the layout, hence the null checks. Any other value highlights the month tab, as MONTH
	 * does. The range is then recomputed and the list rebuilt.
	 */
	void setCal(int intervalVal) {
		interval = intervalVal;		
    	TextView cal1 = (TextView) findViewById(R.id.cal1txt);
    	TextView cal2 = (TextView) findViewById(R.id.cal7txt);
    	TextView cal3 = (TextView) findViewById(R.id.cal31txt);
    	TextView cal4 = (TextView) findViewById(R.id.cal52txt);
    	switch(interval) {
	    case Calendar.DAY_OF_YEAR:
	    	cal1.setBackgroundColor(Color.parseColor("#303080"));
	    	cal2.setBackgroundColor(Color.parseColor("#555555"));
	    	cal3.setBackgroundColor(Color.parseColor("#555555"));
	    	if( cal4 != null ) {
	    		cal4.setBackgroundColor(Color.parseColor("#555555"));
	    	}
	        break;
	    case Calendar.WEEK_OF_YEAR:
	    	cal1.setBackgroundColor(Color.parseColor("#555555"));
	    	cal2.setBackgroundColor(Color.parseColor("#303080"));
	    	cal3.setBackgroundColor(Color.parseColor("#555555"));
	    	if( cal4 != null ) {
	    		cal4.setBackgroundColor(Color.parseColor("#555555"));
	    	}
	        break;
	    case Calendar.MONTH:
	    	cal1.setBackgroundColor(Color.parseColor("#555555"));
	    	cal2.setBackgroundColor(Color.parseColor("#555555"));
	    	cal3.setBackgroundColor(Color.parseColor("#303080"));
	    	if( cal4 != null ) {
	    		cal4.setBackgroundColor(Color.parseColor("#555555"));
	    	}
	        break;
	    case Calendar.YEAR:
	    	cal1.setBackgroundColor(Color.parseColor("#555555"));
	    	cal2.setBackgroundColor(Color.parseColor("#555555"));
	    	cal3.setBackgroundColor(Color.parseColor("#555555"));
	    	if( cal4 != null ) {
	    		cal4.setBackgroundColor(Color.parseColor("#303080"));
	    	}
	        break;
	    default:
	    	cal1.setBackgroundColor(Color.parseColor("#555555"));
	    	cal2.setBackgroundColor(Color.parseColor("#555555"));
	    	cal3.setBackgroundColor(Color.parseColor("#303080"));
	    	if( cal4 != null ) {
	    		cal4.setBackgroundColor(Color.parseColor("#555555"));
	    	}
	    		break;
		}
    	setDates(interval);
    	resetTheList();

	}
	
	/**
	 * Sets the range to the current period of the given interval, taking elements 0 and 1 of
	 * NumberUtils.intervalStrings as start and end. For YEAR both strings become empty and the two
	 * text fields keep what they showed.
	 */
	protected void setDates(int interval) {
		initDate();
	    EditText t1 = (EditText) findViewById(R.id.start_date); 
	    EditText t2 = (EditText) findViewById(R.id.due_date);
		
	    if( interval == Calendar.YEAR ) {
	    	startDate = "";
	    	endDate = "";
	    } else {
		    Vector<String> dates = NumberUtils.intervalStrings(interval);
		    startDate = dates.elementAt(0);
		    endDate = dates.elementAt(1);
		    t1.setText(startDate); 
		    t2.setText(endDate); 
	    }
	}
	
	/**
	 * An isRotated of 1 hides the bottom bar and drops the list's bottom margin; any other value
	 * shows the bar and sets a 40-pixel bottom margin on the list.
	 */
	protected void resetScreen (int isRotated) {
	    LinearLayout lContent = (LinearLayout) findViewById(R.id.bottom_bar);	    
	    ListView labels = (ListView) findViewById(R.id.label);
	    LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) labels.getLayoutParams();
	    if(isRotated == 1) {
	    	lContent.setVisibility(View.GONE);
	    	listParams.setMargins(0, 0, 0, 0);  

	    } else {
	    	lContent.setVisibility(View.VISIBLE);
	    	listParams.setMargins(0, 0, 0, 40);  
	    }	
	}
	
	/**
	 * Reruns the queries for the current range and binds a fresh adapter, so each call rebuilds
	 * all rows.
	 */
	protected void resetTheList() {
		setAdapter();
		lv.setAdapter(adapter);
	}
	
	protected void setAdapter() {
		data = prepareTheData();
		adapter = new ProfitLossAdapter(this, data); 	
	}
	
	public void addListenerOnButton() {
		EditText editText = (EditText) findViewById(R.id.start_date); 
		// Touching a date field opens its picker; returning true consumes the touch so the field's
		// own touch handling does not run.
		editText.setOnTouchListener(new View.OnTouchListener(){

		      public boolean onTouch(View view, MotionEvent event) {
		            showDialog(DATE_DIALOG_ID);
		           return true;
		      }
		  });
		
		editText = (EditText) findViewById(R.id.due_date); 
		editText.setOnTouchListener(new View.OnTouchListener(){

		      public boolean onTouch(View view, MotionEvent event) {
		    	  showDialog(END_DATE_DIALOG_ID);	    	  
		           return true;
		      }
		  });
	}
	
	/**
	 * Resets both start and end picker states to today's date.
	 */
	protected void  initDate() {
		Calendar cal = Calendar.getInstance(Locale.US);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);	
		yearEnd = cal.get(Calendar.YEAR);
		monthEnd = cal.get(Calendar.MONTH);
		dayEnd = cal.get(Calendar.DAY_OF_MONTH);
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        // Activity.showDialog creates a dialog once per id and reuses it afterward, so the initial
        // date set here comes from the picker fields at the first showing.
        switch (id) {
        case END_DATE_DIALOG_ID:
            DatePickerDialog datePickerDialogEnd = new DatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd, dayEnd);
            datePickerDialogEnd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
            return datePickerDialogEnd;
        case DATE_DIALOG_ID:
           DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
           datePickerDialog.getDatePicker().updateDate(year, month, day);
           return datePickerDialog;
        }
        return null;
    }
	
	/**
	 * Default range: the current month, with elements 0 and 1 of NumberUtils.monthStrings as start
	 * and end.
	 */
	protected void  setDates() {
		initDate();
	    EditText t1 = (EditText) findViewById(R.id.start_date); 
	    EditText t2 = (EditText) findViewById(R.id.due_date);       
        Vector<String> dates =  NumberUtils.monthStrings();
        startDate = dates.elementAt(0);
        endDate = dates.elementAt(1);
        t1.setText(startDate); 
        t2.setText(endDate); 	

	}
	
	       
    /**
     * Shifts the range one interval forward when moveRight is true, backward otherwise. The start
     * is parsed from startDate; if parsing fails, the current month from NumberUtils.monthDates is
     * used instead. The new end is derived from the new start, not from the old end.
     */
    protected void addMonth(boolean moveRight) {
	    EditText t1 = (EditText) findViewById(R.id.start_date); 
	    EditText t2 = (EditText) findViewById(R.id.due_date);
	    
		SimpleDateFormat sdf = Utils.simpleDateFormat;
	    Vector<Date> dateTemp = NumberUtils.monthDates();


		//To change month values
		Date date = dateTemp.elementAt(0);
		Date dateEnd = dateTemp.elementAt(1);

		try {
			date = sdf.parse(startDate);
			dateEnd = sdf.parse(endDate);
		} catch (Exception e) {}
		
		Calendar c = Calendar.getInstance(Locale.US);
		c.setTime(date);
		int mult = -1;
		if(moveRight) {
			mult = 1;
		}
		// Day: start and end are the same shifted day. Week: start moves 7 days and end is start
		// plus one week minus one day, so a start on day 10 moving right gives days 17 through 23.
		// Month and any other interval: start moves one month and end is the day before the next
		// month's start, so a start on the 1st ends on the last day of the new month.
		switch(interval) {
	    case Calendar.DAY_OF_YEAR:
	    	c.add(Calendar.DAY_OF_YEAR, mult);
			date = c.getTime();
			dateEnd = c.getTime();
	    	break;
	    case Calendar.WEEK_OF_YEAR:
	    	c.add(Calendar.WEEK_OF_YEAR, mult);
			date = c.getTime();			
			c.add(Calendar.WEEK_OF_YEAR, 1);
			c.add(Calendar.DAY_OF_YEAR, -1);		
			dateEnd = c.getTime();
	    	break;
	    case Calendar.MONTH:
	    default:
	    	c.add(Calendar.MONTH, mult);
			date = c.getTime();
			
			c.add(Calendar.MONTH, 1);
			c.add(Calendar.DAY_OF_YEAR, -1);
			
			dateEnd = c.getTime();
	    		break;
		}
		
	    startDate = sdf.format(date);
	    endDate = sdf.format(dateEnd);
		
		t1.setText(startDate); 
		t2.setText(endDate);
		 
		resetTheList();

	}
	

	protected void subtractMonth() {
		addMonth(false);

	}
	
	 protected void addMonth() {
		 addMonth(true);

	}	 
	 
	 private DatePickerDialog.OnDateSetListener datePickerListener = 
			 new DatePickerDialog.OnDateSetListener() {
		 
		 public void onDateSet(DatePicker view, int selectedYear,
		   int selectedMonth, int selectedDay) {
			 EditText t1 = (EditText) findViewById(R.id.start_date); 
			 
		  year = selectedYear;
		  month = selectedMonth;
		  day = selectedDay;
		  // The Date constructor used here takes years since 1900 and a zero-based month, so 1900
		  // is subtracted and the picker's month is passed unchanged.
		  Date date = new Date(year-1900,month,day);

		  SimpleDateFormat sdf = Utils.simpleDateFormat;
		  startDate = sdf.format(date);
			t1.setText(startDate);
			resetTheList();
		  
		  }
		 };
		 
		 private DatePickerDialog.OnDateSetListener datePickerListenerEnd = 
				 new DatePickerDialog.OnDateSetListener() {
			 
			 public void onDateSet(DatePicker view, int selectedYearEnd,
			   int selectedMonthEnd, int selectedDayEnd) {
				 EditText t2 = (EditText) findViewById(R.id.due_date); 
			  yearEnd = selectedYearEnd;
			  monthEnd =  selectedMonthEnd;
			  dayEnd = selectedDayEnd;
			  
			  // Same conversion as for the start date, here for the end picker's values.
			  Date date = new Date(yearEnd-1900,monthEnd,dayEnd);
			  SimpleDateFormat sdf = Utils.simpleDateFormat;
			  endDate = sdf.format(date);
			 
				t2.setText(endDate);
				
				resetTheList();
			  
			  }
		};
	 
	 /**
	  * Builds list rows, each a map with "attribute" and "value" keys, for the Income, Expense and
	  * Cost of Sale accounts from AccountingUtils.accountIncrements, reading each account's NAME
	  * and BALANCE. A section with no accounts is left out; otherwise it gets a header, one row
	  * per account, a total and a blank spacer. Header, total and net profit labels start with an
	  * underscore.
	  */
	 protected ArrayList<HashMap<String, String>> prepareTheData() {
		 ArrayList<HashMap<String, String>> income = AccountingUtils.accountIncrements(this, startDate, endDate, "Income");
		 ArrayList<HashMap<String, String>> expense = AccountingUtils.accountIncrements(this, startDate, endDate, "Expense");
		 ArrayList<HashMap<String, String>> cos = AccountingUtils.accountIncrements(this, startDate, endDate, "Cost of Sale");
		 
		 ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		 HashMap<String, String> map = new HashMap<String, String>();   
		 
		 String amount = "";
		 String incomeText = this.getResources().getString(R.string.accounting_income_c);
		 String expensesText = this.getResources().getString(R.string.accounting_expenses_cp);
		 String cosText = this.getResources().getString(R.string.accounting_cos_c);
		 String netProfit = this.getResources().getString(R.string.accounting_net_profit_c);
		 // Net profit is the income total minus the expense and cost-of-sale totals: 1000.00
		 // income, 300.00 expenses and 200.00 cost of sale give 500.00. With no income it starts
		 // at 0.00 and can go negative.
		 String profit = "0.00";
		 String incomeTotal = "0.00";
		 String cosTotal = "0.00";
		 String expensesTotal = "0.00";
		 
		 if( income.size() > 0) {
			 // The map created above serves only the income header; each later row gets its own
			 // new map.
			 map.put("attribute", "_" + incomeText);
			 map.put("value", "");
			 data.add(map);
			
			for(HashMap<String, String> a : income) {
			    map = new HashMap<String, String>();
			    map.put("attribute", a.get("NAME"));
			    amount = a.get("BALANCE");
			    incomeTotal = NumberUtils.addMoney(incomeTotal, amount);
			    map.put("value", amount);
			    data.add(map);   
		    }
			
			map = new HashMap<String, String>();
		    map.put("attribute", "_" + TOTAL);
		    map.put("value", incomeTotal);
		    data.add(map);  
		    profit = NumberUtils.addMoney("0.00", incomeTotal);
			
			map = new HashMap<String, String>();
			map.put("attribute", "");
		    map.put("value", "");
		    data.add(map);    
		 } else {
			 profit = "0.00";
		 }
		 
		 if( expense.size() > 0) {
				map = new HashMap<String, String>();
				map.put("attribute", "_" + expensesText);
				map.put("value", "");
				data.add(map);
				for(HashMap<String, String> a : expense) {
				    map = new HashMap<String, String>();
				    map.put("attribute", a.get("NAME"));
				    amount = a.get("BALANCE");
				    expensesTotal = NumberUtils.addMoney(expensesTotal, amount);
				    map.put("value", amount);
				    data.add(map);   
			    }
				 map = new HashMap<String, String>();
				 map.put("attribute", "_" + TOTAL);
				 map.put("value", expensesTotal);
				 data.add(map); 
				 profit = NumberUtils.subtractMoney(profit, expensesTotal);
					map = new HashMap<String, String>();
					map.put("attribute", "" );
				    map.put("value", "");
				    data.add(map);  
			 }
		 
		 
		 if( cos.size() > 0) {
				map = new HashMap<String, String>();
				map.put("attribute", "_" + cosText);
				map.put("value", "");
				data.add(map);
				for(HashMap<String, String> a : cos) {
				    map = new HashMap<String, String>();
				    map.put("attribute", a.get("NAME"));
				    amount = a.get("BALANCE");
				    cosTotal = NumberUtils.addMoney(cosTotal, amount);
				    map.put("value", amount);
				    data.add(map);   
			    }
				 map = new HashMap<String, String>();
				 map.put("attribute", "_" + TOTAL);
				 map.put("value", cosTotal);
				 data.add(map);   
				 profit = NumberUtils.subtractMoney(profit, cosTotal);
					map = new HashMap<String, String>();
					map.put("attribute", "" );
				    map.put("value", "");
				    data.add(map);  
		 }
		 

		 // The spacer and net profit row are always added, so even with no accounts the list ends
		 // with a net profit of 0.00.
		 map = new HashMap<String, String>();
		 map.put("attribute", "");
		 map.put("value", "");
		 data.add(map);
		 
		 map = new HashMap<String, String>();
		 map.put("attribute", "_" + netProfit);
		 map.put("value", profit);
		 data.add(map);
	     return data;
	 }
	 
	 public void reportPressed() {
		 // Goes through the runtime-permission dispatcher with request code REQUEST_RW rather than calling
		 // createDocumentPrm() directly.
		 MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, MainActivityPermissionsDispatcherRW.REQUEST_RW);
		}
	 
	 @Override
	 public  void createDocumentPrm() { 
		 
		 CompanySettings.getInstance(this);
		    Vector<Date> dateTemp = NumberUtils.monthDates();

			//To change month values
			Date date = dateTemp.elementAt(0);
			Date dateEnd = dateTemp.elementAt(1);

			// Parses the range with an explicit yyyy-MM-dd pattern; if parsing fails, as it does
			// for the empty strings of the YEAR interval, the current month's dates are used
			// instead.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date = sdf.parse(startDate);
				dateEnd = sdf.parse(endDate);
			} catch (Exception e) {}
		 
		 AccountingUtils.reportProfitLoss(this, true, date, dateEnd);
	 }	
	 
		/**
		 * Replaces the static caption defaults with localized strings; because the fields are
		 * static, the values are shared by every instance.
		 */
		protected void setStringsA() {
			AMOUNT = getResources().getString(R.string.report_caption_amount);
			CATEGORY = getResources().getString(R.string.report_caption_category);
			TOTAL = getResources().getString(R.string.report_caption_total);
			MONTH = getResources().getString(R.string.report_caption_month);
			QUARTER = getResources().getString(R.string.report_caption_quarter);
			CUSTOMER = getResources().getString(R.string.report_caption_customer);
			EXPENSES = getResources().getString(R.string.report_caption_expenses);
			
			ITEM = getResources().getString(R.string.report_caption_item);
			PAYMENTS = getResources().getString(R.string.report_caption_payments);
			SALES = getResources().getString(R.string.report_caption_sales);
		}
}
