/*
 * Duplicates a journal as a new order record and reposts its transactions under the new order
 * number. The copy is saved first so its database ID can be turned into an order number with
 * NumberUtils.orderNumber, then saved again carrying that number. Only then are the transactions
 * created against it, with their types optionally complemented, and the account balances updated
 * on request.
 */
package com.sybedex.vbuspro.util.accounting;

import android.content.Context;

import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.Date;
import java.util.Vector;

public class TransactionsUtils {

	//=======================================
	/*
	 * Copy a journal and its transactions into a new order
	 * If reverse is set, the type of each transaction is complemented
	 * 
	 */
	public static Journal copyJournal(Context context, Journal journal, Date date, String description, String order_type, String orderSubtype, boolean reverse, boolean updateBalanceSheet){

		// The new date always replaces the copied one, while description, type and subtype are
		// replaced only when non-null.
		Journal journal1 = new Journal(journal);
		journal1.setOrderDate(date);
		if (description != null){
			journal1.setDescription(description);
		}
		
		if (order_type != null){
			journal1.setOrderType(order_type);
		}
		if (orderSubtype != null){
			journal1.setOrderSubtype(orderSubtype);
		}

		

		OrderDataSource orderDataSource = new OrderDataSource(context);
		orderDataSource.open();
		
		Order createdOrder = orderDataSource.createRecord(journal1);
		String id = Long.toString(createdOrder.getId());
		
		// The record must exist before its number can be derived from the ID, which is why it is
		// saved twice.
		String newOrderNumber = NumberUtils.orderNumber(id, false);
		
		journal1.setOrderId(newOrderNumber);
		journal1.setId(Long.valueOf(id));
		Order fixedOrder = orderDataSource.updateRecord(journal1);
		

		orderDataSource.close();
		
		 
		Vector<Transaction> transactions = journal.getTransactions();
		
		String workString1 = fixedOrder.getOrderSubtype();
		Vector<Transaction> newTransactions = new Vector<Transaction>();
		
		if (transactions.size() > 0){

			TransactionDataSource dataSource = new TransactionDataSource(context);
			dataSource.open();
			
			for (int i =0; i < transactions.size(); i++){
				Transaction t = transactions.elementAt(i);
				
				if (reverse){
					String type = t.getType();
					String newType = Transaction.complType(type);
					t.setType(newType);
				}
					
					// Each transaction is filed with the new order number, the saved order's
					// subtype and the description argument as passed, which may be null even when
					// the journal kept its copied description.
					dataSource.createRecord(newOrderNumber, workString1, description , t);
					newTransactions.add(t);
				
			}
			dataSource.close();
		}
		
		if (updateBalanceSheet) {
			// Balances are posted from the newly created transactions; when updateBalanceSheet is
			// false the returned journal keeps whatever transactions it was built with.
			journal1.setTransactions(newTransactions);
			AccountingUtils.updateAccountBalances(context, journal1);
		}

		return journal1;
	}

}
