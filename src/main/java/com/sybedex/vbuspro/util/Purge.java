/*
 * Lets the user delete records older than a chosen date and recalculate account balances. The
 * chosen date lives in the year, month and day fields. It is shown in the date field as text in
 * the shared Utils date format. The picker listener and initDate write those fields and call
 * setDate to refresh the text, and purgeData parses that text back into a Date. The purge button
 * first cleans transactions and accounts, then deletes orders, tasks and stock amounts older than
 * the date, and then opens the backup screen.
 */
package com.sybedex.vbuspro.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.BackupNavigationActivity;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.accounting.AccountingUtils2;
import com.sybedex.vbuspro.util.accounting.AccountingUtils5;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.organiser.TaskDetails;
import com.sybedex.vbuspro.view.sales.SaleDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Purge extends ExampleActivity{


	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID=999;	
	
	EditText dateET;
	
	CheckBox updateBalancesCB;

	/**
	 * Month is zero-based, as in Calendar and DatePicker; initDate replaces these starting values
	 * during onCreate.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	


	/**
	 * Stores the picked date and rewrites the date field, so purgeData later reads the picked
	 * value.
	 */
	protected DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			setDate(year, month, day);
		}
	};

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item opens navigation and finishes this screen; the superclass still receives
		// the item afterwards.
		if (item.getItemId() == R.id.home) {

			openNavigation();
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.purge);
		
        updateBalancesCB = (CheckBox) findViewById(R.id.updateBalancesCheckBox);
        updateBalancesCB.setChecked(false);

		

       dateET = (EditText) findViewById(R.id.purgeDate);

      
       
       // Returning true consumes the touch, so touching the field opens the date picker and the
       // text is set only through setDate.
       dateET.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					
				showDialog(DATE_DIALOG_ID);
			
				return true;
			}
		});
		
			
			
		Button purgeBn = (Button) findViewById(R.id.purgeButton);

		purgeBn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {			

				// Transactions and accounts are cleaned before the date-based deletions in
				// purgeData.
				DbUtilsData.cleanTransactions(Purge.this);
				DbUtilsData.cleanAccounts(Purge.this);
				
				purgeData();
				
			}
		});
		
		Button recalculateBn = (Button) findViewById(R.id.recalculateButton);

		recalculateBn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				
				recalculateAccountBalances();
			}
		});
		
		
	
       initDate();
		
		
	}
	
	void recalculateAccountBalances() {
		String caption = getResources().getString(R.string.reset_account_balances);		
		String text = getResources().getString(R.string.reset_account_balances_text);
		new StandardDialogA(Purge.this, caption, text,
				StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				
				// On Yes, order transactions and sale orders are corrected and accounts cleaned
				// first, so the last step recomputes totals from the corrected transactions.
				DbUtilsData.verifyAndCorrectOrderTransactions(Purge.this);
				
				AccountingUtils5.updateWrongSaleOrders( Purge.this, true);
				
				DbUtilsData.cleanAccounts(Purge.this);
				
				DbUtilsData.recalculateAccountTotalsTransactionBased(Purge.this);
			}

			@Override 
			protected void clickedNo() {
				dialog.dismiss();
			}
	
		};
		
		
	}

	
	void purgeData() {
		
		// The checkbox value is passed to the order deletion as its stock-flow flag.
		boolean clearStockFlowFlage = updateBalancesCB.isChecked();
		
		String dateString = dateET.getText().toString();
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		// Fallback cut-off of one month before now, kept when the field text cannot be parsed.
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.add(Calendar.MONTH, -1);
		
		Date fromDate = cal.getTime();
		
		try {
		fromDate = sdf.parse(dateString);			
		} catch (Exception ex){
			
		}
		
		SaleDetails.deleteOrderOlderDate(this, fromDate, clearStockFlowFlage);
		
		TaskDetails.deleteTaskOlderDate(this, fromDate);
		
		AccountingUtils2.deleteStockAmounts(this, fromDate);
		
		

		// After the deletions, the backup navigation screen is opened.
		Intent intent = new Intent(this, BackupNavigationActivity.class);		
		startActivity(intent);
		
	}
	
	protected void initDate() {

	    // Default date is one month before today; Calendar.add keeps the day valid, so 31 March
	    // becomes the last day of February.
	    Calendar cal = Calendar.getInstance(Locale.US);	    
	    cal.add(Calendar.MONTH, -1);
	    year = cal.get(Calendar.YEAR);
	    month = cal.get(Calendar.MONTH);
	    day = cal.get(Calendar.DAY_OF_MONTH);	    
		
		
		setDate(year, month, day);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {

		case DATE_DIALOG_ID:
			

			// Managed dialogs are created once per id and then reused, so this reset to one month
			// back applies only when the picker is first built.
			initDate();

			DatePickerDialog datePicker = new DatePickerDialog(this, datePickerListener, year, month, day);
			
			datePicker.getDatePicker().updateDate(year, month, day);
			return datePicker;
		}

		return null;

	}
	
	
	protected void setDate(int year, int month, int day) {

		int mDay = day;
		int mMonth = month;
		int mYear = year;

		// The deprecated Date constructor takes years since 1900 and a zero-based month: (2024, 1,
		// 15) gives Date(124, 1, 15), which is 15 February 2024.
		Date date = new Date(mYear - 1900, mMonth, mDay);
				
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		
		String dateString = simpleDateFormat.format(date);
		
		dateET.setText(dateString);




	}

}
