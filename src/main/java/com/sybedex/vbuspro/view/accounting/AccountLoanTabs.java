/*
 * Shows one loan-type account as tabs driven by three vertical buttons: the account details, its
 * transaction list, and a payment schedule. The schedule tab appears only when the account has
 * interest terms and is not a term deposit. setContent reads the Account parcel from the launching
 * intent and looks up its interest terms once. It then builds each tab as an embedded activity,
 * started from an intent that carries the account number, type and dates. The buttons stand in for
 * the tab strip: a touch goes to tabHandler, which switches the TabHost page and recolours the
 * buttons.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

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
	 * Third button, for the payment schedule; it is found in createButtons and hidden by
	 * setContent when no schedule tab is added.
	 */
	protected VerticalButton tab3Button;


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    }

	@Override
	protected void createButtons() {

		// Each button is a quarter of height1 minus 20 wide and 60 high, e.g. height1 = 420 gives
		// (420 - 20) / 4 = 100. One params object is shared by all three buttons, so changing it
		// changes each of them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((height1 -20)/4, 60);
		params.setMargins(0, 10, 0, 0);
		// These lookups need the layout from setView, which holds tab_1 to tab_3; without it
		// findViewById returns null and setLayoutParams throws.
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
	protected void addExtras(Intent intent) {
		// Puts a "value" extra on the given intent: "0" when parentClass is null, otherwise "2"
		// whether or not the parent name ends in LoanList.
		String value = "2";
		if (parentClass == null)value = "0";
		else if (parentClass.endsWith("LoanList"))value = "2";
		intent.putExtra("value", value);
		
		
	}
	@Override
	protected void setContent(Bundle savedInstanceState) {
		
		
		Resources res = getResources();
		String tab1 = res.getString(R.string.accounting_account);
		String tab2 = res.getString(R.string.accounting_transaction);
		String tab3 = res.getString(R.string.loan_payment_scedule);
		tab1Button.setText(tab1);
		tab2Button.setText(tab2);
		tab3Button.setText(tab3);

		Intent intent = getIntent();
		// parentClass is read back from the incoming "value" extra, the same key that addExtras
		// writes.
		parentClass = intent.getStringExtra("value");
		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		// Tabs whose content is an Intent need an activity manager; it is handed the saved state
		// so the embedded activities are created along with this one.
		LocalActivityManager mlam = new LocalActivityManager(this, true);
		mlam.dispatchCreate(savedInstanceState);
		tabHost.setup (mlam);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			Account account = (Account) extras.getParcelable("account_instance");
			
			this.account = account;
			// No tabs are built and no touch listeners are wired when there are no extras, no
			// account parcel, or a negative account id.
			if (account == null)return;
			
			if (account != null && account.getId() >= 0) {

			} else {
				return;
			}
			
			// getCallingActivity is non-null only when this screen was started for a result;
			// otherwise the details tab receives an empty caller.
			ComponentName cn = this.getCallingActivity();
			String caller = "";
			if (cn != null)caller = cn.getClassName();
			accountId = Long.toString(account.getId());
			String number = account.getNumber();
			String openBalance = account.getOpenBalance();
			String name = account.getName();
			String type = account.getType();
			AccountDataSource datasource = new AccountDataSource(this);
			datasource.open();
			// Interest terms are looked up by account number; a null result later leaves out the
			// schedule tab.
			AccountInterest accountInterest = datasource.getAccountInterest(number);
			datasource.close();
			
			TabSpec spec1 = tabHost.newTabSpec("first");
			spec1.setIndicator(tab1);
			Intent taskIntent1 = new Intent(this, AccountLoanDetails.class);
			Bundle b = new Bundle();

			b.putParcelable("account_instance", account);
			taskIntent1.putExtra(AccountDetailsTabs.CALLER, caller);																			   
			taskIntent1.putExtras(b);

			spec1.setContent(taskIntent1);

			TabSpec spec2 = tabHost.newTabSpec("second");
			spec2.setIndicator(tab2);
			String paymentAccountNumber = number;
			// When the account has no start date, today is used, formatted by
			// Utils.simpleDateFormat; only the schedule tab receives it, as value_1.
			Date startDate = account.getStartDate(this);
			if (startDate == null)startDate = new Date();
			String date = Utils.simpleDateFormat.format(startDate);
			Intent taskIntent2 = new Intent(this, AccountTransactionList.class);
			// TYPE, NUMBER and ACCOUNT_TYPE are the keys read by AccountOrderList.setup, which
			// AccountTransactionList inherits. No companyName extra is sent, so that list's
			// companyId stays null.
			taskIntent2.putExtra("TYPE", R.id.orderType);
			taskIntent2.putExtra("NUMBER", paymentAccountNumber);
			taskIntent2.putExtra("ACCOUNT_TYPE", type);
			spec2.setContent(taskIntent2);
			
			// Tabs are added in the order first, second, third, giving indexes 0, 1 and 2, which
			// tabHandler passes to setCurrentTab.
			tabHost.addTab(spec1);
			tabHost.addTab(spec2);

			// The payment schedule tab only applies to interest-bearing accounts other than term deposits
			if (accountInterest == null || type.equals("Term Deposit")) {
				// With the button gone, no touch can reach setCurrentTab(2) for the missing tab.
				tab3Button.setVisibility(View.GONE);
			} else {
				String term = accountInterest.getTerm();
				String termType = accountInterest.getTermType();
				String interest = accountInterest.getInterest();
				System.out.println(accountInterest.toString());
				TabSpec spec3 = tabHost.newTabSpec("third");
				spec3.setIndicator(tab3);
				Intent taskIntent3 = new Intent(this, PaymentSchedule.class);
				taskIntent3.putExtra("TYPE", account.getType());
				taskIntent3.putExtra("NUMBER", paymentAccountNumber);
				taskIntent3.putExtra("TERM", term);
				taskIntent3.putExtra("TERM_TYPE", termType);
				taskIntent3.putExtra("INTEREST", interest);
				taskIntent3.putExtra("OPENING_BALANCE", openBalance);
				taskIntent3.putExtra("value_1", date);

				spec3.setContent(taskIntent3);

				tabHost.addTab(spec3);

			}

			// Switching tabs by any route refreshes the menu through resetMenu.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	            @Override
				public void onTabChanged(String tabId) {
					resetMenu();
	            }
	        });
	
			setTabs();

			
		}// end if extras

		
		
	}

	
	@Override
	protected void setTabs() {
        // Returning true consumes each touch event, so tabHandler runs for every event of a
        // gesture (down, moves, up). Each run sets the same tab and colours, so the repeats give
        // the same result.
        tab1Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
			public boolean onTouch(View v, MotionEvent event) {
				tabHandler(v);
				return true;
			}
	    });
        tab2Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
			public boolean onTouch(View v, MotionEvent event) {
				tabHandler(v);
				return true;
			}
        });
        tab3Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
			public boolean onTouch(View v, MotionEvent event) {
				tabHandler(v);
				return true;
			}
        });
        

	}
	@Override
	public void tabHandler(View v) {
		// The chosen button gets black text on background4; the other two get white text on
		// background4a.
		if (v.getId() == R.id.tab_1) {
			tabHost.setCurrentTab(0);
			tab1Button.setTextColor(Color.BLACK);
			tab1Button.setBackgroundResource(R.drawable.background4);
			tab2Button.setTextColor(Color.WHITE);
			tab2Button.setBackgroundResource(R.drawable.background4a);
			tab3Button.setTextColor(Color.WHITE);
			tab3Button.setBackgroundResource(R.drawable.background4a);
		} else if (v.getId() == R.id.tab_2) {
			tabHost.setCurrentTab(1);
			tab2Button.setTextColor(Color.BLACK);
			tab2Button.setBackgroundResource(R.drawable.background4);
			tab1Button.setTextColor(Color.WHITE);
			tab1Button.setBackgroundResource(R.drawable.background4a);
			tab3Button.setTextColor(Color.WHITE);
			tab3Button.setBackgroundResource(R.drawable.background4a);
		} else if (v.getId() == R.id.tab_3) {
			tabHost.setCurrentTab(2);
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
		if (account == null)return;
        Intent intent =null;
        // Borrowed loans, matched case-insensitively, open AccountLoanTransactionNew; any other
        // type opens AccountLoanNew.
        if (account.getType().equalsIgnoreCase("Loan (Borrowed)")) {
        	intent = new Intent(getApplicationContext(), AccountLoanTransactionNew.class);
        } else {
        	intent = new Intent(getApplicationContext(), AccountLoanNew.class);
        	
        }
        // The account goes as its toString text under account_instance, unlike the Parcelable sent
        // to the details tab. The accountId string set in setContent goes with it.
        intent.putExtra("account_instance", account.toString());
       	intent.putExtra("ID", accountId);
       	this.startActivity(intent);

	 }

}
