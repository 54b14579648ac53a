/*
 * Edits a message, or creates one when no "ID" extra arrives. onCreate opens a MessageDataSource
 * that stays open for the screen's life and is closed in onDestroy. Save and delete both use it,
 * then start MessageList.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.util.Hashtable;

public class MessageNew extends ExampleActivity {

	/**
	 * Static application context, set in each onCreate and served by getAppContext. It is null
	 * until this screen has been created once.
	 */
	private static Context context; //context to be used in nonactivity classes
	
	EditText messageNameET;
	
	MessageDataSource datasource;
	String messageId = null;
	 @SuppressWarnings("deprecation")
	@Override
     public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.mainmenu_item_delete, menu);
          return true;
     }

     @SuppressWarnings("deprecation")
	@Override
     public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
			 case R.id.home:
			    	openNavigation();
			    	this.finish();
			       break; 
			 case R.id.insert:
				 saveData();
				 this.finish();
				 break;
			 case R.id.delete:
				 deleteItem();
				 break;
         }
         return super.onOptionsItemSelected(item);
     }
     
     public static Context getAppContext() {
         return MessageNew.context;
     }
     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_new);
		// The datasource gets the application context, not the activity.
		MessageNew.context=getApplicationContext();
		datasource = new MessageDataSource(MessageNew.context);
		datasource.open();
		
		messageNameET = (EditText)findViewById(R.id.messageName);
	
		setData();
	}
	
	/**
	 * Closes the datasource opened in onCreate before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		if(datasource != null) {
			datasource.close();
		}
		super.onDestroy();
	}
	
	void setData() {
		Intent inT = getIntent();
		messageId = inT.getStringExtra("ID");
		String messageName = inT.getStringExtra("name");
	
		// The name field is prefilled only for an existing record, one with a non-empty id.
		if(messageId != null && messageId.length() > 0){
			messageNameET.setText(messageName);
		}
	}
	
	public void saveData(){
		EditText messageName = (EditText)findViewById(R.id.messageName);
		
		Hashtable <String, String> hms = new Hashtable<String, String>();
		hms.put("name", messageName.getText().toString());
		
		// A non-empty id is passed to createRecord, while a missing or empty id is passed as null,
		// so an edit and a new entry go through the same call.
		datasource.createRecord(hms, (messageId != null && messageId.length() > 0) ? messageId : null);
		startActivity(new Intent(getApplicationContext(), MessageList.class));
		
	}
	
	void deleteItem() {
		// With no id there is nothing stored, so only the list is opened.
		if(messageId != null && messageId.length() > 0) {
			datasource.deleteRecord(messageId);
		}
		startActivity(new Intent(getApplicationContext(), MessageList.class));
	}

}
