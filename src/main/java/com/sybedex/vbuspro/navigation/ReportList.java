/*
 * Shows a list of report names that the user can filter by category and tap to open a report.
 * onCreate first loads localized category labels into the static type strings. It then fills the
 * category spinner with an "A-Z" entry followed by those labels, and shows the full report list.
 * Choosing a spinner entry rebuilds the list through resetListOfAccounts and setData, and tapping
 * a row hands that row's map to AccountingUtils3.openReportActivity. Each row is a HashMap whose
 * "attribute" key holds one REPORTS_ value.
 */
package com.sybedex.vbuspro.navigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.accounting.AccountingUtils3;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.Help;
import com.sybedex.vbuspro.view.SetupReportAdapter;
import com.sybedex.vbuspro.view.setup.SetupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportList extends ExampleActivity {
	ListView lv;
	/**
	 * Category codes passed to setData; each equals the spinner position of its label, because
	 * fillAccountType puts "A-Z" first at position 0.
	 */
	public static final int ACCOUNTING  = 1;
	public static final int MONEY_IN  = 2;
	public static final int MONEY_OUT = 3;
	public static final int INVENTORY = 4;
	/**
	 * Default labels; setStringsA overwrites these static fields with resource strings, so every
	 * instance and every caller sees the last values loaded.
	 */
	public static String TYPE_ACCOUNTING  = "ACCOUNTING";
	public static String TYPE_MONEY_IN  = "MONEY IN";
	public static String TYPE_MONEY_OUT  = "MONEY OUT";
	public static String TYPE_INVENTORY  = "INVENTORY";
	
	/**
	 * Spinner labels in the same order as the codes above. The array holds the strings it was
	 * built with, which is why setStringsA builds a new array after reassigning the strings.
	 */
	public static String accountTypes[] = {TYPE_ACCOUNTING,TYPE_MONEY_IN,TYPE_MONEY_OUT,TYPE_INVENTORY};

	protected Spinner mAccountType;
	/**
	 * Current list adapter; it is replaced, not updated, on each category change.
	 */
	SetupAdapter adapter;
	ListView list;
	/**
	 * Label for spinner position 0, which shows every report.
	 */
	String all = "A-Z";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.shortmenu_home, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item opens navigation, and the call still falls through to the superclass for
		// every item, home included.
		if (item.getItemId() == R.id.home) {
				openNavigation();
		}
	       
	       return super.onOptionsItemSelected(item);
	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_list_help);

	     // Must run before fillAccountType so the spinner shows the resource labels rather than
	     // the default strings.
	     setStringsA();


		mAccountType = (Spinner) findViewById(R.id.accountType);
		// With no accountType view in the layout, the category filter is simply not set up and the
		// full list stays.
		if (mAccountType != null){
			fillAccountType();
		}

		lv = (ListView) findViewById(R.id.label);
		// The first list comes from ReportListNoMenu.setData(0), not from this class's setData.
		ArrayList<HashMap<String, String>> listAll = ReportListNoMenu.setData(0);
		adapter = new SetupReportAdapter(this, listAll);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		
				// Reads the row from whichever adapter the list holds at click time, so taps still
				// match rows after resetListOfAccounts swaps adapters.
				SetupAdapter setupAdapter = (SetupAdapter)parent.getAdapter();
				ArrayList<HashMap<String, String>> data = setupAdapter.getData();
				HashMap<String, String> acc1 =data.get(position);
				AccountingUtils3.openReportActivity(ReportList.this, acc1);
			}
		});

		setInfo();

	}
	
	/**
	 * Builds the rows for one category code. Code 1 gives 8 ledger reports, 2 gives 11 money-in
	 * reports, 3 gives 10 money-out reports and 4 gives 2 inventory reports. Any other value, such
	 * as 0, gives all 31 in that same order. Each row is a new single-entry map keyed "attribute",
	 * and the list is new on every call.
	 */
	public static ArrayList<HashMap<String, String>> setData (int val) {
		ArrayList<HashMap<String, String>> listAll = new ArrayList<HashMap<String, String>>();
		switch(val) {
		case 1: // ACCOUNTING
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("attribute", REPORTS_BALANCE_SHEET);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PROFIT_LOSS);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_CASH_FLOW);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_CHART_ACCOUNTS );
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TRIAL_BALANCE);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_FIN_POSITION);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_FIN_POSITION_PREVIOUS);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_COMPREHENSIVE_INCOME);
			listAll.add(map);
			
			
			break;
		case 2: //MONEY_IN
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_SALES_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_SALES_CUST);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_SALES_SUBTYPE);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_SALES_ITEM);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PROFIT_LOSS_GROSS);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TAX_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TAX_SUBTYPE);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_CUST);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_AGING);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_DUE_MONTH);
			listAll.add(map);
			 break;
		case 3: // MONEY_OUT
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_BUDGETS_CATEGORY);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_EXPENSE_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PURCHASES_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PURCHASE_ITEM);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_EXPENSE_CATEGORY);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TAX_BILL);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TAX_PURCHASE);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_PURCHASE_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_AGED_PAY);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_PURCHASES_DUE_MONTH);
			listAll.add(map);

			break;
		case 4: //INVENTORY
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_INVENTORY_SUMMARY);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_INVENTORY_DETAILS);
			listAll.add(map);
			
			break;
		// Concatenation of cases 1 to 4 in order, 8 + 11 + 10 + 2 = 31 rows; a report added to one
		// category must also be added here to appear under "A-Z".
		default: //ALL
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_BALANCE_SHEET);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PROFIT_LOSS);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_CASH_FLOW);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_CHART_ACCOUNTS );
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TRIAL_BALANCE);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_FIN_POSITION);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_FIN_POSITION_PREVIOUS);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_COMPREHENSIVE_INCOME);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_SALES_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_SALES_CUST);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_SALES_SUBTYPE);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_SALES_ITEM);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PROFIT_LOSS_GROSS);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TAX_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TAX_SUBTYPE);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_CUST);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_AGING);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_DUE_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_BUDGETS_CATEGORY);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_EXPENSE_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PURCHASES_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PURCHASE_ITEM);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_EXPENSE_CATEGORY);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TAX_BILL);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_TAX_PURCHASE);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_PURCHASE_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_AGED_PAY);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_PAYMENTS_PURCHASES_DUE_MONTH);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_INVENTORY_SUMMARY);
			listAll.add(map);
			map = new HashMap<String, String>();
			map.put("attribute", REPORTS_INVENTORY_DETAILS);
			listAll.add(map);
			break;
			
		}
		return listAll;
		
	}

	/**
	 * Builds five spinner entries, "A-Z" and then accountTypes, at positions 0 to 4, and rebuilds
	 * the report list whenever one is chosen.
	 */
	void fillAccountType() 
	{
		List<String> list = new ArrayList<String>();
			list.add(all);
			for (String accType: accountTypes) {
				list.add(accType);
			}
	    ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, 
		    		list,Color.parseColor("#555555"), Color.parseColor("#FFFFFE"));
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAccountType.setAdapter(dataAdapter);
		mAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position is passed straight through as a category code; for example,
				// position 2 is the money-in label and leads to setData(2).
				resetListOfAccounts(position);
			}
	 
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Maps a spinner position to a setData code. Positions 1 to 4 map to the same numbers, while
	 * position 0, or any other value, falls to default and shows all reports. A new adapter is set
	 * on the list each time.
	 */
	protected void resetListOfAccounts(int accType){
	    ArrayList<HashMap<String, String>> list;
	    
		switch (accType) {
		
		case ACCOUNTING:
			list = setData(1);
			break;
		case MONEY_IN:
			list = setData(2);
			break;
		case MONEY_OUT:
			list = setData(3);
			break;
		case INVENTORY:
			list = setData(4);
			break;
		default:
			list = setData(0);
			break;
		}
		adapter = new SetupReportAdapter(this, list);
		lv.setAdapter(adapter);

	}
	
  /**
   * Wires the help icon to start the Help activity with four string extras under the keys
   * "attribute", "value", "value_1" and "value_2".
   */
  void setInfo(){
		ImageView help = (ImageView) findViewById(R.id.imageView);
		help.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View view) {
	    	String attr;
	    	String attrNew = "help.html";
	    	// Read when the icon is clicked, so it follows the resources current at that moment.
	    	String value = getResources().getString(R.string.help);
	    	String value_1val = "helpAndr.html#FinancialAcounting";
	    	String value_1 = "value_1";
	    	String nameVal = "#FinancialAcounting";
	    	String name = "value_2";
   	        Intent i = new Intent(getApplicationContext(), Help.class);
   	     	// attr is reused for two keys, so each putExtra takes the key assigned just before it.
   	     	attr = "attribute";
            i.putExtra(attr, attrNew);
            attr = "value";
            i.putExtra(attr, value);
            i.putExtra(value_1, value_1val);
            i.putExtra(name , nameVal);
  	        startActivity(i);
	      }
	   });
	}
  /**
   * Loads the four category labels from this activity's resources and rebuilds accountTypes from
   * them.
   */
  protected void setStringsA(){
	
		TYPE_ACCOUNTING  = getResources().getString(R.string.gen_ledg);
		TYPE_MONEY_IN  = getResources().getString(R.string.money_in);
		TYPE_MONEY_OUT  = getResources().getString(R.string.money_out);
		TYPE_INVENTORY  = getResources().getString(R.string.inventory);
		accountTypes = new String[]{TYPE_ACCOUNTING  ,
		TYPE_MONEY_IN  ,
		TYPE_MONEY_OUT  ,
		TYPE_INVENTORY };

  }

  /**
   * Same as the instance form, for callers that hold only a Context; because the fields are
   * static, later fillAccountType calls use these labels too.
   */
  public static void setStringsA(Context context){
		
		TYPE_ACCOUNTING  = context.getResources().getString(R.string.gen_ledg);
		TYPE_MONEY_IN  = context.getResources().getString(R.string.money_in);
		TYPE_MONEY_OUT  = context.getResources().getString(R.string.money_out);
		TYPE_INVENTORY  = context.getResources().getString(R.string.inventory);
		accountTypes = new String[]{TYPE_ACCOUNTING  ,
		TYPE_MONEY_IN  ,
		TYPE_MONEY_OUT  ,
		TYPE_INVENTORY };

  }

}
