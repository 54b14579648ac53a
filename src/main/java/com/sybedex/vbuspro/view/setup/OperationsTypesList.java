/*
 * Lets the user switch sale and purchase document types on or off. onCreate builds one row per key
 * in documentTypeEnabled, pairing a label with the stored "1"/"0" state, or a default when none is
 * stored, plus a mandatory-transfer flag and a money in/out caption, and hands the rows to
 * SwitchAdapter. saveData reads the switches back from the shared switchV vector and writes each
 * state under its key, then opens SetupList. The insert menu item and the Back key both save.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class OperationsTypesList extends ExampleActivity {

	/**
	 * Setting keys that hold each document type's "1"/"0" enabled state.
	 */
	public final static String D_ESTIMATE = "D_ESTIMATE";
	public final static String D_EXPRESS_SALE = "D_EXPRESS_SALE";
	public final static String D_INVOICE = "D_INVOICE";
	public final static String D_SALE_ORDER = "D_SALE_ORDER";
	public final static String D_CREDIT_MEMO = "D_CREDIT_MEMO";
	public final static String D_TIMESHEET = "D_TIMESHEET";
	public final static String D_BILL = "D_BILL";
	
	public final static String D_PURCHASE = "D_PURCHASE";
	public final static String D_PURCHASE_ORDER = "D_PURCHASE_ORDER";
	public final static String D_DEBIT_MEMO = "D_DEBIT_MEMO";

	/**
	 * Nine keys, in row order. Index i here matches index i in every per-row array in onCreate,
	 * and D_DEBIT_MEMO has no row.
	 */
	public final static String[] documentTypeEnabled = {D_ESTIMATE, D_EXPRESS_SALE, D_INVOICE, D_SALE_ORDER, 
												 D_CREDIT_MEMO, D_TIMESHEET, D_BILL,
												 D_PURCHASE, D_PURCHASE_ORDER};
	
	/**
	 * Filled by SwitchAdapter and read by saveData, and the index of each Switch matches its row.
	 */
	Vector <Switch> switchV;
	ListView list;
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu_item, menu);
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		    case R.id.home:
		    	openNavigation();
		    	this.finish();
		        break;
		    case R.id.insert:
		    	saveData();
		    	break;
		}//end switch
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setup_list);
		
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		
		datasource.getSettingByName("LANGUAGE_SR");

		
		lv = (ListView)findViewById(R.id.label);
		
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		
		String payIn = getResources().getString(R.string.money_in); 
		String payOut = getResources().getString(R.string.money_out);
		
		HashMap<String, String> map;
		
		switchV = new Vector <Switch> ();
		
		// labelSetup, optionsTypesEnabled and optionsTypesMandatoryTransfer each hold one entry
		// per row, indexed like documentTypeEnabled.
		String[] labelSetup = new String[9];
		labelSetup[0] = getResources().getString(R.string.sales_quote).toUpperCase();
		labelSetup[1] = getResources().getString(R.string.express_sale).toUpperCase();
		labelSetup[2] = getResources().getString(R.string.sales_invoice).toUpperCase();
		labelSetup[3] = getResources().getString(R.string.sale_order).toUpperCase();
		labelSetup[4] = getResources().getString(R.string.sales_credit_memo).toUpperCase();
		labelSetup[5] = getResources().getString(R.string.invoice_time_sheet).toUpperCase();
		labelSetup[6] = getResources().getString(R.string.sales_bill).toUpperCase();
		labelSetup[7] = getResources().getString(R.string.sales_purchase).toUpperCase();
		labelSetup[8] = getResources().getString(R.string.sales_purchase_order).toUpperCase();
		
		// Defaults used only when a key has no stored value: estimate, invoice and purchase are
		// on, and the rest are off.
		String[] optionsTypesEnabled = new String[9];//enable or not.
		optionsTypesEnabled[0] = "1";
		optionsTypesEnabled[1] = "0";
		optionsTypesEnabled[2] = "1";
		optionsTypesEnabled[3] = "0";
		optionsTypesEnabled[4] = "0";
		optionsTypesEnabled[5] = "0";
		optionsTypesEnabled[6] = "0"; 
		optionsTypesEnabled[7] = "1";
		optionsTypesEnabled[8] = "0";
		
		String[] optionsTypesMandatoryTransfer = new String[9];//mandatory or not.
		optionsTypesMandatoryTransfer[0] = "0"; //Estimate
		optionsTypesMandatoryTransfer[1] = "1"; //Express Sale:mandatory
		optionsTypesMandatoryTransfer[2] = "0"; //Invoice
		optionsTypesMandatoryTransfer[3] = "1"; //Order:mandatory
		optionsTypesMandatoryTransfer[4] = "1"; //Credit Memo:mandatory
		optionsTypesMandatoryTransfer[5] = "1"; //Invoice/Time Sheet:mandatory
		optionsTypesMandatoryTransfer[6] = "0"; //Bill
		optionsTypesMandatoryTransfer[7] = "1"; //Purchases:mandatory
		optionsTypesMandatoryTransfer[8] = "1"; //Purchase Order:mandatory
				
		// Holds ten entries, but the loop reads only the first nine, so the debit memo entry is
		// not shown.
		String[] optionsTypesTransfer = new String[10];//Money in/out
		optionsTypesTransfer[0] = payIn;//estimate
		optionsTypesTransfer[1] = payIn;//express sale
		optionsTypesTransfer[2] = payIn;//invoice
		optionsTypesTransfer[3] = payIn;//order
		optionsTypesTransfer[4] = payIn;//credit memo
		optionsTypesTransfer[5] = payIn;//invoice/timesheet
		optionsTypesTransfer[6] = payOut;//Bill
		optionsTypesTransfer[7] = payOut;//purchase
		optionsTypesTransfer[8] = payOut;//purchase order
		optionsTypesTransfer[9] = payOut;//Debit memo
		
		// Each row map carries "attribute" as the label, "value" as the on/off state, "value_1" as
		// the mandatory flag and "value_2" as the money caption. For example, with no stored
		// D_INVOICE, row 2 gets "value" = "1" and "value_2" = the money-in text.
		for(int i=0; i < OperationsTypesList.documentTypeEnabled.length; i++){
			map = new HashMap<String, String>();
			map.put("attribute",labelSetup[i]); 
			// The stored "1"/"0" state goes into "value". If the setting is missing, the row gets
			// the default from optionsTypesEnabled.
			String val = datasource.getSettingValByName(OperationsTypesList.documentTypeEnabled[i]);
			if(val == null || val.length() == 0){
				val = optionsTypesEnabled[i];
			}
			map.put("value",val);
			map.put("value_1",optionsTypesMandatoryTransfer[i]);
			map.put("value_2",optionsTypesTransfer[i]);
			mylist.add(map);
		}
		

		// Closed once all nine values are read, before the adapter is built.
		datasource.close();


		
		// The adapter fills switchV with the Switch of each shown row, at the row's position, for
		// saveData to read back.
		SwitchAdapter sA = new SwitchAdapter(this, mylist, switchV);
		lv.setAdapter(sA);//define view with list
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
			
		});

	
	}//end onCreate
	
	/**
	 * A checked switch is written as "1" and an unchecked one as "0", under the key at the same
	 * index.
	 */
	void saveData(){
		
		String value = null;
		Switch valS = null;
		
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		
		// switchV holds the switches of the rows the list shows. Rows not shown yet and null slots
		// (rows scrolled out of the list) are skipped and keep their stored value.
		for(int i=0; i<OperationsTypesList.documentTypeEnabled.length; i++){
			
			valS = i < switchV.size() ? switchV.get(i) : null;
			if(valS != null){				
				value = valS.isChecked()? "1":"0";
				datasource.writeRecord(OperationsTypesList.documentTypeEnabled[i], value);
			}
		}
		datasource.close();
		
		// Opens SetupList after every write, and the insert menu path does not finish this screen.
		startActivity(new Intent(getApplicationContext(), SetupList.class));
		
	}

	/**
	 * Back saves the switches, opens SetupList and closes this screen.
	 */
	@Override
	public void onBackPressed() {
		// Saving runs before finish so the written states are in place when SetupList starts.
		saveData();
		finish();
	}
}
