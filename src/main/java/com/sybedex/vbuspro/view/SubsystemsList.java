/*
 * Settings screen where the user picks which subsystems are shown, an animated or static look, a
 * look-and-feel type, whether list icons show, and a wallpaper thumbnail. onCreate first swaps the
 * static labels for localized ones and fills both spinners. It then reads each stored flag through
 * SettingsDataSource into the parallel key list and check-state vector that back the check-box
 * list, and finally builds the wallpaper thumbnails. Picking a thumbnail stores WALLPAPER at once;
 * every other choice is written when the home menu item runs saveData, which then refreshes
 * CompanySettings. The static fields (labels, wallpaper index, instance, showListIcons) keep their
 * values after this activity goes away.
 */
package com.sybedex.vbuspro.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.SetupFragments;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SubsystemsList extends ExampleActivity {
	
	/**
	 * The non-final SYS_* names are display labels that setStringsA rewrites from resources, while
	 * each final _L twin keeps the fixed key under which that setting is stored and looked up.
	 */
	public static String SYS_DISPLAY_FREE = "FREE FEATURES ONLY";              
	public static final String SYS_DISPLAY_FREE_L = "FREE FEATURES ONLY";      
	public static String SYS_DISPLAY_MONEY_IN = "DISPLAY MONEY IN";   
	public static final String SYS_DISPLAY_MONEY_IN_L = "DISPLAY MONEY IN";
	public static String SYS_DISPLAY_MONEY_OUT = "DISPLAY MONEY OUT";    
	public static final String SYS_DISPLAY_MONEY_OUT_L = "DISPLAY MONEY OUT";
	public static String SYS_DISPLAY_STOCK = "DISPLAY PRODUCTS & SERVICES"; 
	public static final String SYS_DISPLAY_STOCK_L = "DISPLAY PRODUCTS & SERVICES";
	public static String SYS_DISPLAY_NETWORK = "DISPLAY NETWORK";  
	public static final String SYS_DISPLAY_NETWORK_L = "DISPLAY NETWORK";
	public static String SYS_DISPLAY_GL = "DISPLAY GENERAL LEDGER";
	public static final String SYS_DISPLAY_GL_L = "DISPLAY GENERAL LEDGER";
	public static String SYS_DISPLAY_FINANCIALS = "DISPLAY FINANCIALS";
	public static final String SYS_DISPLAY_FINANCIALS_L = "DISPLAY FINANCIALS";
	public static String SYS_DISPLAY_CONTACTS = "DISPLAY CONTACTS";
	public static final String SYS_DISPLAY_CONTACTS_L = "DISPLAY CONTACTS";
	public static String SYS_DISPLAY_TASKS = "DISPLAY TASKS & NOTES";
	public static final String SYS_DISPLAY_TASKS_L = "DISPLAY TASKS & NOTES";
	public static String SYS_DISPLAY_BANK = "DISPLAY ACCOUNT LIST";
	public static final String SYS_DISPLAY_BANK_L = "DISPLAY ACCOUNT LIST";
	public static String SYS_DISPLAY_NOTES = "DISPLAY NOTES & MESSAGES";	
	public static final String SYS_DISPLAY_NOTES_L = "DISPLAY NOTES & MESSAGES";
	public static String SYS_BUTTON_PAD = "DISPLAY MAIN BUTTON PAD";
	public static final String SYS_BUTTON_PAD_L = "DISPLAY MAIN BUTTON PAD";
	public static String SYS_LOOK_FEEL = "SYS_LOOK_FEEL";
	public static final String SYS_LOOK_FEEL_L = "SYS_LOOK_FEEL";
	public static String SHOW_LIST_IMAGES = "SHOW_LIST_IMAGES";
	public static String WALLPAPER = "WALLPAPER";
	public static final String SYS_LOOK_FEEL_TYPE_L = "SYS_LOOK_FEEL_TYPE";
	private static SubsystemsList instance;
	public static CheckBox showListIcons;
	public static String texture0 = "texture0.jpg";
	
	/**
	 * Labels here must stay in the same order and count as settingsNamesL, because onCreate pairs
	 * the two arrays by index; index 0 is the free-features flag, which is read with the opposite
	 * default.
	 */
	public static String[] settingsNames = {SYS_DISPLAY_FREE, SYS_DISPLAY_MONEY_IN, SYS_DISPLAY_MONEY_OUT, SYS_DISPLAY_STOCK,
	                                                             SYS_DISPLAY_NETWORK, SYS_DISPLAY_GL, SYS_DISPLAY_FINANCIALS, SYS_DISPLAY_CONTACTS,
	            													SYS_DISPLAY_TASKS};
	public static final String[] settingsNamesL = {SYS_DISPLAY_FREE_L, SYS_DISPLAY_MONEY_IN_L, SYS_DISPLAY_MONEY_OUT_L, SYS_DISPLAY_STOCK_L,
                                             SYS_DISPLAY_NETWORK_L, SYS_DISPLAY_GL_L, SYS_DISPLAY_FINANCIALS_L, SYS_DISPLAY_CONTACTS_L,
                                             SYS_DISPLAY_TASKS_L};
	/**
	 * Parallel to resourcesA; a thumbnail's position in this array is the number stored as the
	 * WALLPAPER setting and compared with wallpaper to highlight it.
	 */
	public static int[] resources1 = {R.drawable.texture0, R.drawable.wallpaper4, 
	        R.drawable.wallpaper5, R.drawable.wallpaper15, R.drawable.wallpaper17, R.drawable.wallpaper8,

        	R.drawable.wallpaper2};
	public static String[] resourcesA = {"texture0", "wallpaper4",
        	"wallpaper5", "wallpaper15",
        	"wallpaper17", "wallpaper8",
	        "wallpaper2"};
	public static String LF_ANIMATED = "Animated"; 
	public static String LF_STATIC = "Static";
	/**
	 * Stored look-and-feel values are spinner positions, so lookFeelS must keep Animated at 0 and
	 * Static at 1 for these defaults to match.
	 */
	public static String LF_ANIMATED_D = "0"; //animated default
	public static String LF_STATIC_D = "1"; //static default
	public static String[] lookFeelS = {LF_ANIMATED, LF_STATIC};
	/**
	 * -1 means no wallpaper index has been loaded yet; being static, a loaded value survives a new
	 * instance, and onCreate only reads the database while it is negative.
	 */
	public static int wallpaper = -1;
	
    /**
     * Setting keys in row order; processCB holds each row's checked state at the same index and is
     * handed to CheckBoxListAdapter, and saveTheData walks both together.
     */
    List<String> list;
	Vector<Boolean> processCB = new Vector<>();
    Vector<ImageView> images = new Vector<>();
private Spinner mLookFeel;
	private Spinner lookFeelType;

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shortmenu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Settings are saved before navigating away and finishing.
        if (item.getItemId() == R.id.home) {
            saveData();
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
		// Must run before the spinners are filled and before the loop reads settingsNames, since
		// both use the arrays it rebuilds with localized text.
		setStringsA();
		mLookFeel = (Spinner)findViewById(R.id.lookFeel);
		lookFeelType = (Spinner)findViewById(R.id.lookFeelType);
		showListIcons = (CheckBox)findViewById(R.id.showListIcons);
		setLookAndFeel();
		setLookAndFeelType();

		ListView lv = (ListView)findViewById(R.id.label);
		
		SettingsDataSource datasource1 = new SettingsDataSource(this);
        datasource1.open();

        // This local list of row maps shadows the field; each map carries the visible label under
        // "attribute" and the normalized "0"/"1" under "value".
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0 ; i < settingsNamesL.length; i++) {
       	  
    	  boolean chk = false;
    	  
    	  HashMap<String, String> map = new HashMap<String, String>();
    	  String lkup = settingsNamesL[i];
          String attrib = settingsNames[i];
          String settingValue = datasource1.getSettingValByName(lkup);
          if (i > 0) { //every entry except "FREE FEATURES ONLY" is on unless stored as "0"
        	  if (!settingValue.equals("0")){
            	  chk = true;
            	  settingValue = "1";
              }
   
          }
          else {
              // The free-features row is on only when stored as exactly "1"; for example an unset
              // "" gives chk false and value "0", while the same "" on row 3 gives chk true and
              // value "1".
              chk = settingValue.equals("1");
              if (!settingValue.equals("1"))
            	  settingValue = "0";
          }
          
          map.put("attribute", attrib);
          map.put("value", settingValue);
          list.add(map);
          processCB.add(chk);
          this.list.add(lkup);
 		}		
		
    	  // A stored value that does not parse as an integer is ignored and leaves wallpaper at
    	  // -1, so no thumbnail is highlighted.
    	  if (wallpaper < 0 ) {
              String settingValue = datasource1.getSettingValByName(WALLPAPER);
              if (settingValue != null && settingValue.length() > 0) {
            	  try {
            		  wallpaper = new Integer(settingValue);
            	  }
            	  catch (Exception e) {}
              }    		  
    	  }
    	  
		datasource1.close();
    	  
		// Runs after the wallpaper index is loaded so the current choice gets the highlight shape.
		setTextures();

	    lv.setAdapter(new CheckBoxListAdapter(this, list, processCB));    	      	  

	    setData();
		
	      // Set last so getInstance only exposes a fully built screen.
	      instance = this;           
	}

	/**
	 * Fills the type spinner from SetupFragments.lookFeelTypeS, which setStringsA has just
	 * localized, then selects the saved type.
	 */
	void setLookAndFeelType() {

		List<String> list= new ArrayList<String>();
		for (int i = 0; i < SetupFragments.lookFeelTypeS.length; i++) {
			list.add(SetupFragments.lookFeelTypeS[i]);
		}
		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, list);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		lookFeelType.setAdapter(dataAdapter);
		setLookAndFeelValue();
	}

	void setLookAndFeelValue(){
		List<String> list= new ArrayList<String>();
		for (int i = 0; i < SetupFragments.lookFeelTypeS.length; i++) {
			list.add(SetupFragments.lookFeelTypeS[i]);
		}
		CompanySettings settings = CompanySettings.getInstance(this);
		// The saved type is a spinner position, the same form saveLookFeelType writes back.
		int lft = settings.getLookAndFeelType();
		lookFeelType.setSelection(lft);

	}
	void setData() {
	      boolean isShowListImages = CompanySettings.getInstance(this).isShowListImages();
	      showListIcons.setChecked(isShowListImages);		
	}

	/**
	 * Adds one 160 by 140 thumbnail with 8-pixel margins per entry in resources1; images is
	 * cleared first so its indices line up with resources1 and with the stored wallpaper index.
	 */
	void setTextures() {

		try {
			LinearLayout tl = (LinearLayout)findViewById(R.id.topImagesList);
			
			images.clear();
			
			for (int l=0; l < resources1.length; l++) {
		
				final ImageView im = new ImageView(this);
				images.add(im);
				im.setImageResource(resources1[l]);
				
			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(160, 140);
			    params.setMargins(8, 8, 8, 8);
				String fn= resourcesA[l] + ".jpg";
				im.setLayoutParams(params);
				im.setMinimumHeight(140);
				im.setMaxHeight(140);
		
				if (wallpaper > -1 && wallpaper == l) {
					im.setBackgroundResource(R.drawable.shape2);
				}
				// A final copy of the loop index is needed so each click listener keeps its own
				// thumbnail position.
				final int index = l;
				
				im.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				
						resetWallpaper(index);
					}
				});
				tl.addView(im);
			}
		}
		catch (OutOfMemoryError err){
			String message = getResources().getString(R.string.no_memory_text);
			String infoS = getResources().getString(R.string.info);
			new StandardDialogA(this, infoS, message, StandardDialogA.dlgTypeOk){
				@Override
				protected void clickedOK(){
					
					System.exit(0);
				}
			};
			
		}
	}


	
	/**
	 * Highlights the chosen thumbnail, resets the rest to a white background, and stores the index
	 * straight away, independent of saveData; a failed write is swallowed, leaving the in-memory
	 * index changed.
	 */
	void resetWallpaper(int index) {
		
		for (int k = 0; k < images.size(); k++){
			ImageView iv = images.get(k);
			if (k != index)
				iv.setBackgroundColor(Color.WHITE);
			else
				iv.setBackgroundResource(R.drawable.shape2);

		}
		
		SubsystemsList.wallpaper = index;
		
		  SettingsDataSource datasource = new SettingsDataSource(this);		
	      datasource.open();	
	      try {
	    	  String settingValue = Integer.toString(SubsystemsList.wallpaper);
	    	  datasource.writeRecord(WALLPAPER, settingValue);
	      }
	      catch (Exception e) {}
		  datasource.close();
		
	}
	
	
	void setLookAndFeel() {
		List<String> list= new ArrayList<String>();
		for (int i = 0; i < lookFeelS.length; i++) {
			list.add(lookFeelS[i]);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		mLookFeel.setAdapter(dataAdapter);
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		String lf = datasource.getSettingValByName(SYS_LOOK_FEEL_L);
		datasource.close();
		if (LF_STATIC_D.equals(lf))
			mLookFeel.setSelection(1);

	}
	
	/**
	 * Writes the selected type position on every save, even when the free-features confirmation is
	 * later declined.
	 */
	void saveLookFeelType() {

		  SettingsDataSource datasource = new SettingsDataSource(this);		
	      datasource.open();	
			if (lookFeelType != null && lookFeelType.getSelectedItem() != null) {
				datasource.writeRecord(SYS_LOOK_FEEL_TYPE_L, Integer.toString(lookFeelType.getSelectedItemPosition()));
			}

		  datasource.close();		

	}
	
	void saveData() {
		
		saveLookFeelType();
		// Index 0 is the free-features row: when unchecked the settings are saved directly, when
		// checked a yes/no dialog must confirm first, and No saves nothing beyond the
		// look-and-feel type.
		if (processCB.get(0)==false)  {
			saveTheData();
		}
		else {
			String titl = getResources().getString(R.string.info_configuration_saved_caption);
	     	String info = getResources().getString(R.string.info_configuration_saved_text);
			new StandardDialogA(SubsystemsList.this, titl, info, StandardDialogA.dlgTypeYesNo){

				@Override
				protected void clickedYes() {
					saveTheData();
				}
				@Override
				protected void clickedNo(){
					dialog.dismiss();
				}
	     	};
		}	
	}
	/**
	 * Each key in list is written as "1" or "0" from processCB at the same index, e.g. a checked
	 * contacts row stores "1" under its DISPLAY CONTACTS key; the look spinner position and icon
	 * flag follow, then CompanySettings reloads so other screens see the new values.
	 */
	void saveTheData() {
		  SettingsDataSource datasource = new SettingsDataSource(this);		
		  datasource.open();		  
		  Vector<String> companyNeeds = new Vector<String>();
	      for (int i = 0; i < list.size(); i++) {
	    	  Boolean chk = processCB.get(i);
	    	  String s= list.get(i);
	    	  if (!chk) {
	    		  datasource.writeRecord(s, "0");
	    	  }
	    	  else {
	    		  datasource.writeRecord(s, "1");
	    	  }
	      }
			if (mLookFeel != null && mLookFeel.getSelectedItem() != null) {
				datasource.writeRecord(SYS_LOOK_FEEL_L, Integer.toString(mLookFeel.getSelectedItemPosition()));
			}
			if (showListIcons.isChecked())
				datasource.writeRecord(SHOW_LIST_IMAGES, "1");
			else
				datasource.writeRecord(SHOW_LIST_IMAGES, "0");
			
		  datasource.close();
		  
		  CompanySettings.getInstance(this).uploadDisplaySettings();
		  
		  String info = getResources().getString(R.string.saved);
		  ViewUtils.showToast(SubsystemsList.this, info);
		  
	};

	/**
	 * Returns the most recently created screen, or null before any onCreate has run.
	 */
	public static SubsystemsList getInstance() {
		return instance;
	}

	public static void setInstance(SubsystemsList instance) {
		SubsystemsList.instance = instance;
	}

	/**
	 * The arrays must be rebuilt, not just the label fields reassigned, because the array
	 * initializers copied the original English values when the class loaded; this also localizes
	 * the look-and-feel type labels held in SetupFragments.
	 */
	protected void setStringsA() {
		
		String display = getResources().getString(R.string.display);
		SYS_DISPLAY_FREE =getResources().getString(R.string.free_features);
		SYS_DISPLAY_MONEY_IN = display + " " + getResources().getString(R.string.money_in);
		SYS_DISPLAY_MONEY_OUT =  display + " " + getResources().getString(R.string.money_out);		
		SYS_DISPLAY_STOCK =  display + " " + getResources().getString(R.string.stock);
		SYS_DISPLAY_NETWORK =  display + " " + getResources().getString(R.string.communications);
		SYS_DISPLAY_GL = display + " " + getResources().getString(R.string.gen_ledg);
		SYS_DISPLAY_FINANCIALS = display + " " + getResources().getString(R.string.reports);
		SYS_DISPLAY_CONTACTS =  display + " " + getResources().getString(R.string.customers);	
		SYS_DISPLAY_TASKS = display + " " + getResources().getString(R.string.tasks);
		
		settingsNames = new String[]{SYS_DISPLAY_FREE, SYS_DISPLAY_MONEY_IN, SYS_DISPLAY_MONEY_OUT, SYS_DISPLAY_STOCK,
				SYS_DISPLAY_NETWORK, SYS_DISPLAY_GL, SYS_DISPLAY_FINANCIALS, SYS_DISPLAY_CONTACTS,
				SYS_DISPLAY_TASKS};	
		
		LF_ANIMATED = getResources().getString(R.string.looks_animated); 
		LF_STATIC = getResources().getString(R.string.looks_static);
		lookFeelS = new String[]{LF_ANIMATED, LF_STATIC};

		SetupFragments.LF_CLASSIC = getResources().getString(R.string.classic);
		SetupFragments.LF_MODERN = getResources().getString(R.string.modern);

		SetupFragments.lookFeelTypeS = new String[]{SetupFragments.LF_CLASSIC, SetupFragments.LF_MODERN};
	}

}
