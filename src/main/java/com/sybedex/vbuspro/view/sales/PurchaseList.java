/*
 * Lists only Purchase Orders through the filter that getSql returns. New items open PurchaseNew,
 * and tapping a row opens PurchaseDetails with this class as caller.
 */
package com.sybedex.vbuspro.view.sales;

import android.content.Intent;
import android.os.Bundle;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;

public class PurchaseList extends SaleListA {

	@Override
	protected void newItem() {
		Intent intent = new Intent(getApplicationContext(), 
				PurchaseNew.class);

		startActivity(intent);
	}

	@Override
	protected void setCorrectPaymentType(Intent intent) {
		// Payment intents started from this list carry the "Purchase" type.
		if(intent != null)
			intent.putExtra("ORDER_TYPE_QUALIFIER", "Purchase");	
	}
	
	@Override
	protected Intent getDetailsIntent(Order order) {
		Intent intent = new Intent(getApplicationContext(), PurchaseDetails.class);
		intent.putExtra(CALLER, getClass().getName());
		
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	/**
	 * Only Purchase Orders are listed. Both date bounds are inclusive and are compared as quoted
	 * strings; an empty bound is left out.
	 */
	@Override
	protected String getSql() {
		// getSql also sets the screen title as a side effect, so the title depends on getSql being
		// called.
		titleStr = getResources().getString(R.string.sales_purchases);
		String sql = "ORDER_TYPE_QUALIFIER" + " IN " + "('Purchase Order')";
		if (endDate.length() > 0)
			sql += " AND " + "ORDER_DATE" + "<=" +  "'" + endDate + "'";
		if (startDate.length() > 0)
			sql += " AND " + "ORDER_DATE" + ">=" +  "'" + startDate + "'";
		return sql;
	}
}
