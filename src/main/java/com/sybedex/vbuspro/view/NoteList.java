/*
 * Shows the notes from NotesDataSource in a ListView and lets the user narrow them by a prefix,
 * typed into a search field or picked from a strip of letter buttons. Each search rebuilds
 * sqlWhere, a LIKE condition on COMMENT_. resetTheList then builds a fresh NoteAdapter from the
 * records that condition selects. A tapped row is fetched again by position under the same
 * sqlWhere, and its fields are sent as extras to NoteDetailsTabs.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import java.util.HashMap;
import java.util.Vector;

public class NoteList extends ExampleActivity {
	
	protected NotesDataSource datasource;
	ListView lv;
	protected NoteAdapter adapter;
	/**
	 * Filter passed to the data source for both the list and the row lookup. It starts empty, and
	 * each search replaces it rather than adding to it.
	 */
	String sqlWhere = "";
	EditText searchET;
	
	/**
	 * Every letter button in creation order, with "All" first. The click handlers walk this to
	 * reset all buttons to the unselected colours before highlighting one.
	 */
	Vector<TextView> images = new Vector<TextView>();

	   @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	      // Inflate the menu; this adds items to the action bar if it is present.
	      getMenuInflater().inflate(R.menu.mainmenu, menu);
	      
	      return true;
	   }

	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	      // Both cases still fall through to super, whose result is returned. Home starts the
	      // navigation screen and finishes this activity, while insert opens NoteNew on top and
	      // keeps this list.
	      switch (item.getItemId()) {
	      case R.id.home:
	    	 Intent i = new Intent(getApplicationContext(),
						IconNavigationActivity.class);
				startActivity(i);
				
				finish();
				break;
	      case R.id.insert:
	    	  i = new Intent(getApplicationContext(),
						NoteNew.class);
				
				startActivity(i);
				break;
	         }
	      
	      return super.onOptionsItemSelected(item);
	   }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setup and the findViewById calls below. The data source
		// must be opened before resetTheList queries it.
		setContentView(R.layout.note_list);
		
		setup();
		
		datasource = new NotesDataSource(this);
		datasource.open();
		
		lv= (ListView) findViewById(R.id.label);
	    // lv must be assigned before this call, because resetTheList sets the adapter on it.
	    resetTheList();
			 
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(getApplicationContext(),
							NoteDetailsTabs.class);
					
					// Looks the note up again with the current sqlWhere instead of reading the
					// adapter, so the position indexes the same filtered rows the list shows.
					HashMap<String, String> record = getNote(position);
					String ref = record.get("REF");
					
					i.putExtra("COMMENT_", record.get("COMMENT_"));
					i.putExtra("NOTE_", record.get("NOTE_"));
					i.putExtra("ID", record.get("ID"));
					i.putExtra("TYPE_", record.get("TYPE_"));
					i.putExtra("IMAGE_FILE", record.get("IMAGE_FILE"));	
					i.putExtra("REF", ref);
					
					startActivityForResult(i, CALLER_1);
				}
			});
		 
		  searchET = (EditText) findViewById(R.id.search);
		    // Tapping the search field itself runs a search with whatever text it holds, the same
		    // as tapping the search icon.
		    searchET.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					searchPressed();					
				}
			});
		    
		    ImageView searchIV = (ImageView) findViewById(R.id.imageSearch);
		    searchIV.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					searchPressed();					
				}
			});
	}
	
	/**
	 * Adds an "All" button followed by 26 buttons for A to Z, since the loop runs while alpha +
	 * 'A' stays at or below 'Z'. Each click highlights only its own button and searches for its
	 * text.
	 */
	void setupLetters() {
		LinearLayout letterCl = (LinearLayout) findViewById(R.id.topLetterList);
		
		TextView tv = new TextView(this);
        tv.setTextSize(35);
        tv.setBackgroundColor(Color.parseColor("#303050"));
        tv.setTextColor(Color.WHITE);
        final TextView textViewA = tv;
        images.add(textViewA);
        
		String letterS = "All";

		textViewA.setText(letterS);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(140, 110);
		params.setMargins(5, 5, 5, 5);  
		textViewA.setLayoutParams(params);
	
        textViewA.setMinimumHeight(140);
        textViewA.setMaxHeight(140);	         
        
        textViewA.setOnClickListener(new View.OnClickListener(){
            

			@Override
			public void onClick(View v) {
				
				for (TextView entry: NoteList.this.images) {
					entry.setBackgroundColor(Color.parseColor("#303050"));
					entry.setTextColor(Color.WHITE);					
				}
				textViewA.setBackgroundColor(Color.WHITE);
				textViewA.setTextColor(Color.parseColor("#303050"));
				// An empty string leaves sqlWhere empty, the same state the list starts in.
				searchPressed("");	
			}
        });
        
		letterCl.addView(textViewA);
		
		for (int alpha = 0; alpha+'A' <= 'Z'; ++alpha) {			
			char alphaC = (char) (alpha+'A');
			char[] letterA = {alphaC};
			letterS = new String(letterA);
        
			tv = new TextView(this);
	        tv.setTextSize(35);
	        tv.setBackgroundColor(Color.parseColor("#303050"));
	        tv.setTextColor(Color.WHITE);
	        final TextView textView = tv;
	        images.add(textView);
	        
			textView.setText(letterS);
			
			params = new LinearLayout.LayoutParams(140, 110);
			params.setMargins(5, 5, 5, 5);  
			textView.setLayoutParams(params);
		
	        textView.setMinimumHeight(140);
	        textView.setMaxHeight(140);	         
	        
	        textView.setOnClickListener(new View.OnClickListener(){
	            

				@Override
				public void onClick(View v) {
					
					for (TextView entry: NoteList.this.images) {
						entry.setBackgroundColor(Color.parseColor("#303050"));
						entry.setTextColor(Color.WHITE);					
					}
					textView.setBackgroundColor(Color.WHITE);
					textView.setTextColor(Color.parseColor("#303050"));
					String searchString = textView.getText().toString();
					searchPressed(searchString);
				}
	        });
	        
			letterCl.addView(textView);
		}
	}
	
	/**
	 * Turns a prefix into a condition: quotes are doubled and each '*' becomes '%', so O'B*n gives
	 * COMMENT_ LIKE 'O''B%n%'. An empty prefix leaves sqlWhere empty, and the list is rebuilt in
	 * both cases.
	 */
	protected void searchPressed(String searchString) {

		sqlWhere = "";

		if (searchString.length() > 0) {
			sqlWhere = searchString.replace("'", "''");
			sqlWhere = sqlWhere.replaceAll("\\*", "%");
			sqlWhere = "COMMENT_ LIKE '" + sqlWhere + "%'";
		}
		
		resetTheList();
	}
	
	/**
	 * Same conversion as searchPressed(String), applied to the search field's current text.
	 */
	protected void searchPressed() {
		String searchString = searchET.getText().toString();
		
		sqlWhere = "";

		if (searchString.length() > 0) {				
			sqlWhere = searchString.replace("'", "''");
			sqlWhere = sqlWhere.replaceAll("\\*", "%");
			sqlWhere = "COMMENT_ LIKE '" + sqlWhere + "%'";
		}		
		resetTheList();
	}
	
	protected void resetTheList() {
		setAdapter();
		lv.setAdapter(adapter);	
	}
	
	protected void setAdapter() {
		adapter = new NoteAdapter(this, datasource.getRecordList(sqlWhere));
	}

	protected HashMap<String, String> getNote(int position) {
		HashMap<String, String> note = datasource.getRecordAt(position, sqlWhere);
		return note;
		
	}
	
	/**
	 * Empty hook run from onCreate after setContentView and before the data source is created.
	 */
	protected void setup() {
	}	
}
