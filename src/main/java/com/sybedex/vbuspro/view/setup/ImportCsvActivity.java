/*
 * Reads the CSV path and target table from the launching intent, asks CsvUtil for the file's
 * captions, the table's columns and the delimiter, and pairs each column with a caption. The list
 * shows those pairs, and the insert menu item passes the pairs, captions and delimiter to
 * CsvUtil.importDataFromCSV. It then opens the matching list screen. importData relies on the
 * fields set in onCreate, so an unreadable file leaves the map empty and saving only reports a
 * count of zero.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.text.CsvUtil;
import com.sybedex.vbuspro.view.contact.ContactTabs;
import com.sybedex.vbuspro.view.stock.StockListTabs;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Imports the CSV file in "attribute" into the table in "value" ("stock" or "contacts"). Each
 * column of the table takes the CSV column with the same caption (case and spaces aside); the
 * screen lists the pairs found and the save item runs the import. "value_02" = "0" (recover)
 * empties the table first; "value_03" is the party type given to imported contacts, as its caption
 * (the import screen) or its code (the contact list).
 */
public class ImportCsvActivity extends ExampleActivity {

	/**
	 * Parallel to PARTY_TYPES: index i of one matches index i of the other, so both must keep the
	 * same length and order.
	 */
	static final int[] PARTY_CAPTIONS = {R.string.customer_personal, R.string.customer_customer, R.string.customer_vendor};
	static final String[] PARTY_TYPES = {"PERSONAL", "CUSTOMER", "VENDOR"};

	String path, table, delimiter;
	/**
	 * Every caption of the CSV, in file order, handed whole to the import; map only holds the
	 * matched ones.
	 */
	Vector<String> captions = new Vector<String>();
	Hashtable<String, String> map = new Hashtable<String, String>();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.insert:
			importData();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list);
		path = getIntent().getStringExtra("attribute");
		table = getIntent().getStringExtra("value");
		List<String> pairs = new ArrayList<String>();
		Vector<Vector<String>> io = CsvUtil.getInOutScvCaptions(this, path, table);
		// Any result other than three vectors (captions, columns, delimiter) leaves map empty and
		// the list blank.
		if (io.size() == 3) {
			captions = io.get(0);
			delimiter = io.get(2).get(0);
			for (String column : io.get(1)) {
				for (String caption : captions) {
					// For example, " Item Name" trims to "Item Name", becomes "Item_Name" and
					// matches column ITEM_NAME; the break keeps only the first matching caption
					// per column.
					if (caption.trim().replace(' ', '_').equalsIgnoreCase(column)) {
						map.put(column, caption);
						pairs.add(column + "  \u2190  " + caption);
						break;
					}
				}
			}
		}
		((ListView) findViewById(R.id.label)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pairs));
	}

	void importData() {
		if (map.isEmpty()) {
			ViewUtils.showToast(this, getResources().getString(R.string.import_csv_caption) + ": 0");
			return;
		}
		String testColumn = null, partyType = null;
		String party = getIntent().getStringExtra("value_03");
		// With no break, the last match wins; outside "contacts", or when the party matches
		// nothing, testColumn and partyType stay null.
		for (int i = 0; i < PARTY_CAPTIONS.length; i++) {
			if ("contacts".equals(table) && (getResources().getString(PARTY_CAPTIONS[i]).equals(party) || PARTY_TYPES[i].equals(party))) {
				testColumn = "CONTACT_TYPE";
				partyType = PARTY_TYPES[i];
			}
		}
		boolean clear = "0".equals(getIntent().getStringExtra("value_02"));
		// Row 0 is the caption line.
		CsvUtil.importDataFromCSV(this, table, captions, path, map, delimiter, null, 1, clear, testColumn, partyType);
		ViewUtils.showToast(this, getResources().getString(R.string.saved));
		// Any table other than "contacts" returns to the stock list.
		startActivity(new Intent(getApplicationContext(),
				"contacts".equals(table) ? ContactTabs.class : StockListTabs.class));
		finish();
	}
}
