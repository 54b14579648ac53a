/*
 * An OrderAdapter variant for an account's transaction list that relabels and recolours each row
 * for the account being viewed. For each row it loads that account by the inherited accountNum and
 * companyId. It then builds a short status text from the order type and the row's DESCRIPTION and
 * decides whether the row adds to or takes from the account. That direction is reversed when the
 * row belongs to another account, and is shown as DEPOSIT/WITHDRAWAL or DEBIT/CREDIT, with a
 * colour chosen by the group the account type falls in.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAccountAdapter extends OrderAdapter {
	
	/**
	 * Passed to the account lookup. It stays empty unless the six-argument constructor is used.
	 */
	String companyId="";
	public OrderAccountAdapter(Activity a,
			ArrayList<HashMap<String, String>> d) {
		super(a, d);
	}
	
	public OrderAccountAdapter ( Activity a,
			ArrayList<HashMap<String, String>> d,
			String type,
			String accountNum) {
		super(a, d, type, accountNum);
	}
	
	public OrderAccountAdapter ( Activity a,
			ArrayList<HashMap<String, String>> d,
			String type,
			String accountNum,
			String accountType) {
		super(a, d,type, accountNum, accountType);
	}

	public OrderAccountAdapter ( Activity a,
			ArrayList<HashMap<String, String>> d,
			String type,
			String accountNum,
			String accountType,
			String companyId) {
		super(a, d,type, accountNum, accountType);
		this.companyId = companyId;
	}

	@Override
	protected void showColoredRow
		(final HashMap<String, String> entry, View vi) {
		
		    AccountDataSource datasource;
		    // A data source is opened and closed for each row drawn. With no matching account, the
		    // method returns before touching any of the row's views.
		    datasource = new AccountDataSource(activity);
			datasource.open();
			
			Account account = datasource.getAccountByNumber(accountNum, companyId);
			datasource.close();
			
			if (account == null) return;
			
			String accountType = account.getType();
			String accountNu = account.getNumber();
			
			String type = entry.get
					("ORDER_TYPE_QUALIFIER");
			String orderAccountNu = entry.get
					("ACCOUNT");
			String transactionType = entry.get
					("TYPE");
			
			String descriptionS = SaleNew.decodeOrderType(type);
			descriptionS = descriptionS.toUpperCase();
			
			String descriptionS0 = entry.get("DESCRIPTION");
			if (descriptionS0 == null) {
				descriptionS0 = "";
			}
			
			// Transfers in either direction collapse to GENERIC_TRANSFER, and generic deposits and
			// withdrawals show only the row's own description, which may be empty. Any other type
			// with a description becomes label + ": " + description, cut to 25 characters. For
			// example, a 10-character label and a 20-character description make 32 characters, and
			// the first 25 are kept.
			if (descriptionS.startsWith
					(AccountNew.TRANSFER_FROM.toUpperCase()) 
					||
				descriptionS.startsWith
					(AccountNew.TRANSFER_TO.toUpperCase())) {
				descriptionS = AccountNew.GENERIC_TRANSFER;
			} else if (
				descriptionS.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT)
					||
				descriptionS.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)) {
				descriptionS = descriptionS0;
			} else if (descriptionS != null 
					&& descriptionS0.length() > 0) {
				descriptionS = descriptionS + ": " + descriptionS0;
				if (descriptionS.length() > 25) {
					descriptionS = descriptionS.substring(0,25);
				}
			}
			
		    TextView status = (TextView) vi.findViewById(R.id.status);
		    TextView description = (TextView) vi.findViewById(R.id.description);
		    TableRow row = (TableRow) vi.findViewById(R.id.coloredRow);
		
		    boolean isTypeDeposit;
		    // Deposit-like and withdrawal-like types are fixed lists compared exactly. Any other
		    // type, such as Journal, leaves both flags false.
		    if (type.equals("Sale Receipt")
				|| type.equals("Invoice")
				|| type.equals("Deposit")
				|| type.equals("Sale Payment")
				|| type.equals("Payment")
				|| type.equals("Salary")
				|| type.equals("Other income")
				|| type.equals("Gift")
				|| type.equals("Transfer From")) {
				isTypeDeposit = true;
			} else {
				isTypeDeposit = false;
			}
			
			boolean isTypeWithdrawal;
		    if (type.equals("Bill")
				|| type.equals("Purchase")
				|| type.equals("Purchase Order")
				|| type.equals("Purchase Payment")
				|| type.equals("Withdrawal")
				|| type.equals("Transfer To")) {
				isTypeWithdrawal = true;
			} else {
				isTypeWithdrawal = false;
			}
		    
		    // Seen from the other side of the transaction the direction is reversed
		    if (!accountNu.equals(orderAccountNu)) {
		    	isTypeDeposit = !isTypeDeposit;
		    	isTypeWithdrawal = !isTypeWithdrawal;
		    }    
		    
			String DEPOSIT = AccountNew.GENERIC_DEPOSIT.toUpperCase();
			String WITHDRAWAL = AccountNew.GENERIC_WITHDRAWAL.toUpperCase();		    
			String DEBIT = AccountNew.TYPE_DEBIT.toUpperCase();
			String CREDIT = AccountNew.TYPE_CREDIT.toUpperCase();
			
			// Bank accounts name the direction itself, DEPOSIT or WITHDRAWAL. Journal rows show
			// the row's own Credit or Debit instead, and a Journal TYPE other than those two
			// leaves description unset.
			if (accountType.equals("Bank Account")) {
				if (type.equals("Journal") && transactionType != null) {
					
				    if (transactionType.equals("Credit")) {
						description.setBackgroundColor(Color.parseColor("#B02020"));
						description.setText(CREDIT);
				    } else if (transactionType.equals("Debit")) {
						description.setBackgroundColor(Color.parseColor("#B0B020"));
						description.setText(DEBIT);
					}
			    	
		    	} else if (isTypeDeposit) {
					description.setBackgroundColor(Color.parseColor("#B0B020"));
					description.setText(DEPOSIT);
				} else if (isTypeWithdrawal) {
					description.setBackgroundColor(Color.parseColor("#B02020"));
					description.setText(WITHDRAWAL);
				}		
			} else if (accountType.equals("Cash")
					|| accountType.equals("Asset")
					|| accountType.equals("Expense")
					|| accountType.equals("Cost of Sale")
					|| accountType.equals("Other Expense")) {
					// Cash, asset and expense accounts label an incoming row DEBIT and an outgoing
					// one CREDIT. They use the same colours a bank account gives a deposit and a
					// withdrawal.
					if (type.equals("Journal") && transactionType != null) {
						
					    if (transactionType.equals("Credit")) {
							description.setBackgroundColor(Color.parseColor("#B02020"));
							description.setText(CREDIT);
					    } else if (transactionType.equals("Debit")) {
							description.setBackgroundColor(Color.parseColor("#B0B020"));
							description.setText(DEBIT);
						}
						
					} else if (isTypeDeposit) {
						description.setBackgroundColor(Color.parseColor("#B0B020"));
						description.setText(DEBIT);
					} else if (isTypeWithdrawal) {
						description.setBackgroundColor(Color.parseColor("#B02020"));
						description.setText(CREDIT);
					}		
			} else if (accountType.equals("Loan (Borrowed)")
					|| accountType.equals("Liability")
					|| accountType.equals("Credit Card")
					|| accountType.equals("Income")
					|| accountType.equals("Equity")) {
				// Borrowing, liability, card, income and equity accounts keep the same DEBIT and
				// CREDIT labels but swap the colours. Journal rows swap too, so Credit here takes
				// the colour Debit gets in the groups above.
				if (type.equals("Journal") && transactionType != null) {
					
				    if (transactionType.equals("Credit")) {
						description.setBackgroundColor(Color.parseColor("#B0B020"));
						description.setText(CREDIT);
				    } else if (transactionType.equals("Debit")) {
						description.setBackgroundColor(Color.parseColor("#B02020"));
						description.setText(DEBIT);	
					}
					
				} else if (isTypeDeposit) {
					description.setBackgroundColor(Color.parseColor("#B02020"));
					description.setText(DEBIT);
				} else if (isTypeWithdrawal) {
					description.setBackgroundColor(Color.parseColor("#B0B020"));
					description.setText(CREDIT);
				}		
			}
    	
		    // Reached for every account type, including types that match no group above, whose
		    // description text and background are not set here.
		    description.setTextColor(Color.WHITE);
		    status.setText(descriptionS);	
	}

}
