/*
 * Binds account rows into list item views and serves as the base for the expense and
 * general-ledger adapters. Each row is a map of string fields such as NAME, NUMBER, BALANCE,
 * BUDGET and TYPE. getView picks a layout from detailsId and fills in the name, the formatted
 * balance, the budget badge and the decoded account type. setColors colors the icon and
 * description by the prefix of the account number. spentPerMonth queries the last month's change
 * for an account, and the expenses adapter uses it.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountAdapter extends TheModelObjectAdapter {
	/**
	 * Static, so one inflater is shared by all adapter instances; each constructor fetches it
	 * again from its activity before any getView can use it.
	 */
	protected static LayoutInflater inflater = null;
	/**
	 * -1 means no layout was supplied, so getView falls back to its default layout; any other
	 * value is a layout resource id that also decides where the balance and name are placed.
	 */
	protected int detailsId = -1;
	
	public AccountAdapter(Activity cActivity,
			ArrayList<HashMap<String, String>> data) {
		super(cActivity, data);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		
	}
	public AccountAdapter(Activity cActivity,
			ArrayList<HashMap<String, String>> data, int detailsId) {
		super(cActivity, data);
		this.detailsId = detailsId;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		int detailsId1 = R.layout.account_details_short;
        if(this.detailsId != -1) {
        	detailsId1 = this.detailsId;
        }
		// A recycled convertView is reused as is, so a field that is not set on every call can
		// keep another row's value.
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(detailsId1, null);
		TextView accountName = (TextView) vi.findViewById(R.id.name);
		TextView accountBalance = (TextView) vi.findViewById(R.id.balance);
		TextView accountTransaction = (TextView) vi.findViewById(R.id.description);
		TextView accountYTD = (TextView) vi.findViewById(R.id.status);

		HashMap<String, String> map = new HashMap<String, String>();
		map = data.get(arg0);

		String name = map.get("NAME");
		if( name != null) {
		   // Names over 30 characters are cut to their first 30 plus "...", so a 35-character name
		   // becomes 33 characters.
		   if( name.length() > 30) {
		    name = name.substring(0, 30) + "...";
		   }
		}
		TableRow tRow = (TableRow) vi.findViewById(R.id.coloredRow);
		TextView itemView = (TextView) vi.findViewById(R.id.description);
        ImageView itemImage = (ImageView) vi.findViewById(R.id.list_image);
        String number = map.get("NUMBER");
		String type = map.get("TYPE");
		// NUMBER goes straight into setColors, which calls startsWith on it, so each row map needs
		// a non-null NUMBER.
		setColors(number, itemImage, itemView);

		String balance = map.get("BALANCE");
		balance = NumberUtils.showMoney(balance);

		String numString = map.get("NUMBER");
		String accountBudget = map.get("BUDGET");
		
		TextView spentPerMonth = (TextView) vi.findViewById(R.id.account_info);
		TextView accountBudgetView = (TextView) vi.findViewById(R.id.account_info_0);

		// Both branches set the badge visibility and the row background, which clears a budget
		// badge left on a recycled view.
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
	    // Only the account_details_short_1 layout puts the balance in the status view and the name
	    // in the description view; every other layout uses the balance and name views and shows
	    // the decoded type as the description.
	    if(this.detailsId == R.layout.account_details_short_1) {
		    if (balance != null) {			
				// A formatted balance that starts with "-" is shown in accounting parentheses, so
				// "-12.50" becomes "(12.50)".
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
				// With an empty or missing TYPE the description keeps whatever text the view
				// already had.
				if (typeString != null && typeString.length() > 0) {
					accountTransaction.setText(typeDecoded);
				}			
		}

		return vi;
	}

	/**
	 * Picks a color by account-number prefix: "1-", "2-" and "4-" each get their own text color
	 * and circle drawable, and anything else gets the plain circle. Nothing changes when either
	 * view is missing from the layout.
	 */
	protected void setColors(String numString, ImageView listImage, TextView itemView) {
		if(listImage != null && itemView != null) {
			if (numString.startsWith("1-")) {
				itemView.setTextColor(Color.parseColor("#B0B020"));
				listImage.setBackgroundResource(R.drawable.background_circle_yellow);
			} else if (numString.startsWith("2-")) {
				itemView.setTextColor(Color.parseColor("#B02020"));
				listImage.setBackgroundResource(R.drawable.background_circle_red);
			} else if (numString.startsWith("4-")) {
				itemView.setTextColor(Color.parseColor("#208020"));
				listImage.setBackgroundResource(R.drawable.background_circle_green);			
			} else {
				itemView.setTextColor(Color.parseColor("#202080"));
				listImage.setBackgroundResource(R.drawable.background_circle);			
			}		
		}
	}


	/**
	 * Text-only variant with three cases: "1-", "2-", and one shared color for every other prefix,
	 * including "4-".
	 */
	protected void setColors(String numString, TextView itemView) {
		if(itemView == null) {
			return;
		}
		if (numString.startsWith("1-")) {
			itemView.setTextColor(Color.parseColor("#B0B020"));
		} else if (numString.startsWith("2-")) {
			itemView.setTextColor(Color.parseColor("#B02020"));
		} else {
			itemView.setTextColor(Color.parseColor("#6060C0"));
		}
	}

	/**
	 * Opens a data source, asks for the account's last-month change and closes it again, so every
	 * call makes its own database round trip.
	 */
	protected String spentPerMonth(String numString, String date, String type) {
		String status = "";
		AccountDataSource datasource = new AccountDataSource(activity);
		datasource.open();
		status = datasource.getLastMonthChange(numString, type, null);
		datasource.close();
		
		try {
			
		// Parenthesized results are negative changes and are returned untouched. Any other result
		// is parsed, and a value under 0.005, such as "0.00", becomes an empty string so the
		// caller can hide the badge.
		if(status.startsWith("(") || status.endsWith(")")) {
			// negative amounts are kept as they are
		} else {
			// A result that cannot be parsed throws into the catch below and is returned
			// unchanged.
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
