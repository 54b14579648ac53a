/*
 * Static helpers for an order and accounting app: they parse and format money strings, build date
 * ranges and labels, split order totals into pre-tax, tax and charge amounts, generate order and
 * account numbers, and pad, fold and convert short strings. Money text comes in through
 * stringToMoney, which takes off any sign and hands the rest to processCommas, and goes out
 * through formatMoney or the shared DecimalFormat fields. Those formats and the locale are shared
 * static state that setLocale rebuilds, so decimal separators follow the last call to it. The
 * order number templates are derived once at class load and read by orderNumber, orderNumberTp and
 * formatBigInteger. The tax methods read stock tax rates and settings through the data sources,
 * and the two public entry points choose the standard or the simple calculation from the company
 * settings.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.util.accounting.AccountingUtils1;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

/**
 * Holds only static members, so every method works on class-level state and its arguments, and
 * nothing here needs an instance.
 */
public class NumberUtils {

	/**
	 * Each raw template is a letter prefix and a six-digit run, and processNumberTemplate reduces
	 * it to prefix plus width. saleOrdTemplate also stands in for a missing last number in
	 * parseBigInteger, which then reads it as 1.
	 */
	static final String saleOrdTemplate = "ORD000001";
	static final String quoteOrdTemplate = "QUT000001";
	static final String purchaseOrdTemplate = "PRC000001";
	static final String incomeOrdTemplate = "INC000001";
	static final String GLTemplate = "GL000001";
	
	/**
	 * Each holds a prefix plus a two-digit width, such as ORD06 for ORD000001. formatBigInteger
	 * splits the value back at its last two characters, so anything assigned here must end in
	 * exactly two digits.
	 */
	public static String quoteNumberTemplate;
	public static String purchaseNumberTemplate;
	public static String incomeNumberTemplate;
	public static String gLNumberTemplate;
	public static String orderNumberTemplate;
	
	static {
		// Static initialisers run in textual order, so this runs before locale and the
		// DecimalFormat fields below are assigned, and the template code reached from here must
		// not depend on them.
		setOrderNumberTemplateSeparate();
		setGLNumberTemplate();
	}
	
	/**
	 * Starts as US. setLocale replaces it and rebuilds the three formats, which read it only when
	 * they are created.
	 */
	public static Locale locale = Locale.US;
	
	/**
	 * Display samples, one for each pattern in DATE_FORMATS at the same index, so the two arrays
	 * must keep the same length and order.
	 */
	public final static String[] DATE_FORMATS_STR = {
			"18 Jan 1944",
			"18-01-1944", 
			"18/01/1944",
			"Jan 18 1944",
			"01-18-1944",
			"01/18/1944"};
	
	public final static String[] DATE_FORMATS = {
			"dd MMM yyyy", 
			"dd-MM-yyyy",
			"dd/MM/yyyy",
			"MMM dd yyyy",
			"MM-dd-yyyy",
			"MM/dd/yyyy"};

	/**
	 * Upper-case English abbreviations with January at index 0, matching Calendar.MONTH numbering.
	 */
	public final static String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
	
	/**
	 * Two fixed decimals, no grouping and at least one integer digit. The decimal separator comes
	 * from the locale, so 1234.5 prints as 1234.50 under US and as 1234,50 under a comma locale.
	 */
	static public DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(locale));
	static public DecimalFormat df4 = new DecimalFormat("#0.0000", new DecimalFormatSymbols(locale));
	static public DecimalFormat dfInt = new DecimalFormat("#0", new DecimalFormatSymbols(locale));

	
	
    /**
     * Gets the locale.
     *
     * @return the locale
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Sets the locale and recreates the decimal formats
     *
     * @param locale the new locale
     */
    public static void setLocale(Locale locale) {
        
    	// A locale with Arabic language is swapped for US before anything is stored, so the
    	// formats use US symbols (ASCII digits and a dot), which processCommas and stringToMoney
    	// can read back.
    	if (locale.getLanguage().toUpperCase().equals("AR")) {
    		locale = Locale.US;
    	}
        
    	NumberUtils.locale = locale;
        
        // The fields are replaced with new objects, so a DecimalFormat fetched earlier through
        // getDf keeps the old symbols.
        df = new DecimalFormat("#0.00", new DecimalFormatSymbols(locale));
    	df4 = new DecimalFormat("#0.0000", new DecimalFormatSymbols(locale));
    	dfInt = new DecimalFormat("#0", new DecimalFormatSymbols(locale));
    }

	public static DecimalFormat getDf() {
		return df;
	}

	/**
	 * Linear scan that returns the key of the first entry, in the map's iteration order, whose
	 * value equals the argument under Objects.equals, so a null value matches a null-valued entry.
	 * It returns null when nothing matches, which looks the same as a matching null key.
	 */
	public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
	    for (Map.Entry<T, E> entry : map.entrySet()) {
	        if (Objects.equals(value, entry.getValue())) {
	            return entry.getKey();
	        }
	    }
	    return null;
	}

	/*
	 * Returns the non-digit prefix of the template followed by the
	 * two-digit length of the remaining part.
	 */
	public static String processNumberTemplate(String template) {
		
		// A null or one-character template falls back to 05, which is an empty prefix with width
		// five.
		if (template == null || template.length() < 2)
			return "05";
		
		StringBuffer buf = new StringBuffer();
		// Collects characters up to the first digit. Everything from that digit on counts toward
		// the width, digits or not.
		for (int i = 0; i < template.length(); i++) {
			char c = template.charAt(i);
			if (c >= '0' && c <= '9')
				break;
			buf.append(c);
		}
		
		String suffix = new String(buf);
		
		int len = template.length() - suffix.length();
		
		String slen = Integer.toString(len);
		
		// For ORD000001 the prefix is ORD and the width is 9 - 3 = 6, padded to two digits, which
		// gives ORD06. A width over 99 would be cut to its first two digits by paddedLString.
		return suffix + paddedLString(slen, 2, "0");
		
	}
	
	public static Vector<String> getMonths(Date date) {
		

		Calendar cal = Calendar.getInstance(Locale.US);
		if (date != null) {
			cal.setTime(date);
		}
		

        // Steps back a year, then forward one month per pass, so the twelve labels run from eleven
        // months before the date's month up to that month; a date in March gives Apr through Mar.
        // The names come from SimpleDateFormat with the default locale, not Locale.US.
        cal.add(Calendar.YEAR, -1);
        SimpleDateFormat format1 = new SimpleDateFormat("MMM");
        Vector<String>  retval = new Vector<String>();
        
        for (int mm = 0; mm < 12; mm++) {
			cal.add(Calendar.MONTH, 1);
            String newDate = format1.format(cal.getTime());
            retval.add(newDate);
        }
		
		
		return retval;
	}
	
	public static Vector<String> getDays(Date date) {
		

		Calendar cal = Calendar.getInstance(Locale.US);
		if (date != null) {
			cal.setTime(date);
		}
		
        // Goes back seven days, then forward one day at a time, giving the seven weekday names
        // that end on the date itself, oldest first.
        cal.add(Calendar.DAY_OF_YEAR, -7);
        SimpleDateFormat format1 = new SimpleDateFormat("EE");
        Vector<String>  retval = new Vector<String>();
        
        for (int dd = 0; dd < 7; dd++) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
            String newDate = format1.format(cal.getTime());
            retval.add(newDate);
        }
		
		
		return retval;
	}
	
	public static String transformDate(String time) {
		String trnsDate = time;
		// Parses with the shared Utils.simpleDateFormat and renders the result as day, short month
		// and two-digit year. On any parse failure the input string is returned unchanged.
		SimpleDateFormat sdf1 = Utils.simpleDateFormat;
        SimpleDateFormat sdf3 = new SimpleDateFormat("dd MMM yy");
        try {
			Date dt = sdf1.parse(time);
			trnsDate = sdf3.format(dt);
		} catch (Exception e) {
		}
        
        return trnsDate;
	}
	
	public static Vector<String> getDaysMonth(Date date) {
		

		Calendar cal = Calendar.getInstance(Locale.US);
		if (date != null) {
			cal.setTime(date);
		}

        // Goes back thirty days, then takes thirty-one single steps, so the day-of-month labels
        // run from 29 days before the date to the day after it.
        cal.add(Calendar.DATE, -30);
        SimpleDateFormat format1 = new SimpleDateFormat("dd");
        
        Vector<String>  retval = new Vector<String>();
        
        for (int dd = 0; dd < 31; dd++) {
			cal.add(Calendar.DATE, 1);
            String newDate = format1.format(cal.getTime());
            retval.add(newDate);
        }
		
		
		return retval;
	}
	
	public static String dateString() {
		
		Date today = new Date();

		// The output pattern is whatever Utils.simpleDateFormat is set to, the same formatter the
		// parsing methods here use, so dateString output parses back through stringDate.
		SimpleDateFormat sdf = Utils.simpleDateFormat;

		return sdf.format(today);
	}
	
	public static Vector<String> intervalStrings(int interval) {
		
		Vector<String> retv = new Vector<String>();
		// Interval code 3 selects the current week, 6 selects today alone, and any other value
		// selects the current month. Each result is a start string and an end string.
		switch (interval) {
		case 3:
			retv = weekStrings();
			break;
		case 6:
			retv = dateStrings();
			break;
		default:
			retv = monthStrings();
			break;
		}
		
		return retv;
	}

	/**
	 * Both entries are today's date, so the caller gets a one-day range in the same two-element
	 * shape as weekStrings and monthStrings.
	 */
	public static Vector<String> dateStrings() {

			SimpleDateFormat sdf = Utils.simpleDateFormat;
			
			Date startDate = new Date();// The start date you want.
			Date endDate = new Date(); // The end date you want.
			
			
			
			String maxDate = sdf.format(startDate);
			String minDate =  sdf.format(endDate);
			Vector<String> retVal = new Vector<String>();
			retVal.add(maxDate);
			retVal.add(minDate);
			
			
			return retVal;

	}
	
	public static Vector<String> monthStrings() {
		
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		Calendar start = Calendar.getInstance(Locale.US);
        // Setting the first of the month, then adding one month and taking away one day, lands on
        // the month's last day for 28, 29, 30 and 31 day months alike. In February of a leap year
        // the pair is the 1st and the 29th.
        start.set(Calendar.DAY_OF_MONTH, 1);

		Date startDate = start.getTime();// The start date you want.
		
		start.add(Calendar.MONTH, 1);
		start.add(Calendar.DAY_OF_YEAR, -1);

		Date endDate = start.getTime(); // The end date you want.

		String maxDate = sdf.format(startDate);
		String minDate =  sdf.format(endDate);
		Vector<String> retVal = new Vector<String>();
		retVal.add(maxDate);
		retVal.add(minDate);
		
		
		return retVal;
		
	}
	
	public static Vector<String> weekStrings() {

		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		Calendar start = Calendar.getInstance(Locale.US);
        // Day-of-week 1 is Sunday in Calendar, so with the US calendar this moves to the Sunday of
        // the current week. Adding 7 gives the next Sunday, so the end is seven days after the
        // start.
        start.set(Calendar.DAY_OF_WEEK, 1);
		Date startDate = start.getTime();// The start date you want.
		
		start.add(Calendar.DAY_OF_WEEK, 7);
		
		Date endDate = start.getTime(); // The end date you want.


		String maxDate = sdf.format(startDate);
		String minDate =  sdf.format(endDate);
		
		Vector<String> retVal = new Vector<String>();
		retVal.add(maxDate);
		retVal.add(minDate);
		
		return retVal;
	}

	/**
	 * Same range as monthStrings but as Date objects. These keep the current time of day rather
	 * than midnight, which matters when comparing them with stored dates.
	 */
	public static Vector<Date> monthDates() {

		Calendar start = Calendar.getInstance(Locale.US);
        start.set(Calendar.DAY_OF_MONTH, 1);

		Date startDate = start.getTime();// The start date you want.
		
		start.add(Calendar.MONTH, 1);
		start.add(Calendar.DAY_OF_YEAR, -1);

		Date endDate = start.getTime(); // The end date you want.

		
		Vector<Date> retVal = new Vector<Date>();
		retVal.add(startDate);
		retVal.add(endDate);
		
		
		return retVal;
		
	}

	/**
	 * Date counterpart of weekStrings, also carrying the current time of day.
	 */
	public static Vector<Date> weekDates() {

		Calendar start = Calendar.getInstance(Locale.US);
        start.set(Calendar.DAY_OF_WEEK, 1);
		Date startDate = start.getTime();// The start date you want.
		
		start.add(Calendar.DAY_OF_WEEK, 7);
		
		Date endDate = start.getTime(); // The end date you want.


		Vector<Date> retVal = new Vector<Date>();
		retVal.add(startDate);
		retVal.add(endDate);
		
		return retVal;
	}

	/**
	 * A parse failure or null input leaves the result at the current moment, so callers cannot
	 * tell a bad string from today.
	 */
	public static Date stringDate(String time) {
		
		Date prevDate = new Date();
		
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		try {
			prevDate = sdf.parse(time);
		} catch (Exception e) {

		}
		return prevDate;
		
	}
	
	public static String processDateQ(String date) {
		
		// Produces a SQL-style literal: the bare word null for blank input or any date that cannot
		// be read, and otherwise the value in single quotes.
		if (date == null || date.trim().length() == 0) {
			return "null";
		}
		String retVal = date.trim();
		// A string shaped like year-month-day is quoted as it is, without being checked as a real
		// date.
		if (retVal.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d")) {
			return "'" + retVal + "'";
		}
		// Slash dates are tried first as day/month/year with leniency off, so an impossible day
		// such as a four-digit first field fails and falls through to year/month/day. sdf2 is
		// lenient and rewrites out-of-range fields instead of rejecting them.
		if (retVal.matches("\\d+/\\d\\d/\\d+")) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("d/MM/yyyy");
			sdf1.setLenient(false);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/d");
			SimpleDateFormat sdfFinal = Utils.simpleDateFormat;
			Date dd = new Date();
			try {
				dd = sdf1.parse(retVal);

				retVal = sdfFinal.format(dd);
			} catch (Exception e) {
				try {
					dd = sdf2.parse(retVal);

					retVal = sdfFinal.format(dd);
				} catch (Exception e1) {
					return "null";
				}
			}
		} else if (retVal.matches("\\d\\d-\\d\\d-\\d\\d\\d\\d")) {
			SimpleDateFormat sdfFinal = Utils.simpleDateFormat;
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
			Date dd = new Date();
			try {
				dd = sdf1.parse(retVal);

				retVal = sdfFinal.format(dd);
			} catch (Exception e) {

				return "null";
			}
		}

		// Strings that match none of the three shapes reach here unconverted and are quoted as
		// trimmed.
		return "'" + retVal + "'";

	}
	
	
	public static String reformatDate(String year) {
		
		String retVal = year;
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfFinal = Utils.simpleDateFormat;
		// Only strings containing a slash are parsed again as dd/MM/yyyy. Anything else, and any
		// slash string that fails to parse, is returned as given, and a null argument throws at
		// indexOf.
		int idx = year.indexOf("/");
		if (idx > -1) {
			try {
				Date dd = sdf1.parse(retVal);

				retVal = sdfFinal.format(dd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		return retVal;

	}

	public  static String tranformDate(Date date) {
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");

		String cdate = sdf2.format(date);
		
		return cdate;
	}
	
	public static String tranformDateLong(String date) {
		String retVal = "";
		
		SimpleDateFormat sdf1 = Utils.simpleDateFormat;
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy", Utils.locale);
	
		Date prevDate = new Date();

		// Blank input, like an unparseable string, leaves prevDate at now. The result is then
		// today's date in day, short month, year form, with month names from Utils.locale.
		if (date != null && date.length() > 0) {
			try {
				prevDate = sdf1.parse(date);
			} catch (Exception e) {
				
			}
		}
		retVal = sdf2.format(prevDate);

		return retVal;
	}

	public static double doubleValue(String value) {
		
		double retval = 0;
		// Null, empty or non-numeric text gives 0. There is no comma or sign cleanup as in
		// stringToMoney, so 1,5 gives 0 while 12.5 gives 12.5.
		if (value == null || value.length() == 0)
			return retval;
		
		try {
			retval = Double.valueOf(value);
		} catch (NumberFormatException nfe) {
		}
		return retval;
	}
	
	public static Vector<String> calculatePriceTaxPerItem(Vector<OrderLine> orderItems, String charges, boolean inclusive, Context context) {
    	
		Vector<String> retv;
    	
    	CompanySettings settings = CompanySettings.getInstance(context);
    	boolean isStandard = settings.isStandard();
    	
    	// Both paths return pre-tax total, tax total and charges in that order, so callers index
    	// the result the same way whichever setting is active.
    	if (isStandard) {
    		retv = calculatePriceTaxPerItemStandard(orderItems, charges, inclusive, context);
    	} else {
    		retv = calculatePriceTaxPerItemOLD(orderItems, charges, inclusive, context);
    	}
    	
		return retv;

    }

	
	public static Vector<String> calculatePriceAndTax(Context context, String initTotal, String preTaxTotal, String charges, String taxSelected, boolean inclusive) {
    	
		Vector<String> retv;
    	
    	CompanySettings settings = CompanySettings.getInstance(context);
    	boolean isStandard = settings.isStandard();
    	
    	// The standard method takes charges before preTaxTotal, while this method takes them the
    	// other way round. Arguments are matched by name here, so keep that mapping if either
    	// signature changes. The simple path receives no preTaxTotal at all.
    	if (isStandard) {
    		retv = calculatePriceAndTaxStandard(initTotal, charges, preTaxTotal, taxSelected, inclusive, context);
    	} else {
    		retv = calculatePriceAndTaxSimple(initTotal, charges, taxSelected, inclusive);
    	}
    	
		return retv;

    }
	
	public static Vector<String> calculatePriceAndTaxSimple(String initTotal, String charges, String taxSelect, boolean inclusive) {
    	
		Vector<String> retVector = new Vector<String>();
		double total =  stringToMoney(initTotal);
    	String preTaxTotal = initTotal;
    	String taxTotal = "0.00";

		
		// With NO_TAX or a one-word selection, the input total is returned as given, not
		// reformatted, and tax stays 0.00.
		if (!taxSelect.equals(SaleNew.NO_TAX)) {
				
			// The selection is a tax name followed by a rate token. Index (taxlen - 2) + 1 is just
			// the last token, so GST 10% gives 10 and a rate of 0.10.
			String taxes[] = taxSelect.split(" ");
			
			int taxlen = taxes.length;
			if (taxlen >= 2) {
				String tax = taxes[(taxlen - 2) + 1].replaceAll("%", "");
				double tax1 = doubleValue(tax)/100.00;
				double preTax;
				double taxOnly;

				// An inclusive total is split: 110.00 at 10% gives pre-tax 100.00 and tax 10.00.
				// An exclusive total is kept whole and tax is added on top: 100.00 gives tax
				// 10.00.
				if (inclusive) {
					
					preTax = (total/(1 + tax1));
					taxOnly = total - preTax;
					
				} else {
					
					preTax = total;
					taxOnly = total*tax1;
					
				}
				
				preTaxTotal = formatMoney(preTax);
				taxTotal = formatMoney(taxOnly);

			}

		}

		// Charges pass through untouched, and this path never taxes them.
		retVector.add(preTaxTotal);
		retVector.add(taxTotal);
		retVector.add(charges);
		
		
		
		return retVector;
	}


	
	
	public static Vector<String> calculatePriceAndTaxStandard(String initTotal, String charges, String preTaxTotal, String taxSelect, boolean inclusive, Context context) {
    	
		double total, total1; 
		
		Vector<String> retVector = new Vector<String>();

    	// Here tax holds the charges amount, not a tax. It is later replaced by the charges net of
    	// their own tax.
    	double tax = stringToMoney(charges);
    	total1 = stringToMoney(preTaxTotal);
    	total = stringToMoney(initTotal);
    			
    	// Charges are taxed at 10% unless the company setting overrides the charges tax, in which
    	// case AccountingUtils1 supplies the ratio.
    	double taxesTax = 0.1;
    	
		CompanySettings settings = CompanySettings.getInstance(context);
		boolean overChrgTax = settings.isOverwriteChargesTaxB();
		if (overChrgTax) {
			taxesTax = AccountingUtils1.getTaxRatio(settings.getChargesTax());
		} 

		
		// A positive preTaxTotal is a part of the total that is kept out of the tax calculation.
		// It is removed here and added back to the pre-tax figure at the end.
		if (total1 > 0) {
			total = total - total1;
		}
		
		double taxOnly = 0;
		double preTax = total;
		
		if (!taxSelect.equals(SaleNew.NO_TAX)) {
				
			String taxes[] = taxSelect.split(" ");
			double tax1 = 0;
			
			int taxlen = taxes.length;
			if (taxlen >= 2) {
				String taxRate = taxes[(taxlen - 2) + 1].replaceAll("%", "");
				tax1 =doubleValue(taxRate)/100.00;
				 

				// In both modes tax is computed on the pre-tax base. Inclusive 110.00 at 10% gives
				// base 100.00 and tax 10.00, and exclusive 100.00 gives the same base and tax.
				if (inclusive) {
					preTax = total/(1 + tax1);
					
				} else {
					preTax = total;
				}
				taxOnly = preTax * tax1;
				// Charges are taxed only inside this branch, so with NO_TAX they come back at
				// their full formatted amount with no tax. Worked case, inclusive at the default
				// ratio: total 150, preTaxTotal 40, charges 11 and tax 10% give pre-tax 100 + 40 =
				// 140.00, tax 10 + 1 = 11.00 and charges 10.00.
				if (tax > 0) {
					double ct = tax;
					if (inclusive) {
						// Charges include their own tax at the charges tax rate
						ct = tax / (1.0 + taxesTax);
					} 
					
					double ctx = ct*taxesTax;
					taxOnly += ctx;
					tax = ct;
				}
				

			} 
		}

		double ptotal = preTax;
		if (total1 > 0) {
			ptotal += total1;
		}
		String preTaxTotal1 = formatMoney(ptotal);
		String taxTotal = formatMoney(taxOnly);
		String chargeTotal = formatMoney(tax);
		
		
		
		retVector.add(preTaxTotal1);
		retVector.add(taxTotal);
		retVector.add(chargeTotal);
		
		
		
		
		
		return retVector;
	}




	
	
	
	public static Vector<Double> reCalculatePriceAndTax(double initTotal, double chargeTax, double taxSelect, boolean inclusive) {
    	
		double taxOnly;
		double preTax;
		Vector<Double> retVector = new Vector<Double>();

	
		// Recovers the tax ratio from an earlier split. With initTotal as the pre-tax amount and
		// chargeTax as its tax, both branches reduce to chargeTax / initTotal. A zero initTotal
		// does not throw but makes the ratio infinite or NaN.
		Double total = initTotal + chargeTax;
				
		double tax1 = 0;
		if (inclusive) {
			tax1 = (total - initTotal)/initTotal;
		} else {
			tax1 = chargeTax / initTotal;
		}
		
		 

		// The taxSelect amount is taken out of the gross before it is split again at the recovered
		// ratio, and then added back to the pre-tax figure. For example, 100, 10 and 20 give ratio
		// 0.1, remainder 90, pre-tax about 81.82 + 20 = 101.82 and tax about 8.18, all returned
		// unrounded.
		Double newtotal = total - taxSelect;
		if (inclusive) {
			preTax = newtotal/(1 + tax1);
		} else {
			preTax = newtotal/(1 + tax1);
		}
		
		taxOnly = newtotal - preTax;
		
		
		retVector.add(preTax + taxSelect);
		retVector.add(taxOnly);
		
		return retVector;
	}
	
	
	public static String extractTaxRate(String itemTax) {
		String retv = "0.0";
		if (itemTax == null || itemTax.length() == 0 || itemTax.equals(SaleNew.NO_TAX)) {
		} else {
			// The rate is the last space-separated token with percent signs removed, so GST 10%
			// gives 10. Blank, NO_TAX and single-word input all give 0.0.
			String ara[] = itemTax.split(" ");
			if (ara.length > 1) {
				retv = ara[ara.length-1].replaceAll("%", "").trim();
			}
		}

		return retv;
	}

	
	public static String extractTaxName(String itemTax) {
		String retv = itemTax;
		
		// Joins every token but the last, so GST 10% gives GST and Sales Tax 5% gives Sales Tax. A
		// single word of two or more characters yields an empty string, a one-character string
		// comes back unchanged, and null throws.
		String ara[] = itemTax.split(" ");
		if (itemTax.length() > 1) {
			
				retv = "";
				for (int i = 0; i < (ara.length - 1); i++) {
					retv += ara[i] + " ";
				}
				retv = retv.trim();
			
		}
		
		return retv;
	}
	

	
	public static Hashtable<String, String> calculateTaxValues(Vector<OrderLine> orderItems, boolean inclusive, Context context) {
		Vector<Hashtable<String, String>> listItemsTax = new Vector<Hashtable<String, String>>();
		StockDataSource sds = new StockDataSource(context);
		sds.open();
		// Builds one name-and-amount entry for each taxable line, then merges the entries by tax
		// name, so the result maps each tax name to its summed tax.
		for (OrderLine line : orderItems) {
			
			String lineName = line.getName();
			String stockNu = line.getStockNu();
			String priceS = line.getPrice();
			String qtyS = line.getQuantity();
			double priceD = NumberUtils.stringToMoney(priceS);
			double qtyD = NumberUtils.stringToMoney(qtyS);

			// Lines with no name, no matching stock record, or stock set to NO_TAX contribute
			// nothing.
			if (lineName == null || lineName.length() <= 0)
				continue;

			Stock stk = sds.getStockByNumberOrName(stockNu, lineName);

			if (stk == null) {continue;}
			
			String stockTax = stk.getTax();
			if (stockTax.equals(SaleNew.NO_TAX))
				continue;

			String stockTaxRate = stk.getTaxRate();
			
			double tx_r = NumberUtils.doubleValue(stockTaxRate);
			

			Hashtable<String, String> listTaxA = new Hashtable<String, String>();
			// The tax name is the stock's tax string without its last token, so GST 10% becomes
			// GST. The rate itself comes from the stock's separate rate field and is read as a
			// percentage.
			int lidx = stockTax.lastIndexOf(" ");
			if (lidx > -1) {
				stockTax = stockTax.substring(0, lidx);
				stockTax = stockTax.trim();
			}
			listTaxA.put("TOTAL_TAX", stockTax);
			double lineTotal = priceD * qtyD;
			// Inclusive line totals have the tax backed out, and exclusive ones have it added.
			// Price 55 by quantity 2 at 10% gives 10.00 inclusive and 11.00 exclusive.
			double lineTax = inclusive ? lineTotal - lineTotal / (1 + tx_r / 100.00) : lineTotal * tx_r / 100.00;
			listTaxA.put("TOTAL_PRICE", formatMoney(lineTax));
			listItemsTax.add(listTaxA);
			
		}
		
		
		Hashtable<String, String> retv = new Hashtable<String, String>();
		
		for (Hashtable<String, String> listTaxB : listItemsTax) {

			String key = listTaxB.get("TOTAL_TAX");
			String value = listTaxB.get("TOTAL_PRICE");

			// The scan over a copy of the keys is a containment test. A repeated name is summed
			// with addMoney, which formats with the shared df and so follows the locale's
			// separator.
			Set set = retv.keySet();
			if (set != null) {
				
				boolean found = false;
				Vector<String> ff = new Vector<String> (set);
				for (String k : ff) {
					
					if (k.equals(key)) {
						found = true;
						
							retv.put(key, NumberUtils.addMoney(retv.get(key), value));
						break;
					}
					
					
				}
				if (found == false) {
					retv.put(key, value);
				}
				
			} else {
				retv.put(key, value);
			}
		}

	
		
		return retv;
	}

		
	public static String extractTax(String preTaxItemValue) {
    	
		String chItemPrice = "";

    	Vector<String> retVector = new Vector<String>();

		// Returns the rate token without its percent sign: 0 for NO_TAX, 0.00 when there is no
		// rate token, and 10 for GST 10%. Unlike extractTaxRate, the token is not trimmed, and
		// null throws.
		if (preTaxItemValue.equals(SaleNew.NO_TAX)) {
			chItemPrice ="0";
		} else {
			String taxes[] = preTaxItemValue.split(" ");
			if (taxes.length < 2)
				chItemPrice = "0.00";
			else {
				String tax = taxes[(taxes.length - 2) + 1].replaceAll("%", "");
				chItemPrice = tax;
			}

		} 
		
		
		return chItemPrice;
	}

	
	
	
	public static Vector<String> calculatePriceTaxPerItemOLD(Vector<OrderLine> orderItems, String charges, boolean inclusive, Context context) {
    	
		double total;
    	double total1;
    	double taxOnly;
    	double preTax;
		Vector<String> retVector = new Vector<String>();
		
		
		StockDataSource sds = new StockDataSource(context);
		sds.open();
		TaxDataSource tDs = new TaxDataSource(context);
		tDs.open();
		
		total = 0;
		total1 = 0;

		if (orderItems != null) {
			
			// Each line's amount is price times quantity. The rate comes from the matching stock
			// record and is 0 when none is found, so such a line counts wholly as pre-tax.
			for (OrderLine line : orderItems) {
				String itemName = line.getName();
				String chStockNumber = line.getStockNu();
				String qty = line.getQuantity();
				String preTaxStr = line.getPrice();
				
				double qtyD =  stringToMoney(qty);
				double preTaxD =  stringToMoney(preTaxStr);
				
				double lineTotal = 0;

				lineTotal = preTaxD * qtyD;
				Stock stk = sds.getStockByNumberOrName(chStockNumber, itemName);
				double itemTaxRate = 0;
				
				if (stk != null) {
					
					String chItemPrice = stk.getTaxRate();
					itemTaxRate = doubleValue(chItemPrice)/100.00;
				}
				
				// In this method total gathers pre-tax amounts and total1 gathers tax, the reverse
				// of the standard method's naming. For example, price 10, quantity 3 and rate 10%
				// exclusive add 30 and 3.
				if (inclusive) {

					preTax = (lineTotal/(1 + itemTaxRate));
					total = total + preTax;
					taxOnly = lineTotal - preTax;
					total1 = total1 + taxOnly;
					
				} else {

					preTax = lineTotal;
					total = total + preTax;
					taxOnly = lineTotal*itemTaxRate;
					total1 = total1 + taxOnly;
				}
				

			}
		}


		sds.close();
		tDs.close();

		// Charges are returned exactly as passed in, neither formatted nor taxed.
		String chargeTotal = formatMoney(total);

		String chargeTax = formatMoney(total1);
	
		retVector.add(chargeTotal);
		retVector.add(chargeTax);
		retVector.add(charges);
		
		
		return retVector;
	}

	public static Vector<String> calculatePriceTaxPerItemStandard(Vector<OrderLine> orderItems, String charges, boolean inclusive, Context context) {
    	
		double total = 0;
    	double total1 = 0;

		double taxesTax = 0;
    	double taxOnly;
    	double preTax;
		Vector<String> retVector = new Vector<String>();

		
		double chargesD = stringToMoney(charges);
	    	
		SettingsDataSource setDs = new SettingsDataSource(context);
		setDs.open();
		
		String chargesTax = setDs.getSettingValByName("CHARGES_TAX");

		setDs.close();
		
		// The charges tax here comes from the CHARGES_TAX setting and stays 0 when charges are
		// zero or the setting is unset or NO_TAX. calculatePriceAndTaxStandard instead defaults to
		// 10% and reads CompanySettings.
		if (chargesD > 0 && chargesTax != null && chargesTax.length() > 0 && !chargesTax.equals(SaleNew.NO_TAX)) {
			taxesTax = AccountingUtils1.getTaxRatio(chargesTax);
		}
		
		
		StockDataSource sds = new StockDataSource(context);
		sds.open();
		TaxDataSource tDs = new TaxDataSource(context);
		tDs.open();

		if (orderItems != null) {
			
			for (OrderLine line : orderItems) {
				String itemName = line.getName();
				String chStockNumber = line.getStockNu();
				String qty = line.getQuantity();
				String preTaxStr = line.getPrice();
				
				double qtyD =  stringToMoney(qty);
				double preTaxD =  stringToMoney(preTaxStr);
				
				double lineTotal = 0;

				lineTotal = preTaxD * qtyD;
				Stock stk = sds.getStockByNumberOrName(chStockNumber, itemName);
				double itemTaxRate = 0;
				
				if (stk != null) {
					
					String chItemPrice = stk.getTaxRate();
					itemTaxRate = doubleValue(chItemPrice)/100.00;
				}
				
				// Lines are handled as in the older method, except that total1 now holds pre-tax
				// and total holds tax.
				if (inclusive) {

					preTax = (lineTotal/(1 + itemTaxRate));
					total1 = total1 + preTax;
					taxOnly = lineTotal - preTax;
					total = total + taxOnly;
					
				} else {

					preTax = lineTotal;
					total1 = total1 + preTax;
					taxOnly = lineTotal*itemTaxRate;
					total = total + taxOnly;
				}
				

			}
		}


		
		double taxOnly1 = 0;
		
		// Charges are taxed whatever the lines' tax, even with no order lines. Inclusive charges
		// of 22.00 at a 10% ratio become 20.00 with 2.00 tax, while exclusive 22.00 stays 22.00
		// with 2.20 tax.
		if (chargesD > 0) {
			if (inclusive) {
				// Charges include their own tax at the charges tax rate
				chargesD = chargesD / (1.0 + taxesTax);
			}
			taxOnly1 = taxesTax * chargesD;
		}
		
		
		// The tax figure combines line tax with charge tax, and the third entry is the charges net
		// of tax rather than the string passed in.
		taxOnly = total + taxOnly1;

		
		sds.close();
		tDs.close();

		String chargeTotal = formatMoney(total1);

		String chargeTax = formatMoney(taxOnly);
		String totalCharges = formatMoney(chargesD);
		
		
		retVector.add(chargeTotal);
		retVector.add(chargeTax);
		retVector.add(totalCharges);
		
		
		return retVector;
	}
	
	/**
	 * Refreshes only the sale template, while setOrderNumberTemplateSeparate also refreshes quote,
	 * purchase and income.
	 */
	public static void setOrderNumberTemplate() {

		String otpl = saleOrdTemplate;
		orderNumberTemplate = NumberUtils.processNumberTemplate(otpl);
	}
	
	
	public static void setOrderNumberTemplateSeparate() {

		orderNumberTemplate = NumberUtils.processNumberTemplate(saleOrdTemplate);
		quoteNumberTemplate = NumberUtils.processNumberTemplate(quoteOrdTemplate);
		purchaseNumberTemplate = NumberUtils.processNumberTemplate(purchaseOrdTemplate);
		incomeNumberTemplate = NumberUtils.processNumberTemplate(incomeOrdTemplate);
	}
	
	public static void setGLNumberTemplate() {

		String otpl = GLTemplate;
		gLNumberTemplate = NumberUtils.processNumberTemplate(otpl);
	}
	
	public static String getOrderNumberTemplate() {
		
		return orderNumberTemplate;
	}

	/**
	 * Null or empty types use the sale template. Matching is exact except for Time Sheet, which
	 * ignores case, and any other type, Sale included, gets the sale template.
	 */
	public static String getOrderNumberTemplate(String orderType) {
		String orderNumberTemplate1;
		
		if (orderType == null || orderType.length() == 0) {
			return orderNumberTemplate;
		}

		if (orderType.equals("Purchase Order") || orderType.equals("Bill") || orderType.equals("Purchase")) {
			orderNumberTemplate1 = purchaseNumberTemplate;
		} else if (orderType.equals("Salary") || orderType.equals("Other Income") || orderType.equals("Gift")) {
			orderNumberTemplate1 = incomeNumberTemplate;
		} else if (orderType.equals("Quote") || orderType.equalsIgnoreCase("Time Sheet")) {
			orderNumberTemplate1 = quoteNumberTemplate;
		} else {
			orderNumberTemplate1 = orderNumberTemplate;
		}

		return orderNumberTemplate1;
		 
	}

	public static String getGLNumberTemplate() {
		
		return gLNumberTemplate;
	}

	/**
	 * Reads the numeric part of a previous number, and null or 0 means there is none, which parses
	 * as 1 from the sale template. With a dash only the text from the dash on counts, so ABC-00012
	 * gives 12. Leading non-digits are skipped and later non-digits dropped, so INV12A3 gives 123.
	 */
	public static BigInteger parseBigInteger(String orderNumberTemplate, String lastNumber) {
		
		String orderNumber = lastNumber;
		if (orderNumber == null || orderNumber.equals("0"))
			orderNumber = saleOrdTemplate;
		
		int third = orderNumber.indexOf("-");
		if (third > -1 && third < orderNumber.length())
			orderNumber = orderNumber.substring(third);
		
		
		int i = 0;
		for (i = 0; i < orderNumber.length(); i++) {
			
			char c = orderNumber.charAt(i);
			if (c >= '0' && c <= '9') {
				break;
			}
			
		}
		
		orderNumber = orderNumber.substring(i);

		// Text with no digits at all becomes 0 instead of making BigInteger throw.
		if (orderNumber.length() == 0)
			orderNumber = "0";

		orderNumber = orderNumber.replaceAll("\\D", "");
		
		return new BigInteger(orderNumber);
	}

	public static String formatBigInteger(String orderNoTmp, BigInteger bi) {
		
		// Splits a processed template at its last two characters into prefix and width, then
		// left-pads the number with zeros, so ORD06 with 42 gives ORD000042. A number with more
		// digits than the width keeps only its leading digits, through paddedLString.
		int len = orderNoTmp.length();
		String num = "0";
		String orderNo = "";
		int ix = len - 2;
		
		String suffix = orderNoTmp.substring(0, ix);
		String scount = orderNoTmp.substring(ix);
		int count = Integer.parseInt(scount);
		num = bi.toString();
		

		String num1 = paddedLString(num, count, "0");
		
		orderNo = suffix + num1;
		return orderNo;
	}


	public static String paddedString(String str, int count) {
		
		// Left-aligns in a field of count characters, padding with spaces or cutting the end off.
		// ab with 4 gives ab and two spaces, and null gives count spaces.
		if (str == null)
			return String.format("%1$-" + count +"s", " ");

		if (str.length() > count) {
			return str.substring(0, count);
		} else {
			return String.format("%1$-" + count +"s", str);
		}

	}

	
	public static String getMoneyValue(String str) {
		
		if (str == null || str.length() == 0)
			return "0.0";
		
		String toEng = str.trim();
		
		// Spelled-out numbers become digits by plain substring replacement, so order matters. Tens
		// go first so that seventy does not become 7ty, and teens go before units so that fourteen
		// does not become 4teen.
		toEng = toEng.replaceAll("hundred", "100");

		toEng = toEng.replaceAll("ninety", "90");

		toEng = toEng.replaceAll("eighty", "80");

		toEng = toEng.replaceAll("seventy", "70");	

		toEng = toEng.replaceAll("sixty", "60");

		toEng = toEng.replaceAll("fifty", "50");

		toEng = toEng.replaceAll("forty", "40");

		toEng = toEng.replaceAll("thirty", "30");

		toEng = toEng.replaceAll("twenty", "20");	

		toEng = toEng.replaceAll("ten", "10");

		toEng = toEng.replaceAll("nineteen", "19");

		toEng = toEng.replaceAll("eighteen", "18");

		toEng = toEng.replaceAll("seventeen", "17");	

		toEng = toEng.replaceAll("sixteen", "16");

		toEng = toEng.replaceAll("fifteen", "15");

		toEng = toEng.replaceAll("fourteen", "14");

		toEng = toEng.replaceAll("thirteen", "13");	

		toEng = toEng.replaceAll("twelve", "12");

		toEng = toEng.replaceAll("eleven", "11");

		toEng = toEng.replaceAll("nine", "9");

		toEng = toEng.replaceAll("eight", "8");	

		toEng = toEng.replaceAll("seven", "7");

		toEng = toEng.replaceAll("six", "6");

		toEng = toEng.replaceAll("five", "5");

		toEng = toEng.replaceAll("four", "4");	

		toEng = toEng.replaceAll("three", "3");
		
		toEng = toEng.replaceAll("two", "2");
		
		toEng = toEng.replaceAll("one", "1");
		
		boolean isCent = false;
		String centS = null;
		
		// Text ending in cents or containing point is read as dollars then cents. A last token of
		// one or two digits followed by m also marks cents, and those digits are kept as the cents
		// value.
		if (toEng.endsWith("cents") || toEng.indexOf("point") > -1) {
			isCent = true;
		}
		
		String[] tk = toEng.split(" ");
		
		String theLast = tk[tk.length - 1];
		
		if (theLast.matches("\\d\\dm")) {
			
			centS = theLast.replaceAll("m", "");
			isCent = true;
		} else if (theLast.matches("\\dm")) {
			centS = theLast.replaceAll("m", "");
			isCent = true;
		}

		// After the dollar sign, letters and commas are removed, leaving digit groups separated by
		// spaces. split drops trailing empty tokens but keeps empty ones between double spaces,
		// and formatMoneyInt reads those as 0.
		toEng = toEng.replaceAll("\\$", "");
		toEng = toEng.replaceAll("[A-Za-z\\,]", "");
		
		String[] toEng1 = toEng.split(" ");

		String retVal = "";
		
		if (toEng1.length == 1) {
			retVal = toEng;
			retVal = formatMoney(retVal);
		} else if (toEng1.length > 1) {
			String tt = "0";
			
			// In cents mode all groups but the last are summed as whole dollars, and the last
			// becomes the cents, zero-padded to two digits. ten dollars five cents gives groups 10
			// and 5, so 10.05.
			if (isCent) {
				
				for (int k = 0; k < (toEng1.length - 1); k++) {
					tt = addMoney(tt, formatMoneyInt(toEng1[k]));
					
				}
				String AmountSecond = formatMoneyInt(tt);
				if (centS == null) {
					centS = formatMoneyInt(toEng1[toEng1.length - 1]);
				}
				tt = AmountSecond + "." + (centS.length() < 2 ? "0" + centS : centS);
				
			} else {
			
				// Otherwise the groups are added up, each cut to its integer part except the last,
				// so twenty five dollars gives 20 + 5.00 = 25.00.
				for (int k = 0; k < toEng1.length ;k++) {
					
					String sss = formatMoneyInt(toEng1[k]);
					if (k == toEng1.length-1)
						sss = formatMoney(toEng1[k]);
					tt = addMoney(tt, sss);
					
				}
			}
			
			
			
			
			retVal = formatMoney(tt);
			
		} else {
			retVal = "0.00";
		}
		
		return retVal;
	}

	public static String formatMoneyInt(String money1) {
		
		// Separators are normalised first, then only the part before the first dot is kept, so
		// 12.99 gives 12 and 1,5 gives 1. Blank text, the word null, values outside int range and
		// anything else Integer.valueOf rejects give 0.
		money1 = processCommas(money1);

		String str = money1;
		int result = 0;
		 
		if (str == null || str.length() == 0 || str.equals("null")) {
			str = "0";
		}
		try {
			 int idx = str.indexOf(".");

			result = Integer.valueOf((idx > 0 ? str.substring(0, idx) : str));
		} catch (Exception e) {
		}

		return Integer.toString(result);
	}
	
	
	public static String orderNumber(String lastNumber, boolean next) {
		
		String ordNo = getOrderNumberTemplate();
		BigInteger ff = parseBigInteger(ordNo, lastNumber);
		// Always advances when next is set. With no previous number (null or 0) the fallback
		// parses as 1, so the first number issued is 2, for example ORD000002.
		if (next)
			ff = ff.add(new BigInteger("1"));
		String orderNo = formatBigInteger(ordNo, ff);
		return orderNo;
		
	}
	public static String orderNumberTp(String lastNumber, boolean next, String orderType) {
		
		String ordNo = getOrderNumberTemplate(orderType);
		BigInteger ff = parseBigInteger(ordNo, lastNumber);
		// Advances only when a real previous number exists, so a type's first number is 1.
		// orderNumberTp(null, true, Bill) gives PRC000001, and PRC000007 with next set gives
		// PRC000008.
		if (next && lastNumber != null &&  !lastNumber.equals("0"))
			ff = ff.add(new BigInteger("1"));
		String orderNo = formatBigInteger(ordNo, ff);
		return orderNo;
		
	}

	public static String orderNumber(String lastNumber, boolean next, String prefex) {
		String ordNo = getOrderNumberTemplate();
		// Replaces the ORD prefix of the sale template with the given one before parsing and
		// formatting, so prefix INV with INV000007 and next set gives INV000008.
		ordNo = ordNo.replaceAll("ORD", prefex);
		
		
		BigInteger ff = parseBigInteger(ordNo, lastNumber);
		if (next)
			ff = ff.add(new BigInteger("1"));
		String orderNo = formatBigInteger(ordNo, ff);
		return orderNo;
		
	}

	

	public static Vector<String> processEmail(String emailx) {
	
		Vector<String> emailr = new Vector<String>();
		if (emailx == null)
			return emailr;
		
		// The address is whatever remains after every bracketed group is removed, so it must sit
		// outside the brackets: user@host <Name> gives the address and then Name. With the address
		// inside brackets no @ remains, and the vector comes back empty.
		String inp = emailx.replaceAll("<[^>]*>", "");
		String email = null;
		String name = null;
		if (inp.length() > 0 && inp.contains("@"))
			email = inp.trim();
		if (email != null) {
			emailr.add(email);
			String inp1 = emailx;
			
			String[] st = new String[1];
			
			// The name is the original text minus the address, with angle brackets stripped, and
			// it is added only when something is left.
			inp1 = inp1.replace(email, "");
			inp1 = inp1.trim();
			
			if (inp1.length() > 0) {
				st[0] = inp1;
				String fname = st[0];
				if (fname != null) {
					name = fname.replaceAll("<", "").replaceAll(">", "");
					if (name.length() > 0) {
						emailr.add(name);
					}
				}
			}


		}

		return emailr;
	}
	

	public static String getEmailAddress(String emailx) {
		
		if (emailx == null)
			return "";
		
		// Handles both layouts. Text outside brackets that contains @ is taken first; otherwise
		// the first bracketed section is used, so Name <user@host> gives user@host. A bracketed
		// section without @ is still returned, and with no brackets the text minus any bracket
		// groups comes back.
		String inp = emailx.replaceAll("<[^>]*>", "");
		String email = inp;
		if (inp.length() > 0 && inp.contains("@"))
			email = inp.trim();
		else {
			int b = emailx.indexOf("<");
			int e = emailx.indexOf(">");
			
			if (b > -1 && e >= b) {
				email = emailx.substring(b + 1, e);
				
				if (email.length() > 0 && email.contains("@")) {
					
					email = email.replaceAll("<", "");
					email = email.replaceAll(">", "");
					email = email.trim();
				}
			}
		}

		return email;
	}
	
	public static String paddedLString(String str, int count, String padding) {
		

		// Right-aligns in a field of count characters and turns every space into the padding,
		// spaces inside str included, so 7 with width 3 and padding 0 gives 007. Longer input
		// keeps its first count characters, and null gives count spaces with no padding applied.
		if (str == null)
			return String.format("%1$" + count +"s", " ");

		String str1;

		if (str.length() > count) {
			str1 =  str.substring(0, count);
		} else {
			str1 =  String.format("%1$" + count +"s", str);
		}

		return str1.replaceAll(" ", padding);

	}
	
	public static String paddedRString(String str, int count, String padding) {
		
		if (str == null)
			return String.format("%1$-" + count +"s", " ");

		String str1;

		// Left-aligned twin of paddedLString, so AB with width 5 and padding dot gives AB followed
		// by three dots. A space padding skips the replace step.
		if (str.length() > count) {
			str1 =  str.substring(0, count);
		} else {
			str1 =  String.format("%1$-" + count +"s", str);
		}
		
		if (!padding.equals(" ")) {
			str1 = str1.replaceAll(" ", padding);
		}

		return str1;

	}
	
	public static String processCommas(String money1) {

		if (money1 == null || money1.length() == 0) {
			return "";
		}
		
		// Returns a string holding only ASCII digits, e, E, plus and dot. Spaces, currency signs
		// and the minus sign are all removed, so callers must take the sign off first, as
		// stringToMoney and stringToInt do.
		String str = money1.replaceAll(" ", "");

		
		int twoDot = str.indexOf(".");
		int f = str.indexOf(",");
		
		if (twoDot == -1 && f > -1) {
			
			// A trailing comma group of one or two digits is a decimal separator
	        int idx = str.lastIndexOf(",");
	        int max = str.length();
	        
	        int delta = max - idx - 1;
	        // delta counts the digits after the last comma. 12,50 has 2 and becomes 12.50, while
	        // 1,234 has 3 and is left for the comma removal below, which gives 1234. A string that
	        // already has a dot never takes this path, so 1,234.56 keeps its dot.
	        if (delta < 3 && delta > 0) {
	        	str = str.substring(0, idx) + "." + str.substring(idx+1, max);
	        }
			
		}
		
		if (str.indexOf(",") > -1) {
			str = str.replaceAll(",", "");
		}
		
		try {
			// Encoding as US-ASCII turns each non-ASCII character into a question mark, and the
			// pattern on the next line strips that along with every other disallowed character.
			byte[] bb = str.getBytes("US-ASCII");
			str = new String(bb);
			str = str.replaceAll("[^0-9eE+\\.]", "");
		} catch (Exception e) {
		}
		
		
		return str;
	}
	
	public static String formatMoney(String money) {

		String str = money;
		double result = 0;
		 
		if (str == null || str.length() == 0 || str.equals("null")) {
			str = "0.00";
		}
		
		str = processCommas(str);
		try {
			result = Double.valueOf(str);
		} catch (Exception e) {
		}
		
		// Rounds half-up to two places through BigDecimal and prints with a dot and no grouping,
		// whatever the locale. new BigDecimal(double) keeps the exact binary value, so 2.675,
		// which is stored just below, gives 2.67, while 0.125 gives 0.13.
		BigDecimal bg = new BigDecimal(result);

		bg = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bg.toPlainString();
	}

	public static String formatMoneyOld(String money) {
		
		String str = money;
		double result = 0;
		 
		if (str == null || str.length() == 0 || str.equals("null")) {
			str = "0.00";
		}
		
		str = processCommas(str);
		try {
			result = Double.valueOf(str);
		} catch (Exception e) {
		}
		
		
		// Parses the same way as formatMoney(String) but prints with df, so the separator follows
		// the locale and rounding is DecimalFormat's default half-even.
		return df.format(result);
	}

	public static String formatMoney(double result) {

		double value = 0;
		try {
			value = Double.valueOf(result);
		} catch (Exception e) {
		}

		// Uses df, so the locale's separator and half-even rounding apply: 0.125 gives 0.12 here
		// but 0.13 through formatMoney(String).
		return df.format(value);
		
	}

	public static String formatMoney4(double result) {

		double value = 0;
		try {
			value = Double.valueOf(result);
		} catch (Exception e) {
		}

		return df4.format(value);
		
	}
	
	public static String addMoney(double d1, double d2) {
		double  dtot = d1 + d2;
		return df.format(dtot);
	}
	
	public static double getMax(Vector<String> vlist) {
		
		// Starts from 0, so an empty list, or one with only negative values, returns 0. Entries go
		// through stringToMoney, so bracketed amounts count as negative.
		double retVal = 0;
		for (String s : vlist) {
			double d = stringToMoney(s);
			if (retVal < d) {
				retVal = d;
			}
		}
		
		return retVal;
		
	}
	
	
	public static String addMoney(String mo1, String mo2) {
		
		String s = mo1;

		// Both sides go through stringToMoney, so blank or null counts as 0 and (5.00) as -5. The
		// sum is rounded by df only after the addition.
		double c1 = stringToMoney(mo1);
		double c2 = stringToMoney(mo2);

		double  dtot = c1 + c2;
		s = df.format(dtot);
		return s;
	}

	public static String addMoneyA(String mo1, String mo2) {

		double c1 = stringToMoney(mo1);
		double c2 = stringToMoney(mo2);

		double  dtot = c1 + c2;
		return showMoneyA(dtot);
	}

	public static String addInt(String mo1, String mo2) {
		

		// Unlike the money helpers, this does no cleanup, so null, blanks, decimals or separators
		// make Integer.valueOf throw.
		int c1 = Integer.valueOf(mo1);
		int c2 = Integer.valueOf(mo2);

		int  dtot = c1 + c2;
		
		return Integer.toString(dtot);
	}

	public static String devideMoney(String mo1, String mo2) {
		
		String s = mo1;

		double c1 = stringToMoney(mo1);
		double c2 = stringToMoney(mo2);

		double  dtot = 0;
		
		// A zero or unreadable divisor gives 0.00 instead of an infinite value.
		if (c2 != 0)
			dtot = c1/c2;
		
		s = df.format(dtot);
		return s;
	}

	public static String devideMoneyStr(String mo1, String mo2) {
		
		double c1 = stringToMoney(mo1);
		double c2 = stringToMoney(mo2);
		double  dtot = 0;
		
		if (c2 != 0)
			dtot = c1/c2;
		
		// Returns the unrounded quotient in Double.toString form, so 1 by 3 gives
		// 0.3333333333333333, and a zero divisor gives 0.0.
		return Double.toString(dtot);
	}

	public static String multiplyMoney(String mo1, String mo2) {
		
		String s = mo1;

		double c1 = stringToMoney(mo1);
		double c2 = stringToMoney(mo2);

		double  dtot = c1*c2;
		
		s = df.format(dtot);
		return s;
	}

	public static String subtractMoney(String mo1, String mo2) {
		
		String s = mo1;
		
		double c1 = stringToMoney(mo1);
		double c2 = stringToMoney(mo2);

		double  dtot = c1 - c2;

		s = df.format(dtot);
		return s;
	}

	public static String subtractMoneyA(String mo1, String mo2) {
		
		double c1 = stringToMoney(mo1);
		double c2 = stringToMoney(mo2);

		double  dtot = c1 - c2;

		return NumberUtils.showMoneyA(dtot);
	}

	
	public static String subtractMoney(double mo1, double mo2) {
		
		return df.format((mo1 - mo2));
		
	}
	

	public static String showMoney(double dtot) {
		
		return df.format(dtot);
		
	}
	
	public static String showMoney(String samount) {

		
		return showMoney(stringToMoney(samount));
		
	}

	public static double showMoneyD(double value) {

		
		// Rounds through df and reads the text back. That needs a dot separator, because
		// Double.valueOf accepts no comma. The result is the value rounded half-even to two
		// places.
		return Double.valueOf(showMoney(value));
		
	}

	public static String showInt(double value) {

		// dfInt rounds half-even, so 2.5 shows as 2 and 3.5 as 4.
		return dfInt.format(value);
		
	}


	public static String showMoneyA(double dtot) {
		
		// Accounting style puts negatives in parentheses, so -12.5 gives (12.50). Zero, negative
		// zero included, returns a fixed 0.00 that ignores the locale's separator.
		if (dtot == 0) {
			return "0.00";
		} else if (dtot > 0) {
			return df.format(dtot);
		} else {
			double amt = Math.abs(dtot);
			return "(" + df.format(amt) + ")";
		}
		
		
		
	}


	public static String showMoneyA(String samount) {
		
		if (samount == null || samount.length() == 0)
			return "0.00";

		
		// Bracketed input is rewritten with a minus so that stringToMoney reads it as negative,
		// which lets (12.50) round-trip to (12.50). Unlike the double overload, zero here goes
		// through formatMoney and follows the locale.
		if (samount.startsWith("("))
			samount = "-" + samount.replaceAll("\\(", "").replaceAll("\\)", "");
		
		double dd = stringToMoney(samount);
		
		if (dd == 0)
			return formatMoney(0.0);
		else if (dd > 0)
			return formatMoney(dd);
		else {
			dd = Math.abs(dd);
			return "(" + formatMoney(dd) + ")";
		}
		
		
		
	}

	
	public static String showAbsMoney(double dtot) {
		
		if (dtot == 0) {
			return "0.00";
			
		} else {
			double amt = Math.abs(dtot);
			return df.format(amt);
		}
		
		
		
	}
	
	public static String tranformDate(String time) {
		
		SimpleDateFormat sdf1 = Utils.simpleDateFormat;
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
		
		Date prevDate = new Date();
		
		// Empty or unparseable input leaves the date at now, so the result is today in dd.MM.yyyy.
		if (time != null && time.length() > 0) {
			
			try {
				prevDate = sdf1.parse(time);
			} catch (Exception e) {
				
			}
		}
		String result = sdf2.format(prevDate);
		
		
		return result;
		
		
	}

	/**
	 * Returns the date one month from now.
	 * 
	 * @return
	 */
	public static Date nextMonth() {
		
		Calendar c = Calendar.getInstance(Locale.US); 
		// Calendar.add clamps the day when the target month is shorter, so the 31st of a month
		// before a 30-day month lands on the 30th. The time of day is kept.
		c.add(Calendar.MONTH, 1);
		Date nextMonth = c.getTime();

		return nextMonth;
		
	}


	public static Date nextMonth(Date day) {

		Calendar c = Calendar.getInstance(Locale.US); 
		c.setTime(day); 
		c.add(Calendar.MONTH, 1);
		Date nextMonth = c.getTime();

		return nextMonth;
	}
	
	
	public static Date previousMonth() {
		
		Calendar c = Calendar.getInstance(Locale.US); 
		c.add(Calendar.MONTH, -1);
		Date nextMonth = c.getTime();

		return nextMonth;
		
	}


	public static Date previousMonth(Date day) {

		Calendar c = Calendar.getInstance(Locale.US); 
		c.setTime(day); 
		c.add(Calendar.MONTH, -1);
		Date nextMonth = c.getTime();

		return nextMonth;
	}

	
	
	public static String tranformToYearOldDate(String time) {
		
		SimpleDateFormat sdf1 = Utils.simpleDateFormat;
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
		
		String result;
		Date prevDate = new Date();
		
		// Same day one year ago, used when no date is given
		Date date2 = new Date(prevDate.getYear()-1, prevDate.getMonth(), prevDate.getDate());

		// A string that fails to parse keeps the year-ago default instead of falling back to today
		// as tranformDate(String) does. That default carries midnight, not the current time.
		if (time != null && time.length() > 0) {
			try {
				date2 = sdf1.parse(time);
			} catch (Exception e) {
			}
		}
		result = sdf2.format(date2);
	
		return result;
	}

	
	public static String moneyToString0(Object moneyS) {
		
		if (moneyS == null)
			return null;
		
		// Any argument that is not a String throws ClassCastException at this cast, while null
		// returns null above.
		return moneyToString((String) moneyS);
	}

	
	public static String moneyToString(String moneyS) {
	
		// Null is not checked and throws at length(). Unparseable text is logged and printed as 0
		// in df form.
		if (moneyS.length() == 0)
			return "";
		
		double result = 0;
		
		  moneyS = processCommas(moneyS);
		   
		try {
			result = Double.parseDouble(moneyS);
		} catch (Exception e) {

			Log.e("SEND", SystemUtils.dumpException(e));
		}
		
		String newFormat = df.format(result);

		return newFormat;
	}
	
	
	public static double stringToMoney(String s) {
		
		int sign = 1;
		Double result = 0.0;
		
		if (s == null || s.length() == 0 || s.equalsIgnoreCase("null"))
				return result;

		// && binds tighter than ||, so the sign is negative for a leading minus or for a value
		// wrapped in parentheses. All spaces, minus signs and parentheses are then stripped, since
		// processCommas would drop the minus anyway. (1,250.00) gives -1250.0 and -12,5 gives
		// -12.5.
		if (s != null && (s.startsWith("-") || s.startsWith("(") && s.endsWith(")"))) {
			sign = -1;
			s = s.replaceAll(" ", "");
			s = s.replaceAll("-", "");
			s = s.replaceAll("\\(", "");
			s = s.replaceAll("\\)", "");
		}
		
		s = processCommas(s);
		
	      
		// Text with nothing numeric left, such as abc, returns 0 quietly. Text that cleans to
		// something unreadable, such as 1.2.3, is logged and also returns 0. Exponents survive
		// cleaning, so 1e3 gives 1000.
		if (s.length() == 0)
			return result;
		
		try {
			result = Double.parseDouble(s);
		} catch (Exception nfe) {
			Log.e("SEND", "stringToMoney [" + s + "]");
			nfe.printStackTrace();

			Log.e("SEND", SystemUtils.dumpException(nfe));
		}

		return sign*result;
	}

	public static int stringToInt(String s) {
		
		int sign = 1;
		int result = 0;
				
		if (s == null || s.length() == 0 || s.equalsIgnoreCase("null"))
				return result;

		if (s != null && (s.startsWith("-") || s.startsWith("(") && s.endsWith(")"))) {
			sign = -1;
			s = s.replaceAll(" ", "");
			s = s.replaceAll("-", "");
			s = s.replaceAll("\\(", "");
			s = s.replaceAll("\\)", "");
		}
		
		s = processCommas(s);
		
	      
		if (s.length() == 0)
			return result;
		
		try {
		
		    
			// Integer.parseInt rejects decimals, so 12.5 logs an error and returns 0 rather than
			// 12.
			result = Integer.parseInt(s);

			
		} catch (Exception nfe) {
			Log.e("SEND", "stringToInt [" + s + "]");
			Log.e("SEND", SystemUtils.dumpException(nfe));
		}

		
		return sign*result;
	}

	public static void sortNameValues(Vector<String> vectNames, Vector<String> vectorValues, boolean asc) {
		String tNameA = null, tValueA = null;
        Double value1 = 0.0;
        Double value2 = 0.0;
		int asc1 = 1;

        if(!asc) {
            asc1=-1;
        }
		
		int i = 0;
		
		int size = vectorValues.size();
		
		// In-place exchange sort over all pairs, O(n squared). Whenever a later value orders
		// before an earlier one, both the values and the names at those positions are swapped,
		// which keeps the two vectors aligned. Values compare numerically through stringToMoney,
		// so 9 sorts before 10, and asc false flips the comparison. vectNames must be at least as
		// long as vectorValues.
		for (i = 0; i < size; i++) {
			for(int j = i+1; j<size; j++){
				
				value1 = Double.valueOf(stringToMoney(vectorValues.elementAt(j)));

				value2 = Double.valueOf(stringToMoney(vectorValues.elementAt(i)));
				
				if(value1.compareTo(value2)*asc1<0){
                    tNameA = vectorValues.elementAt(i);
                    vectorValues.setElementAt(vectorValues.elementAt(j), i);
                    vectorValues.setElementAt(tNameA, j);

                    tValueA = vectNames.elementAt(i);
                    vectNames.setElementAt(vectNames.elementAt(j), i);
                    vectNames.setElementAt(tValueA, j);


				}

            }
		}
	}

    public static int getRandomColor() {
        // Each channel ranges from 0 to 254, because the product stays below 255 before
        // truncation. Color.rgb makes the colour fully opaque.
        int r = (int)(Math.random() * 255);
        int g = (int)(Math.random() * 255);
        int b = (int)(Math.random() * 255);
        return Color.rgb(r, g, b);
    }
    
    public static String generateAccNu(String groupName) {
    	
    	String acNu ;
    	if (groupName.equals("Asset")) {
    		acNu = "1";
    	} else if (groupName.equals("Liability")) {
    		acNu = "2";
    	} else if (groupName.equals("Equity")) {
    		acNu = "3";
    	} else if (groupName.equals("Income")) {
    		acNu = "4";
    	} else if (groupName.equals("Cost of Sales")) {
    		acNu = "5";
    	}  else if (groupName.equals("Expenses")) {
    		acNu = "6";
    	}  else if (groupName.equals("Other Income")) {
    		acNu = "8";
    	}  else if (groupName.equals("Other Expenses")) {
    		acNu = "9";
    	} else {
    		acNu = "1";
    	}
    	
    	// The account group sets the leading digit, with 1 for unknown groups. Then come -11 and
    	// two random digits from 00 to 99, so Income can give 4-1107.
    	acNu = acNu + "-11";
    	
    	String rr = Integer.toString((int)(Math.random()*100));
    	if (rr.length() < 2) {
    		rr = "0" + rr;
    	}
    	acNu = acNu + rr;
    			
    	return acNu;
    }

    public static String generateBankAccNu(String groupName) {
    	
    	String acNu ;
    	int len = 2;
    	// The first group list compares ignoring case and gets a 1-1 prefix with three random
    	// digits. Expense gets 6-1 with three digits, and the rest get an X-11 prefix with two.
    	// Every result therefore has four digits after the dash: Cash gives something like 1-1042
    	// and Income something like 4-1107.
    	if (groupName.equalsIgnoreCase("Bank Account") || groupName.equalsIgnoreCase("Term Deposit")
    			|| groupName.equalsIgnoreCase("Loan (Lended)") || groupName.equalsIgnoreCase("Cash")
    			|| groupName.equalsIgnoreCase("Asset")) {
    		acNu = "1-1";
    		len = 3;
    	} else if (groupName.equals("Credit Card") || groupName.equals("Loan (Borrowed)") || groupName.equals("Liability")) {
    		acNu = "2-11";
    	} else if (groupName.equals("Income")) {
    		acNu = "4-11";
    	} else if (groupName.equals("Expense")) {
    		acNu = "6-1";
    		len = 3;
    	} else if (groupName.equals("Equity")) {
    		acNu = "3-11";
    	} else if (groupName.equals("Cost of Sale")) {
    		acNu = "5-11";
    	}  else if (groupName.equals("Other Expense")) {
    		acNu = "9-11";
    	} else {
    		acNu = "1-11";
    	}
    	
    	String rr;
    	
    	// Left-pads the random part to its width, because Integer.toString drops leading zeros, so
    	// 7 becomes 007 or 07.
    	if (len == 3) {
        	rr = Integer.toString((int)(Math.random()*1000));
        	while (rr.length() < 3) {
        		rr = "0" + rr;
        	}
    	} else {
        	rr = Integer.toString((int)(Math.random()*100));
        	if (rr.length() < 2) {
        		rr = "0" + rr;
        	}
    	}

    	acNu = acNu + rr;
    			
    	return acNu;
    }

    public static boolean verifyLicense(String userName, String licenseNumber) {
    	
    	char[] ch = licenseNumber.toCharArray();
    	
    	int rem = 3;
    	
    	for (int i = 0;i < 12; i++) {
    		
    		rem = rem + ( (rem*2) ^ ch[i] );
    		
    	}
    	
    	rem = rem % 10;
    	
    	return false;
    	
    }

    public static int daysBetween(Calendar startDate, Calendar endDate, int daysNo) {
        // Works on a clone, so startDate is untouched, and counts one-day steps until the copy is
        // no longer before endDate. A part day rounds up, so an end one day and one hour later
        // gives 2, and an equal or earlier end gives 0.
        Calendar date = (Calendar) startDate.clone();
        int daysBetween = 0;
        while (date.before(endDate)) {
            date.add(Calendar.DAY_OF_YEAR, 1);
            daysBetween++;
            // Stops once the count passes daysNo, so the largest value returned is daysNo + 1,
            // which tells the caller only that the limit was exceeded.
            if (daysBetween > daysNo) {
            	break;
            }
        }
        return daysBetween;
    }

	public static String fixedLengthString(String string, String data) {
		
		String shortStr;
		// Fixes the first column at ten characters, cut or space-padded, followed by three spaces
		// and the data, so rows line up in monospaced output.
		if (string.length() > 10) {
			shortStr = string.substring(0, 10);
		} else {
			shortStr = paddedRString(string, 10, " ");
		}
		
		return shortStr + "   " + data;
	}
	
	public static String fixedLengthString(String string, String data, int count, String padding) {
		
		String padding1;
		
		// A null padding falls back to a space, and count sets the first column's width.
		if (padding == null)
			padding1 = " ";
		else
			padding1 = padding;
		
		String shortStr;
		if (string.length() > count) {
			shortStr = string.substring(0, count);
		} else {
			shortStr = paddedRString(string, count, padding1);
		}
		
		return shortStr + "   " + data;
	}
	

	/*
	 * Breaks the text once, at the last space before the given width.
	 */
	public static String foldString(String txt, int parts) {
		
		String txt1 = txt.trim();

		if (txt1.length() > parts) {

			String total = "";
			if (txt1.length() > parts) {
				// Walks forward from the first space to the last space before the width, and jdx
				// ends one past that space. For aaa bbb ccc ddd with width 9 the break comes after
				// bbb, giving aaa bbb, a newline, a space and ccc ddd.
				int idx = txt1.indexOf(" ");
			
				if (idx != -1) {
					int jdx = idx + 1;
					int ff_max = 0;
				
					while (idx < parts) {
						idx = txt1.indexOf(" ", jdx);
						if (idx == -1 || idx >= parts) {
							break;
						}
						jdx = idx + 1;
						ff_max++;
						// The scan gives up after eleven more spaces, so with many short words the
						// break can come before the last space that fits.
						if (ff_max > 10) break;
					}
					// No fold is made when the first line would be a single character or when
					// nothing would follow it.
					if (txt1.length() > jdx && jdx > 2) {
					
					String part2 = txt1.substring(jdx);
					total = txt1.substring(0, jdx - 1) + "\n ";
					txt1 = part2;
					}
				} else if (txt1.length() > parts) {
					// Text with no space at all is cut hard at the width.
					txt1 = txt1.substring(0, parts) + "\n " + txt1.substring(parts);
				}
			}
			txt1 = total + txt1;
			
		}

		return txt1.trim();
	}


	/*
	 * Breaks the text repeatedly at the last space before the given width.
	 */
	public static String foldStringM(String txt, int parts) {
		
		String txt1 = txt.trim();
		if (txt1.length() > parts) {

			String total = "";
			int folds = 0; 
			// Folds until the rest fits, using the same line rule as foldString, and each new line
			// starts with a space. For aaa bbb ccc ddd eee with width 8 the result is three lines:
			// aaa bbb, ccc ddd and eee.
			while (txt1.length() > parts) {
				int idx = txt1.indexOf(" ");
				
				if (idx != -1) {
					int jdx = idx + 1;
				
					while (idx < parts) {
						idx = txt1.indexOf(" ", jdx);
						if (idx == -1 || idx >= parts) {
							break;
						}
						jdx = idx + 1;
						// folds counts skipped spaces as well as breaks. Past 10, each scan
						// advances at most one space, and past 20 folding stops, leaving the
						// remainder unbroken on the last line.
						folds++;
						if (folds > 10) break;
					}
					if (txt1.length() > jdx && jdx > 2) {
					
					String part2 = txt1.substring(jdx);
					total += txt1.substring(0, jdx - 1) + "\n ";
					txt1 = part2;
					folds++;
					if (folds > 20) {
						break;
					}
					} else {
						break;
					}
				} else {
					if (txt1.length() > parts) {
						txt1 = txt1.substring(0, parts) + "\n " + txt1.substring(parts);
					}
					break;
				}
			}

			txt1 = total + txt1;

		}
		return txt1.trim();
	}

	public static String hexToString(byte[] raw) {
		 final char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};


		    StringBuffer sbuf = new StringBuffer();
		    for ( int j = 0; j < raw.length; j++ ) {
		        // Masking with 0xFF stops negative bytes from sign-extending. Each byte becomes
		        // two upper-case hex digits, so 0x0A and 0xFF give 0AFF.
		        int v = raw[j] & 0xFF;
		        sbuf.append(hexArray[v >> 4 & 0x0f]);
		        sbuf.append(hexArray[v & 0x0f]);
		    }
		    return sbuf.toString();

		  }


		  public static byte[] hexStringToByteArray(String s) {
			    int len = s.length();
			    // Each pair of hex digits becomes one byte, in either case, so 0AFF gives 10 and
			    // -1. The length must be even, because an odd length reads past the end.
			    byte[] data = new byte[len / 2];
			    for (int i = 0; i < len; i += 2) {
			        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
			                             + Character.digit(s.charAt(i+1), 16));
			    }
			    return data;
			}

	
}
