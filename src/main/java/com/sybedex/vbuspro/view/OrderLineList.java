/*
 * Lists the lines of the order whose id arrives as the orderId extra and opens OrderLineDetails
 * for a tapped line. It uses OrderLineAdapter with an empty tax type, so no tax labels appear. The
 * OrderLineDataSource stays open from onCreate until onDestroy because click handling reads
 * records from it.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.OrderLineDataSource;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderLineList extends Activity {

	private OrderLineDataSource datasource;
	ListView list;
	OrderLineAdapter adapter;

	String order_id = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_line_list);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Without extras, order_id stays null and is passed to getRecordList as is.
			order_id = extras.getString("orderId");
		}

		datasource = new OrderLineDataSource(this);
		datasource.open();

		ListView lv = (ListView) findViewById(R.id.label);

		ArrayList<HashMap<String, String>> records = datasource.getRecordList(order_id);

		adapter = new OrderLineAdapter(this, records , "");

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Getting values from selected ListItem

				Intent i = new Intent(getApplicationContext(),
						OrderLineDetails.class);

				// The record comes from the data source by position, not from the adapter's list,
				// so both must list lines in the same order.
				HashMap<String, String> record = datasource.getRecordAt(position);

				i.putExtra("name", record.get("name"));
				i.putExtra("quantity", record.get("quantity"));
				i.putExtra("price", record.get("price"));

				startActivity(i);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Closes the data source opened in onCreate.
		datasource.close();
		super.onDestroy();
	}
}
