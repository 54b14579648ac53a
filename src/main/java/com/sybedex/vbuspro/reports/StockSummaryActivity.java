/*
 * Lists each stock record with its name, price and quantity under a header row, with no totals.
 * The screen uses the journal_list_no_dates layout and hides the bottom bar. setAdapter builds the
 * rows through prepareTheData and shows them with StringDetailsAdapter3, and the rows use the keys
 * attribute, value and value_1.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.view.StringDetailsAdapter3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class StockSummaryActivity extends ReportListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar is looked up only after super.onCreate so that a content view is already in
		// place.
		LinearLayout llv = (LinearLayout) findViewById(R.id.bottom_bar);
		llv.setVisibility(View.GONE);
	}

	protected void setList() {
		setContentView(R.layout.journal_list_no_dates);
	}

	protected String setCaption() {
		String title = "  "
				+ this.getResources().getString(R.string.report_inventory_summary)
				+ " ";
		TextView tv = (TextView) findViewById(R.id.textViewHeader);
		tv.setBackgroundColor(Color.parseColor("#606030"));
		tv.setText(title);
		return title;
	}

	protected void setAdapter() {
		data = prepareTheData();
		adapter = new StringDetailsAdapter3(this, data);
		
		
	}

	protected ArrayList<HashMap<String, String>> prepareTheData() {


		Vector<String> fields = new Vector<String>();

		fields.add("PRODUCT_NAME");
		fields.add("PRICE");
		fields.add("AMOUNT");

		StockDataSource datasource = new StockDataSource(this);
		datasource.open();
		ArrayList<HashMap<String, String>> listRecords = datasource
				.getRecordList("");
		datasource.close();

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> line;
		
		// set header details on list
		line = new HashMap<String, String>();
		// Header titles sit under the same keys the data rows use: item name, price, then "#" for
		// quantity.
		line.put("attribute", "_" + ITEM);
		line.put("value", PRICE);
		line.put("value_1", "#");
		list.add(line);

		for (HashMap<String, String> record : listRecords) {
			line = new HashMap<String, String>();
			String item = record.get("PRODUCT_NAME");
			String amt = record.get("AMOUNT");
			String pr = record.get("PRICE");

			// Names longer than 11 characters keep only their first 11; a null name is passed
			// through unchanged.
			if(item != null && item.length() > 11) item = item.substring(0, 11);
			line.put("attribute", item);
			// Price goes under "value" and quantity under "value_1", in line with the header row.
			line.put("value", pr);
			line.put("value_1", amt);
			list.add(line);
		}
		return list;
	}
}
