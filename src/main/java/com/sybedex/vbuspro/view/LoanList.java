/*
 * List screen for accounts of the loan and term-deposit types. onCreate opens an AccountDataSource
 * that stays open for the activity, fills the list from getRecordListLoans, and a tap fetches the
 * account at that position through a type filter and opens AccountLoanTabs for it. The protected
 * helpers createAdapter, getAccount and putExtraParent are the steps a subclass can override.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

public class LoanList extends Activity {
	

	protected AccountDataSource datasource;
	protected AccountAdapter adapter;
	

	  protected ListView list;
	  
		public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.mainmenu, menu);
	        return true;
	    }	


	@Override	
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.home:
	        	// Home goes to IconNavigationActivity and finishes this screen so it is not
	        	// returned to with Back.
	        	Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
	            startActivity(i);
	        	finish();
	            break;
	        case R.id.insert:
	        	// Insert opens AccountNew with this class's name under "value", telling it which
	        	// screen started it.
	        	i = new Intent(getApplicationContext(), AccountNew.class);
	        	i.putExtra("value", this.getClass().getName());
	            startActivity(i);
	            break;
	        default:
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}	
	
	
	
	
	 /** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.account_list);
	 	
	 	datasource = new AccountDataSource(this);
	    datasource.open();
	    
		ListView lv = (ListView) findViewById(R.id.label);

		adapter = createAdapter();

		lv.setAdapter(adapter);

	    
	    lv.setOnItemClickListener(new OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> parent, final View view,
	          int position, long id) {
	    	  showDetails(position);
	      }

	    });
	    
	  }


	protected void showDetails(int position) {
		Intent i = new Intent(getApplicationContext(), AccountLoanTabs.class);
		Account account = getAccount(position);
		
		Bundle b = new Bundle();
		b.putParcelable("account_instance", account);
		 
		  i.putExtras(b);
		  
		  putExtraParent(i);
		// Started for a result with ExampleActivity.CALLER_1 as request code; the account travels
		// as a parcel under "account_instance".
		startActivityForResult(i, ExampleActivity.CALLER_1);
	}
	
	protected void putExtraParent(Intent i) {
		i.putExtra("value", this.getClass().getName());
	}
	protected Account getAccount(int position){
		Account account = null;
		// The lookup is by position, so it relies on this filter returning accounts in the same
		// order as getRecordListLoans lists them; otherwise a tap would open an account other than
		// the row shown.
		String sql = "TYPE IN ('Term Deposit', 'Loan (Lended)', 'Loan (Borrowed)' )";
		account =  datasource.getAccpountAtTypeSQL(position, sql);	
		return account;
	}
	protected AccountAdapter createAdapter(){
		AccountAdapter adapter = new AccountAdapter(LoanList.this, datasource.getRecordListLoans());
		return adapter;
	}
	
	

	} // end of class
