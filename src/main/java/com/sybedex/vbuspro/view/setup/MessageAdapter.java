/*
 * Builds the rows of a message list. Each row inflates message_details, or reuses the recycled
 * view, and shows the "name" entry of the map at that position.
 */
package com.sybedex.vbuspro.view.setup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageAdapter extends TheModelObjectAdapter {
    /**
     * Static and overwritten by each new adapter, so it holds the inflater of the last constructed
     * one.
     */
    private static LayoutInflater inflater=null;
    public MessageAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
    	super(a, d);
        
        inflater = (LayoutInflater)activity.
               getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.message_details, null);
        TextView txtMessageName = (TextView)vi.findViewById(R.id.messageName); 
		
		// The map at each position must hold a "name" entry. A missing entry sets null text.
		HashMap<String, String> item = data.get(position);
		String value = item.get("name");
		txtMessageName.setText(value);
		
        return vi;
    }
}
