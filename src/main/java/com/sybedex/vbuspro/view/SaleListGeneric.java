/*
 * Lists orders generically, taking the title and an extra WHERE condition from the "TYPE" and
 * "SQL" intent extras. setup stores them, and getSql joins them with the optional date range.
 * setAdapter and getOrder both use that same clause.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.Vector;

public class SaleListGeneric extends SaleList {

	String sqlWhere = ""; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

    @Override
    protected void setAdapter() {
        // list holds records matched by sqlWhere alone, while the adapter's orders must also fall
        // within the date range.
        list = datasource.getRecordListSQL(sqlWhere, "ORDER_DATE");
        String sql = getSql();
        adapter = new OrderAdapter(this, datasource.getOrderList(sql));
    }  

	@Override
	protected Order getOrder(int position) {
		// Uses the same clause as setAdapter, so a position maps to the order the adapter shows
		// there.
		String sql = getSql();
		return datasource.getOrderAt(position, sql);
	}

    protected void setDates(int interval) {
    	
		this.initDate();
        EditText startDateET = (EditText)findViewById(R.id.start_date);
        EditText endDateET = (EditText)findViewById(R.id.due_date);    	
    	
        // interval 1 means no date restriction
       	if (interval != 1) {
    		
    		// intervalStrings gives the start at index 0 and the end at index 1, and both are
    		// copied into the date fields.
    		Vector<String> dates = NumberUtils.intervalStrings(interval);
    		
    		startDate = dates.elementAt(0);
    		endDate = dates.elementAt(1);

    		startDateET.setText(startDate);
    		endDateET.setText(endDate);  
    	} else {
    		startDate = "";
    		endDate = "";
    	}
    }    	
	
	@Override
	protected String getSql() {
		String sql = "";
		// Only startDate decides whether the date clause is added. For example, start "s", end "e"
		// and sqlWhere "W" give ORDER_DATE<='e' AND ORDER_DATE>='s'  AND W. With no start date the
		// result is just W.
		if (startDate.length() > 0) {
			sql = "ORDER_DATE<='" + endDate + 
					"' AND ORDER_DATE>='" + startDate + "' ";		
		}
		if (sql.length() > 0) {
			sql += " AND ";
		}
		sql += sqlWhere;
		return sql;
	}

	@Override
	protected void setup() {
	    Intent i = getIntent();  
	    titleStr = i.getStringExtra("TYPE");
	    sqlWhere = i.getStringExtra("SQL");
	}

	@Override
	protected void resetScreen(int interval) {
		
		LinearLayout bottmBar = (LinearLayout)findViewById(R.id.bottom_bar);
		ListView listV = (ListView)findViewById(R.id.label);
    	LinearLayout.LayoutParams layoutParams = 
    			(LinearLayout.LayoutParams)listV.getLayoutParams();		
    	
    	// Interval 1 (no date limits) hides the bottom bar and removes the 40-pixel bottom margin
    	// that the list keeps when the bar is shown.
    	if (interval == 1) {
    		bottmBar.setVisibility(View.GONE);
        	layoutParams.setMargins(0, 0, 0, 0);
    	} else {
    		bottmBar.setVisibility(View.VISIBLE);
    		layoutParams.setMargins(0, 0, 0, 40);
    	}
	}
}
