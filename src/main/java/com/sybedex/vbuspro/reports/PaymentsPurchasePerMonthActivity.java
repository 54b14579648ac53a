/*
 * Builds the rows for a report that compares purchase payments with purchases over twelve months,
 * seven week days or four quarters. For each period, payment totals come from a
 * TransactionDataSource opened only for that call, and purchase totals come from the inherited
 * datasource field. The two lists are paired by index into rows with keys "attribute", "value"
 * (payments) and "value_1" (purchases). A header row comes first and a running-total row last.
 */
package com.sybedex.vbuspro.reports;

import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PaymentsPurchasePerMonthActivity extends PaymentsPerMonthActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected String setCaption() {
		String year = "  " +getResources().getString(R.string.report_purchase_paymnet_per_month) + " ";
		textViewTop = (TextView) findViewById(R.id.textViewHeader);
		textViewTop.setTextSize(15);

		year = changeCaption(year);

		textViewTop.setText(year);
		return year;
	}

	protected ArrayList<HashMap<String, String>> prepareTheDataMnth(Date mnth) {

		// The second data source is opened and closed around the payments query alone. The
		// purchases query below goes through the inherited datasource, which this method neither
		// opens nor closes.
		TransactionDataSource datasource2 = new TransactionDataSource(this);
		datasource2.open();

		ArrayList<HashMap<String, String>> list = datasource2.getPurchasePaymentsByMonth(mnth, 1);
		datasource2.close();
		ArrayList<HashMap<String, String>> listSales = datasource.getPurchasesByMonth("TOTAL_PRICE", mnth);

		ArrayList<HashMap<String, String>> listToReturn =new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		HashMap<String, String> map2;
		HashMap<String, String> map3;
		HashMap<String, String> map4;

		// The header row's "_" prefix marks it as a label row, as it does for the total row. Its
		// value columns hold column titles, not amounts.
		map = new HashMap<String, String>();
		map.put("attribute", "_"+MONTH);
		map.put("value", PAYMENTS);
		map.put("value_1", PURCHASES);
		listToReturn.add(map);
		// The payments total starts as "0.00" and the purchases total as "0". Both are carried as
		// strings and summed by NumberUtils.addMoney.
		String totalPurchasePayments = "0.00";
		String totalPurchases = "0";
		String month;
		// Both lists must hold at least 12 entries in the same period order; with fewer, get(i)
		// throws IndexOutOfBoundsException. Twelve data rows plus the header and total give 14
		// rows.
		for (int i = 0; i < 12; i++) {
			map2 = list.get(i);
			map3 = listSales.get(i);
			map4 = new HashMap<String, String>();
			
			
			String purchasePayments = map2.get("TOTAL_PRICE");
			String purchase = map3.get("TOTAL_PRICE");


			totalPurchasePayments = NumberUtils.addMoney(
					totalPurchasePayments, purchasePayments);

			// Unlike the payments total, the purchases total is passed through formatMoneyInt
			// after each addition.
			totalPurchases = NumberUtils.formatMoneyInt(NumberUtils.addMoney(
					totalPurchases, purchase));

			// Each row's period label is taken from the payments list only, so the two lists must
			// line up by position.
			month = map2.get("attribute");
			
			map4.put("attribute", month);
			map4.put("value", purchasePayments);
			map4.put("value_1",purchase );
	
			listToReturn.add(map4);
		}

		
		map = new HashMap<String, String>();
		map.put("attribute", "_"+TOTAL);
		map.put("value", totalPurchasePayments);
		map.put("value_1", totalPurchases);
		listToReturn.add(map);
		
		return listToReturn;
	}
	
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheDataWeek(Date week) {
		TransactionDataSource datasource2 = new TransactionDataSource(this);
		datasource2.open();

		// Mode 3 for payments is paired with getPurchaseByWeek. Despite their names, salesPayments
		// and sale below hold purchase figures.
		ArrayList<HashMap<String, String>> list = datasource2.getPurchasePaymentsByMonth(week, 3);
		datasource2.close();
		ArrayList<HashMap<String, String>> listSales = datasource.getPurchaseByWeek("TOTAL_PRICE", week);

		ArrayList<HashMap<String, String>> listToReturn =new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		HashMap<String, String> map2;
		HashMap<String, String> map3;
		HashMap<String, String> map4;

		map = new HashMap<String, String>();
		// The header keeps the MONTH label even though the rows here are week days.
		map.put("attribute", "_"+MONTH);
		map.put("value", PAYMENTS);
		map.put("value_1", PURCHASES);
		listToReturn.add(map);
		String totalPurhcasePayments = "0.00";
		String totalPurhcases = "0";
		String weekDay;
		// Seven days give nine rows in all. Both lists need at least seven entries or get(i)
		// throws.
		for (int i = 0; i < 7; i++) {
			map2 = list.get(i);
			map3 = listSales.get(i);
			map4 = new HashMap<String, String>();
			
			
			String salesPayments = map2.get("TOTAL_PRICE");
			String sale = map3.get("TOTAL_PRICE");


			totalPurhcasePayments = NumberUtils.addMoney(
					totalPurhcasePayments, salesPayments);

			totalPurhcases = NumberUtils.formatMoneyInt(NumberUtils.addMoney(
					totalPurhcases, sale));

			weekDay = map2.get("attribute");
			
			map4.put("attribute",weekDay);
			map4.put("value", salesPayments);
			map4.put("value_1",sale );
	
			listToReturn.add(map4);
		}

		
		map = new HashMap<String, String>();
		map.put("attribute", "_"+TOTAL);
		map.put("value", totalPurhcasePayments);
		map.put("value_1", totalPurhcases);
		listToReturn.add(map);
		
		return listToReturn;
	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheDataQrt(Date date) {
		TransactionDataSource datasource2 = new TransactionDataSource(this);
		datasource2.open();

		// Mode 15 for payments is paired with getPurchaseByQuarter. totalSales below accumulates
		// purchases.
		ArrayList<HashMap<String, String>> list = datasource2.getPurchasePaymentsByMonth(date, 15);
		datasource2.close();
		ArrayList<HashMap<String, String>> listSales = datasource.getPurchaseByQuarter("TOTAL_PRICE", date);

		ArrayList<HashMap<String, String>> listToReturn =new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		HashMap<String, String> map2;
		HashMap<String, String> map3;
		HashMap<String, String> map4;

		map = new HashMap<String, String>();
		map.put("attribute", "_"+MONTH);
		map.put("value", PAYMENTS);
		map.put("value_1", PURCHASES);
		listToReturn.add(map);
		String totalPurhcasePayments = "0.00";
		String totalSales = "0";
		String day;
		// Four quarters give six rows in all. Here the purchases total is not passed through
		// formatMoneyInt, so it keeps whatever format addMoney returns.
		for (int i = 0; i < 4; i++) {
			map2 = list.get(i);
			map3 = listSales.get(i);
			map4 = new HashMap<String, String>();
			
			
			String purchasePayments = map2.get("TOTAL_PRICE");
			String sale = map3.get("TOTAL_PRICE");


			totalPurhcasePayments = NumberUtils.addMoney(
					totalPurhcasePayments, purchasePayments);

			totalSales = NumberUtils.addMoney(
					totalSales, sale);

			day = map2.get("attribute");
			
			map4.put("attribute",day);
			map4.put("value", purchasePayments);
			map4.put("value_1",sale );
	
			listToReturn.add(map4);
		}

		
		map = new HashMap<String, String>();
		map.put("attribute", "_"+TOTAL);
		map.put("value", totalPurhcasePayments);
		map.put("value_1", totalSales);
		listToReturn.add(map);
		
		return listToReturn;
	}
	
}
