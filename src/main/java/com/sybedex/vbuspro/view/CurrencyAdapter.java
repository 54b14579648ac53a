/*
 * Fills list rows with one stored exchange rate each, taking the two currency names and the rate
 * from each row's map under NAME_1, NAME_2 and RATE. A calculator icon, when the row layout has
 * one, opens a calculator dialog titled "second / first" with that rate; OK only closes it.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.StandardDialogCalculator;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrencyAdapter extends TheModelObjectAdapter {

	
	/**
	 * Static and shared by every instance; each constructor call replaces it from its own
	 * activity.
	 */
	private static LayoutInflater inflater = null;
	
	public CurrencyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a,d);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows keep their inflated layout; only texts and the click listener are set
		// again.
		if (convertView == null)
			vi = inflater.inflate(R.layout.currency_details, null);

		TextView taxNameTV = (TextView) vi
				.findViewById(R.id.first);

		TextView taxNameTV1 = (TextView) vi
				.findViewById(R.id.first1);

		
		TextView taxRateTV = (TextView) vi
				.findViewById(R.id.second);
	
		HashMap<String, String> entry = data.get(position);
		final String exchangeRate = entry.get("RATE");
		final String cur1 = entry.get("NAME_1");
		final String cur2 = entry.get("NAME_2");
		
		taxNameTV.setText(cur1);
		taxNameTV1.setText(cur2);
		taxRateTV.setText(exchangeRate);
		ImageView imageCalculator = (ImageView) vi
				.findViewById(R.id.imageCalculator);
		
		
		if (imageCalculator != null)
		{
			imageCalculator.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					new StandardDialogCalculator(activity, cur2 + " / " + cur1, exchangeRate, StandardDialogCalculator.dlgTypeYesNo){
						@Override
						protected void clickedOK() {
							closeDialog();							
						}
					};					
				}
			});
		}

		return vi;
	}
	
}
