/*
 * Expense-account editor built on AccountNew that adds a notify-day spinner, a budget field and a
 * parent-account spinner. onCreate fills these widgets through setAdditionalData after the
 * superclass has run. saveAdditionalData stores the budget, notify day and parent number, gives an
 * unnamed account the decoded type as its name, and marks the parent as "Header". It also deletes
 * the PAY BILL task when the notify day is cleared and rebuilds expense notifications when the day
 * changes. accNameNumber, filled when the parent spinner is built, turns the chosen parent name
 * back into its account number.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.util.HouseKeepingUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class AccountExpensesNew extends AccountNew {

	/**
	 * Thirty-one entries: an empty first item meaning no notify day, then "01" to "30". The same
	 * array feeds the spinner items and the lookup of the stored selection.
	 */
	public static String[] daysMonth = { "", "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30" };

	EditText accountBudget;
	Spinner dayNotify;
	Spinner parentAccountET;
	/**
	 * Hashtable rejects null keys and values, so every listed parent needs both a NAME and a
	 * NUMBER; when names repeat, the last number wins.
	 */
	Hashtable<String, String> accNameNumber = new Hashtable<String, String>();

	@Override
	protected void setupView() {
		setContentView(R.layout.account_expenses_new);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three widget fields are assigned only when account is non-null, and
		// saveAdditionalData touches them only under the same condition.
		setAdditionalData(account);
	}

	@Override
	protected void putExtraParent(Intent i) {
		// AccountDetailsTabs compares the "value" extra with this class name, choosing
		// AccountExpensesDetails for the details tab and this editor for edits.
		i.putExtra("value", this.getClass().getName());
	}

	@Override
	protected void saveAdditionalData(Account account) {
		if (account != null) {
			// The old notify day is captured before setDateNotify overwrites it, because both
			// checks below compare against it.
			String dayNotifyOldS = account.getDateNotify();
			String dayNotifyS = dayNotify.getSelectedItem().toString();
			String accountBudgetS = accountBudget.getText().toString();
			String subtype = "";
			if (parentAccountET != null) {
				String parentAccountName = parentAccountET.getSelectedItem().toString();
				if (parentAccountName.length() > 0) {
					// The blank first spinner item leaves the subtype empty, which means no parent
					// account.
					subtype = accNameNumber.get(parentAccountName); 
				}
			}
			String accountId = Long.toString(account.getId());

			account.setBudget(accountBudgetS);
			account.setDateNotify(dayNotifyS);
			account.setSubType(subtype);
			datasource.updateExpenseRecord(accountId, dayNotifyS,
					accountBudgetS);
			
			String name = account.getName();
			if (name == null || name.length() == 0) {
				name = decodeAccountType(account.getType());
				datasource.writeAttribute(accountId, "NAME", name);
			}
			
			if (subtype != null && subtype.length() > 0) {
				datasource.writeAttribute(accountId, "SUBTYPE", subtype);
				datasource.writeAttributeNu(subtype, "SUBTYPE", "Header");
			}
			// Changing a notify day such as "05" to the blank entry deletes the PAY BILL task
			// matched by the account name.
			if (account != null && dayNotifyOldS != null && dayNotifyOldS.length() > 0
					&& dayNotifyS.length() == 0) {
				TasksDataSource datasourceT = new TasksDataSource(this);
				datasourceT.open();
				datasourceT.deleteRecord("PAY BILL", account.getName());
				datasourceT.close();
			}
			// A missing old day, or any change such as "05" to "10", rebuilds the expense
			// notifications; saving "05" again does not.
			if (dayNotifyOldS == null || 
					dayNotifyOldS != null && !dayNotifyOldS.equals(dayNotifyS)) {
				HouseKeepingUtils.createExpensesNotificationsFirst(this);
				HouseKeepingUtils.createExpensesNotifications(this);
			}

		}
	}

	protected void setAdditionalData(Account account) {
		if (account != null) {
			dayNotify = (Spinner) findViewById(R.id.dayNotify);
			setupDayNotify();

			accountBudget = (EditText) findViewById(R.id.accountBudget);

			String dayNotifyS = account.getDateNotify();
			ViewUtils.setSpinnerSelection(dayNotify, dayNotifyS, daysMonth);
			accountBudget.setText(account.getBudget());
			parentAccountET = (Spinner) findViewById(R.id.parentAccountET);			 
			fillPrentAccout();
		}
	}
	
	void fillPrentAccout() {
		// The spinner list starts with a blank entry and then lists the names in the order the
		// data source returns them.
		ArrayList<HashMap<String, String>> listAcc = datasource
				.getRecordListExpensesTop0();

		List<String> list = new ArrayList<String>();
		list.add("");
		for (HashMap<String, String> entry : listAcc) {
			String name = entry.get("NAME");
			String number = entry.get("NUMBER");
			list.add(name);
			accNameNumber.put(name, number);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		parentAccountET.setAdapter(dataAdapter);

	}

	void setupDayNotify() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < daysMonth.length; i++) {
			list.add(daysMonth[i]);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		dayNotify.setAdapter(dataAdapter);
	}

}
