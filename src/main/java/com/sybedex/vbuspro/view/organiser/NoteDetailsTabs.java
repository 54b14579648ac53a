/*
 * Shows one note on a three-tab screen: an info tab that hosts NoteDetails, a photo tab that hosts
 * ImageDetails and a documents tab that hosts DocumentDetails, each run as an embedded activity
 * through a LocalActivityManager. onCreate builds the Note either from separate intent extras or
 * from a "note_instance" string parsed as note XML. On the XML path it first links any PDF
 * ("dummy") or photo ("img") that was handed in, then reloads the note's linked files; setContent
 * then builds the tabs from those fields. resetMenu enables menu items again for the current tab
 * after every tab change, and the menu actions edit, replicate, delete, mail, SMS, send as a
 * message or print the note. Deleting and signing or stamping act on the item selected in the
 * static instances of ImageDetails and DocumentDetails.
 */
package com.sybedex.vbuspro.view.organiser;

import android.Manifest;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.messages.MessagesTabs;
import com.sybedex.vbuspro.messages.MessagesUtils;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.FileChooser;
import com.sybedex.vbuspro.util.FileChooserIMG;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerticalButton;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.DocumentDetails;
import com.sybedex.vbuspro.view.ImageDetails;
import com.sybedex.vbuspro.view.contact.ContactDetailsTabs;
import com.sybedex.vbuspro.view.sales.ActionAdapterA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Inherits height1, CALLER, CAMERA_RESULT, openNavigation, resetMenuItems and the permission hooks
 * overridden here, such as imageSelectPrm, imageCapturePrm and mailItemPrm.
 */
public class NoteDetailsTabs extends ExampleActivity {
	/**
	 * Set by onCreateOptionsMenu and kept so that resetMenu can toggle items outside the menu
	 * callbacks.
	 */
	protected Menu menu;
	protected TabHost              	tabHost;
	VerticalButton tab1Button;
	VerticalButton tab2Button;
	VerticalButton tab3Button;
	/**
	 * Target file for a camera capture. setContent sets it, imageCapturePrm hands its Uri to the
	 * camera, and onActivityResult links its path to the note.
	 */
	File imageFile = null;
	
	/**
	 * The note shown here. getNote fills its linked photo and PDF lists in place.
	 */
	Note noteO = null;
	String note = "";
	String comment = "";
	/**
	 * Serialized form of noteO from toString, read back with Note.parseNoteXML. getNote,
	 * deleteImage and imageSelect refresh it, and the photo tab receives it.
	 */
	String noteString;
	String imageFileS;
	/**
	 * Note id as text, used as the parent id for the LinkedImage lookups: parent type NOTE holds
	 * photos and NOTE_PDF holds documents.
	 */
	String noteId;
	String extra = "";
	String ref = "";
	String type = "";
	/**
	 * Read from the "SATUS" extra only on the separate-extras path; on the XML path it stays empty
	 * when passed to the info tab.
	 */
	String status = "";
	/**
	 * Taken from the "contact_instance" parcelable in setContent. When present, deleteNote returns
	 * to that contact's details instead of the messages list.
	 */
	Contact contact = null;
	
	/**
	 * Holds the "value" extra, which onPostCreate also reads as the index of the tab to open.
	 */
	protected String     parentClass = "";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detailmenu_mail_sms, menu);
		// Kept because resetMenu is called later, from onPostCreate and from the tab change
		// listener.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Works out which items are enabled from the functionality mode, whether the contact has an
	 * email, the note's linked files and the current tab. Every item first gets its default, then
	 * the linked-file checks and the per-tab switch only turn items off, so each call rebuilds the
	 * whole state. For example, on tab 2 with no NOTE_PDF links, sign, stamp and delete are all
	 * off.
	 */
	public boolean resetMenu() {

		// In functionality mode 2 the report item is hidden as well as disabled; nothing in this
		// class makes it visible again, although it is still enabled further down.
		if (IconNavigationFragment.getFunctionality() == 2) {
			MenuItem item=menu.findItem(R.id.report);
			item.setVisible(false);
			item.setEnabled(false);
		}

		String contactEmail = getContactEmail();
		boolean mail = false;
		if (contactEmail != null && contactEmail.length() > 0) {
			mail = true;
		}

		// Send needs both the message-note check and a contact email. If either fails, send stays
		// off on every tab, because the switch below only disables items.
		boolean allowSend = true;
		if (!MessagesUtils.isMessageNote(this)) {
			allowSend = false;
		}

		if (!mail) {
			allowSend = false;
		}

		int i = 0;
		boolean delete = true;
		boolean edit = true;
		boolean savePdf = true;
		boolean mailF = true;
		boolean sendF = allowSend;
		boolean reportF = true;
		boolean signF = true;
		boolean stampF = true;
		boolean folderF = true;
		boolean imageF = true;
		i = tabHost.getCurrentTab();

		menu.findItem(R.id.delete).setEnabled(delete);
		menu.findItem(R.id.edit).setEnabled(edit);
		menu.findItem(R.id.mail).setEnabled(mailF);
		menu.findItem(R.id.send).setEnabled(sendF);
		menu.findItem(R.id.report).setEnabled(reportF);
		menu.findItem(R.id.sign).setEnabled(signF);
		menu.findItem(R.id.stamp).setEnabled(stampF);
		menu.findItem(R.id.folder).setEnabled(folderF);
		menu.findItem(R.id.image).setEnabled(imageF);

		// NOTE_PDF links decide savePdf, which controls delete on the documents tab, as well as
		// sign and stamp. NOTE links decide imageF.
		LinkedImageDataSource imageDatasource = new LinkedImageDataSource(this);
		imageDatasource.open();
		Vector<LinkedImage> list = imageDatasource.getLinkedImageList(noteId, "NOTE_PDF");

		if (list.size() == 0) {
			savePdf = false;
			menu.findItem(R.id.sign).setEnabled(false);
			menu.findItem(R.id.stamp).setEnabled(false);
		}

		list = imageDatasource.getLinkedImageList(noteId, "NOTE");

		// imageF is applied only to delete in the switch below; the image item keeps the value set
		// above.
		if (list.size() == 0) {
			imageF = false;
		}

		// Tab 0 is info, 1 is photos and 2 is documents, matching the order in which setContent
		// adds the tabs.
		switch (i) {
		case 0:
			menu.findItem(R.id.sign).setEnabled(false);
			menu.findItem(R.id.stamp).setEnabled(false);
			menu.findItem(R.id.folder).setEnabled(false);
			menu.findItem(R.id.image).setEnabled(false);
			menu.findItem(R.id.delete).setEnabled(imageF);
			break;
		case 1:
			menu.findItem(R.id.edit).setEnabled(false);
			menu.findItem(R.id.folder).setEnabled(false);
			menu.findItem(R.id.mail).setEnabled(false);
			menu.findItem(R.id.send).setEnabled(false);
			menu.findItem(R.id.report).setEnabled(false);
			menu.findItem(R.id.sign).setEnabled(false);
			menu.findItem(R.id.stamp).setEnabled(false);
			menu.findItem(R.id.delete).setEnabled(imageF);
			break;
		case 2:
			menu.findItem(R.id.mail).setEnabled(false);
			menu.findItem(R.id.send).setEnabled(false);
			menu.findItem(R.id.report).setEnabled(false);
			menu.findItem(R.id.edit).setEnabled(false);
			menu.findItem(R.id.image).setEnabled(false);
			menu.findItem(R.id.delete).setEnabled(savePdf);
			break;
		}

		resetMenuItems();
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every case breaks to the superclass call, so the superclass still sees each selection
		// after the action here has run.
		switch (item.getItemId()) {
		case R.id.delete:
			deleteItem();
			break;
		case R.id.edit:
			editReplicate();
			break;
		case R.id.folder:
			addPdf();
			break;
		case R.id.home:
			// Opens navigation and then finishes, so this screen is not left behind it.
			openNavigation();
			finish();
			break;
		case R.id.image:
			addImage();
			break;
		case R.id.mail:
			sendSmsEmail();
			break;
		case R.id.report:
			reportPressed(true);
			break;
		case R.id.send:
			sendMessage();
			break;
		case R.id.sign:
			signDocument();
			break;
		case R.id.stamp:
			stampDocument();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_tabs_vertical_3);
		// Each tab button is a quarter of height1 minus 20 pixels, with a fixed height of 60. For
		// example, height1 = 1220 gives (1220 - 20) / 4 = 300.
		int width = height1 - 20;
		width = width / 4;
		

		// All three buttons share this one LayoutParams instance, so changing it resizes every tab
		// button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 60);
		params.setMargins(0, 10, 0, 0);

		tab1Button = (VerticalButton) findViewById(R.id.tab_1);
		tab1Button.setLayoutParams(params);
		tab2Button = (VerticalButton) findViewById(R.id.tab_2);
		tab2Button.setLayoutParams(params);
		tab3Button = (VerticalButton) findViewById(R.id.tab_3);
		tab3Button.setLayoutParams(params);
		tab3Button.setTextSize(23);

		Intent intent = getIntent();

		// There are two entry paths: a non-empty "note_instance" parsed as note XML, or separate
		// field extras.
		noteString = intent.getStringExtra("note_instance");
		// "dummy" is a PDF path to link as NOTE_PDF and "img" a photo path to link as NOTE. Both
		// are honoured only on the note_instance path.
		String dummy = intent.getStringExtra("dummy");
		String img = intent.getStringExtra("img");

			// A blank note filled field by field on the extras path; the XML path replaces it.
			noteO = new Note();
		
		// "value_2" equal to "1" marks a new record; it is only passed on to the photo tab.
		String value2 = intent.getStringExtra("value_2");
		boolean newRec = false;
		if (value2 != null && value2.equals("1")) {
			newRec = true;
		}
		
		if (noteString == null || noteString.length() <= 0) {
			noteId = intent.getStringExtra("ID");
			comment = intent.getStringExtra("COMMENT_");
			note = intent.getStringExtra("NOTE_");
			extra = intent.getStringExtra("IMAGE_FILE");
			ref = intent.getStringExtra("REF");
			type = intent.getStringExtra("TYPE_");
			status = intent.getStringExtra("SATUS");
			imageFileS = intent.getStringExtra("IMAGE_FILE");
			// new Long throws NumberFormatException when "ID" is missing or not numeric, so this
			// path needs a numeric id.
			noteO.setId(new Long(noteId));
			noteO.setComment(comment);
			noteO.setNote(note);
			noteO.setImageFile(extra);
			noteO.setRef(ref);
			noteO.setStatus(status);
			noteO.setType(type);
			noteO = getNote(noteO);
		}
		else {
			// If parsing returns null, the fields below keep their defaults and nothing is linked.
			noteO = Note.parseNoteXML(noteString);
			if (noteO != null) {
				noteId = Long.toString(noteO.getId());
				comment = noteO.getComment();
				note = noteO.getNote();
				extra = noteO.getImageFile();
				ref = noteO.getRef();
				imageFileS = noteO.getImageFile();
				type = noteO.getType();
				
				// Links are stored before getNote runs, so the reloaded lists include the file
				// that was just handed in.
				if (dummy != null && dummy.length() > 0) {
					saveDoc(dummy);
				}
				if (img != null && img.length() > 0) {
					saveImage(img);
				}
				noteO = getNote(noteO);
				//note need to be refreshed with images 
			}
		}

		// Marks the note's message as read each time the screen is created.
		MessagesUtils.messageRead(noteId, true);
			// Upper-cased before setContent, so the info tab receives the upper-case type.
			if (type != null) {
				type = type.toUpperCase();
			}
			
		setContent(savedInstanceState, newRec);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// "value" is the tab to open: 0 info, 1 photos, 2 documents. onActivityResult passes "1"
		// to reopen on the photo tab. A value that is not a number is logged and ignored.
		Intent intent = getIntent();
		String valueSent = intent.getStringExtra("value");
		
		if (valueSent != null && valueSent.length() > 0) {
			try {
				int tab = new Integer(valueSent);
				selectTab(tab);
			}
			catch (Exception e) {
				Log.e("SEND", SystemUtils.dumpException(e));
			}
		}
			// Runs after the tab has been selected, so the menu matches the chosen tab.
			resetMenu();
	}
	
	/**
	 * Finds the contact whose number equals the note's ref. It returns null without a query when
	 * the ref is null or empty.
	 */
	Contact getContact() {
		String ref = noteO.getRef();
		if (ref == null || ref.length() == 0) {
			return null;
		}
		
		ContactDataSource datasource = new ContactDataSource(this);
		datasource.open();
		
		Contact contact = datasource.getContactByNumber(ref);
		datasource.close();
		
		return contact;
	}

	/**
	 * Same lookup by ref but returns only the email. sendMessage treats null as no email;
	 * resetMenu also treats an empty string as none.
	 */
	String getContactEmail() {
		String ref = noteO.getRef();
		if (ref == null || ref.length() == 0) {
			return null;
		}	
		
		ContactDataSource datasource = new ContactDataSource(this);
		datasource.open();
		
		String email = datasource.getEmailbyContactNu(ref);
		datasource.close();

		if (email != null && email.length() == 0) {
		}
		return email;
	}
	
	/**
	 * Maps 1 and 2 to the photo and documents buttons; any other value falls back to the info tab.
	 * It goes through tabHandler so the current tab and the highlighting change together.
	 */
	public void selectTab(int tabId) {
		int id = R.id.tab_1;
		switch (tabId) {
		case 1:
			id = R.id.tab_2;
			break;
		case 2:
			id = R.id.tab_3;
			break;
		}
		
		View v = findViewById(id);
		VerticalButton vb = (VerticalButton)v;
		tabHandler(vb);
	}
	
	/**
	 * Adds a signature to the PDF selected on the documents tab, then opens the file. It reads
	 * DocumentDetails.instance, so that tab's activity must exist. It does nothing when the
	 * selected index is past the end of the list or the file is missing.
	 */
	void signDocument() {
		Vector<LinkedImage> imageList = DocumentDetails.instance.imageList;
		int selected = DocumentDetails.instance.selectedImage;
		if (imageList.size() > selected) {
			LinkedImage lf = imageList.get(selected);
			String fileName = lf.getFileName();
			File f = new File(fileName);
			if (!f.exists()) {
				return;
			}
		
			ProcessReport.addSignatureToPdf(this, fileName);
			ViewUtils.showPdf(this, f);
		}
	}
	
	/**
	 * Same flow as signDocument, but ProcessReport adds a stamp instead of a signature.
	 */
	void stampDocument() {
		Vector<LinkedImage> imageList = DocumentDetails.instance.imageList;
		int selected = DocumentDetails.instance.selectedImage;
		if (imageList.size() > selected) {
			LinkedImage lf = imageList.get(selected);
			String fileName = lf.getFileName();
			File f = new File(fileName);
			if (!f.exists()) {
				return;
			}
		
			ProcessReport.addStampToPdf(this, fileName);
			ViewUtils.showPdf(this, f);
		}
		
	}
	
	/**
	 * Links a file to the note as a NOTE_PDF record; it is skipped when noteId is unknown. Nothing
	 * here checks that the file exists.
	 */
	void saveDoc(String fileName) {
		if (noteId == null || noteId.length() == 0) {
			return;
		}
		
		LinkedImageDataSource imageDs = new LinkedImageDataSource(this);
		imageDs.open();
		
		LinkedImage image = new LinkedImage();
		
		image.setFileName(fileName);
		image.setParentType("NOTE_PDF");
		image.setParentId(noteId);
		
		imageDs.createRecord(noteId, image);
		imageDs.close();
	}
	
	/**
	 * Makes the file the note's main image, saves the note, and also adds a NOTE link record, so
	 * the photo is both the main image and an entry in the linked list.
	 */
	void saveImage(String fileName) {
		if (noteO == null || noteId == null || noteId.length() == 0) {
			return;
		}
		
		noteO.setImageFile(fileName);
		NotesDataSource notesDs = new NotesDataSource(this);
		notesDs.open();
		notesDs.updateNote(noteO);
		notesDs.close();
		
		LinkedImageDataSource imageDs = new LinkedImageDataSource(this);
		imageDs.open();
		
		LinkedImage image = new LinkedImage();
		
		image.setFileName(fileName);
		image.setParentType("NOTE");
		image.setParentId(noteId);
		
		imageDs.createRecord(noteId, image);
		imageDs.close();
	}
	
	/**
	 * Fills the given note's photo and PDF lists in place and returns the same object. It also
	 * overwrites the noteString field, which setContent later passes to the photo tab.
	 */
	Note getNote(Note note) {
		String noteId = Long.toString(note.getId());
		LinkedImageDataSource imageDatasource = new LinkedImageDataSource(this);
		imageDatasource.open();
		Vector<LinkedImage> imageList = imageDatasource.getLinkedImageList(noteId,"NOTE");
		note.setLinkedImages(imageList);
		
		Vector<LinkedImage> pdfImageList = imageDatasource.getLinkedImageList(noteId,"NOTE_PDF");
		note.setLinkedImagesPdf(pdfImageList);
		
		imageDatasource.close();
		noteString = note.toString();
		
		return note;
	}
	
	void addPdf() {
		pdfSelect();
	}
	
	public void pdfSelect() {
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this,11);
	}
	
	@Override
	public void imageSelectPrm() {
		imageSelectPrm(noteO);
	}

	@Override
	public void imageSelectPrm(TheModelObject modelObject) {

		if (modelObject == null) {
			return;
		}

		String modelString = modelObject.toString();


		int i = tabHost.getCurrentTab();
		switch (i) {
		case 1:
			Intent intent2 = new Intent(this.getApplicationContext(), FileChooserIMG.class);
			intent2.putExtra("attribute", "gif|jpg|jpeg|png|");
			intent2.putExtra("value", getClass().getName());
			intent2.putExtra("note_instance", modelString);
			startActivity(intent2);
			break;
		case 2:
			Intent intent3 = new Intent(this.getApplicationContext(), FileChooser.class);
			intent3.putExtra("attribute", "pdf");
			intent3.putExtra("value", getClass().getName());
			intent3.putExtra("note_instance", modelString);
			startActivity(intent3);
		}
	}
	
	/**
	 * Switches the TabHost, paints the chosen button black on background4 and the other two white
	 * on background4a. This replaces the background4a_emp marker set by setTabClors, so that
	 * marker lasts only until the first tab switch.
	 */
	public void tabHandler(View view) {
		if (view.getId() == R.id.tab_1) {
			tabHost.setCurrentTab(0);
			tab1Button.setTextColor(Color.BLACK);
			tab1Button.setBackgroundResource(R.drawable.background4);
			tab2Button.setTextColor(Color.WHITE);
			tab2Button.setBackgroundResource(R.drawable.background4a);
			tab3Button.setTextColor(Color.WHITE);
			tab3Button.setBackgroundResource(R.drawable.background4a);

		} else if (view.getId() == R.id.tab_2) {
			tabHost.setCurrentTab(1);
			tab2Button.setTextColor(Color.BLACK);
			tab2Button.setBackgroundResource(R.drawable.background4);
			tab1Button.setTextColor(Color.WHITE);
			tab1Button.setBackgroundResource(R.drawable.background4a);
			tab3Button.setTextColor(Color.WHITE);
			tab3Button.setBackgroundResource(R.drawable.background4a);

		} else if (view.getId() == R.id.tab_3) {
			tabHost.setCurrentTab(2);
			tab3Button.setTextColor(Color.BLACK);
			tab3Button.setBackgroundResource(R.drawable.background4);
			tab1Button.setTextColor(Color.WHITE);
			tab1Button.setBackgroundResource(R.drawable.background4a);
			tab2Button.setTextColor(Color.WHITE);
			tab2Button.setBackgroundResource(R.drawable.background4a);

		}
	}

	/**
	 * Creates the three tabs, each an embedded activity started from an Intent. The TabHost is set
	 * up twice: a plain setup, then setup with a LocalActivityManager, which needs dispatchCreate
	 * with the saved state before any tabs that hold activities are added.
	 */
	protected void setContent(Bundle savedInstanceState, boolean newRec) {
		Resources resource = getResources();

		String tabCaption1 = 	resource.getString(R.string.caption_info_c);
		String tabCaption2 = 	resource.getString(R.string.caption_photo_c);
		String tabCaption3 = 	resource.getString(R.string.documents);
		
		tab1Button.setText(tabCaption1);
		tab2Button.setText(tabCaption2);
		tab3Button.setText(tabCaption3.toUpperCase());
		
		Intent intent = 		getIntent();
		parentClass = 			intent.getStringExtra("value");

		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		LocalActivityManager mlam = new LocalActivityManager(this, true);

		mlam.dispatchCreate(savedInstanceState);

		tabHost.setup(mlam);

		Bundle extras = getIntent().getExtras();
		// A contact passed in decides where deleteNote goes afterwards.
		Contact contactInstance = extras.getParcelable("contact_instance");
		if (contactInstance != null) {
			this.contact = contactInstance;
		}

		// Returning true consumes the touch. Every touch event, not only a completed tap, calls
		// tabHandler.
		tab1Button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tabHandler(v);
				return true;
			}
		});

		tab2Button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tabHandler(v);
				return true;
			}
		});
		
		tab3Button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tabHandler(v);
				return true;
			}
		});

		// Class of the activity that started this one for a result; it stays empty after a plain
		// startActivity. It is passed to the info tab as CALLER.
		String nextActivity = "";
		ComponentName callingActivity = getCallingActivity();
		if (callingActivity != null) {
			nextActivity = callingActivity.getClassName();
		}

		TabHost.TabSpec tpec1 = tabHost.newTabSpec("first");

		tpec1.setIndicator(tabCaption1);
		// The info tab gets the fields as separate extras, under the same keys that onCreate reads
		// on its extras path.
		Intent i = new Intent(this, NoteDetails.class);
		i.putExtra(CALLER, nextActivity);
		i.putExtra("COMMENT_", comment);
		i.putExtra("NOTE_", note);
		i.putExtra("ID", noteId);
		i.putExtra("TYPE_", type);
		i.putExtra("SATUS", status);
		i.putExtra("REF", ref);

		tpec1.setContent(i);

		// A local copy of the note's main image path, separate from the capture target field of
		// the same name.
		String imageFile = noteO.getImageFile();
		
		TabHost.TabSpec tpec2 = tabHost.newTabSpec("second");

		tpec2.setIndicator(tabCaption2);
		// The photo tab gets the whole note string, the NOTE parent type and, for new records,
		// "value_2".
		i = new Intent(this, ImageDetails.class);
		i.putExtra("value_3", noteString);
		if (newRec) {
			i.putExtra("value_2", "1");
		}
		i.putExtra("ID", noteId);
		i.putExtra("attribute", "NOTE");
		i.putExtra("IMAGE_FILE", imageFile);
		tpec2.setContent(i);

		TabHost.TabSpec tpec3 = tabHost.newTabSpec("third");
		tpec3.setIndicator(tabCaption3);
		i = new Intent(this, DocumentDetails.class);
		i.putExtra("ID", noteId);
		tpec3.setContent(i);

		// The order of addTab fixes the indices 0, 1 and 2 used by resetMenu, deleteItem, editItem
		// and imageSelectPrm.
		tabHost.addTab(tpec1);
		tabHost.addTab(tpec2);
		tabHost.addTab(tpec3);

		// The listener is set after the tabs are added, so adding them does not call resetMenu
		// while the tabs are still being built.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				resetMenu();
			}
		});

		setTabClors();
		
		// The capture target is chosen up front, so imageCapturePrm and onActivityResult use the
		// same file.
		this.imageFile = SystemUtils.imageFile(null);
	}
	
	/**
	 * Gives the photo and documents buttons the background4a_emp background when the note has NOTE
	 * or NOTE_PDF links, so tabs with content stand out when the screen opens.
	 */
	void setTabClors() {
		
		LinkedImageDataSource imageDatasource = new LinkedImageDataSource(this);
		imageDatasource.open();
		Vector<LinkedImage> list = imageDatasource.getLinkedImageList(noteId, "NOTE_PDF");

		if (list.size() > 0) {
			tab3Button.setBackgroundResource(R.drawable.background4a_emp);
		}

		list = imageDatasource.getLinkedImageList(noteId, "NOTE");

		if (list.size() > 0) {
			tab2Button.setBackgroundResource(R.drawable.background4a_emp);
		}

	}
	
	protected void sendSmsEmail() {
		Resources r = getResources();
		String caption = r.getString(R.string.note);
		caption = caption.toUpperCase();

		String option0 = r.getString(R.string.company_email).toUpperCase();
		
		String option1 = r.getString(R.string.message_sms);
		
		String[] options;
		
		// SMS is offered only on devices with telephony. The click handler matches the label text
		// rather than the position, so the shorter list still maps correctly.
		if (! getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){ 
			options = new String[]{option0};
		}
		else {
			options = new String[]{option0, option1};
		}
		  
		ArrayList<HashMap<String, String>> menu = new ArrayList<HashMap<String, String>>();

		for (String o : options) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("attribute", o);
			map.put("value_1", caption);
			menu.add(map);
		}

		ActionAdapterA adapter = new ActionAdapterA(this, menu);
		final String[] finalOptions = options;

		final StandardDialogList dialog = new StandardDialogList(this, caption, "", adapter);

		dialog.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				String value = finalOptions[position];
				dialog.closeDialog();
				if (value != null) {
					if (value.equals(option0)) {
						mailItem();
					} else if (value.equals(option1)) {
						smsItem();
					}
				}
			}
		});
	}

	protected void sendMessage() {
		Resources r = getResources();
		String caption = r.getString(R.string.send_message);
		caption = caption.toUpperCase();

		String option0 = r.getString(R.string.message_sent_only);
		String option1 = r.getString(R.string.message_sent_encrypt);
		String options1a = r.getString(R.string.message_sent_logo);
		String option2 = r.getString(R.string.message_sent_with_attachments);
			
		// Four send modes: plain, with logo, encrypted and with attachments. Choices are matched
		// by label, and each one sends and then leaves for the messages list.
		String[] options = new String[] { option0, options1a, option1, option2 };

		ArrayList<HashMap<String, String>> menu = new ArrayList<HashMap<String, String>>();

		for (String o : options) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("attribute", o);
			map.put("value_1", caption);
			menu.add(map);
			
		}

		ActionAdapterA adapter = new ActionAdapterA(this, menu);
		final String[] finalOptions = options;

		final StandardDialogList dialog = new StandardDialogList(this, caption, "", adapter);

		dialog.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				String value = finalOptions[position];
				dialog.closeDialog();
				if (value != null) {
					if (value.equals(option0)) {
						sendMessageOnly(false);
					} else if (value.equals(option2)) {
						sendMessageAttachments();
					} else if (value.equals(option1)) {
						sendMessageOnly(true);
					} else if (value.equals(options1a)) {
						sendMessageImg();
					} 
				}
			}
		});
	}
	
	/**
	 * Opens the messages list and finishes this screen. It runs after each send choice, even when
	 * the send returned early because there was no email.
	 */
	void exitScreen() {
		Intent intent;
		
		intent = new Intent(this, MessagesTabs.class);
		startActivity(intent);
		finish();
	}
	
	void sendMessageOnly(boolean encrypt) {
		sendMessage(encrypt, false);
		exitScreen();
	}
	
	void sendMessageAttachments() {
		sendMessage(false, true);
		exitScreen();
	}
	
	void sendMessageImg() {
		sendMessageImg(false);
		exitScreen();
	}
	
	/**
	 * Sends the note with the company invoice logo attached. If no logo is set it compiles
	 * ic_launcher.png instead, and if the file is missing it sends with no attachment. It needs a
	 * contact with a non-null email.
	 */
	void sendMessageImg(boolean encrypt) {
		Contact contact = getContact();
		if (contact == null) {
			return;
		}
		
		String email = contact.getEmail();
		contact.getContactNu();
		
		if (email == null) {
			return;
		}
		
		CompanySettings compSettings = CompanySettings.getInstance(this);
		String image1 = compSettings.getInvLogoFile();
		if (image1 == null || image1.length() <= 0) {
			image1 = ProcessReport.compile(this, "ic_launcher.png").getAbsolutePath();
		}
		
		File fileA = new File(image1);
		if (!fileA.exists()) {
			fileA = null;
		}

		// The reference is the system id followed by the note id padded to 8 characters with "0"
		// by paddedLString; for id 42 that adds six zeros to 42. The note is marked SENT and the
		// reference saved before sending.
		String systemId = LicenseUtils.getSystemId(this);
		String messageRef1 = Long.toString(noteO.getId());
		MessagesUtils.setMessageStatus(this, noteO, "SENT");
		String messageRef2 = systemId + NumberUtils.paddedLString(messageRef1, 8, "0");
		setConversationRef(noteO, messageRef2);
		MessagesUtils.sendMessage(this, messageRef2, noteO.getComment(), noteO.getNote(), email, fileA, encrypt, true);
	}

	/**
	 * With attachments, it reloads the NOTE_PDF list and then attaches only one file: the first
	 * PDF if any are linked, otherwise the first photo from the last getNote. A file that does not
	 * exist means no attachment.
	 */
	void sendMessage(boolean encrypt, boolean withAttachments) {
		String email = getContactEmail();
		if (email == null) {
			return;
		}
		File file = null;
		if (withAttachments) {
			addatchDocsToMaessage();
			Vector<LinkedImage> imgList = noteO.getLinkedImagesPdf();
			Vector<LinkedImage> imgList2  = noteO.getLinkedImages();
			System.out.println(imgList.toString());
			if (imgList != null && imgList.size() > 0) {
				LinkedImage image = imgList.get(0);
				String filePath = image.getFileName();
				System.out.println(filePath);
				file = new File(filePath);
				if (!file.exists()) {
					System.out.println("ATTACHMENT FILE DOES NOT EXIST");
					file = null;
				}
				else {
					System.out.println("ATTACHMENT FILE  EXIST");
				}
			}
			else {		
				if (imgList2 != null && imgList2.size() > 0) {
					LinkedImage image = imgList2.get(0);
					String filePath = image.getFileName();
					System.out.println(filePath);
					file = new File(filePath);
					if (!file.exists()) {
						file = null;
						System.out.println("ATTACHMENT FILE DOES NOT EXIST");
					}
					else {
						System.out.println("ATTACHMENT FILE  EXIST");
					}
				}				
			}
		}
		String systemId = LicenseUtils.getSystemId(this);
		String messageRef1 = Long.toString(noteO.getId());
		MessagesUtils.setMessageStatus(this, noteO, "SENT");
		String messageRef2 = systemId + NumberUtils.paddedLString(messageRef1, 8, "0");
		setConversationRef(noteO, messageRef2);
		MessagesUtils.sendMessage(this, messageRef2, noteO.getComment(), noteO.getNote(), email, file, encrypt);
	}

	/**
	 * Stores a copy of the note, then opens the editor through editItem, which uses noteO and
	 * noteId of the note shown here.
	 */
	void createEditReply() {
		replicateRecord();
		editItem();
	}
	
	/**
	 * Saves the reference on the note by updating the whole note record.
	 */
	void setConversationRef(Note note, String messageRef) {
		note.setConversationRef(messageRef);
		
		NotesDataSource messageDS = new NotesDataSource(this);
		messageDS.open();
		messageDS.updateNote(note);
		messageDS.close();
	}
	
	/**
	 * Replaces the note's PDF list with a fresh NOTE_PDF query, or with an empty list when noteId
	 * is unset, so links added after the screen opened are included.
	 */
	void addatchDocsToMaessage() {
		LinkedImageDataSource imageDatasource = new LinkedImageDataSource(this);
		imageDatasource.open();
		Vector<LinkedImage> imgList = new Vector<LinkedImage>();
				
		if (noteId != null && noteId.length() > 0) {
			imgList = imageDatasource.getLinkedImageList(noteId,"NOTE_PDF");
		}
		
		noteO.setLinkedImagesPdf(imgList);
		imageDatasource.close();
		
	}
	
	protected void editReplicate() {
		Resources r = getResources();
		String caption = r.getString(R.string.note);
		caption = caption.toUpperCase();

		String option0 = r.getString(R.string.system_edit);
		String option1 = r.getString(R.string.sales_replicate);
		
		String option2 = r.getString(R.string.message_sent_reply).toUpperCase();

		String option6 = r.getString(R.string.delete_messahe_caption);
		
		String[] options = new String[] { option0, option1, option2, option6};
		ArrayList<HashMap<String, String>> menu = new ArrayList<HashMap<String, String>>();

		for (String o : options) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("attribute", o);
			map.put("value_1", caption);
			// The delete entry is tagged RED and all others GREEN in "value". Choosing it calls
			// deleteItem, which acts on the current tab, so on the photo tab it removes a photo
			// rather than the note.
			if (o.equals(option6)) {
				map.put("value", "RED");
			}
			else {
				map.put("value", "GREEN");
			}
			menu.add(map);
			
		}

		ActionAdapterA adapter = new ActionAdapterA(this, menu);
		final String[] finalOptions = options;

		final StandardDialogList dialog = new StandardDialogList(this, caption, "", adapter);

		dialog.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				String value = finalOptions[position];
				dialog.closeDialog();
				if (value != null) {
					if (value.equals(option0)) {
						editItem();
					} else if (value.equals(option1)) {
						replicateRecord();
					} else if (value.equals(option2)) {
						createEditReply();
					} else if (value.equals(option6)) {
						deleteItem();
					} 

				}
			}
		});

	}
	
	/**
	 * Clones the note and inserts the clone as a new record. It returns the clone, or null when no
	 * note is loaded.
	 */
	Note replicateRecord() {
		if (noteO == null) {
			return null;
		}
		
		Note newNote = noteO.clone();
		
		NotesDataSource datasource = new NotesDataSource(this);
		datasource.open();
		datasource.createRecord(newNote);
		datasource.close();
		
		return newNote;
	}
	
	void addImage() {
		imageChoice();
	}

	@Override
	public void imageCapturePrm() {
		Uri outputFileUri;
		try {
			if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				String messageText = getResources().getString(R.string.security_exception_text);
				
				String caption = getResources().getString(R.string.info);	
				new StandardDialogA(this, caption,  messageText, StandardDialogA.dlgTypeOk);
			}
			else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					outputFileUri = Uri.fromFile(imageFile);
				} else {
					// Use FileProvider on Android N and later
					outputFileUri = FileProvider.getUriForFile(this,
							getApplicationContext().getPackageName() + ".provider", imageFile);
				}

				Intent intent = new  Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra( MediaStore.EXTRA_OUTPUT, outputFileUri );
				// note here is the String field holding the note text, not noteO.
				intent.putExtra("note_instance", note.toString());
				startActivityForResult(intent, CAMERA_RESULT);
			}
		}
		catch(SecurityException gse) {
			String messageText = getResources().getString(R.string.security_exception_text);
			
			String caption = getResources().getString(R.string.info);	
			new StandardDialogA(this, caption,  messageText, StandardDialogA.dlgTypeOk);
		}
		catch (Exception ex) {
			String messageText = getResources().getString(R.string.security_exception_text);
			
			String caption = getResources().getString(R.string.caption_photo_c);	
			new StandardDialogA(this, caption,  messageText, StandardDialogA.dlgTypeOk);
		}
		
	}
	
	@Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// After a capture the image is stored into imageFile, and this screen restarts on the
		// photo tab: "value" is "1". saveImage has already linked the photo, so no "value_2" is
		// sent: that would make ImageDetails link it once more. A failed store is only logged;
		// the path is still linked to the note.
		if ( requestCode == CAMERA_RESULT ) {
			if( resultCode == RESULT_OK  ) {
				
				try {
				// If the camera returns no data Intent, the exception is caught here, and the flow
				// below still links whatever is in imageFile.
				Uri selectedImage = Uri.parse(data.toURI()); 
				ViewUtils.storeImage(this, selectedImage, imageFile);
				}
				catch (Exception ex) {
					SystemUtils.dumpException(ex, true);
				}
				
				finish();
				Intent intent = new Intent(this, NoteDetailsTabs.class);
				String imagePath = imageFile.getAbsolutePath();  
				// Rebuilt from noteString, so saveImage updates the note as it was last serialized
				// before the screen restarts.
				noteO = Note.parseNoteXML(noteString);
				saveImage(imagePath);
				
				noteString = noteO.toString();
				if (noteString != null) {
					intent.putExtra("note_instance", noteString);	
					imagePath = "1";
					intent.putExtra("value", imagePath);
				}
				startActivity(intent);
				
			} else if( resultCode == RESULT_CANCELED ) { // User cancelled the image capture
				finish();
			}
		}
	
	}
	
	@Override
	public void imageSelect() {
		if (noteO == null) {
			return;
		}
		
		noteString = noteO.toString();
		
		Intent intent2 = new Intent(this.getApplicationContext(), FileChooserIMG.class);
		intent2.putExtra("attribute", "gif|jpg|jpeg|png|");
		intent2.putExtra("value", getClass().getName());

		intent2.putExtra("note_instance", noteString);
		startActivity(intent2);
	}
	
	/**
	 * Tab 0 deletes the whole note, tab 1 the selected photo and any other tab the selected PDF.
	 */
	void deleteItem() {

		int i = tabHost.getCurrentTab();

		switch (i) {
		case 0:
			deleteNote();
			break;
		case 1:
			deleteImage();
			break;
		default:
			deletePdf();
		}
	}
	
	void deletePdf() {
		DocumentDetails.instance.deleteImage();
	}
	
	/**
	 * Asks the photo tab to delete its selected image and takes back the remaining list. If photos
	 * remain, the first becomes the main image. If none remain, the main image is cleared, unless
	 * it was already empty, in which case nothing is saved. For example, deleting one of three
	 * photos makes the first of the other two the main image.
	 */
	void deleteImage() {
		NotesDataSource datasource = new NotesDataSource(this);
		datasource.open();
		
		Vector<LinkedImage> list =  ImageDetails.instance.deleteImage();
		String imageLocation = "";
		if (list == null || list.size() == 0) {
			imageLocation = noteO.getImageFile();
			if (imageLocation == null || imageLocation.length() == 0) {
				datasource.close();
				return;
			}
			
			imageLocation = "";
		}
		else {
			imageLocation = list.get(0).getFileName();
			noteO.setLinkedImages(list);
		}
		
		noteO.setImageFile(imageLocation);

		
		datasource.updateNote(noteO);
		noteString = noteO.toString();
		datasource.close();
	}
	
	/**
	 * Deletes the main image file, every NOTE-linked file with its link row, and then the note
	 * record. It then opens the contact's details on tab "1" when a contact was passed in,
	 * otherwise the messages list.
	 */
	void deleteNote() {
		NotesDataSource datasource = new NotesDataSource(this);
		datasource.open();
		
		Note note = datasource.getNote(noteId);
		
		if (note == null) {
			return;
		}
		
		String imageName = note.getImageFile();
		if (imageName != null && imageName.length() > 0) {
			String imageLoc = SystemUtils.imageNoteDir(this);
			// The main image name is resolved under imageNoteDir, while linked images are used as
			// full paths.
			File file = new File(imageLoc,  imageName);
			if (file.exists()) {
				file.delete();
			}
		}
		
		LinkedImageDataSource imageDs = new LinkedImageDataSource(this);
		imageDs.open();
		Vector<LinkedImage> imgList = imageDs.getLinkedImageList(noteId, "NOTE");
		if (imgList.size() > 0) {
			for (LinkedImage image : imgList) {
				String fn = image.getFileName();
				File fileA = new File(fn);
				if (fileA.exists()) {
					fileA.delete();
				}
				
				imageDs.deleteRecord(image);
			}
		}
		
		datasource.deleteRecord(noteId);
		
		Intent intent;
		if (contact == null) {
			intent = new Intent(this.getApplicationContext(), MessagesTabs.class);
		} else {

			intent = new Intent(this.getApplicationContext(), ContactDetailsTabs.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("contact_instance", contact);
			
			intent.putExtra("value", "1");
			
			intent.putExtras(bundle);
		}
		startActivity(intent);
		
	}
	
	/**
	 * Works only from the info tab; opens NoteNew with the note, its id and this class as CALLER.
	 */
	void editItem() {
		int i = tabHost.getCurrentTab();
		
		if (i != 0) {
			return;
		}
		
		Intent intent = new Intent(this.getApplicationContext(), NoteNew.class);
		intent.putExtra("note_instance", noteO.toString());
		intent.putExtra("ID", noteId);
		intent.putExtra(CALLER, getClass().getName());
		startActivity(intent);
	}
	
	
	public void mailItem() {
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this,13);      
	}

	@Override
	public void mailItemPrm() {
		if (noteO == null) {
			return;
		}
		
		
		String subject = noteO.getNote();
		
		String comment = noteO.getComment();
		Vector<LinkedImage> fileList = noteO.getLinkedImages();

		String signature = SystemUtils.emailSignatureHTML(this);

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

		if (signature.length() > 0) {
			String msg = comment + "\n" + signature;
			emailIntent.setType("text/html");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(msg));
		} else {
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, comment);
		}
		
		if (fileList != null && fileList.size() > 0) {
			for (LinkedImage li : fileList) {
				String filePath = li.getFileName();
				if (filePath.length() > 0) {

					File file = new File(filePath);
					if (file.exists()) {
						emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) :
								FileProvider.getUriForFile(this,
										getApplicationContext().getPackageName() + ".provider", file));
						break;
					}
				}
				
			}
		}
		
		startActivity(Intent.createChooser(emailIntent, "Sending mail..."));
	}

	/**
	 * Sends the comment and note text, joined by a space, to the note's ref used as the phone
	 * number. The number is empty when no note is loaded.
	 */
	protected void smsItem() {
		String message = comment + " " + note;
		String phoneNumber = noteO != null ? noteO.getRef() :"";
		ViewUtils.smsItem(this, phoneNumber, message, false);
	}
	
	/**
	 * Offers plain, stamped, and stamped-and-signed PDF output. The clicked position, 0 to 2, is
	 * passed on as the choice.
	 */
	void reportPressed(boolean signeStamp) {
		String[] files = { null, };
		Vector<String> fileList = new Vector<String>();
		
		Resources r = getResources();
		
		String option0 = r.getString(R.string.print_pdf);
		 
		option0 = option0.toUpperCase();
		
		String option1 = r.getString(R.string.print_pdf_stamped);
		 
		option1 = option1.toUpperCase();
		
		String option2 = r.getString(R.string.print_pdf_stamped_signed);
		 
		option2 = option2.toUpperCase();

		fileList.add(option0);
		fileList.add(option1);
		fileList.add(option2);
		
		// The seed array has one slot, so toArray allocates a new three-element array for the
		// three labels.
		files = fileList.toArray(files);

		ArrayList<HashMap<String, String>> menu = new ArrayList<HashMap<String, String>>();

		
		for (String o : files) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("attribute", o);
			map.put("value_1", r.getString(R.string.note).toUpperCase());
			menu.add(map);

		}
		String caption = r.getString(R.string.caption_print);
		ActionAdapterA adapter = new ActionAdapterA(this, menu);
		final StandardDialogList dialog = new StandardDialogList(this,
				caption,
				"", adapter);

		dialog.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				dialog.closeDialog();
				reportPressed(signeStamp, position);
			}

		});
	}
	
	/**
	 * The report name is "noteReportA" unless company document numbering is "1"; then it is
	 * "noteReportA000" plus the note id, so note 57 gives noteReportA00057.
	 */
	void reportPressed(boolean signeStamp, int choice) {
		String noteId = "noteReportA";
		CompanySettings compSet = CompanySettings.getInstance(this);
		String opt = compSet.getDocNumbering();
		if (opt.equals("1")) {
			noteId = "noteReportA000" + noteO.getId();
		}

		String reportFileName = ProcessReport.setReportFileName(noteId);
		File file = ProcessReport.compile(this, "noteReportA");
		String html = fillReport(file, noteO);
		if (html != null) {
			// Choice 2 (stamped and signed) reaches createPdf as 3; choices 0 and 1 pass
			// unchanged.
			if (choice == 2) {
				choice = 3;
			}
			
				ProcessReport.createPdf(this, html, reportFileName, null, signeStamp, choice);
		}

	}
	/**
	 * Fills the noteReportA template in a fixed order: company fields, then DOCUMENT_TYPE,
	 * THE_DESCRIPTION and IMAGES_TABLE. Inserted text is searched by the later passes, so a
	 * company name holding "PHONE", or note text holding "IMAGES_TABLE", gets replaced too.
	 * Placeholders are regexes, and '$' or '\' in a company setting value is read as a group
	 * reference.
	 */
	public String fillReport(File f, Note note) {
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		String html = null;  
		
		if (f != null && f.exists() && f.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(f);
				Utils.copyStream(fis, baos1);
				// The template bytes are decoded with the platform default charset.
				html = new String(baos1.toByteArray());
				CompanySettings set = CompanySettings.getInstance(this);
				html = html.replaceAll("COMPANY_NAME", set.getCmpName());
				html = html.replaceAll("ACN", set.getCmpId());
				html = html.replaceAll("COMPANY_ABN", set.getCmpIdSecond());
				
				// Phone, fax and email get a label only when non-empty. A null setting makes
				// replaceAll throw; the catch then logs it and the html filled so far is returned.
				String phone = set.getCmpPhone();
				if (phone != null && phone.length() > 0) {
					phone = "Phone: " + phone;
				}
				html = html.replaceAll("PHONE", phone);
				String fax = set.getCmpFax();
				if (fax != null && fax.length() > 0) {
					fax = "Fax: " + fax;
				}
				html = html.replaceAll("FAX", fax);
				String mail = set.getCmpEmail();
				if (mail != null && mail.length() > 0) {
					mail = "Email: " + mail;
				}
				
				html = html.replaceAll("EMAIL", mail);
				html = html.replaceAll("ADDRESS", set.getCmpAddress());
								
				html = html.replaceAll("DOCUMENT_TYPE", Matcher.quoteReplacement(noteO.getComment()));

				String content = getContentString(noteO);
				String images = getImageString(noteO);

				html = html.replaceAll("THE_DESCRIPTION", Matcher.quoteReplacement(content));
				html = html.replaceAll("IMAGES_TABLE", Matcher.quoteReplacement(images));
				
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(ex));
			}
		}
		return html;
	}
	
	/**
	 * Builds a two-column table with the linked photos stacked in the 20% column and the main
	 * image in the 80% column. Without a main image the whole section is a non-breaking space,
	 * even when linked photos exist.
	 */
	protected String getImageString(Note noteO) {
		String str;
		String imageFile = noteO.getImageFile();

		if (imageFile != null && imageFile.length() > 0) {
			String imageText = "<img src=\"" + imageFile + "\"></img>";
			String imageText2 = "";
			
			Vector<LinkedImage> imageList = noteO.getLinkedImages();
			
			if (imageList != null)  {
				for (LinkedImage li : imageList) {
					imageText2 = imageText2 + "<img src=\"" + li.getFileName() + "\" style='padding-top: 5px'></img><BR>&nbsp;</BR><BR>&nbsp;</BR>";
				}
			}
			
			imageText = "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n<TR><TD align=center valign=top width='20%'>"
					+ imageText2 + "</TD><TD align=center valign=top width='80%'>" + imageText + "</TD></TR>\n";
			imageText = imageText + "</TABLE>\n";
			str = imageText;
		}
		else {
			str = "&nbsp;";
		}
		return str;
	}
	
	/**
	 * Returns the note text converted by processTextToHtml, or "&nbsp;" when the text is null. Any
	 * exception in the detection step is swallowed, and the converted text is still returned.
	 */
	protected String getContentString(Note noteO) {
		String str;
		String aboutText = noteO.getNote();
		if (aboutText != null) {
			str = SystemUtils.processTextToHtml(aboutText);
			try {
				byte[] buf = str.getBytes();
				ByteArrayInputStream baos1 = new ByteArrayInputStream(buf);
				UniversalDetector detector = new UniversalDetector(null);
				int nread;
				while ((nread = baos1.read(buf)) > 0 && !detector.isDone()) {
					detector.handleData(buf, 0, nread);
				}
				detector.dataEnd();

				detector.getDetectedCharset();

				detector.reset();
				
			} catch (Exception e) {
			}

		} else {
			str = "&nbsp;";

		}
		
		return str;
	}
		
}
