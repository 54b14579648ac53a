/*
 * Builds a two-column statement of financial position, comparing the current period with the same
 * day one year earlier, as a list of row maps keyed "attribute", "value" and "value_1", and shows
 * it through the inherited balance sheet screen. setHeader stores the localized title in titleSC.
 * setAdapter fills the inherited data list from reportData with no date and wraps it in an
 * adapter. createDocumentPrm later exports that same list under titleSC, so it relies on both
 * having run first. reportData reads each account group's balance through AccountingUtils3, sums
 * groups with NumberUtils.addMoneyA, and appends heading, item, total and blank spacer rows in
 * display order; reportDataV reshapes the same rows by column.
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
 * Reuses the balance sheet screen's layout and lifecycle hooks, overriding the view, header,
 * adapter, data and export steps with this report's title and rows.
 */
public class FinancialPositionActivity extends BalanceSheetActivity {
	
	/**
	 * Report title cached by setHeader for reuse as the export title; it stays empty until
	 * setHeader has run.
	 */
	String titleSC = "";
	
	@Override
	protected void setView() {
		setContentView(R.layout.balance_sheet_list);
	}


	@Override
	protected void setHeader() {
		// The header view may be absent from the layout, so text is set only when it is found,
		// while titleSC is stored either way.
		TextView tvH = (TextView) findViewById(R.id.textViewHeader);
		titleSC = getResources().getString(R.string.ifrs_financial_position);
		String title = "  " + titleSC + " ";
		if (tvH != null) {
			tvH.setText(title);
		}		
	}


	@Override
	protected void setAdapter() {
		// Assigns the inherited data field before the adapter is built, so the adapter and a later
		// createDocumentPrm work on the same row list.
		data = prepareTheData();
		adapter = new  StringDetailsAdapter3a(this, data);
	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData() {
		// A null date makes reportData use the current date for the headers and the prior-year
		// lookups.
		return reportData(this, null);
	}
	
	/**
	 * Produces the same rows as reportData, keyed by column, passing the identical three column
	 * names as both Vector arguments of Utils.mapHashtables.
	 */
	public static Hashtable<String, Vector> reportDataV(Context context, String asOfDate) {
		ArrayList<HashMap<String, String>> temp = reportData(context, asOfDate);
		Vector<String> columns = new Vector<String>();
		columns.add("attribute");
		columns.add("value");
		columns.add("value_1");
		return Utils.mapHashtables(temp, columns, columns);
	}
	
	   @Override
	    public void createDocumentPrm() {
	    	// The label order attribute, value, value_1 matches the keys every row map holds: item
	    	// name, current-year amount and prior-year amount.
	    	Vector<String> labels = new Vector<String>();
	    	labels.add("attribute");
	    	labels.add("value");
	    	labels.add("value_1");
	    	
	   	 	AccountingUtils.reportListGeneric(this, data, labels, titleSC, true);
	    }

	/**
	 * context supplies the localized labels and the account lookups. asOfDate, in
	 * Utils.simpleDateFormat form, sets the year headers and the prior-year date. With null, empty
	 * or unparsable input, both stay at the current date. Every row holds all three keys, with
	 * empty strings in blank or heading rows.
	 */
	public static ArrayList<HashMap<String, String>> reportData(Context context, String asOfDate) {
		
		SimpleDateFormat sFormat = Utils.simpleDateFormat;
		// Only the year is formatted with this pattern, for the two column headings.
		SimpleDateFormat sFormatY = new SimpleDateFormat ("yyyy"); 
		Calendar calendar = Calendar.getInstance();
		Date currentDate = calendar.getTime();
		if (asOfDate != null && asOfDate.length() > 0) {
			try {
				// A parse failure is swallowed, so currentDate and calendar stay at the moment of
				// the call.
				currentDate = sFormat.parse(asOfDate);
				calendar.setTime(currentDate);
			} catch (Exception e) {
			}
		}
		
		String yearThis = sFormatY.format(currentDate);
		// Moves the same calendar back one year, so pDate is the same day a year earlier, written
		// in the format the dated account lookups receive.
		calendar.add(Calendar.YEAR, -1);
		Date previousDate = calendar.getTime();
		String yearPrevious = sFormatY.format(previousDate);
		String pDate = Utils.simpleDateFormat.format(previousDate);
		 ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
		 
		 String title_debits = context.getResources().getString(R.string.accounting_assets_c);

	     // title_ncassets holds the current-assets label and title_cassets the non-current one;
	     // the heading and total rows below pick them by that content.
	     String title_ncassets = context.getResources().getString(R.string.ifrs_current_assets);
	     String title_cassets = context.getResources().getString(R.string.ifrs_noncurrent_assets);

		
	     // Each total label is the localized word for total followed by the section label.
	     String total_title_ncassets = context.getResources().getString(R.string.total) + " " + title_ncassets;
	     String total_title_cassets = context.getResources().getString(R.string.total) + " " + title_cassets;
		
		 String propertyPlantEquipemnet = context.getResources().getString(R.string.ifrs_property_plant_equipment);
	     String goodwill = context.getResources().getString(R.string.ifrs_goodwill);
	     String intangibleAssets = context.getResources().getString(R.string.ifrs_intangible_assets);
	     String investmentsInAssociates = context.getResources().getString(R.string.ifrs_invetments_in_associates);
	     String availableForSaleInvestments = context.getResources().getString(R.string.ifrs_avalable_for_sale_investments);
	     String inevntories = context.getResources().getString(R.string.ifrs_inventories);
	     String tradeOtherReceivables = context.getResources().getString(R.string.ifrs_trade_other_recivables);
	     String otherCurrentAssets = context.getResources().getString(R.string.ifrs_other_current_seets);
	     String cashAndCashEquivalents = context.getResources().getString(R.string.ifrs_cash_cash_equivalents);
	     String totalAssets = context.getResources().getString(R.string.ifrs_total_assets);
	     String title_equity_liabilities = context.getResources().getString(R.string.ifrs_equity_liabilities);
	     String msg_equity = context.getResources().getString(R.string.ifrs_equity_attributed_to_owner_of_parent);
	     String shareCapital = context.getResources().getString(R.string.ifrs_share_capital);
	     String otherReserves = context.getResources().getString(R.string.ifrs_other_reserves);
	     String retainedEarnings = context.getResources().getString(R.string.ifrs_retained_earnings);
	     String nonControllingInterest = context.getResources().getString(R.string.ifrs_noncontrolling_interet);
	     String totalEquity = context.getResources().getString(R.string.ifrs_total_equity);
	     String longTermBorrowing = context.getResources().getString(R.string.ifrs_long_term_borrowing);
	     String shortTermBorrowings = context.getResources().getString(R.string.ifrs_short_term_borowings);
	     String deferredTaxes = context.getResources().getString(R.string.ifrs_deferred_taxes);
	     String longTermProvisions = context.getResources().getString(R.string.ifrs_long_term_provisions);
	     String noncurrentLiabilities = context.getResources().getString(R.string.ifrs_noncurrent_liabilities);
	     String tradeOtherPayables = context.getResources().getString(R.string.ifrs_trade_other_payables);
	     String curLongTermBorrowing= context.getResources().getString(R.string.ifrs_current_position_long_term_borrowing);
	     String currentTaxPayable= context.getResources().getString(R.string.ifrs_current_tax_payable);
	     String otherCurrentLiabilities= context.getResources().getString(R.string.ifrs_other_current_liabilities);
	     String shortTermProvisions= context.getResources().getString(R.string.ifrs_short_term_provisions);
	     String totalCurrentLiabilities= context.getResources().getString(R.string.ifrs_total_current_liabilities);
	     String totalLiabilities= context.getResources().getString(R.string.ifrs_total_liabilities);
	     String totalEquityLiabilities= context.getResources().getString(R.string.ifrs_total_equity_liabilities);
	     String totalNoncurrentLiabilities= context.getResources().getString(R.string.ifrs_total_noncurrent_liabilities);

	     String t_current_liabilities = context.getResources().getString(R.string.ifrs_current_liabilities);
	     
	     // The first row is the column header: "_" in the label column and the two year strings
	     // above the amount columns.
	     HashMap<String, String> map = new HashMap<String, String>();
	     map.put("attribute", "_");
	     map.put("value", yearThis);
	     map.put("value_1", yearPrevious);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "_" + title_debits.toUpperCase());
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);

	     // Blank row used as a spacer between sections.
	     map = new HashMap<String, String>();
	     map.put("attribute", "");
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);

	     //Non-Current Assets
	     map = new HashMap<String, String>();
	     // Section heading rows start with "_" and carry empty amounts. Item rows indent the label
	     // by eight spaces, and total rows have neither.
	     map.put("attribute", "_" + title_cassets);
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);
	     
	     map = new HashMap<String, String>();
	     // Each item reads a balance twice. The overload without a date fills the current column,
	     // and the one given pDate fills the prior-year column. Because the current-column lookups
	     // take no date, asOfDate reaches the figures only through pDate.
	     String balancePPE = AccountingUtils3.getAccountClass(context, "1-2100");
	     String lBalancePPE = AccountingUtils3.getAccountClass(context, pDate, "1-2100");
	     map.put("attribute", "        " + propertyPlantEquipemnet);
	     map.put("value", balancePPE);
	     map.put("value_1", lBalancePPE);
	     data.add(map);

	     map = new HashMap<String, String>();
	     String balanceIntangible = AccountingUtils3.getAccountClass(context, "1-5000");
	     String balanceIntangibleAssets = AccountingUtils3.getAccountClass(context, "1-3000");
	     String balanceGoodwill = AccountingUtils3.getAccountClass(context, "1-8000");
	     
	     // Intangible assets combine the 1-5000, 1-3000 and 1-8000 balances. Goodwill gets no row
	     // of its own, so its balance appears only inside this figure and the totals built from
	     // it.
	     balanceIntangible = NumberUtils.addMoneyA(NumberUtils.addMoneyA(balanceIntangible, balanceIntangibleAssets), balanceGoodwill);
	     
	     String lBalanceIntangible = AccountingUtils3.getAccountClass(context, pDate, "1-5000");
	     String lBalanceIntangibleAssets = AccountingUtils3.getAccountClass(context, pDate, "1-3000");
	     String lBalanceGoodwill = AccountingUtils3.getAccountClass(context, pDate, "1-8000");
	     
	     lBalanceIntangible = NumberUtils.addMoneyA(NumberUtils.addMoneyA(lBalanceIntangible, lBalanceIntangibleAssets), lBalanceGoodwill);
	     map.put("attribute", "        " + intangibleAssets);
	     map.put("value", balanceIntangible);
	     map.put("value_1", lBalanceIntangible);
	     data.add(map);

	     map = new HashMap<String, String>();
	     String balanceInvestments = AccountingUtils3.getAccountClass(context, "1-2300");
	     String lBalanceInvestments = AccountingUtils3.getAccountClass(context,pDate, "1-2300");
	     map.put("attribute", "        " + investmentsInAssociates);
	     map.put("value", balanceInvestments);
	     map.put("value_1", lBalanceInvestments);
	     data.add(map);
	     
	     map = new HashMap<String, String>();
	     String balanceForSale = AccountingUtils3.getAccountClass(context, "1-6000");
	     String lBalanceForSale = AccountingUtils3.getAccountClass(context,pDate, "1-6000");
	     map.put("attribute", "        " + availableForSaleInvestments);
	     map.put("value", balanceForSale);
	     map.put("value_1", lBalanceForSale);
	     data.add(map);

	     map = new HashMap<String, String>();
	     // The non-current total folds four row amounts left to right; for example, rows of 500,
	     // 200, 100 and 0 give 800.
	     String balanceAssetsNonCurrent = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(
	    		 balancePPE, balanceIntangible), balanceInvestments), balanceForSale);
	     String lBalanceAssetsNonCurrent = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(
	    		 lBalancePPE, lBalanceIntangible), lBalanceInvestments), lBalanceForSale);
	     map.put("attribute", total_title_cassets);
	     map.put("value", balanceAssetsNonCurrent);
	     map.put("value_1", lBalanceAssetsNonCurrent);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "");
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);

	     
	     map = new HashMap<String, String>();
	     map.put("attribute", "_" + title_ncassets);
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);

	     map = new HashMap<String, String>();
	     // Inventories and receivables use getAccountType, while other current assets use
	     // getAccountClass; the totals add both kinds of result alike.
	     String balanceInventory = AccountingUtils3.getAccountType(context, "1-1400");
	     String lBalanceInventory = AccountingUtils3.getAccountType(context, pDate, "1-1400");
	     map.put("attribute", "        " + inevntories);
	     map.put("value", balanceInventory);
	     map.put("value_1", lBalanceInventory);
	     data.add(map);
	     
	     map = new HashMap<String, String>();
	     String balanceReceivable = AccountingUtils3.getAccountType(context, "1-1500");
	     String lBalanceReceivable = AccountingUtils3.getAccountType(context, pDate, "1-1500");
	     map.put("attribute", "        " + tradeOtherReceivables);
	     map.put("value", balanceReceivable);
	     map.put("value_1", lBalanceReceivable);
	     data.add(map);
	     
	     map = new HashMap<String, String>();
	     String balanceOtherCA = AccountingUtils3.getAccountClass(context, "1-1900");
	     String lBalanceOtherCA = AccountingUtils3.getAccountClass(context,pDate, "1-1900");
	     map.put("attribute", "        " + otherCurrentAssets);
	     map.put("value", balanceOtherCA);
	     map.put("value_1", lBalanceOtherCA);
	     data.add(map);

	     map = new HashMap<String, String>();
	     // Cash uses its own lookup, which takes no account number, only the optional date.
	     String balanceCash = AccountingUtils3.getAccountCashEquivalents(context);
	     String lBalanceCash = AccountingUtils3.getAccountCashEquivalents(context, pDate);
	     map.put("attribute", "        " + cashAndCashEquivalents);
	     map.put("value", balanceCash);
	     map.put("value_1", lBalanceCash);
	     data.add(map);
	     
	     map = new HashMap<String, String>();
	     String balanceAssetsCurrent = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(
	    		 balanceInventory, balanceReceivable), balanceOtherCA), balanceCash);
	     String lBalanceAssetsCurrent = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(
	    		 lBalanceInventory, lBalanceReceivable), lBalanceOtherCA), lBalanceCash);
	     map.put("attribute", total_title_ncassets);
	     map.put("value", balanceAssetsCurrent);
	     map.put("value_1", lBalanceAssetsCurrent);
	     data.add(map);
	      
	     map = new HashMap<String, String>();
	     // Total assets is current plus non-current, so 300 and 800 give 1100. This figure also
	     // feeds the share capital derivation below.
	     String balanceTotalAssets = NumberUtils.addMoneyA(balanceAssetsCurrent, balanceAssetsNonCurrent);
	     String lBalanceTotalAssets = NumberUtils.addMoneyA(lBalanceAssetsCurrent, lBalanceAssetsNonCurrent);
	     map.put("attribute", totalAssets.toUpperCase());
	     map.put("value", balanceTotalAssets);
	     map.put("value_1", lBalanceTotalAssets);
	     data.add(map);
	     
	     
	     map = new HashMap<String, String>();
	     map.put("attribute", "");
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "_" + title_equity_liabilities.toUpperCase());
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);

	     
	     map = new HashMap<String, String>();
	     map.put("attribute", "");
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);

	     
	     // All equity and liability balances are read before any of their rows are added, because
	     // share capital and the equity totals depend on the liability totals.
	     String share_capital = AccountingUtils3.getAccountType(context, "3-1100");
	     String lShare_capital = AccountingUtils3.getAccountType(context, pDate, "3-1100");
	     String other_reserves = AccountingUtils3.getAccountType(context, "3-1200");
	     String lOther_reserves = AccountingUtils3.getAccountType(context, pDate, "3-1200");
	     String retained_earnings = AccountingUtils3.getAccountType(context, "3-8000");
	     String lRetained_earnings = AccountingUtils3.getAccountType(context, pDate, "3-8000");
	     String noncontrolling_interest = AccountingUtils3.getAccountType(context, "3-7000");
	     String lNoncontrolling_interest = AccountingUtils3.getAccountType(context, pDate, "3-7000");

	     // These four classes form the non-current liabilities, in the same order as their rows
	     // appear further down.
	     String liab_1 = AccountingUtils3.getAccountClass(context, "2-2500");
	     String lLiab_1 = AccountingUtils3.getAccountClass(context, pDate, "2-2500");
	     String liab_2 = AccountingUtils3.getAccountClass(context, "2-2300");
	     String lLiab_2 = AccountingUtils3.getAccountClass(context, pDate, "2-2300");
	     String liab_3 = AccountingUtils3.getAccountClass(context, "2-4100");
	     String lLiab_3 = AccountingUtils3.getAccountClass(context, pDate, "2-4100");
	     String liab_4 = AccountingUtils3.getAccountClass(context, "2-5000");
	     String lLiab_4 = AccountingUtils3.getAccountClass(context, pDate, "2-5000");
	     String liabNonCurrent = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(liab_1, liab_2), liab_3), liab_4);
	     String lLiabNonCurrent = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(lLiab_1, lLiab_2), lLiab_3), lLiab_4);

	     String liab_5 = AccountingUtils3.getAccountType(context, "2-1500");
	     String lLiab_5 = AccountingUtils3.getAccountType(context, pDate, "2-1500");
	     String liab_6 = AccountingUtils3.getAccountClass(context, "2-1600");
	     String lLiab_6 = AccountingUtils3.getAccountClass(context, pDate, "2-1600");
	     String liab_7 = AccountingUtils3.getAccountType(context, "2-1110");
	     String lLiab_7 = AccountingUtils3.getAccountType(context, pDate, "2-1110");
	     String liab_8 = AccountingUtils3.getAccountType(context, "2-1900");
	     String lLiab_8 = AccountingUtils3.getAccountType(context, pDate, "2-1900");
	     String liab_9 = AccountingUtils3.getAccountClass(context, "2-4000");
	     String lLiab_9 = AccountingUtils3.getAccountClass(context, pDate, "2-4000");
	     // The current tax row merges 2-1110 and 2-4000, and this merged figure, not its two
	     // parts, enters the current liabilities total.
	     String currentTax = NumberUtils.addMoneyA(liab_7, liab_9);
	     String lCurrentTax = NumberUtils.addMoneyA(lLiab_7, lLiab_9);
	     String liab_10 = AccountingUtils3.getAccountClass(context, "2-1400");
	     String lLiab_10 = AccountingUtils3.getAccountClass(context, pDate, "2-1400");

	     // Current liabilities sum five figures: payables, short-term borrowings, merged current
	     // tax, other current liabilities and short-term provisions.
	     String liabCurrent = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(liab_5,
	    		 liab_6), currentTax), liab_8), liab_10);
	     String lLiabCurrent = NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(NumberUtils.addMoneyA(lLiab_5,
	    		 lLiab_6), lCurrentTax), lLiab_8), lLiab_10);

	     // Total liabilities per column are non-current plus current, for example 400 and 100
	     // giving 500.
	     String liab = NumberUtils.addMoneyA(liabNonCurrent, liabCurrent);
	     String lLiabilities = NumberUtils.addMoneyA(lLiabNonCurrent, lLiabCurrent);

	     // share capital is derived so that assets equal equity plus liabilities
	     share_capital = NumberUtils.showMoneyA(AccountingUtils3.verifyEquity(share_capital, other_reserves, retained_earnings,
	    		 noncontrolling_interest, balanceTotalAssets, liab));
	     // Prior-year share capital is derived the same way from the prior-year figures.
	     // showMoneyA turns the result back into a money string, so it can be summed and shown
	     // like the other amounts.
	     lShare_capital = NumberUtils.showMoneyA(AccountingUtils3.verifyEquity(lShare_capital, lOther_reserves, lRetained_earnings,
	    		 lNoncontrolling_interest, lBalanceTotalAssets, lLiabilities));
	     // Current equity is the sum of the four equity lines, taken after share capital has been
	     // replaced by the derived value.
	     String equity = NumberUtils.addMoneyA(share_capital, other_reserves);
	     equity = NumberUtils.addMoneyA(equity, retained_earnings);
	     equity = NumberUtils.addMoneyA(equity, noncontrolling_interest);

	     String lEquity = NumberUtils.addMoneyA(lShare_capital, lOther_reserves);
	     lEquity = NumberUtils.addMoneyA(lEquity, lRetained_earnings);
	     lEquity = NumberUtils.addMoneyA(lEquity, lNoncontrolling_interest);

	     // Only the second label assigned to title_msg_equity reaches the report, on the row for
	     // the 2-4100 balance.
	     String title_msg_equity = context.getResources().getString(R.string.ifrs_liabilities_current_tax);
	     title_msg_equity = context.getResources().getString(R.string.ifrs_defered_tax_liabilities);
	     String title_liabilities_sa = context.getResources().getString(R.string.ifrs_liabilities_for_sale);

	     
	     String balanceEquityLiabilities = NumberUtils.addMoneyA(equity, liab);
	     // The prior-year equity figure comes from getEquityBalance over prior total assets, prior
	     // liabilities and lEquity, while the current one is the plain sum held in equity.
	     String lEquityBalance = AccountingUtils3.getEquityBalance(lBalanceTotalAssets, lLiabilities, lEquity);
	     String lBalanceEquityLiabilities = NumberUtils.addMoneyA(lEquityBalance, lLiabilities);
	     

	     map = new HashMap<String, String>();
	     map.put("attribute", shareCapital);
	     map.put("value", share_capital);
	     map.put("value_1", lShare_capital);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", otherReserves);
	     map.put("value", other_reserves);
	     map.put("value_1", lOther_reserves);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", retainedEarnings);
	     map.put("value", retained_earnings);
	     map.put("value_1", lRetained_earnings);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", nonControllingInterest);
	     map.put("value", noncontrolling_interest);
	     map.put("value_1", lNoncontrolling_interest);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", totalEquity.toUpperCase());
	     map.put("value", equity);
	     // The current column shows the summed equity and the prior column shows lEquityBalance,
	     // matching the sources used in the closing total row.
	     map.put("value_1", lEquityBalance);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "");
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "_" + noncurrentLiabilities);
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);


	     map = new HashMap<String, String>();
	     map.put("attribute", "        " + longTermBorrowing);
	     map.put("value", liab_1);
	     map.put("value_1", lLiab_1);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "        " + longTermProvisions);
	     map.put("value", liab_2);
	     map.put("value_1", lLiab_2);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "        " + title_msg_equity);
	     map.put("value", liab_3);
	     map.put("value_1", lLiab_3);
	     data.add(map);


	     map = new HashMap<String, String>();
	     map.put("attribute", "        " + title_liabilities_sa);
	     map.put("value", liab_4);
	     map.put("value_1", lLiab_4);
	     data.add(map);

	     map = new HashMap<String, String>();
	     // The total rows for non-current and current liabilities reuse the sums computed before
	     // any equity row was added.
	     map.put("attribute", totalNoncurrentLiabilities);
	     map.put("value", liabNonCurrent);
	     map.put("value_1", lLiabNonCurrent);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "");
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);


	     map = new HashMap<String, String>();
	     map.put("attribute", "_" + t_current_liabilities);
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);


	     map = new HashMap<String, String>();
	     map.put("attribute", "        " + tradeOtherPayables);
	     map.put("value", liab_5);
	     map.put("value_1", lLiab_5);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "        " + shortTermBorrowings);
	     map.put("value", liab_6);
	     map.put("value_1", lLiab_6);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "        " + currentTaxPayable);
	     map.put("value", currentTax);
	     map.put("value_1", lCurrentTax);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "        " + shortTermProvisions);
	     map.put("value", liab_10);
	     map.put("value_1", lLiab_10);
	     data.add(map);


	     map = new HashMap<String, String>();
	     map.put("attribute", "        " + otherCurrentLiabilities);
	     map.put("value", liab_8);
	     map.put("value_1", lLiab_8);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", totalCurrentLiabilities);
	     map.put("value", liabCurrent);
	     map.put("value_1", lLiabCurrent);
	     data.add(map);

	     
	     map = new HashMap<String, String>();
	     // The grand liabilities row repeats liab and lLiabilities, the same figures passed into
	     // the share capital derivation.
	     map.put("attribute", totalLiabilities.toUpperCase());
	     map.put("value", liab);
	     map.put("value_1", lLiabilities);
	     data.add(map);

	     map = new HashMap<String, String>();
	     map.put("attribute", "");
	     map.put("value", "");
	     map.put("value_1", "");
	     data.add(map);

	     map = new HashMap<String, String>();
	     // Closing row for comparison with total assets: the current column is equity plus liab,
	     // and the prior column is lEquityBalance plus lLiabilities.
	     map.put("attribute", totalEquityLiabilities.toUpperCase());
	     map.put("value", balanceEquityLiabilities);
	     map.put("value_1", lBalanceEquityLiabilities);
	     data.add(map);
	     
	     
			Vector <String> columns = new Vector<String>();
			columns.add("attribute");
			columns.add("value");
			columns.add("value_1");
			Utils.mapHashtables(data, columns, columns);
	    
	     return data;
	}
	
}
