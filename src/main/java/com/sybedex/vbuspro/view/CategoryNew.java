/*
 * Edits or creates one category record. onCreate opens a CategoryDataSource, and setData fills the
 * name field when the launching intent carries an "ID" extra. The menu's insert item saves the
 * name through createRecord: it passes that ID when there is one, otherwise null. The delete item
 * removes the record. Both then start the stock category list. The datasource opened in onCreate
 * is closed in onDestroy.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.CategoryDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.view.stock.StockCategoryList;

import java.util.HashMap;
import java.util.Hashtable;

public class CategoryNew extends ExampleActivity {

	CategoryDataSource datasource;
	EditText categoryNameET;
	/**
	 * Null or empty means a new category. It is set from the intent in setData and read by
	 * saveData and deleteItem.
	 */
	String categoryId = null;
	private static Context context;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu_item_delete, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.insert:
	        	saveData();
	        	// saveData has already started the category list, so finishing removes this editor
	        	// from the back stack.
	        	finish();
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
		
		setContentView(R.layout.message_new);
		
		String title = getResources().getString(R.string.report_caption_category);
		
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setText(title);
		
		categoryNameET = (EditText)findViewById(R.id.messageName);
		
		datasource = new CategoryDataSource(this);
	    // Must be open before setData, which reads the stored record through it.
	    datasource.open();
	    setData();
	    return ;
	}
	
	void setData() {
		HashMap<String, String> values = null;
		categoryId = getIntent().getStringExtra("ID");
		// With no ID the field stays blank and the screen acts as a new-record form.
		if ((categoryId != null) && (categoryId.length() > 0)) {
			values = datasource.getRecordWithId(categoryId);
			String data = values.get("name");
			categoryNameET.setText(data);
		}

	}
	
	@Override
	public void onDestroy() {
		if (datasource != null) {
			datasource.close();
		}
		super.onDestroy();
	}
	
	public void saveData(){
		 
		Hashtable<String, String> record = null;
		record = new Hashtable<String, String>();
		record.put("name", categoryNameET.getText().toString());
		
		// An empty ID becomes null here, which matches the check that setData and deleteItem use.
		datasource.createRecord(record, ((categoryId != null) && (categoryId.length() > 0)) ? categoryId : null);
		 Intent account_list = new Intent(getApplicationContext(), StockCategoryList.class);
		 startActivity(account_list);
		 return;
		 
	 }

	void deleteItem() {
		
		// Without an ID nothing is stored, so only the move to the list happens.
		if ((categoryId != null) && (categoryId.length() > 0)) {
			datasource.deleteRecord(categoryId);
		}
		
		 Intent account_list = new Intent(getApplicationContext(), StockCategoryList.class);
		 startActivity(account_list);
		 return;

	}
}
