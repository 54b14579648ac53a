/*
 * Holds setting names, the selectable languages, and a few label strings that start as English
 * text and are swapped for localized resources by setStringsA.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;

import com.sybedex.vbuspro.R;

public class ConstantsUtils {
    public final static String ACCOUNTING_CURRENCY ="ACCOUNTING_CURRENCY";

    /**
     * languages and languageCodes are parallel arrays of 16 entries: the name at index i belongs
     * to the code at index i, e.g. index 1 "Español" with "es". An entry must therefore be added
     * or removed in both arrays at the same position.
     */
    public final static String[] languages = {"English", "Español", "Italiano", "Français", "Deutsch", "Português", "Русский", "中国的", "日本の", "한국의","العربية", "BAHASA INDONESIA", "MALAY","NEDERLANDSE","POLSKI","TÜRK"};
    public final static String[] languageCodes = {"en", "es", "it", "fr", "de", "pt", "ru", "zh", "ja", "ko","ar", "id", "ms","nl","pl","tr"};
    /**
     * Not final, so other code can replace the "en-US" default at run time, and every reader sees
     * the same static value.
     */
    public static String languageCode = "en-US";
    public static String languageCodeSR = "en-US";

    public static final String CMP_NAME = "CMP_NAME";
    public static final String CMP_ADDRESS = "CMP_ADDRESS";
    public static final String CMP_PHONE = "CMP_PHONE";
    public static final String CMP_FAX = "CMP_FAX";
    public static final String CMP_EMAIL = "CMP_EMAIL";

    public static final String CMP_ID = "CMP_ID";
    public static final String CMP_ID_2 = "CMP_ID_2";

    public static final String DEFAULT_TAX_INCL = "DEFAULT_TAX_INCL";

    public static final String TEMPLATE = "TEMPLATE";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String LANGUAGE_SR = "LANGUAGE_SR";
    public static final String LANGUAGE_EML = "LANGUAGE_EML";


    public static final String D_INVOICE = "D_INVOICE";
    public static final String D_BILL = "D_BILL";

    public static final String D_ESTIMATE = "D_ESTIMATE";
    public static final String D_TIMESHEET = "D_TIMESHEET";

    public static final String D_CREDIT_MEMO = "D_CREDIT_MEMO";
    public static final String D_DEBIT_MEMO = "D_DEBIT_MEMO";


    public static final String D_PURCHASE_ORDER="D_PURCHASE_ORDER";
    public static final String D_SALE_ORDER="D_SALE_ORDER";
    public static final String D_PURCHASE="D_PURCHASE";
    public static final String D_EXPRESS_SALE="D_EXPRESS_SALE";

    /**
     * Not final, so setStringsA can overwrite them; until it runs, they hold these English
     * defaults.
     */
    public static String TOTAL_NUMBER = "TOTAL NUMBER";
    public static String AMOUNT = "AMOUNT";
    public static String NAME = "NAME";
    public static String ADDRESS = "ADDRESS";
    public static String PHONE = "PHONE";

    public final static String INVOICE_IN_PR = "INVOICE_IN_PR";
    public final static String INVOICE_IN_PR_INCLUDED = "INCLUDED";

    /**
     * Replaces only TOTAL_NUMBER and AMOUNT from string resources; NAME, ADDRESS and PHONE keep
     * their defaults. The fields are static, so they follow the locale of the context passed on
     * the latest call.
     */
    public static void setStringsA(Context context){
        TOTAL_NUMBER = context.getResources().getString(R.string.sales_total_number);
        AMOUNT = context.getResources().getString(R.string.report_caption_amount);

    }
}
