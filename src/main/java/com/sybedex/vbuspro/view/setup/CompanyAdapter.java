/*
 * Binds company records, each a map with "name", "currency" and "defaultF" keys, to rows of the
 * company_details layout and shows a marker image on the default company's row. Touching a row
 * stores its position in pos and reveals that row's marker. resetViews hides the marker for every
 * position except pos.
 */
package com.sybedex.vbuspro.view.setup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyAdapter extends TheModelObjectAdapter {
	
	/**
	 * Position of the last touched row, or -1 before any touch; resetViews skips this position.
	 */
	int pos = -1; // default position
    /**
     * Because it is static, every instance shares the inflater from the most recently constructed
     * adapter.
     */
    private static LayoutInflater inflater=null;
    public CompanyAdapter(Activity activity, ArrayList<HashMap<String, String>> d) {
        super(activity, d);
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused, and only a missing one is inflated.
        if (view == null)
			view = inflater.inflate (R.layout.company_details, null);

        TextView text=(TextView)view.findViewById(R.id.companyName);
        TextView amount=(TextView)view.findViewById(R.id.compamy_info_1);
        final ImageView defaultRB = (ImageView) view.findViewById(R.id.defaultRB);
 
        HashMap<String, String> account;
        account = data.get(position);
        text.setText( account.get("name"));   
        String defaultF = account.get("defaultF");

        String currency = account.get("currency");
        amount.setText(currency);
        
        // Only the exact text "1" in defaultF marks the default company; null or any other value
        // hides the marker.
        if (defaultF != null && defaultF.equals("1")) {
        	defaultRB.setVisibility(ImageView.VISIBLE);
        } else {
        	defaultRB.setVisibility(ImageView.INVISIBLE);
        }
        
        view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pos = position;
				if (defaultRB.getVisibility() == ImageView.INVISIBLE ||
						defaultRB.getVisibility() == ImageView.GONE )  {
					defaultRB.setVisibility(ImageView.VISIBLE);
				}
				// Returning false leaves the touch unconsumed, so the list's item click still
				// fires.
				return false;
			}
        });
        return view;
    }
    void resetViews () {
		int count = this.getCount();
		for (int i = 0; i < count; i++) {
			if (i == pos) continue;
			// With a null convertView, getView inflates a new row for each index.
			View view = getView (i, null, null);
			if (view == null) continue;
			view.requestFocus();
			ImageView img = (ImageView)view.findViewById(R.id.defaultRB);
			if (img != null) {
				img.setAlpha(0.5f);
				img.setVisibility(ImageView.GONE);
			}
		}
    }
}
