/*
 * Produces PDF reports and financial schedules. Each report method picks an output name, compiles
 * a template through ProcessReport, passes the resulting file to a fill method that returns HTML
 * text, and then creates the PDF and optionally opens it. A null result from the fill step skips
 * both the PDF and the viewer. The schedule methods turn string inputs into lists of row maps
 * keyed Date_, Principal, Interest and Balance. Each list starts with a header row of caption
 * codes, and the loan schedule also ends with a total row. insertCompnyData is shared by the fill
 * steps to put company settings into a template.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class AccountingUtils {

    /**
     * Exports caller-supplied rows (attrs, caps, data, sumIndex go to fillListReport) through the
     * generic "listReport" template. The output name comes from the activity's class name: the
     * last dotted segment with "Activity" removed, so "ui.ContactListActivity" becomes
     * "ContactList". A name without a dot is used as it stands.
     */
    public static void reportList(Activity activity, boolean showPdf, Vector<String> attrs, Vector <String> caps, ArrayList<HashMap<String, String>> data, String caption, int sumIndex) {
        String reportName0 = activity.getLocalClassName();
        String reportName = "listReport";
        if (reportName0 != null && reportName0.indexOf(".") > -1) {
            String [] rep = reportName0.split("\\.");
            if (rep.length > 1) reportName0 = rep[rep.length-1];
            
            reportName0 = reportName0.replaceAll("Activity", "");
        }
        CompanySettings setting = CompanySettings.getInstance(activity);
        // When document numbering is "1", the derived name is kept. Any other value falls back to
        // "listReport", so each list export then shares one file name.
        if (setting.getDocNumbering().equals("1")) {
        } else {
            reportName0 = reportName;
        }
        // The file name and the viewer use reportName0, but the template is always compiled from
        // reportName. Both the PDF and the viewer must therefore use the same name, or the viewer
        // would not find the file.
        String filename = ProcessReport.setReportFileName(reportName0);
        File reportFile = ProcessReport.compile(activity, reportName);
        String inS = fillListReport(activity, reportFile, caption, attrs, caps, data, sumIndex);
        if (inS != null) {
            ProcessReport.createPdf(inS, filename);
            if (showPdf) ViewUtils.showPdf(activity,reportName0);
        }
    }

    /**
     * Builds a statement for one customer over a date range. fillCustomerStatementReport returns
     * null for a blank customer, so no PDF is created in that case.
     */
    public static void reportCustomerStatement(Activity activity, boolean showPdf, String customer, Date startDate, Date endDate) {
        String reportName = "customerStatementReport";
        String filename = ProcessReport.setReportFileName(reportName);
        File reportFile = ProcessReport.compile(activity, reportName);
        String inS = fillCustomerStatementReport(activity, reportFile, customer, startDate, endDate);
        if (inS != null) {
            ProcessReport.createPdf(inS, filename);
            if (showPdf) ViewUtils.showPdf(activity,reportName);
        }
    }

    /**
     * Uses the same naming rule as reportList, but with the fixed name "chartOfAccounts" in place
     * of one derived from the activity.
     */
    public static void reportChartAccounts(Activity activity, boolean showPdf) {
        String reportName = "listReport";
        String reportName0 = "chartOfAccounts";
        CompanySettings setting = CompanySettings.getInstance(activity);
        if (setting.getDocNumbering().equals("1")) {
            reportName0 = "chartOfAccounts";
        } else {
            reportName0 = reportName;
        }
        String filename = ProcessReport.setReportFileName(reportName0);
        File reportFile = ProcessReport.compile(activity, reportName);
        String inS = fillAccountListReport(activity, reportFile);
        if (inS != null) {
            ProcessReport.createPdf(inS, filename);
            if (showPdf) ViewUtils.showPdf(activity,reportName0);
        }
    }

    /**
     * Converts text inputs into numbers and chooses between the loan table and the depreciation
     * table. Dates are parsed only when both strings are given. If parsing fails partway, any date
     * not yet parsed keeps the current time.
     */
    public static ArrayList<HashMap<String, String>> calculatePaymentSchedule(String loanSumS, String termS, String termType, String interestS, String depreciationS, String startDateS, String endDateS) {
        
        System.out.println("calculatePaymentSchedule " + termType + " " + termS);
        ArrayList<HashMap<String, String>> out = new  ArrayList<HashMap<String, String>>();
        
        SimpleDateFormat df = Utils.simpleDateFormat;
        
        Date startDate = new Date();
        Date changeDate = new Date();
        if (startDateS != null && endDateS != null) {
            try {
                startDate = df.parse(startDateS);
                changeDate = df.parse(endDateS);
                
                // Clamps the change date so it never precedes the start, because the table builds
                // its first period from the change date's month.
                if (changeDate.before(startDate)) changeDate = startDate;
            } catch (Exception e) {
                
            }
        }
        
        int nuOfMonths = 0;
        try {
            // An unparsable or zero term becomes 1. With termType "YEAR" the term is scaled to
            // months, so "2" gives 24. A negative term survives and skips the loan branch below.
            nuOfMonths = Integer.parseInt(termS);
        } catch (Exception e) {}
        if (nuOfMonths == 0) nuOfMonths = 1;
        if (termType.equals("YEAR")) nuOfMonths *= 12;
        
        
        // Percent strings become fractions, so "6" gives 0.06. A non-zero interest rate takes
        // priority over depreciation. If both rates are zero, the empty list is returned.
        double interest = 0.01 * NumberUtils.stringToMoney(interestS);
        double interestD = 0.01 * NumberUtils.stringToMoney(depreciationS);
        double loanSum = NumberUtils.stringToMoney(loanSumS); 
        double fee = 0;
        
        if (interest != 0 && nuOfMonths > 0) {
            out = calculatePaymentScheduleTable(startDate, changeDate, nuOfMonths, interest, fee, loanSum, false);
            
        } else if (interestD  != 0) {
            // A term of 0 makes the depreciation table use its default of 10 years.
            out = calculateDepreciationScheduleTable(startDate, changeDate, 0, interestD, loanSum);
            
        }
        
        
        return out;
    }


    /**
     * Returns a header row, one row per month and a final total row. The variable interest is an
     * annual fraction. Monthly payments come from an annuity with continuous compounding, and each
     * balance is computed in closed form rather than by running subtraction.
     */
    static ArrayList<HashMap<String, String>> calculatePaymentScheduleTable(Date startDate, Date currentDate, int nuOfMonths, double interest, double fee, double loanSum, boolean transaction) {
        ArrayList<HashMap<String, String>> out = new  ArrayList<HashMap<String, String>>();
        int numberOfPayments = nuOfMonths;
        
        Calendar cal = Calendar.getInstance(Locale.US);
        SimpleDateFormat df = new SimpleDateFormat("MM");
        SimpleDateFormat dfY = new SimpleDateFormat("yyyy");
        
        double currentSum = loanSum;
        double oldInterest = interest;
        if (currentDate != null) {
            String curM = df.format(currentDate);
        }
        int num = numberOfPayments;
        if (transaction) {
            currentSum = loanSum;
        }
        // Monthly annuity payment with continuously compounded interest
        double paymentSum1 = currentSum*interest*Math.exp(num*interest/12.)/(Math.exp(num*interest/12.)-1)/12.;
        // Example: loanSum 12000, interest 0.12, num 12 gives e^0.12 ≈ 1.1275. The payment is then
        // 12000·0.12·1.1275/0.1275/12 ≈ 1061.2, and the closed-form balance after month 12 comes
        // out at about zero.
        double paymentSum = paymentSum1;

        int days = 0;
        // With no change date, scheduling starts at the loan start date.
        if (currentDate == null) currentDate = startDate;
        // Takes the year and month of the change date and the day of the start date. Start day 15
        // with a change date in June yields the 15th of June. The deprecated Date constructor
        // rolls an overflowing day into the next month.
        Date startDateNew = new Date(currentDate.getYear(), currentDate.getMonth(), startDate.getDate());
        
        String year = "";
        
        if (startDateNew != null) {
            cal.setTime(startDateNew);
            // Gives the length of the first month, which weights the blend of old and new rates.
            days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            year = dfY.format(startDateNew);
        }
        
        double balanceOutR = currentSum;
        double paymentTotal = 0;
        
        HashMap<String, String> data = new HashMap<String, String>();
        // The first row carries caption codes instead of amounts. Its Date_ value is "__" followed
        // by the starting year.
        data.put("Date_", "__" + year);
        data.put("Principal", "PRNC"); // PRINCIPAL PAID
        data.put("Interest", "INT"); // INTEREST PAID
        data.put("Balance", "BLNCE"); // LOAN BALANCE
        out.add(data);
        
        for(int i=0;i<num;i++)
        {
            cal.setTime(startDateNew);
            // Each row is dated i+1 months after startDateNew. Calendar.add clamps the day to the
            // target month, so day 31 in a 30-day month becomes day 30. Only the two-digit month
            // is displayed.
            cal.add(Calendar.MONTH, i+1);
            Date date = cal.getTime();
            
            String dateS = df.format(date);
            
            double balanceOut;
            // coef is the elapsed fraction of a year times the rate, which serves as the exponent
            // for the balance after month i+1.
            double coef = (i+1)*interest/12.;
            double interest1 = interest;
            if (i <= 0 && days != 0 && interest != oldInterest) {
                // Blend old and new rates by the days of the first month
                double balanceOut1 = currentSum*Math.exp(coef) + 12.* paymentSum * (1-Math.exp(coef))/interest;
                double balanceOut0 = currentSum*Math.exp(coef) + 12.* paymentSum * (1-Math.exp(coef))/oldInterest;
                int day = currentDate.getDate()-1;
                double paymentSum0 = currentSum*oldInterest*Math.exp(num*oldInterest/12.)/(Math.exp(num*oldInterest/12.)-1)/12.;
                
                // Example: days 30 and a change date on the 10th give day 9. The old-rate balance
                // is then weighted 9/30 and the new-rate balance 21/30.
                balanceOut = (day*balanceOut0 + (days-day)*balanceOut1)/days;
                paymentSum = (day*paymentSum0 + (days-day)*paymentSum1)/days;
                interest1 = (day*oldInterest + (days-day)*interest)/days;
                
            } else {
                balanceOut = currentSum*Math.exp(coef) + 12.* paymentSum * (1-Math.exp(coef))/interest;
                paymentSum = paymentSum1;
            }
            // The payment is added to the total before the zero-balance check. A month whose
            // balance falls to zero or below therefore counts toward the total but gets no row.
            paymentTotal += paymentSum;
            if (balanceOut <= 0) break;
            // The interest shown is one month's interest on the balance after this payment, at the
            // possibly blended rate.
            double interestC = balanceOut*interest1/12.;
            double repaymentC;
                // Principal repaid is the fall in balance since the previous row. On the first
                // iteration the previous balance is the full loan sum.
                repaymentC = balanceOutR - balanceOut;

            
            balanceOutR = balanceOut;

            HashMap<String, String> data1 = new HashMap<String, String>();
            data1.put("Date_", dateS);
            data1.put("Principal", NumberUtils.showMoney(repaymentC)); // PRINCIPAL PAID
            data1.put("Interest", NumberUtils.showMoney(interestC)); // INTEREST PAID
            data1.put("Balance", NumberUtils.showMoney(balanceOut)); // LOAN BALANCE
            out.add(data1);
        }
        HashMap<String, String> data1 = new HashMap<String, String>();
        // The total row has no Interest key, and its Principal column holds the sum of all
        // payments rather than the sum of principal.
        data1.put("Date_", "_TOTAL");
        data1.put("Balance", "");
        data1.put("Principal", NumberUtils.showMoney(paymentTotal)); // TOTAL PAYMENTS
        out.add(data1);
        
        
        System.out.println("============================================================");
        System.out.println(out.toString());
        System.out.println("============================================================");
        
        return out;
    }

    /**
     * Builds a straight-line depreciation table by year. The asset loses loanSum·interest each
     * year, and the same depreciation amount is repeated on every row.
     */
    static ArrayList<HashMap<String, String>> calculateDepreciationScheduleTable(Date startDate, Date currentDate, int nuOfMonths, double interest, double loanSum) {
        ArrayList<HashMap<String, String>> out = new  ArrayList<HashMap<String, String>>();
        int numberOfPayments = nuOfMonths;
        // A count of 0 means 10 years, which is the only value calculatePaymentSchedule passes.
        if (numberOfPayments == 0) numberOfPayments = 10;
        Calendar cal = Calendar.getInstance(Locale.US);
        SimpleDateFormat dfY = new SimpleDateFormat("yyyy");
        
        int num = numberOfPayments;
        
        if (currentDate == null) currentDate = startDate;
        // Applies the same year/month-from-current, day-from-start rule as the loan table, which
        // anchors the yearly rows.
        Date startDateNew = new Date(currentDate.getYear(), currentDate.getMonth(), startDate.getDate());
        
        if (startDateNew != null) {
            cal.setTime(startDateNew);
        }
        
        
        HashMap<String, String> data = new HashMap<String, String>();
        // The header row labels Principal as asset value and Balance as depreciation. Interest is
        // left blank.
        data.put("Date_", "__");
        data.put("Principal", "VAL"); // ASSET VALUE
        data.put("Interest", ""); 
        data.put("Balance", "DEP"); // DEPRECIATION AMOUNT
        out.add(data);
        
        double balanceOut = loanSum;
        double interestC = loanSum*interest;
        Date curDate = cal.getTime();
        String yearC = dfY.format(curDate);
        
        HashMap<String, String> data1 = new HashMap<String, String>();
        data1.put("Date_", yearC);
        data1.put("Principal", NumberUtils.showMoney(balanceOut));
        data1.put("Interest", "");
        data1.put("Balance", NumberUtils.showMoney(interestC));

        for(int i=0;i<num;i++)
        {

            cal.setTime(startDateNew);
            // Row i is dated i+1 years after startDateNew and displays only the four-digit year.
            cal.add(Calendar.YEAR, i+1);
            Date date = cal.getTime();
            
            String dateS = dfY.format(date);
            
            // Straight-line depreciation
            balanceOut = balanceOut - loanSum*interest;
            // Example: value 10000 at rate 0.2 gives rows of 8000, 6000, 4000 and 2000. The fifth
            // year reaches 0 and ends the loop without a row, so rows stop before the value is
            // fully written off.
            if (balanceOut<= 0) break;
            if (balanceOut <= 0) break;
            
            HashMap<String, String> data2 = new HashMap<String, String>();
            data2.put("Date_", dateS); 
            data2.put("Principal", NumberUtils.showMoney(balanceOut)); // ASSET VALUE
            data2.put("Interest", "");
            data2.put("Balance", NumberUtils.showMoney(interestC)); // DEPRECIATION AMOUNT
            out.add(data2);
            
        }
        
        
        return out;
    }

    /**
     * Uses a fixed report name throughout, with no numbering-setting check, unlike the list
     * reports.
     */
    public static void reportBalanceSheet(Activity activity, boolean showPdf){
        String reportName = "balanceSheetReport";
        String filename = ProcessReport.setReportFileName(reportName);
        File reportFile = ProcessReport.compile(activity, reportName);
        String inS = fillBalanceSheetReport(activity, reportFile);
        if (inS != null) {
            ProcessReport.createPdf(inS, filename);
            if (showPdf) ViewUtils.showPdf(activity,reportName);
        }
    }

    /**
     * Passes the caller's SQL unchanged to fillStockReport. Names the output "inventoryList" only
     * when document numbering is "1".
     */
    public static void reportStockList(Activity activity, boolean showPdf, String sql){
        
        String reportName = "listReport";
        String reportName0 = "inventoryList";
        CompanySettings setting = CompanySettings.getInstance(activity);
        if (setting.getDocNumbering().equals("1")) {
        } else {
            reportName0 = reportName;
        }
        String filename = ProcessReport.setReportFileName(reportName0);
        File reportFile = ProcessReport.compile(activity, reportName);
        String inS = fillStockReport(activity, reportFile, sql);
        if (inS != null) {
            ProcessReport.createPdf(inS, filename);
            if (showPdf) ViewUtils.showPdf(activity, reportName0);
        }
    }
    
    /**
     * Follows the same flow as reportStockList, with the contact fill step and the name
     * "contactsList".
     */
    public static void reportContactList(Activity activity, boolean showPdf, String sql){
        String reportName = "listReport";
        String reportName0 = "contactsList";
        CompanySettings setting = CompanySettings.getInstance(activity);
        if (setting.getDocNumbering().equals("1")) {
        } else {
            reportName0 = reportName;
        }
        String filename = ProcessReport.setReportFileName(reportName0);
        File reportFile = ProcessReport.compile(activity, reportName);
        String inS = fillContactReport(activity, reportFile, sql);
        if (inS != null) {
            ProcessReport.createPdf(inS, filename);
            if (showPdf) ViewUtils.showPdf(activity, reportName0);
        }
    }
    
    /**
     * Replaces placeholder words in template text with company settings. replaceAll treats each
     * placeholder as a regular expression and matches every occurrence, including those inside
     * longer words. For example, "ACN" is also replaced inside any larger token containing it.
     */
    public static String insertCompnyData(Context context, String inS, boolean insertDate) {
        
        CompanySettings companySettings = CompanySettings.getInstance(context);
        
        String s = inS.replaceAll("COMPANY_NAME", companySettings.getCmpName()).replaceAll("ACN", companySettings.getCmpId()).replaceAll("COMPANY_ABN", companySettings.getCmpIdSecond());
        String phone = companySettings.getCmpPhone();
        // Adds a label only to a non-empty value, so "555" becomes "Phone: 555". An empty value
        // erases the placeholder without leaving a dangling label.
        if (phone != null && phone.length() > 0) phone = "Phone: " + phone;
        s = s.replaceAll("PHONE", phone);
        String fax = companySettings.getCmpFax();
        if (fax != null && fax.length() > 0) fax = "Fax: " + fax;
        s = s.replaceAll("FAX", fax);
        String email = companySettings.getCmpEmail();
        if (email != null && email.length() > 0) email = "Email: " + email;
        s = s.replaceAll("EMAIL", email);
        s = s.replaceAll("ADDRESS", companySettings.getCmpAddress());
        if (insertDate) {
            String dateFormat0 = "dd MMM yyyy";
            String dateFormat = companySettings.getDataFormat();
            SimpleDateFormat df = new SimpleDateFormat(dateFormat);
            SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0);
            
            // Starts with a date in the fixed "dd MMM yyyy" pattern. This is overwritten by the
            // configured format whenever formatting with that format succeeds.
            String orderDateS = df0.format(new Date());
            try {
                orderDateS = df.format(new Date());
            } catch (Exception e) {
            
            }
            s = s.replaceAll("DATE_V", orderDateS);
        }
        
        return s;
        
    }
    
    /**
     * Returns the statement's HTML for one customer. It returns null for a blank customer, and
     * null dates default to today. It lists the customer's invoices and sale receipts in the range
     * with amount, paid and outstanding columns, then substitutes the table and header details
     * into the template text.
     */
    public static String fillCustomerStatementReport(Context context, File reportFile, String customer, Date startDate, Date endDate) {
        
        String inS = "";
        if (customer == null || customer.length() == 0) return null;
        if (startDate == null) startDate = new Date();
        if (endDate == null) endDate = new Date();
        String customerAddress = " ";
        if (customer != null && customer.length() > 0) {
            ContactDataSource datasourceC = new ContactDataSource(context);
            datasourceC.open();
            Contact contact = datasourceC.getContactByNmae(customer);
            if (contact != null) {
                // The address is both address lines joined by a space. An unknown customer keeps a
                // single space so that its placeholder still gets replaced.
                customerAddress = contact.getAddress1() + " " + contact.getAddress2();
                
            }
            datasourceC.close();
        }
        OrderDataSource datasource = new OrderDataSource(context);
        datasource.open();
        
        // dateD is the current time, and orders due before it are treated as overdue.
        Date dateD = new Date();
        
        SimpleDateFormat df = Utils.simpleDateFormat;
        SimpleDateFormat df0 = new SimpleDateFormat("dd/MM/yyyy");
        
        String startDateS = df.format(startDate);
        String endDateS = df.format(endDate);
        
        String startDateS0 = df0.format(startDate);
        String endDateS0 = df0.format(endDate);
        
        
        
        // The customer name has its single quotes doubled so it can sit inside the quoted SQL
        // literal. Orders still "In Progress" are excluded. The date bounds are compared as text
        // formatted with Utils.simpleDateFormat, and both ends are inclusive.
        String sqlWhere = "ORDER_TYPE_QUALIFIER IN (" + "'Invoice'" + ", " + "'Sale Receipt'" + ") AND PROCESSING_STATUS<>'In Progress' " + " AND CUSTOMER='" + customer.replace("'", "''") + "'" ;
        sqlWhere += " AND " + "ORDER_DATE" + "<='" + endDateS + "' AND " + "ORDER_DATE" + ">='" + startDateS + "'";
        
        String sql = "SELECT * FROM orders WHERE " + sqlWhere;
        
        ArrayList<HashMap<String, String>> data = datasource.getRecordListSQLRaw(sql, true);
        datasource.close();
        
        String DATE = context.getResources().getString(R.string.report_captions_date);
        String DESCRIPTION = context.getResources().getString(R.string.report_captions_description);
        String AMOUNT = context.getResources().getString(R.string.report_captions_amount);
        String PAID = context.getResources().getString(R.string.report_captions_paid);
        String DUE = context.getResources().getString(R.string.report_captions_due);
        
        String assetsS = "";
        assetsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n"; 


        assetsS += "<TR>" +
                "<TH align=left " +     
                " bgcolor=\"#CCCCCC\" " +
                " height=20 " +  
                " width='20%'" +
                ">" +
                DATE +
                "</TH>" +

                "<TH align=left " +     
                " bgcolor=\"#CCCCCC\" " +
                " height=20 " +    
                " width='40%'" +
                ">" + 
                DESCRIPTION +
                "</TH>" +
                "<TH align=right " +      
                " bgcolor=\"#CCCCCC\" " +  
                "height=20 " +  
                " width='20%'" +
                ">" + 
                AMOUNT +
                "</TH>" +
                "<TH align=right " + 
                " bgcolor=\"#CCCCCC\" " +  
                "height=20 " +  
                " width='10%'" +
                ">" + 
                PAID + 
                "</TH>" +
                "<TH align=right " + 
                " bgcolor=\"#CCCCCC\" " +  
                "height=20 " +
                " width='10%'" +
                ">" + 
                DUE + 
                "</TH>" +
                "</TR>\n"; 
        
        // The total is kept as a money string and grown with NumberUtils.addMoney. It starts from
        // "0.0" so that the first addition has a valid operand.
        String totalDue = "0.0";
        if (data.size() > 0) {
            
            for (HashMap<String, String> entry : data) {
                String date = entry.get("ORDER_DATE");
                String dueDate = entry.get("PAYMENT_DUE_DATE");
                String orderId = entry.get("ORDER_NUMBER");
                
                String type = entry.get("ORDER_TYPE_QUALIFIER");
                String description = type + " #" + orderId + "<br />" + DUE + ": " + dueDate;
                
                String amount = entry.get("TOTAL_PRICE");
                String status = entry.get("PROCESSING_STATUS");
                String paid = "";
                
                // A "Paid" order shows its full total as paid, and its due column stays blank.
                if (status.equalsIgnoreCase("Paid")) {
                    paid = entry.get("TOTAL_PRICE");
                }
                String due = "";
                try {
                    
                    // Overdue delivered orders: show what is still outstanding after payments
                    Date dueDateD = df.parse(dueDate);
                    // Only delivered orders past their due date contribute to the due column and
                    // the total due.
                    if (dueDateD.before(dateD) && status.equalsIgnoreCase("Delivered")) {
                        PaymentDataSource datasourceP = new PaymentDataSource(context);
                        datasourceP.open();
                        double paymentD = datasourceP.getOrderPayment(orderId);
                        datasourceP.close();
                        String amountOutstanding = amount;
                        String paymentS = "";
                        // Payments under 0.01 are ignored, leaving the full amount outstanding.
                        // Example: amount 150.00 with payments of 50.00 shows paid 50.00 and due
                        // 100.00.
                        if (paymentD >= 0.01) {
                            paymentS = NumberUtils.showMoney(paymentD);
                            amountOutstanding = NumberUtils.subtractMoney(amount, paymentS);
                        }
                        
                        due = amountOutstanding;
                        // Paid is reset even when no payment was found, so an overdue order shows
                        // a blank paid column.
                        paid = paymentS;
                        
                        totalDue = NumberUtils.addMoney(totalDue, amountOutstanding);
                    }
                    
                } catch (Exception e) {}
                
                
                assetsS += "<TR>" +
                        "<TD align=left   " +
                        " height=20 " +  
                        " width='20%'" +
                        ">" + 
                        date  +
                        "</TD>" +
                        
                        "<TD align=left " +
                        " height=20 " +
                        " width='40%'" +
                        ">" + 
                        description +
                        "</TD>" +
                        
                        "<TD align=right " +
                        " height=20 " +
                        " width='20%'" +
                        ">" + 
                        amount +
                        "</TD>" +
                        
                        "<TD align=right " +
                        " height=20 " +
                        " width='10%'" +
                        ">" + 
                        paid +
                        "</TD>" +

                        "<TD align=right " +
                        " height=20 " +
                        " width='10%'" +
                        ">" + 
                        due +
                        "</TD>" +
                        
                        "</TR>\n"; 
            }
        }
        
        assetsS+="</TABLE>\n";
        
        assetsS += "<HR />";
        assetsS += "<BR></BR><BR></BR>";
        
        
        inS = "";
        
        String dateString = startDateS0 + " - " + endDateS0;
        // The header date block shows the range in dd/MM/yyyy form, followed by the due caption
        // and the summed outstanding amount.
        dateString += "<BR />" +  DUE + " " + totalDue;
        
        
        CompanySettings settings = CompanySettings.getInstance(context);
        
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        String title = context.getResources().getString(R.string.customer_statement);
        
        // If the template file is missing, inS stays "" rather than null. The caller then still
        // creates a PDF from empty text.
        if (reportFile != null && (reportFile).exists() && (reportFile).isFile()) {
            try {
                FileInputStream is = new FileInputStream(reportFile);
                Utils.CopyStream(is, os);
                
                // The bytes are decoded with the platform default charset before the placeholders
                // are replaced.
                inS = new String(os.toByteArray());
            
                // The company data goes in first, with insertDate false, so that DATE_V is left
                // for the statement's own date range two steps later.
                inS = insertCompnyData(context, inS, false);
                inS = inS.replaceAll("DOCUMENT_TYPE", title);
                inS = inS.replaceAll("COLUMN_CUSTOMER_CAPTION", settings.getIssuedToInv());
                inS = inS.replaceAll("COLUMN_CUSTOMER_NAME", customer);
                inS = inS.replaceAll("COLUMN_CUSTOMER_ADDR", customerAddress);
                inS = inS.replaceAll("DATE_V", dateString);
                // String.replace inserts the table literally, without the regular-expression
                // replacement handling that replaceAll applies to its replacement text.
                inS = inS.replace("LINE_TMPL", assetsS);
                inS = inS.replaceAll("LINE_SUMMARY", "&nbsp;");
                
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading or filling is logged. The method still returns
                // whatever inS held at that point.
                Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
            }
        }
        
        datasource.close();
        return inS;
        
    }
}
