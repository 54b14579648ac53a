/*
 * Expense-list variant of the account row adapter: the default row layout is list_expenses, and
 * each row carries a circular badge holding the first letter of the account name on a random blue
 * shade. The rest mirrors the parent's getView, reusing spentPerMonth for the change badge and the
 * same budget, balance and type handling. No number-prefix colouring is applied here.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.CircularTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountAdapterExpenses extends AccountAdapter {
	  
    public AccountAdapterExpenses(Activity accounts, ArrayList<HashMap<String, String>> d) {  
    	super(accounts, d);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
      
    public AccountAdapterExpenses(Activity accounts, ArrayList<HashMap<String, String>> d, int detailsId) { 
    	// Calls the two-argument parent constructor and sets detailsId afterwards, which matches
    	// the parent's three-argument form.
    	super(accounts, d);
        this.detailsId = detailsId;        
 
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {       
        View vi = convertView;
        int theDetailsId = R.layout.list_expenses;
        if(detailsId != -1)
        	theDetailsId = detailsId;
        	
        // The layout is chosen only when nothing is recycled; a recycled view is used as it is, so
        // one adapter should use one row layout.
        if(convertView == null)
            vi = inflater.inflate(theDetailsId, null);

        TextView view = (TextView) vi.findViewById(R.id.lblListItem);
        
        CircularTextView circularTextView = (CircularTextView)vi.findViewById(R.id.circularTextView);
        
        circularTextView.setStrokeWidth(1);   
        // Math.random() lies in [0, 1), so blue ranges from 0 to 254; a new shade is drawn on
        // every bind, so a row can change colour when it is redrawn.
        int blue = (int) (255 * Math.random());
        
        // Stroke and fill share one colour with red and green at zero, giving a solid blue disc.
        circularTextView.setStrokeColor(0, 0, blue);
        circularTextView.setSolidColor(0, 0, blue);
        
        TextView name = (TextView)vi.findViewById(R.id.lblListItem); 
        TextView balance = (TextView)vi.findViewById(R.id.balance); 
        TextView descriptionTV = (TextView)vi.findViewById(R.id.description);
        TextView statusTV = (TextView)vi.findViewById(R.id.status); 
        
        // Setting all values in listview
        HashMap<String, String> entry = new HashMap<String, String>();
        entry = data.get(position);
        
        String accountS = null;
        accountS = entry.get("NAME");
        
        if(accountS != null && accountS.length() > 30) {
        	accountS = accountS.substring(0, 30) + "...";
        }
        
        // first letter of the name for the circle
        String accountS0 = (accountS != null && accountS.length() > 0) ? accountS.substring(0, 1) : "";
        
        // The letter is taken after truncation; a missing or empty name leaves the circle blank.
        circularTextView.setText(accountS0);
        
        TableRow coloredRow = (TableRow)vi.findViewById(R.id.coloredRow);
        // keep the row's layout background so it can be restored on reuse
        if(convertView == null && coloredRow != null)
        	coloredRow.setTag(R.id.coloredRow, coloredRow.getBackground());
        TextView tescriptionS = (TextView)vi.findViewById(R.id.description); 
       
        String type = entry.get("TYPE");
        String bal = entry.get("BALANCE");
        String accountNu = entry.get("NUMBER");
        String budget = entry.get("BUDGET");
        
        TextView account_info = (TextView)vi.findViewById(R.id.account_info);
        TextView account_info0 = (TextView)vi.findViewById(R.id.account_info_0);
        
        // Same badge rule as the parent: an empty string hides it, a bracketed value shows on red
        // without brackets, and anything else shows on green.
        if(account_info != null && accountNu != null) {
        	String spent = spentPerMonth(accountNu, null, type);
        	 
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
        	 
        	// A budget switches the row to background1; without one the background saved at first
        	// inflation is put back.
        	if(budget != null && budget.length() > 0) {
        		account_info0.setVisibility(TextView.VISIBLE);
        		account_info0.setText(" " + budget + " ");
        		account_info0.setBackgroundColor(Color.parseColor("#9090A0"));
        		coloredRow.setBackgroundResource(R.drawable.background1);
        	}
        	else {
         		account_info0.setVisibility(TextView.GONE);
         		if(coloredRow != null)
         			coloredRow.setBackgroundDrawable((Drawable) coloredRow.getTag(R.id.coloredRow));
        	}
        }
        
        // The short_1 layout maps the balance to status and the name to description; other layouts
        // use balance, lblListItem and the decoded type.
        if((detailsId == R.layout.account_details_short_1)) {
       
        	if(bal != null) {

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
        	
        		// Brackets mark negative balances, e.g. "-7.25" becomes "(7.25)".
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
        }
        
        return vi;
    }

	   
}
