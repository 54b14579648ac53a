/*
 * Shows a filtered, date-ranged list of orders whose extra SQL condition and type arrive by
 * Intent. setup reads the "TYPE" and "SQL" extras. getSql joins the optional date range with that
 * condition, and both setAdapter and getOrder use it, so list rows and fetched orders line up. The
 * list behaviour itself comes from SaleList. This class only overrides the filtering, the dates,
 * the new-sale launch and the bottom bar layout.
 */
package com.sybedex.vbuspro.view.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.util.Vector;

public class SaleListGeneric extends SaleList {

	/**
	 * Extra condition from the "SQL" extra, added to the end of every query built by getSql.
	 */
	String sqlWhere = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }
    
	/**
	 * The record list uses only sqlWhere ordered by ORDER_DATE, while the adapter uses the full
	 * getSql filter.
	 */
	@Override
	protected void setAdapter(){

		list = datasource.getRecordListSQL(sqlWhere, "ORDER_DATE");

		String sql = getSql();
		adapter = new OrderAdapter(this, datasource.getOrderList(sql));
	}
	
	/**
	 * Uses the same filter as the adapter, so a row's position maps to the same order.
	 */
	@Override
	protected Order getOrder(int position) {

		String sql = getSql();
		return datasource.getOrderAt(position, sql);
	}
	
	/**
	 * A frequency of 1 clears both dates, which turns off date filtering in getSql but leaves the
	 * fields' text as it was. Any other frequency takes the start and end from intervalStrings at
	 * indexes 0 and 1 and shows them.
	 */
	@Override
	protected void setDates(int iFrequency){
		initDate();

		EditText start_date = (EditText) findViewById(R.id.start_date);
		EditText due_date = (EditText) findViewById(R.id.due_date);
		if (iFrequency == 1) {
			startDate = "";
			endDate = "";

		} else {
			Vector<String> iVec = NumberUtils.intervalStrings(iFrequency);
			startDate = iVec.elementAt(0);
			endDate = iVec.elementAt(1);
			start_date.setText(startDate);
			due_date.setText(endDate);
		}
	}
	
	/**
	 * Does nothing in limited mode. A quote list opens SaleNew with "value" = "2", and other types
	 * open it with no extra.
	 */
	@Override
	protected void openNewSale() {
		if (!ViewUtils.limitedFunctionality(this)) {
			Intent myIntent = new Intent(getApplicationContext(),
					SaleNew.class);
			if (titleStr != null) {
				if (titleStr.equals(ExampleActivity.QUOTE)) {
					myIntent.putExtra("value", "2");
				} else if (titleStr.equals(ExampleActivity.INVOICE)) {
				}
			}

			startActivity(myIntent);
		}
	}
	
	/**
	 * The range is added only when startDate is not empty. For example, start S, end E and
	 * condition C give "ORDER_DATE<='E' AND ORDER_DATE>='S'  AND C". With no start date the result
	 * is just C.
	 */
	@Override
	protected String getSql(){
        String sql = "";
        if (startDate.length() > 0) {
            sql = "ORDER_DATE<='" + endDate + "' AND "
                    + "ORDER_DATE>='" + startDate + "' ";
        }
        
        if (sql.length() > 0){
        	sql += " AND ";
        }
        
        sql += sqlWhere;
        
        return sql;
    }
	
	/**
	 * Runs before the list is built, so the type and condition are set before any query.
	 */
	@Override
	protected void setup(){
		Intent iin = getIntent();
		titleStr = iin.getStringExtra("TYPE");

		sqlWhere = iin.getStringExtra("SQL");
	}
	
	/**
	 * Mode 1 hides the bottom bar and removes the list's bottom margin. Any other mode shows the
	 * bar and keeps 40 pixels below the list so the bar does not cover it.
	 */
	@Override
	protected void resetScreen(int mode){
		LinearLayout ll = (LinearLayout) findViewById(R.id.bottom_bar);  

		ListView lv = (ListView) findViewById(R.id.label);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv.getLayoutParams();
		if (mode == 1){
			ll.setVisibility(View.GONE);
			params.setMargins(0, 0, 0, 0);
		}
		else {
			ll.setVisibility(View.VISIBLE);
			params.setMargins(0, 0, 0, 40);
		}
		
	}

}
