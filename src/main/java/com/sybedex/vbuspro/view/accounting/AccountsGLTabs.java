/*
 * Hosts four tabbed screens for the general ledger: the report list, the account hierarchy,
 * capital assets and journals. Each tab is an embedded activity run through a
 * LocalActivityManager. onCreate builds the tabs, and onPostCreate may jump to a tab index passed
 * as the launching intent's "value" extra. Every tab change calls resetMenu so the insert items
 * match the tab on screen, and choosing insert calls newItem, which opens the creation screen for
 * that tab. Tab indices follow the addTab order, not the order the specs are built in, so
 * resetMenu and newItem must change together with that order.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.ReportListNoMenu;
import com.sybedex.vbuspro.reports.JournalActivityNoMenu;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;

public class AccountsGLTabs extends ExampleActivity {

	TabHost tabHost;
	Menu menu;
	/**
	 * Kept as a field so the lifecycle methods below can forward each state change to the embedded
	 * tab activities.
	 */
	LocalActivityManager mLAM;

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_pen, m);
		// resetMenu enables and disables this menu's insert items and reads it without a null
		// check, so it relies on this method having run.
		menu = m;

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			// Home opens navigation and finishes this screen, and the call still goes on to the
			// superclass handler below.
			openNavigation();
			finish();
			break;

		case R.id.insert:
		case R.id.insert_1:
			newItem();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_tabs);

		TextView tabA = ViewUtils.tabCaptionView(
				this,
				getResources().getString(R.string.accounting_accounts), 4);
		TextView tabB = ViewUtils.tabCaptionView(
				this,
				getResources().getString(R.string.accounting_reports), 4);
		TextView tabC = ViewUtils.tabCaptionView(this, getResources()
				.getString(R.string.journals), 4);
		TextView tabD = ViewUtils.tabCaptionView(
				this,
				getResources()
						.getString(R.string.accounting_capital_assets), 4);

		ViewUtils.setTabsView(new TextView[] { tabA,
				tabB, tabC, tabD });

		tabHost = (TabHost) findViewById(R.id.tab_host);
		// setup() runs once with no manager and again with mLAM after that manager has received
		// the saved state.
		tabHost.setup();

		// The true flag puts the manager in single mode, where only one embedded activity runs at
		// a time.
		mLAM = new LocalActivityManager(this, true);
		mLAM.dispatchCreate(savedInstanceState);
		tabHost.setup(mLAM);

		TabHost.TabSpec specReports;
		TabHost.TabSpec specAccounts;
		TabHost.TabSpec specJournals;
		TabHost.TabSpec specAssets;
		Intent intent;

		specReports = tabHost.newTabSpec("seconds");
		specReports.setIndicator(tabB);
		intent = new Intent(this, ReportListNoMenu.class);
		specReports.setContent(intent);

		specAccounts = tabHost.newTabSpec("thirds");
		specAccounts.setIndicator(tabA);
		intent = new Intent(this, AccountListGLHierarchical.class);
		specAccounts.setContent(intent);

		specJournals = tabHost.newTabSpec("forth");
		specJournals.setIndicator(tabC);
		intent = new Intent(this, JournalActivityNoMenu.class);
		specJournals.setContent(intent);

		specAssets = tabHost.newTabSpec("fith");
		specAssets.setIndicator(tabD);
		intent = new Intent(this, CapitalAssetList.class);
		specAssets.setContent(intent);

		// The resulting indices are 0 reports, 1 accounts, 2 capital assets and 3 journals, and
		// resetMenu and newItem switch on these numbers.
		tabHost.addTab(specReports);

		tabHost.addTab(specAccounts);
		tabHost.addTab(specAssets);
		tabHost.addTab(specJournals);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				resetMenu();
			}
		});

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	// The tabs' activities are resumed, paused and destroyed with this screen.
	@Override
	protected void onResume() {
		super.onResume();
		mLAM.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing() tells the embedded activities whether they are being paused for good.
		mLAM.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLAM.dispatchDestroy(isFinishing());
	}

	 @Override
	 public void onPostCreate(Bundle savedInstanceState) {
	 super.onPostCreate(savedInstanceState);

	 // A numeric "value" extra selects the starting tab, so "2" opens capital assets. A non-number
	 // throws inside the try and is logged, and the default tab stays.
	 String value = getIntent().getStringExtra("value");

	 if (value != null && value.length() > 0) {
	 try {
	 int ind = new Integer(value);
	 tabHost.setCurrentTab(ind);
	 } catch (Exception e) {
	 Log.e("SEND", SystemUtils.dumpException(e));
	 }
	 }
	
	 resetMenu();	
	
	 }	 

	/**
	 * Both insert items are enabled first and then turned off per tab. Reports allow neither,
	 * accounts and capital assets allow only insert, and journals allow only insert_1.
	 */
	public boolean resetMenu() {

		int ind = tabHost.getCurrentTab();

		MenuItem menuItem = menu.findItem(R.id.insert);
		menuItem.setEnabled(true);
		menuItem = menu.findItem(R.id.insert_1);
		menuItem.setEnabled(true);

		switch (ind) {

		case 0:
			menuItem = menu.findItem(R.id.insert);
			menuItem.setEnabled(false);

			menuItem = menu.findItem(R.id.insert_1);
			menuItem.setEnabled(false);

			break;

		case 1:
			menuItem = menu.findItem(R.id.insert_1);
			menuItem.setEnabled(false);
			break;
		
		case 2:
			menuItem = menu.findItem(R.id.insert_1);
			menuItem.setEnabled(false);
			break;

		case 3:
			menuItem = menu.findItem(R.id.insert);
			menuItem.setEnabled(false);

			break;

		}

		super.resetMenuItems();
		return true;
	}

	void newItem() {

		Intent intent = null;
		
		// The reports tab builds no intent, so the null check skips startActivity there. The other
		// tabs pass this class's name in "value", and capital assets also pass a fixed subtype in
		// "value_1".
		int ind = tabHost.getCurrentTab();
		
		switch (ind) {

		case 0:
			break;

		case 1:
			intent = new Intent(getApplicationContext(), AccountNew.class);
			intent.putExtra("value", AccountsGLTabs.this.getClass().getName());
			break;

		case 2:
			intent = new Intent(getApplicationContext(), AccountAssetNew.class);
			intent.putExtra("value_1", "Capital Asset");
			intent.putExtra("value", AccountsGLTabs.this.getClass().getName());
			break;
			
		case 3:
			intent = new Intent(getApplicationContext(), JournalNew.class);
			intent.putExtra("value", AccountsGLTabs.this.getClass().getName());
			break;
			
		}

		if (intent != null)
			startActivity(intent);
	}

}
