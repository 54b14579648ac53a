/*
 * Hosts a four-tab screen: customer, vendor and personal contact lists plus a broadcast tab, and
 * ties the options menu to whichever tab is current. The tab index drives three choices: which
 * menu items are enabled, what the insert item does (open the new-contact screen or save a contact
 * group), and which contact type is given to entries imported from the device address book.
 * Broadcast e-mails and contact groups are passed to the BulkMessagesList singleton. Address-book
 * import goes through a permission dispatcher, then a tick-box dialog, then a per-contact query of
 * the phone, e-mail and postal address rows before each record is written locally. The refresh
 * item offers an upload or one of two download modes for the contact data.
 */
package com.sybedex.vbuspro.view.contact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.RefreshDataFromVBus;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.messages.BulkMessagesList;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.util.dialogs.StandardDialogListCheckBox;
import com.sybedex.vbuspro.util.dialogs.StandardDialogText;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherContacts;
import com.sybedex.vbuspro.view.organiser.NoteAdapterA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ContactTabs extends ExampleActivity {

	/**
	 * Set up in onCreate; its current tab index decides the behaviour in resetMenu, addContact and
	 * addFromContactBook.
	 */
	TabHost tabHost;
	/**
	 * Saved in onCreateOptionsMenu so that resetMenu can enable and disable items when the tab
	 * changes.
	 */
	Menu menu;
	/**
	 * The tick-box dialog built in addContactsPrm; its processCB vector holds one flag per listed
	 * device contact.
	 */
	StandardDialogListCheckBox contactsDialogLIst;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.mainmenu_clamp, menu);
        this.menu = menu;
        return true;
    }

	/**
	 * Every case, including home after it finishes the activity, falls through to the superclass
	 * handler and returns its result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.insert:
				addContact();
				break;
			case R.id.home: {
				openNavigation();
				finish();
				break;
			}
			case R.id.refreshPC:{
				doVBusRefresh();
				break;
			}
			case R.id.bulkEmail:{
				sendBulkEmail("", "");
				break;
			}
			case R.id.insert_all: {
				addContacts();
				break;
			}
			case R.id.bulkEmailFolder: {
				openEmailFolder();
				break;
			}

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Enables all five items first, so no item stays disabled from an earlier tab. It then
	 * disables the ones that do not apply here. For example, on the customer tab (0) only the
	 * e-mail folder and bulk e-mail items end up disabled.
	 */
	public boolean resetMenu(){
		int cTabId = tabHost.getCurrentTab();

		menu.findItem(R.id.bulkEmailFolder).setEnabled(true);
		menu.findItem(R.id.bulkEmail).setEnabled(true);
		menu.findItem(R.id.refreshPC).setEnabled(true);
		menu.findItem(R.id.insert_all).setEnabled(true);
		menu.findItem(R.id.insert).setEnabled(true);

		// Vendor and personal tabs: no broadcasting and no refresh, but single and address-book
		// inserts remain.
		if(cTabId == 1 || cTabId == 2) {
			menu.findItem(R.id.bulkEmailFolder).setEnabled(false);
			menu.findItem(R.id.bulkEmail).setEnabled(false);
			menu.findItem(R.id.refreshPC).setEnabled(false);
		}else if(cTabId == 3){
			menu.findItem(R.id.refreshPC).setEnabled(false);
			menu.findItem(R.id.insert_all).setEnabled(false);
		}else{
			menu.findItem(R.id.bulkEmailFolder).setEnabled(false);
			menu.findItem(R.id.bulkEmail).setEnabled(false);
		}

		// Runs after the per-tab rules have been applied.
		resetMenuItems();
		return true;
	}

    /**
     * Each contact tab runs ContactList with a different CONTACT_TYPE extra. An incoming value_1
     * extra is forwarded unchanged to all three so that each list receives the same value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        TextView tvCustomers = ViewUtils.tabCaptionView(this,getResources().getString(R.string.customer_customer), 2);
        TextView tvVendors = ViewUtils.tabCaptionView(this,getResources().getString(R.string.customer_vendor), 2);
        TextView tvPersonal = ViewUtils.tabCaptionView(this,getResources().getString(R.string.customer_personal), 2);
        TextView tvBulk = ViewUtils.tabCaptionView(this,getResources().getString(R.string.brouadcast_messgaes), 2);

		// All four caption views are passed together before the layout is set.
		ViewUtils.setTabsView(new TextView[]{tvCustomers, tvVendors, tvPersonal, tvBulk});
        setContentView(R.layout.list_tabs);
        tabHost = findViewById(R.id.tab_host);
        tabHost.setup();

        // An Intent set as tab content can only be started when TabHost.setup is given a
        // LocalActivityManager. The manager must receive dispatchCreate with the saved state
        // first.
        LocalActivityManager mlam = new LocalActivityManager(this, true);
        mlam.dispatchCreate(savedInstanceState);
        tabHost.setup(mlam);
		Intent intent0;
        String value_1 = getIntent().getStringExtra("value_1");
        TabSpec customerSpec = tabHost.newTabSpec("CUSTOMER");
        customerSpec.setIndicator(tvCustomers);
        intent0 = new Intent(this, ContactList.class);
        if(value_1 != null){
        	intent0.putExtra("value_1", value_1);
        }
        intent0.putExtra("CONTACT_TYPE", "CUSTOMER");
        customerSpec.setContent(intent0);
        
        TabSpec vendorSpec = tabHost.newTabSpec("VENDOR");
        vendorSpec.setIndicator(tvVendors);
		Intent intent1 = new Intent(this, ContactList.class);
        if(value_1 != null){
        	intent1.putExtra("value_1", value_1);
        }
        intent1.putExtra("CONTACT_TYPE", "VENDOR");
        vendorSpec.setContent(intent1);
        
        TabSpec personalSpec = tabHost.newTabSpec("PERSONAL");
        personalSpec.setIndicator(tvPersonal);
		Intent intent2 = new Intent(this, ContactList.class);
        if(value_1 != null){
        	intent2.putExtra("value_1", value_1);
        }
        intent2.putExtra("CONTACT_TYPE", "PERSONAL");
        personalSpec.setContent(intent2);

        // The contacts with an e-mail address that bulk mails and contact groups are made from
        TabSpec bulkSpec = tabHost.newTabSpec("BULK");
        bulkSpec.setIndicator(tvBulk);
        bulkSpec.setContent(new Intent(this, BulkMessagesList.class));
       
        // The order of adding fixes the tab indices (0 customer, 1 vendor, 2 personal, 3 bulk)
        // that resetMenu, addContact and addFromContactBook depend on.
        tabHost.addTab(customerSpec);
        tabHost.addTab(vendorSpec);
        tabHost.addTab(personalSpec);
        tabHost.addTab(bulkSpec);
		// Switching tabs re-applies the menu rules so that the enabled items always match the
		// visible tab.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				resetMenu();
			}
		});
    }

	/**
	 * The optional value extra is a tab index as text. For example, "3" opens the broadcast tab.
	 * Text that is not a number throws, and the exception is only logged, so the first tab stays
	 * selected.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		String strRecord = getIntent().getStringExtra("value");
		try {
			if (strRecord != null && strRecord.length() > 0) {
				int nRecord = new Integer(strRecord).intValue();
				tabHost.setCurrentTab(nRecord);
			}
		} catch (Exception e){
			Log.e("SEND", SystemUtils.dumpException(e));
		}
		// Applies the per-tab menu rules for the tab that is now current, whether or not a tab was
		// chosen from the extra.
		resetMenu();
	}

	/**
	 * Lists the stored Memo notes. Tapping one opens the broadcast dialog already filled with that
	 * note's subject and text.
	 */
	void openEmailFolder(){
		NotesDataSource datasource2 = new NotesDataSource(this);
		datasource2.open();
		ArrayList<HashMap<String, String>> notelist = datasource2.getRecordList("TYPE_='Memo' ");
		datasource2.close();
		String title = getResources().getString(R.string.system_messages).toUpperCase();

		NoteAdapterA notesAdapterA = new NoteAdapterA(this, notelist);
		Vector<String> subjects = new Vector<String>();
		final Vector<String> subjectsVF = new Vector<String>();
		Vector<String> texts = new Vector<String>();
		final Vector<String> textVF = new Vector<String>();

		// Subjects and texts are added in the same order as notelist, so a list position tapped in
		// the adapter indexes the matching entry. A missing COMMENT_ or NOTE_ becomes an empty
		// string.
		for(int i = 0; i < notelist.size(); i++) {
			HashMap<String, String> hm = notelist.get(i);
			String id_str = hm.get("ID");
			String subject_str = hm.get("COMMENT_");
			String text_ = hm.get("NOTE_");
			String mapString = "";
			if (text_ == null) {
				text_ = mapString;
			}
			if (subject_str == null) {
				subject_str = mapString;
			}
			subjects.add(subject_str);
			texts.add(text_);
		}

		// The final copies are what the click listener reads, since the listener can only capture
		// final locals.
		subjectsVF.clear();
		subjectsVF.addAll(subjects);
		textVF.clear();
		textVF.addAll(texts);

		final StandardDialogList sdl = new StandardDialogList(this, title, "", notesAdapterA);
		sdl.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
									long id) {
				// The position comes from the adapter built on notelist, so it is always within
				// both vectors.
				String subject_ = subjectsVF.get(position);
				String text_ = textVF.get(position);
				selectMassage(subject_, text_);
				sdl.closeDialog();
			}
		});
	}

	void selectMassage(String subject_, String text_){
		sendBulkEmail(subject_, text_);
	}

	/**
	 * With empty arguments, as from the menu item, the dialog opens blank. On OK, the dialog's
	 * subjectS and textS values are handed to the broadcast list for sending.
	 */
	void sendBulkEmail(String subject_, String text_){
		String title = getResources().getString(R.string.brouadcast_messgaes);
		final StandardDialogText std = new StandardDialogText(this, title, "",  StandardDialogText.dlgTypeYesNo) {
			@Override
			protected void clickedOK(){
				super.clickedOK();
				sendEmail(subjectS, textS);
			}
		};
		std.setSubject(subject_);
		std.setText(text_);
	}

	/**
	 * Sending is done by the BulkMessagesList instance, which is also the content of the broadcast
	 * tab.
	 */
	void sendEmail(String subject, String text){
		BulkMessagesList bulkMessagesList = BulkMessagesList.getInstance();
		bulkMessagesList.sendEmails(subject, text);
	}

	/**
	 * Import does not start directly. The permission dispatcher checks contact access and is
	 * expected to lead to addContactsPrm.
	 */
	protected void addContacts(){
		MainActivityPermissionsDispatcherContacts.showContactsWithCheck(this);
	}

	protected void addContact() {
		int cTabId = tabHost.getCurrentTab();
		// Contact tabs open the new-contact screen, while the bulk tab creates a contact group
		// of the ticked contacts.
		if (cTabId == 0 || cTabId == 1 || cTabId == 2) {
			Intent intentNewContact = new Intent(getApplicationContext(), ContactNew.class);
			startActivity(intentNewContact);
		} else if (cTabId == 3) {
			saveContactGroup();
		}
	}

	/**
	 * The subject field is hidden, so the dialog shows only one text box, used for the group name.
	 */
	void saveContactGroup(){
		String title = getResources().getString(R.string.create_group);
		final StandardDialogText std = new StandardDialogText(this, title, "",  StandardDialogText.dlgTypeYesNo) {
			@Override
			protected void clickedOK(){
				super.clickedOK();
				String textS = textET.getText().toString();
				// An empty name falls back to the default contact_group string, so a group is
				// never saved without a name.
				if(textS == null || textS.length() == 0){
					textS = ContactTabs.this.getResources().getString(R.string.contact_group);
				}
				BulkMessagesList bulkMessagesList = BulkMessagesList.getInstance();
				bulkMessagesList.saveContactGroup(textS);
			}
		};
		std.subjectET.setVisibility(View.GONE);
	}

	/**
	 * Lists every device contact with all boxes unticked. On upload, the names of the ticked rows,
	 * in list order, are imported into the current tab's contact type.
	 */
	@Override
	public void addContactsPrm(){

		String title = getResources().getString(R.string.add_contacts_caption);
		getResources().getString(R.string.add_contacts_text);
		final ArrayList<HashMap<String, String>> list = contactListNames();
		
		ContactAdapterA adapter = new ContactAdapterA(this, list);
		// One false flag per row, so processCB lines up with the list by index.
		Vector<Boolean> initList = new Vector<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			initList.add(false);
		}

		contactsDialogLIst = new StandardDialogListCheckBox(this, title, "", adapter, initList) {
			@Override
			public void uploadData() {
				// Only names are collected, so addFromContactBook matches contacts by display name
				// and not by ID.
				Vector<String> selectedList = new Vector<String>();
				for(int i = 0; i < list.size(); i++){
					boolean selected = processCB.get(i);
					if(selected){
						HashMap<String, String> hm = list.get(i);
						String name = hm.get("NAME");
						selectedList.add(name);
					}
				}
				addFromContactBook(selectedList);
			}
		};

		// The adapter and the dialog share the same flag vector, so ticking a row updates what
		// uploadData later reads.
		adapter.setProcessCB(contactsDialogLIst.processCB);
		
		// Row taps do nothing; selection is made only through the tick boxes.
		contactsDialogLIst.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position,
										long id) {
			}
		});
	}

	/**
	 * When SetupActivity.verifySettings returns 0, only the no-connection dialog is shown and no
	 * options are offered.
	 */
	void doVBusRefresh(){
		boolean isInternet = SetupActivity.verifySettings(this) == 0;
		String prefix = getResources().getString(R.string.customers);
		
		if(isInternet){
			String title = getResources().getString(R.string.no_connection_caption);
			String text = prefix + " " + getResources().getString(R.string.no_connection_text);
			StandardDialogA std = new StandardDialogA(this, title, text, StandardDialogA.dlgTypeOk);
			return;
		}
		// Each label is prefixed with the customers caption. The order must match the switch
		// below: upload, download mode 0, download mode 1.
		String[] options = new String[]{
				prefix + ": " + getResources().getString(R.string.dialog_export_subsystem_vbus_caption),
				prefix + ": " + getResources().getString(R.string.dialog_import_subsystem_vbus_caption),
				prefix + ": " + getResources().getString(R.string.dialog_merge_subsystem_vbus_caption)};
    	   
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	 
		builder.setTitle(getResources().getString(R.string.connection_vbus));
		builder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
			
				switch(position){
					case 0: {
						doVBusUpload();
						break;
					}
					case 1: {
						doVBusDownload(0);
						break;
					}
					case 2:{
						doVBusDownload(1);
						break;
					}
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	void doVBusUpload(){
		UploadService.sendData(ContactTabs.this, "CRM");
	}

	/**
	 * The mode becomes a boolean argument: mode 0 passes true, and mode 1 (the third menu option)
	 * passes false. The task runs asynchronously through execute with no arguments.
	 */
	void doVBusDownload(int mode) {

		RefreshDataFromVBus refreshDataFromVBus = new RefreshDataFromVBus("V-BuS Reset", "V-BuS-Upload", "refreshVBuSData", mode != 1, "CRM");
		refreshDataFromVBus.execute(new String[0]);
	}

	/**
	 * Reads ID and display name for each device contact, in the order the provider returns them.
	 * Any exception, for example from a null cursor, ends the scan and returns whatever was
	 * collected so far, possibly an empty list.
	 */
	ArrayList<HashMap<String, String>> contactListNames(){
		ArrayList<HashMap<String, String>> information = new ArrayList<HashMap<String, String>>();
		try {
			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					Contact contact = new Contact();
					String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ID", id);
					map.put("NAME", name);
					information.add(map);

				}
			}
		}catch (Exception e){

		}
		return information;
	}

	/**
	 * Tabs 0 to 2 map to their own contact types. Any other index, including the broadcast tab,
	 * keeps the VENDOR default.
	 */
	@SuppressLint("Range")
	void addFromContactBook(Vector<String> selectedList) {

		int cTabId = tabHost.getCurrentTab();
		String cType = "VENDOR";
		if (cTabId == 0) {
			cType = "CUSTOMER";
		} else if (cTabId == 1) {
			cType = "VENDOR";
		} else if (cTabId == 2) {
			cType = "PERSONAL";
		}

		// The data source stays open for the whole loop and is closed after the try block, whether
		// or not an exception occurred.
		ContactDataSource datasource = new ContactDataSource(this);
		datasource.open();

		String name, phoneNumber, mail;
		try {
			ContentResolver contentResolver = getContentResolver();
			Cursor contactCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			if (contactCursor.getCount() > 0) {
				while (contactCursor.moveToNext()) {
					Contact contact = new Contact();
					phoneNumber = "";
					mail = "";
					String email = "";

					String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
					name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// Every device contact whose display name appears in the list is imported, so
					// two address-book entries with the same ticked name are both written.
					if(!selectedList.contains(name)){
						continue;
					}
					String photo = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
					// A display name that is an e-mail address: keep it as the e-mail, use the local part as the name
					if (name != null && name.indexOf("@") > -1) {
						String[] splyt = name.split("@");
						email = name;
						name = splyt[0];
						contact.setEmail(email);
					}
					contact.setName(name);
					contact.setContactType(cType);
					// Every imported contact gets a freshly generated contact number before it is
					// written.
					String contactNumber = Contact.genrateContactNumber(this);
					contact.setContactNu(contactNumber);

					// Phone, e-mail and address are looked up only when the contact reports at
					// least one phone number. Otherwise only the name, type, number and any e-mail
					// taken from the name are saved.
					if (Integer.parseInt(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
						// Only the first phone row and the first e-mail row are used.
						if (phoneCursor.moveToFirst()) {
							phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							contact.setPhone(phoneNumber);
						}
						phoneCursor.close();

						Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
						if (emailCursor.moveToFirst()) {
							mail = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

						}
						// If no e-mail row exists, the address taken from the display name (or an
						// empty string) is kept.
						if (mail == null || mail.length() == 0) {
							mail = email;
						}
						contact.setEmail(mail);
						emailCursor.close();


						// Postal addresses are stored as generic Data rows, so the query filters
						// by contact ID and the structured-postal MIME type. Only the first row is
						// used.
						String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
						String[] params = new String[]{contactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};

						Cursor addresCur = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
						if (addresCur.moveToFirst()) {
							String poBox = addresCur.getString(addresCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
							String street = addresCur.getString(addresCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
							String city = addresCur.getString(addresCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
							String state = addresCur.getString(addresCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
							String postalCode = addresCur.getString(addresCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
							String country = addresCur.getString(addresCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
							String type = addresCur.getString(addresCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
							// City, region, postcode and country that are null or the text "null"
							// become empty. After joining and trimming, street "1 High St" with
							// all other parts empty gives "1 High St".
							if (city == null || city.equals("null")) {
								city = "";
							}
							if (state == null || state.equals("null")) {
								state = "";
							}
							if (postalCode == null || postalCode.equals("null")) {
								postalCode = "";
							}
							if (country == null || country.equals("null")) {
								country = "";
							}
							String formattedAddress = street + " " + city + " " + state + " " + postalCode + " " + country;
							if (formattedAddress != null) {
								if (formattedAddress.length() > 0) {
									formattedAddress = formattedAddress.trim();
								}
							} else {
								formattedAddress = "";
							}
							contact.setAddress1(formattedAddress);
						}
					}
					// The ID returned by the data source names the stored photo, so the write must
					// happen before the image upload.
					long cId = datasource.writeRecordByName(contact).getId();
					String id = Long.toString(cId);
					if (photo != null) {
						uploadImage(id, Uri.parse(photo));
					}
				}
			}
		}catch (Exception exception){
			// Any failure, such as a missing contacts permission, shows one info dialog and stops
			// the loop. Contacts already written remain stored.
			String text = getResources().getString(R.string.security_exception_text);
			String title = getResources().getString(R.string.info);
			StandardDialogA std = new StandardDialogA(this, title, text, StandardDialogA.dlgTypeOk);
		}
		datasource.close();
	}
	
	void uploadImage(String contactId, Uri photoUri){
		ViewUtils.uploadImage(this, contactId, photoUri);
	}

	/**
	 * Rebuilds the attachment file from scratch in ProcessReport.dirName, creating the directory
	 * if needed. It writes every stored contact's toString between <BULKUPLOAD> tags and then
	 * passes the file to UploadService with the bulkUpload operation.
	 */
	void uploadDataToPC(String dirName){
		
		File dir = new File(ProcessReport.dirName);
		if(dir.exists() == false){
			dir.mkdirs();
		}
		File sourceFile = new File(ProcessReport.dirName, "attachment");
		// Deleting the old file first matters because appendToTheFile adds to existing content,
		// which would otherwise mix in the previous export.
		if(sourceFile.exists() == true){
			sourceFile.delete();
		}
		Utils.appendToTheFile(sourceFile, "<BULKUPLOAD>\n");
		ContactDataSource datasource = new ContactDataSource(this);
		datasource.open();
		List<Contact> records = datasource.getAllRecords();
		datasource.close();
		
		for(int j = 0; j < records.size(); j++){
			Contact contact = records.get(j);
			String data = contact.toString();
			Utils.appendToTheFile(sourceFile, data);
		}
		
		Utils.appendToTheFile(sourceFile, "</BULKUPLOAD>");
		
		String subject = "V-BuS data";
		String operation = "bulkUpload";
		
		UploadService.uploadData(this, sourceFile, subject, operation);
	}

}
