/*
 * Shows every contact that has a non-empty email as a checkable list, which a contact group chosen
 * in a spinner can narrow to that group's members. The checked contacts can then be emailed or
 * saved as a group. The spinner's choice becomes a SQL IN clause in updateList, and resetList
 * stores it in the field in, so sendEmails and saveContactGroup can rerun the same query.
 * processCB holds one flag per listed row, and those methods read it by row index, so their query
 * must return rows in the displayed order.
 */
package com.sybedex.vbuspro.messages;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sybedex.vbuspro.EmailCredentials;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.ContactGroup;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.ContactGroupDataSource;
import com.sybedex.vbuspro.service.UseEmail;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class BulkMessagesList extends ListActivity{
	
	/**
	 * Set at the end of onCreate; getInstance returns null until an activity has been created.
	 */
	private static BulkMessagesList instance;
	Spinner contactsGroup;
	ContactDataSource datasource;
	/**
	 * One checked flag per row of the shown list, indexed in query order.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();
	Vector<Boolean> contactsV = new Vector<Boolean>();
	/**
	 * Extra WHERE condition of the current list; null or empty means no group filter.
	 */
	String in = null;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shortmenu_mail_list, menu);
		return true;
	}

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_messages_list);
		
		contactsGroup = (Spinner) findViewById(R.id.contactsGroup);
        setContactGroupSpinner();
		
		
		datasource = new ContactDataSource(this);
		datasource.open();
		// Builds the first list without a group filter.
		resetList(null);
		instance = this;
		
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	
		datasource.close();
	}
	
	void setContactGroupSpinner(){
		
		ContactGroupDataSource c = new ContactGroupDataSource(this);
		c.open();
		List<String> contactGroupsV = c.getContactGroups();
		c.close();
			
		ArrayAdapter<String> adapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, contactGroupsV);				

				adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
				
				
				contactsGroup.setAdapter(adapter);

				contactsGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
					   
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						 // Falls back to an empty string when the spinner has no selected item.
						 String selection = contactsGroup.getSelectedItem() != null ? 	contactsGroup.getSelectedItem().toString():"";	
						 updateList(selection);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					} } );
		
	}
	
	void updateList(String selection){
		
		ContactGroupDataSource c = new ContactGroupDataSource(this);
		c.open();
		List<ContactGroup>groups = c.getContactGroupRecordsByName(selection);
		c.close();
		
		// Example: a group whose records hold contact ids 5 and 9 gives "'5', '9'", and then the
		// condition "CONTACT_NU IN ('5', '9') ".
		String in = "";
		for(ContactGroup g: groups)
		{
			String contactId = g.getContactId();
			if(in.length()>0){
				in = in + ", ";
			}
			in = in + "'" + contactId + "'";
		}
		
		
		// A group with no records leaves the string empty, so resetList applies no filter and
		// shows all contacts with an email.
		if(in.length()>0){
			in = "CONTACT_NU IN (" + in +") ";	
		}
				
		resetList(in);
	}
	
	 
/**
 * Test if credentials exist and if setup is conducted
 */
	int initSetupConducted(){
		// Returns 0 when no credentials load or the system setting is not "OK", and 1 otherwise.
		int r = 0;
		EmailCredentials c = new EmailCredentials();
		int uploadCredentialsRet = c.uploadCredentials(this);
		if(uploadCredentialsRet==0){
			return r;
		}
		String setupS = c.getSystemSet();
		if(setupS!=null && setupS.equals("OK"))
		r = 1;
		return r;
	}
	
	void resetList(String in){
		
		this.in = in;
		
		String q = "EMAIL IS NOT NULL AND EMAIL<>'' ";
		if(in!=null && in.length()>0){
			q=q + " AND " + in;
			}
		ArrayList<HashMap<String, String>> contacts =datasource.getRecordList(q);
		
		MessagesListAdapter adapter = new MessagesListAdapter(this, R.layout.upload_list, contacts, processCB);
		// Refilled after the adapter is built, with one true per record, so every contact starts
		// checked.
		processCB.clear();
		
		for(int i=0; i<contacts.size(); i++){
			processCB.add(true);
	
		}
		setListAdapter(adapter);
	
	}
	
	public void sendEmails(String subject, String  body){
		// Same query as resetList, so index i lines up with the row whose flag is
		// processCB.get(i).
		String q = "EMAIL IS NOT NULL AND EMAIL<> '' ";
		if(in!=null && in.length()>0){
			q=q + " AND " + in;
		}
		
		ArrayList<HashMap<String, String>> contacts =datasource.getRecordList(q);
		for(int i=0; i<contacts.size(); i++){
			if(processCB.get(i)){	
				String cno =contacts.get(i).get("CONTACT_NU");	
				// Reloads the full contact by number to get its email; contacts not found or
				// without an email are skipped.
				Contact c = datasource.getContactByNumber(cno);
				if(c!=null){
					String email = c.getEmail();
					if(email !=null && email.length()>0){
						// Starts one email task per checked contact, tagged "MSG" plus the contact
						// number.
						UseEmail ue = new UseEmail(this, subject, body, "MSG" + cno, "V-BuS-MSG",null, email);
						ue.execute();
					}
				}
			}
	
		}
		
	}
	
	public void saveContactGroup(String groupName){
		// Same filter as the displayed list, so the checkbox indexes match the records
		String q = "EMAIL IS NOT NULL AND EMAIL<> ''";
		if(in!=null && in.length()>0){
			q=q + "  AND " + in;
		}
	    ArrayList<HashMap<String, String>> contacts =datasource.getRecordList(q);
	    Vector<String> contactNumbers = new Vector<String>();
	    for(int i=0; i<contacts.size(); i++){
			if(processCB.get(i)){
				contactNumbers.add(contacts.get(i).get("CONTACT_NU"));
				}
		}	 
	    ContactGroupDataSource cData = new ContactGroupDataSource(this);
	    cData.open();
	    // Stores the checked contacts' numbers under the given group name.
	    cData.createContactGroup(groupName, contactNumbers);
	    cData.close();
	}
	
	public static BulkMessagesList getInstance() {
		return instance;
	}


	public static void setInstance(BulkMessagesList instance) {
		BulkMessagesList.instance = instance;
	}

	
	

}
