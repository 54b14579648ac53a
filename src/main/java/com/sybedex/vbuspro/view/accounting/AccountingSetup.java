/*
 * Shows and saves a company's accounting settings on an Android screen: taxable or non-taxable
 * accounting, inventory costing method, charges tax, accounting currency, fiscal-year start and
 * operations start date. onCreate binds the views and fills the spinners, then setData reads the
 * stored values from SettingsDataSource into the form. saveData writes the form back under the
 * string keys declared here and then calls CompanySettings.uploadAllSettings. The spinner fillers
 * must run before setData, because setData selects entries by matching the stored text against the
 * taxTypes and currencyTypes arrays those fillers build. A confirmation dialog can close the books
 * up to the day before the chosen fiscal-year start, and static helpers convert invoice-in-process
 * status codes to localized labels and back.
 */
package com.sybedex.vbuspro.view.accounting;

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
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Tax;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils1;
import com.sybedex.vbuspro.util.accounting.AccountingUtils2;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AccountingSetup extends ExampleActivity {
	public static final String ACCOUNTING_CURRENCY = "ACCOUNTING_CURRENCY";
	/**
	 * Holds the last instance whose onCreate finished; it is null until one has, and getInstance
	 * and setInstance expose it.
	 */
	static AccountingSetup instance;
	EditText dateET;
	EditText operationsET;
	
	TextView fiscalYearTVText;
	
	CheckBox nonTaxableCB;
	CheckBox taxableCB;

    Spinner discountAccountS;
    Spinner discountAccountSimple;
    Spinner inventoryCostS;
    Spinner currencyS;
    CheckBox overWriteChagresTaxRB;
    Spinner chargesAccountS;
    Spinner chargesAccountTaxS;
    Spinner chargesAccountSimple;
    /**
     * Stored codes for the invoice-in-process status; the _L fields below hold the labels shown
     * for them.
     */
    public static final String INVOICE_IN_PR = "INVOICE_IN_PR";
    public static final String WEIGHTED_AVERAGE = "WEIGHTED_AVERAGE";
    public static final String OVERWRITE_CHARGES_TAX = "OVERWRITE_CHARGES_TAX";
    public static final String DEFAULT_TAX_INCL = "DEFAULT_TAX_INCL";
    public static final String FIN_YEAR_START = "FIN_YEAR_START";
    public static final String OPERATIONS_START = "OPERATIONS_START";
    public static final String CHARGES_TAX = "CHARGES_TAX";
    public static final String INVOICE_IN_PR_DEFAULT = "DEFAULT";
    public static final String INVOICE_IN_PR_INCLUDED = "INCLUDED";
    public static final String INVOICE_IN_PR_OMITED = "OMITED";

    /**
     * These start equal to the codes, so encodeOrderStatus and decodeOrderStatus return codes
     * unchanged until setInvoiceInPrDefault replaces them with localized strings; being static,
     * they keep the labels of the last activity that loaded them.
     */
    public static String INVOICE_IN_PR_DEFAULT_L = INVOICE_IN_PR_DEFAULT;
    public static String INVOICE_IN_PR_INCLUDED_L = INVOICE_IN_PR_INCLUDED;
    public static String INVOICE_IN_PR_OMITED_L = INVOICE_IN_PR_OMITED;
    
    String[] invoiceInPrDefault = new String[]{INVOICE_IN_PR_DEFAULT, INVOICE_IN_PR_INCLUDED, INVOICE_IN_PR_OMITED};
	/**
	 * Account numbers looked up by setDiscountAccountCB: index 1 feeds discountAccountS and index
	 * 0 feeds discountAccountSimple, while the single charges number feeds both charges spinners.
	 */
	String[] discountAccountsNu = new String[]{"5-1110","4-4000"};
	String[] chargesAccountsNu = new String[]{"4-3000"};
	/**
	 * Maps each displayed account name back to its account number.
	 */
	Hashtable<String,String> discountAccountsNuH = new Hashtable<String,String>(); 
	/**
	 * Copies of the tax and currency spinner contents in display order, rebuilt by fillTaxTypeData
	 * and fillCurrencyS and used by setData to find the position of a stored value.
	 */
	String[] taxTypes = new String[]{};
	String[] currencyTypes = new String[]{};

	Button purgeB;
	Button purgeFinYearB;
	  /**
	   * saveData stores "1" under this key for taxable accounting and "0" for non-taxable.
	   */
	  public static final String ACCOUNTING_TYPE = "ACCOUNTING_TYPE";
	  /**
	   * A fixed US locale, so month names in the fiscal-year field are formatted and parsed the
	   * same way whatever the device language.
	   */
	  public static final Locale localeUS = Locale.US;
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.mainmenu_item, menu);
		    return true;

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
          // Opens the navigation screen and finishes this one without saving the form.
          case R.id.home:
        	  Intent intent = new Intent(getApplicationContext(),IconNavigationActivity.class);
        	  startActivity(intent);
        	  finish();
              break; 
	    
	    // Writes the current form to settings and leaves the screen open; both handled items still
	    // fall through to the superclass.
	    case R.id.save:
	    	saveData();
	    	break;
			}

	    return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounting_settings);
		// The localized status labels are loaded first because they are static and the encode and
		// decode helpers read them.
		setInvoiceInPrDefault();
		discountAccountS = (Spinner)findViewById(R.id.discountAccountS);
		discountAccountSimple = (Spinner)findViewById(R.id.discountAccountSimpl);
		chargesAccountS = (Spinner)findViewById(R.id.chargesAccountS);
		chargesAccountSimple = (Spinner)findViewById(R.id.chargesAccountSimpl);
		chargesAccountTaxS = (Spinner)findViewById(R.id.chargesAccountTaxS);
		currencyS = (Spinner)findViewById(R.id.currencyS);
		inventoryCostS = (Spinner)findViewById(R.id.inventoryCostSpinner);
		overWriteChagresTaxRB = (CheckBox)findViewById(R.id.overWriteChagresTaxRB);
		fiscalYearTVText = (TextView)findViewById(R.id.fiscalYearTVText);
		// The costing and currency spinners must be filled before setData, which selects entries
		// in them.
		fillInventoryCostsS();
		fillCurrencyS();
		  nonTaxableCB = (CheckBox)findViewById(R.id.nonTaxableRB);
		  taxableCB = (CheckBox)findViewById(R.id.taxableRB);
		  // Each click sets the other box to the opposite of the clicked one, so exactly one of
		  // the two ends up checked.
		  nonTaxableCB.setOnClickListener(new View.OnClickListener() {
		  
		  public void onClick(View v) { checkBoxes(0); } });
		  taxableCB.setOnClickListener(new View.OnClickListener() {
		  
		  public void onClick(View v) { checkBoxes(1); } });
		// This also fills the charges tax spinner through fillTaxTypeData, which setData needs
		// before it restores CHARGES_TAX.
		setDiscountAccountCB();
		operationsET =(EditText) findViewById( R.id.operationsET);
		// A touch opens the date picker instead of the keyboard, and returning true consumes the
		// event.
		operationsET.setOnTouchListener(new View.OnTouchListener() {
			
		
		public boolean onTouch(View v, MotionEvent event) {
			
			showDialog(DATE_DIALOG_ID_8);
		return true;	
		}
		});
		dateET =(EditText) findViewById( R.id.purgeDate);
		dateET.setOnTouchListener(new View.OnTouchListener() {
			
			
			
			public boolean onTouch(View v, MotionEvent event) {
				
				showDialog(DATE_DIALOG_ID);
			return true;	
			}
			});
		purgeB = (Button)findViewById(R.id.purgeButton);
		purgeB.setOnClickListener(new View.OnClickListener() {
			  
			  public void onClick(View v) { purgeData(); } });
		  // The recalculation button is hidden, so only the close-fiscal-year button is shown.
		  purgeB.setVisibility(View.GONE);
		  purgeFinYearB = (Button)findViewById(R.id.purgeFinYearButton);
		  purgeFinYearB.setOnClickListener(new View.OnClickListener() {
				  
				  public void onClick(View v) { purgeFinYearData(); } });
		  
		setData();
		CompanySettings.getInstance(this);
		// instance is set only after the stored settings have been loaded into the views.
		instance = this;
	}

	void setInvProcessSp(){
	    
		
		   
		   List<Object> list = new ArrayList<Object>();
		   for (int i = 0; i < invoiceInPrDefault.length; i++) {
		    list.add(invoiceInPrDefault[i]);
		    
		   }
		  
		  // Create array adapter with data
		   ArrayAdapter<Object> dataAdapter = new ArrayAdapter<Object>
		     (this, android.R.layout.simple_spinner_item, list);
		   dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   
	}
	
	/**
	 * The US dollar and the euro are added first so they head the list; each other locale's
	 * currency follows once, in the order Locale.getAvailableLocales returns them, with duplicates
	 * skipped through contains.
	 */
	void fillCurrencyS(){
		  
		List<Object> list = new ArrayList<Object>();
		
		Vector<Currency> currencies = new Vector<Currency>();
		Currency cUS = Currency.getInstance(new Locale("en","US"));
		currencies.add(cUS);
		Currency cFR = Currency.getInstance(new Locale("fr","FR"));  
		currencies.add(cFR);
		Locale[] locs = Locale.getAvailableLocales();
    
	    for(Locale loc : locs){
	        try {
	            Currency currency = Currency.getInstance(loc);
	            if (currency != null && !currencies.contains(currency)){
	            	currencies.add(currency);
	            }	
	            
	        } catch(Exception exc)
	        {
	            // Locale without a supported currency
	        }
	    }
	    // A blank entry sits at position 0; it also keeps the list non-empty, so getSelectedItem
	    // in saveData always has an item.
	    list.add("");
	    for (Currency c : currencies){
	    	String cc = c.getCurrencyCode();
	    	list.add(cc);
	    }

	    // toArray on the zero-length array allocates a new array of the list's size, which keeps
	    // currencyTypes in the same order as the adapter.
	    currencyTypes = new Vector<Object>(list).toArray(currencyTypes);	    
	    ArrayAdapter<Object> dataAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencyS.setAdapter(dataAdapter);
	}
	
	/**
	 * Position 0 is weighted average and position 1 is standard cost; saveData stores the position
	 * itself under WEIGHTED_AVERAGE, so this order defines what the stored value means.
	 */
	void fillInventoryCostsS(){
		List<Object> list = new ArrayList<Object>();
		String istd = getResources().getString(R.string.inventory_cost_standard);
		String iwa =getResources().getString(R.string.inventory_weighted_average);
		list.add(iwa);
		list.add(istd);
		
	    ArrayAdapter<Object> dataAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inventoryCostS.setAdapter(dataAdapter);
	}
	
	
	/**
	 * Opens the settings store once, copies each stored value into the form and the accounting
	 * type into CompanySettings, then closes the store.
	 */
	void setData() {

		com.sybedex.vbuspro.db.SettingsDataSource ds = new com.sybedex.vbuspro.db.SettingsDataSource(
				this);
		ds.open();
		String s = ds.getSettingValByName(ACCOUNTING_TYPE);
		CompanySettings cs = CompanySettings.getInstance(this);
		cs.setAccountingType(s);
		// Only the exact string "1" means taxable; null or any other value leaves the non-taxable
		// box checked.
		if ((null != s) && (s.equals("1")))
			taxableCB.setChecked(true);
		else {
			taxableCB.setChecked(false);

		}
		nonTaxableCB.setChecked(!taxableCB.isChecked());
		String chargesTax = ds.getSettingValByName(CHARGES_TAX);	
		String ct = ds.getSettingValByName(ACCOUNTING_CURRENCY);
		s = ds.getSettingValByName(OVERWRITE_CHARGES_TAX);
		if ((null != s) && (s.equals("1")))
			overWriteChagresTaxRB.setChecked(true);
		else 
			overWriteChagresTaxRB.setChecked(false);
		// Selection works by matching the stored text against the arrays built by fillTaxTypeData
		// and fillCurrencyS.
		ViewUtils.setSpinnerSelection(chargesAccountTaxS, chargesTax, taxTypes);
		ViewUtils.setSpinnerSelection(currencyS, ct, currencyTypes);
		
		s = ds.getSettingValByName(FIN_YEAR_START );
		// Stored fiscal-year text goes into the field as is; with none stored, initDate writes
		// "Jan 01" and also sets the picker fields.
		if ((s != null) && (s.length() > 0)){

			dateET.setText(s); 
		} else {
			initDate();
		}		
		s = ds.getSettingValByName(WEIGHTED_AVERAGE );
		// Any stored value other than "0" selects position 1 (standard cost). A missing (empty) or
		// "0" value selects weighted average, as CompanySettings.isWeightedAverage reads it.
		if ((s  != null ) && (s.length() > 0) && ( ! s.equals("0"))) {
			inventoryCostS.setSelection(1);
		} else {
			inventoryCostS.setSelection(0);
		}
		// The operations start falls back to INSTALLATION_DATE, and then to today formatted with
		// Utils.simpleDateFormat; the today fallback applies only when the value is still null.
		String aod = ds.getSettingValByName(OPERATIONS_START);		
		if (null == aod || aod.length() == 0) {
			
			String adates = ds.getSettingValByName("INSTALLATION_DATE");
			aod = adates;
			
		}
		if (null == aod) {
	    	Date ad = new Date();
	    	String adates= Utils.simpleDateFormat.format(ad);
	    	aod = adates; 
		}
		
		
		
		// This replaces any text initDate wrote to this field, so initDate's lasting effect here
		// is only on the picker's yearO, monthO and dayO.
		operationsET.setText(aod);

		// BOOKS_CLOSED holds the date the books were last closed; when present, it is shown after
		// the previous_ended label with two spaces between them.
		s = ds.getSettingValByName("BOOKS_CLOSED");
        if (null != s && s.length() > 0){ 
        	String sL = getResources().getString(R.string.previous_ended) + "  " + s;
        		fiscalYearTVText.setText(sL );
        }        
		ds.close();

	}
	
	
	  /**
	   * no is 1 for the taxable box and 0 for the non-taxable box. The click has already toggled
	   * the clicked box, so setting the other box to its inverse keeps them opposite: unchecking
	   * taxable (tc false) checks non-taxable.
	   */
	  void checkBoxes(int no){
		  boolean nTc = nonTaxableCB.isChecked();
			boolean tc = taxableCB.isChecked();
			
			if (no == 1){
				nonTaxableCB.setChecked(!tc);
			} else {
			taxableCB.setChecked(!nTc);
			}
			
			tc= taxableCB.isChecked();
			
			
	  }
	  
	/**
	 * Each account spinner gets at most one entry, the account's name, and only if that number
	 * exists. If 4-4000 has no name, Utils.createNewDiscountAccunt is called for the current
	 * company and discountAccountS stays empty for this screen; the other spinners get no such
	 * fallback and simply stay empty.
	 */
	void setDiscountAccountCB(){
	// accounts list
		  com.sybedex.vbuspro.db.AccountDataSource ads = new com.sybedex.vbuspro.db.AccountDataSource(
					this);
		  ads.open();
		  
		   
		   List<Object> list = new ArrayList<Object>();
		   String nu = discountAccountsNu[1];
		   String str = ads.getAccountNameByNumber(nu);
		   if (str != null && (str.length() > 0)){
			   list.add(str);
			   discountAccountsNuH.put(str, nu);
		   } else {
			   Utils.createNewDiscountAccunt(this, CompanySettings.getInstance(this).getCompanyId());
		   }
		   ArrayAdapter<Object> dataAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, list);
		   dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   discountAccountS.setAdapter(dataAdapter);

		   List<Object> list1 = new ArrayList<Object>();
		   String nu1 = discountAccountsNu[0];
		   String str1 = ads.getAccountNameByNumber(nu1);
		   if (str1 != null && (str1.length() > 0)){
			   list1.add(str1);
			   discountAccountsNuH.put(str1, nu1);
		   }
		   ArrayAdapter<Object> dataAdapter1 = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, list1);
		   dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   discountAccountSimple.setAdapter(dataAdapter1);
		   
		   List<Object> list2 = new ArrayList<Object>();
		   String nu2 = chargesAccountsNu[0];
		   String str2 = ads.getAccountNameByNumber(nu2);
		   if (str2 != null && (str2.length() > 0)){
			   list2.add(str2);
			   discountAccountsNuH.put(str2, nu2);
		   }
		   ArrayAdapter<Object> dataAdapter2 = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, list2);
		   dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   chargesAccountS.setAdapter(dataAdapter2);
		   // Both charges spinners show the same account, 4-3000.
		   List<Object> list3 = new ArrayList<Object>();
		   String nu3 = chargesAccountsNu[0];
		   String str3 = ads.getAccountNameByNumber(nu3);
		   if (str3 != null && (str3.length() > 0)){
			   list3.add(str3);
			   discountAccountsNuH.put(str3, nu3);
		   }
		   ArrayAdapter<Object> dataAdapter3 = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, list3);
		   dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   chargesAccountSimple.setAdapter(dataAdapter3);		   
		   fillTaxTypeData();
		   
	}	
	
	/**
	 * With no tax records the only entry is NO_TAX. With one record, that tax comes first and
	 * NO_TAX second, so position 0 is the tax. With more, NO_TAX comes first, then each record as
	 * its name, a space, its rate and a percent sign. The list is never empty.
	 */
	protected void fillTaxTypeData() {
		  
		
		List<Object> list = new ArrayList<Object>();
	  com.sybedex.vbuspro.db.TaxDataSource taxTD =  new com.sybedex.vbuspro.db.TaxDataSource(this);
	  Vector<Tax> tr = new Vector<Tax>(taxTD.getTaxRecords());
	  if (tr.size() == 0) {
		  list.add(SaleNew.NO_TAX);
	  } else if (tr.size() == 1){
		  Tax t = tr.elementAt(0);
		  String s = t.getName() + " " + t.getRate()+ "%";
		  list.add(s);
		  list.add(SaleNew.NO_TAX);
		  
	  } else if (tr.size() > 1) {
		  list.add(SaleNew.NO_TAX);
		  for (int i = 0; i < tr.size(); i++){
			  Tax t = tr.elementAt(i);
			  String s = t.getName() + " " + t.getRate()+ "%";
			  list.add(s);
			  
		  }
	  }
	  // saveData stores this displayed text under CHARGES_TAX, so restoring a value depends on the
	  // same text being rebuilt here.
	  taxTypes = new Vector<Object>(list).toArray(taxTypes);
	  ArrayAdapter<Object> dataAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, list);
	  dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  chargesAccountTaxS.setAdapter(dataAdapter);
	}
	
	/**
	 * On confirmation, the data is backed up to accSimpleData.csv, journals are recalculated with
	 * discounts through AccountingUtils1, and then the form is saved, in that order, so the backup
	 * is taken before the recalculation.
	 */
	void purgeData(){
		String title = getResources().getString(R.string.accounting_change_preexisting);
		String dialogText = getResources().getString(R.string.accounting_change_preexisting_text);
		new StandardDialogA(this, title, dialogText, StandardDialogA.dlgTypeYesNo){

			@Override
			protected void clickedYes() {
				
				SystemUtils.bacupToFile(AccountingSetup.this, "accSimpleData.csv");
				AccountingUtils1.recalculateJournalsWithDiscount(AccountingSetup.this);
					AccountingSetup.this.saveData();

				
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
				
			}
			
		};
	}
	
	/**
	 * Turns the "MMM dd" fiscal-year start into the day before that start in the current year,
	 * moves it back a year if that day is not before now, and then closes the books up to it when
	 * checkTransactionsPrevFinYear allows.
	 */
	void purgeFinYearData(){
		String title = getResources().getString(R.string.new_fiscal_year_caption);
		String dialogText = getResources().getString(R.string.new_fiscal_year_text);
		new StandardDialogA(this, title, dialogText, StandardDialogA.dlgTypeYesNo){

			@Override
			protected void clickedYes() {
				String s = AccountingSetup.this.dateET.getText().toString();
				SimpleDateFormat sdJustMonth = new SimpleDateFormat("MMM dd",localeUS);
				try {
					// The parsed Date carries only a month and a day; its year is not used below.
					Date d = sdJustMonth.parse(s);
					int day = d.getDate();
			
					int mh = d.getMonth();
					Calendar ca = Calendar.getInstance(localeUS);
					
					ca.set(Calendar.DAY_OF_YEAR, 1);
					ca.add(Calendar.MONTH, mh);
					final int daysBeforeStartDate = 2;
					// Jan 1 of the current year, plus the month, plus day minus 2 days, lands on
					// the day before the start. For "Apr 01", Jan 1 plus 3 months is Apr 1, and
					// adding -1 day gives Mar 31; for "Jan 01" it lands on Dec 31 of the previous
					// year.
					ca.add(Calendar.DAY_OF_MONTH, day - daysBeforeStartDate);
					// Clearing the time to midnight makes the result a whole day.
					ca.set(Calendar.HOUR_OF_DAY, 0);
					ca.set(Calendar.MINUTE, 0);
					ca.set(Calendar.SECOND, 0);
					ca.set(Calendar.MILLISECOND, 0);
					Date dr = new Date();
					Date dv = ca.getTime();
					// a start date not yet reached belongs to the previous year
					if (!dv.before(dr)){
						ca.add(Calendar.YEAR, -1);
						dv = ca.getTime();
					}
					// The books are closed only when no earlier close falls on or after this date;
					// otherwise an information dialog is shown. Both paths dismiss the
					// confirmation dialog.
					boolean isOK = AccountingSetup.this.checkTransactionsPrevFinYear(dv);
					if (isOK){		
					
						AccountingUtils2.closeAccountingBooksOperations(AccountingSetup.this,dv);
						dialog.dismiss();
					} else {

						AccountingSetup.this.showMessageNoTransactions();
						dialog.dismiss();
					}

				} catch (Exception e) {
					
				}
				
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
				
			}
			
		};
	}
	
	
	
	/**
	 * Shows an OK-only dialog saying there is no data for that fiscal year.
	 */
	void showMessageNoTransactions(){
		String title = getResources().getString(R.string.no_data);
		String dialogText = getResources().getString(R.string.no_data_fiscal_year);
		new StandardDialogA(this, title, dialogText, StandardDialogA.dlgTypeOk);
	}
	

	/**
	 * Returns true when BOOKS_CLOSED is missing, empty or unparsable; otherwise it returns true
	 * only when the stored close date is strictly before fyStart, so a second close at the same
	 * date returns false.
	 */
	boolean checkTransactionsPrevFinYear(Date fyStart){
		com.sybedex.vbuspro.db.SettingsDataSource sds =  new com.sybedex.vbuspro.db.SettingsDataSource(this);
		sds.open();
		String val =sds.getSettingValByName("BOOKS_CLOSED");
		sds.close();	
		boolean isOK = true;
		if (val != null && val.length() > 0){
			try {
			Date fyStart1 = Utils.simpleDateFormat.parse(val);
		
				isOK = fyStart1.before(fyStart);
	
			} catch (Exception e){
				
			}
			
		}
		
		return isOK;
	}
	
	  /**
	   * Receives the fiscal-year picker's result; the month is zero-based, as DatePicker reports
	   * it.
	   */
	  protected DatePickerDialog.OnDateSetListener datePickerListener 
      = new DatePickerDialog.OnDateSetListener() {
         
     
		public void onDateSet(DatePicker view, int selectedYear,
               int selectedMonth, int selectedDay) {
           year = selectedYear;
           month = selectedMonth;
           day = selectedDay;
           // set selected date into textview
           setDate(year, month,day);
     
		}
		
      };  
      /**
       * Fields for the fiscal-year picker; the O set below serves the operations-start picker.
       * Only initDate and the two listeners change them, so they keep these defaults when setData
       * finds a stored fiscal-year start.
       */
      protected int year =1900;
      protected int month=1;
      protected int day=0;
      
      protected int yearO =1900;
      protected int monthO=1;
      protected int dayO=0;
      

      
      /**
       * Sets the fiscal-year field to Jan 01 of the current year. It sets the operations-start
       * picker fields from CompanySettings' operations start, falling back to INSTALLATION_DATE,
       * and to now when neither exists or parsing fails.
       */
      protected void initDate() {
    	  Calendar ca = Calendar.getInstance(localeUS);
    	  ca.set(Calendar.DAY_OF_YEAR, 1);
    	  year = ca.get(Calendar.YEAR);
    	  month = ca.get(Calendar.MONTH);
    	  day = ca.get(Calendar.DAY_OF_MONTH);
    	  setDate(year,month,day);
    	  CompanySettings cs = CompanySettings.getInstance(this);
          String aod =  cs.getOperationsStart();
              if (aod == null || aod.length() == 0){
              	SettingsDataSource sds = new SettingsDataSource(this);
              	sds.open();
              	aod = sds.getSettingValByName("INSTALLATION_DATE");
              	sds.close();
              }
              Date dd = new Date();
      		if (aod != null && aod.length() > 0) {
      			try {
      				dd = Utils.simpleDateFormat.parse(aod);
      				} catch (Exception e) {
      				
      			}
      		} 
      		
      		// ca is reused here; setTime replaces the Jan 1 value, which has already been copied
      		// out.
      		ca.setTime(dd);
      		yearO = ca.get(Calendar.YEAR);
      		monthO = ca.get(Calendar.MONTH);
      		dayO = ca.get(Calendar.DAY_OF_MONTH);
      		setDateO(yearO, monthO, dayO);
      		 
	}
      
      
      @SuppressWarnings("deprecation")
      
	protected void setDate(int year2, int month2, int day2) {
    	  @SuppressWarnings("deprecation")
		Date dd = new Date(year2 - 1900, month2,  day2);
    	  
    	  String sd = dateFormat.format(dd); 
    		dateET.setText(sd);
		
	}

      @SuppressWarnings("deprecation")
  	protected void setDateO(int year2, int month2, int day2) {
      	  Date dd = new Date(year2 - 1900, month2,  day2);
      	  String sd = Utils.simpleDateFormat.format(dd); 
      	  operationsET.setText(sd);
      }

      
      @Override
       
      protected Dialog onCreateDialog(int id) {
          switch (id) {
          // The ids match the showDialog calls in the touch listeners: DATE_DIALOG_ID for the fiscal-year
          // date and DATE_DIALOG_ID_8 for the operations start. onCreateDialog runs only the first time each id
          // is shown; later shows reuse that dialog.
          case DATE_DIALOG_ID:
             // start the picker at the stored date
        	  DatePickerDialog dd = new DatePickerDialog(this, datePickerListener, year, month,
                     day);
        	  dd.getDatePicker().updateDate(year, month,
                     day);
        	  return dd;
        	 case DATE_DIALOG_ID_8:
                 // start the picker at the stored date
               DatePickerDialog dd8 = new DatePickerDialog(this, datePickerListenerO, yearO, monthO,
                        dayO);
          dd8.getDatePicker().updateDate(yearO, monthO,
                        dayO);
           return dd8;
          }
          // Any other id gets no dialog.
          return null;
      }
      
      
  /**
   * Ids passed to showDialog by the touch listeners and switched on in onCreateDialog.
   */
  static final int DATE_DIALOG_ID_8 = 998;  
  static final int DATE_DIALOG_ID = 999;
  
  /**
   * Used by setDate for display; purgeFinYearData parses the field with its own formatter of the
   * same pattern and locale.
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", localeUS);
  
   /**
    * Receives the operations-start picker's result.
    */
   protected DatePickerDialog.OnDateSetListener datePickerListenerO 
  = new DatePickerDialog.OnDateSetListener() {
     
 
	public void onDateSet(DatePicker view, int selectedYear,
           int selectedMonth, int selectedDay) {
       yearO = selectedYear;
       monthO = selectedMonth;
       dayO = selectedDay;
       // set selected date into textview
       setDateO(yearO, monthO,dayO);
 
	}
	
  };  
  
  /**
   * Returns the last created screen, or null before any onCreate has finished.
   */
  public static AccountingSetup getInstance() {
		return instance;
	}

	public static void setInstance(AccountingSetup instance) {
		AccountingSetup.instance = instance;
	}
	


	
	/**
	 * Settings are written as strings: "1" or "0" for the two checkboxes, the costing spinner's
	 * position for WEIGHTED_AVERAGE, the displayed tax and currency text, and both date fields as
	 * shown.
	 */
	public void saveData() {

		String s = "0";
		if (taxableCB.isChecked()) {
			s = "1";
		}
		
		String ow = "0";
		if (overWriteChagresTaxRB.isChecked()){
			ow = "1";
		}
		int nu = inventoryCostS.getSelectedItemPosition();
		// Neither spinner can be empty, since both fillers always add at least one entry, so
		// getSelectedItem has an item here.
		String  taxType = chargesAccountTaxS.getSelectedItem().toString();
		String dates = dateET.getText().toString();
		String operationsStartDate = operationsET.getText().toString();
		
		String currencyType = currencyS.getSelectedItem().toString();
		
		
		com.sybedex.vbuspro.db.SettingsDataSource sds = new com.sybedex.vbuspro.db.SettingsDataSource(this);
		sds.open();
		sds.getSettingValByName(DEFAULT_TAX_INCL);
		
		sds.writeRecord(CHARGES_TAX, taxType);
		sds.writeRecord(ACCOUNTING_TYPE, s);
		sds.writeRecord(FIN_YEAR_START, dates);
		sds.writeRecord(ACCOUNTING_CURRENCY, currencyType);
		sds.writeRecord(OVERWRITE_CHARGES_TAX,ow);
		sds.writeRecord(OPERATIONS_START, operationsStartDate);
		sds.writeRecord(WEIGHTED_AVERAGE,Integer.toString(nu));
		sds.close();

	// Called after the store is closed, once each value has been written.
	CompanySettings.uploadAllSettings(this);	

	}
	
	/**
	 * Replaces the static status labels with localized strings; encodeOrderStatus and
	 * decodeOrderStatus compare against these.
	 */
	protected void setInvoiceInPrDefault() {
		
		INVOICE_IN_PR_DEFAULT_L = getResources().getString(R.string.status_default);
		INVOICE_IN_PR_OMITED_L = getResources().getString(R.string.status_omited);
		INVOICE_IN_PR_INCLUDED_L = getResources().getString(R.string.status_included);
		   invoiceInPrDefault = new String[]{INVOICE_IN_PR_DEFAULT_L, INVOICE_IN_PR_INCLUDED_L, INVOICE_IN_PR_OMITED_L};
	}
	
	/**
	 * Maps a shown label back to its stored code, ignoring case; null gives "" and unknown text is
	 * returned unchanged. For example, the localized status_omited label gives "OMITED".
	 */
	public static String encodeOrderStatus(String s){
		if (s == null) {
			return "";
			
		}
		if (s.equalsIgnoreCase(INVOICE_IN_PR_DEFAULT_L)) {
			return INVOICE_IN_PR_DEFAULT;
		}
		if (s.equalsIgnoreCase(INVOICE_IN_PR_OMITED_L)) {
			return INVOICE_IN_PR_OMITED;
		}
		if (s.equalsIgnoreCase(INVOICE_IN_PR_INCLUDED_L)) {
			return INVOICE_IN_PR_INCLUDED;
		}
		return s;
	}

	/**
	 * The inverse of encodeOrderStatus: a stored code in any case becomes its current label, so
	 * "included" gives the status_included text; null gives "" and other input is returned as is.
	 */
	public static String decodeOrderStatus(String s){
		if (s == null) {
			return "";
			
		}
		if (s.equalsIgnoreCase(INVOICE_IN_PR_DEFAULT)) {
			return INVOICE_IN_PR_DEFAULT_L;
		}
		if (s.equalsIgnoreCase(INVOICE_IN_PR_OMITED)) {
			return INVOICE_IN_PR_OMITED_L;
		}
		if (s.equalsIgnoreCase(INVOICE_IN_PR_INCLUDED)) {
			return INVOICE_IN_PR_INCLUDED_L;
		}
		return s;
	}

}
