package com.sybedex.vbuspro.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.util.Utils;

import java.util.Calendar;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {

	/** Taps the side-menu row with the given label. */
	public static void sideMenu(ExampleActivity from, String label) {
		ListView lv = (ListView) from.findViewById(R.id.menu_label);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (label.equals(((MenuAdapter) lv.getAdapter()).getData().get(i).get("attribute"))) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		fail("no side-menu row " + label);
	}

	static String text(SummaryActivity summary, int id) {
		return ((TextView) summary.findViewById(id)).getText().toString();
	}

	/** Job 1: the four sample bills paid today (100 + 200 + 250 + 120) show as spent this week; nothing was earned. */
	@Test
	public void summaryShowsWhatWasSpentAndEarned() throws Exception {
		IconNavigationActivity home = FreshInstall.start(true);
		sideMenu(home, ExampleActivity.SUMMARY);
		SummaryActivity summary = FreshInstall.next(home);
		assertEquals("670.00", text(summary, R.id.spentTV));
		assertEquals("0.00", text(summary, R.id.earnedTV));
	}

	/** The week counts the last seven days, the month the last 31: a payment 20 days old is only in the month. */
	@Test
	public void periodsCountTheirOwnDays() throws Exception {
		IconNavigationActivity home = FreshInstall.start(true);
		Calendar twentyDaysAgo = Calendar.getInstance();
		twentyDaysAgo.add(Calendar.DAY_OF_YEAR, -20);
		Hashtable<String, String> date = new Hashtable<String, String>();
		date.put("DATE", Utils.simpleDateFormat.format(twentyDaysAgo.getTime()));
		TheDataSource db = new TheDataSource(home);
		db.open();
		db.updateAll(date, "AMOUNT=250", "transactions");
		db.close();
		sideMenu(home, ExampleActivity.SUMMARY);
		SummaryActivity summary = FreshInstall.next(home);
		assertEquals("420.00", text(summary, R.id.spentTV));
		summary.findViewById(R.id.cal31txt).performClick();
		assertEquals("670.00", text(summary, R.id.spentTV));
		summary.findViewById(R.id.cal7txt).performClick();
		assertEquals("420.00", text(summary, R.id.spentTV));
	}
}
