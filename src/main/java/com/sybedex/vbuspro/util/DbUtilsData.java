/*
 * Seeds, migrates and repairs the app's local bookkeeping data through the db data-source classes,
 * which are opened before use and closed after. insertAllSampleData writes sample contacts, then
 * stock items with extra prices, then one invoice and four paid bills. It then recalculates stock
 * on hand and sets the SAMPLE_DATA setting to "1", which isSampleData and deleteAllSampleData
 * read. updateToV1 runs a one-time migration guarded by the UPDATE_V1 setting. The canDeleteEmpty
 * pair removes an account's orders with no transactions and transactions with no order,
 * cleanAccounts runs both over all accounts and recreates the standard accounts per company, and
 * verifyAndCorrectOrderTransactions rebuilds ledger entries for orders whose credits don't add up
 * to their total.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.database.DatabaseUtils;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.StockAmount;
import com.sybedex.vbuspro.data.StockPrice;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.StockPriceDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.view.contact.ContactDetails;
import com.sybedex.vbuspro.view.sales.SaleDetails;
import com.sybedex.vbuspro.view.stock.StockDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds only static helpers; the package-visible string fields serve both as sample record values
 * and as setting names in the settings table.
 */
public class DbUtilsData {
	/**
	 * Sample contact names; insertSampleExpenses uses CUSTOMER_1 as the invoice customer and
	 * VENDOR_1 as the first bill's payee, so they must stay equal to the names given to the
	 * created contacts.
	 */
	static String CUSTOMER_1 = "VIP customer";
	static String CUSTOMER_2 = "Regular customer";
	static String VENDOR_1 = "Vodafone";
	/**
	 * Stock numbers shared by the sample stock records and the invoice lines, which point at stock
	 * through these numbers.
	 */
	static String STOCK_ID_1 = "S-0001";
	static String STOCK_ID_2 = "S-0002";
	static String STOCK_ID_3 = "S-0003";
	/**
	 * Setting name whose value "1" marks sample data as loaded; deleteAllSampleData sets it back
	 * to "0".
	 */
	static String SAMPLE_DATA = "SAMPLE_DATA";
	/**
	 * Setting name for the one-time migration in updateToV1; any non-empty stored value skips that
	 * migration.
	 */
	static String UPDATE_V1 = "UPDATE_V1";

	/**
	 * Writes two customer contacts and one vendor through a single open ContactDataSource and
	 * returns true.
	 */
	public static boolean insertSampleContacts(Context context) {
		String t;

		ContactDataSource datasource = new ContactDataSource(context);
		datasource.open();

		Contact contact1 = new Contact();
		t = "CUSTOMER";
		contact1.setContactType(t);
		contact1.setEmail("vip@mail.example");
		contact1.setPhone("234 898 767");
		contact1.setMobile("998 778 675");
		contact1.setAddress1("13/125 Fith Ave, New York, NY, USA");
		contact1.setAddressSecond1("1025 Rodeo Dr, LA, CA, USA");

		contact1.setName(CUSTOMER_2);
		contact1.setComment("Credit limit 2000");

		datasource.createRecord(contact1);

		Contact contact3 = new Contact();
		t = "CUSTOMER";
		contact3.setContactType(t);
		contact3.setEmail("regular@mail.example");
		contact3.setPhone("234 886 767");
		contact3.setMobile("454 778 675");
		contact3.setAddress1("67/1775 Seventh Ave, New York, NY, USA");
		contact3.setAddressSecond1("1025 Bel Air, LA, CA, USA");

		contact3.setName(CUSTOMER_1);
		contact3.setComment("Credit limit 100");

		datasource.createRecord(contact3);

		// The vendor gets only a name and a type; its name is reused as the customer of the first
		// sample bill.
		Contact vendor1 = new Contact();
		String vtype = "VENDOR";
		vendor1.setName(VENDOR_1);
		vendor1.setContactType(vtype);
		datasource.createRecord(vendor1);

		datasource.close();

		return true;
	}

	public static boolean insertSampleSales(Context context) {

		return true;
	}

	/**
	 * Creates three stock items and, for the first one only, two extra price records. Prices,
	 * costs and quantities are all passed as strings.
	 */
	public static boolean insertSampleInventory(Context context) {
		StockDataSource datasource = new StockDataSource(context);
		datasource.open();

		Stock stock1 = new Stock();
		stock1.setNumber(STOCK_ID_1);
		stock1.setName("Watch");
		stock1.setDescription("Omega");
		stock1.setPrice("1000.00");
		stock1.setCost("500.00");
		stock1.setAmount("5");
		stock1.setMinAmount("3");
		// The returned record is kept because its database id, not its stock number, is what links
		// the extra prices to it.
		stock1 = datasource.createRecord(stock1);
		// Concatenating with an empty string turns the numeric id into text for setStockNumber.
		String stockId = stock1.getId() + "";

		StockPriceDataSource spriceDs = new StockPriceDataSource(context);
		spriceDs.open();
		StockPrice sp = new StockPrice();
		sp.setStockNumber(stockId);
		sp.setPrice("800");
		sp.setComment("Special");
		spriceDs.createRecord(sp, null);

		StockPrice sp1 = new StockPrice();
		sp1.setStockNumber(stockId);
		sp1.setPrice("700");
		sp1.setComment("Sale");
		spriceDs.createRecord(sp1, null);

		spriceDs.close();

		Stock stock2 = new Stock();
		stock2.setNumber(STOCK_ID_2);
		stock2.setName("Watch");
		stock2.setDescription("Burberry");
		stock2.setPrice("400.00");
		stock2.setCost("200.00");
		stock2.setAmount("10");
		stock2.setMinAmount("5");
		// Unlike the first item, the second and third items also get a purchase amount.
		stock2.setPurchaseAmount("5");
		datasource.createRecord(stock2);

		Stock stock3 = new Stock();
		stock3.setNumber(STOCK_ID_3);
		stock3.setName("Watch");
		stock3.setDescription("Seico");
		stock3.setPrice("200.00");
		stock3.setCost("100.00");
		stock3.setAmount("10");
		stock3.setMinAmount("5");
		stock3.setPurchaseAmount("5");

		datasource.createRecord(stock3);

		datasource.close();

		return true;
	}

	/**
	 * Creates one delivered invoice for three stock lines and four paid bills, each posted to the
	 * ledger through AccountingUtils right after it is stored. All five use account 1-1100, and
	 * the order data source is closed and reopened between orders.
	 */
	public static boolean insertSampleExpenses(Context context) {
		Order order = new Order();
		String type = "Invoice";
		order.setOrderType(type);
		order.setStatus("Delivered");
		order.setCustomer(CUSTOMER_1);

		// 1600 equals the line prices 1000 + 400 + 200 at quantity 1 each, so the invoice total
		// agrees with its lines.
		String totalP = "1600";
		order.setTotal(totalP);
		order.setSubtotal(totalP);
		String account = "1-1100";
		order.setAccount(account);
		// The order number is requested from Order for the given type before the record is
		// created, and the same is done for each bill below.
		String orderNu = Order.generateOrderNumber(context, type);
		order.setOrderId(orderNu);
		Vector<OrderLine> orderLines = new Vector<OrderLine>();

		OrderLine orderLine1 = new OrderLine();
		orderLine1.setStockNu(STOCK_ID_1);
		orderLine1.setName("Watch");
		String price = "1000";
		orderLine1.setPrice(price);
		orderLine1.setQuantity("1");
		orderLines.add(orderLine1);

		OrderLine orderLine2 = new OrderLine();
		orderLine2.setStockNu(STOCK_ID_2);
		orderLine2.setName("Watch");
		price = "400";
		orderLine2.setPrice(price);
		orderLine2.setQuantity("1");
		orderLines.add(orderLine2);

		OrderLine orderLine3 = new OrderLine();
		orderLine3.setStockNu(STOCK_ID_3);
		orderLine3.setName("Watch");
		price = "200";
		orderLine3.setPrice(price);
		orderLine3.setQuantity("1");
		orderLines.add(orderLine3);

		OrderDataSource datasource = new OrderDataSource(context);
		datasource.open();

		// createRecord returns the stored order; its database id, not the generated order number,
		// becomes the key the lines are stored under.
		Order createdOrder = datasource.createRecord(order);

		String orderNumber = createdOrder.getId() + "";

		OrderLineDataSource olDataSource = new OrderLineDataSource(context);
		olDataSource.open();

		for (OrderLine ol : orderLines) {
			olDataSource.createRecord(orderNumber, ol);
		}

		olDataSource.close();

		// The lines are attached to the in-memory order before the accounting calls, which receive
		// only this order object.
		createdOrder.setOrderLines(orderLines);

		// The delivered sale is posted before the stock update, and both run while the order data
		// source is still open.
		AccountingUtils.updateAccBalanceSaleDelivered(context, createdOrder, 0);
		AccountingUtils.updateStock(context, createdOrder);

		datasource.close();

		datasource.open();

		Order orderBill = new Order();

		type = "Bill";
		orderBill.setOrderType(type);
		orderBill.setStatus("Paid");

		// The category text comes from string resources, so it follows the device language.
		String category = context.getResources().getString(
				R.string.accounting_account_phone_exp);
		orderBill.setCategory(category);

		// Only this bill names the vendor contact; the other three bills use their expense
		// category text as the payee.
		orderBill.setCustomer(VENDOR_1);
		totalP = "100";
		orderBill.setTotal(totalP);
		orderBill.setSubtotal(totalP);

		account = "1-1100";
		orderBill.setAccount(account);
		orderNu = Order.generateOrderNumber(context, type);
		orderBill.setOrderId(orderNu);
		Order createdBill = datasource.createRecord(orderBill);

		AccountingUtils.updateAccBalanceSale(context, createdBill, 0, false,
				true);
		
		datasource.close();

		datasource.open();

		Order orderBill2 = new Order();

		orderBill2.setOrderType("Bill");
		orderBill2.setStatus("Paid");

		String category2 = context.getResources().getString(
				R.string.accounting_account_car_exp);
		orderBill2.setCategory(category2);
		orderBill2.setCustomer(category2);

		totalP = "200";
		orderBill2.setTotal(totalP);
		orderBill2.setSubtotal(totalP);

		account = "1-1100";
		orderBill2.setAccount(account);
		orderNu = Order.generateOrderNumber(context, "Bill");
		orderBill2.setOrderId(orderNu);
		Order createdBill2 = datasource.createRecord(orderBill2);

		AccountingUtils.updateAccBalanceSale(context, createdBill2, 0, false,
				true);

		datasource.close();

		datasource.open();

		Order orderBill3 = new Order();

		orderBill3.setOrderType("Bill");
		orderBill3.setStatus("Paid");

		String category3 = context.getResources().getString(
				R.string.accounting_account_misc_exp);
		orderBill3.setCategory(category3);
		orderBill3.setCustomer(category3);

		totalP = "250";
		orderBill3.setTotal(totalP);
		orderBill3.setSubtotal(totalP);

		account = "1-1100";
		orderBill3.setAccount(account);
		orderNu = Order.generateOrderNumber(context, "Bill");
		orderBill3.setOrderId(orderNu);
		Order createdBill3 = datasource.createRecord(orderBill3);

		AccountingUtils.updateAccBalanceSale(context, createdBill3, 0, false,
				true);

		datasource.close();

		datasource.open();

		Order orderBill4 = new Order();

		orderBill4.setOrderType("Bill");
		orderBill4.setStatus("Paid");

		String category4 = context.getResources().getString(
				R.string.accounting_account_office_exp);
		orderBill4.setCategory(category4);
		orderBill4.setCustomer(category4);

		totalP = "120";
		orderBill4.setTotal(totalP);
		orderBill4.setSubtotal(totalP);

		account = "1-1100";
		orderBill4.setAccount(account);
		orderNu = Order.generateOrderNumber(context, "Bill");
		orderBill4.setOrderId(orderNu);
		Order createdBill4 = datasource.createRecord(orderBill4);

		AccountingUtils.updateAccBalanceSale(context, createdBill4, 0, false,
				true);

		datasource.close();

		return true;
	}

	public static boolean updateBudgetsSample(Context context) {
		return true;
	}

	/**
	 * Order matters: the invoice lines refer to stock numbers created by insertSampleInventory,
	 * and stock on hand is recalculated only after the invoice has updated stock. The flag is
	 * written last, so an exception earlier leaves it unset.
	 */
	public static boolean insertAllSampleData(Context context) {

		insertSampleContacts(context);
		insertSampleInventory(context);
		insertSampleExpenses(context);

		Utils.setStockOnHand(context);
		SettingsDataSource s = new SettingsDataSource(context);
		s.open();
		s.writeRecord(SAMPLE_DATA, "1");
		s.close();

		return true;

	}

	/**
	 * Alternative loader that builds sample.csv through ProcessReport and imports it; when no file
	 * is produced it returns false without touching the flag.
	 */
	public static boolean insertAllSampleDataA(Context context) {

		File file = ProcessReport.compile(context, "sample.csv");
		if (file == null || !file.exists())
			return false;

		Utils.importFromCSV(context, file.getAbsolutePath(), true, false);
		SettingsDataSource s = new SettingsDataSource(context);
		s.open();
		s.writeRecord(SAMPLE_DATA, "1");
		s.close();

		return true;

	}

	/**
	 * Only the exact value "1" counts as loaded; a null value or any exception, such as a failure
	 * opening the database, yields false.
	 */
	public static boolean isSampleData(Context context) {

		boolean sampleLoaded = false;
		try {
			SettingsDataSource s = new SettingsDataSource(context);
			s.open();
			String value = s.getSettingValByName(SAMPLE_DATA);
			s.close();
			if (value != null && value.equals("1"))
				sampleLoaded = true;

		} catch (Exception e) {
		}

		return sampleLoaded;

	}

	/**
	 * Runs the migration steps once: an absent or empty UPDATE_V1 value triggers them, and writing
	 * "1" afterwards makes later calls skip them. The settings source stays open while the steps
	 * open their own data sources.
	 */
	public static boolean updateToV1(Context context) {

		SettingsDataSource s = new SettingsDataSource(context);
		s.open();
		String value = s.getSettingValByName(UPDATE_V1);
		if (value == null || value.length() == 0) {
			// Stock amount references are rewritten first, then transaction order numbers, then
			// company currencies.
			updateStockAmountData(context);
			cleanTransactions(context);
			updateCompanyCurrencyData(context);
			// The marker is written only after all three steps return, so an exception inside one
			// of them leaves the migration to run again on the next call.
			s.writeRecord(UPDATE_V1, "1");
		}
		s.close();

		return true;

	}

	/**
	 * Strips the device prefix from every transaction order number that begins with it; with a
	 * prefix of AB, the order number AB-17 becomes -17.
	 */
	public static void cleanTransactions(Context context) {
		TransactionDataSource ds = new TransactionDataSource(context);
		ds.open();
		String aPrefix = SystemSetup.androidPrefix(context);
		// The trailing % makes the LIKE pattern select order numbers that begin with the prefix.
		String where = "ORDER_NUMBER LIKE '" + aPrefix + "%'";
		List<Transaction> transaction = ds.getAllRecordsTr(where);
		String orderNumber;
		for (Transaction t : transaction) {
			orderNumber = t.getOrderNumber();
			// replaceFirst removes only the first match, so a later repeat of the prefix inside
			// the number is kept.
			orderNumber = orderNumber.replaceFirst(aPrefix, "");
			t.setOrderNumber(orderNumber);
			ds.updateRecord(t);
		}
		ds.close();

	}

	/**
	 * Duplicates are removed first, so each remaining account has its balance recomputed from its
	 * transactions exactly once.
	 */
	public static void recalculateAccountTotalsTransactionBased(Context c) {

		AccountDataSource datasource = new AccountDataSource(c);
		datasource.open();

		datasource.removeDuplicates();

		List<Account> values = datasource.getAllRecords();

		for (Account a : values) {
			datasource.updateTransactionBasedBalanceTotal(a);

		}

		datasource.close();

	}

	/**
	 * Deletes contacts, orders and stock only when the flag is "1", yet resets the flag to "0" in
	 * every case, so a second call deletes nothing.
	 */
	public static boolean deleteAllSampleData(Context context) {

		SettingsDataSource s = new SettingsDataSource(context);
		s.open();
		String value = s.getSettingValByName(SAMPLE_DATA);
		if (value != null && value.equals("1")) {
			ContactDetails.deleteAllContacts(context);
			SaleDetails.deleteOrderOlderDate(context, null, true);
			StockDetails.deleteAllStock(context);
		}

		s.writeRecord(SAMPLE_DATA, "0");
		s.close();

		return true;

	}

	/**
	 * Creates the standard ledger accounts with a zero balance for one company, using company "1"
	 * when the id is null or empty. Names come from string resources, and the first digit of each
	 * number follows the type: 1 asset, 2 liability, 3 equity, 4 income, 5 cost of sale, 6
	 * expense.
	 */
	public static void createMandatoryAccounts(Context context, String companyId) {
		if (companyId == null || companyId.length() == 0)
			companyId = "1";

		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();

		String accName;

		accName = context.getResources().getString(R.string.accounting_account_equity);
		String type;
		String number;
		String balanceStr = "0.00";

		type = "Equity";
		number = "3-1100";

		datasource.createRecord(number, accName, type, balanceStr, companyId);
		
		String accountName = context.getResources().getString(R.string.accounting_vendor_discounts);
		number = "4-4000";
		type = "Income";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);

		accountName = context.getResources().getString(
				R.string.accounting_account_misc_exp);
		type = "Expense";
		number = "6-1100";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);

		accountName = context.getResources().getString(R.string.accounting_sale_disc);
		type = "Cost of Sale";
		number = "5-1110";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_stock_purch);
		type = "Cost of Sale";
		number = "5-1120";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_sales);
		type = "Income";
		number = "4-1000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_freight);
		type = "Income";
		number = "4-3000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_other_income);
		type = "Income";
		number = "4-7000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_tax_paid);
		type = "Asset";
		number = "1-1700";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_tax_collected);
		type = "Liability";
		number = "2-1110";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);

		// The owner's drawing name is set in a static field of AccountingUtils as a side effect
		// and then used as the name of account 3-1200.
		AccountingUtils.OWNERS_DRAWING_MAME = context
				.getResources().getString(R.string.accounting_owner_drwawing);
		
		accountName = context.getResources().getString(R.string.accounting_trade_receive);
		type = "Asset";
		number = "1-1500";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_trade_paid);
		type = "Liability";
		number = "2-1500";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);

		type = "Equity";
		number = "3-1200";
		datasource.createRecord(number, AccountingUtils.OWNERS_DRAWING_MAME, type, balanceStr, companyId);
		
        accountName = context.getResources().getString(R.string.accounting_owner_capital);
		type = "Equity";
		number = "3-8000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);

		accountName = context.getResources().getString(R.string.sales_fee);
		type = "Income";
		number = "4-7000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);

		accountName = context.getResources().getString(R.string.accounting_stock_on_hand);
		type = "Asset";
		number = "1-1400";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_interest_received);
		type = "Income";
		number = "4-6000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_interest_paid);
		type = "Expense";
		number = "6-6000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);

		accountName = context.getResources().getString(R.string.accounting_depreciation_expense);
		type = "Expense";
		number = "6-7000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.accounting_accumulated_depreciation);
		type = "Asset";
		number = "1-9000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.ifrs_temporary_income);
		type = "Income";
		number = "4-9000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);
		
		accountName = context.getResources().getString(R.string.ifrs_retained_earnings);
		type = "Equity";
		number = "3-8000";
		datasource.createRecord(number, accountName, type, balanceStr, companyId);

		datasource.close();

	}

	/**
	 * Convenience overload that stops at the first order found to have transactions.
	 */
	public static boolean canDeleteEmptyOrders(Context context,
			String accountNu) {

		return canDeleteEmptyOrders( context, accountNu, false );
		
	}
	/**
	 * Examines the orders booked to the account, deletes those with no transactions and returns
	 * true only when none of the examined orders has transactions. With continueCheck false the
	 * loop stops at the first related order, so empty orders after it stay in place; with true
	 * every order is examined and all empty ones are removed.
	 */
	public static boolean canDeleteEmptyOrders(Context context,
			String accountNu, boolean continueCheck) {
		
		boolean orderRelated = false;

		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();

		OrderDataSource oDs = new OrderDataSource(context);
		oDs.open();

		// String.valueOf turns a null account into the text "null" before escaping, so the query
		// always receives a quoted string.
		String where = "ACCOUNT="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(accountNu));

		ArrayList<HashMap<String, String>> orders = oDs.getRecordListSQL(
				where, null);
		String orderId;
		String uniqueID;
		Vector<String> idsToRemove = new Vector<String>();
		int ordersNu = orders.size();
		if (ordersNu > 0) {
			for (HashMap<String, String> order : orders) {
				orderId = order.get("ORDER_NUMBER");
				uniqueID = order.get("ID");
				Vector<Transaction> t = datasource
						.getTransactionByOrderNumber(orderId);
				if (t.size() > 0) {
					orderRelated = true;
					if (!continueCheck) {
						break;
					}
				} else {
					idsToRemove.add(uniqueID);
				}
			}
		}

		// The transaction source is closed before the deletions, which need only the order source.
		datasource.close();

		if (idsToRemove.size() > 0) {
			for (String id : idsToRemove) {
				oDs.deleteRecord(id);
			}
		}

		oDs.close();

		return !orderRelated;

	}

	// Rebuilds the transactions of every finished order whose credit total does not match the order total
	public static boolean verifyAndCorrectOrderTransactions(Context context) {
		
		TransactionDataSource tDs = new TransactionDataSource(context);
		tDs.open();

		OrderDataSource datasource = new OrderDataSource(context);
		datasource.open();

		ArrayList<HashMap<String, String>> orders = datasource.getRecordList();
		String orderNu;
		String status;
		String totalStr;
		double total = 0;
		boolean oneTransaction = false;
		if (orders.size() > 0) {
			for (HashMap<String, String> order : orders) {
				orderNu = order.get("ORDER_NUMBER");
				status = order.get("PROCESSING_STATUS");
 
				// Orders still in progress are skipped entirely and keep whatever transactions
				// they have.
				if (status.equalsIgnoreCase("In Progress"))
					continue;
				
				totalStr = order.get("TOTAL_PRICE");
				total = NumberUtils.stringToMoney(totalStr);
				// The order row is turned into an Order so the accounting helpers below can post
				// its entries again.
				Order o = Order.mapToOrder(order);
				oneTransaction = false;
				String oId = order.get("ORDER_NUMBER");
				Vector<Transaction> transactions = tDs.getTransactionByOrderNumber(orderNu);
				double totalTransactions = 0;
				if (transactions.size() > 0) {
					oneTransaction = true;
					 String type;
                     String account;					
                     
 				    for (Transaction t : transactions) {
						type = t.getType();
						account = t.getAccountNumber();
						// Only Credit entries add to the sum; Debit and any other type are
						// ignored.
						if (!type.equals("Credit"))
							continue;
						else {
							totalTransactions = totalTransactions
									+ NumberUtils.stringToMoney(t.getAmount());

						}
					}

				}
				// This compares the order total with the sum of its Credit transactions, both
				// rounded to cents. For example, a total of 1600 with credits of 1000 and 600 matches.
				// An order with no transactions is always rebuilt, even one with a total of 0,
				// because oneTransaction stays false.
				if (Math.round(totalTransactions * 100) != Math.round(total * 100)) {
					oneTransaction = false;
				}
				if (!oneTransaction) {
					// The order's existing entries are removed before new ones are posted, so the
					// rebuilt amounts don't add onto the old ones.
					tDs.deleteOrderTransaction(oId);
					
					// Delivered orders are posted again as delivered sales, and sales additionally
					// get inventory transactions.
					if (status
							.equalsIgnoreCase("Delivered")) {
						AccountingUtils
								.updateAccBalanceSaleDelivered(context, o, 0);
						if (o.isSale()) {
							AccountingUtils.createInventoryTransactions(context, o,
								null, true);
					    }	
					} else if (!status.equalsIgnoreCase("In Progress")) {
					  
						// This branch sees every status other than Delivered and In Progress.
						String orderType = o.getOrderType();
						
						// Paid orders of the six listed types are posted again through
						// updateAccBalanceSale; the fourth argument is true for Invoice, Sale
						// Order and Sale Receipt and false for Purchase Order, Purchase and Bill.
						if ((orderType.equalsIgnoreCase("Invoice") ||
							orderType.equalsIgnoreCase("Sale Order") ||
							orderType.equalsIgnoreCase("Sale Receipt") ||
							orderType.equalsIgnoreCase("Purchase Order") ||
							orderType.equalsIgnoreCase("Purchase") ||
							orderType.equalsIgnoreCase("Bill"))
								&& status.equalsIgnoreCase("Paid")) {
							AccountingUtils.updateAccBalanceSale(context, o, 0, true,
									orderType.equalsIgnoreCase("Invoice") ||
									orderType.equalsIgnoreCase("Sale Order")
									|| orderType.equalsIgnoreCase("Sale Receipt")
									|| orderType.equalsIgnoreCase("Payment"),
									false);
						} else {
							// Any other order here, such as an Invoice whose status is not Paid,
							// gets payment transactions instead.
							AccountingUtils.createTransactionsPayment(context, o, null, 0);
						}
					}
				}
			}

		}

		tDs.close();
		datasource.close();

		return true;

	}

	/**
	 * Convenience overload that stops at the first transaction whose order still exists.
	 */
	public static boolean canDeleteEmptyTransactions(Context context,
			String accountNu) {

		return canDeleteEmptyTransactions(context,
				accountNu, false) ;
	}

		
	/**
	 * Works like canDeleteEmptyOrders from the transaction side: transactions on the account whose
	 * order number matches no order are deleted, and true means no examined transaction belongs to
	 * an existing order. continueCheck again decides whether the loop stops at the first related
	 * transaction.
	 */
	public static boolean canDeleteEmptyTransactions(Context context,
			String accountNu, boolean continueCheck) {

		boolean orderRelated = false;

		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();

		OrderDataSource oDs = new OrderDataSource(context);
		oDs.open();

		String where = "ACCOUNT_NUMBER="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(accountNu));

		ArrayList<HashMap<String, String>> transactions = datasource
				.getRecordList(where, null);

		String orderNu;
		String uniqueID;
		Vector<String> idsToRemove = new Vector<String>();
		int ordersNu = transactions.size();
		if (ordersNu > 0) {
			for (HashMap<String, String> transaction : transactions) {
				orderNu = transaction
						.get("ORDER_NUMBER");
				uniqueID = transaction.get("ID");
				Order order = oDs.getOrderByOrderNumber(orderNu);
				if (order != null) {
					orderRelated = true;
					if (!continueCheck) {
						break;
					}
				} else {
					idsToRemove.add(uniqueID);
				}
			}
		}

		// The order source is closed first, since only transaction ids are deleted afterwards.
		oDs.close();

		if (idsToRemove.size() > 0) {
			for (String id : idsToRemove) {
				datasource.deleteRecord(id);
			}
		}

		datasource.close();

		return !orderRelated;

	}

	/**
	 * Loads all accounts, then for each account number deletes orphaned orders and transactions
	 * with continueCheck true so every record is examined. Finally it creates the standard
	 * accounts once per distinct company id; a null company id is collected too and becomes
	 * company "1" inside createMandatoryAccounts.
	 */
	public static void cleanAccounts(Context context) {

		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();

		List<Account> accs = datasource.getAllRecords();
		// The account source is closed before the loop, as each cleanup call opens its own data
		// sources.
		datasource.close();

		String companyId = null;
		String number;
		Vector<String> companies = new Vector<String>();
		for (Account a : accs) {
			number = a.getNumber();
			companyId = a.getCompanyId();
			if (!companies.contains(companyId)) {
				companies.add(companyId);
			}

			// The boolean results are discarded; only the deletions matter here.
			canDeleteEmptyOrders( context, number, true) ;
			canDeleteEmptyTransactions( context, number, true) ;
		}

		for (String compId : companies) {
			createMandatoryAccounts(context, compId);
		}

	}

	public static boolean insertSampleCompany(Context c) {

		return true;

	}

	/**
	 * Rewrites each stock amount's stock reference from the stock's database id to its stock
	 * number; records whose stock isn't found, or whose stock has a null or empty number, are left
	 * unchanged.
	 */
	public static boolean updateStockAmountData(Context context) {

		StockAmountDataSource saDs = new StockAmountDataSource(context);
		saDs.open();

		StockDataSource sdS = new StockDataSource(context);
		sdS.open();

		List<StockAmount> saL = saDs.getStockAmountRecords();
		String id;
		for (StockAmount sa : saL) {
			Stock s = sdS.getStockById(sa.getStockNumber());
			if (s != null) {
				id = s.getNumber();
				if (id != null && id.length() > 0) {
					sa.setStockNumber(id);
					saDs.updateRecord(sa);
				}
			}

		}

		saDs.close();
		sdS.close();

		return true;

	}

	/**
	 * Applies the same id-to-number rewrite as updateStockAmountData to stock prices; updateToV1
	 * does not call it.
	 */
	public static boolean updateStockPriceData(Context context) {
		
		StockPriceDataSource spDs = new StockPriceDataSource(context);
		spDs.open();

		StockDataSource sdS = new StockDataSource(context);
		sdS.open();

		List<StockPrice> spL = spDs.getStockPriceRecords();
		String id;
		for (StockPrice sp : spL) {
			Stock s = sdS.getStockById(sp.getStockNumber());
			if (s != null) {
				id = s.getNumber();
				if (id != null && id.length() > 0) {
					sp.setStockNumber(id);
					spDs.updateRecord(sp);
				}
			}

		}

		spDs.close();
		sdS.close();

		return true;

	}

	/**
	 * Replaces each company's currency symbol with its ISO code when one is found, for example "$"
	 * becomes "USD" through the en-US locale. Every company is written back, whether it changed or
	 * not.
	 */
	public static boolean updateCompanyCurrencyData(Context context) {

		CompanyDataSource s = new CompanyDataSource(context);
		s.open();

		List<Company> cL = s.getCompanyRecords();
		String curSymbol;
		String code;
		for (Company c : cL) {
			curSymbol = c.getCurrency();
			code = findCurrencyCodeBySymbol(curSymbol);
			// An empty code means no locale matched, so the stored value is kept.
			if (code.length() > 0) {
				c.setCurrency(code);
			}
			s.writeRecord(c, c.getId() + "");

		}
	
		s.close();

		return true;

	}
	/**
	 * Checks the symbol against en-US and fr-FR first, then against every available locale, and
	 * returns the code of the first currency whose symbol matches, or "" when none does. getSymbol
	 * depends on the default locale, so the same symbol can map differently on devices with other
	 * language settings.
	 */
	public static String findCurrencyCodeBySymbol(String symbol) {

		String code = "";

		// en-US is checked first so that "$" maps to USD rather than to another dollar currency
		// that the locale scan might reach earlier.
		Currency curUSA = Currency.getInstance(new Locale("en", "US"));
		if (curUSA.getSymbol().equals(symbol)) {
			return curUSA.getCurrencyCode();
		}
		// fr-FR, which uses the euro, is likewise checked before the general scan.
		Currency cur = Currency.getInstance(new Locale("fr", "FR"));
		if (cur.getSymbol().equals(symbol)) {
			return cur.getCurrencyCode();
		}

		Currency cr;
		Locale[] loc = Locale.getAvailableLocales();
		for (Locale l : loc) {
			try {
				// getInstance throws for locales whose country is not supported, such as
				// language-only locales, and can return null for a region with no currency; the
				// catch skips both cases.
				cr = Currency.getInstance(l);

				if (cr.getSymbol().equals(symbol)) {
					code = cr.getCurrencyCode();
					return code;
				}
			} catch (Exception e) {
			}
		}
		return code;

	}

}
