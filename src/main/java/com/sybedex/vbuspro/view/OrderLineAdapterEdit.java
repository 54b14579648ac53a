/*
 * Shows the same order-line list as OrderLineAdapter but binds it into the order_line_details_edit
 * layout. getView inflates that layout and hands the row to the inherited setView, so the layout
 * must provide the same view ids. The dummy method repeats setView's binding with two differences.
 * Its stock lookup is not wrapped in a try, so a data source failure propagates. It also leaves
 * the tax label untouched when the stock has no tax or tax is not per item.
 */
package com.sybedex.vbuspro.view;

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

public class OrderLineAdapterEdit extends OrderLineAdapter {

	public OrderLineAdapterEdit(Activity a,
			ArrayList<HashMap<String, String>> list, String taxType) {
		super(a, list, taxType);
	}

	/**
	 * The parent constructor converts the Vector input to maps.
	 */
	public OrderLineAdapterEdit(Activity a, Vector<OrderLine> list,
			String taxType) {
		super(a, list, taxType);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.order_line_details_edit, null);
		
		HashMap<String, String> purchase = new HashMap<String, String>();
		
		purchase = data.get(position);
		
		// The returned view is ignored because setView returns the same vi.
		setView(vi, purchase);
		
		return vi;

	}
	void dummy(View vi, HashMap<String, String> purchase) {
        TextView name = (TextView)vi.findViewById(R.id.name);
        TextView quantity = (TextView)vi.findViewById(R.id.quantity); 
        TextView total = (TextView)vi.findViewById(R.id.price);
        TextView priceTotal = (TextView)vi.findViewById(R.id.priceTotal);
        TextView taxTypel = (TextView)vi.findViewById(R.id.taxType);
		
		String nameS = purchase.get("name");
		
		String nameStr=nameS;
		
		if (nameS != null && nameS.length() > 15)
			name.setTextSize(15);
		else
			name.setTextSize(20);
		
		if (nameS != null && nameS.length() > 20)
			nameS = nameS.substring(0, 20);
		
		name.setText(nameS);
		
		String quantityS = purchase.get("quantity");
		String priceS = purchase.get("price");
		String numberS = purchase.get("stock_nu");
		
		String priceTotalS = NumberUtils.multiplyMoney(quantityS , priceS);
		
		quantity.setText(quantityS);
		priceTotal.setText(priceTotalS);
		
		
		// Any exception from opening or querying the data source reaches the caller here.
		StockDataSource datasourseS = new StockDataSource(activity);
		datasourseS.open();
		Stock stockS = datasourseS.getStockByNumberOrName(numberS, nameStr);
		datasourseS.close();
		
		if (stockS != null)
		{
			if (taxType.equals(SaleNew.TAX_PER_ITEM))
			{
				String taxTypeS = stockS.getTax();
				if (taxTypeS != null)
				{
					taxTypeS = taxTypeS.trim();
					if (taxTypeS.length() > 0)
						taxTypeS ="/ "+taxTypeS;
					taxTypel.setText(taxTypeS);
				}
			}
			String uomS = stockS.getUnitOfMeasure();
			if (uomS == null || uomS.length() == 0)
				uomS = activity.getResources().getString(R.string.inventory_unit);
			
			uomS = " "+uomS+" @ ";
			
			// The price shows as the unit plus ' @ ' plus the price, using the inventory_unit
			// string when no unit is set.
			total.setText (uomS+priceS);
		}
		
		else{
			total.setText("units @ "+priceS);
			taxTypel.setText("");
		}
		
	}
}
