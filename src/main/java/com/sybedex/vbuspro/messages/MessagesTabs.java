/*
 * Shows a two-tab screen whose tab contents are separate activities hosted through a
 * LocalActivityManager, so this activity forwards create, resume, pause and destroy to that
 * manager. The MessagesList tab is added first and is therefore always index 0. The MessagesSetup
 * tab is added second, and only when MessagesUtils.isMessageNote returns false. The options menu
 * is inflated into _menu, and resetMenu reads it after creation and on every tab change to enable
 * insert and process-batch by tab index. Insert and the batch dialog act only while tab 0 is
 * current; the delete action reaches the list through MessagesList.instance.
 */
package com.sybedex.vbuspro.messages;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.RefreshDataFromVBus;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.view.UploadList;
import com.sybedex.vbuspro.view.organiser.NoteNew;
import com.sybedex.vbuspro.view.sales.ActionAdapterA;

import java.util.ArrayList;
import java.util.HashMap;

public class MessagesTabs extends ExampleActivity
{
	/**
	 * Options menu kept from onCreateOptionsMenu so resetMenu can toggle its items; it is null
	 * until the menu has been created.
	 */
	Menu _menu;
	TabHost _tabHost;
	/**
	 * Runs the tab activities; its dispatch calls must mirror this activity's own lifecycle.
	 */
	LocalActivityManager mlam;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.messagemenu, menu);

		_menu = menu;		
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home opens the screen chosen by openNavigation and finishes this one; every branch still
		// returns the superclass result.
		int itemId = item.getItemId();
		if( itemId == R.id.home )
		{
			openNavigation();
			finish();
		} else if( itemId == R.id.insert )
		{
			newItem();
		} else if( itemId == R.id.processBatch )
		{
			processBatch();
		}
		
		return super.onOptionsItemSelected(item);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Tab labels: the setup text goes on the MessagesSetup tab and the notes text on the
		// MessagesList tab.
		String msgSetup = this.getResources().getString(R.string.messages_setup);
		String msgNotes = this.getResources().getString(R.string.messages_notes);
		
		setContentView(R.layout.list_tabs);

		this._tabHost = (TabHost)findViewById(R.id.tab_host);
		_tabHost.setup();

		// Second argument true puts the manager in single mode; dispatchCreate then gives it the
		// saved state so embedded activities can be restored before any tab is attached.
		mlam = new LocalActivityManager(this, true);
		mlam.dispatchCreate(savedInstanceState);
		// Attaching the manager is what lets setContent take an Intent; without it the
		// intent-backed tabs cannot be launched.
		_tabHost.setup(mlam);

		TabHost.TabSpec spec = _tabHost.newTabSpec("PC CONNECTION");
		spec.setIndicator(msgSetup);
		Intent mListIntent = new Intent(this, MessagesSetup.class);
		spec.setContent(mListIntent);

		TabHost.TabSpec spec2 = _tabHost.newTabSpec("UPLOAD DATA");
		spec2.setIndicator(msgNotes);
		Intent mListIntent2 = new Intent(this, MessagesList.class);
		spec2.setContent(mListIntent2);
		
		// Added first, so this list tab is index 0, which newItem, resetMenu and deleteList all
		// test for.
		_tabHost.addTab(spec2);
		// When isMessageNote is true only one tab exists, so getCurrentTab can only return 0.
		if (!MessagesUtils.isMessageNote(this)) {
			_tabHost.addTab(spec);
		}

		_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId)
			{
				resetMenu();
			}           
		});

		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	// The tabs' activities are resumed, paused and destroyed with this screen.
	@Override
	protected void onResume()
	{
		super.onResume();
		mlam.dispatchResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// isFinishing tells the manager whether the embedded activities are ending for good or
		// only pausing.
		mlam.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mlam.dispatchDestroy(isFinishing());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		resetMenu();

	}


	void newItem() {
		// Only tab 0, the MessagesList tab, has an insert action; on tab 1 nothing happens.
		int currentTab = this._tabHost.getCurrentTab();
		if( currentTab == 0 )
		{
			Intent intent = new Intent(this.getApplicationContext(), NoteNew.class);
			this.startActivity(intent);
		}
		
	}
	public boolean resetMenu()
	{
		// Settings are verified on every reset. Items are then set by tab: tab 0 enables insert
		// and process batch, tab 1 disables both. resetMenuItems from the superclass runs last.
		MessagesUtils.verifySettings(this);
		
		int currentTab = this._tabHost.getCurrentTab();
		MenuItem itemInsert = _menu.findItem(R.id.insert);
		itemInsert.setEnabled(true);
		
		MenuItem itemProcessBatch = _menu.findItem(R.id.processBatch);
		itemInsert.setEnabled(false);

		switch( currentTab )
		{
		case 0:
			itemInsert.setEnabled(true);
			itemProcessBatch.setEnabled(true);
			break;
		case 1:
			itemInsert.setEnabled(false);
			itemProcessBatch.setEnabled(false);
		}
		resetMenuItems();

		return true;
	}
	void processBatch() {
		int currentTab = this._tabHost.getCurrentTab();
		// One map per caption, with key attribute holding the text and key value fixed to BLUE,
		// for ActionAdapterA to render. The only caption is the delete text, upper-cased.
		ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String,String>>();

			final String TapToDeleteMessage = this.getResources().getString(R.string.delete_messahe_caption);
			String[] strArraydelete_message = new String[1];
			strArraydelete_message[0] = TapToDeleteMessage.toUpperCase();
			
			final String[] excelMenu = strArraydelete_message;		
			for(String value: excelMenu) {
				HashMap<String,String> map = new HashMap<String,String>(); 
				map.put("attribute", value);
				map.put("value", "BLUE");
				menuItems.add(map);				
				
			}
			
			String title_upload_list = this.getResources().getString(R.string.process_list);
			ActionAdapterA la = new ActionAdapterA(this, menuItems);
			final StandardDialogList dialog2 = new StandardDialogList(this, title_upload_list, "", la);
			dialog2.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog2.closeDialog();
					// The stored caption is upper-case but the compare ignores case, so a caption
					// Delete stored as DELETE still matches and calls deleteList.
					if (excelMenu[position].equalsIgnoreCase(TapToDeleteMessage)) {
						deleteList();						
					} 
					
				}
			});			

	}
	void deleteList() {
		int currentTab = this._tabHost.getCurrentTab();
		if( currentTab == 0 )
		{
			// MessagesList.instance must be non-null when tab 0 is current and delete is chosen.
			MessagesList.instance.deleteList();
		}
		
	}

	void doVBusRefresh() {
		final String[] monthNames = new String[]{
				getResources().getString(R.string.dialog_export_vbus_caption),
				getResources().getString(R.string.dialog_import_vbus_caption),
				getResources().getString(R.string.dialog_merge_vbus_caption)
		
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.connection_vbus));
		builder.setItems(monthNames, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Choice 0 uploads, 1 downloads with append 0, and 2 downloads with append 1.
				switch(which) {
				case 0:
					doVBusUpload();
					break;
				case 1:
					doVBusDownload(0);
					break;
				case 2:
					doVBusDownload(1);
					break;
				default:
					
				} 
			}
		});

		AlertDialog modalDialog = builder.create();
		modalDialog.show();
	}

	void doVBusUpload() {
		UploadList.getInstance().sendAllData();
		
	}

	void doVBusDownload(int append) {
		// append 1 makes the last constructor argument false; any other value, such as 0, makes it
		// true.
		RefreshDataFromVBus refresh = new RefreshDataFromVBus("V-BuS Reset", "V-BuS-Upload", "refreshVBuSData", append == 1 ? false : true);
		refresh.execute();		
	}

}
