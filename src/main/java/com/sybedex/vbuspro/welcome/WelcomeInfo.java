/*
 * Shows a welcome pager whose texts and OK button target depend on an integer passed in the
 * "attribute" intent extra. onCreate parses that extra into action, fills the page texts, wires
 * the buttons, builds the dots and sets up a ViewPager over the layouts array. The pager adapter
 * and page listener then call setData and animation as pages are created, selected or scrolled. OK
 * starts the screen that matches action, or SetupList when none matches, while Skip always opens
 * SetupList. The static context and instance fields back getAppContext, which other code can call
 * without holding an activity.
 */
package com.sybedex.vbuspro.welcome;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.sybedex.vbuspro.SetupConnectionTabs;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.dropbox.DropboxActivityA;
import com.sybedex.vbuspro.messages.MessagesSetupActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.util.Vector;

public class WelcomeInfo extends AppCompatActivity {
	
	private ViewPager viewPager;
	private MyViewPagerAdapter myViewPagerAdapter;
	private LinearLayout dotsLayout;
	private TextView[] dots;
	/**
	 * Layout ids, one per pager page. Its length drives the adapter's page count, the number of
	 * dots and which page counts as last.
	 */
	private int[] layouts;
	private Button btnSkip, btnOK;
	private PrefManager prefManager;
	static Context context;
	Intent home;
	static WelcomeInfo instance;
	/**
	 * -1 matches none of the ACTION_ constants, so every switch on it falls to its default or does
	 * nothing.
	 */
	int action = -1;
	final public static int ACTION_DROPBOX_CONNECT = 2;
	final public static int ACTION_VBUS_CONNECT = 3;
	final public static int ACTION_B2B_CONNECT = 4;
	private CheckBox insertSampledataRB;
	Spinner typeSP;

	String [] captionS = {};
	String [] textS = {};
	int []imageS = {};
	int typeI = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
            setContentView(R.layout.welcome_slide);
            // The layout-stable and layout-fullscreen flags are applied only on API 21 and newer,
            // matching the check in changeStatusBarColor.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                // Let the layout extend behind the status bar.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }

            setContentView(R.layout.activity_welcome_info);

        String strAction = getIntent().getStringExtra("attribute");
        // A missing extra reaches parseInt as null and, like any non-numeric text, throws, which
        // leaves action at -1. The text "3", for example, sets ACTION_VBUS_CONNECT.
        try {
        	int action1 = Integer.parseInt(strAction);
        	action = action1;
		} catch (Exception e) {
			// keep the default action
		}

        // The page's text views may not be in the hierarchy yet at this point, so every lookup is
        // null-checked. setData writes the same texts again when the pager creates the page.
        setCaptionsAndText(action);
        
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnOK = (Button) findViewById(R.id.btn_next);
        
        btnOK.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {

    			// Any action other than the three constants, including the default -1, opens
    			// SetupList through openNavigation.
    			switch (action) {
    			case ACTION_DROPBOX_CONNECT: {
    				Intent intent = new Intent(getApplicationContext(), DropboxActivityA.class);
    				startActivity(intent);
        			break;
    			}
    			
    			case ACTION_VBUS_CONNECT: {
    				Intent intent = new Intent(getApplicationContext(), SetupConnectionTabs.class);
    				startActivity(intent);
        			break;
    			}
    			case ACTION_B2B_CONNECT: {
    				Intent intent = new Intent(getApplicationContext(), MessagesSetupActivity.class);
    				startActivity(intent);
        			break;
    			}
    			default: {
    				openNavigation();
        			break;
    			}

    			}
    		}
    	});
        
        btnSkip.setOnClickListener(new View.OnClickListener() {           
        	@Override
        	public void onClick(View v) {
        		openNavigation();
        	}
        });

        // Layouts of all welcome sliders
        btnOK.setTextColor(Color.BLACK);
        btnSkip.setTextColor(Color.BLACK);
        layouts = new int[] {
                R.layout.welcome_slide_info ,
                };
        
        // With a single layout this is false, so OK and Skip stay visible from the start. With
        // more pages they stay hidden until onPageSelected reaches the last one.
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

        // This replaces the Skip listener set above; both open SetupList.
        btnSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openNavigation();
            }
        });
        
        // Set last, so getAppContext can fall back to a fully created instance.
        instance = this;
    }
    
    protected void openNavigation(){

            Intent intent = new Intent(getApplicationContext(), SetupList.class);
            startActivity(intent);

    }
	/**
	 * Fills the page's six text views for the current action. The first three get the info string
	 * and the last three get the caption string, except the two views ending in 2, which get empty
	 * text. Views not found are skipped, and for an action outside the three constants nothing is
	 * written.
	 */
	void setData(int page) {
		int action1 = action;
		TextView captionTV = null; 
    	TextView textTV = null;
    	TextView imageTV = null;
    	TextView captionTV1 = null; 
    	TextView textTV1 = null;
    	TextView imageTV1 = null;

        captionTV = ((TextView)findViewById(R.id.testC));
        textTV = ((TextView)findViewById(R.id.testC1));
        imageTV = ((TextView)findViewById(R.id.testC2));
        
		captionTV1 = ((TextView)findViewById(R.id.captionC));
		textTV1 = ((TextView)findViewById(R.id.captionC1));
		imageTV1 = ((TextView)findViewById(R.id.captionC2));

	    
		switch (action1) {
		case ACTION_DROPBOX_CONNECT: {
			if (captionTV != null) {
				captionTV.setText(R.string.dropbox_connect_info_1);
			}
    		if (textTV != null) {
    			textTV.setText(R.string.dropbox_connect_info_1);
    		}
    		if (imageTV != null) {
    			imageTV.setText("");
    		}
    		if (captionTV1 != null) {
    			captionTV1.setText(R.string.dropbox_connect_caption_1);
    		}
    		if (textTV1 != null) {
    			textTV1.setText(R.string.dropbox_connect_caption_1);
    		}
    		if (imageTV1 != null) {
    			imageTV1.setText("");
    		}
			break;
		}

		case ACTION_VBUS_CONNECT: {
			if (captionTV != null) {
				captionTV.setText(R.string.vbus_connect_info_1);
			}
    		if (textTV != null) {
    			textTV.setText(R.string.vbus_connect_info_1);
    		}
    		if (imageTV != null) {
    			imageTV.setText("");
    		}
    		
    		if (captionTV1 != null) {
    			captionTV1.setText(R.string.vbus_connect_connection_1);
    		}
    		if (textTV1 != null) {
    			textTV1.setText(R.string.vbus_connect_connection_1);
    		}
    		if (imageTV1 != null) {
    			imageTV1.setText("");
    		}
			break;
		}
		case ACTION_B2B_CONNECT: {
			if (captionTV != null) {
				captionTV.setText(R.string.b2b_config_info);
			}
    		if (textTV != null) {
    			textTV.setText(R.string.b2b_config_info);
    		}
    		if (imageTV != null) {
    			imageTV.setText("");
    		}
    		
    		if (captionTV1 != null) {
    			captionTV1.setText(R.string.b2b_b2c);
    		}
    		if (textTV1 != null) {
    			textTV1.setText(R.string.b2b_b2c);
    		}
    		if (imageTV1 != null) {
    			imageTV1.setText("");
    		}
			break;
		}

		}

	}
	/**
	 * Writes the same texts as setData, applied once from onCreate before the pager adapter is
	 * set.
	 */
	void setCaptionsAndText(int action1) {
		TextView captionTV = null; 
    	TextView textTV = null;
    	TextView imageTV = null;
    	TextView captionTV1 = null; 
    	TextView textTV1 = null;
    	TextView imageTV1 = null;

        captionTV = ((TextView)findViewById(R.id.testC));
        textTV = ((TextView)findViewById(R.id.testC1));
        imageTV = ((TextView)findViewById(R.id.testC2));
        
		captionTV1 = ((TextView)findViewById(R.id.captionC));
		textTV1 = ((TextView)findViewById(R.id.captionC1));
		imageTV1 = ((TextView)findViewById(R.id.captionC2));

        
        
		switch (action1) {
		case ACTION_DROPBOX_CONNECT: {
			if (captionTV != null) {
				captionTV.setText(R.string.dropbox_connect_info_1);
			}
    		if (textTV != null) {
    			textTV.setText(R.string.dropbox_connect_info_1);
    		}
    		if (imageTV != null) {
    			imageTV.setText("");
    		}
    		if (captionTV1 != null) {
    			captionTV1.setText(R.string.dropbox_connect_caption_1);
    		}
    		if (textTV1 != null) {
    			textTV1.setText(R.string.dropbox_connect_caption_1);
    		}
    		if (imageTV1 != null) {
    			imageTV1.setText("");
    		}
			break;
		}

		case ACTION_VBUS_CONNECT: {
			if (captionTV != null) {
				captionTV.setText(R.string.vbus_connect_info_1);
			}
    		if (textTV != null) {
    			textTV.setText(R.string.vbus_connect_info_1);
    		}
    		if (imageTV != null) {
    			imageTV.setText("");
    		}
    		
    		if (captionTV1 != null) {
    			captionTV1.setText(R.string.vbus_connect_connection_1);
    		}
    		if (textTV1 != null) {
    			textTV1.setText(R.string.vbus_connect_connection_1);
    		}
    		if (imageTV1 != null) {
    			imageTV1.setText("");
    		}
			break;
		}
		case ACTION_B2B_CONNECT: {
			if (captionTV != null) {
				captionTV.setText(R.string.b2b_config_info);
			}
    		if (textTV != null) {
    			textTV.setText(R.string.b2b_config_info);
    		}
    		if (imageTV != null) {
    			imageTV.setText("");
    		}
    		
    		if (captionTV1 != null) {
    			captionTV1.setText(R.string.b2b_b2c);
    		}
    		if (textTV1 != null) {
    			textTV1.setText(R.string.b2b_b2c);
    		}
    		if (imageTV1 != null) {
    			imageTV1.setText("");
    		}
			break;
		}

		}

	}
	/**
	 * Pops in the image for page 0, 1 or 2 by scaling it on both axes from 0 to full size over
	 * 1100 ms, then makes it visible. Any other position finds no image and does nothing.
	 */
	protected  void animation(int pos){

		Vector <ImageView> vimage = new Vector<ImageView>();
		ImageView image = null;
		switch (pos) {
		case 0:
			image = ((ImageView)findViewById(R.id.imageC));
			break;
		case 1:
			image = ((ImageView)findViewById(R.id.imageC1));
			break;
		case 2:
			image = ((ImageView)findViewById(R.id.imageC2));
			break;
		}
		if (image != null) {
			vimage.add(image);
		}
		
		for (ImageView iv : vimage) {
			ObjectAnimator animX = ObjectAnimator.ofFloat(iv, "scaleX", 0f, 1f);
			ObjectAnimator animY = ObjectAnimator.ofFloat(iv, "scaleY", 0f, 1f);
			long duration  = 1100;
			animX.setDuration(duration) ;
			animY.setDuration(duration) ;
			animX.start();
			animY.start();
			iv.setVisibility(View.VISIBLE);
		}
	
	}
	/**
	 * getItem(1) is the index after the current page, so on page 0 this passes 1.
	 */
	void processPage() {
		int pos = getItem(1);
		setData(pos);
	}
    
    //  viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        	System.out.println("onPageSelected " + position);
            addBottomDots(position);
            
            // show the OK / Cancel buttons only on the last page
            if (position == layouts.length - 1) {
                 // last page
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
            setData(position);
        	animation(position);
        }

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Scroll callbacks fire many times per swipe, so the texts are rewritten on each one.
			processPage();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			processPage();
		}

    };
	/**
	 * Falls back through this activity's instance, then the two navigation classes' instances,
	 * caching the first application context found. Returns null when none of them is set.
	 */
	public static Context getAppContext() {
		if (context == null) {
			if (WelcomeInfo.instance != null) {
				context = WelcomeInfo.instance.getApplicationContext();
			}
			else {
				if (IconNavigationActivity.instance != null) {
					context = IconNavigationActivity.instance.getApplicationContext();
				}
				else {
					if (IconNavigationFragment.instance != null) {
						context = IconNavigationFragment.instance.getApplicationContext();
					}
				}
			}
		}
		
        return context;
	}
    /**
     * Rebuilds one bullet per layout. Every dot takes the inactive color at index currentPage,
     * then the current dot takes the active one, so both color arrays need an entry for every page
     * index.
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
        // Keeps the index in range when layouts is empty.
        if (dots.length > 0){
        	dots[currentPage].setTextColor(colorsActive[currentPage]);
		}
    }
    /**
     * Current page plus i; with the pager on page 0 and i = 1 this returns 1.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        /**
         * Inflates the layout for position and attaches it, then runs the page's animation and
         * fills its texts, because the text views exist only after inflation.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            animation(position);
            setData(position);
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
    /**
     * Builds the home intent once and reuses it on later calls. It targets IconNavigationFragment
     * when the look-and-feel type is 1 and IconNavigationActivity otherwise.
     */
    private void launchHomeScreen() {
		if (home == null) {
			if (CompanySettings.getInstance(this).getLookAndFeelType() == 1) {
				home = new Intent(this, IconNavigationFragment.class);
			} else {
				home = new Intent(this, IconNavigationActivity.class);
			}
		}
		startActivity(home);

    }
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so that flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
