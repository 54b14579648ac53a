/*
 * Shows one note from values passed as intent extras. The ID, comment, note, reference, type and
 * status are copied into a Note object, and the reference is shown as a contact name when one
 * matches its number. The note body is rendered in a WebView. Bodies not already marked as HTML
 * are converted through SystemUtils before loading, with the note image directory as the base URL.
 * animation runs last and pulses the coloured row only when company settings enable animation.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.sybedex.vbuspro.util.SystemUtils;

import java.util.Vector;

public class NoteDetails extends Activity {
	String noteId;
	String note = "";
	String comment = "";
	String extra = "";
	String ref = "";
	String type = "";
	String status = "";
	Note noteO;
	WebView txtNote;
	Menu menu;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_details);
		
		TextView txtComment = (TextView) findViewById(R.id.comment);
		txtNote =(WebView) findViewById(R.id.note);
		TextView txtRef = (TextView) findViewById(R.id.ref);
		TextView txtType = (TextView) findViewById(R.id.type);
		TextView txtStatus = (TextView) findViewById(R.id.status);
		ImageView imageView = (ImageView) findViewById(R.id.list_image);
		Intent in;
		in = getIntent();
		noteO = new Note();
		noteId = in.getStringExtra( "ID");
		comment = in.getStringExtra("COMMENT_");
		note = in.getStringExtra("NOTE_");
		ref = in.getStringExtra("REF");
		
		// Compares the raw REF extra, before any contact name replaces it.
		if (ref != null && ref.equals("sybeDex"))
			imageView.setImageResource(R.drawable.menu_icon);
		else		
			imageView.setImageResource(R.drawable.todo_list);
			
		type = in.getStringExtra("TYPE_");
		// Type and status are upper-cased both for display and for the Note object.
		if (type != null) type = type.toUpperCase();
		status = in.getStringExtra("SATUS");
		if (status != null) status = status.toUpperCase();
		// Long.valueOf throws NumberFormatException when the ID extra is missing or not a decimal
		// number, so callers must always pass it.
		noteO.setId(Long.valueOf(noteId));
		noteO.setComment(comment);
		noteO.setNote(note);
		noteO.setImageFile(extra);
		noteO.setRef(ref);
		noteO.setType(type);
		noteO.setStatus(status);
	
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int w = displaymetrics.widthPixels /2;
		int w3 = displaymetrics.widthPixels /3;
				
			if (extra != null && extra.length() > 0) {
				LinkedImageDataSource limds = new LinkedImageDataSource(NoteDetails.this);
				limds.open();
				Vector<LinkedImage> limages = limds.getLinkedImageList(noteId, "NOTE");
				noteO.setLinkedImages(limages);
			}	
		
		String refName = ref;
		// The lookup runs only for a non-empty reference; a matching non-empty name replaces the
		// number, and the result is then cut to 20 characters plus an ellipsis.
		if (refName != null && refName.length() > 0) {
			ContactDataSource datasource = new ContactDataSource(this);
			datasource.open();
			Contact contact = datasource.getContactByNumber(ref);
			if (contact != null) {
				String name = contact.getName();
				if (name != null && name.length() > 0) 
					refName = name;		
			}
			datasource.close();
		}
		
		if (refName != null && refName.length() > 0) {
			if (refName.length() > 20)
				refName = refName.substring(0, 20)+"...";
		}

		txtComment.setText(comment);
		loadUrl(note);

		txtRef.setText(refName);
		txtType.setText(type);
		txtStatus.setText(status);
		animation();
	}
	
	void loadUrl(String url) {
		if (url == null)
			return;
		url = url.trim();
		
		if (url.length() == 0)
			return;
		String data = url;
		// Text is converted only when it neither starts with <HTML> nor ends with </HTML>; the
		// check is case-sensitive, so lower-case <html> content is converted too.
		if (!data.startsWith("<HTML>") && !data.endsWith("</HTML>"))
			data = SystemUtils.processTextToHtmlMaxImg(data);

		String dir = "";
		try {
			dir = SystemUtils.imageNoteDir(this);
			txtNote.loadDataWithBaseURL("file://"+dir, data, "text/html", "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void animation () {
        boolean animate = CompanySettings.getInstance(this).isAnimated();
        if (!animate)
        	return;
        TableRow tr;
        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.baranimation);
        tr = (TableRow)findViewById(R.id.coloredRow);
        tr.startAnimation(pulse);		
	}
	
	/**
	 * Finds the class of the activity that started this one: getCallingActivity is non-null only
	 * for a start for result, otherwise the name comes from the CALLER extra. Returns null when
	 * neither gives a name or Class.forName fails, logging the failure under SEND.
	 */
	protected Class getCaller_2() {
		Class caller_1StartActivity = null;	
		String caller_1ParentName = "";
		// request from another activity
		ComponentName callingActivity = getCallingActivity();	
		if (callingActivity != null)
			caller_1ParentName = callingActivity.getClassName();
		else { // caller has passed its name
			caller_1ParentName = getIntent().getStringExtra(ExampleActivity.CALLER);
		}
		
		if (caller_1ParentName != null && caller_1ParentName.length() > 0) {
			try {
				caller_1StartActivity = Class.forName(caller_1ParentName);
			} catch (Exception e) {
				Log.d("SEND", SystemUtils.dumpException(e));
			}	
		}
		
		return caller_1StartActivity;
	}	
}
