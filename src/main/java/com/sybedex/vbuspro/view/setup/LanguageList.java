/*
 * Shows the names in ConstantsUtils.languages. On a tap it writes the matching entry of
 * ConstantsUtils.languageCodes to the settings, returns to the setup list and closes. Both arrays
 * are read at the same position, so they must list the languages in the same order.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.ConstantsUtils;

/**
 * Picks the app's language. The tapped language's code is stored as LANGUAGE_SR, which
 * SystemUtils.setLanguageConfiguration applies when each screen is created; the setup list then
 * opens again in that language.
 */
public class LanguageList extends ExampleActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home opens the navigation and closes this list. Every item still falls through to the
		// superclass.
		if (item.getItemId() == R.id.home) {
			openNavigation();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list);
		ListView lv = (ListView) findViewById(R.id.label);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				ConstantsUtils.languages));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The source is opened and closed around the single write.
				SettingsDataSource sds = new SettingsDataSource(LanguageList.this);
				sds.open();
				sds.writeRecord("LANGUAGE_SR", ConstantsUtils.languageCodes[position]);
				sds.close();
				Intent in = new Intent(getApplicationContext(), SetupList.class);
				// CLEAR_TOP drops any screens stacked above an existing SetupList, so Back from it
				// does not return to screens still shown in the old language.
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();
			}
		});
	}
}
