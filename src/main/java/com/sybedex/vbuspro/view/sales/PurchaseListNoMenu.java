/*
 * Lists Purchase Orders and Debit Memos, both date bounds always included, with a main menu in
 * which home opens navigation and closes the list and insert opens PurchaseNew. A static field
 * holds the last created instance.
 */
package com.sybedex.vbuspro.view.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.navigation.ExampleActivity;

public class PurchaseListNoMenu extends SaleListNoMenuA {
  public static PurchaseListNoMenu instance = null;
	
	@Override
	protected Intent getDetailsIntent(Order order) {
		Intent intent = new Intent(getApplicationContext(), PurchaseDetails.class);
		// Records PurchaseTabs as the caller, not this class.
		intent.putExtra(ExampleActivity.CALLER, PurchaseTabs.class.getName());
		
		return intent;
	}

	@Override
	protected void setCorrectPaymentType(Intent intent) {
		if(intent != null)
			intent.putExtra("ORDER_TYPE_QUALIFIER", "Purchase");	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		instance = this;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.home:
	      openNavigation();
	      finish();
	      break;
	    case R.id.insert: 
			Intent intent = new Intent(getApplicationContext(), 
					PurchaseNew.class);
			startActivity(intent);	

		    break; 
	    } 
	    
	    // Returns true for every item, matched or not, so selections are never passed on to the
	    // parent.
	    return true;
	  }
	
	@Override
	public void onBackPressed() {

		// Back never calls super: it opens navigation and ignores any exception, and the list
		// itself is not finished.
		try {
		

			openNavigation();
		} catch (Exception e) {
			
			
		}
	  }
	
	@Override
	protected String getSql() {
		
		titleStr = getResources().getString(R.string.sales_purchases);
		
		// Unlike PurchaseList, both date terms are always added.
		return "ORDER_TYPE_QUALIFIER" + " IN " + "('Purchase Order', 'Debit Memo') AND " + "ORDER_DATE" +
				"<=" +  "'" + endDate + "' AND " +
				"ORDER_DATE"
				+ ">=" +  "'" + startDate + "'";
	}
}
