package com.sybedex.vbuspro.view.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;

/**
 * Lists income entries of the three income qualifiers, with ORDER_DATE between startDate and
 * endDate, both ends inclusive.
 */
public class IncomeList extends SaleListNoMenuA {

	public static IncomeList instance = null;

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the most recently created instance for static access.
		instance = this;
	}

	protected String getSql(){
		// Dates are compared as text.
		return  "ORDER_TYPE_QUALIFIER IN ('Salary', 'Gift', 'Other Income') AND ORDER_DATE<='"+endDate
                +"' AND ORDER_DATE>='"+startDate+"'";
    }

	/**
	 * Ignores o and opens PurchaseDetails with no extras.
	 */
	protected Intent getDetailsIntent(Order o){
        return new Intent(getApplicationContext(), PurchaseDetails.class);
    }




}
