/*
 * Shows a one-page welcome pager that explains CSV export, lets the user choose inventory or
 * customers and a file name, and then opens FileChooserExport. onCreate sets up the buttons, the
 * dots and the pager, and the pager's adapter inflates the page and starts its image animation.
 * The page-change and scroll callbacks call setData, which fills in the captions and binds the
 * type spinner the first time it finds one. Choosing an entry in the spinner sets typeI and
 * suggests a file name, and the OK handler reads both when it builds the intent. The static
 * context and instance fields feed getAppContext.
 */
package com.sybedex.vbuspro.welcome;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.FileChooserExport;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class WelcomeInfoCSVExport  extends AppCompatActivity {
		
	
	/**
	 * Numeric codes that the "attribute" intent extra may carry; onCreate parses that extra into
	 * action.
	 */
	public static final int ACTION_CSV = 1;
	public static final int ACTION_DROPBOX_CONNECT = 2;
	public static final int ACTION_VBUS_CONNECT = 3;

	/**
	 * Shared across the class: onCreate sets it to the application context, and getAppContext
	 * fills it lazily if it is still null.
	 */
	static Context context;
	private TextView[] dots;
	Spinner typeSP;
	EditText fileName;
	
	private int[] layouts;
	private Button btnSkip;
	private Button btnOK;
	private ViewPager viewPager;
	private MyViewPagerAdapter myViewPagerAdapter;
	private LinearLayout dotsLayout;
	private PrefManager prefManager;
	public static Hashtable<String, String> currencyCodes = new Hashtable<String, String>();
	public static Hashtable<String, String> countryCodes = new Hashtable<String, String>();
	public static String currency = "";
	int action = -1;
	String[] captionS = new String[0];
	String[] textS = new String[0];
	int[] imageS = new int[0];
	/**
	 * Index of the selected spinner entry: 0 means inventory and is sent as "stock", 1 means
	 * customers and is sent as "contacts". It starts at 0, so the export is "stock" until a
	 * selection is reported.
	 */
	int typeI = 0;
	static WelcomeInfoCSVExport instance;
	private CheckBox insertSampledataRB;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();

		setContentView(R.layout.welcome_slide);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	    setContentView(R.layout.activity_welcome_info);
		String attribute = getIntent().getStringExtra("attribute");
		// parseInt throws on a null or non-numeric extra; the exception is swallowed, so action
		// keeps its default of -1.
		try {
			action = Integer.parseInt(attribute);
		} catch(Exception e) {
			
		}
		
		viewPager = findViewById(R.id.view_pager);
		dotsLayout = findViewById(R.id.layoutDots);
		btnSkip = findViewById(R.id.btn_skip);
		btnOK = findViewById(R.id.btn_next);

		btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				// FileChooserExport receives the external storage root as value_01, the entered
				// file name as value_02 and the data kind as value_3. fileName is only assigned
				// once setData has run.
				Intent intent = new Intent(getApplicationContext(), FileChooserExport.class);
				intent.putExtra("value_01", Environment.getExternalStorageDirectory().getAbsolutePath());
				String fn = fileName.getText().toString();
				intent.putExtra("value_02", fn);
				// Any typeI other than 0 or 1 starts the chooser without a value_3 extra.
				switch (typeI) {
					case 0:
						intent.putExtra("value_3", "stock");
						break;
					case 1:
						intent.putExtra("value_3", "contacts");
						break;
				}
				startActivity(intent);
            }
        });
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
               openNavigation();
			}
		});
		btnOK.setTextColor(Color.BLACK);
		btnSkip.setTextColor(Color.BLACK);
		// layouts of all welcome sliders
		layouts = new int[]{
				R.layout.welcome_slide_info_export			};

		// With more than one slide, both buttons stay hidden until onPageSelected reaches the last
		// page. With the single slide here they stay visible from the start.
		if(layouts.length > 1){
			btnSkip.setVisibility(View.GONE);
			btnOK.setVisibility(View.GONE);
		}
		// adding bottom dots
		addBottomDots(0);
	
		// making notification bar transparent
		changeStatusBarColor();

		myViewPagerAdapter = new MyViewPagerAdapter();
		viewPager.setAdapter(myViewPagerAdapter);
		viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

	
		btnSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openNavigation();
			}
		});
		
		// Assigned last, so getAppContext can fall back to this activity's application context.
		instance = this;
	}

	
	protected void openNavigation() {
		
	   	Intent intent = new Intent(getApplicationContext(), SetupList.class);
        startActivity(intent);
	}

	/**
	 * Looks up the three caption/text pairs and fills only those present in the current layout.
	 * findViewById returns null for views the pager has not inflated yet, hence each null check.
	 */
	void setData(int position) {
		TextView test1 = (TextView)findViewById(R.id.testC);
		TextView test2 = (TextView)findViewById(R.id.testC1);
		TextView test3 = (TextView)findViewById(R.id.testC2);
		
		TextView caption1 = (TextView) findViewById(R.id.captionC);
		TextView caption2 = (TextView) findViewById(R.id.captionC1);
		TextView caption3 = (TextView) findViewById(R.id.captionC2);

		if (test1 != null)
			test1.setText(R.string.export_info_1);
		if (test2 != null)
			test2.setText(R.string.export_info_1);
		if (test3 != null)
			test3.setText("");
		
		if (caption1 != null)
			caption1.setText(R.string.export_caption_1);
		if (caption2 != null)
			caption2.setText(R.string.export_caption_1);
		if (caption3 != null)
			caption3.setText("");
		
		Spinner typeSP = (Spinner) findViewById(R.id.typeSP);
		fileName = (EditText)findViewById(R.id.fileName);

		if (typeSP != null) {
			this.typeSP = typeSP;
			// An existing adapter means the spinner is already bound. Returning here stops the
			// frequent scroll callbacks from rebinding it and resetting the selection and file
			// name.
			if (typeSP.getAdapter() != null)
				return;
			List<String> categories = new ArrayList<String>();

		      categories.add(getResources().getString(R.string.inventory));
		      categories.add(getResources().getString(R.string.customers));

			SpinnerImageAdapter dataAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, categories);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.typeSP.setAdapter(dataAdapter);
			this.typeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
					// Example: picking the second entry sets typeI to 1, and the file name becomes
					// the lower-cased customers string plus ".csv".
					typeI = typeSP.getSelectedItemPosition();
					String val = (String) (WelcomeInfoCSVExport.this.typeSP.getSelectedItem());
					val = val.toLowerCase() + ".csv";
					if (fileName != null)
						fileName.setText(val);
				}

				@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
			
		}else {
			caption2.setVisibility(View.GONE);
		}
	
	   
	}
	
    /**
     * Maps page index 0, 1 or 2 to its image view; any other position, or an image missing from
     * the layout, animates nothing.
     */
    protected void animation(int position) {
		Vector<ImageView> images = new Vector<ImageView>();
		ImageView image = null;

		switch(position) {
		case 0:
			image = (ImageView)findViewById(R.id.imageC);
			break;
		case 1:
			image = (ImageView)findViewById(R.id.imageC1);
			break;
		case 2:
			image = (ImageView)findViewById(R.id.imageC2);
			break;
		
		}
		
		if (image != null)
			images.add(image);

		for (ImageView i : images) { 

			
		    // Both axes scale from 0 to 1 over 1100 ms and start together, so the image grows from
		    // its pivot.
		    ObjectAnimator scaleDown_x = ObjectAnimator.ofFloat(i, "scaleX", 0, 1);
		    ObjectAnimator scaleDown_y = ObjectAnimator.ofFloat(i, "scaleY", 0, 1);
		    long ANIMATION_DURATION = 1100;
		    scaleDown_x.setDuration(ANIMATION_DURATION);
		    scaleDown_y.setDuration(ANIMATION_DURATION);

		    scaleDown_x.start();
		    scaleDown_y.start();
		    
		    // Made visible after the animators start from scale 0, so the image grows in rather
		    // than appearing at full size first.
		    i.setVisibility(View.VISIBLE);
		}
	
	}

	void processPage() {
		// Offset is one past the current page, but setData's text does not depend on position, so
		// the offset does not change what is shown.
		int i = getItem(1);
		
		setData(i);
	}
    /**
     * Returns the cached context if set. Otherwise it takes the application context from this
     * activity's instance, then IconNavigationActivity's, then IconNavigationFragment's, in that
     * order, and returns null if none of them exists.
     */
    public static Context getAppContext() {
    	if (context == null) {
    		if (instance != null) {
    			   context = instance.getApplicationContext();
    		}else if (IconNavigationActivity.instance != null) {    			
     		   context = IconNavigationActivity.instance.getApplicationContext();

    		}else if (IconNavigationFragment.instance != null) {    			
         		   context = IconNavigationFragment.instance.getApplicationContext();
    		   }
    	}
    	return context;
    }

	ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			System.out.println("onPageSelected " + position);
			addBottomDots(position);
			// With a single layout, page 0 is the last page, so OK and Cancel are labelled and
			// shown.
			if (position == layouts.length - 1) {
				// last page: show the OK and Cancel buttons
				btnOK.setText(getString(R.string.dialog_ok));
				btnOK.setBackgroundColor(Color.parseColor("#CCCCCC"));
				btnSkip.setText(getString(R.string.dialog_cancel));				
				btnOK.setVisibility(View.VISIBLE);
				btnSkip.setVisibility(View.VISIBLE);
			} else {
				// still pages are left
				btnOK.setText("");
				btnSkip.setText("");
				btnSkip.setVisibility(View.GONE);				
				btnOK.setVisibility(View.GONE);
			}
			
			// setData runs before animation so the texts are in place when the image scales in.
			setData(position);

			animation(position);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// This runs on every scroll callback, so setData runs often; it binds the spinner
			// adapter and listener only the first time.
			processPage();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			processPage();
		}
	};

	private int getItem(int i) {
		return viewPager.getCurrentItem() + i;
	}

	/**
	 * Launches the home screen matching the configured look and feel.
	 */

	Intent home;

	/**
	 * Builds the intent once and reuses it: look-and-feel type 1 opens IconNavigationFragment, any
	 * other type opens IconNavigationActivity. Because of the caching, a later settings change is
	 * not picked up.
	 */
	private void launchHomeScreen() {
		if (home == null) {
			int type = CompanySettings.getInstance(this).getLookAndFeelType();
			
		    if (type == 1) {
		    	home = new Intent(WelcomeInfoCSVExport.this, IconNavigationFragment.class);
		    }else {
		    	home = new Intent(WelcomeInfoCSVExport.this, IconNavigationActivity.class);
		    }
		}
		startActivity(home);
	}

	/**
	 * Making notification bar transparent
	 */
	private void changeStatusBarColor() {
		// Window.setStatusBarColor exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * View pager adapter
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private LayoutInflater layoutInflater;

		public MyViewPagerAdapter() {
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflates the layout for this position and attaches it before calling animation,
			// because animation finds the image by id through the activity's views.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(layouts[position], container, false);
			container.addView(view);
            animation(position);
			return view;
		}

		@Override
		public int getCount() {
			return layouts.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	private void addBottomDots(int currentPage) {
		// The dots are rebuilt on every page change. Both colour arrays are indexed by
		// currentPage, so each needs at least as many entries as there are layouts.
		dots = new TextView[layouts.length];

		int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
		int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(35);
			dots[i].setTextColor(colorsInactive[currentPage]);
			dotsLayout.addView(dots[i]);
		}

		// Guards against an empty layouts array, where there is no dot to highlight.
		if (dots.length > 0)
			dots[currentPage].setTextColor(colorsActive[currentPage]);
	}

}
