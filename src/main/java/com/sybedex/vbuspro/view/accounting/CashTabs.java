/*
 * Hosts four tabbed screens for cash handling: bank accounts, expense categories, loans and a
 * profit and loss summary, each an embedded activity. onCreate builds the tabs, and onPostCreate
 * may jump to a tab index passed as the "value" extra. Every tab change calls resetMenu, and
 * newItem maps the current tab to a creation screen. uploadDataToPC writes the accounts matching
 * an SQL filter to a file and hands it to UploadService. Tab indices follow the addTab order, so
 * the switches in resetMenu and newItem depend on it.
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
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.view.CategoryList;

import java.io.File;

public class CashTabs extends ExampleActivity {

	TabHost tabHost;
	/**
	 * This is set in onCreateOptionsMenu and read without a null check by resetMenu.
	 */
	Menu menu;

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, m);
		menu = m;

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			openNavigation();
			finish();
			break;

		case R.id.insert:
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
				getResources().getString(R.string.system_categories), 4);
		TextView tabC = ViewUtils.tabCaptionView(this, getResources()
				.getString(R.string.accounting_cash_flow), 4);
		TextView tabD = ViewUtils.tabCaptionView(
				this,
				getResources().getString(R.string.debts_loans),
				4);

		ViewUtils.setTabsView(new TextView[] { tabA, tabB,
				tabC, tabD });

		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		// The manager reaches the tabs only through tabHost.setup, and the true flag runs one
		// embedded activity at a time.
		LocalActivityManager mLAM = new LocalActivityManager(this, true);
		mLAM.dispatchCreate(savedInstanceState);
		tabHost.setup(mLAM);

		TabHost.TabSpec specCashFlow;
		TabHost.TabSpec specCategories;
		TabHost.TabSpec specAccounts;
		TabHost.TabSpec specDebts;
		Intent intent;

		specCashFlow = tabHost.newTabSpec("firsts");
		specCashFlow.setIndicator(tabC);
		intent = new Intent(this, ProfitLossSummary.class);
		specCashFlow.setContent(intent);

		specCategories = tabHost.newTabSpec("seconds");
		specCategories.setIndicator(tabB);
		intent = new Intent(this, ExpenseAccountList.class);
		specCategories.setContent(intent);

		specAccounts = tabHost.newTabSpec("thirds");
		specAccounts.setIndicator(tabA);
		intent = new Intent(this, BankAccountList.class);
		specAccounts.setContent(intent);

		specDebts = tabHost.newTabSpec("debts");
		specDebts.setIndicator(tabD);
		intent = new Intent(this, LoanList.class);
		specDebts.setContent(intent);


		// The resulting indices are 0 accounts, 1 categories, 2 debts and 3 cash flow.
		tabHost.addTab(specAccounts);

		tabHost.addTab(specCategories);
		tabHost.addTab(specDebts);
		tabHost.addTab(specCashFlow);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				resetMenu();
			}
		});
		
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	 @Override
	 public void onPostCreate(Bundle savedInstanceState) {
	 super.onPostCreate(savedInstanceState);

	 String value = getIntent().getStringExtra("value");

	 if (value != null && value.length() > 0) {
	 try {
	 // "3" opens the cash flow tab, while a non-number is caught and logged and the first tab
	 // stays.
	 int ind = new Integer(value);
	 tabHost.setCurrentTab(ind);
	 } catch (Exception e) {
	 Log.e("SEND", SystemUtils.dumpException(e));
	 }
	 }
	
	 resetMenu();	
		
	 }	 

	public boolean resetMenu() {

		int ind = tabHost.getCurrentTab();

		MenuItem menuItem = menu.findItem(R.id.insert);
		menuItem.setEnabled(true);

		// Only the cash flow tab (3) disables insert, and every other tab keeps it enabled.
		switch (ind) {

		case 0:
			break;

		case 3:
			menuItem = menu.findItem(R.id.insert);
			menuItem.setEnabled(false);
			
			break;

		}

		super.resetMenuItems();
		return true;
	}

	void uploadDataToPC(String sql) {

		// The report directory is created if missing, and the old attachment file is deleted so
		// new output does not follow earlier content.
		File f = new File(ProcessReport.dirName);

		if (!f.exists()) {
			f.mkdirs();
		}

		File file1 = new File(ProcessReport.dirName, "attachment");

		if (file1.exists()) {
			file1.delete();
		}

		// The file holds each account returned by the SQL filter, written with its toString,
		// between opening and closing BULKUPLOAD tags.
		Utils.appendToTheFile(file1, "<BULKUPLOAD>\n");
		AccountDataSource ds = new AccountDataSource(this);
		ds.open();
		for (Account a : ds.getAccountList(sql)) {
			Utils.appendToTheFile(file1, a.toString());
		}
		ds.close();
		Utils.appendToTheFile(file1, "</BULKUPLOAD>");

		// The finished file goes to UploadService with a subject and a mode string.
		UploadService.uploadData(
				this,
				file1,
				"V-BuS data",
				"bulkUpload");
	}
	
	protected void newItem() {

		Intent intent;

		int ind = tabHost.getCurrentTab();

		switch (ind) {
		case 0:
			intent = new Intent(getApplicationContext(), BankAccountNew.class);
			intent.putExtra("value", CashTabs.this.getClass().getName());
			break;
		case 2:
			intent = new Intent(getApplicationContext(), AccountLoanNew.class);
			intent.putExtra("value_1", "Loan (Borrowed)");
			intent.putExtra("value", CashTabs.this.getClass().getName());

			break;
		// Tab 1 and any other index open the expense category form, whose "value" names
		// CategoryList instead of this class. Tab 3 would also reach here, though resetMenu
		// disables insert there.
		case 1:
		default:
			intent = new Intent(getApplicationContext(),
					AccountExpensesNew.class);
			intent.putExtra("value", CategoryList.class.getName());
			break;

		}

		startActivity(intent);
	}

}
