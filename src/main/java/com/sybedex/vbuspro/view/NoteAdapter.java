/*
 * List adapter for notes, using the activity and row maps kept by TheModelObjectAdapter. For each
 * row, getView shows the comment, the note cut to 30 characters, the type in upper case, and the
 * reference, replaced by a contact's name when ContactDataSource finds one and then cut to 20
 * characters.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;

import java.util.ArrayList;
import java.util.HashMap;

public class NoteAdapter extends TheModelObjectAdapter {

	  /**
	   * Static, so each constructor call replaces the inflater shared by all instances.
	   */
	  private static LayoutInflater inflater = null;

	
	  public NoteAdapter(Activity a,  ArrayList<HashMap<String, String>> d) {
		    super(a, d);
		    inflater = (LayoutInflater) activity
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  }
	



	  public View getView(int position, View convertView, ViewGroup parent) {
	    View vi = convertView;
	    // Reuses a recycled row when one is passed in and inflates only otherwise.
	    if (convertView == null)
	    	vi = inflater.inflate(R.layout.note_details_short, null);




	    TextView comment = (TextView) vi.findViewById(R.id.comment);
	    TextView note = (TextView) vi.findViewById(R.id.note);
	    TextView refTV = (TextView) vi.findViewById(R.id.ref);
	    TextView typeTV = (TextView) vi.findViewById(R.id.type); 
	 

	    HashMap<String, String> quote = new HashMap<String, String>();
	    quote = data.get(position);
	 
	    // Setting all values in listview
	    String noteS = quote.get("NOTE_");
	    String typeS =  quote.get("TYPE_");
	    
	    // TYPE_ must be present in every row map, since toUpperCase is called on it without a null
	    // check.
	    typeS = typeS.toUpperCase();
	    
	    
		// A 45-character note shows its first 30 characters followed by "...", 33 characters in
		// all.
		if (noteS != null && noteS.length() > 30) {
			noteS = noteS.substring(0, 30) + "...";
		}					    
	    
	    comment.setText(quote.get("COMMENT_"));
	    
	    String refS =  quote.get("REF");
	    
	   // The contact database is opened and closed once for each row drawn.
	   ContactDataSource datasource = new ContactDataSource(activity);
	   datasource.open();
	   
	   Contact contact = datasource.getContactByNumber(refS);
	   datasource.close();
	   if (contact != null) {
		   String refId = contact.getName();
		   if (refId != null && refId.length() > 0) {
			   refS = refId;
		   }
	   }
	    
	    note.setText(noteS);

		// Cut after the name lookup, so the 20-character limit applies to the text actually shown;
		// a 25-character name becomes its first 20 characters plus "...".
		if (refS != null && refS.length() > 0 && refS.length() > 20) {
			refS = refS.substring(0, 20) + "...";
		}					    	    
	    refTV.setText(refS);
	    typeTV.setText(typeS);

	    return vi;
	  }
	  

}
