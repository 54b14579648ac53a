/*
 * Lets the user record one transaction against a loan or term-deposit account, then opens the
 * account's tab screen. onCreate loads the account from intent extras, fills the counter-account
 * spinner with cash accounts, prefills the amount with a computed payment, and limits the
 * transaction-type spinner to what the account type allows. Saving via the menu recomputes this
 * month's interest and passes it to createTransactions. That method writes an order and its ledger
 * entries through OrderDataSource, AccountingUtils or depositToLoan. depositToLoan splits a
 * deposit between interest and principal. Date fields, the shared formatter and the localized
 * static term strings are shared across these steps.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.AccountInterest;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils4;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.SpeechActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AccountLoanTransactionNew extends SpeechActivity {

	protected EditText commentET;
	protected EditText amountET;
	protected EditText currencyTransferAmount;
	/**
	 * Today's date as set by initDate; the month is zero-based, as Calendar returns it.
	 */
	protected int yearA = 1900;
	protected int monthA = 1;
	protected int dayA = 0;
	protected TableRow tableRow41;
	public static final int DATE_DIALOG_ID_ACC = 990;
	protected Spinner mTransactionType;
	protected Spinner mAccount;
	protected String accoutSubType = "";
	protected String[] accountCategoryS = new String[]{};
	/**
	 * Rebuilt in setStrings, because this initializer runs with whatever TERM_MONTH and TERM_YEAR
	 * hold at construction time.
	 */
	protected String[] termTypes = new String[]{TERM_MONTH, TERM_YEAR};

	protected String startDate = "";
	/**
	 * Date chosen for the transaction; month is zero-based, matching both Calendar and DatePicker,
	 * and it seeds the picker dialog.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	EditText dateET;
	Account account;
	protected Spinner mAccountTransferedName;
	/**
	 * These static term labels are overwritten with localized resource strings by setStrings, and
	 * the change stays visible to every other class that reads them.
	 */
	public static String TERM_YEAR = "YEAR";
	public static String TERM_MONTH = "MONTH";
	public static String TERM_NO_LIMIT = "NO TIME LIMIT";
	public static String TERM_MONTHLY = "MONTHLY";
	public static String TERM_YEARLY = "YEARLY";
	public static String TERM_MATURITY =  "ON MATURITY";
	/**
	 * Type lists for the type spinner; only transactionTypesL is read here, and
	 * setAccountChangeSpinners only lists it for term-deposit and loan accounts.
	 */
	public static String[] transactionTypes = new String[]{AccountNew.TRANSFER_TO, AccountNew.GENERIC_WITHDRAWAL, AccountNew.GENERIC_DEPOSIT};
	public static String[] transactionTypesL = new String[]{AccountNew.GENERIC_DEPOSIT};
	public static String[] transactionTypesLA = new String[]{ AccountNew .BALANCE_ADJUSTMENT, AccountNew .DEPRECIATION};
	protected String[] termTypesIP = new String[]{TERM_MONTHLY, TERM_YEARLY, TERM_MATURITY};
	protected String[] termTypesA = new String[]{TERM_YEAR};
	/**
	 * Thirty-one entries: index 0 is empty, and index n holds n as two digits, up to 30.
	 */
	public static String[] daysMonth = new String[]{"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"};
	/**
	 * Maps each cash account's display name in the counter-account spinner to its account number;
	 * filled by fillAccountData and read when saving.
	 */
	protected Hashtable<String, String> accountNameNumber = new Hashtable<>();
	protected TextView tTransactionCaption;
	
	String accountId;
	TableRow tableRow43;
	String type;
    String accountType = "";
    /**
     * Balance of the account parsed from the intent, taken when onCreate runs.
     */
    double initialAmount = 0;
	String parentClass = "";
	String accountNu = "";
	String accountString;
	/**
	 * Shared formatter used both to show the picked date and to parse it back in
	 * createTransactions, so both directions use one format.
	 */
	SimpleDateFormat df = Utils.simpleDateFormat;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // Home opens navigation and closes this screen; insert saves, and saveData opens the
	    // details screen itself on success.
	    case R.id.home:
	    	openNavigation();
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

	protected void setupView(){
		setContentView(R.layout.account_loan_transaction_new);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout and spinners are built, so the localized labels and type arrays
		// are in place first.
		setStrings();
		setupView();
		
      	Intent intent=getIntent();
      	parentClass = intent.getStringExtra("value");
		tableRow43 = (TableRow) findViewById(R.id.tableRow43);
		tableRow41 = (TableRow) findViewById(R.id.tableRow41);
      	intent=getIntent();
	    // The ID extra is passed to fillAccountData, which loads that account and returns its
	    // account number; that number keys the save and the amount prefill.
	    accountId =  intent.getStringExtra("ID");
		accountString = intent.getStringExtra("account_instance");
		mTransactionType = (Spinner) findViewById(R.id.transactionType);

		mAccountTransferedName = (Spinner) findViewById(R.id.accountTransferedName);
		
		// Must run after mAccountTransferedName is found, since it attaches the adapter to that
		// spinner.
		accountNu = fillAccountData(accountId);
		
		tTransactionCaption = (TextView)findViewById(R.id.textView11);
		// Finds the same view as mAccountTransferedName, so visibility changes through either
		// field act on one spinner.
		mAccount = (Spinner) findViewById(R.id.accountTransferedName);
		commentET = (EditText) findViewById(R.id.transactionComment);
		amountET = (EditText) findViewById(R.id.transactionAmount);
		dateET = (EditText) findViewById(R.id.transaction_date);
		// Shows the computed payment only when initAmount returns a non-empty string, that is when
		// the account exists and interest comes out above zero.
		String amount = initAmount(accountNu);
		if (amount!=null && amount.length()!=0)
			amountET.setText(amount);
		
		
	      // The transaction-type spinner is only filled when an XML account extra is present;
	      // without it the spinner has no adapter and saving stops with the dialog.
	      if (accountString != null && accountString.length() > 0) {
	    	  System.out.println(accountString);
				TextView accountNameText = (TextView)findViewById(R.id.accountNameText);

		      	String caption = this.getResources().getString(R.string.accounting_transaction);
		      	account = Account.parseAccountXML(accountString);
			    accountType = account.getType();
				System.out.println(account.toString());
				// Replaces the intent ID with the parsed account's own ID.
				accountId = Long.toString(account.getId());
				initialAmount = NumberUtils.stringToMoney(account.getBalance());
				String name = account.getName();
				accountNameText.setText(name);
				setData();
			      setAccountChangeSpinners();
	      }
	   	setDates();
		addListenerOnButton();
		animation();
	}

	/**
	 * Empty hook called after the account is parsed, so subclasses can fill more fields.
	 */
	protected void setData() {
		
	}
	
	/**
	 * Empty hook that subclasses may override; nothing in this class calls it.
	 */
	protected void saveAdditionalData(Account account)
	{
		
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = 
			new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
					year = selectedYear;
					month = selectedMonth;
					day = selectedDay;

					// The deprecated Date constructor takes years since 1900 and a zero-based
					// month, which DatePicker already supplies for the month.
					Date date = new Date (year-1900, month, day);
					startDate = df.format(date);
					dateET.setText(startDate);
				}
			};


			@Override
			protected Dialog onCreateDialog(int id) {
				switch (id) {
				// Only DATE_DIALOG_ID is handled, which is the id shown by the date field's touch
				// listener; DATE_DIALOG_ID_ACC is not matched here and yields null.
				case DATE_DIALOG_ID:
					DatePickerDialog dpd =  new DatePickerDialog(this, datePickerListener, 
							year, month, day);
					// Seeds the picker again with the current fields, so it opens on the last
					// chosen date.
					dpd.getDatePicker().updateDate(year, month, day);
					return dpd;
				}
				return null;
			}

			public void addListenerOnButton() {
				// A local lookup of the date field; the listener is attached to the same view the
				// dateET field holds.
				final EditText dateET = (EditText) findViewById(R.id.transaction_date);

				dateET.setOnTouchListener(new View.OnTouchListener() {


					@SuppressWarnings("deprecation")
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Returning true consumes every touch, so the field's own touch handling
						// does not run.
						showDialog(DATE_DIALOG_ID);
						return true;
					}
				});

			}

		
		protected void setDates()
		{
			// initDate also resets year, month and day to today, so the picker opens on today.
			initDate();
			startDate = Utils.simpleDateFormat.format(new Date());

			if (dateET != null) {
				dateET.setText(startDate);
			}
		}
		
		/**
		 * Loads the account by key and returns its account number. It fills the counter-account
		 * spinner with cash-account names, skipping any record whose NUMBER equals the key, and
		 * stores name-to-number pairs for lookup at save time.
		 */
		protected String fillAccountData(String accountKey) {
			accountNameNumber.clear();

			List<String> list = new ArrayList<>();
			AccountDataSource ds = new AccountDataSource(this);
			ds.open();
			Account account = ds.getAccount(accountKey);
			String number = account.getNumber();

			Vector<String> v1 = new Vector<>();
			ArrayList<HashMap<String, String>> records = ds.getRecordListCash();
			for (HashMap<String, String> map : records) {
				if (map.get("NUMBER").equals(accountKey))
					continue;
				v1.add(map.get("NAME"));
				accountNameNumber.put(map.get("NAME"), map.get("NUMBER"));
			}

			// accountCategoryS keeps its old contents when no cash accounts come back, so the
			// spinner falls back to that array, empty at first.
			if (v1.size() > 0) {
				accountCategoryS = v1.toArray(accountCategoryS);

			}

			for (int i = 0; i<accountCategoryS.length;i++){
				list.add(accountCategoryS[i]);
			}

			ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mAccountTransferedName.setAdapter(dataAdapter);
			ds.close();
			return number;
		}

		/**
		 * Recomputes the same term and interest values as initAmount for the account numbered
		 * accountNu, then hands the interest to createTransactions. It opens the loan tabs with
		 * the account only when that returns true.
		 */
		public void saveData(){
		String accountNumber = accountNu;
		AccountDataSource source = new AccountDataSource(this);
		source.open();
		Account account = source.getAccountByNumber(accountNumber);
		// With no matching account it returns before any dialog or write, leaving the screen as it
		// is.
		if (account == null) return;
		String accountName = mAccountTransferedName.getSelectedItem() == null ? "" : mAccountTransferedName.getSelectedItem().toString();
		String generalLedgerAccount = accountNameNumber.get(accountName);
		int glal = 0; 
		if (generalLedgerAccount != null)
			glal = generalLedgerAccount.length();
		AccountInterest ai = source.getAccountInterest(accountNumber);
		source.close();

		double balance = NumberUtils.stringToMoney(account.getBalance());
		
		Date currentDate = new Date(); 
		Date startDate = account.getStartDate(this);

		
		// The stored rate is a percentage: "12" becomes 0.12.
		double interestRate = NumberUtils.stringToMoney(ai.getInterest())/100;
		Integer subtractedA = NumberUtils.stringToInt(ai.getTerm());
		String termType = ai.getTermType();
		Integer subtracted = subtractedA;
		// Only a term type equal to the literal "YEAR" counts in years, so a term of 3 with "YEAR"
		// becomes 36 months; any other type is taken as months.
		if (termType != null && termType.equals("YEAR"))
			subtracted = subtractedA*12;
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);
		// End of the term is the account start date moved forward by the term in months, for
		// example a start plus 36 months.
		startCal.add(Calendar.MONTH, subtracted);
	    Date endDate = startCal.getTime();
		
	    String s = "?";
	    double ip = 0; 
	    if (endDate!=null) {
			// Interest already paid in the current calendar month, taken from debits on 6-6000.
			double interestPaid = selectInterestPaid(accountNumber, currentDate);
			double lumpSum = AccountingUtils4.calculatePayment(currentDate, endDate, interestRate, balance);
			double interest = AccountingUtils4.calculateInterest(currentDate, endDate, interestRate, balance, interestPaid);
			// This interest is what depositToLoan later splits off a generic deposit before
			// reducing the loan.
			ip = interest;
			if (interest>0) {
				s = NumberUtils.showMoney(lumpSum);    		
		   }
	    }

				// validate and create loan transaction 
		boolean valid = createTransactions(ip);
				
		Intent main ;
		if (valid) {
			main = getDetailsIntent();
			Bundle bundle = new Bundle();
			// The account passed on is the one loaded by number here, not the one in the account
			// field.
			bundle.putParcelable("account_instance", account);
			main.putExtras(bundle);
			putExtraParent(main);
	        startActivity(main);
		}

	}
	
	/**
	 * Builds an order for the chosen transaction type and posts its ledger entries. It writes to
	 * the account held in the account field, parsed in onCreate, and reassigns that field to
	 * whatever the balance update returns. The ip argument is only used for generic deposits.
	 */
	boolean createTransactions(double ip) {
		// A missing, hidden or empty type spinner shows a dialog and returns false, so saveData
		// stays on this screen.
		if (mTransactionType==null || mTransactionType.getVisibility()!=View.VISIBLE || mTransactionType.getSelectedItem()==null)  {
			  String caption = getResources().getString(R.string.dialog_not_use_backup_caption);
			  String text = getResources().getString(R.string.dialog_not_use_backup_text);
			  new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk);
		      return false;
		}
		
		// Branches compare this displayed label; the encoded form is only stored as the order type
		// for transfers and generic deposits and withdrawals.
		String transType0 = mTransactionType.getSelectedItem().toString();
		String transType = AccountNew.encodeTransactionType(transType0);//1 - record Withdrawal/Deposit/etc
		OrderDataSource ods = new OrderDataSource(this);
		ods.open();
		String comment = commentET.getText().toString();

		String amountS = amountET.getText().toString();
		String startDateS = dateET.getText().toString();
		Date date = new Date();
		try {
			// If the text does not parse, the date stays as now rather than failing the save.
			date = df.parse(startDateS);
		} catch (Exception ex) {
			//NOP
		}
		double amount = NumberUtils.stringToMoney(amountS);
		// The total is stored as formatted text; depositToLoan later parses it back with
		// stringToMoney.
		String amountToShow = NumberUtils.formatMoney(amountS);
		String accountTransferedName = "";
		String accountGeneralLedgerNumber = null;
		if (mAccountTransferedName!=null && mAccountTransferedName.getSelectedItem()!=null) {
			accountTransferedName = mAccountTransferedName.getSelectedItem().toString();

			 String accountGeneralLedgerNumber0 = accountNameNumber.get(mAccountTransferedName.getSelectedItem().toString());
			 // The counter-account number stays null unless the selected name maps to a non-empty
			 // number.
			 if (accountGeneralLedgerNumber0!=null && accountGeneralLedgerNumber0.length()>0) {
				 accountGeneralLedgerNumber = accountGeneralLedgerNumber0;
			 }
		}

			// Interest on a loan is booked as a withdrawal against 6-6000 with prefix WTH; on any
			// other account type it is a deposit against 4-6000 with prefix DEP.
			if (transType0.equals(AccountNew.INTEREST)) {
			    Order order = new Order();
			    order.setCustomer(AccountNew.INTEREST);
				String otherAccount = "4-6000";
				String action = "Deposit";
				String idPrefix = "DEP";
				if (account.getType().equals(AccountNew.TYPE_LOAN)) {
					order.setOrderType("Withdrawal");
					otherAccount = "6-6000";
					idPrefix = "WTH";
					action = "Withdrawal";
				} else {
					order.setOrderType("Deposit");
				}
			    order.setOrderDate(date);
				order.setTotal(amountToShow);
				order.setAccount(account.getNumber());
			    order.setDescription(comment);
			    order.setStatus("Paid");
			    // Every branch first creates the record to get its database id, then builds the
			    // order id from that id and a type prefix and saves it again, so the id must exist
			    // before the order number can be set.
			    Order order1 = ods.createRecord(order);
			    order1.setOrderId(NumberUtils.orderNumber(Long.toString(order1.getId()),false, idPrefix));
			    Order order2 = ods.updateRecord(order1);

			    account = AccountingUtils.updateAccountBalance(this, order2, otherAccount, 0, account, action); //3 - update account balance, GL Accounts

			} else if (transType0.equals(AccountNew.DEPRECIATION)) {
			    Order order = new Order();	
			    order.setCustomer(account.getName());
				order.setOrderType("Withdrawal");
				order.setOrderDate(date);
				order.setTotal(amountToShow);
				// Depreciation posts against 1-9000 with 6-7000 as the other side, and does not
				// reassign the account field.
				order.setAccount("1-9000");
			    order.setDescription(comment);
			    order.setStatus("Paid");
			    Order order1 = ods.createRecord(order);
			    order1.setOrderId(NumberUtils.orderNumber(Long.toString(order1.getId()),false, "WTH"));
			    Order order2 = ods.updateRecord(order1);
			    AccountingUtils.updateAccountBalance(this, order2, "6-7000", 0, "1-9000", "Withdrawal"); //3 - update account balance, GL Accounts
			} else if (transType0.equals(AccountNew.TRANSFER_FROM)) {
					// Transfers are only written when the selected counter-account maps to a
					// number.
					if (accountGeneralLedgerNumber.length()!=0) {
				    Order order = new Order();	
					order.setCustomer(AccountNew.TRANSFER_FROM + " " + accountTransferedName);
					order.setOrderType(transType);
				    order.setOrderDate(date);
					order.setTotal(amountToShow);
					order.setAccount(account.getNumber());
				    order.setDescription(comment);
				    order.setStatus("Paid");
				    Order order1 = ods.createRecord(order);
				    order1.setOrderId(NumberUtils.orderNumber(Long.toString(order1.getId()),false, "TRN"));
				    Order order2 = ods.updateRecord(order1);
				    account = AccountingUtils.updateAccountBalance(this, order2, accountGeneralLedgerNumber, 0, account, "Transfer"); //3 - update account balance, GL Accounts	
					}
			} else if (transType0.equals(AccountNew.TRANSFER_TO)) {
					if (accountGeneralLedgerNumber.length()!=0) {
				    Order order = new Order();	
					order.setCustomer(AccountNew.TRANSFER_TO + " " + accountTransferedName);
					order.setOrderType(transType);
				    order.setOrderDate(date);
					order.setTotal(amountToShow);
					order.setAccount(account.getNumber());
				    order.setDescription(comment);
				    order.setStatus("Paid");
				    Order order1 = ods.createRecord(order);
				    order1.setOrderId(NumberUtils.orderNumber(Long.toString(order1.getId()),false, "TRN"));
				    Order order2 = ods.updateRecord(order1);
				    account = AccountingUtils.updateAccountBalance(this, order2, accountGeneralLedgerNumber, 0, account, "Transfer"); //3 - update account balance, GL Accounts	
					}
			}else if (transType0.equals(AccountNew.GENERIC_DEPOSIT)) {
				Order order = new Order();
				order.setCustomer(AccountNew.GENERIC_DEPOSIT);
				order.setOrderType(transType);
				order.setOrderDate(date);
				order.setTotal(amountToShow);
				order.setAccount(account.getNumber());
				order.setDescription(comment);
				order.setStatus("Paid");
				Order order1 = ods.createRecord(order);
				order1.setOrderId(NumberUtils.orderNumber(Long.toString(order1.getId()),false, "DEP"));
				Order order2 = ods.updateRecord(order1);
				// Generic deposits go through depositToLoan with action 0, which splits the amount
				// between interest and principal using ip.
				account = depositToLoan(this, order2, accountGeneralLedgerNumber, 0, account, "Deposit", ip);
			} else if (transType0.equals(AccountNew.GENERIC_WITHDRAWAL)) {
				Order order = new Order();
				order.setCustomer(AccountNew.GENERIC_WITHDRAWAL);
				order.setOrderType(transType);
				order.setOrderDate(date);
				order.setTotal(amountToShow);
				order.setAccount(account.getNumber());
				order.setDescription(comment);
				order.setStatus("Paid");
				Order order1 = ods.createRecord(order);
				order1.setOrderId(NumberUtils.orderNumber(Long.toString(order1.getId()),false, "WTH"));
				Order order2 = ods.updateRecord(order1);
				// Null is passed as the general ledger account, so the choice of the other side is
				// left to AccountingUtils.
				account = AccountingUtils.updateAccountBalance(this, order2, null, 0, account, "Withdrawal"); //3 - update account balance, GL Accounts
		}

		ods.close();
			// Reached for any type, including types that match no branch and so write nothing.
			return true;
			
	}
	
	/**
	 * Computes the payment to prefill in the amount field, using the same term-to-end-date steps
	 * as saveData. It uses the context-taking AccountingUtils4 overloads, which take the account
	 * number and, for the payment, the raw rate string. It returns the formatted payment only when
	 * the computed interest is positive, and "" otherwise or when no account has that number.
	 */
	String initAmount(String accountNumber) {		
		AccountDataSource source = new AccountDataSource(this);
		source.open();
		Account account = source.getAccountByNumber(accountNumber);
		if (account == null) return "";
		AccountInterest ai = source.getAccountInterest(accountNumber);
		source.close();
		double balance = NumberUtils.stringToMoney(account.getBalance());
		Date currentDate = new Date(); 
		Date startDate = account.getStartDate(this);		
		String annualInterestS = ai.getInterest();
		double annualInterest = NumberUtils.stringToMoney(annualInterestS)/100;
		Integer subtractedA = NumberUtils.stringToInt(ai.getTerm());
		String termType = ai.getTermType();
		Integer subtracted = subtractedA;
		if (termType != null && termType.equals("YEAR"))
			subtracted = subtractedA*12;
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);
		startCal.add(Calendar.MONTH, subtracted);
	    Date endDate = startCal.getTime();
	    String s = "";
		if (endDate!=null) {
			double interestPaid = selectInterestPaid(accountNumber, currentDate);
		double	lumpSum = AccountingUtils4.calculatePayment(this, currentDate, endDate, annualInterestS, balance, accountNumber);
			double interest = AccountingUtils4.calculateInterest(this, currentDate, endDate, annualInterest, balance, accountNumber);
				if (interest>0) {
					s = NumberUtils.showMoney(lumpSum);
		   }
	    }				
		return s;
	}

	/**
	 * Sums the 6-6000 debit amounts on orders for this account within the calendar month that
	 * contains the given date; it returns 0 for a null or empty account number.
	 */
	double selectInterestPaid(String accountNumber, Date endDate) {
		Calendar calendar = Calendar.getInstance();
		double ip = 0;

		if (accountNumber != null && accountNumber.length()>0) {
			calendar.setTime(endDate);
			// The window runs from the first of that month up to, but not including, the first of
			// the next month; a date of the 17th covers the 1st through the last day.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			Date endDate1 = calendar.getTime();
			String endDateS = Utils.simpleDateFormat.format(endDate1);
			// Account number and bounds are quoted with sqlEscapeString; the bounds are strings
			// formatted with the shared formatter, so they compare against t.DATE as text.
			String query = " SELECT SUM(AMOUNT) FROM transactions  t, orders  o  WHERE o.ORDER_NUMBER=t.ORDER_NUMBER AND o.ACCOUNT=" +  DatabaseUtils.sqlEscapeString(accountNumber) + "  AND t.DATE>=" + DatabaseUtils.sqlEscapeString(Utils.simpleDateFormat.format(startDate)) + "  AND t.DATE<" + DatabaseUtils.sqlEscapeString(endDateS) + "  AND t.ACCOUNT_NUMBER='6-6000' AND t.TYPE='Debit' ";
			AccountDataSource ds = new AccountDataSource(this);
			ds.open();
			Cursor c = ds.getTheData(query);
			if (!c.isAfterLast()){
				c.moveToFirst();
			}
			String interestPaidS = c.getString(0);

			ds.close();
			ip = NumberUtils.stringToMoney(interestPaidS);
		}
		return ip;
	}

	/**
	 * Posts a paid deposit on a loan as ledger transactions and balance changes. The
	 * counter-account defaults to 3-1200, and nothing is written unless that account exists, the
	 * order status is "Paid" and the loan has a number. The returned account is the same object
	 * passed in; balances change only in the database.
	 */
	public static Account depositToLoan(Context context, Order order, String accountGeneralLedgerNumber, int action, Account account2, String action2, double interestGiven) {
		AccountDataSource ds = new AccountDataSource(context);
		ds.open();
		Date date = order.getOrderDate();
		if (accountGeneralLedgerNumber == null || accountGeneralLedgerNumber.length()==0)
			accountGeneralLedgerNumber = "3-1200";
		Account gLAccount = ds.getAccountByNumber(accountGeneralLedgerNumber);
		if (gLAccount != null && order.getStatus()!=null && order.getStatus().equals("Paid")) {
			System.out.println("depositToLoan ===============================================");
			System.out.println(account2.toString());
			String orderNumber = account2.getNumber();
			System.out.println(orderNumber);
			if (orderNumber != null && orderNumber.length() != 0) {
				String accountType = account2.getType();
				accountType = AccountNew.encodeAccountType(accountType);
				String orderType = order.getOrderType();
				String amountS = order.getTotal();
				NumberUtils.stringToMoney(amountS);
				double absAmount = Math.abs(NumberUtils.stringToMoney(amountS));

				// Order numbers are not used here: orderNumber holds the loan's account number,
				// and every entry on the loan side is written to it.
				boolean isIncrement = AccountingUtils.isIncrement(accountType, orderType);
				boolean isIncrementOG = AccountingUtils.orderIncrement(orderType);
				double amount = absAmount;
				if (!isIncrement)
					amount = -1 * amount;
				String orderId = order.getOrderId();
				TransactionDataSource tds = new TransactionDataSource(context);
				tds.open();
				String transactionType = "Credit";
				String transactionType0 = "Debit";
				// By default the loan side is the credit and the counter-account the debit; the
				// sides swap when the order type counts as an increment.
				if (isIncrementOG) {
					transactionType = "Debit";
					transactionType0 = "Credit";
				}

				String transactionType2 = "Debit";
				if (gLAccount.isAssetType()) {
					if (transactionType0.equals(transactionType2)) {
					} else {
					}

				} else {
					if (transactionType0.equals(transactionType2)) {
					} else {
					}
				}


				String interestGeneralLedger = context.getResources().getString(R.string.ifrs_interest_expenses);
				// Creates the 6-6100 expense account with a zero balance if it is missing; the
				// interest entries below post to 6-6000.
				if (ds.getAccountByNumber("6-6100") == null) {
					ds.createRecord("6-6100", interestGeneralLedger, "Expense", "0.00");
				}


				if (action == 0) {
					System.out.println("depositToLoan 0 ===============================================");
					System.out.println(interestGiven);
					System.out.println(amount);
					if (interestGiven>0) {
						// Example: a 500 deposit with 120 interest due posts 380 to the loan,
						// lowering its balance by 380, adds 120 to 6-6000, and lowers the
						// counter-account by 500.
						if (absAmount >= interestGiven) {
							// Payment: the part above the interest reduces the loan
							double amountPLoan = absAmount - interestGiven;
							tds.createTransaction(orderNumber, orderId, amountPLoan, transactionType, action2, "", date);
							// Interest payment
							tds.createTransaction("6-6000", orderId, interestGiven, transactionType, action2, "", date);
							tds.createTransaction(accountGeneralLedgerNumber, orderId, absAmount, transactionType0, action2, "", date);
							ds.updateBalance(orderNumber, -1 * amountPLoan);

							ds.updateBalance("6-6000", interestGiven);
							ds.updateBalance(accountGeneralLedgerNumber, -1 * absAmount);
						} else {
							// Payment covers interest only
							tds.createTransaction("6-6000", orderId, absAmount, transactionType, action2, "", date);
							tds.createTransaction(accountGeneralLedgerNumber, orderId, absAmount, transactionType0, action2, "", date);

							ds.updateBalance("6-6000", absAmount);
							ds.updateBalance(accountGeneralLedgerNumber, -1 * absAmount);
						}
					} else {
						// Payment
								tds.createTransaction(orderNumber, orderId, absAmount, transactionType, action2, "", date);
								tds.createTransaction(accountGeneralLedgerNumber, orderId, absAmount, transactionType0, action2, "", date);

								ds.updateBalance(orderNumber, -1 * absAmount);
								ds.updateBalance(accountGeneralLedgerNumber, -1 * absAmount);
							}
				} else if (action == 2) {
					tds.deleteOrderTransaction(orderId);
				}

				ds.close();
				tds.close();
			}
		}
		return account2;
	}

	protected void initDate() {
			// Fixed to Locale.US so the calendar fields follow the Gregorian calendar whatever the
			// device locale.
			Calendar cal = Calendar.getInstance(Locale.US);
			yearA =	cal.get(Calendar.YEAR);
			monthA = cal.get(Calendar.MONTH);
			dayA = cal.get(Calendar.DAY_OF_MONTH);
			year = yearA;
			month = monthA;
			day = dayA;
			Date date = new Date (yearA-1900, monthA, dayA);
			String startDateA = Utils.simpleDateFormat.format(date);
			EditText startDateET = (EditText) findViewById(R.id.transaction_date);
			startDateET.setText(startDateA);
		}

		protected void putExtraParent(Intent intent) {
			// The next screen receives this class's name under "value", the same key onCreate
			// reads into parentClass.
			intent.putExtra("value", getClass().getName());
		}
		
		protected void addExtras(Intent intent) {
			// Sets "value" to "2"; nothing in this class calls it.
			intent.putExtra("value", "2");
		}

		/**
		 * Subclasses can override this to open a different details screen after saving.
		 */
		protected Intent getDetailsIntent() {
			System.out.println("LOAN getDetailsIntent");
			return new Intent(getApplicationContext(), AccountLoanTabs.class);
		}


		/**
		 * Builds the transaction-type spinner and its color lists, then wires visibility changes
		 * to the selection. Only Term Deposit and the two loan types get entries. For a Term
		 * Deposit the single GENERIC_DEPOSIT entry at index 0 is skipped, so its list stays empty
		 * and saving stops with the dialog.
		 */
		protected void setAccountChangeSpinners() {
			List<String> list = new ArrayList<>();
			Vector<Integer> backs = new Vector<> ();
			Vector<Integer> fores = new Vector<> ();
			// First color pair is gray on black; loan-type accounts add green and red backgrounds,
			// both with white text.
			backs.add(Color.parseColor("#AAAAAA"));
			fores.add(Color.BLACK);
	     	if (account!=null && (account.getType().equals("Term Deposit")
						|| account.getType().equals("Loan (Lended)")
						|| account.getType().equals("Loan (Borrowed)")  )
				) {
				backs.add(Color.parseColor("#206020"));
				backs.add(Color.parseColor("#602020"));
				fores.add(Color.WHITE);
				fores.add(Color.WHITE);

	     		for (int i=0;i<transactionTypesL.length; i++) {
			    	if ((accountType==null || !accountType.equals("Term Deposit")) || i!=0)
			    		list.add(transactionTypesL[i]);
	     		}
	     	}
			ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
					android.R.layout.simple_spinner_item, list, backs, fores, -1.0);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mTransactionType.setAdapter(dataAdapter);
			
			
			mTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					String transType =  mTransactionType.getSelectedItem().toString();

					if (transType.equals(AccountNew.GENERIC_DEPOSIT)
							|| transType.equals(AccountNew.INTEREST)
							|| transType.equals(AccountNew.DEPRECIATION) 
							||transType.equals(AccountNew.TRANSFER_TO)) 
					{
						commentET.setVisibility(View.VISIBLE);
						amountET.setVisibility(View.VISIBLE);
						tableRow43.setVisibility(View.VISIBLE);	
						
						// Interest and depreciation hide the counter-account spinner, but it is
						// the same view as mAccountTransferedName, so the lines below make its
						// final state invisible for interest and visible for depreciation.
						if (transType.equals(AccountNew.INTEREST) || transType.equals(AccountNew.DEPRECIATION)) {
									mAccount.setVisibility(View.GONE);
						}
						else
							mAccount.setVisibility(View.VISIBLE);
						amountET.setBackgroundResource(R.drawable.background);
						// A generic deposit also shows the row with the counter-account and marks
						// the amount with background_b.
						if (transType.equals(AccountNew.GENERIC_DEPOSIT)) {
							tableRow41.setVisibility(View.VISIBLE);
							mAccountTransferedName.setVisibility(View.VISIBLE);
							amountET.setBackgroundResource(R.drawable.background_b);
					} 
					else {
							if (transType.equals(AccountNew.INTEREST)) {
								mAccountTransferedName.setVisibility(View.INVISIBLE);
							} else
								mAccountTransferedName.setVisibility(View.VISIBLE);
						amountET.setBackgroundResource(R.drawable.background);

						tableRow41.setVisibility(View.INVISIBLE);
						}
					} else if (transType.equals(AccountNew.GENERIC_WITHDRAWAL)) {
						// A withdrawal hides the counter-account, and because the type is the
						// withdrawal the amount gets background_r.
						mAccount.setVisibility(View.GONE);
						commentET.setVisibility(View.VISIBLE);
						amountET.setVisibility(View.VISIBLE);
						tableRow43.setVisibility(View.VISIBLE);					

						if (transType.equals(AccountNew.GENERIC_DEPOSIT)) {
							amountET.setBackgroundResource(R.drawable.background_b);
						} else
							amountET.setBackgroundResource(R.drawable.background_r);

					}
					// Refreshes the header caption to the new type on each selection.
					animation();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
		}
		protected void animation() {
			TextView categoryV = (TextView)findViewById(R.id.categoryV);
			String typeN = getResources().getString(R.string.accounting_account);
		     // With an account loaded the header shows the selected transaction type, or the
		     // generic transaction label when nothing is selected; without one it shows the
		     // account label.
		     if (accountString != null &&  accountString.length() > 0) {
		    	 Spinner mAccountTypeNew = mTransactionType; 
					if (mAccountTypeNew != null && mAccountTypeNew.getSelectedItem() != null) {
						typeN =mAccountTypeNew.getSelectedItem().toString();
					} else 
						typeN = getResources().getString(R.string.accounting_transaction);						

				}
			categoryV.setText(typeN.toUpperCase());
			

			// The caption is set before this check, so it updates even when animation is turned
			// off.
			if (!CompanySettings.getInstance(this).isAnimated())
				return;

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
			TableRow tableRow = (TableRow)findViewById(R.id.coloredRowV);
			tableRow.startAnimation(animation);
		}

		@Override
		protected void setStrings() {
			// Each label is read from resources in the current locale and written to static
			// fields, so every instance and AccountNew see the localized text.
			TERM_YEAR = this.getResources().getString(R.string.term_year);
			TERM_MONTH = this.getResources().getString(R.string.term_month);
			TERM_YEARLY = this.getResources().getString(R.string.term_yearly);
			TERM_MONTHLY = this.getResources().getString(R.string.term_monthly);
			TERM_MATURITY = this.getResources().getString(R.string.term_maturity);
			TERM_NO_LIMIT = this.getResources().getString(R.string.term_no_limit);
			AccountNew.INTEREST = this.getResources().getString(R.string.acc_interest);

			// The arrays are rebuilt so they hold the values just assigned, not the ones captured
			// when the fields were first initialized.
			transactionTypesL = new String[]{AccountNew.GENERIC_DEPOSIT};

			termTypes = new String[]{TERM_MONTH, TERM_YEAR};
			termTypesA = new String[]{TERM_YEAR};
			termTypesIP = new String[]{TERM_MONTHLY, TERM_YEARLY, TERM_MATURITY};
		}
	}
