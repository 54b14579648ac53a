/*
 * Form for creating or editing a tax with a name and a rate. onCreate opens a TaxDataSource that
 * lives as long as the activity and is closed in onDestroy, and it preloads the fields when the ID
 * extra names an existing tax. saveData fills in defaults, stores the record through that
 * datasource under the same ID, and opens AccountingSettingsTabs. Back asks whether to save first,
 * and Delete removes the record by ID using a separate short-lived datasource.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Tax;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.accounting.AccountingSettingsTabs;

import java.util.Hashtable;

public class TaxNew extends ExampleActivity{
	
	TaxDataSource datasource;	
	/**
	 * Holds the application context set in onCreate, so getAppContext returns null before any
	 * TaxNew has been created.
	 */
	private static Context context;
	EditText taxNameET;
	EditText taxRateET;	
	/**
	 * Stays null for a new tax and is set from the ID extra when editing; it is passed to both
	 * createRecord and deleteRecord.
	 */
	String taxId = null;
	TextView diagnostics; 
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu_item_delete, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all possible actions
		switch (item.getItemId()) {
		case R.id.insert:
			saveData();
			break;
		case R.id.delete:
			deleteItem();
			break;	
		case R.id.home:
			openNavigation();
			finish();
			break;
			
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
    public static Context getAppContext() {
        return TaxNew.context;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_new);
        context = getApplicationContext();		
		datasource = new TaxDataSource(context);
		datasource.open();
		
		taxNameET = (EditText)findViewById(R.id.taxName); 
		taxRateET = (EditText)findViewById(R.id.taxRate);
		
		Intent i = getIntent();	        
		taxId = i.getStringExtra("ID");
		if(taxId != null && taxId.length()>0){
			Tax tax = datasource.getTaxById(taxId);
			if(tax != null){
			 taxNameET.setText(tax.getName());
			 // Double.toString shows the stored rate in Java's form, so 8 becomes "8.0" and 7.5
			 // stays "7.5".
			 taxRateET.setText(Double.toString(tax.getRate()));
			}
		}
	}
	
	@Override
	public void onBackPressed() {		
		String t = this.getResources().getString(R.string.dialog_save_data_caption);
		String m = this.getResources().getString(R.string.dialog_save_data_text);	
		new StandardDialogA(TaxNew.this, t, m, StandardDialogA.dlgTypeYesNo){ 
			@Override
			 protected void clickedYes() {
				// Yes saves, which also starts AccountingSettingsTabs, and then finishes this
				// screen; No leaves without saving.
				saveData();
				TaxNew.super.onBackPressed();
			}	
			@Override
			 protected void clickedNo() { 
				TaxNew.super.onBackPressed();	
			}
		};					
	}		
	
	@Override
	public void onDestroy() {		
        if(datasource != null){
        	datasource.close();
        }
		super.onDestroy();
	}	
	
	void deleteItem(){
		TaxDataSource tds = new TaxDataSource(this);
		tds.open();
		tds.deleteRecord(taxId);
		tds.close();
		Intent myIntent = new Intent(this.getApplicationContext(), AccountingSettingsTabs.class);
		startActivity(myIntent);		
	}
	
	
	public void saveData()
	{	
		Hashtable<String, String> table = new Hashtable<String, String>();
	
		// An empty name is stored as TAX and an empty rate as "0", so a blank form still produces
		// a record.
		String name = taxNameET.getText().toString();       
		if(name == null || name.length() == 0){
			name = "TAX";
		}
		table.put("name", name);
		
		String rateS = taxRateET.getText().toString();
		if(rateS == null || rateS.length() == 0){
			rateS = "0";
		}	
		// The rate text goes through NumberUtils.processCommas before it is stored, and it is
		// saved as text without being parsed here.
		rateS = NumberUtils.processCommas(rateS);
		table.put("rate", rateS);
		
		datasource.createRecord(table, taxId);
		Intent myIntent = new Intent(TaxNew.this.getApplicationContext(), AccountingSettingsTabs.class);
		startActivity(myIntent);                  	
	}		
}
