/*
 * Lists accounts whose SUBTYPE is Capital Asset through the base AccountAdapter, and opens
 * AccountAssetTabs for the tapped one. The same SQL filter builds the list and maps a tapped
 * position back to an Account, both through the data source opened in onCreate and kept in the
 * field. createAdapter, getAccount and putExtraParent are protected so subclasses can change them.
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
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

public class CapitalAssetList extends Activity {
	
	protected AccountAdapter adapter;
	protected AccountDataSource datasource;
	
	protected ListView list;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu, menu);
	    return true;
	}
	
	/**
	 * Home finishes this screen after opening navigation. Insert passes this class name under
	 * "value". Both then fall through to the superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.home:
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
            startActivity(i);
            this.finish();
	        break;
	    case R.id.insert:
			i = new Intent(getApplicationContext(), AccountNew.class);
           	i.putExtra("value", this.getClass().getName());
			startActivity(i);
	        break;
	    default:
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.account_list);
        
        datasource = new AccountDataSource(this);
        datasource.open();
        
        ListView lv = (ListView)findViewById(R.id.label);
         
        // getting adapter
        adapter = createAdapter();
       	// The adapter reads from the data source, so it can only be created after open() above.
       	lv.setAdapter(adapter);
           
        // listening to single list item on click
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
          
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				showDetails(position);
                
			}

        });
    }
       
	/**
	 * A null account, with no record at that position, leaves the screen unchanged and opens
	 * nothing.
	 */
	protected void showDetails(int position) {
		Intent i = new Intent(getApplicationContext(), AccountAssetTabs.class);
		Account account = getAccount(position);
		if (account != null) {
			Bundle b = new Bundle();
			b.putParcelable("account_instance", account);
			i.putExtras(b); 
			putExtraParent(i);
			startActivityForResult(i, ExampleActivity.CALLER_1);
		}
	}

	protected void putExtraParent(Intent i) {
		i.putExtra("value", this.getClass().getName());
	}

	/**
	 * This filter must match the one in createAdapter so that a list position points at the same
	 * record here.
	 */
	protected Account getAccount(int position) {
		String sql = "SUBTYPE='Capital Asset'";
		return datasource.getAccpountAtTypeSQL(position, sql);
	}
	protected AccountAdapter createAdapter() {
		String sql = "SUBTYPE='Capital Asset'";
		return new AccountAdapter(this, datasource.getRecordListS(sql));
	}


}
