/*
 * Shows order lines as rows of name, quantity, unit price and line total, looking up each line's
 * stock item to add its unit of measure and, when tax is per item, its tax code. Data is held as
 * maps keyed name, quantity, price and stock_nu; the Vector constructor converts OrderLine objects
 * into that form. getView only inflates the view and picks the map, while setView does the binding
 * and is shared with OrderLineAdapterEdit.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybedex.vbuspro.ImageLoader;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class OrderLineAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<HashMap<String, String>> data;
    /**
     * Static and shared by all instances; each constructor resets it.
     */
    protected static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    /**
     * Compared with SaleNew.TAX_PER_ITEM to decide whether the tax label is filled, so it must not
     * be null.
     */
    protected String taxType;
    
    
    public OrderLineAdapter(Activity a, ArrayList<HashMap<String, String>> list, String taxType) {
        activity = a;
        this.taxType=taxType;
        data = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }
    
    public OrderLineAdapter(Activity a, Vector <OrderLine> list, String taxType) {
        activity = a;
        this.taxType=taxType;
        setUpTheData(list);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

   /**
    * Builds one map per OrderLine with the keys setView reads and replaces data with the result;
    * an empty vector gives an empty list.
    */
   private void setUpTheData(Vector <OrderLine> list) {
	 ArrayList<HashMap<String, String>> data1 = new ArrayList<HashMap<String,String>>();
	 
	 for (int i=0; i< list.size(); i++){
		 OrderLine line = list.elementAt(i);
		  
		  HashMap<String, String> purchase = new HashMap<String, String>();

		  purchase.put("name", line.getName());
		  purchase.put("quantity", line.getQuantity());
		  purchase.put("price", line.getPrice());
		  purchase.put("stock_nu", line.getStockNu());
		  data1.add(purchase);
	  }
	 
	 data = data1;
	
}

	@Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.order_line_details, null);

        HashMap<String, String> purchase = new HashMap<String, String>();
		
		purchase = data.get(position);
		
		return setView(vi, purchase);
    }

	/**
	 * Returns the same view so subclasses with another layout can reuse this binding, provided
	 * their layout has the same ids.
	 */
	protected View setView(View vi, HashMap<String, String> itemVector) {

        TextView name = (TextView)vi.findViewById(R.id.name);
        TextView quantity = (TextView)vi.findViewById(R.id.quantity); 
        TextView total = (TextView)vi.findViewById(R.id.price);
        TextView priceTotal = (TextView)vi.findViewById(R.id.priceTotal);
        TextView taxTypel = (TextView)vi.findViewById(R.id.taxType);
        
		
		String nameS = itemVector.get("name");
		
		// Keeps the full name for the stock lookup, because nameS may be cut to 20 characters
		// below.
		String nameStr=nameS;
		
		// Names over 15 characters use size 15, and names over 20 are also cut; a 24-character
		// name shows its first 20 at size 15.
		if (nameS != null && nameS.length() > 15)
			name.setTextSize(15);
		else
			name.setTextSize(20);
		
		if (nameS != null && nameS.length() > 20)
			nameS = nameS.substring(0, 20);
		
		name.setText(nameS);
		
		String quantityS = itemVector.get("quantity");
		String priceS = itemVector.get("price");
		String numberS = itemVector.get("stock_nu");
		
		// The line total is quantity times unit price, as computed by NumberUtils.multiplyMoney.
		String priceTotalS = NumberUtils.multiplyMoney(quantityS , priceS);
		
		quantity.setText(quantityS);
		priceTotal.setText(priceTotalS);
		
		Stock stockS = null;
		
		// A failed stock lookup is treated like a line without stock
		try{
			// A data source is opened and closed for each bound row and matched by stock number or
			// name.
			StockDataSource datasourseS = new StockDataSource(activity);
			datasourseS.open();
			stockS = datasourseS.getStockByNumberOrName(numberS, nameStr);
			datasourseS.close();
		}
		catch(Exception e){
			
		}
		if (stockS != null)
		{
			if (taxType.equals(SaleNew.TAX_PER_ITEM))
			{
				String taxTypeS = stockS.getTax();
				if (taxTypeS != null)
				{
					// Tax codes are trimmed and prefixed with '/ ', so 'GST' shows as '/ GST'; a
					// blank code shows as empty.
					taxTypeS = taxTypeS.trim();
					if (taxTypeS.length() > 0)
						taxTypeS ="/ "+taxTypeS;
					taxTypel.setText(taxTypeS);
				}
				
				else{
					taxTypel.setText("");
				}
			}
			else
				taxTypel.setText("");
			
			// A missing unit of measure falls back to the inventory_unit string; unit 'kg' with
			// price '2.50' shows ' kg @ 2.50'.
			String uomS = stockS.getUnitOfMeasure();
			if (uomS == null || uomS.length() == 0)
				uomS = activity.getResources().getString(R.string.inventory_unit);
			
			uomS = " "+uomS+" @ ";
			
			total.setText (uomS+priceS);
		}
		
		else{
			// Without a stock record the price reads 'units @ ' plus the price, and the tax label
			// is cleared.
			total.setText("units @ "+priceS);
			taxTypel.setText("");
		}
		return vi;
	}
}
