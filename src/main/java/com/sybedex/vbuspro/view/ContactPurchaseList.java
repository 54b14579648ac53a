/*
 * Narrows PurchaseList to the orders matching a filter from the Intent, optionally within a date
 * range, with the bottom bar hidden at start. setup wraps the incoming clause in parentheses so
 * the " AND ORDER_DATE..." range added by getSql applies to the whole clause rather than to its
 * last OR term. The adapter and getOrder both query with getSql, so a tapped position matches the
 * displayed order.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;

public class ContactPurchaseList extends PurchaseList {
	
	String sqlWhere = "";	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LinearLayout bottmBar = (LinearLayout) findViewById(R.id.bottom_bar);

		bottmBar.setVisibility(View.GONE);
		
	}

	
	  protected void setAdapter(){
		  String sql = getSql();
		  list = datasource.getRecordListSQL(sqlWhere, "ORDER_DATE");
		  adapter = new OrderAdapter(this, datasource.getOrderList(sql));
		  
	  }
	    
	  protected Order getOrder(int position) {
		  String sql = getSql();	
		  Order order = datasource.getOrderAt(position, sql);
		  return order;
		  
	  }
	  
	  protected String getSql(){
			String sql = sqlWhere + dateSql();
			return sql;
	  }
	  
	  protected String dateSql(){
		  String sql = "";
		  if (startDate != null && startDate.length() > 0 &&
			  endDate != null && endDate.length() > 0	  ){
			  
			  // The range is added only when both dates are non-empty; both ends are inclusive.
			  sql =  " AND ORDER_DATE<='" + endDate + "'" +
						" AND ORDER_DATE>='" + startDate + "'"
					;
		  }
		  return sql;
	  }
	  
	@Override
	protected void setup(){
		Intent i = getIntent();
		startDate = "";
		sqlWhere = i.getStringExtra("SQL");
		if(sqlWhere != null && sqlWhere.length() > 0){
			// Example: "A OR B" becomes "(A OR B)"; an empty or missing filter is left unwrapped.
			sqlWhere += ")";
			sqlWhere = "(" + sqlWhere;
			
		}
	}
	
	@Override
	protected void setDates(){
		initDate();
	}
	
	@Override
	protected void resetScreen(int interval){
        LinearLayout bottmBar = (LinearLayout) findViewById(R.id.bottom_bar);

		LinearLayout.LayoutParams layoutParams;
		ListView listV = (ListView) findViewById(R.id.label);
		
		layoutParams = (LinearLayout.LayoutParams) listV.getLayoutParams(); 
		// An interval of 1 hides the bar and drops the list's bottom margin; any other value shows
		// the bar and reserves a 40-pixel bottom margin for it.
		if (interval == 1){
			bottmBar.setVisibility(View.GONE);
			layoutParams.setMargins(0, 0, 0, 0);
		}
		else {
			bottmBar.setVisibility(View.VISIBLE);
			layoutParams.setMargins(0, 0, 0, 40);
		}
	}
	
}
