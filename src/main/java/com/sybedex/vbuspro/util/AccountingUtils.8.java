package com.sybedex.vbuspro.util;
import android.content.Context;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.view.SaleNew;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**@file
  @brief Class provides accounting operations static methods 

 */
public class AccountingUtils {

	/**
	 * Checks if a balance for the given account has increased by a existing transaction of definite transaction type 
	 * 
	 * Account types:
	 * - Bank Account, Cash  
	 * - Loan(borrowed), Credit Card 
	 * - Asset, Loan(lended), Term Deposit, Expense, Other Expense : 
	 * - Liability, Asset Depreciation, Income
	 * 
	 * Transaction types:
	 * - Invoice, Sale Receipt, Transfer From, Deposit, Payment, Interest
	 * - Bill, Purchase, Purchase Order, Transfer To, Withdrawal, Depreciation
	 *   Sale Payment, Purchase Payment
	 *  
	 *  	 
	 * @param accountType Account type
	 * @param type Transaction type
	 * @return true balance increased, false - balance decreased
	 */
	public static boolean isIncrement(String accountType, String type) {
		boolean isIncrement = false;
		// Only a null type is guarded; a null account type throws. All names match exactly and are
		// case-sensitive.
		if (type == null) {
			return false;
		}
		
		boolean moneyPlus = false;
		// Money-in and money-out types. A type in neither list leaves both flags false, so the
		// method returns false for every account type.
		if (type.equals("Invoice") || type.equals("Sale Receipt") || type.equals("Transfer From")
			|| type.equals("Deposit") || type.equals("Payment") || type.equals("Interest")
			|| type.equals("Sale Payment")) {
				moneyPlus = true;
		}
		boolean moneyMinus = false;
		if (type.equals("Bill") || type.equals("Purchase") || type.equals("Purchase Order")
				|| type.equals("Transfer To") || type.equals("Withdrawal") || type.equals("Depreciation")
			    || type.equals("Purchase Payment")) {
				moneyMinus = true;
		}
		// Bank, Cash and the asset and expense group grow with money in. Borrowed loans, credit
		// cards and the liability and income group grow with money out. An account type outside
		// all groups returns false.
		if (accountType.equals("Bank Account") || accountType.equals("Cash")) {
			if (moneyPlus) {
				isIncrement = true;
			}
			else {
				if (moneyMinus) {
					isIncrement = false;
				}
			}
		}
		else {
			if (accountType.equals("Loan (Borrowed)") || accountType.equals("Credit Card")) {
				if (moneyPlus) {
					isIncrement = false;
				}
				else {
					if (moneyMinus) {
						isIncrement = true;
					}
				}
			}
			else {
				if (accountType.equals("Asset") || accountType.equals("Loan (Lended)") ||				
						accountType.equals("Term Deposit") || accountType.equals("Expense") ||
						accountType.equals("Other Expense")) {
					if (moneyPlus) {
						isIncrement = true;
					}
					else {
						if (moneyMinus) {
							isIncrement = false;
						}
					}
				}
				else {
					if (accountType.equals("Liability") || accountType.equals("Asset Depreciation") ||
							accountType.equals("Income")) {
						if (moneyPlus) {
							isIncrement = false;
						}
						else {
							if (moneyMinus) {
								isIncrement = true;
							}
						}
					}
				}
			}
		}
		return isIncrement;
	}

	/**
	 * Checks if order balance has increased by a existing transaction of a definite order type 
	 * 
	 * @param type Order type 
	 * @return true - order balance increased, false - balance decreased
	 */
	public static boolean orderIncrement(String type) {
		boolean isIncrement = false;
		
		// Only these four types return true; every other type, known or not, returns false. Type
		// must not be null.
		if (type.equals("Sale Receipt") || type.equals("Invoice") || type.equals("Deposit") || type.equals("Transfer From") ) {
			isIncrement = true;
		}
		
		if (type.equals("Bill") || type.equals("Purchase") || type.equals("Purchase Order") 
		   || type.equals("Withdrawal") || type.equals("Transfer To") ) {
		}
		return isIncrement;
	}
		
	/**
	 * Updates balance for accounts used in transactions for a definite order  
	 * 
	 * @param context Application context
	 * @param orderID Order record ID
	 * @param operationType Operation type (Insert, Update or delete)
	 */
	public static void updateAllBalances(Context context, String orderID, int operationType) {
		// A null or empty order ID leaves every balance untouched and opens no data source.
		if (orderID == null || orderID.length() == 0) {
			return;
		}
		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();
		AccountDataSource datasourceAC = new AccountDataSource(context);
		datasourceAC.open();
		ArrayList<HashMap<String, String>> accountList = datasource.getAccountList(orderID);
		datasource.close();
		for (HashMap<String, String> accountNumberAmount : accountList) {
			String accountNumber = accountNumberAmount.get("ACCOUNT_NUMBER");
			String accountAmount = accountNumberAmount.get("AMOUNT");
			String transactionType = accountNumberAmount.get("TYPE");

			double balanceChange = NumberUtils.stringToMoney(accountAmount);
			String sqlWhere = "NUMBER='"+accountNumber+"'";
			Account account = datasourceAC.getAccpountAtTypeSQL(0, sqlWhere);
			// Transactions whose account number has no account record are skipped without error.
			if (account != null) {
				String accountId=Long.toString(account.getId());
				String accountType= account.getType();
				String balance=account.getBalance();
				String name=account.getName();
				double balanceD = NumberUtils.stringToMoney(balance);
				
				boolean isIncrement = isIncrementA(accountType, transactionType);
				
				// Amounts arrive unsigned, so the sign comes from the account and transaction
				// type. Operation type 2 flips it again: 50 on a non-increment account gives -50,
				// or +50 on revert.
				if (!isIncrement) {
					balanceChange *= -1;
				}
				// operation type 2 reverts the change
				if (operationType == 2) {
					balanceChange *= -1;
				}
				balance = NumberUtils.showMoney(balanceD + balanceChange);
				datasourceAC.updateRecord(accountId, name, accountType, balance);
			}
		} 
		datasource.close();	
		datasourceAC.close();
	}

	/**
	 * Updates balances of the accounts used in the transactions of the given journal 
	 * 
	 * @param context Application context
	 * @param journal Journal with transactions
	 */
	public static void updateAccountBalances(Context context, Journal journal) {
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		Vector<Transaction> transactions = journal.getTransactions();
		for (Transaction transaction : transactions) {
			
			String type = transaction.getType();
			String amount = transaction.getAmount();

			String accountNumber = transaction.getAccountNumber();
			Account account = datasource.getAccountByNumber(accountNumber);
			if (account != null) {
				String accountType = account.getType();
				double amountD = NumberUtils.stringToMoney(amount);
				boolean isIncrement = isIncrementA(accountType, type);
				
				// The amount is passed to updateBalance as a signed change, negative for
				// non-increments.
				if (!isIncrement) {
					amountD *= -1;
				}
								
				datasource.updateBalance(accountNumber, amountD);
			}
			
		}
		datasource.close();
	}


	/**
	 * Creates SQL where clause statement to select sale records within a date interval 
	 *
	 * @param startDate Start of the date interval
	 * @param endDate End of the date interval
	 * @return String argument for where SQL statement
	 */
	public static String sqlSaleWhereRecord(String startDate, String endDate) {
		
		// Receipts and credit memos count only once Paid, invoices once Paid or Delivered. Dates
		// are compared as text with both ends inclusive, so their format must sort in date order.
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND " +
				   "PROCESSING_STATUS='Paid') OR (ORDER_TYPE_QUALIFIER='Invoice' AND PROCESSING_STATUS IN ('Paid', 'Delivered') ) ) " +
                   "AND ORDER_DATE<='"+endDate + "' AND ORDER_DATE>='"+startDate+"'";
		return sqlWhere;
	}

	/**
	 * Creates SQL where clause statement to select sale records within a date interval 
	 * (table alias 'o')
	 *
	 * @param startDate Start of the date interval
	 * @param endDate End of the date interval
	 * @return String argument for where SQL statement
	 */
	public static String sqlSaleWhereRecordO(String startDate, String endDate) {
		// Same conditions as the unprefixed version with the "o" alias; change both together.
		String sqlWhere = "((o.ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND " +
		   "o.PROCESSING_STATUS='Paid') OR (o.ORDER_TYPE_QUALIFIER='Invoice' AND o.PROCESSING_STATUS IN ('Paid', 'Delivered') ) ) " +
		   "AND o.ORDER_DATE<='"+endDate + "' AND o.ORDER_DATE>='"+startDate+"'";
		return sqlWhere;
	}

	/**
	 * Creates SQL where clause statement to select sale records 
	 *
	 * @return String argument for where SQL statement
	 */
	public static String sqlSaleWhereRecord() {
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND " +
				   "PROCESSING_STATUS='Paid') OR (ORDER_TYPE_QUALIFIER='Invoice' AND PROCESSING_STATUS IN ('Paid', 'Delivered') ) )";

		return sqlWhere;
	}

	/**
	 * Creates SQL where clause statement to select paid sale records 
	 *
	 * @return String argument for where SQL statement
	 */
	public static String sqlSalePaidWhereRecord() {
		// Unlike the sale clause, invoices count here only when Paid.
		String sqlWhere = "(ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo', 'Invoice' ) AND " +
				   "PROCESSING_STATUS='Paid' )";
		return sqlWhere;
	}

	/**
	 * Creates and returns purchase order by the given stock (material) name and quantity 
	 * @param context Application context
	 * @param number stock number
	 * @param name stock name
	 * @param customer Supplier name 
	 * @param quantity stock quantity
	 * @return created purchase Order object, null if the stock is not found
	 */
	public static Order createPurchaseOrder(Context context, String number, String name, String customer, String quantity) {
		Order order = new Order();
		OrderLine line = new OrderLine();
		line.setName(name);
		line.setQuantity(quantity);
		StockDataSource datasourseS = new StockDataSource(context);
		datasourseS.open();
		Stock stock = datasourseS.getStockByNumberOrName(number, name);
		datasourseS.close();
		// With no matching stock nothing is written and null is returned.
		if (stock == null) {
			order = null;
		}
		else {
			String price = stock.getPrice();
			String cost = stock.getCost();
			// A positive cost takes the place of the sale price. A cost of zero or below keeps the
			// stock price.
			if (NumberUtils.stringToMoney(cost) > 0) {
				price = cost;
			}
			line.setPrice(price);
			Vector<OrderLine> orderLines = new Vector<OrderLine>();
			orderLines.add(line);
			order.setCustomer(customer);
			order.setOrderDate(new Date());
			order.setOrderType("Purchase Order");
			order.setStatus("In Progress");
			order.setOrderLines(orderLines);
			order.setTaxApplied("1");
			order.setTaxType(SaleNew.TAX_PER_ITEM);
			order.calculateAndSetSubtotal(context);
			String subtotal = order.getSubtotal();
			String tax = order.getTax();
			String total = NumberUtils.addMoney(subtotal, tax);
			order.setTotal(total);
			OrderDataSource datasource = new OrderDataSource(context);
			datasource.open();
			// The record is saved first so its ID exists; the order ID is derived from it and the
			// record saved again.
			order = datasource.createRecord(order);
			long id = order.getId();
			String oId = Long.toString(id);
			String orderId = NumberUtils.orderNumber(oId, true);
			order.setOrderId(orderId);
			datasource.updateRecord(order);
			datasource.close();
			line.setOrderId(orderId);
			OrderLineDataSource datasourceOL = new OrderLineDataSource(context);
			datasourceOL.open();
			// Lines are keyed by the database ID, while the line itself carries the derived order
			// ID.
			datasourceOL.createRecord(oId, line);
			datasourceOL.close();
		}
		return order;
	}

	/**
	 * Creates and returns purchase order by the given list of stocks (materials), stock names and quantity 
	 * 
	 * @param context Application context
	 * @param customer Supplier name 
	 * @param numberV vector with stock numbers 
	 * @param nameV vector with stock names 
	 * @param quantityV vector with quantities 
	 * @return created purchase Order object
	 */
	public static Order createPurchaseOrder(Context context, String customer, Vector<String> numberV, Vector<String> nameV, Vector<String> quantityV) {
		Order order = new Order();
		// Only as many lines as the shortest vector are built. With 3 names, 2 numbers and 5
		// quantities, 2 lines are made.
		int sz = Math.min(nameV.size(), numberV.size());
		sz = Math.min(quantityV.size(), sz);
		
		Vector<OrderLine> orderLines = new Vector<OrderLine>();
		
		for (int i = 0; i < sz; i++) {
			String name = nameV.get(i);
			String quantity = quantityV.get(i);
			String number = numberV.get(i);
			OrderLine line = new OrderLine();
			line.setName(name);
			line.setQuantity(quantity);
			StockDataSource datasourseS = new StockDataSource(context);
			datasourseS.open();
			Stock stock = datasourseS.getStockByNumberOrName(number, name);
			datasourseS.close();
			// All stock lookups finish before anything is saved, so one missing stock returns null
			// with no order written.
			if (stock == null) {
				order = null;
				return order;
			}
			String price = stock.getPrice();
			String cost = stock.getCost();
			if (NumberUtils.stringToMoney(cost) > 0) {
				price = cost;
			}
			line.setPrice(price);
			orderLines.add(line);
		}
			
			// With empty vectors an order with no lines is still created and saved.
			order.setCustomer(customer);
			order.setOrderDate(new Date());
			order.setOrderType("Purchase Order");
			order.setStatus("In Progress");
			order.setOrderLines(orderLines);
			order.setTaxApplied("1");
			order.setTaxType(SaleNew.TAX_PER_ITEM);
			order.calculateAndSetSubtotal(context);
			String subtotal = order.getSubtotal();
			String tax = order.getTax();
			String total = NumberUtils.addMoney(subtotal, tax);
			order.setTotal(total);
			OrderDataSource datasource = new OrderDataSource(context);
			datasource.open();
			order = datasource.createRecord(order);
			long id = order.getId();
			String oId = Long.toString(id);

			CompanySettings settings = CompanySettings.getInstance(context);
			String nuSeparate = settings.getDocNuSeparate();
			String orderId = "";

			// Only the exact setting "1" gives purchase orders their own numbering by type.
			if (nuSeparate != null && nuSeparate.equals("1")) {
				orderId = NumberUtils.orderNumberTp(oId, true, "Purchase Order");
			} else {
				orderId = NumberUtils.orderNumber(oId, true);
			}

			order.setOrderId(orderId);
			datasource.updateRecord(order);
			datasource.close();
			OrderLineDataSource datasourceOL = new OrderLineDataSource(context);
			datasourceOL.open();
			for (OrderLine line : orderLines) {
				line.setOrderId(orderId);
				datasourceOL.createRecord(oId, line);
			}
			datasourceOL.close();
			return order;
	}

	/**
	 * Deletes the listed accounts from the database
	 * 
	 * @param context Application context
	 */
	public static void repairDatabase(Context context) {
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		// These are account numbers, passed to deleteAccount one by one.
		String[] accNumbers = {"1-1000", "1-2000", "2-1000", "2-2000", "3-1000", "6-1000", "6-2000", "6-3000", "6-4000", "6-5100", "9-6000"};
		
		for (int i = 0; i < accNumbers.length; i++) {
			String accountId = accNumbers[i];
			datasource.deleteAccount(accountId);
		}
		
		datasource.close();	
	}

	/**
	 * Calculates daily compounded interest for the account between the given dates
	 * 
	 * @param context Application context
	 * @param accountNumber Account number
	 * @param dateStart Start date
	 * @param dateEnd End date, null - start date
	 * @param interest Yearly interest in percent
	 * @return total interest
	 */
	public static double calculateInterest(Context context, String accountNumber, Date dateStart, Date dateEnd, double interest) {
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		// The account must exist; a missing number fails on the first use of the account.
		Account account= datasource.getAccountByNumber(accountNumber);
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTime(dateStart);
		String balance = account.getBalance();
		String accountType = account.getType();
		
		TransactionDataSource datasourceT = new TransactionDataSource(context);
		datasourceT.open();
		
		String startDate = Utils.simpleDateFormat.format(dateStart);
		ArrayList<HashMap<String, String>> transactionList = datasourceT.getRecordListForAccount(startDate, null, accountNumber);
		
		for (HashMap<String, String> entry : transactionList) {
			String type = entry.get("TYPE");
			String amount_tr = entry.get("AMOUNT");
			String s = entry.get("DATE");
			
			// Takes out of the current balance each increment after the start date and adds
			// back each decrease, which rewinds it to its value on the start date. Movements of
			// the start date itself stay in it, as the loop below applies only those of later days.
			if (s.equals(startDate)) {
				continue;
			}
			if (isIncrementA(accountType, type)) {
				balance = NumberUtils.subtractMoney(balance, amount_tr);
			} else {
				balance = NumberUtils.addMoney(balance, amount_tr);
			}
		}
		
		double balanceD = NumberUtils.doubleValue(balance);
		double totalInterest = 0d;
		Date currentDate = cal.getTime();
		
		Date date = new Date();
		// With no end date the end equals the start, so the loop never runs and the result is 0.
		if (dateEnd == null) {
			dateEnd = currentDate;
		}
		// Each day's interest accrues on the balance before that day's transactions are applied,
		// so a deposit starts earning from the following day.
		while (currentDate.before(dateEnd)) {
			// Daily rate is the yearly percent over 365, compounded into the balance. For example,
			// a balance of 1000 at 5 gives about 0.137 for the first day.
			double dailyInterest = balanceD * interest / 100d / 365d;
			balanceD += dailyInterest;
			totalInterest += dailyInterest;
			cal.add(Calendar.DAY_OF_YEAR, 1);
			currentDate = cal.getTime();
			// Accrual never runs past the current time, even when the end date is later.
			if (currentDate.after(date)) {
				break;
			}
			String dateStr = Utils.simpleDateFormat.format(currentDate);
			for (HashMap<String, String> entry : transactionList) {
				String date_tr = entry.get("DATE");
				String type = entry.get("TYPE");
				String amount_tr = entry.get("AMOUNT");
				// A transaction counts only when its DATE text equals the day formatted by
				// Utils.simpleDateFormat, so both must use that same format.
				if (date_tr.equals(dateStr)) {
					double amount_trD = NumberUtils.doubleValue(amount_tr);
					if (isIncrementA(accountType, type)) {
						balanceD += amount_trD;
					} else {
						balanceD -= amount_trD;
					}
				}
			}
		}
		datasourceT.close();
		
		datasource.close();	
		return totalInterest;
	}

}
