/*
 * Posts orders to a double-entry ledger by writing debit and credit transaction rows and adjusting
 * running account balances. It also defines the fixed account codes, transaction classes and mode
 * numbers that these postings use. updateAccBalance decides from the order's status what to post,
 * and the chain of updateAccBalanceSale overloads ends in the six-argument version that does the
 * work. updateAccBalancePurchase is a separate poster for purchase-side orders. Each posting call
 * reads earlier payments from PaymentDataSource, opens AccountDataSource and
 * TransactionDataSource, branches on order type and mode, and closes all three sources at the end.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds only static constants and static methods, so every piece of state lives in the data
 * sources and in the Order passed in.
 */
public class AccountingUtils {
	public static final String ACCUMULATED_DEPRECIATION = "1-9000";
	/**
	 * Account codes take the form "G-NNNN", and the digit before the dash gives the group, as the
	 * *_NU codes show: 1 asset, 2 liability, 3 equity, 4 income, 5 cost of sales, 6 expenses. The
	 * posting code tests the "1-" and "2-" prefixes to decide signs.
	 */
	public static final String ASSET_NU = "1-0000";
	public static final String BALANCE_ADJUSTMENT = "Balance Adjustment";
	public static final String CLASS_ADJUSTMENT = "Adjustment";
	public static final String CLASS_DEPOSIT = "Deposit";
	public static final String CLASS_JOURNAL = "Journal";
	public static final String CLASS_OTHER_INCOME = "Other Income";
	public static final String CLASS_PURCHASE = "Purchase";
	public static final String CLASS_PURCHASE_PAY = "Purchase Payment";
	public static final String CLASS_SALE = "Sale";
	public static final String CLASS_SALE_PAY = "Sale Payment";
	public static final String CLASS_TRANSFER = "Transfer";
	public static final String CLASS_WITHDRAWAL = "Withdrawal";
	public static final String COS_NU = "5-0000";
	public static final String DEPRECIATION = "Depreciation";
	public static final String DEPRECIATION_EXPENSE = "6-7000";
	public static final String EMPLOYEE_EXPENSE = "6-1170";
	public static final String EQUITY_ACCOUNT = "3-1100";
	public static final String EQUITY_NU = "3-0000";
	public static final String EXPENSES_NU = "6-0000";
	public static final String FREIGHT_COL_ACCOUNT = "4-3000";
	public static final String GENERIC_DEPOSIT = "Deposit";
	public static final String GENERIC_TRANSFER = "Transfer";
	public static final String GENERIC_WITHDRAWAL = "Withdrawal";
	public static final String INCOME_NU = "4-0000";
	public static final String INTEREST = "Interest";
	public static final String INTEREST_PAID = "6-6000";
	public static final String INTEREST_RECEIVED = "4-6000";
	public static final String LIABILITY_NU = "2-0000";
	public static final String MISCELLANEOUS_EXPENSES = "6-1100";
	public static final int NU_DEPRECIATION_YEARS = 10;
	public static final String OTHER_INCOME = "4-7000";
	public static final String OWNERS_CAPITAL = "3-8000";
	public static final String OWNERS_DRAWING = "3-1200";
	public static final String SALE_ACCOUNT = "4-1000";
	public static final String SALE_DICOUT_AACOUNT = "5-1110";
	public static final String SALE_DISCOUNT_ACCOUNT = "4-4000";
	public static final String STOCK_ON_HAND = "1-1400";
	public static final String STOCK_PURCHASE_ACCOUNT = "5-1120";
	public static final String TAX_COL_ACCOUNT = "2-1110";
	public static final String TAX_PAID_ACCOUNT = "1-1700";
	public static final String TRADE_PAYABLE = "2-1500";
	public static final String TRADE_RECEIVABLE = "1-1500";
	/**
	 * Mode numbers overlap: TRANSACTION_ADD and TRANSACTION_NO_CHANGE are both 0, and
	 * TRANSACTION_MODIFY and TRANSACTION_DEPOSIT are both 1. The posting methods act only on 0
	 * (add) and 2 (delete), so passing 1 writes nothing.
	 */
	public static final int TRANSACTION_ADD = 0;
	public static final int TRANSACTION_DELETE = 2;
	public static final int TRANSACTION_DEPOSIT = 1;
	public static final int TRANSACTION_MODIFY = 1;
	public static final int TRANSACTION_NO_CHANGE = 0;
	public static final int TRANSACTION_WITHDRAWAL = -1;
	public static final String TRANSFER_CASH = "Transfer Cash";
	public static final String TRANSFER_FROM = "Transfer From";
	public static final String TRANSFER_TO = "Transfer To";
	public static final String TYPE_CREDIT = "Credit";
	public static final String TYPE_DEBIT = "Debit";
	public static String OWNERS_DRAWING_MAME = "Owners Drawing";
	/**
	 * Lists 18 account codes, and each one equals one of the named code constants above.
	 */
	public static final String[] mandatoryAccounts = {"4-1000", "4-7000", "4-3000", "2-1110", "1-1700", "5-1110",
			"5-1120", "1-1400", "3-1100", "1-1500", "2-1500", "3-1200", "4-6000", "6-6000", "6-7000", "1-9000",
			"4-4000", "6-1100"};
	public static String delPrefix = "";
	
	/**
	 * Posts with payment assumed made and balances updated, because the overloads below fill in
	 * paymentMade = true and updateAccounts = true.
	 */
	public static void updateAccBalanceSale(Context context, Order order, int mode) {
		updateAccBalanceSale(context, order, mode, false);
	}

	/**
	 * Chooses what to post from the order's status. A "Paid" order is posted as an add with
	 * payment, whatever mode is passed in. A "Delivered" order is posted without payment using the
	 * given mode. Any other status posts nothing here but can still reach the stock step.
	 */
	public static void updateAccBalance(Context context, Order order, int mode) {
		
		String ordStatus = order.getStatus();
		String ordType = order.getOrderType();
		
		// Quotes return before any ledger or stock change.
		if (ordType.equals("Quote")) {
			return;
		} 
		
		if (ordStatus.equals("Paid")) {
			// The fourth argument sets skipCash to true for Invoice, Sale Receipt and Payment
			// orders. skipCash only changes the purchase-side branches, so for these sale types it
			// has no effect.
			updateAccBalanceSale(context, order, TRANSACTION_ADD, 
					(ordType.equalsIgnoreCase("Invoice") ||
					 order.getOrderType().equalsIgnoreCase("Sale Receipt") ||
					 order.getOrderType().equalsIgnoreCase("Payment")), true);
			

			// For sale-side paid orders, a separate "Sale Payment" order is stored, and its id
			// replaces every "ORD" in the order id with "PAY". For example, "ORD-17" becomes
			// "PAY-17".
			if (!order.getOrderType().equalsIgnoreCase("Bill") &&
				!order.getOrderType().equalsIgnoreCase("Purchase")) {
			
				//sale order has been paid make payment entry
			
				Order payOrder = new Order();
			
				String payOrderId = order.getOrderId().replaceAll("ORD", "PAY");
			
				payOrder.setOrderId(payOrderId);
				payOrder.setOrderDate(order.getOrderDate());
				payOrder.setTotal(order.getTotal());
				payOrder.setCustomer(order.getCustomer());
				
				String account = order.getAccount();
				if (account != null) {
					payOrder.setAccount(account);
				}
				payOrder.setOrderType(CLASS_SALE_PAY);
				
				OrderDataSource datasource = new OrderDataSource(context);
	
				datasource.open();

				datasource.createRecord(payOrder);
	
				datasource.close();
			}
		
		} else if (ordStatus.equals("Delivered")) {
			// Delivered orders pass paymentMade = false, so only the receivable and income entries
			// are written, with no cash payment pair.
			updateAccBalanceSaleDelivered(context, order, mode);
		}
		
		
		// Stock is updated for every status except "In Progress", and that includes Paid and
		// Delivered orders.
		if (!ordStatus.equals("In Progress")) {
			//Quotes and draft invoices should not update stock
			updateStock(context, order);
		}
		
	}

	/**
	 * Passes skipCash = true and paymentMade = false, so only the order's own entries are posted
	 * and no payment or cash movement is recorded.
	 */
	public static void updateAccBalanceSaleDelivered(Context context,
			Order order, int mode) {
		updateAccBalanceSale(context, order, mode, true, false);
	}

	/**
	 * Defaults paymentMade to true.
	 */
	public static void updateAccBalanceSale(Context context, Order order, int mode, boolean skipCash) {
		updateAccBalanceSale(context, order, mode, skipCash, true);
	}

	/**
	 * Defaults updateAccounts to true, so account balances change as well as transaction rows
	 * being written.
	 */
	public static void updateAccBalanceSale(Context context, Order order, int mode, boolean skipCash, boolean paymentMade) {
		updateAccBalanceSale(context,order, mode, skipCash, paymentMade, true);
	}

	/**
	 * Does the posting. When updateAccounts is false, transaction rows are written but most
	 * balance updates are skipped; the other-income branch updates balances either way. When
	 * skipCash is true, the cash account balance is left alone in the purchase-order and bill
	 * branches. When paymentMade is false, the payment pair is not written.
	 */
	public static void updateAccBalanceSale(Context context, Order order, int mode, boolean skipCash, boolean paymentMade, boolean updateAccounts) {
		if (order == null) {
			return;
		}
		
		CompanySettings settings = CompanySettings.getInstance(context);
		boolean isStandard = settings.isStandard();
		
		String transactionType = order.getOrderType();
		String status = order.getStatus();
		boolean isIncome = order.isIncome();
		// Returns before any data source is opened, so none is left open on this path.
		if (status == null || status.equals("In Progress")) {
			return;
		}
		String total = order.getTotal();
		String orderNumber = order.getOrderId();
		
		double totalD = NumberUtils.stringToMoney(total);
		
		PaymentDataSource datasourceP = new PaymentDataSource(context);
		datasourceP.open();
		double paymentD = datasourceP.getOrderPayment(orderNumber);
		
		// Only the unpaid remainder is posted as a payment. For example, a total of 100 with 30
		// already recorded as paid gives 70.
		double paymentTotalD = totalD - paymentD;
		
		AccountDataSource datasource = new AccountDataSource(context);
		
		datasource.open();
		
		TransactionDataSource datasourceT = new TransactionDataSource(context);
		
		datasourceT.open();
		
		// Fetches the transactions already stored under this order number. An empty result is what
		// lets the detail entries below be written.
		ArrayList<HashMap<String, String>> transactionList =datasourceT.getRecordList(null, null, orderNumber); 
		
		String subtotal = order.getSubtotal();
		String tax = order.getTax();
		String freight = order.getFreight();
		String discount = order.getDiscount();
		
		String accountNumber = order.getAccount();
		String category = order.getCategory();
		Date date = order.getOrderDate();
		
		String paymentNumber;
		String complimentaryNumber;
		String modOrdNumber = orderNumber;
			
		// An id like "ABCD-ORD12" matches the pattern; substring(5) drops "ABCD-" so the prefix
		// test sees "ORD12". replaceAll still runs on the full id, which gives "ABCD-PAY12".
		if (orderNumber.matches("^A\\w{3}-\\w+")) {
			modOrdNumber = orderNumber.substring(5);
		} 
		
		// The payment number pairs with the order prefix: ORD becomes PAY, PRC becomes PPY and INC
		// becomes PIY. Any other id gets a leading "P", so "X9" becomes "PX9". The delete branches
		// use this same number to find payment rows.
		if (modOrdNumber.startsWith("ORD")) {
			paymentNumber = orderNumber.replaceAll("ORD", "PAY");
		} else if (modOrdNumber.startsWith("PRC")) {
			paymentNumber = orderNumber.replaceAll("PRC", 
					"PPY");
		} else if (modOrdNumber.startsWith("INC")) {	
			paymentNumber = orderNumber.replaceAll("INC", 
					"PIY");
		} else {
			paymentNumber = "P" + orderNumber;
		}
			
		// The order's category name is looked up as an expense account. If the lookup gives null
		// or an empty result, the code falls back to miscellaneous expenses (6-1100).
		complimentaryNumber = datasource.getAccountByName(category);
		
		if (complimentaryNumber == null || complimentaryNumber.length() == 0) {
			complimentaryNumber = MISCELLANEOUS_EXPENSES;
		}
		
		double subtotalD = NumberUtils.stringToMoney(subtotal);
		double taxD = NumberUtils.stringToMoney(tax);
		double freightD = NumberUtils.stringToMoney(freight);
		double discountD = NumberUtils.stringToMoney(discount);
		
		// Delete mode negates every amount. The delete branches below use the data sources' delete
		// calls, though, not these negated values.
		switch(mode) {
			case TRANSACTION_DELETE:
				totalD *= -1;
				subtotalD *= -1;
				taxD *= -1;
				freightD *= -1;
				discountD *= -1;
				break;
			default:
				break;		
		
		}
			
		// Sale-side posting. Cash is debited and the receivable credited by the unpaid amount.
		// Then, only once per order, the receivable is debited and sales, tax, freight and
		// discount are credited. Example with subtotal 100, tax 10, freight 5, no discount and
		// cash "1-1100": cash +115 and receivable −115, then sale +100, tax +10, freight +5 and
		// receivable +115, so the receivable nets to 0.
		if (transactionType.equals("Sale Receipt") ||
				transactionType.equals("Invoice") ||
				transactionType.equals("Credit Memo") ||
				transactionType.equals("Payment")) {
			if (mode == TRANSACTION_ADD) {
				//update customer balance
				if (paymentMade &&
					accountNumber != null && accountNumber.length() > 0) {
	
				// A liability-range account ("2-") has the sign of both amounts flipped. totalD
				// stays flipped for the detail entries written later in this same call.
				if(accountNumber.startsWith("2-")) {
					totalD *= -1;
					paymentTotalD *= -1;
				} 
			
				// Payment rows are not guarded by the existing-transaction check, so each add call
				// with paymentMade writes another debit and credit pair under the payment number.
				datasourceT.createTransaction(accountNumber, paymentNumber,paymentTotalD, AccountingUtils.TYPE_DEBIT, AccountingUtils.CLASS_SALE_PAY, 
						"", date);
				
				datasourceT.createTransaction(TRADE_RECEIVABLE, paymentNumber,paymentTotalD, AccountingUtils.TYPE_CREDIT, AccountingUtils.CLASS_SALE_PAY, 
						"", date);
				if (updateAccounts) {
					datasource.updateBalance(accountNumber, paymentTotalD);
					datasource.updateBalance(TRADE_RECEIVABLE, -1 * paymentTotalD);	
				}	
				}
			
				//detail records are written only once per order
				if (transactionList.size() == 0) {
			
				//Increase Income main
				if (updateAccounts) {
					datasource.updateBalance(SALE_ACCOUNT, subtotalD);
				
					datasource.updateBalance(TAX_COL_ACCOUNT, taxD);

					datasource.updateBalance(FREIGHT_COL_ACCOUNT, freightD);
					
					// In standard mode the discount lowers 4-4000. Otherwise it raises 5-1110. The
					// transaction row below follows the same split.
					if (isStandard) {
						datasource.updateBalance(SALE_DISCOUNT_ACCOUNT, -1 * discountD);
					} else {
						datasource.updateBalance(SALE_DICOUT_AACOUNT, discountD);
					}	

					
					datasource.updateBalance(TRADE_RECEIVABLE, totalD);
				}
				// Transaction rows are written even when updateAccounts is false, so the ledger
				// history and the stored balances can be changed separately.
				datasourceT.createTransaction(TRADE_RECEIVABLE, orderNumber, totalD, TYPE_DEBIT, CLASS_SALE, "", date);
				datasourceT.createTransaction(SALE_ACCOUNT, orderNumber, subtotalD, TYPE_CREDIT, CLASS_SALE, "", date);
				datasourceT.createTransaction(TAX_COL_ACCOUNT, orderNumber, taxD, TYPE_CREDIT, CLASS_SALE, "", date);
				datasourceT.createTransaction(FREIGHT_COL_ACCOUNT, orderNumber, freightD, TYPE_CREDIT, CLASS_SALE, "", date);
				
				if (isStandard) {
					datasourceT.createTransaction(SALE_DISCOUNT_ACCOUNT, orderNumber, discountD, TYPE_DEBIT, CLASS_SALE, "", date);

				} else {
					datasourceT.createTransaction(SALE_DICOUT_AACOUNT, orderNumber, discountD, TYPE_DEBIT, CLASS_SALE, "", date);
				}	
				}
					
			} else if (mode == TRANSACTION_DELETE) {
								
				// Removes the order's rows and then the payment-number rows through both delete
				// calls, before clearing the order's payment records. The names say these calls
				// also update accounts, so they reverse balances.
				datasourceT.deleteOrderTransactionAndUpdateAccounts(orderNumber);
			
				datasourceT.deleteOrderTransactionSAndUpdateAccounts(paymentNumber);
				datasourceT.deleteOrderTransactionAndUpdateAccounts(paymentNumber);
				datasourceP.deleteOrderPayments(orderNumber);
			}
		} else if (transactionType.equals("Purchase Order")) {
		
			// Purchase-order posting. When paid, cash is credited and payable debited. Only once
			// per order, payable is raised by the absolute total and stock on hand and tax paid
			// are debited.
			if (mode == TRANSACTION_ADD) {
				if (paymentMade &&
					accountNumber != null && accountNumber.length() > 0) {
	
					// An asset-range paying account ("1-") makes totalD negative, so a payment of
					// 50 from "1-1100" lowers that balance by 50. The negative totalD is also used
					// in the detail rows written below.
					if(accountNumber.startsWith("1-")) {
						totalD *= -1;
					} 
					
				
					// paymentTotalD is reused as −|total|, so the payable always drops by the full
					// total, not by the unpaid remainder.
					paymentTotalD =  -1  * Math.abs(totalD);

					datasourceT.createTransaction(accountNumber, paymentNumber,totalD, AccountingUtils.TYPE_CREDIT, AccountingUtils.CLASS_PURCHASE_PAY, 
							"", date);
					
					datasourceT.createTransaction(TRADE_PAYABLE, paymentNumber,totalD, AccountingUtils.TYPE_DEBIT, AccountingUtils.CLASS_PURCHASE_PAY, 
							"", date);
					
					if (updateAccounts && !skipCash) {
						datasource.updateBalance(accountNumber, totalD);
						datasource.updateBalance(TRADE_PAYABLE, paymentTotalD);
					}
				
				} 
				//detail records are written only once per order
				if (transactionList.size() == 0) {
				//Increase Payable main
				
				if (updateAccounts) {
					// Taking the absolute value keeps the payable increase positive even though
					// totalD may have been negated above. With a total of 50 paid from a "1-"
					// account, payable goes −50 and then +50.
					paymentTotalD = Math.abs(totalD);
					datasource.updateBalance(TRADE_PAYABLE, paymentTotalD);
	
					datasource.updateBalance(STOCK_ON_HAND, subtotalD);
					
					datasource.updateBalance(TAX_PAID_ACCOUNT, taxD);
					
				}
				datasourceT.createTransaction(TRADE_PAYABLE, orderNumber, totalD, TYPE_CREDIT, CLASS_PURCHASE, "", date);
				datasourceT.createTransaction(TAX_PAID_ACCOUNT, orderNumber, taxD, TYPE_DEBIT, CLASS_PURCHASE, "", date);				
				datasourceT.createTransaction(STOCK_ON_HAND, orderNumber, subtotalD, TYPE_DEBIT, CLASS_PURCHASE, "", date);
				}
				
			} else if (mode == TRANSACTION_DELETE) {
				datasourceT.deleteOrderTransactionAndUpdateAccounts(orderNumber);

				datasourceT.deleteOrderTransactionSAndUpdateAccounts(paymentNumber);
			}
			
		} else if (transactionType.equals("Bill") || 
				transactionType.equals("Purchase")) {
		
			if (complimentaryNumber != null && complimentaryNumber.length() > 0) {
			
			if (mode == TRANSACTION_ADD) {
			
				// This bill branch does not test paymentMade or null. It requires the order to
				// carry a non-null account number, because the prefix is read directly.
				if(accountNumber.startsWith("1-")) {
						totalD *= -1;
				} 
			
				// A bill credits the paying account and debits the category expense account and
				// tax paid right away. It writes no payable entries and does not check whether
				// this order already has transactions.
				if (!skipCash && updateAccounts) {
					datasource.updateBalance(accountNumber, totalD);
				}
				if (updateAccounts) {
					datasource.updateBalance(complimentaryNumber, subtotalD);
					datasource.updateBalance(TAX_PAID_ACCOUNT, taxD);
				}
				datasourceT.createTransaction(accountNumber, orderNumber,totalD, AccountingUtils.TYPE_CREDIT, AccountingUtils.CLASS_PURCHASE_PAY, 
						"", date);
				
				
				datasourceT.createTransaction(complimentaryNumber, orderNumber,subtotalD, AccountingUtils.TYPE_DEBIT, AccountingUtils.CLASS_PURCHASE, 
						"", date);
					
				datasourceT.createTransaction(TAX_PAID_ACCOUNT, orderNumber, taxD, TYPE_DEBIT, CLASS_PURCHASE, "", date);
			
			} else if (mode == TRANSACTION_DELETE) {
				datasourceT.deleteOrderTransactionAndUpdateAccounts(orderNumber);
				datasourceT.deleteOrderTransactionSAndUpdateAccounts(paymentNumber);
			}
			}
		} else if (isIncome) {
			//Other income
			complimentaryNumber = OTHER_INCOME;
			// Other income posts to 4-7000 against the order's account. Balances change here
			// whatever updateAccounts says.
			if (mode == TRANSACTION_ADD) {
				double subtotal0 = totalD;
			
				// For a liability-range account, only the account's own balance change is negated.
				// The income account and both transaction rows keep the positive total.
				if(accountNumber.startsWith("2-")) {
						subtotal0 *= -1;										
				} 
				datasource.updateBalance(accountNumber, subtotal0);
				datasource.updateBalance(complimentaryNumber, totalD);
				datasourceT.createTransaction(accountNumber, orderNumber,totalD, AccountingUtils.TYPE_DEBIT, AccountingUtils.CLASS_OTHER_INCOME, 
						"", date);
				datasourceT.createTransaction(complimentaryNumber, orderNumber,totalD, AccountingUtils.TYPE_CREDIT, AccountingUtils.CLASS_OTHER_INCOME, 
						"", date);
			
			} else if (mode == TRANSACTION_DELETE) {
				datasourceT.deleteOrderTransactionAndUpdateAccounts(orderNumber);
			}
			
		}
		
		// All three sources opened above are closed on every path that got past the status check.
		datasource.close();
		
		datasourceT.close();
		
		datasourceP.close();
	}

	/**
	 * Purchase-only poster that works like updateAccBalanceSale. It handles "Purchase Order",
	 * "Purchase" and "Bill", and any other type opens and closes the sources without writing
	 * anything. The flags mean the same as in the sale poster.
	 */
	public static void updateAccBalancePurchase(Context context, Order order, int mode, boolean skipCash, boolean paymentMade, boolean updateAccounts) {
		if (order == null) {
			return;
		}
		
		CompanySettings settings = CompanySettings.getInstance(context);
		settings.isStandard();
		
		String transactionType = order.getOrderType();
		String status = order.getStatus();
		order.isIncome();
		if (status == null || status.equals("In Progress")) {
			return;
		}
		String total = order.getTotal();
		String orderNumber = order.getOrderId();
		
		double totalD = NumberUtils.stringToMoney(total);
		
		PaymentDataSource datasourceP = new PaymentDataSource(context);
		datasourceP.open();
		double paymentD = datasourceP.getOrderPayment(orderNumber);
		
		double paymentTotalD = totalD - paymentD;
		
		AccountDataSource datasource = new AccountDataSource(context);
		
		datasource.open();
		
		TransactionDataSource datasourceT = new TransactionDataSource(context);
		
		datasourceT.open();
		
		// As in the sale poster, an empty list lets the once-per-order detail entries be written.
		ArrayList<HashMap<String, String>> transactionList = datasourceT.getRecordList(null, null, orderNumber); 
		
		String subtotal = order.getSubtotal();
		String tax = order.getTax();
		String freight = order.getFreight();
		String discount = order.getDiscount();
		
		String accountNumber = order.getAccount();
		String category = order.getCategory();
		Date date = order.getOrderDate();
		
		String paymentNumber;
		String complimentaryNumber;
		String modOrdNumber = orderNumber;
			
		// Payment numbering follows the same ORD/PRC/INC rules as the sale poster, including the
		// "A???-" prefix skip.
		if (orderNumber.matches("^A\\w{3}-\\w+")) {
			modOrdNumber = orderNumber.substring(5);
		} 
		
		if (modOrdNumber.startsWith("ORD")) {
			paymentNumber = orderNumber.replaceAll("ORD", "PAY");
		} else if (modOrdNumber.startsWith("PRC")) {
			paymentNumber = orderNumber.replaceAll("PRC", 
					"PPY");
		} else if (modOrdNumber.startsWith("INC")) {	
			paymentNumber = orderNumber.replaceAll("INC", 
					"PIY");
		} else {
			paymentNumber = "P" + orderNumber;
		}
			
		complimentaryNumber = datasource.getAccountByName(category);
		
		if (complimentaryNumber == null || complimentaryNumber.length() == 0) {
			complimentaryNumber = MISCELLANEOUS_EXPENSES;
		}
		
		double subtotalD = NumberUtils.stringToMoney(subtotal);
		double taxD = NumberUtils.stringToMoney(tax);
		double freightD = NumberUtils.stringToMoney(freight);
		double discountD = NumberUtils.stringToMoney(discount);
		
		// In delete mode only total, subtotal and tax are negated. The delete branches below
		// remove stored rows rather than posting these negated values.
		switch(mode) {
			case TRANSACTION_DELETE: {
				totalD *= -1;
				subtotalD *= -1;
				taxD *= -1;
				double negFreightD = freightD * -1;
				double negDiscountD = discountD * -1;
				break;
			}
			default:
				break;		
		
		}
		
		// Same steps as the purchase-order branch of the sale poster: a payment pair when paid,
		// then payable, stock on hand and tax paid once per order.
		if (transactionType.equals("Purchase Order")) {
			
			if (mode == TRANSACTION_ADD) {
				if (paymentMade &&
					accountNumber != null && accountNumber.length() > 0) {
	
					if(accountNumber.startsWith("1-")) {
						totalD *= -1;
					} 
					
					double total0 = -1 * Math.abs(totalD);

					datasourceT.createTransaction(accountNumber, paymentNumber,totalD, AccountingUtils.TYPE_CREDIT, AccountingUtils.CLASS_PURCHASE_PAY, 
							"", date);
					
					datasourceT.createTransaction(TRADE_PAYABLE, paymentNumber,totalD, AccountingUtils.TYPE_DEBIT, AccountingUtils.CLASS_PURCHASE_PAY, 
							"", date);
					
					if (updateAccounts && !skipCash) {
						datasource.updateBalance(accountNumber, totalD);
						datasource.updateBalance(TRADE_PAYABLE, total0);
					}
				} 
				//detail records are written only once per order
				if (transactionList.size() == 0) {
				//Increase Payable main
				
				if (updateAccounts) {
					double total0 = Math.abs(totalD);
					datasource.updateBalance(TRADE_PAYABLE, total0);
	
					datasource.updateBalance(STOCK_ON_HAND, subtotalD);
					
					datasource.updateBalance(TAX_PAID_ACCOUNT, taxD);
				}
				datasourceT.createTransaction(TRADE_PAYABLE, orderNumber, totalD, TYPE_CREDIT, CLASS_PURCHASE, "", date);
				datasourceT.createTransaction(TAX_PAID_ACCOUNT, orderNumber, taxD, TYPE_DEBIT, CLASS_PURCHASE, "", date);				
				datasourceT.createTransaction(STOCK_ON_HAND, orderNumber, subtotalD, TYPE_DEBIT, CLASS_PURCHASE, "", date);
				}
				
			} else if (mode == TRANSACTION_DELETE) {
				datasourceT.deleteOrderTransactionAndUpdateAccounts(orderNumber);

				datasourceT.deleteOrderTransactionSAndUpdateAccounts(paymentNumber);
			}
			
		} else if (transactionType.equals("Purchase")) {
			
			// A "Purchase" is handled like a purchase order, but the cost goes to the category
			// expense account (or 6-1100) instead of stock on hand.
			if (complimentaryNumber != null && complimentaryNumber.length() > 0) {
			
			if (mode == TRANSACTION_ADD) {
				if (paymentMade &&
					accountNumber != null && accountNumber.length() > 0) {
	
					if(accountNumber.startsWith("1-")) {
						totalD *= -1;
					} 
					
					double total0 = -1 * Math.abs(totalD);

					datasourceT.createTransaction(accountNumber, paymentNumber,totalD, AccountingUtils.TYPE_CREDIT, AccountingUtils.CLASS_PURCHASE_PAY, 
							"", date);
					
					datasourceT.createTransaction(TRADE_PAYABLE, paymentNumber,totalD, AccountingUtils.TYPE_DEBIT, AccountingUtils.CLASS_PURCHASE_PAY, 
							"", date);
					
					if (updateAccounts && !skipCash) {
						datasource.updateBalance(accountNumber, totalD);
						datasource.updateBalance(TRADE_PAYABLE, total0);
					}
				} 
				//detail records are written only once per order
				if (transactionList.size() == 0) {
				//Increase Payable main
				
				if (updateAccounts) {
					double total0 = Math.abs(totalD);
					datasource.updateBalance(TRADE_PAYABLE, total0);
	
					// The debit goes to the looked-up category account, so the category name
					// decides which expense balance grows.
					datasource.updateBalance(complimentaryNumber, subtotalD);
					
					datasource.updateBalance(TAX_PAID_ACCOUNT, taxD);
				}
				datasourceT.createTransaction(TRADE_PAYABLE, orderNumber, totalD, TYPE_CREDIT, CLASS_PURCHASE, "", date);
				datasourceT.createTransaction(TAX_PAID_ACCOUNT, orderNumber, taxD, TYPE_DEBIT, CLASS_PURCHASE, "", date);				
				datasourceT.createTransaction(complimentaryNumber, orderNumber, subtotalD, TYPE_DEBIT, CLASS_PURCHASE, "", date);
				}
				
			} else if (mode == TRANSACTION_DELETE) {
				datasourceT.deleteOrderTransactionAndUpdateAccounts(orderNumber);

				datasourceT.deleteOrderTransactionSAndUpdateAccounts(paymentNumber);
			}
			}
			
		} else if (transactionType.equals("Bill") &&
				complimentaryNumber != null && complimentaryNumber.length() > 0) {
			
			// Bill posting here matches the sale poster's bill branch. It requires a non-null
			// account, and it has no paymentMade test and no once-per-order test.
			if (mode == TRANSACTION_ADD) {
			
				if(accountNumber.startsWith("1-")) {
						totalD *= -1;
				} 
			
				if (!skipCash && updateAccounts) {
					datasource.updateBalance(accountNumber, totalD);
				}
				if (updateAccounts) {
					datasource.updateBalance(complimentaryNumber, subtotalD);
					datasource.updateBalance(TAX_PAID_ACCOUNT, taxD);
				}
				datasourceT.createTransaction(accountNumber, orderNumber,totalD, AccountingUtils.TYPE_CREDIT, AccountingUtils.CLASS_PURCHASE_PAY, 
						"", date);
				
				datasourceT.createTransaction(complimentaryNumber, orderNumber,subtotalD, AccountingUtils.TYPE_DEBIT, AccountingUtils.CLASS_PURCHASE, 
						"", date);
					
				datasourceT.createTransaction(TAX_PAID_ACCOUNT, orderNumber, taxD, TYPE_DEBIT, CLASS_PURCHASE, "", date);
			
			} else if (mode == TRANSACTION_DELETE) {
				datasourceT.deleteOrderTransactionAndUpdateAccounts(orderNumber);
				datasourceT.deleteOrderTransactionSAndUpdateAccounts(paymentNumber);
			}
		}
		
		// Closes the three sources in the same order as the sale poster.
		datasource.close();
		
		datasourceT.close();
		
		datasourceP.close();
	}

}
