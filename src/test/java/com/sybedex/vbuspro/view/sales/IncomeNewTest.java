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
public class IncomeNewTest {

	/** Job 19: Money In → Income tab → "+" → amount → save: a paid income row, posted to the cash account. */
	@Test
	public void savingIncomeStoresAPaidIncomeAndPostsIt() throws Exception {
		IconNavigationActivity home = PaymentNewTest.start(false);
		Context context = RuntimeEnvironment.getApplication();
		AccountDataSource ads = new AccountDataSource(context);
		ads.open();
		ads.writeRecordNoBalance("1-1200", "Cheque Account", "Bank Account", "0.00");
		ads.close();

		home.findViewById(R.id.ImageView00).performClick();
		SaleTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(3);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		IncomeNew income = FreshInstall.next(tabs);
		income.totalET.setText("250.00");
		shadowOf(income).clickMenuItem(R.id.save);

		OrderDataSource ds = new OrderDataSource(context);
		ds.open();
		List<Order> rows = ds.getAllRecords("TOTAL_PRICE='250.00'");
		ds.close();
		assertEquals(1, rows.size());
		assertEquals("Paid", rows.get(0).getStatus());
		assertEquals("1-1200", rows.get(0).getAccount());
		assertEquals(250, PaymentNewTest.balance("1-1200"), 0.001);
	}
}
