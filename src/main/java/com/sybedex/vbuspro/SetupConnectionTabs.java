/*
 * Hosts an upload-list tab and a connection-configuration tab as embedded activities and keeps the
 * shared menu in step with the visible tab. Menu actions are forwarded to the static instances of
 * UploadList and SetupActivity. After creation the starting tab is chosen from
 * SetupActivity.verifySettings, and resetMenu runs again on every tab change to enable or disable
 * items. The refresh item offers export, import or merge with V-BuS through a dialog.
 */
package com.sybedex.vbuspro;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.view.UploadList;

public class SetupConnectionTabs extends ExampleActivity {

    TabHost tabHost;
	/**
	 * Kept from onCreateOptionsMenu so that resetMenu can toggle its items later.
	 */
	Menu menu;
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shortmenu_send_list, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.home:
        	openNavigation();
            this.finish();
            break;            
        case R.id.delete:
        	UploadList.getInstance().deleteData();
            break;      
        
        case R.id.mail:
        	UploadList.getInstance().sendData(true);

            break;      
        case R.id.save:
        	SetupActivity.getInstance().saveSettings();
    		
            break;      
        case R.id.refresh:
        	doVBusRefresh();
            break;      
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tabTag1 = getResources().getString(R.string.connection_pc_connect_conf);
        String tabTag2 = getResources().getString(R.string.connection_pc_upload);

        setContentView(R.layout.list_tabs);

        this.tabHost = (TabHost) this.findViewById(R.id.tab_host);

        this.tabHost.setup();
        LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, true);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(mLocalActivityManager);

        TabSpec firstTabSpec = tabHost.newTabSpec("PC CONNECTION");
        firstTabSpec.setIndicator(tabTag1);
        Intent intent1 = new Intent(this, SetupActivity.class);
        firstTabSpec.setContent(intent1);
        
        TabSpec secondTag = tabHost.newTabSpec("UPLOAD DATA");
        secondTag.setIndicator(tabTag2);
        Intent intent2 = new Intent(this, UploadList.class);
        secondTag.setContent(intent2);

        // The upload tab is added first, so UploadList is tab 0 and SetupActivity is tab 1;
        // resetMenu and onPostCreate depend on these indices.
        tabHost.addTab(secondTag);
        tabHost.addTab(firstTabSpec);
        // Reapplies the menu's enabled states whenever the user switches tabs.
        tabHost.setOnTabChangedListener(new OnTabChangeListener() { 
            @Override
            public void onTabChanged(String tabId) {
            	resetMenu();
 
            }
        });
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    
    /**
     * Runs after onCreate. When verifySettings returns 0 the configuration tab, index 1, is shown
     * first; otherwise the upload list at index 0 is shown.
     */
    @Override
    public void onPostCreate (android.os.Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
		if( SetupActivity.verifySettings(this) == 0) {
			tabHost.setCurrentTab(1);
		}else  tabHost.setCurrentTab(0);
	    resetMenu();
		
    }
    
    /**
     * All four items are enabled first, then some are disabled per tab. On the upload list save is
     * off, and with no settings delete, mail and refresh are off too. On the configuration tab
     * only save stays on. For example, tab 0 with verifySettings returning 0 ends with all four
     * items disabled.
     */
    public boolean resetMenu() {
		boolean noSettings = (SetupActivity.verifySettings(this) == 0);
    	
    	int currentTab = tabHost.getCurrentTab();   	
    	menu.findItem(R.id.delete).setEnabled(true);
    	menu.findItem(R.id.mail).setEnabled(true);
    	menu.findItem(R.id.save).setEnabled(true);
    	menu.findItem(R.id.refresh).setEnabled(true);
    	switch(currentTab) {
    	case 0:
    		menu.findItem(R.id.save).setEnabled(false);
    		if(noSettings) {    
    			menu.findItem(R.id.delete).setEnabled(false);
    			menu.findItem(R.id.mail).setEnabled(false);
    			menu.findItem(R.id.refresh).setEnabled(false);
    		}
    		break;
    		
    	case 1:
			menu.findItem(R.id.delete).setEnabled(false);
			menu.findItem(R.id.mail).setEnabled(false);
			menu.findItem(R.id.refresh).setEnabled(false);
    		break;
    	}
    	resetMenuItems();    	
    	return true;
	}
    
    void doVBusRefresh() {
  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The array positions matter, because the click index 0, 1 or 2 in onClick selects export,
		// import or merge.
		String[] connTypes = new String[3];
		String message = getResources().getString(R.string.dialog_export_vbus_caption);
		connTypes[0] = message;
		message = getResources().getString(R.string.dialog_import_vbus_caption);
		connTypes[1] = message;
		message = getResources().getString(R.string.dialog_merge_vbus_caption);
		connTypes[2] = message;
		builder.setTitle(getResources().getString(R.string.connection_vbus));
		builder.setItems(connTypes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch(item) {
					case 0:
						doVBusUpload();
						break;
					case 1:
						doVBusDownload(0);
						break;
					case 2:
						doVBusDownload(1);
						break;
				}
			}
		});
						
		AlertDialog dialog = builder.create();
		dialog.show();
		
	
    }
    
    /**
     * Export sends all upload-list data through the list's static instance.
     */
    void doVBusUpload() {
    	UploadList.getInstance().sendAllData();
    }
    /**
     * The flag passed to RefreshDataFromVBus is reset != 1: import calls this with 0, giving true,
     * and merge calls it with 1, giving false.
     */
    void doVBusDownload(int reset) {
    	RefreshDataFromVBus refresh = new RefreshDataFromVBus("V-BuS Reset", "V-BuS-Upload","refreshVBuSData",reset !=1);
    	// Started with an empty argument array.
    	refresh.execute(new String[]{});

    }

}
