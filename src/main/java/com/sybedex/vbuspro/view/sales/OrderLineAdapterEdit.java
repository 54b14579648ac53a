/*
 * Reuses OrderLineAdapter's data handling and row filling, but inflates the
 * order_line_details_edit layout for new rows. Both constructors pass straight to the parent, and
 * getView calls the inherited setView. The stock lookup, unit text and tax code logic are
 * therefore the parent's, applied to the edit layout through the same view ids name, quantity,
 * price, priceTotal and taxType.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class OrderLineAdapterEdit extends OrderLineAdapter 
{
    
	/**
	 * Builds the shared map list from the order lines exactly as the parent does.
	 */
	public OrderLineAdapterEdit(Activity a, Vector<OrderLine> orderLines,String type) {

        super(a,orderLines,type);

    }
    
    /**
     * Keeps the given list object as the parent does, without copying it.
     */
    public OrderLineAdapterEdit(Activity a, ArrayList<HashMap<String, String>> d,String type) {
    	super(a,d,type);

    }


    /**
     * The result of setView is not assigned back, which makes no difference here because the
     * inherited setView fills and returns the same view it was given.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi=convertView;
        // Only freshly inflated rows use the edit layout; a convertView handed back by the list is
        // reused as it is.
        if(convertView==null)
            vi = inflater.inflate(R.layout.order_line_details_edit, null);
        HashMap<String, String> item = new HashMap<String, String>();
        item = data.get(position);
        
        setView(vi,item);

        return vi;
    }
    
    void dummy(View vi,HashMap<String,String> item) 
    {   
        TextView name = (TextView)vi.findViewById(R.id.name);
        TextView quantity = (TextView)vi.findViewById(R.id.quantity); 
        TextView price = (TextView)vi.findViewById(R.id.price);
        TextView priceTotal = (TextView)vi.findViewById(R.id.priceTotal); 
        TextView taxTypeView = (TextView)vi.findViewById(R.id.taxType); 

        String itemName = item.get("name");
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
        
        name.setText(itemName != null && itemName.length() > 20 ? itemName.substring(0, 20) : itemName);
        
        
        String itemQuantity = item.get("quantity");
        String itemPrice = item.get("price");
        String stockNumber = item.get("stock_nu");
        
        String  priceTotalString = NumberUtils.multiplyMoney(itemQuantity, itemPrice);
        
        quantity.setText(itemQuantity);
        priceTotal.setText(priceTotalString);
        
        StockDataSource stockDataSource = new StockDataSource(activity);
        stockDataSource.open();
        

        Stock stockItem = stockDataSource.getStockByNumberOrName(stockNumber, itemName);
        
        stockDataSource.close();
        
        if (stockItem != null)
        {
        	if (taxType.equals(SaleNew.TAX_PER_ITEM))
        	{
	        	String taxiCode =stockItem.getTax();
	        	if (taxiCode != null)
	        	{
	        		taxiCode = taxiCode.trim();
	        		
	        		if (taxiCode.length() > 0)
	        		{
	        			taxTypeView.setText( "/ " + taxiCode);
	        		}
	        		else
	        		{
	        			taxTypeView.setText( taxiCode);
	        		}
	        	}
        		
        	}
        	
        	String unitMeasure = stockItem.getUnitOfMeasure();
        	if (unitMeasure == null || unitMeasure.length() == 0)
        	{
        		unitMeasure = activity.getResources().getString(R.string.inventory_unit);
        	}
        	
        	unitMeasure = " " + unitMeasure + " @ ";
        	
        	price.setText(unitMeasure +itemPrice);
        }	
        else
        {
	        price.setText("units @ " +itemPrice);
	        taxTypeView.setText("");
        }
        
	}
}
