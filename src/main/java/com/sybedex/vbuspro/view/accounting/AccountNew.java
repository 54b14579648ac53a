/*
 * Shows a screen that either creates a ledger account or, when an account is passed in as XML
 * under "account_instance", records one transaction against that account. onCreate picks the mode,
 * hides the widgets the other mode needs and fills the spinners. The insert menu item and the back
 * dialog both call saveData. For a new account it checks that the name is unique, creates the
 * record, writes extra attributes, uploads and opens a list screen. For an existing account,
 * createTransactions writes an Order, updates balances through AccountingUtils and uploads a
 * journal or account record. Static labels and the encode/decode methods convert between stored
 * type keys and on-screen text, which setStringsA can localize.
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
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogCalculator;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.SpeechActivity;
import com.sybedex.vbuspro.view.sales.PurchaseTabs;
import com.sybedex.vbuspro.view.sales.SaleNew;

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
 * The screen state lives in instance fields that onCreate fills and later callbacks read. The
 * labels and lists are static, so every instance and every caller of the encode/decode methods
 * sees the same values.
 */
public class AccountNew extends SpeechActivity {



	/**
	 * Returning true makes the inflated menu visible, and its insert item is what reaches
	 * saveData.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		// Each case breaks rather than returns, so super.onOptionsItemSelected still runs after
		// saveData.
		case R.id.insert:
			saveData();
			break;


		// finish() follows openNavigation, so this screen leaves the back stack.
		case R.id.home:
			openNavigation();
			this.finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps each transfer-target display name to its account number. fillAccountData rebuilds it,
	 * and createTransactions reads it to turn the mAccount selection into a number. A duplicate
	 * name keeps the number of the last row put.
	 */
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
	/**
	 * Begins as an empty array. fillAccountData replaces it only when at least one other account
	 * was found, so with no candidates it keeps its earlier contents.
	 */
	protected String[] accountCategoryS = {  };	
	boolean newAccount = true;
	protected Spinner mAccount;
	protected EditText amountET;
	protected EditText commentET;
	protected Spinner mTransactionType;
	protected Spinner mLanguage;
	protected TextView tTransactionCaption;
	protected Spinner parentAccountET;
	EditText accountNameET;
	EditText accountBalanceET;
	Spinner accountTypeET;
	TableLayout topTable;
	TableRow tableRow43;
	EditText dateET;
	/**
	 * Utils.simpleDateFormat serves both to format and to parse the date fields, so text written
	 * into a date field parses back the same way.
	 */
	SimpleDateFormat df = Utils.simpleDateFormat;
	/**
	 * These labels are static and mutable so that setStringsA(Activity) can swap in localized
	 * text. decodeClassification maps the fixed stored keys onto them.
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
	 * Transaction type labels. Spinners show these values, and the listeners and
	 * createTransactions compare them with equals(), so every list must be built from the same
	 * current values.
	 */
	public static String BALANCE_ADJUSTMENT = "Balance Adjustment";
	public static String TRANSFER_FROM = "Transfer From";
	public static String TRANSFER_TO = "Transfer To";
	public static String GENERIC_WITHDRAWAL = "Withdrawal";
	public static String GENERIC_DEPOSIT = "Deposit";
	public static String GENERIC_TRANSFER = "Transfer";
	public static String INTEREST = "Interest";
	public static String DEPRECIATION = "Depreciation";
	/**
	 * Account type labels. The stored record keeps the English key returned by encodeAccountType,
	 * not the label.
	 */
	public static String TYPE_BANK_ACCOUNT = "Bank Account";
	public static String TYPE_CREDIT_CARD = "Credit Card";
	public static String TYPE_TERM_DEPOSIT = "Term Deposit";
	public static String TYPE_LOAN_LENDED = "Loan (Lended)";
	public static String TYPE_CASH = "Cash";
	public static String TYPE_LOAN = "Loan (Borrowed)";
	public static String TYPE_INCOME = "Income";
	public static String TYPE_CAPITAL_ASSET = "Capital Asset";
	public static String TYPE_EXPENSE = "Expense";
	public static String TYPE_COS = "Cost of Sale";
	public static String TYPE_ASSET = "Asset";
	public static String TYPE_LIABILITY = "Liability";
	public static String TYPE_EQUITY = "Equity";

	public static String TYPE_DEBIT = "Debit";
	public static String TYPE_CREDIT = "Credit";

	/**
	 * Index 0 must be BALANCE_ADJUSTMENT: setAccountChangeSpinners always adds element 0 first and
	 * then copies from index 1, so element 0 is never repeated.
	 */
	public static String[] transactionTypes = {
		BALANCE_ADJUSTMENT,
		TRANSFER_TO,
		GENERIC_WITHDRAWAL,
		GENERIC_DEPOSIT
	};

	/**
	 * Holds the same entries as transactionTypes plus INTEREST. It is offered to Term Deposit and
	 * Loan (Lended) accounts.
	 */
	public static String[] transactionTypesL = {
		BALANCE_ADJUSTMENT,
		TRANSFER_TO,
		GENERIC_WITHDRAWAL,
		GENERIC_DEPOSIT,
		INTEREST
	};

	/**
	 * Only DEPRECIATION follows index 0, so capital-asset accounts get two choices: balance
	 * adjustment and depreciation.
	 */
	public static String[] transactionTypesLA = {
		BALANCE_ADJUSTMENT,
		DEPRECIATION,
	};

	public static String[] transactionTypesLL = {
		BALANCE_ADJUSTMENT,
		DEPRECIATION,
	};

	/**
	 * The full type list for the type spinner. fillAccountTypeData pairs it index by index with
	 * nine background colors, and setData looks up the saved type in it. Equity, Term Deposit,
	 * Loan (Lended) and Capital Asset are not in it.
	 */
	public static String[] accountTypes = {
		TYPE_BANK_ACCOUNT, 
		TYPE_CREDIT_CARD, 
		TYPE_CASH, 
		TYPE_LOAN, 
		TYPE_INCOME,
		TYPE_EXPENSE,
		TYPE_COS,
		TYPE_ASSET,
		TYPE_LIABILITY
	};

	/**
	 * Ids passed to showDialog and matched in onCreateDialog. 999 opens the transaction-date
	 * picker and 998 opens the opening-date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int DATE_DIALOG_ID_8 = 998;
	/**
	 * State of the transaction-date picker. month is zero-based, as Calendar.MONTH and
	 * DatePickerDialog expect. initDate overwrites these starting values.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day=0;
	protected String startDate="";

	/**
	 * State of the opening-date picker. datePickerListenerA treats a picked year of 1900 as "no
	 * date" and falls back to Account.getStartDateS.
	 */
	protected int yearA = 1900;
	protected int monthA = 1;
	protected int dayA=0;
	protected String startDateA="";

	/**
	 * Balance of the incoming account, parsed to a number when the screen opens in transaction
	 * mode.
	 */
	double initialAmount = 0.00;


	protected boolean _taken = true;
	String accountNameStr = "";
	String commentTypeStr = "";

	String balanceStr = "0.0";

	/**
	 * Application context saved in onCreate. getAppContext returns null until some instance has
	 * run onCreate. The balance-adjustment datasource, the uploads and setStringsA() depend on it.
	 */
	private static Context context;
	/**
	 * Starts as the "ID" extra. It is then replaced by the parsed account's id, or by the new
	 * record's id after a create. Null or "0" selects the new-account path in saveData and
	 * onBackPressed.
	 */
	String accountId;
	/**
	 * XML of the account to transact against. When it is non-empty the screen runs in transaction
	 * mode, and animation() and onCreate branch on it.
	 */
	String accountString;
	Account account;
	AccountDataSource datasource;
	protected SettingsDataSource datasourceLG;
	File imageFile;
	Vector<LinkedImage> linkedImages;
	TableRow singleImgeRow;
	TableRow multipleImgeRow;
	File root = null;
	String type;
	/**
	 * Maps parent-account names shown in parentAccountET to their numbers. fillPrentAccout refills
	 * it, and saveAdditionalData reads it to store SUBTYPE.
	 */
	protected Hashtable<String, String> accNameNumber = new Hashtable<String, String>();
	EditText accountOpenDateET;

	public static Context getAppContext() {
		return context;
	}

	/**
	 * Override point for subclasses that inflate another layout. It must run before any
	 * findViewById in onCreate.
	 */
	protected void setupView() {
		setContentView(R.layout.account_new);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStrings is an empty override in this class, so labels keep their current static
		// values unless setStringsA(Activity) ran earlier.
		setStrings();
		newAccount = true;
		setupView();
		// Must be read before fillAccountTypeData, which picks the type list by the suffix of this
		// value. It may be null when the extra is absent, and every later check tests for null.
		parentClass = this.getIntent().getStringExtra("value");
		// This datasource stays open for the life of the screen and is closed in onDestroy.
		// saveData, fillPrentAccout and saveAdditionalData all use it.
		datasource = new AccountDataSource(this);
		datasource.open();
		context = getApplicationContext();
		topTable  = (TableLayout) findViewById(R.id.topTable);

		accountNameET = (EditText)findViewById(R.id.accountName);
		accountTypeET = (Spinner)findViewById(R.id.accountType);
		accountBalanceET = (EditText)findViewById(R.id.accountBalance);
		tableRow43  = (TableRow) findViewById(R.id.tableRow43);
		dateET = (EditText) findViewById(R.id.transaction_date);
		accountOpenDateET = (EditText) findViewById(R.id.accountOpenDate);

		// Fills the type spinner's adapter before setData runs, so setData's selection has entries
		// to choose from.
		fillAccountTypeData();

		Intent extras = getIntent();
		accountId = extras.getStringExtra("ID");
		type = extras.getStringExtra("TYPE");
		if (type != null && type.length() > 0) {
			// The TYPE extra carries a stored key and is turned into its display label here.
			type  = decodeAccountType(type);
		}


		// A non-empty ID extra marks an existing account. In transaction mode accountId is
		// overwritten below anyway.
		if (accountId != null && accountId.length()>0) {
			newAccount = false;
		}
		accountString = extras.getStringExtra("account_instance");

		mTransactionType = (Spinner)findViewById(R.id.transactionType);
		tTransactionCaption = (TextView)findViewById(R.id.textView11);
		mAccount = (Spinner)findViewById(R.id.accountTransferedName);
		commentET = (EditText)findViewById(R.id.transactionComment);
		amountET = (EditText)findViewById(R.id.transactionAmount);
		parentAccountET = (Spinner)findViewById(R.id.parentAccountET);
		imgCalculator = (ImageView)findViewById(R.id.imageCalculator);
		if (imgCalculator != null) {
			imgCalculator.setVisibility(View.GONE);
		}
		// Transaction mode hides the name and type rows and shows the account name as a caption
		// instead.
		if(accountString != null && accountString.length()>0) {
			TableRow tableRow1 = (TableRow) findViewById(R.id.tableRow1);
			TableRow tableRow2 = (TableRow)findViewById(R.id.tableRow2);
			TextView accountNameText  = (TextView)findViewById(R.id.accountNameText);
			tableRow1.setVisibility(View.GONE);
			tableRow2.setVisibility(View.GONE);

			String caption = getResources().getString(R.string.accounting_transaction);   	

			account = Account.parseAccountXML(accountString);
			// accountId now comes from the parsed account, so saveData takes the transaction path
			// even when no ID extra was sent.
			accountId = Long.toString(account.getId());
			initialAmount = NumberUtils.stringToMoney(account.getBalance());
			String accountNumber = account.getNumber();
			caption = account.getName();
			accountNameText.setText(caption);
			// The order matters. setData fills the fields, fillAccountData builds transfer targets
			// without this account's own number, and setAccountChangeSpinners then installs the
			// type list and its listener.
			setData();			
			fillAccountData(accountNumber);
			setAccountChangeSpinners();
		} else {
			// Creation mode uses an empty Account and hides every transaction widget. Only the
			// type spinner gets a listener, so the parent-account row follows the chosen type.
			account = new Account();
			TableLayout tableLayoutBottom = (TableLayout) findViewById(R.id.tableLayoutBottom);
			tableLayoutBottom.setVisibility(View.GONE);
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

		// Runs once in both modes with the initial type selection. In creation mode the type
		// listener runs it again on every change.
		fillPrentAccout();
		addCalculator();
		// setDates must run before any date dialog opens, because onCreateDialog reads the
		// year/month/day fields that initDate sets.
		setDates();
		addListenerOnButton();
		// Runs last so the caption reflects the spinner selections made above.
		animation();

	}

	ImageView imgCalculator;
	/**
	 * Does nothing when the layout has no calculator icon. The icon starts hidden and the
	 * transaction-type listener shows it only for types that take an amount.
	 */
	protected void addCalculator() {
		if (imgCalculator == null) {
			return;
		}
		imgCalculator.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				final String caption;
				final String text;

				caption = "";
				text = "";

				// The dialog is only constructed here. Its OK override closes it and copies the
				// calculator display text into amountET unchanged.
				StandardDialogCalculator dialog = new StandardDialogCalculator(AccountNew.this, caption, text, StandardDialogCalculator.dlgTypeYesNo) {

					@Override
					protected void clickedOK() {
						closeDialog();
						String amountStr = mCalculatorDisplay.getText().toString();
						AccountNew.this.amountET.setText(amountStr);
					}					
				};

			}

		});
	}

	/**
	 * The caption is the selected transaction type in transaction mode, falling back to the
	 * accounting_transaction string when nothing is selected. In creation mode it is the selected
	 * account type, with accounting_account as the default. The text is always set, but the bar
	 * animation plays only when company settings enable animation.
	 */
	protected void animation() {
		String cat = getResources().getString(R.string.accounting_account);
		TextView categoryV  = (TextView) findViewById(R.id.categoryV); 
		TableRow coloredRowV  = (TableRow) findViewById(R.id.coloredRowV); 
		if (accountString != null && accountString.length()>0) {
			if (mTransactionType != null && mTransactionType.getSelectedItem() != null) {
				cat = mTransactionType.getSelectedItem().toString();
			} else {
				cat = getResources().getString(R.string.accounting_transaction);
			}
		} else {
			if (accountTypeET != null && accountTypeET.getSelectedItem() != null) {
				cat = accountTypeET.getSelectedItem().toString();
			}
		}
		// Upper-cased with the default locale of String.toUpperCase().
		categoryV.setText(cat.toUpperCase());
		boolean jpg = CompanySettings.getInstance(this).isAnimated();
		if (!jpg) {
			return;
		}		
		Animation a = AnimationUtils.loadAnimation(AccountNew.this, R.anim.baranimation);
		coloredRowV.startAnimation(a);

	}

	@Override
	public void onDestroy() {  		
		// Closes the screen-wide datasource opened in onCreate. The local datasources opened
		// elsewhere are not touched here.
		if(datasource!=null) {
			datasource.close();
		}
		super.onDestroy();
	}



	/**
	 * The transaction-date field is expected in every layout. The opening-date field is optional,
	 * so only that one is null-checked.
	 */
	public void addListenerOnButton() {

		EditText _dateET = (EditText)findViewById(R.id.transaction_date);

		_dateET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event opens the picker. Returning true consumes the touch, so the
				// EditText's own touch handling does not run.
				showDialog(DATE_DIALOG_ID);
				return true;
			}
		});

		EditText _dateETA = (EditText)findViewById(R.id.accountOpenDate);
		if (_dateETA != null) {

			_dateETA.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showDialog(DATE_DIALOG_ID_8);
					return true;
				}
			});
		}
	}

	/**
	 * The transaction date defaults to today from a US-locale calendar. The opening date comes
	 * from the date Account.getStartDateS returns for this context. Both months stay zero-based.
	 */
	protected void initDate() {
		java.util.Calendar cal = Calendar.getInstance(Locale.US);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(Account.getStartDateS(this));
		yearA = cal.get(Calendar.YEAR);
		monthA = cal.get(Calendar.MONTH);
		dayA = cal.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Unknown ids return null. Activity-managed dialogs are created once per id and then reused by
	 * showDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID: {
			DatePickerDialog dialog =  new DatePickerDialog(this, datePickerListener, year, month,day);
			// Sets the picker to the same fields the constructor received.
			dialog.getDatePicker().updateDate(this.year, this.month, this.day);
			return dialog;
		}
		case DATE_DIALOG_ID_8: {
			DatePickerDialog dialog =  new DatePickerDialog(this, datePickerListenerA, yearA, monthA,dayA);
			dialog.getDatePicker().updateDate(yearA, monthA, dayA);

			return dialog;
		}

		}
		return null;     
	}

	/**
	 * Fills only the transaction-date field with today. The opening-date field keeps whatever
	 * setData wrote, or its layout text in creation mode.
	 */
	protected void setDates() {
		initDate();
		startDate = Utils.simpleDateFormat.format(new Date());
		if (dateET != null) {
			dateET.setText(startDate);
		}
	}

	private DatePickerDialog.OnDateSetListener datePickerListener 
	= new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// The deprecated Date constructor takes years since 1900 and a zero-based month, which
			// is why 1900 is subtracted.
			Date date = new Date(year-1900, month, day);
			startDate = df.format(date);
			dateET.setText(startDate);	  


		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListenerA 
	= new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// A year of 1900 is taken as no choice. The default start date is shown instead, and
			// yearA/monthA/dayA keep their previous values.
			if (selectedYear != 1900) {
				yearA = selectedYear;
				monthA = selectedMonth;
				dayA = selectedDay;
				Date date = new Date(yearA-1900, monthA, dayA);
				startDateA = df.format(date);
			} else {
				Date date = Account.getStartDateS(AccountNew.this);
				startDateA = df.format(date);
			}

			if(accountOpenDateET != null) {
				accountOpenDateET.setText(startDateA);
			}
		}
	};




	/**
	 * Builds the transaction-type spinner for the loaded account. Every entry gets one background
	 * and one font color, added in step with the list because the adapter matches them by index. A
	 * Bank Account gets four entries (adjustment, transfer to, withdrawal, deposit). A Term
	 * Deposit gets five. A capital asset gets two. Any other non-equity account gets adjustment
	 * plus transfer. Equity, or a null account, gets only the adjustment.
	 */
	protected void setAccountChangeSpinners() {
		List<String> spinnerArray =  new ArrayList<String>();
		spinnerArray.add(transactionTypes[0]);

		Vector<Integer> bkgColor = new Vector<Integer>();
		Vector<Integer> fontColor = new Vector<Integer>();

		// Color for the always-present index 0 entry, BALANCE_ADJUSTMENT.
		bkgColor.add(Color.parseColor("#AAAAAA"));		
		fontColor.add(Color.BLACK);


		// The branches compare the stored English type key, not the localized label. The null
		// check comes first so getType is not called on null.
		if (account == null || account.getType().equals("Equity")) {
			// no further transaction types for equity accounts
		} else if (account.getType().equals("Bank Account") || account.getType().equals("Credit Card") || account.getType().equals("Cash")) {

			bkgColor.add(Color.parseColor("#2020B0"));		bkgColor.add(Color.parseColor("#B02020"));
			bkgColor.add(Color.parseColor("#206020"));		 
			fontColor.add(Color.WHITE);fontColor.add(Color.WHITE);
			fontColor.add(Color.WHITE);

			// Starts at 1 because element 0 is already in the list.
			for (int i=1; i<transactionTypes.length; i++) {
				spinnerArray.add(transactionTypes[i]);
			}

		}else if (account.getType().equals("Term Deposit") || account.getType().equals("Loan (Lended)")) {

			bkgColor.add(Color.parseColor("#2020B0"));		bkgColor.add(Color.parseColor("#B02020"));
			bkgColor.add(Color.parseColor("#206020"));		 bkgColor.add(Color.parseColor("#602020"));
			fontColor.add(Color.WHITE);fontColor.add(Color.WHITE);
			fontColor.add(Color.WHITE);fontColor.add(Color.WHITE);

			for (int i=1; i<transactionTypesL.length; i++) {
				spinnerArray.add(transactionTypesL[i]);
			}
		} else if (account.getSubType() != null && (account.getSubType().equals("Capital Asset") || account.getSubType().equals("1-2100") ) ) {
			for (int i=1; i<transactionTypesLA.length; i++) {
				bkgColor.add(Color.parseColor("#602020")); fontColor.add(Color.WHITE);
				spinnerArray.add(transactionTypesLA[i]);
			}		}else {

				// Any other type gets one extra entry, TRANSFER_TO, with its own color pair.
				bkgColor.add(Color.parseColor("#202060"));
				fontColor.add(Color.WHITE);
				spinnerArray.add(TRANSFER_TO);
			}
		ArrayAdapter<String> adapter =  
				new SpinnerImageAdapter(
						this,android.R.layout.simple_spinner_item,
						spinnerArray, bkgColor,
						fontColor, -1.0);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		mTransactionType.setAdapter(adapter);  



		mTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> a, View v, int position,
					long id) {
				// Switches between three layouts by the selected label. Transfers, interest and
				// depreciation show the amount, comment and date, and only transfers show the
				// target account. Deposit and withdrawal show the amount without a target and tint
				// the amount field. Anything else, balance adjustment included, shows the editable
				// balance and hides the amount entry.
				String cmd = mTransactionType.getSelectedItem().toString();

				if (cmd.equals(TRANSFER_FROM) || cmd.equals(INTEREST) || cmd.equals(DEPRECIATION) || cmd.equals(TRANSFER_TO)) {
					commentET.setVisibility(View.VISIBLE);
					amountET.setVisibility(View.VISIBLE);
					tableRow43.setVisibility(View.VISIBLE);
					accountBalanceET.setVisibility(View.GONE);
					topTable.setVisibility(View.GONE);
					if (imgCalculator != null) {
						imgCalculator.setVisibility(View.VISIBLE);
					}
					if (cmd.equals(INTEREST) || cmd.equals(DEPRECIATION)) {
						mAccount.setVisibility(View.GONE);

					} else {
						mAccount.setVisibility(View.VISIBLE);
					}
					// Resets the tint a deposit or withdrawal may have left on the field.
					amountET.setBackgroundResource(R.drawable.background);
				} else if (cmd.equals(GENERIC_DEPOSIT) || cmd.equals(GENERIC_WITHDRAWAL)) {
					mAccount.setVisibility(View.GONE);
					commentET.setVisibility(View.VISIBLE);
					amountET.setVisibility(View.VISIBLE);
					tableRow43.setVisibility(View.VISIBLE);
					accountBalanceET.setVisibility(View.GONE);
					topTable.setVisibility(View.GONE);
					if (imgCalculator != null) {
						imgCalculator.setVisibility(View.VISIBLE);
					}

					if (cmd.equals(GENERIC_DEPOSIT)) {
						amountET.setBackgroundResource(R.drawable.background_b);
					} else {
						amountET.setBackgroundResource(R.drawable.background_r);
					}
				} else {
					mAccount.setVisibility(View.GONE);
					commentET.setVisibility(View.GONE);
					amountET.setVisibility(View.GONE);
					tableRow43.setVisibility(View.GONE);
					accountBalanceET.setVisibility(View.VISIBLE);
					topTable.setVisibility(View.VISIBLE);
					if (imgCalculator != null) {
						imgCalculator.setVisibility(View.GONE);
					}
					amountET.setBackgroundResource(R.drawable.background);
				}
				// Refreshes the caption so it names the newly chosen type.
				animation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}



	String parentClass = "";	
	/**
	 * Builds the parent-account choices only for Asset, Liability and Expense types. It queries
	 * accounts of the same type whose SUBTYPE is empty or 'Header' and whose stored balance is
	 * zero in any of four text forms, sorted by name. For other types, or with no selection, the
	 * row is hidden. Any exception is dumped and the previous spinner contents stay.
	 */
	void fillPrentAccout() {
		try {			
			TableRow tableRowCl  = (TableRow) findViewById(R.id.tableRowCl); 
			if (accountTypeET != null && accountTypeET.getAdapter().getCount()>0 &&  accountTypeET.getSelectedItem() != null) {
				String type  = accountTypeET.getSelectedItem().toString();
				// The selected label is turned back into its stored key before the comparisons and
				// the query.
				type = encodeAccountType(type);
				if (type.equals("Asset")
						|| type.equals("Liability")
						|| type.equals("Expense") ) {
					if (tableRowCl != null) {
						tableRowCl.setVisibility(View.VISIBLE);
					}

					String where = "TYPE='" + type + "'" + " AND SUBTYPE IN ( '', 'Header') "
							+ " AND BALANCE IN ('0.00', '0.0', '0', '') ";
					ArrayList<HashMap<String, String>> records = datasource.getRecordList(where,
							"NAME");

					List<String> spinnerArray =  new ArrayList<String>();
					// The leading empty entry means "no parent": saveAdditionalData skips empty
					// names, so no SUBTYPE is written.
					spinnerArray.add("");
					// Cleared so the map holds only names now in the spinner. A duplicate name
					// keeps the number of the last row.
					accNameNumber.clear();
					for (HashMap<String, String> account: records) {
						String name = account.get("NAME");
						String number = account.get("NUMBER");
						spinnerArray.add(name);
						accNameNumber.put(name, number);
					}

					ArrayAdapter<String> adapter =  
							new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, spinnerArray);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
					parentAccountET.setAdapter(adapter);
				} else {
					if (tableRowCl != null) {
						tableRowCl.setVisibility(View.GONE);
					}

				}



			} else { 				
				if (tableRowCl != null) {
					tableRowCl.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			SystemUtils.dumpException(ex);
		}		
	}

	/**
	 * Lists every account except the one whose number equals accNumber, so the current account
	 * cannot be its own transfer target. It uses its own datasource instead of the screen-wide
	 * one.
	 */
	protected void fillAccountData(String accNumber) {
		accountNameNumber.clear();
		List<String> spinnerArray =  new ArrayList<String>();
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();		
		List<Hashtable<String, String>> accountInfo = datasource.getAccountNameNumbersCmp();
		Vector<String> accNamesV = new Vector<String>();
		for (Hashtable<String, String> acc: accountInfo) {
			String number = acc.get("NUMBER");
			if (number.equals(accNumber)) {
				continue;
			}
			accNamesV.add(acc.get("NAME"));
			accountNameNumber.put(acc.get("NAME"), acc.get("NUMBER"));
		}
		if (accNamesV.size()>0) {
			// toArray allocates a new array of the right length because the argument is shorter
			// than the vector.
			accountCategoryS = accNamesV.toArray(accountCategoryS);			
		}

		for (int i=0; i<accountCategoryS.length; i++) {
			spinnerArray.add(accountCategoryS[i]);
		}

		ArrayAdapter<String> adapter =  
				new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		mAccount.setAdapter(adapter);


	}

	protected void setData() {
		if (account != null) {


			// The stored key is decoded to the label the spinner shows before selecting it in
			// accountTypes.
			String _name = account.getType();
			_name = decodeAccountType(_name);
			ViewUtils.setSpinnerSelection(accountTypeET, _name, accountTypes);
			accountNameET.setText(account.getName());

			// The balance is shown as stored text, without reformatting.
			accountBalanceET.setText(account.getBalance());
			if (accountOpenDateET != null) {
				Date date = account.getStartDate(this);
				String sDate = Utils.simpleDateFormat.format(date);
				accountOpenDateET.setText(sDate);
			}
		}        
	}



	/**
	 * Asks before leaving: Yes saves first and then goes back, unless the save refused a new
	 * account; No goes back without saving.
	 */
	@Override
	public void onBackPressed() {
		final String caption;
		final String text;

		caption = getResources().getString(R.string.dialog_save_data_caption);
		text = getResources().getString(R.string.dialog_save_data_text);

		StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				AccountNew.this.saveData();
				// accountId is set only when a new account is actually created. After a
				// duplicate-name refusal it stays null or "0" and the screen stays open. For an
				// existing account it is never "0", so the screen goes back even when no
				// transaction was written.
				if (AccountNew.this.accountId == null || AccountNew.this.accountId.equals("0")) {
					return;
				}
				AccountNew.super.onBackPressed();
			}

			@Override
			protected void clickedNo() {
				AccountNew.super.onBackPressed();
			}
		};
	}

	/**
	 * The type list depends on where the screen was opened from. A parent ending in CategoryList
	 * gets only Expense. One ending in CashTabs gets bank, credit card, cash and loan. Anything
	 * else gets all nine accountTypes. Each branch adds exactly one background and one font color
	 * per entry, in list order.
	 */
	protected void fillAccountTypeData() {		
		Vector<Integer> bkgColor = new Vector<Integer>();
		Vector<Integer> fontColor = new Vector<Integer>();
		List<String> spinnerArray =  new ArrayList<String>();

		if (parentClass != null && parentClass.endsWith("CategoryList")) {
			bkgColor.add(Color.parseColor("#602020")); fontColor.add(Color.WHITE);		
			spinnerArray.add(TYPE_EXPENSE);
		} else if (parentClass != null && parentClass.endsWith("CashTabs")) {
			bkgColor.add(Color.parseColor("#206020")); fontColor.add(Color.WHITE);
			bkgColor.add(Color.parseColor("#B02020")); fontColor.add(Color.WHITE);
			bkgColor.add(Color.parseColor("#206020")); fontColor.add(Color.WHITE);
			bkgColor.add(Color.parseColor("#602020")); fontColor.add(Color.WHITE);

			String[] names = {TYPE_BANK_ACCOUNT, TYPE_CREDIT_CARD, TYPE_CASH, TYPE_LOAN};
			for (int i=0; i<names.length; i++) {
				spinnerArray.add(names[i]);
			}
		} else {
			bkgColor.add(Color.parseColor("#206020")); 		 
			bkgColor.add(Color.parseColor("#B02020")); 
			bkgColor.add(Color.parseColor("#206020")); 		 
			bkgColor.add(Color.parseColor("#602020")); 
			bkgColor.add(Color.parseColor("#104010")); 		 
			bkgColor.add(Color.parseColor("#B01010")); 		 
			bkgColor.add(Color.parseColor("#B01010")); 		 
			bkgColor.add(Color.parseColor("#104010")); 		 
			bkgColor.add(Color.parseColor("#601010")); 		 

			fontColor.add(Color.WHITE);fontColor.add(Color.WHITE);
			fontColor.add(Color.WHITE);fontColor.add(Color.WHITE);
			fontColor.add(Color.WHITE);
			fontColor.add(Color.WHITE);fontColor.add(Color.WHITE);
			fontColor.add(Color.WHITE);fontColor.add(Color.WHITE);

			for (int i=0; i<accountTypes.length; i++) {
				spinnerArray.add(accountTypes[i]);
			}

		}

		ArrayAdapter<String> adapter =  
				new SpinnerImageAdapter(
						this,android.R.layout.simple_spinner_item,
						spinnerArray, bkgColor,
						fontColor, -1.0);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		accountTypeET.setAdapter(adapter);  
	}

	/**
	 * Wired only in creation mode. Each type change rebuilds the parent-account list and the
	 * caption.
	 */
	protected void setAccountTypeSpinner() {		
		accountTypeET.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> a, View v, int position,
					long id) {
				fillPrentAccout();
				animation();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}

	/**
	 * Returns the TYPE_ASSET label when nothing is selected or reading the spinner throws. The
	 * caller must encode the result before storing it.
	 */
	protected String getTypeToSave() {
		String type = TYPE_ASSET;
		try {
			if (accountTypeET != null && accountTypeET.getSelectedItem() != null) {
				type  = accountTypeET.getSelectedItem().toString();
			}
		} catch (Exception ex) {}
		return type;    	
	}

	public void saveData() {
		String accountName = accountNameET.getText().toString();
		String accountType= getTypeToSave();
		accountType = encodeAccountType(accountType);

		String accountBalance = accountBalanceET.getText().toString();
		// The balance text is normalized by NumberUtils.formatMoney before it is stored.
		accountBalance = NumberUtils.formatMoney(accountBalance);
		Date openDate = null;
		if (accountOpenDateET != null) {
			String sDate = accountOpenDateET.getText().toString();
			try {
				// An unparseable or empty date leaves openDate null, so no start date is set from
				// the field.
				openDate = Utils.simpleDateFormat.parse(sDate);
			} catch (Exception ex) {}
		}

		if( accountId == null || accountId.equals("0") 
				) {
			// A non-empty result means the name already exists. The field turns red, an OK dialog
			// is built and nothing is saved.
			String result = datasource.getAccountByName(accountName);
			if (result != null && result.length()>0) {
				accountNameET.setTextColor(Color.RED);    			

				String str = getResources().getString(R.string.error_caption);
				String msg = getResources().getString(R.string.error_unique_name);



				StandardDialogA dlg = new StandardDialogA(AccountNew.this, str, msg, StandardDialogA.dlgTypeOk);
				return;
			} else {
				// Generated numbers are retried while one already exists, for at most ten further
				// attempts. Whatever the last attempt produced goes to createRecord.
				String number = NumberUtils.generateBankAccNu(accountType);
				int i = 0;
				while (i<10 && datasource.getAccountByNumber(number) != null) {
					number = NumberUtils.generateBankAccNu(accountType);
					i++;
				}
				// Setting accountId here is what lets onBackPressed leave after a successful save.
				account = datasource.createRecord(number, accountName, accountType, accountBalance);
				accountId = Long.toString(account.getId());	
				if (openDate != null) {
					// This changes only the in-memory account. saveAdditionalData then writes it
					// as START_DATE.
					account.setStartDate(openDate);
				}
				saveAdditionalData(account);
				uploadDataToVBuS(account);
				Intent intent = null;

				// The next screen is chosen by parent suffix. AccountsGLTabs and unknown parents
				// go to their tabs with addExtras. CategoryList opens CashTabs with "1".
				// PurchaseTabs opens PurchaseTabs with "3". This screen is not finished.
				if (parentClass != null && parentClass.endsWith("AccountsGLTabs")) {
					intent = new Intent(getApplicationContext(), AccountsGLTabs.class);
					addExtras(intent);	

				} else  if (parentClass != null && parentClass.endsWith("CategoryList")) {
					intent = new Intent(getApplicationContext(), CashTabs.class);
					intent.putExtra("value", "1");	

				} else  if (parentClass != null && parentClass.endsWith("PurchaseTabs")) {
					intent = new Intent(getApplicationContext(), PurchaseTabs.class);
					intent.putExtra("value", "3");	

				}
				else {
					intent = new Intent(getApplicationContext(), CashTabs.class);
					addExtras(intent);
				}
				startActivity(intent);
			}
		} else {
			// Opening date and parent are saved for an existing account only when the selected
			// type is a balance adjustment.
			if (mTransactionType != null &&  mTransactionType.getSelectedItem() != null && mTransactionType.getSelectedItem().toString().equals(BALANCE_ADJUSTMENT)) {
				if (openDate != null) {
					account.setStartDate(openDate);
				}
				saveAdditionalData(account);
			}
			// The details screen opens only when createTransactions returns true. It gets the
			// updated account as a parcel and this class's name as "value".
			if (createTransactions()) {
				Intent i =  getDetailsIntent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("account_instance", account);
				i.putExtras(bundle);
				putExtraParent(i);
				startActivity(i);
			}


		}
	}

	/**
	 * Override point that lets a subclass open a different details screen.
	 */
	protected Intent getDetailsIntent() {
		return new Intent(getApplicationContext(), AccountDetailsTabs.class);
	}
	/**
	 * Writes three attributes straight to the account row by id. NAME falls back to the decoded
	 * type label when the name is blank. START_DATE is written in Utils.simpleDateFormat form.
	 * SUBTYPE gets the chosen parent's number.
	 */
	protected void saveAdditionalData(Account account) {
		if (account == null) {
			return ;
		}
		String id = Long.toString(account.getId());
		String accountName = account.getName();
		if (accountName == null || accountName.length()==0) {
			accountName = account.getType();
			accountName = decodeAccountType(accountName);
			datasource.writeAttribute(id, "NAME", accountName);
		}
		Date date = account.getStartDate(this);
		if (date != null) {
			String sDate = Utils.simpleDateFormat.format(date);
			datasource.writeAttribute(id, "START_DATE", sDate);
		}

		// isShown is false when the row or any ancestor is hidden, so a parent is stored only for
		// the types fillPrentAccout shows it for.
		if (parentAccountET != null &&
				parentAccountET.isShown() && parentAccountET.getSelectedItem() != null) {
			String name = parentAccountET.getSelectedItem().toString();
			if (name != null && name.length()>0) {
				String accNumber =  accNameNumber.get(name);
				datasource.writeAttribute(id, "SUBTYPE", accNumber);
			}
		}
	}
	
	protected void putExtraParent(Intent i) {
		// Passes the runtime class name, so a subclass passes its own name. Receivers compare
		// suffixes of this value.
		i.putExtra("value", getClass().getName());
	}
	protected void addExtras(Intent i) {
		// A null parentClass gives "0". Only a non-null parent not ending in CashTabs gives "1".
		String val = "0";
		if (parentClass != null && !parentClass.endsWith("CashTabs")) {
			val = "1";
		}
		i.putExtra("value", val);	
	}
	/**
	 * Runs only in transaction mode, where the type spinner is visible. Otherwise it shows a
	 * dialog and returns false. Each branch except balance adjustment creates an Order, then
	 * updates it with an id built from the database id and a prefix, because the id exists only
	 * after the insert. Balances go through AccountingUtils, and the final upload depends on the
	 * branch.
	 */
	boolean createTransactions() {
		if ( mTransactionType != null &&  mTransactionType.getVisibility() == View.VISIBLE) {
			String orderType = mTransactionType.getSelectedItem().toString();
			// Turns the label back into its stored key, which transfer, deposit and withdrawal
			// orders use as their type.
			orderType = encodeTransactionType(orderType);
			OrderDataSource orderDatasource = new OrderDataSource(this);
			orderDatasource.open();
			String description = commentET.getText().toString();
			String _amount = amountET.getText().toString();
			String dateStr = dateET.getText().toString();
			Date date = new Date();
			// An unparseable date field keeps the current time.
			try {date = df.parse(dateStr); } catch (Exception ex) {}
			double amountD = NumberUtils.stringToMoney(_amount);

			String amount = NumberUtils.formatMoney(_amount);
			String acc = "";
			Order order = null;
			String accountNumber  = null;
			if (mAccount!=null &&  mAccount.getSelectedItem() != null) {
				acc=  mAccount.getSelectedItem().toString();
				accountNumber = accountNameNumber.get(mAccount.getSelectedItem().toString());
				// An empty looked-up number is treated like no target, so the transfer branches
				// skip creating an order.
				if (accountNumber == null || accountNumber.length()<=0) {
					accountNumber = null;
				}

			}
			// The prefix stays TRN for transfers. Interest uses DEP or WTH, depreciation WTH,
			// deposit DEP and withdrawal WTH.
			String prefix  = "TRN";
			// description passed on with the journal upload
			String journalType = "Transfer";

			if (mTransactionType.getSelectedItem().toString().equals(BALANCE_ADJUSTMENT)) {
				journalType = BALANCE_ADJUSTMENT;
				AccountDataSource datasource1 = null;
				// No order is created here. The number typed into the balance field becomes the
				// new balance through a separately opened datasource, and the returned record
				// replaces account.
				double newBalance = NumberUtils.stringToMoney(accountBalanceET.getText().toString());
				String accType = account.getType();
				String accNumber = account.getNumber();
				datasource1 = new AccountDataSource(context);
				datasource1.open();				
				account = datasource1.setBalance(accNumber, newBalance);
				datasource1.close();	
			} else if (mTransactionType.getSelectedItem().toString().equals(INTEREST)) {
				order= new Order();
				order.setCustomer(INTEREST);
				String balanceType = "Deposit";
				prefix = "DEP";
				// An account whose type equals TYPE_LOAN records interest as a withdrawal. Any
				// other account records it as a deposit. Each uses its own fixed counter account
				// number.
				if (account.getType().equals(TYPE_LOAN)) {
					order.setOrderType("Withdrawal");
					balanceType = "Withdrawal";
					accountNumber = "6-6000";
					prefix = "WTH";
				} else {
					order.setOrderType("Deposit");
					accountNumber = "4-6000";
				}
				order.setOrderDate(date);
				order.setTotal(amount);
				order.setAccount(account.getNumber());
				order.setDescription(description);
				order.setStatus("Paid");
				order = orderDatasource.createRecord(order);
				// NumberUtils.orderNumber turns the generated row id and the prefix into the order
				// id shown for the record.
				order.setOrderId(NumberUtils.orderNumber(Long.toString(order.getId()), false, prefix));
				order = orderDatasource.updateRecord(order);

				account = AccountingUtils.updateAccountBalance(this, order, accountNumber, 0, account, balanceType); 
				journalType = "Interest";
			} else if (mTransactionType.getSelectedItem().toString().equals(DEPRECIATION) ) {
				order= new Order();
				// Depreciation books against two fixed account numbers, not against the current
				// account.
				accountNumber = "6-7000";
				prefix = "WTH";
				
				order.setCustomer(account.getName());
				order.setOrderType("Withdrawal");
				order.setOrderDate(date);
				order.setTotal(amount);
				order.setAccount("1-9000");
				order.setDescription(description);
				order.setStatus("Paid");
				order = orderDatasource.createRecord(order);
				order.setOrderId(NumberUtils.orderNumber(Long.toString(order.getId()), false, prefix));
				order = orderDatasource.updateRecord(order);

				// The return value is not assigned, so this.account keeps its state from before
				// the transaction.
				AccountingUtils.updateAccountBalance(this, order, accountNumber, 0, "1-9000", "Withdrawal"); 
				journalType = "Depreciation";

			} else if (mTransactionType.getSelectedItem().toString().equals(TRANSFER_FROM) ) {				
				// Without a chosen target no order is created. order stays null and the later
				// upload sends the account record instead.
				if (accountNumber != null && accountNumber.length() != 0) {
					order= new Order();
					order.setCustomer(TRANSFER_FROM + " " + acc);
					order.setOrderType(orderType);
					order.setOrderDate(date);
					order.setTotal(amount);
					order.setAccount(account.getNumber());
					order.setDescription(description);
					order.setStatus("Paid");
					order = orderDatasource.createRecord(order);
					order.setOrderId(NumberUtils.orderNumber(Long.toString(order.getId()), false, prefix));
					order = orderDatasource.updateRecord(order);
					account = AccountingUtils.updateAccountBalance(this, order, accountNumber, 0, account, "Transfer"); 
				} else {
					// The empty journal type marks that no journal entry was made.
					journalType = "";
				}
			} else if (mTransactionType.getSelectedItem().toString().equals(TRANSFER_TO) ) {				
				if (accountNumber != null && accountNumber.length() != 0) {
					order= new Order();
					order.setCustomer(TRANSFER_TO + " " + acc);
					order.setOrderType(orderType);
					order.setOrderDate(date);
					order.setTotal(amount);
					order.setAccount(account.getNumber());
					order.setDescription(description);
					order.setStatus("Paid");
					order = orderDatasource.createRecord(order);
					order.setOrderId(NumberUtils.orderNumber(Long.toString(order.getId()), false, prefix));
					order = orderDatasource.updateRecord(order);
					account = AccountingUtils.updateAccountBalance(this, order, accountNumber, 0, account, "Transfer"); 
				} else {
					journalType = "";
				}
			} else if (mTransactionType.getSelectedItem().toString().equals(GENERIC_DEPOSIT)) {				
				order= new Order();
				order.setCustomer(GENERIC_DEPOSIT);
				order.setOrderType(orderType);
				order.setOrderDate(date);
				order.setTotal(amount);
				order.setAccount(account.getNumber());
				order.setDescription(description);
				order.setStatus("Paid");
				order = orderDatasource.createRecord(order);
				prefix = "DEP";
				order.setOrderId(NumberUtils.orderNumber(Long.toString(order.getId()), false, prefix));
				order = orderDatasource.updateRecord(order);
				// A null counter number is passed, and the journal upload later substitutes its
				// default counter account.
				account = AccountingUtils.updateAccountBalance(this, order, null, 0, account, "Deposit"); 
				journalType = "";
			} else if (mTransactionType.getSelectedItem().toString().equals(GENERIC_WITHDRAWAL)) {				
				order= new Order();
				order.setCustomer(GENERIC_WITHDRAWAL);
				order.setOrderType(orderType);
				order.setOrderDate(date);
				order.setTotal(amount);
				order.setAccount(account.getNumber());
				order.setDescription(description);
				order.setStatus("Paid");
				order = orderDatasource.createRecord(order);
				prefix = "WTH";
				order.setOrderId(NumberUtils.orderNumber(Long.toString(order.getId()), false, prefix));
				order = orderDatasource.updateRecord(order);
				// journalType keeps its default "Transfer" for withdrawals, while deposits clear
				// it.
				account = AccountingUtils.updateAccountBalance(this, order, null, 0, account, "Withdrawal"); 
			} else {
				journalType = "";
			}

			// Closed before uploading, because the upload methods do not use this datasource.
			orderDatasource.close();

			// Balance adjustments upload the account. Every other type uploads the order as a
			// journal, or the account when order is still null.
			if (!mTransactionType.getSelectedItem().toString().equals(BALANCE_ADJUSTMENT)) {
				 uploadDataToVBuS(order, accountNumber, journalType);
			} else {
				uploadDataToVBuS(account);
			}
			return true;

		} else {
			final String caption;
			final String text;
			caption = getResources().getString(R.string.dialog_not_use_backup_caption);
			text = getResources().getString(R.string.dialog_not_use_backup_text);
			StandardDialogA dlg = new StandardDialogA(AccountNew.this, caption, text, StandardDialogA.dlgTypeOk);
			return false;
		}


	}

	/**
	 * verifySettings decides the route: 2 sends the account's toStringSend text at once through
	 * UploadService, 1 queues it with Upload.saveUpdate, and any other value uploads nothing.
	 */
	void uploadDataToVBuS(Account account) {
		int i = SetupActivity.verifySettings(this);
		if (i == 2) {
			String referenceNo = account.toStringSend();
			UploadService.uploadData(context, "V-BuS data", referenceNo, "accountUpload", null);
		} else if (i == 1) {
			Upload.saveUpdate(this, account.getId(), "ACCOUNT", account);
		}
	}

	/**
	 * Queues the account for internet upload only when the WEB_REGISTERED setting is non-empty.
	 */
	void uploadDataToInternet(Account account) {
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();		
		String s = datasource.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		datasource.close();
		if (s.length()>0) {
			UploadInternet.saveUpdate(this, account.getId(), "ACCOUNT", account);
		} 		
	}

	/**
	 * Queues the order by its order id, and only when the WEB_REGISTERED setting is non-empty.
	 */
	void uploadTransactionDataToInternet(Order order, String orderType, String accountNumber) {
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();		
		String s = datasource.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		datasource.close();
		String id = order.getOrderId();
		if (s.length()>0) {
			UploadInternet.saveUpdate(this, id, "TRANSACTION", null);
		} 		
	}

	/**
	 * The third argument is the journal label from createTransactions. When verifySettings returns
	 * 2, a journal record between the order's account and the counter account is sent. When it
	 * returns 1, a Journal parsed from the order's text is queued. A null order uploads the field
	 * this.account, not a parameter.
	 */
	void uploadDataToVBuS(Order order, String accountNumber, String orderType) {
		String accountNumberJournal = accountNumber; 
		String accountNumberAccounts = "";
		String amount  = "";
		String referenceNo  = "";
		Date   date = null;

		if (order != null) {

			boolean isIncome= AccountingUtils.orderIncrement(order.getOrderType());
			amount  = order.getTotal();			
			accountNumberAccounts = order.getAccount();
			// default counter account when none is given
			if (accountNumberJournal == null) {
				accountNumberJournal = "3-1200";
			}

			referenceNo= order.getOrderId();
			date = order.getOrderDate();

			// An order type that AccountingUtils.orderIncrement reports as an increase is posted
			// as Debit. Any other is posted as Credit.
			String drCr = "Credit";

			if (isIncome) {
				drCr = "Debit";
			} else {
				drCr = "Credit";
			}

			int i = SetupActivity.verifySettings(this);
			if (i == 2) {
				String message = Transaction.toJournalRecord(accountNumberAccounts, accountNumberJournal, referenceNo, amount, drCr, orderType, date);
				UploadService.uploadData(context, "V-BuS data", message, "journalUpload", null);
			} else if (i == 1) {
				Journal journal = new Journal();
				journal = Journal.parseOrderXML(order.toString(), null);
				Upload.saveUpdate(this, referenceNo, "JOURNAL", journal);
			}
		} else {
			int i = SetupActivity.verifySettings(this);
			if (i == 2) {
				String message = this.account.toString();
				UploadService.uploadData(context, "V-BuS data", message, "accountUpload", null);
			} else if (i == 1) {
				Upload.saveUpdate(this, this.account.getId(), "ACCOUNT", this.account);
			}
		}
	}

	/**
	 * A linear scan that compares file names only. It returns true at the first match and false
	 * for an empty list.
	 */
	boolean listContainsImage(Vector<LinkedImage> list, LinkedImage image) {
		boolean result = false;
		for (LinkedImage item : list) {
			if (item.getFileName().equals(image.getFileName())) {
				return true;
			}
		}
		return result;
	}

	/**
	 * Maps the current labels, compared without case, back to fixed English keys. Unknown text
	 * comes back unchanged. With default labels each check returns its input. After localization a
	 * translated label becomes its English key. The checks run in order, so if two labels were
	 * equal the first match would win.
	 */
	public static String encodeTransactionType(String type) {
		if (type.equalsIgnoreCase(BALANCE_ADJUSTMENT)) {
			return "Balance Adjustment"; 
		} 
		if (type.equalsIgnoreCase(TRANSFER_FROM)) {
			return "Transfer From"; 
		} 
		if (type.equalsIgnoreCase(TRANSFER_TO)) {
			return "Transfer To"; 
		} 
		if (type.equalsIgnoreCase(GENERIC_WITHDRAWAL)) {
			return "Withdrawal"; 
		} 
		if (type.equalsIgnoreCase(GENERIC_DEPOSIT)) {
			return "Deposit"; 
		} 
		if (type.equalsIgnoreCase(GENERIC_TRANSFER)) {
			return "Transfer"; 
		} 
		if (type.equalsIgnoreCase(INTEREST)) {
			return "Interest"; 
		} 
		if (type.equalsIgnoreCase(TYPE_DEBIT)) {
			return "Debit"; 
		} 
		if (type.equalsIgnoreCase(TYPE_CREDIT)) {
			return "Credit"; 
		} 
		return type;

	}
	
	/**
	 * The inverse of encodeTransactionType. Keys not handled here are passed on to
	 * SaleNew.decodeOrderType instead of coming back unchanged.
	 */
	public static String decodeTransactionType(String s) {
		
		if (s.equalsIgnoreCase("Balance Adjustment")) {
			return BALANCE_ADJUSTMENT; 
		} 
		if (s.equalsIgnoreCase("Transfer From")) {
			return TRANSFER_FROM; 
		} 
		if (s.equalsIgnoreCase("Transfer To")) {
			return TRANSFER_TO; 
		} 
		if (s.equalsIgnoreCase("Withdrawal")) {
			return GENERIC_WITHDRAWAL; 
		} 
		if (s.equalsIgnoreCase("Deposit")) {
			return GENERIC_DEPOSIT; 
		} 
		if (s.equalsIgnoreCase("Transfer")) {
			return GENERIC_TRANSFER; 
		} 
		if (s.equalsIgnoreCase("Interest")) {
			return INTEREST; 
		} 
		if (s.equalsIgnoreCase("Debit")) {
			return TYPE_DEBIT; 
		} 
		if (s.equalsIgnoreCase("Credit")) {
			return TYPE_CREDIT; 
		}
		return SaleNew.decodeOrderType(s);
	
	}

	
	
	/**
	 * Label to stored key, without case. Text that matches no label, such as a key when labels are
	 * localized, comes back unchanged.
	 */
	public static String encodeAccountType(String type) {
		if (type.equalsIgnoreCase(TYPE_BANK_ACCOUNT)) {
			return "Bank Account"; 
		} 
		if (type.equalsIgnoreCase(TYPE_CREDIT_CARD)) {
			return "Credit Card"; 
		} 
		if (type.equalsIgnoreCase(TYPE_CASH)) {
			return "Cash"; 
		} 
		if (type.equalsIgnoreCase(TYPE_LOAN)) {
			return "Loan (Borrowed)"; 
		} 
		////////////////////////////
		if (type.equalsIgnoreCase(TYPE_INCOME)) {
			return "Income"; 
		} 
		if (type.equalsIgnoreCase(TYPE_EXPENSE)) {
			return "Expense"; 
		} 
		if (type.equalsIgnoreCase(TYPE_COS)) {
			return "Cost of Sale"; 
		} 
		if (type.equalsIgnoreCase(TYPE_ASSET)) {
			return "Asset"; 
		} 
		if (type.equalsIgnoreCase(TYPE_LIABILITY)) {
			return "Liability"; 
		} 
		if (type.equalsIgnoreCase(TYPE_EQUITY)) {
			return "Equity"; 
		} 
		if (type.equalsIgnoreCase(TYPE_LOAN)) {
			return "Loan (Borrowed)"; 
		} 
		if (type.equalsIgnoreCase(TYPE_LOAN_LENDED)) {
			return  "Loan (Lended)";
		} 
		if (type.equalsIgnoreCase(TYPE_TERM_DEPOSIT)) {
			return "Term Deposit"; 
		} 
		if (type.equalsIgnoreCase(TYPE_CAPITAL_ASSET)) {
			return "Capital Asset"; 
		} 

		return type;
	}

	/**
	 * Stored key to current label. Every key is matched without case except "Asset", which must
	 * match exactly. Unmatched input comes back as given.
	 */
	public static String decodeAccountType(String type) {
		if (type.equalsIgnoreCase("Bank Account")) {
			return TYPE_BANK_ACCOUNT; 
		} 
		if (type.equalsIgnoreCase("Credit Card")) {
			return TYPE_CREDIT_CARD; 
		} 
		if (type.equalsIgnoreCase("Cash")) {
			return TYPE_CASH; 
		} 
		if (type.equalsIgnoreCase("Loan (Borrowed)")) {
			return TYPE_LOAN; 
		} 
		////////////////////////////
		if (type.equalsIgnoreCase("Income")) {
			return TYPE_INCOME; 
		} 
		if (type.equalsIgnoreCase("Expense")) {
			return TYPE_EXPENSE; 
		} 
		if (type.equalsIgnoreCase("Cost of Sale")) {
			return TYPE_COS; 
		} 
		if (type.equals("Asset")) {
			return TYPE_ASSET; 
		} 
		if (type.equalsIgnoreCase("Liability")) {
			return TYPE_LIABILITY; 
		} 
		if (type.equalsIgnoreCase("Equity")) {
			return TYPE_EQUITY; 
		} 
		if (type.equalsIgnoreCase("Loan (Borrowed)")) {
			return TYPE_LOAN;
		} 
		if (type.equalsIgnoreCase("Loan (Lended)")) {
			return 	TYPE_LOAN_LENDED;
		} 
		if (type.equalsIgnoreCase("Term Deposit")) {
			return TYPE_TERM_DEPOSIT;
		} 
		if (type.equalsIgnoreCase("Capital Asset")) {
			return TYPE_CAPITAL_ASSET; 
		}

		return type;
	}


	/**
	 * Maps each fixed classification key, without case, to its current label. Unknown values come
	 * back unchanged.
	 */
	public static String decodeClassification(String classification) {
		if (classification.equalsIgnoreCase("Sale")) {
			return CLASS_SALE; 
		} else if (classification.equalsIgnoreCase("Purchase")) {
			return CLASS_PURCHASE; 
		} else if (classification.equalsIgnoreCase("Adjustment")) {
			return CLASS_ADJUSTMENT; 
		} else if (classification.equalsIgnoreCase("Sale Payment")) {
			return  CLASS_SALE_PAY; 
		} else if (classification.equalsIgnoreCase("Purchase Payment")) {
			return CLASS_PURCHASE_PAY; 
		} else if (classification.equalsIgnoreCase("Transfer")) {
			return CLASS_TRANSFER; 
		} else if (classification.equalsIgnoreCase("Journal")) {
			return CLASS_JOURNAL; 
		} else if (classification.equalsIgnoreCase("Deposit")) {
			return CLASS_DEPOSIT; 
		} else if (classification.equalsIgnoreCase("Withdrawal")) {
			return CLASS_WITHDRAWAL; 
		} 
		return classification;
	}


	/**
	 * Relabels the main types from this activity's resources and rebuilds the two lists the
	 * screens use. TYPE_EQUITY is read through the static context, which is set only once some
	 * instance has run onCreate. INTEREST, the debit/credit labels, the class labels and the other
	 * type lists are not changed here.
	 */
	protected void setStringsA() {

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
		TYPE_TERM_DEPOSIT =  getResources().getString(R.string.accounting_term_deposit);

		TYPE_CAPITAL_ASSET =  getResources().getString(R.string.accounting_capital_asset);

		TYPE_INCOME =  getResources().getString(R.string.accounting_income);
		TYPE_EXPENSE  = getResources().getString(R.string.accounting_expenses_c);
		TYPE_COS  = getResources().getString(R.string.accounting_cos);
		TYPE_ASSET  = getResources().getString(R.string.accounting_asset);
		TYPE_LIABILITY  = getResources().getString(R.string.accounting_liability);
		TYPE_EQUITY  = context.getResources().getString(R.string.accounting_equity);

		transactionTypes = new String[] {
				BALANCE_ADJUSTMENT,
				TRANSFER_TO,
				GENERIC_WITHDRAWAL,
				GENERIC_DEPOSIT
		};

		accountTypes = new String[] {
				TYPE_BANK_ACCOUNT, 
				TYPE_CREDIT_CARD, 
				TYPE_CASH, 
				TYPE_LOAN,
				TYPE_INCOME,
				TYPE_EXPENSE,
				TYPE_COS,
				TYPE_ASSET,
				TYPE_LIABILITY
		};
	}

	/**
	 * Static form that any activity can call. It relabels everything the instance form does, plus
	 * INTEREST, debit/credit, the class labels and all four transaction lists. DEPRECIATION keeps
	 * its default text. It also sets AccountingUtils.OWNERS_DRAWING_MAME. The lists are rebuilt
	 * after the labels so they hold the new text.
	 */
	public static void setStringsA(Activity a) {

		BALANCE_ADJUSTMENT = a.getResources().getString(R.string.accounting_balance_adjustment);
		TRANSFER_FROM = a.getResources().getString(R.string.accounting_balance_transfer_from);
		TRANSFER_TO = a.getResources().getString(R.string.accounting_balance_transfer_to);
		GENERIC_WITHDRAWAL = a.getResources().getString(R.string.accounting_balance_withdrawal);
		GENERIC_DEPOSIT = a.getResources().getString(R.string.accounting_balance_deposit);
		GENERIC_TRANSFER = a.getResources().getString(R.string.accounting_balance_transfer);

		TYPE_BANK_ACCOUNT = a.getResources().getString(R.string.accounting_bank_account);
		TYPE_CREDIT_CARD = a.getResources().getString(R.string.accounting_credit_card);
		TYPE_CASH = a.getResources().getString(R.string.accounting_cash);
		TYPE_LOAN = a.getResources().getString(R.string.accounting_loan);
		TYPE_LOAN_LENDED = a.getResources().getString(R.string.accounting_loan_lended);
		TYPE_TERM_DEPOSIT =  a.getResources().getString(R.string.accounting_term_deposit);

		TYPE_CAPITAL_ASSET =  a.getResources().getString(R.string.accounting_capital_asset);

		INTEREST =  a.getResources().getString(R.string.acc_interest);

		TYPE_INCOME =  a.getResources().getString(R.string.accounting_income);
		TYPE_EXPENSE  = a.getResources().getString(R.string.accounting_expenses_c);
		TYPE_COS  = a.getResources().getString(R.string.accounting_cos);
		TYPE_ASSET  = a.getResources().getString(R.string.accounting_asset);
		TYPE_LIABILITY  = a.getResources().getString(R.string.accounting_liability);
		TYPE_EQUITY  = a.getResources().getString(R.string.accounting_equity);

		TYPE_DEBIT = a.getResources().getString(R.string.accounting_debit);
		TYPE_CREDIT = a.getResources().getString(R.string.accounting_credit);

		CLASS_SALE = a.getResources().getString(R.string.accounting_class_sale);
		CLASS_PURCHASE = a.getResources().getString(R.string.accounting_class_purchase);
		CLASS_ADJUSTMENT = a.getResources().getString(R.string.accounting_class_adjustment);
		CLASS_SALE_PAY = a.getResources().getString(R.string.accounting_class_sale_pay);
		CLASS_PURCHASE_PAY = a.getResources().getString(R.string.accounting_class_purchase_pay);
		CLASS_TRANSFER = a.getResources().getString(R.string.accounting_class_transfer);
		CLASS_JOURNAL = a.getResources().getString(R.string.accounting_class_journal);
		CLASS_DEPOSIT = a.getResources().getString(R.string.accounting_class_deposit);
		CLASS_WITHDRAWAL = a.getResources().getString(R.string.accounting_class_withdrawal);

		transactionTypes = new String[] {
				BALANCE_ADJUSTMENT,
				TRANSFER_TO,
				GENERIC_WITHDRAWAL,
				GENERIC_DEPOSIT
		};

		// Rebuilt after INTEREST is relabeled, so the interest entry matches the label
		// createTransactions compares against.
		transactionTypesL = new String[] {
				BALANCE_ADJUSTMENT,
				TRANSFER_TO,
				GENERIC_WITHDRAWAL,
				GENERIC_DEPOSIT,
				INTEREST
		};

		transactionTypesLA = new String[] {
				BALANCE_ADJUSTMENT,
				DEPRECIATION
		};

		transactionTypesLL = new String[] {
				BALANCE_ADJUSTMENT,
				TRANSFER_TO
		};


		accountTypes = new String[] {
				TYPE_BANK_ACCOUNT, 
				TYPE_CREDIT_CARD, 
				TYPE_CASH, 
				TYPE_LOAN,
				TYPE_INCOME,
				TYPE_EXPENSE,
				TYPE_COS,
				TYPE_ASSET,
				TYPE_LIABILITY
		};

		// Sets a static field of AccountingUtils from this activity's resources.
		AccountingUtils.OWNERS_DRAWING_MAME = a.getResources().getString(R.string.accounting_owner_drwawing);

	}

	/**
	 * Empty here, so onCreate leaves the static labels as they are. Subclasses can override it.
	 */
	@Override
	protected void setStrings() {
	}
}
