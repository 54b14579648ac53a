/*
 * Binds note rows as NoteAdapter does but always with note_details_short, and adds a per-row check
 * icon backed by a Vector<Boolean> shared with the caller. Touches on a row's top table or content
 * area record that row's position in iconPressed. A touch on the check icon sets iconPressed to -2
 * and flips that row's entry. Code reading the field after a click can therefore tell which row
 * was hit and whether it was the check icon. When the vector is null or empty the icon is hidden.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class NoteAdapterAD extends TheModelObjectAdapter {

	private static LayoutInflater inflater = null;
	/**
	 * Last touched position: -1 before any touch, a row index after a row touch, -2 after a check
	 * icon touch.
	 */
	public int iconPressed = -1;
	Vector<Boolean> processCB = new Vector<Boolean>();

	public NoteAdapterAD(Activity a, ArrayList<HashMap<String, String>> d,Vector<Boolean> cb){
		super(a, d);
		
		// Stores the caller's vector itself, so toggles made here are visible to whoever passed it
		// in.
		processCB = cb;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(vi == null)
			vi = inflater.inflate(R.layout.note_details_short, null);
		
		TextView comment = (TextView)vi.findViewById(R.id.comment);
		TextView note = (TextView)vi.findViewById(R.id.note);
		TextView ref = (TextView)vi.findViewById(R.id.ref);
		TextView type = (TextView)vi.findViewById(R.id.type);
		TextView status = (TextView)vi.findViewById(R.id.status);	
		TextView description = (TextView)vi.findViewById(R.id.description);
		ImageView img = (ImageView)vi.findViewById(R.id.list_image);
		HashMap<String, String> item;
		
		item = new HashMap<String, String>();
		item = data.get(pos);
		
		// A null entry leaves the view as inflated or recycled, without binding.
		if (item == null) return vi;
		
		String content = item.get("NOTE_");
		String ltype = item.get("TYPE_");
		String lstatus = item.get("SATUS");
		String comm = item.get("COMMENT_");
		
		TableLayout tr = (TableLayout) vi.findViewById(R.id.tableRowTop);
		LinearLayout ll = (LinearLayout) vi.findViewById(R.id.contentLL);
				
		tr.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
		       iconPressed = pos;
		       // Returning false does not consume the event, so normal click handling still runs;
		       // the listener only records the position.
		       return false;
		 		}		
		});
		
		ll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
		       iconPressed = pos;
		       return false;
		 		}		
		});
		
		final ImageView processCBox = (ImageView) vi.findViewById(R.id.processCheckBox);		
		if (processCB == null || processCB.size() == 0)
			processCBox.setVisibility(View.GONE);
		else if (processCBox != null && processCB != null && processCB.size() > pos) {
			if (processCB.get(pos) == true)
				processCBox.setAlpha(1.0f);
			else
				processCBox.setAlpha(0.2f);
			processCBox.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	            	iconPressed =-2;
	            	// toggle the check state, shown through the icon's alpha
	            	if (processCBox.getAlpha() == 1.0f) {
	            		processCBox.setAlpha(0.2f);
	            		// The vector entry is updated along with the alpha so the state outlives
	            		// row recycling and can be read by the caller.
	            		processCB.set(pos, false);
	            	}
	            	else {	
	            		processCBox.setAlpha(1.0f);
	            		processCB.set(pos, true);
	            	}

					return false;
			 		}		
			});
			
		}

		
		String upperCase = "";
		if (ltype != null)
			upperCase = ltype.toUpperCase();
		
		if (content != null && content.length() > 30)
			content = content.substring(0, 30) + "...";
		
		if (comment != null) comment.setText(comm);
		
		if (description != null) {
			if (comm != null && comm.length() > 18)
				comm = comm.substring(0, 18) + "...";
			
			description.setText(comm);
		}
		
		
		String refName = item.get("REF");
		ContactDataSource datasource = new ContactDataSource(activity);
		datasource.open();
		Contact contact;
		// The try/finally closes the data source even when the lookup throws.
		try {
			contact = datasource.getContactByNumber(refName);
		} finally {
			datasource.close();
		}
		if (contact != null) {
			String name = contact.getName();
			if (name != null && name.length() > 0)
				refName = name;
		}
		if (note != null)
			note.setText(content);
		
		if (img != null) {
			if (refName != null && refName.equals("sybeDex"))
				img.setImageResource(R.drawable.menu_icon);
			else
				img.setImageResource(R.drawable.todo_list);
		}
		
		if (ref != null && refName != null && refName.length() > 0) {
			if (refName.length() > 20)
				refName = refName.substring(0,  20)+"...";
			ref.setText(refName);
			
		}
		else if (ref != null)
			ref.setText("");
		
		if (type != null){
			if (upperCase == null || upperCase.length() == 0 )
				type.setVisibility(View.GONE);
			else {
				type.setVisibility(View.VISIBLE);
				type.setText(upperCase);
				if (upperCase.equalsIgnoreCase(activity.getResources().getString(R.string.message_name)))
					type.setBackgroundColor(Color.parseColor("#303050"));
				else
					type.setBackgroundColor(Color.parseColor("#305030"));
			}
		}
		if (status != null) {
			if (lstatus == null || lstatus.length() == 0)
				status.setVisibility(View.GONE);
			else {
				status.setVisibility(View.VISIBLE);
				// The colour is chosen from the raw status value, and unknown values get the same
				// colour as SENT.
				if (lstatus.equals("SENT"))
					status.setBackgroundColor(Color.parseColor("#308030"));
				else if (lstatus.equals("RECEIVED"))
					status.setBackgroundColor(Color.parseColor("#308080"));
				else if (lstatus.equals("READ"))
					status.setBackgroundColor(Color.parseColor("#303080"));
				else if (lstatus.equals("RECEIVED UNREAD"))
					status.setBackgroundColor(Color.parseColor("#AA0000"));				
				else
					status.setBackgroundColor(Color.parseColor("#308030"));
				
				// The shown text comes from Note.encryptStatys applied to the same raw status used
				// for the colour.
				status.setText(Note.encryptStatys(activity, lstatus));
			}
		}
		return vi;
	}
}
