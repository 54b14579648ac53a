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

public class AccountingUtils {
	public static String OWNERS_DRAWING_MAME = "Owners Drawing";

	
	/**
	 * Account numbers take the form "d-dddd". The first digit gives the class: 1 asset, 2
	 * liability, 3 equity, 4 income, 5 cost of sales, 6 expenses. The posting code tests the "1-"
	 * and "2-" prefixes to choose signs.
	 */
	public static final String ASSET_NU = "1-0000";
	public static final String LIABILITY_NU = "2-0000";
	public static final String EQUITY_NU = "3-0000";
	public static final String INCOME_NU = "4-0000";
	
	public static final String COS_NU = "5-0000";
	public static final String EXPENSES_NU = "6-0000";
	
	public static final String CURRENT_ASSETS = "1-1000";
	public static final String CASH_AND_CASH_EQUIVALENTS = "1-1001";
	public static final String TRADE_RECEIVABLE = "1-1500";
	
	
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
	public static final String TAX_PAID_ACCOUNT = "1-1700";
	public static final String LIABILITIES_AND_ASSETS_FOR_CURRENT_TAX = "2-4000";
	public static final String LIABILITIES_AND_ASSETS_FOR_DEFERRED_TAX = "2-4100";
	
	public static final String CURRENT_LIABILITIES = "2-1000";
	public static final String TRADE_PAYABLE = "2-1500";
	public static final String TAX_COL_ACCOUNT ="2-1110";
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
	public static final String OWNERS_DRAWING = "3-1200";
	
	public static final String OWNERS_EQUITY = "3-1000";	
	public static final String NONCONTROLLING_INTERESTS = "3-7000";	
	public static final String ISSUED_CAPITAL_OWNERS_PARENT = "3-9000";	
	public static final String RETAINED_EARNINGS = "3-8000";	
	/**
	 * This shares 3-8000 with RETAINED_EARNINGS, so both names address one account.
	 */
	public static final String OWNERS_CAPITAL = "3-8000";	
	
	public static final String INCOME_ACC = "4-0000";
	
	public static final String SALE_ACCOUNT = "4-1000";
	public static final String INTEREST_RECEIVED = "4-6000";
	public static final String INTEREST_RECEIVED_INVEST = "4-6100";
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
	
	public static final String MISCELLANEOUS_EXPENSES = "6-1100";
	public static final String EMPLOYEE_EXPENSE = "6-1170";

	public static final String PAYROLL_SALARY_ACC = "6-1180";
	
	
	public static final String SALE_DICOUT_AACOUNT = "5-1110";
	public static final String STOCK_PURCHASE_ACCOUNT = "5-1120";
	
	public static final String DEPRECIATION_EXPENSE = "6-7000";

	public static final String[] mandatoryAccounts = {SALE_ACCOUNT,OTHER_INCOME, FREIGHT_COL_ACCOUNT, TAX_COL_ACCOUNT, TAX_PAID_ACCOUNT,SALE_DICOUT_AACOUNT, STOCK_PURCHASE_ACCOUNT, STOCK_ON_HAND,EQUITY_ACCOUNT, TRADE_RECEIVABLE, TRADE_PAYABLE, OWNERS_DRAWING,INTEREST_RECEIVED, INTEREST_PAID,DEPRECIATION_EXPENSE,ACCUMULATED_DEPRECIATION,SALE_DISCOUNT_ACCOUNT,MISCELLANEOUS_EXPENSES,RETAINED_EARNINGS,CASH_AND_CASH_EQUIVALENTS};

	public static final String TYPE_DEBIT = "Debit";
	public static final String TYPE_CREDIT = "Credit";
	public static final String INTEREST_S = "Interest";
	public static final String PRINCIPAL_S = "Principal";
	public static final String DATE_S = "Date_";
	public static final String GENERIC_TRANSFER = "Transfer";
	public static final String GENERIC_DEPOSIT = "Deposit";
	public static final String GENERIC_WITHDRAWAL = "Withdrawal";
	public static final String TRANSFER_FROM = "Transfer From";
	public static final String TRANSFER_TO = "Transfer To";
	public static final String INTEREST = "Interest";
	public static final String DEPRECIATION = "Depreciation";
	public static final String TRANSFER_CASH = "Transfer Cash";
	public static final String BALANCE_ADJUSTMENT = "Balance Adjustment";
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
	
	public static final int TRANSACTION_ADD = 0;
	public static final int TRANSACTION_MODIFY = 1;
	public static final int TRANSACTION_DELETE = 2;

	public static String delPrefix = "";


	
	/**
	 * Defaults to posting payment entries and updating balances.
	 */
	public static void updateAccBalanceSale(Context context, Order order,
			int transactionAdjust) {
		
		updateAccBalanceSale(context, order, transactionAdjust, false);
	}

	public static void updateAccBalance(Context dbcontext, Order order, int transactionAdjust) {
		String status = order.getStatus();
			String orderType = order.getOrderType();
			// Quotes and time sheets never reach the ledger or stock. status and orderType must be
			// non-null here.
			if (orderType.equals("Quote") || orderType.equals("Time Sheet")) {
				return;
			}

			
			if (status.equals("Paid")) {
				// The fourth argument is updateOnly, set true for sale-type orders. Payment
				// entries are always posted here.
				updateAccBalanceSale(dbcontext, order,
						TRANSACTION_NO_CHANGE, orderType.equalsIgnoreCase("Invoice") || order.getOrderType().equalsIgnoreCase("Sale Order") || order.getOrderType().equalsIgnoreCase("Sale Receipt") || order.getOrderType().equalsIgnoreCase("Payment"),true);
				
				// Bills and purchases are settled inside the posting above. Every other paid order
				// also gets a "Sale Payment" order whose id swaps ORD for PAY, matching the
				// payment id used for its ledger entries.
				if ((order.getOrderType().equalsIgnoreCase("Bill") || order.getOrderType().equalsIgnoreCase("Purchase")) ) {
					// nothing changes
				} else {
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
					datasource.open();
					datasource.createRecord(payOrder);
					datasource.close();
				}
			} else if (status.equals("Delivered")) {
				updateAccBalanceSaleDelivered(dbcontext, order,transactionAdjust);
			} 
			// Stock moves for every status except "In Progress", including statuses that post
			// nothing to the ledger.
			if (!status.equals("In Progress")) {
				updateStock(dbcontext, order);
			}
		
		
	}
	
	public static void updateAccBalanceSaleDelivered(Context context,Order order, int transactionAdjust) {
		// A delivered order posts the sale without payment entries.
		updateAccBalanceSale(context, order, transactionAdjust, true, false);
		
	}

	
	public static void updateAccBalanceSale(Context context, Order order,
			int transactionAdjust, boolean updateOnly) {
		updateAccBalanceSale(context, order, transactionAdjust, updateOnly, true);	
	}

	public static void updateAccBalanceSale(Context context, Order order,
			int transactionAdjust, boolean updateOnly, boolean updatePayment) {
		updateAccBalanceSale(context, order, transactionAdjust, updateOnly, updatePayment, true);
	}

	/**
	 * These values overlap the ones above. NO_CHANGE equals TRANSACTION_ADD (0) and DEPOSIT equals
	 * TRANSACTION_MODIFY (1). So a "no change" call posts exactly as an add does, and a modify
	 * runs the delete-then-add path. WITHDRAWAL (-1) matches no case and posts nothing.
	 */
	public static final int TRANSACTION_NO_CHANGE = 0;
	public static final int TRANSACTION_DEPOSIT = 1;
	public static final int TRANSACTION_WITHDRAWAL = -1;

	/**
	 * Posts an order to the ledger. When sale is false, no account balance is touched, but
	 * transaction rows are still written. updatePayment adds the payment-side entries under the
	 * derived payment id. updateOnly stops the purchase branches from changing the paying
	 * account's balance. Orders that are "In Progress" or have a null status are ignored.
	 */
	public static void updateAccBalanceSale(Context context, Order order,
			int transactionAdjust, boolean updateOnly, boolean updatePayment, boolean sale) {
		if (order == null) {
			return;
		}
		
		boolean standardMode = CompanySettings.getInstance(context).isStandard();
		
		String orderType = order.getOrderType();
		String status = order.getStatus();
		boolean income = order.isIncome();
		
		if (status == null || status.equals("In Progress")) {
			return;
		}
		
		String totalString = order.getTotal();
		String orderId = order.getOrderId();
		
		double total = NumberUtils.stringToMoney(totalString);
		PaymentDataSource payDataSource = new PaymentDataSource(context);
		payDataSource.open();
		double paymentTotal = payDataSource.getOrderPayment(orderId);
		// This is the outstanding amount, used only for the sale payment entries. For example, a
		// total of 100 with 40 already paid posts 60.
		total = total - paymentTotal;
		
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		
		
		TransactionDataSource transactionDataSource = new TransactionDataSource(
				context);
		transactionDataSource.open();
		
		ArrayList<HashMap<String,String>> trList = transactionDataSource.getRecordList(null, null, orderId);
		
		
		String subTotal = order.getSubtotal();
		String tax = order.getTax();
		String freight = order.getFreight();
		String discount = order.getDiscount();
		String account = order.getAccount();
		String category = order.getCategory();
		Date orderDate = order.getOrderDate();
		
		String orderIdWithoutPrefix = orderId;
		
		// The five-character "Axxx-" prefix is skipped only for the type check. The payment id
		// keeps it: "A123-ORD7" becomes "A123-PAY7". replaceAll swaps every occurrence, including
		// any inside the prefix.
		if (orderId.matches("^A\\w{3}-\\w+")) {
			
			orderIdWithoutPrefix = orderId.substring(5);
		} 
		
		String payID = "";
		if (orderIdWithoutPrefix.startsWith("ORD")) {
			payID = orderId.replaceAll("ORD", "PAY");
		} else if (orderIdWithoutPrefix.startsWith("PRC")) {
			payID = orderId.replaceAll("PRC", "PPY");
		} else if (orderIdWithoutPrefix.startsWith("INC")) {
			payID = orderId.replaceAll("INC", "PIY");
		} else {
			// Ids without a known prefix get a payment id formed by prepending "P".
			payID = "P" + orderId;
		}
		
		// The category name is looked up as an account. An unknown or empty category falls back to
		// MISCELLANEOUS_EXPENSES.
		String costOfSale = datasource.getAccountByName(category);
		if (costOfSale == null || costOfSale.length()  == 0) {
			costOfSale = AccountingUtils.MISCELLANEOUS_EXPENSES;
		}
		
		double dbBillTotal = 0;
		double dbSubTotal = 0;
		double dbTax = 0;
		double dbFreight = 0;
		double dbDiscount = 0;
		
		dbBillTotal = NumberUtils.stringToMoney(totalString);
		dbSubTotal = NumberUtils.stringToMoney(subTotal);
		dbTax = NumberUtils.stringToMoney(tax);
		dbFreight = NumberUtils.stringToMoney(freight);
		dbDiscount = NumberUtils.stringToMoney(discount);
		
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

		if ( orderType.equals("Sale Receipt") || orderType.equals("Invoice") ||  orderType.equals("Sale Order") || orderType.equals("Credit Memo") || orderType.equals("Payment")) {
			
			if (transactionAdjust == TRANSACTION_ADD) {
				if (updatePayment )  {							
					if (account != null && account.length() >0) {						
						// For a receiving account in the 2- (liability) range, both amounts are
						// negated, so the debit lowers that balance. The negated bill total also
						// carries into the receivable entries below.
						if (account.startsWith("2-")) {
							dbBillTotal = -1*dbBillTotal;
							total = -1*total;
						}
						transactionDataSource.createTransaction(account,
								payID, total, AccountingUtils.TYPE_DEBIT,
								CLASS_SALE_PAY, "", orderDate);
						transactionDataSource.createTransaction(
								AccountingUtils.TRADE_RECEIVABLE, payID, total,
								AccountingUtils.TYPE_CREDIT,
								CLASS_SALE_PAY, "",  orderDate);
						if (sale) {
							datasource.updateBalance(account, total);
							datasource.updateBalance(
									AccountingUtils.TRADE_RECEIVABLE, -1 * total);
						}
					}
				}
				
				
				// Sale entries are posted only when no transactions exist yet under the order id.
				// This keeps a repeated add from posting the sale twice. The payment entries above
				// are not guarded this way.
				if (trList.size() == 0) {					
					if (sale) {
						datasource.updateBalance(
								AccountingUtils.SALE_ACCOUNT, dbSubTotal);
						datasource.updateBalance(
								AccountingUtils.TAX_COL_ACCOUNT, dbTax);
						
						datasource.updateBalance(
								AccountingUtils.FREIGHT_COL_ACCOUNT,
								dbFreight);
						
						// In standard mode the discount reduces the 4-4000 income account.
						// Otherwise it adds to the 5-1110 account. Both modes record it as a
						// debit.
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
					// Entries are removed under both the order id and the derived payment id, and
					// then the order's payment records are deleted.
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
							// Paying from an asset (1-) account posts a negative amount, so its
							// balance falls. t always reduces TRADE_PAYABLE by the full amount.
							// For example, 100 paid from 1-1001 gives account -100 and payable
							// -100; paid from a 2- account it gives account +100 and payable -100.
							if (account.startsWith("1-")) {
								dbBillTotal = -1*dbBillTotal;
							}
							double t = -1*Math.abs(dbBillTotal);
							
							transactionDataSource.createTransaction(account,
									payID, dbBillTotal, AccountingUtils.TYPE_CREDIT,
									CLASS_PURCHASE_PAY, "", orderDate);
							
							transactionDataSource.createTransaction(
									AccountingUtils.TRADE_PAYABLE,
									payID, dbBillTotal, AccountingUtils.TYPE_DEBIT,
									CLASS_PURCHASE_PAY, "", orderDate);
							
							if (sale && !updateOnly) {
								datasource.updateBalance(account, dbBillTotal);
								datasource.updateBalance(
										AccountingUtils.TRADE_PAYABLE,
										t);
							}
						}
					}
				}
				
				if (trList.size() == 0) {
						
					if (sale) {
						// The abs keeps the payable increase positive even when the bill total was
						// negated above. The ledger row below carries the signed value.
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
				
					transactionDataSource
							.deleteOrderTransactionAndUpdateAccounts(orderId);
					
					transactionDataSource
					.deleteOrderTransactionSAndUpdateAccounts(payID);
					
				
			}
			
			
		}  else if (orderType.equals("Bill") || orderType.equals("Purchase")){
				
				if (transactionAdjust == TRANSACTION_ADD) {

						if (costOfSale != null && costOfSale.length() > 0)  
						{
							
							
							
							// account must be non-null for Bill and Purchase orders. A Bill is
							// paid straight from this account into the category's cost account,
							// with no trade payable in between.
							if (account.startsWith("1-")) {
								dbBillTotal = -1*dbBillTotal;	
							} 
							
							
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
						transactionDataSource
								.deleteOrderTransactionAndUpdateAccounts(orderId);
						
						transactionDataSource
						.deleteOrderTransactionSAndUpdateAccounts(payID);
						
					}
				
		} else { // income
			
			// Any other order type is posted only when the order is flagged as income. It is
			// credited to OTHER_INCOME.
			if (income) {
				if (transactionAdjust == TRANSACTION_ADD) {

						// account must be non-null here. Liability (2-) accounts receive the
						// negated amount.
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
						transactionDataSource
								.deleteOrderTransactionAndUpdateAccounts(orderId);
					}
					
				}
			}
		
		datasource.close();
		transactionDataSource.close();
		payDataSource.close();
	}



	public static final int NU_DEPRECIATION_YEARS = 10;

}
