package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseNewTest {

	/** Job 20: Money Out → "+" → vendor and amount → save: a paid bill, paid out of the cash account. */
	@Test
	public void savingABillStoresItAndPaysItFromTheAccount() throws Exception {
		IconNavigationActivity home = PaymentNewTest.start(false);
		Context context = RuntimeEnvironment.getApplication();
		AccountDataSource ads = new AccountDataSource(context);
		ads.open();
		ads.writeRecordNoBalance("1-1200", "Cheque Account", "Bank Account", "0.00");
		ads.close();

		home.findViewById(R.id.ImageView01).performClick();
		PurchaseTabs tabs = FreshInstall.next(home);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		PurchaseNew bill = FreshInstall.next(tabs);
		bill.customerET.setText("Office Supplies Ltd");
		bill.totalET.setText("120.00");
		shadowOf(bill).clickMenuItem(R.id.insert);

		OrderDataSource ds = new OrderDataSource(context);
		ds.open();
		List<Order> rows = ds.getAllRecords("CUSTOMER='Office Supplies Ltd'");
		ds.close();
		assertEquals(1, rows.size());
		assertEquals("Bill", rows.get(0).getOrderType());
		assertEquals("Paid", rows.get(0).getStatus());
		assertEquals(-120, PaymentNewTest.balance("1-1200"), 0.001);
	}
}
