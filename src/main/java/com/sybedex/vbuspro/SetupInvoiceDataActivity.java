/*
 * Shows a settings screen for invoice-style documents and stores its choices as name/value records
 * through SettingsDataSource: text lines, layout flags, payment options, date format and logo. On
 * creation it binds the views and fills the date-format spinner. It then loads the stored records
 * into the views with getData, and sets each collapsible group's visibility from its checkbox.
 * Checkbox clicks flip those groups through the showHide methods, which use the current visibility
 * of one view per group as the toggle state. saveData reads every view back and writes all
 * records, with flags as "1" or "0"; nothing in this class calls it, and the static instance holds
 * the screen to call it on.
 */
package com.sybedex.vbuspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.util.FileChooser;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * class displays setup invoice data dialog and saves it 
 *
 */
public class SetupInvoiceDataActivity extends Activity {

	/**
	 * Setting names used as record keys in SettingsDataSource; each memo and footer key pairs with
	 * one EditText in both saveData and getData.
	 */
	public static final String INVOICE_FOOTER = "INVOICE_FOOTER";
	public static final String INVOICE_MEMO = "INVOICE_MEMO";
	public static final String QUOTE_FOOTER = "QUOTE_FOOTER";
	public static final String QUOTE_MEMO = "QUOTE_MEMO";
	public static final String PO_FOOTER = "PO_FOOTER";
	public static final String PO_MEMO = "PO_MEMO";
	public static final String DN_FOOTER = "DN_FOOTER";
	public static final String DN_MEMO = "DN_MEMO";
	
	/**
	 * DATE_FORMAT holds the spinner's selected string itself, not its position, so a stored value
	 * matches a spinner entry only while NumberUtils.DATE_FORMATS_STR still contains that exact
	 * text.
	 */
	public static final String DATE_FORMAT = "DATE_FORMAT";
	public static final String DOC_NU_UNIQUE = "DOC_NU_UNIQUE";
	public static final String DOC_NU_SEPARATE = "DOC_NU_SEPARATE";
	
	public static final String CMP_PAY = "CMP_PAY";
	public static final String CMP_WEB = "CMP_WEB";
	
	/**
	 * Flag keys from here on are stored as "1" for checked and "0" for unchecked; on load, any
	 * other value or a missing record leaves the checkbox at its layout default.
	 */
	public static final String INV_LINE_INCL_NU = "INV_LINE_INCL_NU";
	public static final String INV_LINE_INCL_TAX = "INV_LINE_INCL_TAX";
	public static final String INV_LINE_INCL_DESC = "INV_LINE_INCL_DESC";
	public static final String INV_LINE_INCL_TOTAL = "INV_LINE_INCL_TOTAL";
	public static final String INV_LINE_INCL_IMG = "INV_LINE_INCL_IMG";
	public static final String IMG_USE_LETTERHEAD = "IMG_USE_LETTERHEAD";
	public static final String INCL_IMG = "INCL_IMG";
	/**
	 * IMG_LOGO_FILE and IMG_TEXTURE_FILE are record keys holding file paths, while IMAGE_LOGO and
	 * TEXTURE are not stored but sent as the "value" extra to FileChooser by uploadFile and
	 * uploadTextureFile.
	 */
	public static final String IMG_LOGO_FILE = "IMG_LOGO_FILE";
	public static final String IMG_TEXTURE_FILE = "IMG_TEXTURE_FILE";
	public static final String IMAGE_LOGO = "IMAGE_LOGO";
	public static final String TEXTURE = "TEXTURE";
	public static final String INV_LOGO = "INV_LOGO";
	public static final String INV_INCL_PAY_OTION = "INV_INCL_PAY_OTION";
	public static final String INV_INCL_ELECTR_PAY = "INV_INCL_ELECTR_PAY";
	public static final String INV_INCL_CC = "INV_INCL_CC";
	public static final String INV_PAY_TYPE_1 = "INV_PAY_TYPE_1";
	public static final String INV_PAY_TYPE_2 = "INV_PAY_TYPE_2";
	public static final String INV_PAY_TYPE_3 = "INV_PAY_TYPE_3";
	public static final String INV_PAY_CAPTION_1 = "INV_PAY_CAPTION_1";
	public static final String INV_PAY_TXT_1 = "INV_PAY_TXT_1";
	public static final String INV_PAY_CAPTION_2 = "INV_PAY_CAPTION_2";
	public static final String INV_PAY_TXT_2 = "INV_PAY_TXT_2";
	public static final String INV_PAY_CAPTION_3 = "INV_PAY_CAPTION_3";
	public static final String INV_PAY_TXT_3 = "INV_PAY_TXT_3";
	public static final String INV_PAY_EL = "INV_PAY_EL";
	public static final String INV_PAY_EL_1 = "INV_PAY_EL_1";
	public static final String INV_PAY_EL_2 = "INV_PAY_EL_2";
	public static final String INCL_SIG = "INCL_SIG";
	public static final String INCL_SHIP_ADDRESS = "INCL_SHIP_ADDRESS";
	public static final String INCL_TEXTURE_IMG = "INCL_TEXTURE IMG";
	
	/**
	 * View references bound in onCreate; each is null until then, so saveData and getData can only
	 * work once onCreate has bound them.
	 */
	protected CheckBox itemNumberCheckBox;
	protected CheckBox taxCheckBox;
	protected CheckBox descriptionCheckBox;
	protected CheckBox totalCheckBox;
	protected CheckBox imageCheckBox;
	protected CheckBox useAsLetterhead;
	protected CheckBox showLogoCheckBox;
	protected CheckBox payOptionsCheckBox;
	protected CheckBox payElectonic;
	protected CheckBox payCreditCard;
	protected CheckBox payTypeA;
	protected CheckBox payTypeB;
	protected CheckBox payTypeC;
	protected CheckBox shipAddressCheckBox;
	protected EditText payTypeACaption;
	protected EditText payTypeBCaption;
	protected EditText payTypeCCaption;
	protected EditText payTypeATxt;
	protected EditText payTypeBTxt;
	protected EditText payTypeCTxt;
	protected EditText payElectonicTxt;
	protected EditText payElectonicTxt1;
	protected EditText payElectonicTxt2;
	/**
	 * Paths of the chosen images; null or empty means none, and saveData then leaves the stored
	 * path record untouched rather than clearing it.
	 */
	protected String invLogoFile;
	protected String invTextureFile;
	protected EditText invoiceFooterET;
	protected EditText poFooterET;
	protected EditText quoteFooterET;
	protected EditText dnFooterET;
	protected EditText invoiceMemoET;
	protected EditText poMemoET;
	protected EditText quoteMemoET;
	protected EditText dnMemoET;
	protected EditText payLinkET;
	protected Spinner mDateFormat;
	protected TableLayout addPayOptions;
	
	/**
	 * Application context captured in onCreate, so getAppContext returns null until the first
	 * screen is created; both data-source calls here are built from it rather than from the
	 * activity.
	 */
	private static Context context;
	
	/**
	 * Latest created or resumed screen, read through getInstance; onCreate and onResume set it and
	 * nothing in this class clears it.
	 */
	static SetupInvoiceDataActivity instance;
	
	/**
	 * Getter for application context.
	 *
	 * @return the app context
	 */
	public static Context getAppContext() {
		return context;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: fillDateFormatData must give the spinner its adapter before getData
		// selects the stored format, and getData must run before the visibility checks below,
		// which read the checkbox states it restores.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_data_setup);
		context = this.getApplicationContext();
		
		invoiceFooterET = (EditText) this.findViewById(R.id.invoiceFooter);
		invoiceMemoET = (EditText) this.findViewById(R.id.invoiceMemo);
		poFooterET = (EditText) this.findViewById(R.id.purchaseFooter);
		poMemoET = (EditText) this.findViewById(R.id.purchaseMemo);
		quoteFooterET = (EditText) this.findViewById(R.id.quoteFooter);
		quoteMemoET = (EditText) this.findViewById(R.id.quoteMemo);
		dnFooterET = (EditText) this.findViewById(R.id.deliveryFooter);
		dnMemoET = (EditText) this.findViewById(R.id.deliveryMemo);
		payLinkET = (EditText) this.findViewById(R.id.payLinkET);
		
		mDateFormat = (Spinner) this.findViewById(R.id.dateFormat);
		fillDateFormatData();
		itemNumberCheckBox = (CheckBox) this.findViewById(R.id.itemNumberCheckBox);
		taxCheckBox = (CheckBox) this.findViewById(R.id.taxCheckBox);
		descriptionCheckBox = (CheckBox) this.findViewById(R.id.descriptionCheckBox);
		totalCheckBox = (CheckBox) this.findViewById(R.id.totalCheckBox);
		imageCheckBox = (CheckBox) this.findViewById(R.id.imageCheckBox);
		shipAddressCheckBox = (CheckBox) this.findViewById(R.id.shipAddressCheckBox);
		useAsLetterhead = (CheckBox) this.findViewById(R.id.showLetterheadCheckBox);
		
		addPayOptions = (TableLayout) this.findViewById(R.id.addPayOptions);
		payOptionsCheckBox = (CheckBox) this.findViewById(R.id.payOptionsCheckBox);
		// Each click flips the matching group, but the toggle reads view visibility, so a group
		// follows its box only because onCreate first makes the two agree.
		payOptionsCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHideAdditionalInfo();
			}
		});
		payElectonic = (CheckBox) this.findViewById(R.id.payElectonic);
		payCreditCard = (CheckBox) this.findViewById(R.id.payCreditCard);
		// The credit card box is always hidden, yet its state is still loaded and saved under
		// INV_INCL_CC, so a stored "1" is kept through every save.
		payCreditCard.setVisibility(View.GONE);
		payTypeA = (CheckBox) this.findViewById(R.id.payTypeA);
		payTypeB = (CheckBox) this.findViewById(R.id.payTypeB);
		payTypeC = (CheckBox) this.findViewById(R.id.payTypeC);
		payElectonic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHidePE();
			}
		});
		payTypeA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHideType1();
			}
		});
		payTypeB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHideType2();
			}
		});
		payTypeC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHideType3();
			}
		});
		payTypeACaption = (EditText) this.findViewById(R.id.payTypeACaption);
		payTypeATxt = (EditText) this.findViewById(R.id.payTypeATxt);
		payTypeBCaption = (EditText) this.findViewById(R.id.payTypeBCaption);
		payTypeBTxt = (EditText) this.findViewById(R.id.payTypeBTxt);
		payTypeCCaption = (EditText) this.findViewById(R.id.payTypeCCaption);
		payTypeCTxt = (EditText) this.findViewById(R.id.payTypeCTxt);
		
		payElectonicTxt = (EditText) this.findViewById(R.id.payElectonicTxt);
		payElectonicTxt1 = (EditText) this.findViewById(R.id.payElectonicTxt1);
		payElectonicTxt2 = (EditText) this.findViewById(R.id.payElectonicTxt2);
		
		showLogoCheckBox = (CheckBox) this.findViewById(R.id.showLogoCheckBox);
		showLogoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHideLogoImage();
			}
		});
		// Tapping the logo image itself starts picking a new file.
		ImageView imageCompanyLogo = (ImageView) findViewById(R.id.imageCompanyLogo);
		imageCompanyLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadFile();
			}
		});
		getData();
		
		// Logo views start hidden when the flag is off; INVISIBLE keeps their layout space, unlike
		// the GONE used for the payment groups.
		if(!showLogoCheckBox.isChecked()){
			hideLogoImage();
		}
		
		// A path passed in the IMAGE_FILE extra overrides the stored one and turns the logo flag
		// on, so the new image and flag are both kept when saveData runs.
		String fileName = getIntent().getStringExtra("IMAGE_FILE");
		if(fileName != null && fileName.length() > 0){
			invLogoFile = fileName;
			showLogoCheckBox.setChecked(true);
			showLogoImage();
		}
		// Only an existing file is drawn; if the path no longer exists the field becomes "", so
		// saveData skips IMG_LOGO_FILE and the old record stays as it was.
		if(invLogoFile != null && invLogoFile.length() > 0){
			File file = new File(invLogoFile);
			if(file.exists()){
				imageCompanyLogo.setImageBitmap(ViewUtils.decodeFile(file,80));
			}
			else{
				invLogoFile = "";
			}
				
		}
		
		
		// Each group's visibility is set explicitly from its restored checkbox so the showHide
		// toggles start from VISIBLE or GONE, the only two states they act on.
		if(payOptionsCheckBox.isChecked()){
			showAdditionalInfo();
		}
		else{
			hideAdditionalInfo();
		}
		if(payTypeA.isChecked()){
			showType1();
		}
		else{
			hideType1();
		}
		
		if(payTypeB.isChecked()){
			showType2();
		}
		else{
			hideType2();
		}
		
		if(payTypeC.isChecked()){
			showType3();
		}
		else{
			hideType3();
		}
		
		if(payElectonic.isChecked()){
			showPE();
		}
		else{
			hidePE();
		}
		
		// Set last, once every view is bound and loaded, so code reaching saveData through
		// getInstance finds a fully prepared screen.
		instance = this;
	}

	/** The tab on screen is the one that the tabs' save reaches. */
	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}
	
	/**
	 * fill out date format data
	 */
	protected void fillDateFormatData() {
		// Copies the shared format list in order, so adapter position i shows DATE_FORMATS_STR[i],
		// the same array getData passes to ViewUtils.setSpinnerSelection.
		List<String> dateFormats = new ArrayList<String>();
		for (int i = 0; i < NumberUtils.DATE_FORMATS_STR.length; i++) {
			dateFormats.add(NumberUtils.DATE_FORMATS_STR[i]);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dateFormats);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDateFormat.setAdapter(dataAdapter);
		
		
	}
	
	/**
	 * Show and hide logo
	 */
	void showHideLogoImage(){
		LinearLayout imageLogoMessageLL = (LinearLayout) findViewById(R.id.imageLogoMessageLL);
		ImageView imageCompanyLogo = (ImageView) findViewById(R.id.imageCompanyLogo);
		// Toggles on the message layout's visibility: INVISIBLE makes both logo views VISIBLE,
		// VISIBLE hides both, and GONE, which nothing here sets, is left unchanged.
		if(imageLogoMessageLL.getVisibility() == View.INVISIBLE){
			imageLogoMessageLL.setVisibility(View.VISIBLE);
			imageCompanyLogo.setVisibility(View.VISIBLE);
		}
		else{
			if(imageLogoMessageLL.getVisibility() == View.VISIBLE){
				hideLogoImage();
			}	
		}
	}
	
	/**
	 * hide logo elements
	 */
	void hideLogoImage(){
		LinearLayout imageLogoMessageLL = (LinearLayout) findViewById(R.id.imageLogoMessageLL);
		ImageView imageCompanyLogo = (ImageView) findViewById(R.id.imageCompanyLogo);
		imageLogoMessageLL.setVisibility(View.INVISIBLE);
		imageCompanyLogo.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * show logo elements
	 */
	void showLogoImage(){
		LinearLayout imageLogoMessageLL = (LinearLayout) findViewById(R.id.imageLogoMessageLL);
		ImageView imageCompanyLogo = (ImageView) findViewById(R.id.imageCompanyLogo);
		imageLogoMessageLL.setVisibility(View.VISIBLE);
		imageCompanyLogo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * start activity to upload new invoice logo
	 */
	void uploadFile(){
		// Launches FileChooser with the accepted image extensions and the IMAGE_LOGO tag;
		// startActivity sends nothing back here, and the only route in this class for a picked
		// path is the IMAGE_FILE extra read in onCreate.
		Intent intent = new Intent(getApplicationContext(),FileChooser.class);
		intent.putExtra("attribute", "gif|jpg|jpeg|png|");
		intent.putExtra("value", IMAGE_LOGO);
		startActivity(intent);
	}
	
	/**
	 * start activity to upload invoice texture
	 */
	void uploadTextureFile(){
		// Same as uploadFile but tags the request with TEXTURE instead of IMAGE_LOGO.
		Intent intent = new Intent(getApplicationContext(),FileChooser.class);
		intent.putExtra("attribute", "gif|jpg|jpeg|png|");
		intent.putExtra("value", TEXTURE);
		startActivity(intent);
	}
	
	/**
	 * save data
	 */
	public void saveData(){
		// Opens a data source from the shared application context; every record is rewritten on
		// each call, whether or not its view changed.
		SettingsDataSource settings = new SettingsDataSource(context);
		settings.open();
		
		// Flags are written as "1" or "0", the exact strings getData compares against; for example
		// a checked tax box writes INV_LINE_INCL_TAX = "1", an unchecked one "0".
		settings.writeRecord(INV_LINE_INCL_NU, itemNumberCheckBox.isChecked()?"1":"0");
		settings.writeRecord(INV_LINE_INCL_TAX, taxCheckBox.isChecked()?"1":"0");
		settings.writeRecord(INV_LINE_INCL_DESC, descriptionCheckBox.isChecked()?"1":"0");
		settings.writeRecord(INV_LINE_INCL_TOTAL, totalCheckBox.isChecked()?"1":"0");
		settings.writeRecord(INV_LINE_INCL_IMG, imageCheckBox.isChecked()?"1":"0");
		settings.writeRecord(IMG_USE_LETTERHEAD, useAsLetterhead.isChecked()?"1":"0");
		settings.writeRecord(INCL_IMG, showLogoCheckBox.isChecked()?"1":"0");
		settings.writeRecord(INCL_SHIP_ADDRESS, shipAddressCheckBox.isChecked()?"1":"0");
		settings.writeRecord(INV_INCL_PAY_OTION, payOptionsCheckBox.isChecked()?"1":"0");
		settings.writeRecord(INV_INCL_ELECTR_PAY, payElectonic.isChecked()?"1":"0");
		settings.writeRecord(INV_INCL_CC, payCreditCard.isChecked()?"1":"0");
		settings.writeRecord(INV_PAY_TYPE_1, payTypeA.isChecked()?"1":"0");
		settings.writeRecord(INV_PAY_TYPE_2, payTypeB.isChecked()?"1":"0");
		settings.writeRecord(INV_PAY_TYPE_3, payTypeC.isChecked()?"1":"0");
		
		// Image paths are written only when set, so an empty path never overwrites a stored one.
		if(invLogoFile!=null && invLogoFile.length() > 0){
			settings.writeRecord(IMG_LOGO_FILE, invLogoFile);
		}
		if(invTextureFile!=null && invTextureFile.length() > 0){
			settings.writeRecord(IMG_TEXTURE_FILE, invTextureFile);
		}
		// Text fields are written even when empty, so clearing a field stores "" under its key.
		settings.writeRecord(INV_PAY_CAPTION_1, payTypeACaption.getText().toString());
		settings.writeRecord(INV_PAY_TXT_1, payTypeATxt.getText().toString());
		settings.writeRecord(INV_PAY_CAPTION_2, payTypeBCaption.getText().toString());
		settings.writeRecord(INV_PAY_TXT_2, payTypeBTxt.getText().toString());
		settings.writeRecord(INV_PAY_CAPTION_3, payTypeCCaption.getText().toString());
		settings.writeRecord(INV_PAY_TXT_3, payTypeCTxt.getText().toString());
		settings.writeRecord(INV_PAY_EL, payElectonicTxt.getText().toString());
		settings.writeRecord(INV_PAY_EL_1, payElectonicTxt1.getText().toString());
		settings.writeRecord(INV_PAY_EL_2, payElectonicTxt2.getText().toString());
		
		// Stores the visible format string, so the spinner must have a selected item when this
		// runs.
		settings.writeRecord(DATE_FORMAT, mDateFormat.getSelectedItem().toString());
		settings.writeRecord(INVOICE_MEMO, invoiceMemoET.getText().toString());
		settings.writeRecord(INVOICE_FOOTER, invoiceFooterET.getText().toString());
		settings.writeRecord(PO_MEMO, poMemoET.getText().toString());
		settings.writeRecord(PO_FOOTER, poFooterET.getText().toString());
		settings.writeRecord(QUOTE_MEMO, quoteMemoET.getText().toString());
		settings.writeRecord(QUOTE_FOOTER, quoteFooterET.getText().toString());
		settings.writeRecord(DN_MEMO, dnMemoET.getText().toString());
		settings.writeRecord(DN_FOOTER, dnFooterET.getText().toString());
		settings.writeRecord(CMP_PAY, payLinkET.getText().toString());
		// Runs only after every record above has been written.
		CompanySettings.getInstance(this).uplaodInvoiceSettings();
	}
	
	/**
	 * read data
	 */
	void getData(){
		// Reads each setting by name and only moves views toward the stored state: flags are
		// checked on "1" but never unchecked, so a stored "0" or a missing record keeps the layout
		// default.
		SettingsDataSource settings = new SettingsDataSource(context);
		settings.open();
		Setting setting = settings.getSettingByName(INV_LINE_INCL_NU);
		if(setting!=null && setting.getValue().equals("1")){
			itemNumberCheckBox.setChecked(true);
		}
		setting = settings.getSettingByName(DATE_FORMAT);
		// An empty stored format is ignored and the spinner keeps its initial selection.
		if(setting!=null && setting.getValue().length() > 0){
			String format = setting.getValue();
			ViewUtils.setSpinnerSelection(mDateFormat,format,NumberUtils.DATE_FORMATS_STR);
		}
		setting = settings.getSettingByName(INV_LINE_INCL_TAX);
		if(setting!=null && setting.getValue().equals("1")){
			taxCheckBox.setChecked(true);
		}
		setting = settings.getSettingByName(INV_LINE_INCL_DESC);
		if(setting!=null && setting.getValue().equals("1")){
			descriptionCheckBox.setChecked(true);
		}
		setting = settings.getSettingByName(INV_LINE_INCL_TOTAL);
		if(setting!=null && setting.getValue().equals("1")){
			totalCheckBox.setChecked(true);
		}
		setting = settings.getSettingByName(INV_LINE_INCL_IMG);
		if(setting!=null && setting.getValue().equals("1")){
			imageCheckBox.setChecked(true);
		}
		setting = settings.getSettingByName(IMG_USE_LETTERHEAD);
		if(setting!=null && setting.getValue().equals("1")){
			useAsLetterhead.setChecked(true);
		}
		setting = settings.getSettingByName(INCL_IMG);
		if(setting!=null && setting.getValue().equals("1")){
			showLogoCheckBox.setChecked(true);
		}
		setting = settings.getSettingByName(INCL_SHIP_ADDRESS);
		if(setting!=null && setting.getValue().equals("1")){
			shipAddressCheckBox.setChecked(true);
		}
		setting = settings.getSettingByName(INV_INCL_PAY_OTION);
		if(setting!=null && setting.getValue().equals("1")){
			payOptionsCheckBox.setChecked(true);
		}
		setting = settings.getSettingByName(INV_INCL_ELECTR_PAY);
		if(setting!=null && setting.getValue().equals("1")){
			payElectonic.setChecked(true);
		}
		setting = settings.getSettingByName(INV_INCL_CC);
		if(setting!=null && setting.getValue().equals("1")){
			payCreditCard.setChecked(true);
		}
		setting = settings.getSettingByName(INV_PAY_TYPE_1);
		if(setting!=null && setting.getValue().equals("1")){
			payTypeA.setChecked(true);
		}
		setting = settings.getSettingByName(INV_PAY_TYPE_2);
		if(setting!=null && setting.getValue().equals("1")){
			payTypeB.setChecked(true);
		}
		setting = settings.getSettingByName(INV_PAY_TYPE_3);
		if(setting!=null && setting.getValue().equals("1")){
			payTypeC.setChecked(true);
		}
		// Paths are loaded without checking that the file exists; onCreate makes that check for
		// the logo only.
		setting = settings.getSettingByName(IMG_LOGO_FILE);
		if(setting!=null && setting.getValue().length() > 0){
			invLogoFile = setting.getValue();
		}
		setting = settings.getSettingByName(IMG_TEXTURE_FILE);
		if(setting!=null && setting.getValue().length() > 0){
			invTextureFile = setting.getValue();
		}
		// Payment captions and texts are applied only when non-empty, so an empty stored value
		// keeps the layout's text, whereas the memo, footer and pay link fields below take the
		// stored value even when it is "".
		setting = settings.getSettingByName(INV_PAY_CAPTION_1);
		if(setting!=null && setting.getValue().length() > 0){
			payTypeACaption.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INV_PAY_TXT_1);
		if(setting!=null && setting.getValue().length() > 0){
			payTypeATxt.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INV_PAY_CAPTION_2);
		if(setting!=null && setting.getValue().length() > 0){
			payTypeBCaption.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INV_PAY_TXT_2);
		if(setting!=null && setting.getValue().length() > 0){
			payTypeBTxt.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INV_PAY_CAPTION_3);
		if(setting!=null && setting.getValue().length() > 0){
			payTypeCCaption.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INV_PAY_TXT_3);
		if(setting!=null && setting.getValue().length() > 0){
			payTypeCTxt.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INV_PAY_EL);
		if(setting!=null && setting.getValue().length() > 0){
			payElectonicTxt.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INV_PAY_EL_1);
		if(setting!=null && setting.getValue().length() > 0){
			payElectonicTxt1.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INV_PAY_EL_2);
		if(setting!=null && setting.getValue().length() > 0){
			payElectonicTxt2.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INVOICE_FOOTER);
		if(setting!=null){
			invoiceFooterET.setText(setting.getValue());
		}
		setting = settings.getSettingByName(INVOICE_MEMO);
		if(setting!=null){
			invoiceMemoET.setText(setting.getValue());
		}
		setting = settings.getSettingByName(PO_FOOTER);
		if(setting!=null){
			poFooterET.setText(setting.getValue());
		}
		setting = settings.getSettingByName(PO_MEMO);
		if(setting!=null){
			poMemoET.setText(setting.getValue());
		}
		setting = settings.getSettingByName(QUOTE_FOOTER);
		if(setting!=null){
			quoteFooterET.setText(setting.getValue());
		}
		setting = settings.getSettingByName(QUOTE_MEMO);
		if(setting!=null){
			quoteMemoET.setText(setting.getValue());
		}
		setting = settings.getSettingByName(DN_FOOTER);
		if(setting!=null){
			dnFooterET.setText(setting.getValue());
		}
		setting = settings.getSettingByName(DN_MEMO);
		if(setting!=null){
			dnMemoET.setText(setting.getValue());
		}
		setting = settings.getSettingByName(CMP_PAY);
		if(setting!=null){
			payLinkET.setText(setting.getValue());
		}
		// Closed once all reads are done; every view read above must already be bound when this
		// method runs.
		settings.close();
	}

	/**
	 * Returns null until a screen has been created or one is set through setInstance.
	 */
	public static SetupInvoiceDataActivity getInstance() {
		return instance;
	}

	/**
	 * Lets other code replace or clear the shared reference; the next onCreate or onResume sets it
	 * again.
	 */
	public static void setInstance(SetupInvoiceDataActivity instance) {
		SetupInvoiceDataActivity.instance = instance;
	}
	
	/**
	 * Uses the panel's own visibility, not the checkbox, as the toggle state; a visibility other
	 * than GONE or VISIBLE leaves the panel unchanged.
	 */
	void showHideAdditionalInfo(){
		if(addPayOptions.getVisibility() == View.GONE){
			showAdditionalInfo();
		}
		else{
			if(addPayOptions.getVisibility() == View.VISIBLE){
				hideAdditionalInfo();
			}
		}
	}
	
	void hideAdditionalInfo(){
		addPayOptions.setVisibility(View.GONE);
		
	}
	
	void showAdditionalInfo(){
		addPayOptions.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * The first electronic-payment field stands for all three, which showPE and hidePE always show
	 * and hide together.
	 */
	void showHidePE(){
		if(payElectonicTxt.getVisibility() == View.GONE){
			showPE();
		}
		else{
			if(payElectonicTxt.getVisibility() == View.VISIBLE){
				hidePE();
			}
		}
	}
	
	void hidePE(){
		payElectonicTxt.setVisibility(View.GONE);
		payElectonicTxt1.setVisibility(View.GONE);
		payElectonicTxt2.setVisibility(View.GONE);
	}
	
	void showPE(){
		payElectonicTxt.setVisibility(View.VISIBLE);
		payElectonicTxt1.setVisibility(View.VISIBLE);
		payElectonicTxt2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The caption's visibility decides the toggle; for example, a caption left GONE by onCreate
	 * means the box was unchecked, so the click that checks it shows both caption and text.
	 */
	void showHideType1(){
		if(payTypeACaption.getVisibility() == View.GONE){
			showType1();
		}
		else{
			if(payTypeACaption.getVisibility() == View.VISIBLE){
				hideType1();
			}
		}
	}
	
	void hideType1(){
		payTypeACaption.setVisibility(View.GONE);
		payTypeATxt.setVisibility(View.GONE);	
	}
	
	void showType1(){
		payTypeACaption.setVisibility(View.VISIBLE);
		payTypeATxt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same toggle for the second payment type, keyed on its caption field.
	 */
	void showHideType2(){
		if(payTypeBCaption.getVisibility() == View.GONE){
			showType2();
		}
		else{
			if(payTypeBCaption.getVisibility() == View.VISIBLE){
				hideType2();
			}
		}
	}
	
	void hideType2(){
		payTypeBCaption.setVisibility(View.GONE);
		payTypeBTxt.setVisibility(View.GONE);	
	}
	
	void showType2(){
		payTypeBCaption.setVisibility(View.VISIBLE);
		payTypeBTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * Same toggle for the third payment type, keyed on its caption field.
	 */
	void showHideType3(){
		if(payTypeCCaption.getVisibility() == View.GONE){
			showType3();
		}
		else{
			if(payTypeCCaption.getVisibility() == View.VISIBLE){
				hideType3();
			}
		}
	}
	
	void hideType3(){
		payTypeCCaption.setVisibility(View.GONE);
		payTypeCTxt.setVisibility(View.GONE);	
	}
	
	void showType3(){
		payTypeCCaption.setVisibility(View.VISIBLE);
		payTypeCTxt.setVisibility(View.VISIBLE);
	}
	
	
}
