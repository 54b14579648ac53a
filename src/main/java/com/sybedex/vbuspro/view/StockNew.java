/*
 * Implements the screen that creates or edits one stock item, either a product or a service.
 * onCreate binds the form fields, fills the tax spinner, and then loads a Stock parsed from the
 * "stock_instance" extra, or starts a blank one. Camera capture serializes the unsaved form into
 * stockString and, on success, restarts this activity with "dummy" (the new image path) and that
 * string, so the image is appended to linkedImages. Vendor and category pickers query stored
 * records with SQL fragments built here. saveData writes the record and its new linked images,
 * queues an upload, posts the change in amount × cost to an account balance, and then opens the
 * next screen.
 */
package com.sybedex.vbuspro.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sybedex.vbuspro.EmailCredentials;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.baloon.BaloonUtils;
import com.sybedex.vbuspro.baloon.tooltip.Tooltip;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Tax;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.data.UploadInternet;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CategoryDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.welcome.PrefManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The form state lives in the fields below. stock is the record being edited, stock0 is its
 * amount/cost baseline, and linkedImages holds the attached pictures.
 */
public class StockNew extends ExampleActivity {
protected SettingsDataSource datasourceLG;
/**
 * These are mutable statics, not constants. setStringsA replaces them with resource strings, and
 * encodeProductType/decodeProductType translate between these labels and the stored words
 * "PRODUCT"/"SERVICE".
 */
public static String TYPE_PRODUCT ="PRODUCT";
public static String TYPE_SERVICE ="SERVICE";

/**
 * This array copies the label values at the moment it is built, so setStringsA rebuilds it after
 * changing the labels. setData uses it to find the spinner position.
 */
static String [] productType = new String[]{TYPE_PRODUCT, TYPE_SERVICE};

static int orientation = 1;
/**
 * Request codes that onActivityResult uses to tell a camera result from a scanner result.
 */
public static int CAMERA_RESULT = 0;
public static int BAR_CODE_RESULT = 1;
/**
 * Starts true and becomes false in onCreate when a non-empty "ID" extra arrives.
 */
boolean newStock = true;
EditText amountET;
EditText minAmountET;
EditText purchaseAmountET;
EditText customerET;
TableRow tableRowCat;

StockDataSource datasource;

TableRow singleImgeRow;
TableRow multipleImgeRow;

//Need to know if photo was taken or not
protected boolean _taken = true;
EditText nameET;
EditText typeET;
EditText priceET;
EditText stockIdET;
Spinner taxTypeSP;
CheckBox taxPerStockCB;
CheckBox additionalInfoCB;
CheckBox repurchasingCheckBox;
TableLayout additionalInfoLL1;
TableLayout repurchaseLL2;
Spinner productTypeSP;
EditText descriptionET;
EditText barCodeET;
EditText manufCodeET;
EditText costET;
EditText categoryET;
/**
 * The record the form edits. setData reads it, and setStockDetails and saveData write the field
 * values back into it.
 */
Stock stock;
/**
 * Holds only the amount and cost of the stock as first loaded, and stays null for a new item.
 * saveData passes these to updateAccountBalance as the "before" values, with "0"/"0" used when it
 * is null.
 */
Stock stock0;
/**
 * The id as text, taken from the "ID" extra or from the parsed stock. When it is null or empty,
 * the stock id is left unset.
 */
String stockId;
String stockStr = "";
String nameStr = "";
String typeStr = "";
String priceStr = "";
String numberStr = "";
String taxType = "";
String descriptionStr = "";
/**
 * The serialized stock passed between runs of this activity. imageCapture refreshes it from the
 * current form so that the restarted activity keeps unsaved edits.
 */
String stockString;
String amountStr = "";
String minAmountStr = "";
String purchaseAmountStr = "";
String customerStr = "";
/**
 * The target file for the next camera picture. showImages and setData reassign it, and onCreate
 * then points it at a new path from SystemUtils.imageFile(null).
 */
File imageFile;
File root = null;
boolean createdFile = false;
String imageFile0 = "";
/**
 * Bundle keys for the two checkbox states saved and restored across recreation.
 */
static final String ADD_INFO = "ADD_INFO";
static final String TAX_INCL = "TAX_INCL";
/**
 * The pictures attached to this stock. The first one also becomes the stock's image file in
 * onCreate and saveData.
 */
Vector<LinkedImage> linkedImages;
/**
 * Starts with just the no-tax entry. fillTaxUnitOfMeasureData replaces it with the full spinner
 * list, which ViewUtils.setSpinnerSelection searches to select a tax by name.
 */
private String [] taxUnitOfMeasures = {SaleNew.NO_TAX};
/**
 * Set to the application context in onCreate, so getAppContext returns null until an instance has
 * been created. The toast and the upload service use it.
 */
private static Context context;

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.mainmenu_item_help, menu);
    return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {

		// Home opens the navigation screen and finishes this one, insert saves, and help shows the
		// tooltips. Every case still reaches the superclass call.
		switch (item.getItemId()) {
		case R.id.home:
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
    	    startActivity(i);
    	    finish();
			break;
		case R.id.insert:
			saveData();
			break;
		case R.id.help:
			setTooltips();			
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}


@Override
public void onBackPressed(){
	// Asks whether to save before leaving. On yes, saveData runs first, and it starts the next
	// screen itself before the default back handling closes this activity.
	String caption = getResources().getString(R.string.dialog_save_data_caption);
	String text = getResources().getString(R.string.dialog_save_data_text);
	new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {
		@Override
		protected void clickedYes(){
			StockNew.this.saveData();
			StockNew.super.onBackPressed();
		}
		@Override
		protected void clickedNo(){
			StockNew.super.onBackPressed();
		}		
	};
}
public static Context getAppContext() {
    return StockNew.context;
}
@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    // The layout must be set before any findViewById call. setButtonOnClickListeners then binds
    // the field references that every later step dereferences.
    setContentView(R.layout.stock_new);
    repurchaseLL2 = (TableLayout)findViewById(R.id.repurchaseLL2);
    additionalInfoLL1 = (TableLayout)findViewById(R.id.additionalInfoLL1);
    tableRowCat = (TableRow)findViewById(R.id.tableRow2Cat);
    setButtonOnClickListeners();
    // Returns early when the product type spinner was not found, so no adapter is set.
    setupProductTypeSP();
        newStock = true;

        singleImgeRow = (TableRow)findViewById(R.id.tableRowSingleImage);
        multipleImgeRow = (TableRow)findViewById(R.id.tableRowMultipleImages);
        // Opened once here and kept for saveData's update or create call.
        datasource = new StockDataSource(this);
        datasource.open();
        context = getApplicationContext();
        // All three optional areas start hidden: the tax spinner, the extra codes, and the
        // repurchase panel. The tax list must be filled before setData tries to select a stored
        // tax in it.
        hideSecodAddress();
        hideAdditionalInfo();
        hideRepurchaseInfo();
        fillTaxUnitOfMeasureData();
        Intent i = getIntent();
        stockId  = i.getStringExtra("ID");

        // A non-empty "ID" extra marks the screen as editing an existing item.
        if(stockId != null && stockId.length() > 0 ){
            newStock = false;
        }
        stockString = i.getStringExtra("stock_instance");

        // A serialized stock arrives from a list screen or from the camera restart. Its amount and
        // cost are snapshotted into stock0 for the later balance delta, and its id replaces any
        // "ID" extra.
        if(stockString != null && stockString.length() > 0 ){
        	stock = Stock.parseStockXML(stockString);
        	stock0 = new Stock();
        	stock0.setAmount(stock.getAmount());
        	stock0.setCost(stock.getCost());
        	stockId = Long.toString(stock.getId());
        	linkedImages = stock.getLinkedImages();
        	// When pictures exist, the first one's file name becomes the stock's image file, so
        	// setData and imageFile0 pick it up.
        	if(linkedImages.size() > 0){
        		stock.setImageFile(linkedImages.elementAt(0).getFileName());
        	}
            imageFile0 = stock.getImageFile();
            setData();
        } else {
            stock = new Stock();
            stock0 = null;
        }
        String barCode = i.getStringExtra("BAR_CODE");
        // A "BAR_CODE" extra pre-fills the code field and opens the additional-info area so the
        // value is visible.
        if(barCode != null && barCode.length() > 0 ){
            additionalInfoCB.setChecked(true);
            barCodeET.setText(barCode);
            showAdditionalInfo();
        }
        if(taxType!=null && taxType.length() > 0 && ! taxType.equals(SaleNew.NO_TAX)){
            taxPerStockCB.setChecked(true);
            showSecondAddress();
            ViewUtils.setSpinnerSelection(taxTypeSP, taxType, taxUnitOfMeasures);
        }
        String extra = getIntent().getStringExtra("dummy");

        // "dummy" carries the path of a picture just taken. It becomes a new STOCK-parent
        // LinkedImage, tied to stockId when one is known, and is appended so saveData can store it
        // with the record.
        if(extra != null){
        	imageFile = new File(extra);
        	LinkedImage linkedImage = new LinkedImage();
        	linkedImage.setParentType("STOCK");
        	if(stockId != null && stockId.length() > 0){
        		linkedImage.setParentId(stockId);
        	}
        	linkedImage.setFileName(extra);
        	if(linkedImages == null){
        		linkedImages = new Vector<LinkedImage>();
        	}
        	linkedImages.add(linkedImage);
        	stock.setLinkedImages(linkedImages);
        }

		// Shows the pictures while imageFile still refers to the loaded image. The next line then
		// moves imageFile to a fresh path for the next capture.
		showImages();

		imageFile = SystemUtils.imageFile(null);

        final PackageManager pm  = getPackageManager();
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        // The image-capture row gets its click handler and is then hidden.
        TableRow img1 = (TableRow) findViewById(R.id.tableRowImage);
        img1.setOnClickListener(new OnClickListener() {
        	   @Override
        	   public void onClick(View v) {
        	       imageChoice();

        	   }
        	});
        img1.setVisibility(View.GONE);

		ImageView imV01 = (ImageView) findViewById(R.id.barCodeView01);
        imV01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
					// Asks another app, through the scanner's action string, to scan in QR mode.
					// If no such app is installed, startActivityForResult throws, and the catch
					// block offers to install one.
					Intent barCodeI = new Intent("com.google.zxing.client.android.SCAN");
					barCodeI.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
					startActivityForResult(barCodeI, BAR_CODE_RESULT);
				} catch(Exception e){
					String caption = getResources().getString(R.string.dialog_install_scanner_caption);
					String text = getResources().getString(R.string.dialog_install_scanner_text);
					new StandardDialogA(StockNew.this, caption, text, StandardDialogA.dlgTypeYesNo) {
						@Override
						protected void clickedYes(){
							final String appId = "com.google.zxing.client.android&hl=en";
							Uri uri0 = Uri.parse("market://details?id=" + appId);
							  Uri uri1 = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
							  // Tries the store app URI first. If no activity handles it, the web
							  // page for the same app id is opened instead, and any other failure
							  // is ignored.
							  try {
								    StockNew.this.startActivity(new Intent(Intent.ACTION_VIEW, uri0));
							  } catch (ActivityNotFoundException anfe) {
								    StockNew.this.startActivity(new Intent(Intent.ACTION_VIEW, uri1));
							  } catch (Exception e) { }
						}
						@Override
						protected void clickedNo(){ }
					};
				}
            }
        });

        // Each checkbox toggles its area: tax spinner, extra codes, or repurchase panel.
        taxPerStockCB.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showHideSecondAddress();
			}
		});

        additionalInfoCB.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showHideAdditionalInfo();
			}
		});

        repurchasingCheckBox.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showHideRepurchaseInfo();
            }
        });

        // Without a camera, both the scan icon and the image row are hidden.
        if(!hasCamera){
            imV01.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
        }


        setCustomerImages();

        setCategory();
		animation();

		// Tooltips appear automatically on every launch after the first, as reported by
		// PrefManager.
		PrefManager prefManager = new PrefManager(this);
		if(!prefManager.isFirstTimeLaunch()){
			setTooltips();
		}
    }

	/**
	 * The arrays captions, views, gravities and colors are parallel and indexed together. A
	 * tooltip is shown only for views that are currently visible. The delay grows by 350 per index
	 * (0, 350, 700). None of the three colors is black, so each uppercased caption gets a number
	 * prefix, for example "2. " before the cost hint.
	 */
	protected void setTooltips(){

		String salePrice = getResources().getString(R.string.tooltip_stock_price);
		String cost = getResources().getString(R.string.tooltip_stock_cost);
		String addMoreDetails = getResources().getString(R.string.tooltip_add_moredetails);

		String [] captions = {salePrice, cost, addMoreDetails};

		EditText textPrice = (EditText) findViewById(R.id.price);
		EditText textCost = (EditText) findViewById(R.id.cost);
		CheckBox moreInfoCB = (CheckBox)findViewById(R.id.additionalInfoCheckBox);

		View [] views = {textPrice, textCost, moreInfoCB };

		Tooltip.Gravity [] gravities = {Tooltip.Gravity.BOTTOM, Tooltip.Gravity.TOP, Tooltip.Gravity.RIGHT};

		int [] colors = {	Color.parseColor("#7f2020"), Color.parseColor("#ff4045"), Color.parseColor("#522020") };

		for(int i = 0; i < captions.length; i ++){
			View view  = views [i];
			if(view.getVisibility() == View.VISIBLE){
				Tooltip.Gravity gravity = gravities [i];
				int delay = i * 350;
				int color = colors[i];
				String caption = captions[i].toUpperCase();
				if(color != Color.BLACK){
					caption = Integer.toString(i + 1) + ". " + caption;
				}
				BaloonUtils.showTooltip(this, view, caption, 0, 0, delay, gravity, color);
			}
		}
	}

    /**
     * The adapter is built from the current TYPE_PRODUCT/TYPE_SERVICE values, so setStringsA has
     * to run before this if localized labels are wanted. Each selection change re-applies the
     * field visibility and the animation.
     */
    protected void setupProductTypeSP(){
        if(productTypeSP == null)return;
        List<String> list = new ArrayList<String>();
        list.add(TYPE_PRODUCT);
        list.add(TYPE_SERVICE);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productTypeSP.setAdapter(dataAdapter);

        productTypeSP.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				resetFields();
				animation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

        });
    }

    /**
     * For a service, cost, repurchasing and amount are hidden, the category is cleared, and the
     * category row is made INVISIBLE, which keeps its space. For a product, all of these are shown
     * again with the shaped background. The comparison uses the current label value.
     */
    void resetFields(){
        String categoryS = productTypeSP.getSelectedItem().toString();
		TableLayout mainTL = (TableLayout) findViewById(R.id.mainTL);
        if(categoryS.equals(TYPE_SERVICE)){
            costET.setVisibility(View.GONE);
            repurchasingCheckBox.setVisibility(View.GONE);
            amountET.setVisibility(View.GONE);
            categoryET.setText("");
            tableRowCat.setVisibility(View.INVISIBLE);
			mainTL.setBackgroundColor(Color.WHITE);
        } else {
            costET.setVisibility(View.VISIBLE);
            repurchasingCheckBox.setVisibility(View.VISIBLE);
            amountET.setVisibility(View.VISIBLE);
            tableRowCat.setVisibility(View.VISIBLE);
			mainTL.setBackgroundResource(R.drawable.shape1);
        }

    }

	/**
	 * Runs only when the company setting enables animation. The header label shows the selected
	 * type, the colored row plays the bar animation, and the two category icons grow from scale 0
	 * to 1 on both axes with duration 800 before being made visible.
	 */
	protected void animation(){


		CompanySettings settings = CompanySettings.getInstance(this);
		boolean animated = settings.isAnimated();

		if (animated){

			TextView category = (TextView) findViewById(R.id.categoryV);
			String categoryS = productTypeSP.getSelectedItem().toString();
			category.setText(categoryS);

		    Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
			TableRow progressBar = (TableRow) findViewById(R.id.coloredRowV);
			progressBar.startAnimation(logoMoveAnimation);

			Vector<ImageView> imV = new Vector<ImageView>();

			ImageView aniView = (ImageView) findViewById(R.id.imageMemo);
			imV.add(aniView);

			ImageView aniView1 = (ImageView) findViewById(R.id.imageMemoSave);
			imV.add(aniView1);

			for(ImageView aniViewA: imV){
			ObjectAnimator animationFF = ObjectAnimator.ofFloat(aniViewA, "scaleX", 0.0f, 1.0f);
			ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniViewA, "scaleY", 0.0f, 1.0f);
			animationFF.setDuration(800);
			animationFT.setDuration(800);
			animationFF.start();
			animationFT.start();
			aniViewA.setVisibility(View.VISIBLE);
			}
		}
	}
    /**
     * Builds the WHERE clause for the vendor picker. An empty key lists all vendors. Otherwise "*"
     * becomes the SQL wildcard, single quotes are doubled, and a trailing % gives a prefix match.
     * Example: "Ac*me" gives NAME LIKE 'Ac%me%', and "O'Neil" gives 'O''Neil%'.
     */
    protected  String getContact(String key){
        String s;
        if(key == null || key.length()==0){
        	s =  getContact();
        } else {
        	String sqlWhere = key;
        	sqlWhere = sqlWhere.replaceAll("\\*", "%");
        	sqlWhere = sqlWhere.replace("'", "''");
             s =  "CONTACT_TYPE= 'VENDOR' AND NAME LIKE '"+sqlWhere+"%'";
        }
        return s;
    }

    /**
     * Stores the current vendor field text as a VENDOR contact.
     */
    protected void createConatct(){
        ContactDataSource datasource = new ContactDataSource(this);
        datasource.open();
        String name = customerET.getText().toString();
        datasource.createRecord(name, "VENDOR");
    }

    void setCustomerImages(){

    	// Save contact
        ImageView imgCustSave = (ImageView) findViewById(R.id.imageCustomerSave);
        // Save icon: stores the typed vendor name and confirms with a toast.
        imgCustSave.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  createConatct();
                  Toast.makeText(context, "Contact name saved", Toast.LENGTH_SHORT).show();
               }
               });

        // Open
        ImageView img0 = (ImageView) findViewById(R.id.imageCustomer);
         img0.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                 // Open icon: loads vendors matching the typed prefix. With no match it explains
                 // using the key's first letter. Example: key "Acme" puts "A" into the message.
                 // With matches, it offers a list whose choice fills the vendor field.
                 ContactDataSource datasource = new ContactDataSource(StockNew.this);
                 datasource.open();
                 String key = customerET.getText().toString();
                 String sql = StockNew.this.getContact(key);
                 ArrayList<HashMap<String, String>> list = datasource.getRecordList(sql);
                 if(list.size() == 0){
                    String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
                    String textS = getResources().getString(R.string.dialog_no_entry_prerecorded_text_start);
                    String textE = getResources().getString(R.string.dialog_no_entry_prerecorded_text_end);
                    String text2S = getResources().getString(R.string.dialog_no_prerecorded_text_start);
                    String text2E = getResources().getString(R.string.dialog_no_prerecorded_text_end);
                    String contact = getResources().getString(R.string.sales_vendor);
                    String title = caption;
                    String message ="";
                    if(key!=null && key.length() > 0){
                        key = key.substring(0,1);
                        message = message + textS + " " + contact + " " + textE + " "+ key +"; ";
                    }
                    message = message + text2S + " " + contact + " " + text2E ;
                    new StandardDialogA(StockNew.this, title, message, StandardDialogA.dlgTypeOk);
                 } else {
                       Vector<String> data = new Vector<String>();
                       for(int i = 0; i < list.size(); i ++){
                          HashMap<String,String> map = list.get(i);
                          String name = map.get("NAME");
                          data.add(name);
                       }
                       // toArray fills the one-element array when exactly one name is found and
                       // allocates a right-sized array for more. items0 is final so the click
                       // listener can index it.
                       String [] items = {null};
                       items = data.toArray(items);
                       final String [] items0 = items;
                       AlertDialog.Builder builder = new AlertDialog.Builder(StockNew.this);
                       String contact = getResources().getString(R.string.sales_select_vendor);
                       builder.setTitle(contact);
                       builder.setItems(items0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                customerET.setText(items0[item]);
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                     }
              }
        });
    }
/**
 * Passes the uppercase first letter of the stock name as "value_1" to the list screen. Example:
 * "widget" gives "W". Nothing is added when the name is empty.
 */
protected void addExtras(Intent i){
	String nameS = stock.getName();
	if(nameS!=null && nameS.length() > 0 ){
		nameS = nameS.substring(0,1).toUpperCase();
		i.putExtra("value_1", nameS);
	}
}

/**
 * Copies the form into stock and serializes it into stockString before the camera starts.
 * onActivityResult forwards that string so the restarted screen keeps the edits. The picture is
 * written to imageFile.
 */
@Override
protected void imageCapture(){
    try{
 	        setStockDetails();
	    stockString = stock.toString();
	    Uri outputFileUri = Uri.fromFile(imageFile);
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    intent.putExtra( MediaStore.EXTRA_OUTPUT, outputFileUri );
	    intent.putExtra("stock_instance", stockString );
	    startActivityForResult(intent, CAMERA_RESULT);
    	} catch(SecurityException se){
    		String text = getResources().getString(R.string.security_exception_text);
			String caption = getResources().getString(R.string.info);
			new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk);
    	}
}

/**
 * Writes the category only when the field is non-empty.
 */
void createCategory(){
    String name = categoryET.getText().toString();

    if(name!=null && name.length() != 0){
    CategoryDataSource datasource = new CategoryDataSource(this);
    datasource.open();
    datasource.writeRecord(name);
    datasource.close();
    }
}

/**
 * Follows the same save/open pattern as the vendor icons, but category rows are read with the
 * lower-case "name" key. The filter comes from getCategory.
 */
void setCategory(){

    // Save category
    ImageView imgCustSave = (ImageView) findViewById(R.id.imageMemoSave);
    imgCustSave.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
        createCategory();
        String info = getResources().getString(R.string.record_saved_comment);
        ViewUtils.prerecordedMessageSaved(StockNew.this, info);

        }
    });


    // Open
    ImageView img0 = (ImageView) findViewById(R.id.imageMemo);
    img0.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {

           // Looks up categories whose name starts with the typed text. An empty result explains
           // itself using the key's first letter, and a choice fills the category field.
           CategoryDataSource datasource = new CategoryDataSource(StockNew.this);
           datasource.open();
           String key = categoryET.getText().toString();
           String sql = StockNew.this.getCategory(key);
           ArrayList<HashMap<String, String>> list = datasource.getRecordList(sql);
           if(list.size() == 0){
              String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
              String textS = getResources().getString(R.string.dialog_no_entry_prerecorded_text_start);
              String textE = getResources().getString(R.string.dialog_no_entry_prerecorded_text_end);

              String text2S = getResources().getString(R.string.dialog_no_prerecorded_text_start);
              String text2E = getResources().getString(R.string.dialog_no_prerecorded_text_end);
              String category = getResources().getString(R.string.report_caption_category);
              String title = caption;
              String message ="";
              if(key!=null && key.length() > 0){
                  key = key.substring(0,1);
                  message = message + textS + " " + category + " " + textE + " "+ key +"; ";
              }
              message = message + text2S + " " + category + " " + text2E ;
              new StandardDialogA(StockNew.this, title, message, StandardDialogA.dlgTypeOk);
           } else {
                 Vector<String> data = new Vector<String>();
                 for(int i = 0; i < list.size(); i ++){
                    HashMap<String,String> map = list.get(i);
                    String name = map.get("name");
                    data.add(name);
                 }
                 String [] items = {null};
                 items = data.toArray(items);
                 final String [] items0 = items;
                 AlertDialog.Builder builder = new AlertDialog.Builder(StockNew.this);
                 String category = getResources().getString(R.string.report_caption_category);
                 builder.setTitle(category);
                 builder.setItems(items0, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int item) {
                          categoryET.setText(items0[item]);
                      }
                  });
                  AlertDialog alert = builder.create();
                  alert.show();
               }
        }
  });


}

/**
 * Copies the visible form into stock and into the string fields, creating stock when it is null.
 * The tax is read only while its spinner is visible and is set only when non-empty, so a hidden
 * spinner keeps the stock's earlier tax. Returns the same stock instance.
 */
Stock setStockDetails(){
    if(stock==null){
		stock = new Stock();
	}
	 nameStr = nameET.getText().toString();
	 typeStr = typeET.getText().toString();
	 priceStr = priceET.getText().toString();
	 numberStr = stockIdET.getText().toString();
	 descriptionStr = descriptionET.getText().toString();
	 String costStr = costET.getText().toString();

     amountStr = amountET.getText().toString();
     minAmountStr = minAmountET.getText().toString();
     purchaseAmountStr = purchaseAmountET.getText().toString();
     customerStr = customerET.getText().toString();
	 String barCode = barCodeET.getText().toString();
	 String manufCode = manufCodeET.getText().toString();


     taxType = "";
     Spinner row1  = (Spinner)findViewById(R.id.taxType);
	 if(row1.getVisibility() == View.VISIBLE){
		taxType = taxTypeSP.getSelectedItem().toString();
	 }
	if(stockId!=null && stockId.length() > 0 ){
			stock.setId(Long.valueOf(stockId));
		}
		stock.setName(nameStr);
		stock.setType(typeStr);
		stock.setPrice(priceStr);
		stock.setNumber(numberStr);
		stock.setDescription(descriptionStr);
		stock.setBarCode(barCode);
		stock.setManufCode(manufCode);
		stock.setAmount(amountStr);
		stock.setCost(costStr);
		if(taxType.length() > 0){
			stock.setTax(taxType);
		}
    return stock;
}

/**
 * Syncs the form into stock before handing it to the inherited image selection.
 */
@Override
protected void imageSelect(){
		setStockDetails();
		imageSelect(stock);
}

/**
 * Only binds view references; it sets no listeners. It must run before any code that reads these
 * fields.
 */
void setButtonOnClickListeners(){
	nameET = (EditText) findViewById(R.id.name);
	typeET = (EditText) findViewById(R.id.type);
	priceET = (EditText) findViewById(R.id.price);
	stockIdET = (EditText) findViewById(R.id.stockId);
	taxPerStockCB = (CheckBox) findViewById(R.id.taxPerStockCheckBox);
	additionalInfoCB = (CheckBox) findViewById(R.id.additionalInfoCheckBox);
	repurchasingCheckBox = (CheckBox) findViewById(R.id.repurchasingCheckBox);
	taxTypeSP = (Spinner)findViewById(R.id.taxType);
    productTypeSP = (Spinner)findViewById(R.id.productType);
    descriptionET = (EditText)findViewById(R.id.description);
    barCodeET = (EditText) findViewById(R.id.barCode);
    manufCodeET = (EditText) findViewById(R.id.manufCode);
    costET = (EditText) findViewById(R.id.cost);
    amountET = (EditText) findViewById(R.id.amount);
    minAmountET = (EditText) findViewById(R.id.minAmount);
    purchaseAmountET = (EditText) findViewById(R.id.purchaseAmount);
    customerET = (EditText) findViewById(R.id.customer);
    categoryET = (EditText) findViewById(R.id.category);

	}

//Contact: get contact records for the selection dialogue
protected String getContact(){
		
		// The filter used when no vendor prefix is typed.
		return "CONTACT_TYPE= 'VENDOR'";
}

    //Category: get category records for the selection dialogue
    protected String getCategory(String key){
        // Builds a prefix match with quotes doubled, for example "Men's" gives name LIKE
        // 'Men''s%'. Returns null for an empty key.
        if(key!=null && key.length() > 0){
        return "name LIKE '"+key.replace("'", "''")+"%'";
        } else {
            return null;
        }
    }

    protected String getAttachInage() {
        return "Select contact";
    }

    void showImages(){
    	if(linkedImages != null && linkedImages.size() == 1){
    		multipleImgeRow.setVisibility(View.GONE);
    		singleImgeRow.setVisibility(View.VISIBLE);
    		String extra = linkedImages.elementAt(0).getFileName();
            imageFile = new File(extra);
            if(imageFile.exists()){
				try{
					ImageView thumbImage = (ImageView) findViewById(R.id.ImagePhoto);
					Bitmap bm = ViewUtils.decodeFile(imageFile, 260);
                    thumbImage.setImageBitmap(bm);
		            thumbImage.setOnClickListener(new OnClickListener() {
		        	   @Override
		        	   public void onClick(View v) {
	                    Intent intent = new Intent();
	                    intent.setAction(Intent.ACTION_VIEW);
	                    intent.setDataAndType(Uri.parse("file://"+imageFile.getAbsolutePath()), "image/*");
	                    startActivity(intent);
	        	   }
                   });
		        	} catch(Exception e){
				}
    		}
    	} else if (linkedImages != null && linkedImages.size() > 1){
    		multipleImgeRow.setVisibility(View.VISIBLE);
    		singleImgeRow.setVisibility(View.GONE);
    		HorizontialListView lv = (HorizontialListView) findViewById(R.id.note_image_list);
      	    LinkedImageAdapterHorisontal adapterOL = new LinkedImageAdapterHorisontal(this, linkedImages);
			lv.setAdapter(adapterOL);
    	}
    }

    /**
     * Fills the form from stock. The stored type is either "SERVICE" or a category name, where an
     * empty name means a plain product. Anything other than a service selects the product entry
     * and puts the text in the category field. Example: "Tools" gives product with category
     * "Tools", and "SERVICE" gives service with an empty category.
     */
    protected  void setData(){
		if(stock!=null){
			nameET.setText(stock.getName());
            typeET.setText(stock.getUnitOfMeasure());
            priceET.setText(stock.getPrice());
            stockIdET.setText(stock.getNumber());
            descriptionET.setText(stock.getDescription());
            amountET.setText(stock.getAmount());
            minAmountET.setText(stock.getMinAmount());
            purchaseAmountET.setText(stock.getPurchaseAmount());
            customerET.setText(stock.getManufacturer());
            costET.setText(stock.getCost());
            String type = stock.getType();
            type = decodeProductType(type);
            String category = type;
            if(! category.equals(TYPE_SERVICE)){
                type = TYPE_PRODUCT;
                categoryET.setText(category);
            } else {
                categoryET.setText("");
            }
            ViewUtils.setSpinnerSelection(productTypeSP, type, productType);
            String manfufCode = stock.getManufCode();
            String barCode = stock.getBarCode();
            // The additional-info area opens only when either code has non-blank text.
            if((manfufCode != null && manfufCode.trim().length() > 0) || (barCode != null && barCode.trim().length() > 0)){
            additionalInfoCB.setChecked(true);
            showAdditionalInfo();
            manufCodeET.setText(manfufCode);
            barCodeET.setText(barCode);
            } else {
                additionalInfoCB.setChecked(false);
                hideAdditionalInfo();
            }
            String taxType = stock.getTax();
            // The tax spinner is shown and selected only for a real tax, not for an empty value or
            // the no-tax entry.
            if(taxType!=null && taxType.length() > 0 && ! taxType.equals(SaleNew.NO_TAX)){
                taxPerStockCB.setChecked(true);
                showSecondAddress();
                ViewUtils.setSpinnerSelection(taxTypeSP, taxType, taxUnitOfMeasures);
                }
            String filename = stock.getImageFile();
            if(filename != null && filename.length() > 0){
            	imageFile  = new File(filename);
            }
        }
	}

    /**
     * Uses the given path when there is one. Otherwise it creates the stock image directory if
     * needed and returns a new time-stamped file in it.
     */
    File imageFile(String fileName){
        File file;
        if(fileName != null && fileName.length() != 0){
            file = new File(fileName);
        } else {
            SystemUtils.getRootImagesDirectory();
            File root = new File(SystemUtils.imageStockDir());
            if (!root.exists()) {
                root.mkdirs();
            }
            // The name uses the date and time down to milliseconds. For example, 2024-01-05
            // 12:00:07.045 gives "IMG_20240105_120007045.jpg".
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
         	String nameS = df.format(new Date());
         	nameS =  "IMG_" + nameS + ".jpg";
         	file = new File(root, nameS);
         }
         return file;
    }

    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data)
   	{
       super.onActivityResult(requestCode, resultCode, data);

       // Camera success copies the picture from the returned URI into imageFile, with failures
       // only logged. It then finishes and relaunches this screen with the image path and the
       // serialized stock, which onCreate turns into a new linked image. Cancelling finishes the
       // screen.
       if(requestCode == CAMERA_RESULT){
       switch(resultCode)
       {
           case android.app.Activity.RESULT_OK :
           {
   		  try {
   			ViewUtils.storeImage(this,Uri.parse(data.toURI()),imageFile);
   		} catch (Exception e) {
			e.printStackTrace();
		}

   		finish();
        Intent intent = new Intent( this, StockNew.class );
        intent.putExtra("dummy", this.imageFile.getAbsolutePath());
        if(stockString != null ){
            intent.putExtra("stock_instance", stockString);
        }
        startActivity(intent);
        break;
       }
       case android.app.Activity.RESULT_CANCELED :
   	   {
   		       finish();
   		       break;
   	   }
       default:
       }
     } else if(requestCode == BAR_CODE_RESULT){
	     // Scanner success puts the scanned text into the bar code field. The format extra is read
	     // but not kept.
	     if (resultCode == RESULT_OK) {
	         String contents = data.getStringExtra("SCAN_RESULT");
	         data.getStringExtra("SCAN_RESULT_FORMAT");
	         barCodeET.setText(contents);
	     } else if (resultCode == RESULT_CANCELED) {
	         Log.d("SEND", "SCAN CANCELED");
	     }
     }
	}


   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
	   // Restores each text field only when its key is present. Codes, amounts, vendor and cost
	   // are trimmed first.
	   if (savedInstanceState.getBoolean("photo_taken")){
	    	_taken = true;
	   }
	   String nameS = savedInstanceState.getString("PRODUCT_NAME");
	   if(nameS != null){
		   nameET.setText(nameS);
	   }

	   String numberS = savedInstanceState.getString("PRODUCT_NUMBER");
	   if(numberS != null){
		   stockIdET.setText(numberS);
	   }

	   String descriptionS = savedInstanceState.getString("PRODUCT_DESCRIPTION");
	   if(descriptionS != null){
		   descriptionET.setText(descriptionS);
	   }

	   String priceS = savedInstanceState.getString("PRICE");
	   if(priceS != null){
		   priceET.setText(priceS);
	   }

	   String uomS = savedInstanceState.getString("UOM");
	   if(uomS != null){
		   typeET.setText(uomS);
	   }

	   String manufCodeS = savedInstanceState.getString("MANUFACTURER_CODE");
	   if(manufCodeS != null){
           manufCodeS = manufCodeS.trim();
		   manufCodeET.setText((manufCodeS));
	   }

	   String barCodeS = savedInstanceState.getString("BAR_CODE");
	   if(barCodeS != null){
           barCodeS = barCodeS.trim();
		   barCodeET.setText(barCodeS);
	   }
       String amountS = savedInstanceState.getString("AMOUNT" );
       if(amountS != null){
           amountS = amountS.trim();
           amountET.setText(amountS);
       }
       String minAmountS = savedInstanceState.getString("MIN_AMOUNT" );
       if(minAmountS != null){
           minAmountS = minAmountS.trim();
           minAmountET.setText(minAmountS);
       }
       String purchaseAmountS = savedInstanceState.getString("PURCHASE_AMOUNT");
       if(purchaseAmountS != null){
           purchaseAmountS = purchaseAmountS.trim();
           purchaseAmountET.setText(purchaseAmountS);
       }
       String customerS = savedInstanceState.getString("MANUFACTURER");
       if(customerS != null){
           customerS = customerS.trim();
           customerET.setText(customerS);
       }
       String costS = savedInstanceState.getString("COST");
       if(costS != null){
           costS = costS.trim();
           costET.setText(costS);
       }
	   // Only the checked states are restored here. Absent booleans read as false.
	   boolean taxAddB = savedInstanceState.getBoolean(TAX_INCL);
	   taxPerStockCB.setChecked(taxAddB);

	   boolean addInfoB = savedInstanceState.getBoolean(ADD_INFO);
	   additionalInfoCB.setChecked((addInfoB));
	   }

   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
       // Saves every text field and both checkbox states. The selected tax is saved under "TAX".
       outState.putBoolean("photo_taken", _taken);
       String name = nameET.getText().toString();
       outState.putString("PRODUCT_NAME", name);
       String amount = amountET.getText().toString();
       outState.putString("AMOUNT", amount);
       String minAmount = minAmountET.getText().toString();
       outState.putString("MIN_AMOUNT", minAmount);
       String purchaseAmount = purchaseAmountET.getText().toString();
       outState.putString("PURCHASE_AMOUNT", purchaseAmount);
       String customer = customerET.getText().toString();
       outState.putString("MANUFACTURER", customer);
       String cost = costET.getText().toString();
       outState.putString("COST", cost);

       String uom = typeET.getText().toString();
       outState.putString("UOM", uom);
       String price = priceET.getText().toString();
       outState.putString("PRICE", price);
       String stockId = stockIdET.getText().toString();
       outState.putString("PRODUCT_NUMBER", stockId);

        boolean taxPerStockB = taxPerStockCB.isChecked();
        outState.putBoolean(TAX_INCL, taxPerStockB);

        boolean additionalInfoB = additionalInfoCB.isChecked();
        outState.putBoolean(ADD_INFO, additionalInfoB);

        String taxType = taxTypeSP.getSelectedItem().toString();
        outState.putString("TAX", taxType);

        String description = descriptionET.getText().toString();
		outState.putString("PRODUCT_DESCRIPTION", description);

        String barCode = barCodeET.getText().toString();
     	outState.putString("BAR_CODE", barCode);

        String manufCode = manufCodeET.getText().toString();
     	outState.putString("MANUFACTURER_CODE", manufCode);

	}
	void uploadDataToVBuS() {
		// Setting type 2 sends the serialized stock through UploadService. When the credential
		// param is "1", the first linked image goes along as an attachment if its file exists.
		// Setting type 1 records the stock for a later update, and any other value uploads
		// nothing.
		int type = SetupActivity.verifySettings(this);
		if (type == 2) {
			String messageSubject = "V-BuS data";
			String operation = "stockUpload";
			String param = EmailCredentials.getInstance().getParam();
			File attachment = null;
			boolean uploadI = false;
			if (param != null) {
				if (param.equals("1")) {
					uploadI = true;
				}
			}
			if(uploadI && linkedImages != null){
				// Only the first linked image is uploaded
				for(LinkedImage image: linkedImages){
					attachment = new File(image.getFileName());
					if(!attachment.exists()){
						attachment = null;
					}
					String messageBody = stock.toString();
					UploadService.uploadData(context, messageSubject, messageBody, operation, attachment);
					break;
				}
			} else {
				String messageBody = stock.toString();
				UploadService.uploadData(context, messageSubject, messageBody, operation, attachment);
			}
		} else if (type == 1) {
			Upload.saveUpdate(this, stock.getId(), "STOCK", stock);

		}
	}

	/**
	 * Records the stock for upload only when the web registration setting is non-empty.
	 */
	void uploadDataToInternet() {

		// Upload to internet when registered
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		String registeredInternet = datasource
				.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		datasource.close();
		if (registeredInternet.length() > 0) {

			UploadInternet.saveUpdate(this, stock.getId(), "STOCK", stock);
		}
	}	 

	/**
	 * After OK, the dialog closes and the given intent starts.
	 */
	void stockAmountEmptyInfo(final Intent i){

		String caption = getResources().getString(R.string.caption_info_c);
		String text = getResources().getString(R.string.stock_amount_empty_text);
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) {
			@Override
			protected void clickedOK(){
				closeDialog();
				StockNew.this.startActivity(i);

			}
		};
	}

	/**
	 * Reads every field into stock, then updates or creates it, stores linked images, uploads,
	 * adjusts the balance, and finally opens the next screen.
	 */
	public void saveData() {

		if(stock==null){
			stock = new Stock();
		}

		if(stockId!=null && stockId.length() > 0 ){
			stock.setId(Long.valueOf(stockId));
		}
		stock.setName(nameET.getText().toString());
		stock.setDescription(descriptionET.getText().toString());
		stock.setCost(costET.getText().toString());
		stock.setUnitOfMeasure(typeET.getText().toString());
		stock.setBarCode(barCodeET.getText().toString());
		stock.setManufCode(manufCodeET.getText().toString());
		// The stored type is the category text when one is typed. Otherwise it is the selected
		// label, with the product label turned into "". encodeProductType then maps a service
		// label to "SERVICE". Example: product with "Tools" gives "Tools", product with nothing
		// gives "", and service gives "SERVICE".
		String type = productTypeSP.getSelectedItem().toString();

		String category = categoryET.getText().toString();
        if(category != null && category.length() > 0){
            type = category;
        }

        if(type.equals(TYPE_PRODUCT)){
			type = "";
		}
		type = encodeProductType(type);
		stock.setType(type);
		String amount = amountET.getText().toString();
		stock.setAmount(amount);
		String minAmount = minAmountET.getText().toString();
		stock.setMinAmount(minAmount);
		String purchaseAmount = purchaseAmountET.getText().toString();
		stock.setPurchaseAmount(purchaseAmount);
		String customer = customerET.getText().toString();

		stock.setManufacturer(customer);

		// The tax is taken only while its spinner is visible, and a hidden spinner saves an empty
		// tax. The rate is extracted from the spinner text, which fillTaxUnitOfMeasureData builds
		// as "name rate%".
		String taxName = "";
		Spinner row1  = (Spinner)findViewById(R.id.taxType);
		if(row1.getVisibility() == View.VISIBLE){
			taxName = taxTypeSP.getSelectedItem().toString();
		}
		stock.setTax(taxName);
		String taxRate = NumberUtils.extractTax(taxName);

        stock.setTaxRate(taxRate);

		String stockNu = stockIdET.getText().toString();
		// An empty stock number gets "S-" plus the first four characters of a random string.
		if(stockNu == null || stockNu.length() == 0){
			stockNu = SystemUtils.randomString().substring(0, 4);
			stockNu ="S-"+stockNu;
        }

        stock.setNumber(stockNu);
        stock.setPrice(NumberUtils.formatMoney(priceET.getText().toString()));
        String imageFileName = "";
        if(linkedImages != null && linkedImages.size() > 0){
        	imageFileName = linkedImages.elementAt(0).getFileName();
        	stock.setImageFile(imageFileName);
        }

		// This local stockId shadows the field. An id of "0" means the stock was never stored, so
		// it is created instead of updated.
		String stockId = Long.toString(stock.getId());
		Intent i = null;

		if(stockId!=null && ! stockId.equals("0")){
			if(linkedImages != null && linkedImages.size() > 0){
	        	imageFileName = linkedImages.elementAt(0).getFileName();
	        	stock.setImageFile(imageFileName);
	        }
			datasource.updateRecord(stock);

			 stockId = Long.toString(stock.getId());
			 // Stores only the pictures whose file name is not already linked to this stock, so
			 // re-saving does not duplicate rows.
			 if(linkedImages != null){
				 if(linkedImages.size() > 0){
					 	LinkedImageDataSource datasourceLI =  new LinkedImageDataSource(this);
			         	datasourceLI.open();

			         	Vector<LinkedImage> oldList = datasourceLI.getLinkedImageList(stockId, "STOCK");
			         	for(LinkedImage linkedImage: linkedImages){
			         		boolean add = ! listContainsImage(oldList, linkedImage);
			         		if(add){
			         			datasourceLI.createRecord(stockId, linkedImage);
			         		}
			         	}
				 }
	        }
			 uploadDataToVBuS();
			i = new Intent(getApplicationContext(), StockTabs.class);
		    i.putExtra("stock_instance", stock.toString());
		} else {
			// createRecord returns the stored stock. Its new id is used to link every picture.
			stock = datasource.createRecord(stock);
			stockId = Long.toString(stock.getId());
		if(linkedImages != null  && linkedImages.size() > 0){
        	LinkedImageDataSource datasourceLI =  new LinkedImageDataSource(this);
        	datasourceLI.open();
        	for(LinkedImage linkedImage: linkedImages){
        		datasourceLI.createRecord(stockId, linkedImage);
        	   }
           }
			i = new Intent(getApplicationContext(), StockListTabs.class);
			addExtras(i);
			uploadDataToVBuS();
        }


		// The balance delta compares the loaded amount and cost with the saved ones. A new item
		// starts from 0 × 0.
		String amountS0 = "0";
		String costS0 = "0";

		if(stock0 != null){
			amountS0 = stock0.getAmount();
			costS0 = stock0.getCost();
		}
		String amountS = stock.getAmount();
		String costS = stock.getCost();
		updateAccountBalance(amountS0, costS0, amountS, costS);
		startActivity(i);

	}

	/**
	 * Matches by file name only. The first equal name returns true, and an empty list returns
	 * false.
	 */
	boolean listContainsImage(Vector<LinkedImage> list, LinkedImage image){
		for(LinkedImage entry: list){
			if(entry.getFileName().equals(image.getFileName())){
				return true;
			}
		}
		return false;
	}


	/**
	 * Each tax becomes a spinner entry "name rate%", for example "VAT" with rate "20" gives "VAT
	 * 20%". The no-tax entry always comes last. The same list is kept in taxUnitOfMeasures so
	 * stored names can be located.
	 */
	protected void fillTaxUnitOfMeasureData(){
		List<String> list = new ArrayList<String>();
		TaxDataSource taxDataSource = new TaxDataSource(this);
		Vector<Tax> taxList = new Vector<Tax>(taxDataSource.getTaxRecords());
		for(int i = 0; i < taxList.size(); i++){
			Tax tax = taxList.elementAt(i);
			String entry = tax.getName() + " " + tax.getRate() + "%";
			list.add(entry);
		}
		list.add(SaleNew.NO_TAX);
		Vector<String> taxUnitOfMeasuresV = new Vector<String>(list);
		taxUnitOfMeasures = taxUnitOfMeasuresV.toArray(taxUnitOfMeasures);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taxTypeSP.setAdapter(dataAdapter);
	}	

   	/**
   	 * Toggles the tax spinner between GONE and VISIBLE. An INVISIBLE spinner is left as it is.
   	 */
   	void showHideSecondAddress(){
        Spinner row1  = (Spinner)findViewById(R.id.taxType);
		if(row1.getVisibility() == View.GONE){
    		row1.setVisibility(View.VISIBLE);
    	} else if(row1.getVisibility() == View.VISIBLE){
    		hideSecodAddress();
    	}
   	}

	void hideSecodAddress(){
	    Spinner row1  = (Spinner)findViewById(R.id.taxType);
		row1.setVisibility(View.GONE);
	}

	void showSecondAddress(){
	    Spinner row1  = (Spinner)findViewById(R.id.taxType);
		row1.setVisibility(View.VISIBLE);
	}

    /**
     * Toggles the extra-codes area in the same way as the tax spinner.
     */
    void showHideAdditionalInfo(){
    	if(additionalInfoLL1.getVisibility() == View.GONE){
    		additionalInfoLL1.setVisibility(View.VISIBLE);
    	} else if(additionalInfoLL1.getVisibility() == View.VISIBLE){
    		hideAdditionalInfo();
    	}
   	}

	void hideAdditionalInfo(){
		additionalInfoLL1.setVisibility(View.GONE);
	}
	void showAdditionalInfo(){
		 additionalInfoLL1.setVisibility(View.VISIBLE);
	}
    /**
     * Toggles the repurchase panel in the same way.
     */
    void showHideRepurchaseInfo(){
        if(repurchaseLL2.getVisibility() == View.GONE){
            repurchaseLL2.setVisibility(View.VISIBLE);
        } else if(repurchaseLL2.getVisibility() == View.VISIBLE){
            hideRepurchaseInfo();
        }
    }

    void hideRepurchaseInfo(){
        repurchaseLL2.setVisibility(View.GONE);
    }
    void showRepurchaseInfo(){
        repurchaseLL2.setVisibility(View.VISIBLE);
    }

	/**
	 * Posts the change in stock value (amount × cost) to account "1-1400". Example: amount 10 at
	 * cost 2 saved as 12 at cost 2 gives 24 − 20 = +4. A zero change writes nothing.
	 */
	void updateAccountBalance(String amount0, String cost0, String amount1, String cost1) {
		double amount0D = NumberUtils.stringToMoney(amount0);
		double amount1D = NumberUtils.stringToMoney(amount1);
		double cost0D = NumberUtils.stringToMoney(cost0);
		double cost1D = NumberUtils.stringToMoney(cost1);
		double amountChange = amount1D * cost1D - amount0D * cost0D;
		if (amountChange != 0) {
			String accountNumber = "1-1400";
			AccountDataSource datasourceA = new AccountDataSource(this);
			datasourceA.open();
			datasourceA.updateBalance(accountNumber, amountChange);
			datasourceA.close();
		}
	}


	/**
	 * Replaces the labels with resource strings and rebuilds productType. This must happen before
	 * adapters are built or stored values are decoded, since both compare against these statics.
	 */
	protected void setStringsA(){

		TYPE_PRODUCT = getResources().getString(R.string.product);
		TYPE_SERVICE = getResources().getString(R.string.service);
		productType = new String[]{TYPE_PRODUCT, TYPE_SERVICE};
	}

    /**
     * Static twin of setStringsA, usable from other activities before they encode or decode types.
     */
    public static void setStringsA(Activity context){

        TYPE_PRODUCT = context.getResources().getString(R.string.product);
        TYPE_SERVICE = context.getResources().getString(R.string.service);
        productType = new String[]{TYPE_PRODUCT, TYPE_SERVICE};
    }


	/**
	 * Maps a label, matched case-insensitively against the current statics, to the stored word.
	 * Example: if the service label is "Service item", "service item" becomes "SERVICE". Other
	 * text, such as a category name, passes through unchanged, and null becomes "".
	 */
	public static String encodeProductType(String in){
	if(in == null){
		in = "";
	} else if(in.equalsIgnoreCase(TYPE_PRODUCT)) {
		in = "PRODUCT";
	} else if(in.equalsIgnoreCase(TYPE_SERVICE)){
		in = "SERVICE";
	} 
	return in;
	}

	/**
	 * The inverse of encodeProductType: the stored "PRODUCT"/"SERVICE", in any case, becomes the
	 * current label. Other text is returned unchanged, and null becomes "".
	 */
	public static String decodeProductType(String in){
		if(in == null){
			in = "";
		} else if(in.equalsIgnoreCase("PRODUCT")) {
			in = TYPE_PRODUCT;
		} else if(in.equalsIgnoreCase("SERVICE")){
			in = TYPE_SERVICE;
		} 
		return in;
		}
}
