/*
 * Colors and labels the rows of one account's ledger by whether each entry moves money into or out
 * of that account. For each row, showColoredRow looks up the account by accountNum and companyId,
 * builds a status label from the entry's type and description, and decides in or out from
 * ORDER_TYPE_QUALIFIER. It reverses that decision when the entry's ACCOUNT is not the viewed
 * account, then picks the label and background from the account's type.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.view.accounting.AccountNew;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAccountAdapter extends OrderAdapter{
    /**
     * Stays empty unless the six-argument constructor is used, and is passed to the account
     * lookup.
     */
    String companyId = "";

	public OrderAccountAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
	}

	public OrderAccountAdapter(Activity a, ArrayList<HashMap<String, String>> d, String key, String date2) {
		super(a, d, key, date2);
	}
	public OrderAccountAdapter(Activity a, ArrayList<HashMap<String, String>> d, String key, String date2, String d3) {
		super(a, d, key, date2, d3);
	}

	public OrderAccountAdapter(Activity a, ArrayList<HashMap<String, String>> d, String key, String date2, String d3, String cid) {
		super(a, d, key, date2, d3);
        this.companyId = cid;
	}


	protected void showColoredRow(HashMap<String, String> entry, View vi){
		// A data source is opened and closed for every row drawn; if no account matches, the
		// method returns and the row's status and description views are left untouched.
		AccountDataSource datasource = new AccountDataSource(activity);
		datasource.open();
		Account acc = null;
		acc = datasource.getAccountByNumber(accountNum, companyId);
		datasource.close();
		if(acc == null) return;
		String type = acc.getType();
		String num = acc.getNumber();

		String order_type_qualifier = entry.get("ORDER_TYPE_QUALIFIER");
		String account = entry.get("ACCOUNT");
		String debit_credit = entry.get("TYPE");

		String status = SaleNew.decodeOrderType(order_type_qualifier).toUpperCase();
		String description = entry.get("DESCRIPTION");
		if(description == null) description = "";

		// Transfers collapse to one generic label, generic deposits and withdrawals show only
		// their description, and other types append the description and cut the result to 25
		// characters. For example, "SALARY: monthly bonus from employer" becomes "SALARY: monthly
		// bonus fro".
		if (status.startsWith(AccountNew.TRANSFER_FROM.toUpperCase()) || status.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
			status = AccountNew.GENERIC_TRANSFER;
		} else if (status.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT) || status.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)) {
			status = description;
		} else if(status != null){
			if(description.length() > 0){
				status = status + ": " + description;
				if(status.length() > 25) status = status.substring(0, 25);
			}
		}
        TextView tvs = (TextView)vi.findViewById(R.id.status); // title
		TextView ta = (TextView)vi.findViewById(R.id.description); // description
		TableRow tr = (TableRow) vi.findViewById(R.id.coloredRow);
		boolean in = false;
		boolean out = false;
		// order_type_qualifier must be non-null here; a qualifier in neither list, such as
		// "Journal", leaves in and out both false.
		if(order_type_qualifier.equals("Sale Receipt") ||
			order_type_qualifier.equals("Invoice") ||
			order_type_qualifier.equals("Sale Order") ||
			order_type_qualifier.equals("Deposit") ||
			order_type_qualifier.equals("Sale Payment") ||
				order_type_qualifier.equals("Payment") ||
				order_type_qualifier.equals("Salary") ||
				order_type_qualifier.equals("Other Income") ||
				order_type_qualifier.equals("Gift") ||
				order_type_qualifier.equals("Transfer From")) in = true;
		if(order_type_qualifier.equals("Bill") ||
			order_type_qualifier.equals("Purchase") ||
			order_type_qualifier.equals("Purchase Order") ||
            order_type_qualifier.equals("Purchase Payment") ||
            order_type_qualifier.equals("Withdrawal") ||
            order_type_qualifier.equals("Transfer To")
			) out = true;
		// Each transaction is shown from the viewed account's side, so a "Transfer To" that is out
		// for its own account reads as in on the other. A qualifier in neither list becomes both
		// in and out, and the in branch wins below.
		if(!(num.equals(account))){// entry belongs to the other account: swap the direction
			in = !in;
			out = !out;
		}
		String tDeposit = AccountNew.GENERIC_DEPOSIT.toUpperCase();
		String tWithdrawal = AccountNew.GENERIC_WITHDRAWAL.toUpperCase();
		String tDebit = AccountNew.TYPE_DEBIT.toUpperCase();
		String tCredit = AccountNew.TYPE_CREDIT.toUpperCase();
		// For bank accounts, in shows the deposit label and out shows the withdrawal label;
		// Journal rows use the TYPE column instead.
		if(type.equals("Bank Account")){
			if(order_type_qualifier.equals("Journal") && debit_credit != null){//special case
				if(debit_credit.equals("Credit") ){
					ta.setBackgroundColor(Color.parseColor("#B02020"));
					ta.setText(tCredit);
				} else if(debit_credit.equals("Debit")){
					ta.setBackgroundColor(Color.parseColor("#B0B020"));
					ta.setText(tDebit);
				}
				
			}else if(in){
				ta.setBackgroundColor(Color.parseColor("#B0B020"));
				ta.setText(tDeposit);	
			} else if(out){
				ta.setBackgroundColor(Color.parseColor("#B02020"));
			    ta.setText(tWithdrawal);			 
			}
			
		} else if(type.equals("Cash")  || 
				type.equals("Asset") ||
				type.equals("Expense") ||
				type.equals("Cost of Sale") ||
				type.equals("Other Expense")){
			if(order_type_qualifier.equals("Journal") && debit_credit != null){//special case
				if(debit_credit.equals("Credit") ){
					ta.setBackgroundColor(Color.parseColor("#B02020"));
					ta.setText(tCredit);
				} else if(debit_credit.equals("Debit")){
					ta.setBackgroundColor(Color.parseColor("#B0B020"));
					ta.setText(tDebit);
				}
			}else if(in){
				ta.setBackgroundColor(Color.parseColor("#B0B020"));
				ta.setText(tDebit);	
			} else if(out){
				ta.setBackgroundColor(Color.parseColor("#B02020"));
			    ta.setText(tCredit);			 
			}
		} else if(type.equals("Loan (Borrowed)") ||
        		type.equals("Liability") ||
        		type.equals("Credit Card") ||
        		type.equals("Income")||
				type.equals("Equity")){
			if(order_type_qualifier.equals("Journal") && debit_credit != null){//special case
				if(debit_credit.equals("Credit") ){
					ta.setBackgroundColor(Color.parseColor("#B0B020"));
					ta.setText(tCredit);
				} else if(debit_credit.equals("Debit")){
					ta.setBackgroundColor(Color.parseColor("#B02020"));
					ta.setText(tDebit);
				}
				
			}else if(in){
				ta.setBackgroundColor(Color.parseColor("#B02020"));
				ta.setText(tDebit);	
			} else if(out){
				ta.setBackgroundColor(Color.parseColor("#B0B020"));
			    ta.setText(tCredit);			 
			}
			
		}
		// Text color and status are set for every account found, even when no branch above
		// labelled the row.
		ta.setTextColor(Color.WHITE);
		tvs.setText(status);
	}
}
