/*
 * Shows the stored currency exchange rates in a list and lets the user request a fresh download.
 * onCreate opens a CurrencyDataSource, loads its records as maps that CurrencyAdapter reads by
 * RATE, NAME_1 and NAME_2, and shows the last upload date from the settings. The refresh menu item
 * asks ServiceUtils for new rates and only shows a toast; this screen does not reload the list.
 * The data source stays open until onDestroy.
 */
package com.sybedex.vbuspro.view.setup;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.CurrencyDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.ServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manage currency exchange rates screen
 *
 */
public class ExchangeRatesList extends ExampleActivity {
	
	CurrencyDataSource datasource = null;
	/**
	 * Settings key holding the time of the last rate download.
	 */
	public static final String EXCHANGE_UPLOAD_DATE = "EXCHANGE_UPLOAD_DATE";
	
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.mainmenu_arrow, menu);
		// Returning true makes the arrow menu, with its refresh item, visible.
		return true;
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {	  
	        case R.id.home:
	        	this.openNavigation();
        	  	finish();  
	        	break; 
	        // Starts a rate request; the list is only reloaded the next time the screen is
	        // created.
	        case R.id.refresh:
	        	this.uploadExchangeRates();
	        	break; 
	        default:
	        	break;   	                 
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.currency_list);
	    datasource = new CurrencyDataSource(this); 
		datasource.open();  
		ArrayList<HashMap<String, String>> list = datasource.getRecordList(); 
	    ListView myList=(ListView)findViewById(R.id.label); 
	    myList.setAdapter(new CurrencyAdapter(this, list));
	    this.setTitle("currencyconverterapi.com");
	    this.setUploadDate();
	}
	
	void setUploadDate() {
		SettingsDataSource asource = new SettingsDataSource(this); 
		asource.open();
		String uploadDate = asource.getSettingValByName(EXCHANGE_UPLOAD_DATE);
		// The date is shown only when the setting is non-empty; otherwise the label keeps its
		// layout text.
		if(uploadDate.length() > 0) {
			TextView tv = (TextView) findViewById(R.id.uploadDate);
			tv.setText(uploadDate);	
		}
		asource.close();  
	}
	
	/**
	 * Requests fresh exchange rates when the refresh button is pressed
	 */
	void uploadExchangeRates() {
		 	 // The request is handed to ServiceUtils; the toast only confirms that it has started,
		 	 // not that new rates arrived.
		 	 ServiceUtils.requestExchangeRates(this);
		     CharSequence text = this.getResources().getString(R.string.operation_started);
		     int duration = Toast.LENGTH_LONG;
		     Toast toast = Toast.makeText(this, text, duration);
		     toast.show(); 
	}
	
	@Override
	public void onDestroy() {
		if(this.datasource != null)
			this.datasource.close();   
		super.onDestroy();
	}
	
	
	

}
