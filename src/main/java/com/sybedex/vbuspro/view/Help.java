/*
 * Shows one HTML help document in a WebView, picked by intent extras, with an optional language
 * spinner that swaps in a localized copy of the file. onCreate picks the layout from "value_01",
 * reads the file name, title, tag and URL extras, and fills and preselects the spinner from the
 * stored LANGUAGE_SR setting. It then calls reportPressed, which goes through a permission
 * dispatcher. createDocumentPrm does the first load, and each later spinner choice reloads the
 * page. The fields filename, translated and tag are shared by all these loads, so they must be set
 * in onCreate before either path runs.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupCompanyActivity;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.HouseKeepingUtils;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Help extends ExampleActivity {

	/**
	 * Value of the "value_1" extra that switches off localized file names, so every spinner choice
	 * keeps the base file.
	 */
	public static final String NOT_TRANSLATED = "NOT_TRANSLATED";
	/**
	 * Page path appended to Utils.baseURL by openWebsite.
	 */
	String helpUrl = "";
	/**
	 * Base help file name; language suffixes are inserted before its ".html".
	 */
	String filename = "";
	boolean translated = true;
	/**
	 * Appended unchanged to every document string before loading; empty when the "value_2" extra
	 * is absent.
	 */
	String tag = "";
	/**
	 * Array order is the spinner order: position 0 (English) keeps the base file and positions 1
	 * to 14 match the suffix switches below. mapLanguage returns these exact labels, so labels,
	 * switches and this array must stay aligned.
	 */
	static final String[] languageList = {"English", "Español", 
		"Português", "Deutsch", "Français",
		"Italiano", "Русский", "中国的", "日本の", "العربية"
		, "BAHASA INDONESIA", "MALAY", "NEDERLANDSE", "POLSKI", "TÜRK"
		};
	
	protected Spinner mLanguage;

	/**
	 * HOME NAVIGATION
	 */

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.homemenu_c, menu);
		return true;
	}

	/**
	 * Home opens navigation and closes this screen; web opens the online help. Every item still
	 * goes to super.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.web:
			openWebsite();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means no layout was passed, so the plain help layout is used; a nonzero value must be
        // a layout resource id.
        int layout = this.getIntent().getIntExtra("value_01", 0);
        String htmlText = this.getIntent().getStringExtra("value_02");
        boolean setupTopRow = true;
        LinearLayout ll = null;
        if (layout != 0) {
        	setContentView(layout);
            ll = (LinearLayout)this.findViewById(R.id.coloredRow);
        	// Only the help_bt layout has the pay button and the optional custom caption.
        	if (layout == R.layout.help_bt) {
        		Button button = (Button)findViewById(R.id.button1);
        		if (button != null) {
        			button.setOnClickListener(new View.OnClickListener() {
        				public void onClick(View v) {
        					openPayPage();
        				}
        			});
        		}
        		// Non-empty "value_02" text replaces the colored top row with that caption, and
        		// setupTopRow=false later keeps the row hidden instead of animating it.
        		if (htmlText != null && htmlText.length() > 0) {
        			if (ll != null)
        				ll.setVisibility(View.GONE);
        			setupTopRow = false;
        		  	
        			TextView textView =  (TextView)findViewById(R.id.customCaption);
        			if (textView != null) {
        				textView.setVisibility(View.VISIBLE);
        				textView.setText(htmlText);
        			}
        		}
        		else {
        			TextView textView =  (TextView)findViewById(R.id.customCaption);
        			if (textView != null)
        				textView.setVisibility(View.GONE);
        		}
        	}
        }
        else {
        	setContentView(R.layout.help);
        }
        filename = this.getIntent().getStringExtra("attribute");
        String title = this.getIntent().getStringExtra("value");
        String translatedStatus = this.getIntent().getStringExtra("value_1");
        // Localized names are used unless the extra equals NOT_TRANSLATED exactly; a missing extra
        // counts as translated.
        if (translatedStatus != null && translatedStatus.equals(NOT_TRANSLATED))
        	translated = false;
        else
        	translated = true;
        
        tag = this.getIntent().getStringExtra("value_2");
        helpUrl = this.getIntent().getStringExtra("value_1");
        if (tag == null)
        	tag = "";
        // With no file name given, "help.html" is the base, so its Spanish copy would be
        // "help_es.html".
        if (filename == null || filename.length() == 0) {
        	filename = "help.html";
        }
        mLanguage = (Spinner) findViewById(R.id.language);
        // The adapter must be set before setupDefaultLanguage, because selecting a label needs the
        // spinner's items.
        if (mLanguage != null) {
        	fillLanguageData();
        	setupDefaultLanguage();
        }
        
        if (title == null || title.length() == 0) {
        	title = "HELP";
        }
   	 	// Every layout passed in "value_01" needs R.id.caption, since this lookup has no null
   	 	// check.
   	 	TextView textview = (TextView) this.findViewById(R.id.caption);
        textview.setText(title);

		// Starts the document load through the permission dispatcher with request code 10.
		reportPressed();
		if (setupTopRow)
			animation();
		else if (ll != null)
			ll.setVisibility(View.GONE);

    }

    void openPayPage() {
    	LicenseUtils.openPayPalPage(this);
    }

	public void reportPressed() {
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 10);
	}

	@Override
	public void createDocumentPrm() {

		Vector v  = new Vector();
		WebView wv = (WebView)this.findViewById(R.id.webView);
		String documentName = "";
		if (this.mLanguage != null) {
			int languageIndex = mLanguage.getSelectedItemPosition();
			String helpFilename = setHelpFileName(filename, languageIndex);
			documentName = HouseKeepingUtils.showHtmlFileAsset(this, helpFilename, v);
			documentName += tag;
		}
		else {
			documentName = HouseKeepingUtils.showHtmlFileAsset(this, filename, v);
			documentName += tag;
		}
		// File and content access are enabled so the string from showHtmlFileAsset can be loaded
		// as a local URL.
		wv.getSettings().setAllowContentAccess(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.loadUrl(documentName);

	}
	


	/**
	 * Reads the stored language code, or the first entry of SetupCompanyActivity.languages when no
	 * setting exists, and selects the matching spinner label. The data source is opened only for
	 * this one lookup.
	 */
	void setupDefaultLanguage() {
		String defaultLang = SetupCompanyActivity.languages[0];
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		Setting sd = datasource.getSettingByName("LANGUAGE_SR");
		String value;
		if (sd != null)
			value = sd.getValue();
		else
			value = defaultLang;
		datasource.close();
		String languageAbbr = mapLanguage(value);
		ViewUtils.setSpinnerSelection(this.mLanguage, languageAbbr, languageList);
	}

	/**
	 * Turns a stored two-letter code into a label from languageList, for example "de" gives
	 * "Deutsch". Any unknown code gives "English". The argument must be non-null, since equals is
	 * called on it.
	 */
	String mapLanguage(String abbr) {
		
		if (abbr.equals("es"))
			return "Español";
		else if (abbr.equals("fr"))
			return "Français";
		else if (abbr.equals("ru"))
			return "Русский";
		else if (abbr.equals("de"))
			return "Deutsch";
		else if (abbr.equals("pt"))
			return "Português";
		else if (abbr.equals("it"))
			return "Italiano";		
		else if (abbr.equals("zh"))
			return "中国的";	
		else if (abbr.equals("ja"))
			return "日本の";
		else if (abbr.equals("ar"))
			return "العربية";
		else if (abbr.equals("id"))
			return "BAHASA INDONESIA";
		else if (abbr.equals("ms"))
			return "MALAY";
		else if (abbr.equals("nl"))
			return "NEDERLANDSE";
		else if (abbr.equals("pl"))
			return "POLSKI";
		else if (abbr.equals("tr"))
			return "TÜRK";

		else return "English";
		
	}
	/**
	 * Fills the spinner from languageList and sets a listener that reloads the WebView on every
	 * selection.
	 */
	void fillLanguageData() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < languageList.length; i++)
			list.add(languageList[i]);
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLanguage.setAdapter(dataAdapter);
		mLanguage
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				WebView wv = (WebView)findViewById(R.id.webView);
				String helpFileName = filename;
				// Same position-to-suffix mapping as setHelpFileName. replaceAll treats the
				// pattern as a regex and replaces every ".html" in the name: "help.html" at
				// position 6 becomes "help_ru.html".
				if (translated) {
					switch (position) {
				
						case 1:
							helpFileName = helpFileName.replaceAll("\\.html", "_es.html");
							break;
						case 2:
							helpFileName = helpFileName.replaceAll("\\.html", "_pt.html");
							break;				
						case 3:
							helpFileName = helpFileName.replaceAll("\\.html", "_de.html");
							break;	
						case 4:
							helpFileName = helpFileName.replaceAll("\\.html", "_fr.html");
							break;	
						case 5:
							helpFileName = helpFileName.replaceAll("\\.html", "_it.html");
							break;	
						case 6:
							helpFileName = helpFileName.replaceAll("\\.html", "_ru.html");
							break;	
						case 7:
							helpFileName = helpFileName.replaceAll("\\.html", "_zh.html");
							break;	
						case 8:
							helpFileName = helpFileName.replaceAll("\\.html", "_ja.html");
							break;	
						case 9:
							helpFileName = helpFileName.replaceAll("\\.html", "_ar.html");
							break;	
						case 10:
							helpFileName = helpFileName.replaceAll("\\.html", "_id.html");
							break;	
						case 11:
							helpFileName = helpFileName.replaceAll("\\.html", "_ms.html");
							break;	
						case 12:
							helpFileName = helpFileName.replaceAll("\\.html", "_nl.html");
							break;	
						case 13:
							helpFileName = helpFileName.replaceAll("\\.html", "_pl.html");
							break;
						case 14:
								helpFileName = helpFileName.replaceAll("\\.html", "_tr.html");
							break;
						default:
							
							break;
						
					}
				}
				// The localized name is checked as a file under the help directory. If it is
				// absent, the base file name is loaded instead, so choosing a language with no
				// copy shows the base document.
				File doc = new File(SystemUtils.reportsHelpDir(Help.this));
				File locFile = new File(doc, helpFileName);
				String documentName = HouseKeepingUtils.showHtmlFileAsset(Help.this, helpFileName, null);
				// Fall back to the untranslated help file when no localized copy exists
				if (!locFile.exists()) {
					helpFileName = filename;
					documentName = HouseKeepingUtils.showHtmlFileAsset(Help.this, helpFileName, null);
				}
				System.out.println(documentName);
				wv.clearFormData();
				// The tag is added only after the fallback, so it applies to whichever file is
				// loaded.
				documentName += tag;
				
				wv.getSettings().setAllowContentAccess(true);
				wv.getSettings().setAllowFileAccess(true);
				wv.loadUrl(documentName);
				
			}

			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Inserts the language suffix for a spinner position before ".html". Position 0, positions
	 * above 14, or translated=false return the name unchanged.
	 */
	String setHelpFileName(String helpFileName, int languageIndex) {
		if (translated) {
			switch (languageIndex) {
			
				case 1:
					helpFileName = helpFileName.replaceAll("\\.html", "_es.html");
					break;
				case 2:
					helpFileName = helpFileName.replaceAll("\\.html", "_pt.html");
					break;				
				case 3:
					helpFileName = helpFileName.replaceAll("\\.html", "_de.html");
					break;	
				case 4:
					helpFileName = helpFileName.replaceAll("\\.html", "_fr.html");
					break;	
				case 5:
					helpFileName = helpFileName.replaceAll("\\.html", "_it.html");
					break;
				case 6:
					helpFileName = helpFileName.replaceAll("\\.html", "_ru.html");
					break;	
				case 7:
					helpFileName = helpFileName.replaceAll("\\.html", "_zh.html");
					break;	
				case 8:
					helpFileName = helpFileName.replaceAll("\\.html", "_ja.html");
					break;	
				case 9:
					helpFileName = helpFileName.replaceAll("\\.html", "_ar.html");
					break;	
				case 10:
					helpFileName = helpFileName.replaceAll("\\.html", "_id.html");
					break;	
				case 11:
					helpFileName = helpFileName.replaceAll("\\.html", "_ms.html");
					break;	
				case 12:
					helpFileName = helpFileName.replaceAll("\\.html", "_nl.html");
					break;
				case 13:
					helpFileName = helpFileName.replaceAll("\\.html", "_pl.html");
					break;	
				case 14:
						helpFileName = helpFileName.replaceAll("\\.html", "_tr.html");
					break;
					
				default:
					
					break;
				
			}
		}
		return helpFileName;
		
	}
	/**
	 * Opens the online help in an external viewer. An empty helpUrl defaults to "helpAndr.html"
	 * under Utils.baseURL.
	 */
	void openWebsite() {
		if (helpUrl == null || helpUrl.length() == 0)
			helpUrl = "helpAndr.html";
		String url = Utils.baseURL + helpUrl;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	  /**
	   * ANIMATION 
	   */
	
	protected void animation() {
		// The colored row must exist here. When animation is off it is only made visible;
		// otherwise the bar animation runs on it.
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.coloredRow);
		if (!CompanySettings.getInstance(this).isAnimated()) {
			ll.setVisibility(LinearLayout.VISIBLE);
		  return;
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		ll.startAnimation(animation);		
	}
}
