/*
 * Lets the user create a ledger account, or record one transaction against an existing account
 * that arrives as serialized XML in the "account_instance" extra. onCreate picks the mode from
 * that extra. In transaction mode it loads the company, its other accounts and the accounts of
 * other companies into spinners, and the transaction-type spinner's listener switches which inputs
 * are shown. saveData either writes orders and balance changes through createTransactions and
 * opens the account details screen, or creates a new account with a freshly generated number and
 * opens a screen chosen by the caller. setStringsA must replace the static labels with localized
 * text before any spinner is filled, because spinner items and later comparisons use the same
 * strings. Results are either sent at once or queued, depending on SetupActivity.verifySettings.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.data.UploadInternet;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.ServiceUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogCalculator;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.InterestNew;
import com.sybedex.vbuspro.view.SpeechActivity;
import com.sybedex.vbuspro.view.sales.PurchaseTabs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Speech-enabled activity whose instance fields carry the form state between onCreate, the spinner
 * listeners and saveData; the static fields hold localized labels shared with other screens.
 */
public class BankAccountNew extends SpeechActivity {

	/**
	 * Inflates the shared item menu; returning true makes the menu visible.
	 */
	@Override
   public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu_item, menu);
        return true;
   }

	/**
	 * Insert saves the form, and home opens navigation and then finishes this screen; every case
	 * still falls through to the superclass handler afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.insert:
	        	this.saveData();
	            break;
	        case R.id.home:
	            this.openNavigation();
	            finish();
	            break;
	        default:
	            break;
	    }
	
	    return super.onOptionsItemSelected(item);
	}

   	/**
   	 * These labels are public, static and not final because setStringsA overwrites them with
   	 * localized resources, so their initial English values only last until the first call to
   	 * setStringsA.
   	 */
   	public static String BALANCE_ADJUSTMENT = "Balance Adjustment";
   	public static String TRANSFER_FROM = "Transfer From";
   	public static String GENERIC_WITHDRAWAL = "Withdrawal";
   	public static String GENERIC_DEPOSIT = "Deposit";
   	public static String GENERIC_TRANSFER = "Transfer";
   	public static String INTEREST = "Interest";
   	public static String ADD_INTEREST = "Automatically add interest";
   	public static String TYPE_BANK_ACCOUNT = "Bank Account";
   	public static String TYPE_CREDIT_CARD = "Credit Card";
   	public static String TYPE_CASH = "Cash";
   	public static String TYPE_LOAN = "Loan (Borrowed)";
   	public static String TYPE_LOAN_LENDED = "Loan (Lended)";
   	public static String TYPE_TERM_DEPOSIT = "Term Deposit";
   	public static String TYPE_INCOME = "Income";
   	public static String TYPE_EXPENSE = "Expense";
   	public static String TYPE_COS = "Cost of Sale";
   	public static String TYPE_ASSET = "Asset";
   	public static String TYPE_LIABILITY = "Liability";
   	public static String TYPE_EQUITY = "Equity";
   	
   	public static String TRANSFER_TO = "Transfer To";
   	public static String TRANSFER_CASH = "Transfer Cash";
   	
   	public static String TYPE_DEBIT = "Debit";
   	public static String TYPE_CREDIT = "Credit";
   	public static String CLASS_SALE = "Sale";
   	public static String CLASS_PURCHASE = "Purchase";
   	public static String CLASS_ADJUSTMENT = "Adjustment";
   	public static String CLASS_SALE_PAY = "Sale Payment";
   	public static String CLASS_PURCHASE_PAY = "Purchase Payment";
   	public static String CLASS_TRANSFER = "Transfer";
   	public static String CLASS_JOURNAL = "Journal";
   	public static String CLASS_DEPOSIT = "Deposit";
   	public static String CLASS_WITHDRAWAL = "Withdrawal";
      
   	/**
   	 * Application context stored statically by onCreate; createTransactions and the upload calls
   	 * use it instead of the activity.
   	 */
   	private static Context context;
   
   	/**
   	 * Position matters here: setAccountChangeSpinners always shows index 0 and drops index 3 (the
   	 * cash transfer between companies) when no account of another company exists, and it assigns
   	 * spinner colours by position.
   	 */
   	public static String[] transactionTypes = new String[] {BALANCE_ADJUSTMENT, GENERIC_DEPOSIT, GENERIC_WITHDRAWAL, TRANSFER_CASH, TRANSFER_TO, INTEREST};
   	/**
   	 * setStringsA replaces this with a nine-entry array that has no lended-loan or term-deposit
   	 * entry, so those two only appear before localization runs.
   	 */
   	public static String[] accountTypes = new String[] {TYPE_BANK_ACCOUNT, TYPE_CREDIT_CARD, TYPE_CASH, TYPE_LOAN, TYPE_LOAN_LENDED, TYPE_TERM_DEPOSIT, TYPE_INCOME, TYPE_EXPENSE, TYPE_COS, TYPE_ASSET, TYPE_LIABILITY};
	/**
	 * Dialog id passed to showDialog by the date field's touch listener and matched again in
	 * onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	
	
	AccountDataSource datasource;
	protected SettingsDataSource datasourceLG;	
	protected Spinner mLanguage;
	String accountId;
	Vector<LinkedImage> linkedImages;
	TableLayout topTable;
	protected LinearLayout bottomLayout;
	protected ImageView imageCurrency;
	protected TableRow tableRow42;
	protected TableRow tableRow41;
	protected Spinner mTransactionType;
	protected Spinner mAccountTransferedName;
	protected Spinner mAccountTransferedNameCmp;
	protected Spinner mAddIntest;
	protected EditText commentET;
	protected EditText amountET;
	protected EditText accountInterest;
	protected EditText currencyTransferAmount;
	TableRow singleImgeRow;
	TableRow multipleImgeRow;
	EditText accountNameET;
	EditText accountBalanceET;
	Spinner accountTypeET;
	EditText dateET;
	/**
	 * Set as a side effect of convertCurrency and read by createTransactions to word the cash
	 * transfer comments; rate stays 1 when no conversion has run or both currencies are the same.
	 */
	double rate = 1;
	String currencyFrom = "";
	String currencyTo = "";
	File imageFile;
	/**
	 * Maps each display name of a same-company account to its number for the transfer-target
	 * spinner; when two accounts share a name, the number put last wins.
	 */
	protected Hashtable<String,String> accountNameNumber  = new Hashtable<String,String> ();
	/**
	 * Kept parallel to the items of mAccountTransferedNameCmp: element i describes spinner item i,
	 * with keys "value" through "value_4" holding name, number, company id, company name and
	 * currency.
	 */
	protected Vector<Hashtable<String,String>> accountNameNumberCmpV  = new Vector<Hashtable<String,String>> ();
	protected String[] accountCategoryS = new String[] {};
	protected String[] accountCategoryCmpS = new String[] {};
	/**
	 * Written by fillAccountDataCmp and read by setAccountChangeSpinners, so the first must run
	 * before the second.
	 */
	private boolean showTransferCash = true;
	
	boolean newAccount = true;
	
	SimpleDateFormat df = Utils.simpleDateFormat;	
	/**
	 * Fields that back the date picker; month is zero-based like Calendar.MONTH, and initDate
	 * overwrites the placeholder values with today's date.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	protected String startDate = "";
	double initialAmount = 0;
	/**
	 * Listener for the managed date dialog; it stores the picked date in the fields and writes it
	 * into the date field in the shared Utils format.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {

		// when a date is set, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;			
		
			// The deprecated Date constructor takes years counted from 1900 and a zero-based
			// month, which is why 1900 is subtracted and the picker's month is passed unchanged.
			Date d = new Date(year - 1900, month, day);			
			startDate = df.format(d);
			dateET.setText(startDate);       
			}
		};		
	protected boolean _taken = true;
	String accountNameStr = "";
	String commentTypeStr = "";
	ImageView imgCalculator;
	TableRow tableRow43;	
	/**
	 * Balance text that starts as zero; the fields below record the other-company account picked
	 * for a cash transfer.
	 */
	String balanceStr = "0.0";
	TableRow accountInterestTableRow;
	/**
	 * Filled by updateAccountCmpSpinner; while these stay empty, createTransactions writes only
	 * the withdrawal side of a cash transfer.
	 */
	String transferCompanyId = "";
	String transferAccountNu = "";
	String reansferCurrencyS = "";
	File root = null;
	Company company = null;

   /**
    * Returns the context saved by the latest onCreate; it is null until an instance has been
    * created.
    */
   public static Context getAppContext() {
	   return context;
   }

   /**
    * Overridable layout hook; any layout set here must contain every view id that onCreate looks
    * up.
    */
   protected void setupView() {
	   setContentView(R.layout.bank_account_new);
   }
   
   String type;
   String companyId;
   Account account;
   String accountString;
   /**
    * Caller class name from the "value" extra; fillAccountTypeData, saveData and addExtras test
    * its suffix to choose account types and the next screen.
    */
   String parentClass = "";
   
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        // Localizes the static labels first, so that the type spinners below are filled with the
        // same strings the listeners later compare against.
        setStringsA();
        newAccount = true;
        setupView();

        // Read before fillAccountTypeData, which narrows the offered account types based on the
        // caller.
        parentClass = this.getIntent().getStringExtra("value"); 

        datasource = new AccountDataSource(this);
	    datasource.open();
		context = getApplicationContext();

	    topTable = (TableLayout) findViewById(R.id.topTable);
	    mAddIntest = (Spinner) findViewById(R.id.mAddIntest);
	    accountNameET = (EditText) findViewById(R.id.accountName);
	    accountTypeET = (Spinner) findViewById(R.id.accountType);
	    accountBalanceET = (EditText) findViewById(R.id.accountBalance);
	    currencyTransferAmount = (EditText) findViewById(R.id.currencyTransferAmount);
	    imageCurrency  = (ImageView) findViewById(R.id.imageCurrency);
	    accountInterest = (EditText) findViewById(R.id.accountInterest);
	    accountInterestTableRow = (TableRow) findViewById(R.id.accountInterestTableRow);
	    
	    this.tableRow43 = (TableRow) findViewById(R.id.tableRow43);
	    this.tableRow42 = (TableRow) findViewById(R.id.tableRow42);
	    this.tableRow41 = (TableRow) findViewById(R.id.tableRow41);
	    dateET = (EditText) findViewById(R.id.start_date);
	    
	    this.fillAccountTypeData();
	    this.fillAddInterest();
	    
       	Intent intent = this.getIntent();       	
       	this.accountId = intent.getStringExtra("ID");       	
       	this.type = intent.getStringExtra("TYPE");
       	
	    // A type passed in stored form is turned into its localized label.
	    if (this.type != null && this.type.length() > 0) this.type = decodeAccountType(this.type);
	    
	    if(this.accountId != null && this.accountId.length() > 0) newAccount = false; 	    
       	
	       	
	     this.accountString = intent.getStringExtra("account_instance");
	     
	 	mTransactionType = (Spinner) findViewById(R.id.transactionType);
	 	
	 	mAccountTransferedName = (Spinner) findViewById(R.id.accountTransferedName);
	 	mAccountTransferedNameCmp = (Spinner) findViewById(R.id.accountTransferedNameCmp);
	    commentET = (EditText) findViewById(R.id.transactionComment);
	    amountET = (EditText) findViewById(R.id.transactionAmount);
        this.imgCalculator  = (ImageView) findViewById(R.id.imageCalculator);
        if(imgCalculator != null) imgCalculator.setVisibility(View.INVISIBLE);

	    // Transaction mode: the name and type rows are hidden and the screen records a transaction
	    // for the passed account.
	    if (this.accountString != null && this.accountString.length() > 0) {
	        
	        TableRow tableRow1 = (TableRow) findViewById(R.id.tableRow1);
	        TableRow tableRow2 = (TableRow) findViewById(R.id.tableRow2);
	        TextView accountNameText = (TextView) findViewById(R.id.accountNameText);
	        tableRow1.setVisibility(View.GONE);
	        tableRow2.setVisibility(View.GONE);
       	    	
       	    
       	    getResources().getString(R.string.accounting_transaction);	    	
       	    // The parsed account's id becomes accountId, which sends saveData down the
       	    // existing-account branch.
       	    account = Account.parseAccountXML(accountString);
       	    accountId = Long.toString(account.getId());
       	    companyId = account.getCompanyId();
       	    // The company must be loaded before the spinners below are filled, because
       	    // fillAccountDataCmp needs companyId and setAccountChangeSpinners checks company.
       	    setCompany();
       	    // Stores the account's current balance as a number when the screen opens.
       	    initialAmount = NumberUtils.stringToMoney(account.getBalance());
   			String number = account.getNumber();
   		    accountNameText.setText(account.getName());
   	    
			setData();
		
			// Both lists leave out the account's own number so it can't be picked as its own
			// transfer target; fillAccountDataCmp also sets showTransferCash, which the next call
			// reads.
			this.fillAccountData(number);
			this.fillAccountDataCmp(number);
			this.setAccountChangeSpinners();
			this.accountInterestTableRow.setVisibility(View.GONE);
    	    
	    } else {
	    		// New-account mode: an empty Account is used, the transaction controls are hidden,
	    		// and the interest row is shown.
	    		account = new Account();
	    		bottomLayout = (LinearLayout) findViewById(R.id.tableLayoutBottom);
	    		bottomLayout.setVisibility(View.INVISIBLE);
	    		mTransactionType.setVisibility(View.INVISIBLE);
	    		mAccountTransferedName.setVisibility(View.INVISIBLE);
	    		mAccountTransferedNameCmp.setVisibility(View.INVISIBLE);
	    		accountInterestTableRow.setVisibility(View.VISIBLE);
	    		commentET.setVisibility(View.INVISIBLE);
	    		amountET.setVisibility(View.INVISIBLE);
	    		tableRow43.setVisibility(View.INVISIBLE);
		        this.setAccountTypeSpinner();
	    }
	    
        // Wiring that runs in both modes; addCurrncyTransfer does nothing unless a company was
        // loaded, which only happens in transaction mode.
        this.addCalculator();
        this.addCurrncyTransfer();
	    this.setDates();    
        this.addListenerOnButton();
        this.animation();
    }
   
	/**
	 * Loads the company for companyId through a datasource that is opened and closed here; company
	 * stays null when companyId is null.
	 */
	void setCompany() {
	    	if(companyId != null) {
	    		CompanyDataSource datasource2 = new CompanyDataSource(this);
	    		datasource2.open();
	    		company = datasource2.getCompanyById(companyId);
	    		datasource2.close();
	    	}
   }
   
	
    /**
     * Clicking the calculator icon opens a calculator dialog; OK copies its display into the
     * amount field and, if the converted amount is visible, recomputes it.
     */
    protected void addCalculator() {
        if (imgCalculator == null) return;
        
        imgCalculator.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
        	  
        	   new StandardDialogCalculator (BankAccountNew.this,"","",StandardDialogCalculator.dlgTypeYesNo) {
        		   protected void clickedOK() {
        			   
   					this.closeDialog();  	  
        			String amountS = this.mCalculatorDisplay.getText().toString();
        			amountET.setText(amountS);	
        			if (currencyTransferAmount.getVisibility() == View.VISIBLE) setCurrencyTransferAmount();
        		   }
        	   };      	   
          }
        });	  
    }
    
	/**
	 * Shows the currency converter only when the company currency differs from the selected
	 * transfer currency, so an empty transfer currency counts as different; clicking the icon
	 * recomputes the converted amount.
	 */
	protected void addCurrncyTransfer() {
        if (imageCurrency == null) return;
        
        if (company != null ) {
            String currencyCompany = company.getCurrency();
            if (currencyCompany != null && reansferCurrencyS != null && !currencyCompany.equals(reansferCurrencyS)) {
            	imageCurrency.setVisibility(View.VISIBLE);
            	currencyTransferAmount.setVisibility(View.VISIBLE);
            } else {
                imageCurrency.setVisibility(View.INVISIBLE);
                currencyTransferAmount.setVisibility(View.INVISIBLE);
            }
        	
        	imageCurrency.setOnClickListener(new View.OnClickListener() {
	
        	  public void onClick(View v) {
        		  
        		  setCurrencyTransferAmount();        	    
        	  }
        	});	  
        }
    }
	

    /**
     * The empty first option means no automatic interest; saveAdditionalData treats any non-empty
     * selection as a request to schedule monthly interest.
     */
    void fillAddInterest() {
		
		List<String> options = new ArrayList<String>() ;
		options.add("");
		options.add(ADD_INTEREST);
		
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, options);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAddIntest.setAdapter(dataAdapter1);
		mAddIntest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {

			public void onItemSelected (AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
			public void onNothingSelected(AdapterView<?> arg0) {		
			}

		});
		
}



	/**
	 * Converts the typed amount from the company's currency into the selected transfer currency
	 * and shows the result; for example, 100 at a rate of 0.9 shows 90 in the format produced by
	 * showMoney.
	 */
	void setCurrencyTransferAmount() {
		  if (company == null ) return;
		  String currencyFromCode = company.getCurrency();
          String currencyToCode = reansferCurrencyS;
		  double convertedAmount = this.convertCurrency(NumberUtils.stringToMoney(
				  amountET.getText().toString()), currencyFromCode, currencyToCode);
		  
     	  String convertedAmountStr = NumberUtils.showMoney(convertedAmount);
     	  currencyTransferAmount.setText(convertedAmountStr);
     
	}
	
	/**
	 * When the codes are equal the amount is returned unchanged and rate, currencyFrom and
	 * currencyTo are left as they were; otherwise those fields record this conversion for
	 * createTransactions.
	 */
	double convertCurrency(double amount, String currencyFrom, String currencyTo) {
		if (currencyFrom.equals(currencyTo)) return amount;
		
		double rate = ServiceUtils.currencyExchangeRate(this, currencyFrom, currencyTo);
		this.rate = rate;
		this.currencyTo = currencyTo;
		this.currencyFrom = currencyFrom;
		// A rate of exactly 1.0 between different currencies is treated as no registered rate: an
		// OK dialog is built with that notice and the amount is still multiplied by 1.
		if (rate == 1.0) {
			String title = this.getResources().getString(R.string.exchange_rates);
			String text = this.getResources().getString(R.string.exchange_rate_not_registered);
			StandardDialogA dialog = new StandardDialogA (this, title,text,StandardDialogA.dlgTypeOk);
		}
		return amount * rate;
	}
	

	/**
	 * Sets the header to the selected transaction type in transaction mode, or the selected
	 * account type otherwise, in upper case; the bar animation only plays when the company
	 * settings enable animation.
	 */
	protected void animation() {
		TextView categoryV = (TextView) findViewById(R.id.categoryV);
		
		
		String categoryText = this.getResources().getString(R.string.accounting_account);
		if (accountString != null && accountString.length() > 0) {
			if (mTransactionType != null && mTransactionType.getSelectedItem() != null) {
				categoryText = mTransactionType.getSelectedItem().toString();
			} else {
				categoryText = this.getResources().getString(R.string.accounting_transaction);
			}
		} else {
			if (accountTypeET != null && accountTypeET.getSelectedItem() != null) {
				categoryText = accountTypeET.getSelectedItem().toString();
			}
		}
		
		categoryV.setText(categoryText.toUpperCase());
        
        if(!CompanySettings.getInstance(this).isAnimated()) return;

       	Animation anim = AnimationUtils.loadAnimation(this,  
                   													R.anim.baranimation);
       	TableRow coloredRow = (TableRow) findViewById(R.id.coloredRowV);
   		coloredRow.startAnimation(anim);
	}

    /**
     * Closes the account datasource opened in onCreate; the other datasources are opened and
     * closed inside their own methods.
     */
    @Override
    public void onDestroy() {
	    if (datasource!= null) datasource.close();
    	super.onDestroy();

    }

    /**
     * Any touch on the date field opens the date dialog; returning true consumes the event, so the
     * field doesn't handle the touch itself.
     */
    public void addListenerOnButton() {
		
		EditText but1 = (EditText) findViewById(R.id.start_date);
		  
		  but1.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
					showDialog(DATE_DIALOG_ID);
				return true;
			}
		   
		  });	  
	
	}


	/**
	 * Loads today's year, zero-based month and day from a US-locale calendar into the picker
	 * fields.
	 */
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
		DatePickerDialog dialogD = new DatePickerDialog(this, datePickerListener, year, month, day);
		dialogD.getDatePicker().updateDate(year, month, day);
		return dialogD;
		}
		return null;
	}
	/**
	 * Resets the picker fields and the date text to today, which is the default transaction date.
	 */
	protected void setDates() {
		initDate();
		startDate = Utils.simpleDateFormat.format(new Date());
		dateET.setText(startDate);
	}
	
	

	    /**
	     * Builds the transaction-type choices for the passed account. Balance Adjustment is always
	     * first. A Bank Account, Credit Card, Loan (Borrowed) or Cash account gets all six types,
	     * or five without the cash transfer when there is no company or no other-company account.
	     * Any other non-Equity type adds only Transfer To, and Equity keeps only Balance
	     * Adjustment.
	     */
	    protected void setAccountChangeSpinners() {

	        List<String> options = new ArrayList <String> ();
	        
	        	options.add(transactionTypes[0]);
	        
        		Vector<Integer> colorsBG = new Vector<Integer> ();
        		colorsBG.add(Color.parseColor("#AAAAAA"));
        		Vector<Integer> colorsText = new Vector<Integer> ();
        		colorsText.add(Color.BLACK);

	        // account types are stored in their untranslated form
	        if (BankAccountNew.this.account != null && !account.getType().equals("Equity")) {
	        	if (BankAccountNew.this.account.getType().equals("Bank Account") ||
	        			BankAccountNew.this.account.getType().equals("Credit Card") ||
	        			BankAccountNew.this.account.getType().equals("Loan (Borrowed)") ||
		        		BankAccountNew.this.account.getType().equals("Cash") ){
	        		if(this.company != null && showTransferCash) {

	        	        for (int i = 1; i < transactionTypes.length; i++ ) {
	        	        	options.add(transactionTypes[i]);
	        	        }
	                	colorsBG.add(Color.parseColor("#306030"));
	                	colorsBG.add(Color.parseColor("#B02020"));
	                	colorsBG.add(Color.parseColor("#2020B0"));
	                	colorsBG.add(Color.parseColor("#303080"));
		        		colorsText.add(Color.WHITE);
		        		colorsText.add(Color.WHITE);
		        		colorsText.add(Color.WHITE);
		        		colorsText.add(Color.WHITE);
	        		} else {
	        	        for (int i = 1; i < transactionTypes.length; i++ ) {
	        	        	if (i != 3) options.add(transactionTypes[i]);
	        	        }
	        	        	
	                	colorsBG.add(Color.parseColor("#306030"));
	                	colorsBG.add(Color.parseColor("#B02020"));
	                	colorsBG.add(Color.parseColor("#2020B0"));
		        		colorsText.add(Color.WHITE);
		        		colorsText.add(Color.WHITE);
		        		colorsText.add(Color.WHITE);
	        		}
	        	}  else {
	        		options.add(TRANSFER_TO);
	        	}
	        } 
	
	        ArrayAdapter<String> dataAdapter4 = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, options, colorsBG, colorsText, -1);
	        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        mTransactionType.setAdapter(dataAdapter4);
	        final TableLayout tableLayoutBottomTLCr = (TableLayout) findViewById(R.id.tableLayoutBottomTLCr);
	        // Each selection switches between three layouts: transfer or interest inputs, plain
	        // deposit or withdrawal inputs, or the balance field for an adjustment.
	        mTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {       

				public void onItemSelected (AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String selectedType = mTransactionType.getSelectedItem().toString();
					tableLayoutBottomTLCr.setVisibility(View.VISIBLE);
	
					// TRANSFER_FROM is never added to the options above, but it is still handled
					// here.
					if (selectedType.equals(TRANSFER_FROM) || 
							selectedType.equals(INTEREST) || 
							selectedType.equals(TRANSFER_TO) ||
							selectedType.equals(TRANSFER_CASH) ) {
						
						tableLayoutBottomTLCr.setVisibility(View.VISIBLE);
						commentET.setVisibility(View.VISIBLE);
						amountET.setVisibility(View.VISIBLE);
						tableRow43.setVisibility(View.VISIBLE);
						accountBalanceET.setVisibility(View.INVISIBLE);
						topTable.setVisibility(View.INVISIBLE);
						if (imgCalculator != null) imgCalculator.setVisibility(View.VISIBLE);
						
						amountET.setBackgroundResource(R.drawable.background);
						
						// A cash transfer shows the company row and refreshes the details of the
						// current other-company pick; the bounds check covers an empty or
						// unselected company spinner.
						if (selectedType.equals(TRANSFER_CASH )) {
							tableRow41.setVisibility(View.VISIBLE);
							int cmpPosition = mAccountTransferedNameCmp.getSelectedItemPosition();
							if (cmpPosition >= 0 && cmpPosition < accountNameNumberCmpV.size()) updateAccountCmpSpinner(cmpPosition);
	                        mAccountTransferedName.setVisibility(View.INVISIBLE);
	                        amountET.setBackgroundResource(R.drawable.background_b);

						} else {
							// Interest has no counter account to pick, so the same-company spinner
							// stays hidden.
							if (selectedType.equals(INTEREST )) {
		                        mAccountTransferedName.setVisibility(View.INVISIBLE);
							} else {
		                        mAccountTransferedName.setVisibility(View.VISIBLE);
							}
							amountET.setBackgroundResource(R.drawable.background);
							tableRow41.setVisibility(View.INVISIBLE);
							currencyTransferAmount.setVisibility(View.GONE);
							imageCurrency.setVisibility(View.GONE);
						}
						
					} else if (selectedType.equals(GENERIC_DEPOSIT) || 
							selectedType.equals(GENERIC_WITHDRAWAL)) {
						tableLayoutBottomTLCr.setVisibility(View.VISIBLE);
						tableRow41.setVisibility(View.INVISIBLE);
                        currencyTransferAmount.setVisibility(View.GONE);
                        imageCurrency.setVisibility(View.GONE);
                        mAccountTransferedName.setVisibility(View.INVISIBLE);
						commentET.setVisibility(View.VISIBLE);
						amountET.setVisibility(View.VISIBLE);
						tableRow43.setVisibility(View.VISIBLE);
						accountBalanceET.setVisibility(View.INVISIBLE);
						topTable.setVisibility(View.INVISIBLE);
						if (imgCalculator != null) imgCalculator.setVisibility(View.VISIBLE);
						// The amount background marks the direction of the deposit or withdrawal.
						if (selectedType.equals(GENERIC_DEPOSIT)) {
					        amountET.setBackgroundResource(R.drawable.background_b);
						} else {
					        amountET.setBackgroundResource(R.drawable.background_r);
						}
					} else {

						tableLayoutBottomTLCr.setVisibility(View.INVISIBLE);				
						tableRow41.setVisibility(View.INVISIBLE);
                        currencyTransferAmount.setVisibility(View.GONE);
                        imageCurrency.setVisibility(View.GONE);
                        mAccountTransferedName.setVisibility(View.INVISIBLE);
						commentET.setVisibility(View.INVISIBLE);
						amountET.setVisibility(View.INVISIBLE);		
						tableRow43.setVisibility(View.INVISIBLE);
						accountBalanceET.setVisibility(View.VISIBLE);
						topTable.setVisibility(View.VISIBLE);
						if (imgCalculator != null) imgCalculator.setVisibility(View.INVISIBLE);
				        amountET.setBackgroundResource(R.drawable.background);
					}
		
					// Refreshes the header so it names the newly selected type.
					animation();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
					       
		    });	
		}

	/**
	 * Fills the same-company transfer spinner with account names, skipping the account whose
	 * number is accNu; when no other account is found, accountCategoryS keeps its earlier
	 * contents.
	 */
	protected void fillAccountData(String accNu) {
		accountNameNumber.clear();
		List<String> list4 = new ArrayList<String>();
		AccountDataSource datasource2 = new AccountDataSource(this);
		datasource2.open();
		Vector<String> accountCategoryV = new Vector<String>();
		
		for (Hashtable<String,String> hash: datasource2.getAccountNameNumbers(companyId)) {
			if (hash.get("NUMBER").equals(accNu)) continue;
			accountCategoryV.add(hash.get("NAME"));
    		accountNameNumber.put(hash.get("NAME"), hash.get("NUMBER"));			
		}
		if (accountCategoryV.size() > 0) accountCategoryS = accountCategoryV.toArray(accountCategoryS);

		for (int i = 0; i < accountCategoryS.length; i++) {
			list4.add(accountCategoryS[i]);
		}

		ArrayAdapter<String> dataAdapter5 = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, list4);
		dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAccountTransferedName.setAdapter(dataAdapter5);
		datasource2.close();

	}
	

	/**
	 * Collects accounts returned by getRecordListCash(null) that belong to another company whose
	 * record exists. Each is labelled by name plus currency, for example "Savings EUR", and its
	 * details go into accountNameNumberCmpV at the same index. When companyId is null nothing
	 * matches and showTransferCash becomes false.
	 */
	protected void fillAccountDataCmp(String accNu) {
		accountNameNumberCmpV = new Vector<Hashtable<String,String>>();
		List<String> list4 = new ArrayList<String>();
		AccountDataSource datasource2 = new AccountDataSource(this);
		datasource2.open();
		CompanyDataSource datasource3 = new CompanyDataSource(this);
		datasource3.open();
		Vector<String> accountCategoryV = new Vector<String>();
		
		// Each record carries the owning company's id under the "companyName" key, which is
		// compared with companyId.
		for (HashMap<String,String> hash: datasource2.getRecordListCash(null)) {
			String accNumber = hash.get("NUMBER");
			String accountCompanyId = hash.get("companyName");
			if (companyId != null && !companyId.equals(accountCompanyId)) {
				String accountName = hash.get("NAME");
				Company comp = datasource3.getCompanyById(accountCompanyId);
				if (comp != null) {
					String accountCompanyName = comp.getName();
					String currency = comp.getCurrency();
					accountCategoryV.add(accountName + " " + currency);
	        		Hashtable<String,String> accountInstance = new Hashtable<String,String>();
	        		accountInstance.put("value", accountName);
	        		accountInstance.put("value_1", accNumber);
	        		accountInstance.put("value_2", accountCompanyId);
	        		accountInstance.put("value_3", accountCompanyName);
	        		accountInstance.put("value_4", currency);
	        		accountNameNumberCmpV.add(accountInstance);
				}
			}
		}
		if (accountCategoryV.size() > 0) {
			accountCategoryCmpS = accountCategoryV.toArray(accountCategoryCmpS);

			for (int i = 0; i < accountCategoryCmpS.length; i++) {
				list4.add(accountCategoryCmpS[i]);
			}

			ArrayAdapter<String> dataAdapter5 = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, list4);
			dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mAccountTransferedNameCmp.setAdapter(dataAdapter5);
			mAccountTransferedNameCmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {

				public void onItemSelected (AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The selected position indexes straight into accountNameNumberCmpV because
					// both were filled in the same loop.
					updateAccountCmpSpinner(arg2);
				}
				public void onNothingSelected(AdapterView<?> arg0) {		
				}

			});
			showTransferCash = true;
		} else {
			showTransferCash = false;
		}
		datasource2.close();
		datasource3.close();

	}

    /**
     * Copies the picked other-company account into the transfer fields, shows its company name cut
     * to 20 characters, and shows the currency converter only when its currency differs from this
     * company's.
     */
    protected void updateAccountCmpSpinner(int position) {
        TableRow coloredRow4 = (TableRow) findViewById(R.id.tableRow42);
        TextView currencyTV = (TextView) findViewById(R.id.currency);
        TextView companyNameTV = (TextView) findViewById(R.id.companyName);
		// elementAt throws for a position outside the vector, which is why callers check the
		// position against the vector's size first.
		Hashtable<String,String> accountInstance = accountNameNumberCmpV.elementAt(position);
		if (accountInstance != null) {

		String accountCompanyName = accountInstance.get("value_3");

		reansferCurrencyS = accountInstance.get("value_4");
		String currency = reansferCurrencyS;
		transferCompanyId =  accountInstance.get("value_2");
		transferAccountNu = accountInstance.get("value_1");

		if(accountCompanyName != null) {
    		coloredRow4.setVisibility(View.VISIBLE);
			if(accountCompanyName.length() > 20) accountCompanyName = accountCompanyName.substring(0, 20) ;
    		companyNameTV.setText(accountCompanyName);   		
    		
    	} else {
    		coloredRow4.setVisibility(View.INVISIBLE);
    	}
		
        if(currency != null && company != null && currency.length() > 0) {
            currencyTV.setText(currency);
            String currencyCompany = company.getCurrency();
            if (currencyCompany != null && reansferCurrencyS != null && !currencyCompany.equals(reansferCurrencyS)) {
            	imageCurrency.setVisibility(View.VISIBLE);
            	currencyTransferAmount.setVisibility(View.VISIBLE);
            } else {
                imageCurrency.setVisibility(View.INVISIBLE);
                currencyTransferAmount.setVisibility(View.INVISIBLE);
            }
        } else {
        	imageCurrency.setVisibility(View.INVISIBLE);
        	currencyTransferAmount.setVisibility(View.INVISIBLE);
        }	
		}
    }
	
	/**
	 * Puts the passed account's localized type, name and balance into the form.
	 */
	protected void setData() {
		
		if(account != null) {
			String type = decodeAccountType(account.getType());
			ViewUtils.setSpinnerSelection(accountTypeET, type, accountTypes);
			accountNameET.setText(account.getName()); 
			accountBalanceET.setText(account.getBalance()); 
		}
	}

   /**
    * Yes saves and then goes back, unless the save refused a new account; No goes back without
    * saving.
    */
   @Override
   public void onBackPressed() {
   	
   	String title = this.getResources().getString(R.string.dialog_save_data_caption);
   	String text = this.getResources().getString(R.string.dialog_save_data_text);
   	
   	  new StandardDialogA (this,title, text,StandardDialogA.dlgTypeYesNo) {
   	  protected void clickedYes () {
   		  saveData();
   		  if (accountId == null || accountId.equals("0")) {
   			  return;
   		  }
   		  BankAccountNew.super.onBackPressed();
		   };
		  protected void clickedNo () {
			  BankAccountNew.super.onBackPressed();
		   };
	  };
}
	
   /**
    * Chooses which account types to offer based on the caller: only Expense from a CategoryList
    * screen, the three cash-like types from CashTabs, and otherwise every entry of accountTypes.
    */
   protected void fillAccountTypeData() {
		
			List<String> list = new ArrayList<String>();

			String[] categoyAR; 
         	if (this.parentClass != null && this.parentClass.endsWith("CategoryList")) {
         		list.add(TYPE_EXPENSE);
         	} else if (this.parentClass != null && this.parentClass.endsWith("CashTabs")) {
     			categoyAR = new String[] {
     					TYPE_BANK_ACCOUNT,
     					TYPE_CREDIT_CARD,
     					TYPE_CASH
     					        		};
     			for (String category: categoyAR){
     				list.add(category);
     			}     		
         	} else {
     			for (int i = 0; i < accountTypes.length; i++){
     				list.add(accountTypes[i]);
     			}
         	}
	        		Vector<Integer> colorsBG = new Vector<Integer> ();
	        		colorsBG.add(Color.parseColor("#306030"));
	        		colorsBG.add(Color.parseColor("#B02020"));
	        		colorsBG.add(Color.parseColor("#306030"));
	        		Vector<Integer> colorsText = new Vector<Integer> ();
	        		colorsText.add(Color.WHITE);
	        		colorsText.add(Color.WHITE);
	        		colorsText.add(Color.WHITE);
			
			ArrayAdapter<String> dataAdapter3 = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, list, colorsBG, colorsText, -1);
			dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountTypeET.setAdapter(dataAdapter3);

}

/**
 * Only used in new-account mode: the interest row is shown only when Bank Account is selected, and
 * the header is refreshed on every change.
 */
protected void setAccountTypeSpinner() {
    accountTypeET.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {

		public void onItemSelected (AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(BankAccountNew.this.accountTypeET.getSelectedItem().toString().equals(TYPE_BANK_ACCOUNT)) {
					BankAccountNew.this.accountInterestTableRow.setVisibility(View.VISIBLE);
				} else {
					BankAccountNew.this.accountInterestTableRow.setVisibility(View.INVISIBLE);
				}
		            animation();      			
	}
		public void onNothingSelected(AdapterView<?> arg0) {	       	    				            	      	
		}

    });
}

/**
 * Saves the form. For an existing account it runs createTransactions and opens its details. For a
 * new account it checks that the name is unused, creates the account with a generated number,
 * schedules the upload and opens the next screen.
 */
public void saveData() {
   String name = accountNameET.getText().toString();
   // The selected account type is used when there is one; Asset is the fallback.
   String type = TYPE_ASSET;
   
   try {
       if (accountTypeET != null && accountTypeET.getSelectedItem() != null) {
           type = accountTypeET.getSelectedItem().toString();
       }
   } catch (Exception e) {
   }
  
   // The localized label is turned back into its stored English form before it is used for the
   // number and the record.
   String encodedType = encodeAccountType(type);
   String balance = accountBalanceET.getText().toString();
   balance = NumberUtils.formatMoney(balance);  


   if (accountId!= null && !accountId.equals("0")) {
   			saveAdditionalData(account);
	   		// If createTransactions refuses (its dialog has already been shown), the method stops
	   		// without opening the details screen.
	   		if(!this.createTransactions()) return;
	   		Intent intent = this.getDetailsIntent();
	   	    Bundle bundle = new Bundle() ;
	   	    
			bundle.putParcelable("account_instance", account);
			intent.putExtras(bundle);
			putExtraParent(intent);
			startActivity(intent);
   } else {   
	   // Names must be unique: a clash turns the name red, shows an error and creates nothing.
	   String exists = datasource.getAccountByName(name);
	   if (exists != null && exists.length() > 0) {
			accountNameET.setTextColor(Color.RED);
	    	String title = this.getResources().getString(R.string.error_caption);
	    	String text = this.getResources().getString(R.string.error_unique_name);
	    	StandardDialogA dialog = new StandardDialogA (this,title, text,StandardDialogA.dlgTypeOk);
	    	return;
	   }
	   // The account number is derived from the stored type.
	   String number = NumberUtils.generateBankAccNu(encodedType); 
	   int kk = 0;
	   // retry a limited number of times while the generated number is already taken
	   while (kk < 10 && datasource.getAccountByNumber(number) != null) {
		   number = NumberUtils.generateBankAccNu(encodedType); 
		   kk++;
	   }
	   
	   	// The new record's id becomes accountId, so a second save from this screen takes the
	   	// existing-account branch instead of creating a duplicate.
	   	account = datasource.createRecord(number, name, encodedType, balance); 

   		accountId = Long.toString(account.getId());
   		saveAdditionalData(account);
   		
   		uploadDataToVBuS(account);

	   	Intent intent;
	   	
		// The next screen depends on the caller's class suffix; CategoryList and PurchaseTabs
		// callers go to fixed tabs, and the others get addExtras.
		if (parentClass != null && parentClass.endsWith("AccountsGLTabs")) {   		
			intent = new Intent(getApplicationContext(), AccountsGLTabs.class);
			this.addExtras (intent) ;
		} else if (parentClass != null && parentClass.endsWith("CategoryList")) {   		
			intent = new Intent(getApplicationContext(), CashTabs.class);
			intent.putExtra("value", "1");
		} else if (parentClass != null && parentClass.endsWith("PurchaseTabs")) {   		
			intent = new Intent(getApplicationContext(), PurchaseTabs.class);
			intent.putExtra("value", "3");
		} else {   	
		   	intent = new Intent(getApplicationContext(), CashTabs.class);
			this.addExtras (intent) ;
		}

	   	startActivity(intent);
   }
   


}

protected Intent getDetailsIntent() {
	return new Intent(getApplicationContext(), AccountDetailsTabs.class);
}

/**
 * Runs only while the interest spinner is visible. It records any typed interest rate, schedules
 * monthly interest when the option was chosen, and names an unnamed account after its type.
 */
protected void saveAdditionalData(Account account) {
	if (this.mAddIntest.getVisibility() != View.VISIBLE) return;
	
	String addInterest = this.mAddIntest.getSelectedItem().toString();
	String interest = accountInterest.getText().toString();
	
	String accountNumber = account.getNumber();
	
	if(interest != null && interest.length() > 0)
		datasource.writeInterestRecord(accountNumber, interest, "", "");
	
	if (addInterest != null && addInterest.length() > 0) {
		InterestNew.createInterestNew(this, account, null, "Interest", interest, null, null,"account_instance", "MONTHLY");
	}
	String accId = Long.toString(account.getId());
	String accName = account.getName();
	// For example, an account saved with an empty name and stored type "Cash" gets the localized
	// Cash label as its NAME attribute.
	if (accName == null || accName.length() == 0) {
		accName = decodeAccountType(account.getType());
		datasource.writeAttribute(accId, "NAME", accName);
	}
}

/**
 * Passes this class's name as "value" so the opened screen knows which screen called it.
 */
protected void putExtraParent(Intent intent) {
	intent.putExtra("value", this.getClass().getName());
}

/**
 * Sets "value" to "1" unless the caller ends with CashTabs; a null caller gets "0".
 */
protected void addExtras(Intent intent) {
	
	if(parentClass != null && !parentClass.endsWith("CashTabs")) { 
		intent.putExtra("value", "1");
	} else {
		intent.putExtra("value", "0");
	}

}

/**
 * Turns the selected transaction type into orders and balance changes for the passed account and
 * returns true, or shows a dialog and returns false when the transaction spinner is not visible.
 * Each order is created, given an id built from its database id, and updated before the balance is
 * changed; the result is then uploaded.
 */
boolean createTransactions () {
	if (mTransactionType != null && mTransactionType.getVisibility() == View.VISIBLE)	{
	    String type = mTransactionType.getSelectedItem().toString();
		// The localized type label is turned into the stored order type used by the transfer,
		// deposit and withdrawal orders.
		String orderType = AccountNew.encodeTransactionType(type);
		OrderDataSource datasource2 = new OrderDataSource(this);
		datasource2.open();
		
		String comment = commentET.getText().toString();
		final String accountGLCode = this.account.getName(); 
		
		String amountStr = amountET.getText().toString();
		
		// The deposit side of a cash transfer uses the converted amount when the converter is
		// visible, computing it first if the field is empty; otherwise it uses the typed amount.
		String currencyTransferAmountStr = amountStr;
		if (currencyTransferAmount.getVisibility() == View.VISIBLE) {
			if (currencyTransferAmount.getText().toString().length() == 0) setCurrencyTransferAmount();
			String convertedStr = currencyTransferAmount.getText().toString();
			if (convertedStr.length() > 0) currencyTransferAmountStr = convertedStr;
		}
		
		
		String dateStr = dateET.getText().toString();
		// An unparsable date text leaves the order date as the current time.
		Date orderDate = new Date();

		try {
			orderDate = df.parse(dateStr);	
			} catch (Exception e){
			}

		
		double amount = NumberUtils.stringToMoney(amountStr);
        String oderTotal = NumberUtils.formatMoney(amountStr);
        String accountUpdateNumber = null;
        Order order = null;
    	String orderTypeSt = "";
    	String transferAccountName = "";
    	// The counter account number comes from the same-company spinner's name; it stays null
    	// when the name is not in the map, which makes both transfer branches skip.
    	if (mAccountTransferedName != null && mAccountTransferedName.getSelectedItem() != null) {
    		transferAccountName = mAccountTransferedName.getSelectedItem().toString();
    		accountUpdateNumber = accountNameNumber.get(mAccountTransferedName.getSelectedItem().toString());
    		if (accountUpdateNumber == null || accountUpdateNumber.length() <= 0)accountUpdateNumber = null;
    	}
        
    	final AccountDataSource datasourceA = new AccountDataSource(context);
    	datasourceA.open();
    	
    	String companyId = account.getCompanyId();
		// A balance adjustment writes the balance field straight to the account; no order is
		// created, and the account itself is uploaded below.
		if (type.equals(BALANCE_ADJUSTMENT)) {
			double balance = NumberUtils.stringToMoney(accountBalanceET.getText().toString());
			final String accountType = account.getType();
			account = datasourceA.setBalance(account.getNumber(),account.getCompanyId(), balance);
			orderTypeSt = BALANCE_ADJUSTMENT;
			
		} else if (type.equals(INTEREST)) {
	    	order = new Order();
	    	orderTypeSt = INTEREST;
	    	order.setCustomer(orderTypeSt);
			order.setOrderType("Deposit");
			order.setOrderDate(orderDate);		
		    order.setTotal(oderTotal);
			order.setAccount(account.getNumber());
			order.setDescription(comment);
			order.setStatus("Paid");
            Order order2 = datasource2.createRecord(order);
    		// The order id can only be built once the record exists and has a database id, hence
    		// create, set id, then update.
    		order2.setOrderId(NumberUtils.orderNumber(Long.toString(order2.getId()),false, "DEP"));
			order2.setCompanyId(companyId);
            order = datasource2.updateRecord(order2,companyId);
            account = AccountingUtils.updateAccountBalance(this, order, "4-6000", 0, account, "Deposit");
            accountUpdateNumber = "4-6000";
			orderTypeSt = "Interest";
		} else if (type.equals(TRANSFER_FROM)) {
			if (accountUpdateNumber != null && accountUpdateNumber.length() > 0) {
	    	order = new Order();
	    	orderTypeSt = TRANSFER_FROM + " " + transferAccountName;
	    	order.setCustomer(orderTypeSt);
			order.setOrderType(orderType);
			order.setOrderDate(orderDate);		
		    order.setTotal(oderTotal);
			order.setAccount(account.getNumber());
			order.setDescription(comment);
			order.setStatus("Paid");
            Order order2 = datasource2.createRecord(order);
    		order2.setOrderId(NumberUtils.orderNumber(Long.toString(order2.getId()),false, "TRN"));
			order2.setCompanyId(companyId);
            order = datasource2.updateRecord(order2,companyId);
            account = AccountingUtils.updateAccountBalance(this, order, accountUpdateNumber, 0, account, "Transfer");
			orderTypeSt = "Transfer";
			}
		} else if (type.equals(TRANSFER_TO)) {
			if (accountUpdateNumber != null && accountUpdateNumber.length() > 0) {
	    	order = new Order();
	    	orderTypeSt = TRANSFER_TO + " " + transferAccountName;
	    	order.setCustomer(orderTypeSt);
			order.setOrderType(orderType);
			order.setOrderDate(orderDate);		
		    order.setTotal(oderTotal);
			order.setAccount(account.getNumber());
			order.setDescription(comment);
			order.setStatus("Paid");
            Order order2 = datasource2.createRecord(order);
    		order2.setOrderId(NumberUtils.orderNumber(Long.toString(order2.getId()),false, "TRN"));
			order2.setCompanyId(companyId);
            order = datasource2.updateRecord(order2,companyId);
            account = AccountingUtils.updateAccountBalance(this, order, accountUpdateNumber, 0, account, "Transfer");
			orderTypeSt = "Transfer";
			}
		} else if (type.equals(TRANSFER_CASH)) {
			double currencyTransferAmountD = NumberUtils.stringToMoney(currencyTransferAmountStr);
			String comment1 = getResources().getString(R.string.accounting_balance_transfer);
			String comment2 = comment1;
			// rate differs from 1 only after convertCurrency found a rate for differing
			// currencies. It is then recomputed from the two amounts: 100 sent as 90 gives a rate
			// of about 1.111, so the withdrawal comment shows 1/rate, 0.9, and the deposit comment
			// shows about 1.111.
			if (rate != 1) {
				String str = getResources().getString(R.string.accounting_balance_transfer_to) + " " + currencyTo;
				String str1 = getResources().getString(R.string.accounting_balance_transfer_from) + " " + currencyFrom;
				rate = amount/currencyTransferAmountD;
				str += " @" + NumberUtils.formatMoney4(1/rate);
				str1 += " @" + NumberUtils.formatMoney4(rate);
				comment1 = str;
				comment2 = str1;
			}

	    	order = new Order();
	    	orderTypeSt = comment1;
	    	order.setCustomer(orderTypeSt);
			order.setOrderType("Withdrawal");
			order.setOrderDate(orderDate);		
		    order.setTotal(oderTotal);
			order.setAccount(account.getNumber());
			order.setDescription(comment);
			order.setStatus("Paid");
            Order order2 = datasource2.createRecord(order);
    		order2.setOrderId(NumberUtils.orderNumber(Long.toString(order2.getId()), false, "WTH"));
			order2.setCompanyId(companyId);
            order = datasource2.updateRecord(order2,companyId);
            account = AccountingUtils.updateAccountBalanceCmp (this, order, null, 0, account, "Withdrawal");
			
			// The deposit side needs both the account number and the company id from
			// updateAccountCmpSpinner; without them only the withdrawal is recorded.
			if (transferAccountNu.length() > 0 && transferCompanyId.length() > 0) {
				String currencyTransferAmountStr2 = NumberUtils.formatMoney(currencyTransferAmountD);
				
		    	Account accountTransfer = datasourceA.getAccountByNumber(transferAccountNu, transferCompanyId);
		    	
		    	
		    	Order order1 = new Order();
		    	order1.setCustomer(comment2);
				order1.setOrderType("Deposit");
				order1.setOrderDate(orderDate);		
			    order1.setTotal(currencyTransferAmountStr2);
			    order1.setAccount(transferAccountNu);
			    order1.setDescription(comment);
			    order1.setStatus("Paid");
	            // The deposit order is created and updated under the other company's id so that it
	            // belongs to that company's ledger.
	            Order order3 = datasource2.createRecord(order1,transferCompanyId);
	    		order3.setOrderId(NumberUtils.orderNumber(Long.toString(order3.getId()),false, "DEP"));
	            order3 = datasource2.updateRecord(order3, transferCompanyId);
    		   	AccountingUtils.updateAccountBalanceCmp(this, order3, null, 0, 
    		   			accountTransfer, "Deposit");
		   	
			}		
			orderTypeSt = "Transfer";
	    	
		} else if (type.equals(GENERIC_DEPOSIT)) {
	    	order = new Order();
	    	orderTypeSt = GENERIC_DEPOSIT;
	    	order.setCustomer(orderTypeSt);
			order.setOrderType(orderType);
			order.setOrderDate(orderDate);		
		    order.setTotal(oderTotal);
			order.setAccount(account.getNumber());
			order.setDescription(comment);
			order.setStatus("Paid");
            Order order2 = datasource2.createRecord(order);
    		order2.setOrderId(NumberUtils.orderNumber(Long.toString(order2.getId()),false, "DEP"));
			order2.setCompanyId(companyId);
            order = datasource2.updateRecord(order2,companyId);
            account = AccountingUtils.updateAccountBalanceCmp (this, order, null, 0, account, "Deposit");
			// Deposits and withdrawals, like transfers, are labelled "Transfer" for the journal
			// upload.
			orderTypeSt = "Transfer";
		} else if (type.equals(GENERIC_WITHDRAWAL)) {
	    	order = new Order();
	    	orderTypeSt = GENERIC_WITHDRAWAL;
	    	order.setCustomer(orderTypeSt);
			order.setOrderType(orderType);
			order.setOrderDate(orderDate);		
		    order.setTotal(oderTotal);
			order.setAccount(account.getNumber());
			order.setDescription(comment);
			order.setStatus("Paid");
            Order order2 = datasource2.createRecord(order);
    		order2.setOrderId(NumberUtils.orderNumber(Long.toString(order2.getId()), false, "WTH"));
			order2.setCompanyId(companyId);
            order = datasource2.updateRecord(order2,companyId);
            account = AccountingUtils.updateAccountBalanceCmp (this, order, null, 0, account, "Withdrawal");
			orderTypeSt = "Transfer";
		} 
		
		datasource2.close();
		datasourceA.close();
		

		// Orders are uploaded as journal entries with their counter account; a balance adjustment
		// uploads the updated account instead.
		if (!type.equals(BALANCE_ADJUSTMENT)) {
		    uploadDataToVBuS(order, accountUpdateNumber, orderTypeSt);
		} else {
			uploadDataToVBuS(account);
		}


	} else {
    	String title = this.getResources().getString(R.string.dialog_not_use_backup_caption);
    	String text = this.getResources().getString(R.string.dialog_not_use_backup_text);
    	new StandardDialogA (this,title, text,StandardDialogA.dlgTypeOk);
    	return false;
	}
	return true;
}

/**
 * verifySettings value 2 sends the account XML through UploadService at once, and 1 queues it as
 * an ACCOUNT upload; any other value uploads nothing.
 */
void uploadDataToVBuS(Account accaunt) {
	int intSendData = SetupActivity.verifySettings(this);
    if (intSendData == 2) {
	     String xml1 = accaunt.toStringSend();
	     UploadService.uploadData(context, "V-BuS data", xml1, "accountUpload", null);
	} else if  (intSendData == 1){
		Upload.saveUpdate(this, accaunt.getId(), "ACCOUNT", accaunt);
	}
}

/**
 * Queues the account for internet upload only when the WEB_REGISTERED setting holds a non-empty
 * value.
 */
void uploadDataToInternet(Account account) {
	   	SettingsDataSource settingsDS = new SettingsDataSource(this);
	   	settingsDS.open();
	   	String dropboxFolder = settingsDS.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
	   	settingsDS.close(); 
	   	if (dropboxFolder.length() > 0) {
	   		UploadInternet.saveUpdate(this, account.getId(), "ACCOUNT", account);
	   	}
}

/**
 * Same check as above; the queued TRANSACTION entry is keyed by the order's order id and carries
 * no object.
 */
void uploadTransactionDataToInternet(Order order, String transferAccountNumber, String orderTypeSt) {
	SettingsDataSource settingsDS = new SettingsDataSource(this);
   	settingsDS.open();
   	String dropboxFolder = settingsDS.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
   	settingsDS.close(); 

   	String transactionId = order.getOrderId();

   	if (dropboxFolder.length() > 0) {
   		UploadInternet.saveUpdate(this, transactionId, "TRANSACTION", null);
   	}

}

/**
 * For an order it builds a journal record between the order's account and accNumber, using
 * "3-1200" when accNumber is null, and marks it Debit when orderIncrement says the order type
 * increases the account, Credit otherwise. A null order uploads the current account instead.
 */
void uploadDataToVBuS(Order order, String accNumber, String orderTypeSt) {
	if (order != null) {
		boolean incrementAcc = AccountingUtils.orderIncrement(order.getOrderType());
		
		String totalAmount = order.getTotal();
		String transactionAccountNumber1 = order.getAccount();
	    String transactionAccountNumber2 = (accNumber != null) ?  accNumber : "3-1200";
		String orderId = order.getOrderId();
		Date date = order.getOrderDate();
		String transactionTypeSt = incrementAcc? "Debit" : "Credit";
	    int intSendData = SetupActivity.verifySettings(this);
        if (intSendData == 2) {
		     String xml1 = Transaction.toJournalRecord(transactionAccountNumber1, transactionAccountNumber2
		    			, orderId, totalAmount, transactionTypeSt, orderTypeSt,date);
		     UploadService.uploadData(context, "V-BuS data", xml1, "journalUpload", null);
		} else if  (intSendData == 1){
	    	Journal J = new Journal();
	    	J = Journal.parseOrderXML(order.toString(), null);
			Upload.saveUpdate(this, orderId, "JOURNAL", J);
		}
		
		
	} else {
	    int intSendData = SetupActivity.verifySettings(this);
	    if (intSendData == 2) {
		     String xml1 = account.toString();
		     UploadService.uploadData(context, "V-BuS data", xml1, "accountUpload", null);
		} else if  (intSendData == 1){
			Upload.saveUpdate(this, account.getId(), "ACCOUNT", account);
		}
	}

}

/**
 * Reports whether any image in the vector has the same file name as accInst; other fields are not
 * compared.
 */
boolean listContainsImage(Vector<LinkedImage> V, LinkedImage accInst) {
	for (LinkedImage instance: V) {
		if (instance.getFileName().equals(accInst.getFileName())) {
			return true;
		}
	}
	return false;
}
/**
 * Maps a localized account-type label back to its stored English form, ignoring case; a value that
 * matches no label, such as the lended-loan or term-deposit labels, is returned unchanged.
 */
public static String encodeAccountType(String typePos) {
	String encodedType  = typePos; 	

	if (typePos.equalsIgnoreCase(TYPE_BANK_ACCOUNT)) {
		encodedType =  "Bank Account"; 	
	} else if (typePos.equalsIgnoreCase(TYPE_CREDIT_CARD)) {
		encodedType =  "Credit Card"; 	
	} else if (typePos.equalsIgnoreCase(TYPE_CASH)) {
		encodedType =  "Cash"; 	
	} else if (typePos.equalsIgnoreCase(TYPE_LOAN)) {
		encodedType =  "Loan (Borrowed)"; 	
	} else if (typePos.equalsIgnoreCase(TYPE_INCOME)) {
		encodedType =  "Income"; 	
	} else if (typePos.equalsIgnoreCase(TYPE_EXPENSE)) {
		encodedType =  "Expense"; 	
	} else if (typePos.equalsIgnoreCase(TYPE_COS)) {
		encodedType =  "Cost of Sale"; 	
	} else if (typePos.equalsIgnoreCase(TYPE_ASSET)) {
		encodedType =  "Asset"; 	
	} else if (typePos.equalsIgnoreCase(TYPE_LIABILITY)) {
		encodedType =  "Liability"; 
	} else if (typePos.equalsIgnoreCase(TYPE_EQUITY)) {
		encodedType =  "Equity"; 
	}			
    return encodedType;
	
}
	/**
	 * Reverse of encodeAccountType: a stored English type becomes the current localized label, and
	 * unknown values pass through unchanged.
	 */
	public static String decodeAccountType(String typeStringS) {

		if(typeStringS.equalsIgnoreCase("Bank Account")) {
			typeStringS = TYPE_BANK_ACCOUNT; 
		} else if(typeStringS.equalsIgnoreCase("Credit Card")) {
			typeStringS = TYPE_CREDIT_CARD; 
		} else if(typeStringS.equalsIgnoreCase("Cash")) {
			typeStringS = TYPE_CASH; 
		} else if(typeStringS.equalsIgnoreCase("Loan (Borrowed)")) {
			typeStringS = TYPE_LOAN; 
		} else if(typeStringS.equalsIgnoreCase("Income")) {
			typeStringS = TYPE_INCOME; 
		} else if(typeStringS.equalsIgnoreCase("Expense")) {
			typeStringS = TYPE_EXPENSE; 
		} else if(typeStringS.equalsIgnoreCase("Cost of Sale")) {
			typeStringS = TYPE_COS; 
		} else if(typeStringS.equals("Asset")) {
			typeStringS = TYPE_ASSET; 
		} else if(typeStringS.equalsIgnoreCase("Liability")) {
			typeStringS = TYPE_LIABILITY; 
		} else if(typeStringS.equalsIgnoreCase("Equity")) {
			typeStringS = TYPE_EQUITY; 
		}
		return typeStringS;
		
	}

	/**
	 * Maps a stored transaction classification to its localized label once the static setStringsA
	 * has localized the CLASS_ fields; unknown values pass through unchanged.
	 */
	public static String decodeClassification(String typeStringS) {

		if(typeStringS.equalsIgnoreCase("Sale")) {
			typeStringS = CLASS_SALE; 
		} else if(typeStringS.equalsIgnoreCase("Purchase")) {
			typeStringS = CLASS_PURCHASE; 
		} else if(typeStringS.equalsIgnoreCase("Adjustment")) {
			typeStringS = CLASS_ADJUSTMENT; 
		} else if(typeStringS.equalsIgnoreCase("Sale Payment")) {
			typeStringS = CLASS_SALE_PAY; 
		} else if(typeStringS.equalsIgnoreCase("Purchase Payment")) {
			typeStringS = CLASS_PURCHASE_PAY; 
		} else if(typeStringS.equalsIgnoreCase("Transfer")) {
			typeStringS = CLASS_TRANSFER; 
		} else if(typeStringS.equalsIgnoreCase("Journal")) {
			typeStringS = CLASS_JOURNAL; 
		} else if(typeStringS.equalsIgnoreCase("Deposit")) {
			typeStringS = CLASS_DEPOSIT; 
		} else if(typeStringS.equalsIgnoreCase("Withdrawal")) {
			typeStringS = CLASS_WITHDRAWAL; 
		} 

		return typeStringS;
		
	}
	/**
	 * Localizes the transaction and account-type labels used by this screen and rebuilds both
	 * arrays from them. TRANSFER_CASH is made of the transfer word, a space and the cash word.
	 */
	protected void setStringsA() {
		BALANCE_ADJUSTMENT = getResources().getString(R.string.accounting_balance_adjustment);
		TRANSFER_FROM = getResources().getString(R.string.accounting_balance_transfer_from);
		TRANSFER_TO = getResources().getString(R.string.accounting_balance_transfer_to);
		TRANSFER_CASH = getResources().getString(R.string.accounting_balance_transfer) + " " + getResources().getString(R.string.accounting_cash_p);
		GENERIC_WITHDRAWAL = getResources().getString(R.string.accounting_balance_withdrawal);
		GENERIC_DEPOSIT = getResources().getString(R.string.accounting_balance_deposit);
		GENERIC_TRANSFER = getResources().getString(R.string.accounting_balance_transfer);
		INTEREST = getResources().getString(R.string.acc_interest);
		ADD_INTEREST = getResources().getString(R.string.automatically_add_interest);
			
		TYPE_BANK_ACCOUNT = getResources().getString(R.string.accounting_bank_account);
		TYPE_CREDIT_CARD = getResources().getString(R.string.accounting_credit_card);
		TYPE_CASH = getResources().getString(R.string.accounting_cash);
		TYPE_LOAN = getResources().getString(R.string.accounting_loan);
		TYPE_INCOME = getResources().getString(R.string.accounting_income);
		TYPE_EXPENSE = getResources().getString(R.string.accounting_expenses_c);
		TYPE_COS = getResources().getString(R.string.accounting_cos);
		TYPE_ASSET = getResources().getString(R.string.accounting_asset);
		TYPE_LIABILITY = getResources().getString(R.string.accounting_liability);
		TYPE_EQUITY = getResources().getString(R.string.accounting_equity);

	   	// The arrays must be rebuilt here because they still hold the strings that were current
	   	// when they were last built.
	   	transactionTypes = new String[] {BALANCE_ADJUSTMENT, GENERIC_DEPOSIT, GENERIC_WITHDRAWAL, TRANSFER_CASH, TRANSFER_TO, INTEREST};
	   	accountTypes = 	new String[] {TYPE_BANK_ACCOUNT, TYPE_CREDIT_CARD, TYPE_CASH, TYPE_LOAN, TYPE_INCOME, TYPE_EXPENSE, TYPE_COS, TYPE_ASSET, TYPE_LIABILITY};

	}

	/**
	 * Static variant for other screens: it also localizes debit, credit, the classification labels
	 * and the owner's drawing name. It does not set TRANSFER_CASH or ADD_INTEREST, so the rebuilt
	 * transactionTypes keeps whatever cash-transfer label was set last.
	 */
	public static void  setStringsA(Activity activity) {
		BALANCE_ADJUSTMENT = activity.getResources().getString(R.string.accounting_balance_adjustment);
		TRANSFER_FROM = activity.getResources().getString(R.string.accounting_balance_transfer_from);
		TRANSFER_TO = activity.getResources().getString(R.string.accounting_balance_transfer_to);
		GENERIC_WITHDRAWAL = activity.getResources().getString(R.string.accounting_balance_withdrawal);
		GENERIC_DEPOSIT = activity.getResources().getString(R.string.accounting_balance_deposit);
		GENERIC_TRANSFER = activity.getResources().getString(R.string.accounting_balance_transfer);
		INTEREST = activity.getResources().getString(R.string.acc_interest);
			
		TYPE_BANK_ACCOUNT = activity.getResources().getString(R.string.accounting_bank_account);
		TYPE_CREDIT_CARD = activity.getResources().getString(R.string.accounting_credit_card);
		TYPE_CASH = activity.getResources().getString(R.string.accounting_cash);
		TYPE_LOAN = activity.getResources().getString(R.string.accounting_loan);
		TYPE_INCOME = activity.getResources().getString(R.string.accounting_income);
		TYPE_EXPENSE = activity.getResources().getString(R.string.accounting_expenses_c);
		TYPE_COS = activity.getResources().getString(R.string.accounting_cos);
		TYPE_ASSET = activity.getResources().getString(R.string.accounting_asset);
		TYPE_LIABILITY = activity.getResources().getString(R.string.accounting_liability);
		TYPE_EQUITY = activity.getResources().getString(R.string.accounting_equity);
		TYPE_DEBIT = activity.getResources().getString(R.string.accounting_debit);
		TYPE_CREDIT = activity.getResources().getString(R.string.accounting_credit);
		
		CLASS_SALE = activity.getResources().getString(R.string.accounting_class_sale);
		CLASS_PURCHASE = activity.getResources().getString(R.string.accounting_class_purchase);
		CLASS_ADJUSTMENT = activity.getResources().getString(R.string.accounting_class_adjustment);
		CLASS_SALE_PAY = activity.getResources().getString(R.string.accounting_class_sale_pay);
		CLASS_PURCHASE_PAY = activity.getResources().getString(R.string.accounting_class_purchase_pay);
		CLASS_TRANSFER = activity.getResources().getString(R.string.accounting_class_transfer);
		CLASS_JOURNAL = activity.getResources().getString(R.string.accounting_class_journal);
		CLASS_DEPOSIT = activity.getResources().getString(R.string.accounting_class_deposit);
		CLASS_WITHDRAWAL = activity.getResources().getString(R.string.accounting_class_withdrawal);
		
		
	   	transactionTypes = new String[] {BALANCE_ADJUSTMENT, GENERIC_DEPOSIT, GENERIC_WITHDRAWAL, TRANSFER_CASH, TRANSFER_TO, 	INTEREST };
	   	accountTypes = new String[] {TYPE_BANK_ACCOUNT, TYPE_CREDIT_CARD, TYPE_CASH, TYPE_LOAN, TYPE_INCOME, TYPE_EXPENSE, TYPE_COS, TYPE_ASSET, TYPE_LIABILITY};

	    AccountingUtils.OWNERS_DRAWING_MAME = activity.getResources().getString(R.string.accounting_owner_drwawing);

	}

   
}
