/*
 * Creates a loan through the Debts tab of the cash tabs, then records a repayment from the loan's
 * tabs and checks how the 200 paid is divided. A bank account 1-1310 holding 1000.00 is seeded
 * first as the paying account. The split is measured as differences. Principal is the drop in the
 * loan balance from 1200, and interest is the rise in account 6-6000 since before the payment. The
 * package-visible balance helper is also used by JournalNewTest.
 */
package com.sybedex.vbuspro.view.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.Utils;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountLoanNewTest {

	/** Debts tab "+" → a 12-month loan at 12%; a repayment from its tabs is split into interest (6-6000) and principal. */
	@Test
	public void loanRepaymentIsSplitIntoInterestAndPrincipal() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		// The repayment is paid from a bank account.
		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// Seeded straight into the store before the screen flow starts, so the repayment form has
		// a bank account to pay from.
		ds.createRecord("1-1310", "Bank", "Bank Account", "1000.00");
		ds.close();
		home.findViewById(R.id.ImageView30).performClick();
		CashTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(2);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		AccountLoanNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.accountName)).setText("Van loan");
		((EditText) form.findViewById(R.id.accountBalance)).setText("1200");
		((EditText) form.findViewById(R.id.openDate)).setText(Utils.simpleDateFormat.format(new Date()));
		((EditText) form.findViewById(R.id.accountTerm)).setText("12");
		((EditText) form.findViewById(R.id.accountInterest)).setText("12");
		shadowOf(form).clickMenuItem(R.id.insert);
		Account loan = account("Van loan");
		assertEquals("Loan (Borrowed)", loan.getType());
		// Read before the payment, giving 0 if the account does not exist yet, so only the
		// interest from this repayment is counted.
		double interestBefore = balance("6-6000");

		LoanList list = FreshInstall.open(LoanList.class);
		((ListView) list.findViewById(R.id.label)).performItemClick(null, 0, 0);
		AccountLoanTabs loanTabs = FreshInstall.next(list);
		// On the loan tabs the edit item opens AccountLoanTransactionNew, a repayment form, not an
		// editor for the loan.
		shadowOf(loanTabs).clickMenuItem(R.id.edit);
		AccountLoanTransactionNew payment = FreshInstall.next(loanTabs);
		((EditText) payment.findViewById(R.id.transactionAmount)).setText("200");
		shadowOf(payment).clickMenuItem(R.id.insert);

		// Worked example: if the loan falls from 1200 to 1010, principal is 190 and interest must
		// be 10, summing to the 200 paid. The bank drops by the full 200, from 1000 to 800.
		double principal = 1200 - Double.parseDouble(account("Van loan").getBalance());
		double interest = balance("6-6000") - interestBefore;
		assertTrue("interest " + interest, interest > 0);
		assertTrue("principal " + principal, principal > 0);
		assertEquals(200.0, principal + interest, 0.001);
		assertEquals(800.0, balance("1-1310"), 0.001);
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

	/**
	 * Balance of the account with this number, or 0 if there is none. This lets a before-value be
	 * taken for an account that the first posting creates.
	 */
	static double balance(String number) {
		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		Account account = ds.getAccountByNumber(number);
		ds.close();
		return account == null ? 0 : Double.parseDouble(account.getBalance());
	}
}
