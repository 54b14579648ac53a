/*
 * Binds stock alert rows showing a name, an amount and a minimum amount, each with a checkbox
 * whose state lives in processCB, which callers read through getProcessCB. Tapping a row asks a
 * yes/no question. On yes, it creates a purchase order for that stock and opens PurchaseTabs with
 * "value" set to "2". activity and data come from TheModelObjectAdapter.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class StockAlertAdapter extends TheModelObjectAdapter {

    /**
     * Static, so each construction replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater = null;

    /**
     * Layout resource inflated for each row.
     */
    private int id;
    
    /**
     * One flag per row position; an empty vector makes every row show checked.
     */
    Vector<Boolean> processCB = new Vector<Boolean>();
    
    
    public StockAlertAdapter(Activity context, int textViewResourceId,
			ArrayList<HashMap<String, String>> data) {
		super(context, data);
		id = textViewResourceId;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Keeps the caller's vector itself, so checkbox changes are visible to the caller.
     */
    public StockAlertAdapter(Activity context, int textViewResourceId,
			ArrayList<HashMap<String, String>> data, Vector<Boolean> processCB) {
		super(context, data);
		id = textViewResourceId;
        this.processCB = processCB;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
    public Vector<Boolean> getProcessCB() {
		return processCB;
	}

	public void setProcessCB(Vector<Boolean> processCB) {
		this.processCB = processCB;
	}

	public View getView(final int position, final View convertView, ViewGroup parent) {
        View vi = convertView;
        
        if(convertView == null)
            vi = inflater.inflate(id, null);

        // Captured by the listeners, which run later.
        final int pos = position;

        ImageView uploadImageIcon = (ImageView)vi.findViewById(R.id.uploadImageIcon);
        TextView nameTV = (TextView)vi.findViewById(R.id.TextView02);
        TextView amountTV = (TextView)vi.findViewById(R.id.TextView03);
        TextView minAmountTV = (TextView)vi.findViewById(R.id.TextView04);
        
        final CheckBox processCBox = (CheckBox) vi.findViewById(R.id.processCheckBox);
        // Every bind shows the state processCB holds for this position, or checked if it holds none.
        // The previous listener is removed first, so a recycled row does not record its former position.
        processCBox.setOnCheckedChangeListener(null);
        processCBox.setChecked(pos < processCB.size() ? processCB.get(pos) : true);
        processCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				Boolean checked = new Boolean (isChecked);		
				processCB.set(pos, checked);
				
			}
		});
        
        HashMap<String, String> entry;
        entry = new HashMap<String, String> ();
        entry = data.get(position);
        
        // This local shadows the layout field; inflation above has already used the field.
        final String id = entry.get("ID");        
        String summary = entry.get("PRODUCT_NAME");
        String amount = entry.get("AMOUNT");
        String minAmount = entry.get("MIN_AMOUNT");

        // Names are cut to 30 characters.
        if (summary.length() > 30) {
        	summary = summary.substring(0, 30);
        }
        
        nameTV.setText(summary);
        minAmountTV.setText(minAmount);
        amountTV.setText(amount);

        // On yes, builds a purchase order for this row's stock id; on no, closes the dialog.
        vi.setOnClickListener(new View.OnClickListener() {
			
			 @Override
			public void onClick(View view) {	

				 String text = activity.getResources().getString(R.string.tooltip_purchase_order_created);
				 String caption = activity.getResources().getString(R.string.info);
			 
				 new StandardDialogA (activity, caption, text, 
						 StandardDialogA.dlgTypeYesNo) {				
					
					@Override
					protected void clickedYes() {
						createPurchaseOrder (id);
					}
					
					@Override
					protected void clickedNo() {
						dialog.dismiss();
					}
				};
			 
			}
		
        });

        
        return vi;
    }
	
	/**
	 * Builds a one-line purchase order from the stock's manufacturer, name, number and purchase
	 * amount. An amount that converts to 0 becomes "1".
	 */
	void createPurchaseOrder (String id) {
       StockDataSource datasource = new StockDataSource(activity);
       datasource.open();	
       Stock entryK = datasource.getStockById(id);
       Vector<String> nameV = new  Vector<String> ();
       Vector<String> numberV = new  Vector<String> ();
       Vector<String> quantityV = new  Vector<String> ();
       
       int nu = 0;
       if (entryK != null) {
    	   String vendor = entryK.getManufacturer();
    	   String name = entryK.getName();
    	   String number = entryK.getNumber();
    	   String purchaseAmount = entryK.getPurchaseAmount();
    	   
    	   if (NumberUtils.stringToMoney (purchaseAmount) == 0d) {
    		   purchaseAmount = "1";
    	   }
    	   
    	   nameV.add(name);
    	   numberV.add(number);
    	   quantityV.add(purchaseAmount);
    	   
    	   AccountingUtils.createPurchaseOrder (activity, vendor, numberV, nameV, quantityV);
    	   nu++;
       }
       
       datasource.close();
       
       // nu is 1 only when the stock was found and an order was built, so PurchaseTabs opens only
       // then.
       if (nu > 0) {
			Intent i = new Intent(activity,  PurchaseTabs.class);
			i.putExtra ("value", "2");
			activity.startActivity(i);
	   }
	   
	}

	
	
}
