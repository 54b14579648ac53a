/*
 * Expense-list variant of the account adapter that follows the base row binding. It adds a round
 * badge showing each account's initial and a last-month change badge filled through the inherited
 * spentPerMonth query. Rows use the list_expenses layout unless a layout id is given.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.CircularTextView;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountAdapterExpenses extends AccountAdapter {

	public AccountAdapterExpenses(Activity cActivity,
			ArrayList<HashMap<String, String>> data) {
		super(cActivity, data);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		
	}
	public AccountAdapterExpenses(Activity cActivity,
			ArrayList<HashMap<String, String>> data, int detailsId) {
		super(cActivity, data);
		// Assigned after super, which, for this two-argument call, leaves the -1 default in place.
		this.detailsId = detailsId;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		int detailsId1 = R.layout.list_expenses;
        if(this.detailsId != -1) {
        	detailsId1 = this.detailsId;
        }
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(detailsId1, null);

		TextView textview07 = (TextView) vi.findViewById(R.id.lblListItem);
		// The layout must contain a circularTextView, because unlike the other lookups this one is
		// used without a null check.
		CircularTextView circularTextView01 = (CircularTextView) vi.findViewById(R.id.circularTextView);
		circularTextView01.setStrokeWidth(1);
		// Math.random() is below 1, so cc lies in 0..254 and only the blue channel varies. The
		// value is drawn again on every bind, so a row's badge shade changes whenever its view is
		// rebound.
		int cc= (int) ((Math.random()) * 255.0D);
		circularTextView01.setStrokeColor(0, 0, cc);
		circularTextView01.setSolidColor(0, 0, cc);
		TextView accountName = (TextView) vi.findViewById(R.id.lblListItem);
		TextView accountBalance = (TextView) vi.findViewById(R.id.balance);
		TextView accountTransaction = (TextView) vi.findViewById(R.id.description);
		TextView accountYTD = (TextView) vi.findViewById(R.id.status);

		HashMap<String, String> map = new HashMap<String, String>();
		map = data.get(arg0);

		String name = map.get("NAME");
		if( name != null) {
		   if( name.length() > 30) {
		    name = name.substring(0, 30) + "...";
		   }
		}
		// The badge shows the first character of the possibly truncated name, or nothing when the
		// name is null or empty.
		String initial = "";
		if(name != null && name.length() > 0) {
			initial = name.substring(0, 1);
		}
		circularTextView01.setText(initial);
		TableRow tRow = (TableRow) vi.findViewById(R.id.coloredRow);
		TextView itemView = (TextView) vi.findViewById(R.id.description);

		String type = map.get("TYPE");

		String balance = map.get("BALANCE");
		balance = NumberUtils.showMoney(balance);

		String numString = map.get("NUMBER");
		String accountBudget = map.get("BUDGET");
		
		String spent_per_month = "";
		TextView spentPerMonth = (TextView) vi.findViewById(R.id.account_info);
		TextView accountBudgetView = (TextView) vi.findViewById(R.id.account_info_0);

		
		// The change is only queried when the layout has the account_info view and the row has a
		// NUMBER, which keeps the database call out of layouts without the badge.
		if(spentPerMonth != null && numString != null) {
			spent_per_month = spentPerMonth(numString,  null, type);
			if (spent_per_month.length() > 0) {
				spentPerMonth.setVisibility(View.VISIBLE);	
				// A leading "(" marks a negative change: the parentheses are stripped, so
				// "(45.00)" shows as "45.00", and the badge takes the other background color.
				if(spent_per_month.startsWith("(")) {
					spent_per_month = spent_per_month.replaceAll("[()]", "");
					spentPerMonth.setBackgroundColor(Color.parseColor("#802020"));
				} else {
					spentPerMonth.setBackgroundColor(Color.parseColor("#208020"));
				}
				spentPerMonth.setText(" " + spent_per_month + " ");
				
			} else {
				// An empty result, which includes any change under 0.005, hides the badge.
				spentPerMonth.setVisibility(View.GONE);
			}
		}
		
		if(accountBudgetView != null) {
			if(accountBudget != null && accountBudget.length() > 0) {
				accountBudgetView.setVisibility(View.VISIBLE);
				accountBudgetView.setText(" "+accountBudget+" ");			
				accountBudgetView.setBackgroundColor(Color.parseColor("#9090A0"));
				tRow.setBackgroundResource(R.drawable.background1);			
			} else {
			   accountBudgetView.setVisibility(View.GONE);
			   tRow.setBackgroundResource(0);
			}
		}
	    // Same layout switch and parenthesized balance as the base adapter, except that the name
	    // goes to the lblListItem view instead of name.
	    if(this.detailsId == R.layout.account_details_short_1) {
		    if (balance != null) {			
				balance = balance.startsWith("-") ? balance.replaceAll("-", "(") + ")" : balance; 
				accountYTD.setText(balance);
			}
			accountTransaction.setText(name);		    	
		} else {
			if (balance != null) {			
				balance = balance.startsWith("-") ? balance.replaceAll("-", "(") + ")" : balance; 
				accountBalance.setText(balance);
			}
				accountName.setText(name);
				String typeString = map.get("TYPE");
				AccountNew.setStringsA(activity);
				String typeDecoded = AccountNew.decodeAccountType(typeString);
				if (typeString != null && typeString.length() > 0) {
					accountTransaction.setText(typeDecoded);
				}			
		}

		return vi;
	}

}
