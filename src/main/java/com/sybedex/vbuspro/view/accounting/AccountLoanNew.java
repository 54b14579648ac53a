/*
 * Activity screen for creating or editing a loan, term deposit or capital-asset account, built on
 * the shared account-creation screen it extends. The "value_1" intent extra picks the
 * capital-asset or loan layout and narrows the term and frequency choices. onCreate fills the
 * spinners, and the date picker writes the chosen open date into the openDate field. On save,
 * saveAdditionalData turns the term into an end date and stores interest and start-date
 * attributes. When interest is to be added, it also creates a scheduled interest or depreciation
 * payment. The static term labels are localized by setStrings, and encodeTerm and decodeTerm
 * convert between those labels and the stored keys.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.util.HouseKeepingUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.InterestNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AccountLoanNew extends AccountNew {

	/**
	 * Request id that onCreate passes to showDialog and onCreateDialog matches to build the
	 * open-date picker.
	 */
	public static final int DATE_DIALOG_ID_ACC = 990;
	/**
	 * Display labels below are static, so setStrings replaces them for every instance; encodeTerm
	 * and decodeTerm compare against whatever values they hold at call time.
	 */
	public static String DEPOSIT_TO = "Deposit to";
	public static String REINVEST = "Reinvest";
	public static String TERM_MATURITY = "ON MATURITY";
	public static String TERM_MONTH = "MONTH";
	public static String TERM_MONTHLY = "MONTHLY";
	public static String TERM_NO_LIMIT = "NO TIME LIMIT";
	public static String TERM_YEAR = "YEAR";
	public static String TERM_YEARLY = "YEARLY";
	protected EditText accountTerm;
	protected EditText accountInterest;
	protected Spinner accountTermType;
	protected TableLayout reinvestTable;
	protected EditText openDate;
	protected Spinner mAddIntest;

	protected Spinner mReinvest;
	protected Spinner mReinvestFrequency;
	
	protected Spinner mReinvestAccount;
	protected TableLayout reinvestFrequencyT;
	/**
	 * Picker year, zero-based month and day; initDate replaces these placeholders with today's
	 * date before any picker is built.
	 */
	protected int yearA = 1900;
	protected int monthA = 1;
	protected int dayA = 0;
	/**
	 * Set from the "value_1" extra; the value "Capital Asset" switches layout, term choices,
	 * stored type, name and payment kind throughout this class.
	 */
	protected String accoutSubType = "";

	
	/**
	 * These arrays copy the label values that exist when the object is built, so setStrings
	 * rebuilds them after localizing the labels.
	 */
	protected String[] termTypes = new String[] { TERM_MONTH, TERM_YEAR };
	protected String[] termTypesIP = new String[] {	TERM_MONTHLY, TERM_YEARLY,TERM_MATURITY};
	protected String[] termTypesA = new String[] { TERM_YEAR};
	
	
	@Override
	protected void setupView() {
		// A missing or empty extra leaves the sub-type empty, which selects the ordinary loan
		// layout.
		String s = getIntent().getStringExtra("value_1");
		if (s!=null && s.length() > 0) {
			accoutSubType = s;
		}
		if (accoutSubType.equals("Capital Asset")) {
			setContentView(R.layout.account_capital_asset_new);
		} else {
			setContentView(R.layout.account_loan_new);
		}


	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are looked up with null checks because the two layouts do not share every widget.
		openDate = (EditText) findViewById(R.id.openDate);
		if (openDate != null) {
			openDate.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes the touch so the field opens the picker instead of a
					// keyboard.
					showDialog(DATE_DIALOG_ID_ACC);
					return true;
				}
			});
		}

		accountTerm = (EditText) findViewById(R.id.accountTerm);
		accountInterest = (EditText) findViewById(R.id.accountInterest);
		accountTypeET = (Spinner) findViewById(R.id.accountType);
		mAddIntest = (Spinner) findViewById(R.id.mAddIntest);
		if (mAddIntest!=null)
			fillAddInterest();
		accountTermType = (Spinner) findViewById(R.id.accountTermType);
		mReinvestAccount = (Spinner) findViewById(R.id.mReinvestAccount);

		mReinvest = (Spinner) findViewById(R.id.mReinvest);
		mReinvestFrequency = (Spinner) findViewById(R.id.reinvestFrequency); 
		
		// Runs before the mReinvest check because the frequency spinner is filled whether or not
		// the reinvest controls exist.
		fillReinvestFrequencyList();
		reinvestTable = (TableLayout) findViewById(R.id.reinvestTable);
		if (reinvestTable != null) {
			// Hidden at start; the account-type listener shows it again for any type other than a
			// loan.
			reinvestTable.setVisibility(TableLayout.GONE);
		}
		
		reinvestFrequencyT = (TableLayout) findViewById(R.id.reinvestFrequencyT);
		
		if (mReinvest!=null) {
			fillReinvestList();
			fillAccountList();
		}

		if (accountTermType != null) {
			fillTermTypeData();
		}
		// A non-empty accountString means an existing account is shown, so the open-date and the
		// two rows are hidden and only the extra fields are updated.
		if (accountString != null && accountString.length() > 0) {
			
			TableRow tableRow5 = (TableRow) findViewById(R.id.tableRow5);
			TableRow tableRow6 = (TableRow) findViewById(R.id.tableRow6);
			
			if (tableRow5 != null) {
				tableRow5.setVisibility(TableRow.GONE);
			}
			
			if (tableRow6 != null) {
				tableRow6.setVisibility(TableRow.GONE);
			}
			
			if (openDate != null) {
				openDate.setVisibility(EditText.GONE);
			}
			
			showAdditionalFields();
		}

	}

	
	void showAdditionalFields() {
		if (account == null) {
			return;
		}

		String dateNotify = account.getDateNotify(); 
		TableLayout tDateNotify = (TableLayout)findViewById(R.id.reinvestFrequencyT);
		
		// DATE_NOTIFY "1" is what saveAdditionalData writes when interest is being added, so the
		// frequency table is shown only for such accounts; INVISIBLE still keeps its layout space.
		if (dateNotify != null && dateNotify.equals("1")) {
			tDateNotify.setVisibility(TableLayout.VISIBLE);
		} else {
			tDateNotify.setVisibility(TableLayout.INVISIBLE);
		}
		
		
	}
	void fillAddInterest() {
		List<String> list = new ArrayList<String>();
		// The empty first entry is the default and means no interest is added; saveAdditionalData
		// treats any non-empty selection as a request to add interest.
		list.add("");
		list.add(BankAccountNew.ADD_INTEREST);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
		(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAddIntest.setAdapter(dataAdapter);
		mAddIntest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case DATE_DIALOG_ID_ACC:
			// Resetting to today each time the dialog is built also overwrites any date already
			// typed in openDate.
			initDate();
			DatePickerDialog dp = new DatePickerDialog(this, datePickerListenerA, yearA, monthA, dayA);
			// set date picker as current date

			dp.getDatePicker().updateDate(yearA,monthA,dayA);
			return dp;

		}
		return null;
	}
	
	
	@Override
	protected void initDate() {
		super.initDate();
		Calendar calendar = Calendar.getInstance(Locale.US);
		yearA = calendar.get(Calendar.YEAR);
		monthA = calendar.get(Calendar.MONTH);
		dayA = calendar.get(Calendar.DAY_OF_MONTH);		

		// This Date constructor takes years counted from 1900 and a zero-based month, so the
		// Calendar fields are used with only the year offset.
		Date d = new Date(yearA-1900, monthA, dayA);				
		String sImageNo = Utils.simpleDateFormat.format(d);		
		EditText ed = (EditText) findViewById(R.id.openDate);
		ed.setText(sImageNo);
	}
	

	@Override
	protected void putExtraParent(Intent intent) {
		// Passes this class name so the next screen can tell which screen started it.
		intent.putExtra("value", this.getClass().getName());
	}
	protected void fillAccountList() {
		// Rebuilds the name-to-number map that saveAdditionalData uses to turn the chosen deposit
		// account name into its number; a repeated name keeps the number of the last row read.
		accountNameNumber.clear();
		String[] a =null;
		List<String> spinnerArray =  new ArrayList<String>();
		AccountDataSource accountDatasource = new AccountDataSource(this);
		accountDatasource.open();			
		Vector v = new Vector();
		// Only bank accounts are listed as targets for deposited interest.
		String where = "TYPE='Bank Account' ";
		Vector<Hashtable<String, String>> vn = accountDatasource.getAccountNameNumbers(where);
		accountDatasource.close();
		for (Hashtable<String, String> ht : vn) {
			String accountNumber = ht.get("NUMBER");
			v.add(ht.get("NAME"));
			accountNameNumber.put(ht.get("NAME"), ht.get("NUMBER"));
		}
		// With no bank accounts found, the inherited accountCategoryS contents are left as they
		// were and still fill the spinner.
		if (v.size() > 0) {
			a = (String[]) v.toArray(accountCategoryS);
			accountCategoryS=a;
		}

		for (int i = 0; i < accountCategoryS.length; i ++) {
			spinnerArray.add(accountCategoryS[i]);
		}
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
		(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mReinvestAccount.setAdapter(spinnerArrayAdapter);
	}

	protected void fillReinvestFrequencyList() {

		List<String> spinnerArray = new ArrayList<String>();
		// A capital asset gets only a yearly frequency; other accounts may choose monthly, yearly
		// or on maturity.
		if (accoutSubType.equals("Capital Asset")) {
			spinnerArray.add(TERM_YEARLY);
		} else {
			for (String s : termTypesIP) {
				spinnerArray.add(s);
			}
		}
		ArrayAdapter<String> spinnerArrayAdapter = new SpinnerImageAdapter
		(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (mReinvestFrequency!=null)
			mReinvestFrequency.setAdapter(spinnerArrayAdapter);

	}

	
	protected void fillReinvestList() {

		List<String> spinnerArray =  new ArrayList<String>();
		spinnerArray.add(REINVEST);
		spinnerArray.add(DEPOSIT_TO);	
		
		ArrayAdapter<String> spinnerArrayAdapter = new SpinnerImageAdapter
		(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mReinvest.setAdapter(spinnerArrayAdapter);
		mReinvest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking "Deposit to" reveals the target-account spinner; "Reinvest" hides it,
				// and saveAdditionalData then passes no target account.
				String sType = mReinvest.getSelectedItem().toString();
				if (sType.equals(DEPOSIT_TO)) {
					mReinvestAccount.setVisibility(Spinner.VISIBLE);				
				} else {
					mReinvestAccount.setVisibility(Spinner.GONE);				
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

	}	
	

	
	protected void setAccountTypeSpinner() {
		accountTypeET.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				String sType = accountTypeET.getSelectedItem().toString();
				// Every type except a loan gets the reinvest table; the interest field's
				// background drawable also switches with the type.
				if (!sType.equals(TYPE_LOAN)) {
					if (reinvestTable!=null) 
						reinvestTable.setVisibility(TableLayout.VISIBLE);
					accountInterest.setBackgroundResource(R.drawable.background_b);
				} else {
					if (reinvestTable!=null)
						reinvestTable.setVisibility(TableLayout.GONE);
					accountInterest.setBackgroundResource(R.drawable.background_r);
				}
				animation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

	}
		
	
	protected void addExtras(Intent intent) {
		// The extra is "0" when no parent class is known and "2" in all other cases.
		String sType = "2";
		if (parentClass == null) {
			sType = "0";
		} else if (!parentClass.endsWith("CashTabs")) {
			parentClass.endsWith("AccountsGLTabs");
		}
		intent.putExtra("value",sType);
	}
	protected Intent getDetailsIntent() {
		System.out.println("LOAN getDetailsIntent");
		// After saving, the details screen for these accounts is the tabbed loan view.
		Intent detailsIntent = new Intent(getApplicationContext(),AccountLoanTabs.class);

		return detailsIntent;
	}	
	protected void fillAccountTypeData() {

		List<String> spinnerArray =  new ArrayList<String>();
		// Only two account types are offered here: a loan and a term deposit.
		spinnerArray.add(TYPE_LOAN);
		spinnerArray.add(TYPE_TERM_DEPOSIT);	
		
		ArrayAdapter<String> spinnerArrayAdapter = new SpinnerImageAdapter
		(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTypeET.setAdapter(spinnerArrayAdapter);

	}

	protected void fillTermTypeData() {

		List<String> spinnerArray =  new ArrayList<String>();
		
		String[] ss = termTypes; 

		
		// Capital assets may only have a term counted in years.
		if (accoutSubType.equals("Capital Asset")) {
			ss = termTypesA;
		}

		for (int i = 0; i < ss.length; i ++) {
			spinnerArray.add(ss[i]);
		}
		
		ArrayAdapter<String> spinnerArrayAdapter = new SpinnerImageAdapter
		(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTermType.setAdapter(spinnerArrayAdapter);

	}

	protected String getTypeToSave() {
		// A capital asset always saves as TYPE_ASSET; otherwise the selected type is used, and any
		// exception falls back to TYPE_ASSET.
		String s = TYPE_ASSET;
		try {
			if (accountTypeET != null && 
					accountTypeET.getSelectedItem() != null) {
				if (!accoutSubType.equals("Capital Asset")) {
					s = accountTypeET.getSelectedItem().toString();
				}
			}
		} catch (Exception e) {}		

		return s;
	}

	protected void saveAdditionalData(Account account) {
		// Nothing extra is stored when the account-type spinner is not visible.
		if (accountTypeET.getVisibility() != Spinner.VISIBLE) {
			return;
		}

		if (account == null) { 
			return;
		}
		
		String addInterest = "";
		if (mAddIntest != null && mAddIntest.getSelectedItem() != null) {
			String sInterest = mAddIntest.getSelectedItem().toString();
			if (sInterest!=null && sInterest.length() > 0) {
				// Marks the account so that showAdditionalFields later shows the frequency table
				// for it.
				account.setDateNotify("1");
				String accountId = Long.toString(account.getId());
				datasource.writeAttribute(accountId,"DATE_NOTIFY","1");
				addInterest = mAddIntest.getSelectedItem().toString();
				
			}
		}
		String startDate;
		String term = "";
		String termType = "";	
		String end_date = "";
		int intTerm = 1;
		String interest = accountInterest.getText().toString();
		startDate = openDate.getText().toString();
	
		SimpleDateFormat sdf = Utils.simpleDateFormat;		
		if (accountTerm != null) {
			term = accountTerm.getText().toString();
		}
		// An empty term or one that does not parse as a whole number counts as 1.
		if (term == null || term.length() == 0) {
			term = "1";
			
		}
		try {
			intTerm = Integer.parseInt(term);
		} catch (Exception e) {
			intTerm = 1;
		}
		// The picked label is turned into its stored key, so the checks below work in any
		// language.
		termType = encodeTerm(accountTermType.getSelectedItem().toString());

		// Finding term in months

		int iAdjustedTerm = 1; // term in Months
		if (termType.equals("NO TIME LIMIT")) {
			iAdjustedTerm = 0;
		} else if (termType.equals("YEAR")) {
			iAdjustedTerm = 12;
		}
		if (iAdjustedTerm != 0) {
			iAdjustedTerm = intTerm * iAdjustedTerm;

			try {
				// If the start date does not parse, the exception is ignored and end_date stays
				// empty.
				Date start = sdf.parse(startDate);
				Calendar calendar = Calendar.getInstance(Locale.US);
				calendar.setTime(start);
				calendar.add(Calendar.MONTH, iAdjustedTerm);
				end_date = sdf.format(calendar.getTime());
			} catch (Exception e) {
			}
		}

		String number = account.getNumber();
		String accountId = Long.toString(account.getId());
		// The raw term text and its encoded type are stored, not the month count worked out above.
		datasource.writeInterestRecord(number, interest, term, termType);
		datasource.writeAttribute(accountId,"START_DATE",startDate);
		

		// save name
		String name = account.getName();
		// A blank name is replaced with the capital-asset type or the decoded account type, so the
		// account is always saved with a name.
		if (name == null || name.length() == 0) {
			if (accoutSubType.equals("Capital Asset")) {
				name = AccountNew.TYPE_CAPITAL_ASSET;
			} else {
				name = decodeAccountType(account.getType());
			}
			datasource.writeAttribute(accountId,"NAME",name);
		}
		
		String toAccountCode = "Interest";
		String desc = "account_instance";
		// Capital assets book depreciation under the fixed sub-type "1-2100" instead of interest.
		if (accoutSubType.equals("Capital Asset")) {			
			account.setSubType("1-2100");
			toAccountCode = "Depreciation";
			desc = "Asset Depreciation";
		}
		
		ScheduledPayment sp = null;
		String reinvestAccount = null;
		if (mReinvest != null) {
			if (mReinvest.getSelectedItem().toString().equals(DEPOSIT_TO)){				
				reinvestAccount = mReinvestAccount.getSelectedItem().toString();
				// Turns the shown bank account name into its number through the map built by
				// fillAccountList.
				reinvestAccount = accountNameNumber.get(reinvestAccount);
			}
		}

		String sFrequency = encodeTerm(mReinvestFrequency.getSelectedItem().toString());

		// A scheduled payment is created only when interest was chosen in mAddIntest; otherwise
		// the method ends after the attributes are written.
		if (addInterest != null && addInterest.length() > 0){			
			sp = InterestNew.createInterestNew(this, account, reinvestAccount, toAccountCode, 
					interest, startDate, end_date, desc, sFrequency);
		}
		if (sp == null)
			return;
		boolean isIncome = false;
		String type = null;
		if (!accoutSubType.equals("Capital Asset")) {
			type = account.getType();		
			// Term deposits and lended loans earn money, so their scheduled payment is adjusted as
			// income; other types, including every capital asset, are not.
			if (type.equals("Term Deposit") ||
					type.equals("Loan (Lended)")) {
				isIncome = true;
			}
		}

		HouseKeepingUtils.adjustRegularPayment(this, sp, isIncome);
			

	}
	/**
	 * Maps a display label to its stored key, ignoring case; an unknown text passes through
	 * unchanged.
	 */
	public static String encodeTerm(String term) {
		if (term.equalsIgnoreCase(TERM_YEAR)) {
			return "YEAR";
		}
		if (term.equalsIgnoreCase(TERM_MONTH)) {
			return "MONTH";
		}
		if (term.equalsIgnoreCase(TERM_MATURITY)) {
			return "ON MATURITY";
		}
		if (term.equalsIgnoreCase(TERM_NO_LIMIT)) {
			return "NO TIME LIMIT";
		}
		if (term.equalsIgnoreCase(TERM_YEARLY)) {
			return "YEARLY";
		}
		if (term.equalsIgnoreCase(TERM_MONTHLY)) {
			return "MONTHLY";
		}		
		return term;
	}

	/**
	 * Reverse of encodeTerm: maps a stored key to its current display label, returning unknown
	 * keys unchanged.
	 */
	public static String decodeTerm(String term) {
		if (term.equalsIgnoreCase("YEAR")) {
			return TERM_YEAR;
		}	
		if (term.equalsIgnoreCase("MONTH")) {
			return TERM_MONTH;
		}	
		if (term.equalsIgnoreCase("ON MATURITY")) {
			return TERM_MATURITY;
		}	
		if (term.equalsIgnoreCase("NO TIME LIMIT")) {
			return TERM_NO_LIMIT;
		}	
		if (term.equalsIgnoreCase("YEARLY")) {
			return TERM_YEARLY;
		}	
		if (term.equalsIgnoreCase("MONTHLY")) {
			return TERM_MONTHLY;
		}			
		return term;
	}
	private DatePickerDialog.OnDateSetListener datePickerListenerA = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                int selectedMonth, int selectedDay) {
            // Keeps the picked date so later code sees it, then writes it into the open-date field
            // in the shared format.
            yearA = selectedYear;
            monthA = selectedMonth;
            dayA = selectedDay;
            Date d = new Date(yearA-1900, monthA, dayA);				
			String sDate = Utils.simpleDateFormat.format(d);		
			EditText ed = (EditText) findViewById(R.id.openDate);
			ed.setText(sDate);

        }
    };
 
    protected void setStrings() {
   		// Replaces the static labels with localized resource strings, which affects every instance
   		// and the static encode and decode methods.
   		TERM_YEAR = getResources().getString(R.string.term_year);		
		TERM_MONTH = getResources().getString(R.string.term_month);	
		
		TERM_YEARLY = getResources().getString(R.string.term_yearly);		
		TERM_MONTHLY = getResources().getString(R.string.term_monthly);		
		
		TERM_MATURITY = getResources().getString(R.string.term_maturity);
		TERM_NO_LIMIT = getResources().getString(R.string.term_no_limit);
		
		INTEREST = getResources().getString(R.string.acc_interest);		
		// Rebuilt here because the array holds INTEREST, which was only just localized.
		transactionTypesL = new String[] {BALANCE_ADJUSTMENT, TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT, INTEREST}; 	

		TYPE_LOAN_LENDED = getResources().getString(R.string.accounting_loan_lended);
		TYPE_TERM_DEPOSIT = getResources().getString(R.string.accounting_term_deposit);
		
		DEPOSIT_TO = getResources().getString(R.string.interest_deposit_to);
		
		REINVEST = getResources().getString(R.string.interest_reinvest);

		// Rebuilt from the new labels, since the initial arrays still hold the earlier values.
		termTypes = new String[] { TERM_MONTH, TERM_YEAR };
		
		termTypesA = new String[] { TERM_YEAR};

		termTypesIP = new String[] { TERM_MONTHLY, TERM_YEARLY,TERM_MATURITY};
    }
    /**
     * Index i gives i as a two-digit string for 1 to 30; index 0 is an empty entry.
     */
    public static String[] daysMonth = new String[]{ "", "01","02","03","04","05","06","07","08","09","10","11","12",
	 "13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};
}
