package com.sybedex.vbuspro.util.accounting;
import android.content.Context;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.util.SystemUtils;
import java.io.File;
import java.util.List;
import java.util.Vector;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.data.StockAmount;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.accounting.AccountNew;
import java.util.Hashtable;
import android.app.Activity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.DbUtilsData;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.text.TextUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import android.util.Log;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import com.sybedex.vbuspro.data.Journal;
import java.util.Iterator;
import android.content.res.Resources;
import com.sybedex.vbuspro.view.sales.SaleNew;
import java.io.InputStream;

/**
 * Holds only static members: constants for account numbers and transaction wording, and helpers
 * that read and write through the data sources. Amounts travel as money strings and are parsed
 * with NumberUtils.stringToMoney before any arithmetic, then formatted back with showMoney or
 * addMoney.
 */
public class AccountingUtils {
	/**
	 * Used as the account name on every balancing row of the lists built in this class.
	 */
	public static String OWNERS_DRAWING_MAME = "Owners Drawing";

	
	/**
	 * Top-level numbers take the form class-0000, and the digit before the dash is shared by the
	 * constants grouped below: 1 assets, 2 liabilities, 3 equity, 4 income, 5 cost of sale, 6
	 * expenses. The posting code tests prefixes such as "1-" and "2-" on a paying account to
	 * choose the sign of its change.
	 */
	public static final String ASSET_NU = "1-0000";
	public static final String LIABILITY_NU = "2-0000";
	public static final String EQUITY_NU = "3-0000";
	public static final String INCOME_NU = "4-0000";
	
	public static final String COS_NU = "5-0000";
	public static final String EXPENSES_NU = "6-0000";
	
	/**
	 * Sub-accounts keep their parent's leading digit. CASH_AND_CASH_EQUIVALENTS and
	 * TRADE_RECEIVABLE are among the numbers mandatoryAccounts protects from deletion, while
	 * CURRENT_ASSETS itself is not listed there.
	 */
	public static final String CURRENT_ASSETS = "1-1000";
	public static final String CASH_AND_CASH_EQUIVALENTS = "1-1001";
	/**
	 * updateAccBalanceSale raises this by the bill total when a sale is first posted and lowers it
	 * by each payment posted against the sale; updateAccBalancePayment and editTransaction use the
	 * literal "1-1500" for the same account.
	 */
	public static final String TRADE_RECEIVABLE = "1-1500";
	
	
	/**
	 * Purchase orders debit their subtotal here, and updateStockOnHandAsset credits the cost of
	 * stock sold, both through the literal "1-1400".
	 */
	public static final String STOCK_ON_HAND = "1-1400";
	
	public static final String OTHER_CURRENT_ASSETS = "1-1900";
	public static final String TOTAL_ASSETS_HELD_FOR_SALE = "1-6000";
	
	public static final String NON_CURRENT_ASSETS = "1-2000";
	
	public static final String FINANCIAL_ASSETS = "1-3000"; //investments
	public static final String INVESTMENTS_ACCOUNTED_FOR_EQUITY_METHOD = "1-8000";
	
	public static final String PROPERTY_PLANT_EQUIPMENT = "1-2100";
	public static final String INVESTMENT_PROPERTY = "1-2300";
	
	public static final String BIOLOGICAL_ASSETS = "1-1920";
	public static final String GOODWILL = "1-1910";
	public static final String INTANGIBLE_ASSETS = "1-5000";
	public static final String ACCUMULATED_DEPRECIATION = "1-9000";
	/**
	 * Receives the tax of purchase orders, purchases and bills as a debit; the purchase code
	 * spells it "1-1700".
	 */
	public static final String TAX_PAID_ACCOUNT = "1-1700";
	public static final String LIABILITIES_AND_ASSETS_FOR_CURRENT_TAX = "2-4000";
	public static final String LIABILITIES_AND_ASSETS_FOR_DEFERRED_TAX = "2-4100";
	
	public static final String CURRENT_LIABILITIES = "2-1000";
	/**
	 * Credited with the total of a purchase order or purchase and debited by its payments; much of
	 * the code spells it as the literal "2-1500".
	 */
	public static final String TRADE_PAYABLE = "2-1500";
	/**
	 * Credited with the tax of each sale; editTransaction looks up the tax row with this number,
	 * the Credit side and the Sale class.
	 */
	public static final String TAX_COL_ACCOUNT ="2-1110";
	/**
	 * Freight charged on a sale is credited here, beside the sales subtotal.
	 */
	public static final String FREIGHT_COL_ACCOUNT ="4-3000";
	public static final String OTHER_CURRENT_LIABILITIES = "2-1900";
	public static final String PROVISIONS_ST = "2-1400";
	public static final String BORROWING_ST = "2-1600";
	public static final String FINANCIAL_LIABILITIES = "2-1610";
	public static final String NON_CURRENT_LIABILITIES = "2-2000";
	public static final String PROVISIONS_LT = "2-2300";
	public static final String LIABILITIES_HELD_FOR_SALE = "2-5000";
	public static final String BORROWING_LT = "2-2500";
	
	public static final String PAYROLL = "2-1300";
	public static final String PAYROLL_DEDUCTIONS_ACC = "2-1340";
	public static final String PAYROLL_INCOME_TAX_ACC = "2-1330";
	public static final String PAYROLL_SUPERANUATION_ACC = "2-1350";

	
	public static final String EQUITY_ACCOUNT = "3-1100";
	/**
	 * Default counter account of the updateAccountBalance overloads and createTransactionsPayment,
	 * which use the literal "3-1200", and the account adjustJournalBalances books any journal
	 * imbalance to.
	 */
	public static final String OWNERS_DRAWING = "3-1200";
	
	public static final String OWNERS_EQUITY = "3-1000";	
	public static final String NONCONTROLLING_INTERESTS = "3-7000";	
	public static final String ISSUED_CAPITAL_OWNERS_PARENT = "3-9000";	
	/**
	 * RETAINED_EARNINGS and OWNERS_CAPITAL hold the same number, so both names address one
	 * account.
	 */
	public static final String RETAINED_EARNINGS = "3-8000";	
	public static final String OWNERS_CAPITAL = "3-8000";	
	
	public static final String INCOME_ACC = "4-0000";
	
	/**
	 * Credited with the subtotal of each sale, and one of the two income accounts the gross profit
	 * report reads.
	 */
	public static final String SALE_ACCOUNT = "4-1000";
	public static final String INTEREST_RECEIVED = "4-6000";
	public static final String INTEREST_RECEIVED_INVEST = "4-6100";
	/**
	 * In standard mode sale discounts are written as a debit here and the balance is lowered by
	 * the discount; the gross profit report includes this account with SALE_ACCOUNT.
	 */
	public static final String SALE_DISCOUNT_ACCOUNT = "4-4000";
	public static final String OTHER_INCOME = "4-7000";
	
	public static final String TEMPORARY_INCOME_ACCOUNT = "4-9000";
	
	
	public static final String DIVIDENDS = "2-6000";
	
	
	public static final String OPERATING_EXPENSES = "6-4000";
	
	public static final String INTEREST_PAID = "6-6000";
	public static final String INTEREST_EXPENSES = "6-6100";
	

	public static final String IMPAIRMENT_RECOGNIZED = "6-7100";
	
	public static final String INCOME_TAX = "6-8000";
	public static final String OTHER_EXPENSES = "6-9000";
	
	/**
	 * Fallback account for the subtotal of bills and purchases whose category names no account;
	 * editTransaction and updateAccBalancePurchase use the literal "6-1100" for the same fallback.
	 */
	public static final String MISCELLANEOUS_EXPENSES = "6-1100";
	public static final String EMPLOYEE_EXPENSE = "6-1170";

	public static final String PAYROLL_SALARY_ACC = "6-1180";
	
	
	/**
	 * Outside standard mode sale discounts go here instead, written as a debit that raises the
	 * balance.
	 */
	public static final String SALE_DICOUT_AACOUNT = "5-1110";
	/**
	 * Counter account for the inventory cost that updateStockOnHandAsset and
	 * createInventoryTransactions post against STOCK_ON_HAND, spelled "5-1120" there.
	 */
	public static final String STOCK_PURCHASE_ACCOUNT = "5-1120";
	
	public static final String DEPRECIATION_EXPENSE = "6-7000";

	/**
	 * canDeleteAccount refuses any number listed here before it looks for orders or transactions,
	 * so adding a number to this list makes that account undeletable.
	 */
	public static final String[] mandatoryAccounts = {SALE_ACCOUNT,OTHER_INCOME, FREIGHT_COL_ACCOUNT, TAX_COL_ACCOUNT, TAX_PAID_ACCOUNT,SALE_DICOUT_AACOUNT, STOCK_PURCHASE_ACCOUNT, STOCK_ON_HAND,EQUITY_ACCOUNT, TRADE_RECEIVABLE, TRADE_PAYABLE, OWNERS_DRAWING,INTEREST_RECEIVED, INTEREST_PAID,DEPRECIATION_EXPENSE,ACCUMULATED_DEPRECIATION,SALE_DISCOUNT_ACCOUNT,MISCELLANEOUS_EXPENSES,RETAINED_EARNINGS,CASH_AND_CASH_EQUIVALENTS};

	public static final String TYPE_DEBIT = "Debit";
	public static final String TYPE_CREDIT = "Credit";
	/**
	 * INTEREST_S, PRINCIPAL_S and DATE_S have the same text as the keys the schedule tables fill
	 * ("Interest", "Principal", "Date_"), so callers can read table rows through these names.
	 */
	public static final String INTEREST_S = "Interest";
	public static final String PRINCIPAL_S = "Principal";
	public static final String DATE_S = "Date_";
	/**
	 * These words, along with TRANSFER_FROM, TRANSFER_TO, INTEREST and DEPRECIATION, are among the
	 * order types that isIncrement and orderIncrement compare against.
	 */
	public static final String GENERIC_TRANSFER = "Transfer";
	public static final String GENERIC_DEPOSIT = "Deposit";
	public static final String GENERIC_WITHDRAWAL = "Withdrawal";
	public static final String TRANSFER_FROM = "Transfer From";
	public static final String TRANSFER_TO = "Transfer To";
	public static final String INTEREST = "Interest";
	public static final String DEPRECIATION = "Depreciation";
	public static final String TRANSFER_CASH = "Transfer Cash";
	public static final String BALANCE_ADJUSTMENT = "Balance Adjustment";
	/**
	 * CLASS_* values are stored as the class of the transaction rows written here; CLASS_SALE_PAY
	 * and CLASS_PURCHASE_PAY mark payment rows, CLASS_SALE and CLASS_PURCHASE the document rows.
	 */
	public static final String CLASS_TRANSFER = "Transfer";
	public static final String CLASS_ADJUSTMENT = "Adjustment";
	public static final String CLASS_DEPOSIT = "Deposit";
	public static final String CLASS_WITHDRAWAL = "Withdrawal";
	public static final String CLASS_OTHER_INCOME = "Other Income";
	public static final String CLASS_JOURNAL = "Journal";
	public static final String CLASS_SALE = "Sale";
	public static final String CLASS_SALE_PAY = "Sale Payment";
	public static final String CLASS_PURCHASE = "Purchase";
	public static final String CLASS_PURCHASE_PAY = "Purchase Payment";
	
	public static final String BOOKS_CLOSED = "BOOKS_CLOSED";
	
	/**
	 * Action codes of updateAccBalanceSale. TRANSACTION_ADD shares the value 0 with
	 * TRANSACTION_NO_CHANGE, and TRANSACTION_MODIFY shares 1 with TRANSACTION_DEPOSIT, so each
	 * pair behaves the same there.
	 */
	public static final int TRANSACTION_ADD = 0;
	public static final int TRANSACTION_MODIFY = 1;
	public static final int TRANSACTION_DELETE = 2;

	/**
	 * Last value returned by delPrefix(Context), which overwrites it on every call; it stays empty
	 * until that method first runs.
	 */
	public static String delPrefix = "";


	
	/**
	 * Same as the four-argument form with updateOnly false, which goes on to write payment rows
	 * and change balances.
	 */
	public static void updateAccBalanceSale(Context context, Order order,
			int transactionAdjust) {
		
		updateAccBalanceSale(context, order, transactionAdjust, false);
	}

	/**
	 * Entry point after an order is saved. Quotes and time sheets post nothing; Paid orders post
	 * through updateAccBalanceSale and, unless they are bills or purchases, also store a separate
	 * payment order; Delivered orders post without payment rows; stock then moves for every status
	 * except In Progress.
	 */
	public static void updateAccBalance(Context dbcontext, Order order, int transactionAdjust) {
		String status = order.getStatus();
			String orderType = order.getOrderType();
			if (orderType.equals("Quote") || orderType.equals("Time Sheet")) {
				return;
			}

			
			if (status.equals("Paid")) {
				// TRANSACTION_NO_CHANGE equals TRANSACTION_ADD, so this posts the order together
				// with its payment rows. updateOnly is true for the listed sale types and is read
				// only on the purchase-side paths, where it is false here.
				updateAccBalanceSale(dbcontext, order,
						TRANSACTION_NO_CHANGE, orderType.equalsIgnoreCase("Invoice") || order.getOrderType().equalsIgnoreCase("Sale Order") || order.getOrderType().equalsIgnoreCase("Sale Receipt") || order.getOrderType().equalsIgnoreCase("Payment"),true);
				
				// Bills and purchases book their paying account inside their own rows, so no
				// payment order is stored for them.
				if ((order.getOrderType().equalsIgnoreCase("Bill") || order.getOrderType().equalsIgnoreCase("Purchase")) ) {
					// nothing changes
				} else {
					// The payment order's number swaps ORD for PAY, the same rule
					// updateAccBalanceSale uses for its payment rows, so order, payment rows and
					// payment order line up; for example ORD15 becomes PAY15.
					Order payOrder = new Order();
					payOrder.setOrderId(order.getOrderId().replaceAll("ORD", "PAY"));
					payOrder.setOrderDate(order.getOrderDate());
					payOrder.setTotal(order.getTotal());
					payOrder.setCustomer(order.getCustomer());
					String account = order.getAccount();
					if (account != null) {
						payOrder.setAccount(account);
					}
					payOrder.setOrderType("Sale Payment");
					OrderDataSource datasource = new OrderDataSource(dbcontext);
					// The payment order is written through its own data source, opened and closed
					// around this one create.
					datasource.open();
					datasource.createRecord(payOrder);
					datasource.close();
				}
			} else if (status.equals("Delivered")) {
				// Delivered posts with updateOnly true and updatePayment false, so sale or
				// purchase rows are written and balances change, but no payment rows.
				updateAccBalanceSaleDelivered(dbcontext, order,transactionAdjust);
			} 
			// Canceled and any other status except In Progress also reach updateStock, which
			// handles Canceled by negating each line quantity and treating the order as removed.
			if (!status.equals("In Progress")) {
				updateStock(dbcontext, order);
			}
		
		
	}
	
	/**
	 * Posts a delivered order: updateOnly true, no payment rows, balances updated.
	 */
	public static void updateAccBalanceSaleDelivered(Context context,Order order, int transactionAdjust) {
		updateAccBalanceSale(context, order, transactionAdjust, true, false);
		
	}

	
	/**
	 * Adds updatePayment true to the call.
	 */
	public static void updateAccBalanceSale(Context context, Order order,
			int transactionAdjust, boolean updateOnly) {
		updateAccBalanceSale(context, order, transactionAdjust, updateOnly, true);	
	}

	/**
	 * Adds sale true, so balances change together with the rows.
	 */
	public static void updateAccBalanceSale(Context context, Order order,
			int transactionAdjust, boolean updateOnly, boolean updatePayment) {
		updateAccBalanceSale(context, order, transactionAdjust, updateOnly, updatePayment, true);
	}

	/**
	 * Values of transactionAdjust: 0 posts, 1 replays the order as a removal then a posting, 2
	 * (TRANSACTION_DELETE) removes, and -1 matches no posting branch and writes nothing.
	 */
	public static final int TRANSACTION_NO_CHANGE = 0;
	public static final int TRANSACTION_DEPOSIT = 1;
	public static final int TRANSACTION_WITHDRAWAL = -1;

	/**
	 * Central posting routine. It reads the order's amounts, turns them into signed doubles, and
	 * by order type writes debit and credit rows under the order number (document rows) and under
	 * a derived payment number (payment rows). updatePayment decides whether payment rows are
	 * written, sale decides whether balances change at all while rows are written either way, and
	 * updateOnly keeps the paying account's balance still on purchase-side paths.
	 */
	public static void updateAccBalanceSale(Context context, Order order,
			int transactionAdjust, boolean updateOnly, boolean updatePayment, boolean sale) {
		if (order == null) {
			return;
		}
		
		// Standard mode decides which discount account a sale uses.
		boolean standardMode = CompanySettings.getInstance(context).isStandard();
		
		String orderType = order.getOrderType();
		String status = order.getStatus();
		boolean income = order.isIncome();
		
		// Orders still In Progress, or with no status, never reach the books; this return happens
		// before any data source is opened.
		if (status == null || status.equals("In Progress")) {
			return;
		}
		
		String totalString = order.getTotal();
		String orderId = order.getOrderId();
		
		// total becomes the part not yet covered by the payments getOrderPayment reports, and only
		// the payment rows use it. For example a 100.00 order with 30.00 already recorded posts a
		// 70.00 payment, while the document rows still carry 100.00.
		double total = NumberUtils.stringToMoney(totalString);
		PaymentDataSource payDataSource = new PaymentDataSource(context);
		payDataSource.open();
		double paymentTotal = payDataSource.getOrderPayment(orderId);
		total = total - paymentTotal;
		
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		
		
		TransactionDataSource transactionDataSource = new TransactionDataSource(
				context);
		transactionDataSource.open();
		
		// Rows already stored under the order number. On the sale and purchase order paths the
		// document rows are written only when this is empty, so posting a second time can add
		// payment rows but never duplicates the document rows.
		ArrayList<HashMap<String,String>> trList = transactionDataSource.getRecordList(null, null, orderId);
		
		
		String subTotal = order.getSubtotal();
		String tax = order.getTax();
		String freight = order.getFreight();
		String discount = order.getDiscount();
		String account = order.getAccount();
		String category = order.getCategory();
		Date orderDate = order.getOrderDate();
		
		String orderIdWithoutPrefix = orderId;
		
		// Numbers of the form A, three word characters and a dash carry a five-character prefix
		// that is cut off before the type letters are checked; for example AB12-ORD7 is tested as
		// ORD7.
		if (orderId.matches("^A\\w{3}-\\w+")) {
			
			orderIdWithoutPrefix = orderId.substring(5);
		} 
		
		// Payment number: ORD becomes PAY, PRC becomes PPY and INC becomes PIY, each replaced in
		// the full number so any prefix stays; anything else gets a leading P, so X5 becomes PX5.
		String payID = "";
		if (orderIdWithoutPrefix.startsWith("ORD")) {
			payID = orderId.replaceAll("ORD", "PAY");
		} else if (orderIdWithoutPrefix.startsWith("PRC")) {
			payID = orderId.replaceAll("PRC", "PPY");
		} else if (orderIdWithoutPrefix.startsWith("INC")) {
			payID = orderId.replaceAll("INC", "PIY");
		} else {
			payID = "P" + orderId;
		}
		
		// Bills and purchases post their subtotal to the account named by the order's category, or
		// to MISCELLANEOUS_EXPENSES when no account has that name.
		String costOfSale = datasource.getAccountByName(category);
		if (costOfSale == null || costOfSale.length()  == 0) {
			costOfSale = AccountingUtils.MISCELLANEOUS_EXPENSES;
		}
		
		double dbBillTotal = 0;
		double dbSubTotal = 0;
		double dbTax = 0;
		double dbFreight = 0;
		double dbDiscount = 0;
		
		// Amounts are reread from the order strings so the sign changes below start from the
		// stored values.
		dbBillTotal = NumberUtils.stringToMoney(totalString);
		dbSubTotal = NumberUtils.stringToMoney(subTotal);
		dbTax = NumberUtils.stringToMoney(tax);
		dbFreight = NumberUtils.stringToMoney(freight);
		dbDiscount = NumberUtils.stringToMoney(discount);
		
		// TRANSACTION_NO_CHANGE, which is also TRANSACTION_ADD, leaves amounts as they are; 1
		// recurses and returns; TRANSACTION_DELETE negates every amount; any other value keeps the
		// amounts but matches no posting branch below.
		switch (transactionAdjust) {
		case TRANSACTION_NO_CHANGE:
			break;
		case TRANSACTION_DEPOSIT:
			///remove and add transaction
			updateAccBalanceSale(context, order, TRANSACTION_DELETE, true, false,true);
			updateAccBalanceSale(context, order, TRANSACTION_ADD, true, false,true);
			return;
		case TRANSACTION_DELETE:
			//reverse amounts
			dbBillTotal = -1 * dbBillTotal;
			dbSubTotal = -1 * dbSubTotal;
			dbTax = -1 * dbTax;
			dbFreight = -1 * dbFreight;
			dbDiscount = -1 * dbDiscount;
			break;
		
		
		}

		// Sale-side documents, including Credit Memo and Payment, share one path: the receivable
		// is debited against sales, tax, freight and discount.
		if ( orderType.equals("Sale Receipt") || orderType.equals("Invoice") ||  orderType.equals("Sale Order") || orderType.equals("Credit Memo") || orderType.equals("Payment")) {
			
			if (transactionAdjust == TRANSACTION_ADD) {
				if (updatePayment )  {							
					if (account != null && account.length() >0) {						
						// A paying account numbered in the liability range has both the
						// outstanding amount and the bill total negated, so the same updateBalance
						// calls move it the other way.
						if (account.startsWith("2-")) {
							dbBillTotal = -1*dbBillTotal;
							total = -1*total;
						}
						// Payment rows go under the payment number: the paying account is debited
						// and TRADE_RECEIVABLE credited with the outstanding amount.
						transactionDataSource.createTransaction(account,
								payID, total, AccountingUtils.TYPE_DEBIT,
								CLASS_SALE_PAY, "", orderDate);
						transactionDataSource.createTransaction(
								AccountingUtils.TRADE_RECEIVABLE, payID, total,
								AccountingUtils.TYPE_CREDIT,
								CLASS_SALE_PAY, "",  orderDate);
						// With sale false the payment rows are still written but neither balance
						// changes.
						if (sale) {
							datasource.updateBalance(account, total);
							datasource.updateBalance(
									AccountingUtils.TRADE_RECEIVABLE, -1 * total);
						}
					}
				}
				
				
				// First posting of this order: each balance moves by its part and one row per part
				// is written. For example a sale with subtotal 100, tax 10 and freight 5 debits
				// the receivable with the order total and credits 100, 10 and 5 to sales, tax and
				// freight.
				if (trList.size() == 0) {					
					if (sale) {
						datasource.updateBalance(
								AccountingUtils.SALE_ACCOUNT, dbSubTotal);
						datasource.updateBalance(
								AccountingUtils.TAX_COL_ACCOUNT, dbTax);
						
						datasource.updateBalance(
								AccountingUtils.FREIGHT_COL_ACCOUNT,
								dbFreight);
						
						// Standard mode lowers SALE_DISCOUNT_ACCOUNT by the discount, the other
						// mode raises SALE_DICOUT_AACOUNT; editTransaction applies later changes
						// with the same signs.
						if (standardMode) {
							datasource.updateBalance(AccountingUtils.SALE_DISCOUNT_ACCOUNT,
									-1 * dbDiscount);
						} else {
							datasource.updateBalance(AccountingUtils.SALE_DICOUT_AACOUNT,
									dbDiscount);
							
						}						
						datasource.updateBalance(
								AccountingUtils.TRADE_RECEIVABLE, dbBillTotal);
					}
					
					
					
					// Rows are written even when sale is false, so a later call with sale true
					// finds rows already stored and does not post these balances.
					transactionDataSource.createTransaction(
							AccountingUtils.TRADE_RECEIVABLE, orderId, dbBillTotal,
							AccountingUtils.TYPE_DEBIT,
							AccountingUtils.CLASS_SALE, "", orderDate);
					transactionDataSource.createTransaction(
							AccountingUtils.SALE_ACCOUNT, orderId, dbSubTotal,
							AccountingUtils.TYPE_CREDIT,
							AccountingUtils.CLASS_SALE, "", orderDate);
					transactionDataSource.createTransaction(
							AccountingUtils.TAX_COL_ACCOUNT, orderId, dbTax, AccountingUtils.TYPE_CREDIT,
							AccountingUtils.CLASS_SALE, "", orderDate);
					transactionDataSource.createTransaction(
							AccountingUtils.FREIGHT_COL_ACCOUNT, orderId, dbFreight,
							AccountingUtils.TYPE_CREDIT, AccountingUtils.CLASS_SALE, "", orderDate);
					
					// Both modes write the discount as a debit; only the account differs.
					if (standardMode) {
						transactionDataSource.createTransaction(
								AccountingUtils.SALE_DISCOUNT_ACCOUNT, orderId, dbDiscount,
								AccountingUtils.TYPE_DEBIT,AccountingUtils.CLASS_SALE, "", orderDate);
					} else {
						transactionDataSource.createTransaction(
								AccountingUtils.SALE_DICOUT_AACOUNT, orderId, dbDiscount,
								AccountingUtils.TYPE_DEBIT,AccountingUtils.CLASS_SALE, "", orderDate);
					}
									
					
				}
				
			
				
			} else if (transactionAdjust == TRANSACTION_DELETE) {
					// Removal deletes rows by number rather than posting reversing amounts here:
					// first the order's rows, then the payment rows through both delete methods,
					// and finally the payment records themselves.
					transactionDataSource.deleteOrderTransactionAndUpdateAccounts(orderId);
					transactionDataSource.deleteOrderTransactionSAndUpdateAccounts(payID);
					transactionDataSource.deleteOrderTransactionAndUpdateAccounts(payID);
					payDataSource.deleteOrderPayments(orderId);
					
				}

		} else if (orderType.equals("Purchase Order")) {
			if (transactionAdjust == TRANSACTION_ADD ) {
				if (updatePayment) {

					if (account != null && account.length() > 0) {
						{
							// An asset-range paying account gets a negated total so its balance
							// falls, and t is always minus the absolute total, so the payable
							// drops whatever the account. Example: 50.00 paid from
							// CASH_AND_CASH_EQUIVALENTS moves that account by -50.00 and
							// TRADE_PAYABLE by -50.00.
							if (account.startsWith("1-")) {
								dbBillTotal = -1*dbBillTotal;
							}
							double t = -1*Math.abs(dbBillTotal);
							
							// Payment rows under the payment number: the paying account is
							// credited and TRADE_PAYABLE debited, both with the signed total.
							transactionDataSource.createTransaction(account,
									payID, dbBillTotal, AccountingUtils.TYPE_CREDIT,
									CLASS_PURCHASE_PAY, "", orderDate);
							
							transactionDataSource.createTransaction(
									AccountingUtils.TRADE_PAYABLE,
									payID, dbBillTotal, AccountingUtils.TYPE_DEBIT,
									CLASS_PURCHASE_PAY, "", orderDate);
							
							// Balances move only when sale is true and updateOnly false;
							// updateAccBalance passes updateOnly false for purchase orders.
							if (sale && !updateOnly) {
								datasource.updateBalance(account, dbBillTotal);
								datasource.updateBalance(
										AccountingUtils.TRADE_PAYABLE,
										t);
							}
						}
					}
				}
				
				// First posting only: the payable rises by the absolute total, so a sign flip
				// above does not reach its balance, while STOCK_ON_HAND and TAX_PAID_ACCOUNT rise
				// by subtotal and tax.
				if (trList.size() == 0) {
						
					if (sale) {
						datasource.updateBalance(AccountingUtils.TRADE_PAYABLE,
								Math.abs(dbBillTotal));
						
						
						datasource.updateBalance(
								AccountingUtils.STOCK_ON_HAND, dbSubTotal);
						datasource.updateBalance(AccountingUtils.TAX_PAID_ACCOUNT,
								dbTax);
					}

					transactionDataSource.createTransaction(
							AccountingUtils.TRADE_PAYABLE, orderId, dbBillTotal,
							AccountingUtils.TYPE_CREDIT,
							AccountingUtils.CLASS_PURCHASE, "", orderDate);
					transactionDataSource.createTransaction(
							AccountingUtils.TAX_PAID_ACCOUNT, orderId, dbTax,
							AccountingUtils.TYPE_DEBIT,
							AccountingUtils.CLASS_PURCHASE, "", orderDate);
					transactionDataSource.createTransaction(
							AccountingUtils.STOCK_ON_HAND, orderId, dbSubTotal,
							AccountingUtils.TYPE_DEBIT,
							AccountingUtils.CLASS_PURCHASE, "", orderDate);

						
					
				}
			} else if (transactionAdjust == TRANSACTION_DELETE) {
				
					// Removal deletes the order's rows and its payment rows; the payment records
					// are left in place on this path.
					transactionDataSource
							.deleteOrderTransactionAndUpdateAccounts(orderId);
					
					transactionDataSource
					.deleteOrderTransactionSAndUpdateAccounts(payID);
					
				
			}
			
			
		}  else if (orderType.equals("Bill") || orderType.equals("Purchase")){
				
				if (transactionAdjust == TRANSACTION_ADD) {

						// costOfSale always holds an account number by now because of the
						// MISCELLANEOUS_EXPENSES fallback.
						if (costOfSale != null && costOfSale.length() > 0)  
						{
							
							
							
							// The order's account must be set on this path; an asset-range account
							// gets the negated total so its balance falls.
							if (account.startsWith("1-")) {
								dbBillTotal = -1*dbBillTotal;	
							} 
							
							
							// The paying account's balance changes only when updateOnly is false
							// and sale is true; the category and tax balances need only sale.
							if (!updateOnly) {
								if (sale) {
									datasource.updateBalance(account, dbBillTotal);	
								}
							} 
							
							if (sale) {
								datasource.updateBalance(
										costOfSale, dbSubTotal);
								
								datasource.updateBalance(
										AccountingUtils.TAX_PAID_ACCOUNT,
										dbTax);
							}

							// Unlike the other paths, these rows are written on every add without
							// checking for rows already stored under the order number.
							transactionDataSource.createTransaction(
									account, orderId, dbBillTotal,
									AccountingUtils.TYPE_CREDIT,
									AccountingUtils.CLASS_PURCHASE_PAY, "", orderDate);
							transactionDataSource.createTransaction(
									costOfSale, orderId, dbSubTotal,
									AccountingUtils.TYPE_DEBIT,
									AccountingUtils.CLASS_PURCHASE, "", orderDate);
							transactionDataSource.createTransaction(
									AccountingUtils.TAX_PAID_ACCOUNT,
									orderId, dbTax, AccountingUtils.TYPE_DEBIT,
									AccountingUtils.CLASS_PURCHASE, "", orderDate);
							
								
						}
					} else	if (transactionAdjust == TRANSACTION_DELETE) {
						// Removal deletes rows under the order number and under the payment
						// number.
						transactionDataSource
								.deleteOrderTransactionAndUpdateAccounts(orderId);
						
						transactionDataSource
						.deleteOrderTransactionSAndUpdateAccounts(payID);
						
					}
				
		} else { // income
			
			if (income) {
				if (transactionAdjust == TRANSACTION_ADD) {

						// The receiving account rises by the total, or falls when it is in the
						// liability range, and OTHER_INCOME rises by the total; the rows debit the
						// account and credit OTHER_INCOME. The account must be set.
						datasource.updateBalance(account,
								account.startsWith("2-") ? -1*dbBillTotal : dbBillTotal);
						
						datasource.updateBalance(
								AccountingUtils.OTHER_INCOME, dbBillTotal);
						
						transactionDataSource.createTransaction(
									account, orderId, dbBillTotal,
									AccountingUtils.TYPE_DEBIT,
									AccountingUtils.CLASS_OTHER_INCOME,"",  orderDate);
						
						transactionDataSource.createTransaction(
									OTHER_INCOME, orderId, dbBillTotal,
									AccountingUtils.TYPE_CREDIT,
									AccountingUtils.CLASS_OTHER_INCOME,"", orderDate);
						
							
						
				} else
					if (transactionAdjust == TRANSACTION_DELETE) {
						// Removal deletes only the rows under the order number, as income orders
						// write no payment rows.
						transactionDataSource
								.deleteOrderTransactionAndUpdateAccounts(orderId);
					}
					
				}
			}
		
		// Closes the three data sources; the early returns for a null order or status happen
		// before any is opened.
		datasource.close();
		transactionDataSource.close();
		payDataSource.close();
	}



	/**
	 * calculateDepreciationScheduleTable falls back to the same count of ten when it is given
	 * zero.
	 */
	public static final int NU_DEPRECIATION_YEARS = 10;


	/**
	 * Updates the transactions and account balances of an edited order.
	 * @param context 
	 * @param order 
	 */
	static void editTransaction(Context context,Order order) {
		
		// Each stored row of the order is rewritten to its new amount, and only the difference
		// between the new and the old amount goes to the balance, so editing a subtotal from 80 to
		// 100 raises sales by 20.
		boolean isStandard = CompanySettings.getInstance(context).isStandard();
		
		// Bills, and every type not tested below, pass through without any change.
		String orderType = order.getOrderType();
		String orderStatus = order.getStatus();
		boolean isIncome = order.isIncome();
		
		String totalMoney = order.getTotal();
		String id = order.getOrderId();
	
		double total = NumberUtils.stringToMoney(totalMoney);
		
		String subTtotalMoney = order.getSubtotal();
		String taxMoney = order.getTax();
		String freightMoney = order.getFreight();
		String discountMoney = order.getDiscount();
		order.getAccount();
		String category = order.getCategory();
		
		double subtotal = NumberUtils.stringToMoney(subTtotalMoney);
		double tax = NumberUtils.stringToMoney(taxMoney);
		double freight = NumberUtils.stringToMoney(freightMoney);
		double discount = NumberUtils.stringToMoney(discountMoney);
		
		// STEP 1 read the order payments
		{
        	PaymentDataSource dsPayment  = new PaymentDataSource(context);
        	dsPayment.open();
        	dsPayment.getOrderPayment(id);
        	dsPayment.close();
		}
		
		// STEP 2 update old account balances

		AccountDataSource dsAccount  = new AccountDataSource(context);
		dsAccount.open();
		
		TransactionDataSource dsTransaction = new TransactionDataSource(context);
		dsTransaction.open();
		
		String accountNumber = null;
		List<HashMap<String, String>>  map = null; 
		// The row updateTransaction returns supplies the old amount; when it returns null the
		// difference stays zero and that balance is left alone.
		if(orderType.equals("Sale Receipt") || orderType.equals("Invoice")||orderType.equals("Sale Order")|| orderType.equals("Credit Memo")||
				orderType.equals("Payment")) {
			
			Transaction t = dsTransaction.updateTransaction("1-1500", id, total); // get old value and update
			double totalDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				// Example: an old total of 110 and a new total of 132 give +22 to
				// TRADE_RECEIVABLE.
				totalDouble =  total - oldValue;
			}
			
			t = dsTransaction.updateTransaction("4-1000", id, subtotal); // get old value and update
			double subTotalDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				subTotalDouble =  subtotal - oldValue;
			}
			
			// The tax row alone is matched with account, side and class passed as extra arguments.
			t = dsTransaction.updateTransaction("2-1110", id, tax, "2-1110", "Credit", "Sale"); // get old value and update
			double taxDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				taxDouble =  tax - oldValue;
			}
			
			t = dsTransaction.updateTransaction("4-3000", id, freight); // get old value and update
			double freightDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				freightDouble =  freight - oldValue;
			}
			
			double discountDouble = 0;
			
			// The discount row is looked up in whichever account the current mode uses, matching
			// the account updateAccBalanceSale posted to in that mode.
			if(isStandard) {
				t = dsTransaction.updateTransaction("4-4000", id, discount); // get old value and update
				if(t != null) {
					String oldAmount = t.getAmount();
					double oldValue = 0;
					oldValue = NumberUtils.stringToMoney(oldAmount);
					discountDouble =  discount - oldValue;
				}
				
			}else {
				t = dsTransaction.updateTransaction("5-1110", id, discount); // get old value and update
				if(t != null) {
					String oldAmount = t.getAmount();
					double oldValue = 0;
					oldValue = NumberUtils.stringToMoney(oldAmount);
					discountDouble =  discount - oldValue;
				}
			}
			
			// Signs match the first posting in updateAccBalanceSale: standard mode lowers
			// SALE_DISCOUNT_ACCOUNT by the change, the other mode raises SALE_DICOUT_AACOUNT by
			// it.
			if(isStandard) {
				dsAccount.updateBalance("4-1000",subTotalDouble);
				dsAccount.updateBalance("2-1110",taxDouble);
				dsAccount.updateBalance("4-3000",freightDouble);
				dsAccount.updateBalance("4-4000",discountDouble * -1);
				dsAccount.updateBalance("1-1500", totalDouble); // total amount
			}else {
				dsAccount.updateBalance("4-1000",subTotalDouble);
				dsAccount.updateBalance("2-1110",taxDouble);
				dsAccount.updateBalance("4-3000",freightDouble);
				// OWNER'S DISCOUNT
				dsAccount.updateBalance("5-1110",discountDouble);
				dsAccount.updateBalance("1-1500", totalDouble); // total amount
			}
			
		}else if(orderType.equals("Purchase Order")){
			
			// Purchase orders adjust TRADE_PAYABLE by the change in total, TAX_PAID_ACCOUNT by the
			// change in tax and STOCK_ON_HAND by the change in subtotal.
			Transaction t = dsTransaction.updateTransaction("2-1500", id, total); // get old value and update
			double totalDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				totalDouble =  total - oldValue;
			}
			
			t = dsTransaction.updateTransaction("1-1700", id, tax); // get old value and update
			double taxDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				taxDouble =  tax - oldValue;
			}
			
			t = dsTransaction.updateTransaction("1-1400", id, subtotal); // get old value and update
			double subTotalDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				subTotalDouble =  subtotal - oldValue;
			}
			
			// Each of the three balances moves by its own difference, so an unchanged part adds
			// zero.
			dsAccount.updateBalance("1-1400", subTotalDouble);
			
			// The payable difference is applied with its sign, like the other accounts
			// in this branch.
			dsAccount.updateBalance("2-1500", totalDouble);
			dsAccount.updateBalance("1-1700", taxDouble);
			
		}else if(orderType.equals("Purchase")){
			
			accountNumber = null;
			// Scans the order's rows for a debit on TAX_PAID_ACCOUNT; when one exists,
			// accountNumber holds that number.
			map = dsTransaction.tranastionAccountList(id);
			
			for (HashMap<String, String> record : map) {
				String account = record.get("ACCOUNT_NUMBER");
				String type = record.get("TYPE");
				if(type.equals("Debit") && account.equals("1-1700")) {
					accountNumber = account;
				}
				
			}
			
			// Category account for the subtotal, with the same MISCELLANEOUS_EXPENSES fallback the
			// first posting used.
			String test = dsAccount.getAccountByName(category);
			
			if(test == null || test.length() == 0) {
				test = "6-1100"; // default expense account
			}
			
			Transaction t = dsTransaction.updateTransaction("2-1500", id, total); // get old value and update
			double totalDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				totalDouble =  total - oldValue;
			}
			
			// the debit tax account found above takes precedence over the category account
			String copytest = accountNumber;
			if(accountNumber == null || accountNumber.length() == 0) {
				
				copytest = test;
				
			}
			
			// copytest chooses the row to update, and test is passed alongside it as the account
			// with the Debit side and Purchase class.
			t = dsTransaction.updateTransaction(copytest, id, subtotal, test, "Debit", "Purchase"); // get old value and update
			double subTotalDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				subTotalDouble =  subtotal - oldValue;
			}
			
			 t = dsTransaction.updateTransaction("1-1700", id, tax, "1-1700", "Debit", "Purchase"); // get old value and update
			double taxDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
				taxDouble =  tax - oldValue;
			}
			
			// test is never empty after the fallback, so the three balances always move here.
			if(test != null && test.length() > 0) {
				dsAccount.updateBalance("2-1500", totalDouble);
				dsAccount.updateBalance(test, subTotalDouble);
				dsAccount.updateBalance("1-1700", taxDouble);
			}
			
		}

		dsTransaction.close();
		dsAccount.close();
	}
	
	
	
	
	/**
	 * Purchase-side counterpart of updateAccBalanceSale driven by a sign code: 0 posts, 2 removes,
	 * 1 replays as 2 then 0. isOrderNew true keeps the paying account's balance still, isNew
	 * decides whether payment rows are written for purchase orders and purchases, and
	 * updateAccounts false writes rows without touching balances.
	 */
	public static void updateAccBalancePurchase(Context context, Order order, int sign, boolean isOrderNew,
			boolean isNew, boolean updateAccounts){ 
		if(order == null)
			return;
		
		boolean isStandard = CompanySettings.getInstance(context).isStandard();
		
		String orderType = order.getOrderType();
		String orderStatus = order.getStatus();
		boolean isIncome = order.isIncome();
		
		String money = order.getTotal();
		// Orders with no status or still In Progress post nothing, and no data source has been
		// opened yet.
		if(orderStatus == null || orderStatus.equals("In Progress"))
			return;
		
		String id = order.getOrderId();
	
		double amount = NumberUtils.stringToMoney(money);
		
		PaymentDataSource dsPayment  = new PaymentDataSource(context);
		dsPayment.open();
		
		dsPayment.getOrderPayment(id);

		AccountDataSource dsAccount  = new AccountDataSource(context);
		dsAccount.open();
		
		TransactionDataSource dsTransaction = new TransactionDataSource(context);
		dsTransaction.open();
		
		// Rows already stored under the order number; the purchase order and purchase paths write
		// their document rows only when this is empty.
		ArrayList<HashMap<String, String>>  transaction = dsTransaction.getRecordList(null, null, id);
		
		String subTtotalMoney = order.getSubtotal();
		String taxMoney = order.getTax();
		String freightMoney = order.getFreight();
		String discountMoney = order.getDiscount();
		String account = order.getAccount(); // paid account
		String category = order.getCategory();
		Date orderDate = order.getOrderDate();
		
		// ids of the form "Axxx-..." carry a five character prefix before the order number
		String shortId = id;
		if(id.matches("^A\\w{3}-\\w+"))
			shortId = id.substring(5);
		
		// Payment number derived as in updateAccBalanceSale: ORD to PAY, PRC to PPY, INC to PIY,
		// otherwise a leading P.
		String payId = null;
		if(shortId.startsWith("ORD"))
			payId = id.replaceAll("ORD", "PAY");
		else if(shortId.startsWith("PRC"))
			payId = id.replaceAll("PRC", "PPY");
		else if(shortId.startsWith("INC"))
			payId = id.replaceAll("INC", "PIY");
		else
			payId = "P" + id;	
	
		// Purchases and bills book their subtotal to the category's account, defaulting to
		// MISCELLANEOUS_EXPENSES.
		String test = dsAccount.getAccountByName(category);
		if(test == null || test.length() == 0) {
			test = "6-1100";
		}
		double subtotal = NumberUtils.stringToMoney(subTtotalMoney);
		double tax = NumberUtils.stringToMoney(taxMoney);
		double freight = NumberUtils.stringToMoney(freightMoney);
		double discount = NumberUtils.stringToMoney(discountMoney);
		
		// The replay always runs with isOrderNew true, isNew false and updateAccounts true,
		// whatever the caller passed, so it writes no payment rows and leaves the paying account's
		// balance alone.
		if(sign == 1) {
			updateAccBalancePurchase(context,  order,  2,  true,  false, true);
			
			updateAccBalancePurchase(context,  order,  0,  true,  false, true);
			return;
		}
		
		// Removal negates total, subtotal and tax.
		if(sign == 2) {
			amount = amount * -1;
			subtotal = subtotal * -1;
			tax = tax * -1;
			
		}
		
		
		// Purchase orders: optional payment rows under the payment number, then on first posting a
		// credit to TRADE_PAYABLE and debits to STOCK_ON_HAND and TAX_PAID_ACCOUNT.
		if(orderType.equals("Purchase Order")){
			
			if(sign == 0 ){
	        	
				if(isNew) {
					if(account != null && account.length() > 0) {
						
						// An asset-range paying account gets the negated total; accountAmount is
						// minus the absolute total, so TRADE_PAYABLE always falls on payment.
						// Example: 80.00 paid from CASH_AND_CASH_EQUIVALENTS gives -80.00 to both.
						if(account.startsWith("1-")) {
							amount = amount * -1;
								 
						}
						double accountAmount = Math.abs(amount) * -1;
						dsTransaction.createTransaction(account,payId,amount,"Credit","Purchase Payment","",orderDate);
						dsTransaction.createTransaction("2-1500",payId,amount,"Debit","Purchase Payment","",orderDate);
			        		
			        	// Balances move only for an order that already existed before this call
			        	// and with updateAccounts set; the rows are written either way.
			        	if(!isOrderNew && updateAccounts){
			        		dsAccount.updateBalance(account,amount); // cash accounts in Debit side
			        		dsAccount.updateBalance("2-1500",accountAmount);// always in credit side
			        	}	
					}
				}
	        	
				// First posting: TRADE_PAYABLE rises by the absolute total, STOCK_ON_HAND and
				// TAX_PAID_ACCOUNT by subtotal and tax.
				if(transaction.size() == 0) {
					if(updateAccounts){
			        	dsAccount.updateBalance("2-1500",Math.abs(amount)); 
			        	dsAccount.updateBalance("1-1400",subtotal);
						dsAccount.updateBalance("1-1700",tax);
					}
		        	dsTransaction.createTransaction("2-1500", id,amount,"Credit","Purchase","",orderDate);
		        	dsTransaction.createTransaction("1-1400", id,subtotal,"Debit","Purchase","",orderDate);
		        	dsTransaction.createTransaction("1-1700", id,tax,"Debit","Purchase","",orderDate);
				}

					
	        }else if(sign == 2 ){ // DELETING
	        	// Removal deletes rows under the order number and under the payment number.
	        	dsTransaction.deleteOrderTransactionAndUpdateAccounts(id);
	        	dsTransaction.deleteOrderTransactionSAndUpdateAccounts(payId);
	        }
	        
		} else if(orderType.equals("Purchase")){
			
				// Purchases follow the purchase order path but debit the category account instead
				// of STOCK_ON_HAND; test is never empty here because of the fallback.
				if(test != null && test.length() > 0) {
				 
				if(sign == 0 ){
		        	
					if(isNew) {
						if(account != null && account.length() > 0) {
							
							if(account.startsWith("1-")) {
								amount = amount * -1;
									 
							}
							double accountAmount = Math.abs(amount) * -1;
							dsTransaction.createTransaction(account,payId,amount,"Credit","Purchase Payment","",orderDate);
							dsTransaction.createTransaction("2-1500",payId,amount,"Debit","Purchase Payment","",orderDate);
				        		
				        	if(!isOrderNew && updateAccounts){
				        		dsAccount.updateBalance(account,amount); // cash accounts in Debit side
				        		dsAccount.updateBalance("2-1500",accountAmount);// always in credit side
				        	}	
						}
					}
		        	
					if(transaction.size() == 0) {
						if(updateAccounts){
				        	dsAccount.updateBalance("2-1500",Math.abs(amount)); 
				        	dsAccount.updateBalance(test,subtotal);
				        	dsAccount.updateBalance("1-1700",tax);
						}
						
			        	dsTransaction.createTransaction("2-1500", id,amount,"Credit","Purchase","",orderDate);
			        	dsTransaction.createTransaction("1-1700", id,tax,"Debit","Purchase","",orderDate);
			        	dsTransaction.createTransaction(test, id,subtotal,"Debit","Purchase","",orderDate);
			        	
					}

						
		        }else if(sign == 2 ){ // DELETING
		        	dsTransaction.deleteOrderTransactionAndUpdateAccounts(id);
		        	dsTransaction.deleteOrderTransactionSAndUpdateAccounts(payId);
		        }
				}
			
		} else if(orderType.equals("Bill")){
			
			if(test != null && test.length() > 0) {
				// Bills: the paying account is credited and the category and tax-paid accounts
				// debited, all under the order number; the order's account must be set.
				if(sign == 0 ){
					if(account.startsWith("1-")) {
						amount = amount * -1; 
					}
					
		        	// The paying account's balance changes only for an order that already existed
		        	// and with updateAccounts set; the category and tax balances need only
		        	// updateAccounts.
		        	if(!isOrderNew && updateAccounts){
		        		dsAccount.updateBalance(account,amount);
		        	}	
		        	
		        	if(updateAccounts) {
		        		dsAccount.updateBalance(test,subtotal);
			        	dsAccount.updateBalance("1-1700",tax);
		        	}	
		        	
		        	// These rows are written on every sign 0 call without looking at rows already
		        	// stored.
		        	dsTransaction.createTransaction(account, id,amount,"Credit","Purchase Payment","",orderDate);
		        	
		        	dsTransaction.createTransaction(test, id,subtotal,"Debit","Purchase","",orderDate);
		        	dsTransaction.createTransaction("1-1700", id,tax,"Debit","Purchase","",orderDate);
		        	
				}else if(sign == 2 ) 
		        {
					// Removal deletes rows under the order number and under the payment number.
					dsTransaction.deleteOrderTransactionAndUpdateAccounts(id);
		        	dsTransaction.deleteOrderTransactionSAndUpdateAccounts(payId);
		        	
				}
			}
		}
		
		dsAccount.close();
		dsTransaction.close();
		dsPayment.close();
	}
	
	/**
	 * Removes an order everywhere: reverses its postings, deletes its lines, the order record, its
	 * payments and any stored payment orders, deletes its image file, and finally takes its stock
	 * movement back out.
	 */
	public static void deleteTheOrder(Context context, Order order){
		if(order == null)
			return;
		
		String orderType = order.getOrderType();
		String orderStatus = order.getStatus();
		
		boolean updateAccounts =  !orderStatus.equals("Paid");
		boolean isPaid =  orderStatus.equals("Paid");
		// Reverses the postings through updateAccBalanceSale with TRANSACTION_DELETE, which
		// deletes the rows under the order and payment numbers.
		updateAccBalanceSale( context,  order,  2,  updateAccounts, true);
		
		
		
		// Lines and the order record are keyed by the database id, payments by the order number.
		String orderIdString = Long.toString(order.getId());
		String orderId = order.getOrderId();
		
		OrderLineDataSource dsOrderLine = new OrderLineDataSource(context);
		dsOrderLine.open();
		dsOrderLine.deleteRecords(orderIdString);
		dsOrderLine.close();
		
		OrderDataSource dsOrder = new OrderDataSource(context);
		dsOrder.open();
		
		// The stored copy is read before the record is deleted, so its image file name is still
		// available afterwards.
		Order orderCopy = dsOrder.getOrder(orderIdString);
		dsOrder.deleteRecord(orderIdString);
		
		// delete the order's payments
		PaymentDataSource dsPayment = new PaymentDataSource(context);
		dsPayment.open();
		dsPayment.deleteOrderPayments(orderId);
		dsPayment.close();
		
		// delete the stored payment orders
		List<Order> records = dsOrder.getOrderPayments(context,orderIdString);
		
		dsOrder.close();
		
		// Each payment order is removed through the four-argument overload with balances reversed
		// and without looking for further payment orders, so the recursion goes only one level
		// deep.
		if(records != null){
			for (Order order2 : records) {
				
				deleteTheOrder(context,order2, true, false);
			}
		}
		if(orderCopy != null){
			String imageFileName = orderCopy.getImageFile();
			
			if(imageFileName != null && imageFileName.length() > 0) {
				
				String directory = SystemUtils.imageOrderDir(null);
			    File file = new File(directory, imageFileName);
			    if(file.exists())
			    	file.delete();
			}
		}
		
		// Stock is restored last with action 2; updateStock still returns early for orders In
		// Progress and for quotes and time sheets.
		updateStock(context, order,  2);
	
	}
	
	
	/**
	 * Removal for a known order. Document types with lines go through updateAccBalanceSale and
	 * have their lines, image and record deleted, optionally with their payment orders; every
	 * other type is reversed through updateAccountBalance using the account type of its first
	 * non-paying account, and there updateAccounts false deletes rows without reversing balances.
	 */
	public static void deleteTheOrder(Context context, Order order,boolean updateAccounts, boolean orderPayments)
	{
		String orderType = order.getOrderType();
		
		String orderIdString = Long.toString(order.getId());
		String orderId = order.getOrderId();
		
		if(orderType.equals("Invoice") || orderType.equals("Sale Receipt")  ||orderType.equals("Sale Order") ||
				orderType.equals("Quote")  || orderType.equals("Time Sheet")  || orderType.equals("Bill") 
				|| orderType.equals("Purchase") || orderType.equals("Purchase Order")){ 
			boolean isSale =  orderType.equals("Invoice") || orderType.equals("Sale Order") 
					|| orderType.equals("Sale Receipt") || orderType.equals("Quote") || orderType.equals("Time Sheet");
			
			// isSale is passed as updateOnly and updateAccounts as sale; the delete branches
			// remove rows by number.
			updateAccBalanceSale( context,  order,  2,  isSale, true, updateAccounts);
			String payId = orderId.replaceAll("ORD", "PAY");
			
			
			OrderLineDataSource dsOrderLine = new OrderLineDataSource(context);
			dsOrderLine.open();
			dsOrderLine.deleteRecords(orderIdString);
			dsOrderLine.close();
			
			OrderDataSource dsOrder = new OrderDataSource(context);
			dsOrder.open();
			
			
			if(order != null){
				String imageFileName = order.getImageFile();
				
				if(imageFileName != null && imageFileName.length() > 0) {
					
					String directory = SystemUtils.imageOrderDir(null);
				    File file = new File(directory, imageFileName);
				    if(file.exists())
				    	file.delete();
				}
			}
			// The record is deleted through the Order object here, while the other overload
			// deletes by id string.
			dsOrder.deleteRecord(order);
			List<Order> records = null;
			// Payment orders are looked up by order number, and only when orderPayments is true.
			if(orderPayments)
				records = dsOrder.getOrderPayments(context,orderId);
			
			dsOrder.close();
			
			// Payment records are deleted only when payment orders were looked up; each payment
			// order is then removed with orderPayments false, which stops further nesting.
			if(orderPayments && records != null){
				// delete order payments too
				PaymentDataSource dsPayment = new PaymentDataSource(context);
				dsPayment.open();
				dsPayment.deleteOrderPayments(orderId);
				dsPayment.close();
				
				for (Order order2 : records) {
					
					deleteTheOrder(context,order2,updateAccounts, false);
				}
			}
		}else{
			TransactionDataSource dsTransaction = new TransactionDataSource(context);
			dsTransaction.open();
			
			ArrayList<HashMap<String,String>> map = dsTransaction.getAccountList(orderId);
			dsTransaction.close();
			
			
			String paymentAccountNumber = order.getAccount();
			// first account of the order that is not the payment account
			String accountNumber = null;
			for (HashMap<String, String> record : map) {
				String number = record.get("ACCOUNT_NUMBER");
				if(!number.equals(paymentAccountNumber)) {
					accountNumber = number;
					break;
				}
			}
				
			AccountDataSource dsAccount  = new AccountDataSource(context);
			dsAccount.open();
			// The account found above is read only to learn its type for the reversal.
			Account account = dsAccount.getAccountByNumber(accountNumber);
			dsAccount.close();
			
			if(account != null) {
				String type = account.getType();
				
				// updateAccountBalance with action 2 reverses every row of the order and deletes
				// them, but does nothing unless the order is Paid and has an account.
				updateAccountBalance( context,order, 2, type, "",updateAccounts);
			}
			
			// The order record is deleted even when no account type was found.
			OrderDataSource dsOrder = new OrderDataSource(context);
			dsOrder.open();
			dsOrder.deleteRecord(orderIdString);
			dsOrder.close();
		}

	}
	
	/**
	 * In weighted-average mode, fills gaps from an order's lines: an unknown item with a name and
	 * a nonzero price becomes a new PRODUCT stock, and a known stock with a zero selling price
	 * (sales) or zero cost (purchases) takes the line's price. Lines with a zero price change
	 * nothing.
	 */
	public static void updateStockZeroPriceWeighetedAverage(Context context, Order order) {
		
		boolean isWeightedAverage = CompanySettings.getInstance(context).isWeightedAverage();
		
		if(!isWeightedAverage)
			return;
		
		String orderType = order.getOrderType();
		String status = order.getStatus();
		
		
		// isSale picks whether the line price fills the stock's selling price or its cost.
		boolean isSale = order.isSale();
		
		List<OrderLine> orderLineList = order.getOrderLines();
		StockDataSource dsStock  = new StockDataSource(context);
		dsStock.open();
		
		for (OrderLine line : orderLineList) {
			String stockNumber = line.getStockNu();
			String priceMoney = line.getPrice();
			String quantityMoney = line.getQuantity();
			
			String lineName = line.getName();
			
			Stock stock = null;
			
			if(stockNumber != null && stockNumber.length() > 0)
				stock = dsStock.getStockByNumber(stockNumber);
			
			// No stock under the line's number: a stock is created when the line has a name and a
			// nonzero price, otherwise the line is skipped.
			if(stock == null) {
				if(lineName != null && lineName.length() > 0) {
					stock = new Stock();
					stock.setName(lineName);
					stock.setType("PRODUCT");
					
					if(priceMoney != null && priceMoney.length() > 0 && NumberUtils.stringToMoney(priceMoney)!= 0) {
						if(isSale) {
							stock.setPrice(priceMoney);
						}else {
							stock.setCost(priceMoney);
						}
						
						// A stock created from a purchase starts with an amount of 0.
						if(!isSale) {
							stock.setAmount("0");
							stock.setType("PRODUCT");
						}
						
						// try a few random numbers for a free stock number
						String number = "";
						// Up to ten candidates of the form S- plus SystemUtils.randomS() are
						// tried, and the first with no existing stock is assigned.
						for (int i = 0; i < 10; i++) {
							number = SystemUtils.randomS();
							number = "S-" + number;
							Stock newStock = dsStock.getStockByNumber(number);
							if(newStock == null) {
								
								stock.setNumber(number);
								break;
							}
						}
						
						dsStock.createRecord(stock);
						
						// The line is rewritten with the new stock number so later stock updates
						// match it by number.
						if(number != null && number.length() > 0){
							line.setStockNu(number);
							OrderLineDataSource dsOrderLine = new OrderLineDataSource(context);
							dsOrderLine.open();
							dsOrderLine.updateRecord(line);
							dsOrderLine.close();
						}
						
						
					}
				}
				// Lines that had no stock never fall through to the price checks below.
				continue;
			}else if(NumberUtils.stringToMoney(priceMoney) == 0) {
				// nothing to fill in from a zero price
				continue;
			}else if(isSale) {
				// A stored selling price or cost is kept; only a zero one is replaced, so the
				// first priced order sets it.
				if(NumberUtils.stringToMoney(stock.getPrice()) == 0) {
					stock.setPrice(priceMoney);
					dsStock.updateRecord(stock);
				}
				
				
			}else {
				if(NumberUtils.stringToMoney(stock.getCost()) == 0) {
					stock.setCost(priceMoney);
					dsStock.updateRecord(stock);
				}
			}
		}
		
		dsStock.close();
	}
	/**
	 * Recomputes stock cost as a weighted average for Purchase Order lines only. Lines with no
	 * matching stock and SERVICE stock are skipped. A deleted order (action 2) takes its lines
	 * back out of the average.
	 */
	public static void updateStockCostsWeighetedAverage(Context context, Order order, int action) {
		
		
		boolean isWeightedAverage = CompanySettings.getInstance(context).isWeightedAverage();
		
		if(!isWeightedAverage)
			return;
		
		String orderType = order.getOrderType();
		
		if(orderType == null)
			return;
		
		if(!orderType.equals("Purchase Order"))
			return;
		
		List<OrderLine> orderLineList = order.getOrderLines();
		StockDataSource dsStock  = new StockDataSource(context);
		dsStock.open();
		
		for (OrderLine line : orderLineList) {
			String stockNumber = line.getStockNu();
			String priceMoney = line.getPrice();
			String quantityMoney = line.getQuantity();
			
			String lineName = line.getName();
			
			Stock stock = null;
			
			if(stockNumber != null && stockNumber.length() > 0)
				stock = dsStock.getStockByNumber(stockNumber);
			
			
			if(stock == null) {
				continue;
			}
				
			// Service items hold no quantity, so their cost is left as it is.
			if(!stock.getType().equals("SERVICE")) {
				String costOldString = stock.getCost();
				String amountOldString = stock.getAmount();
					
				double costOld = NumberUtils.stringToMoney(costOldString);
				double price = NumberUtils.stringToMoney(priceMoney);
				
				if(costOld != price) { // update only if not equal
					double quantity = NumberUtils.stringToMoney(quantityMoney);
					if (action == 2)
						quantity = -quantity;
					// amountOld is the quantity before this order, because updateStock calls this
					// method before it changes the stored amounts.
					double amountOld = NumberUtils.stringToMoney(amountOldString);
					
					// No stock left: the cost stays as it is.
					if (amountOld + quantity <= 0)
						continue;
					
					// weighted average of the old and the purchased cost
					double result = (costOld * amountOld + price * quantity)/(amountOld + quantity);
					
					// Example: an old cost of 10 on 4 units plus 2 bought at 16 gives (40 + 32) /
					// 6 = 12; deleting that order again gives (72 - 32) / 4 = 10.
					String money = NumberUtils.showAbsMoney(result);
					
					stock.setCost(money);
					dsStock.updateRecord(stock);
				}
				
			}
			
			
		}
		
		dsStock.close();
		
		
	}
	
	
/**
 * Stock update for a new order (action 0).
 */
public static  Vector<String> updateStock(Context context, Order order)
{
	return updateStock(context, order,0);
}		


	// action: 0 = new record, 1 = edited record, 2 = deleted or canceled record
	public static Vector<String> updateStock(Context pcontext, Order order,
			int action) {
		// Moves on-hand amounts for each line and records each change; the vector collects names
		// of lines that would have gone below zero on a stock with a minimum amount set.
		Vector<String> stockLowNames = new Vector<String>();
		String status = order.getStatus();
		// In Progress orders, like quotes and time sheets, return null rather than an empty
		// vector.
		if (status.equals("In Progress"))
			return null;
		// A Canceled order negates every line quantity and is handled as action 2 below.
		boolean dontUpdateStock = status.equals("Canceled");
		String orderType = order.getOrderType();
		String orderId = order.getOrderId();

		if (orderType.equals("Quote") || orderType.equals("Time Sheet"))
			return null;

		// isIncrement marks sale documents, whose quantities come off stock when new; for
		// purchases a new order adds stock.
		boolean isIncrement = false;
		if (orderType.equals("Invoice") || orderType.equals("Sale Order")
				|| orderType.equals("Sale Receipt")
				|| orderType.equals("Credit Memo"))
			isIncrement = true;

		// Weighted-average cost is updated for non-sale orders before quantities change; that
		// method acts only on purchase orders.
		if (!isIncrement) {
			AccountingUtils.updateStockCostsWeighetedAverage(pcontext, order, action);
		}

		StockDataSource stsource = new StockDataSource(pcontext);
		stsource.open();
		StockAmountDataSource ssource = new StockAmountDataSource(pcontext);
		ssource.open();
		Vector<StockAmount> csa = null;
		if (action == 1) {
			csa = ssource.getStockAmountsByOrderId(orderId);
			// An order with no rows yet (first saved In Progress, or renumbered) takes the full quantity.
			if (csa == null) csa = new Vector<StockAmount>();
			// Rows of a deleted or renumbered document under this number stand before its delete row and
			// count for nothing.
			Vector<StockAmount> dels = ssource.getStockAmountsByOrderId(delPrefix(pcontext) + " " + orderId);
			// Walks backwards so remove(k) does not shift rows not yet visited; a row is dropped
			// when a delete row for the same stock number has a larger id, for example row id 5
			// against a delete row with id 9.
			for (int k = csa.size() - 1; dels != null && k >= 0; k--) {
				for (StockAmount del : dels) {
					if (del.getStockNumber().equals(csa.get(k).getStockNumber()) && del.getId() > csa.get(k).getId()) {
						csa.remove(k);
						break;
					}
				}
			}
		}

		Vector<OrderLine> olist = order.getOrderLines();
		Date date = order.getOrderDate();
		// replaceRows lets only the first successful inventory posting of an edit replace the
		// order's inventory rows.
		boolean replaceRows = true;
		// Dates on stock-amount rows use the shared Utils.simpleDateFormat.
		String dateStr = Utils.simpleDateFormat.format(date);

		for (OrderLine ol : olist) {

			String name = ol.getName();
			String stockX = ol.getStockNu();
			String strSellQuantity = ol.getQuantity();
			String orderType1 = order.getOrderType();
			String orderId1 = order.getOrderId();

			// May return more than one stock for one line; each is updated, but only the first (i
			// == 0) gets a stock-amount row.
			List<Stock> slist = stsource
					.getStockByNumberOrNameCmp(stockX, name);
			int slsize = slist.size();

			for (int i = 0; i < slsize; i++) {

				Stock st = slist.get(i);
				Long.toString(st.getId());
				String stockNu = st.getNumber();
				String strOnHand = st.getAmount();
				String strMinAmount = st.getMinAmount();
				String type = st.getType();

				// A non-service stock with an empty amount counts as zero; a service stock with an
				// empty amount is skipped by the check below.
				if (!Utils.isNotEmpyStr(strOnHand)
						&& !type.equalsIgnoreCase("SERVICE")) {
					strOnHand = "0";
				}

				// Units default to the inventory_unit string; only the unit name "unit" shows
				// whole numbers.
				String unitsName = st.getUnitOfMeasure();
				if (unitsName == null || unitsName.length() == 0) {
					unitsName = pcontext.getResources().getString(R.string.inventory_unit);
				}

				if (strOnHand == null || strOnHand.length() == 0) {
					continue;
				}

				final double amountOnHand = NumberUtils
						.stringToMoney(strOnHand);
				double originalAmountOnHand = amountOnHand;
				double sellQuantity = NumberUtils
						.stringToMoney(strSellQuantity);

				// Setting action here carries through the rest of the method, including the
				// comment written on the stock-amount row.
				if (dontUpdateStock) {
					sellQuantity *= -1;
					action = 2;
				}

				double updatedAmountOnHand = 0;
				StockAmount taken = null;
				if (isIncrement) {
					// New sale: on hand 10 and quantity 3 give 7.
					if (action == 0) {
						updatedAmountOnHand = originalAmountOnHand
								- sellQuantity;
					} else if (action == 1 && csa != null) {
						double stockSellQuantity = 0;
						for (StockAmount sta : csa) {
							if (sta.getStockNumber().equals(stockNu)) {
								stockSellQuantity = NumberUtils
										.stringToMoney(sta.getChangeAmount());
								taken = sta;
								break;
							}
						}

						if (stockSellQuantity > 0) {
							updatedAmountOnHand = originalAmountOnHand
									- (sellQuantity - stockSellQuantity);
						} else {
							updatedAmountOnHand = originalAmountOnHand
									- sellQuantity;
						}

					} else {
						// A removed sale (action 2) puts the quantity back.
						updatedAmountOnHand = originalAmountOnHand
								+ sellQuantity;
					}
				} else {
					// A new purchase adds the quantity to on hand; a removed purchase (action 2)
					// takes it off again.
					if (action == 0) {
						updatedAmountOnHand = originalAmountOnHand
								+ sellQuantity;
					} else if (action == 1 && csa != null) {
						double stockSellQuantity = 0;
						for (StockAmount sta : csa) {
							if (sta.getStockNumber().equals(stockNu)) {
								stockSellQuantity = NumberUtils
										.stringToMoney(sta.getChangeAmount());
								taken = sta;
								break;
							}
						}
						if (stockSellQuantity > 0) {
							updatedAmountOnHand = originalAmountOnHand
									- (sellQuantity - stockSellQuantity);
						} else {
							updatedAmountOnHand = originalAmountOnHand
									- sellQuantity;
						}
					} else {
						updatedAmountOnHand = originalAmountOnHand
								- sellQuantity;
					}

				}

				boolean enoughInStock = true;
				// A result below zero is stored as zero, reported when the stock has a minimum
				// amount, and blocks the inventory posting for this stock.
				if (updatedAmountOnHand < 0) {

					if (strMinAmount != null && strMinAmount.length() > 0) {
						stockLowNames.add(name);
					}
					updatedAmountOnHand = 0;
					enoughInStock = false;
				}

				// Nothing was on hand and nothing is left: handling of the remaining stock matches
				// of this line stops here.
				if (originalAmountOnHand == 0 && updatedAmountOnHand == 0) {
					break;
				}

				Double.toString(updatedAmountOnHand);
				String updatedAmountOnHandStr;
				if (unitsName.equals("unit")) {
					updatedAmountOnHandStr = NumberUtils
							.showInt(updatedAmountOnHand);
				} else {
					updatedAmountOnHandStr = NumberUtils
							.showMoney(updatedAmountOnHand);
				}

				// The new amount is stored on the stock before the stock-amount row and the
				// inventory posting are written.
				st.setAmount(updatedAmountOnHandStr);
				stsource.updateRecordCmp(st);

				String changeAmountStr = NumberUtils.formatMoney(sellQuantity);
				// Negative changes are wrapped in parentheses.
				if (sellQuantity < 0) {
					changeAmountStr = "(" + changeAmountStr
							+ ")";
				}

				// Record the stock amount change
				if (i == 0) {
					// One stock-amount row per line records the change, the new amount, the order
					// type and date, and as comment the order number, prefixed by delPrefix for a
					// removal; that prefix is what the edit path looks for.
					Hashtable<String, String> stockAmountValues = new Hashtable<String, String>();
					stockAmountValues.put("CHANGE_AMOUNT", changeAmountStr);
					stockAmountValues.put("STOCK_NUMBER", stockNu);
					stockAmountValues.put("TYPE", orderType1);

					String commentStr = orderId1;
					if (action == 2) {
						commentStr = delPrefix(pcontext) + " "
								+ orderId1;

					}
					stockAmountValues.put("COMMENT", commentStr);
					stockAmountValues.put("CHANGE_DATE", dateStr);
					stockAmountValues.put("AMOUNT", updatedAmountOnHandStr);

					// An edit rewrites, by its ID, the row this document itself wrote (the one read
					// above as the quantity taken). An edit with no such row yet writes one.
					ssource.createRecord(stockAmountValues, taken == null ? null : Long.toString(taken.getId()));
				}

				// update Account
				Date date1 = order.getOrderDate();
				String orderCompanyId = order.getCompanyId();
				String stockCompanyId = st.getCompanyId();

				if (enoughInStock) {

					// Inventory cost posts only when order and stock belong to the same company; a
					// null id on either side skips it.
					if (orderCompanyId != null && stockCompanyId != null
							&& orderCompanyId.equals(stockCompanyId)) {

						// New orders add inventory rows and edits replace them on the first
						// success; removals (action 2) post nothing here.
						if (action == 0) {
							updateStockOnHandAsset(pcontext, st,
									changeAmountStr, orderId1, null, date1,
									isIncrement, false);

						} else if (action == 1) {
							// Only an edit's first posting replaces the order's earlier rows; the
							// later lines add theirs to it.
							if (updateStockOnHandAsset(pcontext, st,
									changeAmountStr, orderId1, null, date1,
									isIncrement, replaceRows)) {
								replaceRows = false;
							}
						}
					}

				} else {

					// Without enough stock the posting is skipped and Utils.setStockOnHand is
					// called instead.
					Utils.setStockOnHand(pcontext);
				}

			}

		}

		ssource.close();
		stsource.close();
		// Empty unless some line ran short on a stock with a minimum amount.
		return stockLowNames;
	}


	/**
	 * Posts the cost of stock sold. It returns false, posting nothing, for purchases, a null
	 * stock, zero cost or a zero change, and true after writing. Example: cost 4 and change 3 give
	 * 12, so STOCK_ON_HAND falls by 12 and STOCK_PURCHASE_ACCOUNT rises by 12; updateStock uses
	 * the result to stop replacing rows after the first success.
	 */
	public static boolean updateStockOnHandAsset(Context pcontext, Stock st,
			String changeAmountStr, String orderId, String transType,
			Date orderDate, boolean isIncrement, boolean update) {

		if (!isIncrement) {
			return false;
		}

		if (st == null) {
			return false;
		}
	
		String costStr = st.getCost();
		String amountStr = st.getAmount();

		double cost = NumberUtils.stringToMoney(costStr);

		if (cost == 0) {
			return false;
		}

		cost = Math.abs(cost);
		double quantityChange = NumberUtils
				.stringToMoney(changeAmountStr);
		NumberUtils.stringToMoney(amountStr);

		double totalChangeCost = cost * quantityChange;
		if (totalChangeCost == 0) {
			return false;
		}

		String debitCredit = "Debit";
		String debitCredit1 = "Credit";
		double balanceChange = totalChangeCost;

		// isIncrement is true past the first check, so STOCK_ON_HAND is credited,
		// STOCK_PURCHASE_ACCOUNT debited and the balance change made negative.
		if (isIncrement) {

			debitCredit = "Credit";
			debitCredit1 = "Debit";
			balanceChange *= -1;
		}

		String transactionType = transType;
		if (transactionType == null) {
			if (isIncrement) {
				transactionType = "Sale";
			} else {
				transactionType = "Purchase Payment";
			}
		}

		TransactionDataSource tsource = new TransactionDataSource(pcontext);
		tsource.open();

		// When replacing, the old STOCK_ON_HAND row's amount is added back so only the difference
		// reaches the balances: old 12 and new 15 give -15 + 12 = -3.
		if (update) {
			Transaction tr = tsource.getTransaction(orderId, "1-1400");
			if (tr != null) {
				String trAmountStr = tr.getAmount();
				double trAmount = NumberUtils.stringToMoney(trAmountStr);
				balanceChange += trAmount;
			}

			// The old rows of both accounts are deleted before the replacements are written.
			tsource.deleteTransaction(orderId, "1-1400");
			tsource.createTransaction("1-1400", orderId,
					totalChangeCost, debitCredit, transactionType,
					"", orderDate);

			tsource.deleteTransaction(orderId, "5-1120");
			tsource.createTransaction("5-1120", orderId,
					totalChangeCost, debitCredit1, transactionType,
					"", orderDate);

		} else {

			tsource.createTransaction("1-1400", orderId,
					totalChangeCost, debitCredit, transactionType,
					"", orderDate);

			tsource.createTransaction("5-1120", orderId,
					totalChangeCost, debitCredit1, transactionType,
					"", orderDate);
		}

		tsource.cleanTransactionRecord(orderId);
		tsource.close();

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();
		// STOCK_PURCHASE_ACCOUNT always moves by the opposite of STOCK_ON_HAND.
		asource.updateBalance("1-1400", balanceChange);
		asource.updateBalance("5-1120", -1 * balanceChange);
		asource.close();

		return true;
	}

	/**
	 * Writes inventory rows for an order's lines: a line whose stock already has a stock-amount
	 * row for this order gets its rows written here, any other line goes through updateStock.
	 * Returns false at the first line with no stock, zero cost or zero total, or, for sales, no
	 * stock on hand; lines before it keep what was written.
	 */
	public static boolean createInventoryTransactions(Context pcontext,
			Order order, String transactionType, boolean isIncrement) {

		order.getOrderId();
		Date date = order.getOrderDate();
		Vector<OrderLine> olist = order.getOrderLines();

		StockDataSource stsource = new StockDataSource(pcontext);
		stsource.open();

		StockAmountDataSource ssource = new StockAmountDataSource(pcontext);
		ssource.open();

		TransactionDataSource tsource = new TransactionDataSource(pcontext);
		tsource.open();

		for (OrderLine ol : olist) {
			String name = ol.getName();
			String stockX = ol.getStockNu();
			String strSellQuantity = ol.getQuantity();
			order.getOrderType();
			String orderId1 = order.getOrderId();
			int uflag = 1;

			// The stock-amount lookup uses the line's stock number as given, not the matched
			// stock's number.
			Stock st = stsource.getStockByNumberOrName(stockX, name);
			StockAmount sta = ssource.getStockAmountByStockAndOrderId(stockX,
					orderId1);
			if (sta != null) {
				uflag = 0;
			}

			if (st == null) {
				return false;
			}

			String costStr = st.getCost();
			String amountStr = st.getAmount();

			double cost = NumberUtils.stringToMoney(costStr);

			if (cost == 0) {
				return false;
			}

			cost = Math.abs(cost);
			double quantity = NumberUtils
					.stringToMoney(strSellQuantity);
			double amount = NumberUtils.stringToMoney(amountStr);

			double totalCost = quantity * cost;
			if (totalCost == 0) {
				return false;
			}

			String debitCredit = "Credit";
			String debitCredit1 = "Debit";

			if (isIncrement) {

				// A sale from empty stock sets the stock-on-hand flag through Utils and stops.
				if (amount <= 0) {
					Utils.setStockOnHand(pcontext);
					return false;
				}
			} else {

				debitCredit = "Debit";
				debitCredit1 = "Credit";
			}

			// A null transactionType becomes Sale or Purchase Payment and keeps that value for the
			// later lines.
			if (transactionType == null) {
				if (isIncrement) {
					transactionType = "Sale";
				} else {
					transactionType = "Purchase Payment";
				}
			}

			// updateStock walks every line of the order, not only this one, with action 0 for
			// sales and 2 otherwise.
			if (uflag != 0) {
				int action = 0;
				if (!isIncrement) {
					action = 2;
				}
				updateStock(pcontext, order, action);
			} else {

				// Here a sale credits STOCK_ON_HAND and a purchase debits it, with
				// STOCK_PURCHASE_ACCOUNT on the other side; no balances change.
				tsource.createTransaction("1-1400", orderId1,
						totalCost, debitCredit, transactionType,
						"", date);

				tsource.createTransaction("5-1120", orderId1,
						totalCost, debitCredit1, transactionType,
						"", date);

				tsource.cleanTransactionRecord(orderId1);
			}
		}

		stsource.close();
		tsource.close();
		ssource.close();
		return true;
	}

	/**
	 * Returns the first three characters of the dialog_delete_older_question_c string, or the
	 * whole string when it has three or fewer, and stores the result in the static delPrefix
	 * field.
	 */
	public static String delPrefix(Context context) {

		String pref = context.getResources().getString(
				R.string.dialog_delete_older_question_c);
		if (pref != null && pref.length() > 3) {
			pref = pref.substring(0, 3);
		}

		delPrefix = pref;
		return pref;
	}

	/**
	 * Posts one payment against an invoice or sale order (receivable side) or, for any other
	 * accountType, against the payable side. Balances move on every call; action 0 also writes the
	 * two rows, and action 2, after negating the amount, deletes the payment's rows.
	 */
	public static void updateAccBalancePayment(Context pcontext,
			Payment payment, int action, String accountType) {

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();

		TransactionDataSource tsource = new TransactionDataSource(pcontext);
		tsource.open();

		String amountStr = payment.getPaymentAmount();
		String paymentAccountStr = payment.getAccount();
		payment.getComment();
		Date date1 = payment.getPaymentDate();
		String paymentId = payment.getPaymentId();

		double amount = NumberUtils.stringToMoney(amountStr);

		if (action == 2) {
			amount = amount * -1;
		}

		if (paymentAccountStr != null && paymentAccountStr.length() > 0) {

			// Sale side: the paying account rises by the amount and TRADE_RECEIVABLE falls by it,
			// while a liability-range account falls instead. Example: 40.00 into
			// CASH_AND_CASH_EQUIVALENTS gives +40.00 there and -40.00 to the receivable.
			if (accountType.equals("Invoice") || accountType.equals("Sale Order")) {

				double negAmount = amount * -1;
				if (paymentAccountStr.startsWith("2-")) {
					amount = negAmount;
				}

				asource.updateBalance(paymentAccountStr, amount);
				asource.updateBalance("1-1500", negAmount);

				if (action == 0) {
					tsource.createTransaction(paymentAccountStr, paymentId,
							amount, "Debit", "Sale Payment", "", date1);
					tsource.createTransaction("1-1500", paymentId, amount, "Credit",
							"Sale Payment", "", date1);
				} else if (action == 2) {
					tsource.deleteOrderTransaction(paymentId);
				}

			} else {
				// Purchase side: an asset account falls by the amount, a liability-range account
				// rises, and TRADE_PAYABLE always falls. Example: 40.00 paid from
				// CASH_AND_CASH_EQUIVALENTS gives -40.00 to both.
				double negAmount = amount * -1;
				double accountAmount = negAmount;
				if (paymentAccountStr.startsWith("2-")) {
					accountAmount = amount;
				}
				asource.updateBalance(paymentAccountStr, accountAmount);
				asource.updateBalance("2-1500", negAmount);

				if (action == 0) {
					tsource.createTransaction(paymentAccountStr, paymentId,
							amount, "Credit", "Purchase Payment", "", date1);
					tsource.createTransaction("2-1500", paymentId, amount,
							"Debit", "Purchase Payment", "", date1);
				} else if (action == 2) {
					tsource.deleteOrderTransaction(paymentId);
				}
			}
		}

		asource.close();
		tsource.close();
	}

	/**
	 * Writes only transaction rows for a stored payment or money order, no balances. Sale Payment
	 * debits the order's account and credits TRADE_RECEIVABLE, Purchase Payment credits it and
	 * debits TRADE_PAYABLE, and other types post between the account and a counter account; action
	 * 2 deletes the rows under the order number instead.
	 */
	public static void createTransactionsPayment(Context pcontext,
			Order order, String accountStr, int action) {

		TransactionDataSource tadsource = new TransactionDataSource(pcontext);
		tadsource.open();

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();

		String amountStr = order.getTotal();
		String incomeAccountStr = order.getAccount();

		Date date = order.getOrderDate();
		String accountType = order.getOrderType();
		String paymentId = order.getOrderId();
		double amount = NumberUtils.stringToMoney(amountStr);

		if (action == 2) {
			amount = amount * -1;
		}

		if (incomeAccountStr != null && incomeAccountStr.length() > 0) {

			if (accountType.equals("Sale Payment")) {

				double negAmount = amount * -1;

				// A liability-range account gets the negated amount on sale payments.
				if (incomeAccountStr.startsWith("2-")) {
					amount = negAmount;
				}
				if (action == 0) {
					System.out.println("createTransactionsPayment SALE PAY ["
							+ accountType + "] [" + paymentId + "]");
					tadsource.createTransaction(incomeAccountStr, paymentId,
							amount, "Debit", "Sale Payment", "", date);
					tadsource.createTransaction("1-1500",
							paymentId, amount, "Credit", "Sale Payment", "",
							date);

				} else if (action == 2) {
					tadsource.deleteOrderTransaction(paymentId);
				}
			} else if (accountType.equals("Purchase Payment")) {

				if (action == 0) {
					System.out.println("createTransactionsPayment PURCHASE PAY ["
							+ accountType + "] [" + paymentId + "]");
					tadsource.createTransaction(incomeAccountStr, paymentId,
							amount, "Credit", "Purchase Payment", "", date);
					tadsource.createTransaction("2-1500",
							paymentId, amount, "Debit", "Purchase Payment", "",
							date);
				} else if (action == 2) {
					tadsource.deleteOrderTransaction(paymentId);
				}
			} else {

				// The counter account defaults to OWNERS_DRAWING; both accounts must exist or
				// nothing is written.
				String counterAccountStr = "3-1200";
				if (accountStr != null && accountStr.length() != 0) {
					counterAccountStr = accountStr;
				}

				Account counterAccount = asource
						.getAccountByNumber(counterAccountStr);
				Account account = asource.getAccountByNumber(incomeAccountStr);

				if (account != null && counterAccount != null) {
					String accType = AccountNew.encodeAccountType(account.getType());

					// Other types always write the absolute total, so the negation for action 2
					// does not reach these rows.
					double incomeAmount = NumberUtils.stringToMoney(amountStr);
					double absIncomeAmount = Math.abs(incomeAmount);

					isIncrement(accType, order.getOrderType());
					boolean increase1 = orderIncrement(order.getOrderType());
					String debitCredit = "Credit";
					String debitCredit1 = "Debit";

					// Types orderIncrement counts as increases (sales, Deposit, Transfer From)
					// debit the order's account and credit the counter; others do the reverse.
					if (increase1) {
						debitCredit = "Debit";
						debitCredit1 = "Credit";
					}

					// Equity accounts, as named after encodeAccountType, get no rows on this path.
					if (!accType.equals("Equity")) {

						if (action == 0) {
							System.out.println("createTransactionsPayment OTHER TYPE  ["
									+ accountType + "] [" + paymentId + "]");

							tadsource.createTransaction(incomeAccountStr, paymentId,
									absIncomeAmount, debitCredit, accountType, "",
									date);
							tadsource.createTransaction(counterAccountStr, paymentId,
									absIncomeAmount, debitCredit1, accountType, "",
									date);

						} else if (action == 2) {
							tadsource.deleteOrderTransaction(paymentId);
						}
					}
				}
			}
		}

		tadsource.close();
		asource.close();
	}

	/**
	 * Same, with balances updated.
	 */
	public static void updateAccountBalance(Context pcontext, Order order,
			int action, String accountType, String transactionType) {

		updateAccountBalance(pcontext, order, action, accountType,
				transactionType, true);
	}

	/**
	 * Single-sided posting for a Paid order with an account: action 0 adds the signed total to the
	 * account and writes one Debit row, and action 2 reverses every row of the order on its own
	 * account and deletes them. updateAccount false skips the balance changes.
	 */
	public static void updateAccountBalance(Context pcontext, Order order,
			int action, String accountType, String transactionType,
			boolean updateAccount) {

		if (order.getStatus() == null || !order.getStatus().equals("Paid"))
			return;
		String account = order.getAccount();

		if (account == null || account.length() == 0) {
			return;
		}

		double incomeAmount = NumberUtils.stringToMoney(order.getTotal());
		String orderId = order.getOrderId();
		int isAdeposit = order.isADeposit();
		boolean deposit = false;

		// isADeposit -1 makes the total a decrease; 0 or 1, or a non-empty accountType, make it an
		// increase; otherwise isIncrement decides. Example: -1 with a total of 25 posts -25.
		if (isAdeposit == -1) {
		} else if (isAdeposit == 0 || isAdeposit == 1) {
			deposit = true;
		} else if (accountType == null || accountType.length() == 0) {
			deposit = isIncrement(accountType, order.getOrderType());
		} else {
			deposit = true;
		}

		if (!deposit) {
			incomeAmount *= -1;
		}

		// Removal flips the sign once more.
		if (action == 2) {
			incomeAmount = incomeAmount * -1;
		}

		Date date = order.getOrderDate();

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();

		TransactionDataSource tsource = new TransactionDataSource(pcontext);
		tsource.open();

		if (account != null && account.length() > 0) {

			if (action == 0) {
				if (updateAccount) {
					asource.updateBalance(account, incomeAmount);
				}
				tsource.createTransaction(account, orderId, incomeAmount,
						"Debit", transactionType, "", date);
			} else if (action == 2) {
				// Each row is reversed by minus its absolute amount on its own side, as passed to
				// the three-argument updateBalance.
				for (HashMap<String, String> tmap : tsource
						.tranastionAccountList(orderId)) {
					String number = tmap.get("ACCOUNT_NUMBER");
					String amountStr = tmap.get("AMOUNT");
					String transactionType1 = tmap.get("TYPE");
					double amount = NumberUtils.stringToMoney(amountStr);

					amount = Math.abs(amount);
					amount = amount * -1;
					if (updateAccount) {
						asource.updateBalance(number, transactionType1, amount);
					}
				}

				tsource.deleteOrderTransaction(orderId);
			}
		}

		asource.close();
		tsource.close();
	}

	/**
	 * Posts a Paid order between the account numbered accountType and a counter account,
	 * OWNERS_DRAWING when accountStr is empty. Returns null when accountType is empty or unknown,
	 * the account unchanged when the order is not Paid, and otherwise the account after the
	 * update. Example: a 100.00 Deposit into a bank account with a non-asset counter raises both
	 * by 100.00.
	 */
	public static Account updateAccountBalance(Context pcontext, Order order,
			String accountStr, int action, String accountType,
			String transactionType) {

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();

		Date date = order.getOrderDate();
		String counterAccountNumber = "3-1200";
		if (accountStr != null && accountStr.length() != 0) {
			counterAccountNumber = accountStr;
		}

		Account counterAccount = asource
				.getAccountByNumber(counterAccountNumber);
		Account account = null;
		if (accountType != null && accountType.length() != 0) {
			account = asource.getAccountByNumber(accountType);
		} else {
			return null;
		}

		if (account == null) {
			return null;
		}

		if (order.getStatus() == null || !order.getStatus().equals("Paid"))
			return account;

		String accType = account.getType();
		String transType = transactionType;

		String totalStr = order.getTotal();
		double total = NumberUtils.stringToMoney(totalStr);
		double absTotal = Math.abs(total);

		// accIncrement sets the sign of the account's own change; increase sets the sides, with
		// increasing types debiting the account and crediting the counter.
		boolean accIncrement = isIncrement(accType, order.getOrderType());
		boolean increase = orderIncrement(order.getOrderType());
		double incomeAmount = absTotal;

		double counteIncomeAmount = 0;

		if (!accIncrement) {
			incomeAmount *= -1;
		}

		String orderId = order.getOrderId();
		TransactionDataSource tadsource = new TransactionDataSource(pcontext);
		tadsource.open();

		String debitCredit = "Debit";
		String debitCredit1 = "Credit";

		if (increase) {
			debitCredit = "Credit";
			debitCredit1 = "Debit";
		}

		counteIncomeAmount = absTotal;
		// The counter rises when its side is Debit and it is an asset, or when its side is Credit
		// and it is not; otherwise it falls.
		if (counterAccount != null && counterAccount.isAssetType()) {
			if (!debitCredit.equals("Debit")) {
				counteIncomeAmount = absTotal * -1;
			}
		} else {
			if (debitCredit.equals("Debit")) {
				counteIncomeAmount = absTotal * -1;
			}
		}

		if (action == 2) {
			counteIncomeAmount = counteIncomeAmount * -1;
			incomeAmount = incomeAmount * -1;
		}

		// The account's own balance always changes; an Equity account skips the counter balance
		// and the rows.
		account = asource.updateBalance(accountType, incomeAmount);

		if (!accType.equals("Equity")) {

			asource.updateBalance(counterAccountNumber, counteIncomeAmount);

			if (action == 0) {

				tadsource.createTransaction(accountType, orderId, absTotal,
						debitCredit1, transType, "", date);
				tadsource.createTransaction(counterAccountNumber, orderId,
						absTotal, debitCredit, transType, "", date);

			} else if (action == 2) {
				tadsource.deleteOrderTransaction(orderId);
			}
		}

		asource.close();
		tadsource.close();
		return account;
	}



	// operation 0 records the transactions, operation 2 reverses the balances and deletes them
	public static Account updateAccountBalance(Context context, Order order, String equityAccountNumber, int operation, Account account, String accountName){
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		Date orderDate = order.getOrderDate();

		String equityAccountNumberProc = "3-1200";
		if (equityAccountNumber != null && equityAccountNumber.length() != 0){
			equityAccountNumberProc = equityAccountNumber;
		}
		
		Account eacc =  accountDataSource.getAccountByNumber(equityAccountNumberProc);
		if(eacc == null || order.getStatus() == null || !order.getStatus().equals("Paid")){
			return account;
		}
		
		String accountNumber = account.getNumber();
		
		if(accountNumber == null || accountNumber.length() == 0){
			return account;
		}

		String accType = AccountNew.encodeAccountType(account.getType());

		String sumStr = order.getTotal();
		NumberUtils.stringToMoney(sumStr);
		double totalSum = Math.abs(NumberUtils.stringToMoney(sumStr));
		
		// direct sets the sign of the account's change; incrementSum puts increasing orders on the
		// account's Debit side.
		boolean direct = isIncrement(accType, order.getOrderType());
		boolean incrementSum = orderIncrement(order.getOrderType());
		double newSum = totalSum;
		
		if(!direct){
			newSum = newSum * -1;
		}
		String orderId = order.getOrderId();
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		String direction = "Credit";
		String eDirection = "Debit";
		
		if(incrementSum){
			direction = "Debit";
			eDirection = "Credit";
		}

		boolean equityBalanceInc = false;
		double eSum = totalSum;

		// The counter's change is positive when its side matches its normal side, Debit for asset
		// counters and Credit for the others.
		if(eacc.isAssetType()){
			equityBalanceInc = eDirection.equals("Debit");
		}
		else{
			equityBalanceInc = !eDirection.equals("Debit");
		}
		
		if(!equityBalanceInc){
			eSum = eSum * -1;
		}

		if(operation == 2){
			newSum = newSum * -1.0;
			eSum = eSum * -1.0;
		}
		
		Account accountNew = accountDataSource.updateBalance(accountNumber, newSum);	
		
		// An Equity account skips both the counter balance and the rows.
		if(!accType.equals("Equity")){
			//EQUITY account
			
			accountDataSource.updateBalance(equityAccountNumberProc, eSum);	
			
			// Rows carry the absolute total, with accountName as their class.
			if(operation == 0){
				transactionDataSource.createTransaction(accountNumber, orderId, totalSum, direction, accountName, "", orderDate);
				transactionDataSource.createTransaction(equityAccountNumberProc, orderId, totalSum, eDirection, accountName, "", orderDate);
			}
			else if(operation == 2){
				transactionDataSource.deleteOrderTransaction(orderId);
			}
		}
		
		accountDataSource.close();
		transactionDataSource.close();
		return accountNew;		
	}

	/**
	 * Same as the Account overload of updateAccountBalance except that Equity accounts are not
	 * exempt: the counter balance always moves, and operation 0 writes both rows.
	 */
	public static Account updateAccountBalanceE(Context context, Order order, String equityAccountNumber, int operation, Account account, String accountName){
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		Date orderDate = order.getOrderDate();

		String equityAccountNumberProc = "3-1200";
		if (equityAccountNumber != null && equityAccountNumber.length() != 0){
			equityAccountNumberProc = equityAccountNumber;
		}
		
		Account eacc =  accountDataSource.getAccountByNumber(equityAccountNumberProc);
		if(eacc == null || order.getStatus() == null || !order.getStatus().equals("Paid")){
			return account;
		}
		
		String accountNumber = account.getNumber();
		
		if(accountNumber == null || accountNumber.length() == 0){
			return account;
		}

		String accType = AccountNew.encodeAccountType(account.getType());

		String sumStr = order.getTotal();
		NumberUtils.stringToMoney(sumStr);
		double totalSum = Math.abs(NumberUtils.stringToMoney(sumStr));
		
		boolean direct = isIncrement(accType, order.getOrderType());
		boolean incrementSum = orderIncrement(order.getOrderType());
		double newSum = totalSum;
		
		if(!direct){
			newSum = newSum * -1;
		}
		String orderId = order.getOrderId();
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		String direction = "Credit";
		String eDirection = "Debit";
		
		if(incrementSum){
			direction = "Debit";
			eDirection = "Credit";
		}

		boolean equityBalanceInc = false;
		double eSum = totalSum;

		if(eacc.isAssetType()){
			equityBalanceInc = eDirection.equals("Debit");
		}
		else{
			equityBalanceInc = !eDirection.equals("Debit");
		}
		
		if(!equityBalanceInc){
			eSum = eSum * -1;
		}

		if(operation == 2){
			newSum = newSum * -1.0;
			eSum = eSum * -1.0;
		}
		
		Account accountNew = accountDataSource.updateBalance(accountNumber, newSum);	
			
			accountDataSource.updateBalance(equityAccountNumberProc, eSum);	
			
			// With operation 2 the rows under the order number are deleted, including those of an
			// Equity account.
			if(operation == 0){
				transactionDataSource.createTransaction(accountNumber, orderId, totalSum, direction, accountName, "", orderDate);
				transactionDataSource.createTransaction(equityAccountNumberProc, orderId, totalSum, eDirection, accountName, "", orderDate);
			}
			else if(operation == 2){
				transactionDataSource.deleteOrderTransaction(orderId);
			}
		
		accountDataSource.close();
		transactionDataSource.close();
		return accountNew;		
	}

	/**
	 * Company-scoped version of the Account overload: the counter lookup, both balance updates,
	 * the rows and their deletion all carry the account's company id.
	 */
	public static Account updateAccountBalanceCmp(Context context, Order order, String equityAccountNumber, int operation, Account account, String accountName){
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		String accountNumber = account.getNumber();
		String cmpId = account.getCompanyId();
		Date orderDate = order.getOrderDate();

		String equityAccountNumberProc = "3-1200";
		if (equityAccountNumber != null && equityAccountNumber.length() != 0){
			equityAccountNumberProc = equityAccountNumber;
		}
		
		Account eacc =  accountDataSource.getAccountByNumber(equityAccountNumberProc, cmpId);
		if(eacc == null || order.getStatus() == null || !order.getStatus().equals("Paid")){
			return account;
		}
		
		if(accountNumber == null || accountNumber.length() == 0){
			return account;
		}

		String accType = AccountNew.encodeAccountType(account.getType());

		String sumStr = order.getTotal();
		NumberUtils.stringToMoney(sumStr);

		double totalSum = Math.abs(NumberUtils.stringToMoney(sumStr));

		boolean direct = isIncrement(accType, order.getOrderType());
		boolean incrementSum = orderIncrement(order.getOrderType());
		double newSum = totalSum;
		
		if(!direct){
			newSum = newSum * -1;
		}
		String orderId = order.getOrderId();
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		String direction = "Credit";
		String eDirection = "Debit";
		
		if(incrementSum){
			direction = "Debit";
			eDirection = "Credit";
		}

		boolean equityBalanceInc = false;
		double eSum = totalSum;

		if(eacc.isAssetType()){
			equityBalanceInc = eDirection.equals("Debit");
		}
		else{
			equityBalanceInc = !eDirection.equals("Debit");
		}
		
		if(!equityBalanceInc){
			eSum = eSum * -1;
		}

		if(operation == 2){
			newSum = newSum * -1.0;
			eSum = eSum * -1.0;
		}
		
		// updateBalanceCmp confines the change to the account's company.
		Account accountNew = accountDataSource.updateBalanceCmp(accountNumber, cmpId, newSum);	
		
		if(!accType.equals("Equity")){
			//EQUITY account
			accountDataSource.updateBalanceCmp(equityAccountNumberProc, cmpId, eSum);	
			
			if(operation == 0){
				transactionDataSource.createTransaction(accountNumber,cmpId, orderId, totalSum, direction, accountName, "", orderDate);
				transactionDataSource.createTransaction(equityAccountNumberProc, cmpId, orderId, totalSum, eDirection, accountName, "", orderDate);
			}
			else if(operation == 2){
				transactionDataSource.deleteOrderTransaction(orderId, cmpId);
			}
		}
		
		accountDataSource.close();
		transactionDataSource.close();
		return accountNew;		
	}
	
	/**
	 * Returns an empty string when the account may be deleted, otherwise the caption to show.
	 * Mandatory accounts are refused outright; then orders and, after them, transactions that use
	 * the account are checked.
	 */
	public static String canDeleteAccount(Context context, String accountNumber){
		String canDelete = "";
		String caption = context.getResources().getString(R.string.dialog_cannot_delete_account_mandatory_caption);
		String captionTrans = context.getResources().getString(R.string.dialog_cannot_delete_account_trans_caption);

		for (int i = 0; i < mandatoryAccounts.length; i++) {
			if(accountNumber.equals(mandatoryAccounts[i])){
				canDelete = caption;
				return canDelete;
			}
		}

		// An account still used by orders, or then by transactions, gets the transactions caption.
		boolean b = DbUtilsData.canDeleteEmptyOrders(context, accountNumber);
		if(!b){
			canDelete = captionTrans;
		}
		else{
			b = DbUtilsData.canDeleteEmptyTransactions(context, accountNumber);
			if(!b){
				canDelete = captionTrans;
			}
		}
		return canDelete;
	}
	

	/**
	 * Builds the list report from the listReport template through the six-argument fillListReport,
	 * where caption is the header name, selectedTypes the columns, companyId the table and sort
	 * the summed column; no PDF is made when filling returns null.
	 */
	public static void reportList(Activity context, boolean showListPdf, Vector<String> selectedTypes, String companyId, String caption, int sort){
		String reportName = "listReport";	
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils.fillListReport(context, ProcessReport.compile(context, reportName), caption, selectedTypes, companyId, sort);
		if(report != null){ 	
			ProcessReport.createPdf(context, report, reportNumber, null, showListPdf);
		}
	}
	
	/**
	 * Names the report file after the calling activity, for example SalesActivity becomes Sales,
	 * but only when the document numbering setting is "1"; any other value uses listReport. The
	 * template is listReport either way.
	 */
	public static void reportList(Activity context, boolean showListPdf, Vector<String> selectedTypes, Vector<String> titles, ArrayList<HashMap<String, String>>listContent, String caption, int sort){
		String reportName = context.getLocalClassName();
		if(reportName != null && reportName.indexOf(".") > -1){
			String [] strArr = reportName.split("\\.");
			if(strArr.length > 1){
				reportName = strArr[strArr.length -1];
			}
			reportName = reportName.replaceAll("Activity", "");
		}
		
		if(!CompanySettings.getInstance(context).getDocNumbering().equals("1")){
			reportName = "listReport";	
		}
		
		
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils.fillListReport(context, ProcessReport.compile(context, "listReport"), caption, selectedTypes, titles, listContent, sort);
		if(report != null){ 	
			ProcessReport.createPdf(context, report, reportNumber, null, showListPdf);
		}
	}

	
	/**
	 * from becomes the lower and to the upper date bound of the statement.
	 */
	public static void reportCustomerStatement(Activity context, boolean showListPdf, String customerId, Date from, Date to){
		String reportName = "customerStatementReport";	
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = fillCustomerStatementReport(context, ProcessReport.compile(context, reportName), customerId, from, to);
		if(report != null){ 	
			ProcessReport.createPdf(context, report, reportNumber, null, showListPdf);
		}
	}
	
	
	/**
	 * Chart of accounts rendered through the list template; the file name follows the same
	 * numbering rule as reportList.
	 */
	public static void reportChartAccounts(Activity context, boolean showListPdf){
		String reportName = "chartOfAccounts";	
		
		if(!CompanySettings.getInstance(context).getDocNumbering().equals("1")){
			reportName = "listReport";	
		}
		
		String reportNumber = ProcessReport.setReportFileName(reportName);
				
		String report = fillAccountListReport(context, ProcessReport.compile(context, "listReport"));
		if(report != null){ 	
			ProcessReport.createPdf(context, report, reportNumber, null, showListPdf);
		}
	}
	
	
	/**
	 * Same table with header and total rows included.
	 */
	public static ArrayList<HashMap<String, String>> calculatePaymentSchedule(String loanAmountText,
			String periodAmountText, String periodLengthText, String interestRateText, String lifeText,
			String dateStartText, String dateLastText) {
		return calculatePaymentSchedule(loanAmountText, periodAmountText,
				periodLengthText, interestRateText, lifeText, dateStartText,
				dateLastText, true);
	}

	/**
	 * Builds a loan or depreciation table from text input. Unparsable dates fall back to now, and
	 * a last date before the start becomes the start; an unparsable or zero count becomes one
	 * period, and YEAR counts twelve months per year. A nonzero interest rate gives a payment
	 * table, otherwise a nonzero life rate gives a straight-line table, otherwise the list is
	 * empty.
	 */
	public static ArrayList<HashMap<String, String>> calculatePaymentSchedule(String loanAmountText,
			String periodAmountText, String periodLengthText, String interestRateText, String lifeText,
			String dateStartText, String dateLastText, boolean addTotalLine) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		SimpleDateFormat format = Utils.simpleDateFormat;
		Date dateStart = new Date();
		Date dateLast = new Date();

		if(dateStartText != null){
			try {
				dateStart = format.parse(dateStartText);
			} catch (Exception ex) {
			}
		}

		if(dateLastText != null){
			try {
				dateLast = format.parse(dateLastText);
			} catch (Exception ex) {
			}
		}

		if(dateLast.before(dateStart)){
			dateLast = dateStart;
		}

		int count;
		try {
			count = Integer.parseInt(periodAmountText);
		} catch (Exception ex) {
			count = 0;
		}

		int period = 1;
		if(count != 0){
			period = count;
		}
		
		// Example: count 5 with YEAR gives at most 60 monthly rows.
		if (periodLengthText.equals("YEAR")) {
			period = period * 12;
		}
		
		// Rates are percentages, so "12" becomes 0.12.
		double interestRate = NumberUtils.stringToMoney(interestRateText) * 0.01;
		double depreciation = NumberUtils.stringToMoney(lifeText) * 0.01;

		double loanAmount = NumberUtils.stringToMoney(loanAmountText);

		if (interestRate != 0 && period > 0) {
			list = calculatePaymentScheduleTable(dateStart, dateLast,
					period, interestRate, 0, loanAmount, false, addTotalLine);
		} else if(depreciation != 0 ){
			// The depreciation table gets count 0, which it turns into ten years.
			list = calculateDepreciationScheduleTable(dateStart, dateLast,
					0, depreciation, loanAmount);
		}

		return list;
	}

	/**
	 * Same table with the header and total rows included.
	 */
	public static ArrayList<HashMap<String, String>> calculatePaymentScheduleTable(
			Date dateStart, Date dateLast, int count, double interestRate,
			double depreciation, double pv, boolean byName) {
		return calculatePaymentScheduleTable(dateStart, dateLast,
				count, interestRate, depreciation, pv, byName, true);
	}

	/**
	 * Monthly schedule of a continuously compounded loan. With addTotalLine a header row comes
	 * first, a total row last, and dates show only the month; otherwise rows carry full dates.
	 * Rows stop early once the balance reaches zero.
	 */
	public static ArrayList<HashMap<String, String>> calculatePaymentScheduleTable(
			Date dateStart, Date dateLast, int count, double interestRate,
			double depreciation, double pv, boolean byName, boolean addTotalLine) {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Calendar calendar = Calendar.getInstance(Locale.US);
		SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
		SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
		
		HashMap<String, String> hm =  null;

		double leftover = interestRate;
		double denom = leftover;

		// continuously compounded annuity payment over the whole term
		double paymentPerYear = Math.exp(leftover * count / 12) * (pv * leftover) / (Math.exp(leftover * count / 12) - 1);
		// Example: pv 1000, rate 0.12 and 12 months give e^0.12 = 1.1275, a yearly payment of
		// 1.1275 × 1000 × 0.12 / 0.1275 ≈ 1061.2 and about 88.43 a month.
		double paymentPerMonth = paymentPerYear / 12;		

		double paymentSum = 0;
		String yearStr = "";
		
		if(dateLast == null){
			dateLast = dateStart;
		}
		
		int month = 0;
		if (dateStart != null) {
			calendar.setTime(dateStart);
			// month holds the number of days in the start month.
			month = calendar.getActualMaximum(Calendar.DATE);
			
			yearStr = formatYear.format(dateStart);
		}
		hm =  new  HashMap<String, String>();
		// Header row whose values are placeholder tokens and whose date is __ followed by the
		// start year.
		hm.put("Date_", "__" + yearStr);
		hm.put("Principal", "PRNC");
		hm.put("Interest", "INT");
		hm.put("Balance", "BLNCE");

		if(addTotalLine)list.add(hm);

		double prevBalance = pv;
		double paymentOnDate = paymentPerMonth;
		
		for (int i = 0; i < count; i++) {
		
			// Each row is dated i + 1 months after the start, recomputed from dateStart so
			// month-end days follow Calendar's rules.
			calendar.setTime(dateStart);
			calendar.add(Calendar.MONTH, i+1);		
			Date newDate = calendar.getTime();

			String newDateString = addTotalLine?formatMonth.format(newDate):Utils.simpleDateFormat.format(newDate);

			double rate = (double) (i + 1) * leftover / 12;
			double balance;
			double interest;

			if(i == 0 && month != 0 && leftover != denom){
				double b1 = Math.exp(rate) * pv + (1 - Math.exp(rate)) * (paymentOnDate * 12) / leftover;
				double b2 = Math.exp(rate) * pv + (paymentOnDate * 12) * (1 - Math.exp(rate)) / leftover;

				int dateOfThisMonth = dateLast.getDate() - 1;

				// weight the first month by the day of the month the loan starts on
				balance = (b2 * dateOfThisMonth + b1 * (month - dateOfThisMonth)) / month;
				paymentOnDate = (paymentPerMonth * dateOfThisMonth + paymentPerMonth * (month - dateOfThisMonth)) / month;
				interest = (dateOfThisMonth * leftover + (month - dateOfThisMonth) * leftover) / month;
			}
			else{
				// Balance after t = (i + 1)/12 years: e^(rt)·pv + 12·payment·(1 − e^(rt))/r. In
				// the example above, month one gives 1010.05 − 88.88 ≈ 921.17.
				balance = Math.exp(rate) * pv + paymentOnDate * 12 * (1 - Math.exp(rate)) / leftover;
				paymentOnDate = paymentPerMonth;
				interest = leftover;
			}

			paymentSum = paymentSum + paymentOnDate;

			if (balance <= 0) {
				break;
			}
			hm =  new  HashMap<String, String>();
			hm.put("Date_", newDateString);
			// Principal is the drop in balance since the last row and interest is the rate times
			// the new balance over twelve: 1000 − 921.17 = 78.83 and 0.12 × 921.17 / 12 ≈ 9.21 in
			// the example.
			hm.put("Principal", NumberUtils.showMoney(prevBalance - balance));
			hm.put("Interest", NumberUtils.showMoney(interest * balance/12));
			hm.put("Balance", NumberUtils.showMoney(balance));
			list.add(hm);
			prevBalance = balance;
		}
		
		// The total row reports the sum of the monthly payments under Principal.
		hm =  new  HashMap<String, String>();
		hm.put("Date_", "_TOTAL");
		hm.put("Balance", "");
		hm.put("Principal", NumberUtils.showMoney(paymentSum));
		
		if(addTotalLine)list.add(hm);
		
		return list;
	}	
	
	
	/**
	 * Straight-line depreciation: every year removes pv × rate, with a header row and then one row
	 * per later year until the value reaches zero; count 0 means ten years. Example: 1000 at 20%
	 * removes 200 a year and lists 800, 600, 400 and 200.
	 */
	static ArrayList<HashMap<String, String>> calculateDepreciationScheduleTable(
			Date date1, Date date2, int count, double depreciation, double pv) {
		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if(count == 0){
			count = 10;
		}
		Calendar calendar = Calendar.getInstance(Locale.US);
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
				
		HashMap<String, String> hm =  null;	
		
		Date date = date2 == null?date1:date2;
		// Rows are anchored on the year and month of the last date, or of the start date when
		// there is none, with the start date's day.
		Date newDate = new Date(date.getYear(), date.getMonth(), date1.getDate());

		calendar.setTime(newDate);

		hm =  new  HashMap<String, String>();
		hm.put("Date_", "__");
		hm.put("Principal", "VAL");
		hm.put("Interest", "");
		hm.put("Balance", "DEP");
		
		list.add(hm);

		double dep = pv * depreciation;
		
		String year = format.format(calendar.getTime());
		
		hm =  new  HashMap<String, String>();
		hm.put("Date_", year);

		hm.put("Principal", NumberUtils.showMoney(pv));
		hm.put("Interest", "");
		hm.put("Balance", NumberUtils.showMoney(dep));
				
		for (int i = 0; i < count; i++) {
		
			calendar.setTime(newDate);
			calendar.add(Calendar.YEAR, i+1);	
			
			Date newDate2 = calendar.getTime();
			year = format.format(newDate2);

			pv = pv - dep;
			if(pv <= 0){
				break;
			}
			if (pv <= 0) {
				break;
			}
			hm =  new  HashMap<String, String>();
			hm.put("Date_", year);

			hm.put("Principal", NumberUtils.showMoney(pv));
			hm.put("Interest", "");
			hm.put("Balance", NumberUtils.showMoney(dep));
			list.add(hm);
		}
		
		return list;
	}


	/**
	 * Balance sheet: the filled page goes through TextUtils.processArabic and
	 * ProcessReport.createPdfA, and is shown only when showPdf is set.
	 */
	public static void reportBalanceSheet(Activity rep, boolean showPdf) {
		String reportName = "balanceSheetReport";	
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils.fillBalanceSheetReport(rep, ProcessReport.compile(rep, reportName));
		if(report != null){ 	
			report = TextUtils.processArabic(rep, report);
			ProcessReport.createPdfA(rep, report, reportNumber, null);
			if(showPdf){
				ViewUtils.showPdf(rep, reportName);	
			}
		}
	}

	/**
	 * Fills the listReportA template from a prepared list through AccountingUtils3 and makes the
	 * PDF.
	 */
	public static void reportListGeneric(Activity c, ArrayList<HashMap<String, String>> majorList, Vector<String> selectedTypes, String company, boolean pdfReport) {
		String reportName = "listReportA";	
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils3.fillAccountingReportGeneral(c, ProcessReport.compile(c, reportName), majorList, selectedTypes, company);
		if(report != null){ 	

			ProcessReport.createPdf(c, report, reportNumber, null, pdfReport);
		}
		
	}

	/**
	 * companyId is passed to fillStockReport as its query criteria.
	 */
	public static void reportStockList(Activity activity, boolean showListPdf, String companyId) {
		String reportName = "inventoryList";	
		
		if(!CompanySettings.getInstance(activity).getDocNumbering().equals("1")){
			reportName = "listReport";	
		}
		
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils.fillStockReport(activity, ProcessReport.compile(activity, "listReport"), companyId);
		if(report != null){ 	
			ProcessReport.createPdf(activity, report, reportNumber, null, showListPdf);
		}
		
	}

	/**
	 * companyId is passed to fillContactReport as the contact type filter.
	 */
	public static void reportContactList(Activity activity, boolean showListPdf, String companyId) {
		String reportName = "contactsList";	
		
		if(!CompanySettings.getInstance(activity).getDocNumbering().equals("1")){
			reportName = "listReport";	
		}
		
		String reportNumber = ProcessReport.setReportFileName(reportName);
						
		String report = AccountingUtils.fillContactReport(activity, ProcessReport.compile(activity, "listReport"), companyId);
		if(report != null){ 	
			ProcessReport.createPdf(activity, report, reportNumber, null, showListPdf);
		}
	}
	
	/**
	 * Replaces the company tokens in a template with company settings; phone, fax and email get
	 * their labels only when non-empty. setDate also fills DATE_V with today in the company's date
	 * format, or in dd MMM yyyy when formatting with that pattern throws.
	 */
	public static String insertCompnyData(Context context, String input, boolean setDate) {
		String res = "";
		CompanySettings csettings = CompanySettings.getInstance(context);
		
		// replaceAll reads each token as a regular expression; these tokens are plain letters and
		// underscores, so they match literally.
		res = input.replaceAll("COMPANY_NAME",csettings.getCmpName());
		res = res.replaceAll("ACN",csettings.getCmpId());
		res = res.replaceAll("COMPANY_ABN",csettings.getCmpIdSecond());

		String phone = csettings.getCmpPhone();
		if(phone != null && phone.length() > 0){
			phone = "Phone: " + phone;
		}
		res = res.replaceAll("PHONE",phone);

		String fax = csettings.getCmpFax();
		if(fax != null && fax.length() > 0){
			fax = "Fax: " + fax;
		}		
		res = res.replaceAll("FAX",fax);
		
		String email = csettings.getCmpEmail();
		if(email != null && email.length() > 0){
			email = "Email: " + email;
		}
		res = res.replaceAll("EMAIL",email);

		res = res.replaceAll("ADDRESS",csettings.getCmpAddress());		
		
		if(setDate){
			String dateFormat = csettings.getDataFormat();
			
			SimpleDateFormat format = new SimpleDateFormat(dateFormat);
			SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy");
			Date date = new Date();
			String dateStr =  format2.format(date);
			try{
				dateStr =  format.format(date);
			}catch(Exception ex){}
			res = res.replaceAll("DATE_V", dateStr);		
		}
		
		return res;
	}

	
// Report-filling methods (customer statement, list and account reports, stock report)
// that build HTML from templates.

	public static String fillCustomerStatementReport(Context context, File f1,
			String customerName, Date d, Date fromDateR) {

		// Customer statement of sales documents not In Progress in a date range. Returns null for
		// an empty customer name, otherwise the filled template, or an empty string when the
		// template file is missing; each row shows amount, paid and due, and the due amounts of
		// overdue delivered orders are summed.
		if (customerName == null || customerName.length() == 0) {

			return null;
		}

		Date d1 = d;

		// Missing bounds default to today.
		if (d1 == null) {
			d1 = new Date();
		}
		Date fromDate = fromDateR;

		if (fromDate == null) {
			fromDate = new Date();
		}
		String customerAddress = " ";
		if (customerName != null && customerName.length() > 0) {

			ContactDataSource theContactDS = new ContactDataSource(context);
			theContactDS.open();
			Contact contact = theContactDS.getContactByNmae(customerName);
			if (contact != null) {
				customerAddress = contact.getAddress1() + " "
						+ contact.getAddress2();
			}

			theContactDS.close();
		}

		String htmlPage = "";

		OrderDataSource orderDs = new OrderDataSource(context);

		OrderDataSource theOrderDataSource = orderDs;
		theOrderDataSource.open();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		Date today = new Date();

		SimpleDateFormat sdf1 = Utils.simpleDateFormat;
		SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");

		String todayS = sdf1.format(d1);
		String fromDateS = sdf1.format(fromDate);

		String todayDs = sdf3.format(d1);
		String formDateDs = sdf3.format(fromDate);

		String typeQualifierClause = "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Receipt', 'Sale Order') AND PROCESSING_STATUS<>'In Progress' ";

		// Single quotes in the name are doubled so the name stays one SQL string literal.
		String criteria = typeQualifierClause + " AND CUSTOMER='"
				+ customerName.replace("'", "''") + "'";

		// the first date is the lower bound, the second one the upper bound
		criteria = criteria + " AND ORDER_DATE<='" + fromDateS
				+ "' AND ORDER_DATE>='" + todayS + "'";

		String sql = "SELECT * FROM orders WHERE " + criteria;

		ArrayList<HashMap<String, String>> statementRecords = orderDs
				.getRecordListSQLRaw(sql, true);

		theOrderDataSource.close();

		String htmlColumnCat1 = "";
		htmlColumnCat1 = htmlColumnCat1
				+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

		String captionDate = context.getResources().getString(
				R.string.report_captions_date);
		String captionDescription = context.getResources().getString(
				R.string.report_captions_description);
		String captionAmount = context.getResources().getString(
				R.string.report_captions_amount);
		String captionPaid = context.getResources().getString(
				R.string.report_captions_paid);
		String captionDue = context.getResources().getString(
				R.string.report_captions_due);

		String headert1 = "<TR><TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='20%'>"
				+ captionDate
				+ "</TH>"
				+ "<TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='40%'>"
				+ captionDescription
				+ "</TH>"
				+ "<TH align=right  bgcolor=\"#CCCCCC\" height=20  width='20%'>"
				+ captionAmount
				+ "</TH>"
				+ "<TH align=right  bgcolor=\"#CCCCCC\" height=20  width='10%'>"
				+ captionPaid
				+ "</TH>"
				+ "<TH align=right  bgcolor=\"#CCCCCC\" height=20  width='10%'>"
				+ captionDue + "</TH>" + "</TR>\n";
		htmlColumnCat1 = htmlColumnCat1 + headert1;

		String totalBalanceS = "0.0";

		if (statementRecords.size() > 0) {
			for (HashMap<String, String> theOrder : statementRecords) {
				String headerDate = theOrder.get("ORDER_DATE");
				String dueDate = theOrder.get("PAYMENT_DUE_DATE");
				String headerType = theOrder.get("ORDER_TYPE_QUALIFIER");
				String headerNumber = theOrder.get("ORDER_NUMBER");
				String description = headerType + " #" + headerNumber + "<br />"
						+ captionDue + ": " + dueDate;
				String headerAmount = theOrder.get("TOTAL_PRICE");
				String headerOPaid = "";

				String status = theOrder.get("PROCESSING_STATUS");
				// A Paid order starts with its total as the figure that later lands in the paid
				// column.
				if (status.equalsIgnoreCase("Paid")) {
					headerOPaid = theOrder.get("TOTAL_PRICE");
				}

				String headerPaid = "";
				boolean overdue = false;

				try {

					// Overdue means a delivered order whose due date is before today; the payments
					// recorded for it fill the paid column and the rest is due. Example: 200.00
					// with 50.00 paid shows 50.00 paid, 150.00 due and adds 150.00 to the balance.
					// An unparsable due date throws into the catch and leaves the row not overdue.
					if (sdf1.parse(dueDate).before(today)
							&& status.equalsIgnoreCase("Delivered")) {

						PaymentDataSource pds = new PaymentDataSource(context);
						pds.open();

						double totalAdvance = pds.getOrderPayment(headerNumber);

						pds.close();

						// Payments under one cent count as none.
						if (totalAdvance >= 0.01) {
							headerPaid = NumberUtils.showMoney(totalAdvance);
							headerOPaid = NumberUtils.subtractMoney(
									headerAmount, headerPaid);
						} else {
							headerOPaid = headerAmount;
							headerPaid = "";
						}
						overdue = true;
					}

				} catch (Exception e) {

				}

				// Only overdue rows add to the balance due.
				if (overdue) {
					try {
						totalBalanceS = NumberUtils.addMoney(totalBalanceS,
								headerOPaid);

					} catch (Exception e) {

					}
				} else {
					// not overdue: the paid amount goes to the paid column, nothing is due
					headerPaid = headerOPaid;
					headerOPaid = "";
				}

				String headerCOL = "<TR><TD align=left    height=20  width='20%'>"
						+ headerDate
						+ "</TD>"
						+ "<TD align=left  height=20  width='40%'>"
						+ description
						+ "</TD>"
						+ "<TD align=right  height=20  width='20%'>"
						+ headerAmount
						+ "</TD>"
						+ "<TD align=right  height=20  width='10%'>"
						+ headerPaid
						+ "</TD>"
						+ "<TD align=right  height=20  width='10%'>"
						+ headerOPaid + "</TD>" + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + headerCOL;

			}

		}

		htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
		htmlColumnCat1 = htmlColumnCat1 + "<HR />";
		htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";

		// DATE_V receives the period followed by the total due.
		String totalS = todayDs + " - " + formDateDs;

		totalS = totalS + "<BR />" + captionDue + " " + totalBalanceS;

		CompanySettings theCS = CompanySettings.getInstance(context);

		String documentType = context.getResources().getString(
				R.string.customer_statement);

		if (f1 != null && f1.exists() && f1.isFile()) {
			try {

				// The template is read whole into memory as the page.
				Utils.copyStream(new FileInputStream(f1), baos);

				htmlPage = new String(baos.toByteArray());

				htmlPage = insertCompnyData(context, htmlPage, false);

				htmlPage = htmlPage.replaceAll("DOCUMENT_TYPE", documentType);

				htmlPage = htmlPage.replaceAll("COLUMN_CUSTOMER_CAPTION",
						theCS.getIssuedToInv());

				htmlPage = htmlPage
						.replaceAll("COLUMN_CUSTOMER_NAME", customerName);

				htmlPage = htmlPage.replaceAll("COLUMN_CUSTOMER_ADDR",
						customerAddress);

				htmlPage = htmlPage.replaceAll("DATE_V", totalS);

				// replace, not replaceAll, so the generated table is inserted literally.
				htmlPage = htmlPage.replace("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "&nbsp;");

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}
		theOrderDataSource.close();

		return htmlPage;
	}

	/**
	 * Renders rows of string maps as an HTML table in the list template. Row 0 of theData is never
	 * printed as data: it supplies the captions when columnsDisplayName is null, and the data loop
	 * starts at row 1 in both cases. Underscores are dropped from captions and turned into spaces
	 * in cells.
	 */
	public static String fillListReport(Context context, File f1,
			String reportName, Vector<String> columns,
			Vector<String> columnsDisplayName,
			ArrayList<HashMap<String, String>> theData, int sumColumn) {

		String htmlPage = "";

		String htmlColumnCat1 = "<B>" + "</B>";

		htmlColumnCat1 = htmlColumnCat1
				+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

		String headert1 = "<TR>";

		if (columnsDisplayName == null) {

			// the first data row holds the column captions
			HashMap<String, String> headerMap = theData.get(0);
			for (int i = 0; i < columns.size(); i++) {
				String column = columns.elementAt(i);
				String headerColumn = headerMap.get(column);
				if (headerColumn == null) {
					headerColumn = "";
				}
				headerColumn = headerColumn.replaceAll("_", "");
				headert1 = headert1
						+ "<TH align=left  bgcolor=\"#CCCCCC\"  height=20 >"
						+ headerColumn + "</TH>";
			}

		} else {
			for (int i = 0; i < columnsDisplayName.size(); i++) {

				String headerColumn = columnsDisplayName.elementAt(i);
				headerColumn = headerColumn.replaceAll("_", "");
				headert1 = headert1
						+ "<TH align=left  bgcolor=\"#CCCCCC\"  height=20 >"
						+ headerColumn + "</TH>";
			}
		}

		headert1 = headert1 + "</TR>\n";

		htmlColumnCat1 = htmlColumnCat1 + headert1;

		if (theData != null && theData.size() > 0) {

			String totalBalanceS = "0.00";

			for (int i = 1; i < theData.size(); i++) {
				HashMap<String, String> headerMap = theData.get(i);

				String headerCOL = "<TR>";

				for (int j = 0; j < columns.size(); j++) {
					String column = columns.elementAt(j);
					String headerColumn = headerMap.get(column);

					if (j == sumColumn) {
						String totalOrderS = headerColumn;
						totalBalanceS = NumberUtils.addMoney(totalBalanceS,
								totalOrderS);
					}
					String cellColor = "#FFFFFF";

					if (headerColumn == null) {
						headerColumn = "";
					}

					headerColumn = headerColumn.replaceAll("_", " ");

					headerCOL = headerCOL + "<TD align=left "
							+ " bgcolor=" + cellColor
							+ "  height=20  >" + headerColumn + "</TD>";

				}

				headerCOL = headerCOL + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + headerCOL;

			}

			htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
			htmlColumnCat1 = htmlColumnCat1 + "<HR />";

			NumberUtils.showMoneyA(totalBalanceS);
			htmlColumnCat1 = htmlColumnCat1 + "&nbsp;&nbsp;&nbsp; ";

			htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";
		}

		CompanySettings theCS = CompanySettings.getInstance(context);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (f1 != null && f1.exists() && f1.isFile()) {
			try {

				Utils.copyStream(new FileInputStream(f1), baos);
				htmlPage = new String(baos.toByteArray());
				CompanySettings.getInstance(context);

				// SystemUtils.fillReportHeader fills the header tokens, given reportName.
				htmlPage = SystemUtils.fillReportHeader(context, htmlPage,reportName);

				String dateFormat = theCS.getDataFormat();

				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

				String defaultD = "dd MMM yyyy";
				SimpleDateFormat sdf2 = new SimpleDateFormat(defaultD);

				String newsd = sdf2.format(new Date());
				try {
					newsd = sdf.format(new Date());
				} catch (Exception eee) {
				}

				// Today in the company's date format, falling back to dd MMM yyyy.
				htmlPage = htmlPage.replaceAll("DATE_V", newsd + "");

				htmlPage = htmlPage.replace("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "");

			} catch (Exception e) {

				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}

		return htmlPage;
	}

	/**
	 * Same list layout, with data read from historyTable through TheDataSource; headers are the
	 * raw column names and, as above, row 0 of the data is skipped.
	 */
	public static String fillListReport(Context context, File f1,
			String reportName, Vector<String> columns, String historyTable,
			int sumColumn) {

		String htmlPage = "";

		TheDataSource historyDs = new TheDataSource(context);

		historyDs.open();

		ArrayList<HashMap<String, String>> theData = historyDs.getTheData(
				historyTable, columns);

		historyDs.close();

		String htmlColumnCat1 = "<B>" + "</B>";

		htmlColumnCat1 = htmlColumnCat1
				+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

		String headert1 = "<TR>";

		for (int i = 0; i < columns.size(); i++) {
			String column = columns.elementAt(i);

			String headerColumn = column;
			headert1 = headert1
					+ "<TH align=left  bgcolor=\"#CCCCCC\"  height=20 >"
					+ headerColumn + "</TH>";
		}

		headert1 = headert1 + "</TR>\n";

		htmlColumnCat1 = htmlColumnCat1 + headert1;

		if (theData.size() > 0) {

			String totalBalanceS = "0.00";

			for (int i = 1; i < theData.size(); i++) {
				HashMap<String, String> headerMap = theData.get(i);

				String headerCOL = "<TR>";

				for (int j = 0; j < columns.size(); j++) {
					String column = columns.elementAt(j);
					String headerColumn = headerMap.get(column);

					if (j == sumColumn) {
						String totalOrderS = headerColumn;
						totalBalanceS = NumberUtils.addMoney(totalBalanceS,
								totalOrderS);
					}
					String cellColor = "#FFFFFF";

					headerCOL = headerCOL + "<TD align=left "
							+ " bgcolor=" + cellColor
							+ "  height=20  >" + headerColumn + "</TD>";

				}

				headerCOL = headerCOL + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + headerCOL;

			}

			htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
			htmlColumnCat1 = htmlColumnCat1 + "<HR />";

			NumberUtils.showMoneyA(totalBalanceS);
			htmlColumnCat1 = htmlColumnCat1 + "&nbsp;&nbsp;&nbsp; ";

			htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (f1 != null && f1.exists() && f1.isFile()) {
			try {

				Utils.copyStream(new FileInputStream(f1), baos);
				htmlPage = new String(baos.toByteArray());
				CompanySettings theCS = CompanySettings.getInstance(context);
				htmlPage = SystemUtils.fillReportHeader(context, htmlPage,reportName );

				String dateFormat = theCS.getDataFormat();

				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

				String defaultD = "dd MMM yyyy";
				SimpleDateFormat sdf2 = new SimpleDateFormat(defaultD);

				String newsd = sdf2.format(new Date());
				try {
					newsd = sdf.format(new Date());
				} catch (Exception eee) {
				}

				htmlPage = htmlPage.replaceAll("DATE_V", newsd + "");

				htmlPage = htmlPage.replace("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "");

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}

		return htmlPage;
	}

	/**
	 * Chart of accounts: every account sorted by name with its formatted balance, after
	 * adjustEquity refreshes the equity total.
	 */
	public static String fillAccountListReport(Context context, File f1) {

		adjustEquity(context);

		AccountDataSource accountDS = new AccountDataSource(context);

		accountDS.open();

		String htmlPage = "";

		ArrayList<HashMap<String, String>> accountList = accountDS
				.getRecordList("", "NAME");

		accountDS.close();

		String htmlColumnCat1 = "";

		if (accountList.size() > 0) {

			htmlColumnCat1 = htmlColumnCat1
					+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

			String totalBalance = "0.00";
			// Balances are summed as money strings with NumberUtils.addMoney.
			for (HashMap<String, String> record : accountList) {
				String accountName = record.get("NAME");
				String accountBalance = record.get("BALANCE");

				totalBalance = NumberUtils.addMoney(totalBalance,
						accountBalance);

				String bodyCOL = "<TR>";

				String cellColor = "#FFFFFF";

				bodyCOL = bodyCOL + "<TD align=left "
						+ " bgcolor=" + cellColor
						+ "  height=20  width='10%'>" + accountName + "</TD>";

				bodyCOL = bodyCOL
						+ "<TD align=right "
						+ " height=20  width='30%'>"
						+ NumberUtils.showMoneyA(accountBalance) + "</TD>";

				bodyCOL = bodyCOL + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + bodyCOL;
			}

			htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
			htmlColumnCat1 = htmlColumnCat1 + "<HR />";

			NumberUtils.showMoneyA(totalBalance);
			htmlColumnCat1 = htmlColumnCat1 + "&nbsp;&nbsp;&nbsp; ";

			htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";

		} else {
			htmlColumnCat1 = "&nbsp;";
		}

		String documentType = context.getResources().getString(
				R.string.report_chart_account);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (f1 != null && f1.exists() && f1.isFile()) {
			try {

				Utils.copyStream(new FileInputStream(f1), baos);
				htmlPage = new String(baos.toByteArray());

				// For oriental languages the large header divs become bold text before the tokens
				// inside them are filled.
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					htmlPage = htmlPage.replaceAll(
							"<div class=\"large\">COMPANY_NAME</div>",
							"<B>COMPANY_NAME</B>");
					htmlPage = htmlPage.replaceAll(
							"<div class=\"large1\">DOCUMENT_TYPE</div>",
							"<B>DOCUMENT_TYPE</B>");
				}

				CompanySettings theCS = CompanySettings.getInstance(context);

				htmlPage = htmlPage.replaceAll("COMPANY_NAME",
						theCS.getCmpName());
				htmlPage = htmlPage.replaceAll("ACN", theCS.getCmpId());
				htmlPage = htmlPage.replaceAll("COMPANY_ABN",
						theCS.getCmpIdSecond());
				String phoneS = theCS.getCmpPhone();
				if (phoneS == null || phoneS.length() == 0) {
				} else {
					phoneS = "Phone: " + phoneS;
				}
				htmlPage = htmlPage.replaceAll("PHONE", phoneS);

				String faxS = theCS.getCmpFax();
				if (faxS == null || faxS.length() == 0) {
				} else {
					faxS = "Fax: " + faxS;
				}
				htmlPage = htmlPage.replaceAll("FAX", faxS);

				String emailS = theCS.getCmpEmail();
				if (emailS == null || emailS.length() == 0) {
				} else {
					emailS = "Email: " + emailS;
				}
				htmlPage = htmlPage.replaceAll("EMAIL", emailS);

				htmlPage = htmlPage.replaceAll("ADDRESS",
						theCS.getCmpAddress());

				String dateFormat = theCS.getDataFormat();

				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

				String defaultD = "dd MMM yyyy";
				SimpleDateFormat sdf2 = new SimpleDateFormat(defaultD);

				String newsd = sdf2.format(new Date());
				try {
					newsd = sdf.format(new Date());
				} catch (Exception eee) {
				}

				htmlPage = htmlPage.replaceAll("DATE_V", newsd + "");

				// The accounting currency, when set, is appended to the title in parentheses.
				String currency = theCS.getAccountingCurrency();
				String headerDocumentType = "";
				if (currency != null && currency.length() > 0) {
					headerDocumentType = documentType + " (" + currency + ")";
				} else {
					headerDocumentType = documentType;

				}

				htmlPage = htmlPage.replaceAll("DOCUMENT_TYPE",
						headerDocumentType);

				htmlPage = htmlPage.replace("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "");

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}

		return htmlPage;
	}

	/**
	 * Inventory list of stock matching criteria: name, description and price per row, with names
	 * and descriptions passed through SystemUtils.processTextToHtml.
	 */
	public static String fillStockReport(Context context, File theDevelopersFile,
			String criteria) {

		StockDataSource stockDS = new StockDataSource(context);

		StockDataSource theStockDataSource = stockDS;
		theStockDataSource.open();

		ArrayList<HashMap<String, String>> stockRecords = theStockDataSource
				.getRecordList(criteria);

		theStockDataSource.close();

		String medium_a = context.getResources().getString(R.string.stock_name);
		String medium_b = context.getResources().getString(
				R.string.stock_description);
		String medium_c = context.getResources()
				.getString(R.string.sales_price);

		String htmlPage = "";

		String htmlColumnCat1 = "";
		// An empty stock list renders as a single non-breaking space.
		if (stockRecords.size() > 0) {

			htmlColumnCat1 = htmlColumnCat1
					+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

			String headert1 = "<TR>" + "<TH align=left  bgcolor=\"#CCCCCC\" "
					+ " height=20  width='40%'>" + medium_a
					+ "</TH>"
					+ "<TH align=left  bgcolor=\"#CCCCCC\" "
					+ " height=20  width='40%'>" + medium_b
					+ "</TH>"
					+ "<TH align=right  bgcolor=\"#CCCCCC\" "
					+ "height=20  width='20%'>" + medium_c + "</TH>"

					+ "</TR>\n";
			htmlColumnCat1 = htmlColumnCat1 + headert1;

			String totalOrderS = "0.00";
			for (HashMap<String, String> record : stockRecords) {
				String name = record.get("PRODUCT_NAME");
				String price = record.get("PRICE");
				String description = record.get("PRODUCT_DESCRIPTION");

				String htmlA = SystemUtils.processTextToHtml(name);
				String htmlB = SystemUtils.processTextToHtml(description);

				totalOrderS = NumberUtils.addMoney(totalOrderS, price);

				String bodyCOL = "<TR>";
				bodyCOL = bodyCOL + "<TD align=left " + 
						"   height=20  width='40%'>" + htmlA + "</TD>";
				bodyCOL = bodyCOL + "<TD align=left "
						+ " height=20  width='40%'>" + htmlB + "</TD>";
				bodyCOL = bodyCOL + "<TD align=right "
						+ " height=20  width='20%'>"
						+ NumberUtils.showMoneyA(price) + "</TD>";
				bodyCOL = bodyCOL + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + bodyCOL;
			}

			htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
			htmlColumnCat1 = htmlColumnCat1 + "<HR />";

			htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";
		} else {
			htmlColumnCat1 = "&nbsp;";
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (theDevelopersFile != null && theDevelopersFile.exists()
				&& theDevelopersFile.isFile()) {
			try {

				String StatementDocumentType = context.getResources()
						.getString(R.string.report_captions_inventory_list);
				Utils.copyStream(new FileInputStream(theDevelopersFile), baos);
				htmlPage = new String(baos.toByteArray());

				CompanySettings theCS = CompanySettings.getInstance(context);
				htmlPage = htmlPage.replaceAll("COMPANY_NAME",
						theCS.getCmpName());
				htmlPage = htmlPage.replaceAll("ACN", theCS.getCmpId());
				htmlPage = htmlPage.replaceAll("COMPANY_ABN",
						theCS.getCmpIdSecond());
				String phoneS = theCS.getCmpPhone();
				if (phoneS == null || phoneS.length() == 0) {
				} else {
					phoneS = "Phone: " + phoneS;
				}
				htmlPage = htmlPage.replaceAll("PHONE", phoneS);

				String faxS = theCS.getCmpFax();
				if (faxS == null || faxS.length() == 0) {
				} else {
					faxS = "Fax: " + faxS;
				}
				htmlPage = htmlPage.replaceAll("FAX", faxS);

				String emailS = theCS.getCmpEmail();
				if (emailS == null || emailS.length() == 0) {
				} else {
					emailS = "Email: " + emailS;
				}
				htmlPage = htmlPage.replaceAll("EMAIL", emailS);

				htmlPage = htmlPage.replaceAll("ADDRESS",
						theCS.getCmpAddress());

				String dateFormat = theCS.getDataFormat();

				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

				String defaultD = "dd MMM yyyy";
				SimpleDateFormat sdf2 = new SimpleDateFormat(defaultD);

				String newsd = sdf2.format(new Date());
				try {
					newsd = sdf.format(new Date());
				} catch (Exception eee) {
				}

				htmlPage = htmlPage.replaceAll("DATE_V", newsd + "");

				htmlPage = htmlPage.replaceAll("DOCUMENT_TYPE",
						StatementDocumentType);

				htmlPage = htmlPage.replace("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "&nbsp;");

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}
		theStockDataSource.close();

		return htmlPage;
	}


    /**
     * Contact list filtered by type: name, phone, mobile and email per contact.
     */
    public static String fillContactReport (Context context, File templateFile, String type) {
        String resultHtml = "";
        
		ContactDataSource ds = new ContactDataSource(context);
    	ds.open();
    	ArrayList<HashMap<String, String>> accounts = ds.getRecordList(type);
    	ds.close();
    	
        String name = context.getResources().getString(R.string.report_captions_name); 
    	String phone = context.getResources().getString(R.string.report_captions_phone); 
    	String mobile = context.getResources().getString(R.string.report_captions_mobile); 
    	String email = context.getResources().getString(R.string.report_captions_email); 
    
    	String transactionTableHtml = "";
        resultHtml = "";
        int recordSize = accounts.size();
        
        // With no contacts the table is "&nbsp;" rather than empty, so LINE_TMPL is still replaced
        // by visible HTML.
        if (recordSize > 0) {
        	transactionTableHtml = transactionTableHtml + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
            transactionTableHtml = transactionTableHtml + "<TR><TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='40%'>" + name + "</TH>" +
            		"<TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='20%'>" + phone + "</TH>" +
            		"<TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='20%'>" + mobile + "</TH>" +
            		"<TH align=right  bgcolor=\"#CCCCCC\" height=20  width='20%'>" + email + "</TH></TR>\n";
            
        	
        	for (HashMap<String, String> elem : accounts) {
        		String nameR = elem.get("NAME");
        		String phoneR = elem.get("PHONE");
        		String mobileR = elem.get("MOBILE");
        		String emailR = elem.get("EMAIL");

        		transactionTableHtml = transactionTableHtml + "<TR><TD align=left    height=20  width='40%'>" + nameR + "</TD>" +
        				"<TD align=left  height=20  width='20%'>" + phoneR + "</TD>" +
        				"<TD align=right  height=20  width='20%'>" + mobileR + "</TD>" +
        				"<TD align=right  height=20  width='20%'>" + emailR + "</TD>" +
        				"</TR>\n";
        	}

        	transactionTableHtml = transactionTableHtml + "</TABLE>\n";
        	transactionTableHtml = transactionTableHtml + "<HR />";
        	transactionTableHtml = transactionTableHtml + "<BR></BR><BR></BR>";
        }
        else {
        	transactionTableHtml = "&nbsp;";
        }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        if (templateFile != null && templateFile.exists() && templateFile.isFile()) {
            try {
            	String reportType = context.getResources().getString(R.string.report_captions_contact_list);
        		
 				Utils.copyStream(new FileInputStream (templateFile), baos);
            	resultHtml = new String(baos.toByteArray());
            	CompanySettings cs = CompanySettings.getInstance(context);

            	//_________________ fill Header                		                		                		
                resultHtml = resultHtml.replaceAll("COMPANY_NAME", cs.getCmpName());
                resultHtml = resultHtml.replaceAll("ACN", cs.getCmpId());
                resultHtml = resultHtml.replaceAll("COMPANY_ABN", cs.getCmpIdSecond());
                    	
                String phoneRC = cs.getCmpPhone();
                if (phoneRC != null && phoneRC.length() > 0) {
                	phoneRC = "Phone: " + phoneRC;
                }
                resultHtml = resultHtml.replaceAll("PHONE", phoneRC);

                String faxRC = cs.getCmpFax();
                if (faxRC != null && faxRC.length() > 0) {
                	faxRC = "Fax: " + faxRC;
                }
                resultHtml = resultHtml.replaceAll("FAX", faxRC);
                
                String emailRC = cs.getCmpEmail();
                if (emailRC != null && emailRC.length() > 0) {
                	emailRC = "Email: " + emailRC;
                }
                resultHtml = resultHtml.replaceAll("EMAIL", emailRC);
                
                resultHtml = resultHtml.replaceAll("ADDRESS", cs.getCmpAddress());

                String dataFormat = cs.getDataFormat();
				SimpleDateFormat smf = new SimpleDateFormat(dataFormat);
                String dateS = "";
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
				dateS = sdf.format(new Date());

				try {
					Date soldAt = new Date ();
					dateS = smf.format(soldAt);
				}
				catch(Exception e){};
				
				resultHtml = resultHtml.replaceAll("DATE_V", dateS);
				resultHtml = resultHtml.replaceAll("DOCUMENT_TYPE", reportType);
            	
            	resultHtml = resultHtml.replace("LINE_TMPL", transactionTableHtml);
                resultHtml = resultHtml.replaceAll("LINE_SUMMARY", "&nbsp;");
            }
            catch (Exception e) {
            	e.printStackTrace();
            	Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
            }
        }
        
    	ds.close();
        return resultHtml;
    }
    
    /**
     * Builds the balance sheet with assets, liabilities and equity sections. Each section shows
     * one row per account and a total. An empty section becomes "&nbsp;". Returns "" under the
     * same template conditions as the contact report.
     */
    public static String fillBalanceSheetReport (Context context, File templateFile) {
        String resultHtml = "";

        // adjustEquity runs first so the equity accounts show the current total.
        adjustEquity(context);

		AccountDataSource acds = new AccountDataSource(context);
    	acds.open();
    	ArrayList<HashMap<String, String>> recordsAssets = acds.getRecordListAssets();
    	ArrayList<HashMap<String, String>> recordsLiabilities = acds.getRecordListLiabilities();
    	ArrayList<HashMap<String, String>> recordsEquity = acds.getRecordListEquity();
    	acds.close();
    	
        String asset = context.getResources().getString(R.string.accounting_assets_c);
        String liabilities = context.getResources().getString(R.string.accounting_liabilities_c);
        String equity  = context.getResources().getString(R.string.accounting_equity_c);
        
    	String total  = context.getResources().getString(R.string.total);
    	String report_balance_sheet_type  = context.getResources().getString(R.string.report_balance_sheet);
        
    	String transactionTableHtmlAssets = "&nbsp;";
    	String transactionTableHtmlLiabilities = "&nbsp;";
    	String transactionTableHtmlEquity = "&nbsp;";
        resultHtml = "";
        int recordSize = recordsAssets.size();
        
        // Each non-empty section lists its accounts with formatted balances and ends with a total
        // line, the sum of the raw balance strings.
        if (recordSize > 0) {
        	transactionTableHtmlAssets = "<B>" + asset + "</B>";
        	transactionTableHtmlAssets = transactionTableHtmlAssets +"<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
            
        	String balanceTotal = "0.00";
        	for (HashMap<String, String> elem : recordsAssets) {
        		String name = elem.get("NAME");
        		String balance = elem.get("BALANCE");
        		balanceTotal = NumberUtils.addMoney(balanceTotal, balance);
        		transactionTableHtmlAssets = transactionTableHtmlAssets + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD>" +
        				"<TD align=right  height=20  width='30%'>" + NumberUtils.showMoneyA(balance) + "</TD></TR>\n";
        	}
        	
        	transactionTableHtmlAssets = transactionTableHtmlAssets + "</TABLE>\n";
       	
        	transactionTableHtmlAssets = transactionTableHtmlAssets + "<HR />";
        	String balanceTotalS = NumberUtils.showMoneyA(balanceTotal);
    		String reportLineItem = total + " " + asset.toLowerCase();
        	transactionTableHtmlAssets = transactionTableHtmlAssets + total + " &nbsp;&nbsp;&nbsp; " + balanceTotalS;
        	
        	transactionTableHtmlAssets = transactionTableHtmlAssets + "<BR></BR><BR></BR>";
        	
        }

        recordSize = recordsLiabilities.size();
        if (recordSize > 0) {
        	transactionTableHtmlLiabilities = "<B>" + liabilities + "</B>";
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
            
        	String balanceTotal = "0.00";
        	for (HashMap<String, String> elem : recordsLiabilities) {
        		String name = elem.get("NAME");
        		String balance = elem.get("BALANCE");
        		balanceTotal = NumberUtils.addMoney(balanceTotal, balance);
        		transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD>" +
                		"<TD align=right  height=20  width='30%'>" + NumberUtils.showMoneyA(balance) + "</TD></TR>\n";
        	}
        	
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "</TABLE>\n";
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "<HR></HR>";
        	String balanceTotalS = NumberUtils.showMoneyA(balanceTotal);
    		String reportLineItem = total + " " + liabilities.toLowerCase();
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + total + " &nbsp;&nbsp;&nbsp; " + balanceTotalS;
        	
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "<BR></BR><BR></BR>";
        }

        recordSize = recordsEquity.size();
        if (recordSize > 0) {
        	transactionTableHtmlEquity = "<B>" + equity + "</B>";
        	transactionTableHtmlEquity = transactionTableHtmlEquity +"<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
            
        	String balanceTotal = "0.00";
        	for (HashMap<String, String> elem : recordsEquity) {
        		String name = elem.get("NAME");
        		String balance = elem.get("BALANCE");
        		balanceTotal = NumberUtils.addMoney(balanceTotal, balance);
            	transactionTableHtmlEquity = transactionTableHtmlEquity + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD>" +
                		"<TD align=right  height=20  width='30%'>" + NumberUtils.showMoneyA(balance) + "</TD></TR>\n";
        	}
        	transactionTableHtmlEquity = transactionTableHtmlEquity + "</TABLE>\n";
        	transactionTableHtmlEquity = transactionTableHtmlEquity + "<HR></HR>";
        	String balanceTotalS = NumberUtils.showMoneyA(balanceTotal);
    		String reportLineItem = total + " " + equity.toLowerCase();
        	transactionTableHtmlEquity = transactionTableHtmlEquity + total + " &nbsp;&nbsp;&nbsp; " + balanceTotalS;
        	
        	transactionTableHtmlEquity = transactionTableHtmlEquity + "<BR></BR><BR></BR>";
        }
        else {
        	transactionTableHtmlEquity = "&nbsp;";
        }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        // Without a readable template the method returns an empty string.
        if (templateFile != null && templateFile.exists() && templateFile.isFile()) {
            try {
            	String reportType  = "";
           		reportType = report_balance_sheet_type;
        		
 				Utils.copyStream(new FileInputStream (templateFile), baos);
            	resultHtml = new String(baos.toByteArray());
            	
            	// Oriental languages get bold headers instead of the large divs.
            	if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
            		String templateO = resultHtml.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
            		resultHtml = templateO;
            		templateO = templateO.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
            		resultHtml = templateO;
            	}
            	
            	CompanySettings cs = CompanySettings.getInstance(context);

            	//_________________ fill Header                		                		                		
                resultHtml = resultHtml.replaceAll("COMPANY_NAME", cs.getCmpName());
                resultHtml = resultHtml.replaceAll("ACN", cs.getCmpId());
                resultHtml = resultHtml.replaceAll("COMPANY_ABN", cs.getCmpIdSecond());
                    	
                String phoneRC = cs.getCmpPhone();
                if (phoneRC != null && phoneRC.length() > 0) {
                	phoneRC = "Phone: " + phoneRC;
                }
                resultHtml = resultHtml.replaceAll("PHONE", phoneRC);

                String faxRC = cs.getCmpFax();
                if (faxRC != null && faxRC.length() > 0) {
                	faxRC = "Fax: " + faxRC;
                }
                resultHtml = resultHtml.replaceAll("FAX", faxRC);
                
                String emailRC = cs.getCmpEmail();
                if (emailRC != null && emailRC.length() > 0) {
                	emailRC = "Email: " + emailRC;
                }
                resultHtml = resultHtml.replaceAll("EMAIL", emailRC);
                
                resultHtml = resultHtml.replaceAll("ADDRESS", cs.getCmpAddress());

                String dataFormat = cs.getDataFormat();
				SimpleDateFormat smf = new SimpleDateFormat(dataFormat);
                String dateS = "";
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
				dateS = sdf.format(new Date());

				try {
					Date soldAt = new Date ();
					dateS = smf.format(soldAt);
				}
				catch(Exception e){};
				
				resultHtml = resultHtml.replaceAll("DATE_V", dateS);
				
            	String currency = cs.getAccountingCurrency();
            	if (currency != null && currency.length() > 0) {
                	reportType += " (" + currency + ")";
            	}
            	
            	resultHtml = resultHtml.replaceAll("DOCUMENT_TYPE", reportType);
            	
            	// Section placeholders are filled literally with replace.
            	resultHtml = resultHtml.replace("ASSETS_TMPL", transactionTableHtmlAssets);
                resultHtml = resultHtml.replace("LIABILITIES_TMPL", transactionTableHtmlLiabilities);
                resultHtml = resultHtml.replace("EQUITY_TMPL", transactionTableHtmlEquity);
            }
            catch (Exception e) {
            	e.printStackTrace();
            	Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
            }
        }
        
    	return resultHtml;
    }
    
    /**
     * Profit and loss and gross profit share the profitLossReport template; journals and trial
     * balance use listReport.
     */
    public static void reportProfitLoss(Activity activity, boolean email, Date dateFrom, Date dateTo) {
    	String reportName = "profitLossReport";
    	String reportFileNamePdf = ProcessReport.setReportFileName(reportName);
		File templateFile = ProcessReport.compile(activity, reportName);
    	String html = fillProfitLossReport (activity, templateFile, dateFrom, dateTo);
     	
        if (html != null) {
	        ProcessReport.createPdf(activity, html, reportFileNamePdf, null, email);
        }
    }
    
    public static void reportGrossProfit(Activity activity, boolean email, Date dateFrom, Date dateTo) {
    	// Gross profit uses the profit and loss template, whose expense section
    	// fillGrossProfitReport blanks.
    	String reportName = "profitLossReport";
    	String reportFileNamePdf = ProcessReport.setReportFileName(reportName);
		File templateFile = ProcessReport.compile(activity, reportName);
    	String html = fillGrossProfitReport (activity, templateFile, dateFrom, dateTo);

        if (html != null) {
	        ProcessReport.createPdf(activity, html, reportFileNamePdf, null, email);
        }
        
    }
    
    public static void reportJournals(Activity activity, boolean email, Date dateFrom, Date dateTo) {
    	String reportName = "listReport";
    	String reportFileNamePdf = ProcessReport.setReportFileName(reportName);
		File templateFile = ProcessReport.compile(activity, reportName);
    	String html = fillJournalReport (activity, templateFile, dateFrom, dateTo);

        if (html != null) {
	        ProcessReport.createPdf(activity, html, reportFileNamePdf, null, email);
        }
        
    }

    public static void reportTrailBalance(Activity activity, boolean email, Date dateFrom, Date dateTo) {
    	String reportName = "listReport";
    	String reportFileNamePdf = ProcessReport.setReportFileName(reportName);
		File templateFile = ProcessReport.compile(activity, reportName);
    	String html = fillTrailBalanceReport (activity, templateFile, dateFrom, dateTo);

        if (html != null) {
	        ProcessReport.createPdf(activity, html, reportFileNamePdf, null, email);
        }
        
    }
    
    /**
     * Filters by account numbers, with accountFilter true.
     */
    public static ArrayList<HashMap<String, String>> accountIncrements(Context context, String dateFrom, String dateTo, String accountNumbersFilter, String accountType ) {
    	return  accountIncrements( context,  dateFrom,  dateTo, accountNumbersFilter,  accountType, true);
    }            
    
    /**
     * Sums transaction rows per account over a date range. A row raises the sum when it is a
     * credit on Income or a debit on Expense or Cost of Sale, and lowers it otherwise. One running
     * total is shared and reset when an account first appears, so each account's rows must arrive
     * together. Example: Income rows credit 100, credit 50, debit 20 give 130.
     */
    public static ArrayList<HashMap<String, String>> accountIncrements(Context context, String dateFrom, String dateTo, String accountNumbersFilter, String accountType, boolean accountFilter ) {
		TransactionDataSource tds = new TransactionDataSource(context);
		tds.open();
    	ArrayList<HashMap<String, String>> records = tds.getRecordListInAccounts(dateFrom, dateTo, accountNumbersFilter, accountType, accountFilter);
    	tds.close();
    	
    	Hashtable<String, String> accountDrSummary  = new Hashtable<String, String> (); 
    	Hashtable<String, String> accountNameSummary  = new Hashtable<String, String> (); 
    	Vector<String> accountNames = new Vector<String> ();
    	Vector<String> accountNumbers = new Vector<String> ();
    	Vector<String> accountDrCr = new Vector<String>();
    	Vector<String> accountAmount = new Vector<String>();
    	
    	// Each row's name, number, direction and amount go into parallel vectors, one entry per
    	// row.
    	for(HashMap<String, String> elem :  records  ) {
    		String accountName = elem.get("NAME");
    		String accountNumber = elem.get("ACCOUNT_NUMBER");
    		String accountDrCrS = elem.get("TYPE");
    		String accountAmoutS = elem.get("AMOUNT");
    		accountNames.add(accountName);
    		accountNumbers.add(accountNumber);
    		
    		String isIncrement = "MINUS";
    		if (accountDrCrS.equals("Credit") && accountType.equals("Income") 
    		|| accountDrCrS.equals("Debit") && accountType.equals("Expense") 
   		|| accountDrCrS.equals("Debit") && accountType.equals("Cost of Sale")) {
    			isIncrement = "PLUS";
    		}
    		
    		accountDrCr.add(isIncrement);
    		accountAmount.add(accountAmoutS);
    	}
    	
    	String sum = NumberUtils.showMoney(0.0);
    	double sumD = 0;
    	for (int i = 0; i < accountNames.size(); i++) {
    		String accountName = accountNames.elementAt(i);
        	String accountNumber = accountNumbers.elementAt(i);
    		String amoutS = accountAmount.elementAt(i);    		
    		String isIncrement = accountDrCr.elementAt(i);
    		if (accountDrSummary.containsKey(accountNumber)) {
    			if (isIncrement.equals("PLUS")) {
        			sumD += NumberUtils.stringToMoney(amoutS);	    			
    			}
    			else {
        			sumD -= NumberUtils.stringToMoney(amoutS);	    			    				
    			}
    		}
    		else {
    				sumD = NumberUtils.stringToMoney(amoutS);
    				if (isIncrement.equals("MINUS")) {
        	    			sumD = -1 * sumD;    					    					
    				}
    		}
			sum = NumberUtils.showMoney(sumD);    				    			    		
    		accountDrSummary.put(accountNumber, sum);
    		accountNameSummary.put(accountNumber, accountName);
    	}
    	  
    	System.out.println( accountNameSummary.toString());
    	System.out.println(accountDrSummary.toString());
    	
    	new HashMap<String,String> ();
    	ArrayList<HashMap<String, String>> accountSummary = new ArrayList<HashMap<String, String>>();
    	
    	// Output order follows Hashtable key iteration, not the query order.
    	for (String key : accountNameSummary.keySet()) {
    		String amoutS = accountDrSummary.get(key);
    		String accountName = accountNameSummary.get(key);
   		 HashMap<String, String> elem = new HashMap<String, String>();
   	        elem.put("NAME", accountName);
   	        elem.put("BALANCE", amoutS);
   	        elem.put("NUMBER", key);
   	        accountSummary.add(elem);
    	}
    	
    	return accountSummary;
    }
    
    /**
     * Same classification against accountFilter, but the result is a single row named after the
     * accountNumbers account and holding the final running total.
     */
    public static ArrayList<HashMap<String, String>> accountIncrements(Context context, String dateFrom, String dateTo, String accountNumbers, String accountType, String accountFilter, boolean childAccounts) {
		TransactionDataSource tds = new TransactionDataSource(context);
		tds.open();
    	ArrayList<HashMap<String, String>> records = tds.getRecordListInAccounts(dateFrom, dateTo, accountNumbers, accountType);
    	tds.close();
    	
    	Hashtable<String, String> accountDrSummary  = new Hashtable<String, String> (); 
    	Vector<String> accountNumbersV = new Vector<String> ();
    	Vector<String> accountDrCr = new Vector<String>();
    	Vector<String> accountAmount = new Vector<String>();
    	
    	for(HashMap<String, String> elem :  records  ) {
    		String accountNumber = elem.get("ACCOUNT_NUMBER");
    		String accountDrCrS = elem.get("TYPE");
    		String accountAmoutS = elem.get("AMOUNT");
    		accountNumbersV.add(accountNumber);
    		
    		String isIncrement = "MINUS";
    		if (accountDrCrS.equals("Credit") && accountFilter.equals("Income") 
    		|| accountDrCrS.equals("Debit") && (accountFilter.equals("Expense") || accountFilter.equals("Cost of Sale"))) {
    			isIncrement = "PLUS";
    		}
    		
    		accountDrCr.add(isIncrement);
    		accountAmount.add(accountAmoutS);
    	}
    	
    	String sum = NumberUtils.showMoney(0.0);
    	double sumD = 0;
    	for (int i = 0; i < accountNumbersV.size(); i++) {
    		String accountNumber = accountNumbersV.elementAt(i);
    		String amoutS = accountAmount.elementAt(i);    		
    		String isIncrement = accountDrCr.elementAt(i);
    		if (accountDrSummary.containsKey(accountNumber)) {
    			if (isIncrement.equals("PLUS")) {
        			sumD += NumberUtils.stringToMoney(amoutS);	    			
    			}
    			else {
        			sumD -= NumberUtils.stringToMoney(amoutS);	    			    				
    			}
    		}
    		else {
    				sumD = NumberUtils.stringToMoney(amoutS);
    				if (isIncrement.equals("MINUS")) {
        	    			sumD = -1 * sumD;    					    					
    				}
    		}
			sum = NumberUtils.showMoney(sumD);    				    			    		
    		accountDrSummary.put(accountNumber, sum);
    	}

    	AccountDataSource accds = new AccountDataSource (context);
    	accds.open();
    	String reportLineItem = accds.getAccountNameByNumber(accountNumbers);
    	accds.close();
    	
    	new HashMap<String,String> ();
    	ArrayList<HashMap<String, String>> accountSummary = new ArrayList<HashMap<String, String>>();
    	
    	// a single line with the last running balance, named after the given account
    	HashMap<String, String> elem = new HashMap<String, String>();
    	elem.put("NAME", reportLineItem);
    	elem.put("BALANCE", sum);
    	elem.put("NUMBER", accountNumbers);
    	accountSummary.add(elem);
    	
    	return accountSummary;
    }

    /**
     * Sums rows of one account type per account name, the NAME field, for the profit and loss
     * report; result rows have NAME and BALANCE but no NUMBER.
     */
    public static ArrayList<HashMap<String, String>> accountIncrements(Context context, String dateFrom, String dateTo, String accountType) {
 		TransactionDataSource tds = new TransactionDataSource(context);
		tds.open();
    	ArrayList<HashMap<String, String>> records = tds.getRecordListType(dateFrom, dateTo, accountType);
    	tds.close();
    	
    	Hashtable<String, String> accountDrSummary  = new Hashtable<String, String> (); 
    	Vector<String> accountNumbers = new Vector<String> ();
    	Vector<String> accountDrCr = new Vector<String>();
    	Vector<String> accountAmounts = new Vector<String>();
    	
    	for(HashMap<String, String> elem :  records  ) {
    		// The account name serves as the grouping key here.
    		String accountNumber = elem.get("NAME");
    		String accountDrCrS = elem.get("TYPE");
    		String accountAmoutS = elem.get("AMOUNT");
    		accountNumbers.add(accountNumber);
    		
    		String isIncrement = "MINUS";
    		if (accountDrCrS.equals("Credit") && accountType.equals("Income") 
    		|| accountDrCrS.equals("Debit") && (accountType.equals("Expense") || accountType.equals("Cost of Sale"))) {
    			isIncrement = "PLUS";
    		}
    		
    		accountDrCr.add(isIncrement);
    		accountAmounts.add(accountAmoutS);
    	}
    	
    	String sum = NumberUtils.showMoney(0.0);
    	double sumD = 0;
    	for (int i = 0; i < accountNumbers.size(); i++) {
    		String accountNumber = accountNumbers.elementAt(i);
    		String amoutS = accountAmounts.elementAt(i);    		
    		String isIncrement = accountDrCr.elementAt(i);
    		if (accountDrSummary.containsKey(accountNumber)) {
    			if (isIncrement.equals("PLUS")) {
        			sumD += NumberUtils.stringToMoney(amoutS);	    			
    			}
    			else {
        			sumD -= NumberUtils.stringToMoney(amoutS);	    			    				
    			}
    		}
    		else {
    				sumD = NumberUtils.stringToMoney(amoutS);
    				if (isIncrement.equals("MINUS")) {
        	    			sumD = -1 * sumD;    					    					
    				}
    		}
			sum = NumberUtils.showMoney(sumD);    				    			    		
    		accountDrSummary.put(accountNumber, sum);
    	}
    	
    	new HashMap<String,String> ();
    	ArrayList<HashMap<String, String>> accountSummary = new ArrayList<HashMap<String, String>>();
    	
    	for (String key : accountDrSummary.keySet()) {
    		String amoutS = accountDrSummary.get(key);    		
   		 HashMap<String, String> elem = new HashMap<String, String>();
   	        elem.put("NAME", key);
   	        elem.put("BALANCE", amoutS);
   	        accountSummary.add(elem);
    	}
    	
    	return accountSummary;
    }
    
    /**
     * Credit becomes Debit; any other value becomes Credit.
     */
    public static String invertTransactionType(String drCrType) {    	
    	if (drCrType.equals("Credit"))   {
    		return "Debit";
    	}
    	else {
    		return "Credit";
    	}
    }



	/**
	 * Trial balance list with a header row first and a footer row last whose AMOUNT is the debit
	 * and credit totals joined by |. Rows arrive ordered by account number, and each account nets
	 * its absolute amounts against the side of its first row, a negative net flipping the side.
	 * Example: Debit 100, Credit 30, Debit 10 give 80 Debit; Credit 100 then Debit 150 give 50
	 * Debit.
	 */
	public static ArrayList<HashMap<String, String>> trailBalanceList(Context context,	String startDate, String endDate)
	{
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		TransactionDataSource trds = new TransactionDataSource(context);
		trds.open();

		AccountDataSource ads = new AccountDataSource(context);
		ads.open();
		Vector<String> trailAccountNumbers = new Vector<String>();

		HashMap<String,String> headerMap = new HashMap<String,String>();
		headerMap.put("AMOUNT","CR");
		headerMap.put("NAME","ACCOUNT");
		headerMap.put("TYPE","CAPTION");
		result.add(headerMap);

		String whereClause = "DATE>='"+startDate+"'"+
				" AND DATE<='"+endDate+"'";

		ArrayList<HashMap<String,String>> recordList = trds.getRecordList(whereClause,"ACCOUNT_NUMBER");

		String balance = "0.00";
		String savedTransactionType = "";
		String transactionType = "";
		String savedAccountName = "";
		double credits = 0;
		String totalDebit ="0.00";
		String totalCredit = "0.00";

		for (int i = 0; i<recordList.size(); i++)
		{
			HashMap<String,String> recordMap = recordList.get(i);
			String accountNumber = recordMap.get("ACCOUNT_NUMBER");
			// Rows without an account number or with an unknown account are left out, and so are
			// accounts that net to zero.
			if (accountNumber == null || accountNumber.length()==0) 
				continue;
			Account acc = ads.getAccountByNumber(accountNumber);
			if (acc == null) 
				continue;
			String name = acc.getName();
			double amount = Math.abs(NumberUtils.stringToMoney(recordMap.get("AMOUNT")));
			transactionType = recordMap.get("TYPE");

			// A new account: the previous one is written first, unless this is the very first row.
			if (!vectorContains(trailAccountNumbers,accountNumber))
			{
				if (i!=0) {
					if (credits < 0) {
						credits = credits * (-1);
						savedTransactionType = invertTransactionType(savedTransactionType);
					}
					if (credits>0){
						balance = NumberUtils.showMoney(credits);

						HashMap<String,String> map2 = new HashMap<String,String>();
						map2.put("AMOUNT",balance);
						map2.put("NAME",savedAccountName);
						map2.put("TYPE",savedTransactionType);
						result.add(map2);	

						if (savedTransactionType.equalsIgnoreCase("Debit")) {
							totalDebit = NumberUtils.addMoney(totalDebit, balance);
						} else if (savedTransactionType.equalsIgnoreCase("Credit")) {
							totalCredit = NumberUtils.addMoney(totalCredit, balance);
						}
					}
				}

				trailAccountNumbers.add(accountNumber);
				savedTransactionType = transactionType;
				savedAccountName = name;
				credits = amount;  		// first time
			} else {
				if (transactionType.equals(savedTransactionType)) {
					credits = credits + amount; // subsequent times - add amounts of the account's first type
				} else {
					credits = credits - amount; // subsequent times - subtract amounts of the opposite type
				}
			}

		}

		// The loop only writes an account's balance when the next account starts, so the last
		// account is written here, after all rows, even when the last rows were skipped.
		if (!trailAccountNumbers.isEmpty()){
			String acName = savedAccountName;
			transactionType = savedTransactionType;
			if (credits < 0) {
				credits = credits * (-1);
				transactionType = invertTransactionType(transactionType);
			}
			if (credits>0){
				HashMap<String,String> map2 = new HashMap<String,String>();
				balance = NumberUtils.showMoney(credits);
				map2.put("AMOUNT",balance);
				map2.put("NAME",acName);
				map2.put("TYPE",transactionType);
				result.add(map2);	

				if (transactionType.equalsIgnoreCase("Debit")) {
					totalDebit = NumberUtils.addMoney(totalDebit, balance);
				} else if (transactionType.equalsIgnoreCase("Credit")) {
					totalCredit = NumberUtils.addMoney(totalCredit, balance);
				}
			} 
		}

		// Book the difference between the totals to the owners drawing account.
		if (!totalDebit.equals (totalCredit)) {
			// Example: debits 500.00 and credits 450.00 add an Owners Drawing credit of 50.00,
			// leaving both totals at 500.00.
			double d = NumberUtils.stringToMoney(totalDebit);
			double c = NumberUtils.stringToMoney(totalCredit);
			String drawingType = "Debit";
			if (d>c) {
				totalCredit = NumberUtils.addMoney(totalCredit, NumberUtils.showMoney(d-c));
				balance = NumberUtils.showMoney(d-c);
				drawingType = "Credit";
			} else if (d<c) {
				totalDebit = NumberUtils.addMoney(totalDebit, NumberUtils.showMoney(c-d));
				balance = NumberUtils.showMoney(c-d);
			} else {
				drawingType = transactionType;
			}
			String acName = OWNERS_DRAWING_MAME;
			HashMap<String,String> map2 = new HashMap<String,String>();
			map2.put("AMOUNT",balance);
			map2.put("NAME",acName);
			map2.put("TYPE",drawingType);
			result.add(map2);	
		}

		// Footer row, for example 500.00|500.00.
		headerMap = new HashMap<String,String>();
		headerMap.put("AMOUNT",totalDebit+"|"+totalCredit);
		headerMap.put("NAME","FOOTER");
		headerMap.put("TYPE","CAPTION");
		result.add(headerMap);
		trds.close();
		ads.close();
		return result;
	}

	/**
	 * Balances a journal in place: totals debits and credits, counting anything not Credit as a
	 * debit, adds an OWNERS_DRAWING transaction for the difference, and sets the journal's total
	 * and subtotal to the credit total. Example: debits 300.00 and credits 250.00 add a 50.00
	 * credit, and the total becomes 300.00.
	 */
	public static void adjustJournalBalances(Journal journal) {
		Vector<Transaction> transactions = journal.getTransactions();
		String totalDebit = "0.00";
		String totalCredit = "0.00";

		// Calc the totals for debits and credits.
		Iterator<Transaction> it = transactions.iterator();
		while(it.hasNext()) 
		{
			Transaction transaction = it.next();
			String transactionType =transaction.getType();
			String amount = transaction.getAmount();
			if (transactionType.equals("Credit")) {
				totalCredit = NumberUtils.addMoney(totalCredit, amount);
			} else {
				totalDebit = NumberUtils.addMoney(totalDebit, amount);
			}
		}

		String balance = "0.00";
		// The balancing row goes to OWNERS_DRAWING by number, while the list methods name it
		// OWNERS_DRAWING_MAME.
		String acNumber=OWNERS_DRAWING;
		// If not balanced, add an "Owners Drawing" transaction with whatever Debit or Credit is needed to make up the difference.   
		if (!totalDebit.equals (totalCredit)) {
			double d = NumberUtils.stringToMoney(totalDebit);
			double c = NumberUtils.stringToMoney(totalCredit);
			String tranType = "";
			if (d>c) {
				totalCredit = NumberUtils.addMoney(totalCredit, NumberUtils.showMoney(d-c));
				balance = NumberUtils.showMoney(d-c);
				tranType = "Credit";
			} else if (d<c) {
				totalDebit = NumberUtils.addMoney(totalDebit, NumberUtils.showMoney(c-d));
				balance = NumberUtils.showMoney(c-d);
				tranType = "Debit";
			} 
			Transaction transaction = new Transaction();
			transaction.setAmount(balance);
			transaction.setAccountNumber(acNumber);
			transaction.setType(tranType);
			transactions.add(transaction);
		}
		journal.setTransactions(transactions);
		journal.setTotal(totalCredit);
		journal.setSubtotal(totalCredit);
	}


	/**
	 * Same netting as trailBalanceList but without header and footer rows and with signed amounts,
	 * so a negative stored amount counts against its side; the trial balance report uses this one.
	 */
	public static ArrayList<HashMap<String, String>> trailBalanceListA(Context context,	String startDate, String endDate)
	{
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		TransactionDataSource trds = new TransactionDataSource(context);
		trds.open();

		AccountDataSource ads = new AccountDataSource(context);
		ads.open();
		Vector<String> trailAccountNumbers = new Vector<String>();

		String whereClause = "DATE>='"+startDate+"'"+
				" AND DATE<='"+endDate+"'";

		ArrayList<HashMap<String,String>> recordList = trds.getRecordList(whereClause,"ACCOUNT_NUMBER");

		String balance = "0.00";
		String savedTransactionType = "";
		String transactionType = "";
		String savedAccountName = "";
		double credits = 0;
		String totalDebit ="0.00";
		String totalCredit = "0.00";

		for (int i = 0; i<recordList.size(); i++)
		{
			HashMap<String,String> recordMap = recordList.get(i);
			String accountNumber = recordMap.get("ACCOUNT_NUMBER");
			if (accountNumber == null || accountNumber.length()==0) 
				continue;
			Account acc = ads.getAccountByNumber(accountNumber);
			if (acc == null) 
				continue;
			String name = acc.getName();
			double amount = NumberUtils.stringToMoney(recordMap.get("AMOUNT"));
			transactionType = recordMap.get("TYPE");

			if (!vectorContains(trailAccountNumbers,accountNumber))
			{
				if (i!=0) {
					if (credits < 0) {
						credits = credits * (-1);
						savedTransactionType = invertTransactionType(savedTransactionType);
					}
					if (credits>0){
						balance = NumberUtils.showMoney(credits);

						HashMap<String,String> map2 = new HashMap<String,String>();
						map2.put("AMOUNT",balance);
						map2.put("NAME",savedAccountName);
						map2.put("TYPE",savedTransactionType);
						result.add(map2);	

						if (savedTransactionType.equalsIgnoreCase("Debit")) {
							totalDebit = NumberUtils.addMoney(totalDebit, balance);
						} else if (savedTransactionType.equalsIgnoreCase("Credit")) {
							totalCredit = NumberUtils.addMoney(totalCredit, balance);
						}
					}
				}

				trailAccountNumbers.add(accountNumber);
				savedTransactionType = transactionType;
				savedAccountName = name;
				credits = amount;  		// first time
			} else {
				if (transactionType.equals(savedTransactionType)) {
					credits = credits + amount; // subsequent times - add amounts of the account's first type
				} else {
					credits = credits - amount; // subsequent times - subtract amounts of the opposite type
				}
			}

		}

		if (!trailAccountNumbers.isEmpty()){
			String acName = savedAccountName;
			transactionType = savedTransactionType;
			HashMap<String,String> map2 = new HashMap<String,String>();
			if (credits < 0) {
				credits = credits * (-1);
				transactionType = invertTransactionType(transactionType);
			}

			if (credits>0){
				balance = NumberUtils.showMoney(credits);
				map2.put("AMOUNT",balance);
				map2.put("NAME",acName);
				map2.put("TYPE",transactionType);
				result.add(map2);	

				if (transactionType.equalsIgnoreCase("Debit")) {
					totalDebit = NumberUtils.addMoney(totalDebit, balance);
				} else if (transactionType.equalsIgnoreCase("Credit")) {
					totalCredit = NumberUtils.addMoney(totalCredit, balance);
				}
			} 
		}

		// Book the difference between the totals to the owners drawing account.
		if (!totalDebit.equals (totalCredit)) {
			double d = NumberUtils.stringToMoney(totalDebit);
			double c = NumberUtils.stringToMoney(totalCredit);
			String drawingType = "Debit";
			if (d>c) {
				totalCredit = NumberUtils.addMoney(totalCredit, NumberUtils.showMoney(d-c));
				balance = NumberUtils.showMoney(d-c);
				drawingType = "Credit";
			} else if (d<c) {
				totalDebit = NumberUtils.addMoney(totalDebit, NumberUtils.showMoney(c-d));
				balance = NumberUtils.showMoney(c-d);
			} else {
				drawingType = transactionType;
			}
			String acName = OWNERS_DRAWING_MAME;
			HashMap<String,String> map2 = new HashMap<String,String>();
			map2.put("AMOUNT",balance);
			map2.put("NAME",acName);
			map2.put("TYPE",drawingType);
			result.add(map2);	
		}
		trds.close();
		ads.close();
		return result;
	}


	/**
	 * Delegates to Utils.vectorContains.
	 */
	public static boolean vectorContains (Vector<String> vector, String element)
	{
		return Utils.vectorContains(vector, element);
	}

	/**
	 * Journal listing per order in the date range with transactions: an order header row, a
	 * description and customer row, one row per transaction with the account name cut to 17
	 * characters, a balancing Owners Drawing row when debits and credits differ, and an empty
	 * separator row.
	 */
	public static ArrayList<HashMap<String, String>> jornalsList(Context context,	String startDate, String endDate)
	{
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		TransactionDataSource trds = new TransactionDataSource(context);
		trds.open();

		OrderDataSource ods = new OrderDataSource(context);
		ods.open();

		AccountDataSource ads = new AccountDataSource(context);
		ads.open();

		ArrayList<HashMap<String,String>> orders = 
				ods.getRecordList(startDate, endDate);

		trds.getRecordList(startDate, endDate);

		for (HashMap<String, String> order : orders) {
			HashMap<String, String> map = new HashMap<String, String>();
			String orderNumber = order.get("ORDER_NUMBER");
			String orderTypeQual = order.get("ORDER_TYPE_QUALIFIER");
			// Long order numbers are shown without their 4th and 5th characters.
			String shortenOrderNumber = orderNumber;
			// Example: ABCDEFGH becomes ABCFGH.
			if (orderNumber != null && orderNumber.length()>7) {
				shortenOrderNumber = orderNumber.substring(0,3)+orderNumber.substring(5);
			}

			// Orders with no transactions in the range are left out entirely.
			ArrayList<HashMap<String, String>> orderTransactions = trds.getRecordList(startDate, endDate, orderNumber);

			if (orderTransactions.size() == 0)
				continue;

			map.put("ORDER_NUMBER",shortenOrderNumber);
			map.put("AMOUNT","");
			map.put("ACCOUNT_NUMBER","");
			map.put("TYPE","");
			map.put("ORDER_TYPE_QUALIFIER",orderTypeQual);
			map.put("ORDER_DATE",order.get("ORDER_DATE"));
			map.put("DESCRIPTION","");
			map.put("CUSTOMER","");
			result.add(map);

			map = new HashMap<String, String>();
			map.put("ORDER_NUMBER","");
			map.put("AMOUNT","");
			map.put("ACCOUNT_NUMBER","");
			map.put("TYPE","");
			map.put("ORDER_TYPE_QUALIFIER","");
			map.put("ORDER_DATE","");
			map.put("DESCRIPTION",order.get("DESCRIPTION"));
			map.put("CUSTOMER",order.get("CUSTOMER"));
			result.add(map);

			double crTot = 0;
			double drTot = 0;
			Iterator<HashMap<String, String>> it = orderTransactions.iterator();
			while(it.hasNext()) 
			{
				HashMap<String, String> trMap = it.next();
				HashMap<String, String> map2 = new HashMap<String, String>();
				String accountNumber =    trMap.get("ACCOUNT_NUMBER");
				// Rows whose account is unknown or has no name are left out and do not count
				// toward the totals.
				Account account = ads.getAccountByNumber(accountNumber.trim());
				if (account==null ||  account.getName()==null) 
					continue;
				String accountName = account.getName();
				if (accountName.length()>17) {
					accountName = accountName.substring(0,17);
				}
				String tranType = trMap.get("TYPE");
				double amount = Math.abs(NumberUtils.stringToMoney(trMap.get("AMOUNT")));
				if (tranType.equalsIgnoreCase("Credit")) {
					crTot = crTot + amount;
				} else 	if (tranType.equalsIgnoreCase("Debit")) {
					drTot = drTot + amount;
				}
				map2.put("ORDER_NUMBER","");
				map2.put("AMOUNT",NumberUtils.showMoney(amount));
				map2.put("ACCOUNT_NUMBER",accountName);
				map2.put("TYPE",tranType);
				map2.put("ORDER_TYPE_QUALIFIER","");
				map2.put("ORDER_DATE","");
				map2.put("DESCRIPTION","");
				map2.put("CUSTOMER","");
				result.add(map2);
			}

			// More credits than debits add a Debit row for the difference, and the reverse adds a
			// Credit row; differences of 0.001 or less are ignored. Example: credits 120 and
			// debits 100 add a 20.00 Debit.
			double acDiff = crTot - drTot;
			if (Math.abs(acDiff)>0) {
				double diff = Math.abs(acDiff);
				String drawingType;
				if (crTot > drTot) {
					drawingType ="Debit";
				} else {
					drawingType ="Credit";
				}
				String drawingName = OWNERS_DRAWING_MAME;
				if (diff > 0.001) {
					HashMap<String,String> adjustingAccountMap = new HashMap<String,String>();
					adjustingAccountMap.put("ORDER_NUMBER","");
					adjustingAccountMap.put("AMOUNT",NumberUtils.showMoney(diff));
					adjustingAccountMap.put("ACCOUNT_NUMBER",drawingName);
					adjustingAccountMap.put("TYPE",drawingType);
					adjustingAccountMap.put("ORDER_TYPE_QUALIFIER","");
					adjustingAccountMap.put("ORDER_DATE","");
					adjustingAccountMap.put("DESCRIPTION","");
					adjustingAccountMap.put("CUSTOMER","");
					result.add(adjustingAccountMap);
				}
			}

			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("ORDER_NUMBER","");
			map4.put("AMOUNT","");
			map4.put("ACCOUNT_NUMBER","");
			map4.put("TYPE","");
			map4.put("ORDER_TYPE_QUALIFIER","");
			map4.put("ORDER_DATE","");
			map4.put("DESCRIPTION","");
			map4.put("CUSTOMER","");
			result.add(map4);
		}

		trds.close();
		ods.close();
		ads.close();
		return result;
	}

	/**
	 * Variant used by the journal report: one header row with number, type, date, description and
	 * customer, account names cut to 18 characters, and a balancing row only when the difference
	 * exceeds 0.005.
	 */
	public static ArrayList<HashMap<String, String>> jornalsListA(Context context,	String startDate, String endDate)
	{
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		TransactionDataSource trds = new TransactionDataSource(context);
		trds.open();

		OrderDataSource ods = new OrderDataSource(context);
		ods.open();

		AccountDataSource ads = new AccountDataSource(context);
		ads.open();

		ArrayList<HashMap<String,String>> orders = 
				ods.getRecordList(startDate, endDate);


		for (HashMap<String, String> order : orders) {
			HashMap<String, String> map = new HashMap<String, String>();
			String orderNumber = order.get("ORDER_NUMBER");
			String orderTypeQual = order.get("ORDER_TYPE_QUALIFIER");
			ArrayList<HashMap<String, String>> orderTransactions = trds.getRecordList(startDate, endDate, orderNumber);

			if (orderTransactions.size() == 0)
				continue;

			map.put("ORDER_NUMBER",orderNumber);
			map.put("AMOUNT","");
			map.put("ACCOUNT_NUMBER","");
			map.put("TYPE","");
			map.put("ORDER_TYPE_QUALIFIER",orderTypeQual);
			map.put("ORDER_DATE",order.get("ORDER_DATE"));
			map.put("DESCRIPTION",order.get("DESCRIPTION"));
			map.put("CUSTOMER",order.get("CUSTOMER"));
			result.add(map);

			trds.getRecordList();

			double crTot = 0;
			double drTot = 0; 
			Iterator<HashMap<String, String>> it = orderTransactions.iterator();
			while(it.hasNext()) 
			{
				HashMap<String, String> trMap = it.next();
				HashMap<String, String> map2 = new HashMap<String, String>();
				String accountNumber =    trMap.get("ACCOUNT_NUMBER");
				Account account = ads.getAccountByNumber(accountNumber.trim());
				if (account==null ||  account.getName()==null) 
					continue;
				String accountName = account.getName();
				if (accountName.length()>18) {
					accountName = accountName.substring(0,18);
				}
				String tranType = trMap.get("TYPE");
				double amount = Math.abs(NumberUtils.stringToMoney(trMap.get("AMOUNT")));
				if (tranType.equalsIgnoreCase("Credit")) {
					crTot = crTot + amount;
				} else 	if (tranType.equalsIgnoreCase("Debit")) {
					drTot = drTot + amount;
				}
				map2.put("ORDER_NUMBER","");
				map2.put("AMOUNT",NumberUtils.showMoney(amount));
				map2.put("ACCOUNT_NUMBER",accountName);
				map2.put("TYPE",tranType);
				map2.put("ORDER_TYPE_QUALIFIER","");
				map2.put("ORDER_DATE","");
				map2.put("DESCRIPTION","");
				map2.put("CUSTOMER","");
				result.add(map2);
			}

			double acDiff =crTot - drTot;
			if (Math.abs(acDiff)>0.005){
				double diff = Math.abs(acDiff);
				String drawingType;
				if (crTot > drTot) {
					drawingType ="Debit";
				} else {
					drawingType ="Credit";
				}
				String drawingName = OWNERS_DRAWING_MAME;
				HashMap<String,String> adjustingAccountMap = new HashMap<String,String>();
				adjustingAccountMap.put("ORDER_NUMBER","");
				adjustingAccountMap.put("AMOUNT",NumberUtils.showMoney(diff));
				adjustingAccountMap.put("ACCOUNT_NUMBER",drawingName);
				adjustingAccountMap.put("TYPE",drawingType);
				adjustingAccountMap.put("ORDER_TYPE_QUALIFIER","");
				adjustingAccountMap.put("ORDER_DATE","");
				adjustingAccountMap.put("DESCRIPTION","");
				adjustingAccountMap.put("CUSTOMER","");
				result.add(adjustingAccountMap);
			}

			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("ORDER_NUMBER","");
			map4.put("AMOUNT","");
			map4.put("ACCOUNT_NUMBER","");
			map4.put("TYPE","");
			map4.put("ORDER_TYPE_QUALIFIER","");
			map4.put("ORDER_DATE","");
			map4.put("DESCRIPTION","");
			map4.put("CUSTOMER","");
			result.add(map4);
		}

		trds.close();
		ods.close();
		ads.close();
		return result;
	}

	
	/**
	 * Journal report: header rows, those with a date, print type, date, customer and description
	 * in bold; transaction rows print number, account, amount and side; separator rows print
	 * nothing. The period in the header shows dd/MM/yyyy.
	 */
	public static String fillJournalReport(Context context, File reportTemplateFile, Date startDate,  Date endDate){
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String startDateI = sdf.format(startDate);	
		String endDateI = sdf.format(endDate);
		
		ArrayList<HashMap<String, String>> jornalsList;		
		jornalsList = jornalsListA(context, startDateI, endDateI);
		
		AccountDataSource accountDS = new AccountDataSource(context);
		accountDS.open();
		
		
		
		String bodyTemplate = "&nbsp;";
		String bodyItemTemplate = "";
		String analysisTable = "";
		
		// With no rows the body stays a non-breaking space.
		if(jornalsList.size() > 0){
		
		analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		

		for (HashMap<String, String> map : jornalsList) {
			
			String number ;
			String amount;
			String account;
			String transaction;
			
			String jType;
			String jSubType;
			String jDate;
			String jPerson;
			String jDescription;
			
			
			number = map.get("ORDER_NUMBER");
			amount = map.get("AMOUNT");
			account = map.get("ACCOUNT_NUMBER");
			transaction = map.get("TYPE");
			
			jType = map.get("ORDER_TYPE_QUALIFIER");
			jDate = map.get("ORDER_DATE");
			jPerson = map.get("CUSTOMER");
			jDescription =  map.get("DESCRIPTION");
			
			jSubType = SaleNew.decodeOrderType(jType);
			transaction = AccountNew.decodeTransactionType(transaction);
			
			// Empty fields become "&nbsp;" so every cell has content.
			if(number == null || number.length() <= 0){
				number = "&nbsp;";	
			}
			
			if(account == null || account.length() == 0){
				account = "&nbsp;";	
			}			
			if(transaction == null || transaction.length() == 0){
				transaction = "&nbsp;";	
			}
			
			if(jSubType == null || jSubType.length() == 0){
				jSubType = "&nbsp;";	
			}	
			if(jPerson == null || jPerson.length() == 0){
				jPerson = "&nbsp;";	
			}	
			if(jDescription == null || jDescription.length() == 0){
				jDescription = "&nbsp;";	
			}	
			
			
			
			// Header rows are the only ones with a date; jornalsListA leaves it empty on the rest.
			if(jDate != null && jDate.length() > 0){
				
				// header row of a journal entry, written whatever the amount
				amount.length();
				analysisTable = analysisTable + "<TR><TD align=\"left\"    height=\"20\"><B>"+jSubType+"</B></TD><TD align=\"right\"  height=\"20\"><B>"+jDate+"</B></TD><TD align=\"right\"  height=\"20\"><B>"+jPerson+"</B></TD><TD align=\"right\"  height=\"20\">"+jDescription+"</TD></TR>\n";
				
			} else {
				
				if(amount.length() == 0){
					// no amount
				} else 
					if(jDate.length() == 0){
						analysisTable = analysisTable + "<TR><TD align=\"left\"  height=\"20\"><B>"+number+"</B></TD><TD align=\"left\"  height=\"20\">"+account+"</TD><TD align=\"right\"  height=\"20\">"+amount+"</TD><TD align=\"right\"  height=\"20\">"+transaction+"</TD></TR>\n";
					}
								
			}
		
		}
		
		analysisTable = analysisTable + "</TABLE>\n";
		analysisTable = analysisTable + "<HR></HR>";
		analysisTable = analysisTable + "<BR></BR><BR></BR>";
		bodyItemTemplate = analysisTable;
		
		bodyTemplate = bodyItemTemplate;
		
		}
		
		
		
		Resources resources = context.getResources();
		
		
		String DOCUMENT_TYPE = resources.getString(R.string.journals_e);
		
		
		
		// read template
		String content = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A missing or unreadable template returns an empty string.
		if(reportTemplateFile == null || !reportTemplateFile.exists() || !reportTemplateFile.isFile() ){
							
		
		}
		else {
		
		try {
			InputStream in = new FileInputStream( reportTemplateFile );
			Utils.copyStream( in, baos );
			content = new String(baos.toByteArray());
			
			
			if(SetupInvoiceCaptions.isOrientalLanguage(context)){	
				String largePatternInvoice ="<div class=\"large\">COMPANY_NAME</div>";
		        String largePatternInvoice2 ="<B>COMPANY_NAME</B>";
		        content = content.replaceAll(largePatternInvoice, largePatternInvoice2);
		   
		        String large1PatternInvoice ="<div class=\"large1\">DOCUMENT_TYPE</div>";
		        String large1PatternInvoice2 ="<B>DOCUMENT_TYPE</B>";
		        content = content.replaceAll(large1PatternInvoice, large1PatternInvoice2);
		       
			}
			CompanySettings companySettings = CompanySettings.getInstance(context);
			
			
			String COMPANY_NAME = companySettings.getCmpName();
			
			String ACN = companySettings.getCmpId();
			String COMPANY_ABN = companySettings.getCmpIdSecond();
			String EMAIL = companySettings.getCmpEmail();
			String FAX = companySettings.getCmpFax();
			
			String ADDRESS = companySettings.getCmpAddress();
			String PHONE = companySettings.getCmpPhone();
			
			String LINE_SUMMARY = "";
			
			
			if(PHONE != null && PHONE.length() > 0){			
				PHONE = "Phone: " + PHONE;
			}
			
			if(FAX != null && FAX.length() > 0){			
				FAX = "Fax: " + FAX;
			}
			
			if(EMAIL != null && EMAIL.length() > 0){			
				EMAIL = "Email: " + EMAIL;
			}
			
			
			content = content.replaceAll("COMPANY_NAME", COMPANY_NAME);
			content = content.replaceAll("ACN", ACN);
			content = content.replaceAll("COMPANY_ABN", COMPANY_ABN);
			content = content.replaceAll("PHONE", PHONE);
			
			
			content = content.replaceAll("FAX", FAX);
			content = content.replaceAll("EMAIL", EMAIL);
			
			content = content.replaceAll("ADDRESS", ADDRESS);
			
			SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy");
			String datestr = sdff.format(startDate) + " - " +  sdff.format(endDate);
			
			content = content.replaceAll("DATE_V", datestr);
			content = content.replaceAll("DOCUMENT_TYPE", DOCUMENT_TYPE);
			content = content.replace("LINE_TMPL", bodyTemplate);
			content = content.replaceAll("LINE_SUMMARY", LINE_SUMMARY);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
		}
		
		
		
		}
		return content;
	}

	/**
	 * Trial balance report from trailBalanceListA: one row per account with its amount in the
	 * credit or the debit column by side, then a totals row; adjustEquity runs first.
	 */
	public static String fillTrailBalanceReport(Context context, File reportTemplateFile, Date startDate,  Date endDate){
		adjustEquity(context);
		
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String startDateI = sdf.format(startDate);	
		String endDateI = sdf.format(endDate);
		String data = startDateI + " - " + endDateI;
		
		ArrayList<HashMap<String, String>> balanceList;		
		balanceList = trailBalanceListA(context, startDateI, endDateI);
		
		
		
		String bodyTemplate = "&nbsp;";
		String bodyItemTemplate = "";
		String analysisTable = "";
		

		// With no balances the body stays "&nbsp;", so LINE_TMPL is replaced by a non-breaking
		// space rather than left as the token.
		if(balanceList.size() > 0){
		
		analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		
		String creditTotal = "0.00";
		String debitTotal = "0.00";
		
		double amount_D;
		
		for (HashMap<String, String> map : balanceList) {
			
			String name;
			String balance;
			String type;
			
			name = map.get("NAME");
			balance = map.get("AMOUNT");
			type = map.get("TYPE");
			
			amount_D = NumberUtils.stringToMoney(balance);
			
			String credit;
			String debit;
			
			// Anything not Debit, including Owners Drawing credits, goes to the credit column.
			if(type.equals("Debit")){
			
				debit = NumberUtils.showMoney(Math.abs(amount_D));
				debitTotal = NumberUtils.addMoney(debitTotal, balance);
				credit = "&nbsp;";
				}
			else{
				credit = NumberUtils.showMoney(Math.abs(amount_D));
				creditTotal = NumberUtils.addMoney(creditTotal, balance);
				debit = "&nbsp;";	
			}
											
				analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='60%'>"+name+"</TD><TD align=right  height=20  width='20%'>"+credit+"</TD><TD align=right  height=20  width='20%'>"+debit+"</TD></TR>\n";
					
				
		}
		
		analysisTable = analysisTable + "</TABLE>\n";
		analysisTable = analysisTable + "<HR />";
		analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		
		
		
		String text = context.getResources().getString(
				R.string.sales_total);
		// Totals row: credit total before debit total, matching the column order of the rows.
		analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='60%'>"+text+"</TD><TD align=right  height=20  width='20%'>"+creditTotal+"</TD><TD align=right  height=20  width='20%'>"+debitTotal+"</TD></TR>\n";
		
		
		analysisTable = analysisTable + "</TABLE>\n";
		analysisTable = analysisTable + "<BR></BR><BR></BR>";
		bodyItemTemplate = analysisTable;
		
		
		bodyTemplate = bodyItemTemplate;
		
		}
		
		
		Resources resources = context.getResources();
		
		
		
		
		String DOCUMENT_TYPE = resources.getString(R.string.trail_balance);
		
		
		
		String DATE_V = "";
		
		
		
		// read template
		String content = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if(reportTemplateFile == null || !reportTemplateFile.exists() || !reportTemplateFile.isFile() ){
							
		
		}
		else {
		
		try {
			InputStream in = new FileInputStream( reportTemplateFile );
			Utils.copyStream( in, baos );
			content = new String(baos.toByteArray());
			
			
			if(SetupInvoiceCaptions.isOrientalLanguage(context)){	
				String largePatternInvoice ="<div class=\"large\">COMPANY_NAME</div>";
		        String largePatternInvoice2 ="<B>COMPANY_NAME</B>";
		        content = content.replaceAll(largePatternInvoice, largePatternInvoice2);
		   
		        String large1PatternInvoice ="<div class=\"large1\">DOCUMENT_TYPE</div>";
		        String large1PatternInvoice2 ="<B>DOCUMENT_TYPE</B>";
		        content = content.replaceAll(large1PatternInvoice, large1PatternInvoice2);
		       
			}
			CompanySettings companySettings = CompanySettings.getInstance(context);
			
			
			String COMPANY_NAME = companySettings.getCmpName();
			
			String ACN = companySettings.getCmpId();
			String COMPANY_ABN = companySettings.getCmpIdSecond();
			String EMAIL = companySettings.getCmpEmail();
			String FAX = companySettings.getCmpFax();
			String CURRENCY = companySettings.getAccountingCurrency();
			String ADDRESS = companySettings.getCmpAddress();
			String PHONE = companySettings.getCmpPhone();
			
			
			
			
			
			if(data != null && data.length() > 0){
				DATE_V = data;
			}
			
			String LINE_SUMMARY = "&nbsp;";
			
			
			if(PHONE != null && PHONE.length() > 0){			
				PHONE = "Phone: " + PHONE;
			}
			
			if(FAX != null && FAX.length() > 0){			
				FAX = "Fax: " + FAX;
			}
			
			if(EMAIL != null && EMAIL.length() > 0){			
				EMAIL = "Email: " + EMAIL;
			}
			
			
			// Company fields use literal replace here.
			content = content.replace("COMPANY_NAME", COMPANY_NAME);
			content = content.replace("ACN", ACN);
			content = content.replace("COMPANY_ABN", COMPANY_ABN);
			content = content.replace("PHONE", PHONE);
			
			
			content = content.replace("FAX", FAX);
			content = content.replace("EMAIL", EMAIL);
			
			content = content.replace("ADDRESS", ADDRESS);
			
			content = content.replaceAll("DATE_V", DATE_V);
			
			
			if(CURRENCY != null && CURRENCY.length() > 0){
				DOCUMENT_TYPE = DOCUMENT_TYPE + " (" + CURRENCY + ")";
			}
			
			
			
			content = content.replaceAll("DOCUMENT_TYPE", DOCUMENT_TYPE);
			content = content.replace("LINE_TMPL", bodyTemplate);
			content = content.replaceAll("LINE_SUMMARY", LINE_SUMMARY);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
		}
		
		
		
		}
		return content;
	}

	
	/**
	 * Profit and loss over the date range: Income, Expense and Cost of Sale sections from
	 * accountIncrements by type, and net profit as income minus expenses minus cost of sale.
	 * Example: 1000.00, 300.00 and 200.00 give 500.00. Queries use Utils.simpleDateFormat; the
	 * header shows the company format, falling back to dd MMM yyyy.
	 */
	public static String fillProfitLossReport(Context context, File reportTemplateFile, Date startDate,  Date endDate){
		
		String profit = "0.00";

		
		CompanySettings companySettings = CompanySettings.getInstance(context);
		
		String dataFormat = companySettings.getDataFormat();		
		SimpleDateFormat sdf2 = new SimpleDateFormat(dataFormat);
		
		SimpleDateFormat sdf3 = new SimpleDateFormat("dd MMM yyyy");		
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		
		String startDateI = sdf.format(startDate);	
		String endDateI = sdf.format(endDate);
		
		
		String startDateII = sdf3.format(startDate);	
		String endDateII = sdf3.format(endDate);
		
		
		
		String startDateIII = startDateII;	
		String endDateIII = endDateII;
		try {			
			startDateIII = sdf2.format(startDate);			
			endDateIII = sdf2.format(endDate);
						
		} catch (Exception e) {

		}

				
		String data = startDateIII + " - " + endDateIII;
		TransactionDataSource transactionDS = new TransactionDataSource (context);
		transactionDS.open();
		
		ArrayList<HashMap<String, String>> incomeList;		
		ArrayList<HashMap<String, String>> incomeListLocal = accountIncrements( context, startDateI, endDateI, "Income");
		ArrayList<HashMap<String, String>> expensesList = accountIncrements( context, startDateI, endDateI, "Expense");
		ArrayList<HashMap<String, String>> cosList = accountIncrements( context, startDateI, endDateI, "Cost of Sale");
		
		transactionDS.close();	
		
		
		String INCOME_TMPL =  "&nbsp;";
		String EXPENSES_TMPL =  "&nbsp;";
		
		String INCOME = context.getResources().getString(
				R.string.accounting_income_c);
		
		
		String EXPENSES = context.getResources().getString(
				R.string.accounting_expenses_cp);
		
		String COS = context.getResources().getString(
				R.string.accounting_cos_c);
		
		String TOTAL = context.getResources().getString(
				R.string.total);
		
		String bodyItemTemplate = "";
		String incomeTemplate = "";
		String expenseTemplate = "";
		String cosTemplate = "";
		String analysisTable = "";

		incomeList = incomeListLocal;
		
		// An empty section renders as "&nbsp;" and leaves profit unchanged.
		if(incomeListLocal.size() > 0){
		
		String title = "<B>"+INCOME+"</B>";
		
		analysisTable = title;
		analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		
		String total = "0.00";
		
		for (HashMap<String, String> map : incomeList) {
			
			String name;
			String balance;
			name = map.get("NAME");
			balance = map.get("BALANCE");
			
			total = NumberUtils.addMoney(total, balance);
			
																
				analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>"+name+"</TD><TD align=right  height=20  width='30%'>"+balance+"</TD></TR>\n";
					
		}
		
		
		
		analysisTable = analysisTable + "</TABLE>\n";
		analysisTable = analysisTable + "<HR />";
		
		analysisTable = analysisTable + TOTAL + " &nbsp;&nbsp;&nbsp; " + total;

		analysisTable = analysisTable + "<BR></BR><BR></BR>";
		bodyItemTemplate = analysisTable;		
		incomeTemplate = bodyItemTemplate;	
		// Income adds to profit; the expense and cost of sale totals are subtracted below.
		profit = NumberUtils.addMoney(profit, total);
		} else {
			incomeTemplate = "&nbsp;";
		}
		
		
		
		
		if(expensesList.size() > 0){
				
				String title = "<B>"+EXPENSES+"</B>";
				
				analysisTable = title;
				analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
				
				String total = "0.00";
				
				for (HashMap<String, String> map : expensesList) {
					
					String name;
					String balance;
					name = map.get("NAME");
					balance = map.get("BALANCE");
					
					total = NumberUtils.addMoney(total, balance);
					
						
					analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>"+name+"</TD><TD align=right  height=20  width='30%'>"+balance+"</TD></TR>\n";
							
				}
				
				
				
				analysisTable = analysisTable + "</TABLE>\n";
				analysisTable = analysisTable + "<HR></HR>";
				
				analysisTable = analysisTable + TOTAL + " &nbsp;&nbsp;&nbsp; " + total;

				analysisTable = analysisTable + "<BR></BR><BR></BR>";
				bodyItemTemplate = analysisTable;		
				expenseTemplate = bodyItemTemplate;	
				profit = NumberUtils.subtractMoney(profit, total);
				} else {
					expenseTemplate = "&nbsp;";
				}
		
		
		if(cosList.size() > 0){
				
				String title = "<B>"+COS+"</B>";
				
				analysisTable = title;
				analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
				
				String total = "0.00";
				
				for (HashMap<String, String> map : cosList) {
					
					String name;
					String balance;
					name = map.get("NAME");
					balance = map.get("BALANCE");
					
					total = NumberUtils.addMoney(total, balance);
					
						
					analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>"+name+"</TD><TD align=right  height=20  width='30%'>"+balance+"</TD></TR>\n";
							
				}
				
				
				
				analysisTable = analysisTable + "</TABLE>\n";
				analysisTable = analysisTable + "<HR></HR>";
				
				analysisTable = analysisTable + TOTAL + " &nbsp;&nbsp;&nbsp; " + total;
				
				analysisTable = analysisTable + "<BR></BR><BR></BR>";			
				
				bodyItemTemplate = analysisTable;		
				cosTemplate = bodyItemTemplate;	
				profit = NumberUtils.subtractMoney(profit, total);
				} else {
					cosTemplate = "&nbsp;";
				}
		
		INCOME_TMPL =  incomeTemplate;
		EXPENSES_TMPL =  expenseTemplate;	
		
		
		Resources resources = context.getResources();
		
		
		
		
		String DOCUMENT_TYPE = resources.getString(R.string.report_profit_loss);
		String LINE_SUMMARY = resources.getString(R.string.accounting_net_profit_c);
		
		
		
		String DATE_V = "";
		
		
		
		// read template
		String content = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if(reportTemplateFile == null || !reportTemplateFile.exists() || !reportTemplateFile.isFile() ){
							
		
		}
		else {
		
		try {
			InputStream in = new FileInputStream( reportTemplateFile );
			Utils.copyStream( in, baos );
			content = new String(baos.toByteArray());
			
			
			if(SetupInvoiceCaptions.isOrientalLanguage(context)){	
				String largePatternInvoice ="<div class=\"large\">COMPANY_NAME</div>";
		        String largePatternInvoice2 ="<B>COMPANY_NAME</B>";
		        content = content.replaceAll(largePatternInvoice, largePatternInvoice2);
		   
		        String large1PatternInvoice ="<div class=\"large1\">DOCUMENT_TYPE</div>";
		        String large1PatternInvoice2 ="<B>DOCUMENT_TYPE</B>";
		        content = content.replaceAll(large1PatternInvoice, large1PatternInvoice2);
		       
			}			
			
			
			String COMPANY_NAME = companySettings.getCmpName();
			
			String ACN = companySettings.getCmpId();
			String COMPANY_ABN = companySettings.getCmpIdSecond();
			String EMAIL = companySettings.getCmpEmail();
			String FAX = companySettings.getCmpFax();
			String CURRENCY = companySettings.getAccountingCurrency();
			String ADDRESS = companySettings.getCmpAddress();
			String PHONE = companySettings.getCmpPhone();
			
			
			
			
			
			if(data != null && data.length() > 0){
				DATE_V = data;
			}
			
			
			
			
			if(PHONE != null && PHONE.length() > 0){			
				PHONE = "Phone: " + PHONE;
			}
			
			if(FAX != null && FAX.length() > 0){			
				FAX = "Fax: " + FAX;
			}
			
			if(EMAIL != null && EMAIL.length() > 0){			
				EMAIL = "Email: " + EMAIL;
			}
			
			
			content = content.replaceAll("COMPANY_NAME", COMPANY_NAME);
			content = content.replaceAll("ACN", ACN);
			content = content.replaceAll("COMPANY_ABN", COMPANY_ABN);
			content = content.replaceAll("PHONE", PHONE);
			
			
			content = content.replaceAll("FAX", FAX);
			content = content.replaceAll("EMAIL", EMAIL);
			
			content = content.replaceAll("ADDRESS", ADDRESS);
			
			content = content.replaceAll("DATE_V", DATE_V);
			
			
			if(CURRENCY != null && CURRENCY.length() > 0){
				DOCUMENT_TYPE = DOCUMENT_TYPE + " (" + CURRENCY + ")";
			}
			
			
			content = content.replaceAll("DOCUMENT_TYPE", DOCUMENT_TYPE);
			content = content.replace("INCOME_TMPL", INCOME_TMPL);
			content = content.replace("COS_TMPL", cosTemplate);
			content = content.replace("EXPENSES_TMPL", EXPENSES_TMPL);
			// LINE_SUMMARY receives the net profit caption followed by the formatted profit.
			content = content.replaceAll("LINE_SUMMARY", LINE_SUMMARY + "      " + NumberUtils.showMoneyA(profit));
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
		}
		
		
		
		}
		return content;
	}
	

	/**
	 * Gross profit: income limited to SALE_ACCOUNT and SALE_DISCOUNT_ACCOUNT, minus cost of sale,
	 * with the expense section blanked.
	 */
	public static String fillGrossProfitReport(Context context, File reportFile, Date dateStart, Date dateEnd) {
		CompanySettings companySettings = CompanySettings.getInstance(context);
		String dateFormat = companySettings.getDataFormat();
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(dateFormat); 
		SimpleDateFormat simpleDateFormat1 = Utils.simpleDateFormat;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
		String startDate_q = simpleDateFormat1.format(dateStart);
		String endDate_q = simpleDateFormat1.format(dateEnd);
		
		String startDate = simpleDateFormat.format(dateStart);
		String endDate= simpleDateFormat.format(dateEnd);
		
		try {
			startDate = simpleDateFormat2.format(dateStart);
			endDate= simpleDateFormat2.format(dateEnd);
		} catch (Exception e) {
		}

		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();
		
		// Quoted list spliced into the account filter of the query.
		String incomeAll = "'4-1000', '4-4000'";
		ArrayList<HashMap<String, String>> incomeList = AccountingUtils.accountIncrements(context, startDate_q, endDate_q, incomeAll, "Income");
		ArrayList<HashMap<String, String>> costOfSale = AccountingUtils.accountIncrements(context, startDate_q, endDate_q, "Cost of Sale");

		transactionDataSource.close();
		
		String incomeLIUC= context.getResources().getString(R.string.accounting_income_c);
		String costOfSaleUC= context.getResources().getString(R.string.accounting_cos_c);
		String totalC = context.getResources().getString(R.string.total);
		String grossProfitUC = context.getResources().getString(R.string.gross_profit_c);
		String grossProfitC = context.getResources().getString(R.string.accounting_gross_profit_c);
		
		String incomeTmpl = "&nbsp;";
		String totalIncome = "0.00";
		String totalCostOfSale = "0.00";
		String totalGrossProfit = "0.00";

		if (incomeList.size()>0) {
			String incomeTitle = "<B>" + incomeLIUC + "</B>";
			
			String incomeTab = incomeTitle + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			Iterator<HashMap<String, String>> iterator = incomeList.iterator();

			while (iterator.hasNext()) {
				HashMap<String, String> nextItem = iterator.next();
				String nameA = nextItem.get("NAME");
				String amountA = nextItem.get("BALANCE");
				totalIncome = NumberUtils.addMoney(totalIncome, amountA);
				
				incomeTab = incomeTab + "<TR>" + "<TD align=left  bgcolor=#FFFFFF  height=20  " + " width='10%'>" + nameA + "</TD>"
						+ "<TD align=right  height=20  width='30%'>" + amountA + "</TD>" + "</TR>\n";
			}
			
			incomeTab = incomeTab + "</TABLE>\n";
			incomeTab = incomeTab + "<HR />";
			incomeTab = incomeTab + totalC + " &nbsp;&nbsp;&nbsp; " + totalIncome;
			incomeTmpl = incomeTab + "<BR></BR><BR></BR>";
			
			// Gross profit is total income minus total cost of sale. For example, 1500.00 income
			// and 600.00 cost of sale give 900.00. A section with no rows contributes 0.00 and
			// shows only "&nbsp;".
			totalGrossProfit = NumberUtils.addMoney(totalGrossProfit, totalIncome);
		}
		
		String costOfSaleTmpl = "&nbsp;";

		if (costOfSale.size()>0) {
			String costOfSaleTitle = "<B>" + costOfSaleUC + "</B>";
			
			String costOfSaleTab= costOfSaleTitle + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			Iterator<HashMap<String, String>> iterator = costOfSale.iterator();
			
			while (iterator.hasNext()) {
				HashMap<String, String> nextItem = iterator.next();
				String nameA = nextItem.get("NAME");
				String amountA = nextItem.get("BALANCE");
				totalCostOfSale = NumberUtils.addMoney(totalCostOfSale, amountA);
	
				costOfSaleTab = costOfSaleTab + "<TR>" + "<TD align=left  bgcolor=#FFFFFF  height=20  " + " width='10%'>" + nameA + "</TD>"
						+ "<TD align=right  height=20  width='30%'>" + amountA + "</TD>" + "</TR>\n";
			}

			costOfSaleTab = costOfSaleTab + "</TABLE>\n";
			costOfSaleTab = costOfSaleTab + "<HR></HR>";

			costOfSaleTab = costOfSaleTab + totalC + " &nbsp;&nbsp;&nbsp; " + totalCostOfSale;
			costOfSaleTmpl = costOfSaleTab + "<BR></BR><BR></BR>";

			totalGrossProfit = NumberUtils.subtractMoney(totalGrossProfit, totalCostOfSale);
		}
		String html = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			if ((reportFile != null) && (reportFile.exists()) && (reportFile.isFile())) {
				Utils.copyStream(new FileInputStream(reportFile), outputStream);
				html = new String(outputStream.toByteArray());
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					html = html.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
					html = html.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
				}
				html = html.replaceAll("COMPANY_NAME", companySettings.getCmpName());
				html = html.replaceAll("ACN", companySettings.getCmpId());
				html = html.replaceAll("COMPANY_ABN", companySettings.getCmpIdSecond());
				String cmpPhone = companySettings.getCmpPhone();
				if (cmpPhone != null && cmpPhone.length() > 0) {
					cmpPhone = "Phone: " + cmpPhone;
				}
				html = html.replaceAll("PHONE", cmpPhone);

				String cmpFax = companySettings.getCmpFax();
				if (cmpFax != null && cmpFax.length() > 0) {
					cmpFax = "Fax: " + cmpFax;
				}
				html = html.replaceAll("FAX", cmpFax);

				String cmpEmail = companySettings.getCmpEmail();
				if (cmpEmail != null && cmpEmail.length() > 0) {
					cmpEmail = "Email: " + cmpEmail;
				}
				html = html.replaceAll("EMAIL", cmpEmail);

				html = html.replaceAll("ADDRESS", companySettings.getCmpAddress());
				html = html.replaceAll("DATE_V", startDate + " - " + endDate);
				
				String currencyName = companySettings.getAccountingCurrency();
				String currencyCode = "";
				String docNameVal = grossProfitUC;
				if (currencyName != null && currencyName.length()>0){
					currencyCode = currencyName;
					docNameVal = grossProfitUC + " (" + currencyCode + ")";
				}
				html = html.replaceAll("DOCUMENT_TYPE", docNameVal);
								
				html = html.replace("INCOME_TMPL", incomeTmpl);

				html = html.replace("COS_TMPL", costOfSaleTmpl);
				
				html = html.replaceAll("EXPENSES_TMPL", "&nbsp;");
				
				html = html.replaceAll("LINE_SUMMARY", grossProfitC
						+ "      " + NumberUtils.showMoneyA(totalGrossProfit));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
		}
		return html;
	}

	/**
	 * Asks AccountDataSource to recompute the total equity; the reports showing equity balances
	 * run this first.
	 */
	public static void adjustEquity(Context context) {
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		accountDataSource.updateTotalEquity();
		accountDataSource.close();
	}

	/**
	 * Debit-normal types (bank, cash, assets, expenses, cost of sale) grow on "Debit".
	 * Credit-normal types (liabilities, depreciation, income, equity, other income) grow on
	 * "Credit". Any other account type, or any other transaction word, counts as a decrease.
	 */
	public static boolean isIncrementA(String accountType, String transactionType) {
		boolean res = false;
		if (accountType.equals("Bank Account") || accountType.equals("Cash") || accountType.equals("Asset")
				|| accountType.equals("Loan (Lended)") || accountType.equals("Term Deposit") || accountType.equals("Expense")
				|| accountType.equals("Other Expense")
				|| accountType.equals("Cost of Sale")) {
			if (transactionType.equals("Debit")) {
				res = true;
			}
		} else if (accountType.equals("Loan (Borrowed)") || accountType.equals("Credit Card")
				|| accountType.equals("Liability") || accountType.equals("Asset Depreciation")
				|| accountType.equals("Income") || accountType.equals("Equity") || accountType.equals("Other Income")) {
			if (transactionType.equals("Credit")) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * Whether an order or transaction type raises an account of the given type. Sales, Transfer
	 * From, Deposit, Payment, Interest and Sale Payment form one group; Bill, Purchase, Purchase
	 * Order, Transfer To, Withdrawal, Depreciation and Purchase Payment the other. Bank, cash,
	 * asset, expense and lent-loan accounts rise with the first group; borrowed loans, credit
	 * cards, liabilities, depreciation and income with the second; any other account type or a
	 * null type gives false.
	 */
	public static boolean isIncrement(String accountType, String transactionType) {
		boolean res = false;
		if (transactionType == null) {
			return res;
		}
		
		// THIS IS GOOD FOR ORDERS TOO
		
			boolean credit = transactionType.equals("Invoice") 
							|| transactionType.equals("Sale Receipt")
							|| transactionType.equals("Sale Order") 
							|| transactionType.equals("Transfer From")
							|| transactionType.equals("Deposit") 
							|| transactionType.equals("Payment")
							|| transactionType.equals("Interest")
							|| transactionType.equals("Sale Payment");

			boolean debit = transactionType.equals("Bill") 
							|| transactionType.equals("Purchase")
							|| transactionType.equals("Purchase Order") 
							|| transactionType.equals("Transfer To")
							|| transactionType.equals("Withdrawal") 
							|| transactionType.equals("Depreciation")
							|| transactionType.equals("Purchase Payment")
			;
			
		if (accountType.equals("Bank Account") || accountType.equals("Cash")) {
			if (credit) {
				res = true;
			}
		} else if (accountType.equals("Loan (Borrowed)") || accountType.equals("Credit Card")) {
			if (debit) {
				res = true;
			}
			if (credit) {
				res = false;
			}
		} else if (accountType.equals("Asset") || accountType.equals("Loan (Lended)")
				|| accountType.equals("Term Deposit") 
				|| accountType.equals("Expense")
				|| accountType.equals("Other Expense")) {
			if (credit) {
				res = true;
			}
		} else if ((accountType.equals("Liability") || accountType.equals("Asset Depreciation")
				|| accountType.equals("Income"))) {
			if (debit) {
				res = true;
			}
			if (credit) {
				res = false;
			}

		}
		return res;
	}

	/**
	 * True for Sale Receipt, Invoice, Sale Order, Deposit and Transfer From; false for every other
	 * type, including Credit Memo, Payment and Interest.
	 */
	public static boolean orderIncrement(String orderType) {
		boolean res = false;
		if  (orderType.equals("Sale Receipt") || orderType.equals("Invoice")
				|| orderType.equals("Sale Order")
				|| orderType.equals("Deposit") 
				|| orderType.equals("Transfer From")
			){
			return true;
			}
		
		if  (orderType.equals("Bill") || orderType.equals("Purchase")
				|| orderType.equals("Purchase Order")
				|| orderType.equals("Withdrawal") 
				|| orderType.equals("Transfer To")
				){
			return false;
			}
		
		return res;
	}
	
	/**
	 * Applies stored transaction rows matched by whereClause to account balances, reading each
	 * account again for every row; mode 2 reverses them. Example: a 40.00 debit on an Expense
	 * account adds 40.00, or subtracts it with mode 2. An empty clause does nothing.
	 */
	public static void updateAllBalances(Context context, String whereClause, int mode) {
		if (whereClause == null || whereClause.length()==0) {
			return;
		}
		
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();

		ArrayList<HashMap<String, String>> recordList = transactionDataSource.getAccountList(whereClause);

		transactionDataSource.close();

		Iterator<HashMap<String, String>> iterator = recordList.iterator();
		while (iterator.hasNext()) {
			HashMap<String, String> nextHashMap = iterator.next();
			String accountNu = nextHashMap.get("ACCOUNT_NUMBER");
			String amount = nextHashMap.get("AMOUNT");
			String transactionType = nextHashMap.get("TYPE");
			
			double amountV = NumberUtils.stringToMoney(amount);
			Account account = accountDataSource.getAccpountAtTypeSQL(0, "NUMBER='" + accountNu +"'");
			if (account == null) {
				continue;
			}
			String id = Long.toString(account.getId());
			String accountType = account.getType();
			String balance = account.getBalance();
			String nameA = account.getName();

			double balanveV = NumberUtils.stringToMoney(balance);
			// isIncrementA decides the sign from the account type and the row's side.
			if (!isIncrementA(accountType, transactionType)) {
				amountV = amountV * -1;
			}
			if (mode == 2) {
				amountV = amountV * -1;
			}
			accountDataSource.updateRecord(id, nameA, accountType, NumberUtils.showMoney(balanveV + amountV));
		}
		transactionDataSource.close();
		accountDataSource.close();
	}

	/**
	 * Applies each journal transaction to its account with the sign isIncrementA gives; unknown
	 * accounts are skipped. Example: a 75.00 credit on an Income account adds 75.00, a 75.00
	 * credit on a Bank Account subtracts it.
	 */
	public static void updateAccountBalances(Context context, Journal journal) {
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		Vector<Transaction> transactions = journal.getTransactions();
		
		for (Transaction transaction : transactions) {
			String transactionType = transaction.getType();
			String amount = transaction.getAmount();
			String accountNumber  = transaction.getAccountNumber(); 
			Account account = accountDataSource.getAccountByNumber(accountNumber);
			if (account == null) {
				continue;
			}
			String accountType = account.getType();
			double amountV = NumberUtils.stringToMoney(amount);
			if (!isIncrementA(accountType, transactionType)) {
				amountV = amountV * -1;
			}
			accountDataSource.updateBalance(accountNumber, amountV);
	}
		
		accountDataSource.close();
	}
	/**
	 * Sales in a date range: receipts and credit memos once Paid, invoices and sale orders once
	 * Paid or Delivered; both bounds are inclusive and spliced in as quoted strings.
	 */
	public static String sqlSaleWhereRecord(String startDate, String endDate) {
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND PROCESSING_STATUS='Paid') OR " + 
				"(ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND PROCESSING_STATUS IN ('Paid', 'Delivered') ) ) " +
				"AND ORDER_DATE<='" + endDate + 
				"' AND ORDER_DATE>='" + startDate + "'";
		return sqlWhere;
	}

	/**
	 * Same filter for a query that aliases the orders table as o.
	 */
	public static String sqlSaleWhereRecordO(String startDate, String endDate) {
		String sqlWhere = "((o.ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND o.PROCESSING_STATUS='Paid') OR " + 
				"(o.ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND o.PROCESSING_STATUS IN ('Paid', 'Delivered') ) ) " +
				"AND o.ORDER_DATE<='" + endDate + 
				"' AND o.ORDER_DATE>='" + startDate + "'";
		return sqlWhere;
	}

	/**
	 * Purchase orders that are Paid or Delivered in a date range, on the o alias.
	 */
	public static String sqlPurchaseOrderWhereRecordO(String startDate, String endDate) {
		String sqlWhere = "((o.ORDER_TYPE_QUALIFIER IN ('Purchase Order') AND o.PROCESSING_STATUS IN ('Paid', 'Delivered') ) ) " +
				"AND o.ORDER_DATE<='" + endDate + 
				"' AND o.ORDER_DATE>='" + startDate + "'";
		return sqlWhere;
	}

	/**
	 * Creates and stores an In Progress purchase order for one item: the line price is the stock's
	 * cost when positive, else its selling price, tax is applied per item, and the total is
	 * subtotal plus tax. Returns null, storing nothing, when the item is not found.
	 */
	public static Order createPurchaseOrder(Context context, String stockNu, String itemName, String customerName, String quantity) {
		Order order = new Order();
		OrderLine orderLine = new OrderLine(); 
		orderLine.setName(itemName);
		orderLine.setQuantity(quantity);
		
		StockDataSource stockDataSource = new StockDataSource(context);
		stockDataSource.open();
		Stock stock = stockDataSource.getStockByNumberOrName(stockNu, itemName);
		stockDataSource.close();
		if (stock == null) {
			return null;
		}
		String sellPrice = stock.getPrice();
		String cost = stock.getCost();
		
		double v = NumberUtils.stringToMoney(cost);
		String  priceS = sellPrice;
		if (v > 0 ) {
			priceS= cost;
		}
		orderLine.setPrice(priceS);
		
		Vector<OrderLine> orderLines = new Vector<OrderLine>();
		orderLines.add(orderLine);
		order.setCustomer(customerName);
		Date dueDate = new Date();
		order.setOrderDate(dueDate);
		order.setOrderType("Purchase Order");
		order.setStatus("In Progress");
		order.setOrderLines(orderLines);
		String applyTax = "1";
		order.setTaxApplied(applyTax);
		String taxType = SaleNew.TAX_PER_ITEM;
		order.setTaxType(taxType);

		order.calculateAndSetSubtotal(context);
		
		order.setTotal(NumberUtils.addMoney(order.getSubtotal(), order.getTax()));
		
		OrderDataSource dataSource = new OrderDataSource(context);
		dataSource.open();
		
		// The record is saved first so its database id can seed the order number, then updated
		// with that number.
		Order order2 = dataSource.createRecord(order);
		long id = order2.getId();
		String recordId = Long.toString(id);
		boolean useTemplateNumbers=true;
		String orderid = NumberUtils.orderNumber(recordId, useTemplateNumbers);
		order2.setOrderId(orderid);
		dataSource.updateRecord(order2);
		dataSource.close();
		
		// The line is stored under the record id and carries the new order number.
		orderLine.setOrderId(orderid);
		OrderLineDataSource orderLineDataSource = new OrderLineDataSource(context);
		orderLineDataSource.open();
		orderLineDataSource.createRecord(recordId, orderLine);
		orderLineDataSource.close();
		
		return order2;
	}
	
	/**
	 * Multi-line version: only as many lines as the shortest of the three vectors, for example
	 * sizes 3, 2 and 4 give two lines. Any unknown item returns null before anything is stored,
	 * and lines keep their stock numbers.
	 */
	public static Order createPurchaseOrder(Context context, String customerName ,Vector<String> stockNuV, Vector<String> itemNameV, Vector<String> quantityV) {
		Order order = new Order();
		
		int itemCount = Math.min(itemNameV.size(), stockNuV.size());
		int quantityCount = Math.min(quantityV.size(), itemCount);
		Vector<OrderLine> orderLines = new Vector<OrderLine>();
		
		for (int i = 0; i < quantityCount; i++ ) {
			String itemName = itemNameV.get(i);
			String quantity = quantityV.get(i);
			String stockNu = stockNuV.get(i);
			
			OrderLine orderLine = new OrderLine(); 
			orderLine.setName(itemName);
			orderLine.setQuantity(quantity);
			
			StockDataSource stockDataSource = new StockDataSource(context);
			stockDataSource.open();
			Stock stock = stockDataSource.getStockByNumberOrName(stockNu, itemName);
			stockDataSource.close();
			if (stock == null) {
				return null;
			}
			String sellPrice = stock.getPrice();
			String cost = stock.getCost();
			
			double v = NumberUtils.stringToMoney(cost);
			String  priceS = sellPrice;
			if (v > 0 ) {
				priceS= cost;
			}
			orderLine.setPrice(priceS);
			orderLine.setStockNu(stockNu);
			
			orderLines.add(orderLine);
		} // i
		
		
		order.setCustomer(customerName);
		Date dueDate = new Date();
		order.setOrderDate(dueDate);
		order.setOrderType("Purchase Order");
		order.setStatus("In Progress");
		order.setOrderLines(orderLines);
		String applyTax = "1";
		order.setTaxApplied(applyTax);
		String taxType = SaleNew.TAX_PER_ITEM;
		order.setTaxType(taxType);

		order.calculateAndSetSubtotal(context);
		
		order.setTotal(NumberUtils.addMoney(order.getSubtotal(), order.getTax()));

		OrderDataSource dataSource = new OrderDataSource(context);
		dataSource.open();
		
		Order order2 = dataSource.createRecord(order);
		long id = order2.getId();
		String recordId = Long.toString(id);
		String documentNumberSeparate = CompanySettings.getInstance(context).getDocNuSeparate();
		
		String orderid = "";
		
		// A DocNuSeparate value of "1" numbers the order within the Purchase Order series;
		// otherwise it takes the shared series.
		if (documentNumberSeparate != null && documentNumberSeparate.equals("1")) {
			boolean useTemplateNumbers=true;
			orderid = NumberUtils.orderNumberTp(recordId, useTemplateNumbers, "Purchase Order");
		}else {
			boolean useTemplateNumbers=true;
			orderid = NumberUtils.orderNumber(recordId, useTemplateNumbers);
		}

		order2.setOrderId(orderid);
		dataSource.updateRecord(order2);
		dataSource.close();
		// add all lines
		OrderLineDataSource orderLineDataSource = new OrderLineDataSource(context);
		orderLineDataSource.open();

		for (OrderLine orderLine : orderLines) {
			orderLine.setOrderId(orderid);
			orderLineDataSource.createRecord(recordId, orderLine);
		}
		orderLineDataSource.close();

		return order2;
	}
	/**
	 * Deletes a fixed list of account numbers; several equal constants above, such as
	 * CURRENT_ASSETS, NON_CURRENT_ASSETS, OWNERS_EQUITY and OPERATING_EXPENSES, so those accounts
	 * are removed as well.
	 */
	public static void repairDatabase(Context context) {
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		
		String[] odlAccounts = {"1-1000", "1-2000", "2-1000", "2-2000", 
				"3-1000","6-1000", "6-2000", "6-3000", "6-4000", "6-5100", "9-6000"};
		for (int i = 0; i < odlAccounts.length; i++){
			accountDataSource.deleteAccount(odlAccounts[i]);
		}
		accountDataSource.close();
	}
	
	/**
	 * Interest earned on an account from dateFromS to dateToS, at most today, at an annual
	 * percentage rate, computed day by day on the running balance so earlier interest earns
	 * interest too. Example: 1000.00 at 3.65 gives about 0.10 on the first day. A null dateToS
	 * means the start date, so the result is zero.
	 */
	public static double calculateInterest(Context context, String accountNuAS, Date dateFromS, Date dateToS, double interest) {
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		Account account = accountDataSource.getAccountByNumber(accountNuAS);
		Calendar calendar  = Calendar.getInstance(Locale.US);
		calendar.setTime(dateFromS);
		
		String balance = account.getBalance();
		String accountType = account.getType();		
		
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();
		String dateFrom = Utils.simpleDateFormat.format(dateFromS);
		
		// Rows for the account from dateFrom onward.
		ArrayList<HashMap<String, String>> recordList = transactionDataSource.getRecordListForAccount(dateFrom, null, accountNuAS);
		
		// Rewinds the current stored balance back to its value on dateFromS by taking out every
		// increment and adding back every decrease dated after dateFrom. Movements of dateFrom
		// itself stay in it, as the loop below applies only those of the following days.
		for (HashMap<String, String> hashMap : recordList) {
			String type = hashMap.get("TYPE");
			String amount = hashMap.get("AMOUNT");
			String date = hashMap.get("DATE");
			if (date.equals(dateFrom)) {
				continue;
			}
			if (isIncrementA(accountType, type)) {
				balance = NumberUtils.subtractMoney(balance, amount);
			} else {
				balance = NumberUtils.addMoney(balance, amount);
			}
		}
		double balanceV = NumberUtils.doubleValue(balance);
		double totalV = 0.0d;
		Date currentDate = calendar.getTime();
		Date today = new Date();
		
		Date dateTo = dateToS;
		if (dateToS == null) {
			dateTo = currentDate;
		}		
		
		// Each day adds balance × rate / 100 / 365, then moves to the next day and applies that
		// day's rows; the loop stops past today even when dateTo lies later.
		while(currentDate.before(dateTo)) {
			double amount = balanceV * (interest/100);
			amount = amount/365;
			balanceV = balanceV + amount;
			
			totalV = totalV + amount;
			
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			currentDate = calendar.getTime();
			if (currentDate.after(today)) {
				break;
			}
			dateFrom = Utils.simpleDateFormat.format(currentDate);
			
			for (HashMap<String, String> hashMap : recordList) {
				String date = hashMap.get("DATE");
				String type = hashMap.get("TYPE");
				String amountS = hashMap.get("AMOUNT");
				if (date.equals(dateFrom)) {
					double amountV = NumberUtils.doubleValue(amountS);
					if (isIncrementA(accountType, type)) {
						balanceV = balanceV + amountV;
					} else {
						balanceV = balanceV - amountV;
					}
				}
			}
		}
		
		transactionDataSource.close(); 
		accountDataSource.close();
		
		return totalV;
	}
	
	/**
	 * Purchases with no date filter: bills once Paid, purchases and purchase orders once Paid or
	 * Delivered.
	 */
	public static String sqlPurchaseWhereRecord() {
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Bill' ) AND PROCESSING_STATUS='Paid') OR " + 
				"(ORDER_TYPE_QUALIFIER IN ('Purchase', 'Purchase Order') AND PROCESSING_STATUS IN ('Paid', 'Delivered') ) )";
		return sqlWhere;
	}

	/**
	 * Delivered purchases and purchase orders only.
	 */
	public static String sqlPurchasesDeliveredRecord() {
		String sqlWhere = "( (ORDER_TYPE_QUALIFIER IN ('Purchase', 'Purchase Order') AND PROCESSING_STATUS IN ('Delivered') ) )";
		return sqlWhere;
	}
	
	/**
	 * Sales counted as delivered: paid receipts and credit memos, and invoices or sale orders in
	 * Delivered status.
	 */
	public static String sqlSaleDeliveredRecord() {
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND PROCESSING_STATUS='Paid') OR " + 
				"(ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND PROCESSING_STATUS IN ('Delivered') ) )";
		return sqlWhere;
	}

	/**
	 * Every sale type in Paid status.
	 */
	public static String sqlSalePaidWhereRecord() {
		String sqlWhere = "(ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo', 'Invoice', 'Sale Order' ) AND PROCESSING_STATUS='Paid' )";
		return sqlWhere;
	}
	/**
	 * Date-free form of sqlSaleWhereRecord.
	 */
	public static String sqlSaleWhereRecord() {
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND PROCESSING_STATUS='Paid') OR " + 
				"(ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND PROCESSING_STATUS IN ('Paid', 'Delivered') ) )";
		return sqlWhere;
	}
}
