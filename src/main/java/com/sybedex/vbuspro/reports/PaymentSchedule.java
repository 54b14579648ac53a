/*
 * Shows a loan payment or depreciation schedule built from values passed in the launching Intent.
 * onCreate reads and defaults those values and derives the end date by adding the term to the
 * start date. resetTheList then builds the rows through setAdapter and prepareTheData and hands
 * them to the list. Capital Asset accounts change both the caption and how the rate is passed to
 * AccountingUtils.calculatePaymentSchedule.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PaymentSchedule extends Activity {

	protected PaymentScheduleAdapter adapter;
	protected ListView lv;
	
	/**
	 * These defaults are overwritten by the Intent extras in onCreate; null or empty extras are
	 * then reset there, except termType.
	 */
	protected String loanSum = "0";
	protected String term = "0";
	protected String interest = "0";
	protected String termType = "YEAR";
	protected String accountType = "Loan (Borrowed)";
	protected String startDateS = "";
	/**
	 * Stays null unless a start date is present and both it and the term parse.
	 */
	protected String endDateS = null;


	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.home) {//Home
			Intent intent = new Intent(getApplicationContext(),IconNavigationActivity.class);
			startActivity(intent);
			finish();

		}

		// The home item still reaches the superclass after finishing this screen.
		return super.onOptionsItemSelected(item);  
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chart_accounts);
		
		Intent intent = getIntent();
		
		interest = intent.getStringExtra("INTEREST");  
		term = intent.getStringExtra("TERM"); 
		termType = intent.getStringExtra("TERM_TYPE"); 
		loanSum = intent.getStringExtra("OPENING_BALANCE"); 
		accountType = intent.getStringExtra("TYPE"); 
		startDateS = intent.getStringExtra("value_1"); 
		// A term of "YEAR" is taken as zero, so the end date equals the start date.
		if (term == null || term.equals("") || term.equals("YEAR")) {
			term = "0";
		}
		
		if (interest == null || interest.equals("")){
			interest = "0";
		}
		
		if (loanSum == null || loanSum.equals("")){
			loanSum = "0";
		}
		if (loanSum == null || loanSum.equals("")){
			loanSum = "0";
		}
		if (accountType == null || accountType.equals("")){
			accountType = "Loan (Borrowed)";
		}
		
		if (startDateS == null) {
			startDateS = "";
		} else {
			
			Date startDateD ;
			try{
				startDateD= Utils.simpleDateFormat.parse(startDateS);
				Calendar calendar = Calendar.getInstance( Locale.US ) ;
				calendar.setTime(startDateD);
				// Example: a start date with term "3" and termType "MONTH" ends three months
				// later, and with "YEAR" three years later; any other termType leaves the end
				// equal to the start. A bad date or term lands in the empty catch, and endDateS
				// stays null.
				int t = Integer.parseInt(term);
				if (termType.equals("YEAR")) {
					calendar.add(Calendar.YEAR, t);
				} else if (termType.equals("MONTH")) {
					calendar.add(Calendar.MONTH, t);
				}
				Date endDateD = calendar.getTime();
				endDateS = Utils.simpleDateFormat.format(endDateD);
				
			} catch (Exception e) {
				
			}
		}
		TextView textView1 = (TextView) findViewById(R.id.textViewTop);
		String paymentSchedule = this.getResources().getString(R.string.loan_payment_report);

		if (accountType != null &&  accountType.equals("Capital Asset")) {
			paymentSchedule = this.getResources().getString(R.string.depreciation);
		}
		paymentSchedule = " " + paymentSchedule + " ";
		textView1.setText(paymentSchedule);
		
		ImageView imageViewReport = (ImageView) findViewById(R.id.imageReport);
		imageViewReport.setVisibility(View.GONE);
		lv = (ListView) PaymentSchedule.this.findViewById(R.id.label);
		
		resetTheList();

	}

	/**
	 * Builds a new adapter from freshly prepared data on each call, so later changes to the fields
	 * appear after another call.
	 */
	protected void resetTheList() {

		setAdapter();
		lv.setAdapter(adapter);
				
	}

	protected void setAdapter() {
		
		 ArrayList<HashMap<String, String>> data 
		= prepareTheData();
		
		adapter = new PaymentScheduleAdapter(PaymentSchedule.this, data, interest);

	}

	ArrayList<HashMap<String, String>> prepareTheData() {
		// An empty start date is passed on as null rather than as an empty string.
		if (startDateS.length() == 0) {
			startDateS = null;
		}
		ArrayList<HashMap<String, String>> listRowDataMap = new ArrayList<HashMap<String, String>>();

		// For capital assets the rate is passed as depreciation instead of interest
		if (accountType != null &&  accountType.equals("Capital Asset")) {
			// The asset branch sends term "0" and moves the rate from the fourth argument to the
			// fifth, leaving the fourth empty.
			listRowDataMap = AccountingUtils.calculatePaymentSchedule (loanSum, "0", termType, "", interest, startDateS, endDateS);
		} else {
			listRowDataMap = AccountingUtils.calculatePaymentSchedule (loanSum, term, termType, interest, "", startDateS, endDateS);
		}

		 return listRowDataMap;
	}

	

	
	void reportPressed () {
		
		AccountingUtils.reportChartAccounts(this, true);
		
	}

	

}
