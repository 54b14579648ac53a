/*
 * Lists the orders posted to one account between startDate and endDate, by joining orders to
 * transactions on ORDER_NUMBER, and shows the signed balance of that range at the top. setup reads
 * the account number, account type, order type and optional company from the launching intent.
 * getSql builds the query from them, and setAdapter, getOrder and csvPressed all reuse it, so a
 * subclass that overrides getSql changes each of these. Both tables are filtered by company only
 * when companyId is non-empty.
 */
package com.sybedex.vbuspro.view.accounting;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.sales.OrderAccountAdapter;
import com.sybedex.vbuspro.view.sales.SaleListNoMenu;

import java.io.File;

public class AccountOrderList extends SaleListNoMenu {

	/**
	 * Filled by setup from the TYPE, NUMBER, ACCOUNT_TYPE and companyName extras; each is null
	 * when its extra is absent.
	 */
	protected String orderType="";
	protected String accountNum="";
	protected String accountType="";
	protected String companyId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    
	@Override
	protected void setAdapter() {
		String sql = getSql();
		boolean isOrderList = false;

		
		// The rows carry the transaction's AMOUNT and TYPE alongside each order's columns, as
		// selected in getSql.
		list = datasource.getRecordListSQLRaw(sql, isOrderList, companyId);
		adapter = new OrderAccountAdapter(this, list, orderType, accountNum, accountType,companyId);
		
	}


	@Override
	protected Order getOrder(int index) {
		
		// Re-runs the same query and takes the row at index, so index matches the adapter's list
		// only while the query and data are unchanged.
		String sql = getSql();
		return datasource.getRecordSQLRaw(index, sql, companyId);
	}


	@Override
	protected void resetTotal() {
		// Debit and credit totals are summed separately so that each can be signed by the account
		// type before they are added.
		String where = "SELECT SUM(t.AMOUNT) FROM orders o, " +
					"transactions t " +
					"  WHERE t.ACCOUNT_NUMBER=" + sqlLiteral(accountNum) +  " " +
					"AND o.ORDER_NUMBER=t.ORDER_NUMBER AND TYPE='Debit'";

		if (companyId != null && companyId.length() > 0) {
			where = where + " AND o.companyName=" + sqlLiteral(companyId) +  " " +
					"AND t.companyName=" + sqlLiteral(companyId) +  "  ";
		}
			
		
		if (where.length() > 0)where = where + " AND ";
		where = where + "o.ORDER_DATE<='" + endDate + "' AND o.ORDER_DATE>='" + startDate +"'";
		String debit = datasource.getTheSumA(where, companyId);
		
		// A side that does not increase this account type is negated by prefixing "-". For
		// example, debit 100 and credit 40, where credit does not increase the type, gives 100 +
		// (-40) = 60.
		if (!AccountingUtils.isIncrementA(accountType, "Debit"))debit = "-" + debit;
		where = "SELECT SUM(t.AMOUNT) FROM orders o, " +
				"transactions t " +
				"  WHERE t.ACCOUNT_NUMBER=" + sqlLiteral(accountNum) +  " " +
				"AND o.ORDER_NUMBER=t.ORDER_NUMBER AND TYPE='Credit'";
	
		if (companyId != null && companyId.length() > 0) {
			where = where + " AND o.companyName=" + sqlLiteral(companyId) +  " " +
			"AND t.companyName=" + sqlLiteral(companyId) +  "  ";
		}
				
		if (where.length() > 0)where = where + " AND ";
		where = where + "o.ORDER_DATE<='" + endDate + "' AND o.ORDER_DATE>='" + startDate +"'";
		String credit = datasource.getTheSumA(where, companyId);
		if (!AccountingUtils.isIncrementA(accountType, "Credit"))credit = "-" + credit;
		String total = NumberUtils.showMoneyA(NumberUtils.addMoney(debit, credit));
		textTop.setText(" " + total + " ");
		
	}

	@Override
	protected void csvPressed() {

		String caption = getResources().getString(R.string.dialog_export_csv_caption);
		String text = getResources().getString(R.string.dialog_export_csv_list);
		new  StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {
			
			@Override
			protected void clickedYes() {
		        	String fileName = "";
		        	// With document numbering set to "1", the file is named after the account,
		        	// falling back to ordersList.csv when the name is blank; any other setting
		        	// writes tmpData.csv.
		        	if (CompanySettings.getInstance(AccountOrderList.this).getDocNumbering().equals("1")) {
		        		AccountDataSource datasource = new AccountDataSource(AccountOrderList.this);
		        		datasource.open();
		        		Account account = datasource.getAccountByNumber(accountNum);
		        		datasource.close();
		        		
		        		String name = "";
		        		if (account != null && account.getName() != null) {
		        			name = name + account.getName().trim();
		        			name.replaceAll(" ", "");
		        		}
		        		
		        		if (name.length() > 0) {
		        			fileName = name + "Transactions.csv";
		        		} else {
		        			fileName = "ordersList.csv";
		        		}
		        	} else {
		        		fileName = "tmpData.csv";
		        	}

		        	File fl = new File (ProcessReport.dirName);
					if (!fl.exists()) {
						fl.mkdirs();
					}
					File file = new File(ProcessReport.dirName, fileName);
					// An earlier export with the same name is deleted first, so the export starts
					// from an empty file.
					if (file.exists())  {
						file.delete();
						file = new File(ProcessReport.dirName, fileName);

					}
		        	
		        	// getSql is called on the activity, so a subclass's query is the one exported.
		        	Utils.exportTableToCSVA("orders" , AccountOrderList.this.getSql(), file, AccountOrderList.this);
		        	
		        	ViewUtils.showReport(AccountOrderList.this, file, "csv");
		        
			}

			
			@Override
			protected void clickedNo() {
				dialog.dismiss();

			}
		};
	}
	

	
	@Override
	protected String getSql() {
		
		String where = "SELECT o.*, t.AMOUNT, t.TYPE FROM orders o, " +
					"transactions t " +
					"  WHERE t.ACCOUNT_NUMBER=" + sqlLiteral(accountNum) +  " AND  " +
					"o.ORDER_NUMBER=t.ORDER_NUMBER ";

		if (companyId != null && companyId.length() > 0) {
			where = where + " AND o.companyName=" + sqlLiteral(companyId) +  " " +
					"AND t.companyName=" + sqlLiteral(companyId) +  "  ";
		}

		
		if (where.length() > 0)where = where + " AND ";
		where = where + "o.ORDER_DATE<='" + endDate + "' AND o.ORDER_DATE>='" + startDate +"'";
		return where; 
	}
	
	
	@Override
	protected void setup() {
		Intent intent = getIntent();
		orderType = intent.getStringExtra("TYPE");
		accountNum = intent.getStringExtra("NUMBER");
		accountType = intent.getStringExtra("ACCOUNT_TYPE");
		companyId = intent.getStringExtra("companyName");

	}

	/**
	 * String.valueOf turns null into the text null. sqlEscapeString then wraps the value in single
	 * quotes and doubles inner quotes, e.g. O'Neil becomes 'O''Neil'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void createDocumentPrm() {
		// Nothing is reported for an empty list, or when no account matches this number and
		// company.
		if (this.list.size() == 0)return;
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();
		Account account = datasource.getAccountByNumber(accountNum, companyId);
		if (account == null)return;
		String accountType = account.getType();
		datasource.close();
		
		// The report shows the range as "start - end" and is titled with the account name and a
		// colon before the transaction caption.
		String date = startDate + " - " + endDate;
		
		String prefix = "";
		if (account != null && account.getName() != null && account.getName().length() > 0) {
			prefix = account.getName().trim() + ": ";
		}
		
		String title = getResources().getString(R.string.accounting_transaction);
		String reportTitle = prefix + title;
		Utils.reportOrderList(this, true, list, reportTitle, date, accountType);
		
	}

	
	@Override
	protected Intent getDetailsIntent(Order order) {
		// Journal orders get no details screen; any other order opens TransactionDetails for this
		// account number.
		if (order != null && 
				!order.getOrderType().equals("Journal")) {
			Intent detailsintent = new Intent(getApplicationContext(), TransactionDetails.class);
			detailsintent.putExtra("NUMBER", accountNum);
			return detailsintent;
		}
		return null;
	}

}
