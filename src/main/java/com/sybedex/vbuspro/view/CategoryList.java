/*
 * Lists Expense-type accounts from an AccountDataSource that is opened in onCreate. Tapping a row
 * loads the account at that position and opens AccountDetailsTabs for a result, passing the
 * account as a parcelable and this class's name. Subclasses can replace the adapter, the lookup
 * and the extra through the protected methods.
 */
package com.sybedex.vbuspro.view;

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
import com.sybedex.vbuspro.view.accounting.AccountAdapter;
import com.sybedex.vbuspro.view.accounting.AccountDetailsTabs;

public class CategoryList extends Activity {
	
	protected  ListView  list;
	protected AccountAdapter adapter;
	protected AccountDataSource datasource;

    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list);
        
		// Opened here and used by both createAdapter and getAccount.
		datasource= new AccountDataSource(this);
		datasource.open();
		

		ListView labelList =(ListView)findViewById(R.id.label);
		adapter = createAdapter();

        /** Setting the list adapter for the ListView */
		labelList.setAdapter(adapter);
        
		labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDetails(position);		
			
				}
		});

    }
    
    protected void showDetails(int position) {
			Intent k = new Intent(getApplicationContext(), AccountDetailsTabs.class);
			Account account = getAccount(position);
	        Bundle bundle = new Bundle();
	        bundle.putParcelable("account_instance", account);		        
	        k.putExtras(bundle);
			putExtraParent(k);	
			// Started for a result, with ExampleActivity.CALLER_1 as the request code.
			startActivityForResult(k, ExampleActivity.CALLER_1);
	}

    protected void putExtraParent(Intent k) {
		// Uses the runtime class name, so a subclass passes its own name in "value".
		k.putExtra("value",this.getClass().getName());
     }

	protected Account getAccount(int position) {
		// The tapped position is used as the index into this Expense query, so the adapter's list
		// must hold records in the same order.
		return datasource.getAccpountAtTypeSQL(position ,"TYPE='Expense'" );
	}


	protected AccountAdapter createAdapter() {
		AccountAdapter adapter;
		adapter = new AccountAdapter(this, datasource.getRecordListExpenses());
		return adapter;
	}


    
}
