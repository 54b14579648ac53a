/*
 * Reuses SaleListA to show one contact's sales orders, filtered by the WHERE fragment from the
 * "SQL" extra plus an optional date range. The base class drives setup, getSql, setDates and
 * resetScreen; this class supplies the filter, hides the bottom bar on create, and shows or hides
 * it when selection changes. For the "OPENED INVOICES" title it also sets processBatch to 0 after
 * the base class's post-create work.
 */
package com.sybedex.vbuspro.view.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.view.sales.SaleListA;

public class ContactSaleList  extends SaleListA{

    String sqlWhere = "";
    public ContactSaleList(){
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // titleStr comes from the TYPE extra and is compared by exact, case-sensitive text;
        // setting processBatch after super.onPostCreate ensures the base class has already run.
        if(titleStr.equals("OPENED INVOICES")){
            processBatch =0;
        }
    }
    /**
     * Shares getSql with the list, so position arg2 refers to the displayed order.
     */
    protected Order getOrder(final int arg2){
       String sql = getSql();
       return datasource.getOrderAt(arg2, sql); 
 }
    protected String getSql(){
        return sqlWhere+ dateSql();
    }
    /**
     * Both dates must be non-empty; ORDER_DATE is then compared as text, with both ends inclusive.
     */
    protected String dateSql(){
        if(startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0) {
            return " AND "+"ORDER_DATE<='"+endDate +"' AND ORDER_DATE>='"+startDate +"'";
           
        } else {
           return "";
       }
       
   }
    
    /**
     * The SQL extra is used as given, without surrounding parentheses, so the date clause appended
     * in getSql is joined by plain AND precedence.
     */
    protected void setup(){
       Intent intent = getIntent();
       startDate = "";
       titleStr = intent.getStringExtra("TYPE");  
       orderTp = intent.getStringExtra("value_1");
       sqlWhere = intent.getStringExtra("SQL");
       
   }
    protected void setDates(){
        initDate();
    }
    /**
     * calledFrom 1 hides the bar and removes the 40 bottom margin; any other value shows the bar
     * and reserves that margin for it.
     */
    protected void resetScreen(int calledFrom){
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        ListView lv = (ListView)findViewById(R.id.label);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv.getLayoutParams();
        if(calledFrom == 1) {
            // deselect
            bottomBar.setVisibility(View.GONE);
            params.setMargins(0,0,0,0); //substitute parameters for left, top, right, bottom
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            params.setMargins(0,0,0,40); //substitute parameters for left, top, right, bottom
            
        }
    }

}
