/*
 * Enters a bill through Money Out the way a user does, then checks the stored row's type and
 * status and the cash balance. It reuses PurchaseRulesTest.order and PaymentNewTest.balance for
 * these reads.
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
public class PurchaseNewTest {

	/** Money Out → "+" → vendor and amount → save: a paid bill, paid out of the cash account. */
	@Test
	public void savingABillStoresItAndPaysItFromTheAccount() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView01).performClick();
		PurchaseTabs tabs = FreshInstall.next(home);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		PurchaseNew bill = FreshInstall.next(tabs);
		bill.customerET.setText("Office Supplies Ltd");
		bill.totalET.setText("120.00");
		// The type spinner is left alone, so the form saves its default, which is checked as Bill
		// below.
		shadowOf(bill).clickMenuItem(R.id.insert);

		Order row = PurchaseRulesTest.order("CUSTOMER='Office Supplies Ltd'");
		assertEquals("Bill", row.getOrderType());
		assertEquals("Paid", row.getStatus());
		// Paying 120 straight from 1-1200 takes it from 0 to -120.
		assertEquals(-120, PaymentNewTest.balance("1-1200"), 0.001);
	}
}
