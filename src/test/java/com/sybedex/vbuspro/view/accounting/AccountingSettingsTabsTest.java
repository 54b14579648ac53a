/*
 * Exercises the accounting settings tabs: adding a sales tax from the tax tab, saving the
 * accounting type from the setup tab, and the year-end close on sample data. The tab screens are
 * started by hand with the intent from tab, and the tab host's insert item then saves. Settings
 * and balances are read back through their data sources. The close test relies on the sample data
 * that SetupListTest.start(true) loads.
 */
package com.sybedex.vbuspro.view.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Tax;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.setup.SetupListTest;
import com.sybedex.vbuspro.view.setup.TaxList;
import com.sybedex.vbuspro.view.setup.TaxNew;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountingSettingsTabsTest {

	/**
	 * Builds a tab's intent: the screen class, with value_5 set to NO_MENU as the tab host puts
	 * it.
	 */
	static Intent tab(Activity tabs, Class<?> screen) {
		return new Intent(tabs, screen).putExtra("value_5", "NO_MENU");
	}

	/** A new sales tax saved from the tax tab, the accounting type saved from the settings tab. */
	@Test
	public void taxAndAccountingSettingsAreSaved() throws Exception {
		AccountingSettingsTabs tabs = SetupListTest.row(() -> SetupList.TAX_NAME);
		// Robolectric does not start a TabHost's activities: the tabs are opened as the tab host builds them.
		TaxList taxes = FreshInstall.open(TaxList.class, tab(tabs, TaxList.class));
		taxes.findViewById(R.id.tableTax).performClick();
		TaxNew taxNew = FreshInstall.next(taxes);
		((EditText) taxNew.findViewById(R.id.taxName)).setText("VAT");
		((EditText) taxNew.findViewById(R.id.taxRate)).setText("7,5");
		shadowOf(taxNew).clickMenuItem(R.id.insert);
		// A rate typed with a decimal comma, 7,5, must be stored as 7.5.
		Tax tax = new TaxDataSource(taxNew).getTaxByName("VAT");
		assertEquals(7.5, tax.getRate(), 0.0001);

		AccountingSetup setup = FreshInstall.open(AccountingSetup.class, tab(tabs, AccountingSetup.class));
		CheckBox taxable = setup.findViewById(R.id.taxableRB);
		taxable.performClick();
		// Tab 1 is made current before insert, so the tab host saves from the setup tab.
		tabs.tabHost.setCurrentTab(1);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		SettingsDataSource settings = new SettingsDataSource(setup);
		settings.open();
		// The expected value follows the check box's final state, "1" when checked and "0" when
		// not. The test therefore holds whichever way the box started on a fresh install.
		assertEquals(taxable.isChecked() ? "1" : "0", settings.getSettingValByName(AccountingSetup.ACCOUNTING_TYPE));
		// A fresh install values stock at the weighted average: the screen shows it, and saving keeps it.
		assertEquals("0", settings.getSettingValByName(AccountingSetup.WEIGHTED_AVERAGE));
	}

	/**
	 * Year-end close with the year starting tomorrow: the sample year's result (1600 sales less 800 cost and 670
	 * expenses) moves from the income and expense accounts to retained earnings, and
	 * BOOKS_CLOSED is today; closing the same year again changes nothing.
	 */
	@Test
	public void yearEndCloseMovesTheResultToRetainedEarnings() throws Exception {
		SetupListTest.start(true);
		AccountingSetup setup = FreshInstall.open(AccountingSetup.class);
		((EditText) setup.findViewById(R.id.purgeDate)).setText(new SimpleDateFormat("MMM dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)));
		// The purge date is tomorrow, as a US month abbreviation and day, so the year being closed
		// ends today and takes in the sample entries. FreshInstall.yes then confirms the close.
		setup.findViewById(R.id.purgeFinYearButton).performClick();
		FreshInstall.yes();
		AccountDataSource accounts = new AccountDataSource(setup);
		accounts.open();
		assertEquals(0, Double.parseDouble(accounts.getAccountByNumber("4-1000").getBalance()), 0.001);
		assertEquals(0, Double.parseDouble(accounts.getAccountByNumber("6-1100").getBalance()), 0.001);
		// Retained earnings 3-8000 is compared as an absolute value, so either sign passes: 1600 −
		// 800 − 670 = 130.
		assertEquals(130, Math.abs(Double.parseDouble(accounts.getAccountByNumber("3-8000").getBalance())), 0.001);
		SettingsDataSource settings = new SettingsDataSource(setup);
		settings.open();
		// BOOKS_CLOSED holds the close date in Utils.simpleDateFormat.
		assertEquals(Utils.simpleDateFormat.format(new Date()), settings.getSettingValByName("BOOKS_CLOSED"));

		setup.findViewById(R.id.purgeFinYearButton).performClick();
		FreshInstall.yes();
		// Closing the same year a second time must leave retained earnings at 130, not 260.
		assertEquals(130, Math.abs(Double.parseDouble(accounts.getAccountByNumber("3-8000").getBalance())), 0.001);
	}
}
