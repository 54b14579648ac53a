/*
 * Creates an income account through the General Ledger's accounts tab and then adjusts its balance
 * through the details tabs' edit item. Each check reads the stored account back through the
 * private account helper. A second test hands AccountsGLTabs to TaskTabsTest.tabsFollow for the
 * shared lifecycle check.
 */
package com.sybedex.vbuspro.view.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.view.organiser.TaskTabsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountNewTest {

	/** General Ledger tile → Accounts tab "+" → an income account numbered 4-11nn; its balance is then adjusted through details → edit. */
	@Test
	public void newLedgerAccountAndBalanceAdjustment() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView21).performClick();
		AccountsGLTabs tabs = FreshInstall.next(home);
		// Tab index 1 is the accounts tab, whose insert item opens AccountNew.
		tabs.tabHost.setCurrentTab(1);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		AccountNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.accountName)).setText("Consulting");
		((Spinner) form.findViewById(R.id.accountType)).setSelection(4);
		shadowOf(form).clickMenuItem(R.id.insert);
		Account consulting = account("Consulting");
		assertEquals("Income", consulting.getType());
		// The number must be "4-11" followed by two digits; the message argument prints the actual
		// number when it does not match.
		assertTrue(consulting.getNumber(), consulting.getNumber().matches("4-11\\d\\d"));

		// The hierarchical list's row tap opens the details with the account.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountDetailsTabs.class);
		intent.putExtra("account_instance", consulting);
		intent.putExtra("value", AccountListGLHierarchical.class.getName());
		// The "value" extra names the screen that opened the details, as a row tap in the
		// hierarchical list would set it.
		AccountDetailsTabs details = FreshInstall.open(AccountDetailsTabs.class, intent);
		shadowOf(details).clickMenuItem(R.id.edit);
		// The edit item on the details opens AccountNew again, this time filled for the existing
		// account.
		form = FreshInstall.next(details);
		((Spinner) form.findViewById(R.id.transactionType)).setSelection(0);
		((EditText) form.findViewById(R.id.accountBalance)).setText("250");
		shadowOf(form).clickMenuItem(R.id.insert);
		// Transaction type 0 with an amount of 250 is expected to leave the stored balance at 250.
		assertEquals(250.0, Double.parseDouble(account("Consulting").getBalance()), 0.001);
	}

	/**
	 * Opens a data source for one lookup, by name and then by number, and closes it before
	 * returning, so each call reads the row as it is stored at that moment.
	 */
	private static Account account(String name) {
		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		Account account = ds.getAccountByNumber(ds.getAccountByName(name));
		ds.close();
		return account;
	}

	/** General Ledger resumes and pauses its tabs' screens with itself. */
	@Test
	public void ledgerTabsResumeAndPauseTheirTabs() {
		FreshInstall.start();
		TaskTabsTest.tabsFollow(AccountsGLTabs.class);
	}
}
