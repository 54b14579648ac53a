/*
 * Hosts four tab screens (reports, accounts, capital assets and journals) inside one screen
 * through a LocalActivityManager, and adapts its two insert menu items to the current tab.
 * onCreate builds the tabs, onPostCreate may jump to a tab given as a number in the value extra,
 * and each tab change runs resetMenu. Choosing an insert item calls newItem, which opens the
 * creation screen that matches the current tab.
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

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.ReportListNoMenu;
import com.sybedex.vbuspro.reports.JournalActivityNoMenu;
import com.sybedex.vbuspro.util.SystemUtils;

public class AccountsGLTabs extends ExampleActivity 
{
   /**
    * Set in onCreateOptionsMenu; resetMenu reads it, so it must be assigned before resetMenu runs.
    */
   Menu menu;
   TabHost tabHost;
   LocalActivityManager activityGroup;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_pen, menu);
		this.menu = menu;
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.home:
			Intent i = new Intent(this.getApplicationContext(),
					IconNavigationActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.insert:
		case R.id.insert_1:
			newItem();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.list_tabs);

      String accountsS = getResources().getString(R.string.accounting_accounts);
      String reportsS = getResources().getString(R.string.accounting_reports);
      String journalsS = getResources().getString(R.string.journals);
      String capitalAssetsS = getResources().getString(R.string.accounting_capital_assets);
      
       tabHost = (TabHost) findViewById(R.id.tab_host);
      tabHost.setup();
      
      // The manager is created and handed the saved state before tabHost.setup(activityGroup),
      // which lets tabs whose content is an Intent run as embedded activities.
      activityGroup = new LocalActivityManager(this, true);
      activityGroup.dispatchCreate(savedInstanceState); 
      tabHost.setup(activityGroup); 

      TabHost.TabSpec secondspec = tabHost.newTabSpec("seconds");
      secondspec.setIndicator(reportsS);
      Intent secondsIntent = new Intent(this, ReportListNoMenu.class);
      secondspec.setContent(secondsIntent);
      
      TabHost.TabSpec thirdspec = tabHost.newTabSpec("thirds");
      thirdspec.setIndicator(accountsS);
      Intent thirdIntent = new Intent(this, AccountListGL.class);
      thirdspec.setContent(thirdIntent);
      
      TabHost.TabSpec forthspec = tabHost.newTabSpec("forth");
      forthspec.setIndicator(journalsS);
      Intent forthIntent = new Intent(this, JournalActivityNoMenu.class);
      forthspec.setContent(forthIntent);
      
      TabHost.TabSpec fithspec = tabHost.newTabSpec("fith");
      fithspec.setIndicator(capitalAssetsS);
      Intent fithIntent = new Intent(this, CapitalAssetList.class);
      fithspec.setContent(fithIntent);
      
      // The order of addTab fixes the indexes: 0 reports, 1 accounts, 2 capital assets, 3
      // journals; resetMenu and newItem depend on them.
      tabHost.addTab(secondspec);
      tabHost.addTab(thirdspec);
      tabHost.addTab(fithspec);
      tabHost.addTab(forthspec);
      
      tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			AccountsGLTabs.this.resetMenu();
		}
    	  
      });
      
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

  }  
   
   // The tabs' activities are resumed, paused and destroyed with this screen.
   @Override
   protected void onResume() {
      super.onResume();
      activityGroup.dispatchResume();
   }

   @Override
   protected void onPause() {
      super.onPause();
      activityGroup.dispatchPause(isFinishing());
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      activityGroup.dispatchDestroy(isFinishing());
   }

   @Override
   public void onPostCreate(Bundle savedInstanceState) {
   	super.onPostCreate(savedInstanceState);
   	String extra = this.getIntent().getStringExtra("value");
   	
    if(extra != null &&  extra.length() >0)
    {
    	try
    	{
    		// For example, value "3" opens the journals tab; a value that is not a number is
    		// logged and the default tab stays.
    		Integer index = new Integer(extra);
    		tabHost.setCurrentTab(index);
    	}
    	catch(Exception e)
    	{
    		Log.e("SEND",SystemUtils.exceptionMessage(e));
    	}
    	
    }
    
	resetMenu();
   }
    
    public boolean resetMenu()
	{
    	int i = tabHost.getCurrentTab();
 
		// make sure these are the right buttons to make visible or invisible depending on what tab is being shown.
		MenuItem item = menu.findItem(R.id.insert);
		item.setEnabled(true);
		MenuItem item11 = menu.findItem(R.id.insert_1);
		item11.setEnabled(true);
		
		// Both items start enabled, then per tab: reports disables both, accounts and capital
		// assets disable insert_1, and journals disables insert.
		switch(i)
		{
		case 0:
			item.setEnabled(false);
			item11.setEnabled(false);
			break;
		case 1:
			item11.setEnabled(false);
			break;
		case 2:
			item11.setEnabled(false);
			break;
		case 3:
			item.setEnabled(false);
			break;
		}
		
		resetMenuItems();
		
		return true;
	}
    
    
    /**
     * Tab 0, reports, has no creation screen, so nothing starts there; each screen that is started
     * gets this class's name in the value extra.
     */
    void newItem()
	{
		Intent i = null;
		
		int tab = tabHost.getCurrentTab();
    	
		if(tab == 1)
		{
			i = new Intent(this.getApplicationContext(),
	    			AccountNew.class);
			i.putExtra("value", this.getClass().getName());
		}
		else if(tab == 2)
		{
			i = new Intent(this.getApplicationContext(),
	    			AccountAssetNew.class);
	    	
	    	// Only the capital-asset tab also sends the fixed text Capital Asset as value_1.
	    	i.putExtra("value_1", "Capital Asset");
	    		    	
			i.putExtra("value", this.getClass().getName());
		}
		else if(tab == 3)
		{
			i = new Intent(this.getApplicationContext(),
	    			JournalNew.class);
			i.putExtra("value", this.getClass().getName());
		}
			
		if(i != null)
		{
			startActivity(i);
		}
	}           
}
