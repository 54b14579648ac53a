/*
 * Renders each row of a report list as a subsystem name above a coloured band that shows which
 * area the report belongs to. getView reuses a recycled row or inflates setup_report_details. It
 * reads the row map's "attribute" value and compares it with SetupList report keys to pick the
 * band's background and label. The inflater, activity and data list come from SetupAdapter. The
 * band is set on every call, so a recycled row never keeps the colour of the report it showed
 * before.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.setup.SetupAdapter;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.util.ArrayList;
import java.util.HashMap;

public class SetupReportAdapter extends SetupAdapter {

	/**
	 * Passes the activity and the list of row maps straight to SetupAdapter. Each map must hold an
	 * "attribute" key, since getView calls startsWith on it.
	 */
	public SetupReportAdapter(Activity activity, ArrayList<HashMap<String, String>> d) {
		super(activity, d);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.setup_report_details, null);

        TextView subsystem = (TextView)vi.findViewById(R.id.setupSubsystem); // subsystem
        TextView coloredBand = (TextView)vi.findViewById(R.id.setupColoredBand); // color band
        
        TableRow tr_coloredBand = (TableRow)vi.findViewById(R.id.setupColoredBandTR); // color band table row

        // Setting all values in listview
        HashMap<String, String> user = data.get(position);
        String subsystemNameStr = user.get("attribute");
        // the report keys are compared with the raw attribute, the shown name drops the underscores
        String subsystemDisplayStr = subsystemNameStr;
        
        // Only attributes that start with an underscore are changed, and then every underscore
        // goes, not just the first. So "_Sales_Month" is shown as "SalesMonth", while the
        // comparisons below still use "_Sales_Month".
        if (subsystemNameStr.startsWith("_")){
        	subsystemDisplayStr = subsystemNameStr.replaceAll("_", "");
        }
        
		String moneyInC = activity.getResources().getString(R.string.money_in_c);
		String moneyOutC = activity.getResources().getString(R.string.money_out_c);
		String inventory = activity.getResources().getString(R.string.inventory);
		String genLedg = activity.getResources().getString(R.string.gen_ledg);
		String ifrs = activity.getResources().getString(R.string.ifrs_ifrs);
        
        // The general-ledger label may hold line breaks, which become spaces so the band text
        // stays on one line; a label "A\nB" is shown as "A B".
        genLedg = genLedg.replaceAll("\n", " ");
        
		tr_coloredBand.setBackgroundResource(R.drawable.background_blue);
		coloredBand.setText(moneyInC);
        
        // Expense, purchase, tax, budget and payable reports fall to the else branch and get the
        // red money-out band. Every other key is tested below, and keys that match none of the
        // lists keep the blue money-in band.
        if (!subsystemNameStr.equals(SetupList.REPORTS_EXPENSE_MONTH) && !subsystemNameStr.equals(SetupList.REPORTS_EXPENSE_CATEGORY) 
        		&& !subsystemNameStr.equals(SetupList.REPORTS_PURCHASES_MONTH) && !subsystemNameStr.equals(SetupList.REPORTS_PURCHASE_ITEM)
        		&& !subsystemNameStr.equals(SetupList.REPORTS_TAX_BILL) && !subsystemNameStr.equals(SetupList.REPORTS_TAX_PURCHASE)
        		&& !subsystemNameStr.equals(SetupList.REPORTS_BUDGETS_CATEGORY) && !subsystemNameStr.equals(SetupList.REPORTS_AGED_PAY)
        		&& !subsystemNameStr.equals(SetupList.REPORTS_PAYMENTS_PURCHASE_MONTH)
        		&& !subsystemNameStr.equals(SetupList.REPORTS_PAYMENTS_PURCHASES_DUE_MONTH)
        		&& !subsystemNameStr.equals(SetupList.REPORTS_OUTSTANDING_PAY)) {
        	
        	if (subsystemNameStr.equals(SetupList.REPORTS_INVENTORY_DETAILS) || subsystemNameStr.equals(SetupList.REPORTS_INVENTORY_SUMMARY)) {
        		tr_coloredBand.setBackgroundResource(R.drawable.background_yellow);
        		coloredBand.setText(inventory);
        	} else {
        		if (subsystemNameStr.equals(SetupList.REPORTS_RATIOS) || subsystemNameStr.equals(SetupList.REPORTS_CASH_FLOW) 
        				|| subsystemNameStr.equals(SetupList.REPORTS_BALANCE_SHEET) || subsystemNameStr.equals(SetupList.REPORTS_PROFIT_LOSS) 
        				|| subsystemNameStr.equals(SetupList.REPORTS_CHART_ACCOUNTS) || subsystemNameStr.equals(SetupList.REPORTS_TRIAL_BALANCE)) {
        			tr_coloredBand.setBackgroundResource(R.drawable.background1);
        			coloredBand.setText(genLedg);
        		} else if (subsystemNameStr.equals(SetupList.REPORTS_FIN_POSITION) || subsystemNameStr.equals(SetupList.REPORTS_FIN_POSITION_PREVIOUS) 
        				|| subsystemNameStr.equals(SetupList.REPORTS_COMPREHENSIVE_INCOME)) {
        			// Financial-position and comprehensive-income reports share the general-ledger
        			// background, with the IFRS label appended after a colon.
        			tr_coloredBand.setBackgroundResource(R.drawable.background1);
        			coloredBand.setText(genLedg + ": " + ifrs);
        		} else {
        			tr_coloredBand.setBackgroundResource(R.drawable.background_blue);
            		coloredBand.setText(moneyInC);
        		}
        		
        	}
        } else {
    		tr_coloredBand.setBackgroundResource(R.drawable.background_red);
    		coloredBand.setText(moneyOutC);
        }	
		

		subsystem.setText(subsystemDisplayStr);

        return vi;
    }

}
