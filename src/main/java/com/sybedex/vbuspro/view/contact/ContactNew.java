/*
 * Creates or edits one contact record. onCreate loads the contact named by the "ID" extra into the
 * form, or starts a blank form with the second-address rows hidden. The form can also be filled
 * from a device contact that the user picks through the contacts provider. saveData writes the
 * fields back through ContactDataSource: it inserts a new record and opens ContactTabs, or it
 * updates an existing record and opens ContactDetailsTabs. The contact field is the shared state,
 * where null means nothing is saved yet. saveData, onBackPressed, addExtras and the upload helpers
 * all read it.
 */
package com.sybedex.vbuspro.view.contact;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.data.UploadInternet;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherContacts;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ContactNew extends ExampleActivity {

	/**
	 * Request code that onActivityResult matches to recognize the result of the contact picker.
	 */
	public final static int PICK_CONTACT = 10;

	/**
	 * Display labels for the spinner. They are static and not final, so setStringsA replaces them
	 * for every instance at once.
	 */
	public static String KEY_PERSONAL = "PERSONAL";
	public static String KEY_CUSTOMER = "CUSTOMER";
	public static String KEY_VENDOR = "VENDOR";
	/**
	 * Keys in spinner order, used by setSpinnerSelection to find a type's position. It copies the
	 * key values at build time, so it must be rebuilt whenever a key changes, as both setStringsA
	 * methods do.
	 */
	public static String[] contactTypes = {KEY_PERSONAL, KEY_CUSTOMER,KEY_VENDOR};

	/**
	 * Set to the application context in onCreate and returned by getAppContext, which
	 * uploadDataToVBuS passes to UploadService. It is null until the first onCreate runs.
	 */
	private static Context context; 
	private Spinner mContactType;
	ContactDataSource datasource;
	/**
	 * Fallback toggle labels. onCreate replaces both with string resources before any toggle can
	 * run.
	 */
	String captionMore = "MORE";
	String captionLess = "LESS";
	/**
	 * The contact being edited. It is null until it is loaded from the "ID" extra or created by
	 * the first successful saveData. After that, saves update the record instead of inserting a
	 * new one.
	 */
	Contact contact = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu_item, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Home opens navigation and closes this screen, and insert saves. Both still fall through
		// to super, so the base class sees every item.
		switch (id) {
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.insert:
			saveData();
			break;		
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		// custom dialog
		String caption = getResources().getString(R.string.dialog_save_data_caption);
		String text = getResources().getString(R.string.dialog_save_data_text);
		// Back only leaves the screen once the dialog is answered. "Yes" saves and leaves only when
		// the save went through, and "No" leaves without saving.
		new StandardDialogA(this, caption,text, StandardDialogA.dlgTypeYesNo){
			@Override
			protected void clickedYes() {
				saveData();
				// saveData leaves contact null only when it stops on a duplicate name for a new
				// record. In that case the screen stays open behind the error dialog.
				if (contact != null) {
					ContactNew.super.onBackPressed();
				}
			}
			@Override
			protected void clickedNo() {
				ContactNew.super.onBackPressed();
			}
		};
	}	

	public static Context getAppContext() {
		return ContactNew.context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		captionMore = getResources().getString(R.string.caption_more);
		captionLess = getResources().getString(R.string.caption_less);
		setContentView(R.layout.contact_new);
		datasource = new ContactDataSource(this);
		datasource.open();
		// Stored statically so that getAppContext can return it to code that holds no activity.
		ContactNew.context = getApplicationContext();
		mContactType = (Spinner) findViewById(R.id.contactType);
		// The adapter must be attached before setData selects the stored type in the spinner.
		fillContactType(); 
		String contact_id = getIntent().getStringExtra("ID");
		// A missing or empty "ID" extra means a new contact. contact stays null, so saveData will
		// insert.
		if (contact_id != null && contact_id.length()>0){
			contact = datasource.getContactWithId(contact_id);
			setData(contact);
		}else{
			hideSecodAddress();			
		}

		ImageView img = (ImageView) findViewById(R.id.imageContactList);
		if (img != null){
			img.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					addContacts();
				}		
			});	
		}

		// Tapping this row toggles the two secondary address rows.
		TableRow tableRow = (TableRow) findViewById (R.id.tableRowSecondAddress);
		tableRow.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				showHideSecondAddress();
			}});

		// Runs last so that the category label shows the selection setData made.
		animation();
	}
	protected void addContacts() {
		// Contact access is handled by the permissions dispatcher rather than checked here.
		MainActivityPermissionsDispatcherContacts.showContactsWithCheck(this);
	}
	@Override
	public void addContactsPrm() {
		try{	
			Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(i, PICK_CONTACT);
		}catch ( Exception e){
			String caption = getResources().getString(R.string.service_not_available);
			String text = getResources().getString(R.string.service);
			new StandardDialogA(this, text, caption, StandardDialogA.dlgTypeOk);
		}
	}

	/**
	 * Copies the selected spinner item, upper-cased, into the category label. Then, only when
	 * company settings enable animation, it animates both header rows and scales the contact-list
	 * icon from 0 to 1 on both axes over 800 ms. It also runs on every spinner selection.
	 */
	protected void animation(){
		TextView category = (TextView) findViewById(R.id.categoryV);
		if (mContactType != null && mContactType.getSelectedItem() != null){
			category.setText(mContactType.getSelectedItem().toString().toUpperCase());
		}
		CompanySettings companySetup = CompanySettings.getInstance(this);
		// The label update above runs whether or not animation is enabled.
		if (!companySetup.isAnimated()) return;


		Animation anim = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		Animation anim_1 = AnimationUtils.loadAnimation(this, R.anim.baranimation_1);
		TableRow table = (TableRow) findViewById(R.id.coloredRowV);
		TableRow tableC = (TableRow) findViewById(R.id.tableRowSecondAddress);
		table.startAnimation(anim);
		tableC.startAnimation(anim_1);
		
		Vector <ImageView> images = new Vector<ImageView>();
		images.add((ImageView)findViewById(R.id.imageContactList));
		
		// Each icon in the vector gets the same pair of scale animators and is made visible.
		for (ImageView image: images){
			ObjectAnimator moveUp1Animator = ObjectAnimator.ofFloat(image, "scaleX", 0, 1);
			ObjectAnimator moveUp2Animator = ObjectAnimator.ofFloat(image, "scaleY", 0, 1);
			moveUp1Animator.setDuration(800);
			moveUp2Animator.setDuration(800);
			moveUp1Animator.start();
			moveUp2Animator.start();
			image.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Puts "value" as "1" for a PERSONAL type and "0" for any other type. It puts "value_1" as the
	 * upper-cased first letter of the name, so "smith" gives "S". An empty or null name adds no
	 * "value_1". contact must be non-null here.
	 */
	protected void addExtras(Intent intent) {
		intent.putExtra( "value", contact.getContactType().equals("PERSONAL")?"1":"0");
		String first = contact.getName();
		if (first != null && first.length()>0)
			intent.putExtra( "value_1", first.substring(0,1).toUpperCase());
	}
	/**
	 * Decides by the first row's visibility only. GONE shows both rows and sets the label to
	 * captionLess, VISIBLE hides both, and INVISIBLE leaves everything unchanged.
	 */
	void showHideSecondAddress() {
		TableRow addr1 = (TableRow) findViewById(R.id.tableRowSecondAddr1);
		TableRow addr2 = (TableRow) findViewById(R.id.tableRowSecondAddr2);
		TextView info = (TextView) findViewById(R.id.openAdditionalInfo);
		if (addr1.getVisibility() == View.GONE){
			addr1.setVisibility(View.VISIBLE);
			addr2.setVisibility(View.VISIBLE);
			info.setText(captionLess);
		}else if (addr1.getVisibility() == View.VISIBLE){
			hideSecodAddress();
		}
		
	}
	/**
	 * Hides both secondary rows and restores the captionMore label. It is used both for a new form
	 * and when a loaded contact has no second address.
	 */
	void hideSecodAddress() {
		TableRow addr1 = (TableRow) findViewById(R.id.tableRowSecondAddr1);
		TableRow addr2 = (TableRow) findViewById(R.id.tableRowSecondAddr2);
		TextView info = (TextView) findViewById(R.id.openAdditionalInfo);
		addr1.setVisibility(View.GONE);
		addr2.setVisibility(View.GONE);
		info.setText(captionMore);
	}
	/**
	 * Thumbnail URI taken from the picked contact's postal address row. When it is not null,
	 * saveData uploads it as the contact image.
	 */
	String photoId2 = null;

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case (PICK_CONTACT) :
			if (resultCode == Activity.RESULT_OK) {
				try{
					ContentResolver cr = getContentResolver();
					Uri contactData = data.getData();
					// Reads the single contacts row behind the URI that the picker returned.
					Cursor cur = managedQuery(contactData, null, null, null, null);

					if (cur.moveToFirst()) {

						EditText name = (EditText) findViewById(R.id.name);

						EditText memo  = (EditText) findViewById(R.id.memo);
						EditText address1  = (EditText) findViewById(R.id.address1);
						EditText address2  = (EditText) findViewById(R.id.address2);
						EditText phone  = (EditText) findViewById(R.id.phone);
						EditText mobile  = (EditText) findViewById(R.id.mobile);
						EditText email  = (EditText) findViewById(R.id.email);
						EditText note  = (EditText) findViewById(R.id.note);

						// The contact id keys the follow-up queries for phone, email, note and
						// address.
						String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
						name.setText(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

						// Phone, email, note and address are read only when the contact has a
						// phone number. A contact without one fills only the name.
						if (Integer.parseInt(cur.getString(cur.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
							Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
							// Only the first row of each query is used, so a contact with two
							// numbers fills phone with whichever row the provider returns first.
							if (phones.moveToFirst()) {
								phone.setText(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
							} 
							phones.close();
							// email
							String selection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";
							Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, selection , new String[]{id}, null);
							if (pCur.moveToFirst()) {
								String emailAddress = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
								String emailType = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
								email.setText(emailAddress);
							}
							pCur.close();
							// Notes and postal addresses live in the generic Data table, filtered
							// here by both contact id and MIME type.
							String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
									ContactsContract.Data.MIMETYPE + " = ?";
							String[] noteWhereParams = new String[]{id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE}; 
							Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI, 
									null, noteWhere, noteWhereParams, null);
							if (noteCur.moveToFirst()) {
								String note2 = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
								note.setText(note2);
							}
							noteCur.close();
							// address

							String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
							String[] addrWhereParams = new String[]{id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}; 
							Cursor addrCu = cr.query(ContactsContract.Data.CONTENT_URI, null, where, addrWhereParams, null);

							if (addrCu.moveToFirst()) {
								String pob = addrCu.getString(addrCu.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
								String str = addrCu.getString(addrCu.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
								String city = addrCu.getString(addrCu.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
								String stat = addrCu.getString(addrCu.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
								String zip = addrCu.getString(addrCu.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
								String country = addrCu.getString(addrCu.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
								String type = addrCu.getString(addrCu.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
								// A null street becomes empty, and any other street is trimmed.
								// The other address parts are read but only the street reaches the
								// form.
								if (str == null) str = "";
								else if (str.length() > 0) str = str.trim();
								address1.setText(str);
								
								photoId2 = addrCu.getString(addrCu.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.PHOTO_THUMBNAIL_URI));
							}

						}

					}
				}catch ( Exception e){
					// Any exception in the lookup shows an info dialog. Fields already filled
					// before the failure keep their new text.
					String caption = getResources().getString(R.string.security_exception_text);
					String text = getResources().getString(R.string.info);
					new StandardDialogA(this, text, caption, StandardDialogA.dlgTypeOk);
				}
			}
			break;
		}
	}
	/**
	 * Builds the spinner from three lists matched by index: label, text color and background
	 * color. Adding a type needs an entry in each list. The labels are the current KEY values, so
	 * setStringsA must run before this to show localized labels.
	 */
	void fillContactType() {
		// Spinner Drop down elements
		List<String> contactTypes = new ArrayList<String>();
		contactTypes.add(KEY_PERSONAL);
		contactTypes.add(KEY_CUSTOMER);        // 1
		contactTypes.add(KEY_VENDOR);       // 2

		Vector<Integer>colors = new Vector<Integer>();
		colors.add(Color.parseColor("#AAAAAA"));
		colors.add(Color.parseColor("#B0B020"));       // 1
		colors.add(Color.parseColor("#202080"));       // 2

		Vector<Integer>backgoundColors = new Vector<Integer>();
		backgoundColors.add(Color.parseColor("#000000"));
		backgoundColors.add(Color.parseColor("#FFFFFF"));
		backgoundColors.add(Color.parseColor("#FFFFFF"));


		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, contactTypes, colors, backgoundColors, -1.0);

		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		mContactType.setAdapter(dataAdapter);
		// Re-runs animation on each selection so that the category label follows the chosen type.
		mContactType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, 
					int position, long id) {
				animation();		      
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	/**
	 * A verifySettings result of 2 sends the contact's toString text through UploadService. A
	 * result of 1 queues the contact with Upload.saveUpdate. Any other value uploads nothing.
	 */
	void uploadDataToVBuS() {
		int vbusGlobal = SetupActivity.verifySettings(this);
		if (vbusGlobal == 2) {
			String d = contact.toString();
			UploadService.uploadData(ContactNew.getAppContext(), "V-BuS data", d, "contactUpload", null);
		}else if (vbusGlobal == 1) {
			Upload.saveUpdate(this, contact.getId(), "CONTACT", contact);
		}
	}
	/**
	 * Queues the contact with UploadInternet only when the WEB_REGISTERED setting has a non-empty
	 * value.
	 */
	void uploadDataToInternet() {
		SettingsDataSource sds = new  SettingsDataSource(this);
		sds.open();
		String register = sds.getSettingValByName(WebConnectUtils.WEB_REGISTERED);

		sds.close();
		if (register.length() >0) {
			UploadInternet.saveUpdate(this, contact.getId(), "CONTACT", contact);
		}
	}

	// Stores the field values in the current contact, creating a new
	// contact if there is none yet.
	public void saveData() {
		boolean add_record = false;
		EditText name  = (EditText) findViewById(R.id.name);
		String name_value = name.getText().toString();
		// The spinner label is encoded into the stored type value before any comparison or save.
		String contactStorage = mContactType.getSelectedItem().toString();
		String contacttype_value = Contact.encodeContactType(contactStorage);
		if( contact == null) {
			// Only new non-personal contacts are checked for duplicates. For example, a new
			// CUSTOMER with an existing customer's name turns the name red, shows an error, and
			// returns with contact still null. Edits skip the check.
			if (!contacttype_value.equals("PERSONAL")){
				if (datasource.getContactByNameType(name_value, contacttype_value) != null){
					name.setTextColor(Color.RED);
					String caption = getResources().getString(R.string.error_caption);
					String text = getResources().getString(R.string.error_unique_name);
					new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk);
					return;
				}
			}
			contact = new Contact();
			add_record = true;
		}
		EditText memo  = (EditText) findViewById(R.id.memo);
		EditText address1  = (EditText) findViewById(R.id.address1);
		EditText address2  = (EditText) findViewById(R.id.address2);
		EditText phone  = (EditText) findViewById(R.id.phone);
		EditText mobile  = (EditText) findViewById(R.id.mobile);
		EditText email  = (EditText) findViewById(R.id.email);
		EditText note  = (EditText) findViewById(R.id.note);

		EditText address3  = (EditText) findViewById(R.id.addressSec1);
		EditText address4  = (EditText) findViewById(R.id.addressSec2);

		// Every field is overwritten from the form, for new and existing contacts alike.
		contact.setName(name_value);
		contact.setContactType(contacttype_value);	
		contact.setMemo(memo.getText().toString());
		contact.setAddress1(address1.getText().toString());
		contact.setAddress2(address2.getText().toString());
		contact.setPhone(phone.getText().toString());
		contact.setMobile(mobile.getText().toString());
		contact.setEmail(email.getText().toString());
		contact.setNote(note.getText().toString());
		contact.setAddressSecond1(address3.getText().toString());
		contact.setAddressSecond2(address4.getText().toString());
		if (add_record) {
			// A new contact gets a generated number before createRecord. createRecord's return
			// value replaces contact, and the id read below comes from it.
			String contactNu = Contact.genrateContactNumber(this);
			contact.setContactNu(contactNu);
			contact = datasource.createRecord(contact);

			Intent intent = new Intent(getApplicationContext(), ContactTabs.class);
			addExtras(intent);
			startActivity(intent);
		} else {
			String contactNu = contact.getContactNu();
			// An existing contact with an empty number gets one now. updateAllRefs points the
			// notes and tasks found by this contact's name to that number before the record is
			// updated.
			if (contactNu.length() == 0){
				contactNu = Contact.genrateContactNumber(this);
				updateAllRefs(contactNu);
			}
			contact.setContactNu(contactNu);
			contact = datasource.updateRecord(contact);
			String contactType = contact.getContactType(); 

			Intent intent = null;
			// Both branches open ContactDetailsTabs, so the type test does not change the target.
			if (contactType.equals("BUSINESS") || contactType.equals("CUSTOMER") || contactType.equals("VENDOR")){
				intent = new Intent(getApplicationContext(), ContactDetailsTabs.class);
			}else{
				intent = new Intent(getApplicationContext(), ContactDetailsTabs.class);
			}
			Bundle bundle = new Bundle();
			// The updated contact travels as a Parcelable under "contact_instance", with the
			// inherited CALLER_1 request code.
			bundle.putParcelable("contact_instance", contact);
			intent.putExtras(bundle );
			startActivityForResult(intent, CALLER_1);
		}
		// The id comes from the record returned by createRecord or updateRecord.
		String id = Long.toString(contact.getId());
		if (photoId2 != null){
			ViewUtils.uploadImage(this, id, Uri.parse(photoId2));
		}
		// The comment becomes the prefix followed by the id, for example prefix P and id 42 give
		// "P42". It is set after the database write, just before the upload that reads contact.
		String preffix = SystemSetup.androidPrefix(this);
		contact.setComment(preffix + id);
		uploadDataToVBuS();
	}
	/**
	 * Sets the new number as the reference of each note and task that the data sources return for
	 * this contact's name. A null or empty name updates nothing.
	 */
	void updateAllRefs(String contactNu) {
		String name = contact.getName();
		if (name != null && name.length() > 0 ){
			NotesDataSource nds = new NotesDataSource(this);
			nds.open();
			List<Note> notes = nds.getRecords(name);
			for (Note note : notes){
				note.setRef(contactNu);
				nds.updateNote(note);
			}
			nds.close();

			TasksDataSource tds = new TasksDataSource(this);
			tds.open();
			List<Task> tasks = tds.getAllRecords(name);
			for (Task task : tasks){
				task.setRef(contactNu);
				tds.updateRecord(task);
			}
			tds.close();
		}
	}
	// Fills the content fields with the customer data
	public void setData(Contact contact) {

		EditText name = (EditText) findViewById(R.id.name);
		EditText memo  = (EditText) findViewById(R.id.memo);
		EditText address1  = (EditText) findViewById(R.id.address1);
		EditText address2  = (EditText) findViewById(R.id.address2);
		EditText phone  = (EditText) findViewById(R.id.phone);
		EditText mobile  = (EditText) findViewById(R.id.mobile);
		EditText email  = (EditText) findViewById(R.id.email);
		EditText note  = (EditText) findViewById(R.id.note);

		EditText address3  = (EditText) findViewById(R.id.addressSec1);
		EditText address4  = (EditText) findViewById(R.id.addressSec2);

		Spinner spinner = (Spinner) findViewById(R.id.contactType);

		// The views are looked up first, but a null contact returns before any field is touched.
		if (contact == null) return;
		name.setText(contact.getName());

		// The stored type is decoded back to its display label, which is then matched against
		// contactTypes to select the spinner position.
		String contactDisplayType = Contact.decodeContactType(contact.getContactType());
		ViewUtils.setSpinnerSelection(spinner, contactDisplayType, contactTypes);

		memo.setText(contact.getMemo());
		address1.setText(contact.getAddress1());
		address2.setText(contact.getAddress2());
		phone.setText(contact.getPhone());
		mobile.setText(contact.getMobile());
		email.setText(contact.getEmail());
		note.setText(contact.getNote());
		address3.setText(contact.getAddressSecond1());
		address4.setText(contact.getAddressSecond2());

		// The rows stay visible only when the two second-address parts, joined and trimmed, leave
		// some text. For example, two empty parts give "" and the rows are hidden.
		String secondAddress = (contact.getAddressSecond1() +" "+contact.getAddressSecond2()).trim();
		if (secondAddress == null || secondAddress.length() == 0){
			hideSecodAddress();
		}
	}
	protected void setContactType(String contactType) {
		ViewUtils.setSpinnerSelection(mContactType, contactType, contactTypes);		
	}
	
	/**
	 * Reloads the keys from the given activity's resources and rebuilds contactTypes. Because it
	 * is static, it works before any instance of this screen exists.
	 */
	public static void setStringsA(Activity a){
		KEY_PERSONAL = a.getResources().getString(R.string.customer_personal);
		KEY_CUSTOMER = a.getResources().getString(R.string.customer_customer);
		KEY_VENDOR = a.getResources().getString(R.string.customer_vendor);
		contactTypes = new String[]{KEY_PERSONAL, KEY_CUSTOMER,KEY_VENDOR};
	}
	
	/**
	 * Same reload using this activity's own resources.
	 */
	protected void setStringsA(){
		KEY_PERSONAL = getResources().getString(R.string.customer_personal);
		KEY_CUSTOMER = getResources().getString(R.string.customer_customer);
		KEY_VENDOR = getResources().getString(R.string.customer_vendor);
		contactTypes = new String[]{KEY_PERSONAL, KEY_CUSTOMER,KEY_VENDOR};
	}
	
}
