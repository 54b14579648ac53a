/*
 * Screen for creating or editing one contact record. onCreate first loads localized type captions
 * into static fields and opens ContactDataSource. If the launching intent carries an "ID" extra,
 * it loads that contact and fills the form; otherwise it collapses the second-address rows. The
 * user can import name, phone, email, note and street from the device address book through a pick
 * intent handled in onActivityResult. saveData copies the form back into the shared `contact`
 * field, creates or updates it through the datasource, opens a tab screen and queues an upload.
 * Contact types are stored as fixed keys while the spinner shows localized captions, and
 * encodeContactType and decodeContactType translate between the two.
 */
package com.sybedex.vbuspro.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.network.WebConnectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ContactNew extends ExampleActivity{

	/**
	 * Request code passed to startActivityForResult for the address-book pick and matched again in
	 * onActivityResult.
	 */
	public static final int PICK_CONTACT = 10;	
	/**
	 * Opened in onCreate before any lookup, and used by saveData to create or update the record.
	 */
	ContactDataSource datasource;
	private Spinner mContactType; 
		
	/**
	 * Fallback captions for the expand/collapse label; onCreate replaces both with string
	 * resources before any view shows them.
	 */
	String captionMore = "MORE";
	String captionLess = "LESS";

	/**
	 * Display captions for the contact types. They start equal to the stored keys and are
	 * overwritten by setStringsA. Because they are static, every instance and the static
	 * encode/decode methods share the last values loaded.
	 */
	static String KEY_PERSONAL = "PERSONAL";
	static String KEY_CUSTOMER = "CUSTOMER";
	static String KEY_VENDOR = "VENDOR";
	
	/**
	 * Captions in the same order fillContactType adds them. ViewUtils.setSpinnerSelection uses
	 * this array to find a caption's index.
	 */
	public static String [] contactTypes = {KEY_PERSONAL,
		KEY_CUSTOMER,
		KEY_VENDOR};
	
	/**
	 * Application context stored statically in onCreate and handed to UploadService; it is null
	 * until some instance has run onCreate.
	 */
	private static Context context;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.mainmenu_item, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item){
    	// home returns to the icon navigation screen and finishes this one, while insert saves in
    	// place; in both cases the superclass still receives the item.
    	switch (item.getItemId()){
    		case R.id.home:{
    			Intent i = new Intent(getApplicationContext(),IconNavigationActivity.class);
    			startActivity(i);
    			finish(); 
    			break;
    		}
    		case R.id.insert:{
    			saveData();
    			break;
    		}
    	}
		return super.onOptionsItemSelected(item);
    }
    
	@Override
	public void onBackPressed() {


		// Back always asks whether to save. Both answers then run the normal back handling, so the
		// screen closes only after the dialog is answered.
		String caption = getResources().getString(R.string.dialog_save_data_caption);
		String text = getResources().getString(R.string.dialog_save_data_text);
		// create default standard dialog
		new StandardDialogA (this, caption, text, StandardDialogA.dlgTypeYesNo){

			@Override
			protected void clickedYes() {
				// saveData itself starts another activity before this one is finished by the back
				// handling.
				saveData();
				ContactNew.super.onBackPressed();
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
		// Must run before fillContactType and setData, which both depend on the localized captions
		// in the KEY_ fields and contactTypes.
		setStringsA();
		
		captionMore = getResources().getString(R.string.caption_more);
		captionLess = getResources().getString(R.string.caption_less);

		setContentView(R.layout.contact_new);
		datasource = new ContactDataSource(this);
		datasource.open();
		
		ContactNew.context = getApplicationContext();
		mContactType = (Spinner) findViewById(R.id.contactType);
		
	    fillContactType();	    
	    // A non-empty "ID" extra means edit mode. Without it, `contact` stays null, so saveData
	    // later creates a new record instead of updating.
	    String contactId = getIntent().getStringExtra("ID");
	    
	    if(contactId != null && contactId.length() > 0){
	        contact = datasource.getContactWithId(contactId);
	    	setData(contact);
	      }	 
	    else {
	    	hideSecodAddress();	    	
	    }
	    
	    // Tapping the contact-list icon opens the system contact picker; if starting the pick
	    // throws, the user gets a "service not available" dialog instead.
	    ImageView img1=(ImageView)findViewById(R.id.imageContactList);
	    if(img1 != null){
	    	img1.setOnClickListener(new View.OnClickListener(){
	    		public void onClick(View v) { 
	    			try {
		    			Intent intent = new Intent(Intent.ACTION_PICK,
                				ContactsContract.Contacts.CONTENT_URI);
		    			startActivityForResult(intent, PICK_CONTACT);
	    			} catch (Exception e){
	    				String text = getResources().getString(R.string.service_not_available);
	    				String caption = getResources().getString(R.string.service);
	    				new StandardDialogA (ContactNew.this, caption, text, StandardDialogA.dlgTypeOk);
	    			}
	    		}
	    	});		    
	    }
	    TableRow row1= (TableRow)findViewById(R.id.tableRowSecondAddress);
	    // Tapping the second-address header row toggles the two extra address rows.
	    row1.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) { 
	    		ContactNew.this.showHideSecondAddress();
	    	}
	    });
	    
	    // Runs after setData, so the category header reflects a loaded contact's type.
	    animation();
	}

	/**
	 * Contact being edited; null for a new contact until saveData creates it. addExtras, the
	 * upload methods and updateAllRefs all read it.
	 */
	Contact contact = null;
	
	/**
	 * Copies the selected spinner caption, upper-cased, into the category header. Only when
	 * company settings enable animation does it play the bar animations and grow the contact-list
	 * icon. Called from onCreate and again on every spinner selection.
	 */
	protected void animation() {
		TextView category =(TextView)findViewById(R.id.categoryV);
		if(mContactType != null && mContactType.getSelectedItem() != null){
			String categoryS = mContactType.getSelectedItem().toString();
			categoryS = categoryS.toUpperCase();
			category.setText(categoryS); 
		}
		
		CompanySettings settings = CompanySettings.getInstance(this);

		if (settings.isAnimated()) {
			Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
			Animation logoMoveAnimation1 = AnimationUtils.loadAnimation(this, R.anim.baranimation_1);		

			TableRow coloredRow = (TableRow) findViewById(R.id.coloredRowV);
			TableRow tableRowSecondAddress = (TableRow) findViewById(R.id.tableRowSecondAddress);
			coloredRow.startAnimation(logoMoveAnimation);
			tableRowSecondAddress.startAnimation(logoMoveAnimation1);

			Vector<ImageView> imV = new Vector<ImageView>();

			ImageView	aniView = (ImageView) findViewById(R.id.imageContactList);
			imV.add(aniView);

			for (ImageView aniViewA : imV) {

				// Both axes scale from 0 to 1 over the same 800 ms, so the icon grows evenly from
				// nothing to full size.
				ObjectAnimator animationFF = ObjectAnimator.ofFloat(aniViewA, "scaleX", 0f, 1f);
				ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniViewA, "scaleY", 0f, 1f);

				animationFF.setDuration(800);
				animationFT.setDuration(800);
				animationFF.start();
				animationFT.start();
				aniViewA.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Adds extras for ContactTabs. "value" is "1" when the stored type is PERSONAL and "0"
	 * otherwise. "value_1" is the upper-cased first letter of the name, so "anna" gives "A", and
	 * it is omitted for a null or empty name. It compares the stored key, so the type must already
	 * be encoded.
	 */
	protected void addExtras(Intent i) {
		String extra = "0"; // 0=business // 1 = personal
		if(contact.getContactType().equals("PERSONAL")){
			extra = "1";
		}
		i.putExtra("value",extra);
		String nameS = contact.getName();
		if(nameS != null && nameS.length() > 0){
			nameS = nameS.substring(0, 1).toUpperCase();
			i.putExtra("value_1",nameS);
		}
	}

	/**
	 * Shows both rows and switches the label to the "less" caption when they are GONE; when they
	 * are VISIBLE, collapses them through hideSecodAddress.
	 */
	void showHideSecondAddress(){
	    
	    TableRow row1=(TableRow)findViewById(R.id.tableRowSecondAddr1);    
	    TableRow row2=(TableRow)findViewById(R.id.tableRowSecondAddr2);
	    
		TextView textMore =(TextView)findViewById(R.id.openAdditionalInfo);
	    if(row1.getVisibility() == View.GONE){
		    row1.setVisibility(View.VISIBLE);
		    row2.setVisibility(View.VISIBLE);
			textMore.setText(captionLess);
	    }
	    else if(row1.getVisibility() == View.VISIBLE){
	    	hideSecodAddress();
	    }
	    
	}
	
	/**
	 * Hides both second-address rows and restores the "more" caption. Used for new contacts, for
	 * loaded contacts whose second address is blank, and by the toggle.
	 */
	void hideSecodAddress(){
			
		TableRow row1=(TableRow)findViewById(R.id.tableRowSecondAddr1);
	    TableRow row2=(TableRow)findViewById(R.id.tableRowSecondAddr2);
		TextView textMore =(TextView)findViewById(R.id.openAdditionalInfo);
		
	    row1.setVisibility(View.GONE);
	    row2.setVisibility(View.GONE);
		textMore.setText(captionMore);		
	}
		
	/**
	 * Thumbnail URI captured during an address-book import; when non-null, saveData uploads that
	 * image under the saved contact's id.
	 */
	String photoId2 = null;
	
	/**
	 * Acts only on PICK_CONTACT with RESULT_OK. Any exception during the lookups shows the
	 * security dialog, and fields already filled before the failure keep their text.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case PICK_CONTACT:
			if (resultCode == Activity.RESULT_OK) {
				try {
					ContentResolver cr = getContentResolver();
					Uri contactData = data.getData();
					// Cursor over the picked contact; only its first row is read.
					Cursor contactCursor = managedQuery(contactData, null, null, null, null);

					if (contactCursor.moveToFirst()) {

						EditText    nameET=(EditText)findViewById(R.id.name);
						EditText    memoET=(EditText)findViewById(R.id.memo);
						EditText    address1ET=(EditText)findViewById(R.id.address1);
						EditText    address2ET=(EditText)findViewById(R.id.address2);
						EditText    phoneET=(EditText)findViewById(R.id.phone);
						EditText    mobileET=(EditText)findViewById(R.id.mobile);
						EditText    emailET=(EditText)findViewById(R.id.email);
						EditText    noteET=(EditText)findViewById(R.id.note);

						String id = contactCursor.getString(contactCursor
								.getColumnIndex(ContactsContract.Contacts._ID));
						String name = contactCursor
								.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));	            
						nameET.setText(name);

						// HAS_PHONE_NUMBER is read as text and parsed. The phone, email, note and
						// address lookups all sit inside this check, so a contact without a phone
						// number imports only its name.
						int hasPhone = Integer
								.parseInt(contactCursor.getString(contactCursor
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

						if (hasPhone > 0) {

							// Get phone number
							Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null, 
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
									new String[]{id}, 
									null);

							if (pCur.moveToFirst()) {      
								String phone = pCur.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								phoneET.setText(phone);
							}
							pCur.close();

							// Get email
							Cursor emailCur = cr.query( 
									ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
									null,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
									new String[]{id}, null); 
							if (emailCur.moveToFirst()) { 
								String email = emailCur.getString(
										emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)); 
								String emailType = emailCur.getString(
										emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)); 
								emailET.setText(email);
							} 
							emailCur.close();

							// Get note.......
							String noteWhere = ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ? AND " + 
									ContactsContract.Data.MIMETYPE + " = ?"; 
							String[] noteWhereParams = new String[]{id, 
									ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE}; 
							Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI,
									null,
									noteWhere, 
									noteWhereParams, null); 
							if (noteCur.moveToFirst()) { 
								String note = noteCur.getString(noteCur.getColumnIndex(
										ContactsContract.CommonDataKinds.Note.NOTE)); 
								noteET.setText(note);
							} 
							noteCur.close();

							//Get Postal Address....
							String addrWhere = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID  + " = ? AND " + 
									ContactsContract.Data.MIMETYPE + " = ?"; 

							String[] addrWhereParams = new String[]{id, 
									ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}; 
							Cursor addrCur = cr.query(ContactsContract.Data.CONTENT_URI, 
									null, 
									addrWhere, 
									addrWhereParams, null); 
							String city, state, postalCode, country;
							// Of the address parts read here, only the street reaches the form, in
							// address1.
							if (addrCur.moveToFirst()) { 
								String poBox = addrCur.getString(
										addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX)); 
								String street = addrCur.getString(
										addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)); 
								city = addrCur.getString(
										addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)); 
								state = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)); 
								postalCode = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)); 
								country = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)); 
								String type = addrCur.getString(
										addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)); 

								// A null street becomes an empty string and any other street is
								// trimmed, so "  Main St 5 " becomes "Main St 5".
								String address;
								address = street;
								if(address == null){
									address = "";
								}
								else {
									if(address.length() > 0) {
										address = address.trim();
									}
								}

								address1ET.setText(address);
								photoId2 = addrCur.getString(addrCur.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
							}
						}
					} 
				} catch (Exception e){
					String text = getResources().getString(R.string.security_exception_text);
					String caption = getResources().getString(R.string.info);
					new StandardDialogA (ContactNew.this, caption, text, StandardDialogA.dlgTypeOk);
				}
			}
			break;
		}

	}	
	
	/**
	 * Fills the spinner with the three captions in PERSONAL, CUSTOMER, VENDOR order, the same
	 * order as contactTypes. Each selection reruns animation so the header follows the choice.
	 */
	void fillContactType() {
		List<String> list = new ArrayList<String>();				
		list.add(KEY_PERSONAL);
		list.add(KEY_CUSTOMER);
		list.add(KEY_VENDOR);

		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mContactType.setAdapter(dataAdapter);
		
		mContactType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            	ContactNew.this.animation();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

	}
	
	
	/**
	 * Picks the upload path from SetupActivity.verifySettings. A result of 2 sends the contact
	 * text through UploadService as "contactUpload", 1 records a pending "CONTACT" update through
	 * Upload.saveUpdate, and any other value does nothing.
	 */
	void uploadDataToVBuS() {
		
		int type = SetupActivity.verifySettings(this);

		if(type == 2){
			String messageBody = contact.toString();
			String messageSubject = "V-BuS data";
			String operation = "contactUpload";


			UploadService.uploadData(context, messageSubject,
					messageBody, operation, null);
		}
		else if(type == 1){
			Upload.saveUpdate(this, contact.getId(), "CONTACT", contact);
		}
	}

	void uploadDataToInternet() {


		// This local datasource hides the contact datasource field. It is opened only to read the
		// WEB_REGISTERED setting and is closed before the check.
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		String registeredInternet = datasource.getSettingValByName(WebConnectUtils.WEB_REGISTERED);

		datasource.close();
		// The contact is queued for web sync only when that setting holds a non-empty value.
		if(registeredInternet.length() > 0){
			UploadInternet.saveUpdate(this, contact.getId(), "CONTACT", contact);
		}
	}


	/**
	 * A null `contact` means a new record. Every form field is copied into the contact. A new
	 * contact gets a generated number, is created and opens ContactTabs. An existing one is
	 * updated and opens ContactDetailsTabs for a result. Both paths then may upload a picked
	 * photo, set the comment and call uploadDataToVBuS.
	 */
	public void saveData() {
		boolean newContact = false;
		if(contact == null) {
			newContact = true;
			contact = new Contact();
		}
		EditText    nameET=(EditText)findViewById(R.id.name);
		EditText    memoET=(EditText)findViewById(R.id.memo);
		EditText    address1ET=(EditText)findViewById(R.id.address1);
		EditText    address2ET=(EditText)findViewById(R.id.address2);
		EditText    phoneET=(EditText)findViewById(R.id.phone);
		EditText    mobileET=(EditText)findViewById(R.id.mobile);
		EditText    emailET=(EditText)findViewById(R.id.email);
		EditText    noteET=(EditText)findViewById(R.id.note);

		EditText    address1SecondET=(EditText)findViewById(R.id.addressSec1);
		EditText    address2SecondET=(EditText)findViewById(R.id.addressSec2);

		contact.setName(nameET.getText().toString());
		// The spinner shows a localized caption, and encoding it turns it back into the fixed key,
		// so the stored type does not depend on the device language.
		String typeS = mContactType.getSelectedItem().toString();
		
		typeS = encodeContactType(typeS);
			
		contact.setContactType(typeS);

		contact.setMemo(memoET.getText().toString());
		contact.setAddress1(address1ET.getText().toString());
		contact.setAddress2(address2ET.getText().toString());
		contact.setPhone(phoneET.getText().toString());
		contact.setMobile(mobileET.getText().toString());
		contact.setEmail(emailET.getText().toString());
		contact.setNote(noteET.getText().toString());

		contact.setAddressSecond1(address1SecondET.getText().toString());
		contact.setAddressSecond2(address2SecondET.getText().toString());

		Intent i = null;
		if(newContact){
			String contactNu = Contact.genrateContactNumber();
			contact.setContactNu(contactNu);
			// createRecord returns the contact used afterwards, so the id read further down is the
			// one the datasource assigned.
			contact = datasource.createRecord(contact);
			i = new Intent(getApplicationContext(),ContactTabs.class);
			addExtras(i);
			startActivity(i);
		}
		else {

			String contactNu = contact.getContactNu();
			// An existing contact with an empty number gets one now. Notes and tasks that
			// reference the contact are re-pointed to that number before the update.
			if(contactNu.length() == 0){
				contactNu = Contact.genrateContactNumber();
				updateAllRefs(contactNu);
			}
			contact.setContactNu(contactNu);
			contact = datasource.updateRecord(contact);
			String type = contact.getContactType();

			if(type.equals("BUSINESS") || type.equals("CUSTOMER")|| type.equals("VENDOR")){
				i = new Intent(getApplicationContext(),ContactDetailsTabs.class);
			}
			else {
				i = new Intent(getApplicationContext(),ContactDetailsTabs.class);
			}
			// The updated contact travels as a parcelable under "contact_instance", and the result
			// comes back with request code CALLER_1.
			Bundle b = new Bundle();// New Bundle
			b.putParcelable("contact_instance", contact);
			i.putExtras(b);// Put bundle in intent
			startActivityForResult(i, ExampleActivity.CALLER_1);
		}

		// The id is read only after create or update, so a new contact uses its freshly assigned
		// id for the photo and the comment.
		String contactId = Long.toString(contact.getId());
		if(photoId2 != null){
			ViewUtils.uploadImage(this, contactId, Uri.parse(photoId2)); 
		}

		String prefix = SystemSetup.androidPrefix(this);
		// The comment is set after the datasource call in this method and just before
		// uploadDataToVBuS reads the contact.
		contact.setComment(prefix + contactId);
		uploadDataToVBuS();
	}

	/**
	 * Finds notes and tasks whose reference equals the contact's current name and sets their
	 * reference to newRef. It does nothing for a null or empty name. Each datasource is opened and
	 * closed within this call.
	 */
	void updateAllRefs(String newRef) {

		String ref = contact.getName();
		if(ref != null && ref.length() > 0){

			NotesDataSource datasource = new NotesDataSource(this);
			datasource.open();
			List<Note> list = datasource.getRecords(ref);

			for(Note entry :list ){
				entry.setRef(newRef);
				datasource.updateNote(entry);
			}
			datasource.close();

			TasksDataSource datasourceT = new TasksDataSource(this);
			datasourceT.open();
			List<Task> listT = datasourceT.getAllRecords(ref);

			for(Task entry :listT ){
				entry.setRef(newRef);
				datasourceT.updateRecord(entry);
			}
			datasourceT.close();

		}

	}

	/**
	 * Fills every form field from the given contact and does nothing when it is null. The stored
	 * type key is decoded to its caption before the spinner selection.
	 */
	public void setData(Contact contact) {
		EditText nameET = (EditText)findViewById(R.id.name);
		EditText memoET = (EditText)findViewById(R.id.memo);
		EditText address1ET=(EditText)findViewById(R.id.address1);
		EditText address2ET=(EditText)findViewById(R.id.address2);
		EditText phoneET=(EditText)findViewById(R.id.phone);
		EditText mobileET=(EditText)findViewById(R.id.mobile);
		EditText emailET =(EditText)findViewById(R.id.email);
		EditText noteET =(EditText)findViewById(R.id.note);

		EditText    addressSecond1ET=(EditText)findViewById(R.id.addressSec1);
		EditText    addressSecond2ET=(EditText)findViewById(R.id.addressSec2);
		Spinner		mCategory = (Spinner)findViewById(R.id.contactType);

		if(contact != null) {
			nameET.setText(contact.getName());
			String typeS = contact.getContactType();
			
			typeS = decodeContactType(typeS);
			
			ViewUtils.setSpinnerSelection(mCategory, typeS, contactTypes);
			memoET.setText(contact.getMemo());
			address1ET.setText(contact.getAddress1());
			address2ET.setText(contact.getAddress2());
			phoneET.setText(contact.getPhone());
			mobileET.setText(contact.getMobile());
			emailET.setText(contact.getEmail());
			noteET.setText(contact.getNote());

			addressSecond1ET.setText(contact.getAddressSecond1());
			addressSecond2ET.setText(contact.getAddressSecond2());

			// Joins both second-address parts and trims the result, so two empty parts give "" and
			// the rows are collapsed.
			String secondAddress = contact.getAddressSecond1() + " " + contact.getAddressSecond2();
			secondAddress = secondAddress.trim();
			if(secondAddress == null || secondAddress.length() == 0){
				hideSecodAddress();
			}
		}
	}

	/**
	 * Selects the spinner item matching contactType by looking it up in contactTypes, so the value
	 * passed must be a localized caption.
	 */
	protected void setContactType(String contactType) {		
		Spinner categorySpinner = mContactType;
		ViewUtils.setSpinnerSelection(categorySpinner, contactType, contactTypes);
	}

	/**
	 * Same work as the instance version but with a given activity's resources. Both versions
	 * rebuild contactTypes so the array stays in step with the KEY_ fields.
	 */
	public static void setStringsA(Activity context){
		KEY_PERSONAL = context.getResources().getString(R.string.customer_personal);
		KEY_CUSTOMER = context.getResources().getString(R.string.customer_customer);
		KEY_VENDOR = context.getResources().getString(R.string.customer_vendor);
		contactTypes = new String[] {KEY_PERSONAL,KEY_CUSTOMER,KEY_VENDOR}; 
	}
	
	protected void setStringsA(){
		KEY_PERSONAL = getResources().getString(R.string.customer_personal);
		KEY_CUSTOMER = getResources().getString(R.string.customer_customer);
		KEY_VENDOR = getResources().getString(R.string.customer_vendor);
		contactTypes = new String[] {KEY_PERSONAL,KEY_CUSTOMER,KEY_VENDOR}; 
	}
	
	/**
	 * Maps a localized caption back to its fixed key. Any input that matches no caption is
	 * returned unchanged, and the result is only correct after setStringsA has loaded the
	 * captions.
	 */
	public static String encodeContactType(String in){
		if(in.equals(KEY_PERSONAL)){
			in = "PERSONAL";
		}
		else if(in.equals(KEY_CUSTOMER)){
			in = "CUSTOMER";
		}	
		else if(in.equals(KEY_VENDOR)){
			in = "VENDOR";
		}		
		return in;
	}
	
	/**
	 * Inverse of encodeContactType: turns a stored key into the current caption. Any other value,
	 * such as "BUSINESS", passes through unchanged.
	 */
	public static String decodeContactType(String in){
		if(in.equals("PERSONAL")){
			in = KEY_PERSONAL;
		}
		else if(in.equals("CUSTOMER")){
			in = KEY_CUSTOMER;
		}	
		else if(in.equals("VENDOR")){
			in = KEY_VENDOR;
		}		

		return in;
	}
}
