/*
 * Shows a form for creating or editing one stock item, either a product or a service, and saves it
 * through StockDataSource together with its linked images. onCreate binds the views and fills the
 * tax spinner. It then loads an existing item from an XML string extra and applies a scanned bar
 * code or a newly taken photo passed in by extra. Taking a photo copies the form into the Stock
 * and serializes it; when the camera returns, the activity restarts itself with that string so the
 * form is rebuilt. Saving writes the record, adds new image links, passes the item to
 * uploadDataToVBuS and books the change in amount times cost against an account, then opens the
 * details or list screen. The product type labels are static and shared, and encodeProductType and
 * decodeProductType convert between them and the stored codes.
 */
package com.sybedex.vbuspro.view.stock;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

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
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.HorizontialListView;
import com.sybedex.vbuspro.view.LinkedImageAdapterHorisontal;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StockNew extends ExampleActivity{

	/**
	 * Spinner labels for the two kinds. They start equal to the stored codes, and setStringsA may
	 * swap in localized text; because they are static, the change reaches every instance.
	 */
	public static String TYPE_PRODUCT = "PRODUCT"; 
	public static String TYPE_SERVICE = "SERVICE"; 
	Vector<LinkedImage> linkedImages;
	/**
	 * Labels in spinner order, used to find the selection index. setStringsA rebuilds it whenever
	 * the labels change.
	 */
	static String[] productType = new String[] { TYPE_PRODUCT, TYPE_SERVICE };
	/**
	 * Application context, set in each onCreate. getAppContext returns null until the first
	 * onCreate has run.
	 */
	private static Context context;

	protected boolean _taken = true;

	/**
	 * Bundle keys for the tax and additional-info checkbox states.
	 */
	static final String TAX_INCL = "TAX_INCL";
	static final String ADD_INFO = "ADD_INFO";

	Stock stock;

	CheckBox taxPerStockCB;
	CheckBox additionalInfoCB;
	CheckBox repurchasingCheckBox;

	TableRow singleImgeRow;
	TableRow multipleImgeRow;

	EditText nameET;
	EditText typeET;
	EditText priceET;
	EditText stockIdET;
	Spinner taxTypeSP;
	Spinner productTypeSP;
	EditText descriptionET;
	EditText barCodeET;

	EditText manufCodeET;
	EditText costET;
	EditText amountET;
	EditText minAmountET;
	EditText purchaseAmountET;
	EditText customerET;
	EditText categoryET;
	
	TableLayout additionalInfoLL1;
	TableLayout repurchaseLL2;
	TableRow tableRowCat;
	/**
	 * Tax spinner labels in spinner order. Until fillTaxUnitOfMeasureData replaces it, it holds
	 * only the no-tax entry.
	 */
	private String[] taxUnitOfMeasures = new String[]{SaleNew.NO_TAX}; 

	protected SettingsDataSource datasourceLG;
	String stockId;

	boolean newStock = true;

	String stockStr = "";
	String nameStr = "";
	String typeStr = "";
	String priceStr = "";
	String numberStr = "";
	String taxType = "";
	String descriptionStr = "";
	String amountStr = "";
	String minAmountStr = "";
	String purchaseAmountStr = "";
	String customerStr = "";

	StockDataSource datasource;
	File imageFile;
	File root = null;
	boolean createdFile = false;

	/**
	 * Amount and cost as they were when an existing item was loaded, so saveData books only the
	 * difference. It is null for a new item.
	 */
	Stock stock0;
	String imageFile0 = "";
	/**
	 * The item serialized before the camera starts. It is passed back as the stock_instance extra
	 * when the screen restarts.
	 */
	String stockString;
	static int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Request code for the bar code scan, told apart from CAMERA_RESULT in onActivityResult.
	 */
	public static int BAR_CODE_RESULT = 1;



	/**
	 * Shows three numbered tooltips, on price, cost and the more-details checkbox, and skips any
	 * of those views that is not visible.
	 */
	protected void setTooltips()
	{
		String tooltipsText[] = new String[] {
				getResources().getString(R.string.tooltip_stock_price), 
				getResources().getString(R.string.tooltip_stock_cost),
				getResources().getString(R.string.tooltip_add_moredetails)
		};

		View tooltipViews[] = new View[] { 
				(EditText)findViewById(R.id.price), 
				(EditText)findViewById(R.id.cost),
				(CheckBox)findViewById(R.id.additionalInfoCheckBox)
		};

		Tooltip.Gravity  tooltipGravity [] = new Tooltip.Gravity[] {
				Tooltip.Gravity.BOTTOM, 
				Tooltip.Gravity.TOP, 
				Tooltip.Gravity.RIGHT
		};

		int  tooltipColor []= new int[] { 
				Color.parseColor("#7f2020"), 
				Color.parseColor("#ff4045"),
				Color.parseColor("#522020"), 
		};

		for(int i = 0; i < tooltipsText.length; i++)
		{
			View tooltipView = tooltipViews[i];
			if( tooltipView.getVisibility() == View.VISIBLE)
			{
				Tooltip.Gravity gravity = tooltipGravity[i];
				// Staggers the tooltips: indexes 0, 1 and 2 get delays of 0, 350 and 700.
				int delay = 350 * i;
				int color = tooltipColor[i];
				String t = tooltipsText[i].toUpperCase();
				// None of the three colors is black, so each text gets its position prefix, for
				// example "2. " for cost. If cost is hidden, the remaining tooltips keep the
				// numbers 1 and 3.
				if(color != Color.BLACK)
					t = Integer.toString(i+1) + ". " + t;
				BaloonUtils.showTooltip(	this, tooltipView, t, 0, 0, delay, gravity, color);
			}
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_item_help, menu);
		return true;
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items handled here still fall through to the superclass call below.
		switch (item.getItemId()) {
		case R.id.help:
			setTooltips();
			break;
			
		case R.id.home:
			openNavigation();
			finish();
			break;

		case R.id.insert:
			saveData();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back asks whether to save. Both answers then run the default back handling, and Yes
		// first runs saveData, which also starts the next screen.
		String title = getResources().getString(R.string.dialog_save_data_caption);
		String message = getResources().getString(
				R.string.dialog_save_data_text);
		new StandardDialogA(StockNew.this, title, message, StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				saveData();
				StockNew.super.onBackPressed();
			}

			@Override
			protected void clickedNo() {
				StockNew.super.onBackPressed();
			}
		};
	}


	public static Context getAppContext() {
		return StockNew.context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_new);
		repurchaseLL2 = (TableLayout)findViewById(R.id.repurchaseLL2); 
		additionalInfoLL1 = (TableLayout)findViewById(R.id.additionalInfoLL1); 
		tableRowCat = (TableRow)findViewById(R.id.tableRow2Cat);
		
		// Binds the view fields. This must come before setupProductTypeSP, which returns early
		// while productTypeSP is null, and before anything else that reads the fields.
		setButtonOnClickListeners();
		setupProductTypeSP();
		newStock = true;

		singleImgeRow = (TableRow) findViewById(R.id.tableRowSingleImage);
		multipleImgeRow = (TableRow) findViewById(R.id.tableRowMultipleImages);

		// Kept open for saveData and generateStockNumber.
		datasource = new StockDataSource(this);
		datasource.open();
		context = getApplicationContext();
		hideSecodAddress();
		hideAdditionalInfo();
		hideRepurchaseInfo();
		// Must run before setData so the tax labels are in place when setData selects the stored
		// tax.
		fillTaxUnitOfMeasureData();

		Intent intent = getIntent();
		// A non-empty ID extra marks an edit of an existing item.
		stockId = intent.getStringExtra("ID");
		if (stockId != null && stockId.length() > 0)
			newStock = false;

		stockString = intent.getStringExtra("stock_instance");

		// The XML extra carries a full item, either from the caller or from the restart after a
		// photo.
		if (stockString != null && stockString.length() > 0) {
			stock = Stock.parseStockXML(stockString);
			// Only the original amount and cost are copied, for the balance change computed in
			// saveData.
			stock0 = new Stock();
			stock0.setAmount(stock.getAmount());
			stock0.setCost(stock.getCost());
			stockId = Long.toString(stock.getId());
			linkedImages = stock.getLinkedImages();
			// The first linked image becomes the item's main image file.
			if (linkedImages.size() > 0) {
				LinkedImage li = linkedImages.elementAt(0);
				stock.setImageFile(li.getFileName());
			}

			imageFile0 = stock.getImageFile();
			setData();

		} else {
			stock = new Stock();
			stock0 = null;
		}

		String bar_code = intent.getStringExtra("BAR_CODE");
		if(bar_code != null && bar_code.length() > 0)
		{
			this.additionalInfoCB.setChecked(true);
			this.barCodeET.setText(bar_code);
			showAdditionalInfo();
		}

		if (taxType != null && taxType.length() > 0 && !taxType.equals(SaleNew.NO_TAX)) {
			this.taxPerStockCB.setChecked(true);
			showSecondAddress();
			ViewUtils.setSpinnerSelection(this.taxTypeSP, taxType, taxUnitOfMeasures);
		}

		// Image path handed back after the camera activity restarted this screen
		String dummy = getIntent().getStringExtra("dummy");
		if (dummy != null) {
			this.imageFile = new File(dummy);
			LinkedImage li = new LinkedImage();
			li.setParentType("STOCK");
			// Without an id the link's parent stays unset here; saveData passes the record id when
			// it stores the link.
			if (stockId != null && stockId.length() > 0)
				li.setParentId(stockId);
			li.setFileName(dummy);
			if (linkedImages == null)
				linkedImages = new Vector<LinkedImage>();

			linkedImages.add(li);
			stock.setLinkedImages(linkedImages);
		}

		// Shows one or several linked images, depending on how many there now are.
		showImages();

		// Points imageFile at the target for the next photo, replacing the path that showImages
		// set.
		imageFile = SystemUtils.imageFile(null);
		boolean hasCamera = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);

		TableRow imageRow = (TableRow) findViewById(R.id.tableRowImage);
		imageRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imageChoice();
			}
		});
		imageRow.setVisibility(View.GONE);


		ImageView barCodeImage = (ImageView) findViewById(R.id.barCodeView01);
		barCodeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Asks an installed bar code scanner app for a scan. If none is installed,
					// starting the intent throws and the catch offers to install one.
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
					startActivityForResult(intent, StockNew.BAR_CODE_RESULT);
				}
				catch(Exception e)
				{
					String title = getResources ().getString(R.string.dialog_install_scanner_caption);
					String message = getResources ().getString(R.string.dialog_install_scanner_text);
					new StandardDialogA (StockNew.this, title, message, StandardDialogA.dlgTypeYesNo){  
						@Override
						protected void clickedYes() {			
							// Tries the store app first and falls back to the browser page when no
							// activity handles the store link; any other failure is ignored.
							Uri marketUri = Uri.parse("market://details?id=" + "com.google.zxing.client.android&hl=en");
							Uri	webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.zxing.client.android&hl=en");
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
							} catch (ActivityNotFoundException e) {
								startActivity(new Intent(Intent.ACTION_VIEW, webUri));
							} catch (Exception x)
							{
							}
						}

						@Override
						protected void clickedNo() {
						}
					}; 
				}
			}
		});

		
		

		// Each checkbox toggles its panel rather than reading its own checked state.
		taxPerStockCB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHideSecondAddress();

			}
		});

		additionalInfoCB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHideAdditionalInfo();

			}
		});
		
		repurchasingCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHideRepurchaseInfo();

			}
		});

		

		// Without a camera, the scan icon and the photo row are hidden.
		if (!hasCamera) {
			barCodeImage.setVisibility(View.GONE);
			imageRow.setVisibility(View.GONE);
		}
		
		setCustomerImages();
		setCategory();

		// Runs once here, and again on each product type change.
		animation();
	}

	
	/**
	 * Fills the type spinner with the current labels and wires each selection change to
	 * resetFields and animation.
	 */
	protected void setupProductTypeSP() {
		
		if(this.productTypeSP == null)
			return;
		List<String> spinnerArray = new ArrayList<String>();
		
		spinnerArray.add(TYPE_PRODUCT);
		spinnerArray.add(TYPE_SERVICE);
		  

		ArrayAdapter<String> adapter0 = new SpinnerImageAdapter(
				this,
				android.R.layout.simple_spinner_item, spinnerArray);
		adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productTypeSP.setAdapter(adapter0);


		this.productTypeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				resetFields();
				animation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}


	/**
	 * A service hides cost, repurchasing, amount and the category row and clears the category, so
	 * saveData stores the service code rather than a category; a product shows them again. Hidden
	 * fields keep their text, and saveData still reads cost and amount.
	 */
	void resetFields()
	{
		String selectedItem = productTypeSP.getSelectedItem().toString();
		TableLayout ll = (TableLayout) findViewById(R.id.mainTL);
		if(selectedItem.equals(StockNew.TYPE_SERVICE))
		{
			costET.setVisibility(View.GONE);
			repurchasingCheckBox.setVisibility(View.GONE);
			amountET.setVisibility(View.GONE);
			this.categoryET.setText("");
			tableRowCat.setVisibility(View.GONE);
			ll.setBackgroundColor(Color.WHITE);
			
		}
		else
		{
			costET.setVisibility(View.VISIBLE);
			repurchasingCheckBox.setVisibility(View.VISIBLE);
			amountET.setVisibility(View.VISIBLE);
			tableRowCat.setVisibility(View.VISIBLE);
			ll.setBackgroundResource(R.drawable.shape1);

		}
	}
	
	
	/**
	 * Does nothing unless company settings turn animation on. Otherwise it labels the colored row
	 * with the selected type, plays the row animation and grows both category icons from zero to
	 * full size over 800 ms.
	 */
	protected void animation()
	{
		if(!CompanySettings.getInstance(this).isAnimated())
		{
			return;
		}
		
		TextView cetegoryText = (TextView) findViewById(R.id.categoryV);
		String category = this.productTypeSP.getSelectedItem().toString();
		cetegoryText.setText(category);
		Animation bar_code_animation1 = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		
		TableRow bar_code_row1 = (TableRow) findViewById(R.id.coloredRowV);
		bar_code_row1.startAnimation(bar_code_animation1);
		
		Vector<ImageView> memoImages = new Vector<ImageView>(); 
		memoImages.add((ImageView) findViewById(R.id.imageMemo));
		memoImages.add((ImageView) findViewById(R.id.imageMemoSave));

		for(ImageView memoImage : memoImages)
		{
			ObjectAnimator anim3 = ObjectAnimator.ofFloat(memoImage, "scaleX", new float[] { 0f, 1f });
			ObjectAnimator anim4 = ObjectAnimator.ofFloat(memoImage, "scaleY", new float[] { 0f, 1f });

			anim3.setDuration(800L);
			anim4.setDuration(800L);

			anim3.start();
			anim4.start();
			memoImage.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Builds a SQL filter for vendors whose name starts with the typed text. '*' becomes the '%'
	 * wildcard and single quotes are doubled, so "Ab*c" gives NAME LIKE 'Ab%c%'. Empty or null
	 * text gives the filter for all vendors.
	 */
	protected String getContact(String text)
	{
		if(text == null || text.length() == 0)
		return getContact();
		
		String filter = text.replaceAll("\\*", "%").replace("'", "''");
		String contactWhereClause = "CONTACT_TYPE= 'VENDOR'" +
		" AND NAME LIKE '" + filter + "%'";
		return contactWhereClause;

	}
	
	
	/**
	 * Stores the typed supplier name as a VENDOR contact.
	 */
	protected void createConatct() {
		ContactDataSource dataSource = new ContactDataSource(StockNew.this);
		dataSource.open();

		String s = customerET.getText().toString(); 
		dataSource.createRecord(s, "VENDOR");
		dataSource.close();
	}

	
	
	/**
	 * Wires the supplier save icon to createConatct and the lookup icon to a vendor search on the
	 * typed prefix.
	 */
	void setCustomerImages() {
		
		ImageView editImageSave = (ImageView) findViewById(R.id.imageCustomerSave);
		editImageSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createConatct();
				Toast.makeText(StockNew.context, "Contact name saved", Toast.LENGTH_SHORT).show();
				
			}
		});

		ImageView editImage = (ImageView) findViewById(R.id.imageCustomer);
		editImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ContactDataSource dataSource = new ContactDataSource(StockNew.this);
				dataSource.open();

				String s = customerET.getText().toString(); 
				ArrayList<HashMap<String, String>> list = dataSource.getRecordList(getContact(s));
				int cnt = list.size();
				if (cnt == 0) {
					String title = getResources().getString(R.string.dialog_no_prerecorded_caption);
					String message = getResources().getString(R.string.dialog_no_entry_prerecorded_text_start);
					String message1 = getResources().getString(R.string.dialog_no_entry_prerecorded_text_end);
					String message2 = getResources().getString(R.string.dialog_no_prerecorded_text_start);
					String message3 = getResources().getString(R.string.dialog_no_prerecorded_text_end);

					String preRecordedInput = getResources().getString(R.string.sales_vendor);

					// With text typed, the message names its first character; for example "Bob"
					// adds "B; " before the general hint.
					message = s != null && s.length() > 0 ? (message + " " + preRecordedInput + " " + message1 + " " + s.substring(0, 1) + "; ") : "";
					message += message2 + " " + preRecordedInput + " " + message3;
					new StandardDialogA(StockNew.this, title, message,
							StandardDialogA.dlgTypeOk);

				} else {
					Vector<String> vec = new Vector<String>();
					for (int i = 0; i < list.size(); i++)
						vec.add(list.get(i).get("NAME"));

					// Builds the choice list from the NAME column, so the picked index maps
					// straight back to items.
					final String[] items = vec.toArray(new String[]{null});

					AlertDialog.Builder builder = new AlertDialog.Builder(
							StockNew.this);
					builder.setTitle(getResources().getString(R.string.sales_select_vendor));

					builder.setItems(items,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int item) {
							customerET.setText(items[item]);
						}
					});
					AlertDialog alert = builder.create();

					alert.show();

				}

			}
		});
	}



	/**
	 * Passes the upper-cased first letter of the name as value_1, so "widget" gives "W". An empty
	 * or null name adds nothing.
	 */
	protected void addExtras(Intent intent) {
		String name = stock.getName();
		if (name != null && name.length() > 0)
			intent.putExtra("value_1", name.substring(0, 1).toUpperCase());
	}

	@Override
	protected void imageCapture() {

		try {
			// Zero is PackageManager.PERMISSION_GRANTED; any other result shows the permission
			// message instead of opening the camera.
			int result = getPackageManager().checkPermission("android.permission.CAMERA", getPackageName());
			if (result != 0) {
				String message = getResources().getString(
						R.string.security_exception_text);
				String title = getResources().getString(R.string.info);
				new StandardDialogA(StockNew.this, title, message,
						StandardDialogA.dlgTypeOk);
			} else {
				// Copies the form into stock and serializes it, because the screen restarts after
				// the photo and is rebuilt from stockString.
				setStockDetails();
				stockString = stock.toString();

				Uri date;
				
				// From API 24 a file URI cannot be handed to another app, so a FileProvider
				// content URI is used, with the package name plus ".provider" as the authority.
				if(Build.VERSION.SDK_INT < 24)
					date = Uri.fromFile(imageFile);
				
				else
				{
					date = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
				}

				Intent cameraIntent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// The camera writes the photo to this URI.
				cameraIntent.putExtra("output", date);
				cameraIntent.putExtra("stock_instance", stockString);
				startActivityForResult(cameraIntent, ExampleActivity.CAMERA_RESULT);
			}

		} catch (SecurityException e) {
			String message = getResources().getString(
					R.string.security_exception_text);
			String title = getResources().getString(R.string.info);
			new StandardDialogA(StockNew.this, title, message,
					StandardDialogA.dlgTypeOk);

		} catch (Exception e) {
			String message = getResources().getString(
					R.string.security_exception_text);
			String title = getResources().getString(R.string.caption_photo_c);
			new StandardDialogA(StockNew.this, title, message,
					StandardDialogA.dlgTypeOk);
		}
	}

	
	/**
	 * Saves the typed category as a prerecorded entry; empty text is skipped.
	 */
	void createCategory()
	{
		String text = categoryET.getText().toString();
		if(text == null || text.length() == 0)
			return;
		CategoryDataSource dsCategory = new CategoryDataSource(this);
		dsCategory.open();
		dsCategory.writeRecord( text);
		dsCategory.close();
	}
	
	/**
	 * Same pattern as setCustomerImages, for categories: the save icon stores the typed text, and
	 * the lookup icon lists stored categories that start with it.
	 */
	void setCategory()
	{
		
		ImageView editImageSave = (ImageView) findViewById(R.id.imageMemoSave);
		editImageSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createCategory();
				String message = getResources().getString(R.string.record_saved_comment);
				ViewUtils.prerecordedMessageSaved(StockNew.this, message);
			}
		});

		ImageView editImage = (ImageView) findViewById(R.id.imageMemo);
		editImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CategoryDataSource dsCategory = new CategoryDataSource(StockNew.this);
				dsCategory.open();

				String s = categoryET.getText().toString(); 
				ArrayList<HashMap<String, String>> list = dsCategory.getRecordList(getCategory(s));
				int cnt = list.size();
				if (cnt == 0) {
					String title = getResources().getString(R.string.dialog_no_prerecorded_caption);
					String message = getResources().getString(R.string.dialog_no_entry_prerecorded_text_start);
					String message1 = getResources().getString(R.string.dialog_no_entry_prerecorded_text_end);
					String message2 = getResources().getString(R.string.dialog_no_prerecorded_text_start);
					String message3 = getResources().getString(R.string.dialog_no_prerecorded_text_end);

					String preRecordedInput = getResources().getString(R.string.report_caption_category);

					message = s != null && s.length() > 0 ? (message + " " + preRecordedInput + " " + message1 + " " + s.substring(0, 1) + "; ") : "";
					message += message2 + " " + preRecordedInput + " " + message3;
					new StandardDialogA(StockNew.this, title, message,
							StandardDialogA.dlgTypeOk);

				} else {
					Vector<String> vec = new Vector<String>();
					for (int i = 0; i < list.size(); i++)
						vec.add(list.get(i).get("name"));

					final String[] items = vec.toArray(new String[]{null});

					AlertDialog.Builder builder = new AlertDialog.Builder(
							StockNew.this);
					builder.setTitle(getResources().getString(R.string.report_caption_category));

					builder.setItems(items,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int item) {
							categoryET.setText(items[item]);
						}
					});
					AlertDialog alert = builder.create();

					alert.show();

				}

			}
		});
	}

	

	/**
	 * Returns a LIKE prefix filter with single quotes doubled, so "Tool's" gives name LIKE
	 * 'Tool''s%'. Empty or null input returns null, which is passed to getRecordList as is.
	 */
	protected String getCategory(String category)
	{
		if(category == null || category.length() == 0)
			return null;
		else
		{
			String sql = "name LIKE '" + category.replace("'", "''") + "%'";
			return sql;
		}


	}



	/**
	 * Copies the form into stock for the photo and image-select paths, creating stock if absent.
	 * It covers fewer fields than saveData. The tax changes only when the tax spinner is visible
	 * with a non-empty selection; otherwise the earlier tax is kept.
	 */
	Stock setStockDetails() {
		if (stock == null)
			stock = new Stock();

		nameStr = nameET.getText().toString();
		typeStr = typeET.getText().toString();
		priceStr = priceET.getText().toString();
		numberStr = stockIdET.getText().toString();
		descriptionStr = descriptionET.getText().toString();
		String cost = costET.getText().toString();
		amountStr = amountET.getText().toString();
		minAmountStr = minAmountET.getText().toString();
		purchaseAmountStr = purchaseAmountET.getText().toString();
		customerStr = customerET.getText().toString();
		String barCode = barCodeET.getText().toString();
		String manufCode = manufCodeET.getText().toString();

		taxType = "";
		Spinner taxTypeSP = (Spinner) findViewById(R.id.taxType);
		if(taxTypeSP.getVisibility() == View.VISIBLE)
		{
			Spinner spinner = this.taxTypeSP;
			taxType = spinner.getSelectedItem().toString();
		}
		
		// Long.valueOf throws for a non-numeric id.
		if(this.stockId != null && this.stockId.length() > 0 )
			stock.setId(Long.valueOf(stockId));
				
		stock.setName(nameStr);
		stock.setType(typeStr);
		stock.setPrice(priceStr);

		stock.setNumber(numberStr);
		stock.setDescription(descriptionStr);
		stock.setBarCode(barCode);
		stock.setManufCode(manufCode);
		stock.setAmount(amountStr);
		stock.setCost(cost);
		if(taxType.length() > 0)
			stock.setTax(taxType);
		return stock;

	}



	/**
	 * Fills stock from the form before handing it to imageSelectPrm.
	 */
	@Override
	public void imageSelect() {
		setStockDetails();
		imageSelectPrm (stock); 
	}

	/**
	 * Only looks up the form views into fields; the listeners are attached in onCreate and the
	 * other setup methods.
	 */
	void setButtonOnClickListeners() {
		
		nameET = (EditText) findViewById(R.id.name);
		typeET = (EditText) findViewById(R.id.type);
		priceET = (EditText) findViewById(R.id.price);
		stockIdET = (EditText) findViewById(R.id.stockId);
		taxPerStockCB = (CheckBox) findViewById(R.id.taxPerStockCheckBox);
		additionalInfoCB = (CheckBox) findViewById(R.id.additionalInfoCheckBox);
		repurchasingCheckBox = (CheckBox) findViewById(R.id.repurchasingCheckBox);
		taxTypeSP = (Spinner) findViewById(R.id.taxType);
		productTypeSP = (Spinner) findViewById(R.id.productType);
		descriptionET = (EditText) findViewById(R.id.description);
		barCodeET = (EditText) findViewById(R.id.barCode);
		manufCodeET = (EditText) findViewById(R.id.manufCode);
		costET = (EditText) findViewById(R.id.cost);
		amountET = (EditText) findViewById(R.id.amount);
		minAmountET = (EditText) findViewById(R.id.minAmount);
		purchaseAmountET = (EditText) findViewById(R.id.purchaseAmount);
		customerET = (EditText) findViewById(R.id.customer);
		categoryET = (EditText) findViewById(R.id.category);
	}

	

	/**
	 * One image shows the single image row, with the picture decoded at size 260 and a tap opening
	 * it in a viewer. Two or more fill the horizontal list instead. With none, neither row's
	 * visibility changes, and a missing single file leaves the row empty.
	 */
	void showImages() {
		if (linkedImages != null && linkedImages.size() == 1) {
			multipleImgeRow.setVisibility(View.GONE);
			singleImgeRow.setVisibility(View.VISIBLE);
			LinkedImage linkedImage = linkedImages.elementAt(0);
			String s = linkedImage.getFileName();
			imageFile = new File(s);
			if (imageFile.exists()) {
				try {
					int size = 260;
					ImageView cardImage = (ImageView) findViewById(R.id.ImagePhoto);
					Bitmap myBitmap = ViewUtils.decodeFile(imageFile, size);

					cardImage.setImageBitmap(myBitmap);

					cardImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							Uri uri;
							
							if(Build.VERSION.SDK_INT < 24)
								uri = Uri.fromFile(imageFile);
							
							else
							{
								uri = FileProvider.getUriForFile(StockNew.this, getPackageName() + ".provider", imageFile);
							}

							// On API 24 and up, the viewer needs read permission for the content
							// URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setDataAndType(uri, "image/*");
							startActivity(intent);
						}
					});
				} catch (Exception e) {
					Log.e("SEND", SystemUtils.dumpException(e));
				}
			}
		} else {
			if (linkedImages != null && linkedImages.size() > 1) {
				multipleImgeRow.setVisibility(View.VISIBLE);
				singleImgeRow.setVisibility(View.GONE);
				HorizontialListView listview = (HorizontialListView) findViewById(R.id.note_image_list);
				LinkedImageAdapterHorisontal arrayAdapter = new LinkedImageAdapterHorisontal(
						this, linkedImages);
				listview.setAdapter(arrayAdapter);

			}
		}
	}

	/**
	 * Fills the form from stock. It is called only from onCreate, after fillTaxUnitOfMeasureData.
	 */
	protected void setData() {

		if (stock != null) {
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
			// A stored type "Tools" decodes unchanged, so the category shows "Tools" and the
			// spinner selects the product label. A stored "SERVICE" selects the service label and
			// leaves the category empty.
			String productType = decodeProductType(stock.getType());
			
			// Any type other than a service is a product whose type holds its category
			if(productType.equals(TYPE_SERVICE))
			{
				categoryET.setText("");
			}
			else
			{
				categoryET.setText(productType);
				productType = TYPE_PRODUCT;
			}
			ViewUtils.setSpinnerSelection(productTypeSP, productType, StockNew.productType);
			
			String manufCode = stock.getManufCode();
			String barCode = stock.getBarCode();
			
			// The additional-info panel opens only when the manufacturer code or the bar code is
			// non-blank.
			if((manufCode == null || manufCode.trim().length() == 0) && (barCode == null || barCode.trim().length() == 0))
			{
				additionalInfoCB.setChecked(false);
				hideAdditionalInfo();
			}
			else
			{
				additionalInfoCB.setChecked(true);
				showAdditionalInfo();
				manufCodeET.setText(manufCode);
				barCodeET.setText(barCode);

			}
			String taxField = stock.getTax();
			// The tax panel opens for any stored tax except the no-tax label.
			if (taxField != null && taxField.length() > 0 && !taxField.equals(SaleNew.NO_TAX)) {
				taxPerStockCB.setChecked(true);
				showSecondAddress();
				ViewUtils.setSpinnerSelection(taxTypeSP, taxField, taxUnitOfMeasures);
				
			}

			// Shadows the field of the same name; only imageFile is updated.
			String imageFile0 = stock.getImageFile();
			if (imageFile0 != null && imageFile0.length() > 0) {
				this.imageFile = new File(imageFile0);
			}

		}
	}

	/**
	 * An empty name gives a new file in the stock image folder, named from the date and time down
	 * to milliseconds. For example, 2024-01-05 12:34:56.789 gives "IMG_20240105_123456789.jpg".
	 * Any other name is used as the path directly.
	 */
	File imageFile(String imageFile0) {
		File result = null;
		if (imageFile0 == null || imageFile0.length() == 0) {
			SystemUtils.getRootImagesDirectory();
			File dir = new File(SystemUtils.imageStockDir(this));
			// Creates the folder, including any missing parents.
			if (!dir.exists())
				dir.mkdirs();
			String photoFileName = "IMG_";

			// Milliseconds in the name keep photos taken within the same second apart.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
			Date now = new Date();
			String dateStr = dateFormat.format(now);
			photoFileName += dateStr;
			photoFileName += ".jpg";
			result = new File(dir, photoFileName);
		} else {
			result = new File(imageFile0);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == ExampleActivity.CAMERA_RESULT)
		{
			if (resultCode == RESULT_OK)  {
				try
				{
					// If the camera returns no data intent, this throws and the catch logs it; the
					// restart below still happens.
					Uri	u = Uri.parse(data.toUri(0));
					ViewUtils.storeImage(this, u, imageFile);

				} catch (Exception e) {
					SystemUtils.dumpException(e, true);
				}

				// Restart the screen so it picks up the new image
				finish();
				Intent intent = new Intent(StockNew.this, StockNew.class);

				// onCreate reads this path back, adds it as a linked image and rebuilds the form
				// from stock_instance.
				intent.putExtra("dummy", imageFile.getAbsolutePath());
				if(stockString != null)
					intent.putExtra("stock_instance", stockString); 
				startActivity(intent);
			}
			else
			{
				// A cancelled photo closes the screen.
				if (resultCode == RESULT_CANCELED) {
					finish();
				} 
			}
		}
		else if(requestCode == BAR_CODE_RESULT)   {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				this.barCodeET.setText(contents);
			}  
			else if (resultCode == RESULT_CANCELED) { 
				Log.d("SEND", "SCAN CANCELED");
			}
		}
	}	


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the text fields saved by onSaveInstanceState, trimming codes, amounts, supplier
		// and cost, and restores the two checkbox states. A null value leaves its field as it is.
		if (savedInstanceState.getBoolean("photo_taken")) {
			_taken = true;
		}
		{

			String nameStr = savedInstanceState.getString("PRODUCT_NAME");
			if (nameStr != null)
				nameET.setText(nameStr);

			String stockIdStr = savedInstanceState
					.getString("PRODUCT_NUMBER");
			if (stockIdStr != null)
				stockIdET.setText(stockIdStr);

			String descriptionStr = savedInstanceState
					.getString("PRODUCT_DESCRIPTION");
			if (descriptionStr != null)
				descriptionET.setText(descriptionStr);

			String priceStr = savedInstanceState.getString("PRICE");
			if (priceStr != null)
				priceET.setText(priceStr);

			String typeStr = savedInstanceState.getString("UOM");
			if (typeStr != null)
				typeET.setText(typeStr);

			String manufCode = savedInstanceState.getString("MANUFACTURER_CODE");
			if (manufCode != null) {
				manufCode = manufCode.trim();
				manufCodeET.setText(manufCode);
			}
			
			String barCode = savedInstanceState.getString("BAR_CODE");
			if (barCode != null) {
				barCode = barCode.trim();
				barCodeET.setText(barCode);
			}
			
			
			
			String amountStr = savedInstanceState.getString("AMOUNT");
			if (amountStr != null) {
				amountStr = amountStr.trim();
				amountET.setText(amountStr);
			}

			String minAmountStr = savedInstanceState.getString("MIN_AMOUNT");
			if (minAmountStr != null) {
				minAmountStr = minAmountStr.trim();
				minAmountET.setText(minAmountStr);
			}

			String purchaseAmountStr = savedInstanceState.getString("PURCHASE_AMOUNT");
			if (purchaseAmountStr != null) {
				purchaseAmountStr = purchaseAmountStr.trim();
				purchaseAmountET.setText(purchaseAmountStr);
			}

			String customer = savedInstanceState.getString("MANUFACTURER");
			if (customer != null) {
				customer = customer.trim();
				customerET.setText(customer);
			}

			String cost = savedInstanceState.getString("COST");
			if (cost != null) {
				cost = cost.trim();
				costET.setText(cost);
			}
			// getBoolean gives false for a missing key, so both checkboxes end up unchecked in
			// that case.
			boolean taxIncl = savedInstanceState.getBoolean(TAX_INCL);
			taxPerStockCB.setChecked(taxIncl);
			
			boolean addInfo = savedInstanceState.getBoolean(ADD_INFO);
			additionalInfoCB.setChecked(addInfo);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		// The keys here must match those read in onRestoreInstanceState.
		savedInstanceState.putBoolean("photo_taken", _taken);

		savedInstanceState.putString("PRODUCT_NAME", nameET.getText()
				.toString());

		savedInstanceState.putString("AMOUNT", amountET.getText().toString());
		savedInstanceState.putString("MIN_AMOUNT", minAmountET.getText().toString());
		savedInstanceState.putString("PURCHASE_AMOUNT", purchaseAmountET.getText().toString());
		savedInstanceState.putString("MANUFACTURER", customerET.getText().toString());
		savedInstanceState.putString("COST", costET.getText().toString());

		savedInstanceState.putString("UOM", typeET.getText().toString());
		savedInstanceState.putString("PRICE", priceET.getText().toString());
		savedInstanceState.putString("PRODUCT_NUMBER", stockIdET.getText()
				.toString());
		savedInstanceState.putBoolean(TAX_INCL, taxPerStockCB.isChecked());
		savedInstanceState.putBoolean(ADD_INFO, additionalInfoCB.isChecked());
		
		savedInstanceState.putString("TAX", taxTypeSP.getSelectedItem().toString());
		savedInstanceState.putString("PRODUCT_DESCRIPTION", descriptionET
				.getText().toString());

		savedInstanceState.putString("BAR_CODE", barCodeET.getText()
				.toString());
		savedInstanceState.putString("MANUFACTURER_CODE", manufCodeET.getText()
				.toString());
	}

	
	/**
	 * A verifySettings result of 2 sends the serialized item now through UploadService, adding the
	 * image only when the email parameter is "1". A result of 1 records it through
	 * Upload.saveUpdate, and any other result does nothing.
	 */
	void uploadDataToVBuS()
	{
		int verifiedLogin = SetupActivity.verifySettings(this); 
		if (verifiedLogin == 2) {
			String emailPar = EmailCredentials.getInstance().getParam();
			
			boolean uploadImage = emailPar != null && emailPar.equals("1");
			File image = null;

			// Only the first linked image is uploaded
			if (uploadImage && linkedImages != null) {
				// If the first file is missing, the loop still stops, so no image is sent.
				for (LinkedImage li : linkedImages) {
					File f = new File(li.getFileName());
					if (f.exists())
						image = f;
					break;
				}
			}

			String instance = stock.toString();
			UploadService.uploadData(StockNew.context, "V-BuS data",
					instance, "stockUpload", image);
		} else if (verifiedLogin == 1) {
			{
				Upload.saveUpdate(this, stock.getId(), "STOCK",  stock);
			}
		}
	}
	
	/**
	 * Records the item through UploadInternet.saveUpdate only when the WEB_REGISTERED setting is
	 * non-empty.
	 */
	void uploadDataToInternet()
	{
		SettingsDataSource dsLogin = new SettingsDataSource(this);
		dsLogin.open();
		String serialNumber = dsLogin.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		dsLogin.close();
		if(serialNumber.length() > 0 )
		{
			{
				UploadInternet.saveUpdate( this, stock.getId(), "STOCK",  stock);
			}
		}
	}



	/**
	 * Shows an info dialog and opens intent once the user confirms it.
	 */
	void stockAmountEmptyInfo(final Intent intent) {
		String title = getResources().getString(R.string.caption_info_c);
		String message = getResources().getString(R.string.stock_amount_empty_text);
		new StandardDialogA (StockNew.this, title, message, StandardDialogA.dlgTypeOk){
			@Override
			protected void clickedOK() {
				closeDialog();
				startActivity(intent);		
			}
		};

	}

	/**
	 * Reads the whole form into stock and stores it as a new or updated record. It then stores
	 * image links, uploads the item and books the value change before opening the next screen.
	 */
	public void saveData() {
				
		if(stock == null)
			stock = new Stock();

		if(stockId != null && stockId.length() > 0 )
			stock.setId(Long.valueOf(stockId));
		
		stock.setName(nameET.getText().toString());
		stock.setDescription(descriptionET.getText().toString());
		stock.setCost(costET.getText().toString());
		stock.setUnitOfMeasure(typeET.getText().toString());
		stock.setBarCode(barCodeET.getText().toString());
		stock.setManufCode(manufCodeET.getText().toString());
		String productType_ = productTypeSP.getSelectedItem().toString();
		String categoryStr = categoryET.getText().toString();
		
		// A category, when given, is stored as the product type
		if(categoryStr != null && categoryStr.length() > 0)
			productType_ = categoryStr;
		
		// Only the plain product label is stored as empty. Product with no category stores "",
		// Product with category "Tools" stores "Tools", and Service stores "SERVICE" after
		// encoding.
		boolean isProduct = productType_.equals(StockNew.TYPE_PRODUCT);
		
		productType_ = isProduct ? "" : productType_;
		productType_ = encodeProductType(productType_);
		stock.setType(productType_);

		
		String amount = amountET.getText().toString();
		stock.setAmount(amount);
		
		String minAmount = minAmountET.getText().toString();
		stock.setMinAmount(minAmount);

		String purchaseAmount = purchaseAmountET.getText().toString();
		stock.setPurchaseAmount(purchaseAmount);

		String customer = customerET.getText().toString();
		stock.setManufacturer(customer);

		String taxType_ = "";
		
		Spinner taxTypeSP = (Spinner) findViewById(R.id.taxType);
		if(taxTypeSP.getVisibility() == View.VISIBLE)
		{
			Spinner spinner = this.taxTypeSP;
			taxType_ = spinner.getSelectedItem().toString();
		}
		
		stock.setTax(taxType_);
		
		// The spinner label is stored as the tax, and NumberUtils.extractTax derives the rate from
		// it.
		taxType_ = NumberUtils.extractTax(taxType_);
		
		stock.setTaxRate(taxType_);

		
		String stockId_ = stockIdET.getText().toString();
		// An empty number gets a generated one.
		stockId_ = generateStockNumber(stockId_);
		stock.setNumber(stockId_);
		
		String price = priceET.getText().toString();
		price = NumberUtils.formatMoney(price);
		stock.setPrice(price);

		String imageFileName = "";
		if(linkedImages != null && linkedImages.size() > 0)
		{
			LinkedImage linkedImage = linkedImages.elementAt(0);
			imageFileName = linkedImage.getFileName();
			stock.setImageFile(imageFileName);
		}

		Intent intent;
		// Id 0 means the item was never stored, so it is created; any other id is updated.
		String recordStr = Long.toString(stock.getId());
		if (recordStr != null && !recordStr.equals("0")) {
			{
				if(linkedImages != null && linkedImages.size() > 0)
				{
					LinkedImage linkedImage = linkedImages.elementAt(0);
					imageFileName = linkedImage.getFileName();
					stock.setImageFile(imageFileName);
				}	
				
			}
			datasource.updateRecord(stock);
			
			recordStr = Long.toString(stock.getId());
			if(linkedImages != null && linkedImages.size() > 0)
			{
				LinkedImageDataSource ds = new LinkedImageDataSource(this);
				ds.open();
				// Only images whose file name is not yet linked to this record are added, so
				// repeated saves do not duplicate links.
				Vector<LinkedImage> linkedImageListOld = ds.getLinkedImageList(recordStr, "STOCK");
				for(LinkedImage linkedImageCurr : linkedImages )
				{
					{
						if(!listContainsImage(linkedImageListOld, linkedImageCurr))
							ds.createRecord(recordStr, linkedImageCurr);
					}
				}
			}
			uploadDataToVBuS();
			// An edit opens the details screen with the saved item; a new item opens the list.
			intent = new Intent(getApplicationContext(),
					StockDetailsTabs.class);
			intent.putExtra("stock_instance", stock.toString());
		} else {
			// createRecord returns the stored item, whose id is then used for the image links.
			stock = datasource.createRecord(stock);
			recordStr = Long.toString(stock.getId());
			if(linkedImages != null && linkedImages.size() > 0)
			{
				LinkedImageDataSource ds = new LinkedImageDataSource(this);
				ds.open();
				for(LinkedImage linkedImageCurr : linkedImages )
				{
					{
						ds.createRecord(recordStr, linkedImageCurr);
					}
				}
			}
			intent = new Intent(getApplicationContext(), StockListTabs.class);
			uploadDataToVBuS();
			addExtras(intent);
		}

		// A new item has no original, so its old value counts as zero: amount 5 at cost 3 books
		// 15. Reopening that item and raising the amount to 8 books 9.
		String am0 = "0";
		String cost0 = "0";
		if (stock0 != null) {
			am0 = stock0.getAmount();
			cost0 = stock0.getCost();
		}
		updateAccountBalance(am0, cost0, stock.getAmount(), stock.getCost());
		
		startActivity(intent);	
	}

	
	// Generates a random number for an empty one, trying up to 10 times to find an unused one
	String generateStockNumber(String stockNumber)
	{
		// A non-empty number is returned unchanged. If all ten candidates already exist, the tenth
		// is returned.
		if(stockNumber == null || stockNumber.length() == 0)
		{
			int cnt = 0;
			while(cnt < 10)
			{
				stockNumber = "S-" + SystemUtils.randomS();
				Stock found = datasource.getStockByNumber(stockNumber);
				if(found == null)
					return stockNumber;
				cnt++;
			}
		}
		return stockNumber;
	}
	
	/**
	 * Matches by file name only.
	 */
	boolean listContainsImage(Vector<LinkedImage> linkedImageList, LinkedImage image)
	{
		for(LinkedImage linkedImageX : linkedImageList)
		{
			if(linkedImageX.getFileName().equals(image.getFileName()))
				return true;
		}
		return false;
	}
 
	/**
	 * Builds one label per tax from its name, its rate and a percent sign, such as "GST 10%", then
	 * appends the no-tax label last.
	 */
	protected void fillTaxUnitOfMeasureData(){

		List<String> spinnerArray =  new ArrayList<String>();
		TaxDataSource reportDataSource = new TaxDataSource(this);
		Vector<Tax> reportList = new Vector<Tax>(reportDataSource.getTaxRecords());
		Tax tax;
		for(int i = 0; i < reportList.size(); i++)
		{
			tax = reportList.elementAt(i);
			spinnerArray.add(tax.getName() + " " + tax.getRate() + "%");
		}
		
		spinnerArray.add(SaleNew.NO_TAX);
		
		Vector<String> v = new Vector<String>(spinnerArray);
		// Keeps the labels in spinner order for setSpinnerSelection.
		taxUnitOfMeasures = v.toArray(this.taxUnitOfMeasures);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taxTypeSP.setAdapter(adapter);


	}



	/**
	 * Despite the names, these show and hide the tax spinner. Its visibility decides whether
	 * saveData and setStockDetails read a tax.
	 */
	void showHideSecondAddress() {
		Spinner addInfo = (Spinner) findViewById(R.id.taxType);
		if(addInfo != null)
		{
			if (addInfo.getVisibility() == View.GONE)
				addInfo.setVisibility(View.VISIBLE);
			else if (addInfo.getVisibility() == View.VISIBLE)
				hideSecodAddress();
		}
	}
	
	void hideSecodAddress()
	{
		Spinner addInfo = (Spinner) findViewById(R.id.taxType);
		if(addInfo != null)
			addInfo.setVisibility(View.GONE);
	}
	void showSecondAddress()
	{
		Spinner addInfo = (Spinner) findViewById(R.id.taxType);
		if(addInfo != null)
			addInfo.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Toggles the panel; a panel in the INVISIBLE state is left as it is.
	 */
	void showHideAdditionalInfo() {
		if (additionalInfoLL1.getVisibility() == View.GONE)
			additionalInfoLL1.setVisibility(View.VISIBLE);
		else if (additionalInfoLL1.getVisibility() == View.VISIBLE)
			hideAdditionalInfo();
	}
	void hideAdditionalInfo()
	{
		additionalInfoLL1.setVisibility(View.GONE);
	}
	
	void showAdditionalInfo()
	{
		additionalInfoLL1.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Toggles the repurchase panel the same way; the INVISIBLE state is left unchanged.
	 */
	void showHideRepurchaseInfo() {
		
		if (repurchaseLL2.getVisibility() == View.GONE)
			repurchaseLL2.setVisibility(View.VISIBLE);
		else if (repurchaseLL2.getVisibility() == View.VISIBLE)
			hideRepurchaseInfo();
	}
	void hideRepurchaseInfo()
	{
		repurchaseLL2.setVisibility(View.GONE);
	}
	
	void showRepurchaseInfo()
	{
		repurchaseLL2.setVisibility(View.VISIBLE);
	}
	
	
	// Books the change in stock value (amount * cost) to the inventory account
	void updateAccountBalance(String amount_0, String cost_0, String amount_1, String cost_1)
	{
		double am_0 = NumberUtils.stringToMoney(amount_0);
		double am_1 = NumberUtils.stringToMoney(amount_1);
		double cs_0 = NumberUtils.stringToMoney(cost_0);
		double cs_1 = NumberUtils.stringToMoney(cost_1);
		// Amount 10 at cost 2 changing to 12 at cost 2 gives a value of 4. A zero difference skips
		// the account write.
		double value = am_1 * cs_1 - am_0 * cs_0;
		if(value != 0)
		{
			AccountDataSource ds1 = new AccountDataSource(this);
			ds1.open();
			ds1.updateBalance("1-1400", value);
			ds1.close();
		}
	}

	/**
	 * Replaces the labels with localized strings. The fields are static, so every later read of
	 * them sees the new text.
	 */
	protected void setStringsA()
	{
		TYPE_PRODUCT = getResources().getString(R.string.product);
		TYPE_SERVICE = getResources().getString(R.string.service);
		productType = new String[] { TYPE_PRODUCT, TYPE_SERVICE };
	}
	
	
	public static void setStringsA(Activity context)
	{
		TYPE_PRODUCT = context.getResources().getString(R.string.product);
		TYPE_SERVICE = context.getResources().getString(R.string.service);
		productType = new String[] { TYPE_PRODUCT, TYPE_SERVICE };
	}

	/**
	 * Maps a label to its stored code without regard to case, so the service label gives
	 * "SERVICE". Any other text, such as a category, passes through, and null becomes "".
	 */
	public static String encodeProductType(String pt)
	{
		if(pt == null)
			return "";
		
		if(pt.equalsIgnoreCase(TYPE_PRODUCT))
			return "PRODUCT";
		
		if(pt.equalsIgnoreCase(TYPE_SERVICE))
			return "SERVICE";
		
		return pt;
	}
	
	/**
	 * The inverse of encodeProductType: stored codes become the current labels, and anything else,
	 * such as a category, passes through.
	 */
	public static String decodeProductType(String pt)
	{
		if(pt == null)
			return "";
		if(pt.equalsIgnoreCase("PRODUCT"))
			return TYPE_PRODUCT;
		
		if(pt.equalsIgnoreCase("SERVICE"))
			return TYPE_SERVICE;
		
		return pt;
		
	}

	/**
	 * Returns a fixed caption.
	 */
	protected String getAttachInage() {
		return "Select contact";
	}

	/**
	 * Filter for all vendor contacts, used when no name is typed.
	 */
	protected String getContact() {
		return "CONTACT_TYPE= 'VENDOR'";
	}

}
