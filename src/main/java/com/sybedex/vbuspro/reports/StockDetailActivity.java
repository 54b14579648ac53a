/*
 * Shows an inventory valuation: each stock record with its unit cost, quantity and line total,
 * ending in a grand total row. The screen uses the journal_list_no_dates layout and hides the
 * bottom bar. setAdapter fills data through prepareTheData and hands it to StringDetailsAdapter5.
 * setAttributes lists the four row keys in display order.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.StringDetailsAdapter5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class StockDetailActivity extends ReportListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Looked up after super.onCreate; findViewById can only find the bar once a content view
		// has been set.
		LinearLayout llv = (LinearLayout) findViewById(R.id.bottom_bar);
		llv.setVisibility(View.GONE);

	}
	
	protected void setList(){
		setContentView(R.layout.journal_list_no_dates);
	}

	protected String setCaption() {
		String title = "  "
				+ this.getResources().getString(
						R.string.report_inventory_deatails) + " ";
		TextView tv = (TextView) findViewById(R.id.textViewHeader);
		tv.setBackgroundColor(Color.parseColor("#606030"));
		tv.setTextSize(15);
		tv.setText(title);
		return title;
	}

	protected void setAdapter() {
		data = prepareTheData();
		adapter = new StringDetailsAdapter5(this, data);
	}

	protected ArrayList<HashMap<String, String>> prepareTheData() {

		StockDataSource datasource = new StockDataSource(this);
		datasource.open();
		ArrayList<HashMap<String, String>> listRecords = datasource
				.getRecordList("");
		datasource.close();

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> line;
		// set header details on list
		line = new HashMap<String, String>();
		line.put("attribute", "_" + ITEM);
		line.put("value_2", COST);
		// "#" heads the quantity column, which rows store under "value".
		line.put("value", "#");
		line.put("value_4", TOTAL);
		list.add(line);

		// Running sum kept as a money string, starting from "0" so an empty stock list gives a
		// total of 0.
		String grandTotal = "0";
		for (HashMap<String, String> record : listRecords) {
			line = new HashMap<String, String>();
			String item = record.get("PRODUCT_NAME");
			String amt = record.get("AMOUNT");
			String pr = record.get("PRICE");
			String cost = record.get("COST");
			// A zero cost falls back to the sale price; for example, cost 0, price 4.50 and amount
			// 3 give a line total of 13.50.
			if (NumberUtils.stringToMoney(cost) == 0) {
				cost = pr;
			}
			String total = NumberUtils.multiplyMoney(amt, cost);
			// Each line total is added to the grand total in record order.
			grandTotal = NumberUtils.addMoney(total, grandTotal);


			// Item names over 11 characters are cut to their first 11 to fit the column; null
			// names are left as they are.
			if (item != null && item.length() > 11)
				item = item.substring(0, 11);
			line.put("attribute", item);
			line.put("value_2", cost);
			line.put("value", amt);
			line.put("value_4", total);
			list.add(line);

		}
		// show grand total
		line = new HashMap<String, String>();
		line.put("attribute", "_" + TOTAL);
		// Empty strings leave the cost and quantity cells blank on the total row.
		line.put("value_2", "");
		line.put("value", "");
		line.put("value_4", grandTotal);
		list.add(line);
		return list;
	}

	protected void setAttributes() {
		// Order here gives the column order: item, cost, quantity, total.
		attributes = new Vector<String>();
		attributes.add("attribute");
		attributes.add("value_2");
		attributes.add("value");
		attributes.add("value_4");
	}

}
