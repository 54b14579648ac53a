/*
 * Lists the account records with their balances and exports a chart-of-accounts document. onCreate
 * sets the header and report button, adjusts equity, and only then loads the list. Each list load
 * reads the records through AccountDataSource into a new ChartAccountAdapter. The report button
 * goes through a read/write permission check that ends in createDocumentPrm.
 */
package com.sybedex.vbuspro.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.ReportList;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartAccountActivity extends ExampleActivity {

	protected ListView lv;
	protected ChartAccountAdapter adapter;
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected (MenuItem item){		
		// The home item opens navigation and closes this screen, and the item is still passed on
		// to the superclass handler afterwards.
		if (item.getItemId() == R.id.home) {
			openNavigation();
			finish();
		}		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_accounts);

		TextView title = (TextView) findViewById(R.id.textViewHeader);
		String titleS = getResources().getString(R.string.report_chart_accounts);
		titleS = "  " + titleS + " ";
		title.setText(titleS);
		
		ImageView reportButton = (ImageView) findViewById(R.id.imageReport);

		reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {					
				reportPressed();			
			}
		});
		
		// Equity is adjusted before resetTheList, so the list reads the account records after that
		// step has run.
		AccountingUtils.adjustEquity(this);
		lv = (ListView)findViewById(R.id.label);	
		resetTheList();
	}
	@Override
	public void onBackPressed() {
	   // With no recorded caller, back opens the report list instead. This screen is not finished,
	   // and any failure while starting the list is ignored.
	   if(getCaller_2() == null){
		    try{
				Intent intent = new Intent(getApplicationContext(), ReportList.class);
				startActivity(intent);  	    	
		    	}catch(Exception ex){}
	  }else{
		  super.onBackPressed();
	  }
    }	
	
	/**
	 * A new adapter is built on every call, so the list always shows a fresh read of the records.
	 */
	protected void resetTheList(){
		setAdapter();
		lv.setAdapter(adapter);				
	}

	protected void setAdapter(){
		ArrayList<HashMap<String, String>> data = prepareTheData();
		adapter = new ChartAccountAdapter(this, data);		
	}
	
	ArrayList<HashMap<String, String>> prepareTheData(){
		AccountDataSource ds = new AccountDataSource(this);
		// The data source is opened only for this one read and is closed before the rows are
		// returned.
		ds.open();
		ArrayList<HashMap<String, String>> resultList = ds.getRecordList("", "NUMBER");
		ds.close();
		return resultList;		
	}
	
	public void reportPressed(){
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, MainActivityPermissionsDispatcherRW.REQUEST_RW);
	}

	@Override
	public void createDocumentPrm(){
		AccountingUtils.reportChartAccounts(this, true);
	}
}
