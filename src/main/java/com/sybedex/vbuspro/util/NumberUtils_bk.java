/*
 * Static helpers for an accounting and sales app: they parse and format money strings, split
 * amounts into net and tax, generate sequential document numbers, build date ranges and labels,
 * pad and wrap text, and convert hex. Money mostly travels as String. stringToMoney turns it into
 * a double, the arithmetic runs on doubles, and formatMoney or df turns the result back into
 * two-decimal text. The static initializer derives the number-template fields from the constant
 * templates at class load, and orderNumber and its variants read them through parseBigInteger and
 * formatBigInteger. The tax methods that take a Context read CompanySettings or open stock and
 * settings data sources to find per-item and charges tax rates.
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
 * Every member is static; the only mutable state is the five template fields below, which are
 * shared by all callers in the process.
 */
public class NumberUtils_bk {

	// for incremental Invoice numbers
	static final String saleOrdTemplate = "ORD000001";
	static final String quoteOrdTemplate = "QUT000001";
	static final String purchaseOrdTemplate = "PRC000001";
	static final String incomeOrdTemplate = "INC000001";
	static final String GLTemplate = "GL000001";
	
	/**
	 * Each holds a processed template: the letter prefix followed by a two-digit count of number
	 * digits, so "ORD000001" becomes "ORD06".
	 */
	public static String orderNumberTemplate;
	public static String quoteNumberTemplate;
	public static String purchaseNumberTemplate;
	public static String incomeNumberTemplate;
	public static String gLNumberTemplate;

	/**
	 * Each entry is a sample date written in the pattern at the same index of DATE_FORMATS; both
	 * arrays have six entries in the same order.
	 */
	public static final String[] DATE_FORMATS_STR = { "18 Jan 1944","18-01-1944", "18/01/1944", "Jan 18 1944","01-18-1944", "01/18/1944" };
	public static final String[] DATE_FORMATS = { "dd MMM yyyy","dd-MM-yyyy", "dd/MM/yyyy", "MMM dd yyyy","MM-dd-yyyy", "MM/dd/yyyy" };
	
	
public static final String MONTHS[] = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP","OCT","NOV", "DEC" };

/**
 * Locale.US symbols keep the decimal separator a dot on any device, so the output parses back with
 * Double.parseDouble. DecimalFormat rounds HALF_EVEN by default, while formatMoney rounds HALF_UP
 * through BigDecimal, so the two can differ on ties.
 */
public final static DecimalFormat df = new DecimalFormat("#0.00",
		new DecimalFormatSymbols(Locale.US));
public final static DecimalFormat df4 = new DecimalFormat("#0.0000",
		new DecimalFormatSymbols(Locale.US));
public final static DecimalFormat dfInt = new DecimalFormat("#0",
		new DecimalFormatSymbols(Locale.US));

static {

	// Static field initializers run in textual order before this block, so the DecimalFormat
	// fields already exist. After class load, the template getters return the processed values
	// unless a setter replaces them.
	setOrderNumberTemplateSeparate();
	setGLNumberTemplate();
}


/**
 * Linear scan that returns the first key whose value matches, in the map's iteration order, or
 * null when nothing matches; Objects.equals lets value itself be null.
 */
public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
    for (Map.Entry<T, E> entry : map.entrySet()) {
        if (Objects.equals(value, entry.getValue())) {
            return entry.getKey();
        }
    }
    return null;
}

/**
 * Collects leading non-digits as the prefix, stops at the first digit, then appends the remaining
 * length as two digits. "ORD000001" gives prefix "ORD" and 9-3=6 digits, so "ORD06". A null
 * template or one shorter than two characters gives "05".
 */
public static String processNumberTemplate(String template) {
	String templateStr = "05";
	if (template != null && template.length() >= 2) {
		StringBuffer sb = new StringBuffer();
		int strLen = template.length();
		for (int i = 0; i < strLen; i++) {
			char ch = template.charAt(i);
			if (ch < '0' || ch > '9') {
				sb.append(ch);
			} else {
				break;
			}
		}
		String prefix = new String(sb);
		// A template with no digits gets "00". A count of more than two digits is cut to its first
		// two by paddedLString.
		templateStr = prefix + paddedLString(Integer.toString(template.length() - prefix.length()), 2, "0");
	}
	return templateStr;

}

/**
 * Starts one year before fdate (or now) and advances a month before each read, so the 12
 * abbreviations end with fdate's month: a date in March yields Apr through Mar. "MMM" uses the
 * default locale, not Locale.US.
 */
public static Vector<String> getMonths(Date fdate) {

	Calendar calendar = Calendar.getInstance(Locale.US);
	if (fdate != null)
		calendar.setTime(fdate);
	calendar.add(Calendar.YEAR, -1);
	SimpleDateFormat sdf = new SimpleDateFormat("MMM");
	Vector<String> months = new Vector<String>();
	for (int i = 0; i < 12; i++) {
		
		calendar.add(Calendar.MONTH, 1);
		Date date = calendar.getTime();
		String amonth = sdf.format(date);
		
		if (amonth != null) {
			months.add(amonth);
		}

	}
	return months;
}

/**
 * Steps back seven days, then forward one day before each read, giving seven weekday abbreviations
 * that end with fdate's weekday.
 */
public static Vector<String> getDays(Date fdate) {

	Calendar calendar = Calendar.getInstance(Locale.US);
	if (fdate != null)
		calendar.setTime(fdate);
	calendar.add(Calendar.DAY_OF_YEAR, -7);
	SimpleDateFormat sdf = new SimpleDateFormat("EE");
	Vector<String> days = new Vector<String>();
	for (int i = 0; i < 7; i++) {
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date date = calendar.getTime();
		String aday = sdf.format(date);	
		if (aday != null) {
			days.add(aday);
		}
	}
	return days;
}

/**
 * Reparses text in the shared Utils.simpleDateFormat as "dd MMM yy"; if parsing fails, the
 * exception is swallowed and the input comes back unchanged.
 */
public static String transformDate(String d) {
	SimpleDateFormat sdf = Utils.simpleDateFormat;
	SimpleDateFormat sdfToDB = new SimpleDateFormat("dd MMM yy");
	Date date = null;
	try {
		date = sdf.parse(d);
		d = sdfToDB.format(date);
	} catch (Exception e) {
	}
	return d;
}

/**
 * 31 day-of-month labels ending at fdate: for 15 March in a non-leap year, the walk starts at 12
 * February, so the list runs 13 Feb through 15 Mar.
 */
public static Vector<String> getDaysMonth(Date fdate) {

	Calendar calendar = Calendar.getInstance(Locale.US);
	if (fdate != null)
		calendar.setTime(fdate);
	calendar.add(Calendar.DAY_OF_MONTH, -31);
	SimpleDateFormat sdf = new SimpleDateFormat("dd");
	Vector<String> days = new Vector<String>();
	for (int i = 0; i < 31; i++) {
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		Date date = calendar.getTime();
		String aday = sdf.format(date);
		if (aday != null) {
			days.add(aday);
		}
	}
	return days;
}

public static String dateString() {
	SimpleDateFormat sdf = Utils.simpleDateFormat;
	Date date = new Date();
	return sdf.format(date);
}

/**
 * Period 3 selects the current week and period 6 today only; any other value, including unknown
 * codes, selects the current month. Each result is [from, to] in the shared Utils format.
 */
public static Vector<String> intervalStrings(int period) {

	Vector<String> strings;
	switch (period) {

	case 3:

		strings = weekStrings();
		break;
	case 6:

		strings = dateStrings();
		break;
	default:

		strings = monthStrings();
		break;
	}
	return strings;
}

public static Vector<String> dateStrings() {
	SimpleDateFormat sdf = Utils.simpleDateFormat;

	Date dateFrom = null; // starting date
	// Both ends are today, so the range covers one day.
	Date dateTo = new Date();
	dateFrom = new Date();

	String dateFromStr = sdf.format(dateFrom);
	String dateToStr = sdf.format(dateTo);
	Vector<String> strings = new Vector<String>();
	strings.add(dateFromStr);
	strings.add(dateToStr);
	return strings;
}

public static Vector<String> monthStrings() {
	SimpleDateFormat sdf = Utils.simpleDateFormat;
	
	Calendar calendar = Calendar.getInstance(Locale.US);
	calendar.set(Calendar.DAY_OF_MONTH, 1);
	Date dateFrom = calendar.getTime(); // starting date
	// get end of the month

	calendar.add(Calendar.MONTH, 1);
	// Moving to the 1st, adding a month and stepping back a day lands on the month's last day: 1
	// Feb becomes 1 Mar, then 28 or 29 Feb. The time of day stays the current time, not midnight.
	calendar.add(Calendar.DAY_OF_YEAR, -1);
	Date dateTo = calendar.getTime();

	String dateFromStr = sdf.format(dateFrom);
	String dateToStr = sdf.format(dateTo);
	Vector<String> strings = new Vector<String>();
	strings.add(dateFromStr);
	strings.add(dateToStr);
	return strings;
}

public static Vector<String> weekStrings() {

	SimpleDateFormat sdf = Utils.simpleDateFormat;
	// get first day of the week
	Calendar calendar = Calendar.getInstance(Locale.US);
	// Calendar.SUNDAY is 1, and Locale.US starts weeks on Sunday, so this moves to the Sunday of
	// the current week. Adding seven days makes the end the following Sunday.
	calendar.set(Calendar.DAY_OF_WEEK, 1);
	Date dateFrom = calendar.getTime(); // starting date
	// get end of the week
	calendar.add(Calendar.DAY_OF_WEEK, 7);
	Date dateTo = calendar.getTime();
	String dateFromStr = sdf.format(dateFrom);
	String dateToStr = sdf.format(dateTo);
	Vector<String> strings = new Vector<String>();
	strings.add(dateFromStr);
	strings.add(dateToStr);
	return strings;
}

/**
 * Same computation as monthStrings, returning the Date objects instead of formatted text.
 */
public static Vector<Date> monthDates() {

	Calendar calendar = Calendar.getInstance(Locale.US);
	calendar.set(Calendar.DAY_OF_MONTH, 1);
	Date dateFrom = calendar.getTime(); // starting date
	// get end of the month
	calendar.add(Calendar.MONTH, 1);
	calendar.add(Calendar.DAY_OF_YEAR, -1);
	Date dateTo = calendar.getTime();
	Vector<Date> dates = new Vector<Date>();
	dates.add(dateFrom);
	dates.add(dateTo);
	return dates;
}

/**
 * Same computation as weekStrings, returning Sunday and the following Sunday as Dates.
 */
public static Vector<Date> weekDates() {

	// get first day of the week
	Calendar calendar = Calendar.getInstance(Locale.US);
	calendar.set(Calendar.DAY_OF_WEEK, 1);
	Date dateFrom = calendar.getTime(); // starting date
	// get end of the week
	calendar.add(Calendar.DAY_OF_WEEK, 7);
	Date dateTo = calendar.getTime();
	Vector<Date> dates = new Vector<Date>();
	dates.add(dateFrom);
	dates.add(dateTo);
	return dates;
}

public static Date stringDate(String dstr) {
	SimpleDateFormat sdf = Utils.simpleDateFormat;
	// Falls back to the current date and time when dstr cannot be parsed.
	Date date = new Date();
	try {

		date = sdf.parse(dstr);
	} catch (Exception e) {

	}
	return date;
}

/**
 * Builds a quoted date literal for a query, or the bare word null for blank or unparseable input.
 * ISO yyyy-MM-dd is quoted as is; d/MM/yyyy (strict) and then yyyy/MM/d, and dd-MM-yyyy are
 * reformatted to the shared Utils format first. Any other text is quoted unchanged.
 */
public static String processDateQ(String dstr) {

	if (dstr == null || dstr.trim().length() == 0)
		return ("null");
	dstr = dstr.trim();

	if (dstr.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d")) {
		
		dstr = "'" + dstr + "'";
	} else {
		
		if (dstr.matches("\\d+/\\d\\d/\\d+")) {
	
			SimpleDateFormat sdf2 = new SimpleDateFormat("d/MM/yyyy");
			// Non-lenient parsing makes "2024/03/5" fail here, because 2024 is not a valid day, so
			// it falls through to the year-first pattern.
			sdf2.setLenient(false);
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM/d");
			Date date = null;
			SimpleDateFormat sdf = Utils.simpleDateFormat;
			try {
				date = sdf2.parse(dstr);
				dstr = sdf.format(date);
			} catch (Exception e) {
				try {
					date = sdf3.parse(dstr);
					dstr = sdf.format(date);
				} catch (Exception e2) {
					return "null";
				}
			}
		} else if (dstr.matches("\\d\\d-\\d\\d-\\d\\d\\d\\d")) {
				
				SimpleDateFormat sdf = Utils.simpleDateFormat;
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
			Date date = null;
			try {
				date = sdf2.parse(dstr);
				dstr = sdf.format(date);
			} catch (Exception e) {
				return "null";
			}
		}
		dstr = "'" + dstr + "'";
	}
	return dstr;
}

/**
 * Converts dd/MM/yyyy text to the shared format only when it contains a slash; text without a
 * slash, or a failed parse (which prints a stack trace), returns the input unchanged.
 */
public static String reformatDate(String dstr) {

	SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat sdf = Utils.simpleDateFormat;
	Date date = null;
	int index = dstr.indexOf("/");
	if (index > -1) {
		try {
			date = sdf2.parse(dstr);
			dstr = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return dstr;
}

public static String tranformDate(Date date) {
	// Formats the date as "dd.MM.yyyy", e.g. 5 March 2024 gives "05.03.2024".
	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

	return sdf.format(date);
}

/**
 * Parses text in the shared format and rewrites it as "dd MMM yyyy" using Utils.locale month
 * names; null, empty or unparseable input yields today's date.
 */
public static String tranformDateLong(String d) {
	SimpleDateFormat sdfToDB = Utils.simpleDateFormat;
	SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Utils.locale);
	Date date = new Date();
	if (d != null && d.length() > 0) {
		try {
			date = sdfToDB.parse(d);
		} catch (Exception e) {
			date = new Date();
		}

	}
	return sdf.format(date);
}

/**
 * Plain Double.valueOf with no comma or parenthesis handling; null, empty or invalid text gives
 * 0.0.
 */
public static double doubleValue(String doubleStr) {
	if (doubleStr == null || doubleStr.length() == 0)
		return 0.0;
	double dValue = 0.0;
	try {
		dValue = Double.valueOf(doubleStr);
	} catch (NumberFormatException nfe) {
		// doNothing
	}
	return dValue;
}

/**
 * Dispatches on the company's standard setting. Both variants return [net total, tax total,
 * charges].
 */
public static Vector<String> calculatePriceTaxPerItem(Vector<OrderLine> orders, String charges,
		boolean taxInclusive, Context context) { // orders.price & tax & total are String
	CompanySettings settings = CompanySettings.getInstance(context);
	boolean standard = settings.isStandard();
	if (standard) {
		return calculatePriceTaxPerItemStandard(orders, charges, taxInclusive, context);

	} else {
		return calculatePriceTaxPerItemOLD(orders, charges, taxInclusive, context);

	}
}


/**
 * The standard variant takes (amount, charges, discount). On the simple path the charges string
 * fills the second parameter and comes back as the third element, while discount is not used.
 */
public static Vector<String> calculatePriceAndTax(Context context, String amount, String discount,
			String charges, String taxSelected, boolean taxInclusive) {

	CompanySettings settings = CompanySettings.getInstance(context);
	boolean standard = settings.isStandard();
	if (standard) {
		return calculatePriceAndTaxStandard(amount, charges, discount, taxSelected, taxInclusive, context);

	} else {
		return calculatePriceAndTaxSimple(amount, charges, taxSelected, taxInclusive);
	}

	}

/**
 * The rate is the last space-separated token of taxSelected without '%'. Inclusive 110 at 10%
 * gives net 100 and tax 10; exclusive 100 gives tax 10 and leaves amount at 100. With NO_TAX or a
 * single token, amountStr is returned as given, not reformatted, and tax is "0.00".
 */
public static Vector<String> calculatePriceAndTaxSimple(String amountStr, String discount, String taxSelected,
		boolean taxInclusive) {
	Vector<String> values = new Vector<String>();

	double amount = stringToMoney(amountStr);

	double tax = 0.0;
	String taxStr = "0.00";

	if (!taxSelected.equals(SaleNew.NO_TAX)) {
		String[] taxRet = taxSelected.split(" ");
		double rate = 0.0;
		if (taxRet != null && taxRet.length >= 2) {
			String rateStr = taxRet[taxRet.length - 1].replaceAll("%", "");
			rate = doubleValue(rateStr);
			rate /= 100;

			if (taxInclusive) {
				double net = amount / (1 + rate);
				tax = amount - net;
				amount = net;
			} else {
				tax = amount * rate;
			}

			amountStr = formatMoney(amount);
			taxStr = formatMoney(tax);
		}
	}
	values.add(amountStr);
	values.add(taxStr);
	values.add(discount);

	return values;

}

/**
 * The discount is removed before tax is split out and added back afterwards, so the returned
 * amount is net of tax but still includes the discount.
 */
public static Vector<String> calculatePriceAndTaxStandard(String amountStr, String charges, String discount,
		String taxSelected, boolean taxInclusive, Context context) {
	Vector<String> values = new Vector<String>();

	double Charges = stringToMoney(charges);
	double Discount = stringToMoney(discount);
	double amount = stringToMoney(amountStr);

	double tax = 0.0;
	String chargesTax;

	// Charges are taxed at 10% unless the company overrides the charges tax setting.
	double chargesTaxRatio = 0.1;

	CompanySettings settings = CompanySettings.getInstance(context);

	if (settings.isOverwriteChargesTaxB()) {
		chargesTax = settings.getChargesTax();
		chargesTaxRatio = AccountingUtils1.getTaxRatio(chargesTax);

	}

	if (Discount > 0) {
		amount = amount - Discount;

	}

	if (!taxSelected.equals(SaleNew.NO_TAX)) {
		String[] taxRet = taxSelected.split(" ");
		if (taxRet != null && taxRet.length >= 2) {
			String rateStr = taxRet[taxRet.length - 1].replaceAll("%", "");
			double rate = doubleValue(rateStr);
			rate /= 100;

			// Example: amount 110, discount 10, 10% inclusive gives 100/1.1=90.909 and tax 9.09;
			// the discount is added back, giving "100.91". Charges of 11 become 10 net and add 1
			// of tax.
			if (taxInclusive) {
				amount /= 1 + rate;

				tax = amount * rate;
				if (Charges > 0) {
					Charges /= (1 + chargesTaxRatio);
					tax += Charges * chargesTaxRatio;
				}
			} else {
				// Charges are taxed only when an item tax is selected; with NO_TAX, charges are
				// returned without tax.
				tax += amount * rate;
				if (Charges > 0)
					tax += Charges * chargesTaxRatio;
			}
		}
	}

	if (Discount > 0) {
		amount = amount + Discount;
	}

	amountStr = formatMoney(amount);

	String taxStr = formatMoney(tax);

	String chargesStr = formatMoney(Charges);
	values.add(amountStr);
	values.add(taxStr);
	values.add(chargesStr);
	return values;

}

/**
 * Recovers the rate as tax/amount (both branches compute the same split), applies the discount to
 * the gross total, and splits again. Amount 100, tax 10, discount 11: rate 0.1, total 99, amount
 * 90, tax 9, and 101 is returned after adding the discount back. An amount of 0 makes the rate
 * Infinity or NaN.
 */
public static Vector<Double> reCalculatePriceAndTax(double amount, double tax, double discount, boolean taxInclusive) {
	Vector<Double> values = new Vector<Double>();
	Double total = amount + tax;
	double rate = 0;
	if (taxInclusive)
		rate = (total - amount) / amount;
	else
		rate = tax / amount;

	total -= discount;
	if (taxInclusive) {
		amount = total / (1 + rate);
		tax = total - amount;
	} else {
		amount = total / (1 + rate);
		tax = total - amount;
	}

	amount += discount;

	values.add(amount);
	values.add(tax);

	return values;

}

public static String extractTaxRate(String tax) // "Tax * 10.00%"
{
	String taxRate = "0.0";
	// Single-token input such as "GST" returns "0.0".
	if (tax == null || tax.length() == 0 || tax.equals(SaleNew.NO_TAX))
		return taxRate;
	String[] taxRet = tax.split(" ");
	if (taxRet != null && taxRet.length > 1) {
		taxRate = taxRet[taxRet.length - 1].replaceAll("%", "").trim();
	}

	return taxRate;
}

/**
 * Drops the last space-separated token: "GST 10.00%" gives "GST". A one-word string longer than
 * one character gives "", and a single character is returned unchanged.
 */
public static String extractTaxName(String tax) {

	String[] taxRet = tax.split(" ");
	String taxName;
	if (tax.length() > 1) {
		taxName = "";
		for (int i = 0; i < taxRet.length - 1; i++) {
			taxName += taxRet[i] + " ";
		}
		tax = taxName.trim();
	}

	return tax;
}

/**
 * Builds a map from tax name to summed tax. Lines with an empty name, no matching stock item, or a
 * stock tax of NO_TAX are skipped. Each line's tax is computed from price*quantity and the stock
 * item's own rate, inclusive or exclusive. Two lines under "GST 10%" with taxes 1.00 and 2.50 give
 * {"GST" -> "3.50"}.
 */
public static Hashtable<String, String> calculateTaxValues(Vector<OrderLine> ordLines, boolean taxInclusive,
		Context context) { // orders.price & tax & total are String

	Hashtable<String, String> taxMap = new Hashtable<String, String>();
	Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();

	StockDataSource stockDS = new StockDataSource(context);
	stockDS.open();

	for (OrderLine ordLine : ordLines) {
		String taxName = ordLine.getName();
		String taxStockNu = ordLine.getStockNu();
		String priceStr = ordLine.getPrice();
		String quantityStr = ordLine.getQuantity();
		double price = stringToMoney(priceStr);
		double quantity = stringToMoney(quantityStr);
		if (taxName == null || taxName.length() <= 0)
			continue;
		Stock stock = stockDS.getStockByNumberOrName(taxStockNu, taxName);
		if (stock == null)
			continue;
		String taxName1 = stock.getTax();
		if (taxName1.equals(SaleNew.NO_TAX))
			continue;
		String rateStr = stock.getTaxRate();
		double rate = doubleValue(rateStr) / 100;
		double val = price * quantity;
		String value = formatMoney(taxInclusive ? val - val / (1 + rate) : val * rate);
		Hashtable<String, String> ht = new Hashtable<String, String>();
		// Strips the trailing rate token so that lines with the same tax name merge under one key.
		int index = taxName1.lastIndexOf(" ");
		if (index > -1)
			taxName1 = taxName1.substring(0, index).trim();
		ht.put("TOTAL_TAX", taxName1);
		ht.put("TOTAL_PRICE", value);

		vector.add(ht);

	}

	// Merge pass: a new name stores its value, and a repeated name is added to the stored total
	// with addMoney, which formats the sum through df.
	for (Hashtable<String, String> ht : vector) {
		String taxName1 = ht.get("TOTAL_TAX");

		String strVal = ht.get("TOTAL_PRICE");
		boolean found = false;
		Set<String> keys = taxMap.keySet();
		if (keys != null) {
			Vector<String> keysV = new Vector<String>(keys);
			for (String key : keysV) {
				if (key.equals(taxName1)) {
					// found
					found = true;
					String value = taxMap.get(taxName1);
					String val = addMoney(value, strVal);
					taxMap.put(taxName1, val);
					break;
				}

			}
			if (!found) {
				taxMap.put(taxName1, strVal);
			} // not found
		} else {
			taxMap.put(taxName1, strVal);

		}
	}

	return taxMap;
}

/**
 * Returns "0" for NO_TAX, "0.00" when there is no rate token, otherwise the last token without
 * '%'.
 */
public static String extractTax(String tax) {
	Vector<String> values = new Vector<String>();
	String taxRate0 = "0";
	if (tax.equals(SaleNew.NO_TAX))
		return taxRate0;

	String[] taxRet = tax.split(" ");
	if (taxRet == null || taxRet.length < 2)
		return "0.00";
	String rateStr = taxRet[taxRet.length - 1].replaceAll("%", "");
	return rateStr;

}

/**
 * Sums per-line net and tax using each stock item's rate, or 0% when the item is not found.
 * Charges are returned exactly as passed, with no tax applied to them.
 */
public static Vector<String> calculatePriceTaxPerItemOLD(Vector<OrderLine> orders, String charges,
		boolean taxInclusive, Context context) { // orders.price & tax & total are String
	Vector<String> values = new Vector<String>();
	double total = 0.0;
	double totalTax = 0.0;

	StockDataSource stockDS = new StockDataSource(context);
	stockDS.open();
	TaxDataSource taxDS = new TaxDataSource(context);
	taxDS.open();
	if (orders != null) {
		for (OrderLine order : orders) {
			String taxName = order.getName();
			String taxStockNu = order.getStockNu();
			String quantityStr = order.getQuantity();
			String priceStr = order.getPrice();
			double quantity = stringToMoney(quantityStr);
			double price = stringToMoney(priceStr);

			Stock stock = stockDS.getStockByNumberOrName(taxStockNu, taxName);
			double rate = 0;
			String rateStr = "0.0";
			if (stock != null) {
				rateStr = stock.getTaxRate();
				rate = doubleValue(rateStr);
			}
			rate /= 100;
			double amount = 0.0;
			double tax = 0.0;
			// Inclusive: 2 x 55 at 10% gives val 110, amount 100 and tax 10. Exclusive: amount 110
			// and tax 11.
			if (taxInclusive) {
				double val = price * quantity;
				amount = val / (1 + rate);
				tax = val - amount;
			} else {
				amount = price * quantity;
				tax = amount * rate;
			}

			total += amount;
			totalTax += tax;
		}
	}

	String totalStr = formatMoney(total);
	String totalTaxStr = formatMoney(totalTax);
	stockDS.close();
	taxDS.close();
	values.add(totalStr);
	values.add(totalTaxStr);
	values.add(charges);

	return values;

}

/**
 * Like the old variant, but charges are also taxed at the CHARGES_TAX setting read directly from
 * the settings store. The ratio stays 0 when there are no charges, the setting is empty, or it is
 * NO_TAX.
 */
public static Vector<String> calculatePriceTaxPerItemStandard(Vector<OrderLine> orders, String charges,
		boolean taxInclusive, Context context) { // orders.price & tax & total are String
	Vector<String> values = new Vector<String>();
	double total = 0.0;
	double totalTax = 0.0;
	double Charges = stringToMoney(charges);

	double chargesTaxRatio = 0;
	String chargesTax;

	SettingsDataSource settingsDS = new SettingsDataSource(context);
	settingsDS.open();
	chargesTax = settingsDS.getSettingValByName("CHARGES_TAX");

	settingsDS.close();

	if (Charges > 0 && chargesTax != null && chargesTax.length() > 0) {
		if (!chargesTax.equals(SaleNew.NO_TAX))
			chargesTaxRatio = AccountingUtils1.getTaxRatio(chargesTax);

	}

	StockDataSource stockDS = new StockDataSource(context);
	stockDS.open();
	TaxDataSource taxDS = new TaxDataSource(context);
	taxDS.open();
	if (orders != null) {
		for (OrderLine order : orders) {
			String taxName = order.getName();
			String taxStockNu = order.getStockNu();
			String quantityStr = order.getQuantity();
			String priceStr = order.getPrice();
			double quantity = stringToMoney(quantityStr);
			double price = stringToMoney(priceStr);

			Stock stock = stockDS.getStockByNumberOrName(taxStockNu, taxName);
			double rate = 0;
			String rateStr = "0.0";
			if (stock != null) {
				rateStr = stock.getTaxRate();
				rate = doubleValue(rateStr);
			}
			rate /= 100;
			double amount = 0.0;
			double tax = 0.0;
			if (taxInclusive) {
				double val = price * quantity;
				amount = val / (1 + rate);
				tax = val - amount;
			} else {
				amount = price * quantity;
				tax = amount * rate;
			}

			total += amount;
			totalTax += tax;
		}
	}
	// Charges tax is added whether or not any line is taxed. Example: inclusive lines of 110 at
	// 10% give 100 and 10; charges of 22 at 10% become 20 and add 2, returning
	// ["100.00","12.00","20.00"].
	if (Charges > 0) {
		if (taxInclusive) {
			Charges /= (1 + chargesTaxRatio);
		}

		totalTax += Charges * chargesTaxRatio;
	}

	totalTax -= 0;

	String totalStr = formatMoney(total);
	String totalTaxStr = formatMoney(totalTax);
	String chargesStr = formatMoney(Charges);
	values.add(totalStr);
	values.add(totalTaxStr);
	values.add(chargesStr);
	stockDS.close();
	taxDS.close();
	return values;

}

/**
 * Refreshes only the sales template; the quote, purchase and income templates keep their values.
 */
public static void setOrderNumberTemplate() {
	orderNumberTemplate = processNumberTemplate(saleOrdTemplate);
}

public static void setOrderNumberTemplateSeparate() {
	orderNumberTemplate = processNumberTemplate(saleOrdTemplate);
	quoteNumberTemplate = processNumberTemplate(quoteOrdTemplate);
	purchaseNumberTemplate = processNumberTemplate(purchaseOrdTemplate);
	incomeNumberTemplate = processNumberTemplate(incomeOrdTemplate);
}

public static void setGLNumberTemplate() {
	gLNumberTemplate = processNumberTemplate(GLTemplate);
}

public static String getOrderNumberTemplate() {
	return orderNumberTemplate;
}

/**
 * Matches document types exactly, except "Time Sheet", which ignores case. Null, empty or unknown
 * types fall back to the sales template.
 */
public static String getOrderNumberTemplate(String type) {
	if(type==null||type.length()==0) return orderNumberTemplate;
	
	if(type.equals("Purchase Order")||type.equals("Bill")||type.equals("Purchase")) return purchaseNumberTemplate;
	if(type.equals("Salary")||type.equals("Other Income")||type.equals("Gift")) return incomeNumberTemplate;
	if(type.equals("Quote")||type.equalsIgnoreCase("Time Sheet")) return quoteNumberTemplate;
	
	
	return orderNumberTemplate;
}

public static String getGLNumberTemplate() {
	return gLNumberTemplate;
}

/**
 * The template argument is not read. Null or "0" is treated as "ORD000001", so it parses as 1.
 * Text from a '-' onward is kept, so digits before the dash are dropped: "INV-0042" becomes
 * "-0042".
 */
public static BigInteger parseBigInteger(String template, String numberStr) {

	if (numberStr  == null || numberStr.equals("0"))
		numberStr = saleOrdTemplate;

	int index = numberStr.indexOf("-");
	if (index > -1 && index < numberStr.length()) {
		numberStr = numberStr.substring(index);
	}
	int len = numberStr.length();
	int i = 0;
	// Skips leading non-digits. Any non-digits left after the first digit are then stripped, so
	// "ORD12A3" gives 123; input with no digits gives 0.
	for (i = 0; i < len; i++) {
		char ch = numberStr.charAt(i);
		if (ch < '0' || ch > '9')
			continue;
		else
			break;

	}

	String orderNumber = numberStr.substring(i);

	if (orderNumber.length() == 0)
		orderNumber = "0";
	orderNumber = orderNumber.replaceAll("\\D", "");
	return new BigInteger(orderNumber);
}

/**
 * The template must end in two digits giving the number width: "ORD06" with 42 gives "ORD000042".
 * A number wider than the width is cut to its leftmost digits by paddedLString.
 */
public static String formatBigInteger(String template, BigInteger number) {
	int len = template.length();
	int index = len - 2;
	String str1 = template.substring(0, index);
	String str2 = template.substring(index);
	int zeroes = Integer.parseInt(str2);
	
	str2 = paddedLString(number.toString(), zeroes, "0");
	return str1 + str2;
}

/**
 * Left-justifies with spaces or cuts to padding characters; null returns padding spaces.
 */
public static String paddedString(String number, int padding) {

	if (number == null)
		return String.format("%1$-" + padding + "s", " ");
	if (number.length() > padding) {
		number = number.substring(0, padding);
	} else {

		number = String.format("%1$-" + padding + "s", number);
	}
	return number;
}

/**
 * Turns spoken amounts into money text. Number words become digits, with longer words replaced
 * before the shorter words they contain ("seventy" before "seven", "nineteen" before "nine"). A
 * final "cents", "point" or a token like "50m" marks the last number as cents.
 */
public static String getMoneyValue(String str) {
	String moneyValue = "0.0";
	if (str == null || str.length() == 0)
		return moneyValue;

	str = str.trim();
	str = str.replaceAll("hundred", "100");
	str = str.replaceAll("ninety", "90");
	str = str.replaceAll("eighty", "80");
	str = str.replaceAll("seventy", "70");
	str = str.replaceAll("sixty", "60");
	str = str.replaceAll("fifty", "50");
	str = str.replaceAll("forty", "40");
	str = str.replaceAll("thirty", "30");
	str = str.replaceAll("twenty", "20");
	str = str.replaceAll("ten", "10");
	str = str.replaceAll("nineteen", "19");
	str = str.replaceAll("eighteen", "18");
	str = str.replaceAll("seventeen", "17");
	str = str.replaceAll("sixteen", "16");
	str = str.replaceAll("fifteen", "15");
	str = str.replaceAll("fourteen", "14");
	str = str.replaceAll("thirteen", "13");
	str = str.replaceAll("twelve", "12");
	str = str.replaceAll("eleven", "11");
	str = str.replaceAll("nine", "9");
	str = str.replaceAll("eight", "8");
	str = str.replaceAll("seven", "7");
	str = str.replaceAll("six", "6");
	str = str.replaceAll("five", "5");
	str = str.replaceAll("four", "4");
	str = str.replaceAll("three", "3");
	str = str.replaceAll("two", "2");
	str = str.replaceAll("one", "1");

	boolean isCents = str.endsWith("cents");
	boolean fraction = isCents;

	int idx = str.indexOf("point");
	if (idx > -1)
		fraction = true;
	String[] mstr = str.split(" ");
	String cents = null;

	String xstr = mstr[mstr.length - 1];
	if (xstr.matches("\\d\\dm") || xstr.matches("\\dm")) {
		cents = xstr.replaceAll("m", "");
		fraction = true;
	}

	str = str.replaceAll("\\$", "");
	// Example: "twenty five dollars fifty cents" becomes "20 5  50", splitting into
	// ["20","5","","50"]. The whole tokens sum to 25, the last token is taken as cents, and the
	// result is "25.50".
	str = str.replaceAll("[A-Za-z\\,]", "");
	mstr = str.split(" ");
	if (mstr.length == 1) {
		moneyValue = formatMoney(str);
	} else if (mstr.length > 1) {

		if (fraction) {
			String out = "0";
			for (int i = 0; i < mstr.length - 1; i++) {
				out = addMoney(out, formatMoneyInt(mstr[i]));
			}
			out = formatMoneyInt(out);

			if (cents == null) {
				cents = formatMoneyInt(mstr[mstr.length - 1]);
			}

			if (cents.length() < 2) {
				cents = "0" + cents;
			}
			out += "." + cents;
			moneyValue = formatMoney(out);
		} else {
			// Without a fraction marker, all tokens are summed, the last one parsed with its
			// decimals.
			String out = "0";
			for (int i = 0; i < mstr.length; i++) {
				String val = mstr[i];
				val = formatMoneyInt(val);
				if (i == mstr.length - 1)
					val = formatMoney(mstr[i]);
				out = addMoney(out, val);

			}
			moneyValue = formatMoney(out);
		}
	} else {
		moneyValue = "0.00";
	}
	return moneyValue;
}

/**
 * Parses the previous number, optionally adds one, and reformats it with the sales template:
 * "ORD000041" with flag set gives "ORD000042"; null with flag set gives "ORD000002".
 */
public static String orderNumber(String numberStr, boolean flag) {
	String order = getOrderNumberTemplate();
	BigInteger bi = parseBigInteger(order, numberStr);
	if (flag)
		bi = bi.add(new BigInteger("1"));
	order = formatBigInteger(order, bi);
	return order;
}

/**
 * Increments only for a real previous number, so null or "0" yields number 1, e.g. type "Bill"
 * gives "PRC000001".
 */
public static String orderNumberTp(String numberStr, boolean flag,String type) {
	String order = getOrderNumberTemplate(type);
	BigInteger bi = parseBigInteger(order, numberStr);
	if (flag &&numberStr != null &&!numberStr.equals("0") )
		bi = bi.add(new BigInteger("1"));
	order = formatBigInteger(order, bi);
	return order;
}

public static String orderNumber(String numberStr, boolean flag, String prefix) {
	String order = getOrderNumberTemplate();
	// prefix is a replaceAll replacement string, so any '$' or '\' in it is interpreted. "INV"
	// turns "ORD06" into "INV06".
	order = order.replaceAll("ORD", prefix);
	BigInteger bi = parseBigInteger(order, numberStr);
	if (flag)
		bi = bi.add(new BigInteger("1"));
	order = formatBigInteger(order, bi);
	return order;
}

public static Vector <String> processEmail(String email){
	Vector <String> vals = new Vector <String>();
	if(email==null) return vals;
	
	String email1 = email.replaceAll("<[^>]*>", "");
	if(email1.length()>0 && email1.contains("@")){
		email1 = email1.trim();
		vals.add(email1);
	}
	else
		return vals;
	
	// The address is used as a regex here, so its dots match any character as well as themselves.
	String name = email.replaceAll(email1, "").trim();
	if(name.length()>0) {
		name = name.replaceAll("<", "");
		name = name.replaceAll(">", "");
		if(name.length()>0) vals.add(name);
	}
	
	return vals;
}

public static String getEmailAddress(String email){
	if(email==null) return "";

	String email1 = email.replaceAll("<[^>]*>", "");
	if(email1.length()>0 && email1.contains("@")){
		email1 = email1.trim();
		return email1;
	}
	
	int index1 = email.indexOf("<");
	if(index1<=-1) return email1;
	int index2 = email.indexOf(">");
	if(index2<index1) return email1;
	 email1 = email.substring(index1+ 1, index2);
		if(email1.length()>0 && email1.contains("@")){
			email1 = email1.replaceAll("<", "");
		email1 = email1.replaceAll(">", "");
		email1 = email1.trim();
		return email1;
		}
	
	
	return email1;
}



/**
 * Right-justifies to width, then turns every space into padCh, including spaces inside number:
 * ("42", 6, "0") gives "000042". Over-long input keeps its leftmost characters, and null gives
 * unreplaced spaces.
 */
public static String paddedLString(String number, int padding, String padCh) {
	if (number == null)
		return String.format("%1$" + padding + "s", " ");
	
	if (number.length() > padding) {
		number = number.substring(0, padding);
	} else {
		number = String.format("%1$" + padding + "s", number);
	}

	number = number.replaceAll(" ", padCh);
	return number;
}

/**
 * Left-justified counterpart of paddedLString; the replacement is skipped when padCh is a space.
 */
public static String paddedRString(String number, int padding, String padCh) {
	if (number == null)
		return String.format("%1$-" + padding + "s", " ");

	if (number.length() > padding) {
		number = number.substring(0, padding);
	} else {
		number = String.format("%1$-" + padding + "s", number);
	}

	if (!padCh.equals(" "))
		number = number.replaceAll(" ", padCh);
	return number;

}

/**
 * When there is no '.', a last comma followed by one or two characters is read as a decimal comma:
 * "12,5" becomes "12.5", and "1,234,56" becomes "1234.56". "1,234" stays whole as "1234". With a
 * '.' present, commas are simply removed, so "1.234,56" becomes "1.23456".
 */
public static String processCommas(String value) {
	if (value == null || value.length() == 0)
		return "";

	value = value.replaceAll(" ", "");


	int idx = value.indexOf(".");
	if (idx == -1) {
		idx = value.indexOf(",");
		if (idx > -1) {
			idx = value.lastIndexOf(",");
			int len = value.length();
			int numChars = len - idx - 1;
			if (numChars < 3 && numChars > 0) {
				String val1 = value.substring(0, idx);
				String val2 = value.substring(idx + 1, len);
				value = val1 + "." + val2;

			}
		}
	}
	idx = value.indexOf(",");
	if (idx > -1)
		value = value.replaceAll(",", "");

	try {

		// Encoding to US-ASCII turns non-ASCII characters into '?'. The filter then keeps only
		// digits, e, E, + and '.', so '-' and parentheses are removed and signs must be handled
		// before this call.
		value = new String(value.getBytes("US-ASCII"));

		value = value.replaceAll("[^0-9eE+\\.]", "");

	} catch (Exception e) {
	}

	return value;
}

/**
 * "null", empty and unparseable text give "0.00". Because processCommas removes '-', "-5" formats
 * as "5.00".
 */
public static String formatMoney(String value) {
	if (value == null || value.length() == 0 || value.equals("null"))
		value = "0.00";

	value = processCommas(value);
	double val = 0.0;
	try {
		val = Double.valueOf(value);
	} catch (Exception e) {

	}
	// new BigDecimal(double) keeps the exact binary value, so HALF_UP applies to it: 2.675 is
	// stored slightly below and gives "2.67".
	BigDecimal bd = new BigDecimal(val);
	bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
	return (bd.toPlainString());
}

/**
 * Same parsing as formatMoney, but it formats through df, which rounds HALF_EVEN.
 */
public static String formatMoneyOld(String value) {
	if (value == null || value.length() == 0 || value.equals("null"))
		value = "0.00";

	value = processCommas(value);
	double val = 0.0;
	try {
		val = Double.valueOf(value);
	} catch (Exception e) {
	}

	return (df.format(val));
}


static public String formatMoney(double val) {

	double mval = 0.0;
	try {
		mval = Double.valueOf(val);
	} catch (Exception e) {

	}
	// NaN or infinite input makes the BigDecimal constructor throw NumberFormatException, since
	// this line is outside the try.
	BigDecimal bd = new BigDecimal(mval);
	bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
	return (bd.toPlainString());
}

static public String formatMoney4(double val) {

	double mval = 0.0;
	try {
		mval = Double.valueOf(val);
	} catch (Exception e) {

	}
	
	// Four decimals via df4, e.g. 1.5 gives "1.5000".
	return (df4.format(mval));
}

// with out decimal points
public static String formatMoneyInt(String value) {
	// The integer part is taken by cutting at the first '.', truncating toward zero: "25.99" gives
	// "25". Text starting with '.', or values beyond int range, give "0".
	if (value == null || value.length() == 0 || value.equals("null"))
		value = "0";

	value = processCommas(value);

	int val = 0;
	try {
		int idx = value.indexOf(".");
		if (idx > 0)
			value = value.substring(0, idx);
		val = Integer.valueOf(value);
	} catch (Exception e) {
	}

	return Integer.toString(val);
}

// with decimel points
public static String addMoney(double money1, double money2) {

	// Formatted through df, so the sum rounds HALF_EVEN to two decimals.
	double money = money1 + money2;
	return (df.format(money));
}

/**
 * Starts at 0.0, so an empty vector or all-negative amounts return 0.0.
 */
public static double getMax(Vector<String> mAmounts) {
	double mx = 0.0;
	for (String mAmount : mAmounts) {
		double val = stringToMoney(mAmount);
		if (mx < val) mx = val;
	}

	return mx;
}

// with decimel points
public static String addMoney(String money1, String money2) {
	// Both strings go through stringToMoney, so "(2.00)" and "1,50" are read as -2 and 1.5.
	double val1 = stringToMoney(money1);
	double val2 = stringToMoney(money2);

	double money = val1 + val2;
	return (df.format(money));
}

// with decimel points
public static String addMoneyA(String money1, String money2) {
	// Same sum as addMoney, but a negative result is shown in parentheses, e.g. "(3.00)".
	double val1 = stringToMoney(money1);
	double val2 = stringToMoney(money2);

	double money = val1 + val2;
	return (showMoneyA(money));
}

public static String addInt(String number1, String number2) {
	// Unlike the money helpers this throws NumberFormatException on non-integer text, and the int
	// sum wraps on overflow.
	int num1 = Integer.valueOf(number1);
	int num2 = Integer.valueOf(number2);
	num1 += num2;
	number2 = Integer.toString(num1);
	return number2;
}

public static String devideMoney(String money1, String money2) {
	double val1 = stringToMoney(money1);
	double val2 = stringToMoney(money2);

	double money = 0;
	// A zero or unparseable divisor returns "0.00" instead of Infinity.
	if (val2 != 0) {
		money = val1 / val2;
	}
	return (df.format(money));
}

public static String devideMoneyStr(String money1, String money2) {
	double val1 = stringToMoney(money1);
	double val2 = stringToMoney(money2);
	

	double money = 0;
	if (val2 != 0) {
		money = val1 / val2;
	}
	// Unrounded: "1" / "3" gives "0.3333333333333333".
	return Double.toString(money);
}

public static String multiplyMoney(String money1, String money2) {
	double val1 = stringToMoney(money1);
	double val2 = stringToMoney(money2);

	double money = val1 * val2;
	return (df.format(money));
}

public static String subtractMoney(String money1, String money2) {
	double val1 = stringToMoney(money1);
	double val2 = stringToMoney(money2);

	double money = val1 - val2;
	return (df.format(money));
}

// actual values (with o, or 0.00) or ()
public static String subtractMoneyA(String money1, String money2) {
	// stringToMoney accepts parenthesized input, so "(5.00)" minus "2" gives "(7.00)".
	double val1 = stringToMoney(money1);
	double val2 = stringToMoney(money2);

	double money = val1 - val2;
	return (showMoneyA(money));
}

public static String subtractMoney(double money1, double money2) {

	double money = money1 - money2;
	return (df.format(money));
}

// to show without commas
public static String showMoney(double money) {

	// HALF_UP rounding of the exact binary value, as in formatMoney(double).
	BigDecimal bd =new BigDecimal(money);
	bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
	return bd.toPlainString();
}

public static String showMoney(String money) {
	double mon = stringToMoney(money);
	return showMoney(mon);
}

public static double showMoneyD(double money) {
	// Round-trips through two-decimal text, so 1.005 comes back as the double 1.0 (its binary
	// value is just below 1.005).
	String moneyStr =  showMoney(money);

	return Double.valueOf(moneyStr);
}



public static String showInt(double money) {
	
	// dfInt rounds HALF_EVEN: 2.5 gives "2" and 3.5 gives "4".
	return dfInt.format(money);
}

public static String showMoneyA(double money) {
	// -0.0 compares equal to 0.0, so it also prints "0.00"; -12.5 gives "(12.50)".
	if (money == 0.0)
		return "0.00";
	else if (money > 0.0)
		return df.format(money);
	double mon = Math.abs(money);
	return "(" + df.format(mon) + ")";
}

public static String showMoneyA(String moneyStr) {
	if (moneyStr == null || moneyStr.length() == 0) moneyStr = "0.00";

	double money = 0;
	// "(12.50)" is rewritten as "-12.50" before parsing. Unlike the double overload, output is
	// formatted by formatMoney (HALF_UP).
	if(moneyStr.startsWith("("))
	{
		moneyStr = "-"+moneyStr;
		moneyStr = moneyStr.replaceAll("\\(", "");
		moneyStr = moneyStr.replaceAll("\\)", "");
	}
	money = stringToMoney(moneyStr);

	if (money == 0.0)
		return formatMoney(0.0);
	else if (money > 0.0)
		return formatMoney(money);
	double mon = Math.abs(money);
	return "(" + formatMoney(mon) + ")";
}

public static String showAbsMoney(double money) {
	// Magnitude only, through df: -3.456 gives "3.46".
	if (money == 0.0)
		return "0.00";
	
	double mon = Math.abs(money);
	return  df.format(mon);
}

/**
 * Parses text in the shared format and writes it as "dd.MM.yyyy"; null, empty or unparseable input
 * gives today.
 */
public static String tranformDate(String d) {
	SimpleDateFormat sdfToDB = Utils.simpleDateFormat;
	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	Date date = new Date();
	if (d != null && d.length() > 0) {
		try {
			date = sdfToDB.parse(d);
		} catch (Exception e) {
			date = new Date();
		}

	}
	return sdf.format(date);
}

public static Date nextMonth() {

	Calendar calendar = Calendar.getInstance(Locale.US);
	// Calendar clamps the day: 31 January plus one month gives 28 or 29 February.
	calendar.add(Calendar.MONTH, 1);
	return calendar.getTime();
}

public static Date nextMonth(Date date) {

	// Same clamping from a given date; a null date would fail in setTime.
	Calendar calendar = Calendar.getInstance(Locale.US);
	calendar.setTime(date);
	calendar.add(Calendar.MONTH, 1);
	return calendar.getTime();
}

public static Date previousMonth() {

	Calendar calendar = Calendar.getInstance(Locale.US);
	calendar.add(Calendar.MONTH, -1);
	return calendar.getTime();
}

public static Date previousMonth(Date date) {

	Calendar calendar = Calendar.getInstance(Locale.US);
	calendar.setTime(date);
	calendar.add(Calendar.MONTH, -1);
	return calendar.getTime();
}

public static String tranformToYearOldDate(String d) {
	SimpleDateFormat sdfToDB = Utils.simpleDateFormat;
	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	Date date = new Date();
	// The deprecated Date(year, month, day) takes year-1900, matching getYear, so the default is
	// midnight one year ago today. It is replaced when d parses.
	Date date3 = new Date(date.getYear() - 1, date.getMonth(), date.getDate());
	if (d != null && d.length() > 0) {
		try {
			date3 = sdfToDB.parse(d);
		} catch (Exception e) {
		}

	}
	return sdf.format(date3);
}

/**
 * Null returns null; any non-String argument throws ClassCastException at the cast.
 */
public static String moneyToString0(Object par) {
	if(par==null) return null;

	return moneyToString((String) par);
}

/**
 * Empty input gives "". A parse failure is logged and yields "0.00"; processCommas drops any sign
 * before parsing.
 */
public static String moneyToString(String value) {
	if (value.length() == 0)
		return "";
	value = processCommas(value);

	double val = 0.0;
	try {
		val = Double.parseDouble(value);
	} catch (Exception e) {

		Log.e("SEND", SystemUtils.dumpException(e));
	}
	return (df.format(val));
}

public static double stringToMoney(String value) {

	Double val = 0.0;

	// null, empty and "null" (any case) all give 0.0.
	if (value == null || value.length() == 0||value.equalsIgnoreCase("null")) return val;
	int factor = 1;

	// A leading '-' or surrounding parentheses make the value negative; every '-', '(' , ')' and
	// space is removed. "(1,234.50)" gives -1234.5, and "12,5" gives 12.5.
	if (value != null && (value.startsWith("-") || (value.startsWith("(") && value.endsWith(")")))) {
		factor = -1;
		value = value.replaceAll(" ", "");
		value = value.replaceAll("-", "");
		value = value.replaceAll("\\(", "");
		value = value.replaceAll("\\)", "");

	}
	value = processCommas(value);

	if (value.length() == 0)
		return val;
		
	// Text that survives filtering but is still not a number, e.g. "1.2.3", is logged and treated
	// as 0.
	try {
		val = Double.parseDouble(value);
	} catch (Exception e) {
		Log.e("SEND", "stringToMoney [" + value + "]");
		e.printStackTrace();
		Log.e("SEND", SystemUtils.dumpException(e));
	}

	val = val * factor;
	return val;
}

/**
 * Same sign handling as stringToMoney. Decimal text such as "12.5", or "12,5" which becomes
 * "12.5", fails parseInt and returns 0.
 */
public static int stringToInt(String value) {

	int val = 0;
	if (value == null || value.length() == 0||value.equalsIgnoreCase("null")) return val;
	int factor = 1;

	if (value != null && (value.startsWith("-") || (value.startsWith("(") && value.endsWith(")")))) {
		factor = -1;
		value = value.replaceAll(" ", "");
		value = value.replaceAll("-", "");
		value = value.replaceAll("\\(", "");
		value = value.replaceAll("\\)", "");

	}
	value = processCommas(value);

	if (value.length() == 0)
		return val;
		
	try {
		val = Integer.parseInt (value);
	} catch (Exception e) {
		Log.e("SEND", "stringToInt [" + value + "]");

		Log.e("SEND", SystemUtils.dumpException(e));
	}

	val = val * factor;
	return val;
}

/**
 * Exchange sort on the numeric value of vals that swaps names in step, so each pair stays aligned;
 * names must hold at least vals.size() entries. Ascending ["5","(3)","10"] becomes
 * ["(3)","5","10"]. The sort is not stable.
 */
public static void sortNameValues(Vector<String> names, Vector<String> vals, boolean ascending) {
	int mult = 1;
	if (!ascending)
		mult = -1;

	int len = vals.size();
	int i, j;
	for (i = 0; i < len; i++) {
		for (j = i + 1; j < len; j++) {
			String a = vals.elementAt(j) ;
			String ai = vals.elementAt(i);
			

			double d = stringToMoney(a);
			Double dd = Double.valueOf(d);
			
			 d = stringToMoney(ai);

			Double di = Double.valueOf(d);
			if (dd.compareTo(di)*mult < 0) {
				String temp = vals.elementAt(i);
				vals.setElementAt(vals.elementAt(j), i);
				vals.setElementAt(temp, j);

				temp = names.elementAt(i);
				names.setElementAt(names.elementAt(j), i);
				names.setElementAt(temp, j);

			}
		}
	}

	return;
}

public static int getRandomColor(){
	// Math.random() is below 1, so the cast gives components 0..254.
	int r = (int)(Math.random() * 255);
	int g = (int)(Math.random() * 255);
	int b = (int)(Math.random() * 255);
	
	return Color.rgb(r, g, b);
	}

public static String generateAccNu(String catName){
	//Asset = 1-11
	
	String generatedNu = "1-11";
	// Maps the category to a prefix such as "4-11" for Income; unknown names keep the asset prefix
	// "1-11".
	if(catName.equals("Asset")) generatedNu = "1-11";
	else if(catName.equals("Liability")) generatedNu = "2-11";
	else if(catName.equals("Equity")) generatedNu = "3-11";
	else if(catName.equals("Income")) generatedNu = "4-11";
	else if(catName.equals("Cost of Sales")) generatedNu = "5-11";
	else if(catName.equals("Expenses")) generatedNu = "6-11";
	else if(catName.equals("Other Income")) generatedNu = "8-11";
	else if(catName.equals("Other Expenses")) generatedNu = "9-11";

	
	// Appends a random 00..99, e.g. "4-1107"; no uniqueness check is made here.
	String value = 	 Integer.toString((int)(Math.random() * 100));
	if(value.length()<2) value = "0"+value;
	generatedNu +=value;
	
	return generatedNu;
	}

public static String generateBankAccNu(String catName){
	//Asset = 1-11
	String generatedNu = "1-11";
	int numberOfDigigts = 2;
	// Asset-type categories (matched ignoring case) get prefix "1-1" with three random digits,
	// e.g. 42 gives "042" and "1-1042". The other categories use two digits and exact matching.
	if(catName.equalsIgnoreCase("Bank Account")) {
		generatedNu = "1-1";
		numberOfDigigts = 3;
	}
	else if(catName.equalsIgnoreCase("Term Deposit")) {
		generatedNu = "1-1";
		numberOfDigigts = 3;
	}
	else if(catName.equalsIgnoreCase("Loan (Lended)")) {
		generatedNu = "1-1";
		numberOfDigigts = 3;
	}else if(catName.equalsIgnoreCase("Cash")) {
		generatedNu = "1-1";
		numberOfDigigts = 3;
	}
	else if(catName.equalsIgnoreCase("Asset")) {
		generatedNu = "1-1";
		numberOfDigigts = 3;
	}
	else if(catName.equals("Credit Card")) {
		generatedNu = "2-11";
		numberOfDigigts = 2;
	}
	else if(catName.equals("Loan (Borrowed)")) {
		generatedNu = "2-11";
		numberOfDigigts = 2;
	}
	else if(catName.equals("Liability")) {
		generatedNu = "2-11";
		numberOfDigigts = 2;
	}
	else if(catName.equals("Income")) {
		generatedNu = "4-11";
		numberOfDigigts = 2;
	}
	else if(catName.equals("Expense")) {
		generatedNu = "6-1";
		numberOfDigigts = 3;
	}
	else if(catName.equals("Equity")) generatedNu = "3-11";
	else if(catName.equals("Cost of Sale")) generatedNu = "5-11";
	else if(catName.equals("Other Expense")) generatedNu = "9-11";

	String value;
	if(numberOfDigigts==3) {
		value = 	 Integer.toString((int)(Math.random() * 1000));
		if(value.length()<3) value = "0"+value;
	}else {
	 value = 	 Integer.toString((int)(Math.random() * 100));
		if(value.length()<2) value = "0"+value;
	}
	generatedNu +=value;
	
	return generatedNu;
	}

// the checksum is computed but no license is ever accepted
public static boolean verifyLicense(String ename, String license){
	char []codes = license.toCharArray(); 
	
	int sum = 3;
	int length = 12;
	for(int i=0;i<length;i++){
		sum += sum * 2^codes[i];
	}
	
	int remainder = sum%10;
	
	return false;
	}

/**
 * Steps whole days from a clone of startDate, so the caller's calendar is untouched, until the
 * date is no longer before endDate. Partial days round up: 1 Mar 10:00 to 3 Mar 09:00 gives 2.
 * Start at or after end gives 0, and the count stops at maxDays+1.
 */
public static int daysBetween(Calendar startDate, Calendar endDate, int maxDays) {  
    Calendar date = (Calendar) startDate.clone();  
    int daysBetween = 0;  
    while (date.before(endDate)) {  
        date.add(Calendar.DAY_OF_YEAR, 1);  
        daysBetween++;
        if(daysBetween>maxDays) break;
    }  
  
    return daysBetween;  
}  

/**
 * Cuts or space-pads the first string to 10 characters, then adds three spaces and the second:
 * ("Tea","2.50") gives "Tea", ten spaces, then "2.50".
 */
public static String fixedLengthString(String string, String string2) {
    int length = 10;

    if(string.length()>length) string=string.substring(0,length);
    else string = paddedRString(string, length, " ");
    
    string =  string+"   "+string2;
    
    return string;
}


/**
 * Same layout with a caller-chosen width and pad character; a null pad means space.
 */
public static String fixedLengthString(String string, String string2, int length, String pad) {
	String padStr = pad;
    if(padStr==null) padStr = " ";
    if(string.length()>length) string=string.substring(0,length);
    else string = paddedRString(string, length, padStr);
    
    string =  string+"   "+string2;
    
    return string;
}

// breaks the text once at the last space before col
public static String foldString(String left, int col){
	// The inner loop finds the last space before col, giving up after about eleven spaces. A split
	// needs a break position above 2, and continuation lines begin with a space. "alpha beta
	// gamma" at col 12 gives "alpha beta\n gamma". Text with no space is hard-cut at col.
	String leftStart="";
	left = left.trim();
	if(left.length()>col){
		
		int position = 0;
		int open = 0;
		if(left.length()>col){
			open = left.indexOf(" ");
			if(open!=-1){
				int oldO = open + 1;

				int exitCh = 10;
				int count = 0;
				while(open<col){
					open = left.indexOf(" ",oldO);
					if(open==-1||open>=col) break;
					oldO = open;
					oldO++;
					count++;
					if(count>exitCh) break;
				}
				
				if(left.length()>oldO&&oldO>2){
					position = oldO;
					leftStart = left.substring(0,position-1);
					leftStart = leftStart +"\n ";
					left =left.substring(position);
				}
			}
			
			else 
				if(left.length()>col) {
				left = left.substring(0,col)+"\n "+left.substring(col);
			}
		}
		left = leftStart+left;
	}
	
	
	return left.trim();

}

// breaks the text repeatedly at the last space before col
public static String foldStringM(String left, int col){
	// Same search as foldString, applied until the rest fits. One count is shared by the space
	// search and the number of breaks, so long texts stop splitting after about twenty steps. A
	// hard cut at col happens at most once.
	String leftStart="";
	left = left.trim();
	int exitCh = 10;
	int maxCount = 20;
	
	if(left.length()>col){
		
		int position = 0;
		int open = 0;
		int count = 0;
		while(left.length()>col){
			open = left.indexOf(" ");
			if(open!=-1){
				int oldO = open + 1;
	
				
				while(open<col){
					open = left.indexOf(" ",oldO);
					if(open==-1||open>=col) break;
					oldO = open;
					oldO++;
					count++;
					if(count>exitCh) break;
				}
				
				if(left.length()>oldO&&oldO>2){
					position = oldO;
					String leftTmp = left.substring(position);
					leftStart = leftStart + left.substring(0,position-1);
					leftStart = leftStart +"\n ";
					left =leftTmp;
					count++;
					if(count>maxCount) break;
				}else break;
			}
			
			else 
				if(left.length()>col) {
				left = left.substring(0,col)+"\n "+left.substring(col);
			 break;
			}
		}
		left = leftStart+left;
	}
	
	
	return left.trim();

}

/**
 * Two uppercase hex digits per byte; the & 0xFF stops negative bytes from sign-extending: {0x0A,
 * (byte) 0xFF} gives "0AFF".
 */
public static String hexToString(byte[] bytes) {
	final char[] hexArray = "0123456789ABCDEF".toCharArray();
	
    char[] hexChars = new char[bytes.length * 2];
    for ( int j = 0; j < bytes.length; j++ ) {
        int v = bytes[j] & 0xFF;
        hexChars[j * 2] = hexArray[v >> 4];
        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    StringBuffer sb = new StringBuffer();
    sb.append(hexChars);
	return sb.toString();
}

/**
 * Reads character pairs as one byte each, so an even-length string is expected: "0AFF" gives {10,
 * -1}.
 */
public static byte[] hexStringToByteArray(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                             + Character.digit(s.charAt(i+1), 16));
    }
    return data;
}


}
