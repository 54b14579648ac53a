/*
 * Read-only view of one tax entry, filled from the name, rate and ID extras of the starting
 * intent. The menu either edits it by opening TaxNew with the same ID, or deletes the record by
 * that ID through TaxDataSource and then opens AccountingSettingsTabs.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.view.accounting.AccountingSettingsTabs;

public class TaxDetails extends ExampleActivity {
	
	/**
	 * Taken from the ID extra; it is null when the intent carries none, and both delete and edit
	 * pass it on unchanged.
	 */
	String taxId;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detailmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all possible actions
		switch (item.getItemId()) {
		case R.id.edit:
			editItem();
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_details);
		
		TextView t1 = (TextView)findViewById(R.id.first);
		TextView t2 = (TextView)findViewById(R.id.second);
		
		Intent i = getIntent();
		String s1 = i.getStringExtra("name");
		String s2 = i.getStringExtra("rate");
		taxId = i.getStringExtra("ID");
		// The displayed values come straight from the intent, not from the database, so they show
		// exactly what the caller passed.
		t1.setText(s1);
		t2.setText(s2);	
	}
	
	void deleteItem(){
		TaxDataSource tds = new TaxDataSource(this);
		tds.open();
		tds.deleteRecord(taxId);
		tds.close();
		Intent myIntent = new Intent(this.getApplicationContext(), AccountingSettingsTabs.class);
		startActivity(myIntent);		
	}
	
	void editItem(){
		Intent myIntent = new Intent(this.getApplicationContext(), TaxNew.class);
		myIntent.putExtra("ID", taxId); //Optional parameters
		startActivity(myIntent);		
	}
}
