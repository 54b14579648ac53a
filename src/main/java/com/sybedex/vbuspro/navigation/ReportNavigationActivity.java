/*
 * Shows a full-screen grid of report icons and gives each image view a click listener that starts
 * another activity with an explicit Intent. Five icons open report screens and one opens
 * ReportList. The help icon opens Help with extras naming a help page and an anchor inside it. No
 * state is kept between clicks, so each tap builds a fresh Intent and launches a new activity.
 */
package com.sybedex.vbuspro.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.reports.BalanceSheetActivity;
import com.sybedex.vbuspro.reports.ChartAccountActivity;
import com.sybedex.vbuspro.reports.ExpensesPerCategoryBudgetActivity;
import com.sybedex.vbuspro.reports.ProfitLossActivity;
import com.sybedex.vbuspro.reports.TrailBalanceActivity;
import com.sybedex.vbuspro.view.Help;

public class ReportNavigationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	 
	super.onCreate(savedInstanceState);
	    
	setContentView(R.layout.report_fullscreen);
	// Every lookup assumes the id exists in report_fullscreen; a missing id would make
	// findViewById return null and the setOnClickListener call throw.
	ImageView activ00 = (ImageView) findViewById(R.id.ImageView00);
	activ00.setOnClickListener(new View.OnClickListener() {

		@Override
	     public void onClick(View v) {
			// The application context only supplies the package for the explicit component; the
			// launch itself goes through this activity's startActivity.
			Intent intent = new Intent(getApplicationContext(), BalanceSheetActivity.class);
	 		startActivity(intent);	
	 		
	     }
	});
	
	ImageView activ01 = (ImageView) findViewById(R.id.ImageView01);
	activ01.setOnClickListener(new View.OnClickListener() {

		@Override
	     public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), ProfitLossActivity.class);
	 		startActivity(intent);	
	 		
	     }
	});
	
	ImageView activ10 = (ImageView) findViewById(R.id.ImageView10);
	activ10.setOnClickListener(new View.OnClickListener() {

		@Override
	     public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), ExpensesPerCategoryBudgetActivity.class);
	 		startActivity(intent);	
	 		
	     }
	});
	
	ImageView activ11 = (ImageView) findViewById(R.id.ImageView11);
	activ11.setOnClickListener(new View.OnClickListener() {

		@Override
	     public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), TrailBalanceActivity.class);
	 		startActivity(intent);	
	 		
	     }
	});
	
	// The variable names do not follow the ids: activ12 binds ImageView02 and activ13 binds
	// ImageView12.
	ImageView activ12 = (ImageView) findViewById(R.id.ImageView02);
	activ12.setOnClickListener(new View.OnClickListener() {

		@Override
	     public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), ChartAccountActivity.class);
	 		startActivity(intent);	
	 		
	     }
	});
	
	ImageView activ13 = (ImageView) findViewById(R.id.ImageView12);
	activ13.setOnClickListener(new View.OnClickListener() {

		@Override
	     public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), ReportList.class);
	 		startActivity(intent);	
	 		
	     }
	});
	
	TableRow showOnButton = (TableRow) findViewById(R.id.tableRow002);
	
	ImageView activ19 = (ImageView) findViewById(R.id.imageView);
	activ19.setOnClickListener(new View.OnClickListener() {

		@Override
	     public void onClick(View v) {
	    	 	
			// Help receives four string extras: the page file under "attribute", the localized
			// help title under "value", the page plus anchor under "value_1" and the bare anchor
			// under "value_2".
			Intent intent = new Intent(getApplicationContext(), Help.class);
			intent.putExtra("attribute", "help.html");
			intent.putExtra("value", getResources().getString(R.string.help));		
			intent.putExtra("value_1", "helpAndr.html#FinancialAcounting");
			intent.putExtra("value_2", "#FinancialAcounting");
			startActivity(intent);
			
	     }
	});
	};
}
