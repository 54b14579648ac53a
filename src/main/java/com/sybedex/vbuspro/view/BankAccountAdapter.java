/*
 * Renders one row per account map, filling name, balance, account type, last-month change, company
 * currency and interest rate into whichever of those views the inflated layout actually contains.
 * getView reads the row's map by position, then looks up interest, company and monthly change
 * through getInterest, getCompany and spentPerMonth. Each of those opens its own data source and
 * closes it before returning, so every drawn row costs three database round trips. Negative
 * balances are shown in parentheses. A change that arrives in parentheses is shown without them,
 * on a different badge colour.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.AccountInterest;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BankAccountAdapter extends AccountAdapter {

	public BankAccountAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
	}
	
	public BankAccountAdapter(Activity a, ArrayList<HashMap<String, String>> d, int detailsId) {
		super(a, d, detailsId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		// A detailsId of -1 keeps the short default layout; any other value is taken as the layout
		// resource to inflate.
		int theDetailsId = R.layout.account_details_short;
		if (detailsId != -1) {
			theDetailsId = detailsId;
		}

		// Recycled rows are reused without inflating again, so the views found below come from
		// whichever layout that row was first inflated with.
		if(convertView == null)
			vi = inflater.inflate(theDetailsId, null);

		TextView 	name = (TextView) vi.findViewById(R.id.name); // title
		TextView	balance = (TextView) vi.findViewById(R.id.balance);
		TextView 	descriptionTV = (TextView) vi.findViewById(R.id.description);
		TextView	statusTV = (TextView) vi.findViewById(R.id.status);
		TextView	descriptionC = (TextView) vi.findViewById(R.id.descriptionC);
		
		ImageView listImage=(ImageView)vi.findViewById(R.id.list_image); // thumb image
		
		HashMap<String, String> 	entry = new HashMap<String, String>();
		entry = data.get(position);
		// Setting all values in listview
		String accountS = entry.get("NAME");
		// Long names are cut to their first 30 characters plus "...", so a 35-character name is
		// shown as 30 characters followed by the ellipsis.
		if (accountS != null && accountS.length() > 30) {
			accountS = accountS.substring(0,30) + "...";
		}
		
		TableRow coloredRow = (TableRow) vi.findViewById(R.id.coloredRow);
		TextView	descriptionS = (TextView) vi.findViewById(R.id.description);
		String accountNu = entry.get("NUMBER");
		String type = entry.get("TYPE");
		
		setColors(accountNu, listImage, descriptionS);
		
		String bal = entry.get("BALANCE");
		String currency = "";
		String companyName = "";
		// The company id is read from the "companyName" key. A missing or empty value makes
		// getCompany fall back to the default company.
		String companyId = entry.get("companyName");
		
		String interest = getInterest(companyId, accountNu);
		Company company = getCompany(companyId);
		if (company != null) {
			currency = company.getCurrency();
			companyName = company.getName();
			if (companyName != null && companyName.length() > 20) {
				companyName = companyName.substring(0,20) + "...";
			}
		}
		
		String s = entry.get("BUDGET");

		TextView account_info = (TextView) vi.findViewById(R.id.account_info);
		TextView account_info0 = (TextView) vi.findViewById(R.id.account_info_0);
		TextView account_info1 = (TextView) vi.findViewById(R.id.account_info_1);
		
		// Each badge is only filled when the layout has that view, so layouts without account_info
		// views skip this block entirely.
		if (account_info != null) {
			if (accountNu != null) {
				String spent = spentPerMonth(accountNu, companyId, type);
				if (spent.length() > 0) {
					account_info.setVisibility(View.VISIBLE);
					// A bracketed change such as "(12.50)" is shown as " 12.50 " on one background
					// colour; an unbracketed one keeps its text and gets the other colour. An
					// empty result hides the badge.
					if (spent.startsWith("(")) {
						spent = spent.replaceAll("[()]", "");
						account_info.setBackgroundColor(Color.parseColor("#802020"));
					} else {
						account_info.setBackgroundColor(Color.parseColor("#208020"));
					}
					account_info.setText(" " + spent + " ");
				} else {
					account_info.setVisibility(View.GONE);
				}
			}
		}
		
		if (account_info0 != null) {
			// Layouts that contain account_info_0 must also contain coloredRow and descriptionC,
			// since both are used here without a null check. Without a currency, the badge is
			// hidden and the company line is cleared.
			if (currency != null && currency.length() > 0) {
				account_info0.setVisibility(View.VISIBLE);
				
				
				account_info0.setText(" " + currency + " ");
				account_info0.setBackgroundColor(Color.parseColor("#444444"));
				coloredRow.setBackgroundResource(R.drawable.background1);
				descriptionC.setText(companyName);
			} else {
				account_info0.setVisibility(View.GONE);
				descriptionC.setText("");
			}
		}
		
		if (account_info1 != null) {
			if (interest != null && interest.length() > 0) {
				account_info1.setVisibility(View.VISIBLE);
				// An interest of "3.5" is shown as " 3.5% ".
				account_info1.setText(" " + interest + "% ");
                account_info1.setBackgroundColor(Color.parseColor("#444444"));
			} else {
				account_info1.setVisibility(View.GONE);
			}
		}
			
		// The short_1 layout puts the balance in the status view and the name in the description
		// view. Every other layout uses the balance and name views and puts the decoded account
		// type in the description view.
		if (detailsId == R.layout.account_details_short_1) {
			if (bal != null) {
				String balance0 = bal;
				// replaceAll swaps every minus sign for "(" before ")" is appended, so "-250.00"
				// becomes "(250.00)".
				if (balance0.startsWith("-")) {
					balance0 = balance0.replaceAll("-", "(");
					balance0 = balance0 + ")";
				}
				
				statusTV.setText(balance0);
			}
			descriptionTV.setText(accountS);
		} else {
			if (bal != null) {
				String balance0 = bal;
				if (balance0.startsWith("-")) {
					balance0 = balance0.replaceAll("-", "(");
					balance0 = balance0 + ")";
				}
				balance.setText(balance0);
			}
			name.setText(accountS); 
			String typeS = entry.get("TYPE");
			// The activity is handed to AccountNew before decodeAccountType turns the stored TYPE
			// value into display text. This happens on every row drawn.
			AccountNew.setStringsA(activity);
			String typeS1 = AccountNew.decodeAccountType(typeS);
			if (typeS != null && typeS.length() > 0) {
				typeS.toUpperCase();
				descriptionTV.setText(typeS1);
			}

		}
						
		return vi;
	}
	
	/**
	 * Returns an empty string when no interest record exists for this number and company pair.
	 * getView then hides the interest badge.
	 */
	String getInterest(String companyId, String number) {
		String interest = "";
		AccountDataSource datasource = new AccountDataSource(activity);
		datasource.open();
		
		AccountInterest interestR = datasource.getAccountInterest(number, companyId);
		if (interestR != null) {
			interest = interestR.getInterest();
		}
		
		datasource.close();
		return interest;
	}
	
	/**
	 * A null or empty id selects the default company. The result may still be null, which getView
	 * treats as no currency and no company name.
	 */
	Company getCompany(String companyId) {
		Company company = null;
		CompanyDataSource datasource = new CompanyDataSource(activity);
		datasource.open();
		if (companyId == null || companyId.length() == 0) {
			company = datasource.getDefault();
		} else {
			company = datasource.getCompanyById(companyId);
		}
		datasource.close();
		return company;
	}

	@Override
	protected String spentPerMonth(String accountNu, String companyId, String type) {
		AccountDataSource datasourceOL = new AccountDataSource(activity);
		datasourceOL.open();
		
		String spentS = datasourceOL.getLastMonthChange(accountNu, companyId, type, null);
		
		datasourceOL.close();
		
		// check for zero
		try {
			if (!spentS.startsWith("(") && !spentS.endsWith(")")) {
				Double spent = NumberUtils.stringToMoney(spentS);
				// The test is a plain less-than, so zero and any unbracketed negative amount are
				// both blanked here.
				if (spent < 0.005) {
					spentS = "";
				}
			}
		} catch (Exception ex) {}
		
		
		return spentS;
	}

}
