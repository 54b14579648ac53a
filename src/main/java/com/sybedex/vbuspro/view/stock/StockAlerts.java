/*
 * A screen listing stock alert items, where each row's checkbox marks it for reordering and a
 * confirmed request creates one purchase order per manufacturer from the marked rows. The data
 * source is opened in onCreate and stays open for later list rebuilds and order creation. The
 * selection flags live in one Vector shared with the adapter. The most recently created screen is
 * kept in a static field that getInstance returns.
 */
package com.sybedex.vbuspro.view.stock;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.sales.PurchaseTabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StockAlerts extends ListActivity {

	private static StockAlerts instance;
	StockDataSource datasource;
	/**
	 * Shared with StockAlertAdapter; entry i is the checkbox state of row i in the alert list.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		datasource = new StockDataSource(this);

		datasource.open();
		
		resetList();
		instance = this;
	}
	
	void resetList() {
		ArrayList<HashMap<String, String>> list = datasource.getStockAlertList();
		StockAlertAdapter adapter1;

		// The adapter holds a reference to this same Vector, so clearing and refilling it after
		// construction still reaches the adapter; every row starts checked.
		adapter1 = new StockAlertAdapter(this, R.layout.stock_alerts_list, list, processCB);
		processCB.clear();
		for(int i=0; i<list.size();i++) {
			processCB.add(true);
		}
			
        setListAdapter(adapter1);
	}
	
	public void createPurchaseOrders() {
            String tooltip = getResources().getString(R.string.tooltip_purchase_order_created_all);
            String justification = getResources().getString(R.string.info);
            
            new StandardDialogA(this, justification, tooltip, StandardDialogA.dlgTypeYesNo) {
				
				protected void clickedYes() {
					createPurchaseOrdersOK();
				}
				
				protected void clickedNo() {
					dialog.dismiss();
				}
			};

    }
	
	public void createPurchaseOrdersOK() {
		// processCB is indexed by the rows of the list shown, and this record list is read with
		// the same indices.
		List<Stock> list = datasource.getStockAlertRecords();
		int val;
		Vector<String> vendors = new Vector<String>();
		
		val = 0;
		// Each checked row whose manufacturer has not been seen starts a group, and the inner loop
		// from i onward gathers every checked row with that manufacturer into one order. For
		// example, checked rows from makers A, B, A give two orders: A with rows 0 and 2, and B
		// with row 1, so val ends at 2.
		for(int i=0; i<list.size(); i++) {
			Boolean b = processCB.get(i);
			if (b) {
				Stock stock = list.get(i);
				String manufacturerStr = stock.getManufacturer();
				if (!vendors.contains(manufacturerStr)) {
					vendors.add(manufacturerStr);
					
					Vector<String> dataArray = new Vector<String>();
					Vector<String> numberArray = new Vector<String>();
					Vector<String> amountArray = new Vector<String>();
					int cnt = 0;
					for(int j=i; j<list.size(); j++) {
						b = processCB.get(j);
						if (b) {
							Stock s = list.get(j);
							String manufacturer1 = s.getManufacturer();
							if (manufacturer1.equals(manufacturerStr)) {
								String typeName = s.getName();
										
								String number1 = s.getNumber();
		
								String amount = s.getPurchaseAmount();
								// A zero purchase amount is sent as 1, as in
								// StockAlertAdapter.createPurchaseOrder.
								if (NumberUtils.stringToMoney(amount) == 0) {
									amount = "1";
								}
			
								dataArray.add(typeName);
								numberArray.add(number1);
								amountArray.add(amount);
								cnt++;
							}
						}
					}
					if (cnt > 0) {
						AccountingUtils.createPurchaseOrder(this, manufacturerStr, numberArray, dataArray, amountArray);
					}
					val++;
				}
			}
		}
		// Rebuilding the list after ordering also resets every checkbox to checked.
		resetList();
		// The purchase screens open only when at least one manufacturer group was formed.
		if (val > 0) {
	        Intent inx = new Intent(this.getApplicationContext(), PurchaseTabs.class);
	        inx.putExtra("value", "2");
			this.startActivity(inx);
		}
	}

	static public StockAlerts getInstance() {
		return instance;
	}

	static public void setInstance(StockAlerts instance) {
		StockAlerts.instance = instance;
	}

}
