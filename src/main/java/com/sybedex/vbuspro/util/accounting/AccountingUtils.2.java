package com.sybedex.vbuspro.util.accounting;
import android.content.Context;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Posting rules that turn orders into ledger transactions and account balance changes, and that
 * clean up orders, payments, images and stock. Accounts are addressed by number strings, such as
 * "1-1500" or "2-1110".
 */
public class AccountingUtils {

	/**
	 * Updates the transactions and account balances of an edited order.
	 * @param context 
	 * @param order 
	 */
	static void editTransaction(Context context,Order order) {
		
		// The standard setting chooses where a sale discount is posted. Standard uses 4-4000 with
		// the sign flipped; otherwise it uses 5-1110 as is.
		boolean isStandard = CompanySettings.getInstance(context).isStandard();
		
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
		if(orderType.equals("Sale Receipt") || orderType.equals("Invoice")||orderType.equals("Sale Order")|| orderType.equals("Credit Memo")||
				orderType.equals("Payment")) {
			
			// Each updateTransaction call returns the previous transaction, so the balance moves
			// only by the difference between the new and old amount. For example, a total of 120
			// over an old 100 adds 20 to 1-1500. If no previous transaction is found, the
			// difference stays 0 and that balance is left untouched.
			Transaction t = dsTransaction.updateTransaction("1-1500", id, total); // get old value and update
			double totalDouble = 0;
			if(t != null) {
				String oldAmount = t.getAmount();
				double oldValue = 0;
				oldValue = NumberUtils.stringToMoney(oldAmount);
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
			
			if(isStandard) {
				dsAccount.updateBalance("4-1000",subTotalDouble);
				dsAccount.updateBalance("2-1110",taxDouble);
				dsAccount.updateBalance("4-3000",freightDouble);
				// Discount reduces income on the standard chart, so the difference is negated. A
				// discount raised by 5 lowers 4-4000 by 5.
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
			
			dsAccount.updateBalance("1-1400", subTotalDouble);
			
			// The payable difference is applied as its absolute value, unlike the other accounts
			// in this branch.
			dsAccount.updateBalance("2-1500", Math.abs(totalDouble));
			dsAccount.updateBalance("1-1700", taxDouble);
			
		}else if(orderType.equals("Purchase")){
			
			accountNumber = null;
			// Looks for a debit on 1-1700 among the order's transactions. accountNumber ends up
			// either "1-1700" or null.
			map = dsTransaction.tranastionAccountList(id);
			
			for (HashMap<String, String> record : map) {
				String account = record.get("ACCOUNT_NUMBER");
				String type = record.get("TYPE");
				if(type.equals("Debit") && account.equals("1-1700")) {
					accountNumber = account;
				}
				
			}
			
			String test = dsAccount.getAccountByName(category);
			
			// After this default, test always holds an account number for the rest of the method.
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
			
			// The account used to find the old transaction (copytest) can differ from the account
			// whose balance is moved below (test).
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
	 * Posts or removes the ledger entries of a Purchase Order, Purchase or Bill. sign 0 posts,
	 * sign 2 deletes, and sign 1 re-posts by deleting and then posting again. isNew adds the
	 * payment entries, and isOrderNew together with updateAccounts decides whether balances move
	 * now. Orders that are null, have no status, or are "In Progress" change nothing.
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
		// Ids of the form A + three word characters + "-" are matched on the part after the fifth
		// character. For example, "A1b2-ORD7" is checked as "ORD7".
		if(id.matches("^A\\w{3}-\\w+"))
			shortId = id.substring(5);
		
		String payId = null;
		// payId is built from the full id, so any "Axxx-" prefix is kept, and every occurrence of
		// the code is replaced. "ORD7" becomes "PAY7", "PRC7" becomes "PPY7", "INC7" becomes
		// "PIY7", and any other id gets a leading "P".
		if(shortId.startsWith("ORD"))
			payId = id.replaceAll("ORD", "PAY");
		else if(shortId.startsWith("PRC"))
			payId = id.replaceAll("PRC", "PPY");
		else if(shortId.startsWith("INC"))
			payId = id.replaceAll("INC", "PIY");
		else
			payId = "P" + id;	
	
		String test = dsAccount.getAccountByName(category);
		if(test == null || test.length() == 0) {
			test = "6-1100";
		}
		double subtotal = NumberUtils.stringToMoney(subTtotalMoney);
		double tax = NumberUtils.stringToMoney(taxMoney);
		double freight = NumberUtils.stringToMoney(freightMoney);
		double discount = NumberUtils.stringToMoney(discountMoney);
		
		// A re-post first reverses and then posts again with isOrderNew true, isNew false and
		// updateAccounts true. This means no new payment entries are created and the caller's
		// flags are not passed on.
		if(sign == 1) {
			updateAccBalancePurchase(context,  order,  2,  true,  false, true);
			
			updateAccBalancePurchase(context,  order,  0,  true,  false, true);
			return;
		}
		
		// Only amount, subtotal and tax flip sign on removal; freight and discount keep theirs.
		if(sign == 2) {
			amount = amount * -1;
			subtotal = subtotal * -1;
			tax = tax * -1;
			
		}
		
		
		if(orderType.equals("Purchase Order")){
			
			if(sign == 0 ){
	        	
				if(isNew) {
					if(account != null && account.length() > 0) {
						
						// A payment from a "1-" account is stored negative. accountAmount is
						// always the negative magnitude: 50 from "1-1100" gives amount -50 and
						// accountAmount -50.
						if(account.startsWith("1-")) {
							amount = amount * -1;
								 
						}
						double accountAmount = Math.abs(amount) * -1;
						dsTransaction.createTransaction(account,payId,amount,"Credit","Purchase Payment","",orderDate);
						dsTransaction.createTransaction("2-1500",payId,amount,"Debit","Purchase Payment","",orderDate);
			        		
			        	// Balances for the payment move here only for an existing order. For a new
			        	// order, the order-level update below covers the books.
			        	if(!isOrderNew && updateAccounts){
			        		dsAccount.updateBalance(account,amount); // cash accounts in Debit side
			        		dsAccount.updateBalance("2-1500",accountAmount);// always in credit side
			        	}	
					}
				}
	        	
				// The order's own entries are created only when no transaction exists yet for this
				// id, so posting twice does not duplicate them.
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
	        	// Removes both the order's entries and those booked under its payment id.
	        	dsTransaction.deleteOrderTransactionAndUpdateAccounts(id);
	        	dsTransaction.deleteOrderTransactionSAndUpdateAccounts(payId);
	        }
	        
		} else if(orderType.equals("Purchase")){
			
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
				if(sign == 0 ){
					// Unlike the other branches, account is not checked here, so a Bill must carry
					// a payment account.
					if(account.startsWith("1-")) {
						amount = amount * -1; 
					}
					
		        	if(!isOrderNew && updateAccounts){
		        		dsAccount.updateBalance(account,amount);
		        	}	
		        	
		        	if(updateAccounts) {
		        		dsAccount.updateBalance(test,subtotal);
			        	dsAccount.updateBalance("1-1700",tax);
		        	}	
		        	
		        	// Bill payments are booked under the order id itself, while removal also
		        	// clears the payId entries.
		        	dsTransaction.createTransaction(account, id,amount,"Credit","Purchase Payment","",orderDate);
		        	
		        	dsTransaction.createTransaction(test, id,subtotal,"Debit","Purchase","",orderDate);
		        	dsTransaction.createTransaction("1-1700", id,tax,"Debit","Purchase","",orderDate);
		        	
				}else if(sign == 2 ) 
		        {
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
	 * Deletes an order with everything hanging off it: ledger entries, lines, the order row,
	 * payments, payment orders, the image file and stock. The status must be non-null. A "Paid"
	 * order is reversed without updating account balances.
	 */
	public static void deleteTheOrder(Context context, Order order){
		if(order == null)
			return;
		
		String orderType = order.getOrderType();
		String orderStatus = order.getStatus();
		
		boolean updateAccounts =  !orderStatus.equals("Paid");
		boolean isPaid =  orderStatus.equals("Paid");
		updateAccBalanceSale( context,  order,  2,  updateAccounts, true);
		
		
		
		String orderIdString = Long.toString(order.getId());
		String orderId = order.getOrderId();
		
		OrderLineDataSource dsOrderLine = new OrderLineDataSource(context);
		dsOrderLine.open();
		dsOrderLine.deleteRecords(orderIdString);
		dsOrderLine.close();
		
		OrderDataSource dsOrder = new OrderDataSource(context);
		dsOrder.open();
		
		// Read before the row is deleted so the image file name is still available afterwards.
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
		
		// Stock is reversed from the in-memory order after all its rows are gone.
		updateStock(context, order,  2);
	
	}
	
	
	/**
	 * Deletes one order. Sale and purchase types are reversed through updateAccBalanceSale. Any
	 * other type is reversed by the type of its first non-payment account, and if that account
	 * cannot be found, the row is deleted without touching balances. orderPayments true also
	 * deletes the payments and their orders, which are then processed with orderPayments false.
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
			dsOrder.deleteRecord(order);
			List<Order> records = null;
			if(orderPayments)
				records = dsOrder.getOrderPayments(context,orderId);
			
			dsOrder.close();
			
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
			// Takes the first account of the order that differs from the payment account. If every
			// entry uses the payment account, accountNumber stays null.
			for (HashMap<String, String> record : map) {
				String number = record.get("ACCOUNT_NUMBER");
				if(!number.equals(paymentAccountNumber)) {
					accountNumber = number;
					break;
				}
			}
				
			AccountDataSource dsAccount  = new AccountDataSource(context);
			dsAccount.open();
			Account account = dsAccount.getAccountByNumber(accountNumber);
			dsAccount.close();
			
			if(account != null) {
				String type = account.getType();
				
				updateAccountBalance( context,order, 2, type, "",updateAccounts);
			}
			
			OrderDataSource dsOrder = new OrderDataSource(context);
			dsOrder.open();
			dsOrder.deleteRecord(orderIdString);
			dsOrder.close();
		}

	}
	
	/**
	 * In weighted-average mode only, fills in stock data from order lines. A line whose stock is
	 * unknown but that has a name and a nonzero price becomes a new PRODUCT: a sale sets the
	 * price, and a purchase sets the cost with a quantity of 0. A known stock whose price (sale)
	 * or cost (purchase) is zero takes the line price.
	 */
	public static void updateStockZeroPriceWeighetedAverage(Context context, Order order) {
		
		boolean isWeightedAverage = CompanySettings.getInstance(context).isWeightedAverage();
		
		if(!isWeightedAverage)
			return;
		
		String orderType = order.getOrderType();
		String status = order.getStatus();
		
		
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
						
						if(!isSale) {
							stock.setAmount("0");
							stock.setType("PRODUCT");
						}
						
						// try a few random numbers for a free stock number
						String number = "";
						// Up to ten random "S-" numbers are tried, and the first one not already
						// in use is kept.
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
						
						// Relinks the line to the new stock so the next run finds it by number.
						if(number != null && number.length() > 0){
							line.setStockNu(number);
							OrderLineDataSource dsOrderLine = new OrderLineDataSource(context);
							dsOrderLine.open();
							dsOrderLine.updateRecord(line);
							dsOrderLine.close();
						}
						
						
					}
				}
				continue;
			}else if(NumberUtils.stringToMoney(priceMoney) == 0) {
				// nothing to fill in from a zero price
				continue;
			}else if(isSale) {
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
	 * matching stock and SERVICE stock are skipped.
	 */
	public static void updateStockCostsWeighetedAverage(Context context, Order order) {
		
		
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
				
			if(!stock.getType().equals("SERVICE")) {
				String costOldString = stock.getCost();
				String amountOldString = stock.getAmount();
					
				double costOld = NumberUtils.stringToMoney(costOldString);
				double price = NumberUtils.stringToMoney(priceMoney);
				
				// Compared exactly as doubles; any difference triggers the recomputation.
				if(costOld != price) { // update only if not equal
					double quantity = NumberUtils.stringToMoney(quantityMoney);
					double amountOld = NumberUtils.stringToMoney(amountOldString);
					
					// weighted average of the old and the purchased cost
					double result = (costOld * amountOld + price * quantity)/(amountOld + quantity);
					
					// Example: an old cost of 10 on 4 units plus 2 bought at 16 gives (40 + 32) /
					// 6 = 12. When amountOld + quantity is 0, the double division yields Infinity
					// or NaN instead of throwing.
					String money = NumberUtils.showAbsMoney(result);
					
					stock.setCost(money);
					dsStock.updateRecord(stock);
				}
				
			}
			
			
		}
		
		dsStock.close();
		
		
	}
	
	
/**
 * Shorthand for a normal stock update, with sign 0.
 */
public static  Vector<String> updateStock(Context context, Order order)
{
	return updateStock(context, order,0);
}		
}
