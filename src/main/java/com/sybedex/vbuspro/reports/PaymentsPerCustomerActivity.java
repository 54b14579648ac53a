/*
 * Builds the payments-per-customer report screen on top of the sales-per-customer screen,
 * replacing its caption and both of its data-preparation steps. Each step runs two grouped queries
 * through TheDataSource, limited to the inherited companyId and to the startDate to endDate range.
 * One query sums paid orders per customer. The other sums payments made against delivered sale
 * orders and invoices. The two result lists are merged by customer name into maps keyed attribute,
 * value and value_1. prepareTheData returns a table with a header, an amount and a count, while
 * prepareTheData1 returns name and amount pairs after sorting, with names cut to 16 characters.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class PaymentsPerCustomerActivity extends SalesPerCustomerActivity{
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected String setCaption(){
		// The caption gets two spaces before it and one after. The same padded string is shown in
		// the header view and returned to the caller.
		String value = "  " + getResources().getString(R.string.report_payment_per_customer) + " ";
		TextView  mtextView = (TextView) findViewById(R.id.textViewHeader);
		mtextView.setBackgroundColor(Color.parseColor("#206020"));	
		mtextView.setText(value);
		return value;
	}

	@Override
	protected  ArrayList<HashMap<String, String>>   prepareTheData(){
		
		// Paid orders of the four sale-type qualifiers count as money received, kept only when
		// ORDER_DATE lies in the range, inclusive at both ends.
		String whereOrders =  " ( o.ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo', 'Sale Order', 'Invoice')  AND o.PROCESSING_STATUS='Paid' ) "+
	 			 " AND o.ORDER_DATE<='" + endDate   + "'" +
	 			 " AND o.ORDER_DATE>='" + startDate + "'"; 
       
       String companyFilter1 = "o.companyName='" + companyId + "'";	 			 
	   whereOrders = whereOrders  + " AND " +  companyFilter1;
	  
	   // Produces one row per customer with the summed TOTAL_PRICE and the number of paid orders.
	   // The aliases are chosen so both queries return the same column names.
	   String sql = "SELECT o.CUSTOMER, SUM(o.TOTAL_PRICE) AS TOTAL_PRICE,  COUNT(o.TOTAL_PRICE) AS COUNT " + 
			   "FROM orders o " + 			   
			   "WHERE " + whereOrders +
			   " GROUP BY o.CUSTOMER";		   
			   
	   
	   // Payments count only when made against Sale Order or Invoice orders whose status is
	   // Delivered. They are filtered by PAYMENT_DATE rather than ORDER_DATE, so a payment falls
	   // in the range by when it was paid, not by when the order was placed.
	   String wherePayments = " " +
	   				" (o.ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice')  AND o.PROCESSING_STATUS='Delivered') " +  
			  		 " " +
			  		 " AND  p.PAYMENT_DATE<='" + endDate   + "'" +
			  		 " AND p.PAYMENT_DATE>='" + startDate + "'"; 
	   
	   wherePayments = wherePayments  + " AND " +  companyFilter1;
	   
	   // The company filter is applied both to the joined order and to the payment itself.
	   String typeFilter = "p.companyName='" + companyId + "'";
	   wherePayments = wherePayments  + " AND " +  typeFilter;
	   
       // Aliasing the payment sum as TOTAL_PRICE and its count as COUNT lets the single
       // displayAttributes list read both result sets.
       String sql1 = "SELECT p.CUSTOMER" +
       		", SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE,  COUNT(p.PAYMENT_AMOUNT) AS COUNT " + 
		   "FROM payments p " +  
		   " JOIN orders o " + 
		   " ON p.ORDER_NUMBER=o.ORDER_NUMBER" + 
		   " WHERE " + wherePayments +
		   " GROUP BY o.CUSTOMER";	
       
       // These column names are copied from each result row into the returned maps, so they must
       // match the SQL aliases exactly.
       Vector<String> displayAttributes = new Vector<String>(); 
       displayAttributes.add("CUSTOMER");
   	   displayAttributes.add("TOTAL_PRICE");
   	   displayAttributes.add("COUNT");
   	   
   	   // Both queries share one open connection. It is closed before the merge, since the merge
   	   // works only on the returned lists.
   	   TheDataSource datasource = new TheDataSource(this);
   	   datasource.open();		
   	   ArrayList<HashMap<String, String>>  dataOrder= datasource.getTheData(sql, displayAttributes);
   	   ArrayList<HashMap<String, String>>  dataPayment = datasource.getTheData(sql1, displayAttributes);
   	   datasource.close();
   	   
   	 ArrayList<HashMap<String, String>>  list = new 	ArrayList<HashMap<String, String>>  ();
     HashMap<String, String> item;
     
     // header row
     item = new HashMap<String, String>();
		// The header row is built from inherited label constants; its attribute carries a leading
		// underscore and # heads the count column.
		item.put( "attribute", "_" + CUSTOMER);
		item.put( "value", AMOUNT);
	    item.put( "value_1", "#");
		list.add(item);
		
   	 // Each customer with paid orders gets one row, with the first payment row of the same
   	 // customer name folded in. For example, orders worth 100.00 over 2 orders plus payments of
   	 // 50.00 over 1 give value as the addMoney sum of 100.00 and 50.00, and count as the sum of 2
   	 // and 1.
   	 for (int i = 0; i < dataOrder.size(); i++) {
   		 HashMap<String, String> rec = dataOrder.get(i);
   		 String cstm = rec.get("CUSTOMER");
   		 String amt = rec.get("TOTAL_PRICE");
   		 String nmb = rec.get("COUNT");
   				 
	   		for (int j = 0; j < dataPayment.size(); j++) {
	   			HashMap<String, String> rec1 = dataPayment.get(j);
		   		 String cstm1 = rec1.get("CUSTOMER");
		   		 String amt1 = rec1.get("TOTAL_PRICE");
		   		 String nmb1 = rec1.get("COUNT");
		   		 
		   		 // Only the first matching payment row is added; the break skips any later row
		   		 // with the same name.
		   		 if (cstm1.equals(cstm)) {
		   			amt = NumberUtils.addMoney(amt, amt1);
		   			// Counts are added with addMoney as well, then turned into integer form by
		   			// formatMoneyInt below, whether or not a payment matched.
		   			nmb = NumberUtils.addMoney(nmb, nmb1);
		   			break;
		   			
		   		 }
	   		}
	   		
   		 nmb = NumberUtils.formatMoneyInt(nmb);
  	
		 item = new HashMap<String, String>();
			item.put( "attribute", rec.get("CUSTOMER"));
			item.put( "value", amt);
		    item.put( "value_1", nmb);
			list.add(item);		
	   		
   		
   	}
   	 
   	 // payments of customers that have no paid orders
   	 for (int i = 0; i < dataPayment.size(); i++) {
   		 HashMap<String, String> rec1 = dataPayment.get(i);
   		 String cstm1 = rec1.get("CUSTOMER");
   		 // A payment row is appended here only when no order row has the same customer. Customers
   		 // already merged in the first loop are therefore not listed twice.
   		 boolean isNewPayment = true;
   		for (int j = 0; j < dataOrder.size(); j++) {
   			 HashMap<String, String> rec = dataOrder.get(j);
      		 String cstm = rec.get("CUSTOMER");
      		 if (cstm.equals(cstm1)) {
      			 isNewPayment = false;
      			 break;
      		 }
      		 
      		 
   		}  	 
   		String amt1 = rec1.get("TOTAL_PRICE");
   		String nmb1 = rec1.get("COUNT");		 		 
   		if (isNewPayment) {
   			nmb1 = NumberUtils.formatMoneyInt(nmb1);
   			item = new HashMap<String, String>();
   	   			item.put( "attribute", rec1.get("CUSTOMER"));
   	   			item.put( "value", amt1);
   	   		    item.put( "value_1", nmb1);
   	   			list.add(item);		
   	   		
   		}
   		
   		
   	}
   	return list;   
	}
	
	@Override
	protected  ArrayList<HashMap<String, String>>   prepareTheData1(){
		
		// Unlike prepareTheData, Sale Receipts count whatever their status and Credit Memos are
		// left out. Invoices and Sale Orders still need Paid status.
		String whereOrders =  " ( o.ORDER_TYPE_QUALIFIER='Sale Receipt' "
				+ " OR (o.ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND o.PROCESSING_STATUS='Paid') ) "+
	 			 " AND o.ORDER_DATE<='" + endDate   + "'" +
	 			 " AND o.ORDER_DATE>='" + startDate + "'"; 
       
       String companyFilter1 = "o.companyName='" + companyId + "'";	 			 
	   whereOrders = whereOrders  + " AND " +  companyFilter1;
	  
	   String sql = "SELECT o.CUSTOMER, SUM(o.TOTAL_PRICE) AS TOTAL_PRICE,  COUNT(o.TOTAL_PRICE) AS COUNT " + 
			   "FROM orders o " + 			   
			   "WHERE " + whereOrders +
			   " GROUP BY o.CUSTOMER";		   
			   
	   
	   String wherePayments = " " +
	   				" (o.ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice') AND o.PROCESSING_STATUS='Delivered') " +  
			  		 " " +
			  		 " AND  p.PAYMENT_DATE<='" + endDate   + "'" +
			  		 " AND p.PAYMENT_DATE>='" + startDate + "'"; 
	   
	   wherePayments = wherePayments  + " AND " +  companyFilter1;
	   
	   String typeFilter = "p.companyName='" + companyId + "'";
	   wherePayments = wherePayments  + " AND " +  typeFilter;
	   
       // Here the payments are grouped by the payment's own CUSTOMER column.
       String sql1 = "SELECT p.CUSTOMER" +
       		", SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE,  COUNT(p.PAYMENT_AMOUNT) AS COUNT " + 
		   "FROM payments p " +  
		   " JOIN orders o " + 
		   " ON p.ORDER_NUMBER=o.ORDER_NUMBER" + 
		   " WHERE " + wherePayments +
		   " GROUP BY p.CUSTOMER";	
       
       Vector<String> displayAttributes = new Vector<String>(); 
       displayAttributes.add("CUSTOMER");
   	   displayAttributes.add("TOTAL_PRICE");
   	   displayAttributes.add("COUNT");
   	   
   	   TheDataSource datasource = new TheDataSource(this);
   	   datasource.open();		
   	   ArrayList<HashMap<String, String>>  dataOrder= datasource.getTheData(sql, displayAttributes);
   	   ArrayList<HashMap<String, String>>  dataPayment = datasource.getTheData(sql1, displayAttributes);
   	   datasource.close();
   	   
   	 ArrayList<HashMap<String, String>>  list = new 	ArrayList<HashMap<String, String>>  ();
     HashMap<String, String> item;
   	 // Same merge as prepareTheData, but no header row is added, so the list holds only customer
   	 // rows.
   	 for (int i = 0; i < dataOrder.size(); i++) {
   		 HashMap<String, String> rec = dataOrder.get(i);
   		 String cstm = rec.get("CUSTOMER");
   		 String amt = rec.get("TOTAL_PRICE");
   		 String nmb = rec.get("COUNT");
   				 
	   		for (int j = 0; j < dataPayment.size(); j++) {
	   			HashMap<String, String> rec1 = dataPayment.get(j);
		   		 String cstm1 = rec1.get("CUSTOMER");
		   		 String amt1 = rec1.get("TOTAL_PRICE");
		   		 String nmb1 = rec1.get("COUNT");
		   		 
		   		 if (cstm1.equals(cstm)) {
		   			amt = NumberUtils.addMoney(amt, amt1);
		   			nmb = NumberUtils.addMoney(nmb, nmb1);
		   			break;
		   			
		   		 }
	   		}
	   		
   		 nmb = NumberUtils.formatMoneyInt(nmb);
  	
		 item = new HashMap<String, String>();
			item.put( "attribute", rec.get("CUSTOMER"));
			item.put( "value", amt);
		    item.put( "value_1", nmb);
			list.add(item);		
	   		
   		
   	}
   	 
   	 // payments of customers that have no paid orders
   	 for (int i = 0; i < dataPayment.size(); i++) {
   		 HashMap<String, String> rec1 = dataPayment.get(i);
   		 String cstm1 = rec1.get("CUSTOMER");
   		 boolean isNewPayment = true;
   		for (int j = 0; j < dataOrder.size(); j++) {
   			 HashMap<String, String> rec = dataOrder.get(j);
      		 String cstm = rec.get("CUSTOMER");
      		 if (cstm.equals(cstm1)) {
      			 isNewPayment = false;
      			 break;
      		 }
      		 
      		 
   		}  	 
   		 String amt1 = rec1.get("TOTAL_PRICE");
   		 String nmb1 = rec1.get("COUNT");		 		 
   		if (isNewPayment) {
   	   		 	nmb1 = NumberUtils.formatMoneyInt(nmb1);
   	  	
	   			item = new HashMap<String, String>();
	   	   			item.put( "attribute", rec1.get("CUSTOMER"));
	   	   			item.put( "value", amt1);
	   	   		    item.put( "value_1", nmb1);
	   	   			list.add(item);		
   	   		
   		}
   		
   		
   	}
   	 // Names and amounts are pulled into two parallel vectors so they can be sorted; the counts in
   	 // value_1 are dropped at this step.
   	 Vector<String> namesD = new Vector<String>();
   	 Vector<String> valuesD = new Vector<String>();
   	 Iterator<HashMap<String, String>> iter = list.iterator();
   	 while (iter.hasNext()) {
   		item =  iter.next();
   		String name = item.get("attribute");   	
   		String amtD = item.get("value");
   		namesD.add(name);
   		valuesD.add(amtD);
   		
   	 }
   	// length is read before sorting. The final loop pairs shortNamesD and valuesD by index up to
   	// it, so it relies on the sort keeping both vectors this size and each name beside its value.
   	int length = namesD.size();
   	NumberUtils.sortNameValues(namesD, valuesD, false);
   	
   	 // names are cut to 16 characters
   	 Vector<String> shortNamesD = new Vector<String>();
 	 Iterator<String> iterD = namesD.iterator();
 	 while (iterD.hasNext()) {
 		 String strD = iterD.next();
 		 // Null names pass through unchanged, and longer names are cut; a 20-character name keeps
 		 // its first 16.
 		 if (strD != null && strD.length() > 16) {
 			 strD = strD.substring(0, 16);
 		 }
 		 shortNamesD.add(strD);
 		 
 		
 	 }
 	
   	 // The returned rows carry only attribute and value, with no header row or count.
   	 ArrayList<HashMap<String, String>>  listA = new 	ArrayList<HashMap<String, String>>  ();
	 for (int j = 0; j < length; j++) {
	
		item = new HashMap<String, String>();
			item.put( "attribute",shortNamesD.elementAt(j));
			item.put( "value", valuesD.elementAt(j));
			listA.add(item);		
	}
	
   	 
   	 return listA;
	}
	
	
}
