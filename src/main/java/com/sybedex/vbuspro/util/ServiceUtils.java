/*
 * Looks up and refreshes currency exchange rates kept in the local currency table. Reads go
 * through getExchangeRate, and a stored rate of 1 starts a background request for that pair.
 * requestExchangeRates fetches every pair of distinct company currencies on one worker thread.
 * When all of those requests succeed, it records the date in settings. Each response is cut down
 * to its value by parseJasonRequestShort, checked to hold only digits and dots, and saved by
 * writeExchangeRate.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.CurrencyDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ServiceUtils {
	
	/**
	 * Base address, which the system property "currency.url" overrides; the query string is
	 * appended directly to it.
	 */
	public static String currencyExchangeRatesUrl = System.getProperty("currency.url", " https://free.currencyconverterapi.com/api/v4/convert?");
	public static String appKey = "YOUR_API_KEY";
	
	
	/**
	 * Check does the database contain exchange rate for selected currencies. If not - try to request from service
	 * 
	 * @param act activity used for the database and network access
	 * @param currencyFrom currency to convert from
	 * @param currencyTo currency to convert to
	 */
	public static double currencyExchangeRate(Activity act, String currencyFrom, String currencyTo){
		// Null or empty currency codes give a neutral rate of 1 without touching the database.
		if (currencyFrom == null || currencyFrom.length() == 0 ||
				currencyTo == null || currencyTo.length() == 0){
			return 1;
		}		
		double out = getExchangeRate(act, currencyFrom, currencyTo);
		// A stored value of 1 triggers a background request. This call still returns the stored
		// value, so a fetched rate shows up only on a later call.
		if (out == 1){
			requestExchangeRate(act, currencyFrom, currencyTo);					
		}	
		
		return out;
		
	}

	/**
	 * Request exchange from service
	 * 
	 * @param activity activity used for the database and network access
	 * @param currencyFrom currency to convert from
	 * @param currencyTo currency to convert to
	 */
	public static void requestExchangeRate(final Activity activity, 
			final String currencyFrom, final String currencyTo){
		// Without a network nothing is requested; the request and the database write run on a new
		// thread, off the caller's thread.
		if (!Utils.isNetworkAvailable(activity)) return;
		
		new Thread() {
			public void run() {

				try {

					// The pair key joins the codes with an underscore, e.g. USD and EUR give
					// q=USD_EUR.
					String currencies = currencyFrom + "_" + currencyTo;
					
					String val1 = currencyExchangeRatesUrl + "q=" + currencies;
					String val2 = val1 + "&compact=ultra&apiKey=" + appKey; 
					URL url = new URL(val2);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream in = conn.getInputStream();
					String json = Utils.readStream(in);														
					
					if (json != null && json.length() > 0){
						
						String rateAsString = parseJasonRequestShort(json);
						// Only values made of digits and dots are saved, so "0.85" is written
						// while a negative, exponent or empty value is dropped.
						if (rateAsString != null && rateAsString.length() > 0 && rateAsString.matches("[0-9\\.]+")){
							writeExchangeRate(activity, currencyFrom, currencyTo, rateAsString);
						}
						
					} else {
						Log.d("SEND","NOTHING RECEIVED");
					}

				} catch (Exception ex) {
					
					String msg = SystemUtils.dumpException(ex);
					Log.d("SEND", msg);
				}
			}
		}.start();


		
	}
	
	

	/**
	 * Handles a compact one-pair reply by stripping braces and splitting at colons. For example,
	 * {"USD_EUR":0.85} becomes "USD_EUR":0.85, and par[1] is 0.85. Any other count of colons gives
	 * "".
	 */
	public static String parseJasonRequestShort(String json){
		
		String tempStr = json.trim();

		tempStr = tempStr.replaceAll("\\{", "");
		tempStr = tempStr.replaceAll("\\}", "");
		String [] par = tempStr.split(":");
		
		if(par.length == 2){
				return par[1];
		}
		
		return "";
		
		
		
	}

	/**
	 * Finds the value for key myTaridVal inside "results". With nextVal "val", the text
	 * {"results":{"USD_EUR":{"id":"USD_EUR","val":0.85}}} gives 0.85: the first quoted key after
	 * "results" is matched, and the value after "val" runs to the next comma or closing brace.
	 * Without nextVal, everything up to the first closing brace after the key is returned. Returns
	 * "" when "results" or the key is absent.
	 */
	public static String parseJasonRequest(String myTaridVal, String nextVal, String json){
		
		
		String out = "";
		
		
		String tempStr = json.trim();

		tempStr = tempStr.replaceAll("\n", " ");
		
		
		int index = tempStr.indexOf("\"results\"");
		
		if (index > -1){
			
			index += "\"results\"".length() + 1;
			
			tempStr = tempStr.substring(index);
			System.out.println(tempStr);
			
			
			String preStr = "\"" + myTaridVal + "\"";
			
			int tariffIndex = tempStr.indexOf(preStr);
			if (tariffIndex > -1){
				String workStr = tempStr.substring(tariffIndex+preStr.length()+1);


				System.out.println(workStr);
				
				int closeBracket = workStr.indexOf("}");
				
				
				int commaIndex = 0;   
				
		
				
				
				if (nextVal != null){				
					String valueStr = "\"" + nextVal + "\"";
					
					commaIndex = workStr.indexOf(valueStr);
					workStr = workStr.substring(commaIndex +valueStr.length()+1);
					System.out.println(workStr);
					commaIndex = workStr.indexOf(",");
					if (commaIndex == -1){
						commaIndex = workStr.indexOf("}");
					}

					
				} else{			
					commaIndex = workStr.indexOf("}");
				}

					
				if (commaIndex > -1){
					
					System.out.println(workStr);
					
					out = workStr.substring(0, commaIndex);

		
					System.out.println(out);

				}
				
			}			
		}	
 		
		System.out.println(out);
		return out;
				
	}
	
	public static void requestExchangeRates(final Activity activity){

		if (!Utils.isNetworkAvailable(activity)) {
			System.out.println("NETWORK UNUAVALABLE");
			
			return;
		}
		
		CompanyDataSource compDS = new CompanyDataSource(activity);
		compDS.open();
		List<Company> companies = compDS.getCompanyRecords();
		compDS.close();
		// With fewer than two companies there is nothing to convert between.
		if (companies.size() < 2){
			return;
		}

		final Vector<String> currencyHF = new Vector<String>();
		Vector<String> currencies = new Vector<String>();

		// Each currency met for the first time is paired with every earlier distinct currency, in
		// one direction only. For example, USD, EUR, USD, GBP yields USD|EUR, USD|GBP and EUR|GBP.
		for (Company c:companies){			
			String currency = c.getCurrency();	
			if (currencies.size() > 0 ){				
				if (!currencies.contains(currency)) {
					for (String item:currencies){
						String val = item + "|" + currency;
						currencyHF.add(val);	
					}
					currencies.add(currency);
				}						
			} else {
				currencies.add(currency);	
			}
		}


		new Thread() {
			public void run() {

				for (String item:currencyHF){			
					String[] arr = item.split("\\|");
					if (arr.length!=2) continue;
					String currencyFrom = arr[0];
					String currencyTo = arr[1];
					try {
						
						String currencies = currencyFrom + "_" + currencyTo;
						
						String val1 = currencyExchangeRatesUrl + "q=" + currencies;
						String val2 = val1 + "&compact=ultra&apiKey=" + appKey; 												

						System.out.println(val1);
						URL url = new URL(val2);									
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						InputStream in = conn.getInputStream();
						String json = Utils.readStream(in);

						if (json != null && json.length() > 0){
							
							System.out.println(json);
							String rateAsString = parseJasonRequestShort(json);
							if (rateAsString != null && rateAsString.length() > 0 && rateAsString.matches("[0-9\\.]+")){
								writeExchangeRate(activity, currencyFrom, currencyTo, rateAsString);									
							}
							
						} else {
							Log.d("SEND","NOTHING RECEIVED");
						}
						
					} catch (Exception ex) {

						String msg = SystemUtils.dumpException(ex, true);
						Log.d("SEND", msg);
						// An exception ends the thread, skipping the remaining pairs and the
						// upload date.
						return;
					}
					
				}
				// Reached only after every pair was processed without an exception.
				recordUploadDate(activity);

			}
		}.start();	
		
	}
	
	public static void recordUploadDate(Context context){
		
		Date uploadDate = new Date();
		
		 String dateString = Utils.simpleDateFormat.format(uploadDate);		 
		 SettingsDataSource settingsDS = new SettingsDataSource(context);
		 settingsDS.open();		 
		 settingsDS.writeRecord( "EXCHANGE_UPLOAD_DATE", dateString) ;
		 settingsDS.close();
		
	}
	
	static void writeExchangeRate(final Context context,  final String currencyFrom, final String currencyTo,
			final String rate){
		CurrencyDataSource currencyDS = new CurrencyDataSource(context);
		currencyDS.open();
		currencyDS.writeCurrency(currencyFrom, currencyTo, rate);
		
		currencyDS.close();		
	}

	
	/**
	 * The 1.0 start value is replaced by whatever the data source returns for the pair.
	 */
	static double getExchangeRate(Context context,  final String currencyFrom, final String currencyTo){
		
		double rate = 1.0; 
		CurrencyDataSource currencyDS = new CurrencyDataSource(context);
		currencyDS.open();
		rate = currencyDS.getCurrencyRateByName(currencyFrom, currencyTo);
		
		
		currencyDS.close();
		return rate;		
	}
}
