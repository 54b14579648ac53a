/*
 * Reuses the monthly purchases report with typeS set to TOTAL_TAX in setup. It gives the screen a
 * caption for tax on purchases, passed through changeCaption before display.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

public class TaxPurchPerMonthActivity extends PurchasesPerMonthActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setup(){
		// Overrides the parent's setup, so TOTAL_TAX is the column name the inherited per-month
		// code uses.
		typeS = "TOTAL_TAX";
	}

	
	protected String setCaption(){
		String title = "  " + this.getResources().getString(R.string.report_tax_on_purchase_per_month)+" ";
		textViewTop = (TextView)findViewById(R.id.textViewHeader);
		textViewTop.setBackgroundColor(Color.parseColor("#602060"));
		textViewTop.setTextSize(15);
		// changeCaption's result, not the raw resource string, is both shown and returned.
		title = changeCaption(title);
		textViewTop.setText(title);
		return title;
	}
}
