/*
 * Runs the purchases screen: a tab host whose tabs each embed a separate list activity (summary,
 * bills and, when allowed, purchase orders). onCreate builds the tabs and onPostCreate picks the
 * starting tab from the "value" extra. Each tab change calls resetMenu to enable or disable the
 * batch action. The options menu starts a new purchase or opens a batch dialog, and the dialog's
 * delete and pay choices go to the static instance of whichever list activity backs the current
 * tab.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.LoanCalculator;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.view.SummaryPurchaseListAll;
import com.sybedex.vbuspro.view.accounting.AccountLoanNew;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Purchases screen with tab navigation
 */
public class PurchaseTabs extends ExampleActivity {

	/**
	 * Declared here but never assigned or read in this class.
	 */
	private OrderDataSource datasource;

	/**
	 * Saved by onCreateOptionsMenu so resetMenu can find the batch item later; it stays null until
	 * the menu has been created.
	 */
	Menu menu;

	TabHost tabHost;

	OrderAdapter adapter;
	ListView list;
	
	/**
	 * Inflates the shared multi-action menu and keeps a reference so the batch item can be enabled
	 * or disabled per tab.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_mult, menu);

		this.menu = menu;
		return true;
	}
	/**
	 * Home opens navigation and closes this screen; insert and batch act on the current tab. The
	 * superclass result is always returned, so handled items are not reported as consumed here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.insert:
			newItem();
			break;
		case R.id.processBatch:
			processBatch();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView tabBills = ViewUtils.tabCaptionView(this,
				getResources().getString(R.string.sales_bills), 3);
		TextView tabPO = ViewUtils.tabCaptionView(this,
				getResources().getString(R.string.sales_po_orders), 3);

		
		TextView tabSO = ViewUtils.tabCaptionView(this,
				getResources().getString(R.string.sales_summary), 3);
		
		// Hands all three caption views to ViewUtils as one group, before the tabs are built.
		ViewUtils.setTabsView(new TextView[] {tabBills, tabSO, tabPO});

		setContentView(R.layout.list_tabs);

		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		// Tab content is given as Intents that start activities, so TabHost needs a
		// LocalActivityManager. dispatchCreate passes the saved state on to those embedded
		// activities.
		LocalActivityManager mlam = new LocalActivityManager(this, true);
		mlam.dispatchCreate(savedInstanceState);
		tabHost.setup(mlam);

		// Tabs are added in this order, which fixes the indexes the rest of the class switches on:
		// 0 is summary, 1 is bills and 2 is purchase orders.
		TabHost.TabSpec tab1 = tabHost.newTabSpec("summary");
		tab1.setIndicator(tabSO);
		tab1.setContent(new Intent(this, SummaryPurchaseListAll.class));

		TabHost.TabSpec tab2 = tabHost.newTabSpec("bills");
		tab2.setIndicator(tabBills);
		tab2.setContent(new Intent(this, PurchaseListBill.class));

		TabHost.TabSpec tab3 = tabHost.newTabSpec("purchases");
		tab3.setIndicator(tabPO);
		tab3.setContent(new Intent(this, PurchaseListNoMenu.class));

		tabHost.addTab(tab1);

		tabHost.addTab(tab2);

		// The settings store is opened only for this one lookup and closed straight away.
		SettingsDataSource sds = new SettingsDataSource(this);
		sds.open();
		String showSalesOrders = sds.getSettingValByName("D_PURCHASE_ORDER");
		sds.close();

		// In limited free mode the purchase-order tab is never added. Otherwise it is added only
		// when D_PURCHASE_ORDER is "1", compared without case, so the screen can have two or three
		// tabs.
		if (LicenseUtils.isLimitedFunctionalityFree(this) == 1){
		}
		else {
			if (showSalesOrders.equalsIgnoreCase("1")) {
				tabHost.addTab(tab3);
			}
		}

		// Each tab switch refreshes the menu, because which actions apply depends on the tab
		// index.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabID) {
				resetMenu();
			}
		});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	/**
	 * The starting tab is chosen here, after onCreate has added every tab. For example, "value" =
	 * "1" selects the bills tab. Text that is not a number is logged and the default tab is kept.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Set initial tab
		String valueStr = getIntent().getStringExtra("value");
		if (valueStr != null && valueStr.length() > 0) {
			try {
				Integer tabNo = new Integer(valueStr);
				tabHost.setCurrentTab(tabNo.intValue());
			} catch (Exception e) {
				Log.e("SEND", SystemUtils.dumpException(e));
			}
		}
		resetMenu();
	}

	/**
	 * Enables the batch action everywhere except the summary tab (index 0), because only the bills
	 * and purchase-order lists handle delete and pay. Then resetMenuItems updates the rest of the
	 * menu. It needs the menu already inflated.
	 */
	public boolean resetMenu() {

		MenuItem item = menu.findItem(R.id.processBatch);
		int i = tabHost.getCurrentTab();

		item.setEnabled(true);

		switch (i) {
		case 0:
			item.setEnabled(false);
			break;
		case 1:
		case 2:
			item.setEnabled(true);
			break;
		default:
			break;
		}

		resetMenuItems();

		return true;
	}

	/**
	 * Opens the loan calculator dialog, titled "Payment Total", whose OK button only closes the
	 * dialog.
	 */
	void openCalculator() {
		new LoanCalculator(this, "Payment Total", "", 11) {
			@Override
			protected void clickedOK() {
				closeDialog();
			}

		};
	}

	/**
	 * Any tab index other than 3 opens PurchaseNew with the current tab index as text in "value".
	 * Index 3 opens AccountLoanNew with this class's name instead.
	 */
	void newItem() {
		int i = tabHost.getCurrentTab();
		if (i != 3) {
			Intent myIntent = new Intent(getApplicationContext(),
					PurchaseNew.class);
			myIntent.putExtra("value", Integer.toString(tabHost
					.getCurrentTab()));
			startActivity(myIntent);
		} else {
			Intent myIntent = new Intent(getApplicationContext(),
					AccountLoanNew.class);
			myIntent.putExtra("value", this.getClass().getName());
			startActivity(myIntent);
		}
	}

	/**
	 * Builds a two-entry action list, DELETE and PAYMENT in upper case. Each entry carries a
	 * colour tag: "RED" for payment and "BLUE" for delete.
	 */
	void processBatch() {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> map;

		int t = tabHost.getCurrentTab();

		String deleteStr = getResources().getString(
				R.string.delete_messahe_caption);
		String paymenentStr = getResources().getString(
				R.string.accounting_payment);

		final String[] items = { deleteStr.toUpperCase(),
				paymenentStr.toUpperCase() };

		for (String item : items) {
			map = new HashMap<String, String>();
			map.put("attribute", item);
			// The items were upper-cased, so matching against the resource strings has to ignore
			// case.
			if (item.equalsIgnoreCase(paymenentStr)) {
				map.put("value", "RED");
			} else {
				map.put("value", "BLUE");
			}
			data.add(map);
		}

		String mainTitle = getResources().getString(R.string.process_list);
		final ActionAdapterA adapter = new ActionAdapterA(this, data);

		final StandardDialogList dialogList = new StandardDialogList(this,
				mainTitle, "", adapter);
		dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The dialog is closed before the action runs, and the clicked position indexes
				// the same items array that built the rows.
				dialogList.closeDialog();
				String selection = items[position];
                if (selection.equalsIgnoreCase(deleteStr)) {
                    deleteList();
                }
                else
                if (selection.equalsIgnoreCase(paymenentStr)) {
                    payList();
                }
            }
		});
	}

    /**
     * Sends the delete to the static instance of the list activity for the current tab: bills for
     * 1, purchase orders for 2. Other tabs do nothing.
     */
    void deleteList(){
	    int t = tabHost.getCurrentTab();
	    switch (t) {
            case 1:
                PurchaseListBill.instance.deleteList();
                break;
            case 2:
                PurchaseListNoMenu.instance.deleteList();
                break;
        }
    }

    /**
     * Sends the payment the same way as deleteList: the bills list handles tab 1, the
     * purchase-order list handles tab 2, and other tabs do nothing.
     */
    void payList(){
        int t = tabHost.getCurrentTab();
        switch (t) {
            case 1:
                PurchaseListBill.instance.payList();
                break;
            case 2:
                PurchaseListNoMenu.instance.payList();
                break;
        }
    }

}
