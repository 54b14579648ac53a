/*
 * Edits or creates a single message name. onCreate opens a MessageDataSource that stays open until
 * onDestroy, and setData pre-fills the field when the launching intent carries an ID. Saving
 * writes the field under the key "name", passing the ID for an existing record or null otherwise,
 * and deleting removes the record by that ID; both then start MessageList. onCreate also stores
 * the application context in a static field for getAppContext.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.util.Hashtable;

public class MessageNew extends ExampleActivity{
		
	EditText messageNameET;
	/**
	 * Static, so it is shared by all instances; it holds the application context, not the
	 * activity.
	 */
	private static Context context; 
		
	String messageId = null;
	
	MessageDataSource datasource;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu_item_delete, menu);

        return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	switch (item.getItemId()) {
	        case R.id.insert:
	        	saveData();
	        	// After saving, MessageList is started and then this screen finishes. Deleting
	        	// starts MessageList without finishing.
	        	finish();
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
    
    public static Context getAppContext() {
        // Returns null until some MessageNew has run onCreate.
        return MessageNew.context;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_new);
		
		context = getApplicationContext();
		
		datasource = new MessageDataSource(context);
	    datasource.open();
		
		messageNameET = (EditText) findViewById(R.id.messageName);
		
		setData();
		
	}
	
	@Override
	public void onDestroy(){
		
		if (datasource != null)
			datasource.close();
		super.onDestroy();
	}
	
	void setData(){
		// messageId sets the mode for the whole screen: a non-empty value means an existing
		// record, and saveData and deleteItem both use it.
		messageId = getIntent().getStringExtra("ID");
		String name	= getIntent().getStringExtra("name");
		
		if (messageId != null && messageId.length() > 0){
			
			// The name extra is used only together with an ID; without one the field keeps its
			// layout state.
			messageNameET.setText(name);
		}
	}
	
	public void saveData() {
	
		EditText messageNameET = (EditText) findViewById(R.id.messageName);
		
		Hashtable<String,String> data = new Hashtable<String,String>();
		data.put("name", messageNameET.getText().toString());

		// An empty ID string becomes null, so "" and a missing extra are treated the same.
		datasource.createRecord(data, (messageId != null && messageId.length() > 0) ? messageId : null);
		
		Intent i = new Intent(getApplicationContext(), MessageList.class);
        startActivity(i);
	}

	void deleteItem(){

		// Without an ID nothing is deleted, but the list is still opened.
		if (messageId != null && messageId.length() > 0){
		
			datasource.deleteRecord(messageId);

		}
	  
		Intent i = new Intent(getApplicationContext(), MessageList.class);
        startActivity(i);
	}
}
