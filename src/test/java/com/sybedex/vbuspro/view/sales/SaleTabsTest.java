/*
 * Robolectric tests of the sales tab host. Both tests create one sale with the SaleNewTest helpers
 * and open the Sales list with an intent made from SaleTabs. The first test ticks the sale and
 * deletes it through the tab's batch menu; the second checks that the list is laid out and draws
 * its row.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaleTabsTest {

	/** On the Sales tab a ticked sale is deleted through ⋮ process → delete, and its posting is reversed. */
	@Test
	public void batchDeleteRemovesTheSaleAndItsPosting() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SaleNew sale = SaleNewTest.newSale(FreshInstall.start());
		SaleNewTest.save(sale, "Acme", "100.00", null);
		// Saving the sale starts SaleTabs, and that is the screen fetched here.
		SaleTabs tabs = FreshInstall.next(sale);
		// The tab host builds its lists through a LocalActivityManager, which the host cannot run;
		// the Sales tab's list is opened with the intent the tab holds.
		SaleListNoMenuA list = FreshInstall.open(SaleListNoMenuA.class, new Intent(tabs, SaleListNoMenuA.class));
		// The first row is ticked, so the batch action applies to the single saved sale.
		PaymentMultipleNewTest.tick(list.lv, 0);
		// The batch menu belongs to the tab host, not the list. pick(0) takes its first entry, and
		// yes confirms the deletion.
		shadowOf(tabs).clickMenuItem(R.id.processBatch);
		SaleDetailsTest.pick(0);
		FreshInstall.yes();
		OrderDataSource orders = new OrderDataSource(context);
		orders.open();
		// The order table must be empty, and both posted balances must be back at 0.00, which
		// shows the posting was reversed.
		assertEquals(0, orders.getAllRecords().size());
		AccountDataSource accounts = new AccountDataSource(context);
		accounts.open();
		assertEquals("0.00", accounts.getAccountByNumber(AccountingUtils.TRADE_RECEIVABLE).getBalance());
		assertEquals("0.00", accounts.getAccountByNumber(AccountingUtils.SALE_ACCOUNT).getBalance());
	}

	/** The Sales tab's list gets the room its bars leave, so a saved sale's row is drawn. */
	@Test
	public void salesListDrawsItsRows() throws Exception {
		SaleNew sale = SaleNewTest.newSale(FreshInstall.start());
		SaleNewTest.save(sale, "Acme", "100.00", null);
		SaleTabs tabs = FreshInstall.next(sale);
		SaleListNoMenuA list = FreshInstall.open(SaleListNoMenuA.class, new Intent(tabs, SaleListNoMenuA.class));
		// A height above zero shows the list was given room. One child view matches the one saved
		// sale.
		assertTrue(list.lv.getHeight() > 0);
		assertEquals(1, list.lv.getChildCount());
	}
}
