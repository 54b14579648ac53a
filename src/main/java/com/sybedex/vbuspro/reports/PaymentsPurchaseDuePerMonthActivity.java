/*
 * Adapts the inherited due-payments-per-month report to purchases. It gives the report its own
 * header caption and labels the second column with the shared PURCHASES constant. Every period
 * query goes to AccountingUtils3.getSalePurchasesByMonth with the PURCHASE type and the current
 * companyId. The period queries differ only in the integer mode they pass.
 */
package com.sybedex.vbuspro.reports;

import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.accounting.AccountingUtils3;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PaymentsPurchaseDuePerMonthActivity extends
		PaymentsDuePerMonthActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected String setCaption() {
		// The caption is padded with spaces on both sides. The result of changeCaption, not the
		// raw resource string, is both shown in the header and returned.
		String year = "  " +getResources().getString(R.string.report_purchase_paymnet_due_per_month) + " ";
		textViewTop = (TextView) findViewById(R.id.textViewHeader);
		textViewTop.setTextSize(15);

		year = changeCaption(year);

		textViewTop.setText(year);
		return year;
	}

	@Override
	protected String salesCaption(){
		// Returns the purchases label in place of the parent's sales wording.
		return PURCHASES;
	}
	
	protected ArrayList<HashMap<String, String>> prepareTheDataMnthDays(
			Date mnth) {
		// This and the month, week and quarter queries below call the same helper and differ only
		// in the mode argument (2, 1, 3 and 15).
		return AccountingUtils3.getSalePurchasesByMonth(this, mnth, AccountingUtils3.PURCHASE, 2, companyId);
	}
	
	protected ArrayList<HashMap<String, String>> prepareTheDataMnth(
			Date mnth) {
		return AccountingUtils3.getSalePurchasesByMonth(this, mnth, AccountingUtils3.PURCHASE, 1, companyId);
	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheDataWeek(Date mnth) {
		return AccountingUtils3.getSalePurchasesByMonth(this, mnth, AccountingUtils3.PURCHASE, 3, companyId);
	}
	
	protected ArrayList<HashMap<String, String>> prepareTheDataQrt(Date mnth) {
		return AccountingUtils3.getSalePurchasesByMonth(this, mnth, AccountingUtils3.PURCHASE, 15, companyId);
	}
	
}
