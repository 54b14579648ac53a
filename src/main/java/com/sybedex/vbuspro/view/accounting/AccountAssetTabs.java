/*
 * Shows an asset account as a vertical set of three tab buttons over a TabHost whose tabs run
 * child activities through a LocalActivityManager. setContent reads the Account parcel from the
 * launching intent and looks up the account's interest record by its number. It adds an
 * account-details tab, plus a payment-schedule tab only when that record exists, and hides the
 * middle transaction button. Touching a button calls tabHandler, which switches tabs and recolors
 * the buttons to mark the active one, while editItem opens the asset editor for the loaded
 * account.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.AccountInterest;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.PaymentSchedule;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerticalButton;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountAssetTabs extends AccountDetailsTabs {
	/**
	 * Third tab button, sized in createButtons and wired in setTabs like the two inherited
	 * buttons.
	 */
	protected VerticalButton tab3Button;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void createButtons() {
		// One params object is shared by all three buttons: width is (height1 - 20) / 4 and height
		// is 60, so height1 = 420 gives buttons 100 wide.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
		        (height1 - 20) / 4,
				60);
		lparams.setMargins(0,  10,  0, 0);
		tab1Button = (VerticalButton) this.findViewById(R.id.tab_1);
		tab1Button.setLayoutParams(lparams);
		tab2Button = (VerticalButton) this.findViewById(R.id.tab_2);
		tab2Button.setLayoutParams(lparams);
		tab3Button = (VerticalButton) this.findViewById(R.id.tab_3);
		tab3Button.setLayoutParams(lparams);

	}

	@Override
	protected void setView() {
		this.setContentView(R.layout.list_tabs_vertical_3);	
	}

	@Override	
	protected void addExtras(Intent intent2) {
		// Forwards "0" when no parent class arrived with the launching intent and "2" otherwise,
		// not the received value itself.
		String value = parentClass == null? "0": "2";
		intent2.putExtra("value", value);

	}

	@Override
	protected void setContent(Bundle savedInstanceState) {

		String tab1Label = getResources().getString(R.string.accounting_account);
		String tab2Label = getResources().getString(R.string.accounting_transaction);
		String tab3Label = getResources().getString(R.string.setup_depreciation);
		
		tab1Button.setText(tab1Label);		
		tab2Button.setText(tab2Label);
		tab3Button.setText(tab3Label);
		
		// Stored here so that addExtras can later pick "0" or "2" from it.
		parentClass = getIntent().getStringExtra("value"); 

		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		// dispatchCreate must run before tabHost.setup(mlam), because tabs whose content is an
		// Intent need a created activity manager to start their activities.
		LocalActivityManager mlam = new LocalActivityManager(this, true);
		mlam.dispatchCreate(savedInstanceState);

		tabHost.setup(mlam);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			account = (Account) b.getParcelable("account_instance");
			
			// Tabs and touch listeners are built only for an account with a non-negative id;
			// otherwise the host stays empty and setTabs is never called.
			if (account != null && account.getId() >= 0 ) {
				String callerClass = "";
				ComponentName callingActivity = getCallingActivity();
				
				if (callingActivity != null) {
					callerClass = callingActivity.getClassName();
				}
				
				accountId = Long.toString(account.getId());
				
				String key = "";
				String openBalance = "0";

				// The account number is both the key for the interest lookup and the NUMBER extra
				// given to the schedule.
				key = account.getNumber();
				account.getName();
				account.getType();
				openBalance = account.getOpenBalance();
				
				// The data source is opened and closed around this single lookup, so nothing stays
				// open after setContent.
				AccountDataSource datasource = new AccountDataSource(this);
				datasource.open();
				AccountInterest accountInterest = datasource.getAccountInterest(key);
				datasource.close();


				Date currentDate = new Date();
				// Falls back to today when the account has no start date, and the date is then
				// formatted with the shared Utils pattern.
				Date startDate = account.getStartDate(this) == null ? currentDate: account.getStartDate(this);
				SimpleDateFormat sdf = Utils.simpleDateFormat;
				String startDateString = sdf.format(startDate);

				TabSpec firstSpec = tabHost.newTabSpec("first");
				firstSpec.setIndicator(tab1Label);
				Intent intent = new Intent(this, AccountLoanDetails.class);
				Bundle extras = new Bundle();
				extras.putParcelable("account_instance", account);
				intent.putExtra(CALLER, callerClass);
				intent.putExtras(extras);
				firstSpec.setContent(intent);


				tabHost.addTab(firstSpec);

				// No transaction tab is added here, so its button is hidden and the tab indexes
				// run 0 and 1.
				tab2Button.setVisibility(View.GONE);

				// Without an interest record only the account tab exists, so the depreciation
				// button is hidden too.
				if (accountInterest != null) {
					String term = accountInterest.getTerm();
					String term_type = accountInterest.getTermType();
					String interest = accountInterest.getInterest();
					TabSpec thirdSpec = tabHost.newTabSpec("third");
					thirdSpec.setIndicator(tab3Label);
					Intent intent3 = new Intent(this, PaymentSchedule.class);
					intent3.putExtra("TYPE", "Capital Asset");
					intent3.putExtra("NUMBER", key);
					intent3.putExtra("TERM", term);
					intent3.putExtra("TERM_TYPE", term_type);
					intent3.putExtra("INTEREST", interest);
					intent3.putExtra("OPENING_BALANCE", openBalance);
					intent3.putExtra("value_1", startDateString);
					thirdSpec.setContent(intent3);
					tabHost.addTab(thirdSpec);
				} else {
					tab3Button.setVisibility(View.GONE);
				}
				
				tabHost.setOnTabChangedListener(new OnTabChangeListener(){

					public void onTabChanged(String tabId) {
						// Rebuilds the menu on every tab switch, since the active child activity
						// changes.
						resetMenu();				
					};
				});
				setTabs();
			}
		}
	}

	@Override
	protected void setTabs() {
		// Each listener returns true and so consumes every touch event, which means tabHandler
		// runs on down, move and up alike.
		tab1Button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {   
				tabHandler(v);
				return true;
			}
		});
		tab2Button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {   
				tabHandler(v);
				return true;
			}
		});
		tab3Button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {   
				tabHandler(v);
				return true;
			}
		});
	}


	@Override
	public void tabHandler(View v) {
		// The active button gets black text on background4, and the others get white text on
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
			// The transaction tab is never added, so the depreciation tab sits at index 1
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

		// The account goes to the editor as its toString() text together with the id string; when
		// account is null, the editor starts with no extras.
		Intent intent = new Intent(getApplicationContext(), AccountAssetNew.class);
		if (account != null) {
			intent.putExtra("account_instance", account.toString());
			intent.putExtra("ID", accountId);
			intent.putExtra(ExampleActivity.CALLER, this.getClass().getName());
		}
		startActivity(intent);

	}

}
