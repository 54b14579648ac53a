/*
 * Expense-account editor built on AccountNew, adding a notification-day spinner, a budget field
 * and a parent spinner of top-level expense accounts. setAdditionalData fills these from the
 * account on create. saveAdditionalData writes the budget, day and parent back and marks the
 * parent a "Header". It also deletes the "PAY BILL" task when a set day is cleared, and rebuilds
 * the expense notifications when the day changes.
 */
package com.sybedex.vbuspro.view.accounting;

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
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountExpensesNew extends AccountNew {
	Spinner dayNotify;
	EditText accountBudget;
	/**
	 * Index 0 is blank, meaning no notification day; indexes 1 to 30 hold two-digit days, so
	 * spinner position i shows daysMonth[i].
	 */
	public static String[] daysMonth = {"",
		"01", "02", "03","04", "05", "06","07", "08", "09","10", "11", "12",
		"13", "14", "15","16", "17", "18","19", "20", "21","22", "23", "24",
		"25", "26", "27","28", "29", "30"
	};	

	@Override
	protected void setupView() {
		setContentView(R.layout.account_expenses_new);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAdditionalData(account);
	}

	/**
	 * AccountDetailsTabs matches this class name to pick the expense details page and the expense
	 * editor.
	 */
	@Override
	protected void putExtraParent( Intent intent){
		intent.putExtra("value", getClass().getName());
	}
	@Override
	protected void saveAdditionalData(Account a) {
		if (a == null) {
			return;
		}
		String oldDateNotify = a.getDateNotify();
		String newDataNotify = dayNotify.getSelectedItem().toString();
		String budget = accountBudget.getText().toString();
		String parent = "";
		// The spinner shows names, and accNameNumber turns the chosen name into an account number;
		// the blank first entry leaves parent as "", meaning no parent.
		if (parentAccountET != null) {
			parent = parentAccountET.getSelectedItem().toString();
			if (parent.length() > 0) {
				parent = accNameNumber.get(parent);
			}
		}
		String id = Long.toString(a.getId());
		a.setBudget(budget);
		a.setDateNotify(newDataNotify);
		a.setSubType(parent);
		datasource.updateExpenseRecord(id, newDataNotify, budget);
		String personNameA = a.getName();
		// An unnamed account gets its type label, as returned by decodeAccountType, stored as its
		// NAME.
		if (personNameA == null || personNameA.length() == 0) {
			String personNameAU = decodeAccountType(a.getType());
			datasource.writeAttribute(id, "NAME", personNameAU);
		}
		// The child's SUBTYPE is set to the parent's number, and the parent, found by that same
		// number, gets SUBTYPE "Header".
		if (parent != null && parent.length() > 0) {
			datasource.writeAttribute(id, "SUBTYPE", parent);	
			datasource.writeAttributeNu(parent, "SUBTYPE", "Header");	
		}

		// Only a change from a stored day to blank removes the pending "PAY BILL" task for this
		// account name.
		if (a != null && oldDateNotify != null && oldDateNotify.length() > 0 && newDataNotify.length() == 0) {
			TasksDataSource taskDataSource = new TasksDataSource(this);
			taskDataSource.open();
			taskDataSource.deleteRecord("PAY BILL", a.getName());
			taskDataSource.close();
		}

		// Notifications are regenerated when no day was stored before or the day differs, for
		// example "05" to "10"; an unchanged day skips this.
		if (oldDateNotify == null || (oldDateNotify != null && !oldDateNotify.equals(newDataNotify))) {
			HouseKeepingUtils.createExpensesNotificationsFirst(this);
			HouseKeepingUtils.createExpensesNotifications(this);
		}
	}

	/**
	 * A null account returns before any view is bound, leaving the spinners and budget field
	 * unset. The day adapter is installed before setSpinnerSelection looks up the stored day.
	 */
	protected void setAdditionalData(Account a) {
		if (a == null) {
			return;
		}
		dayNotify = (Spinner) findViewById(R.id.dayNotify);		
		setupDayNotify();
		accountBudget = (EditText) findViewById(R.id.accountBudget);
		String oldDateNotify = a.getDateNotify();
		ViewUtils.setSpinnerSelection(dayNotify, oldDateNotify, daysMonth);
		String budget = a.getBudget();
		accountBudget.setText(budget);
		parentAccountET = (Spinner) findViewById(R.id.parentAccountET);
		fillPrentAccout();
	}

	@Override
	void fillPrentAccout() {
		ArrayList<HashMap<String, String>> persons = datasource
				.getRecordListExpensesTop0();
		List<String> list = new ArrayList<String>();
		String blanK = "";
		list.add(blanK);
		for (HashMap<String, String> p : persons) {
			String name = p.get("NAME");
			String number = p.get("NUMBER");
			list.add(name);
			accNameNumber.put(name, number);
		}
		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		parentAccountET.setAdapter(dataAdapter);
	}
	void setupDayNotify() {
		List<String> list = new ArrayList<String>();
		for(int x=0; x < daysMonth.length; x++) {
			list.add(daysMonth[x]);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dayNotify.setAdapter(dataAdapter);
	}
}
