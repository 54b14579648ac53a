/*
 * Builds a three-row summary (paid, due, overdue) of one vendor's purchases and lets each row open
 * the matching detailed list. The contact name from the "contact_instance" extra is matched
 * against the CUSTOMER column; each row's total and count come from separate SUM and COUNT queries
 * on the orders table through OrderDataSource. ContactSaleAdapter renders the rows. A tap rebuilds
 * the same WHERE clause for the row's attribute and passes it to ContactPurchaseList as "SQL",
 * with the attribute as "TYPE" and a code as "value_1". The conditions are written out both in the
 * click handler and in the getters, so the counts match the opened list only while the two copies
 * agree.
 */
package com.sybedex.vbuspro.view.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.SummaryPurchaseListAll;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ContactPurchaseListAll extends Activity{
    /**
     * Static, so setStringsA replaces these labels for every instance; the click handler finds a
     * row's category by comparing its attribute with these same values.
     */
    public static String PURCHASE_PAID=SummaryPurchaseListAll.PURCHASE_PAID;
    public static String PURCHASE_DUE=SummaryPurchaseListAll.PURCHASE_DUE;
    public static String PURCHASE_OVERDUE=SummaryPurchaseListAll.PURCHASE_OVERDUE;
    public static String DEBIT_MEMO = SummaryPurchaseListAll.DEBIT_MEMO;
    OrderDataSource datasource;
    String customerName = "";
    /**
     * Selects SUM(TOTAL_PRICE) for TOTAL or COUNT(*) for COUNT in the getters below, which test
     * the literal values 0 and 1.
     */
    public static final int TOTAL = 0;
    public static final int COUNT = 1;
    String sqlWhere="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_list);
        // setup must run before the getter calls below, because they all filter on customerName.
        setup();

        datasource = new OrderDataSource(this);
        datasource.open();
        // getting listview
        ListView lv = (ListView) findViewById(R.id.label);
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        HashMap<String, String>map = new HashMap<String, String>();  
        map.put( "attribute", PURCHASE_PAID);
        map.put( "CONTACT_TYPE", "VENDOR");

        String totalPrice = getTotalPurchasePaid(TOTAL);
        String countN = getTotalPurchasePaid(COUNT);
       
        
        
        map.put( "TOTAL_PRICE", totalPrice);
        map.put( "COUNT", countN);
       
       
        
        list.add(map);
        
        HashMap<String, String>map1 = new HashMap<String, String>();  
        map1.put( "attribute", PURCHASE_DUE);
        map1.put( "CONTACT_TYPE", "VENDOR");
        
        String totalPurchaseDue = getTotalPurchaseDue(TOTAL);
        String countDueN = getTotalPurchaseDue(COUNT);
        
        map1.put( "TOTAL_PRICE", totalPurchaseDue);
        map1.put( "COUNT", countDueN );

        list.add(map1);
       
        HashMap<String, String>map2 = new HashMap<String, String>();  
        map2.put( "attribute", PURCHASE_OVERDUE);
        map2.put( "CONTACT_TYPE", "VENDOR");
        String totalPurchaseOverdue = getTotalPurchaseOverdue(TOTAL);
        String countOverdueN = getTotalPurchaseOverdue(COUNT);
        
        map2.put( "TOTAL_PRICE", totalPurchaseOverdue);
        map2.put( "COUNT", countOverdueN );

        list.add(map2);
       
        
        

        // Getting adapter by passing the data ArrayList
        ContactSaleAdapter adapter1=new ContactSaleAdapter(this, list);        
        lv.setAdapter(adapter1);

        // selecting single ListView item
        lv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getting values from selected ListItem
                String from = Utils.simpleDateFormat.format(new java.util.Date());

                ContactSaleAdapter adapter=(ContactSaleAdapter)parent.getAdapter();

                HashMap<String,String> obj = adapter.getData().get(position);

                // Doubling quotes keeps the name inside one SQL literal; e.g. O'Neil becomes
                // CUSTOMER = 'O''Neil'.
                String customerName1 = customerName.replace("'","''");
                String sqlWhere="CUSTOMER = '"+customerName1+"' ";
                
                
                String attribute = obj.get("attribute");
                String value_1;
                     
                // Paid means every Bill, whatever its status, plus Purchase Orders and Purchases
                // whose PROCESSING_STATUS is exactly 'Paid'.
                if(attribute.equals(PURCHASE_PAID)){
                    sqlWhere = sqlWhere + " AND ("+
                            "(ORDER_TYPE_QUALIFIER IN ('Bill') OR ( ORDER_TYPE_QUALIFIER"+
                            " IN ('Purchase Order', 'Purchase')  AND PROCESSING_STATUS= 'Paid' )))"+" ";
                    
                value_1 = "PAID";
                    
                } else  if(attribute.equals(PURCHASE_DUE)){
                    sqlWhere =sqlWhere + " AND " + "(  " +
                    " (ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase')  "+
                                         "AND PROCESSING_STATUS<> 'Paid' ) " +
                                         "AND PAYMENT_DUE_DATE>='"+
                                         from+"' ) ";
                    value_1="DUE";
                
                } else  if(attribute.equals(PURCHASE_OVERDUE)){

                    sqlWhere = sqlWhere + " AND " + " " +
                    " (  "+
                        " (ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase')  "+
                            "AND PROCESSING_STATUS<> 'Paid' ) "+
                            "AND PAYMENT_DUE_DATE<'"+from+
                            "' ) ";
                value_1 = "OVERDUE";
                } else {
                    value_1 = "";
                }
               
              
                Intent i = new Intent(getApplicationContext(), ContactPurchaseList.class);
                
                i.putExtra("SQL", sqlWhere);
                i.putExtra("TYPE", attribute);
                i.putExtra("value_1", value_1);
                
                startActivity(i); 
                   
            }

        });  
        

    }
    /**
     * Adds the paid condition to the customer filter and runs one aggregate query; it returns "0"
     * when the cursor has no first row, money text for TOTAL, and a plain integer for COUNT.
     */
    String getTotalPurchasePaid(final int type){
        String customerName1 = customerName.replace("'","''");
        String sqlWhere="CUSTOMER = '"+customerName1+"' ";
       
                
        sqlWhere = sqlWhere  + " AND ( "+
                    "(ORDER_TYPE_QUALIFIER IN ('Bill') OR ( ORDER_TYPE_QUALIFIER"+
                    " IN ('Purchase Order', 'Purchase')  AND PROCESSING_STATUS= 'Paid' )))"+" ";
                    
       
        String total;
        String selectClause = " SUM(TOTAL_PRICE) ";
        // Only 1 selects COUNT(*); any other value sums TOTAL_PRICE.
        if(type == 1){
            selectClause = " COUNT(*) ";
        }
        String sql = "SELECT "+selectClause+ " FROM orders "+
        "WHERE "+sqlWhere;

     Cursor cursor = datasource.getTheData(sql);
     
    String total1 = "0";
        if (cursor.moveToFirst()) {
            // Only 0 is formatted as money; every other type reads column 0 as a long.
            if(type == 0){
                total = NumberUtils.showMoney(cursor.getDouble(0));
             } else {
                total = Long.toString(cursor.getLong(0));
             }
            total1 = total;

           } 
 
    return total1;
   }
    /**
     * Same aggregate pattern as the other getters, limited to rows whose ORDER_TYPE_QUALIFIER is
     * 'Debit Memo'.
     */
    String getTotalMemo(final int type){
        String customerName1 = customerName.replace("'","''");
        String sqlWhere="CUSTOMER = '"+customerName1+"' ";
       
        sqlWhere = sqlWhere + " AND "+
            "ORDER_TYPE_QUALIFIER='Debit Memo'";
                
       
        String total;
        String selectClause = " SUM(TOTAL_PRICE) ";
        if(type == 1){
            selectClause = " COUNT(*) ";
        }
        String sql = "SELECT "+selectClause+ " FROM orders "+
        "WHERE "+sqlWhere;

     Cursor cursor = datasource.getTheData(sql);
     
    String total1 = "0";
        if (cursor.moveToFirst()) {
            if(type == 0){
                total = NumberUtils.showMoney(cursor.getDouble(0));
             } else {
                total = Long.toString(cursor.getLong(0));
             }
            total1 = total;

           } 
 
    return total1;
   }

    /**
     * Due means unpaid Purchase Orders or Purchases whose PAYMENT_DUE_DATE is today or later,
     * compared as text with today's formatted date.
     */
    String getTotalPurchaseDue(final int type){
        String from = Utils.simpleDateFormat.format(new java.util.Date());
        String customerName1 = customerName.replace("'","''");
        String sqlWhere="CUSTOMER = '"+customerName1+"' ";
       
        sqlWhere = sqlWhere + " AND " + "(  " +
                            " (ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase')  "+
                                         "AND PROCESSING_STATUS<> 'Paid' ) " +
                                         "AND PAYMENT_DUE_DATE>='"+
                                         from+"' ) ";
   
        
        String total;
        String selectClause = " SUM(TOTAL_PRICE) ";
        if(type == 1){
            selectClause = " COUNT(*) ";
        }
        String sql = "SELECT "+selectClause+ " FROM orders "+
        "WHERE "+sqlWhere;

     Cursor cursor = datasource.getTheData(sql);
     
    String total1 = "0";
        if (cursor.moveToFirst()) {
            if(type == 0){
               total = NumberUtils.showMoney(cursor.getDouble(0));
            } else {
                total = Long.toString(cursor.getLong(0));
            }
            
            total1 = total;
            
        } 
        return total1;
   }
    /**
     * Overdue is the complement of due for unpaid orders: PAYMENT_DUE_DATE strictly before today's
     * formatted date.
     */
    String getTotalPurchaseOverdue(final int type){
        String from = Utils.simpleDateFormat.format(new java.util.Date());
        String customerName1 = customerName.replace("'","''");
        String sqlWhere="CUSTOMER = '"+customerName1+"' ";
       
        sqlWhere = sqlWhere + " AND "+
        "(  "+
            " (ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase')  "+
                "AND PROCESSING_STATUS<> 'Paid' ) "+
                "AND PAYMENT_DUE_DATE<'"+from+
                "' ) ";        
            
       
        String total;
        String selectClause = " SUM(TOTAL_PRICE) ";
        if(type == 1){
            selectClause = " COUNT(*) ";
        }
        String sql = "SELECT "+selectClause+ " FROM orders "+
        "WHERE "+sqlWhere;

        Cursor cursor = datasource.getTheData(sql);
     
        String total1 = "0";
        if (cursor.moveToFirst()) {
            if(type == 0){
               total = NumberUtils.showMoney(cursor.getDouble(0));
            } else {
                total = Long.toString(cursor.getLong(0));
            }
            total1 = total;
            
        } 
        return total1;
   }


    /**
     * If there are no extras, customerName keeps its initial value; when extras exist, a
     * "contact_instance" parcel is expected in them.
     */
    protected void setup(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Contact contact = (Contact)extras.getParcelable("contact_instance");
            customerName = contact.getName();
         }
    }
    
    /**
     * Replaces the shared labels with resource strings; the click handler compares against
     * whichever values are current, so labels must be set before the rows are built.
     */
    protected void setStringsA(){
        PURCHASE_PAID = getResources().getString(R.string.sales_paid);
        PURCHASE_DUE= getResources().getString(R.string.sales_due);
        PURCHASE_OVERDUE= getResources().getString(R.string.sales_overdue);
        DEBIT_MEMO=getResources().getString(R.string.sales_debit_memo);

   }
}
