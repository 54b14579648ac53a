/*
 * Tests the card-payments currency setting. The chosen spinner entry is saved under CC_CYRRENCY,
 * and getCurrencyCode turns the stored string into the card SDK's CurrencyCode.
 */
package com.sybedex.vbuspro.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.squareup.sdk.pos.CurrencyCode;
import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.setup.SetupListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCPaymentsSetupTest {

	/** The chosen card currency is saved and used for charges; an unknown stored code falls back to USD. */
	@Test
	public void cardCurrencyIsSaved() throws Exception {
		CCPaymentsSetup setup = SetupListTest.row(() -> SetupList.PROCESSING_CC);
		Spinner currency = (Spinner) setup.findViewById(R.id.currency);
		// Spinner position 1 is EUR, as the stored value checked below shows.
		currency.setSelection(1);
		shadowOf(setup).clickMenuItem(R.id.insert);
		SettingsDataSource settings = new SettingsDataSource(setup);
		settings.open();
		assertEquals("EUR", settings.getSettingValByName(CCPaymentsSetup.CC_CYRRENCY));
		assertEquals(CurrencyCode.EUR, CCPaymentsSetup.getCurrencyCode(setup));

		// Writing a code that CurrencyCode does not know makes getCurrencyCode fall back to USD.
		settings.writeRecord(CCPaymentsSetup.CC_CYRRENCY, "XYZ");
		assertEquals(CurrencyCode.USD, CCPaymentsSetup.getCurrencyCode(setup));
	}

	/** The setup opens again on the saved card currency, so saving it again keeps the choice. */
	@Test
	public void savedCardCurrencyIsShownAgain() throws Exception {
		CCPaymentsSetup setup = SetupListTest.row(() -> SetupList.PROCESSING_CC);
		((Spinner) setup.findViewById(R.id.currency)).setSelection(1);
		shadowOf(setup).clickMenuItem(R.id.insert);

		// The Setup list's row opens the screen with a plain intent.
		CCPaymentsSetup again = FreshInstall.open(CCPaymentsSetup.class);
		assertEquals("EUR", ((Spinner) again.findViewById(R.id.currency)).getSelectedItem());
		// Saving the reopened screen keeps EUR, so opening it does not reset the spinner to its
		// first entry.
		shadowOf(again).clickMenuItem(R.id.insert);
		assertEquals(CurrencyCode.EUR, CCPaymentsSetup.getCurrencyCode(again));
	}
}
