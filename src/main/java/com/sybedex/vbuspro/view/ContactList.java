/*
 * Shows contacts of one type in a list that can be filtered by a row of letter buttons or a search
 * box, and opens a contact's details when a row is tapped. The type comes from the launching
 * intent's CONTACT_TYPE extra and becomes a SQL WHERE fragment held in sqlWhere. Each search
 * rebuilds that fragment, then resetTheList builds a fresh ContactAdapter from ContactDataSource
 * with it. The same sqlWhere is used to look up the tapped row's contact and to scope the report
 * and CSV export, so these match what the list shows. onCreate must call setStringsA first,
 * because the letter buttons and the search-type spinner read the localized strings it loads.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.DbUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ContactList extends Activity {
	
	/**
	 * Default captions, overwritten with localized resource strings by setStringsA on every
	 * onCreate; being static, they are shared by all instances.
	 */
	static String ALL = "All";
	static String NAME = "NAME";
	static String ADDRESS = "ADDRESS";
	static String PHONE = "PHONE";
	
	/**
	 * Order here is the order shown in the search-type spinner, so NAME is the initial selection;
	 * setStringsA replaces the array with the localized values.
	 */
	public static String[] searchTypes =
			{
	        NAME,
	        ADDRESS,
	        PHONE,
	    };

	ContactAdapter adapter;
	private ContactDataSource datasource;
	protected ListView lv;
	protected EditText searchET;
	Spinner searchType;
	protected String type = "PERSONAL";
	/**
	 * Current filter shared by the list adapter, row lookup, report and CSV export; empty means no
	 * filter, and it is rebuilt by each search.
	 */
	protected String sqlWhere = "";
	/**
	 * Letter buttons in on-screen order: "All" at index 0, then any Cyrillic letters, then A to Z;
	 * onCreate relies on this order to map a letter to an index.
	 */
	Vector<TextView> images = new Vector<TextView>();
	
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.mainmenu, menu);
	      return true;
	    }


	   /**
	    * Home replaces this screen with the navigation screen, while insert opens the new-contact
	    * form on top of it; every item, even unknown ones, reports as handled.
	    */
	   @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	          // Handle item selection
	          switch (item.getItemId()) {
	          
	              case R.id.home: {
	            	  Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
	  		        startActivity(i);
	  		        finish();
	                  break;
	              }
	          
	              case R.id.insert: {
	            	  Intent i = new Intent(getApplicationContext(), ContactNew.class);
		   		        startActivity(i);

	                  break;
	              }
	             
	              default:  ;
	          }
	        return true;
	    }

	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setStringsA();

	        // A "BUSINESS" request widens the filter to customers, vendors and businesses; any
	        // other value is matched exactly. Without the extra, type stays "PERSONAL" and
	        // sqlWhere stays empty until the button click below sets it.
	        Intent i = getIntent();
	        String extras = i.getStringExtra("CONTACT_TYPE");
	        if(extras != null) {
	        	type = extras;
	            if(type.equals("BUSINESS")) {
	      	      sqlWhere = "CONTACT_TYPE IN ( 'CUSTOMER', 'VENDOR', 'BUSINESS' ) ";
	            }
	            else {
	      	      sqlWhere = "CONTACT_TYPE = " + sqlLiteral(type);
	            }
	        }

	        setContentView(R.layout.contact_list);

		    datasource = new ContactDataSource(this);
		    datasource.open();
      
		    lv = (ListView) findViewById(R.id.label);
		    // This first, possibly unfiltered adapter is replaced once the letter-button click at
		    // the end of onCreate runs a search.
		    adapter = new ContactAdapter(this, datasource.getRecordList(sqlWhere));
	      
		    lv.setAdapter(adapter);
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getApplicationContext(), ContactDetailsTabs.class);
				
				// The row is looked up again with the current sqlWhere, so position means the same
				// thing as it does in the adapter built from that filter.
				Contact contact = datasource.getContactAt(position, sqlWhere);
			      
				Bundle b = new Bundle();
				b.putParcelable("contact_instance", contact);
			      
				i.putExtras(b);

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

			ImageView imgReport = (ImageView) findViewById(R.id.imageReport);
			imgReport.setOnClickListener(new View.OnClickListener() {    	
				@Override
				public void onClick(View v) {
					reportPressed();		
				}
			 });

			ImageView imgCSV = (ImageView) findViewById(R.id.imageCSV);
			imgCSV.setOnClickListener(new View.OnClickListener() {    	
				@Override
				public void onClick(View v) {
					SystemUtils.doCsvPressed(ContactList.this, "contacts", "contactsList.csv", sqlWhere);		
				}
			 });

			setupLetters();
			
			// Default selection is the first button after "All" (A, or the first Cyrillic letter
			// when those are present); sample data shows "All" instead.
			TextView tv = images.get(1);
			if(DbUtils.isSampleData(this)) {
				tv = images.get(0);	
			}
			String extra1 = i.getStringExtra("value_1");
			if (extra1  != null) {
				char extraC = extra1.charAt(0);
				// This maps an ASCII capital letter to its button index, with "All" taking index
				// 0. Any Cyrillic buttons come before A, so their count is added. For example,
				// without them, 'C' gives 67 - 65 + 1 = 3, and 'Z' gives 26.
				int latinOffset = images.size() - 26 - 1;
				int pos = extraC - 65 + 1 + latinOffset;
				// Only A to Z pass this range check. For example, lowercase 'a' (97) gives 33 plus
				// the offset, which is past the end, and '1' (49) gives below the offset, so both
				// keep the default.
				if (pos > latinOffset && pos < images.size()) {
					 tv = images.get(pos);		
				}			
			}
			// Clicking runs the button's listener, which highlights it and calls
			// searchPressed(String); that path does not read the spinner, so it is safe before
			// searchType is assigned below.
			tv.performClick();
			
			this.searchType = (Spinner) findViewById(R.id.searchType);
			fillSearchTypes();
	    }
	    
	/**
	 * Copies searchTypes into the spinner, so the caption compared in searchPressed() is the same
	 * localized string as NAME, ADDRESS or PHONE.
	 */
	void fillSearchTypes(){
	          List<String> list = new ArrayList<String>();
	          for(int i=0;i<searchTypes.length ; i++) {
	        	  list.add(searchTypes[i]);  
	          }

	        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	                   android.R.layout.simple_spinner_item, list);
	        dataAdapter
	                   .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        searchType.setAdapter(dataAdapter);
	  }

	  /**
	   * Builds the letter buttons in images order. Each click first resets every button to the
	   * dark style, then highlights itself and filters by its own text; "All" passes an empty
	   * string, so only the contact-type filter stays.
	   */
	  void setupLetters() {

			LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.topLetterList);

			final TextView textViewA = new TextView(this);
			textViewA.setTextSize(35);
			textViewA.setBackgroundColor(Color.parseColor("#303050"));
			textViewA.setTextColor(Color.WHITE);
			images.add(textViewA);
			textViewA.setText(ALL);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(140, 110);
			params1.setMargins(5, 5, 5, 5);
			textViewA.setLayoutParams(params1);
			textViewA.setMinimumHeight(140);
			textViewA.setMaxHeight(140);

			textViewA.setOnClickListener(new View.OnClickListener() {
				
			public void onClick(View v) {	
				   for(TextView textView: images) {
					  textView.setBackgroundColor(Color.parseColor("#303050"));
					  textView.setTextColor(Color.WHITE);
				   }				
				   textViewA.setBackgroundColor(Color.WHITE);
				   textViewA.setTextColor(Color.parseColor("#303050"));
				   searchPressed("");
				}});
			linearLayout1.addView(textViewA);
			
			if(SystemUtils.isRussian(this)) {
				// Cyrillic capital letters, built from their two-byte UTF-8 encodings
				Integer start = Integer.parseInt("d090", 16);
				Integer end = Integer.parseInt("d0af", 16);

		        int i = 0;
				// Walks the inclusive hex range; each value is written as hex, turned into its
				// bytes and decoded as UTF-8 to give the button text.
				while((start + i) <= end) {
					 String hex = Integer.toHexString(start+i);
				     byte [] letterBytes = NumberUtils.hexStringToByteArray(hex);
				     String sa = new String(letterBytes, Charset.forName("UTF-8") );

				     final TextView textView = new TextView(this);
					textView.setTextSize(35);
					textView.setBackgroundColor(Color.parseColor("#303050"));
					textView.setTextColor(Color.WHITE);
					images.add(textView);
					textView.setText(sa);

					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(140, 110);
					params2.setMargins(5, 5, 5, 5);
					textView.setLayoutParams(params2);
					textView.setMinimumHeight(140);
					textView.setMaxHeight(140);

					textView.setOnClickListener(new View.OnClickListener() {
						
					public void onClick(View v) {	
						   // The loop variable shadows the captured button only inside this loop;
						   // the lines after it style and read the clicked button.
						   for(TextView textView: images) {
							  textView.setBackgroundColor(Color.parseColor("#303050"));
							  textView.setTextColor(Color.WHITE);
						   }				
						   textView.setBackgroundColor(Color.WHITE);
						   textView.setTextColor(Color.parseColor("#303050"));
						   String searchString = textView.getText().toString();
						   searchPressed(searchString);
						}});
					linearLayout1.addView(textView);
				     
				   i++;
				}
			}

			int i = 0;
			// Adds one button for each ASCII code from 65 to 90, A through Z.
			while((65 + i) <= 90) {
			     char letter = (char) (65+i);
			     char[] letterA = {letter};
			     String sa = new String( letterA );

			     final TextView textView = new TextView(this);
				textView.setTextSize(35);
				textView.setBackgroundColor(Color.parseColor("#303050"));
				textView.setTextColor(Color.WHITE);
				images.add(textView);
				textView.setText(sa);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(140, 110);
				params2.setMargins(5, 5, 5, 5);
				textView.setLayoutParams(params2);
				textView.setMinimumHeight(140);
				textView.setMaxHeight(140);

				textView.setOnClickListener(new View.OnClickListener() {
					
				public void onClick(View v) {	
					   for(TextView textView: images) {
						  textView.setBackgroundColor(Color.parseColor("#303050"));
						  textView.setTextColor(Color.WHITE);
					   }				
					   textView.setBackgroundColor(Color.WHITE);
					   textView.setTextColor(Color.parseColor("#303050"));
					   String searchString = textView.getText().toString();
					   searchPressed(searchString);
					}});
				linearLayout1.addView(textView);   
			     
			   i++;
			}
	  }
	   
	   protected void reportPressed() {
		   AccountingUtils.reportContactList(this, true, sqlWhere);		   
	   }

	   /**
	    * Does the same as the CSV image's click handler in onCreate.
	    */
	   void doCsvPressed() {
		   SystemUtils.doCsvPressed(this, "contacts", "contactsList.csv", sqlWhere);
	   }
	   
	   void downloadToCsvOld() {

		    String caption = getResources().getString(R.string.dialog_export_csv_caption);
		    String text = getResources().getString(R.string.dialog_export_csv_text);
		    new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {
					@Override
					protected void clickedYes() {  
						String fileName = "tmpData.csv";
						CompanySettings setting = CompanySettings.getInstance(ContactList.this);
						// The file is named contactsList.csv only when the document numbering
						// setting is "1", otherwise tmpData.csv; any old file with that name is
						// deleted first.
						if(setting.getDocNumbering().equals("1")) {
							fileName = "contactsList.csv"; 
						}
						File root = new File(ProcessReport.dirName);
						if (!root.exists()) {
							root.mkdirs();
						}

						File file = new File(ProcessReport.dirName, fileName);
						if(file.exists()) {
							file.delete();
							file = new File(ProcessReport.dirName, fileName);				
						}
						Vector<String> tables = new Vector<String>();
						tables.add("contacts");
						String sql = "";
						// sqlWhere is turned into a full WHERE clause here, and an empty filter
						// exports the whole contacts table.
						if(sqlWhere != null && sqlWhere.length() > 0) {
							sql += " WHERE " + sqlWhere;
						}
						Utils.exportTableToCSV(tables, sql, file,	ContactList.this);

						ViewUtils.showReport(ContactList.this, file, "csv");
					}

					@Override
					protected void clickedNo() {
						dialog.dismiss();
					}
		    	};
	    }
	   
	/**
	 * Rebuilds the type filter, then adds a name-prefix match in the given case or in lowercase.
	 * For example, "B" adds NAME LIKE 'B%' or NAME LIKE 'b%'; null or empty lists every contact of
	 * the type.
	 */
	protected void searchPressed(String searchString) {
		sqlWhere = "";
		if(type.equals("BUSINESS")) {
	      sqlWhere = "CONTACT_TYPE IN ( 'CUSTOMER', 'VENDOR', 'BUSINESS' ) ";
		}
		else {
		      sqlWhere = "CONTACT_TYPE = " + sqlLiteral(type);			
		}
		
		if(searchString != null && searchString.length() > 0) {
		    String searchStringL = searchString.toLowerCase();
			
			sqlWhere += " AND (NAME LIKE '" + searchString + "%' or "
					 + "NAME LIKE '" + searchStringL  + "%') ";		
		}
		
		resetTheList();
	}   

	/**
	 * Builds the filter from the search box and the spinner's field choice. Name matches as a
	 * prefix, while address and phone match anywhere. A null or unknown choice falls back to name.
	 */
	protected void searchPressed() {

       String searchString = searchET.getText().toString();
       // escape quotes so the typed text stays inside the SQL literal
       searchString = searchString.replace("'", "''");
       // The lowercase copy is made before '*' becomes '%', so it keeps any asterisks as typed.
       // For example, "O'Ne" becomes "O''Ne" and "o''ne".
       String searchStringL = searchString.toLowerCase();
	
       if(searchString.length() > 0) {
		   //work  with Wildcards
       	   searchString = searchString.replaceAll("\\*", "%");
       }
       
	  String searchTypeS = searchType.getSelectedItem().toString();
	  
	  sqlWhere = "";
		if(type.equals("BUSINESS")) {
	      sqlWhere = "CONTACT_TYPE IN ( 'CUSTOMER', 'VENDOR', 'BUSINESS' ) ";
		}
		else {
		      sqlWhere = "CONTACT_TYPE = " + sqlLiteral(type);			
		}
	  
	  if(searchString.length() > 0) {
		  if(searchTypeS != null && searchTypeS.equals(ADDRESS)) {
			  sqlWhere += " AND (ADDRESS_1 LIKE '%" + searchString + "%' OR ADDRESS_2 LIKE '%" + searchString + "%' OR "
					  		+ "ADDRESS_1 LIKE '%" + searchStringL + "%' OR ADDRESS_2 LIKE '%" + searchStringL + "%')";
		  }
		  else if (searchTypeS != null && searchTypeS.equals(PHONE)) {
			  // Phone numbers are matched in both given and lowercase forms only for MOBILE; PHONE
			  // is matched only as typed.
			  sqlWhere += " AND (PHONE LIKE '%" + searchString + "%' OR MOBILE LIKE '%" + searchString +
					  		"%' OR MOBILE LIKE '%" + searchStringL + "%')";			  
		  }
		  else {
		      sqlWhere += " AND (NAME LIKE '" + searchString + "%' OR "
					 + "NAME LIKE '" + searchStringL  + "%')";
		  }
	  }
      
      resetTheList();
	}   
	
    /**
     * Wraps a value as a SQL string literal by doubling its quotes, so "O'Brien" becomes
     * 'O''Brien'.
     */
    private static String sqlLiteral(String value) {
      return "'" + value.replace("'", "''") + "'";
    }

    /**
     * A new adapter is built from the current sqlWhere and attached, replacing the old one instead
     * of updating it.
     */
    protected void resetTheList() {
   	  setAdapter();
   	  lv.setAdapter(adapter);
    }
   
    protected void setAdapter() {
   	  String sql = sqlWhere;
      adapter = new ContactAdapter(this, datasource.getRecordList(sql));	
    }	
    
    /**
     * Must run before setupLetters and fillSearchTypes, which read ALL and searchTypes; the
     * spinner captions and the ADDRESS and PHONE checks rely on these same strings.
     */
    protected void setStringsA() {
    	
		ALL = getResources().getString(R.string.caption_all); 
    	
		NAME = getResources().getString(R.string.search_name); 
		ADDRESS = getResources().getString(R.string.search_address); 
		PHONE = getResources().getString(R.string.search_phone); 
	
	    searchTypes = new String[]{NAME, ADDRESS, PHONE};
    }
}
