/*
 * Shows a three-row summary of vendor purchases (paid, due and overdue), each row with a money
 * total and an order count from the orders table. onCreate reads any contact from the launching
 * intent and opens the OrderDataSource. It then calls each getTotal* method twice, first with
 * TOTAL and then with COUNT, so the data source has to be open before the rows are built. The paid
 * and unpaid WHERE fragments are shared between these queries and the click handler, so a row's
 * figures and the list it opens select the same orders. A tap passes that WHERE clause, the row
 * label and a fixed key to ContactPurchaseList.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.contact.ContactPurchaseList;
import com.sybedex.vbuspro.view.contact.ContactSaleAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SummaryPurchaseListAll extends Activity {
	
	/**
	 * Row labels, kept public and static so setStringsA can swap in localized text. The click
	 * handler identifies a row by comparing its label with whatever these fields hold at tap time.
	 */
	public static String PURCHASE_PAID = "PAID";
	public static String PURCHASE_DUE = "DUE";
	public static String PURCHASE_OVERDUE = "OVERDUE";
	public static String DEBIT_MEMO = "DEBIT MEMO";
	
	/**
	 * Selectors for the getTotal* methods: TOTAL asks for the formatted money sum, COUNT for the
	 * number of orders.
	 */
	public static final int TOTAL = 0;
	public static final int COUNT = 1;
	
	OrderDataSource datasource;
	String customerName = "";
	String sqlWhere = "";
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.setup_list);
		setup();
	    datasource = new OrderDataSource(this);
	    // Must be open before the getTotal* calls below, because they all query through it.
	    datasource.open();
	
	    ListView lv = (ListView) findViewById(R.id.label);
	    
	    ArrayList<HashMap<String,String>> listSetup = new ArrayList<HashMap<String,String>>();
	    
	    HashMap<String,String> item = null;

	    item = new HashMap<String,String>();
	    item.put( "attribute", PURCHASE_PAID );
	    item.put( "CONTACT_TYPE","VENDOR");
	    String total = getTotalPurchasePaid(TOTAL);
	    String count = getTotalPurchasePaid(COUNT);
	    item.put("TOTAL_PRICE", total);
	    item.put("COUNT", count);
	    listSetup.add( item );

	    item = new HashMap<String,String>();
	    item.put( "attribute", PURCHASE_DUE );
	    item.put( "CONTACT_TYPE","VENDOR");
	    total = getTotalPurchaseDue(TOTAL);
	    count = getTotalPurchaseDue(COUNT);
	    item.put("TOTAL_PRICE", total);
	    item.put("COUNT", count);
	    listSetup.add( item );

	    item = new HashMap<String,String>();
	    item.put( "attribute", PURCHASE_OVERDUE );
	    item.put( "CONTACT_TYPE","VENDOR");
	    total = getTotalPurchaseOverdue(TOTAL);
	    count = getTotalPurchaseOverdue(COUNT);
	    item.put("TOTAL_PRICE", total);
	    item.put("COUNT", count);
	    listSetup.add( item );

	    ContactSaleAdapter  arrayAdapter = new ContactSaleAdapter(this, listSetup);
	    lv.setAdapter(arrayAdapter);
	    
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
            	
            	String value_1 = "";
            	String sql = "";
            	
                // Today's date, formatted as in getTotalPurchaseDue and getTotalPurchaseOverdue,
                // so the opened list separates due from overdue at the same cutoff as the shown
                // counts.
                String dueDate  =  Utils.simpleDateFormat.format(new Date());

                ContactSaleAdapter ca = (ContactSaleAdapter)a.getAdapter();
                
                HashMap<String, String> category = ca.getData().get(i);
                String id_l = category.get("attribute");
                
                // Rows are matched by label text, not by position. An attribute that matches no
                // label leaves sql and value_1 empty, and the list is still opened.
                if(id_l.equals(PURCHASE_PAID)  ){
                	
                	sql = sql + paidPurchases;
                	// value_1 is a fixed English key, while TYPE carries the label, which may be
                	// localized.
                	value_1 = "PAID";
                	
                } else if(id_l.equals(PURCHASE_DUE)  ){
                	
                	sql = sql + unpaidPurchases + " AND PAYMENT_DUE_DATE>=" + "'" + dueDate + "' ";
                	value_1 = "DUE";
                	
                } else if(id_l.equals(PURCHASE_OVERDUE)  ){

                
                	sql = sql + unpaidPurchases + " AND PAYMENT_DUE_DATE<" + "'" + dueDate + "' ";
                	value_1 = "OVERDUE";
                } else if(id_l.equals(DEBIT_MEMO)  ){
                    sql = sql + "  (ORDER_TYPE_QUALIFIER='Debit Memo' )";
                    value_1 = "DEBIT MEMO";
                }
                

                Intent intent = new Intent(getApplicationContext(), ContactPurchaseList.class);
                intent.putExtra("SQL", sql);
                intent.putExtra("TYPE", id_l);
                intent.putExtra("value_1", value_1);

                startActivity(intent);

            } });

 	}

	/**
	 * Builds SELECT SUM(TOTAL_PRICE) or SELECT COUNT(*) over paidPurchases. A type other than
	 * TOTAL or COUNT still sums, but returns the sum cut to a long, since only TOTAL goes through
	 * showMoney.
	 */
	String getTotalPurchasePaid(int type){
		
		String countOrSum = " SUM(TOTAL_PRICE) ";
    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}
		String sql = "SELECT " +  countOrSum + " FROM orders WHERE " ;
		sql = sql + paidPurchases ;
		
		// An aggregate query without GROUP BY gives one row, so this "0" is returned only if the
		// cursor comes back empty.
		String t = "0";
		Cursor cursor = datasource.getTheData(sql);
	    
		if(cursor.moveToFirst()){
			if(type == TOTAL){
				t = NumberUtils.showMoney(cursor.getDouble(0));
			} else {
				t = Long.toString(cursor.getLong(0));
			}
		}
		return t;
	}
	
	/**
	 * Unpaid purchases due today or later. The cutoff is today's date quoted into the SQL, so
	 * stored due dates must be in the form Utils.simpleDateFormat produces for the >= test to
	 * order them correctly.
	 */
	String getTotalPurchaseDue(int type){
		
        String dueDate  =  Utils.simpleDateFormat.format(new Date());
        
        String sql = unpaidPurchases + " AND PAYMENT_DUE_DATE>=" + "'" + dueDate + "' " + " ";
        String countOrSum = " SUM(TOTAL_PRICE) ";
    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}

		sql = "SELECT " +  countOrSum + " FROM orders WHERE " + sql ;
		
		String countOrTotal = "0";
		Cursor cursor = datasource.getTheData(sql);
		if(cursor.moveToFirst()){
			if(type == TOTAL){
				countOrTotal =NumberUtils.showMoney(cursor.getDouble(0));
			} else {
				countOrTotal =Long.toString(cursor.getLong(0));
			}
		}
		 
		return countOrTotal;
	}

	/**
	 * Counts or sums Debit Memo orders of any status, using the same WHERE text as the DEBIT_MEMO
	 * branch of the click handler.
	 */
	String getTotalMemo(int type){
		   
		String countOrSum = " SUM(TOTAL_PRICE) ";
		    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}
		if(type == TOTAL){
			countOrSum = " SUM(TOTAL_PRICE) ";    		
		}
		String sql = "SELECT " +  countOrSum + " FROM orders WHERE " + "( ORDER_TYPE_QUALIFIER='Debit Memo' ) " ;
		String countOrTotal = "0";
		Cursor cursor = datasource.getTheData(sql);
		
		if(cursor.moveToFirst()){
			if(type == TOTAL){
				countOrTotal = NumberUtils.showMoney(cursor.getDouble(0));
			} else {
				countOrTotal = Long.toString(cursor.getLong(0));
			}
		}
		   
		return countOrTotal;
	}
	/**
	 * Same as getTotalPurchaseDue but with < instead of >=, so unpaid purchases split between due
	 * and overdue without overlap. A NULL due date passes neither comparison, so such an order
	 * appears in neither row.
	 */
	String getTotalPurchaseOverdue(int type){
		
        String dueDate  =  Utils.simpleDateFormat.format(new Date());
        
        String sql = unpaidPurchases + " AND PAYMENT_DUE_DATE<" + "'" + dueDate + "' " + " ";
        String countOrSum = " SUM(TOTAL_PRICE) ";
    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}

		sql = "SELECT " +  countOrSum + " FROM orders WHERE " + sql ;

		String countOrTotal = "0";
		Cursor cursor = datasource.getTheData(sql);
	    
		if(cursor.moveToFirst()){
			if(type == TOTAL){
				countOrTotal = NumberUtils.showMoney(cursor.getDouble(0));
			} else {
				countOrTotal = Long.toString(cursor.getLong(0));
			}
		}
		
		return countOrTotal;
	}

	/**
	 * Bills count as paid whatever their status; Purchase Orders and Purchases count only once
	 * PROCESSING_STATUS is 'Paid'.
	 */
	public static final String paidPurchases = "(ORDER_TYPE_QUALIFIER IN ('Bill') " +
			"OR ( ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase')  AND PROCESSING_STATUS= 'Paid' ))";
	/**
	 * Bills never match here, so they never show as due or overdue. A NULL PROCESSING_STATUS fails
	 * both the = and the <> test, so such purchase orders are in neither fragment.
	 */
	public static final String unpaidPurchases = "  (ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase')  AND PROCESSING_STATUS<> 'Paid' )";
	
	
	protected void setup() {
		
	    // Any extras bundle is taken to hold a Contact under contact_instance, and that contact's
	    // name goes into customerName.
	    Bundle bundle = getIntent().getExtras();
	    if (bundle != null) {
	        Contact c = (Contact) bundle.getParcelable("contact_instance");
	        customerName = c.getName();
	    }
	}
	   /**
	    * Replaces the label fields with resource strings. Row labels and field values must agree
	    * at tap time, because a row is recognized only by string equality.
	    */
	   protected void setStringsA(){

		   PURCHASE_PAID = getResources().getString(R.string.sales_paid);
		   PURCHASE_DUE = getResources().getString(R.string.sales_due);
		   PURCHASE_OVERDUE = getResources().getString(R.string.sales_overdue);
		   DEBIT_MEMO  = getResources().getString(R.string.sales_debit_memo);
	   }
	   /**
	    * Static form of the same swap, for callers that have only a Context. The fields are
	    * static, so the change is seen by every instance.
	    */
	   public static void setStringsA(Context context){
		   PURCHASE_PAID = context.getResources().getString(R.string.sales_paid);
		   PURCHASE_DUE = context.getResources().getString(R.string.sales_due);
		   PURCHASE_OVERDUE = context.getResources().getString(R.string.sales_overdue);
		   DEBIT_MEMO  = context.getResources().getString(R.string.sales_debit_memo);
	   }

}
