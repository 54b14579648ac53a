package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SaleTabsTest {

	/** Each test is a fresh install: the once-per-process start-up work runs again. */
	@Before
	public void freshProcess() {
		IconNavigationActivity.systemUpToDate = false;
	}

	/** Job 13: on the Sales tab a ticked sale is deleted through ⋮ process → delete, and its posting is reversed. */
	@Test
	public void batchDeleteRemovesTheSaleAndItsPosting() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView00).performClick();
		SaleTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(1);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		SaleNew sale = FreshInstall.next(tabs);
		((EditText) sale.findViewById(R.id.customer)).setText("Acme");
		((EditText) sale.findViewById(R.id.total)).setText("100.00");
		shadowOf(sale).clickMenuItem(R.id.insert);
		tabs = FreshInstall.next(sale);
		// The tab host builds its lists through a LocalActivityManager, which the host cannot run;
		// the Sales tab's list is opened with the intent the tab holds.
		SaleListNoMenuA list = FreshInstall.open(SaleListNoMenuA.class, new Intent(tabs, SaleListNoMenuA.class));
		View box = list.lv.getAdapter().getView(0, null, list.lv).findViewById(R.id.processCheckBox);
		long now = SystemClock.uptimeMillis();
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(tabs).clickMenuItem(R.id.processBatch);
		ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.label);
		shadowOf(actions).performItemClick(0);
		ShadowLooper.idleMainLooper();
		FreshInstall.yes();
		OrderDataSource orders = new OrderDataSource(context);
		orders.open();
		assertEquals(0, orders.getAllRecords().size());
		AccountDataSource accounts = new AccountDataSource(context);
		accounts.open();
		assertEquals("0.00", accounts.getAccountByNumber(AccountingUtils.TRADE_RECEIVABLE).getBalance());
		assertEquals("0.00", accounts.getAccountByNumber(AccountingUtils.SALE_ACCOUNT).getBalance());
	}
}
