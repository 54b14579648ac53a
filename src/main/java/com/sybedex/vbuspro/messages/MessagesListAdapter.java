/*
 * Binds contact rows for a list. Each row shows a fixed profile icon, the contact's NAME cut to 30
 * characters, its CONTACT_TYPE passed through Contact.decodeContactType, and a checkbox. The
 * checkbox states live in processCB, a vector of Booleans indexed by row position. The caller can
 * hand that vector in through the constructor or setProcessCB, and read it back through
 * getProcessCB after the user has ticked rows. Row data comes from the list of string maps the
 * superclass holds as data, and the layout inflated for each row is the resource id given at
 * construction.
 */
package com.sybedex.vbuspro.messages;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MessagesListAdapter extends TheModelObjectAdapter 
{
	/**
	 * Static, so each adapter's constructor replaces the inflater that every instance uses. It is
	 * set from the activity before any getView call can run.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Per-position checked flags. The default is an empty vector, so every row shows checked until
	 * a value is stored for its position.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();
	/**
	 * Layout resource inflated for each new row view.
	 */
	private int id;
	//==========================================================================
	public MessagesListAdapter(Activity a, int id, ArrayList<HashMap<String, String>> d) 
	{
		super(a,d);
		this.id = id;
		inflater = (LayoutInflater)activity.  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	//==========================================================================
	public MessagesListAdapter(Activity a, int id, ArrayList<HashMap<String, String>> d, Vector<Boolean> processCB) 
	{
		super(a,d);
		this.id = id;
		this.processCB = processCB;

		inflater = (LayoutInflater)activity.  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	//==========================================================================
	public Vector<Boolean> getProcessCB() {
		return processCB;
	}
	//==========================================================================
	public void setProcessCB(Vector<Boolean> processCB) {
		this.processCB = processCB;
	}
	//==========================================================================
	public View getView(final int position, View convertView, ViewGroup parent) 
	{	
		// A recycled row view is reused as is. Only a null convertView inflates the layout, and
		// the view lookups below run in both cases.
		View vi=convertView;
		
		if(convertView==null)
			vi = inflater.inflate(id, null);
			
			ImageView imageV = (ImageView) vi.findViewById(R.id.uploadImageIcon);
			TextView descriptionV = (TextView) vi.findViewById (R.id.TextView02);
			CheckBox cB = (CheckBox) vi.findViewById (R.id.processCheckBox);
			TextView description = (TextView) vi.findViewById (R.id.description);
			

			// Each bound row shows the value processCB holds for that position, or checked when
			// none is stored.
			cB.setOnCheckedChangeListener(null);
			cB.setChecked(position >= processCB.size() || !Boolean.FALSE.equals(processCB.get(position)));
			// The listener captures this call's position, so a toggle writes to that row's slot.
			// Vector.set needs processCB to already hold an entry at that position.
			cB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        	Boolean check = new Boolean(isChecked);
		        	processCB.set(position, check);
		        } });

			HashMap<String, String> account;
			
			// The map at this position supplies the NAME and CONTACT_TYPE keys shown in the row.
			account = data.get(position);
			imageV.setImageResource(R.drawable.profile);
			String name = account.get("NAME");
			String type = account.get("CONTACT_TYPE");
			
		    // The raw contact-type value is turned into display text before it is shown.
		    type = Contact.decodeContactType(type);

		    // A name longer than 30 characters is cut, so a 35-character name shows its first 30.
		    // NAME must be present in the map for this length check.
		    if (name.length() > 30)
		    	name = name.substring(0, 30);
			
			descriptionV.setText(name);
			description.setText(type);
			
		    return vi;
	}
	//==========================================================================
}
