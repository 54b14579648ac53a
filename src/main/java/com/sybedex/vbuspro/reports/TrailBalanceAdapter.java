/*
 * Renders trail balance rows into account, debit and credit columns; each row is a map with NAME,
 * TYPE and AMOUNT. CAPTION rows are either the header (NAME "ACCOUNT", showing localized column
 * titles) or the footer (NAME "FOOTER", showing totals), and both are drawn bold. Other rows place
 * AMOUNT in the debit or credit column according to TYPE.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TrailBalanceAdapter extends TheModelObjectAdapter {
    /**
     * Shared by all instances and replaced by each new adapter; getView inflates with whichever
     * inflater was set last.
     */
    private static LayoutInflater inflater=null;

	public TrailBalanceAdapter(Activity a,ArrayList<HashMap<String, String>> d) {
		super(a, d);
        inflater = (LayoutInflater)activity.
        		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Inflates only when there is no recycled view to reuse.
        if(convertView==null){
            vi = inflater.inflate(R.layout.trail_balance_details, null);
        }
        
        TextView name = (TextView)vi.findViewById(R.id.account_name);
        TextView debitTV = (TextView)vi.findViewById(R.id.debit);
        TextView creditTV = (TextView)vi.findViewById(R.id.credit);

        HashMap<String, String> trailItem = new HashMap<String, String>();
        trailItem = data.get(position);
        String accountName = trailItem.get("NAME");
        String action = trailItem.get("TYPE");
        String creditL = activity.getResources().getString(R.string.accounting_cr);
        String debitL = activity.getResources().getString(R.string.accounting_db);
        String accountL = activity.getResources().getString(R.string.accounting_account);
        String caption = activity.getResources().getString(R.string.report_caption);
        String totalCaption = activity.getResources().getString(R.string.report_caption_total);
        String debit = "";
        String credit = "";
        
        // A recycled view may still be bold from a caption row, so plain style is restored before
        // each bind.
        name.setTypeface(null, Typeface.NORMAL);
        debitTV.setTypeface(null, Typeface.NORMAL);
        creditTV.setTypeface(null, Typeface.NORMAL);
        
        if(action != null && action.equals("CAPTION" )){
        	if (accountName.equals("ACCOUNT")) {
                name.setText(accountL);
                debitTV.setText(debitL);
                creditTV.setText(creditL);
			} else if ( accountName.equals("FOOTER")){
				name.setText("  " + totalCaption);
				// Footer amount holds "debit|credit" totals
				String amountStr = trailItem.get("AMOUNT");
				// The pipe is escaped because split takes a regex, in which a bare | means
				// alternation; "1200.00|950.00" gives debit 1200.00 and credit 950.00.
				String delims = "\\|";
	            String[] tokens = amountStr.split(delims);
	            int numberOfTokens = tokens.length;
	            // With fewer than two parts, for example an amount with no pipe, both totals show
	            // 0.00.
	            if (numberOfTokens > 1){
	            	debit = tokens[0];
	            	credit = tokens[1];
	            } else {
	            	debit = "0.00";
	            	credit = "0.00";
	            }
	            debitTV.setText(debit);
	            creditTV.setText(credit);
	        }          
            name.setTypeface(null, Typeface.BOLD);
            debitTV.setTypeface(null, Typeface.BOLD);
            creditTV.setTypeface(null, Typeface.BOLD);

        } else {
	        // Any other TYPE leaves both amount columns blank.
	        if(action != null && action.equals("Debit" )){
	            debit = trailItem.get("AMOUNT");
	        } else if(action != null && action.equals("Credit" )){
	            credit = trailItem.get("AMOUNT");
	        }
	        
	        // Names longer than 12 characters go through NumberUtils.foldString with width 12;
	        // shorter or null names are set unchanged.
	        if (accountName != null && accountName.length() > 12){
	        	String shorterName = com.sybedex.vbuspro.util.NumberUtils.foldString(accountName,12);
	        	accountName = shorterName;
	        }
	        name.setText(accountName);
	        debitTV.setText(debit);
	        creditTV.setText(credit);

        }
        
        return vi;
	}
	

}
