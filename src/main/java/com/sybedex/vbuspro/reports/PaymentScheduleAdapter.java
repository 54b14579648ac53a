/*
 * Renders the schedule rows made for PaymentSchedule into string_details_4 views, showing the
 * Date_ label with Interest, Principal and Balance. Rows whose Date_ starts with an underscore are
 * headers: they are bold, with the first row white on dark grey and later ones on light grey.
 * Ordinary rows alternate between two backgrounds by position.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.StringDetailsAdapter3;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentScheduleAdapter extends StringDetailsAdapter3 {

	private static LayoutInflater inflater=null;
	String interest = "0";
	public PaymentScheduleAdapter(Activity a, ArrayList<HashMap<String, String>> b,
			String interestO ) {
		super(a, b);

		interest = interestO;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
         if(convertView==null)
             vi = inflater.inflate(R.layout.string_details_4, null);

         TextView name = (TextView)vi.findViewById(R.id.name); // name
         // value1 and value2 find the same view, so both refer to the R.id.value column that shows
         // interest.
         TextView value1 = (TextView)vi.findViewById(R.id.value);
         TextView value2 = (TextView)vi.findViewById(R.id.value); // Interest
         TextView value3 = (TextView)vi.findViewById(R.id.value_2); // Principal
         TextView value4 = (TextView)vi.findViewById(R.id.value_4); // Balance
         

		// head and white are local, so no state carries between rows.
		boolean head = false;
         
         HashMap<String, String> item = data.get(position);
         
		String header = item.get("Date_");
		String valueI = null;
		String valueB = null;
		String valueP = null;
		
		int white = 0;
		// Header rows are marked with a leading underscore in the date field
		if (header.startsWith("_")) {
			
			 valueP = item.get("Principal");
			 valueI = item.get("Interest");
			 valueB = item.get("Balance");
		
			// A single leading underscore adds a three-space indent and a double one does not;
			// then every underscore is removed, e.g. "_Year 1" becomes "   Year 1" and "__Total"
			// becomes "Total".
			if (!header.startsWith("__")) {
				header = "   " + header;
			}
			header = header.replace("_", "");
			head = true;
			name.setTypeface(null,Typeface.BOLD);
			value1.setTypeface(null,Typeface.BOLD);
			value2.setTypeface(null,Typeface.BOLD);
			value3.setTypeface(null,Typeface.BOLD);
			value4.setTypeface(null,Typeface.BOLD);
			// Only a header at position 0 gets white text and the darkest background.
			if (position == 0) {
				name.setTextColor(Color.WHITE);
				value1.setTextColor(Color.WHITE);
				value2.setTextColor(Color.WHITE);
				value3.setTextColor(Color.WHITE);
				value4.setTextColor(Color.WHITE);
				
				white = 1;
				
			} else {
				name.setTextColor(Color.BLACK);
				value1.setTextColor(Color.BLACK);
				value2.setTextColor(Color.BLACK);
				value3.setTextColor(Color.BLACK);
				value4.setTextColor(Color.BLACK);
				
				
			}
		} else {
			 valueI = item.get("Interest");
			 valueB = item.get("Balance");
			 valueP = item.get("Principal");
			
			// Every branch sets typeface and colour on all fields because recycled views keep
			// whatever the previous row applied.
			name.setTypeface(null,Typeface.BOLD);
			value1.setTypeface(null,Typeface.NORMAL);
			value2.setTypeface(null,Typeface.NORMAL);
			value3.setTypeface(null,Typeface.NORMAL);
			value4.setTypeface(null,Typeface.NORMAL);
			
			name.setTextColor(Color.BLACK);
			value1.setTextColor(Color.BLACK);
			value2.setTextColor(Color.BLACK);
			value3.setTextColor(Color.BLACK);
			value4.setTextColor(Color.BLACK);
		}
		
		
			header = header + " ";
			
		 
			name.setText(header);
			value2.setText(valueI);
			value3.setText(valueP);
			value4.setText(valueB);

		
		if (!head) {
			// Ordinary rows alternate, even positions grey and odd positions white, counted over
			// the whole list including headers.
			if (position % 2 == 0) {
				vi.setBackgroundColor(Color.parseColor("#DDDDDD"));
			} else {

				vi.setBackgroundColor(Color.parseColor("#FFFFFF"));

			}

		} else if (white == 1) { 
			
			vi.setBackgroundColor(Color.parseColor("#909090"));
		} else {
			vi.setBackgroundColor(Color.parseColor("#EFEFEF"));

		}

		return vi;
	}
}
