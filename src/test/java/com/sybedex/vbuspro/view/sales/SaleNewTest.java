package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaleNewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Money In → Sales tab → "+" opens the new-sale screen. */
	public static SaleNew newSale(IconNavigationActivity home) throws Exception {
		home.findViewById(R.id.ImageView00).performClick();
		SaleTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(1);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		return FreshInstall.next(tabs);
	}

	/** Fills customer and amount, picks the spinner row showing the given text (null: keep), saves. */
	public static void save(SaleNew sale, String customer, String amount, String type) {
		((EditText) sale.findViewById(R.id.customer)).setText(customer);
		((EditText) sale.findViewById(R.id.total)).setText(amount);
		if (type != null) {
			Spinner category = sale.findViewById(R.id.category);
			for (int i = 0; i < category.getCount(); i++) {
				if (type.equals(category.getItemAtPosition(i))) {
					category.setSelection(i);
				}
			}
		}
		shadowOf(sale).clickMenuItem(R.id.insert);
	}

	/** Taps the lines row, fills a line in OrderLineNew and saves it, which brings the sale back. */
	static SaleNew line(SaleNew sale, String name, String price, String quantity) throws Exception {
		sale.findViewById(R.id.tableRowOrderLines).performClick();
		OrderLineNew line = FreshInstall.next(sale);
		((EditText) line.findViewById(R.id.name)).setText(name);
		((EditText) line.findViewById(R.id.price)).setText(price);
		((EditText) line.findViewById(R.id.quantity)).setText(quantity);
		shadowOf(line).clickMenuItem(R.id.insert);
		return FreshInstall.next(line);
	}

	private Order order(String number) {
		OrderDataSource orders = new OrderDataSource(context);
		orders.open();
		List<Order> found = orders.getAllRecords("ORDER_NUMBER='" + number + "'");
		return found.size() == 1 ? found.get(0) : null;
	}

	private String accountName(String account) {
		AccountDataSource accounts = new AccountDataSource(context);
		accounts.open();
		return accounts.getAccountByNumber(account).getName();
	}

	private String balance(String account) {
		AccountDataSource accounts = new AccountDataSource(context);
		accounts.open();
		return accounts.getAccountByNumber(account).getBalance();
	}

	/** A new sale is stored under the first number and posted to receivables and sales. */
	@Test
	public void saveStoresTheSaleAndPostsIt() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		SaleNew sale = newSale(home);
		save(sale, "Acme", "100.00", null);
		Order order = order("ORD000001");
		assertEquals("Acme", order.getCustomer());
		assertEquals("100.00", order.getTotal());
		assertEquals("Delivered", order.getStatus());
		assertEquals("100.00", balance(AccountingUtils.TRADE_RECEIVABLE));
		assertEquals("100.00", balance(AccountingUtils.SALE_ACCOUNT));
		assertEquals(SaleTabs.class.getName(), shadowOf(sale).getNextStartedActivity().getComponent().getClassName());
	}

	/** An invoice whose two lines come through OrderLineNew is stored with them and posted at their sum. */
	@Test
	public void invoiceLinesFromOrderLineNewAreSaved() throws Exception {
		SaleNew sale = newSale(FreshInstall.start());
		((EditText) sale.findViewById(R.id.customer)).setText("Acme");
		sale = line(line(sale, "Chair", "40.00", "2"), "Desk", "150.00", "1");
		shadowOf(sale).clickMenuItem(R.id.insert);
		Order order = order("ORD000001");
		assertEquals("230.00", order.getTotal());
		OrderLineDataSource lines = new OrderLineDataSource(context);
		lines.open();
		assertEquals(2, lines.getOrderLineList(Long.toString(order.getId())).size());
		assertEquals("230.00", balance(AccountingUtils.TRADE_RECEIVABLE));
		assertEquals("230.00", balance(AccountingUtils.SALE_ACCOUNT));
	}

	/** A sale receipt is saved as paid: a payment order PAY… and the money lands in the chosen cash account. */
	@Test
	@SuppressWarnings("unchecked")
	public void saleReceiptIsPaidIntoTheCashAccount() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		// Operations types: the sale receipt is switched on.
		SettingsDataSource settings = new SettingsDataSource(context);
		settings.open();
		settings.writeRecord("D_EXPRESS_SALE", "1");
		SaleNew sale = newSale(home);
		// The receipt is paid into the savings account that a fresh install has.
		String savings = accountName("1-1100");
		sale.mAccount.setSelection(((ArrayAdapter<String>) sale.mAccount.getAdapter()).getPosition(savings));
		save(sale, "Acme", "50.00", SaleNew.decodeOrderType("Sale Receipt"));
		assertEquals("Paid", order("ORD000001").getStatus());
		assertEquals("Sale Payment", order("PAY000001").getOrderType());
		assertEquals("50.00", balance("1-1100"));
		assertEquals("0.00", balance(AccountingUtils.TRADE_RECEIVABLE));
		assertEquals("50.00", balance(AccountingUtils.SALE_ACCOUNT));
	}

	/** A company's single tax is the default: added on top of the amount, or taken out of it when included. */
	@Test
	public void taxIsAddedOrTakenOut() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		TaxDataSource taxes = new TaxDataSource(context);
		taxes.open();
		Hashtable<String, String> vat = new Hashtable<String, String>();
		vat.put("name", "VAT");
		vat.put("rate", "10");
		taxes.createRecord(vat);
		SaleNew sale = newSale(home);
		save(sale, "Acme", "100.00", null);
		Order added = order("ORD000001");
		assertEquals("10.00", added.getTax());
		assertEquals("110.00", added.getTotal());
		sale = FreshInstall.open(SaleNew.class, sale.getIntent());
		((Spinner) sale.findViewById(R.id.taxIncludedSpinner)).setSelection(1);
		save(sale, "Acme", "110.00", null);
		Order included = order("ORD000002");
		assertEquals("10.00", included.getTax());
		assertEquals("110.00", included.getTotal());
	}

	/** A credit memo passed in without a number gets the next sales number and is saved under it. */
	@Test
	public void creditMemoWithoutANumberGetsTheNextSalesNumber() throws Exception {
		save(newSale(FreshInstall.start()), "Acme", "100.00", null);
		Order memo = new Order();
		memo.setOrderType("Credit Memo");
		Intent intent = new Intent(context, SaleNew.class);
		intent.putExtra("order_instance", memo);
		SaleNew sale = FreshInstall.open(SaleNew.class, intent);
		assertEquals("ORD000002", ((EditText) sale.findViewById(R.id.orderNu)).getText().toString());
		save(sale, "Acme", "20.00", null);
		assertEquals("Credit Memo", order("ORD000002").getOrderType());
	}

	/** A time sheet opened without a caller (as from the lines list), saved on back, opens SaleNew once, with its order. */
	@Test
	public void timeSheetSavedOnBackOpensTheSaleOnceWithItsOrder() throws Exception {
		FreshInstall.start();
		Order sheet = new Order();
		sheet.setOrderType("Time Sheet");
		Intent intent = new Intent(context, TimeSheetNew.class);
		intent.putExtra("order_instance", sheet);
		TimeSheetNew timeSheet = FreshInstall.open(TimeSheetNew.class, intent);
		((EditText) timeSheet.findViewById(R.id.mon_standard)).setText("8");
		timeSheet.onBackPressed();
		FreshInstall.yes();
		Order passed = shadowOf(timeSheet).getNextStartedActivity().getParcelableExtra("order_instance");
		assertEquals("8.00", passed.getOrderLines().get(0).getQuantity());
		assertNull(shadowOf(timeSheet).getNextStartedActivity());
	}

	/** The customer and amount typed into a new sale are still there after a rotation recreates the screen. */
	@Test
	public void typedSaleSurvivesARotation() throws Exception {
		ActivityController<SaleNew> screen = Robolectric.buildActivity(SaleNew.class, newSale(FreshInstall.start()).getIntent()).setup();
		((EditText) screen.get().findViewById(R.id.customer)).setText("Acme");
		((EditText) screen.get().findViewById(R.id.total)).setText("100.00");
		shadowOf(screen.recreate().get()).clickMenuItem(R.id.insert);
		assertEquals("Acme", order("ORD000001").getCustomer());
		assertEquals("100.00", order("ORD000001").getTotal());
	}
}
