/*
 * Hosts the purchase screens as tabs: summary, bills and purchase orders, each an embedded
 * activity run through a LocalActivityManager. onCreate builds the tabs, and onPostCreate may
 * switch to the tab index given in the "value" extra. The options menu goes home or starts a new
 * entry whose target depends on the current tab. resetMenu relies on onCreateOptionsMenu having
 * stored the menu first.
 */
package com.sybedex.vbuspro.view;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.LoanCalculator;
import com.sybedex.vbuspro.util.SystemUtils;

public class PurchaseTabs extends ExampleActivity {
    
	Menu menu;
	ListView list;
	OrderAdapter adapter;
    private OrderDataSource datasource;	
	
    TabHost tabHost;
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);    
        // Stored so resetMenu can look up items later; it is null until the options menu has been
        // created.
        this.menu = menu;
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

		case R.id.insert:
			newItem();
			break;   
			
		default:
		break;
		}
		// After local handling, every item is also passed to the superclass handler.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {    
		super.onCreate(savedInstanceState);

		String saleBill = 
				this.getResources().getString(R.string.sales_bills);
		String salePO = 
				this.getResources().getString(R.string.sales_po_orders);
		String saleSummary = 
				this.getResources().getString(R.string.sales_summary);
        
		setContentView(R.layout.list_tabs);
		tabHost = (TabHost)findViewById(R.id.tab_host);
		tabHost.setup();
		// dispatchCreate runs before setup(activityGroup), so the manager receives the saved state
		// before the TabHost uses it to start the tab activities.
		LocalActivityManager activityGroup = new LocalActivityManager(this, true);
        activityGroup.dispatchCreate(savedInstanceState);
        tabHost.setup(activityGroup);
		
        TabHost.TabSpec firstpec = tabHost.newTabSpec("bills");
        firstpec.setIndicator(saleBill);
        Intent firstIntent = new Intent(this, PurchaseListBill.class);
        firstpec.setContent(firstIntent);
        
        TabHost.TabSpec secondpec = tabHost.newTabSpec("purchases");
        secondpec.setIndicator(salePO);
        Intent secondIntent = new Intent(this, PurchaseListNoMenu.class);
        secondpec.setContent(secondIntent);
        
        TabHost.TabSpec summarypec = tabHost.newTabSpec("summary");
        summarypec.setIndicator(saleSummary);
        Intent summaryIntent = new Intent(this, SummaryPurchaseListAll.class);
        summarypec.setContent(summaryIntent);
        
        // Tabs are added summary first, giving indices summary 0, bills 1 and purchases 2. These
        // are the numbers that the "value" extra and newItem refer to.
        tabHost.addTab(summarypec);
        tabHost.addTab(firstpec);
        tabHost.addTab(secondpec);
 
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}  
	
	public void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
		String extra = getIntent().getStringExtra("value");
		if (extra != null && extra.length() > 0) {
			try {
				// A non-numeric extra throws, is only logged, and leaves the default tab; for
				// example "2" opens the purchases tab.
				int index = (new Integer(extra)).intValue();
				tabHost.setCurrentTab(index);
			} catch (Exception e) {
				Log.e("SEND", SystemUtils.exceptionMessage(e));
			}
		}
	}   	

	public boolean resetMenu() {
		int i = tabHost.getCurrentTab();
		MenuItem item = null;
		// With only a default case, the insert item is enabled whichever tab is current.
		switch (i) {
		default:
			item = menu.findItem(R.id.insert);
			item.setEnabled(true);
		    break;
		}
		resetMenuItems();
		return true;
	}
	
	void openCalculator() {
		new LoanCalculator(this, 
				"Payment Total", "", 11) {
			@Override
			protected void clickedOK() {
				closeDialog();
			}	    
		};
	}
	
    void newItem() {
    	// The current tab index is passed to PurchaseNew as a string, while index 3 opens
    	// AccountLoanNew with this class name as its value.
    	if (tabHost.getCurrentTab() != 3) {
        	Intent i = new Intent(getApplicationContext(), PurchaseNew.class);
            i.putExtra("value", Integer.toString(tabHost.getCurrentTab()));
            startActivity(i); 
    	} else {
        	Intent i = new Intent(getApplicationContext(), AccountLoanNew.class);
        	i.putExtra("value", this.getClass().getName());
        	startActivity(i);    		
    	}
    }    
}
