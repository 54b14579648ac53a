/*
 * Exercises journals in the General Ledger. Each screen test seeds a bank and an office expense
 * account with books(), opens the journals tab's insert_1 item, adds lines through line() and
 * saves. It then checks the stored orders whose qualifier is Journal, their transactions by
 * ORDER_NUMBER, and the posted balances read through AccountLoanNewTest.balance. Every screen step
 * returns a new activity through FreshInstall.next, so the journal reference is reassigned after
 * each line. The last test calls AccountingUtils.adjustJournalBalances directly on a one-sided
 * Journal built in memory.
 */
package com.sybedex.vbuspro.view.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JournalNewTest {

	/** Journals tab "+" → a balanced two-line journal is stored with its transactions and posted to both accounts. */
	@Test
	public void balancedJournalIsSavedAndPosted() throws Exception {
		IconNavigationActivity home = books();
		home.findViewById(R.id.ImageView21).performClick();
		AccountsGLTabs tabs = FreshInstall.next(home);
		// Tab index 3 is the journals tab, whose add action is insert_1 rather than insert.
		tabs.tabHost.setCurrentTab(3);
		shadowOf(tabs).clickMenuItem(R.id.insert_1);
		JournalNew journal = FreshInstall.next(tabs);
		// Type 0 is the first entry of the line's type spinner; with 100 it debits Office, as the
		// balances below confirm.
		journal = line(journal, "Office", 0, "100");
		// The second line opens on Credit with the difference filled in.
		journal = line(journal, "Bank", -1, null);
		shadowOf(journal).clickMenuItem(R.id.insert);

		OrderDataSource orders = new OrderDataSource(RuntimeEnvironment.getApplication());
		orders.open();
		// Exactly one order must carry the Journal qualifier, so that saving does not store the
		// journal twice.
		List<Order> saved = orders.getAllRecords("ORDER_TYPE_QUALIFIER='Journal'");
		orders.close();
		assertEquals(1, saved.size());
		TransactionDataSource tds = new TransactionDataSource(RuntimeEnvironment.getApplication());
		tds.open();
		// Both lines must be stored as transactions under the journal's order id.
		assertEquals(2, tds.getTheData("SELECT * FROM transactions WHERE ORDER_NUMBER='" + saved.get(0).getOrderId() + "'").getCount());
		tds.close();
		// Office goes from 0 to 100 and the bank from 1000 to 900, one posting each way.
		assertEquals(100.0, AccountLoanNewTest.balance("6-1500"), 0.001);
		assertEquals(900.0, AccountLoanNewTest.balance("1-1310"), 0.001);
	}

	/** On a book with no orders the first two journals get numbers of their own, so their transactions stay apart. */
	@Test
	public void firstTwoJournalsGetTheirOwnNumbers() throws Exception {
		IconNavigationActivity home = books();
		// Each pass goes in again from the home tile, because saving a journal leaves the tabs
		// behind.
		for (String amount : new String[] { "100", "40" }) {
			home.findViewById(R.id.ImageView21).performClick();
			AccountsGLTabs tabs = FreshInstall.next(home);
			tabs.tabHost.setCurrentTab(3);
			shadowOf(tabs).clickMenuItem(R.id.insert_1);
			JournalNew journal = line(FreshInstall.next(tabs), "Office", 0, amount);
			shadowOf(line(journal, "Bank", -1, null)).clickMenuItem(R.id.insert);
		}
		OrderDataSource orders = new OrderDataSource(RuntimeEnvironment.getApplication());
		orders.open();
		List<Order> saved = orders.getAllRecords("ORDER_TYPE_QUALIFIER='Journal'");
		orders.close();
		assertEquals(2, saved.size());
		TransactionDataSource tds = new TransactionDataSource(RuntimeEnvironment.getApplication());
		tds.open();
		for (Order journal : saved) {
			// Each journal must own exactly its own two transactions; if both shared one number,
			// each query would count four.
			assertEquals(2, tds.getTheData("SELECT * FROM transactions WHERE ORDER_NUMBER='" + journal.getOrderId() + "'").getCount());
		}
		tds.close();
	}

	/** A new journal saved, then saved again from its screen (as after coming back to it), is stored and posted once. */
	@Test
	public void savingAgainKeepsOneJournal() throws Exception {
		IconNavigationActivity home = books();
		home.findViewById(R.id.ImageView21).performClick();
		AccountsGLTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(3);
		shadowOf(tabs).clickMenuItem(R.id.insert_1);
		JournalNew journal = line(line(FreshInstall.next(tabs), "Office", 0, "100"), "Bank", -1, null);
		shadowOf(journal).clickMenuItem(R.id.insert);
		// The second save on the same screen must neither add an order nor post again, so Office
		// stays at 100 instead of 200.
		shadowOf(journal).clickMenuItem(R.id.insert);

		OrderDataSource orders = new OrderDataSource(RuntimeEnvironment.getApplication());
		orders.open();
		assertEquals(1, orders.getAllRecords("ORDER_TYPE_QUALIFIER='Journal'").size());
		orders.close();
		assertEquals(100.0, AccountLoanNewTest.balance("6-1500"), 0.001);
	}

	/** A saved journal whose two lines are edited from 100 to 150 and saved again keeps the new amounts, posted once. */
	@Test
	public void editedJournalKeepsItsNewAmounts() throws Exception {
		IconNavigationActivity home = books();
		home.findViewById(R.id.ImageView21).performClick();
		AccountsGLTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(3);
		shadowOf(tabs).clickMenuItem(R.id.insert_1);
		JournalNew journal = line(line(FreshInstall.next(tabs), "Office", 0, "100"), "Bank", -1, null);
		shadowOf(journal).clickMenuItem(R.id.insert);
		// Rows 0 and 1 are the two saved lines; saving an edited line returns a new JournalNew,
		// which the loop takes over.
		for (int row = 0; row < 2; row++) {
			((ListView) journal.findViewById(R.id.order_line_list)).performItemClick(null, row, 0);
			JournalTransactionNew line = FreshInstall.next(journal);
			((EditText) line.findViewById(R.id.amount)).setText("150");
			shadowOf(line).clickMenuItem(R.id.insert);
			journal = FreshInstall.next(line);
		}
		shadowOf(journal).clickMenuItem(R.id.insert);

		TransactionDataSource tds = new TransactionDataSource(RuntimeEnvironment.getApplication());
		tds.open();
		// The order id is taken from the screen's journal field after the final save.
		Cursor c = tds.getTheData("SELECT SUM(AMOUNT), COUNT(*) FROM transactions WHERE ORDER_NUMBER='" + journal.journal.getOrderId() + "'");
		c.moveToFirst();
		// 150 plus 150 gives 300 over two rows, so the edits replaced the old lines rather than
		// adding to them.
		assertEquals(300.0, c.getDouble(0), 0.001);
		assertEquals(2, c.getInt(1));
		c.close();
		tds.close();
		// Office ends at 150 and the bank at 1000 − 150 = 850, so the first postings of 100 were
		// undone before the new amounts were posted.
		assertEquals(150.0, AccountLoanNewTest.balance("6-1500"), 0.001);
		assertEquals(850.0, AccountLoanNewTest.balance("1-1310"), 0.001);
	}

	/** An unbalanced journal gets an Owners Drawing transaction carrying the difference on the short side. */
	@Test
	public void unbalancedJournalIsBalancedOnOwnersDrawing() {
		Journal journal = new Journal();
		Transaction debit = new Transaction();
		debit.setAccountNumber("6-1500");
		debit.setType("Debit");
		debit.setAmount("100.00");
		journal.getTransactions().add(debit);
		// The journal holds only a debit of 100, so the method must append a credit of 100 to
		// balance it.
		AccountingUtils.adjustJournalBalances(journal);
		// The original debit stays at index 0, so the added transaction is at index 1.
		Transaction balancing = journal.getTransactions().get(1);
		assertEquals(AccountingUtils.OWNERS_DRAWING, balancing.getAccountNumber());
		assertEquals("Credit", balancing.getType());
		assertEquals(100.0, NumberUtils.stringToMoney(balancing.getAmount()), 0.001);
	}

	/** A fresh install with a bank account of 1000.00 and an office expense account. */
	private static IconNavigationActivity books() {
		IconNavigationActivity home = FreshInstall.start();
		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// The arguments are number, name, type and opening balance; these two numbers are the ones
		// the balance asserts read.
		ds.createRecord("1-1310", "Bank", "Bank Account", "1000.00");
		ds.createRecord("6-1500", "Office", "Expense", "0.00");
		ds.close();
		return home;
	}

	/** Taps the lines row (which shows, so a user can tap it), picks the account (and type unless -1), enters the amount unless null, saves the line. */
	private static JournalNew line(JournalNew journal, String account, int type, String amount) throws Exception {
		assertTrue(journal.findViewById(R.id.tableRowOrderLines).getHeight() > 0);
		journal.findViewById(R.id.tableRowOrderLines).performClick();
		JournalTransactionNew line = FreshInstall.next(journal);
		Spinner accounts = (Spinner) line.findViewById(R.id.accountNumber);
		// The account is chosen by matching the spinner's item to its name; with no break the last
		// match wins, and with no match the spinner keeps its default.
		for (int i = 0; i < accounts.getCount(); i++) {
			if (account.equals(accounts.getItemAtPosition(i))) {
				accounts.setSelection(i);
			}
		}
		// Passing -1 keeps the spinner's default, which for the second line is the Credit the
		// journal opens it on.
		if (type >= 0) {
			((Spinner) line.findViewById(R.id.type)).setSelection(type);
		}
		if (amount != null) {
			((EditText) line.findViewById(R.id.amount)).setText(amount);
		}
		shadowOf(line).clickMenuItem(R.id.insert);
		// Saving the line returns to the journal screen, which the caller must use from then on.
		return FreshInstall.next(line);
	}
}
