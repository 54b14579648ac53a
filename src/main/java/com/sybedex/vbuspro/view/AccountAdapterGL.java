/*
 * Shows general-ledger accounts as two kinds of row: an account whose NUMBER ends in 0000 is a
 * header using account_details_short_glh, and the others are detail rows using
 * account_details_short_gl. getView tags each inflated view with its layout id, so a recycled view
 * of the wrong kind is inflated again. It then fills the name, balance, type, last-month change
 * badge and budget. Colours come from the overriding setColors, which paints the description
 * background by number prefix.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountAdapterGL extends AccountAdapter {

	/**
	 * Set from isDialog; when false, detail rows get explicit MATCH_PARENT by WRAP_CONTENT list
	 * layout params.
	 */
	boolean show = false;
	
	public AccountAdapterGL(Activity accounts, ArrayList<HashMap<String, String>> d, boolean isDialog) { 
    	// Passes account_details_short_gl as detailsId, though getView picks its own layouts and
    	// does not read it.
    	super(accounts, d, R.layout.account_details_short_gl);

    	show = isDialog;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {       
       
    	// Setting all values in listview
        HashMap<String, String> entry = new HashMap<String, String>();
        entry = data.get(position);
        
        String accountNu = entry.get("NUMBER");
        
        String number = entry.get("NUMBER");    
        
        String type = entry.get("TYPE");
        
        String accountS = null;
        accountS = entry.get("NAME");

        String bal = entry.get("BALANCE");
        String budget = entry.get("BUDGET");
        
        View vi = convertView;
        
        int theDetailsId = R.layout.account_details_short_glh;
        int theDetailsIdD = R.layout.account_details_short_gl;
        
        // NUMBER must be present, as endsWith is called on it; e.g. "1-0000" is a header and
        // "1-1100" a detail row.
        boolean header = accountNu.endsWith("0000");
        
        if(!header) {
        	// The layout id stored under the name tag key tells which kind a recycled view is; a
        	// mismatch, such as a header view offered for a detail row, forces a fresh inflation.
        	if(convertView == null || !Integer.valueOf(theDetailsIdD).equals(convertView.getTag(R.id.name))) {
        		vi = inflater.inflate(theDetailsIdD, null);
        		vi.setTag(R.id.name, theDetailsIdD);
        	}
        }
        else {
        	if(convertView == null || !Integer.valueOf(theDetailsId).equals(convertView.getTag(R.id.name))) {
        		vi = inflater.inflate(theDetailsId, null);
        		vi.setTag(R.id.name, theDetailsId);
        	}
        }

        TextView name = (TextView)vi.findViewById(R.id.name); 
        TextView balance = (TextView)vi.findViewById(R.id.balance); 
        TextView descriptionTV = (TextView)vi.findViewById(R.id.description);
        TextView statusTV = (TextView)vi.findViewById(R.id.status); 
        
        if(accountS != null && accountS.length() > 30) {
        	accountS = accountS.substring(0, 30) + "...";
        }
        
        TableRow coloredRow = (TableRow)vi.findViewById(R.id.coloredRow);
        TextView tescriptionS = (TextView)vi.findViewById(R.id.description); 
        
        // There is no null check in the override, so both layouts need a description view.
        setColors(number, tescriptionS);
       
        TextView account_info = (TextView)vi.findViewById(R.id.account_info);
        TextView account_info0 = (TextView)vi.findViewById(R.id.account_info_0);
        
        if(account_info != null && accountNu != null) {
        	String spent = spentPerMonth(accountNu, type);
        	 
        	if(spent.length() > 0) {
        		account_info.setVisibility(TextView.VISIBLE);
        	
        		if(spent.startsWith("(")) {
        			spent = spent.replaceAll("[()]", "");
        			account_info.setBackgroundColor(Color.parseColor("#802020"));
        		}
        		
        		else {
        			account_info.setBackgroundColor(Color.parseColor("#208020"));
        		}
        		account_info.setText(" " + spent + " ");
        	}
     	    else {
        		account_info.setVisibility(TextView.GONE);
        	}
        }
        
        if(account_info0 != null) {      	
        	 
        	// The budget badge is dark blue here, and with no budget the row background is cleared
        	// with resource 0 rather than restored from a saved tag.
        	if(budget != null && budget.length() > 0 ) {
        		account_info0.setVisibility(TextView.VISIBLE);
        		account_info0.setText(" " + budget + " ");
        		account_info0.setBackgroundColor(Color.parseColor("#202080"));
        		coloredRow.setBackgroundResource(R.drawable.background1);
        	}
        	else {
         		account_info0.setVisibility(TextView.GONE);
         		coloredRow.setBackgroundResource(0);
        	}
        }
        
        if(bal != null) {
        	
    		// "-150.00" is shown as "(150.00)".
    		if(bal.startsWith("-")) {
        		bal = bal.replaceAll("-", "(");
        		bal = bal + ")";
        	}
    		balance.setText(bal);
    	}
    	
    	name.setText(accountS);
    	
        String typeS = entry.get("TYPE");
        AccountNew.setStringsA(activity);
        String typeS1 = AccountNew.decodeAccountType(typeS);
    
        if(typeS != null && typeS.length() > 0) {
     	   
        	typeS.toUpperCase();
        	descriptionTV.setText(typeS1); 
        }
        
        // Header rows and dialog lists are left without these params.
        if(!header && !show) {
	        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	            
	        vi.setLayoutParams(params);
        }
        
        return vi;
    }

	/**
	 * Colours the background instead of the text: 1- yellow, 2- red, anything else blue.
	 */
	@Override
	protected void setColors(String number, TextView tescriptionS) {
		if(number.startsWith("1-")) {
			tescriptionS.setBackgroundColor(Color.parseColor("#B0B020"));
		}
		else if(number.startsWith("2-")) {
			tescriptionS.setBackgroundColor(Color.parseColor("#B02020"));
		}
		else
			tescriptionS.setBackgroundColor(Color.parseColor("#6060C0"));
	}
	
	/**
	 * Two-argument overload with the parent's logic: one data source opened and closed for each
	 * call, bracketed negatives passed through, other values below 0.005 turned into "" and parse
	 * failures returning the raw string.
	 */
	protected String spentPerMonth(String accountNu, String type) {
		
		AccountDataSource datasourceOL;
        datasourceOL = new AccountDataSource(activity);
        datasourceOL.open();
        
        String spentS = datasourceOL.getLastMonthChange(accountNu,
        		 type, null);
        
        datasourceOL.close();
        
        try {
        	if(spentS.startsWith("(") || spentS.endsWith(")")) {
        		// negative values are always shown
        	}
        	else {
        		Double spent = NumberUtils.stringToMoney(spentS);

        		if(spent < 0.005D) {
        			spentS = "";
        		}
            }
        }
        catch (Exception e) {
        	
        }
        return spentS;
		
	}

	   
}
