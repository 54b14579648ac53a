/*
 * Lists an order's lines with OrderLineTimesheetAdapter and, when the order itself can be loaded,
 * makes every row open TimeSheetNew for that whole order. Both data sources are opened, queried
 * once and closed within onCreate, so none is left open afterwards. The order id comes from the
 * "orderId" extra and stays null when there are no extras.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;

public class OrderLineListTimesheet extends Activity 	
{
    OrderLineTimesheetAdapter adapter;
    ListView list;
	String orderId = null;
	Order order = null;
	    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_line_list);
           
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) 
		{
			orderId = extras.getString("orderId");
		} 
		
		OrderLineDataSource datasource = new OrderLineDataSource(this);
		datasource.open();
        adapter = new OrderLineTimesheetAdapter(this, datasource.getRecordList(orderId),"");
        datasource.close();
        
        
        OrderDataSource orderDataSource = new OrderDataSource(this);
        orderDataSource.open();
		// The order is loaded with the same id as the lines; a null order leaves the list without
		// a click listener, so rows can be seen but not opened.
		order = orderDataSource.getOrder(orderId);
		orderDataSource.close();
		
        ListView mylist =(ListView)findViewById(R.id.label);
        mylist.setAdapter(adapter);
        
        if (order != null)
        {
	        // AdapterView rejects plain click listeners, so react to item clicks
	        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id)
	            {
	                
	                // The clicked position is ignored, so every row sends the same order, passed
	                // as a Parcelable under "order_instance".
	                Intent intent = new Intent(getApplicationContext(),TimeSheetNew.class);
	                Bundle b = new Bundle();
	                b.putParcelable("order_instance", order);
	                intent.putExtras(b);
	                startActivity(intent);
	            }    
	        });
        }
    } 	    
		
}
