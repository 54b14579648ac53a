/*
 * Lists stock items that need reordering, each with a checkbox whose state is kept in a Vector of
 * Booleans indexed by row position. Tapping a row asks for confirmation, then creates a purchase
 * order for that one item and opens the purchase screens. The Vector can be passed in by the
 * owning screen, so checkbox changes made here are seen by whoever holds the same Vector.
 */
package com.sybedex.vbuspro.view.stock;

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
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;
import com.sybedex.vbuspro.view.sales.PurchaseTabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class StockAlertAdapter  extends TheModelObjectAdapter {

    /**
     * Static, so it is shared by every instance and reassigned by each constructor.
     */
    private static LayoutInflater inflater = null;
	/**
	 * This is the layout resource inflated for each new row, not a record id; the local id in
	 * getView is the row's stock ID.
	 */
	private int id;
    /**
     * Entry i holds whether row i is selected; the listener writes with set, so the Vector needs
     * an entry for every row that can be toggled.
     */
    Vector<Boolean> processCB = new Vector<Boolean>();

	public StockAlertAdapter(Activity a, int resId, ArrayList<HashMap<String, String>> d) {
    	super(a,d);
    	this.id = resId;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	public StockAlertAdapter(Activity a, int resId, ArrayList<HashMap<String, String>> d,
			Vector<Boolean> processCB) {
    	super(a,d);
    	this.id = resId;
    	this.processCB = processCB ;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	public Vector<Boolean> getProcessCB() {
		return processCB;
	}

	public void setProcessCB(Vector<Boolean> processCB) {
		this.processCB = processCB;
	}

    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(id, null);
        }

        ImageView uploadImageView = (ImageView)vi.findViewById(R.id.uploadImageIcon); 
        TextView name = (TextView)vi.findViewById(R.id.TextView02); 
        TextView amount = (TextView)vi.findViewById(R.id.TextView03); 
        TextView amount1 = (TextView)vi.findViewById(R.id.TextView04); 
        CheckBox checkBox = (CheckBox)vi.findViewById(R.id.processCheckBox);

        // The old listener is removed first, so showing the flag processCB holds for this row does
        // not record it for the row the view showed before.
        checkBox.setOnCheckedChangeListener(null);
        // A position beyond the end of processCB is shown as checked, matching the true default
        // that StockAlerts fills in for every row.
        checkBox.setChecked(pos < processCB.size() ? processCB.get(pos) : true);
        
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Boolean v = new Boolean(isChecked);
				// pos is captured as final, so each listener writes into the entry of the row it
				// was bound to; Vector.set throws ArrayIndexOutOfBoundsException when pos is not
				// below the Vector's size.
				processCB.set(pos, v);
			}
		});
        

        HashMap<String, String> sampleData = new HashMap<String, String>();

        sampleData = data.get(pos);
        
        final String id = sampleData.get("ID");        
        String nameStr = sampleData.get("PRODUCT_NAME");
        String amountStr = sampleData.get("AMOUNT");
        String minAmount = sampleData.get("MIN_AMOUNT");        
        
        // Names are cut to 30 characters; this expects PRODUCT_NAME to be present, since its
        // length is read directly.
        if (nameStr.length()> 30) {
        	nameStr = nameStr.substring(0, 30);
        }
        
		
		name.setText(nameStr);
		
		amount1.setText(minAmount);
		amount.setText(amountStr);
		
        // The whole row is the tap target; Yes in the dialog creates the order for this row's
        // stock ID, and No only dismisses the dialog.
        vi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            String tooltip = activity.getResources().getString(R.string.tooltip_purchase_order_created);
	            String justification = activity.getResources().getString(R.string.info);
	            
	            new StandardDialogA(activity, justification, tooltip, StandardDialogA.dlgTypeYesNo) {
					
					protected void clickedYes() {
						createPurchaseOrder(id);
					}
					
					protected void clickedNo() {
						dialog.dismiss();
					}
				};

			}
		});
        
        return vi;
    }

	/**
	 * Builds a one-line purchase order for the stock with this id, addressed to its manufacturer
	 * as vendor, with the stock's name, number and purchase amount. A purchase amount that parses
	 * to zero is sent as 1, so the order line never carries a zero amount. The data source is
	 * closed in either case, and the purchase screens open with extra value 2 only when the record
	 * was found.
	 */
	void createPurchaseOrder(String id) {
		StockDataSource ds = new StockDataSource(activity);
		
		ds.open();

		boolean ret = false;
		Stock s = ds.getStockById(id);
		
		Vector<String> dataArray = new Vector<String>();
		Vector<String> numberArray = new Vector<String>();
		Vector<String> amountArray = new Vector<String>();
		String vendor = null;
		
		if (s != null) {
			vendor = s.getManufacturer();
			String typeName = s.getName();
					
			String number1 = s.getNumber();
			String amount = s.getPurchaseAmount();
			if (NumberUtils.stringToMoney(amount) == 0) {
				amount = "1";
			}
	
			dataArray.add(typeName);
			numberArray.add(number1);
			amountArray.add(amount);
			AccountingUtils.createPurchaseOrder(activity, vendor, numberArray, dataArray, amountArray);
			ret = true;
		}
		ds.close(); 
		
		if (ret) {
            Intent inx = new Intent(activity, PurchaseTabs.class);
            inx.putExtra("value", "2");
            activity.startActivity(inx);
        }
	}
}
