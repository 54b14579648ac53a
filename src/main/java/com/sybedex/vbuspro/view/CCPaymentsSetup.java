/*
 * A setup screen where the user picks the currency for card payments. The spinner lists USD and
 * EUR first, then every other currency found in the available locales. It preselects the saved
 * CC_CURRENCY setting, or else the currency of the user's country. Saving writes that setting and
 * returns to SetupList. The static getCurrencyCode reads the same setting to build Square charge
 * requests. The Square install button is hidden when a charge intent can be created.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.sdk.pos.ChargeRequest;
import com.squareup.sdk.pos.CurrencyCode;
import com.squareup.sdk.pos.PosClient;
import com.squareup.sdk.pos.PosSdk;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class CCPaymentsSetup extends ExampleActivity {

	Spinner currencyET;
	TextView commentTV;
	Button buttonInstallSquare ;
	/**
	 * Settings key for the chosen currency code. Both this screen and getCurrencyCode read it.
	 */
	public static final String CC_CYRRENCY ="CC_CURRENCY";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_item, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// insert saves and leaves the screen; home opens navigation and finishes. Every item then
		// also goes to the superclass handler.
		switch (item.getItemId())
		{
			case R.id.insert:
				saveData();
				break;
			case R.id.home:
				openNavigation();
				finish();
				break;
		}
		return(super.onOptionsItemSelected(item));
	}

	SettingsDataSource datasource;
	/**
	 * Set in onCreate. getAppContext returns null until an instance of this screen has been
	 * created.
	 */
	private static Context context;
	PosClient posClient;
	public static Context getAppContext() {
		return context;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_payment_setup);
		// The application context, not the Activity, goes into the static field and the data
		// source.
		Context context = getApplicationContext();
		this.context = context;
		currencyET = (Spinner)findViewById(R.id.currency);
		commentTV = (TextView) findViewById(R.id.commentText);
		buttonInstallSquare = (Button) findViewById(R.id.buttonInstallSquare);
		buttonInstallSquare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { openPointOfSalePlayStoreListing(); }
		});
		// The data source stays open for the life of the screen, and fillCurrencyData and saveData
		// both use it. onDestroy closes it.
		datasource = new SettingsDataSource(context);
		datasource.open();
		if (currencyET != null) {
			fillCurrencyData();
		}
		if (squareInstalled()) {
			buttonInstallSquare.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only if a Square charge intent can be built. Any exception while resolving the
	 * currency, building the request, creating the client or creating the intent returns false.
	 * The intent itself is not used.
	 */
	boolean squareInstalled() {
		try {
			CurrencyCode currencyCode = getCurrencyCode(this);
			// A charge of 1 is used only to build a valid request.
			ChargeRequest chargeRequest = new ChargeRequest.Builder(1, currencyCode).build();
			// The client is created on first use and shared with openPointOfSalePlayStoreListing.
			if (posClient == null) {
				posClient = PosSdk.createClient(this, "YOUR_SQUARE_APPLICATION_ID");
			}
			Intent intent = posClient.createChargeIntent(chargeRequest);
			return true;
		} catch (Exception e) {
			return false ;
		}
	}
	void openPointOfSalePlayStoreListing() {
		if (posClient == null) {
			posClient = PosSdk.createClient(this, "YOUR_SQUARE_APPLICATION_ID");
		}
		posClient.openPointOfSalePlayStoreListing();
	}
	
	/**
	 * Fills the spinner with currency codes in insertion order, with USD and EUR first. The
	 * contains check keeps each currency from appearing twice. The preselected code is the saved
	 * setting if one exists, else the currency of the country or default locale, else USD.
	 */
	void fillCurrencyData() {
		List<String> list = new ArrayList<String>();
		Vector<Currency> currencies = new Vector<Currency>();
		Currency dollar = Currency.getInstance(new Locale("en","US"));
		currencies.add(dollar);
		Currency euro = Currency.getInstance(new Locale("fr","FR"));
		currencies.add(euro);
		
		Locale []locales =Locale.getAvailableLocales();
		Locale currentLocale = Locale.getDefault();
		String country = LicenseUtils.getUserCountry(this);
		// getUserCountry must not return null. A non-empty country code replaces the default
		// locale with a country-only Locale.
		if (country.length() > 0) {
			currentLocale = new Locale("",country);
		}
		String currentCurrencyCode = "USD";
		// Currency.getInstance throws for a locale with no or an unsupported country, and then the
		// preselection stays USD.
		try {
			Currency currentCurrency = Currency.getInstance(currentLocale);
			currentCurrencyCode = currentCurrency.getCurrencyCode();
		} catch (Exception e) {}
		// A saved CC_CURRENCY value takes precedence over the locale currency.
		String savedCurrencyCode = datasource.getSettingValByName(CC_CYRRENCY);
		if (savedCurrencyCode != null && savedCurrencyCode.length() > 0) {
			currentCurrencyCode = savedCurrencyCode;
		}
		for (Locale locale : locales) {
			// Locales without a country throw here and are skipped. Regions with no currency
			// return null and are skipped by the null check.
			try {
				Currency currency = Currency.getInstance(locale);
				if (currency != null && ! currencies.contains(currency)) {
					currencies.add(currency);
				}
			} catch (Exception e) {
			}
		}
		for (Currency cur : currencies) {
			String curS = cur.getCurrencyCode();	
				list.add(curS);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencyET.setAdapter(dataAdapter);
		// The list always holds at least USD and EUR, so toArray allocates a new array of the
		// list's full size.
		String[] itemsV = list.toArray(new String[]{null});
		if (currentCurrencyCode != null && currentCurrencyCode.length() > 0) {
			ViewUtils.setSpinnerSelection(currencyET, currentCurrencyCode, itemsV);
		}
	}
	
	 /**
	  * Resolves the Square currency from the saved setting, or else from the user's country or
	  * default locale. Any failure, such as an unknown saved string, a country with no currency,
	  * or a code that CurrencyCode does not define, leaves USD. For example, a saved "EUR" gives
	  * EUR.
	  */
	 public static CurrencyCode getCurrencyCode(Context context){
				CurrencyCode currencyCode = CurrencyCode.USD;
				String currencyStr = "";
				try {
					SettingsDataSource datasource3= new SettingsDataSource(context);
					datasource3.open();
					currencyStr = datasource3.getSettingValByName(CC_CYRRENCY);
					if (currencyStr != null && currencyStr.length() > 0) {
						currencyCode = CurrencyCode.valueOf(currencyStr);
					} else {
						 Locale loc = Locale.getDefault();
						 String country = LicenseUtils.getUserCountry(context);
						 if (country.length() > 0) {
							 loc = new Locale("",country);
						 }
						 Currency cur = Currency.getInstance(loc);			
						 currencyCode = CurrencyCode.valueOf(cur.getCurrencyCode());
					}
					datasource3.close();
				} catch (Exception e) {
					
				}
				if (currencyCode == null) {
					currencyCode = CurrencyCode.USD;
				}
		 return currencyCode;
	 }
	
	/**
	 * Back first asks whether to save. Yes saves and then runs the default back handling, and No
	 * runs only the default back handling.
	 */
	@Override
	public void onBackPressed() {
		String caption = getResources().getString(R.string.dialog_save_data_caption);
		String text = getResources().getString(R.string.dialog_save_data_text);
		
		StandardDialogA dialog = new StandardDialogA(this,caption, 
			text,StandardDialogA.dlgTypeYesNo) {
			   @Override
			   protected void clickedYes() {
				   saveData();
				   CCPaymentsSetup.super.onBackPressed();
			   }
			   @Override
			   protected void clickedNo() {
				   CCPaymentsSetup.super.onBackPressed();
			   }
		};
	}
	
	@Override
	public void onDestroy(){
		if(datasource!=null)
		datasource.close();
		super.onDestroy();
	}
	/**
	 * getSelectedItem must not be null, which holds while the spinner has items. Writes the code,
	 * opens SetupList and finishes this screen.
	 */
	public void saveData(){
		String currencyS = currencyET.getSelectedItem().toString();
		datasource.writeRecord(CC_CYRRENCY, currencyS);
		
		Intent k = new Intent(getApplicationContext(), SetupList.class);
		startActivity(k);
		finish();
	}
	
}
