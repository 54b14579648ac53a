/*
 * Shows the saved order templates in a list and opens the details screen for the row the user
 * taps. onCreate opens an OrderDataSource that stays open for the activity's use. resetTheList
 * builds the adapter from rows matching getSql. A tap goes to getOrder, which reads the order at
 * the same position under the same filter and attaches its order lines. Subclasses can change the
 * filter, the details screen and the pre-setup hook (setup, getSql, getDetailsIntent) to reuse
 * this flow for other order kinds.
 */
package com.sybedex.vbuspro.view.sales;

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
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class TemplateList extends ExampleActivity {
	protected TemplateAdapter adapter;
	protected OrderDataSource datasource;
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	protected ListView lv;
	protected String titleStr = "";
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

		// Home returns to the navigation screen and closes this list. Insert opens TemplateNew and
		// keeps the list on the back stack.
		switch (id) {

		case R.id.home:
			startActivity(new Intent(getApplicationContext(), IconNavigationFragment.class));
			finish();
			break;
		case R.id.insert:
			startActivity(new Intent(getApplicationContext(), TemplateNew.class));
			break;
		}

        return true;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_list);
		// setup runs before the datasource exists, so an override must not query it.
		setup();
	    
		
			datasource = new OrderDataSource(this);
		    datasource.open();

		    
		// lv must be assigned before resetTheList, which sets the adapter on it.
		lv = (ListView) findViewById(R.id.label);

		resetTheList();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				openDetailsSreen(position);
			}

		});

	}
	
	protected void	openDetailsSreen(int position){
		Intent intent;
		Order order = getOrder(position);
		intent = getDetailsIntent(order);
		// A subclass may return null here to turn off the details screen for taps.
		if(intent == null)return;
		Bundle bund = new Bundle();
		bund.putParcelable("order_instance", order);
		intent.putExtras(bund);
		
		startActivity(intent);
	}
	
	protected Intent getDetailsIntent(Order order){
		return new Intent(getApplicationContext(), TemplateDetails.class);
	}
	
	protected void resetTheList() {
		setAdapter();
		lv.setAdapter(adapter);
	}
	
	protected void setAdapter(){
		 String sql = getSql();
		 // The list rows come from the same where-clause that getOrder uses, so a tapped position
		 // refers to the same record in both queries.
		 list =  datasource.getRecordListSQL(sql, "ORDER_DATE");
		 adapter = new TemplateAdapter(this, list);
	}
	
	protected Order getOrder(int position){
		 String sql = getSql();  
		 Order order = datasource.getOrderAtTypeSQL(position, sql);				 				
			// Order lines are loaded only for an order with a positive id, and the order is
			// returned even when that check fails.
			if(order != null && order.getId() > 0){
				//find order lines
				
				OrderLineDataSource datasourceOrderLine = new OrderLineDataSource(this);
			    datasourceOrderLine.open();
			    Vector<OrderLine> orderLines = datasourceOrderLine.getOrderLineList(Long.toString(order.getId()));
			    datasourceOrderLine.close();
				order.setOrderLines(orderLines);
			}					
			return order;
	}
	protected	void setup(){}
	
	protected String getSql(){
		 // A where-clause fragment rather than a full statement, since both datasource queries
		 // take only the condition.
		 return "ORDER_TYPE_QUALIFIER='TEMPLATE'";
	}
}
