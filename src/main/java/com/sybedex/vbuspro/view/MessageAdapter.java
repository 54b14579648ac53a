/*
 * Builds list rows for messages. Each row view is inflated from message_details once and then
 * reused, and it shows the "name" entry of the map at that position in the adapter's data list.
 * The inflater is static, so all adapter instances share it, and each construction replaces it
 * with one taken from the newest activity.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;
  
 public class MessageAdapter extends TheModelObjectAdapter {

    private static LayoutInflater inflater = null;
    
    public MessageAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        super (a, d);
                
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row already holds the layout, so inflation happens only for new rows.
        if(convertView == null)
            vi = inflater.inflate(R.layout.message_details, null);

        TextView messageNameTV = (TextView) vi.findViewById(R.id.messageName); // title
        
        HashMap<String, String> message = new HashMap<String, String>();
        message = data.get(position);
        
        // A map without a "name" key yields null, and the row then shows no name.
        String messageS = message.get("name");

        messageNameTV.setText(messageS);
        
     return vi;
    }
}
