/*
 * Fills one list row per account from a map of column values and adds the company currency,
 * interest rate and last month's change as small coloured badges. For each row getView reads the
 * map and looks up the company, the interest record and last month's change. Each lookup opens and
 * closes its own data source. It then fills whichever badge views the chosen layout contains. The
 * layout is detailsId when one was given, else account_details_short, and account_details_short_1
 * puts the balance and name into other fields than the default.
 */
package com.sybedex.vbuspro.view.accounting;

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

	public BankAccountAdapter(Activity acc,
			ArrayList<HashMap<String, String>> data) {
		super(acc, data);
	}

	public BankAccountAdapter(Activity acc,
			ArrayList<HashMap<String, String>> data, int detId) {
		super(acc, data, detId);
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		// A detailsId of -1 means no layout was passed to the constructor.
		int layoutId = detailsId != -1 ? detailsId : R.layout.account_details_short;
		
		// A recycled convertView keeps the previous row's text, colours and visibility until they
		// are set again below.
		if (convertView == null)
			vi = inflater.inflate(layoutId, null);

		TextView name = (TextView) vi.findViewById(R.id.name);
		TextView balance = (TextView) vi.findViewById(R.id.balance);
		TextView description = (TextView) vi.findViewById(R.id.description);
		TextView status = (TextView) vi.findViewById(R.id.status);
		TextView descriptionC = (TextView) vi.findViewById(R.id.descriptionC);
		
		ImageView imageView = (ImageView) vi.findViewById(R.id.list_image);

		HashMap<String, String> payment = new HashMap<String, String>();
		payment = data.get(position);

		String nameS = payment.get("NAME");
		
		// Names longer than 30 characters are cut, so a 35-character name shows its first 30
		// characters followed by "...".
		if (nameS != null && nameS.length() > 30)
			nameS = nameS.substring(0, 30) + "...";

		TableRow coloredRow = (TableRow) vi.findViewById(R.id.coloredRow);
		TextView topTextView = (TextView) vi.findViewById(R.id.description);
		
		String number = payment.get("NUMBER");
		String type = payment.get("TYPE");
		
		setColors(number, imageView, topTextView);

		String balanceS = NumberUtils.showMoney(payment.get("BALANCE"));

		String companyName = payment.get("companyName");
		// An empty or null companyName means the default company, as getCompany shows.
		String accountInterest = getInterest(companyName, number);
		Company c = getCompany(companyName);
		String currency = "";
		String businessName = "";
		if (c != null) {
			currency = c.getCurrency();
			businessName = c.getName();
			if (businessName != null && businessName.length() > 20) {
				businessName = businessName.substring(0, 20) + "...";
			}
		}

		String budget = payment.get("BUDGET");

		TextView accountInfoT0 = (TextView) vi.findViewById(R.id.account_info);
		TextView accountInfoT = (TextView) vi.findViewById(R.id.account_info_0);
		TextView accountInfoI = (TextView) vi.findViewById(R.id.account_info_1);
		
		if (accountInfoT0 != null && number != null) {
			// The badge is shown only for rows with an account number, and an empty result hides
			// it.
			String text = spentPerMonth(number, companyName, type);
			if (text.length() > 0) {
				accountInfoT0.setVisibility(View.VISIBLE);
				// negative amounts come wrapped in parentheses
				if (text.startsWith("(")) {
					text = text.replaceAll("[()]", "");
					accountInfoT0.setBackgroundColor(Color.parseColor("#802020"));
				} else {
					accountInfoT0.setBackgroundColor(Color.parseColor("#208020"));
				}
				accountInfoT0.setText(" " + text + " ");
			} else {
				accountInfoT0.setVisibility(View.GONE);
			}		
		}
		
		if (accountInfoT != null) {
			// A known currency also switches the row background and shows the business name, cut
			// to 20 characters plus "...". With no currency the business name is cleared.
			if (currency != null && currency.length() > 0) {
				accountInfoT.setVisibility(View.VISIBLE);
				accountInfoT.setText(" " + currency + " ");
				accountInfoT.setBackgroundColor(Color.parseColor("#444444"));
				coloredRow.setBackgroundResource(R.drawable.background1);
				descriptionC.setText(businessName);
			} else {
				accountInfoT.setVisibility(View.GONE);
				descriptionC.setText("");
			}
		}

		if (accountInfoI != null) {
			if (accountInterest != null && accountInterest.length() > 0) {
				accountInfoI.setVisibility(View.VISIBLE);
				accountInfoI.setText(" " + accountInterest + "% ");
				accountInfoI.setBackgroundColor(Color.parseColor("#444444"));
			} else {
				accountInfoI.setVisibility(View.GONE);
			}
		}

		if (detailsId == R.layout.account_details_short_1) {

			if (balanceS != null) {
				// Negative balances are shown in accounting style, so "-12.50" becomes "(12.50)".
				// replaceAll turns every "-" into "(", so only a single leading sign gives that
				// form.
				if (balanceS.startsWith("-")) {
					balanceS = balanceS.replaceAll("-", "(");
					balanceS = balanceS + ")";
				}
							
				status.setText(balanceS);
			}
			
			description.setText(nameS);
		} else {
			
			if (balanceS != null) {
				if (balanceS.startsWith("-")) {
					balanceS = balanceS.replaceAll("-", "(");
					balanceS = balanceS + ")";
				}
				
				balance.setText(balanceS);
			}
			
			name.setText(nameS);
			
			
			String desc = payment.get("TYPE");
	
			AccountNew.setStringsA(activity);
			String descDecoded = AccountNew.decodeAccountType(desc);	
	
			// With no type the description field is left untouched and the row is returned early.
			if (desc == null || desc.length() == 0)
				return vi;
			
			desc.toUpperCase();
			description.setText(descDecoded);
		}
		return vi;
	}

	
	/**
	 * Returns the stored interest rate text, or "" when the account has no interest record, which
	 * hides the interest badge.
	 */
	String getInterest(String companyName, String accountNo) {
		String out = "";
		
		AccountDataSource c = new AccountDataSource(activity);
		c.open();
		AccountInterest a = c.getAccountInterest(accountNo, companyName);
		if (a != null)
			out = a.getInterest();
		c.close();
		return out;
	}
	
	Company getCompany (String companyName) {
		CompanyDataSource c = new CompanyDataSource(activity);
		c.open();
		// A null or empty id falls back to the default company.
		Company cout = (companyName == null || companyName.length() == 0) ? c.getDefault() : c.getCompanyById(companyName);
		c.close();	
		return cout;
	}
	
	
	/**
	 * Returns last month's change as text. A value starting with "(" or ending with ")" is
	 * returned unchanged. Otherwise it is parsed, and anything under 0.005 becomes "" so the badge
	 * hides: "0.00" gives "" and "45.10" stays. If parsing throws, the original text is returned.
	 */
	protected String spentPerMonth(String accountName, String companyName, String earnedOrSpent) {
		AccountDataSource c = new AccountDataSource(activity);
		c.open();
		String noEntries = c.getLastMonthChange(accountName,companyName, earnedOrSpent, null);
		c.close();	
		try {
			if (noEntries.startsWith("(") || noEntries.endsWith(")")) {
				return noEntries;
			}
			
			Double no = Double.valueOf(NumberUtils.stringToMoney(noEntries));		
			if (no < 0.005) {
				noEntries = "";
			}
		}catch (Exception e) {			
		}
		
		return noEntries;
	}
}
