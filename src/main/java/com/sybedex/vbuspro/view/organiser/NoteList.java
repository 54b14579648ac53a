/*
 * Lists notes from NotesDataSource, filtered by an SQL where fragment built from a search box or a
 * letter bar. Every filter change rebuilds sqlWhere and calls resetTheList, which creates a new
 * NoteAdapter from getRecordList and sets it on the list. A click reads the tapped record again
 * with the same fragment and passes its fields as extras to NoteDetailsTabs. The data source is
 * opened in onCreate and kept in a field for these later queries. setup is an empty hook run right
 * after the layout is set.
 */
package com.sybedex.vbuspro.view.organiser;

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

import java.util.HashMap;
import java.util.Vector;

public class NoteList extends ExampleActivity {
    ListView lv;
    protected NoteAdapter adapter;
    protected NotesDataSource datasource;
    /**
     * Set to the newest created list at the end of onCreate.
     */
    static NoteList instance;
    EditText searchET;
    String sqlWhere ="";
    Vector<TextView> images = new Vector<TextView>();
    
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch(item.getItemId())
		{
		case R.id.insert:
			startActivity(new Intent(getApplicationContext(), NoteNew.class));
			break;
		case R.id.home:
			openNavigation();
			finish();
			break;
		}

	   // Both handled items still fall through to the superclass handler.
	   return super.onOptionsItemSelected(item);
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_list);
        setup();
		datasource = new NotesDataSource(this);
		datasource.open();

		lv = (ListView) findViewById(R.id.label);
		resetTheList();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				
				Intent in = new Intent(getApplicationContext(),
						NoteDetailsTabs.class);
				// Re-reads the record at this position with the current filter rather than taking
				// it from the adapter.
				HashMap<String, String> stock = getNote(position);
			      // pass the note details to NoteDetailsTabs
				String ref = stock.get("REF");
				in.putExtra("COMMENT_", stock.get("COMMENT_"));
				in.putExtra("NOTE_", stock.get("NOTE_"));
				in.putExtra("ID", stock.get("ID"));
				in.putExtra("TYPE_", stock.get("TYPE_"));
				in.putExtra("IMAGE_FILE", stock.get("IMAGE_FILE"));
				in.putExtra("REF", ref);
				// Started for a result with the CALLER_1 request code.
				startActivityForResult(in, CALLER_1);				
			}
		});
		
		searchET = (EditText) findViewById(R.id.search);
		searchET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				searchPressed();
			}
		});	
		ImageView imageSearch = (ImageView) findViewById(R.id.imageSearch);
		imageSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				searchPressed();
			}
		});
		
		instance = this;
    }
    
	/**
	 * Adds an All button and one button per letter A to Z, 27 in total. Each click resets every
	 * button in images to the default colours, inverts the clicked one and filters by its text,
	 * and All clears the filter.
	 */
	void setupLetters() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.topLetterList);
		
		final TextView tv = new TextView(this);
		tv.setTextSize((float) 35.0);
		tv.setBackgroundColor(Color.parseColor("#303050"));
		tv.setTextColor(Color.WHITE);
		images.add(tv);
		tv.setText("All");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				140, 110);
		layoutParams.setMargins(5, 5, 5, 5);
		tv.setLayoutParams(layoutParams);
		tv.setMinimumHeight(140);
		tv.setMaxHeight(140);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (TextView t : images) {
					t.setBackgroundColor(Color.parseColor("#303050"));
					t.setTextColor(Color.WHITE);
				}
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(Color.parseColor("#303050"));					
				searchPressed("");

			}
		});
		ll.addView(tv);		

		// i runs from 0 to 25, giving the letters A through Z.
		for (int i = 0; i + (int) 'A' <= (int) 'Z'; i++) {
			char[] buffer = { (char) (i + (int) 'A') };
			final String letter = new String(buffer);

			final TextView tvv = new TextView(this);
			tvv.setTextSize((float) 35.0);
			tvv.setBackgroundColor(Color.parseColor("#303050"));
			tvv.setTextColor(Color.WHITE);
			images.add(tvv);
			tvv.setText(letter);
			layoutParams = new LinearLayout.LayoutParams(140, 110);
			layoutParams.setMargins(5, 5, 5, 5);
			tvv.setLayoutParams(layoutParams);
			tvv.setMinimumHeight(140);
			tvv.setMaxHeight(140);
			tvv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (TextView t : images) {
						t.setBackgroundColor(Color.parseColor("#303050"));
						t.setTextColor(Color.WHITE);
					}
					tvv.setBackgroundColor(Color.WHITE);
					tvv.setTextColor(Color.parseColor("#303050"));					
					String l = tvv.getText().toString();
					searchPressed(l);
				}
			});
			ll.addView(tvv);
		}
	}
    
    protected void searchPressed(String toSearch) {
    	sqlWhere = "";
		if (toSearch.length() > 0) {
			// Single quotes are doubled and * becomes %, then % is appended for a prefix match:
			// O'Br* becomes COMMENT_ LIKE 'O''Br%%'.
			sqlWhere= toSearch.replace("'", "''");		
			sqlWhere = sqlWhere.replaceAll("\\*", "%");
			sqlWhere = "COMMENT_ LIKE '" + sqlWhere + "%'";
		}
		resetTheList();
    }
	
    protected void searchPressed() {
    	String toSearch = searchET.getText().toString();
    	// Builds the filter the same way as the string version but reads the search box; an empty
    	// box clears the filter and lists everything.
    	sqlWhere = "";
		if (toSearch.length() > 0) {
			sqlWhere= toSearch.replace("'", "''");		
			sqlWhere = sqlWhere.replaceAll("\\*", "%");
			sqlWhere = "COMMENT_ LIKE '" + sqlWhere + "%'";
		}
		resetTheList();
    }
      
    protected void resetTheList() {
    	setAdapter();
		lv.setAdapter(adapter);
	}
    
	/**
	 * Rebuilt on every search so the adapter always reflects the current sqlWhere.
	 */
	protected void setAdapter() {
		adapter = new NoteAdapter(
				this, datasource.getRecordList(sqlWhere));		
	}
    
    protected HashMap<String, String> getNote(int position) {
		return datasource.getRecordAt(position, sqlWhere);
    }  
    
    protected void setup() {
    	
    }
}
