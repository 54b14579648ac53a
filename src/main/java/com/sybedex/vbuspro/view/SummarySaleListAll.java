/*
 * Shows a six-row summary of customer sales documents: quotes, open, paid and overdue invoices,
 * sale receipts, and credit memos together with canceled orders. Each row has a money total and an
 * order count. onCreate opens the OrderDataSource, calls each getTotal* method with TOTAL and then
 * COUNT, sets the process default locale, and installs a ContactSaleAdapter over the rows. On a
 * tap, the row's label selects the same WHERE clause its getTotal* method used, and that clause,
 * the label and a fixed key go to ContactSaleList. The data source opened in onCreate is closed in
 * onDestroy.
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
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.contact.ContactSaleAdapter;
import com.sybedex.vbuspro.view.contact.ContactSaleList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SummarySaleListAll extends Activity {
	
	/**
	 * Row labels, which are also the keys the click handler compares against. setStringsA can
	 * replace them with localized text, so they must hold the same values when the rows are built
	 * and when they are tapped.
	 */
	public static String QUOTES = "QUOTES";

	public static String OPEN_INVOICES = "OPENED INVOICES";
	public static String PAID_INVOICES = "PAID INVOICES";
	public static String OVERDUE_INVOICES = "OVERDUE INVOICES";
	
	
	public static String CREDIT_MEMOS = "CREDIT MEMO & CANNCELED";
	
	public static String SALE_RECEIPTS = "SALE RECEIPTS";
	
	/**
	 * Selectors for the getTotal* methods: TOTAL for the formatted money sum, COUNT for the number
	 * of orders.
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
	    // Opened before the totals below, which all query through it, and closed in onDestroy.
	    datasource.open();
	
	    ListView lv = (ListView) findViewById(R.id.label);
	    
	    ArrayList<HashMap<String,String>> listSetup = new ArrayList<HashMap<String,String>>();
	    
	    HashMap<String,String> item = null;

	    item = new HashMap<String,String>();
	    item.put("attribute", QUOTES );
	    item.put("CONTACT_TYPE","CUSTOMER");
	    String total = getTotalQuote(TOTAL);
	    String count = getTotalQuote(COUNT);
	    item.put("TOTAL_PRICE", total);
	    item.put("COUNT", count);
	    listSetup.add( item );
	    
	    item = new HashMap<String,String>();
	    item.put("attribute", OPEN_INVOICES );
	    item.put("CONTACT_TYPE","CUSTOMER");
	    total = getTotalOpenInvoice(TOTAL);
	    count = getTotalOpenInvoice(COUNT);
	    item.put("TOTAL_PRICE", total);
	    item.put("COUNT", count);
	    listSetup.add( item );
	    
	    item = new HashMap<String,String>();
	    item.put("attribute", PAID_INVOICES );
	    item.put("CONTACT_TYPE","CUSTOMER");
	    total = getTotalPaidInvoice(TOTAL);
	    count = getTotalPaidInvoice(COUNT);
	    item.put("TOTAL_PRICE", total);
	    item.put("COUNT", count);
	    listSetup.add( item );

	    item = new HashMap<String,String>();
	    item.put("attribute", OVERDUE_INVOICES );
	    item.put("CONTACT_TYPE","CUSTOMER");
	    total = getTotalOverdueInvoice(TOTAL);
	    count = getTotalOverdueInvoice(COUNT);
	    item.put("TOTAL_PRICE", total);
	    item.put("COUNT", count);
	    listSetup.add( item );
	    
	    item = new HashMap<String,String>();
	    item.put("attribute", SALE_RECEIPTS );
	    item.put("CONTACT_TYPE","CUSTOMER");
	    total = getTotalSalesRecipts(TOTAL);
	    count = getTotalSalesRecipts(COUNT);
	    item.put("TOTAL_PRICE", total);
	    item.put("COUNT", count);
	    listSetup.add( item );

	    item = new HashMap<String,String>();
	    item.put("attribute", CREDIT_MEMOS );
	    item.put("CONTACT_TYPE","CUSTOMER");
	    total = getTotalMemo(TOTAL);
	    count = getTotalMemo(COUNT);
	    item.put("TOTAL_PRICE", total);
	    item.put("COUNT", count);
	    listSetup.add( item );


	    // The default locale is set only after every total above was formatted, so it affects only
	    // code that reads the default afterwards. Locale.setDefault changes the default for the
	    // whole process, not just this screen.
	    String lang = SystemUtils.getLanguage(this);
	    Locale locale = new Locale(lang);
	    // Indonesian also gets the country ID; every other language gets a language-only locale.
	    if (lang.equals("id")){
	    	locale = new Locale("id", "ID");
	    	 
	    }
	    Locale.setDefault(locale);	
	    
	    ContactSaleAdapter  arrayAdapter = new ContactSaleAdapter(this, listSetup);
	    lv.setAdapter(arrayAdapter);
	    
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
            	
                // Taken at tap time, so a list left open past midnight splits open from overdue at
                // the new date, while the shown totals keep the earlier cutoff.
                String dueDate  =  Utils.simpleDateFormat.format(new Date());
 
            	String value_1 = ""; 
            	String sql = "";
            	
                ContactSaleAdapter ca = (ContactSaleAdapter)a.getAdapter();
                
                HashMap<String, String> category = ca.getData().get(i);
                String id_l = category.get("attribute");
                // Each branch repeats the WHERE text of the matching getTotal* method, so the
                // opened list holds the orders counted in that row. A label that matches no branch
                // leaves sql and value_1 empty.
                if(id_l.equals(QUOTES)  ){
                	
                	sql = sql + "  ORDER_TYPE_QUALIFIER IN ('Quote', 'Time Sheet')";
                	value_1 = "QUOTES";
                }else if(id_l.equals(OPEN_INVOICES)  ){
                	
                	sql =  "  ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order', 'Credit Memo')  AND PAYMENT_DUE_DATE>=" + "'" + dueDate + "' " + "AND PROCESSING_STATUS IN ('Delivered', 'In Progress')";                	
                	// value_1 stays a fixed English key whatever language the label is in.
                	value_1 = "OPENED INVOICES";
                }else if(id_l.equals(PAID_INVOICES)  ){
                	
                	sql = sql + "  ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order', 'Credit Memo')  AND PROCESSING_STATUS= 'Paid'";
                	value_1 = "PAID INVOICES";
                }else if(id_l.equals(OVERDUE_INVOICES)  ){
                	
                	sql = "  ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order', 'Credit Memo')  AND PAYMENT_DUE_DATE<" + "'" + dueDate + "' " + "AND PROCESSING_STATUS NOT IN ('Paid', 'Canceled') ";                	
                	value_1 = "OVERDUE INVOICES";
                }else if(id_l.equals(SALE_RECEIPTS)  ){
                	
                	sql = sql + "  ORDER_TYPE_QUALIFIER='Sale Receipt' AND PROCESSING_STATUS<>'Canceled'";
                	value_1 = "SALE RECEIPTS";
                } else if(id_l.equals(CREDIT_MEMOS)  ){
                	
                	// Every canceled order of any type lands here, including the canceled receipts
                	// and invoices left out of the rows above.
                	sql = sql + "  PROCESSING_STATUS = 'Canceled' OR ORDER_TYPE_QUALIFIER='Credit Memo'";
                	value_1 = "CREDIT MEMO & CANNCELED";
                }
                Intent intent = new Intent(getApplicationContext(), ContactSaleList.class);
                intent.putExtra("SQL", sql);
                intent.putExtra("TYPE", id_l);
                intent.putExtra("value_1", value_1);

                startActivity(intent);
              
            } });

 	}
    /**
     * Releases the data source opened in onCreate.
     */
    @Override
    public void onDestroy() {
    	datasource.close();  	
    	super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }    
	/**
	 * Quotes and time sheets of every status. A type other than TOTAL or COUNT still sums, but
	 * returns the sum as a long, since only TOTAL goes through showMoney.
	 */
	String getTotalQuote(int type){
		// An aggregate without GROUP BY returns one row, so this "0" is kept only if the cursor is
		// empty.
		String t = "0";
		
		String countOrSum = " SUM(TOTAL_PRICE) ";
    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}
		String sql = "SELECT " +  countOrSum + " FROM orders WHERE " ;
		sql = sql + "ORDER_TYPE_QUALIFIER IN ('Quote', 'Time Sheet')";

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
	 * Credit memos of any status and canceled orders, the same rows as the list this row opens.
	 */
	String getTotalMemo(int type){
		 
		String countOrSum = " SUM(TOTAL_PRICE) ";
		    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}
		String sql = "SELECT " +  countOrSum + " FROM orders WHERE " + "PROCESSING_STATUS = 'Canceled' OR ORDER_TYPE_QUALIFIER='Credit Memo'" ;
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
	 * Invoices, sale orders and credit memos due today or later that are Delivered or In Progress.
	 * A not-yet-due order in any status other than Delivered, In Progress, Paid or Canceled is
	 * counted in no row, and neither is one with a NULL due date and an unpaid, uncanceled status.
	 */
	String getTotalOpenInvoice(int type){

        String dueDate  =  Utils.simpleDateFormat.format(new Date());
        
		String countOrSum = " SUM(TOTAL_PRICE) ";
		    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}
		String sql = "SELECT " +  countOrSum + " FROM orders WHERE " ;
		// The cutoff is today's date quoted into the SQL, so stored due dates must be in the form
		// Utils.simpleDateFormat produces for the >= test to order them correctly.
		sql = sql + "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order', 'Credit Memo')  AND PAYMENT_DUE_DATE>=" + "'" + dueDate + "' " + "AND PROCESSING_STATUS IN ('Delivered', 'In Progress')";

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
	 * Paid invoices, sale orders and credit memos, whatever their due date. Paid credit memos are
	 * also counted by getTotalMemo, so adding all six totals can count an order twice.
	 */
	String getTotalPaidInvoice(int type){

		String countOrSum = " SUM(TOTAL_PRICE) ";
		    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}
		String sql = "SELECT " +  countOrSum + " FROM orders WHERE " ;
		sql = sql + "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order', 'Credit Memo')  AND PROCESSING_STATUS= 'Paid'" ;
		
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
	 * Past-due orders of the invoice types that are neither Paid nor Canceled. Unlike
	 * getTotalOpenInvoice, any other status counts here, and canceled ones go to the credit-memo
	 * row instead.
	 */
	String getTotalOverdueInvoice(int type){

        String dueDate  =  Utils.simpleDateFormat.format(new Date());

		String countOrSum = " SUM(TOTAL_PRICE) ";
		    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}
		String sql = "SELECT " +  countOrSum + " FROM orders WHERE " ;
		sql = sql + "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order', 'Credit Memo')  AND PAYMENT_DUE_DATE<" + "'" + dueDate + "' " + "AND PROCESSING_STATUS NOT IN ('Paid', 'Canceled') ";
		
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
	 * Sale receipts that are not canceled; canceled receipts are counted by getTotalMemo instead.
	 */
	String getTotalSalesRecipts(int type){

		String countOrSum = " SUM(TOTAL_PRICE) ";
		    
		if(type == COUNT){
			countOrSum = " COUNT(*) ";
		}
		String sql = "SELECT " +  countOrSum + " FROM orders WHERE " ;
		sql = sql + "ORDER_TYPE_QUALIFIER='Sale Receipt' AND PROCESSING_STATUS<>'Canceled'";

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
	 * Any extras bundle is taken to hold a Contact under contact_instance, and that contact's name
	 * goes into customerName.
	 */
	protected void setup() {
		
	    Bundle bundle = getIntent().getExtras();
	    if (bundle != null) {
	        Contact c = (Contact) bundle.getParcelable("contact_instance");
	        customerName = c.getName();
	    }
	}

	   /**
	    * Swaps the labels for resource strings. The credit row's label is two strings joined with
	    * " & ", and it must still match the field at tap time for that row to be recognized.
	    */
	   protected void setStringsA(){
		   QUOTES = getResources().getString(R.string.sales_quotes);
		   OPEN_INVOICES = getResources().getString(R.string.sales_opened_invoices);
		   PAID_INVOICES = getResources().getString(R.string.sales_paid_invoices);
		   OVERDUE_INVOICES = getResources().getString(R.string.sales_overdue_invoices);
		   SALE_RECEIPTS  = getResources().getString(R.string.sales_sale_receipts);
		   CREDIT_MEMOS =   getResources().getString(R.string.sales_credit_memo) + " & " +
				   getResources().getString(R.string.sales_canced_credit_memo);
		   
	   }
	   /**
	    * Static form for callers that hold only a Context. The fields are static, so the change
	    * reaches every instance.
	    */
	   public static void setStringsA(Context context) {
		   QUOTES = context.getResources().getString(R.string.sales_quotes);
		   OPEN_INVOICES = context.getResources().getString(R.string.sales_opened_invoices);
		   PAID_INVOICES = context.getResources().getString(R.string.sales_paid_invoices);
		   OVERDUE_INVOICES = context.getResources().getString(R.string.sales_overdue_invoices);
		   SALE_RECEIPTS  = context.getResources().getString(R.string.sales_sale_receipts);
		   CREDIT_MEMOS =context.getResources().getString(R.string.sales_credit_memo) + " & " +
				   context.getResources().getString(R.string.sales_canced_credit_memo);
		   
	   }
}
