/*
 * A list adapter that turns each stock row, given as a map of strings, into a short item view. It
 * trims the name, description and category, and prefixes the amount with a caption. The category
 * text goes through StockNew.decodeProductType, and when showImages is set it loads a thumbnail by
 * looking the stock up by ID. The inflater field is static, so every construction replaces the one
 * used by all instances and by subclasses.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.ImageLoader;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class StockAdapter extends BaseAdapter {

	public ImageLoader imageLoader; 
    protected Activity activity;
    protected ArrayList<HashMap<String, String>> data;
     /**
      * Static and shared with StockAdapterA, which inflates through it; each constructor reassigns
      * it.
      */
     protected static LayoutInflater inflater=null;

     boolean showImages = false;

    public StockAdapter(Activity a, ArrayList<HashMap<String, String>> d, boolean showImages) {
        activity = a;
        data=d;
        this.showImages = showImages;
        inflater = (LayoutInflater)activity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position index, not the row map, so callers must index data themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so each branch below sets every field, clearing the amount and hiding the
     * category, so values from a row's former position don't show.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
            if(convertView == null)
                vi = inflater.inflate(R.layout.stock_details_short, null);

        TextView name = (TextView)vi.findViewById(R.id.name); // name
        TextView type = (TextView)vi.findViewById(R.id.type);
        TextView total = (TextView)vi.findViewById(R.id.price);
        TextView coloredText2 = (TextView)vi.findViewById(R.id.coloredText2);
        TextView coloredText1 = (TextView)vi.findViewById(R.id.coloredText1);


        HashMap<String, String> entry = new HashMap<String, String>();

        entry = data.get(position);

        String nameS = entry.get("PRODUCT_NAME");
        String amountS = entry.get("AMOUNT");

        String descriptionS = entry.get("PRODUCT_DESCRIPTION");
        String categoryS = entry.get("CATEGORY");
        String stockId = entry.get("ID");


        if (descriptionS == null) {
        	descriptionS = "";
        }
        
        // Keeps only the first 20 characters; a 25-character description shows its first 20.
        if (descriptionS.length() > 20) {
        	descriptionS = descriptionS.substring(0, 20);
        }
        
        if (categoryS == null) {
        	categoryS = "";
        }
        
        if (categoryS.length() > 20) {
        	categoryS = categoryS.substring(0, 20);
        }

        if (amountS != null && amountS.length() > 0) {

        	   String amount = activity.getResources().getString(R.string.report_caption_amount);
               coloredText1.setText (amount + " " + amountS);
               
               
        }
        else {
        	coloredText1.setText("");        	
        }
        
        if (categoryS.length() > 0) {
        	coloredText2.setVisibility(View.VISIBLE);
        	//if the category contains value, decode it
        	categoryS = StockNew.decodeProductType(categoryS);
            coloredText2.setText (categoryS);
            
        } else {
        	coloredText2.setVisibility(View.GONE);
        }

        // Long names get the smaller size and are cut to 15 characters, so "Stainless steel bolts"
        // shows as "Stainless steel"; shorter names use size 25.
        if (nameS != null && nameS.length() > 15) {
            name.setTextSize(18);

        	if (nameS.length() > 15)
        		nameS = nameS.substring(0, 15);
        }
        else {
        	name.setTextSize(25);
        }

        name.setText(nameS);
        type.setText(descriptionS);
        total.setText(entry.get("PRICE"));
        
        if (showImages) {
        	addImage(vi,stockId);
        }
        
        return vi;
    }

	/**
	 * Opens and closes a StockDataSource for each row. It falls back to the bar_chart drawable
	 * when no stock matches, the file is absent, or decoding throws.
	 */
	void addImage(View vi, String stockId) {
		ImageView thumbImage=(ImageView)vi.findViewById(R.id.list_image);
		
		StockDataSource datasourceLI = new StockDataSource(activity);
        datasourceLI.open();	
		Stock stock = datasourceLI.getStockById(stockId);
		
		datasourceLI.close();
		if (stock == null) {
			thumbImage.setImageResource(R.drawable.bar_chart);	
			return;
		}
        String filename = stock.getImageFile();
		File imageFile = new File(filename);
		if (imageFile.exists()) {
			try {
				Bitmap bm = ViewUtils.decodeFileBmp(imageFile,
						40);
				thumbImage.setImageBitmap(bm);
				
			} catch (Exception e) {
				thumbImage.setImageResource(R.drawable.bar_chart);
			}
		} else {
			thumbImage.setImageResource(R.drawable.bar_chart);
		}
	}

}
