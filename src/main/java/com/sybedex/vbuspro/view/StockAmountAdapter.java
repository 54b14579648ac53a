/*
 * Fills one stock_amount_details row per stock movement map, showing its comment, a four-letter
 * upper-case type tag, the change amount, the resulting amount and the change date. The tag's
 * background is red or dark blue depending on whether the type is a decrement, and the two colours
 * swap when the comment starts with the delete prefix.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.StockAmount;
import com.sybedex.vbuspro.util.AccountingUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StockAmountAdapter extends TheModelObjectAdapter  {

	/**
	 * Static, so each new adapter overwrites it with an inflater from its own activity.
	 */
	private static LayoutInflater inflater = null;

    public StockAmountAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
    	super(a, d);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        
        // Reuses convertView when the list passes one and inflates the layout only for new rows.
        if (convertView == null)
            vi = inflater.inflate(R.layout.stock_amount_details, null);

        TextView commentTV = (TextView)vi.findViewById(R.id.comment); 
        TextView typeTV = (TextView)vi.findViewById(R.id.type);
        TextView amountChangeTV = (TextView)vi.findViewById(R.id.amount_change);
        TextView amountTV = (TextView)vi.findViewById(R.id.amount); 
        TextView changeDateTV = (TextView)vi.findViewById(R.id.change_date);
        
        HashMap<String, String> entry = data.get(position);
        
        String comment = entry.get("COMMENT");
		commentTV.setText(comment);
       
		String delPrefix = AccountingUtils.delPrefix;
		
		boolean incomeColor = true;
		
		// a comment starting with the delete prefix swaps the colours
		if (comment != null && comment.length() > 3) {
			// Reached only for comments longer than three characters; just their first three
			// characters are compared with the prefix.
			String prefix = comment.substring(0, 3);
			// Falls back to the activity-based lookup when the static prefix is null or empty.
			if (delPrefix == null || delPrefix.length() == 0) {
				delPrefix = AccountingUtils.delPrefix(activity);
			}
				
			if (prefix.equals(delPrefix)) {
				incomeColor = false;
			}
		}
		
		String type = entry.get("TYPE");
		String date = entry.get("CHANGE_DATE");
		String amount = entry.get("AMOUNT");
		String changeAmount = entry.get("CHANGE_AMOUNT");
		
		// A missing TYPE becomes an empty string before it is classified and decoded.
		if (type == null)
			type = "";
		
		boolean isSale = StockAmount.isDecrement(type);
		
		// Decrements show red and other types dark blue; an entry whose comment carries the delete
		// prefix shows the opposite colour.
		if (isSale) {
			if (incomeColor)
				typeTV.setBackgroundColor(Color.RED);
			else
				typeTV.setBackgroundColor(Color.parseColor("#303080"));
		}
		else {
			if (incomeColor)
				typeTV.setBackgroundColor(Color.parseColor("#303080"));
			else
				typeTV.setBackgroundColor(Color.RED);
		}
		
		type = SaleNew.decodeOrderType(type);
		type = StockAmountNew.decodeTaskType(type);
		// Example: a decoded type six characters long shows only its first four, upper-cased and
		// padded with one space on each side.
		if (type.length() > 4) {
			type = type.substring(0, 4);
		}
		type = type.toUpperCase();
		
		typeTV.setText(" "+type+" ");
		amountChangeTV.setText(changeAmount);
		amountTV.setText(" " + amount + " ");
		changeDateTV.setText(date);
  
        return vi;
    }
}
