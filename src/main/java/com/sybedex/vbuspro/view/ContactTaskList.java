/*
 * Lists the tasks that match a WHERE clause passed in the SQL extra, hides the bottom bar, takes
 * an optional contact from contact_instance, and leaves the rest to TaskList.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Task;

public class ContactTaskList extends TaskList {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bottom_bar);
		linearLayout.setVisibility(View.INVISIBLE);
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		Contact  c = extras.getParcelable("contact_instance");
		if(c != null)
			contact = c;
		resetTheList();
		
		

	}
	@Override
	protected void setAdapter() {
		String sql = getSql();
		adapter = new  TaskAdapter(this, datasource.getRecordList(sql));
	}

	@Override
	protected Task getTask(int position) {
	Task task = 	datasource.getRecordAt(position, sqlWhere);
	return task;
}

	@Override
	protected  String getSql() {
		String sql = sqlWhere;
		// The date range is added only when both ends are set, e.g. sqlWhere X becomes X AND
		// DATE_<='end' AND DATE_>='start'.
		if((startDate != null) && (startDate.length() >0) && (endDate != null) && (endDate.length()>0))  {
			if(sql.length()>0)
				sql = sql + " AND ";
			sql = sql + "DATE_<='" + endDate + "' AND DATE_>='" + startDate + "'";
		}
		return sql;
		
	}
	
	@Override
	 protected void setup() {
			
			// An empty start date leaves getSql without the date range until both dates are set.
			startDate = "";
			sqlWhere = getIntent().getStringExtra("SQL");
	}
}
