/*
 * Lists quotes for the Quote tab: filters orders typed Quote between the start and end dates and
 * sets the title to the quotes string.
 */
package com.sybedex.vbuspro.view;

import android.os.Bundle;

import com.sybedex.vbuspro.R;

public class SaleListQuote extends SaleListNoMenu {

	protected String getSql() {
		titleStr = getResources().getString(R.string.sales_quotes);
		String sql = "ORDER_TYPE_QUALIFIER IN ('Quote') AND " +
		"ORDER_DATE<='" + endDate + 
		"' AND ORDER_DATE>='" + startDate + "'";	
		return sql;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
