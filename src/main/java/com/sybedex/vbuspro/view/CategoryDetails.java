/*
 * Shows a category's name and budget taken from the starting intent's extras and keeps its "ID"
 * extra. deleteItem asks for confirmation, and deleteRecord removes the record and then opens
 * CategoryList.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.CategoryDataSource;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

public class CategoryDetails extends Activity {

	String taxId;
	 @Override 
	 public void onCreate(Bundle savedInstanceState) { 
			super.onCreate(savedInstanceState); 
			setContentView(R.layout.category_details);	

			
	        TextView name = (TextView) findViewById(R.id.taxName);
	        TextView budget = (TextView) findViewById(R.id.taxRate);
	       
	        
	        Intent in = getIntent();
	        // Get values from previous intent
	        String cName = in.getStringExtra("name");
	        String cBudget = in.getStringExtra("budget");
	        // Null if the caller gave no "ID" extra. deleteRecord passes it to the data source
	        // unchanged.
	        taxId = in.getStringExtra("ID");
	        
	        // Displaying all values on the screen
	        name.setText(cName);
	        budget.setText(cBudget);

	 }
	 void deleteItem() {
		String caption = getResources().getString(R.string.delete_messahe_caption);
		String text = getResources().getString(R.string.delete_messahe_text);
		
		// Yes deletes the record, and No only dismisses the dialog.
		new StandardDialogA(this,caption, 
			text,StandardDialogA.dlgTypeYesNo) {
			   @Override
			   protected void clickedYes() {
				   deleteRecord();
			   }
			   @Override
			   protected void clickedNo() {
				   dialog.dismiss();
			   }
		};
	 }
	 
	 /**
	  * Opens its own data source and closes it right after the delete, then starts CategoryList
	  * without finishing this screen.
	  */
	 void deleteRecord() {
		 CategoryDataSource datasource= new CategoryDataSource(this);
			datasource.open();
			datasource.deleteRecord(taxId);
			datasource.close();
			
			Intent k = new Intent(getApplicationContext(), CategoryList.class);
			startActivity(k);
	 }
	}
