/*
 * Drives the income form from the home screen the way a user taps through it. It then checks the
 * stored order and the cash balance through the shared helpers in PurchaseRulesTest and
 * PaymentNewTest.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncomeNewTest {

	/** Money In → Income tab → "+" → amount → save: a paid income row, posted to the cash account. */
	@Test
	public void savingIncomeStoresAPaidIncomeAndPostsIt() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView00).performClick();
		SaleTabs tabs = FreshInstall.next(home);
		// Tab index 3 is the Income tab, and the "+" menu item of that tab opens IncomeNew.
		tabs.tabHost.setCurrentTab(3);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		IncomeNew income = FreshInstall.next(tabs);
		income.totalET.setText("250.00");
		shadowOf(income).clickMenuItem(R.id.save);

		// order() also asserts that exactly one row matches, so a duplicate save fails here.
		Order row = PurchaseRulesTest.order("TOTAL_PRICE='250.00'");
		assertEquals("Paid", row.getStatus());
		assertEquals("1-1200", row.getAccount());
		assertEquals(250, PaymentNewTest.balance("1-1200"), 0.001);
	}
}
