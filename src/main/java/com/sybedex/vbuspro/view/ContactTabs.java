/*
 * Hosts two tabs that each run ContactList, one with CONTACT_TYPE BUSINESS and one with PERSONAL,
 * and offers menu actions to add a contact, import the device address book, or go home. onCreate
 * builds the tabs inside a LocalActivityManager, and onPostCreate then selects the tab given by
 * the value extra. The import reads the current tab to choose each contact's type, takes the first
 * phone, email, note and postal address of every device contact, saves it through
 * ContactDataSource and uploads its thumbnail. uploadDataToPC writes every stored contact to a
 * bulk-upload file and hands it to UploadService.
 */
package com.sybedex.vbuspro.view;

import android.app.LocalActivityManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.util.List;

public class ContactTabs extends ExampleActivity {
	/**
	 * Kept as a field because onPostCreate and addFromContactBook read or set the current tab
	 * after onCreate has finished.
	 */
	TabHost tabHost;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu_clamp, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item still reaches super after its case runs; home also finishes this activity
		// after starting the navigation screen.
		switch (item.getItemId()) {

		case R.id.insert: {
			Intent i = new Intent(getApplicationContext(), ContactNew.class);
			startActivity(i);
			break;
		}
		case R.id.insert_all: {
			// Only asks for confirmation here; the import itself runs from the dialog's yes
			// button.
			addContacts();
			break;
		}
		
		case R.id.home: {
			Intent i = new Intent(getApplicationContext(),
					IconNavigationActivity.class);
			startActivity(i);
			finish();
			break;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String contactPersonal = this.getResources().getString(R.string.customer_personal);
		String contactBusiness = this.getResources().getString(R.string.customer_business);
		setContentView(R.layout.list_tabs);
		
		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();
		
		// Tabs whose content is an intent run as child activities, which needs an activity group;
		// the saved state is passed on so that group can restore.
		LocalActivityManager activityGroup = new LocalActivityManager(this, true);
		activityGroup.dispatchCreate(savedInstanceState);
		tabHost.setup(activityGroup);
		
		Intent i = getIntent();
		// value_1 is forwarded unchanged to both ContactList tabs when present.
		String extra1 = i.getStringExtra("value_1");
		
		TabHost.TabSpec firstspec = tabHost.newTabSpec("PERSONAL");
		firstspec.setIndicator(contactPersonal);
		final Intent firstsIntent = new Intent(this, ContactList.class);
		if(extra1 != null) {
			firstsIntent.putExtra("value_1",  extra1);
		}
		firstsIntent.putExtra("CONTACT_TYPE", "PERSONAL");
        firstspec.setContent(firstsIntent);
        
		TabHost.TabSpec secondspec = tabHost.newTabSpec("BUSINESS");
		secondspec.setIndicator(contactBusiness);
		final Intent secondsIntent = new Intent(this, ContactList.class);
		if(extra1 != null) {
			secondsIntent.putExtra("value_1",  extra1);
		}
		secondsIntent.putExtra("CONTACT_TYPE", "BUSINESS");
        secondspec.setContent(secondsIntent);
        
        // The business tab is added first, so it has index 0 and personal has index 1;
        // addFromContactBook and the value extra both depend on this order.
        tabHost.addTab(secondspec);
    	tabHost.addTab(firstspec);
    

        
        }

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Intent i = getIntent();
		String extra = i.getStringExtra("value");
		// The value extra picks the starting tab by index, e.g. "1" opens the personal tab; a
		// non-numeric value is logged and the default tab stays.
		if(extra != null && extra.length() > 0) {
			int index = 0;
			try {
			index = new Integer(extra).intValue();
			tabHost.setCurrentTab(index);
			} catch(Exception e) {
				Log.e("SEND", SystemUtils.exceptionMessage(e));
			}
		}
			
	}
	void addContacts() {
		String caption = this.getResources().getString(R.string.add_contacts_caption);
		String text = this.getResources().getString(R.string.add_contacts_text);
		new  StandardDialogA(this,  caption, text, StandardDialogA.dlgTypeYesNo) {
			
			@Override
			protected void clickedYes() {
				addFromContactBook();
				
			}
			@Override
			protected void clickedNo() {
				// dialog belongs to StandardDialogA; no closes it without importing.
				dialog.dismiss();
				
			}
		};
}
	// Imports the device address book as contacts of the current tab's type
	void addFromContactBook() {
		// Tab 0 is the business tab, whose imports are stored with type CUSTOMER; any other tab
		// gives PERSONAL.
		String type = "PERSONAL";
		int tab = tabHost.getCurrentTab();
		if(tab==0) {
			type = "CUSTOMER";
		}
		ContactDataSource datasource = new ContactDataSource(this);
		datasource.open();
		// Any exception, such as a SecurityException from the contacts provider, ends the import
		// early and shows an info dialog; contacts already written stay saved.
		try {
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
            	Contact contact = new Contact();
            	String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString( cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                
                String photoId = cur.getString( cur.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                String emailStr = "";
                // A display name containing @ is treated as an email: the name keeps only the text
                // before the first @, e.g. ab@cd becomes ab, and the full string is kept as an
                // email fallback.
                if((name!=null)  && (name.indexOf("@") > -1)) {
                	emailStr = name;
                	name = name.split("@")[0];              	
                	contact.setEmail(emailStr);
                }
                contact.setName(name);
                contact.setContactType(type);
                String contactNu = Contact.genrateContactNumber();
                contact.setContactNu(contactNu);
                // HAS_PHONE_NUMBER is read as text and parsed; the phone, email, note and address
                // lookups all sit inside this check, so a contact with no phone keeps only its
                // name, type, number and any email taken from the name.
                if (Integer.parseInt(cur.getString(
                cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                	// Each lookup keeps only the first matching row, so a contact with several
                	// phones, emails, notes or addresses brings in just one of each.
                	Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                		new String[]{id}, null);
                if (pCur.moveToFirst()) {
                	String phone = pCur.getString(pCur.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER));
                	contact.setPhone(phone);
                }	
                pCur.close();
                
                Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                String email = "";
                if (emailCur.moveToFirst()) {
                	email = emailCur.getString(emailCur.getColumnIndex( ContactsContract.CommonDataKinds.Email.DATA));
                	String emailType = emailCur.getString(emailCur.getColumnIndex( ContactsContract.CommonDataKinds.Email.TYPE));
                }
                // An email from the provider wins; the one taken from the name is used only when
                // the provider has none.
                if(email == null || email.length() == 0) {
                	email = emailStr;
                }
                contact.setEmail(email);
                emailCur.close();
                
                // Notes and postal addresses live in the shared Data table, so rows are filtered
                // by contact id plus the row's MIME type.
                String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String[] noteWhereParams = new String[]{id,
                ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
                Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI, null, noteWhere, noteWhereParams, null);
                if (noteCur.moveToFirst()) {
                	String note = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                	contact.setNote(note);
                }
                noteCur.close();
                
                String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
                ContactsContract.Data.MIMETYPE + " = ?";
                String[] addrWhereParams = new String[]{id, 
                		ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
                Cursor addrCur = cr.query(ContactsContract.Data.CONTENT_URI, null, addrWhere, addrWhereParams, null);
                String poBox = "";
                String street = "";
                String city = "";
                String state = "";
                String postalCode = "";
                String country = "";
                String type1 = "";
                if(addrCur.moveToFirst()) {
                	poBox = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
                	city = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                	street = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                	state =addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                	postalCode =addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                	country = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                type1 =addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
                // These fields may be null or hold the literal text "null"; both become empty so
                // neither appears in the joined address.
                if(city == null || city.equals("null")) {
                	city = "" ;
                }
                if(state == null || state.equals("null")) {
                	state = "" ;
                }
                if(postalCode == null || postalCode.equals("null")) {
                	postalCode = "" ;
                }
                if(country == null || country.equals("null")) {
                	country = "" ;
                }
                // Parts are joined with single spaces and then trimmed, so empty parts still leave
                // their spaces, e.g. with city and state empty there are three spaces between
                // street and postal code.
                String address = street + " " + city + " " + state + " " + 
                postalCode + " " + country ;
                if(address == null) {
                	address = "" ;
                } else if(address.length() > 0) {
                	address = address.trim();
                }
                contact.setAddress1(address);
                
            }
    		addrCur.close();

            }
                // The id returned by writeRecord names the uploaded thumbnail, so the image can
                // only be sent after the record is saved.
                String contactId = Long.toString(datasource.writeRecord(contact).getId());
                
                if(photoId != null) {
                	uploadImage(contactId, Uri.parse(photoId));
                }
            }
        }
    
		} catch(Exception e) {
			String text = this.getResources().getString(R.string.security_exception_text);
			String caption = this.getResources().getString(R.string.info) ;
			new  StandardDialogA(this,  caption, text, StandardDialogA.dlgTypeOk);
		}
        // Runs on both the normal path and the exception path, because the catch does not return.
        datasource.close();
	}

	void uploadImage(String contactId, Uri photoId2) {
		ViewUtils.uploadImage(this, contactId, photoId2);
	
	}
	
	
	void uploadDataToPC(String sql) {
		
		String fileName;
		fileName = "attachment";
		
		// Creates the directory if needed and deletes any earlier attachment file before the new
		// content is appended.
		File root = new File(ProcessReport.dirName);
		if (!root.exists())
			root.mkdirs();
		File file = new File(ProcessReport.dirName, fileName);
		if(file.exists())
			file.delete();

		String messageBody = "";
		String messageSubject = "V-BuS data";
		String operation = "bulkUpload";
		
		Utils.appendToTheFile(file, "<BULKUPLOAD>\n");
			ContactDataSource datasourceT = new ContactDataSource(this);
			datasourceT.open();

			List<Contact> data = datasourceT.getAllRecords();
			// Each stored contact's toString output is appended between the BULKUPLOAD tags, and
			// the finished file goes to UploadService with the operation bulkUpload.
			for(Contact object :  data) {
			    messageBody = object.toString();
			    
	            Utils.appendToTheFile(file, messageBody);
			}

			datasourceT.close();
		
		Utils.appendToTheFile(file, "</BULKUPLOAD>");
		UploadService.uploadData(this, file, messageSubject, operation);
	}
}
