/*
 * Records one change in the quantity of a stock item, as intake, production, disposal or loss.
 * onCreate loads the Stock for the id passed in, fills the action spinner and presets the change
 * date to today. saveData runs from the insert menu item or the Yes of the back dialog. It calls
 * adjustStockAmount, which rewrites the amount of every stock row with that number and then moves
 * an account balance. Only when rows come back does it store a change record with the new amount
 * and the encoded action type. The action labels are static and can be swapped for resource
 * strings with setStringsA; encodeTaskType and decodeTaskType map labels to the fixed stored keys
 * and back.
 */
package com.sybedex.vbuspro.view.stock;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class StockAmountNew extends ExampleActivity {
	
	/**
	 * Not final: setStringsA replaces these with resource strings, while encodeTaskType keeps the
	 * stored value fixed.
	 */
	public static String ACTION_INTAKE = "Intake";
	public static String ACTION_PRODUCTION = "Production";
	public static String ACTION_DISPOSAL = "Disposal";
	public static String ACTION_LOSS = "Loss";

	/**
	 * Holds the label references from when it was built, so setStringsA must rebuild it after
	 * changing the labels.
	 */
	private  static String[] actionTypes = {
		ACTION_INTAKE,
		ACTION_PRODUCTION,
		ACTION_DISPOSAL,
		ACTION_LOSS};

	StockAmountDataSource datasource;

	String stockAmountId = null;
	EditText changeAmountET;
	EditText commentET;
	
	TextView diagnostics;

	
	static final int DATE_DIALOG_ID = 999;
	private Spinner mAction;
	String stockId = "";
	String stockNumber = "";
	Stock stock = null;

	
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_item, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both branches still fall through to the superclass handler.
		switch (item.getItemId()) {
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.insert:
			saveData();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Set in onCreate; adjustStockAmount and updateAccountBalance rely on it, so those must not
	 * run before onCreate.
	 */
	private static Context context;
	
	
    public static Context getAppContext() {
        return StockAmountNew.context;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stock_amount_new);

		StockAmountNew.context = getApplicationContext();
		initDate();
		// The extra holds a stock id; the stock number used for saving is read from the loaded
		// Stock.
		stockId= getIntent().getStringExtra("STOCK_NUMBER");
		getStock ();
		datasource = new StockAmountDataSource(StockAmountNew.context);
		datasource.open();
		
		changeAmountET= (EditText) this.findViewById(R.id.change_amount);
		commentET= (EditText) this.findViewById(R.id.comment);


		EditText changeDateET = (EditText) this.findViewById(R.id.change_date);
		SimpleDateFormat fmt=Utils.simpleDateFormat;
		Date frDate = new Date();
		// Same format that saveData later stores as CHANGE_DATE.
		String fromRate = fmt.format(frDate);
		changeDateET.setText(fromRate);

		mAction = (Spinner) findViewById(R.id.action);
		fillActionData();

		addListenerOnButton();

	}
	void getStock () { 
		StockDataSource datasourceS = new StockDataSource(this);
		datasourceS.open();
		stock = datasourceS.getStockById(stockId);
		stockNumber = stock.getNumber();
		datasourceS.close();
	}
	/**
	 * Spinner order follows actionTypes; the selected text is later compared with the ACTION_
	 * labels.
	 */
	private void fillActionData() {
		List<String> list = new ArrayList<String>();
	    for (int i=0; i< actionTypes.length; i++) {
			list.add(actionTypes[i]);
		}
		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(
				this, android.R.layout.simple_spinner_item, list);
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mAction.setAdapter(dataAdapter);

	}
	@Override
	public void onBackPressed() {
		
        String title = getResources().getString(R.string.dialog_save_data_caption);
        String message = getResources().getString(R.string.dialog_save_data_text);
		// Both answers go back; Yes saves first.
		new StandardDialogA(this, title, message, StandardDialogA.dlgTypeYesNo)
		{ @Override
		protected void clickedYes()  {
			saveData();
			StockAmountNew.super.onBackPressed();}
		@Override
		protected void clickedNo()  {
			StockAmountNew.super.onBackPressed();
		}
		};
	}
	@Override
	public void onDestroy() {
		  // Closes the data source opened in onCreate.
		  if (datasource != null) {
			  datasource.close();
		  }
		  super.onDestroy();
		 }
	/**
	 * Value is unit cost times quantity, negated for disposal and loss, then passed to
	 * updateBalance for account "1-1400". A cost of 2.50 and a loss of 4 gives -10.0. Nothing
	 * happens without a loaded stock or with zero cost.
	 */
	void updateAccountBalance (double amount, String actionType) { 
		if (stock == null) {
			return;
		}
		double stockCost = NumberUtils.stringToMoney(stock.getCost());
		if (stockCost == 0.0) {
			return;
		}
		
		double valueSold = stockCost * amount;
		
		
		double balance = valueSold;
		if (actionType.equals(ACTION_DISPOSAL) || actionType.equals(ACTION_LOSS))  {
			 balance  = -1.0*valueSold;
		}
		
		AccountDataSource datasourceA = new  AccountDataSource(context);
		datasourceA.open();
		datasourceA.updateBalance("1-1400", balance);
		datasourceA.close();
		
	}
	public void saveData()
	{
	
		 String  amount = "";
		 
		
		
		Hashtable<String, String> record = new Hashtable<String, String>();

		String changeAmount = changeAmountET.getText().toString();
		
		String comment = commentET.getText().toString();
		record.put("COMMENT",comment);
		
		EditText changeDateET = (EditText) this.findViewById(R.id.change_date);
		
		// An empty amount is saved as "0".
		if (changeAmount == null ||  changeAmount.length() == 0) {
			changeAmount = "0";
		}
		changeAmount = NumberUtils.processCommas(changeAmount);
		
		record.put("CHANGE_AMOUNT", changeAmount);
		
		String changeDate = changeDateET.getText().toString();

		record.put("CHANGE_DATE", changeDate);
		
		record.put("STOCK_NUMBER", stockNumber);
		
		
		// The display label is needed by adjustStockAmount, so encoding waits until after it.
		String actionType = mAction.getSelectedItem().toString();
		
		List<Stock> products  = adjustStockAmount (actionType, changeAmount, stockNumber);
		
		// The record is written only if rows were adjusted; AMOUNT is the first row's new amount.
		// Otherwise the screen just opens navigation and closes.
		if (products  == null || products .size() < 1) { 
		} else {  
			amount =  products .get(0).getAmount();
			record.put("AMOUNT", amount);
			actionType = encodeTaskType(actionType);
			record.put("TYPE", actionType);
			datasource.createRecord (record, stockAmountId);
			}
		
		Intent i = new Intent(getApplicationContext(), StockDetailsTabs.class);
		if (products  == null || products .size() < 1) { 
			openNavigation();
			finish();
		} else { 
			i.putExtra("stock_instance", stock.toString());
			i.putExtra("ID", stockId);
			i.putExtra("value", "2");
			startActivity(i);	
			finish();
			}
	}
	
	/**
	 * Rewrites the amount of each row returned by getStockByNumberCmp: 10 on hand with a disposal
	 * of 3 becomes 7. A reduction on a row holding less than 0.01 returns null at once. That skips
	 * the account update, while rows handled earlier in the loop keep their new amount.
	 */
	List<Stock> adjustStockAmount (String actionType, 
			String amount, String stockNumber) {
		
		
		// every action except intake and production reduces the stock
		boolean negative = true;

		if (actionType.equals(ACTION_INTAKE)) { 
			negative = false;
		} else if (actionType.equals(ACTION_PRODUCTION)) { 
			negative = false;
		} else if (actionType.equals(ACTION_DISPOSAL)) { 
			negative = true;
		} else if (actionType.equals(ACTION_LOSS)) { 
			negative = true;
		}
	
		
		StockDataSource datasourceS = new StockDataSource(this);
		datasourceS.open();
		List<Stock> products  = datasourceS.getStockByNumberCmp(stockNumber);

		for (Stock product : products ) {
			String productAmountS = product.getAmount();
			String unit = product.getUnitOfMeasure();
			
			// A blank unit falls back to the resource text; only the literal "unit" switches to
			// integer display.
			if (unit == null || unit.length() ==0) {
				unit =		context.getResources().getString(R.string.inventory_unit);
			}
			
			
			double productAmount = NumberUtils.stringToMoney(productAmountS);
			double transactionAmount = NumberUtils.stringToMoney(amount);

			if (productAmount < 0.01 && 
			(!actionType.equals(ACTION_INTAKE) && 
			!actionType.equals(ACTION_PRODUCTION)))	 { 
				return null;
			}
			
			
			if (negative == true) { 
				productAmount -= transactionAmount;
			} else { 
				productAmount += transactionAmount;				
			}
			
			String newAmount = NumberUtils.showMoney(productAmount);
			
			if (unit.equals("unit")) { 
				newAmount= NumberUtils.showInt(productAmount);
			}
			

			product.setAmount(newAmount);
			datasourceS.updateRecordCmp(product);
		}
		
		datasourceS.close();
		
		// Runs once after the loop with the entered amount, not once per row.
		updateAccountBalance (NumberUtils.stringToMoney(amount), actionType);

		return products ;
	}

	public void addListenerOnButton() {
		final EditText dateCreated = (EditText) findViewById(R.id.change_date);
		dateCreated.setOnTouchListener(	new View.OnTouchListener() {



			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);

				return true;
			}

		});

	}
	protected void initDate() {
		final Calendar c = Calendar.getInstance(Locale.US);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog dialog =  new DatePickerDialog(this, datePickerListener, 
					year, month, day);
			DatePicker dp = dialog.getDatePicker();	
			dp.updateDate(year, month, day);
			
			return dialog;
		}
		return null;
	}
	private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {

// when dialog box is closed, below method will be called.
public void onDateSet(DatePicker view, int selectedYear,
		int selectedMonth, int selectedDay) {
	year = selectedYear;
	month = selectedMonth;
	day = selectedDay;
	
	// Years since 1900 and a 0-based month, matching the picker values.
	Date theDate = new Date(year - 1900, month, day);
	String date = (Utils.simpleDateFormat).format(theDate);
	EditText dateEdit = (EditText) findViewById(R.id.change_date);
	dateEdit.setText(date);

}
};
/**
 * Replaces the labels and rebuilds actionTypes so the spinner shows the new strings.
 */
public static void setStringsA (Activity activity)  {
	ACTION_INTAKE = activity.getResources().getString(R.string.stock_amount_stock_intake);
	ACTION_PRODUCTION = activity.getResources().getString(R.string.stock_production);
	ACTION_DISPOSAL = activity.getResources().getString(R.string.stock_amount_stock_disposal);
	ACTION_LOSS = activity.getResources().getString(R.string.stock_amount_stock_loss);
	
	 actionTypes = new String[] {
			ACTION_INTAKE,
			ACTION_PRODUCTION,
			ACTION_DISPOSAL, 
			ACTION_LOSS};
}

/**
 * Maps a label to its stored key; an unknown type is returned unchanged. Before setStringsA runs,
 * labels and keys are equal, so this returns its input.
 */
public static String encodeTaskType (String type)  {
	
	if (type.equals(ACTION_INTAKE)) {
		return "Intake";
	} else if (type.equals(ACTION_PRODUCTION)) {
		return "Production";
	} else 	if (type.equals(ACTION_DISPOSAL)) {
		return "Disposal";
	} else if (type.equals(ACTION_LOSS)) {
		return "Loss";
	}

	return type;
}
/**
 * Inverse of encodeTaskType, turning a stored key back into the current label.
 */
public static String decodeTaskType (String type)  {

	if (type.equals("Intake")) {
		return ACTION_INTAKE ;
	} else if (type.equals("Production")) {
		return ACTION_PRODUCTION;
	} else 	if (type.equals("Disposal")) {
		return ACTION_DISPOSAL;
	} else if (type.equals("Loss")) {
		return ACTION_LOSS;
	}

	return type;
}


/**
 * Opens the details screen with the same ID and value extras as saveData, but without
 * stock_instance and without finishing this screen.
 */
void newIntent () {
	
	
	Intent i = new Intent(getApplicationContext(), StockDetailsTabs.class);
	
	i.putExtra("value", "2");
	i.putExtra("ID", stockId);
	startActivity(i);
			
}


}
