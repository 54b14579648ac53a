/*
 * Keeps stock quantities and the account ledger in step with orders and payments. updateStock
 * walks an order's lines and adjusts and saves the matching stock records, logging a history entry
 * for each line. When an order is applied and the order and stock share a company, it passes each
 * moved quantity to updateStockOnHandAsset, which posts the cost between accounts 1-1400 and
 * 5-1120 for sales. The updateAccountBalance overloads and updateAccBalancePayment move balances
 * through AccountDataSource and write or delete transactions through TransactionDataSource, keyed
 * by order or payment number; in their int type argument, 0 records a posting and 2 reverses one.
 * The ledger methods open their own data sources on each call, and canDeleteAccount and reportList
 * handle account deletion checks and PDF list reports.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.view.AccountNew;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AccountingUtils {

	/**
	 * Account numbers that canDeleteAccount refuses to delete; several of them (1-1400, 5-1120,
	 * 1-1500, 2-1500, 3-1200) are posted to directly by the methods below.
	 */
	public static final String [] mandatoryAccounts = {"4-1000", "4-7000", "4-3000", "2-1110", "1-1700", "5-1110",
		"5-1120", "1-1400", "3-1100", "1-1500", "2-1500", "3-1200", "4-6000", "6-6000", "6-7000", "1-9000",
		"4-4000", "6-1100"};
	
	/**
	 * Applies the order in the forward direction; see the three-argument form for the returned
	 * list.
	 */
	public static Vector<String> updateStock(Context context, Order order){
		return updateStock(context, order,  true);
	}
	
	/**
	 * Returns null for "In Progress" orders and for quotes; otherwise returns the names of lines
	 * whose stock would have gone below zero on a stock that has a minimum amount set. add true
	 * applies the order and false undoes it.
	 */
	public static Vector<String> updateStock(Context context, Order order, boolean add){
		Vector <String> out = new Vector<String>();
		String status = order.getStatus();
		if (status.equals("In Progress")){
			return null;
		}
		boolean cancel = status.equals("Canceled");
		if (cancel){
			add = !add;
		}
		
		String type = order.getOrderType();
		if (type.equals("Quote")){ //do not modify stock with Quote
			return null;
		}
		
		// Invoices, sale receipts and credit memos take stock out when applied; every other order
		// type puts stock in.
		boolean sale = type.equals("Invoice") || type.equals("Sale Receipt") || 
				type.equals("Credit Memo");
		StockDataSource datasource = new StockDataSource(context);
		datasource.open();
		StockAmountDataSource datasourceSA = new StockAmountDataSource(context);
		datasourceSA.open();
		Vector<OrderLine> lines = order.getOrderLines();
		Date orderDate = order.getOrderDate();
		SimpleDateFormat df = Utils.simpleDateFormat;
		String dateS = df.format(orderDate);
		for (OrderLine line : lines){
			String name = line.getName();
			String number = line.getStockNu();
			String quantity = line.getQuantity();
			String orderType = order.getOrderType();
			String orderNumber =order.getOrderId(); 
			
			// Each line can match several stock records, and all of them are adjusted, but only
			// the first match gets a history entry.
			List<Stock> stockList = datasource.getStockByNumberOrNameCmp(number, name);
			int i = 0;
			for (i = 0; i < stockList.size(); i++){
				Stock stock = stockList.get(i);
				Long.toString(stock.getId());
				String stockNu = stock.getNumber();
				String amount = stock.getAmount();
				String amountMin = stock.getMinAmount();
				String unit = stock.getUnitOfMeasure();
				if (unit == null || unit.length() == 0){
					unit = context.getResources().getString(R.string.inventory_unit);
				}
				// Stock records without a stored amount are not tracked, so they are skipped with
				// no history or ledger entry.
				if (amount == null || amount.length() == 0){ //no Data
					continue;
				}
				
				double amountI =  NumberUtils.stringToMoney(amount);
				double quantityI = NumberUtils.stringToMoney(quantity);
				double amount0  = amountI;
				// A canceled order negates the quantity, and add is flipped once for the whole
				// order above, so the stock moves the other way.
				if (cancel){
					quantityI = quantityI * -1;
				}
				
				// Example: with stock 10 and quantity 3, an applied sale gives 7 and an applied
				// purchase gives 13; with add false the two results swap.
				if (sale){
				    if (add){
				    	 amountI = amountI - quantityI;
				    } else {
					     amountI = amountI + quantityI;
				    }
				} else {
					if (add){
						 amountI =  amountI  + quantityI ;
				     } else { 
					     amountI = amountI - quantityI ;
				     }
				}
				// The stored amount is clamped at zero, and the line name is reported to the
				// caller only when the stock has a minimum amount configured.
				if (amountI < 0){
					amountI = 0;
					if (amountMin != null && amountMin.length() > 0){
						out.add(name);
					}
				}
				
				// A stock that was empty and stays empty stops processing of this line's remaining
				// matches, and neither the record nor any history is written for it.
				if (amount0 == 0 && amountI == 0){
					break;
				}
				
				String amountS = Double.toString(amountI);
				// Amounts in the unit "unit" are stored as whole numbers; all others use money
				// formatting.
				if (unit.equals("unit")){
					amountS = NumberUtils.showInt(amountI);
				} else {
					amountS = NumberUtils.showMoney(amountI);
				}
				
				// The record is saved with the new amount before updateStockOnHandAsset runs, so
				// that method reads the updated amount through stock.getAmount().
				stock.setAmount(amountS);
				datasource.updateRecordCmp(stock);
				
				String quantityS =  NumberUtils.formatMoney(quantityI);
				// Negative quantities, as produced for canceled orders, are shown in parentheses
				// in the history entry.
				if (quantityI < 0){
					quantityS = "(" + quantityS + ")";
				}
				
				if (i == 0){
				Hashtable <String, String> data = new Hashtable<String, String>();
				data.put("CHANGE_AMOUNT", quantityS);
				data.put("STOCK_NUMBER",  stockNu);
				data.put("TYPE", orderType);
				String comment = orderNumber;
				// Reversals are marked in the history comment with the short prefix from
				// delPrefix.
				if (add == false){
					String prefix = delPrefix(context);
					comment = prefix + " "  + comment;
				}
				data.put("COMMENT", comment);
				data.put("CHANGE_DATE", dateS);
				data.put("AMOUNT", amountS);
				  
			    datasourceSA.createRecord(data);
				}
				
				Date date = order.getOrderDate();
				String orderCoId = order.getCompanyId();
				String stockCoId = stock.getCompanyId();
				// Ledger postings happen only when the order and the stock share a company id and
				// the order is being applied, not undone.
				if (orderCoId != null && stockCoId != null && orderCoId.equals(stockCoId)){
					if (add){
                        updateStockOnHandAsset(context, stock, quantityS, orderNumber, null, date, sale);
					}
				}
			}
		}
		
		datasourceSA.close();
		datasource.close();
		return out;
	}
	
	/**
	 * With reduce false nothing is posted and false is returned. Otherwise total is the absolute
	 * unit cost times the amount: a cost of 2.50 and an amount of 4 give 10, recorded as a Credit
	 * on 1-1400 and a Debit on 5-1120, with the balance of 1-1400 moved by -10 and that of 5-1120
	 * by +10. Returns true only when these postings are made.
	 */
	public static boolean updateStockOnHandAsset(Context context, Stock stock, String amount, String orderNumber,  
			String operation, Date date, boolean reduce){
		boolean out = false;
		if (reduce){
		if (stock == null){
			return false;
		}
		
		String totalD = stock.getCost();
		String amountOld = stock.getAmount();
		
		double cost = NumberUtils.stringToMoney(totalD);
		// A stock with no cost, or a quantity that gives a zero total below, produces no posting.
		if (cost == 0){
			return false;
		}
		cost = Math.abs(cost);
		double amountD = NumberUtils.stringToMoney(amount);
		double amountOldD = NumberUtils.stringToMoney(amountOld);
		
		double total  = cost * amountD;
		if (total == 0){
			return false;
		}
		double total1 = total;
		String type1 = "Credit";
		String type = "Debit";
		if (reduce){ //reverse the operation for positive amount
			// When the stored amount is zero or negative, Utils.setStockOnHand is called and
			// nothing is posted.
			if (amountOldD <=0){
				Utils.setStockOnHand(context);
				return false;
			}
			type = "Credit";
			type1 = "Debit";
			 total1 = -1 * total1;
		}
		
		if (operation == null){
			if (reduce){
				operation = "Sale";
			} else {
				operation = "Purchase Payment";
			}
		}
		
		
		TransactionDataSource datasourceT = new TransactionDataSource(context);
		datasourceT.open();
		datasourceT.createTransaction("1-1400", orderNumber, total, type, operation, "", date);
		datasourceT.createTransaction("5-1120", orderNumber, total, type1, operation, "", date);
		// cleanTransactionRecord runs for the same order number only after both transactions have
		// been written.
		datasourceT.cleanTransactionRecord(orderNumber);
		datasourceT.close();
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		datasource.updateBalance("1-1400", total1);
		datasource.updateBalance("5-1120", -1 * total1);
		datasource.close();
		out = true;
		}
		return out;
	}
	
	/**
	 * Returns the first three characters of the delete-question resource text, or the whole text
	 * when it has three characters or fewer, and caches the result in the delPrefix field.
	 */
	public static String delPrefix(Context context){
		String prefix = context.getResources().getString(R.string.dialog_delete_older_question_c);
		if (prefix != null && prefix.length() > 3){
			prefix = prefix.substring(0, 3);
		}
		delPrefix = prefix;
		return prefix;
	}
	
	/**
	 * Holds the last value computed by delPrefix(Context); it stays empty until that method is
	 * first called.
	 */
	public static String delPrefix = "";

    /**
     * Posts a payment against its account. With type 2 the amount is negated, balances move back
     * and the payment's transactions are deleted; type 0 also writes a transaction pair; other
     * types move balances only. When the payment has no account nothing is posted, though both
     * data sources are still opened and closed.
     */
    public static void updateAccBalancePayment(Context context, Payment payment, int type, String orderType){
    	
    	AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		TransactionDataSource datasourceT = new TransactionDataSource(context);
		datasourceT.open();
    	String total = payment.getPaymentAmount();
    	String accountNumber = payment.getAccount();
    	payment.getComment();
    	Date date = payment.getPaymentDate();
    	String paymentNumber = payment.getPaymentId();

		double totalD = NumberUtils.stringToMoney(total);
		switch (type){
		case 2:
			totalD = totalD * -1;
			break;
		}
		
		if (accountNumber != null && accountNumber.length() > 0){
			// Invoice payments are offset against 1-1500. Example: a payment of 50 into account
			// 1-1110 with type 0 raises 1-1110 by 50 and lowers 1-1500 by 50; an account whose
			// number starts with "2-" moves by -50 instead.
			if (orderType.equals("Invoice")){
				double totalA = totalD * -1;
				
				if (accountNumber.startsWith("2-")){
					totalD = totalD * -1;
				}
				datasource.updateBalance(accountNumber, totalD);
				datasource.updateBalance("1-1500", totalA);
				if (type == 0){
					datasourceT.createTransaction(accountNumber, paymentNumber, totalD, "Debit", "Sale Payment", "", date);
					datasourceT.createTransaction("1-1500", paymentNumber, totalD, "Credit", "Sale Payment","", date);
				} else if (type == 2) {
					datasourceT.deleteOrderTransaction(paymentNumber);
				}
			} else {
				// Payments on other order types are offset against 2-1500. Example: a payment of
				// 100 from account 1-1110 with type 0 lowers both 1-1110 and 2-1500 by 100; an
				// account whose number starts with "2-" moves by +100 instead.
				double totalA = totalD * -1;
				if (accountNumber.startsWith("2-")){
					totalA = totalA * -1;
				}
				datasource.updateBalance(accountNumber,  totalA);
				datasource.updateBalance("2-1500", -1 * totalD);
				if (type == 0){
					datasourceT.createTransaction(accountNumber, paymentNumber, totalD, "Credit", "Purchase Payment", "", date);
					datasourceT.createTransaction("2-1500", paymentNumber, totalD, "Debit", "Purchase Payment", "", date);
	
				} else if (type == 2){
					datasourceT.deleteOrderTransaction(paymentNumber);
				}
			}
		
		}
		datasource.close();
		datasourceT.close();

    }

      
	/**
	 * Same as the six-argument form with updateBalance true.
	 */
	public static void updateAccountBalance(Context context, Order order, int type, 
            String accountType, String typeStr){
    	updateAccountBalance(context, order, type, accountType, typeStr, true);
    }

    /**
     * Only paid orders that have an account are posted. With type 0 the account's balance moves by
     * the signed total and a Debit is recorded under typeStr; with type 2 every transaction stored
     * for the order number is undone and then deleted. With updateBalance false, balances stay
     * untouched while transactions are still written or deleted.
     */
    public static void updateAccountBalance(Context context, Order order, int type, 
                      String accountType, String typeStr, boolean updateBalance){
    	if (order.getStatus() == null || !order.getStatus().equals("Paid")){
    		return;
    	}
    	  String accountNumber = order.getAccount();
            if (accountNumber == null || accountNumber.length() == 0){
            	return;
            }
          String amount = order.getTotal();
          double amountD = NumberUtils.stringToMoney(amount);
          String orderNumber = order.getOrderId();
          
          int isDeposit = order.isADeposit();
          // isADeposit picks the sign: 0 and 1 keep the total and -1 negates it; any other value
          // negates it only when accountType is empty and isIncrement returns false for it and the
          // order type.
          switch (isDeposit){
          
          case 0:  
        	  //keep 
              break;
              
          case 1:
              //keep
              break;
              
          case -1:
              amountD = amountD * -1;
              break;
              
          default:
              if (accountType == null || accountType.length() == 0){
                  //neutral
              	if (!isIncrement(accountType, order.getOrderType())){
              		amountD = amountD * -1;	
              	}
              	
            }   
                                           
        }	
          
          switch (type){
          case 2:
              amountD = amountD * -1;
              break;
          }
          
          Date date = order.getOrderDate();
          
          AccountDataSource datasource = new AccountDataSource(context);
          datasource.open();
          TransactionDataSource datasourceT = new TransactionDataSource(context);
  		  datasourceT.open();
  		
  		  
  		  if (accountNumber != null && accountNumber.length() > 0){
          if (type == 0){
        	  if (updateBalance){
        		  datasource.updateBalance(accountNumber, amountD);
        	  }
        	  datasourceT.createTransaction(accountNumber, orderNumber, amountD, "Debit", typeStr,  "", date);
          } else if (type == 2){
        	  
        	  // The reversal does not use amountD: each stored transaction's amount is made
        	  // negative by its absolute value and passed with its own account number and TYPE, so
        	  // each account moves by the amount recorded for it rather than by the order total.
        	  List<HashMap<String, String>> list = datasourceT.tranastionAccountList(orderNumber);
        	  Iterator<HashMap<String, String>> iT = list.iterator();
        	  while (iT.hasNext()){
        		 HashMap<String, String> entry = iT.next();
        		 String accountNumberS = entry.get("ACCOUNT_NUMBER");
        		 String amountS = entry.get("AMOUNT");
        		 String typeS = entry.get("TYPE");
        		 double trAmountD =  Math.abs(NumberUtils.stringToMoney(amountS)) * -1 ;
        		 if (updateBalance){
        			 datasource.updateBalance(accountNumberS, typeS, trAmountD);
        		 }        		
        	  }
        	  datasourceT.deleteOrderTransaction(orderNumber);

          }
  		  }
          datasource.close();
          datasourceT.close();
      }
   
   /**
    * Posts a paid order between the given account and a complimentary account, which defaults to
    * 3-1200. Returns null when the account number is empty or not found, the unchanged account
    * when the order is not paid, and otherwise the Account returned by updateBalance.
    */
   public static Account updateAccountBalance(Context context, Order order, String complimentaryAccount, int type, 
           String accountNumber, String typeStr){

   	AccountDataSource datasource = new AccountDataSource(context);
       datasource.open();
	  Date date = order.getOrderDate();
	  if (complimentaryAccount == null || complimentaryAccount.length() == 0){
		   complimentaryAccount = "3-1200";
	  }
	  
	  Account complimentaryAccountA = datasource.getAccountByNumber(complimentaryAccount);
	  Account account = null;
	  if (accountNumber == null || accountNumber.length() == 0) {
		  return account;
	  }
	  account = datasource.getAccountByNumber(accountNumber);
	  if (account == null){
		  return null;
	  }	
	     
		
      if (order.getStatus() == null || !order.getStatus().equals("Paid")){
          return account;
      }
     
    String accountType = account.getType();
    String amount = order.getTotal();
    double amountA = NumberUtils.stringToMoney(amount);
    // The order total is used as a positive amount; the sign comes from isIncrement for the
    // account side and from the complimentary account's kind for the other side.
    amountA = Math.abs(amountA);
    boolean isDepositTransaction = isIncrement(accountType, order.getOrderType());
    // orderIncrement sets the transaction directions: true makes the account side Debit and the
    // complimentary side Credit, and false does the reverse.
    boolean isDepositTransactionA = orderIncrement(order.getOrderType());
    
    double amountD = amountA;
    if (!isDepositTransaction){
    	amountD = amountD * -1;
    }
  
    String orderNumber = order.getOrderId();
    
    TransactionDataSource datasourceT = new TransactionDataSource(context);
	  datasourceT.open();
	 
	  String transactionType = "Credit";
	  String complimentaryType = "Debit";
	  if (isDepositTransactionA){
		  transactionType = "Debit";
		  complimentaryType = "Credit";
	  }
	  
	 // This starting value is overwritten in every branch below. Example with a total of 200: an
	 // asset complimentary account gets +200 when it is the Debit side and -200 when it is the
	 // Credit side, and a non-asset account gets the opposite signs.
	 double amountA1 =  -1 * amountD;
     if (complimentaryAccountA.isAssetType()){
    	 if (complimentaryType.equals("Debit")){
    		 amountA1 = amountA;
    	 } else {
    		 amountA1 = -1 * amountA;
    	 }
      } else {
    	  if (complimentaryType.equals("Debit")){
   		      amountA1 = -1 * amountA;
   	     } else {
   		      amountA1 = amountA;
   	     }
      }
    
	  // type 2 flips both balance changes to undo an earlier posting; the transactions written
	  // under type 0 are then deleted by order number rather than reversed.
	  if (type == 2){
		  amountA1 = amountA1 * -1;
		  amountD = amountD * -1;
	  }
	  account =  datasource.updateBalance(accountNumber,  amountD);
	 // For Equity accounts only their own balance changes; the complimentary balance and all
	 // transactions are left alone.
	 if (!accountType.equals("Equity")){
	  datasource.updateBalance(complimentaryAccount, amountA1);
	  if (type == 0){
		        datasourceT.createTransaction(accountNumber, orderNumber, amountA, transactionType, typeStr,  "", date);
		        datasourceT.createTransaction(complimentaryAccount, orderNumber, amountA, complimentaryType, typeStr,  "", date);
		
	  } else if (type == 2){
		  datasourceT.deleteOrderTransaction(orderNumber);
	  }
	 }
	  datasource.close();
	  datasourceT.close();
	  
        return account;

   }
   
   
   /**
    * Makes the same posting as the account-number overload but takes the Account directly and
    * compares its type after AccountNew.encodeAccountType. Returns the passed account unchanged
    * when the complimentary account is missing, the order is unpaid or the account has no number.
    */
   public static Account updateAccountBalance(Context context, Order order, String complimentaryAccount, int type, 
           Account account, String typeStr){

   	AccountDataSource datasource = new AccountDataSource(context);
       datasource.open();
	  Date date = order.getOrderDate();
	  if (complimentaryAccount == null || complimentaryAccount.length() == 0){
		   complimentaryAccount = "3-1200"; 
	  }
	  
	  Account complimentaryAccountA = datasource.getAccountByNumber(complimentaryAccount);
	  if (complimentaryAccountA == null){
		  return account;
	  }

      if (order.getStatus() == null || !order.getStatus().equals("Paid")){
          return account;
      }

	  String accountNumber = account.getNumber();
	  if (accountNumber == null || accountNumber.length() == 0) {
		  return account;
	  }
     
    String accountType = AccountNew.encodeAccountType(account.getType());
    String amount = order.getTotal();
    double amountA = NumberUtils.stringToMoney(amount);
    amountA = Math.abs(amountA);
    boolean isDepositTransaction = isIncrement(accountType, order.getOrderType());
    boolean isDepositTransactionA = orderIncrement(order.getOrderType());
    
    double amountD = amountA;
    if (!isDepositTransaction){
    	amountD = amountD * -1;
    }
  
    String orderNumber = order.getOrderId();
    
    TransactionDataSource datasourceT = new TransactionDataSource(context);
	  datasourceT.open();
	 
	  String transactionType = "Credit";
	  String complimentaryType = "Debit";
	  if (isDepositTransactionA){
		  transactionType = "Debit";
		  complimentaryType = "Credit";
	  }
	  
	 double amountA1 =  -1 * amountD;
     if (complimentaryAccountA.isAssetType()){
    	 if (complimentaryType.equals("Debit")){
    		 amountA1 = amountA;
    	 } else {
    		 amountA1 = -1 * amountA;
    	 }
      } else {
    	  if (complimentaryType.equals("Debit")){
   		      amountA1 = -1 * amountA;
   	     } else {
   		      amountA1 = amountA;
   	     }
      }
    
	  if (type == 2){
		  amountA1 = amountA1 * -1;
		  amountD = amountD * -1;
	  }
	  account =  datasource.updateBalance(accountNumber,  amountD);
	 if (!accountType.equals("Equity")){
	  datasource.updateBalance(complimentaryAccount, amountA1);
	  if (type == 0){
		        datasourceT.createTransaction(accountNumber, orderNumber, amountA, transactionType, typeStr,  "", date);
		        datasourceT.createTransaction(complimentaryAccount, orderNumber, amountA, complimentaryType, typeStr,  "", date);
		
	  } else if (type == 2){
		  datasourceT.deleteOrderTransaction(orderNumber);
	  }
	 }
	  datasource.close();
	  datasourceT.close();
	  
        return account;

   }
   
   
   /**
    * Company-scoped version: the complimentary account is looked up, balances are updated and
    * transactions are written or deleted under the account's company id. The unpaid and
    * empty-number checks run after the complimentary lookup.
    */
   public static Account updateAccountBalanceCmp(Context context, Order order, String complimentaryAccount, int type, 
           Account account, String typeStr){

   	AccountDataSource datasource = new AccountDataSource(context);
       datasource.open();
       String accountNumber = account.getNumber();
       String accountCompanyId = account.getCompanyId();
	   Date date = order.getOrderDate();
	  if (complimentaryAccount == null || complimentaryAccount.length() == 0){
		   complimentaryAccount = "3-1200"; 
	  }
	  
	  Account complimentaryAccountA = datasource.getAccountByNumber(complimentaryAccount, accountCompanyId);
	
      if (order.getStatus() == null || !order.getStatus().equals("Paid")){
          return account;
      }
  
      if (accountNumber == null || accountNumber.length() == 0) {
		  return account;
	  }
     
    String accountType = AccountNew.encodeAccountType(account.getType());
    String amount = order.getTotal();
    double amountA = NumberUtils.stringToMoney(amount);
    amountA = Math.abs(amountA);
    boolean isDepositTransaction = isIncrement(accountType, order.getOrderType());
    boolean isDepositTransactionA = orderIncrement(order.getOrderType());
    
    double amountD = amountA;
    if (!isDepositTransaction){
    	amountD = amountD * -1;
    }
  
    String orderNumber = order.getOrderId();
    
    TransactionDataSource datasourceT = new TransactionDataSource(context);
	  datasourceT.open();
	 
	  String transactionType = "Credit";
	  String complimentaryType = "Debit";
	  if (isDepositTransactionA){
		  transactionType = "Debit";
		  complimentaryType = "Credit";
	  }
	  
	 double amountA1 =  -1 * amountD;
     if (complimentaryAccountA.isAssetType()){
    	 if (complimentaryType.equals("Debit")){
    		 amountA1 = amountA;
    	 } else {
    		 amountA1 = - 1 * amountA;
    	 }
      } else {
    	  if (complimentaryType.equals("Debit")){
   		      amountA1 = -1 * amountA;
   	     } else {
   		      amountA1 = amountA;
   	     }
      }
    
	  if (type == 2){
		  amountA1 = amountA1 * -1;
		  amountD = amountD * -1;
	  }
	  account =  datasource.updateBalanceCmp(accountNumber, accountCompanyId, amountD);
	 if (!accountType.equals("Equity")){
	  datasource.updateBalanceCmp(complimentaryAccount, accountCompanyId, amountA1);
	  if (type == 0){
		        datasourceT.createTransaction(accountNumber, accountCompanyId, orderNumber, amountA, transactionType, typeStr,  "", date);
		        datasourceT.createTransaction(complimentaryAccount, accountCompanyId, orderNumber, amountA, complimentaryType, typeStr,  "", date);
		
	  } else if (type == 2){
		  datasourceT.deleteOrderTransaction(orderNumber, accountCompanyId);
	  }
	 }
	  datasource.close();
	  datasourceT.close();
	  
        return account;

   }
  
   /**
    * An empty result means the account may be deleted; otherwise the result is the message to
    * show. Mandatory accounts are refused before any database check.
    */
   public static String canDeleteAccount(Context context, String accountId){
	   String res = "";
	   String mandatoryAccount = context.getResources().getString(R.string.dialog_cannot_delete_account_mandatory_caption);
	   String contansTransactions = context.getResources().getString(R.string.dialog_cannot_delete_account_trans_caption);
	   
	   for (int i = 0; i < mandatoryAccounts.length; i++ ){
		   if (accountId.equals(mandatoryAccounts[i])){
			   return mandatoryAccount;
		   }
	   }
	   
	   boolean canDelete = DbUtils.canDeleteEmptyOrders(context, accountId);
	   if (!canDelete){
		   res = contansTransactions;
	   } else {
		   // Transactions are checked only after the order check has passed, and either failure
		   // gives the same message.
		   canDelete = DbUtils.canDeleteEmptyTransactions(context, accountId);
		   if (!canDelete){
			   res = contansTransactions; 
		   }
	   }
	   
	   
	return res;
   }
   
   /**
    * Passes the caption, attributes, SQL and sum index to fillListReport with the compiled
    * listReport file and turns its result into a PDF under the name from
    * ProcessReport.setReportFileName, opening it when showPdf is true. A null fill result produces
    * no PDF.
    */
   public static void reportList(Activity activity, boolean showPdf, Vector<String> attrs, String sql, String caption, int sumIndex){
	    String inS = "";
        String reportName = "listReport";
        String filename =  ProcessReport.setReportFileName(reportName);
        File reportFile = ProcessReport.compile(activity, reportName);
		inS = AccountingUtils.fillListReport(activity, reportFile, caption, attrs, sql, sumIndex);
		if (inS != null){
		    ProcessReport.createPdf(inS, filename);	
		    if (showPdf){
		    	ViewUtils.showPdf(activity, reportName);
		    }
		} 
   }
     	
}
