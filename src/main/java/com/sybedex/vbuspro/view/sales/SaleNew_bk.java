/*
 * Implements the Android screen that creates or edits one sales document, which can be an invoice,
 * sale receipt, quote, sale order or time sheet. onCreate localizes the static labels, fills the
 * spinners, reads any Order passed under "order_instance" and copies it into the form through
 * setData. onPostCreate then selects the stored type, status and account. getData copies the form
 * back into the Order, and saveData writes the order and its lines through OrderDataSource and
 * OrderLineDataSource, posts balance, payment and stock updates, and opens the next screen. Line
 * entry, photos, barcode scans and help run in other activities; on return the order is either
 * restored from the bundle or the screen restarts itself with a "dummy" image path.
 */
package com.sybedex.vbuspro.view.sales;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.baloon.BaloonUtils;
import com.sybedex.vbuspro.baloon.tooltip.Tooltip;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Tax;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.data.UploadInternet;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils1;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogCalculator;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerAdapter;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.Help;
import com.sybedex.vbuspro.view.InterestNew;
import com.sybedex.vbuspro.view.SpeechActivity;
import com.sybedex.vbuspro.view.accounting.AccountNew;
import com.sybedex.vbuspro.view.stock.StockNew;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class SaleNew_bk  extends SpeechActivity {
    /**
     * Public and mutable on purpose: setStringsA replaces these with resource strings, so the tax
     * spinner labels and comparisons such as updateDiscountFeeld's follow the device language. The
     * literal values last only until setStringsA first runs.
     */
    public static String TAX_PER_ITEM = "TAX PER ITEM";
    public static String NO_TAX = "NO TAX";

    /**
     * Document type labels shown in the category spinner. setStringsA replaces them with localized
     * strings, and encodeOrderType maps whichever label is selected back to the fixed English name
     * stored on the Order, for example the localized quote label to "Quote".
     */
    public static String KEY_QUOTE = "Quote";
    public static String KEY_TIME_SHEET = "Time Sheet";
    public static String KEY_INVOICE = "Invoice";
    public static String KEY_CREDIT_MEMO = "Credit Memo";
    public static String KEY_SALES_RECEIPT = "Sale Receipt";
    public static String KEY_DUE_ON_RECEIPT = "UPON RECEIPT";
    public static  String KEY_DEBIT_MEMO = "Debit Memo";
    public static String KEY_SALE_ORDER = "Sale Order";

    /**
     * Payment terms labels for mTerms. The terms listener and getDueDate add 15, 30 or 60 days for
     * these labels; any other label, including KEY_DUE_ON_RECEIPT, leaves the due date equal to
     * the start date.
     */
    public static String KEY_DUE_15 = "15 DAYS";
    public static String KEY_DUE_30 = "30 DAYS";
    public static String KEY_DUE_60 = "60 DAYS";
    /**
     * decodeOrderType returns this localized label for a stored type of "TEMPLATE".
     */
    static String TEMPLATE = "TEMPLATE";


    /**
     * Localized by setStringsA; encodeOrderType maps it to the stored value "Payment" and
     * decodeOrderType maps back.
     */
    public static String TYPE_PAYMENT = "Payment";

    /**
     * Subtype labels for mSubtype. encodeOrderSubtype turns the localized label back into these
     * four-letter codes, which are the values kept on the Order; insertTemplate writes "ORDS"
     * directly.
     */
    public static String KEY_SUB_ORD = "ORDS";
    public static String KEY_SUB_EXPORT = "EXPS";
    public static String KEY_SUB_1 = "CUR1";
    public static String KEY_SUB_2 = "CUR2";
    public static String KEY_SUB_3 = "CUR3";

    /**
     * Status labels replaced by setStatuses. The Order always stores the English form returned by
     * encodeOrderStatus, so saveData and accounting code compare against "Paid" or "Delivered",
     * not these fields.
     */
    public static String STATUS_PAID = "Paid";
    public static String STATUS_DELIVERED = "Delivered";
    public static String STATUS_INPROGRESS = "In Progress";
   public static String STATUS_CANCELED = "Canceled";

    /**
     * Captions for the isUpdatable badge, localized in setStringsA. The Delivered branch of the
     * status listener cuts them to their first six characters.
     */
    static String EDITABLE = "EDITABLE";
    static String NOT_EDITABLE = "NOT EDITABLE";
    static String PAYABLE = "PAYABLE";

    /**
     * Items of the round pop-up menu bound in barMenuInit: the first pair opens the photo choice,
     * the second the barcode scanner, the third help.
     */
    protected TextView  aniTextS, aniTextS1, aniTextS2;
    protected ImageView aniViewS, aniViewS1, aniViewS2;

    /**
     * Account names for mAccount, shared by every instance because it is static. fillAccountData
     * replaces it only when at least one account is found, so with no accounts the previous array,
     * empty at first, stays in use.
     */
    public static String[] accountCategoryS = new String[0];
    /**
     * Set to the application context in onCreate before fillTaxTypeData runs, because
     * fillTaxTypeData builds its TaxDataSource from this field; getAppContext returns it.
     */
    private static Context context;
    /**
     * Category spinner entries. setStringsA rebuilds this through createListCat, so its length and
     * content depend on the sale settings and can be anywhere from two to five labels.
     */
    public static String[] orderTypes = new String[] {KEY_INVOICE, KEY_SALES_RECEIPT, KEY_QUOTE, KEY_SALE_ORDER, KEY_TIME_SHEET};

    /**
     * Order matters: setOrderSubtype passes this array to ViewUtils.setSpinnerSelection together
     * with mSubtype, which was filled from the same array in fillSubtypeData.
     */
    public static String[] orderSubtypes = new String[] {KEY_SUB_ORD, KEY_SUB_EXPORT, KEY_SUB_1, KEY_SUB_2, KEY_SUB_3};
    /**
     * Same order as the status spinner built in fillStatusData, and as the three colors given
     * there by position; setStatuses keeps In Progress, Delivered, Paid.
     */
    public static String[] orderStatuses = new String[] {"In Progress","Delivered", "Paid"};

	protected EditText customerET;
    protected EditText descriptionET;
    protected EditText memoET;
    protected EditText payET;
	protected EditText totalET;
	protected EditText discountET;
	protected EditText freightET;

	protected EditText orderDateET;
	protected EditText endDateET;
	/**
	 * Checked means prices already include tax; getData stores this as taxApplied "1" or "0", and
	 * setData sets the box back from that value.
	 */
	protected CheckBox taxIncludedCheckBox;
	protected Spinner mStatus;
	protected Spinner mTerms;
    protected Spinner mAccount;
	protected Spinner mCategory;
	protected Spinner mTaxType;
    protected Spinner mSubtype;
    /**
     * Badge telling whether the document can still be edited; updateCategorySpinner and the status
     * listener set its text and color.
     */
    protected TextView isUpdatable;
    /**
     * Opened in onCreate and closed in onDestroy; generateOrderNumber and saveData need it open.
     */
    protected OrderDataSource datasource;
    protected CompanySettings settings;
    /**
     * Contact source for the customer picker, opened in onCreate and closed in onDestroy.
     */
    ContactDataSource datasourceC;
    
    /**
     * The document being edited. It comes from the intent or is created empty; getData writes the
     * form into it, and addBundle passes it to the line, photo and detail screens so edits survive
     * the trip.
     */
    protected Order order;
    protected Vector<OrderLine> orderLine;


    /**
     * Request codes passed to speechStart and matched in onActivityResult; each one decides which
     * field gets the recognized text.
     */
    public static int VOICE_RECOGNITION_REQUEST_CODE =10;
    public static int VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER =11;
    public static int VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION =12;
    public static int VOICE_RECOGNITION_REQUEST_CODE_MEMO =13;
    /**
     * Request code for the external scanner started in openBarCodeScanner; onActivityResult looks
     * the scanned code up in stock.
     */
    public static int BAR_CODE_RESULT = 1;
    //menu
    protected Menu theMenu = null;

    /**
     * Hidden in onCreate; setAccountVisible shows it only for Paid documents that are not quotes,
     * and updateCategorySpinner changes it per type.
     */
    protected TableRow accountRow;

    /**
     * Stored English type of the order as it was opened. getOrderNumber keeps the existing number
     * only while the chosen category still encodes to this type.
     */
    String initialType = "";
    String contactName = "";
    /**
     * Both are replaced in onCreate from resources: the "more" caption is the comment string in
     * upper case, and hideShowAdditionalInfo switches between the two.
     */
    String captionMore = "MORE";
    String captionLess = "LESS";
    /**
     * The "value" extra. "DET" marks an open from the details screen: mainTainScroll then does not
     * scroll down, and setAdditionalData recomputes freight once.
     */
    String fromDet = null;
    boolean openedFromDetails = false;
    
 /**
  * The terms spinner swallows its first selection callback while this is false, so the callback
  * fired by setting the adapter does not overwrite the due date.
  */
 protected boolean created = false;
    
    protected ImageView imageView;
    Contact customer = null;
    

	protected ListView lv;
	protected ListView list;
    /**
     * Screen size in pixels, set by getSizes; openVBarMenu places the menu items at a quarter of
     * width.
     */
    protected float height;
    protected float width;
    /**
     * Ids passed to showDialog by the date fields and answered by onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;
    static final int DUE_DATE_DIALOG_ID = 998;
    /**
     * Order date for the picker; month is zero-based as in Calendar.MONTH. initDate replaces these
     * defaults with today.
     */
    protected int year = 1900;
    protected int month = 1;
    protected int day = 0;
    
    /**
     * Due date for the picker. It keeps the last picked date, while the order-date values are
     * reset to today each time that dialog is created.
     */
    protected int yearEnd = 1900;
    protected int monthEnd = 1;
    protected int dayEnd = 0;

  protected EditText orderNu;


  /**
   * Saved and restored under "photo_taken" across recreation of the activity.
   */
  protected  boolean _taken = true; // for photo
  /**
   * Where a new photo is written and which image is shown. onCreate first makes a new timestamped
   * path, then the order's stored path overrides it, and a "dummy" extra overrides both.
   */
  protected  File imageFile = null;  
  protected  File root = null;
  /**
   * Set only after an existing image was shown in onCreate; getData stores the image path on the
   * order only when this is true, otherwise it stores "".
   */
  protected  boolean createdFile = false; 
  /**
   * Cleared when the incoming order has an id above zero; saveData then updates instead of
   * inserting and goes to the details screen.
   */
  protected  boolean newOrder = true; // new = true, edit = false
  /**
   * Status of the order when it was opened, read from the incoming Order.
   */
  protected String initialStatus = "";
  /**
   * Two-way maps filled by fillAccountData: name to account number for getData, number to name for
   * setOrderAccount. Since they are Hashtables, a later account with the same name replaces the
   * earlier number.
   */
  protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
  protected Hashtable<String, String> accountNumberName = new Hashtable<String, String>();
  
  protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>();
  protected Hashtable<String, String> accountNumberNameCA = new Hashtable<String, String>();
  
  

  /**
   * Labels of the tax spinner, rebuilt by fillTaxTypeData and passed to
   * ViewUtils.setSpinnerSelection when an order is shown.
   */
  private String[] taxTypes = {NO_TAX, TAX_PER_ITEM};

	/**
	 * Row id of the order as a string, set by saveData and saveDataA after the insert or update.
	 */
	protected String orderId = null;

	boolean dialogOened = false;
	
	
 
    
    /**
     * The menu is kept so setTooltips can attach the save tip to the insert item, so tooltips need
     * the options menu to exist first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu_template, menu);
        theMenu = menu;
        return true;
    }
    

    /**
     * Subclasses can override this to use another layout; every findViewById in onCreate depends
     * on ids in the layout set here.
     */
    protected void setView() {
		setContentView(R.layout.sale_order_new);
  }
  
  /**
   * Home opens navigation and closes this screen, insert saves, template fills the form from a
   * stored template, and help shows the tooltips; every item still reaches the super call.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
  	
  	  switch (item.getItemId()) {
  	
  	 case R.id.home:
		 	openNavigation();
  	   finish();
  	   break;
  	 case R.id.insert:
  		saveData();
  		break;
  	 case R.id.template:
  		insertTemplate();
 	   break;
 	case R.id.help:
		setTooltips();
	   break;
	   
  	 default:
  	   break;
  	  }	  
  	  
    return super.onOptionsItemSelected(item);
  }

    /**
     * Returns the application context that onCreate stored; before onCreate runs it is null.
     */
    public static Context getAppContext() {
      return SaleNew_bk.context;
    }

   @Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // Must run first: the spinner fills below and the encode and decode methods compare against
	   // the static labels that setStringsA replaces.
	   setStringsA();
	   
	   // Needed before generateOrderNumber, which reads the document numbering setting, and before
	   // animation.
	   settings = CompanySettings.getInstance(this);
	   
       PackageManager pm = getPackageManager();
       boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
       // Reset so the terms spinner ignores the selection event caused by filling it.
       created = false;
       captionMore = getResources().getString(R.string.comment).toUpperCase();
       captionLess = getResources().getString(R.string.caption_less);

       // Sets the picker fields to today before any date dialog can open.
       initDate() ;
   
       // The layout must be set before any findViewById call below.
       setView();
       
		accountRow = (TableRow) findViewById(R.id.accountRow);
		if (accountRow != null) {
			accountRow.setVisibility(View.GONE);
		}
    
        // Hook that does nothing here; subclasses may hide a payment category.
        hidePaymentCategory();
        
		// Opened before generateOrderNumber below, which queries it.
		datasource = new OrderDataSource(this);
		datasource.open();
		
		datasourceC = new ContactDataSource(this);
		datasourceC.open();

       // Must be set before fillTaxTypeData, which opens its TaxDataSource on this context.
       context = getApplicationContext();
       
       isUpdatable = (TextView) findViewById(R.id.isUpdateble);
	   
			    // Each spinner is filled only when the layout has it; mTerms is looked up inside
			    // fillTermsData.
			    mCategory = (Spinner) findViewById(R.id.category);
			   if(mCategory != null ) {
			    	fillCategoryData();
			    }
			    
			    mSubtype = (Spinner) findViewById(R.id.subType);
			   if(mSubtype != null ) {
			    	fillSubtypeData();
			    }
			    
			    mAccount = (Spinner) findViewById(R.id.account);
			    if(mAccount != null ) {
			        fillAccountData();
			    }
			    
			    mStatus = (Spinner) findViewById(R.id.status);
			   if(mStatus != null ) {
			    	fillStatusData();
			    }
                fillTermsData();
			    
			    mTaxType = (Spinner) findViewById(R.id.taxType);
			   
			   if(mTaxType!= null ) {
			    	fillTaxTypeData();
			    }

  		    taxIncludedCheckBox = (CheckBox) findViewById(R.id.taxIncludedCheckBox);
  			// Tax-included is the default only when the box is shown.
  			if(taxIncludedCheckBox != null && taxIncludedCheckBox.getVisibility() == View.VISIBLE ) {
  				  taxIncludedCheckBox.setChecked(true);
  			  }
  			
			    orderDateET = (EditText) findViewById(R.id.order_date);
	            endDateET = (EditText) findViewById(R.id.due_date);
            // Installs the touch listeners that open the two date pickers; it looks the date
            // fields up again itself.
            addListenerOnButton();
            
            customerET = (EditText) findViewById(R.id.customer);
          descriptionET = (EditText) findViewById(R.id.description);
          memoET = (EditText) findViewById(R.id.memo);

		   totalET = (EditText) findViewById(R.id.total);
		   discountET = (EditText) findViewById(R.id.discount);
        freightET = (EditText) findViewById(R.id.freight);
     orderNu = (EditText) findViewById(R.id.orderNu);
        
		// Both dates start as today in NumberUtils.dateString format; setData replaces the order
		// date for an existing order.
		if(orderDateET != null ) {
			orderDateET.setText(NumberUtils.dateString());
		}
	
	if(endDateET != null ) {
		endDateET.setText(NumberUtils.dateString());
	   }
	  String type = mCategory.getSelectedItem().toString();
	   generateOrderNumber(type);

		// "DET" in the "value" extra means the screen was opened from the details view.
		fromDet = getIntent().getStringExtra("value");
		 if(fromDet != null && fromDet.equals("DET")) {
			 openedFromDetails = true;
		 }
    
  // An Order with an id above zero switches to edit mode; its number becomes the title and its
  // status and type are remembered for getOrderNumber.
  Bundle bundle = getIntent().getExtras();
         if (bundle != null) {
	       order = bundle.getParcelable("order_instance");
    	  	if(order != null) {
    	  		if(order.getId() > 0) {
    	  			newOrder = false;
    	  		}
    	  		if(order.getOrderId() != null && order.getOrderId().length() > 0) {
    	  		String bNu =	order.getOrderId() ;
    	  	  initialStatus =  order.getStatus();
    	  		setTitle(" "+ bNu);
    	  	 initialType = order.getOrderType();
    	  		}

    	  		// Copies the incoming order into the form fields and the line list.
    	  		setData();
            }
	               }
         // Narrows the category and status spinners for memo types and refreshes the
         // type-dependent views.
         resetCategoryData();
        
        // A blank Order lets the code below set fields without null checks.
        if(order == null) {
        	order = new Order();
        }
        
             // Precedence of the image path: a new timestamped file, then the order's stored path,
             // then the "dummy" extra that onActivityResult adds after a photo.
             imageFile = imageFile();
			String ff = order.getImageFile();
			if(ff != null && ff.length() > 0) {
				imageFile = new File(ff);
			}
    	  	
    	    contactName = getIntent().getStringExtra("NAME");
            if(contactName != null && contactName.length() > 0) {
            	customerET.setText(contactName);
            }
    	  	
    	  	String stringName = getIntent().getStringExtra("dummy");
    	  	if(stringName != null && stringName.length() > 0) {
    	  		imageFile = new File(stringName);
    	  	}
    	  	

    	  	// Only a file that exists is shown; its path is written back to the order so getData
    	  	// and uploads see it.
    	  	if(imageFile != null && imageFile.exists()) {
				order.setImageFile(imageFile.getAbsolutePath());
				
            try {
				ImageView plotImage = (ImageView) findViewById(R.id.ImagePhotoThumb);

				// Landscape images are turned 90 degrees so the thumbnail is portrait: a 640 by
				// 480 bitmap comes out 480 by 640, while a square or portrait one is left as is.
				Bitmap image = ViewUtils.decodeFile(imageFile, 80);
				int w = image.getWidth();
				int h = image.getHeight();
				if(w > h && w != 0 && h != 0) {
					Matrix m = new Matrix();
					m.postRotate(90);
					image = Bitmap.createBitmap(image, 0, 0, w, h, m, true);
				}
				plotImage.setImageBitmap(image);

				plotImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentView = new Intent();
						intentView.setAction(android.content.Intent.ACTION_VIEW);
						Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
								FileProvider.getUriForFile(SaleNew_bk.this, getPackageName() + ".provider", imageFile):
								Uri.fromFile(imageFile);
						intentView.setDataAndType(fileUri,"image/*");
						intentView.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(intentView);
					}
				});
	    	       
					// Marks that a real image belongs to this order, so getData keeps its path.
					createdFile = true; 
				} catch (Exception e) {
					Log.e("SEND", SystemUtils.dumpException(e));
				}
			catch (Error e) {
				Log.e("SEND", SystemUtils.dumpException(e, true));
			}
    		}
    	  	
    	  	
    	  	String status = mStatus.getSelectedItem().toString();
	        type = mCategory.getSelectedItem().toString();

	          // The order gets the English type for the selected label, for example the localized
	          // invoice label becomes "Invoice".
	          type = encodeOrderType(type);
	          order.setOrderType(type);

	          status = encodeOrderStatus(status);
              
    	  	ImageView imageCustomerSave = (ImageView) findViewById(R.id.imageCustomerSave);
    	  	

    	  	// Saves the typed name as a new CUSTOMER contact and shows a confirmation.
    	  	imageCustomerSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createConatct();
					
						String message = getResources().getString(R.string.record_saved_contact);
						prerecordedMessageSaved(message);
				
				}
			});
    	  	
    	  	imageCustomer = (ImageView) findViewById(R.id.imageCustomer);
    	  	
    	  	// Looks up customers whose name starts with the typed text. With no match it shows a
    	  	// message naming the contact type and the first typed letter, for "Ann" the letter
    	  	// "A"; otherwise the user picks from the names, and the chosen Contact is kept so the
    	  	// memo picker can offer its note.
    	  	imageCustomer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cName = customerET.getText().toString();
					String where = getContact(cName);
					ArrayList<HashMap<String, String>> arr = datasourceC.getRecordList(where);
					if(arr.size() == 0) {
						String title = getResources().getString(R.string.dialog_no_prerecorded_caption);
						String text1 = getResources().getString(R.string.dialog_no_entry_prerecorded_text_start);
						String text2 = getResources().getString(R.string.dialog_no_entry_prerecorded_text_end);
						
						String text3 = getResources().getString(R.string.dialog_no_prerecorded_text_start);
						String text4 = getResources().getString(R.string.dialog_no_prerecorded_text_end);
						String cType = getContactType();
						if(cName == null || cName.length() == 0) {
							text1 = "";
						   text2 = "";
						}
						else {
							text1 = text1 + " "+ cType + " " + text2 + " "+ cName.substring(0, 1) + "; ";
						}
						String text = text1+text3 + " " +cType + " " + text4;
						
						
						 
						 StandardDialogA sd = new StandardDialogA(SaleNew_bk.this, title, text, StandardDialogA.dlgTypeOk);

						return;
					}
					ArrayList<HashMap<String, String>> arrL = arr;
  	                  Vector<String> strCat = new Vector<String>();
    	              for(int i=0 ; i < arrL.size(); i++) {
    		             HashMap<String, String> map = arrL.get(i);
    		             strCat.add(map.get("NAME"));
    	  	          }
    	  	
                   // The one-slot array is filled when there is exactly one name; with more names
                   // toArray allocates a larger array.
                   final String[] items = strCat.toArray(new String[] { null,});
    		
                   AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew_bk.this);
                   builder.setTitle(getSelectCustomer());

                   builder.setItems(items, new DialogInterface.OnClickListener() {
    			    public void onClick(DialogInterface dialog, int item) {
    				String result = items[item];
    				customerET.setText(result);
    				customer = datasourceC.getContactByNmae(result);
    			    }
    			});
    		 
                  AlertDialog alert = builder.create();
                  alert.show();
					
				}
			});
    	  	       
		
         
             ImageView imageMessageSave = (ImageView) findViewById(R.id.imageMessageSave);
    	  	
    	  	// Stores the description text as a reusable message.
    	  	imageMessageSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                       MessageDataSource data = new MessageDataSource(SaleNew_bk.this);
                       data.open();
                       String message = descriptionET.getText().toString();
                       data.createRecord(message);
					
						message = getResources().getString(R.string.record_saved_comment);
						prerecordedMessageSaved(message);
					
				}
			});
    	  	
    	  	
    	  	ImageView imageMessage = (ImageView) findViewById(R.id.imageMessage);
    	  	
    	  	// Offers stored messages whose name starts with the first letter of the description in
    	  	// either case: "pay" gives name LIKE 'P%' OR name LIKE 'p%'. With an empty field the
    	  	// where stays null and is passed on unchanged.
    	  	imageMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageDataSource data = new MessageDataSource(SaleNew_bk.this);
					data.open();

                    String where = null;
                    String whereIn = descriptionET.getText().toString();
                    
                    if(whereIn != null && whereIn.length() > 0) {
    					whereIn = whereIn.substring(0,1);
                        // quotes are doubled so the letter stays inside the SQL literal
                        String letter = whereIn.replace("'", "''");
    			
					where   = "name LIKE '" + letter.toUpperCase() +"%' OR name LIKE '" + letter.toLowerCase() +"%'";
                    }
					ArrayList<HashMap<String, String>> arrL = data.getRecordList(where); 
					 String text1 = getResources().getString(R.string.dialog_no_comments_prerecorded_text);
					 data.close();
					if(arrL.size() == 0) {
						String title = getResources().getString(R.string.dialog_no_prerecorded_caption);
						String text2 = getResources().getString(R.string.dialog_no_prerecorded_text);
						
						// The no-match message names the typed letter only when a letter was
						// typed.
						if(whereIn == null || whereIn.length() == 0) {
							text1 = "";
						
						}
						else {
							text1 = text1 + " "+  whereIn.substring(0, 1) + "; ";
						}
						String text = text1+text2;
						
						
						 
						 StandardDialogA sd = new StandardDialogA(SaleNew_bk.this, title, text, StandardDialogA.dlgTypeOk);

						return;
					}
					
					Vector<String> strCat = new Vector<String>();
    	              for(int i=0 ; i < arrL.size(); i++) {
    		             HashMap<String, String> map = arrL.get(i);
    		             strCat.add(map.get("name"));
    	  	          }


    	  	
                   final String[] items = strCat.toArray(new String[] { null,});
    		
                   AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew_bk.this);
                   builder.setTitle(getResources().getString(R.string.dialog_select_description));

                   builder.setItems(items, new DialogInterface.OnClickListener() {
    			    public void onClick(DialogInterface dialog, int item) {
    				String result = items[item];
    				descriptionET.setText(result);
    			    }
    			});
    		 
                  AlertDialog alert = builder.create();
                  alert.show();
					
				}
			});
    	  	
    	  	// The memo save and pick buttons are wired only when the layout has a memo field.
    	  	if(memoET != null) {
    	  	ImageView imageMemoSave = (ImageView) findViewById(R.id.imageMemoSave);

    	  	imageMemoSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                       MessageDataSource data = new MessageDataSource(SaleNew_bk.this);
                       data.open();
                       String message = memoET.getText().toString();
                       data.createRecord(message);
                       data.close();
                     
						message = getResources().getString(R.string.record_saved_comment);
						prerecordedMessageSaved(message);
					
				}
			});
    	  	
    	  	
    	  	ImageView imageMemo = (ImageView) findViewById(R.id.imageMemo);
    	  	
    	  	// Works like the description picker on the memo field, but also adds the selected
    	  	// customer's note as a choice, so the list can be non-empty when no stored message
    	  	// matches.
    	  	imageMemo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String memo = null;
					   if (customer != null) {
						   memo = customer.getNote();
					   }
					  MessageDataSource data = new MessageDataSource(SaleNew_bk.this);
					data.open();
              
                    String where = null;
                    String whereIn = memoET.getText().toString();
                    
                    if(whereIn != null && whereIn.length() > 0) {
    					whereIn = whereIn.substring(0,1);
                        // quotes are doubled so the letter stays inside the SQL literal
                        String letter = whereIn.replace("'", "''");
    			
					where   = "name LIKE '" + letter.toUpperCase() +"%' OR name LIKE '" + letter.toLowerCase() +"%'";
                    }
					ArrayList<HashMap<String, String>> arrL = data.getRecordList(where);
					data.close();
					
					if(memo != null && memo.length() > 0) {
		                 HashMap<String, String> map = new HashMap<String, String>();
		                 map.put("name", memo);
		                 arrL.add(map);				
					}
					
					if(arrL.size() == 0) {
						String title = getResources().getString(R.string.dialog_no_prerecorded_caption);
						String text2 = getResources().getString(R.string.dialog_no_prerecorded_text);
						String text1 = getResources().getString(R.string.dialog_no_memo_prerecorded_text);
						
						if(whereIn == null || whereIn.length() == 0) {
							text1 = "";
						   
						}
						else {
							text1 = text1 + " "+  whereIn.substring(0, 1) + "; ";
						}
						String text = text1+text2;
						
						
						 
						 StandardDialogA sd = new StandardDialogA(SaleNew_bk.this, title, text, StandardDialogA.dlgTypeOk);

						return;
					}
					
					Vector<String> strCat = new Vector<String>();
    	              for(int i=0 ; i < arrL.size(); i++) {
    		             HashMap<String, String> map = arrL.get(i);
    		             strCat.add(map.get("name"));
    	  	          }


    	  	
                   final String[] items = strCat.toArray(new String[] { null,});
    		
                   AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew_bk.this);
                   builder.setTitle(getResources().getString(R.string.dialog_select_memo));

                   builder.setItems(items, new DialogInterface.OnClickListener() {
    			    public void onClick(DialogInterface dialog, int item) {
    				String result = items[item];
    				memoET.setText(result);
    			    }
    			});
    		 
                  AlertDialog alert = builder.create();
                  alert.show();
					
				}
			});
    	  	}
    
             // Makes the line area and the total field open the line editor.
             orderLines(hasCamera);
              
    	  	// Tapping the colored row toggles the description and memo rows.
    	  	TableRow crow = (TableRow) findViewById(R.id.coloredRow);
			if(crow != null) {
				crow.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						hideShowAdditionalInfo();
					}
				});
				
				}
			// The description and memo rows start hidden with the "more" caption.
			hideAdditionalInfo();
			setMicrophone();
			setAccountVisible();
			addCalculator();

		   // Keeps the keyboard closed when the screen opens.
		   getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// selectTheOrderType maps "2" to Quote and any other value, "DET" included, to Invoice.
		String value = getIntent().getStringExtra("value") ;
		if(value != null) {
			selectTheOrderType(value);
		}

	   // Scrolls to the bottom unless the screen was opened from details.
	   mainTainScroll();
		showAdditionalMenu();

		animation();

    }
    
    
/**
 * Closes the two data sources opened in onCreate.
 */
@Override
 public void onDestroy() {
 	datasource.close();
 	datasourceC.close();

 	super.onDestroy();
 	
 }
 

 /**
  * Binds the pop-up menu and its toggle button, then sets which money fields show.
  */
 protected void showAdditionalMenu() {
	 barMenuInit();
	 imageView = (ImageView) findViewById(R.id.imageView);	
		
		if(imageView != null) {
			    imageView.bringToFront();
		        imageView.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				   barMenu();
				
			}
		});
		}	
		
		showMoneyFields();
 }
 
 /**
  * The freight and discount row shows only when the total field parses above zero: "0.00" or an
  * empty field hides it, together with the description table under the lines.
  */
 protected void showMoneyFields() {
     double value = NumberUtils.stringToMoney(totalET.getText().toString());
     boolean showIt = false;
	 
	if(value > 0) {
		showIt = true;
	}
	
	LinearLayout imageOrderLineTL = (LinearLayout) findViewById(R.id.imageOrderLineTL);
	TableLayout tableRowDescription = (TableLayout) findViewById(R.id.imageOrderLineTL0);
    TableRow trFD = (TableRow) findViewById(R.id.tableRowFD);	
    
    if(showIt == true) {
    	trFD.setVisibility(View.VISIBLE);
    	imageOrderLineTL.setBackgroundResource(R.drawable.shape1);
    }
    else {
    	trFD.setVisibility(View.GONE);
        tableRowDescription.setVisibility(View.GONE);
        imageOrderLineTL.setBackgroundColor(Color.WHITE);
    }
 }

    /**
     * The scroll is posted so it runs after layout, when the full height is known.
     */
    protected void mainTainScroll() {
	final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
	if(fromDet != null && fromDet.equals("DET")) {
	}
	else {
	scrollView.post(new Runnable() {
        @Override
        public void run() {
           scrollView.fullScroll(View.FOCUS_DOWN);
        }
    });
    }
    }
 
 /**
  * The line row, the line area and the total field all open the line editor. The total's touch
  * listener returns true, so the field never takes focus or opens the keyboard.
  */
 protected void orderLines(boolean hasCamera) {
      TableRow tableRowOrderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
  	tableRowOrderLines.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				
		     openOrdeLine();
			}
		});
  
  LinearLayout imageOrderLineTL = (LinearLayout) findViewById(R.id.imageOrderLineTL);
  if(imageOrderLineTL != null) {
	  imageOrderLineTL.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				
				openOrdeLine();
			}
		});
   }
  
  if(totalET != null) {
	  totalET.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				
				openOrdeLine();
			}
		});
	  
	  totalET.setOnTouchListener(new OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				openOrdeLine();
				return true;
			}
		});
   }
 }
 
 /**
  * getData(false) copies the form into the order without computing tax, so the editor receives
  * current values. Time sheets go to TimeSheetNew and every other type to OrderLineNew.
  */
 void openOrdeLine() {
	 getData(false);
	 final Intent intent ;
	 if(mCategory.getSelectedItem().toString().equals(KEY_TIME_SHEET)) {
	     intent = new Intent(SaleNew_bk.this , TimeSheetNew.class);		 
	 }
	 else {
		 intent = new Intent(SaleNew_bk.this , OrderLineNew.class);
     }
			intent.putExtras(addBundle());

			 startActivity(intent);
 }
 
 /**
  * Asks an external barcode scanner app for a QR scan. If no app handles the intent, an offer to
  * install one opens the store app, or the store web page when no store app exists.
  */
 protected void openBarCodeScanner() {
	 try { 
		    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		    intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
		    getData(false);
		    startActivityForResult(intent, BAR_CODE_RESULT);
		  } catch (Exception e) {
		  
			  String title = getResources().getString(R.string.dialog_install_scanner_caption);
			  String message = getResources().getString(R.string.dialog_install_scanner_text);
					
			  StandardDialogA sd = new StandardDialogA(this, title, message, StandardDialogA.dlgTypeYesNo) {
				  
			@Override
			protected void clickedYes() {
				
				 Uri marketUri = Uri.parse("market://details?id=" + "com.google.zxing.client.android" + "&hl=en");
         	  Uri marketUriStore = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.zxing.client.android" + "&hl=en");
		    
         	    try {
             SaleNew_bk.this.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
				  
         	    }
         	    catch (ActivityNotFoundException e1) {
         	    	SaleNew_bk.this.startActivity(new Intent(Intent.ACTION_VIEW, marketUriStore));			    	  			
         	    }
      		 catch (Exception e1) {
         	    }
			}
			
			@Override
			protected void clickedNo() {
				
			}
		  };
		    }
 }
 
 /**
  * The order travels between screens as the "order_instance" parcelable; with no order the bundle
  * is empty.
  */
 protected Bundle addBundle() {
	 Bundle bundle = new Bundle();
	 if(order != null) {
        bundle.putParcelable("order_instance", order);
	 }
        return bundle;
 }
 
 /**
  * Lists stored templates by description. The tapped position is passed to getTemplate; the
  * template's lines are loaded by its row id, the customer is cleared, its subtype field becomes
  * the type, both dates become now and the subtype becomes ORDS before setData copies it into the
  * form.
  */
 protected void insertTemplate() {
	OrderDataSource data = new OrderDataSource(SaleNew_bk.this);
	data.open();
    ArrayList<HashMap<String, String>> arrL = data.getTemplateList();
	data.close();
	if(arrL.size() == 0) {
		String title = getResources().getString(R.string.templates);
		String text1 = getResources().getString(R.string.dialog_no_prerecorded_text);
		
		StandardDialogA sd = new StandardDialogA(SaleNew_bk.this, title, text1, StandardDialogA.dlgTypeOk);
		return;
	}
	
	Vector<String> strCat = new Vector<String>();
    for(int i=0 ; i < arrL.size(); i++) {
      HashMap<String, String> map = arrL.get(i);
      strCat.add(map.get("DESCRIPTION"));
    }


	
final String[] items = strCat.toArray(new String[] { null,});
	
AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew_bk.this);
builder.setTitle(getResources().getString(R.string.templates));

builder.setItems(items, new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int item) {
	           OrderDataSource data = new OrderDataSource(SaleNew_bk.this);
		data.open();
    	Order order = data.getTemplate(item);
		data.close();
    	if(order != null) {
    		OrderLineDataSource ldata = new OrderLineDataSource(SaleNew_bk.this);
   		    ldata.open();
   		    Vector<OrderLine> orderLine = ldata.getOrderLineList(Long.toString(order.getId()));
   		    ldata.close();
   		    order.setOrderLines(orderLine);
   		    order.setCustomer("");
   		    String category = order.getOrderSubtype();
   		    order.setOrderType(category);
   		    order.setOrderDate(new Date());
   		    order.setDueDate(new Date());
   		    order.setOrderSubtype("ORDS");
   		    setData(order);
    	}
	    dialog.cancel();
    }
});

AlertDialog alert = builder.create();
alert.show();
	
 }
 /**
  * The calculator result is written into the discount field.
  */
 protected void addCalculator() {
	 imageCalculator = (ImageView) findViewById(R.id.imageCalculator);
		if(imageCalculator != null) {
			imageCalculator.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					new StandardDialogCalculator(SaleNew_bk.this, "", "", StandardDialogCalculator.dlgTypeYesNo) {

						@Override
						protected void clickedOK() {
							closeDialog();
							String dValue = mCalculatorDisplay.getText().toString();
							SaleNew_bk.this.discountET.setText(dValue);
						}
						
					};}
					catch (Exception e) {
					}	
				}
			});
		}	
	 
 }
 
 /**
  * Runs after onCreate. For a stored order the type is selected before updateCategorySpinner reads
  * it, and status and account are selected afterwards.
  */
 @Override
 public void onPostCreate(Bundle savedInstanceState) {
 	super.onPostCreate(savedInstanceState);

     if(order != null) {
         if(order.getId() > 0) {
 	    setOrderType();
         }
     }
  updateCategorySpinner();
    if(order != null) {
      if(order.getId() > 0) {
    	 setOrderStatus();
         setOrderAccount();
	    }
       }
 	
 }

  /**
   * Each resume hides the account and status spinners and resizes the line list, which may have
   * changed in the line editor.
   */
  @Override
 protected void onResume() {
      super.onResume();
     hideSpinners();
     setListHeight();
  }

  /**
   * Shows up to five tips in turn, each i times 350 ms after the first (the fourth waits 1050 ms).
   * The help tip is dropped for languages without help, hidden views are skipped, and only the
   * colored tips are numbered: with status hidden, category is "1." and customer "2.". The save
   * tip is then attached to the menu's insert item.
   */
  protected void setTooltips() {
      String cat = getResources().getString(R.string.tooltip_choose_category);
      String status = getResources().getString(R.string.tooltip_choose_status);
      String customer = getResources().getString(R.string.tooltip_choose_customer);
      String total = getResources().getString(R.string.tooltip_add_inventory);
      String save = getResources().getString(R.string.tooltip_save);
      String help = getResources().getString(R.string.tooltip_help);

      String messages[] = {cat, status, customer, total, help};
      View views[] = {mCategory, mStatus, imageCustomer, totalET, imageView};
      Tooltip.Gravity[] gravity = {null, null, Tooltip.Gravity.LEFT, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.LEFT};
      int[] color1 = {Color.parseColor("#7f2020"), Color.parseColor("#9f3030"),
              Color.parseColor("#bf4040"), Color.parseColor("#ff5050"),
              Color.BLACK};

      int counter = 1;
      boolean notHelp = SystemUtils.isNotHelpLanguage(this);
      for(int i = 0; i < messages.length; i++) {
          if(notHelp == true && i == messages.length - 1)
              continue;

          View tView = views[i];
          if(tView.getVisibility() != View.VISIBLE) {
              continue;
          }

          Tooltip.Gravity gravity1 = gravity[i];

          int delay = i*350;
          int color = color1[i];
          String messageT = messages[i].toUpperCase();
          if(color != Color.BLACK) {
              messageT = Integer.toString(counter) + ". " + messageT;
              counter++;
          }

          BaloonUtils.showTooltip(this, tView, messageT,
                  0, 0, delay, gravity1, color);
      }

      BaloonUtils.showTooltip(this, theMenu.findItem(R.id.insert), save,
              100, 0, null, 0, Color.WHITE);
  }
  /**
   * Hides the account and status spinners.
   */
  protected void hideSpinners() {
     mAccount.setVisibility(View.GONE);
      mStatus.setVisibility(View.GONE);
  }

  /**
   * Skips the resize when the line list has not been set up yet.
   */
  protected void setListHeight() {
      if(lv == null)
          return;

      setListViewHeightBasedOnChildren(lv);
  }

  /**
   * Shows description and memo with the "less" caption when hidden, otherwise hides them again.
   */
  protected void hideShowAdditionalInfo() {
	  TableLayout tableRowDescription = (TableLayout) findViewById(R.id.tableRowDescription);
      TableRow tableRowMemo = (TableRow) findViewById(R.id.tableRowMemo);
      TextView openAdditionalInfo = (TextView) findViewById(R.id.openAdditionalInfo);

      if(tableRowDescription.getVisibility() == View.GONE) {
		   tableRowDescription.setVisibility(View.VISIBLE);
		   tableRowMemo.setVisibility(View.VISIBLE);
		   openAdditionalInfo.setText(captionLess);
      }
	   else if(tableRowDescription.getVisibility() == View.VISIBLE) {
		   hideAdditionalInfo();
		}
		
	}
	
/**
 * Hides description and memo and shows the "more" caption.
 */
protected void hideAdditionalInfo() {
	final TableLayout tableRowDescription = (TableLayout) findViewById(R.id.tableRowDescription);
    final TableRow tableRowMemo = (TableRow) findViewById(R.id.tableRowMemo);
    final TextView openAdditionalInfo = (TextView) findViewById(R.id.openAdditionalInfo);

	
     
       tableRowDescription.setVisibility(View.GONE);
       tableRowMemo.setVisibility(View.GONE);
	   openAdditionalInfo.setText(captionMore);
	
}
 
 /**
  * Without camera permission only an information dialog appears. Otherwise the form is copied into
  * the order first, since the activity is restarted after capture, and the camera writes straight
  * into imageFile through a FileProvider URI on Android N and later.
  */
 @Override
 public void imageCapturePrm () {
 
	     try {
	    	 int result = SaleNew_bk.this.getPackageManager().checkPermission(Manifest.permission.CAMERA, SaleNew_bk.this.getPackageName());

	    	 if(result != PackageManager.PERMISSION_GRANTED) {
		                 String text = getResources().getString(R.string.security_exception_text);
		                 String title = getResources().getString(R.string.info);
		                 new StandardDialogA(SaleNew_bk.this, title, text, StandardDialogA.dlgTypeOk);
		       return;
	    	 }

	    	 getData(false);
	 	  
	    	 Uri fileName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
	    			 FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile) :
	    			 Uri.fromFile(imageFile);


			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileName);
			startActivityForResult(intent, CAMERA_RESULT);  
		    	
	    	 }
	     catch (SecurityException e) {
                 String text = getResources().getString(R.string.security_exception_text);
                 String title = getResources().getString(R.string.info);
                 new StandardDialogA(SaleNew_bk.this, title, text, StandardDialogA.dlgTypeOk);
     } catch (Exception e) {
	 		e.printStackTrace();
       String text = getResources().getString(R.string.security_exception_text);
        String title = getResources().getString(R.string.caption_photo_c);
         new StandardDialogA(SaleNew_bk.this, title, text, StandardDialogA.dlgTypeOk);
	 }
		 
		 
	 
 }
 
 /**
  * Copies the form into the order and hands it to the inherited image picker.
  */
 @Override
 public void imageSelectPrm () {
	    	 getData(false);
		     imageSelectPrm(order);
 }
 /**
  * Only "2" selects Quote; any other value selects Invoice.
  */
 protected void selectTheOrderType(String value) {
     String type = KEY_INVOICE;

   if (value.equalsIgnoreCase("2")) {
	   type = KEY_QUOTE;
   }

    ViewUtils.setSpinnerSelection(mCategory, type, orderTypes);
 }



 /**
  * Asks whether to save. Yes saves, which also starts the next screen, and then goes back. No goes
  * back normally unless the caller is null or OrderLineNew, in which case the sales tabs open
  * instead.
  */
 @Override
 public void onBackPressed() {
  Class caller = getCaller_2();

     String title = getResources().getString(R.string.dialog_save_data_caption);
     String message = getResources().getString(R.string.dialog_save_data_text);
     StandardDialogA sd = new StandardDialogA(SaleNew_bk.this, title, message, StandardDialogA.dlgTypeYesNo) {

         @Override
         protected void clickedYes() {
             saveData();
             SaleNew_bk.super.onBackPressed();
         }

         @Override
         protected void clickedNo() {
             if(caller != null && caller != OrderLineNew.class)
                 SaleNew_bk.super.onBackPressed();
             else
                 backIntent();
         }
     };
   }

     /**
      * Opens the sales tabs; a failure to start them is ignored.
      */
     protected void backIntent() {
         try {
             startActivity(new Intent(getApplicationContext(), SaleTabs.class));
         } catch (Exception e) {
         }
     }

 /**
  * Word used for the contact in picker messages; subclasses may return another.
  */
 protected String getContactType() {
 	 return getResources().getString(R.string.sales_customer);	 
  }

   /**
    * The file name uses the date and time down to milliseconds, so 2024-01-05 12:00:07.123 gives
    * IMG_20240105120007123.jpg. The directory is created when it is missing.
    */
   File imageFile() {
         File root = new File(SystemUtils.imageOrderDir(null));
         if(!root.exists()) {
             root.mkdirs();
         }
      // Locale.US keeps the digits ASCII whatever the device language.
      String sd = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
       final String fname = "IMG_"+sd+".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        sdImageMainDirectory.setReadable(true, false);

       return sdImageMainDirectory;
   }

   /**
    * An empty filter returns the all-customers clause. A star becomes a SQL wildcard and a
    * trailing % makes it a prefix match: "Jo*n" gives NAME LIKE 'Jo%n%'.
    */
   protected String getContact(String where) {
	  if(where == null || where.length() == 0) {
		   return getContact();
	   }

	   // quotes are doubled so the name stays inside the SQL literal
	   String clause=     "CONTACT_TYPE= 'CUSTOMER' AND NAME LIKE '" + where.replaceAll("\\*", "%").replace("'", "''") + "%'";
	   return clause;
}

   /**
    * Inserts the typed customer text as a CUSTOMER contact.
    */
   protected void createConatct() {
 	ContactDataSource dataC = new ContactDataSource(this);
 	dataC.open();
 	dataC.createRecord(customerET.getText().toString(), "CUSTOMER");  
  }
   
   /**
    * Hides the voice button of the total field when the layout has one.
    */
   protected void setAmountMicrophone() {
	   ImageView imageMicrophoneTotal = (ImageView) findViewById(R.id.imageMicrophoneTotal);
       if(imageMicrophoneTotal != null) {
           imageMicrophoneTotal.setVisibility(View.GONE);
       }
   }

   /**
    * Every microphone button is hidden, but each keeps a listener with its own request code, so
    * showing a button is enough to enable voice entry for it.
    */
   protected void setMicrophone() {
	   setAmountMicrophone();

		ImageView imageMicrophoneCustomer = (ImageView) findViewById(R.id.imageMicrophoneCustomer);
    imageMicrophoneCustomer.setVisibility(View.GONE);
		imageMicrophoneCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speechStart(VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER);
			}
		});
		
		ImageView imageMicrophoneDescription = (ImageView) findViewById(R.id.imageMicrophoneDescription);
       imageMicrophoneDescription.setVisibility(View.GONE);
		imageMicrophoneDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speechStart(VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION);
			}
		});

       ImageView imageMicrophoneMemoDescription = (ImageView) findViewById(R.id.imageMicrophoneMemo);
       if (imageMicrophoneMemoDescription != null) {
       imageMicrophoneMemoDescription.setVisibility(View.GONE);
           imageMicrophoneMemoDescription.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   speechStart(VOICE_RECOGNITION_REQUEST_CODE_MEMO);
               }
           });
       }
   }

   /**
    * Voice results fill the field matching the request code with the first hypothesis; the total
    * goes through NumberUtils.getMoneyValue. A finished photo is stored into imageFile and the
    * screen restarts itself with the path in "dummy" and the order in the bundle; a cancelled
    * capture only finishes this screen.
    */
   @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
   {        
       super.onActivityResult(requestCode, resultCode, intent);
       if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) 
       {
           //If Voice recognition is successful then it returns RESULT_OK
           ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

               if(results.size() > 0) {
         	      
         	  String Hypothesis = results.get(0);
         	  Hypothesis = NumberUtils.getMoneyValue(Hypothesis);
         	totalET.setText(Hypothesis);
             }
       }
       else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER && resultCode == RESULT_OK) 
       {
           //If Voice recognition is successful then it returns RESULT_OK
           ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

               if(results.size() > 0) {
         	      
         	  String Hypothesis = results.get(0);
         	  customerET.setText(Hypothesis);
             }
       } else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION && resultCode == RESULT_OK) 
       {
           //If Voice recognition is successful then it returns RESULT_OK
           ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

               if(results.size() > 0) {
         	      
         	  String Hypothesis = results.get(0);
         	  descriptionET.setText(Hypothesis);
             }
       } else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE_MEMO && resultCode == RESULT_OK)
       {
           //If Voice recognition is successful then it returns RESULT_OK
           ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

           if(results.size() > 0) {

               String Hypothesis = results.get(0);
               memoET.setText(Hypothesis);
           }
       } else if (requestCode == CAMERA_RESULT) 
       {
    	  
    	 if (resultCode == RESULT_OK) {
        			     try {
        			    	 String str = intent.toURI();
        			    	 Uri imageUri = Uri.parse(str);
        			    	 ViewUtils.storeImage(SaleNew_bk.this, imageUri, imageFile);
                     
						} catch (Exception e) {
							SystemUtils.dumpException(e, true);
						}

        			     finish();
						Intent taskComment = getNewIntent();
						taskComment.putExtra("dummy", imageFile.getAbsolutePath());
						if(order != null) {
							order.setImageFile(imageFile.getAbsolutePath());
                       taskComment.putExtras(addBundle());											
						}
        			     startActivity(taskComment);                 

        	  }    
         		
         		else if (resultCode == RESULT_CANCELED) {  
         		    // User cancelled the image capture
         			finish(); 
         		}
          }
    	  else if (requestCode == BAR_CODE_RESULT) {
    	  if (resultCode == RESULT_OK) {
    	    // A scanned code not found in stock offers to create the item with the code filled in;
    	    // a known code opens the line editor with its name, price and product number.
    	    String contents = intent.getStringExtra("SCAN_RESULT");
    	    String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
    	    Stock stock = findStockByBarCode(contents);
    	    if(stock == null) {
    	    	
				String title = getResources().getString(R.string.dialog_stock_notreg_caption);
				String message = getResources().getString(R.string.dialog_stock_notreg_text);
						
				StandardDialogA sd = new StandardDialogA(this, title, message, StandardDialogA.dlgTypeYesNo) {
					
					@Override
					protected void clickedYes() {
						     Intent intentStock = new Intent(SaleNew_bk.this.getApplicationContext() , StockNew.class);
								intentStock.putExtra("BAR_CODE", contents);
					                 SaleNew_bk.this.startActivity(intentStock);
					}
					
					@Override
					protected void clickedNo() {
							getDialog().dismiss();
					}
				};
						
					    		
    	     } else {
    	    	 final Intent intentO = new Intent(getApplicationContext() , OrderLineNew.class);
					if(order != null) {
						intentO.putExtras(addBundle());
			}
    	    	 System.out.println(stock.toString());	 
    	    	 
    	    	 Hashtable<String, String> table = getStockData(stock);
    	    	 String name = table.get("PRODUCT_NAME");
    	    	 String pprice = table.get("PRICE");
    	    	 
    	    	 String nuP = table.get("PRODUCT_NUMBER");
    	    	 intentO.putExtra("PRODUCT_NAME", name);
    	    	 intentO.putExtra("PRICE", pprice);
    	    	 intentO.putExtra("PRODUCT_NUMBER", nuP);
    	    	 startActivity(intentO);
				
    	     }
    	    
    	    
    	  } else if (resultCode == RESULT_CANCELED) {
    	    // Handle cancel
    	    Log.d("SEND", "SCAN CANCELED");
    	  }
    	} 
 }

   /**
    * A null stock gives empty strings for the three keys, so callers never get null values.
    */
   protected Hashtable<String, String> getStockData(Stock stock) {
      	 Hashtable<String, String> resultData = new Hashtable<String, String>();
    		
    		if(stock != null) {
        		resultData.put("PRODUCT_NAME", stock.getName());
        		resultData.put("PRICE", stock.getPrice());
        		resultData.put("PRODUCT_NUMBER", stock.getNumber());    			
    		}
    		else {
    			resultData.put("PRODUCT_NAME", "");                       	 
            	resultData.put("PRICE", "");              	  
                resultData.put("PRODUCT_NUMBER", "");    	        			
    		}
  
    	 return  resultData;
    	 
    }
   
   /**
    * Opens and closes its own StockDataSource for the single lookup.
    */
   Stock findStockByBarCode(String barCode) {
    	StockDataSource data = new StockDataSource(this);
    	data.open();
    	
    	Stock rez = data.getStockByBarCode(barCode);
    	data.close();
    	
    	return rez;
    
    }
  
   
 
   
   /**
    * Subclasses return their own class so the restart after a photo reopens the same screen.
    */
   protected Intent getNewIntent() {
  	 return new Intent(this, SaleNew_bk.class);
   }
   
   /**
    * Only a true value is restored; a false one leaves the field as it is.
    */
   @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	 super.onRestoreInstanceState(savedInstanceState);
	 if(savedInstanceState.getBoolean("photo_taken") == true) {
		 _taken = true;
	  }
	} 
   
   
  
   	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
   			super.onSaveInstanceState(savedInstanceState);
   			savedInstanceState.putBoolean("photo_taken", _taken);
	
		}
   

       /**
        * Title of the customer picker; subclasses may return another.
        */
       protected  String getSelectCustomer() {
        return getResources().getString(R.string.sales_select_customer);
    }
         
       /**
        * When DocNuSeparate is "1", numbers continue from the highest existing number of the same
        * family: ORD0 for invoices, receipts, sale orders and any other type, QUT0 for quotes and
        * time sheets, PRC0 for purchases and INC0 for income, limited to the current company.
        * Otherwise they continue from the highest row id, skipping PAY payment rows. A null type
        * counts as Invoice.
        */
       protected String generateOrderNumber(String type) {
         String orderNumber1 = "";
        if(type == null) type = "Invoice";
                   type = encodeOrderType(type);

            // "1" selects per-family numbering; any other value numbers from the highest row id.
            String useTypeSetting = settings.getDocNuSeparate();
            if(useTypeSetting != null && useTypeSetting.equals("1")) {
             String where = "";
             if(type.equals("Invoice") || type.equals("Sale Receipt")
                || type.equals("Sale Order")  ) {
                 where = "SELECT MAX(ORDER_NUMBER) FROM orders WHERE ORDER_NUMBER LIKE 'ORD0%' " ;
             }
             else if(type.equals("Quote") || type.equals("Time Sheet")) {
                 where = "SELECT MAX(ORDER_NUMBER) FROM orders WHERE ORDER_NUMBER  LIKE 'QUT0%' ";
             }
             else if(type.equals("Bill") || type.equals("Purchase Order")
                     || type.equals("Purchase") ) {
                 where = "SELECT MAX(ORDER_NUMBER) FROM orders WHERE ORDER_NUMBER  LIKE 'PRC0%'" ;
             }
             else if( type.equals("Salary") || type.equals("Other Income")
                     || type.equals("Gift")) {
                 where = "SELECT MAX(ORDER_NUMBER) FROM orders WHERE " +
                         "ORDER_NUMBER  LIKE 'INC0%'" ;
             }
             else {
                 // Any other type is numbered on the sales template, so it follows the ORD0 numbers.
                 where = "SELECT MAX(ORDER_NUMBER) FROM orders WHERE ORDER_NUMBER LIKE 'ORD0%'";
             }
         // Limits the search to the current company's orders.
         String amountW = datasource.getCompanyIdClause();

          where += " AND " + amountW;
             
        	    Cursor c =  datasource.getRawData(where);
        	    c.moveToFirst();
        	
        	    String orderNumber = "";
        	    // The template from NumberUtils is used only when the cursor has no row.
        	    if(c.isAfterLast() == false) {
        		 orderNumber = c.getString(0);  			 			 
        	  }
        	    else {
            	    orderNumber = NumberUtils.getOrderNumberTemplate(type);
        	    }

      // The found value and the encoded type go to NumberUtils.orderNumberTp, which gives the
      // number returned.
      orderNumber1 = NumberUtils.orderNumberTp(orderNumber, true, type);
     }
    else {
        // Payment rows, which saveData numbers with PAY, are left out of the id search.
        String amountW = "SELECT MAX(ID) FROM orders WHERE ORDER_NUMBER NOT LIKE 'PAY%'";
       Cursor c = datasource.getRawData(amountW);
         c.moveToFirst();
		  String  nuMBER;
         if(c.isAfterLast() == false) {
       nuMBER = Integer.toString(c.getInt(0));
       }
         else {
         nuMBER = NumberUtils.getOrderNumberTemplate(type);
         }

 orderNumber1 = NumberUtils.orderNumber(nuMBER, true);
     }

    return orderNumber1;
   }

   /**
    * A credit or debit memo may not change type, so the category spinner holds only its label with
    * a listener that does nothing, and status offers only Delivered. Every order then goes through
    * updateCategorySpinner.
    */
   protected void resetCategoryData() {
      if(order != null) {

         String type = order.getOrderType();
         if(type != null) {
         if(type.equalsIgnoreCase("Credit Memo") ||
           type.equalsIgnoreCase("Debit Memo")) {

           List<String> list = new ArrayList<String>();
           list.add(decodeOrderType(type));

           mCategory = (Spinner) findViewById(R.id.category);
 	       ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		   arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   mCategory.setAdapter(arrayAdapter); 
		   mCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
	    
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				
				
			}
	    
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
	    });

	   List<String> list1 = new ArrayList<String>();
		list1.add(STATUS_DELIVERED);

		Vector<Integer> colorVectorL = new Vector<Integer>();
	     colorVectorL.add(Color.parseColor("#2020B0"));
	     colorVectorL.add(Color.parseColor("#606030"));
		colorVectorL.add(Color.parseColor("#306030"));

		Vector<Integer> colorVector = new Vector<Integer>();
	     colorVector.add(Color.WHITE);
		colorVector.add(Color.WHITE);
		colorVector.add(Color.WHITE);

		 ArrayAdapter<String> arrayAdapter1 = new SpinnerAdapter(this, android.R.layout.simple_spinner_item,
         	        list1, colorVectorL, colorVector, -1.0);
         arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

         mStatus.setAdapter(arrayAdapter1); 
     }
     }
      }
         
         updateCategorySpinner();
     
   }

   /**
    * Subtype spinner entries in orderSubtypes order.
    */
   protected void fillSubtypeData() {
   	 List<String> list = new ArrayList<String>();
    
    for(int i = 0; i < orderSubtypes.length; i++) {
    	list.add(orderSubtypes[i]);
    }
	 ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
	   arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   mSubtype.setAdapter(arrayAdapter); 
                  
}

   /**
    * When onCreate calls this the order is still null, so all orderTypes are listed. For a loaded
    * credit or debit memo only its own label is listed, and for any other order all types. Each
    * selection refreshes the type-dependent views and reruns the banner animation.
    */
   protected void fillCategoryData() {
 	 List<String> list = new ArrayList<String>();
      int end1 = 0;
      int end2 = 0;
      if(order == null) {
        end1 = orderTypes.length;
      }
      else {
          String type = order.getOrderType();
          String status = order.getStatus();

          if(type.equals("Credit Memo") || type.equals("Debit Memo")) {
            list.add(decodeOrderType(type));
          }
          else {
              end2 = orderTypes.length;
          }
      }
      
  for(int i = 0; i < end1; i++) {
	list.add(orderTypes[i]);
  }
  
  for(int i = 0; i < end2; i++) {
		list.add(orderTypes[i]);
	  }
	 
	 Vector<Integer> colorVectorL = new Vector<Integer>();
	 colorVectorL.add(Color.parseColor("#306030"));
	colorVectorL.add(Color.parseColor("#303060"));
	 colorVectorL.add(Color.parseColor("#B020B0"));
	 colorVectorL.add(Color.parseColor("#B0B020"));

	 Vector<Integer> colorVector = new Vector<Integer>();
	 colorVector.add(Color.WHITE);
		colorVector.add(Color.WHITE);
		colorVector.add(Color.WHITE);
		colorVector.add(Color.BLACK);

		 SpinnerImageAdapter arrayAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item,
         	        list, colorVectorL, colorVector, -1.0);
         arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
     mCategory.setAdapter(arrayAdapter);
       mCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
        
		@Override
		public void onItemSelected(AdapterView<?> parent,
				View view, int position, long id) {
			for(String str: orderTypes) {
				System.err.print(str + " ");
			}
			updateCategorySpinner();
			animationC();
		}
        
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
});
                   
}

 /**
  * Subclasses can override this to animate differently on a category change.
  */
 protected void animationC() {
	 animation();

 }

	/**
	 * Starts from the full layout through isTimeSheet(false), then hides by type. Quote is
	 * editable; a time sheet hides the money, terms and due fields; an invoice shows the account
	 * only when Paid; a sale receipt is never editable; memos clear the badge. The number field is
	 * refreshed, and a new invoice defaults to Delivered while a new sale order defaults to In
	 * Progress.
	 */
	protected void updateCategorySpinner() {
		String type = mCategory.getSelectedItem().toString();
		String type0 = type;
        type = encodeOrderType(type);
        
         isTimeSheet(false);
         if(payET != null) {
        	 payET.setVisibility(View.GONE);
         }

		if (type0.equalsIgnoreCase(KEY_QUOTE)) {
			mAccount.setVisibility(View.GONE);
			mStatus.setVisibility(View.GONE);
			if (accountRow != null) {
				accountRow.setVisibility(View.GONE);
			}
			isUpdatable.setText(EDITABLE);
			isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
		} else if (type0.equalsIgnoreCase(KEY_TIME_SHEET)) {
	         isTimeSheet(true);
			 mAccount.setVisibility(View.GONE);
				mStatus.setVisibility(View.GONE);
				totalET.setVisibility(View.GONE);
				
				TextView due_date_text = (TextView) findViewById(R.id.due_date_text);
				due_date_text.setVisibility(View.GONE);
				
				ImageView imageOrderLine = (ImageView) findViewById(R.id.imageOrderLine);
				imageOrderLine.setVisibility(View.GONE);
				taxIncludedCheckBox.setVisibility(View.GONE);
				mTaxType.setVisibility(View.GONE);
				mTerms.setVisibility(View.GONE);
				endDateET.setVisibility(View.GONE);
				if (accountRow != null) {
					accountRow.setVisibility(View.GONE);
				}
				isUpdatable.setVisibility(View.GONE);
			} else if (type0.equalsIgnoreCase(KEY_INVOICE)) {
				mStatus.setVisibility(View.GONE);
				if (accountRow != null) {
					accountRow.setVisibility(View.VISIBLE);
				}

		    String status = mStatus.getSelectedItem().toString();
				if (status.equals(STATUS_INPROGRESS)) {

					mAccount.setVisibility(View.GONE);
					isUpdatable.setText(EDITABLE);
					isUpdatable.setBackgroundColor(Color.parseColor("#306030"));					
				}
				else if (status.equals(STATUS_PAID)) {
					mAccount.setVisibility(View.VISIBLE);
					isUpdatable.setText(NOT_EDITABLE);
					isUpdatable.setBackgroundColor(Color.parseColor("#603030"));					
				} 
				else {
					mAccount.setVisibility(View.GONE);
					isUpdatable.setText(NOT_EDITABLE);
					isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
				}
				
			} else if (type0.equalsIgnoreCase(KEY_SALES_RECEIPT)) {
					mStatus.setVisibility(View.GONE);
					mAccount.setVisibility(View.VISIBLE);
				if (accountRow != null) {
					accountRow.setVisibility(View.VISIBLE);
				}
				isUpdatable.setText(NOT_EDITABLE);
				isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
			} else if (type0.equalsIgnoreCase(KEY_CREDIT_MEMO) || type0.equalsIgnoreCase(KEY_DEBIT_MEMO)
					) {
				mStatus.setVisibility(View.GONE);
				if (accountRow != null) {
					accountRow.setVisibility(View.GONE);
				}
				isUpdatable.setText("");
			} 

       orderNu.setText(getOrderNumber(type0));

            if(newOrder == true) {
                if(type.equalsIgnoreCase("Invoice")) {
			  ViewUtils.setSpinnerSelection(mStatus, STATUS_DELIVERED, orderStatuses);
                }
                else if(type.equalsIgnoreCase("Sale Order")) {
                    ViewUtils.setSpinnerSelection(mStatus, STATUS_INPROGRESS, orderStatuses);
                }
            }
	}

	 /**
	  * With per-family numbering a number is kept only while the category matches the opening
	  * type: a quote switched to invoice gets a new number from generateOrderNumber. Otherwise the
	  * order's own number is kept, and only a missing number is generated from row ids.
	  */
	 protected String getOrderNumber(String type0) {
		 String rezs = "";	
		 String category = type0;
		 
		 String encode = encodeOrderType(category);
	        String useTypeSetting = settings.getDocNuSeparate();
	        if(useTypeSetting.equals("1")) {
	      	  if(initialType.length() == 0 || initialType.equals(encode) == false) {
	    	         rezs = generateOrderNumber(category);
	      	  }
	      	  else {
	      		if(initialType.length() > 0 && initialType.equals(encode)) {
	      			rezs = order.getOrderId();
	      		  }
	      	  }
	        }
	        else {
	        	 rezs = "";
	        	if(order != null)
	        	  rezs = order.getOrderId();
	        
	        	if(rezs == null || rezs.length() == 0) {
	     	         rezs = generateOrderNumber(null);
	        	}
	        }
		 
		 return rezs;
	 }
	 
	 /**
	  * True hides everything a time sheet has no use for; false shows it all again, except that
	  * taxIncl decides the tax-included box from settings.
	  */
	 protected void isTimeSheet(boolean value) {
		 if (value == true) {
				mAccount.setVisibility(View.GONE);
				mStatus.setVisibility(View.GONE);
				totalET.setVisibility(View.GONE);
				
				TextView due_date_text = (TextView) findViewById(R.id.due_date_text);
				due_date_text.setVisibility(View.GONE);
				
				ImageView imageOrderLine = (ImageView) findViewById(R.id.imageOrderLine);
				imageOrderLine.setVisibility(View.GONE);
				taxIncludedCheckBox.setVisibility(View.GONE);
				mTaxType.setVisibility(View.GONE);
				mTerms.setVisibility(View.GONE);
				endDateET.setVisibility(View.GONE);
				if (accountRow != null) {
					accountRow.setVisibility(View.GONE);
				}
				isUpdatable.setVisibility(View.GONE);
		 } else {
			 mAccount.setVisibility(View.VISIBLE);
			 mStatus.setVisibility(View.VISIBLE);
			 totalET.setVisibility(View.VISIBLE);
			 
			 TextView due_date_text = (TextView) findViewById(R.id.due_date_text);
			 if(due_date_text != null) {
				 due_date_text.setVisibility(View.VISIBLE);
			 }
			 
				ImageView imageOrderLine = (ImageView) findViewById(R.id.imageOrderLine);


               imageOrderLine.setVisibility(View.VISIBLE);
			 taxIncl();
			 mTaxType.setVisibility(View.VISIBLE);
			 mTerms.setVisibility(View.VISIBLE);
			 endDateET.setVisibility(View.VISIBLE);
				if (accountRow != null) {
					accountRow.setVisibility(View.VISIBLE);
				}
				isUpdatable.setVisibility(View.VISIBLE);
		 }
		 
	 }
	 
	 /**
	  * With animation off the banner row is hidden. Otherwise the banner shows the category in
	  * capitals and plays its animation, and both customer icons grow from nothing to full size in
	  * 800 ms.
	  */
	 protected void animation() {
         TableRow imageView = (TableRow) findViewById(R.id.coloredRowV);

         if(settings.isAnimated() == false) {
             imageView.setVisibility(View.GONE);
             return;
	     }

		 

	         TextView category = (TextView) findViewById(R.id.categoryV);
          if(mCategory != null && mCategory.getSelectedItem() != null)
		     category.setText(mCategory.getSelectedItem().toString().toUpperCase());
		 
    	 Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.baranimation);
         imageView.startAnimation(myAnim);

         final Vector<ImageView> vector = new Vector<ImageView>();

         vector.add((ImageView)findViewById(R.id.imageCustomer));
         vector.add((ImageView)findViewById(R.id.imageCustomerSave));

         Iterator<ImageView> it = vector.iterator();
         while(it.hasNext()) {
             ImageView vi = it.next();
             ObjectAnimator xAnimator = ObjectAnimator.ofFloat(vi, "scaleX", 0, 1);
             ObjectAnimator yAnimator = ObjectAnimator.ofFloat(vi, "scaleY", 0, 1);
             xAnimator.setDuration(800);
             yAnimator.setDuration(800);
             xAnimator.start();
             yAnimator.start();
             vi.setVisibility(View.VISIBLE);
         }
	 }
	 
	 /**
	  * The account row shows only for a Paid status on any type other than Quote.
	  */
	 protected void setAccountVisible() {
		 String status = mStatus.getSelectedItem().toString();
		 String category = mCategory.getSelectedItem().toString();
         if(accountRow != null) {
			 if(status.equalsIgnoreCase(STATUS_PAID) == true && !category.equalsIgnoreCase(KEY_QUOTE))
				 accountRow.setVisibility(View.VISIBLE);
			 else
				 accountRow.setVisibility(View.GONE);
		 }
	 }

	 /**
	  * Lists only Bank Account, Credit Card and Cash accounts and rebuilds both name and number
	  * maps. When none are found accountCategoryS keeps its previous content.
	  */
	 protected void fillAccountData() {
		
 	    			
   	    	    	  accountNameNumber.clear();
   	    	    	  accountNumberName.clear();
        List<String> list = new ArrayList<String>();
        
         AccountDataSource dataA= new AccountDataSource(this);
         dataA.open();
         

         Vector<String> accNameNumbers = new Vector<String>();
         Vector<Hashtable<String, String>> vector = dataA.getAccountNameNumbers(
        		 "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ");
         Iterator<Hashtable<String, String>> iterator = vector.iterator();
         
         while(iterator.hasNext()) {
        	 Hashtable<String, String> h = iterator.next();
        	 String accNumber = h.get("NUMBER");
        	String accName = h.get("NAME");
        	 accNameNumbers.add(accName);
        	 accountNameNumber.put(accName, accNumber);
        	 accountNumberName.put(accNumber, accName);
         }
        	if(accNameNumbers.size() > 0)
        	accountCategoryS = accNameNumbers.toArray(new String[accNameNumbers.size()]);
        	  

		for(int i = 0; i < accountCategoryS.length; i++) {
        	list.add(accountCategoryS[i]);
        }
        ArrayAdapter<String> arrayAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAccount.setAdapter(arrayAdapter);

	}

/**
 * Statuses appear in orderStatuses order with one color each. The listener does nothing while the
 * spinner is hidden. In Progress is editable with no account. Delivered shows captions cut to six
 * characters, for example "NOT EDITABLE" becomes "NOT ED", both captions for a sale order and only
 * the payable one for an invoice. Any other status is not editable and shows the account.
 */
protected void fillStatusData() {
	 
   List<String> list1 = new ArrayList<String>();

   SettingsDataSource data = new SettingsDataSource(this);
   data.open();
   String sDateString = data.getSettingValByName("INVOICE_IN_PR");
   data.close();
   if(sDateString != null && sDateString.length() != 0) {
       // do nothing
   }
   
    for(int i = 0; i < orderStatuses.length; i++) {
    	list1.add(orderStatuses[i]);
    }
    Vector<Integer> colorVectorL = new Vector<Integer>();
    colorVectorL.add(Color.parseColor("#2020B0"));
    colorVectorL.add(Color.parseColor("#B0B020"));
	colorVectorL.add(Color.parseColor("#306030"));

	Vector<Integer> colorVector = new Vector<Integer>();
    colorVector.add(Color.WHITE);
	colorVector.add(Color.WHITE);
	colorVector.add(Color.WHITE);
	
	 ArrayAdapter<String> arrayAdapter1 = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item,
        	        list1, colorVectorL, colorVector, -1.0);
         arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         mStatus.setAdapter(arrayAdapter1); 
			   
			    mStatus.setOnItemSelectedListener(new OnItemSelectedListener() {
			            
	@Override
	public void onItemSelected(AdapterView<?> parent,
            View view, int position, long id) {
        
		if (mStatus.getVisibility() != View.VISIBLE) {
			return;
		}	            	
		if (isUpdatable != null) {
			String status = mStatus.getSelectedItem().toString();
			String category = mCategory.getSelectedItem().toString();
			if (status.equalsIgnoreCase(STATUS_INPROGRESS)) {
				isUpdatable.setText(EDITABLE);
				isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
				mAccount.setVisibility(View.GONE);
			}					
			else if (status.equalsIgnoreCase(STATUS_DELIVERED)) {
				String editable = NOT_EDITABLE;
				String payable =  PAYABLE;
				
				if(editable != null && editable.length() > 6) {
					editable = editable.substring(0, 6);
				}
				
				if(payable != null && payable.length() > 6) {
					payable = payable.substring(0, 6);
				}

				if(category.equalsIgnoreCase(KEY_SALE_ORDER) == true) {
				isUpdatable.setText(editable + ": " + payable);
				isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
				}
				else if(category.equalsIgnoreCase(KEY_INVOICE) == true) {
					isUpdatable.setText(payable);
					isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
					}
				mAccount.setVisibility(View.GONE);
			} 
			else if ((category.equalsIgnoreCase(KEY_CREDIT_MEMO) || category.equalsIgnoreCase(KEY_DEBIT_MEMO))
					&& status.equalsIgnoreCase(STATUS_DELIVERED)) {
					isUpdatable.setText(EDITABLE);
					isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
					mAccount.setVisibility(View.GONE);
				} 
			else  {
					isUpdatable.setText(NOT_EDITABLE);
					isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
					mAccount.setVisibility(View.VISIBLE);
				}
			}
	}
	            
@Override
	 		      public void onNothingSelected(AdapterView<?> parent) {
			    }
			    });
	}

    /**
     * The pay field is shown only for a Paid status.
     */
    void hidePaidField() {
        String status = mStatus.getSelectedItem().toString();
		if (status.equalsIgnoreCase(STATUS_PAID)) {
			if (payET != null) {
				payET.setVisibility(View.VISIBLE);
			}
		}	
    }
/**
 * The first callback only sets created. Later ones parse the order date with
 * Utils.simpleDateFormat, falling back to today when it does not parse, and write the date plus
 * the term into the due field, for example 30 DAYS gives the order date plus 30.
 */
protected void fillTermsData() {

    mTerms = (Spinner) findViewById(R.id.terms);
    if(mTerms == null) {
        return;
    }

    List<String> list2 = new ArrayList<String>();
    list2.add(KEY_DUE_ON_RECEIPT);
    list2.add(KEY_DUE_15);
    list2.add(KEY_DUE_30);
    list2.add(KEY_DUE_60);

    Vector<Integer> vector = new Vector<Integer>();
    vector.add(Color.parseColor("#306030"));
    vector.add(Color.parseColor("#306035"));
    vector.add(Color.parseColor("#306040"));
    vector.add(Color.parseColor("#306045"));

    Vector<Integer> colorVector = new Vector<Integer>();
    colorVector.add(Color.WHITE);
    colorVector.add(Color.WHITE);
    colorVector.add(Color.WHITE);
    colorVector.add(Color.WHITE);

    ArrayAdapter<String> arrayAdapter2 = new SpinnerImageAdapter(this,
            android.R.layout.simple_spinner_item, list2, vector, colorVector, -1.0);
    arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    mTerms.setAdapter(arrayAdapter2);

    mTerms.setOnItemSelectedListener(new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int position, long id) {

            if(created == false) {
                created = true;
                return;
            }

             String terms = mTerms.getSelectedItem().toString();

            EditText orderDateET = (EditText) findViewById(R.id.order_date);
            EditText endDateET = (EditText) findViewById(R.id.due_date);

            Date date1 = new Date();
            Calendar calendar = Calendar.getInstance(Locale.US);
            SimpleDateFormat format = Utils.simpleDateFormat;
            try {
                date1 = format.parse(orderDateET.getText().toString());
            }
            catch (Exception e) {
            }

            calendar.setTime(date1);
            Date date2 = date1;

            if(terms.equalsIgnoreCase(KEY_DUE_15)) {
                calendar.add(Calendar.DATE, 15);
                date2 = calendar.getTime();
            }
            else if(terms.equalsIgnoreCase(KEY_DUE_30)) {
                calendar.add(Calendar.DATE, 30);
                date2 = calendar.getTime();
            }
            else if(terms.equalsIgnoreCase(KEY_DUE_60)) {
                calendar.add(Calendar.DATE, 60);
                date2 = calendar.getTime();
            }

            endDateET.setText(format.format(date2));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });
}

/**
 * Same day counts as the terms listener but counted from today, not from the order date field.
 */
Date getDueDate(String terms) {
   
    Calendar calendar = Calendar.getInstance(Locale.US);
    Date date =  new Date();
    calendar.setTime(date);
    Date dueDate = date;

    if(terms.equalsIgnoreCase(KEY_DUE_15)) {
        calendar.add(Calendar.DATE, 15);
        dueDate = calendar.getTime();
    }
    else if(terms.equalsIgnoreCase(KEY_DUE_30)) {
        calendar.add(Calendar.DATE, 30);
        dueDate = calendar.getTime();
    }
    else if(terms.equalsIgnoreCase(KEY_DUE_60)) {
        calendar.add(Calendar.DATE, 60);
        dueDate = calendar.getTime();
    }

    return dueDate;
}
/**
 * With no taxes only NO_TAX is offered. One tax is listed first as its name, a space, its rate and
 * "%", then NO_TAX, so it is the default. With several, NO_TAX and TAX_PER_ITEM come first and
 * then each tax. When the new list is shorter than the old taxTypes array, toArray reuses that
 * array and puts null after the last label.
 */
protected void fillTaxTypeData() {
   	 List<String> list1 = new ArrayList<String>();
   	
		TaxDataSource datas = new TaxDataSource(context);
		Vector<Tax>  vectorTax  = new Vector<Tax>(datas.getTaxRecords());
		if(vectorTax.size() == 0) {
			list1.add(NO_TAX);
		}
		else if(vectorTax.size() == 1){
			Tax tax = vectorTax.elementAt(0);
			list1.add(tax.getName() + " " + tax.getRate() + "%");
			list1.add(NO_TAX);
		}
		else if(vectorTax.size() > 1){
			list1.add(NO_TAX);
			list1.add(TAX_PER_ITEM);
			for(int i =0; i < vectorTax.size(); i++) {
				Tax tax = vectorTax.elementAt(i);
				list1.add(tax.getName() + " " + tax.getRate() + "%");
			}
			
		}
		
		taxTypes = new Vector<String>(list1).toArray(taxTypes);
		
		ArrayAdapter<String> arrayAdapter1 = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item,
	         	        list1);
	         arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         mTaxType.setAdapter(arrayAdapter1); 
	         
	         mTaxType.setOnItemSelectedListener(new OnItemSelectedListener() {
	        	    
	 			@Override
	 			public void onItemSelected(AdapterView<?> parent,
	 					View view, int position, long id) {
	 				
	 				updateDiscountFeeld();
	 			}
	        	    
	            @Override
				 		 public void onNothingSelected(AdapterView<?> parent) {
				    }
				    });
	}

	/**
	 * Only in standard mode: tax per item clears and hides the discount and its calculator, so
	 * getData reads it as zero; any other tax choice shows them and rechecks the money fields.
	 */
	protected void updateDiscountFeeld() {
		if(settings.isStandard() == false) return;
		if(mTaxType.getSelectedItem().toString().equals(TAX_PER_ITEM)) {
			discountET.setText("");
			discountET.setVisibility(View.INVISIBLE);
			imageCalculator.setVisibility(View.INVISIBLE);
		}
		else {
			discountET.setVisibility(View.VISIBLE);
			imageCalculator.setVisibility(View.VISIBLE);
			showMoneyFields();
		}

    }

/**
 * Copies the form into the order. Receipts, purchases and bills are always Paid, and a Paid
 * non-quote also stores the account number. With check true, tax comes from the lines for per-item
 * tax or from the entered amount otherwise. Total is subtotal plus tax plus freight minus
 * discount: 100, 10, 5 and 3 give 112. Without check, tax stays "0.00" and subtotal equals the
 * entered amount.
 */
protected void getData(boolean check) {
	  EditText order_dateET = (EditText) findViewById(R.id.order_date);
	  Spinner spinner1 = (Spinner) findViewById(R.id.category);
	  if(order == null) {
		  order = new Order();
	  }
	  
	  if(customerET != null) {
	  order.setCustomer(customerET.getText().toString());
	  }
	  order.setDescription(descriptionET.getText().toString());
      if(memoET != null) {
          order.setMemo(memoET.getText().toString());
      }
	  String dateS = order_dateET.getText().toString();
	  SimpleDateFormat df = Utils.simpleDateFormat;
	  Date date1 = NumberUtils.stringDate(dateS);
	  
	  String orderNu1 = orderNu.getText().toString();
	    if(orderNu1 != null && orderNu1.length() > 0) {
	    	order.setOrderId(orderNu1);
	    }
	  order.setOrderDate(date1);
	
	  String subtotalGross = totalET.getText().toString();
	  String discountGross = "";
	  if(discountET != null) {
		  discountGross = discountET.getText().toString();
	  }
	   String freight = "";
	   // The entered freight is kept as typed for recalculateData, since freight itself may be
	   // changed by the tax calculation.
	   String freight0 = "0.00";
	  if(freightET != null) {
        freight = freightET.getText().toString();
          freight0 = freight;
        }
	  order.setChargesGross(freight);
	  
	  // A hidden status spinner counts as Delivered.
	  String status =STATUS_DELIVERED;
	  if(mStatus != null) {
		  if(mStatus.getVisibility() == View.VISIBLE) {
	          status = mStatus.getSelectedItem().toString();
		   }
	  }

	  String type = mCategory.getSelectedItem().toString();
      if(mSubtype != null) {
         String subtype = mSubtype.getSelectedItem().toString();
       if(subtype != null) {
       	    subtype = encodeOrderSubtype(subtype);     	
     		order.setOrderSubtype(subtype);     	
	   }      
       }
      status = encodeOrderStatus(status);

      type = encodeOrderType(type);
      order.setOrderType(type);
     
      if(type.equals("Sale Receipt") == true || type.equals("Purchase")
    		  || type.equals("Bill") == true)  {
	      status = "Paid";
	   }
      order.setStatus(status);

        if(status != null) {
            if(status.equalsIgnoreCase("Paid") && !type.equalsIgnoreCase(KEY_QUOTE)) {
                if(mAccount != null) {
                    if (mAccount.getSelectedItem() != null) {
                        String accountScreen = mAccount.getSelectedItem().toString();
                        if(accountScreen != null) {
                            String numberA = accountNameNumber.get(accountScreen);
                            if(numberA != null && numberA.length() > 0)
                                order.setAccount(numberA);
                        }
                    }
                }
            }
        }
      
      
      String tax = "0.00";
      String taxType = mTaxType.getSelectedItem().toString();
      boolean taxInclusive = taxIncludedCheckBox.isChecked();

      order.setSubtotalGross(subtotalGross);
      Vector<String> vector0 = new Vector<String>();
      String subtotal = subtotalGross;
      String total = "";

	  // Each calculation returns subtotal, tax and freight in elements 0, 1 and 2.
	  if(check == true) {
		 if(taxType.equalsIgnoreCase(TAX_PER_ITEM)) {
			  vector0 = NumberUtils.calculatePriceTaxPerItem(order.getOrderLines(), freight, taxInclusive, this);
			   subtotal = vector0.elementAt(0);
			   tax = vector0.elementAt(1);
			   freight = vector0.elementAt(2);
		}
		 else {
			vector0 = NumberUtils.calculatePriceAndTax(this, subtotalGross, discountGross, freight, taxType, taxInclusive);
		   subtotal = vector0.elementAt(0);
		   tax = vector0.elementAt(1);
		   freight = vector0.elementAt(2);
	    }
	  }
		 
	  total = NumberUtils.addMoney(subtotal, tax);
	  
      // Adding zero passes freight and discount through addMoney, so an empty entry still becomes
      // a money string.
      freight = NumberUtils.addMoney(freight, "0.00");
      discountGross = NumberUtils.addMoney(discountGross, "0.00");

      order.setFreight(freight);
      order.setDiscount(discountGross);
      	
	  order.setTax(tax);

      String total1 = NumberUtils.addMoney(total, freight);
      total1 = NumberUtils.subtractMoney(total1, discountGross);
      order.setTotal(total1);

	    order.setSubtotal(subtotal);
	  order.setTaxType(taxType);
	  
	  String tvalue = "0";
	   if(taxInclusive == true)
		   tvalue = "1";
	   
	  order.setTaxApplied(tvalue);

	   String fname = "";
	  if(createdFile == true) {
		  if(imageFile != null && imageFile.exists()) {
			  fname = imageFile.getAbsolutePath();
		}
	  }
	  order.setImageFile(fname);

     // In standard mode the total and subtotal are reconciled with the lines.
     if(settings.isStandard()) {
       order = recalculateData(order, subtotalGross, freight0);
     }
	  // Sets the due date last, since a time sheet's due date depends on the order date set above.
	  getAdditionalData(order);
}

  /**
   * Returns the order unchanged when tax is zero or recalculateTheData gives null. With lines the
   * expected total is the sum of price times quantity, minus discount, plus recomputed freight,
   * plus tax unless prices include it; without lines it is the entered amount plus entered freight
   * minus discount. Any gap moves into the subtotal: lines of 100, freight 10 and tax 8 give 118,
   * so a stored 117.99 raises the subtotal by 0.01.
   */
  protected Order recalculateData(Order order, String subtotalGrossS, String freightS) {
      String freight = order.getFreight();
      double freight1   = NumberUtils.stringToMoney(freight);
      double freight2   = NumberUtils.stringToMoney(freightS);
      double subtotalGross = NumberUtils.stringToMoney(subtotalGrossS);
      double tax        = NumberUtils.stringToMoney(order.getTax());

      if(tax == 0)  return order;

      Vector<String> vectorRz = recalculateTheData(order);
      if(vectorRz == null)return order;

      String subtotal1 = vectorRz.get(0);
      String freight1N = vectorRz.get(1);

      String total = order.getTotal();
      String discount = order.getDiscount();
      String subtotal = order.getSubtotal();

      double totalN    = NumberUtils.stringToMoney(total);
      double discountN = NumberUtils.stringToMoney(discount);
      double subtotalN = NumberUtils.stringToMoney(subtotal);
      double calculatedTotal = 0.0;

      Vector<OrderLine> vectorLo = order.getOrderLines();
      String taxApplied =  order.getTaxApplied();
      if(vectorLo != null && vectorLo.size() != 0) {
          String subtot = "0.00";
          for(OrderLine line:vectorLo) {
              subtot = NumberUtils.addMoney(subtot,
                      NumberUtils.multiplyMoney(line.getPrice(), line.getQuantity()));
          }


          double subtotIn = NumberUtils.stringToMoney(subtot);
          double freight1NN = NumberUtils.stringToMoney(freight1N);

          double calculatedSubtotal = subtotIn;

          if(taxApplied != null && taxApplied.equals("1")) {
              calculatedTotal = calculatedSubtotal - discountN + freight1NN;
          }
          else {
              calculatedTotal = calculatedSubtotal - discountN + freight1NN + tax;
          }
      }
      else {
      calculatedTotal = subtotalGross + freight2 - discountN;
      }

      double diff = calculatedTotal - totalN;

      if(diff != 0) {
          double subtotalNew = subtotalN + diff;
          String subtotalNew1 = NumberUtils.showMoney(subtotalNew);
          String totalNew    = NumberUtils.showMoney(calculatedTotal);

          order.setTotal(totalNew);
          order.setSubtotal(subtotalNew1);
      }

      return order;
  }
/**
 * The due date comes from its field. A time sheet instead ends six days after its order date, for
 * example a Monday start ends on Sunday.
 */
protected void getAdditionalData(Order order) {
    EditText end_dateET = (EditText) findViewById(R.id.due_date);
	String dateS = end_dateET.getText().toString();
	
	SimpleDateFormat df = Utils.simpleDateFormat;
	Date date = NumberUtils.stringDate(dateS);
	order.setDueDate(date);
	
	String type = order.getOrderType();
	if(type.equals("Time Sheet") == true) {
		Date orderDate = order.getOrderDate();
		if(orderDate != null) {
			Calendar cal= Calendar.getInstance();
			cal.setTime(orderDate);
			cal.add(Calendar.DAY_OF_WEEK, 6);
			order.setDueDate(cal.getTime());
		}
	}
	
}

/**
 * The due field falls back to today. For an order opened from details with freight, the freight is
 * split out once and the flag cleared, so later calls do not redo it. Freight and discount fields
 * are filled only when above zero.
 */
protected void setAdditionalData() {
    showMoneyFields();

    TextView end_dateET = (TextView) findViewById(R.id.due_date);
        Date dueDate  = order.getDueDate();
	      if(dueDate == null) {
	    	dueDate =  new Date();
	    }
	      end_dateET.setText(Utils.simpleDateFormat.format(dueDate));

	      String freight0 = order.getFreight();
	      double freight = NumberUtils.stringToMoney(freight0);

	      if(freight > 0 && openedFromDetails == true) {
            openedFromDetails = false;
            Vector<String> vectorRz = recalculateTheData(order);
            if(vectorRz != null) {
                String subtotal1 = vectorRz.get(0);
                String freight1N = vectorRz.get(1);
                order.setSubtotal(subtotal1);
                order.setFreight(freight1N);
                totalET.setText(subtotal1);
                double freight1   = NumberUtils.stringToMoney(freight1N);

                if(freight1 > 0)
                freightET.setText(freight1N);
            }
            else  {
                if(freight > 0)
                    freightET.setText(freight0);
            }
        }
          else {
              if(freight > 0)
            freightET.setText(freight0);
          }


          String discount0 = order.getDiscount();
          double discount = NumberUtils.stringToMoney(discount0);
          if(discount > 0)
            discountET.setText(discount0);
}
/**
 * Works on a copy, so the template Order from insertTemplate is not shared. The total field shows
 * subtotal plus tax when tax is included: 100 and 10 give 110. Tapping a line saves the form and
 * opens the line editor with LINE_NUMBER. The type is selected only when verifyOrderType accepts
 * it.
 */
protected void setData(Order order) {
	  if (order == null) {
		  return;
	  }
    this.order = new Order(order);
    EditText order_dateET = (EditText) findViewById(R.id.order_date);

    customerET.setText(this.order.getCustomer());
    descriptionET.setText(this.order.getDescription());
      if(memoET != null) memoET.setText(this.order.getMemo());

    Date orderDate = this.order.getOrderDate();
    Date dueDate = this.order.getDueDate();
	   if(orderDate == null) {
		   orderDate = new Date();
	   }
	   if(dueDate == null) {
		   dueDate = new Date();
	   }
    order_dateET.setText(Utils.simpleDateFormat.format(orderDate));
	 
     String subtotal0 = this.order.getSubtotal();
    String tax0 = this.order.getTax();
    String tValue = this.order.getTaxApplied();
   String tvalue0 = subtotal0;
    if(tValue.equalsIgnoreCase("1")){ 
    	tvalue0 = NumberUtils.addMoney(subtotal0, tax0);
    }

    totalET.setText(tvalue0);
	  
    String taxType = this.order.getTaxType();

      setAdditionalData();
         
      ViewUtils.setSpinnerSelection(mTaxType, taxType, taxTypes); 
      taxIncludedCheckBox.setChecked(this.order.getTaxApplied().equalsIgnoreCase("1"));
       
     lv = (ListView) findViewById(R.id.order_line_list); 
     setListHeight();

	String orderId = Long.toString(this.order.getId());
 	   OrderLineAdapterEdit adapter  = new OrderLineAdapterEdit(this, this.order.getOrderLineList(), this.order.getTaxType());
 	
 	   lv.setAdapter(adapter);
 	   lv.setOnItemClickListener(new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
          Intent intentO = new Intent(getApplicationContext() , OrderLineNew.class);
		  getData(false);	
		  intentO.putExtras(addBundle());
	      intentO.putExtra("LINE_NUMBER", Integer.toString(position));
				
			  startActivity(intentO);
			
		}
 		   
 	   });
     
       setOrderType(order);
      setOrderSubtype(order);
      setOrderStatus(order);
      setOrderAccount(order);
      setOrderCategory(order);

    }

    /**
     * Hook with no body here.
     */
    protected void  updateTotal()  {
    }

    /**
     * Null unless in standard mode. A stored entered amount above zero is returned with the stored
     * charges. Otherwise, with NO_TAX the stored subtotal and freight come back. Other tax types
     * use the charges rate, or the type's rate when charges tax is not overwritten. Freight is
     * grossed up when tax is included, and tax is taken off the total when it is not. Subtotal is
     * total plus discount minus freight: total 115, tax 10, discount 5, freight 20 exclusive gives
     * 90.
     */
    Vector<String> recalculateTheData(Order order) {
        if(settings.isStandard() == false) return null;

        Vector<String> rezV = new Vector<String>();

        String subtotalGross = order.getSubtotalGross();
        String freight = order.getChargesGross();
        double subtotalGross1 = NumberUtils.stringToMoney(subtotalGross);
        if(subtotalGross1 > 0) {
            rezV.add(subtotalGross);
            rezV.add(freight);
            return rezV;
        }

        String total = order.getTotal();
        String subtotal = order.getSubtotal();
        String discount = order.getDiscount();
        String freight0 = order.getFreight();
        String tax = order.getTax();
        String taxApplied =  order.getTaxApplied();
        boolean taxInclusive = taxApplied.equals("1")?true:false;
        String taxType = order.getTaxType();
        String chargesRate = settings.getChargesTax();
        boolean overwriteChargesTax = settings.isOverwriteChargesTaxB();


          double taxRate = 0.0;

        if(taxType.equals(NO_TAX)) {
            rezV.add(subtotal);
            rezV.add(freight0);
        }
        else {
            double freightD = NumberUtils.stringToMoney(freight0);
            double discount1 = NumberUtils.stringToMoney(discount);

            double subtotal1 = NumberUtils.stringToMoney(subtotal);
            double tax1 = NumberUtils.stringToMoney(tax);
            double total1 = NumberUtils.stringToMoney(total);
            double chargesRateD =  AccountingUtils1.getTaxRatio(chargesRate);

            if(taxType.equals(TAX_PER_ITEM)) {
               taxRate = chargesRateD;
            }
            else {
                double taxRateA =   AccountingUtils1.getTaxRatio(taxType);

                if(overwriteChargesTax) {
                    taxRate = chargesRateD;
                }
                else {
                    taxRate = taxRateA;
                }
            }

            if(taxInclusive == true) {
                // With taxRate 0.10, freight of 20 becomes 22.
                freightD = freightD*(1+taxRate);
              }
            else {
                total1 = total1 - tax1;
            }

            double subtotal2 = total1 + discount1 - freightD ;
            String subtotal3 = "";

            subtotal3 = NumberUtils.showMoney(subtotal2);
            String freight2 = NumberUtils.showMoney(freightD);
            rezV.add(subtotal3);
            rezV.add(freight2);
        }

        return rezV;
    }

/**
 * A DEFAULT_TAX_INCL of null or "0" leaves the choice to the user. "1" checks and hides the box,
 * "2" unchecks and hides it, and any other value hides it as it is.
 */
protected void taxIncl() {
    SettingsDataSource data = new SettingsDataSource(this);
	data.open();
	String incl = data.getSettingValByName("DEFAULT_TAX_INCL");
    data.close();
    if(incl == null || incl.equals("0")) {
    	taxIncludedCheckBox.setVisibility(View.VISIBLE);    	
    }
    else {
    	if(incl.equals("1")) {
    		taxIncludedCheckBox.setChecked(true);
    	}
    	else if(incl.equals("2")) {
    		taxIncludedCheckBox.setChecked(false);
    	}
    	taxIncludedCheckBox.setVisibility(View.GONE);
    }
}
/**
 * Fills the form from the order field. A stored "Time Sheet" uses the timesheet adapter, whose
 * taps open TimeSheetNew with the order as it is; other types use the line adapter, whose taps
 * save the form first and pass LINE_NUMBER. Type, subtype, status and account spinners follow.
 */
protected void setData() {
    if(order == null) {
  	  return;
    }
    EditText order_dateET = (EditText) findViewById(R.id.order_date);

    
    customerET.setText(order.getCustomer());
    descriptionET.setText(order.getDescription());
      if(memoET != null) memoET.setText(order.getMemo());

    Date orderDate = order.getOrderDate();
    Date dueDate = order.getDueDate();
	   if(orderDate == null) {
		   orderDate = new Date();
	   }
	   if(dueDate == null) {
		   dueDate = new Date();
	   }
    order_dateET.setText(Utils.simpleDateFormat.format(orderDate));
	 
     String subtotal0 = order.getSubtotal();
    String tax0 = order.getTax();
    String tValue = order.getTaxApplied();
   String tvalue0 = subtotal0;
    if(tValue.equalsIgnoreCase("1")){ 
    	tvalue0 = NumberUtils.addMoney(subtotal0, tax0);
    }

    totalET.setText(tvalue0);
	  
    String taxType = order.getTaxType();

      setAdditionalData();
         
      ViewUtils.setSpinnerSelection(mTaxType, taxType, taxTypes); 
      taxIncludedCheckBox.setChecked(order.getTaxApplied().equalsIgnoreCase("1"));
       
     lv = (ListView) findViewById(R.id.order_line_list); 
     setListHeight();

	String orderId = Long.toString(order.getId());
 	   OrderLineAdapterEdit adapter  = new OrderLineAdapterEdit(this, order.getOrderLineList(), order.getTaxType());
 	   OrderLineTimesheetAdapter adapterT  = new OrderLineTimesheetAdapter(this, order.getOrderLineList(), order.getTaxType());
 	   if(order.getOrderType().equals("Time Sheet") == true) {
 		  lv.setAdapter(adapterT);
 		  lv.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
		          Intent  intent = new Intent(getApplicationContext() , TimeSheetNew.class);
		            Bundle bundle = new Bundle();
		            bundle.putParcelable("order_instance", order);
		            intent.putExtras(bundle);
					  startActivity(intent);
					
				}
		 		   
		 	   });
 	   }
 	   else {
 	   lv.setAdapter(adapter);
 	   lv.setOnItemClickListener(new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
          Intent intentO = new Intent(getApplicationContext() , OrderLineNew.class);
		  getData(false);	
		  intentO.putExtras(addBundle());
	      intentO.putExtra("LINE_NUMBER", Integer.toString(position));
				
			  startActivity(intentO);
			
		}
 		   
 	   });
 	   }
     
       setOrderType();
      setOrderSubtype();
      setOrderStatus();
      setOrderAccount();

}

/**
 * Turns the stored English type into the localized label and selects it.
 */
protected void setOrderType() {
    Spinner spinner = (Spinner) findViewById(R.id.category);
    String value = order.getOrderType();
    value = decodeOrderType(value);
     ViewUtils.setSpinnerSelection(mCategory, value, orderTypes);
}

/**
 * Turns the stored subtype code into its label and selects it.
 */
protected void setOrderSubtype() {
    Spinner spinner = (Spinner) findViewById(R.id.subType);
    String value = order.getOrderSubtype();
    value = decodeOrderSubtype(value);
    ViewUtils.setSpinnerSelection(mSubtype, value, orderSubtypes);
}
/**
 * Turns the stored status into its localized label and selects it.
 */
protected void setOrderStatus() {
    String value = order.getStatus();
    value = decodeOrderStatus(value);
	 ViewUtils.setSpinnerSelection(mStatus, value, orderStatuses); 	     
}

/**
 * The account is selected only when its number maps to a listed name.
 */
protected void setOrderAccount() {
    String value = order.getAccount();
           String str = accountNumberName.get(value);
          if(str != null && str.length() > 0) {
              ViewUtils.setSpinnerSelection(mAccount, str, accountCategoryS);
          }
}

/**
 * Types other than the four accepted by verifyOrderType leave the category spinner as it is.
 */
protected void setOrderType(Order order) {
     String type = order.getOrderType();
    if(verifyOrderType(type) == false) return;

    Spinner spinner = (Spinner) findViewById(R.id.category);
     type = decodeOrderType(type);
     ViewUtils.setSpinnerSelection(mCategory, type, orderTypes);
}

/**
 * Accepts only the stored English names Sale Receipt, Invoice, Time Sheet and Quote.
 */
protected boolean verifyOrderType(String type) {
    if(type.equals("Sale Receipt") || type.equals("Invoice") ||
            type.equals("Time Sheet") || type.equals("Quote")) {
        return true;
    }
    return false;
}
/**
 * Turns the stored subtype code into its label and selects it.
 */
protected void setOrderSubtype(Order order) {
    String subtype = order.getOrderSubtype();
    Spinner spinner = (Spinner) findViewById(R.id.subType);
    subtype = decodeOrderSubtype(subtype);
    ViewUtils.setSpinnerSelection(mSubtype, subtype, orderSubtypes);
}
/**
 * Turns the stored status into its localized label and selects it.
 */
protected void setOrderStatus(Order order) {
    String status = order.getStatus();
    status = decodeOrderStatus(status);
	 ViewUtils.setSpinnerSelection(mStatus, status, orderStatuses);
}

/**
 * A null or unknown account number passes null as the selection.
 */
protected void setOrderAccount(Order order) {
    String status = order.getAccount();
    String str = status != null ? accountNumberName.get(status) : null;
    ViewUtils.setSpinnerSelection(mAccount, str, accountCategoryS);
}
	/**
	 * Compares class names ignoring case. From Android O getRunningServices reports only the
	 * caller's own services.
	 */
	public boolean isServiceRunning( Class<?> serviceClass) {     
        String name = serviceClass.getName(); 
	ActivityManager  manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);    
	for(ActivityManager.RunningServiceInfo service :  manager.getRunningServices(Integer.MAX_VALUE)) {           
	if(service.service.getClassName().equalsIgnoreCase(name))
	return true;
	}
	return false;
	}
	
	/**
	 * Screen opened after a new order is saved; subclasses return their own.
	 */
	protected Intent getTabIntent() {
		
		return new Intent(getApplicationContext(), SaleTabs.class);
	}

	/**
	 * Screen opened after an existing order is saved.
	 */
	protected Intent getDetailIntent() {
		
		return new Intent(getApplicationContext(), SaleDetails.class);
	}

	/**
	 * Quotes are always In Progress and sale receipts always Paid, whatever the form said.
	 */
	protected void resetOrderTypes() {
        if(order == null) return;

		String type = order.getOrderType();
		
		if(type.equals("Quote")) {
			order.setStatus("In Progress");
		} 
		else if(type.equals("Sale Receipt")) {
			order.setStatus("Paid");
		} 
		
	}
	
 /**
  * Computes tax through getData(true) and then writes the order. A new order is inserted to get
  * its id, its number is the typed one without apostrophes or one made from the id, and it is
  * updated with that number and the company. An edit replaces its lines. A Paid document posts
  * balances and, unless a bill or purchase, a payment row; Delivered posts its own balance update.
  * Stock changes except for In Progress, then the upload runs and the next screen opens, after a
  * shortage list when needed.
  */
 public void saveData() {
	 if(order != null) {
		if(order.getId() > 0) {
		    if(initialStatus != null && initialStatus.equals("Delivered")) {

		    }
		 }
		}
	 
	 getData(true);
	 
	 resetOrderTypes();
     Intent intent = null;
	 String orderId0 = null;

	  if(newOrder == true) {
	     Order order2 = datasource.createRecord(order);
	  	  orderId = Long.toString(order2.getId());
	  	  String companyId = order2.getCompanyId();
        String nuN = "";
        if(orderNu != null) {
            nuN = orderNu.getText().toString();
        }
      if(nuN == null || nuN.length() == 0) {
			orderId0 = NumberUtils.orderNumber(orderId, false);
		}
	       else {
            orderId0 = nuN.replaceAll("'", "");
	       }
	     order.setOrderId(orderId0);
	     order.setCompanyId(companyId);
		   order.setId(Long.valueOf(orderId));

		datasource.updateRecord(order);
 	  
		 Vector<OrderLine> orderLineV = order.getOrderLines();
 	   if(orderLineV.size() > 0) {
 	       Vector<OrderLine> orderLineUpdated = saveOrderLines(orderLineV, orderId, false);
 	       order.setOrderLines(orderLineUpdated);
 	   }
	 intent = getTabIntent();
	 addExtras(intent);
	 }
	  else {
		   Order orderR = datasource.updateRecord(order);
		   orderId = Long.toString(order.getId());
            if(orderR != null) {
                String companyId = orderR.getCompanyId();
                order.setCompanyId(companyId);
            }

        Vector<OrderLine> orderLineUpdated = saveOrderLines(
           order.getOrderLines(), orderId, true);
        order.setOrderLines(orderLineUpdated);
 	 	
 	 intent = getDetailIntent();
 	 intent.putExtras(addBundle());
	 }
     final Intent intent0 = intent;

        if (order.getOrderType().equalsIgnoreCase("Quote") == false &&
                order.getOrderType().equalsIgnoreCase("Time Sheet") == false &&
                order.getStatus().equalsIgnoreCase("Paid") == true) {
                boolean sale = false;
                // Invoices, sale receipts and payments are posted as sales; other paid types are
                // posted with sale false.
                if (order.getOrderType().equalsIgnoreCase("Invoice") ||
                        order.getOrderType().equalsIgnoreCase("Sale Receipt") ||
                        order.getOrderType().equalsIgnoreCase("Payment")) {
                    sale = true;
                }

                AccountingUtils.updateAccBalanceSale(this, order, 0, sale, true);
                if (!order.getOrderType().equalsIgnoreCase("Bill") &&
                        !order.getOrderType().equalsIgnoreCase("Purchase")) {

                    Order paymentOrder = new Order();
                    String orderIdP = order.getOrderId();
                    String orderNuP = "P" + orderIdP;
                    // The payment number swaps the family prefix, ORD0012 becomes PAY0012; a
                    // number with no known prefix gets "P" in front.
                    if (orderIdP.startsWith("ORD")) orderNuP = orderIdP.replaceAll("ORD", "PAY");
                    else if (orderIdP.startsWith("PRC")) orderNuP = orderIdP.replaceAll("PRC", "PPY");
                    else if (orderIdP.startsWith("INC")) orderNuP = orderIdP.replaceAll("INC", "PIY");
                    paymentOrder.setOrderId(orderNuP);
                    paymentOrder.setOrderDate(order.getOrderDate());
                    paymentOrder.setTotal(order.getTotal());
                    paymentOrder.setCustomer(order.getCustomer());
                    String account = order.getAccount();
                    if (account != null) {
                        paymentOrder.setAccount(account);
                    }
                    paymentOrder = setPayOrderType(paymentOrder);
                    datasource.createRecord(paymentOrder);
                }
            } else if (order.getStatus().equalsIgnoreCase("Delivered")) {
                AccountingUtils.updateAccBalanceSaleDelivered(this, order, 0);
            }

	    Vector<String> strings = null;
        AccountingUtils.updateStockZeroPriceWeighetedAverage(this, order);
        // In Progress documents do not change stock quantities; any shortages returned are listed
        // before moving on.
        if(order.getStatus() != null && order.getStatus().equalsIgnoreCase("In Progress") == false)
      strings = AccountingUtils.updateStock(this, order);

        uploadDataToVBuS();
     if(strings != null && strings.size() > 0) {
        String title = getResources().getString(R.string.info);
        String message = getResources().getString(R.string.stock_insufficient);

        for(int i = 0; i < strings.size(); i++) {
            message += "\n  " + strings.get(i);
        }
        new StandardDialogA(SaleNew_bk.this, title, message, StandardDialogA.dlgTypeOk) {
            @Override
            protected void clickedOK() {
                SaleNew_bk.this.startActivity(intent0);
            }
        };
    }
        else {
        startActivity(intent0);
     }
}

    /**
     * With delete true the order's existing lines are removed first, so the saved set replaces the
     * old one. The records returned by createRecord are collected in the same order.
     */
    protected Vector<OrderLine> saveOrderLines(Vector<OrderLine> orderLines0, String orderId, boolean delete) {

     Vector<OrderLine> updatedOrderLines = new Vector<OrderLine>();
     OrderLineDataSource dataL = new OrderLineDataSource(this);
     dataL.open();
     if(delete) {
         dataL.deleteRecords(orderId);
     }
        for(int i = 0; i < orderLines0.size(); i++) {
        OrderLine orderLine = orderLines0.elementAt(i);
        OrderLine orderLine1 = dataL.createRecord(orderId, orderLine);
        updatedOrderLines.add(orderLine1);
           }
          dataL.close();
        return updatedOrderLines;
    }

/**
 * Type given to the payment row; subclasses override it for other payment kinds.
 */
protected  Order setPayOrderType(Order payOrder) {
    payOrder.setOrderType("Sale Payment");
    return payOrder;
}

 /**
  * Save without tax calculation, accounting, stock, upload or navigation; a new order always gets
  * its number from the row id.
  */
 protected void saveDataA() {
	 getData(false);

	  if(newOrder == true) {
	     Order order2 = datasource.createRecord(order);
	  	  orderId = Long.toString(order2.getId());
	  	
		  String orderId0 = NumberUtils.orderNumber(orderId, false);
		     order.setOrderId(orderId0);
		     order.setId(Long.valueOf(orderId));

		datasource.updateRecord(order);
 	  
		 Vector<OrderLine> orderLineV = order.getOrderLines();
 	   if(orderLineV.size() > 0) {
 	 	OrderLineDataSource dataL = new OrderLineDataSource(this);
 	 	dataL.open();
 	   for(int i = 0; i < orderLineV.size(); i++) {
 		  OrderLine line = orderLineV.elementAt(i);
 		 line = dataL.createRecord(orderId, line);
 	 	}
 	  }
	    
	     
	 }
	  else {
	 Order x = datasource.updateRecord(order);
	 orderId  = Long.toString(order.getId());
     String orderId0 = order.getOrderId();
 	 	 Vector<OrderLine> orderLineV = order.getOrderLines();
 	 	 
 	 	 OrderLineDataSource dataL = new OrderLineDataSource(this);
 	 	dataL.open();
 	 	dataL.deleteRecords(orderId);
 	   if(orderLineV.size() > 0) {
 	 	OrderLineDataSource dataL1 = new OrderLineDataSource(this);
 	 	dataL1.open();
 	   for(int i = 0; i < orderLineV.size(); i++) {
 		  OrderLine line = orderLineV.elementAt(i);
 		 line = dataL1.createRecord(orderId, line);
 	 	}
 	  }
 	 	
	 }
  }
 
 /**
  * "1" for documents that go through accounting, "2" for quotes and time sheets, matching
  * selectTheOrderType where "2" selects Quote.
  */
 protected void addExtras(Intent intent) {
     String extraV = "";
	 if(order.getOrderType().equalsIgnoreCase("Quote") == false &&
		 order.getOrderType().equalsIgnoreCase("Time Sheet") == false	 )
		    extraV = "1";
       else
		    extraV = "2";
	 
	 intent.putExtra("value", extraV);
 }
 
 /**
  * Mode 2 sends a copy whose number gets the device prefix, with the photo attached when
  * UPLOAD_IMAGES is "1" and the file exists. Mode 1 queues the order with Upload.saveUpdate. Any
  * other mode uploads nothing.
  */
 protected void uploadDataToVBuS() {
	 int service = SetupActivity.verifySettings(this);
	     if (service == 2) {
	          Order tempOrder = order.clone();
	          String orderId0 = tempOrder.getOrderId();
	          orderId0 = SystemSetup.androidPrefix(this) + orderId0;
           tempOrder.setOrderId(orderId0);
	      String data = null;

	    		 data = tempOrder.toString();
	      SettingsDataSource dataSource = new SettingsDataSource(this);
		  dataSource.open();
  	     String val = dataSource.getSettingValByName(SetupActivity.UPLOAD_IMAGES);
  	      dataSource.close();
  	     
  	      boolean hasImage = false;
  	      if(val != null && val.equalsIgnoreCase("1")) {
  	    	  hasImage = true;
  	      }
  	      
  	     File image = null;
  	         if(hasImage == true && imageFile != null) {
  	        	if(imageFile.exists() == true) {
  	        		image = imageFile;
  	        	}
  	         }
	    	 UploadService.uploadData(this, "V-BuS data", data, "orderUpload", image);
	     } 
	     else if (service == 1) {
	    	 Upload.saveUpdate(this, order.getId(), "ORDER", order);
	     }
 }


 
 /**
  * Queues the order only when the web registration setting is not empty.
  */
 void uploadDataToInternet() {
	 SettingsDataSource data = new SettingsDataSource(this);
	   data.open();
	   String registeredInternet = data.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
	  data.close();
	   if (registeredInternet.length() > 0) {	 
	     UploadInternet.saveUpdate(this, order.getId(), "ORDER", order);
	   }
}


 

//Date
 
 
 public void addListenerOnButton() {

			// Returning true keeps the keyboard away and opens the picker. showDialog calls
			// onCreateDialog only the first time for each id, and later calls show the dialog
			// already built.
			orderDateET = (EditText) findViewById(R.id.order_date);
			orderDateET.setOnTouchListener(new OnTouchListener() {
			    @Override
				public boolean onTouch(View v, MotionEvent event) {
					     showDialog(DATE_DIALOG_ID);
					return true;
				  } 
				 });

			endDateET = (EditText) findViewById(R.id.due_date);
			endDateET.setOnTouchListener(new OnTouchListener() {
			    @Override
				public boolean onTouch(View v, MotionEvent event) {
					     showDialog(DUE_DATE_DIALOG_ID);
					return true;
				  } 
				 });
			
 }
 
 /**
  * Both sets become today's date; month is zero-based.
  */
 protected void initDate() {
	  Calendar calendar = Calendar.getInstance(Locale.US);
	  year  = calendar.get(Calendar.YEAR);
	  month = calendar.get(Calendar.MONTH);
	  day   = calendar.get(Calendar.DAY_OF_MONTH);
	  
	  yearEnd  = calendar.get(Calendar.YEAR);
	  monthEnd = calendar.get(Calendar.MONTH);
	  dayEnd   = calendar.get(Calendar.DAY_OF_MONTH);
 }
 
   /**
    * The picked values are stored and written to the order date field.
    */
   private DatePickerDialog.OnDateSetListener datePickerListener 
      = new DatePickerDialog.OnDateSetListener() {

	// when dialog box is closed, below method will be called.
@Override
public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
	year  = selectedYear;
	month = selectedMonth;
	day   = selectedDay;
	
	
	
    // This Date constructor takes years since 1900 and a zero-based month, which matches what
    // DatePicker reports.
    Date date = new Date(year - 1900, month, day);
 	String formattedDate = Utils.simpleDateFormat.format(date);
	EditText order_dateET = (EditText) findViewById(R.id.order_date);
    if(order_dateET != null) {
    	order_dateET.setText(formattedDate);
    }  

}
};


/**
 * Same as the order date listener, but for the due date field.
 */
private DatePickerDialog.OnDateSetListener datePickerListenerEnd
= new DatePickerDialog.OnDateSetListener() {

// when dialog box is closed, below method will be called.
@Override
public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
yearEnd  = selectedYear;
monthEnd = selectedMonth;
dayEnd   = selectedDay;



Date date = new Date(yearEnd - 1900, monthEnd, dayEnd);
	String formattedDate = Utils.simpleDateFormat.format(date);
EditText end_date = (EditText) findViewById(R.id.due_date);
if(end_date != null) {
	end_date.setText(formattedDate);
	}
}
};
   

/**
 * The order date picker is reset to today when built; the due date picker opens on the last picked
 * due date.
 */
@Override
protected Dialog onCreateDialog(int id) {
	switch (id) {
	case DATE_DIALOG_ID:
		initDate();
		// set date picker as current date
		DatePickerDialog theDialog = new DatePickerDialog(this, datePickerListener, 
                         year, month,day);
		theDialog.getDatePicker().updateDate(year, month, day);
				return theDialog;
	case DUE_DATE_DIALOG_ID:
		DatePickerDialog theDialog1 = new DatePickerDialog(this, datePickerListenerEnd, 
                yearEnd, monthEnd,dayEnd);
		theDialog1.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
		return theDialog1;

	}
	return null;
}
 
 
///////////////////////////////////////ListView height//////////////////////////////////////////////
 /**** Sets the ListView height from its item count (150 px per item) so that
  **** all items show when the list is placed inside a ScrollView  ****/
 public static void setListViewHeightBasedOnChildren(ListView listView) {
     if (listView == null)
         return;
     ListAdapter listAdapter = listView.getAdapter();
     if (listAdapter == null)
         return;

     int totalHeight = 0;
     View view = null;
     int itemCount = listAdapter.getCount();

     // Each item counts 150 px when the adapter returns a view: three items with a 2 px divider
     // give 450 plus 4, 454 px.
     for (int i = 0; i < itemCount; i++) {
         view = listAdapter.getView(i, null, listView);
         View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
         if (view != null) {
             totalHeight += 150;
             view.getMeasuredHeight();
         }

     }

     // An empty list keeps its layout height.
     if(totalHeight == 0)  return;

     ViewGroup.LayoutParams params = listView.getLayoutParams();
     params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
     listView.setLayoutParams(params);
 }

 /**
  * Invoice and Quote are always kept. A sale receipt is kept when D_EXPRESS_SALE is "1", a time
  * sheet when D_TIMESHEET is "1", and the literal "Sale Order" when D_SALE_ORDER is "1". The
  * result keeps the input order.
  */
 public static ArrayList<String> createListCat(Context context, String[] categories) {
 	 String saleExpress = "";
 	 String orderF = "";
 	 String timeSheetF = "";
 	 
 	   SettingsDataSource dataS = new SettingsDataSource(context);
 	   dataS.open();
 	   saleExpress = dataS.getSettingValByName("D_EXPRESS_SALE");
       orderF      = dataS.getSettingValByName("D_SALE_ORDER");
       timeSheetF  = dataS.getSettingValByName("D_TIMESHEET");      
 	  dataS.close();
 	  
            boolean orderElim = false;
         if(saleExpress.equalsIgnoreCase("1")) {
             orderElim = true;
         }
      boolean saleExpressElim = false;
 	  if(orderF.equalsIgnoreCase("1"))  {
 		  saleExpressElim = true;
 	  }
       
       
       boolean timeSheetElim = false;
       if(timeSheetF.equalsIgnoreCase("1"))  {
    	   timeSheetElim = true;
 	  }
       
    	 ArrayList<String> list = new ArrayList<String>(); 
    	  
    	 for(String str:categories) {
 			if(str != null) {
 			 if(str.equals(KEY_SALES_RECEIPT) && orderElim == true) {  		 
 				 list.add(str);
 			 }
 			 else if(str.equals(KEY_TIME_SHEET) && timeSheetElim == true) {
 				 list.add(str);
 			 }
 			 else if(str.equals(KEY_QUOTE)|| str.equals(KEY_INVOICE)) {
 				 list.add(str);
 			 } else if(str.equals("Sale Order") && saleExpressElim == true) {
                 list.add(KEY_SALE_ORDER);
             }
 			}
 		 }
 	 
 	return list;
 }

    /**
     * Runs the static version with this activity's resources.
     */
    protected void setStringsA() {
        setStringsA(this);
    }

    /**
     * Replaces every static label with its resource string and rebuilds orderTypes from settings,
     * so it must run before any spinner is filled or any label is encoded. Statuses, subtypes and
     * the InterestNew labels are refreshed too.
     */
    public static void setStringsA(Context context) {
        NO_TAX = context.getResources().getString(R.string.sales_tax_no);
        TAX_PER_ITEM = context.getResources().getString(R.string.sales_tax_per_item);
        KEY_QUOTE = context.getResources().getString(R.string.sales_quote);
         KEY_TIME_SHEET = context.getResources().getString(R.string.invoice_time_sheet);
        KEY_INVOICE = context.getResources().getString(R.string.accounting_class_sale);
        KEY_SALES_RECEIPT = context.getResources().getString(R.string.express_sale);
         KEY_SALE_ORDER = context.getResources().getString(R.string.sale_order);
        KEY_CREDIT_MEMO = context.getResources().getString(R.string.sales_credit_memo);
        KEY_DEBIT_MEMO = context.getResources().getString(R.string.sales_debit_memo);

        KEY_DUE_ON_RECEIPT = context.getResources().getString(R.string.sales_upon_receipt);
        KEY_DUE_15 = context.getResources().getString(R.string.sales_15_days);
        KEY_DUE_30 =  context.getResources().getString(R.string.sales_30_days);
        KEY_DUE_60 =  context.getResources().getString(R.string.sales_60_days);


        TEMPLATE =  context.getResources().getString(R.string.template);

      String[] orderTypesA = new String[] {KEY_INVOICE, KEY_SALES_RECEIPT, KEY_QUOTE,
                KEY_SALE_ORDER, KEY_TIME_SHEET};
         orderTypes = createListCat(context, orderTypesA).toArray(new String[0]);

        EDITABLE = context.getResources().getString(R.string.caption_edit);
        NOT_EDITABLE = context.getResources().getString(R.string.caption_not_edit);
        PAYABLE = context.getResources().getString(R.string.caption_payable);

        TYPE_PAYMENT = context.getResources().getString(R.string.accounting_payment);

        setStatuses(context);
        setSaleSubtypes(context);
        InterestNew.setStringsA(context);
    }

    /**
     * Same as the static setStatuses, using this activity's resources.
     */
    protected void setStatuses() {
        STATUS_PAID = getResources().getString(R.string.sales_st_paid);
        STATUS_DELIVERED = getResources().getString(R.string.sales_st_delivered);
        STATUS_INPROGRESS = getResources().getString(R.string.sales_st_in_progress);
        STATUS_CANCELED = getResources().getString(R.string.sales_canceled);
        orderStatuses = new String[] {STATUS_INPROGRESS,STATUS_DELIVERED, STATUS_PAID};
    }

    public static void setStatuses(Context context) {
        STATUS_PAID = context.getResources().getString(R.string.sales_st_paid);
        STATUS_DELIVERED = context.getResources().getString(R.string.sales_st_delivered);
        STATUS_INPROGRESS = context.getResources().getString(R.string.sales_st_in_progress);
        STATUS_CANCELED = context.getResources().getString(R.string.sales_canceled);
        orderStatuses = new String[] {STATUS_INPROGRESS,STATUS_DELIVERED,  STATUS_PAID};
    }

    public static void setSaleSubtypes(Context context) {
         KEY_SUB_ORD = context.getResources().getString(R.string.sale_tp_ord);
         KEY_SUB_EXPORT = context.getResources().getString(R.string.sale_tp_exp);
         KEY_SUB_1 = context.getResources().getString(R.string.sale_tp_1);
         KEY_SUB_2 = context.getResources().getString(R.string.sale_tp_2);
         KEY_SUB_3 = context.getResources().getString(R.string.sale_tp_3);
        orderSubtypes = new String[] {KEY_SUB_ORD,KEY_SUB_EXPORT,KEY_SUB_1,KEY_SUB_2,KEY_SUB_3};
    }


    /**
     * Maps a localized status label to the stored English value. Null gives "" and an unknown text
     * comes back unchanged, so a stored value passes through as it is.
     */
    public static String encodeOrderStatus(String order) {
        if (order == null) return "";

        if(order.equalsIgnoreCase(STATUS_PAID)) {
            return "Paid";
        }
        else if(order.equalsIgnoreCase(STATUS_DELIVERED)) {
            return "Delivered";
        }
        else if(order.equalsIgnoreCase(STATUS_INPROGRESS)) {
            return "In Progress";
        }
        else if(order.equalsIgnoreCase(STATUS_CANCELED)) {
            return "Canceled";
        }

        return order;
    }

    /**
     * Maps a stored status to its localized label; null gives "" and unknown values come back
     * unchanged.
     */
    public static  String decodeOrderStatus(String order) {
        if (order == null) return "";

        if(order.equalsIgnoreCase("Paid")) {
            return STATUS_PAID;
        }
        else if(order.equalsIgnoreCase("Delivered")) {
            return STATUS_DELIVERED;
        }
        else if(order.equalsIgnoreCase("In Progress")) {
            return STATUS_INPROGRESS;
        }
        else if(order.equalsIgnoreCase("Canceled")) {
            return STATUS_CANCELED;
        }

        return order;
    }

    /**
     * Maps a subtype label to its code; null gives "" and unknown text comes back unchanged.
     */
    public static  String encodeOrderSubtype(String order) {
        if (order == null) return "";

        if(order.equalsIgnoreCase(KEY_SUB_ORD)) {
            return "ORDS";
        }
        else if(order.equalsIgnoreCase(KEY_SUB_EXPORT)) {
            return "EXPS";
        }
        else if(order.equalsIgnoreCase(KEY_SUB_1)) {
            return "CUR1";
        }
        else if(order.equalsIgnoreCase(KEY_SUB_2)) {
            return "CUR2";
        }

        else if(order.equalsIgnoreCase(KEY_SUB_3)) {
            return "CUR3";
        }

        return order;
    }

    /**
     * Maps a subtype code to its label; null gives "" and unknown codes come back unchanged.
     */
    public static  String decodeOrderSubtype(String order) {
        if (order == null) return "";

        if(order.equalsIgnoreCase("ORDS")) {
            return KEY_SUB_ORD;
        }
        else if(order.equalsIgnoreCase("EXPS")) {
            return KEY_SUB_EXPORT;
        }
        else if(order.equalsIgnoreCase("CUR1")) {
            return KEY_SUB_1;
        }
        else if(order.equalsIgnoreCase("CUR2")) {
            return KEY_SUB_2;
        }

        else if(order.equalsIgnoreCase("CUR3")) {
            return KEY_SUB_3;
        }

        return order;
    }

    /**
     * Maps a label from the sale, purchase, income, memo, payment and account screens to the
     * stored English name. Checks run in order, so if two labels are equal the first wins. The
     * purchase payment label is returned as its constant, and unknown text comes back unchanged.
     */
    public static  String encodeOrderType(String order) {
        if (order == null) return "";

        if(order.equalsIgnoreCase(KEY_QUOTE)) {
            return "Quote";
        }
        else if(order.equalsIgnoreCase(KEY_TIME_SHEET)) {
            return "Time Sheet";
        }
        else if(order.equalsIgnoreCase(KEY_INVOICE)) {
            return "Invoice";
        }
        else if(order.equalsIgnoreCase(KEY_SALE_ORDER)) {
            return "Sale Order";
        }
        else if(order.equalsIgnoreCase(KEY_SALES_RECEIPT)) {
            return "Sale Receipt";
        }

        else if(order.equalsIgnoreCase(PurchaseNew.STRING_BILL)) {
            return "Bill";
        }
        else if(order.equalsIgnoreCase(PurchaseNew.STRING_PURCHASE)) {
            return "Purchase";
        }
        else if(order.equalsIgnoreCase(PurchaseNew.STRING_PURCHAE_ORDER)) {
            return "Purchase Order";
        }

        else if(order.equalsIgnoreCase(IncomeNew.KEY_SALARY)) {
            return "Salary";
        } else if(order.equalsIgnoreCase(IncomeNew.KEY_FEE)) {
            return "Other Income";
        }
        else if(order.equalsIgnoreCase(IncomeNew.KEY_GIFT)) {
            return "Gift";
        }
        else if(order.equalsIgnoreCase(KEY_CREDIT_MEMO)) {
            return "Credit Memo";
        }
        else if(order.equalsIgnoreCase(KEY_DEBIT_MEMO)) {
            return "Debit Memo";
        }
        else if(order.equalsIgnoreCase(TYPE_PAYMENT)) {
            return "Payment";
        }

        //////////////////////////////////////////
        else if(order.equalsIgnoreCase(AccountNew.CLASS_SALE_PAY)) {
            return "Sale Payment";
        }
        else if(order.equalsIgnoreCase(AccountNew.CLASS_PURCHASE_PAY)) {
            return AccountNew.CLASS_PURCHASE_PAY;
        }
       else if(order.equalsIgnoreCase(AccountNew.CLASS_DEPOSIT)) {
            return "Deposit";
        }
      else if(order.equalsIgnoreCase(AccountNew.CLASS_WITHDRAWAL)) {
            return "Withdrawal";
        }
     else if(order.equalsIgnoreCase(AccountNew.TRANSFER_FROM)) {
            return "Transfer From";
        }
    else if(order.equalsIgnoreCase(AccountNew.TRANSFER_TO)) {
        return "Transfer To";
    }
    else if(order.equalsIgnoreCase(AccountNew.GENERIC_TRANSFER)) {
        return "Transfer";
    }
    else if(order.equalsIgnoreCase(AccountNew.CLASS_JOURNAL)) {
        return "Journal";
    }

        return order;
    }

    /**
     * Reverse of encodeOrderType, plus Interest, Depreciation, Regular Fee and TEMPLATE, which
     * have no encoding here. Null gives "" and unknown values come back unchanged.
     */
    public static  String decodeOrderType(String order) {
        if (order == null) return "";

        if(order.equalsIgnoreCase("Quote")) {
            return KEY_QUOTE;
        }
        else if(order.equalsIgnoreCase("Time Sheet")) {
            return KEY_TIME_SHEET;
        }
        else if(order.equalsIgnoreCase("Invoice")) {
            return KEY_INVOICE;
        }
        else if(order.equalsIgnoreCase("Sale Order")) {
            return KEY_SALE_ORDER;
        }
        else if(order.equalsIgnoreCase("Sale Receipt")) {
            return KEY_SALES_RECEIPT;
        }
        else if(order.equalsIgnoreCase("Bill")) {
            return PurchaseNew.STRING_BILL;
        }
        else if(order.equalsIgnoreCase("Purchase")) {
            return PurchaseNew.STRING_PURCHASE;
        }
        else if(order.equalsIgnoreCase("Purchase Order")) {
            return PurchaseNew.STRING_PURCHAE_ORDER;
        }
        else if(order.equalsIgnoreCase("Salary")) {
            return IncomeNew.KEY_SALARY;
        } else if(order.equalsIgnoreCase("Other Income")) {
            return IncomeNew.KEY_FEE;
        }
        else if(order.equalsIgnoreCase("Gift")) {
            return IncomeNew.KEY_GIFT;
        }

        else if(order.equalsIgnoreCase("Credit Memo")) {
            return KEY_CREDIT_MEMO;
        }
        else if(order.equalsIgnoreCase("Debit Memo")) {
            return KEY_DEBIT_MEMO;
        }
        else if(order.equalsIgnoreCase("Payment")) {
            return TYPE_PAYMENT;
        }
        else if(order.equalsIgnoreCase("Sale Payment")) {
            return AccountNew.CLASS_SALE_PAY;
        }
        else if(order.equalsIgnoreCase("Purchase Payment")) {
            return AccountNew.CLASS_PURCHASE_PAY;
        }
        else if(order.equalsIgnoreCase("Deposit")) {
            return AccountNew.CLASS_DEPOSIT;
        }
        else if(order.equalsIgnoreCase("Withdrawal")) {
            return AccountNew.CLASS_WITHDRAWAL;
        }
        else if(order.equalsIgnoreCase("Transfer From")) {
            return AccountNew.TRANSFER_FROM;
        }
        else if(order.equalsIgnoreCase("Transfer To")) {
            return AccountNew.TRANSFER_TO;
        }
        else if(order.equalsIgnoreCase("Transfer")) {
            return AccountNew.GENERIC_TRANSFER;
        }
        else if(order.equalsIgnoreCase("Journal")) {
            return AccountNew.CLASS_JOURNAL;
        }
        else if(order.equalsIgnoreCase("Interest")) {
            return InterestNew.KEY_INTEREST;
        }
        else if(order.equalsIgnoreCase("Depreciation")) {
            return InterestNew.KEY_DEPRECIATION;
        }
        else if(order.equalsIgnoreCase("Regular Fee")) {
            return InterestNew.KEY_REG_FEE;
        }
        else  if(order.equalsIgnoreCase("TEMPLATE") == true) {
            return TEMPLATE;
        }
        return order;
    }

 /**
  * Vertical start offset and radius for the pop-up menu items; radius is set by getSizes.
  */
 protected int coordinateX0 = 5;
 protected int radius = 0;

 protected int width1 = 0;

 /**
  * The menu radius is two thirds of the shorter screen side: 1080 by 1920 gives a shorter side of
  * 1080 and a radius of 720.
  */
 void getSizes() {
	 WindowManager.LayoutParams params = new WindowManager.LayoutParams();  
     Display display = getWindowManager().getDefaultDisplay();        

         Point size = new Point();

             display.getSize(size);
             width = size.x;
             height = size.y;

             int tw = size.x / 2;

             width1 = Math.min(size.x, size.y);
             radius = (int)((width1*2.0f)/3.0f);
	 
 }

// Animation
 
 protected ImageView  imageCustomer, imageCalculator;
 /**
  * Tracks whether the pop-up menu is open; barMenu flips it.
  */
 protected boolean barMenuOpened;
 

 /**
  * Returns early when the layout has no menu. Each icon and its label share one action, and the
  * menu ends closed with every item hidden.
  */
 protected void barMenuInit() {
	 aniViewS = (ImageView) findViewById(R.id.imageView1);
	 if(aniViewS == null) return;
     	aniTextS =  (TextView) findViewById(R.id.textView1);
    	aniTextS1 =  (TextView) findViewById(R.id.textView2);
    	aniTextS2 =  (TextView) findViewById(R.id.textView3);
     
     aniViewS.setOnClickListener(new OnClickListener() {
 		@Override
 		public void onClick(View v) {
 			imageChoice();
 		}
 	});
    	
    	aniTextS.setOnClickListener(new OnClickListener() {
     		@Override
     		public void onClick(View v) {
     			imageChoice();
     		}
     	});
 	
 	
 	aniViewS1 = (ImageView) findViewById(R.id.imageView2);
 	aniViewS1.setOnClickListener(new OnClickListener() {
 		@Override
 		public void onClick(View v) { 
 			openBarCodeScanner();
 		}
 	});
 	
	aniTextS1.setOnClickListener(new OnClickListener() {
 		@Override
 		public void onClick(View v) { 
 			openBarCodeScanner();
 		}
 	});
 	

 	
 	aniViewS2 = (ImageView) findViewById(R.id.imageView3);
 	aniViewS2.setOnClickListener(new OnClickListener() {
 		@Override
 		public void onClick(View v) {
 			help();
 		}
 	});
 	
 	aniTextS2.setOnClickListener(new OnClickListener() {
 		@Override
 		public void onClick(View v) {
 			help();
 		}
 	});
 	
 		if(aniViewS != null && aniViewS1 != null && aniViewS2 != null) {
 			closeBarMenu();
 			aniViewS.setVisibility(View.GONE);
 			aniViewS1.setVisibility(View.GONE);
 			aniViewS2.setVisibility(View.GONE);
			
			aniTextS.setVisibility(View.GONE);
 			aniTextS1.setVisibility(View.GONE);
 			aniTextS2.setVisibility(View.GONE);
 	 	}
	 
 }	
 
 /**
  * Opens the help page at its MoneyIn section.
  */
 protected void help() {
		Intent intentI = new Intent(getApplicationContext(), Help.class);		
			 intentI.putExtra("attribute", "help.html");
				intentI.putExtra("value",getResources().getString(R.string.caption_help));
				intentI.putExtra("value_1", "helpAndr.html#MoneyIn");
				intentI.putExtra("value_2", "#MoneyIn");

   	 startActivity(intentI); 
	 
 }
 
 
 /**
  * Opens the menu when closed, otherwise closes it.
  */
 protected void barMenu() {
	 	
	 
	  if(barMenuOpened ==  false) {
			openVBarMenu();
			barMenuOpened = true;
		}
		else {
			closeBarMenu();
			barMenuOpened = false;
		}
	 
	
 }
 
 /**
  * Fades the form to 0.2 and puts it behind the menu. Each item moves to a quarter of the screen
  * width less 20, 250 for a width of 1080, and drops along the sine of a growing angle times the
  * radius, over 800 ms. Items spin to 360 degrees, or back to 0 when already there, and fade in
  * when transparent; the labels show.
  */
 protected void openVBarMenu() {
	    View rl = (View) findViewById(R.id.scrollView);
	    
	    if(rl == null) {
	        return;
	    }
	   rl.invalidate();
	   moveActionToBack(rl);
	    
   	 RelativeLayout rlv = (RelativeLayout) findViewById(R.id.circleButtons1);
     if(rlv == null) {
     	return;
     }
 	 rlv.bringToFront();
  
 	if(aniViewS != null && aniViewS1 != null && aniViewS2 != null) {
 	    barMenuOpened = true;
 	    aniViewS.setVisibility(View.VISIBLE);
 	    aniViewS1.setVisibility(View.VISIBLE);
 	    aniViewS2.setVisibility(View.VISIBLE);
 	    
  		float a1 = width/(float)4.0; 
 		float x = coordinateX0;
 	 int  r =  radius;
 	 float rb = (float) ((double) r + (double) r / 4.0);
 	 // angles of about 15, 30 and 45 degrees
       		 		 		
       		ObjectAnimator mover1 = ObjectAnimator.ofFloat(aniViewS, "translationX", 
       	    			a1-20, a1-20,  a1-20);
       	    	ObjectAnimator mover2 = ObjectAnimator.ofFloat(aniViewS, "translationY", 
       	    			x, (float) (Math.sin(0.26179762681325275) * rb + x),
       	    			(float) (r * Math.sin(0.26179762681325275) + x));	    
       	    	
       	    	mover1.setDuration(800);
       	    	mover2.setDuration(800);  	 
       	    	AnimatorSet moveSet = new AnimatorSet();
       	    	moveSet.playTogether(mover1, mover2);
       	    
           		ObjectAnimator mover4 = ObjectAnimator.ofFloat(aniViewS1, "translationX", 
      	    			a1-20, a1-20, a1-20);
      	    	ObjectAnimator mover5 = ObjectAnimator.ofFloat(aniViewS1, "translationY", 
      	    			x, (float) (Math.sin(0.5235952536265055) * rb + x),
      	    			(float) (r * Math.sin(0.5235952536265055) + x)); 	    			
      	    	
      	    	mover4.setDuration(800);
      	    	mover5.setDuration(800);
      	    	AnimatorSet moveSet1 = new AnimatorSet();
      	    	moveSet1.playTogether(mover4, mover5);
      	    
      	    	ObjectAnimator mover7 = ObjectAnimator.ofFloat(aniViewS2, "translationX", 
            	    	a1-20, a1-20, a1-20);
            	    	ObjectAnimator mover8 = ObjectAnimator.ofFloat(aniViewS2, "translationY", 
            	    			x, (float) (Math.sin(0.7853928804397583) * rb + x),
            	    			(float) (r * Math.sin(0.7853928804397583) + x)); 	    			
            	    	
            	    	mover7.setDuration(800);
            	    	mover8.setDuration(800);
            	    	AnimatorSet moveSet2 = new AnimatorSet();
            	    	moveSet2.playTogether(mover7, mover8);
            	    	
  int dd = 360;

  if(aniViewS.getRotation() == 360) {
      System.out.println(aniViewS.getAlpha());
    dd = 0;
   } 
             		ObjectAnimator rot1 = ObjectAnimator.ofFloat(aniViewS, "rotation", dd);
         	    	rot1.setDuration(800);
         	    	ObjectAnimator rot2 = ObjectAnimator.ofFloat(aniViewS1, "rotation", dd);
         	    	rot2.setDuration(800);
         	    	ObjectAnimator rot3 = ObjectAnimator.ofFloat(aniViewS2, "rotation", dd);
         	    	rot3.setDuration(800) ;

         	    	rot1.start();
         	    	rot2.start();
         	    	rot3.start();
  
  			aniViewS.bringToFront();
  			aniViewS1.bringToFront();
  			aniViewS2.bringToFront();
  			if(aniViewS.getAlpha() == 0 ) {
              float value = 1;
              if(aniViewS.getAlpha() > 0) {value = 0; }
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(aniViewS, "alpha", value);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(aniTextS, "alpha", value);
                
                anim1.setDuration(100);
    		        	anim3.setDuration(300);
    		        	
                	ObjectAnimator anim5 = ObjectAnimator.ofFloat(aniViewS1, "alpha", value);
                	ObjectAnimator anim7 = ObjectAnimator.ofFloat(aniTextS2, "alpha", value);
                	
                	anim5.setDuration(100);
                	anim7.setDuration(300);
                	
                	ObjectAnimator anim9 = ObjectAnimator.ofFloat(aniViewS2, "alpha", value);
                	ObjectAnimator anim11 = ObjectAnimator.ofFloat(aniTextS2, "alpha", value);
                	
                	anim9.setDuration(100);
                	anim11.setDuration(300);
                	
                    anim1.start();
                	anim5.start();
                	anim9.start();
   }
  
  			aniTextS.setVisibility(View.VISIBLE);
  			aniTextS1.setVisibility(View.VISIBLE);
  			aniTextS2.setVisibility(View.VISIBLE);
 	}
 	
 }
 
 /**
  * Spins the items back over 1100 ms, fades them out when visible and in when transparent, hides
  * the labels while keeping their space, and brings the form back.
  */
 protected void closeBarMenu() {
	  
	    final View rl = (View) findViewById(R.id.scrollView);
	    if(rl == null) {
	        return;
	    }
	    
  		if(aniViewS != null && aniViewS1 != null && aniViewS2 != null) {
  		
  			barMenuOpened = false;
  			
  			int dd = 360;
  			  if(aniViewS.getRotation()== 360) {
  				  dd = 0;
                  System.out.println(aniViewS.getAlpha());
  			  }
          		ObjectAnimator rot1R = ObjectAnimator.ofFloat(aniViewS, "rotation", dd);
      	    	rot1R.setDuration(1100);
      	    	ObjectAnimator rot2R = ObjectAnimator.ofFloat(aniViewS1, "rotation", dd);
      	    	rot2R.setDuration(1100);
      	    	ObjectAnimator rot3R = ObjectAnimator.ofFloat(aniViewS2, "rotation", dd);
      	    	rot3R.setDuration(1100);

      	    	rot1R.start();
         	    rot2R.start();
         	    rot3R.start();
      	    	
         	    int alpha = 1;
      	      if(aniViewS.getAlpha() > 0) {
                   alpha = 0;
              }
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(aniViewS, "alpha", alpha);
		anim1.setDuration(1100);
        	ObjectAnimator anim2 = ObjectAnimator.ofFloat(aniViewS1, "alpha", alpha);
        	anim2.setDuration(1100);
        	ObjectAnimator anim3 = ObjectAnimator.ofFloat(aniViewS2, "alpha", alpha);
        	anim3.setDuration(1100);
        	
        	anim1.start();
        	anim2.start();
        	anim3.start();
            	    	 	 	
        	createExpandAnimation(
        			0, 300, 0, 300, 0, 1100, new LinearInterpolator()
        			).start();
        	
        	aniViewS.invalidate();
        	aniViewS1.invalidate();
        	aniViewS2.invalidate();
        	
        
     			aniTextS.setVisibility(View.INVISIBLE);
      			aniTextS1.setVisibility(View.INVISIBLE);
      			aniTextS2.setVisibility(View.INVISIBLE);
      			moveActionToFront(rl);
     	}	
   
 }
 /**
  * Fades the view to 0.2. The loop runs once for each child position before the view and calls
  * bringChildToFront on whatever child sits at that position at the time.
  */
 @Override
 protected void moveActionToBack(View rl) {
  	   ViewGroup parent = (ViewGroup) rl.getParent();   	   
  	   ObjectAnimator anim0 = ObjectAnimator.ofFloat(rl, "alpha", 0.2f);
 	   anim0.setDuration(800);
 	   anim0.start();
 	   rl.invalidate();
 	   int indexTabs = parent.indexOfChild(rl);    
 	   for(int i = 0; i  < indexTabs; i++) {
     	parent.bringChildToFront(parent.getChildAt(i));
   
     }
 }
 
 /**
  * Restores the form's opacity over 1100 ms, then brings the menu button above it so it can still
  * be tapped.
  */
 @Override
 protected void moveActionToFront(View rl) {
	 ObjectAnimator anim1 = ObjectAnimator.ofFloat(rl, "alpha", 1);
 	anim1.setDuration(1100);
 	anim1.start();
 	
 	rl.bringToFront();
 	ImageView ivb = (ImageView ) findViewById(R.id.imageView);
 	ivb.bringToFront();	
 }
 
 /**
  * Turns twice while moving by endX and endY, and keeps its end state because fill-after is set.
  */
 private static Animation createExpandAnimation(float startX, float endX, float startY, float endY,
			long fillStart, long duration, Interpolator interpolator) {
		Animation animation = new RotateAndTranslateAnimation(0, endX,
				0, endY, 0, 720);
		animation.initialize(100, 100, 200, 200);
		animation.setStartOffset(fillStart);

		animation.setDuration(duration);
		animation.setInterpolator(interpolator);
		animation.setFillAfter(true);
		return animation;
	}

    /**
     * Shows the saved-message confirmation through ViewUtils.
     */
    protected void prerecordedMessageSaved(String message) {
        ViewUtils.prerecordedMessageSaved(this, message);
    }

    /**
     * Filter for all customers; subclasses may select another contact type.
     */
    protected String getContact() {
        return "CONTACT_TYPE= 'CUSTOMER'";
    }

    /**
     * Empty hooks here; subclasses may fill them.
     */
    protected void hidePaymentCategory() {}
    protected void setOrderCategory(Order order) {}

}
