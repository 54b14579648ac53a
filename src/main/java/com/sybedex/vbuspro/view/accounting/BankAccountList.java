/*
 * Lists bank, credit card and cash accounts with BankAccountAdapter and opens the tapped account's
 * detail tabs. When a default company exists, a spinner offers that company or the "all" caption.
 * That choice decides both which list is loaded and how a tapped position is turned back into an
 * account. The datasource opened in onCreate is shared by the list loaders and getAccount. The
 * protected hooks let subclasses change the layout, the data and the parent name sent to the
 * detail screen.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankAccountList extends Activity {

	protected BankAccountAdapter adapter;
	protected ListView list;
	protected AccountDataSource datasource;
	protected Spinner mCompany;
	/**
	 * This is the caption of the spinner's second entry, and getAccount compares the selected text
	 * with it to tell "all" from the default company.
	 */
	String all = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		
		all = getResources().getString(R.string.caption_all);
		
		datasource = new AccountDataSource(this);
		datasource.open();

		// setView must have set the layout before this lookup, so a subclass layout needs a
		// ListView with id label.
		list = (ListView) findViewById(R.id.label);
			
		addAdapter();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDetails(position);
			}

		});

		mCompany = (Spinner) findViewById(R.id.company);
		// The spinner is optional, and layouts without it skip company filtering.
		if (mCompany != null) {
			fillCompanyData();
		}
	}

	protected void setView() {
		setContentView(R.layout.bank_account_list);
	}
	
	void fillCompanyData() {
		CompanyDataSource t = new CompanyDataSource(this);
		t.open();
		Company defaultC = t.getDefault();
		t.close();

		// With no default company the spinner is hidden, so getAccount uses the single-company
		// lookup.
		if (defaultC == null) {
			mCompany.setVisibility(View.GONE);
		} else {
			mCompany.setVisibility(View.VISIBLE);
			List<String> category_names = new ArrayList<String>();
			// Position 0 is the default company and position 1 is "all", and resetListOfAccounts
			// relies on this order.
			category_names.add(defaultC.getName());
			category_names.add(all);

			ArrayAdapter<String> AA = new SpinnerImageAdapter(this,
					android.R.layout.simple_spinner_item, category_names);
			AA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mCompany.setAdapter(AA);

			mCompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					resetListOfAccounts(pos);
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
		}

	}

	protected void resetListOfAccounts(int pos) {
		
		ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String,String>>();
		// Position 0 loads the default list, and any other position loads getRecordListCash(null).
		if (pos == 0) {
			allData = datasource.getRecordListCash();
		} else {
			allData = datasource.getRecordListCash(null);
		}
		adapter = new BankAccountAdapter(this, allData);
		list.setAdapter(adapter);
	}

	protected void addAdapter() {
		
		ArrayList<HashMap<String, String>> allData = datasource.getRecordListCash();
		adapter = new BankAccountAdapter(this, allData);
		list.setAdapter(adapter);
	}

	protected void showDetails(int position) {
		Intent intent = new Intent(getApplicationContext(), AccountDetailsTabs.class);
		Account a = getAccount(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("account_instance", a);
		putExtraParent(intent);
		intent.putExtras(bundle);
		// CALLER_1 is the request code that the detail screen's result comes back with.
		startActivityForResult(intent, ExampleActivity.CALLER_1);
	}

	protected void putExtraParent(Intent intent) {
		// getClass() gives the runtime class, so a subclass passes its own name as the parent.
		intent.putExtra("value", BankAccountList.this.getClass().getName());	
	}

	/**
	 * The position is resolved by a new query with the same type filter, not from the adapter's
	 * row map, so that query's row order must match the list's.
	 */
	protected Account getAccount(int position) {
		Account a = null;		
		if (mCompany != null && mCompany.getVisibility() == View.VISIBLE) { 
			String category = mCompany.getSelectedItem().toString();
			if (category != null && category.equals(all)) {
				a = datasource.getAccpountAtTypeSQLCmp(position, "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ");				
			} else {
				a = datasource.getAccpountAtTypeSQL(position, "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ");
			}
		} else {
			a = datasource.getAccpountAtTypeSQL(position, "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ");
		}	
		return a;
	}
}
