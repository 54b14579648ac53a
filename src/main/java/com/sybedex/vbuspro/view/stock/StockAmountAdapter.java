/*
 * Shows the stock change history of an item, one row per string map with comment, type, change
 * amount, resulting amount and date. Each row's type badge is colored by whether the change is a
 * decrement and whether its comment begins with the deletion prefix. The type code is decoded to a
 * short upper-case label.
 */
package com.sybedex.vbuspro.view.stock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.StockAmount;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.util.ArrayList;
import java.util.HashMap;

public class StockAmountAdapter  extends TheModelObjectAdapter {

    private static LayoutInflater inflater = null;

	public StockAmountAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
    	super(a,d);
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.stock_amount_details, null);
        }

        TextView comment = (TextView)vi.findViewById(R.id.comment);
        TextView type = (TextView)vi.findViewById(R.id.type);
        TextView change_amount = (TextView)vi.findViewById(R.id.amount_change);
        TextView amount= (TextView)vi.findViewById(R.id.amount); 
        TextView change_date = (TextView)vi.findViewById(R.id.change_date);  

        HashMap<String, String> sampleData = new HashMap<String, String>();

        sampleData = data.get(position);

        String commentStr = sampleData.get("COMMENT");
		// The prefix is read from the static field first and fetched through the activity only
		// when that is null or empty.
		String delp = AccountingUtils.delPrefix;
        
		boolean editable = true;
		if (delp == null || delp.length() == 0) {
			delp = AccountingUtils.delPrefix(activity); 
		}


        // A comment longer than 3 characters whose first three characters equal the prefix marks
        // the row as not editable; only a three-character prefix can match this test.
        if (commentStr != null && commentStr.length() > 3 && 
        		commentStr.substring(0,3).equals(delp)) {
			editable = false;
		}
		
	    String typeStr = sampleData.get("TYPE");
        String change_dateStr = sampleData.get("CHANGE_DATE");
        String amountStr = sampleData.get("AMOUNT");
        String change_amountStr = sampleData.get("CHANGE_AMOUNT");
        typeStr = typeStr == null  ? "" : typeStr;

        // Red marks an editable decrement or a non-editable non-decrement, and the other two cases
        // get #303080, so a prefixed comment swaps the two colors.
        if (StockAmount.isDecrement(typeStr)) {
        	if (editable) {
                type.setBackgroundColor(Color.RED);
        	} else {
        		type.setBackgroundColor(Color.parseColor("#303080"));
        	}
        } else {
        	if (editable) {
        		type.setBackgroundColor(Color.parseColor("#303080"));
        	} else {
                type.setBackgroundColor(Color.RED);
        	}
        }
		
		// The code passes through both decoders in turn, then is cut to 4 characters, upper-cased
		// and padded with one space on each side; for example, a decoded label of sales becomes "
		// SALE ".
		typeStr = SaleNew.decodeOrderType(typeStr);
		typeStr = StockAmountNew .decodeTaskType(typeStr);
		typeStr = typeStr.length() > 4 ? typeStr.substring(0, 4) : typeStr; 
		typeStr = " " + typeStr.toUpperCase() + " ";
		
        comment.setText(commentStr);
		type.setText(typeStr);
		change_amount.setText(change_amountStr);
		
		// The amount is padded with spaces the same way as the type label; a null amount shows as
		// the text null.
		amountStr = " " + amountStr + " ";
		amount.setText(amountStr);
		
		change_date.setText(change_dateStr);

        return vi;
    }
}
