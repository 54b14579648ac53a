/*
 * Hosts the sales screens as embedded tab activities and keeps the two insert menu items in step
 * with the selected tab. When the company setting showFree is on, only the payments tab is added,
 * and the menu state and newItem switch to income entry. onPostCreate reads the setting again, may
 * select the tab given in the "value" extra, and calls resetMenu. The tab-change listener also
 * calls resetMenu on every switch.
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
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SaleTabs extends ExampleActivity {
    
	Menu menu;
	TabHost tabHost;
	boolean free = false;
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_pen_yellow, menu);    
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
		// Both insert items lead to newItem, which chooses the screen from the current tab and the
		// free flag.
		case R.id.insert_1:
			newItem();
			break;   
			
		default:
		break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {    
		super.onCreate(savedInstanceState);

		String saleSale = 
				this.getResources().getString(R.string.sales_sales);
		String saleIncome = 
				this.getResources().getString(R.string.sales_income);
		String saleQuote = 
				this.getResources().getString(R.string.sales_quotes);
		String saleSummary = 
				this.getResources().getString(R.string.sales_summary);
        
		setContentView(R.layout.list_tabs);
		tabHost = (TabHost)findViewById(R.id.tab_host);
		tabHost.setup();
		// dispatchCreate runs before setup(activityGroup), so the manager has its create call
		// before the TabHost starts the tab activities.
		LocalActivityManager activityGroup = new LocalActivityManager(this, true);
        activityGroup.dispatchCreate(savedInstanceState);
        tabHost.setup(activityGroup);
		
        TabHost.TabSpec salespec = tabHost.newTabSpec("sales");
        salespec.setIndicator(saleSale);
        Intent salesIntent = new Intent(this, SaleListNoMenu.class);
        salespec.setContent(salesIntent);

        TabHost.TabSpec quotespec = tabHost.newTabSpec("quotes");
        quotespec.setIndicator(saleQuote);
        Intent quotesIntent = new Intent(this, SaleListQuote.class);
        quotespec.setContent(quotesIntent);
   
        
        TabHost.TabSpec paymentspec = tabHost.newTabSpec("payments");
        paymentspec.setIndicator(saleIncome);
        Intent paymentsIntent = new Intent(this, PaymentList.class);
        paymentspec.setContent(paymentsIntent);
 
        SimpleDateFormat df = Utils.simpleDateFormat;
        Date date = new Date();
        df.format(date);
        
        TabHost.TabSpec overduespec = tabHost.newTabSpec("summary");
        overduespec.setIndicator(saleSummary);
        Intent overdueIntent = new Intent(this, SummarySaleListAll.class);
        overduespec.setContent(overdueIntent);
        
        // Free mode skips the summary, sales and quote tabs, so payments becomes tab 0. Otherwise
        // the order is summary 0, sales 1, quotes 2 and payments 3.
        free = CompanySettings.getInstance(this).showFree;
    
        if(free == false) {
	        tabHost.addTab(overduespec);
	        tabHost.addTab(salespec);
	        tabHost.addTab(quotespec);
        }
        
        tabHost.addTab(paymentspec);

        tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				resetMenu(free);
			}
		});
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}  
	
	public void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
		String extra = getIntent().getStringExtra("value");
		free = CompanySettings.getInstance(this).showFree;
		// The "value" extra is honoured only outside free mode, where the tab indices are fixed,
		// and a non-numeric value is logged and ignored. resetMenu runs either way and reads menu,
		// which onCreateOptionsMenu sets.
		if (free == false && extra != null && extra.length() > 0) {
			try {
				int index = (new Integer(extra)).intValue();
				tabHost.setCurrentTab(index);
			} catch (Exception e) {
				Log.e("SEND", SystemUtils.exceptionMessage(e));
			}
		}
		resetMenu(free);
	}   	

	public boolean resetMenu(boolean free) {
		// Free mode disables only insert_1 and leaves insert in whatever state it was.
		if (free){
			MenuItem item1 = menu.findItem(R.id.insert_1);
			item1.setEnabled(false);
		} else {
			MenuItem item = menu.findItem(R.id.insert);
			item.setEnabled(true);
			MenuItem item1 = menu.findItem(R.id.insert_1);
			item1.setEnabled(true);
			// Both items start enabled, and then one is disabled according to the tab: insert on
			// summary, sales and quotes (0–2), insert_1 on payments (3). For example, on tab 3
			// only insert stays enabled.
			int i = tabHost.getCurrentTab();
			switch (i) {
			case 0:
				item.setEnabled(false);
			    break;
			case 1:
				item.setEnabled(false);
			    break;
			case 2:
				item.setEnabled(false);
			    break;
			case 3:
				item1.setEnabled(false);
			    break;	
			default:
			    break;	
			}
		}
		resetMenuItems();
		return true;
	}

    
    void newItem() {
    	int tab = tabHost.getCurrentTab();
    	// Free mode or the payments tab opens IncomeNew with this class name. The other tabs open
    	// SaleNew with the tab index, but only when ViewUtils.limitedFunctionality returns false.
    	if (free || tab == 3) {
        	Intent i = new Intent(getApplicationContext(), IncomeNew.class);
        	i.putExtra("value", this.getClass().getName());
        	startActivity(i);    		

    	} else {
			if (!ViewUtils.limitedFunctionality(this)) {
				Intent i = new Intent(getApplicationContext(), SaleNew.class);
		        i.putExtra("value", Integer.toString(tabHost.getCurrentTab()));
		        startActivity(i);   
			}
    	}
    }
}
