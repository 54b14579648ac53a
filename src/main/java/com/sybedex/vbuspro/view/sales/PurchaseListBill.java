/*
 * Lists Bills and Purchases between endDate and startDate, both bounds included, and keeps its own
 * static reference to the running activity.
 */
package com.sybedex.vbuspro.view.sales;

import android.os.Bundle;

public class PurchaseListBill extends PurchaseListNoMenu {
	
  public static PurchaseListNoMenu instance = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The parent's onCreate also sets its own static instance, so both fields point to this
		// activity.
		instance = this;
		
		
	}


	@Override
	protected String getSql() {
		return "ORDER_TYPE_QUALIFIER" + " IN " + "('Bill', 'Purchase') AND " + "ORDER_DATE" +
				"<=" +  "'" + endDate + "' AND " +
				"ORDER_DATE"
				+ ">=" +  "'" + startDate + "'";
	}
	
}
