/*
 * Estimates a loan-style payment or interest figure for an account from a start date, an end date
 * and two rates or amounts. The methods taking a Context first read the account, its interest
 * term, opening balance and start date through AccountDataSource. They sum the AccountingUtils
 * payment schedule up to the start date and subtract amounts recorded against the 6-6000 expense
 * account (and, for payments, the loan account) to get a cost to date. Every method then counts
 * the months between the dates and runs the same exponential formula, weighted by the start date's
 * day of the month. The Context methods return whichever of the two figures is larger.
 */
package com.sybedex.vbuspro.util.accounting;

import android.content.Context;

import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.AccountInterest;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds only static methods and no fields, so calls share no state.
 */
public class AccountingUtils4 {


	//================================================  Formulas derived

	public static double calculatePayment(Context context, Date startDate, Date endDate, String amount, double rate, String accountNumber) {
		// Returns the larger of the schedule-based cost to date and the formula payment; amount
		// feeds the schedule and, once parsed, the formula, while rate feeds only the formula.
		double paymentAmount = 0;
		
		// The amount string is parsed by NumberUtils.stringToMoney and divided by 100 before it
		// enters the formula, while the schedule below receives the unparsed string.
		paymentAmount = NumberUtils.stringToMoney(amount)/100;
		
		double costToDate = 0;
		Date date1 = null;
		// A null startDate falls back to the current time, which then serves as the cut-off for
		// both the schedule sum and the ledger sums.
		if (startDate == null){
			date1 = new Date();
		} else {
			date1 = startDate;
		}
		
		String date1a = Utils.simpleDateFormat.format(date1);
	     
		AccountDataSource dataSource = new AccountDataSource(context);
		dataSource.open();
		
		Account account = dataSource.getAccountByNumber(accountNumber);
		// An unknown account number ends the method with 0 before any schedule or formula work.
		if (account == null){
			return 0;
		}
		
		AccountInterest accountInterest = dataSource.getAccountInterest(accountNumber);
		String aTerm = accountInterest.getTerm();
		String aTermType = accountInterest.getTermType();
	
		String openingBalance = account.getOpenBalance();

		// The account's own start date, not startDate, opens the schedule and the ledger date
		// ranges below.
		Date startPeriodDate = account.getStartDate(context);
		
		String date2a = Utils.simpleDateFormat.format(endDate);
		
		String startPeriodString = Utils.simpleDateFormat.format(startPeriodDate);
	     
		// The schedule and ledger sums run only for a non-empty account number; otherwise
		// costToDate stays 0 and the formula payment decides the result.
		if (accountNumber != null && accountNumber.length() > 0){
			
			try {
			double totalPaid = 0;

			//================================= paid in Interest
			String useDate = startPeriodString;
			// Builds the schedule from the account's opening balance and term, running from its
			// start date to endDate; each row is a map holding Date_, Interest and Principal
			// strings.
			ArrayList<HashMap<String, String>> scheduleList = AccountingUtils.calculatePaymentSchedule(openingBalance, aTerm, aTermType, amount, "", useDate, date2a, false);
			String dateString = "";
			
			// Round-trips date1 through the shared date format, so the cut-off keeps only what
			// that format holds.
			Date testDate = Utils.simpleDateFormat.parse(date1a);
				for (HashMap<String, String> map1 : scheduleList) {
					String interest = map1.get("Interest");
					String money = map1.get("Principal");
					double amountOfInterest = NumberUtils.stringToMoney(interest);
					double amountOfMoney = NumberUtils.stringToMoney(money);
					
					dateString = map1.get("Date_");
					
					Date scheduleDate = Utils.simpleDateFormat.parse(dateString);
					
					
					// Stops at the first row dated after the cut-off, so rows are taken in list
					// order as ascending dates; a row dated exactly on the cut-off still counts.
					if (scheduleDate.after(testDate)){ 
						break;
					}
					
					// Each counted row adds both interest and principal, so costToDate becomes
					// everything scheduled through the cut-off.
					totalPaid = totalPaid + (amountOfInterest + amountOfMoney);

				}
				costToDate = totalPaid;
			//======================= end paid in interest

			//========================= pay out
				{
				double totalPayout = 0;
					String date1b = useDate;
					String date2b = date1a;
					//-----------------------------

					ArrayList<HashMap<String, String>> matchingRecords = AccountingUtils.accountIncrements(context, date1b, date2b, "6-6000", accountNumber, "Expense", true);
					
					// Totals start at 0.00, so no matching 6-6000 Expense increments between the
					// account's start date and the cut-off gives zero; each BALANCE string is
					// added with NumberUtils.addMoney.
					String totalCalculatedBalance ="0.00";
					String calculatedBalance ="0.00";
					  
					Iterator<HashMap<String, String>> json = matchingRecords.iterator();
					 
					while (json.hasNext()){
						
				        HashMap<String, String> map1 = json.next();
	
				        calculatedBalance = map1.get("BALANCE");		
				        totalCalculatedBalance = NumberUtils.addMoney(totalCalculatedBalance, calculatedBalance);
				        
					} 
					double totalCalculatedBalanceInCents = NumberUtils.stringToMoney(totalCalculatedBalance);
					totalPayout = totalPayout +  totalCalculatedBalanceInCents ;

					//=========================
				String accountNumber1 = "'" + accountNumber + "'";
					
				matchingRecords = AccountingUtils.accountIncrements(context, date1b, date2b, accountNumber1, "Loan (Borrowed)", true);
				
				// The totals are reset before the loan sum, so it starts from zero rather than
				// from the expense total.
				totalCalculatedBalance ="0.00";
				calculatedBalance ="0.00";
				  
				json = matchingRecords.iterator();
				 
				while (json.hasNext()){
					
			        HashMap<String, String> map1 = json.next();

			        calculatedBalance = map1.get("BALANCE");		
			        totalCalculatedBalance = NumberUtils.addMoney(totalCalculatedBalance, calculatedBalance);
			        
				} 
					

				double amountOfTotalPayout = totalPayout;	

				
					// Both ledger totals come off the scheduled amount, e.g. 1200 scheduled, 150
					// in expenses and 300 in loan increments leave 750.
					costToDate = costToDate - (amountOfTotalPayout + NumberUtils.stringToMoney(totalCalculatedBalance));

	            
				
			}
			} catch (Exception e){
				// A failure in parsing or the lookups is printed and swallowed; costToDate keeps
				// the value it had reached, which may be the schedule total before the deductions.
				e.printStackTrace();
			}
	     
		}

		dataSource.close();
		
		
		Calendar start = Calendar.getInstance();
		start.setTime(date1); 
		Calendar end = Calendar.getInstance();
		end.setTime(endDate); 

		
		int month =0;
		// Counts months by stepping endDate back one month until it is no longer after date1: from
		// 15 Jan to 10 Apr it steps to 10 Mar, 10 Feb and 10 Jan, giving 3, while an endDate on or
		// before date1 gives 0. endDate holds the stepped-back value afterwards.
		while(date1.before(endDate))
		{
		  month += 1;
		  end.add(Calendar.MONTH, -1);
		  endDate = end.getTime();
		}
		
		SimpleDateFormat formatter = Utils.simpleDateFormat;
		
		if (date1 != null){
			String dateFormatted = formatter.format(date1);
		}

		double costPerYear = paymentAmount * rate;

		double monthsInYear = 12;
		double factorPerYear = (double)month * paymentAmount/monthsInYear;
		// With month 0 the exponent is 0 and the denominator exp(0) - 1 is 0, so a is not finite;
		// a zero paymentAmount also makes the finalBalance divisions below non-finite.
		double a = costPerYear * Math.exp(factorPerYear)/(Math.exp(factorPerYear) - 1);
		double calculatedCost = a/12;

		// Reads the number of days in date1's month before start moves on a month, so the day
		// weights below use that month, e.g. 30 for April.
		int maxDate = start.getActualMaximum(Calendar.DATE); 
		start.add(Calendar.MONTH, 1);
		Date nextMonth = start.getTime();
		String dateFormatted = formatter.format(nextMonth);
		double beginningBalance1 = paymentAmount * 1.0/12;
		double finalBalance1 = rate * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/paymentAmount;
		double finalBalance2 = rate * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/paymentAmount;
		
		// getDate gives the day of the month, 1 to 31, and day0 - 1 is the number of days before
		// it, so a start on 10 April weights 9 days against 21 out of 30.
		int day0 = date1.getDate();
		double day0Average0 = (double) (day0 -1);

		// balance averaged over the days of the month before and after the start day
		double dailyOpening = (finalBalance2 * day0Average0 + finalBalance1 * (maxDate - day0Average0))/maxDate;

		// Averages paymentAmount over the same day weights, scales it by dailyOpening / 12 and
		// adds the gap between rate and dailyOpening.
		double payment = (day0Average0 * paymentAmount + paymentAmount * (maxDate - day0Average0))/maxDate * dailyOpening/12 + (rate - dailyOpening);

		// The caller gets whichever is larger, the recorded cost to date or the formula payment.
		return costToDate > payment ? costToDate : payment;

	
	}
	
	/**
	 * Follows the flow of the Context calculatePayment, but currentBalance takes the amount's
	 * place and paymentAmount the rate's place in the formula. Only scheduled interest is summed,
	 * and only 6-6000 expenses are deducted, from both the cost to date and the formula figure.
	 */
	public static double calculateInterest(Context context, Date startDate, Date endDate,
			double currentBalance, double paymentAmount, String accountNumber) {
		double costToDate = 0;
		Date date1 = null;
		if (startDate == null){
			date1 = new Date();
		} else {
			date1 = startDate;
		}
		
		String date1a = Utils.simpleDateFormat.format(date1);
	     
		AccountDataSource dataSource = new AccountDataSource(context);
		dataSource.open();
		
		Account account = dataSource.getAccountByNumber(accountNumber);
		if (account == null){
			return 0;
		}
		
		AccountInterest accountInterest = dataSource.getAccountInterest(accountNumber);
		String aTerm = accountInterest.getTerm();
		String aTermType = accountInterest.getTermType();
	
		String openingBalance = account.getOpenBalance();

		Date startPeriodDate = account.getStartDate(context);
		
		String date2a = Utils.simpleDateFormat.format(endDate);
		
		String startPeriodString = Utils.simpleDateFormat.format(startPeriodDate);
	     
		double coverExpenses = 0;
		
		if (accountNumber != null && accountNumber.length() > 0){
			
			try {
			double totalPaid = 0;

			//================================= paid in Interest
			String useDate = startPeriodString;
			// The schedule amount is currentBalance times 100 written by Double.toString, e.g.
			// 12.5 becomes "1250.0".
			ArrayList<HashMap<String, String>> scheduleList = AccountingUtils.calculatePaymentSchedule(openingBalance, aTerm, aTermType, Double.toString(currentBalance*100), "", useDate, date2a, false);
			String dateString = "";
			
				for (HashMap<String, String> map1 : scheduleList) {
					String interest = map1.get("Interest");
					double amountOfInterest = NumberUtils.stringToMoney(interest);
					
					dateString = map1.get("Date_");
					
					Date scheduleDate = Utils.simpleDateFormat.parse(dateString);
					
					
					// Compares with date1 itself rather than its formatted and reparsed form, so
					// each row is checked against date1's exact time.
					if (scheduleDate.after(date1)){ 
						break;
					}
					
					totalPaid = totalPaid + amountOfInterest;

				}
				costToDate = totalPaid;
			//======================= end paid in interest

			//========================= pay out
				{
				double totalPayout = 0;
					String date1b = useDate;
					String date2b = date1a;
					//-----------------------------

					ArrayList<HashMap<String, String>> matchingRecords = AccountingUtils.accountIncrements(context, date1b, date2b, "6-6000", accountNumber, "Expense", true);
					
					String totalCalculatedBalance ="0.00";
					String calculatedBalance ="0.00";
					  
					Iterator<HashMap<String, String>> json = matchingRecords.iterator();
					 
					while (json.hasNext()){
						
				        HashMap<String, String> map1 = json.next();
	
				        calculatedBalance = map1.get("BALANCE");		
				        totalCalculatedBalance = NumberUtils.addMoney(totalCalculatedBalance, calculatedBalance);
				        
					} 
					double totalCalculatedBalanceInCents = NumberUtils.stringToMoney(totalCalculatedBalance);
					totalPayout = totalPayout +  totalCalculatedBalanceInCents ;

				// Kept outside the try block so both later deductions can read it; an exception
				// before this point leaves it at 0.
				coverExpenses = totalPayout;
				
			}
			} catch (Exception e){
				e.printStackTrace();
			}
	     
		}

		dataSource.close();
		
		// Deducted after the data source is closed; the same coverExpenses is subtracted again
		// from the formula figure below.
		costToDate = costToDate - coverExpenses;
		
		Calendar start = Calendar.getInstance();
		start.setTime(date1); 
		Calendar end = Calendar.getInstance();
		end.setTime(endDate); 

		
		int month =0;
		while(date1.before(endDate))
		{
		  month += 1;
		  end.add(Calendar.MONTH, -1);
		  endDate = end.getTime();
		}
		
		SimpleDateFormat formatter = Utils.simpleDateFormat;
		
		if (date1 != null){
			date1a = formatter.format(date1);
		}

		double costPerYear = paymentAmount * currentBalance;

		double monthsInYear = 12;
		double factorPerYear = (double)month * currentBalance/monthsInYear;
		double a = costPerYear * Math.exp(factorPerYear)/(Math.exp(factorPerYear) - 1);
		double calculatedCost = a/12;

		int maxDate = start.getActualMaximum(Calendar.DATE); 
		start.add(Calendar.MONTH, 1);
		Date nextMonth = start.getTime();
		String dateFormatted = formatter.format(nextMonth);
		double beginningBalance1 = currentBalance * 1.0/12;
		double finalBalance1 = paymentAmount * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/currentBalance;
		double finalBalance2 = paymentAmount * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/currentBalance;

		int day0 = date1.getDate();
		double day0Average0 = (double) (day0 -1);
		
		// balance averaged over the days of the month before and after the start day
		double dailyOpening = (finalBalance2 * day0Average0 + finalBalance1 * (maxDate - day0Average0))/maxDate;
		// Day-weighted average of currentBalance; the weights day0 - 1 and maxDate - (day0 - 1)
		// always sum to maxDate.
		double dailyRate = (currentBalance * day0Average0 + (maxDate - day0Average0) * currentBalance)/maxDate;

		// The formula figure passes through NumberUtils.showMoneyD before the month's expenses are
		// taken off.
		double returnValue = NumberUtils.showMoneyD(dailyOpening * dailyRate/12);
		if (accountNumber != null && accountNumber.length() > 0){
			Hashtable<String, Double> hashtable = new Hashtable<String, Double>();		
			
			 // endDate here is the value left by the month-counting loop, so from 15 Jan to 10 Apr
			 // it is 10 Jan and monthBegins is 1 Jan, not the first of the caller's end month.
			 end.setTime(endDate);
			 end.set(Calendar.DATE, 1);
			 Date monthBegins = end.getTime();
			 end.add(Calendar.MONTH, 1);
			 Date monthEnds = end.getTime();
				//-----------------------------

				ArrayList<HashMap<String, String>> matchingRecords = AccountingUtils.accountIncrements(
						context, 
						
						Utils.simpleDateFormat.format(monthBegins), 
						
						date1a,"6-6000", accountNumber, 
						"Expense", 
						true);
				
				// Totals the 6-6000 Expense increments from monthBegins to date1, starting at 0.00
				// so an empty result deducts nothing.
				String totalCalculatedBalance ="0.00";
				String calculatedBalance ="0.00";
				  
				Iterator<HashMap<String, String>> json = matchingRecords.iterator();
				 
				while (json.hasNext()){
					
			        HashMap<String, String> map1 = json.next();

			        calculatedBalance = map1.get("BALANCE");		
			        totalCalculatedBalance = NumberUtils.addMoney(totalCalculatedBalance, calculatedBalance);
			        
				} 
				double totalCalculatedBalanceInCents = NumberUtils.stringToMoney(totalCalculatedBalance);

			// Takes off the whole-period expenses plus this month's share.
			returnValue = returnValue - (coverExpenses + totalCalculatedBalanceInCents);
			}
			
		costToDate = costToDate > returnValue ? costToDate : returnValue;
		// Anything at or below 0.01, negatives included, is reported as 0.
		return costToDate <= 0.01 ? 0 : costToDate;
	}
	
	/**
	 * Context-free payment formula in which rate takes the role paymentAmount has in the Context
	 * overload and paymentAmount the role of rate; months and day weights are counted as above.
	 */
	public static double calculatePayment(Date startDate, Date endDate, double rate, double paymentAmount) {
		Date date1 = startDate;
		
		// Writes a marker line and the four inputs to standard output on every call.
		System.out.println("================================= calculatePayment");
		System.out.println(startDate.toString());
		System.out.println(endDate.toString());
		System.out.println(rate);
		System.out.println(paymentAmount);
		
		System.out.println("================================= calculatePayment");
		
		Calendar start = Calendar.getInstance();
		start.setTime(date1); 
		Calendar end = Calendar.getInstance();
		end.setTime(endDate); 

		
		int month =0;
		while(date1.before(endDate))
		{
		  month += 1;
		  end.add(Calendar.MONTH, -1);
		  endDate = end.getTime();
		}
		
		SimpleDateFormat formatter = Utils.simpleDateFormat;
		
		if (date1 != null){
			String dateFormatted = formatter.format(date1);
		}

		double costPerYear = paymentAmount * rate;

		double monthsInYear = 12;
		// The exponent grows with both the month count and rate, e.g. 3 months at rate 0.06 gives
		// 0.015.
		double factorPerYear = (double)month * rate / monthsInYear;
		double a = costPerYear * Math.exp(factorPerYear)/(Math.exp(factorPerYear) - 1);
		double calculatedCost = a/12;

		int maxDate = start.getActualMaximum(Calendar.DATE); 
		start.add(Calendar.MONTH, 1);
		Date nextMonth = start.getTime();
		String dateFormatted = formatter.format(nextMonth);
		// rate / 12 is the one-month exponent, e.g. 0.06 gives 0.005; the balances below also
		// divide by rate, so a zero rate makes them non-finite.
		double beginningBalance1 = rate * 1.0/12;
		double finalBalance1 = paymentAmount * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/rate;
		double finalBalance2 = paymentAmount * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/rate;
		int day0 = date1.getDate();
		double day0Average0 = (double) (day0 -1);

		// balance averaged over the days of the month before and after the start day
		double dailyOpening = (finalBalance2 * day0Average0 + finalBalance1 * (maxDate - day0Average0))/maxDate;
		 
		// Day-weighted average of rate times dailyOpening / 12, plus the gap between paymentAmount
		// and dailyOpening.
		return (day0Average0 * rate + rate * (maxDate - day0Average0))/maxDate * dailyOpening/12 + (paymentAmount - dailyOpening);

	}

	/**
	 * Repeats the four-argument calculatePayment without console output; the return expressions
	 * differ only in operand order, so the results match for the same inputs.
	 */
	public static double calculatePayment0(Date startDate, Date endDate, double rate, double paymentAmount) {
		Date date1 = startDate;
		
		Calendar start = Calendar.getInstance();
		start.setTime(date1); 
		Calendar end = Calendar.getInstance();
		end.setTime(endDate); 

		
		int month =0;
		while(date1.before(endDate))
		{
		  month += 1;
		  end.add(Calendar.MONTH, -1);
		  endDate = end.getTime();
		}
		
		SimpleDateFormat formatter = Utils.simpleDateFormat;
		
		if (date1 != null){
			String dateFormatted = formatter.format(date1);
		}

		double costPerYear = paymentAmount * rate;

		double monthsInYear = 12;
		double factorPerYear = (double)month * rate / monthsInYear;
		double a = costPerYear * Math.exp(factorPerYear)/(Math.exp(factorPerYear) - 1);
		double calculatedCost = a/12;

		int maxDate = start.getActualMaximum(Calendar.DATE); 
		start.add(Calendar.MONTH, 1);
		Date nextMonth = start.getTime();
		String dateFormatted = formatter.format(nextMonth);
		double beginningBalance1 = rate * 1.0/12;
		double finalBalance1 = paymentAmount * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/rate;
		double finalBalance2 = paymentAmount * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/rate;
		int day0 = date1.getDate();
		double day0Average0 = (double) (day0 -1);

		// balance averaged over the days of the month before and after the start day
		double dailyOpening = (finalBalance2 * day0Average0 + finalBalance1 * (maxDate - day0Average0))/maxDate;
		 
		return (rate * day0Average0 + rate * (maxDate - day0Average0))/maxDate * dailyOpening/12 + (paymentAmount - dailyOpening);

	}

	/**
	 * Shares the payment formula up to dailyOpening, then returns one month's interest on it at
	 * the day-weighted rate, less interestPaid.
	 */
	public static double calculateInterest(Date startDate, Date endDate, double rate, double paymentAmount, double interestPaid) {
		Date date1 = startDate;
		
		Calendar start = Calendar.getInstance();
		start.setTime(date1); 
		Calendar end = Calendar.getInstance();
		end.setTime(endDate); 

		
		int month =0;
		while(date1.before(endDate))
		{
		  month += 1;
		  end.add(Calendar.MONTH, -1);
		  endDate = end.getTime();
		}
		
		SimpleDateFormat formatter = Utils.simpleDateFormat;
		
		if (date1 != null){
			String dateFormatted = formatter.format(date1);
		}

		double costPerYear = paymentAmount * rate;

		double monthsInYear = 12;
		double factorPerYear = (double)month * rate / monthsInYear;
		double a = costPerYear * Math.exp(factorPerYear)/(Math.exp(factorPerYear) - 1);
		double calculatedCost = a/12;

		int maxDate = start.getActualMaximum(Calendar.DATE); 
		start.add(Calendar.MONTH, 1);
		Date nextMonth = start.getTime();
		String dateFormatted = formatter.format(nextMonth);
		double beginningBalance1 = rate * 1.0/12;
		double finalBalance1 = paymentAmount * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/rate;
		double finalBalance2 = paymentAmount * Math.exp(beginningBalance1) + ( 12 * calculatedCost) * (1 - Math.exp(beginningBalance1))/rate;
		int day0 = date1.getDate();
		double day0Average0 = (double) (day0 -1);

		// balance averaged over the days of the month before and after the start day
		double dailyOpening = (finalBalance2 * day0Average0 + finalBalance1 * (maxDate - day0Average0))/maxDate;
		double dailyRate = (rate * day0Average0 + rate * (maxDate - day0Average0))/maxDate;

		// E.g. dailyOpening 1000 at rate 0.06 gives 5.0, and with interestPaid 2 the result is
		// 3.0; any result at or below 0.01 becomes 0.
		double interest = dailyOpening * dailyRate/12 - interestPaid;
		return interest <= 0.01 ? 0 : interest;
	}

}
