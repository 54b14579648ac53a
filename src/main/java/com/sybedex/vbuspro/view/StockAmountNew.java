/*
 * Records a change to one stock item's on-hand amount as an intake, disposal or loss. onCreate
 * looks up the stock by the id passed in the intent, opens the change-record data source, fills
 * the date field with today and loads the action spinner. saveData runs from the insert menu item
 * or the Yes choice of the back-press dialog. It calls adjustStockAmount to rewrite the stock
 * amounts and post to an account balance, writes a change record only if rows came back, then
 * opens another screen. Action labels are static fields that setStringsA can replace with resource
 * text; encodeTaskType and decodeTaskType map them to and from the stored keys.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class StockAmountNew extends ExampleActivity

{
	/**
	 * Opened in onCreate and closed in onDestroy; saveData writes the change record through it.
	 */
	StockAmountDataSource datasource;
	EditText changeAmountET, commentET;
	/**
	 * Nothing in this class assigns it, so createRecord receives null here.
	 */
	String stockAmountId = null;
	/**
	 * stockId is read from the intent, and stockNumber is the number of the stock found by that
	 * id, used to select rows to adjust.
	 */
	String stockId = "", stockNumber = "";
	TextView diagnostics;
	Stock stock = null;
	/**
	 * Current date-picker selection, with month zero-based as in Calendar.MONTH; initDate replaces
	 * these defaults before any dialog opens.
	 */
	protected int year = 1900, month = 1, day = 0;

	static final int DATE_DIALOG_ID = 999;

	/**
	 * Not final, because setStringsA overwrites them with resource strings, and the spinner text
	 * is compared against whatever values they hold.
	 */
	public static String ACTION_INTAKE = "Intake";
	public static String ACTION_DISPOSAL = "Disposal";
	public static String ACTION_LOSS = "Loss";

    /**
     * Static application context set in onCreate; updateAccountBalance and adjustStockAmount use
     * it for data sources and resources, so they depend on onCreate having run.
     */
    private static Context context;
    private Spinner mAction;
    /**
     * Array order is the spinner order, with intake first and so selected by default.
     */
    private static String[] actionTypes = {ACTION_INTAKE, ACTION_DISPOSAL, ACTION_LOSS};


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.insert:
                saveData();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Context getAppContext() {
        return StockAmountNew.context;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) 		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_amount_new);
        // Must be assigned before the data source on the following lines is built from it.
        StockAmountNew.context = getApplicationContext();
		initDate();

		// The extra named STOCK_NUMBER is treated as the stock id here; getStock turns it into the
		// stock number.
		stockId = getIntent().getStringExtra("STOCK_NUMBER");
        getStock();
		
		datasource = new StockAmountDataSource(context);
		datasource.open();
		changeAmountET = (EditText)findViewById(R.id.change_amount); 
		commentET = (EditText)findViewById(R.id.comment); 
  
		EditText dateET = 
				(EditText)findViewById(R.id.change_date);
	       SimpleDateFormat df =  Utils.simpleDateFormat;
	       String dateS = df.format(new Date());
	       dateET.setText(dateS);

        mAction = (Spinner) findViewById(R.id.action);
        fillActionData();

        addListenerOnButton();
	} 

	void getStock()	{  	
		StockDataSource datasource = new StockDataSource(this);
		datasource.open();
		stock = datasource.getStockById(stockId); 
		// If getStockById yields null, this call throws and onCreate does not finish.
		stockNumber = stock.getNumber();
		datasource.close();
	}

    private void fillActionData() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < actionTypes.length; ++i)
            list.add(actionTypes[i]);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAction.setAdapter(dataAdapter);
    }
	
	@Override
	public void onBackPressed() 
	{
		String caption = getResources().getString(R.string.dialog_save_data_caption);
		String text = getResources().getString(R.string.dialog_save_data_text);
		
		// Both answers end with the default back behaviour; Yes saves first, and saveData itself
		// already starts the next screen and calls finish.
		new StandardDialogA(this,caption,text,StandardDialogA.dlgTypeYesNo)
		{
			
			protected void clickedYes()
				{
					saveData();
					StockAmountNew.super.onBackPressed();
				}
			protected void clickedNo()
				{
					StockAmountNew.super.onBackPressed();
				}
		};
	}
	
    @Override
    public void onDestroy() 	{
      if (datasource != null) {
        datasource.close();
      }		  
      super.onDestroy();
    } 

	/**
	 * Posts cost times quantity to the account; for example, cost 2.50 and quantity 4 with
	 * Disposal gives -10.00. A zero or unparsable cost that converts to 0 skips the update.
	 */
	void updateAccountBalance(double number, String type)	{
		if (stock != null)		{
			String cost = stock.getCost();
			double costD = NumberUtils.stringToMoney(cost);
			if (costD != 0)		{
				double balanceD = costD * number;
				if (type.equals(ACTION_DISPOSAL)
					|| type.equals(ACTION_LOSS))	{
					balanceD *= -1;
				}
				String accountNumber = "1-1400";
				 AccountDataSource datasourceA = new AccountDataSource(
						 context);
				 datasourceA.open();
				 datasourceA.updateBalance(accountNumber, balanceD);
				 datasourceA.close();
			}
			
		}
	}
	
	public void saveData()	{
		Hashtable<String,String> data = new Hashtable<String,String>();
		
		String comment = commentET.getText().toString();
		data.put("COMMENT", comment);

		String quantity = changeAmountET.getText().toString();
		// An empty quantity is saved as "0", so the stock amounts stay the same, but a record can
		// still be written.
		if ((quantity == null)
			|| (quantity.length() == 0))	{
			quantity = "0";	
		}
		quantity = NumberUtils.processCommas(quantity);
		data.put("CHANGE_AMOUNT", quantity);

	       EditText orderDateET = 
	                (EditText)findViewById(R.id.change_date);
	        String dateS = orderDateET.getText().toString();
		data.put("CHANGE_DATE", dateS);

		data.put("STOCK_NUMBER", stockNumber); 
		
		 // This is the shown label, compared with the ACTION_ fields and encoded only just before
		 // it is stored.
		 String type  = mAction.getSelectedItem().toString();
		 List<Stock> stockList = adjustStockAmount(type,quantity,stockNumber); 
		 // A record is written only when the adjustment returned at least one row; AMOUNT stores
		 // the new amount of the first row.
		 if (stockList != null && stockList.size() > 0)	{
			 Stock stockO = stockList.get(0);
			 String amountS = stockO.getAmount();
			 data.put("AMOUNT", amountS); 
			 type = encodeTaskType(type);
			 data.put("TYPE", type); 
			 datasource.createRecord(data, stockAmountId);
		 }

				Intent i  = new Intent(getApplicationContext(),   
						 StockTabs.class);
				 // On success the stock tabs screen opens; a null or empty result sends the user
				 // to the main navigation screen instead.
				 if (stockList != null && stockList.size() > 0)	 {
					  i.putExtra("stock_instance",stock.toString());
					  i.putExtra("ID",stockId);
					  i.putExtra("value", "2");
					  startActivity(i);
					  finish();
				 }
					 else	
					 {
						  i = new Intent(getApplicationContext(),   
									IconNavigationActivity.class); 
								 startActivity(i);
								 finish();						 
					 }
			  }
	
	 /**
	  * Any type that matches none of the labels leaves decriment true, so it is handled like a
	  * disposal.
	  */
	 List<Stock> adjustStockAmount(String type, String quantity, String stockNu)  {
		   boolean decriment = true;
		if (type.equals(ACTION_INTAKE))	{
			decriment = false;
		}
		else
			if (type.equals(ACTION_DISPOSAL)
			|| type.equals(ACTION_LOSS))	{
			decriment = true;
		}
		
	StockDataSource datasource = new StockDataSource(this); 
 datasource.open();
 
 	// Several rows may match; each one is shifted by the same quantity and saved.
 	List<Stock> stockList   =  datasource.getStockByNumberCmp(stockNu);
 for (Stock stock : stockList)   {
	 String amount = stock.getAmount();
	 String unit = stock.getUnitOfMeasure();
		if ((unit == null)
			|| (unit.length() == 0))		{
			unit = context.getResources().getString(R.string.inventory_unit);
		}
	 double amountI = NumberUtils.stringToMoney(amount);
	 double quantityI = NumberUtils.stringToMoney(quantity);
	 // The test uses the amount before the change and does not apply to intake; for example,
	 // amount 0.005 with Loss returns null, so saveData writes no record.
	 if (((amountI < .01)
			 && (!type.equals(ACTION_INTAKE))))	{
		 // nothing left to take out of stock
		 stockList = null;
		 return stockList;
	 }
	 // For example, amount 10 and quantity 3 give 7 for Disposal or Loss and 13 for Intake.
	 if (decriment)	 {
		 amountI -= quantityI;
	 }
	 else
		 amountI += quantityI;
 	NumberUtils.showMoney(amountI);
 	String amountS;
 	  // A unit of exactly "unit" is formatted with showInt, and any other unit with showMoney.
 	  if (unit.equals("unit"))	{
 		 amountS = NumberUtils.showInt(amountI);		  
 	 }
 	 else
 		amountS = NumberUtils.showMoney(amountI);
	stock.setAmount(amountS);
	datasource.updateRecordCmp(stock);
 }
		// The balance is updated once for the quantity, not once per row. It also runs when no
		// rows matched, and that empty list then makes saveData skip the record.
		datasource.close();
		 double number = NumberUtils.stringToMoney(quantity);
		 	updateAccountBalance(number,type);
	 return stockList;
	} 
		
	 // open the date picker when the date field is touched
	public void addListenerOnButton() 	{
    EditText orderDateET = 
            (EditText)findViewById(R.id.change_date);

	orderDateET.setOnTouchListener(new View.OnTouchListener() {
	   @Override
	   public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch. showDialog leads to onCreateDialog with this id.
		showDialog(DATE_DIALOG_ID);
			    return true;
	    }                  
		});
	}

	protected void initDate() 	{
		final Calendar cal = Calendar.getInstance(Locale.US);
		year = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, which matches what DatePickerDialog expects.
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
	}
	 @Override
	    protected Dialog onCreateDialog(int id) 	{
		 DatePickerDialog dialog;
	        switch (id) {
	        case DATE_DIALOG_ID:
	                // With showDialog, onCreateDialog normally runs only the first time for an id,
	                // so the starting date comes from the fields at that moment.
	                dialog = new DatePickerDialog(this, datePickerListener, year,
	                        month, day);
	                dialog.getDatePicker().updateDate(year, month, day);
	                break;
	        default:
	                dialog = null;
	                break;
	        }
	        return dialog;
	    }		
			private DatePickerDialog.OnDateSetListener datePickerListener 
	        = new DatePickerDialog.OnDateSetListener() 	{
	        // when dialog box is closed, below method will be called.

				public void onDateSet(DatePicker view, int selectedYear,
	                        int selectedMonth, int selectedDay) {
	                year = selectedYear;
	                month = selectedMonth;
	                day = selectedDay;
	        	       // The deprecated Date constructor takes the year minus 1900 and a
	        	       // zero-based month, so the picker values fit it directly.
	        	       Date date = new Date(year-1900, month, day);
		       SimpleDateFormat df = Utils.simpleDateFormat;
                	String endDate = df.format(date);
	       EditText orderDateET = 
	                (EditText)findViewById(R.id.change_date);
	        orderDateET.setText(endDate);
	        }
	};

    /**
     * It also rebuilds actionTypes, so it must run before fillActionData for the spinner to show
     * the new labels.
     */
    public static void setStringsA(Activity context)	{
        StockAmountNew.ACTION_INTAKE =  context.getResources().getString(R.string.stock_amount_stock_intake);
        StockAmountNew.ACTION_DISPOSAL =  context.getResources().getString(R.string.stock_amount_stock_disposal);
        StockAmountNew.ACTION_LOSS =  context.getResources().getString(R.string.stock_amount_stock_loss);
        actionTypes = new String[] {ACTION_INTAKE, ACTION_DISPOSAL, ACTION_LOSS};
    }

    /**
     * Maps the current labels to fixed stored keys; input that matches no label is returned
     * unchanged.
     */
    public static String encodeTaskType(String in)   {
        if (in.equals(ACTION_INTAKE)) {
            in = "Intake";
        }
        else if (in.equals(ACTION_DISPOSAL))   {
            in = "Disposal";
        }
        else if (in.equals(ACTION_LOSS))   {
            in = "Loss";
        }
        return in;
    }

    /**
     * Reverses encodeTaskType so a stored key is shown with the current label.
     */
    public static String decodeTaskType(String in)
    {
        if (in.equals("Intake")) {
            in = ACTION_INTAKE;
        } else if (in.equals("Disposal")) {
            in = ACTION_DISPOSAL;
        } else if (in.equals("Loss")) {
            in = ACTION_LOSS;
        }
        return in;
    }

                 /**
                  * Unlike saveData, it passes no stock_instance and does not finish this activity.
                  */
                 void newIntent()  {
    		  Intent i  = new Intent(getApplicationContext(),   
					 StockTabs.class);
    		  i.putExtra("value", "2");
    		  i.putExtra("ID",stockId);
		  		  startActivity(i);
	 }
}
