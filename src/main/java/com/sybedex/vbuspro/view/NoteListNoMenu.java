/*
 * A standalone variant of the notes list that extends Activity directly and always builds a strip
 * of letter buttons. onCreate loads the "All" caption into ALL, then builds the list and its
 * search handlers. It then builds the buttons and clicks one, so the list opens already filtered:
 * by the letter in the value_1 extra, or else by the button after "All". When
 * SystemUtils.isRussian returns true, a block of localized letter buttons sits between "All" and A
 * to Z. Searches match either the typed prefix or its lower-case form.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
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
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Vector;

public class NoteListNoMenu extends Activity {
	
	protected NotesDataSource datasource;
	ListView lv;
	protected NoteAdapter adapter;
	String sqlWhere = "";
	EditText searchET;
	/**
	 * Caption of the first button. It is static, so setStringsA overwrites it for every instance,
	 * and it must be set before setupLetters reads it.
	 */
	static String ALL = "All";
	
	Vector<TextView> images = new Vector<TextView>();

	   @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	      // Inflate the menu; this adds items to the action bar if it is present.
	      getMenuInflater().inflate(R.menu.mainmenu, menu);
	      
	      return true;
	   }

	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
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
		// Runs before setupLetters so that the "All" button gets the resource caption.
		setStringsA();
		setContentView(R.layout.note_list);
		
		setup();
		
		datasource = new NotesDataSource(this);
		datasource.open();
		
		lv= (ListView) findViewById(R.id.label);
	    resetTheList();
			 
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(getApplicationContext(),
							NoteDetailsTabs.class);
					
					HashMap<String, String> record = getNote(position);
					
					i.putExtra("COMMENT_", record.get("COMMENT_"));
					i.putExtra("NOTE_", record.get("NOTE_"));
					i.putExtra("ID", record.get("ID"));
					i.putExtra("TYPE_", record.get("TYPE_"));
					i.putExtra("IMAGE_FILE", record.get("IMAGE_FILE"));	
					i.putExtra("REF", record.get("REF"));
					
					// CALLER_1 is read through ExampleActivity, since this class extends Activity
					// instead.
					startActivityForResult(i, ExampleActivity.CALLER_1);
				}
			});
		 
		  searchET = (EditText) findViewById(R.id.search);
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
	    // The buttons must exist before the preselection below reads images.
	    setupLetters();
	    
	    // Preselect the letter passed by the caller, otherwise the first letter
	    TextView textView = images.get(1);
	    // A non-null extra must have at least one character. Its first char maps to a Latin button
	    // by its offset from 'A': "C" gives 67 - 65 + 1 = 3, the third of A to Z. Out-of-range
	    // results keep index 1.
	    String typeS = getIntent().getStringExtra("value_1");
	    if (typeS != null) {
	    	char charA = typeS.charAt(0);
	    	int charI = (int) charA - 65+1; 
	    	if (charI > 0 && charI <= 26) {
	    		// The Latin buttons are always the last 26 entries, so counting back from the size
	    		// works whether or not the localized block was added. Without it the size is 27
	    		// and "C" picks index 3; with 32 localized buttons the size is 59 and "C" picks
	    		// index 35, still the C button.
	    		textView = images.get(images.size() - 27 + charI);
	    	}
	    }			
		// performClick runs that button's listener, which highlights it and filters the list by
		// its text.
		textView.performClick();	   
	}
	
    @Override
    public void onBackPressed() { 
    	try {
    		Intent i = new Intent(getApplicationContext(),
					IconNavigationActivity.class);
			startActivity(i);    	
    	
    	} catch (Exception e) {
    	}
    }

	/**
	 * Fills topLetterList with "All", then the localized block if any, then A to Z. Each button is
	 * added to images in the same order, which the index arithmetic in onCreate depends on.
	 */
	void setupLetters() {
		LinearLayout letterCl = (LinearLayout) findViewById(R.id.topLetterList);
		
		TextView tv = new TextView(this);
        tv.setTextSize(35);
        tv.setBackgroundColor(Color.parseColor("#303050"));
        tv.setTextColor(Color.WHITE);
        final TextView textViewA = tv;
        images.add(textViewA);
        
		String letterS = ALL;

		textViewA.setText(letterS);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(140, 110);
		params.setMargins(5, 5, 5, 5);  
		textViewA.setLayoutParams(params);
	
        textViewA.setMinimumHeight(140);
        textViewA.setMaxHeight(140);	         
        
        textViewA.setOnClickListener(new View.OnClickListener(){
            

			@Override
			public void onClick(View v) {
				
				for (TextView entry: images) {
					entry.setBackgroundColor(Color.parseColor("#303050"));
					entry.setTextColor(Color.WHITE);					
				}
				textViewA.setBackgroundColor(Color.WHITE);
				textViewA.setTextColor(Color.parseColor("#303050"));
				searchPressed("");	
			}
        });
        
		letterCl.addView(textViewA);		
		
		if (SystemUtils.isRussian(this)) {

			// Both bounds are parsed as hex, and the loop covers every value between them
			// inclusive: 0xd0af - 0xd090 + 1 = 32 buttons.
			Integer russiaCapitalBegin = Integer.parseInt("d090", 16);
			Integer russiaCapitalEnd = Integer.parseInt("d0af", 16);
			
			for (int alpha = 0; russiaCapitalBegin+alpha <= russiaCapitalEnd; ++alpha) {			

				Integer alphaI = russiaCapitalBegin+alpha;
				// Each value is written as hex text, converted to its bytes and decoded as UTF-8,
				// giving that button's label.
				String handleC = Integer.toHexString(alphaI);
				byte[] letterA1 = NumberUtils.hexStringToByteArray(handleC);

		        Charset UTF8_CHARSET = Charset.forName("UTF-8");

				String letterS1 = new String(letterA1,UTF8_CHARSET);
				
				
				tv = new TextView(this);
			    tv.setTextSize(35);
			    tv.setBackgroundColor(Color.parseColor("#303050"));
			    tv.setTextColor(Color.WHITE);
			    final TextView textView = tv;
			    images.add(textView);
			    
			    textView.setText(letterS1);
			    
			    params = new LinearLayout.LayoutParams(140, 110);
			    params.setMargins(5, 5, 5, 5);  
			    textView.setLayoutParams(params);
				
			    textView.setMinimumHeight(140);
			    textView.setMaxHeight(140);	         
			        
			    textView.setOnClickListener(new View.OnClickListener(){
				            
	
					@Override
					public void onClick(View v) {
							
						for (TextView entry: images) {
							entry.setBackgroundColor(Color.parseColor("#303050"));
							entry.setTextColor(Color.WHITE);					
						}
						textView.setBackgroundColor(Color.WHITE);
						textView.setTextColor(Color.parseColor("#303050"));
						String searchString = textView.getText().toString();
						// Localized buttons search by their label exactly like the Latin ones
						// below.
						searchPressed(searchString);
					}
				});
			        
				letterCl.addView(textView);
			}				
	
		
		}
		
		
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
					
					for (TextView entry: images) {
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
	 * Doubles quotes and turns '*' into '%', then ORs the prefix as typed with its lower-case
	 * form: "Ab" gives (COMMENT_ LIKE 'Ab%' or COMMENT_ LIKE 'ab%'). An empty prefix leaves
	 * sqlWhere empty, and the list is rebuilt in both cases.
	 */
	protected void searchPressed(String searchString) {

		sqlWhere = "";

		if (searchString.length() > 0) {
			String searchString1 = searchString.replace("'", "''");
			searchString1 = searchString1.replaceAll("\\*", "%");
			String searchString1L = searchString1.toLowerCase();
			
			sqlWhere += "  (COMMENT_ LIKE '" + searchString1 + "%' or " +
					"COMMENT_ LIKE '" + searchString1L + "%') ";
		}
		
		resetTheList();
	}
	
	/**
	 * Builds the same two-way filter as searchPressed(String), from the search field's text.
	 */
	protected void searchPressed() {
		String searchString = searchET.getText().toString();
		
		sqlWhere = "";

		if (searchString.length() > 0) {				
			searchString = searchString.replace("'", "''");
			searchString = searchString.replaceAll("\\*", "%");
			String searchStringL = searchString.toLowerCase();
			sqlWhere += "  (COMMENT_ LIKE '" + searchString + "%' or " +
					"COMMENT_ LIKE '" + searchStringL + "%') ";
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

	/**
	 * Passes the current sqlWhere so the position refers to the filtered rows the adapter was
	 * built from.
	 */
	protected HashMap<String, String> getNote(int position) {
		return datasource.getRecordAt(position, sqlWhere);
		
	}
	
	protected void setup() {
	}
	
	/**
	 * Reads the localized caption into the static ALL. onCreate calls this before any button is
	 * built.
	 */
	protected void setStringsA() {
		ALL = getResources().getString(R.string.caption_all);
	}
}
