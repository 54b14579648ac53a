/*
 * Shows the sales orders (Sale Receipt, Invoice, Sale Order and Credit Memo) whose ORDER_DATE
 * falls between startDate and endDate, in a list with a total above it. The period comes from
 * interval buttons, two date pickers and left/right arrows; each change rewrites the date fields
 * and then rebuilds the list, so getSql is the single filter shared by the list, the total, order
 * lookup, CSV export and the printed report. Each row has a flag in processCB that deleteList and
 * payList read by row index. A set of image buttons can also be fanned out and folded back with
 * property animations. Most steps are protected so that subclasses can change the filter, title or
 * details screen.
 */
package com.sybedex.vbuspro.view.sales;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.navigation.ActivityWithPermissions;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.accounting.TransactionDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds the list rows, their selection flags, the date range and the interval code as instance
 * state; calStatus and instance are static and outlive a single activity.
 */
public class SaleListNoMenuA extends ActivityWithPermissions {

	protected TextView aniText;
	protected TextView aniText1;
	protected TextView aniText2;
	protected TextView aniText3;
	protected TextView aniText4;

	protected ImageView aniView;
	protected ImageView aniView1;
	protected ImageView aniView2;
	protected ImageView aniView3;
	protected ImageView aniView4;
	/**
	 * Kept in step with the bar menu: openVBarMenu sets it to true and closeBarMenu sets it to
	 * false, and barMenu reads it to choose which of the two to run.
	 */
	protected boolean barMenuOpened;

   protected ListView lv;
   protected OrderAdapterA adapter;
   protected OrderDataSource datasource;
   protected TextView textTop;
   /**
    * Placeholder start-picker fields; initDate overwrites them with today's date the first time
    * setDates runs in onCreate. The month is zero-based, as in Calendar.MONTH.
    */
   protected int year = 1900;
   protected int month = 1;
   protected int day = 0;
   protected int yearEnd = 1900;
   protected int monthEnd = 1;
   protected int dayEnd = 0;
   /**
    * Interval code chosen in the calendar table. 6 steps by a single day in addMonth, 3 by a week,
    * and 1 clears the dates and hides the bottom bar; any other value, including this default of
    * 2, steps by a month.
    */
   protected int interval = 2;
   /**
    * Both bounds are strings that are pasted straight into the SQL in getSql, so they must be in
    * the format the ORDER_DATE column is compared in.
    */
   protected String startDate = "";
   protected String endDate="";
   
   /**
    * Rows of the current selection, keyed by column name; processCB holds one flag per row at the
    * same index.
    */
   protected ArrayList <HashMap <String, String>> list = new ArrayList <HashMap <String, String>>();
   /**
    * Set as a side effect of every getSql call and used to name the CSV file and to title the
    * report.
    */
   protected String titleStr = "";
   /**
    * Rebuilt in setAdapter with one false per row. Its size must match list, because deleteList
    * and payList index both together.
    */
   protected Vector <Boolean> processCB = new Vector <Boolean> ();
   
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.mainmenu, menu);
      return true;
   }
   
   /**
    * Every item returns true, including unknown ones. Home opens the navigation screen and
    * finishes this activity, and insert opens SaleNew.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
      switch (item.getItemId()) {

      case R.id.home:
         openNavigation();
         finish();
         break;


      case R.id.insert:
        
      {
   		
   		// When ViewUtils reports limited functionality, the insert item does nothing at all.
   		if (!ViewUtils.limitedFunctionality(this)) {
         Intent intent = new Intent(getApplicationContext(), SaleNew.class);
         startActivity(intent);
   		}
      }

         break;
      
      }

      return true;
   }

   /**
    * A look-and-feel type of 0 opens IconNavigationActivity; any other value opens
    * IconNavigationFragment.
    */
   @Override
   protected void openNavigation(){

  	  CompanySettings companySettings = CompanySettings.getInstance(this);
  		if (companySettings.getLookAndFeelType() == 0) {
  		
  		Intent intent = new Intent(getApplicationContext(), IconNavigationActivity.class);
        startActivity(intent);
  	} else {
  		
  		Intent intent = new Intent(getApplicationContext(), IconNavigationFragment.class);
        startActivity(intent);
  	}

  }
   

/**
 * The order of the steps matters: the date range must be set before the first query, and
 * resetTheList needs lv, textTop and an open datasource. The final openCal call can reselect an
 * interval, and that reloads the list a second time.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.sale_list_nomenu_a);
	setCalendar();
	// Empty here; a subclass hook that runs after the calendar buttons are wired and before the
	// dates are set.
	setup();
	setDates (2);
	textTop = (TextView) findViewById (R.id.textTop);
	datasource = new OrderDataSource (this);
	datasource.open();

	lv = (ListView) findViewById (R.id.label);
	resetTheList ();
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Calls getView on the adapter first, because the adapter records iconPressed there.
			// The details screen opens only when iconPressed equals the tapped position, so a tap
			// elsewhere on the row does nothing.
			adapter.getView(position, view, parent);
			
			if (adapter.iconPressed == position) {
				openDetailsSreen(position);
				
			}
		}
	});

	ImageView im = (ImageView) findViewById (R.id.imageReport);
	im.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			reportPressed();
			
		}
	});
	
	
	ImageView imRight = (ImageView) findViewById (R.id.imageArrowRight);
	imRight.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			addMonth();
			
		}
	});
	
	ImageView imLeft = (ImageView) findViewById (R.id.imageArrowLeft);
	imLeft.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			subtractMonth();
			
		}
	});
	
	addListenerOnButton();
   ImageView imCsv = (ImageView) findViewById (R.id.imageCSV);
   imCsv.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
         csvPressed();
         
      }
   });
   // calStatus is static, so a new instance reopens the calendar table and reselects the interval
   // picked in an earlier one.
   openCal(calStatus);
   // Static handle to the most recently created instance.
   instance =  this;
}
 /**
  * Opens the navigation screen instead of calling super, so Back does not finish this activity by
  * default. Any exception is swallowed.
  */
 @Override
 public void onBackPressed() {
	 try {
	
    openNavigation();
    
	 } catch (Exception e) {
		 
	 }
 }
	/**
	 * Shows a tooltip only for the buttons that exist and are visible. The arrays are parallel by
	 * index: text, anchor view, gravity and colour.
	 */
	protected void setTooltips() {
 	String printTooltipStr = getResources().getString(R.string.tooltip_print_list);

 	String csvTooltipStr = getResources().getString(R.string.tooltip_save_csv);

		String[] tooltipStrings = {printTooltipStr, csvTooltipStr};

		View[] buttonViews = { 
				(ImageView) findViewById(R.id.imageReport),
				(ImageView) findViewById(R.id.imageCSV)
		};
 	
 	Tooltip.Gravity[] gravities = {Tooltip.Gravity.BOTTOM, Tooltip.Gravity.RIGHT}; 
 	int[] colors = {
			Color.parseColor("#7f2020"),
			Color.parseColor("#ff2000")
	};
 	for (int ii = 0; ii < tooltipStrings.length; ii ++) {
		 
		 View v = buttonViews[ii];
		 if (v != null && v.getVisibility() == View.VISIBLE) {
			 Tooltip.Gravity gravity = gravities[ii];
	 		int color = colors[ii];
			// The text is upper-cased. The index-based value passed here is 0 for the first button
			// and 350 for the second.
			BaloonUtils.showTooltip(this, v, tooltipStrings[ii].toUpperCase(), 0, -250, ii * 350, gravity, color);
		 }
		 
	 }
 } 
 /**
  * Remembers the calendar state for openCal: -1 means closed, 0 means open with no new interval,
  * and 1, 7, 31 and 52 map to intervals 6, 3, 2 and 1.
  */
 static int calStatus = -1;
	/**
	 * Hides the calendar table and wires its labels. The textCal label toggles the table, and each
	 * interval label calls setCal and records its code in calStatus.
	 */
	void setCalendar() {
	TableLayout calTable = (TableLayout) findViewById(R.id.calTable);
	calTable.setVisibility(View.GONE);
	 TextView tv = (TextView) findViewById(R.id.textCal);
	 tv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Toggling resets calStatus to 0 or -1, so an interval picked earlier is not
			// reselected by openCal after the table has been closed.
			if (calTable.getVisibility() == View.GONE) {
				calTable.setVisibility(View.VISIBLE);
				calStatus = 0;
			} else {
				calTable.setVisibility(View.GONE);
				calStatus = -1;
			}
			
		}
	});
 	tv = (TextView) findViewById(R.id.cal1txt);
 	tv.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setCal(6);
			calStatus = 1;
			
		}
	});

	tv = (TextView) findViewById(R.id.cal7txt);
 	tv.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setCal(3);
			calStatus = 7;
			
		}
	});
 	
 	tv = (TextView) findViewById(R.id.cal31txt);
 	tv.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setCal(2);
			calStatus = 31;
			
		}
	});
	}
	/**
	 * Restores the state saved in calStatus. Any non-negative value shows the table; codes without
	 * a case, such as 0, show it without reloading.
	 */
	void openCal (int calStat) {
		TableLayout calTable = (TableLayout) findViewById(R.id.calTable);
		if (calStat > -1) {
			calTable.setVisibility(View.VISIBLE);
			switch (calStat) {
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
		} else {
			calTable.setVisibility(View.GONE);
		}
	}
	/**
	 * Stores the interval, highlights its label with one colour and greys the others, then
	 * recomputes the dates, adjusts the layout and reloads the list, in that order. Values other
	 * than 6, 3 and 1 highlight the cal31txt label.
	 */
	void setCal (int interval) {
		this.interval = interval;
	 	TextView tv1 = (TextView) findViewById(R.id.cal1txt);
	 	TextView tv7 = (TextView) findViewById(R.id.cal7txt);
	 	TextView tv31 = (TextView) findViewById(R.id.cal31txt);
	 	TextView tv52 = (TextView) findViewById(R.id.cal52txt);
		switch (interval) {
		case 6:
			tv1.setBackgroundColor(Color.parseColor("#303080"));
			tv7.setBackgroundColor(Color.parseColor("#555555"));
			tv31.setBackgroundColor(Color.parseColor("#555555"));
			// The cal52txt label is optional in the layout, so it is null-checked every time; the
			// other three are assumed to exist.
			if (tv52!= null) {
			tv52.setBackgroundColor(Color.parseColor("#555555"));
			}
			break;
		case 3:
			tv1.setBackgroundColor(Color.parseColor("#555555"));
			tv7.setBackgroundColor(Color.parseColor("#303080"));
			tv31.setBackgroundColor(Color.parseColor("#555555"));
			if (tv52!= null) {
				tv52.setBackgroundColor(Color.parseColor("#555555"));
				}
			break;
		case 1:
			tv1.setBackgroundColor(Color.parseColor("#555555"));
			tv7.setBackgroundColor(Color.parseColor("#555555"));
			tv31.setBackgroundColor(Color.parseColor("#555555"));
			if (tv52 != null) {
				tv52.setBackgroundColor(Color.parseColor("#303080"));
			}
			break;
		default:
			tv1.setBackgroundColor(Color.parseColor("#555555"));
			tv7.setBackgroundColor(Color.parseColor("#555555"));
			tv31.setBackgroundColor(Color.parseColor("#303080"));
			if (tv52!= null) {
				tv52.setBackgroundColor(Color.parseColor("#555555"));
				}
			break;
		}
		setDates (interval);
		resetScreen(interval);
		resetTheList();
	}
	
	/**
	 * Looks up the order at the list position, loads its lines, and passes it as the
	 * "order_instance" parcelable. It returns early when getDetailsIntent gives null, which
	 * happens when no order is found.
	 */
	protected void openDetailsSreen(int pos) {
		 Order order = getOrder (pos);
		 Intent intent = getDetailsIntent(order);
		 if (intent == null) return;
		 
		Bundle mBundle= new Bundle();
		mBundle.putParcelable("order_instance", order);
	    intent.putExtras(mBundle);
	    // Started for a result with the CALLER_1 code. No onActivityResult override appears in
	    // this class.
	    startActivityForResult(intent,ExampleActivity.CALLER_1);
	}


   /**
    * Routes the export through the read/write permission dispatcher with code 12;
    * createDocumentCsv below performs the export.
    */
   protected void csvPressed () {
      MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 12);
   }
   /**
    * Asks for confirmation, then writes the rows matching getSql from the orders table to a CSV
    * file in ProcessReport.dirName and opens it.
    */
   @Override
   public void createDocumentCsv () {
      String headerStr = getResources().getString(R.string.dialog_export_csv_caption);
      String infoStr = getResources().getString(R.string.dialog_export_csv_list);
      StandardDialogA dlg = new StandardDialogA(this, headerStr, infoStr, StandardDialogA.dlgTypeYesNo)
      {
         @Override
         protected void clickedYes() {

            File extStorageDirectory = new File(ProcessReport.dirName);
            String csvName = "tmpData.csv";
            // The file is named tmpData.csv unless the document-numbering setting is "1". Then the
            // title is used without spaces, in lower case, plus "List.csv"; for example, "Sale
            // Orders" gives "saleordersList.csv". An empty title gives salesList.csv.
            if (CompanySettings.getInstance(SaleListNoMenuA.this).getDocNumbering().equals("1")) {
            if (titleStr != null && titleStr.length() > 0) {
               csvName = titleStr.replaceAll(" ", "").toLowerCase() + "List.csv";
            } else {
               csvName = "salesList.csv";
            }
            }

            if (!extStorageDirectory.exists()) {
               extStorageDirectory.mkdirs();
            }

            File file = new File(ProcessReport.dirName, csvName);
            // Any existing file with the same name is deleted first, so each export replaces the
            // previous one rather than appending to it.
            if (file.exists()) {
               file.delete();
               file = new File(ProcessReport.dirName, csvName);
            }
            Vector<String> tabs = new Vector<String>();
            tabs.add("orders");

            // The where clause is built from the same getSql filter as the list, so the export
            // matches what is on screen.
            Utils.exportTableToCSV(tabs, " WHERE " + getSql(), file, SaleListNoMenuA.this);
            ViewUtils.showReport(SaleListNoMenuA.this, file, "csv");
         }

         @Override
         protected void clickedNo() {
            dialog.dismiss();
         }
      };
   }

	/**
	 * Returns null for a null order. The order types Deposit, Withdrawal, Journal, Transfer From
	 * and Transfer To open TransactionDetails; every other type, including a null type, opens
	 * SaleDetails.
	 */
	protected Intent getDetailsIntent(Order order) {
    Intent intent = null;
		if (order == null) {
			return intent;
		}
    if (order != null && order.getOrderType() != null && 
        (order.getOrderType().equals("Deposit")
        || order.getOrderType().equals("Withdrawal")
        || order.getOrderType().equals("Journal")
        || order.getOrderType().equals("Transfer From")
        || order.getOrderType().equals("Transfer To"))) {
  
      intent = new Intent(getApplicationContext(), TransactionDetails.class);
    } else {
       intent = new Intent(getApplicationContext(), SaleDetails.class);
    }
     // Tags the caller as the SaleTabs class name; the details screen reads this extra.
     if(intent != null) intent.putExtra(ExampleActivity.CALLER, (SaleTabs.class).getName());
		 return intent;
	}
	/**
	 * Builds the where-clause body without the WHERE keyword, so callers prepend it. The
	 * ORDER_DATE comparisons are inclusive at both ends.
	 */
	protected String getSql () {

        // Resetting the title here keeps it consistent with whichever filter a subclass returns.
        titleStr = getResources().getString(R.string.sales_sales);
		String sql = 
      "ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Invoice', 'Sale Order', 'Credit Memo' ) AND "
		+ "ORDER_DATE<='" + endDate + "' AND "
		+ "ORDER_DATE>='" + startDate + "'";
		return sql;
	}
	/**
	 * Replaces the adapter instead of refreshing it, so all selection flags are cleared and the
	 * total is recomputed.
	 */
	protected void resetTheList () {
		setAdapter();
		lv.setAdapter (adapter);
		resetTotal();
	}
	/**
	 * Queries the rows sorted by ORDER_DATE and hands the adapter both the rows and the flag
	 * vector. The adapter and this class therefore share the same processCB.
	 */
	protected void setAdapter () {
		String sql = getSql();
		list = datasource.getRecordListSQL(sql, "ORDER_DATE");
		processCB.clear();
		for (int ii = 0; ii < list.size(); ii++) {
			processCB.add(Boolean.valueOf(false));
		}
		adapter = new OrderAdapterA (this, list, processCB);
	}
	/**
	 * Counts the flagged rows. With none flagged it shows an OK-only prompt; otherwise it asks for
	 * confirmation before deleting.
	 */
	protected void deleteList () {
		String headerStr = this.getResources().getString(R.string.delete_messahe_caption);
		int total = 0;
		for (int ii = 0; ii < list.size(); ii++) {
			if (processCB.get(ii) == true) {
				total += 1;
			}
		}
		if (total > 0) {
			String infoStr = this.getResources().getString(R.string.delete_messahe_text);
			StandardDialogA dlg = new StandardDialogA(this, headerStr, infoStr, StandardDialogA.dlgTypeYesNo)
					{
						protected void clickedYes() {
							// Each flagged row is turned back into an Order from its column map
							// and removed through AccountingUtils.
							for (int ii = 0; ii < list.size(); ii++) {
								if (processCB.get(ii) == true) {
									HashMap <String, String> rec = list.get(ii);
									Order order = Order.mapToOrder(rec);
									AccountingUtils.deleteTheOrder(SaleListNoMenuA.this, order);
								}
							}
							// Rebuilding afterwards drops the deleted rows and resets processCB to
							// the new row count.
							resetTheList ();
						}
						
						protected void clickedNo() {
							this.dialog.dismiss();
						}
					};
		} else {
			String infoStr = this.getResources().getString(R.string.process_select);
			StandardDialogA dlg = new StandardDialogA(this, headerStr, infoStr, StandardDialogA.dlgTypeOk);

		}
	}
	 /**
	  * Collects the flagged orders whose PROCESSING_STATUS is "Delivered" (case ignored), adds up
	  * their unpaid amounts, and offers to open PaymentMultipleNew for them all. Flagged rows with
	  * any other status are silently skipped.
	  */
	 protected void payList () {
		 String headerStr = this.getResources().getString(R.string.accounting_payment);
		 double totalPrice = 0;;
		 String values = "";
		 PaymentDataSource pds = new PaymentDataSource (this);
		 pds.open();
			for (int ii = 0; ii < list.size(); ii++) {
				if (processCB.get(ii) == true) {
					HashMap <String, String> rec = list.get(ii);
					String orderNumber = rec.get("ORDER_NUMBER");
					if (rec.get("PROCESSING_STATUS").equalsIgnoreCase("Delivered")) {
						String orderPrice = rec.get("TOTAL_PRICE");
						double dPrice = NumberUtils.stringToMoney(orderPrice);
						double totalPaymentSum = pds.getOrderPayment(orderNumber);
						// Unpaid is the total minus the payments already recorded. For example,
						// totals of 150 and 200 with 50 already paid give 100 plus 200, which is
						// 300.
						double unpaid = dPrice - totalPaymentSum;
						totalPrice += unpaid;
						// Order numbers are joined with a trailing pipe; for example, orders 1001
						// and 1002 give "1001|1002|". An empty string means nothing qualified.
						values += orderNumber + "|";
					}

				}
			}
		 final String vals = values;
		 if (values.length() > 0) {	 
				String infoStr = this.getResources().getString(R.string.pay_multiple_text);
				// Formatted as an absolute amount, so a negative sum such as an overpayment is
				// passed without its sign.
				final String total = NumberUtils.showAbsMoney(totalPrice);
				StandardDialogA dlg = new StandardDialogA(this, headerStr, infoStr, StandardDialogA.dlgTypeYesNo)
						{
							protected void clickedYes() {
								Intent intent = new Intent(getApplicationContext(), PaymentMultipleNew.class);
								setCorrectPaymentType(intent);
								intent.putExtra("value", vals);
								intent.putExtra("TOTAL_PRICE", total); 
								startActivity(intent);
									
							}
							
							protected void clickedNo() {
								this.dialog.dismiss();
							}
						};
			} else {
				String infoStr = this.getResources().getString(R.string.process_select_unpaid);
				StandardDialogA dlg = new StandardDialogA(this, headerStr, infoStr, StandardDialogA.dlgTypeOk);

			}		 
	 }
	 
	/**
	 * Tags the payment screen with the Invoice type; this is a hook that subclasses can override
	 * for other order types.
	 */
	protected void setCorrectPaymentType(Intent intent) {
         if (intent != null) {
         intent.putExtra("ORDER_TYPE_QUALIFIER", "Invoice");
         }
	}
	
	/**
	 * Sums TOTAL_PRICE with the same filter as the list and shows the result padded with a space
	 * on each side.
	 */
	protected void resetTotal () {
		String totalSql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + getSql();
		String total = datasource.getTheSumA(totalSql);
		textTop .setText(" " + total + " ");
	}
	/**
	 * Re-runs the list filter so that the position is looked up against the same selection, then
	 * loads the order's lines by its id with a short-lived line data source.
	 */
	protected Order getOrder (int pos) {
		String sql = getSql();
		Order order = datasource.getOrderAtTypeSQL(pos, sql);
		if (order != null) {
		   OrderLineDataSource ds = new OrderLineDataSource (this);
		   ds.open();
		   order.setOrderLines(ds.getOrderLineList(Long.toString(order.getId())));
		   ds.close();
		}
		return order;
	}

	/**
	 * Uses touch listeners that return true, so tapping a date field opens its picker instead of
	 * the keyboard.
	 */
	public void addListenerOnButton() {
		EditText startEditText = (EditText) findViewById(R.id.start_date);
		
		startEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return true;
			}
		});
		
		
		EditText dueEditText = (EditText) findViewById(R.id.due_date);
		dueEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(END_DATE_DIALOG_ID);
				return true;
			}
		});
	}
	/**
	 * Dialog ids handled by onCreateDialog: 999 for the start picker and 998 for the end picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;
	/**
	 * Seeds both the start and end picker fields with the current date.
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
	 * Uses the deprecated managed dialogs that showDialog drives. The picker starts from the
	 * stored fields, and an unknown id returns null.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dpd = null;
		switch (id) {
		case (DATE_DIALOG_ID):

			dpd = new DatePickerDialog(this, datePickerListener,
					year, month,day);
			dpd.getDatePicker().updateDate(year, month, day);

			break;
		case (END_DATE_DIALOG_ID):

			dpd = new DatePickerDialog(this, datePickerListenerEnd,
					yearEnd, monthEnd,dayEnd);
			dpd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);

			break;
		}
		return dpd;
	}
	/**
	 * Always resets the picker fields to today. For interval 1 it clears both bounds and leaves
	 * the text fields unchanged; otherwise it takes the start and end from
	 * NumberUtils.intervalStrings.
	 */
	protected void setDates (int interval) {
		initDate();
		EditText startEditText = (EditText) findViewById(R.id.start_date);
		EditText endEditText = (EditText) findViewById(R.id.due_date);

		if (interval != 1) {
			Vector <String> dates = NumberUtils.intervalStrings(interval);
			startDate = dates.elementAt(0);
			endDate = dates.elementAt(1);
			startEditText.setText(startDate);
			endEditText.setText(endDate);
		} else {
			startDate = "";
			endDate = "";
		}

	}
	/**
	 * Interval 1 hides the bottom bar and removes the list's 40-pixel bottom margin; other
	 * intervals restore both.
	 */
	protected void resetScreen (int interval) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.bottom_bar);
		LinearLayout.LayoutParams layoutParams = 
				(LinearLayout.LayoutParams) ( (ListView) findViewById(R.id.label)).getLayoutParams();
		if (interval == 1) {
			ll.setVisibility(View.GONE);
			layoutParams.setMargins(0, 0, 0, 0);
		}
		else  {
			ll.setVisibility(View.VISIBLE);
			layoutParams.setMargins(0, 0, 0, 40);
		}
	}
	/**
	 * Stores the chosen start date, formats it with the shared Utils format, shows it and reloads
	 * the list.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// The deprecated Date constructor counts years from 1900, hence the subtraction; the
			// month is already zero-based from the picker.
			Date theStartDate = new Date(year - 1900, month, day);

			SimpleDateFormat dateFormat = Utils.simpleDateFormat;
			startDate = dateFormat.format(theStartDate);
			EditText startEditText = (EditText) findViewById(R.id.start_date);
			startEditText.setText(startDate);
			resetTheList();
		}
	};
	private DatePickerDialog.OnDateSetListener datePickerListenerEnd = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;

			Date theEndDate = new Date(yearEnd - 1900, monthEnd, dayEnd);

			SimpleDateFormat dateFormat = Utils.simpleDateFormat;
			endDate = dateFormat.format(theEndDate);
			EditText endEditText = (EditText) findViewById(R.id.due_date);
			endEditText.setText(endDate);
			resetTheList();
		}
	};
	/**
	 * Moves the range one step forward or back from the current start date. The parsed end date is
	 * overwritten, so only the start anchors the shift. If parsing fails, for example after
	 * interval 1 has cleared the dates, the dates from NumberUtils.monthDates are used.
	 */
	protected void addMonth (boolean add) {
		EditText startEditText = (EditText) findViewById(R.id.start_date);
		EditText endEditText = (EditText) findViewById(R.id.due_date);
		SimpleDateFormat dateFormat = Utils.simpleDateFormat;
		Vector <Date> dates =  NumberUtils.monthDates();
		Date startDate = dates.elementAt(0);;
		Date endDate = dates.elementAt(1);;
		try {
			startDate = dateFormat.parse(this.startDate);
			endDate = dateFormat.parse(this.endDate);
		} catch (Exception e) {
			
		}
		Calendar start = Calendar.getInstance(Locale.US);
		start.setTime(startDate);
		int sign = -1;
		if (add) {
			sign = 1;
		}
		switch (interval) {
		// Day step: the start moves by one day and the end equals the start.
		case 6:
			start.add(Calendar.DAY_OF_YEAR, sign);
			startDate = start.getTime();
			endDate = start.getTime();
			break;
		// Week step: the end is the new start plus a week minus a day, so the range covers seven
		// days inclusive.
		case 3:
			start.add(Calendar.WEEK_OF_YEAR, sign);
			startDate = start.getTime();
			start.add(Calendar.WEEK_OF_YEAR, 1);			
			start.add(Calendar.DAY_OF_YEAR, -1);
			endDate = start.getTime();
			break;
		// Month step: a range that starts on day 1 moves to day 1 of the next month and ends on
		// that month's last day. A start on day 15 ends on day 14 of the following month.
		default:
			start.add(Calendar.MONTH, sign);
			startDate = start.getTime();
			start.add(Calendar.MONTH, 1);			
			start.add(Calendar.DAY_OF_YEAR, -1);
			endDate = start.getTime();
			break;
		}
		this.startDate = dateFormat.format(startDate);
		this.endDate = dateFormat.format(endDate);
		startEditText.setText(this.startDate);
		endEditText.setText(this. endDate);
		resetTheList();

	}
	/**
	 * Both arrow buttons call addMonth(boolean); the arrows themselves always step by the current
	 * interval, not only by a month.
	 */
	protected void subtractMonth () {
		addMonth (false);
	}
	protected void addMonth () {
		addMonth (true);
	}

   public void reportPressed() {
      MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 10);
   }

   /**
    * Builds the report header from the date range and prints the current rows. Nothing happens
    * when the list is empty.
    */
   @Override
   public void createDocumentPrm () {
	   if (list.size() == 0) {
		   return;
	   }
      String runDataStr = startDate + " - " + endDate;
      try {
         String dataFormat = CompanySettings.getInstance(this).getDataFormat();
         // The bounds are read as yyyy-MM-dd and shown as "dd MMM yyyy", or in the company's date
         // format when that format works. If the company pattern is invalid, its constructor
         // throws into the outer catch, and the raw "start - end" text is kept.
         SimpleDateFormat dateFormat1 = new SimpleDateFormat(dataFormat, Locale.US);
         SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
         SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
         Date dateS = dateFormat2.parse(startDate);
         Date dateF = dateFormat2.parse(endDate);
         String dateStart = dateFormat3.format(dateS);
         String dateEnd = dateFormat3.format(dateF);
         try {
            dateStart = dateFormat1.format(dateS);
            dateEnd = dateFormat1.format(dateF);
         } catch (Exception e) {

         }
         runDataStr = dateStart + " - " + dateEnd;
      } catch (Exception e) {

      }
      Utils.reportOrderList(this, true, list, titleStr, runDataStr, "");
   }

	/**
	 * Sets up the bar-menu buttons and makes the imageView button toggle them. It does nothing
	 * when the layout has no imageView.
	 */
	protected void showAdditionalMenu() {
		
		barMenuInit() ;
		ImageView aniView = (ImageView) findViewById(R.id.imageView);
		if (aniView != null) {
			aniView.bringToFront();
			aniView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					barMenu();
				}
			});
		}
	}
	
	/**
	 * Flips between opening and closing based on barMenuOpened.
	 */
	protected void barMenu() {
		if (barMenuOpened == false) {
			openVBarMenu();
			barMenuOpened = true;
		} else {
			closeBarMenu();
			barMenuOpened = false;
			
		}

	}

	/**
	 * Looks up the five buttons and labels, then hides them all. The empty click listeners only
	 * make the views clickable. A layout without imageView1 leaves every field null, and both
	 * animation methods then do nothing.
	 */
	protected void barMenuInit() {
		 aniView = (ImageView) findViewById(R.id.imageView1);
		if (aniView == null) return;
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
		// Calls closeBarMenu first so the rotation and alpha start from a known state, then hides
		// all ten views.
		if (aniView != null
				&& aniView1 != null
				&& aniView2 != null
				&& aniView3 != null
				&& aniView4 != null) {
			closeBarMenu();
			aniView.setVisibility(ImageView.GONE);
			aniView1.setVisibility(ImageView.GONE);
			aniView2.setVisibility(ImageView.GONE);
			aniView3.setVisibility(ImageView.GONE);
			aniView4.setVisibility(ImageView.GONE);
			aniText.setVisibility(TextView.GONE);
			aniText1.setVisibility(TextView.GONE);
			aniText2.setVisibility(TextView.GONE);
			aniText3.setVisibility(TextView.GONE);
			aniText4.setVisibility(TextView.GONE);
		}
	}
	/**
	 * Animation durations in milliseconds: 800 for the fan-out, 100 for the fade-in (300 for the
	 * labels) and 1100 for folding back.
	 */
	int EXPAND_CRCL_TIME = 800;
	int EXPAND_CRCL_TIME_1 = 100;
	int SHRINK_CRCL_TIME = 1100;
	/**
	 * Dims the scroll view, brings the button layout to the front, then fans the five buttons
	 * along an arc while they spin. It returns early when scrollView or circleButtons1 is missing.
	 */
	protected void openVBarMenu() {

		View sV = (View) findViewById(R.id.scrollView);
		if (sV == null) return;
		sV.invalidate();
		moveActionToBack(sV);

		 RelativeLayout circleLayout = (RelativeLayout)findViewById(R.id.circleButtons1);
		if (circleLayout == null) return;
		circleLayout.bringToFront();
		if (aniView != null
				&& aniView1 != null
				&& aniView2 != null
				&& aniView3 != null
				&& aniView4 != null) {

			barMenuOpened = true;
			aniView.setVisibility(ImageView.VISIBLE);
			aniView1.setVisibility(ImageView.VISIBLE);
			aniView2.setVisibility(ImageView.VISIBLE);

			// Fades the buttons and labels in only when the first button is fully transparent, so
			// reopening a visible menu does not replay the fade. Inside this branch targetValue is
			// always 1.
			if (aniView.getAlpha() == 0) {
				int targetValue = 1;
				if (aniView.getAlpha() > 0) {
					targetValue = 0;
				}
				ObjectAnimator animImageAlpha = ObjectAnimator.ofFloat(aniView, "alpha",  
						(float) targetValue);
				ObjectAnimator animTextAlpha = ObjectAnimator.ofFloat(aniText, "alpha",  
						(float) targetValue);

				animImageAlpha.setDuration(EXPAND_CRCL_TIME_1);
				animTextAlpha.setDuration(EXPAND_CRCL_TIME_1 * 3);

				ObjectAnimator animImageAlpha1 = ObjectAnimator.ofFloat(aniView1,"alpha",  (float) targetValue);
				ObjectAnimator animTextAlpha1 = ObjectAnimator.ofFloat(aniText2, "alpha", (float) targetValue);

				animImageAlpha1.setDuration(EXPAND_CRCL_TIME_1);
				animTextAlpha1.setDuration(EXPAND_CRCL_TIME_1 * 3);

				ObjectAnimator animImageAlpha2 = ObjectAnimator.ofFloat(aniView2, "alpha",  (float) targetValue);
				ObjectAnimator animTextAlpha2 = ObjectAnimator.ofFloat(aniText2, "alpha", (float) targetValue);
				animImageAlpha2.setDuration(EXPAND_CRCL_TIME_1);
				animTextAlpha2.setDuration(EXPAND_CRCL_TIME_1 * 3);

				ObjectAnimator animImageAlpha3 = ObjectAnimator.ofFloat(aniView3, "alpha",  (float) targetValue);
				ObjectAnimator animTextAlpha3 = ObjectAnimator.ofFloat(aniText3, "alpha", (float) targetValue);
				animImageAlpha3.setDuration(EXPAND_CRCL_TIME_1);
				animTextAlpha3.setDuration(EXPAND_CRCL_TIME_1 * 3);

				ObjectAnimator animImageAlpha4 = ObjectAnimator.ofFloat(aniView4, "alpha",  (float) targetValue);
				ObjectAnimator animTextAlpha4 = ObjectAnimator.ofFloat(aniText4, "alpha", (float) targetValue);
				animImageAlpha4.setDuration(EXPAND_CRCL_TIME_1);
				animTextAlpha4.setDuration(EXPAND_CRCL_TIME_1 * 3);
				animImageAlpha.start();
				animImageAlpha1.start();
				animImageAlpha2.start();
				animImageAlpha3.start();
				animImageAlpha4.start();
				animTextAlpha.start();
				animTextAlpha1.start();
				animTextAlpha2.start();
				animTextAlpha3.start();
				animTextAlpha4.start();

			}

			// Every button keeps the same x translation, so only translationY traces the arc.
			float fromX = coordinateX0;
			float toX = width/4 - 20;
			// outer radius used for the intermediate key frames
			float radius1 = (float)(radius + radius / 4.0);
			// final positions on the arc at 15, 30, 45, 60 and 75 degrees
			float toY15 = (float)(coordinateX0 + radius * Math.sin(0.26179762681325275));
			float toY30 = (float) (coordinateX0 + radius * Math.sin(0.5235952536265055));
			float toY45 = (float)(coordinateX0 + radius * Math.sin(0.7853928804397583));
			float toY60 = (float)(coordinateX0 + radius * Math.sin(1.047190507253011));
			float toY75 = (float) (coordinateX0 + radius * Math.sin(1.308988134066264));

			// The intermediate keyframes use a radius 1.25 times larger, so each button overshoots
			// and then settles. With a radius of 400, the 30-degree button passes 5 + 500 × 0.5 =
			// 255 and ends at 5 + 400 × 0.5 = 205.
			float midY30 = (float) (coordinateX0 + radius1 * Math.sin(0.5235952536265055));
			float midY45 = (float)(coordinateX0 + radius1 * Math.sin(0.7853928804397583));
			float midY60 = (float)(coordinateX0 + radius1 * Math.sin(1.047190507253011));
			float midY75 = (float)(coordinateX0 + radius1 * Math.sin(1.308988134066264));

			fromX = (int)fromX;

			ObjectAnimator animation = ObjectAnimator.ofFloat(aniView, "translationX", toX, 
					toX, toX);

			ObjectAnimator animation1 = ObjectAnimator.ofFloat(aniView, "translationY", fromX, toY15);
			animation.setDuration(EXPAND_CRCL_TIME);
			animation1.setDuration(EXPAND_CRCL_TIME);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(animation, animation1);
			ObjectAnimator animation3 = ObjectAnimator.ofFloat(aniView1, "translationX", toX, 
					toX,toX);

			ObjectAnimator animation4 = ObjectAnimator.ofFloat(aniView1, "translationY", fromX, midY30, toY30);
			animation3.setDuration(EXPAND_CRCL_TIME);
			animation4.setDuration(EXPAND_CRCL_TIME);
			AnimatorSet set2 = new AnimatorSet();
			set2.playTogether(animation3, animation4);
			
			ObjectAnimator animation5 = ObjectAnimator.ofFloat(aniView2, "translationX", toX, 
					toX, toX);

			ObjectAnimator animation6 = ObjectAnimator.ofFloat(aniView2, "translationY", fromX, midY45,
					toY45);
			animation5.setDuration(EXPAND_CRCL_TIME);
			animation6.setDuration(EXPAND_CRCL_TIME);
			AnimatorSet set3 = new AnimatorSet();
			set3.playTogether(animation5, animation6);
			
			ObjectAnimator animation7 = ObjectAnimator.ofFloat(aniView3, "translationX", toX, 
					toX, toX);

			ObjectAnimator animation8 = ObjectAnimator.ofFloat(aniView3, "translationY", fromX, midY60,toY60);
			animation7.setDuration(EXPAND_CRCL_TIME);
			animation8.setDuration(EXPAND_CRCL_TIME);
			AnimatorSet set4 = new AnimatorSet();
			set4.playTogether(animation7, animation8);
			
			ObjectAnimator animation9 = ObjectAnimator.ofFloat(aniView4, "translationX", toX, 
					toX,toX);

			ObjectAnimator animation10 = ObjectAnimator.ofFloat(aniView4, "translationY", fromX, midY75,
					toY75);
			animation9.setDuration(EXPAND_CRCL_TIME);
			animation10.setDuration(EXPAND_CRCL_TIME);
			AnimatorSet set5 = new AnimatorSet();
			set5.playTogether(animation9, animation10);

			// The rotation target alternates between 360 and 0, based on the first button's
			// current rotation, so each open or close gives a full turn.
			int angle = 0;
			if (aniView.getRotation() == 360) {
				angle = 0;
			} else {
				angle = 360;
			}

			ObjectAnimator animRotate = ObjectAnimator.ofFloat(aniView, "rotation",  
					(float) angle);

			animRotate.setDuration(EXPAND_CRCL_TIME);

			ObjectAnimator animRotate1 = ObjectAnimator.ofFloat(aniView1, "rotation",  
					(float) angle);

			animRotate1.setDuration(EXPAND_CRCL_TIME);

			ObjectAnimator animRotate2 = ObjectAnimator.ofFloat(aniView2, "rotation",  
					(float) angle);

			animRotate2.setDuration(EXPAND_CRCL_TIME);

			ObjectAnimator animRotate3 = ObjectAnimator.ofFloat(aniView3, "rotation",  
					(float) angle);

			animRotate3.setDuration(EXPAND_CRCL_TIME);

			ObjectAnimator animRotate4 = ObjectAnimator.ofFloat(aniView4, "rotation",  
					(float)angle);

			animRotate4.setDuration(EXPAND_CRCL_TIME);

			// Button Rotation
			animRotate.start();
			animRotate1.start();
			animRotate2.start();
			animRotate3.start();
			animRotate4.start();

			set.start();
			set2.start();
			set3.start();
			set4.start();
			set5.start();
			aniView.bringToFront();
			aniView1.bringToFront();
			aniView2.bringToFront();
			aniView3.bringToFront();
			aniView4.bringToFront();

			aniText.setVisibility(TextView.VISIBLE);
			// The labels are placed 380 pixels to the right of the buttons and 360 pixels below
			// half the height plus each button's arc offset. Only the first three labels are
			// positioned.
			float xBase = (int) (toX) + 380;
			aniText.setX(xBase);
			aniText.setY(((int)height/2) + toY15 + 360);
			aniText1.setVisibility(TextView.VISIBLE);
			aniText1.setX(xBase);
			aniText1.setY(((int)height /2) + toY30 + 360);
			aniText2.setVisibility(TextView.VISIBLE);
			aniText2.setX(xBase);
			aniText2.setY(((int) height/2) + toY45 + 360);

		}
	}
	/**
	 * Spins the buttons back, fades them by flipping their alpha, hides the labels and restores
	 * the scroll view. It requires scrollView and all five buttons.
	 */
	protected void closeBarMenu() {// hide imageView, rotate

		View sV = (View) findViewById(R.id.scrollView);
		if (sV == null) return;
		if (aniView != null
				&& aniView1 != null
				&& aniView2 != null
				&& aniView3 != null
				&& aniView4 != null) {

			barMenuOpened = false;
			int angle = 0;
			if (aniView.getRotation() == 360) {
				angle = 0;
			} else {
				angle = 360;
			}


			ObjectAnimator animRotate = ObjectAnimator.ofFloat(aniView, "rotation",  
					(float) angle);

			animRotate.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator animRotate1 = ObjectAnimator.ofFloat(aniView1, "rotation",  
					(float) angle);

			animRotate1.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator animRotate2 = ObjectAnimator.ofFloat(aniView2, "rotation",  
					(float) angle);

			animRotate2.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator animRotate3 = ObjectAnimator.ofFloat(aniView3, "rotation",  
					(float) angle);

			animRotate3.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator animRotate4 = ObjectAnimator.ofFloat(aniView4, "rotation",  
					(float)angle);

			animRotate4.setDuration(SHRINK_CRCL_TIME);

			// Button Rotation
			animRotate.start();
			animRotate1.start();
			animRotate2.start();
			animRotate3.start();
			animRotate4.start();

			// Button Alpha
			int targetValue = 1;
			// Visible buttons fade to 0; fully transparent ones fade back to 1.
			if (aniView.getAlpha() > 0) {
				targetValue = 0;
			}
			ObjectAnimator animImageAlpha = ObjectAnimator.ofFloat(aniView, "alpha",  
					(float) targetValue);

			animImageAlpha.setDuration(SHRINK_CRCL_TIME );

			ObjectAnimator animImageAlpha1 = ObjectAnimator.ofFloat(aniView1, "alpha",  
					(float) targetValue);

			animImageAlpha1.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator animImageAlpha2 = ObjectAnimator.ofFloat(aniView2, "alpha",  
					(float) targetValue);

			animImageAlpha2.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator animImageAlpha3 = ObjectAnimator.ofFloat(aniView3, "alpha",  
					(float) targetValue);

			animImageAlpha3.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator animImageAlpha4 = ObjectAnimator.ofFloat(aniView4, "alpha",  
					(float)targetValue);

			animImageAlpha4.setDuration(SHRINK_CRCL_TIME);
			animImageAlpha.start();
			animImageAlpha1.start();
			animImageAlpha2.start();
			animImageAlpha3.start();
			animImageAlpha4.start();

			// Movement
			Animation a = createExpandAnimation (0, 300, 0, 300, 0, SHRINK_CRCL_TIME, new LinearInterpolator());
			// Builds a 720-degree rotate-and-translate Animation and starts it.
			a.start();
			aniView.invalidate();
			aniView1.invalidate();
			aniView2.invalidate();
			aniView3.invalidate();
			aniView4.invalidate();

			aniText.setVisibility(TextView.GONE);
			aniText1.setVisibility(TextView.GONE);
			aniText2.setVisibility(TextView.GONE);
			aniText3.setVisibility(TextView.GONE);
			aniText4.setVisibility(TextView.GONE);
			// Restoring the scroll view last also puts the imageView toggle back on top.
			moveActionToFront(sV);
		}
	}

	/**
	 * Fades the view to half opacity, then calls bringChildToFront once for each sibling placed
	 * before it. Each call moves the child currently at index ii to the end of the child list,
	 * which shifts the later children down by one.
	 */
	protected void moveActionToBack (View sV) {
		ViewGroup parent = (ViewGroup)sV.getParent();
		ObjectAnimator animImageAlpha = ObjectAnimator.ofFloat(sV, "alpha",  
				(float) 0.5);

		animImageAlpha.setDuration(EXPAND_CRCL_TIME);
		animImageAlpha.start();
		sV.invalidate();
		// to reorder!, first to last
		int total = parent.indexOfChild(sV);
		for (int ii = 0; ii < total; ii++) {
			parent.bringChildToFront(parent.getChildAt(ii));
		}
	}

	/**
	 * Returns the scroll view to full opacity and brings it to the front, then raises imageView
	 * again so the toggle button stays on top of it.
	 */
	protected void moveActionToFront (View sV) {
		ObjectAnimator animImageAlpha = ObjectAnimator.ofFloat(sV, "alpha",  
				(float) 1);

		animImageAlpha.setDuration(SHRINK_CRCL_TIME);
		animImageAlpha.start();
		sV.bringToFront();

		((ImageView) findViewById(R.id.imageView)).bringToFront();
	}

	/**
	 * Builds a RotateAndTranslateAnimation from 0 to toX/toY with a 0-to-720 rotation, initialised
	 * for fixed 100×100 and 200×200 sizes. setFillAfter keeps the end state.
	 */
	private static Animation createExpandAnimation(float fromX, float toX,
			float fromY, float toY, long startOffset, long duration, Interpolator interpolator) {
		Animation anim = new RotateAndTranslateAnimation(
				(float) 0, toX,
				(float) 0, toY, (float) 0, (float) 720);
		anim.initialize(100, 100, 200, 200);

		anim.setStartOffset(startOffset);
		anim.setDuration(duration);
		anim.setInterpolator(interpolator);
		// stays in new position after animation.  
		anim.setFillAfter(true);

		return anim;
	}

	/**
	 * Read in openVBarMenu for the button x position and the label y position.
	 */
	protected float width;
	protected float height;
	/**
	 * Arc radius used in openVBarMenu, set by setDimensions to two thirds of the shorter screen
	 * side.
	 */
	protected int radius = 0;
	protected int width1 = 0;
	protected int coordinateX0 = 5;

	/**
	 * Reads the display size. For a 1080×1920 screen, width1 is 1080 and the radius is 720.
	 */
	void setDimensions() {

		// Get height and width of screen
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Display disp = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);

		int halfWidth = size.x / 2; // half the screen
		width1 = Math.min(size.x, size.y);
		radius = (int)(width1 * 2.0F/3.0F);

	}

	/**
	 * Empty hook that onCreate calls before the dates are set; subclasses override it.
	 */
	protected void setup() {
	}

      /**
       * Static reference assigned at the end of each onCreate, so it points to the latest
       * instance.
       */
      public static SaleListNoMenuA instance;
}
