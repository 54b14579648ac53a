package com.sybedex.vbuspro.view.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.StockPriceDataSource;
import com.sybedex.vbuspro.view.organiser.TaskTabsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockDetailsTabsTest {

	/** An item of 10 units at cost 2, as StockNew stores it. */
	private static Stock item() {
		Stock stock = new Stock();
		stock.setName("Nails");
		stock.setNumber("S-1");
		stock.setAmount("10");
		stock.setCost("2");
		StockDataSource ds = new StockDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		return ds.createRecord(stock);
	}

	/** The item's tabs, opened with the intent that a tap on its row in StockList builds, on the given tab. */
	private static StockDetailsTabs tabs(Stock stock, int tab) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StockDetailsTabs.class);
		in.putExtra("stock_instance", stock.toString());
		StockDetailsTabs tabs = FreshInstall.open(StockDetailsTabs.class, in);
		((TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(tab);
		return tabs;
	}

	private static double inventory() {
		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		return Double.parseDouble(ds.getAccountByNumber("1-1400").getBalance());
	}

	private static Stock reread(Stock stock) {
		StockDataSource ds = new StockDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		return ds.getStockById(Long.toString(stock.getId()));
	}

	/** Recording a movement in StockAmountNew, from the item's Amounts tab, with the given action index. */
	private static void move(Stock stock, int action, String amount) throws Exception {
		StockDetailsTabs tabs = tabs(stock, 2);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		StockAmountNew form = FreshInstall.next(tabs);
		((Spinner) form.findViewById(R.id.action)).setSelection(action);
		((EditText) form.findViewById(R.id.change_amount)).setText(amount);
		shadowOf(form).clickMenuItem(R.id.insert);
	}

	/** A disposal lowers the item's amount, is listed as a movement and lowers the stock value; a price list entry is stored. */
	@Test
	public void disposalAndPriceListAreRecorded() throws Exception {
		FreshInstall.start();
		Stock stock = item();
		double before = inventory();
		move(stock, 2, "3");
		assertEquals("7", reread(stock).getAmount());
		StockAmountDataSource amounts = new StockAmountDataSource(RuntimeEnvironment.getApplication());
		assertEquals("Disposal", amounts.getStockAmountByStockNumber("S-1").get(0).get("TYPE"));
		assertEquals(before - 6, inventory(), 0.001);

		StockDetailsTabs tabs = tabs(stock, 3);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		StockPriceNew price = FreshInstall.next(tabs);
		((EditText) price.findViewById(R.id.price)).setText("9.99");
		shadowOf(price).clickMenuItem(R.id.insert);
		StockPriceDataSource prices = new StockPriceDataSource(price);
		prices.open();
		assertEquals("9.99", prices.getStockPriceRecords(Long.toString(stock.getId())).get(0).getPrice());
	}

	/** Intake adds to the amount and the stock value; a reduction of an empty item is refused and books nothing. */
	@Test
	public void intakeAddsAndEmptyStockCannotBeReduced() throws Exception {
		FreshInstall.start();
		Stock stock = item();
		double before = inventory();
		move(stock, 0, "5");
		assertEquals("15", reread(stock).getAmount());
		assertEquals(before + 10, inventory(), 0.001);

		move(stock, 3, "15");
		assertEquals("0", reread(stock).getAmount());
		move(stock, 3, "1");
		assertEquals("0", reread(stock).getAmount());
		assertEquals(before - 20, inventory(), 0.001);
		assertEquals(2, new StockAmountDataSource(RuntimeEnvironment.getApplication()).getStockAmountByStockNumber("S-1").size());
	}

	/** The item's tabs resume and pause their tabs' screens with themselves. */
	@Test
	public void tabsResumeAndPauseTheirTabs() {
		FreshInstall.start();
		TaskTabsTest.tabsFollow(StockDetailsTabs.class);
	}
}
