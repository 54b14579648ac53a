/*
 * Setup-list tests and the navigation helpers the other setup tests build on. start grants storage
 * and makes a fresh install, tap opens Setup from home and clicks a row by label, and row chains
 * the two to return the screen that row opened. The tests here cover deleting the sample data and
 * the backup screen's rebuild and purge, using balance and orders to read the database.
 */
package com.sybedex.vbuspro.view.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.BackupNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.DbUtilsData;
import com.sybedex.vbuspro.util.Purge;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.Date;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetupListTest {

	/** FreshInstall.start with storage granted. */
	public static IconNavigationActivity start(boolean sampleData) {
		// Storage permissions are granted before the install starts, so the first screens start
		// with storage granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE");
		return FreshInstall.start(sampleData);
	}

	/**
	 * Opens the Setup list from home and taps the row whose label the supplier reads once the list has
	 * localised its labels; returns the setup list.
	 */
	public static SetupList tap(IconNavigationActivity home, Supplier<String> label) throws Exception {
		home.findViewById(R.id.ImageView11).performClick();
		SetupList setup = FreshInstall.next(home);
		ListView list = (ListView) setup.findViewById(R.id.label);
		// label.get() runs on each pass, after SetupList has been created, so the supplier reads
		// the label field only once the list has set it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.get().equals(((TheModelObjectAdapter) list.getAdapter()).getData().get(i).get("attribute"))) {
				// The loop does not stop at a match, so a label shared by several rows would click
				// each of them.
				list.performItemClick(null, i, i);
			}
		}
		// Runs the tasks the click posted so that the started activity is queued for
		// FreshInstall.next.
		ShadowLooper.idleMainLooper();
		return setup;
	}

	/** ... and returns the screen the row opened. */
	public static <T extends Activity> T row(Supplier<String> label) throws Exception {
		// Needs a fresh install without sample data; the generic type is whatever activity the
		// caller assigns the result to.
		return FreshInstall.next(tap(start(false), label));
	}

	static double balance(String account) {
		AccountDataSource accounts = new AccountDataSource(RuntimeEnvironment.getApplication());
		accounts.open();
		// The balance is stored as text and parsed, so a missing account or a non-numeric balance
		// throws.
		return Double.parseDouble(accounts.getAccountByNumber(account).getBalance());
	}

	static int orders() {
		OrderDataSource orders = new OrderDataSource(RuntimeEnvironment.getApplication());
		orders.open();
		return orders.getAllRecords().size();
	}

	/** DELETE SAMPLE DATA → Yes removes the sample contacts and orders and reverses their postings. */
	@Test
	public void deleteSampleData() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IconNavigationActivity home = start(true);
		// Sample data must first create orders and a nonzero balance on 4-1000, or the checks
		// after the delete would prove nothing.
		assertTrue(orders() > 0);
		assertTrue(balance("4-1000") != 0);
		// The row opens a confirmation, which FreshInstall.yes answers.
		tap(home, () -> SetupList.SAMPLE_DATA);
		FreshInstall.yes();
		assertFalse(DbUtilsData.isSampleData(context));
		assertEquals(0, orders());
		ContactDataSource contacts = new ContactDataSource(context);
		contacts.open();
		assertEquals(0, contacts.getAllRecords().size());
		assertEquals(0, balance("4-1000"), 0.001);
	}

	/**
	 * Backup → purge. Rebuild (Yes) puts a damaged balance back to the sum of its transactions; purge with a
	 * cut-off of tomorrow deletes every order.
	 */
	@Test
	public void rebuildBalancesAndPurgeOlderData() throws Exception {
		IconNavigationActivity home = start(true);
		BackupNavigationActivity backup = FreshInstall.next(tap(home, () -> SetupList.DATA_EXPORT));
		backup.findViewById(R.id.ImageView20).performClick();
		Purge purge = FreshInstall.next(backup);
		AccountDataSource accounts = new AccountDataSource(purge);
		accounts.open();
		accounts.updateBalance("4-1000", 999);
		// 2599 = 1600 + 999, so updateBalance adds to the stored balance and 1600 is the sum of
		// the account's transactions.
		assertEquals(2599, balance("4-1000"), 0.001);
		purge.findViewById(R.id.recalculateButton).performClick();
		FreshInstall.yes();
		// Rebuild discards the damaged value and returns the balance to 1600.
		assertEquals(1600, balance("4-1000"), 0.001);

		((EditText) purge.findViewById(R.id.purgeDate)).setText(Utils.simpleDateFormat.format(new Date(System.currentTimeMillis() + 86400000L)));
		// The cut-off is now plus 86400000 ms (one day), so every sample order falls before it.
		purge.findViewById(R.id.purgeButton).performClick();
		assertEquals(0, orders());
	}
}
