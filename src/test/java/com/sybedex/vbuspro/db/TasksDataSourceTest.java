/*
 * Stores two tasks, one at midday and one in the afternoon, and reads each back by id. It compares
 * the time formatted with the 24-hour HH pattern, so a lost afternoon hour would show.
 */
package com.sybedex.vbuspro.db;

import static org.junit.Assert.assertEquals;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.data.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TasksDataSourceTest {

	/** A task's time is stored with it and read back as written: noon stays noon, the afternoon stays afternoon. */
	@Test
	public void taskTimesReadBackAsWritten() throws Exception {
		FreshInstall.start();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		TasksDataSource ds = new TasksDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// 12:30 and 15:45 only match if the hour survives on a 0–23 clock.
		for (String when : new String[] { "2024-05-06 12:30", "2024-05-06 15:45" }) {
			Task t = new Task();
			t.setToDo("Call " + when);
			t.setDate(f.parse(when));
			t.setEndDate(f.parse(when));
			Task stored = ds.createRecord(t);
			// The id goes in as a string; only the start time is compared, with the end set equal
			// to it.
			assertEquals(when, f.format(ds.getRecordWithId(Long.toString(stored.getId())).getDate()));
		}
		ds.close();
	}
}
