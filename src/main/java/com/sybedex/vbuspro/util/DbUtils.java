/*
 * Seeds, migrates and repairs the app's local records through data-source objects, each opened
 * before use and closed after. Sample data is built as contacts, stock items with extra prices,
 * and orders whose account and stock effects are posted through AccountingUtils; a SAMPLE_DATA
 * setting of "1" then marks it, and deleteAllSampleData reads that flag before wiping contacts,
 * orders and stock. updateToV1 runs three one-time migrations guarded by the UPDATE_V1 setting.
 * The remaining routines rebuild a company's default chart of accounts, recompute balances from
 * transactions, delete orders or transactions left without a counterpart, and re-post orders whose
 * credit entries no longer match their total.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;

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
 * Every method is static, so callers use the class without creating an instance; the Context
 * passed in is what each data source is built from.
 */
public class DbUtils {
    /**
     * CUSTOMER_1 and CUSTOMER_2 are stored as contact names, and CUSTOMER_1 is reused as the
     * customer of the sample invoice, so the invoice names one of the seeded contacts.
     */
    static String CUSTOMER_2 = "Regular customer";
    static String CUSTOMER_1 = "VIP customer";
    static String VENDOR_1 = "Vodafone";
    /**
     * These stock numbers are written both to the seeded stock items and to the sample invoice
     * lines; changing one place without the other leaves invoice lines that match no seeded item.
     */
    static String STOCK_ID_1 = "S-0001";
    static String STOCK_ID_2 = "S-0002";
    static String STOCK_ID_3 = "S-0003";

    /**
     * Keys in the settings store: SAMPLE_DATA is "1" while sample data is present and "0" after
     * deleteAllSampleData, and an empty or missing UPDATE_V1 means updateToV1 has not finished
     * yet.
     */
    static String SAMPLE_DATA = "SAMPLE_DATA";
    static String UPDATE_V1 = "UPDATE_V1";
    
    private String companyId;
    private String companyId1;
    
    /**
     * Does nothing and always reports success; insertAllSampleData does not call it.
     */
    public static boolean insertSampleCompany(Context context) {
        return true;
    }

    /**
     * Inserts three contacts through one open data source and returns true whatever createRecord
     * does; the two customers carry full contact details while the vendor has only a name and
     * type.
     */
    public static boolean insertSampleContacts(Context context) {
        ContactDataSource datasource = new ContactDataSource(context);
        datasource.open();

        Contact contact = new Contact();
        contact.setContactType("CUSTOMER");
        contact.setEmail("vip@themail.com");
        contact.setPhone("234 898 767");
        contact.setMobile("998 778 675");
        contact.setAddress1("13/125 Fith Ave, New York, NY, USA");
        contact.setAddressSecond1("1025 Rodeo Dr, LA, CA, USA");
        contact.setName(CUSTOMER_2);
        contact.setComment("Credit limit 2000");
        datasource.createRecord(contact);
 
        Contact contact2 = new Contact();
        contact2.setContactType("CUSTOMER");
        contact2.setEmail("regular@themail.com");
        contact2.setPhone("234 886 767");
        contact2.setMobile("454 778 675");
        contact2.setAddress1("67/1775 Seventh Ave, New York, NY, USA");
        contact2.setAddressSecond1("1025 Bel Air, LA, CA, USA");
        contact2.setName(CUSTOMER_1);
        contact2.setComment("Credit limit 100");
        datasource.createRecord(contact2);
    
        // The vendor's name is reused as the customer of the first sample bill in
        // insertSampleExpenses.
        Contact contact4 = new Contact();
        contact4.setName(VENDOR_1);
        contact4.setContactType("VENDOR");
        datasource.createRecord(contact4);
        
        datasource.close(); 

        return true;
    }
    
    /**
     * Creates three stock items and gives the first one two extra prices; the stock data source
     * stays open across all three inserts and is closed only at the end.
     */
    public static boolean insertSampleInventory(Context context) {
        StockDataSource datasource = new StockDataSource(context);
        datasource.open();

        Stock stock = new Stock();
        stock.setNumber(STOCK_ID_1);
        stock.setName("Watch");
        stock.setDescription("Omega");
        stock.setPrice("1000.00");
        stock.setCost("500.00");
        stock.setAmount("5");
        stock.setMinAmount("3");
        // The extra prices are keyed by the new row's database id turned into a string, not by
        // STOCK_ID_1; updateStockPriceData is the routine that rewrites rows keyed this way to the
        // stock number.
        long id = datasource.createRecord(stock).getId();
        String stockNumber = Long.toString(id);

        // A second data source is opened while the stock one is still open, and it is closed
        // before the next stock item is written.
        StockPriceDataSource datasourceSA = new StockPriceDataSource(context);
        datasourceSA.open();
        
        // Both extra prices, 800 and 700, sit below the item's regular 1000.00; the second
        // argument to createRecord is passed as null for each of them.
        StockPrice stockPrice = new StockPrice();
        stockPrice.setStockNumber(stockNumber);
        stockPrice.setPrice("800");
        stockPrice.setComment("Special");
        datasourceSA.createRecord(stockPrice, null);
        
        StockPrice stockPrice1 = new StockPrice();
        stockPrice1.setStockNumber(stockNumber);
        stockPrice1.setPrice("700");
        stockPrice1.setComment("Sale");
        datasourceSA.createRecord(stockPrice1, null);
  
        datasourceSA.close();

        stock = new Stock();
        stock.setNumber(STOCK_ID_2);
        stock.setName("Watch");
        stock.setDescription("Burberry");
        stock.setPrice("400.00"); 
        stock.setCost("200.00");
        stock.setAmount("10");
        stock.setMinAmount("5");
        stock.setPurchaseAmount("5");
        datasource.createRecord(stock);
        
        stock = new Stock();
        stock.setNumber(STOCK_ID_3);
        stock.setName("Watch");
        stock.setDescription("Seico");
        stock.setPrice("200.00"); 
        stock.setCost("100.00");
        stock.setAmount("10");
        stock.setMinAmount("5");
        stock.setPurchaseAmount("5");
        datasource.createRecord(stock);

        datasource.close();

        return true;
    }
    
    /**
     * Creates one delivered invoice and four paid bills, all set to account "1-1100", and posts
     * each one's accounting effect right after it is saved; contacts and stock should exist first
     * because the orders name them.
     */
    public static boolean insertSampleExpenses(Context context) {
    	
    	Order order = new Order();
    	order.setOrderType("Invoice");
    	order.setStatus("Delivered");
    	order.setCustomer(CUSTOMER_1);
    	// The total matches the lines built below: 1000 + 400 + 200 at quantity 1 each gives 1600.
    	order.setTotal("1600");
    	order.setSubtotal("1600");
    	
    	String number = "1-1100";
        order.setAccount(number);
    	
        // The order number is generated for the "Invoice" type before the record is saved, so it
        // is stored with the order.
        number = Order.generateOrderNumber(context, "Invoice");
        order.setOrderId(number);

    	Vector<OrderLine> orderLineV = new Vector<OrderLine>();
    	
		OrderLine orderLine = new OrderLine();
		orderLine.setStockNu(STOCK_ID_1);
		orderLine.setName("Watch");
		orderLine.setPrice("1000");
		String quantity = "1";
		orderLine.setQuantity(quantity);		
		orderLineV.add(orderLine);
		
		orderLine = new OrderLine();
		orderLine.setStockNu(STOCK_ID_2);
		orderLine.setName("Watch");
		orderLine.setPrice("400");
		quantity = "1";
		orderLine.setQuantity(quantity);		
		orderLineV.add(orderLine);
		
		orderLine = new OrderLine();
		orderLine.setStockNu(STOCK_ID_3);
		orderLine.setName("Watch");
		orderLine.setPrice("200");
		quantity = "1";
		orderLine.setQuantity(quantity);		
		orderLineV.add(orderLine);

		OrderDataSource datasource = new OrderDataSource(context);
		datasource.open();
		// createRecord returns the saved order carrying its database id, and the lines below are
		// stored under that id as a string, not under the generated order number.
		order = datasource.createRecord(order);
		String orderId = Long.toString(order.getId());
		
		OrderLineDataSource datasourceOL = new OrderLineDataSource(context);
		datasourceOL.open();		
		for(OrderLine oLine : orderLineV) {
			datasourceOL.createRecord(orderId, oLine);
		}
		datasourceOL.close();

	    // The lines are attached only after they are stored, so the in-memory order handed to both
	    // accounting calls carries all three lines.
	    order.setOrderLines(orderLineV);
   		AccountingUtils.updateAccBalanceSaleDelivered(context, order, 0);    // save account change
  		AccountingUtils.updateStock(context, order); // save stock change
  		// The order data source is closed and reopened around each bill, so each bill is created,
  		// posted and closed on its own.
  		datasource.close();
  		
        datasource.open();
    	Order order1 = new Order();
    	order1.setOrderType("Bill"); 
    	order1.setStatus("Paid");
    	// The category is the localized name of an expense account from the string resources; for
    	// the miscellaneous bill it is the same string createMandatoryAccounts uses to name
    	// account 6-1100.
    	String category = context.getResources().getString(R.string.accounting_account_phone_exp);
    	order1.setCategory(category);
    	order1.setCustomer(VENDOR_1);
     	order1.setTotal("100");
    	order1.setSubtotal("100");
        number = "1-1100";
        order1.setAccount(number);
        number = Order.generateOrderNumber(context, "Bill");
        order1.setOrderId(number);
        order1 = datasource.createRecord(order1);
  		// All four bills are posted with the same flags, an amount argument of 0 and the account
  		// "1-1100" set above.
  		AccountingUtils.updateAccBalanceSale(context, order1, 0,  false,true);    // save account change
  		datasource.close();
        
        datasource.open();
    	Order order2 = new Order();
    	order2.setOrderType("Bill"); 
    	order2.setStatus("Paid");
    	category = context.getResources().getString(R.string.accounting_account_car_exp);
    	order2.setCategory(category);
    	// Unlike the first bill, this one and the next two use the category name itself as the
    	// customer rather than a seeded contact.
    	order2.setCustomer(category);
     	order2.setTotal("200");
    	order2.setSubtotal("200");
        number = "1-1100";
        order2.setAccount(number);
        number = Order.generateOrderNumber(context, "Bill");
        order2.setOrderId(number);
        order2 = datasource.createRecord(order2);
  		AccountingUtils.updateAccBalanceSale(context, order2, 0,  false,true);    // save account change
  		datasource.close();
  		
        datasource.open();
    	Order order3 = new Order();
    	order3.setOrderType("Bill"); 
    	order3.setStatus("Paid");
    	category = context.getResources().getString(R.string.accounting_account_misc_exp);
    	order3.setCategory(category);
    	order3.setCustomer(category);
     	order3.setTotal("250");
    	order3.setSubtotal("250");
        number = "1-1100";
        order3.setAccount(number);
        number = Order.generateOrderNumber(context, "Bill");
        order3.setOrderId(number);
        order3 = datasource.createRecord(order3);
  		AccountingUtils.updateAccBalanceSale(context, order3, 0,  false,true);    // save account change
  		datasource.close();
  		
        datasource.open();
    	Order order4 = new Order();
    	order4.setOrderType("Bill"); 
    	order4.setStatus("Paid");
    	category = context.getResources().getString(R.string.accounting_account_office_exp);
    	order4.setCategory(category);
    	order4.setCustomer(category);
     	order4.setTotal("120");
    	order4.setSubtotal("120");
        number = "1-1100";
        order4.setAccount(number);
        number = Order.generateOrderNumber(context, "Bill");
        order4.setOrderId(number);
        order4 = datasource.createRecord(order4);
  		AccountingUtils.updateAccBalanceSale(context, order4, 0,  false,true);    // save account change
  		datasource.close();
  		
        return true;
    }
    
    /**
     * Does nothing and always reports success; insertAllSampleData does not call it.
     */
    public static boolean insertSampleSales(Context context) {
         return true;
   }
    
    /**
     * Does nothing and always reports success.
     */
    public static boolean updateBudgetsSample(Context context) {
        return true;
	}
    
    
    /**
     * Returns true only when the SAMPLE_DATA setting equals "1"; a missing value, any other value,
     * or any exception while opening or reading the settings all give false.
     */
    public static boolean isSampleData(Context context) {
		try {
	        SettingsDataSource datasource = new SettingsDataSource(context);
	        datasource.open();
	        String val = datasource.getSettingValByName(SAMPLE_DATA);
	        datasource.close();
	        if(val != null && val.equals("1"))
	        return true;
		} catch (Exception e) {
			
		}
        return false;
    }

    /**
     * The order of steps matters: the expense orders refer to the contact names and stock numbers
     * created by the two earlier calls, and the stock-on-hand update runs only after the invoice
     * has reduced stock. The flag is written last, once every step has returned, and the method
     * always returns true.
     */
    public static boolean insertAllSampleData(Context context) {
    	   	
    	DbUtils.insertSampleContacts(context);
    	DbUtils.insertSampleInventory(context);
    	DbUtils.insertSampleExpenses(context);
    	
    	Utils.setStockOnHand(context);
    	SettingsDataSource datasource = new SettingsDataSource(context);
        datasource.open();
    	datasource.writeRecord(SAMPLE_DATA, "1");
        datasource.close();

		return true;
    }

    
    /**
     * Builds sample data from a CSV file instead of inserting records one by one. It returns false
     * only when ProcessReport.compile yields no file or a file that does not exist; otherwise it
     * imports the file, sets the flag and returns true once the import call returns.
     */
    public static boolean insertAllSampleDataA(Context context) {
    	boolean res = false;    	     	
		String filename = "sample.csv";
		File sampleData = ProcessReport.compile(context, filename);
		if(sampleData == null || !sampleData.exists()) return res;
		String path = sampleData.getAbsolutePath();
		Utils.importFromCSV(context, path, true, false);
		
        SettingsDataSource datasource = new SettingsDataSource(context);
        datasource.open();
		datasource.writeRecord(SAMPLE_DATA, "1");
        datasource.close();
		
		return true;		
    }
    
    /**
     * Wipes contacts, orders and stock only when the flag reads "1", then writes "0" either way,
     * so a second call deletes nothing and just rewrites "0". The settings data source stays open
     * during the deletes, and the method always returns true.
     */
    public static boolean deleteAllSampleData(Context context) {
        SettingsDataSource datasource = new SettingsDataSource(context);
        datasource.open();
		String val = datasource.getSettingValByName(SAMPLE_DATA);
		if(val != null && val.equals("1")) {
			ContactDetails.deleteAllContacts(context);
			SaleDetails.deleteOrderOlderDate(context, null, true);
			StockDetails.deleteAllStock(context);
		}
		datasource.writeRecord(SAMPLE_DATA, "0");
        datasource.close();
		
		return true;
    }
 
	/**
	 * Runs the stock-amount, transaction and currency migrations once: they run only when
	 * UPDATE_V1 is null or empty, and the flag is written after all three return. If one of them
	 * throws, the flag is never written, so all three run again on the next call.
	 */
	public static boolean updateToV1(Context context) {
		
        SettingsDataSource dsSettings = new SettingsDataSource(context);
        dsSettings.open();
			
		String updateFlag = dsSettings.getSettingValByName(DbUtils.UPDATE_V1);
		if(updateFlag == null || updateFlag.length() == 0) {
		    updateStockAmountData(context);
		    cleanTransactions(context);
		    updateCompanyCurrencyData(context);	   
		    dsSettings.writeRecord(DbUtils.UPDATE_V1, "1");
		} 
		dsSettings.close();
		return true;
	}
	
	/**
	 * Strips the device prefix from stored order numbers. The LIKE pattern with a trailing %
	 * selects transactions whose order number starts with the prefix, and replaceFirst removes its
	 * first occurrence; with a prefix P, an order number P1001 becomes 1001 and the transaction is
	 * saved again.
	 */
	public static void cleanTransactions(Context context) {
	    TransactionDataSource datasource = new TransactionDataSource(context);
	    datasource.open();
	    String prefix = SystemSetup.androidPrefix(context);     
	    String sql = "ORDER_NUMBER LIKE '" + prefix + "%'";
	    List<Transaction> list = datasource.getAllRecordsTr(sql);
	    for(Transaction transaction : list) {
	    	String orderNu = transaction.getOrderNumber();
	    	orderNu = orderNu.replaceFirst(prefix, "");
	    	transaction.setOrderNumber(orderNu);
	    	datasource.updateRecord(transaction);
	    }
	    datasource.close();
	}
	
	/**
	 * The account list is loaded and the data source closed before the loop, because each helper
	 * opens its own data sources. For every account it deletes orders that have no transactions
	 * and transactions that have no order, with processAll true so whole lists are handled. Each
	 * distinct company id, null included, is collected once and then given its mandatory accounts.
	 */
	public static void cleanAccounts(Context context) {
        AccountDataSource datasource = new AccountDataSource(context);
        datasource.open();
        List<Account> accountList = datasource.getAllRecords();
        datasource.close();
        Vector<String> companyIdV = new Vector<String>();
       		
        for(Account account: accountList) {
        	String accountId = account.getNumber();
        	String companyId = account.getCompanyId();
			if(!companyIdV.contains(companyId)) 
				companyIdV.add(companyId);
			
        	DbUtils.canDeleteEmptyOrders(context, accountId, true);
        	DbUtils.canDeleteEmptyTransactions(context, accountId, true);
        }
        
        for(String companyId: companyIdV) {
        	createMandatoryAccounts(context, companyId);
        }
	}
    
    /**
     * A null or empty company id falls back to "1". Each account is created with a fixed number, a
     * localized name, a type and a starting balance of "0.00" for that company.
     */
    public static void createMandatoryAccounts(Context context, String companyId) {
    	if(companyId == null || companyId.length() == 0) companyId = "1";
        AccountDataSource accountDS = new AccountDataSource(context);
        accountDS.open();
        String equityS = context.getResources().getString(R.string.accounting_account_equity);
        String saleDiscS = context.getResources().getString(R.string.accounting_sale_disc);
    	String stockPurchS = context.getResources().getString(R.string.accounting_stock_purch);
    	String salesS = context.getResources().getString(R.string.accounting_sales);
        String freightS = context.getResources().getString(R.string.accounting_freight);
    	String incomeS = context.getResources().getString(R.string.accounting_other_income);
    	String taxPaidS = context.getResources().getString(R.string.accounting_tax_paid);
    	String taxCollectedS = context.getResources().getString(R.string.accounting_tax_collected);
    	String tradeReceiveS = context.getResources().getString(R.string.accounting_trade_receive);
        String tardePaidS = context.getResources().getString(R.string.accounting_trade_paid);
    	String ownwerDrawingS = context.getResources().getString(R.string.accounting_owner_drwawing);
    	String ownerCapitalS = context.getResources().getString(R.string.accounting_owner_capital);
    	String stockOnHandS = context.getResources().getString(R.string.accounting_stock_on_hand);
    	String otherIcomeS = context.getResources().getString(R.string.sales_fee);
    	String interestPaidS = context.getResources().getString(R.string.accounting_interest_paid);
    	String interestReceivedS = context.getResources().getString(R.string.accounting_interest_received);
    	String accumulatedDepreciationS = context.getResources().getString(R.string.accounting_accumulated_depreciation);
    	String vendorDiscountsS = context.getResources().getString(R.string.accounting_vendor_discounts);
    	context.getResources().getString(R.string.accounting_freight_paid);
    	
    	String miscExpS = context.getResources().getString(R.string.accounting_account_misc_exp);
    	String depreciationExpenseS = context.getResources().getString(R.string.accounting_depreciation_expense);

    	accountDS.createRecord("3-1100", equityS, "Equity", "0.00", companyId);
    	accountDS.createRecord("4-4000", vendorDiscountsS, "Income", "0.00", companyId);
    	accountDS.createRecord("6-1100", miscExpS, "Expense", "0.00", companyId);
    	accountDS.createRecord("5-1110", saleDiscS, "Cost of Sale", "0.00", companyId);
    	accountDS.createRecord("5-1120", stockPurchS, "Cost of Sale", "0.00", companyId);
    	accountDS.createRecord("4-1000", salesS, "Income", "0.00", companyId);
    	accountDS.createRecord("4-3000", freightS, "Income", "0.00", companyId);
    	accountDS.createRecord("4-7000", incomeS, "Income", "0.00", companyId);
    	accountDS.createRecord("1-1700", taxPaidS, "Asset", "0.00", companyId);
    	accountDS.createRecord("2-1110", taxCollectedS, "Liability", "0.00", companyId);
    	// The shared static name in AccountingUtils is set to this locale's owner-drawing text
    	// before the 3-1200 account is created with it, so after each call AccountingUtils holds
    	// the same name the account was given.
    	AccountingUtils.OWNERS_DRAWING_MAME = ownwerDrawingS;
    	accountDS.createRecord("1-1500", tradeReceiveS, "Asset", "0.00", companyId);
    	accountDS.createRecord("2-1500", tardePaidS, "Liability", "0.00", companyId);
    	accountDS.createRecord("3-1200", AccountingUtils.OWNERS_DRAWING_MAME, "Equity", "0.00", companyId);
    	accountDS.createRecord("3-8000", ownerCapitalS, "Equity", "0.00", companyId);
    	accountDS.createRecord("4-7000", otherIcomeS, "Income", "0.00", companyId);
    	accountDS.createRecord("1-1400", stockOnHandS, "Asset", "0.00", companyId);
    	accountDS.createRecord("4-6000", interestReceivedS, "Income", "0.00", companyId);
    	accountDS.createRecord("6-6000", interestPaidS, "Expense", "0.00", companyId);
    	accountDS.createRecord("6-7000", depreciationExpenseS, "Expense", "0.00", companyId);
    	accountDS.createRecord("1-9000", accumulatedDepreciationS, "Asset", "0.00", companyId);

		// The retained-earnings and temporary-income names come from separate string resources and
		// are added after the main set.
		String retainedEarningsS = context.getResources().getString(R.string.ifrs_retained_earnings);
		String temporaryIncomeS = context.getResources().getString(R.string.ifrs_temporary_income);

		accountDS.createRecord("4-9000", temporaryIncomeS, "Income", "0.00", companyId);
		accountDS.createRecord("3-8000", retainedEarningsS, "Equity", "0.00", companyId);

    	accountDS.close();
    }
    
    /**
     * Duplicates are removed before the list is loaded, so each remaining account is read once and
     * its balance recomputed from its transactions on the same open data source.
     */
    public static void recalculateAccountTotalsTransactionBased(Context context) {
        AccountDataSource datasource = new AccountDataSource(context);
        datasource.open();
        datasource.removeDuplicates();
        List<Account> accountList = datasource.getAllRecords();
        
        for(Account account: accountList) {
        	datasource.updateTransactionBasedBalanceTotal(account);
        }
        
        datasource.close();	
    }
	
    /**
     * Same as the three-argument form with processAll false, so scanning stops at the first order
     * that has transactions.
     */
    public static boolean canDeleteEmptyOrders(Context context, String accountId) {
    	return (canDeleteEmptyOrders(context, accountId, false));
    }
    
	/**
	 * Despite its name, this deletes every order on the account that has no transactions and
	 * returns false if any order has transactions. With orders A (none), B (some), C (none):
	 * processAll false deletes only A and returns false, since the loop stops at B; processAll
	 * true deletes A and C and also returns false. Deletes run only after the scan, once the
	 * transaction data source is closed.
	 */
	public static boolean canDeleteEmptyOrders(Context context, String accountId, boolean processAll) {
		boolean canDelete = true;
     
		TransactionDataSource datasourceT = new TransactionDataSource(context);
		datasourceT.open();
		
		OrderDataSource datasourceOL = new OrderDataSource(context);
		datasourceOL.open();
		
		// quotes doubled so the id stays inside the SQL literal
		String sql = "ACCOUNT='" + String.valueOf(accountId).replace("'", "''") + "'";
		// Orders are matched on their ACCOUNT column; the second argument is passed as null.
		ArrayList<HashMap<String,String>> orderList = datasourceOL.getRecordListSQL(sql, null);
		Vector<String> delId = new Vector<String>();
		if(orderList.size() > 0) {
			for (final HashMap<String, String> orderH : orderList) {
		    	String orderNumber = orderH.get("ORDER_NUMBER");
		    	String orderId = orderH.get("ID");		    
			    Vector<Transaction> transactionV = datasourceT.getTransactionByOrderNumber(orderNumber);
	            if(transactionV.size() > 0) {
		    		canDelete = false;
	    			if(!processAll) break;
			    } else { 
			    	delId.add(orderId);
			    }
			}
		}
		
		datasourceT.close();
		
		if(delId.size() > 0) {
			for(String oId : delId) {
				datasourceOL.deleteRecord(oId);
			}
		}

		datasourceOL.close();
					
		return canDelete;
	}
    
	/**
	 * Checks each order that is not "In Progress" against its transactions and rebuilds the
	 * postings when they disagree, then always returns true. An order with no transactions at all
	 * counts as inconsistent, because valid starts as false and only the credit check can set it
	 * to true.
	 */
	public static boolean verifyAndCorrectOrderTransactions(Context context) {
		boolean res = true;
     
		TransactionDataSource datasourceT = new TransactionDataSource(context);
		datasourceT.open();
		
		OrderDataSource datasourceOL = new OrderDataSource(context);
		datasourceOL.open();
				
		ArrayList<HashMap<String,String>> orderList = datasourceOL.getRecordList();
		if(orderList.size() > 0) {
			for (final HashMap<String, String> orderH : orderList) {
		    	String orderNumber = orderH.get("ORDER_NUMBER");
		    	String status = orderH.get("PROCESSING_STATUS");
		    	if(status.equalsIgnoreCase("In Progress")) continue;

		    	String total = orderH.get("TOTAL_PRICE");
		    	double totalD = NumberUtils.stringToMoney(total);
		    	Order order = Order.mapToOrder(orderH);
		    	// This holds the order number, not the row ID, and it is what the order's
		    	// transactions are deleted by below.
		    	String orderId = orderH.get("ORDER_NUMBER");		    
			    Vector<Transaction> transactionV = datasourceT.getTransactionByOrderNumber(orderNumber);
			    boolean valid = false;
	            if(transactionV.size() > 0) {
	            	double amountD = 0;
	            	for(Transaction entry : transactionV) {
						String type = entry.getType();
						String accountName = entry.getAccountNumber();
						if(type.equals("Credit")) {
        					String amount = entry.getAmount();
        					amountD = amountD + NumberUtils.stringToMoney(amount);
                		}
	            	}
					// An order counts as consistent only when its Credit entries, rounded to cents,
					// add up to TOTAL_PRICE; Debit entries are ignored. For example, a 1600 total with
					// credits of 1000 and 600 passes, while credits of 1000 alone cause a rebuild.
					if(Math.round(amountD * 100) != Math.round(totalD * 100)) 
						valid = false;
					else valid = true;
			    }
	            // The rebuild first deletes every transaction of the order so the reposting below
	            // does not add to old entries.
	            if(!valid) { // fix order
	            	datasourceT.deleteOrderTransaction(orderId);
	            	// A delivered order gets the delivered-sale posting again, and inventory
	            	// transactions are rebuilt only when the order is a sale.
	            	if(status.equalsIgnoreCase("Delivered")) {
	            		AccountingUtils.updateAccBalanceSaleDelivered(context, order, 0);    // save account change
	            		if(order.isSale())
	            			AccountingUtils.createInventoryTransactions(context, order, null, true);// save inventory change
	            	} else if(!status.equalsIgnoreCase("In Progress")){
	            		String oprderType = order.getOrderType();
	            		// A paid invoice, sale order, sale receipt, purchase order, purchase or
	            		// bill is reposted as a sale, with isCprder true for the three sale types;
	            		// any other order is reposted as a payment. A paid bill, for example, goes
	            		// through updateAccBalanceSale with that flag false.
	            		if((oprderType.equalsIgnoreCase("Invoice") || oprderType.equalsIgnoreCase("Sale Order") || oprderType.equalsIgnoreCase("Sale Receipt") ||
	            				oprderType.equalsIgnoreCase("Purchase Order") || oprderType.equalsIgnoreCase("Purchase") || oprderType.equalsIgnoreCase("Bill")) && status.equalsIgnoreCase("Paid")) {
	            			boolean isCprder = oprderType.equalsIgnoreCase("Invoice") || oprderType.equalsIgnoreCase("Sale Order") || oprderType.equalsIgnoreCase("Sale Receipt");
	            			AccountingUtils.updateAccBalanceSale(context, order, 0,  true, isCprder || oprderType.equalsIgnoreCase("Payment"), false);    // save account change
	            		} else AccountingUtils.createTransactionsPayment(context, order, null, 0);
	            	}

	            }
	            	
			}
		}


		datasourceT.close(); 

		datasourceOL.close();
		return res;
	}
	
	/**
	 * Same as the three-argument form with processAll false, so scanning stops at the first
	 * transaction whose order still exists.
	 */
	public static boolean canDeleteEmptyTransactions(Context context, String accountId) {
		return (canDeleteEmptyTransactions(context, accountId, false));
	}
	
	/**
	 * Deletes every transaction on the account whose order number no longer finds an order, and
	 * returns false once any transaction still has its order. As with canDeleteEmptyOrders,
	 * processAll false stops at the first such transaction, so only orphans found before it are
	 * removed. The order data source is closed before the deletes, which go through the still-open
	 * transaction data source.
	 */
	public static boolean canDeleteEmptyTransactions(Context context, String accountId, boolean processAll) {
		boolean canDelete = true;
		TransactionDataSource datasourceT = new TransactionDataSource(context);
		datasourceT.open();
		
		OrderDataSource datasourceOL = new OrderDataSource(context);
		datasourceOL.open();
		
		// quotes doubled so the id stays inside the SQL literal
		String sql = "ACCOUNT_NUMBER='" + String.valueOf(accountId).replace("'", "''") + "'";
		ArrayList<HashMap<String,String>> transactionsList = datasourceT.getRecordList(sql, null);

		Vector<String> delId = new Vector<String>();
		if(transactionsList.size() > 0) {
			for (final HashMap<String, String> orderH : transactionsList) {
		    	String orderNumber = orderH.get("ORDER_NUMBER");
		    	String transactionId = orderH.get("ID");	
		    	Order order = datasourceOL.getOrderByOrderNumber(orderNumber);
	            if(order != null) {
		    		canDelete = false;
	    			if(!processAll) break;
			    } else {
			    	delId.add(transactionId);
			    }
			}
		}
		datasourceOL.close();
		
		if(delId.size() > 0) {
			for(String tId : delId) {
				datasourceT.deleteRecord(tId);
			}
		}
		
		datasourceT.close();
		return canDelete;
	}
	
	/**
	 * Rewrites stock-amount rows that store a stock's database id so they store its stock number
	 * instead. Rows whose value finds no stock, or whose stock has a null or empty number, are
	 * left unchanged; the method always returns true.
	 */
	public static boolean updateStockAmountData(Context context) {	
		StockAmountDataSource stockAmountDataSource = new StockAmountDataSource(context);
		stockAmountDataSource.open();
		
		StockDataSource stockDataSource = new StockDataSource(context);
		stockDataSource.open();
		
		List<StockAmount> list = stockAmountDataSource.getStockAmountRecords();
		for(StockAmount stockAmount : list) {
			String stockId = stockAmount.getStockNumber();
			Stock stock = stockDataSource.getStockById(stockId);
			if(stock != null) {
			    String stockNu = stock.getNumber();
			    if(stockNu != null && stockNu.length() > 0) {
			    	stockAmount.setStockNumber(stockNu);
			    	stockAmountDataSource.updateRecord(stockAmount);
			    }
			}
		}
		stockAmountDataSource.close();
		stockDataSource.close();		    
		return true;		
	}
	
	/**
	 * Does the same rewrite for stock-price rows, which is the shape insertSampleInventory stores;
	 * updateToV1 does not call it.
	 */
	public static boolean updateStockPriceData(Context context) {	
		StockPriceDataSource stockPriceDataSource = new StockPriceDataSource(context);
		stockPriceDataSource.open();
		
		StockDataSource stockDataSource = new StockDataSource(context);
		stockDataSource.open();
		
		List<StockPrice> list = stockPriceDataSource.getStockPriceRecords();
		for(StockPrice stockPrice : list) {
			String stockId = stockPrice.getStockNumber();
			Stock stock = stockDataSource.getStockById(stockId);
			if(stock != null) {
			    String stockNu = stock.getNumber();
			    if(stockNu != null && stockNu.length() > 0) {
			    	stockPrice.setStockNumber(stockNu);
			    	stockPriceDataSource.updateRecord(stockPrice);
			    }
			}
		}
		stockPriceDataSource.close();
		stockDataSource.close();		    
		return true;		
	}
	
	/**
	 * Replaces each company's stored currency symbol with the currency code found for it. When no
	 * code is found the stored value is kept, but every company is still written back under its
	 * own id; the method always returns true.
	 */
	public static boolean updateCompanyCurrencyData(Context context) {	
		CompanyDataSource companyDataSource = new CompanyDataSource(context);
		companyDataSource.open();
		
		List<Company> list = companyDataSource.getCompanyRecords();
		for(Company company : list) {
			String symbol = company.getCurrency();
			String currencyCode = DbUtils.findCurrencyCodeBySymbol(symbol);
			if(currencyCode.length() > 0) {
				company.setCurrency(currencyCode);
			}
			String recordId = Long.toString(company.getId());
			companyDataSource.writeRecord(company, recordId);
		}
		companyDataSource.close();
		return true;		
	}
	
	
	/**
	 * Returns the first currency code whose symbol, as shown in the device's default locale,
	 * equals the given one, or an empty string when none does, never null. The US and French
	 * locales are tried first, so their currencies win over any other currency that shares a
	 * symbol; a null symbol matches nothing and gives "".
	 */
	public static String findCurrencyCodeBySymbol(String symbol) {
		Vector<String> list = new Vector<String>();
		Currency cur;
		Locale loc;
        loc = new Locale("en", "US");
        cur = Currency.getInstance(loc); 
        String symbolC = cur.getSymbol();
        if(symbolC.equals(symbol)) {
        	return cur.getCurrencyCode() ;
        } else {
            loc = new Locale("fr", "FR");
            cur = Currency.getInstance(loc);         
            if(cur.getSymbol().equals(symbol)) {
            	return cur.getCurrencyCode() ;
            } else {
        		// Other locales are tried in the order the platform lists them, and the first
        		// match wins. Locales with no country or no currency make Currency.getInstance
        		// throw or return null, and the catch skips them so the scan goes on.
        		Locale[] locs = Locale.getAvailableLocales();
        		for(Locale loc1: locs){
        			try { 
        				cur = Currency.getInstance(loc1);
        				if(cur.getSymbol().equals(symbol)) {
        					return cur.getCurrencyCode(); 
        				}
        			} catch (Exception e) {
        				continue;
        			} 
        		}
        		return "";
            }
        }
	}
	
}
