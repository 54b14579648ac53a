/*
 * Reuses the per-month sales report for expenses. setCaption swaps in the expenses-per-month
 * caption, passed through changeCaption, at text size 15. getTheListSql returns only a WHERE
 * condition, without the keyword, that keeps the bill and purchase orders of the current company.
 */
package com.sybedex.vbuspro.reports;

import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

public class ExpensesPerMonthActivity extends SalesPerMonthActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected String setCaption() {
		String caption = "  " + getResources().getString(R.string.report_expenses_per_month) + " ";
		textViewTop = (TextView) findViewById(R.id.textViewHeader);
		textViewTop.setTextSize(15);
		caption = changeCaption(caption);
		textViewTop.setText(caption);
		return caption;
	}
	
	@Override
	protected String getTheListSql() {
		String theWhere ="  (ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase') ) ";
		theWhere = theWhere + " AND " + "companyName='" + companyId  + "'";
		return theWhere;
	}
}
