/*
 * Narrows the account list to the account's own transactions. getSql selects from the transactions
 * table alone, by account number and DATE between startDate and endDate, with no company filter.
 * The inherited totals and CSV export call the overridden getSql. Rows are loaded through a
 * TransactionDataSource that is opened and closed around each query. Picking a row maps the
 * transaction back to its order.
 */
package com.sybedex.vbuspro.view.accounting;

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

import java.util.ArrayList;

public class AccountTransactionList extends AccountOrderList {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    
	@Override
	protected void setAdapter() {
		String sql = getSql();
		TransactionDataSource datasource = new TransactionDataSource(this);
        datasource.open();

		list = datasource.getRecordListSQLRaw(sql);
	        datasource.close();
		adapter = new TransactionAccountAdapter(this, list, orderType, accountNum, accountType);
		
	}


	@Override
	protected Order getOrder(int index) {

		String sql = getSql();
		TransactionDataSource datasource = new TransactionDataSource(this);
        datasource.open();
        
        // The transaction at index is resolved to its order through the inherited order data
        // source; a missing transaction or a blank order number gives null.
        Transaction t = datasource.getRawTransactionAtTypeSQL(index, sql);
        datasource.close();
        if (t != null) {
        	String invoiceNumber = t.getOrderNumber();
        	if (invoiceNumber != null && invoiceNumber.length() > 0) {
        		return this.datasource.getOrderByOrderNumber(invoiceNumber);
        	}
        }

		return null;
	}

	
	@Override
	protected String getSql() {

			
		String where = "SELECT t.*  FROM transactions t " +
					" " +
					" WHERE " +
					"t.ACCOUNT_NUMBER=" + sqlLiteral(accountNum) +  "  ";

		if (where.length() > 0)where = where + " AND ";
		where = where + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate +"'";
		return where; 
	}

	/**
	 * Same quoting as the parent's helper, which is private and so not visible here.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	

	@Override
	public void createDocumentPrm() {
		if (this.list.size() == 0)return;
		AccountDataSource datasource = new AccountDataSource(this);
			datasource.open();
			Account account = datasource.getAccountByNumber(accountNum);
			datasource.close();
			// Unlike the parent, a missing account still produces the report, using the type from
			// the launching intent and no name prefix.
			String accountType = account != null ? account.getType() : this.accountType;
			
			String date = startDate + " - " + endDate;
			
			String prefix = "";
			if (account != null && account.getName() != null && account.getName().length() > 0) {
				prefix = account.getName().trim() + ": ";
			}
			
			String title = getResources().getString(R.string.accounting_transaction);
			String reportTitle = prefix + title;
			Utils.reportTransactionsList(this, true, list, reportTitle, date, accountType);
			
	}

	@Override
	protected Intent getDetailsIntent(Order order) {
		// Only transfers, deposits and withdrawals open TransactionDetails; other order types
		// return null.
		if (order != null &&  
				(order.getOrderType().equals("Transfer From") ||
				 order.getOrderType().equals("Transfer To") ||
				 order.getOrderType().equals("Deposit") ||
				 order.getOrderType().equals("Withdrawal") ||
				 order.getOrderType().equals("Transfer")
				)) {
			Intent detailsintent = new Intent(getApplicationContext(), TransactionDetails.class);
			detailsintent.putExtra("NUMBER", accountNum);
			return detailsintent;
		}
		return null;
	}
	

}
