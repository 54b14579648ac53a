/*
 * Checks how purchases and purchase orders post and move stock, and when purchase orders are
 * offered at all. start() switches on both purchase document types in the settings table. select()
 * and offers() scan a spinner's labels. order() fetches the single order matching a where clause
 * and is shared by IncomeNewTest and PurchaseNewTest. The first test runs a purchase, a purchase
 * order with two stock lines, and its deletion, checking balances and stock after each step.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.NumberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

	/** A fresh install with the document types switched on as Setup → operation types writes them. */
	static IconNavigationActivity start() {
		IconNavigationActivity home = FreshInstall.start();
		Context context = RuntimeEnvironment.getApplication();
		SettingsDataSource sds = new SettingsDataSource(context);
		sds.open();
		// Written before any purchase screen opens, since that is where the tests look for both
		// types.
		sds.writeRecord("D_PURCHASE", "1");
		sds.writeRecord("D_PURCHASE_ORDER", "1");
		sds.close();
		return home;
	}

	/**
	 * Selects the first item whose label matches exactly, then idles the main looper so the
	 * spinner's selection listener runs before the test goes on. A missing label fails with an
	 * AssertionError that names it.
	 */
	static void select(Spinner spinner, String label) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (label.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
				org.robolectric.shadows.ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	/**
	 * Uses the same exact-label scan as select, but only reports whether the label exists and
	 * leaves the selection alone.
	 */
	static boolean offers(Spinner spinner, String label) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (label.equals(spinner.getItemAtPosition(i).toString())) {
				return true;
			}
		}
		return false;
	}

	static Order order(String where) {
		OrderDataSource ds = new OrderDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		List<Order> l = ds.getAllRecords(where);
		ds.close();
		// Zero matches or several matches fail the test, so a caller's where clause must single
		// out one order.
		assertEquals(1, l.size());
		return l.get(0);
	}

	/**
	 * A delivered purchase is owed to the vendor (payables) and booked as an expense; a delivered
	 * purchase order with a stock line is owed too, but goes to inventory and receives the stock
	 * at the weighted average cost (a fresh install is no old version that kept the first cost).
	 * Neither moves cash. Deleting the order (⋮ → Delete → Yes) takes its stock and its cost back
	 * out, and an item it leaves with none keeps its cost (here one edited since).
	 */
	@Test
	public void purchasesPostToPayablesAndExpenseOrInventory() throws Exception {
		IconNavigationActivity home = start();
		Context context = RuntimeEnvironment.getApplication();
		Stock hammer = new Stock();
		hammer.setName("Hammer");
		hammer.setNumber("HAM");
		hammer.setCost("5.00");
		hammer.setPrice("9.00");
		hammer.setAmount("30");
		StockDataSource sds = new StockDataSource(context);
		sds.open();
		sds.createRecord(hammer);
		// The same Stock object is reused for a second item, Nails, with none on hand; only the
		// fields set again change.
		hammer.setName("Nails");
		hammer.setNumber("NAI");
		hammer.setCost("1.00");
		hammer.setAmount("0");
		sds.createRecord(hammer);
		sds.close();
		// Read before the purchase order, so only the order's 60 is compared later.
		double inventory = PaymentNewTest.balance("1-1400");

		home.findViewById(R.id.ImageView01).performClick();
		PurchaseTabs tabs = FreshInstall.next(home);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		PurchaseNew purchase = FreshInstall.next(tabs);
		select(purchase.mCategory, context.getString(R.string.sales_purchase));
		purchase.customerET.setText("Office Supplies Ltd");
		purchase.totalET.setText("50.00");
		shadowOf(purchase).clickMenuItem(R.id.insert);
		Order p = order("CUSTOMER='Office Supplies Ltd'");
		assertEquals("Purchase", p.getOrderType());
		assertEquals("Delivered", p.getStatus());
		// The 50.00 purchase is owed (2-1500) and expensed (6-1100) without touching stock.
		assertEquals(50, PaymentNewTest.balance("2-1500"), 0.001);
		assertEquals(50, PaymentNewTest.balance("6-1100"), 0.001);

		shadowOf(tabs).clickMenuItem(R.id.insert);
		PurchaseNew po = FreshInstall.next(tabs);
		select(po.mCategory, context.getString(R.string.sales_purchase_order));
		po.customerET.setText("Tools Ltd");
		for (String item : new String[] {"Hammer", "Nails"}) {
			po.findViewById(R.id.tableRowOrderLines).performClick();
			OrderLineNew line = FreshInstall.next(po);
			line.nameET.setText(item);
			line.findViewById(R.id.imageStock).performClick();
			// The item for each line is the one at row 0 of the stock dialog opened after its name
			// is typed.
			line.inventoryDialogList.lv.performItemClick(null, 0, 0);
			line.priceET.setText(item.equals("Hammer") ? "4.00" : "2.00");
			line.quantityET.setText("10");
			shadowOf(line).clickMenuItem(R.id.insert);
			// Saving a line returns to the same purchase order form, kept in po for the next line.
			po = FreshInstall.next(line);
		}
		// Set to Delivered so that the order posts and receives its stock on save.
		select(po.mStatus, SaleNew.STATUS_DELIVERED);
		shadowOf(po).clickMenuItem(R.id.insert);
		Order o = order("CUSTOMER='Tools Ltd'");
		assertEquals("Purchase Order", o.getOrderType());
		// Payables grow by the order's 10 × 4.00 + 10 × 2.00 = 60, from 50 to 110.
		assertEquals(110, PaymentNewTest.balance("2-1500"), 0.001);
		assertEquals(inventory + 60, PaymentNewTest.balance("1-1400"), 0.001);
		sds.open();
		assertEquals(40, NumberUtils.stringToMoney(sds.getStockByName("Hammer").getAmount()), 0.001);
		// Weighted average cost: (30 × 5.00 + 10 × 4.00) / 40 = 190 / 40 = 4.75.
		assertEquals("4.75", sds.getStockByName("Hammer").getCost());
		Stock nails = sds.getStockByName("Nails");
		// Nails had none on hand, so its average is simply the order's 2.00.
		assertEquals("2.00", nails.getCost());
		// Changed after receipt, so the deletion below can show that an item left with no stock
		// keeps its current cost.
		nails.setCost("3.00");
		sds.updateRecord(nails);
		sds.close();
		assertEquals(0, PaymentNewTest.balance("1-1200"), 0.001);

		Intent intent = new Intent(context, PurchaseDetails.class);
		intent.putExtra("order_instance", o);
		PurchaseDetails details = FreshInstall.open(PurchaseDetails.class, intent);
		// On PurchaseDetails, row 0 of the edit list is Delete, and yes() confirms it.
		shadowOf(details).clickMenuItem(R.id.edit);
		SaleDetailsTest.pick(0);
		FreshInstall.yes();
		assertEquals(inventory, PaymentNewTest.balance("1-1400"), 0.001);
		sds.open();
		assertEquals(30, NumberUtils.stringToMoney(sds.getStockByName("Hammer").getAmount()), 0.001);
		// Taking the 10 at 4.00 back out of 40 at 4.75 leaves 30 at (190 - 40) / 30 = 5.00.
		assertEquals("5.00", sds.getStockByName("Hammer").getCost());
		// Nails drops back to none, so its edited 3.00 stays.
		assertEquals("3.00", sds.getStockByName("Nails").getCost());
		sds.close();
	}

	/** Purchase orders (the type in the purchase form and the Purchase Orders tab) are offered in the trial, not on the free plan. */
	@Test
	public void purchaseOrdersAreNotOfferedOnTheFreePlan() throws Exception {
		IconNavigationActivity home = start();
		Context context = RuntimeEnvironment.getApplication();
		String po = context.getString(R.string.sales_purchase_order);
		home.findViewById(R.id.ImageView01).performClick();
		PurchaseTabs tabs = FreshInstall.next(home);
		assertNotNull(shadowOf(tabs.tabHost).getSpecByTag("purchases"));
		shadowOf(tabs).clickMenuItem(R.id.insert);
		assertTrue(offers(FreshInstall.<PurchaseNew>next(tabs).mCategory, po));

		// With the SIM country set to "in", a newly built home screen leads to no purchases tab
		// and no purchase-order type.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
		// The earlier home screen was set up before the country change, so a new one is built for
		// the second half.
		home = Robolectric.buildActivity(IconNavigationActivity.class).setup().get();
		home.findViewById(R.id.ImageView01).performClick();
		tabs = FreshInstall.next(home);
		assertNull(shadowOf(tabs.tabHost).getSpecByTag("purchases"));
		shadowOf(tabs).clickMenuItem(R.id.insert);
		assertFalse(offers(FreshInstall.<PurchaseNew>next(tabs).mCategory, po));
	}
}
