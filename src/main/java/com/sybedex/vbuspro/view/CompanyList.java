/*
 * Lists companies from CompanyDataSource and opens CompanyNew to add one, or to edit the tapped
 * one, passing its ID. The purge menu item asks for a yes/no confirmation and then deletes orders
 * with their lines, plus rows in a fixed set of tables whose companyName is not among the listed
 * company IDs. The field data source is opened in onCreate and closed in onDestroy, while the
 * purge opens and closes its own data sources.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.StandardDialogA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CompanyList extends ExampleActivity {
	/**
	 * Opened in onCreate and used by menu handling, item clicks and the purge, so it must stay
	 * open until onDestroy.
	 */
	CompanyDataSource datasource;
	protected Menu menu;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu_purge, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Uses the menu saved in onCreateOptionsMenu, so it must not run before that callback. The
	 * purge item is only hidden, never shown again here.
	 */
	public boolean resetMenu() {
		// hide the purge item when there are no companies
		ArrayList<HashMap<String, String>> list  = datasource.getRecordList();
		if(list.size() == 0){
			MenuItem item = menu.findItem(R.id.purge);
			if(item!= null){
				item.setVisible(false);
				item.setEnabled(false);
			}
		}
		
		resetMenuItems();
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch( item.getItemId() ) 
		{
		// Opens navigation and then finishes, so this activity is not left on the back stack.
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.insert:
			Intent i = new Intent(getApplicationContext(), CompanyNew.class);
			startActivity(i);
			break;
		case R.id.purge:
			purgeData();
			break;
		default:
			break;
		}
		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_list);
		
		datasource = new CompanyDataSource(this);
		datasource.open();

		ListView lv = (ListView)findViewById(R.id.label);

		ArrayList<HashMap<String, String>> list  = datasource.getRecordList();

		CompanyAdapter adapter = new CompanyAdapter(this, list);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i;
				i = new Intent(getApplicationContext(), CompanyNew.class);
				// The record is looked up by its position in the data source, and its "ID" column
				// goes to CompanyNew as the "ID" extra.
				i.putExtra("ID", datasource.getRecordAt(position).get("ID"));
				startActivity(i);
			}} );
		
	    ImageView imageView = (ImageView)findViewById(R.id.imageView);
	    if(imageView != null){
	    imageView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	help();
	        }
	    });
	    }

	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The null check covers a destroy that happens before onCreate assigned the data source.
		if(datasource !=null){
			datasource.close();
		}
	}
	
	void purgeData(){
		String caption = getResources().getString(R.string.purge_data);
		String text = getResources().getString(R.string.purge_company_data_text);
		// Overrides the dialog's yes/no hooks: yes purges and then dismisses, and no only
		// dismisses.
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo){
			@Override protected void clickedYes(){
				purgeTheData();
				this.getDialog().dismiss();
			}
			@Override protected void clickedNo(){
				this.getDialog().dismiss();
			}
		};
	}
	
	// deletes all records that belong to companies no longer in the list
	void purgeTheData(){
		ArrayList<HashMap<String, String>> list  = datasource.getRecordList();
		// With no companies the clause would read "companyName NOT IN ()", so nothing is built or
		// deleted.
		if(list.size() == 0){
			// do not delete anything
		} else {
			Vector<String> idS = new Vector<String>();
			String sql = "companyName NOT IN (";
			String sql0 = "";
			for(HashMap<String, String>map: list){
				String id = map.get("ID");
				idS.add(id);
				// The separator goes only between IDs. For IDs 3 and 7 the loop gives "3, 7", and
				// the clause becomes "companyName NOT IN (3, 7)".
				if(sql0.length() > 0){
					sql0 += ", ";
				}
				sql0 += id;
			}
			sql +=sql0+")";
			// Orders are removed first through deleteOrders, which also removes their lines, and
			// then the same clause is applied to each table below.
			deleteOrders(sql);
 
			Vector<String> tables = new Vector<String>();
			tables.add("stock");
			tables.add("payments");
			tables.add("transactions");
			tables.add("account");
			tables.add("category");
			tables.add("message");
			tables.add("image");
			tables.add("tax");
			tables.add("stockAmounts");
			tables.add("stockPrice");
			tables.add("scheduledPayment");
			// This local data source shadows the field and is closed after the loop, while the
			// field stays open.
			TheDataSource datasource = new TheDataSource(this);
			datasource.open();
			for(String tablename: tables){
				datasource.deleteRecors(tablename, sql);
			}
			datasource.close();
		}
		
	}
	
	/**
	 * Looks up the orders matching the clause, sorted by ORDER_DATE, and removes each order's
	 * lines before removing the order record itself.
	 */
	void deleteOrders(String sql){
		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		String orderId;
		ArrayList<HashMap<String, String>> list = datasource.getRecordListSQLRaw(sql, "ORDER_DATE");
		for(HashMap<String, String> map: list){
			orderId = map.get("ID");
			// A fresh line data source is opened and closed for each order.
			OrderLineDataSource datasourceOL = new OrderLineDataSource(this);
			datasourceOL.open();
			datasourceOL.deleteRecords(orderId);
			datasourceOL.close();
			datasource.deleteRecord(orderId);
		}
		datasource.close();
		
	}
	
	protected void help() {
		String filename = "help.html";
		Intent i;
		i = new Intent(getApplicationContext(), Help.class);
		i.putExtra("attribute", filename);
	    // Help receives the file name, the localized caption and the string "#MultipleCompanies"
	    // under the keys "attribute", "value" and "value_2".
	    String help=getResources().getString(R.string.caption_help);
	    i.putExtra("value", help);
	    i.putExtra("value_2", "#MultipleCompanies");
	    startActivity(i);
	}
	@Override
	protected void title(){
		String title = getResources().getString(R.string.company_currency);
		setTitle(title);
	}
}
