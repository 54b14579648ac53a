/*
 * Builds or edits one sales order on a single form. It starts from an Order parcelled into the
 * intent, a chosen template or a blank order, and getData copies the widgets back into that Order
 * before every hand-off or save. Spinners show localised labels held in static fields that
 * setStringsA and its helpers replace; the encode and decode methods turn those labels into fixed
 * stored keys such as "Invoice" or "Paid" and back. Order lines are edited in OrderLineNew, and
 * camera, speech and barcode results return through onActivityResult. saveData writes the order
 * and its lines, updates balances and stock, and queues an upload.
 */
package com.sybedex.vbuspro.view;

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
import android.graphics.Point;
import android.net.Uri;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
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
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.SummaryActivity;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.AccountingUtils1;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.SpinnerAdapter;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.StandardDialogCalculator;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.welcome.PrefManager;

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
 * Screen for creating and editing sales orders: invoices, sale receipts and quotes.
 */
public class SaleNew extends SpeechActivity {

	
/**
 * Display labels for the two special tax choices. setStringsA swaps in resource text, and
 * fillTaxTypeData, getData and recalculateTheData compare against whatever value is current at the
 * time.
 */
public static String NO_TAX = "NO TAX";
public static String TAX_PER_ITEM = "TAX PER ITEM";

/**
 * Type labels shown in the category spinner. encodeOrderType maps them to the stored keys "Quote",
 * "Invoice" and "Sale Receipt" and decodeOrderType maps them back, so stored rows don't depend on
 * the display language.
 */
public static String KEY_QUOTE = "Quote";
public static String KEY_INVOICE = "Invoice";
public static String KEY_SALES_RECEIPT = "Sale Receipt";
/**
 * Subtype labels. Their starting values equal the stored codes, so encodeOrderSubtype returns its
 * input unchanged until setSaleSubtypes localises them.
 */
public static String KEY_SUB_ORD = "ORDS";
public static String KEY_SUB_EXPORT = "EXPS";
public static String KEY_SUB_1 = "CUR1";
public static String KEY_SUB_2 = "CUR2";
public static String KEY_SUB_3 = "CUR3";

/**
 * Memo type labels. fillCategoryData and resetCategoryData offer only the matching memo label when
 * a loaded order already has one of these types.
 */
public static String KEY_CREDIT_MEMO = "Credit Memo";
public static String KEY_DEBIT_MEMO = "Debit Memo";

/**
 * Payment-term labels for the terms spinner. The terms listener and getDueDate match them
 * case-insensitively and add 15, 30 or 60 days; the upon-receipt label, or any unmatched text,
 * leaves the due date on the start date.
 */
public static String KEY_DUE_ON_RECEIPT = "UPON RECEIPT";
public static String KEY_DUE_15 = "15 DAYS";
public static String KEY_DUE_30 = "30 DAYS";
public static String KEY_DUE_60 = "60 DAYS";
/**
 * Status labels, localised by setStatuses. The stored status is always one of the English literals
 * that encodeOrderStatus returns, and the accounting branches in saveData test those literals.
 */
public static String STATUS_PAID = "Paid";
public static String STATUS_DELIVERED = "Delivered";
public static String STATUS_INPROGRESS = "In Progress";
public static String STATUS_CANCELED = "Canceled";


/**
 * Label for the payment type; encodeOrderType stores it as "Payment".
 */
public static String TYPE_PAYMENT = "Payment";

/**
 * Texts for the isUpdatable badge. setStringsA replaces them, and the status listener shows only
 * their first six characters in the delivered-invoice case.
 */
static String EDITABLE = "EDITABLE";
static String NOT_EDITABLE = "NOT EDITABLE";
static String PAYABLE = "PAYABLE";

/**
 * Company settings singleton. It supplies the numbering mode, the animation switch, the
 * standard-mode flag and the charges tax used in recalculation.
 */
protected CompanySettings settings;
protected TableRow accountRow;
/**
 * Stored type key of the order as opened. With separate numbering, updateCategorySpinner keeps the
 * order's own number while the selected type still encodes to this key, and asks for a new number
 * otherwise.
 */
String initialType = "";
/**
 * Application context stored in onCreate. getAppContext returns it, and fillTaxTypeData and
 * uploadDataToVBuS use it; before the first onCreate it is null.
 */
private static Context context;

/**
 * Screen size in pixels, filled by getSizes and used to place the radial menu buttons and their
 * labels.
 */
protected float height;
protected float width;

/**
 * Customer name passed as the "NAME" intent extra; when present it pre-fills the customer field.
 */
String contactName = "";

/**
 * Captions for the toggle that shows or hides the description and memo rows. onCreate replaces
 * them with resource text before the rows are first hidden.
 */
String captionMore = "MORE";
String captionLess = "LESS";
String fromDet = null; // "DET" if has been opened from order details
/**
 * Set when the "value" extra is "DET". setAdditionalData clears it after its first use, so the
 * gross freight recalculation runs once per screen.
 */
boolean openedFromDetails = false;
/**
 * Consumed by the terms spinner listener, which ignores the first selection callback (the
 * automatic one after the adapter is set) and only recomputes the due date on later choices.
 */
protected boolean created = false;
/**
 * Contact chosen in the customer picker. The memo picker offers its note as an extra entry.
 */
Contact customer = null;


/**
 * Two-way maps between account display name and account number, rebuilt by fillAccountData.
 * getData stores the number for the chosen name, and setOrderAccount turns a stored number back
 * into the name to select.
 */
protected  Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
protected  Hashtable<String, String> accountNumberName = new Hashtable<String, String>();

protected  Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>();
protected  Hashtable<String, String> accountNumberNameCA = new Hashtable<String, String>();

/**
 * Account names currently in the account spinner. Because it is static and only replaced when the
 * query returns names, it keeps the previous list when no matching account exists; it starts
 * empty.
 */
public static String[] accountCategoryS = {};
/**
 * These arrays are both the spinner contents and the lists handed to ViewUtils.setSpinnerSelection
 * with those spinners. setStringsA, setStatuses and setSaleSubtypes rebuild them from the
 * localised labels.
 */
public static String[] orderTypes = {KEY_INVOICE, KEY_SALES_RECEIPT, KEY_QUOTE};
public static String[] orderSubtypes = {KEY_SUB_ORD, KEY_SUB_EXPORT, KEY_SUB_1, KEY_SUB_2, KEY_SUB_3};
public static String[] orderStatuses = {STATUS_INPROGRESS, STATUS_DELIVERED, STATUS_PAID};
protected Spinner mTerms;
/**
 * Tax spinner labels. fillTaxTypeData replaces the array with the spinner's list, and setData uses
 * it to reselect the saved tax type.
 */
private String[] taxTypes = {NO_TAX, TAX_PER_ITEM};

protected Vector<OrderLine> orderLine;
protected ListView lv;
protected ListView list;

/**
 * The order being edited. After onCreate it is never null. getData writes the form into it,
 * setData reads from it, and addBundle parcels it for the next screen.
 */
protected Order order;
protected Spinner mCategory;
protected Spinner mSubtype;
protected Spinner mAccount;
protected EditText totalET;
protected EditText descriptionET;
protected EditText memoET;
protected EditText customerET;
protected EditText payET;
protected TextView isUpdatable;
protected EditText discountET;
protected EditText freightET;

protected Spinner mStatus;
protected CheckBox taxIncludedCheckBox;
protected Spinner mTaxType;

/**
 * Database id as text, set by saveData and saveDataA once the order has been written.
 */
protected String orderId = null;

/**
 * Order-date and due-date pickers' state. Months are zero-based as in Calendar. initDate sets both
 * sets to today, and the terms listener counts its days from year, month and day.
 */
protected int year = 1900;
protected int month = 1;
protected int day = 0;
protected int yearEnd = 1900;
protected int monthEnd = 1;
protected int dayEnd = 0;
/**
 * Flag written to and read back from saved instance state under "photo_taken".
 */
protected boolean _taken = true;
/**
 * Ids for the managed date dialogs that addListenerOnButton opens and onCreateDialog builds.
 */
static final int DATE_DIALOG_ID = 999;
static final int DUE_DATE_DIALOG_ID = 998;

/**
 * Request codes for speech input. onActivityResult sends each to one field; the first code fills
 * the total through NumberUtils.getMoneyValue.
 */
public static int VOICE_RECOGNITION_REQUEST_CODE = 10;
public static int VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER = 11;
public static int VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION = 12;
public static int VOICE_RECOGNITION_REQUEST_CODE_MEMO = 13;

protected ImageView imageCustomer;
protected ImageView imageCalculator;
/**
 * Where the camera writes its picture. onCreate replaces it with a stored image path or the
 * "dummy" extra. createdFile turns true only after the thumbnail loads, and getData stores the
 * path only then.
 */
protected File imageFile = null;
protected File root = null;
protected boolean createdFile = false;
/**
 * Request codes for camera and barcode results. They don't overlap the speech codes 10 to 13, so
 * onActivityResult can tell them apart.
 */
public static int CAMERA_RESULT = 0;
public static int BAR_CODE_RESULT = 1;


/**
 * Order and contact data sources opened in onCreate and closed in onDestroy. The order source
 * serves both numbering queries and saves.
 */
protected OrderDataSource datasource;
ContactDataSource datasourceC;
protected EditText orderNu;
/**
 * True until an intent order with a positive id arrives. saveData inserts when true and updates
 * when false.
 */
protected boolean newOrder = true;
protected String initialStatus = "";

/**
 * The inflated menu is kept in theMenu so setTooltips can attach the save tooltip to the insert
 * item.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu items for use in the action bar
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.mainmenu_template, menu);    
    theMenu = menu;
    return true;
}
/**
 * Layout hook. onCreate calls it before any findViewById, so a subclass can swap in a layout; the
 * many null checks let widgets be missing from such layouts.
 */
protected void setView() {
	setContentView(R.layout.sale_order_new);
}

/**
 * Home opens the navigation screen and finishes this one, insert saves, help shows the tooltips
 * and template loads a stored template. super is then called for every item.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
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
    case R.id.template:
    	insertTemplate();
    	break;
    }
    
    return super.onOptionsItemSelected(item);
}

/**
 * Returns the application context stored by the last onCreate, or null if none has run yet.
 */
public static Context getAppContext() {
    return SaleNew.context;
}

/**
 * The order of steps matters. The layout must exist before lookups, and the spinners must be
 * filled before the category selection is read or setData selects values. fillCategoryData runs
 * while order is still null, so it always builds the full type list; resetCategoryData narrows it
 * afterwards for memo orders.
 */
@Override
 public void onCreate(Bundle savedInstanceState) { 
	
	  super.onCreate(savedInstanceState);
	  
	  settings = CompanySettings.getInstance(this);
	   
	  // Camera presence is passed on to orderLines.
	  boolean hasCamera = (getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_CAMERA));
      	  
      created = false;
      
      captionMore = getResources().getString(R.string.caption_more);
      captionLess = getResources().getString(R.string.caption_less);
      initDate();
      setView();
      
      accountRow = (TableRow) findViewById(R.id.accountRow);
      
      // The account row starts hidden; updateCategorySpinner and setAccountVisible show it for
      // types and statuses that take an account.
      if (accountRow != null) {
       	 accountRow.setVisibility(View.GONE);
     }
      hidePaymentCategory();
      
      // Kept open for the whole life of the screen; onDestroy closes it.
      datasource = new OrderDataSource(this);
	  datasource.open();
	  
	  datasourceC = new ContactDataSource(this);
	  
	  datasourceC.open();
	  
	  context = getApplicationContext();
	  
	  isUpdatable = (TextView) findViewById(R.id.isUpdateble);
	  
	  mCategory = (Spinner) findViewById(R.id.category);
	  
	  if (mCategory != null) {
	  	fillCategoryData();
	  }
	  
	  mSubtype = (Spinner) findViewById(R.id.subType);
	  
	  if (mSubtype != null) {
		  fillSubtypeData();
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
	  
	  // The tax-included box defaults to checked for new orders; setData overrides it from a
	  // loaded order's tax-applied flag.
	  taxIncludedCheckBox = (CheckBox) findViewById(R.id.taxIncludedCheckBox);
	  taxIncludedCheckBox.setChecked(true);
	
	  EditText orderDateET = (EditText) findViewById(R.id.order_date);
	  EditText endDateET = (EditText) findViewById(R.id.due_date);
		  
	  addListenerOnButton();
	
	 customerET = (EditText) findViewById(R.id.customer);
	 descriptionET = (EditText) findViewById(R.id.description);
	 memoET = (EditText) findViewById(R.id.memo);
	 totalET = (EditText) findViewById(R.id.total);
	 
	 discountET = (EditText) findViewById(R.id.discount);
	 freightET = (EditText) findViewById(R.id.freight);
	  
	  orderNu = (EditText) findViewById(R.id.orderNu);
	  
	  // Both date fields start with today's date text; setData replaces them for a loaded order.
	  if (orderDateET != null) {
		  orderDateET.setText(NumberUtils.dateString());
	  }
	  
	  if (endDateET != null) {
		  endDateET.setText(NumberUtils.dateString());
	  }
	
	  String type = mCategory.getSelectedItem().toString();
	  
	  generateOrderNumber(type);

	  // The "value" extra has two uses. "DET" marks opening from the details screen, and further
	  // down any non-null value chooses the starting type through selectTheOrderType.
	  fromDet = getIntent().getStringExtra("value");
	  
	  if (fromDet != null && fromDet.equals("DET")) {
		  	openedFromDetails = true;
	  }
		  
	  Bundle extras = getIntent().getExtras();
	  
	  if (extras != null) {
		    
		  // The parcelled order from the caller, an order-line screen or the camera restart. A
		  // positive id means the row already exists, so saves become updates.
		  order = (Order) extras.getParcelable("order_instance");
		    
		  if (order != null) {
			   if (order.getId() > 0) {
				   newOrder = false;
			   }
			   
			   // For a numbered order, the number becomes the title, and its type and status are
			   // kept for numbering and later checks.
			   if (order.getOrderId() != null && order.getOrderId().length() > 0 ) {
				   String orderNumber = order.getOrderId();
				   initialStatus = order.getStatus();
				   setTitle(			    		    
			    		    " " + orderNumber);
				   initialType = order.getOrderType();
			   }
			    setData();
			}
	  }
	  
	  // Narrows the category and status lists for memo orders, then refreshes visibility and the
	  // order number.
	  resetCategoryData();
	
	  // From here on order is non-null; no code in this class sets it back to null.
	  if (order == null) {
		  order = new Order();
	  }
	
	  // Starts with a fresh timestamped path. An image already stored on the order overrides it,
	  // and the "dummy" extra overrides both; onActivityResult sets that extra when it restarts
	  // this screen after the camera.
	  imageFile = imageFile();
	  
	  String oldFilename = order.getImageFile();
	  
	  if (oldFilename != null && oldFilename.length() > 0) {
		  imageFile = new File(oldFilename);
	  }
	  
	  contactName = getIntent().getStringExtra("NAME");

	  if (contactName != null && contactName.length() > 0) {
		  customerET.setText(contactName);
	  }
	  
	  String extra = getIntent().getStringExtra("dummy");
	  
	  if (extra != null && extra.length() > 0) {
		  imageFile = new File(extra);
	  }
	  
	  // With an existing image, the order keeps its path and an 80-scale thumbnail is shown that
	  // opens the file in an image viewer. Any exception skips the rest, so createdFile stays
	  // false and getData later stores an empty image path.
	  if  (imageFile != null && imageFile.exists()) {		 
		  //alter thumbnail
		
			order.setImageFile(imageFile.getAbsolutePath());
			
			try {
				 ImageView thumbImage = (ImageView)  findViewById(R.id.ImagePhotoThumb);
				  
				  Bitmap bm = ViewUtils.decodeFile(imageFile, 80);
				  
				  thumbImage.setImageBitmap(bm);		  
				  
				  thumbImage
				
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
		
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
		
							intent.setDataAndType(Uri.parse("file://"
									+ imageFile.getAbsolutePath()), "image/*");
							startActivity(intent);
							
						}
					});
					createdFile = true;
				} catch (Exception e) {				
				}
		  }
	  encodeOrderType(mCategory.getSelectedItem().toString());
	  encodeOrderStatus(mStatus.getSelectedItem().toString());
	  
	   // Saves the typed customer name as a CUSTOMER contact and confirms with a message.
	   ImageView imgCustSave = (ImageView) findViewById(R.id.imageCustomerSave);	
		
		imgCustSave.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			createConatct();
			String text = getResources().getString(R.string.record_saved_contact);
			prerecordedMessageSaved(text);
			}
		});
		
		// Customer picker. It filters contacts with the full typed text as a name prefix (see
		// getContact); the not-found message quotes only the first letter. Choosing a name fills
		// the field and loads the Contact by that name into customer.
		imageCustomer = (ImageView) findViewById(R.id.imageCustomer);
		imageCustomer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String key = customerET.getText().toString();
				String sql = getContact(key);
				ArrayList<HashMap<String,String>> list = datasourceC.getRecordList(sql);
				if (list.size() == 0) {
					String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
					String textS = getResources().getString(R.string.dialog_no_entry_prerecorded_text_start);
					String textE = getResources().getString(R.string.dialog_no_entry_prerecorded_text_end);
					String text2S = getResources().getString(R.string.dialog_no_prerecorded_text_start);
					String text2E = getResources().getString(R.string.dialog_no_prerecorded_text_end);
					String contact = getContactType();
					String title = caption;
					String message = "";
					if (key != null && key.length() > 0) {
						key = key.substring(0, 1);
						message = message + textS + " " + contact + " " + textE + " " + key + "; ";
					}
					message = message + text2S + " " + contact + " " + text2E;	
					new StandardDialogA(SaleNew.this, title, message, StandardDialogA.dlgTypeOk) {
					};
					
				} else {				
					Vector<String> data = new Vector<String>();
					for (int i = 0; i < list.size(); i++) {	
						HashMap<String,String> map = list.get(i);
						String name = map.get("NAME");
						data.add(name);
					}
					String[] items0 = new String[] {null};			
					items0 = data.toArray(new String[data.size()]);	
					final String[] items = items0;
					AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew.this);
					builder.setTitle(getSelectCustomer());
					builder.setItems(items , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
						String name = items[item];
						customerET.setText(name);
						customer = datasourceC.getContactByNmae(name);
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				
			}
		});
		
		  // Stores the current description as a reusable message.
		  ImageView imgMessageSave = (ImageView) findViewById(R.id.imageMessageSave);	
	
		  imgMessageSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageDataSource datasource = new MessageDataSource(SaleNew.this);
				datasource.open();
				String name = descriptionET.getText().toString();
				datasource.createRecord(name);
				String text = getResources().getString(R.string.record_saved_comment);
				prerecordedMessageSaved(text);
				
				}
			});
				
		  // Description picker. Only the first typed letter is used, matched as an upper- or
		  // lower-case prefix; with an empty field sql stays null and getRecordList receives null.
		  ImageView imgMessage = (ImageView) findViewById(R.id.imageMessage);
			
			imgMessage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					MessageDataSource datasource = new MessageDataSource(SaleNew.this);
					datasource.open();
					String key = descriptionET.getText().toString();
					
					String sql = null;
					if (key != null && key.length() > 0) {
						key = key.substring(0, 1);
						// quotes are doubled so the letter can be embedded in the SQL literal
						String keyU = key.toUpperCase().replace("'", "''");
						String keyL = key.toLowerCase().replace("'", "''");
						sql = "name" + " LIKE '" + keyU + "%'" + " OR " + "name" + " LIKE '" + keyL + "%'";	
					}
					ArrayList<HashMap<String,String>> list = datasource.getRecordList(sql);
					datasource.close();
					if (list.size() == 0) {
						String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
						String text = getResources().getString(R.string.dialog_no_comments_prerecorded_text);
						String text2 = getResources().getString(R.string.dialog_no_prerecorded_text);
						String title = caption;
						String message = "";
						if (key != null && key.length() > 0) {
							key = key.substring(0, 1);
							message = message + text + " " + key + "; ";
						}
						message = message + text2;	
						new StandardDialogA(SaleNew.this, title, message, StandardDialogA.dlgTypeOk) {
						};
						
					} else {	
						Vector<String> data = new Vector<String>();
						for (int i = 0; i < list.size(); i++) {	
							HashMap<String,String> map = list.get(i);
							String name = map.get("name");
							data.add(name);
						}
						String[] items0 = new String[] {null};
						items0 = data.toArray(new String[data.size()]);
						final String[] items = items0;
						AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew.this);
						String selectStr = getResources().getString(R.string.dialog_select_description);
						builder.setTitle(selectStr);
						builder.setItems(items , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
							descriptionET.setText(items[item]);
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						
					}
					
				}
			});
			
			
			 // Memo save and picker are wired only when the layout has a memo field.
			 if (memoET != null) {
			  ImageView imgMemoSave = (ImageView) findViewById(R.id.imageMemoSave);	
				
			  imgMemoSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MessageDataSource datasource = new MessageDataSource(SaleNew.this);
					datasource.open();
					String name = memoET.getText().toString();
					datasource.createRecord(name);
					datasource.close();
					String text = getResources().getString(R.string.record_saved_comment);
					prerecordedMessageSaved(text);
				  }
			     });
					
				  ImageView imgMemo = (ImageView) findViewById(R.id.imageMemo);
						
					// Memo picker. It works like the description picker but appends the chosen
					// customer's note, so when that note is non-empty the list is never empty and
					// the not-found dialog doesn't appear.
					imgMemo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String customerMessage = null;
							if (customer != null) {
								customerMessage = customer.getNote();
							}
							
							MessageDataSource datasource = new MessageDataSource(SaleNew.this);
							datasource.open();
							String key = memoET.getText().toString();
							
							String sql = null;
							if (key != null && key.length() > 0) {
								key = key.substring(0, 1);
								// quotes are doubled so the letter can be embedded in the SQL literal
								String keyU = key.toUpperCase().replace("'", "''");
								String keyL = key.toLowerCase().replace("'", "''");
								sql = "name" + " LIKE '" + keyU + "%'" + " OR " + "name" + " LIKE '" + keyL + "%'";	
							}
							ArrayList<HashMap<String,String>> list = datasource.getRecordList(sql);
							datasource.close();
							
							if (customerMessage != null && customerMessage.length() > 0) {
								HashMap<String,String> map = new HashMap<String,String>();
								map.put("name", customerMessage);
								list.add(map);
							}
							if (list.size() == 0) {
								String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
								String text2 = getResources().getString(R.string.dialog_no_prerecorded_text);
								String text = getResources().getString(R.string.dialog_no_memo_prerecorded_text);
								String title = caption;
								String message = "";
								if (key != null && key.length() > 0) {
									key = key.substring(0, 1);
									message = message + text + " " + key + "; ";
								}
								message = message + text2;	
								new StandardDialogA(SaleNew.this, title, message, StandardDialogA.dlgTypeOk) {
								};
								
							} else {	
								Vector<String> data = new Vector<String>();
								for (int i = 0; i < list.size(); i++) {	
									HashMap<String,String> map = list.get(i);	
									String name = map.get("name");
									data.add(name);
								}
								String[] items0 = new String[] {null};
								items0 = data.toArray(new String[data.size()]);
								final String[] items = items0;
								AlertDialog.Builder builder = new AlertDialog.Builder(SaleNew.this);
								String selectStr = getResources().getString(R.string.dialog_select_memo);
								builder.setTitle(selectStr);
								builder.setItems(items , new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int item) {
									memoET.setText(items[item]);
									}
								});
								AlertDialog alert = builder.create();
								alert.show();			
							}	
						}
					});
			 }
			// The order-lines row, its icon and the total field all open the order-line editor.
			orderLines(hasCamera);
					
			// The coloured row toggles the description and memo rows, which start hidden.
			TableRow openAdditionalInfo = (TableRow)findViewById(R.id.coloredRow);	
						
			if (openAdditionalInfo != null) {			
						
				openAdditionalInfo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						hideShowAdditionalInfo();
								
					}
				});			
			}	
				
			hideAdditionalInfo();
			
			 // All microphone icons are hidden, but their click handlers are still attached.
			 setMicrophone();
			
			 setAccountVisible();
			 
			 addCalculator();

			 // Keeps the soft keyboard closed when the screen opens.
			 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			 
			 // A tab value of "2" selects Quote; any other non-null value, "DET" included, selects
			 // Invoice.
			 String tabOrder = getIntent().getStringExtra("value"); 
			 
			 if (tabOrder != null) {
		        		
				 selectTheOrderType(tabOrder);	        	 		        	
		     } 
			 // Scrolls to the bottom unless opened from details, then builds the radial menu and
			 // runs the entry animation.
			 mainTainScroll();
			 showAdditionalMenu();
			 animation();
}

/**
 * Closes the two data sources opened in onCreate; the others are opened and closed per use.
 */
@Override
public void onDestroy() {
	datasource.close();
	datasourceC.close();	
	super.onDestroy();
}


/**
 * Prepares the radial buttons, hidden by barMenuInit, then makes the floating menu icon toggle
 * them.
 */
protected void showAdditionalMenu() {
	barMenuInit();
	imageView = (ImageView) findViewById(R.id.imageView);
	if (imageView != null) {
		imageView.bringToFront();
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				barMenu();
			}
		});
	}
	showMoneyFields();
}

/**
 * Discount, freight and the calculator icon show only when the total parses above zero. Otherwise
 * discount and freight are also emptied, so getData then sees blank text for them; for example an
 * empty total hides and clears both.
 */
protected void showMoneyFields() {
	String val = totalET.getText().toString();  
	boolean show = false;	
	if (NumberUtils.stringToMoney(val) > 0) {
		show = true;
	} 
	if (discountET != null) {
		if (show) {
			discountET.setVisibility(View.VISIBLE);
		} else {
			discountET.setText("");
			discountET.setVisibility(View.INVISIBLE);
		}
	}
	if (freightET != null) {
		if (show) {
			freightET.setVisibility(View.VISIBLE);
		} else {
			freightET.setText("");
			freightET.setVisibility(View.INVISIBLE);
		}
	}
	if (imageCalculator != null) {
		if (show) {
			imageCalculator.setVisibility(View.VISIBLE);
		} else {
			imageCalculator.setVisibility(View.INVISIBLE);
		}
	}
}
/**
 * Posting the scroll waits until the layout has been measured; scrolling straight away would use a
 * zero height.
 */
protected void mainTainScroll() {

	 final ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
	if (fromDet == null || !(fromDet.equals("DET"))) {
		scrollView.post(new Runnable() { 
		    public void run() { 
		        scrollView.fullScroll(ScrollView.FOCUS_DOWN);  
		    } 
		});
	}
}

/**
 * Every entry point calls openOrdeLine, so the form is copied into order before the editor opens.
 */
protected void orderLines(boolean hasCamera) {
	TableRow row1 = (TableRow)findViewById(R.id.tableRowOrderLines);							
	row1.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			openOrdeLine();
		}
	});
	LinearLayout imageOrderLine = (LinearLayout) findViewById(R.id.imageOrderLineLL);
	
	if (imageOrderLine != null) {
		imageOrderLine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOrdeLine();
			}
		});
	}
	if (totalET != null) {
		totalET.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOrdeLine();
			}
		});	
		// Returning true consumes each touch, so the total field doesn't take focus from a tap;
		// touching it opens the order-line editor instead.
		totalET.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {		
				openOrdeLine();
				return true;
			}
		});
	}
}
/**
 * getData(false) copies the form into order without tax recalculation, and the bundle hands that
 * updated order to OrderLineNew.
 */
void openOrdeLine() {
	getData(false);
	Intent i = new Intent(SaleNew.this, OrderLineNew.class);	
	Bundle b = addBundle();
	i.putExtras(b);
	startActivity(i);
}

/**
 * Starts an external scanner by its intent action and asks for QR mode. The form is copied into
 * order first so the state survives the round trip. When no app handles the action the exception
 * branch offers to open its store page.
 */
protected void openBarCodeScanner(){
	try {			
 	   	
   	   	Intent barCodeI= new Intent("com.google.zxing.client.android.SCAN");
   	   	barCodeI.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE"); 
   	   	getData(false);
   	  
   	   	startActivityForResult(barCodeI, BAR_CODE_RESULT);		   
  	        
		} catch (Exception e1) {
		
	  		String caption = getResources().getString(R.string.dialog_install_scanner_caption);
	  		String text = getResources().getString(R.string.dialog_install_scanner_text);
	  	
	  	    new StandardDialogA(SaleNew.this, caption, text, StandardDialogA.dlgTypeYesNo) {

	            protected void clickedYes() {
	            	String appId = "com.google.zxing.client.android&hl=en";
	            	Uri uri0 = Uri.parse("market://details?id=" + appId);
	            	Uri uri1 = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
	        
		        	// The market: link needs a store app; when none resolves it,
		        	// ActivityNotFoundException falls back to the https page.
		        	try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri0));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, uri1));	
					} catch (Exception e) {
					}
	        		
	            };

	            protected void clickedNo() {
	        	};
	        };			
		}
	
}	

/**
 * Uses the same "order_instance" key that onCreate reads, so a screen that passes the bundle back
 * restores the order.
 */
protected Bundle addBundle() {
	Bundle b = new Bundle();  
	
	if (order != null) {
	    b.putParcelable("order_instance", order);
	}
	return b;
}

/**
 * Template loader. The dialog lists template descriptions, and the tapped position goes to
 * getTemplate, so that method must order templates the same way as getTemplateList.
 */
protected void insertTemplate() {
	OrderDataSource datasource = new OrderDataSource(this);
	datasource.open();
	ArrayList<HashMap<String, String>> list = datasource.getTemplateList();
	datasource.close();
    if (list.size() == 0) {
  		String caption = getResources().getString(R.string.templates);
  		String message = getResources().getString(R.string.dialog_no_prerecorded_text);
  	    new StandardDialogA(SaleNew.this, caption, message, StandardDialogA.dlgTypeOk) {
        }; 
  	
    } else {
	   	Vector<String> data = new Vector<String>();
	   	for (int i = 0; i < list.size(); i++) {
	   	   	HashMap<String,String> map = list.get(i);
	   	   	String name = map.get("DESCRIPTION");
	   	   	data.add(name);
	   	}
	   	String[] items0 = new String[] {null};
	   	items0 = data.toArray(new String[data.size()]);
	   	final String[] items = items0;
	   	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   	String title = getResources().getString(R.string.templates);	
	   	builder.setTitle(title);		
	   	builder.setItems(items, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int item) {
			    	   OrderDataSource datasourceO = new OrderDataSource(SaleNew.this);
			    	   datasourceO.open();
			    	   Order theOrder =  datasourceO.getTemplate(item);
			    	   datasourceO.close();
			    	   // The template's lines are loaded by its id. The customer is cleared, the
			    	   // value stored as subtype becomes the type, the dates are set to now and
			    	   // the subtype resets to ORDS before setData copies it into the form.
			    	   if (theOrder != null) {	    		   
			    		   OrderLineDataSource datasourceOL = new OrderLineDataSource(SaleNew.this);
			    		   datasourceOL.open();	    		       	
			    	    	//update orderLines
			    	    	String orderId = Long.toString(theOrder.getId());
			    	   	   	Vector<OrderLine> theOrderLines = datasourceOL.getOrderLineList(orderId);
			    	   	   	datasourceOL.close(); 
			    	   	   	theOrder.setOrderLines(theOrderLines);
			    	   	    theOrder.setCustomer("");
			    	   	    String orderType = theOrder.getOrderSubtype();
			    	   	    theOrder.setOrderType(orderType);
			    	   	    theOrder.setOrderDate(new Date());
			    	   	    theOrder.setDueDate(new Date());
			    	   	    theOrder.setOrderSubtype("ORDS");
			    	   	    
			    	   	    setData(theOrder);
			    	    }
			    	    dialog.cancel();
			       }
			});
	    	AlertDialog alertDialog = builder.create();
	    	alertDialog.show();
    }
}

/**
 * Calculator dialog; pressing OK closes it and writes the displayed value into the discount field.
 */
protected void addCalculator() {
	
	 imageCalculator = (ImageView)findViewById(R.id.imageCalculator);
	
	 if (imageCalculator != null) {
		 imageCalculator.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
					new StandardDialogCalculator(SaleNew.this, "", "", StandardDialogCalculator.dlgTypeYesNo) {	
				 	  
					protected void clickedOK() {
					closeDialog();
					String text = mCalculatorDisplay.getText().toString();
					discountET.setText(text);
					};					
					};	
			 }
		 });	
	 }
}

/**
 * Runs after onCreate. For an existing order it reselects type, then refreshes visibility and
 * number, then reselects status and account, because the type decides which of those widgets are
 * visible. Tooltips show automatically unless this is the first launch.
 */
@Override
public void onPostCreate(Bundle saveInstanceState) {
	super.onPostCreate(saveInstanceState);
	if (order != null) {
		if (order.getId() > 0) {
				
			setOrderType();	
		}
	}
	updateCategorySpinner();
	if (order != null) {
		if (order.getId() > 0) {
			setOrderStatus();
			setOrderAccount();
			
		}
	}
	PrefManager prefManager = new PrefManager(this);
    if(!prefManager.isFirstTimeLaunch()) {
    	setTooltips();
    }
	
}

/**
 * Hides the account and status spinners on every resume, after onPostCreate may have shown them.
 * While mStatus is hidden getData records the status as Delivered.
 */
@Override
protected void onResume() {	
	super.onResume();
	hideSpinners();
	setListHeight();
}
/**
 * Up to five tooltips, shown in sequence 350 ms apart. The help one is dropped for languages
 * without help, hidden anchors are skipped, and only non-black ones are numbered. For example,
 * with the customer icon hidden the numbers read 1 category, 2 status, 3 order lines. The save
 * tooltip needs theMenu already inflated.
 */
protected void setTooltips() {
	
	String category = getResources().getString(R.string.tooltip_choose_category);
	String status = getResources().getString(R.string.tooltip_choose_status);
	String customer = getResources().getString(R.string.tooltip_choose_customer);
	String orderLine = getResources().getString(R.string.tooltip_add_inventory);
	String save = getResources().getString(R.string.tooltip_save);
	
	String help = getResources().getString(R.string.tooltip_help);
	
	String[] captions = {category,  status, customer, orderLine, help};
	View[] views = {mCategory, mStatus, imageCustomer, totalET, imageView};
	Tooltip.Gravity[] gravities = {null, null, Tooltip.Gravity.LEFT, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.LEFT};
	int[] colors = {Color.parseColor("#7f2020"), Color.parseColor("#9f3030"), Color.parseColor("#bf4040"), Color.parseColor("#ff5050"), Color.BLACK};
	
	boolean isNotHelpLanguage = SystemUtils.isNotHelpLanguage(this);
	
	int k = 1;
	for (int i = 0; i < captions.length; i++) {
		
		if (isNotHelpLanguage) {
			if (i == captions.length - 1) continue;
		}
		
		View view = views[i];
		
		if (view.getVisibility() == View.VISIBLE) {
			Tooltip.Gravity gravity = gravities[i];
			int delay = i * 350;
			int color = colors[i];
			String caption = captions[i].toUpperCase();
			if (color != Color.BLACK) {
				caption = Integer.toString(k) + ". " + caption;	
				k++;
			}
			BaloonUtils.showTooltip(this, view, caption, 0, 0, delay, gravity, color);	
		}
	}	
		
	MenuItem item = theMenu.findItem(R.id.insert);
	BaloonUtils.showTooltip(this, item, save, 100, 0, null, 0, Color.WHITE);					
}

protected void hideSpinners() {
	mAccount.setVisibility(View.GONE);
	mStatus.setVisibility(View.GONE);	
}
/**
 * Empty hook that subclasses may fill to hide their payment category.
 */
protected void hidePaymentCategory() {
	
}

/**
 * Stretches the order-line list to its rows so it can sit inside the scroll view.
 */
protected void setListHeight() {
	if (lv != null) {
		SaleNew.setListViewHeightBasedOnChildren(lv);	
	}
}

/**
 * Only the description table's visibility is tested; the memo row and caption follow it. Any state
 * other than GONE or VISIBLE is left unchanged.
 */
protected void hideShowAdditionalInfo() {
	
	TableLayout row1 = (TableLayout)findViewById(R.id.tableRowDescription);	
	TableRow row2= (TableRow)findViewById(R.id.tableRowMemo);
	TextView textMore = (TextView) findViewById(R.id.openAdditionalInfo);
	
	if (row1.getVisibility() == View.GONE) {
		
		row1.setVisibility(View.VISIBLE);
		row2.setVisibility(View.VISIBLE);
		textMore.setText(captionLess);
	} else if (row1.getVisibility() == View.VISIBLE) {
	 	
		hideAdditionalInfo();		
	} 
}
protected void hideAdditionalInfo() {
	
	TableLayout row1 = (TableLayout)findViewById(R.id.tableRowDescription);	
	TableRow row2= (TableRow)findViewById(R.id.tableRowMemo);
	TextView textMore = (TextView) findViewById(R.id.openAdditionalInfo);
	row1.setVisibility(View.GONE);
	row2.setVisibility(View.GONE);
	textMore.setText(captionMore);		 
}

/**
 * Copies the form into order, then asks the camera to write into imageFile. A SecurityException
 * from the camera intent shows an info dialog instead.
 */
@Override
protected void imageCapture() {
	
	  try {
		  	getData(false);
		  	
		    Uri outputFileUri = Uri.fromFile(imageFile);		    
		    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);      
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		    startActivityForResult(intent, CAMERA_RESULT);
		    } catch (SecurityException e) {   
		    String text = getResources().getString(R.string.security_exception_text);
		    String caption = getResources().getString(R.string.info);
			new StandardDialogA(SaleNew.this, caption, text, StandardDialogA.dlgTypeOk) {
	        }; 
		} 
		
}

/**
 * Copies the form into order before handing it to the inherited image picker.
 */
@Override
protected void imageSelect() {	
    getData(false);
	imageSelect(order);

}

/**
 * Only "2" means Quote; anything else selects Invoice.
 */
protected void selectTheOrderType(String tabOrder) {
	String orderType = KEY_INVOICE;
	if (tabOrder.equalsIgnoreCase("2")) {
		orderType = KEY_QUOTE;
	}
	ViewUtils.setSpinnerSelection(mCategory, orderType, orderTypes);
}

/**
 * Yes saves, which already starts the next screen, and then goes back. No goes back normally
 * unless the caller is unknown or is OrderLineNew; in that case it opens the sales tabs so the
 * line editor isn't shown again.
 */
@Override
public void onBackPressed(){
	
	final Class caller = getCaller_2();
			
	String caption = getResources().getString(R.string.dialog_save_data_caption);
	String text = getResources().getString(R.string.dialog_save_data_text);
	    new StandardDialogA(SaleNew.this, caption, text, StandardDialogA.dlgTypeYesNo) {
         
        protected void clickedYes() {
        	saveData();
        	SaleNew.super.onBackPressed();
        };

        protected void clickedNo() {
        	
        	if (caller != null && caller != OrderLineNew.class) {
        		SaleNew.super.onBackPressed();
        	} else {
        		backIntent();
        	}
        };
    };
    
}

/**
 * Opens the sales tabs; any exception from startActivity is ignored.
 */
protected void backIntent() {
	try {
  	   Intent i = new Intent(getApplicationContext(), 
  			   SaleTabs.class); 
	   startActivity(i);
	} catch (Exception e) {
	}
	
}

/**
 * Label used in the not-found text of the customer picker; subclasses may return another contact
 * kind.
 */
protected String getContactType() {
	return getResources().getString(R.string.sales_customer);
}

/**
 * Files go into the order image folder, which is created if needed. The name holds the date and
 * time down to milliseconds, so 2024-01-05 12:00:07.045 gives IMG_20240105_120007045.jpg.
 */
File imageFile() {	
		
		 File root =  new File(SystemUtils.imageOrderDir());
		 
		 if (!root.exists()) {
	            root.mkdirs();
	        }
	   
	    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
	    String nameS = df.format(new Date());	 
		nameS = "IMG_" + nameS + ".jpg";
	    File imageFile = new File(root, nameS);	    
		return imageFile;	
}

/**
 * Where-clause that limits the contact query to customers.
 */
protected String getContact() {
	return "CONTACT_TYPE" + "= 'CUSTOMER'";
}

/**
 * Builds a name-prefix filter for customers: '*' becomes the SQL wildcard '%', quotes are doubled
 * and '%' is appended. For example "Jo*n's" gives NAME LIKE 'Jo%n''s%'; empty or null text gives
 * all customers.
 */
protected String getContact(String key) {
	String s;
	if	(key == null || key.length() == 0) {
		s = getContact();
	} else {	
		String sqlWhere = key;
		sqlWhere = sqlWhere.replaceAll("\\*", "%");
		// quotes are doubled so the name can be embedded in the SQL literal
		sqlWhere = sqlWhere.replace("'", "''");
		s = "CONTACT_TYPE"				
			+ "= 'CUSTOMER' AND NAME LIKE '" + sqlWhere + "%'";	
	}
	return s;
}

protected void createConatct() {
		 
		ContactDataSource datasource = new ContactDataSource(this);
		datasource.open();
		String name =  customerET.getText().toString();
		datasource.createRecord(name, "CUSTOMER");	
	}

/**
 * Hides the microphone beside the total; subclasses may show it.
 */
protected void setAmountMicrophone() {
	
    ImageView imgMicrophoneNote = (ImageView) findViewById(R.id.imageMicrophoneTotal);	
   
    if (imgMicrophoneNote != null) {
    	imgMicrophoneNote.setVisibility(View.GONE);
    }
}

protected void setMicrophone() {
	
	setAmountMicrophone();
	
	ImageView imgMicrophoneCustomer = (ImageView) findViewById(R.id.imageMicrophoneCustomer);
	
	imgMicrophoneCustomer.setVisibility(View.GONE);
	
	imgMicrophoneCustomer.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			speechStart(VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER);
		}
	});	
	
		
	ImageView imgMicrophoneDescription = (ImageView) findViewById(R.id.imageMicrophoneDescription);
			
	imgMicrophoneDescription.setVisibility(View.GONE);
			
			imgMicrophoneDescription.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speechStart(VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION);
				}
			});
			
		ImageView imageMicrophoneMemo = (ImageView) findViewById(R.id.imageMicrophoneMemo);	
		
		if (imageMicrophoneMemo != null) {
			imageMicrophoneMemo.setVisibility(View.GONE);
			imageMicrophoneMemo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speechStart(VOICE_RECOGNITION_REQUEST_CODE_MEMO);
				}
			});
		}	
}

/**
 * Speech results take the first match only. A camera result finishes this screen and, on success,
 * reopens it with the image path and order so onCreate shows the thumbnail. A barcode result looks
 * up stock by the scanned text.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
    super.onActivityResult(requestCode, resultCode, data);
     
    if ((requestCode == VOICE_RECOGNITION_REQUEST_CODE) &&
            (resultCode == RESULT_OK))
    {
        //Use an ArrayList to get the result strings
        ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
 
        if(matches.size() > 0)
        {
            //Get the first entered word or phrase
            String text = matches.get(0);
            text = NumberUtils.getMoneyValue(text);
            totalET.setText(text);
        }
    } else if ((requestCode == VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER) &&
            (resultCode == RESULT_OK)) {
    	ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (matches.size() > 0)
        {
            //Get the first entered word or phrase
            String text = matches.get(0);
            customerET.setText(text);          
        }
    } else if ((requestCode == VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION) &&
            (resultCode == RESULT_OK)) {
    	ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (matches.size() > 0)
        {
            //Get the first entered word or phrase
            String text = matches.get(0);
            descriptionET.setText(text);          
        }
    } else if ((requestCode == VOICE_RECOGNITION_REQUEST_CODE_MEMO) &&
            (resultCode == RESULT_OK)) {
    	ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (matches.size() > 0)
        {
            //Get the first entered word or phrase
            String text = matches.get(0);
            memoET.setText(text);          
        }
    } else if (requestCode == CAMERA_RESULT) {    	
        switch (resultCode) {	    			
  		case RESULT_OK:
  		{   	   		
  			try {  				
  				 // Stores the captured picture into imageFile. A failure is only printed and the
  				 // restart goes ahead.
  				 ViewUtils.storeImage(this, Uri.parse(data.toURI()), imageFile);
  			
  		    } catch (Exception e) {				
  		        e.printStackTrace();
  		      }
  		    
  			finish();
  			Intent intent = getNewIntent();
  			intent.putExtra("dummy", imageFile.getAbsolutePath());
  			if (order != null) {
  				order.setImageFile(imageFile.getAbsolutePath());
		   		Bundle b = addBundle();
		   		intent.putExtras(b);
          	}		
		    startActivity(intent);
  			break;
  		}
  		case RESULT_CANCELED:
  		{
  			finish();
  			break;
  		}
  		
  	  }
    } else if (requestCode == BAR_CODE_RESULT) {
    	if (resultCode == RESULT_OK) {
    		String contents = data.getStringExtra("SCAN_RESULT"); 
    		String format = data.getStringExtra("SCAN_RESULT_FORMAT");
    		Stock stock = findStockByBarCode(contents);
    		
    		// Unknown barcode: Yes opens the stock form pre-filled with the code, No closes the
    		// dialog.
    		if (stock == null) {
    			String caption = getResources().getString(R.string.dialog_stock_notreg_caption);
        		String text = getResources().getString(R.string.dialog_stock_notreg_text);
        		String title = caption;
        		String message = text;
        	    new StandardDialogA(SaleNew.this, title, message, StandardDialogA.dlgTypeYesNo) {
                  
                protected void clickedYes() {    
	                 Intent i = new Intent(getApplicationContext(), StockNew.class);
	                 i.putExtra("BAR_CODE", contents);
	       		     startActivity(i);
                };

                protected void clickedNo() {
            		getDialog().dismiss();
                };
            }; 
    		} else {
    			// Known barcode: opens the line editor with the current order and the product's
    			// name and price.
    			Intent i = new Intent(getApplicationContext(), OrderLineNew.class);  
        	   	 if (order != null) {
        	      		Bundle b = addBundle();
        	      		i.putExtras(b);
        	     }
        	    Hashtable<String,String> stockData = getStockData(stock);   
     		    String name = stockData.get("PRODUCT_NAME");  
    		    String price = stockData.get("PRICE");  
    			i.putExtra("PRODUCT_NAME", name);
    			i.putExtra("PRICE", price);
    			startActivity(i);
    		}      
      	} else if (resultCode == RESULT_CANCELED) {
      		Log.d("SEND", "SCAN CANCELED");
      	}
	 }
}

/**
 * A null stock gives empty name and price instead of null entries.
 */
protected Hashtable<String, String> getStockData(Stock stock) {
	Hashtable<String, String> data = new Hashtable<String, String>();
	if (stock != null) {
		data.put("PRODUCT_NAME", stock.getName());
		String price = stock.getPrice();
		data.put("PRICE", price);
	} else {
		data.put("PRODUCT_NAME", "");
		data.put("PRICE", "");
	}
	return data;
}

/**
 * Opens a stock data source only for this lookup; a code with no match returns null.
 */
Stock findStockByBarCode(String contents) {
	StockDataSource datasource = new StockDataSource(this);
	datasource.open();
	
	Stock stock = datasource.getStockByBarCode(contents);	
	datasource.close();
	return stock;
}

/**
 * Subclasses return their own class, so the camera restart reopens the same screen type.
 */
protected Intent getNewIntent() {	
	return new Intent(this, SaleNew.class);
}    


@Override
protected  void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // The flag only moves to true here; a saved false leaves the current value.
    if (savedInstanceState.getBoolean("photo_taken")) {
      _taken = true;
    }
}

@Override
protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("photo_taken",_taken);
  
}

/**
 * Title of the customer picker; subclasses may return their own text.
 */
protected String getSelectCustomer() {
	return getResources().getString(R.string.sales_select_customer);
}

/**
 * Builds the next order number for a type given as display text; null counts as Invoice. With
 * separate numbering ("1"), the highest number carrying the type's prefix is read: ORD0 for
 * invoices, sale receipts and any other type, QUT0 for quotes, PRC0 for purchases and INC0 for
 * income. MAX compares text, so numbers only order correctly at equal width, e.g. ORD0100 >
 * ORD0099. With shared numbering, the highest id of the non-payment orders is used instead.
 */
protected String generateOrderNumber(String type) {
	if (type == null) {
		type = "Invoice";
	}
	// The type arrives as a display label and is encoded so the English comparisons below match in
	// every language.
	type = encodeOrderType(type);
	
	String nuSeparate = settings.getDocNuSeparate();
	
	// MAX yields one row even when no number matches, holding NULL, so this "0" stays only if the
	// cursor is empty.
	String orderNumber = "0";
	
	String out = null;
	
	Cursor cursor;
	
	if (nuSeparate != null && nuSeparate.equals("1")) {
		String sql = "SELECT MAX(" + "ORDER_NUMBER" + ") FROM orders WHERE ";
		if (type.equals("Invoice") || type.equals("Sale Receipt")) {
			sql = sql + 
					"ORDER_NUMBER" + " LIKE 'ORD0%' ";
		} else if (type.equals("Quote")) {
			sql = sql + 
					"ORDER_NUMBER" + "  LIKE 'QUT0%' ";		
		} else if (type.equals("Bill") || type.equals("Purchase Order") || type.equals("Purchase")) {
			sql = sql + 
					"ORDER_NUMBER" + "  LIKE 'PRC0%'";
		} else if (type.equals("Salary") || type.equals("Other income") || type.equals("Gift")) {
			sql = sql + 
					"ORDER_NUMBER" + "  LIKE 'INC0%'";
		}  else {
			// Any other type is numbered on the sales template, so it follows the ORD0 numbers.
			sql = sql + 
					"ORDER_NUMBER" + " LIKE 'ORD0%' ";
		}
		cursor = datasource.getTheData(sql);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			orderNumber =  (cursor.getString(0));
		}
		
		// The highest matching number and the type go to NumberUtils.orderNumberTp to form the
		// next number.
		out = NumberUtils.orderNumberTp(orderNumber, true, type);
		
	} else {
		// Shared numbering works from the highest row id and skips payment records, whose numbers
		// start with PAY.
		cursor = datasource.getTheData("SELECT MAX(" + "ID" + ") FROM orders WHERE " + "ORDER_NUMBER" + " NOT LIKE 'PAY%'");
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			orderNumber = Integer.toString(cursor.getInt(0)) ;
		}
		
	    out = NumberUtils.orderNumber(orderNumber, true);
	}	
	return out;
}

/**
 * For credit and debit memos, the category spinner shows only the memo label with a listener that
 * does nothing, and the status spinner offers only Delivered. The number and visibility are then
 * refreshed for every order type.
 */
protected void resetCategoryData() {
	
	String type;
	
	if (order != null) {
		
		type = order.getOrderType();	
		if (type != null && (type.equalsIgnoreCase("Credit Memo") || type.equalsIgnoreCase("Debit Memo"))) {
			 // Spinner Drop down elements
			 List<String> list = new ArrayList<String>();
			 String typeS = decodeOrderType(type);  
			 list.add(typeS);				 	
			 mCategory = (Spinner) findViewById(R.id.category);
			 
			 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
			 dataAdapter
			  	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 mCategory.setAdapter(dataAdapter);
			 mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		          public void onItemSelected(AdapterView < ? > adapterView, View view, int i, long l) {
		          }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
	        });
			 
			 List<String> listS = new ArrayList<String>();	
			 listS.add(STATUS_DELIVERED);
			 
		    Vector<Integer> colors =  new Vector<Integer>();
		    colors.add(Color.parseColor("#2020B0"));
		    colors.add(Color.parseColor("#606030"));
		    colors.add(Color.parseColor("#306030"));
		
		    Vector<Integer> txtColors =  new Vector<Integer>();
		    txtColors.add(Color.WHITE);
		    txtColors.add(Color.WHITE);
		    txtColors.add(Color.WHITE);
		    ArrayAdapter<String> dataAdapterS = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, listS, colors, txtColors, -1.0);
			 dataAdapterS
			  	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 mStatus.setAdapter(dataAdapterS);
		}
	}
	 
	updateCategorySpinner(); 
}

/**
 * Fills the subtype spinner from orderSubtypes in array order.
 */
protected void fillSubtypeData() {
	
		 // Spinner Drop down elements
	    List<String> list = new ArrayList<String>();
	    for (int i = 0; i < orderSubtypes.length; i++) {
	    	list.add(orderSubtypes[i]);
	    }   
	    
	 // Creating adapter for spinner
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	        android.R.layout.simple_spinner_item, list);

	    // Drop down layout style - list view with radio button
	    dataAdapter
	        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    mSubtype.setAdapter(dataAdapter);
	
}

/**
 * Builds the type list, with only the memo label when a loaded order is a memo. Every selection,
 * including the first automatic one, refreshes visibility and number and replays the entry
 * animation.
 */
protected void fillCategoryData() {
	
	    List<String> list = new ArrayList<String>();
	    
	    if (order != null) {
	    	String type = order.getOrderType();
	    	String status = order.getStatus();
	    	if (type.equals("Credit Memo") || type.equals("Debit Memo")) {
	    		 String typeS = decodeOrderType(type);  
				 list.add(typeS);
	    	} else {
	    		for (int i = 0; i < orderTypes.length; i++) {	    			
					list.add(orderTypes[i]);				
	    		}
	    	}
	    } else {
	    	for (int i = 0; i < orderTypes.length; i++) {	    			
				list.add(orderTypes[i]);				
			}
	    }
		
	 // Creating adapter for spinner
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	        android.R.layout.simple_spinner_item, list);

	    // Drop down layout style - list view with radio button
	    dataAdapter
	        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    mCategory.setAdapter(dataAdapter);
	    
	    mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	          public void onItemSelected(AdapterView < ? > adapterView, View view, int i, long l) {
	        	  updateCategorySpinner();
	        	  animation();
	          }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
	        });
	
}




/**
 * Sets visibility per type. Quote hides status and account and is editable. Invoice shows status,
 * and the account only when Paid; it is editable only while In Progress. Sale Receipt shows the
 * account and is not editable. Memos hide status and clear the badge.
 */
protected void updateCategorySpinner() {
	
	String type = mCategory.getSelectedItem().toString();	
	String typeS = encodeOrderType(type);	
	if (payET != null) {
		payET.setVisibility(View.GONE);
	}
	if (type.equalsIgnoreCase(KEY_QUOTE)) {
       	mAccount.setVisibility(View.GONE);           
        mStatus.setVisibility(View.GONE);
        if (accountRow != null) {
           	accountRow.setVisibility(View.GONE);
        }
        isUpdatable.setText(EDITABLE);
        isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
    }
    else if (type.equalsIgnoreCase(KEY_INVOICE)) {
    	mStatus.setVisibility(View.VISIBLE); 
    	if (accountRow != null) {
          	accountRow.setVisibility(View.VISIBLE);
       }
    	String status = mStatus.getSelectedItem().toString();
    	if (status.equals(STATUS_INPROGRESS)) {
    		mAccount.setVisibility(View.GONE);
            isUpdatable.setText(EDITABLE);
            isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
    	} else {
    		if (status.equals(STATUS_PAID)) {
    			mAccount.setVisibility(View.VISIBLE);
    		} else {
    			mAccount.setVisibility(View.GONE);
    		}	    		
            isUpdatable.setText(NOT_EDITABLE);
            isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
    	}
    }
    else if (type.equalsIgnoreCase(KEY_SALES_RECEIPT)) {
    	mStatus.setVisibility(View.GONE);
    	mAccount.setVisibility(View.VISIBLE);
    	if (accountRow != null) {
          	accountRow.setVisibility(View.VISIBLE);
       }
    	isUpdatable.setText(NOT_EDITABLE);
        isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
     }   
    else if (type.equalsIgnoreCase(KEY_CREDIT_MEMO) || type.equalsIgnoreCase(KEY_DEBIT_MEMO)){
    	mStatus.setVisibility(View.GONE); 
    	
    	if (accountRow != null) {
         	accountRow.setVisibility(View.GONE);
    	}
    	isUpdatable.setText("");
     }
 
	// getDocNuSeparate must not be null here. With separate numbering, editing invoice ORD0012 and
	// switching to Quote gives a fresh QUT number, and switching back restores ORD0012 from the
	// order. With shared numbering the order's number is kept, or one is generated if it has none.
	String docNuSeparate = settings.getDocNuSeparate();	
	String orderNumber = "";
	
	if (docNuSeparate.equals("1")) {	
		if (initialType.length() == 0 || !initialType.equals(typeS)) {
			orderNumber = generateOrderNumber(type);	
		} else if (initialType.length() > 0 && initialType.equals(typeS)) {
			orderNumber = order.getOrderId();
		}
	} else {
		if (order != null) {
			orderNumber = order.getOrderId();
		}
		if (orderNumber == null || orderNumber.length() == 0) {
		   orderNumber = generateOrderNumber(null);
		}
	}
	
	orderNu.setText(orderNumber);
}

/**
 * With animation off in settings the bar row is hidden and nothing else runs. Otherwise the bar
 * shows the category in capitals and slides in, and the two customer icons grow from scale 0 to 1
 * over 800 ms.
 */
protected void animation() {	
	
	TableRow  progressBar = (TableRow) findViewById(R.id.coloredRowV);
	if (!settings.isAnimated()) {
		progressBar.setVisibility(View.GONE);
		return;
	}
	
	TextView category = (TextView) findViewById(R.id.categoryV);  
    if (mCategory != null && mCategory.getSelectedItem() != null) {
    	String categoryS = mCategory.getSelectedItem().toString();
    	categoryS = categoryS.toUpperCase();
    	category.setText(categoryS);
    }
	Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
	progressBar.startAnimation(logoMoveAnimation);						
	
	Vector<ImageView> imV = new Vector<ImageView>();
	 
	ImageView aniView = (ImageView) findViewById(R.id.imageCustomer);	
	imV.add(aniView);
	ImageView aniView1 = (ImageView) findViewById(R.id.imageCustomerSave);	
	imV.add(aniView1);
	
	ObjectAnimator animationFF;
	ObjectAnimator animationFT;

	for (ImageView aniViewA : imV) {
		animationFF = ObjectAnimator.ofFloat(aniViewA, "scaleX", 0, 1f);
		animationFT = ObjectAnimator.ofFloat(aniViewA, "scaleY", 0, 1f);
		animationFF.setDuration(800);
		animationFT.setDuration(800);   
		animationFF.start(); 
		animationFT.start();
		aniViewA.setVisibility(View.VISIBLE);
	}  
}

/**
 * The account row shows only for Paid orders that aren't quotes.
 */
protected void setAccountVisible() {
	String status = mStatus.getSelectedItem().toString();
	String type = mCategory.getSelectedItem().toString();	
	if (accountRow != null) {	
		if (status.equalsIgnoreCase(STATUS_PAID) && !type.equalsIgnoreCase(KEY_QUOTE)) {
        	accountRow.setVisibility(View.VISIBLE);
        } else {
        	accountRow.setVisibility(View.GONE);
        }
	
	}
}

/**
 * Loads only Bank Account, Credit Card and Cash accounts. A duplicate name keeps the number of the
 * last row read, and a row with a null name or number would throw, since Hashtable rejects nulls.
 */
protected void fillAccountData() {
	   this.accountNameNumber.clear();
	   accountNumberName.clear();
	   // Spinner Drop down elements
	   List<String> list = new ArrayList<String>();
	   AccountDataSource datasource = new AccountDataSource(this);
	   datasource.open();
	   Vector<String> categories = new Vector<String>();
	    
	   Vector<Hashtable<String, String>> accountNameNumber  = datasource.getAccountNameNumbers("TYPE IN ('Bank Account', 'Credit Card', 'Cash') ");

	   for (Hashtable<String, String> entry : accountNameNumber) {	    		    	 	    	
	    	categories.add(entry.get("NAME"));
	    	this.accountNameNumber.put(entry.get("NAME"), entry.get("NUMBER"));
	    	accountNumberName.put(entry.get("NUMBER"), entry.get("NAME"));
	    }
	    if (categories.size() > 0) {
	    	accountCategoryS = categories.toArray(new String[categories.size()]);
	    }
	   
	   for (int i = 0; i < accountCategoryS.length; i++) {
		   list.add(accountCategoryS[i]);		   
	   }	   
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	        android.R.layout.simple_spinner_item, list);

	    // Drop down layout style - list view with radio button
	    dataAdapter
	        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    mAccount.setAdapter(dataAdapter);
	   
}

/**
 * Fills the status spinner with one background colour per status. The listener reacts only while
 * the spinner is visible.
 */
protected void fillStatusData() {
		
		// Spinner Drop down elements
	    List<String> list = new ArrayList<String>();
	    for (int i = 0; i < orderStatuses.length; i++) {
	    	list.add(orderStatuses[i]);
	    }   
	    
	    Vector<Integer> colors =  new Vector<Integer>();
	    colors.add(Color.parseColor("#2020B0"));
	    colors.add(Color.parseColor("#B0B020"));
	    colors.add(Color.parseColor("#306030"));
	
	    Vector<Integer> txtColors =  new Vector<Integer>();
	    txtColors.add(Color.WHITE);
	    txtColors.add(Color.WHITE);
	    txtColors.add(Color.WHITE);
	    
	    ArrayAdapter<String> dataAdapterS = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, list, colors, txtColors, -1.0);
	    dataAdapterS
	  	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mStatus.setAdapter(dataAdapterS);
	
	mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView < ? > adapterView, View view, int i, long l) {
        	
        	if (mStatus.getVisibility() == View.VISIBLE && isUpdatable != null) {		
        	
	        	String status = mStatus.getSelectedItem().toString();
	        	String type = mCategory.getSelectedItem().toString();
	        	// In Progress is editable with no account. A delivered invoice shows the first six
	        	// characters of both badge texts, for example "NOT ED: PAYABL". A delivered memo
	        	// is editable. Anything else, such as Paid, is not editable and shows the account.
	        	if (status.equalsIgnoreCase(STATUS_INPROGRESS)) {		
	        		isUpdatable.setText(EDITABLE);
	        		isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
	        		mAccount.setVisibility(View.GONE);
	        	} else if (status.equalsIgnoreCase(STATUS_DELIVERED) && type.equalsIgnoreCase(KEY_INVOICE)) {		
	        		String notEd = NOT_EDITABLE;
	        		if (notEd != null && notEd.length() > 6) {
	        			notEd = notEd.substring(0, 6);
	        		}
	        		String pay = PAYABLE;
	        		if (pay != null && pay.length() > 6) {
	        			pay = pay.substring(0, 6);
	        		}
	        		isUpdatable.setText(notEd + ": " + pay);
	        		isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
	        		mAccount.setVisibility(View.GONE);
	        	} else if ((type.equalsIgnoreCase(KEY_CREDIT_MEMO) || type.equalsIgnoreCase(KEY_DEBIT_MEMO)) && status.equalsIgnoreCase(STATUS_DELIVERED)) {		
	        		isUpdatable.setText(EDITABLE);
	        		isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
	        		mAccount.setVisibility(View.GONE);
	        	} else {
	        		isUpdatable.setText(NOT_EDITABLE);
	        		isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
	        		mAccount.setVisibility(View.VISIBLE);
	        	}
        	}
        }

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
    });
}

/**
 * Shows the paid-amount field only when the status is Paid; it never hides it.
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
 * Fills the terms spinner when the layout has one. Its listener recomputes the due date from the
 * order-date picker state rather than the text field, so a loaded order counts from today until a
 * date has been picked.
 */
protected void fillTermsData() {

	mTerms = (Spinner) findViewById(R.id.terms);
	if (mTerms != null) {
		List<String> list = new ArrayList<String>();
		list.add(KEY_DUE_ON_RECEIPT);
		list.add(KEY_DUE_15);
		list.add(KEY_DUE_30);
		list.add(KEY_DUE_60);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTerms.setAdapter(dataAdapter);
		mTerms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapterView, View view,
					int i, long l) {
				// the first call comes from the initial selection and is skipped

				if (!created) {
					created = true;
				} else {

					// Calendar.add rolls into the next month, so day 20 of a 31-day month plus 15
					// days gives day 4 of the following month. An unmatched term leaves the due
					// date on the start date.
					String type = mTerms.getSelectedItem().toString();

					EditText text = (EditText) findViewById(R.id.order_date);
					EditText dueDate = (EditText) findViewById(R.id.due_date);

					Calendar calendar = Calendar.getInstance(Locale.US);
					Date date = new Date(year - 1900, month, day);
					Date dueDateD = date;
					calendar.setTime(date);
					if (type.equalsIgnoreCase(KEY_DUE_15)) {
						calendar.add(Calendar.DAY_OF_MONTH, 15);
						dueDateD = calendar.getTime();
					} else if (type.equalsIgnoreCase(KEY_DUE_30)) {
						calendar.add(Calendar.DAY_OF_MONTH, 30);
						dueDateD = calendar.getTime();
					} else if (type.equalsIgnoreCase(KEY_DUE_60)) {
						calendar.add(Calendar.DAY_OF_MONTH, 60);
						dueDateD = calendar.getTime();
					}

					SimpleDateFormat df = Utils.simpleDateFormat;
					String dueDateStr = df.format(dueDateD);
					dueDate.setText(dueDateStr);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}
}

/**
 * Same rules as the terms listener but counting from the current time; an unknown term returns
 * now.
 */
Date getDueDate(String type) {
	
	Calendar calendar = Calendar.getInstance(Locale.US);
	Date dueDateD = new Date();
	calendar.setTime(new Date());
	
	if (type.equalsIgnoreCase(KEY_DUE_15)) {
		calendar.add(Calendar.DAY_OF_MONTH, 15);
		dueDateD = calendar.getTime();
	} else if (type.equalsIgnoreCase(KEY_DUE_30)) {
		calendar.add(Calendar.DAY_OF_MONTH, 30);
		dueDateD = calendar.getTime();
	} else if (type.equalsIgnoreCase(KEY_DUE_60)) {
		calendar.add(Calendar.DAY_OF_MONTH, 60);
		dueDateD = calendar.getTime();
	} 
	return dueDateD;	
}

/**
 * With no taxes only NO TAX is offered. With one tax its "name rate%" entry comes first, so it is
 * the default, followed by NO TAX. With more, NO TAX and TAX PER ITEM come first and then every
 * tax, for example "GST 5%".
 */
protected void fillTaxTypeData() {
	
	 List<String> list = new ArrayList<String>();
	 TaxDataSource taxDataSource = new TaxDataSource(context);	 
	 Vector<Tax> taxList = new Vector<Tax>(taxDataSource.getTaxRecords());
	 if (taxList.size() == 0) {
		 list.add(NO_TAX);
  	} else if (taxList.size() == 1) {
  		Tax tax = taxList.elementAt(0);
  		String entry = tax.getName() + " " + tax.getRate() + "%";
  		list.add(entry);
  		list.add(NO_TAX);
  	} else if (taxList.size() > 1) {
  		list.add(NO_TAX);
  		list.add(TAX_PER_ITEM);
  		for (int i = 0; i < taxList.size(); i++) {
  			Tax tax = taxList.elementAt(i);
  			String entry = tax.getName() + " " + tax.getRate() + "%";
  			list.add(entry);
  		}
  	}
	 
	Vector<String> taxTypesV = new Vector<String>(list);
	 
	// toArray reuses the two-slot array when the list fits. A single NO TAX entry therefore gives
	// {NO TAX, null}, and longer lists get a new array.
	taxTypes = taxTypesV.toArray(taxTypes);
	 
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
        android.R.layout.simple_spinner_item, list);

    // Drop down layout style - list view with radio button
    dataAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    mTaxType.setAdapter(dataAdapter);
    
    mTaxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView < ? > adapterView, View view, int i, long l) {
        	updateDiscountFeeld();
        	
        }

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
    });
}

/**
 * Only in standard mode. Tax per item clears and hides the discount, since discounts then don't
 * apply. Other choices show it again, and showMoneyFields may hide it once more if the total is
 * zero.
 */
protected void updateDiscountFeeld() {
	
	boolean isStandard = settings.isStandard();
	
	if (isStandard) {
		String taxType = mTaxType.getSelectedItem().toString();
		if (taxType.equals(TAX_PER_ITEM)) {
			discountET.setText("");
			discountET.setVisibility(View.INVISIBLE);
			imageCalculator.setVisibility(View.INVISIBLE);
		} else {
			discountET.setVisibility(View.VISIBLE);
			imageCalculator.setVisibility(View.VISIBLE);
			
			showMoneyFields();
		}
	}
}

/**
 * Copies every widget into order; recalculate=true also derives tax. The order is created if
 * missing. Callers use false before leaving for another screen and true before a save.
 */
protected void getData(boolean recalculate) {

	
	EditText orderDateET=(EditText)findViewById(R.id.order_date);
	Spinner spinner = (Spinner) findViewById(R.id.category);
	
	if (order == null) {
		order = new Order();
	}
	
	order.setCustomer(customerET.getText().toString());
    order.setDescription(descriptionET.getText().toString());
    if (memoET != null) {
    	order.setMemo(memoET.getText().toString());
    }
    
    String dateS = orderDateET.getText().toString();	    	
	SimpleDateFormat sdf = Utils.simpleDateFormat;	
	Date date = NumberUtils.stringDate(dateS);	
	
	String orderIdS = orderNu.getText().toString();
	
	// An empty number field leaves the order's existing number untouched.
	if (orderIdS != null && orderIdS.length() > 0) {
		order.setOrderId(orderIdS);
	}

	order.setOrderDate(date);	
	String saleTaxBaseS = totalET.getText().toString();
	// The typed total and raw freight are kept aside for recalculateData, which compares against
	// them.
	String totalS0 = saleTaxBaseS;
	String discountS = "";
	String freightS = "";
	if (discountET != null) {
		discountS = discountET.getText().toString();
	}
	String freightS0 = "0.00";
	if (freightET != null) {
		freightS = freightET.getText().toString();
		freightS0 = freightS;
	}
	// The raw freight text is stored as gross charges before any tax split; recalculateTheData
	// reads it back.
	order.setChargesGross(freightS);
	
	// A hidden or missing status spinner records Delivered.
	String status = STATUS_DELIVERED;	
	if (mStatus != null) {		
		if (mStatus.getVisibility() == View.VISIBLE) {
			status = mStatus.getSelectedItem().toString();		      
		}
	}
	
	String type = mCategory.getSelectedItem().toString();
	if (mSubtype != null) {
		String subtype = mSubtype.getSelectedItem().toString();	
		if (subtype != null) {
			subtype = encodeOrderSubtype(subtype);	
			order.setOrderSubtype(subtype);
		}
	}
	status = encodeOrderStatus(status);	
	type = encodeOrderType(type);
	order.setOrderType(type);
	
	// Receipts, purchases and bills are paid when entered, whatever the spinner shows.
	if (type.equals("Sale Receipt") || type.equals("Purchase")  || type.equals("Bill")) {
		status = "Paid";
	}
	order.setStatus(status); 
	
	// The account number is stored only for paid non-quote orders whose chosen name maps to a
	// number; otherwise any earlier account stays on the order.
	if (status != null && status.equalsIgnoreCase("Paid") && !type.equalsIgnoreCase(KEY_QUOTE)) {
    	if (mAccount != null && mAccount.getSelectedItem() != null) {
    		String acc = mAccount.getSelectedItem().toString();
    		if (acc != null) {    			
    			String accountNum = this.accountNameNumber.get(acc);
    			if (accountNum != null && accountNum.length() > 0) {
    				order.setAccount(accountNum);
    			}
    		}
    	}
    }		
	
	String taxType = mTaxType.getSelectedItem().toString();
	
	boolean taxIncluded = taxIncludedCheckBox.isChecked();	
	
	String subtotalS = saleTaxBaseS;
	
	order.setSubtotalGross(subtotalS);	
	
	String taxS = "0.00";
	
	Vector<String> priceData = new Vector<String>();
	
	// With recalculation, the helper returns subtotal, tax and freight in that order, per line for
	// tax per item and from the typed total otherwise. Without it, the subtotal is the typed total
	// and the tax is 0.00.
	if (recalculate) {			
		
		if (taxType.equalsIgnoreCase(TAX_PER_ITEM)) {							
			Vector<OrderLine> orderLines = order.getOrderLines();						
			priceData = NumberUtils.calculatePriceTaxPerItem(orderLines, freightS, taxIncluded, this);			
			subtotalS = priceData.elementAt(0);
			taxS = priceData.elementAt(1);
			freightS = priceData.elementAt(2);					
		} else {				
			priceData = NumberUtils.calculatePriceAndTax(this, saleTaxBaseS, 
					discountS, freightS, taxType, taxIncluded);			
			subtotalS = priceData.elementAt(0);
			taxS = priceData.elementAt(1);
			freightS = priceData.elementAt(2);				
		}
	}
	
	// The total is subtotal plus tax plus freight minus discount; subtotal 100.00, tax 0.00,
	// freight 10.00 and discount 5.00 give 105.00. Adding 0.00 passes freight and discount through
	// the same money formatting as the total.
	String totalS = NumberUtils.addMoney(subtotalS, taxS);	
	freightS = NumberUtils.addMoney(freightS, "0.00");
	discountS = NumberUtils.addMoney(discountS, "0.00");
	
	order.setFreight(freightS);	
	order.setDiscount(discountS);	
	order.setTax(taxS);
	totalS = NumberUtils.addMoney(totalS, freightS); 
	totalS = NumberUtils.subtractMoney(totalS, discountS);
	order.setTotal(totalS);
	order.setSubtotal(subtotalS);
			
	order.setTaxType(taxType);
	String s = "0";
	// The tax-included flag is stored as "1" or "0".
	if (taxIncluded) {
		s = "1";	
	}	
	order.setTaxApplied(s);
	
	String imageFileName = "";		
	// The image path is kept only when the thumbnail was loaded and the file still exists;
	// otherwise it is cleared.
	if (createdFile) {
		if (imageFile != null && imageFile.exists()) {			
			imageFileName = imageFile.getAbsolutePath();
		}
	}
	order.setImageFile(imageFileName);
	
	boolean isStandard = settings.isStandard();
	
	// Standard mode reconciles the total against the line items, then the due date is read.
	if (isStandard) {
		order = recalculateData(order, totalS0, freightS0);
	}
		
	getAdditionalData(order);

}

protected Order recalculateData(Order order, String totalS, String freightS) {
	String freight0 = order.getFreight();
	double freight0D = NumberUtils.stringToMoney(freight0);
	double freightSD = NumberUtils.stringToMoney(freightS);
	double totalSD = NumberUtils.stringToMoney(totalS);
	String tax0 = order.getTax();
	double taxD = NumberUtils.stringToMoney(tax0);	
	if (taxD != 0) {
		Vector<String> dta = recalculateTheData(order);
		if (dta != null) {
				
			String s = dta.get(0);
			String freight01 = dta.get(1);
			
			String total0 = order.getTotal();			
			String discount0 = order.getDiscount();	
			String subtotal0 = order.getSubtotal();	
			
			double totalD = NumberUtils.stringToMoney(total0);
			double discountD = NumberUtils.stringToMoney(discount0);				
			double subtotalD = NumberUtils.stringToMoney(subtotal0);
			
			Vector<OrderLine> orderLines = order.getOrderLines();
			String linesTotal = "0.00";
			String taxIncludedS = order.getTaxApplied();
			
			double total1;
			
			if (orderLines != null && orderLines.size() != 0) {
				for (OrderLine line : orderLines) {
					String linePrice = line.getPrice();
					String lineQuantity = line.getQuantity();
					String lineT = NumberUtils.multiplyMoney(linePrice, lineQuantity);
					linesTotal = NumberUtils.addMoney(linesTotal, lineT);
				}
				double linesTotalD = NumberUtils.stringToMoney(linesTotal);
				double freightD = NumberUtils.stringToMoney(freight01);
				if (taxIncludedS != null && taxIncludedS.equals("1")) {
					total1 = linesTotalD - discountD + freightD;					
				} else {
					total1 = linesTotalD - discountD + freightD
							+ taxD;
				}
			} else {
				total1 = totalSD + freightSD - discountD;	
				
			}
				
			double diff = total1 - totalD;
				
			// An exact double comparison, so even a rounding-level gap rewrites total and
			// subtotal.
			if (diff != 0) {
				subtotal0 = NumberUtils.showMoney(subtotalD + diff);							
				total0 = NumberUtils.showMoney(total1);	
				order.setTotal(total0);
				order.setSubtotal(subtotal0);
			}						
		} 		
	}		
	
	return order;
}

protected void updateTotal() {
	
	
}
/**
 * Hook for extra fields; here it parses the due date text into the order.
 */
protected void getAdditionalData(Order order) {
	EditText dueDateET=(EditText)findViewById(R.id.due_date);
	String dueDateS = dueDateET.getText().toString();	    	
	SimpleDateFormat sdf = Utils.simpleDateFormat;	
	Date dueDate = NumberUtils.stringDate(dueDateS);	
	order.setDueDate(dueDate);
}

/**
 * Shows the money fields for the total already in the form, then fills the due date, defaulting to
 * today. When opened from details with positive freight, the gross subtotal and freight replace
 * the displayed values once.
 */
protected void setAdditionalData() {
	
	showMoneyFields();
	EditText dueDateET=(EditText)findViewById(R.id.due_date);
	Date dueDate = order.getDueDate();
	if (dueDate == null) {
		dueDate = new Date();				
	}
	SimpleDateFormat df = Utils.simpleDateFormat;
			
	String dueDateS = df.format(dueDate);						
	dueDateET.setText(dueDateS);
	
	 // Without that recalculation, a positive stored freight is shown as stored, and a positive
	 // discount fills its field.
	 String freight0 = order.getFreight();
	 double freightD = NumberUtils.stringToMoney(freight0);
	 if (freightD > 0 && openedFromDetails) {
		 openedFromDetails = false;				
		Vector<String> dta =recalculateTheData(order);
		if (dta != null) {
			String subtotal =	dta.get(0);
			String freight = dta.get(1);
			order.setSubtotal(subtotal);
			order.setFreight(freight);
			totalET.setText(subtotal);
			if (NumberUtils.stringToMoney(freight) > 0) {
				freightET.setText(freight);
			} 
		} else {
			if (freightD > 0) {
				freightET.setText(freight0);
			}
		}	 
	} else {
		if (freightD > 0) {
			freightET.setText(freight0);
		}
	}
		
	 String discountS = order.getDiscount();		 
	 if (NumberUtils.stringToMoney(discountS) > 0) {
	 	discountET.setText(discountS);
	}
}

/**
 * Fills the form from a template or other given order. Its fields are copied into a new Order that
 * becomes order, and the type is reselected only when verifyOrderType accepts it. Unlike
 * setData(), it also calls setOrderCategory.
 */
protected void setData(Order theOrder) {
	if (theOrder != null) {
			    
	order = new Order(theOrder);  
		
		EditText orderDateET = (EditText) findViewById(R.id.order_date);
		
		customerET.setText(order.getCustomer());
		descriptionET.setText(order.getDescription());
		if (memoET != null) {
			memoET.setText(order.getMemo());
		}
		
		Date orderDate = order.getOrderDate();
		Date dueDate = order.getDueDate();
		if (orderDate == null) {
			orderDate = new Date();
		}
		if (dueDate == null) {
			dueDate = new Date();	
		}
		SimpleDateFormat df = Utils.simpleDateFormat;
		
		String dateS = df.format(orderDate);					
		orderDateET.setText(dateS);
		// The field shows the subtotal, plus tax when tax is included: subtotal 100.00 and tax
		// 20.00 with flag "1" show 120.00.
		String subtotal = order.getSubtotal();	
		
		String tax = order.getTax();
		if (order.getTaxApplied().equalsIgnoreCase("1")) {
			subtotal = NumberUtils.addMoney(subtotal, tax);
		}
		
		totalET.setText(subtotal);	
		
		String taxType = order.getTaxType();	
		
		setAdditionalData();
		
		ViewUtils.setSpinnerSelection(mTaxType, taxType, taxTypes);
	
		taxIncludedCheckBox.setChecked(order.getTaxApplied().equalsIgnoreCase("1"));
		
		lv = (ListView)findViewById(R.id.order_line_list);
		setListHeight();
		String orderId = Long.toString(order.getId());
		// Tapping a line copies the form into order and opens the line editor with the order and
		// the tapped position as "LINE_NUMBER".
		OrderLineAdapterEdit adapterOL = new OrderLineAdapterEdit(this, order.getOrderLineList(), order.getTaxType());
		lv.setAdapter(adapterOL);			
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getApplicationContext(), 
		      			   OrderLineNew.class);
				getData(false);
				Bundle b = addBundle();
				i.putExtras(b);  
				i.putExtra("LINE_NUMBER", Integer.toString(position));
				startActivity(i);
			}
		});	
		
		setOrderType(theOrder);	
		setOrderSubtype(theOrder);
		
		setOrderStatus(theOrder);
		setOrderAccount(theOrder);
		setOrderCategory(theOrder);
	}
}

/**
 * Returns {subtotal, freight} in gross form, or null outside standard mode. A stored gross
 * subtotal above zero is returned as is. Otherwise it is derived from the net values: with tax
 * included, freight 10, ratio 0.2, total 126 and no discount give freight 12.00 and subtotal
 * 114.00. Without tax included the subtotal is total − tax + discount − freight.
 */
Vector<String> recalculateTheData(Order order) {
	
	boolean isStandard = settings.isStandard();
	
	if (!isStandard) {
		return null;
	}
	
	Vector<String> out = new Vector<String>();
	
	String subtotalGross = order.getSubtotalGross();
	String freightGross = order.getChargesGross();
	
	if (NumberUtils.stringToMoney(subtotalGross) > 0) {
		out.add(subtotalGross);
		out.add(freightGross);
	} else {
	
		String total = order.getTotal();			
		String subtotal = order.getSubtotal();	
		String discount = order.getDiscount();	
		String freight = order.getFreight();	
		String tax = order.getTax();
		
		String taxIncludedS = order.getTaxApplied();	
		boolean taxIncludedB = taxIncludedS.equals("1");
		String taxType = order.getTaxType();
		
		String cargesTaxS = settings.getChargesTax();
		boolean overrideChargesTax = settings.isOverwriteChargesTaxB();
		
		if (taxType.equals(SaleNew.NO_TAX)) {
			out.add(subtotal);	
			out.add(freight);
		} else {			
			double freightD = NumberUtils.stringToMoney(freight);
			double discountD = NumberUtils.stringToMoney(discount);
			double subtotalD = NumberUtils.stringToMoney(subtotal);
			double taxD = NumberUtils.stringToMoney(tax);
			double totalD = NumberUtils.stringToMoney(total);
			double cargesTaxD = AccountingUtils1.getTaxRatio(cargesTaxS);
			
			double taxRatioD;
			// Tax per item has no single rate, so freight uses the charges tax. Otherwise freight
			// follows the order's rate unless the settings override charges tax.
			if (taxType.equals(SaleNew.TAX_PER_ITEM)) {
				taxRatioD = cargesTaxD;
			} else {
				taxRatioD = AccountingUtils1.getTaxRatio(taxType);	
				if (!overrideChargesTax) {
					cargesTaxD = taxRatioD;
				}
			}	
			
			if (taxIncludedB) {
				freightD = freightD * (1 + cargesTaxD);
				subtotalD = totalD + discountD - freightD;
			} else {
				subtotalD = totalD - taxD + discountD - freightD;
			}
			
			subtotal = NumberUtils.showMoney(subtotalD);
			freight = NumberUtils.showMoney(freightD);
			
			out.add(subtotal);			
			out.add(freight);
		}
	}	
	return out;
}

/**
 * Fills the form from the intent order. Unlike setData(Order), it copies no object and reselects
 * type, subtype, status and account without checking the type.
 */
protected void setData() {
	if (order != null) {
		
		EditText orderDateET = (EditText) findViewById(R.id.order_date);
		
		customerET.setText(order.getCustomer());
		descriptionET.setText(order.getDescription());
		if (memoET != null) {
			memoET.setText(order.getMemo());
		}
		
		Date orderDate = order.getOrderDate();
		Date dueDate = order.getDueDate();
		if (orderDate == null) {
			orderDate = new Date();
		}
		if (dueDate == null) {
			dueDate = new Date();	
		}
		SimpleDateFormat df = Utils.simpleDateFormat;
		
		String dateS = df.format(orderDate);					
		orderDateET.setText(dateS);
		
		String subtotal = order.getSubtotal();	
		
		String tax = order.getTax();
		if (order.getTaxApplied().equalsIgnoreCase("1")) {
			subtotal = NumberUtils.addMoney(subtotal, tax);
		}
		
		totalET.setText(subtotal);	
		
		String taxType = order.getTaxType();	
		
		setAdditionalData();
		
		ViewUtils.setSpinnerSelection(mTaxType, taxType, taxTypes);
	
		taxIncludedCheckBox.setChecked(order.getTaxApplied().equalsIgnoreCase("1"));
		
		lv = (ListView)findViewById(R.id.order_line_list);
		setListHeight();
		String orderId = Long.toString(order.getId());
		OrderLineAdapterEdit adapterOL = new OrderLineAdapterEdit(this, order.getOrderLineList(), order.getTaxType());
		lv.setAdapter(adapterOL);			
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getApplicationContext(), 
		      			   OrderLineNew.class);
				getData(false);
				Bundle b = addBundle();
				i.putExtras(b);  
				i.putExtra("LINE_NUMBER", Integer.toString(position));
				startActivity(i);
			}
		});	
		
		setOrderType();	
		setOrderSubtype();
		
		setOrderStatus();
		setOrderAccount();
	}
}

/**
 * Shows the stored type key as its label in the category spinner.
 */
protected void setOrderType() {
	Spinner spinner = (Spinner) findViewById(R.id.category); 
	String orderType = order.getOrderType();
	orderType = decodeOrderType(orderType);
	ViewUtils.setSpinnerSelection(mCategory, orderType, orderTypes);
}

protected void setOrderSubtype() {
	Spinner spinner = (Spinner) findViewById(R.id.subType); 
	String orderSubtype = order.getOrderSubtype();
	orderSubtype = decodeOrderSubtype(orderSubtype);
	ViewUtils.setSpinnerSelection(mSubtype, orderSubtype, orderSubtypes);
}

protected void setOrderStatus() { 
	String orderType = order.getStatus();
	orderType = decodeOrderStatus(orderType);
	ViewUtils.setSpinnerSelection(mStatus, orderType, orderStatuses);
}

/**
 * Selects the account only when the stored number maps to a known name.
 */
protected void setOrderAccount() { 
	String accoutNu = order.getAccount();
	String accountNm = accountNumberName.get(accoutNu);
	if (accountNm != null && accountNm.length() > 0) {
		ViewUtils.setSpinnerSelection(mAccount, accountNm, accountCategoryS);
	}
}

/**
 * Types other than the three sale keys leave the category spinner unchanged.
 */
protected void setOrderType(Order theOrder) {
	
	String orderType = theOrder.getOrderType();
	if (verifyOrderType(orderType)) {
		Spinner spinner = (Spinner) findViewById(R.id.category); 
		orderType = decodeOrderType(orderType);
		ViewUtils.setSpinnerSelection(mCategory, orderType, orderTypes);
	}
}

protected void setOrderCategory(Order theOrder) { 
	
}

/**
 * The type must not be null; only the stored sale keys pass.
 */
protected boolean verifyOrderType(String orderType) {
	
	return (orderType.equals("Sale Receipt") || 
		orderType.equals("Invoice") || 
		orderType.equals("Quote"));
}

protected void setOrderSubtype(Order theOrder) {	
	String orderSubtype = theOrder.getOrderSubtype();	
	Spinner spinner = (Spinner) findViewById(R.id.subType);	
	orderSubtype = decodeOrderSubtype(orderSubtype); 
	ViewUtils.setSpinnerSelection(mSubtype, orderSubtype, orderSubtypes);
}

protected void setOrderStatus(Order theOrder) { 
	String orderType = theOrder.getStatus();
	orderType = decodeOrderStatus(orderType);
	ViewUtils.setSpinnerSelection(mStatus, orderType, orderStatuses);
}

/**
 * A null account, or one not in the map, passes a null name to setSpinnerSelection.
 */
protected void setOrderAccount(Order theOrder) { 
	String accout = theOrder.getAccount();
	String accountNm = accout != null ? accountNumberName.get(accout) : null;
	ViewUtils.setSpinnerSelection(mAccount, accountNm, accountCategoryS);
}

/**
 * Compares the service class name, ignoring case, with every running service the system reports.
 */
public boolean isServiceRunning(Class<?> serviceClass) {
	String serviceClassName = serviceClass.getName();
    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
        if (service.service.getClassName().equalsIgnoreCase(serviceClassName)) {
            return true;
        }
    }
    return false;
}

/**
 * Screen opened after saving a new order; subclasses return their own tabs.
 */
protected Intent getTabIntent() {
	return new Intent(getApplicationContext(), 
       		  SaleTabs.class); 	
}

/**
 * Screen opened after updating an existing order; it receives the order bundle.
 */
protected Intent getDetailIntent() {
	return new Intent(getApplicationContext(), 
       		   SaleDetails.class);
}

/**
 * Runs after getData: a quote always ends In Progress and a sale receipt Paid, whatever the status
 * spinner showed.
 */
protected void resetOrderTypes() {
	if (order != null) {
		  String type =	order.getOrderType();
		  if (type.equals("Quote")) {
			  order.setStatus("In Progress");
		  } else if (type.equals("Sale Receipt")) {
			  order.setStatus("Paid");
		  }
	}
}

/**
 * Saves with tax recalculation. A new order is inserted, numbered from the field or, if that is
 * blank, from its new id, updated, and its lines written; it then goes to the tabs. An existing
 * order is updated, its lines are replaced, and it goes to the details.
 */
public void saveData() {
	
	if (order != null) {
		if (order.getId() > 0) {
			if (initialStatus != null && initialStatus.equals("Delivered")) {
			}
		} 
	}
	
	getData(true);	
	resetOrderTypes();
	
	Intent intent = null;
	if (newOrder) {
		
		Order newOrder = datasource.createRecord(order);
		
		orderId = Long.toString(newOrder.getId());
		
		String companyId = newOrder.getCompanyId();
		
		String orderNumber = "";
		if (orderNu != null) {
			orderNumber = orderNu.getText().toString();		
		}
		
		// Quotes are removed from a typed number; a blank field uses the id, as
		// NumberUtils.orderNumber formats it.
		if (orderNumber == null || orderNumber.length() == 0) {
			orderNumber = NumberUtils.orderNumber(orderId, false);
		} else {
			orderNumber = orderNumber.replaceAll("'", "");
		}
		order.setOrderId(orderNumber);
		order.setCompanyId(companyId);
		order.setId(Long.valueOf(orderId));		
		
		datasource.updateRecord(order);	
		
		Vector<OrderLine> orderLines = order.getOrderLines();
		// getOrderLines must not return null here.
		if( orderLines.size() > 0 ) {
			saveOrderLines(orderLines, orderId, false);					
		}		
		intent = getTabIntent();		
		addExtras(intent);
	} else {  //old order  		
		
		Order newOrder = datasource.updateRecord(order);
		
		orderId = Long.toString(order.getId());
		String companyId = newOrder.getCompanyId();
		order.setCompanyId(companyId);		
		Vector<OrderLine> orderLines = order.getOrderLines();
		
		saveOrderLines(orderLines, orderId, true);
		
		intent = getDetailIntent();
		Bundle b = addBundle();
		intent.putExtras(b);
		
	}
	
	// Runs on every save of a paid non-quote order, new or existing. Invoices, receipts and
	// payments count as money received. Except for bills and purchases, a payment record is also
	// written. Its number swaps the prefix, so ORD0012 becomes PAY0012, or gets a leading P, so
	// X12 becomes PX12.
	if (!order.getOrderType().equalsIgnoreCase("Quote") && order.getStatus().equalsIgnoreCase("Paid")) {
			 boolean moneyAdded = false;
			 if (order.getOrderType().equalsIgnoreCase("Invoice") || order.getOrderType().equalsIgnoreCase("Sale Receipt") || order.getOrderType().equalsIgnoreCase("Payment")) {
				 moneyAdded = true; 
			 } 
       		AccountingUtils.updateAccBalanceSale(this, order, 0, moneyAdded, true);
       		
       		if (!order.getOrderType().equalsIgnoreCase("Bill") && !order.getOrderType().equalsIgnoreCase("Purchase")) {
	       		Order payOrder = new Order();
	       		String payOrderId = order.getOrderId();
	       		if (payOrderId.startsWith("ORD")) {
	       			payOrderId = payOrderId.replaceAll("ORD", "PAY");
	       		} else if (payOrderId.startsWith("PRC")) {
	       			payOrderId = payOrderId.replaceAll("PRC", "PPY");
	       		} else if (payOrderId.startsWith("INC")) {
	       			payOrderId = payOrderId.replaceAll("INC", "PIY");
	       		} else {
	       			payOrderId = "P" + payOrderId;
	       		}
	       		payOrder.setOrderId(payOrderId);
	       		
	       		payOrder.setOrderDate(order.getOrderDate());	       		
	       		payOrder.setTotal(order.getTotal());
	       		payOrder.setCustomer(order.getCustomer()); 
	       		String account = 	order.getAccount();
	       		if (account != null) {
	       			payOrder.setAccount(account);
	       		}
	       		payOrder = setPayOrderType(payOrder);
	       		datasource.createRecord(payOrder);
       		}
	} else if (order.getStatus().equalsIgnoreCase("Delivered")) {
       		AccountingUtils.updateAccBalanceSaleDelivered(this, order, 0);
    } 
	
	Vector<String> names = null;
	
	// Stock moves for every status except In Progress. The returned names are items short in
	// stock; they are listed in a dialog whose OK continues to the next screen.
	if (order.getStatus() != null && !order.getStatus().equalsIgnoreCase("In Progress")) {
		
		names = AccountingUtils.updateStock(this, order);
		
	}
	uploadDataToVBuS();
	
	if (names != null && names.size() > 0) {
		final Intent intent0 = intent;
		String caption = getResources().getString(R.string.info);
		String text = getResources().getString(R.string.stock_insufficient);
		for (int i = 0; i < names.size(); i++) {
			text = text + "\n  " + names.get(i);
		}
	    new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) {
            
        protected void clickedOK() {       
        	startActivity(intent0);
        }
	    };
	} else {		
		startActivity(intent);
	}		
}

/**
 * With delete set, the order's stored lines are removed first so that re-saving doesn't duplicate
 * them; then each line is written in order.
 */
protected void saveOrderLines(Vector<OrderLine> orderLines, String orderId, boolean delete) {
	OrderLineDataSource lineDdatasource = new OrderLineDataSource(this);
	lineDdatasource.open();
	if (delete) {
		lineDdatasource.deleteRecords(orderId);
	}
	for (int i = 0; i < orderLines.size(); i++) {
		OrderLine orderLine = orderLines.elementAt(i);	
		lineDdatasource.createRecord(orderId, orderLine);
	}
	lineDdatasource.close();
}

/**
 * Type of the payment record written by saveData; subclasses return their own.
 */
protected Order setPayOrderType(Order payOrder) {
	payOrder.setOrderType("Sale Payment"); 
	 return payOrder;
}

/**
 * Lighter save with no tax recalculation, accounting, stock or upload. A new order's number always
 * comes from its id, and an existing order's lines are deleted and written again.
 */
protected void saveDataA() {
	
	getData(false);	
	if (newOrder) {
		
		Order newOrder = datasource.createRecord(order);
		
		orderId = Long.toString(newOrder.getId());
		String orderNumber = NumberUtils.orderNumber(orderId, false);
		
		order.setOrderId(orderNumber);
		order.setId(Long.valueOf(orderId));
		datasource.updateRecord(order);	
		Vector<OrderLine> orderLines = order.getOrderLines();
		if( orderLines.size() > 0 ) {
			OrderLineDataSource lineDdatasource = new OrderLineDataSource(this);
			lineDdatasource.open();	
			for (int i = 0; i < orderLines.size(); i++) {
				OrderLine orderLine = orderLines.elementAt(i);	
				lineDdatasource.createRecord(orderId, orderLine);
			}
		}
		
	} else {  //old order    	
		datasource.updateRecord(order);	
		orderId = Long.toString(order.getId());
		String orderNumber = order.getOrderId();
		Vector<OrderLine> orderLines = order.getOrderLines();
		OrderLineDataSource lineDataSource = new OrderLineDataSource(this);
		lineDataSource.open();
		lineDataSource.deleteRecords(orderId);
		if( orderLines.size() > 0 ) {
			OrderLineDataSource lineDdatasource = new OrderLineDataSource(this);
			lineDdatasource.open();
			for (int i = 0; i < orderLines.size(); i++) {
				OrderLine orderLine = orderLines.elementAt(i);	
				lineDdatasource.createRecord(orderId, orderLine);
			}
		}	
	}
}
/**
 * Tells the tabs screen which tab to show: "2" for quotes and "1" otherwise, the convention that
 * selectTheOrderType reads.
 */
protected void addExtras (Intent i) {
	String extra = "1";
	if (order.getOrderType().equalsIgnoreCase("Quote")) {
		extra = "2";
	}
	i.putExtra("value", extra);
}

/**
 * Mode 2 sends a clone whose number carries the device prefix, so order itself keeps its plain
 * number. The image goes along only when the upload-images setting is "1" and the file exists.
 * Mode 1 queues the order through Upload.saveUpdate. Other modes send nothing.
 */
protected void uploadDataToVBuS() {
	
	int type = SetupActivity.verifySettings(SaleNew.this);
	if (type == 2) {	
		Order object = order.clone();		
		String orderNumber = object.getOrderId();
		orderNumber = SystemSetup.androidPrefix(this) + orderNumber;
		object.setOrderId(orderNumber);		
		String messageBody = object.toString();		
		String messageSubject = "V-BuS data";
		String operation = "orderUpload";
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		String param = datasource.getSettingValByName(SetupActivity.UPLOAD_IMAGES);
		datasource.close();		
		
		File attachement = null;
		boolean uploadImage = false;
		if (param != null && param.equalsIgnoreCase("1")) {
			uploadImage = true;
		}
			
		if (uploadImage) {
			attachement = imageFile;
			if (attachement != null && !attachement.exists()) {
				attachement = null;
			}
		}	
			
		UploadService.uploadData(context, messageSubject, messageBody, operation, attachement);
	} else if (type == 1) {
		Upload.saveUpdate(this, order.getId(), "ORDER", order);
	}	
}

/**
 * Queues the order for web upload when the registration setting is non-empty; that setting must
 * not be null.
 */
void uploadDataToInternet() {
	SettingsDataSource datasource = new SettingsDataSource(this);
	datasource.open();
	String registeredInternet = datasource.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
	datasource.close();	
	if (registeredInternet.length() > 0) {
		UploadInternet.saveUpdate(this, order.getId(), "ORDER", order);
	}	
}

/**
 * Touching either date field opens its picker, and consuming the touch keeps the keyboard from
 * opening.
 */
public void addListenerOnButton() {

	  EditText orderDateET=(EditText)findViewById(R.id.order_date);
	
	  orderDateET.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			showDialog(DATE_DIALOG_ID);
	        return true;
		}
			});
	  
	  EditText endDateET=(EditText)findViewById(R.id.due_date);
		
		endDateET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				showDialog(DUE_DATE_DIALOG_ID);
		        return true;
			}
				});
 

  }


	/**
	 * Sets both the order-date and due-date state to today; Calendar months are zero-based, as
	 * DatePicker expects.
	 */
	protected void initDate() {
		
		Calendar cal = Calendar.getInstance(Locale.US);

		year = cal.get(Calendar.YEAR);

		month = cal.get(Calendar.MONTH);

		day = cal.get(Calendar.DAY_OF_MONTH);	
		
		yearEnd = cal.get(Calendar.YEAR);
		monthEnd = cal.get(Calendar.MONTH);
		dayEnd = cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Managed dialogs are built once per id and then reused. On that first build, the order-date
	 * picker is reset to today and the due-date picker starts from its last chosen date.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {
		case DUE_DATE_DIALOG_ID:
			DatePickerDialog dialogEnd = new DatePickerDialog(this,
					datePickerListenerEnd, yearEnd, monthEnd, dayEnd);
			dialogEnd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);// reset date
			return dialogEnd;
		case DATE_DIALOG_ID:
			initDate();
			DatePickerDialog dialogOrder = new DatePickerDialog(this,
					datePickerListener, year, month, day);
			dialogOrder.getDatePicker().updateDate(year, month, day);// reset date
			return dialogOrder;
		}
		return null;
	}

	/**
	 * Keeps the chosen order date for the terms listener and writes it into the field. The
	 * deprecated Date constructor counts years from 1900, hence the offset.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			Date date = new Date(year - 1900, month, day);
			SimpleDateFormat df = Utils.simpleDateFormat;
			String endDate = df.format(date);

			EditText orderDateET = (EditText) findViewById(R.id.order_date);

			orderDateET.setText(endDate);
		}
	};
	/**
	 * Keeps the chosen due date and writes it into the due-date field.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListenerEnd = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;

			Date date = new Date(yearEnd - 1900, monthEnd, dayEnd);
			SimpleDateFormat df = Utils.simpleDateFormat;
			String endDate = df.format(date);
			EditText orderDateET = (EditText) findViewById(R.id.due_date);
			orderDateET.setText(endDate);
		}
	};

	// method adjust height of listView depending on the ListView items. Used to
	// the ListView can be inserted into Scroll View
	static public void setListViewHeightBasedOnChildren(ListView listView) {

		if (listView == null)
			return;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		// Adapters with no rows leave the height unchanged. Three rows with a 2-pixel divider give
		// 3 × 110 + 2 × 2 = 334.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			int w = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
					View.MeasureSpec.UNSPECIFIED);
			if (listItem != null) {
				// every row is counted with a fixed height
				totalHeight = totalHeight + 110;
				listItem.getMeasuredHeight();
			}
		}

		if (totalHeight != 0) {

			ViewGroup.LayoutParams params = listView.getLayoutParams();

			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

			listView.setLayoutParams(params);
		}
	}

	/**
	 * Replaces the static labels and the type list with resource text. It must run before a screen
	 * fills its spinners, since they read these fields; it also localises status, subtype and
	 * interest labels.
	 */
	public static void setStringsA(Context context) {
		NO_TAX = context.getResources().getString(R.string.sales_tax_no);
		TAX_PER_ITEM = context.getResources().getString(
				R.string.sales_tax_per_item);
		KEY_QUOTE = context.getResources().getString(R.string.sales_quote);
		KEY_INVOICE = context.getResources().getString(R.string.sales_invoice);
		KEY_SALES_RECEIPT = context.getResources().getString(
				R.string.sales_sale_receipt);
			KEY_CREDIT_MEMO = context.getResources().getString(
					R.string.sales_credit_memo); 
			
			KEY_DEBIT_MEMO = context.getResources().getString(
					R.string.sales_debit_memo); 

		KEY_DUE_ON_RECEIPT = context.getResources()
				.getString(R.string.sales_upon_receipt);
		KEY_DUE_15 = context.getResources().getString(R.string.sales_15_days);
		KEY_DUE_30 = context.getResources().getString(R.string.sales_30_days);
		KEY_DUE_60 = context.getResources().getString(R.string.sales_60_days);
		
		orderTypes = new String[] {KEY_INVOICE,
				KEY_SALES_RECEIPT, KEY_QUOTE};
		
		EDITABLE = context.getResources().getString(R.string.caption_edit);
		NOT_EDITABLE = context.getResources().getString(R.string.caption_not_edit);
		PAYABLE = context.getResources().getString(R.string.caption_payable);
		
		TYPE_PAYMENT = context.getResources().getString(R.string.accounting_payment);
				
		setStatuses(context);
		setSaleSubtypes(context);

		InterestNew.setStringsA(context);
	}

	public static void setStatuses(Context context) {
		STATUS_PAID = context.getResources().getString(R.string.sales_st_paid);
		STATUS_DELIVERED = context.getResources().getString(
				R.string.sales_st_delivered);
		STATUS_INPROGRESS = context.getResources().getString(
				R.string.sales_st_in_progress);
		
		
		STATUS_CANCELED = context.getResources().getString(
				R.string.sales_canceled);
		
		
		orderStatuses = new String[] { 
				STATUS_INPROGRESS, STATUS_DELIVERED, STATUS_PAID} ;
	}

	/**
	 * Instance form of the static setStatuses, using this activity's resources.
	 */
	protected void setStatuses() {
		STATUS_PAID = getResources().getString(R.string.sales_st_paid);
		STATUS_DELIVERED = getResources().getString(
				R.string.sales_st_delivered);
		STATUS_INPROGRESS = getResources().getString(
				R.string.sales_st_in_progress);
		STATUS_CANCELED = getResources().getString(
				R.string.sales_canceled);
		
		orderStatuses = new String[] { 
				STATUS_INPROGRESS, STATUS_DELIVERED, STATUS_PAID};
	}
	
	/**
	 * Localises the subtype labels and rebuilds the list in the same order as the stored codes.
	 */
	public static void setSaleSubtypes(Context context) {
		KEY_SUB_ORD = context.getResources().getString(R.string.sale_tp_ord);
		KEY_SUB_EXPORT = context.getResources().getString(R.string.sale_tp_exp);
		KEY_SUB_1 = context.getResources().getString(R.string.sale_tp_1);
		KEY_SUB_2 = context.getResources().getString(R.string.sale_tp_2);
		KEY_SUB_3 = context.getResources().getString(R.string.sale_tp_3);
		
		orderSubtypes = new String[] {KEY_SUB_ORD, KEY_SUB_EXPORT, KEY_SUB_1, KEY_SUB_2, KEY_SUB_3} ;
	}

	/**
	 * Turns a status label into its stored English key, ignoring case. Null gives "", and unknown
	 * text comes back unchanged, so an English label still encodes under any language.
	 */
	public static String encodeOrderStatus(String in) {
		if (in == null) {
			in = "";
			return in;
		} else if (in.equalsIgnoreCase(STATUS_PAID)) {
			in = "Paid";
			return in;
		} else if (in.equalsIgnoreCase(STATUS_DELIVERED)) {
			in = "Delivered";
			return in;
		} else if (in.equalsIgnoreCase(STATUS_INPROGRESS)) {
			in = "In Progress";
			return in;
		}  else if (in.equalsIgnoreCase(STATUS_CANCELED)) {
			in = "Canceled";
			return in;
		}
		
		return in;
	}
	
	/**
	 * Turns a stored status key into the current label. Null gives "", and unknown keys are
	 * returned as they are.
	 */
	public static String decodeOrderStatus(String in) {
		if (in == null) {
			in = "";
			return in;
		} else if (in.equalsIgnoreCase("Paid")) {
			in = STATUS_PAID;
			return in;
		} else if (in.equalsIgnoreCase("Delivered")) {
			in = STATUS_DELIVERED;
			return in;
		} else if (in.equalsIgnoreCase("In Progress")) {
			in = STATUS_INPROGRESS;
			return in;
		} else if (in.equalsIgnoreCase("Canceled")) {
			in = STATUS_CANCELED;
			return in;
		}
		return in;
	}
	
	/**
	 * Label-to-code mapping for subtypes, ignoring case; null gives "" and unmatched text is
	 * returned unchanged.
	 */
	public static String encodeOrderSubtype(String in) {
		if (in == null) {
			in = "";
			return in;
		} else if (in.equalsIgnoreCase(KEY_SUB_ORD)) {
			in = "ORDS";
			return in;
		} else if (in.equalsIgnoreCase(KEY_SUB_EXPORT)) {
			in = "EXPS";
			return in;
		} else if (in.equalsIgnoreCase(KEY_SUB_1)) {
			in = "CUR1";
			return in;
		} else if (in.equalsIgnoreCase(KEY_SUB_2)) {
			in = "CUR2";
			return in;
		}  else if (in.equalsIgnoreCase(KEY_SUB_3)) {
			in = "CUR3";
			return in;
		}
		
		return in;
	}
	
	/**
	 * Code-to-label mapping for subtypes; null gives "" and unknown codes pass through unchanged.
	 */
	public static String decodeOrderSubtype(String in) {
		if (in == null) {
			in = "";
		} else if (in.equalsIgnoreCase("ORDS")) {
			in = KEY_SUB_ORD;
		} else if (in.equalsIgnoreCase("EXPS")) {
			in = KEY_SUB_EXPORT;
		} else if (in.equalsIgnoreCase("CUR1")) {
			in = KEY_SUB_1;
		} else if (in.equalsIgnoreCase("CUR2")) {
			in = KEY_SUB_2;
		} else if (in.equalsIgnoreCase("CUR3")) {
			in = KEY_SUB_3;
		}
		return in;
	}
	
	/**
	 * Maps a type label from this or the purchase, income and account screens to its stored key;
	 * the first matching branch wins. The purchase-payment label is kept as the label itself. Null
	 * gives "" and unknown text is unchanged.
	 */
	public static String encodeOrderType(String in) {
		if (in == null) {
			in = "";
		} else if (in.equalsIgnoreCase(KEY_QUOTE)) {
			in = "Quote";
		} else if(in.equalsIgnoreCase(KEY_INVOICE)) {
			in = "Invoice";
		} else if(in.equalsIgnoreCase(KEY_SALES_RECEIPT)) {
			in = "Sale Receipt";
		} else if(in.equalsIgnoreCase(PurchaseNew.STRING_BILL)) {
			in = "Bill";
		} else if(in.equalsIgnoreCase(PurchaseNew.STRING_PURCHASE)) {
			in = "Purchase";
		} else if(in.equalsIgnoreCase(PurchaseNew.STRING_PURCHAE_ORDER)) {
			in = "Purchase Order";
		} else if(in.equalsIgnoreCase(IncomeNew.KEY_SALARY)) {
			in = "Salary";
		} else if(in.equalsIgnoreCase(IncomeNew.KEY_FEE)) {
			in = "Other income";
		} else if(in.equalsIgnoreCase(IncomeNew.KEY_GIFT)) {
			in = "Gift";
		} else if (in.equalsIgnoreCase(KEY_CREDIT_MEMO)) {
			in = "Credit Memo";
		} else if (in.equalsIgnoreCase(KEY_DEBIT_MEMO)) {
			in = "Debit Memo";
		} else if (in.equalsIgnoreCase(TYPE_PAYMENT)) {
			in = "Payment";
		} else if(in.equalsIgnoreCase(AccountNew.CLASS_SALE_PAY)) {
			in = "Sale Payment";
		} else if(in.equalsIgnoreCase(AccountNew.CLASS_PURCHASE_PAY)) {
			in = AccountNew.CLASS_PURCHASE_PAY;
		} else if(in.equalsIgnoreCase(AccountNew.CLASS_DEPOSIT)) {
			in = "Deposit";
		} else if(in.equalsIgnoreCase(AccountNew.CLASS_WITHDRAWAL)) {
			in = "Withdrawal";
		} else if(in.equalsIgnoreCase(AccountNew.TRANSFER_FROM)) {
			in = "Transfer From";
		} else if(in.equalsIgnoreCase(AccountNew.TRANSFER_TO)) {
			in = "Transfer To";
		} else if(in.equalsIgnoreCase(AccountNew.GENERIC_TRANSFER)) {
			in = "Transfer";
		} else if(in.equalsIgnoreCase(AccountNew.CLASS_JOURNAL)) {
			in = "Journal";
		} 
		return in;		
	}
	
	/**
	 * The reverse of encodeOrderType. It also decodes Interest, Depreciation and Regular Fee,
	 * which have no encode branch here. Null gives "" and unknown keys are unchanged.
	 */
	public static String decodeOrderType(String in) {
		if (in == null) {
			in = "";
		} else if (in.equalsIgnoreCase("Quote")) {
			in = KEY_QUOTE;
		} else if(in.equalsIgnoreCase("Invoice")) {
			in = KEY_INVOICE;
		} else if(in.equalsIgnoreCase("Sale Receipt")) {
			in = KEY_SALES_RECEIPT;
		} else if(in.equalsIgnoreCase("Bill")) {
			in = PurchaseNew.STRING_BILL;
		} else if(in.equalsIgnoreCase("Purchase")) {
			in = PurchaseNew.STRING_PURCHASE;
		} else if(in.equalsIgnoreCase("Purchase Order")) {
			in = PurchaseNew.STRING_PURCHAE_ORDER;
		} else if(in.equalsIgnoreCase("Salary")) {
			in = IncomeNew.KEY_SALARY;
		} else if(in.equalsIgnoreCase("Other income")) {
			in = IncomeNew.KEY_FEE;
		} else if(in.equalsIgnoreCase("Gift")) {
			in =  IncomeNew.KEY_GIFT;
		} else if (in.equalsIgnoreCase("Credit Memo")) {
			in = KEY_CREDIT_MEMO;
		} else if (in.equalsIgnoreCase("Debit Memo")) {
			in = KEY_DEBIT_MEMO;
		} else if(in.equalsIgnoreCase("Payment")) {
			in = TYPE_PAYMENT;
		} else if(in.equalsIgnoreCase("Sale Payment")) {
			in = AccountNew.CLASS_SALE_PAY;
		} else if(in.equalsIgnoreCase("Purchase Payment")) {
			in = AccountNew.CLASS_PURCHASE_PAY;
		} else if(in.equalsIgnoreCase("Deposit")) {
			in = AccountNew.CLASS_DEPOSIT;
		} else if(in.equalsIgnoreCase("Withdrawal")) {
			in = AccountNew.CLASS_WITHDRAWAL;
		} else if(in.equalsIgnoreCase("Transfer From")) {
			in = AccountNew.TRANSFER_FROM;
		} else if(in.equalsIgnoreCase("Transfer To")) {
			in = AccountNew.TRANSFER_TO;
		} else if(in.equalsIgnoreCase("Transfer")) {
			in = AccountNew.GENERIC_TRANSFER;
		} else if(in.equalsIgnoreCase("Journal")) {
			in = AccountNew.CLASS_JOURNAL;
		}  else if(in.equalsIgnoreCase("Interest")) {
			in = InterestNew.KEY_INTEREST;
		}  else if(in.equalsIgnoreCase("Depreciation")) {
			in = InterestNew.KEY_DEPRECIATION;
		}  else if(in.equalsIgnoreCase("Regular Fee")) {
			in = InterestNew.KEY_REG_FEE;
		} 
		return in;
		
	}
	
	/**
	 * Radial menu state. barMenuOpened is toggled by barMenu, and radius, set in getSizes, spaces
	 * the buttons.
	 */
	protected boolean barMenuOpened;
	protected int coordinateX0 = 5;
	protected int radius = 0;
	protected int width1 = 0;

	/**
	 * width1 is the smaller screen side and radius two thirds of it; 1080 × 1920 gives 720.
	 */
	void getSizes() {
		new WindowManager.LayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		int i = size.x/2;
		width1 = Math.min(size.x , size.y);
		
		radius = (int) ((width1*2)/3);
	}
	
	protected ImageView imageView;
	protected ImageView aniView;
	protected ImageView aniView1;
	protected ImageView aniView2;
	protected ImageView aniView3;
	protected ImageView aniView4;
	
	protected TextView aniText;
	protected TextView aniText1;
	protected TextView aniText2;
	protected TextView aniText3;
	protected TextView aniText4;
	
	protected Menu theMenu = null;
	/**
	 * Starts navigation through IconNavigationActivity's stored context, which must already be
	 * set.
	 */
	@Override
	protected void firstCircleButton() {
		Intent i = new Intent(IconNavigationActivity.getAppContext(), 
			 IconNavigationActivity.class);
		startActivity(i);
	}
	
	/**
	 * Opens the summary screen, then closes the radial menu.
	 */
	@Override
	protected void secondCircleButton() {
		
		Intent i = new Intent(IconNavigationActivity.getAppContext(), 
				 SummaryActivity.class);
		startActivity(i);
		closeBarMenu();	
	}
	
	
	
	/**
	 * Wires the five radial buttons and their labels: image choice, barcode scan, help, and two
	 * that do nothing. Then it closes the menu and hides them all. The layout must contain all
	 * five labels whenever the first button exists.
	 */
	protected void barMenuInit(){
		aniView = (ImageView) findViewById(R.id.imageView1);
		if (aniView != null) {
			aniText  = (TextView) findViewById(R.id.textView1);
			aniText1  = (TextView) findViewById(R.id.textView2);
			aniText2  = (TextView) findViewById(R.id.textView3);
			aniText3  = (TextView) findViewById(R.id.textView4);
			aniText4  = (TextView) findViewById(R.id.textView5);
			
			 aniView.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    	imageChoice();
	        	    }          
	        	});
			 aniText.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    	imageChoice();
	        	    }          
	        	});
			 aniView1 = (ImageView) findViewById(R.id.imageView2);	
			 aniView1.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    	openBarCodeScanner();
	        	    }          
	        	});
			 aniText1.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    	openBarCodeScanner();
	        	    }          
	        	});
			 aniView2 = (ImageView) findViewById(R.id.imageView3);
			 aniView2.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    	help();
	        	    }          
	        	});
			 aniText2.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    	help();
	        	    }          
	        	});
			 
			 aniView3 = (ImageView) findViewById(R.id.imageView4);
			 aniView3.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    }          
	        	});
			 aniText3.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    }          
	        	});
			 
			 
			 aniView4 = (ImageView) findViewById(R.id.imageView5);
			 aniView4.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    }          
	        	});
			 aniText4.setOnClickListener(new View.OnClickListener() {
	        	    public void onClick(View v) {
	        	    }          
	        	});
			 
			 if (aniView !=null && aniView1 !=null && aniView2 !=null && aniView3 !=null && aniView4 !=null) { 
				 closeBarMenu();
				 aniView.setVisibility(View.GONE);
				 aniView1.setVisibility(View.GONE);
				 aniView2.setVisibility(View.GONE);
				 aniView3.setVisibility(View.GONE);
				 aniView4.setVisibility(View.GONE);
				 
				 aniText.setVisibility(View.GONE);
				 aniText1.setVisibility(View.GONE);
				 aniText2.setVisibility(View.GONE);
				 aniText3.setVisibility(View.GONE);
				 aniText4.setVisibility(View.GONE);
			 }
		}
	}
	
	/**
	 * Opens the help screen at its money-in section.
	 */
	protected void help() {
		String filename = "help.html";
			
		Intent i = new Intent(getApplicationContext(), 
	 		   Help.class);  
		i.putExtra("attribute", filename);
		String help =	getResources().getString(R.string.caption_help);
		i.putExtra("value", help);	
 		i.putExtra("value_1", "helpAndr.html#MoneyIn");
 		i.putExtra("value_2", "#MoneyIn");
		startActivity(i);
	}
	
	/**
	 * Toggles between opening and closing the radial menu.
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
	 * Dims the form, brings the button layout forward, then fans the buttons out. Each sits at x =
	 * width/4 − 20 and y = 5 + radius·sin(k·pi2/6) for k = 1 to 5, first passing a point 1.25
	 * times further out. With radius 720, k = 3 gives about 514. Only the first three buttons and
	 * labels are made visible.
	 */
	protected void openVBarMenu() {
		View view = (View) findViewById(R.id.scrollView);
		if (view != null) {
			view.invalidate();
			
			moveActionToBack(view);
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.circleButtons1);
			if (layout != null) {
				
				layout.bringToFront();
			
			if (aniView !=null && aniView1 !=null && aniView2 !=null && aniView3 !=null && aniView4 !=null) {
				
				barMenuOpened = true;				
				aniView.setVisibility(View.VISIBLE);
				aniView1.setVisibility(View.VISIBLE);	
				aniView2.setVisibility(View.VISIBLE);	
				float radiusI;
				
				// The fade-in runs only while the first button is fully transparent.
				if (aniView.getAlpha() == 0) {
					
					float dest = 1;
					if (aniView.getAlpha() > 0) {
						dest = 0;
					}			
					
					ObjectAnimator animationFF = ObjectAnimator.ofFloat(aniView, "alpha", dest);
					ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniText, "alpha", dest);
					animationFF.setDuration(100);
					animationFT.setDuration(300);
					
					ObjectAnimator animationFF1 = ObjectAnimator.ofFloat(aniView1, "alpha", dest);
					ObjectAnimator animationFT1 = ObjectAnimator.ofFloat(aniText1, "alpha", dest);
					animationFF1.setDuration(100);
					animationFT1.setDuration(300);
					
					ObjectAnimator animationFF2 = ObjectAnimator.ofFloat(aniView2, "alpha", dest);
					ObjectAnimator animationFT2 = ObjectAnimator.ofFloat(aniText2, "alpha", dest);
					animationFF2.setDuration(100);
					animationFT2.setDuration(300);
					
					ObjectAnimator animationFF3 = ObjectAnimator.ofFloat(aniView3, "alpha", dest);
					ObjectAnimator animationFT3 = ObjectAnimator.ofFloat(aniText3, "alpha", dest);
					animationFF3.setDuration(100);
					animationFT3.setDuration(300);
					
					ObjectAnimator animationFF4 = ObjectAnimator.ofFloat(aniView4, "alpha", dest);
					ObjectAnimator animationFT4 = ObjectAnimator.ofFloat(aniText4, "alpha", dest);
					animationFF4.setDuration(100);
					animationFT4.setDuration(300);			
							
					animationFF.start(); 
					animationFF1.start(); 
					animationFF2.start(); 
					animationFF3.start(); 
					animationFF4.start(); 
					animationFT.start();
					animationFT1.start();
					animationFT2.start();
					animationFT3.start();
					animationFT4.start();
				}
				// close to PI/2, the arc the buttons are spread over
				double pi2 = 1.5707857608795166; 
				
				float shift = 20;
				float shiftT = 160;
				float coordinateX = ((width)/(float)4) - shift;
				
				float startX = coordinateX;
				float startY = coordinateX0;
				
				float x1;
				float y1;
				float x2;
				float y2;
				float x3;
				float y3;
				float x4;
				float y4;
				float x5;
				float y5;
				
				float x1I;
				float x2I;
				float y2I;
				float x3I;
				float y3I;
				float x4I;
				float y4I;
				float x5I;
				float y5I;
				
				int h = 6;
				radiusI = (float) ((radius) + (radius)/4.0);
				
				y1 = (float) (startY + radius*Math.sin(1*pi2/h));
				y2 = (float) (startY + radius*Math.sin(2*pi2/h));
				y3 = (float) (startY + radius*Math.sin(3*pi2/h));
				
				y4 = (float) (startY + radius*Math.sin(4*pi2/h));
				y5 = (float) (startY + radius*Math.sin(5*pi2/h));
				
				x1 = coordinateX;
				x2 = coordinateX;
				x3 = coordinateX;
				x4 = coordinateX;
				x5 = coordinateX;
				
				y2I = (float) (startY + radiusI*Math.sin(2*pi2/h));
				y3I = (float) (startY + radiusI*Math.sin(3*pi2/h));
				
				y4I = (float) (startY + radiusI*Math.sin(4*pi2/h));
				y5I = (float) (startY + radiusI*Math.sin(5*pi2/h));
				
				x1I = coordinateX;
				x2I = coordinateX;
				x3I = coordinateX;
				x4I = coordinateX;	
				x5I = coordinateX;

				ObjectAnimator moverX = ObjectAnimator.ofFloat(aniView, "translationX", startX,  x1I,  x1);
				ObjectAnimator moverY = ObjectAnimator.ofFloat(aniView, "translationY", startY, y1);
				moverX.setDuration(800);
				moverY.setDuration(800);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(moverX, moverY);
				
				ObjectAnimator moverX1 = ObjectAnimator.ofFloat(aniView1, "translationX", startX, x2I, x2);
				ObjectAnimator moverY1 = ObjectAnimator.ofFloat(aniView1, "translationY",  startY, y2I, y2);
				moverX1.setDuration(800);
				moverY1.setDuration(800);
				AnimatorSet animatorSet1 = new AnimatorSet();
				animatorSet1.playTogether(moverX1, moverY1);
				
				ObjectAnimator moverX2 = ObjectAnimator.ofFloat(aniView2, "translationX", startX, x3I, x3);
				ObjectAnimator moverY2 = ObjectAnimator.ofFloat(aniView2, "translationY",  startY, y3I, y3);
				moverX2.setDuration(800);
				moverY2.setDuration(800);
				AnimatorSet animatorSet2 = new AnimatorSet();
				animatorSet2.playTogether(moverX2, moverY2);				

				ObjectAnimator moverX3 = ObjectAnimator.ofFloat(aniView3, "translationX", startX, x4I, x4);
				ObjectAnimator moverY3 = ObjectAnimator.ofFloat(aniView3, "translationY",  startY, y4I, y4);
				moverX3.setDuration(800);
				moverY3.setDuration(800);
				AnimatorSet animatorSet3 = new AnimatorSet();
				animatorSet3.playTogether(moverX3, moverY3);
				
				ObjectAnimator moverX4 = ObjectAnimator.ofFloat(aniView4, "translationX", startX, x5I, x5);
				ObjectAnimator moverY4 = ObjectAnimator.ofFloat(aniView4, "translationY", startY, y5I, y5);
				moverX4.setDuration(800);
				moverY4.setDuration(800);
				AnimatorSet animatorSet4 = new AnimatorSet();
				animatorSet4.playTogether(moverX4, moverY4);
				
				// Rotation alternates between 0 and 360 on each open, so every opening spins the
				// buttons.
				int dest = 360;
				if (aniView.getRotation() == 360) {
					System.out.println(aniView.getAlpha());
					dest = 0;
				}	
				
				ObjectAnimator animation1 = ObjectAnimator.ofFloat(aniView, "rotation", dest);					 
				animation1.setDuration(800);	     
				
				ObjectAnimator animation2 = ObjectAnimator.ofFloat(aniView1, "rotation", dest);					 
				animation2.setDuration(800);				 
				
				ObjectAnimator animation3 = ObjectAnimator.ofFloat(aniView2, "rotation", dest);					 
				animation3.setDuration(800);
				
				ObjectAnimator animation4 = ObjectAnimator.ofFloat(aniView3, "rotation", dest);					 
				animation4.setDuration(800);
					
				ObjectAnimator animation5 = ObjectAnimator.ofFloat(aniView4, "rotation", dest);					 
				animation5.setDuration(800);	
						     
				animation1.start(); 
				animation2.start(); 	
				animation3.start();
				animation4.start();					
				animation5.start();
					
				animatorSet.start();
				animatorSet1.start();
				animatorSet2.start();
				animatorSet3.start();
				animatorSet4.start();
				
				aniView.bringToFront();
				aniView1.bringToFront();
				aniView2.bringToFront();
				aniView3.bringToFront();	
				aniView4.bringToFront();	
				
				// Labels sit 160 pixels right of the buttons and are placed from the half screen
				// height plus each button's y, less 150.
				aniText.setVisibility(View.VISIBLE);
				aniText.setX((int)coordinateX + shiftT);
				aniText.setY(((int)height/2 + y1) - 150);
				
				aniText1.setVisibility(View.VISIBLE);
				aniText1.setX((int)coordinateX + shiftT);
				aniText1.setY(((int)height/2 + y2) - 150);
				
				aniText2.setVisibility(View.VISIBLE);
				aniText2.setX((int)coordinateX + shiftT);
				aniText2.setY(((int)height/2 + y3) - 150);
			}
			}
		}
	}
	
	/**
	 * Spins the buttons again, fades them out if visible or in if transparent, hides all labels
	 * and restores the form's opacity and order.
	 */
	protected void closeBarMenu() {
		View view = (View) findViewById(R.id.scrollView);
		
		if (view != null) { 
			if(aniView !=null && aniView1 !=null && aniView2 !=null && aniView3 !=null && aniView4 !=null) {
				barMenuOpened = false;
				
				int dest = 360;
				if (aniView.getRotation() == 360) {
					System.out.println(aniView.getAlpha());
					dest = 0;
				}	
				
				ObjectAnimator animation1 = ObjectAnimator.ofFloat(aniView, "rotation", dest);					 
				animation1.setDuration(1100);	     
				
				ObjectAnimator animation2 = ObjectAnimator.ofFloat(aniView1, "rotation", dest);					 
				animation2.setDuration(1100);				 
				
				ObjectAnimator animation3 = ObjectAnimator.ofFloat(aniView2, "rotation", dest);					 
				animation3.setDuration(1100);
				
				ObjectAnimator animation4 = ObjectAnimator.ofFloat(aniView3, "rotation", dest);					 
				animation4.setDuration(1100);
					
				ObjectAnimator animation5 = ObjectAnimator.ofFloat(aniView4, "rotation", dest);					 
				animation5.setDuration(1100);	
						     
				animation1.start(); 
				animation2.start(); 	
				animation3.start();
				animation4.start();					
				animation5.start();
				
				dest = 1;
				if (aniView.getAlpha() > 0) {
					dest = 0;
				}	
				
				ObjectAnimator animationF = ObjectAnimator.ofFloat(aniView, "alpha", dest);					 
				animationF.setDuration(1100);	     
				
				ObjectAnimator animationF1 = ObjectAnimator.ofFloat(aniView1, "alpha", dest);					 
				animationF1.setDuration(1100);
						
				ObjectAnimator animationF2 = ObjectAnimator.ofFloat(aniView2, "alpha", dest);					 
				animationF2.setDuration(1100);
				
				ObjectAnimator animationF3 = ObjectAnimator.ofFloat(aniView3, "alpha", dest);					 
				animationF3.setDuration(1100);
					
				ObjectAnimator animationF4 = ObjectAnimator.ofFloat(aniView4, "alpha", dest);					 
				animationF4.setDuration(1100);	
						     
				animationF.start(); 
				animationF1.start(); 	
				animationF2.start();
				animationF3.start();					
				animationF4.start();	
				
				Interpolator interpolator = new LinearInterpolator();
				long startOffset = 0;
				
				Animation animation = createExpandAnimation(0, 300, 0, 300, 
						startOffset, 1100, interpolator);
			    animation.start();
							
				aniView.invalidate();
				aniView1.invalidate();
				aniView2.invalidate();
				aniView3.invalidate();	
				aniView4.invalidate();
					
				aniText.setVisibility(View.GONE);
				aniText1.setVisibility(View.GONE);
				aniText2.setVisibility(View.GONE);
				aniText3.setVisibility(View.GONE);
				aniText4.setVisibility(View.GONE);
				
				moveActionToFront(view);	
			}
		}
	}
	
	/**
	 * Fades the form to 0.2 and calls bringChildToFront on the siblings at positions before the
	 * form's original index, so the menu draws above it.
	 */
	@Override
	protected void moveActionToBack(View myCurrentView) {
		
		ViewGroup myViewGroup = ((ViewGroup) myCurrentView.getParent());
		
		 ObjectAnimator animationFF = ObjectAnimator.ofFloat(myCurrentView, "alpha", 0.2f);
		 animationFF.setDuration(800);
		 animationFF.start();
		 
		 myCurrentView.invalidate();
		 
		 int index = myViewGroup.indexOfChild(myCurrentView);
			for(int i = 0; i < index; i++){
				myViewGroup.bringChildToFront(myViewGroup.getChildAt(i));
			}
	}
	
	/**
	 * Restores full opacity and brings the form forward, then the floating menu icon again, so the
	 * icon stays on top.
	 */
	@Override
	protected void moveActionToFront(View myCurrentView) {
		
		float dest = 1;
		ObjectAnimator animationFF = ObjectAnimator.ofFloat(myCurrentView, "alpha", dest);
		animationFF.setDuration(1100);
		animationFF.start();
		
		myCurrentView.bringToFront();
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		imageView.bringToFront();
	}
	
	
	/**
	 * Builds a 1100 ms rotate-and-translate animation, 0° to 720°, measured against fixed 100 and
	 * 200 sizes, that keeps its end state.
	 */
	private static Animation createExpandAnimation(float fromXDelta,
	        float toXDelta, float fromYDelta, float toYDelta, long startOffSet,
	        long duration, Interpolator interpolator) {
	    Animation animation = new RotateAndTranslateAnimation(
	    		0,
                toXDelta,
                0,
                toYDelta,
	    		0.0f,
                720.0f);
	    animation.initialize(100, 100, 200, 200);
	    animation.setStartOffset(startOffSet);
	    animation.setDuration(duration);
	    animation.setInterpolator(interpolator);
	    animation.setFillAfter(true);
	    return animation;
}
	
	 /**
	  * Shows the saved-record confirmation through ViewUtils.
	  */
	 protected void prerecordedMessageSaved(String info) {
		 ViewUtils.prerecordedMessageSaved(SaleNew.this, info);
	 }
}
