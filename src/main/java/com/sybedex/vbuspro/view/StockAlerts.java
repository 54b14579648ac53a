/*
 * Lists stock items that need reordering, all ticked by default, and turns the ticked rows into
 * purchase orders grouped by manufacturer. resetList loads the alert rows from StockDataSource and
 * rebuilds processCB, one Boolean per row, which createPurchaseOrdersOK later reads by row index
 * against getStockAlertRecords. The mail menu item asks for confirmation through a yes/no
 * StandardDialogA before any order is created; afterwards the list is reloaded and the purchase
 * screen opened. The most recently created activity is kept in a static field reachable through
 * getInstance.
 */
package com.sybedex.vbuspro.view;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Allows the user to see the current list of items that need to be reordered. 
 *
 */
public class StockAlerts extends ListActivity {
	StockDataSource datasource;
	/**
	 * Set to the newly created StockAlerts in onCreate, after its list is built; null until the
	 * first onCreate.
	 */
	private static StockAlerts instance = null; 
	/**
	 * Selection flags indexed by list position: entry i belongs to row i of the alert list, so its
	 * size has to match the number of rows.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shortmenu_mail_list, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
    			// Returns to the icon navigation screen and closes this one.
    			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
    			startActivity(i);
    			finish();
                break;
            case R.id.mail:
                createPurchaseOrders();
                break;
            default:
                break;
        }
 
        return super.onOptionsItemSelected(item);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	datasource = new StockDataSource(this);
		datasource.open();
    	
    	// Queries datasource, so it has to come after open().
    	resetList();
    	
    	instance = this;
	}
	
	void resetList() {
		ArrayList<HashMap<String, String>> list = datasource.getStockAlertList();
    	StockAlertAdapter adapter = new StockAlertAdapter(this, R.layout.stock_alerts_list, list, processCB);
    	// Cleared and refilled after each reload so there is exactly one flag, set to true, per
    	// row of the freshly loaded list.
    	processCB.clear(); 
    	//by default select all
    	for (int i=0; i<list.size(); i++) {
    		processCB.add(true);
    	}
    	setListAdapter(adapter);
	}
	
	public void createPurchaseOrders() {
        String message = this.getResources().getString(R.string.tooltip_purchase_order_created_all);
        String title = this.getResources().getString(R.string.info);
        
        // Only the Yes button creates the orders; No just dismisses the dialog.
        new StandardDialogA(this, title, message, StandardDialogA.dlgTypeYesNo) {
			@Override
			protected void clickedYes() {
				createPurchaseOrdersOK();
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};
	}
	
	public void createPurchaseOrdersOK() {
		List<Stock> list = datasource.getStockAlertRecords();	
		
		// Counts manufacturers for which an order was started; a non-zero count opens the purchase
		// screen at the end.
		int nu = 0;
		
		Vector<String> vendorV = new Vector<String>();
		
		for (int i=0; i<list.size(); i++) {
			// Flags are matched by index, so getStockAlertRecords has to return rows in the same
			// order as getStockAlertList did when processCB was built.
			Boolean process = processCB.get(i);
			
			if (!process)
				continue;
			
			Stock entry = list.get(i);
			String vendor = entry.getManufacturer();
			
			// Each manufacturer is handled once, at its first selected row; its later rows were
			// already gathered by the inner loop.
			if (vendorV.contains(vendor)) {
				continue;
			}
			
			vendorV.add(vendor);
			//create purchase order from this vendor.
			
			Vector<String> nameV = new Vector<String>();
			Vector<String> numberV = new Vector<String>();
			Vector<String> quantityV = new Vector<String>();
			
			// Starting at i is enough because no earlier selected row has this manufacturer.
			// Example: selected rows A, B, A give one order for A with rows 0 and 2, then one for
			// B with row 1.
			for (int k=i; k<list.size(); k++) {
				Boolean processK = processCB.get(k);
				
				if (!processK)
					continue;
				
				Stock entryK = list.get(k);
				String vendorK = entryK.getManufacturer();
				if (vendorK.equals(vendor)) {
					String name = entryK.getName();
					String number = entryK.getNumber();
					String purchaseAmount = entryK.getPurchaseAmount();
					// A purchase amount that parses to zero money is ordered as quantity 1.
					if (NumberUtils.stringToMoney(purchaseAmount) == 0) {
						purchaseAmount = "1";
					}
					
					nameV.add(name);
					numberV.add(number);
					quantityV.add(purchaseAmount);
				}
			}
			
			if (nameV.size() > 0) {
				AccountingUtils.createPurchaseOrder(this, vendor, numberV, nameV, quantityV);
				
			}
			
			nu++;
		}
		
		// Reloads the list, which also resets every flag to selected.
		resetList();
		
		if (nu > 0) {
			Intent i = new Intent(getApplicationContext(), PurchaseTabs.class);
			i.putExtra("value", "2");
			startActivity(i);
		}

	}

	/**
	 * @return the instance
	 */
	public static StockAlerts getInstance() {
		return instance;
	}

	/**
	 * @param instance the instance to set
	 */
	public static void setInstance(StockAlerts instance) {
		StockAlerts.instance = instance;
	}
    
    
}
