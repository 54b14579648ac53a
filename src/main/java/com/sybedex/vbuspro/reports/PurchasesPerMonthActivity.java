/*
 * Uses SalesPerMonthActivity's monthly report for purchases. It replaces the caption text and
 * gives a list filter for purchase orders that are Paid or Delivered for the current company.
 */
package com.sybedex.vbuspro.reports;

import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

public class PurchasesPerMonthActivity extends SalesPerMonthActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String setCaption() {
		String s = "  " + getResources().getString(R.string.report_purchases_per_month) + " ";
		textViewTop = (TextView)findViewById(R.id.textViewHeader);
		textViewTop.setTextSize(15.0f);
		// The caption goes through the parent's changeCaption before it is shown.
		s = changeCaption(s);
		textViewTop.setText(s);

		return s;
	}
	
	// Purchase orders
	protected String getTheListSql() {
		String part = "companyName='" + companyId + "'";
		return "ORDER_TYPE_QUALIFIER='Purchase Order' AND PROCESSING_STATUS IN ('Paid',   'Delivered') AND " + part  ;
	}

}
