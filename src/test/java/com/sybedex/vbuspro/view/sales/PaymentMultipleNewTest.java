/*
 * Builds delivered invoices straight in the database with their sale posting, ticks them in the
 * Sales list, runs the batch payment, and reads back payments and statuses. invoice, status and
 * paid are static so that PaymentRulesTest and PaymentNewSquareTest can reuse them. Each helper
 * opens and closes its own data source, so it can be called between screens without leaving one
 * open.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PaymentMultipleNewTest {

	/** A delivered invoice, stored and posted as a sale is. */
	static Order invoice(String total) {
		Context context = RuntimeEnvironment.getApplication();
		Order order = new Order();
		order.setOrderType("Invoice");
		order.setStatus("Delivered");
		order.setCustomer("Anna");
		order.setTotal(total);
		order.setSubtotal(total);
		// Numbered through the app's own generator, as a saved invoice is.
		order.setOrderId(Order.generateOrderNumber(context, "Invoice"));
		OrderDataSource ds = new OrderDataSource(context);
		ds.open();
		Order created = ds.createRecord(order);
		ds.close();
		// Posts the delivered sale, so the receivable exists before any payment;
		// PaymentRulesTest's receivable check relies on this.
		AccountingUtils.updateAccBalanceSaleDelivered(context, created, 0);
		return created;
	}

	static String status(String orderNumber) {
		OrderDataSource ds = new OrderDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		String s = ds.getOrderByOrderNumber(orderNumber).getStatus();
		ds.close();
		return s;
	}

	/**
	 * Returns the total paid against one order number, read through PaymentDataSource.
	 */
	static double paid(String orderNumber) {
		PaymentDataSource ds = new PaymentDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		double d = ds.getOrderPayment(orderNumber);
		ds.close();
		return d;
	}

	/**
	 * Builds the row's view afresh, with no convertView, and sends a single ACTION_DOWN to its
	 * check box; the test relies on this event to mark the row as ticked.
	 */
	static void tick(ListView list, int row) {
		long t = SystemClock.uptimeMillis();
		list.getAdapter().getView(row, null, list).findViewById(R.id.processCheckBox)
				.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Tick two delivered invoices on the Sales tab, ⋮ process → PAYMENT → Yes, save: each is paid in full. */
	@Test
	public void payingTickedInvoicesPaysEachOne() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		Order a = invoice("100.00");
		Order b = invoice("80.00");

		home.findViewById(R.id.ImageView00).performClick();
		SaleTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(1);
		// Lets the work posted by the tab switch run before the tab's intent is read.
		ShadowLooper.idleMainLooper();
		// Robolectric's TabHost launches no tab activity: open the tab's own intent.
		SaleListNoMenuA sales = FreshInstall.open(SaleListNoMenuA.class,
				shadowOf(shadowOf(tabs.tabHost).getCurrentTabSpec()).getContentAsIntent());
		ListView list = sales.lv;
		tick(list, 0);
		tick(list, 1);
		shadowOf(tabs).clickMenuItem(R.id.processBatch);
		// Row 1 of the action list is PAYMENT, and yes() then answers the confirm dialog.
		SaleDetailsTest.pick(1);
		FreshInstall.yes();
		PaymentMultipleNew pay = FreshInstall.next(sales);
		// The amount is prefilled with the sum of the ticked invoices: 100.00 + 80.00 = 180.00.
		assertEquals("180.00", pay.amountET.getText().toString());
		// On this screen the insert item is the save.
		shadowOf(pay).clickMenuItem(R.id.insert);

		// Each invoice is paid its own total, not a share of the 180.
		assertEquals(100, paid(a.getOrderId()), 0.001);
		assertEquals(80, paid(b.getOrderId()), 0.001);
		assertEquals("Paid", status(a.getOrderId()));
		assertEquals("Paid", status(b.getOrderId()));
	}
}
