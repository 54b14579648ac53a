/*
 * Shows a two-page introductory slider before importing CSV data. Each page is inflated into a
 * ViewPager, a row of bullet dots marks the current page, and the page image scales in when the
 * page appears. Page selection and scroll callbacks both call setData, which fills captions and
 * texts and builds the import-type spinners once their views are inflated. The chosen type is kept
 * in typeI. On the last page, OK starts FileChooser with that type, while Cancel opens SetupList.
 * A static context and instance are kept so getAppContext can serve callers outside this activity.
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
import com.sybedex.vbuspro.util.FileChooser;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class WelcomeInfoCSVImport extends AppCompatActivity {

	private ViewPager viewPager;
	private MyViewPagerAdapter myViewPagerAdapter;
	private LinearLayout dotsLayout;
	/**
	 * Rebuilt on each page change by addBottomDots, one bullet per entry in layouts.
	 */
	private TextView[] dots;
	/**
	 * Page layout ids; the length sets both the page count and the dot count, and its last index
	 * is the page where the buttons appear.
	 */
	private int[] layouts;

	String[] captionS = {  };
	String[] textS = { };
	;
	int[] imageS = {};
	private Button btnSkip;
	private Button btnOK;
	private PrefManager prefManager;
	 Intent home;
	 /**
	  * Parsed from the "attribute" extra in onCreate; stays -1 when the extra is missing or not a
	  * number.
	  */
	 int action = -1;
	
	  public final static int ACTION_CSV = 1;
	  public final static int ACTION_DROPBOX_CONNECT = 2;
	  public final static int ACTION_VBUS_CONNECT = 3;
	  Spinner typeSP;
	  Spinner typeSPPar;
	  /**
	   * Position chosen in the import-type spinner, 0 for inventory and 1 for customers; the OK
	   * button reads it to pick the import kind.
	   */
	  int typeI = 0;
	  /**
	   * Set at the end of onCreate; getAppContext uses it as its first fallback.
	   */
	  static WelcomeInfoCSVImport instance;
	  private CheckBox insertSampledataRB;
	  static Context context;
	public static Hashtable<String,String> currencyCodes = new Hashtable<String, String>();
	public static Hashtable<String,String> countryCodes = new Hashtable<>();
	public static String currency = "";

	ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			addBottomDots(position);
			// Only the last page shows the buttons, so every page is passed before the user can
			// import or cancel.
			if (position == layouts.length - 1) {
				btnOK.setText(getString(R.string.dialog_ok));
				btnOK.setBackgroundColor(Color.parseColor("#CCCCCC"));
				btnSkip.setText(getString(R.string.dialog_cancel));
				btnOK.setVisibility(View.VISIBLE);
				btnSkip.setVisibility(View.VISIBLE);
			} else {
				btnOK.setText("");
				btnSkip.setText("");
				btnSkip.setVisibility(View.GONE);
				btnOK.setVisibility(View.GONE);
				// still pages are left

			}
			// A page's views can only be found once the pager has inflated it, so filling data and
			// starting the animation run after every selection.
			setData(position);
			animation(position);

		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Scroll callbacks fire repeatedly while dragging; setData returns early once the type
			// spinner has an adapter, so this does not rebuild it.
			processPage();
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			processPage();
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.welcome_slide);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		// This layout replaces the one set above and holds the pager, the dots and both buttons.
		setContentView(R.layout.activity_welcome_info);

		// get parameters
		Intent intent = getIntent();
		String attribute = intent.getStringExtra("attribute");
		try {
			// A missing extra makes parseInt throw, which is caught and leaves action at -1.
			action = Integer.parseInt(attribute);
		} catch (Exception e) {
		}

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
		btnSkip = (Button) findViewById(R.id.btn_skip);
		btnOK = (Button) findViewById(R.id.btn_next);

		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// for all Import services
				Intent intent = new Intent(getApplicationContext(),
						FileChooser.class);
				intent.putExtra("value_2", "GENERIC_IMPORT");
				intent.putExtra("value_01", Environment
						.getExternalStorageDirectory().getAbsolutePath());
				// typeI indexes the type spinner list, so 0 (inventory) maps to "stock" and 1
				// (customers) to "contacts"; any other value adds no value_3.
				switch (typeI) {
				case 0:
					intent.putExtra("value_3", "stock");
					break;
				case 1:
					intent.putExtra("value_3", "contacts");
					// For contacts, the selected partner type text, such as the vendor label, is
					// passed along as value_03.
					if (typeSPPar != null)
						intent.putExtra("value_03",(String) typeSPPar.getSelectedItem());
					break;
				default:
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
		layouts = new int[] { R.layout.welcome_slide_info,
				R.layout.welcome_slide_info_1 };

		// With more than one page the buttons start hidden; onPageSelected shows them on the last
		// page.
		if (layouts.length > 1) {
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
		
		// Replaces the listener set above with one that does the same thing.
		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openNavigation();

			}
		});

		instance = this;

	}

	protected void openNavigation() {
		Intent setupIntent = new Intent(getApplicationContext(), SetupList.class);
		startActivity(setupIntent);

	}

	/**
	 * Looks views up through the whole activity hierarchy, so it reaches whichever pager pages are
	 * currently inflated; the position argument is not read. Each view is null-checked because the
	 * page holding it may not be inflated yet.
	 */
	void setData(int position) {

		TextView testC = (TextView) findViewById(R.id.testC);
		TextView testC1 = (TextView) findViewById(R.id.testC1);
		TextView testC2 = (TextView) findViewById(R.id.testC2);

		TextView captionC = (TextView) findViewById(R.id.captionC);
		TextView captionC1 = (TextView) findViewById(R.id.captionC1);
		TextView captionC2 = (TextView) findViewById(R.id.captionC2);

		if (testC != null)
			testC.setText(R.string.import_info_1);
		if (testC1 != null)
			testC1.setText(R.string.import_info_2);
		if (testC2 != null)
			testC2.setText("");

		if (captionC != null)
			captionC.setText(R.string.import_caption_1);
		if (captionC1 != null)
			captionC1.setText(R.string.import_caption_1);
		if (captionC2 != null)
			captionC2.setText("");

		Spinner typeSP = (Spinner) findViewById(R.id.typeSP);
		typeSPPar = (Spinner) findViewById(R.id.typeSPPar);

		// A non-null adapter marks the partner spinner as already built. On its first build it
		// starts hidden until customers is chosen.
		if (typeSPPar != null && typeSPPar.getAdapter() == null) {
			typeSPPar.setVisibility(View.GONE);
			List<String> list= new ArrayList<String>();
			list.add(getResources().getString(R.string.customer_personal));
			list.add(getResources().getString(R.string.customer_customer));
			list.add(getResources().getString(R.string.customer_vendor));
			SpinnerImageAdapter dataAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item,
				list);
			dataAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeSPPar.setAdapter(dataAdapter);
		}

		if (typeSP != null) {
			this.typeSP = typeSP;
			// Returning here keeps a scroll-driven call from replacing the adapter and losing the
			// user's choice.
			if (typeSP.getAdapter() != null)
				return;
			
			List<String> list = new ArrayList<String>();
			list.add(getResources().getString(R.string.inventory));
			list.add(getResources().getString(R.string.customers));

			// Creating adapter for spinner
			SpinnerImageAdapter dataAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item,
					list);
			// Drop down layout style - list view with radio button
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			typeSP.setAdapter(dataAdapter);
			typeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// Choosing customers (position 1) shows the partner spinner; choosing
					// inventory hides it again.
					typeI = typeSP.getSelectedItemPosition();
					if(typeI == 1) {
						typeSPPar.setVisibility(View.VISIBLE);
					} else {
						typeSPPar.setVisibility(View.GONE);
					}

				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
		} else
			captionC1.setVisibility(View.GONE);

	}

	protected void animation(int position) {

		Vector<ImageView> imageVector = new Vector<ImageView>();

		ImageView imageView;
		// Only positions 0 to 2 map to an image id; any other position gets no animation.
		switch (position) {
		default:
			imageView = null;
			break;

		case 0:
			imageView = (ImageView) findViewById(R.id.imageC);
			break;
		case 1:
			imageView = (ImageView) findViewById(R.id.imageC1);
			break;
		case 2:
			imageView = (ImageView) findViewById(R.id.imageC2);
			break;
		}
		if (imageView != null)
			imageVector.add(imageView);

		ObjectAnimator scaleDownX;
		ObjectAnimator scaleDownY;

		for (ImageView image : imageVector) {
			// Each image grows from zero to full size on both axes over 1100 ms, then is made
			// visible.
			scaleDownX = ObjectAnimator.ofFloat(image, "scaleX", 0, 1);
			scaleDownY = ObjectAnimator.ofFloat(image, "scaleY", 0, 1);
			int duration = 1100;
			scaleDownX.setDuration(duration);
			scaleDownY.setDuration(duration);

			scaleDownX.start();
			scaleDownY.start();
			image.setVisibility(View.VISIBLE);
		}

	}

	void processPage() {
		// data for page
		int currentItem = getItem(+1);
		// getItem(+1) names the next page, e.g. 1 while on page 0; setData fills the same views
		// for any index.
		setData(currentItem);
	}

	/**
	 * Returns the cached context. When that is null, it takes the application context from this
	 * activity's instance, then IconNavigationActivity's, then IconNavigationFragment's. If none
	 * of them exists, it returns null.
	 */
	public static Context getAppContext() {
		if (context == null) {
			if (instance != null)
				context = instance.getApplicationContext();
			else if (IconNavigationActivity.instance != null)
				context = IconNavigationActivity.instance
						.getApplicationContext();
			else if (IconNavigationFragment.instance != null)
				context = IconNavigationFragment.instance
						.getApplicationContext();
		}
		return context;
	}

	/**
	 * Clears and rebuilds one bullet per layout. Both color arrays are indexed by the current
	 * page: on page 1, every bullet gets colorsInactive[1] and bullet 1 then gets colorsActive[1].
	 * So each array needs an entry for every page.
	 */
	private void addBottomDots(int currentPage) {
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

		if (dots.length > 0)
			dots[currentPage].setTextColor(colorsActive[currentPage]);
	}

	private int getItem(int i) {
		return viewPager.getCurrentItem() + i;
	}

	/**
	 * The intent is built once and reused. A look-and-feel type of 1 selects
	 * IconNavigationFragment; any other value selects IconNavigationActivity.
	 */
	private void launchHomeScreen() {
		if(home == null) {
			if(CompanySettings.getInstance(this).getLookAndFeelType() == 1) {
				home = new Intent(this, IconNavigationFragment.class);
			} else {
				home = new Intent(this, IconNavigationActivity.class);
			}
		}
		startActivity(home);
	}

	// Making notification bar transparent
	private void changeStatusBarColor() {
		// setStatusBarColor needs API 21, and the window must draw system bar backgrounds for the
		// transparent color to take effect.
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
		public Object instantiateItem(ViewGroup container, int position) {


			// The inflated view itself is the key returned to the pager, which is why
			// isViewFromObject compares by identity and destroyItem casts the key back to a View.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(layouts[position], container,
					false);
			container.addView(view);
			// Animating here as soon as the page is created lets the first page animate without a
			// selection event.
			animation(position);
			return view;
		}

		@Override
		public int getCount() {
			return layouts.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);;
		}


	}

}// end class
