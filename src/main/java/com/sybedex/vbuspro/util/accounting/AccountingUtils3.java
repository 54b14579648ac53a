/*
 * Accounting report helpers that work directly on the order, payment and account data sources.
 * They total outstanding sales or purchases per period, value accounts and account groups at a
 * start date, check equity figures, open report screens, render report rows into an HTML template
 * and read per-country sales tax rates from an app asset. Most dated values follow one rule: a
 * past balance is the current balance minus the movement that AccountingUtils.accountIncrements
 * reports from that date to the window end, with the opening balance used when there is no
 * movement. Report rows are maps with attribute, value and value_1 keys, and a label that starts
 * with an underscore marks a heading or total that fillAccountingReportGeneral prints in bold.
 * Database methods open their own data source and format query dates with the shared
 * Utils.simpleDateFormat; the class keeps no other state between calls.
 */
package com.sybedex.vbuspro.util.accounting;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.reports.AgedPayablesActivity;
import com.sybedex.vbuspro.reports.AgedReceivablesActivity;
import com.sybedex.vbuspro.reports.BalanceSheetActivity;
import com.sybedex.vbuspro.reports.CashFlowActivity;
import com.sybedex.vbuspro.reports.ChartAccountActivity;
import com.sybedex.vbuspro.reports.ComprehensiveIncomeActivity;
import com.sybedex.vbuspro.reports.ExpensesPerCategoryActivity;
import com.sybedex.vbuspro.reports.ExpensesPerCategoryBudgetActivity;
import com.sybedex.vbuspro.reports.ExpensesPerMonthActivity;
import com.sybedex.vbuspro.reports.FinancialPositionActivity;
import com.sybedex.vbuspro.reports.FinancialPositionPreviousActivity;
import com.sybedex.vbuspro.reports.PaymentsDuePerMonthActivity;
import com.sybedex.vbuspro.reports.PaymentsPerCustomerActivity;
import com.sybedex.vbuspro.reports.PaymentsPerMonthActivity;
import com.sybedex.vbuspro.reports.PaymentsPurchaseDuePerMonthActivity;
import com.sybedex.vbuspro.reports.PaymentsPurchasePerMonthActivity;
import com.sybedex.vbuspro.reports.ProfitLossActivity;
import com.sybedex.vbuspro.reports.ProfitLossGrossActivity;
import com.sybedex.vbuspro.reports.PurchasePerItemActivity;
import com.sybedex.vbuspro.reports.PurchasesPerMonthActivity;
import com.sybedex.vbuspro.reports.ReportListActivity;
import com.sybedex.vbuspro.reports.SalesPerCustomerActivity;
import com.sybedex.vbuspro.reports.SalesPerItemActivity;
import com.sybedex.vbuspro.reports.SalesPerMonthActivity;
import com.sybedex.vbuspro.reports.SalesPerQuaterActivity;
import com.sybedex.vbuspro.reports.SalesSubtypeActivity;
import com.sybedex.vbuspro.reports.StockDetailActivity;
import com.sybedex.vbuspro.reports.StockSummaryActivity;
import com.sybedex.vbuspro.reports.TaxExpensesPerMonthActivity;
import com.sybedex.vbuspro.reports.TaxPerMonthActivity;
import com.sybedex.vbuspro.reports.TaxPerQuaterActivity;
import com.sybedex.vbuspro.reports.TaxPurchPerMonthActivity;
import com.sybedex.vbuspro.reports.TaxSubtypeActivity;
import com.sybedex.vbuspro.reports.TrailBalanceActivity;
import com.sybedex.vbuspro.sliding.BaseActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Static helpers only; no field here changes after class load, so calls do not affect one another
 * except through the database.
 */
public class AccountingUtils3 {
	public static final String VAT = "VAT";
	/**
	 * Tax name that taxValuesLookUp gives a rate with no bracketed name, or one whose bracketed
	 * name is Standard rate.
	 */
	public static final String BASE = "Sales Tax";
	/**
	 * Values for the type argument of getSalePurchasesByMonth; only PURCHASE is tested there, so
	 * any other number, SALE included, selects sales.
	 */
	public static final int SALE = 1;
	public static final int PURCHASE = 2;

	/**
	 * Builds a report table for the period that contains dateRef: a header row, one row per window
	 * holding the outstanding amount (value) and order count (value_1), and a total row. A null
	 * dateRef uses the current moment. The header and total labels start with an underscore so
	 * that fillAccountingReportGeneral shows them in bold and leaves their cells unformatted.
	 */
	public static ArrayList<HashMap<String, String>> getSalePurchasesByMonth(Context contex, Date dateRef, int type, int period, String business) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		int total;
		SimpleDateFormat period_f;
		int period_incr = 1;
		int period_spec = Calendar.DAY_OF_YEAR;
		// Locale.US fixes the week to start on Sunday, which the weekly case relies on when it
		// moves to the first day of the week.
		Calendar cal = Calendar.getInstance(Locale.US);
		if (dateRef != null) {
			cal.setTime(dateRef);
		}
		SimpleDateFormat qD = Utils.simpleDateFormat;
		// period 2 - days of a month; 3 - days of a week; 15 - quarters; otherwise months of a year
		// 1=SALE;2=PURCHASE
		switch (period) {
		// Seven one-day windows, each labelled with the short day name. The label formatter uses
		// the device's default locale, while the calendar uses the US one.
		case 3:
			total = 7;
			period_spec = Calendar.DAY_OF_YEAR;
			period_f = new SimpleDateFormat("E");
			// Calendar.SUNDAY is 1, so this moves to the Sunday of the reference week. For
			// example, a Wednesday reference starts the windows three days earlier.
			cal.set(Calendar.DAY_OF_WEEK, 1);
			break;
		case 2:
			// Always 30 one-day windows from the 1st, labelled with the day number. In a 31-day
			// month the 31st gets no row, and in a shorter month the last windows fall in the next
			// month.
			total = 30;
			period_f = new SimpleDateFormat("dd");
			period_spec = Calendar.DAY_OF_YEAR;
			cal.set(Calendar.DAY_OF_MONTH, 1);
			break;
		// Four three-month windows from 1 January of the reference year, each labelled with its
		// first month, giving Jan, Apr, Jul and Oct in an English locale.
		case 15:
			total = 4;
			period_incr = 3;
			period_spec = Calendar.MONTH;
			period_f = new SimpleDateFormat("MMM");
			cal.set(Calendar.DAY_OF_YEAR, 1);
			break;
		// Any other period value gives twelve one-month windows from 1 January, each labelled with
		// its month.
		default:
			total = 12;
			period_spec = Calendar.MONTH;
			period_incr = 1;
			period_f = new SimpleDateFormat("MMM");
			cal.set(Calendar.DAY_OF_YEAR, 1);
			break;
		}

		// Header row. fillAccountingReportGeneral strips the leading underscore and prints the
		// label and its cells in bold, so "#" is shown as it is rather than as money.
		HashMap<String, String> m1_1 = new HashMap<String, String>();
		String month = "_" + ReportListActivity.MONTH;
		m1_1.put("attribute", month);
		m1_1.put("value", ReportListActivity.PAYMENTS);
		m1_1.put("value_1", "#");
		result.add(m1_1);
		// Running totals for the final row, kept as text and added up through NumberUtils.
		String prev_count = "0";
		String prev_total = "0.00";
		for (int idx = 0; idx < total; idx++) {
			Date dtFr = cal.getTime();
			// Advancing the shared calendar makes each window's end the start of the next window,
			// so the windows tile the period with no gap or overlap. The queries test the due date
			// with >= dateFrom and < dateTo, so each order lands in exactly one window.
			cal.add(period_spec, period_incr);
			Date dtTo = cal.getTime();

			String dateTo = qD.format(dtTo);
			String dateFrom = qD.format(dtFr);

			HashMap<String, String> m2 = null;
			// Only PURCHASE switches to purchases; every other type reads sales.
			if (type != PURCHASE) {
				m2 = getUnpaidSales(contex, business, dateFrom, dateTo);
			} else {
				m2 = getUnpaidPurchases(contex, business, dateFrom, dateTo);
			}

			// COUNT is the number of delivered orders due in the window, not the number of
			// payments. It is used as returned even when TOTAL_PRICE is missing.
			String prTotal = m2.get("TOTAL_PRICE");
			String count = m2.get("COUNT");
			System.out.println(m2.toString());
			// A missing or empty total becomes "0", so the row and the running total still receive
			// a number.
			if (prTotal == null || prTotal.length() == 0) {
				prTotal = "0";
			}

			HashMap<String, String> m1;
			m1 = new HashMap<String, String>();

			// The label comes from the window's start, not its end. For example, the monthly case
			// labels a window that runs from 1 March to 1 April as Mar.
			m1.put("attribute", (period_f.format(dtFr)));

			m1.put("value", prTotal);
			m1.put("value_1", count);

			prev_total = NumberUtils.addMoney(prev_total, prTotal);
			// The count is added with the money adder and then passed through formatMoneyInt. For
			// example, rows with 3 and 4 orders leave a running count of 7 for the total row.
			prev_count = NumberUtils.formatMoneyInt(NumberUtils.addMoney(prev_count, count));

			result.add(m1);
		}
		// Total row, marked with an underscore like the header, holding the summed outstanding
		// amount and order count.
		HashMap<String, String> m3_1 = new HashMap<String, String>();
		String total_name = "_" + ReportListActivity.TOTAL;
		m3_1.put("attribute", total_name);
		m3_1.put("value", (prev_total));
		m3_1.put("value_1", prev_count);
		result.add(m3_1);
		System.out.println(result.toString());
		return result;

	}
	
	
	/**
	 * Outstanding sales for one due-date window: the order totals of delivered invoices and sale
	 * orders due in [dateFrom, dateTo), minus the payments recorded against delivered sale
	 * documents of the named company due in the same window. For example, 1200.00 due and 450.00
	 * paid gives 750.00. Only the payment query carries the company filter.
	 */
	static HashMap<String, String> getUnpaidSales(Context contex, String business, String dateFrom, String dateTo) {
		HashMap<String, String> dataS = getTotalSalesA(contex, business, dateFrom, dateTo);
		String totalS = dataS.get("TOTAL_PRICE");
		String numS = dataS.get("COUNT");
		HashMap<String, String> dataP = getTotalPaymentsA(contex, business, dateFrom, dateTo);
		// The payment total comes from a SQL SUM, so it is NULL when no payment matches; the
		// result then depends on how subtractMoney treats that value.
		String total = NumberUtils.subtractMoney(totalS, dataP.get("TOTAL_PRICE"));
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("TOTAL_PRICE", total);
		// The count comes from the order query, so a row's count is the number of orders, whatever
		// the number of payments made on them.
		data.put("COUNT", numS);
		return data;
	}
	
	/**
	 * Purchase version of getUnpaidSales: delivered purchases and purchase orders due in the
	 * window, minus the payments on them, with the order count.
	 */
	static HashMap<String, String> getUnpaidPurchases(Context contex, String business, String dateFrom, String dateTo) {
		HashMap<String, String> dataS = getTotalPurchasesA(contex, business, dateFrom, dateTo);
		String totalS = dataS.get("TOTAL_PRICE");
		String numS = dataS.get("COUNT");
		HashMap<String, String> dataP = getTotalPurchasePaymentsA(contex, business, dateFrom, dateTo);
		String total = NumberUtils.subtractMoney(totalS, dataP.get("TOTAL_PRICE"));
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("TOTAL_PRICE", total);
		data.put("COUNT", numS);
		return data;
	}

	/**
	 * WHERE fragments for delivered purchase documents. The plain form serves queries on the
	 * orders table alone; the o. form serves the join with payments, where the column names must
	 * be qualified by table.
	 */
	public static final String purchaseSQL = "ORDER_TYPE_QUALIFIER IN ('Purchase', 'Purchase Order') AND PROCESSING_STATUS='Delivered' ";
	public static final String purchaseSQLo = "o.ORDER_TYPE_QUALIFIER IN ('Purchase', 'Purchase Order') AND o.PROCESSING_STATUS='Delivered' ";
	
	
	/**
	 * Sale versions of the two fragments above, covering invoices and sale orders in the same two
	 * forms.
	 */
	public static final String saleSQL = "ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice') AND PROCESSING_STATUS='Delivered' ";
	public static final String saleSQLo = "o.ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND o.PROCESSING_STATUS='Delivered' ";
	
	/**
	 * Sums delivered purchase documents due in [dateFrom, dateTo) through getTotalSalePurchasesA.
	 */
	static HashMap<String, String> getTotalPurchasesA(Context contex, String businessId, String dateFrom, String dateTo) {
		String sql = purchaseSQL;

		return getTotalSalePurchasesA(contex, sql, dateFrom, dateTo);
	}
	

	/**
	 * Same as getTotalPurchasesA, for delivered invoices and sale orders.
	 */
	static HashMap<String, String> getTotalSalesA(Context contex, String businessId, String dateFrom, String dateTo) {
		String sql = saleSQL;
		return getTotalSalePurchasesA(contex, sql, dateFrom, dateTo);
	}
	

	/**
	 * Adds a half-open due-date window to the given filter and asks OrderDataSource to sum
	 * TOTAL_PRICE over the matching orders. Callers read the returned map under the keys
	 * TOTAL_PRICE and COUNT.
	 */
	static HashMap<String, String> getTotalSalePurchasesA(Context contex, String sql, String dateFrom, String dateTo) {
		// Both bounds are always added here. Java string concatenation turns a null date into the
		// text null inside the quotes.
		String sql1 = sql + " AND PAYMENT_DUE_DATE<'" + dateTo + "' AND PAYMENT_DUE_DATE>='" + dateFrom + "'";

		OrderDataSource mDataSource = new OrderDataSource(contex);
		mDataSource.open();
		HashMap<String, String> data = mDataSource.getOrderListSums(sql1, "TOTAL_PRICE");
		mDataSource.close();
		return data;
	}



	/**
	 * Payments on delivered sale documents whose order carries the given company name. The
	 * due-date limits are added by getTotalSalePurchasePaymentsA.
	 */
	static HashMap<String, String> getTotalPaymentsA(Context contex, String businessId, String dateFrom, String dateTo) {
		// quotes doubled so the name stays a single SQL literal
		String company = businessId != null ? businessId.replace("'", "''") : businessId;
		// A null businessId is concatenated as the text null, so the filter then matches only a
		// company literally named null.
		String sql1 = saleSQLo + " AND " + "o.companyName='" + company + "'";

		return getTotalSalePurchasePaymentsA(contex, sql1, dateFrom, dateTo);
	}
	
	
	/**
	 * Purchase version of getTotalPaymentsA, filtering on the company name stored on the purchase
	 * order.
	 */
	static HashMap<String, String> getTotalPurchasePaymentsA(Context contex, String businessId, String dateFrom, String dateTo) {
		// quotes doubled so the name stays a single SQL literal
		String company = businessId != null ? businessId.replace("'", "''") : businessId;
		String sql1 = purchaseSQLo + " AND " + "o.companyName='" + company + "'";
		return getTotalSalePurchasePaymentsA(contex, sql1, dateFrom, dateTo);
	}
	
	
	/**
	 * Runs one aggregate over payments joined to their orders: SUM of PAYMENT_AMOUNT as
	 * TOTAL_PRICE and its COUNT, limited by the given clause and by the orders' due dates. Only
	 * the upper bound is required. A null or empty dateFrom counts every payment on orders due
	 * before dateTo.
	 */
	static HashMap<String, String> getTotalSalePurchasePaymentsA(Context contex, String sql, String dateFrom, String dateTo) {
		String sql1 = sql + "  AND  o.PAYMENT_DUE_DATE<'" + dateTo + "'";
		if (dateFrom != null && dateFrom.length() > 0) {
			sql1 = sql1 + " AND o.PAYMENT_DUE_DATE>='" + dateFrom + "'";
		}
		// An aggregate with no GROUP BY returns exactly one row even when nothing matches, with
		// SUM as NULL and COUNT as 0. The first row is read below without a size check for this
		// reason.
		sql = "SELECT  SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE,  COUNT(p.PAYMENT_AMOUNT) AS COUNT FROM payments p  JOIN orders o  ON p.ORDER_NUMBER=o.ORDER_NUMBER WHERE "
				+ sql1;

		Vector<String> fldr = new Vector<String>();
		// These are the result columns that getTheData reads into each row map, so the names must
		// match the aliases in the SELECT.
		fldr.add("TOTAL_PRICE");
		fldr.add("COUNT");
		TheDataSource mDataSource = new TheDataSource(contex);
		mDataSource.open();
		ArrayList<HashMap<String, String>> dat = mDataSource.getTheData(sql, fldr);
		mDataSource.close();
		return dat.get(0);
	}

	/**
	 * Sum of the balances, as they stood at fromDate, of all accounts whose subtype reference is
	 * type. Each account's value is its current balance minus its movement from fromDate to today.
	 * An account with no movement uses its opening balance, and an account not yet open at
	 * fromDate counts as zero. Returns "0.00" when no account has the number type.
	 */
	public static String getAccountClass(Context contex, String fromDate, String type) {
		double total = 0.00;
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		Date date = new Date();
		String toDate = simpleDateFormat.format(date);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, -1);
		Date dateT1 = c.getTime();
		String defDt = simpleDateFormat.format(dateT1);
		// A null or empty fromDate means the same day one year ago.
		String dt = fromDate != null && fromDate.length() != 0 ? fromDate : defDt;
		// A start date in the future is pulled back to today. If parsing fails, the exception is
		// swallowed, dt keeps the given text and dateT1 stays one year back.
		try {
			dateT1 = simpleDateFormat.parse(dt);
			if (dateT1.after(date)) {
				dt = toDate;
				dateT1 = date;
			}
		} catch (Exception e) {
		}
		// type is an account number. That account supplies the accType passed to
		// accountIncrements, and the accounts referring to it as their subtype are the ones
		// summed.
		Account acc = mDataSource.getAccountByNumber(type);
		if (acc == null) {
			return "0.00";
		}
		String accType = acc.getType();

		List<Account> accountList = mDataSource.getAccountListBySubtypeRef(type);

		Vector<String> values = new Vector<String>();

		Hashtable<String, Vector<String>> items = new Hashtable<String, Vector<String>>();
		Hashtable<String, Boolean> irreg = new Hashtable<String, Boolean>();
		String accs = "";
		// A single pass collects, for each child, its quoted number for the SQL IN list, its open
		// and current balances, and whether it had started by the period start.
		for (Account la : accountList) {
			if (accs.length() > 0) {
				accs += ", ";
			}
			String accNumber = la.getNumber();
			String openBalance = (la.getOpenBalance());
			Date lStartDate = la.getStartDate(contex);
			// accounts without a start date or opened after the period start count as zero
			if (lStartDate != null && !lStartDate.after(dateT1)) {
				irreg.put(accNumber, false);
			} else {
				irreg.put(accNumber, true);
			}
			String balance = (la.getBalance());
			// accs grows as 'a', 'b', 'c' so that it can be placed inside an IN clause. With no
			// children it stays empty, yet the query below is still run.
			accs += ("'" + accNumber + "'");
			Vector<String> res = new Vector<String>();

			values.add(accNumber);
			res.add(openBalance);
			res.add(balance);
			items.put(accNumber, res);
		}

		// Movements of all listed accounts from dt to today are fetched in one call for the whole
		// group and then looked up by account number.
		ArrayList<HashMap<String, String>> increments = AccountingUtils.accountIncrements(contex, dt, toDate, accs, accType);
		Hashtable<String, String> resultsHS = new Hashtable<String, String>();
		Hashtable<String, String> map = Utils.mapHashtables2(increments);
		String accountValue = "0.00";
		if (values.size() > 0) {

			for (String acc_n : values) {
				String incr = map.get(acc_n);
				Vector<String> balVect = items.get(acc_n);
				// balVect holds the open balance at index 0 and the current balance at index 1, in
				// the order they were added above.
				String bal_S = balVect.get(0);
				double balance = NumberUtils.stringToMoney(balVect.get(1));

				double accBal = NumberUtils.stringToMoney(bal_S);
				// The zero rule for late accounts takes precedence over any movement. Otherwise a
				// movement turns the current balance back to the period start: for example, a
				// balance of 1500.00 with a movement of 400.00 gives 1100.00. Without a movement
				// the open balance is used as it is.
				if (irreg.get(acc_n)) {
					accBal = 0.00;
					bal_S = "0.00";
				} else if (incr != null && incr.length() > 0) {
					double incrD = NumberUtils.stringToMoney(incr);
					bal_S = NumberUtils.subtractMoney(balance - incrD, incrD);
					accBal = balance - incrD;
				}
				resultsHS.put(acc_n, bal_S);

				total += accBal;
			}

		}
		// With no children the loop is skipped, and a total of 0 is formatted.
		accountValue = NumberUtils.showMoney(total);
		mDataSource.close();
		return accountValue;
	}
	
	/**
	 * Current balance of cash and cash equivalents: the children of 1-1001 plus every Bank Account
	 * or Cash account, each counted once and then summed.
	 */
	public static String getAccountCashEquivalents(Context contex) {
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		List<Account> list1 = mDataSource.getAccountListBySubtypeRef("1-1001");
		String sql = "TYPE IN ('Bank Account', 'Cash') ";
		List<Account> list2 = mDataSource.getAccountListBySQL(sql);
		mDataSource.close();
		Vector<String> accs = new Vector<String>();
		for (Account l: list1) {
			accs.add(l.getNumber()); 
		}
		// An account from the type query is appended to list1 only when its number is not already
		// among the subtype children, so an account found by both queries is counted once. The
		// check compares against the children only.
		for (Account l: list2) {
			String n = l.getNumber();
			if (!accs.contains(n)) {
				list1.add(l); 
			}
		}
		double total = 0.00;
		// A plain sum of current balances; no date is involved.
		for (Account la: list1) {
			String bal = la.getBalance();
			total += NumberUtils.stringToMoney(bal);

		}
		return NumberUtils.showMoney(total);
	}
	
	
	/**
	 * Cash and cash equivalents at a past date, using the same account set as the one-argument
	 * form. Each account's current balance is moved back by its Asset movement from the given date
	 * to today. The parameter named toDate is that past date and serves as the start of the
	 * movement window.
	 */
	public static String getAccountCashEquivalents(Context contex, String toDate) {
		
		double total = 0.00;
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		
		Date date = new Date();
		String defToDate = simpleDateFormat.format(date);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, -1);
		Date dateT1 = c.getTime();
		String defFrDate = simpleDateFormat.format(dateT1);
		// A null or empty toDate falls back to one year ago, and a future date is replaced by
		// today. A parse failure keeps the given text.
		String dt1 = toDate != null && toDate.length() != 0 ? toDate : defFrDate;
		try {
			dateT1 = simpleDateFormat.parse(dt1);
			if (dateT1.after(date)) {
				dt1 = defToDate;
			}
		} catch (Exception e) {
		}

		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		List<Account> list1 = mDataSource.getAccountListBySubtypeRef("1-1001");
		String sql = "TYPE IN ('Bank Account', 'Cash') ";
		List<Account> list2 = mDataSource.getAccountListBySQL(sql);
		mDataSource.close();
		
		Vector<String> values = new Vector<String>();

		Hashtable<String, Vector<String>> items = new Hashtable<String, Vector<String>>();
		
		Vector<String> accs = new Vector<String>();
		for (Account l: list1) {
			accs.add(l.getNumber()); 
		}
		for (Account l: list2) {
			String n = l.getNumber();
			if (!accs.contains(n)) {
				list1.add(l); 
			}
		}
		
		String accs1 = "";
		for (Account la : list1) {
			if (accs1.length() > 0) {
				accs1 += ", ";
			}
			String accNumber = la.getNumber();
			String openBalance = "0.00";
			
			Date dOpen = la.getStartDate(contex);
			// The open balance is used only for accounts opened strictly before the given date;
			// other accounts start at 0.00, which is their value when they have no movement.
			if (dOpen != null && dOpen.before(dateT1)) {
				openBalance = (la.getOpenBalance());
			}
			String balance = la.getBalance();
			accs1 += ("'" + accNumber + "'");
			Vector<String> res = new Vector<String>();

			values.add(accNumber);
			res.add(openBalance);
			res.add(balance);
			items.put(accNumber, res);
		}
		// The movement window runs from dt1 to today, and every account is read as Asset whatever
		// its own type.
		ArrayList<HashMap<String, String>> increments = AccountingUtils.accountIncrements(contex, dt1, defToDate, accs1, "Asset");
		Hashtable<String, String> resultsHS = new Hashtable<String, String>();
		Hashtable<String, String> map = Utils.mapHashtables2(increments);
		if (values.size() > 0) {
			for (String acc_n : values) {
				String incr = map.get(acc_n);
				Vector<String> balVect = items.get(acc_n);
				String bal_S = balVect.get(0);
				double balance = NumberUtils.stringToMoney(balVect.get(1));
				double accBal = NumberUtils.stringToMoney(bal_S);
				// Unlike the dated getAccountClass, late accounts are not zeroed. Any movement
				// gives balance minus movement: for example, 800.00 less 300.00 gives 500.00.
				if (incr != null && incr.length() > 0) {
					double incrD = NumberUtils.stringToMoney(incr);
					bal_S = NumberUtils.subtractMoney(balance - incrD, incrD);
					accBal = balance - incrD;
				}
				resultsHS.put(acc_n, bal_S);
				total += accBal;
			}
		}
		return NumberUtils.showMoney(total);
	}
	

	/**
	 * Group value like the three-argument getAccountClass, but over an explicit window. Each child
	 * contributes its current balance minus its movement from fromDate to toDate, or its open
	 * balance when it had no movement. There is no start-date check, so every child contributes.
	 */
	public static String getAccountClass(Context contex, String fromDate, String toDate, String type) {
		double total = 0.00;
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		Date date = new Date();
		// toDate defaults to today and fromDate to one year ago. A future fromDate is replaced by
		// the window end dt1, so the window then starts and ends on dt1.
		String dt1 = toDate != null && toDate.length() != 0 ? toDate : simpleDateFormat.format(date);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, -1);
		Date dateT1 = c.getTime();
		String defFrDate = simpleDateFormat.format(dateT1);
		String dt = fromDate != null && fromDate.length() != 0 ? fromDate : defFrDate;
		try {
			Date dateF1 = simpleDateFormat.parse(dt);
			if (dateF1.after(date)) {
				dt = dt1;
			}
		} catch (Exception e) {
		}

		Account acc = mDataSource.getAccountByNumber(type);
		if (acc == null) {
			return "0.00";
		}
		String accType = acc.getType();

		List<Account> accountList = mDataSource.getAccountListBySubtypeRef(type);

		Vector<String> values = new Vector<String>();
		Hashtable<String, Vector<String>> items = new Hashtable<String, Vector<String>>();
		String accs = "";
		for (Account la : accountList) {
			if (accs.length() > 0) {
				accs += ", ";
			}
			String accNumber = la.getNumber();
			String openBalance = (la.getOpenBalance());
			String balance = (la.getBalance());
			accs += ("'" + accNumber + "'");
			Vector<String> res = new Vector<String>();

			values.add(accNumber);
			res.add(openBalance);
			res.add(balance);
			items.put(accNumber, res);
		}

		ArrayList<HashMap<String, String>> increments = AccountingUtils.accountIncrements(contex, dt, dt1, accs, accType);
		Hashtable<String, String> resultsHS = new Hashtable<String, String>();
		Hashtable<String, String> map = Utils.mapHashtables2(increments);
		if (values.size() > 0) {
			for (String acc_n : values) {
				String incr = map.get(acc_n);
				Vector<String> balVect = items.get(acc_n);
				String bal_S = balVect.get(0);
				double balance = NumberUtils.stringToMoney(balVect.get(1));
				double accBal = NumberUtils.stringToMoney(bal_S);
				if (incr != null && incr.length() > 0) {
					double incrD = NumberUtils.stringToMoney(incr);
					bal_S = NumberUtils.subtractMoney(balance - incrD, incrD);
					accBal = balance - incrD;
				}
				resultsHS.put(acc_n, bal_S);
				total += accBal;
			}
		}

		String accountValue = "";
		accountValue = NumberUtils.showMoney(total);
		mDataSource.close();
		return accountValue;
	}
	
	/**
	 * Sum of the current balances of the accounts under subtype type, with no date handling. The
	 * data source can close before the loop because the accounts are already loaded.
	 */
	public static String getAccountClass(Context contex, String type) {
		double total = 0.00;
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		List<Account> accountList = mDataSource.getAccountListBySubtypeRef(type);
		mDataSource.close();
		for (Account la : accountList) {
			String balance = (la.getBalance());
			total += NumberUtils.stringToMoney(balance);
		}
		String accountValue = "";
		accountValue = NumberUtils.showMoney(total);
		return accountValue;
	}
	
	/**
	 * Single-account version of the three-argument getAccountClass. It returns the balance of
	 * account type at fromDate, which is the current balance minus the movement up to today, or
	 * the open balance when there is no movement, or zero when the account has no start date or
	 * started after fromDate.
	 */
	public static String getAccountType(Context contex, String fromDate, String type) {
		double total = 0.00;
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		Date date = new Date();
		String toDate = simpleDateFormat.format(date);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, -1);
		Date dateT1 = c.getTime();
		String defDt = simpleDateFormat.format(dateT1);
		String dt = fromDate != null && fromDate.length() != 0 ? fromDate : defDt;
		try {
			dateT1 = simpleDateFormat.parse(dt);
			if (dateT1.after(date)) {
				dt = toDate;
				dateT1 = date;
			}
		} catch (Exception e) {
		}
		Account acc = mDataSource.getAccountByNumber(type);
		// Closing here, before accountIncrements runs, works because the account is already loaded
		// and accountIncrements receives only the context.
		mDataSource.close();
		if (acc == null) {
			return "0.00";
		}
		String accType = acc.getType();
		
		Date dOpen = acc.getStartDate(contex);
		// an account without a start date or opened after the period start counts as zero
		boolean isIrr = false;
		if (dOpen == null || dOpen.after(dateT1)) {
			isIrr = true;
		}
		// The IN list holds only the quoted number of this one account.
		ArrayList<HashMap<String, String>> increments = AccountingUtils.accountIncrements(contex, dt, toDate, "'" + type + "'", accType);
		Hashtable<String, String> map = Utils.mapHashtables2(increments);
		String accountValue = "0.00";
		String openBalance = acc.getOpenBalance();

		double balance = NumberUtils.stringToMoney(acc.getBalance());
		double openValue = NumberUtils.stringToMoney(openBalance);
		
		String incr = map.get(type);

		// For example, a balance of 2000.00 with a movement of 750.00 gives 1250.00. No movement
		// gives the open balance, and a late start gives 0.00 whatever the movement.
		if (isIrr) {
			total = 0.00;
		} else if (incr != null && incr.length() > 0) {
			double incrD = NumberUtils.stringToMoney(incr);
			total = balance - incrD;
		} else {
			total = openValue;
		}
		accountValue = NumberUtils.showMoney(total); 
		return accountValue;
	}
	
	/**
	 * Balance of one account measured over the window fromDate..toDate: the current balance minus
	 * the window's movement, or else the open balance. There is no start-date check.
	 */
	public static String getAccountType(Context contex, String fromDate, String toDate, String type) {
		double total = 0.00;
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		Date date = new Date();
		String dt1 = toDate != null && toDate.length() != 0 ? toDate : simpleDateFormat.format(date);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, -1);
		Date dateT1 = c.getTime();
		String defFrDate = simpleDateFormat.format(dateT1);
		String dt = fromDate != null && fromDate.length() != 0 ? fromDate : defFrDate;
		try {
			Date dateF1 = simpleDateFormat.parse(dt);
			if (dateF1.after(date)) {
				dt = dt1;
			}
		} catch (Exception e) {
		}
		
		Account acc = mDataSource.getAccountByNumber(type);
		if (acc == null) {
			return "0.00";
		}
		String accType = acc.getType();

		ArrayList<HashMap<String, String>> increments = AccountingUtils.accountIncrements(contex, dt, dt1, "'" + type + "'", accType);
		Hashtable<String, String> map = Utils.mapHashtables2(increments);
		String openBalance = acc.getOpenBalance();
		double balance = NumberUtils.stringToMoney(acc.getBalance());
		double openValue = NumberUtils.stringToMoney(openBalance);

		// Starting from the open balance means an account with no movement in the window reports
		// its opening balance.
		double accBal = openValue;
		String incr = map.get(type);
		if (incr != null && incr.length() > 0) {
			double incrD = NumberUtils.stringToMoney(incr);
			accBal = balance - incrD;
		}
		total = accBal;
		String accountValue = "";
		accountValue = NumberUtils.showMoney(total);
		mDataSource.close();
		return accountValue;
	}
	
	/**
	 * Movement of one account between fromDate and toDate as reported by accountIncrements, or
	 * 0.00 when there is none. The date defaults and the clamping of a future start match the
	 * four-argument getAccountType.
	 */
	public static String getAccountTypeIncrement(Context contex, String fromDate, String toDate, String type) {
		double total = 0.00;
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		Date date = new Date();
		String dt1 = toDate != null && toDate.length() != 0 ? toDate : simpleDateFormat.format(date);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, -1);
		Date dateT1 = c.getTime();
		String defFrDate = simpleDateFormat.format(dateT1);
		String dt = fromDate != null && fromDate.length() != 0 ? fromDate : defFrDate;
		try {
			Date dateF1 = simpleDateFormat.parse(dt);
			if (dateF1.after(date)) {
				dt = dt1;
			}
		} catch (Exception e) {
		}
		
		Account acc = mDataSource.getAccountByNumber(type);
		if (acc == null) {
			return "0.00";
		}
		String accType = acc.getType();

		ArrayList<HashMap<String, String>> increments = AccountingUtils.accountIncrements(contex, dt, dt1, "'" + type + "'", accType);
		Hashtable<String, String> map = Utils.mapHashtables2(increments);
		
		String incr = map.get(type);
		double incrD = 0.00;
		if (incr != null && incr.length() > 0) {
			incrD = NumberUtils.stringToMoney(incr);		
		}
		total = incrD;
		String accountValue = "";
		accountValue = NumberUtils.showMoney(total);
		mDataSource.close();
		return accountValue;
	}
	
	
	/**
	 * Current balance of one account, run through stringToMoney and showMoney like the other
	 * results. A missing account gives "0.00".
	 */
	public static String getAccountType(Context contex, String type) {
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		Account acc = mDataSource.getAccountByNumber(type);
		mDataSource.close();
		if (acc == null) {
			return "0.00";
		}
		double balance = NumberUtils.stringToMoney(acc.getBalance());
		return NumberUtils.showMoney(balance);
		
	}

	/**
	 * Balance at fromDate summed over every account in the asset or liability type group. It uses
	 * the same rules as the three-argument getAccountClass: the start-date check, the movement up
	 * to today, or the open balance.
	 */
	public static String getAccountsOfType(Context contex, String fromDate, String accountType) {
		double total = 0.00;
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		Date date = new Date();
		String dt1 = simpleDateFormat.format(date);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, -1);
		Date dateT1 = c.getTime();
		String defFrDate = simpleDateFormat.format(dateT1);
		String dt = fromDate != null && fromDate.length() != 0 ? fromDate : defFrDate;
		try {
			dateT1 = simpleDateFormat.parse(dt);
			if (dateT1.after(date)) {
				dt = dt1;
				dateT1 = date;
			}
		} catch (Exception e) {
		}

		// accountType selects the group. Exactly "Liability" picks credit cards, borrowed loans
		// and liabilities; any other value, including Equity, picks the asset group. A null
		// accountType throws here.
		String sql = "TYPE IN ('Bank Account', 'Cash', 'Term Deposit', 'Loan (Lended)', 'Asset' )";
		if (accountType.equals("Liability")) {
			sql = "TYPE IN ('Credit Card', 'Loan (Borrowed)', 'Liability' )";
		}
		List<Account> accountList = mDataSource.getAccountList(sql);
		Vector<String> values = new Vector<String>();
		Hashtable<String, Vector<String>> items = new Hashtable<String, Vector<String>>();
		Hashtable<String, Boolean> irreg = new Hashtable<String, Boolean>();
		String accs = "";
		for (Account la : accountList) {
			if (accs.length() > 0) {
				accs += ", ";
			}
			String accNumber = la.getNumber();
			String openBalance = (la.getOpenBalance());
			String balance = (la.getBalance());
			Date lStartDate = la.getStartDate(contex);
			// accounts without a start date or opened after the period start count as zero
			if (lStartDate != null && !lStartDate.after(dateT1)) {
				irreg.put(accNumber, false);
			} else {
				irreg.put(accNumber, true);
			}
			accs += ("'" + accNumber + "'");
			Vector<String> res = new Vector<String>();

			values.add(accNumber);
			res.add(openBalance);
			res.add(balance);
			items.put(accNumber, res);
		}
		// accountType, rather than each account's own type, is passed to accountIncrements for all
		// accounts.
		ArrayList<HashMap<String, String>> increments = AccountingUtils.accountIncrements(contex, dt, dt1, accs, accountType);
		Hashtable<String, String> resultsHS = new Hashtable<String, String>();
		Hashtable<String, String> map = Utils.mapHashtables2(increments);
		String accountValue = "0.00";
		if (values.size() > 0) {
			for (String acc_n : values) {
				String incr = map.get(acc_n);
				Vector<String> balVect = items.get(acc_n);
				String bal_S = balVect.get(0);
				double balance = NumberUtils.stringToMoney(balVect.get(1));
				double accBal = NumberUtils.stringToMoney(bal_S);
				if (irreg.get(acc_n)) {
					accBal = 0.00;
					bal_S = "0.00";
				} else if (incr != null && incr.length() > 0) {
					double incrD = NumberUtils.stringToMoney(incr);
					bal_S = NumberUtils.subtractMoney(balance - incrD, incrD);
					accBal = balance - incrD;
				}
				resultsHS.put(acc_n, bal_S);
				total += accBal;
			}
		}
		accountValue = NumberUtils.showMoney(total);
		mDataSource.close();
		return accountValue;
	}

	/**
	 * Sum of current balances for a type group. Unlike the dated form, this one also has an Equity
	 * group.
	 */
	public static String getAccountsOfType(Context contex, String accountType) {
		double total = 0.00;
		AccountDataSource mDataSource = new AccountDataSource(contex);
		mDataSource.open();
		String sql = "TYPE IN ('Bank Account', 'Cash', 'Term Deposit', 'Loan (Lended)', 'Asset' )";
		if (accountType.equals("Liability")) {
			sql = "TYPE IN ('Credit Card', 'Loan (Borrowed)', 'Liability' )";
		} else if (accountType.equals("Equity")) {
			sql = "TYPE='Equity'";
		}

		List<Account> accountList = mDataSource.getAccountList(sql);
		mDataSource.close();
		for (Account la : accountList) {
			String balance = (la.getBalance());
			total += NumberUtils.stringToMoney(balance);
		}
		String accountValue = "";
		accountValue = NumberUtils.showMoney(total);
		return accountValue;
	}

	/**
	 * Total size of the movements: the absolute value of each row's BALANCE is added, so movements
	 * of -200.00 and 300.00 give 500.00, not 100.00. getCursor is only passed on to
	 * accountIncrements.
	 */
	public static String accountIncrementsS(Context contex, String dateF, String dateT, String accs, String accountType,
			boolean getCursor) {
		double val = 0.00;
		ArrayList<HashMap<String, String>> increments = AccountingUtils.accountIncrements(contex, dateF, dateT, accs, accountType,
				getCursor);
		for (HashMap<String, String> item : increments) {
			String balance = item.get("BALANCE");
			val += Math.abs(NumberUtils.stringToMoney(balance));
		}
		return NumberUtils.showMoney(val);
	}

	/**
	 * Equity left after retained earnings, dividends and the year's profit are removed from net
	 * assets. For example, assets 10000.00, liabilities 4000.00, retained 1500.00, dividends
	 * 500.00 and profit 2000.00 give 2000.00.
	 */
	public static String verifyEquity(String account, String retainedErnings, String dividends, String profitYear,
			String totalAssetsS, String totalLiabilities) {
		double acc = NumberUtils.stringToMoney(account);
		double retEn = NumberUtils.stringToMoney(retainedErnings);
		double divid = NumberUtils.stringToMoney(dividends);
		double profit = NumberUtils.stringToMoney(profitYear);
		double totalAssets = NumberUtils.stringToMoney(totalAssetsS);
		double totalLiab = NumberUtils.stringToMoney(totalLiabilities);
		double result = totalAssets - totalLiab - retEn - divid - profit;
		return NumberUtils.showMoney(result);
	}


	/**
	 * Chooses the equity increment. When equity equals the account balance plus the given
	 * increment exactly, the increment text is returned unchanged; otherwise the result is equity
	 * minus balance. For example, 5000, 3000 and 2000 return "2000" as passed, while 5000, 3000
	 * and 1500 return 5000 minus 3000.
	 */
	public static String getEquityBalance(String equity, String equityAccountsBalance, String equityAccountsIncrement) {
		double eq = NumberUtils.doubleValue(equity);
		double eqBal = NumberUtils.doubleValue(equityAccountsBalance);
		double eqIncr = NumberUtils.doubleValue(equityAccountsIncrement);
		// The equality is tested on doubles, so the first branch is taken only when the parsed
		// values add up exactly.
		if (eq == eqBal + eqIncr) {
			return equityAccountsIncrement;
		} else {
			return NumberUtils.subtractMoney(equity, equityAccountsBalance);
		}
	}

	/**
	 * Opens the report screen named by the row's attribute, comparing it against the BaseActivity
	 * report constants in turn. A label with no match opens nothing, and a row without an
	 * attribute throws on the first comparison.
	 */
	public static void openReportActivity(Context context, HashMap<String, String> res) {
		String value = res.get("attribute");
		if (value.equals(BaseActivity.REPORTS_SALES_MONTH)) {
			context.startActivity(new Intent(context, SalesPerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_SALES_QUARTER)) {
			context.startActivity(new Intent(context, SalesPerQuaterActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_TAX_MONTH)) {
			context.startActivity(new Intent(context, TaxPerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_TAX_QUARTER)) {
			context.startActivity(new Intent(context, TaxPerQuaterActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_TAX_BILL)) {
			context.startActivity(new Intent(context, TaxExpensesPerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_TAX_PURCHASE)) {
			context.startActivity(new Intent(context, TaxPurchPerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_SALES_CUST)) {
			context.startActivity(new Intent(context, SalesPerCustomerActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_SALES_ITEM)) {
			context.startActivity(new Intent(context, SalesPerItemActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_PURCHASE_ITEM)) {
			context.startActivity(new Intent(context, PurchasePerItemActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_PAYMENTS_MONTH)) {
			context.startActivity(new Intent(context, PaymentsPerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_PAYMENTS_CUST)) {
			context.startActivity(new Intent(context, PaymentsPerCustomerActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_PAYMENTS_PURCHASE_MONTH)) {
			context.startActivity(new Intent(context, PaymentsPurchasePerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_PAYMENTS_PURCHASES_DUE_MONTH)) {
			context.startActivity(new Intent(context, PaymentsPurchaseDuePerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_PAYMENTS_DUE_MONTH)) {
			context.startActivity(new Intent(context, PaymentsDuePerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_EXPENSE_MONTH)) {
			context.startActivity(new Intent(context, ExpensesPerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_PURCHASES_MONTH)) {
			context.startActivity(new Intent(context, PurchasesPerMonthActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_EXPENSE_CATEGORY)) {
			context.startActivity(new Intent(context, ExpensesPerCategoryActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_PROFIT_LOSS)) {
			context.startActivity(new Intent(context, ProfitLossActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_PROFIT_LOSS_GROSS)) {
			context.startActivity(new Intent(context, ProfitLossGrossActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_BALANCE_SHEET)) {
			context.startActivity(new Intent(context, BalanceSheetActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_FIN_POSITION)) {
			context.startActivity(new Intent(context, FinancialPositionActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_FIN_POSITION_PREVIOUS)) {
			context.startActivity(new Intent(context, FinancialPositionPreviousActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_TRIAL_BALANCE)) {
			context.startActivity(new Intent(context, TrailBalanceActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_CHART_ACCOUNTS)) {
			context.startActivity(new Intent(context, ChartAccountActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_CASH_FLOW)) {
			context.startActivity(new Intent(context, CashFlowActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_AGING)) {
			context.startActivity(new Intent(context, AgedReceivablesActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_AGED_PAY)) {
			context.startActivity(new Intent(context, AgedPayablesActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_BUDGETS_CATEGORY)) {
			context.startActivity(new Intent(context, ExpensesPerCategoryBudgetActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_TAX_SUBTYPE)) {
			context.startActivity(new Intent(context, TaxSubtypeActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_SALES_SUBTYPE)) {
			context.startActivity(new Intent(context, SalesSubtypeActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_INVENTORY_SUMMARY)) {
			context.startActivity(new Intent(context, StockSummaryActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_INVENTORY_DETAILS)) {
			context.startActivity(new Intent(context, StockDetailActivity.class));
		} else if (value.equals(BaseActivity.REPORTS_COMPREHENSIVE_INCOME)) {
			context.startActivity(new Intent(context, ComprehensiveIncomeActivity.class));
		}

	}

	/**
	 * Builds an HTML table from items and fills it, with company details, into the template. The
	 * first entry of fields is the row label and the rest are value columns. Returns "" when the
	 * template file does not exist; with no items the table part is just "&nbsp;".
	 */
	public static String fillAccountingReportGeneral(Context con, File templateFile, ArrayList<HashMap<String, String>> items, Vector<String> fields, String reportName) {

		int len0 = items.size();
		String LINE_SUMMARY = "&nbsp;\n";
		if (len0 > 0) {
			LINE_SUMMARY += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> result : items) {
				LINE_SUMMARY += "<TR>";
				String v1 = result.get(fields.get(0));
				boolean bold = false;
				// A leading underscore marks a heading or total row, as produced by
				// getSalePurchasesByMonth. Only the first underscore is stripped, and the label
				// and every value cell are bolded without money formatting; for example, "_Total"
				// becomes <B>Total</B>.
				if (v1.startsWith("_")) {
					bold = true;
					v1 = v1.replaceFirst("_", "");
					v1 = "<B>" + v1 + "</B>";
				}
				LINE_SUMMARY += ("<TD align=\"left\"  height=\"20\">" + v1 + "</TD>");
				for (int id = 1; id < fields.size(); id++) {
					String field = result.get(fields.get(id));
					if (!bold) {
						// Null and non-empty values go through showMoneyA; only an empty string
						// passes unchanged, leaving a blank cell.
						if (field == null || field.length() != 0) {
							field = NumberUtils.showMoneyA(field);
						}
					} else {
						field = "<B>" + field + "</B>";
					}
					LINE_SUMMARY += ("<TD align=\"right\">" + field + "</TD>");
				}
				LINE_SUMMARY += "</TR>\n";
			}
			LINE_SUMMARY += "</TABLE>\n";
			LINE_SUMMARY += ("<HR />");
		}

		String data = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (templateFile != null && templateFile.exists() && templateFile.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(templateFile);
				Utils.copyStream(fis, baos);
				// The template bytes are decoded with the platform default charset.
				data = new String(baos.toByteArray());
				
				// This must run before COMPANY_NAME and DOCUMENT_TYPE are substituted, because it
				// searches for those placeholders inside their styled divs. For these languages
				// each div is swapped for plain bold text.
				if (SetupInvoiceCaptions.isOrientalLanguage(con)) {
					data = data.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
					data = data.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
				}
				
				CompanySettings sett = CompanySettings.getInstance(con);
				String companyName = sett.getCmpName();
				// replaceAll changes every occurrence of a placeholder in the template, not only
				// the first one.
				data = data.replaceAll("COMPANY_NAME", companyName);
				data = data.replaceAll("ACN", sett.getCmpId());
				data = data.replaceAll("COMPANY_ABN", sett.getCmpIdSecond());
				
				String ph1 = sett.getCmpPhone();
				String ph = ph1;
				// Phone, fax and email get a caption only when set; an empty value removes the
				// placeholder and adds no caption.
				if (ph1 != null && ph1.length() > 0) {
					ph = "Phone: " + ph1;
				}
				data = data.replaceAll("PHONE", ph);
				ph1 = sett.getCmpFax();
				ph = ph1;
				if (ph1 != null && ph1.length() > 0) {
					ph = "Fax: " + ph1;
				}
				data = data.replaceAll("FAX", ph);
				ph1 = sett.getCmpEmail();
				ph = ph1;
				if (ph1 != null && ph1.length() > 0) {
					ph = "Email: " + ph1;
				}
				data = data.replaceAll("EMAIL", ph);
				
				data = data.replaceAll("ADDRESS", sett.getCmpAddress());
				// The printed date uses the company's date pattern. If formatting with that
				// pattern throws, the dd MMM yyyy form computed first is kept.
				String dateFormat = sett.getDataFormat();
				SimpleDateFormat dateFormatF = new SimpleDateFormat(dateFormat);
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy");
				String dateS = dateFormat1.format(new Date());
				try {
					dateS = dateFormatF.format(new Date());
				} catch (Exception e3) {
				}
				
				data = data.replaceAll("DATE_V", dateS);
				// A currency code is appended to the title; for example, Balance Sheet with
				// currency EUR becomes Balance Sheet (EUR).
				String currency = sett.getAccountingCurrency();
				if (currency != null && currency.length() > 0) {
					reportName = reportName + " (" + currency + ")";
				}
				
				data = data.replaceAll("DOCUMENT_TYPE", reportName);
				// The table goes in last, so text in its cells is not hit by the placeholder
				// replacements above. Any LINE_SUMMARY placeholder left in the template is then
				// removed.
				data = data.replaceAll("LINE_TMPL", LINE_SUMMARY);
				data = data.replaceAll("LINE_SUMMARY", "");

			} catch (Exception e) {
				// After an error, data keeps whatever substitutions were made before it and is
				// returned as it is.
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}
		}
		System.out.println(data);
		return data;
	}
	
	/**
	 * Returns the localized IFRS heading for a fixed set of group account numbers, using 1-
	 * numbers for asset groups and 2- numbers for liability groups. Any other number, including a
	 * child of those groups, gives an empty string.
	 */
	public static String mapIFRSNuName(Context contex, String accNr) {
		// Every heading is read from the app resources on each call, before the number is matched.
		String CURRENT_ASSETS = contex.getResources().getString(R.string.ifrs_current_assets);
		String NONCURRENT_ASSETS = contex.getResources().getString(R.string.ifrs_noncurrent_assets);
		String CURRENT_LIABILITIES = contex.getResources().getString(R.string.ifrs_current_liabilities);
		String NONCURRENT_LIABILITIES = contex.getResources().getString(R.string.ifrs_noncurrent_liabilities);
		String PROPERTY_PLANT_EQUIPMENT = contex.getResources().getString(R.string.ifrs_property_plant_equipment);
		String INVESTMENT_PROPERTY = contex.getResources().getString(R.string.ifrs_investment_property);
		String INTANGIBLE_ASSETS = contex.getResources().getString(R.string.ifrs_intangible_assets);
		String FINANCIAL_ASSETS = contex.getResources().getString(R.string.ifrs_financial_assets);
		String CASH_EQUIVALENTS = contex.getResources().getString(R.string.ifrs_cash_cash_equivalents);
		String ASSETS_FOR_SALE = contex.getResources().getString(R.string.ifrs_assets_for_sale);
		String OTHER_CURRENT_ASSETS = contex.getResources().getString(R.string.ifrs_other_current_assets);
		String INVESTMENTS_ACCOUNTED_EQUITY_METHOD = contex.getResources().getString(R.string.ifrs_investments_accounted_equity_method);

		String LONG_TERM_PROVISIONS = contex.getResources().getString(R.string.ifrs_long_term_provisions);
		String SHORT_TERM_PROVISIONS = contex.getResources().getString(R.string.ifrs_short_term_provisions);
		String LONG_TERM_BORROWING = contex.getResources().getString(R.string.ifrs_long_term_borrowing);
		String SHORT_TERM_BORROWING = contex.getResources().getString(R.string.ifrs_short_term_borrowing);
		String LIABILITIES_FOR_SALE = contex.getResources().getString(R.string.ifrs_liabilities_for_sale);
		String FINANCIAL_LIABILITIES = contex.getResources().getString(R.string.ifrs_financial_liabilities);
		String LIABILITIES_CURRENT_TAX = contex.getResources().getString(R.string.ifrs_liabilities_current_tax);
		String DEFERED_TAX_LIABILITIES = contex.getResources().getString(R.string.ifrs_defered_tax_liabilities);

		if (accNr.equals("1-1000")) { // current assets
			return CURRENT_ASSETS;
		} else if (accNr.equals("1-2000")) { // noncurrent assets
			return NONCURRENT_ASSETS;
		} else if (accNr.equals("1-2100")) { // PROPERTY AND EQUIPMENT
			return PROPERTY_PLANT_EQUIPMENT;
		} else if (accNr.equals("1-2300")) { // INVESTMENT PROPERTY
			return INVESTMENT_PROPERTY;
		} else if (accNr.equals("1-5000")) { // INTANGIBLE ASSETS
			return INTANGIBLE_ASSETS;
		} else if (accNr.equals("1-3000")) { // FINANCIAL ASSETS
			return FINANCIAL_ASSETS;
		} else if (accNr.equals("1-1001")) { // CASH/CASH EQUIVALENTS
			return CASH_EQUIVALENTS;
		} else if (accNr.equals("1-6000")) { // ASSETS FOR SALE
			return ASSETS_FOR_SALE;
		} else if (accNr.equals("1-1900")) { // OTHER CURRENT ASSETS
			return OTHER_CURRENT_ASSETS;
		} else if (accNr.equals("1-8000")) { // INVESTMENTS_ACCOUNTED_EQUITY_METHOD
			return INVESTMENTS_ACCOUNTED_EQUITY_METHOD;
		}
		
		else if (accNr.equals("2-1000")) { // CURRENT_LIABILITIES
			return CURRENT_LIABILITIES;
		} else if (accNr.equals("2-2000")) { // NONCURRENT_LIABILITIES
			return NONCURRENT_LIABILITIES;
		} else if (accNr.equals("2-2300")) { // LONG_TERM_PROVISIONS
			return LONG_TERM_PROVISIONS;
		} else if (accNr.equals("2-1400")) { // SHORT_TERM_PROVISIONS
			return SHORT_TERM_PROVISIONS;
		} else if (accNr.equals("2-2500")) { // LONG_TERM_BORROWING
			return LONG_TERM_BORROWING;
		} else if (accNr.equals("2-1600")) { // SHORT_TERM_BORROWING
			return SHORT_TERM_BORROWING;
		} else if (accNr.equals("2-5000")) { // LIABILITIES_FOR_SALE
			return LIABILITIES_FOR_SALE;
		} else if (accNr.equals("2-1610")) { // FINANCIAL_LIABILITIES
			return FINANCIAL_LIABILITIES;
		} else if (accNr.equals("2-4000")) { // LIABILITIES_CURRENT_TAX
			return LIABILITIES_CURRENT_TAX;
		} else if (accNr.equals("2-4100")) { // DEFERED_TAX_LIABILITIES
			return DEFERED_TAX_LIABILITIES;
		}
		
		// Any number not listed above falls through to the empty name.
		return "";
		
		
	}
	
	/**
	 * Builds a map from tax name to rate text for one country by reading the bundled asset
	 * salesTaxes.txt. Only lines of exactly three |-separated fields whose first field equals
	 * country are used. Their third field is scanned for percentages, each named by the bracketed
	 * text after it. Later entries with the same name overwrite earlier ones, and any exception
	 * stops reading and returns what has been gathered so far.
	 */
	public static Hashtable<String, String>  taxValuesLookUp(Context cntx, String country) {
		Hashtable<String, String> taxes = new Hashtable<String, String>();
		
		try {
			InputStream in = cntx.getAssets().open("salesTaxes.txt");
			BufferedReader r = new BufferedReader(new InputStreamReader(in));

			String st;
			while ((st = r.readLine()) != null) {
				st = st.trim();
				System.out.println(st);
				String[] data_a = st.split("\\|");
				// A line for the right country is still ignored unless it splits into exactly
				// three fields.
				if (!(data_a.length == 3 && data_a[0].trim().equals(country))) {
					continue;
				}
				String data = data_a[2].trim();
				int idx = 0;
				// idx is moved on by one before each search, so the next % is looked for after the
				// previous one. Because the first search starts at position 1, a % at the very
				// start of the text is never found.
				while (idx != -1) {
					idx++;
					idx = data.indexOf("%", idx);
					if (idx == -1 || idx < 1) {
						break;
					}
					// countBack finds where the number before the % begins: at the last blank or
					// at the start of the text. For example, in "20% (standard rate)" the % is at
					// 2 and vr becomes "20".
					int countB = countBack(data, idx);
					String vr = data.substring(countB - 1, idx);
					// Opening square brackets are dropped, so "[5" yields 5.
					vr = vr.replaceAll("\\[","");
					vr = vr.trim();
					// The name is the text of the first ( ) pair found when searching from this %
					// onward. Without such a pair the name stays BASE.
					int indOpen = data.indexOf("(", idx);
					int indClose = data.indexOf(")", idx);
					String tx = BASE;

					if (indOpen > -1 && indClose > -1) {
						tx = data.substring(indOpen + 1, indClose);	
					} 
					// The first letter is upper-cased, so "standard rate" matches the next test
					// and becomes BASE. An empty bracket pair makes substring throw, which ends
					// the parse.
					String tName = tx.substring(0, 1).toUpperCase() + tx.substring(1);
					if (tName.equalsIgnoreCase("Standard rate")) {
						tName = BASE;
					}
					// A zero rate is skipped and adds no name.
					if (vr.equals("0")) {
						continue;
					} else if (vr.contains("-")) {
						// a range gives one numbered tax name per value
						String[] vrs = vr.split("-");
						// Trace of "5%-10%": the first % gives vr "5" and stores name=5. The
						// second % walks back over "5%-10", which has no blank, so vrs is ["5%",
						// "10"]; the % is stripped from the start, name is stored as 5 again, and
						// "name 1" as 10. A zero start, as in "0-5", is skipped, and the next
						// value takes the plain name.
						String start = vrs[0].replaceAll("%", "");
						int j = 0;
						if (!start.equals("0")) {
							
							taxes.put(tName, start);
							j++;
						} 
						for (int i = 1; i < vrs.length; i++) {
							String tName_j = tName;
							// The first stored value keeps the plain name, and later ones get 1, 2
							// and so on appended.
							if (j > 0) {
								tName_j = tName + " " + Integer.toString(j);
							} 
							taxes.put(tName_j, vrs[i]);
							j++;
						}
					} else {
						// A single rate is stored under its name, replacing any earlier rate with
						// that name.
						taxes.put(tName, vr);
					}
				}
				System.out.println(taxes.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("SEND", SystemUtils.dumpException(e));
		}
		return taxes;
		
	}
	
	// index just after the blank before position idx, or 1 at the start of the text
	public static int countBack(String data, int idx) {
		int res = idx;
		// Scanning starts at the character just before the %.
		idx--;
		// Walks left until the character before idx is a space or tab, or until the start of the
		// text is reached.
		while (idx > 0) {
			String s = data.substring(idx - 1, idx);
			if (s.matches("[ \t]+")) {
				break;
			}
			idx--;
		}
		// Returns one past the start of the number because the caller subtracts one. For example,
		// for "at 7%" with the % at 4, the loop stops at 3 and 4 is returned, so the caller's
		// substring(3, 4) is "7".
		res = idx + 1;
		return res;
	}

}
