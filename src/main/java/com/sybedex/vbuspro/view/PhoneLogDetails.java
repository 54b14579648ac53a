/*
 * Shows one phone log entry, loaded by the ID extra, and offers edit and delete. onCreate reads
 * the ID and CONTCT_ID extras once into fields that editItem and deleteItem reuse. Editing
 * forwards both extras to PhoneLogNew. Deleting removes the entry, reloads the contact by
 * CONTCT_ID and opens ContactDetailsTabs with it. Two static helpers delete every entry the data
 * source returns as older than a date for a reference, with a fresh data source for each deletion.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.PhoneLog;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.PhoneLogDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.view.contact.ContactDetailsTabs;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PhoneLogDetails extends ExampleActivity{

	String phoneLogId;
	
	String contactId;
	
	/**
	 * Filled only by deleteItem, which passes it on to the contact screen.
	 */
	Contact contact = null;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detailmenu, menu);

        return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	switch (item.getItemId()) {
	        case R.id.edit: 
	        	editItem();
	            break;
	        case R.id.delete:
	        	deleteItem();
	            break;
	        case R.id.home:
	        	openNavigation();
	        	finish();
	            break;
	 
    	}
    	return super.onOptionsItemSelected(item);
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_log_details);
		
		TextView commentTV = (TextView) findViewById(R.id.comment);
        TextView durationTV = (TextView) findViewById(R.id.duration);
        TextView dateTV = (TextView) findViewById(R.id.date);
        
		Intent i = getIntent();
		phoneLogId = i.getStringExtra("ID");
		// The key CONTCT_ID must match the key used by PhoneLogList and by editItem.
		contactId = i.getStringExtra("CONTCT_ID");
		
		PhoneLogDataSource datasource = new PhoneLogDataSource(this);
		datasource.open();
		
		PhoneLog phoneLog = datasource.getPhoneLog(phoneLogId);
		
		// The entry is fully read into phoneLog, so the source can be closed before the views are
		// filled.
		datasource.close();
		
		
		// When no entry matches the ID, the views keep their layout text and the row keeps its
		// layout background.
		if (phoneLog != null){
			
        	String phone = phoneLog.getPhone();
        	String commentS = phoneLog.getComment();
        	// The stored date is formatted with the shared PhoneLog.df formatter.
        	String dateS = PhoneLog.df.format(phoneLog.getDate());
        	String summary = phoneLog.getSummary();
        	String durationS = phoneLog.getDuration();
	        String typeS = phoneLog.getType();

			        
	        commentTV.setText(commentS);
	        dateTV.setText(dateS);
	        durationTV.setText(durationS);
	        
	        TableRow coloredRow = (TableRow) findViewById(R.id.coloredRow);
	        
	    	int type = 0;
	        if (typeS != null && typeS.length() > 0){
	            // Same mapping as the list rows: 1 is blue, 2 yellow and 3 red. Any other value,
	            // or an empty type, leaves the layout background.
	            type = Integer.valueOf(typeS);
	        }
	        
        
	        switch (type) {
			case 1: {
				coloredRow.setBackgroundResource(R.drawable.background_blue);
				break;
			}
			case 2: {
				coloredRow.setBackgroundResource(R.drawable.background_yellow);
				break;
			}
			case 3: {
				coloredRow.setBackgroundResource(R.drawable.background_red);
				break;
			}
			default:{
				break;
			}
			}
		
		}		
	}
		
	
	void deleteItem(){

		PhoneLogDataSource datasourceOL = new PhoneLogDataSource(this);
		datasourceOL.open();
		datasourceOL.deleteRecord(phoneLogId);
		datasourceOL.close();
		
		ContactDataSource datasoutceC = new ContactDataSource(this);
		datasoutceC.open();
		// The contact is read again from the database by CONTCT_ID. It is passed under
		// contact_instance, the key that PhoneLogList's setup reads.
		contact = datasoutceC.getContactWithId(contactId);
		datasoutceC.close();
	  
		Intent i = new Intent(getApplicationContext(), ContactDetailsTabs.class);
		
		Bundle b  = new Bundle();
		b.putParcelable("contact_instance", contact);
		i.putExtras(b);
		
        startActivity(i);
	}
	
	public static void deletePhoneLogOlderDate(Context context, Date date, String ref){

		PhoneLogDataSource datasource = new PhoneLogDataSource(context);
		datasource.open();
		// All matching entries are fetched, and the source is closed, before any deletion starts.
		List<PhoneLog> orders = datasource.getRecordsOlderDate(date, ref); 
		datasource.close();
		
		for (Iterator<PhoneLog> iterator = orders.iterator(); iterator.hasNext();) {
			PhoneLog entry = iterator.next();
			// Each deletion opens and closes its own data source through deleteThePhoneLog.
			deleteThePhoneLog(context, entry);
			
		}
	}
	
	public static void deleteThePhoneLog(Context context, PhoneLog task){
		PhoneLogDataSource datasourceOL = new PhoneLogDataSource(context);
		datasourceOL.open();
		// Deletes by the PhoneLog object, while deleteItem deletes by the ID string.
		datasourceOL.deleteRecord(task);
		datasourceOL.close();
	}

	void editItem(){
			
		Intent i = new Intent(getApplicationContext(), PhoneLogNew.class);

		// PhoneLogNew receives the same two extras this screen was opened with.
		i.putExtra("ID", phoneLogId);
		i.putExtra("CONTCT_ID", contactId);
		
		startActivity(i);
	}
	
}
