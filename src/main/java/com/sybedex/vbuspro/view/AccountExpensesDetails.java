/*
 * Expense-account version of AccountDetails with its own layout: it hides the number and shows the
 * amount from spentPerMonth, plus the budget when one is set.
 */
package com.sybedex.vbuspro.view;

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
	protected void setAdditionalData(Account account) {
		if (account != null) {
			TextView numberTV = (TextView) findViewById(R.id.number);
			numberTV.setVisibility(View.GONE);

			TextView accountBudget = (TextView) findViewById(R.id.budget);
			TextView accountSpent = (TextView) findViewById(R.id.accountSpent);
			String spentS = spentPerMonth();
			accountSpent.setText(spentS);

			String budget = account.getBudget();

			if (budget != null && budget.length() > 0) {

				accountBudget.setVisibility(View.VISIBLE);
				accountBudget.setText(budget);

				// Both strings go through NumberUtils.stringToMoney before the comparison; only
				// spending strictly above the budget turns the spent text red, so a budget of 100
				// with 100 spent keeps the default colour.
				double budgectD = NumberUtils.stringToMoney(budget);
				double spent = NumberUtils.stringToMoney(spentS);
				if (spent > budgectD) {				
					accountSpent.setTextColor(Color.parseColor("#A60606"));
				}
			} else {
				accountBudget.setVisibility(View.GONE);
			}
		}
	}

}
