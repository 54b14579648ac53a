/*
 * Screen for creating a loan, lended loan, term deposit or capital asset account, built on
 * AccountNew. The "value_1" extra sets accoutSubType, and that field decides the layout, the
 * spinner contents, the saved type and how interest is labelled. onCreate finds the views, which
 * may be absent depending on the layout, and fills the spinners. The open-date field gets its
 * value from a date dialog. On save, saveAdditionalData turns term and term type into a close
 * date, writes interest and attribute records, and can schedule an interest or depreciation
 * payment through InterestNew and HouseKeepingUtils. setStrings swaps the static labels for
 * resource text, and encodeTerm/decodeTerm map between those labels and fixed stored keys.
 */
package com.sybedex.vbuspro.view;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AccountLoanNew extends AccountNew {
	
	/**
	 * Stays empty unless the "value_1" extra is non-empty; the value "Capital Asset" switches
	 * layout, lists and saving logic everywhere below.
	 */
	protected String accoutSubType = "";
	protected EditText accountTerm;
	protected EditText accountInterest;
	/**
	 * These labels are static and not final, so setStrings overwrites them with resource text for
	 * every user of the class; encodeTerm turns them back into the fixed English keys that saving
	 * compares against.
	 */
	public static String TERM_YEAR     = "YEAR";
	public static String TERM_MONTH    = "MONTH";
	public static String TERM_YEARLY   = "YEARLY";
	public static String TERM_MONTHLY  = "MONTHLY";
	public static String TERM_MATURITY  = "ON MATURITY";
	public static String TERM_NO_LIMIT = "NO TIME LIMIT";
    protected Spinner accountTermType;
    public static String DEPOSIT_TO  = "Deposit to";
    public static String REINVEST   = "Reinvest";
    protected Spinner mAddIntest;
    protected Spinner mReinvestAccount;
    protected Spinner mReinvest;
    protected Spinner mReinvestFrequency;
    /**
     * The three term lists serve different spinners: termTypes for loan terms, termTypesIP for
     * reinvest frequency, and termTypesA for capital assets. setStrings rebuilds them because
     * these initializers captured the labels before they were replaced.
     */
    protected String[] termTypes = {TERM_MONTH, TERM_YEAR};
    protected String[] termTypesIP = {TERM_MONTHLY, TERM_YEARLY, TERM_MATURITY};
    protected String[] termTypesA = {TERM_YEAR};

	public static String[] daysMonth =  {"","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};
	protected TableLayout reinvestTable;
	protected TableLayout reinvestFrequencyT;
	protected EditText openDate;
	/**
	 * Holds the date the picker dialog shows. monthA is zero-based like Calendar.MONTH, and
	 * initDate overwrites all three with today's date.
	 */
	protected int yearA = 1900;
	protected int monthA = 1;
	protected int dayA = 0;
    public static final int DATE_DIALOG_ID_ACC = 990;

	@Override
	protected void setupView() {
    	// Only a non-empty extra overrides the default subtype. The layout chosen here decides
    	// which views exist, which is why later lookups are null-checked.
    	Intent i = getIntent();
		String parm = i.getStringExtra("value_1");
		if (parm != null && parm.length() > 0) {
			accoutSubType = parm;
		}
		if (accoutSubType.equals("Capital Asset")){
			setContentView(R.layout.account_capital_asset_new);
		} else { 
			setContentView(R.layout.account_loan_new);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		openDate = (EditText) findViewById(R.id.openDate);

	    if (openDate != null) {

	    	// Returning true consumes the touch so the field does not handle it itself; the date
	    	// can be changed only through the dialog.
	    	openDate.setOnTouchListener(new View.OnTouchListener()
	    	{
	    	    @Override
	    	    public boolean onTouch(View v, MotionEvent event)
	    	    {
	    	    	showDialog(DATE_DIALOG_ID_ACC);
	    	    	return true;
	    	    }
	    	});
	    } 

		accountTerm = (EditText) findViewById(R.id.accountTerm);
		accountInterest = (EditText) findViewById(R.id.accountInterest);
		accountTypeET = (Spinner)findViewById(R.id.accountType);
	    mAddIntest = (Spinner)findViewById(R.id.mAddIntest);
	    if (mAddIntest != null) {
		    fillAddInterest();
	    }
	    
		accountTermType = (Spinner)findViewById(R.id.accountTermType);
	    mReinvestAccount = (Spinner)findViewById(R.id.mReinvestAccount);
	    mReinvest = (Spinner)findViewById(R.id.mReinvest);
	    mReinvestFrequency = (Spinner)findViewById(R.id.reinvestFrequency);
	    // Called without a null check because the method checks mReinvestFrequency itself before
	    // setting the adapter.
	    fillReinvestFrequencyList();
	    reinvestTable = (TableLayout)findViewById(R.id.reinvestTable);
	    if (reinvestTable != null) {
	    	// Stays hidden until the account type listener sees a non-loan type.
	    	reinvestTable.setVisibility(View.GONE);
	    }	    
	    reinvestFrequencyT = (TableLayout)findViewById(R.id.reinvestFrequencyT);
	    
	    // fillAccountList fills mReinvestAccount, which is used only alongside the reinvest
	    // spinner, so both run only when that spinner exists.
	    if (mReinvest != null) {
	    	fillReinvestList();
	    	fillAccountList();
	    }
	    
		
	    if (accountTermType != null)
	    fillTermTypeData();

		// When accountString is set, the two table rows and the open date are hidden, and
		// showAdditionalFields decides whether the reinvest frequency table appears.
		if (accountString != null && accountString.length() > 0) {
			TableRow tableRow15 = (TableRow)findViewById(R.id.tableRow5);
			TableRow tableRow16 = (TableRow)findViewById(R.id.tableRow6);	
			if (tableRow15 != null) {
				tableRow15.setVisibility(View.GONE);
			}
			if (tableRow16 != null) {
				tableRow16.setVisibility(View.GONE);
			}				
			if (openDate != null) {
				openDate.setVisibility(View.GONE);       
			}
			showAdditionalFields();
		}	    
    }
	
	/**
	 * Shows the reinvest frequency table only when the account's date-notify value is "1", which
	 * saveAdditionalData writes when an add-interest entry was chosen. INVISIBLE keeps the table's
	 * space in the layout.
	 */
	void showAdditionalFields() {
		if (account != null) {
			String dateNotify = account.getDateNotify();
		    TableLayout reinvestFrequencyT = (TableLayout)findViewById(R.id.reinvestFrequencyT);
			if (dateNotify != null && dateNotify.equals("1")) {
				reinvestFrequencyT.setVisibility(View.VISIBLE);
			} else {				
				reinvestFrequencyT.setVisibility(View.INVISIBLE);
			}
		
		}
	}
	
	 void fillAddInterest() {
	     
	        List<String> types = new ArrayList<String>();
	        // The empty first entry is the default and means no interest; saveAdditionalData
	        // schedules nothing when the selection is empty.
	        types.add("");
	        types.add(BankAccountNew.ADD_INTEREST);

	         ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	         android.R.layout.simple_spinner_item, types);
	     
	     dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     mAddIntest.setAdapter(dataAdapter);
	     mAddIntest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         @Override
	         public void onItemSelected(AdapterView<?> parent, View view,
	                 int position, long id) {
	         }

	         @Override
	         public void onNothingSelected(AdapterView<?> parent) {

	         }
	     });
	}

	@Override
	 protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;

	    switch (id) {
	    case DATE_DIALOG_ID_ACC:
	    	// initDate resets the fields to today and writes today into openDate before the dialog
	    	// is built, so the dialog opens on today; updateDate sets the same values again.
	    	initDate();
	        dialog = new DatePickerDialog(this, datePickerListenerA, yearA, monthA, dayA); 
	       ((DatePickerDialog)dialog).getDatePicker().updateDate(yearA, monthA, dayA);

	        break;
	    }
	    return dialog;
	 }
	
	 @Override
	 protected void initDate() {
	        super.initDate();
	        Calendar cal = Calendar.getInstance(Locale.US);
	        yearA = cal.get(Calendar.YEAR);
	        monthA = cal.get(Calendar.MONTH);
	        dayA = cal.get(Calendar.DAY_OF_MONTH);


	        // The Date constructor used here takes the year minus 1900 and a zero-based month,
	        // which matches the Calendar fields read above.
	        Date currentDate = new Date(yearA - 1900, monthA, dayA);
	        String endDate = Utils.simpleDateFormat.format(currentDate);
	        EditText orderDateET = (EditText) findViewById(R.id.openDate);
	        orderDateET.setText(endDate);
	    }
		 
	 /**
	  * Stores the picked date and writes it, formatted with Utils.simpleDateFormat, into the
	  * openDate field that saveAdditionalData later parses.
	  */
	 private DatePickerDialog.OnDateSetListener datePickerListenerA
	     = new DatePickerDialog.OnDateSetListener() {

	      @Override
	      public void onDateSet(DatePicker view, int selectedYear,
	    	int selectedMonth, int selectedDay) {
	             yearA = selectedYear;
	             monthA = selectedMonth;

	             dayA = selectedDay;
		        Date currentDate = new Date(yearA - 1900, monthA, dayA);
		        String endDate = Utils.simpleDateFormat.format(currentDate);
		        EditText orderDateET = (EditText) findViewById(R.id.openDate);
		        orderDateET.setText(endDate);
	      }
	     };
	     
	@Override
	protected void putExtraParent(Intent i) {
		i.putExtra("value", this.getClass().getName());
	}
	
	protected void fillAccountList() {
		// Clearing keeps names from earlier calls from lingering. The map turns a displayed bank
		// account name into its number at save time, and if two rows share a name, the later row's
		// number wins.
		accountNameNumber.clear();
		List<String> accountList = new ArrayList<String>();
		AccountDataSource datasource = new AccountDataSource(this);

		datasource.open();
		Vector<String> categories = new Vector<String>();
        
		String sql = "TYPE='Bank Account' ";
		Vector<Hashtable<String,String>> lastAccountsV = datasource.getAccountNameNumbers(sql);
		int i = 0;
		for (Hashtable<String,String> ht : lastAccountsV) {
			String number = ht.get("NUMBER");
			categories.add(ht.get("NAME"));
			accountNameNumber.put(ht.get("NAME"), ht.get("NUMBER"));
		}

		// bank account names replace the default categories when any exist
		if (categories.size() > 0) {
			accountCategoryS = categories.toArray(accountCategoryS);
		}
		 
		for (i = 0; i < accountCategoryS.length; i++)
			accountList.add(accountCategoryS[i]); 
      
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_item, accountList);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mReinvestAccount.setAdapter(dataAdapter);
    
	}

	/**
	 * Capital assets offer only YEARLY. Other accounts offer MONTHLY, YEARLY and ON MATURITY from
	 * termTypesIP.
	 */
	protected void fillReinvestFrequencyList() {
		List<String> list = new ArrayList<String>();
		if (accoutSubType.equals("Capital Asset")){
			list.add(TERM_YEARLY);
		} else {
	        for (String s : termTypesIP) {
	        	list.add(s);
	        }			
		}		

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_item, list);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (mReinvestFrequency != null)
			mReinvestFrequency.setAdapter(dataAdapter);
    
	}
	
	protected void fillReinvestList() {
	     
        List<String> types = new ArrayList<String>();
        types.add(REINVEST);
        types.add(DEPOSIT_TO);

         ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
         android.R.layout.simple_spinner_item, types);
     
     dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
     mReinvest.setAdapter(dataAdapter);
     mReinvest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

         @Override
         public void onItemSelected(AdapterView<?> parent, View view,
                 int position, long id) {
        		// DEPOSIT_TO shows the target account spinner and REINVEST hides it; saving reads
        		// a target account only for DEPOSIT_TO.
        		String accountType = mReinvest.getSelectedItem().toString();
    		if (accountType.equals(DEPOSIT_TO)) {
    			mReinvestAccount.setVisibility(View.VISIBLE);
    		} else {
    			mReinvestAccount.setVisibility(View.GONE);
    		}

         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {

         }
     });
}	
	
	
	@Override
	protected void setAccountTypeSpinner() {
		// Any type other than TYPE_LOAN shows the reinvest table with background_b on the interest
		// field; a loan hides the table and uses background_r. animation() runs after every
		// selection.
		accountTypeET.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String type = accountTypeET.getSelectedItem().toString();

				if (!type.equals(TYPE_LOAN)) {
					if (reinvestTable != null) {
						reinvestTable.setVisibility(View.VISIBLE);
					}
					accountInterest.setBackgroundResource(R.drawable.background_b);
				}
				else {
					if (reinvestTable != null) {
						reinvestTable.setVisibility(View.GONE);
					}
					accountInterest.setBackgroundResource(R.drawable.background_r);
				}
				animation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
    @Override
    protected void addExtras(Intent i) {
    	// Gives "0" only when parentClass is null; every other path, including both named parents,
    	// gives "2".
    	String value = "2";
    	if (parentClass == null) {
    		value = "0";
    	} else if (parentClass.endsWith("CashTabs")) {
    		value = "2";
    	} else if (parentClass.endsWith("AccountsGLTabs")) {
    		value = "2";
    	}
    	
		i.putExtra("value", value);
    }

	@Override
	protected Intent getDetailsIntent() {
		System.out.println("LOAN getDetailsIntent");
		return new Intent(getApplicationContext(), AccountLoanTabs.class);
	}
    
	@Override
	protected void fillAccountTypeData() {
		// Capital assets offer only TYPE_CAPITAL_ASSET; otherwise the choice is loan, lended loan
		// or term deposit.
		List<String> list = new ArrayList<String>();
		if (accoutSubType.equals("Capital Asset")){
			list.add(TYPE_CAPITAL_ASSET);
		} else {
	
			list.add(TYPE_LOAN);
			list.add(TYPE_LOAN_LENDED);
			list.add(TYPE_TERM_DEPOSIT);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTypeET.setAdapter(dataAdapter);
	}
	
	protected void fillTermTypeData() {
		List<String> list = new ArrayList<String>();
		// Loans choose between month and year terms; capital assets get only the year term.
		String[] loanTypes = this.termTypes;
		if (accoutSubType.equals("Capital Asset")){
			loanTypes = termTypesA;
		} 
		
        for (int i = 0; i < loanTypes.length; i++)
                list.add(loanTypes[i]); 
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTermType.setAdapter(dataAdapter);
	}	
	
	@Override
	protected String getTypeToSave() {
		// TYPE_ASSET remains for capital assets, for an empty spinner, or when reading the
		// selection throws, since the exception is swallowed.
		String typeS = TYPE_ASSET;
		
		try {
			if (accountTypeET != null && accountTypeET.getSelectedItem() != null) {
				if (!accoutSubType.equals("Capital Asset")) {
					typeS = accountTypeET.getSelectedItem().toString();
				} 

			}
		} catch (Exception e) {
			
		}
        return typeS;
	}
    
	@Override
	protected void saveAdditionalData(Account account) {
		// All extra saving happens only when the account type spinner is visible.
		if (accountTypeET.getVisibility() == View.VISIBLE) {
			if (account != null) {
				
			    String mAddIntestS = "";
				if (mAddIntest != null && mAddIntest.getSelectedItem() != null) {
					mAddIntestS = mAddIntest.getSelectedItem().toString();
					
					// Sets date-notify to "1" both on the object and in the datasource, which
					// later makes showAdditionalFields show the reinvest frequency table.
					if (mAddIntestS != null && mAddIntestS.length() > 0) {
						account.setDateNotify("1");		
						String accountId = Long.toString(account.getId());
						datasource.writeAttribute(accountId, "DATE_NOTIFY", "1");
					}
				}
				
				String interest = accountInterest.getText().toString();
				String openDateS = openDate.getText().toString();

				String term = "";
				if (accountTerm != null)
					term = accountTerm.getText().toString();
				
				// An empty term becomes "1"; a non-numeric term makes Integer.parseInt throw a
				// NumberFormatException that this method does not catch.
				if (term == null ||term.length() == 0)
					term = "1";
				
				int termI = Integer.parseInt(term);	
				int termM = 1;
				String termType = accountTermType.getSelectedItem().toString();				
				termType = encodeTerm(termType);
			    
			    // termM is the number of months per term unit: YEAR gives 12, NO TIME LIMIT gives
			    // 0 and no close date, and any other key gives 1. For example, term 3 with YEAR
			    // adds 36 months to the open date.
			    if (termType.equals("NO TIME LIMIT")) {
			    	termM = 0;
			    } else if (termType.equals("YEAR")) {
			    	termM = 12;
			    } 
			    String closeDateS = "";
			    if (termM != 0) {
			    	termI = termI * termM;

			    	// If the open date does not parse, closeDateS stays empty and the payment is
			    	// created without a close date.
			    	try {
			    		Date openDateD = Utils.simpleDateFormat.parse(openDateS);
			    		Calendar cal = Calendar.getInstance(Locale.US);	
			    		cal.setTime(openDateD);
			    		cal.add(Calendar.MONTH, termI);
			    		Date closeD = cal.getTime();
			    		closeDateS = Utils.simpleDateFormat.format(closeD);
			    	} catch (Exception e) {
			    		
			    	}
			    }
			    
				String accountNumber = account.getNumber();
				String accountId = Long.toString(account.getId());
				// Writes the term as it was typed, not the month count in termI, which only feeds
				// the close date calculation.
				datasource.writeInterestRecord(accountNumber, interest, term, termType);
				datasource.writeAttribute(accountId, "START_DATE", openDateS);
				
				if (accoutSubType.equals("Capital Asset")){
					datasource.writeSubtype(accountId, "Capital Asset");
				}				
				
				 
				String name = account.getName();

			    String category = "account_instance";
			    
				// An empty name becomes the capital asset label or the decoded account type, and
				// that name is also saved as an attribute.
				if (name == null || name.length() == 0) {
					if (accoutSubType.equals("Capital Asset")){
						name = TYPE_CAPITAL_ASSET;
					} else {
						name = decodeAccountType(account.getType());
					}
					datasource.writeAttribute(accountId, "NAME", name);
				}

				// Capital assets record depreciation under the "Asset Depreciation" category
				// instead of interest under "account_instance".
				String interestType = "Interest";
				if (accoutSubType.equals("Capital Asset")){
					interestType = "Depreciation";
					category = "Asset Depreciation";
					account.setSubType("Capital Asset");
				}															    
			    
				// Stays null unless DEPOSIT_TO is chosen. The lookup uses the displayed name, so a
				// name missing from accountNameNumber also gives null.
				String complimentaryAccountNu = null;
				if (mReinvest != null) {
					String reinvestType = mReinvest.getSelectedItem().toString();
					if (reinvestType.equals(DEPOSIT_TO)) {
						String accountR = mReinvestAccount.getSelectedItem().toString();
						complimentaryAccountNu = accountNameNumber.get(accountR);
					}
				}
				
				String termR = mReinvestFrequency.getSelectedItem().toString();				
				termR = encodeTerm(termR);

				String reinvestTerm = termR;

				ScheduledPayment sp = null;
				// A scheduled payment is created only when an add-interest entry was chosen;
				// otherwise sp stays null and nothing is adjusted.
				if (mAddIntestS != null && mAddIntestS.length() > 0) {
					sp = InterestNew.createInterestNew(this, account, complimentaryAccountNu, interestType, interest, openDateS, closeDateS, category, reinvestTerm); 
				}
				
				if (sp != null) {
					boolean increment = false;
					// increment becomes true only for non-capital-asset accounts whose type string
					// is exactly "Term Deposit" or "Loan (Lended)".
					if (!accoutSubType.equals("Capital Asset")) {
						String typeA = account.getType();
						increment = false;
						if (typeA.equals("Term Deposit") 
							||  typeA.equals("Loan (Lended)")) {
							increment = true;
						}
						 
					}
					
					HouseKeepingUtils.adjustRegularPayment(this, sp, increment);	
				}
				
				
			}
		}


	}
	
	// Maps a displayed term label to its stored key
	public static String encodeTerm(String in) {
		// Matching ignores case and the first matching branch wins; an unknown label is returned
		// unchanged.
		if (in.equalsIgnoreCase(TERM_YEAR)) {
				in = "YEAR";
		} else if (in.equalsIgnoreCase(TERM_MONTH)) {
			in = "MONTH";	
		} else if (in.equalsIgnoreCase(TERM_MATURITY)) {
			in = "ON MATURITY";	
		} else if (in.equalsIgnoreCase(TERM_NO_LIMIT)) {
			in = "NO TIME LIMIT";	
		} else if (in.equalsIgnoreCase(TERM_YEARLY)) {
			in = "YEARLY";	
		} else if (in.equalsIgnoreCase(TERM_MONTHLY)) {
			in = "MONTHLY";	
		}
		
		return in;
	}
	
	// Maps a stored term key to its displayed label
	public static String decodeTerm(String in) {
		// Inverse of encodeTerm, turning a stored key into the current label; an unknown key is
		// returned unchanged.
		if (in.equalsIgnoreCase("YEAR")) {
				in = TERM_YEAR;
		} else if (in.equalsIgnoreCase("MONTH")) {
			in = TERM_MONTH;	
		} else if (in.equalsIgnoreCase("ON MATURITY")) {
			in = TERM_MATURITY;	
		} else if (in.equalsIgnoreCase("NO TIME LIMIT")) {
			in = TERM_NO_LIMIT;	
		} else if (in.equalsIgnoreCase("YEARLY")) {
			in = TERM_YEARLY;	
		} else if (in.equalsIgnoreCase("MONTHLY")) {
			in = TERM_MONTHLY;	
		}
		
		return in;
	}	
	
    @Override
    protected void setStrings() {
    	// Writes static fields, so the resource text replaces the labels for every instance and
    	// for other classes that read them.
    	TERM_YEAR     = getResources().getString(R.string.term_year);
    	TERM_MONTH    = getResources().getString(R.string.term_month);
    	TERM_YEARLY   = getResources().getString(R.string.term_yearly);
    	TERM_MONTHLY  = getResources().getString(R.string.term_monthly);
    	TERM_MATURITY  = getResources().getString(R.string.term_maturity);
    	TERM_NO_LIMIT = getResources().getString(R.string.term_no_limit);
    	
    	// INTEREST is assigned before transactionTypesL is built so the list picks up the resource
    	// label.
    	AccountNew.INTEREST = getResources().getString(R.string.acc_interest);
    	
    	transactionTypesL = new String[] {BALANCE_ADJUSTMENT, TRANSFER_TO, GENERIC_WITHDRAWAL, GENERIC_DEPOSIT, INTEREST};
    	TYPE_LOAN_LENDED =  getResources().getString(R.string.accounting_loan_lended);
    	TYPE_TERM_DEPOSIT = getResources().getString(R.string.accounting_term_deposit);
    	DEPOSIT_TO = getResources().getString(R.string.interest_deposit_to);
    	REINVEST = getResources().getString(R.string.interest_reinvest);

    	// Rebuilt here because the field initializers hold the labels from before this method ran.
    	termTypes = new String[]{TERM_MONTH, TERM_YEAR};
    	termTypesA = new String[]{TERM_YEAR};
    	termTypesIP = new String[]{TERM_MONTHLY, TERM_YEARLY, TERM_MATURITY};
    }
    
	
}
