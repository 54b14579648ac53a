/*
 * Robolectric tests of company management. Helpers open the company list from the home menu, add a
 * company through CompanyNew, and count rows with raw SQL. The tests check that a new company
 * becomes current with its own accounts and settings and receives its exchange rate from a local
 * CurrencyServer. They also check that tapping and deleting rows change the current company, which
 * is read from the CompanySettings singleton, so every assertion depends on the order of the taps
 * before it.
 */
package com.sybedex.vbuspro.view.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.CurrencyDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import localhost.CurrencyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanyListTest {

	/** ≡ COMPANY / CURRENCY from home. */
	static CompanyList companyList() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		ListView menu = (ListView) home.findViewById(R.id.menu_label);
		// Entry 0 of the home menu list opens the company list. Its view is built from the
		// adapter, so the click carries a real row view.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		return FreshInstall.next(home);
	}

	/** "+", then name, currency and chart of accounts, then ⋮ save; returns the list the save reopens. */
	static CompanyList addCompany(CompanyList list, String name, String currency, int chart) throws Exception {
		shadowOf(list).clickMenuItem(R.id.insert);
		CompanyNew form = FreshInstall.next(list);
		((EditText) form.findViewById(R.id.companyName)).setText(name);
		Spinner currencies = (Spinner) form.findViewById(R.id.currency);
		for (int i = 0; i < currencies.getCount(); i++) {
			// The currency is picked by matching row text. If no row matches, the form's default
			// currency stays selected.
			if (currency.equals(currencies.getItemAtPosition(i))) currencies.setSelection(i);
		}
		((Spinner) form.findViewById(R.id.expenseList)).setSelection(chart);
		shadowOf(form).clickMenuItem(R.id.save);
		// The save opens a new company list, so chained calls must use the list this returns.
		return FreshInstall.next(form);
	}

	static int count(TheDataSource db, String sql) {
		// This reads the first column of the first row, so it only fits queries that return one
		// row, such as COUNT(*).
		Cursor c = db.getTheData(sql);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	static String companyId() {
		return CompanySettings.getInstance(null).getCompanyId();
	}

	/** Two new companies get their rows, accounts, settings and the rate between their currencies; the last is current. */
	@Test
	public void newCompanyBecomesTheCurrentOneWithItsOwnBooks() throws Exception {
		Map<String, BigDecimal> rates = new HashMap<String, BigDecimal>();
		// The local server answers with these rates, USD 1 and EUR 0.8, and must be running before
		// the companies are added.
		rates.put("USD", BigDecimal.ONE);
		rates.put("EUR", new BigDecimal("0.8"));
		CurrencyServer.start(rates);
		CompanyList list = addCompany(addCompany(companyList(), "Alpha", "USD", CompanyNew.TYPE_CONCISE), "Beta", "EUR",
				CompanyNew.TYPE_FULL);

		CompanyDataSource companies = new CompanyDataSource(list);
		companies.open();
		Company beta = companies.getDefault();
		companies.close();
		assertEquals("Beta", beta.getName());
		assertEquals("EUR", beta.getCurrency());
		String id = Long.toString(beta.getId());
		// The new company's id is the one CompanySettings now holds, so Beta, added last, is
		// current.
		assertEquals(id, companyId());
		TheDataSource db = new TheDataSource(list);
		db.open();
		assertTrue(count(db, "SELECT COUNT(*) FROM account WHERE companyName='" + id + "'") > 0);
		// Exactly one ACCOUNTING_TYPE setting row with value '1' must exist for Beta.
		assertEquals(1, count(db, "SELECT COUNT(*) FROM setting WHERE attribute='ACCOUNTING_TYPE' AND value='1' AND companyName='" + id + "'"));
		db.close();
		assertEquals("1", OperationsTypesListTest.setting(list, "D_PURCHASE_ORDER"));

		CurrencyDataSource currencies = new CurrencyDataSource(list);
		currencies.open();
		// The rate row may appear some time after the save, so the loop polls up to 100 × 50 ms,
		// about 5 seconds, before the assert.
		for (int i = 0; i < 100 && currencies.getCurrencyByName("USD", "EUR") == null; i++) {
			Thread.sleep(50);
		}
		// The stored USD-to-EUR rate must equal the served EUR value of 0.8.
		assertEquals(0.8, currencies.getCurrencyRateByName("USD", "EUR"), 1e-9);
		currencies.close();
	}

	/** A row tap makes that company current; deleting the current one removes its books and makes another current. */
	@Test
	public void switchAndDeleteCompanies() throws Exception {
		CompanyList list = addCompany(companyList(), "Alpha", "USD", CompanyNew.TYPE_CONCISE);
		String alpha = companyId();
		ListView rows = (ListView) list.findViewById(R.id.label);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// Row 0 is the company with id "1", the one a fresh install already has.
		assertEquals("1", companyId());

		// Row 1 is Alpha; tapping it makes Alpha current again before the delete.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals(alpha, companyId());
		shadowOf(list).clickMenuItem(R.id.delete);
		FreshInstall.yes();
		// Deleting the current company switches the current one back to id "1".
		assertEquals("1", companyId());
		CompanyDataSource companies = new CompanyDataSource(list);
		companies.open();
		assertNull(companies.getCompanyById(alpha));
		companies.close();
		TheDataSource db = new TheDataSource(list);
		db.open();
		// None of Alpha's account rows remain after the delete.
		assertEquals(0, count(db, "SELECT COUNT(*) FROM account WHERE companyName='" + alpha + "'"));
		db.close();
	}
}
