package com.sybedex.vbuspro.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.sliding.BaseActivity;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;
import com.sybedex.vbuspro.view.sales.PaymentNew;
import com.sybedex.vbuspro.view.sales.SaleDetails;
import com.sybedex.vbuspro.view.sales.SaleTabs;
import com.sybedex.vbuspro.view.setup.SetupAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The General Ledger tile's Reports tab opens each report, which shows its table; exports go to REPORTS and a viewer. */
@RunWith(RobolectricTestRunner.class)
public class ReportListNoMenuTest {

	@Before
	public void sampleData() {
		FreshInstall.start(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE");
	}

	/** Financial statements; the balance sheet goes to PDF. */
	@Test
	public void financialStatements() throws Exception {
		for (String report : new String[] {BaseActivity.REPORTS_PROFIT_LOSS, BaseActivity.REPORTS_CASH_FLOW,
				BaseActivity.REPORTS_CHART_ACCOUNTS, BaseActivity.REPORTS_TRIAL_BALANCE, BaseActivity.REPORTS_FIN_POSITION,
				BaseActivity.REPORTS_FIN_POSITION_PREVIOUS, BaseActivity.REPORTS_COMPREHENSIVE_INCOME,
				BaseActivity.REPORTS_PROFIT_LOSS_GROSS}) {
			open(report);
		}
		Activity sheet = open(BaseActivity.REPORTS_BALANCE_SHEET);
		sheet.findViewById(R.id.imageReport).performClick();
		assertTrue(exported(sheet, "application/pdf").startsWith("%PDF"));
	}

	/** Sales and tax analysis; sales per month goes to CSV and shows its chart or, by the graph button, its list. */
	@Test
	public void salesAndTaxAnalysis() throws Exception {
		for (String report : new String[] {BaseActivity.REPORTS_SALES_CUST, BaseActivity.REPORTS_SALES_SUBTYPE,
				BaseActivity.REPORTS_SALES_ITEM, BaseActivity.REPORTS_TAX_MONTH, BaseActivity.REPORTS_TAX_SUBTYPE,
				BaseActivity.REPORTS_TAX_BILL, BaseActivity.REPORTS_TAX_PURCHASE}) {
			open(report);
		}
		Activity sales = open(BaseActivity.REPORTS_SALES_MONTH);
		// The report opens on its chart, under the title, down to the bottom; the list waits behind the graph button.
		View chart = sales.findViewById(R.id.chart_container);
		ListView list = (ListView) sales.findViewById(R.id.label);
		TextView title = (TextView) sales.findViewById(R.id.textViewHeader);
		View page = (View) chart.getParent();
		assertTrue(chart.isShown() && !list.isShown());
		assertEquals(page.getHeight() - page.getPaddingBottom(), chart.getBottom());
		assertTrue(((View) title.getParent()).getBottom() <= chart.getTop());
		sales.findViewById(R.id.imageCSV).performClick();
		FreshInstall.yes();
		String csv = exported(sales, "text/csv");
		assertEquals(csv, 15, csv.trim().split("\n").length);
		assertTrue(csv, csv.contains(" Total,"));
		// Quarters on the chart, then the graph button: the list takes the chart's room and holds the quarter rows, under a quarter title.
		sales.findViewById(R.id.cal4txt).performClick();
		sales.findViewById(R.id.imageReportTextGraph).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(list.isShown() && !chart.isShown());
		assertEquals(page.getHeight() - page.getPaddingBottom(), ((View) list.getParent()).getBottom());
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("  Sale per Quarter ", title.getText().toString());
		// Months again (the period chosen is kept for the month reports opened later).
		sales.findViewById(R.id.cal12txt).performClick();
		assertEquals(14, list.getAdapter().getCount());
	}

	/** Money owed and paid. */
	@Test
	public void moneyOwedAndPaid() throws Exception {
		for (String report : new String[] {BaseActivity.REPORTS_PAYMENTS_MONTH, BaseActivity.REPORTS_PAYMENTS_CUST,
				BaseActivity.REPORTS_PAYMENTS_PURCHASE_MONTH, BaseActivity.REPORTS_AGING, BaseActivity.REPORTS_AGED_PAY,
				BaseActivity.REPORTS_PAYMENTS_PURCHASES_DUE_MONTH}) {
			open(report);
		}
		// Payments due has a layout of its own: it too opens on its chart alone.
		Activity due = open(BaseActivity.REPORTS_PAYMENTS_DUE_MONTH);
		assertTrue(due.findViewById(R.id.chart_container).isShown() && !due.findViewById(R.id.label).isShown());
	}

	/** A part payment on an overdue delivered sale order comes off the customer's aged total. */
	@Test
	public void agedReceivablesNetOfSaleOrderPayments() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Order order = new Order();
		order.setOrderType("Sale Order");
		order.setStatus("Delivered");
		order.setCustomer("Berg");
		order.setTotal("100.00");
		order.setSubtotal("100.00");
		order.setDueDate(new Date(System.currentTimeMillis() - 10 * 86400000L));
		order.setOrderId(Order.generateOrderNumber(context, "Sale Order"));
		OrderDataSource orders = new OrderDataSource(context);
		orders.open();
		order = orders.createRecord(order);
		orders.close();
		AccountingUtils.updateAccBalanceSaleDelivered(context, order, 0);

		// ⋮ pay 40.00 on its details screen.
		Intent intent = new Intent(context, SaleDetails.class);
		intent.putExtra("order_instance", order);
		intent.putExtra(ExampleActivity.CALLER, SaleTabs.class.getName());
		SaleDetails details = FreshInstall.open(SaleDetails.class, intent);
		shadowOf(details).clickMenuItem(R.id.pay);
		PaymentNew pay = FreshInstall.next(details);
		((EditText) pay.findViewById(R.id.amount)).setText("40.00");
		shadowOf(pay).clickMenuItem(R.id.insert);

		ListView table = (ListView) open(BaseActivity.REPORTS_AGING).findViewById(R.id.label);
		for (HashMap<String, String> row : ((TheModelObjectAdapter) table.getAdapter()).getData()) {
			if ("Berg".equals(row.get("attribute"))) {
				assertEquals("60.00", row.get("value"));
				return;
			}
		}
		throw new AssertionError("Berg not listed");
	}

	/** The trial balance's last account, Debit 100.00 then Credit 30.00, is listed on its debit side at 70.00. */
	@Test
	public void trialBalanceListsTheLastAccountOnItsSide() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AccountDataSource accounts = new AccountDataSource(context);
		accounts.open();
		accounts.createRecord("9-9999", "Suspense", "Asset", "70.00");
		TransactionDataSource rows = new TransactionDataSource(context);
		rows.open();
		rows.createTransaction("9-9999", "JNL9001", 100, "Debit", "Journal", "", null);
		rows.createTransaction("9-9999", "JNL9002", 30, "Credit", "Journal", "", null);
		assertEquals("Debit 70.00", trialBalanceSide("Suspense"));
	}

	/** An account after the last listed one (its rows stay, the account is gone) leaves the last listed account in the trial balance. */
	@Test
	public void trialBalanceListsTheLastAccountBeforeAnUnknownOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AccountDataSource accounts = new AccountDataSource(context);
		accounts.open();
		accounts.createRecord("9-9998", "Suspense", "Asset", "100.00");
		TransactionDataSource rows = new TransactionDataSource(context);
		rows.open();
		rows.createTransaction("9-9998", "JNL9001", 100, "Debit", "Journal", "", null);
		rows.createTransaction("9-9999", "JNL9002", 40, "Debit", "Journal", "", null);
		assertEquals("Debit 100.00", trialBalanceSide("Suspense"));
	}

	/** An account named "US$ Account" is listed in the balance sheet's assets. */
	@Test
	public void balanceSheetListsAnAccountWithADollarSign() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AccountDataSource accounts = new AccountDataSource(context);
		accounts.open();
		accounts.createRecord("1-1390", "US$ Account", "Bank Account", "250.00");
		String html = AccountingUtils.fillBalanceSheetReport(context, ProcessReport.compile(context, "balanceSheetReport"));
		assertTrue(html, html.contains("US$ Account") && !html.contains("ASSETS_TMPL"));
	}

	/** Income booked to an account named "US$ Sales" is listed in the profit and loss report. */
	@Test
	public void profitLossListsAnAccountWithADollarSign() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AccountDataSource accounts = new AccountDataSource(context);
		accounts.open();
		accounts.createRecord("4-1390", "US$ Sales", "Income", "0.00");
		TransactionDataSource rows = new TransactionDataSource(context);
		rows.open();
		rows.createTransaction("4-1390", "INC9001", 50, "Credit", "Income", "", null);
		Date today = new Date();
		String html = AccountingUtils.fillProfitLossReport(context, ProcessReport.compile(context, "profitLossReport"),
				new Date(today.getTime() - 86400000L), new Date(today.getTime() + 86400000L));
		assertTrue(html, html.contains("US$ Sales") && !html.contains("INCOME_TMPL"));
	}

	/** Spending, budgets, purchases and inventory. */
	@Test
	public void spendingBudgetsPurchasesInventory() throws Exception {
		for (String report : new String[] {BaseActivity.REPORTS_BUDGETS_CATEGORY, BaseActivity.REPORTS_EXPENSE_MONTH,
				BaseActivity.REPORTS_PURCHASES_MONTH, BaseActivity.REPORTS_PURCHASE_ITEM, BaseActivity.REPORTS_EXPENSE_CATEGORY,
				BaseActivity.REPORTS_INVENTORY_SUMMARY, BaseActivity.REPORTS_INVENTORY_DETAILS}) {
			open(report);
		}
	}

	/** Opens the trial balance and gives the account's side and amount, e.g. "Debit 70.00". */
	private static String trialBalanceSide(String name) throws Exception {
		ListView table = (ListView) open(BaseActivity.REPORTS_TRIAL_BALANCE).findViewById(R.id.label);
		for (HashMap<String, String> row : ((TheModelObjectAdapter) table.getAdapter()).getData()) {
			if (name.equals(row.get("NAME"))) {
				return row.get("TYPE") + " " + row.get("AMOUNT");
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Opens the report's row of the list as the tap does and checks that its table has rows. */
	private static Activity open(String report) throws Exception {
		ReportListNoMenu list = FreshInstall.open(ReportListNoMenu.class);
		ListView rows = (ListView) list.findViewById(R.id.label);
		List<HashMap<String, String>> shown = ((SetupAdapter) rows.getAdapter()).getData();
		for (int i = 0; i < shown.size(); i++) {
			if (report.equals(shown.get(i).get("attribute"))) {
				rows.performItemClick(null, i, i);
				Activity screen = FreshInstall.next(list);
				ListView table = (ListView) screen.findViewById(R.id.label);
				assertTrue(report, table.getAdapter().getCount() > 0);
				return screen;
			}
		}
		throw new AssertionError(report + " not listed");
	}

	/** The viewer intent the export sends, and the text of the file it points at. */
	private static String exported(Activity report, String type) throws Exception {
		Intent view = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(type, view.getType());
		return new String(Files.readAllBytes(new File(ProcessReport.dirName, view.getData().getLastPathSegment()).toPath()));
	}
}
