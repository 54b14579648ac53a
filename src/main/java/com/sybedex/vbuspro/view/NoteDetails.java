/*
 * Read-only screen for one note, filled from the intent extras ID, COMMENT_, NOTE_, REF and TYPE_.
 * onCreate copies them into a Note object, resolves REF to a contact name when one exists,
 * shortens it to 20 characters and fills four text views, then animates the colored row if the
 * company settings allow. Back returns to the calling screen when one can be resolved, and
 * otherwise opens IconNavigationActivity.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.SystemUtils;

import java.util.Vector;

public class NoteDetails extends Activity{

  String note = "";
  String comment = "";
  String extra =  "";
  String ref = "";
  String type = "";
   
  String noteId; 
   Note noteO;
  Menu menu;
   
  
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_details);
        
        TextView  txtProduct  = (TextView) findViewById(R.id.comment);
        TextView txtNote  = (TextView) findViewById(R.id.note); 
        TextView refTV  = (TextView) findViewById(R.id.ref);
        TextView typeTV  = (TextView) findViewById(R.id.type);
        
        // getting note details from intent
        Intent i = getIntent();
            
        noteO = new Note();

		noteId = i.getStringExtra("ID");
		comment = i.getStringExtra("COMMENT_");
		note = i.getStringExtra("NOTE_");
		ref = i.getStringExtra("REF");
		type = i.getStringExtra("TYPE_");
		if (type != null) {
			type = type.toUpperCase();
		}
		
		// ID must be numeric text, because Long.valueOf throws on null or non-numeric input.
		noteO.setId(Long.valueOf(noteId));

		noteO.setComment(comment);
		noteO.setNote(note);
		noteO.setImageFile(extra);
		noteO.setRef(ref);
	   DisplayMetrics displaymetrics = new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	   int halfWidth = displaymetrics.widthPixels/2;
	   int thirdWidth = displaymetrics.widthPixels/3;

       
       
       
       // Linked images are loaded only when extra is non-empty, looked up by this note's id and
       // the kind "NOTE".
       if (extra != null && extra.length()>0) {
    	   LinkedImageDataSource datasourceLI = new LinkedImageDataSource(this);
    	   datasourceLI.open();
    	   
    	   Vector<LinkedImage> imageList = datasourceLI.getLinkedImageList(noteId,"NOTE");
    	   noteO.setLinkedImages(imageList);

       }
		String refStr = ref;
		// The reference is shown as the contact's name only when a contact is found with a
		// non-empty name; otherwise the raw reference stays.
		if (ref != null && ref.length()>0) {
			   ContactDataSource datasource = new ContactDataSource(this);
			   datasource.open();
			   
			   Contact contact = datasource.getContactByNumber(ref);
			   if (contact != null) {
				   String refId = contact.getName();
				   if (refId != null && refId.length() > 0) {
					   refStr = refId;
				   }
			   }
			   datasource.close();
		   }


		String refS = refStr;

		// A 24-character reference is shown as its first 20 characters plus "...".
		if (refS != null && refS.length() > 0 && refS.length() > 20) {
			refS = refS.substring(0, 20) + "...";
		}					 		

		  txtProduct.setText(comment);
		  txtNote.setText(note);
		  refTV.setText(refS);
		  typeTV.setText(type);
           
        animation();
    }
	
	
	void animation() {
		CompanySettings settings = CompanySettings.getInstance(this);
		// The animation runs only when the company settings enable it, and it targets the row with
		// id coloredRow.
		if (settings.isAnimated()) {
			Animation logoMoveAnimation = AnimationUtils.loadAnimation(this,R.anim.baranimation);
			TableRow progressBar = (TableRow)findViewById(R.id.coloredRow);
			progressBar.startAnimation(logoMoveAnimation);
		}
	}
	

	
    /**
     * getCallingActivity is set only when this screen was started for a result; otherwise the
     * caller's class name comes from the ExampleActivity.CALLER extra. If Class.forName fails, the
     * error is logged and null is returned.
     */
    protected Class getCaller_2() {	
	    String caller = null;
	    ComponentName prev = getCallingActivity();
	    if (prev != null) {
	    	caller = prev.getClassName();
	    } else {
	    	caller = getIntent().getStringExtra(ExampleActivity.CALLER);
	    }
	    
	    if (caller != null && caller.length()>0) {
			try {
		        return Class.forName(caller);
			} catch (Exception e) {
				Log.d("SEND", SystemUtils.exceptionMessage(e));
			}
		}
	
		return null;
		
	}

    
    public void onBackPressed() {

    	Class caller = getCaller_2(); 
    	// With no resolvable caller, Back opens IconNavigationActivity and finishes this screen;
    	// otherwise the default Back behavior applies.
    	if (caller == null) {
	    	try {
	    		Intent i1 = new Intent(getApplicationContext(), IconNavigationActivity.class);
	    		startActivity(i1);
	    		finish();
	    	} catch (Exception e) {
	          	//nothing
	        }
	       } else {
	    	   super.onBackPressed();
	       }

	    
    }    
}
