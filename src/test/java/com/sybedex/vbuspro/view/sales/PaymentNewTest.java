/*
 * Robolectric tests of payments. One pays an invoice through the sale details screen and the
 * payment screen, then reads the payment, two account balances and the invoice status back from
 * the database; the other stores two deposited payments directly and checks the sums per method.
 * The helpers balance and invoice each open a data source on the application context, read one row
 * and close it, so every call sees what is stored at that moment.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class PaymentNewTest {

	/**
	 * Looks the account up by number and turns its stored balance text into a number with
	 * stringToMoney; an unknown number leaves a null, so getBalance throws.
	 */
	static double balance(String number) {
		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		Account a = ds.getAccountByNumber(number);
		ds.close();
		return NumberUtils.stringToMoney(a.getBalance());
	}

	/**
	 * Takes the first stored invoice; get(0) throws if the install holds none, so only a test
	 * started with start(true) can use it.
	 */
	static Order invoice() {
		OrderDataSource ds = new OrderDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		Order o = ds.getAllRecords("ORDER_TYPE_QUALIFIER='Invoice'").get(0);
		ds.close();
		return o;
	}

	/** A delivered invoice's ⋮ pay opens the payment screen; save records the full payment and settles the invoice. */
	@Test
	public void payingAnInvoiceRecordsThePaymentAndPostsIt() throws Exception {
		FreshInstall.start(true);
		Context context = RuntimeEnvironment.getApplication();
		Order inv = invoice();
		// Read before paying, so the check below can compare the change rather than a fixed
		// balance.
		double receivable = balance("1-1500");
		Intent intent = new Intent(context, SaleDetails.class);
		intent.putExtra("order_instance", inv);
		intent.putExtra(ExampleActivity.CALLER, SaleTabs.class.getName());
		SaleDetails details = FreshInstall.open(SaleDetails.class, intent);
		shadowOf(details).clickMenuItem(R.id.pay);
		PaymentNew pay = FreshInstall.next(details);
		// No amount is typed, so the asserts expect the screen's own amount, 1600, the whole
		// invoice.
		shadowOf(pay).clickMenuItem(R.id.insert);

		PaymentDataSource pds = new PaymentDataSource(context);
		pds.open();
		List<Payment> payments = pds.getAllPaymentsForOrder(inv.getOrderId());
		pds.close();
		assertEquals(1, payments.size());
		assertEquals(1600, NumberUtils.stringToMoney(payments.get(0).getPaymentAmount()), 0.001);
		assertEquals(receivable - 1600, balance("1-1500"), 0.001);
		// 1-1200 must hold exactly this payment, so it starts at zero.
		assertEquals(1600, balance("1-1200"), 0.001);
		assertEquals("Paid", invoice().getStatus());
		assertNotNull(FreshInstall.<SaleDetails>next(pay));
	}

	/** Deposited payments are summed per payment method, each method on its own. */
	@Test
	public void sumsByCategoryArePerPaymentMethod() throws Exception {
		FreshInstall.start();
		PaymentDataSource pds = new PaymentDataSource(RuntimeEnvironment.getApplication());
		pds.open();
		for (String[] paid : new String[][] { { "Cash", "30.00" }, { "Check", "70.00" } }) {
			Payment payment = new Payment();
			payment.setPaymentMethod(paid[0]);
			payment.setPaymentAmount(paid[1]);
			payment.setStatus("Deposited");
			pds.createRecord(payment);
		}
		// The window runs from the epoch to 86400000 ms (one day) past now, which covers the
		// payments just stored; the sums come back in the order of the methods given.
		Vector<String> sums = pds.getTheSumByCategory(new Date(0), new Date(System.currentTimeMillis() + 86400000L), new Vector<String>(Arrays.asList("Cash", "Check")));
		pds.close();
		assertEquals(Arrays.asList(NumberUtils.showMoney(30), NumberUtils.showMoney(70)), sums);
	}
}
