/*
 * Tax setup screen: a spinner picks how sales tax is applied by default, a list shows every tax
 * record, and a header row opens TaxNew for a new tax. The spinner is filled first, then set from
 * the DEFAULT_TAX_INCL setting, and the Save menu item writes its position back to that setting.
 * Tapping a row opens TaxNew with that record's ID, read from the TaxDataSource that stays open
 * after onCreate. The last created instance is kept in a static field.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TaxList extends ExampleActivity {
	
	TaxDataSource datasource;
	TableRow tableTax;
	Spinner taxSp;
	/**
	 * Set at the end of onCreate and never cleared here; getInstance returns null until the first
	 * onCreate has finished.
	 */
	static TaxList instance; 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all possible actions
		switch (item.getItemId()) {
		case R.id.save:
			saveDefaultTax();
			break;
		case R.id.home:
            // Unlike openNavigation, Home always opens IconNavigationActivity whatever the
            // look-and-feel type.
            startActivity(new Intent(getApplicationContext(),IconNavigationActivity.class));
            finish();
			break;
			
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_list);
	    taxSp = (Spinner) findViewById(R.id.taxSp);
	    // fillTaxS must run before setDefaultTax, because setSelection needs the adapter's three
	    // entries in place.
	    fillTaxS();
	    setDefaultTax();
		
		tableTax = (TableRow)findViewById(R.id.tableTax);
		tableTax.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
	      	   Intent myIntent = new Intent(getApplicationContext(), TaxNew.class);
	      	   startActivity(myIntent);
			}});
		
		datasource = new TaxDataSource(this);
		datasource.open();
		ListView l = (ListView)findViewById(R.id.label);
		TaxAdapter sa = new TaxAdapter(this, datasource.getRecordList());
		l.setAdapter(sa);
		l.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent myIntent = new Intent(getApplicationContext(), TaxNew.class);
				// Relies on getRecordAt(position) returning the record shown at that list row,
				// which is why the datasource is left open for these clicks.
				myIntent.putExtra("ID", datasource.getRecordAt(position).get("ID")); //Optional parameters
				startActivity(myIntent);			
			}});
        instance = this;		
	}
	
	@Override
	public void onBackPressed() {
		// Back opens SetupList instead of calling super, so this screen is not finished, and any
		// failure starting it is swallowed.
		try {
			Intent myIntent = new Intent(this.getApplicationContext(), SetupList.class);
			startActivity(myIntent);
		} catch (Exception e) {
		}
	}	
	
	void fillTaxS(){
	    List<String> list = new ArrayList<String>();
		String s1 = this.getResources().getString(R.string.sales_tax_included1);
		String s2= this.getResources().getString(R.string.sales_tax_added);
	    // Index 0 is a blank entry, 1 the tax-included label and 2 the tax-added label; these
	    // indexes are the values stored in DEFAULT_TAX_INCL.
	    list.add("");
	    list.add(s1);
	    list.add(s2);
		
	    Vector<Integer> flagV = new Vector<Integer>();
	    Vector<Integer> flagV2 = new Vector<Integer>(); 
	    
	    ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
	            android.R.layout.simple_spinner_item, list, flagV, flagV2, -1d);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    taxSp.setAdapter(dataAdapter);		
	}
	
	void setDefaultTax(){
		SettingsDataSource sds = new SettingsDataSource(this);
		sds.open();
		String val = sds.getSettingValByName("DEFAULT_TAX_INCL");		
		// A missing value or "0" selects the blank entry, while "1" and "2" select those
		// positions; any other value leaves the spinner at its initial selection.
		if(val !=null && !val.equals("0")){
			if(val.equals("1")){
				taxSp.setSelection(1);
			}
			
			else if(val.equals("2")){
				taxSp.setSelection(2);
			}								
		}
		else
		{
			taxSp.setSelection(0);
		}       
	 sds.close();			
	}

	public void saveDefaultTax(){
       int pos = taxSp.getSelectedItemPosition(); 
       SettingsDataSource sds = new SettingsDataSource(this);
       sds.open();
       // Stores the position as text, so choosing the tax-added entry writes "2", which
       // setDefaultTax later maps back to position 2.
       sds.writeRecord("DEFAULT_TAX_INCL", Integer.toString(pos));
       sds.close();
	}	
	@Override
	protected void openNavigation() {
		CompanySettings companySettings = CompanySettings.getInstance(this);  
		int type = companySettings.getLookAndFeelType();       
		// Look-and-feel type 0 chooses IconNavigationActivity, and every other type chooses
		// IconNavigationFragment.
		if(type == 0 ){
            startActivity(new Intent(getApplicationContext(),IconNavigationActivity.class));
		}
		else {
            startActivity(new Intent(getApplicationContext(),IconNavigationFragment.class));
		}		
	}
	public static TaxList getInstance(){
		return instance;
	}
}
