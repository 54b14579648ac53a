/*
 * Lists sale-type orders (sale receipts, invoices and credit memos) whose ORDER_DATE falls inside
 * a chosen date range, with the summed TOTAL_PRICE for that range shown above the list. The range
 * is held as the text fields startDate and endDate. Date pickers, the day/week/month buttons and
 * the left/right arrows all change it and then call resetTheList. resetTheList builds one SQL
 * filter through getSql and reuses it for the list rows, the total, the row-to-order lookup, the
 * CSV export and the printed report. The remaining code drives an optional animated menu of five
 * icons that fan out vertically, and its show/hide animations.
 */
package com.sybedex.vbuspro.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.baloon.BaloonUtils;
import com.sybedex.vbuspro.baloon.tooltip.Tooltip;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * State is shared through fields rather than parameters. startDate, endDate and interval must be
 * current before any reload, and onCreate has to open datasource and find lv and textTop before
 * the first resetTheList.
 */
public class SaleListNoMenu extends Activity {

	/**
	 * Receives the range total in resetTotal, so it must be looked up before the first
	 * resetTheList call.
	 */
	protected TextView textTop ;
	protected ListView lv;
	protected OrderDataSource datasource;
    protected OrderAdapter adapter;
	/**
	 * Start-picker state, with a 0-based month as Calendar returns it. These placeholder values
	 * are replaced by initDate each time setDates runs, which onCreate does before any picker can
	 * be opened.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;

	/**
	 * End-picker state with the same conventions as the start fields. initDate sets both groups to
	 * the same current day.
	 */
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;
	/**
	 * Range code shared by setCal, setDates, resetScreen and addMonth: 6 is one day, 3 one week, 2
	 * one month and 1 no date limits, as openCal maps them. It starts at 2, matching the
	 * setDates(2) call in onCreate.
	 */
	protected int interval = 2;

	/**
	 * Range bounds as text produced by Utils.simpleDateFormat. getSql splices them into SQL, and
	 * addMonth and reportPressed parse them back. setDates(1) leaves both blank.
	 */
	protected String startDate = "";
	protected String endDate = "";
    
	/**
	 * Request codes passed to showDialog by the touch listeners and switched on in onCreateDialog
	 * to choose which picker to build.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;
	
	/**
	 * Rows for the current filter, replaced by setAdapter on every reload. reportPressed prints
	 * this list and does nothing when it is empty.
	 */
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Filled as a side effect of getSql, so it holds a value only after the first reload.
	 * csvPressed uses it for the file name and reportPressed for the report title.
	 */
	protected String titleStr = "";
	/**
	 * Being static, the value outlives this activity instance, and the openCal(calStatus) call at
	 * the end of onCreate restores the last chosen range when the screen is opened again.
	 */
	static int calStatus = -1; // status for calendar: 0 is open, -1 is closed, 1 = day, 7 = week, 31 = month, 52 = no date limits
	
		@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	/**
	 * Returns true for every item id, handled or not. Home opens the navigation screen and
	 * finishes this one. Insert opens SaleNew only when ViewUtils.limitedFunctionality returns
	 * false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. 
		 switch (item.getItemId()) {
		 case R.id.home:
				Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
				startActivity(i);
				finish();
				break;
		 case R.id.insert:
				if (!ViewUtils.limitedFunctionality(this)) {
					i = new Intent(getApplicationContext(), SaleNew.class);
					startActivity(i);
				};
	            break;
		 default:
	            break;
	         }
		return true;
	}

	/**
	 * Step order matters here. The layout must be set before any findViewById call, the default
	 * range must exist before the first query, and datasource, lv and textTop must be ready before
	 * resetTheList runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_list_nomenu);	
		// setCalendar hides the range table and wires its buttons. setup is an empty hook that
		// runs after it.
		setCalendar();
		setup();

		// Loads the current month's bounds into startDate and endDate so that the first getSql has
		// a range. interval already equals 2 from its initializer.
		setDates(2);

		textTop = (TextView)  findViewById(R.id.textTop);
        
        datasource = new OrderDataSource(this);
        datasource.open();

		lv = (ListView) findViewById(R.id.label);
		// First load. This needs datasource opened and lv found above, and textTop for the total.
		resetTheList();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	openDetailsSreen(position);
	        }
	    });

		ImageView imgReport = (ImageView) findViewById(R.id.imageReport);
		imgReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportPressed();
			}
		});			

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
		// Touching either date field opens its picker instead of a keyboard.
		addListenerOnButton(); 

		ImageView imgCSV = (ImageView) findViewById(R.id.imageCSV);
		imgCSV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				csvPressed();
			}
		});	
		
		// Runs last so a remembered day/week/month choice overrides the default month range set
		// earlier. It calls setCal, which reloads the list a second time.
		openCal(calStatus);
	}
	
	/**
	 * Replaces the default back handling by starting the navigation screen. super is not called,
	 * so this activity is not finished here, and any exception from startActivity is swallowed.
	 */
	@Override
	public void onBackPressed() {
		try {
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows up to two tooltips, one for the report icon and one for the CSV icon, pairing
	 * captions, views, gravities and colors by index. A view that is missing or not visible is
	 * skipped.
	 */
	protected void setTooltips(){
		String print = this.getResources().getString(R.string.tooltip_print_list);
		String peintSCV = this.getResources().getString(R.string.tooltip_save_csv);

		String[] captions = new String[]{print, peintSCV};
		
		ImageView imageReport = (ImageView) findViewById(R.id.imageReport);
	
		ImageView imageCSV = (ImageView) findViewById(R.id.imageCSV);
		View[] views = new View[]{imageReport, imageCSV};
		Tooltip.Gravity[] gravities = new Tooltip.Gravity[]{Tooltip.Gravity.BOTTOM, Tooltip.Gravity.RIGHT};
		int[] colors = new int[]{Color.parseColor("#7f2020"), Color.parseColor("#ff2000")};

		
		for (int i = 0; i < captions.length; i ++ ){
			View view = views[i];
			if (view != null){
				if (view.getVisibility() == View.VISIBLE){
					Tooltip.Gravity gravity = gravities[i];
					// Staggers the balloons: index 0 appears with no extra delay and index 1 after
					// 350 ms.
					int delayPlus = i * 350;
					int color = colors[i];
					String caption = captions[i].toUpperCase();
					BaloonUtils.showTooltip(this, view, caption, 0, -250 ,delayPlus, gravity, color);
				}
			} 
		}
	}
    
    /**
     * Hides the range table, then attaches listeners. The caption toggles the table, and each
     * range button both applies a range and records it in calStatus for openCal.
     */
    void setCalendar(){
        TableLayout calTable = (TableLayout) findViewById(R.id.calTable);
        
        calTable.setVisibility(View.GONE);
        
        TextView textCal = (TextView) findViewById(R.id.textCal);
        textCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        
		        // calTable is captured by the anonymous listener, which reads its visibility on
		        // every click. Opening sets calStatus to 0, so it does not change the range.
		        // Closing sets it to -1, which openCal later treats as hidden.
		        if (calTable.getVisibility() == View.GONE) {
		        	calTable.setVisibility(View.VISIBLE);
		        	calStatus = 0;
		        } else {
		        	calTable.setVisibility(View.GONE);
		        	calStatus = -1;
		        }
			}
        });
        
        TextView cal1txt = (TextView) findViewById(R.id.cal1txt);
        cal1txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Button codes map as follows: cal1txt calls setCal(6) for a single day, cal7txt
				// calls setCal(3) for a week and cal31txt calls setCal(2) for a month. The
				// calStatus value stored next to each is what openCal translates back.
				setCal(6);
	        	calStatus = 1;
			}
        });
        
        TextView cal7txt = (TextView) findViewById(R.id.cal7txt);
        cal7txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCal(3);
	        	calStatus = 7;
			}
        });

        TextView ca31txt = (TextView) findViewById(R.id.cal31txt);
        ca31txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCal(2);
	        	calStatus = 31;
			}
        });
	}
    
    /**
     * Translates a calStatus value into a visible table plus a range. 1 becomes setCal(6), 7
     * becomes setCal(3), 31 becomes setCal(2) and 52 becomes setCal(1). A negative status only
     * hides the table.
     */
    void openCal(int status){
        TableLayout calTable = (TableLayout) findViewById(R.id.calTable);
    	if (status > -1) {
        	calTable.setVisibility(View.VISIBLE);
        	switch (status) {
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
			// Status 0, or any unlisted value, shows the table but leaves the range and the list
			// unchanged.
			default:
				break;
    		}
	    	
    	} else {
    		calTable.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Stores the range code, highlights the matching button with #303080 and greys the others,
     * then rebuilds the dates, the layout and the list. The default branch covers code 2 as well
     * as any unknown code. Case order inside a Java switch does not affect matching.
     */
    void setCal(int interval){
        this.interval = interval;
        TextView cal1txt = (TextView) findViewById(R.id.cal1txt);
        TextView cal7txt = (TextView) findViewById(R.id.cal7txt);
        TextView cal31txt = (TextView) findViewById(R.id.cal31txt);
        TextView cal52txt = (TextView) findViewById(R.id.cal52txt);
        
        switch (interval) {
        case 6:
        	cal1txt.setBackgroundColor(Color.parseColor("#303080"));
        	cal7txt.setBackgroundColor(Color.parseColor("#555555"));
        	cal31txt.setBackgroundColor(Color.parseColor("#555555"));
        	// findViewById returns null when the layout lacks that id, so the no-limits button is
        	// optional. The other three are used without a check and must exist.
        	if (cal52txt != null ) cal52txt.setBackgroundColor(Color.parseColor("#555555"));
        	break;
        case 3:
        	cal1txt.setBackgroundColor(Color.parseColor("#555555"));
        	cal7txt.setBackgroundColor(Color.parseColor("#303080"));
        	cal31txt.setBackgroundColor(Color.parseColor("#555555"));        	
        	if (cal52txt != null ) cal52txt.setBackgroundColor(Color.parseColor("#555555"));
        	break;
        default:
        	cal1txt.setBackgroundColor(Color.parseColor("#555555"));
        	cal7txt.setBackgroundColor(Color.parseColor("#555555"));
        	cal31txt.setBackgroundColor(Color.parseColor("#303080"));  
        	if (cal52txt != null ) cal52txt.setBackgroundColor(Color.parseColor("#555555"));
        	break;
        case 1:
        	cal1txt.setBackgroundColor(Color.parseColor("#555555"));
        	cal7txt.setBackgroundColor(Color.parseColor("#555555"));
        	cal31txt.setBackgroundColor(Color.parseColor("#555555"));    
        	if (cal52txt != null ) cal52txt.setBackgroundColor(Color.parseColor("#303080"));
        	break;
        }
     
        // Dates come first because resetTheList reads startDate and endDate through getSql.
        // resetScreen hides or shows the bottom bar to suit the new code.
        setDates(interval);
        resetScreen(interval);
        resetTheList();
    }
    
	/**
	 * Turns a tapped row into a full order with its lines, chooses the detail screen for its type
	 * and sends the order as the "order_instance" parcelable. startActivityForResult uses
	 * ExampleActivity.CALLER_1 as the request code.
	 */
	protected void openDetailsSreen(int position) { 

			Order order = getOrder(position);
			Intent i = getDetailsIntent(order);
		 
			if (i != null) {
				// or you can add data to a bundle that can be extracted by the next Activity
				Bundle b = new Bundle();
		        b.putParcelable("order_instance", order); // using more specific version avoids casting when getting instance at recipient
		        i.putExtras(b);
		        startActivityForResult(i, ExampleActivity.CALLER_1);
			};
	}
	
	/**
	 * Asks for confirmation, then exports the orders table, restricted by the current filter, to a
	 * CSV file under ProcessReport.dirName and opens it with ViewUtils.showReport. No only
	 * dismisses the dialog.
	 */
	protected void csvPressed() {
		  	String caption = this.getResources().getString(R.string.dialog_export_csv_caption);
      	  	String text = this.getResources().getString(R.string.dialog_export_csv_list);
      	  	new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {
				@Override
				protected void clickedYes() {		          
					// The name stays tmpData.csv unless the doc-numbering setting equals "1". In
					// that case the name comes from titleStr with its spaces removed and
					// lowercased: a title such as "Credit Memos" gives creditmemosList.csv. An
					// empty title falls back to salesList.csv.
					String  fileName =  "tmpData.csv";
					File root = new File(ProcessReport.dirName);
					CompanySettings setting = CompanySettings.getInstance(SaleListNoMenu.this);
					if (setting.getDocNumbering().equals("1")) {
						fileName = "salesList.csv";
						if (titleStr != null && titleStr.length() > 0){
							String titleStr0 = titleStr.replaceAll(" ", "");
							fileName = titleStr0.toLowerCase() + "List.csv";						
						}

					}
					if (!root.exists()) {
						root.mkdirs(); // this will create folder.
					}
					File file = new File(ProcessReport.dirName, fileName); // file path to save


					// Removes an earlier export with the same name so the new data does not mix
					// with old content.
					if (file.exists()) {
						file.delete();
						file = new File(ProcessReport.dirName, fileName); // file path to save

					}
					Vector<String> tables = new Vector<String>();
					tables.add("orders");
					// The same clause getSql gives the list and the total, so the file matches
					// what is on screen.
					String sql = " WHERE " + getSql();
					Utils.exportTableToCSV(tables, sql, file, SaleListNoMenu.this);
					ViewUtils.showReport(SaleListNoMenu.this, file, "csv");
				}
				@Override
				protected void clickedNo() {
					dialog.dismiss();
				}
			};
	}
	
	protected void setup(){
		
	}

	/**
	 * Orders whose type is Deposit, Withdrawal, Journal, Transfer From or Transfer To go to
	 * TransactionDetails, and every other type goes to SaleDetails. The CALLER extra carries the
	 * SaleTabs class name in both cases, and the method returns a non-null intent.
	 */
	protected Intent getDetailsIntent(Order order){

		Intent i = null;
		if (order.getOrderType().equals("Deposit") ||
			order.getOrderType().equals("Withdrawal") ||	
			order.getOrderType().equals("Journal") ||	
			order.getOrderType().equals("Transfer From") ||	
			order.getOrderType().equals("Transfer To") ) {
			i = new Intent(getApplicationContext(), TransactionDetails.class);
			
		} else 	{
			i = new Intent(getApplicationContext(), SaleDetails.class);
			
		};
		i.putExtra(ExampleActivity.CALLER, SaleTabs.class.getName());
		return i;
	}
	
	/**
	 * Returns only the WHERE condition, without the keyword, so callers can prefix "WHERE" or hand
	 * it to the datasource. It also sets titleStr, so any override must set the title as well or
	 * the CSV name and report title go stale. Dates compare as text, so the stored format must
	 * sort in date order for the range test to hold.
	 */
	protected String getSql(){
		titleStr = this.getResources().getString(R.string.sales_sales);
		return "ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Invoice', 'Credit Memo' ) AND ORDER_DATE<='"+endDate+"' AND ORDER_DATE>='"+startDate+"'";
	}

	/**
	 * Reloads the rows, binds a fresh adapter to the list and recomputes the total. Every range
	 * change ends here.
	 */
	protected void resetTheList() {
		setAdapter();
	    lv.setAdapter(adapter);
	    resetTotal();
	}

	/**
	 * Queries rows matching the current filter, ordered by ORDER_DATE, and keeps them in list so
	 * that reportPressed prints the same rows.
	 */
	protected void setAdapter(){
		String sql = getSql();

		list = datasource.getRecordListSQL(sql, "ORDER_DATE");

		adapter = new OrderAdapter(this, list);

	}
	
	/**
	 * Sums TOTAL_PRICE over the same filter as the list. The text from getTheSumA is shown with
	 * one space of padding on each side.
	 */
	protected void resetTotal() {
		String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE "+ getSql();

		String amount = datasource.getTheSumA(sql);
		textTop.setText(" "+amount+" ");
		     
	}	
	
	/**
	 * Fetches the order at a list position using the same filter, so the position lines up with
	 * the rows setAdapter loaded only if the filter has not changed since. A null result is
	 * returned unchanged.
	 */
	protected Order getOrder(int position){
		String sql = getSql();
		Order order = datasource.getOrderAtTypeSQL(position, sql);
		if (order != null) {
			// A separate line datasource is opened and closed for each lookup.
			OrderLineDataSource datasourceOl = new OrderLineDataSource(this);
			datasourceOl.open();
			Vector<OrderLine> orderLines = 
					datasourceOl.getOrderLineList(Long.toString(order.getId()));
			order.setOrderLines(orderLines);
			datasourceOl.close();
		}
		return order;
		
	}
	
	
	/**
	 * Both date fields answer any touch by showing their picker dialog.
	 */
	public void addListenerOnButton() {

		EditText orderDateET = (EditText) findViewById(R.id.start_date);	

		orderDateET.setOnTouchListener(new View.OnTouchListener(){
        	   @Override 
        	   public boolean onTouch(View v, MotionEvent event){
        		      	// Returning true consumes the touch, so the field never takes focus or
        		      	// raises a keyboard. showDialog may be called for both the down and up
        		      	// events, but a managed dialog with the same id is reused rather than
        		      	// duplicated.
        		      	showDialog(DATE_DIALOG_ID);  
        		      	return true;      	    
        		     }		    	   
        	});
        
		 EditText endDateET = (EditText) findViewById(R.id.due_date);
		 endDateET.setOnTouchListener(new View.OnTouchListener(){
	       	   @Override 
	       	   public boolean onTouch(View v, MotionEvent event){
	       		      	showDialog(END_DATE_DIALOG_ID);  
	       		      	return true;      	    
	       		     }		    	   
	       	});
 
		}						

		/**
		 * Sets both picker states to the current day in the US locale. The month is 0-based, which
		 * is what DatePickerDialog expects.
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
		 * Builds the picker for a request id, seeded from the matching start or end fields.
		 * Android's managed dialogs call this once per id and reuse the result on later showDialog
		 * calls. An unknown id yields null.
		 */
		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dl;  
		    switch (id) {  
		    case END_DATE_DIALOG_ID:  
		    	dl = new DatePickerDialog(this,datePickerListenerEnd,yearEnd, monthEnd,dayEnd);  
				((DatePickerDialog) dl).getDatePicker().updateDate(yearEnd, monthEnd,dayEnd);
		        break;  
		    case DATE_DIALOG_ID:  
		    	dl = new DatePickerDialog(this,datePickerListener,year, month,day);  
				((DatePickerDialog) dl).getDatePicker().updateDate(year, month,day);
		        break;  
		    default:  
		    	dl = null;  
		    } 
			return dl;
		}

		/**
		 * Records the picked start day, shows it in the start field and reloads. The end bound is
		 * not checked, so a start later than the end simply gives an empty list and a total over
		 * no rows.
		 */
		private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

			// when dialog box is closed, below method will be called.
			@Override
			public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
				year = selectedYear;
				month = selectedMonth;
				day = selectedDay;
				// set selected date into textview
			Date theDate = new Date(selectedYear - 1900,selectedMonth , selectedDay);
			SimpleDateFormat df = Utils.simpleDateFormat; 
		    startDate =  df.format(theDate);
			EditText orderDateET = (EditText) findViewById(R.id.start_date);
	        orderDateET.setText(startDate);			
		        resetTheList();
			}
		};

		/**
		 * Mirror of the start listener for the end bound. It writes endDate and the due_date
		 * field, then reloads.
		 */
		private DatePickerDialog.OnDateSetListener datePickerListenerEnd =
		        new DatePickerDialog.OnDateSetListener() {

		    // when dialog box is closed, below method will be called.
		    @Override
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
		        yearEnd = selectedYear;
		        monthEnd = selectedMonth;
		        dayEnd = selectedDay;

		        // set selected date into textview			
		        Date theDate = new Date(yearEnd -1900, monthEnd, dayEnd);
				    SimpleDateFormat df = Utils.simpleDateFormat; 
				    endDate =  df.format(theDate);
		        EditText orderDateET = (EditText) findViewById(R.id.due_date);
		        orderDateET.setText(endDate);
		        resetTheList();
		    }  
	};						

		/**
		 * Resets both pickers to today, then fills the range for the code. For any code other than
		 * 1, NumberUtils.intervalStrings supplies start at index 0 and end at index 1, and both
		 * fields are updated. For 1, both strings are blanked and the fields keep their old text.
		 */
		protected void setDates(int interval){
		    	initDate();
		        EditText startDateET = (EditText) findViewById(R.id.start_date);  
		        EditText endDateET = (EditText) findViewById(R.id.due_date);
		        
		        if (interval != 1) {
		        	Vector<String> dates = NumberUtils.intervalStrings(interval);
		    		startDate = dates.elementAt(0);
		    		endDate = dates.elementAt(1);  		
			        startDateET.setText(startDate);
			        endDateET.setText(endDate);
		        } else {
		        	startDate = "";
		        	endDate = "";
		        }
		       

		}
		
		/**
		 * The no-limits code 1 hides the bottom bar and drops the list's 40-pixel bottom margin.
		 * Any other code shows the bar and restores the margin. The margin is changed on the
		 * list's existing layout params object in place.
		 */
		protected void resetScreen(int interval){
			final LinearLayout bottmBar = (LinearLayout) 
					findViewById(R.id.bottom_bar);
			ListView listV = (ListView) findViewById(R.id.label);
			
		    LinearLayout.LayoutParams layoutParams = 
		    		(LinearLayout.LayoutParams)listV.getLayoutParams();

		    if (interval == 1)
		    {
		    	bottmBar.setVisibility(View.GONE);
		        layoutParams.setMargins(0, 0, 0, 0);
		    } else {
		    	bottmBar.setVisibility(View.VISIBLE);
		        layoutParams.setMargins(0, 0, 0, 40);
		    }
		}
		
		
		/**
		 * Shifts the range one period forward (add true) or back (add false) by the current
		 * interval. Only the start date is used as the anchor, and the end is always recomputed
		 * from it.
		 */
		protected void addMonth(boolean add){
	        EditText startDateET = (EditText) findViewById(R.id.start_date);  
	        EditText endDateET = (EditText) findViewById(R.id.due_date);

	        SimpleDateFormat df = Utils.simpleDateFormat; 
		  	// Fallback bounds from NumberUtils.monthDates, used when parsing the text fails, for
		  	// example after setDates(1) blanked them. If only endDate fails to parse, startDateD
		  	// is already updated; either way the end is recomputed below.
		  	Vector<Date> dates = NumberUtils.monthDates();
			Date startDateD = dates.elementAt(0);
			Date endDateD = dates.elementAt(1);
			
			try{
				startDateD = df.parse(startDate);
				endDateD = df.parse(endDate);			
			} catch (Exception e) {
			}
			
			Calendar calendarStart = Calendar.getInstance(Locale.US);
			calendarStart.setTime(startDateD);
			
			// addition is +1 or -1 and moves only the start. The second step that builds the end
			// always adds forward from the new start.
			int addition = 1;
			if (!add) addition = -1;
			switch (interval) {
			// Week: the start moves seven days, and the end is start plus one week minus one day,
			// giving a seven-day inclusive span. A start on a Monday yields an end on the
			// following Sunday.
			case 3:			
				calendarStart.add(Calendar.WEEK_OF_YEAR, addition);
				startDateD = calendarStart.getTime();
				calendarStart.add(Calendar.WEEK_OF_YEAR, 1);	
				calendarStart.add(Calendar.DAY_OF_YEAR, -1);
				endDateD = calendarStart.getTime();		
				break;
			// Day: start and end are the same moved day.
			case 6:
				calendarStart.add(Calendar.DAY_OF_YEAR, addition);
				startDateD = calendarStart.getTime();
				endDateD = calendarStart.getTime();	
				break;
			// Month, also used for any other code: a start on the 1st moves to the 1st of the next
			// (or previous) month, and the end becomes the day before the 1st of the month after,
			// which is that month's last day.
			default:
				calendarStart.add(Calendar.MONTH, addition );
				startDateD = calendarStart.getTime();
				calendarStart.add(Calendar.MONTH, 1);	
				calendarStart.add(Calendar.DAY_OF_YEAR, -1);
				endDateD = calendarStart.getTime();				
				break;
			}

			startDate = df.format(startDateD);
			endDate = df.format(endDateD);
	        startDateET.setText(startDate);
	        endDateET.setText(endDate);
			resetTheList();
		}		

		protected void subtractMonth(){
			addMonth(false);			
		}
		
		/**
		 * Forward and backward wrappers for the arrow buttons.
		 */
		protected void addMonth(){
			addMonth(true);			
		}
		
		/**
		 * Prints the rows already in list with titleStr and a range caption. Nothing happens when
		 * the list is empty.
		 */
		void reportPressed(){
			
			if (list.size() != 0 ) {
				String dateStr = startDate + " - " +endDate;
				try {
			    	CompanySettings companySettings = CompanySettings.getInstance(this);
			    	String dateFormat0 = "dd MMM yyyy";		    	
			    	String dateFormat1 = "yyyy-MM-dd";
			    	String dateFormat = companySettings.getDataFormat();
				    SimpleDateFormat df = new SimpleDateFormat(dateFormat,Locale.US);
				    SimpleDateFormat df1 = new SimpleDateFormat(dateFormat1,Locale.US);
				    SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0,Locale.US);
		    	
		    		// Parses the stored bounds as yyyy-MM-dd, formats them as dd MMM yyyy, then
		    		// tries the company's own format. If parsing fails, or the company pattern is
		    		// invalid (the constructor throws), the outer catch leaves dateStr as the raw
		    		// "start - end" text.
		    		Date start = df1.parse(startDate);
		    		Date end = df1.parse(endDate);    		
		    		String startDate0 = df0.format(start);
		    		String endDate0 = df0.format(end);    		    		
		    		// A failure here keeps the dd MMM yyyy versions.
		    		try {
		    			startDate0 = df.format(start);
		    			endDate0 = df.format(end);   
		    		} catch (Exception e) {
		    			
		    		}
					dateStr = startDate0 + " - " + endDate0;
					
				} catch (Exception e) {
					
				}
				Utils.reportOrderList(this, true, list, titleStr, dateStr, "");
			}
			
		}
		
		/**
		 * Prepares the animated menu, then makes imageView a toggle for it. bringToFront keeps
		 * that toggle above the other children so it can still be tapped. Without imageView in the
		 * layout, no toggle is wired.
		 */
		protected void showAdditionalMenu(){
			barMenuInit();
			ImageView imageView = (ImageView) findViewById(R.id.imageView); 
	    	if (imageView != null){	    		
	    		imageView.bringToFront();
	    		imageView.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				barMenu();
	    			}
	    		});
	    	}				
		}
		
		/**
		 * Tracks whether the menu is out. barMenu flips it, and openVBarMenu and closeBarMenu also
		 * set it themselves.
		 */
		protected boolean barMenuOpened=false;
		
		/**
		 * Five menu icons and five labels, indexed alike. They are filled by barMenuInit and used
		 * by the open and close animations only when all five icons were found.
		 */
		protected ImageView aniView;
		protected ImageView aniView1;
		protected ImageView aniView2;
		protected ImageView aniView3;
		protected ImageView aniView4;
		
		protected TextView aniText;
		protected TextView aniText1;
		protected TextView aniText2;
		protected TextView aniText3;
		protected TextView aniText4;
		
		/**
		 * Screen-derived sizes. radius and width1 are set by setDimensions; radius stays 0 until
		 * then, and with 0 every icon's target y equals startY.
		 */
		protected float width;
		protected float height;
		protected int radius = 0;
		protected int width1 = 0;
		/**
		 * Animation lengths in milliseconds: 800 for the fan-out, 100 for the icon fade-in
		 * (tripled to 300 for labels) and 1100 for closing.
		 */
		int EXPAND_CRCL_TIME = 800;
		int EXPAND_CRCL_TIME_1 = 100;
		int SHRINK_CRCL_TIME = 1100;
		protected int coordinateX0 = 5;
		
		/**
		 * Toggles the menu based on barMenuOpened.
		 */
		protected void barMenu(){
			if (!barMenuOpened) {
				openVBarMenu();
				barMenuOpened = true;
			} else {
				closeBarMenu();
				barMenuOpened = false;
			};
		}		
		
		/**
		 * Looks up the icons and labels only when imageView1 exists. Empty click listeners make
		 * each of them clickable without an action.
		 */
		protected void barMenuInit(){

	        aniView = (ImageView) findViewById(R.id.imageView1);
	    	if (aniView != null){
	        
	    		aniText = (TextView) findViewById(R.id.textView1);
	    		aniText1 = (TextView) findViewById(R.id.textView2);
	    		aniText2 = (TextView) findViewById(R.id.textView3);
	    		aniText3 = (TextView) findViewById(R.id.textView4);
	    		aniText4 = (TextView) findViewById(R.id.textView5);
	    	
		        aniView.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
		        
		        aniText.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
	
		        aniView1 = (ImageView) findViewById(R.id.imageView2);
		        aniView1.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
		        aniText1.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
		        
		        aniView2 = (ImageView) findViewById(R.id.imageView3);
		        aniView2.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
		        aniText2.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
		        
		        aniView3 = (ImageView) findViewById(R.id.imageView4);
		        aniView3.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
		        aniText3.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
		        
		        aniView4 = (ImageView) findViewById(R.id.imageView5);
		        aniView4.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
		        aniText4.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 			}
		 		});
		        

		  // hide animation views  
		        
		        if (aniView != null && aniView1 != null && aniView2 != null && aniView3 != null && aniView4 != null) {
		        	// With all five icons present, runs the close animation once and then hides
		        	// every icon and label, so the menu starts collapsed.
		        	closeBarMenu();
	
			        aniView.setVisibility(View.GONE);
			        aniView1.setVisibility(View.GONE);
			        aniView2.setVisibility(View.GONE);
			        aniView3.setVisibility(View.GONE);
			        aniView4.setVisibility(View.GONE);
			        
			        aniText.setVisibility(View.GONE);
			        aniText1.setVisibility(View.GONE);
			        aniText2.setVisibility(View.GONE);
			        aniText3.setVisibility(View.GONE);
			        aniText4.setVisibility(View.GONE);
		        }
	    	}		        
		}
		
		/**
		 * Opens the menu only when scrollView, circleButtons1 and all five icons exist. It dims
		 * the scroll view, fades the icons in if they are fully transparent, moves them along
		 * vertical paths, spins them and shows three labels.
		 */
		protected void openVBarMenu(){
			     
	        View view = findViewById(R.id.scrollView);

	        if (view != null ) {
	        	// moveActionToBack fades the scroll view to half alpha and reorders its siblings.
	        	// The circle container is then raised above them.
	        	view.invalidate();
		        moveActionToBack(view);
		        
		        RelativeLayout rlh = (RelativeLayout)  findViewById(R.id.circleButtons1);
			    if (rlh != null) {
			    	rlh.bringToFront();
			        if (aniView != null && aniView1 != null && aniView2 != null && aniView3 != null && aniView4 != null) {
		
			        	barMenuOpened = true;

		        	    aniView.setVisibility(View.VISIBLE);
		        	    aniView1.setVisibility(View.VISIBLE);
		        	    aniView2.setVisibility(View.VISIBLE);

		        	    
		        	    // Inside this branch the alpha is 0, so dest is always 1 here. Icons fade
		        	    // in over 100 ms and labels over 300 ms.
		        	    if (aniView.getAlpha() == 0) {
		        	
			        	    float dest = 1;
			        	    if (aniView.getAlpha() > 0) {
			        	    	dest = 0;
			        	    }
			           	    ObjectAnimator animationFF = ObjectAnimator.ofFloat(aniView, "alpha", dest);
			           	    ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniText,"alpha", dest);
			           	    animationFF.setDuration(EXPAND_CRCL_TIME_1); 
			           	    animationFT.setDuration(EXPAND_CRCL_TIME_1 * 3); 			           	  
			           	    
			           	    ObjectAnimator animationFF1 = ObjectAnimator.ofFloat(aniView1, "alpha", dest);
			           	    ObjectAnimator animationFT1 = ObjectAnimator.ofFloat(aniText2,"alpha", dest);
			           	    animationFF1.setDuration(EXPAND_CRCL_TIME_1); 
			           	    animationFT1.setDuration(EXPAND_CRCL_TIME_1 * 3); 
			           	    
			           	    ObjectAnimator animationFF2 = ObjectAnimator.ofFloat(aniView2, "alpha", dest);
			           	    ObjectAnimator animationFT2 = ObjectAnimator.ofFloat(aniText2,"alpha", dest);
			           	    animationFF2.setDuration(EXPAND_CRCL_TIME_1); 
			           	    animationFT2.setDuration(EXPAND_CRCL_TIME_1 * 3); 
			           	    
			           	    ObjectAnimator animationFF3 = ObjectAnimator.ofFloat(aniView3, "alpha", dest);
			           	    ObjectAnimator animationFT3 = ObjectAnimator.ofFloat(aniText3,"alpha", dest);
			           	    animationFF3.setDuration(EXPAND_CRCL_TIME_1); 
			           	    animationFT3.setDuration(EXPAND_CRCL_TIME_1 * 3); 
			           	    
			           	    ObjectAnimator animationFF4 = ObjectAnimator.ofFloat(aniView4, "alpha", dest);
			           	    ObjectAnimator animationFT4 = ObjectAnimator.ofFloat(aniText4,"alpha", dest);
			           	    animationFF4.setDuration(EXPAND_CRCL_TIME_1); 
			           	    animationFT4.setDuration(EXPAND_CRCL_TIME_1 * 3); 

			           	    animationFF.start();
			           	    animationFF1.start();
			           	    animationFF2.start();
			           	    animationFF3.start();		        	    
			           	    animationFF4.start();	
			           	    animationFT.start();
			           	    animationFT1.start();
			           	    animationFT2.start();
			           	    animationFT3.start();		        	    
			           	    animationFT4.start();
			           	    
		        	    }

			       	    // Targets lie on one vertical line at x = width/4 - 20. Icon k (k = 1..5)
			       	    // lands at startY + radius * sin(k * pi2/6), so each is spaced by equal
			       	    // angle steps of pi2/6.
			       	    double pi2 = 1.5707857608795166;
			       	    
		        	    float coordinateX = width/4 - 20;
		        	    float startX = coordinateX;
		        	    float startY = coordinateX0;
		        	    // The overshoot radius is 1.25 times radius: with radius 400, radiusI is
		        	    // 500. Each path passes the overshoot point before settling on its target.
		        	    float radiusI = (float) (radius + radius/4.0);
	
		        	    float x1 = coordinateX;
		        	    float y1 = (float) (startY + radius * Math.sin(1 * pi2/6));
		        	    float x2 = coordinateX; 
		        	    float y2 = (float) (startY + radius * Math.sin(2 * pi2/6));
		        	    float x3 = coordinateX;
		        	    float y3 = (float) (startY + radius * Math.sin(3 * pi2/6));
		        	    float x4 = coordinateX;  
		        	    float y4 = (float) (startY + radius * Math.sin(4 * pi2/6));	    
		        	    float x5 = coordinateX;
		        	    float y5 = (float) (startY + radius * Math.sin(5 * pi2/6));
		        	    
		        	    float x1I = coordinateX;
		        	    float y1I = (float) (startY + radiusI * Math.sin(1 * pi2/6));
		        	    float x2I = coordinateX; 
		        	    float y2I = (float) (startY + radiusI * Math.sin(2 * pi2/6));
		        	    float x3I = coordinateX;
		        	    float y3I = (float) (startY + radiusI * Math.sin(3 * pi2/6));
		        	    float x4I = coordinateX;  
		        	    float y4I = (float) (startY + radiusI * Math.sin( 4 * pi2/6));	    
		        	    float x5I = coordinateX;
		        	    float y5I = (float) (startY + radiusI * Math.sin( 5 * pi2/6));

		        	    ObjectAnimator moverX;
		        	    ObjectAnimator moverY;
		        	   
		        	    // All x values equal coordinateX, so horizontally the icons stay put. The
		        	    // first icon's y path has no overshoot point; icons two to five pass
		        	    // through y_kI first.
		        	    moverX = ObjectAnimator.ofFloat(aniView, "translationX", startX, x1I, x1);  // calculate the path of animation 
		        	    moverY = ObjectAnimator.ofFloat(aniView, "translationY", startY, y1);  // calculate the path of animation 
		        	    moverX.setDuration(EXPAND_CRCL_TIME);
		        	    moverY.setDuration(EXPAND_CRCL_TIME);
		        	    AnimatorSet animatorSet = new AnimatorSet();
		        	    animatorSet.playTogether(moverX, moverY);
		        	    
		        	    moverX = ObjectAnimator.ofFloat(aniView1, "translationX", startX, x2I, x2 );  // calculate the path of animation 
		        	    moverY = ObjectAnimator.ofFloat(aniView1, "translationY", startY, y2I, y2);  // calculate the path of animation 
		        	    moverX.setDuration(EXPAND_CRCL_TIME);
		        	    moverY.setDuration(EXPAND_CRCL_TIME);
		        	    AnimatorSet animatorSet1 = new AnimatorSet();
		        	    animatorSet1.playTogether(moverX, moverY);	        	   
		        	    
		        	    moverX = ObjectAnimator.ofFloat(aniView2, "translationX", startX, x3I, x3 );  // calculate the path of animation 
		        	    moverY = ObjectAnimator.ofFloat(aniView2, "translationY", startY, y3I, y3 );  // calculate the path of animation 
		        	    moverX.setDuration(EXPAND_CRCL_TIME);
		        	    moverY.setDuration(EXPAND_CRCL_TIME);
		        	    AnimatorSet animatorSet2 = new AnimatorSet();
		        	    animatorSet2.playTogether(moverX, moverY);	        	
		        	    
		        	    moverX = ObjectAnimator.ofFloat(aniView3, "translationX", startX, x4I, x4);  // calculate the path of animation 
		        	    moverY = ObjectAnimator.ofFloat(aniView3, "translationY", startY, y4I, y4);  // calculate the path of animation 
		        	    moverX.setDuration(EXPAND_CRCL_TIME);
		        	    moverY.setDuration(EXPAND_CRCL_TIME);
		        	    AnimatorSet animatorSet3 = new AnimatorSet();
		        	    animatorSet3.playTogether(moverX, moverY);
		        	    
		        	    moverX = ObjectAnimator.ofFloat(aniView4, "translationX", startX, x5I, x5);  // calculate the path of animation 
		        	    moverY = ObjectAnimator.ofFloat(aniView4, "translationY", startY, y5I, y5);  // calculate the path of animation 
		        	    moverX.setDuration(EXPAND_CRCL_TIME);
		        	    moverY.setDuration(EXPAND_CRCL_TIME);
		        	    AnimatorSet animatorSet4 = new AnimatorSet();
		        	    animatorSet4.playTogether(moverX, moverY);	        	 	        	    
		        	   
		        	    // Rotation alternates between two targets: a view resting at 360 spins
		        	    // back to 0, otherwise it spins to 360. The check reads only aniView and
		        	    // applies the result to all five icons.
		        	    int dest = 360;
		          	    if (aniView.getRotation() == 360) {
		          	    	System.out.println(aniView.getAlpha());
		          	    	dest = 0;
		          	    }
		        	    ObjectAnimator  animation1 = ObjectAnimator.ofFloat(aniView, "rotation", dest);
		        	    animation1.setDuration(EXPAND_CRCL_TIME);
		        	    ObjectAnimator  animation2 = ObjectAnimator.ofFloat(aniView1, "rotation",dest);
		        	    animation2.setDuration(EXPAND_CRCL_TIME);
		        	    ObjectAnimator  animation3 = ObjectAnimator.ofFloat(aniView2, "rotation",dest);
		        	    animation3.setDuration(EXPAND_CRCL_TIME);
		        	    ObjectAnimator  animation4 = ObjectAnimator.ofFloat(aniView3, "rotation",dest);
		        	    animation4.setDuration(EXPAND_CRCL_TIME);
		        	    ObjectAnimator  animation5 = ObjectAnimator.ofFloat(aniView4, "rotation",dest);
		        	    animation5.setDuration(EXPAND_CRCL_TIME);
	
		        	    animation1.start();  
		        	    animation2.start();
		        	    animation3.start();
		        	    animation4.start();
		        	    animation5.start();
		        	    
		        	    animatorSet.start();    
		        	    animatorSet1.start();
		        	    animatorSet2.start();	        	    
		        	    animatorSet3.start();
		        	    animatorSet4.start();
		        	    
		        	    // Raised after the animations start so the icons draw above their siblings
		        	    // while moving.
		        	    aniView.bringToFront();
		        	    aniView1.bringToFront();
		        	    aniView2.bringToFront();
		        	    aniView3.bringToFront();
		        	    aniView4.bringToFront();
		        	    
		        	   // set the descriptions
		        	    aniText.setVisibility(View.VISIBLE);
		        	    // Labels are placed beside their icons at coordinateX + 380, and
		        	    // vertically at height/2 plus the icon's target y plus 360. Only the first
		        	    // three labels are shown.
		        	    aniText.setX((int) coordinateX + 380);
		        	    aniText.setY((int) height/2 + y1 + 360);
		        	    aniText1.setVisibility(View.VISIBLE);
		        	    aniText1.setX((int) coordinateX + 380);
		        	    aniText1.setY((int) height/2 + y2 + 360);
		        	    aniText2.setVisibility(View.VISIBLE);
		        	    aniText2.setX((int) coordinateX + 380);
		        	    aniText2.setY((int) height/2 + y3 + 360);
		            }
	    		}			        	
            }
		}

		/**
		 * Collapses the menu when scrollView and all five icons exist. It toggles rotation and
		 * alpha over 1100 ms, hides all labels at once and restores the scroll view.
		 */
		protected void closeBarMenu () {

			View view = findViewById(R.id.scrollView);
		    if (view != null && aniView != null && aniView1 != null && aniView2 != null && aniView3 != null && aniView4 != null) {
				barMenuOpened = false;
				
	    	    int dest = 360;
	  	    	if (aniView.getRotation() == 360) {
	  	    		System.out.println(aniView.getAlpha());
	  	    		dest = 0;
	  	    	}
	    	    ObjectAnimator  animation1 = ObjectAnimator.ofFloat(aniView, "rotation", dest);
	    	    animation1.setDuration(SHRINK_CRCL_TIME);
	    	    ObjectAnimator  animation2 = ObjectAnimator.ofFloat(aniView1, "rotation", dest);
	    	    animation2.setDuration(SHRINK_CRCL_TIME);
	    	    ObjectAnimator  animation3 = ObjectAnimator.ofFloat(aniView2, "rotation", dest);
	    	    animation3.setDuration(SHRINK_CRCL_TIME);
	    	    ObjectAnimator  animation4 = ObjectAnimator.ofFloat(aniView3, "rotation", dest);
	    	    animation4.setDuration(SHRINK_CRCL_TIME);
	    	    ObjectAnimator  animation5 = ObjectAnimator.ofFloat(aniView4, "rotation", dest);
	    	    animation5.setDuration(SHRINK_CRCL_TIME);
	    	    
	    	    animation1.start();
	    	    animation2.start();
	    	    animation3.start();
	    	    animation4.start();
	    	    animation5.start();
	
	    	    // Alpha also toggles: visible icons fade to 0, and fully transparent ones fade to
	    	    // 1.
	    	    dest = 1;
	      	    if (aniView.getAlpha() > 0) {
	      	    	dest = 0;
	      	    }
	    	    ObjectAnimator   animationF = ObjectAnimator.ofFloat(aniView, "alpha", dest);
	    	    animationF.setDuration(SHRINK_CRCL_TIME); 
	    	    ObjectAnimator   animationF1 = ObjectAnimator.ofFloat(aniView1, "alpha", dest);
	    	    animationF1.setDuration(SHRINK_CRCL_TIME); 
	    	    ObjectAnimator   animationF2 = ObjectAnimator.ofFloat(aniView2, "alpha", dest);
	    	    animationF2.setDuration(SHRINK_CRCL_TIME); 
	    	    ObjectAnimator   animationF3 = ObjectAnimator.ofFloat(aniView3, "alpha", dest);
	    	    animationF3.setDuration(SHRINK_CRCL_TIME); 
	    	    ObjectAnimator   animationF4 = ObjectAnimator.ofFloat(aniView4, "alpha", dest);
	    	    animationF4.setDuration(SHRINK_CRCL_TIME); 
	               	    
	    	    animationF.start(); 
	    	    animationF1.start();
	    	    animationF2.start();
	    	    animationF3.start();
	    	    animationF4.start();
	    	    
	    	    Interpolator interpolator = new LinearInterpolator();
		        
		        // The created animation is started but not attached to any view in this method.
		        Animation animationA = createExpandAnimation(
		                0, 300, 0, 300,
		                0, SHRINK_CRCL_TIME, interpolator);

		        animationA.start();

		        aniView.invalidate();
		        aniView1.invalidate();
		        aniView2.invalidate();
		        aniView3.invalidate();
		        aniView4.invalidate();

		        // Labels are hidden immediately rather than animated, so they vanish before the
		        // icons finish fading.
		        aniText.setVisibility(View.GONE);
		        aniText1.setVisibility(View.GONE);
		        aniText2.setVisibility(View.GONE);
		        aniText3.setVisibility(View.GONE);
		        aniText4.setVisibility(View.GONE);

		        // Restores the scroll view's alpha and puts it and the toggle icon back on top.
		        moveActionToFront(view);

		    }
		}
		
	    /**
	     * Fades the view to half alpha over 800 ms, then calls bringChildToFront on the children
	     * at indexes below its own. Each move shifts later children down one slot. With children
	     * A, B, V, C and V at index 2, i = 0 moves A to the end (B, V, C, A) and i = 1 then moves
	     * V (B, C, A, V).
	     */
	    protected void moveActionToBack(View myCurrentView) {
	    	
	    	  ViewGroup myViewGroup = ((ViewGroup) myCurrentView.getParent());
	    	  ObjectAnimator animationFF = ObjectAnimator.ofFloat(myCurrentView, "alpha", 0.5f);
	    	  animationFF.setDuration(EXPAND_CRCL_TIME); 
	    	  animationFF.start();
	    	  myCurrentView.invalidate();
	    	  
	          int index = myViewGroup.indexOfChild(myCurrentView);
		      for(int i = 0; i < index; i++) {
		           myViewGroup.bringChildToFront(myViewGroup.getChildAt(i));
		      }
	    }
	    
	    /**
	     * Fades the view back to full alpha over 1100 ms and raises it, then raises imageView
	     * above it. imageView is used without a null check, so the layout must contain it.
	     */
	    protected void moveActionToFront(View myCurrentView) {
	         
	    	 int dest = 1;
	    	  
	    	 ObjectAnimator animationFF = ObjectAnimator.ofFloat(myCurrentView, "alpha", dest);
	    	 animationFF.setDuration(SHRINK_CRCL_TIME); 
	    	 animationFF.start();
   	    
	         myCurrentView.bringToFront();
	         
	         ImageView imageView = (ImageView) findViewById(R.id.imageView);  
	         imageView.bringToFront();
	    }
	    
	    
	    /**
	     * Builds a RotateAndTranslateAnimation from zero offset to (toXDelta, toYDelta) while
	     * turning 0 to 720 degrees, which is two full turns. The from-delta arguments are not
	     * used, and the sizes are fixed at 100 by 100 in a 200 by 200 parent. fillAfter keeps the
	     * end state once it finishes.
	     */
	    private static Animation createExpandAnimation(
	            float fromXDelta, float toXDelta,
	            float fromYDelta, float toYDelta,
	            long startOffset, long duration, Interpolator interpolator) {
	        Animation scale = new RotateAndTranslateAnimation(
	                0f, toXDelta,
	                0f, toYDelta,
	                0f, 720);
	        scale.initialize(100, 100, 200, 200);
	        scale.setStartOffset(startOffset);
	        scale.setDuration(duration);
	        scale.setInterpolator(interpolator);
	        scale.setFillAfter(true);

	        return scale;
	    }
	    
	    
	    
	    /**
	     * Derives the menu radius from the display size.
	     */
	    void setDimensions(){
	  	  
	        WindowManager.LayoutParams LayoutParameters = new WindowManager.LayoutParams();
			Display display = getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
		    display.getSize(size);

		    int width0 = size.x/2; 
		    
		    // width1 is the shorter screen side and radius is two thirds of it: a 1080 by 1920
		    // display gives width1 1080 and radius 720.
		    width1 = Math.min(size.x, size.y);

		    radius = (int) (width1 * 2.0f/3);
	    }

}
