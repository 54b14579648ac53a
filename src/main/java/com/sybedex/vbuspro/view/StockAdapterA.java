/*
 * A variant of StockAdapter with no images. It inflates the "a" layout through the inherited
 * static inflater and shows the description in coloredText1 and the bare amount in coloredText2.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StockAdapterA extends StockAdapter {


    public StockAdapterA(Activity a, ArrayList<HashMap<String, String>> d) {
    	// Passes false, so no thumbnails are loaded.
    	super(a, d, false);
    }

    /**
     * Recycled rows get every text set again, with the amount cleared when missing.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
            if(convertView == null)
                vi = inflater.inflate(R.layout.stock_details_short_a, null);

        TextView name = (TextView)vi.findViewById(R.id.name); // name
        TextView total = (TextView)vi.findViewById(R.id.price);
        TextView coloredText1 = (TextView)vi.findViewById(R.id.coloredText1);
        TextView coloredText2 = (TextView)vi.findViewById(R.id.coloredText2);


        HashMap<String, String> entry = new HashMap<String, String>();

        entry = data.get(position);

        String nameS = entry.get("PRODUCT_NAME");
        String amountS = entry.get("AMOUNT");
        String descriptionS = entry.get("PRODUCT_DESCRIPTION");

        if (descriptionS == null) {
        	descriptionS = "";
        }
        
        if (descriptionS.length() > 20) {
        	descriptionS = descriptionS.substring(0, 20);
        }
        
        // The amount is shown without the caption the base class adds.
        if (amountS != null && amountS.length() > 0) {

               coloredText2.setText (amountS);
        }
        else {
        	coloredText2.setText("");        	
        }
        
        // Names are cut to 15 characters, and the text size is left as the layout sets it.
        if (nameS != null && nameS.length() > 15) {
        	if (nameS.length() > 15)
        		nameS = nameS.substring(0, 15);
        }

        name.setText(nameS);
        coloredText1.setText(descriptionS);
        total.setText(entry.get("PRICE"));
        
        return vi;
    }





}
