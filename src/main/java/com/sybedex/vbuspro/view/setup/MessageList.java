/*
 * Shows the message rows from MessageDataSource and opens the details of a tapped row by its ID
 * and name. The data source lives as long as the screen: it is created in onCreate, used by the
 * adapter and the click handler, and closed in onDestroy.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.util.HashMap;

/**
 * Lists the prerecorded message texts. "+" opens MessageNew, a tap opens MessageDetails; both
 * start this list again after a save or delete.
 */
public class MessageList extends ExampleActivity {

	MessageDataSource datasource;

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
			startActivity(new Intent(getApplicationContext(), MessageNew.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list);
		datasource = new MessageDataSource(this);
		ListView lv = (ListView) findViewById(R.id.label);
		lv.setAdapter(new MessageAdapter(this, datasource.getRecordList()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is looked up again in the data source, so its order must
				// match the list given to the adapter.
				HashMap<String, String> row = datasource.getRecordAt(position);
				Intent in = new Intent(getApplicationContext(), MessageDetails.class);
				in.putExtra("ID", row.get("ID"));
				in.putExtra("name", row.get("name"));
				startActivity(in);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back always opens the setup list and closes this one, whatever screen lies below.
		startActivity(new Intent(getApplicationContext(), SetupList.class));
		finish();
	}

	@Override
	public void onDestroy() {
		// No row can be read after this close, so it comes at the end of the screen's life.
		datasource.close();
		super.onDestroy();
	}
}
