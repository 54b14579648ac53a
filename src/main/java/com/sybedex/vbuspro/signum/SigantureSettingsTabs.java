/*
 * Builds a two-tab host in which each tab runs SignatureActivity or StampActivity as an embedded
 * activity through a LocalActivityManager. The host's insert menu item acts on whichever tab is
 * current. The caller's "value" extra chooses the tab shown first. The image picker is told
 * through its own "value" extra which class started it.
 */
package com.sybedex.vbuspro.signum;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.FileChooserIMG;

/**
 * Hosts the signature (tab 0) and stamp (tab 1) settings. Save stores the signature; on the stamp
 * tab it opens the image picker, which stores STAMP_FILE and returns here on the stamp tab.
 */
public class SigantureSettingsTabs extends ExampleActivity {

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
			// Index 0 is the signature tab because it is added first in onCreate. Any other index
			// is the stamp tab.
			if (tabHost.getCurrentTab() == 0) {
				SignatureActivity.getInstance().saveData();
			} else {
				Intent intent = new Intent(getApplicationContext(), FileChooserIMG.class);
				// The picker gets the allowed extensions as a "|"-separated list in "attribute",
				// and this class's name in "value".
				intent.putExtra("attribute", "gif|jpg|jpeg|png|");
				intent.putExtra("value", SigantureSettingsTabs.class.getName());
				startActivity(intent);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_tabs);
		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();
		// Tabs whose content is an Intent run as activities inside this one, which needs a
		// LocalActivityManager. dispatchCreate hands it the saved state before setup passes it to
		// the TabHost.
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);

		TabSpec signature = tabHost.newTabSpec("SIGNATURE");
		signature.setIndicator(getResources().getString(R.string.signature));
		Intent signatureIntent = new Intent(this, SignatureActivity.class);
		// Both embedded screens get "value_5" set to "NO_MENU", while this activity's menu handles
		// the insert item for both tabs.
		signatureIntent.putExtra("value_5", "NO_MENU");
		signature.setContent(signatureIntent);

		TabSpec stamp = tabHost.newTabSpec("STAMP");
		stamp.setIndicator(getResources().getString(R.string.stamp));
		Intent stampIntent = new Intent(this, StampActivity.class);
		stampIntent.putExtra("value_5", "NO_MENU");
		stamp.setContent(stampIntent);

		tabHost.addTab(signature);
		tabHost.addTab(stamp);
		// Only the exact string "1" opens the stamp tab. A missing extra gives null, which
		// equals() treats as no match, so the signature tab stays current.
		if ("1".equals(getIntent().getStringExtra("value")))
			tabHost.setCurrentTab(1);
	}
}
