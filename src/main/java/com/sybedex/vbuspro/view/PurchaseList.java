/*
 * Lists purchase orders through the inherited SaleList screen by supplying its WHERE clause. It
 * opens PurchaseDetails for a chosen order, and its menu goes home or starts a new purchase.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

public class PurchaseList extends SaleList {

	/**
	 * Building the filter also sets titleStr. Each date bound is appended only when its string is
	 * non-empty, so with both dates empty every purchase order matches.
	 */
	protected String getSql() {
		titleStr = getResources().getString(R.string.sales_purchases);
		String sql = "ORDER_TYPE_QUALIFIER IN ('Purchase Order')";
		if (endDate.length() > 0)
			sql += " AND ORDER_DATE<='" + endDate + "'";
		if (startDate.length() > 0)
			sql += " AND ORDER_DATE>='" + startDate + "'";
		return sql;
	}

	@Override
	protected Intent getDetailsIntent(Order order) {
        Intent i = new Intent(getApplicationContext(), PurchaseDetails.class);
        i.putExtra(CALLER, getClass().getName());
        return i;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);    
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {  
		
		// The platform's up/home button calls the inherited toggle() instead of navigating.
		// R.id.home is the app's own menu item, and it finishes this screen after opening the
		// navigation activity.
		case android.R.id.home:
			toggle();
			break;   
	
		case R.id.home:
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
			finish();
			break; 
			
		case R.id.insert:
			i = new Intent(getApplicationContext(), PurchaseNew.class);
			startActivity(i);
			break; 

		default:
		break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
