/*
 * Lists the order lines of the order whose id arrives as the "orderId" extra, using
 * OrderLineAdapter with an empty tax type. Tapping a line opens OrderLineDetails with that line's
 * name, quantity and price. The data source is opened for the initial query and closed at the end
 * of onCreate, and onDestroy closes it again if it exists.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.OrderLineDataSource;

import java.util.HashMap;

public class OrderLineList extends Activity 	
{

	    private OrderLineDataSource datasource;
	    ListView list;
	    OrderLineAdapter adapter;
	    /**
	     * Stays null when the intent has no extras, in which case getRecordList is called with
	     * null.
	     */
	    String order_id = null;
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.order_line_list);
	           
			Bundle extras = getIntent().getExtras(); 
			if (extras != null) 
			{
				order_id = extras.getString("orderId");
			} 
			
	        datasource = new OrderLineDataSource(this);
	        datasource.open();

	        ListView mylist =(ListView)findViewById(R.id.label);
	        // An empty tax type never takes the per-item tax branch unless SaleNew.TAX_PER_ITEM is
	        // itself empty.
	        adapter = new OrderLineAdapter(this, datasource.getRecordList(order_id),"");
	        mylist.setAdapter(adapter);
	        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) 
	            {
	                
	                // The details come from the data source's record at the clicked position, not
	                // from the adapter's own list.
	                Intent intent = new Intent(getApplicationContext(),OrderLineDetails.class);
	                HashMap<String, String> item = new HashMap<String, String>();
	                item = datasource.getRecordAt(position);
	                intent.putExtra("name", item.get("name"));
	                intent.putExtra("quantity", item.get("quantity"));
	                intent.putExtra("price", item.get("price"));
	                startActivity(intent);
	            }    
	        });

            datasource.close();
	
	    } 	
	    
	    public void onDestroy() {
	    	if (datasource != null)
	    	{
	    		datasource.close();
	    	}
	        super.onDestroy();
	       
	    }
		
}
