/*
 * Narrows the inherited account listing to raw transactions. getSql reads only the transactions
 * table, filtered by ACCOUNT_NUMBER and t.DATE and with no company filter. The adapter and row
 * lookup run that query through TransactionDataSource, and the report uses the resulting list. A
 * tapped row is turned back into its Order by order number, so the inherited details flow still
 * receives an Order.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.Utils;

public class AccountTransactionList extends AccountOrderList {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	      
	}
	
	@Override
	protected void setAdapter() {
		 String sql = getSql();
		 TransactionDataSource datasourceT = new TransactionDataSource(this);
		 datasourceT.open();
		 // Each call opens and closes its own TransactionDataSource; only the order lookup uses
		 // the inherited datasource.
		 list = datasourceT.getRecordListSQLRaw(sql);
		 datasourceT.close();
		 adapter = new TransactionAccountAdapter(this, list, orderType, accountNum, accountType);
	}
	
	@Override
	protected Order getOrder(int position) {
	    
		 String sql = getSql();
		 TransactionDataSource datasourceT = new TransactionDataSource(this);
		 datasourceT.open();
		 // The transaction at the list position is re-read with the same SQL, and its order number
		 // then selects the Order.
		 Transaction trnasaction = datasourceT.getRawTransactionAtTypeSQL(position, sql);
		 datasourceT.close();
		 String orderNumber = trnasaction.getOrderNumber();
		 Order order = datasource.getOrderByOrderNumber(orderNumber);
   	     
   	        
   	     return order;
	}
	
	@Override
	protected String getSql() {
		String sql = "SELECT t.*  FROM transactions t   WHERE t.ACCOUNT_NUMBER=" + sqlValue(accountNum) + "  ";
		 
		if (sql.length() > 0) {
			sql = sql + " AND ";
		}		 
		     
		// As in the parent, the date bounds are compared as text, here against t.DATE.
		sql = sql + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate + "'"; 
		return sql;
	}

	private static String sqlValue(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}


	@Override
	protected void reportPressed() {
		if (list.size() == 0) {
			return;
		}
		  
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();
		Account account =  datasource.getAccountByNumber(accountNum);	
		// When no account matches the number, the type passed in through setup is used for the
		// report.
		String accountType = account != null ? account.getType() : this.accountType;
		datasource.close();
		 
		String dateStr = startDate + " - " + endDate;
    	String titleStr0 = "";
    	if (account != null && account.getName() != null && account.getName().length() > 0) {
    		titleStr0 = titleStr0 +  account.getName().trim() + ": ";
    	}

    	titleStr0 = titleStr0 + getResources().getString(R.string.accounting_transaction);
		  
    	Utils.reportTransactionsList(this, true,  list, titleStr0, dateStr, accountType);	
	}

	@Override	
	protected Intent getDetailsIntent(Order order) {
		Intent i = null;

		// Only these five transfer, deposit and withdrawal types open TransactionDetails; any
		// other type, or a null order, gives null.
		if (order != null && (order.getOrderType().equals("Transfer From")
		   || order.getOrderType().equals("Transfer To")
		   || order.getOrderType().equals("Deposit")
		   || order.getOrderType().equals("Withdrawal")
		   || order.getOrderType().equals("Transfer"))) {
			i = new Intent(getApplicationContext(), TransactionDetails.class); 
			i.putExtra("NUMBER", accountNum);
		} 

		
		return i;
	}


	 
}
