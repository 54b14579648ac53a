/*
 * Shows the notes that match an SQL WHERE fragment passed in the Intent extra "SQL", and lets the
 * user search, open and batch-delete them. setup keeps that fragment twice: sqlWhere0 as the fixed
 * base and sqlWhere as the working filter, to which searchPressed appends a COMMENT_ prefix match.
 * Every reload goes through resetTheList: it queries NotesDataSource with sqlWhere, builds a new
 * NoteAdapterAD, and rebuilds a Vector of checkbox flags that runs parallel to the row list.
 * Tapping a row re-reads that position under the same filter and opens NoteDetailsTabs for a
 * result. deleteList reads the flags, asks for confirmation, and deletes the checked IDs.
 */
package com.sybedex.vbuspro.view.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.organiser.NoteAdapterAD;
import com.sybedex.vbuspro.view.organiser.NoteDetailsTabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ContactNoteList extends Activity {
    
    /**
     * Static handle to the most recently created instance; it is assigned only at the very end of
     * onCreate.
     */
    public static ContactNoteList instance;
    EditText searchET;
    /**
     * Base filter as received from the caller; searches are always built on top of it, so an empty
     * search restores exactly this filter.
     */
    String sqlWhere0="";
    public ContactNoteList() {
        super();
    }

    Contact contact;
    
    ListView lv;
    
    protected NotesDataSource datasource;
    protected NoteAdapterAD adapter;
    protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
  
    String sqlWhere = "";
    /**
     * One flag per row of list, at the same index; the adapter receives this same Vector, and
     * deleteList reads it to find the checked rows.
     */
    protected Vector<Boolean>processCB = new Vector<Boolean>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_list_contact);
        // setup must run before resetTheList, because getRecordList reads sqlWhere, which setup
        // fills from the Intent.
        setup();
        datasource = new NotesDataSource(this);
        datasource.open();
         lv = (ListView) findViewById(R.id.label);
 
        resetTheList();
 
        /**
         * Listening to label list item click
         * */
        lv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // selecting single Note
                // Launching Note details activity
                 
                Intent i = new Intent(getApplicationContext(), NoteDetailsTabs.class);
                // The record is fetched again by position with the current sqlWhere, so it matches
                // the displayed row as long as the list was reloaded after the filter last changed
                // (searchPressed always does this).
                HashMap<String, String> theNote = getNote( position);
          
                // sending the note fields to next activity
                i.putExtra("COMMENT_", theNote.get("COMMENT_"));
                i.putExtra("NOTE_", theNote.get("NOTE_"));
                i.putExtra("ID", theNote.get("ID"));
                i.putExtra("TYPE_", theNote.get("TYPE_"));
                i.putExtra("IMAGE_FILE", theNote.get("IMAGE_FILE"));
                i.putExtra("REF", theNote.get("REF"));
                 
                // Starting new intent
                startActivityForResult(i, ExampleActivity.CALLER_1);
            }
        });
        searchET = (EditText) findViewById(R.id.search);
        searchET.setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                searchPressed();
            }
        });
        
        final ImageView imageViewSearch = (ImageView) findViewById(R.id.imageSearch);
        imageViewSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                searchPressed();
            }

        });
        
        // getExtras() is used directly here; contact is replaced only when a "contact_instance"
        // parcel is present.
        Contact contact1 = (Contact)getIntent().getExtras().getParcelable("contact_instance");
        if(contact1 != null) {
            contact = contact1;
        }
        instance = this;
    }
    
    protected void resetTheList(){
        setAdapter();
        lv.setAdapter(adapter);   
    }
    /**
     * Reloads list and recreates processCB with one false per row, so flag indexes match rows;
     * e.g. 3 records give [false, false, false] and clear any earlier checks.
     */
    protected void setAdapter(){
        
        list = datasource.getRecordList(sqlWhere);
        processCB.clear();
        for(int i=0;i<list.size();i++) {
            processCB.add(false);
        }
        adapter = new NoteAdapterAD(this, list, processCB);
    }
    
    protected HashMap<String, String> getNote(int position) {
     return datasource.getRecordAt(position, sqlWhere);
    }
    
    protected String getSql(){
        return sqlWhere;
    }
    protected void setup(){
        Intent intent = getIntent();
        sqlWhere = intent.getStringExtra("SQL");
        sqlWhere0 = sqlWhere;
        
   }
    protected void searchPressed() {
        String searchData = searchET.getText().toString();
        if (searchData.length() > 0) {
            // '*' becomes the SQL wildcard '%' and single quotes are doubled so the text stays one
            // SQL literal; e.g. input ab*c gives COMMENT_ LIKE 'ab%c%', which matches comments
            // starting with ab, then anything, then c.
            String search1 = searchData.replaceAll("\\*", "%").replace("'", "''");
         sqlWhere = sqlWhere0 + " AND "+"COMMENT_ LIKE '" + search1 + "%'";
        } else {
            sqlWhere = sqlWhere0;
        }
        resetTheList();
     }
 
    
protected void deleteList(){
    
    
    String theTitle = getResources().getString(R.string.delete_messahe_caption);
    
    // Counts the checked rows first, so the confirmation appears only when at least one row is
    // checked.
    int length = list.size();
    int count = 0;
    for(int i=0;i<length;i++){
        if(processCB.get(i)){
         count++;   
        }
    }
    if(count > 0) {
    String questionText = getResources().getString(R.string.delete_messahe_text);
        
       
        // On Yes, each checked row's ID is deleted, and the list is then reloaded, which also
        // resets every flag to false.
        new StandardDialogA(this, theTitle, questionText, StandardDialogA.dlgTypeYesNo){
            protected void clickedYes(){
                int length = list.size();
                for(int i=0;i<length;i++){
                    if(processCB.get(i)){
                        String id=list.get(i).get("ID");
                        datasource.deleteRecord(id);
                    }
                }
             resetTheList();
            }
            protected void clickedNo(){
               dialog.dismiss();
            }
        };
    } else {
        // When nothing is checked, only an OK dialog asking for a selection is shown.
        String questionText = getResources().getString(R.string.process_select);
       new StandardDialogA(this, theTitle, questionText, StandardDialogA.dlgTypeOk);
    }
    
    
}
    
}
