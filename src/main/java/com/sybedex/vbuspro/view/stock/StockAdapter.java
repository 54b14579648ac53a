/*
 * Supplies list rows for stock items held as string maps, one map per row, keyed by names such as
 * PRODUCT_NAME, AMOUNT, PRICE and CATEGORY. getView reuses or inflates a row layout, trims text
 * fields to fixed lengths and formats amount and price as money. When images were requested at
 * construction, it also looks up the stock record by its ID to show a thumbnail. The constructor
 * sets up the inflater and image loader that every later getView call uses.
 */
package com.sybedex.vbuspro.view.stock;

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
import com.sybedex.vbuspro.util.ConstantsUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class StockAdapter extends BaseAdapter {
    
    protected ArrayList<HashMap<String, String>> data;

    /**
     * Static, so it is shared by all instances of this adapter and its subclasses, and each
     * constructor call reassigns it from the newest activity.
     */
    protected static LayoutInflater inflater = null;
    public ImageLoader imageLoader; 
    protected Activity activity;
    /**
     * Fixed in the constructor; only when true does getView call addImage, which opens the data
     * source once for each row it draws.
     */
    boolean showImages = false;

    
    public StockAdapter(Activity a, ArrayList<HashMap<String, String>> d, boolean showImgs) {
        activity = a;
        data = d;
        showImages = showImgs;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
	public int getCount() {
        return data.size();
    }

    @Override
	public Object getItem(int idx) {
        // Returns the position itself rather than the row's map, so callers read row data from
        // data directly.
        return idx;
    }

    @Override
	public long getItemId(int idx) {
        return idx;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled view already has the stock_details_short layout and is reused; each text
        // field is rewritten below, so no text from the row it showed before survives.
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.stock_details_short, null);
        }
        
    	TextView name = (TextView) itemView.findViewById(R.id.name);
        TextView type = (TextView) itemView.findViewById(R.id.type);
        TextView price = (TextView) itemView.findViewById(R.id.price);
        TextView coloredText2 = (TextView) itemView.findViewById(R.id.coloredText2);
        TextView coloredText1 = (TextView) itemView.findViewById(R.id.coloredText1);

        HashMap<String, String> sample = new HashMap<String, String>();

        sample = data.get(position);

        String nameStr = sample.get("PRODUCT_NAME");
        
        String amountStr = NumberUtils.showMoney(sample.get("AMOUNT"));
        
        String typeStr = sample.get("PRODUCT_DESCRIPTION");
        String category = sample.get("CATEGORY");
        String id = sample.get("ID");
        String minAmount = sample.get("MIN_AMOUNT");
        String categoryStr = sample.get("CATEGORY");
         
        if (typeStr == null) typeStr ="";
        // Description and category are cut to 20 characters, and a missing value becomes empty, so
        // the category branch below always has a string to test.
        if (typeStr.length() > 20) typeStr = typeStr.substring(0, 20);

        if (category == null) category ="";
        if (category.length() > 20) category = category.substring(0, 20);

        // An amount that formats to empty clears the label instead of showing the currency prefix
        // on its own.
        if (amountStr!= null && amountStr.length() > 0) {
        	amountStr = ConstantsUtils.AMOUNT + " " + amountStr;
        	coloredText1.setText(amountStr);
        } else {
        	coloredText1.setText("");
        }

        if (category.length() > 0) {
        	// The stored category code is turned into display text only when present; an empty
        	// category hides the label with GONE, so it takes no space in the row.
        	category = StockNew.decodeProductType(category);
        	coloredText2.setVisibility(View.VISIBLE);
        	coloredText2.setText(category);
        } else {
        	coloredText2.setVisibility(View.GONE);        	
        }
        
        // Names longer than 15 characters get the smaller size 18 and are cut to 15 characters.
        // For example, a 22-character name shows its first 15 at size 18, while a 10-character
        // name stays whole at size 25.
        if (nameStr != null && nameStr.length()>15) {
        	name.setTextSize(18);
        	if (nameStr.length()>15) {
        		nameStr = nameStr.substring(0,15);
        	}
        } else {
        	name.setTextSize(25);
        }

        name.setText(nameStr);
        type.setText(typeStr);
        String priceStr = NumberUtils.showMoney(sample.get("PRICE"));
        price.setText(priceStr);

		if (showImages) {
			addImage(itemView, id);
		}
        
        return itemView;
    }

    /**
     * Looks up the stock record by id, opening and closing the data source around the lookup, then
     * decodes its image file into the row's image view. A missing record, a missing file or any
     * exception while decoding falls back to the bar_chart drawable, so the view does not keep the
     * picture of the row it was recycled from.
     */
    void addImage(View v, String id) {
		ImageView imgView = (ImageView)v.findViewById(R.id.list_image);

		StockDataSource sds = new StockDataSource(activity);
		sds.open();
		Stock stock = sds.getStockById(id);
		sds.close();
			
		if (stock == null) {
			imgView.setImageResource(R.drawable.bar_chart);	
			return;
		}
		
		String fn = stock.getImageFile();
		
        File file = new File(fn);
		if (file.exists()) {
			try {
			Bitmap bmp = ViewUtils.decodeFileBmp(file, 40);
			imgView.setImageBitmap(bmp);
			} catch(Exception E) {
				imgView.setImageResource(R.drawable.bar_chart);
			}
		} else {
			imgView.setImageResource(R.drawable.bar_chart);
		}
		
	}

}
