/*
 * Shows the stock list with a row of letter tiles and a text search, each of which narrows the
 * list by building a SQL filter in sqlWhere and rebuilding the adapter from StockDataSource.
 * onCreate opens the data source, builds the tiles and fires one tile's click to load the first
 * list. Later tile taps, the search field and icon, and the spinner choice all pass through the
 * two searchPressed methods to resetTheList. The same sqlWhere goes to the report, the CSV export
 * and the item lookup, so they act on the rows currently shown. The data source stays open until
 * onDestroy.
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
import com.sybedex.vbuspro.db.StockDataSource;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class StockList extends Activity {
	
	/**
	 * Captions shared by all instances. setStringsA replaces them with localized strings, and the
	 * search code compares the spinner's selection against them, so they must be set before
	 * fillSearchTypes and searchPressed run.
	 */
	static String ALL    = "All";
	static String NAME   = "NAME";
	static String DESCRIPTION = "DESCRIPTION";
	static String CATEGORY = "CATEGORY";
	/**
	 * This order is the spinner order; setStringsA rebuilds the array from the localized captions
	 * in the same order.
	 */
	public static       String [] searchTypes = {NAME, CATEGORY, DESCRIPTION};
	
    private StockDataSource datasource;
    StockAdapter adapter;
    ListView lv;
    EditText searchET;
    Spinner searchType;
    
    boolean showImages;
    
    /**
     * Current SQL filter without the WHERE keyword; an empty string means every record. It is
     * rebuilt on each search and read by the item click, report and CSV paths.
     */
    String sqlWhere = "";
    /**
     * Every tile of the letter bar in display order: the All tile at index 0, then the optional
     * Cyrillic tiles, then A to Z last. Click handlers iterate it to unhighlight all tiles, and
     * onCreate indexes it to pick the starting tile.
     */
    Vector<TextView> images = new Vector<TextView>();
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
            case R.id.home:
                    // app icon in action bar clicked; go home
            		Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
                    startActivity(i);
                    // finish removes this screen, so pressing back from the home screen does not
                    // return here.
                    finish();
                    break;
            case R.id.insert:		
                    Intent i1 = new Intent(getApplicationContext(), StockNew.class);
                    startActivity(i1);
                    break;
            default:
                    break;
            }
     
            // Handled items still fall through to the superclass, and its return value becomes the
            // result.
            return super.onOptionsItemSelected(item);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before setupLetters and fillSearchTypes, which read the localized captions.
        setStringsA();
        
        setContentView(R.layout.stock_list);

        datasource = new StockDataSource(this);
        datasource.open();

        lv = (ListView) findViewById(R.id.label);
        
        showImages = CompanySettings.getInstance(this).isShowListImages();
        // Starts empty; the tile click near the end of onCreate replaces it with a filled adapter.
        adapter = new StockAdapter(this, new ArrayList<HashMap<String, String>>(), showImages);
        lv.setAdapter(adapter);
        
    	searchET = (EditText) findViewById(R.id.search);
    	// A tap on the field itself runs the search with whatever text it holds, just as the icon
    	// does.
    	searchET.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v){
    			searchPressed();
            }
    	});
        
        ImageView searchIV = (ImageView) findViewById(R.id.imageSearch);		
        searchIV.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		searchPressed();
        	}
        });

        ImageView imgReport = (ImageView) findViewById(R.id.imageReport);		
        imgReport.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		reportPressed();
        	}
        });

        ImageView imgCSV = (ImageView) findViewById(R.id.imageCSV);		
        imgCSV.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		SystemUtils.doCsvPressed(StockList.this, "stock", "inventoryList.csv", sqlWhere);
        	}
        });
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, final View view,
                  int position, long id) {
                Intent i = new Intent(getApplicationContext(), StockTabs.class);
                // A position only matches a row under the same filter that built the list, so
                // sqlWhere is passed again to fetch that row, which is handed over in its string
                // form.
                i.putExtra("stock_instance", datasource.getStockAt(position, sqlWhere).toString());
                startActivityForResult(i, ExampleActivity.CALLER_1);
              }
        });
        setupLetters();
        
        // The default starting tile is index 1, the first letter tile (the first Cyrillic one when
        // those exist, otherwise A). With sample data it is the All tile instead, so every record
        // shows.
        TextView textView = images.get(1);
        if ( DbUtils.isSampleData(this) == true) {
        	textView = images.get(0);
        }
        
        // value_1 picks a starting letter, and it must have at least one char. Its tile is counted
        // from the end, where A to Z are: "C" gives pos 3 ('C' - 'A' + 1) when no Cyrillic tiles
        // come before the Latin ones. Other characters keep the default tile.
        String value_1 = getIntent().getStringExtra("value_1");
    	if (value_1 != null) {
    		char c = value_1.charAt(0);
    		int pos = c - 'A' + images.size() - 26;
    		if (c >= 'A' && pos < images.size()) {
    			textView = images.get(pos);
    		}
    	}
        // Loads the first list through the tile's handler, which calls the one-argument
        // searchPressed. That path never reads searchType, which is why the spinner can be found
        // and filled afterwards.
        textView.performClick(); 
        
        searchType = (Spinner)findViewById(R.id.searchType);
        fillSearchTypes();
    }
    
    @Override
    public void onDestroy() {
	    // Closes the connection opened in onCreate.
	    if (datasource != null)
	    	datasource.close();
	    super.onDestroy();
    }    

    /**
     * Fills the spinner from searchTypes, so the text it shows is what searchPressed compares with
     * the DESCRIPTION and CATEGORY captions.
     */
    void fillSearchTypes() {

		List<String> list = new ArrayList<String>();
		
		for (int i=0; i<searchTypes.length; i++) {
			list.add(searchTypes[i]);
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchType.setAdapter(dataAdapter);
    }

    /**
     * Builds the letter bar: one All tile, then Cyrillic tiles only when SystemUtils reports a
     * Russian locale, then A to Z. Each tile goes into images and into the layout in the same
     * order, and the index arithmetic in onCreate relies on that order.
     */
    void setupLetters() {
        
        LinearLayout lvl = (LinearLayout) findViewById(R.id.topLetterList);
        
        TextView textViewA = new TextView(this);
        textViewA.setTextSize(35);
        textViewA.setBackgroundColor(Color.parseColor("#303050"));
        textViewA.setTextColor(Color.WHITE);
        images.add(textViewA);
        textViewA.setText(ALL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(140, 110);
        llp.setMargins(5, 5, 5, 5); 
        textViewA.setLayoutParams(llp);
        textViewA.setMinimumHeight(140);
        textViewA.setMaxHeight(140);

      // Resets all tiles, highlights this one, then searches with an empty string, which clears
      // sqlWhere and shows every record.
      textViewA.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
        
        	  Iterator<TextView> it = images.iterator();
        	  while (it.hasNext()) {
        		  TextView entry = it.next();
        		  entry.setBackgroundColor(Color.parseColor("#303050"));
        		  entry.setTextColor(Color.WHITE);
        	  }
        	  textViewA.setBackgroundColor(Color.WHITE);
        	  textViewA.setTextColor(Color.parseColor("#303050"));
        	  String text = "";
        	  searchPressed(text);
          }
      });
        lvl.addView(textViewA);
        
        if (SystemUtils.isRussian(this)) {
            Integer i;
            Integer j;
            // UTF-8 byte pairs of the Cyrillic capitals
            i = Integer.parseInt("d090", 16);
            j = Integer.parseInt("d0af", 16);
            // Steps through each value from i to j inclusive, turns its hex digits into bytes and
            // decodes them as UTF-8 to get the tile's letter.
            for (int x=0; x+i<=j; x++) {
            	String hexString = Integer.toHexString(i+x);
            	byte[] b = NumberUtils.hexStringToByteArray(hexString);
        		String c = new String(b, Charset.forName("UTF-8"));
            	
                TextView textView = new TextView(this);
                textView.setTextSize(35);
                textView.setBackgroundColor(Color.parseColor("#303050"));
                textView.setTextColor(Color.WHITE);
                images.add(textView);
                textView.setText(c);
                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(140, 110);
                llp1.setMargins(5, 5, 5, 5); 
                textView.setLayoutParams(llp1);
                textView.setMinimumHeight(140);
                textView.setMaxHeight(140);

              textView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                
                	  Iterator<TextView> it = images.iterator();
                	  while (it.hasNext()) {
                		  TextView entry = it.next();
                		  entry.setBackgroundColor(Color.parseColor("#303050"));
                		  entry.setTextColor(Color.WHITE);
                	  }
                	  textView.setBackgroundColor(Color.WHITE);
                	  textView.setTextColor(Color.parseColor("#303050"));
                	  // Searches by the tile's own letter, always against the product name.
                	  String text = textView.getText().toString();
                	  searchPressed(text);
                  }
              });
                lvl.addView(textView);
            }
        }
            	
         // Character codes 65 to 90 are 'A' to 'Z', giving exactly 26 tiles; that count is the 26
         // subtracted when onCreate computes a tile index.
         for (int i=0; i+65<=90; i++){
               char c=(char)(i+65);
               char[] charA = new char[1];
               charA[0] = c;
               
               String text = new String(charA);
               
                TextView textView = new TextView(this);
                textView.setTextSize(35);
                textView.setBackgroundColor(Color.parseColor("#303050"));
                textView.setTextColor(Color.WHITE);
                images.add(textView);
                textView.setText(text);
                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(140, 110);
                llp1.setMargins(5, 5, 5, 5); 
                textView.setLayoutParams(llp1);
                textView.setMinimumHeight(140);
                textView.setMaxHeight(140);

              textView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                
                	  Iterator<TextView> it = images.iterator();
                	  while (it.hasNext()) {
                		  TextView entry = it.next();
                		  entry.setBackgroundColor(Color.parseColor("#303050"));
                		  entry.setTextColor(Color.WHITE);
                	  }
                	  textView.setBackgroundColor(Color.WHITE);
                	  textView.setTextColor(Color.parseColor("#303050"));
                	  String text = textView.getText().toString();
                	  searchPressed(text);
                  }
              });
                lvl.addView(textView);
         }
    }
    
    /**
     * Asks for confirmation and, on yes, writes the stock table filtered by sqlWhere to a CSV file
     * under ProcessReport.dirName and opens it.
     */
    void csvPressed() {
		
		String caption = getResources().getString(R.string.dialog_export_csv_caption);
		String text    = getResources().getString(R.string.dialog_export_csv_text);
		
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

			// do if YES
			protected void clickedYes() {

				String fileName = "tmpData.csv";
				
				CompanySettings setting = CompanySettings.getInstance(StockList.this);
				// Document numbering set to "1" selects the inventoryList.csv name; any other
				// value keeps tmpData.csv.
				if (setting.getDocNumbering().equals("1")) {
					fileName = "inventoryList.csv";
				}
				
				File d = new File(ProcessReport.dirName);
				if(!d.exists())
					d.mkdirs();
				
				File f = new File(ProcessReport.dirName, fileName);
				// An existing file is deleted first so the export starts from an empty file.
				if(f.exists())
				{
					f.delete();
					f = new File(ProcessReport.dirName, fileName);
				}			  
				
				Vector<String> tables = new Vector<String>();
				tables.add("stock");
				String sql = "";
				// Only a non-empty filter adds a WHERE clause, so an empty sqlWhere exports every
				// row.
				if (sqlWhere != null &&  sqlWhere.length() > 0 ) {
					sql = sql + " WHERE " + sqlWhere;
				}
				
				Utils.exportTableToCSV(tables, sql, f, StockList.this);
				ViewUtils.showReport(StockList.this, f, "csv");
			}

			// do if NO
			protected void clickedNo() {
				// for exit only - just close
				dialog.dismiss();
			}
		};		
    	
    }
    
    /**
     * Search from the text field. The spinner choice picks the column: name by default, or the
     * description or category column when the caption matches. The filter then matches values that
     * start with the text as typed or in lower case. Example with the name column and input
     * "Ab*c": the filter becomes ( PRODUCT_NAME LIKE 'Ab%c%' OR PRODUCT_NAME LIKE 'ab%c%') .
     */
    protected void searchPressed() {
    	
    	String searchString = searchET.getText().toString();
    	String name = "PRODUCT_NAME";

    	String searchTypeS = searchType.getSelectedItem().toString();
    	
    	if (searchTypeS != null) {
    		if (searchTypeS.equals(DESCRIPTION)){
    			name = "PRODUCT_DESCRIPTION";
    		}
    		else if (searchTypeS.equals(CATEGORY)){
    			name = "CATEGORY";
    		}
    	}
    	
    	// Cleared first, so an empty search string removes any earlier filter and lists all
    	// records.
    	sqlWhere = "";
    	
    	if (searchString.length() > 0 ) {
        	String sqlWhere0 = searchString;
        	String sqlWhere1 = searchString.toLowerCase();
        	
        	// An asterisk typed by the user becomes the SQL LIKE wildcard for any run of
        	// characters.
        	sqlWhere0 = sqlWhere0.replaceAll("\\*", "%");
        	sqlWhere1 = sqlWhere1.replaceAll("\\*", "%");
        	// escape quotes so the typed text stays inside the SQL literal
        	sqlWhere0 = sqlWhere0.replace("'", "''");
        	sqlWhere1 = sqlWhere1.replace("'", "''");
        	sqlWhere  = "( "+name+" LIKE '" + sqlWhere0 + "%' OR " + name + " LIKE '" + sqlWhere1 +"%') ";
    	}
    	resetTheList();
    		
    }
    
    /**
     * Tile variant of the search: it always uses the product name and reads neither the text field
     * nor the spinner. Otherwise it builds the filter the same way as the other searchPressed.
     */
    protected void searchPressed(String searchString) {
    	
    	String name = "PRODUCT_NAME";

    	sqlWhere = "";
    	
    	if (searchString.length() > 0 ) {
        	String sqlWhere0 = searchString;
        	String sqlWhere1 = searchString.toLowerCase();
        	
        	sqlWhere0 = sqlWhere0.replaceAll("\\*", "%");
        	sqlWhere1 = sqlWhere1.replaceAll("\\*", "%");
        	// escape quotes so the text stays inside the SQL literal
        	sqlWhere0 = sqlWhere0.replace("'", "''");
        	sqlWhere1 = sqlWhere1.replace("'", "''");
        	sqlWhere  = "( "+name+" LIKE '" + sqlWhere0 + "%' OR " + name + " LIKE '" + sqlWhere1 +"%') ";
    	}
    	resetTheList();
    		
    }

    
	/**
	 * A new adapter is built and attached on every search rather than the old one being updated.
	 */
	protected void resetTheList()
	{
        setAdapter();
        lv.setAdapter(adapter);
	}


	/**
	 * Loads the records matching sqlWhere and wraps them in a new adapter. Images show only while
	 * a filter is active; with the All tile or an empty search they are turned off, even if the
	 * company setting enables them.
	 */
	protected void setAdapter()
	{
        String sql = sqlWhere;
        ArrayList<HashMap<String,String>> list = datasource.getRecordList(sql);
        
        boolean showImagesB = showImages;
    	if (sqlWhere == null || sqlWhere.length() == 0) {
    		showImagesB = false;
    	}
        adapter = new StockAdapter(this, list , showImagesB);
	}



    protected void reportPressed() {
    	
    	// Passes the current filter, so the report covers the rows on screen.
    	AccountingUtils.reportStockList(this, true, sqlWhere);
    	
    }
    
	/**
	 * Replaces the static captions with localized resources and rebuilds searchTypes from them.
	 * Because the fields are static, the change applies to every instance.
	 */
	protected void setStringsA()
	{
		ALL           = getResources().getString(R.string.caption_all);
		NAME          = getResources().getString(R.string.stock_name);		
		DESCRIPTION   = getResources().getString(R.string.stock_description);		
		CATEGORY      = getResources().getString(R.string.report_caption_category);		
		
        StockList.searchTypes = new String [] {NAME, CATEGORY, DESCRIPTION};

	}
 
}
