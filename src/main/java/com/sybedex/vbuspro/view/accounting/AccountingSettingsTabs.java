/*
 * Hosts the tax list and the accounting setup screens as two tabs. Each embedded activity is
 * started with value_5 set to NO_MENU, so the options menu lives here. The insert menu item saves
 * whichever tab is showing by reaching its activity through a static getInstance, and a toast
 * confirms. onPostCreate picks the starting tab from the "value" extra, and Back opens SetupList.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.setup.TaxList;
import com.sybedex.vbuspro.view.setup.TaxNew;

public class AccountingSettingsTabs extends ExampleActivity {

	/**
	 * Set in onCreate; saveData and onPostCreate read its current tab, so they rely on onCreate
	 * having run first.
	 */
	TabHost tabHost;
    Menu menu;
    
 @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu_item, menu);

        this.menu = menu;
        return true;
    }

	   @Override
       public boolean onOptionsItemSelected(MenuItem item) {
           switch (item.getItemId()) {

          // Home opens navigation and finishes this screen; both handled items still fall through
          // to the superclass handler.
          case R.id.home:
              openNavigation();
               finish();
               break;
          case R.id.insert:
              saveData();
              break;  
            }
           return super.onOptionsItemSelected(item);
       }

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Resources res = getResources();
    	String tab1 = res.getString(R.string.system_tax);
    	String tab2 = res.getString(R.string.system_tax_accounting_set);
    	setContentView(R.layout.list_tabs);
		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		// Needed for tabs whose content is an activity intent; it is given this activity's saved
		// state.
		LocalActivityManager mlam = new LocalActivityManager(this, true);
		mlam.dispatchCreate(savedInstanceState);
		tabHost.setup (mlam);
		
		Intent intent = getIntent();
		
		TabSpec spec1 = tabHost.newTabSpec("taxList");
        spec1.setIndicator(tab1);
		Intent taskIntent1 = new Intent(this, TaxList.class);
        taskIntent1.putExtra("value_5", "NO_MENU");
        spec1.setContent(taskIntent1);

        TabSpec spec2 = tabHost.newTabSpec("accountingSetup");
        spec2.setIndicator(tab2);
		Intent taskIntent2 = new Intent(this, AccountingSetup.class);
        taskIntent2.putExtra("value_5", "NO_MENU");
        spec2.setContent(taskIntent2);

        tabHost.addTab(spec1);
	    tabHost.addTab(spec2);
       
        String caller = getIntent().getStringExtra(CALLER);
    	if (caller != null && caller.length() > 0) {
        	taskIntent2.putExtra(CALLER, caller);
        	taskIntent1.putExtra(CALLER, caller);
        	
    	}

    }

    
    @Override  
    public void onBackPressed() {
        // super is not called, so Back does not finish this activity; it only starts SetupList,
        // and any failure to start it is swallowed.
        try {
           	Intent intent = new Intent(getApplicationContext(), SetupList.class);
        	this.startActivity(intent);


        } catch (Exception e) {
        }
    }

	@Override
    public void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	Intent intent = getIntent();
    	String parentClass = intent.getStringExtra("value");
        // The extra is parsed as a tab index, e.g. "1" selects accounting setup. Text that is not
        // a number throws and is logged, and TabHost ignores an index outside its two tabs.
        if (parentClass != null && parentClass.length() > 0) {
        	try {
        		Integer i = new Integer(parentClass);
        		tabHost.setCurrentTab(i);
        	} catch (Exception e) {
        		Log.e("SEND", SystemUtils.dumpException(e));
        		
        	}
        	
        	
       }
        
    }
    




	void insertItem() {
	    Intent intent1 = new Intent(getApplicationContext(), TaxNew.class);
        this.startActivity(intent1);
		
	}



	void saveData() {
		int tab = tabHost.getCurrentTab();
		// Tab 0 saves the default tax on TaxList, and any later tab saves AccountingSetup. A null
		// instance skips the save, yet the saved toast is shown either way.
		if (tab > 0 && AccountingSetup.getInstance() != null) {
			AccountingSetup.getInstance().saveData();
		} else if (tab ==0 && TaxList.getInstance() != null) {
			TaxList.getInstance().saveDefaultTax();
		}
		  
		  
		  
	   	ViewUtils.showToast(this, getResources().getString(R.string.saved));
	}

}
