/*
 * Runs the app's periodic bookkeeping. It keeps bill reminder tasks from account notify days,
 * builds orders and event tasks from scheduled payments, posts interest and depreciation, uploads
 * a CSV backup to Dropbox and repeats a license check; it also shows bundled HTML files.
 * regularAction(Context) runs the bookkeeping steps in a fixed order, and regularAction(Context,
 * long) repeats that chain on a background thread with a sleep between runs. The two public static
 * flags keep each repeating loop to a single start. Database routines open their own data sources
 * and create a record only after a lookup finds none for the same key, so a rerun adds nothing for
 * an occurrence already recorded.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.dropbox.DropboxService;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.view.accounting.AccountNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.List;
import java.util.Vector;

public class HouseKeepingUtils {
	
	/**
	 * Set by regularLicenseCheck before it starts its thread; while it is true, later calls return
	 * without starting another check loop.
	 */
	public static boolean regularLicenseChaeckStarted = false;
	/**
	 * Set by regularAction(Context, long) before it starts its thread; while it is true, later
	 * calls return without starting another loop.
	 */
	public static boolean regularActionStarted = false;
	
	/**
	 * Stored as the to-do of bill reminder tasks; both notification passes find a bill's task by
	 * this value plus the account name kept in the task comment.
	 */
	public static final String PAY_BILL = "PAY BILL";
	/**
	 * Name of the setting read by regularBackupDropbox; only the value "1" starts the backup loop.
	 */
	public static final String REGULAR_BACKUP_DROPBOX = "REGULAR_BACKUP_DROPBOX";
	
	/**
	 * The current-month bill pass runs before the next-month pass; both work on one PAY BILL task
	 * per bill name and split the days at today's date. Scheduled orders, event tasks and interest
	 * or depreciation follow, each reading the schedule table afresh.
	 */
	public static void regularAction (Context context){
		
		createExpensesNotificationsFirst(context);
		createExpensesNotifications(context);
		
		createRegularPayment(context);
		createRegularTask(context);
		regularInterestDepreciation(context);
		
		// A negative interval makes regularBackupDropbox use its one-day default.
		regularBackupDropbox(context, -1);
		
		
	}
	
/**
 * Moves bill reminders for days already past in this month to the same day next month. Example: on
 * the 20th, a bill with DATE_NOTIFY 5 gets a PAY BILL task dated the 5th of next month, while a
 * bill with 25 is left to createExpensesNotificationsFirst. An existing task is redated, with its
 * action and importance reset, only when its formatted day differs, so repeated runs write
 * nothing.
 */
public static void createExpensesNotifications(Context context) {
	SimpleDateFormat sdf = Utils.simpleDateFormat;
    
	TheDataSource accountDS = new TheDataSource(context);
    accountDS.open();
    TasksDataSource tasksDS = new TasksDataSource(context);
    tasksDS.open();
   
    Vector<String> columns = new Vector<String>(); 
    columns.add("NAME");
    columns.add("DATE_NOTIFY");
    
    // DATE_NOTIFY holds a day-of-month number as text; a non-numeric value makes Integer.valueOf
    // below throw NumberFormatException, which this method does not catch.
    ArrayList<HashMap<String, String>> rows = accountDS.getTheData("SELECT NAME, DATE_NOTIFY FROM account WHERE DATE_NOTIFY IS NOT NULL AND DATE_NOTIFY<>'' ORDER BY DATE_NOTIFY", columns);
    
    // curCalendar ends as the first of next month, the base every row is cloned from. A day beyond
    // that month's length, such as 31 in a 30-day month, rolls over into the month after, because
    // Calendar is lenient by default.
    Calendar curCalendar = Calendar.getInstance(Locale.US);
    curCalendar.set(Calendar.DATE, 1); //We will notify not more than 1 month prior
    curCalendar.add(Calendar.MONTH, 1);
   
    for(HashMap<String, String>row: rows){
    	String billName = row.get("NAME");
    	int dayOfMonth = Integer.valueOf(row.get("DATE_NOTIFY"));
    	if(dayOfMonth >= Calendar.getInstance(Locale.US).get(Calendar.DATE)) continue; //not passed yet: createExpensesNotificationsFirst reminds it this month
    	// Cloned so that setting one row's day leaves the shared base untouched.
    	Calendar rowCalendar = (Calendar) curCalendar.clone();
    	rowCalendar.set(Calendar.DATE, dayOfMonth); //notification for the next month only
    	Date dt = rowCalendar.getTime();
    	String notificationDateStr = sdf.format(dt);
    	
    	// The lookup ignores the date, so a bill keeps a single reminder task whose date moves
    	// forward rather than gaining a new task each month.
    	Task task = tasksDS.getRecordWithDateToDo(PAY_BILL, billName);
		if(task==null){
			Task t = new Task();
			t.setDate(dt);
			t.setToDo(PAY_BILL);
			t.setComment(billName);
			t.setAction("Event");
			t.setImportance("Important");
			tasksDS.createRecord(t);
		} else {
			String taskDueDateStr = sdf.format(task.getDate());
			if(!taskDueDateStr.equals(notificationDateStr)){
				task.setDate(dt);
				task.setAction("Event");
				task.setImportance("Important");
				tasksDS.updateRecord(task);
			}
		}
	    
    }
    tasksDS.close();
    accountDS.close();
}

	/**
	 * Posts interest or depreciation for one schedule whose category is "account_instance" or
	 * "Asset Depreciation", walking from its start date through each completed period up to now.
	 * Example: a MONTHLY schedule starting on the 15th, run on the 10th three months later, gives
	 * periods ending on the 1st of each of the next three months; the following period would end
	 * after today, so the walk stops. A due date caps the last period and ends the walk.
	 * depositM3A chooses an interest deposit against 4-6000 or a withdrawal against 6-6000;
	 * depreciation always withdraws from 1-9000 against 6-7000.
	 */
	public static void adjustRegularPayment (Context context, ScheduledPayment regularPayment, boolean depositM3A) {
			
			
			String orderType = regularPayment.getCategory();
			
			if(!orderType.equals("account_instance") && !orderType.equals("Asset Depreciation")) return;
			
			long regularPaymentId = regularPayment.getId();
			String sil = Long.toString(regularPaymentId);
			String orderId = regularPayment.getOrderId();
			String repeat = regularPayment.getTerm();
			String orderDateStr = regularPayment.getOrderDate();
			String dueDateStr = regularPayment.getDueDate();
			String totalStr = regularPayment.getTotal();
			String account = regularPayment.getAccount();
			String orderTypeMark = regularPayment.getOrderType();
			double accountBalance = NumberUtils.doubleValue(totalStr);
			
			String companyId = regularPayment.getCompanyId();
			
			String description = regularPayment.getDescription();
			if(description==null||description.length()==0) description=account;
			
			// Without a start date the method returns before opening any data source.
			if(orderDateStr==null||orderDateStr.length()==0) return; //no start date = depreciation does not take place
			
			Date current = new Date();
			SimpleDateFormat sdf = Utils.simpleDateFormat;
			// If the start date fails to parse, orderDate stays at a time taken after current, so
			// the loop below does not run and nothing is posted.
			Date orderDate = new Date();
			try {
				orderDate = sdf.parse(orderDateStr); //start date
			}catch (Exception ex){}
			
			Date dueDate = null;
			// Only interest schedules have a maturity date; for depreciation dueDate stays null
			// and no cap applies.
			if(orderType.equals("account_instance")&&dueDateStr!=null) {
				try {
					dueDate = sdf.parse(dueDateStr); //maturity date for interest only
				}catch (Exception ex){}
			}
			
			ScheduledPaymentDataSource mds = new ScheduledPaymentDataSource (context);
			mds.open();
			OrderDataSource orderDS = new OrderDataSource(context);
			orderDS.open();
			
			AccountDataSource aDS = new AccountDataSource (context);
			aDS.open();
			List<ScheduledPayment> monitoringList = mds.getAllRecords();
			
			Calendar calenDate = Calendar.getInstance(Locale.US);
			
			String creditAccount;
			boolean deposit;
			String customer;
			String orderTypePrint;
			String orderDescription;
			Account acc;
			if(orderType.equals("Asset Depreciation")){
				acc = aDS.getAccountByNumber("1-9000");
				orderDescription = context.getResources().getString(R.string.depreciation);
				creditAccount = "6-7000";
				deposit = false;
				customer = AccountNew.GENERIC_WITHDRAWAL;
				orderTypePrint = "Withdrawal";
			} else {
				acc = aDS.getAccountByNumber(account);
				orderDescription = context.getResources().getString(R.string.acc_interest);
				if(!depositM3A){
					creditAccount = "6-6000";
					deposit = false;
					customer = AccountNew.GENERIC_WITHDRAWAL;
					orderTypePrint = "Withdrawal";
				} else {
					creditAccount = "4-6000";
					deposit = true;
					customer = AccountNew.GENERIC_DEPOSIT;
					orderTypePrint = "Deposit";
				}
			}
			// With no matching account nothing is posted and the schedule is kept.
			if(acc==null) {
				return;
			}
			
			orderDescription = orderDescription.toUpperCase();
			Date endPeriod = new Date();
			boolean success = false;
			while(orderDate.before(current)){
				
				calenDate.setTime(orderDate); 
				// success is set when a period was cut at the due date; it is tested at the top of
				// the next pass, so that capped period is posted first and the walk ends right
				// after it.
				if(success) break; //do only on occurrence do not repeat!
				// YEARLY and MONTHLY periods end on the first day of the next year or month, so
				// the first period runs from the start date to that boundary and later ones are
				// whole periods.
				if(repeat.equals("YEARLY")){
					calenDate.add(Calendar.YEAR, 1);
					calenDate.set(Calendar.DAY_OF_YEAR, 1);
					endPeriod = calenDate.getTime();
				}else if (repeat.equals("MONTHLY")){
					calenDate.add(Calendar.MONTH, 1);
					calenDate.set(Calendar.DATE, 1);
					endPeriod = calenDate.getTime();
				} else if(repeat.equals("ON MATURITY")){
					// ON MATURITY covers one span from the start date to the due date, and it is
					// posted only once the due date has passed, because the end-after-now check
					// below stops it otherwise.
					if(dueDate==null||!orderDate.before(dueDate)) break; //nothing to calculate, the maturation date is reached
					endPeriod = dueDate;
				}
				
				if(dueDate!=null){
					if(!orderDate.before(dueDate)) break;  
					if(endPeriod.after(dueDate)){
						endPeriod = dueDate;
						success = true; ///this time will be the last one
					}
				}
				// Only periods that have fully ended are posted; the unfinished current one waits
				// for a later run.
				if(endPeriod.after(current)) break;
				
				// The schedule's total is used as the balance for every period; earlier postings
				// in this walk do not raise it.
				String balStrNew = NumberUtils.showMoney(AccountingUtils.calculateInterest(context, description, orderDate, endPeriod, accountBalance));
				
				// An order already dated on this period end for the same account and company means
				// the period was posted, so the walk moves on without a second posting.
				Order invoiceForDate = orderDS.getInterestPaymentForAccount(sdf.format(endPeriod), account, companyId);
				if(invoiceForDate==null){
					Order order = new Order(); 
					
					order.setOrderDate(endPeriod);
					order.setCustomer(customer);
					order.setOrderType(orderTypePrint);
					order.setDescription(orderDescription);
					order.setStatus("Paid");
					order.setTotal(balStrNew);
					order.setAccount(account);
					
					order.setCategory("Interest");
					
					order = orderDS.createRecord(order, companyId);
					// The order number derives from the database id, which exists only after
					// createRecord, hence the create-then-update pair; deposits get a DEP prefix
					// and withdrawals WTH.
					order.setOrderId(NumberUtils.orderNumber(Long.toString(order.getId()), false, deposit?"DEP":"WTH"));
					Order ret = orderDS.updateRecord(order, companyId);
					
					
					//Update the account balance and transactions
					acc = AccountingUtils.updateAccountBalance(context, ret, creditAccount, 0, acc, orderTypePrint);

				} 
				if(repeat.equals("ON MATURITY")) {
					break;
				}

				orderDate = endPeriod;
				endPeriod = orderDate;
				
				
			}
			// Interest schedules whose due date has passed are deleted after the walk;
			// depreciation schedules stay.
			if(!orderType.equals("Asset Depreciation")){
				String dueDateStrNow = regularPayment.getDueDate();
				if(dueDateStrNow!=null&&dueDateStrNow.matches("\\d{4}-\\d{2}-\\d{2}")){
					//if there comes due date and due date < current date = interesting ended
					try {
						Date duDate = sdf.parse(dueDateStrNow);
						Date curD = new Date();
						if(curD.after(duDate)){
						mds.deleteRecord(Long.toString(regularPayment.getId()));
						}
					} catch (Exception ex){
						
					}
				}
			}
			
			aDS.close();
			orderDS.close();
			mds.close();
			
			
		}
	

	/**
	 * Posts interest or depreciation for the most recently completed period of every schedule
	 * whose orderType is "Interest" or "Depreciation". Interest periods are the last calendar
	 * month or year, clipped at the start date and at the due date. ON MATURITY posts once after
	 * the due date, with the due date as the period end. Depreciation always uses the last
	 * calendar year. Later runs in the same period find the order dated on the period end and skip
	 * it.
	 */
	public static void regularInterestDepreciation (Context context){
		
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		ScheduledPaymentDataSource mds = new ScheduledPaymentDataSource (context);
		mds.open();
		OrderDataSource orderDS = new OrderDataSource(context);
		orderDS.open();
		
		AccountDataSource aDS = new AccountDataSource (context);
		aDS.open();
		List<ScheduledPayment> monitoringList = mds.getAllRecords();
		
		String customer;
		String orderType;
		String orderTypePrint;
		for(ScheduledPayment regularPayment: monitoringList) {
			
			
			orderType = regularPayment.getOrderType();
			
			if(!orderType.equals("Interest")&&!orderType.equals("Depreciation")) continue;
			
			long regularPaymentId = regularPayment.getId();
			String sil = Long.toString(regularPaymentId);
			String orderId = regularPayment.getOrderId();
			String repeat = regularPayment.getTerm();
			String orderDateStr = regularPayment.getOrderDate();
			String dueDateStr = regularPayment.getDueDate();
			String totalStr = regularPayment.getTotal();
			String account = regularPayment.getAccount();
			double accountBalance = NumberUtils.doubleValue(totalStr);
			
			String companyId = regularPayment.getCompanyId();
			// An empty company id falls back to "1", used for both the duplicate lookup and the
			// new order.
			if(companyId==null||companyId.length()==0) companyId = "1"; 
			
			String description = regularPayment.getDescription();
			if(description==null||description.length()==0) description=account;
			
			String interestDepreciation;
			Account accFrom;
			Account accTo;
			// The description names the account whose type decides deposit or withdrawal; when
			// empty it defaulted to the schedule's account above, so accTo and accFrom are then
			// the same account.
			if(orderType.equals("Depreciation")){
				interestDepreciation = context.getResources().getString(R.string.depreciation);
				accFrom = aDS.getAccountByNumber("1-9000");
				accTo = aDS.getAccountByNumber(description);
			} else {
				interestDepreciation = context.getResources().getString(R.string.acc_interest);
				accFrom = aDS.getAccountByNumber(account);
				accTo = aDS.getAccountByNumber(description);
			}
			if(accFrom==null||accTo==null) continue; //skip when either account is missing
			
			Date current = new Date();
			Date dueDate = null;
			// A due date not in yyyy-MM-dd form is ignored, so no maturity cap applies.
			if(orderType.equals("Interest")&&dueDateStr!=null&&dueDateStr.matches("\\d{4}-\\d{2}-\\d{2}")) {
				try {
					dueDate = sdf.parse(dueDateStr); //maturity date for interest only
				}catch (Exception ex){}
			}
			// A missing or malformed start date leaves orderDate at now. The monthly, yearly,
			// maturity and depreciation periods all end earlier than that, so the end-before-start
			// check below then skips the schedule.
			Date orderDate = new Date();
			if (orderDateStr!=null&&orderDateStr.matches("\\d{4}-\\d{2}-\\d{2}")) {
				try {
					orderDate = sdf.parse(orderDateStr); //start date
				}catch (Exception ex){}
			}
			String type = accTo.getType();
			String subType = accTo.getSubType();
			String depDebit = "6-6000";
			String depCredit = "4-6000";

			boolean deposit = true;
			// Interest is posted as a withdrawal for depreciation, for a loan account and for a
			// capital asset, and as a deposit otherwise. Example: interest on a savings account
			// posts a Deposit against 4-6000, and interest on a "Loan (Borrowed)" account posts a
			// Withdrawal against 6-6000.
			if(orderType.equals("Depreciation")||type.equals("Loan (Borrowed)")||subType.equals("Capital Asset")){
				deposit = false;
			}

			customer = deposit?AccountNew.GENERIC_DEPOSIT:AccountNew.GENERIC_WITHDRAWAL;
			orderTypePrint = deposit?"Deposit":"Withdrawal";
			
			interestDepreciation = interestDepreciation.toUpperCase();
			Date endPeriod = new Date();
			Date beginPeriod;
			Calendar rightNow = Calendar.getInstance(Locale.US);
			if(orderType.equals("Interest")){
				// An empty term is treated as MONTHLY.
				if(repeat==null||repeat.length()==0) repeat = "MONTHLY";
				if(repeat.equals("ON MATURITY")){
					if(dueDate==null || current.before(dueDate)) continue; //not yet do calculation for this period, the due day not arrived
					
					// The schedule is deleted before posting, so a maturity schedule is handled on
					// one run only.
					mds.deleteRecord(regularPayment);
					endPeriod = dueDate;
				} else {
					if(repeat.equals("YEARLY")){
						// Example for MONTHLY, run on the 20th: endPeriod becomes the 1st of this
						// month and beginPeriod the 1st of last month, both keeping the current
						// time of day. The duplicate lookup compares formatted days only.
						rightNow.set(Calendar.DAY_OF_YEAR, 1);

					} else if (repeat.equals("MONTHLY")){
						rightNow.set(Calendar.DAY_OF_MONTH, 1);
					}
					endPeriod = rightNow.getTime(); //first day of the current period

					if(repeat.equals("YEARLY")){
						rightNow.add(Calendar.YEAR, -1);

					} else if (repeat.equals("MONTHLY")){
						rightNow.add(Calendar.MONTH, -1);
					}
					beginPeriod = rightNow.getTime(); //first day last period

					
					// A period starting on or after the due date has nothing left to accrue.
					if(dueDate!=null&&!beginPeriod.before(dueDate)) continue; //maturation hit
					if(dueDate!=null&&endPeriod.after(dueDate)){
						endPeriod = dueDate; //regular account instance on maturation date
					}
					// current now holds the period start and is passed to calculateInterest below.
					current = beginPeriod;
				} 
				//do only last period right now
			}else {
				// Depreciation covers the last calendar year, from its first day to the first day
				// of this year.
				rightNow.set(Calendar.DAY_OF_YEAR, 1);
				endPeriod = rightNow.getTime(); //first day of the current year
				
				rightNow.add(Calendar.YEAR, -1);
				beginPeriod = rightNow.getTime(); //first day last year
				
				current = beginPeriod;
			}
			
			//here shall be calculated the last full period: month, year etc. or maturation date
			if(endPeriod.before(orderDate)) continue; 
			// Periods ending before the start date were skipped; a schedule that started partway
			// through the period accrues only from its start date.
			if(current.before(orderDate))current = orderDate;
			String balStrNew = NumberUtils.showMoney(AccountingUtils.calculateInterest(context, description, current, endPeriod, accountBalance));
			
			// The order is dated on the period end, and the lookup on that day, account and
			// company is what keeps a period from being posted twice.
			String orderDateYMDStr = sdf.format(endPeriod);
			Order invoiceForDate = orderDS.getInterestPaymentForAccount(orderDateYMDStr, account, companyId);
			if(invoiceForDate==null){
				Order order = new Order();
				order.setOrderDate(endPeriod);
				order.setCompanyId(companyId);
				order.setCustomer(customer);
				order.setDescription(interestDepreciation);
				order.setOrderType(orderTypePrint);
				order.setStatus("Paid");
				order.setTotal(balStrNew);
				order.setAccount(account);
				
				// account is reassigned after setAccount. The order keeps the schedule's account,
				// and the balance update posts against the other side (6-7000, 4-6000 or 6-6000).
				// Depreciation is filed under Interest too, the category getInterestPaymentForAccount
				// finds, so each period posts once (as in adjustRegularPayment).
				if(orderType.equals("Depreciation")){
					order.setCategory("Interest");
					account = "6-7000";
				} else {
					order.setCategory("Interest");
					account = deposit?depCredit:depDebit;
				}
				order = orderDS.createRecord(order, companyId);
				order.setOrderId(NumberUtils.orderNumber(Long.toString(order.getId()), false, deposit?"DEP":"WTH"));
				Order ret = orderDS.updateRecord(order, companyId);

				//Update the account balance and transactions
				AccountingUtils.updateAccountBalance(context, ret, account, 0, accFrom, orderTypePrint);
			}
		}
		
		aDS.close();
		orderDS.close();
		mds.close();
	}
	
	
	/**
	 * Creates reminder tasks for every schedule whose orderType is "Event". Monthly, quarterly,
	 * weekly and fortnightly terms get four occurrences, starting with the current period's or
	 * with the next one if that has passed; yearly terms get one. The stored order date is a day
	 * number, or "month|day" for YEARLY. A task is created only when none exists with the same
	 * date, to-do and comment, and each new task is also passed to Upload.saveUpdate.
	 */
	public static void createRegularTask (Context context){
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		ScheduledPaymentDataSource mds = new ScheduledPaymentDataSource (context);
		mds.open();
		TasksDataSource tDS = new TasksDataSource(context);
		tDS.open();
		List<ScheduledPayment> monitoringList = mds.getAllRecords();
		for(ScheduledPayment regularPayment: monitoringList) {
			String orderType = regularPayment.getOrderType();
			if(!orderType.equals("Event")) continue;
			String customer = regularPayment.getCustomer();
			String orderIdStr = regularPayment.getOrderId();
			String repeat = regularPayment.getTerm();
			String orderDateStr = regularPayment.getOrderDate();
			String description = regularPayment.getDescription();
			String account = regularPayment.getCategory();
			// The label is cut to at most 11 characters and joined to the schedule's order id; the
			// result becomes the task comment and is part of the lookup below.
			String SCHEDULE_EVENT = context.getResources().getString(R.string.setup_schedule_event);
			if(SCHEDULE_EVENT!=null&&SCHEDULE_EVENT.length()>11){
				SCHEDULE_EVENT = SCHEDULE_EVENT.substring(0, 11);
			}
			String comment = SCHEDULE_EVENT+": " + orderIdStr;
			
			
			int month = 0;
			int day = 0;
			int dayOfMonth = 0;
			if(repeat.equals("YEARLY")&&orderDateStr!=null){
				String[] parts = orderDateStr.split("\\|");
				
				if( parts.length > 1){
					try {
						// Example: "3|15" gives month 3 and day 15, and month is added to the 1st
						// of January below, so it yields the 15th of April. A malformed pair is
						// logged and leaves 0 and 0, which resolves to the last day of the
						// previous year.
						month = new Integer(parts[0].trim());
						day = new Integer(parts[1].trim());
					} catch (Exception ex){
						Log.e("SEND", SystemUtils.dumpException(ex));
					}
				}
				
			} else {
				// For non-yearly terms, a missing or non-numeric value throws
				// NumberFormatException, which this method does not catch.
				dayOfMonth = Integer.valueOf(orderDateStr);
			}
			
			Calendar calendarNext = Calendar.getInstance(Locale.US);
			// Subtracting one and adding it back leaves the stored day unchanged. MONTHLY and
			// QUARTERLY take it as the day of the current month; WEEKLY and FORTNIGHTLY take it as
			// the day of the current week, where Calendar counts Sunday as 1.
			if(repeat.equals("MONTHLY")||repeat.equals("QUARTERLY")||repeat.equals("MONTHLY")){
				dayOfMonth -=1;
				calendarNext.set(Calendar.DAY_OF_MONTH, dayOfMonth+1);
			} else if(repeat.equals("WEEKLY")||repeat.equals("FORTNIGHTLY")){
				//for weekly terms the stored day number is the day of week
				dayOfMonth -=1;
				calendarNext.set(Calendar.DAY_OF_WEEK, dayOfMonth+1);
			} else if (repeat.equals("YEARLY")){
				calendarNext.set(Calendar.DAY_OF_YEAR, 1);
				calendarNext.add(Calendar.MONTH, month);
				calendarNext.set(Calendar.DAY_OF_MONTH, day);
			} 
			Date calenDateNext = calendarNext.getTime();
			
			boolean currentIsLater = false;
			Date current = new Date();
			// When this period's date has already passed, the first loop pass steps to the next
			// period before creating a task.
			if(calenDateNext.before(current))currentIsLater = true;
			
			for(int i=0; i<4; i++){
				if(i>0||currentIsLater){ //move on to the next period
					if(repeat.equals("MONTHLY")){
						calendarNext.add(Calendar.MONTH, 1);
					}else if(repeat.equals("WEEKLY")){	
						calendarNext.add(Calendar.WEEK_OF_YEAR, 1);
					}else if(repeat.equals("FORTNIGHTLY")){	
						calendarNext.add(Calendar.WEEK_OF_YEAR, 2);
					}else if (repeat.equals("QUARTERLY")){
						calendarNext.add(Calendar.MONTH, 3); 
					}else if (repeat.equals("YEARLY")){
						// YEARLY makes a single task: the later passes continue before touching
						// the calendar or creating anything.
						if(i>0) continue;
						calendarNext.add(Calendar.YEAR, 1); //we add just for one year
					}
				}
				// Tasks are dated at midnight of the reminder day.
				calendarNext.set(Calendar.HOUR_OF_DAY, 0);
				calendarNext.set(Calendar.MINUTE, 0);
				calendarNext.set(Calendar.SECOND, 0);
				calendarNext.set(Calendar.MILLISECOND, 0);
				
				String dateReminder = sdf.format(calendarNext.getTime());
				
				Task task = tDS.getRecordWithDateToDo(dateReminder, account, comment);
				if(task==null){
					Task t = new Task();
					t.setAction("Event");
					Date dt = calendarNext.getTime();
					
					t.setDate(dt);
					t.setToDo(account);
					t.setRef(customer);
					t.setComment(comment);
					t.setMemo(description);
					t.setImportance("");
					
					Task tt = tDS.createRecord(t);
					Upload.saveUpdate(context, tt.getId(), "TASK", tt);
				}
				
				
			}
			
		}
		tDS.close();
		mds.close();
	}
	
	/**
	 * Turns each scheduled sale, invoice, order, credit memo, bill, purchase or payment whose
	 * order date is a day number (or "month|day" for YEARLY) into a Paid order. The new order
	 * copies totals, tax, category and account and gets a PMT number. It also receives copies of
	 * the order lines saved under "SCD" plus the schedule id, and is applied to balances through
	 * AccountingUtils.updateAccBalanceSale.
	 */
	public static void createRegularPayment (Context context){
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		ScheduledPaymentDataSource mds = new ScheduledPaymentDataSource (context);
		mds.open();
		OrderDataSource orderDS = new OrderDataSource(context);
		orderDS.open();
		OrderLineDataSource orderLineDS = new OrderLineDataSource(context);
		orderLineDS.open();
		
		List<ScheduledPayment> monitoringList = mds.getAllRecords();
		for(ScheduledPayment regularPayment: monitoringList) {
			String orderType = regularPayment.getOrderType();
			if(!(orderType.equals("Sale Receipt")||orderType.equals("Invoice")
					||orderType.equals("Sale Order")
					||orderType.equals("Credit Memo")
					||orderType.equals("Payment")
					||orderType.equals("Purchase Order")
					||orderType.equals("Bill")
					||orderType.equals("Purchase"))) continue;
			if(orderType.equals("Event")) continue;
			if(orderType.equals("Interest")||orderType.equals("Depreciation")) continue;
			Calendar calendarNext = Calendar.getInstance(Locale.US);

			long regularPaymentId = regularPayment.getId();
			String sil = Long.toString(regularPaymentId);
			String customer = regularPayment.getCustomer();
			String orderIdStr = regularPayment.getOrderId();
			String repeat = regularPayment.getTerm();
			String orderDateStr = regularPayment.getOrderDate();
			if(orderDateStr.matches("\\d{4}-\\d{2}-\\d{2}")){
				continue;  //dated schedules are not processed here
			}
			
			String total = regularPayment.getTotal();
			String tax = regularPayment.getTax();
			String subtotal = regularPayment.getSubtotal();
			String category = regularPayment.getCategory();
			String account = regularPayment.getAccount();
			
			// Built like the event label but from another string resource; the text becomes the
			// order description and a key of the order lookups below.
			String SCHEDULE_EVENT = context.getResources().getString(R.string.setup_schedule);
			if(SCHEDULE_EVENT!=null&&SCHEDULE_EVENT.length()>11){
				SCHEDULE_EVENT = SCHEDULE_EVENT.substring(0, 11);
			}
			String comment = SCHEDULE_EVENT+": " + orderIdStr;
			int month = 0;
			int day = 0;
			int dayOfMonth = 0;
			try {
			if(repeat.equals("YEARLY")&&orderDateStr!=null){
				String[] parts = orderDateStr.split("\\|");
				
				if( parts.length > 1){
					try {
						month = new Integer(parts[0].trim());
						day = new Integer(parts[1].trim());
					} catch (Exception ex){
						Log.e("SEND", SystemUtils.dumpException(ex));
					}
				}
				
			} else {
				dayOfMonth = Integer.valueOf(orderDateStr);
			}
			}catch (Exception ex){
				//an unparsable day keeps the default of 0
			}
	
			// Example of a parse failure: a day of 0 for MONTHLY or QUARTERLY sets day 0 of the
			// current month, which lenient Calendar resolves to the last day of the previous
			// month.
			if(repeat.equals("MONTHLY")||repeat.equals("QUARTERLY")||repeat.equals("MONTHLY")){
				dayOfMonth -=1;
				calendarNext.set(Calendar.DAY_OF_MONTH, dayOfMonth+1);
			} else if(repeat.equals("WEEKLY")||repeat.equals("FORTNIGHTLY")){
				//for weekly terms the stored day number is the day of week
				dayOfMonth -=1;
				calendarNext.set(Calendar.DAY_OF_WEEK, dayOfMonth+1);
			} else if (repeat.equals("YEARLY")){
				calendarNext.set(Calendar.DAY_OF_YEAR, 1);
				calendarNext.add(Calendar.MONTH, month);
				calendarNext.set(Calendar.DAY_OF_MONTH, day);
			} 
			calendarNext.getTime().before(new Date());
			
			String dateOrderStr = sdf.format(calendarNext.getTime());
			String companyId = regularPayment.getCompanyId();
			// An empty company id falls back to "1" for the lookups and the new order.
			if(companyId==null||companyId.length()==0) companyId = "1";
			// Quarterly and fortnightly step 3 months and 2 weeks, as the task routine does: an order
			// of this schedule on its day one or two months back (one week back) means none is due.
			boolean quarterly = repeat.equals("QUARTERLY");
			Order earlierOrder = null;
			// The condition holds only for QUARTERLY (k = 1 and 2) and FORTNIGHTLY (k = 1), so
			// other terms make no back lookups; the loop stops at the first earlier order found.
			for(int k = 1; earlierOrder == null && (quarterly ? k < 3 : k < 2 && repeat.equals("FORTNIGHTLY")); k++){
				Calendar calendarBack = Calendar.getInstance(Locale.US);
				calendarBack.add(quarterly ? Calendar.MONTH : Calendar.WEEK_OF_YEAR, -k);
				// dayOfMonth was lowered by one above for these terms, so adding one looks back on
				// the stored day itself.
				calendarBack.set(quarterly ? Calendar.DAY_OF_MONTH : Calendar.DAY_OF_WEEK, dayOfMonth+1);
				earlierOrder = orderDS.getPaymentWithDateCustomerComment(sdf.format(calendarBack.getTime()), customer, comment, companyId);
			}
			if(earlierOrder != null) continue;
			// One order per occurrence, matched on date, customer, comment and company. The
			// occurrence in the current month, week, fortnight, quarter or year is created whether
			// or not its day has arrived.
			Order savedOrder = orderDS.getPaymentWithDateCustomerComment(dateOrderStr, customer, comment, companyId);
			if(savedOrder == null){
				Order order = new Order();
				order.setOrderDate(calendarNext.getTime());
				order.setCustomer(customer);
				order.setDescription(comment);
				order.setStatus("Paid");
				order.setTotal(total);
				order.setSubtotal(subtotal);
				order.setTax(tax);
				order.setOrderType(orderType);
				order.setCategory(category);
				order.setAccount(account);
				order.setCompanyId(companyId);
				
				Order ret = orderDS.createRecord(order, companyId);
				
				// The PMT order number comes from the database id, known only after createRecord,
				// so the order is written twice.
				String sid = Long.toString(ret.getId());
				ret.setOrderId(NumberUtils.orderNumber(sid, false, "PMT"));
				ret = orderDS.updateRecord(ret, companyId);
				
				// A schedule's lines are kept under the order id "SCD" plus the schedule's id;
				// each is copied with the new order's id.
				String schedPayment = "SCD"+sil;
				
				//copy the scheduled order lines
				Vector<OrderLine> orderLines = orderLineDS.getOrderLineList(schedPayment);
				for(int j=0; j<orderLines.size(); j++){
					OrderLine ol = orderLines.get(j);
					ol.setOrderId(sid);
					orderLineDS.createRecord(sid, ol);
				}
				// Balances change only for newly created orders, so a rerun does not apply the
				// same occurrence twice.
				AccountingUtils.updateAccBalanceSale(context, ret, 0, false, true);
			}
			
		}
		orderLineDS.close();
		orderDS.close();
		mds.close();
	}
	
	/**
	 * Uses the same PAY BILL and name lookup as createExpensesNotifications, which regularAction
	 * runs right after and which leaves the bills whose day has not passed to this method.
	 */
	public static void createExpensesNotificationsFirst(Context context){
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		TheDataSource accountDS = new TheDataSource(context);
	    accountDS.open();
	    TasksDataSource tasksDS = new TasksDataSource(context);
	    tasksDS.open();
	   
	    Vector<String> columns = new Vector<String>(); 
	    columns.add("NAME");
	    columns.add("DATE_NOTIFY");
	    
	    ArrayList<HashMap<String, String>> rows = accountDS.getTheData("SELECT NAME, DATE_NOTIFY FROM account WHERE DATE_NOTIFY IS NOT NULL AND DATE_NOTIFY<>'' ORDER BY DATE_NOTIFY", columns);
	    
	   
	    for(HashMap<String, String>row: rows){
	    	// A fresh calendar per row places the bill's day in the current month. Example: on the
	    	// 20th, a day of 25 gives a task on the 25th of this month, a day of 20 gives today,
	    	// and a day of 5 is skipped and left to the next-month pass. Unlike that pass, an
	    	// existing task here only has its date changed.
	    	Calendar calendar = Calendar.getInstance(Locale.US);
	    	int currentDay = calendar.get(Calendar.DATE);
	    	
	    	String billName = row.get("NAME");
	    	int dayOfMonth = Integer.valueOf(row.get("DATE_NOTIFY"));
	    	if(dayOfMonth < currentDay) continue; //notify prior, if passed continue
	    	calendar.set(Calendar.DATE, dayOfMonth);
	    	Date dt = calendar.getTime();
	    	String notificationDateStr = sdf.format(dt);
	    	
	    	Task task = tasksDS.getRecordWithDateToDo(PAY_BILL, billName);
			if(task==null){
				Task t = new Task();
				t.setDate(dt);
				t.setToDo(PAY_BILL);
				t.setComment(billName);
				t.setAction("Event");
				t.setImportance("Important");
				tasksDS.createRecord(t);
			} else {
				String taskDueDateStr = sdf.format(task.getDate());
				if(!taskDueDateStr.equals(notificationDateStr)){
					task.setDate(dt);
					tasksDS.updateRecord(task);
				}
			}
		    
	    }
	    tasksDS.close();
	    accountDS.close();
	}
	
	public static void showHtmlFile (Activity a, File f){
		String fileUrl = "file://" + f.getAbsolutePath();
		Uri uri = Uri.parse(fileUrl);
		
		try{
		WebView webview = new WebView(a);
		a.setContentView(webview);
		webview.loadUrl(fileUrl);
		}catch(Exception ex){
			Log.d("SEND", SystemUtils.dumpException(ex));
		}
	}
	public static String showHtmlFileAsset(Activity a, String filename, Vector<String> additionalFiles){
		File dir = new File(SystemUtils.reportsHelpDir(a));
		if(!dir.exists()){
			dir.mkdirs();
		}
		File f = new File(dir, filename);
		if(f.exists()) {
			
			return "file://" + f.getAbsolutePath();
			
		}
		try{

			InputStream is = a.getAssets().open(filename);
			FileOutputStream fos = new FileOutputStream (f);
			Utils.copyStream(is, fos);
		} catch(Exception ex){
			ex.printStackTrace();
			Log.d("SEND", SystemUtils.dumpException(ex));
		}
		if(additionalFiles!=null){
			for(String file: additionalFiles){
				
				File f1 = new File(dir, file);
				if(!f1.exists()){
					try{
						InputStream is = a.getAssets().open(file);
						FileOutputStream fos = new FileOutputStream (f1);
						Utils.copyStream(is, fos);
					} catch(Exception ex){
						Log.d("SEND", SystemUtils.dumpException(ex));
					}
				}
					
				
			}
		}
		return "file://" + f.getAbsolutePath();
	}
	
	/**
	 * Default 30-day period for the regularAction loop and the license check, used when they are
	 * given an interval of zero or less.
	 */
	public static final long intervalReset = LicenseUtils.milsInADay*30L; //30 days
	/**
	 * Starts one background thread that runs regularAction(Context), sleeps for the interval and
	 * repeats until the thread is interrupted. A RuntimeException is logged and the loop goes on,
	 * so a failing step skips the rest of that pass until the next run.
	 */
	public static void regularAction(final Context context, long interval){
		if(regularActionStarted){
			return;
		}	else {
			regularActionStarted=true;
		}
		
		if(interval <=0) interval = intervalReset;
		final long interA = interval;
		new Thread(){
			public void run() {
				while (true) {
					try {
						try {
							regularAction(context);
						} catch (RuntimeException ex) {
							Log.e("SEND", SystemUtils.dumpException(ex));
						}
						Thread.sleep(interA);
						
					} catch (InterruptedException ex) {
						break;
					}
					
				}
			}

		}.start();
	}
	
	/**
	 * Starts a backup loop when the REGULAR_BACKUP_DROPBOX setting is "1" and a Dropbox link
	 * exists. Each pass writes the full CSV backup to regularBackup.csv in ProcessReport.dirName,
	 * uploads it and sleeps for a day unless a positive interval is given. The method is
	 * synchronized on the class. Any exception in a pass, interrupts included, is caught and the
	 * loop continues.
	 */
	public static synchronized void regularBackupDropbox(final Context activity, long interval){
		SettingsDataSource sds = new SettingsDataSource(activity);
		sds.open();
		String toBackup = sds.getSettingValByName(HouseKeepingUtils.REGULAR_BACKUP_DROPBOX);
		sds.close();
		if(toBackup!=null&&toBackup.equals("1")){
			
			if(DropboxService.hasLinkToDropbox(activity)){
				final long interA = interval > 0 ? interval : LicenseUtils.milsInADay ; //daily by default
				new Thread() {
					public void run() {
						while (true) {
							try {
								String fileName = "regularBackup.csv";
								createFullBackup(activity, fileName);
								boolean block = true;
								
								File f = new File(ProcessReport.dirName, fileName);
								try {
									String absPath = f.getAbsolutePath();
									DropboxService.uploadFile(activity, absPath, "", block);
								} catch (Exception ex) {
									ex.printStackTrace();
									Log.e("SEND", SystemUtils.dumpException(ex));
								}
								
								Thread.sleep(interA);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}.start();
			}
		}
		
	}
	
	/**
	 * Writes seventeen tables, from orders to scheduledPayment, into one CSV file through
	 * Utils.exportTableToCSV. Any earlier file of that name is deleted first, so no old content
	 * remains.
	 */
	public static void createFullBackup (Context activity, String fileName){
		File dr = new File(ProcessReport.dirName);
		if(!dr.exists()) dr.mkdirs();
		
        File f1 = new File (ProcessReport.dirName,fileName);
        if(f1.exists()){
        	f1.delete();
        	f1 = new File (ProcessReport.dirName,fileName);
        }
		
		Vector<String>tableList = new Vector<String>();
		tableList.add("orders");
        tableList.add("orderLine");
        tableList.add("stock");
        tableList.add("contacts");
        tableList.add("payments");
        tableList.add("transactions");
        tableList.add("account");
        tableList.add("category");
        tableList.add("message");
        tableList.add("image");
        tableList.add("notes");
        tableList.add("tasks");
        tableList.add("tax");
        tableList.add("stockAmounts");
        tableList.add("stockPrice");
        tableList.add("company");
        tableList.add("scheduledPayment");
        Utils.exportTableToCSV(tableList, f1, activity);
       
		
	}
	
	/**
	 * Starts one thread that requests the license every interval, 30 days by default. A
	 * two-element answer carries the license and its start date; anything else counts as "CHECK"
	 * and changes nothing. A STOLEN answer goes to licenseStollen, and to reportStolen only when
	 * the saved license was not already STOLEN, so a report follows the change alone. Other
	 * answers are saved with the start date, or without it when they replace a stolen license.
	 * Interrupts end the loop; other exceptions are ignored.
	 */
	public static void regularLicenseCheck(final Activity activity, long interval) {
		if(regularLicenseChaeckStarted){
			return;
		}	else {
			regularLicenseChaeckStarted=true;
		}
		if(interval <=0) interval = intervalReset;
		final long interA = interval;
		new Thread() {
			public void run() {
				while (true) {
					try {
						
						String oldLicensenumber = LicenseUtils.getLicenseNumber(activity);
						Vector<String> answer = LicenseUtils.requestLicense(activity);
						String startDate = "";
						String answerStr = "CHECK";
						if(answer != null&&answer.size()==2){
							answerStr = answer.get(0);
							startDate =  answer.get(1);
						}
						
						if(!answerStr.equals("CHECK")){
							if(answerStr!=null&&answerStr.equals(LicenseUtils.STOLEN)) {
								LicenseUtils.licenseStollen(activity, answerStr);
							} else {
								if(oldLicensenumber==null||!oldLicensenumber.equals(LicenseUtils.STOLEN)){
									LicenseUtils.saveLicense(activity, answerStr, startDate);
								} else {
									//only a non stolen license replaces a stolen one
									if(answerStr!=null&&!answerStr.equals(LicenseUtils.STOLEN)) LicenseUtils.saveLicense(activity, answerStr);
								}
							}
							
							if((oldLicensenumber==null||!oldLicensenumber.equals(LicenseUtils.STOLEN))&&answerStr!=null&&answerStr.equals(LicenseUtils.STOLEN)){
								LicenseUtils.reportStolen(activity);
							}
						}
						
						
						Thread.sleep(interA);
					} catch (InterruptedException e) {
						break;
					} catch (Exception e) {

					}
				}
			}
		}.start();
		
		
	}
	
	public static void verifyLicenseNotStolen() {
	}

}
