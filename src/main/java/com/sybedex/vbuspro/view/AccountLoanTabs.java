/*
 * Shows one loan account as vertically labelled tabs: its account details, its transaction list
 * and, when interest data exists and the account is not a term deposit, a payment schedule.
 * setContent reads the Account parcel from the launching intent and loads its interest record
 * through AccountDataSource. It then hosts each tab as an embedded activity, started from an
 * Intent that carries the account number, the type and the loan figures. Three VerticalButton
 * views act as the tab strip, and their touch listeners route to tabHandler, which switches the
 * TabHost page and restyles the buttons. createButtons must find the buttons before setContent
 * sets their text.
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
import com.sybedex.vbuspro.reports.PaymentSchedule;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerticalButton;

import java.util.Date;

public class AccountLoanTabs extends AccountDetailsTabs {	
	/**
	 * Button for the payment schedule tab; setContent hides it when no third tab is added, so
	 * index 2 is then never selected.
	 */
	protected VerticalButton tab3Button;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	protected void createButtons() {
		// All three buttons share this one params object. Width is a quarter of height1 less 20,
		// so height1 800 gives (800-20)/4 = 195, with a fixed height of 60 and a top margin of 10.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((height1 -20) / 4, 60);
	    params.setMargins(0, 10, 0, 0);   
		tab1Button = (VerticalButton) findViewById(R.id.tab_1);
	    tab1Button.setLayoutParams(params);
		tab2Button = (VerticalButton) findViewById(R.id.tab_2);
	    tab2Button.setLayoutParams(params);
	    tab3Button = (VerticalButton) findViewById(R.id.tab_3);
	    tab3Button.setLayoutParams(params);
	}
	protected void setView() {
		setContentView(R.layout.list_tabs_vertical_3);
	}

	protected void addExtras(Intent i) {
		// Default is "2"; a null parentClass gives "0". A parent name ending in LoanList keeps
		// "2", and any other parent also yields "2".
		String extra = "2";    
		if (parentClass == null) {
			extra = "0";
		} else if (parentClass.endsWith("LoanList")) {
			extra = "2";
		}
    
		i.putExtra("value", extra);
	}

	protected void setContent(Bundle savedInstanceState) {
		String accountS = getResources().getString(R.string.accounting_account);        
		String transactionsS = getResources().getString(R.string.accounting_transaction);        
		String paymentsS = getResources().getString(R.string.loan_payment_scedule);        

		tab1Button.setText(accountS);
		tab2Button.setText(transactionsS);
		tab3Button.setText(paymentsS);
		
		// parentClass is the field that addExtras tests when it picks the value extra.
		parentClass = this.getIntent().getStringExtra("value");

		tabHost = (TabHost)findViewById(R.id.tab_host);
		tabHost.setup();
		// A TabHost whose tab content is an Intent needs a LocalActivityManager that has received
		// dispatchCreate before setup(activityGroup); true puts the manager in single-activity
		// mode.
		LocalActivityManager activityGroup = new LocalActivityManager(this, true);
		activityGroup.dispatchCreate(savedInstanceState);
		tabHost.setup(activityGroup); 

		Intent i = getIntent();
		Bundle extras = i.getExtras();
		if (extras != null) {
		
		    account = (Account) extras.getParcelable("account_instance");
		    if (account != null) {
		    	// Tabs and touch listeners are set up only for a parcelled account with a
		    	// non-negative id.
		    	if (account.getId() >= 0) {
		    		// getCallingActivity is non-null only when this screen was started for a
		    		// result; otherwise an empty caller name is forwarded to the details tab.
		    		ComponentName prev = getCallingActivity();
		    		String caller = "";
		    		if (prev != null) {
		    			caller = prev.getClassName();
		    		}

		    		accountId = Long.toString(account.getId());
		    		String accountNumber = account.getNumber();
		    		// get payment data
		    		account.getName();
		    		String type = account.getType();
		    		String loanSum = account.getOpenBalance();
		    		// get interest data
		    		AccountDataSource datasource = new AccountDataSource(this);
		    		datasource.open();
		    		// Interest terms are looked up by account number; a null result skips the
		    		// payment schedule tab below.
		    		AccountInterest accountInterest = datasource.getAccountInterest(accountNumber);
		    		datasource.close();
	    		
		    		TabHost.TabSpec firstspec = tabHost.newTabSpec("first");
		    		firstspec.setIndicator(accountS);
		    		Intent accountIntent = new Intent(this,  AccountLoanDetails.class);
		    		Bundle b = new Bundle();  
		    		b.putParcelable("account_instance", account);
		    		accountIntent.putExtra(CALLER, caller);
		    		accountIntent.putExtras(b);
		    		firstspec.setContent(accountIntent);

		    		TabHost.TabSpec secondspec = tabHost.newTabSpec("second");
		    		secondspec.setIndicator(transactionsS);
		    		String accountType = account.getType();
		    		Date startDateD = account.getStartDate();
		    		// The formatted start date is used only as the value_1 extra of the schedule
		    		// tab.
		    		String startDate = Utils.simpleDateFormat.format(startDateD);
		    		Intent secondsIntent = new Intent(this, AccountTransactionList.class);
		    		// TYPE carries a resource id int; the account type string travels as
		    		// ACCOUNT_TYPE.
		    		secondsIntent.putExtra("TYPE", R.id.orderType);
		    		secondsIntent.putExtra("NUMBER", accountNumber);
		    		secondsIntent.putExtra("ACCOUNT_TYPE", type);
		    		secondspec.setContent(secondsIntent);
	    		
		    		// The first and second tabs are added before the optional third, so indices 0,
		    		// 1 and 2 line up with tab_1, tab_2 and tab_3 in tabHandler.
		    		tabHost.addTab(firstspec);
		    		tabHost.addTab(secondspec);

		    		// add third tab
			        if (accountInterest != null && !type.equals("Term Deposit")) {
			        	String term = accountInterest.getTerm();
			        	String termType =accountInterest.getTermType(); 
			        	String interest = accountInterest.getInterest(); 
			        	System.out.println(accountInterest.toString());
			        	TabHost.TabSpec thirdspec = tabHost.newTabSpec("third");
			            thirdspec.setIndicator(paymentsS);
			            Intent thirdIntent = new Intent(this, PaymentSchedule.class);
			            thirdIntent.putExtra("TYPE", accountType);
			            thirdIntent.putExtra("NUMBER", accountNumber);
			            thirdIntent.putExtra("TERM", term);
			            thirdIntent.putExtra("TERM_TYPE", termType);
			            thirdIntent.putExtra("INTEREST", interest);
			            // The account's opening balance is passed as the loan sum for the
			            // schedule.
			            thirdIntent.putExtra("OPENING_BALANCE", loanSum);
			            thirdIntent.putExtra("value_1", startDate);
			            thirdspec.setContent(thirdIntent);
			            tabHost.addTab(thirdspec);
			        } else {
			        	tab3Button.setVisibility(View.GONE);
			        }
			        // Every page change refreshes the options menu through the inherited
			        // resetMenu.
			        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			           public void onTabChanged(String tabId){
			             resetMenu();
			        }             
			      });
			      setTabs();
	    	   }
		    }
		}	
	}

	protected void setTabs() {
		 tab1Button.setOnTouchListener(new View.OnTouchListener() {	            

		        @Override
		        public boolean onTouch(final View v, MotionEvent evt) {
		        	tabHandler(v);

		            return true;
		        }
		    });
		 tab2Button.setOnTouchListener(new View.OnTouchListener() {	            

		        @Override
		        public boolean onTouch(final View v, MotionEvent evt) {
		        	tabHandler(v);

		            return true;
		        }
		    });
		 tab3Button.setOnTouchListener(new View.OnTouchListener() {	            

		        @Override
		        public boolean onTouch(final View v, MotionEvent evt) {
		        	tabHandler(v);

		            return true;
		        }
		    });
	}

	/**
	 * Maps the touched button id to page 0, 1 or 2. The chosen button gets black text on
	 * background4 and the other two get white text on background4a; any other id changes nothing.
	 */
	public void tabHandler(View target) {    	 
		 if (target.getId() == R.id.tab_1) {       		
			 tabHost.setCurrentTab(0);       
			 tab1Button.setTextColor(Color.BLACK);
			 tab1Button.setBackgroundResource(R.drawable.background4);
			 tab2Button.setTextColor(Color.WHITE);       		
			 tab2Button.setBackgroundResource(R.drawable.background4a);   
			 tab3Button.setTextColor(Color.WHITE);  
			 tab3Button.setBackgroundResource(R.drawable.background4a);
		} else if (target.getId() == R.id.tab_2) { 
	       	tabHost.setCurrentTab(1);    
			 tab2Button.setTextColor(Color.BLACK);
			 tab2Button.setBackgroundResource(R.drawable.background4);
			 tab1Button.setTextColor(Color.WHITE);        		
			 tab1Button.setBackgroundResource(R.drawable.background4a); 
			 tab3Button.setTextColor(Color.WHITE);       		
			 tab3Button.setBackgroundResource(R.drawable.background4a);   		 
		} else if (target.getId() == R.id.tab_3) { 
	       	tabHost.setCurrentTab(2);    
			 tab3Button.setTextColor(Color.BLACK);
			 tab3Button.setBackgroundResource(R.drawable.background4);
			 tab2Button.setTextColor(Color.WHITE);        		
			 tab2Button.setBackgroundResource(R.drawable.background4a); 
			 tab1Button.setTextColor(Color.WHITE);       		
			 tab1Button.setBackgroundResource(R.drawable.background4a);   		 
		}
	
	}

	protected void editItem() {
	         // The account goes to AccountLoanNew as its toString text, together with the id
	         // string saved by setContent; with no account, the editor opens without either extra.
	         Intent i = new Intent(getApplicationContext(), AccountLoanNew.class); 
	         if (account != null) {
	        	 i.putExtra("account_instance", account.toString());  
	        	 i.putExtra("ID", accountId);
	         }
             startActivity(i); 		 
	 }

}
