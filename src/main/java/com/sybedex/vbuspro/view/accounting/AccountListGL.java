/*
 * Lists the chart of accounts, with a spinner that filters by one of four account classes.
 * Localised class labels are loaded into static fields on creation, and encodeAccountType and
 * decodeAccountType convert between those labels and the stored English type words. Picking a
 * filter rebuilds the list and stores a matching SQL condition in accountSql. getAccount uses that
 * condition so a tapped row position resolves against the same filtered query, and showDetails
 * opens AccountDetailsTabs for the result.
 */
package com.sybedex.vbuspro.view.accounting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountListGL extends BankAccountList  {
	protected Spinner mAccountType;
	/**
	 * These start as AccountNew's values and are replaced by setStringsA; being static, they are
	 * shared by every instance and by the static conversions.
	 */
	public static String TYPE_INCOME = AccountNew.TYPE_INCOME;
	public static String TYPE_EXPENSE =AccountNew.TYPE_EXPENSE ;
	public static String TYPE_ASSET = AccountNew.TYPE_ASSET;
	public static String TYPE_LIABILITY = AccountNew.TYPE_LIABILITY;
	public static String [] accountTypes = {
		TYPE_ASSET,
		TYPE_LIABILITY,
		TYPE_INCOME,
		TYPE_EXPENSE,
	};
	protected AccountAdapter adapter;

	boolean show = false;
	/**
	 * Must describe the same rows the current adapter shows, or a tapped position loads a
	 * different account.
	 */
	protected String accountSql = "";
	String all = "A-Z";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStringsA();
		all = "A-Z";
		mAccountType = (Spinner) findViewById(R.id.accountType);
		if (mAccountType != null) {
			fillAccountType();
		}
	}

	@Override
	protected void setView() {
		setContentView(R.layout.account_list_gl);
	}

	/**
	 * Position 0 is "A-Z" for all accounts, then asset, liability, income and expense at positions
	 * 1 to 4, matching the cases in resetListOfAccounts.
	 */
	void fillAccountType() {

		List<String> list = new ArrayList<String>();
		list.add(all);
		for (String a : accountTypes) {
			list.add(a);
		}

		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, list, Color.parseColor("#555555"), Color.parseColor("#FFFFFE"));
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAccountType.setAdapter(dataAdapter);
		mAccountType
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				resetListOfAccounts(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}

	@Override
	protected void resetListOfAccounts(int pos) {
		ArrayList<HashMap<String, String>> filtered = new ArrayList<HashMap<String, String>>();
		// Each case pairs a data-source query with an equivalent WHERE fragment; default covers
		// position 0 and excludes header rows. Position 2, for instance, keeps Credit Card, Loan
		// (Borrowed) and Liability rows.
		switch (pos) {
		default:
			filtered = datasource.getRecordListPlain();
			accountSql = "SUBTYPE<>'Header' ";
			break;
		case 1:
			filtered = datasource.getRecordListAssets();
			accountSql = "TYPE IN ('Bank Account', 'Cash', 'Term Deposit', 'Loan (Lended)', 'Asset' )";
			break;
		case 2:
			filtered = datasource.getRecordListLiabilities();
			accountSql = "TYPE IN ('Credit Card', 'Loan (Borrowed)', 'Liability' )";
			break;
		case 3:
			filtered = datasource.getRecordListIncome();
			accountSql = "TYPE='Income'";
			break;
		case 4:
			filtered = datasource.getRecordListTotalExpenses();
			accountSql = "TYPE IN ('Expense', 'Cost of Sale')  AND SUBTYPE<>'Header' ";
			break;
		}

		adapter = new AccountAdapter(this, filtered, R.layout.account_details_short_gl );

		list.setAdapter(adapter);

	}

	/**
	 * Maps a localised label to its stored word, ignoring case; any other text is returned
	 * unchanged.
	 */
	public static String encodeAccountType(String type) {
		String encodedType = type;
		if (type.equalsIgnoreCase(TYPE_INCOME)) {
			encodedType = "Income";
		} else
			if (type.equalsIgnoreCase(TYPE_EXPENSE)) {
				encodedType = "Expense";
			} else 
				if (type.equalsIgnoreCase(TYPE_ASSET)) {
					encodedType = "Asset" ;
				} else
					if (type.equalsIgnoreCase(TYPE_LIABILITY)) {
						encodedType = "Liability" ;
					}

		return encodedType;
	}

	/**
	 * Must run before the spinner is filled and before encoding or decoding, or the conversions
	 * compare against the initial AccountNew values; the Context overload does the same for
	 * callers without an instance.
	 */
	protected void setStringsA() {
		TYPE_INCOME = getResources().getString(R.string.accounting_income);
		TYPE_EXPENSE =getResources().getString(R.string.accounting_expenses_c);
		TYPE_ASSET = getResources().getString(R.string.accounting_asset);
		TYPE_LIABILITY = getResources().getString(R.string.accounting_liability);
		accountTypes = new String[]{
				TYPE_ASSET,
				TYPE_LIABILITY,
				TYPE_INCOME,
				TYPE_EXPENSE,
		};
	}
	public static void setStringsA(Context context) {
		TYPE_INCOME = context.getResources().getString(R.string.accounting_income);
		TYPE_EXPENSE =context.getResources().getString(R.string.accounting_expenses_c);
		TYPE_ASSET = context.getResources().getString(R.string.accounting_asset);
		TYPE_LIABILITY = context.getResources().getString(R.string.accounting_liability);
		accountTypes = new String[]{
				TYPE_ASSET,
				TYPE_LIABILITY,
				TYPE_INCOME,
				TYPE_EXPENSE,
		};
	}
	
	
	/**
	 * Reverse of encodeAccountType. "Income", "Expense" and "Liability" match ignoring case,
	 * "Asset" only in that exact spelling, and unknown words pass through.
	 */
	public static String decodeAccountType(String type) {
		String localizedType = type;
		if (type.equalsIgnoreCase("Income")) {
			localizedType = TYPE_INCOME;
		} else
			if (type.equalsIgnoreCase("Expense")) {
				localizedType = TYPE_EXPENSE;
			} else 
				if (type.equals("Asset")) {
					localizedType = TYPE_ASSET ;
				} else
					if (type.equalsIgnoreCase("Liability")) {
						localizedType = TYPE_LIABILITY ;
					}

		return localizedType;
	}


	@Override
	protected void showDetails(int pos) { 

		Account a = null;
		a = getAccount(pos);
		if (a == null) {
			return;
		}

		// Started for a result, so AccountDetailsTabs sees this class as its calling activity and
		// forwards it as CALLER.
		Intent  intent = new Intent(getApplicationContext(), AccountDetailsTabs.class);
		Bundle b = new Bundle();
		b.putParcelable("account_instance", a);
		putExtraParent(intent);
		intent.putExtras(b);      
		startActivityForResult(intent, ExampleActivity.CALLER_1);    
	}

	@Override
	protected Account getAccount(int pos) {
		return datasource.getAccpountAtTypeSQL(pos, accountSql) ;
	}
	
	protected void reportPressed() {
		AccountingUtils.reportChartAccounts(this, true);
	}
	
	@Override
	protected void addAdapter() {
		// Equity is adjusted before the full, unfiltered record list is loaded into the adapter.
		AccountingUtils.adjustEquity(this);
		adapter = new AccountAdapter(this, datasource.getRecordList(), R.layout.account_details_short_gl );
		list.setAdapter(adapter);
	}

}
