/*
 * Builds an income statement with a retained-earnings summary on the profit-and-loss screen.
 * reportData queries account-type increments and combines them into gross profit, operating
 * result, and profit before and after tax. It returns these as labelled rows. prepareTheData feeds
 * those rows to the list, and createDocumentPrm exports the screen's data under the title captured
 * by setHeader.
 */
package com.sybedex.vbuspro.reports;

import android.content.Context;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ComprehensiveIncomeActivity extends ProfitLossActivity {

	/**
	 * Holds the unpadded title set by setHeader. createDocumentPrm uses it as the document title,
	 * so the title stays empty if export runs before the header is set.
	 */
	String titleSC = "";
	
	@Override
	protected void setView(){
		setContentView(R.layout.profit_loss_list);
	}
	@Override
	protected void setHeader() {
		TextView title = (TextView) findViewById(R.id.textViewHeader);
		titleSC = getResources().getString(R.string.ifrs_profit_loss);
		String titleS = "  " + titleSC + " ";
		// A missing header view is tolerated; the text is set only when the view is found.
		if(title != null){
			title.setText(titleS);
		}
		
	}	
	@Override
	public void createDocumentPrm() {	
		// Only the "attribute" and "value" keys of each row are exported, in that order.
		Vector<String> dataKeys = new Vector<String>(); 
		dataKeys.add("attribute");
		dataKeys.add("value");

		AccountingUtils.reportListGeneric(this, data, dataKeys, titleSC, true);
	}	
	
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData(){
		return reportData(this, startDate, endDate);
	}
	/**
	 * Static, so any Context can build the rows. Every query here uses the startDate-to-endDate
	 * range except the two 3-8000 queries.
	 */
	public static ArrayList<HashMap<String, String>> reportData(Context con, String startDate, String endDate){

		String sales = AccountingUtils3.getAccountTypeIncrement(con, startDate, endDate, 
				"4-1000");
		
		String discount = AccountingUtils3.getAccountTypeIncrement(con, startDate, endDate, 
				"4-4000");
				
		// Net sales always subtract the discount's absolute value. Sales of 1000 with a discount
		// of -50 or of 50 both give 950.
		double sales1 = NumberUtils.stringToMoney(sales) -
				Math.abs(NumberUtils.stringToMoney(discount));
				
		// accountIncrementsS takes its account codes as one comma-separated string of quoted
		// codes.
		String cos = AccountingUtils3.accountIncrementsS(con, startDate, endDate, "'5-1120'",
				"Cost of Sale", true);
				
		String depreciation = AccountingUtils3.getAccountTypeIncrement(con, startDate, endDate, 
				"6-7000");
		
		String dividents = AccountingUtils3.getAccountTypeIncrement(con, startDate, endDate, 
				"2-6000");
		
		String operatingExpensesP = AccountingUtils3.getAccountTypeIncrement(con, startDate, endDate, 
				"6-7100");
		
		String operatingExpensesO = AccountingUtils3.getAccountTypeIncrement(con, startDate, endDate, 
				"6-6000");
		
		// Operating expenses are the money sum of accounts 6-7100 and 6-6000.
		String operatingExpenses = NumberUtils.addMoney(operatingExpensesP, operatingExpensesO);
		
		// Both 3-8000 queries pass a null start date, one ending at endDate and one at startDate.
		// They fill the ending and beginning retained-earnings rows.
		String incomeBeforeTax = AccountingUtils3.getAccountTypeIncrement(con, null, endDate, 
				"3-8000");
		
		String incomeBeforeTax0 = AccountingUtils3.getAccountTypeIncrement(con, null, startDate, 
				"3-8000");
		
		String tax = AccountingUtils3.getAccountTypeIncrement(con, startDate, endDate, 
				"6-8000");
		
		double taxD = NumberUtils.stringToMoney(tax);
		// Incomes cover accounts 4-1000, 4-4000 and 4-3000.
		String incomes = AccountingUtils3.accountIncrementsS(con, startDate, endDate,
				"'4-1000'," +
							"'4-4000'," +								
							"'4-3000'",
							"Income", false);	
		
		// Expenses cover 5-1120, 6-8000, 6-6000, 6-7000 and 6-7100, and the total is negated into
		// soe.
		String expenses = AccountingUtils3.accountIncrementsS(con, startDate, endDate,
				"'5-1120', " +
							"'6-8000', " +								
							"'6-6000', " +
							"'6-7000', " +
							"'6-7100' ",
							"Expense", false);
		
		// Cost of sale is negated here, but gross profit takes absolute values, so the stored sign
		// of cost of sale and depreciation does not change gross profit.
		double soc = NumberUtils.stringToMoney(cos) * (-1d);		
		double dep = NumberUtils.stringToMoney(depreciation);
		
		String depS = NumberUtils.showMoneyA(dep);
		
		double sga = NumberUtils.stringToMoney(incomes) - NumberUtils.stringToMoney(operatingExpenses) ;

		double soe = NumberUtils.stringToMoney(expenses) * (-1d);
		
		String soeS = NumberUtils.showMoneyA(soe);		
		
		// Worked example: net sales 950, cost of sale 300 and depreciation 100 give gross profit
		// 550. Expenses of 200 make soe -200, so operating profit is 350. Incomes of 1000 less
		// operating expenses of 150 give sga 850, so prLoss is 1200, and a tax of 100 leaves 1100.
		double gProfit = sales1 - Math.abs(soc) - Math.abs(dep); 
		String gProfitS = NumberUtils.showMoneyA(gProfit);
		
		double opProfit = gProfit + soe;		
		String opProfitS = NumberUtils.showMoneyA(opProfit);
		
		double prLoss = opProfit + sga;		
		String prLossS = NumberUtils.showMoneyA(prLoss);
		
		String proS = NumberUtils.showMoneyA(prLoss - taxD);
		
		String cosStr = NumberUtils.showMoneyA(soc);
		
		// aggregate   Prepare the result line
		ArrayList<HashMap<String, String>> profitLossArray = new ArrayList<HashMap<String, String>>();

		String salesS = con.getResources().getString(R.string.accounting_sales);
		String cosS = con.getResources().getString(R.string.accounting_cos);
		String depreciationS = con.getResources().getString(R.string.depreciation);		
		con.getResources().getString(R.string.accounting_other);			
		
		// Labels pair with values by the row they are placed in, not by variable name. exS is the
		// gross profit label, profitS the selling and general one, bTaxS income from operations,
		// sgaS other income and bTaxV income before tax.
		String exS = con.getResources().getString(R.string.ifrs_gross_profit);
		String profitS = con.getResources().getString(R.string.ifrs_selling_general);
		String bTaxS = con.getResources().getString(R.string.ifrs_income_operations);
		String sgaS = con.getResources().getString(R.string.ifrs_other_income);
		String bTaxV = con.getResources().getString(R.string.ifrs_income_before_tax);
		String tax1S = con.getResources().getString(R.string.ifrs_income_tax);
		String pro = con.getResources().getString(R.string.ifrs_profit_or_loss);
		String retBeginS = con.getResources().getString(R.string.ifrs_retained_earning_begining);
		String dividentsS = con.getResources().getString(R.string.ifrs_dividends);
		String retEndS = con.getResources().getString(R.string.ifrs_retained_earning_end);

		// Rows with an empty attribute and value are blank spacer lines. They appear at the start,
		// after depreciation, after other income and at the end.
		HashMap<String, String> income0 = new HashMap<String, String>();	
		income0.put("attribute", "" );
		income0.put("value", "" );
		profitLossArray.add(income0);
		
		HashMap<String, String> income1 = new HashMap<String, String>();	
		income1.put("attribute", salesS );
		// The sales row shows the gross sales figure; the discount shows only through gross
		// profit.
		income1.put("value", NumberUtils.showMoneyA(sales) );
		profitLossArray.add(income1);
		
		HashMap<String, String> income2 = new HashMap<String, String>();
		income2.put("attribute", cosS );
		income2.put("value", NumberUtils.showMoneyA(cosStr)  );
		profitLossArray.add(income2);

		
		HashMap<String, String> income3 = new HashMap<String, String>();
		income3.put("attribute", depreciationS );
		income3.put("value", NumberUtils.showMoneyA(depS)  );
		profitLossArray.add(income3);
		
		HashMap<String, String> income0a = new HashMap<String, String>();
		income0a.put("attribute", "" );
		income0a.put("value", "" );
		profitLossArray.add(income0a);	
		
		HashMap<String, String> incomeB = new HashMap<String, String>();
		incomeB.put("attribute", exS );
		incomeB.put("value", NumberUtils.showMoneyA(gProfitS)  );
		profitLossArray.add(incomeB);
		
		HashMap<String, String> incomeC = new HashMap<String, String>();
		incomeC.put("attribute", profitS );
		incomeC.put("value", NumberUtils.showMoneyA(soeS)  );
		profitLossArray.add(incomeC);
		
		HashMap<String, String> incomeD = new HashMap<String, String>();
		incomeD.put("attribute", bTaxS );
		incomeD.put("value", NumberUtils.showMoneyA(opProfitS)  );
		profitLossArray.add(incomeD);
		
		
		HashMap<String, String> incomeE = new HashMap<String, String>();
		incomeE.put("attribute", sgaS );
		// Other income is worked out again here as a money string, incomes minus operating
		// expenses, which is the same difference held in sga.
		incomeE.put("value", NumberUtils.showMoneyA(NumberUtils.subtractMoney(incomes, operatingExpenses))  );
		profitLossArray.add(incomeE);


		HashMap<String, String> incomeE0a = new HashMap<String, String>();
		incomeE0a.put("attribute", "" );
		incomeE0a.put("value", "" );
		profitLossArray.add(incomeE0a);

		HashMap<String, String> incomeE1 = new HashMap<String, String>();
		incomeE1.put("attribute", bTaxV );
		// prLossS is labelled income before tax; proS, which is prLossS minus tax, is labelled
		// profit or loss.
		incomeE1.put("value", NumberUtils.showMoneyA(prLossS)  );
		profitLossArray.add(incomeE1);
		
		HashMap<String, String> incomeE4 = new HashMap<String, String>();
		incomeE4.put("attribute", tax1S );
		incomeE4.put("value", NumberUtils.showMoneyA(tax)  );
		profitLossArray.add(incomeE4);
		
		HashMap<String, String> incomeE5 = new HashMap<String, String>();
		incomeE5.put("attribute", pro );
		incomeE5.put("value", NumberUtils.showMoneyA(proS)  );
		profitLossArray.add(incomeE5);
		
		HashMap<String, String> incomeF = new HashMap<String, String>();
		incomeF.put("attribute", retBeginS );
		// The beginning and ending retained earnings come straight from the two 3-8000 queries,
		// with the period's 2-6000 dividends between them.
		incomeF.put("value", NumberUtils.showMoneyA(incomeBeforeTax0)  );
		profitLossArray.add(incomeF);
		
		HashMap<String, String> incomeG = new HashMap<String, String>();
		incomeG.put("attribute", dividentsS );
		incomeG.put("value", NumberUtils.showMoneyA(dividents)  );
		profitLossArray.add(incomeG);
				
		HashMap<String, String> balanceE = new HashMap<String, String>();		
		balanceE.put("attribute", retEndS);
		balanceE.put("value", NumberUtils.showMoneyA(incomeBeforeTax)  );		
		profitLossArray.add(balanceE);
		
		HashMap<String, String> balanceF = new HashMap<String, String>();
		balanceF.put("attribute", "");
		balanceF.put("value", "");		
		profitLossArray.add(balanceF);

		Vector<String> keys = new Vector<String>();
		keys.add("attribute");
		keys.add("value");
		
		Utils.mapHashtables(profitLossArray, keys, keys);
		
		return profitLossArray;		
	}
}
