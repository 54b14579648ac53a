/*
 * Hosts four child activities as tabs through a LocalActivityManager: accounts, categories, debts
 * and loans, and a profit and loss summary. They are added in that order, so their indices run
 * from 0 to 3. An optional "value" extra selects the starting tab after creation. Each tab change
 * reruns resetMenu, which enables or disables the insert item. Insert opens a new-record screen
 * chosen by the current tab. uploadDataToPC writes the accounts matching a SQL filter into a file
 * between BULKUPLOAD tags and hands it to UploadService.
 */
package com.sybedex.vbuspro.view;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class CashTabs extends ExampleActivity {
    TabHost tabHost;
    
    /**
     * Set in onCreateOptionsMenu and read by resetMenu to toggle the insert item.
     */
    Menu menu;
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu, menu);
	    this.menu = menu;
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.home:
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
            startActivity(i);
            this.finish();
	        break;
	    case R.id.insert:
	    	newItem();
	        break;
	    default:
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_tabs);

        String accountsS = getResources().getString(R.string.accounting_accounts);
        String expensesS = getResources().getString(R.string.system_categories);
        String cashS = getResources().getString(R.string.accounting_cash_flow);
        String debtsLoans = getResources().getString(R.string.debts_loans);

        tabHost = (TabHost) findViewById(R.id.tab_host);
        tabHost.setup();
        
        // The manager gets the saved state through dispatchCreate before it is passed to
        // tabHost.setup. Tabs whose content is an Intent need that manager in order to start their
        // activities.
        LocalActivityManager activityGroup = new LocalActivityManager(this, true);
        
        activityGroup.dispatchCreate(savedInstanceState);

        tabHost.setup(activityGroup);
        TabHost.TabSpec firstspec = tabHost.newTabSpec("firsts");
        
        firstspec.setIndicator(cashS);
        Intent firstsIntent = new Intent(this, ProfitLossSummary.class );
        firstspec.setContent(firstsIntent);
        
        
        TabHost.TabSpec secondspec = tabHost.newTabSpec("seconds");
        secondspec.setIndicator(expensesS);
        Intent secondsIntent = new Intent(this, ExpenseAccountList.class );
        secondspec.setContent(secondsIntent);
        
        
        TabHost.TabSpec thirdspec = tabHost.newTabSpec("thirds");
        thirdspec.setIndicator(accountsS);
        Intent thirdIntent = new Intent(this, BankAccountList.class );
        thirdspec.setContent(thirdIntent);
        
        TabHost.TabSpec forthpec = tabHost.newTabSpec("debts");
        forthpec.setIndicator(debtsLoans);
        Intent forthIntent = new Intent(this, LoanList.class );
        forthpec.setContent(forthIntent);
        
        // Tabs are added in the order third, second, fourth, first. Index 0 is therefore
        // BankAccountList, 1 ExpenseAccountList, 2 LoanList and 3 ProfitLossSummary, which newItem
        // and resetMenu rely on.
        tabHost.addTab(thirdspec);
        tabHost.addTab(secondspec);
        tabHost.addTab(forthpec);
        tabHost.addTab(firstspec);
        // add listener to tab change
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
     
            @Override
			public void onTabChanged(String tabId) {
                resetMenu();
            }
        });
        
        getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
    }

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The extra is parsed as a tab index, so "2" opens the loans tab. A non-numeric value is
		// logged and the default tab is kept.
		String extra = getIntent().getStringExtra("value");
		if (extra != null && extra.length() > 0) {
			try {
				int index = new Integer(extra).intValue();
				tabHost.setCurrentTab(index);
			} catch (Exception ex) {
				Log.e("SEND", SystemUtils.exceptionMessage(ex));
			}
		}
		resetMenu();

	}
		
	/**
	 * The insert item is re-enabled on every call and disabled only on tab 3, the profit and loss
	 * summary. resetMenuItems from ExampleActivity then runs, and the method always returns true.
	 */
	public boolean resetMenu() {
        int i = tabHost.getCurrentTab();
        MenuItem item = menu.findItem(R.id.insert);
		item.setEnabled(true);
        switch(i) {
        case 3: 
			item.setEnabled(false);
			break;
		default:
        	break;
        }
        resetMenuItems();
        return true;
	}

	/**
	 * The directory is created if needed, and any previous "attachment" file is deleted so the
	 * appends below start from an empty file. Each matching Account's toString is written between
	 * the opening and closing tags. The file is then handed to UploadService with the subject and
	 * operation names.
	 */
	void uploadDataToPC(String sql) {
    	
    	String fileName = "attachment";

    	File root = new File(ProcessReport.dirName);
		if (!root.exists()) {
			root.mkdirs();
		}
    	File file = new File(ProcessReport.dirName, fileName);
		if (file.exists()) {
			file.delete();
		}
    	
		String messageSubject = "V-BuS data";
		String operation = "bulkUpload";
		
		
		Utils.appendToTheFile(file, "<BULKUPLOAD>\n");
		
		AccountDataSource datasourceT = new AccountDataSource(this);
		datasourceT.open();
		ArrayList<Account> data = datasourceT.getAccountList(sql);
		for (Account object : data) {
			String messageBody = object.toString();
			Utils.appendToTheFile(file, messageBody);
		}
		datasourceT.close();
		
		Utils.appendToTheFile(file, "</BULKUPLOAD>");

		
		UploadService.uploadData(this,file, messageSubject, operation);
    }
    
    
    
    
	/**
	 * Tab 0 opens BankAccountNew with this class as the caller. Tab 2 opens AccountLoanNew with
	 * "Loan (Borrowed)" under value_1. Any other tab opens AccountExpensesNew with CategoryList's
	 * class name under "value".
	 */
	protected void newItem() {
		
		int tab = tabHost.getCurrentTab();
		Intent i;
		if (tab == 0) {
    	i = new Intent(getApplicationContext(), BankAccountNew.class);
       	i.putExtra("value", this.getClass().getName());

		} else if (tab == 2) {
	    	i = new Intent(getApplicationContext(), AccountLoanNew.class);
        	i.putExtra("value_1", "Loan (Borrowed)");
           	i.putExtra("value", this.getClass().getName());
		} else {
		i = new Intent(getApplicationContext(), AccountExpensesNew.class);

		i.putExtra("value", CategoryList.class.getName());

		}
		
		
    	startActivity(i);	
		
	}

}
