/*
 * Tests the customer statement. Four orders and one payment are written, a statement is filled for
 * the last 30 days, and the test checks which orders appear and what balance is due. The template
 * is just three placeholder names joined by "|", so the filled values can be found in the returned
 * text by their separators.
 */
package com.sybedex.vbuspro.util.accounting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CustomerStatementTest {

	/**
	 * One day in milliseconds. It is a long, so day offsets as large as 400 do not overflow.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * Dates are given as day offsets from now, so the test stays valid whenever it runs.
	 */
	private static void order(OrderDataSource ds, String number, String type, String status, String total, int daysAgo, int dueDaysAgo) {
		Order o = new Order();
		o.setOrderId(number);
		o.setOrderType(type);
		o.setStatus(status);
		o.setCustomer("Kim");
		o.setTotal(total);
		o.setOrderDate(new Date(System.currentTimeMillis() - daysAgo * DAY));
		o.setDueDate(new Date(System.currentTimeMillis() - dueDaysAgo * DAY));
		ds.createRecord(o);
	}

	/** The statement lists the customer's orders in the range that are not in progress; only overdue delivered ones, less their payments, make up the balance due. */
	@Test
	public void statementListsRangeAndSumsOverdue() throws Exception {
		FreshInstall.start();
		Context context = RuntimeEnvironment.getApplication();
		OrderDataSource orders = new OrderDataSource(context);
		orders.open();
		// The delivered invoice of 100 was due 10 days ago, so it is overdue and inside the range.
		order(orders, "OVD-1", "Invoice", "Delivered", "100", 20, 10);
		order(orders, "PAID-1", "Sale Receipt", "Paid", "30", 5, 5);
		// The in-progress invoice falls in the range but is left off the statement.
		order(orders, "IP-1", "Invoice", "In Progress", "500", 5, 10);
		// This invoice is 400 days old, outside the 30-day range, so it is neither listed nor
		// counted.
		order(orders, "OLD-1", "Invoice", "Delivered", "70", 400, 390);
		Payment payment = new Payment();
		payment.setOrderId("OVD-1");
		// Paying 40 against the overdue invoice leaves 100 − 40 = 60 due. The paid receipt adds
		// nothing to the balance.
		payment.setPaymentAmount("40");
		PaymentDataSource payments = new PaymentDataSource(context);
		payments.open();
		payments.createRecord(payment);

		File template = File.createTempFile("statement", ".xml");
		FileWriter w = new FileWriter(template);
		w.write("COLUMN_CUSTOMER_NAME|DATE_V|LINE_TMPL");
		w.close();
		String html = AccountingUtils.fillCustomerStatementReport(context, template, "Kim",
				new Date(System.currentTimeMillis() - 30 * DAY), new Date());
		assertTrue(html.contains("#OVD-1") && html.contains("#PAID-1"));
		assertFalse(html.contains("#IP-1") || html.contains("#OLD-1"));
		// The html is passed as the failure message, so a mismatch shows the whole statement.
		assertTrue(html, html.contains(" 60.00|"));
	}
}
