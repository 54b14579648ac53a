/*
 * Builds list rows that show a contact's name next to a check box, keeping each box's state in a
 * Boolean vector indexed by list position. The caller supplies or reads that vector through
 * setProcessCB and getProcessCB, and it must hold an entry for every position that can be toggled.
 * Recycled rows get their check box reset from the vector before a new listener is attached.
 */
package com.sybedex.vbuspro.view.contact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ContactAdapterA extends TheModelObjectAdapter{

	private static LayoutInflater inflater=null;

	/**
	 * One entry per list position, set by the check box listener and read when the row is drawn.
	 */
	Vector<Boolean> processCB=new Vector<Boolean>();
	
	public ContactAdapterA(Activity activity, ArrayList<HashMap<String, String>> data) {
		super(activity, data);
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Vector<Boolean> getProcessCB() {
		// Returns the live vector, so the caller sees later ticks without calling again.
		return processCB;
	}

	public void setProcessCB(Vector<Boolean> processCB) {
		this.processCB = processCB;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.contact_details_short_a, null);

        TextView name = (TextView)vi.findViewById(R.id.name); // name
        
	    CheckBox processCheckBox;
	    
	    processCheckBox = (CheckBox)vi.findViewById(R.id.processCheckBox);
	    // Detaching the old listener first stops setChecked below from writing this row's state
	    // into the position a recycled row used to show.
	    processCheckBox.setOnCheckedChangeListener(null);
	    // Positions past the end of the vector, or holding null, are shown unchecked.
	    processCheckBox.setChecked(pos < processCB.size() && Boolean.TRUE.equals(processCB.get(pos)));
	    processCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					// UPDATE THE ARRAY LIST
					Boolean isChecke = new Boolean(isChecked);
					// Replaces an existing entry, so the vector must already be longer than pos
					// when the box is toggled.
					processCB.set(pos, isChecke);
				}
	    });
        
	    HashMap<String, String> contact = new HashMap<String, String>();
 
        contact = data.get(pos);        
        
        String sname = contact.get("NAME");
        String sid = contact.get("ID");
        
        name.setText( sname );

	    TableRow coloredRow = (TableRow) vi.findViewById(R.id.coloredRow);	
        
        return vi;
	}
	
}
