/*
 * Shows one order line on its own screen, using the same order_line_details layout as the list
 * rows and filling it from the "name", "quantity" and "price" intent extras that OrderLineList
 * sets.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

public class OrderLineDetails extends Activity 
{
	
	    
		@Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.order_line_details);  
	            
	        TextView name = (TextView)findViewById(R.id.name);
	        TextView quantity = (TextView)findViewById(R.id.quantity); 
	        TextView price = (TextView)findViewById(R.id.price);
	        TextView priceTotal = (TextView)findViewById(R.id.priceTotal); 
	        TextView taxType = (TextView)findViewById(R.id.taxType);
	        
	        //retrieve data from the intent
	        Intent in =this.getIntent();
	        String itemName = in.getStringExtra("name");
	        String itemQuantity = in.getStringExtra("quantity");
	        String itemPrice = in.getStringExtra("price");
	        
	        // The total comes straight from the two extras as strings, with no stock lookup, so no
	        // unit of measure or tax code is added to the fields.
	        String priceTotalString = NumberUtils.multiplyMoney(itemQuantity, itemPrice);
	        
	        name.setText(itemName);
	        quantity.setText(itemQuantity);
	        price.setText(itemPrice);
	        priceTotal.setText(priceTotalString);
	        
	    } 
		
}
