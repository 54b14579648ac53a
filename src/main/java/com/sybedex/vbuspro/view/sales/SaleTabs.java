/*
 * Hosts the sales area as four tabs, each an embedded activity run through a LocalActivityManager:
 * summary, sales, quotes and income, in that index order. The options menu is enabled per tab by
 * resetMenu, which runs after creation and on every tab switch. Its items lead to creating a
 * record, a batch action dialog, or an upload. Batch delete and pay act through the static
 * instance field of the activity behind the current tab, so they depend on that tab's activity
 * having been created.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.view.SummarySaleListAll;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public  class SaleTabs extends ExampleActivity {

	TabHost tabHost;
	/**
	 * Saved from onCreateOptionsMenu so that resetMenu can look up and enable items outside the
	 * menu callbacks.
	 */
	Menu menu;
	/**
	 * Selects the restricted branch of resetMenu and the IncomeNew path of newItem.
	 */
	boolean free = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.mainmenu_pen_yellow, menu); 
		this.menu = menu;
		return true;
	}
	
	/**
	 * Both insert ids start newItem, and home opens navigation and then closes this screen. Every
	 * case still goes on to the superclass handler, and its result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {         
		case R.id.insert_1:
		case R.id.insert:        
			newItem();
			break;
		case R.id.processBatch:        
			processBatch();
			break;	
		case R.id.refreshPC:        
			doVBusRefresh();
			break;	
		case R.id.home:
			openNavigation();
			finish();
			break;


		}
		return super.onOptionsItemSelected(item);
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four caption views are built and handed to ViewUtils.setTabsView as one group before
		// the layout is inflated.
		TextView tvSales = ViewUtils.tabCaptionView(this, getResources().getString(R.string.sales_sales),4);
		TextView tvIncome = ViewUtils.tabCaptionView(this, getResources().getString(R.string.sales_income),4);
		TextView tvQuotes = ViewUtils.tabCaptionView(this, getResources().getString(R.string.sales_quotes),4);
		TextView tvSummary = ViewUtils.tabCaptionView(this, getResources().getString(R.string.sales_summary),4);;
		ViewUtils.setTabsView(new TextView[]{tvSales, tvIncome, tvQuotes, tvSummary});
		setContentView(R.layout.list_tabs);
		
		tabHost=(TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		// Tab contents here are Intents, which TabHost can only start when it is set up with a
		// LocalActivityManager that has received the saved state. The plain setup() call above
		// only binds the tab widget and content area.
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState); 
		tabHost.setup(mLocalActivityManager);
		TabHost.TabSpec salesSpec = tabHost.newTabSpec("sales");
		salesSpec.setIndicator(tvSales);
		salesSpec.setContent(new Intent(this, SaleListNoMenuA.class));

		TabHost.TabSpec quotesSpec = tabHost.newTabSpec("quotes");
		quotesSpec.setIndicator(tvQuotes);
		quotesSpec.setContent(new Intent(this, SaleListQuote.class));

		TabHost.TabSpec paymentsSpec = tabHost.newTabSpec("payments");
		paymentsSpec.setIndicator(tvIncome);
		paymentsSpec.setContent(new Intent(this, IncomeList.class));

		Utils.simpleDateFormat.format(new Date());

		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("summary");
		tabSpec3.setIndicator(tvSummary);
		tabSpec3.setContent(new Intent(this, SummarySaleListAll.class));

		// The order of addTab fixes the indices used everywhere else: 0 summary, 1 sales, 2 quotes
		// and 3 payments. This differs from the order in which the specs were built.
		tabHost.addTab(tabSpec3);
		tabHost.addTab(salesSpec);
		tabHost.addTab(quotesSpec);
		tabHost.addTab(paymentsSpec);
		// Each switch applies the menu rules again for the tab now shown.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

			@Override
			public void onTabChanged(String tabId) {
				resetMenu(free);
			}});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// An optional "value" extra holds the tab to open as a decimal index, for example "2"
		// opens quotes. A value that is not a number is logged, and the default tab stays.
		String param = getIntent().getStringExtra("value"); //$NON-NLS-1$
		if (param != null) {
			if (param.length() > 0) {
				try {
					Integer intArg = new Integer(param);
					tabHost.setCurrentTab(intArg.intValue());
				}
				catch (Exception e) {
					Log.e("SEND", SystemUtils.dumpException(e)); //$NON-NLS-1$
				}
			}
		}
		resetMenu(free);

	}


	/**
	 * Enables menu items for the current tab and always returns true. Refresh starts disabled and
	 * is turned back on only for the summary tab, and only when free is false.
	 */
	public boolean resetMenu(boolean free) {
		MenuItem menuItemRefresh =  menu.findItem(R.id.refreshPC);
		menuItemRefresh.setEnabled(false);
		MenuItem menuItemProcess =  menu.findItem(R.id.processBatch);
		menuItemRefresh.setEnabled(false);

		// When free is set, insert_1 is always off, and process is on except on tab 0.
		if (free) {
			menu.findItem(R.id.insert_1).setEnabled(false);  
			int tab = tabHost.getCurrentTab();
			switch (tab) {
			case 0:
				menuItemProcess.setEnabled(false);
				break;
			default:
				menuItemProcess.setEnabled(true);
			}
		}
		else {
			// Normal mode first turns insert, insert_1 and process on. Tab 0 then turns insert and
			// process off and refresh on, tabs 1 and 2 turn insert off, and tab 3 turns insert_1
			// off.
			MenuItem menuItemInsert =  menu.findItem(R.id.insert);
			menuItemInsert.setEnabled(true);
			MenuItem menuItemInsert1 =  menu.findItem(R.id.insert_1);
			menuItemInsert1.setEnabled(true);
			menuItemProcess.setEnabled(true);
			int tab = tabHost.getCurrentTab();
			switch (tab) {
			case 0:
				menuItemInsert =  menu.findItem(R.id.insert);
				menuItemInsert.setEnabled(false);
				menuItemProcess.setEnabled(false);
				menuItemRefresh =  menu.findItem(R.id.refreshPC);
				menuItemRefresh.setEnabled(true);

				break;
			case 1:
				menuItemInsert =  menu.findItem(R.id.insert);
				menuItemInsert.setEnabled(false);
				break;
			case 2:
				menuItemInsert =  menu.findItem(R.id.insert);
				menuItemInsert.setEnabled(false);
				break;
			case 3:
				menuItemInsert =  menu.findItem(R.id.insert_1);
				menuItemInsert.setEnabled(false);
				break;
			}
		}
		// Runs after every enable change in both branches.
		resetMenuItems();    
		return true;


	}

	/**
	 * Lists the batch actions of the current tab in a dialog, where only the sales tab (1) offers
	 * payment as well as delete. Each row maps "attribute" to the upper-cased caption and "value"
	 * to a colour name for ActionAdapterA: RED for payment and BLUE for delete.
	 */
	void processBatch () {
		int tab = tabHost.getCurrentTab();
		ArrayList<HashMap<String, String>> actionsList = new ArrayList<HashMap<String, String>>(); //create the list of batch actions
		String deleteMessage = getResources().getString(R.string.delete_messahe_caption);
		String incomeMessage = getResources().getString(R.string.accounting_payment);

		String allActions[] = new String[] {deleteMessage.toUpperCase(), incomeMessage.toUpperCase()};
		String salesActions[] = new String[] {deleteMessage.toUpperCase()};
		String actions[] = salesActions;  //$NON-NLS-1$ //$NON-NLS-2$
		if (tab == 1) {
			actions = allActions;
		}
		for (String action : actions) {
			HashMap<String, String> lines = new HashMap<String, String>();
			lines.put("attribute", action); //$NON-NLS-1$
			// equalsIgnoreCase is needed because the action text was upper-cased while
			// incomeMessage was not.
			if (action.equalsIgnoreCase(incomeMessage)) {
				lines.put("value", "RED"); //$NON-NLS-1$  //$NON-NLS-2$
			}
			else {
				lines.put("value", "BLUE"); //$NON-NLS-1$  //$NON-NLS-2$
			}

			actionsList.add(lines); 
		}
		String process = getResources().getString(R.string.process_list);
		ActionAdapterA dialogAdapter = new ActionAdapterA (SaleTabs.this, actionsList);
		final StandardDialogList dialogList = new StandardDialogList(SaleTabs.this, process, "", dialogAdapter); //$NON-NLS-1$
		// A click closes the dialog and maps the row position back into this same array, so row 0
		// is always delete. On tab 1, position 1 is payment.
		final String dialogActions[] = actions;
		dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialogList.closeDialog();
				String action = dialogActions[position];
				if (action.equalsIgnoreCase(deleteMessage))
					deleteList();
				else
					if (action.equalsIgnoreCase(incomeMessage))
						payList();
			}

		});

	}


	/**
	 * Deletes in the list of the current tab through that activity's static instance. Tab 0, the
	 * summary, has no case and does nothing.
	 */
	void deleteList() {
		int tab = tabHost.getCurrentTab();
		switch (tab) {   
		case 3:

			IncomeList.instance.deleteList();

			break;    
		case 2:
			SaleListQuote.instance.deleteList();
			break;
		case 1:
			SaleListNoMenuA.instance.deleteList();
			break;
		}

	}

	/**
	 * Payment exists only for the sales tab, and every other tab does nothing.
	 */
	void payList() {
		int tab = tabHost.getCurrentTab();
		switch (tab) {        
		case 1:
			SaleListNoMenuA.instance.payList();
			break;
		}

	}

	/**
	 * A verifySettings result of 0 counts as no connection: a message built with the sales heading
	 * is shown and nothing is sent. Otherwise a chooser with a single entry, the export caption,
	 * appears, and picking it uploads.
	 */
	void doVBusRefresh() {
		boolean noConnection = SetupActivity.verifySettings(SaleTabs.this) == 0;
		String head = getResources().getString(R.string.report_caption_sales) + "/" + getResources().getString(R.string.inv_caption_p_eng); //$NON-NLS-1$

		if (noConnection) {
			String title = getResources().getString(R.string.no_connection_caption);
			String message = head + " " + getResources().getString(R.string.no_connection_text); //$NON-NLS-1$
			StandardDialogA dia = new StandardDialogA(SaleTabs.this, title, message, StandardDialogA.dlgTypeOk);
			return;
		}

		String exportVBus = head + ": " + getResources().getString(R.string.dialog_export_subsystem_vbus_caption); //$NON-NLS-1$
		String importVBus = head + ": " + getResources().getString(R.string.dialog_import_subsystem_vbus_caption); //$NON-NLS-1$
		String mergePrefer = head + ": " + getResources().getString(R.string.dialog_merge_subsystem_vbus_caption); //$NON-NLS-1$

		String connectionSettings[] = { exportVBus};

		AlertDialog.Builder alert = new AlertDialog.Builder(SaleTabs.this);
		alert.setTitle(SaleTabs.this.getResources().getString(R.string.connection_vbus));
		alert.setItems(connectionSettings,
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,
					int item) {
				switch (item) {
				case 0:
					doVBusUpload();
					break;

				default:
					break;
				}
				return;
			}

		});
		alert.create().show();

	}

	void doVBusUpload() {
		// Subsystem code passed to UploadService.sendData, with this activity as the context.
		String subSystem = "SLS"; //$NON-NLS-1$

		UploadService.sendData(this, subSystem);	
	}

	/**
	 * When free is false and the tab is not 3, opens SaleNew with the current tab index as
	 * "value", for example "2" from quotes. The nested if has no braces, so when free is set or
	 * tab 3 is shown, control reaches the IncomeNew path, which receives this class's name as
	 * "value".
	 */
	void newItem() {
		int tab = tabHost.getCurrentTab();
		Intent intent=null;
		if (!free)
			if (tab != 3) {
			 intent = new Intent(getApplicationContext(), SaleNew.class);
			intent.putExtra("value", Integer.toString(tabHost.getCurrentTab())); //$NON-NLS-1$
			startActivity(intent);
			return;
		}
		intent = new Intent(getApplicationContext(), IncomeNew.class);
		intent.putExtra("value", this.getClass().getName()); //$NON-NLS-1$
		startActivity(intent);

	}
}
