/*
 * Holds a variant of the order line adapter with the same data model, constructors, static
 * inflater and order_line_details layout, but a different way of filling each row. Its setView
 * shows the quantity alone in the quantity field and puts the unit and unit price in the price
 * field. It also cuts long names to 20 characters and never changes view visibility, clearing the
 * tax code text instead. The per-row stock lookup and its fallback when nothing is found follow
 * the same path as in OrderLineAdapter.
 */
package com.sybedex.vbuspro.view.sales;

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

public class OrderLineAdapter_bk extends BaseAdapter 
{

    protected Activity activity;
    protected ArrayList<HashMap<String, String>> data;
    /**
     * Shared by all instances of this class; each constructor replaces it with the calling
     * activity's inflater.
     */
    protected static LayoutInflater inflater=null;
    protected String taxType;
    public ImageLoader imageLoader; 
    
    public OrderLineAdapter_bk(Activity a, Vector<OrderLine> orderLines,String type) {
        activity = a;
        taxType = type;
        setUpTheData(orderLines);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    
    /**
     * Keeps the given list object itself rather than a copy.
     */
    public OrderLineAdapter_bk(Activity a, ArrayList<HashMap<String, String>> d,String type) {
        activity = a;
        taxType = type;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    private void setUpTheData(Vector<OrderLine> orderLines) 
    {
    	
    	ArrayList<HashMap<String, String>> theData = new ArrayList<HashMap<String, String>>();
    	
        // Each OrderLine becomes one map with the four keys, in the vector's order.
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
     * Returns the position, boxed, not the row's map.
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

        String itemName = item.get("name");
        // Names over 15 characters get 15sp and all others 20sp, so a recycled row never keeps an
        // old size; for example, an 18-character name is drawn at 15sp.
        if (itemName != null && itemName.length() > 15)
        {
        	float s = 15;
        	name.setTextSize(s);
        }
        else
        {
        	float s = 20;
        	name.setTextSize(s);
        }
        
        // Names longer than 20 characters are cut to their first 20; a null name is passed to
        // setText as is.
        name.setText(itemName != null && itemName.length() > 20 ? itemName.substring(0, 20) : itemName);
        
        
        String itemQuantity = item.get("quantity");
        String itemPrice = item.get("price");
        String stockNumber = item.get("stock_nu");      
        
        // The total depends only on the quantity and price strings, not on the stock lookup below.
        String priceTotalString = NumberUtils.multiplyMoney(itemQuantity, itemPrice);
        
        quantity.setText(itemQuantity);
        priceTotal.setText(priceTotalString);
        
        Stock stockItem = null;
        
        // Any exception while opening or querying leaves stockItem null, which takes the "units @
        // " branch below.
        try
        {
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
        	// Every branch sets the tax text, which is blank unless the tax type is the per-item
        	// mode and the stock item's trimmed tax code is non-empty, so reused rows do not keep
        	// a stale code.
        	if (taxType != null && taxType.equals(SaleNew.TAX_PER_ITEM))
        	{
	        	String taxiCode =stockItem.getTax();
	        	if (taxiCode != null)
	        	{
	        		taxiCode = taxiCode.trim();
	        		
	        		if (taxiCode.length() > 0)
	        		{
	        			// Example: a stored code " A " is trimmed and shown as "/ A".
	        			taxTypeView.setText( "/ " + taxiCode);
	        		}
	        		else
	        		{
	        			taxTypeView.setText( taxiCode);
	        		}
	        	}
	        	else
	        	{
	        		taxTypeView.setText("");        		
	        	}
        	}
        	else
        	{
        		taxTypeView.setText("");
        	}
        	
        	String unitMeasure = stockItem.getUnitOfMeasure();
        	if (unitMeasure == null || unitMeasure.length() == 0)
        	{
        		unitMeasure = activity.getResources().getString(R.string.inventory_unit);
        	}
        	
        	// Example: unit "box" and price "5.00" give " box @ 5.00"; a missing or empty unit
        	// uses the inventory_unit resource instead.
        	unitMeasure = " " + unitMeasure + " @ ";
        	
        	price.setText(unitMeasure +itemPrice);
        }	
        else
        {
	        // Without a stock record, the price text uses the literal word "units" rather than the
	        // string resource.
	        price.setText("units @ " +itemPrice);
	        taxTypeView.setText("");
        }
        
        return vi;
	}
}
