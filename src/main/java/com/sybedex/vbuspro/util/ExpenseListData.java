/*
 * Loads the expense account tree from AccountDataSource when constructed. The top-level expense
 * records become groups, and each group's sub-records, fetched by its NUMBER, become its children
 * in an ExpandableListAdapter. The data source is opened in the constructor, and the lists are
 * read once there. setTopAdapter attaches that adapter to a list view. When a group without
 * children is expanded, it passes the account's name to the PurchaseNew listener.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.view.sales.PurchaseNew;

import java.util.HashMap;
import java.util.List;

public class ExpenseListData {
	ExpandableListView expListView;
	protected AccountDataSource datasource;

	Activity activity;
	public ExpandableListAdapter listAdapter;
	List<HashMap<String,String>> listDataHeader;
	HashMap<String, List<HashMap<String,String>>> listDataChild;

	// constructor
	public ExpenseListData(Activity activity) {
		this.activity = activity;
		datasource = new AccountDataSource(activity);
		datasource.open();
		prepareListData();
		listAdapter = new ExpandableListAdapter(activity, listDataHeader, listDataChild);
	}

	// Setting top adapter
	public void setTopAdapter(ExpandableListView expListViewInput) {
		expListView = expListViewInput;

		expListView.setAdapter(listAdapter);
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// The account is fetched again from the database by its position among header
				// expense rows, not taken from listDataHeader. Nothing happens if no row is found.
				Account account = getAccount(groupPosition);
				if (account == null)
					return;
				String account_number = account.getNumber();
				String caption = account.getName();

				List<HashMap<String,String>> kids = listDataChild.get(account_number);

				// Groups with children just expand; only childless groups act as a selection.
				if (kids != null && kids.size() != 0)
					return;

				showDetails(caption);

			}
		});
	}

	protected void showDetails(String caption) {
		((PurchaseNew) activity).expensesListListener(caption);
	}

	protected Account getAccount(int groupPosition) {
		String where = "TYPE='Expense' AND SUBTYPE IN ( '', 'Header') ";

		Account account = datasource.getAccpountAtTypeSQL(groupPosition, where);
		return account;
	}

	protected Account getAccountPlain(int groupPosition) {
		String where = "TYPE='Expense' AND SUBTYPE<>'Header' ";
		Account account = datasource.getAccpountAtTypeSQL(groupPosition, where);
		return account;
	}

	/*
	 * Preparing the list data
	 */
	private void prepareListData() {

		
		
		listDataHeader = datasource.getRecordListExpensesTop();
		listDataChild = new HashMap<String, List<HashMap<String,String>>>();

		for (HashMap<String,String> rowData : listDataHeader) {
			String account_number = rowData.get("NUMBER");
			
			List<HashMap<String,String>> kids = datasource.getRecordListForSubtype(account_number);
			// Keyed by the header's NUMBER, the same key the adapter uses to find a group's
			// children.
			listDataChild.put(account_number, kids);
		}

	}
}
