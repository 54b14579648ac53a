/*
 * Builds a two-column statement of financial position for the two years before a reference date
 * and shows it in a list through StringDetailsAdapter3a. reportData does the work: it moves the
 * reference date back one and two years, reads account balances for each date through
 * AccountingUtils3, and combines them with NumberUtils.addMoneyA into subtotals and totals. It
 * emits one HashMap row per line, keyed attribute, value and value_1. The overridden screen
 * methods call reportData with no year, so the screen uses the current date. createDocumentPrm
 * exports the rows stored by setAdapter under the title stored by setHeader, and reportDataV hands
 * the same rows to other callers reshaped by Utils.mapHashtables.
 */
package com.sybedex.vbuspro.reports;

import android.content.Context;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils3;
import com.sybedex.vbuspro.view.StringDetailsAdapter3a;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Balance sheet screen variant whose rows come from reportData; it overrides the superclass
 * methods for layout, header, adapter, data and document export.
 */
public class FinancialPositionPreviousActivity extends BalanceSheetActivity {

	/**
	 * Localized title cached by setHeader and reused by createDocumentPrm as the document title,
	 * so it stays empty if setHeader has not run.
	 */
	String titleSC = "";

	@Override
	protected void setView() {
		setContentView(R.layout.balance_sheet_list);
	}

	@Override
	protected void setHeader() {
		// findViewById returns null when the layout has no textViewHeader, hence the null check
		// below; titleSC is set before that check, so the export keeps its title either way.
		TextView header = (TextView) findViewById(R.id.textViewHeader);
		titleSC = getResources().getString(R.string.ifrs_financial_position_preceding);
		// The padding with spaces is for the on-screen header only; titleSC itself stays unpadded
		// for the exported document.
		String title = "  " + titleSC + " ";
		if (header != null) {
			header.setText(title);
		}
	}

	@Override
	protected void setAdapter() {
		// Rows are kept in the inherited data field before the adapter is built, and
		// createDocumentPrm later exports that same list, so the screen and the document show the
		// same figures.
		data = prepareTheData();
		adapter = new StringDetailsAdapter3a(this, data);	
	}


	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData() {
		// A null year makes reportData fall back to the current date, so the columns are the years
		// one and two before now.
		return reportData(this, null);
	}
	
	/**
	 * Static, so it needs only a Context: builds the same rows as the screen for the given
	 * reference date string and reshapes them with Utils.mapHashtables, passing the three column
	 * keys as both key lists.
	 */
	public static Hashtable<String, Vector> reportDataV(Context context, String year){
		ArrayList<HashMap<String, String>> rData = reportData(context, year);
		
		Vector<String> keys = new Vector();
		keys.add("attribute");
		keys.add("value");
		keys.add("value_1");
		return  Utils.mapHashtables (rData, keys, keys);
	}
	

	@Override
	public void createDocumentPrm() {
		// Column keys in display order; they must match the three keys every row map in reportData
		// is filled with.
		Vector<String> keys = new Vector();
		keys.add("attribute");
		keys.add("value");
		keys.add("value_1");
		// Exports the rows held in data under titleSC; both are set by setAdapter and setHeader,
		// so this has to run after them. The trailing true is passed straight on to
		// reportListGeneric.
		AccountingUtils.reportListGeneric(this, data, keys, titleSC, true);
	}

	/**
	 * Returns the report rows in display order. year is parsed with Utils.simpleDateFormat as the
	 * reference date; null, empty or unparseable input falls back to the current date. value holds
	 * figures for the date one year before the reference and value_1 for the date two years
	 * before. Every row has all three keys, with empty strings in headings and spacer rows;
	 * heading labels get an underscore prefix and line items eight leading spaces.
	 */
	public static ArrayList<HashMap<String, String>> reportData(Context context, String year){

		SimpleDateFormat sdf = Utils.simpleDateFormat;
		// sdf1 yields only the four-digit year for the column header row, while sdf produces the
		// full date string passed to every balance query.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");		
		Calendar cal = Calendar.getInstance();
		Date today = cal.getTime();		
		if (year != null && year.length() > 0){
			try{
				// A parse failure is caught and ignored, leaving today at the current date.
				today = sdf.parse(year);			
			}catch(Exception e){
			}
		}
		// cal is shifted cumulatively: the second add below moves it from one year back to two
		// years back, so the two blocks must stay in this order.
		cal.setTime(today);
		String pastyear = "";
		String pastyearSDF = "";
		String before_pastyear = "";
		String before_pastyearSDF = "";

		// Example: for a reference date in year Y, pastyear becomes Y-1 and before_pastyear Y-2,
		// each paired with a full-date query string keeping the reference day and month (Calendar
		// turns 29 February into 28 February in a non-leap year).
		cal.add(Calendar.YEAR, -1);
		Date bookDate = cal.getTime();
		pastyear = sdf1.format(bookDate);
		pastyearSDF = sdf.format(bookDate);

		cal.add(Calendar.YEAR, -1);
		bookDate = cal.getTime();
		before_pastyear = sdf1.format(bookDate);		
		before_pastyearSDF = sdf.format(bookDate);

		// Rows are appended in exactly the order they are displayed and exported.
		ArrayList<HashMap<String, String>> datax = new ArrayList<HashMap<String, String>>();
		String assetsTitle = context.getResources().getString(R.string.accounting_assets_c);
		String currentAssetsTitle = context.getResources().getString(R.string.ifrs_current_assets);
		String nonCurrentAssetsTitle = context.getResources().getString(R.string.ifrs_noncurrent_assets);

		// These two subtotal labels are built by prefixing the localized word for total, while the
		// liability totals have their own string resources.
		String totalCurrentAssetsTitle = context.getResources().getString(R.string.total)+ " " + currentAssetsTitle;
		String totalNonCurrentAssetsTitle = context.getResources().getString(R.string.total)+ " " + nonCurrentAssetsTitle;

		String propertyTitle = context.getResources().getString(R.string.ifrs_property_plant_equipment);
		String goodwillTitle = context.getResources().getString(R.string.ifrs_goodwill);
		String intangibleTitle = context.getResources().getString(R.string.ifrs_intangible_assets);
		String associatesTitle = context.getResources().getString(R.string.ifrs_invetments_in_associates);
		String availableForSaleTitle = context.getResources().getString(R.string.ifrs_avalable_for_sale_investments);
		String inventoriesTitle = context.getResources().getString(R.string.ifrs_inventories);
		String receivablesTitle = context.getResources().getString(R.string.ifrs_trade_other_recivables);
		String otherCurrentAssetsTitle = context.getResources().getString(R.string.ifrs_other_current_seets);
		String cashTitle = context.getResources().getString(R.string.ifrs_cash_cash_equivalents);
		String totalAssetsTitle = context.getResources().getString(R.string.ifrs_total_assets);
		String equityLiabilitiesTitle = context.getResources().getString(R.string.ifrs_equity_liabilities);
		String ownersEquityTitle = context.getResources().getString(R.string.ifrs_equity_attributed_to_owner_of_parent);
		String shareCapitalTitle = context.getResources().getString(R.string.ifrs_share_capital);
		String otherReservesTitle = context.getResources().getString(R.string.ifrs_other_reserves);
		String retainedEarningsTitle = context.getResources().getString(R.string.ifrs_retained_earnings);
		String nonControllingTitle = context.getResources().getString(R.string.ifrs_noncontrolling_interet);
		String totalEquityTitle = context.getResources().getString(R.string.ifrs_total_equity);
		String longTermBorrowingTitle = context.getResources().getString(R.string.ifrs_long_term_borrowing);
		String shortTermBorrowingTitle = context.getResources().getString(R.string.ifrs_short_term_borowings);
		String deferredTaxesTitle = context.getResources().getString(R.string.ifrs_deferred_taxes);
		String longTermProvisionsTitle = context.getResources().getString(R.string.ifrs_long_term_provisions);
		String nonCurrentLiabilitiesTitle = context.getResources().getString(R.string.ifrs_noncurrent_liabilities);
		String payablesTitle = context.getResources().getString(R.string.ifrs_trade_other_payables);
		String currentLongTermBorrowingTitle = context.getResources().getString(R.string.ifrs_current_position_long_term_borrowing);
		String currentTaxPayableTitle = context.getResources().getString(R.string.ifrs_current_tax_payable);
		String otherCurrentLiabilitiesTitle = context.getResources().getString(R.string.ifrs_other_current_liabilities);
		String shortTermProvisionsTitle = context.getResources().getString(R.string.ifrs_short_term_provisions);
		String totalCurrentLiabilitiesTitle = context.getResources().getString(R.string.ifrs_total_current_liabilities);
		String totalLiabilitiesTitle = context.getResources().getString(R.string.ifrs_total_liabilities);
		String totalEquityLiabilitiesTitle = context.getResources().getString(R.string.ifrs_total_equity_liabilities);
		String totalNonCurrentLiabilitiesTitle = context.getResources().getString(R.string.ifrs_total_noncurrent_liabilities);
		String currentLiabilitiesTitle = context.getResources().getString(R.string.ifrs_current_liabilities);


		// The first row is the column header: the year labels go into the value columns and the
		// attribute is only the underscore prefix.
		HashMap<String, String> data1 = new HashMap<String, String>();
		data1.put("attribute", "_");
		data1.put("value", pastyear);
		data1.put("value_1", before_pastyear);

		datax.add(data1);

		HashMap<String, String> data1a = new HashMap<String, String>();
		data1a.put("attribute", "_" + assetsTitle.toUpperCase());
		data1a.put("value", "");
		data1a.put("value_1", "");

		datax.add(data1a);

		// Rows with three empty strings act as blank spacer lines between sections.
		HashMap<String, String> data1b = new HashMap<String, String>();
		data1b.put("attribute", "");
		data1b.put("value", "");
		data1b.put("value_1", "");

		datax.add(data1b);

		HashMap<String, String> data2a = new HashMap<String, String>();
		data2a.put("attribute", "_" + nonCurrentAssetsTitle);
		data2a.put("value", "");
		data2a.put("value_1", "");
		datax.add(data2a);

		HashMap<String, String> data2b = new HashMap<String, String>();
		data2b.put("attribute", "        " + propertyTitle);
		// Each balance is read twice with the same account code, once per query date, so value and
		// value_1 of a line always come from the same account.
		String propertyA = AccountingUtils3.getAccountClass(context, pastyearSDF, "1-2100");
		String propertyB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "1-2100");
		data2b.put("value", propertyA);
		data2b.put("value_1", propertyB);

		datax.add(data2b);

		HashMap<String, String> data2cA = new HashMap<String, String>();
		data2cA.put("attribute", "        " + intangibleTitle);
		// The intangible line combines three account codes, 1-5000, 1-3000 and 1-8000, folded
		// together pairwise with addMoneyA.
		String intangibleA = AccountingUtils3.getAccountClass(context, pastyearSDF, "1-5000");
		String amountA1 = AccountingUtils3.getAccountClass(context, pastyearSDF, "1-3000");
		String amountA2 = AccountingUtils3.getAccountClass(context, pastyearSDF, "1-8000");
		intangibleA = NumberUtils.addMoneyA(intangibleA, amountA1);
		intangibleA = NumberUtils.addMoneyA(intangibleA, amountA2);
		String amountB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "1-5000");
		String amountB1 = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "1-3000");
		String amountB2 = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "1-8000");
		// The older column repeats the same three-account combination into varamountB, which the
		// non-current subtotal below reuses.
		String varamountB = NumberUtils.addMoneyA(amountB, amountB1);
		varamountB = NumberUtils.addMoneyA(varamountB, amountB2);

		data2cA.put("value", intangibleA);
		data2cA.put("value_1", varamountB);
		datax.add(data2cA);

		HashMap<String, String> data2d = new HashMap<String, String>();
		data2d.put("attribute", "        " + associatesTitle);
		String associatesA = AccountingUtils3.getAccountClass(context, pastyearSDF, "1-2300");
		String associatesB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "1-2300");
		data2d.put("value", associatesA);
		data2d.put("value_1", associatesB);
		datax.add(data2d);

		HashMap<String, String> data2e = new HashMap<String, String>();
		data2e.put("attribute", "        " + availableForSaleTitle);
		String availableA = AccountingUtils3.getAccountClass(context, pastyearSDF, "1-6000");

		String availableB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "1-6000");
		data2e.put("value", availableA);
		data2e.put("value_1", availableB);

		datax.add(data2e);

		HashMap<String, String> data2 = new HashMap<String, String>();
		// Non-current subtotal nests addMoneyA as ((property + intangible) + associates) +
		// available-for-sale, using the already combined intangible figure so its three accounts
		// enter once.
		String pastyearV = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(propertyA, intangibleA), associatesA), availableA);
		String pastyearVB = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(propertyB, varamountB), associatesB), availableB);
		

		data2.put("attribute", totalNonCurrentAssetsTitle);
		data2.put("value", pastyearV);
		data2.put("value_1", pastyearVB);

		datax.add(data2);

		HashMap<String, String> data2emp = new HashMap<String, String>();
		data2emp.put("attribute", "");
		data2emp.put("value", "");
		data2emp.put("value_1", "");

		datax.add(data2emp);

		HashMap<String, String> data3a = new HashMap<String, String>();
		data3a.put("attribute", "_" + currentAssetsTitle);
		data3a.put("value", "");
		data3a.put("value_1", "");
		datax.add(data3a);

		HashMap<String, String> data3b = new HashMap<String, String>();
		data3b.put("attribute", "        " + inventoriesTitle);
		// Inventories and receivables go through getAccountType while other current assets use
		// getAccountClass; the lookup used for each code is chosen per line and should be kept
		// when editing.
		String inventoriesA = AccountingUtils3.getAccountType(context, pastyearSDF, "1-1400");
		String inventoriesB = AccountingUtils3.getAccountType(context, before_pastyearSDF, "1-1400");

		data3b.put("value", inventoriesA);
		data3b.put("value_1", inventoriesB);

		datax.add(data3b);

		HashMap<String, String> data3c = new HashMap<String, String>();
		data3c.put("attribute", "        " + receivablesTitle);
		String receivablesA = AccountingUtils3.getAccountType(context, pastyearSDF, "1-1500");
		String receivablesB = AccountingUtils3.getAccountType(context, before_pastyearSDF, "1-1500");

		data3c.put("value", receivablesA);
		data3c.put("value_1", receivablesB);

		datax.add(data3c);

		HashMap<String, String> data3d = new HashMap<String, String>();
		data3d.put("attribute", "        " + otherCurrentAssetsTitle);
		String otherAssetsA = AccountingUtils3.getAccountClass(context, pastyearSDF, "1-1900");
		String otherAssetsB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "1-1900");

		data3d.put("value", otherAssetsA);
		data3d.put("value_1", otherAssetsB);

		datax.add(data3d);

		HashMap<String, String> data3e = new HashMap<String, String>();
		data3e.put("attribute", "        " + cashTitle);
		// Cash takes no account code; getAccountCashEquivalents resolves it from the query date
		// alone.
		String cashA = AccountingUtils3.getAccountCashEquivalents(context, pastyearSDF);
		String cashB = AccountingUtils3.getAccountCashEquivalents(context, before_pastyearSDF);
		data3e.put("value", cashA);
		data3e.put("value_1", cashB);

		datax.add(data3e);

		HashMap<String, String> data3 = new HashMap<String, String>();

		// Current subtotal per column: ((inventories + receivables) + other current assets) +
		// cash.
		String tot = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(inventoriesA, receivablesA), otherAssetsA), cashA);
		String totB = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(inventoriesB, receivablesB), otherAssetsB), cashB);

		data3.put("attribute", totalCurrentAssetsTitle);
		data3.put("value", tot);
		data3.put("value_1", totB);

		datax.add(data3);


		HashMap<String, String> data4 = new HashMap<String, String>();
		// Total assets adds the current subtotal to the non-current one; sum and sumB also feed
		// verifyEquity and getEquityBalance below, so they must exist before the equity section is
		// computed.
		String sum = NumberUtils.addMoneyA(tot, pastyearV);
		String sumB = NumberUtils.addMoneyA(totB, pastyearVB);
		data4.put("attribute", totalAssetsTitle.toUpperCase());
		data4.put("value", sum);
		data4.put("value_1", sumB);

		datax.add(data4);

		HashMap<String, String> data4emp = new HashMap<String, String>();
		data4emp.put("attribute", "");
		data4emp.put("value", "");
		data4emp.put("value_1", "");

		datax.add(data4emp);

		HashMap<String, String> data4a = new HashMap<String, String>();
		data4a.put("attribute", "_" + equityLiabilitiesTitle.toUpperCase());
		data4a.put("value", "");
		data4a.put("value_1", "");
		datax.add(data4a);

		HashMap<String, String> data5emp = new HashMap<String, String>();
		data5emp.put("attribute", "");
		data5emp.put("value", "");
		data5emp.put("value_1", "");

		datax.add(data5emp);

		// All equity and liability balances are read before any of their rows are added, because
		// the equity rows shown first depend on total liabilities built from the liability
		// accounts shown later.
		String pastyearEquity = AccountingUtils3.getAccountType(context, pastyearSDF, "3-1100");
		String before_pastyearEquity = AccountingUtils3.getAccountType(context, before_pastyearSDF, "3-1100");

		String pastyearRetained = AccountingUtils3.getAccountType(context, pastyearSDF, "3-1200");
		String before_pastyearRetained = AccountingUtils3.getAccountType(context, before_pastyearSDF, "3-1200");

		String pastyearEarnings = AccountingUtils3.getAccountType(context, pastyearSDF, "3-8000");
		String before_pastyearEarnings = AccountingUtils3.getAccountType(context, before_pastyearSDF, "3-8000");

		String pastyear_resultOfOperations = AccountingUtils3.getAccountType(context, pastyearSDF, "3-7000");
		String before_pastyear_resultOfOperations = AccountingUtils3.getAccountType(context, before_pastyearSDF, "3-7000");

		String longTermBorrowingA = AccountingUtils3.getAccountClass(context, pastyearSDF, "2-2500");
		String longTermBorrowingB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "2-2500");
		String longTermProvisionsA = AccountingUtils3.getAccountClass(context, pastyearSDF, "2-2300");
		String longTermProvisionsB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "2-2300");
		String deferredTaxA = AccountingUtils3.getAccountClass(context, pastyearSDF, "2-4100");
		String deferredTaxB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "2-4100");
		String forSaleA = AccountingUtils3.getAccountClass(context, pastyearSDF, "2-5000");
		String forSaleB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "2-5000");
		// Non-current liabilities per column: ((2-2500 + 2-2300) + 2-4100) + 2-5000, the same four
		// balances listed under the non-current liabilities heading.
		String nonCurrentLiabilitiesA = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(longTermBorrowingA, longTermProvisionsA), deferredTaxA), forSaleA);
		String nonCurrentLiabilitiesB = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(longTermBorrowingB, longTermProvisionsB), deferredTaxB), forSaleB);

		String payablesA = AccountingUtils3.getAccountType(context, pastyearSDF, "2-1500");
		String payablesB = AccountingUtils3.getAccountType(context, before_pastyearSDF, "2-1500");
		String shortTermBorrowingA = AccountingUtils3.getAccountClass(context, pastyearSDF, "2-1600");
		String shortTermBorrowingB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "2-1600");
		String taxPayableA = AccountingUtils3.getAccountType(context, pastyearSDF, "2-1110");
		String taxPayableB = AccountingUtils3.getAccountType(context, before_pastyearSDF, "2-1110");
		String otherLiabilitiesA = AccountingUtils3.getAccountType(context, pastyearSDF, "2-1900");
		String otherLiabilitiesB = AccountingUtils3.getAccountType(context, before_pastyearSDF, "2-1900");
		String liabilities4000A = AccountingUtils3.getAccountClass(context, pastyearSDF, "2-4000");
		String liabilities4000B = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "2-4000");
		// The current tax line merges two sources: account type 2-1110 and account class 2-4000.
		String currentTaxA = NumberUtils.addMoneyA(taxPayableA, liabilities4000A);
		String currentTaxB = NumberUtils.addMoneyA(taxPayableB, liabilities4000B);
		String shortTermProvisionsA = AccountingUtils3.getAccountClass(context, pastyearSDF, "2-1400");
		String shortTermProvisionsB = AccountingUtils3.getAccountClass(context, before_pastyearSDF, "2-1400");

		// Current liabilities nest left to right: payables, short-term borrowing, the merged
		// current tax, other liabilities, then short-term provisions.
		String currentLiabilitiesA = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(payablesA, shortTermBorrowingA), currentTaxA), otherLiabilitiesA), shortTermProvisionsA);
		String currentLiabilitiesB = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(payablesB, shortTermBorrowingB), currentTaxB), otherLiabilitiesB), shortTermProvisionsB);

		String totalLiabilitiesA = NumberUtils.addMoneyA(nonCurrentLiabilitiesA, currentLiabilitiesA);
		String totalLiabilitiesB = NumberUtils.addMoneyA(nonCurrentLiabilitiesB, currentLiabilitiesB);

		// The figure shown on the share capital row is not read from 3-1100 directly: verifyEquity
		// derives it from the four equity balances plus that column's total assets and total
		// liabilities, and showMoneyA turns the result into the stored string.
		String liabilities = NumberUtils.showMoneyA(AccountingUtils3.verifyEquity(pastyearEquity, pastyearRetained,pastyearEarnings, pastyear_resultOfOperations,sum, totalLiabilitiesA));
		String liabilitiesb = NumberUtils.showMoneyA(AccountingUtils3.verifyEquity(before_pastyearEquity,before_pastyearRetained, before_pastyearEarnings, before_pastyear_resultOfOperations,sumB, totalLiabilitiesB));


		// Past-year total equity is the derived share capital plus the 3-1200, 3-8000 and 3-7000
		// balances, the same four values shown on the equity rows.
		String pastyearCheck = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(liabilities, pastyearRetained), pastyearEarnings), pastyear_resultOfOperations);
		String b_pastyearCheck = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(liabilitiesb, before_pastyearRetained), before_pastyearEarnings), before_pastyear_resultOfOperations);

		String currentTax = context.getResources().getString(R.string.ifrs_liabilities_current_tax);
		String deferedtax = context.getResources().getString(R.string.ifrs_defered_tax_liabilities);
		String salesForLiabilityPositions = context.getResources().getString(R.string.ifrs_liabilities_for_sale);

		// Past-year total equity and liabilities is pastyearCheck plus that year's total
		// liabilities.
		String liabilities_tot = NumberUtils.addMoneyA(pastyearCheck,totalLiabilitiesA);				
		// The older column's total equity comes from getEquityBalance, given that year's total
		// assets, total liabilities and component sum, rather than from b_pastyearCheck;
		// totBalanceEquity adds total liabilities to it for the last row.
		String equityA = AccountingUtils3.getEquityBalance(sumB, totalLiabilitiesB, b_pastyearCheck);
		String totBalanceEquity = NumberUtils.addMoneyA(equityA, totalLiabilitiesB);

		// Equity rows have no indentation. The share capital title carries the verifyEquity
		// result, and the next three rows show accounts 3-1200, 3-8000 and 3-7000 in that order
		// under the other reserves, retained earnings and non-controlling interest titles.
		HashMap<String, String> share_capital = new HashMap<String, String>();
		share_capital.put("attribute", shareCapitalTitle);
		share_capital.put("value", liabilities);
		share_capital.put("value_1", liabilitiesb);
		datax.add(share_capital);

		HashMap<String, String> totLiabilities_tot = new HashMap<String, String>();
		totLiabilities_tot.put("attribute", otherReservesTitle);
		totLiabilities_tot.put("value", pastyearRetained);
		totLiabilities_tot.put("value_1", before_pastyearRetained);
		datax.add(totLiabilities_tot);

		HashMap<String, String> totLiabilitiesb_tot = new HashMap<String, String>();
		totLiabilitiesb_tot.put("attribute", retainedEarningsTitle);
		totLiabilitiesb_tot.put("value", pastyearEarnings);
		totLiabilitiesb_tot.put("value_1", before_pastyearEarnings);
		datax.add(totLiabilitiesb_tot);

		HashMap<String, String> totLiabilitiesc_tot = new HashMap<String, String>();
		totLiabilitiesc_tot.put("attribute", nonControllingTitle);
		totLiabilitiesc_tot.put("value", pastyear_resultOfOperations);
		totLiabilitiesc_tot.put("value_1", before_pastyear_resultOfOperations);
		datax.add(totLiabilitiesc_tot);

		HashMap<String, String> totLiabilitiesd_tot = new HashMap<String, String>();
		// The two columns are computed differently here: value is pastyearCheck, value_1 is
		// equityA.
		totLiabilitiesd_tot.put("attribute", totalEquityTitle.toUpperCase());
		totLiabilitiesd_tot.put("value", pastyearCheck);
		totLiabilitiesd_tot.put("value_1", equityA);
		datax.add(totLiabilitiesd_tot);

		HashMap<String, String> totLiabilitiese_tot = new HashMap<String, String>();
		totLiabilitiese_tot.put("attribute", "");
		totLiabilitiese_tot.put("value", "");
		totLiabilitiese_tot.put("value_1", "");
		datax.add(totLiabilitiese_tot);

		HashMap<String, String> d112a = new HashMap<String, String>();
		d112a.put("attribute", "_" + nonCurrentLiabilitiesTitle);
		d112a.put("value", "");
		d112a.put("value_1", "");
		datax.add(d112a);

		// Line items reuse the balances read above rather than querying again, so each line
		// matches the subtotal it feeds.
		HashMap<String, String> data113b = new HashMap<String, String>();
		data113b.put("attribute", "        " + longTermBorrowingTitle);
		data113b.put("value", longTermBorrowingA);
		data113b.put("value_1", longTermBorrowingB);
		datax.add(data113b);

		HashMap<String, String> data113c = new HashMap<String, String>();
		data113c.put("attribute", "        " + longTermProvisionsTitle);
		data113c.put("value", longTermProvisionsA);
		data113c.put("value_1", longTermProvisionsB);
		datax.add(data113c);

		HashMap<String, String> data113d = new HashMap<String, String>();
		data113d.put("attribute", "        " + deferedtax);
		data113d.put("value", deferredTaxA);
		data113d.put("value_1", deferredTaxB);
		datax.add(data113d);

		HashMap<String, String> data113e = new HashMap<String, String>();
		data113e.put("attribute", "        " + salesForLiabilityPositions);
		data113e.put("value", forSaleA);
		data113e.put("value_1", forSaleB);
		datax.add(data113e);

		HashMap<String, String> data14 = new HashMap<String, String>();
		data14.put("attribute", totalNonCurrentLiabilitiesTitle);
		data14.put("value", nonCurrentLiabilitiesA);
		data14.put("value_1", nonCurrentLiabilitiesB);
		datax.add(data14);

		HashMap<String, String> data14emp = new HashMap<String, String>();
		data14emp.put("attribute", "");
		data14emp.put("value", "");
		data14emp.put("value_1", "");

		datax.add(data14emp);

		HashMap<String, String> data14a = new HashMap<String, String>();
		data14a.put("attribute", "_" + currentLiabilitiesTitle);
		data14a.put("value", "");
		data14a.put("value_1", "");		
		datax.add(data14a);

		HashMap<String, String> data15a = new HashMap<String, String>();

		data15a.put("attribute", "        " + payablesTitle);
		data15a.put("value", payablesA);
		data15a.put("value_1", payablesB);	
		datax.add(data15a);

		HashMap<String, String> data15b = new HashMap<String, String>();
		data15b.put("attribute", "        " + shortTermBorrowingTitle);
		data15b.put("value", shortTermBorrowingA);
		data15b.put("value_1", shortTermBorrowingB);	
		datax.add(data15b);

		HashMap<String, String> data15c = new HashMap<String, String>();

		// Shows the merged figure from 2-1110 and 2-4000, not either account alone.
		data15c.put("attribute", "        " + currentTaxPayableTitle);
		data15c.put("value", currentTaxA);
		data15c.put("value_1", currentTaxB);	
		datax.add(data15c);

		HashMap<String, String> data15d = new HashMap<String, String>();
		data15d.put("attribute", "        " + shortTermProvisionsTitle);
		data15d.put("value", shortTermProvisionsA);
		data15d.put("value_1", shortTermProvisionsB);	
		datax.add(data15d);

		HashMap<String, String> data15e = new HashMap<String, String>();
		data15e.put("attribute", "        " + otherCurrentLiabilitiesTitle);
		data15e.put("value", otherLiabilitiesA);
		data15e.put("value_1", otherLiabilitiesB);	
		datax.add(data15e);

		HashMap<String, String> data15 = new HashMap<String, String>();
		data15.put("attribute", totalCurrentLiabilitiesTitle);
		data15.put("value", currentLiabilitiesA);
		data15.put("value_1", currentLiabilitiesB);	
		datax.add(data15);

		HashMap<String, String> data16 = new HashMap<String, String>();
		// Total liabilities is the non-current subtotal plus the current subtotal, per column.
		data16.put("attribute", totalLiabilitiesTitle.toUpperCase());
		data16.put("value", totalLiabilitiesA);
		data16.put("value_1", totalLiabilitiesB);	
		datax.add(data16);

		HashMap<String, String> empty16 = new HashMap<String, String>();
		empty16.put("attribute", "");
		empty16.put("value", "");
		empty16.put("value_1", "");

		datax.add(empty16);

		HashMap<String, String> data17 = new HashMap<String, String>();
		// Final row: total equity and liabilities, liabilities_tot for the past year and
		// totBalanceEquity for the year before.
		data17.put("attribute", totalEquityLiabilitiesTitle.toUpperCase());
		data17.put("value", liabilities_tot);
		data17.put("value_1", totBalanceEquity);	
		datax.add(data17);

		Vector<String> keys = new Vector();
		keys.add("attribute");
		keys.add("value");
		keys.add("value_1");
		Utils.mapHashtables(datax, keys, keys);
		
		return datax;
	}
}
