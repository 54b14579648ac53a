/*
 * Hosts two tabs, the inventory list and the stock alerts, each an embedded activity run through a
 * LocalActivityManager, and carries the options menu both tabs share. A value_1 extra is forwarded
 * to both tabs, and a numeric value extra picks the starting tab in onPostCreate. Menu items open
 * a new-stock form, recount stock on hand after confirmation, return to navigation, exchange
 * inventory data over the V-BuS connection or create purchase orders. resetMenu enables only the
 * items that fit the current tab and runs on every tab change.
 */
package com.sybedex.vbuspro.view.stock;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.RefreshDataFromVBus;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.io.File;
import java.util.List;

public class StockListTabs extends ExampleActivity {

	TabHost tabHost;
	/**
	 * Saved by onCreateOptionsMenu; resetMenu reads it, so that call has to have run first.
	 */
	Menu menu;
	/**
	 * Runs the tab activities; it is created in onCreate and driven by this screen's resume, pause
	 * and destroy.
	 */
	LocalActivityManager mlocalActivityManager;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		MenuInflater inflater = getMenuInflater(); 
		inflater.inflate(R.menu.shortmenu_send_list_insert, menu); 
		this.menu = menu;
		return true; 
	}

	/**
	 * Handles each item, then also passes it to the superclass on every path.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {  
		switch (item.getItemId()) { 
		case R.id.insert : 
			Intent in = new Intent(getApplicationContext(), StockNew.class);
			startActivity(in);
			break;
		
			
		case R.id.refresh:
			refreshStockOnHand();
			break;
			
		case R.id.home:
			openNavigation();
			// Opens navigation first, then closes this screen.
			finish();
			break;
			
			
		case R.id.refreshPC:
			doVBusRefresh();
			break;

		case R.id.mail:
			// Purchase orders are created only when limitedFunctionalityFree returns 2 or 200; for
			// any other value the item does nothing.
			if (ViewUtils.limitedFunctionalityFree(this) == 2 || ViewUtils.limitedFunctionalityFree(this) == 200) 
				StockAlerts.getInstance().createPurchaseOrders();
			break;
		
		default: 
			break; 
		} 
	
		return super.onOptionsItemSelected(item); 
	}
	
@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String string = getResources().getString(R.string.report_captions_inventory_list);
		int iconIndex = 2;
		// Both tab captions use icon index 2.
		TextView c1 = ViewUtils.tabCaptionView(this, string, iconIndex);
		String string2 = getResources().getString(R.string.stock_alerts);
		TextView c2 = ViewUtils.tabCaptionView(this, string2, iconIndex);
		ViewUtils.setTabsView(new TextView[]{c1,c2});

		setContentView(R.layout.list_tabs); 
		tabHost = (TabHost) findViewById(R.id.tab_host); 
		tabHost.setup();
		// The manager must be created and given the saved state before the tab host can use it to
		// start the tab activities.
		mlocalActivityManager = new LocalActivityManager(this,true); 
		mlocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mlocalActivityManager); 

		// Forwarded unchanged to both tabs; StockList uses its first letter to choose the starting
		// tile.
		String arg = getIntent().getStringExtra("value_1");
		TabHost.TabSpec ts1 = tabHost.newTabSpec(string);
		{
			ts1.setIndicator(c1);
			Intent in = new Intent(this, StockList.class);
			if (arg != null)
				in.putExtra("value_1", arg);
			ts1.setContent(in); 
		}

		TabHost.TabSpec ts2 = tabHost.newTabSpec(string2);
		{
			ts2.setIndicator(c2);
			Intent in = new Intent(this, StockAlerts.class);
			if (arg != null)
				in.putExtra("value_1", arg);
			ts2.setContent(in); 
		}
		
		tabHost.addTab(ts1);   
		
		tabHost.addTab(ts2);   

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() { 
			public void onTabChanged(String tabId) { 

				resetMenu();
				
			} 
		}); 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
	}

	// The tabs' activities are resumed, paused and destroyed with this screen.
	@Override
	protected void onResume() {
		super.onResume();
		mlocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mlocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mlocalActivityManager.dispatchDestroy(isFinishing());
	}

	public void onPostCreate(Bundle savedInstanceState) { 
		super.onPostCreate(savedInstanceState); 
		// A numeric value selects the starting tab, so "1" opens the alerts tab; a value that is
		// not a number is logged and the first tab stays.
		String  value = getIntent().getStringExtra("value"); 
			if (value != null && value.length() > 0)  {
			Integer intValue;
			try {
				intValue = new Integer(value);
				tabHost.setCurrentTab(intValue);
			} catch (Exception e) {
				Log.e("SEND", SystemUtils.dumpException(e));
			}
			
		}

		// Brings the menu state in line with the starting tab.
		resetMenu();

	}
	/**
	 * Asks for confirmation, then recomputes stock on hand through Utils.setStockOnHand; no only
	 * closes the dialog.
	 */
	void refreshStockOnHand() {

		String title = getResources().getString(R.string.dialog_refresh_caption);
		String description = getResources().getString(R.string.dialog_refresh_stock_text);

		new StandardDialogA(this, title, description, StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				Utils.setStockOnHand(StockListTabs.this);
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Enables every item, then disables those that do not fit the current tab. The list tab (0)
	 * loses mail, the alerts tab (1) loses refresh, insert and the V-BuS refresh, index 2 loses
	 * all four, and any other index keeps all of them enabled.
	 */
	public boolean resetMenu() {
		int currentTab = tabHost.getCurrentTab();
		menu.findItem(R.id.mail).setEnabled(true);
		menu.findItem(R.id.insert).setEnabled(true);
		menu.findItem(R.id.refresh).setEnabled(true);
		menu.findItem(R.id.refreshPC).setEnabled(true);
		switch(currentTab) { 
			case 0:
				menu.findItem(R.id.mail).setEnabled(false);		
				break;
			case 1:
				menu.findItem(R.id.refresh).setEnabled(false);
				menu.findItem(R.id.insert).setEnabled(false);	
				menu.findItem(R.id.refreshPC).setEnabled(false);		
				break;
			case 2:
				menu.findItem(R.id.refresh).setEnabled(false);
				menu.findItem(R.id.insert).setEnabled(false);	
				menu.findItem(R.id.refreshPC).setEnabled(false);		
				menu.findItem(R.id.mail).setEnabled(false);		
				break;
			default:			
				break;
		}
		resetMenuItems();
		return true;
	}
	
	//**********************************************
	// Click Refresh from PC
	//**********************************************
	void doVBusRefresh() {
		
		 
		// A verifySettings result of 0 counts as no connection and only shows a message; otherwise
		// the user picks export, import or merge.
		boolean isNoConnection = SetupActivity.verifySettings(this) == 0;
	 
		String stockCaption = getResources().getString(R.string.inventory); 

		if (isNoConnection) {
			String title = getResources().getString(R.string.no_connection_caption);
			String description = stockCaption + " '" + getResources().getString(R.string.no_connection_text);

			new StandardDialogA(this, title, description, StandardDialogA.dlgTypeOk);
			
		} else {
			String[] items = { 
					stockCaption + ": " + getResources().getString(R.string.dialog_export_subsystem_vbus_caption),
					stockCaption + ": " + getResources().getString(R.string.dialog_import_subsystem_vbus_caption),
					stockCaption + ": " + getResources().getString(R.string.dialog_merge_subsystem_vbus_caption)
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle( getResources().getString(R.string.connection_vbus));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choice 0 uploads, choice 1 imports with a regular refresh, and choice 2
					// merges, which is the non-regular refresh.
					switch (which) {
					case 0:
						doVBusUpload();
						break;
					
					case 1:
						doVBusDownload(0);
						break;
					
					case 2:
						doVBusDownload(1);
						break;

					default:
						break;
					}					
				}
				});

			AlertDialog dialog = builder.create();
			dialog.show();
		}		
	}
	
	void doVBusUpload() {
		 
		// Sends the inventory data under the INV type through the upload service.
		UploadService.sendData(this, "INV");
	}
	
	void doVBusDownload(int kind) {
		boolean isRegularRefresh = true;
		
		// Only kind 1 turns the regular refresh off; every other value keeps it on.
		if (kind == 1) {
			isRegularRefresh = false;
		}
		RefreshDataFromVBus refresh = new RefreshDataFromVBus("V-BuS Reset", "V-BuS-Upload" , "refreshVBuSData", isRegularRefresh, "INV");
		refresh.execute();
	}
	
	/**
	 * Writes every stock record, each in its string form, between BULKUPLOAD tags into a file
	 * named attachment in the report folder, then uploads that file.
	 */
	void uploadDataToPC(String reportType) {
		File dir = new File(ProcessReport.dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File fileTarget = new File(ProcessReport.dirName, "attachment");
		if (fileTarget.exists())
			fileTarget.delete();

		
		Utils.appendToTheFile(fileTarget, "<BULKUPLOAD>\n");
		// Opened only for this export and closed once all records have been read.
		StockDataSource datasource = new StockDataSource(this);
		datasource.open();
		
		List<Stock> values = datasource.getAllRecords();
		for (Stock obj : values) {
			Utils.appendToTheFile(fileTarget, obj.toString());
		}
		datasource.close();
		
		Utils.appendToTheFile(fileTarget, "</BULKUPLOAD>");
		
		UploadService.uploadData(this, fileTarget, "V-BuS data", "bulkUpload");
	}


	
}
