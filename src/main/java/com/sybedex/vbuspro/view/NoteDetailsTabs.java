/*
 * Shows one note in a two-tab screen: an info tab hosting NoteDetails and a photo tab hosting
 * ImageDetails, each run as an embedded activity built from intents that carry the note's fields.
 * onCreate gets the note either as serialized XML under "note_instance", reloading its linked
 * images, or as separate extras, and copies it into the string fields that setContent hands to the
 * tabs. The options menu acts on the current tab: resetMenu enables edit, mail, sms and report
 * only on tab 0, and delete removes an image on tab 1 and the whole note otherwise. A camera
 * capture goes through onActivityResult, which restarts this screen with the updated note, and
 * reportPressed fills an HTML template and turns it into a PDF.
 */
package com.sybedex.vbuspro.view;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.FileChooserIMG;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerticalButton;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;
import java.util.regex.Matcher;

import org.mozilla.universalchardet.UniversalDetector;

public class NoteDetailsTabs extends ExampleActivity {

	/**
	 * Stored by onCreateOptionsMenu; resetMenu reads it, so the menu must have been created before
	 * resetMenu runs.
	 */
	protected Menu menu;
	protected TabHost tabHost;
	/**
	 * Request code passed to startActivityForResult in imageCapture and matched in
	 * onActivityResult.
	 */
	public static int CAMERA_RESULT = 0;
	String noteId;
	/**
	 * Target file the camera writes into; set by imageCapture and read back in onActivityResult.
	 */
	File imageFile;
	String imageFileS;
	String note = "";
	String comment = "";
	String extra = "";
	String ref = "";
	String type = "";
	Note noteO;
	Contact contact = null;
	/**
	 * Serialized form of noteO, refreshed after every change to the note and passed to the tabs,
	 * the file chooser, the camera round trip and the editor.
	 */
	String noteString;
	VerticalButton tab1Button;
	VerticalButton tab2Button;
	protected String parentClass = "";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu items for use in the action bar
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.detailmenu_mail_sms, menu);
		this.menu = menu;
		return (super.onCreateOptionsMenu(menu));
	}

	/**
	 * Works out which menu items can be used: report is hidden in functionality mode 2 and sms on
	 * devices without telephony, then enabling depends on the current tab.
	 */
	public boolean resetMenu() {

		
		if (IconNavigationActivity.getFunctionality() == 2) {
			MenuItem item = menu.findItem(R.id.report);
			item.setVisible(false);
			item.setEnabled(false);
		}
		boolean hasPhone = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		if (hasPhone == false){
			MenuItem item = menu.findItem(R.id.sms);
			item.setVisible(false);
			item.setEnabled(false);
		}

	    // Tab 0 is the info tab and tab 1 the photo tab, in the order setContent adds them.
	    int i = tabHost.getCurrentTab();

		// Everything is re-enabled first so that returning to tab 0 undoes the disabling done for
		// tab 1; hidden items stay hidden.
		MenuItem item = menu.findItem(R.id.delete);
		item.setEnabled(true);
		menu.findItem(R.id.edit).setEnabled(true);
		menu.findItem(R.id.mail).setEnabled(true);
		menu.findItem(R.id.sms).setEnabled(true);
		menu.findItem(R.id.report).setEnabled(true);
		switch(i){
		case 0:
			// the info tab keeps all items enabled
			break;
		default:
			menu.findItem(R.id.edit).setEnabled(false);
			menu.findItem(R.id.mail).setEnabled(false);
			menu.findItem(R.id.sms).setEnabled(false);
			menu.findItem(R.id.report).setEnabled(false);
			break;
		}
		// Hands over to resetMenuItems inherited from ExampleActivity.
		resetMenuItems();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.home:
			// User clicked the Home icon in the action bar
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.edit:
			editItem();
			break;
		case R.id.report:
			reportPressed(true);
			break;
		case R.id.delete:
			deleteItem();
			break;
		case R.id.mail:
			mailItem();
			break;
		case R.id.sms:
			smsItem();
			break;
		default:
			break;
		}
		// Every case, handled or not, still passes the item to the base class.
		return (super.onOptionsItemSelected(item));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_tabs_vertical);

		// Both tab buttons get the same size, a third of height1 less 20 by 60 pixels; with
		// height1 = 800 that is 260 by 60.
		LinearLayout.LayoutParams rprms = new LinearLayout.LayoutParams((height1 - 20) / 3, 60);
		rprms.setMargins(0, 10, 0, 0);

		tab1Button = (VerticalButton) findViewById(R.id.tab_1);
		tab1Button.setLayoutParams(rprms);

		tab2Button = (VerticalButton) findViewById(R.id.tab_2);
		tab2Button.setLayoutParams(rprms);

		// action becomes true only when "value_2" is exactly "1", which the camera round trip
		// sets; it is forwarded to the image tab.
		boolean action = false;
		Intent i = getIntent();
		noteString = i.getStringExtra("note_instance");
		noteO = new Note();
		String actionS = i.getStringExtra("value_2");
		if (actionS != null) {
			if (actionS.equals("1")) {
				action = true;
			} else {
				action = false;
			}
		} else {
			action = false;
		}

		if (noteString != null && noteString.length() > 0) {
			// When parsing returns null, noteO stays null and the fields keep their empty
			// defaults, so later calls that need noteO do nothing or fail.
			noteO = Note.parseNoteXML(noteString);
			if (noteO != null) {
				noteId = Long.toString(noteO.getId());
				comment = noteO.getComment();
				note = noteO.getNote();
				extra = noteO.getImageFile();
				ref = noteO.getRef();
				imageFileS = extra;
				type = noteO.getType();
				// Adds the note's linked images from the database and re-serializes noteString so
				// the tabs receive them.
				noteO = getNote(noteO);
			}

		} else {
			// The extras path requires "ID" to be a decimal long, because Long.valueOf throws
			// otherwise.
			noteId = i.getStringExtra("ID");
			comment = i.getStringExtra("COMMENT_");
			note = i.getStringExtra("NOTE_");
			extra = i.getStringExtra("IMAGE_FILE");
			ref = i.getStringExtra("REF");
			type = i.getStringExtra("TYPE_");
			imageFileS = i.getStringExtra("IMAGE_FILE");

			noteO.setId(Long.valueOf(noteId));
			noteO.setComment(comment);
			noteO.setNote(note);
			noteO.setImageFile(extra);
			noteO.setRef(ref);
		}

		// Upper-cased after both branches so the info tab always receives the same case.
		if (type != null) {
			type = type.toUpperCase();
		}

		setContent(savedInstanceState, action);

	}


	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		resetMenu();

	}


	/**
	 * Loads the linked images stored for this note id under the attribute "NOTE", attaches them to
	 * the note and, as a side effect, refreshes noteString.
	 */
	Note getNote(Note noteO) {

		String noteId = Long.toString(noteO.getId());

		LinkedImageDataSource datasourceLI = new LinkedImageDataSource(this);
		datasourceLI.open();
		Vector<LinkedImage> linkedImages = datasourceLI.getLinkedImageList(noteId, "NOTE");
		datasourceLI.close();
		noteO.setLinkedImages(linkedImages);
		noteString = noteO.toString();
		return noteO;
	}
	/**
	 * Switches the tab and swaps the button styles, so the selected button shows black text on
	 * background4 and the other white text on background4a; the tab change then triggers
	 * resetMenu.
	 */
	public void tabHandler(View target) {

		if (target.getId() == R.id.tab_1) {
			tabHost.setCurrentTab(0);
			tab2Button.setTextColor(Color.WHITE);
			tab2Button.setBackgroundResource(R.drawable.background4a);
			tab1Button.setTextColor(Color.BLACK);
			tab1Button.setBackgroundResource(R.drawable.background4);

		} else if (target.getId() == R.id.tab_2) {
			tabHost.setCurrentTab(1);
			tab2Button.setTextColor(Color.BLACK);
			tab2Button.setBackgroundResource(R.drawable.background4);
			tab1Button.setTextColor(Color.WHITE);
			tab1Button.setBackgroundResource(R.drawable.background4a);
		}
	}
	
	protected void setContent(Bundle savedInstanceState, boolean action) {

		String accountS = getResources().getString(R.string.caption_info_c);
		String transactionsS = getResources().getString(R.string.caption_photo_c);

		tab1Button.setText(accountS);
		tab2Button.setText(transactionsS);

		parentClass = getIntent().getStringExtra("value");

		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		// Tab contents are activities, so they need a LocalActivityManager that is given the saved
		// state before the tab host is set up with it.
		LocalActivityManager activityGroup = new LocalActivityManager(this, true);
		activityGroup.dispatchCreate(savedInstanceState);
		tabHost.setup(activityGroup);

		// A contact here decides where deleteNote navigates after removing the note.
		Contact extras = (Contact) getIntent().getExtras().getParcelable("contact_instance");
		if (extras != null) {
			contact = extras;
		}

		// Returning true consumes every touch event, so tabHandler runs on down, move and up alike
		// and no click is ever delivered.
		tab1Button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent evt) {
						// Reset all buttons
						tabHandler(v);
						
				return true;
			}
		});

		tab2Button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent evt) {
						// Reset all buttons
						tabHandler(v);
				return true;
			}
		});
		
		// getCallingActivity is non-null only when this screen was started for a result; otherwise
		// the info tab gets an empty caller.
		ComponentName prev = getCallingActivity();
		String caller = "";
		if (prev != null) {
			caller = prev.getClassName();
		}

		TabSpec salespec = tabHost.newTabSpec("first");
		salespec.setIndicator(accountS);

		Intent accountIntent = new Intent(this, NoteDetails.class);
		accountIntent.putExtra(ExampleActivity.CALLER, caller);
		accountIntent.putExtra("COMMENT_", comment);
		accountIntent.putExtra("NOTE_", note);
		accountIntent.putExtra("ID", noteId);
		accountIntent.putExtra("TYPE_", type);
		accountIntent.putExtra("REF", ref);
		salespec.setContent(accountIntent);

		TabSpec quotespec = tabHost.newTabSpec("second");
		quotespec.setIndicator(transactionsS);

		// The image tab gets the whole serialized note plus the id, the "NOTE" attribute and the
		// main image file.
		Intent imageIntent = new Intent(this, ImageDetails.class);
		imageIntent.putExtra("value_3", noteString);
		if (action) {
			imageIntent.putExtra("value_2", "1");
		}
		imageIntent.putExtra("ID", noteId);
		imageIntent.putExtra("attribute", "NOTE");
		imageIntent.putExtra("IMAGE_FILE", imageFileS);
		quotespec.setContent(imageIntent);

		tabHost.addTab(salespec);
		tabHost.addTab(quotespec);

		// Keeps the menu state in step with whichever tab is shown.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				resetMenu();
			}
		});

	}

	
	void addImage() {
		imageChoice();
	}
	
	/**
	 * Opens the image file chooser, filtered by the pipe-separated extensions, and passes this
	 * class name and the current note so the chooser can return with them; does nothing when noteO
	 * is null.
	 */
	@Override
	protected void imageSelect() {
		if (noteO != null) {
			noteString = noteO.toString();
			Intent i = new Intent(getApplicationContext(), FileChooserIMG.class);
			String type = "gif|jpg|jpeg|png|"; 
			i.putExtra("attribute", type);
			i.putExtra("value", this.getClass().getName());
			i.putExtra("note_instance", noteString);
			startActivity(i);		}
	}

	@Override
	protected void imageCapture() {
		try {
			noteString = noteO.toString();
			// The file is named by the current time in milliseconds inside the note image
			// directory, so each capture gets a new name.
			imageFile = new File(SystemUtils.imageNoteDir(), System.currentTimeMillis() + ".jpg");

			Uri outputFileUri = Uri.fromFile(imageFile);
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			intent.putExtra("note_instance", noteString);
			startActivityForResult(intent, CAMERA_RESULT);
		} catch (SecurityException se) {
			String text = getResources().getString(R.string.security_exception_text);
			String caption = getResources().getString(R.string.info);
			// The dialog shows itself on construction, so the reference is not needed.
			@SuppressWarnings("unused")
			StandardDialogA sd = new StandardDialogA(NoteDetailsTabs.this,
					caption, text, StandardDialogA.dlgTypeOk);
		}
	}
	
	
	/**
	 * On success, stores the captured image, finishes this instance and starts a new one whose
	 * note has the image's absolute path as main file, with "value_2" set to "1" so the image tab
	 * opens in action mode; a cancel just finishes.
	 */
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == CAMERA_RESULT) { 
	    	switch (resultCode) {
	    	case RESULT_OK:
	    		try {
	    			// A failure here, including a null result intent, is only logged and the
	    			// restart still goes ahead.
	    			ViewUtils.storeImage(this, Uri.parse(data.toURI()), imageFile);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    		finish();
	    		Intent generalI;
				generalI = new Intent(this, NoteDetailsTabs.class);
				String fileName = imageFile.getAbsolutePath();
				// noteString was captured in imageCapture, so the note is rebuilt from it before
				// the image path is set.
				noteO = Note.parseNoteXML(noteString);
				noteO.setImageFile(fileName);
				noteString = noteO.toString();
				if (noteString != null) {
					generalI.putExtra("note_instance", noteString);
					generalI.putExtra("value", "1");
					generalI.putExtra("value_2", "1");
				}
				startActivity(generalI);
	    		break;
	    	case RESULT_CANCELED:
				finish();
				break;
			default:
				break;
	    	}
	    }
	    
	}

	/**
	 * Tab 1 deletes the image shown in the photo tab; any other tab deletes the whole note.
	 */
	void deleteItem() {
		int i = tabHost.getCurrentTab();
		switch (i) {
		case 1:
			deleteImage();
			break;
		default:
			deleteNote();
			break;
		}
	}

	/**
	 * The photo tab deletes its image through its static instance and returns the images left; the
	 * first remaining one becomes the main image.
	 */
	void deleteImage() {
		NotesDataSource datasource;
		datasource = new NotesDataSource(this);
		datasource.open();

		Vector<LinkedImage> list = ImageDetails.instance.deleteImage();
		if (list == null || list.size() == 0) {
			String filename = noteO.getImageFile();
			// With no images left and no main file there is nothing to update, so the database is
			// closed and the method returns early.
			if (filename == null || filename.length() == 0) {
				datasource.close();
				return;
			} else {
				noteO.setImageFile("");
			}
		} else {
			LinkedImage images = list.get(0);
			String filename = images.getFileName();
			noteO.setLinkedImages(list);
			noteO.setImageFile(filename);
		}
		datasource.updateNote(noteO);
		noteString = noteO.toString();
		datasource.close();
	}

	/**
	 * Removes the note's main image file, every linked image file and record, then the note row,
	 * and goes back to the task list or, when a contact was passed in, to that contact.
	 */
	void deleteNote() {

		NotesDataSource datasourceOL;
		datasourceOL = new NotesDataSource(this);
		datasourceOL.open();

		Note note = datasourceOL.getNote(noteId);
		String extra = note.getImageFile();
		if (extra != null && extra.length() > 0) {
			String imageDir = SystemUtils.imageNoteDir();
			// The main image is stored as a name relative to the note image directory, whereas
			// linked images are used as full paths.
			File imageFile = new File(imageDir, extra);
			if (imageFile.exists()) {
				imageFile.delete();
			}
		}
		
		LinkedImageDataSource datasourceLI = new LinkedImageDataSource(this);
		datasourceLI.open();
		Vector<LinkedImage> imageList = datasourceLI.getLinkedImageList(noteId, "NOTE");
		if (imageList.size() > 0) {
			for (LinkedImage linkedImage : imageList) {
				String filename = linkedImage.getFileName();
				File imageFile = new File(filename);
				if (imageFile.exists()) {
					imageFile.delete();
				}
				datasourceLI.deleteRecord(linkedImage);
			}
		}
		datasourceOL.deleteRecord(noteId);

		Intent i;
		if (this.contact == null) {
			i = new Intent(getApplicationContext(), TaskTabs.class);
			i.putExtra("value", "3");
		} else {
			i = new Intent(getApplicationContext(), ContactDetailsTabs.class);
			Bundle b = new Bundle();
			b.putParcelable("contact_instance", this.contact);
			i.putExtra("value", "1");
			i.putExtras(b);
		}
		startActivity(i);
	}

	/**
	 * Opens the editor with the serialized note and its id, naming this class as caller.
	 */
	void editItem() {
		Intent i = new Intent(getApplicationContext(), NoteNew.class);
		i.putExtra("note_instance", noteO.toString());
		i.putExtra("ID", noteId);
		i.putExtra(ExampleActivity.CALLER, this.getClass().getName());
		startActivity(i);
	}

	/**
	 * Builds a send intent with the note text as subject and the comment as body and no recipient,
	 * attaching at most one image: the first linked image whose file exists.
	 */
	protected void mailItem() {

		if (noteO != null) {
						
			String emailAddress = "";
			String emailSubject = noteO.getNote();
			String emailText = noteO.getComment();
			Vector<LinkedImage> linkedImages = noteO.getLinkedImages();
			String siganture = SystemUtils.emailSignatureHTML(this);
			Intent i = new Intent(Intent.ACTION_SEND);
			// set recipient
			i.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { emailAddress });
			// set extra data
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
			// With a signature the body becomes HTML; without one it is sent as plain text.
			if (siganture.length() > 0) {
				emailText = emailText + "\n" + siganture;
				i.setType("text/html");
				i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailText));
			} else {
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
			}
			if (linkedImages != null && linkedImages.size() > 0) {
				for (LinkedImage entry : linkedImages) {
					String fileName = entry.getFileName();
					if (fileName.length() > 0){
						File downloadedPic = new File(fileName);
						if (downloadedPic.exists()) {
							i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(downloadedPic));
							break;
						}
					}
				}
			}

			// start e-mail client
			startActivity(Intent.createChooser(i, "Sending mail..."));

		}
	}

	protected void smsItem() {

		// The message is the comment, a space and the note text; ref is passed alongside it.
		String smsText = comment + " " + note;
		ViewUtils.smsItem(this, ref, smsText);
		
	}
	
	/**
	 * The template is always compiled under "noteReport", but with document numbering "1" the
	 * output is named with "000" and the note id, so note 42 gives "noteReport00042".
	 */
	void reportPressed(boolean showPdf) {
		String reportName = "noteReport";
		String reportName0 = reportName;

		CompanySettings setting = CompanySettings.getInstance(this);
		if (setting.getDocNumbering().equals("1")) {
			reportName0 = reportName + "000" + noteO.getId();
		}
		String filename = ProcessReport.setReportFileName(reportName0);

		File reportFile = ProcessReport.compile(this, reportName);

		String inS = fillReport(reportFile, noteO);
		// A null result means the template could not be read or filled, so no PDF is made or
		// shown.
		if (inS != null) {
			ProcessReport.createPdf(inS, filename);
			if (showPdf) {
				ViewUtils.showPdf(this, reportName0);
			}
		} 
	}

	/**
	 * Reads the template into a string and fills its placeholders by regex replaceAll; any
	 * exception is logged and the text replaced so far, or null if reading failed, is returned.
	 * The note fields come from noteO rather than the parameter.
	 */
	public String fillReport(File reportFile, Note note) {

		String inS = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		CompanySettings companySettings;
		if (reportFile != null && reportFile.exists() && reportFile.isFile()) {
			try {
				FileInputStream is = new FileInputStream(reportFile);

				Utils.CopyStream(is, os);

				inS = new String(os.toByteArray());

				companySettings = CompanySettings.getInstance(this);
				inS = inS.replaceAll("COMPANY_NAME", companySettings.getCmpName());
				inS = inS.replaceAll("ACN", companySettings.getCmpId());
				inS = inS.replaceAll("COMPANY_ABN", companySettings.getCmpIdSecond());
				
				String phone = companySettings.getCmpPhone();
				if (phone != null && phone.length() > 0) {
					// The label is added only for a non-empty phone, so an empty one simply
					// removes the placeholder; fax and email follow the same rule.
					phone = "Phone: " + phone;
				}

				inS = inS.replaceAll("PHONE", phone);
				
				String fax = companySettings.getCmpFax();
				if (fax != null && fax.length() > 0) {
					fax = "Fax: " + fax;
				}
				
				inS = inS.replaceAll("FAX", fax);
				
				String email = companySettings.getCmpEmail();
				if (email != null && email.length() > 0) {
					email = "Email: " + email;
				}
				
				inS = inS.replaceAll("EMAIL", email);
				
				inS = inS.replaceAll("ADDRESS", companySettings.getCmpAddress());
				// Only note-derived values are wrapped in Matcher.quoteReplacement, so a dollar
				// sign or backslash in them is inserted literally.
				inS = inS.replaceAll("DOCUMENT_TYPE", Matcher.quoteReplacement(noteO.getComment()));
				// PRICE_V must be replaced before PRICE, or PRICE would match inside it and leave
				// "_V" behind.
				inS = inS.replaceAll("PRICE_V","MEMO");
				inS = inS.replaceAll("PRICE", "&nbsp;");

				String contentStr = getContentString(noteO);
				String imageStr = getImageString(noteO);

				inS = inS.replaceAll("THE_DESCRIPTION", Matcher.quoteReplacement(contentStr));
				inS = inS.replaceAll("IMAGES_TABLE", Matcher.quoteReplacement(imageStr));
						
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
			}

		}
		return inS;
	}
	
	/**
	 * Without a main image returns "&nbsp;"; otherwise builds a two-column table with every linked
	 * image stacked in the narrow left cell and the main image in the wide right cell, using the
	 * file paths as image sources.
	 */
	protected String getImageString(Note note) {
		String imageStr = "&nbsp;";
		
		String filename = note.getImageFile();
		if (filename != null && filename.length() > 0) {
			imageStr = "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			String imageLarge = "<img src=\"" + filename + "\"></img>";
			String imageList = "";
			Vector<LinkedImage> images = note.getLinkedImages();
			if (images != null) {
				for (LinkedImage entry : images) {
					imageList = imageList + "<img src=\"" + entry.getFileName() + "\" style='padding-top: 5px'></img>"
							+ "<BR>&nbsp;</BR><BR>&nbsp;</BR>";
				}
			}
			imageStr = imageStr + "<TR><TD align=center valign=top width='20%'>" + imageList
					+ "</TD><TD align=center valign=top width='80%'>" + imageLarge  + "</TD></TR>\n";
			imageStr = imageStr + "</TABLE>\n";
		}
		
		return imageStr;
	}
	protected String getContentString(Note note) {

		// Returns the note text unchanged, or "&nbsp;" when it is null.
		String contentStr = "&nbsp;";

		String details = note.getNote();

		try {

			// A note without text yields "&nbsp;" so the table cell is not empty.
			if (details == null) {
				return contentStr;
			}

			
			// The read buffer is the same length as the text, so one read takes all of it: a
			// 10-byte note reads 10 bytes, then read returns -1 and the loop ends.
			byte[] buf = details.getBytes();

			ByteArrayInputStream bs = new ByteArrayInputStream(buf);

			// the detected charset is not used; the note text is returned as is
			UniversalDetector detector = new UniversalDetector(null);

			while (true) {
				int nread = bs.read(buf);
				if (nread > 0 && detector.isDone() == false) {
					detector.handleData(buf, 0, nread);
				} else {
					break;
				}
			}

			detector.dataEnd();
			detector.getDetectedCharset();
			detector.reset();
		} catch (Exception e) {
		}

		
		contentStr = details;
		
		
		return contentStr;
	}

}
