/*
 * Shows one company's name from the intent extras and offers edit and delete from the options
 * menu, both keyed by the "ID" extra. The menu is stored once it is created, so that resetMenu,
 * called from onPostCreate, can hide delete for company "1".
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

public class CompanyDetails extends ExampleActivity {
	
	String companyId;
	protected Menu menu;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detailmenu, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	public boolean resetMenu () {
		// The menu may still be null when onPostCreate calls this, so both the lookup and the
		// hiding are guarded, and in that case the delete item stays as inflated.
		MenuItem menuItem = menu != null ? menu.findItem(R.id.delete) : null;
		// Company "1" cannot be deleted from this screen: its delete item is hidden and disabled.
		if (menu != null && companyId != null && companyId.equals("1")) {
			menuItem.setVisible(false);
			menuItem.setEnabled(false);
		}		
		resetMenuItems ();
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.delete:
            deleteItem ();
        	break;
        case R.id.edit:
        	editItem ();
        	break;
        case R.id.home:
                // Home opens navigation and then closes this screen.
                openNavigation ();
                finish ();
                break;
        }

		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_details);
		TextView tv = (TextView)findViewById(R.id.companyName);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		companyId = intent.getStringExtra("ID");
		tv.setText(name);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		resetMenu ();
	}

	/**
	 * Removes the company record by its ID through a short-lived data source, then opens the
	 * company list.
	 */
	void deleteItem () {
		CompanyDataSource datasource = new CompanyDataSource (this);
		datasource.open();
		datasource.deleteRecord(companyId);
		datasource.close();
		Intent intent = new Intent (
				getApplicationContext(), 
				CompanyList.class);
		startActivity(intent);
	}
	void editItem () {
		Intent intent = new Intent (
				getApplicationContext(), 
				CompanyNew.class);
		// CompanyNew receives the ID under the same key that this screen reads.
		intent.putExtra("ID", companyId);
		startActivity(intent);
	}
}
