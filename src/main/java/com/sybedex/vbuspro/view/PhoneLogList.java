/*
 * Lists the phone log entries for the contact passed in as contact_instance, filtered to that
 * contact's phone and mobile numbers. onCreate reads the contact, asks to import its calls through
 * a permission check, builds an SQL condition of the form PHONE IN ('...','...') in the sql field,
 * and fills the list from the data source with it. The adapter and getPhoneLog both query with the
 * same sql, so a clicked position maps to the matching record; onResume rebuilds the list.
 * Imported calls are queued for upload only when SetupActivity.verifySettings returns a nonzero
 * type.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.PhoneLog;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.db.PhoneLogDataSource;
import com.sybedex.vbuspro.navigation.ActivityWithPermissions;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherPhone;
import com.sybedex.vbuspro.view.contact.PhoneLogAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PhoneLogList extends ActivityWithPermissions {

	protected PhoneLogDataSource datasource;
	ListView lv;
	
	EditText searchET;
	
	protected PhoneLogAdapter adapter;
	
	Contact contact;
	
	/**
	 * Empty means no number filter. It is set only in onCreate and read by setAdapter and
	 * getPhoneLog.
	 */
	String sql = "";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		switch (item.getItemId()) {
		case R.id.insert:
			Intent i = new Intent(getApplicationContext(), PhoneLogNew.class);
			startActivity(i);
			break;
		case R.id.home:
			openNavigation();
			finish();
		break;
		
		}
	
		// Returns true for every item, including ones not handled here, so none reach the
		// superclass.
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// setup must run first, because the contact it reads decides the import, the filter and
		// the click handler.
		setup();
		
		setContentView(R.layout.phone_log_list);
		
		String phone = "";
		String mobile = "";
		
		if (contact != null){
			
			phone = contact.getPhone();
			mobile = contact.getMobile();
			String contactNu = contact.getContactNu();
			
			// The raw numbers are passed here, before the spaces are stripped below.
			uploadCalls(phone, mobile, contactNu);
		}
		
		String data = "";
		
		
		if (phone != null && phone.length() > 0){
			
			phone = phone.replaceAll(" ", "").trim();
			if (phone.length() > 0){
				// escape quotes for the SQL literal
				data = data + "'"+phone.replace("'", "''")+"'";
			}
			
		}
		
		if (mobile != null && mobile.length() > 0){
			
			mobile = mobile.replaceAll(" ", "").trim();
			if (mobile.length() > 0){
				if (data.length() > 0)
					data = data +",";
				data = data + "'"+mobile.replace("'", "''")+"'";
			}
			
		}
			
		if (data.length() > 0){
			// For phone "555 123" and mobile "07'9" this gives PHONE IN ('555123','07''9'). A
			// contact with no usable numbers leaves sql empty.
			sql = "PHONE IN (" + data+ ")";
		}
		else{
			sql = "";
		}

	    datasource = new PhoneLogDataSource(this);
	    datasource.open();
	    
	    lv = (ListView) findViewById(R.id.label);
		    
		// This needs lv and the open datasource; onResume's later rebuild relies on onCreate
		// having set both.
		resetTheList();
		
		// Without a contact there is no click handler, because the extra sent on a click needs the
		// contact's ID.
		if (contact != null){    
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent i = new Intent(getApplicationContext(), PhoneLogNew.class);
					
					// The row's ID comes from a fresh query at this position, with the same sql as
					// the adapter.
					i.putExtra("ID", getPhoneLog(position).get("ID"));
					i.putExtra("CONTCT_ID", Long.toString(contact.getId()));
					
					startActivity(i);
				}

			});						
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuild the list so positions match the current data after edits or deferred uploads.
		resetTheList();
	}

	public void uploadCalls(String phone, String mobile, String contactNu) {
		// Goes through MainActivityPermissionsDispatcherPhone instead of reading the call log
		// directly.
		MainActivityPermissionsDispatcherPhone.showPhoneWithCheck(this, phone, mobile, contactNu);
	}
					
	@Override
	@NeedsPermission("android.permission.READ_CALL_LOG")
	public void uploadCallsPrm(String phone, String mobile, String contactNu) {
		registerAndUploadToVBaus(phone, mobile, contactNu);
	}

	void registerAndUploadToVBaus(String phone, String mobile, String contactNu){

		// The phone and mobile numbers are looked up separately, giving two lists that are handled
		// the same way.
		Vector<PhoneLog> list = PhoneLog.uploadCalls(this, phone, contactNu);
		Vector<PhoneLog> list1 = PhoneLog.uploadCalls(this, mobile, contactNu);

		int type = SetupActivity.verifySettings(this);
		
		// With type 0 the calls are still read, but nothing is queued for upload.
		if (type != 0){
			
			for (Iterator<PhoneLog> iterator = list.iterator(); iterator.hasNext();) {
				PhoneLog phoneLog = iterator.next();
			
				// Each entry is queued under the name PHONE_LOG with its own ID.
				Upload.saveUpdate(this, phoneLog.getId(), "PHONE_LOG", phoneLog);
	
			}
			
			for (Iterator<PhoneLog> iterator = list1.iterator(); iterator.hasNext();) {
				PhoneLog phoneLog = iterator.next();
			
				Upload.saveUpdate(this, phoneLog.getId(), "PHONE_LOG", phoneLog);
	
			}
		}
		
	}
	
	protected void resetTheList(){

		setAdapter();
		
		lv.setAdapter(adapter); 	
		
	}
	
	protected void setAdapter(){
		adapter = new PhoneLogAdapter(this, datasource.getRecordList(sql));		
	}
	
	protected HashMap<String, String> getPhoneLog(int position){
		HashMap<String, String> phoneLog = datasource.getRecordAt(position, sql);
		
		return phoneLog;
	}

	protected void setup(){
		Intent i = getIntent();
		// getExtras must not be null, so the activity has to be started with a bundle. A missing
		// contact_instance in it leaves contact null.
		contact = (Contact) i.getExtras().getParcelable("contact_instance");
	}
}
