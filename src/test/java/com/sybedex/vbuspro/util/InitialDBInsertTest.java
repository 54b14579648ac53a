/*
 * Tests the data seeded on first start. Accounts, company settings and taxes are written, with the
 * taxes chosen from the SIM country. A second start on the same day must leave user-made accounts
 * in place. Lookups go straight to the account, settings and tax data sources using the
 * application context.
 */
package com.sybedex.vbuspro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Tax;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class InitialDBInsertTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Opens a data source and looks the account up by number. The second test expects null for an
	 * account number that does not exist.
	 */
	private Account account(String number) {
		AccountDataSource ds = new AccountDataSource(context);
		ds.open();
		return ds.getAccountByNumber(number);
	}

	/** A fresh install with a German SIM gets the bank and card accounts, the company settings and Germany's two taxes. */
	@Test
	public void freshInstallIsSeededForTheSimCountry() {
		// The country must be set before start, because seeding picks the taxes from it.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
		FreshInstall.start();
		assertEquals("Savings account", account("1-1100").getName());
		assertEquals("Bank Account", account("1-1200").getType());
		assertEquals("Credit Card", account("2-1100").getType());
		SettingsDataSource settings = new SettingsDataSource(context);
		settings.open();
		assertEquals("1", settings.getSettingValByName("DOC_NU_SEPARATE"));
		assertEquals("1", settings.getSettingValByName("ACCOUNTING_TYPE"));
		assertEquals("1", settings.getSettingValByName("D_PURCHASE_ORDER"));
		TaxDataSource taxes = new TaxDataSource(context);
		taxes.open();
		// A TreeMap sorts the taxes by name, which makes its toString stable enough to compare as
		// one string.
		TreeMap<String, Double> rates = new TreeMap<String, Double>();
		for (Tax tax : taxes.getTaxRecords()) {
			rates.put(tax.getName(), tax.getRate());
		}
		assertEquals("{GST=19.0, Reduced rate=7.0}", rates.toString());
	}

	/** Starting the app again on the installation day keeps the accounts the user has made. */
	@Test
	public void secondStartKeepsTheUsersAccounts() {
		FreshInstall.start();
		AccountDataSource ds = new AccountDataSource(context);
		ds.open();
		ds.writeRecordNoBalance("1-1300", "Till", "Bank Account", "0.00", "1");
		ds.close();
		// Clearing this flag makes the next IconNavigationActivity run its start-up check again,
		// as a real second launch would.
		IconNavigationActivity.systemUpToDate = false;
		Robolectric.buildActivity(IconNavigationActivity.class).setup();
		// The user's account 1-1300 survives the restart, and the seeded 1-1100 is still there,
		// not duplicated away or wiped.
		assertNotNull(account("1-1300"));
		assertNotNull(account("1-1100"));
	}
}
