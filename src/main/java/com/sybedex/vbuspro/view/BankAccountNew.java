/*
 * Drives one screen that either creates a ledger account or, when another screen passes a
 * serialized account in the "account_instance" extra, records a transaction against that account.
 * onCreate first localizes the shared static labels, then reads the intent and shows or hides the
 * form rows for the chosen mode. After that, spinner listeners re-show rows by transaction type
 * and keep the cross-company transfer target and exchange rate in fields until save. saveData is
 * the single commit path. For a new account it inserts the record, stores interest extras, uploads
 * and navigates away. For an existing one it writes Order records through createTransactions,
 * adjusts balances, then uploads a journal entry or the account.
 */
package com.sybedex.vbuspro.view;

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
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.ServiceUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.StandardDialogCalculator;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.network.WebConnectUtils;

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
 * One activity class with two modes chosen in onCreate: new-account mode when no serialized
 * account arrives, and transaction mode when one does. Several fields below are filled by listener
 * callbacks and read later by createTransactions, so the order in which they are set matters.
 */
public class BankAccountNew extends SpeechActivity{
	
	/**
	 * These English defaults are overwritten by either setStringsA. Because the fields are static,
	 * a localized value set by one screen is seen by every later reader in the process.
	 */
	public static String BALANCE_ADJUSTMENT = "Balance Adjustment";
	
	/**
	 * TRANSFER_FROM is absent from both transactionTypes arrays, so the type spinner never offers
	 * it; createTransactions still has a branch that matches it.
	 */
	public static String TRANSFER_FROM = "Transfer From";
	public static String TRANSFER_TO = "Transfer To";
	public static String TRANSFER_CASH = "Transfer Cash";
	
	public static String GENERIC_WITHDRAWAL = "Withdrawal";
	public static String GENERIC_DEPOSIT = "Deposit";
	public static String GENERIC_TRANSFER= "Transfer";
	
	/**
	 * Only the static setStringsA(Activity) replaces these two labels and the CLASS_ labels below;
	 * the instance version leaves them unchanged.
	 */
	public static String TYPE_DEBIT = "Debit";
	public static String TYPE_CREDIT = "Credit";
	
	/**
	 * Display labels for stored transaction classifications; decodeClassification maps the stored
	 * English words onto these possibly localized values.
	 */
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
	 * Spinner labels for account kinds. encodeAccountType turns a label into the English word that
	 * is stored, and decodeAccountType turns it back.
	 */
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
	
	/**
	 * INTEREST is used both as a transaction type label and as the customer text on interest
	 * orders; ADD_INTEREST is the second entry of the auto-interest spinner.
	 */
	public static String INTEREST = "Interest";
	public static String ADD_INTEREST = "Automatically add interest";
	
	
	
	/**
	 * Id passed to showDialog by the date field's touch listener and matched in onCreateDialog to
	 * build the date picker.
	 */
	static final int DATE_DIALOG_ID = 999;

	/**
	 * Order matters: setAccountChangeSpinners copies from index 1 to include the cash transfer
	 * entry, or from index 2 to leave it out, so TRANSFER_CASH must sit at index 1.
	 */
	public static String[] transactionTypes = 
		{BALANCE_ADJUSTMENT, TRANSFER_CASH, TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT, INTEREST };
	
	/**
	 * Full list for the type spinner when no parent screen narrows it; setData also looks up the
	 * saved type in this array to select the spinner entry.
	 */
	public static String[] accountTypes = 
		{TYPE_BANK_ACCOUNT, TYPE_CREDIT_CARD, TYPE_CASH, TYPE_LOAN, TYPE_LOAN_LENDED, TYPE_TERM_DEPOSIT, TYPE_INCOME, TYPE_EXPENSE, TYPE_COS, TYPE_ASSET, TYPE_LIABILITY };
	
	/**
	 * Parsed from the intent in transaction mode, or a blank Account in new-account mode.
	 * createTransactions and saveData replace it with the objects returned by data-source calls,
	 * so it always holds the latest saved state.
	 */
	Account account;

	EditText accountNameET;
	Spinner accountTypeET;
	EditText accountBalanceET;
	/**
	 * Shows the amount converted into the target company's currency. createTransactions uses this
	 * view's visibility to decide whether a converted amount applies.
	 */
	protected EditText currencyTransferAmount;
	protected ImageView imageCurrency;
	protected EditText accountInterest;
	TableRow accountInterestTableRow;
	
	/**
	 * Opened in onCreate and closed in onDestroy. It is used for account creation, interest
	 * records and attribute writes, and must stay open until saveData finishes.
	 */
	AccountDataSource datasource;
	protected SettingsDataSource datasourceLG;

	Vector<LinkedImage> linkedImages;
	TableRow singleImgeRow;
	TableRow multipleImgeRow;
	TableRow tableRow43;
	TableLayout topTable;
	
	EditText dateET;
	protected EditText commentET;
	protected EditText amountET;
	ImageView imgCalculator;
	protected Spinner mTransactionType;
	protected Spinner mAccountTransferedName;
	protected Spinner mAccountTransferedNameCmp;
	protected Spinner mAddIntest;
	
	protected Spinner mLanguage;
	protected LinearLayout bottomLayout;
	protected TableRow tableRow41;
	protected TableRow tableRow42;

	/**
	 * A null value or "0" makes saveData create a new record. Otherwise saveData takes the
	 * transaction path; after a creation it holds the new row id as text.
	 */
	String accountId ;
	String type ;
	String companyId;
	
	/**
	 * Written by convertCurrency when the currencies differ and recomputed in the cash-transfer
	 * branch. A value other than 1.0 there makes the order text include exchange rates.
	 */
	double rate = 1.0;
	String currencyFrom = "";
	String currencyTo = "";
	
	
	/**
	 * Maps the display name to the account number for same-company accounts, filled by
	 * fillAccountData. If two accounts share a name, the later entry's number wins.
	 */
	protected Hashtable<String,String> accountNameNumber = new Hashtable<String,String>();
	/**
	 * Parallel to the items of mAccountTransferedNameCmp: element i describes spinner position i,
	 * with keys value (name), value_1 (number), value_2 (company id), value_3 (company name) and
	 * value_4 (currency).
	 */
	protected Vector<Hashtable<String, String>> accountNameNumberCmpV  = new Vector<Hashtable<String,String>>();
	protected String[] accountCategoryS = new String[0];
	protected String[] accountCategoryCmpS = new String[0];
	/**
	 * Set by fillAccountDataCmp, which must run before setAccountChangeSpinners reads it; false
	 * hides the cash transfer option.
	 */
	private boolean  showTransferCash = true;
	boolean newAccount = true;
	/**
	 * The same format parses the date field in createTransactions and writes it in the picker
	 * listener and setDates, so typed and picked dates round-trip.
	 */
	SimpleDateFormat df = Utils.simpleDateFormat;
	/**
	 * Picker state; month is zero-based, as in Calendar and DatePicker. initDate replaces these
	 * placeholders with today's date.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	protected String startDate = "";
	double initialAmount = 0.0;
	protected boolean _taken = true;	
	String accountString;
	String accountNameStr = "";
	String commentTypeStr = "";
	String balanceStr = "0.0";
	/**
	 * Cross-company transfer target, filled by updateAccountCmpSpinner. While both id strings are
	 * empty, the cash transfer posts only the withdrawal leg.
	 */
	String transferCompanyId = "";
	String transferAccountNu = "";
	String reansferCurrencyS ="";
	File root = null;
	File imageFile ;
	Company company = null;
	/**
	 * Class name of the launching screen from the "value" extra. Suffix checks on it choose the
	 * account type list and where saveData navigates.
	 */
	String parentClass = "";

	
	/**
	 * Inflates the item menu whose insert entry triggers saveData.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	   MenuInflater inflater = getMenuInflater();
	   inflater.inflate(R.menu.mainmenu_item, menu);
	    
	   return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    
		switch(item.getItemId()){
	       case R.id.home:
	           // app icon in action bar clicked; go home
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
	
	/**
	 * Application context held statically so that createTransactions and the upload calls can use
	 * it; it is set in onCreate.
	 */
	private static Context context;
	
	/**
	 * Returns null until an instance of this screen has run onCreate.
	 */
	public static Context getAppContext() {
        return BankAccountNew.context;
    }
	
	/**
	 * Overridable layout hook; onCreate calls it before any findViewById, so a replacement layout
	 * must supply the same view ids.
	 */
	protected void setupView(){
		  setContentView(R.layout.bank_account_new);
	}

	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must run before the spinner fills below, because they read the static labels and arrays
	    // that this call replaces.
	    setStringsA();
	  	newAccount = true;
	    setupView();

	    Intent i = this.getIntent();
	    // Read early because fillAccountTypeData, a few lines down, picks its list from
	    // parentClass.
	    parentClass = i.getStringExtra("value");

	    datasource = new AccountDataSource(this);
        datasource.open();
        context = getApplicationContext();
		
    	topTable = (TableLayout) findViewById(R.id.topTable);
    	mAddIntest = (Spinner)findViewById(R.id.mAddIntest);
	    accountNameET = (EditText)findViewById(R.id.accountName);
	    accountTypeET = (Spinner)findViewById(R.id.accountType);
	    accountBalanceET = (EditText)findViewById(R.id.accountBalance);
	    currencyTransferAmount = (EditText)findViewById(R.id.currencyTransferAmount);
	    imageCurrency = (ImageView)findViewById(R.id.imageCurrency);
	    
	    accountInterest = (EditText)findViewById(R.id.accountInterest);
	    accountInterestTableRow = (TableRow) findViewById(R.id.accountInterestTableRow);
	    tableRow43 = (TableRow) findViewById(R.id.tableRow43);
	    
	    tableRow42 = (TableRow) findViewById(R.id.tableRow42);
	    tableRow41 = (TableRow) findViewById(R.id.tableRow41);
	    dateET = (EditText) findViewById(R.id.start_date);
	    
	    fillAccountTypeData();
	    fillAddInterest();

	    i = getIntent();
        accountId = i.getStringExtra("ID");
        type = i.getStringExtra("TYPE");
        
        // The incoming type is stored English text and is turned into the localized spinner label.
        if(type != null && type.length()>0){
           type = decodeAccountType(type);
        }
        
        if(accountId  != null && accountId.length() > 0){
        	newAccount = false;
        }
       
        accountString = i.getStringExtra("account_instance");
        
        mTransactionType = (Spinner)findViewById(R.id.transactionType);
		mAccountTransferedName = (Spinner) findViewById(R.id.accountTransferedName);
		mAccountTransferedNameCmp = (Spinner) findViewById(R.id.accountTransferedNameCmp);
		commentET = (EditText)findViewById(R.id.transactionComment);
		amountET = (EditText)findViewById(R.id.transactionAmount);
		imgCalculator = (ImageView)findViewById(R.id.imageCalculator);
		if(imgCalculator != null){
		    imgCalculator.setVisibility(View.GONE);
		}
        
        // A serialized account switches to transaction mode: the name and type rows are hidden and
        // the account's name is shown as text instead.
        if(accountString != null && accountString.length() > 0){
        	TableRow tableRow1 = (TableRow)findViewById(R.id.tableRow1);
       		TableRow tableRow2 = (TableRow)findViewById(R.id.tableRow2);
        	TextView accountNameTV = (TextView)findViewById(R.id.accountNameText);
        	tableRow1.setVisibility(View.GONE);
       		tableRow2.setVisibility(View.GONE);

       		getResources().getString(R.string.accounting_transaction);
        	   	
        	// accountId is replaced by the parsed id, so saveData takes the transaction path
        	// unless the parsed id is 0.
        	account = Account.parseAccountXML(accountString);
        	accountId = Long.toString(account.getId());
        	companyId = account.getCompanyId();
        	// The company must be loaded before setAccountChangeSpinners and addCurrncyTransfer
        	// below, which both test company for null.
        	setCompany();
    	    initialAmount = NumberUtils.stringToMoney(account.getBalance());
    	    String accountNu = account.getNumber();
    	    accountNameTV.setText(account.getName());
    	    
    	    setData();
        	// Passing this account's number leaves it out of the target list, so an account cannot
        	// be picked as its own transfer target.
        	fillAccountData(accountNu);
        	// Runs before setAccountChangeSpinners because it sets showTransferCash, which decides
        	// whether the cash transfer entry is offered.
        	fillAccountDataCmp(accountNu);
    	    setAccountChangeSpinners();	
    	    accountInterestTableRow.setVisibility(View.GONE);
        }else{
        	  // New-account mode: the transaction controls are hidden. createTransactions checks
        	  // mTransactionType's visibility and shows its dialog when the spinner is hidden.
        	  // company stays null because setCompany is not called here.
        	  account = new Account();
        	  bottomLayout = (LinearLayout) findViewById(R.id.tableLayoutBottom);
        	  bottomLayout.setVisibility(View.GONE);
        	  mTransactionType.setVisibility(View.GONE);
        	  mAccountTransferedName.setVisibility(View.GONE);
        	  mAccountTransferedNameCmp.setVisibility(View.GONE);
    		  accountInterestTableRow.setVisibility(View.VISIBLE);
    		  commentET.setVisibility(View.GONE);
    		  amountET.setVisibility(View.GONE);
    		  tableRow43.setVisibility(View.GONE);
    		  setAccountTypeSpinner();
        }

      	// These run in both modes; addCurrncyTransfer does nothing while company is null.
      	addCalculator();
      	addCurrncyTransfer();
        setDates();
    	addListenerOnButton();
    	animation();
        
	  }
	
	/**
	 * Loads the company row for companyId with a short-lived data source; company stays null when
	 * companyId is null or the lookup finds nothing.
	 */
	void setCompany(){
		if(companyId !=null){
			CompanyDataSource datasourceC = new CompanyDataSource(this);
	        datasourceC.open();
	        company = datasourceC.getCompanyById(companyId);
	        datasourceC.close();
		}
	}
	
	/**
	 * Only wired when the layout has a calculator icon. On OK the calculator display is copied
	 * into the amount field, and the converted amount is refreshed when the currency row is
	 * showing.
	 */
	protected void addCalculator(){
		if(imgCalculator != null){
 		  	imgCalculator.setOnClickListener(new View.OnClickListener() {
	    			@Override
	     			public void onClick(View v) {
	    				new StandardDialogCalculator(BankAccountNew.this, "", "", StandardDialogCalculator.dlgTypeYesNo) {

	    				    @Override
	    				    protected void clickedOK() {
	    				    	closeDialog();
	    				    	
	    				    	String text = mCalculatorDisplay.getText().toString();
	    				    	amountET.setText(text);
	    				    	  if(currencyTransferAmount.getVisibility() == View.VISIBLE){
	    				    		  setCurrencyTransferAmount();
	    						  }
	    	
	    				    }
	    				};
	     			}
	     		  });
		}
	}

	/**
	 * Shows the conversion row only when the company currency and the transfer currency are both
	 * known and differ; tapping the currency icon recomputes the converted amount.
	 */
	protected void addCurrncyTransfer(){
		if(imageCurrency != null && company != null){
			
		  	String currencyIn = company.getCurrency();
		  	
			if(currencyIn !=null && reansferCurrencyS !=null && !currencyIn.equals(reansferCurrencyS)){
				imageCurrency.setVisibility(View.VISIBLE);
				currencyTransferAmount.setVisibility(View.VISIBLE);
			}else{
				imageCurrency.setVisibility(View.GONE);
				currencyTransferAmount.setVisibility(View.GONE);
			}

			imageCurrency.setOnClickListener(new View.OnClickListener() {
    			 	
    			 @Override
    		    	 public void onClick(View v) {
    				 
    				    setCurrencyTransferAmount();
    			  }
    			});
				
		}
	}
	
	
	//auto interest
    void fillAddInterest(){
  
		List<String> list = new ArrayList<String>();
		  list.add("");
		  list.add(ADD_INTEREST);

		  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
		    	android.R.layout.simple_spinner_item, list);
		  
		  dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  mAddIntest.setAdapter(dataAdapter); 
			 
		  mAddIntest.setOnItemSelectedListener(new OnItemSelectedListener() {

		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	  
		      }

		      @Override
		      public void onNothingSelected(AdapterView<?> arg0) { 
		      }
		  });
	}

	//currency
	  void setCurrencyTransferAmount(){
		  
		  if(company != null){

			  	String currencyIn = company.getCurrency();
		    	String amount = amountET.getText().toString();
		    	double amountD = NumberUtils.stringToMoney(amount);
		    	double converted = convertCurrency(amountD, currencyIn, reansferCurrencyS);
		    	String amountCr = NumberUtils.showMoney(converted);
			  
		      	currencyTransferAmount.setText(amountCr);
			}
	  }
	
	  //currency
	  double convertCurrency(double amountD, String currencyIn, String currencyOut){
		  
		    if(!currencyIn.equals(currencyOut)){
		    	
		    	double out = ServiceUtils.currencyExchangeRate(BankAccountNew.this, currencyIn, currencyOut);
		    	rate = out;
		    	currencyTo = currencyOut;
		    	currencyFrom = currencyIn;
	    		if(out == 1.0){
	    			String caption = getResources().getString(R.string.exchange_rates);
					String text = getResources().getString(R.string.exchange_rate_not_registered);
	    			new StandardDialogA(BankAccountNew.this, caption, text,  StandardDialogA.dlgTypeOk);
	    			
	    		}
	    		amountD = amountD * out;
	    	}
		    return amountD;
	  }
	
	/**
	 * Sets the uppercased header text: the selected transaction type in transaction mode,
	 * otherwise the selected account type. Both spinner listeners call this again so the header
	 * follows the selection. The bar animation runs only when the company settings enable it.
	 */
	protected void animation(){
		
		  TextView category = (TextView) findViewById(R.id.categoryV);
		  String transactionStr = getResources().getString(R.string.accounting_account);

	      if(accountString != null && accountString.length() > 0){
	    	  if(mTransactionType != null && mTransactionType.getSelectedItem() != null){
	    		  transactionStr = mTransactionType.getSelectedItem().toString();
	    	  }else{
	    		  transactionStr =getResources().getString(R.string.accounting_transaction);
	    	  }
	      }else{
	    	  if(accountTypeET != null && accountTypeET.getSelectedItem() != null){
	    		  transactionStr = accountTypeET.getSelectedItem().toString();
	    	  }
	       }
	       
	      String categoryS = transactionStr;
	      categoryS = categoryS.toUpperCase();
		  category.setText(categoryS);
		    
		  CompanySettings settings = CompanySettings.getInstance(this);
	      if(settings.isAnimated()){
				
	    	 Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
	         TableRow progressBar = (TableRow) findViewById(R.id.coloredRowV);
	         progressBar.startAnimation(logoMoveAnimation);
	          
		  }	
	}
	
    /**
     * Closes the data source that onCreate opened; an early exit before it was assigned leaves it
     * null, hence the check.
     */
    @Override
	public void onDestroy(){
		
		if(datasource != null){
			datasource.close();
		}
		
		super.onDestroy();
	}
	
	// open the date picker when the date field is touched
    public void addListenerOnButton() {
    	  
    	final EditText orderDateET = (EditText)findViewById(R.id.start_date);
    	
    	orderDateET.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				showDialog(DATE_DIALOG_ID);
				   return true;
			  }

		 });
    	
    	
      }
    
      /**
       * Takes today's year, month and day from a US-locale calendar; the month is zero-based,
       * matching what DatePickerDialog expects.
       */
      protected void initDate(){
    	    Calendar cal = Calendar.getInstance(Locale.US);
    		year = cal.get(Calendar.YEAR);
    		month = cal.get(Calendar.MONTH);
    	    day = cal.get(Calendar.DAY_OF_MONTH);

      }
    	
      @Override
      protected Dialog onCreateDialog(int id) {
  	
  		switch (id) {
  		case DATE_DIALOG_ID:
  		   // set date picker as current date
  		   DatePickerDialog dialog = new DatePickerDialog(this, 
                   datePickerListener, year, month,day);
  		   dialog.getDatePicker().updateDate(year, month, day);
  		   return dialog;
  		}
  		return null;
  	  }
  	
  	  /**
  	   * Stores the chosen date and writes it to the field. The Date constructor takes the year
  	   * minus 1900 and a zero-based month, which match the picker's values as subtracted here.
  	   */
  	  private DatePickerDialog.OnDateSetListener datePickerListener 
                    = new DatePickerDialog.OnDateSetListener() {

  		// when dialog box is closed, below method will be called.
  		public void onDateSet(DatePicker view, int selectedYear,
  				int selectedMonth, int selectedDay) {
  			year = selectedYear;
  			month = selectedMonth;
  			day = selectedDay;

  			// set selected date into textview
  			
  			Date date = new Date(year-1900, month, day);
  			startDate = df.format(date);
  			
  			dateET.setText(startDate);

  		  }
  		};
  		
  	 /**
  	  * Puts today's date into the field so that a save without opening the picker still has a date
  	  * for df.parse.
  	  */
  	 protected void setDates(){
		 this.initDate();
		 SimpleDateFormat df = Utils.simpleDateFormat;
		 startDate = df.format(new Date());
	  	 dateET.setText(startDate);
	}
  	  
  	 /**
  	  * Builds the transaction type list from the stored English account type. Equity gets only
  	  * balance adjustment. Kinds other than bank account, credit card, borrowed loan and cash get
  	  * adjustment plus transfer-to. Those four get every entry from index 1 when a company is
  	  * loaded and cross-company cash accounts exist, otherwise from index 2, which drops the cash
  	  * transfer.
  	  */
  	 protected void setAccountChangeSpinners(){
  		
  		List<String> list = new ArrayList<String>();
  	
  		
  		list.add(transactionTypes[0]);

  		if(account != null && !account.getType().equals("Equity")){
  			if(!account.getType().equals("Bank Account") &&
  					!account.getType().equals("Credit Card") &&
  					!account.getType().equals("Loan (Borrowed)") &&
  					!account.getType().equals("Cash") ){
				list.add(TRANSFER_TO);
  			}else{
  			   if(company != null && showTransferCash){
  				   	
  				for (int i = 1; i < transactionTypes.length; i++){
  					list.add(transactionTypes[i]);
  				}
  			   }else{
  				   for (int i = 2; i < transactionTypes.length; i++){
  					list.add(transactionTypes[i]);
  				}
  			   }
  			}
  		}
  		  
	    	
	  	  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
	  	    	android.R.layout.simple_spinner_item, list);
		  dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  mTransactionType.setAdapter(dataAdapter);
			
		  // Captured as final so the listener below can toggle it; it holds the fields shared by
		  // all non-adjustment types.
		  final TableLayout tableLayoutBottomTLCr = (TableLayout)  findViewById(R.id.tableLayoutBottomTLCr);
		  mTransactionType.setOnItemSelectedListener(new OnItemSelectedListener() {
		    	 
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		        	    	 
		        	// Sorts the chosen type into one of three layouts: transfer or interest, plain
		        	// deposit or withdrawal, and balance adjustment (the else branch). In each,
		        	// the amount background shows direction.
		        	String type = mTransactionType.getSelectedItem().toString();	
		    		 
		    		tableLayoutBottomTLCr.setVisibility(View.VISIBLE);
		    		if(type.equals(TRANSFER_FROM) || type.equals(INTEREST) || type.equals(TRANSFER_TO) || type.equals(TRANSFER_CASH) ){

		    			tableLayoutBottomTLCr.setVisibility(View.VISIBLE);
		    			
		    			commentET.setVisibility(View.VISIBLE);
		    			amountET.setVisibility(View.VISIBLE);
		    			tableRow43.setVisibility(View.VISIBLE);
		        	    
		    			accountBalanceET.setVisibility(View.GONE);
		    			topTable.setVisibility(View.GONE);
		    			
		    			if(imgCalculator != null){
		    			    imgCalculator.setVisibility(View.VISIBLE);
		    			}
		    			amountET.setBackgroundResource(R.drawable.background);
		    			
		    			// Cash transfer shows the cross-company row and refreshes the target
		    			// details for the current selection. The range check guards an empty
		    			// spinner, whose position is -1.
		    			if(type.equals(TRANSFER_CASH)){
		    				tableRow41.setVisibility(View.VISIBLE);
		    				int cmpPosition = mAccountTransferedNameCmp.getSelectedItemPosition();
		    				if(cmpPosition >= 0 && cmpPosition < accountNameNumberCmpV.size()){
		    					updateAccountCmpSpinner(cmpPosition);
		    				}
		    				mAccountTransferedName.setVisibility(View.GONE);
						    
		    				amountET.setBackgroundResource(R.drawable.background_b);

		    			}else{					 
		    				// Interest needs no chosen target, because createTransactions uses a
		    				// fixed complementary account number for it.
		    				if(type.equals(INTEREST)){
		    					mAccountTransferedName.setVisibility(View.GONE);
		    				}else{
							    mAccountTransferedName.setVisibility(View.VISIBLE);	 
		    				}
						    
		    				amountET.setBackgroundResource(R.drawable.background);
						 
		    				tableRow41.setVisibility(View.GONE);
		    				currencyTransferAmount.setVisibility(View.GONE);
		    				imageCurrency.setVisibility(View.GONE);

		    			}
		    		}else if(type.equals(GENERIC_DEPOSIT) || type.equals(GENERIC_WITHDRAWAL) ){
		    			tableLayoutBottomTLCr.setVisibility(View.VISIBLE);
		    			tableRow41.setVisibility(View.GONE);
		    			currencyTransferAmount.setVisibility(View.GONE);
		    			imageCurrency.setVisibility(View.GONE);
					 
		    			mAccountTransferedName.setVisibility(View.GONE);
					 
		    			commentET.setVisibility(View.VISIBLE);
		    			amountET.setVisibility(View.VISIBLE);
		    			tableRow43.setVisibility(View.VISIBLE);
					 
		    			accountBalanceET.setVisibility(View.GONE);
		    			topTable.setVisibility(View.GONE);
		    			
		    			if(imgCalculator != null){
			    	 	    imgCalculator.setVisibility(View.VISIBLE);
		    			}
		    			
		    			if(type.equals(GENERIC_DEPOSIT)){
						    amountET.setBackgroundResource(R.drawable.background_b);
		    			}else{
		    			    amountET.setBackgroundResource(R.drawable.background_r);
		    			}
		    		}else{
		    			tableLayoutBottomTLCr.setVisibility(View.GONE);
		    			tableRow41.setVisibility(View.GONE);
		    			currencyTransferAmount.setVisibility(View.GONE);
		    			imageCurrency.setVisibility(View.GONE);
					 
		    			mAccountTransferedName.setVisibility(View.GONE);
					 
		    			commentET.setVisibility(View.GONE);
		    			amountET.setVisibility(View.GONE);
		    			tableRow43.setVisibility(View.GONE);

		    			accountBalanceET.setVisibility(View.VISIBLE);
		    			topTable.setVisibility(View.VISIBLE);
		    			if(imgCalculator != null){
		    			   imgCalculator.setVisibility(View.GONE);
		    			}
		    			amountET.setBackgroundResource(R.drawable.background);
		    		}
		    		  animation();
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> arg0) { 
		    
		        }
		});   	
    	
  	 } 
  	   
  	/**
  	 * Lists this company's accounts except the one with number accountNu and rebuilds
  	 * accountNameNumber to match. The spinner items are the names, so createTransactions can look
  	 * up a number from the selected text.
  	 */
  	protected void fillAccountData(String accountNu){
  		  accountNameNumber.clear();
  		
	  	  List<String> list = new ArrayList<String>();
	  	 
		  AccountDataSource datasource = new AccountDataSource(this);
		  datasource.open(); 

		  Vector<String> categories = new Vector<String>();
		 // This local list shadows the name-to-number field, which is why the loop writes through
		 // this.accountNameNumber.
		 Vector<Hashtable<String, String>> accountNameNumber = datasource.getAccountNameNumbers(companyId);
			
		  for(Hashtable<String, String> entry : accountNameNumber){
				   
			  String accountNumber =  entry.get("NUMBER");

			  if(!accountNumber.equals(accountNu)){
					
				  categories.add(entry.get("NAME"));
				  this.accountNameNumber.put(entry.get("NAME"),entry.get("NUMBER"));
			  }
		  }

			          
		  // When no other account qualifies, accountCategoryS keeps its previous contents, which
		  // start as an empty array.
		  if(categories.size() > 0){
			  accountCategoryS = categories.toArray(accountCategoryS);
		  }
			  
			  for (int i = 0; i < accountCategoryS.length; i++){
		    		 list.add(accountCategoryS[i]);
		      }
		    	
		  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
		    	android.R.layout.simple_spinner_item, list);
		  dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  mAccountTransferedName.setAdapter(dataAdapter);
		    		
	  	datasource.close();
	}		
  	
  	/**
  	 * Collects cash accounts of every company except this one. Each kept entry gets a "name
  	 * currency" label and a matching hashtable at the same index, so spinner position i and
  	 * accountNameNumberCmpV element i always describe the same account. With a null companyId
  	 * every entry is skipped.
  	 */
  	protected void fillAccountDataCmp(String accountNu){
  		accountNameNumberCmpV  = new Vector<Hashtable<String,String>>();

  		List<String> list = new ArrayList<String>();
  	 
	  	AccountDataSource datasource = new AccountDataSource(this);
        datasource.open(); 
        
        CompanyDataSource datasourceC = new CompanyDataSource(this);
        datasourceC.open(); 

  		Vector<String> categories = new Vector<String>();
  			
	    ArrayList<HashMap<String,String>> accountNameNumber = datasource.getRecordListCash(null);
  			
  		for(HashMap<String, String> entry : accountNameNumber){
  				   
  			String accountNumber =  entry.get("NUMBER");
  			// The "companyName" entry of each row is used as a company id for both the comparison
  			// and the lookup.
  			String accountCompanyId = entry.get("companyName");

  			if(companyId == null || companyId.equals(accountCompanyId)){
    				continue;
  			}
  				
  			String name = entry.get("NAME");
  			Company company = datasourceC.getCompanyById(accountCompanyId);
    				
	  			// Rows whose company cannot be loaded are dropped from both the labels and the
	  			// vector, so the two stay aligned.
	  			if(company != null){
	    				
	    			String cmpName = company.getName();
	    			String currency = company.getCurrency();
	    			categories.add(name + " " + currency);
	      			Hashtable<String,String> accountNameNumberCmp = new Hashtable<String,String>();
	       			accountNameNumberCmp.put("value", name);	
	      			accountNameNumberCmp.put("value_1", accountNumber);	
	      			accountNameNumberCmp.put("value_2", accountCompanyId);
	    			accountNameNumberCmp.put("value_3", cmpName);
	    			accountNameNumberCmp.put("value_4", currency);

	    			accountNameNumberCmpV.add(accountNameNumberCmp);
	  			}
	    	}

  		// The spinner gets an adapter and listener only when at least one target exists;
  		// showTransferCash records that result for setAccountChangeSpinners.
  		if(categories.size() > 0){
  			
  			accountCategoryCmpS = categories.toArray(accountCategoryCmpS);
  
  			  for (int i = 0; i < accountCategoryCmpS.length; i++){
  		    		 list.add(accountCategoryCmpS[i]);
  		      }
  		    	
  		  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
  		    	android.R.layout.simple_spinner_item, list);
  		  dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		  mAccountTransferedNameCmp.setAdapter(dataAdapter);
  		    		 
  		 mAccountTransferedNameCmp.setOnItemSelectedListener(new OnItemSelectedListener() {

  		      @Override
  		      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
 		    	  updateAccountCmpSpinner(position);
  		      }

  		      @Override
  		      public void onNothingSelected(AdapterView<?> arg0) { 
  		      }
  		  });
  		 
  		 showTransferCash = true;
  		  
  		}else{
  			showTransferCash = false;
  		}
  		
	    datasource.close();
	    datasourceC.close();
	}		
  	
  	/**
  	 * Copies the target at spinner position i into the transfer fields read by createTransactions,
  	 * then shows the company name, cut to 20 characters (a 25-character name shows its first 20),
  	 * and the currency. The conversion row is shown only when that currency differs from this
  	 * company's.
  	 */
  	protected void updateAccountCmpSpinner(int i){
  		
  		TableRow tableRow42 = (TableRow) findViewById(R.id.tableRow42);
  		
  		Hashtable<String, String> accountNameNumberCmp = accountNameNumberCmpV.elementAt(i);
  		 
  		if(accountNameNumberCmp != null){
  			
  		    String companyNameS = accountNameNumberCmp.get("value_3");
  		    reansferCurrencyS = accountNameNumberCmp.get("value_4");

  		    transferCompanyId = accountNameNumberCmp.get("value_2");
  		    transferAccountNu = accountNameNumberCmp.get("value_1");
  		           
  		    TextView currency = (TextView)findViewById(R.id.currency);
  		    TextView companyName = (TextView)findViewById(R.id.companyName);
  		    
 		    if(companyNameS != null){
 		    	tableRow42.setVisibility(View.VISIBLE);
 		        if(companyNameS.length() > 20){
 		    		companyNameS = companyNameS.substring(0, 20);
 		    	}
 		      companyName.setText(companyNameS);
 		    }else{
 		    	tableRow42.setVisibility(View.GONE);
 		    }
 		    
 		   if(reansferCurrencyS != null && company != null && reansferCurrencyS.length()>0){
    		  currency.setText(reansferCurrencyS);
    		  
    		  String currencyIn = company.getCurrency();
    		  
 				if(currencyIn !=null && reansferCurrencyS !=null && !currencyIn.equals(reansferCurrencyS)){
 					imageCurrency.setVisibility(View.VISIBLE);
 					currencyTransferAmount.setVisibility(View.VISIBLE);
 				}else{
 					imageCurrency.setVisibility(View.GONE);
 					currencyTransferAmount.setVisibility(View.GONE);
 				}
    	   }else{
    		  imageCurrency.setVisibility(View.GONE);
 			  currencyTransferAmount.setVisibility(View.GONE);
    	   }

  		 }
  	}
  	
	/**
	 * Loads the parsed account into the form; the stored type is decoded to its localized label so
	 * that it matches an entry of accountTypes.
	 */
	protected void setData(){
	    if(account != null){
		   String type = account.getType();	
		   type = decodeAccountType(type);
		   ViewUtils.setSpinnerSelection(accountTypeET, type, accountTypes);
	       accountNameET.setText(account.getName());
	       accountBalanceET.setText(account.getBalance());
	    }
	}
	
	@Override
	public void onBackPressed() {
		
		  String caption = getResources().getString(R.string.dialog_save_data_caption);
		  String text = getResources().getString(R.string.dialog_save_data_text);
		
		  new StandardDialogA(this, caption, text,  StandardDialogA.dlgTypeYesNo) {

			  	  @Override
				  protected void clickedYes(){
				     saveData();
				     BankAccountNew.super.onBackPressed();
			  };

			  @Override
			  protected void clickedNo(){
				  BankAccountNew.super.onBackPressed(); 
				    }
		    }; 	
       }
	
	/**
	 * The launching screen narrows the choice: CategoryList offers only Expense, CashTabs offers
	 * bank account, credit card and cash, and anything else gets the full accountTypes array.
	 */
	protected void fillAccountTypeData(){
		
  	  List<String> list = new ArrayList<String>();
  	  
	  if(parentClass != null && parentClass.endsWith("CategoryList")){
		  list.add(TYPE_EXPENSE);
  	  }else if(parentClass != null && parentClass.endsWith("CashTabs")){
  		  String[] accountTypes0 =  {TYPE_BANK_ACCOUNT, TYPE_CREDIT_CARD, TYPE_CASH} ;
		  for (int i = 0; i < accountTypes0.length; i++){
 	    		list.add(accountTypes0[i]);
		  }
  	  }else{
		  for (int i = 0; i < accountTypes.length; i++){
	    		list.add(accountTypes[i]);
		  }
  	  }
	 
	  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
	    	android.R.layout.simple_spinner_item, list);
	  dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  accountTypeET.setAdapter(dataAdapter); 
	 
	
	}
	
	  //auto interest
    protected void setAccountTypeSpinner(){
  
		  accountTypeET.setOnItemSelectedListener(new OnItemSelectedListener() {

		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    		String 	type = accountTypeET.getSelectedItem().toString();	
		    		
		    		if(type.equals(TYPE_BANK_ACCOUNT)){
		    			accountInterestTableRow.setVisibility(View.VISIBLE);
		    		}else{
		    			accountInterestTableRow.setVisibility(View.GONE);
		    		}
		    		animation();
		      }

		      @Override
		      public void onNothingSelected(AdapterView<?> arg0) { 
		      }
		  });
	}
	
  /**
   * Falls back to TYPE_ASSET when the type spinner has no selection, then encodes the label to the
   * stored English word. A missing id creates the account and navigates by parentClass. An
   * existing id saves extras and posts the transaction, opening the details screen only when
   * createTransactions returns true.
   */
  public void saveData(){
	    
	   String nameS = accountNameET.getText().toString();
	   String typeS  = TYPE_ASSET;
	   
	   try{
		 if(accountTypeET != null && accountTypeET.getSelectedItem() != null){
		     typeS = accountTypeET.getSelectedItem().toString();
		 }
	   }catch(Exception e){
	   	   
	   }

	   typeS = encodeAccountType(typeS);
	   
	   String balanceS = accountBalanceET.getText().toString();

	   // The balance text is normalized by formatMoney before storage; the generated account
	   // number depends on the encoded type.
	   balanceS = NumberUtils.formatMoney(balanceS);
	   if(accountId == null || accountId.equals("0")){
		    String numberS = NumberUtils.generateBankAccNu(typeS);
		   account = datasource.createRecord(numberS, nameS, typeS, balanceS);
		   accountId = Long.toString(account.getId());
		   
		   // Runs after createRecord because it needs the new record's number and id.
		   saveAdditionalData(account);
		   uploadDataToVBuS(account);
		   
		   	Intent i ;
		   	// AccountsGLTabs returns to itself, CategoryList and PurchaseTabs open fixed tabs ("1"
		   	// and "3"), and anything else opens CashTabs with the value chosen by addExtras.
		   	if(parentClass != null && parentClass.endsWith("AccountsGLTabs")){
		   	
			   i = new	Intent(getApplicationContext(), AccountsGLTabs.class);
			   addExtras(i);
		   }else if(parentClass != null && parentClass.endsWith("CategoryList")){
		   	
			   i = new	Intent(getApplicationContext(), CashTabs.class);
			   i.putExtra("value", "1");
		   
		   }else if(parentClass != null && parentClass.endsWith("PurchaseTabs")){
		   	
			   i = new	Intent(getApplicationContext(), PurchaseTabs.class);
			   i.putExtra("value", "3");
		   
		   }else{
		   	
			   i = new	Intent(getApplicationContext(), CashTabs.class);
			   addExtras(i);
		   }
		   startActivity(i);
	   }else{
		   saveAdditionalData(account);
		   if(createTransactions()){
			   
			   // The details screen receives the updated account as a parcelable under the same
			   // "account_instance" key this screen reads.
			   Intent i = getDetailsIntent();
               Bundle b = new Bundle();
               b.putParcelable("account_instance", account);
               i.putExtras(b);
               
			   putExtraParent(i);
               startActivity(i);
		   }
	   }
	    
  }
  
  /**
   * Overridable target of the post-transaction navigation.
   */
  protected Intent getDetailsIntent(){
	  
      return 	new Intent(getApplicationContext(), AccountDetailsTabs.class);
  }

  /**
   * Only acts while the auto-interest spinner is visible. A non-empty interest rate writes an
   * interest record, a non-empty auto-interest choice creates a monthly interest entry, and a
   * blank account name is replaced by the localized type label. For example, an unnamed cash
   * account gets TYPE_CASH's text as its name.
   */
  protected void saveAdditionalData(Account account){
	  
	  if(mAddIntest.getVisibility() == View.VISIBLE){

		  	String  mAddIntestS = mAddIntest.getSelectedItem().toString();
		    String interest = accountInterest.getText().toString();
		    
		    String accountNumber = account.getNumber();
		    
		    if(interest != null && interest.length() > 0){
		        datasource.writeInterestRecord(accountNumber, interest, "", "");
		    }
		    
		    if(mAddIntestS != null && mAddIntestS.length() > 0){
		    	InterestNew.createInterestNew(this, account, null, "Interest", interest, null, null, 
		    			"account_instance", "MONTHLY");
		    }
		    
		    String id = Long.toString(account.getId());
		    
		    String name = account.getName();
		   
		    if(name == null || name.length() == 0){
		    	name = decodeAccountType(account.getType());
		    	datasource.writeAttribute(id, "NAME", name);
		    }
		    

	   }
	  
  }
  
  /**
   * Tells the next screen which class launched it through the same "value" extra this screen reads
   * as parentClass.
   */
  protected void putExtraParent(Intent i){
	  i.putExtra("value", this.getClass().getName());  
  }
  
  /**
   * "0" when there is no parent or the parent ends with CashTabs, otherwise "1".
   */
  protected void addExtras(Intent i){
	  String extra = "1";

	  if(parentClass ==null){
	   	  extra = "0";  	 
	    }else{
	    	if(parentClass.endsWith("CashTabs")){
	    		extra = "0"; 
	    	}else{
	    		extra = "1";
	    	}
	    }
	    i.putExtra("value",extra);
  }

  /**
   * Posts the transaction selected in mTransactionType. Most branches create an Order, give it a
   * prefixed order number, update account balances and finally upload. When the type spinner is
   * hidden, it shows a dialog and returns false instead. The account field is replaced with the
   * updated account.
   */
  boolean createTransactions(){

	  boolean success = true;
	  
	    if(mTransactionType != null && mTransactionType.getVisibility() == View.VISIBLE){
			String type = mTransactionType.getSelectedItem().toString();
			
			// The displayed label is converted by AccountNew.encodeTransactionType into the stored
			// order type.
			String transactionType =  AccountNew.
			encodeTransactionType(type);
	    	
			OrderDataSource datasource = new OrderDataSource(this);
			datasource.open();
			
			String comment = commentET.getText().toString();
			account.getName();
			String amount = amountET.getText().toString();
			// Starts equal to the typed amount and is replaced by the converted amount while the
			// conversion row is visible; an empty conversion field is computed first.
			String currencyAmount = amount;
			
			if(currencyTransferAmount.getVisibility() == View.VISIBLE){
				if(currencyTransferAmount.getText().toString().length() == 0) setCurrencyTransferAmount();
				currencyAmount = currencyTransferAmount.getText().toString();
			}
			
			String dateS = dateET.getText().toString();
			// If the date text fails to parse, the transaction is dated now.
			Date date = new Date();
			try{
			    date = df.parse(dateS);
			}catch(Exception e){
				
			}
			
			double amountD = NumberUtils.stringToMoney(amount);
			
			String transactionAmount = NumberUtils.formatMoney(amount);

			String complimentaryAccount = null;
			// The selected target name is resolved to a number through accountNameNumber; with no
			// selection or an unknown name, complimentaryAccount stays null.
			Object selectedTarget = mAccountTransferedName.getSelectedItem();
			String complimentaryAccountName = selectedTarget != null ? selectedTarget.toString() : "";
			
			String accountNum = selectedTarget != null ? accountNameNumber.get
			(selectedTarget.toString()) : null; 
			
			if(accountNum != null && accountNum.length() > 0){
				complimentaryAccount = accountNum;
			}
			
		    Order order = null;
		    String classification = "";
		    // Uses the static application context set in onCreate.
		    AccountDataSource datasourceA = new AccountDataSource(context);
	        datasourceA.open();
	        String companyIdCmp = account.getCompanyId();

	        // Balance adjustment writes the balance field directly through setBalance and creates
	        // no order, so the account itself is uploaded at the end.
	        if(type.equals(BALANCE_ADJUSTMENT)){
	    	   
		    	double balanceD = NumberUtils.stringToMoney(accountBalanceET.getText().toString());
		    	
		    	account.getType();
		    	String accountNumber = account.getNumber();
		    	String companyId = account.getCompanyId();
		    	
		    	account = datasourceA.setBalance(accountNumber, companyId, balanceD);
		    	classification = BALANCE_ADJUSTMENT;
		    	
		   }else if(type.equals(INTEREST)){	
			   
			   // Interest always posts against this fixed account number and ignores any selected
			   // target.
			   complimentaryAccount = "4-6000";
			   
		       order = new Order();
			   order.setCustomer(INTEREST);
			   order.setOrderType("Deposit");
			   order.setOrderDate(date);
			   order.setTotal(transactionAmount);
			   order.setAccount(account.getNumber());
			   order.setDescription(comment);
			   order.setStatus("Paid");
								   
			   // The row id exists only after createRecord, so the prefixed order number is built
			   // from it and written back by a second updateRecord together with the company id.
			   // Every order branch below repeats this two-step pattern.
			   order = datasource.createRecord(order);
			   String orderId = Long.toString(order.getId());
			   String orderNumber = NumberUtils.orderNumber(orderId, false, "DEP");
			   order.setOrderId(orderNumber);
			   order.setCompanyId(companyIdCmp);
			   
			   order = datasource.updateRecord(order, companyIdCmp);
			   
			   classification = "Interest";
			   
			   account =  AccountingUtils.updateAccountBalance(this, order, complimentaryAccount, 0, account, "Deposit");
		   }else if(type.equals(TRANSFER_FROM)){	
		   
		       // A transfer order is written only when a target number was resolved.
		       if(complimentaryAccount.length() != 0){

			       order = new Order();
				   order.setCustomer(TRANSFER_FROM + " " + complimentaryAccountName);
				   order.setOrderType(transactionType);
				   order.setOrderDate(date);
				   order.setTotal(transactionAmount);
				   order.setAccount(account.getNumber());
				   order.setDescription(comment);
				   order.setStatus("Paid");
									   
				   order = datasource.createRecord(order);
				   String orderId = Long.toString(order.getId());
				   String orderNumber = NumberUtils.orderNumber(orderId, false, "TRN");
				   order.setOrderId(orderNumber);
				   order.setCompanyId(companyIdCmp);
				   
				   order = datasource.updateRecord(order, companyIdCmp);
				   
				   classification = "Transfer";
				   
				   account =  AccountingUtils.updateAccountBalance(this, order, complimentaryAccount, 0, account, "Transfer");
		   }
		   }else if(type.equals(TRANSFER_TO)){	
		   
		       if(complimentaryAccount.length() != 0){
		       order = new Order();
			   order.setCustomer(TRANSFER_TO + " " + complimentaryAccountName);
			   order.setOrderType(transactionType);
			   order.setOrderDate(date);
			   order.setTotal(transactionAmount);
			   order.setAccount(account.getNumber());
			   order.setDescription(comment);
			   order.setStatus("Paid");
								   
			   order = datasource.createRecord(order);
			   String orderId = Long.toString(order.getId());
			   String orderNumber = NumberUtils.orderNumber(orderId, false, "TRN");
			   order.setOrderId(orderNumber);
			   order.setCompanyId(companyIdCmp);
			   
			   order = datasource.updateRecord(order, companyIdCmp);
			   
			   classification = "Transfer";
			   
			   account =  AccountingUtils.updateAccountBalance(this, order, complimentaryAccount, 0, account, "Transfer");
		  }
			
		   }else if(type.equals(TRANSFER_CASH)){	
		   
			   // Cash transfer posts a withdrawal here and, when a target is set, a deposit in the
			   // target company. When rate differs from 1.0, the rate is recomputed from the two
			   // amounts: 100 sent and 125 received gives 0.8. The withdrawal text then carries
			   // 1/rate, which is 1.25, and the deposit text carries 0.8.
			   double currencyAmountD = NumberUtils.stringToMoney(currencyAmount);
			   
			    String commentS0 = getResources().getString(R.string.accounting_balance_transfer);
				String commentS1 = commentS0;
			    if(rate != 1.0){

			    	 commentS0 = getResources().getString(R.string.accounting_balance_transfer_to) + " " + currencyTo;
					 commentS1 = getResources().getString(R.string.accounting_balance_transfer_from) + " " + currencyFrom;
					 rate = amountD/currencyAmountD;
			    	 
					 commentS0 = commentS0 + " @" + NumberUtils.formatMoney4(1/rate);
				     commentS1 = commentS1 + " @" + NumberUtils.formatMoney4(rate);
			    }
			  
			   order = new Order();
			   order.setCustomer(commentS0);
			   order.setOrderType("Withdrawal");
			   order.setOrderDate(date);
			   order.setTotal(transactionAmount);
			   order.setAccount(account.getNumber());
			   order.setDescription(comment);
			   order.setStatus("Paid");
								   
			   order = datasource.createRecord(order);
			   String orderId = Long.toString(order.getId());
			   String orderNumber = NumberUtils.orderNumber(orderId, false, "WTH");
			   order.setOrderId(orderNumber);
			   order.setCompanyId(companyIdCmp);
			   
			   order = datasource.updateRecord(order, companyIdCmp);
			   
			   classification = "Transfer";
			   
			   // The withdrawal leg passes no complementary account to the balance update.
			   account =  AccountingUtils.updateAccountBalanceCmp(this, order, null, 0, account, "Withdrawal");
			   
			   // The deposit leg needs both target fields from updateAccountCmpSpinner. It is
			   // stored under the target company and credits the converted amount to the target
			   // account.
			   if(transferAccountNu.length()>0 && transferCompanyId.length()>0){
				    currencyAmount = NumberUtils.formatMoney(currencyAmountD);
					Account currencyAccount = datasourceA.getAccountByNumber(transferAccountNu, transferCompanyId);
					
					Order order1 = new Order();
					order1.setCustomer(commentS1);
					order1.setOrderType("Deposit");
					order1.setOrderDate(date);
					order1.setTotal(currencyAmount);
					order1.setAccount(transferAccountNu);
					order1.setDescription(comment);
					order1.setStatus("Paid");

					order1 = datasource.createRecord(order1, transferCompanyId);
					String order1Id = Long.toString(order1.getId());
					String order1Number = NumberUtils.orderNumber(order1Id, false, "DEP");
					order1.setOrderId(order1Number);
						 
					order1 = datasource.updateRecord(order1, transferCompanyId);
					classification = "Transfer";
						
					// The returned account is not kept, because it is the target company's account
					// and not the one this screen shows.
					AccountingUtils.updateAccountBalanceCmp(this, order1, null, 0, currencyAccount, "Deposit");
			   }
		   }else if(type.equals(GENERIC_DEPOSIT)){	
		   
		       // Deposit and withdrawal differ only in customer text, prefix and balance
		       // direction; both use the "Transfer" classification.
		       order = new Order();
			   order.setCustomer(GENERIC_DEPOSIT);
			   order.setOrderType(transactionType);
			   order.setOrderDate(date);
			   order.setTotal(transactionAmount);
			   order.setAccount(account.getNumber());
			   order.setDescription(comment);
			   order.setStatus("Paid");
								   
			   order = datasource.createRecord(order);
			   String orderId = Long.toString(order.getId());
			   String orderNumber = NumberUtils.orderNumber(orderId, false, "DEP");
			   order.setOrderId(orderNumber);
			   order.setCompanyId(companyIdCmp);
			   
			   order = datasource.updateRecord(order, companyIdCmp);
			   
			   classification = "Transfer";
			   account =  AccountingUtils.updateAccountBalanceCmp(this, order, null, 0, account, "Deposit");
			   
		   }else if(type.equals(GENERIC_WITHDRAWAL)){	
			   order = new Order();
			   order.setCustomer(GENERIC_WITHDRAWAL);
			   order.setOrderType(transactionType);
			   order.setOrderDate(date);
			   order.setTotal(transactionAmount);
			   order.setAccount(account.getNumber());
			   order.setDescription(comment);
			   order.setStatus("Paid");
								   
			   order = datasource.createRecord(order);
			   String orderId = Long.toString(order.getId());
			   String orderNumber = NumberUtils.orderNumber(orderId, false, "WTH");
			   order.setOrderId(orderNumber);
			   order.setCompanyId(companyIdCmp);
			   
			   order = datasource.updateRecord(order, companyIdCmp);
			   
			   classification = "Transfer";
			   account =  AccountingUtils.updateAccountBalanceCmp(this, order, null, 0, account, "Withdrawal");
			   
		   }
	        
        datasource.close();
		datasourceA.close();
		
		// Orders are uploaded as journal entries. Balance adjustment, which has no order, uploads
		// the account instead.
		if(!type.equals(BALANCE_ADJUSTMENT)){
		    uploadDataToVBuS(order,complimentaryAccount, classification);
		}else{
			uploadDataToVBuS(account);
		}
		
	}else{ 	
		
      		// Reached when the transaction spinner is hidden; the dialog is shown and false is
      		// returned, so saveData does not navigate.
      		String caption = getResources().getString(R.string.dialog_not_use_backup_caption);
			String text = getResources().getString(R.string.dialog_not_use_backup_text);
			
			success = false;	
			
			new StandardDialogA(this, caption, text,  StandardDialogA.dlgTypeOk);
	}

	return success;
	}
	
	/**
	 * Setting 2 sends the account at once through UploadService; setting 1 queues it with
	 * Upload.saveUpdate; any other setting uploads nothing.
	 */
	void uploadDataToVBuS(Account account){

		int type = SetupActivity.verifySettings(this);
		if(type == 2){
			String messageBody = account.toStringSend();
			String messageSubject = "V-BuS data";
			String operation = "accountUpload";
			UploadService.uploadData(context, messageSubject, messageBody, operation, null);
		}else if(type == 1){           
			Upload.saveUpdate(this, account.getId(), "ACCOUNT", account);
		}
	}
	
	/**
	 * Queues the account for web upload only when the web registration setting is non-empty.
	 */
	void uploadDataToInternet(Account account){

		SettingsDataSource datasource = new SettingsDataSource(this);
        datasource.open();
        
		String registeredInternet =  datasource.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		
        datasource.close();

		if(registeredInternet.length() > 0){
			UploadInternet.saveUpdate(this, account.getId(), "ACCOUNT", account);
		
		}
	}
	
	/**
	 * Same gate as the account version, but the queued entry is keyed by the order number and
	 * carries no object.
	 */
	void uploadTransactionDataToInternet(Order order, String account, String classification){

		SettingsDataSource datasource = new SettingsDataSource(this);
        datasource.open();
		String registeredInternet =  datasource.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
        datasource.close();

		String orderNumber = order.getOrderId();
		if(registeredInternet.length() > 0){
			UploadInternet.saveUpdate(this, orderNumber, "TRANSACTION", null);
		}
	}
	
	/**
	 * Builds a journal record from the order: Debit when orderIncrement reports an increasing
	 * order type, else Credit. A missing complementary account is replaced by a fixed account
	 * number. With a null order, which happens when a transfer had no target, the account field is
	 * uploaded instead of an order.
	 */
	void uploadDataToVBuS(Order order, String account, String classification){

		if(order != null){
			boolean isDepositTransactionA = AccountingUtils.orderIncrement(order.getOrderType());
			String amount = order.getTotal();
            String accountNumber = order.getAccount();
            String cmplAccountNumber = account;
            
            if(cmplAccountNumber == null){
            	cmplAccountNumber = "3-1200";
            }
            
            String orderNumber = order.getOrderId();	
            Date date = order.getOrderDate();

			String transactionType = "Debit";
			if(!isDepositTransactionA){
				transactionType = "Credit";
			}
			
			int type = SetupActivity.verifySettings(this);
			if(type == 2){
			
				String out = Transaction.toJournalRecord(accountNumber, cmplAccountNumber, 
				      orderNumber, amount, transactionType, classification, date);

				String messageBody = out;
				String messageSubject = "V-BuS data";
				String operation = "journalUpload";
				
				UploadService.uploadData(context, messageSubject, messageBody, operation, null);
			}else if(type == 1){
                Journal journal = new Journal();
                // In queued mode the journal is rebuilt by parsing the order's own toString
                // output.
                journal = Journal.parseOrderXML(order.toString(), null);
				Upload.saveUpdate(this, orderNumber, "JOURNAL", journal);
			}

		}else{

			int type = SetupActivity.verifySettings(this);
			if(type == 2){
			
			    String messageBody = this.account.toString();
			    String messageSubject = "V-BuS data";
			    String operation = "accountUpload";
				
			    UploadService.uploadData(context, messageSubject, messageBody, operation, null);
			}else if(type == 1){
				Upload.saveUpdate(this, this.account.getId(), "ACCOUNT", this.account);
			}

		}
	}
	
	/**
	 * Linear scan that returns true at the first entry with the same file name; other image fields
	 * are not compared.
	 */
	boolean listContainsImage(Vector<LinkedImage> list, LinkedImage image){
		boolean out = false;
		
		for(LinkedImage entry: list){
			if(entry.getFileName().equals(image.getFileName())){
					out = true;
					break;
			}
		}
		
		return out;
	}
	
	// Encode the business document type constants
	   public static String encodeAccountType(String in){
		   
		   String out = in;
   		
	        if(in.equalsIgnoreCase(TYPE_BANK_ACCOUNT)){
	        	out = "Bank Account";
		    }else if(in.equalsIgnoreCase(TYPE_CREDIT_CARD)){
		        out = "Credit Card";
		    }else if(in.equalsIgnoreCase(TYPE_CASH)){
		       out = "Cash";
		    }else if(in.equalsIgnoreCase(TYPE_LOAN)){
		       out = "Loan (Borrowed)";
		    }else if(in.equalsIgnoreCase(TYPE_INCOME)){
		       out = "Income";
		    }else if(in.equalsIgnoreCase(TYPE_EXPENSE)){
		       out = "Expense";
		    }else if(in.equalsIgnoreCase(TYPE_COS)){
		       out = "Cost of Sale";
		    }else if(in.equalsIgnoreCase(TYPE_ASSET)){
		       out = "Asset";
		    }else if(in.equalsIgnoreCase(TYPE_LIABILITY)){
		       out = "Liability";
		    }else if(in.equalsIgnoreCase(TYPE_EQUITY)){
		       out = "Equity";
		    }
		    	
		   return 	out;
		    
	   }
	   
	   /**
	    * Reverse of encodeAccountType. Every word except "Asset" is compared ignoring case;
	    * unmatched input is returned unchanged.
	    */
	   public static String decodeAccountType(String in){
		   String out = in;
		  	
	       if(in.equalsIgnoreCase("Bank Account")){
	    	 	
		        out =  TYPE_BANK_ACCOUNT;
		       	
		    }else if(in.equalsIgnoreCase("Credit Card")){
		       	out =  TYPE_CREDIT_CARD;
		  	}else if(in.equalsIgnoreCase("Cash")){
		   	   out =  TYPE_CASH;
		   	}else if(in.equalsIgnoreCase("Loan (Borrowed)")){
		   	   out =  TYPE_LOAN;
		   	}else if(in.equalsIgnoreCase("Income")){
		   	   out =  TYPE_INCOME;
		   	}else if(in.equalsIgnoreCase("Expense")){
		   	   out =  TYPE_EXPENSE;
		   	}else if(in.equalsIgnoreCase("Cost of Sale")){
		   	   out =  TYPE_COS;
		   	}else if(in.equals("Asset")){
		   	   out =  TYPE_ASSET;
		   	}else if(in.equalsIgnoreCase("Liability")){
		   	   out =  TYPE_LIABILITY;
		   	}else if(in.equalsIgnoreCase("Equity")){
		   	   out =  TYPE_EQUITY;  	
		   	}
		   	    
		   	return 	out;
		    
	   }
	   
	   /**
	    * Maps a stored English classification, compared ignoring case, to its display label;
	    * unmatched text passes through.
	    */
	   public static String decodeClassification(String in){
		   String out = in;
		  	
	       if(in.equalsIgnoreCase("Sale")){
	    	 	
		        out =  BankAccountNew.CLASS_SALE;
		       	
		    }else if(in.equalsIgnoreCase("Purchase")){
		       	out =  BankAccountNew.CLASS_PURCHASE;
		  	}else if(in.equalsIgnoreCase("Adjustment")){
		   	   out =  BankAccountNew.CLASS_ADJUSTMENT;
		   	}else if(in.equalsIgnoreCase("Sale Payment")){
		   	   out =  BankAccountNew.CLASS_SALE_PAY;
		   	}else if(in.equalsIgnoreCase("Purchase Payment")){
		   	   out =  BankAccountNew.CLASS_PURCHASE_PAY;
		   	}else if(in.equalsIgnoreCase("Transfer")){
		   	   out =  BankAccountNew.CLASS_TRANSFER;
		   	}else if(in.equalsIgnoreCase("Journal")){
		   	   out =  BankAccountNew.CLASS_JOURNAL;
		   	}else if(in.equalsIgnoreCase("Deposit")){
		   	   out =  BankAccountNew.CLASS_DEPOSIT;
		   	}else if(in.equalsIgnoreCase("Withdrawal")){
		   	   out =  BankAccountNew.CLASS_WITHDRAWAL;
		   	}	    
		   	return 	out;
		    
	   }
	   
       /**
        * Replaces the static labels with resource strings and rebuilds both arrays. TRANSFER_CASH
        * is the transfer string plus the cash string, joined by a space. accountTypes ends up with
        * nine entries, without the lended loan and term deposit. The debit, credit and CLASS_
        * labels are left as they were.
        */
       protected void setStringsA(){
   		

    	   BALANCE_ADJUSTMENT = getResources().getString(R.string.accounting_balance_adjustment);
    	   
    	   TRANSFER_FROM= getResources().getString(R.string.accounting_balance_transfer_from);
    	   TRANSFER_TO= getResources().getString(R.string.accounting_balance_transfer_to);
    	   TRANSFER_CASH= getResources().getString(R.string.accounting_balance_transfer) + " "+ getResources().getString(R.string.accounting_cash_p);


    	   
    	   GENERIC_WITHDRAWAL= getResources().getString(R.string.accounting_balance_withdrawal);
    	   GENERIC_DEPOSIT= getResources().getString(R.string.accounting_balance_deposit);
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
    

    	   transactionTypes = 
    			new String[]{BALANCE_ADJUSTMENT, TRANSFER_CASH,TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT, INTEREST};
    	   
    		   accountTypes = 			
    		new String[]{TYPE_BANK_ACCOUNT,TYPE_CREDIT_CARD, TYPE_CASH,
    				TYPE_LOAN,  TYPE_INCOME,TYPE_EXPENSE,TYPE_COS,TYPE_ASSET, TYPE_LIABILITY};
 
      }  
       
       
       /**
        * Static variant for other screens. It also localizes the debit, credit and classification
        * labels and the owner's drawing name in AccountingUtils, but not TRANSFER_CASH or
        * ADD_INTEREST. Its transactionTypes puts TRANSFER_TO second; this screen's onCreate runs
        * the instance version, which restores the order setAccountChangeSpinners uses.
        */
       public static void setStringsA(Activity context){
      	   BALANCE_ADJUSTMENT = context.getResources().getString(R.string.accounting_balance_adjustment);
      	   
    	   TRANSFER_FROM= context.getResources().getString(R.string.accounting_balance_transfer_from);
    	   TRANSFER_TO= context.getResources().getString(R.string.accounting_balance_transfer_to);
      	   
      	   GENERIC_WITHDRAWAL= context.getResources().getString(R.string.accounting_balance_withdrawal);
      	   GENERIC_DEPOSIT= context.getResources().getString(R.string.accounting_balance_deposit);
      	   GENERIC_TRANSFER = context.getResources().getString(R.string.accounting_balance_transfer);

    	   INTEREST = context.getResources().getString(R.string.acc_interest);
      	   
      	   TYPE_BANK_ACCOUNT = context.getResources().getString(R.string.accounting_bank_account);
      	   TYPE_CREDIT_CARD = context.getResources().getString(R.string.accounting_credit_card);
      	   TYPE_CASH = context.getResources().getString(R.string.accounting_cash);
      	   TYPE_LOAN = context.getResources().getString(R.string.accounting_loan);
      	   
      	   TYPE_INCOME = context.getResources().getString(R.string.accounting_income);
      	   TYPE_EXPENSE = context.getResources().getString(R.string.accounting_expenses_c);
      	   TYPE_COS = context.getResources().getString(R.string.accounting_cos);
      	   TYPE_ASSET = context.getResources().getString(R.string.accounting_asset);
      	   TYPE_LIABILITY = context.getResources().getString(R.string.accounting_liability);
      	   TYPE_EQUITY = context.getResources().getString(R.string.accounting_equity);

      	   TYPE_DEBIT = context.getResources().getString(R.string.accounting_debit);
      	   TYPE_CREDIT = context.getResources().getString(R.string.accounting_credit);

      	   CLASS_SALE = context.getResources().getString(R.string.accounting_class_sale);
      	   CLASS_PURCHASE = context.getResources().getString(R.string.accounting_class_purchase);
      	   CLASS_ADJUSTMENT = context.getResources().getString(R.string.accounting_class_adjustment);
      	   CLASS_SALE_PAY = context.getResources().getString(R.string.accounting_class_sale_pay);
      	   CLASS_PURCHASE_PAY = context.getResources().getString(R.string.accounting_class_purchase_pay);
      	   CLASS_TRANSFER = context.getResources().getString(R.string.accounting_class_transfer);
      	   CLASS_JOURNAL = context.getResources().getString(R.string.accounting_class_journal);
      	   CLASS_DEPOSIT = context.getResources().getString(R.string.accounting_class_deposit);
      	   CLASS_WITHDRAWAL = context.getResources().getString(R.string.accounting_class_withdrawal);

      	   
      	   transactionTypes = 
      			new String[]{BALANCE_ADJUSTMENT, TRANSFER_TO,TRANSFER_CASH,GENERIC_WITHDRAWAL, GENERIC_DEPOSIT, INTEREST};
      	   
      	   accountTypes = 			
     		new String[]{TYPE_BANK_ACCOUNT,TYPE_CREDIT_CARD, TYPE_CASH,
     				TYPE_LOAN,  TYPE_INCOME,TYPE_EXPENSE,TYPE_COS,TYPE_ASSET, TYPE_LIABILITY};
    		
    		String ownwerDrawingS =context.getResources().getString(R.string.accounting_owner_drwawing);
    		
    		// Stored into a static field of AccountingUtils, so later balance code reads the
    		// localized name.
    		AccountingUtils.OWNERS_DRAWING_MAME = ownwerDrawingS;
       } 
       
}
