/*
 * Shows the chart of accounts as a two-level expandable list in which top-level accounts are
 * groups and each group's children are the records returned for its NUMBER. prepareListData fills
 * the header list and a child map keyed by NUMBER, and the inner adapter reads both to draw rows,
 * summing child balances into each group row. A type spinner rebuilds the header list from a SQL
 * fragment held in accountSql, and getAccount reuses that fragment so a clicked position is
 * resolved against the same filtered query. The static type labels are replaced by localized
 * strings before the spinner is filled, and encodeAccountType and decodeAccountType convert
 * between those labels and stored type names.
 */
package com.sybedex.vbuspro.view.accounting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.CircularTextView;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountListGLHierarchical extends ExpenseAccountList{

	public static String TYPE_INCOME = AccountNew.TYPE_INCOME;
	public static String TYPE_EXPENSE = AccountNew.TYPE_EXPENSE;
	public static String TYPE_ASSET = AccountNew.TYPE_ASSET;
	public static String TYPE_LIABILITY = AccountNew.TYPE_LIABILITY;
	/**
	 * Order matters: spinner position i+1 shows accountTypes[i], and resetListOfAccounts maps
	 * positions 1 to 4 to the asset, liability, income and expense filters in this same order.
	 */
	public static String[] accountTypes = {TYPE_ASSET, TYPE_LIABILITY, TYPE_INCOME, TYPE_EXPENSE};
	protected Spinner mAccountType;

	boolean show = false;
	/**
	 * WHERE fragment for the current spinner choice, where an empty string means no filter;
	 * resetListOfAccounts sets it and getAccount appends it, so both must agree.
	 */
	protected String accountSql = "";
	
	String all = "A-Z";
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before fillAccountType so the spinner lists the localized labels rather than
		// the initial values copied from AccountNew.
		setStringsA();
		all = "A-Z";
		
		mAccountType = (Spinner) findViewById(R.id.accountType);
		// The spinner is optional in the layout; without it no filter is ever chosen and
		// accountSql stays empty.
		if (mAccountType != null) fillAccountType();

		
	}
	@Override
	protected void setView(){
		setContentView(R.layout.list_accounts_main); 
	}

	@Override
	protected void prepareListData(){

		// Each header's NUMBER keys its list of children, and the adapter later looks children up
		// by that NUMBER, so every loaded header gets an entry here.
		listDataHeader = datasource.getRecordListTop(); 
		listDataChild = new HashMap<String, List<HashMap<String,String>>>();

		for (HashMap<String,String> map : listDataHeader){
			String number = map.get("NUMBER");
			ArrayList<HashMap<String,String>> listA = datasource.getRecordListForSubtype(number);
			listDataChild.put(number, listA);
		}		
	}
	
	void fillAccountType(){
		
		List<String> list = new ArrayList<String>();
		// Entry 0 is the unfiltered choice, which shifts the four type labels to positions 1 to 4.
		list.add(all);
		for (String type: accountTypes){
			list.add(type);
		}
		
		ArrayAdapter<String> dataAdapterType = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, list,Color.parseColor("#555555"),
				Color.parseColor("#FFFFFE"));
		dataAdapterType .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAccountType.setAdapter(dataAdapterType);

		mAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            	resetListOfAccounts(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		
	}

	/**
	 * Rebuilds the group list for the chosen spinner position and attaches a fresh adapter. Only
	 * the header query is filtered; the child map built by prepareListData is reused as it is.
	 * Example: position 2 sets accountSql to the liability TYPE list, and getRecordListTop
	 * receives that fragment. Any position outside 0 to 4 leaves accountSql empty, which shows
	 * every account.
	 */
	protected void resetListOfAccounts(int position) {
		
		ArrayList<Account> listAccounts = new ArrayList<Account>();
		accountSql = "";
		switch (position){
			case 0:
				accountSql = "";
				break;
			case 1:
				accountSql = "TYPE IN ('Bank Account', 'Cash', 'Term Deposit', 'Loan (Lended)', 'Asset' )";
				break;
			case 2:
				accountSql = "TYPE IN ('Credit Card', 'Loan (Borrowed)', 'Liability' )";
				break;
			case 3:
				accountSql = "TYPE='Income'";
				break;
			case 4:
				accountSql = "TYPE IN ('Expense', 'Cost of Sale') ";
				break;
			default:
				break;
		}
		listDataHeader= datasource.getRecordListTop(accountSql);
		listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

		 
		// setting list adapter
		expListView.setAdapter(listAdapter);

		
	}

	
	/**
	 * Maps a label that matches one of the current TYPE_ fields, ignoring case, back to the stored
	 * English type name; any other input is returned unchanged. Results depend on which strings
	 * setStringsA last stored, since the TYPE_ fields are reassigned there. Example: if
	 * TYPE_EXPENSE holds the localized expenses label, passing that label returns "Expense".
	 */
	public static String encodeAccountType(String decodedAccountType){
        if (decodedAccountType.equalsIgnoreCase(TYPE_INCOME)){
        	return "Income";
        }
        else if (decodedAccountType.equalsIgnoreCase(TYPE_EXPENSE)){
        	return "Expense";
        }
        else if (decodedAccountType.equalsIgnoreCase(TYPE_ASSET)){
        	return "Asset";
        }
        else if (decodedAccountType.equalsIgnoreCase(TYPE_LIABILITY)){
        	return "Liability";
        }
        return decodedAccountType;
	}
	
	/**
	 * Overwrites the shared static labels and rebuilds accountTypes, so every later encode or
	 * decode call and every spinner filled afterwards uses these strings.
	 */
	protected void setStringsA(){
		TYPE_INCOME = getResources().getString(R.string.accounting_income);
		TYPE_EXPENSE = getResources().getString(R.string.accounting_expenses_c);
		TYPE_ASSET = getResources().getString(R.string.accounting_asset);
		TYPE_LIABILITY = getResources().getString(R.string.accounting_liability);
		accountTypes = new String[]{TYPE_ASSET, TYPE_LIABILITY, TYPE_INCOME, TYPE_EXPENSE};
	}

	/**
	 * Static variant for callers that are not this activity, with the same effect on the shared
	 * fields.
	 */
	public static void setStringsA(Context ctx){
		TYPE_INCOME = ctx.getResources().getString(R.string.accounting_income);
		TYPE_EXPENSE = ctx.getResources().getString(R.string.accounting_expenses_c);
		TYPE_ASSET = ctx.getResources().getString(R.string.accounting_asset);
		TYPE_LIABILITY = ctx.getResources().getString(R.string.accounting_liability);
		accountTypes = new String[]{TYPE_ASSET, TYPE_LIABILITY, TYPE_INCOME, TYPE_EXPENSE};
	}

	
	/**
	 * Reverse of encodeAccountType: stored type names become the current labels, and names it does
	 * not know pass through, so a stored type such as 'Bank Account' comes back unchanged.
	 */
	public static String decodeAccountType(String encodedAccountType){
        if (encodedAccountType.equalsIgnoreCase("Income")){
        	return TYPE_INCOME;
        }
        else if (encodedAccountType.equalsIgnoreCase("Expense")){
        	return TYPE_EXPENSE;
        }
        else if (encodedAccountType.equals("Asset")){
        	return TYPE_ASSET;
        }
        else if (encodedAccountType.equalsIgnoreCase("Liability")){
        	return TYPE_LIABILITY;
        }
        return encodedAccountType;
	}
	

	@Override
	protected void showDetails(int num){
		// Returns quietly when the position has no account in the filtered query.
		Account account = getAccount(num);
		if (account == null) return;
		
		Intent intent = new Intent(this,  AccountDetailsTabs.class);
		Bundle bundle = new Bundle();
		// Same extra key and request code as the adapter's showDetails(String), so both paths open
		// the details screen in the same way.
		bundle.putParcelable("account_instance", account);
		putExtraParent(intent);
		intent.putExtras(bundle);
		startActivityForResult(intent, ExampleActivity.CALLER_1);
	}

	@Override
	protected Account getAccount(int num) {
		// Resolves a list position against the same query that built the headers: the base
		// top-level SQL, then " AND " and the active filter. Example: with position 3 selected the
		// query ends in AND TYPE='Income'.
		String sql = datasource.getSqlTop();
		if ((accountSql != null) && (accountSql.length() > 0)){
			sql = sql + " AND " + accountSql;
		}
		return datasource.getAccpountAtTypeSQL(num, sql);
	}

	
	protected void reportPressed(){
		AccountingUtils.reportChartAccounts(this, true);
	}
	
	/**
	 * Adapter over the header list and the NUMBER-keyed child map; group and child ids are plain
	 * positions, which is why hasStableIds reports false.
	 */
	class ExpandableListAdapter extends ExpenseAccountList.ExpandableListAdapter {
		
		public ExpandableListAdapter(ExpenseAccountList context, List<HashMap<String,String>> listDataHeader,
				HashMap<String, List<HashMap<String, String>>> listChildData) {
			super(context, listDataHeader, listChildData);		
			// The fields are assigned again after super so this adapter's lookups use exactly the
			// lists passed in.
			_context = context;
			this._listDataHeader = listDataHeader;
			this._listDataChild = listChildData;

		}

		@Override
		public HashMap<String, String> getChild(int groupPosition, int childPosition) {

			// Children are found through the group's NUMBER, not through the group index.
			HashMap<String, String> record = _listDataHeader.get(groupPosition);
			String number = record.get("NUMBER");

			List<HashMap<String, String>> list = _listDataChild.get(number);
			record = list.get(childPosition);
			return record;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			final HashMap<String, String> record = getChild(groupPosition, childPosition);
			final String accountNumber = record.get("NUMBER");
			String accountName = record.get("NAME");

			if (record == null){
				return convertView;
			}
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int layoutInflater = R.layout.list_item_child;
				convertView = infalInflater.inflate(layoutInflater, null);
			}
			// The listener is set on every bind because a recycled view would otherwise keep the
			// previous row's account number.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDetails(accountNumber);
				}
			});
			TextView lblListChild = (TextView) convertView.findViewById(R.id.lblListItem);
			CircularTextView circularTextView = (CircularTextView) convertView.findViewById(R.id.circularTextView);

			circularTextView.setStrokeWidth(1);

			// random shade of blue for the initial-letter circle
			int red = 0;
			int green = 0;
			int blue = (int)(Math.random()*255);
			circularTextView.setStrokeColor(red, green, blue);
			circularTextView.setSolidColor(red, green, blue);


			TextView textViewN = (TextView) convertView.findViewById(R.id.lblListItem);
			TextView textViewB = (TextView) convertView.findViewById(R.id.balance);
			TextView textViewD = (TextView) convertView.findViewById(R.id.description);
			TextView textViewS = (TextView) convertView.findViewById(R.id.status);

			String name = record.get("NAME");
			if ((name == null) || (name.length() == 0)){
				name = "";
			}

			// Names over 30 characters are cut to 30 plus "...", so a 40-character name shows as
			// 33 characters.
			if ((name != null) && (name.length() > 30)){
				name = name.substring(0, 30) +  "...";
			}

			// An empty name leaves the circle blank.
			String letter = "";
			if ((name != null) && (name.length() > 0)){
				letter = name.substring(0,1);
			}
			circularTextView.setText(letter);


			TableRow tableRow = (TableRow)convertView.findViewById(R.id.coloredRow);

			TextView textViewDC = (TextView) convertView.findViewById(R.id.description);
			TextView textViewDCdC = (TextView) convertView.findViewById(R.id.descriptionC);

			String type = record.get("TYPE");
			String number = record.get("NUMBER");
			String balance = record.get("BALANCE");
			String description = record.get("DESCRIPTION");

			TextView textViewA = (TextView) convertView.findViewById(R.id.account_info);
			TextView textViewA0 = (TextView) convertView.findViewById(R.id.account_info_0);
			TextView textViewA1 = (TextView) convertView.findViewById(R.id.account_info_1);
			textViewA.setVisibility(View.GONE);
			textViewA0.setVisibility(View.GONE);

			if (balance != null){

				// negative amounts are shown in parentheses
				if (balance.startsWith("-")){
					// Every minus sign becomes "(" and a ")" is appended, so "-12.50" shows as
					// "(12.50)".
					balance = balance.replaceAll("-", "(") + ")";
				}
				textViewB.setText(balance);

				textViewN.setText(name);

				type = record.get("TYPE");
				// The type cell gets the label from AccountNew's decoder and is only written when
				// TYPE is non-empty.
				String typeO = AccountNew.decodeAccountType(type);				
				if ((type != null) &&  (type.length() > 0)){
					type =type.toUpperCase();
					textViewD.setText(typeO);
				}

			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			HashMap<String, String> record = _listDataHeader.get(groupPosition);
			String number = record.get("NUMBER");
			// Relies on a child list existing for this NUMBER, which prepareListData puts for
			// every header it loads.
			int size = _listDataChild.get(number).size();
			return size;
		}

		@Override
		public HashMap<String, String> getGroup(int groupPosition) {
			return _listDataHeader.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return _listDataHeader.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			HashMap<String, String> headerTitle = getGroup(groupPosition);
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.list_group, null);
			}

			TextView textViewN = (TextView) convertView.findViewById(R.id.name);
			TextView textViewB = (TextView) convertView.findViewById(R.id.balance);
			TextView textViewD = (TextView) convertView.findViewById(R.id.description);
			TextView textViewS = (TextView) convertView.findViewById(R.id.status);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.list_image);
			String number = headerTitle.get("NUMBER");
			String name = headerTitle.get("NAME");
			if ((name != null) && (name.length() > 30)){
				name = name.substring(0, 30) +  "...";
			}
			TableRow tableRow = (TableRow)convertView.findViewById(R.id.coloredRow);
			String type = headerTitle.get("TYPE");
			String balance = headerTitle.get("BALANCE");
			String subType = headerTitle.get("SUBTYPE");
			// The group's own balance, used only when no children contribute to balanceT.
			balance = NumberUtils.showMoney(balance);

			setColors(number, imageView, textViewD);

			// sum of the child account balances
			String balanceT = "";
			// Because balanceT starts empty, it stays empty when the group has no child list or an
			// empty one.
			if (_listDataChild != null){
				List<HashMap<String,String>> list = _listDataChild.get(number);
				if ((list != null) && (list.size() > 0)){
					for (HashMap<String,String>map: list){
						String balance1 = map.get("BALANCE");
						balanceT = NumberUtils.addMoney(balanceT, balance1);
					}
				}
			}

			TextView textViewA = (TextView) convertView.findViewById(R.id.account_info);
			TextView textViewA0 = (TextView) convertView.findViewById(R.id.account_info_0);
			TextView textViewA1 = (TextView) convertView.findViewById(R.id.account_info_1);

			textViewA.setVisibility(View.GONE);
			textViewA0.setVisibility(View.GONE);


			textViewN.setText(name);
			String typeC = headerTitle.get("TYPE");
			String decodedTypeC = AccountNew.decodeAccountType(typeC);
			textViewD.setText(decodedTypeC);

			// Groups whose SUBTYPE is exactly "Header" get a lighter balance color than other
			// groups.
			if (subType != null  && subType.equals("Header")){
				textViewB.setTextColor(Color.parseColor("#AAAAEE"));
			}
			else{
				textViewB.setTextColor(Color.parseColor("#303050"));
			}
			// A non-empty balanceT, the children's total, wins over the group's own balance;
			// otherwise the own balance is shown, in parentheses if negative.
			if (balanceT.length() > 0){
				textViewB.setText(balanceT);

			}
			else if (balance != null){
				if (balance.startsWith("-")){
					balance = balance.replaceAll("-", "(") + ")";
				}
				textViewB.setText(balance);
			}



			return convertView;
		}

		/**
		 * Colors the type text and icon by the account number's leading segment: "1-", "2-" and
		 * "4-" give yellow, red and green, and any other number gives blue with the plain circle.
		 * Does nothing when either view is missing.
		 */
		protected void setColors(String number, ImageView imageView, TextView textViewD) {
			if ((imageView == null) || (textViewD == null)) return;
			if (number.startsWith("1-")){
				textViewD.setTextColor(Color.parseColor("#B0B020"));
				imageView.setBackgroundResource(R.drawable.background_circle_yellow);
			}
			else if (number.startsWith("2-")){
				textViewD.setTextColor(Color.parseColor("#B02020"));
				imageView.setBackgroundResource(R.drawable.background_circle_red);
			}
			else if (number.startsWith("4-")){
				textViewD.setTextColor(Color.parseColor("#208020"));
				imageView.setBackgroundResource(R.drawable.background_circle_green);
			}			
			else{
				textViewD.setTextColor(Color.parseColor("#202080"));
				imageView.setBackgroundResource(R.drawable.background_circle);
			}

		}
		
		/**
		 * The same color rule applied to the text alone, with no icon.
		 */
		protected void setColors(String number, TextView textViewD) {
			if ((textViewD == null)) return;
			if (number.startsWith("1-")){
				textViewD.setTextColor(Color.parseColor("#B0B020"));
			}
			else if (number.startsWith("2-")){
				textViewD.setTextColor(Color.parseColor("#B02020"));
			}
			else if (number.startsWith("4-")){
				textViewD.setTextColor(Color.parseColor("#208020"));
			}			
			else{
				textViewD.setTextColor(Color.parseColor("#202080"));
			}

		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		@Override
		protected void showDetails(String accountNumber){
			// Looks the account up by number through the activity's datasource, regardless of the
			// current filter, then opens the same details screen as the activity's
			// showDetails(int).
			Account account = _context.datasource.getAccountByNumber(accountNumber);
			Intent intent = new Intent(_context, AccountDetailsTabs.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("account_instance", account);
			intent.putExtras(bundle);
			_context.putExtraParent(intent);
			_context.startActivityForResult(intent, ExampleActivity.CALLER_1);

		}
		
	}

	
	
	

	
}
