/*
 * Lists the prices of one stock item, identified by the ID extra, and opens StockPriceNew either
 * to edit a tapped price or, through newStockPrice, to add one.
 */
package com.sybedex.vbuspro.view.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.StockPriceDataSource;

import java.util.HashMap;

public class StockPriceList extends Activity {

	StockPriceDataSource datasource;

	/**
	 * Stock ID from the launching intent; it is passed on as STOCK_NUMBER to the price form.
	 */
	String stockId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_price_list);
		datasource = new StockPriceDataSource(this);
		datasource.open();
		stockId = getIntent().getStringExtra ("ID");
		
		ListView lv = (ListView) findViewById(R.id.label);
		StockPriceAdapter adapter = new StockPriceAdapter(this, datasource.getRecordList(stockId));
		lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                Intent in = new Intent(getApplicationContext(), StockPriceNew.class);
                
                // The row is taken by position; its ID selects the price to edit, while its own
                // STOCK_NUMBER goes out as PRODUCT_NUMBER.
                HashMap<String, String> obj = datasource.getRecordAt(position);
                in.putExtra ("ID", obj.get("ID"));
                in.putExtra ("STOCK_NUMBER", stockId);
                in.putExtra ("PRODUCT_NUMBER", obj.get("STOCK_NUMBER"));
				startActivity(in);
			}
        });

	}
	
	/**
	 * Opens the same form with only the stock number and no ID, unlike a row tap.
	 */
	void newStockPrice() {
		Intent in = new Intent(getApplicationContext(), StockPriceNew.class);
        in.putExtra ("STOCK_NUMBER", stockId);
		startActivity(in);		
	}
	
}
