/*
 * Fills account list rows from the maps, keyed NAME, NUMBER, TYPE, BALANCE and BUDGET, that are
 * passed to the base adapter. For each position getView picks a layout and shows the name, balance
 * and decoded type. It colours the row by account number prefix and adds two badges: last month's
 * change, fetched through spentPerMonth from the account data source, and the budget. Subclasses
 * reuse setColors, spentPerMonth and the shared inflater while replacing getView.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountAdapter extends TheModelObjectAdapter {

    /**
     * Static, so all adapter instances share it, and each constructor overwrites it with one from
     * its own activity.
     */
    protected static LayoutInflater inflater = null;
	/**
	 * Row layout resource; -1 means account_details_short. The value account_details_short_1 also
	 * switches getView to the short field mapping.
	 */
	protected int detailsId = -1;
    
    public AccountAdapter(Activity accounts, ArrayList<HashMap<String, String>> d) {  
    	super(accounts, d);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public AccountAdapter(Activity accounts, ArrayList<HashMap<String, String>> d, int detailsId) { 
    	super(accounts, d);
    	this.detailsId = detailsId;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {       
        View vi = convertView;
        int theDetailsId = R.layout.account_details_short;
        
        if(detailsId != -1)
        	theDetailsId = detailsId; 
        	
        // Only a freshly inflated view saves the row's original background under the coloredRow
        // tag key, so the no-budget branch can put it back after a recycled row was given the
        // budget background.
        if(convertView == null) {
            vi = inflater.inflate(theDetailsId, null);
            View row = vi.findViewById(R.id.coloredRow);
            if(row != null)
            	row.setTag(R.id.coloredRow, row.getBackground());
        }

        TextView name = (TextView)vi.findViewById(R.id.name); 
        TextView balance = (TextView)vi.findViewById(R.id.balance); 
        TextView descriptionTV = (TextView)vi.findViewById(R.id.description);
        TextView statusTV = (TextView)vi.findViewById(R.id.status); 
        
        // Setting all values in listview
        HashMap<String, String> entry = new HashMap<String, String>();
        entry = data.get(position);
        
        String accountS = null;
        accountS = entry.get("NAME");
        
        // Names longer than 30 characters are cut to 30 and get "...", so a 35-character name
        // shows as 33 characters.
        if(accountS != null && accountS.length() > 30) {
        	accountS = accountS.substring(0, 30) + "...";
        }
        
        TableRow coloredRow = (TableRow)vi.findViewById(R.id.coloredRow);
        TextView tescriptionS = (TextView)vi.findViewById(R.id.description); 
        
		ImageView listImage = (ImageView)vi.findViewById(R.id.list_image); 
		
        String number = entry.get("NUMBER");
        String type = entry.get("TYPE");
        
        // Nothing is coloured unless both views exist; number is then read without a null check,
        // so such layouts need a NUMBER in every entry.
        setColors(number, listImage, tescriptionS);
       
        String bal = entry.get("BALANCE");
        
        String accountNu = entry.get("NUMBER");
        String budget = entry.get("BUDGET");
        
        TextView account_info = (TextView)vi.findViewById(R.id.account_info);
        TextView account_info0 = (TextView)vi.findViewById(R.id.account_info_0);
        
        if(account_info != null && accountNu != null) {
        	String spent = spentPerMonth(accountNu, null, type);
        	 
        	// An empty string from spentPerMonth hides the badge. A bracketed value is a negative
        	// change shown without brackets on dark red, e.g. "(12.50)" becomes " 12.50 ", while
        	// other values go on green.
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
        	 
        	// With a budget the row gets background1; without one the background saved at
        	// inflation is restored, which matters because rows are recycled.
        	if(budget != null && budget.length() > 0 ) {
        		account_info0.setVisibility(TextView.VISIBLE);
        		account_info0.setText(" " + budget + " ");
        		account_info0.setBackgroundColor(Color.parseColor("#9090A0"));
        		coloredRow.setBackgroundResource(R.drawable.background1);
        	}
        	else {
         		account_info0.setVisibility(TextView.GONE);
         		coloredRow.setBackgroundDrawable((Drawable)coloredRow.getTag(R.id.coloredRow));
        	}
        }
        
        // In the short_1 layout the balance goes into status and the name into description; any
        // other layout uses balance, name and the decoded type instead.
        if((detailsId == R.layout.account_details_short_1)) {
       
        	if(bal != null) {

            	// Negative balances are written in brackets: each hyphen becomes "(" and ")" is
            	// appended, so "-40.00" becomes "(40.00)".
            	if(bal.startsWith("-")) {
            		bal = bal.replaceAll("-", "(");
            		bal = bal + ")";
            	}  
        	
        		statusTV.setText(bal);
        	}        	
            
    		descriptionTV.setText(accountS);
        }
        else {
        	
        	if(bal != null) {
        	
        		if(bal.startsWith("-")) {
            		bal = bal.replaceAll("-", "(");
            		bal = bal + ")";
            	}
        		balance.setText(bal);
        	}
        	
        	name.setText(accountS);
        	
            String typeS = entry.get("TYPE");
            // setStringsA is called with the activity on every row before decodeAccountType turns
            // the TYPE code into display text.
            AccountNew.setStringsA(activity);
            String typeS1 = AccountNew.decodeAccountType(typeS);
        
            if(typeS != null && typeS.length() > 0) {
         	   
            	typeS.toUpperCase();
            	descriptionTV.setText(typeS1); 
            }
        }
        
        return vi;
    }

	/**
	 * Colours by account number prefix, setting both the image's circle background and the text
	 * colour: 1- yellow, 2- red, 4- green, anything else blue. Nothing happens unless both views
	 * are non-null.
	 */
	protected void setColors(String number, ImageView tescriptionS, TextView descriptionS) {
		if(tescriptionS != null && descriptionS != null) {
		
			if(number.startsWith("1-")) {
				descriptionS.setTextColor(Color.parseColor("#B0B020"));
				tescriptionS.setBackgroundResource(R.drawable.background_circle_yellow);
			} else if(number.startsWith("2-")) {
				descriptionS.setTextColor(Color.parseColor("#B02020"));
				tescriptionS.setBackgroundResource(R.drawable.background_circle_red);
			} else if(number.startsWith("4-")) {
				descriptionS.setTextColor(Color.parseColor("#208020"));
				tescriptionS.setBackgroundResource(R.drawable.background_circle_green);
			}else {
				descriptionS.setTextColor(Color.parseColor("#202080"));
				tescriptionS.setBackgroundResource(R.drawable.background_circle);
			}
		}
		
	}
	
	/**
	 * Text-only variant with three cases: 1- yellow, 2- red, otherwise a lighter blue; there is no
	 * 4- case here.
	 */
	protected void setColors(String number, TextView descriptionS) {
		if(descriptionS != null) {
		
			if(number.startsWith("1-")) {
				descriptionS.setTextColor(Color.parseColor("#B0B020"));
			}
			else if(number.startsWith("2-")) {
				descriptionS.setTextColor(Color.parseColor("#B02020"));
			}
			else
				descriptionS.setTextColor(Color.parseColor("#6060C0"));

		}
	}
	
	/**
	 * Opens a data source for each call, reads last month's change for the account and type, and
	 * closes it before any parsing. Bracketed values are returned as they are; others are parsed
	 * as money and blanked below 0.005, so "0.00" yields "" and the caller hides the badge. If
	 * parsing throws, the raw string is returned unchanged.
	 */
	protected String spentPerMonth(String accountNu, String companyId, String type) {
		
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
