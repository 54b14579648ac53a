/*
 * Shows tax per quarter on the monthly sales screen and replaces its data builder. prepareTheData
 * asks the inherited datasource for quarterly TOTAL_TAX figures starting at the given date. It
 * lays them out under a header row and appends a row with the summed amounts and counts. The
 * caption is set directly without changeCaption, and abbreviateCat leaves labels unchanged.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TaxPerQuaterActivity extends SalesPerMonthActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	protected String setCaption(){
		String title = "  " + this.getResources().getString(R.string.report_tax_per_quarter)+" ";
		textViewTop = (TextView)findViewById(R.id.textViewHeader);
		textViewTop.setBackgroundColor(Color.parseColor("#602060"));
		textViewTop.setTextSize(25);
		textViewTop.setText(title);
		return title;	
	}
	
	protected ArrayList<HashMap<String, String>> prepareTheData(Date orderStartDate) {
		// Each returned row is read below by its "attribute" label, its TOTAL_PRICE amount and its
		// COUNT.
		ArrayList<HashMap<String, String>> listRecords = datasource.getSalesByQuarter("TOTAL_TAX", orderStartDate);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> line;

		// set header details on list
		line = new HashMap<String, String>();
		line.put("attribute", "_" + QUARTER);
		line.put("value", SALES);
		line.put("value_1", "#");
		list.add(line);

		// Running totals start at zero, so an empty result still ends with a total row of 0.00 and
		// 0.
		String sales = "0.00";
		String amt = "0";
		for (HashMap<String, String> record : listRecords) {
			line = new HashMap<String, String>();

			String saleS = record.get("TOTAL_PRICE");
			String amountS = record.get("COUNT");
			
			sales = NumberUtils.addMoney(sales, saleS);
			// Counts are summed with the money adder and then formatted as a whole number; counts
			// of 3 and 4 give 7.
			amt = NumberUtils.addMoney(amt, amountS);
			amt = NumberUtils.formatMoneyInt(amt);


			line.put("attribute", record.get("attribute"));
			line.put("value", saleS);
			line.put("value_1", amountS);
			
			list.add(line);
		}
		
		line = new HashMap<String, String>();
		// The total row uses the same column keys as the data rows, so sums line up under amount
		// and count.
		line.put("attribute", "_" + TOTAL);
		line.put("value", sales);
		line.put("value_1", amt);
		list.add(line);

		return list;
	}
	
	@Override
	protected String abbreviateCat(String cat){
		return cat;
	}
}
