/*
 * Builds a report of sales totals per order subtype for the chosen period and company, on the list
 * screen inherited from SalesPerItemActivity. getSql joins the date clause from AccountingUtils
 * with a company filter built from the inherited startDate, endDate and companyId, and groups
 * orders by ORDER_SUBTYPE. Both data builders run that query through a TheDataSource that they
 * open and close around the call. prepareTheData returns a header row and then one row per subtype
 * with its amount and count. prepareTheData1 returns only name/value pairs, sorted through
 * NumberUtils, with names cut to 16 characters.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class SalesSubtypeActivity extends SalesPerItemActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns the same padded title it puts in the header, so the caller gets exactly the text
	 * shown.
	 */
	protected String setCaption() {
		String title = "  "
				+ this.getResources().getString(R.string.report_sale_subtypes)
				+ " ";
		TextView tv = (TextView) findViewById(R.id.textViewHeader);
		tv.setBackgroundColor(Color.parseColor("#206020"));
		tv.setText(title);
		return title;
	}

	protected String getSql() {

		String ctext = AccountingUtils.sqlSaleWhereRecord(
				startDate, endDate);
		// Joined to the date clause with AND, so a row must fall in the period and also have
		// companyName equal to companyId.
		String companyCtext = "companyName='" + companyId + "'";
		ctext = ctext + " AND " + companyCtext;
		// Gives one row per distinct ORDER_SUBTYPE; for example, two orders of one subtype priced
		// 10 and 15 give TOTAL_PRICE 25 and COUNT 2. The aliases match the names in the fields
		// list below.
		String sql = "SELECT SUM(TOTAL_PRICE) AS TOTAL_PRICE, ORDER_SUBTYPE, COUNT(TOTAL_PRICE) AS COUNT FROM orders WHERE " + ctext + " GROUP BY ORDER_SUBTYPE";
		return sql;
	}
	protected ArrayList<HashMap<String, String>> prepareTheData() {

		// These names are also the keys read from each returned record, so they must match the
		// aliases in getSql.
		Vector<String> fields = new Vector<String>();
		fields.add("TOTAL_PRICE");
		fields.add("ORDER_SUBTYPE");
		fields.add("COUNT");
		String sql = getSql();
		TheDataSource datasource = new TheDataSource(this);
		datasource.open();
		ArrayList<HashMap<String, String>> listRecords = datasource
				.getTheData(sql, fields);
		datasource.close();

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> line;
		line = new HashMap<String, String>();
		// The first row holds column titles, not data, and marks its attribute with a leading
		// underscore as the header and total rows in these reports do.
		line.put("attribute", "_" + SUBTYPE);
		line.put("value", AMOUNT);
		line.put("value_1", "#");
		list.add(line);
		for (HashMap<String, String> record : listRecords) {
			line = new HashMap<String, String>();
			String key = record.get("ORDER_SUBTYPE");
			// The stored subtype code is replaced by decodeOrderSubtype's result before it is
			// shown.
			key = SaleNew.decodeOrderSubtype(key);
			line.put("attribute", key);
			line.put("value", record.get("TOTAL_PRICE"));
			line.put("value_1", record.get("COUNT"));
			list.add(line);
		}
		return list;
	}
	
	/**
	 * Builds a plainer list than prepareTheData: it has no header row and no count, only attribute
	 * and value.
	 */
	protected ArrayList<HashMap<String, String>> prepareTheData1() {

		Vector<String> fields = new Vector<String>();
		fields.add("TOTAL_PRICE");
		fields.add("ORDER_SUBTYPE");
		fields.add("COUNT");
		
		TheDataSource datasource = new TheDataSource(this);
		datasource.open();
		String sql = getSql();
		ArrayList<HashMap<String, String>> listRecords = datasource
				.getTheData(sql, fields);
		datasource.close();
		Vector<String> valueList = new Vector<String>();
		Vector<String> nameList = new Vector<String>();
		for (HashMap<String, String> record : listRecords) {
			String key = record.get("ORDER_SUBTYPE");
			key = SaleNew.decodeOrderSubtype(key);

			String value = record.get("TOTAL_PRICE");
			nameList.add(key);
			valueList.add(value);
		}
		
		// num is read before sorting and then bounds the index into both newNames and valueList
		// below.
		int num = nameList.size();
		NumberUtils.sortNameValues(nameList, valueList, false);
		Vector<String> newNames = new Vector<String>();
		for (String k : nameList) {
			// Names over 16 characters keep their first 16 (a 20-character name loses its last 4);
			// null names are added as they are.
			if (k != null && k.length() > 16)
				k = k.substring(0, 16);
			newNames.add(k);
		}
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> line;

		// Row i pairs the i-th name with the i-th value.
		for(int i = 0; i < num; i++){
			line = new HashMap<String, String>();
			line.put("attribute", newNames.elementAt(i));
			line.put("value", valueList.elementAt(i));
			list.add(line);
		}
		return list;
	}
}
