/*
 * Capital-asset form built on the loan-account form, overriding the parent's hooks. It loads its
 * own layout, limits the term, frequency and account-type spinners to a single yearly or
 * capital-asset choice, and hides the reinvest-account picker. On save, saveAdditionalData records
 * the rate and term, the start date and a fixed subtype. When a depreciation option is chosen, it
 * also schedules a recurring entry against the account numbered "Depreciation". fillTermTypeData
 * lists termTypesA, which setStrings assigns.
 */
package com.sybedex.vbuspro.view.accounting;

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
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.InterestNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountAssetNew extends AccountLoanNew {

	protected void setupView() {
		// getTypeToSave compares against this exact value, so changing it changes which type is
		// saved.
		accoutSubType = "Capital Asset";
		setContentView(R.layout.account_capital_asset_new);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	/**
	 * Yearly is the only reinvest frequency offered; the spinner may be absent from the layout,
	 * hence the null check.
	 */
	protected void fillReinvestFrequencyList() {
		List<String> list = new ArrayList<String>();
		list.add(TERM_YEARLY);
		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (mReinvestFrequency != null) {
			mReinvestFrequency.setAdapter(dataAdapter);
		}
	}
	
	protected void fillReinvestList() {
		// The reinvest-account picker is hidden rather than filled.
		mReinvestAccount.setVisibility(View.GONE);
	}
	
	protected void addExtras(Intent intent) {
		intent.putExtra("value", "2"); // Capital Asset
	}
	
	/**
	 * Details for a saved asset open in AccountAssetTabs.
	 */
	protected Intent getDetailsIntent() {
		Intent intent = new Intent(getApplicationContext(),
				AccountAssetTabs.class);
		return intent;
	}
	
	protected void fillAccountTypeData() {
		List<String> list = new ArrayList<String>();

		list.add(TYPE_CAPITAL_ASSET);

		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTypeET.setAdapter(dataAdapter);
	}
	
	protected void fillTermTypeData() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < termTypesA.length; i++) {
			list.add(termTypesA[i]);
		}

		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTermType.setAdapter(dataAdapter);
	}
	
	protected String getTypeToSave() {
		String type =  TYPE_ASSET;
		try {
		    // Since setupView sets the subtype to "Capital Asset", the spinner is read only if the
		    // subtype was changed afterwards; otherwise, and on any exception, TYPE_ASSET is
		    // saved.
		    if (accountTypeET != null && accountTypeET.getSelectedItem() != null && !accoutSubType.equals("Capital Asset")) {
			   type = accountTypeET.getSelectedItem().toString();
		    }
		} catch (Exception e) {
		}
		
		return type;
	}
	
	protected void saveAdditionalData(Account account) {
		// Nothing is written when the account-type spinner is hidden or no account was saved.
		if (accountTypeET.getVisibility() != View.VISIBLE) {
			return;
		}

		if (account == null) {
			return;
		}
		String addIntest = "";
		if (mAddIntest != null && mAddIntest.getSelectedItem() != null) {
			addIntest = mAddIntest.getSelectedItem().toString();
			// Any non-empty depreciation choice flags the account for notification, both on the
			// object and as a DATE_NOTIFY attribute keyed by the row id.
			if (addIntest != null && addIntest.length() > 0) {
				account.setDateNotify("1");
				String accountNumber = Long.toString(account.getId());
				datasource.writeAttribute(accountNumber, "DATE_NOTIFY", "1");

			}
		}
		String startDate;

		String interest = accountInterest.getText().toString();
		String openDateStr = openDate.getText().toString();

		startDate = openDateStr;
				
		String termStr = "";
		if (accountTerm != null) {
			termStr = accountTerm.getText().toString();
		}
		// An empty term counts as 1; any other text must be an integer, because parseInt here is
		// outside any try.
		if (termStr == null || termStr.length() == 0) {
			termStr = "1";
		}
		int term = Integer.parseInt(termStr);
		int termMonths = 1;
		String termType = accountTermType.getSelectedItem().toString();
		termType = encodeTerm(termType);
		int termMulti = 1;
		
		// Converts the term to months: "NO TIME LIMIT" gives no end date, "YEAR" multiplies by 12,
		// and any other unit counts the term as months. For example, a term of 3 in years gives an
		// end date 36 months after the open date.
		if (termType.equals("NO TIME LIMIT")) {
			termMulti = 0;
		} else if (termType.equals("YEAR")) {
			termMulti = 12;
		}
		String endDate = "";
		if (termMulti != 0) {
			termMonths = term * termMulti;
			SimpleDateFormat sdf = Utils.simpleDateFormat;
			try {
				// If the open date does not parse, endDate stays empty and is passed on that way
				// to the depreciation entry below.
				Date dateX = sdf.parse(openDateStr);
				Calendar c = Calendar.getInstance(Locale.US);
				c.setTime(dateX);
				c.add(Calendar.MONTH, termMonths);
				endDate = sdf.format(c.getTime());
			} catch (Exception e) {
			}
		}

		// The interest record is keyed by account number, while the attributes and the subtype use
		// the database row id.
		String accountNumber = account.getNumber();
		String accountRowNumber = Long.toString(account.getId());

		datasource.writeInterestRecord(accountNumber, interest, termStr, termType);
		
		
		datasource.writeAttribute(accountRowNumber, "START_DATE", startDate);

		// Every capital asset gets this fixed subtype.
		String subType = "1-2100";
				
		datasource.writeSubtype(accountRowNumber, subType);

		String name = account.getName();
		// A blank name is replaced only in the stored NAME attribute; the account object passed in
		// keeps its empty name.
		if (name == null || name.length() == 0) {
			name = TYPE_CAPITAL_ASSET;
			datasource.writeAttribute(accountRowNumber, "NAME", name);
		}

		String transactionType = "CASH";

		String reinvestAccount = "";
		String reinvestAccountNumber = "";
		if (mReinvest != null) {
			transactionType = mReinvest.getSelectedItem().toString();
			// Choosing DEPOSIT_TO looks up the target account's number by its name, then sets the
			// transaction type back to CASH.
			if (transactionType.equals(DEPOSIT_TO)) {
				reinvestAccount = mReinvestAccount.getSelectedItem()
						.toString();

				reinvestAccountNumber = accountNameNumber
						.get(reinvestAccount);
				transactionType = "CASH";
			}
		}
		String rFrequency =  mReinvestFrequency.getSelectedItem().toString();
				
		String rFrequencyEncoded = encodeTerm(rFrequency);
		ScheduledPayment sp = null;
		if (addIntest != null && addIntest.length() > 0) {
			AccountDataSource ds = new AccountDataSource(this);
			ds.open();
			// The account is looked up by the literal number "Depreciation"; without it no
			// schedule is created and the method ends.
			Account an = ds.getAccountByNumber("Depreciation");
			ds.close();
			if(an == null) {
				return;
			}
			String description = "Asset Depreciation";
			   // Builds the recurring entry from the entered rate, the open and end dates and the
			   // encoded frequency, posting against "6-7000".
			   sp = InterestNew.createInterestNew(this, an, "6-7000", "Depreciation",
			        	interest, openDateStr, endDate, description, rFrequencyEncoded);
		}
		if (sp == null) {
			return;
		}
		// Only reached when a depreciation schedule was created.
		HouseKeepingUtils.adjustRegularPayment(this, sp,  false);

	}
	
	/**
	 * Narrows the parent's option lists to yearly terms and to balance-adjustment and depreciation
	 * transactions; termTypesA is the list fillTermTypeData shows.
	 */
	protected void setStrings() {
		TERM_YEAR = getResources().getString(R.string.term_year);
		TERM_MONTHLY = getResources().getString(R.string.term_monthly);

		transactionTypesL = new String[] { BALANCE_ADJUSTMENT, DEPRECIATION };
		termTypes = new String[] { TERM_YEAR };
		termTypesA = new String[] { TERM_YEAR };
		termTypesIP = new String[] { TERM_YEARLY };

	}

	protected void setAccountTypeSpinner() {
		// the account type is fixed for capital assets
	}


}
