/*
 * Shows a list of notes filtered by a SQL WHERE fragment from the launching Intent, and lets the
 * user narrow it with a comment search or open one note's details. onCreate reads the filter in
 * setup, opens the NotesDataSource, then resetTheList builds a NoteAdapter from
 * getRecordList(sqlWhere). sqlWhere0 keeps the filter as received and sqlWhere holds the current
 * one, so each search replaces the previous search clause instead of stacking on it. A tap fetches
 * the row with the same sqlWhere, so the tapped position points into the list on screen.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import java.util.HashMap;

public class ContactNoteList extends Activity {
	
	protected NoteAdapter adapter;
	protected NotesDataSource datasource;
	Contact contact;
	ListView lv;
	EditText searchET;
	String sqlWhere0 = "";
	String sqlWhere = "";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
	    // Handle item selection
	    switch (item.getItemId()) {
	      case R.id.insert:
	    		i = new Intent(getApplicationContext(), NoteNew.class);
	    		startActivity(i);
	    		break;
	      case R.id.home:
	    		i = new Intent(getApplicationContext(), IconNavigationActivity.class);
	    		startActivity(i);
	    		this.finish();
	    		break;
	      default:
	    	  break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.note_list_contact);
		    // setup has to run before resetTheList, because the adapter's query reads sqlWhere,
		    // which setup fills.
		    setup();
		    datasource = new NotesDataSource(this);
		    datasource.open();
			lv = (ListView) findViewById(R.id.label);
			resetTheList();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(getApplicationContext(), NoteDetailsTabs.class);

					// getting the note
					HashMap<String, String> map = getNote(position);

					// The note's fields go to NoteDetailsTabs as string extras under the same keys
					// the data source map uses.
					i.putExtra("COMMENT_", map.get("COMMENT_"));
					i.putExtra("NOTE_", map.get("NOTE_"));
					i.putExtra("ID", map.get("ID"));
					i.putExtra("TYPE_", map.get("TYPE_"));
					i.putExtra("IMAGE_FILE", map.get("IMAGE_FILE"));
					i.putExtra("REF", map.get("REF"));
					startActivityForResult(i, ExampleActivity.CALLER_1);
				}
			});
			searchET = (EditText) findViewById(R.id.search);
			searchET.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchPressed();
				}
			});

			ImageView searchIV = (ImageView) findViewById(R.id.imageSearch);
			searchIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchPressed();
				}
			});

			// retrieve the contact instance
			Bundle extras = getIntent().getExtras();
			Contact extra = (Contact) extras.getParcelable("contact_instance");
			// contact is replaced only when the extra is present; otherwise it keeps its previous
			// value.
			if (extra != null) {
				contact = extra;
			}
	  }
	  
	  protected void resetTheList(){
			setAdapter();
			lv.setAdapter(adapter);
	  }
	  
	  protected void setAdapter(){
		  adapter = new NoteAdapter(this, datasource.getRecordList(sqlWhere));
		  
	  }
	  
	  protected HashMap<String, String> getNote(int position) {
		  // Querying with the same sqlWhere as setAdapter keeps position aligned with the rows the
		  // adapter shows.
		  return datasource.getRecordAt(position, sqlWhere);
		  
	  }
	  
	  protected String getSql(){
			String sql = sqlWhere;
			return sql;
	  }
	  protected void setup() {
			Intent i = getIntent();
			sqlWhere = i.getStringExtra("SQL");
			// The base filter is saved so that searchPressed can always rebuild from it.
			sqlWhere0 = sqlWhere;
	  }
	  
	protected void searchPressed() {
		String searchString = searchET.getText().toString();
		String temp = "";
		if (searchString.length() > 0) {
			// '*' acts as a user wildcard: "ab*c" becomes "ab%c", then the clause is COMMENT_ LIKE
			// 'ab%c%', a prefix match; single quotes are doubled to stay inside the SQL literal.
			temp = searchString.replaceAll("\\*", "%");
			temp = "COMMENT_ LIKE '" + temp.replace("'", "''") + "%'";
			sqlWhere = sqlWhere0 + " AND " + temp;
		} else {
			// An empty search box restores the unfiltered base list.
			sqlWhere = sqlWhere0;
		}
		resetTheList();

    }
}
