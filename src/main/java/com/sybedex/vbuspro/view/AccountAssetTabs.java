/*
 * Shows a saved capital asset in a tab host driven by vertical buttons. The account tab hosts
 * AccountLoanDetails. When an interest record exists for the account number, a depreciation tab
 * hosts PaymentSchedule, which is given the term, rate, opening balance and start date. The
 * transactions button is hidden and its tab is never added, so the host holds at most two tabs and
 * tabHandler maps the buttons onto indexes 0 and 1. createButtons sizes the buttons, setContent
 * labels them, builds the tabs and calls setTabs to wire them, and editItem reopens
 * AccountAssetNew.
 */
package com.sybedex.vbuspro.view;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.AccountInterest;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.PaymentSchedule;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerticalButton;

import java.util.Date;

public class AccountAssetTabs extends AccountDetailsTabs {
	
	
	/**
	 * Button for the depreciation schedule tab, sized, labelled and wired alongside tab1Button and
	 * tab2Button.
	 */
	protected VerticalButton tab3Button;



	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
	@Override
	protected void createButtons() {
		
	    // Each button's width is (height1 − 20) / 4 and its height is 60; for example, height1 of
	    // 1220 gives a width of 300.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((height1-20)/4, 
         		 60);
		 params.setMargins(0, 10, 0, 0);
		
		 tab1Button = (VerticalButton) findViewById(R.id.tab_1);
		 tab1Button.setLayoutParams(params);


		 tab2Button = (VerticalButton) findViewById(R.id.tab_2);
		 tab2Button.setLayoutParams(params);
		 tab3Button = (VerticalButton) findViewById(R.id.tab_3);
		 tab3Button.setLayoutParams(params);

		
	}
	
	@Override
	protected void setView() {
		setContentView(R.layout.list_tabs_vertical_3);
		
	}
	
	@Override
	protected void addExtras(Intent i) {

		String extra = "2";
		// parentClass is read from the incoming "value" extra in setContent; when that extra is
		// absent, "0" is sent instead of "2".
		if(parentClass == null) {
			extra = "0";
		}
		i.putExtra("value", extra);
	}
	
	
	@Override
	protected void setContent(Bundle savedInstanceState) {
		String accountS = getResources().getString(R.string.accounting_account);
		String transactionsS = getResources().getString(R.string.accounting_transaction);
		String paymentsS = getResources().getString(R.string.setup_depreciation);

	    

		tab1Button.setText(accountS);
	  
		tab2Button.setText(transactionsS);

		tab3Button.setText(paymentsS);
		
		parentClass = getIntent().getStringExtra("value");
		
		tabHost=(TabHost)findViewById(R.id.tab_host);
		tabHost.setup();
		// The tab contents are activities, so the host needs a LocalActivityManager that has
		// received the saved state before setup(mlam) is called.
		LocalActivityManager mlam= new LocalActivityManager(this, true);
		
	    mlam.dispatchCreate(savedInstanceState);
	    
	    tabHost.setup(mlam);
	    
		Intent i = getIntent();
				
		Bundle extras = i.getExtras();			
		if (extras != null) {
			
			account = extras.getParcelable("account_instance");
	
			// Tabs and touch handlers are set up only for an account with a non-negative id;
			// otherwise the host stays empty.
			if(account != null && account.getId() >= 0) {		
				
				ComponentName caller =  this.getCallingActivity();
				String callerS = "";
				if (caller != null) {
					callerS = caller.getClassName();
				}
				
			    accountId = Long.toString(account.getId());
				String accountNumber = account.getNumber();
				account.getName();
				String accountType = account.getType();
				String loanSum = account.getOpenBalance();
				
				
				AccountDataSource datasource = new AccountDataSource(this);
				datasource.open();
				
				// Whether this interest record exists decides whether the depreciation tab is
				// created.
				AccountInterest accountInterest = datasource.getAccountInterest(accountNumber);
				
				 datasource.close();

				TabHost.TabSpec firstspec=tabHost.newTabSpec("first");
				 	
				
				firstspec.setIndicator(accountS);

				
			    Intent accountIntent = new Intent(this, AccountLoanDetails.class);
				Bundle b = new Bundle();
	    		
	    		b.putParcelable("account_instance", account);
	    		accountIntent.putExtra(CALLER, callerS);
	    		accountIntent.putExtras(b);
				
				firstspec.setContent(accountIntent);
			

				

				// The schedule is always requested with type "Capital Asset", whatever type is
				// stored on the account.
				accountType = "Capital Asset";
		    	// Falls back to the current date when the account has no start date.
		    	Date  startDateD = new Date();
		    	if (account.getStartDate() != null) {
		    		startDateD = account.getStartDate();
		    	}
		    	String startDate =  Utils.simpleDateFormat.format(startDateD);

				tabHost.addTab(firstspec); 
				
				// Only the account and depreciation tabs are ever added, so the depreciation tab
				// sits at index 1.
				tab2Button.setVisibility(View.GONE);

                if (accountInterest != null) {
					String term = accountInterest.getTerm();
					String termType = accountInterest.getTermType();
					String interest = accountInterest.getInterest();

				    TabHost.TabSpec thirdspec=tabHost.newTabSpec("third");
				    thirdspec.setIndicator(paymentsS);
				    Intent thirdIntent = new Intent(this, PaymentSchedule.class);
    				thirdIntent.putExtra("TYPE", accountType);
    				thirdIntent.putExtra("NUMBER", accountNumber);
    				thirdIntent.putExtra("TERM", term);
    				thirdIntent.putExtra("TERM_TYPE", termType);
    				thirdIntent.putExtra("INTEREST", interest);
    				thirdIntent.putExtra("OPENING_BALANCE", loanSum);
    				thirdIntent.putExtra("value_1", startDate);
					thirdspec.setContent(thirdIntent);

				    
					tabHost.addTab(thirdspec); 
			
                } else {
                	 // Without an interest record only tab 0 exists, so its button is hidden as
                	 // well.
                	 tab3Button.setVisibility(View.GONE);
                }
      		

												   
				          
	            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
	            {
	                @Override
	                public void onTabChanged(String tabId)
	                {
	                	// Rebuilds the menu each time the visible tab changes.
	                	resetMenu();
	                }
	            });
	              
				setTabs();
				
			}
			
			
		}
	}
	
	
	
	@Override
	protected void setTabs() {
		tab1Button.setOnTouchListener(new View.OnTouchListener(){
	        @Override
	        public boolean onTouch(View v, MotionEvent evt) {
	        	tabHandler(v);
	          	// Returning true consumes the touch, so each touch event reaching the button calls
	          	// tabHandler.
	          	return true;
	           }
	        });
		
	    tab2Button.setOnTouchListener(new View.OnTouchListener(){
	        @Override
	        public boolean onTouch(View v, MotionEvent evt) {
	        	tabHandler(v);
	          	return true;
	           }
	        });
	    
	    tab3Button.setOnTouchListener(new View.OnTouchListener(){
	        @Override
	        public boolean onTouch(View v, MotionEvent evt) {
	        	tabHandler(v);
	          	return true;
	           }
	        });
	}
	
	@Override
	public void tabHandler(View target) {
		
		if (target.getId() == R.id.tab_1) {
			
			tabHost.setCurrentTab(0);

		    tab1Button.setTextColor(Color.BLACK);
		    tab1Button.setBackgroundResource(R.drawable.background4);
		    
		    tab2Button.setTextColor(Color.WHITE);
		    tab2Button.setBackgroundResource(R.drawable.background4a);
		    
		    tab3Button.setTextColor(Color.WHITE);
		    tab3Button.setBackgroundResource(R.drawable.background4a);
		   

		} else  if (target.getId() == R.id.tab_2) {
			
			tabHost.setCurrentTab(1);

		    tab2Button.setTextColor(Color.BLACK);
		    tab2Button.setBackgroundResource(R.drawable.background4);
		    
		    tab1Button.setTextColor(Color.WHITE);
		    tab1Button.setBackgroundResource(R.drawable.background4a);
		    
		    tab3Button.setTextColor(Color.WHITE);
		    tab3Button.setBackgroundResource(R.drawable.background4a);
		    
		} else  if (target.getId() == R.id.tab_3) {
			// Index 1 is the depreciation tab because the transactions tab is never added to the
			// host.
			tabHost.setCurrentTab(1);

		    tab3Button.setTextColor(Color.BLACK);
		    tab3Button.setBackgroundResource(R.drawable.background4);
		    
		    tab2Button.setTextColor(Color.WHITE);
		    tab2Button.setBackgroundResource(R.drawable.background4a);
		    
		    tab1Button.setTextColor(Color.WHITE);
		    tab1Button.setBackgroundResource(R.drawable.background4a);
		}
	}
	

	
	
	@Override
	protected void editItem() {
		Intent i = new Intent(getApplicationContext(), AccountAssetNew.class);
		
		 
		if (account != null) {
			    // The account is sent as its toString text together with the id string, not as the
			    // parcelable that setContent reads.
			    i.putExtra("account_instance", account.toString());
				i.putExtra("ID", accountId);
			i.putExtra(ExampleActivity.CALLER, getClass().getName());

		}
		startActivity(i);

	}
	
	
	
}
