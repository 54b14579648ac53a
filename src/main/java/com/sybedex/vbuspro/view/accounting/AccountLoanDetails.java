/*
 * Shows a loan account's details on its own layout, adding interest and term read from the
 * account's interest record, and sends edits to the loan transaction screen.
 */
package com.sybedex.vbuspro.view.accounting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.AccountInterest;
import com.sybedex.vbuspro.db.AccountDataSource;

public class AccountLoanDetails extends AccountDetails {
	
	@Override
	protected void setupView(){
		setContentView(R.layout.account_loan_details);    
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setAdditionalData(Account accountO){
		// Nothing is shown or hidden when no account is given.
		if (accountO == null) return;
    	TextView textView = (TextView) findViewById(R.id.interest);
    	TextView textViewTerm = (TextView) findViewById(R.id.term);

    	String accountNumber = accountO.getNumber();
    	// The data source is opened and closed around this single lookup; with no interest record
    	// the interest field is hidden.
    	AccountDataSource ds = new AccountDataSource(this);
    	ds.open();
    	AccountInterest ai = ds.getAccountInterest(accountNumber);
    	ds.close();
    	if ( ai != null) {
    		textView.setVisibility(View.VISIBLE);

    			String interest = ai.getInterest();
        		if ((interest != null) && (interest.length() > 0)){
        			textView.setText(interest + "%");
        		}
        	
    			String term = ai.getTerm();
    			String termType = ai.getTermType();
    			if ((term != null) && (termType != null) && (term.length() > 0)){
    				// Only the term's first character is shown, prefixed by termType when that is
    				// all digits: term "Months" with termType "12" gives "12 M".
    				String termC = term.substring(0,1);
    				if (termType.matches("\\d+" )){
    					termC = termType + " " + termC;
    				}
    						
    				textViewTerm.setText(termC);
    			}
    		}
    	else {
    		textView.setVisibility(View.GONE);
    	}
    	}
	
	@Override
	protected void setupCalendarIcons(){}

	@Override
	protected void editItem(){
		Intent intent = new Intent(getApplicationContext(), AccountLoanTransactionNew.class);
		if (accountO != null){
			// The account travels as its toString text, together with accountId.
			intent.putExtra("account_instance", accountO.toString());
			intent.putExtra("ID", accountId);
		}
		startActivity(intent);
	}

	
}
