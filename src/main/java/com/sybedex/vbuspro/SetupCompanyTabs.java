/*
 * Hosts two tabs, company data and invoice email, each an embedded activity run through a
 * LocalActivityManager, and routes the shared menu to them. The insert item saves whichever tab is
 * showing by calling saveData on the static instance that the child activity published, then shows
 * a saved toast. Home returns to navigation and closes the host.
 */
package com.sybedex.vbuspro;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.ViewUtils;

public class SetupCompanyTabs extends ExampleActivity {

    /**
     * Internal tab tags; the labels shown to the user come from string resources instead.
     */
    static final String SETUP_DATA = "COMPANY DATA";
    static final String SETUP_EMAIL = "INVOICE EMAIL";
    Intent secondsIntent;
    Intent firstsIntent;
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                openNavigation();
                this.finish();
                break;
            case R.id.insert:
                saveData();        
        }

        return super.onOptionsItemSelected(item);
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag1 = getResources().getString(R.string.setup_company);
        String tag2 = getResources().getString(R.string.company_email);

        setContentView(R.layout.list_tabs);

        this.tabHost = (TabHost) this.findViewById(R.id.tab_host);

        this.tabHost.setup();
        // Embedded activities need their own manager, which receives the saved state before it is
        // handed to tabHost.setup; the plain setup call above prepares the tab widget itself.
        LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, true);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(mLocalActivityManager);

        TabSpec firstsTabSpec = tabHost.newTabSpec(SETUP_DATA);
        firstsTabSpec.setIndicator(tag1);
        Intent dataIntent = new Intent(this, SetupCompanyActivity.class);
        // Both child activities receive the same NO_MENU extra under value_5.
        dataIntent.putExtra("value_5", "NO_MENU");
        firstsTabSpec.setContent(dataIntent);

        TabSpec secondTab = tabHost.newTabSpec(SETUP_EMAIL);
        secondTab.setIndicator(tag2);
        Intent emailIntent = new Intent(this, SetupEmail.class);
        emailIntent.putExtra("value_5", "NO_MENU");
        secondTab.setContent(emailIntent);

        // The order of addTab fixes the indices: company data is tab 0 and email is tab 1, and
        // saveData relies on this.
        tabHost.addTab(firstsTabSpec);
        tabHost.addTab(secondTab);
        
        // A non-empty CALLER extra from the launching intent is copied onto both child intents.
        final String value = getIntent().getStringExtra(CALLER);

        if(value != null && value.length() > 0 ) {
            dataIntent.putExtra(CALLER, value);
            emailIntent.putExtra(CALLER, value);        	
        }
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    
    void saveData() {
        // Any index other than 1 is treated as the company data tab. The chosen child's
        // getInstance must already be set, which happens once that child's onCreate has run.
        int index = tabHost.getCurrentTab();

        if (index != 1) { //data
        	SetupCompanyActivity.getInstance().saveData();
        } else {
        	SetupEmail.getInstance().saveData();
        }
        
        ViewUtils.showToast(this, getResources().getString(R.string.saved));
    }

}
