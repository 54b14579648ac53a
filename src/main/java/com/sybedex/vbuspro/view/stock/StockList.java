/*
 * Shows the stock table as a filtered list, with a row of letter tiles, a free-text search with a
 * field chooser, and buttons for a report and a CSV export. Every filter ends up in the shared
 * sqlWhere string, which the list, the count, the report, the CSV export and the row click all
 * read, so they work on the same rows. A tile click or a search rebuilds sqlWhere, then
 * resetTheList reloads the adapter and the count. onCreate opens the datasource, builds the tiles
 * and clicks one of them to load the first list; onDestroy closes the datasource.
 */
package com.sybedex.vbuspro.view.stock;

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
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.StockDataSource;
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
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StockList extends Activity {
	ListView lv;
	StockAdapter adapter; 
	protected TextView textTop;
	private StockDataSource datasource;
	/**
	 * Tile label and spinner entries; setStringsA replaces them with localized, uppercased
	 * captions, and searchPressed compares the spinner text against these same fields.
	 */
	static String ALL = "All";
	static String CATEGORY = "CATEGORY";
	static String NAME = "NAME";
	static String DESCRIPTION = "DESCRIPTION";
	public static String[] searchTypes = new String[] { NAME, 
			CATEGORY, DESCRIPTION };

	EditText searchET;
	/**
	 * Current SQL condition without the WHERE keyword; empty means no filter. Each search rebuilds
	 * it from scratch.
	 */
	String sqlWhere = "";
	/**
	 * Company setting for row images; setAdapter still turns images off when no filter is set.
	 */
	boolean showImages ;
	/**
	 * Tiles in display order: All first, then any local letters, then A to Z. onCreate and every
	 * tile click rely on this order.
	 */
	Vector<TextView> images = new Vector<TextView>();
	Spinner searchType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_list);
		textTop = (TextView) findViewById(R.id.textTop0);
		datasource = new StockDataSource(this);
		// Opened here and closed in onDestroy; every list, count and row lookup goes through it.
		datasource.open();
		lv = (ListView) findViewById(R.id.label);
		showImages = CompanySettings.getInstance(this).isShowListImages();
		// Starts empty; the tile click at the end of onCreate fills it.
		adapter = new StockAdapter(this, new ArrayList<HashMap<String, String>>(), showImages);
		lv.setAdapter(adapter);
		searchET = (EditText) findViewById(R.id.search);
		// Tapping the search field or the search icon runs the typed-text search on the field
		// chosen in the spinner.
		searchET.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchPressed();

			}
		});

		ImageView searchIV = (ImageView) findViewById(R.id.imageSearch);
		searchIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchPressed();
			}
		});
		ImageView reportIV = (ImageView) findViewById(R.id.imageReport);
		reportIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reportPressed();
			}
		});

		ImageView csvIV = (ImageView) findViewById(R.id.imageCSV);
		csvIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The export gets the current condition, so it holds the rows being shown.
				SystemUtils.doCsvPressed(StockList.this, "stock", "inventoryList.csv",sqlWhere);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(getApplicationContext(), StockDetailsTabs.class);

				// The record is fetched again by its position under the same condition the list
				// was built with, so the position maps to the row on screen; with no record
				// nothing opens.
				Stock stock = datasource.getStockAt(position, sqlWhere);
				if (stock == null)
					return;

				// The details screen gets the stock in its string form and reports back under
				// CALLER_1.
				in.putExtra("stock_instance", stock.toString());
				startActivityForResult(in, ExampleActivity.CALLER_1);

			}
		});
		setupLetters();
		// The default starting tile is index 1, the first letter after All; with sample data,
		// index 0 (All) is used so that every record shows.
		TextView tv = images.get(1);
		
		if (DbUtilsData.isSampleData(this)) {
			tv = images.get(0);			
		}
		String s = getIntent().getStringExtra("value_1");
		if ( s!= null) {
			// The first character becomes its tile among A to Z, which come last: with no local
			// letters before them "A" gives 1 and "C" gives 3. Other characters keep the default
			// tile.
			int i = s.charAt(0) - 'A';
			i = i + images.size() - 26;
			if (s.charAt(0) >= 'A' && i < images.size() ) {
				tv = images.get(i);
			}
		}
		// Clicking the chosen tile runs its listener, which highlights it and loads the list and
		// count. That listener calls the letter overload of searchPressed, which never reads
		// searchType, so the spinner can be set up after this.
		tv.performClick();
		
		searchType = (Spinner) findViewById(R.id.searchType);
		fillSearchTypes();
	}

	@Override
	public void onDestroy() {
		 // Closes the connection opened in onCreate; the null check covers a destroy that comes
		 // before it was made.
		 if ( datasource != null ) 
			 datasource.close();
		super.onDestroy();
	}

	/**
	 * Fills the field chooser in searchTypes order, so the name field is selected first and an
	 * untouched spinner searches product names.
	 */
	void fillSearchTypes() {
		List<String> list2 = new ArrayList<String>();
		for (int i = 0; i < searchTypes.length; i++) { 
			list2.add(searchTypes[i]);
        }
                        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list2);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchType.setAdapter(dataAdapter);

	}
	
	
	/**
	 * Builds the tile row and the images list together, adding each tile to both in the same
	 * order. Each tile's click first resets all tiles to white text on the dark colour and then
	 * inverts its own colours, so one tile looks selected.
	 */
	void setupLetters() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.topLetterList);
		final TextView allView = new TextView(this);
		allView.setTextSize(35);
		String c = "#303050";
		int color = Color.parseColor(c);

		allView.setBackgroundColor(color);
		allView.setTextColor(Color.WHITE );

		
		images.add(allView);
		allView.setText(ALL);
		LinearLayout.LayoutParams params;
		params = new LinearLayout.LayoutParams(140,110);
		params.setMargins(5, 5, 5, 5);
		allView.setLayoutParams(params);
		allView.setMinimumHeight(140);
		allView.setMaxHeight(140);
		allView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (TextView tView : images) {
					String c = "#303050";
					int color = Color.parseColor(c);

					tView.setBackgroundColor(color);
					tView.setTextColor(Color.WHITE );
				}
				allView.setBackgroundColor(Color.WHITE);
				String c = "#303050";
				int color = Color.parseColor(c);

				allView.setTextColor(color);
				// An empty name clears sqlWhere, so All shows every record.
				searchPressed("");
			}
		});
		ll.addView(allView);
		
		
		// For these locales, extra letter tiles go between All and A to Z, which is why onCreate
		// counts the Latin tiles back from the end of images.
		if (SystemUtils.isRussian(this) || SystemUtils.isArabic(this)) {
			Integer a = Integer.parseInt("d090", 16);  // UTF-8 bytes of the first letter
			Integer d = Integer.parseInt("d0af", 16);  // UTF-8 bytes of the last letter
			
			if (SystemUtils.isArabic(this)) {
				a = Integer.parseInt("d8a7", 16);  //d8a7-d8ba  
				d = Integer.parseInt("d8ba", 16);                                 			
			}
				
			
			// Walks every value from a to d inclusive; each is written as hex, turned into its
			// bytes and decoded as UTF-8 to give one tile label.
			for (int i = 0; a + i <= d; i++ ) {   
				int element = a + i;
				String hexValue = Integer.toHexString(element);
				
				byte[] theArray = NumberUtils.hexStringToByteArray(hexValue);
						
				String letter = new String(theArray, Charset.forName("UTF-8"));
				final TextView textView = new TextView(this);
				textView.setTextSize(35);

				textView.setBackgroundColor(color);
				textView.setTextColor(Color.WHITE );
				
				images.add(textView);
				textView.setText(letter);
				LinearLayout.LayoutParams params1;
				params1 = new LinearLayout.LayoutParams(140,110);
				params1.setMargins(5, 5, 5, 5);
				textView.setLayoutParams(params1);
				textView.setMinimumHeight(140);
				textView.setMaxHeight(140);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (TextView tView : images) {
							String c = "#303050";
							int color = Color.parseColor(c);
	
							tView.setBackgroundColor(color);
							tView.setTextColor(Color.WHITE );
						}
						textView.setBackgroundColor(Color.WHITE);
						String c = "#303050";
						int color = Color.parseColor(c);
	
						textView.setTextColor(color);
						String test = textView.getText().toString();
						// The tile's own text becomes a prefix search on the product name.
						searchPressed(test);
					}
				});
				ll.addView(textView);	
			}
		}
		
		// The 26 Latin tiles are added last, so the last 26 entries of images are A to Z.
		for (int i = 0; 'A' + i <= 'Z'; i++ ) {   
			char letterChar = (char) ('A' + i);
			char[] theArray = {letterChar};
			String letter = new String(theArray);
			final TextView textView = new TextView(this);
			textView.setTextSize(35);

			textView.setBackgroundColor(color);
			textView.setTextColor(Color.WHITE);
			
			images.add(textView);
			textView.setText(letter);
			LinearLayout.LayoutParams params1;
			params1 = new LinearLayout.LayoutParams(140,110);
			params1.setMargins(5, 5, 5, 5);
			textView.setLayoutParams(params1);
			textView.setMinimumHeight(140);
			textView.setMaxHeight(140);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (TextView tView : images) {
						String c1 = "#303050";
						int color = Color.parseColor(c1);

						tView.setBackgroundColor(color);
						tView.setTextColor(Color.WHITE );
					}
					textView.setBackgroundColor(Color.WHITE);
					String c1 = "#303050";
					int color = Color.parseColor(c1);

					textView.setTextColor(color);
					String test = textView.getText().toString();
					searchPressed(test);
				}
			});
			ll.addView(textView);	
		}

		

	}	

	//***********************************************************************************
	// Export data to CSV
	//*********************************************************************************

	void csvPressed() {
		// Asks for confirmation before exporting; on yes, the stock table, limited by the current
		// condition, is written to a CSV file in the report folder and then shown.
		String title = getResources().getString(R.string.dialog_export_csv_caption);
		String description = getResources().getString(R.string.dialog_export_csv_text);

 new StandardDialogA(this, title, description, StandardDialogA.dlgTypeYesNo) { 
			
			@Override
			protected void clickedYes() {
				String myFileName = "inventoryList.csv";
				// The file is named inventoryList.csv only when the document numbering setting is
				// "1"; any other value writes tmpData.csv.
				if (!CompanySettings.getInstance(StockList.this).getDocNumbering().equals("1")) {
					myFileName = "tmpData.csv";
				}

				File dir = new File(ProcessReport.dirName);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			
				File attachment = new File(ProcessReport.dirName, myFileName );
				// An older file of the same name is removed before the export writes it again.
				if (attachment.exists())
					attachment.delete();

				attachment = new File(ProcessReport.dirName, myFileName );
				String tableName = "stock";
				Vector<String> tables = new Vector<String>();
				tables.add(tableName);
				String where2 = "" ;
				// sqlWhere carries no keyword, so WHERE is added here, and only for a non-empty
				// condition.
				if (sqlWhere != null && sqlWhere.length() > 0)
					where2 = " WHERE " + sqlWhere;

				Utils.exportTableToCSV(tables, where2, attachment, StockList.this );
				ViewUtils.showReport(StockList.this,  attachment, "csv");
				
			}
			
			@Override
			protected void clickedNo() {
				dialog.dismiss();				
				
			}
		};

	}

	//***********************************************************************************
	// Search 
	//*********************************************************************************
	protected void searchPressed() {
		// Builds a prefix search from the typed text on the field chosen in the spinner, then
		// reloads the list; empty text clears the filter.
		String name = searchET.getText().toString();
		String searchTypeString = searchType.getSelectedItem().toString();
		String type = "PRODUCT_NAME";
		// The spinner text is matched against the current captions; anything else falls back to
		// the product name.
		if (searchTypeString != null) {
			if (searchTypeString.equals(DESCRIPTION)) {
				type = "PRODUCT_DESCRIPTION";
			} else if (searchTypeString.equals(CATEGORY)) {
				type = "CATEGORY";
			} else {
				type = "PRODUCT_NAME";
			}
		}	

		sqlWhere = "";
		if (name.length() > 0) {
			// doubled quotes keep the typed text inside the SQL literal
			String safeName = name.replace("'", "''");
			String nameLower = safeName.toLowerCase();
			// Example: typing Ab*c with the name field gives ( PRODUCT_NAME LIKE 'Ab%c%' OR
			// PRODUCT_NAME LIKE 'ab%c%') . A * becomes a wildcard and a % is always appended, so
			// the text matches as a prefix, and the lowercased second clause also catches
			// lowercase entries.
			sqlWhere = sqlWhere + "( " + type + " LIKE '"
					+ safeName.replaceAll("\\*", "%") + "%' OR ";
			sqlWhere = sqlWhere +  type + " LIKE '"
					+ nameLower.replaceAll("\\*", "%") + "%') ";
		}
		resetTheList();
	}

	/**
	 * Used by the tiles: the same prefix search as the typed one, but always on PRODUCT_NAME. For
	 * example, "A" gives ( PRODUCT_NAME LIKE 'A%' OR  PRODUCT_NAME LIKE 'a%') .
	 */
	protected void searchPressed(String name) {
		sqlWhere = "";
		if (name.length() > 0) {
			String nameLower = name.toLowerCase();
			sqlWhere = sqlWhere + "( PRODUCT_NAME LIKE '"
					+ name.replaceAll("\\*", "%") + "%' OR ";
			sqlWhere = sqlWhere + " PRODUCT_NAME LIKE '"
					+ nameLower.replaceAll("\\*", "%") + "%') ";
		}
		resetTheList();
	}
	//***********************************************************************************
	// Refresh
	//***********************************************************************************
	protected void resetTheList() {
		// A fresh adapter is built for the new condition and attached, then the count is
		// recomputed with that same condition.
		setAdapter();
		lv.setAdapter(adapter);
		resetTotal();
	}

	//***********************************************************************************
	// Total
	//***********************************************************************************

	protected void resetTotal() {
		// Counts the matching rows with the same condition as the list and shows the number in the
		// top label.
		String sql = "SELECT COUNT(ID) FROM stock";
		if (sqlWhere != null && sqlWhere.length() > 0)
			sql = sql + " WHERE " + sqlWhere;

		String res = datasource.getTheSumA(sql);
		textTop.setText(" " + res + " ");		
	}

	//***********************************************************************************
	// Adapter
	//***********************************************************************************
	protected void setAdapter() {
		// Loads the rows matching sqlWhere into a new adapter; it does not attach it, resetTheList
		// does.
		String where = sqlWhere;
		boolean showImages1 = showImages;
		
		ArrayList<HashMap<String, String>> stockList = new ArrayList<HashMap<String, String>>();


		// Images are shown only in a filtered list, never in the unfiltered one, even when the
		// setting is on.
		if (sqlWhere == null || sqlWhere.length() == 0) 
			showImages1 = false;

		// If loading fails, the exception is dropped and the adapter gets the empty list created
		// above.
		try {
			stockList = datasource.getRecordList(where);
		} catch (Exception ex) {
		}

		adapter = new StockAdapter(this, stockList, showImages1);

	}

	protected void reportPressed() {
		// The report uses the current condition, so it lists what is shown.
		AccountingUtils.reportStockList(this, true, sqlWhere);
	}

	/**
	 * Replaces the shared static captions with localized text, which tile labels and spinner
	 * entries built afterwards use. NAME, DESCRIPTION and CATEGORY are uppercased, and searchTypes
	 * is rebuilt so that it holds the new values in the same order.
	 */
	static public void setStringsA(Context context) {
		ALL = context.getResources().getString(R.string.caption_all);

		NAME = context.getResources().getString(R.string.stock_name).toUpperCase();
		DESCRIPTION = context.getResources().getString(R.string.stock_description).toUpperCase(); 
		CATEGORY = context.getResources().getString(R.string.report_caption_category).toUpperCase();
		searchTypes = new String[] { NAME,
				CATEGORY, DESCRIPTION };

	}

}
