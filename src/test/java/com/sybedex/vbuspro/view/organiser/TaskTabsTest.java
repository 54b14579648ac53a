package com.sybedex.vbuspro.view.organiser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.calendar.CalendarActivity;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.view.sales.SaleDetailsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TaskTabsTest {

	/** [Calendar & Tasks] → Tasks tab → "+" → TaskNew → save stores a Task row. */
	@Test
	public void addTaskFromTheTasksTab() throws Exception {
		TaskNew task = newTask("Call the bank", "2031-05-04 09:30");
		shadowOf(task).clickMenuItem(R.id.insert);

		TasksDataSource ds = new TasksDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		List<Task> tasks = ds.getAllRecords();
		ds.close();
		assertEquals(1, tasks.size());
		assertEquals("Call the bank", tasks.get(0).getToDo());
		assertEquals("Task", tasks.get(0).toHashMap().get("ACTION_"));
		TaskTabs back = FreshInstall.next(task);
		assertEquals(2, back.tabHost.getCurrentTab());
	}

	/**
	 * A finger on the row of a task from 08:15 on the 3rd to 16:45 on the 5th opens the details
	 * screen, which keeps its end time, and ⋮ events makes one event a day, the 3rd to the 5th.
	 */
	@Test
	public void multiDayTaskKeepsItsEndTime() throws Exception {
		TaskNew task = newTask("Stocktake", "2031-05-03 08:15");
		((EditText) task.findViewById(R.id.end_date)).setText("2031-05-05 16:45");
		shadowOf(task).clickMenuItem(R.id.insert);

		TaskList list = FreshInstall.open(TaskList.class, new Intent(task, TaskList.class).putExtra("ACTION_", "Task"));
		list.findViewById(R.id.cal52txt).performClick();
		tap(list.lv, R.id.to_do);
		TaskDetails details = FreshInstall.next(list);
		assertEquals("2031-05-05 16:45", ((TextView) details.findViewById(R.id.end_date)).getText().toString());
		shadowOf(details).clickMenuItem(R.id.events);

		TasksDataSource ds = new TasksDataSource(details);
		ds.open();
		List<HashMap<String, String>> events = ds.getRecordListSQL("ACTION_='Event'", "DATE_");
		ds.close();
		assertEquals(3, events.size());
		assertEquals("2031-05-05 08:15", events.get(2).get("DATE_"));
	}

	/**
	 * Automatic bill reminders: an account with a notify day gets one PAY BILL event on that
	 * day of next month from the housekeeping pass of the next home start; a later start moves it
	 * rather than adding another.
	 */
	@Test
	public void billWithNotifyDayGetsOnePayBillEventNextMonth() {
		FreshInstall.start();
		Context context = RuntimeEnvironment.getApplication();
		AccountDataSource accounts = new AccountDataSource(context);
		accounts.open();
		Account bill = accounts.createRecord("6-5550", "Office rent", "Expense", "0.00");
		accounts.writeAttribute(Long.toString(bill.getId()), "DATE_NOTIFY", "15");
		accounts.close();

		Robolectric.buildActivity(IconNavigationActivity.class).setup();
		Robolectric.buildActivity(IconNavigationActivity.class).setup();

		TasksDataSource ds = new TasksDataSource(context);
		ds.open();
		List<Task> tasks = ds.getAllRecords();
		ds.close();
		assertEquals(1, tasks.size());
		HashMap<String, String> task = tasks.get(0).toHashMap();
		assertEquals("PAY BILL", task.get("TO_DO"));
		assertEquals(bill.getName(), task.get("COMMENT_"));
		assertEquals("Event", task.get("ACTION_"));
		Calendar due = Calendar.getInstance(Locale.US);
		due.set(Calendar.DATE, 1);
		due.add(Calendar.MONTH, 1);
		due.set(Calendar.DATE, 15);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(due.getTime()),
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tasks.get(0).getDate()));
	}

	/**
	 * With the Tasks tab opened, then the Events tab, a ticked task and ⋮ process → delete →
	 * Yes delete the task from the Tasks list; the event stays.
	 */
	@Test
	public void batchDeleteOnTasksTabAfterEventsTab() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		TasksDataSource ds = new TasksDataSource(home);
		ds.open();
		for (String action : new String[] { "Task", "Event" }) {
			Task row = new Task();
			row.setToDo("Call the bank " + action);
			row.setDate(new Date());
			row.setAction(action);
			row.setComment("");
			ds.createRecord(row);
		}
		home.findViewById(R.id.ImageView12).performClick();
		TaskTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(2);
		TaskList tasks = FreshInstall.open(TaskList.class, new Intent(tabs, TaskList.class).putExtra("ACTION_", "Task"));
		FreshInstall.open(TaskListEvent.class, new Intent(tabs, TaskListEvent.class).putExtra("ACTION_", "Event"));
		tasks.lv.getChildAt(0).findViewById(R.id.processCheckBox)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(tabs).clickMenuItem(R.id.processBatch);
		SaleDetailsTest.pick(0);
		FreshInstall.yes();

		List<Task> left = ds.getAllRecords();
		ds.close();
		assertEquals(1, left.size());
		assertEquals("Event", left.get(0).toHashMap().get("ACTION_"));
	}

	/**
	 * The Tasks tab has no month bar; a finger on the row of this month's task, with an older
	 * task stored as well, opens the task that row shows.
	 */
	@Test
	public void tappedTaskRowOpensThatTask() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		TasksDataSource ds = new TasksDataSource(home);
		ds.open();
		Calendar earlier = Calendar.getInstance(Locale.US);
		earlier.add(Calendar.MONTH, -3);
		for (Object[] entry : new Object[][] { { "Renew the lease", earlier.getTime() }, { "Call the bank", new Date() } }) {
			Task row = new Task();
			row.setToDo((String) entry[0]);
			row.setDate((Date) entry[1]);
			row.setAction("Task");
			row.setComment("");
			ds.createRecord(row);
		}
		ds.close();
		home.findViewById(R.id.ImageView12).performClick();
		TaskTabs tabs = FreshInstall.next(home);
		TaskList list = FreshInstall.open(TaskList.class, new Intent(tabs, TaskList.class).putExtra("ACTION_", "Task"));
		ShadowLooper.idleMainLooper();
		String shown = ((TextView) list.lv.getChildAt(0).findViewById(R.id.to_do)).getText().toString();
		tap(list.lv, R.id.to_do);
		TaskDetails details = FreshInstall.next(list);
		assertEquals(shown, ((TextView) details.findViewById(R.id.to_do)).getText().toString());
	}

	/** Calendar & Tasks and the task details tabs resume and pause their tabs' screens with themselves. */
	@Test
	public void tabsResumeAndPauseTheirTabs() {
		FreshInstall.start();
		tabsFollow(TaskTabs.class);
		tabsFollow(TaskDetailsTabs.class);
	}

	/** The given tab screen passes its resume and pause on to the manager of its tabs' screens. */
	public static void tabsFollow(Class<? extends Activity> screen) {
		ActivityController<? extends Activity> tabs = Robolectric.buildActivity(screen).setup();
		LocalActivityManager manager = ReflectionHelpers.getField(tabs.get().findViewById(R.id.tab_host), "mLocalActivityManager");
		assertEquals(ReflectionHelpers.<Integer>getStaticField(LocalActivityManager.class, "RESUMED"), ReflectionHelpers.<Integer>getField(manager, "mCurState"));
		tabs.pause();
		assertEquals(ReflectionHelpers.<Integer>getStaticField(LocalActivityManager.class, "STARTED"), ReflectionHelpers.<Integer>getField(manager, "mCurState"));
	}

	/** A finger on the first row of a list, where the text of the given id shows: down and up on the list there. */
	public static void tap(ListView lv, int id) {
		ShadowLooper.idleMainLooper();
		int[] list = new int[2], at = new int[2];
		lv.getLocationInWindow(list);
		lv.getChildAt(0).findViewById(id).getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - list[0] + 2, at[1] - list[1] + 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** [Calendar & Tasks] → Tasks tab → "+": TaskNew with the to-do and start filled in. */
	private static TaskNew newTask(String toDo, String date) throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView12).performClick();
		TaskTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(2);
		shadowOf(tabs).clickMenuItem(R.id.task);
		TaskNew task = FreshInstall.next(tabs);
		((EditText) task.findViewById(R.id.to_do)).setText(toDo);
		((EditText) task.findViewById(R.id.date)).setText(date);
		return task;
	}

	/** The month tab names the month in the device's language: a fresh install has chosen no language of its own. */
	@Test
	public void monthTabNamesTheMonth() throws Exception {
		FreshInstall.start();
		CalendarActivity month = FreshInstall.open(CalendarActivity.class);
		assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(new Date()),
				((TextView) month.findViewById(R.id.currentMonth)).getText().toString());
	}
}
