/*
 * Robolectric tests of templates created from setup's scheduled payments and templates row. The
 * first test checks the stored template row. The second ties a template to the savings account,
 * inserts it into a new bill from the purchases screen, and checks which account paid the bill.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.setup.SetupListTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplateNewTest {

	/** TEMPLATES & SCHEDULED PAYMENTS → "+" on the Templates tab stores a template (a bill by default) with its amount. */
	@Test
	public void newTemplateIsStored() throws Exception {
		// The lambda supplies the setup row constant that row opens.
		TemplatesTabs tabs = SetupListTest.row(() -> SetupList.SCHEDULED_PAYMENTS_TEMPLATES);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		TemplateNew template = FreshInstall.next(tabs);
		((EditText) template.findViewById(R.id.total)).setText("250");
		shadowOf(template).clickMenuItem(R.id.save);
		OrderDataSource orders = new OrderDataSource(template);
		orders.open();
		// Templates are kept in the order table, set apart by ORDER_TYPE_QUALIFIER 'TEMPLATE'.
		List<Order> stored = orders.getAllRecords("ORDER_TYPE_QUALIFIER='TEMPLATE'");
		assertEquals(1, stored.size());
		// The stored total is parsed as a double and compared with a tolerance, so a form such as
		// "250" or "250.00" both pass.
		assertEquals(250, Double.parseDouble(stored.get(0).getTotal()), 0.001);
		assertEquals("Bill", stored.get(0).getOrderSubtype());
	}

	/** A bill template paid from the savings account, inserted in a new bill (⋮ template), pays that bill from savings. */
	@Test
	public void insertedTemplatePaysFromItsAccount() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		TemplatesTabs tabs = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.SCHEDULED_PAYMENTS_TEMPLATES));
		shadowOf(tabs).clickMenuItem(R.id.insert);
		TemplateNew template = FreshInstall.next(tabs);
		((EditText) template.findViewById(R.id.total)).setText("250");
		AccountDataSource accounts = new AccountDataSource(home);
		accounts.open();
		// The account spinner is chosen by the display name of account 1-1100, as looked up in the
		// account table.
		PurchaseRulesTest.select(template.mAccount, accounts.getAccountByNumber("1-1100").getName());
		shadowOf(template).clickMenuItem(R.id.save);

		// ImageView01 on the same home screen opens PurchaseTabs, where "+" starts a new bill.
		home.findViewById(R.id.ImageView01).performClick();
		PurchaseTabs purchases = FreshInstall.next(home);
		shadowOf(purchases).clickMenuItem(R.id.insert);
		PurchaseNew bill = FreshInstall.next(purchases);
		shadowOf(bill).clickMenuItem(R.id.template);
		// The first item of the template dialog is the template saved above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		bill.customerET.setText("Landlord");
		shadowOf(bill).clickMenuItem(R.id.insert);
		// Paying the bill moves 250 out of 1-1100, leaving −250 there, while 1-1200 stays at 0.
		assertEquals(-250, PaymentNewTest.balance("1-1100"), 0.001);
		assertEquals(0, PaymentNewTest.balance("1-1200"), 0.001);
	}
}
