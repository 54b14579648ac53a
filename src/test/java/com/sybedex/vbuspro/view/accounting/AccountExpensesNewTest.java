/*
 * Covers expense accounts from three sides. The category form, reached from the Reports tile,
 * stores type, budget and bill day and leaves a PAY BILL task. ExpensesListTabs forwards its
 * resume and pause to the LocalActivityManager behind its tab host. A housekeeping pass turns a
 * bill due today into a reminder this month. Stored results are read through AccountDataSource and
 * TasksDataSource, each opened just around its reads and closed again.
 */
package com.sybedex.vbuspro.view.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.HouseKeepingUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountExpensesNewTest {

	/** Reports tile → Expense categories tab "+" → a category with a budget and a bill day gets a PAY BILL task on the next 15th. */
	@Test
	public void newExpenseCategoryWithBillReminder() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView30).performClick();
		CashTabs tabs = FreshInstall.next(home);
		// Tab index 1 is the expense categories tab; its insert item opens AccountExpensesNew.
		tabs.tabHost.setCurrentTab(1);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		AccountExpensesNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.accountName)).setText("Rent");
		((EditText) form.findViewById(R.id.accountBudget)).setText("500");
		((Spinner) form.findViewById(R.id.dayNotify)).setSelection(15);
		// Saving creates both the account and the bill task, and both are read back below.
		shadowOf(form).clickMenuItem(R.id.insert);

		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		Account rent = ds.getAccountByNumber(ds.getAccountByName("Rent"));
		ds.close();
		assertEquals("Expense", rent.getType());
		assertEquals(500.0, Double.parseDouble(rent.getBudget()), 0.001);
		// The bill day is kept as text, so it is compared as the string "15".
		assertEquals("15", rent.getDateNotify());

		TasksDataSource tasks = new TasksDataSource(RuntimeEnvironment.getApplication());
		tasks.open();
		// The task is found by the PAY_BILL to-do constant together with the account name.
		Task bill = tasks.getRecordWithDateToDo(HouseKeepingUtils.PAY_BILL, "Rent");
		tasks.close();
		assertNotNull(bill);
		Calendar due = Calendar.getInstance();
		due.setTime(bill.getDate());
		Calendar next = Calendar.getInstance();
		// The expected due month is this month, unless today is already past the 15th. On the
		// 20th, for example, next is moved to the 1st and then on a month; on the 15th itself it
		// stays in this month. Only the day and the month are compared, so the year does not
		// matter when the month wraps from December to January.
		if (next.get(Calendar.DATE) > 15) {
			next.set(Calendar.DATE, 1);
			next.add(Calendar.MONTH, 1);
		}
		assertEquals(15, due.get(Calendar.DATE));
		assertEquals(next.get(Calendar.MONTH), due.get(Calendar.MONTH));
	}

	/** The expenses tabs pass their resume and pause on to the manager of the tabs' screens. */
	@Test
	public void expensesTabsResumeAndPauseTheirTabs() throws Exception {
		FreshInstall.start();
		// setup() runs create, start and resume, so the manager should already be resumed before
		// the pause.
		ActivityController<ExpensesListTabs> tabs = Robolectric.buildActivity(ExpensesListTabs.class).setup();
		// The tab host keeps its manager in a private framework field, so it is reached by
		// reflection, as are the RESUMED and STARTED state constants rather than hard-coding their
		// values.
		LocalActivityManager manager = ReflectionHelpers.getField(tabs.get().tabHost, "mLocalActivityManager");
		int resumed = ReflectionHelpers.getStaticField(LocalActivityManager.class, "RESUMED");
		int started = ReflectionHelpers.getStaticField(LocalActivityManager.class, "STARTED");
		assertEquals(resumed, (int) ReflectionHelpers.<Integer>getField(manager, "mCurState"));
		// After pause the manager must drop back to STARTED, which shows that the tabs' onPause
		// reaches their child screens.
		tabs.pause();
		assertEquals(started, (int) ReflectionHelpers.<Integer>getField(manager, "mCurState"));
	}

	/** A housekeeping pass reminds a bill due later this month (here: today) on its day this month, as an event. */
	@Test
	public void billDueThisMonthIsRemindedThisMonth() throws Exception {
		FreshInstall.start();
		Calendar today = Calendar.getInstance();
		AccountDataSource ds = new AccountDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		Account rent = ds.createRecord("6-1600", "Rent", "Expense", "0.00");
		// updateExpenseRecord takes the row id, the bill day and the budget, all as strings; the
		// bill day is today's day of the month, so the bill falls due within this month.
		ds.updateExpenseRecord(Long.toString(rent.getId()), Integer.toString(today.get(Calendar.DATE)), "500");
		ds.close();
		// The housekeeping pass is what creates the reminder; nothing in the test adds the task
		// directly.
		HouseKeepingUtils.regularAction(RuntimeEnvironment.getApplication());

		TasksDataSource tasks = new TasksDataSource(RuntimeEnvironment.getApplication());
		tasks.open();
		Task bill = tasks.getRecordWithDateToDo(HouseKeepingUtils.PAY_BILL, "Rent");
		// This query uses the literal 'PAY BILL' text and counts only rows stored as events;
		// exactly one means that the pass made a single event reminder.
		int events = tasks.getRecordListSQL("ACTION_='Event' AND TO_DO='PAY BILL'", "DATE_").size();
		tasks.close();
		Calendar due = Calendar.getInstance();
		due.setTime(bill.getDate());
		assertEquals(today.get(Calendar.MONTH), due.get(Calendar.MONTH));
		assertEquals(today.get(Calendar.DATE), due.get(Calendar.DATE));
		assertEquals(1, events);
	}
}
