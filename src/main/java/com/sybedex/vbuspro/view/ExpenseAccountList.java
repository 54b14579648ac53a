/*
 * Lists expense accounts as an expandable list of top-level accounts, each with its sub-accounts.
 * onCreate opens an AccountDataSource and builds the header list plus a map from each header's
 * number to its sub-account list. It then passes both to ExpandableListAdapter, which also reads
 * this activity's datasource. Expanding a group that has no sub-accounts opens that account's
 * details instead. The datasource stays open until onDestroy.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ExpenseAccountList extends Activity
	{
	protected Vector<String> attributes;

	/**
	 * ExpandableListAdapter also reads this field to fetch accounts and monthly changes, so it
	 * must stay open while the list is shown.
	 */
	protected AccountDataSource datasource;
	ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<HashMap<String, String>> listDataHeader;
    HashMap<String, List<HashMap<String, String>>> listDataChild;

	@Override
	protected void onCreate (Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_expenses_main);

		datasource = new AccountDataSource(this);
		datasource.open();
		      
		// The header list and child map must exist before the adapter is built, because the
		// adapter keeps these collections.
		prepareListData();
		
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
 
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
 
        // setting list adapter
        expListView.setAdapter(listAdapter);
        
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int position) {
				// The group position is resolved again through getAccount, which takes the account
				// at that position among Expense accounts whose subtype is empty or Header.
				Account account = ExpenseAccountList.this.getAccount(position);
				if (account != null) {
					String accNu = account.getNumber();
					List<HashMap<String, String>> children = listDataChild.get(accNu);
					// accounts without sub-accounts open their details directly
					if (children == null || children.size() == 0) {
						showDetails (position, account);
					}
				}
			}
        	
        });

		}

	@Override
	public void onDestroy () {
		datasource.close();
		super.onDestroy();
	}

	protected AccountAdapterExpenses createAdapter ()
		{
		return new AccountAdapterExpenses (this, datasource.getRecordListExpensesPlain());
		}

	/**
	 * Here the position is resolved through getAccountPlain, which counts only Expense accounts
	 * that are not Header accounts.
	 */
	protected void showDetails (int position)
		{
	    Intent i = new Intent (getApplicationContext(), AccountDetailsTabs.class);
	    Account account = getAccountPlain (position);
        Bundle b = new Bundle();
        b.putParcelable("account_instance", account);
        i.putExtras(b);
        putExtraParent (i);
        startActivityForResult(i, ExampleActivity.CALLER_1);					
		}

	protected void showDetails (int position, Account account)
		{
	    Intent i = new Intent (getApplicationContext(), AccountDetailsTabs.class);
        Bundle b = new Bundle();
        b.putParcelable("account_instance", account);
        i.putExtras(b);
        putExtraParent (i);
        startActivityForResult(i, ExampleActivity.CALLER_1);					
		}

	/**
	 * The detail screen receives this class's name under the "value" key.
	 */
	protected void putExtraParent (Intent i) 
		{
		i.putExtra("value", this.getClass().getName());
        
		}
		
	protected Account getAccount (int position) 
		{
	    Account account = null;
	    String sql = "TYPE='Expense' AND SUBTYPE IN ( '', 'Header') "  ;
	    account = datasource.getAccpountAtTypeSQL(position, sql);
	    return account;
		}

	protected Account getAccountPlain (int position) 
	{
    Account account = null;
    String sql = "TYPE='Expense' AND SUBTYPE<>'Header' "  ;
    account = datasource.getAccpountAtTypeSQL(position, sql);
    return account;
	}

		 /**
		  * Runs one sub-account query per header, keyed by its "NUMBER"; a later header with the
		  * same number replaces the earlier entry in the map.
		  */
		 private void prepareListData() {
		      listDataHeader = datasource.getRecordListExpensesTop();
		        
		        // Adding child data
		        listDataChild = new HashMap<String, List<HashMap<String, String>>>();
		        
		        for (HashMap<String, String> map: listDataHeader) {
					String accNumber = map.get("NUMBER");
					List<HashMap<String, String>> entryC = datasource.getRecordListForSubtype(accNumber);

					listDataChild.put(accNumber, entryC);
	              }
		    }

	
	
	}
