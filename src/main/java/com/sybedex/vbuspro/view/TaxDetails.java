/*
 * Shows one tax record passed in through the starting Intent and offers edit and delete from the
 * options menu. onCreate copies the "name" and "rate" extras into the same two text views that the
 * list rows use, and keeps the "ID" extra in taxId for both menu actions. Edit hands that ID to
 * TaxNew, while delete removes the record through TaxDataSource and then opens
 * AccountingSettingsTabs.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.view.accounting.AccountingSettingsTabs;

public class TaxDetails extends ExampleActivity {

	/**
	 * Record ID taken from the "ID" extra; it is null when the Intent lacks that extra.
	 */
	String taxId;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detailmenu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.edit:

			editItem();
			break;
		case R.id.delete:

			deleteItem();
			break;
		default:
			break;
		}
		// Reached for every item, handled or not, so the superclass still sees each selection.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_details);
		
		TextView txtProduct = (TextView) findViewById(R.id.first);
		TextView txtTax = (TextView) findViewById(R.id.second);
		Intent i = getIntent();
		String comment = i.getStringExtra("name");
		String note = i.getStringExtra("rate");
		taxId = i.getStringExtra("ID");
		txtProduct.setText(comment);
		txtTax.setText(note);
	}

	/**
	 * The data source is opened only for this delete and closed before navigating away.
	 */
	void deleteItem() {
		TaxDataSource datasourceOL = new TaxDataSource(this);
		datasourceOL.open();
		datasourceOL.deleteRecord(taxId);
		datasourceOL.close();
		Intent intent = new Intent(getApplicationContext(), AccountingSettingsTabs.class);
		startActivity(intent);
	}

	void editItem() {
		Intent intent = new Intent(getApplicationContext(), TaxNew.class);
		intent.putExtra("ID", taxId);
		startActivity(intent);
	}

}
