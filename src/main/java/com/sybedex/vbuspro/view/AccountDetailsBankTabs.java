/*
 * Account details tab screen that adds one extra reconciliation tab after the tabs set up by
 * AccountDetailsTabs. The tab hosts AccountDetails for the account that arrived in the intent.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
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
		// Runs first, so the new tab is added after whatever tabs the parent creates.
		super.setContent(savedInstanceState);

		String reconcilliationS= getResources().getString(R.string.accounting_reconcilliation);

		Intent i = getIntent();

		Bundle extras = i.getExtras();
		if (extras != null) {
			account = (Account) extras.getParcelable("account_instance");
			// Accounts with a negative id get no reconciliation tab.
			if (account != null && account.getId()>=0) { // don't pass empty accounts

				// reconcilliation table
				TabHost.TabSpec salespec = tabHost.newTabSpec("reconcillitation");
				salespec.setIndicator(reconcilliationS);
				Intent accountIntent = new Intent(this, AccountDetails.class);
				Bundle b = new Bundle();
				// The same Parcelable is passed on under the key AccountDetails reads.
				b.putParcelable("account_instance", account);

				accountIntent.putExtras(b);
				salespec.setContent(accountIntent);
				
				tabHost.addTab(salespec);
			} 

		}
	}



	
}
