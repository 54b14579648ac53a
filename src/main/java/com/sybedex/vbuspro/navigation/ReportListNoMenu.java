/*
 * Shows a list of financial reports that can be narrowed by category and opens the report the user
 * taps. onCreate localizes the category names, fills the optional category spinner, lists every
 * report, and sends a tapped row's map to AccountingUtils3.openReportActivity. Choosing a spinner
 * entry rebuilds the list through setData. Its codes 1 to 4 line up with spinner positions because
 * "A-Z" takes position 0. The category names and accountTypes are static and shared, so
 * setStringsA rewrites them for every user of this class.
 */
package com.sybedex.vbuspro.navigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.sliding.BaseActivity;
import com.sybedex.vbuspro.util.accounting.AccountingUtils3;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.Help;
import com.sybedex.vbuspro.view.SetupReportAdapter;
import com.sybedex.vbuspro.view.setup.SetupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds a category filter and a report list. Both are wired in onCreate, and on each filter change
 * the list adapter is replaced rather than edited.
 */
public class ReportListNoMenu extends BaseActivity {

	/**
	 * Null when the layout has no accountType view. onCreate then skips filling it, and the list
	 * stays unfiltered.
	 */
	protected Spinner mAccountType;
	/**
	 * Category codes for setData and resetListOfAccounts. They equal spinner positions, since
	 * position 0 is the "A-Z" entry and accountTypes fills positions 1 to 4 in this order.
	 */
	public static final int ACCOUNTING = 1;
	public static final int MONEY_IN = 2;
	public static final int MONEY_OUT = 3;
	public static final int INVENTORY = 4;

	/**
	 * Label of the first spinner entry, which shows every report. It is not taken from resources.
	 */
	String all = "A-Z";

	/**
	 * Starting values only: setStringsA replaces all four with resource strings, and because these
	 * fields are static every instance sees the change.
	 */
	public static String TYPE_ACCOUNTING = "ACCOUNTING";
	public static String TYPE_INVENTORY = "INVENTORY";
	public static String TYPE_MONEY_IN = "MONEY IN";
	public static String TYPE_MONEY_OUT = "MONEY OUT";

    /**
     * The order must match the codes above, because fillAccountType adds these entries after "A-Z"
     * and the selected position goes straight to setData. Reassigning a TYPE_* field does not
     * change this array, so setStringsA rebuilds it.
     */
    public static String[] accountTypes = {TYPE_ACCOUNTING,TYPE_MONEY_IN,TYPE_MONEY_OUT,TYPE_INVENTORY};
 	
	
	/**
	 * Current adapter of lv, replaced by a new SetupReportAdapter whenever the category changes.
	 */
	SetupAdapter adapter;
	ListView list;
	ListView lv;
	
    /**
     * Inflates the short home menu, whose home item is handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.sybedex.vbuspro.R.menu.shortmenu_home, menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	
    	int id = item.getItemId();
        // The home item triggers openNavigation, and the event is still passed on to the
        // superclass.
        if (id == com.sybedex.vbuspro.R.id.home) {
                openNavigation ();  
        }
        
        return super.onOptionsItemSelected(item);
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_list_help);
		
		// Must run before fillAccountType, which reads accountTypes to build the spinner entries.
		setStringsA();
		 
		mAccountType = (Spinner) findViewById(R.id.accountType);

		if (mAccountType != null ) {
			fillAccountType ();
		}

		lv = (ListView) findViewById(R.id.label);
		// 0 lists every report, matching the "A-Z" spinner entry
		ArrayList<HashMap<String, String>> list = setData(0);
		adapter = new SetupReportAdapter(this, list);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {

				// Rows are read from the adapter attached at tap time, not from the field. Taps
				// therefore match whichever category list resetListOfAccounts last installed, and
				// position indexes that list directly.
				SetupAdapter a = (SetupAdapter)parent.getAdapter();
				ArrayList<HashMap<String, String>> data = a.getData();
				HashMap<String, String> hashMapValue = data.get(position);
				
				// The whole row map, including its "attribute" label, is passed on so the matching
				// report can be chosen and opened.
				AccountingUtils3.openReportActivity(ReportListNoMenu.this, hashMapValue);
			}
		});
		// Wires the help icon. The layout must contain R.id.imageView, because setInfo does not
		// check for null.
		setInfo ();
		
	}

	/**
	 * Builds a fresh list of one-entry maps, each keyed "attribute", for a category code. Codes 1
	 * to 4 give 8, 11, 10 and 2 reports. Any other code, 0 included, falls to default and gives
	 * all 31, in the same order as the four categories joined. Each call makes new maps, so
	 * callers can change the result without affecting other lists.
	 */
	public static ArrayList<HashMap<String, String>> setData(int accountType) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> hashMapValue;

		switch (accountType) {
		case ACCOUNTING: {

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_BALANCE_SHEET);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PROFIT_LOSS);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_CASH_FLOW);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_CHART_ACCOUNTS);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TRIAL_BALANCE);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_FIN_POSITION);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_FIN_POSITION_PREVIOUS);
			list.add(hashMapValue);
 
			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_COMPREHENSIVE_INCOME);
			list.add(hashMapValue);
			
			break;
		}
		case MONEY_IN: {
			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_SALES_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_SALES_CUST);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_SALES_SUBTYPE);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_SALES_ITEM);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PROFIT_LOSS_GROSS);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TAX_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TAX_SUBTYPE);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_CUST);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_AGING);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_DUE_MONTH);
			list.add(hashMapValue);

			break;
		}
		case MONEY_OUT: {
			
			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_BUDGETS_CATEGORY);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_EXPENSE_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PURCHASES_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PURCHASE_ITEM);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_EXPENSE_CATEGORY);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TAX_BILL);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TAX_PURCHASE);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_PURCHASE_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_AGED_PAY);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_PURCHASES_DUE_MONTH);
			list.add(hashMapValue);

			break;
		}
		case INVENTORY: {
			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_INVENTORY_SUMMARY);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_INVENTORY_DETAILS);
			list.add(hashMapValue);

			break;
		}

		// Joins the four cases above in code order. A report added to one category must also be
		// added here, or it will not appear under "A-Z".
		default: {

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_BALANCE_SHEET);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PROFIT_LOSS);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_CASH_FLOW);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_CHART_ACCOUNTS);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TRIAL_BALANCE);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_FIN_POSITION);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_FIN_POSITION_PREVIOUS);
			list.add(hashMapValue);
 
			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_COMPREHENSIVE_INCOME);
			list.add(hashMapValue);
			
			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_SALES_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_SALES_CUST);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_SALES_SUBTYPE);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_SALES_ITEM);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PROFIT_LOSS_GROSS);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TAX_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TAX_SUBTYPE);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_CUST);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_AGING);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_DUE_MONTH);
			list.add(hashMapValue);
			
			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_BUDGETS_CATEGORY);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_EXPENSE_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PURCHASES_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PURCHASE_ITEM);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_EXPENSE_CATEGORY);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TAX_BILL);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_TAX_PURCHASE);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_PURCHASE_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_AGED_PAY);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_PAYMENTS_PURCHASES_DUE_MONTH);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_INVENTORY_SUMMARY);
			list.add(hashMapValue);

			hashMapValue = new HashMap<String, String>();
			hashMapValue.put("attribute", REPORTS_INVENTORY_DETAILS);
			list.add(hashMapValue);
			
		}
		}
		return list;
	
	}
	
	/**
	 * Fills the category spinner with "A-Z" followed by accountTypes, giving positions 0 to 4, and
	 * rebuilds the report list on each selection.
	 */
	void fillAccountType() {
		List<String> madapterA = new ArrayList<String>();
		madapterA.add(all);
		for (String type : accountTypes)  
			madapterA.add(type);
         
		
		// SpinnerImageAdapter receives the entry list and two colours. The drop-down rows use the
		// platform's standard layout.
		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, madapterA, Color.parseColor("#555555"), Color.parseColor("#FFFFFE"));
		
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mAccountType.setAdapter(dataAdapter);

		// A Spinner normally reports its initial selection as well, so the list is usually rebuilt
		// once for position 0 right after setup, with the same reports onCreate already showed.
		mAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id)

			{
				resetListOfAccounts(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Maps a spinner position to a category code and installs a new adapter for it. For example,
	 * position 2 calls setData(MONEY_IN) and shows 11 rows. Position 0 or any unknown position
	 * goes to default and shows all 31.
	 */
	protected void resetListOfAccounts (int typePosition) {
		ArrayList<HashMap<String, String>> list = new  ArrayList<HashMap<String, String>> ();
		switch (typePosition) {
		case ACCOUNTING: {
			list =  setData (ACCOUNTING);
			break;
		}
		case MONEY_IN: {
			list =  setData (MONEY_IN);
			break;
		}
		case MONEY_OUT: {
			list =  setData (MONEY_OUT);
			break;
		}
		case INVENTORY: {
			list =  setData (INVENTORY);
			break;
		}
		default: {
			list =  setData (0);
			break;
		}}
		// A new adapter is set instead of changing the old one's data, and the tap listener picks
		// up the new list through parent.getAdapter().
		adapter = new SetupReportAdapter(this, list);
		lv.setAdapter(adapter);		
	}
	/**
	 * A tap on the info icon opens the Help activity. The extras carry the help page name, the
	 * localized help caption, the page with its anchor, and the anchor alone.
	 */
	void setInfo () {
		ImageView inf = (ImageView) findViewById(R.id.imageView);
		inf.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
			        	Intent intent = new Intent(getApplicationContext(), Help.class);
						intent.putExtra("attribute", "help.html");
						intent.putExtra("value", getResources().getString(com.sybedex.vbuspro.R.string.help));
			        	intent.putExtra("value_1", "helpAndr.html#FinancialAcounting");
			        	intent.putExtra("value_2", "#FinancialAcounting");
			        	startActivity(intent);       
					}
				}
			);
	}
	/**
	 * Replaces the static category names with localized resource text and rebuilds accountTypes
	 * from them, since the array still holds the old strings. The change is static, so it affects
	 * every later reader until the next call.
	 */
	protected void setStringsA() 	{		
		TYPE_ACCOUNTING = getResources().getString(R.string.gen_ledg);
		TYPE_MONEY_IN = getResources().getString(R.string.money_in);
		TYPE_MONEY_OUT = getResources().getString(R.string.money_out);
		TYPE_INVENTORY = getResources().getString(R.string.inventory);
	    accountTypes = new String[]{TYPE_ACCOUNTING,TYPE_MONEY_IN,TYPE_MONEY_OUT,TYPE_INVENTORY};
	}

	/**
	 * Same as the instance version but takes any Context, so code without an instance of this
	 * activity can localize the shared names before reading accountTypes or the TYPE_* fields.
	 */
	public static void setStringsA(Context context) 	{		
		TYPE_ACCOUNTING = context.getResources().getString(R.string.gen_ledg);
		TYPE_MONEY_IN = context.getResources().getString(R.string.money_in);
		TYPE_MONEY_OUT = context.getResources().getString(R.string.money_out);
		TYPE_INVENTORY = context.getResources().getString(R.string.inventory);
	    accountTypes = new String[]{TYPE_ACCOUNTING,TYPE_MONEY_IN,TYPE_MONEY_OUT,TYPE_INVENTORY};
	}

}
