/*
 * Quote tab of the sales screen, reusing SaleListNoMenuA and narrowing its query to quotes and
 * time sheets inside the chosen date range.
 */
package com.sybedex.vbuspro.view.sales;

import android.os.Bundle;

import com.sybedex.vbuspro.R;

public class SaleListQuote extends SaleListNoMenuA {
	
	/**
	 * SaleTabs reaches this through the static field for batch delete on tab 2.
	 */
	public static SaleListQuote instance;
	
  	@Override
	public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		instance = this;
  	}
  	  
	/**
	 * The date bounds are inclusive at both ends, and the tab title is set here as a side effect.
	 */
	protected String getSql() {
  	    titleStr = getResources().getString(R.string.sales_quotes);
		return "ORDER_TYPE_QUALIFIER IN ('Quote', 'Time Sheet') AND ORDER_DATE<='" + this.endDate + "' AND ORDER_DATE>='" + this.startDate + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
