/*
 * List adapter that draws one labelled switch per setup row and records each row's Switch widget
 * in a vector shared with the caller, indexed by list position. getView reads the row map's
 * attribute text, its value flag for the checked state, value_1 for whether the switch can be
 * used, and value_2 for the band text. Clicks on order-type rows are checked against
 * ViewUtils.limitedFunctionalityFree and turned back off when not allowed.
 */
package com.sybedex.vbuspro.view.setup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;
import com.sybedex.vbuspro.view.sales.PurchaseNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class SwitchAdapter extends TheModelObjectAdapter{

	/**
	 * Static, so each new adapter replaces the inflater used by every instance.
	 */
	protected static LayoutInflater inflater = null; 
	Vector<Switch> switchV;
	
	public SwitchAdapter(Activity activity, ArrayList<HashMap<String, String>> d, Vector<Switch> listSwitch) {
		super(activity, d);
		switchV = listSwitch;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView == null)
			vi = inflater.inflate(R.layout.switch_details, null);
		TextView first = (TextView)vi.findViewById(R.id.setupSubsystem);
		final Switch second = (Switch)vi.findViewById(R.id.setupSwitch);
		HashMap<String, String> o = data.get(position);
		final String val = o.get("attribute");
		final String val1 = o.get("value");
		final String val3 = o.get("value_1");
		final String val4 = o.get("value_2");
		// The listener is set again on every bind because a recycled view's switch may now show a
		// different row; it captures this row's attribute.
		second.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				  String orderType = PurchaseNew.encodeOrderType(val);
			        // Only rows whose encoded type is a purchase or sale order are gated: a result
			        // of 2 or 200 keeps the new state, and any other value turns the switch back
			        // off.
			        if(orderType.equalsIgnoreCase("Purchase Order") ||
			        		orderType.equalsIgnoreCase("Sale Order")) {
			        	int supported = ViewUtils.limitedFunctionalityFree(activity);
						if(supported == 2 || supported == 200){
							// allow action
						}
						else {
							second.setChecked(false);
						}
			        }				
			}});
		// A recycled row's switch leaves the slot of the row it showed before, which saveData then
		// skips, so every slot holds the switch of its own position or null.
		int before = switchV.indexOf(second);
		if(before >= 0)
			switchV.set(before, null);
		// Pads with nulls so set() has a slot; for example, a vector of size 3 binding position 7
		// grows to size 8 with slots 3 to 6 left null.
		while(switchV.size() <= position)
			switchV.add(null);
		switchV.set(position, second);
		
		TextView t4 = (TextView)vi.findViewById(R.id.setupColoredBandTV);
		TableRow tmp = (TableRow)vi.findViewById(R.id.setupColoredBand);
		ImageView imgT = (ImageView)vi.findViewById(R.id.list_image);
		
		// The switch is checked only for the exact text "1", and disabled when value_1 is missing
		// or "0", so any other value_1 leaves it enabled.
		boolean b = false;
		if(val1!=null && val1.equals("1")){
			b = true;
		}
		boolean b3 = false;
		if(val3 == null || val3.equals("0")){
			b3 = true;
		}
		
		first.setTextColor(Color.BLACK);
		tmp.setBackgroundResource(R.drawable.background_blue);
		first.setText(val);
		t4.setText(val4);
		second.setChecked(b);
		second.setEnabled(!b3);
				
		return vi;
	}

}
