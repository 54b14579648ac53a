/*
 * Stores a delivered purchase order and makes its purchase posting directly through
 * AccountingUtils. It then pays the order from PurchaseDetails and checks the status, the 2-1500
 * payable and 1-1200. The details are opened with PurchaseTabs as the caller, the purchase
 * counterpart of the setup PaymentNewTest uses for sales.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDetailsTest {

	/** A delivered purchase order's ⋮ pay → payment screen → save pays it off the payable and returns to the order. */
	@Test
	public void payingAPurchaseOrderSettlesThePayable() throws Exception {
		FreshInstall.start();
		Context context = RuntimeEnvironment.getApplication();
		Order po = new Order();
		po.setOrderType("Purchase Order");
		po.setStatus("Delivered");
		po.setCustomer("Watch Wholesale");
		po.setTotal("300.00");
		po.setSubtotal("300.00");
		po.setOrderId(Order.generateOrderNumber(context, "Purchase Order"));
		OrderDataSource ods = new OrderDataSource(context);
		ods.open();
		po = ods.createRecord(po);
		ods.close();
		// Posts the delivered purchase with the flags shown, so a payable exists before the
		// payment.
		AccountingUtils.updateAccBalancePurchase(context, po, 0, true, false, true);
		// Read after posting, so the check below sees only the payment's change.
		double payable = PaymentNewTest.balance("2-1500");

		Intent intent = new Intent(context, PurchaseDetails.class);
		intent.putExtra("order_instance", po);
		intent.putExtra(ExampleActivity.CALLER, PurchaseTabs.class.getName());
		PurchaseDetails details = FreshInstall.open(PurchaseDetails.class, intent);
		shadowOf(details).clickMenuItem(R.id.pay);
		PaymentNew pay = FreshInstall.next(details);
		shadowOf(pay).clickMenuItem(R.id.insert);

		// Reopens the same data source to read the status that the payment screen stored.
		ods.open();
		assertEquals("Paid", ods.getOrderByOrderNumber(po.getOrderId()).getStatus());
		ods.close();
		assertEquals(payable - 300, PaymentNewTest.balance("2-1500"), 0.001);
		// With no other movement in this install, paying 300 out of 1-1200 leaves it at -300.
		assertEquals(-300, PaymentNewTest.balance("1-1200"), 0.001);
		assertNotNull(FreshInstall.<PurchaseDetails>next(pay));
	}
}
