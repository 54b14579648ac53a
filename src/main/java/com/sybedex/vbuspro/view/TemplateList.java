/*
 * Lists orders that match a SQL filter, templates by default, sorted by ORDER_DATE. Tapping a row
 * opens a detail screen carrying the order and its lines. Subclasses can change the filter, the
 * detail target and the extra setup by overriding getSql, getDetailsIntent and setup. The order
 * data source opened in onCreate serves both the list query and getOrder.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class TemplateList extends Activity {

	protected OrderDataSource datasource;
	protected TemplateAdapter adapter;
	protected ListView lv;
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	protected String titleStr = "";

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.insert:
			Intent i1 = new Intent(getApplicationContext(), TemplateNew.class);
			startActivity(i1);
			break;
		default:

		}
		return true;
	}

	 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_list);
		// setup runs after the layout is set but before the data source opens and the list is
		// built.
		setup();
		datasource = new OrderDataSource(this);
		datasource.open();

		lv = (ListView) findViewById(R.id.label);
		resetTheList();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used to reload the order from the database rather than
				// read from the row map.
				openDetailsSreen(position);
			}
		});

	}
	  
	protected void openDetailsSreen(int position) {
		Order order = getOrder(position);
		Intent i = getDetailsIntent(order);
		// A subclass returning null makes a tap do nothing.
		if (i != null) {
			Bundle b = new Bundle(); // Create new bundle object
			b.putParcelable("order_instance", order); // link key to object
			
			i.putExtras(b);
			startActivity(i);
		} 
	}
	
	protected void setup() {
		
	}
	
	protected Intent getDetailsIntent(Order order) {
		return new Intent(	getApplicationContext(), TemplateDetails.class);
	}
	
	/**
	 * The WHERE clause is shared by the list query and by getOrder's lookup, so both see the same
	 * set of orders.
	 */
	protected String getSql() {
		return "ORDER_TYPE_QUALIFIER='TEMPLATE'";
	}
	
	protected void resetTheList() {

		setAdapter();
		lv.setAdapter(adapter);
		
	}
	
	protected void setAdapter() {

		String sql = getSql();
		list = datasource.getRecordListSQL(sql, "ORDER_DATE");
		adapter = new TemplateAdapter( TemplateList.this, list);
	}
	
	
	/**
	 * Loads the order at this position under the same filter. Its lines are then fetched by order
	 * id through a line data source that is opened and closed within the call.
	 */
	protected Order getOrder(int position) {
		String sql = getSql();
		Order order = datasource.getOrderAtTypeSQL(position, sql);
		OrderLineDataSource datasourceOl = new OrderLineDataSource(this);
		datasourceOl.open();
		Vector<OrderLine> orderLines = datasourceOl.getOrderLineList(Long.toString(order.getId()));
		datasourceOl.close();
		order.setOrderLines(orderLines);
		return order;
	}
}
