/*
 * A read-only screen. onCreate copies the intent's "value" and "attribute" strings into the
 * caption and description views, and the menu's home item opens navigation and closes this screen.
 */
package com.sybedex.vbuspro.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;

/**
 * Plain-text counterpart of Help: shows the text passed in "attribute" under the title in "value".
 */
public class HelpText extends ExampleActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.home) {
			openNavigation();
			// Finishing after openNavigation means Back does not return to this screen.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives null, which TextView shows as empty text.
		setContentView(R.layout.help_text);
		((TextView) findViewById(R.id.caption)).setText(getIntent().getStringExtra("value"));
		((TextView) findViewById(R.id.description)).setText(getIntent().getStringExtra("attribute"));
	}
}
