/*
 * Holds one shared, in-memory copy of the company's profile, document text, invoice layout
 * choices, accounting options and home-screen display flags. The values are read from the settings
 * and company data sources. The constructor runs five loaders in a fixed order, and each one opens
 * its own data source, reads named settings, copies values onto fields and closes it. Callers
 * reach the object through the static instance: getInstance creates it lazily, resetInstance
 * replaces it, and uploadAllSettings reloads it in place. Getters stand in fallbacks for missing
 * values, either an empty string, a caption constant or a fixed default. The Context kept on the
 * instance is what every later reload uses.
 */
package com.sybedex.vbuspro.data;

import android.content.Context;

import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.messages.MessagesSetup;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.SubsystemsList;

public class CompanySettings {

	/**
	 * Tag names used by both toString variants. They are not final, so reassigning one changes the
	 * XML tags produced from then on.
	 */
	public static String KEY_NAME = "COMPANY_NAME";
	public static String KEY_ID = "COMPANY_ID";
	public static String KEY_SECOND_ID = "COMPANY_SECOND_ID";
	public static String KEY_PHONE = "PHONE";
	public static String KEY_FAX = "FAX";
	public static String KEY_EMAIL = "EMAIL";
	public static String KEY_ADDRESS = "ADDRESS";

	/**
	 * Profile and document text fields start as empty strings. A loader only overwrites a field
	 * when its setting row exists, so a missing row leaves either this "" or the value from an
	 * earlier load.
	 */
	private String cmpName = "";
	private String cmpPhone = "";
	private String cmpFax = "";
	private String cmpEmail = "";
	private String cmpAddress = "";
	private String cmpId = "";
	private String cmpIdSecond = "";
	private String invoiceFooter = "";
	private String invoiceMemo = "";
	private String quoteFooter = "";
	private String quoteMemo = "";
	private String poFooter = "";
	private String poMemo = "";
	private String deFooter = "";
	private String deMemo = "";
	private String webUrl = "";
	private String payUrl = "";
	
	/**
	 * Invoice line-column and image switches are kept as the raw stored strings. The loaders do
	 * not turn them into booleans, so callers decide what counts as on.
	 */
	private String invItemNu = "";
	private String invTax = "";
	private String invTotal = "";
	private String invDescription = "";
	private String invImage = "";

	private String invInclLogo = "";
	private String invLogoFile = "";
	private String invIncLetterhead = "";
	private String invInclTexture = "";
	private String invTextureFile = "";

	private String payOptions = "";
	private String payElectonic = "";
	/**
	 * These payment text and caption fields have no initializer and stay null until a setting row
	 * is found. The electronic-text getters replace null with ""; the type A/B/C caption and text
	 * getters return null unchanged.
	 */
	private String payElectonicTxt;
	private String payElectonicTxt1;
	private String payElectonicTxt2;
	private String payCreditCard = "";
	private String payTypeA = "";
	private String payTypeB = "";
	private String payTypeC = "";
	private String payTypeACaption;
	private String payTypeATxt;
	private String payTypeBCaption;
	private String payTypeBTxt;
	private String payTypeCCaption;
	private String payTypeCTxt;

	private String invSignIncl = "";
	private String invSignHeader = "";
	private String invSignFooter = "";
	private String invShipAddr = "";

	/**
	 * Custom document titles, empty until loaded. Each getDeafultCaption* method falls back to the
	 * matching INVC_CAPTION_DEFAULT* constant when the field is null or empty.
	 */
	private String deafultCaptionInv = "";
	private String deafultCaptionSaleOrd =  "";
	private String deafultCaptionQuote = "";
	private String deafultCaptionBill = "";
	private String deafultCaptionPurch = "";
	private String deafultCaptionPurchOrd = "";
	private String deafultCaptionDN = "";
	/**
	 * Date pattern in the day, abbreviated month, four-digit year form. uplaodInvoiceSettings
	 * resets it to this value before looking up the stored format.
	 */
	private String dataFormat = "dd MMM yyyy";
	
	/**
	 * Invoice header and total labels start null. Each getter returns the matching INVC_*_DEFAULT
	 * constant while the field is null or empty.
	 */
	private String dateInv; 
	private String numberInv; 
	private String issuedToInv;
	private String subtotalInv;
	private String taxInv;
	private String chargesInv;
	private String discountInv;
	private String totalInv;
	private String dueDateInv;
	private String totalDueInv;
	private String totalPaidInv;
	private String billingAdInv;
	private String shipAdInv;
	
	/**
	 * Invoice line column headings. Like the header labels, they fall back to the INVCL_*_DEFAULT
	 * constants when null or empty.
	 */
	private String itemNuInvL;
	private String nameInvL;
	private String descriptionInvL;
	private String qntyInvL;
	private String priceInvL;
	private String taxInvL;
	private String totalInvL;

	
	/**
	 * Fallback label texts returned by the invoice label getters when no custom label is stored.
	 */
	public static final  String INVC_DATE_DEFAULT = "DATE";
	public static final  String INVC_NUMBER_DEFAULT = "NUMBER";
	public static final  String INVC_ISSUED_DEFAULT = "ISSUED TO";
	public static final  String INVC_SUBTOTAL_DEFAULT = "SUBTOTAL";
	public static final  String INVC_TAX_DEFAULT = "TAX";
	public static final  String INVC_CHARGES_DEFAULT = "FREIGHT & CHARGES";
	public static final  String INVC_DISC_DEFAULT = "DISCOUNT";
	public static final  String INVC_TOTAL_DEFAULT = "TOTAL";
	public static final  String INVC_DUE_DEFAULT = "DUE DATE";
	public static final  String INVC_TOTAL_DUE_DEFAULT = "TOTAL DUE";
	public static final String INVC_TOTAL_PAID_DEFAULT = "PAID";
	public static final String INVC_BILLING_DEFAULT = "Billing Address:";
	public static final String INVC_SHIPPING_DEFAULT = "Shipping Address:";
	
	public static final String INVCL_ITEMNU_DEFAULT = "Item Nu";
	public static final String INVCL_NAME_DEFAULT = "Name";
	public static final String INVCL_DESCR_DEFAULT = "Description";
	public static final String INVCL_QNTY_DEFAULT = "Qnty";
	public static final String INVCL_PRICE_DEFAULT = "Price";
	public static final String INVCL_TAX_DEFAULT = "Tax";
	public static final String INVCL_TOTAL_DEFAULT = "Total";
	
	/**
	 * Fallback document titles, one per document kind, used by the getDeafultCaption* getters.
	 */
	public static final  String INVC_CAPTION_DEFAULT = "INVOICE";
	public static final  String INVC_CAPTION_DEFAULT_SO =  "RECEIPT";
	public static final  String INVC_CAPTION_DEFAULT_P= "PURCHASE"; 
	public static final  String INVC_CAPTION_DEFAULT_Q = "QUOTE";
	public static final  String INVC_CAPTION_DEFAULT_B = "BILL";
	public static final  String INVC_CAPTION_DEFAULT_PO = "PURCHASE ORDER";
	public static final  String INVC_CAPTION_DEFAULT_DN = "DELIVERY NOTE";
	
	
	/**
	 * Filled from DOC_NU_UNIQUE and DOC_NU_SEPARATE, but getDocNumbering and getDocNuSeparate
	 * return the constant "1" whatever these hold.
	 */
	private String docNumbering;
	private String docNuSeparate;
	/**
	 * Public, so it can be written directly as well as through setAccountingType.
	 * getAccountingType maps null to "".
	 */
	public String accountingType = "";
	/**
	 * Raw look-and-feel name from SYS_LOOK_FEEL. isAnimated compares it against
	 * SubsystemsList.LF_STATIC_D.
	 */
	public  String lookFeel;
	
	private String operationsStart = "";
	private String finYearStart = "";
	private String weightedAverage = "";
	private String chargesTax = "";
	private String accountingCurrency = "";
	
	/**
	 * 1 only when SYS_LOOK_FEEL_TYPE is exactly "1", otherwise 0.
	 */
	public int lookAndFeelType = 0;
	/**
	 * Home-screen section switches. They start true, and uploadDisplaySettings turns one off only
	 * when its DISPLAY setting reads exactly "0".
	 */
	public boolean showSales = true;
	public boolean showPurchase = true;
	public boolean showStock = true;
	public boolean showContacts = true;
	public boolean showTasks = true;
	public boolean showNetwork = true;
	public boolean showFinacials = true;
	public boolean showGL = true;
	public boolean showBank = true;
	public boolean showNotes = true;
	/**
	 * No initializer, so false until uploadDisplaySettings finds the list-images setting equal to
	 * "1".
	 */
	public boolean showListImages;
	public boolean showButtonPad = true;
	
	/**
	 * Id of the default company as a decimal string. It is set to "1" when no default company
	 * exists, and getCompanyId also substitutes "1" for null or empty.
	 */
	private String companyId;
	/**
	 * True only when OVERWRITE_CHARGES_TAX is exactly "1".
	 */
	private boolean overwriteChargesTaxB = false;
	/**
	 * Derived in uplaodSettings: true when the MessagesSetup.SERVER setting exists with a
	 * non-empty value.
	 */
	private boolean isB2B = false;

	/**
	 * -1 means no wallpaper number has been parsed yet. It keeps its previous value when the
	 * stored text is not an integer.
	 */
	public int wallpaper = -1;
	
	/**
	 * Context handed to every data source the loaders open. It is the one given when the instance
	 * was created, unless setContext replaces it.
	 */
	Context context;

	static boolean firstSart = true;

	/**
	 * The single shared instance. It is not guarded by any lock, and later getInstance calls
	 * ignore their Context argument once it is set.
	 */
	private static CompanySettings instance;
	
	/**
	 * Loads everything in a fixed order: company id, profile and document texts, invoice and
	 * accounting options, captions, then display flags. Several keys such as INVOICE_FOOTER,
	 * PO_MEMO and CMP_PAY are read by both the second and third loaders. The third read is the one
	 * that sticks, and it holds the same value unless the store changed in between.
	 */
	private CompanySettings(Context context){
			this.context = context;
			uplaodCompany();
			uplaodSettings();
			uplaodInvoiceSettings();
			uplaodInvoiceCaptions();
			uploadDisplaySettings();
	}

	/**
	 * Creates the instance on first use and otherwise returns the existing one. The boolean
	 * argument has no effect on which object is returned or how it is loaded.
	 */
	public static CompanySettings getInstance(Context context, boolean firstStart){
		
		if (instance == null){
			instance = new CompanySettings(context);
		}
		return instance;
	}

	/**
	 * Lazily creates the shared instance. The Context is used only for that first construction;
	 * afterwards the stored one is kept.
	 */
	public static CompanySettings getInstance(Context context){
		
		if (instance == null){
			instance = new CompanySettings(context);
		}
		return instance;
	}

	/**
	 * Builds a brand-new, fully loaded instance and makes it the shared one. Callers still holding
	 * the previous object keep its old values. uploadAllSettings instead refreshes the existing
	 * object.
	 */
	public static CompanySettings resetInstance(Context context){
		instance = new CompanySettings(context);
		// Writes the freshly loaded company id to standard output.
		System.out.println(instance.companyId);
		return instance;

	}

	/**
	 * Reloads every group into the shared instance, in the same order as the constructor, so
	 * existing references see the new values. If no instance existed yet, getInstance has already
	 * loaded everything once before these calls load it again.
	 */
	public static  void uploadAllSettings(Context context){
		instance = CompanySettings.getInstance(context);
		instance.uplaodCompany();
		instance.uplaodSettings();
		instance.uplaodInvoiceSettings();
		instance.uplaodInvoiceCaptions();
		instance.uploadDisplaySettings();
	}

	/**
	 * Produces a COMPANY element with name, two ids, address, email, phone and fax, in that order.
	 * Field values are placed between the tags exactly as stored.
	 */
	public String toString (){
		
		String xmlStr = "<COMPANY>" 
		+ "<" + KEY_NAME + ">" + this.cmpName + "</" + KEY_NAME + ">"
		+ "<" + KEY_ID + ">" + this.cmpId + "</" + KEY_ID + ">"
		+ "<" + KEY_SECOND_ID + ">" + this.cmpIdSecond + "</" + KEY_SECOND_ID + ">"
		+ "<" + KEY_ADDRESS + ">" + this.cmpAddress + "</" + KEY_ADDRESS + ">"
		+ "<" + CompanySettings.KEY_EMAIL + ">" + cmpEmail + "</" + KEY_EMAIL + ">"
		+ "<" + CompanySettings.KEY_PHONE + ">" + cmpPhone + "</" + KEY_PHONE + ">"
		+ "<" + CompanySettings.KEY_FAX + ">" + cmpFax + "</" + KEY_FAX + ">"
		+ "</COMPANY>";

		return xmlStr;

	}


	/**
	 * Same XML as toString(), except the name may come from the argument. The stored name wins
	 * whenever Utils.isNotEmpyStr accepts it. For example, with a stored name of "" and an
	 * argument of "Shop A", the NAME tag holds Shop A. With both absent, the argument null becomes
	 * "".
	 */
	public String toString (String cmpName){
		
		if (Utils.isNotEmpyStr(this.cmpName)){
			cmpName = this.cmpName;
		}else{

			if (cmpName == null ){
				cmpName = "";
			}

		}
		
		String xmlStr = "<COMPANY>" 
		+ "<" + KEY_NAME + ">" + cmpName + "</" + KEY_NAME + ">"
		+ "<" + KEY_ID + ">" + this.cmpId + "</" + KEY_ID + ">"
		+ "<" + KEY_SECOND_ID + ">" + this.cmpIdSecond + "</" + KEY_SECOND_ID + ">"
		+ "<" + KEY_ADDRESS + ">" + this.cmpAddress + "</" + KEY_ADDRESS + ">"
		+ "<" + CompanySettings.KEY_EMAIL + ">" + cmpEmail + "</" + KEY_EMAIL + ">"
		+ "<" + CompanySettings.KEY_PHONE + ">" + cmpPhone + "</" + KEY_PHONE + ">"
		+ "<" + CompanySettings.KEY_FAX + ">" + cmpFax + "</" + KEY_FAX + ">"
		+ "</COMPANY>";

		return xmlStr;

	}
	public int getLookAndFeelType() {
		return lookAndFeelType;
	}

	public void setLookAndFeelType(int lookAndFeelType) {
		this.lookAndFeelType = lookAndFeelType;
	}
	
	/**
	 * Reads home-screen options from the settings source. The switches use two different rules:
	 * exact "1" turns lookAndFeelType and showListImages on, while only exact "0" turns a section
	 * off. An empty value therefore gives showListImages false but showButtonPad true.
	 */
	public void uploadDisplaySettings (){ 
		
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		// getSettingValByName returns the value string directly, unlike getSettingByName used
		// elsewhere, which returns a Setting object or null.
		String lfType = dataSource.getSettingValByName("SYS_LOOK_FEEL_TYPE");
		if (lfType.equals("1")){
			lookAndFeelType = 1;
		}else{
			lookAndFeelType = 0;
		}
		
		String showLi = dataSource.getSettingValByName(SubsystemsList.SHOW_LIST_IMAGES);
		if (showLi.equals("1")){
		   showListImages = true;
		}else{
		   showListImages = false;
		}
		
		// The setting names below contain spaces and ampersands and must match the stored names
		// exactly. A name that does not match never yields "0", so its section stays shown.
		String display = dataSource.getSettingValByName("DISPLAY MAIN BUTTON PAD");
		if (display.equals("0")){
			showButtonPad = false;
		}else{
			showButtonPad = true;
		}

		display = dataSource.getSettingValByName("DISPLAY ACCOUNT LIST");
		if (display.equals("0")){
			showBank = false;
		}else{
			showBank = true;
		}
		display = dataSource.getSettingValByName("DISPLAY NOTES & MESSAGES");
		if (display.equals("0")){
			showNotes = false;
		}else{
			showNotes = true;
		}

		display = dataSource.getSettingValByName("DISPLAY MONEY IN");
		if (display.equals("0")){
			showSales = false;
		}else{
			showSales = true;
		}

		display = dataSource.getSettingValByName("DISPLAY MONEY OUT");
		if (display.equals("0")){
			showPurchase = false;
		}else{
			showPurchase = true;
		}

		display = dataSource.getSettingValByName("DISPLAY PRODUCTS & SERVICES");
		if (display.equals("0")){
			showStock = false;
		}else{
			showStock = true;
		}
		display = dataSource.getSettingValByName("DISPLAY CONTACTS");
		if (display.equals("0")){
			showContacts = false;
		}else{
			showContacts = true;
		}
		display = dataSource.getSettingValByName("DISPLAY TASKS & NOTES");
		if (display.equals("0")){
			showTasks = false;
		}else{
			showTasks = true;
		}
		display = dataSource.getSettingValByName("DISPLAY NETWORK");
		if (display.equals("0")){
			showNetwork = false;
		}else{
			showNetwork = true;
		}
		display = dataSource.getSettingValByName("DISPLAY GENERAL LEDGER");
		if (display.equals("0")){
			showGL = false;
		}else{
			showGL = true;
		}
		display = dataSource.getSettingValByName("DISPLAY FINANCIALS");
		if (display.equals("0")){
			showFinacials = false;
		}else{
			showFinacials = true;
		}
		// Stored as-is, with no fallback; isAnimated treats null as not animated.
		lookFeel = dataSource.getSettingValByName("SYS_LOOK_FEEL");
		// The wallpaper number is parsed and also copied into the static SubsystemsList.wallpaper
		// so the view side sees it. For example, "3" sets both to 3, while "abc" throws and leaves
		// both unchanged.
		String value = 	dataSource.getSettingValByName(SubsystemsList.WALLPAPER);
		try {
			// new Integer(String) parses like Integer.parseInt and throws NumberFormatException
			// for non-numeric or null text, which the catch absorbs.
			wallpaper = new Integer(value);
			SubsystemsList.wallpaper = wallpaper;
		}catch (Exception e){
			//do nothing
		}
		// The data source is closed after the try block. A parse failure is caught, so it still
		// reaches this close.
		dataSource.close();
	
	}
	
	/**
	 * Resolves the company id from the default company record. The data source is closed before
	 * the null check, so it is released whether or not a company was found.
	 */
	public void uplaodCompany (){
		
		CompanyDataSource dataSource = new CompanyDataSource(context);
		dataSource.open();
		Company cmp = dataSource.getDefault();
		dataSource.close();
		// With no default company, the id falls back to "1", the same value getCompanyId
		// substitutes for an empty id.
		if (cmp == null){
			companyId = "1";
			return;
		}

		// The numeric record id becomes its decimal text, so id 42 is stored as "42".
		companyId = Long.toString(cmp.getId());

	}
	
	/**
	 * Copies company profile, document footers and memos, and web and pay links from named
	 * settings. A row that is absent leaves the field's current value untouched.
	 */
	public void uplaodSettings (){
		
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open(); 
		Setting set = dataSource.getSettingByName("CMP_NAME");
		if (set != null){
			this.cmpName = set.getValue(); 
		}

		set = dataSource.getSettingByName("CMP_ID");
		if (set != null){
			this.cmpId = set.getValue();
		}

		set = dataSource.getSettingByName("CMP_ID_2");
		if (set != null){
			this.cmpIdSecond = set.getValue();
		}
		
		set = dataSource.getSettingByName("CMP_ADDRESS");
		if (set != null){
			this.cmpAddress = set.getValue();
		}

		set = dataSource.getSettingByName("CMP_EMAIL");
		if (set != null){
			this.cmpEmail = set.getValue();
		}

		set = dataSource.getSettingByName("CMP_FAX");
		if (set != null){
			this.cmpFax = set.getValue();
		}
		
		set = dataSource.getSettingByName("CMP_PHONE");
		if (set != null){
			this.cmpPhone = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVOICE_FOOTER");
		if (set != null){
			this.invoiceFooter = set.getValue();
		}

		set = dataSource.getSettingByName("INVOICE_MEMO");
		if (set != null){
			this.invoiceMemo = set.getValue();
		}

		set = dataSource.getSettingByName("PO_FOOTER");
		if (set != null){
			this.poFooter = set.getValue();
		}

		set = dataSource.getSettingByName("PO_MEMO");
		if (set != null){
			this.poMemo = set.getValue();
		}
		
		set = dataSource.getSettingByName("DN_FOOTER");
		if (set != null){
			this.deFooter = set.getValue();
		}

		set = dataSource.getSettingByName("DN_MEMO");
		if (set != null){
			this.deMemo = set.getValue();
		}
		
		set = dataSource.getSettingByName("QUOTE_FOOTER");
		if (set != null){
			this.quoteFooter = set.getValue();
		}

		set = dataSource.getSettingByName("QUOTE_MEMO");
		if (set != null){
			this.quoteMemo = set.getValue();
		}
		set = dataSource.getSettingByName("CMP_PAY");
		if (set != null){
			this.payUrl = set.getValue();
		}
		
		set = dataSource.getSettingByName("CMP_WEB");
		if (set != null){
			this.webUrl = set.getValue();
		}
		// isB2B is recomputed on every load rather than only set when found, so removing the
		// server setting turns it back off.
		set = dataSource.getSettingByName(MessagesSetup.SERVER);
		if ((set != null) && (set.getValue().length() > 0)){
			this.isB2B = true;
		}else{
			this.isB2B = false;
		}
		
		dataSource.close();
	}
	
	/**
	 * Reads document numbering, accounting options, invoice layout switches, image files,
	 * signature text and payment texts. It also repeats the footer, memo and pay-link reads done
	 * by uplaodSettings, and resolves the date format. Only overwriteChargesTaxB and dataFormat
	 * are reset when their row is missing; every other field keeps its prior value.
	 */
	public void uplaodInvoiceSettings (){

		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		Setting set = dataSource.getSettingByName("INV_LINE_INCL_NU");
		if (set != null){
			this.invItemNu = set.getValue();
		}

		
		set = dataSource.getSettingByName("DOC_NU_UNIQUE");
		if (set != null){
			this.docNumbering = set.getValue();
		}

		set = dataSource.getSettingByName("ACCOUNTING_TYPE");
		if (set != null){
			this.accountingType = set.getValue();
		}

		set = dataSource.getSettingByName("ACCOUNTING_CURRENCY");
		if (set != null){
			this.accountingCurrency = set.getValue();
		}

		set = dataSource.getSettingByName("FIN_YEAR_START");
		if (set != null){
			this.finYearStart = set.getValue();
		}
		
		set = dataSource.getSettingByName("OPERATIONS_START");
		if (set != null){
			this.operationsStart = set.getValue();
		}

		set = dataSource.getSettingByName("CHARGES_TAX");
		if (set != null){
			this.chargesTax = set.getValue();
		}

		// Any value other than exactly "1", a null value, or a missing row all give false.
		set = dataSource.getSettingByName("OVERWRITE_CHARGES_TAX");
		if (set != null){
			String sValue = set.getValue();
			if ((sValue != null) && (sValue.equals("1"))){
				this.overwriteChargesTaxB = true;
			}else{
				this.overwriteChargesTaxB = false;
			}
		}else{
			this.overwriteChargesTaxB = false;
		}
		
		set = dataSource.getSettingByName("WEIGHTED_AVERAGE");
		if (set != null){
			this.weightedAverage = set.getValue();
		} 
		
		set = dataSource.getSettingByName("DOC_NU_SEPARATE");
		if (set != null){
			this.docNuSeparate = set.getValue();
		}

		//----------- invoice -----------------------------
		set = dataSource.getSettingByName("INV_LINE_INCL_TAX");
		if (set != null){
			this.invTax =  set.getValue();
		}
	
		set = dataSource.getSettingByName("INV_LINE_INCL_DESC");
		if (set != null){
			this.invDescription = set.getValue();
		}
		
		set = dataSource.getSettingByName("INV_LINE_INCL_TOTAL");
		if (set != null){
			this.invTotal = set.getValue();
		}
		
		set = dataSource.getSettingByName("INV_LINE_INCL_IMG");
		if (set != null){
			this.invImage = set.getValue();
		}
		
		set = dataSource.getSettingByName("IMG_USE_LETTERHEAD");
		if (set != null){
			this.invIncLetterhead = set.getValue();
		}
		
		set = dataSource.getSettingByName("INCL_IMG");
		if (set != null){
			this.invInclLogo = set.getValue();
		}

		set = dataSource.getSettingByName("IMG_LOGO_FILE");
		if (set != null){
			this.invLogoFile = set.getValue();
		}
		
		// The setting name here contains a space and must match the stored name exactly.
		set = dataSource.getSettingByName("INCL_TEXTURE IMG");
		if (set != null){
			this.invInclTexture = set.getValue();
		}
		
		set = dataSource.getSettingByName("IMG_TEXTURE_FILE");
		if (set != null){
			this.invTextureFile = set.getValue();
		}
		
		set = dataSource.getSettingByName("INCL_SIG");
		if (set != null){
			this.invSignIncl = set.getValue();
		}
		
		set = dataSource.getSettingByName("SIGNATURE_HEAD");
		if (set != null){
			this.invSignHeader = set.getValue();
		}

		set = dataSource.getSettingByName("SIGNATURE_FOOT");
		if (set != null){
			this.invSignFooter = set.getValue();
		}
		
		set = dataSource.getSettingByName("INCL_SHIP_ADDRESS");
		if (set != null){
			this.invShipAddr = set.getValue();
		}
		
		//--------------- Payments ----------------------

		set = dataSource.getSettingByName("INV_INCL_PAY_OTION");
		if (set != null){
			this.payOptions = set.getValue();
		}

		set = dataSource.getSettingByName("INV_INCL_ELECTR_PAY");
		if (set != null){
			this.payElectonic = set.getValue();
		}
	
		set = dataSource.getSettingByName("INV_PAY_EL");
		if (set != null){
			this.payElectonicTxt = set.getValue();
		}

		set = dataSource.getSettingByName("INV_PAY_EL_1");
		if (set != null){
			this.payElectonicTxt1 = set.getValue();
		}

		set = dataSource.getSettingByName("INV_PAY_EL_2");
		if (set != null){
			this.payElectonicTxt2 = set.getValue();
		}

		set = dataSource.getSettingByName("INV_INCL_CC");
		if (set != null){
			this.payCreditCard = set.getValue();
		}

		set = dataSource.getSettingByName("INV_PAY_TYPE_1");
		if (set != null){
			this.payTypeA = set.getValue();
		}

		set = dataSource.getSettingByName("INV_PAY_TYPE_2");
		if (set != null){
			this.payTypeB = set.getValue();
		}

		set = dataSource.getSettingByName("INV_PAY_TYPE_3");
		if (set != null){
			this.payTypeC = set.getValue();
		}

		set = dataSource.getSettingByName("INV_PAY_TXT_1");
		if (set != null){
			this.payTypeATxt = set.getValue();
		}
		
		set = dataSource.getSettingByName("INV_PAY_CAPTION_1");
		if (set != null){
			this.payTypeACaption = set.getValue();
		}
		
		set = dataSource.getSettingByName("INV_PAY_TXT_2");
		if (set != null){
			this.payTypeBTxt = set.getValue();
		}

		set = dataSource.getSettingByName("INV_PAY_CAPTION_2");
		if (set != null){
			this.payTypeBCaption = set.getValue();
		}

		set = dataSource.getSettingByName("INV_PAY_TXT_3");
		if (set != null){
			this.payTypeCTxt = set.getValue();
		}

		set = dataSource.getSettingByName("INV_PAY_CAPTION_3");
		if (set != null){
			this.payTypeCCaption = set.getValue();
		}
		
		// Re-reads the same keys already loaded by uplaodSettings. Because this loader runs later
		// in the constructor, these reads determine the final values.
		set = dataSource.getSettingByName("INVOICE_FOOTER");
		if (set != null){
			this.invoiceFooter = set.getValue();
		}

		set = dataSource.getSettingByName("INVOICE_MEMO");
		if (set != null){
			this.invoiceMemo = set.getValue();
		}

		set = dataSource.getSettingByName("PO_FOOTER");
		if (set != null){
			this.poFooter = set.getValue();
		}

		set = dataSource.getSettingByName("PO_MEMO");
		if (set != null){
			this.poMemo = set.getValue();
		}
		
		set = dataSource.getSettingByName("DN_FOOTER");
		if (set != null){
			this.deFooter = set.getValue();
		}

		set = dataSource.getSettingByName("DN_MEMO");
		if (set != null){
			this.deMemo = set.getValue();
		}
		
		
		set = dataSource.getSettingByName("QUOTE_FOOTER");
		if (set != null){
			this.quoteFooter = set.getValue();
		}

		set = dataSource.getSettingByName("QUOTE_MEMO");
		if (set != null){
			this.quoteMemo = set.getValue();
		}
		
		set = dataSource.getSettingByName("CMP_PAY");
		if (set != null){
			this.payUrl = set.getValue();
		}
		
		// Maps a stored format name to a date pattern. NumberUtils.DATE_FORMATS_STR and
		// NumberUtils.DATE_FORMATS are treated as parallel arrays indexed together.
		set = dataSource.getSettingByName("DATE_FORMAT");
		// Reset first so that a missing, empty or unrecognised format name leaves the default
		// pattern rather than an older one.
		this.dataFormat = "dd MMM yyyy";
		if (set != null){
			String format = set.getValue();
			if ((format != null) && (format.length() > 0)){
				// Linear search that stops at the first matching name. If the stored name equals
				// DATE_FORMATS_STR[2], dataFormat becomes DATE_FORMATS[2]. If no entry matches,
				// the default is kept.
				for (int i = 0; i < NumberUtils.DATE_FORMATS_STR.length; i++){
					if (NumberUtils.DATE_FORMATS_STR[i].equals(format)){
						this.dataFormat = NumberUtils.DATE_FORMATS[i];
						break;
					}
				}
			} 
		}
		dataSource.close();
	}
	
	/**
	 * Loads custom document titles, invoice header labels and line column headings. The raw
	 * values, possibly empty, are stored as found; the fallback to defaults happens in the
	 * getters, not here.
	 */
	public void uplaodInvoiceCaptions (){

		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		
		Setting set = dataSource.getSettingByName("INVC_CAPTION");
		if (set != null){
			this.deafultCaptionInv = set.getValue();
		}

		set = dataSource.getSettingByName("INVC_CAPTION_SO");
		if (set != null){
			this.deafultCaptionSaleOrd = set.getValue();
		}

		set = dataSource.getSettingByName("INVC_CAPTION_Q");
		if (set != null){
			this.deafultCaptionQuote = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_CAPTION_B");
		if (set != null){
			this.deafultCaptionBill = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_CAPTION_P");
		if (set != null){
			this.deafultCaptionPurch = set.getValue();
		}

		set = dataSource.getSettingByName("INVC_CAPTION_PO");
		if (set != null){
			this.deafultCaptionPurchOrd = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_CAPTION_DN");
		if (set != null){
			this.deafultCaptionDN = set.getValue();
		}
		
		
		set = dataSource.getSettingByName("INVC_DATE");
		if (set != null){
			this.dateInv = set.getValue();
		}

		set = dataSource.getSettingByName("INVC_NUMBER");
		if (set != null){
			this.numberInv = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_ISSUED");
		if (set != null){
			this.issuedToInv = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_SUBTOTAL");
		if (set != null){
			this.subtotalInv = set.getValue();
		}

		set = dataSource.getSettingByName("INVC_TAX");
		if (set != null){
			this.taxInv = set.getValue();
		}

		set = dataSource.getSettingByName("INVC_CHARGES");
		if (set != null){
			this.chargesInv = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_DISC");
		if (set != null){
			this.discountInv = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_TOTAL");
		if (set != null){
			this.totalInv = set.getValue();
		}

		set = dataSource.getSettingByName("INVC_DUE");
		if (set != null){
			this.dueDateInv = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_TOTAL_DUE");
		if (set != null){
			this.totalDueInv = set.getValue();
		}

		set = dataSource.getSettingByName("INVC_TOTAL_PAID");
		if (set != null){
			this.totalPaidInv = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_BILLING");
		if (set != null){
			this.billingAdInv = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVC_SHIPPING");
		if (set != null){
			this.shipAdInv = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVCL_ITEMNU");
		if (set != null){
			this.itemNuInvL = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVCL_NAME");
		if (set != null){
			this.nameInvL = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVCL_DESCR");
		if (set != null){
			this.descriptionInvL = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVCL_QNTY");
		if (set != null){
			this.qntyInvL = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVCL_PRICE");
		if (set != null){
			this.priceInvL = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVCL_TAX");
		if (set != null){
			this.taxInvL = set.getValue();
		}
		
		set = dataSource.getSettingByName("INVCL_TOTAL");
		if (set != null){
			this.totalInvL = set.getValue();
		}
		
		dataSource.close();
	}

	
	/**
	 * Most plain text getters from here on return "" in place of null, so a setter given null
	 * reads back as "".
	 */
	public String getInvInclTexture() {
		return invInclTexture != null ? invInclTexture : "";
	}
	public void setInvInclTexture(String invInclTexture) {
		this.invInclTexture = invInclTexture;
	}
	public String getInvTextureFile() {
		return invTextureFile != null ? invTextureFile : "";
	}
	public void setInvTextureFile(String invTextureFile) {
		this.invTextureFile = invTextureFile;
	}
	public String getCmpName() {
		return cmpName != null ? cmpName : "";
	}
	public void setCmpName(String cmpName) {
		this.cmpName = cmpName;
	}
	public String getCmpPhone() {
		return cmpPhone != null ? cmpPhone : "";
	}

	public boolean isShowListImages() {
		return showListImages;
	}

	public void setShowListImages(boolean showListImages) {
		this.showListImages = showListImages;
	}

	public void setCmpPhone(String cmpPhone) {
		this.cmpPhone = cmpPhone;
	}
	public String getCmpFax() {
		return cmpFax != null ? cmpFax : "";
	}
	public void setCmpFax(String cmpFax) {
		this.cmpFax = cmpFax;
	}
	public String getCmpEmail() {
		return cmpEmail != null ? cmpEmail : "";
	}
	public void setCmpEmail(String cmpEmail) {
		this.cmpEmail = cmpEmail;
	}
	public String getCmpAddress() {
		return cmpAddress != null ? cmpAddress : "";
	}
	public void setCmpAddress(String cmpAddress) {
		this.cmpAddress = cmpAddress;
	}
	public String getCmpId() {
		return cmpId != null ? cmpId : "";
	}
	public void setCmpId(String cmpId) {
		this.cmpId = cmpId;
	}
	public String getCmpIdSecond() {
		return cmpIdSecond != null ? cmpIdSecond : "";
	}
	public void setCmpIdSecond(String cmpIdSecond) {
		this.cmpIdSecond = cmpIdSecond;
	}
	public String getInvoiceFooter() {
		return invoiceFooter != null ? invoiceFooter : "";
	}
	public String getInvItemNu() {
		return invItemNu != null ? invItemNu : "";
	}
	public void setInvItemNu(String invItemNu) {
		this.invItemNu = invItemNu;
	}
	public String getInvTax() {
		return invTax != null ? invTax : "";
	}
	public void setInvTax(String invTax) {
		this.invTax = invTax;
	}
	public String getInvTotal() {
		return invTotal != null ? invTotal : "";
	}
	public void setInvTotal(String invTotal) {
		this.invTotal = invTotal;
	}
	public String getInvDescription() {
		return invDescription != null ? invDescription : "";
	}
	public void setInvDescription(String invDescription) {
		this.invDescription = invDescription;
	}
	public void setInvoiceFooter(String invoiceFooter) {
		this.invoiceFooter = invoiceFooter;
	}
	public String getInvImage() {
		return invImage != null ? invImage : "";
	}
	public void setInvImage(String invImage) {
		this.invImage = invImage;
	}
	
	public String getInvoiceMemo() {
		return invoiceMemo != null ? invoiceMemo : "";
	}
	public void setInvoiceMemo(String invoiceMemo) {
		this.invoiceMemo = invoiceMemo;
	}
	public String getInvInclLogo() {
		return invInclLogo != null ? invInclLogo : "";
	}
	public void setInvInclLogo(String invInclLogo) {
		this.invInclLogo = invInclLogo;
	}
	public String getInvLogoFile() {
		return invLogoFile != null ? invLogoFile : "";
	}
	public void setInvLogoFile(String invLogoFile) {
		this.invLogoFile = invLogoFile;
	}
	public String getInvIncLetterhead() {
		return invIncLetterhead != null ? invIncLetterhead : "";
	}
	public void setInvIncLetterhead(String invIncLetterhead) {
		this.invIncLetterhead = invIncLetterhead;
	}
	public String getPoFooter() {
		return poFooter != null ? poFooter : "";
	}
	public void setPoFooter(String poFooter) {
		this.poFooter = poFooter;
	}
	public String getPoMemo() {
		return poMemo != null ? poMemo : "";
	}
	public void setPoMemo(String poMemo) {
		this.poMemo = poMemo;
	}
	public String getQuoteFooter() {
		return quoteFooter != null ? quoteFooter : "";
	}
	public void setQuoteFooter(String quoteFooter) {
		this.quoteFooter = quoteFooter;
	}
	public String getQuoteMemo() {
		return quoteMemo != null ? quoteMemo : "";
	}
	public void setQuoteMemo(String quoteMemo) {
		this.quoteMemo = quoteMemo;
	}
	public String getInvSignIncl() {
		return invSignIncl != null ? invSignIncl : "";
	}
	public void setInvSignIncl(String invSignIncl) {
		this.invSignIncl = invSignIncl;
	}
	public String getInvSignHeader() {
		return invSignHeader != null ? invSignHeader : "";
	}
	public void setInvSignHeader(String invSignHeader) {
		this.invSignHeader = invSignHeader;
	}
	public String getInvSignFooter() {
		return invSignFooter != null ? invSignFooter : "";
	}
	public void setInvSignFooter(String invSignFooter) {
		this.invSignFooter = invSignFooter;
	}
	public String getWebUrl() {
		return webUrl != null ? webUrl : "";
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	
	/**
	 * Holds the CMP_PAY setting, loaded by both uplaodSettings and uplaodInvoiceSettings.
	 */
	public String getPayUrl(){
		return payUrl != null ? payUrl : "";
	}
	
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public void setDocNumbering (String val){
		docNumbering = val;
	}

	/**
	 * Returns the constant "1" regardless of docNumbering, whether that came from DOC_NU_UNIQUE or
	 * from setDocNumbering.
	 */
	public String getDocNumbering() {
		return "1";
	}
	
	/**
	 * Empty or null falls back to the label "Shipping Address:", the same text as
	 * INVC_SHIPPING_DEFAULT.
	 */
	public String getInvShipAddr() {
		if ((invShipAddr == null) || (invShipAddr.length() <= 0)) {
			return "Shipping Address:";
		}
		return invShipAddr;
	}

	/**
	 * Replaces null with "" and stores that back into the field, so the next call returns the same
	 * empty string without the check.
	 */
	public String getPayElectonicTxt() {
		if (payElectonicTxt == null ){
			payElectonicTxt = "";
		}
		return payElectonicTxt;
	}

	public void setPayElectonicTxt(String payElectonicTxt) {
		this.payElectonicTxt = payElectonicTxt;
	}

	public String getPayElectonicTxt1() {
		if (payElectonicTxt1 == null ){
			payElectonicTxt1 = "";
		}
		return payElectonicTxt1;
	}

	public void setPayElectonicTxt1(String payElectonicTxt1) {
		this.payElectonicTxt1 = payElectonicTxt1;
	}

	public String getPayElectonicTxt2() {
		if (payElectonicTxt2 == null ){
			payElectonicTxt2 = "";
		}
		return payElectonicTxt2;
	}

	public void setPayElectonicTxt2(String payElectonicTxt2) {
		this.payElectonicTxt2 = payElectonicTxt2;
	}

	/**
	 * Reflects the last uplaodSettings run or a later setB2B call, whichever came last.
	 */
	public boolean  isB2B (){
		return isB2B;
	}
	
	public void setB2B (boolean isB2B){
		this.isB2B = isB2B;
	}
	
	/**
	 * Returns true in every case; no field is consulted.
	 */
	public boolean  isStandard (){
		return true;
	}
	
	public void setInvShipAddr(String invShipAddr) {
		this.invShipAddr = invShipAddr;
	}

	/**
	 * A null or empty custom title gives the default constant. For example, after
	 * setDeafultCaptionInv("") this returns INVOICE.
	 */
	public String getDeafultCaptionInv() {
		if ((deafultCaptionInv == null) || (deafultCaptionInv.length() <= 0)) {
			return CompanySettings.INVC_CAPTION_DEFAULT;
		}
		return deafultCaptionInv;
	}
	public void setDeafultCaptionInv(String deafultCaptionInv) {
		this.deafultCaptionInv = deafultCaptionInv;
	}
	
	public String getDeafultCaptionDN() {
		if ((deafultCaptionDN == null) || (deafultCaptionDN.length() <= 0)) {
			return CompanySettings.INVC_CAPTION_DEFAULT_DN;
		}
		return deafultCaptionDN;
	}
	public void setDeafultCaptionDN(String deafultCaptionDN) {
		this.deafultCaptionDN = deafultCaptionDN;
	}
	
	public String getDeafultCaptionSaleOrd() {
		if ((deafultCaptionSaleOrd == null) || (deafultCaptionSaleOrd.length() <= 0)) {
			return CompanySettings.INVC_CAPTION_DEFAULT_SO;
		}
		return deafultCaptionSaleOrd;
	}
	public void setDeafultCaptionSaleOrd(String deafultCaptionSaleOrd) {
		this.deafultCaptionSaleOrd = deafultCaptionSaleOrd;
	}
	public String getDeafultCaptionQuote() {
		if ((deafultCaptionQuote == null) || (deafultCaptionQuote.length() <= 0)) {
			return CompanySettings.INVC_CAPTION_DEFAULT_Q;
		}
		return deafultCaptionQuote;
	}
	public void setDeafultCaptionQuote(String deafultCaptionQuote) {
		this.deafultCaptionQuote = deafultCaptionQuote;
	}
	public String getDeafultCaptionBill() {
		if ((deafultCaptionBill == null) || (deafultCaptionBill.length() <= 0)) {
			return CompanySettings.INVC_CAPTION_DEFAULT_B;
		}
		return deafultCaptionBill;
	}
	public void setDeafultCaptionBill(String deafultCaptionBill) {
		this.deafultCaptionBill = deafultCaptionBill;
	}
	public String getDeafultCaptionPurch() {
		if ((deafultCaptionPurch == null) || (deafultCaptionPurch.length() <= 0)) {
			return CompanySettings.INVC_CAPTION_DEFAULT_P;
		}
		return deafultCaptionPurch;
	}
	public void setDeafultCaptionPurch(String deafultCaptionPurch) {
		this.deafultCaptionPurch = deafultCaptionPurch;
	}
	public String getDeafultCaptionPurchOrd() {
		if ((deafultCaptionPurchOrd == null) || (deafultCaptionPurchOrd.length() <= 0)) {
			return CompanySettings.INVC_CAPTION_DEFAULT_PO;
		}
		return deafultCaptionPurchOrd;
	}
	public void setDeafultCaptionPurchOrd(String deafultCaptionPurchOrd) {
		this.deafultCaptionPurchOrd = deafultCaptionPurchOrd;
	}
	/**
	 * Header label getters follow one rule: a null or zero-length stored label gives the matching
	 * INVC_*_DEFAULT constant, so setTaxInv("") reads back as TAX.
	 */
	public String getDateInv() {
		if ((dateInv == null) || (dateInv.length() <= 0)) {
			return CompanySettings.INVC_DATE_DEFAULT;
		}
		return dateInv;
	}
	public void setDateInv(String dateInv) {
		this.dateInv = dateInv;
	}
	public String getNumberInv() {
		if ((numberInv == null) || (numberInv.length() <= 0)) {
			return CompanySettings.INVC_NUMBER_DEFAULT;
		}
		return numberInv;
	}
	public void setNumberInv(String numberInv) {
		this.numberInv = numberInv;
	}
	public String getIssuedToInv() {
		if ((issuedToInv == null) || (issuedToInv.length() <= 0)) {
			return CompanySettings.INVC_ISSUED_DEFAULT;
		}
		return issuedToInv;
	}

	public String getDeFooter() {
		return deFooter != null ? deFooter : "";
	}
	public void setDeFooter(String deFooter) {
		this.deFooter = deFooter;
	}
	public String getDeMemo() {
		return deMemo != null ? deMemo : "";
	}
	public void setDeMemo(String deMemo) {
		this.deMemo = deMemo;
	}
	public void setIssuedToInv(String issuedToInv) {
		this.issuedToInv = issuedToInv;
	}
	public String getSubtotalInv() {
		if ((subtotalInv == null) || (subtotalInv.length() <= 0)) {
			return CompanySettings.INVC_SUBTOTAL_DEFAULT;
		}
		return subtotalInv;
	}
	public void setSubtotalInv(String subtotalInv) {
		this.subtotalInv = subtotalInv;
	}
	public String getTaxInv() {
		if ((taxInv == null) || (taxInv.length() <= 0)) {
			return CompanySettings.INVC_TAX_DEFAULT;
		}
		return taxInv;
	}
	public void setTaxInv(String taxInv) {
		this.taxInv = taxInv;
	}
	public String getChargesInv() {
		if ((chargesInv == null) || (chargesInv.length() <= 0)) {
			return CompanySettings.INVC_CHARGES_DEFAULT;
		}
		return chargesInv;
	}
	public void setChargesInv(String chargesInv) {
		this.chargesInv = chargesInv;
	}
	public String getDiscountInv() {
		if ((discountInv == null) || (discountInv.length() <= 0)) {
			return CompanySettings.INVC_DISC_DEFAULT;
		}
		return discountInv;
	}
	public void setDiscountInv(String discountInv) {
		this.discountInv = discountInv;
	}
	public String getTotalInv() {
		if ((totalInv == null) || (totalInv.length() <= 0)) {
			return CompanySettings.INVC_TOTAL_DEFAULT;
		}
		return totalInv;
	}
	public void setTotalInv(String totalInv) {
		this.totalInv = totalInv;
	}
	public String getDueDateInv() {
		if ((dueDateInv == null) || (dueDateInv.length() <= 0)) {
			return CompanySettings.INVC_DUE_DEFAULT;
		}
		return dueDateInv;
	}
	public void setDueDateInv(String dueDateInv) {
		this.dueDateInv = dueDateInv;
	}
	public String getTotalDueInv() {
		if ((totalDueInv == null) || (totalDueInv.length() <= 0)) {
			return CompanySettings.INVC_TOTAL_DUE_DEFAULT;
		}
		return totalDueInv;
	}
	public String getTotalPaidInv() {
		if ((totalPaidInv == null) || (totalPaidInv.length() <= 0)) {
			return CompanySettings.INVC_TOTAL_PAID_DEFAULT;
		}
		return totalPaidInv;
	}
	public void setTotalPaidInv(String totalPaidInv) {
		this.totalPaidInv = totalPaidInv;
	}
	public void setTotalDueInv(String totalDueInv) {
		this.totalDueInv = totalDueInv;
	}
	public String getBillingAdInv() {
		if ((billingAdInv == null) || (billingAdInv.length() <= 0)) {
			return CompanySettings.INVC_BILLING_DEFAULT;
		}
		return billingAdInv;
	}
	public void setBillingAdInv(String billingAdInv) {
		this.billingAdInv = billingAdInv;
	}
	public String getShipAdInv() {
		if ((shipAdInv == null) || (shipAdInv.length() <= 0)) {
			return CompanySettings.INVC_SHIPPING_DEFAULT;
		}
		return shipAdInv;
	}
	public void setShipAdInv(String shipAdInv) {
		this.shipAdInv = shipAdInv;
	}
	/**
	 * Column heading getters use the same fallback with the INVCL_*_DEFAULT constants. For
	 * example, a null qntyInvL returns Qnty.
	 */
	public String getItemNuInvL() {
		if ((itemNuInvL == null) || (itemNuInvL.length() <= 0)) {
			return CompanySettings.INVCL_ITEMNU_DEFAULT;
		}
		return itemNuInvL;
	}
	public void setItemNuInvL(String itemNuInvL) {
		this.itemNuInvL = itemNuInvL;
	}
	public String getNameInvL() {
		if ((nameInvL == null) || (nameInvL.length() <= 0)) {
			return CompanySettings.INVCL_NAME_DEFAULT;
		}
		return nameInvL;
	}
	public void setNameInvL(String nameInvL) {
		this.nameInvL = nameInvL;
	}
	public String getDescriptionInvL() {
		if ((descriptionInvL == null) || (descriptionInvL.length() <= 0)) {
			return CompanySettings.INVCL_DESCR_DEFAULT;
		}
		return descriptionInvL;
	}
	public void setDescriptionInvL(String descriptionInvL) {
		this.descriptionInvL = descriptionInvL;
	}
	public String getQntyInvL() {
		if ((qntyInvL == null) || (qntyInvL.length() <= 0)) {
			return CompanySettings.INVCL_QNTY_DEFAULT;
		}
		
		return qntyInvL;
	}
	public void setQntyInvL(String qntyInvL) {
		this.qntyInvL = qntyInvL;
	}
	public String getPriceInvL() {
		if ((priceInvL == null) || (priceInvL.length() <= 0)) {
			return CompanySettings.INVCL_PRICE_DEFAULT;
		}
		return priceInvL;
	}
	public void setPriceInvL(String priceInvL) {
		this.priceInvL = priceInvL;
	}
	public String getTaxInvL() {
		if ((taxInvL == null) || (taxInvL.length() <= 0)) {
			return CompanySettings.INVCL_TAX_DEFAULT;
		}
		return taxInvL;
	}
	public void setTaxInvL(String taxInvL) {
		this.taxInvL = taxInvL;
	}
	public String getTotalInvL() {
		if ((totalInvL == null) || (totalInvL.length() <= 0)) {
			return CompanySettings.INVCL_TOTAL_DEFAULT;
		}
		return totalInvL;
	}
	public void setTotalInvL(String totalInvL) {
		this.totalInvL = totalInvL;
	}
	/**
	 * The payment getters from here on return the field unchanged. The switches start as "", but
	 * the caption and text fields can be null when no setting row was found.
	 */
	public String getPayOptions() {
		return payOptions;
	}
	public void setPayOptions(String payOptions) {
		this.payOptions = payOptions;
	}
	public String getPayElectonic() {
		return payElectonic;
	}
	public void setPayElectonic(String payElectonic) {
		this.payElectonic = payElectonic;
	}
	public String getPayCreditCard() {
		return payCreditCard;
	}
	public void setPayCreditCard(String payCreditCard) {
		this.payCreditCard = payCreditCard;
	}
	public String getPayTypeA() {
		return payTypeA;
	}
	public void setPayTypeA(String payTypeA) {
		this.payTypeA = payTypeA;
	}
	public String getPayTypeB() {
		return payTypeB;
	}
	public void setPayTypeB(String payTypeB) {
		this.payTypeB = payTypeB;
	}
	public String getPayTypeC() {
		return payTypeC;
	}
	public void setPayTypeC(String payTypeC) {
		this.payTypeC = payTypeC;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}

	public String getPayTypeACaption() {
		return payTypeACaption;
	}

	public void setPayTypeACaption(String payTypeACaption) {
		this.payTypeACaption = payTypeACaption;
	}

	public String getPayTypeATxt() {
		return payTypeATxt;
	}

	public void setPayTypeATxt(String payTypeATxt) {
		this.payTypeATxt = payTypeATxt;
	}

	public String getPayTypeBCaption() {
		return payTypeBCaption;
	}

	public void setPayTypeBCaption(String payTypeBCaption) {
		this.payTypeBCaption = payTypeBCaption;
	}

	public String getPayTypeBTxt() {
		return payTypeBTxt;
	}

	public void setPayTypeBTxt(String payTypeBTxt) {
		this.payTypeBTxt = payTypeBTxt;
	}

	public String getPayTypeCCaption() {
		return payTypeCCaption;
	}

	public void setPayTypeCCaption(String payTypeCCaption) {
		this.payTypeCCaption = payTypeCCaption;
	}

	public String getPayTypeCTxt() {
		return payTypeCTxt;
	}

	public void setPayTypeCTxt(String payTypeCTxt) {
		this.payTypeCTxt = payTypeCTxt;
	}
	
	/**
	 * Guards against an empty pattern set through setDataFormat. The loader itself never leaves
	 * dataFormat empty.
	 */
	public String getDataFormat() {
		if ((dataFormat == null) ||(dataFormat.length() == 0)){
			return "dd MMM yyyy"; 
		}
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getFinYearStart() {
		return finYearStart;
	}

	public void setFinYearStart(String finYearStart) {
		this.finYearStart = finYearStart;
	}

	public String getWeightedAverage() {
		return weightedAverage;
	}
	
	/**
	 * Returns true when the stored value is null, empty or "0", and false for anything else. So
	 * "1" gives false, and a freshly created instance with weightedAverage "" gives true.
	 */
	public boolean isWeightedAverage (){
		if ((weightedAverage == null) ||(weightedAverage.length() == 0) || (weightedAverage.equals("0"))){
			return true;
		}
		return false;
	}

	public void setWeightedAverage(String weightedAverage) {
		this.weightedAverage = weightedAverage;
	}

	public String getOperationsStart() {
		return operationsStart;
	}

	public void setOperationsStart(String operationsStart) {
		this.operationsStart = operationsStart;
	}

	public String getChargesTax() {
		return chargesTax;
	}

	public void setChargesTax(String chargesTax) {
		this.chargesTax = chargesTax;
	}

	public String getAccountingCurrency() {
		return accountingCurrency;
	}

	public void setAccountingCurrency(String accountingCurrency) {
		this.accountingCurrency = accountingCurrency;
	}

	/**
	 * Null becomes "". Any other value, including one written directly to the public field, is
	 * returned as-is.
	 */
	public String getAccountingType() {
		if (accountingType == null){
			return "";
		}
		return accountingType;
	}

	public void setAccountingType(String accountingType) {
		this.accountingType = accountingType;
	}
	/**
	 * Returns the constant "1" whatever docNuSeparate holds.
	 */
	public String getDocNuSeparate() {
		return "1";
	}
	public void setDocNuSeparate(String docNuSeparate) {
		this.docNuSeparate = docNuSeparate;
	}

	/**
	 * True only when lookFeel is set and differs from SubsystemsList.LF_STATIC_D. Before
	 * uploadDisplaySettings runs, or when no value was stored, lookFeel is null and the result is
	 * false.
	 */
	public boolean isAnimated (){
		if ((lookFeel != null) && (!lookFeel.equals(SubsystemsList.LF_STATIC_D))){
			return true; 
		}
		return false;
	}

	/**
	 * Null or empty is replaced by "1", and the replacement is written back to the field, so later
	 * calls return "1" without repeating the check.
	 */
	public String getCompanyId() {
		if ((companyId == null) || companyId.length() == 0){
			companyId = "1";
		}
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public boolean isOverwriteChargesTaxB() {
		return overwriteChargesTaxB;
	}

	public void setOverwriteChargesTaxB(boolean overwriteChargesTaxB) {
		this.overwriteChargesTaxB = overwriteChargesTaxB;
	}

}
