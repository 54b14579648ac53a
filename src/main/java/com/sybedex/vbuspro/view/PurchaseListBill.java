/*
 * Lists bills for the Bill tab: narrows the tab-hosted purchase list to orders typed Bill or
 * Purchase that fall between the start and end dates.
 */
package com.sybedex.vbuspro.view;

import android.os.Bundle;

public class PurchaseListBill extends PurchaseListNoMenu {

	protected String getSql() {
		String sql = "ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase') AND " +
		"ORDER_DATE<='" + endDate + 
		"' AND ORDER_DATE>='" + startDate + "'";	
		return sql;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
