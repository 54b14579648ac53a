/*
 * Tests the screen that lists generated files in the reports folder and uploads or deletes the
 * ticked ones. openWithTwoReports serves a temporary folder as the Dropbox store, writes two
 * files, signs in and opens the screen from the network hub. untickRow then clears one row's tick
 * before the menu action, and the checks look at the local files and at the folder.
 */
package com.sybedex.vbuspro.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.CommunicationsNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.welcome.WelcomeInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import localhost.DropboxServer;

@RunWith(RobolectricTestRunner.class)
public class DropboxActivityATest {

	/**
	 * Receives the uploads; each test gets a new folder.
	 */
	@Rule
	public TemporaryFolder dropbox = new TemporaryFolder();

	/**
	 * Written by openWithTwoReports and checked after the action.
	 */
	private File invoice, report;

	@After
	public void signOut() {
		// Clears the staged sign-in so that the next test does not start signed in.
		AuthActivity.result = null;
	}

	/** ≡ NETWORK → Dropbox; the ticked report is uploaded to its Dropbox folder and removed here, the unticked one stays. */
	@Test
	public void uploadsTickedReports() throws Exception {
		DropboxActivityA screen = openWithTwoReports();
		untickRow(screen, "SalesPerMonth.csv");
		shadowOf(screen).clickMenuItem(R.id.mail);
		// Runs the queued main-thread work so the upload finishes before the checks.
		ShadowLooper.idleMainLooper();

		// Each file's content is its own name, so the content shows the right file arrived; the
		// PDF goes under MONEY.
		assertEquals("invoice-7.pdf", SystemUtils.pipeFileToStringUTF(new File(dropbox.getRoot(), "MONEY/invoice-7.pdf")));
		assertFalse(invoice.exists());
		assertTrue(report.exists());
		assertFalse(new File(dropbox.getRoot(), "REPORTS/SalesPerMonth.csv").exists());
	}

	/** ⋮ delete removes the ticked local files only. */
	@Test
	public void deletesTickedReports() throws Exception {
		DropboxActivityA screen = openWithTwoReports();
		untickRow(screen, "invoice-7.pdf");
		shadowOf(screen).clickMenuItem(R.id.delete);

		assertTrue(invoice.exists());
		assertFalse(report.exists());
	}

	/** Two generated documents in the reports folder; then ≡ NETWORK → Dropbox, signed in to Dropbox. */
	private DropboxActivityA openWithTwoReports() throws Exception {
		// Uses the same token as DropboxActivityBTest, which signIn hands back.
		DropboxServer.start(dropbox.getRoot(), DropboxActivityBTest.TOKEN, "owner@example.com");
		FreshInstall.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// AsyncTasks run at once on the calling thread, so their work is done when the call
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		invoice = write("invoice-7.pdf");
		report = write("SalesPerMonth.csv");
		DropboxActivityBTest.signIn();

		CommunicationsNavigationActivity network = FreshInstall.open(CommunicationsNavigationActivity.class);
		network.findViewById(R.id.TableRow00).performClick();
		Activity next = FreshInstall.next(network);
		// When the account is already linked, the hub goes straight to the Dropbox screen.
		if (next instanceof WelcomeInfo) {
			// Not linked yet in this process: the intro's OK goes on to the Dropbox screen.
			next.findViewById(R.id.btn_next).performClick();
			next = FreshInstall.next(next);
		}
		return (DropboxActivityA) next;
	}

	private static File write(String name) throws Exception {
		// Files go into ProcessReport.dirName, the folder the screen lists, and each file's
		// content is its name.
		File file = new File(ProcessReport.dirName, name);
		SystemUtils.pipeStringToFile(file, name);
		return file;
	}

	/** Clears the tick of the row that shows the given file. */
	private static void untickRow(DropboxActivityA screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.label);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// TextView02 holds the file name shown on the row.
			if (name.equals(((TextView) row.findViewById(R.id.TextView02)).getText().toString())) {
				((CheckBox) row.findViewById(R.id.processCheckBox)).setChecked(false);
				return;
			}
		}
		// A missing row fails the test instead of letting it pass with all rows still ticked.
		throw new AssertionError("no row " + name);
	}
}
