/*
 * Lists bank, credit card and cash accounts through BankAccountAdapter, and opens the account's
 * detail tabs when a row is tapped. onCreate opens one AccountDataSource, kept in the datasource
 * field for the activity's lifetime, and builds the list from it. When the layout has a company
 * spinner, it is filled with the default company and an "all" caption. Picking an entry rebuilds
 * the list from the matching query. getAccount reads the spinner's current entry to choose the
 * same kind of query when it resolves a tapped position. Subclasses can change the layout, adapter
 * and parent extra through the protected hooks.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankAccountList extends Activity {
	
	protected BankAccountAdapter adapter;
	protected AccountDataSource datasource;
	
	protected ListView list;

	protected Spinner mCompany;

	/**
	 * Holds the caption_all text once onCreate has run. getAccount compares the spinner's selected
	 * item against it to tell the second entry apart.
	 */
	String all = "";

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu, menu);
	    return true;
	}
	
	/**
	 * Every item returns true, so no selection reaches the superclass. Home opens the navigation
	 * screen and finishes this one; insert opens AccountNew with no extras.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.home:
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
            startActivity(i);
            this.finish();
	        return true;
	    case R.id.insert:
			i = new Intent(getApplicationContext(), AccountNew.class);
			startActivity(i);
	        return true;
	    default:
	        return true;
	    }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
        
        // Has to be loaded before fillCompanyData, which adds it as the spinner's second entry.
        all = getResources().getString(R.string.caption_all);
        
        datasource = new AccountDataSource(this);
        datasource.open();
        
        list = (ListView)findViewById(R.id.label);
        
        // Needs both the open data source and the list view, so it must follow the two steps
        // above.
        addAdapter();
        
       	
           
        // listening to single list item on click
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
          
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				showDetails(position);
                
			}
        });
        
        // The spinner is optional. When a layout from setView lacks it, mCompany stays null and
        // getAccount always uses the plain query.
        mCompany = (Spinner) findViewById(R.id.company);
        if (mCompany != null) {
    		fillCompanyData();
        }
    }

	protected void setView() {
		setContentView(R.layout.bank_account_list);
	}
    
    // Add data to company drop down in order to filter 
    void fillCompanyData(){
		
		CompanyDataSource datasource = new CompanyDataSource(this);
		datasource.open();
		Company defaultC = datasource.getDefault();
		datasource.close();
		
		// Without a default company, the spinner is hidden and no listener is attached, so the
		// list keeps what addAdapter loaded.
		if (defaultC == null) {
			mCompany.setVisibility(View.GONE);
			return;
			
		} else {
			mCompany.setVisibility(View.VISIBLE);
		}
        
		
		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		
		String name = defaultC.getName();
		
		// Position 0 is the default company and position 1 is the all caption. resetListOfAccounts
		// switches on these positions.
		list.add(name);
		list.add(all);
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
 
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
		// attaching data adapter to spinner
		mCompany.setAdapter(dataAdapter);
		
		mCompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				resetListOfAccounts(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    	
    }
    
    protected void resetListOfAccounts(int position) {
		ArrayList<HashMap<String, String>> accountList = new ArrayList<HashMap<String,String>>();
		
		// Position 0 uses the no-argument query. Any other position, which here is only the all
		// entry, passes null instead. A fresh adapter then replaces the old one.
		switch(position) {
		case 0: accountList = datasource.getRecordListCash();
				break;
		default: accountList = datasource.getRecordListCash(null);
				break;
		}
			
		adapter = new BankAccountAdapter(this, accountList);		
		list.setAdapter(adapter);
    }

	protected void addAdapter() {
		adapter = new BankAccountAdapter(this, datasource.getRecordListCash());		
		list.setAdapter(adapter);

	}

	/**
	 * The Account is sent as a parcelable under "account_instance", and this class's name goes
	 * under "value". The result is requested with CALLER_1.
	 */
	protected void showDetails(int position) {
		Intent i = new Intent(getApplicationContext(), AccountDetailsTabs.class);
		Account account = getAccount(position);
		Bundle b = new Bundle();
		b.putParcelable("account_instance", account);
		putExtraParent(i);
		i.putExtras(b); 						
		startActivityForResult(i, ExampleActivity.CALLER_1);
	}

	protected void putExtraParent(Intent i) {
		i.putExtra("value", this.getClass().getName());
	}

	/**
	 * The tapped row is resolved by querying again rather than by reading the adapter. The query
	 * chosen here must therefore return accounts in the same order as the one that filled the
	 * list. When the spinner is visible and shows the all caption, the Cmp variant is used; in
	 * every other case the plain one is.
	 */
	protected Account getAccount(int position) {
		String sql = "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ";
		
		Account account = null;
		
		if (mCompany != null && mCompany.getVisibility() == View.VISIBLE) {
			String cmp = mCompany.getSelectedItem().toString();
			if (cmp != null && cmp.equals(all)) {
				account = datasource.getAccpountAtTypeSQLCmp(position, sql);
			} else {
				account = datasource.getAccpountAtTypeSQL(position, sql);
	
			}
		} else {
				account = datasource.getAccpountAtTypeSQL(position, sql);
			
		}

		return account;
	}

}
