/*
 * Configures the capital-asset variant of the loan account entry screen it extends. It swaps in
 * its own layout and limits the type, term and reinvest-frequency spinners to single capital-asset
 * or yearly choices. On save it writes an interest record, start date, subtype and a fallback name
 * for the account. When the option spinner read through mAddIntest has a selection, it also builds
 * a scheduled depreciation entry against the account numbered "Depreciation" and passes it to
 * HouseKeepingUtils.adjustRegularPayment. saveAdditionalData reads the spinners and text fields
 * that the fill methods and setStrings populate, so those fields must be set up before a save.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.util.HouseKeepingUtils;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountAssetNew extends AccountLoanNew {
	
	
	@Override
	protected void setupView() {
		// While this stays "Capital Asset", getTypeToSave returns TYPE_ASSET and ignores the type
		// spinner.
		accoutSubType = "Capital Asset";
		setContentView(R.layout.account_capital_asset_new);
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	
	
	
	@Override
	protected void fillReinvestFrequencyList() {
		List<String> list = new ArrayList<String> ();
		   // Yearly is the only reinvest frequency offered, so the reinvest term read in
		   // saveAdditionalData always comes from this single entry.
		   list.add(TERM_YEARLY);

		   
		  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				  android.R.layout.simple_spinner_item, list);
		  
		  dataAdapter.setDropDownViewResource(
				  android.R.layout.simple_spinner_dropdown_item);
		  
		  // The adapter is attached only when the spinner field has been bound.
		  if (mReinvestFrequency != null) {
			  mReinvestFrequency.setAdapter(
					  dataAdapter);
		  }
	}
	
	@Override
	protected void fillReinvestList() {
		// Hides the reinvest target picker, and no account list is loaded into it.
		mReinvestAccount.setVisibility(View.GONE);
		
	}

	
	
	@Override
	protected void setAccountTypeSpinner() {
	}
	
	@Override
	protected void addExtras(Intent i) {
		// Sends "2" as the "value" extra, the same value AccountAssetTabs.addExtras sends when it
		// has a parent class.
		String extra = "2";
		i.putExtra("value", extra);

	}
	
	@Override
	protected Intent  getDetailsIntent() {
		return  new Intent(getApplicationContext(), AccountAssetTabs.class);

	}
	
	@Override
	protected void fillAccountTypeData() {
		
		List<String> list = new ArrayList<String> ();
		
		
		// A single entry, so the type spinner can show only the capital asset type.
		list.add(TYPE_CAPITAL_ASSET);


		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		dataAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);


		accountTypeET.setAdapter(
				dataAdapter);
	}
	
	

	@Override
	protected void fillTermTypeData() {
		
		List<String> list = new ArrayList<String> ();
		
		// Copies termTypesA, which setStrings fills with TERM_YEAR alone.
		for (int i = 0; i < termTypesA.length; i++) {
			list.add(termTypesA[i]);
			
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		dataAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);


		accountTermType.setAdapter(
				dataAdapter);

	}
	
	
	


	@Override
	protected String getTypeToSave() {
		String typeS = TYPE_ASSET;
		try {
		// The result falls back to TYPE_ASSET when the spinner or its selection is missing, when
		// the subtype is "Capital Asset", or when any exception is thrown while reading the
		// spinner.
		if (accountTypeET != null &&
			accountTypeET.getSelectedItem() != null) {
			if (!accoutSubType.equals("Capital Asset")) {
				typeS = accountTypeET.getSelectedItem().toString();
			}
		}
		} catch(Exception e) {
			
		}
		return typeS;
	}
	
	
	
	
	@Override
	protected void saveAdditionalData(Account account) {
		
		// Nothing is saved when the type spinner is not visible or the account is null.
		if ( accountTypeET.getVisibility() == View.VISIBLE ) {
			if(account != null) {
				String mAddIntestS = "";
				if (mAddIntest != null &&
					mAddIntest.getSelectedItem() != null) {
					mAddIntestS = mAddIntest.getSelectedItem().toString();
					// Any nonempty selection turns on the date-notify flag, both on the Account
					// object and in storage under the account id.
					if (mAddIntestS != null && mAddIntestS.length() > 0) {
						account.setDateNotify("1");
						String id = Long.toString(account.getId());
						datasource.writeAttribute(id, "DATE_NOTIFY", "1");
						
					} 
				}
				
				
				String interest = accountInterest.getText().toString();	
				String openDateS = openDate.getText().toString();
				SimpleDateFormat df = Utils.simpleDateFormat;
				
				String term = "";
				if (accountTerm != null) {
			    	term = accountTerm.getText().toString();
				}
				// A blank term defaults to 1; text that is not a number makes parseInt throw
				// NumberFormatException.
				if (term == null || term.length() == 0) {
					term = "1";
				}
				
				int termI = Integer.parseInt(term);
				int termM = 1; // in month
				
				String termType = accountTermType.getSelectedItem().toString();
				termType = encodeTerm(termType);
				
				// Sets the term unit in months: 0 for no time limit (no close date), 12 for YEAR,
				// and 1 for any other encoded type.
				if (termType.equals("NO TIME LIMIT")) {
					termM=0;   
				} else {
				    if (termType.equals("YEAR")) {
				    	termM=12;   
				    } 
				}
			
		    	String closeDateS = "";
				if (termM != 0) {
					// determine close date
					termI = termI * termM;
					Date openDateD;
					try {
						openDateD = df.parse(openDateS);

						Calendar cal = Calendar.getInstance(Locale.US);
						cal.setTime(openDateD);
						cal.add(Calendar.MONTH, termI);
					
						Date closeDateD = cal.getTime();
						closeDateS = df.format(closeDateD);
					} catch (Exception e) {
						
					}
				}
				
				
				String accountNumber = account.getNumber();
				String id = Long.toString(account.getId());
				
				// Stores the term as entered (3 in the example above), not the month count used
				// for the close date.
				datasource.writeInterestRecord(accountNumber, interest, term, termType);
				datasource.writeAttribute(id, "START_DATE", openDateS);
				datasource.writeSubtype(id, "Capital Asset");
				
				String name = account.getName();
						
						
				// A blank name is replaced only in storage; the Account object keeps its empty
				// name.
				if (name == null ||
					name.length() == 0) {
					name = TYPE_CAPITAL_ASSET;
					datasource.writeAttribute(id, "NAME", name);
				}	
				
				
				String typeS = "Depreciation";
				
				String category = "Asset Depreciation";
				account.setSubType("Capital Asset");
				
				
				// re-invest
				if ( mReinvest != null) {
					String reinvest = mReinvest.getSelectedItem().toString();
					
					if (reinvest.equals(DEPOSIT_TO)) {
						String accountRName = mReinvestAccount.getSelectedItem().toString();
						String s = accountNameNumber.get(accountRName);
						
					}
				}

				
		        String termR = mReinvestFrequency.getSelectedItem().toString();
		        termR = encodeTerm(termR);
		        String reinvestTerm = termR;
		        
				ScheduledPayment  entry = null;
				// A local data source shadows the field for this one lookup. If no account has the
				// number "Depreciation", the method returns here and nothing is scheduled.
				if (mAddIntestS != null && mAddIntestS.length() >0) {
					AccountDataSource datasource = new AccountDataSource(this);
					datasource.open();
					Account depreciationA =  datasource.getAccountByNumber("Depreciation");
					datasource.close();
					
					if (depreciationA == null) {
						return;
					}
					
					entry = InterestNew.createInterestNew(this, depreciationA,
										 "6-7000",  
										 typeS,
										 interest, 
										 openDateS, 
										 closeDateS,
										 category,
										 reinvestTerm);
				}
	
				if (entry != null) {
					// adjustRegularPayment is called with increment set to false for the new
					// entry.
					boolean increment = false;
					HouseKeepingUtils.adjustRegularPayment(this, entry, increment); 

					
				}
			}
		}		
	}
	

	@Override
	protected void setStrings() {
		
		TERM_YEAR = getResources().getString(R.string.term_year);
		TERM_MONTHLY = getResources().getString(R.string.term_monthly);

		
		// Asset transactions are limited to balance adjustments and depreciation.
		transactionTypesL = new String[]{BALANCE_ADJUSTMENT, DEPRECIATION};

		termTypes = new String[]{TERM_YEAR};
		termTypesA = new String[]{TERM_YEAR};

		termTypesIP = new String[]{TERM_YEARLY};
		
	}


	
	
}
