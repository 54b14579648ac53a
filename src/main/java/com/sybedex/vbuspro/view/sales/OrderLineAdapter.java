/*
 * Turns a sale's order lines into list rows. Each line becomes a string map keyed "name",
 * "quantity", "price" and "stock_nu", either built from OrderLine objects or taken as given.
 * getView inflates or recycles an order_line_details row and hands it to setView. setView looks
 * each line up in the stock database to pick the unit of measure and, when the adapter's tax type
 * is SaleNew's per-item mode, a tax code suffix. The layout inflater is static, so every instance
 * uses the one set by the most recently built adapter.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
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

public class OrderLineAdapter extends BaseAdapter 
{

    protected Activity activity;
    protected ArrayList<HashMap<String, String>> data;
    protected static LayoutInflater inflater=null;
    /**
     * Compared against SaleNew.TAX_PER_ITEM in setView; any other value, including null, hides the
     * tax code view.
     */
    protected String taxType;
    public ImageLoader imageLoader; 
    
    /**
     * Copies the order lines into maps, so rows are drawn from the maps and not from the OrderLine
     * objects.
     */
    public OrderLineAdapter(Activity a, Vector<OrderLine> orderLines,String type) {
        activity = a;
        taxType = type;
        setUpTheData(orderLines);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    
    /**
     * Keeps a reference to the given list object itself rather than a copy.
     */
    public OrderLineAdapter(Activity a, ArrayList<HashMap<String, String>> d,String type) {
        activity = a;
        taxType = type;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    private void setUpTheData(Vector<OrderLine> orderLines) 
    {
    	
    	ArrayList<HashMap<String, String>> theData = new ArrayList<HashMap<String, String>>();
    	
        // Row order follows the vector's order; a null vector throws at size().
        for ( int col = 0; col < orderLines.size(); col++) 
        {
           
        	OrderLine orderLine = orderLines.elementAt(col);
        	HashMap<String, String> item = new HashMap<String, String>();
            item.put("name", orderLine.getName());
            item.put("quantity",orderLine.getQuantity());
            item.put("price", orderLine.getPrice());
            item.put("stock_nu", orderLine.getStockNu());
            theData.add(item);

        } 
        
        data = theData;
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position boxed as an Integer, not the row's map, so callers that want the data
     * must index it themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi=convertView;
        // A recycled row is reused as is; setView sets the tax view's visibility on every branch,
        // which keeps a reused row from showing a previous line's tax code.
        if(convertView==null)
            vi = inflater.inflate(R.layout.order_line_details, null);
        HashMap<String, String> item = new HashMap<String, String>();
        item = data.get(position);

        vi = setView(vi,item);
        return vi;
    }
    
    protected View setView(View vi,HashMap<String,String> item) 
    {   
        TextView name = (TextView)vi.findViewById(R.id.name);
        TextView quantity = (TextView)vi.findViewById(R.id.quantity); 
        TextView price = (TextView)vi.findViewById(R.id.price);
        TextView priceTotal = (TextView)vi.findViewById(R.id.priceTotal); 
        TextView taxTypeView = (TextView)vi.findViewById(R.id.taxType); 
        
        // Default size in sp, used only when the name is longer than 15 characters.
        float s = 20;
        
        String itemName = item.get("name");
        if (itemName != null)
        {
	        // Example: a 30-character name gets 15sp, a 20-character name gets 20sp, and a name of
	        // 15 characters or fewer keeps whatever size the view already has, including a size
	        // left on a recycled row.
	        if (itemName.length() > 25)
	        {
	        	s = 15;
	        	name.setTextSize(s);
	        }
	        else if (itemName.length() > 15)
	        {
	        	name.setTextSize(s);
	        }
        }
        
        String itemQuantity = item.get("quantity");
        String itemPrice = item.get("price");
        String stockNumber = item.get("stock_nu");  
        String itemNameDescription = item.get("Product / Service");  
        
        // The total is worked out from the raw quantity and price strings before the stock lookup,
        // so it is the same whether or not the item is found.
        String priceTotalString = NumberUtils.multiplyMoney(itemQuantity, itemPrice);
        
        Stock stockItem = null;
        
        try
        {
	        // A data source is opened and closed for each row drawn; any exception during the
	        // lookup leaves stockItem null, and the row falls back to the default unit with no tax
	        // code.
	        StockDataSource stockDataSource = new StockDataSource(activity);
	        stockDataSource.open();
	        stockItem = stockDataSource.getStockByNumberOrName(stockNumber, itemName);
	        stockDataSource.close();
		} 
        catch (Exception e)
		{
			
		}
        
        if (stockItem != null)
        {
        	if (taxType != null && taxType.equals(SaleNew.TAX_PER_ITEM))
        	{
	        	String taxiCode =stockItem.getTax();
	        	if (taxiCode != null)
	        	{
	        		taxiCode = taxiCode.trim();
	        		
	        		// A code that trims to empty leaves the view visible but blank; a non-empty
	        		// code such as "A" shows as "/ A".
	        		if (taxiCode.length() > 0)
	        		{
	        			taxTypeView.setText( "/ " + taxiCode);
	        		}
	        		else
	        		{
	        			taxTypeView.setText( taxiCode);
	        		}
	        		
	        		taxTypeView.setVisibility(View.VISIBLE);
	        	}
	        	else
	        		taxTypeView.setVisibility(View.GONE);
        	}
        	else
        		taxTypeView.setVisibility(View.GONE);
        	
        	String unitMeasure = stockItem.getUnitOfMeasure();
        	if (unitMeasure == null || unitMeasure.length() == 0)
        	{
        		// A missing or empty unit falls back to the inventory_unit string resource.
        		unitMeasure = activity.getResources().getString(R.string.inventory_unit);
        	}
        	
        	// Example: quantity "2", unit "box" and price "5.00" give "2  box @ 5.00", with two
        	// spaces because one is added here and another on the next line.
        	unitMeasure = " " + unitMeasure + " @ ";
        	
        	quantity.setText(itemQuantity + " " +  unitMeasure +itemPrice);
        }	
        else
        {
        	// Without a stock record, the unit always comes from the inventory_unit resource and
        	// the tax code view is hidden.
        	String unitMeasure = activity.getResources().getString(R.string.inventory_unit);
        	unitMeasure = " " + unitMeasure + " @ ";
        	
	        quantity.setText(itemQuantity + " " + unitMeasure +itemPrice);
	        taxTypeView.setVisibility(View.GONE);
        }
        
        priceTotal.setText(priceTotalString);
        priceTotal.setGravity(Gravity.END);
    	
        // The price column is hidden but keeps its space in the layout.
        price.setVisibility(View.INVISIBLE);
    	priceTotal.setVisibility(View.VISIBLE);
    	quantity.setVisibility(View.VISIBLE);
    	
        // The name is shown in full; only its text size depends on its length.
        name.setText(itemName);
        
        return vi;
	}
}
