/*
 * Lists the orders that posted transactions to one account within the date range, joined from the
 * orders and transactions tables, and shows their signed debit and credit total above the list.
 * setup takes the list type, account number, account type and optional company from the launching
 * intent. getSql builds the one query that the adapter, the single-row lookup and the CSV export
 * all share, so their rows match. The report action reuses the loaded list.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;

public class AccountOrderList extends SaleListNoMenu {

	protected String orderType = "";
	protected String accountNum = "";
	protected String accountType = "";
	/**
	 * Filled by setup; stays null when the companyName extra is absent, and every query then drops
	 * the company filter.
	 */
	protected String companyId = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setAdapter() {
		 String sql = getSql();
		 list = datasource.getRecordListSQLRaw(sql, false, companyId);
		 adapter = new OrderAccountAdapter(this, list, orderType, accountNum, accountType, companyId);
	}
	
	@Override
	protected Order getOrder(int position) {
	    
		 String sql = getSql();
   	     // The position is resolved by re-running getSql, so it indexes the same rows the adapter
   	     // was built from as long as the tables have not changed.
   	     return datasource.getRecordSQLRaw(position, sql, companyId);
	}
	
	@Override
	protected void resetTotal() {
		 // Debit and Credit are summed by separate queries so each sum can be signed for the
		 // account type before the two are added.
		 String sql = "SELECT SUM(t.AMOUNT) FROM orders o, transactions t " + 
                      "  WHERE t.ACCOUNT_NUMBER=" + sqlValue(accountNum) + " AND o.ORDER_NUMBER=t.ORDER_NUMBER AND TYPE='" + "Debit" + "'";
		 
		 if (companyId != null && companyId.length() > 0) {
				sql = sql   +  " AND o.companyName=" + sqlValue(companyId) + " AND t.companyName=" + sqlValue(companyId) + "  ";
		}		 
		 
		 // sql is never empty here, so the date range is always joined with AND.
		 if (sql.length() > 0) {
			 sql = sql + " AND ";
		 }
		     
		 // Dates are compared as text, so startDate and endDate must use the same format as
		 // ORDER_DATE for the range to hold.
		 sql = sql + "o.ORDER_DATE<='" + endDate + "' AND o.ORDER_DATE>='" + startDate + "'"; 		 
		 
		 String amountDB = datasource.getTheSumA(sql, companyId);
		 // When isIncrementA returns false, a minus sign is prefixed to the sum. For example,
		 // debits 100 and credits 40 on an account where only debits increase reach addMoney as
		 // 100 and -40.
		 if (!AccountingUtils.isIncrementA(accountType, "Debit")) {
			 amountDB = "-" + amountDB;
		 }
		 
		 sql = "SELECT SUM(t.AMOUNT) FROM orders o, transactions t " + 
                     "  WHERE t.ACCOUNT_NUMBER=" + sqlValue(accountNum) + " AND o.ORDER_NUMBER=t.ORDER_NUMBER AND TYPE='" + "Credit" + "'";
		 
		 if (companyId != null && companyId.length() > 0) {
				sql = sql   +  " AND o.companyName=" + sqlValue(companyId) + " AND t.companyName=" + sqlValue(companyId) + "  ";
	     }		 
		 
		 if (sql.length() > 0) {
			 sql = sql + " AND ";
		 }
		     
		 sql = sql + "o.ORDER_DATE<='" + endDate + "' AND o.ORDER_DATE>='" + startDate + "'"; 		 
		 
		 String amountCR = datasource.getTheSumA(sql, companyId);	
		 if (!AccountingUtils.isIncrementA(accountType, "Credit")) {
			 amountCR = "-" + amountCR;
		 }

 
		 String amount =  NumberUtils.addMoney(amountDB, amountCR);
		  
		 amount = NumberUtils.showMoneyA(amount);
		 
		 textTop.setText(" " + amount + " ");
	}

	@Override	
	protected void csvPressed() {
		 String caption = getResources().getString(R.string.dialog_export_csv_caption); 
		 String text = getResources().getString(R.string.dialog_export_csv_list); 
		 
	     new StandardDialogA(this, caption, text,  StandardDialogA.dlgTypeYesNo) {
	    	 
	    	@Override
			protected void clickedYes() {
				// tmpData.csv by default. When doc numbering is "1", the name becomes
				// ordersList.csv or, if the account has a name, that name with spaces removed plus
				// Transactions.csv, so Main Loan gives MainLoanTransactions.csv.
				String fileName = "tmpData.csv";  
				
				 CompanySettings setting = CompanySettings.getInstance(AccountOrderList.this);
					
				 if (setting.getDocNumbering().equals("1")) {
					 fileName = "ordersList.csv";  
					
					 AccountDataSource accDt = new AccountDataSource(AccountOrderList.this);
					 accDt.open();
					 Account acc = accDt.getAccountByNumber(accountNum);
					 accDt.close();
					 String titleStr0 = "";
			    	   
					 if (acc != null && acc.getName() != null) {
						titleStr0 = titleStr0 + acc.getName().trim();
						titleStr0 = titleStr0.replaceAll(" ", "");
					  }
			    	if (titleStr0.length() > 0) {
			    		fileName = titleStr0 + "Transactions.csv";
			    	}
				 }
				 File root = new File(ProcessReport.dirName);
				 if(!root.exists()) {
					 root.mkdirs();
				 }
		      
				 File file = new File(ProcessReport.dirName, fileName);
				 if (file.exists()) {
					 file.delete();
					 file = new File(ProcessReport.dirName, fileName);
				 }
				  
				 // The export runs the list's own query, so the CSV holds the same rows as the
				 // screen.
				 String sql = getSql();
				 
				 Utils.exportTableToCSVA("orders", sql, file, AccountOrderList.this);

				 ViewUtils.showReport(AccountOrderList.this, file, "csv");
			}

		    @Override
	    	protected void clickedNo() {  
				this.dialog.dismiss();
	    	}
	     };
		
	}
	
	protected String getSql() {
		String sql = "SELECT o.*, t.AMOUNT, t.TYPE FROM orders o, transactions t   WHERE t.ACCOUNT_NUMBER=" + sqlValue(accountNum) + " AND  o.ORDER_NUMBER=t.ORDER_NUMBER ";
		 
		if (companyId != null && companyId.length() > 0) {
			sql = sql   +  " AND o.companyName=" + sqlValue(companyId) + " AND t.companyName=" + sqlValue(companyId) + "  ";
		}
		
		 if (sql.length() > 0) {
			 sql = sql + " AND ";
		 }		 
		     
		 sql = sql + "o.ORDER_DATE<='" + endDate + "' AND o.ORDER_DATE>='" + startDate + "'"; 
		return sql;
	}

	/**
	 * Quotes a value for SQL and doubles any embedded single quote, so a'b becomes 'a''b'; a null
	 * value becomes the quoted text 'null'.
	 */
	private static String sqlValue(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	protected void setup() {
	     Intent i = getIntent();	
	     orderType = i.getStringExtra("TYPE");	
	     accountNum = i.getStringExtra("NUMBER");
	     accountType = i.getStringExtra("ACCOUNT_TYPE");
	     companyId = i.getStringExtra("companyName"); 
	     
	}

	@Override
	protected void reportPressed() {
		// Nothing is reported for an empty list. The account is looked up within companyId so that
		// its type and name head the report.
		if (list.size() == 0) {
			return;
		}
		
		AccountDataSource datasource = new AccountDataSource( this);
		datasource.open();
		Account account =  datasource.getAccountByNumber(accountNum, companyId);
		if (account != null) {
			String accountType = account.getType();
			datasource.close();
			String dateStr = startDate + " - " + endDate;
	    	String titleStr0 = "";
	    	if (account != null && account.getName() != null && account.getName().length() > 0) {
	    		titleStr0 = titleStr0 +  account.getName().trim() + ": ";
	    	}

	    	titleStr0 = titleStr0 + getResources().getString(R.string.accounting_transaction);
	    	  
	    	Utils.reportOrderList(this, true,  list, titleStr0, dateStr, accountType);	
		}
	}
 
	  
	@Override	
	protected Intent getDetailsIntent(Order order) {
		Intent i = null;

		// A null order or a Journal order gets null; any other order opens TransactionDetails for
		// this account number.
		if (order != null && !order.getOrderType().equals("Journal")) {
			i = new Intent(getApplicationContext(), TransactionDetails.class); 
			i.putExtra("NUMBER", accountNum); 
		}

		
		return i;
	}

}
