/*
 * Draws one horizontal bar row per attribute/value map. Each bar's width is the row's value scaled
 * against the first row's value, so the first row spans the screen. The percentage is taken
 * against the sum of all rows' values. Rows whose attribute starts with "_" are blanked. Rows with
 * a value of 0.01 or less keep their bar but get no labels. When company settings enable
 * animation, each row that is not skipped plays the bar animation. GraphStringDoubleAdapter reuses
 * the inflater and the animation hook.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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

public class GraphStringAdapter extends TheModelObjectAdapter{

	protected String total = "";

	/**
	 * Static and reassigned by every constructor, so it holds the inflater from the most recently
	 * built adapter's activity.
	 */
	protected static LayoutInflater inflater;
	
	
	public GraphStringAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a,d);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public GraphStringAdapter(Activity a, ArrayList<HashMap<String, String>> d, String total) {
		super(a,d);
		this.total = total;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		View vi=view;
		
		if(vi==null)
			vi = inflater.inflate(R.layout.string_details_graphics, null);
		
		TextView name = (TextView)vi.findViewById(R.id.name);
		TextView percent = (TextView)vi.findViewById(R.id.percent);
		TextView graphName = (TextView)vi.findViewById(R.id.nameBg);
		TextView value = (TextView)vi.findViewById(R.id.value);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

	    int width2 = displayMetrics.widthPixels;
	    
		// The first row's value maps to the full screen width, so a larger later value gives a bar
		// wider than the screen.
		String d = data.get(0).get("value");
		// This local hides the total field. It is rebuilt on every getView call as the addMoney
		// sum of every row's value.
		String total = "0.00";
		for (HashMap<String,String> dash : data) {
			String t = dash.get("value");
			total = NumberUtils.addMoney(total, t);
		}
		
		double d1 = 0.00;
		d1 = NumberUtils.stringToMoney(d);
		String sn = null;
		String sv = null;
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
				return vi;
			}
		}
		
		String value1 = dash.get("value");

		d2 = NumberUtils.stringToMoney(value1);
		String percentString = "";
		
		// Skips the percentage when the sum is empty or zero, which keeps the division below from
		// running on a zero total.
		if ((total != null) && (total.length() > 0) && (!total.equals("0.00"))) {
			double totalDouble = NumberUtils.stringToMoney(total);
			int p = 0;
			if (totalDouble >= .01) {
				// Truncated to an int, e.g. a value of 40 against a total of 150 gives 26.67,
				// shown as 26%.
				p = (int) (100 * d2/totalDouble);
			}
			percentString = Integer.toString(p) + "%";
		}

		// Scaled to the first row, e.g. on a 1080-pixel screen with a first value of 200 and this
		// value 50, the bar is 270 pixels.
		graphName.setWidth((int) ((width2 * d2)/d1));
		
		value.setTypeface(null, Typeface.BOLD);
		percent.setTypeface(null, Typeface.BOLD);

		// Values of 0.01 or less keep their near-zero bar but show no name, value or percentage.
		if (d2 > .01) {
			name.setText(attribute);
			value.setText(value1);
			percent.setText(percentString);
		} else {
			name.setText("");
			value.setText("");
			percent.setText("");
		}
     	animation(vi);
		return vi;
	}

	void animation(View v) {
		if (!CompanySettings.getInstance(activity).isAnimated()) {
			return ;
		}
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.baranimation);
		TextView text = (TextView) v.findViewById(R.id.nameBg);
		if (text != null) {
			text.startAnimation(anim);
		}

 	}

}
