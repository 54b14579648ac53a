/*
 * Edits one sales document (invoice, sales receipt, quote, sale order or time sheet) held in the
 * order field, which is either new or passed in as the "order_instance" parcelable. onCreate first
 * loads localized captions into the shared static fields, then fills the spinners, copies the
 * order into the form with setData and wires the pickers, with voice, camera and scanner results
 * handled later in onActivityResult; the category, status and tax spinners decide which fields
 * show. Before leaving for the line editor or another screen, getData copies the form back into
 * order, so the same object travels in the bundle. saveData computes the totals, writes the order
 * and its lines, posts accounts and stock through AccountingUtils, may add a payment record and an
 * upload, and then opens the tabs or details screen. The static encode and decode helpers
 * translate between on-screen captions and the English codes stored in the database, and they
 * depend on setStringsA having run.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Screen state lives in instance fields that all methods share: the document being edited is in
 * order, and most methods read the form widgets found in onCreate instead of taking parameters.
 * The public static caption fields are shared by every instance and by other screens through the
 * static encode and decode helpers.
 */
public class SaleNew extends SpeechActivity {
	/**
	 * Set to the application context in onCreate; getAppContext returns null until some instance
	 * of this screen has been created.
	 */
	private static Context context;
	/**
	 * Each caption field starts with English text and is overwritten with a localized string by
	 * setStringsA. Spinners show these captions, while the database stores the fixed English codes
	 * that encodeOrderType and decodeOrderType map to and from them, so the captions must be
	 * loaded before any encode or decode call.
	 */
	public static String KEY_QUOTE = "Quote"; 
	public static String KEY_TIME_SHEET = "Time Sheet"; 
	public static String KEY_INVOICE = "Invoice"; 
	public static String KEY_SALE_ORDER = "Sale Order"; 
	public static String KEY_SALES_RECEIPT = "Sale Receipt"; 
	/**
	 * Subtype captions; setSaleSubtypes replaces them with localized text, and encodeOrderSubtype
	 * maps them back to the four-letter codes written here.
	 */
	public static String KEY_SUB_ORD = "ORDS"; 
	public static String KEY_SUB_EXPORT = "EXPS"; 
	public static String KEY_SUB_1 = "CUR1"; 
	public static String KEY_SUB_2 = "CUR2"; 
	public static String KEY_SUB_3 = "CUR3"; 
	/**
	 * Filled by fillAccountData with the names of bank, credit card and cash accounts; it is
	 * replaced only when at least one account is found, so an empty query keeps the list left by
	 * an earlier screen.
	 */
	public static String[] accountCategoryS = new String[] {};
	/**
	 * Order of the category spinner rows. setStringsA replaces it with the localized list filtered
	 * by createListCat, so positions differ from this literal when sales receipts, sale orders or
	 * time sheets are switched off in the settings.
	 */
	public static String[] orderTypes =  {KEY_INVOICE, KEY_SALES_RECEIPT, KEY_QUOTE, KEY_SALE_ORDER, KEY_TIME_SHEET};
	public static String[] orderSubtypes =  {KEY_SUB_ORD, KEY_SUB_EXPORT, KEY_SUB_1, KEY_SUB_2, KEY_SUB_3};
	/**
	 * Compared with the tax type spinner text and with the tax type stored on orders, so both
	 * sides must use the same caption.
	 */
	public static String NO_TAX = "NO TAX" ;
	public static String TAX_PER_ITEM = "TAX PER ITEM";
	public static String KEY_CREDIT_MEMO = "Credit Memo" ;
	public static String KEY_DEBIT_MEMO = "Debit Memo" ;
	/**
	 * Payment terms captions; the terms spinner listener compares the selected text with them to
	 * add 0, 15, 30 or 60 days.
	 */
	public static String KEY_DUE_ON_RECEIPT = "UPON RECEIPT" ;
	public static String KEY_DUE_15 = "15 DAYS" ;
	public static String KEY_DUE_30 = "30 DAYS" ;
	public static String KEY_DUE_60 = "60 DAYS" ;
	public static String TYPE_PAYMENT = "Payment" ;
	static String TEMPLATE = "TEMPLATE" ;
	
	/**
	 * Status captions; setStatuses localizes them and rebuilds orderStatuses, whose order is the
	 * order of the status spinner rows.
	 */
	public static String STATUS_PAID = "Paid";
	public static String STATUS_DELIVERED = "Delivered";
	public static String STATUS_INPROGRESS = "In Progress";
	public static String STATUS_CANCELED = "Canceled";
	public static String[] orderStatuses =  {STATUS_INPROGRESS, STATUS_DELIVERED, STATUS_PAID};

	/**
	 * Localized by setStringsA from caption resources.
	 */
	static String EDITABLE = "EDITABLE";
	static String NOT_EDITABLE = "NOT EDITABLE";
	static String PAYABLE = "PAYABLE";
	

	protected OrderDataSource datasource;
	ContactDataSource datasourceC;
	protected EditText memoET, orderNu;
	protected Vector<OrderLine> orderLine;

	protected CompanySettings settings;
	protected ListView list;

	protected EditText customerET;
	protected EditText orderDateET;
	protected ListView lv;
	protected EditText totalET;
	protected EditText freightET;
	protected ImageView imageCalculator;
	protected EditText discountET;

	protected Spinner mCategory;
	protected Spinner taxIncludedSpinner;
	protected Spinner mAccount;
	protected Spinner mStatus;
	protected Spinner mTerms;
	protected Spinner mTaxType;
	protected EditText endDateET;
	/**
	 * Captions for the two rows of the tax inclusion spinner: row 0 shows taxAdded and row 1
	 * taxIncluded, the position that taxIncluded() and setTaxIncluded rely on.
	 */
	protected String taxIncluded = ""; 
	protected String taxAdded = ""; 
	/**
	 * English type code of the order loaded from the intent, empty for a new order; getOrderNumber
	 * keeps the stored number only while the selected category encodes to this same code.
	 */
	String initialType = "";
	String contactName = "";

	protected ImageView imageCustomer;
	protected EditText descriptionET;
	protected EditText payET;
	String captionMore = "MORE";
	String captionLess = "LESS";
	/**
	 * Raw value of the "value" extra; "DET" marks an opening from the details screen, which sets
	 * openedFromDetails and stops mainTainScroll from scrolling to the bottom.
	 */
	String fromDet = null;
	/**
	 * Cleared by setAdditionalData after its freight recalculation, so that recalculation runs at
	 * most once per screen.
	 */
	boolean openedFromDetails = false;
	
	/**
	 * The terms spinner listener uses this flag to skip its first callback, which Android fires
	 * when the adapter is set, so opening the screen does not overwrite the shown due date.
	 */
	protected boolean created = false;
	/**
	 * Contact picked in the customer dialog; its note is offered again as a choice in the memo
	 * picker.
	 */
	Contact customer = null;
	protected ImageView imageView;
	protected TableRow accountRow;


	/**
	 * Request codes matched in onActivityResult; CAMERA_RESULT, used there as well, comes from the
	 * superclass.
	 */
	public static int VOICE_RECOGNITION_REQUEST_CODE = 10;
	public static int VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER = 11;
	public static int VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION = 12;
	public static int VOICE_RECOGNITION_REQUEST_CODE_MEMO = 13;
	public static int BAR_CODE_RESULT = 1;


	/**
	 * Account name to number, filled by fillAccountData; getData stores the number of the selected
	 * account name on paid orders, and accountNumberName maps a stored number back to its name in
	 * setOrderAccount.
	 */
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>(); 
	protected Hashtable<String, String> accountNumberName = new Hashtable<String, String>();
	protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>(); 
	protected Hashtable<String, String> accountNumberNameCA = new Hashtable<String, String>(); 


	/**
	 * Replaced by fillTaxTypeData with the labels shown in the tax type spinner, so
	 * setSpinnerSelection can find a stored tax type by its text.
	 */
	private String taxTypes[] = new String[] { NO_TAX, TAX_PER_ITEM};


    /**
     * Row id of the saved order as a string, set by saveData and saveDataA.
     */
    protected String orderId = null;

    boolean dialogOened = false;

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int DUE_DATE_DIALOG_ID = 998;

	/**
	 * Date picker state; month is zero-based as in Calendar. initDate sets both triples to today
	 * and the picker listeners store the chosen values.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;  

	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;  


	/**
	 * Photo flag kept across restarts through onSaveInstanceState and onRestoreInstanceState.
	 */
	protected boolean _taken = true;
	/**
	 * Target file for a camera photo. onCreate first makes a new timestamped file, then replaces
	 * it with the path stored on the order or the one passed in the "dummy" extra.
	 */
	protected File imageFile = null;
	protected File root = null;
	/**
	 * True only when the photo thumbnail was decoded and shown; getData writes the image path to
	 * the order only then and stores an empty path otherwise.
	 */
	protected boolean createdFile = false;
	protected Order order;
	/**
	 * False when the incoming order already has a positive row id. saveData inserts or updates on
	 * this flag, and the delivered posting and stock calls get 0 for new orders and 1 for edited
	 * ones.
	 */
	protected boolean newOrder = true;
	/**
	 * Stored status of the order loaded from the intent, empty for a new order.
	 */
	protected String initialStatus = "";
	/**
	 * Kept from onCreateOptionsMenu so setTooltips can attach the save tooltip to the insert menu
	 * item.
	 */
	protected Menu theMenu = null;


    /**
     * Inflates the template menu, whose insert, home, help and template items are handled in
     * onOptionsItemSelected.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu theMenu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.mainmenu_template, theMenu);
    	this.theMenu = theMenu;
        return true;
    }

    
	/**
	 * Called in onCreate before any view lookup; every findViewById in this class relies on the
	 * layout set here.
	 */
	protected void setView() {
		setContentView(R.layout.sale_order_new);
	}
 
    
    /**
     * Each menu case runs its action and then breaks to the superclass call, so the superclass
     * also sees every item and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

      // Handle item selection
      switch (item.getItemId()) {
      
      case R.id.insert:
      	// Save runs the full save flow: totals, order and lines, accounting, stock and upload.
      	saveData();
        break;
        
      
      case R.id.home:
        // Opens navigation and closes this screen without saving the form.
        openNavigation();
      	finish();
      	break;

      	
      case R.id.help:
    	setTooltips();
        break;
        
      case R.id.template:
        insertTemplate();
        break;
        
      default:
        break;
      }
      return super.onOptionsItemSelected(item);
    }

	public static Context getAppContext() {
        return SaleNew.context;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captions and category lists must be localized first, because the spinner fills below
        // read the static caption fields.
        super.onCreate(savedInstanceState);
        setStringsA();
         
		 settings = CompanySettings.getInstance(this);
		 
		 PackageManager packageManager = getPackageManager();
	        // Camera support is read once here and handed to orderLines.
	        boolean hasCamera = packageManager.hasSystemFeature(
	            PackageManager.FEATURE_CAMERA);

	       // Reset so the terms listener again ignores the first selection event of this screen.
	       created = false;
	       captionMore = getResources().getString(R.string.comment).toUpperCase();
	       captionLess =  getResources().getString(R.string.caption_less);

	       initDate();
		 
		 setView();
		 
			// The account row starts hidden; updateCategorySpinner and setAccountVisible later
			// show it for the categories and statuses that take an account.
			accountRow = (TableRow) findViewById(R.id.accountRow);
			if (accountRow != null) {
				 accountRow.setVisibility(View.GONE);
			}
			 hidePaymentCategory();

		 // Both data sources stay open for the life of the screen and are closed in onDestroy.
		 datasource = new OrderDataSource(this);
		 datasource.open();

		 datasourceC = new ContactDataSource(this);
		 datasourceC.open();

		 context = getApplicationContext();

	      // The category spinner is filled before the order from the intent is read, so this.order
	      // is still null and every category in orderTypes is listed; resetCategoryData narrows
	      // the list afterwards for credit and debit memos.
	      mCategory = (Spinner) findViewById(R.id.category);
	 	 if (mCategory != null) {
	 		 fillCategoryData();
	 	 }
	 	 
	      mAccount = (Spinner) findViewById(R.id.account);
	 	 if (mAccount != null) {
	 		 fillAccountData();
	 	 }
	 	 
	      mStatus = (Spinner) findViewById(R.id.status);
	 	 if (mStatus != null) {
	 		 fillStatusData();
	 	 }
	 	 
	 	 fillTermsData();
	     
	 	 mTaxType = (Spinner) findViewById(R.id.taxType);
	 	 if (mTaxType != null) {
	 		fillTaxTypeData(); 
	 	 }

 		taxIncludedSpinner = (Spinner) findViewById(R.id.taxIncludedSpinner);
	 	 if (taxIncludedSpinner != null) {
	 		fillTaxS();
	 	 }
	 	 
	     
	     // Both date fields get their touch listeners in addListenerOnButton, which looks them up
	     // again.
	     orderDateET = (EditText) findViewById(R.id.order_date);
	     endDateET = (EditText) findViewById(R.id.due_date);
         
	     addListenerOnButton();
	     
	     customerET = (EditText) findViewById(R.id.customer);
	     descriptionET =  (EditText) findViewById(R.id.description);
	     memoET = (EditText) findViewById(R.id.memo);
	     
	     totalET = (EditText) findViewById(R.id.total);
	     discountET = (EditText) findViewById(R.id.discount);
	     freightET = (EditText) findViewById(R.id.freight);
	     orderNu = (EditText) findViewById(R.id.orderNu);
	     // Before setData: selecting a stored tax type makes updateDiscountFeeld show or hide the calculator.
	     addCalculator();

	     // New documents default to today for both dates; setData overwrites them for an existing
	     // order.
	     if (orderDateET != null) orderDateET.setText(NumberUtils.dateString());
	     if (endDateET != null) endDateET.setText(NumberUtils.dateString());
	     
	     // A category must already be selected here, since the number depends on its type; for an
	     // order that carries a number, that stored number replaces this one just below.
	     String orderNumber =   generateOrderNumber(mCategory.getSelectedItem().toString());
		 
	      // The same extra also carries the document type from the caller, which
	      // selectTheOrderType reads near the end of onCreate.
	      fromDet = getIntent().getStringExtra("value"); 
	      if (fromDet != null && fromDet.equals("DET")) {
	    	  openedFromDetails  = true;
	      }
	      
		 Bundle extras = getIntent().getExtras();

	     if (extras != null) {
	 	    order =  extras.getParcelable("order_instance");
	 	    
			 if (order != null) {
		 		// A positive row id means the order already exists, so saving will update it
		 		// instead of inserting.
		 		if (order.getId() > 0) {
					 newOrder = false;
		 		}
	 			 // An order with a stored number keeps it, shows it in the title and records its
	 			 // status and type, so getOrderNumber can tell later whether the type changed.
	 			 if (order.getOrderId() != null && order.getOrderId().length() > 0) {
	 				orderNumber = order.getOrderId();
	 				initialStatus = order.getStatus();
	 				setTitle(" " + orderNumber);
	 				initialType  = order.getOrderType();
	 			 }
				 // Form fields and spinners are filled from the order before resetCategoryData and
				 // the listeners below run.
				 setData();
			 }
	     }
	     
	     resetCategoryData();
	 	 
	     // From here on order is never null, so the image and category steps below can write to
	     // it.
	     if (order == null) order =  new Order();
	     
	     // Fresh photo target; the two checks below replace it with a file already linked to the
	     // order or one handed over after a camera capture.
	     imageFile = imageFile();
	     
	     String imageFile1 = order.getImageFile();
	     
	     if (imageFile1 != null && imageFile1.length() > 0) {
	    	 imageFile = new File(imageFile1);
	     }
	     

	     contactName = getIntent().getStringExtra("NAME"); 
		 if (contactName != null && contactName.length() > 0) {
			 customerET.setText(contactName);
		 }

		 // After a camera capture onActivityResult restarts this screen with the photo path in
		 // "dummy", which wins over the path stored on the order.
		 String dummy = getIntent().getStringExtra("dummy"); 
		 if (dummy != null && dummy.length() > 0) {
		     imageFile = new File(dummy);
		 }

		 // Only an existing file gets a thumbnail; otherwise createdFile stays false and getData
		 // will clear the image path.
		 if (imageFile != null && imageFile.exists())  {
		     order.setImageFile(imageFile.getAbsolutePath());
			 
			 try {
	    		 ImageView thumbView =  (ImageView) findViewById(R.id.ImagePhotoThumb);
	    		 
				    Bitmap bitmap =  ViewUtils.decodeFile(imageFile, 80);
	    		 
				    int width = bitmap.getWidth();
				    int height = bitmap.getHeight();
					// A bitmap wider than tall is turned by 90 degrees, so a 1600 by 1200 image is
					// shown as 1200 by 1600; square and portrait images stay as they are.
					if (width > height && width != 0 && height != 0)  {
				    	Matrix matrix = new Matrix();
				    	matrix.postRotate(90);
				    	bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				    }
	    		 
					thumbView.setImageBitmap(bitmap); 
	    		 
				    thumbView.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {

				        	Intent intent = new Intent();
				        	intent.setAction(android.content.Intent.ACTION_VIEW);
				        	// From Android N on, file Uris may not be handed to other apps, so the
				        	// file is shared through the FileProvider authority of the package
				        	// name plus ".provider"; older versions use a plain file Uri. The read
				        	// grant lets the viewer open it.
				        	Uri fileURI = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ?  Uri.fromFile(imageFile) : FileProvider.getUriForFile(SaleNew.this, getPackageName() + ".provider", imageFile);
				        	intent.setDataAndType(fileURI, "image/*");
				        	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				        	startActivity(intent);

				        }
				    });
				    
				    createdFile = true;
				} catch (Exception e) {
					// Catching Error as well covers failures such as running out of memory while
					// decoding a large photo, leaving the screen usable without a thumbnail.
					Log.e("SEND", SystemUtils.dumpException(e));
				} catch (Error e) {
					Log.e("SEND", SystemUtils.dumpException(e, true));
				}
		 }
		 
			// The English code of the selected category is written to the order, so later steps
			// compare codes rather than captions.
			String orderType = mCategory.getSelectedItem().toString();
			String orderTypeCode = SaleNew.encodeOrderType(orderType);
			order.setOrderType(orderTypeCode);
			
			String status = mStatus.getSelectedItem().toString();
			status = encodeOrderStatus(status);
			

			ImageView imageCustomerSave = (ImageView) findViewById(R.id.imageCustomerSave);
			
			if (imageCustomerSave != null) {
				// Saves the typed name as a new customer contact and confirms with a short
				// message.
				imageCustomerSave.setOnClickListener(new OnClickListener() {
			
			        @Override
			        public void onClick(View v) {
			        	createConatct();
						String record = getResources().getString(R.string.record_saved_contact);
			        	prerecordedMessageSaved(record);
			        }
			    });
			}

	        imageCustomer = (ImageView) findViewById(R.id.imageCustomer);
	 	 	 if (imageCustomer != null) {
	 	 		 // Customer picker: lists saved customers whose name starts with the typed text,
	 	 		 // or all customers when the field is empty, and copies the chosen name into the
	 	 		 // form.
	 	 		 imageCustomer.setOnClickListener(new OnClickListener() {
			
			        @Override
			        public void onClick(View v) {
			        	
			        	String customer1 = customerET.getText().toString();
			        	String contact = getContact(customer1);
			    		ArrayList<HashMap<String, String>> list = datasourceC.getRecordList(contact);
			    		
			    		// With no match the message names the contact type and, when something was
			    		// typed, its first letter.
			    		if (list.size() == 0) {
			    			String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
			    			String text1 = getResources().getString(R.string.dialog_no_entry_prerecorded_text_start);
			    			String text2 = getResources().getString(R.string.dialog_no_entry_prerecorded_text_end);
			    			String text1b = getResources().getString(R.string.dialog_no_prerecorded_text_start);
			    			String text2b = getResources().getString(R.string.dialog_no_prerecorded_text_end);
			    			
			    			String type = getContactType();
			    			
			    			String text = "";
			    			if (customer1 != null && customer1.length() > 0) {
			    				text =  text1 + " " + type + " " + text2 + " " +  customer1.substring(0, 1) + "; ";
			    			}
			    			text +=  text1b + " " + type + " " + text2b;
			    			StandardDialogA dialog = new StandardDialogA(SaleNew.this, caption, text, StandardDialogA.dlgTypeOk) ;
			    			
			    			return;
			    		}
			    		
			    		Vector<String> arr = new Vector<String>();
				    	
				    	for (int i = 0; i < list.size(); i++) {
				    		String cc_1 = list.get(i).get("NAME");
				    		// Rows with a blank name are left out of the dialog.
				    		if (Utils.isNotEmpyStr(cc_1)) {
				    			arr.add(cc_1);
				    		}
				    	}
				    	
				    	final String[] items = (String[]) arr.toArray(new String[] { null });
	 			    	
	 			    	AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew.this);
	 			    	builder.setTitle(getSelectCustomer());
	 			    	builder.setItems(items, new DialogInterface.OnClickListener() {
	 			    	    public void onClick(DialogInterface dialog, int item) {
	 			    	    	String selectedRecord = items[item];
	 			    	    	
	 			    	    	// The chosen contact is loaded by name; its note fills the memo
	 			    	    	// only while the memo is still empty, so a typed memo is never
	 			    	    	// replaced.
	 			    	    	customer =  datasourceC.getContactByNmae(selectedRecord);
	 			    	    	String memo = customer.getNote();
	 			    	    	
	 			    	    	customerET.setText(selectedRecord);
	 			    	    	
	 			    	    	String memo1 = SaleNew.this.memoET.getText().toString();
	 			    	    
	 			    	    	if (Utils.isNotEmpyStr(memo) && !Utils.isNotEmpyStr(memo1)) {
		 			    	    	SaleNew.this.memoET.setText(memo);
	 			    	    	}
	 			    	    }
	 			    	});
	 			    	
	 			    	AlertDialog alert = builder.create();
	 			    	alert.show();

			        }
			    });
	 	 		 
	 	 	 }

	         ImageView imageMessageSave = (ImageView) findViewById(R.id.imageMessageSave);
				
			if (imageMessageSave != null) {
	                // Stores the current description as a reusable message.
	                imageMessageSave.setOnClickListener(new OnClickListener() {
				
				        @Override
				        public void onClick(View v) {
				        	MessageDataSource datasourceM = new MessageDataSource(SaleNew.this);
				        	datasourceM.open();
				        	datasourceM.createRecord(descriptionET.getText().toString());
				        	

							String record = getResources().getString(R.string.record_saved_comment);
				        	prerecordedMessageSaved(record);
				        }
				    });
			}

			ImageView imageMessage = (ImageView) findViewById(R.id.imageMessage);
			
			if (imageMessage != null) {
					// Description picker: lists saved messages starting with the first letter of
					// the description in either case, or all messages when the description is
					// empty.
					imageMessage.setOnClickListener(new OnClickListener() {
				
			        @Override
			        public void onClick(View v) {
		 		    	MessageDataSource datasourceM = new MessageDataSource(SaleNew.this);
		 		    	datasourceM.open();

			        	String desc = descriptionET.getText().toString();
		 	    		String where = null;

			        	// For a description of "apple" the filter becomes name LIKE 'A%' OR name
			        	// LIKE 'a%'; with nothing typed the filter stays null and every message is
			        	// listed.
			        	if (desc != null && desc.length() > 0) {
			        		desc =  desc.substring(0, 1);
			        		// quotes are doubled so the letter cannot break the SQL literal
							where = "name LIKE '" 
								+ desc.toUpperCase().replace("'", "''")
								+ "%' OR name LIKE '" 
								+ desc.toLowerCase().replace("'", "''")
								+ "%'";
						}
						
			    		ArrayList<HashMap<String, String>> list = datasourceM.getRecordList(where);
			    		datasourceM.close();
			    		
			    		
			    		if (list.size() == 0) {
			    			String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
			    			String text1 = getResources().getString(R.string.dialog_no_comments_prerecorded_text);
			    			String text2 = getResources().getString(R.string.dialog_no_prerecorded_text);
			    			
			    			String text = "";
			    			if (desc != null && desc.length() > 0) {
			    				text =  text1 + " " +  desc.substring(0, 1) + "; ";
			    			}
			    			text +=  text2;
			    			StandardDialogA dialog = new StandardDialogA(SaleNew.this, caption, text, StandardDialogA.dlgTypeOk) ;
			    			
			    			return;
			    		}
			    		
			    		Vector<String> arr = new Vector<String>();
				    	
				    	for (int i = 0; i < list.size(); i++) {
				    		arr.add(list.get(i).get("name"));
				    	}
				    	
				    	final String[] items = (String[]) arr.toArray(new String[] { null });
	 			    	
	 			    	AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew.this);
	 			    	String caption = getResources().getString(R.string.dialog_select_description);
	 			    	builder.setTitle(caption);
	 			    	builder.setItems(items, new DialogInterface.OnClickListener() {
	 			    	    public void onClick(DialogInterface dialog, int item) {

	 			    	    	// The chosen message replaces the whole description.
	 			    	    	SaleNew.this.descriptionET.setText(items[item]);
	 			    	    }
	 			    	});
	 			    	
	 			    	AlertDialog alert = builder.create();
	 			    	alert.show();

			        }
			    });

	 	 }
			

	 	 // Memo save and pick icons are wired only when the layout has a memo field.
	 	 if (memoET != null) {
			 ImageView imageMemoSave = (ImageView) findViewById(R.id.imageMemoSave);
				
		         // Stores the memo text as a reusable message, in the same store the description
		         // picker reads.
		         imageMemoSave.setOnClickListener(new OnClickListener() {
			
			        @Override
			        public void onClick(View v) {
			        	MessageDataSource datasourceM = new MessageDataSource(SaleNew.this);
			        	datasourceM.open();
			        	datasourceM.createRecord(memoET.getText().toString());
			        	datasourceM.close();
						String record = getResources().getString(R.string.record_saved_comment);

			        	prerecordedMessageSaved(record);
			        }
			    });

			ImageView imageMemo =  (ImageView) findViewById(R.id.imageMemo);
			
				   // Memo picker: the same first-letter search as the description picker, with the
				   // picked customer's note added as one more choice.
				   imageMemo.setOnClickListener(new OnClickListener() {
			
			        @Override
			        public void onClick(View v) {
			        	String customer = null;
			        	if (SaleNew.this.customer != null) {
			        		customer = SaleNew.this.customer.getNote();
			        	}
			        	
			        	MessageDataSource datasourceM = new MessageDataSource(SaleNew.this);
			        	datasourceM.open();
		 		    		String desc = memoET.getText().toString();

		 		    		String where = null;
				        	if (desc != null && desc.length() > 0) {
				        		desc =  desc.substring(0, 1);
				        		// quotes are doubled so the letter cannot break the SQL literal
								where = "name LIKE '" 
									+ desc.toUpperCase().replace("'", "''")
									+ "%' OR name LIKE '" 
									+ desc.toLowerCase().replace("'", "''")
									+ "%'";
							}
							
			    		ArrayList<HashMap<String, String>> list = datasourceM.getRecordList(where);
			    		datasourceM.close();
			    		
			    		// The customer note is appended after the search results, so it is offered
			    		// even when no saved message matches.
			    		if (customer != null && customer.length() > 0) {
							HashMap<String, String> map = new HashMap<String, String>();
				        	map.put("name", customer);
				        	list.add(map);
			    		}
			    		
			    		if (list.size() == 0) {
			    			String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
			    			String text1 = getResources().getString(R.string.dialog_no_prerecorded_text);
			    			String text2 = getResources().getString(R.string.dialog_no_memo_prerecorded_text);
			    			
			    			String text = "";
			    			if (desc != null && desc.length() > 0) {
			    				text =  text2 + " " +  desc.substring(0, 1) + "; ";
			    			}
			    			text +=  text1;
			    			StandardDialogA dialog = new StandardDialogA(SaleNew.this, caption, text, StandardDialogA.dlgTypeOk) ;
			    			
			    			return;
			    		}
			    		
			    		Vector<String> arr = new Vector<String>();
				    	
				    	for (int i = 0; i < list.size(); i++) {
				    		arr.add(list.get(i).get("name"));
				    	}
				    	
				    	final String[] items = (String[]) arr.toArray(new String[] { null });
	 			    	
	 			    	AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew.this);
	 			    	builder.setTitle(getResources().getString(R.string.dialog_select_memo));
	 			    	builder.setItems(items, new DialogInterface.OnClickListener() {
	 			    	    public void onClick(DialogInterface dialog, int item) {

	 			    	    	SaleNew.this.memoET.setText(items[item]);
	 			    	    }
	 			    	});
	 			    	
	 			    	AlertDialog alert = builder.create();
	 			    	alert.show();

			        }
			    });
	 	 }

	     
	     // Wires the three ways into the order line editor.
	     orderLines(hasCamera);
	     
	     setAmountMicrophone();
	     setAccountVisible();
	     // The keyboard stays closed when the screen opens.
	     getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	     // Value "2" selects Quote and any other value, "DET" included, selects Invoice; for saved
	     // orders onPostCreate then selects the stored type again.
	     String orderTypeM = getIntent().getStringExtra("value"); 
		   if (orderTypeM != null) {
			   selectTheOrderType(orderTypeM); 
		   }
		   
		   // Applies the default tax inclusion setting to the inclusion spinner.
		   taxIncl();

		   showAdditionalMenu();

		    animation();
	  }


    /**
     * Row 0 is tax added and row 1 tax included; the colour lists are matched to the rows by
     * position.
     */
    protected void fillTaxS() {
		List<String> categories = new ArrayList<String>();

		categories.add(taxAdded);
		categories.add(taxIncluded);
		
		Vector<Integer>  fontColors =  new Vector<Integer>();
		Vector<Integer>  backColors = new Vector<Integer>();
		
		fontColors.add(Color.parseColor("#303030"));
		fontColors.add(Color.parseColor("#306030"));
		
		backColors.add(Color.WHITE);
		backColors.add(Color.WHITE);

		
		ArrayAdapter<String> dataAdapter = new  SpinnerImageAdapter(this, android.R.layout.simple_spinner_item,categories, fontColors, backColors, -1.0);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taxIncludedSpinner.setAdapter(dataAdapter);

		
	}

	/**
	 * Closes the data sources opened in onCreate before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		datasource.close();
		datasourceC.close();
		super.onDestroy();
	}


    /**
     * Sets up the floating action menu and hides freight and discount while there is no total.
     */
    protected void showAdditionalMenu() {

		barMenuInit();
    	imageView = (ImageView) findViewById(R.id.imageView);
    	
    	if (imageView != null) {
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
	 * The freight and discount row appears only when the total parses to more than zero; a total
	 * of "0.00" or an empty field hides it.
	 */
	protected void showMoneyFields() {
		String total = totalET.getText().toString();
		double amount = NumberUtils.stringToMoney(total);

		 boolean visible =  amount > 0;
		TableRow tableRowFD = (TableRow) findViewById(R.id.tableRowFD);
		
		if (visible) {
		  tableRowFD.setVisibility(View.VISIBLE);
		}
		else {
		   tableRowFD.setVisibility(View.GONE);
		}
	}


	/**
	 * The scroll is posted so it runs after layout, when the final height is known; screens opened
	 * from details keep their position.
	 */
	protected void mainTainScroll() {
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

    	if (fromDet == null || !fromDet.equals("DET")) {
    		scrollView.post(new Runnable() {
    	        public void run() {
    	             scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    	        }
    	    });
    	}
	}


	/**
	 * The order lines row, the line icon and the total field all open the line editor; the total
	 * is never typed into directly.
	 */
	protected void orderLines(boolean hasCamera) {
		 TableRow tableRowOrderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
		 tableRowOrderLines.setOnClickListener(new OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	openOrdeLine();
		        	
		        }
		    });
		 
		 LinearLayout imageOrderLine = (LinearLayout) findViewById(R.id.imageOrderLineTL);
		 
		 if (imageOrderLine != null) {
			 imageOrderLine.setOnClickListener(new OnClickListener() {
		
			        @Override
			        public void onClick(View v) {
			        	openOrdeLine();
			        	
			        }
			    });
		 }
		 

		 if (totalET != null) {
			 totalET.setOnClickListener(new OnClickListener() {
		
			        @Override
			        public void onClick(View v) {
			        	openOrdeLine();
			        }
			    });
			 
			 
			 totalET.setOnTouchListener(new View.OnTouchListener() {
				 @Override
				 public boolean onTouch(View v, MotionEvent event) {
					 	openOrdeLine();
				        // Returning true consumes the touch, so the total field does not take
				        // focus or open the keyboard.
				        return true;
				}
		 });


		 }
	}

	/**
	 * The form is copied into order without tax calculation, so the line editor receives the
	 * current header values; time sheets use their own line editor.
	 */
	void openOrdeLine() {
		getData(false);
		Intent intent = null;
		String category = mCategory.getSelectedItem().toString();
		if (category.equals(KEY_TIME_SHEET)) {
			intent =  new Intent(this, TimeSheetNew.class);
		} else{
	    intent =  new Intent(this, OrderLineNew.class);
	    }
		intent.putExtras(addBundle());
		startActivity(intent);
	}

	/**
	 * Starts an external QR scanner whose result comes back as BAR_CODE_RESULT; when no app
	 * answers the intent, the exception leads to a dialog offering to install one.
	 */
	protected void openBarCodeScanner() {
				try {
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE","QR_CODE_MODE");
			
					// The form is copied into order before leaving, so the typed values survive
					// the trip to the scanner.
					getData(false);
					
					startActivityForResult(intent, BAR_CODE_RESULT);
			
				} catch (Exception e) {
					
					String caption = getResources().getString(R.string.dialog_install_scanner_caption);
					String text = getResources().getString(R.string.dialog_install_scanner_text);
					StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {
			
					  @Override
					  protected void clickedYes() {
						// The store app link is tried first; when no activity handles it, the web
						// page of the same listing opens instead, and any other failure is
						// ignored.
						Uri marketUri = Uri.parse("market://details?id=" + "com.google.zxing.client.android" + "&hl=en");
			
						Uri marketUri1 = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.zxing.client.android" + "&hl=en");
						try {
						 startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, marketUri1));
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
     * Wraps the current order under "order_instance", the key onCreate reads back, so screens
     * opened from here can pass it on.
     */
    protected Bundle addBundle() {
		Bundle b = new Bundle();
		
		if (order != null) b.putParcelable("order_instance", order);

		
		return b;
	}

	/**
	 * Lets the user pick a saved template and loads a copy into the form as a new document dated
	 * today, with no customer.
	 */
	protected void insertTemplate() {
    	
		OrderDataSource dsOrder = new OrderDataSource(this);
		dsOrder.open();
		
		ArrayList<HashMap<String, String>> list = dsOrder.getTemplateList();
		dsOrder.close();
		if (list.size() == 0) {
			String caption = getResources().getString(R.string.templates);
			String text = getResources().getString(R.string.dialog_no_prerecorded_text);
			StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) ;
			
			return;
		}
		
		Vector<String> arr = new Vector<String>();
    	
    	for (int i = 0; i < list.size(); i++) {
    		arr.add(list.get(i).get("DESCRIPTION"));
    	}
    	
    	final String[] items = (String[]) arr.toArray(new String[] { null });
    	
      
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getResources().getString(R.string.templates));
    	
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int item) {
				OrderDataSource dsOrder = new OrderDataSource(SaleNew.this);
				dsOrder.open();
				// The template is fetched by the index of the clicked row, so getTemplate must
				// follow the same order as getTemplateList.
				Order order = dsOrder.getTemplate(item);
				dsOrder.close();
				
				if (order != null) {
					OrderLineDataSource dsOrderLine = new OrderLineDataSource(SaleNew.this);
					dsOrderLine.open();
					// The template lines are loaded by the template's row id and attached, so the
					// form shows them.
					Vector<OrderLine> orderLines = dsOrderLine.getOrderLineList("" + order.getId());
					dsOrderLine.close();
					order.setOrderLines(orderLines);
					
					order.setCustomer("");
					// The type of the new document is taken from the template's subtype field,
					// after which the subtype is reset to ORDS.
					order.setOrderType(order.getOrderSubtype());
					order.setOrderDate(new Date());
					order.setDueDate(new Date());
					order.setOrderSubtype("ORDS");
					
					SaleNew.this.setData(order);
				}
    	    	dialog.cancel();

    	    }
    	});
    	
    	AlertDialog alert = builder.create();
    	alert.show();
		
	}


  /**
   * Runs after onCreate has filled the spinners. For saved orders the stored type is selected
   * first, the category rules then set field visibility, and only after that are the stored status
   * and account selected, so the rules do not override them.
   */
  @Override
  public void onPostCreate(android.os.Bundle savedInstanceState) {
   	super.onPostCreate(savedInstanceState);
   	
   	if (order != null && order.getId() > 0)  {
    	setOrderType();
    }
   	
   	updateCategorySpinner();
   	
   	if (order != null && order.getId() > 0)  {
    	setOrderStatus();
    	setOrderAccount();
   	}

  }
  
  /**
   * Each return to the screen hides the account and status spinners again.
   */
  @Override
protected void onResume() {
	super.onResume();
	hideSpinners();
}
  
  
  /**
   * Shows help bubbles one after another, 350 ms apart by index, skipping views that are not
   * visible. Coloured captions are numbered in the order shown, so with the status spinner hidden
   * the customer icon gets 2 instead of 3.
   */
  protected void setTooltips() {
    String tooltipChooseCategory = getResources().getString(R.string.tooltip_choose_category);
    String tooltipChooseStatus = getResources().getString(R.string.tooltip_choose_status);
    String tooltipChooseCustomer = getResources().getString(R.string.tooltip_choose_customer);
    String tooltipAddInventory = getResources().getString(R.string.tooltip_add_inventory);
    String tooltipSave = getResources().getString(R.string.tooltip_save);
    
    String tooltipMore = getResources().getString(R.string.tooltip_help);
	String[] captions = new String[] {tooltipChooseCategory, tooltipChooseStatus,  tooltipChooseCustomer, tooltipAddInventory, tooltipMore};
  	View[] views = new View[] {mCategory, mStatus, imageCustomer, totalET, imageView};
  	Tooltip.Gravity[] gravities = new Tooltip.Gravity[] {null, null, Tooltip.Gravity.LEFT, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.LEFT}; 
  	int[] fontColors = new int[] {Color.parseColor("#7f2020"), Color.parseColor("#9f3030"), Color.parseColor("#bf4040"), Color.parseColor("#ff5050"), Color.BLACK};
  	
  	int ss = 1;
  	
  	boolean notHelpLanguage = SystemUtils.isNotHelpLanguage(this);
  	
  	for (int i = 0; i < captions.length; i++) {
  		// The last, black bubble points to help and is left out for languages without help pages.
  		if (notHelpLanguage  && i == captions.length -1)  continue;
  		View view = views[i];
  		
  		int widthStub = 0;
  		if (view.getVisibility() != View.VISIBLE)  {
  			continue;
  		}
  		
  		Tooltip.Gravity gravity = gravities[i]; 
  		int delay = i * 350;
  		int fontColor1 = fontColors[i];
  		String caption = captions[i].toUpperCase();
  		
  		if (fontColor1 != Color.BLACK) {
  			caption = Integer.toString(ss++) + ". " +  caption;
  		}
  		BaloonUtils.showTooltip(this, view, caption, 0, widthStub, delay, gravity, fontColor1);
  	}
  	
  	// The save bubble is anchored to the insert item of the menu kept in onCreateOptionsMenu.
  	MenuItem item = theMenu.findItem(R.id.insert);
	
    BaloonUtils.showTooltip(this, item, tooltipSave, 100, 0, null, 0, Color.WHITE);
  }
  /**
   * Both spinners stay hidden until the category and status rules show them.
   */
  protected void hideSpinners() {
	mAccount.setVisibility(View.GONE);
	  mStatus.setVisibility(View.GONE);
  }
  
protected void hideAdditionalInfo() {
	TableLayout tableRowDescription = (TableLayout) findViewById(R.id.tableRowDescription);
	tableRowDescription.setVisibility(View.GONE);
}
  
  /**
   * Takes a photo into imageFile. Without camera permission, or on any failure, a dialog explains
   * it and nothing starts; the result comes back as CAMERA_RESULT.
   */
  @Override
  public void imageCapturePrm() {
	  
	  try {    
		   
			int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName());	  
				
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				String text;
				String caption;
				text = getResources().getString(R.string.security_exception_text);
				caption = getResources().getString(R.string.info);

				StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) ;

				return;
			}
	          
			// Same Uri choice as the thumbnail viewer: a file Uri before Android N and a
			// FileProvider Uri from N on.
			Uri fileURI = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ?  Uri.fromFile(imageFile) : FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
			    	
	        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, fileURI);
			
			 startActivityForResult(i, CAMERA_RESULT);
	  } catch (SecurityException e) {
			String text;
			String caption;
			text = getResources().getString(R.string.security_exception_text);
			caption = getResources().getString(R.string.info);

			StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) ;

			return;
	    }
	    catch (Exception e) {
			String text;
			String caption;
			text = getResources().getString(R.string.security_exception_text);
			caption = getResources().getString(R.string.caption_photo_c);

			StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) ;

			return;
			}
		
	}

	/**
	 * Same as imageCapturePrm, except that the form is copied into order first.
	 */
	public void imageCapturePrmOld() {
	      
		try {
			int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName());	  
		
		  
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				String text;
				String caption;
				text = getResources().getString(R.string.security_exception_text);
				caption = getResources().getString(R.string.info);

				StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) ;

				return;
			}
			
			getData(false);
			Uri fileURI = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ?  Uri.fromFile(imageFile) : FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
			
	        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, fileURI);
			
			 startActivityForResult(i, CAMERA_RESULT);
		}
		catch (SecurityException e) {
			String text;
			String caption;
			text = getResources().getString(R.string.security_exception_text);
			caption = getResources().getString(R.string.info);

			StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) ;

			return;
		}
		catch (Exception e) {
			e.printStackTrace();
			String text;
			String caption;
			text = getResources().getString(R.string.security_exception_text);
			caption = getResources().getString(R.string.caption_photo_c);

			StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) ;

			return;
		}
		
	}



	 /**
	  * The form is copied into order before the superclass image selection receives it.
	  */
	 @Override
	 public void imageSelectPrm() {
		 getData(false);
		  imageSelectPrm(order);
	  }	
	

	/**
	 * The calculator opens with the current total; its OK result is written to the discount field,
	 * not to the total.
	 */
	protected void addCalculator() {
		imageCalculator =  (ImageView) findViewById(R.id.imageCalculator);

	 	 if (imageCalculator != null) {
	 		imageCalculator.setOnClickListener(new OnClickListener() {
			
			        @Override
			        public void onClick(View v) {
			  	        
			  	        String totalT = totalET.getText().toString();

			  	      try {
				  			 new StandardDialogCalculator(SaleNew.this, "", totalT, StandardDialogCalculator.dlgTypeYesNo)  {
						  		    		  @Override
						  		    		  protected void clickedOK() {
						  		    			closeDialog();
						  		    			String total = mCalculatorDisplay.getText().toString();
						  		    			
						  		    			discountET.setText(total);
						  		    		  }		  		    			
									}; 
				  	    } catch (Exception e) {}
			        }
			    });
	 	 }
		
	}

	/**
	 * Value "2" selects Quote and anything else Invoice; the caption is looked up in orderTypes,
	 * so it must be a listed category.
	 */
	protected void selectTheOrderType(String orderTypeM) {
		String orderType =  KEY_INVOICE;
		if (orderTypeM.equalsIgnoreCase("2")) {
			orderType =  KEY_QUOTE;
		}
		
		ViewUtils.setSpinnerSelection(mCategory,  orderType, orderTypes);
	}
	
	/**
	 * Back always asks whether to save. Yes saves and goes back. No goes back only when the caller
	 * is known and is not the line editor; otherwise the sales tabs open instead.
	 */
	@Override
	public void onBackPressed() {
		
		final Class caller = getCaller_2();
		
		String caption = getResources().getString(R.string.dialog_save_data_caption);
		String text  = getResources().getString(R.string.dialog_save_data_text);
		StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {
	        @Override
	        protected void clickedYes() {
	        	
				saveData();
	    		SaleNew.super.onBackPressed();
	        }

	        @Override
	        protected void clickedNo() { 
	    		
	    		if (caller != null && caller != OrderLineNew.class) {
	                SaleNew.super.onBackPressed();
	    		}
	    		else {
	    			backIntent();
	    		}
	        } 
	    };
	    
	}
	
	/**
	 * Opens the sales tabs; a failure to start them is ignored.
	 */
	protected void backIntent() {
		try {
		    Intent intent = new Intent(getApplicationContext(), SaleTabs.class);
	        startActivity(intent);
		} catch (Exception e) {}
	
	}

	protected String getContactType() {
		return  getResources().getString(R.string.sales_customer);
	}

	/**
	 * The name holds the date and time down to milliseconds: on 2024-01-05 at 12:34:56.789 it is
	 * IMG_20240105_123456789.jpg. The folder is created when missing.
	 */
	File imageFile() {
		File dir = new File(SystemUtils.imageOrderDir(null));
		
		if (!dir.exists()) {
			dir.mkdirs();
		}
	
		String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
		File file = new File(dir, fileName);
		file.setReadable(true, false);
		
		return file;
	}


	/**
	 * Returns an SQL filter for the contacts query. An empty name gives every customer; otherwise
	 * an asterisk acts as a wildcard and the name is a prefix, so "Jo*n" becomes NAME LIKE
	 * 'Jo%n%'.
	 */
	protected String getContact(String customer) {
		String contact;
		
		if ( customer == null || customer.length() ==  0) {
			contact = getContact();
		}
		else {
			// quotes are doubled so the name cannot break the SQL literal
			customer = customer.replaceAll("\\*", "%").replace("'", "''");
			contact = "CONTACT_TYPE= 'CUSTOMER' AND NAME LIKE '" 
					+ customer
					+ "%'" ;
		}

		return contact;
	}


	/**
	 * Adds the typed name as a contact of type CUSTOMER.
	 */
	protected void createConatct() {
		
		ContactDataSource dsContact = new ContactDataSource(this);
		dsContact.open();
		
		dsContact.createRecord(customerET.getText().toString(), "CUSTOMER");
	}
    /**
     * Dispatches on the request code: voice results fill the total, customer, description or memo;
     * a camera result restarts the screen with the photo; a scanner result opens the stock or line
     * editor.
     */
    @Override
    protected void onActivityResult(int requestCode,
                    int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            
    if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
    	  ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    	  // Only the first recognizer hypothesis is used; for the total it is turned into a money
    	  // value first.
    	  if (results.size() > 0) {
    		  String miltiplier = NumberUtils.getMoneyValue(results.get(0));
    		  totalET.setText(miltiplier);
    	  }

    }
    else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER && resultCode == RESULT_OK) {

  	  ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
  	  if (results.size() > 0) {
  		  String name = results.get(0);
  		  	customerET.setText(name);
  	  }

	}
    else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION && resultCode == RESULT_OK) {

    	  ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    	  if (results.size() > 0) {
    		  String name = results.get(0);
    		  descriptionET.setText(name);
    	  }

  	}
    else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE_MEMO && resultCode == RESULT_OK) {

  	  ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
  	  if (results.size() > 0) {
  		  String name = results.get(0);
  		  memoET.setText(name);
  	  }

	}
    else if (requestCode == CAMERA_RESULT ) {
        switch(resultCode) {
            case RESULT_OK:
            	
        		try {
            	// The returned picture is handed to ViewUtils.storeImage with imageFile; a failure
            	// is logged and the screen restarts anyway.
            	ViewUtils.storeImage(this, Uri.parse(data.toURI()), imageFile);
        		} catch (Exception e) {
        			SystemUtils.dumpException(e, true);
        		}
	    		
	    		// This screen is finished and a new one is started with the photo path in "dummy"
	    		// and the current order, so its onCreate shows the thumbnail.
	    		finish();
	    		
	    		Intent intent = getNewIntent();

	    		intent.putExtra("dummy", imageFile.getAbsolutePath());
	    		if (order != null) {
	    			order.setImageFile(imageFile.getAbsolutePath());
	    			intent.putExtras(addBundle());
	    		}

     			startActivity(intent);
            	
            	break;

            // A cancelled capture also closes the screen.
            case RESULT_CANCELED:
              //User cancelled the image capture
            	finish();
            	break;

            default:
          }
       }
    
    else if (requestCode == BAR_CODE_RESULT) {
            if (resultCode == RESULT_OK) {
               final String contents = data.getStringExtra("SCAN_RESULT");
               final String format = data.getStringExtra("SCAN_RESULT_FORMAT");
            	
            	// An unknown code offers to register the product, passing the code to the stock
            	// screen; a known one opens the line editor with its name, price and number filled
            	// in.
            	Stock theStock =  findStockByBarCode(contents);
            	if (theStock == null) {
        			String caption = getResources().getString(R.string.dialog_stock_notreg_caption);   	
        			String text = getResources().getString(R.string.dialog_stock_notreg_text);
        			StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

			            @Override
			            protected void clickedYes() {
			        		Intent intent;
			        		
			        		intent = new Intent(getApplicationContext(), StockNew.class);
            	
			        		intent.putExtra("BAR_CODE", contents);
			            	startActivity(intent);
			            }

			            @Override
			            protected void clickedNo() { 
			        		getDialog().dismiss();
			            } 
			        };
            	}
            	else {
            		Intent intent;
            		
            		intent = new Intent(getApplicationContext(), OrderLineNew.class);
            		if (order != null) intent.putExtras(addBundle());
            		
            		System.out.println(theStock.toString());
           		    Hashtable<String, String> stockData = getStockData(theStock);
            		String name = stockData.get("PRODUCT_NAME");
           		    String price = stockData.get("PRICE");
           		    String number = stockData.get("PRODUCT_NUMBER");
            		
            		
            		intent.putExtra("PRODUCT_NAME",  name);
            		intent.putExtra("PRICE",  price);
            		intent.putExtra("PRODUCT_NUMBER",  number);
                	startActivity(intent);
            	}
                } else if (resultCode == RESULT_CANCELED) {
                	Log.d("SEND", "SCAN CANCELED");
                	
                }
            }

	}

	/**
	 * Missing stock yields empty strings for all three keys, so callers always get values.
	 */
	protected Hashtable<String, String> getStockData(Stock theStock) {
		Hashtable<String, String> data = new  Hashtable<String, String>();
		
		if (theStock != null) {
    		data.put("PRODUCT_NAME", theStock.getName());
    		data.put("PRICE", theStock.getPrice());
    		data.put("PRODUCT_NUMBER", theStock.getNumber());
		} else {
    		data.put("PRODUCT_NAME", "");
    		data.put("PRICE", "");
    		data.put("PRODUCT_NUMBER", "");
		}
		
		return data;
	}


	/**
	 * Opens its own data source and closes it before returning the match, or whatever the lookup
	 * returns when no stock has the code.
	 */
	Stock findStockByBarCode(String barCode) {
		StockDataSource dsStock = new StockDataSource(this);
		dsStock.open();
		
		Stock theStock =  dsStock.getStockByBarCode(barCode);
		dsStock.close();
		
		return theStock;
	}

	/**
	 * Class restarted after a camera capture.
	 */
	protected Intent getNewIntent() {
		return new Intent(this, SaleNew.class);
	}
	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // The flag is only ever set to true here; a saved false leaves the field as it was.
	    if(savedInstanceState.getBoolean("photo_taken")) {
	        _taken = true;
	    }
	}

	/**
	 * The photo flag is kept along with the view state across a restart.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putBoolean("photo_taken", _taken);
	}


	protected String getSelectCustomer() {
		return getResources().getString(R.string.sales_select_customer);
	}


	/**
	 * With separate numbering ("1"), the next number follows the highest existing number with the
	 * same prefix: ORD0 for invoices, receipts, sale orders and any other type, QUT0 for quotes and
	 * time sheets, PRC0 for purchases and INC0 for income. Otherwise it follows the highest row id
	 * among non-payment records. The argument may be a caption or an English code, because it is
	 * encoded first.
	 */
	protected String generateOrderNumber(String orderTypeM) {
		// A null type is numbered as an Invoice.
		String orderType =  "Invoice";
		if (orderTypeM != null) {
			orderType =  orderTypeM;
		}
		
		// Encoding makes a caption and its English code compare alike, so either may be passed.
		orderType =  encodeOrderType(orderType);

		String number = "";
		String separateNumbers = settings.getDocNuSeparate();

		if (separateNumbers != null && separateNumbers.equals("1")) {
			String query = "SELECT MAX(ORDER_NUMBER) FROM orders WHERE ";
			if (orderType.equals("Invoice") || orderType.equals("Sale Receipt") || orderType.equals("Sale Order")) {
				query +=  "ORDER_NUMBER LIKE 'ORD0%' ";
			} else if (orderType.equals("Quote") || orderType.equals("Time Sheet")) {
				query +=  "ORDER_NUMBER  LIKE 'QUT0%' ";
			} else if (orderType.equals("Bill") || orderType.equals("Purchase Order") || orderType.equals("Purchase")) {
					query +=  "ORDER_NUMBER  LIKE 'PRC0%'";
			} 
			else if (orderType.equals("Salary") || orderType.equals("Other Income") || orderType.equals("Gift")) {
				query +=  "ORDER_NUMBER  LIKE 'INC0%'";
			}
			else {
				// Any other type is numbered on the sales template, so it follows the ORD0 numbers.
				query +=  "ORDER_NUMBER LIKE 'ORD0%'";
			}
			// The search is limited to the current company's records.
			query +=  " AND " + datasource.getCompanyIdClause();
			
	 	  Cursor cursor = datasource.getRawData(query);
		  cursor.moveToFirst();
		  // The highest matching number is passed to orderNumberTp, which derives the next one;
		  // when the query returns no row at all, the type's template number is used instead.
		  number = NumberUtils.orderNumberTp((!cursor.isAfterLast() ? cursor.getString(0) : NumberUtils.getOrderNumberTemplate(orderType)),  true, orderType);
		} else  {
			// With shared numbering the next number follows the highest row id, ignoring payment
			// records whose numbers start with PAY.
			Cursor cursor = datasource.getRawData("SELECT MAX(ID) FROM orders WHERE ORDER_NUMBER NOT LIKE 'PAY%'");
		   cursor.moveToFirst();
		   number = NumberUtils.orderNumber((!cursor.isAfterLast() ? Integer.toString(cursor.getInt(0)) : NumberUtils.getOrderNumberTemplate(orderType)), true);
		}

		return number;
	}

	/**
	 * Credit and debit memos can only be shown as themselves: the category spinner is reduced to
	 * the one memo caption with a listener that does nothing, and the status spinner to Delivered
	 * alone.
	 */
	protected void resetCategoryData() {
		
		
		Order  order = this.order;

		if (order != null) {
		 String orderType = order.getOrderType();
		 
		 if (orderType != null) { 
			 if (orderType.equalsIgnoreCase("Credit Memo") || orderType.equalsIgnoreCase("Debit Memo")) {
				 List<String> categories = new ArrayList<String>();
					
				 categories.add(decodeOrderType(orderType));
	
		       	mCategory = (Spinner) findViewById(R.id.category);

					ArrayAdapter<String> dataAdapterCategory = new  ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,categories);
					dataAdapterCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mCategory.setAdapter(dataAdapterCategory);
					
					mCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

					    @Override
					    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

					    }

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}

					});

					List<String>  statuses = new ArrayList<String>();
					statuses.add(STATUS_DELIVERED);
					
					Vector<Integer>  fontColors =  new Vector<Integer>();
					fontColors.add(Color.parseColor("#2020B0"));
					fontColors.add(Color.parseColor("#606030"));
					fontColors.add(Color.parseColor("#306030"));
					
					Vector<Integer>  backColors = new Vector<Integer>();
					backColors.add(Color.WHITE);
					backColors.add(Color.WHITE);
					backColors.add(Color.WHITE);

					
					ArrayAdapter<String> dataAdapterS = new  SpinnerAdapter(this, android.R.layout.simple_spinner_item, statuses, fontColors, backColors, -1.0);
					dataAdapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mStatus.setAdapter(dataAdapterS);

			 } 
		 }
			
	     }

		// Field visibility and the number are refreshed for whatever category is now selected.
		updateCategorySpinner();
			
		 
	}

	/**
	 * Fills the category spinner and hooks the selection listener that updates field visibility,
	 * the number and the coloured bar.
	 */
	protected void fillCategoryData() {
		
		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		 
		Order  order = this.order;
		
		if (order == null) {
			
			for (int i = 0; i < orderTypes.length; i++) {
				categories.add(orderTypes[i]);
			}

		} else {
		 String orderType = order.getOrderType();
		 String status = order.getStatus();
		 
		 
		 // Memo orders list only their own category; every other order gets the full list.
		 if (orderType.equals("Credit Memo") || orderType.equals("Debit Memo")) {
			 categories.add(decodeOrderType(orderType));
		 } else {
				for (int i = 0; i < orderTypes.length; i++) {
					categories.add(orderTypes[i]);
				}
		 }
			
	     }

		Vector<Integer>  fontColors =  new Vector<Integer>();
		fontColors.add(Color.parseColor("#306030"));
		fontColors.add(Color.parseColor("#303060"));
		fontColors.add(Color.parseColor("#B020B0"));
		fontColors.add(Color.parseColor("#B0B020"));
		
		Vector<Integer>  backColors = new Vector<Integer>();
		backColors.add(Color.WHITE);
		backColors.add(Color.WHITE);
		backColors.add(Color.WHITE);
		backColors.add(Color.BLACK);

		
		ArrayAdapter<String> dataAdapterCategory = new  SpinnerImageAdapter(this, android.R.layout.simple_spinner_item,categories, fontColors, backColors, -1.0);
		dataAdapterCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mCategory.setAdapter(dataAdapterCategory);


		mCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		    	
		    	for (String en: orderTypes) {
		    		System.err.print(en + " ");
		    	}
		        // Runs on every selection, including the first one Android fires when the adapter
		        // is set.
		        updateCategorySpinner();
		        
		        animationC();

		    }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		
	}


	protected void animationC() {
		    animation();
	}


	/**
	 * Shows the fields of the selected category. The time sheet reset runs first and makes
	 * everything visible, so each branch only hides what its category lacks; the number is then
	 * refreshed and, for new documents, a default status is chosen.
	 */
	protected void updateCategorySpinner() {

		String category = mCategory.getSelectedItem().toString();
		String categoryCode =  encodeOrderType(category);
		
		isTimeSheet(false);
		
		if (payET != null) payET.setVisibility(View.GONE);

		if (category.equalsIgnoreCase(KEY_QUOTE)) {
			
			mAccount.setVisibility(View.GONE);
			mStatus.setVisibility(View.GONE);


		  if (accountRow != null) accountRow.setVisibility(View.GONE);

		}
		else if (category.equalsIgnoreCase(KEY_TIME_SHEET)) {
			
			  isTimeSheet(true);
			  
			  mAccount.setVisibility(View.GONE);
			  mStatus.setVisibility(View.GONE);

			  totalET.setVisibility(View.GONE);
			  ((TextView) findViewById(R.id.due_date_text)).setVisibility(View.GONE);

			  ((ImageView) findViewById(R.id.imageOrderLine)).setVisibility(View.GONE);


			  taxIncludedSpinner.setVisibility(View.GONE);
			  mTaxType.setVisibility(View.GONE);
			  mTerms.setVisibility(View.GONE);
			  endDateET.setVisibility(View.GONE);

			  if (accountRow != null) accountRow.setVisibility(View.GONE);


		}
		else if (category.equalsIgnoreCase(KEY_INVOICE)) {
			
			mStatus.setVisibility(View.GONE);

			// The status is read even though its spinner was just hidden; only Paid makes the
			// account spinner visible.
			String status = mStatus.getSelectedItem().toString();
			
			if (status.equals(STATUS_INPROGRESS)) {
				mAccount.setVisibility(View.GONE);
			}
			else if (status.equals(STATUS_PAID)) {
				mAccount.setVisibility(View.VISIBLE);	
			}
			else {
				mAccount.setVisibility(View.GONE);
			}
			
			 if (accountRow != null) accountRow.setVisibility(View.VISIBLE);

		}
		else if (category.equalsIgnoreCase(KEY_SALES_RECEIPT)) {
			 mStatus.setVisibility(View.GONE);
			 mAccount.setVisibility(View.VISIBLE);

			 
			 if (accountRow != null) accountRow.setVisibility(View.VISIBLE);

			
		}
		else if (category.equalsIgnoreCase(KEY_CREDIT_MEMO) || category.equalsIgnoreCase(KEY_DEBIT_MEMO)) {
			
			 mStatus.setVisibility(View.GONE);

		  if (accountRow != null) accountRow.setVisibility(View.GONE);

		}
		// Every category change can change the number when numbering is separate per type.
		orderNu.setText(getOrderNumber(category));
		

		// Defaults for new documents only: invoices start as Delivered and sale orders as In
		// Progress, so an edited order keeps its status.
		if (newOrder) {
			if (categoryCode.equalsIgnoreCase("Invoice")) {
				ViewUtils.setSpinnerSelection(mStatus,  STATUS_DELIVERED, orderStatuses);
			} else if (categoryCode.equalsIgnoreCase("Sale Order")) {
				ViewUtils.setSpinnerSelection(mStatus,  STATUS_INPROGRESS, orderStatuses);
			}
		}
		
	}
	
	/**
	 * Empty here; onCreate calls it right after hiding the account row.
	 */
	protected void hidePaymentCategory() {
		
	}


	/**
	 * With separate numbering a category whose code differs from initialType gets a fresh number,
	 * while the original type uses the number held on order: editing invoice ORD0005 and picking
	 * Quote gives a new QUT0 number. With shared numbering the number on order is kept, and only
	 * an order without one gets a new number.
	 */
	protected String getOrderNumber(String category) {
		String type = encodeOrderType(category);
		
		boolean separateNumbers = (settings.getDocNuSeparate().equals("1"));
		String orderNumner =  "";
		
		if (separateNumbers ) {
			if (initialType.length() == 0 || !initialType.equals(type)) {
				orderNumner = generateOrderNumber(category);
			} else if (initialType.length() > 0 && initialType.equals(type)) {
				orderNumner =  order.getOrderId();
			}
		} else{
			if (order != null) orderNumner =  order.getOrderId();
			if (orderNumner == null || orderNumner.length() == 0) {
				orderNumner = generateOrderNumber(null);
			}
		} 
		
		return orderNumner;
	}


	/**
	 * True hides every field a time sheet does not use; false shows them all again, leaving the
	 * tax inclusion spinner to taxIncl.
	 */
	protected void isTimeSheet(boolean isVisible) {
		  if (isVisible) {
			mAccount.setVisibility(View.GONE);
			mStatus.setVisibility(View.GONE);

			totalET.setVisibility(View.GONE);
			((TextView) findViewById(R.id.due_date_text)).setVisibility(View.GONE);

			((ImageView) findViewById(R.id.imageOrderLine)).setVisibility(View.GONE);


			taxIncludedSpinner.setVisibility(View.GONE);
			mTaxType.setVisibility(View.GONE);
			mTerms.setVisibility(View.GONE);
			endDateET.setVisibility(View.GONE);
			if (accountRow != null) accountRow.setVisibility(View.GONE);
		  } else {
				mAccount.setVisibility(View.VISIBLE);
				mStatus.setVisibility(View.VISIBLE);

				totalET.setVisibility(View.VISIBLE);
				TextView textV = ((TextView) findViewById(R.id.due_date_text));
				if (textV !=  null) { 
					textV.setVisibility(View.VISIBLE);
				}

				((ImageView) findViewById(R.id.imageOrderLine)).setVisibility(View.VISIBLE);


				taxIncl();
				mTaxType.setVisibility(View.VISIBLE);
				mTerms.setVisibility(View.VISIBLE);
				endDateET.setVisibility(View.VISIBLE);

				if (accountRow != null) accountRow.setVisibility(View.VISIBLE);

			  
		  }

	}


	

	/**
	 * When animations are off in the company settings the coloured bar is hidden. Otherwise the
	 * bar shows the category in capitals and plays its animation, and the two customer icons grow
	 * from nothing to full size over 800 ms.
	 */
	protected void animation() {
		TableRow coloredRow = (TableRow) findViewById(R.id.coloredRowV);
			
		if (!settings.isAnimated()) {
			coloredRow.setVisibility(View.GONE);
			return;
		}
		
		TextView categoryV = (TextView) findViewById(R.id.categoryV);
			
		
		if (mCategory != null && mCategory.getSelectedItem() != null) {
			categoryV.setText(mCategory.getSelectedItem().toString().toUpperCase());
		}
			
		coloredRow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.baranimation));
			
		Vector<ImageView> views = new Vector<ImageView> ();
			
		views.add((ImageView) findViewById(R.id.imageCustomer));
		views.add((ImageView) findViewById(R.id.imageCustomerSave));
			
		for (final ImageView view: views)   {
			ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
			ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
			scaleDown1.setDuration(800);
			scaleDown2.setDuration(800);

			scaleDown1.start();
			scaleDown2.start();

			view.setVisibility(View.VISIBLE);
		}
		 
	}


	/**
	 * The account row is shown only for Paid documents that are not quotes.
	 */
	protected void setAccountVisible() {
		 String status = mStatus.getSelectedItem().toString();
		 String category = mCategory.getSelectedItem().toString();

		 if (accountRow != null) {
			  if (status.equalsIgnoreCase(STATUS_PAID) && !category.equalsIgnoreCase(KEY_QUOTE)) {
				  accountRow.setVisibility(View.VISIBLE);
			  } else {
				  accountRow.setVisibility(View.GONE);
			  }
		 }
		 
	}
	
	/**
	 * Empty here; onCreate calls it after wiring the order lines.
	 */
	protected void setAmountMicrophone() {
		
	}


	/**
	 * Lists accounts of type Bank Account, Credit Card or Cash by name. Both lookup maps are
	 * rebuilt on each call; when two accounts share a name, the later row wins in
	 * accountNameNumber.
	 */
	protected void fillAccountData() {
		accountNameNumber.clear();
		accountNumberName.clear();
		
		List<String> categories = new ArrayList<String>();
		
		AccountDataSource accountDS = new AccountDataSource(this);
		accountDS.open();

		Vector<Hashtable<String, String>> accountVector = accountDS.getAccountNameNumbers("TYPE IN ('Bank Account', 'Credit Card', 'Cash') ");
		
		Vector<String> arr = new Vector<String>();
		
		for (Hashtable<String, String> data: accountVector) {
			arr.add(data.get("NAME"));
			accountNameNumber.put(data.get("NAME"),  data.get("NUMBER"));
			accountNumberName.put(data.get("NUMBER"),  data.get("NAME"));
		}
		
		if (arr.size() > 0) {
			accountCategoryS = arr.toArray(new String[arr.size()]);
		}
		
    	// Spinner rows come from accountCategoryS, which still holds the earlier list when no
    	// account was found.
    	for (int i = 0; i < accountCategoryS.length; i++) {
    		categories.add(accountCategoryS[i]);
    	}
		
		ArrayAdapter<String> dataAdapter = new  SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, categories);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAccount.setAdapter(dataAdapter);
		
		
	}

	/**
	 * Fills the status spinner in orderStatuses order and hooks the rule that In Progress and
	 * Delivered hide the account spinner while Paid shows it.
	 */
	protected void fillStatusData() {
		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		 
		SettingsDataSource settingsDataSource = new SettingsDataSource(this);
		settingsDataSource.open();
		
    	String settingValue = settingsDataSource.getSettingValByName("INVOICE_IN_PR");
    	settingsDataSource.close();

			for (int i = 0; i < orderStatuses.length; i++) {
				categories.add(orderStatuses[i]);
			}
		
		
		Vector<Integer>  fontColors =  new Vector<Integer>();
		fontColors.add(Color.parseColor("#2020B0"));
		fontColors.add(Color.parseColor("#B0B020"));
		fontColors.add(Color.parseColor("#306030"));
		
		Vector<Integer>  backColors = new Vector<Integer>();
		backColors.add(Color.WHITE);
		backColors.add(Color.WHITE);
		backColors.add(Color.WHITE);
		
		final SpinnerImageAdapter dataAdapterStatus = new  SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, categories, fontColors, backColors, -1.0);

		dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStatus.setAdapter(dataAdapterStatus);
		
		mStatus.setOnItemSelectedListener(new OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		    	// Selections made while the spinner is hidden, such as those set from code, leave
		    	// the account spinner alone.
		    	if (mStatus.getVisibility() != View.VISIBLE) return;
		    	
		        String status = mStatus.getSelectedItem().toString();
		        String category = mCategory.getSelectedItem().toString();
		        
		        if (status.equalsIgnoreCase(STATUS_INPROGRESS)) {
		        	
				      mAccount.setVisibility(View.GONE);
		        	
		        }
		        else if (status.equalsIgnoreCase(STATUS_DELIVERED)) {
		        	String substr = NOT_EDITABLE;
		        	if (substr != null && substr.length() > 6) {
		        		substr = substr.substring(0,  6);
		        	}

		        	substr = PAYABLE;
		        	if (substr != null && substr.length() > 6) {
		        		substr = substr.substring(0,  6);
		        	}

		        	if (category.equalsIgnoreCase(KEY_SALE_ORDER) || category.equalsIgnoreCase(KEY_INVOICE)) {
		        		
		        	}
		        	
		      	  mAccount.setVisibility(View.GONE);
		        }
		        else {
		        	if ((category.equalsIgnoreCase(KEY_CREDIT_MEMO) || category.equalsIgnoreCase(KEY_DEBIT_MEMO)) && status.equalsIgnoreCase(STATUS_DELIVERED)) {
			        	  mAccount.setVisibility(View.GONE);
		        	}
		        	else  mAccount.setVisibility(View.VISIBLE);
		        }
		    }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			
			}
		});
		
	}
	
	/**
	 * Shows the payment field for Paid documents; other statuses leave its visibility as it is.
	 */
	void hidePaidField() {
		String status = mStatus.getSelectedItem().toString();
       if (status.equalsIgnoreCase(STATUS_PAID)) 
       {
    		if (payET != null) payET.setVisibility(View.VISIBLE);
       }
		
	}

	/**
	 * Fills the payment terms and, from the second callback on, sets the due date from the order
	 * date field: 15, 30 or 60 calendar days later, with Calendar.add rolling over month and year
	 * ends, or the order date itself for payment upon receipt.
	 */
	protected void fillTermsData() {

		mTerms = (Spinner) findViewById(R.id.terms);
		
		if (mTerms ==  null) {
			return;
		}
			
		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		 
		categories.add(KEY_DUE_ON_RECEIPT);
		categories.add(KEY_DUE_15);
		categories.add(KEY_DUE_30);
		categories.add(KEY_DUE_60);

		Vector<Integer>  fontColors =  new Vector<Integer>();
		fontColors.add(Color.parseColor("#306030"));
		fontColors.add(Color.parseColor("#306035"));
		fontColors.add(Color.parseColor("#306040"));
		fontColors.add(Color.parseColor("#306045"));
		
		Vector<Integer>  backColors = new Vector<Integer>();
		backColors.add(Color.WHITE);
		backColors.add(Color.WHITE);
		backColors.add(Color.WHITE);
		backColors.add(Color.WHITE);

		
		ArrayAdapter<String> dataAdapterTerms = new  SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, categories, fontColors, backColors, -1.0);
		dataAdapterTerms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTerms.setAdapter(dataAdapterTerms);
		
		mTerms.setOnItemSelectedListener(new OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		    	
		    	if (!created ) {
		    		created = true;
		    		return;
		    	}
		    	
		        String terms = mTerms.getSelectedItem().toString();

				EditText orderDateET = (EditText) findViewById(R.id.order_date);
				EditText endDateET = (EditText) findViewById(R.id.due_date);
				Calendar cal = Calendar.getInstance(Locale.US);
	            SimpleDateFormat formatter = Utils.simpleDateFormat;
				String orderDate1 = orderDateET.getText().toString();
        		Date date1 = new Date();
        		// A date that does not parse leaves today as the base.
        		try {
        			date1  =  formatter.parse(orderDate1);
        		} catch (Exception e) {}
				
        		cal.setTime(date1);
        		Date endDate1 =  null;
		    	
		        if (terms.equalsIgnoreCase(KEY_DUE_15)) {
		        	
		        	cal.add(Calendar.DAY_OF_MONTH, 15);
		        	endDate1 = cal.getTime();
		        	
		        }
		        else if (terms.equalsIgnoreCase(KEY_DUE_30)) {
		        	cal.add(Calendar.DAY_OF_MONTH, 30);
		        	endDate1 = cal.getTime();
		        }
		        else if (terms.equalsIgnoreCase(KEY_DUE_60)) {
		        	cal.add(Calendar.DAY_OF_MONTH, 60);
		        	endDate1 = cal.getTime();
		        }
		        else {
		        	endDate1 =   date1;
		        }
	        	
		        String endDate2  = formatter.format(endDate1);
				endDateET.setText(endDate2); 
				  
		    }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		});
		
	}

	/**
	 * Computes the due date from today, not from the order date; terms it does not know return
	 * today.
	 */
	Date getDueDate(String terms) {
		Calendar cal = Calendar.getInstance(Locale.US);
		
		Date date1 =  new Date(); 
		cal.setTime(date1);
		Date endDate1 = date1;
    	
        if (terms.equalsIgnoreCase(KEY_DUE_15)) {
        	
        	cal.add(Calendar.DAY_OF_MONTH, 15);
        	endDate1 = cal.getTime();
        	
        }
        else if (terms.equalsIgnoreCase(KEY_DUE_30)) {
        	cal.add(Calendar.DAY_OF_MONTH, 30);
        	endDate1 = cal.getTime();
        }
        else if (terms.equalsIgnoreCase(KEY_DUE_60)) {
        	cal.add(Calendar.DAY_OF_MONTH, 60);
        	endDate1 = cal.getTime();
        }
        
        return endDate1;
	}


	
	/**
	 * With no taxes only NO TAX is offered. With one tax its label comes first, so it is the
	 * default, followed by NO TAX. With several, NO TAX and TAX PER ITEM come first, then one
	 * label per tax made of its name, a space, its rate and a percent sign.
	 */
	protected void fillTaxTypeData() {
		
		List<String> categories = new ArrayList<String>();
		TaxDataSource taxDataSource = new TaxDataSource(context);
		Vector<Tax> tax_table  = new Vector<Tax>( taxDataSource.getTaxRecords());
		if (tax_table.size() == 0) {
			categories.add(NO_TAX);
		} else if (tax_table.size() == 1) {
			Tax theTax = tax_table.elementAt(0); 
			categories.add(theTax.getName() + " " + theTax.getRate() + "%");
			categories.add(NO_TAX);
		} else if (tax_table.size() > 1){
			categories.add(NO_TAX);
			categories.add(TAX_PER_ITEM);
			for (int i = 0; i < tax_table.size(); i++) {
				Tax theTax = tax_table.elementAt(i); 
				categories.add(theTax.getName() + " " + theTax.getRate() + "%");
			}
		}
		
		Vector<String> arr = new Vector<String>(categories);
    	// The labels are copied into taxTypes for setSpinnerSelection; with a single label,
    	// Vector.toArray reuses the two-slot array and sets the slot after it to null.
    	taxTypes = arr.toArray(taxTypes);
		
		ArrayAdapter<String> dataAdapterTaxType = new  SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, categories);
		dataAdapterTaxType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mTaxType.setAdapter(dataAdapterTaxType);

		
		mTaxType.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			    	// Every tax type change, the first callback included, updates the discount
			    	// field.
			    	updateDiscountFeeld();
			    }
			    
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		
	}
	
	/**
	 * Acts only in standard mode. Tax per item clears and hides the discount and calculator while
	 * keeping their space; other types show them, and NO TAX also hides the inclusion spinner.
	 */
	protected void updateDiscountFeeld() {
		if (!settings.isStandard()) {
			return;
		}
    	String taxType_1  = mTaxType.getSelectedItem().toString();
    	if (taxType_1.equals(TAX_PER_ITEM)) {
    		discountET.setText("");
    		discountET.setVisibility(View.INVISIBLE);
    		imageCalculator.setVisibility(View.INVISIBLE);
    	}
    	else {
    		discountET.setVisibility(View.VISIBLE);

    		if (taxType_1.equals(NO_TAX) ) {
    			taxIncludedSpinner.setVisibility(View.GONE);
    		} else {
        		taxIncl(); 
    		}
    		imageCalculator.setVisibility(View.VISIBLE);
    		
    	}
		
	}


	/**
	 * Copies the form into order and derives the money fields. With doCalc false the total is
	 * taken as the subtotal with zero tax; with doCalc true the tax helpers compute subtotal and
	 * tax. The final total is subtotal plus tax plus freight minus discount, so 100.00, 20.00,
	 * 5.00 and 10.00 give 115.00; the due date is set last by getAdditionalData.
	 */
	protected void getData(boolean doCalc) {
		
		 EditText orderDateET = (EditText) findViewById(R.id.order_date);
		 
		   if (order == null) {
			 order = new Order();
		   }

		  if (customerET != null) order.setCustomer(customerET.getText().toString());
		  order.setDescription(descriptionET.getText().toString());
		  
		  if (memoET != null) order.setMemo(memoET.getText().toString());
		  
		  String str_date_s = orderDateET.getText().toString();
		  
		  Date orderDate = NumberUtils.stringDate(str_date_s);
		  
		  String orderNum = orderNu.getText().toString();
		  // An empty number field keeps the number already on the order.
		  if (orderNum != null && orderNum.length() > 0)  {
			  order.setOrderId(orderNum);
		  }
		  
		  order.setOrderDate(orderDate);
		  String total = totalET.getText().toString();
		  double subtotal_amt = NumberUtils.stringToMoney(total);
		  String discount = discountET != null ? discountET.getText().toString() : "";
		  String freight = freightET != null ? freightET.getText().toString() : "";
		  
		    // A hidden status spinner means Delivered.
		    String status = STATUS_DELIVERED;
		    if (mStatus != null && mStatus.getVisibility() == View.VISIBLE) {
		    	status = mStatus.getSelectedItem().toString();
		    }
			String orderType = mCategory.getSelectedItem().toString();
			status = encodeOrderStatus(status);
			String orderTypeCode = SaleNew.encodeOrderType(orderType);
			order.setOrderType(orderTypeCode);
			// Sales receipts, purchases and bills are always stored as Paid, whatever the spinner
			// shows.
			if  (orderTypeCode.equals("Sale Receipt") || orderTypeCode.equals("Purchase") || orderTypeCode.equals("Bill")) {				    
				status = "Paid";
			}
			order.setStatus(status);
			
			if (status != null) {
				if (status.equalsIgnoreCase("Paid")) {
					if (!orderTypeCode.equalsIgnoreCase(SaleNew.KEY_QUOTE) ) {
						
						// Only paid documents other than quotes store an account, and only when
						// the selected name maps to a non-empty number.
						if (mAccount != null) {
							Spinner mAccount = this.mAccount;
							String accName = mAccount.getSelectedItem() != null ? mAccount.getSelectedItem().toString() : null;
							if (accName != null) {
									   String accNumber = accountNameNumber.get(accName);
										if (accNumber != null && accNumber.length() > 0) {
											order.setAccount(accNumber);
									  }
							}
						}
					}
				}
			}
	        
	        String taxlaID = "";
	        
	        String taxType = NO_TAX;
	        boolean taxIncl = false;
	        if (mTaxType != null) {
	        	taxType = mTaxType.getSelectedItem().toString();
	        	taxIncl  = taxIncluded();
	        }
	        
	        String tax_rate_s = "0";

	        // The total field as typed is kept as the gross subtotal.
	        order.setSubtotalGross(total);
	        
	        Vector<String> priceData = new Vector<String>();
	        
	        if (doCalc) {
				if (taxType.equalsIgnoreCase(TAX_PER_ITEM)) {
					// Per-item tax is summed over the order lines, and the third value returned
					// replaces the typed freight.
					priceData = NumberUtils.calculatePriceTaxPerItem(order.getOrderLines(), taxlaID,  taxIncl, this);
					freight = priceData.elementAt(2);
				} else {
					priceData = NumberUtils.calculatePriceAndTax(this, total, discount, taxlaID,  taxType, taxIncl);
				}
				
	        } else {
	        	priceData.add(total);
	        	priceData.add("0.00");
	        }
	        
			String subtotal = priceData.elementAt(0);
			tax_rate_s = priceData.elementAt(1);
			
			String subtotalPlusTax = NumberUtils.addMoney(subtotal, tax_rate_s);
			
			// Adding zero brings freight and discount into money format before they are stored.
			freight = NumberUtils.addMoney(freight, "0.00");
			discount = NumberUtils.addMoney(discount, "0.00");
			
			
			order.setFreight(freight);
			order.setDiscount(discount);
			order.setTax(tax_rate_s);

			
			total = NumberUtils.addMoney(subtotalPlusTax, freight);
			total = NumberUtils.subtractMoney(total, discount);
			

		  order.setTotal(total);
		  order.setSubtotal(subtotal);
		  
		  order.setTaxType(taxType);
		  String taxApplied = taxIncl ? "1" : "0";
		  
		  order.setTaxApplied(taxApplied);
		  
		  String imageFile1 =  ""; 
 		    
    	  // The photo path is stored only when the file exists and its thumbnail was shown;
    	  // otherwise the path is cleared.
    	  if (createdFile && imageFile != null && imageFile.exists()) {
  		     imageFile1 = imageFile.getAbsolutePath();
    	  }
 		  
		  order.setImageFile(imageFile1);
	        
	      boolean standard = settings.isStandard();

	      getAdditionalData(order);

	}

	 /**
	  * Row 1 of the inclusion spinner means tax included.
	  */
	 protected boolean taxIncluded() {
		 return taxIncludedSpinner.getSelectedItemPosition() == 1;
	}
	
	 protected void setTaxIncluded(boolean taxIncluded) {
			if (taxIncluded) {
				taxIncludedSpinner.setSelection(1);
			} else {
				taxIncludedSpinner.setSelection(0);
			}

	}
	 
	protected Order recalculateData(Order orderM, String total, String discount) {
		String freight = orderM.getFreight();
		double freight1 = NumberUtils.stringToMoney(freight);
		
		double discount1 = NumberUtils.stringToMoney(discount);
		double total1 = NumberUtils.stringToMoney(total);
		
		double tax = NumberUtils.stringToMoney(orderM.getTax());
		// Orders with zero tax are returned unchanged.
		if (tax == 0) return orderM;

		
		Vector<String> toUpdate = recalculateTheData(orderM);
		
		// Nothing is recalculated outside standard mode, where recalculateTheData returns null.
		if (toUpdate != null) {
			String total1Updated = toUpdate.get(0);
			String freightUpdated = toUpdate.get(1);
			
			String orderTotal = orderM.getTotal();
			
			String orderDiscount = orderM.getDiscount();
			String orderTotal1 = orderM.getSubtotal();

			double orderTotal2 = NumberUtils.stringToMoney(orderTotal);
			double orderDiscount2 = NumberUtils.stringToMoney(orderDiscount);

			double orderTotal1_1 = NumberUtils.stringToMoney(orderTotal1);
			 double newTotal = 0;
			
			Vector<OrderLine> lines = orderM.getOrderLines();
			String taxIncl = orderM.getTaxApplied();
			
			if (lines == null || lines.size() == 0) {
				newTotal = total1 + discount1 - orderDiscount2;
			} else {
				String lineTotal = "0.00";
				for (OrderLine line: lines) {
					String quantity = line.getQuantity();
					String price = line.getPrice();
					String amount = NumberUtils.multiplyMoney(price, quantity);
					lineTotal = NumberUtils.addMoney(lineTotal, amount );
				}
				
				double lineTotal1 = NumberUtils.stringToMoney(lineTotal);
				double freight2 =  NumberUtils.stringToMoney(freightUpdated);
				if (taxIncl != null && taxIncl.equals("1")) {
					 newTotal = lineTotal1 - orderDiscount2 + freight2 ;
				} else {
					 newTotal = lineTotal1 - orderDiscount2 + freight2 + tax;
				}
			}
			
			double diff = newTotal - orderTotal2;
			
			if (diff != 0) {
				orderTotal1_1 = orderTotal1_1 + diff;
				orderTotal1 = NumberUtils.showMoney(orderTotal1_1);
				orderTotal = NumberUtils.showMoney(newTotal);
				orderM.setTotal(orderTotal);
				orderM.setSubtotal(orderTotal1);
			}
		}
		
		return orderM;
	}

	/**
	 * The due date comes from its field; a time sheet instead ends six days after its order date.
	 */
	protected void getAdditionalData(Order order) {
		
		EditText endDateET = (EditText) findViewById(R.id.due_date);
		
	    String due_date_s = endDateET.getText().toString();

        Date dueDate = NumberUtils.stringDate(due_date_s);
		order.setDueDate(dueDate);
		if (order.getOrderType().equals("Time Sheet")) {
			Date orderDate = order.getOrderDate();
			if (orderDate != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(orderDate);
				calendar.add(Calendar.DAY_OF_WEEK, 6);
				order.setDueDate(calendar.getTime());
			}
		}
		
	}
	
	
	/**
	 * Fills due date, freight and discount from order, showing freight and discount only above
	 * zero. On the first call after opening from details with freight, the stored figures go
	 * through recalculateTheData and the results are written to the total and freight fields.
	 */
	protected void setAdditionalData() {
		EditText due_date_s =  (EditText) findViewById(R.id.due_date);
	    Date dueDate = order.getDueDate();
	    
	    if (dueDate == null) dueDate = new Date();
	    due_date_s.setText(Utils.simpleDateFormat.format(dueDate));
		
		String freight = order.getFreight();
		double freightAmount = NumberUtils.stringToMoney(freight);
		
		if (freightAmount > 0 && openedFromDetails) {
			// Cleared before recalculating, so later calls never repeat it.
			openedFromDetails = false;
			Vector<String> toUpdate = recalculateTheData(order);

			if (toUpdate != null) {
				String subtotal = toUpdate.get(0);
				freight =  toUpdate.get(1);
				order.setSubtotal(subtotal);
				order.setFreight(freight);
				
				totalET.setText(subtotal);
				
				freightAmount = NumberUtils.stringToMoney(freight);
				if (freightAmount > 0) {
					freightET.setText(freight);
				}
			} else {
				if (freightAmount > 0) {
					freightET.setText(freight);
				}
			}
		} else {
			if (freightAmount > 0) {
				freightET.setText(freight);
			}
		}
		String discount = order.getDiscount();
		double discountAmount = NumberUtils.stringToMoney(discount);
		if (discountAmount > 0) {
			discountET.setText(discount);
		}
	}



	/**
	 * Loads a copy of orderM into the form, so the order passed in is not the one edited. The
	 * total field shows the subtotal plus tax when tax is included, so 100.00 with tax 20.00 shows
	 * 120.00; tapping a line passes its index to the line editor.
	 */
	protected void setData(Order orderM) {
		
		if (orderM != null) {
			order = new Order(orderM) ;
			
			EditText orderDate = (EditText) findViewById(R.id.order_date);
			
		    customerET.setText(order.getCustomer());
		    descriptionET.setText(order.getDescription());
		    if (memoET != null) memoET.setText(order.getMemo());
		    
		    Date orderDateR = order.getOrderDate();
		    Date dueDateR = order.getDueDate();
		    
		    if (orderDateR == null) orderDateR = new Date();
		    if (dueDateR == null) dueDateR = new Date();
		    
		    orderDate.setText(Utils.simpleDateFormat.format(orderDateR));
		    
    				String totalAmt =  order.getSubtotal();
    				String totalAmt_tax = order.getTax();
					
					if (order.getTaxApplied().equalsIgnoreCase("1")) {
						totalAmt =  NumberUtils.addMoney(totalAmt, totalAmt_tax);
					}
					
					totalET.setText(totalAmt);
					
			
					String taxType = order.getTaxType();
		    
		    setAdditionalData();
	        ViewUtils.setSpinnerSelection(mTaxType,  taxType, taxTypes);
	        setTaxIncluded(order.getTaxApplied().equalsIgnoreCase("1"));
		    
		     lv = (ListView) findViewById(R.id.order_line_list);
		     
		     String orderID = Long.toString(order.getId());
			 
		     OrderLineAdapter adapter = new OrderLineAdapter (this, order.getOrderLineList(), order.getTaxType());
		     lv.setAdapter(adapter);
		    
		     lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	 
			      @Override
			      public void onItemClick(AdapterView<?> a, View v, int i, long id) {
			      
			      		Intent intent =  new Intent(getApplicationContext(), OrderLineNew.class);
			      		
			      		// The form is copied into order before the line editor receives it.
			      		getData(false);
			      		intent.putExtras(addBundle());

			      		intent.putExtra("LINE_NUMBER", Integer.toString(i));
					    		
			    	   startActivity(intent);

			      }
			    });
		     
		     
		     
		    // The category is selected only for the four types verifyOrderType accepts.
		    setOrderType(orderM);
		    setOrderStatus(orderM);
		    setOrderAccount(orderM);
		    setOrderCategory(orderM);
		     
		}
		
	}
	
	/**
	 * Empty here; setData(Order) calls it last.
	 */
	protected void setOrderCategory(Order order2) {
		// Do nothing
		
	}


	/**
	 * Returns the subtotal and freight to show in the form, or null outside standard mode. A
	 * stored gross subtotal above zero is returned as it is, together with the gross charges.
	 */
	Vector<String> recalculateTheData(Order orderM) {
		
		if (!settings.isStandard()) return null;
		
		Vector<String> result = new Vector<String>();
		String total = orderM.getSubtotalGross();
		String freight = orderM.getChargesGross();
		
		double amount = NumberUtils.stringToMoney(total);
		
		if (amount > 0) {
			result.add(total);
			result.add(freight);
			return result;
		}
		
		total = orderM.getTotal();
		String subtotal = orderM.getSubtotal();
		String discount = orderM.getDiscount();
		freight = orderM.getFreight();
		String tax = orderM.getTax();
		boolean taxIncluded = orderM.getTaxApplied().equals("1");
		String taxType = orderM.getTaxType();

		String chargesTaxCode = settings.getChargesTax();
		boolean taxCharges = settings.isOverwriteChargesTaxB();
		
		
		// Without tax the stored subtotal and freight are returned as they are.
		if (taxType.equals(NO_TAX)) {
			result.add(subtotal);
			result.add(freight);
		} else {
			double freight1 = NumberUtils.stringToMoney(freight);
			double discount1 = NumberUtils.stringToMoney(discount);
			double subtotal1 = NumberUtils.stringToMoney(subtotal);
			double tax1 = NumberUtils.stringToMoney(tax);
			double total1 = NumberUtils.stringToMoney(total);
			
			// Charges use the ratio of the charges tax from settings; for any type other than tax
			// per item, the subtotal's ratio replaces it unless the overwrite setting is on.
			double taxCharges1 = AccountingUtils1.getTaxRatio(chargesTaxCode);
			
			if (!taxType.equals(TAX_PER_ITEM)) {
				double subtotalTax =  AccountingUtils1.getTaxRatio(taxType);
				if (!taxCharges) {
					taxCharges1 = subtotalTax;
				} 
			} 

			
			// Included tax grosses up freight, and the subtotal is total plus discount minus that
			// freight; added tax is first taken off the total. Total 126, tax 21, freight 10 and
			// no discount give 95 when tax is added; with tax included at ratio 0.2, freight
			// becomes 12 and the subtotal 114.
			if (taxIncluded) {
				freight1 = freight1 * (1 + taxCharges1);
			} else {
				total1 = total1 - tax1;
			}
			
			subtotal = NumberUtils.showMoney(total1 + discount1  - freight1);
			freight = NumberUtils.showMoney(freight1);
			
			result.add(subtotal);
			result.add(freight);
			
		}
		return result;
	}

	/**
	 * Reads DEFAULT_TAX_INCL: empty or 0 leaves the choice to the user; 1 selects tax included and
	 * 2 tax added, both hiding the spinner; any other value selects tax added and keeps the
	 * spinner visible.
	 */
	protected void taxIncl() {
		SettingsDataSource settingsDS = new SettingsDataSource(this);
		settingsDS.open();
		String defaultTax = settingsDS.getSettingValByName("DEFAULT_TAX_INCL");
		settingsDS.close();
		
		if (Utils.isNotEmpyStr(defaultTax)) {
			if (defaultTax.equals("0")) {
				if (this.taxIncludedSpinner != null) {
					this.taxIncludedSpinner.setVisibility(View.VISIBLE);
				}
			} else {
				setTaxIncluded(defaultTax.equals("1"));
				
				if (defaultTax.equals("1")) {
				    this.taxIncludedSpinner.setVisibility(View.GONE);
				} else if (defaultTax.equals("2")) {
					this.taxIncludedSpinner.setVisibility(View.GONE);
				} else {
					this.taxIncludedSpinner.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (this.taxIncludedSpinner != null) {
				this.taxIncludedSpinner.setVisibility(View.VISIBLE);
			}
		}
		
	}


	/**
	 * Fills the form from this.order as setData(Order) does, but time sheets get their own adapter
	 * whose rows open TimeSheetNew, and type, status and account are selected without the type
	 * check.
	 */
	protected void setData() {
		
		if (order != null) {
			EditText orderDate = (EditText) findViewById(R.id.order_date);
			
		    customerET.setText(order.getCustomer());
		    descriptionET.setText(order.getDescription());
		    if (memoET != null) memoET.setText(order.getMemo());
		    
		    Date orderDateR = order.getOrderDate();
		    Date dueDateR = order.getDueDate();
		    
		    if (orderDateR == null) orderDateR = new Date();
		    if (dueDateR == null) dueDateR = new Date();
		    
		    orderDate.setText(Utils.simpleDateFormat.format(orderDateR));
		    
    				String totalAmt =  order.getSubtotal();
    				String totalAmt_tax = order.getTax();
					
					if (order.getTaxApplied().equalsIgnoreCase("1")) {
						totalAmt =  NumberUtils.addMoney(totalAmt, totalAmt_tax);
					}
					
					totalET.setText(totalAmt);
					
			
					String taxType = order.getTaxType();
		    
		    setAdditionalData();
	        ViewUtils.setSpinnerSelection(mTaxType,  taxType, taxTypes);
		    
	        boolean taxIncl = order.getTaxApplied().equalsIgnoreCase("1");
	        
	        if (taxIncludedSpinner != null)  {
		        if (taxIncl) {
		        	taxIncludedSpinner.setSelection(1);
		        } else {
		        	taxIncludedSpinner.setSelection(0);
		        }
	        }

		    lv = (ListView) findViewById(R.id.order_line_list);
		     
		     String orderID = Long.toString(order.getId());
			 
		     OrderLineAdapter adapter = new OrderLineAdapter (this, order.getOrderLineList(), order.getTaxType());
			 OrderLineTimesheetAdapter adapter1 = new OrderLineTimesheetAdapter (this, order.getOrderLineList(), order.getTaxType());
		     // Time sheet line taps hand over the order as it is, without copying the form first.
		     if (order.getOrderType().equals("Time Sheet")) {
			     lv.setAdapter(adapter1);
			     lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    	 
				      @Override
				      public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				      
				      		Intent intent =  new Intent(getApplicationContext(), TimeSheetNew.class);
				      		Bundle b = new Bundle();
				      		
				      		b.putParcelable("order_instance", order);
				      		intent.putExtras(b);
						    		
				    	   startActivity(intent);

				      }
				    });

		     } else {
		    	lv.setAdapter(adapter);
			     lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    	 
				      @Override
				      public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				      
				      		Intent intent =  new Intent(getApplicationContext(), OrderLineNew.class);
				      		
				      		getData(false);
				      		intent.putExtras(addBundle());

				      		intent.putExtra("LINE_NUMBER", Integer.toString(i));
						    		
				    	   startActivity(intent);

				      }
				    });

		     }
		     
		     
		     
		    setOrderType();
		    setOrderStatus();
		    setOrderAccount();
		     
		}
		
	}

	 /**
	  * Selects the category caption decoded from the stored English code.
	  */
	 protected void setOrderType() {
	        String type = decodeOrderType(order.getOrderType());
	        ViewUtils.setSpinnerSelection(mCategory,  type, orderTypes);
		  }
	        
	        
 	 protected void setOrderStatus() {
        String status = decodeOrderStatus(order.getStatus());
        ViewUtils.setSpinnerSelection(mStatus,  status, orderStatuses);
		  }

	 /**
	  * Selects the account whose number is stored on the order, when that number belongs to a
	  * listed account.
	  */
	 protected void setOrderAccount() {
        String number = order.getAccount();
        
        String name =  accountNumberName.get(number);
        if (name != null && name.length() > 0) {
            ViewUtils.setSpinnerSelection(mAccount,  name, accountCategoryS);
        }
        
    
	}



	 /**
	  * Only the types in verifyOrderType are selected; a stored Sale Order is not among them, so
	  * the category stays as it was.
	  */
	 protected void setOrderType(Order order) {
     String type = order.getOrderType();

     if (!verifyOrderType(type)) {
    	 return;
     }
     
 	String orderType = decodeOrderType(type);
     
	
	        ViewUtils.setSpinnerSelection(mCategory,  orderType, orderTypes);
	  }
	     
	 protected boolean verifyOrderType(String type) {
		 
		 boolean verified =  type.equals("Sale Receipt") || type.equals("Invoice") || type.equals("Time Sheet") || type.equals("Quote");
		 return verified;
	       
} 


 	 protected void setOrderStatus(Order order) {
        String status = decodeOrderStatus(order.getStatus());
        ViewUtils.setSpinnerSelection(mStatus,  status, orderStatuses);
	  }

	 protected void setOrderAccount(Order order) {
        String number = order.getAccount();
        String account = number != null ? accountNumberName.get(number) : null;
        if (account != null && account.length() > 0) {
            ViewUtils.setSpinnerSelection(mAccount,  account, accountCategoryS);
        }
	  }


	 /**
	  * Compares the class names of running services, ignoring case, with the given class.
	  */
	 public boolean isServiceRunning(Class<?> serviceClass) {
		    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		    String name = serviceClass.getName();
		    
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		        if (service.service.getClassName().equalsIgnoreCase(name)) {
		            return true;
		        }
		    }
		    return false;
	}
	 
		protected Intent getTabIntent() {
		    return new Intent(getApplicationContext(), SaleTabs.class);
	    }
		protected Intent getDetailIntent() {
		    return new Intent(getApplicationContext(), SaleDetails.class);
		}

		
		/**
		 * Applies fixed statuses after getData: quotes are In Progress and sales receipts Paid,
		 * whatever was chosen.
		 */
		protected void resetOrderTypes() {
			
			
			if (order == null) {
				return;
			}
		 
		 String orderType = order.getOrderType();
		 
		 	 if (orderType.equals("Quote")) {
		 		 order.setStatus("In Progress");
		 	 }
		 	 else if (orderType.equals("Sale Receipt")) {
		 		 order.setStatus("Paid");
		 	 }
	        
		}


		/**
		 * Saves the document: getData(true) computes the totals, the order and its lines are
		 * inserted or updated, paid and delivered documents are posted to the accounts, stock is
		 * moved, the order is uploaded, and then the tabs or details screen opens, after any stock
		 * warning is confirmed.
		 */
		public void saveData()  {
			
			if (order != null && order.getId() > 0) {
				if (initialStatus != null) {
					if (initialStatus.equals("Delivered")) {
					}
				}
			}
			
			
		   getData(true);
		   
		   resetOrderTypes();
		   Intent newIntent;
		   
		 if (newOrder) {
			 // A new record is inserted first to get its row id; the number and company are then
			 // set and written with an update.
			 Order orderS = datasource.createRecord(order);
			 orderId = Long.toString(orderS.getId());
			 String companyId = orderS.getCompanyId();
			 
			 String number =  orderNu != null  ? orderNu.getText().toString() : "";
			 
			 if (number == null || number.length() == 0) {
				 // With no typed number the number is built from the row id; a typed number loses
				 // its apostrophes, so O'12 becomes O12.
				 order.setOrderId(NumberUtils.orderNumber(orderId, false));
			 } else {
				 number = number.replaceAll("'", "");
				 order.setOrderId(number);
			 }
			 
			 order.setCompanyId(companyId);
			 order.setId(Long.valueOf(orderId));
			 
			 datasource.updateRecord(order);
			 Vector<OrderLine> lines = order.getOrderLines();
			 
			 if (lines.size() > 0) {
				 // The saved lines replace the in-memory ones, so they carry their new ids.
				 lines = saveOrderLines(lines, orderId, false);
				 order.setOrderLines(lines);
			}
			
		    newIntent = getTabIntent();
			
			
			// New documents go to the tabs screen, told which list to show.
			addExtras(newIntent);
			
		} else {
			// A type change that renumbers the order reverses it under its stored number first, as a
			// cancel does, so only the document saved here is posted and takes stock.
			Order stored = datasource.getOrder(Long.toString(order.getId()));
			if (stored != null && !stored.getOrderId().equals(order.getOrderId())) {
				OrderLineDataSource dsOl = new OrderLineDataSource(this);
				dsOl.open();
				stored.setOrderLines(dsOl.getOrderLineList(Long.toString(order.getId())));
				dsOl.close();
				AccountingUtils.updateAccBalanceSale(this, stored, AccountingUtils.TRANSACTION_DELETE);
				AccountingUtils.updateStock(this, stored, AccountingUtils.TRANSACTION_DELETE);
			}
			Order orderR = datasource.updateRecord(order);
		    orderId = Long.toString(order.getId());
		    if (orderR != null) {
			 String companyId = orderR.getCompanyId();
			 order.setCompanyId(companyId);
			 }
			Vector<OrderLine> lines = order.getOrderLines();
			
			// Stored lines are deleted and the current ones written again, so the saved set
			// matches the form.
			lines = saveOrderLines(lines, orderId, true);
			order.setOrderLines(lines);
			
			 newIntent = getDetailIntent();
			 newIntent.putExtras(addBundle());
		}
		
			
		
		 // Paid documents other than quotes and time sheets update account balances; apart from
		 // bills and purchases, a separate payment record is also written with the same date,
		 // total, customer and account.
		 if (!order.getOrderType().equalsIgnoreCase("Quote")  && 	 !order.getOrderType().equalsIgnoreCase("Time Sheet") && order.getStatus().equalsIgnoreCase("Paid")) {
							boolean isInvoiceLike = order.getOrderType().equalsIgnoreCase("Invoice") || order.getOrderType().equalsIgnoreCase("Sale Receipt") || order.getOrderType().equalsIgnoreCase("Payment");

							AccountingUtils.updateAccBalanceSale(SaleNew.this, order, 0, isInvoiceLike, true);
							if (!order.getOrderType().equalsIgnoreCase("Bill") && !order.getOrderType().equalsIgnoreCase("Purchase") ) {

								Order payOrder = new Order();
								
								String payOrderId = order.getOrderId();

								// The payment number swaps the prefix: ORD0012 becomes PAY0012,
								// PRC numbers take PPY, INC numbers take PIY, and any other number
								// gets P in front.
								if (payOrderId.startsWith("ORD")) {
									payOrderId =  payOrderId.replaceAll("ORD", "PAY");
								} else if (payOrderId.startsWith("PRC")) {
									payOrderId =  payOrderId.replaceAll("PRC", "PPY");
								} else if (payOrderId.startsWith("INC")) {
									payOrderId =  payOrderId.replaceAll("INC", "PIY");
								} else{
									payOrderId = "P" + payOrderId;
								}
								
								payOrder.setOrderId(payOrderId);

								payOrder.setOrderDate(order.getOrderDate());
								payOrder.setTotal(order.getTotal());
								payOrder.setCustomer(order.getCustomer());
								String accCode = order.getAccount();
								if (accCode != null) {
									payOrder.setAccount(accCode);
								}
								
								payOrder = setPayOrderType(payOrder);
								
								datasource.createRecord(payOrder);
							}
		  }
		 else if (order.getStatus().equalsIgnoreCase("Delivered")) {
			// As in PurchaseNew: an edited order passes 1, so its earlier postings are replaced.
			AccountingUtils.updateAccBalanceSaleDelivered(SaleNew.this, order,  newOrder ? 0 : 1);
		 }
		 
			AccountingUtils.updateStockZeroPriceWeighetedAverage (SaleNew.this, order);
		  
		  
		  Vector<String> stockWarning = null;
		  
			// Stock quantities move for every status except In Progress, while the
			// weighted-average step above runs for all statuses. An edited order (1) moves them by
			// the change from the quantity it took before.
			if (order.getStatus() != null  &&  !order.getStatus().equalsIgnoreCase("In Progress")) {
				stockWarning = AccountingUtils.updateStock (SaleNew.this, order, newOrder ? 0 : 1);
			}
		 
	    // The upload runs after all postings, so it sends the order as finally saved.
	    uploadDataToVBuS(); 

	    // With stock warnings the next screen opens only after the user closes the list of short
	    // items.
	    if (stockWarning != null && stockWarning.size() > 0) {
			String caption = getResources().getString(R.string.info);   	
			String text = getResources().getString(R.string.stock_insufficient);
			for (int i = 0; i < stockWarning.size(); i++) {
				text += "\n" + "  " + (stockWarning.get(i));
			}
			StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) {

            @Override
            protected void clickedOK() {
		    		startActivity(newIntent);
            }
        };
	    }
	    else {
   		 startActivity(newIntent);
	    }
	  }


		/**
		 * Writes the lines under _orderID and returns the created records. With deleteOld the
		 * stored lines are removed first, so an edit replaces them instead of adding to them.
		 */
		protected Vector<OrderLine> saveOrderLines(Vector<OrderLine> orderLines, String _orderID, boolean deleteOld) {
			Vector<OrderLine> newLines = new Vector<OrderLine>();
			OrderLineDataSource datasourceOl = new OrderLineDataSource(this);
			datasourceOl.open();
			if (deleteOld) datasourceOl.deleteRecords(_orderID);
			
			for (int i = 0; i < orderLines.size(); i++) {
				OrderLine line = orderLines.elementAt(i);
				OrderLine line1 = datasourceOl.createRecord(_orderID, line);
				
				newLines.add(line1);
				
			}
			
			datasourceOl.close();
			
			return newLines;
		}


		/**
		 * Payment records written for sales use this type code.
		 */
		protected Order setPayOrderType(Order payOrder) {
			payOrder.setOrderType("Sale Payment") ;
			return payOrder;
		}


		/**
		 * Saves the order and its lines without computing tax and without accounting, stock,
		 * payment records or upload; new documents always take their number from the row id.
		 */
		protected void saveDataA() {
			
			getData(false);
			 if (newOrder) {
				 Order orderS = datasource.createRecord(order);
				 orderId = Long.toString(orderS.getId());
				String number = NumberUtils.orderNumber(orderId, false);
				 order.setOrderId(number);
				 order.setId(Long.valueOf(orderId));
				 datasource.updateRecord(order);
				 Vector<OrderLine> orderLines = order.getOrderLines();
				 
				 if (orderLines.size() > 0) {
					OrderLineDataSource dsOlS = new OrderLineDataSource(this);
					dsOlS.open();
					for (int i = 0; i < orderLines.size(); i++) {
						 OrderLine ol = orderLines.elementAt(i);
						 OrderLine ol1 = dsOlS.createRecord(orderId, ol);
					}
				 }
			} else {
				Order orderS = datasource.updateRecord(order);
			    orderId = Long.toString(order.getId());
				String number = order.getOrderId();
				Vector<OrderLine> orderLines = order.getOrderLines();
				
				OrderLineDataSource dsOlS = new OrderLineDataSource(this);
				dsOlS.open();
				// Stored lines are removed before the current ones are written.
				dsOlS.deleteRecords(orderId);
				
				 if (orderLines.size() > 0) {
					dsOlS = new OrderLineDataSource(this);
					dsOlS.open();
					for (int i = 0; i < orderLines.size(); i++) {
						 OrderLine ol = orderLines.elementAt(i);
						 OrderLine ol1 = dsOlS.createRecord(orderId, ol);
					}
				 }
			}
			
		}


		/**
		 * Tells the tabs screen which list to show: 2 for quotes and time sheets, 1 otherwise.
		 */
		protected void addExtras(Intent newIntent) {
			String value = order.getOrderType().equalsIgnoreCase("Quote") || order.getOrderType().equalsIgnoreCase("Time Sheet") ? "2" 
					  : "1";
			
			newIntent.putExtra("value", value);
		}


		/**
		 * Mode 2 uploads a clone at once, with the device prefix added to its number; the image
		 * goes along only when UPLOAD_IMAGES is 1 and the file exists. Mode 1 queues the order for
		 * a later upload, and any other mode does nothing.
		 */
		protected void uploadDataToVBuS() {
			int verifySettings =   SetupActivity.verifySettings(this);
		   if (verifySettings == 2) {
				   Order theObject =  order.clone();
		           
		           String orderId = theObject.getOrderId();
		           orderId = SystemSetup.androidPrefix(this) + orderId;
		           
		           theObject.setOrderId(orderId);
		           
		           String objectS = theObject.toString();
		
		              SettingsDataSource settingsDataSource = new SettingsDataSource(this);
		              settingsDataSource.open();

		              String uploadImagesS = settingsDataSource.getSettingValByName(SetupActivity.UPLOAD_IMAGES);
		              settingsDataSource.close();

		              boolean upload = uploadImagesS != null && uploadImagesS.equalsIgnoreCase("1");
		              File imageFile1 = upload && imageFile != null &&  imageFile.exists() ? imageFile : null;
		              
		           UploadService.uploadData(this, "V-BuS data" , objectS, "orderUpload", imageFile1);
		           
		   } else if (verifySettings == 1) {
			   Upload.saveUpdate(this, order.getId(), "ORDER", order);
		   }
		
		}

		/**
		 * Queues the order for the web service when a registration value is stored.
		 */
		void uploadDataToInternet() {
	        SettingsDataSource settingsDS = new SettingsDataSource(this);
	        settingsDS.open();
	        String isUploadToInternet = settingsDS.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
	        settingsDS.close();
	        
	        if (isUploadToInternet.length() > 0) {
		        UploadInternet.saveUpdate(this, order.getId(), "ORDER", order);
	        }

		}


		 /**
		  * Touching either date field opens its date picker instead of the keyboard, because the
		  * listener consumes the touch.
		  */
		 public void addListenerOnButton() {
			 
				orderDateET = (EditText) findViewById(R.id.order_date);
				 
				orderDateET.setOnTouchListener(new View.OnTouchListener() {
			    	@Override
			    	public boolean onTouch(View v, MotionEvent event) {
		            	showDialog(DATE_DIALOG_ID);
			    	    	return true;
			    	}
			    });
				
				endDateET = (EditText) findViewById(R.id.due_date);
				
				endDateET.setOnTouchListener(new View.OnTouchListener() {
			    	@Override
			    	public boolean onTouch(View v, MotionEvent event) {
		            	showDialog(DUE_DATE_DIALOG_ID);
			    	    	return true;
			    	}
			    });
		 }
		 
		 /**
		  * Sets both date triples to today.
		  */
		 protected void initDate() {
				final Calendar c = Calendar.getInstance(Locale.US);
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				
				yearEnd = c.get(Calendar.YEAR);
				monthEnd = c.get(Calendar.MONTH);
				dayEnd = c.get(Calendar.DAY_OF_MONTH);

		 }

		 /**
		  * showDialog builds each dialog once through this method and reuses it afterwards, so the
		  * order date picker starts at today when first opened and later keeps the last picked
		  * date.
		  */
		 @Override
		 protected Dialog onCreateDialog(int id) {
		  switch (id) {
		  case DATE_DIALOG_ID:
				initDate();
			   DatePickerDialog dpd = new DatePickerDialog(this, datePickerListener, year, month, day);
			   dpd.getDatePicker().updateDate(year, month, day);  

		   return dpd;
		   
		   case DUE_DATE_DIALOG_ID:
				DatePickerDialog dpd1 = new DatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd, dayEnd);
			   dpd1.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
				   
		   return dpd1;

		  }
		  return null;
		 }

		private DatePickerDialog.OnDateSetListener datePickerListener 
		                = new DatePickerDialog.OnDateSetListener() {

			// when a date is set, below method will be called.
				@Override
				public void onDateSet(DatePicker view, int selectedYear,
						int selectedMonth, int selectedDay) {
					year = selectedYear;
					month = selectedMonth;
					day = selectedDay;

                    // The deprecated Date constructor takes the year minus 1900 and a zero-based
                    // month, which matches what the picker returns.
                    Date date =  new Date(year - 1900, month, day);

					SimpleDateFormat formatter = Utils.simpleDateFormat;
					String orderDateS = formatter.format(date);

					EditText orderDateET = (EditText) findViewById(R.id.order_date); 
					if (orderDateET != null) {
						orderDateET.setText(orderDateS);
					}

				}
		};

		private DatePickerDialog.OnDateSetListener datePickerListenerEnd 
		                = new DatePickerDialog.OnDateSetListener() {

			// when a date is set, below method will be called.
				@Override
				public void onDateSet(DatePicker view, int selectedYear,
						int selectedMonth, int selectedDay) {
					yearEnd = selectedYear;
					monthEnd = selectedMonth;
					dayEnd = selectedDay;

                    Date date =  new Date(yearEnd - 1900, monthEnd, dayEnd);

					SimpleDateFormat formatter = Utils.simpleDateFormat;
					String orderDateS = formatter.format(date);

					// The picked due date is written in the shared date format to the due date
					// field.
					EditText orderDateET = (EditText) findViewById(R.id.due_date); 
					if (orderDateET != null) {
						orderDateET.setText(orderDateS);
					}

				}
		};


		/**
		 * Keeps the enabled categories in input order: Invoice and Quote always, while Sales
		 * Receipt, Time Sheet and the entry equal to "Sale Order" need their setting at 1. Null
		 * entries are skipped.
		 */
		public static ArrayList<String> createListCat(Context context, String[] orderTypess)
		  {
	    	  
	    	  SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		      settingsDataSource.open();

		      String dExpresSaleS = settingsDataSource.getSettingValByName("D_EXPRESS_SALE");
		      String dSaleOrderS = settingsDataSource.getSettingValByName("D_SALE_ORDER");
		      String dTimeSheetS = settingsDataSource.getSettingValByName("D_TIMESHEET");
		      
		      settingsDataSource.close();
	    	  
	    	  boolean dExpresSale = dExpresSaleS.equalsIgnoreCase("1");
	    	  boolean dSaleOrder = dSaleOrderS.equalsIgnoreCase("1");
	    	  boolean dTimeSheet = dTimeSheetS.equalsIgnoreCase("1");
	    
	    	  ArrayList<String> arr=new ArrayList<String>();
	    	  
	    	  for (int i =0; i < orderTypess.length; i++ ) {
	    		  String oType = orderTypess[i];
	    		  if (oType == null) {
	    			  continue;
	    		  }
	    		  
	    		 if (oType.equals(KEY_SALES_RECEIPT)  && dExpresSale) {
	    			 arr.add(oType);
	    		 } else if (oType.equals(KEY_TIME_SHEET) && dTimeSheet) {
	    			 arr.add(oType);
	    		 } else if (oType.equals(KEY_QUOTE) || oType.equals(KEY_INVOICE)) {
	    			 arr.add(oType);
	    		 } else if (oType.equals("Sale Order") && dSaleOrder) {
	    			 arr.add(KEY_SALE_ORDER);
	    		 }
	    	  }
	    	  
	    	  return arr;
	      } 
		 
			/**
			 * Loads the two tax inclusion captions for fillTaxS and then all the shared captions.
			 */
			protected void setStringsA() {
			  taxIncluded = getResources().getString(R.string.sales_tax_included1);
			  taxAdded = getResources().getString(R.string.sales_tax_added);
			  
			  SaleNew.setStringsA(this);
			  
			}
			 

			/**
			 * Reloads every shared caption from the given context's resources and rebuilds
			 * orderTypes, orderStatuses and orderSubtypes. The fields are static, so the last call
			 * decides the captions for every screen that reads them.
			 */
			public static void setStringsA(Context context) {
				NO_TAX = context.getResources().getString(R.string.sales_tax_no);
				TAX_PER_ITEM = context.getResources().getString(R.string.sales_tax_per_item);
				
				KEY_QUOTE= context.getResources().getString(R.string.sales_quote); 
				KEY_TIME_SHEET= context.getResources().getString(R.string.invoice_time_sheet); 
				KEY_INVOICE = context.getResources().getString(R.string.accounting_class_sale); 
				KEY_SALES_RECEIPT = context.getResources().getString(R.string.express_sale); 
				KEY_SALE_ORDER = context.getResources().getString(R.string.sale_order); 
				
				KEY_CREDIT_MEMO = context.getResources().getString(R.string.sales_credit_memo);
				KEY_DEBIT_MEMO = context.getResources().getString(R.string.sales_debit_memo);
				
				KEY_DUE_ON_RECEIPT = context.getResources().getString(R.string.sales_upon_receipt);
				KEY_DUE_15 = context.getResources().getString(R.string.sales_15_days);
				KEY_DUE_30 = context.getResources().getString(R.string.sales_30_days);
				KEY_DUE_60 = context.getResources().getString(R.string.sales_60_days);
				
				  TEMPLATE = context.getResources().getString(R.string.template);
				
				String[] orderTypes1 = new  String[] {KEY_INVOICE, KEY_SALES_RECEIPT, KEY_QUOTE, KEY_SALE_ORDER, KEY_TIME_SHEET};
				
				// Categories switched off in the settings are dropped here, so they never reach
				// the spinner.
				orderTypes =  createListCat(context, orderTypes1).toArray(new String[] {} );
				
				 EDITABLE = context.getResources().getString(R.string.caption_edit);
				 NOT_EDITABLE = context.getResources().getString(R.string.caption_not_edit);
				 PAYABLE = context.getResources().getString(R.string.caption_payable);				 

				 TYPE_PAYMENT = context.getResources().getString(R.string.accounting_payment);				 
				 
				 setStatuses(context);
				 setSaleSubtypes(context);
				 InterestNew.setStringsA(context);

				 
		        }
					
	        /**
	         * Localizes the status captions and rebuilds orderStatuses in the order In Progress,
	         * Delivered, Paid.
	         */
	        public static void setStatuses(Context context) {
	        String STATUS_PAID_1 		   = context.getResources().getString(R.string.sales_st_paid);
	        String STATUS_DELIVERED_1 		   = context.getResources().getString(R.string.sales_st_delivered);
	        String STATUS_INPROGRESS_1 		   = context.getResources().getString(R.string.sales_st_in_progress);
	        String STATUS_CANCELED_S = context.getResources().getString(R.string.sales_canceled);
	        
	        STATUS_PAID   		   = STATUS_PAID_1;
	        STATUS_DELIVERED       = STATUS_DELIVERED_1;
	        STATUS_INPROGRESS      = STATUS_INPROGRESS_1;
	        STATUS_CANCELED        = STATUS_CANCELED_S;
	        
	        orderStatuses = new  String[] {STATUS_INPROGRESS, STATUS_DELIVERED, STATUS_PAID};
		        }
	        /**
	         * Same as the static version, using this activity's resources.
	         */
	        protected void setStatuses() {
		        String STATUS_PAID_1 		   = getResources().getString(R.string.sales_st_paid);
		        String STATUS_DELIVERED_1 		   = getResources().getString(R.string.sales_st_delivered);
		        String STATUS_INPROGRESS_1 		   = getResources().getString(R.string.sales_st_in_progress);
		        String STATUS_CANCELED_S = getResources().getString(R.string.sales_canceled);
		        
		        STATUS_PAID   		   = STATUS_PAID_1;
		        STATUS_DELIVERED       = STATUS_DELIVERED_1;
		        STATUS_INPROGRESS      = STATUS_INPROGRESS_1;
		        STATUS_CANCELED        = STATUS_CANCELED_S;
		        
		        orderStatuses = new  String[] {STATUS_INPROGRESS, STATUS_DELIVERED, STATUS_PAID};
		    }

	        public static void setSaleSubtypes(Context context) {
		        String KEY_SUB_ORD_1 = context.getResources().getString(R.string.sale_tp_ord);
		        String KEY_SUB_EXPORT_1 = context.getResources().getString(R.string.sale_tp_exp);
		        String KEY_SUB_1_1 = context.getResources().getString(R.string.sale_tp_1);
		        String KEY_SUB_2_1 = context.getResources().getString(R.string.sale_tp_2);
		        String KEY_SUB_3_1 = context.getResources().getString(R.string.sale_tp_3);
		        
		        KEY_SUB_ORD = KEY_SUB_ORD_1;
		        KEY_SUB_EXPORT = KEY_SUB_EXPORT_1;
		        KEY_SUB_1 = KEY_SUB_1_1;
		        KEY_SUB_2 = KEY_SUB_2_1;
		        KEY_SUB_3 = KEY_SUB_3_1;

		        orderSubtypes =  new String[] {KEY_SUB_ORD,KEY_SUB_EXPORT, KEY_SUB_1, KEY_SUB_2, KEY_SUB_3 };
			
		    }
		

	       /**
	        * Maps a status caption to its English code, ignoring case; unknown text is returned as
	        * it is and null gives an empty string.
	        */
	       public static  String encodeOrderStatus(String status) {
	    	   
	    	   if (status == null) {
	    		   return "";
	    	   }
	    	   
	    	  String decodedStatus = status;
	    	  
	    	  if (status.equalsIgnoreCase(STATUS_PAID)) {
	    		  decodedStatus =  "Paid";
	    	  }
	    	  else if (status.equalsIgnoreCase(STATUS_DELIVERED)) {
	    		  decodedStatus =  "Delivered";
	    	  }
	    	  else if (status.equalsIgnoreCase(STATUS_INPROGRESS)) {
	    		  decodedStatus =  "In Progress";
	    	  } 
	    	  else if (status.equalsIgnoreCase(STATUS_CANCELED)) {
	    		  decodedStatus =  "Canceled";
	    	  } 

	    	  
	    	  return decodedStatus;  
	      }

	       /**
	        * Reverse of encodeOrderStatus: English code to the current caption.
	        */
	       public static  String decodeOrderStatus(String status) {
	    	   
	    	   if (status == null) {
	    		   return "";
	    	   }
	    	   
	    	  String decodedStatus = status;
	    	  
	    	  if (status.equalsIgnoreCase("Paid")) {
	    		  decodedStatus =  STATUS_PAID;
	    	  }
	    	  else if (status.equalsIgnoreCase("Delivered")) {
	    		  decodedStatus =  STATUS_DELIVERED;
	    	  }
	    	  else if (status.equalsIgnoreCase("In Progress")) {
	    		  decodedStatus =  STATUS_INPROGRESS;
	    	  } 
	    	  else if (status.equalsIgnoreCase("Canceled")) {
	    		  decodedStatus =  STATUS_CANCELED;
	    	  } 

	    	  return decodedStatus;  
	      }

	       /**
	        * Maps a subtype caption to its four-letter code; unknown text passes through.
	        */
	       public static  String encodeOrderSubtype(String subtype) {
	    	   
	    	   if (subtype == null) {
	    		   return "";
	    	   }
	    	   
	    	  String decodedSubtype = subtype;
	    	  
	    	  if (subtype.equalsIgnoreCase(KEY_SUB_ORD)) {
	    		 decodedSubtype =   "ORDS";
	    	  }
	    	  else if (subtype.equalsIgnoreCase(KEY_SUB_EXPORT)) {
	    		  decodedSubtype =  "EXPS";
	    	  }
	    	  else if (subtype.equalsIgnoreCase(KEY_SUB_1)) {
	    		  decodedSubtype =  "CUR1";
	    	  } 
	    	  else if (subtype.equalsIgnoreCase(KEY_SUB_2)) {
	    		  decodedSubtype =  "CUR2";
	    	  }
	    	  else if (subtype.equalsIgnoreCase(KEY_SUB_3)) {
	    		  decodedSubtype =  "CUR3";
	    	  }
	    	  else {
	    		  decodedSubtype =  subtype;
	    	  }
	    	  
	    	  return decodedSubtype;  
	      }

	       public static  String decodeOrderSubtype(String subtype) {
	    	   
	    	   if (subtype == null) {
	    		   return "";
	    	   }
	    	   
	    	  String decodedSubtype = subtype;
	    	  
	    	  if (subtype.equalsIgnoreCase("ORDS")) {
	    		  decodedSubtype =  KEY_SUB_ORD;
	    	  }
	    	  else if (subtype.equalsIgnoreCase("EXPS")) {
	    		  decodedSubtype =  KEY_SUB_EXPORT;
	    	  }
	    	  else if (subtype.equalsIgnoreCase("CUR1")) {
	    		  decodedSubtype =  KEY_SUB_1;
	    	  } 
	    	  else if (subtype.equalsIgnoreCase("CUR2")) {
	    		  decodedSubtype =  KEY_SUB_2;
	    	  }
	    	  else if (subtype.equalsIgnoreCase("CUR3")) {
	    		  decodedSubtype =  KEY_SUB_3;
	    	  }
	    	  else {
	    		  decodedSubtype =  subtype;
	    	  }
	    	  
	    	  return decodedSubtype;  
	      }

	       
	       /**
	        * Maps any document caption, including purchase, income, memo, payment and account
	        * transaction captions, to its English code; the first matching branch wins and unknown
	        * text passes through. The purchase payment caption is returned unchanged.
	        */
	       public static  String encodeOrderType(String type) {
	    	   
	    	   if (type == null) {
	    		   return "";
	    	   }
	    	   
	    	  String decodedType = type;
	    	  
	    	  if (type.equalsIgnoreCase(KEY_QUOTE)) {
	    		  decodedType =  "Quote";
	    	  }
	    	  else if (type.equalsIgnoreCase(KEY_TIME_SHEET)) {
	    		  decodedType =  "Time Sheet";
	    	  } 
	    	  else if (type.equalsIgnoreCase(KEY_INVOICE)) {
	    		  decodedType =  "Invoice";
	    	  } 
	    	  else if (type.equalsIgnoreCase(KEY_SALE_ORDER)) {
	    		  decodedType =  "Sale Order";
	    		}
	    	  else if (type.equalsIgnoreCase(KEY_SALES_RECEIPT)) {
	    		  decodedType =  "Sale Receipt";
	    	  }
	    	else if (type.equalsIgnoreCase(PurchaseNew.STRING_BILL)) {
			  decodedType =  "Bill";
			} else if (type.equalsIgnoreCase(PurchaseNew.STRING_PURCHASE)) {
			  decodedType =  "Purchase";
			}
			else if (type.equalsIgnoreCase(PurchaseNew.STRING_PURCHAE_ORDER)) {
			  decodedType =  "Purchase Order";
			}
			else if (type.equalsIgnoreCase(IncomeNew.KEY_SALARY)) {
			  decodedType =  "Salary";
			} else if (type.equalsIgnoreCase(IncomeNew.KEY_FEE)) {
			  decodedType =  "Other Income";
			}
			else if (type.equalsIgnoreCase(IncomeNew.KEY_GIFT)) {
			  decodedType =  "Gift";
			}
	    	  else if (type.equalsIgnoreCase(KEY_CREDIT_MEMO)) {
	    		  decodedType =  "Credit Memo";
	    	  }
	    	  else if (type.equalsIgnoreCase(KEY_DEBIT_MEMO)) {
	    		  decodedType =  "Debit Memo";
	    	  }
	    	  else if (type.equalsIgnoreCase(TYPE_PAYMENT)) {
	    		  decodedType =  "Payment";
	    	  }

	    	  else if (type.equalsIgnoreCase(AccountNew.CLASS_SALE_PAY)) {
	    		  decodedType =  "Sale Payment";
	    	  }
	    	  else if (type.equalsIgnoreCase(AccountNew.CLASS_PURCHASE_PAY)) {
	    		  decodedType =  AccountNew.CLASS_PURCHASE_PAY;
	    	  }
	    	  else if (type.equalsIgnoreCase(AccountNew.CLASS_DEPOSIT)) {
	    		  decodedType =  "Deposit";
	    	  }
	    	  else if (type.equalsIgnoreCase(AccountNew.CLASS_WITHDRAWAL)) {
	    		  decodedType =  "Withdrawal";
	    	  }
	    	  else if (type.equalsIgnoreCase(AccountNew.TRANSFER_FROM)) {
	    		  decodedType =  "Transfer From";
	    	  }
	    	  else if (type.equalsIgnoreCase(AccountNew.TRANSFER_TO)) {
	    		  decodedType =  "Transfer To";
	    	  }
	    	  else if (type.equalsIgnoreCase(AccountNew.GENERIC_TRANSFER)) {
	    		  decodedType =  "Transfer";
	    	  }
	    	  else if (type.equalsIgnoreCase(AccountNew.CLASS_JOURNAL)) {
	    		  decodedType =  "Journal";
	    	  }

	    	  return decodedType;  
	      }

	       
	       /**
	        * Maps an English code to the current caption for every type encodeOrderType handles,
	        * plus interest, depreciation, regular fee and template; unknown codes pass through.
	        */
	       public static  String decodeOrderType(String type) 
	       {
	    	   if (type == null) {
	    		   return "";
	    	   }
	    	   
	    	   String decodedType = type;
	    	   
	    	  if (type.equalsIgnoreCase("Quote")) {
	    		  decodedType = KEY_QUOTE;
	    	  }
	    	  else if (type.equalsIgnoreCase("Time Sheet")) {
	    		  decodedType =  KEY_TIME_SHEET;
	    	  } 
	    	  else if (type.equalsIgnoreCase("Invoice")) {
	    		  decodedType = KEY_INVOICE;
	    	  } 
	    	  else if (type.equalsIgnoreCase("Sale Order")) {
	    		  decodedType  = KEY_SALE_ORDER;
	    		}
	    	  else if (type.equalsIgnoreCase("Sale Receipt")) {
	    		  decodedType = KEY_SALES_RECEIPT;
	    	  }
		else if (type.equalsIgnoreCase("Bill")) {
		  decodedType = PurchaseNew.STRING_BILL;
		}
		else if (type.equalsIgnoreCase("Purchase")) {
	    		  decodedType = PurchaseNew.STRING_PURCHASE;
	    	  }
		else if (type.equalsIgnoreCase("Purchase Order")) {
		  decodedType = PurchaseNew.STRING_PURCHAE_ORDER;
		}
		else if (type.equalsIgnoreCase("Salary")) {
		  decodedType = IncomeNew.KEY_SALARY;
		}
		else if (type.equalsIgnoreCase("Other Income")) {
		  decodedType = IncomeNew.KEY_FEE;
		}
		else if (type.equalsIgnoreCase("Gift")) {
		  decodedType = IncomeNew.KEY_GIFT;
		}
	    	  else if (type.equalsIgnoreCase("Credit Memo")) {
	    		  decodedType = KEY_CREDIT_MEMO;
	    	  }
	    	  else if (type.equalsIgnoreCase("Debit Memo")) {
	    		  decodedType = KEY_DEBIT_MEMO;
	    	  }
	    	  else if (type.equalsIgnoreCase("Payment")) {
	    		  decodedType = TYPE_PAYMENT;
	    	  }
	    	  
	    	  else if (type.equalsIgnoreCase("Sale Payment")) {
	    		  decodedType = AccountNew.CLASS_SALE_PAY;
	    	  }
	    	  else if (type.equalsIgnoreCase("Purchase Payment")) {
	    		  decodedType = AccountNew.CLASS_PURCHASE_PAY;
	    	  }
	    	  else if (type.equalsIgnoreCase("Deposit")) {
	    		  decodedType = AccountNew.CLASS_DEPOSIT;
	    	  }
	    	  else if (type.equalsIgnoreCase("Withdrawal")) {
	    		  decodedType = AccountNew.CLASS_WITHDRAWAL;
	    	  }
	    	  else if (type.equalsIgnoreCase("Transfer From")) {
	    		  decodedType = AccountNew.TRANSFER_FROM;
	    	  }
	    	  else if (type.equalsIgnoreCase("Transfer To")) {
	    		  decodedType = AccountNew.TRANSFER_TO;
	    	  }
	    	  else if (type.equalsIgnoreCase("Transfer")) {
	    		  decodedType = AccountNew.GENERIC_TRANSFER;
	    	  }
	    	  else if (type.equalsIgnoreCase("Journal")) {
	    		  decodedType = AccountNew.CLASS_JOURNAL;
	    	  }
	    	  else if (type.equalsIgnoreCase("Interest")) {
	    		  decodedType = InterestNew.KEY_INTEREST;
	    	  }
	    	  else if (type.equalsIgnoreCase("Depreciation")) {
	    		  decodedType = InterestNew.KEY_DEPRECIATION;
	    	  }
	    	  else if (type.equalsIgnoreCase("Regular Fee")) {
	    		  decodedType = InterestNew.KEY_REG_FEE;
	    	  }
	    	  else if (type.equalsIgnoreCase("TEMPLATE")) {
	    		  decodedType = TEMPLATE;
	    	  }
	    	  
	    	  return decodedType;  
	      }

		 
	    /**
	     * Screen size filled by getSizes; width1 is the shorter side and radius two thirds of it,
	     * so a 1080 by 1920 screen gives 1080 and 720.
	     */
	    protected float width, height;
		protected int width1 = 0;
		protected int radius = 0;
		void getSizes() {
			Display display = getWindowManager().getDefaultDisplay();
			Point localPoint = new Point();
			display.getSize(localPoint);
			width = localPoint.x;
			height = localPoint.y;
			this.width1 = Math.min(localPoint.x, localPoint.y);
			radius = (int) (this.width1 * 2.0f / 3.0f);
		}


		
	    /**
	     * Buttons and labels of the floating menu: image choice, scanner and help.
	     */
	    protected ImageView aniViewS;
	    protected ImageView aniViewS1;
	    protected ImageView aniViewS2;
	    
	    protected TextView aniTextS;
	    protected TextView aniTextS1;
	    protected TextView aniTextS2;

		/**
		 * Whether the floating menu is open; barMenu toggles on it.
		 */
		protected boolean barMenuOpened;

	    
	    /**
	     * Wires the three menu buttons and their labels to image choice, scanner and help, then
	     * closes the menu and hides all six views; without the first button nothing is wired.
	     */
	    protected void barMenuInit() {
	    	aniViewS = (ImageView) findViewById(R.id.imageView1);
	
	    	if (aniViewS == null) {
	    		return;
	    	}
	    	
	    	 aniTextS = (TextView) findViewById(R.id.textView1);
	    	 aniTextS1 = (TextView) findViewById(R.id.textView2);
	    	 aniTextS2 = (TextView) findViewById(R.id.textView3);
	    	 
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

			 
			 if (aniViewS != null && aniViewS1 != null && aniViewS2 != null) {
			        closeBarMenu();
			        
			  	  aniViewS.setVisibility(View.GONE);
			  	aniViewS1.setVisibility(View.GONE);
			  	aniViewS2.setVisibility(View.GONE);
			  	aniTextS.setVisibility(View.GONE);
			    	 aniTextS1.setVisibility(View.GONE);
			    	 aniTextS2.setVisibility(View.GONE);
			}
			 
		  }

		protected void help() {
		    Intent intent = new Intent(getApplicationContext(), Help.class);
		    intent.putExtra("attribute", "help.html");
		    intent.putExtra("value", getResources().getString(R.string.caption_help));

		    intent.putExtra("value_1", "helpAndr.html#MoneyIn");
		    intent.putExtra("value_2", "#MoneyIn");

		    startActivity(intent);

		}

		/**
		 * Start offset in pixels for the slide of the menu buttons.
		 */
		protected int coordinateX0 = 5;

	   
		/**
		 * Opens the floating menu when closed and closes it when open.
		 */
		protected void barMenu() {
			if (!barMenuOpened) {
				openVBarMenu();
				barMenuOpened = true;
			} else {
				closeBarMenu();
				barMenuOpened = false;
			}
			
		}

		/**
		 * Dims the form, brings the button group forward and fans the three buttons out: each
		 * keeps the same horizontal offset while moving down through a midpoint to radius times
		 * the sine of its own angle plus the start offset, over 800 ms.
		 */
		protected void openVBarMenu() {
	    	 View srollView = findViewById(R.id.scrollView);
	    	 if (srollView == null) {
	    		 return;
	    	 }
	    	 
	    	 srollView.invalidate();
	    	 

	    	 moveActionToBack(srollView);

	    	 final RelativeLayout circleButtons = (RelativeLayout) findViewById(R.id.circleButtons1);
	    	 if (circleButtons == null) {
	    		 return;
	    	 }
	    	 
	    	 circleButtons.bringToFront();
	    
	    	if (aniViewS == null || aniViewS1 == null || aniViewS2 == null) {
	    		return;
	    	}

		barMenuOpened = true;
		aniViewS.setVisibility(View.VISIBLE);
			aniViewS1.setVisibility(View.VISIBLE);
			aniViewS2.setVisibility(View.VISIBLE);

		// fade the buttons in only when they are fully transparent
		if (aniViewS.getAlpha() == 0) {
			// The buttons fade in over 100 ms only when the first one is fully transparent.
			float alpha =   1.0f;
		
			ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(aniViewS, "alpha", alpha);
			ObjectAnimator animationAlphaT = ObjectAnimator.ofFloat(aniTextS, "alpha", alpha);
		    animationAlpha.setDuration(100);
		    animationAlphaT.setDuration(300);
		    
			ObjectAnimator animationAlpha1 = ObjectAnimator.ofFloat(aniViewS1, "alpha", alpha);
			ObjectAnimator animationAlpha1T = ObjectAnimator.ofFloat(aniTextS2, "alpha", alpha);
		    animationAlpha1.setDuration(100);
		    animationAlpha1T.setDuration(300);
		    
			ObjectAnimator animationAlpha2 = ObjectAnimator.ofFloat(aniViewS2, "alpha",  alpha);
			ObjectAnimator animationAlpha2T = ObjectAnimator.ofFloat(aniTextS2, "alpha",  alpha);
		    animationAlpha2.setDuration(100);
		    animationAlpha2T.setDuration(300);
		    
			animationAlpha.start();
			animationAlpha1.start();
			animationAlpha2.start();
		}
		    
		    float _translationTo = width/4 - 20;
		    float _translationFrom = coordinateX0;
		    float _translationTo1 = (float) (radius + radius / 4.0);
		    
		    float _translationTo2 = (float) (radius * Math.sin(0.26179762681325275) + _translationFrom);
		    float _translationTo3 = (float) (radius * Math.sin(0.5235952536265055) + _translationFrom);
		    float _translationTo4 = (float) (radius * Math.sin(0.7853928804397583) + _translationFrom);

		    ObjectAnimator animationXS = ObjectAnimator.ofFloat(aniViewS, "translationX",  _translationTo, _translationTo, _translationTo);
		    ObjectAnimator animationYS = ObjectAnimator.ofFloat(aniViewS, "translationY",  _translationFrom, (float) (_translationTo1 * Math.sin(0.26179762681325275) + _translationFrom), _translationTo2);
		    animationXS.setDuration(800);
		    animationYS.setDuration(800);

		    ObjectAnimator animationXS1 = ObjectAnimator.ofFloat(aniViewS1, "translationX",  _translationTo, _translationTo, _translationTo);
		    ObjectAnimator animationYS1 = ObjectAnimator.ofFloat(aniViewS1, "translationY",  _translationFrom, (float) (_translationTo1 * Math.sin(0.5235952536265055) + _translationFrom), _translationTo3);
		    animationXS1.setDuration(800);
		    animationYS1.setDuration(800);

		    ObjectAnimator animationXS2 = ObjectAnimator.ofFloat(aniViewS2, "translationX",  _translationTo, _translationTo, _translationTo);
		    ObjectAnimator animationYS2 = ObjectAnimator.ofFloat(aniViewS2, "translationY",  _translationFrom, (float) (_translationTo1 * Math.sin(0.7853928804397583) + _translationFrom), _translationTo4);
		    animationXS2.setDuration(800);
		    animationYS2.setDuration(800);
		    
		    AnimatorSet animSetXYS = new AnimatorSet();
		    animSetXYS.playTogether(animationXS,animationYS);

		    AnimatorSet animSetXYS1 = new AnimatorSet();
		    animSetXYS1.playTogether(animationXS1,animationYS1);
		    
		    AnimatorSet animSetXYS2 = new AnimatorSet();
		    animSetXYS2.playTogether(animationXS2,animationYS2);

		// The rotation target alternates between 360 and 0, so every run turns the buttons a full
		// turn from where the last one left them.
		int angleTo = 360;
		if (aniViewS.getRotation() == 360) {
			System.out.println(aniViewS.getAlpha());
			angleTo = 0;
		}
		
		    ObjectAnimator animation = ObjectAnimator.ofFloat(aniViewS, "rotation", angleTo);
		    animation.setDuration(800);
		    
		    ObjectAnimator animation1 = ObjectAnimator.ofFloat(aniViewS1, "rotation", angleTo);
		    animation1.setDuration(800);
		    
		    ObjectAnimator animation2 = ObjectAnimator.ofFloat(aniViewS2, "rotation", angleTo);
		    animation2.setDuration(800);
		    
		    animation.start();
		    animation1.start();
		    animation2.start();
		    
		    aniViewS.bringToFront();
		    aniViewS1.bringToFront();
		    aniViewS2.bringToFront();

		  	aniTextS.setVisibility(View.VISIBLE);
		  	aniTextS1.setVisibility(View.VISIBLE);
		  	aniTextS2.setVisibility(View.VISIBLE);
			    
			    
		}
		
		/**
		 * Spins the buttons back, toggles their transparency, hides the labels and restores the
		 * form.
		 */
		protected void closeBarMenu() {
			 View scrollView = findViewById(R.id.scrollView);
			 if (scrollView == null) {
	    		 return;
	    	 }
			 
			 
	    	if (aniViewS == null || aniViewS1 == null || aniViewS2 == null) {
	    		return;
	    	}

		barMenuOpened = false;
		int angleTo = 360;
		if (aniViewS.getRotation() == 360) {
			System.out.println(aniViewS.getAlpha());
			angleTo = 0;
		}
		
		    ObjectAnimator animation = ObjectAnimator.ofFloat(aniViewS, "rotation", angleTo);
		    animation.setDuration(1100);
		    
		    ObjectAnimator animation1 = ObjectAnimator.ofFloat(aniViewS1, "rotation", angleTo);
		    animation1.setDuration(1100);
		    
		    ObjectAnimator animation2 = ObjectAnimator.ofFloat(aniViewS2, "rotation", angleTo);
		    animation2.setDuration(1100);
		    
		    animation.start();
		    animation1.start();
		    animation2.start();
		    
			float alpha =   0.0f;
			
			// A visible button fades out; an already transparent one fades back in.
			if (aniViewS.getAlpha() > 0) {
		        alpha =   0.0f;
			}
			else {
		        alpha =   1.0f;
			}
			
			ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(aniViewS, "alpha", alpha);
		    animationAlpha.setDuration(1100);
		    
			ObjectAnimator animationAlpha1 = ObjectAnimator.ofFloat(aniViewS1, "alpha", alpha);
		    animationAlpha1.setDuration(1100);
		    
			ObjectAnimator animationAlpha2 = ObjectAnimator.ofFloat(aniViewS2, "alpha",  alpha);
		    animationAlpha2.setDuration(1100);
		    
			animationAlpha.start();
			animationAlpha1.start();
			animationAlpha2.start();
		    
			Animation animation3 = createExpandAnimation(0, 300, 0, 300, 0, 1100, new LinearInterpolator());
			animation3.start();
		    
			aniViewS.invalidate();
			aniViewS1.invalidate();
			aniViewS2.invalidate();
		    
		  	 aniTextS.setVisibility(View.INVISIBLE);
		  	 aniTextS1.setVisibility(View.INVISIBLE);
		  	 aniTextS2.setVisibility(View.INVISIBLE);
		  	 
			 moveActionToFront(scrollView);
		}

	/**
	 * Fades the form to 0.2 alpha over 800 ms and reorders the children of its parent group.
	 */
	@Override
	protected void moveActionToBack(View view) {
		 ViewGroup viewGroup = (ViewGroup) view.getParent();
		 
         ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.2f);
    	    
	    animationAlpha.setDuration(800);
	    animationAlpha.start();

	    view.invalidate();
	    
	    int totalViews = viewGroup.indexOfChild(view);

	    for (int i = 0; i < totalViews; i++)
	    {
	    	View temp = viewGroup.getChildAt(i);

	        viewGroup.bringChildToFront(temp);
	    }
	}

	/**
	 * Restores the form to full opacity over 1100 ms and keeps the menu button above it.
	 */
	@Override
	protected void moveActionToFront(View view) {
	    ObjectAnimator animationAlpha;
	    
	    animationAlpha = ObjectAnimator.ofFloat(view, "alpha",  1);
	    
	    animationAlpha.setDuration(1100);
	    animationAlpha.start();

	    view.bringToFront();
	    ((ImageView) findViewById(R.id.imageView)).bringToFront();
		
	}

	
	/**
	 * Builds a rotate and translate animation that keeps its end state, initialized for a 100 by
	 * 100 view in a 200 by 200 parent.
	 */
	private static Animation createExpandAnimation(float fromR, float toR, float fromA, float toA, long startOffset, long duration, Interpolator interpolator) {
	    RotateAndTranslateAnimation anim = new RotateAndTranslateAnimation(0, toR, 0, toA, 0, 360 + 360);
	    anim.initialize(100,100,200,200);
	    anim.setStartOffset(startOffset);
	    anim.setDuration(duration);
	    anim.setInterpolator(interpolator);
	    anim.setFillAfter( true );
	    return anim;
	}
	
	
	/**
	 * Shows the saved confirmation through ViewUtils.
	 */
	protected void prerecordedMessageSaved(String string) {
		ViewUtils.prerecordedMessageSaved(this, string );
	}


	/**
	 * Filter for every customer, used by getContact(String) when no name is typed.
	 */
	protected String getContact() {
		return  "CONTACT_TYPE= 'CUSTOMER'";
	}

	/**
	 * Empty here.
	 */
	protected void updateTotal() {
	}

}
