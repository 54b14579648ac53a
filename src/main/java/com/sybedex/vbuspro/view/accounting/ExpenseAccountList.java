/*
 * Shows expense accounts as an expandable list in which each top-level account is a group and its
 * sub-accounts are the children. onCreate opens the AccountDataSource and builds the header rows
 * and the child map. It then passes both to the inner adapter, which reads them by reference. The
 * adapter also uses the activity's open datasource to fetch last-month changes and to look up
 * child accounts, so the datasource stays open until onDestroy. Expanding a group that has no
 * children, or tapping a child, opens AccountDetailsTabs with the chosen Account.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.CircularTextView;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Expense Account List
 *
 * Browse expense accounts organized in a hierarchical structure:
 * - Top-level expense accounts as groups
 * - Sub-accounts as children of their parent account
 * - Expandable list showing balance summaries
 * - Expanding an account without children opens Account Details
 *
 * Uses ExpandableListView with ExpandableListAdapter for hierarchical display.
 */
public class ExpenseAccountList extends Activity {

    /**
     * Opened in onCreate and closed in onDestroy; the inner adapter reads it through its _context
     * while rows are bound and when a child is tapped.
     */
    protected AccountDataSource datasource;
    protected Vector <String> attributes;
    /**
     * Maps a parent account's NUMBER to that account's child rows; each row is a
     * column-name-to-value map.
     */
    protected HashMap<String, List<HashMap<String, String>> > listDataChild;
    protected List<HashMap<String, String>> listDataHeader;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must run first so that findViewById can find lvExp; the datasource must be open
        // before prepareListData queries it.
        super.onCreate(savedInstanceState);
        setView();	
        datasource = new AccountDataSource(this);
        datasource.open();
        prepareListData();
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        // The adapter keeps the list and map objects that exist at this point, so prepareListData
        // must already have run.
        listAdapter = new ExpandableListAdapter(ExpenseAccountList.this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            	// The group position is looked up again in the database rather than read from
            	// listDataHeader, so the result depends on the filtered query returning rows in
            	// the same order as the header list.
            	Account account = getAccount(groupPosition);
            	
            	if(account == null)
            		return;
            	String number = account.getNumber();
            	List<HashMap<String, String>> list = listDataChild.get(number);

            	// A null list covers a number missing from the map; groups that have children only
            	// expand and do not open details.
            	if(list == null || list.size() == 0)
            		showDetails(groupPosition, account);
            }
        });
     }

    @Override
    public void onDestroy() {
    	// Closes the connection before the superclass teardown, after which no adapter callback
    	// may use it.
    	datasource.close();
		super.onDestroy();
    }

    protected void setView(){
    	setContentView(R.layout.list_expenses_main);
    }

    /**
     * Builds a flat adapter over the plain expense list rather than the grouped structure used
     * here.
     */
    protected AccountAdapterExpenses createAdapter(){
    	return new AccountAdapterExpenses(this, datasource.getRecordListExpensesPlain());
    }
	/**
	 * Resolves the account through getAccountPlain, which leaves out Header rows, so this position
	 * indexes a different row set than group positions do.
	 */
	protected void showDetails (int position){
		Intent intent = new Intent(this,  AccountDetailsTabs.class);
		Account account = getAccountPlain(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("account_instance", account);
		intent.putExtras(bundle);
		putExtraParent(intent);
		startActivityForResult(intent, ExampleActivity.CALLER_1);
	}	

	/**
	 * Uses an account the caller has already resolved, so it makes no database lookup.
	 */
	protected void showDetails (int position, Account account){
		Intent intent = new Intent(this,  AccountDetailsTabs.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("account_instance", account);
		intent.putExtras(bundle);
		putExtraParent(intent);
		startActivityForResult(intent, ExampleActivity.CALLER_1);
	}
	/**
	 * getClass() gives the runtime class, so a subclass passes its own fully qualified name under
	 * "value".
	 */
	protected void putExtraParent(Intent intent) {
		intent.putExtra("value", this.getClass().getName());
	}

	protected Account getAccount(int position){

	    // Passes the filter text straight to the datasource; groups are expense accounts whose
	    // subtype is empty or Header.
	    return datasource.getAccpountAtTypeSQL(position, "TYPE='Expense' AND SUBTYPE IN ( '', 'Header') ");
	}

	protected Account getAccountPlain(int position){

	    // Selects expense accounts of any subtype except Header, the opposite of getAccount's
	    // subtype filter.
	    return datasource.getAccpountAtTypeSQL(position, "TYPE='Expense' AND SUBTYPE<>'Header' ");
	}

	/*
	 * Building parent and child arrays of hash maps
	 */
	protected void prepareListData() {
		
		// Each header map is expected to carry a NUMBER entry, which becomes its key in
		// listDataChild.
		listDataHeader = datasource.getRecordListExpensesTop();
		listDataChild = new HashMap<String, List<HashMap<String,String>>>();
		for(HashMap<String, String> map : listDataHeader){
			
			String parent = map.get("NUMBER");
			// Makes one sub-account query per header; a header with no sub-accounts gets whatever
			// list the datasource returns for that number.
			ArrayList <HashMap<String,String>> child = datasource.getRecordListForSubtype(parent);
			listDataChild.put(parent, child);
		}
	}

/**
 * A non-static inner adapter: child rows come from _listDataChild under the group's NUMBER, and
 * row binding calls back into the outer activity through _context.
 */
class  ExpandableListAdapter extends BaseExpandableListAdapter {

	protected List<HashMap<String, String>> _listDataHeader; // header rows
	protected ExpenseAccountList _context;
	// child rows keyed by the parent account number
	protected HashMap<String, List<HashMap<String, String>>> _listDataChild;

	public ExpandableListAdapter(ExpenseAccountList context, List<HashMap<String, String>> listDataHeader,
			HashMap<String, List<HashMap<String, String>>> listDataChild) {
		
	
		this._context = context;
	
		this._listDataHeader = listDataHeader;
		this._listDataChild = listDataChild;
	}

	@Override
	public HashMap<String, String> getChild(int groupPosition, int childPosititon) {
		// Goes from the group row to its NUMBER, then to the child list in the map, then to the
		// entry at the child position.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("NUMBER")).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		final HashMap<String, String> child = getChild(groupPosition, childPosition);
		
		// The number and name are captured as finals so the click listener below can use them.
		final String accountNu = child.get("NUMBER");
		final String accountName = child.get("NAME");
		
		if(child == null)
			return convertView;
		
		if (convertView == null) {
		
			LayoutInflater infalInflater = (LayoutInflater) this._context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = infalInflater.inflate(R.layout.list_item_child, null);
		}

		// The listener is set again on every bind because convertView may be a recycled row that
		// belonged to another child.
		convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetails(accountNu);
            }
        });


		TextView lblListItem = (TextView) convertView.findViewById(R.id.lblListItem);

		CircularTextView circularTextView = (CircularTextView) convertView.findViewById(R.id.circularTextView);

		circularTextView.setStrokeWidth(1);

		// random shade of blue for the initial-letter badge
		int colC = (int) (Math.random() * 255);
		circularTextView.setStrokeColor(0, 0, colC);
		circularTextView.setSolidColor(0, 0, colC);

		TextView name = (TextView) convertView.findViewById(R.id.lblListItem);
		TextView balance = (TextView) convertView.findViewById(R.id.balance);
		TextView description = (TextView) convertView.findViewById(R.id.description);
		TextView status = (TextView) convertView.findViewById(R.id.status);


		// Names longer than 30 characters are cut down; a 35-character name shows its first 30
		// characters followed by "...".
		String entryName = accountName == null ? "" : accountName;
		if(entryName != null && entryName.length() > 30)
			entryName = entryName.substring(0,30) + "...";
		String firstLetter = "";
		if(entryName != null && entryName.length() > 0)
			firstLetter = entryName.substring(0,1);
		circularTextView.setText(firstLetter);

		TableRow tableRow = (TableRow)convertView.findViewById(R.id.coloredRow);
		TextView descriptionTextView = (TextView) convertView.findViewById(R.id.description);
		TextView descriptionTextViewC = (TextView) convertView.findViewById(R.id.descriptionC);
		
		String type = child.get("TYPE");
        String number = child.get("NUMBER");
        String accountBalance = child.get("BALANCE");
		// NumberUtils formats the raw BALANCE string for display before the sign handling further
		// down.
		accountBalance = NumberUtils.showMoney(accountBalance);
        String descriptionText = child.get("DESCRIPTION");

		// The "companyName" entry holds the company id; getCompany falls back to the default
		// company when the id is null or empty.
		String companyId = child.get("companyName");
		Company company = getCompany(companyId);

		String currency = "";
		String companyName = "";
		if(company != null) {
			currency = company.getCurrency();
			companyName = company.getName();
			if(companyName != null && companyName.length() > 20) {
				companyName = companyName.substring(0, 20) + "...";
			}
		}
		TextView accountInfo = (TextView) convertView.findViewById(R.id.account_info);
		TextView accountInfoCurrency = (TextView) convertView.findViewById(R.id.account_info_0);
		TextView accountInfoCompany = (TextView) convertView.findViewById(R.id.account_info_1);
		
		if (accountInfo != null && accountNu != null) {
			
			// spentPerMonth returns an empty string when there is nothing to show, and the badge
			// is then hidden.
			String spent = spentPerMonth(accountNu, companyId, type);
			if (spent.length() > 0) {
				accountInfo.setVisibility(View.VISIBLE);
				// A parenthesised amount is taken as negative and drawn on red with the
				// parentheses removed, so "(12.50)" shows as "12.50"; any other amount is drawn on
				// green.
				if(spent.startsWith("(")){
					spent = spent.replaceAll("[()]", ""); 
					accountInfo.setBackgroundColor(Color.parseColor("#802020"));
				}else{
					accountInfo.setBackgroundColor(Color.parseColor("#208020"));
				}
				accountInfo.setText(" " + spent + " ");
			} else
				accountInfo.setVisibility(View.GONE);
		}
		if (accountInfoCurrency != null) {
			// The row background and the second description line are set only when the company has
			// a currency.
			if(currency != null && currency.length() > 0) {
				accountInfoCurrency.setVisibility(View.VISIBLE);
				accountInfoCurrency.setText(" " + currency + " ");
				accountInfoCurrency.setBackgroundColor(Color.parseColor("#444444"));
				tableRow.setBackgroundResource(R.drawable.background1);
				descriptionTextViewC.setText(descriptionText);
				
			}
			else {
				accountInfoCurrency.setVisibility(View.GONE);
				descriptionTextViewC.setText("");
			}
		}
		
		if (accountBalance != null){
			// Every minus sign becomes "(" and a ")" is added at the end, so "-45.00" shows as
			// "(45.00)".
			if(accountBalance.startsWith("-"))
				accountBalance = accountBalance.replaceAll("-", "(") + ")";
			balance.setText(accountBalance);
		    name.setText(entryName);
		    String t = child.get("TYPE");
		    // The label shown comes from AccountNew.decodeAccountType; the upper-cased t is not
		    // used afterwards.
		    String p= AccountNew.decodeAccountType(t);
		    if(t!= null && t.length() > 0){
		    	t = t.toUpperCase();
		    	description.setText(p);
		    }
		    
		}

		return convertView;
	}

		 /**
		  * Gets the account by number through the activity's datasource and launches
		  * AccountDetailsTabs with the same extras and request code as the activity's own
		  * showDetails.
		  */
		 protected void showDetails(String number){
				AccountDataSource ds = _context.datasource;
				Account account = ds.getAccountByNumber(number);

				Intent intent = new Intent(_context,  AccountDetailsTabs.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("account_instance", account);
				intent.putExtras(bundle);
				_context.putExtraParent(intent);
				_context.startActivityForResult(intent, ExampleActivity.CALLER_1);
			}

		 

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the same map entry as getChild, so the count and the child positions agree.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("NUMBER")).size();
	}

	@Override
	public HashMap<String, String> getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	
		HashMap<String, String> child = getGroup(groupPosition);
		if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.list_group, null);
		}
		

		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView balance = (TextView) convertView.findViewById(R.id.balance);
		TextView description = (TextView) convertView.findViewById(R.id.description);
		TextView status = (TextView) convertView.findViewById(R.id.status);
		
		String number         = child.get("NUMBER");
		String accountName    = child.get("NAME");
		  // Uses the same 30-character cut as child rows.
		  if(accountName != null && accountName.length() > 30)
				accountName = accountName.substring(0,30) + "...";
  
		TableRow tableRow         = (TableRow)convertView.findViewById(R.id.coloredRow);
		TextView descriptionTextView = (TextView) convertView.findViewById(R.id.description);

		String type               = child.get("TYPE");
		String accountBalance     = child.get("BALANCE");
		accountBalance = NumberUtils.showMoney(accountBalance);
		String subtype            = child.get("SUBTYPE");

		
		
		
		String companyId = child.get("companyName");
		String companyName = "";
		String currency = "";
		Company company;
		// Unlike child rows, a group with an empty company id does not look up the default
		// company, so it shows no currency badge.
		if (companyId != null && companyId.length() > 0) {
			company = getCompany(companyId);
			if(company != null) {
				currency = company.getCurrency();
				companyName = company.getName();
				if(companyName != null && companyName.length() > 20) {
					companyName = companyName.substring(0, 20) + "...";
				}
			}
		}
		HashMap<String, List<HashMap<String, String>>> mapChild = this._listDataChild;
		List<HashMap<String, String>> listChild = null;
		String total = "";
		// Sums the children's BALANCE values with NumberUtils.addMoney, starting from an empty
		// string; with no children, total stays empty and the group's own balance is used below.
		if(mapChild != null) {
			 listChild = mapChild.get(number);

			if(listChild != null && listChild.size() > 0){
				for(HashMap<String, String> map : listChild) {
					String balanceC = map.get("BALANCE");
					total = NumberUtils.addMoney(total, balanceC);
				}
			}
		}
		TextView accountInfo = (TextView) convertView.findViewById(R.id.account_info);
		TextView accountInfoCurrency = (TextView) convertView.findViewById(R.id.account_info_0);
		TextView accountInfoCompany = (TextView) convertView.findViewById(R.id.account_info_1);
		
		
		if (accountInfo != null && number != null) {
			
			String spent = spentPerMonth(number, companyId, type);
			if (spent.length() > 0) {
				accountInfo.setVisibility(View.VISIBLE);
				if(spent.startsWith("(")){
					spent = spent.replaceAll("[()]", ""); 
					accountInfo.setBackgroundColor(Color.parseColor("#802020"));
				}else{
					accountInfo.setBackgroundColor(Color.parseColor("#208020"));
				}
				accountInfo.setText(" " + spent + " ");
			} else
				accountInfo.setVisibility(View.GONE);
		}
		if (accountInfoCurrency != null) {
			if(currency != null && currency.length() > 0) {
				accountInfoCurrency.setVisibility(View.VISIBLE);
				accountInfoCurrency.setText(" " + currency + " ");
				accountInfoCurrency.setBackgroundColor(Color.parseColor("#444444"));
				tableRow.setBackgroundResource(R.drawable.background1);
				

			}
			else
				accountInfoCurrency.setVisibility(View.GONE);
		}
		
		name.setText(accountName);
		String t = child.get("TYPE");
		String p= AccountNew.decodeAccountType(t);
		
		description.setText(p);
		
		// Header groups draw their balance in a lighter colour than ordinary accounts.
		if(subtype != null && subtype.equals("Header"))
			balance.setTextColor(Color.parseColor("#AAAAEE"));
		else
			balance.setTextColor(Color.parseColor("#303050"));
		
		// A group with children shows the children's total as given, without sign conversion; a
		// leaf group shows its own balance with a minus turned into parentheses.
		if(total.length() > 0) {
			balance.setText(total);
		} else if(accountBalance != null){
			if(accountBalance.startsWith("-"))
				accountBalance = accountBalance.replaceAll("-", "(") + ")";
			balance.setText(accountBalance); 
		}
		return convertView;
	}

	 /**
	  * Asks the datasource for the last-month change and returns an empty string if that call
	  * throws. An amount in parentheses is returned unchanged. Anything stringToMoney reads as
	  * below 0.005, zero included, returns empty so the badge is hidden. If parsing throws, the
	  * raw amount is returned.
	  */
	 protected String spentPerMonth(String number, String company, String type) {
			
			String amount = "";
			try{
				amount = _context.datasource.getLastMonthChange(number, type, null);
			}catch (Exception e) {
				return "";
			}
			try{
				if(amount.startsWith("(") || amount.endsWith(")"))
					return amount;
				if(NumberUtils.stringToMoney(amount) < 0.005d)
					return "";
				
			}catch (Exception e) {
				return amount;
			}
			
			return amount;
				
		}

	 /**
	  * Opens and closes a new CompanyDataSource on every call, which means one open per bound row.
	  */
	 Company getCompany(String companyId){
			CompanyDataSource datasource = new CompanyDataSource(_context);
			
			datasource.open();
			Company company = null;
			if(companyId == null || companyId.length() == 0) {
				company = datasource.getDefault();
			} else {
				company = datasource.getCompanyById(companyId);
			}
			datasource.close();
			
			return company;
		}
	@Override
	public boolean hasStableIds() {
		// Positions are used as ids, so the list may not treat them as stable across data changes.
		return false;
	}

	

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves selectable; their taps are handled by the click listener set
		// in getChildView.
		return true;
	}
}//end of class ExpandableListAdapter

}
