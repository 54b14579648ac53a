/*
 * Screen that either creates a new ledger account or, when started with a serialized account,
 * records a transaction against that existing account. onCreate reads the intent extras "value"
 * (caller class name), "ID", "TYPE" and "account_instance" and switches the layout. Without an
 * account instance only the name, type and balance fields are shown; with one, the
 * transaction-type spinner decides which amount, comment, target-account and balance fields are
 * visible. saveData either inserts a new account and opens a tab screen picked from the caller, or
 * calls createTransactions, which writes an Order, moves balances through AccountingUtils and then
 * sends or queues an upload as SetupActivity.verifySettings dictates. The static labels and the
 * encode/decode methods are shared with other screens to map between resource text and the fixed
 * English values stored in the database.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.data.UploadInternet;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.NumberUtils;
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
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Activity for account creation and account transactions; its widgets, the parsed account and the
 * name-to-number map are instance state shared by onCreate, the spinner listeners, saveData and
 * createTransactions.
 */
public class AccountNew extends SpeechActivity {

	/**
	 * These labels start as English defaults and are replaced by setStringsA with resource text.
	 * Because they are static, a replacement affects every screen that reads them, and the spinner
	 * comparisons in this class then match the resource text instead of the defaults.
	 */
	public static String BALANCE_ADJUSTMENT = "Balance Adjustment";
	public static String TRANSFER_FROM = "Transfer From";
	public static String TRANSFER_TO = "Transfer To";
	public static String GENERIC_WITHDRAWAL = "Withdrawal";
	public static String GENERIC_DEPOSIT = "Deposit";
	public static String GENERIC_TRANSFER = "Transfer";
	public static String INTEREST = "Interest";
	public static String DEPRECIATION = "Depreciation";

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

	public static String TYPE_BANK_ACCOUNT = "Bank Account";
	public static String TYPE_CREDIT_CARD = "Credit Card";
	public static String TYPE_CASH = "Cash";
	public static String TYPE_LOAN = "Loan (Borrowed)";
	public static String TYPE_LOAN_LENDED = "Loan (Lended)";
	public static String TYPE_CAPITAL_ASSET = "Capital Asset";
	public static String TYPE_TERM_DEPOSIT = "Term Deposit";
	public static String TYPE_INCOME = "Income";
	public static String TYPE_EXPENSE = "Expense";
	public static String TYPE_COS = "Cost of Sale";
	public static String TYPE_ASSET = "Asset";
	public static String TYPE_LIABILITY = "Liability";
	public static String TYPE_EQUITY = "Equity";
	
	/**
	 * Element 0 must stay BALANCE_ADJUSTMENT: setAccountChangeSpinners always adds index 0 first
	 * and then copies the remaining entries from index 1 onward.
	 */
	public static String[] transactionTypes = { BALANCE_ADJUSTMENT,
		TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT};

	/**
	 * Same list plus INTEREST, offered for term deposits and both loan types.
	 */
	public static String[] transactionTypesL = { BALANCE_ADJUSTMENT,
		TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT, INTEREST};
	
	/**
	 * Offered for accounts whose sub-type is "Capital Asset": only a balance adjustment or
	 * depreciation.
	 */
	public static String[] transactionTypesLA = { BALANCE_ADJUSTMENT,
		DEPRECIATION};

	/**
	 * Order of the full account-type list; setData selects the spinner entry by matching against
	 * this array, so a type outside it, such as Equity, finds no entry.
	 */
	public static String[] accountTypes = { TYPE_BANK_ACCOUNT,
		TYPE_CREDIT_CARD, TYPE_CASH, TYPE_LOAN, TYPE_INCOME, TYPE_EXPENSE,
		TYPE_COS, TYPE_ASSET, TYPE_LIABILITY};
	
	protected Spinner mTransactionType; 
	protected EditText amountET;
	protected EditText commentET;
	protected Spinner mAccount;
	protected SettingsDataSource datasourceLG;
	/**
	 * Empty array handed to Vector.toArray so the result comes back typed as String[]; when no
	 * other account exists it keeps its earlier contents.
	 */
	protected String accountCategoryS[] = new String[] {};
	/**
	 * Maps a target account's display name to its account number; fillAccountData fills it and
	 * createTransactions reads it. With duplicate names the last entry put wins.
	 */
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
	protected Spinner mLanguage;
	/**
	 * Application context stored by onCreate and returned by getAppContext for the upload calls;
	 * it is null until an instance has been created.
	 */
	private static Context context;	
	/**
	 * Id passed to showDialog; onCreateDialog builds the date picker only for this value.
	 */
	static final int DATE_DIALOG_ID = 999;
    /**
     * Calendar-style date parts, month zero-based as in Calendar.MONTH and DatePickerDialog;
     * initDate replaces these defaults with today.
     */
    protected  int year = 1900;
    protected  int month = 1;
    protected  int day = 0;
    /**
     * Formatted date text shown in dateET; createTransactions parses dateET back with the same
     * formatter.
     */
    protected  String startDate = "";
    double initialAmount = 0.0;
	protected TextView tTransactionCaption;
	/**
	 * Set false in onCreate when a non-empty "ID" extra is present; saveData itself decides on
	 * accountId.
	 */
	boolean newAccount = true;
    /**
     * Shared formatter used both to print the picked date and to parse it back, so the text
     * round-trips.
     */
    SimpleDateFormat df = Utils.simpleDateFormat;
    protected boolean _taken = true;
    ImageView imgCalculator;
    TableRow tableRow43;
    /**
     * Hook run by onCreate before any findViewById; a subclass can supply another layout as long
     * as it keeps the same view ids.
     */
    protected void setupView(){
		setContentView(R.layout.account_new);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_item, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // Home opens the icon navigation screen and finishes this one; insert runs saveData.
        // Either way the superclass result is returned.
        switch (item.getItemId()) 
        {
        case R.id.home:
               
        	Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
        	startActivity(i);
            finish();
            break;
        case R.id.insert:
        	saveData();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Returns the context saved in onCreate, so it stays valid after this activity is gone.
	 */
	public static Context getAppContext() {  
	    return AccountNew.context;  
	}
	
	File imageFile;

	/**
	 * Account type from the "TYPE" extra, decoded into its display label when present.
	 */
	String type;
	Spinner accountTypeET;


	AccountDataSource datasource;
	
	EditText accountBalanceET;
	EditText accountNameET;
	EditText dateET;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Must come before setupView and the spinner setup so subclasses can load labels first;
		// here it does nothing.
		setStrings();
		newAccount = true;
		setupView();
		
		
		// Caller's class name; fillAccountTypeData, saveData and addExtras branch on its suffix,
		// so it must be read before fillAccountTypeData runs below.
		parentClass = getIntent().getStringExtra("value");
		
		// Opened here and closed in onDestroy; saveData and saveAdditionalData use it between
		// those points.
		datasource = new AccountDataSource(this);
		
			datasource.open();
		
		context = getApplicationContext();
		topTable = (TableLayout) findViewById(R.id.topTable);
		accountNameET = (EditText) findViewById(R.id.accountName);
		accountTypeET = (Spinner) findViewById(R.id.accountType);
		accountBalanceET = (EditText) findViewById(R.id.accountBalance);
		tableRow43 = (TableRow) findViewById(R.id.tableRow43);
		dateET = (EditText) findViewById(R.id.start_date);

		
		// Builds the type list from parentClass, which is why parentClass is read first.
		fillAccountTypeData();
		
		Intent i = getIntent();
		accountId = i.getStringExtra("ID");
		type = i.getStringExtra("TYPE");
		if (type != null && type.length() > 0){
			
			type = decodeAccountType (type);
			
		}
			
		// A non-empty id marks an existing account.
		if (accountId != null && accountId.length() > 0){
			
			newAccount = false;
		}

		// XML text of an account; its presence puts the screen into transaction mode.
		accountString = i.getStringExtra ("account_instance");
		
		mTransactionType = (Spinner) findViewById(R.id.transactionType);
		tTransactionCaption = (TextView) findViewById(R.id.textView11);
		mAccount = (Spinner) findViewById(R.id.accountTransferedName);
		commentET= (EditText)findViewById(R.id.transactionComment);
		amountET= (EditText)findViewById(R.id.transactionAmount);
		imgCalculator= (ImageView)findViewById(R.id.imageCalculator);

		// The calculator stays hidden until a transaction type that takes an amount is chosen.
		if (imgCalculator != null){
			
			imgCalculator.setVisibility(View.GONE);
		}
		
	
		
		// Transaction mode: the name and type rows are hidden, and accountId is overwritten with
		// the parsed account's id so saveData takes the update path.
		if (accountString != null && accountString.length() > 0){

			TableRow tableRow1 =  (TableRow) findViewById(R.id.tableRow1);
			TableRow tableRow2 =  (TableRow) findViewById(R.id.tableRow2);
			TextView accountNameTV = (TextView) findViewById (R.id.accountNameText);
			tableRow1.setVisibility(View.GONE);
			tableRow2.setVisibility(View.GONE);
			
			String accountName = getResources().getString(R.string.accounting_transaction); 
			account = Account.parseAccountXML(accountString);
			
			accountId = Long.toString(account.getId());
			
			String balanceS = account.getBalance();
			initialAmount = NumberUtils.stringToMoney(balanceS);
			
			String accountNu = account.getNumber();
			
			accountNameTV.setText(account.getName());
			// Needs account assigned just above, since it copies the type, name and balance into
			// the fields.
			setData();
			
			// Passing the account's own number keeps it out of the transfer-target spinner.
			fillAccountData(accountNu);
			
			// Attaching the listener lets the spinner's first automatic selection set the field
			// visibility.
			setAccountChangeSpinners();
			
		} else {
			
			// New-account mode: every transaction widget is hidden and only the type spinner gets
			// a listener.
			account = new Account();
			TableLayout bottomLayout = (TableLayout) findViewById (R.id.tableLayoutBottom);
			bottomLayout.setVisibility(View.GONE);
			
			if (tTransactionCaption != null) {
				
				tTransactionCaption.setVisibility(View.GONE);
			}
			
			mTransactionType.setVisibility(View.GONE);
			mAccount.setVisibility(View.GONE);
			commentET.setVisibility(View.GONE);
			amountET.setVisibility(View.GONE);
			tableRow43.setVisibility(View.GONE);
			setAccountTypeSpinner();
			
		}
		// Remaining setup runs in this order: calculator hook, today's date, date-field touch
		// handler, and last the caption, which reads the spinner selections made above.
		addCalculator();

		setDates();

		addListenerOnButton();
		
		
		animation();
		
	}
	String parentClass= "";
	/**
	 * Clicking the calculator icon opens a calculator dialog; on OK its display text is copied
	 * unchanged into the amount field.
	 */
	protected void addCalculator(){
		if (imgCalculator != null){
			
			imgCalculator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new StandardDialogCalculator(AccountNew.this, "", "", StandardDialogCalculator.dlgTypeYesNo){

						@Override
						protected void clickedOK() {
							closeDialog();
							String text = mCalculatorDisplay.getText().toString();
							amountET.setText(text);
							
						}};
					
				}});
		}
	}
	
	/**
	 * Sets the coloured header caption in upper case. In transaction mode it uses the selected
	 * transaction type (for example "Deposit" becomes "DEPOSIT"), falling back to the transaction
	 * resource text; otherwise it uses the selected account type, falling back to the account
	 * resource text. The bar animation runs only when the company settings enable it.
	 */
	protected void animation(){
		
		TextView category =  (TextView) findViewById(R.id.categoryV);
		String transactionStr = getResources().getString(R.string.accounting_account); 
		if (accountString != null && accountString.length() > 0){

			if (mTransactionType != null && mTransactionType.getSelectedItem() != null){
				
				transactionStr = mTransactionType.getSelectedItem().toString();
				
			} else {
				
				transactionStr = getResources().getString(R.string.accounting_transaction);
			}
		} else {
			
			if (accountTypeET != null && accountTypeET.getSelectedItem() != null){
				transactionStr = accountTypeET.getSelectedItem().toString();
			}
		}
		String categoryS = transactionStr;
		categoryS = categoryS.toUpperCase();
		category.setText(categoryS);
		
		CompanySettings settings = CompanySettings.getInstance(this);
		if (settings.isAnimated() == true){
			
			Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
			TableRow progressBar =  (TableRow) findViewById(R.id.coloredRowV);
			progressBar.startAnimation(logoMoveAnimation);
		}
		
		
	}
	
	/**
	 * Closes the data source opened in onCreate; the other data sources opened in this class are
	 * local to their methods.
	 */
	@Override
	public void onDestroy()
	{
	  if(datasource != null)
	  {
		  datasource.close();
	  }
	 
	  super.onDestroy();
	}
	
	/**
	 * Turns the start-date field into a date-picker trigger.
	 */
	public void addListenerOnButton() {

		EditText orderDateET = (EditText)findViewById(R.id.start_date);
		 
		// Every touch event calls showDialog and is consumed by returning true. Android builds the
		// dialog through onCreateDialog only on the first call for this id and reuses it
		// afterwards.
		orderDateET.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				 showDialog(DATE_DIALOG_ID);
				
				 return true;
			}
		});
		
		 
	}
	
	/**
	 * Uses the current date; month is zero-based, matching what DatePickerDialog expects.
	 */
	protected void initDate(){
		
	    final Calendar cal = Calendar.getInstance(Locale.US);
	    year  = cal.get(Calendar.YEAR);
	    month = cal.get(Calendar.MONTH);
	    day = cal.get(Calendar.DAY_OF_MONTH);
	 
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
		switch (id) {
		case DATE_DIALOG_ID:
			
			// Opens on the stored year, month and day, which are today's date unless a date was
			// picked earlier.
			dialog = new DatePickerDialog(this, datePickerListener, year, month, day);
			((DatePickerDialog) dialog).getDatePicker().updateDate(year, month, day);
			break;
		}
		return dialog;
	}
	
	/**
	 * Stores the picked parts and writes the formatted date into dateET, the text
	 * createTransactions later parses.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = 
            new DatePickerDialog.OnDateSetListener() {
		 
		// called when a date is picked in the dialog
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                int selectedMonth, int selectedDay) {
        	
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            
            // The deprecated Date constructor counts years from 1900, hence the subtraction: a
            // picked year Y is passed as Y - 1900, while month and day pass through unchanged.
            Date date = new Date(year - 1900, month, day);

            startDate = df.format(date);
            
            dateET.setText(startDate);
        }
        
	};
	
	/**
	 * Resets the fields to today and shows today's date in dateET; the local df holds the same
	 * shared formatter as the field.
	 */
	protected void setDates() {
		
	    initDate();
		
		
		SimpleDateFormat df = Utils.simpleDateFormat;
	
		Date date = new Date();
		startDate = df.format(date);
		
		dateET.setText(startDate);

		

	}
	
	/**
	 * Builds the transaction-type choices from the stored account type, which is compared against
	 * the English database values rather than the labels. For example Cash gives Balance
	 * Adjustment, Transfer To, Withdrawal and Deposit; Loan (Borrowed) adds Interest; an account
	 * with sub-type Capital Asset gives Balance Adjustment and Depreciation; Expense gives Balance
	 * Adjustment and Transfer To; Equity gives only Balance Adjustment.
	 */
	protected void setAccountChangeSpinners(){
		
		List<String> list = new ArrayList<String>();
		list.add(transactionTypes[0]);
		
		// equity accounts only get the balance adjustment
		if (account != null){
			

			if (account.getType().equals("Equity")){
				
				
			} else {

				if (account.getType().equals("Bank Account") || account.getType().equals("Credit Card") || account.getType().equals("Cash")){
					
					for (int j =1; j < transactionTypes.length; j++) {
						
						list.add(transactionTypes[j]);
					}
					
		
				} else if (account.getType().equals("Term Deposit") || account.getType().equals("Loan (Lended)") || account.getType().equals("Loan (Borrowed)")){
					
					for (int j =1; j < transactionTypesL.length; j++) {
						
						list.add(transactionTypesL[j]);
					}
					
				} else if (account.getSubType() != null && account.getSubType().equals("Capital Asset")){
					
					for (int j =1; j < transactionTypesLA.length; j++) {
						
						list.add(transactionTypesLA[j]);
					}
					
				} else {
					
					list.add(TRANSFER_TO);
				}
			}
		}
		


		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mTransactionType.setAdapter(dataAdapter);
		
		// Each selection changes which fields are visible, so the fields createTransactions reads
		// always match the chosen type.
		mTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	
		    		String type = mTransactionType.getSelectedItem().toString();
		    		
		    		// Amount-based entries: show amount, comment, date row and calculator, and
		    		// hide the balance field and top table. Only the transfers need a target
		    		// account, so the account spinner is hidden for Interest and Depreciation.
		    		if (type.equals(AccountNew.TRANSFER_FROM) || type.equals(AccountNew.INTEREST) || type.equals(DEPRECIATION) || type.equals(AccountNew.TRANSFER_TO) ){
		    			
		    			commentET.setVisibility(View.VISIBLE);
		    			amountET.setVisibility(View.VISIBLE);
		    			
		    			tableRow43.setVisibility(View.VISIBLE);
		    			accountBalanceET.setVisibility(View.GONE);
		    			topTable.setVisibility(View.GONE);
		    			if (imgCalculator != null){
		    				
		    				
		    				imgCalculator.setVisibility(View.VISIBLE);
		    			}
		    			
		    			if (type.equals(AccountNew.INTEREST) || type.equals(AccountNew.DEPRECIATION) ){
		    				
		    				mAccount.setVisibility(View.GONE);
		    				
		    			} else {
		    				
		    				mAccount.setVisibility(View.VISIBLE);
		    			}
		    			
		    			
		    			amountET.setBackgroundResource(R.drawable.background);
		    			
		    		} else if (type.equals(AccountNew.GENERIC_DEPOSIT) || type.equals(AccountNew.GENERIC_WITHDRAWAL)){
		    			
		    			commentET.setVisibility(View.VISIBLE);
		    			amountET.setVisibility(View.VISIBLE);
		    			
		    			tableRow43.setVisibility(View.VISIBLE);
		    			accountBalanceET.setVisibility(View.GONE);
		    			topTable.setVisibility(View.GONE);
		    			
		    			if (imgCalculator != null){
		    				
		    				imgCalculator.setVisibility(View.VISIBLE);
		    			}
		    			mAccount.setVisibility(View.GONE);
		    			
		    			if (type.equals(AccountNew.GENERIC_DEPOSIT)){
		    				
		    				amountET.setBackgroundResource(R.drawable.background_b);
		    				
		    			} else {
		    				
			    			amountET.setBackgroundResource(R.drawable.background_r);
		    			}
		    			
		    			
		    		} else {
		    			

		    			commentET.setVisibility(View.GONE);
		    			amountET.setVisibility(View.GONE);
		    			tableRow43.setVisibility(View.GONE);
		    			accountBalanceET.setVisibility(View.VISIBLE);
		    			topTable.setVisibility(View.VISIBLE);
		    			mAccount.setVisibility(View.GONE);
		    			
		    			if (imgCalculator != null){
		    				
		    				imgCalculator.setVisibility(View.GONE);
		    			}
		    			amountET.setBackgroundResource(R.drawable.background);
		    			
		    		}
		    	
		    	
		    	// Refreshes the caption with the newly chosen type.
		    	animation();
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
	}
	
	/**
	 * Loads the names and numbers of all accounts except excludedNumber into the transfer-target
	 * spinner and the accountNameNumber map. If no other account exists, accountCategoryS keeps
	 * its earlier contents, initially empty, which leaves the spinner with no selection.
	 */
	protected void fillAccountData(String excludedNumber){
		
		accountNameNumber.clear();
		
		List<String> list = new ArrayList<String>();
		AccountDataSource datasource;

		datasource = new AccountDataSource(this);

		datasource.open();

		Vector<String> categories = new Vector<String>();
		// This local Vector shadows the field of the same name, so the field is reached through
		// this. below.
		Vector<Hashtable<String, String>> accountNameNumber = datasource.getAccountNameNumbersCmp(); 
		
		for (Hashtable<String, String> entry : accountNameNumber) {
			
			String accountNumber = entry.get("NUMBER");
			
			// Skips the account being edited so it cannot be its own transfer target.
			if (!accountNumber.equals(excludedNumber)){
				
				categories.add(entry.get("NAME"));
				this.accountNameNumber.put(entry.get("NAME"), entry.get("NUMBER"));
			}
		}

		

		if (categories.size() > 0) {

			accountCategoryS = categories.toArray(accountCategoryS);
		}

		for (int i = 0; i < accountCategoryS.length; i++) {

			list.add(accountCategoryS[i]);

		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mAccount.setAdapter(dataAdapter);


		
		
	}
	Account account;
	String accountString;
	TableLayout topTable;

	/**
	 * Copies the parsed account into the fields; the stored type is decoded into its display label
	 * before ViewUtils matches it against accountTypes.
	 */
	protected void setData() {


		if (account != null){
			
			String type = account.getType();
			type = decodeAccountType(type);
			ViewUtils.setSpinnerSelection(accountTypeET,type, accountTypes);
			accountNameET.setText(account.getName());
			accountBalanceET.setText(account.getBalance());
		}
		
		
	}
	/**
	 * Asks whether to save before leaving: Yes saves and then goes back, No goes back without
	 * saving. AccountNew.super reaches the Activity behaviour that this override replaces.
	 */
	@Override
	public void onBackPressed() {

		String caption = getResources().getString(R.string.dialog_save_data_caption); 
		String text = getResources().getString(R.string.dialog_save_data_text);
		
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo){

			@Override
			protected void clickedYes() {
				
				AccountNew.this.saveData();
				AccountNew.super.onBackPressed();
	
		}

			@Override
			protected void clickedNo() {
				
				AccountNew.super.onBackPressed();
			}};
	}
	
	/**
	 * Chooses the allowed account types from the caller: a caller ending in CategoryList gets only
	 * Expense, one ending in CashTabs gets the first four types (bank, card, cash, borrowed loan),
	 * and any other gets the full accountTypes list.
	 */
	protected void fillAccountTypeData(){
		
		
		List<String> list = new ArrayList<String>();

		if (parentClass != null && parentClass.endsWith("CategoryList")){
		
				list.add(TYPE_EXPENSE);
				
		} else if (parentClass != null && parentClass.endsWith("CashTabs")){
			
			int imax = 4;
			
			String[] listS = { TYPE_BANK_ACCOUNT, TYPE_CREDIT_CARD, TYPE_CASH, TYPE_LOAN};
			for (int i = 0; i < imax; i++){
				
				list.add(listS[i]);
				
			}
		} else {
			
			for (int i = 0; i < accountTypes.length; i++) {

				list.add(accountTypes[i]);

			}
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		accountTypeET.setAdapter(dataAdapter);
		
		
	}
	
	/**
	 * Used only in new-account mode; each type change refreshes the caption.
	 */
	protected void setAccountTypeSpinner(){
		
		accountTypeET.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	animation();
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
	}
	
	String accountId;
	
	/**
	 * Selected account-type label, or TYPE_ASSET when nothing is selected or reading the selection
	 * throws; subclasses may override it.
	 */
	protected String getTypeToSave(){
		
		String typeS = TYPE_ASSET;

		try {

			if (accountTypeET != null && accountTypeET.getSelectedItem() != null){
				
				typeS = accountTypeET.getSelectedItem().toString();
				
			}
			
		} catch (Exception e) {
			
		}
		
		return typeS;
		
	}
	
	/**
	 * Saves the screen. With no account id, or the id "0", it inserts a new account and navigates
	 * onward; otherwise it records the chosen transaction and opens the account details.
	 */
	public void saveData() {
		
		
		String nameS = accountNameET.getText().toString();
		
		String typeS = getTypeToSave();
				
		typeS = encodeAccountType (typeS);
		
		String balanceS = accountBalanceET.getText().toString();
		
		// Normalizes the typed balance into the money format before it is stored.
		balanceS = NumberUtils.formatMoney(balanceS);
		

		if (accountId == null || accountId.equals("0")) {

			// The account number is generated from the encoded type, so the type must be encoded
			// first.
			String numberS = NumberUtils.generateBankAccNu(typeS);

			account = datasource.createRecord(numberS, nameS, typeS, balanceS);
			
			// Setting accountId means a second save on this screen takes the update path instead
			// of inserting again.
			accountId = Long.toString(account.getId());
			
			// Stores the type label as the name when the name field was left empty.
			saveAdditionalData (account);

			uploadDataToVBuS(account);
			

			// Where to go next depends on the caller: back to the general-ledger tabs, to CashTabs
			// with "1" for the category list, to PurchaseTabs with "3", and to CashTabs in every
			// other case.
			Intent i = null;
			
			if (parentClass != null && parentClass.endsWith("AccountsGLTabs")){
				
				i = new Intent(getApplicationContext(), AccountsGLTabs.class);
				addExtras(i);
				
				
			}  else if (parentClass != null && parentClass.endsWith("CategoryList")){
				
				i = new Intent(getApplicationContext(), CashTabs.class);
				i.putExtra("value", "1");
				

			}   else if (parentClass != null && parentClass.endsWith("PurchaseTabs")){
				
				i = new Intent(getApplicationContext(), PurchaseTabs.class);
				i.putExtra("value", "3");
				

			} else {
			
				i = new Intent(getApplicationContext(), CashTabs.class);
				addExtras(i);
			}
			
			
			startActivity(i);
			
		} else {
			
			 
			
			// A balance adjustment may run on an unnamed account, so the name fallback is written
			// before the transaction is made.
			if (mTransactionType != null && mTransactionType.getSelectedItem() != null){
				
				String type = mTransactionType.getSelectedItem().toString();
				
				if (type.equals(AccountNew.BALANCE_ADJUSTMENT)){
					
					saveAdditionalData(account);
				}
			}
			
			// Navigates only when createTransactions reports success; otherwise it has already
			// shown a dialog.
			if (createTransactions() == true){
				
				Intent i = getDetailsIntent();
				
				Bundle b = new Bundle();

				// Passes the account, refreshed by createTransactions, to the details screen,
				// together with this class name as the caller.
				b.putParcelable("account_instance", account);
				i.putExtras(b);

				putExtraParent(i);
				startActivity(i);
				
			}
			
		}
		
	}

	
	/**
	 * Hook so subclasses can open a different details screen.
	 */
	protected Intent getDetailsIntent(){
		return new Intent(getApplicationContext(), AccountDetailsTabs.class);
		
	}
	
	/**
	 * When the account has no name, writes its decoded type label as the NAME attribute in the
	 * database; the in-memory account keeps its empty name.
	 */
	protected void saveAdditionalData(Account account){
		
		if (account != null){
			
			String id = Long.toString(account.getId());
			
			String name = account.getName();
			
			if (name == null || name.length() == 0){
				
				name=  AccountNew.decodeAccountType(account.getType());
				
				datasource.writeAttribute(id, "NAME", name);
			}
		}
		
	}
	
	/**
	 * Uses the runtime class name, so a subclass reports its own name as the caller.
	 */
	protected void putExtraParent(Intent i){
		
		i.putExtra("value", this.getClass().getName());
	}
	
	/**
	 * Writes "value" as "0" when there is no caller or the caller ends in CashTabs, and "1" for
	 * any other caller.
	 */
	protected void addExtras(Intent i){
		
		String extra = "";
		if (parentClass == null){
			
			extra = "0";
			
		} else if (parentClass.endsWith("CashTabs")){
		
			extra = "0";
		} else {
			
			extra = "1";
		}
		
		i.putExtra("value",extra);
	}

	/**
	 * Image-related fields that no method in this class reads or writes except listContainsImage's
	 * parameters.
	 */
	TableRow multipleImgeRow;
	TableRow singleImgeRow;
	Vector<LinkedImage> linkedImages;	

	String  accountNameStr ="";
	String commentTypeStr="" ;
	String balanceStr="0.0";
	File root=null;

	/**
	 * Records one transaction of the selected type and returns true, or shows a notice dialog and
	 * returns false when the transaction-type spinner is hidden. Each Order is inserted first, its
	 * database id is then turned into a prefixed order number (DEP, WTH or TRN) and written back,
	 * and after that the balances are updated and the upload is made.
	 */
	boolean createTransactions() {
		
		boolean result =  false;
		
		if (mTransactionType != null && mTransactionType.getVisibility() == View.VISIBLE){
			
			String type = mTransactionType.getSelectedItem().toString();
			
			
			String transactionType = encodeTransactionType(type);

			OrderDataSource datasource = new OrderDataSource(this);
			datasource.open();
			
			String comment = commentET.getText().toString();
			
			String name = account.getName();
			String amount = amountET.getText().toString();
			
			String dateS = dateET.getText().toString();
			
			Date date = new Date();
			
			// If the date text cannot be parsed, the current date taken above is kept.
			try {
			
				date = df.parse(dateS);
				
			} catch (Exception e) {
				
			}
			
			// Converts and normalizes the typed amount for the order total.
			double d = NumberUtils.stringToMoney(amount);
			String transactionAmount = NumberUtils.formatMoney (amount);
			String complimentaryAccount = null; 
			// The target account number comes from the name-to-number map; it stays null when no
			// account is selected or the name is not in the map.
			String complimentaryAccountName = mAccount.getSelectedItem() != null ? mAccount.getSelectedItem().toString() : ""; 
			String accountNum = accountNameNumber.get(complimentaryAccountName);
			
			if (accountNum != null && accountNum.length() > 0){
				
				complimentaryAccount = accountNum;
			}
			
			Order order = null;
			String classification = "";

			// A balance adjustment creates no order: it stores the typed balance directly and
			// replaces account with the updated record returned.
			if (type.equals(BALANCE_ADJUSTMENT)){
				
				String balanceS = accountBalanceET.getText().toString();
				double balanceD = NumberUtils.stringToMoney(balanceS);

				String accountType = account.getType();
				String accountNumber = account.getNumber();
				
				AccountDataSource accountSource = new AccountDataSource(context);
				accountSource.open();
				account = accountSource.setBalance(accountNumber, balanceD);
				accountSource.close();
				
				classification = BALANCE_ADJUSTMENT;
				
			}else if (type.equals(INTEREST)){
				
				
				order = new Order();
				order.setCustomer(INTEREST);
				String orderTypeName = "Withdrawal";
				String txPrefix = "WTH";
				String accountType = account.getType();

				if (accountType.equals("Loan (Borrowed)")){
					
					orderTypeName = "Withdrawal";
					complimentaryAccount = "6-6000";
					order.setOrderType("Withdrawal");
					txPrefix = "WTH";
					
				} else {
					
					orderTypeName = "Deposit";
					complimentaryAccount = "4-6000";
					txPrefix = "DEP";
					order.setOrderType("Deposit");
				}
				
				order.setOrderDate(date);
				order.setTotal(transactionAmount);
				order.setAccount(account.getNumber());
				order.setDescription(comment);
				order.setStatus("Paid");
				
				// The insert returns the record with its generated id; orderNumber builds the
				// visible order id from it, for example id 12 with prefix "DEP", so the record is
				// updated a second time.
				order = datasource.createRecord(order);
				String id1 = Long.toString(order.getId());
				String orderId = NumberUtils.orderNumber(id1, false, txPrefix);
				order.setOrderId(orderId);
				
				order = datasource.updateRecord(order);
				
				classification = "Interest";
				account = AccountingUtils.updateAccountBalance(this, order, complimentaryAccount, 0, account, orderTypeName);
				
				
			}else if (type.equals(DEPRECIATION)){
				
				
				order = new Order();
				order.setCustomer(account.getName());
				
				String orderTypeName = "Withdrawal";
				String txPrefix = "WTH";

				complimentaryAccount = "6-7000";
				
				order.setOrderType("Withdrawal");
				orderTypeName = "Withdrawal";
				txPrefix = "WTH";
				
				order.setOrderDate(date);
				order.setTotal(transactionAmount);
				order.setAccount("Depreciation");
				order.setDescription(comment);
				order.setStatus("Paid");
				
				order = datasource.createRecord(order);
				String id1 = Long.toString(order.getId());
				String orderId = NumberUtils.orderNumber(id1, false, txPrefix);
				order.setOrderId(orderId);
				
				order = datasource.updateRecord(order);
				
				classification = "Depreciation";
				String accDeprecationStr = "1-9000";
				AccountingUtils.updateAccountBalance(this, order, complimentaryAccount, 0, accDeprecationStr, orderTypeName);
				
				
			}  else if (type.equals(TRANSFER_FROM)){
				
				if (complimentaryAccount.length() != 0){
					
					order = new Order();
					order.setCustomer(TRANSFER_FROM + " " + complimentaryAccountName);
					order.setOrderType(transactionType);
					order.setOrderDate(date);
					order.setTotal(transactionAmount);
					order.setAccount(account.getNumber());
					order.setDescription(comment);
					order.setStatus("Paid");
					
					order = datasource.createRecord(order);
					String id1 = Long.toString(order.getId());
					String orderId = NumberUtils.orderNumber(id1, false, "TRN");
					order.setOrderId(orderId);
					
					order = datasource.updateRecord(order);
					classification = "Transfer";
					account = AccountingUtils.updateAccountBalance(this, order, complimentaryAccount, 0, account, "Transfer");
				}
					
				
			} else if (type.equals(TRANSFER_TO)){
				
				if (complimentaryAccount.length() != 0){
					
					order = new Order();
					order.setCustomer(TRANSFER_TO + " " + complimentaryAccountName);
					order.setOrderType(transactionType);
					order.setOrderDate(date);
					order.setTotal(transactionAmount);
					order.setAccount(account.getNumber());
					order.setDescription(comment);
					order.setStatus("Paid");
					
					order = datasource.createRecord(order);
					String id1 = Long.toString(order.getId());
					String orderId = NumberUtils.orderNumber(id1, false, "TRN");
					order.setOrderId(orderId);
					
					order = datasource.updateRecord(order);
					classification = "Transfer";
					account = AccountingUtils.updateAccountBalance(this, order, complimentaryAccount, 0, account, "Transfer");
				}
				
			} else if (type.equals(GENERIC_DEPOSIT)){
				
				order = new Order();
				order.setCustomer(GENERIC_DEPOSIT);
				order.setOrderType(transactionType);
				order.setOrderDate(date);
				order.setTotal(transactionAmount);
				order.setAccount(account.getNumber());
				order.setDescription(comment);
				order.setStatus("Paid");
				
				order = datasource.createRecord(order);
				String id1 = Long.toString(order.getId());
				String orderId = NumberUtils.orderNumber(id1, false, "DEP");
				order.setOrderId(orderId);
				
				order = datasource.updateRecord(order);
				
				
				account = AccountingUtils.updateAccountBalance(this, order, null, 0, account, "Deposit");
				
			} else if (type.equals(GENERIC_WITHDRAWAL)){
				
				order = new Order();
				order.setCustomer(GENERIC_WITHDRAWAL);
				order.setOrderType(transactionType);
				order.setOrderDate(date);
				order.setTotal(transactionAmount);
				order.setAccount(account.getNumber());
				order.setDescription(comment);
				order.setStatus("Paid");
				
				order = datasource.createRecord(order);
				String id1 = Long.toString(order.getId());
				String orderId = NumberUtils.orderNumber(id1, false, "WTH");
				order.setOrderId(orderId);
				
				order = datasource.updateRecord(order);
				classification = "Transfer";
				account = AccountingUtils.updateAccountBalance(this, order, null, 0, account, "Withdrawal");
				
			}
			


			// The order data source is closed before uploading; the uploads open their own
			// sources.
			datasource.close();
			
			// A balance adjustment uploads the account record; every other type uploads the order
			// as a journal entry with the other account and the classification.
			if (type.equals(BALANCE_ADJUSTMENT)){
				
				
				uploadDataToVBuS(account);
						
			} else {
				
				uploadDataToVBuS (order, complimentaryAccount, classification);
				
			}
			result = true;
			
		} else {
			
			String caption = getResources().getString(R.string.dialog_not_use_backup_caption);
			String text = getResources().getString(R.string.dialog_not_use_backup_text);
			
			// Shown when the transaction-type spinner is hidden, that is, when no account instance
			// was passed in.
			new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk);
		}
		
		return result;
	}
	
	/**
	 * verifySettings selects the route: 2 sends the account at once through UploadService, 1
	 * queues an Upload record under "ACCOUNT", and any other value uploads nothing.
	 */
	void uploadDataToVBuS(Account account){
		
		int type = SetupActivity.verifySettings(this);
		
		if (type == 2){
			
			String messageBody = account.toStringSend();
			String messageSubject = "V-BuS data";
			String operation = "accountUpload";
			
			UploadService.uploadData(AccountNew.getAppContext(), messageSubject, messageBody, operation, null);
			
		} else if (type == 1){
			
			Upload.saveUpdate(this, account.getId(), "ACCOUNT", account);

		}
	}

	/**
	 * Queues the account for internet sync only when the WEB_REGISTERED setting has a non-empty
	 * value.
	 */
	void uploadDataToInternet(Account account){
		
		SettingsDataSource datasource = new SettingsDataSource(this);
		
		datasource.open();

		String registeredInternet = datasource.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		
		datasource.close();
		
		if (registeredInternet.length() > 0){
			
			UploadInternet.saveUpdate(this, account.getId(), "ACCOUNT", account);
			
		}
		
	}
	
	/**
	 * Same registration check, but it queues the order number under "TRANSACTION" with no payload.
	 */
	void uploadTransactionDataToInternet(Order order, String complimentaryAccount, String classification){
		
		
		SettingsDataSource datasource = new SettingsDataSource(this);
		
		datasource.open();

		String registeredInternet = datasource.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		
		datasource.close();
		
		String id = order.getOrderId();
		
		if (registeredInternet.length() > 0){
			
			UploadInternet.saveUpdate(this, id, "TRANSACTION", null);
			
		}
		
		
		
	}
	
/**
 * Turns an order into a journal upload. Orders whose type AccountingUtils counts as an increment
 * are sent as Debit, all others as Credit, and a null other account becomes "3-1200". With a null
 * order it uploads this.account instead, using toString rather than toStringSend.
 */
void uploadDataToVBuS(Order order, String account, String classification){
		
		
		if (order != null){
			

			boolean isDeposit = AccountingUtils.orderIncrement (order.getOrderType());
			String amount = order.getTotal();
			
			String accountNumber =order.getAccount();
			
			if (account == null){
				
				account = "3-1200";
			}
			
			String cmplAccountNumber= account;
			
			String orderNumber = order.getOrderId();
			
			Date date = order.getOrderDate();
			
			String transactionType;
			
			if (isDeposit){
				
				transactionType = "Debit";
			} else {
				
				transactionType = "Credit";
				
			}
			
			int type = SetupActivity.verifySettings(this);
			
			if (type == 2){
				
				String messageSubject;
				String messageBody;
				
				// Route 2 sends a journal record built from both account numbers, the amount, the
				// direction and the classification.
				messageBody = Transaction.toJournalRecord(accountNumber, cmplAccountNumber, orderNumber, amount, transactionType, classification, date);

				messageSubject = "V-BuS data";
				
				String operation = "journalUpload";
				
				UploadService.uploadData(AccountNew.getAppContext(), messageSubject, messageBody, operation, null);
				
			} else if (type == 1){

				new Journal();
				
				// Route 1 converts the order's XML text into a Journal and queues it under the
				// order number.
				Journal journal = Journal.parseOrderXML(order.toString(), null);
							
				Upload.saveUpdate(this, orderNumber, "JOURNAL", journal);

			}
		} else {
			
			int type = SetupActivity.verifySettings(this);
			
			if (type == 2){
				
				String messageBody = this.account.toString();
				String messageSubject = "V-BuS data";
				String operation = "accountUpload";
				
				UploadService.uploadData(AccountNew.getAppContext(), messageSubject, messageBody, operation, null);
				
			} else if (type == 1){
				
				Upload.saveUpdate(this, this.account.getId(), "ACCOUNT", this.account);

			}
			
			
			
		}
	}
	
	/**
	 * Reports whether any entry has the same file name as image; an empty list gives false.
	 */
	boolean listContainsImage(Vector<LinkedImage> list, LinkedImage image){

		boolean result = false;
		
		for (LinkedImage entry : list){
		
			if (entry.getFileName().equals(image.getFileName())){
				
				return true;

			}
		}
		
		return result;
	}

	/**
	 * Maps a label to the English value stored in the database, ignoring case; input that matches
	 * no label is returned unchanged. After setStringsA has loaded resource text, typing that text
	 * in any case for the deposit label gives "Deposit". DEPRECIATION has no branch, so it passes
	 * through as it is.
	 */
	public static String encodeTransactionType (String in){
	
		if (in.equalsIgnoreCase(BALANCE_ADJUSTMENT)){
			
			in = "Balance Adjustment";
			
		} else if (in.equalsIgnoreCase(TRANSFER_FROM)){
			
			in = "Transfer From";
			
		} else if (in.equalsIgnoreCase(TRANSFER_TO)){
			
			in = "Transfer To";
			
		} else if (in.equalsIgnoreCase(GENERIC_WITHDRAWAL)){
			
			in = "Withdrawal";
			
		} else if (in.equalsIgnoreCase(GENERIC_DEPOSIT)){

			in = "Deposit";
			
		} else if (in.equalsIgnoreCase(GENERIC_TRANSFER)){

			in = "Transfer";
			
		} else if (in.equalsIgnoreCase(INTEREST)){
			
			in = "Interest";
			
			
		}  else if (in.equalsIgnoreCase(TYPE_DEBIT)){
			
			in = "Debit";
			
			
		}  else if (in.equalsIgnoreCase(TYPE_CREDIT)){
			
			in = "Credit";
			
			
		}

		return in;
	}

	/**
	 * Reverse mapping from the stored English value to the current label, ignoring case; any other
	 * value is passed to SaleNew.decodeOrderType.
	 */
	public static String decodeTransactionType (String in){
		
		if (in.equalsIgnoreCase("Balance Adjustment")){
			
			in = BALANCE_ADJUSTMENT;
			
		} else if (in.equalsIgnoreCase("Transfer From")){
			
			in = TRANSFER_FROM;
			
		} else if (in.equalsIgnoreCase("Transfer To")){
			
			in = TRANSFER_TO;
			
		} else if (in.equalsIgnoreCase("Withdrawal")){
			
			in = GENERIC_WITHDRAWAL;
			
		} else if (in.equalsIgnoreCase("Deposit")){

			in = GENERIC_DEPOSIT;
			
		} else if (in.equalsIgnoreCase("Transfer")){

			in = GENERIC_TRANSFER;
			
		}  else if (in.equalsIgnoreCase("Interest")){

			in = INTEREST;
			
		} else if (in.equalsIgnoreCase("Debit")){
			
			in = TYPE_DEBIT;
			
		} else if (in.equalsIgnoreCase("Credit")){
			
			in = TYPE_CREDIT;
			
		} else {
			
			in = SaleNew.decodeOrderType(in);
		}

		return in;
	}

	/**
	 * Maps an account-type label to its stored English value, ignoring case; the first matching
	 * branch wins, and unmatched text is returned unchanged.
	 */
	public static String encodeAccountType(String in) {

		if (in.equalsIgnoreCase(AccountNew.TYPE_BANK_ACCOUNT)) {

			in = "Bank Account";

		} else if (in.equalsIgnoreCase(AccountNew.TYPE_CREDIT_CARD)) {

			in = "Credit Card";

		} else if (in.equalsIgnoreCase(AccountNew.TYPE_CASH)) {

			in = "Cash";

		} else if (in.equalsIgnoreCase(AccountNew.TYPE_LOAN)) {

			in = "Loan (Borrowed)";

		} else if (in.equalsIgnoreCase(AccountNew.TYPE_INCOME)) {

			in = "Income";

		} else if (in.equalsIgnoreCase(AccountNew.TYPE_EXPENSE)) {

			in = "Expense";

		} else if (in.equalsIgnoreCase(AccountNew.TYPE_COS)) {

			in = "Cost of Sale";

		} else if (in.equalsIgnoreCase(AccountNew.TYPE_ASSET)) {
			
			in = "Asset";

		} else if (in.equalsIgnoreCase(AccountNew.TYPE_LIABILITY)) {
			
			in = "Liability";

		} else if (in.equalsIgnoreCase(AccountNew.TYPE_EQUITY)) {

			in = "Equity";

		} else if (in.equalsIgnoreCase(TYPE_LOAN)) {

			in = "Loan (Borrowed)";

		} else if (in.equalsIgnoreCase(TYPE_LOAN_LENDED)) {

			in = "Loan (Lended)";

		} else if (in.equalsIgnoreCase(TYPE_TERM_DEPOSIT)) {

			in = "Term Deposit";

		} else if (in.equalsIgnoreCase(TYPE_CAPITAL_ASSET)) {

			in = "Capital Asset";

		}

		return in;
	}

	/**
	 * Maps a stored account type back to its current label. Only "Asset" is compared
	 * case-sensitively, so "asset" comes back unchanged; other unknown values are also returned as
	 * they are.
	 */
	public static String decodeAccountType(String in) {

		if (in.equalsIgnoreCase("Bank Account")) {

			in = AccountNew.TYPE_BANK_ACCOUNT;

		} else if (in.equalsIgnoreCase("Credit Card")) {

			in = AccountNew.TYPE_CREDIT_CARD;

		} else if (in.equalsIgnoreCase("Cash")) {

			in = AccountNew.TYPE_CASH;

		} else if (in.equalsIgnoreCase("Loan (Borrowed)")) {

			in = AccountNew.TYPE_LOAN;

		} else if (in.equalsIgnoreCase("Income")) {

			in = AccountNew.TYPE_INCOME;

		} else if (in.equalsIgnoreCase("Expense")) {

			in = AccountNew.TYPE_EXPENSE;

		} else if (in.equalsIgnoreCase("Cost of Sale")) {

			in = AccountNew.TYPE_COS;

		} else if (in.equals("Asset")) {

			in = AccountNew.TYPE_ASSET;

		} else if (in.equalsIgnoreCase("Liability")) {

			in = AccountNew.TYPE_LIABILITY;

		} else if (in.equalsIgnoreCase("Equity")) {

			in = AccountNew.TYPE_EQUITY;

		} else if (in.equalsIgnoreCase("Loan (Borrowed)")) {

			in = AccountNew.TYPE_LOAN;

		} else if (in.equalsIgnoreCase("Loan (Lended)")) {

			in = AccountNew.TYPE_LOAN_LENDED;

		} else if (in.equalsIgnoreCase("Term Deposit")) {

			in = AccountNew.TYPE_TERM_DEPOSIT;

		} else if (in.equalsIgnoreCase("Capital Asset")) {

			in = AccountNew.TYPE_CAPITAL_ASSET;

		}

		return in;
	}
	

	/**
	 * Maps a stored classification such as "Sale Payment" to its current label, ignoring case, and
	 * returns unknown values unchanged.
	 */
	public static String decodeClassification (String in){
		
		if (in.equalsIgnoreCase("Sale")){
			
			in = CLASS_SALE;
			
		} else if (in.equalsIgnoreCase("Purchase")){
			
			in = CLASS_PURCHASE;
			
		} else if (in.equalsIgnoreCase("Adjustment")){
			
			in = CLASS_ADJUSTMENT;
			
		} else if (in.equalsIgnoreCase("Sale Payment")){
			
			in = CLASS_SALE_PAY;
			
		} else if (in.equalsIgnoreCase("Purchase Payment")){
			
			in = CLASS_PURCHASE_PAY;
			
		} else if (in.equalsIgnoreCase("Transfer")){
			
			in = CLASS_TRANSFER;
			
		} else if (in.equalsIgnoreCase("Journal")){
			
			in = CLASS_JOURNAL;
			
		} else if (in.equalsIgnoreCase("Deposit")){
			
			in = CLASS_DEPOSIT;
			
		} else if (in.equalsIgnoreCase("Withdrawal")){
			
			in = CLASS_WITHDRAWAL;
			
		}
		

		
		
		return in;
	}
	
	/**
	 * Empty here, so onCreate loads no labels itself; the defaults, or whatever the static
	 * setStringsA loaded earlier, stay in force.
	 */
	@Override
	protected void setStrings(){
		
	} 

	
	/**
	 * Instance variant that reloads the account and transaction labels only; interest,
	 * debit/credit and the classifications keep their current text. The equity label is read
	 * through the static context, so onCreate must have run before this is called.
	 */
	protected void setStringsA(){
		
		BALANCE_ADJUSTMENT = getResources().getString(R.string.accounting_balance_adjustment);
		TRANSFER_FROM = getResources().getString(R.string.accounting_balance_transfer_from);
		TRANSFER_TO = getResources().getString(R.string.accounting_balance_transfer_to);
		GENERIC_WITHDRAWAL = getResources().getString(R.string.accounting_balance_withdrawal);
		GENERIC_DEPOSIT = getResources().getString(R.string.accounting_balance_deposit);
		GENERIC_TRANSFER = getResources().getString(R.string.accounting_balance_transfer);
		TYPE_BANK_ACCOUNT = getResources().getString(R.string.accounting_bank_account);
		TYPE_CREDIT_CARD = getResources().getString(R.string.accounting_credit_card);
		TYPE_CASH = getResources().getString(R.string.accounting_cash);
		TYPE_LOAN = getResources().getString(R.string.accounting_loan);
		
		TYPE_LOAN_LENDED = getResources().getString(R.string.accounting_loan_lended);
		TYPE_TERM_DEPOSIT = getResources().getString(R.string.accounting_term_deposit);
		TYPE_CAPITAL_ASSET = getResources().getString(R.string.accounting_capital_asset);

		TYPE_INCOME = getResources().getString(R.string.accounting_income);
		TYPE_EXPENSE = getResources().getString(R.string.accounting_expenses_c);
		TYPE_COS = getResources().getString(R.string.accounting_cos);

		TYPE_ASSET = getResources().getString(R.string.accounting_asset);
		TYPE_LIABILITY = getResources().getString(R.string.accounting_liability);
		TYPE_EQUITY = context.getResources().getString(R.string.accounting_equity);

	
	
		// The arrays hold the strings that were current when they were built, so they are rebuilt
		// after the labels change.
		transactionTypesL = new String[] { BALANCE_ADJUSTMENT,
				TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT, INTEREST};
		transactionTypesLA = new String[] { BALANCE_ADJUSTMENT,
				DEPRECIATION};
		transactionTypes = new String[] { BALANCE_ADJUSTMENT,
				TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT};

		
		accountTypes = new String[] { TYPE_BANK_ACCOUNT,
				TYPE_CREDIT_CARD, TYPE_CASH, TYPE_LOAN, TYPE_INCOME, TYPE_EXPENSE,
				TYPE_COS, TYPE_ASSET, TYPE_LIABILITY};

		
	}
	
	/**
	 * Loads every label, including interest, debit/credit and the classifications, from the given
	 * activity's resources and rebuilds the arrays from them; DEPRECIATION keeps its default. It
	 * also pushes the owner's-drawing label into AccountingUtils.
	 */
	public static void setStringsA(Activity context){
		
		BALANCE_ADJUSTMENT = context.getResources().getString(R.string.accounting_balance_adjustment);
		TRANSFER_FROM = context.getResources().getString(R.string.accounting_balance_transfer_from);
		TRANSFER_TO = context.getResources().getString(R.string.accounting_balance_transfer_to);
		GENERIC_WITHDRAWAL = context.getResources().getString(R.string.accounting_balance_withdrawal);
		GENERIC_DEPOSIT = context.getResources().getString(R.string.accounting_balance_deposit);
		GENERIC_TRANSFER = context.getResources().getString(R.string.accounting_balance_transfer);
		TYPE_BANK_ACCOUNT = context.getResources().getString(R.string.accounting_bank_account);
		TYPE_CREDIT_CARD = context.getResources().getString(R.string.accounting_credit_card);
		TYPE_CASH = context.getResources().getString(R.string.accounting_cash);
		TYPE_LOAN = context.getResources().getString(R.string.accounting_loan);
		
		TYPE_LOAN_LENDED = context.getResources().getString(R.string.accounting_loan_lended);
		TYPE_TERM_DEPOSIT = context.getResources().getString(R.string.accounting_term_deposit);
		TYPE_CAPITAL_ASSET = context.getResources().getString(R.string.accounting_capital_asset);

		INTEREST = context.getResources().getString(R.string.acc_interest);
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
		CLASS_JOURNAL =  context.getResources().getString(R.string.accounting_class_journal);
		CLASS_DEPOSIT = context.getResources().getString(R.string.accounting_class_deposit);
		CLASS_WITHDRAWAL = context.getResources().getString(R.string.accounting_class_withdrawal);

	
	
		transactionTypes = new String[] { BALANCE_ADJUSTMENT,
				TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT};

		
		accountTypes = new String[] { TYPE_BANK_ACCOUNT,
				TYPE_CREDIT_CARD, TYPE_CASH, TYPE_LOAN, TYPE_INCOME, TYPE_EXPENSE,
				TYPE_COS, TYPE_ASSET, TYPE_LIABILITY};

		transactionTypesL = new String[] { BALANCE_ADJUSTMENT,
				TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT, INTEREST};
		transactionTypesLA = new String[] { BALANCE_ADJUSTMENT,
				DEPRECIATION};

		String ownerDrawingS= context.getResources().getString(R.string.accounting_owner_drwawing);
		AccountingUtils.OWNERS_DRAWING_MAME = ownerDrawingS;
		
	}

}
