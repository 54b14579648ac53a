/*
 * Draws two bars per row, for "value" and "value_1", both scaled against one reference total. That
 * total is the one given to the constructor, or the first row's "value" when none was given. When
 * the first bar is wider, it gets a red background and the name turns blue; otherwise the
 * background is blue and the name red. The percent slot shows the second value when it is at least
 * 0.01. Rows starting with "_" are blanked as in the parent, and the animation override runs the
 * bar animation on both bars.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GraphStringDoubleAdapter extends GraphStringAdapter {

	public GraphStringDoubleAdapter(Activity a, ArrayList<HashMap<String, String>> d, String total) {
		super(a, d, total);
	}

	public GraphStringDoubleAdapter(Activity a,
			ArrayList<HashMap<String, String>> d) {
		super(a, d);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		View vi=view;
		
		if(vi==null)
			vi = inflater.inflate(R.layout.string_details_double_graphics, null);
		
		TextView name = (TextView)vi.findViewById(R.id.name);
		TextView percent = (TextView)vi.findViewById(R.id.percent);
		TextView graphName = (TextView)vi.findViewById(R.id.nameBg);
		TextView graphName1 = (TextView)vi.findViewById(R.id.nameBg1);
		TextView value = (TextView)vi.findViewById(R.id.value);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

	    double width2 = displayMetrics.widthPixels;
	    
	    // Shadows the inherited field and holds the reference chosen below.
	    String total = null;
	   
	    // A null or empty constructor total falls back to the first row's value, so that row's
	    // first bar spans the full width.
	    if ((this.total == null) || (this.total.length() ==0)) {
			String d = data.get(0).get("value");
			total = d;
	    }
	    else {
	    	total = this.total;
	    }

		double totalMoney = NumberUtils.stringToMoney(total);
		double d1 = 0.00;
    	
		double d2 = 0.00;
    	
		HashMap<String, String> dash = new HashMap<String, String>();
		
		dash = data.get(pos);
		String attribute = dash.get("attribute");
		// rows whose attribute starts with "_" are not drawn
		if (attribute != null) {
			if (attribute.startsWith("_")) {
				name.setText("");
				value.setText("");
				percent.setText("");
				graphName.setWidth(0);
				graphName1.setWidth(0);
				return vi;
			}
		}
		
		String value1 = dash.get("value");
		String value2 = dash.get("value_1");

		d1 = NumberUtils.stringToMoney(value1);
		d2 = NumberUtils.stringToMoney(value2);
		
		// Both bars share one scale, e.g. on a 1080-pixel screen with a total of 1000, values 500
		// and 250 give 540 and 270 pixels, with casting truncating toward zero.
		int graphWidth1 = (int) (width2 * d1 / totalMoney);
		int graphWidth2 = (int) (width2 * d2 / totalMoney);
		// Ties take the else branch, so bars of equal width get the blue background.
		if (graphWidth1 > graphWidth2) {
			graphName.setBackgroundResource(R.drawable.background_red);
			name.setTextColor(Color.BLUE);
		}
		else {
			graphName.setBackgroundResource(R.drawable.background_blue);
			name.setTextColor(Color.RED);
		}
		
		graphName.setWidth(graphWidth1);
		graphName1.setWidth(graphWidth2);
		
		value.setTypeface(null, Typeface.BOLD);
		percent.setTypeface(null, Typeface.BOLD);

		// Only the first value gates the labels. At 0.01 or less the row shows no text even if the
		// second value is larger, though both bars keep their widths.
		if (d1 > .01) {
			name.setText(attribute);
			value.setText(value1);
			if (NumberUtils.stringToMoney(value2) >= .01) {
				percent.setText(value2);
			} else {
				percent.setText("");
			}
		} else {
			name.setText("");
			value.setText("");
			percent.setText("");
		}

     	animation(vi);
		return vi;
	}

	@Override
	void animation(View v) {
		if (!CompanySettings.getInstance(activity).isAnimated()) {
			return ;
		}
		// The same loaded animation is started on each bar that the layout provides.
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.baranimation);

		TextView text = (TextView) v.findViewById(R.id.nameBg);
		TextView text1 = (TextView) v.findViewById(R.id.nameBg1);
		if (text != null) {
			text.startAnimation(anim);
		}
		if (text1 != null) {
			text1.startAnimation(anim);
		}

 	}
}
