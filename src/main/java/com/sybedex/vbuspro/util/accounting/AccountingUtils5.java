/*
 * Finds sale-type orders that are delivered or paid but whose ledger transactions lack account
 * 1-1400, and reposts their stock movements. updateWrongSaleOrders queries those orders, attaches
 * their lines and checks the transactions stored under each order number. It hands each such order
 * to updateStockOld, which matches its lines to stock records of the same company and calls
 * AccountingUtils.updateStockOnHandAsset for each match. Stock on hand is then recalculated once
 * through Utils.setStockOnHand, after the data sources are closed.
 */
package com.sybedex.vbuspro.util.accounting;

import android.content.Context;

import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AccountingUtils5 {
	
	//===================================================
	/*
	 * Fix delivered or paid sale orders whose transactions
	 * do not include the stock on hand account
	 * 
	 */
	public static boolean updateWrongSaleOrders(Context context, boolean update) { 

		// Three data sources stay open for the whole scan and are closed before the stock totals
		// are recalculated; the method returns true whenever it completes.
		TransactionDataSource tdS = new TransactionDataSource(context);
		tdS.open();

		
		OrderDataSource orderDataSource = new OrderDataSource(context);
		orderDataSource.open();
		
		OrderLineDataSource orderLineDataSource = new OrderLineDataSource(context);
		orderLineDataSource.open();


		String searchCriteria = "ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice', 'Sale Receipt' ) "
				+ " AND PROCESSING_STATUS IN ( 'Delivered', 'Paid' )";

		ArrayList<HashMap<String, String>> orders = orderDataSource.getRecordListSQL(searchCriteria, null); 
		
		Vector orderNumbers = new Vector();
		
		if (orders.size() > 0){
			for (HashMap<String, String> anOrder : orders){

				String orderNumber = anOrder.get("ORDER_NUMBER");
				String id = anOrder.get("ID");
				
				Order order = OrderDataSource.mapToOrder(anOrder);
				// Lines are loaded by the order's numeric ID, while the transactions below are
				// looked up by its order number.
				order.setOrderLines(orderLineDataSource.getOrderLineList(Long.toString(order.getId())));
				
					Vector<Transaction> transactionList = tdS.getTransactionByOrderNumber(orderNumber);
					
					// Orders with no transactions at all are left alone; only those with some
					// transactions but none on 1-1400 are reposted.
					if (transactionList.size() > 0){
						Vector<String> accounts = new Vector<String>();
						for (Transaction t:transactionList){
							accounts.add(t.getAccountNumber());
						}
					
						if (accounts.contains("1-1400")){
							//nothing
							
						} else {
							//need to fix
							updateStockOld(context, order);
						}
					}
				
		}
		}
		

		
		
		tdS.close();
		
		orderLineDataSource.close();
		orderDataSource.close();
		
		

		// Runs once after every order has been handled, so the recalculated totals include all
		// reposts.
		Utils.setStockOnHand(context);
		
		
		return true;

	}

	

	//=============================  updateStock
	public static Vector<String> updateStockOld(Context context, Order order) {
		Vector<String> messgeList = new  Vector<String>();
		
		// Orders still In Progress, and Quote or Time Sheet orders, return null instead of a list,
		// so callers must allow for both results.
		String orderStatus=order.getStatus();
		if (orderStatus.equals("In Progress")){
	    	return null;
	    }
		
		
	    String type = order.getOrderType();
	    String number=order.getOrderId();

		if (type.equals("Quote") || type.equals("Time Sheet") ) {
			return null;
		}

		// Invoice, Sale Order, Sale Receipt and Credit Memo count as sales; every other type
		// reaches the stock update as a non-sale.
		boolean isSale = false;

		if  (type.equals("Invoice")
				||  type.equals("Sale Order") ||  type.equals("Sale Receipt")
				|| type.equals("Credit Memo") ) {
			isSale = true;
		}
		
		
	    StockDataSource dataSource = new StockDataSource(context);
	    dataSource.open();
	    
	    StockAmountDataSource stockAmountDataSource = new StockAmountDataSource(context);
	    stockAmountDataSource.open();
	    
		Vector<OrderLine> orderLines = order.getOrderLines();
		Date orderDate = order.getOrderDate();
		
		String dateString= Utils.simpleDateFormat.format(orderDate);
		String companyId = order.getCompanyId();

		for (OrderLine line : orderLines){		
			
			String name = line.getName();	
			String Id = line.getStockNu();
			String gotQty = line.getQuantity();
			String orderType = order.getOrderType();
			String orderNumber = order.getOrderId();

		   	// Stock is matched by the line's stock number or name and may yield several records;
		   	// only those whose company ID equals the order's, both non-null, are updated.
		   	List<Stock> stocks = dataSource.getStockByNumberOrNameCmp(Id, name);
		   
		   	int stockSize = stocks.size();
		   	
		    for (int i=0; i<stockSize; i++){
			   	Stock aStock = stocks.get(i);
			   	
			   	String stockCompanyId = aStock.getCompanyId();
			   	
			   	if (companyId != null && stockCompanyId != null && companyId.equals(stockCompanyId)){
			   		AccountingUtils.updateStockOnHandAsset(context, aStock, gotQty, orderNumber, null, orderDate, isSale, false);
		}

		   }
	
		}
		
		
	    
	    stockAmountDataSource.close();
	    dataSource.close();
	    
	    // Nothing is ever added to this list, so a processed order returns an empty vector.
	    return messgeList;

	}
	
}
