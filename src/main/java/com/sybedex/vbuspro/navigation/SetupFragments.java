/*
 * Settings screen with five display switches shown as a checkbox list and two spinners, one for
 * look-and-feel and one for look-and-feel type. onCreate first replaces the static labels with
 * localized text. It then reads each stored value with the fixed English key from settingsNamesL
 * and shows it under the localized label from settingsNames. saveTheData runs on back press or on
 * the home menu item. It writes "0" or "1" per row from processCB, the vector also handed to
 * CheckBoxListAdapter, stores both spinner positions, and asks CompanySettings to reload its
 * display settings. The last created instance is kept in a static field.
 */
package com.sybedex.vbuspro.navigation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.CheckBoxListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SetupFragments extends ExampleActivity {
	
	/**
	 * Holds the most recently created screen; assigned at the end of onCreate and exposed through
	 * getInstance.
	 */
	private static SetupFragments instance;
	/**
	 * Each setting has two names: the non-final one is replaced by a localized label in
	 * setStringsA, and the final _L one stays fixed and serves as the database key, so stored
	 * records keep the same key in every language.
	 */
	public static String SYS_BUTTON_PAD = "DISPLAY MAIN BUTTON PAD";
	public static final String SYS_BUTTON_PAD_L = "DISPLAY MAIN BUTTON PAD";
	
	public static String SYS_DISPLAY_BANK = "DISPLAY ACCOUNT LIST";
	public static final String SYS_DISPLAY_BANK_L = "DISPLAY ACCOUNT LIST";
	
	public static String SYS_DISPLAY_NOTES = "DISPLAY NOTES & MESSAGES";
	public static final String SYS_DISPLAY_NOTES_L = "DISPLAY NOTES & MESSAGES";
	
	public static String SYS_DISPLAY_TASKS = "DISPLAY TASKS & EVENTS";
	/**
	 * The stored key is "DISPLAY TASKS & NOTES", which differs from the default label text.
	 */
	public static final String SYS_DISPLAY_TASKS_L = "DISPLAY TASKS & NOTES";
	
	public static String SYS_DISPLAY_FINANCIALS = "DISPLAY FINANCIAL SUMMARY";
	public static final String SYS_DISPLAY_FINANCIALS_L = "DISPLAY FINANCIAL SUMMARY";
	
	public static final String SYS_DISPLAY_FREE_L = "FREE FEATURES ONLY";
	
	public static String SYS_LOOK_FEEL = "SYS_LOOK_FEEL";
	public static final String SYS_LOOK_FEEL_L = "SYS_LOOK_FEEL";
	public static String WALLPAPER = "WALLPAPER";
	/**
	 * Index-aligned with settingsNamesL: entry i here is the label shown for the record stored
	 * under entry i there.
	 */
	public static String[] settingsNames = { SYS_BUTTON_PAD, SYS_DISPLAY_BANK, SYS_DISPLAY_NOTES, SYS_DISPLAY_TASKS, SYS_DISPLAY_FINANCIALS};
	public static final String [] settingsNamesL = { SYS_BUTTON_PAD_L, SYS_DISPLAY_BANK_L, SYS_DISPLAY_NOTES_L, SYS_DISPLAY_TASKS_L, SYS_DISPLAY_FINANCIALS_L};
	
	public static String texture0 = "texture0.jpg";
	
	/**
	 * Drawable ids kept in the same order as the names in resourcesA, so index i in one matches
	 * index i in the other.
	 */
	public static int[] resources1 = {R.drawable.texture0, R.drawable.wallpaper4,  R.drawable.wallpaper5
		, R.drawable.wallpaper15, R.drawable.wallpaper17, R.drawable.wallpaper8, R.drawable.wallpaper2 };
	
	public static String[] resourcesA = {"texture0", "wallpaper4", "wallpaper5", "wallpaper15", "wallpaper17", "wallpaper8", "wallpaper2"};
	
	public static String LF_ANIMATED = "Animated";
	public static String LF_STATIC = "Static";
	public static String LF_CLASSIC = "Classic";
	public static String LF_MODERN = "Summary List";
	
	/**
	 * These strings equal the spinner positions saved by saveTheData: "0" for the first entry
	 * (Animated) and "1" for the second (Static).
	 */
	public static String LF_ANIMATED_D = "0";
	public static String LF_STATIC_D = "1";
	
	public static String[] lookFeelS = {LF_ANIMATED, LF_STATIC};
	public static String[] lookFeelTypeS = {LF_CLASSIC, LF_MODERN};
	public static String SHOW_LIST_IMAGES = "SHOW_LIST_IMAGES";

	List<String> list;
	/**
	 * Holds one flag per row, index-aligned with list and with the adapter's data rows.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();
	
	Vector<ImageView> images = new Vector<ImageView>();
	
	private Spinner mLookFeel;
	
	private Spinner lookFeelType;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int itemId = item.getItemId();
		// Saves before leaving, then opens navigation and finishes; the item is still passed on to
		// super afterwards.
		if (itemId == R.id.home) {
			
			saveTheData();
			openNavigation();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		list = new ArrayList<String>();
		setContentView(R.layout.subsystem_list);
		// Must run before the spinners and the loop below, because they read lookFeelS,
		// lookFeelTypeS and settingsNames, which this call rebuilds.
		setStringsA();
		
		mLookFeel = (Spinner) findViewById(R.id.lookFeel);
		lookFeelType = (Spinner) findViewById(R.id.lookFeelType);
	
		setLookAndFeel();
		setLookAndFeelType();
		ListView listView = (ListView) findViewById(R.id.label);
	
		SettingsDataSource dataSource = new SettingsDataSource(this);
		dataSource.open();
		
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < settingsNamesL.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			String name = "";
			String value = "";
			name = settingsNamesL[i];
			String name1 = settingsNames[i];
			// The value is looked up by the fixed English key, e.g. i = 0 reads "DISPLAY MAIN
			// BUTTON PAD" but shows the localized button-pad label.
			value = dataSource.getSettingValByName(name);
			map.put("attribute", name1);
			map.put("value", value);
			data.add(map);
			// Every flag starts false whatever was stored; the stored value reaches the adapter
			// separately through the map's "value" entry.
			Boolean hl = false;
			processCB.add(hl);
			list.add(name);
		}
			
		dataSource.close();
		CheckBoxListAdapter adapter = new CheckBoxListAdapter(this, data, processCB);
		
		listView.setAdapter(adapter);
		instance = this;
		
	}
	
	@Override
	public void onBackPressed() {
		// Runs before super so the records are written before the activity finishes.
		saveTheData();
		super.onBackPressed();
	}

	void setLookAndFeel() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < lookFeelS.length; i++) {
			list.add(lookFeelS[i]);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mLookFeel.setAdapter(dataAdapter);
		SettingsDataSource dataSource = new SettingsDataSource(this);
		dataSource.open();
		String feel = dataSource.getSettingValByName(SYS_LOOK_FEEL_L);
		dataSource.close();
		// Only a stored "1" selects Static; null, a missing record or any other value leaves the
		// default position 0. Calling equals on the constant keeps a null result from throwing.
		if (LF_STATIC_D.equals(feel)) {
			mLookFeel.setSelection(1);
		}
	}
	
	void setLookAndFeelType() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < lookFeelTypeS.length; i++) {
			list.add(lookFeelTypeS[i]);
		}

		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, list);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		lookFeelType.setAdapter(dataAdapter);
		// Runs after setAdapter so the spinner already holds items when setSelection is applied.
		setLookAndFeelValue();
	}
	
	void setLookAndFeelValue() {
		
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < lookFeelTypeS.length; i++) {
			list.add(lookFeelTypeS[i]);
		}
		
		CompanySettings settings = CompanySettings.getInstance(this);
		
		// The stored type is used directly as a position in lookFeelTypeS: 0 is Classic and 1 is
		// Summary List.
		int feel = settings.getLookAndFeelType();
		
		lookFeelType.setSelection(feel);
	}
	
	void saveLookFeelType() {
		SettingsDataSource dataSource = new SettingsDataSource(this);
		dataSource.open();
		// Writes only when the spinner exists and has a selection; otherwise the stored type stays
		// unchanged.
		if (lookFeelType != null && lookFeelType.getSelectedItem() != null) {
		dataSource.writeRecord("SYS_LOOK_FEEL_TYPE", Integer.toString(lookFeelType.getSelectedItemPosition()));
		 
		}
		dataSource.close();
		}
	
	void saveTheData() {
		SettingsDataSource dataSource = new SettingsDataSource(this);
		dataSource.open();
		Vector<Boolean> selected = new Vector<Boolean>();
		// list holds the English keys in settingsNamesL order, e.g. processCB[2] true writes "1"
		// under "DISPLAY NOTES & MESSAGES".
		for (int i = 0; i < list.size(); i++) {
		    //process CB for selection
			Boolean item = processCB.get(i);
			String substring = list.get(i);
			if (!item) {
				dataSource.writeRecord(substring, "0"); 
			} else {
				dataSource.writeRecord(substring, "1");
			}
		   }
		
		if (mLookFeel != null && mLookFeel.getSelectedItem() != null) {
		// The position is stored as text, so choosing Static writes "1", the value setLookAndFeel
		// compares against LF_STATIC_D.
		dataSource.writeRecord(SYS_LOOK_FEEL_L, Integer.toString(mLookFeel.getSelectedItemPosition())); 
		}
		dataSource.close();
		// Opens its own data source after this one is closed, so its write is separate from the
		// writes above.
		saveLookFeelType();		
		CompanySettings companySettings = CompanySettings.getInstance(this);
		// Called only after every record, including the look-and-feel type, has been written.
		companySettings.uploadDisplaySettings();
		ViewUtils.showToast(this, this.getResources().getString(R.string.saved));
		}
	 
	public static SetupFragments getInstance() {
		return instance;
	}

	public static void setInstance(SetupFragments instance) {
		SetupFragments.instance = instance;
	}
	
	protected void setStringsA() {
		String display = this.getResources().getString(R.string.display);
		// These fields are static, so the localized labels remain in place for any other code that
		// reads them after this screen is created.
		SYS_BUTTON_PAD = display + " "+  this.getResources().getString(R.string.button_pad).toUpperCase();
		SYS_DISPLAY_NOTES = display + " " + this.getResources().getString(R.string.messages_notes);
		// The notes label has its line breaks replaced by spaces so it shows on a single line in
		// the list.
		SYS_DISPLAY_NOTES = SYS_DISPLAY_NOTES.replaceAll("\n", " ");
		SYS_DISPLAY_BANK = display + " " + this.getResources().getString(R.string.bank_account_list).toUpperCase();
		SYS_DISPLAY_FINANCIALS = display + " "+  this.getResources().getString(R.string.financial_summary).toUpperCase();
		SYS_DISPLAY_TASKS = display + " "+  this.getResources().getString(R.string.tasks);
	
		settingsNames = new String[] { SYS_BUTTON_PAD, SYS_DISPLAY_BANK, SYS_DISPLAY_NOTES, SYS_DISPLAY_TASKS, SYS_DISPLAY_FINANCIALS};
		
		LF_ANIMATED = this.getResources().getString(R.string.looks_animated);
		LF_STATIC = this.getResources().getString(R.string.looks_static);
		lookFeelS = new String[] {LF_ANIMATED, LF_STATIC};
		LF_CLASSIC = this.getResources().getString(R.string.classic);
		LF_MODERN = this.getResources().getString(R.string.modern);
		lookFeelTypeS = new String[] {LF_CLASSIC, LF_MODERN};
	}

}
