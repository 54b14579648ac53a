/*
 * Shows a contact list screen filtered by contact type, with letter tiles, a free-text search box,
 * and buttons for a report and a CSV export. Every filter path rebuilds the shared sqlWhere string
 * and then calls resetTheList, which asks ContactDataSource for matching records and swaps in a
 * fresh ContactAdapter. The same sqlWhere is read when a row is tapped, so getContactAt resolves
 * the position against the list being shown. It is also passed on to the report and CSV actions.
 * onCreate sets the type filter from the CONTACT_TYPE extra, builds the tiles, then clicks one
 * tile to run the first search.
 */
package com.sybedex.vbuspro.view.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.DbUtilsData;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ContactList extends Activity {
	/**
	 * Spinner choices. setStringsA replaces this array and the three constants below with
	 * localized strings. searchPressed compares the spinner selection against those constants, so
	 * both must come from the same setStringsA state or every text search falls back to the name
	 * match.
	 */
	public static String [] searchTypes = { "NAME", "ADDRESS", "PHONE" };
	static String ALL = "All";
	static  String NAME = "NAME";
	static  String ADDRESS = "ADDRESS";
	static  String PHONE = "PHONE";
	/**
	 * Contact type used by both search methods; it stays PERSONAL when no CONTACT_TYPE extra is
	 * given.
	 */
	protected String type = "PERSONAL";
	protected ListView lv;
	/**
	 * WHERE clause without the keyword, shared by the list, the row lookup, the report and the CSV
	 * export; each search rebuilds it from scratch.
	 */
	protected String sqlWhere = "";
	private ContactDataSource datasource;
	protected EditText searchET;
	Spinner searchType;
	/**
	 * Letter tiles in display order: All, then any local-alphabet letters, then A to Z. The index
	 * math in onCreate depends on this order.
	 */
	Vector<TextView> images = new Vector();
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		String cType = i.getStringExtra("CONTACT_TYPE");
		// An empty extra leaves sqlWhere empty. With no extra at all, the business types are
		// excluded here, but type stays PERSONAL, so the tile click at the end of onCreate
		// replaces this with CONTACT_TYPE = 'PERSONAL'.
		if (cType != null) {
			this.type = cType;
			if (type.equals("BUSINESS")) {
				sqlWhere = "CONTACT_TYPE IN ( 'CUSTOMER', 'VENDOR', 'BUSINESS' ) ";
			} else if (type.length() > 0) {
				// Single quotes are doubled so the type stays inside the SQL literal, e.g. a'b
				// becomes a''b.
				sqlWhere = "CONTACT_TYPE = '" + type.replace("'", "''") + "'";
			}
		} else {
			sqlWhere =  "CONTACT_TYPE NOT IN ( 'CUSTOMER', 'VENDOR', 'BUSINESS' ) ";
			
		}
		
		setContentView(R.layout.contact_list);

		

		datasource = new ContactDataSource(this); 
		// The data source must be open before the list and the row listener call getRecordList and
		// getContactAt.
		datasource.open();   
		lv = (ListView) findViewById(R.id.label);

		datasource.getRecordList(sqlWhere);
		adapter = new ContactAdapter(this, datasource.getRecordList(sqlWhere));
        lv.setAdapter(adapter);  
         
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>  parent, View view, int position, long id)
            {  
            	Intent intent = new Intent(ContactList.this.getApplicationContext(), ContactDetailsTabs.class);
            	// Looks the record up by position under the current sqlWhere, matching the rows
            	// the adapter was built from.
            	Contact aContact = datasource.getContactAt(position, sqlWhere);
				Bundle b = new Bundle();
				b.putParcelable("contact_instance",aContact);
				intent.putExtras(b);
            	
            	startActivityForResult(intent, ExampleActivity.CALLER_1);
            	
            }             
        });  
        
       searchET = (EditText) findViewById(R.id.search);
       // Tapping the search box itself runs the text search with whatever has been typed.
       searchET.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View view) {
				searchPressed();
			}
		});
       
		ImageView image = (ImageView) findViewById(R.id.imageSearch);
		image.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View view) {
				searchPressed();
			}
		});
		image = (ImageView) findViewById(R.id.imageReport);
		image.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View view) {
				reportPressed();
			}
		});
		image = (ImageView) findViewById(R.id.imageCSV);
		image.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View view) {
				String defType = "";
				// Null, empty or PERSONAL types export with PERSONAL as the default type; any
				// other type, BUSINESS included, uses CUSTOMER.
				if (type == null || type.length() ==0 || type.equals("PERSONAL")) {
					defType = "PERSONAL";
				} else {
					defType = "CUSTOMER"; 
				}
				SystemUtils.doCsvPressed(ContactList.this, "contacts", "contactsList.csv", sqlWhere, defType);
			}
		});
		
		setupLetters();
		
		
		// The default tile is index 1, the first letter after All. With sample data it is All at
		// index 0, which lists every contact of the type.
		TextView t = images.get(1);
		int a = 0;
		if (DbUtilsData.isSampleData(this)) {
			t = images.get(0);
		}
		String letter = i.getStringExtra("value_1");
		if (letter != null) {
			// The first character of value_1 maps to a tile index after "All" and any local-alphabet
			// tiles, e.g. with none "C" gives 67 - 65 + 1 = 3. Results outside the A to Z tiles
			// keep the default. An empty value_1 throws here.
			int latinOffset = images.size() - 26 - 1;
			a = (int) letter.charAt(0) - (int) 'A' + 1 + latinOffset;
			if (a > latinOffset && a < images.size()) {
				t = images.get(a);  
			}
		}
		// The click highlights the tile and runs searchPressed(letter), which replaces the initial
		// sqlWhere and reloads the list.
		t.performClick();
		searchType = (Spinner) findViewById(R.id.searchType);
		fillSearchTypes();
      
      
	}
    
    /**
     * Copies searchTypes into the spinner in order, so the first entry, the name search, is
     * selected by default.
     */
    void fillSearchTypes() {
    	 List<String> categories = new ArrayList<>();
    	 for (int i = 0; i < searchTypes.length; i++) {
    		 categories.add(searchTypes[i]);
    	 }
         ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
         dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         searchType.setAdapter(dataAdapter);
    }
    
    /**
     * Builds the tile row: All first, then local letters when the language check matches, then 26
     * Latin tiles.
     */
    void setupLetters() {
	    
    	LinearLayout layout = (LinearLayout) findViewById(R.id.topLetterList);
    	 TextView textView = new TextView(this);
    	 textView.setTextSize(35);
    	 textView.setBackgroundColor(Color.parseColor("#303050"));
		 textView.setTextColor(Color.WHITE);
		 images.add(textView);
		 textView.setText(ALL);
		 // Fixed 140 by 110 pixel tiles with 5 pixel margins.
		 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(140, 110);
		layoutParams.setMargins(5, 5, 5, 5);
		textView.setLayoutParams(layoutParams);
		textView.setMinimumHeight(140);
		textView.setMaxHeight(140);
    	// Each click resets every tile's colors and then inverts the clicked one, so only one tile
    	// shows as selected. All passes an empty letter, which drops the name filter.
    	textView.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (TextView t: images) {
					t.setBackgroundColor(Color.parseColor("#303050"));
					t.setTextColor(Color.WHITE);
				}
				textView.setBackgroundColor(Color.WHITE);
				textView.setTextColor(Color.parseColor("#303050"));
				searchPressed("");
			}
		});
  
		layout.addView(textView);
    	 
    	// Letters of the local alphabet, built from their UTF-8 byte codes
    	if (SystemUtils.isRussian(this) || SystemUtils.isArabic(this)) {
    		Integer r1 = Integer.parseInt("d090", 16);
    		Integer r2 = Integer.parseInt("d0af", 16);
    		if (SystemUtils.isArabic(this)) {
        		r1 = Integer.parseInt("d8a7", 16);
        		r2 = Integer.parseInt("d8ba", 16);    			
    		}
    		// Steps through every integer from r1 to r2 inclusive. Each is turned into its hex
    		// digits and then into raw bytes, which are decoded as UTF-8 to get the tile text.
    		for (int i = 0; r1 + i <= r2; i++) {
    			String hexString = Integer.toHexString(r1+i);
				byte[] bytes = NumberUtils.hexStringToByteArray(hexString);
    			String textS = new String(bytes, Charset.forName("UTF-8"));
    			 
    	    	 TextView textView1 = new TextView(this);
    	    	 textView1.setTextSize(35);
    	    	 textView1.setBackgroundColor(Color.parseColor("#303050"));
    			 textView1.setTextColor(Color.WHITE);
    			 images.add(textView1);
    			 textView1.setText(textS);
    			 LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(140, 110);
    			 layoutParams1.setMargins(5, 5, 5, 5);
    			 textView1.setLayoutParams(layoutParams1);
    			 textView1.setMinimumHeight(140);
    			 textView1.setMaxHeight(140);
    			 textView1.setOnClickListener( new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					for (TextView t: images) {
    						t.setBackgroundColor(Color.parseColor("#303050"));
    						t.setTextColor(Color.WHITE);
    					}
    					textView1.setBackgroundColor(Color.WHITE);
    					textView1.setTextColor(Color.parseColor("#303050"));
    					String letter = textView1.getText().toString();
    					
    					searchPressed(letter);
    				}
    			});
    			 
        		layout.addView(textView1);
        	}
    	}
    	
    	// Code points 65 to 90 give 26 tiles, the count onCreate assumes when it locates the
    	// letter tiles.
    	for (int i = 0; i + 65 <= 90; i++) {
    		char[] chars = Character.toChars(i+65);
			String text = new String(chars);
			
	    	 TextView textView1 = new TextView(this);
	    	 textView1.setTextSize(35);
	    	 textView1.setBackgroundColor(Color.parseColor("#303050"));
			 textView1.setTextColor(Color.WHITE);
			 images.add(textView1);
			 textView1.setText(text);
			 LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(140, 110);
			 layoutParams1.setMargins(5, 5, 5, 5);
			 textView1.setLayoutParams(layoutParams1);
			 textView1.setMinimumHeight(140);
			 textView1.setMaxHeight(140);
			 textView1.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (TextView t: images) {
						t.setBackgroundColor(Color.parseColor("#303050"));
						t.setTextColor(Color.WHITE);
					}
					textView1.setBackgroundColor(Color.WHITE);
					textView1.setTextColor(Color.parseColor("#303050"));
					String letter = textView1.getText().toString();
					
					searchPressed(letter);
				}
			});
			 
    		layout.addView(textView1);
    	}
	    
	} 
    
    
    protected void reportPressed() {
    	// The report receives the current sqlWhere, so it covers the rows currently filtered.
    	AccountingUtils.reportContactList(ContactList.this, true, sqlWhere);
	}

	void doCsvPressed() {
		SystemUtils.doCsvPressed(this, "contacts", "contactsList.csv", sqlWhere);
		
	}
    
    /**
     * Asks for confirmation, then exports the contacts table under the current filter to a CSV
     * file in the report folder and opens it.
     */
    void downloadToCsvOld() {
    	String caption = this.getResources().getString(R.string.dialog_export_csv_caption);
		String text = this.getResources().getString(R.string.dialog_export_csv_text);

    	 new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {
 			
     		@Override
     	    protected void clickedYes() {
     			String fName = "contactsList.csv";
     			// The file name is contactsList.csv only when the document numbering setting is 1;
     			// otherwise tmpData.csv is used. Any existing file of that name is deleted first.
     			if (!CompanySettings.getInstance(ContactList.this).getDocNumbering().equals("1")) {
     				fName = "tmpData.csv";
     			}
     			File folder = new File(ProcessReport.dirName);
		  		  if (!folder.exists()) {
		  			  folder.mkdirs();
		  		  }
     			File file = new File(ProcessReport.dirName, fName);
     			if (file.exists()) {
     				file.delete();
     				file = new File(ProcessReport.dirName, fName);
     			}
     			Vector<String> tables = new Vector<>();
	    		tables.add("contacts");
     			String where = "";
     			// An empty filter exports the whole table; otherwise the WHERE keyword is
     			// prefixed.
     			if (sqlWhere != null && sqlWhere.length() > 0) {
     				where = " WHERE " + sqlWhere;
     			}
     			Utils.exportTableToCSV(tables, where, file, ContactList.this);
     			ViewUtils.showReport(ContactList.this, file, "csv");
     		}

     		@Override
     	    protected void clickedNo() {
     			dialog.dismiss();
     	
     		}
     	};
    }
   
    /**
     * Rebuilds sqlWhere from type and a starting letter, matching names that begin with the letter
     * as given or in lower case. Example: type PERSONAL and letter B give CONTACT_TYPE =
     * 'PERSONAL' AND (NAME LIKE 'B%' or NAME LIKE 'b%'). An empty type leaves only the name
     * clause, with no AND.
     */
    protected void searchPressed( String letter) {
    	sqlWhere = "";
		if (type.equals("BUSINESS")) {
			sqlWhere = "CONTACT_TYPE IN ( 'CUSTOMER', 'VENDOR', 'BUSINESS' ) ";
		} else if (type.length() > 0) {
			sqlWhere = "CONTACT_TYPE = '" + type.replace("'", "''") + "'";
		}
    	if (letter != null && letter.length() > 0) {
    		String lowerCase = letter.toLowerCase();
    		if (sqlWhere.length() > 0) {
    			sqlWhere += " AND ";
    		}
    		sqlWhere += " (NAME LIKE '" + letter + "%' or NAME LIKE '" + lowerCase + "%') ";
    	}  
    	resetTheList();	
	}
    
    
    /**
     * Builds sqlWhere from the search box and the spinner choice. Address and phone searches look
     * for the text anywhere in their columns, the name search matches a prefix, and an asterisk in
     * the text acts as a LIKE wildcard. Example: PERSONAL with a name search for Jo gives
     * CONTACT_TYPE = 'PERSONAL' AND (NAME LIKE 'Jo%' OR NAME LIKE 'jo%').
     */
    protected void searchPressed() {
    	String search = searchET.getText().toString();
		String searchLow = search.toLowerCase();
		if (search != null && search.length() > 0) {
			search = search.replaceAll("\\*", "%");
		}
		// Escape quotes so the typed text stays inside the SQL literals
		search = search.replace("'", "''");
		searchLow = searchLow.replace("'", "''");
    	String selectedType = searchType.getSelectedItem().toString();
    	sqlWhere = "";
		if (type.equals("BUSINESS")) {
			sqlWhere = "CONTACT_TYPE IN ( 'CUSTOMER', 'VENDOR', 'BUSINESS' ) ";
		} else {
			sqlWhere = "CONTACT_TYPE = '" + type.replace("'", "''") + "'";
		}
    	if (search.length() > 0) {
    		if (selectedType != null && selectedType.equals(ADDRESS)) {
    			sqlWhere += (" AND (ADDRESS_1 LIKE '%" + search + "%' OR ADDRESS_2 LIKE '%" + search + "%'" 
    					+ " OR ADDRESS_1 LIKE '%" + searchLow + "%' OR ADDRESS_2 LIKE '%" + searchLow + "%')");
    		} else if (selectedType != null && selectedType.equals(PHONE)) {
    			sqlWhere += " AND (PHONE LIKE '%" + search + "%' OR MOBILE LIKE '%" + search + "%' OR "
    					+ "MOBILE LIKE '%" + searchLow + "%')";
    		} else {
    			sqlWhere += " AND (NAME LIKE '" + search + "%' OR NAME LIKE '" + searchLow + "%')";
        	}
    	}
    	// Any exception while reloading is caught and dropped. adapter is only reassigned after
    	// getRecordList returns, so on failure the list on screen stays as it was.
    	try {
    		resetTheList();	
    	} catch (Exception e) {
    		
    	}
		
	}
    
    /**
     * setAdapter must run first so lv receives the adapter built from the current sqlWhere.
     */
    protected void resetTheList() {
		setAdapter();
		lv.setAdapter(adapter);
	}
    
    protected void setAdapter() {
    	String where = null;
    	where = sqlWhere;
		adapter = new ContactAdapter(this, datasource.getRecordList(where));
	}
        
    
    ContactAdapter adapter;

	/**
	 * Replaces the filter labels and spinner choices with localized strings from context. Run it
	 * before this screen fills its spinner, so the choices match the constants that searchPressed
	 * compares against.
	 */
	public static void setStringsA(Context context) {
		ALL = context.getResources().getString(R.string.caption_all);
		NAME = context.getResources().getString(R.string.search_name);
		ADDRESS = context.getResources().getString(R.string.search_address);
		PHONE = context.getResources().getString(R.string.search_phone);
		ContactList.searchTypes = new String[] { NAME, ADDRESS, PHONE };

	}
}
