/*
 * Picks a set of document captions and column labels for a language code, holds them in public
 * static fields, and saves them as settings records. setCaptions is the entry point:
 * setDefaultStrings first fills every field, either from literal English text or from Android
 * string resources for the chosen language, and saveDataStrings then writes each field under its
 * matching key constant. The static fields are the only link between the two steps, so they must
 * be filled before they are saved. After the writes, CompanySettings is asked to upload the
 * invoice captions.
 */
package com.sybedex.vbuspro.util.text;

import android.content.Context;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.SettingsDataSource;

/**
 * Has only static members, so it is used without an instance, and its label fields are shared by
 * every caller in the process. Each language setter overwrites every label field, so the values
 * always come from the most recent successful setter call.
 */
public class LanguageUtils {

	/**
	 * The seven document-type captions: invoice, sale order, quote, bill, purchase, delivery note
	 * and purchase order. They start as empty strings, so saving before any setter has run stores
	 * empty text for each of these keys.
	 */
	public static String deafultCaptionInvS = "";
	public static String deafultCaptionQuoteS = "";
	public static String deafultCaptionBillS = "";
	public static String deafultCaptionPurchS = "";
	public static String deafultCaptionPurchOrdS = "";
	public static String deafultCaptionDNS = "";
	public static String deafultCaptionSaleOrdS = "";

	/**
	 * Header and totals labels, one per INVC_ key below. saveDataStrings pairs each one with its
	 * key by position in its write calls, not by anything stored in the field.
	 */
	public static String dateInvS = "";
	public static String numberInvS = "";
	public static String issuedToInvS = "";
	public static String subtotalInvS = "";
	public static String taxInvS = "";
	public static String chargesInvS = "";
	public static String discountInvS = "";
	public static String totalInvS = "";
	public static String dueDateInvS = "";
	public static String totalDueInvS = "";

	/**
	 * Address block labels. The English values end with a colon, so whatever renders them
	 * presumably adds no colon of its own; translated resources should keep the same shape.
	 */
	public static String billingAdInvS = "";
	public static String shipAdInvS = "";

	/**
	 * Line-item column labels, one per INVCL_ key. The fields with names ending in LS hold line
	 * labels, and those ending in S (without L) hold header labels.
	 */
	public static String itemNuInvLS = "";
	public static String nameInvLS = "";
	public static String descriptionInvLS = "";
	public static String qntyInvLS = "";
	public static String priceInvLS = "";
	public static String taxInvLS = "";
	public static String totalInvLS = "";

	/**
	 * Settings record keys for the captions. Each key's text equals its own constant name, so a
	 * record written under INVC_CAPTION is stored with the key "INVC_CAPTION". Changing one of
	 * these strings would leave any record already stored under the old key unread by code that
	 * uses the new one.
	 */
	public static final String INVC_CAPTION = "INVC_CAPTION";
	public static final String INVC_CAPTION_SO = "INVC_CAPTION_SO";
	public static final String INVC_CAPTION_Q = "INVC_CAPTION_Q";
	public static final String INVC_CAPTION_B = "INVC_CAPTION_B";
	public static final String INVC_CAPTION_P = "INVC_CAPTION_P";
	public static final String INVC_CAPTION_DN = "INVC_CAPTION_DN";
	public static final String INVC_CAPTION_PO = "INVC_CAPTION_PO";

	/**
	 * Record keys for the header and totals labels, written in the same order as the matching
	 * fields in saveDataStrings.
	 */
	public static final String INVC_DATE = "INVC_DATE";
	public static final String INVC_NUMBER = "INVC_NUMBER";
	public static final String INVC_ISSUED = "INVC_ISSUED";
	public static final String INVC_SUBTOTAL = "INVC_SUBTOTAL";
	public static final String INVC_TAX = "INVC_TAX";
	public static final String INVC_CHARGES = "INVC_CHARGES";
	public static final String INVC_DISC = "INVC_DISC";
	public static final String INVC_TOTAL = "INVC_TOTAL";
	public static final String INVC_DUE = "INVC_DUE";
	public static final String INVC_TOTAL_DUE = "INVC_TOTAL_DUE";

	/**
	 * Record keys for the billing and shipping address labels.
	 */
	public static final String INVC_BILLING = "INVC_BILLING";
	public static final String INVC_SHIPPING = "INVC_SHIPPING";

	/**
	 * Record keys for the line-item column labels. INVCL_TAX and INVC_TAX are different keys, so
	 * the line tax label and the totals tax label are stored separately and can differ.
	 */
	public static final String INVCL_ITEMNU   = "INVCL_ITEMNU";
	public static final String INVCL_NAME   = "INVCL_NAME";
	public static final String INVCL_DESCR   = "INVCL_DESCR";
	public static final String INVCL_QNTY   = "INVCL_QNTY";
	public static final String INVCL_PRICE  = "INVCL_PRICE";
	public static final String INVCL_TAX = "INVCL_TAX";
	public static final String INVCL_TOTAL     = "INVCL_TOTAL";

	/**
	 * Switches the stored labels to a language in two steps that must stay in this order. For
	 * example, setCaptions(ctx, "fr") fills the fields from the _fr resources and then saves them
	 * with LANGUAGE set to "fr".
	 */
	public static void setCaptions(Context context, String language){

		// Runs first so the static fields already hold the new language's text. If saveDataStrings
		// ran first, the previous language's labels would be stored under the new language code.
		setDefaultStrings(language, context);
		// Writes the language code and all the labels just loaded. For a code that
		// setDefaultStrings does not recognise, the fields still hold the previous values, so
		// those are written next to the new code.
		saveDataStrings(context, language);

	}

	/**
	 * Stores the language code under two keys and then every label field under its key, 28 writes
	 * in all, on one data source opened and closed here. The method reads the static fields as
	 * they are, so it can also be called on its own after a caller has changed individual fields.
	 * It has no try/finally: if open or a write throws, the exception goes to the caller, and
	 * close and the caption upload are skipped.
	 */
	public static void saveDataStrings(Context context, String language){
		
		// A new data source is made on each call; no connection is kept between calls.
		SettingsDataSource datasource = new SettingsDataSource(context);
		// Must be called before any writeRecord call on this data source.
		datasource.open();
			
		// The same code is stored twice, under LANGUAGE and LANGUAGE_EML, so both settings change
		// together whenever captions are set through this method. A null language from setCaptions
		// reaches these writes unchanged, even though the labels fall back to English.
		datasource.writeRecord("LANGUAGE", language);
		datasource.writeRecord("LANGUAGE_EML", language);
		
		// Caption writes. The sale order caption comes second here but is declared last among the
		// fields, so the key, not the field order, decides which field goes under which record.
		datasource.writeRecord(INVC_CAPTION, deafultCaptionInvS);
		datasource.writeRecord(INVC_CAPTION_SO, deafultCaptionSaleOrdS);

		datasource.writeRecord(INVC_CAPTION_Q, deafultCaptionQuoteS);
		datasource.writeRecord(INVC_CAPTION_B, deafultCaptionBillS);
		datasource.writeRecord(INVC_CAPTION_P, deafultCaptionPurchS);
		datasource.writeRecord(INVC_CAPTION_DN, deafultCaptionDNS);
		datasource.writeRecord(INVC_CAPTION_PO,deafultCaptionPurchOrdS );
		
		// Header and totals labels, written in the same order as the INVC_ key constants are
		// declared.
		datasource.writeRecord(INVC_DATE, dateInvS);
		datasource.writeRecord(INVC_NUMBER, numberInvS);
		datasource.writeRecord(INVC_ISSUED, issuedToInvS);
		datasource.writeRecord(INVC_SUBTOTAL, subtotalInvS);
		datasource.writeRecord(INVC_TAX, taxInvS);
		datasource.writeRecord(INVC_CHARGES, chargesInvS);
		datasource.writeRecord(INVC_DISC, discountInvS);
		datasource.writeRecord(INVC_TOTAL, totalInvS);
		datasource.writeRecord(INVC_DUE, dueDateInvS);
		datasource.writeRecord(INVC_TOTAL_DUE, totalDueInvS);
		
		// Address labels go under INVC_BILLING and INVC_SHIPPING.
		datasource.writeRecord(INVC_BILLING, billingAdInvS);
		datasource.writeRecord(INVC_SHIPPING, shipAdInvS);
		
		// Line-item labels, with one record per column key.
		datasource.writeRecord(INVCL_ITEMNU, itemNuInvLS);
		datasource.writeRecord(INVCL_NAME, nameInvLS);
		datasource.writeRecord(INVCL_DESCR, descriptionInvLS);
		datasource.writeRecord(INVCL_QNTY, qntyInvLS);
		datasource.writeRecord(INVCL_PRICE, priceInvLS);
		datasource.writeRecord(INVCL_TAX, taxInvLS);
		datasource.writeRecord(INVCL_TOTAL, totalInvLS);
		
		// Closed only after the last write, so all 28 records go through one open data source.
		datasource.close();
		
		// Called after the data source is closed, once every record above has been written. The
		// method name is used as it stands.
		CompanySettings.getInstance(context).uplaodInvoiceCaptions();
		
	}
	
	/**
	 * Chooses the label set by comparing the code without regard to case. "DE", "De" and "de" all
	 * select German, while a regional form such as "de-AT" matches no branch. A null code selects
	 * English before any method is called on it, so language.equalsIgnoreCase never runs on null.
	 * A code with no branch, such as "sv", changes no field.
	 */
	public static void setDefaultStrings(String language, Context context) {

		// Any exception from a language setter, such as a missing string resource or a null
		// context, goes to the catch below, which replaces every field with English. For example,
		// setDefaultStrings("ru", null) throws a NullPointerException on the first
		// context.getResources() call and ends with the English labels.
		try {
			// The null test must come first. Because of the || it also stops equalsIgnoreCase
			// being called on a null reference.
			if (language == null || 
				language.equalsIgnoreCase("en")) {
				setEnStrings();
			} else if (language.equalsIgnoreCase("ru")) {
				setRuStrings(context);
			} else if (language.equalsIgnoreCase("de")) {
				setDeStrings(context);
			} else if (language.equalsIgnoreCase("fr")) {
				setFrStrings(context);
			} else if (language.equalsIgnoreCase("es")) {
				setEsStrings(context);
			} else if (language.equalsIgnoreCase("pt")) {
				setPtStrings(context);
			} else if (language.equalsIgnoreCase("it")) {
				setItStrings(context);
			} else if (language.equalsIgnoreCase("zh")) {
				setZhStrings(context);
			} else if (language.equalsIgnoreCase("zh")) {
				setZhTrdStrings(context);
			} else if (language.equalsIgnoreCase("ja")) {
				setJaStrings(context);
			} else if (language.equalsIgnoreCase("ko")) {
				setKoStrings(context);
			} else if (language.equalsIgnoreCase("ar")) {
				setArStrings(context);
			} else if (language.equalsIgnoreCase("id")) {
				// The last five setters have names without the Strings suffix, but they work the
				// same way as the others: they read resources whose suffix is the code itself,
				// such as _id or _nl.
				setId(context);
			} else if (language.equalsIgnoreCase("ms")) {
				setMs(context);
			} else if (language.equalsIgnoreCase("tr")) {
				setTr(context);
			} else if (language.equalsIgnoreCase("pl")) {
				setPl(context);
			} else if (language.equalsIgnoreCase("nl")) {
				setNl(context);
			}
		} catch (Exception e) {
			// setEnStrings assigns all 26 label fields from literals and does not touch the
			// context, so this fallback cannot fail for the same reason as the setter. It also
			// overwrites any fields the failed setter had already changed, so the labels are never
			// left half in one language.
			setEnStrings();
		}
	}

	/**
	 * Fills all 26 label fields from the _ger string resources. A resource lookup that fails
	 * partway stops the method, leaving the earlier fields changed until setDefaultStrings' catch
	 * resets everything to English.
	 */
	private static void setDeStrings(Context context) {		
		// context.getResources() is called again for each field. A null context therefore fails
		// right here, before any field changes.
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_ger);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_ger);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_ger);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_ger);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_ger);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_ger);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_ger);
		dateInvS = context.getResources().getString(R.string.date_ger);
		numberInvS = context.getResources().getString(R.string.number_ger);
		issuedToInvS = context.getResources().getString(R.string.issued_to_ger);
		subtotalInvS = context.getResources().getString(R.string.subtotal_ger);
		taxInvS = context.getResources().getString(R.string.tax_ger);
		// The charges field is filled from a resource named freight_charges, which matches the
		// English literal "FREIGHT & CHARGES".
		chargesInvS = context.getResources().getString(R.string.freight_charges_ger);
		discountInvS = context.getResources().getString(R.string.discount_ger);
		totalInvS = context.getResources().getString(R.string.inv_total_ger);
		dueDateInvS = context.getResources().getString(R.string.due_date_ger);
		totalDueInvS = context.getResources().getString(R.string.total_due_ger);

		
		// Address labels come from the billing_addr and shipping_addr resources, with the same
		// suffix as the rest of this setter.
		billingAdInvS = context.getResources().getString(R.string.billing_addr_ger);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_ger);


		// Line-item labels come from resources with the line_ prefix. Every language setter uses
		// the same resource names with only the suffix changed.
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_ger);
		nameInvLS = context.getResources().getString(R.string.line_name_ger);
		descriptionInvLS = context.getResources().getString(R.string.line_description_ger);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_ger);
		priceInvLS = context.getResources().getString(R.string.line_price_ger);
		taxInvLS = context.getResources().getString(R.string.line_tax_ger);
		totalInvLS = context.getResources().getString(R.string.line_total_ger);

	}

	/**
	 * French labels come from the _fr resources. It follows the same field order and resource
	 * naming as setDeStrings.
	 */
	private static void setFrStrings(Context context) {		
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_fr);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_fr);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_fr);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_fr);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_fr);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_fr);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_fr);
		dateInvS = context.getResources().getString(R.string.date_fr);
		numberInvS = context.getResources().getString(R.string.number_fr);
		issuedToInvS = context.getResources().getString(R.string.issued_to_fr);
		subtotalInvS = context.getResources().getString(R.string.subtotal_fr);
		taxInvS = context.getResources().getString(R.string.tax_fr);
		chargesInvS = context.getResources().getString(R.string.freight_charges_fr);
		discountInvS = context.getResources().getString(R.string.discount_fr);
		totalInvS = context.getResources().getString(R.string.inv_total_fr);
		dueDateInvS = context.getResources().getString(R.string.due_date_fr);
		totalDueInvS = context.getResources().getString(R.string.total_due_fr);

		
		billingAdInvS = context.getResources().getString(R.string.billing_addr_fr);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_fr);


		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_fr);
		nameInvLS = context.getResources().getString(R.string.line_name_fr);
		descriptionInvLS = context.getResources().getString(R.string.line_description_fr);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_fr);
		priceInvLS = context.getResources().getString(R.string.line_price_fr);
		taxInvLS = context.getResources().getString(R.string.line_tax_fr);
		totalInvLS = context.getResources().getString(R.string.line_total_fr);

	}

	/**
	 * Portuguese labels come from resources with the _port suffix, chosen by the code "pt".
	 */
	private static void setPtStrings(Context context) {		
		// The first field is set from inv_caption_port. A missing Portuguese resource would
		// trigger the English fallback in setDefaultStrings.
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_port);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_port);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_port);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_port);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_port);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_port);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_port);
		dateInvS = context.getResources().getString(R.string.date_port);
		numberInvS = context.getResources().getString(R.string.number_port);
		issuedToInvS = context.getResources().getString(R.string.issued_to_port);
		subtotalInvS = context.getResources().getString(R.string.subtotal_port);
		taxInvS = context.getResources().getString(R.string.tax_port);
		chargesInvS = context.getResources().getString(R.string.freight_charges_port);
		discountInvS = context.getResources().getString(R.string.discount_port);
		totalInvS = context.getResources().getString(R.string.inv_total_port);
		dueDateInvS = context.getResources().getString(R.string.due_date_port);
		totalDueInvS = context.getResources().getString(R.string.total_due_port);

		billingAdInvS = context.getResources().getString(R.string.billing_addr_port);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_port);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_port);
		nameInvLS = context.getResources().getString(R.string.line_name_port);
		descriptionInvLS = context.getResources().getString(R.string.line_description_port);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_port);
		priceInvLS = context.getResources().getString(R.string.line_price_port);
		taxInvLS = context.getResources().getString(R.string.line_tax_port);
		totalInvLS = context.getResources().getString(R.string.line_total_port);

	}

	/**
	 * Spanish labels come from resources with the _spa suffix, chosen by the code "es".
	 */
	private static void setEsStrings(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_spa);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_spa);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_spa);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_spa);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_spa);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_spa);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_spa);
		dateInvS = context.getResources().getString(R.string.date_spa);
		numberInvS = context.getResources().getString(R.string.number_spa);
		issuedToInvS = context.getResources().getString(R.string.issued_to_spa);
		subtotalInvS = context.getResources().getString(R.string.subtotal_spa);
		taxInvS = context.getResources().getString(R.string.tax_spa);
		chargesInvS = context.getResources().getString(R.string.freight_charges_spa);
		discountInvS = context.getResources().getString(R.string.discount_spa);
		totalInvS = context.getResources().getString(R.string.inv_total_spa);
		dueDateInvS = context.getResources().getString(R.string.due_date_spa);
		totalDueInvS = context.getResources().getString(R.string.total_due_spa);

		billingAdInvS = context.getResources().getString(R.string.billing_addr_spa);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_spa);

		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_spa);
		nameInvLS = context.getResources().getString(R.string.line_name_spa);
		descriptionInvLS = context.getResources().getString(R.string.line_description_spa);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_spa);
		priceInvLS = context.getResources().getString(R.string.line_price_spa);
		taxInvLS = context.getResources().getString(R.string.line_tax_spa);
		totalInvLS = context.getResources().getString(R.string.line_total_spa);

	}

	/**
	 * Italian labels come from the _it resources, chosen by the code "it".
	 */
	private static void setItStrings(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_it);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_it);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_it);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_it);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_it);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_it);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_it);
		dateInvS = context.getResources().getString(R.string.date_it);
		numberInvS = context.getResources().getString(R.string.number_it);
		issuedToInvS = context.getResources().getString(R.string.issued_to_it);
		subtotalInvS = context.getResources().getString(R.string.subtotal_it);
		taxInvS = context.getResources().getString(R.string.tax_it);
		chargesInvS = context.getResources().getString(R.string.freight_charges_it);
		discountInvS = context.getResources().getString(R.string.discount_it);
		totalInvS = context.getResources().getString(R.string.inv_total_it);
		dueDateInvS = context.getResources().getString(R.string.due_date_it);
		totalDueInvS = context.getResources().getString(R.string.total_due_it);

		billingAdInvS = context.getResources().getString(R.string.billing_addr_it);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_it);

		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_it);
		nameInvLS = context.getResources().getString(R.string.line_name_it);
		descriptionInvLS = context.getResources().getString(R.string.line_description_it);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_it);
		priceInvLS = context.getResources().getString(R.string.line_price_it);
		taxInvLS = context.getResources().getString(R.string.line_tax_it);
		totalInvLS = context.getResources().getString(R.string.line_total_it);

	}

	/**
	 * Chinese labels come from resources with the _chn suffix, chosen by the first "zh" branch in
	 * setDefaultStrings.
	 */
	private static void setZhStrings(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_chn);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_chn);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_chn);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_chn);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_chn);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_chn);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_chn);
		dateInvS = context.getResources().getString(R.string.date_chn);
		numberInvS = context.getResources().getString(R.string.number_chn);
		issuedToInvS = context.getResources().getString(R.string.issued_to_chn);
		subtotalInvS = context.getResources().getString(R.string.subtotal_chn);
		taxInvS = context.getResources().getString(R.string.tax_chn);
		chargesInvS = context.getResources().getString(R.string.freight_charges_chn);
		discountInvS = context.getResources().getString(R.string.discount_chn);
		totalInvS = context.getResources().getString(R.string.inv_total_chn);
		dueDateInvS = context.getResources().getString(R.string.due_date_chn);
		totalDueInvS = context.getResources().getString(R.string.total_due_chn);

		billingAdInvS = context.getResources().getString(R.string.billing_addr_chn);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_chn);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_chn);
		nameInvLS = context.getResources().getString(R.string.line_name_chn);
		descriptionInvLS = context.getResources().getString(R.string.line_description_chn);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_chn);
		priceInvLS = context.getResources().getString(R.string.line_price_chn);
		taxInvLS = context.getResources().getString(R.string.line_tax_chn);
		totalInvLS = context.getResources().getString(R.string.line_total_chn);
	}

	private static void setZhTrdStrings(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_chntrd);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_chntrd);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_chntrd);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_chntrd);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_chntrd);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_chntrd);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_chntrd);
		dateInvS = context.getResources().getString(R.string.date_chntrd);
		numberInvS = context.getResources().getString(R.string.number_chntrd);
		issuedToInvS = context.getResources().getString(R.string.issued_to_chntrd);
		subtotalInvS = context.getResources().getString(R.string.subtotal_chntrd);
		taxInvS = context.getResources().getString(R.string.tax_chntrd);
		chargesInvS = context.getResources().getString(R.string.freight_charges_chntrd);
		discountInvS = context.getResources().getString(R.string.discount_chntrd);
		totalInvS = context.getResources().getString(R.string.inv_total_chntrd);
		dueDateInvS = context.getResources().getString(R.string.due_date_chntrd);
		totalDueInvS = context.getResources().getString(R.string.total_due_chntrd);

		
		billingAdInvS = context.getResources().getString(R.string.billing_addr_chntrd);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_chntrd);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_chntrd);
		nameInvLS = context.getResources().getString(R.string.line_name_chntrd);
		descriptionInvLS = context.getResources().getString(R.string.line_description_chntrd);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_chntrd);
		priceInvLS = context.getResources().getString(R.string.line_price_chntrd);
		taxInvLS = context.getResources().getString(R.string.line_tax_chntrd);
		totalInvLS = context.getResources().getString(R.string.line_total_chntrd);
	}

	/**
	 * Japanese labels come from resources with the _jap suffix, chosen by the code "ja".
	 */
	private static void setJaStrings(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_jap);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_jap);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_jap);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_jap);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_jap);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_jap);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_jap);
		dateInvS = context.getResources().getString(R.string.date_jap);
		numberInvS = context.getResources().getString(R.string.number_jap);
		issuedToInvS = context.getResources().getString(R.string.issued_to_jap);
		subtotalInvS = context.getResources().getString(R.string.subtotal_jap);
		taxInvS = context.getResources().getString(R.string.tax_jap);
		chargesInvS = context.getResources().getString(R.string.freight_charges_jap);
		discountInvS = context.getResources().getString(R.string.discount_jap);
		totalInvS = context.getResources().getString(R.string.inv_total_jap);
		dueDateInvS = context.getResources().getString(R.string.due_date_jap);
		totalDueInvS = context.getResources().getString(R.string.total_due_jap);

		
		billingAdInvS = context.getResources().getString(R.string.billing_addr_jap);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_jap);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_jap);
		nameInvLS = context.getResources().getString(R.string.line_name_jap);
		descriptionInvLS = context.getResources().getString(R.string.line_description_jap);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_jap);
		priceInvLS = context.getResources().getString(R.string.line_price_jap);
		taxInvLS = context.getResources().getString(R.string.line_tax_jap);
		totalInvLS = context.getResources().getString(R.string.line_total_jap);
	}

	/**
	 * Korean labels come from resources with the _korn suffix, chosen by the code "ko".
	 */
	private static void setKoStrings(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_korn);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_korn);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_korn);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_korn);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_korn);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_korn);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_korn);
		dateInvS = context.getResources().getString(R.string.date_korn);
		numberInvS = context.getResources().getString(R.string.number_korn);
		issuedToInvS = context.getResources().getString(R.string.issued_to_korn);
		subtotalInvS = context.getResources().getString(R.string.subtotal_korn);
		taxInvS = context.getResources().getString(R.string.tax_korn);
		chargesInvS = context.getResources().getString(R.string.freight_charges_korn);
		discountInvS = context.getResources().getString(R.string.discount_korn);
		totalInvS = context.getResources().getString(R.string.inv_total_korn);
		dueDateInvS = context.getResources().getString(R.string.due_date_korn);
		totalDueInvS = context.getResources().getString(R.string.total_due_korn);

		
		billingAdInvS = context.getResources().getString(R.string.billing_addr_korn);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_korn);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_korn);
		nameInvLS = context.getResources().getString(R.string.line_name_korn);
		descriptionInvLS = context.getResources().getString(R.string.line_description_korn);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_korn);
		priceInvLS = context.getResources().getString(R.string.line_price_korn);
		taxInvLS = context.getResources().getString(R.string.line_tax_korn);
		totalInvLS = context.getResources().getString(R.string.line_total_korn);
	}

	/**
	 * Arabic labels come from resources with the _arab suffix, chosen by the code "ar".
	 */
	private static void setArStrings(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_arab);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_arab);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_arab);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_arab);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_arab);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_arab);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_arab);
		dateInvS = context.getResources().getString(R.string.date_arab);
		numberInvS = context.getResources().getString(R.string.number_arab);
		issuedToInvS = context.getResources().getString(R.string.issued_to_arab);
		subtotalInvS = context.getResources().getString(R.string.subtotal_arab);
		taxInvS = context.getResources().getString(R.string.tax_arab);
		chargesInvS = context.getResources().getString(R.string.freight_charges_arab);
		discountInvS = context.getResources().getString(R.string.discount_arab);
		totalInvS = context.getResources().getString(R.string.inv_total_arab);
		dueDateInvS = context.getResources().getString(R.string.due_date_arab);
		totalDueInvS = context.getResources().getString(R.string.total_due_arab);

		
		billingAdInvS = context.getResources().getString(R.string.billing_addr_arab);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_arab);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_arab);
		nameInvLS = context.getResources().getString(R.string.line_name_arab);
		descriptionInvLS = context.getResources().getString(R.string.line_description_arab);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_arab);
		priceInvLS = context.getResources().getString(R.string.line_price_arab);
		taxInvLS = context.getResources().getString(R.string.line_tax_arab);
		totalInvLS = context.getResources().getString(R.string.line_total_arab);
	}
	

	/**
	 * Indonesian labels come from resources with the _id suffix, chosen by the code "id".
	 */
	private static void setId(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_id);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_id);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_id);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_id);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_id);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_id);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_id);
		dateInvS = context.getResources().getString(R.string.date_id);
		numberInvS = context.getResources().getString(R.string.number_id);
		issuedToInvS = context.getResources().getString(R.string.issued_to_id);
		subtotalInvS = context.getResources().getString(R.string.subtotal_id);
		taxInvS = context.getResources().getString(R.string.tax_id);
		chargesInvS = context.getResources().getString(R.string.freight_charges_id);
		discountInvS = context.getResources().getString(R.string.discount_id);
		totalInvS = context.getResources().getString(R.string.inv_total_id);
		dueDateInvS = context.getResources().getString(R.string.due_date_id);
		totalDueInvS = context.getResources().getString(R.string.total_due_id);
		
		billingAdInvS = context.getResources().getString(R.string.billing_addr_id);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_id);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_id);
		nameInvLS = context.getResources().getString(R.string.line_name_id);
		descriptionInvLS = context.getResources().getString(R.string.line_description_id);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_id);
		priceInvLS = context.getResources().getString(R.string.line_price_id);
		taxInvLS = context.getResources().getString(R.string.line_tax_id);
		totalInvLS = context.getResources().getString(R.string.line_total_id);

	}	

	/**
	 * Malay labels come from resources with the _ms suffix, chosen by the code "ms".
	 */
	private static void setMs(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_ms);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_ms);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_ms);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_ms);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_ms);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_ms);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_ms);
		dateInvS = context.getResources().getString(R.string.date_ms);
		numberInvS = context.getResources().getString(R.string.number_ms);
		issuedToInvS = context.getResources().getString(R.string.issued_to_ms);
		subtotalInvS = context.getResources().getString(R.string.subtotal_ms);
		taxInvS = context.getResources().getString(R.string.tax_ms);
		chargesInvS = context.getResources().getString(R.string.freight_charges_ms);
		discountInvS = context.getResources().getString(R.string.discount_ms);
		totalInvS = context.getResources().getString(R.string.inv_total_ms);
		dueDateInvS = context.getResources().getString(R.string.due_date_ms);
		totalDueInvS = context.getResources().getString(R.string.total_due_ms);

		billingAdInvS = context.getResources().getString(R.string.billing_addr_ms);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_ms);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_ms);
		nameInvLS = context.getResources().getString(R.string.line_name_ms);
		descriptionInvLS = context.getResources().getString(R.string.line_description_ms);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_ms);
		priceInvLS = context.getResources().getString(R.string.line_price_ms);
		taxInvLS = context.getResources().getString(R.string.line_tax_ms);
		totalInvLS = context.getResources().getString(R.string.line_total_ms);
	}	

	/**
	 * Turkish labels come from resources with the _tr suffix, chosen by the code "tr".
	 */
	private static void setTr(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_tr);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_tr);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_tr);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_tr);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_tr);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_tr);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_tr);
		dateInvS = context.getResources().getString(R.string.date_tr);
		numberInvS = context.getResources().getString(R.string.number_tr);
		issuedToInvS = context.getResources().getString(R.string.issued_to_tr);
		subtotalInvS = context.getResources().getString(R.string.subtotal_tr);
		taxInvS = context.getResources().getString(R.string.tax_tr);
		chargesInvS = context.getResources().getString(R.string.freight_charges_tr);
		discountInvS = context.getResources().getString(R.string.discount_tr);
		totalInvS = context.getResources().getString(R.string.inv_total_tr);
		dueDateInvS = context.getResources().getString(R.string.due_date_tr);
		totalDueInvS = context.getResources().getString(R.string.total_due_tr);

		billingAdInvS = context.getResources().getString(R.string.billing_addr_tr);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_tr);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_tr);
		nameInvLS = context.getResources().getString(R.string.line_name_tr);
		descriptionInvLS = context.getResources().getString(R.string.line_description_tr);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_tr);
		priceInvLS = context.getResources().getString(R.string.line_price_tr);
		taxInvLS = context.getResources().getString(R.string.line_tax_tr);
		totalInvLS = context.getResources().getString(R.string.line_total_tr);

	}	
	/**
	 * Polish labels come from resources with the _pl suffix, chosen by the code "pl".
	 */
	private static void setPl(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_pl);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_pl);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_pl);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_pl);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_pl);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_pl);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_pl);
		dateInvS = context.getResources().getString(R.string.date_pl);
		numberInvS = context.getResources().getString(R.string.number_pl);
		issuedToInvS = context.getResources().getString(R.string.issued_to_pl);
		subtotalInvS = context.getResources().getString(R.string.subtotal_pl);
		taxInvS = context.getResources().getString(R.string.tax_pl);
		chargesInvS = context.getResources().getString(R.string.freight_charges_pl);
		discountInvS = context.getResources().getString(R.string.discount_pl);
		totalInvS = context.getResources().getString(R.string.inv_total_pl);
		dueDateInvS = context.getResources().getString(R.string.due_date_pl);
		totalDueInvS = context.getResources().getString(R.string.total_due_pl);

		billingAdInvS = context.getResources().getString(R.string.billing_addr_pl);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_pl);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_pl);
		nameInvLS = context.getResources().getString(R.string.line_name_pl);
		descriptionInvLS = context.getResources().getString(R.string.line_description_pl);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_pl);
		priceInvLS = context.getResources().getString(R.string.line_price_pl);
		taxInvLS = context.getResources().getString(R.string.line_tax_pl);
		totalInvLS = context.getResources().getString(R.string.line_total_pl);
	}	

	/**
	 * Dutch labels come from resources with the _nl suffix, chosen by the code "nl".
	 */
	private static void setNl(Context context) {
		deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_nl);
		deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_nl);
		deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_nl);
		deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_nl);
		deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_nl);
		deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_nl);
		deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_nl);
		dateInvS = context.getResources().getString(R.string.date_nl);
		numberInvS = context.getResources().getString(R.string.number_nl);
		issuedToInvS = context.getResources().getString(R.string.issued_to_nl);
		subtotalInvS = context.getResources().getString(R.string.subtotal_nl);
		taxInvS = context.getResources().getString(R.string.tax_nl);
		chargesInvS = context.getResources().getString(R.string.freight_charges_nl);
		discountInvS = context.getResources().getString(R.string.discount_nl);
		totalInvS = context.getResources().getString(R.string.inv_total_nl);
		dueDateInvS = context.getResources().getString(R.string.due_date_nl);
		totalDueInvS = context.getResources().getString(R.string.total_due_nl);

		billingAdInvS = context.getResources().getString(R.string.billing_addr_nl);
		shipAdInvS = context.getResources().getString(R.string.shipping_addr_nl);
		
		itemNuInvLS = context.getResources().getString(R.string.line_item_nu_nl);
		nameInvLS = context.getResources().getString(R.string.line_name_nl);
		descriptionInvLS = context.getResources().getString(R.string.line_description_nl);
		qntyInvLS = context.getResources().getString(R.string.line_qnty_nl);
		priceInvLS = context.getResources().getString(R.string.line_price_nl);
		taxInvLS = context.getResources().getString(R.string.line_tax_nl);
		totalInvLS = context.getResources().getString(R.string.line_total_nl);
	}
	
	/**
	 * Russian labels come from the _ru resources. The line wrapping differs from the other
	 * setters, but the fields and resource names follow the same pattern.
	 */
	private static void setRuStrings(Context context) {
		// Like the other setters, this reads the resource through the context passed in, so the
		// text comes from the resource files the app is built with.
		deafultCaptionInvS = context.getResources()
				.getString(R.string.inv_caption_ru);
		deafultCaptionSaleOrdS = context.getResources()
				.getString(R.string.inv_caption_so_ru);
		deafultCaptionQuoteS = context.getResources().getString(
				R.string.inv_caption_q_ru);
		deafultCaptionBillS = context.getResources().getString(
				R.string.inv_caption_b_ru);
		deafultCaptionPurchS = context.getResources().getString(
				R.string.inv_caption_p_ru);
		deafultCaptionPurchOrdS = context.getResources().getString(
				R.string.inv_caption_po_ru);
		deafultCaptionDNS = context.getResources().getString(
				R.string.inv_caption_dn_ru);
		
		dateInvS = context.getResources().getString(R.string.date_ru);
		numberInvS = context.getResources().getString(R.string.number_ru);
		issuedToInvS = context.getResources().getString(R.string.issued_to_ru);
		subtotalInvS = context.getResources().getString(R.string.subtotal_ru);
		taxInvS = context.getResources().getString(R.string.tax_ru);
		chargesInvS = context.getResources().getString(R.string.freight_charges_ru);
		discountInvS = context.getResources().getString(R.string.discount_ru);
		totalInvS = context.getResources().getString(R.string.inv_total_ru);
		dueDateInvS = context.getResources().getString(R.string.due_date_ru);
		totalDueInvS = context.getResources().getString(R.string.total_due_ru);

		billingAdInvS = context.getResources().getString(
				R.string.billing_addr_ru);
		shipAdInvS = context.getResources().getString(
				R.string.shipping_addr_ru);

		itemNuInvLS = context.getResources().getString(
				R.string.line_item_nu_ru);
		nameInvLS = context.getResources().getString(
				R.string.line_name_ru);
		descriptionInvLS = context.getResources().getString(
				R.string.line_description_ru);
		qntyInvLS = context.getResources().getString(
				R.string.line_qnty_ru);
		priceInvLS = context.getResources().getString(
				R.string.line_price_ru);
		taxInvLS = context.getResources().getString(
				R.string.line_tax_ru);
		totalInvLS = context.getResources().getString(
				R.string.line_total_ru);

	}

	/**
	 * English labels are literals, not resources, so this setter needs no context and is used both
	 * for English and null codes and as the fallback when a resource setter throws. It assigns all
	 * 26 fields, which lets it fully overwrite a partly applied language.
	 */
	private static void setEnStrings() {

		// Captions are upper case. The sale order caption is "RECEIPT", not a literal sale order
		// title, so the field name and the printed text differ.
		deafultCaptionInvS = "INVOICE";
		deafultCaptionSaleOrdS = "RECEIPT";
		deafultCaptionQuoteS = "QUOTE";
		deafultCaptionBillS = "BILL";
		deafultCaptionPurchS = "PURCHASE";
		deafultCaptionPurchOrdS = "PURCHASE ORDER";
		deafultCaptionDNS = "DELIVERY NOTE";
		
		dateInvS = "DATE";
		numberInvS = "NUMBER";
		issuedToInvS = "ISSUED TO";
		subtotalInvS = "SUBTOTAL";
		taxInvS = "TAX";
		// The ampersand is plain text in a Java string. Any XML or HTML output built from this
		// label would need its own escaping.
		chargesInvS = "FREIGHT & CHARGES";
		discountInvS = "DISCOUNT";
		totalInvS = "TOTAL";
		dueDateInvS = "DUE DATE";
		totalDueInvS = "TOTAL DUE";

		// Address labels use title case and end with a colon, unlike the upper-case header labels
		// above.
		billingAdInvS = "Billing Address:";
		shipAdInvS = "Shipping Address:";

		// Column labels are short title-case words such as "Qnty" and "Item Nu", matching the
		// English text saved under the INVCL_ keys.
		itemNuInvLS = "Item Nu";
		nameInvLS = "Name";
		descriptionInvLS = "Description";
		qntyInvLS = "Qnty";
		priceInvLS = "Price";
		taxInvLS = "Tax";
		totalInvLS = "Total";

	}
	
}
