/*
 * Builds a three-tab screen whose tabs are separate activities run by a LocalActivityManager. The
 * file paths that FileChooser returns are passed on to the tab that asked for them. The menu's
 * insert item saves only the tab on screen, through the static instance that each tab activity
 * keeps, and then shows a saved toast.
 */
package com.sybedex.vbuspro;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.ViewUtils;

/**
 * Hosts the invoice format as three tabs: template and texture (0), invoice data (1) and captions
 * (2). FileChooser returns here with "TEXTURE_FILE" for tab 0 or "IMAGE_FILE" (logo) for tab 1.
 * Saving is routed to the tab that is showing.
 */
public class SetupInvoiceTabs extends ExampleActivity {

	LocalActivityManager mLocalActivityManager;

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
			saveData();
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
		// Tab contents given as intents need this manager. It is created, given the saved state
		// and passed to setup before any tab is added.
		mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);

		Intent templateIntent = new Intent(this, SetupInvoiceActivity.class);
		// May be null. The template tab ignores a null or empty path.
		templateIntent.putExtra("TEXTURE_FILE", getIntent().getStringExtra("TEXTURE_FILE"));
		Intent dataIntent = new Intent(this, SetupInvoiceDataActivity.class);
		String logo = getIntent().getStringExtra("IMAGE_FILE");
		dataIntent.putExtra("IMAGE_FILE", logo);
		// The order of these calls fixes the tab indexes 0, 1 and 2 that saveData switches on.
		addTab("TEMPLATE", R.string.template, templateIntent);
		addTab("DATA", R.string.invoice_data, dataIntent);
		addTab("CAPTIONS", R.string.invoice_captions, new Intent(this, SetupInvoiceCaptions.class));
		// A returning logo path opens the data tab, so the new image is shown where it was picked.
		if (logo != null)
			tabHost.setCurrentTab(1);
		// The soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	// The tabs' activities are resumed, paused and destroyed with this screen.
	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	void addTab(String tag, int caption, Intent content) {
		content.putExtra("value_5", "NO_MENU");
		TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(getResources().getString(caption));
		spec.setContent(content);
		tabHost.addTab(spec);
	}

	void saveData() {
		// Index 2, the captions tab, is reached through the default branch.
		switch (tabHost.getCurrentTab()) {
		case 0:
			SetupInvoiceActivity.instance.saveData();
			break;
		case 1:
			SetupInvoiceDataActivity.getInstance().saveData();
			break;
		default:
			SetupInvoiceCaptions.getInstance().saveData();
		}
		ViewUtils.showToast(this, getResources().getString(R.string.saved));
	}
}
