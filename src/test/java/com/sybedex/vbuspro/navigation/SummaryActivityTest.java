/*
 * Tests the summary screen's spent and earned totals for the week and month periods, and the
 * dashboard's cash total. Each test seeds sample data with FreshInstall.start(true), which brings
 * four paid bills summing to 670. The static sideMenu helper taps a side-menu row by its label and
 * is shared with other test classes. FreshInstall.next then picks up the activity that the tap
 * started.
 */
package com.sybedex.vbuspro.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.accounting.BankAccountNew;
import com.sybedex.vbuspro.view.accounting.CashTabs;

import java.util.Calendar;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {

	/** Taps the side-menu row with the given label. */
	public static void sideMenu(ExampleActivity from, String label) {
		// Rows are matched by the "attribute" value in MenuAdapter's data, not by position, so a
		// reordered menu still finds the right row.
		ListView lv = (ListView) from.findViewById(R.id.menu_label);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (label.equals(((MenuAdapter) lv.getAdapter()).getData().get(i).get("attribute"))) {
				// getView builds the row's view to pass to performItemClick, and the position
				// doubles as the item id. The loop returns after the first match.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		// Failing here makes a missing label an explicit error, instead of letting a later next()
		// find no started activity.
		fail("no side-menu row " + label);
	}

	/**
	 * Reads a TextView's text by view id, which is how every total is checked.
	 */
	static String text(SummaryActivity summary, int id) {
		return ((TextView) summary.findViewById(id)).getText().toString();
	}

	/** The four sample bills paid today (100 + 200 + 250 + 120) show as spent this week; nothing was earned. */
	@Test
	public void summaryShowsWhatWasSpentAndEarned() throws Exception {
		IconNavigationActivity home = FreshInstall.start(true);
		sideMenu(home, ExampleActivity.SUMMARY);
		SummaryActivity summary = FreshInstall.next(home);
		// The totals are 100 + 200 + 250 + 120 = 670, formatted with two decimals.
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
		// Moves the 250 bill to 20 days ago. The week total becomes 670 − 250 = 420, while the
		// 31-day month still holds all 670.
		db.updateAll(date, "AMOUNT=250", "transactions");
		db.close();
		sideMenu(home, ExampleActivity.SUMMARY);
		SummaryActivity summary = FreshInstall.next(home);
		assertEquals("420.00", text(summary, R.id.spentTV));
		// cal31txt switches the period to 31 days and cal7txt switches it back, and each click
		// recomputes the total shown.
		summary.findViewById(R.id.cal31txt).performClick();
		assertEquals("670.00", text(summary, R.id.spentTV));
		summary.findViewById(R.id.cal7txt).performClick();
		assertEquals("420.00", text(summary, R.id.spentTV));
	}

	/** On the dashboard look: a bank account opened from the accounts card counts in the card's cash total on return. */
	@Test
	public void dashboardCashTotalCountsANewAccount() throws Exception {
		FreshInstall.start(true);
		// The dashboard is built directly so that its controller can be paused and resumed later.
		// Idling the main looper runs the posted work that fills the cards.
		ActivityController<IconNavigationFragment> dashboard = Robolectric.buildActivity(IconNavigationFragment.class).setup();
		ShadowLooper.idleMainLooper();
		View card = dashboard.get().findViewById(R.id.fragment_list_place_1);
		TextView total = (TextView) card.findViewById(R.id.status);
		// The total is read before the account exists, so the test checks a change of +100 and
		// does not depend on the seeded amount.
		double before = NumberUtils.stringToMoney(total.getText().toString());
		card.findViewById(R.id.summaryListRL).performClick();
		CashTabs tabs = FreshInstall.next(dashboard.get());
		shadowOf(tabs).clickMenuItem(R.id.insert);
		BankAccountNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.accountName)).setText("Main bank");
		((Spinner) form.findViewById(R.id.accountType)).setSelection(0);
		((EditText) form.findViewById(R.id.accountBalance)).setText("100");
		shadowOf(form).clickMenuItem(R.id.insert);
		// Pause then resume stands for returning to the dashboard, which is when the card total is
		// expected to refresh. The comparison allows a tolerance of 0.001 for the double.
		dashboard.pause().resume();
		assertEquals(before + 100, NumberUtils.stringToMoney(total.getText().toString()), 0.001);
	}
}
