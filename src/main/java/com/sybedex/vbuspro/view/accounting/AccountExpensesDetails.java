/*
 * Expense version of the account details page: it uses its own layout, hides the account number,
 * and shows this month's spending from spentPerMonth. The budget appears only when one is set, and
 * spending is coloured dark red when it exceeds that budget.
 */
package com.sybedex.vbuspro.view.accounting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.util.NumberUtils;

public class AccountExpensesDetails extends AccountDetails {

	@Override
	protected void setupView() {
		setContentView(R.layout.account_expenses_details);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setAdditionalData(Account a) {
		if (a == null) {
			return;
		}
		TextView number = (TextView) findViewById(R.id.number);
		number.setVisibility(View.GONE);
		TextView budget = (TextView) findViewById(R.id.budget);
		TextView accountSpent = (TextView) findViewById(R.id.accountSpent);
		String accountSpentF = spentPerMonth();
		accountSpent.setText(accountSpentF);
		String budgetF = a.getBudget();
		if (budgetF != null && budgetF.length() > 0) {
			budget.setVisibility(View.VISIBLE);
			budget.setText(budgetF);
			double budgetD = NumberUtils.stringToMoney(budgetF);
			double accountSpentD = NumberUtils.stringToMoney(accountSpentF);
			// Both strings are parsed with stringToMoney before comparing, so a budget of 100 with
			// 120 spent turns red; spending exactly equal to the budget keeps the default colour.
			if (accountSpentD > budgetD) {
				accountSpent.setTextColor(Color.parseColor("#A60606"));
			}
		} else {
			budget.setVisibility(View.GONE);
		}
	}
}
