/*
 * Drives the capital-asset flow under Robolectric, from the home screen's General Ledger tile
 * through the assets tab's insert item to the new-asset form. It then reads the stored account and
 * its interest terms back through AccountDataSource and opens the asset list to check that a row
 * tap hands that account on. A second test writes both date columns straight into an account row
 * and checks that each getter returns its own date.
 */
package com.sybedex.vbuspro.view.accounting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.AccountInterest;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.Utils;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountAssetNewTest {

	/** General Ledger tile → Capital assets tab "+" → an asset with its depreciation terms, listed and opened in its tabs. */
	@Test
	public void newCapitalAsset() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView21).performClick();
		AccountsGLTabs tabs = FreshInstall.next(home);
		// Tab index 2 is the one whose insert item opens AccountAssetNew; on another tab the typed
		// assignment from FreshInstall.next below would fail with a cast error.
		tabs.tabHost.setCurrentTab(2);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		AccountAssetNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.accountName)).setText("Delivery van");
		((EditText) form.findViewById(R.id.accountBalance)).setText("20000");
		((EditText) form.findViewById(R.id.openDate)).setText("2024-01-01");
		((EditText) form.findViewById(R.id.accountTerm)).setText("5");
		((EditText) form.findViewById(R.id.accountInterest)).setText("20");
		shadowOf(form).clickMenuItem(R.id.insert);
		// Saving goes back to the ledger tabs, and the assert checks that they reopen on the
		// assets tab rather than the first tab.
		AccountsGLTabs back = FreshInstall.next(form);
		assertEquals(2, back.tabHost.getCurrentTab());

		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// getAccountByName yields the key that getAccountByNumber takes, as the second test shows
		// by passing the number "1-2110" straight to getAccountByNumber.
		Account van = ds.getAccountByNumber(ds.getAccountByName("Delivery van"));
		AccountInterest terms = ds.getAccountInterest(van.getNumber());
		ds.close();
		assertEquals("Asset", van.getType());
		assertEquals("1-2100", van.getSubType());
		// The balance is stored as text, so it is parsed and compared with a tolerance; "20000"
		// and "20000.00" both pass.
		assertEquals(20000.0, Double.parseDouble(van.getBalance()), 0.001);
		assertEquals("5", terms.getTerm());
		// The test never touches a term-type field, so this pins the term type the form stores by
		// itself.
		assertEquals("YEAR", terms.getTermType());
		assertEquals(20.0, Double.parseDouble(terms.getInterest()), 0.001);

		// The list is opened on its own, not through the tabs; its row 0 is expected to be the
		// van.
		CapitalAssetList list = FreshInstall.open(CapitalAssetList.class);
		((ListView) list.findViewById(R.id.label)).performItemClick(null, 0, 0);
		AccountAssetTabs assetTabs = FreshInstall.next(list);
		// The asset tabs get the account as the "account_instance" parcelable, and comparing
		// numbers shows that the tapped row's account was passed along.
		assertEquals(van.getNumber(), ((Account) assetTabs.getIntent().getParcelableExtra("account_instance")).getNumber());
	}

	/** An asset row holding both dates reads back with each date in its own field. */
	@Test
	public void assetDatesReadBackApart() throws Exception {
		FreshInstall.start();
		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// The arguments are number, name, type and opening balance, the same order
		// JournalNewTest's books() uses.
		ds.createRecord("1-2110", "Van", "Asset", "20000.00");
		Hashtable<String, String> dates = new Hashtable<String, String>();
		dates.put("START_DATE", "2024-01-01");
		dates.put("END_DATE", "2028-12-31");
		// updateAll writes each map entry as a column of table "account", limited to the rows that
		// match the where clause.
		ds.updateAll(dates, "NUMBER='1-2110'", "account");
		Account van = ds.getAccountByNumber("1-2110");
		ds.close();
		// Each date is formatted with the app's own Utils.simpleDateFormat so that the expected
		// strings match its pattern; a start date read from the end column, or the reverse, fails
		// one of the two asserts.
		assertEquals("2024-01-01", Utils.simpleDateFormat.format(van.getStartDate(RuntimeEnvironment.getApplication())));
		assertEquals("2028-12-31", Utils.simpleDateFormat.format(van.getEndDate()));
	}
}
