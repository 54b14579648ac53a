/*
 * Builds one list row per note from string maps, reading the keys NOTE_, TYPE_, SATUS, COMMENT_
 * and REF, and fills whichever comment, note, ref, type, status, description and icon views the
 * row layout contains. For each row it looks up the REF value as a contact number and shows the
 * contact's name instead when one is found. Rows use note_details_short unless a layout id is
 * given to the constructor, and setColor runs last on every row so a subclass can restyle it.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NoteAdapter extends TheModelObjectAdapter {

	/**
	 * Static, so every construction replaces the inflater shared by all instances with one from
	 * the newest activity.
	 */
	protected static LayoutInflater inflater = null;
	/**
	 * Layout resource for rows; -1 means getView falls back to note_details_short.
	 */
	protected int detailsId = -1;

	public NoteAdapter(Activity a, ArrayList<HashMap<String, String>> d){
		super(a, d);
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public NoteAdapter(Activity a, ArrayList<HashMap<String, String>> d, int newDetailsId){
		super(a, d);
		detailsId = newDetailsId;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		int newDetailsId = detailsId;
		if (detailsId == -1)
			newDetailsId = R.layout.note_details_short;
		
		// Each lookup below returns null when the chosen layout lacks that id, which is why every
		// view is null-checked before use.
		if(vi == null)
			vi = inflater.inflate(newDetailsId, null);
		TextView comment = (TextView)vi.findViewById(R.id.comment);
		TextView note = (TextView)vi.findViewById(R.id.note);
		TextView ref = (TextView)vi.findViewById(R.id.ref);
		TextView type = (TextView)vi.findViewById(R.id.type);
		TextView status = (TextView)vi.findViewById(R.id.status);
		TextView description = (TextView) vi.findViewById(R.id.description);
		
		ImageView iv = (ImageView)vi.findViewById(R.id.list_image);
		HashMap<String, String> item;
		item = new HashMap<String, String>();
		
		item = data.get(position);
		String content = item.get("NOTE_");
		String ltype = item.get("TYPE_");
		String lstatus = item.get("SATUS");
		String comm = item.get("COMMENT_");
		
		String upperCase = "";
		if (ltype != null)
			upperCase = ltype.toUpperCase();
		
		// Long notes are cut to 30 characters plus an ellipsis, so a 45-character note shows as 33
		// characters.
		if (content != null && content.length() > 30)
			content = content.substring(0, 30) + "...";
		
		// The full comment goes to the comment view before comm is shortened for the description,
		// so this order matters.
		if (comment != null) comment.setText(comm);
		
		if (description != null) {
			if (comm != null && comm.length() > 18)
				comm = comm.substring(0, 18) + "...";
			
			description.setText(comm);
		}
		
		
		String refName = item.get("REF");
		// A data source is opened and closed for every row bound; refName is replaced only by a
		// non-empty contact name.
		ContactDataSource datasource = new ContactDataSource(activity);
		datasource.open();
		Contact contact = datasource.getContactByNumber(refName);
		datasource.close();
		if (contact != null) {
			String name = contact.getName();
			if (name != null && name.length() > 0)
				refName = name;
		}
		if (note != null)
			note.setText(content);
		
		if (iv != null) {
			// Compares the resolved name, so a contact whose name is sybeDex also gets the menu
			// icon.
			if (refName != null && refName.equals("sybeDex"))
				iv.setImageResource(R.drawable.menu_icon);
			else
				iv.setImageResource(R.drawable.todo_list);
		}
		
		if (ref != null && refName != null && refName.length() > 0) {
			if (refName.length() > 20)
				refName = refName.substring(0,  20)+"...";
			ref.setText(refName);
			
		}
		
		if (type != null){
			if (upperCase == null || upperCase.length() == 0 )
				type.setVisibility(View.GONE);
			else {
				type.setVisibility(View.VISIBLE);
				type.setText(upperCase);
				// Types equal to the message_name string, ignoring case, get the blue background;
				// all other types get green.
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
				// Any status other than the four listed gets the same colour as SENT.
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
				
				status.setVisibility(View.VISIBLE);
				status.setText(Note.encryptStatys(activity, lstatus));
			}
		}
		// Empty hook, run after all binding so a subclass can override the row's colours.
		setColor(vi);
		return vi;
	}
	protected void setColor(View vi) {
		
	}
}
