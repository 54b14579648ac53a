/*
 * Drives the exchange-rates screen's refresh against a local rate server and checks the rates it
 * stores. The test adds a second company priced in euros so that two company currencies exist,
 * then feeds CurrencyServer a rate table, taps refresh and reads the stored pair back. Refresh
 * finishes on its own time, so the test polls the settings store before it reads the currency
 * table.
 */
package com.sybedex.vbuspro.view.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.CurrencyDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import localhost.CurrencyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRatesListTest {

	/** With a second company in euros, ⋮ refresh stores the rate between the two currencies. */
	@Test
	public void refreshStoresTheRateBetweenCompanyCurrencies() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		Context context = RuntimeEnvironment.getApplication();
		CompanyDataSource companies = new CompanyDataSource(context);
		companies.open();
		// The default company's currency is read, not fixed, so the test holds whatever currency
		// the fresh install sets up.
		String own = companies.getDefault().getCurrency();
		HashMap<String, String> company = new HashMap<String, String>();
		company.put("name", "Paris branch");
		company.put("currency", "EUR");
		companies.createRecord(company, null);
		companies.close();
		Map<String, BigDecimal> rates = new HashMap<String, BigDecimal>();
		rates.put(own, BigDecimal.ONE);
		rates.put("EUR", new BigDecimal("0.8"));
		// The server gets the own currency at 1 and EUR at 0.8, so the stored own-to-EUR rate
		// should be 0.8.
		CurrencyServer.start(rates);

		ExchangeRatesList screen = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.EXCHANGE_RATES));
		shadowOf(screen).clickMenuItem(R.id.refresh);

		SettingsDataSource settings = new SettingsDataSource(context);
		settings.open();
		// Polls up to 100 times, 50 ms apart (about 5 seconds), until refresh has written
		// EXCHANGE_UPLOAD_DATE; if the date never appears, the loop gives up and the asserts below
		// fail instead.
		for (int i = 0; i < 100 && settings.getSettingValByName(ExchangeRatesList.EXCHANGE_UPLOAD_DATE).isEmpty(); i++) {
			Thread.sleep(50);
		}
		CurrencyDataSource currencies = new CurrencyDataSource(context);
		currencies.open();
		assertEquals(0.8, currencies.getCurrencyRateByName(own, "EUR"), 1e-9);
		// The reverse rate is the inverse, 1 / 0.8 = 1.25; both asserts allow a 1e-9 tolerance for
		// double arithmetic.
		assertEquals(1.25, currencies.getCurrencyRateByName("EUR", own), 1e-9);
	}
}
