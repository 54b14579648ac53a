/*
 * Shows and saves the company's accounting settings: simple or standard (taxable) accounting, the
 * tax applied to charges, whether that tax may be overwritten, the accounting currency and the day
 * and month a financial year starts. onCreate fills the currency, account and tax spinners first,
 * so that setData can then select the stored values in them and write the stored start date into
 * the date field. The two accounting-type check boxes are kept as a pair by checkBoxes. saveData
 * writes every setting back by name through SettingsDataSource. A second button asks for
 * confirmation and then passes the latest financial-year start to
 * AccountingUtils2.deleteOrderOlderDate, but only when transactions older than that start exist.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Tax;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils1;
import com.sybedex.vbuspro.util.AccountingUtils2;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AccountingSetup extends Activity {
	
	/**
	 * Keys under which settings are read and written by name in SettingsDataSource; CHARGES_TAX
	 * holds the display text of the chosen tax entry, not an id.
	 */
	public final static String CHARGES_TAX = "CHARGES_TAX";

	public final static String ACCOUNTING_TYPE = "ACCOUNTING_TYPE";
	public final static String FIN_YEAR_START = "FIN_YEAR_START";
	public final static String ACCOUNTING_CURRENCY = "ACCOUNTING_CURRENCY";
	public final static String OVERWRITE_CHARGES_TAX = "OVERWRITE_CHARGES_TAX";

	Spinner chargesAccountS;
	Spinner discountAccountS;
	Spinner chargesAccountSimple;
	Spinner discountAccountSimple;
	Spinner chargesAccountTaxS;
	Spinner currencyS;
	
	CheckBox nonTaxableCB;
	CheckBox taxableCB;
	CheckBox overWriteChagresTaxRB;
	
	EditText dateET;
	
	Button purgeB;
	Button purgeFinYearB;
	
	/**
	 * Fixed account numbers looked up by name: index 1 fills the standard discount spinner and
	 * index 0 the simple one.
	 */
	String[] discountAccountsNu = 
			new String[] { 
			"5-1110", 
			"4-4000" };

	/**
	 * The same number fills both the standard and the simple charges spinner.
	 */
	String[] chargesAccountsNu = 
			new String[] { 
			"4-3000" };
	
	/**
	 * Maps each account name put in a spinner back to its account number; filled by
	 * setDiscountAccountCB.
	 */
	Hashtable<String,String> discountAccountsNuH = new Hashtable<String,String>();
	
	/**
	 * Hold the same entries in the same order as the tax and currency spinners; setData hands
	 * them, with the stored text, to ViewUtils.setSpinnerSelection.
	 */
	String[] taxTypes = new String[0];
	String[] currencyTypes = new String[0];
	
	/**
	 * Last picked date, with the month counted from 0 as Calendar and DatePicker do; initDate
	 * replaces these defaults when no start date is stored.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	/**
	 * Only day and month are shown and stored, e.g. 15 April becomes 15-04; the year is worked out
	 * when a financial year is closed.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM", Locale.US);
	
	// stores the picked date and shows it in the date field
	 protected DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// selectedMonth counts from 0, so April arrives as 3, which is the form setDate
			// expects.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			setDate(year, month, day);
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.shortmenu_home, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.home:
			Intent i = new Intent(this.getApplicationContext(),
					IconNavigationActivity.class);
			startActivity(i);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounting_settings);
	
		TableRow row = (TableRow)findViewById(R.id.tableRowYearStart);
		
		discountAccountS = (Spinner)findViewById(R.id.discountAccountS);
		discountAccountSimple = (Spinner)findViewById(R.id.discountAccountSimpl);
		chargesAccountS = (Spinner)findViewById(R.id.chargesAccountS);
		chargesAccountSimple = (Spinner)findViewById(R.id.chargesAccountSimpl);
		chargesAccountTaxS = (Spinner)findViewById(R.id.chargesAccountTaxS);
		currencyS = (Spinner)findViewById(R.id.currencyS);

		overWriteChagresTaxRB = (CheckBox)findViewById(R.id.overWriteChagresTaxRB);

		// Must run before setData, which needs currencyTypes filled to select the stored currency.
		fillCurrencyS();
		
		nonTaxableCB = (CheckBox)findViewById(R.id.nonTaxableRB);
		taxableCB = (CheckBox)findViewById(R.id.taxableRB);
		nonTaxableCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AccountingSetup.this.checkBoxes(0);
			}
		});
		taxableCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AccountingSetup.this.checkBoxes(1);
			}
		});
		
		// Also fills the tax spinner and taxTypes through fillTaxTypeData, which setData likewise
		// needs.
		setDiscountAccountCB();
		
		// Bound before setData, because setData or initDate writes the start date into this field.
		dateET = (EditText)findViewById(R.id.purgeDate);
		
		 dateET.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					// Returning true consumes the touch, so the field is never edited by typing.
					showDialog(DATE_DIALOG_ID);
					return true;
				}
			});
		purgeB = (Button)findViewById(R.id.purgeButton);
		purgeB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				purgeData();
			}
		});
		// Hidden right after wiring, so purgeData is not offered on this screen.
		purgeB.setVisibility(View.GONE);
		
		purgeFinYearB = (Button)findViewById(R.id.purgeFinYearButton);
		purgeFinYearB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				purgeFinYearData();
			}
		});
	
		
		setData();
		
		CompanySettings settings = CompanySettings.getInstance(this);
		boolean isStandard = settings.isStandard();
		
		
		// Standard accounting hides the simple-mode accounts and the taxable box; saveData repeats
		// this after saving.
		if(isStandard)
		{
			TableLayout simpleLayout = (TableLayout)findViewById(R.id.simpleLayout);
			simpleLayout.setVisibility(View.GONE);
			taxableCB.setVisibility(View.INVISIBLE);
		}
		
		TableLayout tableLayoutYearStart = (TableLayout)findViewById(R.id. tableLayoutYearStart);
		tableLayoutYearStart.setVisibility(View.GONE);
		
		// Set last, so getInstance only hands out a screen whose views are already bound.
		instance = this;
	}
	
	/**
	 * USD and EUR are added first so they head the list; each other locale's currency follows
	 * once, since contains skips repeats and locales without a currency are passed over in the
	 * catch.
	 */
	void fillCurrencyS()
	{
		List<String> list = new ArrayList<String>();
		
		Vector<Currency> currencies = new Vector<Currency>();
		
		Locale locUS = new Locale("en", "US");
		Currency cur = Currency.getInstance(locUS);
		currencies.add(cur);
		
		Locale locEU = new Locale("fr", "FR");
		cur = Currency.getInstance(locEU);
		currencies.add(cur);
		
		Locale[ ] locs = Locale.getAvailableLocales();
		
		for(Locale loc : locs) {
		    try {
		    	cur = Currency.getInstance( loc );
		    	if(cur != null && !currencies.contains(cur))
		    		currencies.add(cur);
		    } catch( Exception exc )
		    {
		        // Locale has no currency
		    }
		}
		
		
		// Position 0 is an empty entry; if it stays selected, saveData stores an empty currency.
		list.add("");
		for(Currency currency : currencies) {

			list.add(currency.getCurrencyCode());
		}
		
		Vector<String> currencyTypesV = new Vector<String>(list);
		// toArray with a zero-length array returns a new array of the list's size in the same
		// order.
		currencyTypes = currencyTypesV.toArray(currencyTypes);
		
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencyS.setAdapter(dataAdapter);
	}
	
	/**
	 * Reads each setting by name, applies it to the views, and also pushes the accounting type
	 * into CompanySettings.
	 */
	void setData()
	{
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		
		String accType = datasource.getSettingValByName(ACCOUNTING_TYPE);
		
		CompanySettings settings = CompanySettings.getInstance(this);
		settings.setAccountingType(accType);
		
		boolean standard = false;
		
		// Only the value 1 means standard accounting; null or any other value selects simple.
		if(accType != null && accType.equals("1"))
			standard = true;
		
		taxableCB.setChecked(standard);
		nonTaxableCB.setChecked(!standard);
		
		String cargesTaxS = datasource.getSettingValByName(CHARGES_TAX);
		String currencyStr = datasource.getSettingValByName(ACCOUNTING_CURRENCY);
		String overWriteChagresTaxStr = datasource.getSettingValByName(OVERWRITE_CHARGES_TAX);

		// Likewise only 1 turns the overwrite box on.
		if(overWriteChagresTaxStr != null && overWriteChagresTaxStr.equals("1"))
			overWriteChagresTaxRB.setChecked(true);
		else
			overWriteChagresTaxRB.setChecked(false);
		
		ViewUtils.setSpinnerSelection(chargesAccountTaxS, cargesTaxS, taxTypes);
		ViewUtils.setSpinnerSelection(currencyS, currencyStr, currencyTypes);
		
		String dateStartFinYear = datasource.getSettingValByName(FIN_YEAR_START);
		
		// A stored start date is shown as stored; otherwise initDate shows 1 January, 01-01.
		if(dateStartFinYear != null && dateStartFinYear.length() > 0 )
			dateET.setText(dateStartFinYear);
		else
			initDate();
		
		datasource.close();
	}
	
	/**
	 * Keeps exactly one box checked: the clicked box has already toggled, and the other is set to
	 * its opposite. Example: with taxable checked, clicking non-taxable gives which 0 and simple
	 * true, so taxable is cleared; clicking non-taxable again unchecks it, and taxable is checked.
	 */
	void checkBoxes(int which)
	{
		boolean on = true;
		boolean simple = nonTaxableCB.isChecked();
		boolean standard = taxableCB.isChecked();
		
		switch(which)
		{
			default: 
				taxableCB.setChecked(simple ? false: on);
				break;
			case 1: 
				nonTaxableCB.setChecked(standard ? false: on);
				break;
		}	
		taxableCB.isChecked();
	}
	
	/**
	 * Each of the four account spinners gets at most one entry, the name found for its fixed
	 * number, and the name is recorded with its number in discountAccountsNuH; a number without a
	 * name leaves its spinner empty.
	 */
	void setDiscountAccountCB()
	{
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();
		
		List<String> list = new ArrayList<String>();
		
		String num = discountAccountsNu[1];
		
		String accountName = datasource.getAccountNameByNumber(num);

		if(accountName != null && accountName.length() > 0)
		{
			list.add(accountName);
			discountAccountsNuH.put(accountName, num);
		}
		else
		{	CompanySettings companySettings = CompanySettings.getInstance(this);
			String companyId = companySettings .getCompanyId();
			Utils.createNewDiscountAccunt(this, companyId);
		}
		
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		discountAccountS.setAdapter(dataAdapter);

		List<String> list1 = new ArrayList<String>();
		
		num = discountAccountsNu[0];
		
		accountName = datasource.getAccountNameByNumber(num);
		
		if(accountName != null && accountName.length() > 0)
		{
			list1.add(accountName);
			discountAccountsNuH.put(accountName, num);
		}
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		discountAccountSimple.setAdapter(dataAdapter1);

		
		List<String> list2 = new ArrayList<String>();
		
		num = chargesAccountsNu[0];
		
		accountName = datasource.getAccountNameByNumber(num);
		
		if(accountName != null && accountName.length() > 0)
		{
			list2.add(accountName);
			discountAccountsNuH.put(accountName, num);
		}
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list2);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		chargesAccountS.setAdapter(dataAdapter2);
		
		
		List<String> list3 = new ArrayList<String>();
		
		num = chargesAccountsNu[0];
		
		accountName = datasource.getAccountNameByNumber(num);
		
		if(accountName != null && accountName.length() > 0)
		{
			list3.add(accountName);
			discountAccountsNuH.put(accountName, num);
		}
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list3);
		dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		chargesAccountSimple.setAdapter(dataAdapter3);
		
		fillTaxTypeData();
				
	}
	
	
	/**
	 * Each entry is the tax name, a space, the rate and a percent sign. With no taxes only
	 * SaleNew.NO_TAX is offered; with one tax, that tax sits at position 0, the spinner's default,
	 * and NO_TAX follows; with several, NO_TAX leads and the taxes follow in record order.
	 */
	protected void fillTaxTypeData() {
		List<String> list = new ArrayList<String>();
		TaxDataSource taxDataSource = new TaxDataSource(this);
		Vector<Tax> taxList  = new Vector<Tax>(taxDataSource.getTaxRecords());
		
		if(taxList.size() == 0)
		{
			
			list.add(SaleNew.NO_TAX);
		}
		else if(taxList.size() == 1)
		{
			Tax tax = taxList.elementAt(0);
			String entry = tax.getName() + " " + tax.getRate() + "%";
			list.add(entry);
			list.add(SaleNew.NO_TAX);
		}
		else if(taxList.size() > 1)
		{
			list.add(SaleNew.NO_TAX);
			
			for(int i = 0; i < taxList.size(); i++)
			{
				Tax tax = taxList.elementAt(i);
				String entry = tax.getName() + " " + tax.getRate() + "%";
				list.add(entry);
			}
		}
			
		Vector<String> taxTypesV = new Vector<String>(list);
		taxTypes = taxTypesV.toArray(taxTypes);
		
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chargesAccountTaxS.setAdapter(dataAdapter);
	}
	
	void purgeData()
	{
		String caption = getResources().getString(R.string.accounting_change_preexisting);
		String text = getResources().getString(R.string.accounting_change_preexisting_text);
		
		// On Yes the data is backed up to accSimpleData.csv, journals are recalculated by
		// AccountingUtils1, and only then are the on-screen settings saved.
		new StandardDialogA(AccountingSetup.this, caption,text,StandardDialogA.dlgTypeYesNo) 
		{
			protected void clickedYes() 
			{
				ViewUtils.bacupToFile(AccountingSetup.this,"accSimpleData.csv");
				AccountingUtils1.recalculateJournalsWithDiscount(AccountingSetup.this);
				saveData();
			}
			
			protected void clickedNo()
			{
				dialog.dismiss();
			}
		};
	}
	
	
	void purgeFinYearData()
	{
		String caption = getResources().getString(R.string.new_fiscal_year_caption);
		String text = getResources().getString(R.string.new_fiscal_year_text);
		
		new StandardDialogA(AccountingSetup.this, caption,text,StandardDialogA.dlgTypeYesNo) 
		{
			protected void clickedYes() 
			{
				String s = dateET.getText().toString();
				String[] parts;
				try
				{
				    // The field holds dd-MM; text without a dash, or with parts that are not
				    // numbers, throws and ends the Yes click in the catch before anything is
				    // deleted.
				    parts = s.split("-"); 
			        String dayS = parts[0];
			        String mnthS = parts[1];

			        int dayD = Integer.valueOf(dayS).intValue();
			        int mnthD = Integer.valueOf(mnthS).intValue();
					
					Calendar cal = Calendar.getInstance(Locale.US);
					
					// start of the current year, shifted to the stored day and month
					cal.set(Calendar.DAY_OF_YEAR, 1);
					// Example: 15-04 moves 1 January on by 3 months to 1 April and then by 14 days
					// to 15 April of the current year.
					cal.add(Calendar.MONTH, mnthD-1);
					cal.add(Calendar.DATE, dayD-1);

					Date currentDate = new Date();
					Date yearStartDate = cal.getTime();
					
					// A start that is now or later has not been reached yet, so the same day a
					// year earlier is used; on 10 March, 15-04 gives 15 April of the previous
					// year.
					if(!yearStartDate.before(currentDate))
					{
						cal.add(Calendar.YEAR,-1);
						yearStartDate = cal.getTime();
					}
					
					// Orders are deleted only if at least one transaction is dated before that
					// start; otherwise a no-data message is shown.
					boolean records = checkTransactionsPrevFinYear(yearStartDate);
					
					if(records)
					{
						AccountingUtils2.deleteOrderOlderDate(AccountingSetup.this, yearStartDate, false);
						dialog.dismiss();
					}
					else
					{
						showMessageNoTransactions();
						dialog.dismiss();
					}
				}
				catch(Exception e)
				{
					
				}
			}
			
			protected void clickedNo()
			{
				dialog.dismiss();
			}
		};
	}
	
	void showMessageNoTransactions()
	{
		String caption = getResources().getString(R.string.no_data);
		String text = getResources().getString(R.string.no_data_fiscal_year);
		
		new StandardDialogA(AccountingSetup.this, caption,text,StandardDialogA.dlgTypeOk);
	}
	
	/**
	 * Builds a DATE<'…' filter from the start date formatted with Utils.simpleDateFormat and
	 * returns true when the query returns any record.
	 */
	boolean checkTransactionsPrevFinYear(Date yearStartDate)
	{
		boolean out = false;
		
		TransactionDataSource datasource = new TransactionDataSource(this);
		datasource.open();
		
			String yearStartDateS = Utils.simpleDateFormat.format( yearStartDate);

			String sql = "DATE<'" + yearStartDateS + "'";
			
			ArrayList<HashMap<String, String>> data = datasource.getRecordList(sql,null);
			// The data source is closed once the list is fetched; only the returned list is used
			// afterwards.
			datasource.close();
			
		    if(data.size() > 0)
		    {
		        out = true;
		    }
		
		return out;
		
	}

	
	/**
	 * Day of year 1 is 1 January, so month becomes 0 and day 1, which setDate shows as 01-01.
	 */
	protected void initDate() {
		
		Calendar cal = Calendar.getInstance(Locale.US);
		
		// first day of the current year
		cal.set(Calendar.DAY_OF_YEAR, 1);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DATE);
		// now we present the argument date.
		setDate(year, month, day);
	}
	
	
	// the id passed into this method is DATE_DIALOG_ID (999)
	// when the date field is touched.

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			// The picker opens at the year, month and day fields, which hold the last picked date
			// or the values set by initDate.
			dialog =  new DatePickerDialog(this, datePickerListener, year,
					month, day);
			
			final DatePickerDialog datePickerDlg = (DatePickerDialog) dialog;
	    	datePickerDlg.getDatePicker().updateDate(year, month, day);
			break;
		}

		return dialog;
	}
	
	// this updates the date EditText on the Activity screen
	// with the argument date passed into it, formatted as day-month.
	protected void setDate( int year, int month, int day){
		// The Date constructor counts years from 1900 and months from 0, matching the fields;
		// month 3 and day 15 give 15 April, shown as 15-04.
		Date date = new Date(year - 1900, month, day);
		
		String endDate = dateFormat.format(date);
		dateET.setText(endDate);
	}
	
	/**
	 * Id passed to showDialog by the date field and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;

	
	/**
	 * Set at the end of onCreate; null until a screen has been created.
	 */
	static AccountingSetup instance;

	public static AccountingSetup getInstance() {
		return instance;
	}


	public static void setInstance(AccountingSetup instance) {
		AccountingSetup.instance = instance;
	}

	
	/**
	 * Writes all five settings from the current views: each flag as 1 or 0, the tax and currency
	 * as the selected entries' text, and the start date as the field's dd-MM text.
	 */
	public void saveData()
	{
		boolean standard = taxableCB.isChecked();
		
		String accountingType = "0";
		
		if(standard)
			accountingType = "1";
	
		boolean overWriteChagresTaxB = overWriteChagresTaxRB.isChecked();
		
		String overWriteChagresTaxS = "0";

		if(overWriteChagresTaxB)
			overWriteChagresTaxS = "1";
	
		
		String cargesTaxS = chargesAccountTaxS.getSelectedItem().toString();
		String dateStartFinYear = dateET.getText().toString();
		String currencyStr = currencyS.getSelectedItem().toString();
		
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		
		// write to DB 
		datasource.writeRecord(CHARGES_TAX, cargesTaxS);
		datasource.writeRecord(ACCOUNTING_TYPE, accountingType);
		datasource.writeRecord(FIN_YEAR_START, dateStartFinYear);
		datasource.writeRecord(ACCOUNTING_CURRENCY, currencyStr);
		datasource.writeRecord(OVERWRITE_CHARGES_TAX, overWriteChagresTaxS);
		
		datasource.close();
		
		// CompanySettings.uploadAllSettings runs before the standard check, which then hides the
		// simple layout as onCreate does.
		CompanySettings.uploadAllSettings(this);		
		CompanySettings settings = CompanySettings.getInstance(this);
		boolean isStandard = settings.isStandard();
		
		if(isStandard)
		{
			TableLayout simpleLayout = (TableLayout)findViewById(R.id.simpleLayout);
			simpleLayout.setVisibility(View.GONE);
			taxableCB.setVisibility(View.INVISIBLE);
		}
	}	
}
