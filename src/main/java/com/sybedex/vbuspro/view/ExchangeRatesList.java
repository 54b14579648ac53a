/*
 * Shows the exchange rates stored by CurrencyDataSource and when they were last downloaded, and
 * lets the menu's refresh item request new rates. The list is read once in onCreate from the
 * datasource, which stays open until onDestroy. Refreshing only starts the request and shows a
 * toast; this screen does not reload the list afterwards.
 */
package com.sybedex.vbuspro.view;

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

public class ExchangeRatesList extends ExampleActivity {
	/**
	 * Settings key whose stored value is shown as the last upload date.
	 */
	public final static String EXCHANGE_UPLOAD_DATE = "EXCHANGE_UPLOAD_DATE";
	CurrencyDataSource datasource;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu_arrow, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.refresh:
			uploadExchangeRates();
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
		
		ListView lv = (ListView) findViewById(R.id.label);
		CurrencyAdapter adapter = new CurrencyAdapter(this,
				datasource.getRecordList());
		lv.setAdapter(adapter);

		String titleS = "currencyconverterapi.com";
		setTitle(titleS);
		setUploadDate();
		
	}

	

	
	/**
	 * The date view is only filled when the stored value is non-empty, so the layout's own text
	 * stays otherwise.
	 */
	void setUploadDate() {	
		SettingsDataSource dataSource = new SettingsDataSource(this);
		dataSource.open();
		String uploadDate = dataSource.getSettingValByName(EXCHANGE_UPLOAD_DATE);
		if (uploadDate.length() > 0) {
			TextView uploadDateTV = (TextView) this.findViewById(R.id.uploadDate);
			uploadDateTV.setText(uploadDate);
		}
		dataSource.close();			
	}
	
	void uploadExchangeRates() {
		// Starts the same request that CompanyNew.saveData makes; the toast only confirms that the
		// operation started.
		ServiceUtils.requestExchangeRates(this);
		String text = getResources().getString(R.string.operation_started);
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();		
	}
	

	@Override
	public void onDestroy() {
		if (datasource != null) {
			datasource.close();
		}
		super.onDestroy();
	}
	
}
