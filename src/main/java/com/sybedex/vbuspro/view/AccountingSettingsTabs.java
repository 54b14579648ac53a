/*
 * Hosts two embedded activities in a TabHost, the tax list and the accounting setup form, and
 * keeps the options menu in step with the open tab. onCreate builds both tabs, and onPostCreate
 * may jump to a tab named by the value extra. Every tab change calls resetMenu, which enables
 * insert only on the tax list and save only on the setup tab. Save delegates to the shared
 * AccountingSetup instance, and insert opens TaxNew.
 */
package com.sybedex.vbuspro.view;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;

public class AccountingSettingsTabs extends ExampleActivity {      

	 TabHost tabHost;                                
	 Menu menu;

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 MenuInflater inflater = getMenuInflater();
		 inflater.inflate(R.menu.mainmenu_save_insert, menu);
		 // Kept so that resetMenu can toggle items later; resetMenu reads this field, so it must
		 // be set before resetMenu runs.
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
		 case R.id.save:
			 saveData();     		
			 break;
		 case R.id.insert:       
			 insertItem(); 
			 break;
		 default: break;
		 }
		 // Handled items still fall through to the superclass.
		 return super.onOptionsItemSelected(item);
	 }
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        String contactPersonal = getResources().getString(R.string.system_tax);        
        String contactBusiness = getResources().getString(R.string.system_tax_accounting_set);        
        
        setContentView(R.layout.list_tabs);
        tabHost = (TabHost)findViewById(R.id.tab_host);
        tabHost.setup();
        // Tabs with Intent content need a LocalActivityManager that has received dispatchCreate
        // before setup(activityGroup).
        LocalActivityManager activityGroup = new LocalActivityManager(this, true);
        activityGroup.dispatchCreate(savedInstanceState);
        tabHost.setup(activityGroup);  

        getIntent();
     
        //Tab for the tax list
        TabHost.TabSpec firstspec = tabHost.newTabSpec("taxList");
        firstspec.setIndicator(contactPersonal);
        Intent firstsIntent = new Intent(this, TaxList.class);
        firstspec.setContent(firstsIntent);

        //Tab for the accounting setup
        TabHost.TabSpec secondspec = tabHost.newTabSpec("accountingSetup");
        secondspec.setIndicator(contactBusiness);
        Intent secondsIntent = new Intent(this, AccountingSetup.class);
        secondspec.setContent(secondsIntent);

      
        //Adding all TabSpec to TabHost
        tabHost.addTab(firstspec);
        tabHost.addTab(secondspec);
   
      tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
           public void onTabChanged(String tabId){
             resetMenu();
           }             
        });
    }
    
    @Override
	public void onBackPressed() {
		try {
			 // Back opens SetupList rather than calling the default back handling, and any failure
			 // to launch is swallowed.
			 Intent i = new Intent(getApplicationContext(), SetupList.class);
	         startActivity(i);	
		} catch (Exception e) {} 
	}
    
    
    public boolean resetMenu() {
    	int i = tabHost.getCurrentTab(); 
    	MenuItem item = menu.findItem(R.id.insert);
    	item.setEnabled(true);
    	MenuItem itemSave = menu.findItem(R.id.save);
    	itemSave.setEnabled(true); 
    	// Tab 0, the tax list, disables save, and tab 1, the setup form, disables insert; any
    	// other index leaves both enabled.
    	switch (i) {
    	case 0:
    		itemSave.setEnabled(false);
    		break;
    	case 1:
    		item.setEnabled(false);
    		break;
    	}
    	
    	resetMenuItems();
    	return true;
    }
    
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    	 super.onPostCreate(savedInstanceState);
    	 String extra = this.getIntent().getStringExtra("value"); 
    	 if (extra != null && extra.length() > 0) {
	    	try {
	    		// The value extra holds a tab index as text, so "1" opens the setup tab;
	    		// unparsable text is logged and the current tab stays.
	    		int index = new Integer(extra);
	    		tabHost.setCurrentTab(index);
	    	} catch (Exception e) {
	    		Log.e("SEND", SystemUtils.exceptionMessage(e));
	    	}
    	 }
    	 resetMenu();
    }

    void insertItem() {      
		 Intent intent = new Intent(getApplicationContext(), TaxNew.class); 
		 startActivity(intent);	    	
    }
	
	/**
	 * Reachable from the menu only while save is enabled, which resetMenu allows only on the setup
	 * tab.
	 */
	void saveData() {		
	 
			 AccountingSetup.getInstance().saveData();
			 String message = getResources().getString(R.string.saved);
			 ViewUtils.showToast(this, message);
			
	}
}
