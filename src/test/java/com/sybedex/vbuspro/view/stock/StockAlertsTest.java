/*
 * Tests purchase orders built from stock alerts, both for all low items at once and for one tapped
 * alert row, and the licence checks that block them. item stores stock rows directly; alertsTab
 * opens Stock, switches to the Alerts tab and starts StockAlerts from the tab's intent.
 * purchaseOrders and quantities read back what was booked. installedOn rewrites the installation
 * date so the trial can be run out.
 */
package com.sybedex.vbuspro.view.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.sales.PurchaseTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StockAlertsTest {

	static void item(String name, String vendor, String amount, String min, String reorder) {
		Stock s = new Stock();
		s.setName(name);
		// The item number is the first three letters, upper-cased, so a name must have at least
		// three characters.
		s.setNumber(name.substring(0, 3).toUpperCase());
		s.setPrice("10.00");
		s.setCost("4.00");
		s.setManufacturer(vendor);
		s.setAmount(amount);
		s.setMinAmount(min);
		s.setPurchaseAmount(reorder);
		StockDataSource ds = new StockDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		ds.createRecord(s);
		ds.close();
	}

	static List<Order> purchaseOrders() {
		OrderDataSource ds = new OrderDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// Only orders whose type qualifier is 'Purchase Order' are counted, so other orders in the
		// database do not affect the counts.
		List<Order> l = ds.getAllRecords("ORDER_TYPE_QUALIFIER='Purchase Order'");
		ds.close();
		return l;
	}

	/** The quantities of an order's lines, in line order. */
	static String quantities(Order o) {
		OrderLineDataSource ds = new OrderLineDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		String q = "";
		// Joins each line's quantity with a space and trims the trailing one, so two lines give
		// for example "20 1".
		for (OrderLine l : ds.getOrderLineList(Long.toString(o.getId()))) {
			q += l.getQuantity() + " ";
		}
		ds.close();
		return q.trim();
	}

	/** Stock → Alerts tab, as the tab host builds it. */
	static StockListTabs alertsTab(IconNavigationActivity home) throws Exception {
		home.findViewById(R.id.ImageView20).performClick();
		StockListTabs tabs = FreshInstall.next(home);
		// Tab 1 is the Alerts tab; switching the tab does not start its activity in Robolectric,
		// so the next line opens StockAlerts from the tab's content intent.
		tabs.tabHost.setCurrentTab(1);
		FreshInstall.open(StockAlerts.class, shadowOf(shadowOf(tabs.tabHost).getCurrentTabSpec()).getContentAsIntent());
		return tabs;
	}

	/** Stock → Alerts → ⋮ mail → Yes: one purchase order per vendor of the low items, then the purchase tabs. */
	@Test
	public void alertsMakeOnePurchaseOrderPerVendor() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		// Low means amount below minimum: Hammer 1 < 5, Nails 0 < 100, Paint 2 < 3, and Glue 9 ≥ 3
		// is not low.
		item("Hammer", "Tools Ltd", "1", "5", "20");
		item("Nails", "Tools Ltd", "0", "100", "0");
		item("Paint", "Colour Co", "2", "3", "6");
		item("Glue", "Colour Co", "9", "3", "6");
		StockListTabs tabs = alertsTab(home);
		shadowOf(tabs).clickMenuItem(R.id.mail);
		FreshInstall.yes();

		List<Order> orders = purchaseOrders();
		// Low items are grouped by manufacturer, which gives two orders: Tools Ltd (Hammer, Nails)
		// and Colour Co (Paint).
		assertEquals(2, orders.size());
		// Tools Ltd gets 20 for Hammer and 1 for Nails, whose reorder amount is 0; Colour Co gets
		// 6 for Paint.
		for (Order o : orders) {
			// A reorder amount of 0 is ordered as 1.
			assertEquals(o.getCustomer().equals("Tools Ltd") ? "20 1" : "6", quantities(o));
		}
		// StockAlerts.getInstance returns the alerts activity that opened the purchase tabs.
		Intent next = shadowOf(StockAlerts.getInstance()).getNextStartedActivity();
		assertEquals(PurchaseTabs.class.getName(), next.getComponent().getClassName());
		// The purchase tabs are started with the extra "value" set to "2".
		assertEquals("2", next.getStringExtra("value"));
	}

	/** One alert row tapped → Yes: a one-line purchase order for that item alone. */
	@Test
	public void tappingAnAlertOrdersThatItem() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		item("Hammer", "Tools Ltd", "1", "5", "20");
		item("Nails", "Tools Ltd", "0", "100", "50");
		alertsTab(home);
		StockAlerts alerts = StockAlerts.getInstance();
		// The row at position 1 is Nails, as the 50-unit line asserted below shows.
		alerts.getListAdapter().getView(1, null, alerts.getListView()).performClick();
		FreshInstall.yes();

		List<Order> orders = purchaseOrders();
		assertEquals(1, orders.size());
		assertEquals("Tools Ltd", orders.get(0).getCustomer());
		// The single line takes the item's reorder amount, 50, and Hammer, also low, is not
		// ordered.
		assertEquals("50", quantities(orders.get(0)));
		assertEquals(PurchaseTabs.class.getName(), shadowOf(alerts).getNextStartedActivity().getComponent().getClassName());
	}

	/** ⋮ mail makes no purchase order once the trial has run out, nor on the free plan (SIM country IN); Yes offers the purchase page. */
	@Test
	public void purchaseOrdersFromAlertsNeedTrialOrLicence() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		item("Hammer", "Tools Ltd", "1", "5", "20");
		Context context = RuntimeEnvironment.getApplication();
		String today = Utils.simpleDateFormat.format(new Date());
		// The installation date is moved 40 days back (40 × 24 × 3600 × 1000 ms) so that the trial
		// has run out.
		installedOn(Utils.simpleDateFormat.format(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000)));
		StockListTabs tabs = alertsTab(home);
		shadowOf(tabs).clickMenuItem(R.id.mail);
		FreshInstall.yes();
		assertEquals(0, purchaseOrders().size());
		// With the trial over, Yes opens the payment activity and no order is made.
		assertEquals("com.sybedex.vbuspro.payment.PaymentGoogleActivity",
				shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		installedOn(today);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
		// A new home activity is built after the SIM change so the free-plan check runs on fresh
		// screens.
		home = org.robolectric.Robolectric.buildActivity(IconNavigationActivity.class).setup().get();
		tabs = alertsTab(home);
		shadowOf(tabs).clickMenuItem(R.id.mail);
		// No confirmation is answered here, and no order may appear.
		assertEquals(0, purchaseOrders().size());
	}

	static void installedOn(String date) {
		SettingsDataSource ds = new SettingsDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// Overwrites the stored value under the INSTALLATION_DATE key, in Utils.simpleDateFormat
		// form.
		ds.writeRecord(LicenseUtils.INSTALLATION_DATE, date);
		ds.close();
	}
}
