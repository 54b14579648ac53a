/*
 * Hosts two tabs, the stock list and the stock alerts, each running its own activity through a
 * LocalActivityManager that this screen drives through its own lifecycle. A value_1 extra is
 * forwarded to both tab activities, and a numeric value extra picks the tab to open. One options
 * menu serves both tabs, and resetMenu enables or disables its items whenever the tab changes. Its
 * items start a new stock entry, create purchase orders from the alerts, or ask to refresh stock
 * on hand.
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
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class StockListTabs extends ExampleActivity {

	TabHost tabHost;
	/**
	 * Kept from onCreateOptionsMenu so that resetMenu can change item states later.
	 */
	Menu menu;
	LocalActivityManager mLocalActivityManager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shortmenu_send_list_insert, menu);
        this.menu = menu;
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
            case R.id.home:
                    // app icon in action bar clicked; go home
            		Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
                    startActivity(i);
                    finish();
                    break;
            case R.id.mail:
            	StockAlerts.getInstance().createPurchaseOrders();
                    break;
            case R.id.insert:		
                    Intent i1 = new Intent(getApplicationContext(), StockNew.class);
                    startActivity(i1);
                    break;
            case R.id.refresh:
            	refreshStockOnHand();
            	break;
            default:
                    break;
            }
     
            return super.onOptionsItemSelected(item);
    }        
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
   		String list = getResources().getString(R.string.report_captions_inventory_list);
   		String stockAlerts = getResources().getString(R.string.stock_alerts);
   		
   		setContentView(R.layout.list_tabs);
        tabHost = (TabHost) findViewById(R.id.tab_host);
        tabHost.setup();
        
        // The manager gets the saved state before setup(mLocalActivityManager), which lets the
        // tabs take intents as their content.
        mLocalActivityManager = new LocalActivityManager(this, true);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(mLocalActivityManager);
 
        String value_1 = getIntent().getStringExtra("value_1");
        
        TabHost.TabSpec firstspec = tabHost.newTabSpec(list);
        firstspec.setIndicator(list);
        
        Intent firstsIntent = new Intent(this, StockList.class);
        // Forwarded only when present; otherwise the tab activities read null and keep their
        // defaults.
        if (value_1 != null) {
        	firstsIntent.putExtra("value_1", value_1);
        }
        firstspec.setContent(firstsIntent);

        TabHost.TabSpec secondspec = tabHost.newTabSpec(stockAlerts);
        secondspec.setIndicator(stockAlerts);

        Intent secondsIntent = new Intent(this, StockAlerts.class);
        if (value_1 != null) {
        	secondsIntent.putExtra("value_1", value_1);
        }
        secondspec.setContent(secondsIntent);

        tabHost.addTab(firstspec);
        tabHost.addTab(secondspec);
	    // Each tab change recomputes which menu items are enabled.
	    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				resetMenu();				
			}
	    
	    });
        // The keyboard starts hidden even though the list tab has a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);    
	}
	
	// The tabs' activities are resumed, paused and destroyed with this screen.
	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
        String value = getIntent().getStringExtra("value");
        if (value != null && value.length() > 0 ) {
        	try {
        		// Example: value "1" opens the alerts tab. Text that is not a number is logged and
        		// the first tab stays selected.
        		int i = new Integer(value);
                tabHost.setCurrentTab(i);
        	}
            catch(Exception ex) {
            	Log.e("SEND", SystemUtils.exceptionMessage(ex));
            }
        } 
        // Runs after the tab is chosen so the menu state matches the visible tab.
        resetMenu();
	}
	void refreshStockOnHand() {
		String caption = getResources().getString(R.string.dialog_refresh_caption);
		String text    = getResources().getString(R.string.dialog_refresh_stock_text);
		
		// On yes the work is left to Utils.setStockOnHand; on no the dialog closes.
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

			// do if YES
			protected void clickedYes() {
				Utils.setStockOnHand(StockListTabs.this);
			}

			// do if NO
			protected void clickedNo() {
				// for exit only - just close
				dialog.dismiss();
			}
		};		
	}
	

	/**
	 * Enables every item, then disables some per tab: the list tab (0) loses mail, and the alerts
	 * tab (1) loses refresh and insert. It reads the menu field, so it needs onCreateOptionsMenu
	 * to have run. Always returns true.
	 */
	public boolean resetMenu(){
   	
		int i = tabHost.getCurrentTab();
    	MenuItem item = menu.findItem(R.id.mail);
		item.setEnabled(true);
		menu.findItem(R.id.insert).setEnabled(true);
		menu.findItem(R.id.refresh).setEnabled(true);

		switch (i) {
		case 0:  menu.findItem(R.id.mail).setEnabled(false);
		         break;
		case 1:  menu.findItem(R.id.refresh).setEnabled(false);
				 menu.findItem(R.id.insert).setEnabled(false);
	    		 break;
	    	default:		 
		}
		
		resetMenuItems();
		
		return true;
    }
    
    /**
     * Writes all stock records into the attachment file under ProcessReport.dirName, between
     * opening and closing BULKUPLOAD tags. It then hands the file to UploadService with a fixed
     * subject and the bulkUpload operation.
     */
    void uploadDataToPC(String dataString) {
    	
		String fileName = "attachment";
		File d = new File(ProcessReport.dirName);
		if(!d.exists())
			d.mkdirs();
			
		File f = new File(ProcessReport.dirName, fileName);
		// Deleting first matters because every write below appends.
		if(f.exists())
		{
			f.delete();
		}
		
		String messageSubject = "V-BuS data";
		String operation      = "bulkUpload";
		
		Utils.appendToTheFile(f, "<BULKUPLOAD>" + "\n"); 
		StockDataSource datasourceT = new StockDataSource(this);
	    datasourceT.open();
		List<Stock> data = datasourceT.getAllRecords();
	    Iterator<Stock> it = data.iterator();
	    while (it.hasNext()) {
	    	Stock object = it.next();
	    	String messageBody = object.toString();
			// Each record's string form is appended as is, with no separator added here.
			Utils.appendToTheFile(f, messageBody); 
	    }
	    // Closed before the upload, since only the file is needed from here on.
	    datasourceT.close();
		Utils.appendToTheFile(f,"</BULKUPLOAD>"); 
		
		UploadService.uploadData(this, f, messageSubject, operation);
	}
	
    
}
