/*
 * Tab screen for bank accounts. It builds the inherited tabs, then adds a reconciliation tab that
 * hosts AccountDetails with the same account parcel. On back it returns to a resolvable caller,
 * and otherwise opens CashTabs.
 */
package com.sybedex.vbuspro.view.accounting;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;

public class AccountDetailsBankTabs extends AccountDetailsTabs {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setContent(Bundle savedInstanceState) {
		super.setContent(savedInstanceState);
		Resources res = getResources();		
	    final String reconcillitation = res.getString(R.string.accounting_reconcilliation);	   
	    Bundle extras = getIntent().getExtras();
		if (extras != null) {
			account = (Account) extras.getParcelable("account_instance");
 			// The extra tab is skipped when the parcel is missing or the id is negative; an id of
 			// 0 still gets it.
 			if(account == null || account.getId() < 0) {
				return;
			} else {
				TabHost.TabSpec spec2;
				spec2 = tabHost.newTabSpec("reconcillitation");
				spec2.setIndicator(reconcillitation);
				Intent recconcillitation = new Intent(this, AccountDetails.class);
				Bundle b = new Bundle();
				b.putParcelable("account_instance", account);
				recconcillitation.putExtras(b);

				spec2.setContent(recconcillitation);
				tabHost.addTab(spec2);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
    	// The normal back behaviour runs only when getCaller_2 resolves a class. Otherwise
    	// CashTabs is started, and any exception from that is ignored.
    	Class cls = getCaller_2();
    	if(cls != null) {
    		super.onBackPressed();
    		return;
    	}
		try {
			Intent intent = new Intent(getApplicationContext(),
					CashTabs.class);			
			startActivity(intent);
			return;
		} catch (Exception e) {

		}	
	}
}
