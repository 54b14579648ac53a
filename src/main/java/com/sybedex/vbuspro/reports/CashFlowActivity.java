/*
 * Reuses the profit-and-loss report screen for a cash flow statement, changing only its title, its
 * row data, its row adapter and its export. The report button goes through a read/write permission
 * check. That check ends in createDocumentPrm, which writes the document for the selected date
 * range.
 */
package com.sybedex.vbuspro.reports;

import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils2;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class CashFlowActivity extends ProfitLossActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = (TextView) findViewById(R.id.textViewHeader);
		String titleS = getResources().getString(R.string.cash_flow);
		// Spaces pad the header text on both sides, as on the other report screens.
		titleS = "  " + titleS + " ";
		title.setText(titleS);		
	}
	
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData(){
		return AccountingUtils2.cashFlowData(this, startDate, endDate);
	}

	@Override
	protected void setAdapter(){
		ArrayList<HashMap<String, String>> data = prepareTheData();
		adapter = new CashFlowAdapter(this, data);		
	}
	
	@Override
	public void reportPressed(){
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, MainActivityPermissionsDispatcherRW.REQUEST_RW);
	}
	
	@Override
	public void createDocumentPrm(){
		CompanySettings.getInstance(this);  	
		// The current month's dates are the fallback for when the screen's date strings cannot be
		// parsed.
		Vector<Date> dates = NumberUtils.monthDates();  
		Date startD = dates.elementAt(0);	      	
		Date endD = dates.elementAt(1);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Each parse replaces its own fallback. If only endDate fails, the document runs from the
		// chosen start date to the month's end.
		try{
			startD = df.parse(startDate);
			endD = df.parse(endDate);
		}catch(Exception ex){
			
		}
		AccountingUtils2.reportCashFlow(this, true, startD, endD);
	}

}
