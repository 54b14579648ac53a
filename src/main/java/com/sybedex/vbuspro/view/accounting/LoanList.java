/*
 * Lists term deposit and loan accounts from AccountDataSource. A tap opens AccountLoanTabs with
 * the selected account, the caller's class name and request code CALLER_1. The data source is
 * opened in onCreate and stays open for later lookups by getAccount.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

public class LoanList extends Activity {

  protected ListView list;
  protected AccountAdapter adapter;
  protected AccountDataSource datasource;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_list);
    datasource = new AccountDataSource(this);
    datasource.open();
    
    // This local variable hides the list field, which stays null.
    ListView list = (ListView) findViewById(R.id.label);
    this.adapter = createAdapter();

    list.setAdapter(adapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> a, View v, int i, long id) {
        
        showDetails(i);
      }

          
    });
  }
  
 
  protected void showDetails(int index) {
    Intent i = new Intent(getApplicationContext(), AccountLoanTabs.class);
    Account account= getAccount(index);
    Bundle bundle = new Bundle();
    bundle.putParcelable("account_instance", account);
    i.putExtras(bundle);
    putExtraParent(i);
    startActivityForResult(i,ExampleActivity.CALLER_1);
  }
  

  protected void putExtraParent(Intent i) {
	    // Passes the caller's class name under "value" for the opened screen.
	    i.putExtra("value", getClass().getName());
  }
  
  
  protected Account getAccount(int index) {
    
    // The click position is used as an index into accounts of these three types. It lines up with
    // the shown row only while getRecordListLoans yields the same records in the same order.
    return datasource.getAccpountAtTypeSQL(index, "TYPE IN ('Term Deposit', 'Loan (Lended)', 'Loan (Borrowed)' )");
    
  }

  
  

  protected AccountAdapter createAdapter() {
    return new AccountAdapter(this, datasource.getRecordListLoans());
  }

}
