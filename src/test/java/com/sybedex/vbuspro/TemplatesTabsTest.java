package com.sybedex.vbuspro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.view.InterestNew;
import com.sybedex.vbuspro.view.sales.OrderLineNew;
import com.sybedex.vbuspro.view.sales.SaleNew;
import com.sybedex.vbuspro.view.sales.SaleNewTest;
import com.sybedex.vbuspro.view.sales.ScheduleDetails;
import com.sybedex.vbuspro.view.sales.ScheduleNew;
import com.sybedex.vbuspro.view.organiser.TaskTabsTest;
import com.sybedex.vbuspro.view.sales.SchedulePaymentsList;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.setup.SetupListTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTabsTest {

	/** On the Scheduled tab "+" → customer, amount, frequency and day → save; returns the schedule screen. */
	static ScheduleNew schedule(TemplatesTabs tabs, String customer, String total, int frequency, int dayView, int day) throws Exception {
		tabs.tabHost.setCurrentTab(1);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		ScheduleNew schedule = FreshInstall.next(tabs);
		((EditText) schedule.findViewById(R.id.customer)).setText(customer);
		((EditText) schedule.findViewById(R.id.total)).setText(total);
		((Spinner) schedule.findViewById(R.id.paymentFrequency)).setSelection(frequency);
		((Spinner) schedule.findViewById(dayView)).setSelection(day);
		shadowOf(schedule).clickMenuItem(R.id.save);
		return schedule;
	}

	/**
	 * A monthly payment on day 03 and a weekly one on Wednesday, saved on the Scheduled tab; the next
	 * housekeeping pass (home opens again) books each once, on its day, and a later pass does not book it twice.
	 */
	@Test
	public void scheduledPaymentIsBookedOncePerMonth() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		AccountDataSource accounts = new AccountDataSource(home);
		accounts.open();
		TemplatesTabs tabs = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.SCHEDULED_PAYMENTS_TEMPLATES));
		ScheduleNew schedule = schedule(tabs, "Landlord", "500", 2, R.id.calendarMonth, 2);
		// The tax spinner names its choices.
		assertEquals("Tax included", ((Spinner) schedule.findViewById(R.id.taxIncludedSpinner)).getSelectedItem());
		schedule(FreshInstall.<TemplatesTabs>next(schedule), "Cleaner", "20", 0, R.id.calendarWeek, Calendar.WEDNESDAY - 1);
		ScheduledPaymentDataSource schedules = new ScheduledPaymentDataSource(schedule);
		schedules.open();
		assertEquals(2, schedules.getAllRecords().size());
		assertEquals("MONTHLY", schedules.getAllRecords().get(0).getTerm());
		assertEquals("03", schedules.getAllRecords().get(0).getOrderDate());
		assertEquals("4", schedules.getAllRecords().get(1).getOrderDate());

		FreshInstall.open(IconNavigationActivity.class);
		FreshInstall.open(IconNavigationActivity.class);
		OrderDataSource orders = new OrderDataSource(schedule);
		orders.open();
		List<Order> booked = orders.getAllRecords("CUSTOMER='Landlord'");
		assertEquals(1, booked.size());
		assertEquals(500, Double.parseDouble(booked.get(0).getTotal()), 0.001);
		assertEquals("Paid", booked.get(0).getStatus());
		Calendar day = Calendar.getInstance(Locale.US);
		day.setTime(booked.get(0).getOrderDate());
		assertEquals(3, day.get(Calendar.DAY_OF_MONTH));
		booked = orders.getAllRecords("CUSTOMER='Cleaner'");
		assertEquals(1, booked.size());
		day.setTime(booked.get(0).getOrderDate());
		assertEquals(Calendar.WEDNESDAY, day.get(Calendar.DAY_OF_WEEK));
		assertEquals(-520, Double.parseDouble(accounts.getAccountByNumber("1-1200").getBalance()), 0.001);
	}

	/**
	 * A quarterly payment on day 20 and a fortnightly one on Monday are booked once on their day; with
	 * the booking two months (one week) back no pass books another, with it a quarter (a fortnight) back one does.
	 */
	@Test
	public void quarterlyAndFortnightlyPaymentsAreBookedOncePerPeriod() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		AccountDataSource accounts = new AccountDataSource(home);
		accounts.open();
		TemplatesTabs tabs = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.SCHEDULED_PAYMENTS_TEMPLATES));
		ScheduleNew schedule = schedule(tabs, "Rates", "390", 3, R.id.calendarMonth, 19);
		schedule(FreshInstall.<TemplatesTabs>next(schedule), "Gardener", "88", 1, R.id.calendarWeek, Calendar.MONDAY - 1);
		FreshInstall.open(IconNavigationActivity.class);
		FreshInstall.open(IconNavigationActivity.class);
		OrderDataSource orders = new OrderDataSource(schedule);
		orders.open();
		Order rates = orders.getAllRecords("CUSTOMER='Rates'").get(0);
		Order gardener = orders.getAllRecords("CUSTOMER='Gardener'").get(0);
		Calendar day = Calendar.getInstance(Locale.US);
		day.setTime(rates.getOrderDate());
		assertEquals(20, day.get(Calendar.DAY_OF_MONTH));
		day.setTime(gardener.getOrderDate());
		assertEquals(Calendar.MONDAY, day.get(Calendar.DAY_OF_WEEK));
		assertEquals(-478, Double.parseDouble(accounts.getAccountByNumber("1-1200").getBalance()), 0.001);

		moveBack(orders, rates, Calendar.MONTH, 2);
		moveBack(orders, gardener, Calendar.WEEK_OF_YEAR, 1);
		FreshInstall.open(IconNavigationActivity.class);
		assertEquals(1, orders.getAllRecords("CUSTOMER='Rates'").size());
		assertEquals(1, orders.getAllRecords("CUSTOMER='Gardener'").size());
		moveBack(orders, rates, Calendar.MONTH, 1);
		moveBack(orders, gardener, Calendar.WEEK_OF_YEAR, 1);
		FreshInstall.open(IconNavigationActivity.class);
		assertEquals(2, orders.getAllRecords("CUSTOMER='Rates'").size());
		assertEquals(2, orders.getAllRecords("CUSTOMER='Gardener'").size());
	}

	/** Dates a booked order the given months or weeks earlier, as if that many had passed. */
	static void moveBack(OrderDataSource orders, Order order, int field, int amount) {
		Calendar day = Calendar.getInstance(Locale.US);
		day.setTime(order.getOrderDate());
		day.add(field, -amount);
		order.setOrderDate(day.getTime());
		orders.updateRecord(order);
	}

	/** Setup → scheduled payments → Interest tab → "+" → type, account and rate, day 05 → save; returns the stored schedule. */
	static ScheduledPayment rateSchedule(IconNavigationActivity home, int type, String accountName, String rate) throws Exception {
		TemplatesTabs tabs = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.SCHEDULED_PAYMENTS_TEMPLATES));
		tabs.tabHost.setCurrentTab(2);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		InterestNew screen = FreshInstall.next(tabs);
		((Spinner) screen.findViewById(R.id.typeS)).setSelection(type);
		((EditText) screen.findViewById(R.id.interest)).setText(rate);
		Spinner account = screen.findViewById(R.id.account);
		for (int i = 0; i < account.getCount(); i++) {
			if (accountName.equals(account.getItemAtPosition(i))) {
				account.setSelection(i);
			}
		}
		((Spinner) screen.findViewById(R.id.calendarMonth)).setSelection(4);
		shadowOf(screen).clickMenuItem(R.id.save);
		ScheduledPaymentDataSource schedules = new ScheduledPaymentDataSource(home);
		schedules.open();
		return schedules.getAllRecords().get(0);
	}

	/**
	 * Interest on a term deposit, saved on the Interest tab, starts on the chosen day of this
	 * month and runs monthly, as the housekeeping pass reads it; two months on, the pass posts last
	 * month's interest to the deposit.
	 */
	@Test
	public void interestScheduleIsPostedMonthly() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		AccountDataSource accounts = new AccountDataSource(home);
		accounts.open();
		accounts.createRecord("1-1300", "Term deposit", "Bank Account", "1000.00");
		ScheduledPayment saved = rateSchedule(home, 0, "Term deposit", "6");
		Calendar month = Calendar.getInstance(Locale.US);
		SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM-", Locale.US);
		assertEquals(ym.format(month.getTime()) + "05", saved.getOrderDate());
		assertEquals("MONTHLY", saved.getTerm());

		month.add(Calendar.MONTH, -2);
		saved.setOrderDate(ym.format(month.getTime()) + "05");
		ScheduledPaymentDataSource schedules = new ScheduledPaymentDataSource(home);
		schedules.open();
		schedules.updateRecord(saved);
		FreshInstall.open(IconNavigationActivity.class);
		OrderDataSource orders = new OrderDataSource(home);
		orders.open();
		Order posted = orders.getInterestPaymentForAccount(ym.format(new java.util.Date()) + "01", "1-1300", "1");
		double total = Double.parseDouble(posted.getTotal());
		assertEquals(5, total, 0.2);
		assertEquals(1000 + total, Double.parseDouble(accounts.getAccountByNumber("1-1300").getBalance()), 0.001);
	}

	/**
	 * 400.00 taken out of the term deposit on the 2nd of last month is added back to find the
	 * month's opening 1000.00, so last month's 6% falls on 1000.00 for a day and 600.00 after.
	 */
	@Test
	public void interestCountsAWithdrawalFromItsDay() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		Calendar day = lastMonth();
		day.set(Calendar.DATE, 2);
		depositMoved(home, "600.00", 400, "Credit", day);
		double rate = 0.06 / 365;
		assertEquals(1000 * rate + 600 * rate * (day.getActualMaximum(Calendar.DATE) - 1), lastMonthsInterest(home), 0.1);
	}

	/** 500.00 paid into the term deposit on the 1st of last month earns last month's 6% from that day on. */
	@Test
	public void interestCountsADepositOfTheFirstDay() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		Calendar day = lastMonth();
		depositMoved(home, "1500.00", 500, "Debit", day);
		assertEquals(1500 * 0.06 / 365 * day.getActualMaximum(Calendar.DATE), lastMonthsInterest(home), 0.1);
	}

	/** The 1st of last month. */
	private static Calendar lastMonth() {
		Calendar day = Calendar.getInstance(Locale.US);
		day.add(Calendar.MONTH, -1);
		day.set(Calendar.DATE, 1);
		return day;
	}

	/** A term deposit 1-1300 whose balance is the given one after the movement on the given day. */
	private static void depositMoved(IconNavigationActivity home, String balance, double amount, String type, Calendar day) {
		AccountDataSource accounts = new AccountDataSource(home);
		accounts.open();
		accounts.createRecord("1-1300", "Term deposit", "Bank Account", balance);
		TransactionDataSource rows = new TransactionDataSource(home);
		rows.open();
		rows.createTransaction("1-1300", "JNL9001", amount, type, "Journal", "", day.getTime());
	}

	/** A monthly 6% on the term deposit from the 5th two months back, as a start of home posts it; the interest of last month. */
	private static double lastMonthsInterest(IconNavigationActivity home) throws Exception {
		ScheduledPayment saved = rateSchedule(home, 0, "Term deposit", "6");
		Calendar month = Calendar.getInstance(Locale.US);
		SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM-", Locale.US);
		month.add(Calendar.MONTH, -2);
		saved.setOrderDate(ym.format(month.getTime()) + "05");
		ScheduledPaymentDataSource schedules = new ScheduledPaymentDataSource(home);
		schedules.open();
		schedules.updateRecord(saved);
		FreshInstall.open(IconNavigationActivity.class);
		OrderDataSource orders = new OrderDataSource(home);
		orders.open();
		return Double.parseDouble(orders.getInterestPaymentForAccount(ym.format(new java.util.Date()) + "01", "1-1300", "1").getTotal());
	}

	/** Depreciation of a van since last year is posted for last year once, however often home starts. */
	@Test
	public void depreciationIsPostedOncePerYear() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		AccountDataSource accounts = new AccountDataSource(home);
		accounts.open();
		accounts.createRecord("1-2110", "Delivery van", "Asset", "Capital Asset", "5000.00", "1");
		ScheduledPayment saved = rateSchedule(home, 1, "Delivery van", "20");
		saved.setOrderDate((Calendar.getInstance(Locale.US).get(Calendar.YEAR) - 1) + "-01-05");
		ScheduledPaymentDataSource schedules = new ScheduledPaymentDataSource(home);
		schedules.open();
		schedules.updateRecord(saved);
		FreshInstall.open(IconNavigationActivity.class);
		FreshInstall.open(IconNavigationActivity.class);
		OrderDataSource orders = new OrderDataSource(home);
		orders.open();
		assertEquals(1, orders.getAllRecords("ACCOUNT='1-2110'").size());
	}

	/**
	 * ⋮ delete → Yes on a scheduled payment's details screen removes the schedule; the lines of
	 * a sale whose row id is the same number stay with the sale.
	 */
	@Test
	public void deletingAScheduleKeepsTheLinesOfTheSaleWithItsId() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		SaleNew sale = SaleNewTest.newSale(home);
		((EditText) sale.findViewById(R.id.customer)).setText("Acme");
		sale.findViewById(R.id.tableRowOrderLines).performClick();
		OrderLineNew line = FreshInstall.next(sale);
		((EditText) line.findViewById(R.id.name)).setText("Chair");
		((EditText) line.findViewById(R.id.price)).setText("40.00");
		shadowOf(line).clickMenuItem(R.id.insert);
		shadowOf(FreshInstall.<SaleNew>next(line)).clickMenuItem(R.id.insert);
		OrderDataSource orders = new OrderDataSource(home);
		orders.open();
		Order saved = orders.getAllRecords("CUSTOMER='Acme'").get(0);

		TemplatesTabs tabs = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.SCHEDULED_PAYMENTS_TEMPLATES));
		schedule(tabs, "Landlord", "500", 2, R.id.calendarMonth, 2);
		ScheduledPaymentDataSource schedules = new ScheduledPaymentDataSource(home);
		schedules.open();
		assertEquals(saved.getId(), schedules.getAllRecords().get(0).getId());
		SchedulePaymentsList list = FreshInstall.open(SchedulePaymentsList.class, new Intent(home, SchedulePaymentsList.class)
				.putExtra("attribute", "ORDER_TYPE_QUALIFIER NOT IN ('Interest', 'Depreciation')").putExtra("value_5", "NO_MENU"));
		shadowOf((ListView) list.findViewById(R.id.label)).performItemClick(0);
		ScheduleDetails details = FreshInstall.next(list);
		shadowOf(details).clickMenuItem(R.id.delete);
		FreshInstall.yes();

		assertEquals(0, schedules.getAllRecords().size());
		OrderLineDataSource lines = new OrderLineDataSource(home);
		lines.open();
		assertEquals(1, lines.getOrderLineList(Long.toString(saved.getId())).size());
	}

	/** Templates & scheduled payments resumes and pauses its tabs' screens with itself. */
	@Test
	public void templatesTabsResumeAndPauseTheirTabs() {
		FreshInstall.start();
		TaskTabsTest.tabsFollow(TemplatesTabs.class);
	}
}
