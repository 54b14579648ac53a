/*
 * Shows one order line from the intent extras name, quantity and price, with the line total
 * computed as quantity times price by NumberUtils.multiplyMoney; the views reuse the ids of the
 * order_line_details row layout.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

public class OrderLineDetails extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_line_details);
		
		TextView txtCustomer = (TextView) findViewById(R.id.name);
		// txtDate holds the quantity view and txtTotal holds the unit-price view.
		TextView txtDate = (TextView) findViewById(R.id.quantity);
		TextView txtTotal = (TextView) findViewById(R.id.price);
		TextView txtPriceTotal= (TextView) findViewById(R.id.priceTotal);
		TextView taxType = (TextView)findViewById(R.id.taxType);
		
		Intent i = getIntent();
		
		String name = i.getStringExtra("name");
		String quantity = i.getStringExtra("quantity");
		String total = i.getStringExtra("price");
		
		String totalPrice = NumberUtils.multiplyMoney(quantity, total);
		
		txtCustomer.setText(name);
		txtDate.setText(quantity);
		txtTotal.setText(total);
		txtPriceTotal.setText(totalPrice);
		
		
	}
}
