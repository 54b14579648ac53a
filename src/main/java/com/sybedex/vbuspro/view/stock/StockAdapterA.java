/*
 * Shows stock rows in a shorter layout with a colored stock-level badge. It reuses the parent's
 * data list and shared inflater but does not load images. The badge is hidden for services and
 * empty amounts, and it turns red when stock is at or below zero or under the row's minimum.
 */
package com.sybedex.vbuspro.view.stock;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StockAdapterA extends StockAdapter {
    public StockAdapterA(Activity a, ArrayList<HashMap<String, String>> d) {
    	// Passes false so the inherited image option is off; this getView does not call addImage
    	// either.
    	super(a, d, false);
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.stock_details_short_a, null);
        }
        
    	TextView name = (TextView) itemView.findViewById(R.id.name);
        TextView price = (TextView) itemView.findViewById(R.id.price);
        TextView type = (TextView) itemView.findViewById(R.id.coloredText1);
        TextView coloredText2 = (TextView) itemView.findViewById(R.id.coloredText2);

        HashMap<String, String> sample = new HashMap<String, String>();

        sample = data.get(position);

        String nameStr = sample.get("PRODUCT_NAME");
        
        String amountStr = sample.get("AMOUNT");
       
        String typeStr = sample.get("PRODUCT_DESCRIPTION");
        String minAmount = sample.get("MIN_AMOUNT");
        String category = sample.get("CATEGORY"); 
        
        // SERVICE items have no stock level to show, so the badge is hidden for them as well as
        // for a missing or empty amount.
        boolean hideAmount = (category != null && category.equals("SERVICE")) || amountStr == null || amountStr.length() == 0;
        
        double amount= NumberUtils.stringToMoney(amountStr);
        
        // Low means an amount at or below zero, or below a non-empty MIN_AMOUNT. For example,
        // amount 3 with minimum 5 gives 3 - 5 < 0, so the badge is red, while 5 with minimum 5
        // keeps the #305030 background.
        boolean lowAmount = amount <= 0 || 
        		(minAmount != null && minAmount.length() > 0 && amount - NumberUtils.stringToMoney(minAmount) < 0);
        
        if (typeStr == null) typeStr ="";
        if (typeStr.length() > 20) typeStr = typeStr.substring(0, 20);

        if (hideAmount) {
        	coloredText2.setVisibility(View.GONE);        	
        } else if (amountStr!= null && amountStr.length() > 0) {
        	coloredText2.setVisibility(View.VISIBLE);
        	coloredText2.setText(amountStr);
        	if (lowAmount) { // low amount
        		coloredText2.setBackgroundColor(Color.RED);
        	} else {
        		coloredText2.setBackgroundColor(Color.parseColor("#305030"));
        	}
        } else {
        	coloredText2.setVisibility(View.GONE);
        }

        // Long names are cut to 15 characters, but unlike the parent, the text size is left as the
        // layout sets it.
        if (nameStr != null && nameStr.length()>15) {
        	if (nameStr.length()>15) {
        		nameStr = nameStr.substring(0,15);
        	}
        }

        name.setText(nameStr);
        type.setText(typeStr);
        // Price is shown as stored, without the money formatting the parent applies.
        String priceStr = (sample.get("PRICE"));
        price.setText(priceStr);
        
        return itemView;
    }

}
