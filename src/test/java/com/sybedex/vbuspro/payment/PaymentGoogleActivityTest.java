/*
 * Tests the license purchase screen, which reads the SIM country from the TelephonyManager to set
 * both the price and the country parameter of the purchase link. simCountry changes the country on
 * Robolectric's shadow. Each screen must be opened after the country is set.
 */
package com.sybedex.vbuspro.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.setup.SetupListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentGoogleActivityTest {

	/**
	 * Sets the ISO code that the purchase screen reads through the application's TelephonyManager
	 * shadow.
	 */
	static void simCountry(String iso) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
	}

	/** PURCHASE LICENSE → the 6-month plan opens the maker's purchase page for this device in the browser. */
	@Test
	public void buyingOpensThePurchasePage() throws Exception {
		// The country is set before the row is opened so that the screen is built for Germany.
		simCountry("de");
		PaymentGoogleActivity pay = SetupListTest.row(() -> SetupList.PURCHASE_LICENSE);
		((EditText) pay.findViewById(R.id.emailET)).setText("ann @shop.example");
		pay.findViewById(R.id.layout16).performClick();
		Intent browser = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The link is baseURL plus the 6-month page, followed by id, email and co parameters in
		// that order.
		assertEquals(Utils.baseURL + "pur_sba_6.php?id=5F3C9A1E77D2B04C&email=ann@shop.example&co=de", browser.getDataString());
	}

	/** The price follows the country: full in the listed countries, the lower price elsewhere. */
	@Test
	public void priceFollowsTheCountry() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		simCountry("de");
		// Each tap opens a new purchase screen, so the changed country is read again. With "de"
		// the price is 119.95USD; after switching to "br", the next screen shows 79.95USD.
		PaymentGoogleActivity pay = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.PURCHASE_LICENSE));
		assertEquals("119.95USD", ((TextView) pay.findViewById(R.id.payAmount)).getText().toString());
		simCountry("br");
		pay = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.PURCHASE_LICENSE));
		assertEquals("79.95USD", ((TextView) pay.findViewById(R.id.payAmount)).getText().toString());
	}
}
