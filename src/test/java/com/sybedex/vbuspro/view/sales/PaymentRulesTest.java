/*
 * Pays one 100.00 invoice in two goes through its details screen. After each save it checks the
 * prefilled outstanding amount, the status and both balances. pay() performs one round of ⋮ pay →
 * amount → save and returns the details screen that follows, so rounds can be chained;
 * SaleDetailsTest also chains them this way.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

	/** ⋮ pay on the invoice's details screen, the amount typed (null keeps the prefilled outstanding amount), save. */
	static SaleDetails pay(SaleDetails details, String amount, String expectedPrefill) throws Exception {
		shadowOf(details).clickMenuItem(R.id.pay);
		PaymentNew pay = FreshInstall.next(details);
		// Checked before anything is typed, so a wrong outstanding amount fails even when an
		// amount is entered.
		assertEquals(expectedPrefill, pay.amountET.getText().toString());
		if (amount != null) {
			pay.amountET.setText(amount);
		}
		shadowOf(pay).clickMenuItem(R.id.insert);
		// Returns the SaleDetails screen reopened after saving, ready for the next round.
		return FreshInstall.next(pay);
	}

	/**
	 * A part payment leaves a delivered invoice open and the next payment screen offers only the
	 * rest; paying the rest settles it. Each payment gets its own number and moves the receivable
	 * into the cash account.
	 */
	@Test
	public void partPaymentsLeaveTheInvoiceOpenUntilTheRestIsPaid() throws Exception {
		FreshInstall.start();
		Context context = RuntimeEnvironment.getApplication();
		Order inv = PaymentMultipleNewTest.invoice("100.00");
		double receivable = PaymentNewTest.balance("1-1500");

		Intent intent = new Intent(context, SaleDetails.class);
		intent.putExtra("order_instance", inv);
		intent.putExtra(ExampleActivity.CALLER, SaleTabs.class.getName());
		SaleDetails details = FreshInstall.open(SaleDetails.class, intent);
		// Pays 40.00 of 100.00, and the first screen must prefill the whole total.
		details = pay(details, "40.00", "100.00");
		// A part payment keeps the invoice Delivered.
		assertEquals("Delivered", PaymentMultipleNewTest.status(inv.getOrderId()));
		assertEquals(receivable - 40, PaymentNewTest.balance("1-1500"), 0.001);
		assertEquals(40, PaymentNewTest.balance("1-1200"), 0.001);

		// null keeps the prefill, and the screen must offer the remaining 100.00 - 40.00 = 60.00.
		pay(details, null, "60.00");
		assertEquals("Paid", PaymentMultipleNewTest.status(inv.getOrderId()));
		assertEquals(receivable - 100, PaymentNewTest.balance("1-1500"), 0.001);
		assertEquals(100, PaymentNewTest.balance("1-1200"), 0.001);
		PaymentDataSource pds = new PaymentDataSource(context);
		pds.open();
		List<Payment> payments = pds.getAllPaymentsForOrder(inv.getOrderId());
		pds.close();
		assertEquals(2, payments.size());
		// There are two rows with distinct payment numbers, one per save.
		assertNotEquals(payments.get(0).getPaymentId(), payments.get(1).getPaymentId());
	}
}
