package com.sybedex.vbuspro.view.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.CategoryDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.view.CategoryAdapter;
import com.sybedex.vbuspro.view.CategoryDetails;
import com.sybedex.vbuspro.view.CategoryNew;

import java.util.HashMap;

/**
 * Lists the stock categories. "+" opens CategoryNew, a tap opens CategoryDetails; both return here
 * after a save or delete, so the list is read again on every start.
 */
public class StockCategoryList extends ExampleActivity {

	CategoryDataSource datasource;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.insert:
			startActivity(new Intent(getApplicationContext(), CategoryNew.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list);
		datasource = new CategoryDataSource(this);
		ListView lv = (ListView) findViewById(R.id.label);
		lv.setAdapter(new CategoryAdapter(this, datasource.getRecordList()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> row = datasource.getRecordAt(position);
				Intent in = new Intent(getApplicationContext(), CategoryDetails.class);
				in.putExtra("ID", row.get("ID"));
				in.putExtra("name", row.get("name"));
				in.putExtra("budget", row.get("budget"));
				startActivity(in);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		((ListView) findViewById(R.id.label)).setAdapter(new CategoryAdapter(this, datasource.getRecordList()));
	}

	@Override
	public void onDestroy() {
		datasource.close();
		super.onDestroy();
	}
}
