/*
 * Turns each map in the list into a row that shows a name and a money-formatted balance, using the
 * trail_balance_details layout. The constructor gets a LayoutInflater from the activity and stores
 * it in a static field. Because of that, all instances share the inflater set by the most recent
 * constructor call. getView reads the NAME and BALANCE keys of the record at the given position.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class StockSummaryAdapter extends TheModelObjectAdapter {

	private static LayoutInflater inflater = null;

	public StockSummaryAdapter(Activity a, ArrayList<HashMap<String,String>> amsgData) {
		super(a, amsgData);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.trail_balance_details, null);
		TextView name = (TextView) vi.findViewById(R.id.account_name);
		TextView balance = (TextView) vi.findViewById(R.id.debit);

		HashMap<String, String> record = data.get(position);

		String debugStr = record.get("NAME");
		String balanceStr = record.get("BALANCE");
		// The raw balance string is passed through showMoneyA before it is displayed.
		balanceStr = NumberUtils.showMoneyA(balanceStr);

		// Names over 15 characters are cut to their first 15; null is shown as null text is set.
		if (debugStr != null && debugStr.length() > 15)
			debugStr = debugStr.substring(0, 15);
		name.setText(debugStr);
		balance.setText(balanceStr);
		return vi;
	}

}
