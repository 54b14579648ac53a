/*
 * Builds the payments-per-period report screen on top of the sales-per-month screen, replacing its
 * caption and its monthly, weekly and quarterly data steps. Each step fetches payment totals per
 * period, plus sales totals per period from the inherited datasource. It then emits a header row,
 * one row per period with payments in value and sales in value_1, and a total row summing both
 * columns. The plain steps take payment totals from TransactionDataSource.getSalePaymentsByMonth,
 * opened and closed on every call. The steps ending in A instead compute them from paid orders
 * plus payments against delivered orders. Each loop reads a fixed number of periods by index, 12,
 * 7 or 4, from every list.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PaymentsPerMonthActivity extends SalesPerMonthActivity{
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected String setCaption(){
		String value = "  " + getResources().getString(R.string.report_paymnet_per_month) + " ";	
		// Stores the header view in the inherited textViewTop field rather than a local. The
		// parent's changeCaption may rewrite the padded caption before it is shown and returned.
		textViewTop = (TextView) findViewById(R.id.textViewHeader);
		textViewTop.setBackgroundColor(Color.parseColor("#206020"));
		textViewTop.setTextSize(15);
		value = changeCaption(value);
		textViewTop.setText(value);
		return value;
	}
	
	/**
	 * Label for the sales column. Only prepareTheDataMnth calls this; the other steps put SALES
	 * into the header directly.
	 */
	protected String salesCaption() {
		return SALES;
	}
	
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheDataMnth(Date date) {
		// A separate TransactionDataSource is opened just for the payment query and closed at
		// once. The sales query uses the inherited datasource, which is not opened here and so
		// must already be open.
		TransactionDataSource dateSource = new TransactionDataSource(this);
		dateSource.open();
		ArrayList<HashMap<String, String>> mnths = dateSource.getSalePaymentsByMonth(date, 1);
		dateSource.close();		
		ArrayList<HashMap<String, String>> mnthSales = datasource.getSalesByMonth("TOTAL_PRICE", date);			
		ArrayList<HashMap<String, String>> month = new ArrayList<HashMap<String, String>>();
					
		HashMap<String, String> item = new HashMap<String, String>();	
		item.put("attribute", "_" + MONTH);
		item.put("value", PAYMENTS);
		item.put("value_1", salesCaption());
		month.add(item);	
			
		// Totals are kept as strings. totalS is passed through formatMoneyInt after each addition,
		// so the sales total takes that form while the payment total keeps the format addMoney
		// returns.
		String totalA = "0.00";
		String totalS = "0";
		// Both lists must hold at least 12 entries in the same month order; a shorter list makes
		// get throw IndexOutOfBoundsException.
		for (int i = 0; i < 12; i++) {
			HashMap<String,String> recA = mnths.get(i);
			HashMap<String,String> recS = mnthSales.get(i);
			item = new HashMap<String, String>();
			String moneyA = recA.get("TOTAL_PRICE");
			String moneyS = recS.get("TOTAL_PRICE");
			totalA = NumberUtils.addMoney(totalA, moneyA);
			totalS = NumberUtils.addMoney(totalS, moneyS);
			totalS = NumberUtils.formatMoneyInt(totalS); 					
			// The row label comes from the payments list only, so the sales list must follow the
			// same period order for the two columns to line up.
			item.put("attribute", recA.get("attribute"));
			item.put("value", moneyA);			
			item.put("value_1", moneyS);	
			
			month.add(item);
		}
					
		// The total row is marked with a leading underscore, as the header is, and holds the sums
		// of both columns.
		item = new HashMap<String, String>();	
		item.put( "attribute", "_"+TOTAL);
		item.put( "value", totalA);
		item.put( "value_1", totalS);
		month.add(item);
		return month;
	}
	
@Override
protected ArrayList<HashMap<String, String>> prepareTheDataWeek(Date date) {
		
		// Same layout as the monthly step but over seven periods, with getSalePaymentsByMonth
		// given 3 instead of 1 and sales taken from getSalesByWeek.
		TransactionDataSource dateSource = new TransactionDataSource(this);
		dateSource.open();
		ArrayList<HashMap<String, String>> mnths = dateSource.getSalePaymentsByMonth(date, 3);
		dateSource.close();	
		
		ArrayList<HashMap<String, String>> mnthSales = datasource.getSalesByWeek("TOTAL_PRICE", date);			
		ArrayList<HashMap<String, String>> month = new ArrayList<HashMap<String, String>>();
					
		HashMap<String, String> item = new HashMap<String, String>();	
		// The header still uses the MONTH label for the first column in the weekly view.
		item.put( "attribute", "_"+MONTH);
		item.put( "value", PAYMENTS);
		item.put( "value_1", SALES);
		month.add(item);	
			
		String totalA = "0.00";
		String totalS = "0";
		// Needs at least seven entries in both lists, or get throws.
		for (int i = 0; i < 7; i++) {
			HashMap<String,String> recA = mnths.get(i);
			HashMap<String,String> recS = mnthSales.get(i);
			item = new HashMap<String, String>();
			String moneyA = recA.get("TOTAL_PRICE");
			String moneyS = recS.get("TOTAL_PRICE");
			totalA = NumberUtils.addMoney(totalA, moneyA);
			totalS = NumberUtils.addMoney(totalS, moneyS);
			totalS = NumberUtils.formatMoneyInt(totalS); 					
			item.put( "attribute", recA.get("attribute"));
			item.put( "value", moneyA);
			
			item.put( "value_1", moneyS);					
			month.add(item);
		}
					
		item = new HashMap<String, String>();	
		item.put( "attribute", "_"+TOTAL);
		item.put( "value", totalA);
		item.put( "value_1", totalS);
		month.add(item);
		return month;
	}
	
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheDataQrt(Date date) {
		
		// Quarterly form of the same layout, with getSalePaymentsByMonth given 15 and sales taken
		// from getSalesByQuarter.
		TransactionDataSource dateSource = new TransactionDataSource(this);
		dateSource.open();
		ArrayList<HashMap<String, String>> mnths = dateSource.getSalePaymentsByMonth(date, 15);
		dateSource.close();	
		
		ArrayList<HashMap<String, String>> mnthSales = datasource.getSalesByQuarter("TOTAL_PRICE", date);			
		ArrayList<HashMap<String, String>> month = new ArrayList<HashMap<String, String>>();
					
		HashMap<String, String> item = new HashMap<String, String>();	
		item.put( "attribute", "_"+MONTH);
		item.put( "value", PAYMENTS);
		item.put( "value_1", SALES);
		month.add(item);	
			
		String totalA = "0.00";
		String totalS = "0";
		// Four quarter rows. Unlike the monthly and weekly steps, totalS is summed here without
		// passing through formatMoneyInt.
		for (int i = 0; i < 4; i++) {
			HashMap<String,String> recA = mnths.get(i);
			HashMap<String,String> recS = mnthSales.get(i);
			item = new HashMap<String, String>();
			String moneyA = recA.get("TOTAL_PRICE");
			String moneyS = recS.get("TOTAL_PRICE");
			totalA = NumberUtils.addMoney(totalA, moneyA);
			totalS = NumberUtils.addMoney(totalS, moneyS);
			item.put( "attribute", recA.get("attribute"));
			item.put( "value", moneyA);
			
			item.put( "value_1", moneyS);					
			month.add(item);
		}
					
		item = new HashMap<String, String>();	
		item.put( "attribute", "_"+TOTAL);
		item.put( "value", totalA);
		item.put( "value_1", totalS);
		month.add(item);
		return month;
	}
	
	
	protected ArrayList<HashMap<String, String>> prepareTheDataMnthA(Date date) {															
		// Neither query carries a date condition. The period's date column is handed separately to
		// getSalesByMonthSQL: o.ORDER_DATE for orders, and p.PAYMENT_DATE together with p for
		// payments.
		String filter = "o.companyName='" + companyId + "'";
	     // Money received first counts the totals of paid orders of the four sale-type qualifiers
	     // for this company.
	     String whereOrders =  " WHERE ( o.ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo', 'Sale Order', 'Invoice') AND o.PROCESSING_STATUS='Paid' ) "+
		  			" AND " +  filter; 
	     String sql = "SELECT SUM(o.TOTAL_PRICE) AS  TOTAL_PRICE" +
		   " FROM orders o " +  whereOrders ;  
	     
	     // Payments are added only for Sale Order or Invoice orders in Delivered status. An order
	     // that is Paid is counted through its total instead, because one order has only one
	     // status at a time.
	     String wherePayments = " WHERE " +
		   				" (o.ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice') AND o.PROCESSING_STATUS='Delivered') " +  
				  		 				 
			   " AND " +  filter;
	     
	     String sql1 = "SELECT  SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE" + 
			   " FROM payments p" +  
			   " JOIN orders o " + 
			   " ON p.ORDER_NUMBER=o.ORDER_NUMBER" + wherePayments ;
  	
		  ArrayList<HashMap<String, String>> mnths = datasource.getSalesByMonthSQL(sql, "o.ORDER_DATE", date);
		  ArrayList<HashMap<String, String>> mnthPayments = datasource.getSalesByMonthSQL(sql1, "p.PAYMENT_DATE", "p", date); 
		  // Sales per month come from the inherited datasource, through the same helper the
		  // parent's sales report uses.
		  ArrayList<HashMap<String, String>> mnthSales = datasource.getSalesByMonth("TOTAL_PRICE", date);			
		ArrayList<HashMap<String, String>> month = new ArrayList<HashMap<String, String>>();
					
			HashMap<String, String> item = new HashMap<String, String>();	
			item.put( "attribute", "_"+MONTH);
			item.put( "value", PAYMENTS);
			item.put( "value_1", SALES);
			month.add(item);	
				
			String totalA = "0.00";
			String totalS = "0";
			// Needs 12 entries in all three lists, in the same month order, since the payment and
			// sales rows are read by the order row's index.
			for (int i = 0; i < 12; i++) {
				HashMap<String,String> recA = mnths.get(i);
				HashMap<String,String> recP = mnthPayments.get(i);
				HashMap<String,String> recS = mnthSales.get(i);
				item = new HashMap<String, String>();
				
				String moneyP = recP.get("TOTAL_PRICE");
				String moneyA = recA.get("TOTAL_PRICE");
				String moneyS = recS.get("TOTAL_PRICE");
				// A month with 200.00 of paid orders and 30.00 of payments gets value equal to the
				// addMoney sum of 200.00 and 30.00. That sum also feeds totalA.
				moneyA = NumberUtils.addMoney(moneyA, moneyP);				
				totalA = NumberUtils.addMoney(totalA, moneyA);
				totalS = NumberUtils.addMoney(totalS, moneyS);
				totalS = NumberUtils.formatMoneyInt(totalS); 					
				item.put( "attribute", recA.get("attribute"));
				item.put( "value", moneyA);
				item.put( "value_1", moneyS);	
				
				month.add(item);
			}
						
			item = new HashMap<String, String>();	
			item.put( "attribute", "_"+TOTAL);
			item.put( "value", totalA);
			item.put( "value_1", totalS);
			month.add(item);
			return month;
	}
	
	
/**
 * Weekly form of prepareTheDataMnthA: the same two queries bucketed through the getSalesByWeekSQL
 * helper, over seven periods.
 */
protected ArrayList<HashMap<String, String>> prepareTheDataWeekA(Date date) {															
		String filter = "o.companyName='" + companyId + "'";
	     String whereOrders =  " WHERE ( o.ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo', " 
	    		 + "'Invoice', 'Sale Order') AND o.PROCESSING_STATUS='Paid' ) "+
		  			" AND " +  filter; 
	     String sql = "SELECT SUM(o.TOTAL_PRICE) AS  TOTAL_PRICE" +
		   " FROM orders o " +  whereOrders ;  
	     
	     String wherePayments = " WHERE " +
		   				" (o.ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order')  AND o.PROCESSING_STATUS='Delivered') " +  
				  		 				 
			   " AND " +  filter;
	     
	     String sql1 = "SELECT  SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE" + 
			   " FROM payments p" +  
			   " JOIN orders o " + 
			   " ON p.ORDER_NUMBER=o.ORDER_NUMBER" + wherePayments ;
  	
		  // Order totals are bucketed by ORDER_DATE and payments by PAYMENT_DATE, so one order's
		  // total and its payments may land in different weeks.
		  ArrayList<HashMap<String, String>> mnths = datasource.getSalesByWeekSQL(sql, "o.ORDER_DATE", date);
		  ArrayList<HashMap<String, String>> mnthPayments = datasource.getSalesByWeekSQL(sql1, "p.PAYMENT_DATE", "p", date); 
		  ArrayList<HashMap<String, String>> mnthSales = datasource.getSalesByWeek("TOTAL_PRICE", date);			
		ArrayList<HashMap<String, String>> month = new ArrayList<HashMap<String, String>>();
					
			HashMap<String, String> item = new HashMap<String, String>();	
			item.put( "attribute", "_"+MONTH);
			item.put( "value", PAYMENTS);
			item.put( "value_1", SALES);
			month.add(item);	
				
			String totalA = "0.00";
			String totalS = "0";
			// Seven entries are required in each of the three lists, or get throws.
			for (int i = 0; i < 7; i++) {
				HashMap<String,String> recA = mnths.get(i);
				HashMap<String,String> recP = mnthPayments.get(i);
				HashMap<String,String> recS = mnthSales.get(i);
				item = new HashMap<String, String>();
				
				String moneyP = recP.get("TOTAL_PRICE");
				String moneyA = recA.get("TOTAL_PRICE");
				String moneyS = recS.get("TOTAL_PRICE");
				moneyA = NumberUtils.addMoney(moneyA, moneyP);				
				totalA = NumberUtils.addMoney(totalA, moneyA);
				totalS = NumberUtils.addMoney(totalS, moneyS);
				totalS = NumberUtils.formatMoneyInt(totalS); 					
				item.put( "attribute", recA.get("attribute"));
				item.put( "value", moneyA);
				item.put( "value_1", moneyS);	
				
				month.add(item);
			}
						
			item = new HashMap<String, String>();	
			item.put( "attribute", "_"+TOTAL);
			item.put( "value", totalA);
			item.put( "value_1", totalS);
			month.add(item);
			return month;
	}

/**
 * Quarterly form of prepareTheDataMnthA over four periods. As in prepareTheDataQrt, totalS is not
 * passed through formatMoneyInt.
 */
protected ArrayList<HashMap<String, String>> prepareTheDataQrtA(Date date) {															
	String filter = "o.companyName='" + companyId + "'";
     String whereOrders =  " WHERE ( o.ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo', " 
    		 + "'Invoice', 'Sale Order') AND o.PROCESSING_STATUS='Paid' ) "+
	  			" AND " +  filter; 
     String sql = "SELECT SUM(o.TOTAL_PRICE) AS  TOTAL_PRICE" +
	   " FROM orders o " +  whereOrders ;  
     
     String wherePayments = " WHERE " +
	   				" (o.ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order')  AND o.PROCESSING_STATUS='Delivered') " +  
			  		 				 
		   " AND " +  filter;
     
     String sql1 = "SELECT  SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE" + 
		   " FROM payments p" +  
		   " JOIN orders o " + 
		   " ON p.ORDER_NUMBER=o.ORDER_NUMBER" + wherePayments ;
	
	  // The same SQL text is bucketed by quarter through getSalesByQuarterSQL, with the date
	  // column given apart from the query.
	  ArrayList<HashMap<String, String>> mnths = datasource.getSalesByQuarterSQL(sql, "o.ORDER_DATE", date);
	  ArrayList<HashMap<String, String>> mnthPayments = datasource.getSalesByQuarterSQL(sql1, "p.PAYMENT_DATE", "p", date); 
	  ArrayList<HashMap<String, String>> mnthSales = datasource.getSalesByQuarter("TOTAL_PRICE", date);			
	ArrayList<HashMap<String, String>> month = new ArrayList<HashMap<String, String>>();
				
		HashMap<String, String> item = new HashMap<String, String>();	
		item.put( "attribute", "_"+MONTH);
		item.put( "value", PAYMENTS);
		item.put( "value_1", SALES);
		month.add(item);	
			
		String totalA = "0.00";
		String totalS = "0";
		for (int i = 0; i < 4; i++) {
			HashMap<String,String> recA = mnths.get(i);
			HashMap<String,String> recP = mnthPayments.get(i);
			HashMap<String,String> recS = mnthSales.get(i);
			item = new HashMap<String, String>();
			
			String moneyP = recP.get("TOTAL_PRICE");
			String moneyA = recA.get("TOTAL_PRICE");
			String moneyS = recS.get("TOTAL_PRICE");
			// Each quarter's value is its paid-order sum plus its payment sum, and totalA
			// accumulates these combined values across the four quarters.
			moneyA = NumberUtils.addMoney(moneyA, moneyP);				
			totalA = NumberUtils.addMoney(totalA, moneyA);
			totalS = NumberUtils.addMoney(totalS, moneyS);
			item.put( "attribute", recA.get("attribute"));
			item.put( "value", moneyA);
			item.put( "value_1", moneyS);	
			
			month.add(item);
		}
					
		item = new HashMap<String, String>();	
		item.put( "attribute", "_"+TOTAL);
		item.put( "value", totalA);
		item.put( "value_1", totalS);
		month.add(item);
		return month;
}




}
