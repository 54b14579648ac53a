/*
 * Builds an aged-receivables report. It covers each customer with delivered invoices or sale
 * orders whose payment due date is before today, and shows the overdue total plus four due-date
 * buckets: due within the last 30 days, 30 to 60, 60 to 90, and older than 90. Each amount is
 * reduced by payments recorded against orders in the same due-date window. prepareTheData fills
 * two parallel lists using the row keys from setAttributes. The returned list feeds
 * StringDetailsAdapter5, with names cut to 10 characters and bucket amounts formatted. dataF keeps
 * full names and unformatted amounts for the exported document, so createDocumentPrm needs
 * prepareTheData to have run through setAdapter first.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.StringDetailsAdapter5;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class AgedReceivablesActivity extends ReportListActivity {
	/**
	 * Export copy of the report rows, rebuilt on each prepareTheData call and read by
	 * createDocumentPrm; index 0 is the header row, and each later index holds the same customer
	 * as the on-screen list.
	 */
	protected ArrayList<HashMap<String, String>> dataF;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
			// The lookup needs the base class to have set the layout already, since findViewById
			// returns null otherwise and setVisibility would then fail.
			LinearLayout llb = (LinearLayout)findViewById(R.id.bottom_bar);
			llb.setVisibility(View.GONE);
	}
	@Override
	protected void setList() {
		// A list layout without date pickers is used because every bucket is measured from the
		// current date.
		setContentView(R.layout.journal_list_no_dates);
	}

	@Override
	protected void setAdapter() {
		// The adapter gets the short-name, display-formatted list; dataF is filled as a side
		// effect of the same call.
		data = prepareTheData();
	    adapter = new StringDetailsAdapter5(this,  data);
		
	}

	@Override
	protected String setCaption() {
		// The caption is padded with one space on each side; the method also paints the header
		// green and returns the same padded string.
		String caption = "  " + getResources().getString(R.string.report_aged_receivable) + " ";
        TextView payrollButton = (TextView) findViewById(R.id.textViewHeader);
        payrollButton.setBackgroundColor(Color.parseColor("#206020"));
        payrollButton.setText(caption);
        return caption;
	}

	@Override
	protected  ArrayList<HashMap<String, String>> prepareTheData() {
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		// Today's date, in the shared Utils format, is the exclusive upper bound for the overdue
		// queries; every date filter here is an SQL string comparison, so buckets depend on that
		// format sorting in date order.
		Date d = new Date();
		String cDate = sdf.format(d);

		// Overall overdue sum per customer: every delivered invoice or sale order due strictly
		// before today, with no lower bound; each bucket query below is a subset of this one, so
		// any customer found in a bucket also has a row here.
		String whereStatement = "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order' ) AND PROCESSING_STATUS='Delivered' "  + " AND PAYMENT_DUE_DATE<'" + cDate + "'";
		whereStatement = whereStatement + " AND companyName='" + companyId + "'" ;
		
		ArrayList<HashMap<String, String>> outstanding = datasource.getOrderListSums(whereStatement,"CUSTOMER","TOTAL_PRICE");
		// Payments over the same window as outstanding (no start, due before today), keyed by
		// customer, turn the gross overdue total into a net one.
		HashMap<String, String> payments0 = getTotalPaymentsA(null, cDate);

		Calendar c = Calendar.getInstance(Locale.US);
		// The same Calendar moves back a further 30 days before each later bucket, so the bounds
		// are cumulative: cDate30 is today minus 30, cDate60 today minus 60, cDate90 today minus
		// 90.
		c.add(Calendar.DATE, -30);
		Date dd = c.getTime();
		String dDate = sdf.format(dd);
		String cDate30 = dDate;

		// Bucket 0-30 covers due dates in [cDate30, cDate); with today as day 100 that is days 70
		// to 99.
		String whereStatement30 = "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order' ) AND PROCESSING_STATUS='Delivered' "  + " AND PAYMENT_DUE_DATE<'" + cDate + "' AND PAYMENT_DUE_DATE>='"+cDate30+"'";
		whereStatement30 = whereStatement30 + " AND companyName='" + companyId + "'" ;
		ArrayList<HashMap<String, String>> outstanding30 = datasource.getOrderListSums(whereStatement30,"CUSTOMER","TOTAL_PRICE");
		HashMap<String, String> payments30 = getTotalPaymentsA(cDate30, cDate);

		c.add(Calendar.DATE, -30);
		dd = c.getTime();
		dDate = sdf.format(dd);
		String cDate60 = dDate;

		// Bucket 30-60 covers [cDate60, cDate30); an order due exactly on cDate30 therefore counts
		// only in the 0-30 bucket.
		String whereStatement60 = "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order' ) AND PROCESSING_STATUS='Delivered' "  + " AND PAYMENT_DUE_DATE<'" + cDate30 + "' AND PAYMENT_DUE_DATE>='"+cDate60+"'";
		whereStatement60 = whereStatement60 + " AND companyName='" + companyId + "'" ;

		ArrayList<HashMap<String, String>> outstanding60 = datasource.getOrderListSums(whereStatement60,"CUSTOMER","TOTAL_PRICE");
		HashMap<String, String> payments60 = getTotalPaymentsA(cDate60, cDate30);
		
		c.add(Calendar.DATE, -30);
		dd = c.getTime();
		dDate = sdf.format(dd);
		String cDate90 = dDate;

		// Bucket 60-90 covers [cDate90, cDate60).
		String whereStatement90 = "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order' ) AND PROCESSING_STATUS='Delivered' "  + " AND PAYMENT_DUE_DATE<'" + cDate60 + "' AND PAYMENT_DUE_DATE>='"+cDate90+"'";
		whereStatement90 = whereStatement90 + " AND companyName='" + companyId + "'" ;

		ArrayList<HashMap<String, String>> outstanding90 = datasource.getOrderListSums(whereStatement90,"CUSTOMER","TOTAL_PRICE");
		HashMap<String, String> payments90 = getTotalPaymentsA(cDate90, cDate60);

		// Bucket 90+ takes everything due before cDate90 with no lower bound, matched by its
		// payments query also having a null start.
		String whereStatement120 = "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order' ) AND PROCESSING_STATUS='Delivered' "  + " AND PAYMENT_DUE_DATE<'" + cDate90 + "' "+" ";
		whereStatement120 = whereStatement120  + " AND companyName='" + companyId + "'" ;

		ArrayList<HashMap<String, String>> outstanding120 = datasource.getOrderListSums(whereStatement120,"CUSTOMER","TOTAL_PRICE");
		HashMap<String, String> payments120 = getTotalPaymentsA(null, cDate90);

		ArrayList<HashMap<String, String>> returnArrayList = new ArrayList<HashMap<String, String>>();
		dataF = new ArrayList<HashMap<String,String>>();
		// On-screen header row with short labels; the leading underscore on the attribute is the
		// same prefix these reports put on title and total rows.
		HashMap<String, String> item0 =  new HashMap<String, String>();
		item0.put("attribute", "_"+NAME);
		item0.put("value", "TL");
		item0.put("value_1", "30");
		item0.put("value_2", "60");
		item0.put("value_3", "90");
		item0.put("value_4", "90+");

		// Export header row with the range labels that createDocumentPrm also passes as document
		// headers.
		HashMap<String, String> itemF0 =  new HashMap<String, String>();
		itemF0.put("attribute", "_"+CUSTOMER);
		itemF0.put("value", TOTAL);
		itemF0.put("value_1", "0-30");
		itemF0.put("value_2", "30-60");
		itemF0.put("value_3", "60-90");
		itemF0.put("value_4", "90+" );
		
		returnArrayList.add(item0);
		dataF.add(itemF0);

		int size = outstanding.size();

		// One output row per customer in the overall overdue list, in the order getOrderListSums
		// returned them; a customer with nothing in a bucket keeps "0" there.
		for (int i = 0 ; i < size ; i++) {
			HashMap<String, String> item =  new HashMap<String, String>();
			HashMap<String, String> itemF =  new HashMap<String, String>();

			HashMap<String, String> order = outstanding.get(i);
			String customer = order.get("CUSTOMER");
			
			String total = order.get("TOTAL_PRICE");
			// A null or empty TOTAL_PRICE is treated as "0" before payments are subtracted.
			String total0 = "0";
			if (total != null && total.length() != 0)
				total0 = total;
			
			total = total0;
			
			// payments0 has no entry for a customer without payments on overdue orders, so payment
			// can be null here.
			String payment = payments0.get(customer);
			total = NumberUtils.subtractMoney(total, payment);
			// Only the on-screen row is cut to the first 10 characters; the export row keeps the
			// full customer name.
			String shortC = customer;
			if (customer != null && customer.length() > 10)
				shortC = customer.substring(0,10);
			
			item.put("attribute", shortC);
			// The total column stays unformatted in both rows, while on-screen bucket columns go
			// through formatMoneyInt.
			item.put("value", total);
			item.put("value_1", "0");
			item.put("value_2", "0");
			item.put("value_3", "0");
			item.put("value_4", "0");
			
			itemF.put("attribute", customer);
			itemF.put("value", total);
			itemF.put("value_1", "0");
			itemF.put("value_2", "0");
			itemF.put("value_3", "0");
			itemF.put("value_4", "0");
			// Linear search for this customer's 0-30 sum; the first match wins. Example: a bucket
			// sum of 120.00 and payments30 of 20.00 give 100.00, stored raw in the export row and
			// formatMoneyInt-formatted on screen.
			int size30 = outstanding30.size();
			for (int j = 0; j < size30; j++) {
				HashMap<String, String> outstanding30M = outstanding30.get(j);
				String customer30 = outstanding30M.get("CUSTOMER");
				if (customer30.equals(customer)) {
					String total30 = outstanding30M.get("TOTAL_PRICE");
					String payment30 = payments30.get(customer);
					// Payments are subtracted only when the customer has some in this window;
					// otherwise the bucket shows the gross sum.
					if (payment30 != null) total30 = NumberUtils.subtractMoney(total30, payment30);
				    item.put("value_1", NumberUtils.formatMoneyInt(total30));
					itemF.put("value_1", total30);
					break;
				}
			}
			
			// The same match-and-subtract step for the 30-60 bucket, reusing size30 for this
			// list's size.
			size30 = outstanding60.size();
			for (int j = 0; j < size30; j++) {
				HashMap<String, String> outstanding60M = outstanding60.get(j);
				String customer60 = outstanding60M.get("CUSTOMER");
				if (customer60.equals(customer)) {
					String total60 = outstanding60M.get("TOTAL_PRICE");
					String payment60 = payments60.get(customer);
					if (payment60 != null) total60 = NumberUtils.subtractMoney(total60, payment60);
					item.put("value_2", NumberUtils.formatMoneyInt(total60));
					itemF.put("value_2", total60);
					break;
				}
			}
			size30 = outstanding90.size();
			for (int j = 0; j < size30; j++) {
				HashMap<String, String> outstanding90M = outstanding90.get(j);
				String customer90 = outstanding90M.get("CUSTOMER");
				if (customer90.equals(customer)) {
					String total90 = outstanding90M.get("TOTAL_PRICE");
					String payment90 = payments90.get(customer);
					if (payment90 != null) total90 = NumberUtils.subtractMoney(total90, payment90);
					item.put("value_3", NumberUtils.formatMoneyInt(total90));
					itemF.put("value_3", total90);
					break;
				}
			}
			
			// The 90+ bucket, netted against payments on orders due before cDate90.
			size30 = outstanding120.size();
			for (int j = 0; j < size30; j++) {
				HashMap<String, String> outstanding120M = outstanding120.get(j);
				String customer120 = outstanding120M.get("CUSTOMER");
				if (customer120.equals(customer)) {
					String total120 = outstanding120M.get("TOTAL_PRICE");
					String payment120 = payments120.get(customer);
					if (payment120 != null) total120 = NumberUtils.subtractMoney(total120, payment120);
					item.put("value_4", NumberUtils.formatMoneyInt(total120));
					itemF.put("value_4", total120);
					break;
				}
			}
			
			// Both lists get their row together, which keeps on-screen and export indexes aligned.
			returnArrayList.add(item);
			dataF.add(itemF);
		}
		return returnArrayList;
	}
	
	/**
	 * Returns payments per customer on delivered invoices and sale orders due in [startDate, endDate). A
	 * null or empty startDate drops the lower bound. If a customer appears twice in the result,
	 * the later row overwrites the earlier one.
	 */
	HashMap<String, String> getTotalPaymentsA(String startDate, String endDate) {
		String whereStatements = "  (o.ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order' ) AND o.PROCESSING_STATUS='Delivered')   AND  o.PAYMENT_DUE_DATE<'" +endDate +"'";
		
		if (startDate != null && startDate.length() > 0) {
			whereStatements = whereStatements + " AND o.PAYMENT_DUE_DATE>='" + startDate +"'";
		}
		
		whereStatements = whereStatements + " AND o.companyName='" + companyId + "'" ;

		// Payment amounts are summed and counted after joining each payment to its order by
		// ORDER_NUMBER; the filters apply to the order's type, status, due date and company, rows
		// are grouped by the order's customer, and the returned name comes from p.CUSTOMER.
		String query = "SELECT p.CUSTOMER" +
	             ", SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE" + 
	             ",  COUNT(p.PAYMENT_AMOUNT) AS COUNT" + 
	             " FROM payments p " + " JOIN " +  
	             		                 "orders o " +
	                                      " ON p.ORDER_NUMBER=" +
	                                      "o.ORDER_NUMBER" +
	                                      " WHERE " + whereStatements + " GROUP BY o.CUSTOMER";

		Vector<String> moneyFields = new Vector<String>();
		moneyFields.add("CUSTOMER"); 
		moneyFields.add("TOTAL_PRICE"); 
		moneyFields.add("COUNT");
		// A separate TheDataSource is opened and closed around this one query, instead of the
		// inherited datasource.
		TheDataSource datasourcein = new TheDataSource(this);
		datasourcein.open();
		ArrayList<HashMap<String, String>> dataone = datasourcein.getTheData(query, moneyFields);
		datasourcein.close();
		HashMap<String, String> returnMap = new HashMap<String, String>();
		// Only CUSTOMER and the summed TOTAL_PRICE are kept and COUNT is dropped; an empty result
		// gives an empty map, so every lookup returns null.
		for (int i = 0; i< dataone.size(); i++) {
			HashMap<String, String> item = dataone.get(i);
			returnMap.put(item.get("CUSTOMER"), item.get("TOTAL_PRICE"));
		}
		return returnMap;
	}

	/**
	 * Unlike getTotalPaymentsA, this filters on PAYMENT_DATE. It returns
	 * list rows holding the amount paid and the payment count.
	 */
	ArrayList<HashMap<String, String>> getToTalPayments(String startDate, String endDate) {
		// Same join and grouping as getTotalPaymentsA, but the window applies to p.PAYMENT_DATE
		// with an exclusive upper bound.
		String whereStatements = "  (o.ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order' ) " + " AND o.PROCESSING_STATUS='Delivered')   AND  p.PAYMENT_DATE<'" +endDate +"'";
		
		if (startDate != null && startDate.length() > 0) {
			whereStatements = whereStatements + " AND p.PAYMENT_DATE>='" + startDate +"'";
		}
		
		whereStatements = whereStatements + " AND o.companyName='" + companyId + "'" ;

		String query = "SELECT p.CUSTOMER" +
	             ", SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE" + 
	             ",  COUNT(p.PAYMENT_AMOUNT) AS COUNT" + 
	             " FROM payments p " + " JOIN " +  
	             		                 "orders o " +
	                                      " ON p.ORDER_NUMBER=" +
	                                      "o.ORDER_NUMBER" +
	                                      " WHERE " + whereStatements + " GROUP BY o.CUSTOMER";

		Vector<String> moneyFields = new Vector<String>();
		moneyFields.add("CUSTOMER"); 
		moneyFields.add("TOTAL_PRICE"); 
		moneyFields.add("COUNT");
		TheDataSource datasourcein = new TheDataSource(this);
		datasourcein.open();
		ArrayList<HashMap<String, String>> dataone = datasourcein.getTheData(query, moneyFields);
		datasourcein.close();
		
		// Position 0 is an empty map; each customer then adds a row with the paid sum in value and
		// the count, passed through formatMoneyInt, in value_1.
		ArrayList<HashMap<String, String>> returnArrayList = new ArrayList<HashMap<String, String>>( );		
		HashMap<String, String> item1 =  new HashMap<String, String>();
		returnArrayList.add(item1);
		int size = dataone.size();
		for (int i = 0; i< size; i++) {
			HashMap item = dataone.get(i);
			String customer = (String) item.get("CUSTOMER");
			String amountPaid = (String) item.get("TOTAL_PRICE");
			String count = (String) item.get("COUNT");
			HashMap<String, String> item2 =  new HashMap<String, String>();
			item2.put("attribute", (String) item.get("CUSTOMER"));
			item2.put("value", amountPaid);
			String countInt = NumberUtils.formatMoneyInt(count);
			item2.put("value_1", countInt);
			returnArrayList.add(item2);
		}
		return returnArrayList;
	}

	@Override
	protected void setAttributes() {
		// Column keys in display and export order; every row built in prepareTheData uses exactly
		// these six keys.
		attributes = new Vector<String>();
		attributes.add("attribute");
		attributes.add("value");
		attributes.add("value_1");
		attributes.add("value_2");
		attributes.add("value_3");
		attributes.add("value_4");
	}

    @Override
    public void reportPressed() {
    	// The check goes through the shared read/write permission dispatcher with REQUEST_RW.
    	MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, MainActivityPermissionsDispatcherRW.REQUEST_RW);	    	   
    }

	@Override
	public void createDocumentPrm() {
		// Header labels follow the attributes order; the export uses dataF, so it carries full
		// customer names and unformatted amounts.
		Vector<String>headers = new Vector<String>();	
		
		headers.add("_" + NAME);
		headers.add(TOTAL);
		headers.add("0-30");
		headers.add("30-60");
		headers.add("60-90");
		headers.add("90+");
		AccountingUtils.reportList(this, true, attributes, headers, dataF,caption,1);
	}
}
