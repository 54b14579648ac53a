/*
 * Lists chart-of-accounts entries on a BankAccountList screen, with a spinner that filters to all,
 * asset, liability, income or expense accounts. Picking a spinner item calls resetListOfAccounts,
 * which swaps the adapter and stores a matching SQL filter in accountSql. getAccount later reuses
 * that filter to turn a tapped row position into an Account for the details tabs. The type labels
 * are static, so every instance and the static encode and decode helpers share them, and
 * setStringsA replaces them with resource strings.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountListGL extends BankAccountList {
	/**
	 * Display labels for the four account types; they start as AccountNew's values and setStringsA
	 * overwrites them for every reader.
	 */
	public static  String TYPE_INCOME = AccountNew.TYPE_INCOME;
	public static  String TYPE_EXPENSE = AccountNew.TYPE_EXPENSE;
	public static  String TYPE_ASSET = AccountNew.TYPE_ASSET;
	public static  String TYPE_LIABILITY = AccountNew.TYPE_LIABILITY;
	 /**
	  * This order fixes spinner positions: the A-Z entry sits at 0, so asset is 1, liability 2,
	  * income 3 and expense 4, matching the cases in resetListOfAccounts.
	  */
	 public static String[] accountTypes = {TYPE_ASSET, TYPE_LIABILITY, TYPE_INCOME, TYPE_EXPENSE};
	protected AccountAdapter adapter;
	protected Spinner mAccountType;
    boolean show=false;
    /**
     * Filter for the list now shown; it must describe the same rows as the adapter, or a tapped
     * position would fetch a different account.
     */
    protected String accountSql ="";
	String all ="A-Z";
    
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detailmenu_full, menu);
		return true;
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

       
        switch (item.getItemId()) {
        
        case R.id.home:
            Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
            startActivity(i);
            finish();
            break;
        	
        case R.id.report:
        	reportPressed();
        	break;
        case R.id.insert:
        	i = new Intent(getApplicationContext(), AccountNew.class);
            startActivity(i);
        	break;
        default:
              
      }        
      // Returns true for every item, including ids with no case.
      return true;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        all =  "A-Z";
        mAccountType  = (Spinner) findViewById(R.id.accountType);
        // Without a spinner in the layout no filter is set up.
        if (mAccountType !=null){
        	fillAccountType();
        }
	}
	protected void setView(){
		
		setContentView(R.layout.account_list_gl);
	}
	void fillAccountType(){
		List<String> list = new ArrayList<String>();
		list.add(all);
		for (String entry : accountTypes){
			list.add(entry);
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAccountType.setAdapter(dataAdapter);
		mAccountType.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
		  {
		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		      {
		    	  resetListOfAccounts(position);
		      }

		      @Override
		      public void onNothingSelected(AdapterView<?> parent)
		      {
		      }

		    });


	}
	@Override
	protected void resetListOfAccounts(int position) {
		new ArrayList<Account>();
		  ArrayList<HashMap<String, String >> accountList;
		  // Position 0 (A-Z) and any unmatched value fall to default, which shows all non-header
		  // accounts; for example, the third spinner entry gives position 2, which loads
		  // liabilities with their type filter.
		  switch (position){
		  case 1:
			  accountList  = datasource.getRecordListAssets();
			  accountSql ="TYPE IN ('Bank Account', 'Cash', 'Term Deposit', 'Loan (Lended)', 'Asset' )";
			  break;
		  case 2:
			  accountList  = datasource.getRecordListLiabilities();
			  accountSql = "TYPE IN ('Credit Card', 'Loan (Borrowed)', 'Liability' )";
			  break;
		  case 3:
			  accountList  = datasource.getRecordListIncome();
			  accountSql = "TYPE='Income'";
			  break;
		  case 4:
			 
			  accountList  = datasource.getRecordListTotalExpenses();
			  accountSql = "TYPE IN ('Expense', 'Cost of Sale')  AND SUBTYPE<>'Header' ";
			  break;
		  default:
			  accountList = datasource.getRecordListPlain();
			  accountSql ="SUBTYPE<>'Header' ";

		  }
				
		  adapter = new AccountAdapter(this, accountList, R.layout.account_details_short_gl);
		  list.setAdapter(adapter);
	}
	
	public static String encodeAccountType(String in){
	
		// Maps a display label to the stored type name, ignoring case; text that matches no label
		// comes back unchanged.
		if (in.equalsIgnoreCase(TYPE_INCOME)) {
			in = "Income";
		} else if(in.equalsIgnoreCase(TYPE_EXPENSE)){
			in="Expense";
		} else if(in.equalsIgnoreCase(TYPE_ASSET)){
			in="Asset";
		} else if(in.equalsIgnoreCase(TYPE_LIABILITY)){
			in="Liability";
		}
		
		return in;
	}
protected void setStringsA(){
		
	TYPE_INCOME= getResources().getString( R.string.accounting_income);;
	TYPE_EXPENSE = getResources().getString(R.string.accounting_expenses_c);
	TYPE_ASSET = getResources().getString( R.string.accounting_asset);
	TYPE_LIABILITY = getResources().getString( R.string.accounting_liability);

    // Rebuilt so the array holds the new labels in the order the spinner positions rely on.
    accountTypes = new String[]{  TYPE_ASSET, TYPE_LIABILITY, TYPE_INCOME, TYPE_EXPENSE};
		
		

	}

 
 /**
  * Static variant for callers without an instance; it loads the same labels through the given
  * context.
  */
 public static void setStringsA(Context context){
		
	TYPE_INCOME= context.getResources().getString( R.string.accounting_income);;
	TYPE_EXPENSE = context.getResources().getString(R.string.accounting_expenses_c);
	TYPE_ASSET = context.getResources().getString( R.string.accounting_asset);
	TYPE_LIABILITY = context.getResources().getString( R.string.accounting_liability);

    accountTypes = new String[]{  TYPE_ASSET, TYPE_LIABILITY, TYPE_INCOME, TYPE_EXPENSE};
		
		

	}

	public static String decodeAccountType(String in){
		
		// Inverse of encodeAccountType: stored names become the current display labels, and other
		// values pass through unchanged.
		if (in.equalsIgnoreCase("Income")) {
			in = TYPE_INCOME;
		} else if(in.equalsIgnoreCase("Expense")){
			in=TYPE_EXPENSE;
		} else if(in.equals("Asset")){
			in=TYPE_ASSET;
		} else if(in.equalsIgnoreCase("Liability")){
			in=TYPE_LIABILITY;
		}
		return in;
	}
	

	@Override
	protected void showDetails(int position) {

		Account account = getAccount(position);
		// A null account starts nothing; otherwise the account travels as a parcelable under
		// account_instance and the screen is started for a result.
		if (account !=null){
			 Intent i = new Intent(getApplicationContext(), AccountDetailsTabs.class);
			 Bundle b = new Bundle();
			 b.putParcelable("account_instance", account);
			 putExtraParent(i);
			   
			 i.putExtras(b);
			 
			 startActivityForResult(i,ExampleActivity.CALLER_1);
		}		
	}
	@Override
	protected Account getAccount(int position) {
		
		// Reuses the filter from the last spinner choice, so the position indexes the same
		// filtered rows the adapter shows.
		return datasource.getAccpountAtTypeSQL(position,accountSql);
	}
	
	protected void reportPressed() {

	
		AccountingUtils.reportChartAccounts(this, true);
	}
	
	protected void addAdapter(){
		
		// Equity is adjusted before the record list is read, so the unfiltered list is built after
		// that adjustment.
		AccountingUtils.adjustEquity(this);
		adapter = new AccountAdapter(this, datasource.getRecordList(), R.layout.account_details_short_gl);
		list.setAdapter(adapter);
	}

}
