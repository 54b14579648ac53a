/*
 * Covers bank accounts from the Reports tile's cash tabs: creating one with an opening balance, a
 * deposit and its deletion, and cash transfers between two companies' Savings accounts, both in
 * one currency and across currencies. Most steps move between screens through FreshInstall.next
 * and read balances back by account name. The transfer tests first add Alpha and then Beta, so
 * Beta is current when transferToAlphaSavings runs. Alpha's id is captured from CompanySettings
 * while Alpha is still current.
 */
package com.sybedex.vbuspro.view.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CurrencyDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;
import com.sybedex.vbuspro.view.setup.CompanyList;
import com.sybedex.vbuspro.view.setup.CompanyNew;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BankAccountNewTest {

	/** Reports tile → Accounts tab "+" → a new bank account; then a deposit on it through the account's editor. */
	@Test
	public void newBankAccountAndDeposit() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView30).performClick();
		CashTabs tabs = FreshInstall.next(home);
		// With no tab change, insert acts on the first tab, the Accounts tab.
		shadowOf(tabs).clickMenuItem(R.id.insert);
		BankAccountNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.accountName)).setText("Main bank");
		((Spinner) form.findViewById(R.id.accountType)).setSelection(0);
		((EditText) form.findViewById(R.id.accountBalance)).setText("100");
		// Spinner position 0 is the Bank Account type, and the 100 entered becomes the opening
		// balance.
		shadowOf(form).clickMenuItem(R.id.insert);

		Account account = account("Main bank");
		assertEquals("Bank Account", account.getType());
		assertEquals(100.0, Double.parseDouble(account.getBalance()), 0.001);

		// The Accounts tab's row → details → edit → deposit 50.
		BankAccountList list = FreshInstall.open(BankAccountList.class);
		ListView rows = (ListView) list.findViewById(R.id.label);
		// Row order is not fixed, so the loop walks the adapter's data maps until one holds the
		// name. If no row matches, the index runs past the end and the test fails with an
		// exception.
		int row = 0;
		while (!((TheModelObjectAdapter) rows.getAdapter()).getData().get(row).containsValue("Main bank")) {
			row++;
		}
		rows.performItemClick(null, row, 0);
		AccountDetailsTabs details = FreshInstall.next(list);
		shadowOf(details).clickMenuItem(R.id.edit);
		form = FreshInstall.next(details);
		((Spinner) form.findViewById(R.id.transactionType)).setSelection(1);
		((EditText) form.findViewById(R.id.transactionAmount)).setText("50");
		// Transaction type 1 is the deposit. 50 on top of 100 gives 150, and exactly one Deposit
		// order is stored for this account number.
		shadowOf(form).clickMenuItem(R.id.insert);

		assertEquals(150.0, Double.parseDouble(account("Main bank").getBalance()), 0.001);
		OrderDataSource orders = new OrderDataSource(RuntimeEnvironment.getApplication());
		orders.open();
		// The filter is an SQL where clause with the account number quoted into it.
		List<Order> deposits = orders.getAllRecords("ORDER_TYPE_QUALIFIER='Deposit' AND ACCOUNT='" + account.getNumber() + "'");
		orders.close();
		assertEquals(1, deposits.size());

		// The account's second tab lists its orders; the deposit's row opens its details. Deleted there
		// (⋮ delete → Yes), it is taken off the balance and its screen closes, so Back does not bring
		// back a delete of the same deposit.
		AccountOrderList orderList = FreshInstall.open(AccountOrderList.class, new Intent(details, AccountOrderList.class)
				.putExtra("TYPE", "TOTAL_PRICE").putExtra("NUMBER", account.getNumber())
				.putExtra("companyName", account.getCompanyId()).putExtra("ACCOUNT_TYPE", account.getType()));
		// The order list gets the extras the details tabs give it: TYPE, NUMBER, companyName and
		// ACCOUNT_TYPE. Row 0 is the deposit, the only order on the new account.
		shadowOf((ListView) orderList.findViewById(R.id.label)).performItemClick(0);
		TransactionDetails deposit = FreshInstall.next(orderList);
		shadowOf(deposit).clickMenuItem(R.id.delete);
		FreshInstall.yes();

		// Deleting the deposit takes the balance back from 150 to 100, and isFinishing shows that
		// the details screen closed itself.
		assertEquals(100.0, Double.parseDouble(account("Main bank").getBalance()), 0.001);
		assertTrue(deposit.isFinishing());
	}

	/** A cash transfer to another company's account in the same currency, typed without pressing convert, arrives whole. */
	@Test
	public void cashTransferInOneCurrencyArrivesWhole() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		ListView menu = (ListView) home.findViewById(R.id.menu_label);
		// Item 0 of the side menu opens the company list. The row view is built from the adapter
		// so the click has a view to pass.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		CompanyList companies = addCompany(FreshInstall.<CompanyList>next(home), "Alpha");
		// Read right after Alpha is saved, while Alpha is the current company.
		String alpha = CompanySettings.getInstance(null).getCompanyId();
		addCompany(companies, "Beta");

		// Both companies use USD, so 40 sent arrives as 40.
		assertEquals(40.0, transferToAlphaSavings(alpha), 0.001);
	}

	/** The same transfer from a EUR company, saved without pressing convert, arrives converted at the stored rate. */
	@Test
	public void cashTransferAcrossCurrenciesArrivesConverted() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		ListView menu = (ListView) home.findViewById(R.id.menu_label);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		CompanyList companies = addCompany(FreshInstall.<CompanyList>next(home), "Alpha");
		String alpha = CompanySettings.getInstance(null).getCompanyId();
		addCompany(companies, "Beta", "EUR");
		CurrencyDataSource rates = new CurrencyDataSource(RuntimeEnvironment.getApplication());
		rates.open();
		// With one EUR stored at 1.25 USD, 40 sent from Beta arrives as 40 × 1.25 = 50 in Alpha's
		// account.
		rates.writeCurrency("EUR", "USD", "1.25");
		rates.close();

		assertEquals(50.0, transferToAlphaSavings(alpha), 0.001);
	}

	/** Beta is current: its Savings account → details → edit → a cash transfer of 40 to Alpha's Savings account; returns that account's balance. */
	private static double transferToAlphaSavings(String alpha) throws Exception {
		BankAccountList list = FreshInstall.open(BankAccountList.class);
		ListView rows = (ListView) list.findViewById(R.id.label);
		int row = 0;
		// Same search by name as in the deposit test. It fails with an exception if no row holds
		// Savings account.
		while (!((TheModelObjectAdapter) rows.getAdapter()).getData().get(row).containsValue("Savings account")) {
			row++;
		}
		rows.performItemClick(null, row, 0);
		AccountDetailsTabs details = FreshInstall.next(list);
		shadowOf(details).clickMenuItem(R.id.edit);
		BankAccountNew form = FreshInstall.next(details);
		// The target is picked by its spinner label, the account name followed by the currency.
		// The amount is then saved without pressing convert.
		select((Spinner) form.findViewById(R.id.accountTransferedNameCmp), "Savings account USD");
		select((Spinner) form.findViewById(R.id.transactionType), BankAccountNew.TRANSFER_CASH);
		((EditText) form.findViewById(R.id.transactionAmount)).setText("40");
		shadowOf(form).clickMenuItem(R.id.insert);

		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// The two-argument lookup reads account 1-1100 under Alpha's company id, not Beta's
		// account with the same number.
		Account target = ds.getAccountByNumber("1-1100", alpha);
		ds.close();
		return Double.parseDouble(target.getBalance());
	}

	/** "+" on the company list, a company in the given currency, ⋮ save; returns the list the save reopens. */
	private static CompanyList addCompany(CompanyList list, String name, String currency) throws Exception {
		// Returns the list that the save reopens, so companies can be added one after another.
		shadowOf(list).clickMenuItem(R.id.insert);
		CompanyNew form = FreshInstall.next(list);
		((EditText) form.findViewById(R.id.companyName)).setText(name);
		select((Spinner) form.findViewById(R.id.currency), currency);
		shadowOf(form).clickMenuItem(R.id.save);
		return FreshInstall.next(form);
	}

	/** A USD company. */
	private static CompanyList addCompany(CompanyList list, String name) throws Exception {
		return addCompany(list, name, "USD");
	}

	/**
	 * Selects the item equal to the given text. With no match the selection is left as it was;
	 * with several matches the last one is selected.
	 */
	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
	}

	/**
	 * Looks up the number by name, then loads the Account by that number.
	 */
	private static Account account(String name) {
		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		Account account = ds.getAccountByNumber(ds.getAccountByName(name));
		ds.close();
		return account;
	}
}
