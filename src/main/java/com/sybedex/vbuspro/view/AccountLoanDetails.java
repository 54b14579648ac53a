/*
 * Shows a loan account's details through the AccountDetails screen with its own layout, hiding the
 * account number and adding interest and term read from the account data source. Calendar icons
 * are turned off, and editing opens the loan form.
 */
package com.sybedex.vbuspro.view;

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
	protected void setupView() {
		
		setContentView(R.layout.account_loan_details);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   
	  }
	
	@Override
	protected void setAdditionalData(Account account){
		
		if (account !=null) {
			TextView numberTV = (TextView) findViewById( R.id.number);
			numberTV.setVisibility(View.GONE);
			TextView accountInterest = (TextView) findViewById( R.id.interest);
			TextView accountTerm  = (TextView) findViewById( R.id.term);
			String accountNumber = account.getNumber();
        	// A data source is opened and closed around this single interest lookup, which is
        	// keyed by the account number.
        	AccountDataSource datasource = new AccountDataSource(this);
        	datasource.open();
        	AccountInterest interest = datasource.getAccountInterest(accountNumber);
        	datasource.close();
        	if (interest !=null){
    			accountInterest.setVisibility(View.VISIBLE);
    			String interestS = interest.getInterest();
    			if (interestS !=null && interestS.length()>0){
    				interestS = interestS + "%";
    				accountInterest.setText(interestS);
    			}
    			String term  = interest.getTerm();
    			String termType = interest.getTermType();
    			// Terms of one character or less are not shown; longer ones shrink to their first
    			// letter, prefixed by termType when it is all digits, so term Years with termType
    			// 5 becomes 5 Y.
    			if (term !=null && termType !=null && term.length()>1){
    				term = term.substring(0,1);
    				if (termType.matches("\\d+")){
    					term  = termType + " " + term;
    				}
    				accountTerm.setText(term);
    			}
        		
        	} else {
    			accountInterest.setVisibility(View.GONE);
    		}
        	
		}
		 
	}
	
	@Override
	protected void setupCalendarIcons() {
		//No calendar icons
	}
	
	@Override
	protected void editItem() {
	       
        	Intent i = new Intent(getApplicationContext(), AccountLoanNew.class);
        	 // Extras are added only when an account is loaded; the account goes as its toString
        	 // text, with accountId under ID.
        	 if (accountO !=null){
        		 i.putExtra("account_instance", accountO.toString());
             	 i.putExtra("ID", accountId);
        	 } 
        	startActivity(i);
    }

}
