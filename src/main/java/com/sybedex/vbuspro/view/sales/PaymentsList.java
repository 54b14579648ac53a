/*
 * Shows the payments recorded for one order: onCreate reads an Order parcelable from the starting
 * intent's extras, then setPaymentsList loads that order's payment rows from PaymentDataSource and
 * binds them to the list view through OrderPaymentAdapter.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.PaymentDataSource;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentsList extends Activity {
	
	/**
	 * Stays null when the intent has no extras; setPaymentsList then binds an empty list.
	 */
	protected Order order;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payments_list);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {

			order = (Order) extras.getParcelable("order_instance");
		}
	
		// Runs after setContentView because it looks up the list view in that layout.
		setPaymentsList();

	}
	protected void setPaymentsList() {
		try {
		PaymentDataSource datasource = new PaymentDataSource(this);

		   datasource.open();
		   
		   ArrayList<HashMap<String, String>> paymentsList = new ArrayList<HashMap<String, String>>();
	     	
		   // Without an order or order id the empty list is kept, so the list shows no rows.
		   if (order != null && order.getOrderId() != null) {
			   paymentsList = datasource.getPaymentOrdList(order.getOrderId());
		   }
		   
		   // Closed before binding; the adapter only holds the already returned list.
		   datasource.close();
		   
			ListView listView = (ListView) findViewById(R.id.order_payments_list);
			OrderPaymentAdapter listAdap = new OrderPaymentAdapter(this, paymentsList);
			listView.setAdapter(listAdap);
		} catch (Exception e) {
			
		}
		
	}
   }
