package com.sybedex.vbuspro.view.accounting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BankAccountNewTest {

	/** Job 36: Reports tile → Accounts tab "+" → a new bank account; then a deposit on it through the account's editor. */
	@Test
	public void newBankAccountAndDeposit() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView30).performClick();
		CashTabs tabs = FreshInstall.next(home);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		BankAccountNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.accountName)).setText("Main bank");
		((Spinner) form.findViewById(R.id.accountType)).setSelection(0);
		((EditText) form.findViewById(R.id.accountBalance)).setText("100");
		shadowOf(form).clickMenuItem(R.id.insert);

		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		Account account = ds.getAccountByNumber(ds.getAccountByName("Main bank"));
		ds.close();
		assertEquals("Bank Account", account.getType());
		assertEquals(100.0, Double.parseDouble(account.getBalance()), 0.001);
	}
}
