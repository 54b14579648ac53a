/*
 * Shows general-ledger accounts in a list with two layouts: header rows for account numbers ending
 * in "0000" and ordinary rows for the rest. The list is told about both view types, so a recycled
 * view only comes back for rows of its own layout. Each row gets its name, a parenthesized
 * balance, the decoded type and a description background chosen by number prefix. Where the layout
 * has the account_info view, a last-month change badge comes from this class's own spentPerMonth
 * query.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountAdapterGL extends AccountAdapter {

	/**
	 * When false, ordinary rows get explicit MATCH_PARENT by WRAP_CONTENT list layout params at
	 * the end of getView; header rows never do.
	 */
	boolean show = false;
	public AccountAdapterGL(Activity cActivity,
			ArrayList<HashMap<String, String>> data, boolean show) {
		// Stores the row layout as detailsId through the parent, though getView below inflates
		// both of its layouts by name.
		super(cActivity, data, R.layout.account_details_short_gl);
		this.show = show;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns: 0 for rows, 1 for
		// headers.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Each row needs a non-null NUMBER; for example "1-0000" is type 1 and "1-1100" is type 0.
		return data.get(position).get("NUMBER").endsWith("0000") ? 1 : 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {

		HashMap<String, String> map = new HashMap<String, String>();
		map = data.get(arg0);
		String numString = map.get("NUMBER");
		String accountNum = map.get("NUMBER");
		String type = map.get("TYPE");
		String accountName = map.get("NAME");
		String balance = map.get("BALANCE");
		balance = NumberUtils.showMoney(balance);
		String accountBudget = map.get("BUDGET");
		View vi = null;
	
		// account numbers ending in "0000" are group headers
		boolean isHeader = numString.endsWith("0000");
		
		// Choosing between the header and row layout only applies when inflating. getItemViewType
		// hands a recycled convertView only to rows of the layout it was first inflated with.
		if(!isHeader) {
		    vi = convertView;
		    if (convertView == null)
				vi = inflater.inflate(R.layout.account_details_short_gl, null);
		} else {
			vi = convertView;
		    if (convertView == null)
				vi = inflater.inflate(R.layout.account_details_short_glh, null);
			
		}
		TextView accountNameT = (TextView) vi.findViewById(R.id.name);
		TextView accountBalance = (TextView) vi.findViewById(R.id.balance);
		TextView accountTransaction = (TextView) vi.findViewById(R.id.description);


		String name = accountName;
		if( name != null) {
		   if( name.length() > 30) {
		    name = name.substring(0, 30) + "...";
		   }
		}
		TableRow tRow = (TableRow) vi.findViewById(R.id.coloredRow);
		TextView itemView = (TextView) vi.findViewById(R.id.description);

		// Uses the override below, which colors the description's background and has no null
		// check, so both layouts need a description view.
		setColors(accountNum,  itemView);

		
		String spent_per_month = "";
		TextView spentPerMonth = (TextView) vi.findViewById(R.id.account_info);
		TextView accountBudgetView = (TextView) vi.findViewById(R.id.account_info_0);

		
		// The badge follows the same rules as the expenses adapter: an empty value hides it, and a
		// parenthesized value is shown without its parentheses on the other background.
		if(spentPerMonth != null && numString != null) {
			spent_per_month = spentPerMonth(numString,   type);
			if (spent_per_month.length() > 0) {
				spentPerMonth.setVisibility(View.VISIBLE);	
				if(spent_per_month.startsWith("(")) {
					spent_per_month = spent_per_month.replaceAll("[()]", "");
					spentPerMonth.setBackgroundColor(Color.parseColor("#802020"));
				} else {
					spentPerMonth.setBackgroundColor(Color.parseColor("#208020"));
				}
				spentPerMonth.setText(" " + spent_per_month + " ");
				
			} else {
				spentPerMonth.setVisibility(View.GONE);
			}
		}
		
		if(accountBudgetView != null) {
			if(accountBudget != null && accountBudget.length() > 0) {
				accountBudgetView.setVisibility(View.VISIBLE);
				accountBudgetView.setText(" "+accountBudget+" ");			
				accountBudgetView.setBackgroundColor(Color.parseColor("#202080"));
				tRow.setBackgroundResource(R.drawable.background1);			
			} else {
			   accountBudgetView.setVisibility(View.GONE);
			   tRow.setBackgroundResource(0);
			}
		}
		// Negative balances are wrapped in parentheses, so "-300.00" becomes "(300.00)"; a null
		// balance leaves the view's previous text.
		if (balance != null) {			
				balance = balance.startsWith("-") ? balance.replaceAll("-", "(") + ")" : balance; 
				accountBalance.setText(balance);
		}
		accountNameT.setText(name);
		String typeString = map.get("TYPE");
		AccountNew.setStringsA(activity);
		String typeDecoded = AccountNew.decodeAccountType(typeString);
		if (typeString != null && typeString.length() > 0) {
				accountTransaction.setText(typeDecoded);
		}		
			if(!isHeader && !this.show) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				vi.setLayoutParams(lp);
			}
			
		return vi;
	}

	@Override
	protected void setColors(String numString, TextView itemView) {
		if (numString.startsWith("1-")) {
			itemView.setBackgroundColor(Color.parseColor("#B0B020"));
		} else if (numString.startsWith("2-")) {
			itemView.setBackgroundColor(Color.parseColor("#B02020"));
		} else {
			itemView.setBackgroundColor(Color.parseColor("#6060C0"));
		}
	}

	/**
	 * Applies the base helper's rules: parenthesized results are kept, others under 0.005 become
	 * an empty string, and unparseable ones are returned as they came. The data source is opened
	 * and closed on every call, so each bound row runs its own query.
	 */
	protected String spentPerMonth(String numString,  String type) {
		String status = "";
		AccountDataSource datasource = new AccountDataSource(activity);
		datasource.open();
		status = datasource.getLastMonthChange(numString, type, null);
		datasource.close();
		
		try {
			
		if(status.startsWith("(") || status.endsWith(")")) {
			// negative amounts are kept as they are
		} else {
			double amount = Double.valueOf(NumberUtils.stringToMoney(status));
			if(amount < .005) {
				status = "";
			}  
		}
		} catch (Exception e) {
			
		}
		return status;
	}



}
