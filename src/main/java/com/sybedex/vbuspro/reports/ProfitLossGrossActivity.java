/*
 * Builds the gross-profit part of a profit-and-loss report as a list of rows, each a map with an
 * "attribute" text and a "value" text. Income accounts come first, then cost-of-sale accounts,
 * each with its own subtotal, and the last row holds income total minus cost-of-sale total.
 * Headings and totals are marked with a leading underscore, and blank rows separate the sections.
 * createDocumentPrm turns the inherited startDate/endDate strings into dates and passes them to
 * AccountingUtils.reportGrossProfit. setStringsA fills the inherited caption fields, and TOTAL
 * among them labels the subtotal rows.
 */
package com.sybedex.vbuspro.reports;

import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Overrides the parent's row building, document creation and caption loading; everything else
 * comes from ProfitLossActivity.
 */
public class ProfitLossGrossActivity extends ProfitLossActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView tv = (TextView)findViewById(R.id.textViewTop);
		String s = getResources().getString(R.string.gross_profit_c);
		// The caption is padded with spaces on both sides, the same way the other report headings
		// are.
		tv.setText("  " + s + " ");
	}
	/**
	 * Worked example: income balances 1200.00 and 300.00 give incomeTotal 1500.00, so grossProfit
	 * becomes 0.00 + 1500.00 = 1500.00. A cost-of-sale balance of 400.00 then brings it to
	 * 1100.00. If both lists are empty, only the blank row and a gross profit of zero are
	 * returned.
	 */
	protected ArrayList<HashMap<String, String>> prepareTheData() {
		
		// Profit and loss statement
		// Income Cost of sale
	     
		String incomeSection = "'4-1000', '4-4000'";
		ArrayList<HashMap<String, String>> income = AccountingUtils.accountIncrements(this, startDate, endDate, incomeSection, "Income");
		// This overload takes no account list, only the category.
		ArrayList<HashMap<String, String>> cos = AccountingUtils.accountIncrements(this, startDate, endDate,  "Cost of Sale");
		String key = null;
		String value = null;
		HashMap<String, String> record = null;
		ArrayList<HashMap<String, String>> profitLoss = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> profitLossRecord = null;
		// Money is kept as strings and added through NumberUtils, starting from "0.00".
		String incomeTotal = "0.00";
		String cosTotal = "0.00";
		String grossProfit = "0.00";
		String sAccountingIncome = getResources().getString(R.string.accounting_income_c);
		String sAccountingCOS = getResources().getString(R.string.accounting_cos_c);
		String sAccountingGrossProfit = getResources().getString(R.string.accounting_gross_profit_c);
		int n = income.size();
		
		// The income block is added only when accounts were returned: a heading row with an empty
		// value, one row per account, a total row, then a blank spacer.
		if(n > 0) {

			profitLossRecord = new HashMap<String, String>();
			key = "attribute";
			value = "_" + sAccountingIncome;
			profitLossRecord.put(key, value);
			key = "value";
			value = "";
			profitLossRecord.put(key, value);
			profitLoss.add(profitLossRecord);
			
			for (HashMap<String, String> val : income) {
				profitLossRecord = new HashMap<String, String>();
				key = "attribute"; value= val.get("NAME"); 
				profitLossRecord.put(key, value);
				value= val.get("BALANCE");
				// Each account balance is shown as returned and also added to the section
				// subtotal.
				incomeTotal = NumberUtils.addMoney(incomeTotal, value);
				key = "value";
				profitLossRecord.put(key, value);
				profitLoss.add(profitLossRecord);
			}
			profitLossRecord = new HashMap<String, String>();
			key = "attribute"; value= "_" + TOTAL; 
			profitLossRecord.put(key, value);
			key = "value";
			value = incomeTotal;
			profitLossRecord.put(key, value);
			profitLoss.add(profitLossRecord);
			
			// grossProfit is still "0.00" here, so after this line it equals the income total.
			grossProfit = NumberUtils.addMoney(grossProfit, incomeTotal); 
			
			record = new HashMap<String, String>();
			key = "attribute";
			value = "";
			record.put(key, value);
			key = "value";
			value = "";
			record.put(key, value);
			profitLoss.add(record);
		}
		
		// Same layout as the income block; its subtotal is subtracted from grossProfit instead of
		// added.
		if (cos.size() > 0) {
			profitLossRecord = new HashMap<String, String>();
			key = "attribute";
			value = "_" + sAccountingCOS;
			profitLossRecord.put(key, value);
			key = "value";
			value = "";
			profitLossRecord.put(key, value);
			profitLoss.add(profitLossRecord);
			for (HashMap<String, String> val : cos) {
				profitLossRecord = new HashMap<String, String>();
				key = "attribute"; value= val.get("NAME"); 
				profitLossRecord.put(key, value);
				value= val.get("BALANCE");
				cosTotal = NumberUtils.addMoney(cosTotal, value);
				key = "value";
				profitLossRecord.put(key, value);
				profitLoss.add(profitLossRecord);
			}
			profitLossRecord = new HashMap<String, String>();
			key = "attribute"; value= "_" + TOTAL; 
			profitLossRecord.put(key, value);
			key = "value";
			value = cosTotal;
			profitLossRecord.put(key, value);
			profitLoss.add(profitLossRecord);
			grossProfit = NumberUtils.subtractMoney(grossProfit, cosTotal);
			
			record = new HashMap<String, String>();
			key = "attribute";
			value = "";
			record.put(key, value);
			key = "value";
			value = "";
			record.put(key, value);
			profitLoss.add(record);
		}

		
		// This blank row is always added, so when a cost-of-sale block exists there are two blank
		// rows before the gross profit line.
		record = new HashMap<String, String>();
		key = "attribute";
		value = "";
		record.put(key, value);
		key = "value";
		value = "";
		record.put(key, value);
		profitLoss.add(record);
		
		// The gross profit row is added even when both sections are empty.
		profitLossRecord = new HashMap<String, String>();
		key = "attribute";
		value = "_" + sAccountingGrossProfit;
		profitLossRecord.put(key, value);
		// Only the final figure goes through showMoneyA; account balances and subtotals keep the
		// form accountIncrements returned.
		value = NumberUtils.showMoneyA(grossProfit);
		key = "value";
		profitLossRecord.put(key, value);
		
		profitLoss.add(profitLossRecord);

		return profitLoss;
		
	}

	/**
	 * Reached through ProfitLossGrossActivityPermissionsDispatcher once storage permission is
	 * held. The current month's dates are the defaults. If parsing startDate fails, both defaults
	 * stay. If only endDate fails, the parsed start is paired with the default month end.
	 */
	@Override
	public void createDocumentPrm() {
		CompanySettings.getInstance(this);

		// get default days [start date, end date]
		Vector<Date> datesV = NumberUtils.monthDates();
		Date startDate = datesV.elementAt(0);
		Date endDate = datesV.elementAt(1);
		
		// The fields must be in yyyy-MM-dd form to replace the defaults.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			startDate = simpleDateFormat.parse(this.startDate);
			endDate = simpleDateFormat.parse(this.endDate);
		} catch (Exception e) {
			
		}
		
		AccountingUtils.reportGrossProfit(this, true, startDate, endDate);
		
	}


	/**
	 * Loads localized column and row captions into the inherited fields; prepareTheData reads
	 * TOTAL from here.
	 */
	@Override
	protected void setStringsA() {
		AMOUNT = getResources().getString(R.string.report_caption_amount);
		CATEGORY = getResources().getString(R.string.report_caption_category);
		TOTAL = getResources().getString(R.string.report_caption_total);
		MONTH	 = getResources().getString(R.string.report_caption_month);
		QUARTER = getResources().getString(R.string.report_caption_quarter);
		CUSTOMER = getResources().getString(R.string.report_caption_customer);
		EXPENSES = getResources().getString(R.string.report_caption_expenses);
		ITEM = getResources().getString(R.string.report_caption_item);
		PAYMENTS = getResources().getString(R.string.report_caption_payments);
		SALES = getResources().getString(R.string.report_caption_sales);
	}

}
