/*
 * Shows one message whose name and id arrive as the "name" and "ID" intent extras. The delete menu
 * item removes that record through MessageDataSource and opens MessageList.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

public class MessageDetails extends ExampleActivity {
	String messageId;
	
	 @SuppressWarnings("deprecation")
	@Override
     public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.shortmenu, menu);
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
		    case R.id.delete:
		    	deleteItem();
		    	break;
		 }
		 return super.onOptionsItemSelected(item);
    }
	 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_details);
		
		TextView txtMessageName = (TextView)findViewById(R.id.messageName);
		
		Intent intent = getIntent();
		
		String vname = intent.getStringExtra("name"); 
		// Kept in a field because deleteItem runs later from the menu and needs the id.
		messageId = intent.getStringExtra("ID");
		
		txtMessageName.setText(vname);
		
	}
	
	/**
	 * Deletes by the id taken from the intent in onCreate, then starts MessageList.
	 */
	void deleteItem(){
		MessageDataSource datasource = new MessageDataSource(this);
		datasource.open();
		
		datasource.deleteRecord(messageId);

		startActivity(new Intent(getApplicationContext(), MessageList.class));
		
	}

}
