/*
 * Shows notes in a list filtered by the start of their COMMENT_ text, with a row of letter tabs
 * and a search field as the two ways to set the filter. onCreate loads captions, opens
 * NotesDataSource, builds the list and the tabs, then clicks one tab so the first list shown is
 * already filtered. Every filter path rebuilds the shared sqlWhere clause and calls resetTheList,
 * which asks the data source for fresh records with that clause. A tapped row is fetched again by
 * position with the same clause, and its fields are passed to NoteDetailsTabs.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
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
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Vector;

public class NoteListNoMenu extends Activity {

	protected NoteAdapter adapter;
	protected NotesDataSource datasource;
	ListView lv;
	EditText searchET ;
	/**
	 * WHERE fragment shared by setAdapter and getNote, where empty means no filter. Both must see
	 * the same value, or a row position would point at a different record.
	 */
	String sqlWhere = "";
	
	/**
	 * Every tab in display order: All first, then Cyrillic letters when the locale is Russian,
	 * then A to Z last. onCreate indexes into it, and each tab click repaints all of them.
	 */
	Vector<TextView> images = new Vector<TextView>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setupLetters so the All tab gets its localized caption rather than the
		// default.
		this.setStringsA();
		setContentView(R.layout.note_list);
		// Empty hook here, run once the layout exists and before the data source is opened.
		this.setup();
		datasource = new NotesDataSource(this);
		// Must be open before resetTheList queries it.
		datasource.open();


		lv = (ListView) findViewById(R.id.label);
		this.resetTheList();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intentd = new Intent (getApplicationContext(), NoteDetailsTabs.class);
				// The position is within the filtered list, so getNote reapplies sqlWhere to reach
				// the same record.
				HashMap<String, String> note = getNote(position);
				intentd.putExtra("COMMENT_", note.get("COMMENT_"));
				intentd.putExtra("NOTE_", note.get("NOTE_"));
				intentd.putExtra("ID", note.get("ID"));
				intentd.putExtra("TYPE_", note.get("TYPE_"));
				intentd.putExtra("IMAGE_FILE", note.get("IMAGE_FILE"));
				intentd.putExtra("REF", note.get("REF"));
				startActivityForResult(intentd, ExampleActivity.CALLER_1);
			}

		});

		

		searchET = (EditText) findViewById(R.id.search);

		// Tapping the field runs a search with whatever it holds, the same as tapping the search
		// icon.
		searchET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchPressed();
			}
		});

		ImageView searchImage = (ImageView) findViewById(R.id.imageSearch);
		searchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchPressed();
			}
		});
		
		setupLetters();
		// The default tab is the one after All: the first Cyrillic letter in Russian, otherwise A.
		TextView firstTV = images.get(1);
		Intent intentd = getIntent();
		String val = intentd.getStringExtra("value_1");
		if (val != null) {
			char chrar = val.charAt(0);
			// Maps the first character of value_1 to a Latin tab, one of the last 26. "C" gives
			// 67 - 65 = 2, plus one, so the third of A to Z. Out-of-range results keep the default.
			int i = chrar - 65;
			i++;
			if (i > 0 && i <= 26)
				firstTV = images.get(images.size() - 27 + i);
		}
		// Clicking the tab highlights it and runs its search, which loads the first list shown.
		firstTV.performClick();
	}
	
	/**
	 * Caption of the first tab. It is static, so setStringsA replaces it for every instance.
	 */
	static String ALL = "All";
	/**
	 * Builds every tab with the same size and colours. Each click handler resets all tabs in
	 * images to the dark style, inverts its own colours and filters by its text.
	 */
	void setupLetters () {
		LinearLayout ll = (LinearLayout) findViewById(R.id.topLetterList);
		
		final TextView  imageTV = new TextView (this);
		imageTV.setTextSize(35);
		imageTV.setBackgroundColor(Color.parseColor("#303050"));
		imageTV.setTextColor(Color.WHITE);
		images.add(imageTV);
		imageTV.setText(ALL);
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams (140, 110);

		par.setMargins(5,5,5,5);
		imageTV.setLayoutParams(par);
		imageTV.setMinimumHeight(140);
		imageTV.setMaxHeight(140);
		
		imageTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				for (TextView ciTV : images) {
					ciTV.setBackgroundColor(Color.parseColor("#303050"));
					ciTV.setTextColor(Color.WHITE);
				}
				imageTV.setBackgroundColor(Color.WHITE);
				imageTV.setTextColor(Color.parseColor("#303050"));
				String text = "";
				// An empty string clears sqlWhere, so All shows every note.
				searchPressed(text);
				
			}
		});

		ll.addView(imageTV);
		if (SystemUtils.isRussian(this)) {
			// Cyrillic capitals, built from their UTF-8 byte pairs
			Integer hexStart = Integer.parseInt("d090",16);
			Integer hexEnd = Integer.parseInt("d0af",16);
			// Each step adds one to the two-byte value and decodes it, so the loop yields one tab
			// per value in the range, both ends included.
			for (int i = 0; hexStart + i <= hexEnd; i++) {
				Integer letInt = hexStart + i;
				String letHex = Integer.toHexString(letInt);
				byte[] hexArr = NumberUtils.hexStringToByteArray(letHex);
				String letterStr = new String(hexArr, Charset.forName("UTF-8"));

				final TextView textView = new TextView (this);
				textView.setTextSize(35);
				textView.setBackgroundColor(Color.parseColor("#303050"));
				textView.setTextColor(Color.WHITE);
				images.add(textView);
				textView.setText(letterStr);
				LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams (140, 110);

				par1.setMargins(5,5,5,5);
				textView.setLayoutParams(par1);
				textView.setMinimumHeight(140);		
				textView.setMaxHeight(140);
				textView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						for (TextView ciTV : images) {
							ciTV.setBackgroundColor(Color.parseColor("#303050"));
							ciTV.setTextColor(Color.WHITE);
						}
						textView.setBackgroundColor(Color.WHITE);
						textView.setTextColor(Color.parseColor("#303050"));
						String text = textView.getText().toString();
						searchPressed(text);
						
					}
				});
				ll.addView(textView);
			}
		}

		// Adds A to Z, codes 65 to 90, as one-character tabs. These always end up as the last 26
		// entries of images.
		for (int i = 0; 65 + i <= 90; i++) {
			char firstChar = (char) (65 + i);
			char arr[] = new char[1];
			arr[0] = firstChar;
			String letter = new String(arr);

			final TextView textView = new TextView (this);
			textView.setTextSize(35);
			textView.setBackgroundColor(Color.parseColor("#303050"));
			textView.setTextColor(Color.WHITE);
			images.add(textView);
			textView.setText(letter);
			LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams (140, 110);

			par1.setMargins(5,5,5,5);
			textView.setLayoutParams(par1);
			textView.setMinimumHeight(140);
			textView.setMaxHeight(140);
			textView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					for (TextView ciTV : images) {
						ciTV.setBackgroundColor(Color.parseColor("#303050"));
						ciTV.setTextColor(Color.WHITE);
					}
					textView.setBackgroundColor(Color.WHITE);
					textView.setTextColor(Color.parseColor("#303050"));
					String text = textView.getText().toString();
					searchPressed(text);
					
				}
			});

			ll.addView(textView);
		}

	}


	/**
	 * Filters on notes whose COMMENT_ starts with t, trying t as given and in lower case. An
	 * asterisk becomes the SQL wildcard %, and each single quote is doubled so it stays inside the
	 * literal; for example O'B* gives COMMENT_ LIKE 'O''B%%'. An empty t leaves no clause.
	 */
	protected void searchPressed(String t) {
		String text = t;
		sqlWhere = "";
		if (text.length() > 0) {
			text = text.replaceAll("\\*", "%");
			text = text.replace("'", "''");
			String text1 = text.toLowerCase();
			sqlWhere+= "  (COMMENT_ LIKE '" + text + "%' or COMMENT_ LIKE '" + text1 + "%') ";
		}
		this.resetTheList();
	}
	
	/**
	 * Builds the same filter as searchPressed(String) from the search field's text, and leaves the
	 * tab colours as they are.
	 */
	protected void searchPressed() {
		String text = searchET.getText().toString();
		sqlWhere = "";
		if (text.length() > 0) {
			text = text.replaceAll("\\*", "%");
			text = text.replace("'", "''");
			String text1 = text.toLowerCase();
			sqlWhere+= "  (COMMENT_ LIKE '" + text + "%' or COMMENT_ LIKE '" + text1 + "%') ";
		}
		this.resetTheList();
	}

	/**
	 * Replaces the adapter rather than updating it, so each search reloads the records from the
	 * data source.
	 */
	protected void resetTheList() {
		setAdapter();
		lv.setAdapter(adapter);
	}

	protected void setAdapter() {
		adapter = new NoteAdapter(this, datasource.getRecordList(sqlWhere));
	}


	protected HashMap<String, String> getNote(int position) {
		return datasource.getRecordAt(position, sqlWhere);
	}


	protected void setStringsA() {
		Resources res = this.getResources();
		ALL = res.getString(R.string.caption_all);
	}
	
	protected void setup() {
		
	}
}
