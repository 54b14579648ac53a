/*
 * Runs the license purchase screen: it picks list prices from the navigation functionality level
 * and an optional discount extra in the launching intent, fills the price, strike-through and
 * discount labels, and prefills the buyer's name and email. Tapping a price panel reads the
 * selected payment method and then either opens a browser on a purchase page built from the system
 * id, email and country, or shows a not-available notice. Prices, the SKU and the payment label
 * are static fields, so values set by one launch carry into later ones in the same process. A
 * separate sale dialog checks mail credentials and emails a recommendation to each stored contact
 * that has an address. setStringsA must run before setupPaymentMethod, because it replaces the
 * PayPal label that the spinner and the click handlers compare against.
 */
package com.sybedex.vbuspro.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.EmailCredentials;
import com.sybedex.vbuspro.ProbeEmail;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.service.UseEmail;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogEmail;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.view.Help;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentGoogleActivity extends ExampleActivity {
	public static final String DISCOUNT = "DISCOUNT";
	public static final String DISCOUNT_0 = "DISCOUNT_0";

	public static int PAY_GOOGLE_RESULT; 
	public static int PAY_PAYPAL_RESULT = 101; 
	public static int PAY_PAYPAL_RESULT_E = 102; 
	
	public static String PAY_VIA_PAYPAL = "Pay with PayPal";
	public static String[] paymentMethods  = {PAY_VIA_PAYPAL};
    static final int RC_REQUEST = 10001;
    /**
     * Not final: onCreate switches it to SKU_LICENSE_E0 for the "DISCOUNT_0" tier, and because it
     * is static the switch lasts for the rest of the process.
     */
    static String SKU_LICENSE_E = "license_59.95";
    static final String SKU_LICENSE_E0 = "license_29.95";
    
	ImageView paymentIcon;
	ImageView paymentIconE;
	Spinner paymentMethod;
	static final String TAG = "SEND";
	  
	 public static String nameS = "";
	 public static String emailS = "";
	 
	 EditText nameET;
	 EditText emailET;
	    
    public static final String productNameSAuto = "Small Business Accounting PRO"; 
    /**
     * These two static prices are overwritten in onCreate, and the payAmount and payAmountE labels
     * show whatever tier onCreate leaves in them.
     */
    public static String productPriceSAuto = "79.95"; 
    public static String productPriceSAutoPC = "119.95"; 
    public static final String productPriceSAutoNoDiscount = "119.95";     
    public static final String productPriceSAutoPCNoDiscount = "199.95";
    public static final String productPriceSAutoDiscount0 = "79.95";
    public static final String productPriceSAutoDiscountPC = "119.95";    
    public static String productPriceS6 = "39.95";
    public static String productPriceSY = "59.95";
    public static final String productType = "PR";
    public static final String productTypePC = "BUS";

    int mTank;
    boolean mIsPremium = false;
    boolean mSubscribedToInfiniteGas = false;
    
	/**
	 * Builds the screen in a fixed order: strings first, then the layout, the discount tier, the
	 * price labels, the payment spinner, the discount texts and finally the prefilled contact
	 * fields. Each section reads fields set by the ones before it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setupPaymentMethod, because it rebuilds paymentMethods with the
		// localized PayPal label.
		setStringsA();
	
		setContentView(R.layout.pay_android);
		
		tableRow06 = (TableRow) findViewById(R.id.tableRow06);
		description6 = (TextView)findViewById(R.id.description6);
		description16 = (TextView)findViewById(R.id.description16);
		description26 = (TextView)findViewById(R.id.description26);
		descriptionY = (TextView)findViewById(R.id.descriptionY);
		description1Y = (TextView)findViewById(R.id.description1Y);
		description2Y = (TextView)findViewById(R.id.description2Y);
		
		description6.setText(infoTextA);
		description16.setText(infoTextS6);
		description26.setText(productPriceS6 + "USD");
		
		descriptionY.setText(infoTextA);
		description1Y.setText(infoTextSY);
		description2Y.setText(productPriceSY + "USD");
		
		LinearLayout layout1Y  = (LinearLayout) findViewById(R.id.layout1Y);
		// The yearly panel is hidden, but its click listener is still attached. The 6-month panel
		// below keeps its layout visibility.
		layout1Y.setVisibility(View.GONE);
		layout1Y.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBuyButtonClickedE(null,"Y");
			}
		});
		
		LinearLayout layout16  = (LinearLayout) findViewById(R.id.layout16);
		layout16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBuyButtonClickedE(null,"6");
			}
		});
		
		// The "attribute" extra picks the tier. "DISCOUNT_0" lowers the prices and the SKU,
		// "DISCOUNT" only clears fullPrice, and any other value or no value keeps full price.
		Intent intent = getIntent();
		discountConfigured = intent.getStringExtra("attribute");
		
    	int business = IconNavigationFragment.getFunctionality(); 
    	// Prices are reset and the extra is honoured only for functionality >= 0. For a negative
    	// value fullPrice keeps its field default of true and the static prices keep whatever an
    	// earlier launch left in them.
    	if(business >= 0) {
			productPriceSAuto = productPriceSAutoNoDiscount; 
			productPriceSAutoPC = productPriceSAutoPCNoDiscount;
			
			fullPrice = true;
	    	// Example: with functionality 0 and "DISCOUNT_0", payAmount shows 79.95USD and
	    	// payAmountE shows 119.95USD, and the crossed-out labels later show 119.95USD and
	    	// 199.95USD.
	    	if(discountConfigured != null && discountConfigured.equals("DISCOUNT_0")) {
				fullPrice = false;
				SKU_LICENSE_E = SKU_LICENSE_E0;
				productPriceSAuto = productPriceSAutoDiscount0;
				productPriceSAutoPC = productPriceSAutoDiscountPC ;       		
	    	} else if(discountConfigured != null && discountConfigured.equals("DISCOUNT")) {
				fullPrice = false;
	    	}
    	}
		    
		TextView amountTV = (TextView) findViewById(R.id.payAmount);
	    amountTV.setText(productPriceSAuto + "USD");    
	    TextView amountTVE = (TextView) findViewById(R.id.payAmountE);
	    amountTVE.setText(productPriceSAutoPC + "USD");    

	    String title = getResources().getString(R.string.purchase_license);
	    
	    TextView titleTV = (TextView) findViewById(R.id.titleString);
		titleTV.setText(title);
			    
	    paymentIcon = (ImageView) findViewById(R.id.payIconA);
	    
	    TableLayout tableLayout  = (TableLayout) findViewById(R.id.regularPricePurch);
	    // Both purchase tables start hidden. Their listeners route the regular table to
	    // onBuyButtonClicked and the discounted one to onBuyButtonClickedE with no period.
	    tableLayout.setVisibility(View.GONE);
	    tableLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBuyButtonClicked(null);
			}
		});
	    
	    paymentIconE = (ImageView) findViewById(R.id.payIconE);
	    
	    tableLayout  = (TableLayout) findViewById(R.id.dicountedPricePurch);
	    tableLayout.setVisibility(View.GONE);
	    tableLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBuyButtonClickedE(null,null);
			}
		});
	    
	    
	    paymentMethod = (Spinner) findViewById(R.id.paymentVia);
	    
	    setupPaymentMethod();

	    infoText0 = (TextView) findViewById(R.id.infoText0);
	    infoText0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSystemFeatures();
			}
		});

	    titleTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSystemFeatures();
			}
		});
	    
	    infoText = (TextView) findViewById(R.id.infoText);
		
		String appNameA = "Android BUS: " + getResources().getString(R.string.app_bus_descr);
				
		// This is the discounted price as a percentage of the full price, not the amount saved:
		// 79.95 / 119.95 * 100 ≈ 66.65, and for the PC tier 119.95 / 199.95 * 100 ≈ 59.99, before
		// NumberUtils.showInt formats it.
		double ssp = Double.valueOf(productPriceSAutoDiscount0);
		double p = Double.valueOf(productPriceSAutoNoDiscount);
		double discount = ssp/p*100;

		double sspPC = Double.valueOf(productPriceSAutoDiscountPC);
		double pPc = Double.valueOf(productPriceSAutoPCNoDiscount);
		double discountPc = sspPC/pPc*100;

		String sDiscount = NumberUtils.showInt(discount);
		sDiscount += "%";
		
		String sDiscountPc = NumberUtils.showInt(discountPc);
		sDiscountPc += "%";

		String discountString1 = getResources().getString(R.string.pay_discount_str1);
		discountString1 += "  ";
		discountString1 += productPriceSAuto + "USD";

		String country = LicenseUtils.getUserCountry(this);
		// Turns the stored country code into its localized display name through a region-only
		// Locale. The raw code is kept when no name comes back.
		if(country.length() > 0) {
			Locale locale = new Locale("",country);
			String cName = locale.getDisplayCountry();		
			if(cName != null && cName.length() > 0) {
				country = cName;
			}
		}
		
		String discountString2 = getResources().getString(R.string.pay_discount_str2);
		discountString2 += " ";
		discountString2 +=  country;
		discountString2 += " ";
		discountString2 +=  sDiscount;
		
		String discountString2Pc = getResources().getString(R.string.pay_discount_str2);
		discountString2Pc+= " ";
		discountString2Pc +=  country;
		discountString2Pc += " ";
		discountString2Pc +=  sDiscountPc;
		
		TextView tvD1 = (TextView) findViewById(R.id.description);
    	TextView tvD2 = (TextView) findViewById(R.id.description1);
    	TextView tvD3 = (TextView) findViewById(R.id.description2);
    	TextView tvD3Pc = (TextView) findViewById(R.id.description2E);
    	
    	tvD1.setText("Android PRO");
    	tvD2.setText("FULL PRODUCT:\nUNLIMITED TIME");
	    TextView amountCrossed = (TextView) findViewById(R.id.payAmountCrossed);
	    TextView amountCrossedE = (TextView) findViewById(R.id.payAmountCrossedE);
    	// For full price the regular amount is forced back to the undiscounted value, and the
    	// discount lines and crossed-out prices are hidden. INVISIBLE keeps their space in the
    	// layout.
    	if(fullPrice) {
    		productPriceSAuto = productPriceSAutoNoDiscount;
    		amountTV.setText(productPriceSAuto + "USD");    
    		tvD3.setVisibility(View.GONE);
    		tvD3Pc.setVisibility(View.GONE);
    		amountCrossed.setVisibility(View.INVISIBLE);
    		amountCrossedE.setVisibility(View.INVISIBLE);
    	} else {
    		tvD3.setVisibility(View.VISIBLE);
    		tvD3.setText(discountString2);
    		tvD3.setTextColor(Color.RED);
    		tvD3Pc.setVisibility(View.VISIBLE);
    		tvD3Pc.setText(discountString2Pc);
    		tvD3Pc.setTextColor(Color.RED);
      		amountCrossed.setText(productPriceSAutoNoDiscount + "USD");			
    		amountCrossed.setVisibility(View.VISIBLE);
    		amountCrossed.setTextColor(Color.RED);
    		// The strike-through is added to tvD1's paint flags, not to the flags the crossed-out
    		// view already has.
    		amountCrossed.setPaintFlags(tvD1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    		amountCrossedE.setText(productPriceSAutoPCNoDiscount + "USD");			
    		amountCrossedE.setVisibility(View.VISIBLE);
    		amountCrossedE.setTextColor(Color.RED);
    		amountCrossedE.setPaintFlags(tvD1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    	}

    	// Looks up the same R.id.infoText view as infoText, so both fields refer to one TextView.
    	infoTextE = (TextView) findViewById(R.id.infoText);
	    
    	TextView tvDE1 = (TextView) findViewById(R.id.descriptionE);
    	TextView tvDE2 = (TextView) findViewById(R.id.description1E);
    	tvDE1.setText(appNameA);
    	tvDE2.setText("FULL PRODUCT:\nUNLIMITED TIME");
    	
    	nameET = (EditText) findViewById(R.id.nameET);
		emailET = (EditText) findViewById(R.id.emailET);

		String emailAddress = WebConnectUtils.getEmailAddress(this);
		emailET.setText(emailAddress);
		// The name is prefilled with the text before the first '@'. If the address has no '@',
		// only the email field is filled.
		if(emailAddress != null && emailAddress.indexOf("@") > -1) {
			String[] strings = emailAddress.split("@");
			nameET.setText(strings[0]);
		}
        
		// Stops the app when the package name still starts with com.example.
		if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }
		
	}
    
	/**
	 * Opens the Help activity on a features page. Free plans ("PLAN_FREE", "PLAN_FREE_1") get
	 * featuresF.html, and every other plan string gets features.html.
	 */
	void showSystemFeatures() {
		String url = "features.html";
		String licPlan = LicenseUtils.getLicensePlan(this);
		if(licPlan.equals("PLAN_FREE") || licPlan.equals("PLAN_FREE_1")) {
			url = "featuresF.html";
		}
		Intent intent = new Intent(getApplicationContext(),Help.class);
		// Help reads the page name from "attribute", the title from "value" and the layout
		// resource id from "value_01".
		intent.putExtra("attribute",url); 
		intent.putExtra("value",getResources().getString(R.string.features));
		intent.putExtra("value_01",R.layout.help_bt);
		startActivity(intent);
	}
	
	String infoTextS6 = "6 mnth";
	String infoTextSY = "1 year";
	String infoTextA = "Android PRO";
	String emailUser = "";
	String emailPassword = "";
	
	boolean fullPrice = true;
	String discountConfigured;
	
	String infoTextS  = "";
	String isuingProcessTextS = "";
	String payPalTextS = "";
	String googleWalletTextS = "";
	String regularPriceTextS = "";
	String promoPriceTextS = "";
	String submitDetailsTextS = "";
	String notAvailTextS = "";
	String notAvailWaitTextS = "";
	String cancelTextS = "";
	String invalidTextS = "";
	TableRow tableRow06;
	TableLayout pricePurch;
	TableLayout regularPricePurch;
	TableLayout dicountedPricePurch;
	TextView description6;
	TextView description16;
	TextView description26;
	TextView descriptionY;
	TextView description1Y;
	TextView description2Y;
	TextView infoTextE;
	TextView infoText0;
	TextView infoTextColor;
    TextView infoText;
		
	/**
	 * Loads the localized message texts used by the buy handlers and dialogs, and resets the three
	 * product labels to their defaults.
	 */
	void setStringsA() {
		
		infoTextS6 = "6 mnth";
		infoTextSY = "1 year";
		infoTextA = "Android PRO";

		infoTextS = getResources().getString(R.string.sale);
		isuingProcessTextS = getResources().getString(R.string.purchase_license_text);
		payPalTextS = getResources().getString(R.string.purchase_license_pay_pal);
		googleWalletTextS = getResources().getString(R.string.purchase_license_pay_google_wallet);
		regularPriceTextS = getResources().getString(R.string.purchase_license_regular);
		promoPriceTextS = getResources().getString(R.string.purchase_license_promo_price);
		submitDetailsTextS = getResources().getString(R.string.purchase_license_submit_email);
		notAvailTextS = getResources().getString(R.string.purchase_license_not_avail);
		notAvailWaitTextS = getResources().getString(R.string.purchase_license_not_avail_wait);
		cancelTextS = getResources().getString(R.string.purchase_license_cancel);
		invalidTextS = getResources().getString(R.string.purchase_license_invalid);
		
		// From here on, PAY_VIA_PAYPAL holds the localized label. The spinner entry and the equals
		// checks in the buy handlers and the listener all match against this text.
		PAY_VIA_PAYPAL = payPalTextS;
		paymentMethods  = new String[] {PAY_VIA_PAYPAL};

	}
    /**
     * The progress dialog is created only here, so setWaitScreen does nothing if it is called
     * before onPostCreate.
     */
    @Override
	public void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	dialog = new ProgressDialog(this);
    }
    
    private ProgressDialog dialog;


    
    private String getTheKey() {
		StringBuilder sb = new StringBuilder();
		sb.append("YOUR_BASE64_LICENSE_PUBLIC_KEY");
		
		return sb.toString();
    	
    }
	
	/**
	 * Fills the spinner from paymentMethods, then swaps both payment icons whenever the selection
	 * changes: the PayPal image for the PayPal label and the wallet image for any other entry.
	 */
	void setupPaymentMethod() {
		final List<String> list = new ArrayList<String>();
		
		for(int i=0; i< paymentMethods.length; i++) {
			list.add(paymentMethods[i]);
		}

		ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, list);

		adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paymentMethod.setAdapter(adp1);
		
		paymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String value = paymentMethod.getSelectedItem().toString();
				if(value.equals(PAY_VIA_PAYPAL)) {
					paymentIcon.setImageResource(R.drawable.paypal_3);
					paymentIconE.setImageResource(R.drawable.paypal_3);
				} else {
					paymentIcon.setImageResource(R.drawable.google_wallet);
					paymentIconE.setImageResource(R.drawable.google_wallet);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				return;
			}
		});
	}
  	
    public void onBuyButtonClicked(View arg0) {
    	// The typed name and email are copied into the static nameS and emailS before branching,
    	// so they are stored even when no payment starts.
    	String pm = paymentMethod.getSelectedItem().toString();
    	Activity activity = this;
    	String name = nameET.getText().toString();
    	String email = emailET.getText().toString();
		nameS = name;
		emailS = email;
		
    	// PayPal opens the regular-product purchase page. Any other method closes the wait dialog,
    	// shows the not-available text in red and opens an info dialog asking for details.
    	if(pm.equals(PAY_VIA_PAYPAL)) {
    		payViaPayPal(email);
    	} else {
			setWaitScreen(false);
			infoText.setText(notAvailWaitTextS);
			infoText.setTextColor(Color.RED);
			
  			String mainTitle = getResources().getString(R.string.info);   			
  			new StandardDialogA(activity,mainTitle,submitDetailsTextS,10);
    	}
    }

    /**
     * Shared by the discounted table (productPeriod null) and the 6-month and yearly panels ("6"
     * or "Y").
     */
    public void onBuyButtonClickedE(View arg0, String productPeriod) {
    	String pm = paymentMethod.getSelectedItem().toString();
    	String name = nameET.getText().toString();
    	String email = emailET.getText().toString();
    	
    	// A blank name or email only shows the prompt. The method does not return here, so the
    	// payment step below still runs.
    	if(name.length() == 0 || email.length() == 0) {
			infoText.setText(submitDetailsTextS);
			infoText.setTextColor(Color.RED);
		}
		
		nameS = name;
		emailS = email;
		
    	if(pm.equals(PAY_VIA_PAYPAL)) {
    		// A null or empty period goes to the one-argument overload, which always uses the bus
    		// pages. A non-empty period goes to the two-argument overload.
    		if(productPeriod == null || productPeriod.length() == 0){
    			payViaPayPalE(email);
    		} else {
      			payViaPayPalE(email, productPeriod);
      		}
    	} else {
			setWaitScreen(false);
			infoText.setText(notAvailWaitTextS);
			infoText.setTextColor(Color.RED);
    	}
    }

	/**
	 * Builds baseURL + page + "?id=<system id>", then appends "&email=" and "&co=" when they are
	 * non-empty, and opens the result in a browser through ACTION_VIEW. The page is pur_sbaf.php
	 * at full price and pur_sba.php otherwise.
	 */
	void payViaPayPal(String email) {
		String id = LicenseUtils.getSystemId(this);
		// If there is no system id, nothing opens and the user gets no message.
		if(id != null && id.length() != 0) {
			String b = fullPrice ? "pur_sbaf.php" : "pur_sba.php";
			String url = Utils.baseURL + b + "?id=" + id;
			
			if(email != null && email.length() > 0) {
				// Every space is removed from the email before it is appended. No other encoding
				// is applied.
				String e = email.replaceAll(" ","");
				url += "&email=" + e;
			}
			
			String country = LicenseUtils.getUserCountry(this);
			if(country != null && country.length() > 0) {
				url += "&co=" + country;
			}
			
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	 }
	
	 
	/**
	 * Chooses the page from the period, case-insensitively: "Y" → pur_sba_y.php, "6" →
	 * pur_sba_6.php, any other non-null value → pur_sbaf.php or pur_sba.php by fullPrice, null →
	 * pur_busf.php or pur_bus.php. The query string is built the same way as in payViaPayPal.
	 */
	void payViaPayPalE(String email, String period) {
		String b;
		String id = LicenseUtils.getSystemId(this);
		if(id != null && id.length() != 0) {
			if(period != null) {
				if(period.equalsIgnoreCase("Y")) {
					b = "pur_sba_y.php";
				} else if(period.equalsIgnoreCase("6")) {
					b = "pur_sba_6.php";
				} else {
					b = (fullPrice ? "pur_sbaf.php" : "pur_sba.php");
				}
				
				b = Utils.baseURL + b;
				
			} else {
				b = (fullPrice ? "pur_busf.php" : "pur_bus.php");
				b = Utils.baseURL + b;				
			}
			
			String url = b + "?id=" + id;
			
			if(email != null && email.length() > 0) {
				String e = email.replaceAll(" ","");
				url += "&email=" + e;
			}
						
			String country = LicenseUtils.getUserCountry(this);
			if(country != null && country.length() > 0) {
				url += "&co=" + country;
			}
			
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	 }
	
	 /**
	  * Same URL building as payViaPayPal, but always on the bus pages: pur_busf.php at full price,
	  * pur_bus.php otherwise.
	  */
	 void payViaPayPalE(String email) {
		String id = LicenseUtils.getSystemId(this);
		if(id != null && id.length() != 0) {
			String b = (fullPrice ? "pur_busf.php" : "pur_bus.php");
			String url = Utils.baseURL + b + "?id=" + id;
			
			if(email != null && email.length() > 0) {
				String e = email.replaceAll(" ","");
				url += "&email=" + e;
			}
			
			String country = LicenseUtils.getUserCountry(this);
			if(country != null && country.length() > 0) {
				url += "&co=" + country;
			}
			
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	 }
	 
	/**
	 * With functionality -1 the cache is trimmed, the activity finishes and the process exits.
	 * Otherwise normal back navigation runs.
	 */
	@Override
	public void onBackPressed() {
		if(IconNavigationFragment.getFunctionality() == -1) {
			SystemUtils.trimCache(this);
	        Intent cachedIntent = getIntent();
	        cachedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    	finish();
	    	System.exit(0);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the purchase-confirmation dialog, and on OK closes it and moves on through the
	 * inherited openNavigation.
	 */
	void paymentConfirm() {
		String cltLicConditionCaption = getResources().getString(R.string.dialog_purchase_license_caption);
		String cltLicCondition = getResources().getString(R.string.dialog_purchase_license_text_confirm);
		
		new StandardDialogA(this,cltLicConditionCaption,cltLicCondition,10){
			@Override
			protected void clickedOK() {
				closeDialog();
				PaymentGoogleActivity.this.openNavigation();
			}
		};
	}
	
	/**
	 * Static version for any Activity: on OK it closes the dialog and starts
	 * IconNavigationActivity from the given activity.
	 */
	static void paymentConfirm(Activity activity) {
		final Activity context = activity;
		String cltLicConditionCaption = activity.getResources().getString(R.string.dialog_purchase_license_caption);
		String cltLicCondition = activity.getResources().getString(R.string.dialog_purchase_license_text_confirm);
		
		new StandardDialogA(activity,cltLicConditionCaption,cltLicCondition,10){
			@Override
			protected void clickedOK() {
				closeDialog();
				Intent intent = new Intent(context, IconNavigationActivity.class);
		        context.startActivity(intent);
			}
		};
	}
	
	/**
	 * Shows an information dialog about the licensing mechanism that only closes on OK.
	 */
	static void licenseConditions(Activity activity) {
		String cltLicConditionCaption = activity.getResources().getString(R.string.purchase_license_mechanism);
		String cltLicCondition = activity.getResources().getString(R.string.purchase_license_mechanism_text);
		
		new StandardDialogA(activity,cltLicConditionCaption,cltLicCondition,10){
			@Override
			protected void clickedOK() {
				closeDialog();
			}
		};
	}
	StandardDialogEmail confirmDalog;
	
	/**
	 * Opens a credentials dialog prefilled with the stored mail user and password. OK passes the
	 * values typed in the dialog to informContactsDo, and Cancel only closes the dialog.
	 */
	void licenseConditionsSale(Activity activity) {
		String cltLicConditionCaption = activity.getResources().getString(R.string.purchase_license_sale_caption);
		String cltLicCondition = activity.getResources().getString(R.string.purchase_license_sale_text) +"\n\n" 
							+ getResources().getString(R.string.inform_contacts_text);
		
		EmailCredentials credentials =  EmailCredentials.getInstance();
		String user = credentials.getUser();
		String password = credentials.getPassword();
		
		confirmDalog = new StandardDialogEmail(activity,cltLicConditionCaption,cltLicCondition, user,password, 11){
			@Override
			protected void clickedCancel() {
				Log.d(TAG, "CLICED CANCEL");
				closeDialog();
			}
			@Override
			protected void clickedOK() {
				emailS = emailET.getText().toString();
				passwordS = passwordET.getText().toString();
				Log.d(TAG, "CLICED OK");
				PaymentGoogleActivity.this.informContactsDo(emailS,passwordS);
			}
		};
		
		// Runs after the constructor, so the prefilled text replaces whatever the dialog set up
		// for its fields.
		confirmDalog.emailET.setText(user);
		confirmDalog.passwordET.setText(password);
	}

	/**
	 * Uses verifyEmail's code: anything but 3 keeps the dialog open, shows the credential fields
	 * again and resets the info text. A 3 sends the recommendation to the contacts and then closes
	 * the dialog.
	 */
	void informContactsDo(String emailS, String password) {
		Log.d(TAG, "RUN");
		int result = verifyEmail(emailS,password);
		if(result != 3) {
			String text = getResources().getString(R.string.inform_contacts_text);
			confirmDalog.emailET.setVisibility(View.VISIBLE);
			confirmDalog.passwordET.setVisibility(View.VISIBLE);
			confirmDalog.infoTextTV.setText(text);
			Log.d(TAG, "DISCOUNT SETTING RESET");
		} else {
			Log.d(TAG, "VALID CREDENTIALS CONTINUE: [" + emailUser + "]");
			
			// The data source is opened before reading all records and closed after the loop.
			ContactDataSource ds = new ContactDataSource(this);
	        ds.open();
		    String message = "I am using a mobile phone android application, which I find quite good.\nI would stronly reccommend you to try it. \n\nIt's an excellent business application, which covers all activities of a small business.  It is free for non-profit organizations\nThe free version can be very usefull also for a non-business user  as an organizer, contact book and money manager. \n\nDownload & try from https://play.google.com/store/apps/details?id=com.sybedex.vbuspro&hl=en";

		    List<Contact> values = ds.getAllRecords();
		    Contact cont;
		    int i,limi = values.size();
		    String email; 
		    for(i = 0; i < limi; i++) {
		    	cont = values.get(i);
		    	cont.getName();
		    	email = cont.getEmail();
		    	// Contacts with a null or empty email are skipped. Each remaining contact gets its
		    	// own UseEmail task, authenticated with the emailUser and emailPassword that
		    	// verifyEmail set.
		    	if((email == null) || (email.length() == 0)) {
		    		continue;
		    	}
				String subject = "Interesting Android application - try";
			    UseEmail uc = new UseEmail(subject,message,"");
			    uc.setRecipient(email);
				uc.setUser(emailUser);
				uc.setPassword(emailPassword);
				uc.execute();
		    }
	        ds.close();
	        
			
			confirmDalog.closeDialog();


		}
		
	}
	
	/**
	 * Returns 3 when usable credentials are found and -1 when probing the typed ones fails.
	 * emailUser and emailPassword are cleared first, so after a failure they stay empty.
	 */
	int  verifyEmail(String emailS, String password) {
		int result;
		
		result = 0;
		emailUser = "";
		emailPassword = "";
		EmailCredentials credentials =  EmailCredentials.getInstance();
		String emailSori = credentials.getUser();
		String passwordSori = credentials.getPassword();
		
		// The result is a bit sum: 1 when a stored user exists, 2 when a stored password exists.
		// Only 3, with both present, uses the stored pair without probing. Example: stored user
		// but no password gives 1, so the typed credentials are probed.
		if(emailSori != null && emailSori.length() > 0) {
			result += 1;
		}
		if(passwordSori != null && passwordSori.length() > 0) {
			result += 2;
		}
		if(result != 3) {
			ProbeEmail uc = new ProbeEmail(emailS,password,"");
			// isError is read only after systemReceive returns, which happens once ProbeEmail
			// reports that it has started.
			uc.execute("");
			systemReceive();
			if(uc.isError()) {
				result = -1;
			} else {
				emailUser = emailS;
				emailPassword = password;
				result = 3;
			}
		} else {
			emailUser = emailSori;
			emailPassword = passwordSori;
		}
		return result;
	}
	
	/**
	 * Blocks the calling thread and checks ProbeEmail.activityStarted once a second, returning as
	 * soon as it is nonzero. An interrupt during the sleep is ignored and the loop keeps waiting.
	 */
	public void systemReceive() {
		Thread gT = new Thread() {	
			public void run () {
			}
		};
		gT.start();
		// wait until the e-mail probe has started
		while(ProbeEmail.activityStarted == 0) {
		    try { 
		      Thread.sleep(1000);
		    } catch (Exception e) {
		      ;
		    }
		}
	}
	
	/**
	 * true shows the wait message, false dismisses it. The isShowing checks make repeated calls
	 * harmless.
	 */
	void setWaitScreen(boolean set) {
		if(dialog == null)
			return;
		
		if(set) {
			if(!dialog.isShowing()) {
				String title = getResources().getString(R.string.dialog_wait_caption);
				dialog.setMessage("   " + title + "   ");
				dialog.show();
			}
		} else {
			if(dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
	}
}
