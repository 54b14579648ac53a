/*
 * Drives the stock screens under Robolectric from a fresh install and checks what each save leaves
 * in the database: the stored item and the balance of account 1-1400. The first test reaches the
 * form through the home grid and the list tabs; the second opens the form directly and reaches the
 * edit form through the details tab, so its second save changes the same record. Each test calls
 * FreshInstall.start() before touching any screen or data source.
 */
package com.sybedex.vbuspro.view.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.view.organiser.TaskTabsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class StockNewTest {

	/** Stock → "+" → fill the item → save stores it and books its value on the inventory account. */
	@Test
	public void newItemIsStoredWithOpeningBalance() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView20).performClick();
		StockListTabs tabs = FreshInstall.next(home);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		StockNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.name)).setText("Hammer");
		((EditText) form.findViewById(R.id.price)).setText("12.50");
		((EditText) form.findViewById(R.id.cost)).setText("4");
		((EditText) form.findViewById(R.id.amount)).setText("10");
		// Value booked is cost times amount: 4 × 10 = 40, the balance checked below.
		shadowOf(form).clickMenuItem(R.id.insert);

		StockDataSource stocks = new StockDataSource(form);
		stocks.open();
		Stock stock = stocks.getStockByName("Hammer");
		assertNotNull(stock);
		assertEquals("10", stock.getAmount());
		AccountDataSource accounts = new AccountDataSource(form);
		accounts.open();
		Account inventory = accounts.getAccountByNumber("1-1400");
		assertEquals(40.0, Double.parseDouble(inventory.getBalance()), 0.001);
	}

	/** Editing an item (details tab → edit) books only the change of its value; an empty number is generated. */
	@Test
	public void editBooksOnlyTheValueChange() throws Exception {
		FreshInstall.start();
		// The item number is left blank here, so the save must generate one.
		StockNew form = FreshInstall.open(StockNew.class);
		((EditText) form.findViewById(R.id.name)).setText("Saw");
		((EditText) form.findViewById(R.id.cost)).setText("4");
		((EditText) form.findViewById(R.id.amount)).setText("10");
		shadowOf(form).clickMenuItem(R.id.insert);
		StockDataSource stocks = new StockDataSource(form);
		stocks.open();
		Stock stock = stocks.getStockByName("Saw");
		assertTrue(stock.getNumber().startsWith("S-"));

		Intent in = new Intent(form, StockDetailsTabs.class);
		in.putExtra("stock_instance", stock.toString());
		StockDetailsTabs tabs = FreshInstall.open(StockDetailsTabs.class, in);
		// The details screen is not built by the tab host here; the intent stored in the tab
		// tagged "0" is read from its shadow and opened directly.
		ShadowTabHost host = Shadow.extract(tabs.findViewById(R.id.tab_host));
		Intent details = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag("0"))).getContentAsIntent();
		StockDetails profile = FreshInstall.open(StockDetails.class, details);
		// editItem() starts StockNew for this item, which FreshInstall.next picks up.
		profile.editItem();
		StockNew edit = FreshInstall.next(profile);
		((EditText) edit.findViewById(R.id.cost)).setText("2.5");
		((EditText) edit.findViewById(R.id.amount)).setText("12");
		shadowOf(edit).clickMenuItem(R.id.insert);

		assertEquals("12", stocks.getStockByName("Saw").getAmount());
		AccountDataSource accounts = new AccountDataSource(form);
		accounts.open();
		// The first save booked 10 × 4 = 40 and the edit is worth 12 × 2.5 = 30; a balance of 30
		// means only the change of −10 was booked, where booking the full new value would give 70.
		assertEquals(30.0, Double.parseDouble(accounts.getAccountByNumber("1-1400").getBalance()), 0.001);
	}

	/** Stock resumes and pauses its tabs' screens with itself. */
	@Test
	public void stockTabsResumeAndPauseTheirTabs() {
		FreshInstall.start();
		// The shared check from TaskTabsTest is reused on the list tabs.
		TaskTabsTest.tabsFollow(StockListTabs.class);
	}
}
