/*
 * Robolectric tests that drive the backup screen from the home screen. A contact is stored first.
 * Setup's DATA_EXPORT row opens BackupNavigationActivity, whose tiles save all data to data.csv
 * under ProcessReport.dirName, export a copy through FileChooserExport to external storage, and
 * restore from a chosen file. clickRow finds rows by their label, both in the setup list and in
 * the file chooser. Storage permissions are granted before any tile is tapped.
 */
package com.sybedex.vbuspro.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.FileChooser;
import com.sybedex.vbuspro.util.FileChooserExport;
import com.sybedex.vbuspro.util.Option;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;
import com.sybedex.vbuspro.view.setup.SetupList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackupNavigationActivityTest {

	/** Setup → BACKUP & RECOVERY; save, save to a folder, and restore the saved file. */
	@Test
	public void backupSavesAllDataAndRestoreBringsItBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IconNavigationActivity home = FreshInstall.start();
		// Grants both storage permissions before the save and restore steps, since those steps
		// read and write files.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ContactDataSource contacts = new ContactDataSource(context);
		contacts.open();
		// The contact whose name the saved file must contain.
		contacts.createRecord("Anna Berg", "Customer");

		home.findViewById(R.id.ImageView11).performClick();
		SetupList setup = FreshInstall.next(home);
		clickRow(setup, (ListView) setup.findViewById(R.id.label), SetupList.DATA_EXPORT);
		BackupNavigationActivity backup = FreshInstall.next(setup);

		backup.findViewById(R.id.ImageView00).performClick();
		FreshInstall.yes();
		assertTrue(read(new File(ProcessReport.dirName, "data.csv")).contains("Anna Berg"));

		backup.findViewById(R.id.ImageView01).performClick();
		FileChooserExport export = FreshInstall.next(backup);
		export.findViewById(R.id.action_bt).performClick();
		// The export is expected at the root of external storage, under the same file name.
		File saved = new File(Environment.getExternalStorageDirectory(), "data.csv");
		assertTrue(read(saved).contains("Anna Berg"));

		// Clearing the contacts means that a contact found afterwards can only have come from the
		// restore.
		contacts.deleteAll();
		backup.findViewById(R.id.ImageView11).performClick();
		FileChooser chooser = FreshInstall.next(backup);
		// AsyncTasks now run on the calling thread, so the restore has finished by the time
		// clickRow returns and the assertion runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		clickRow(chooser, chooser.getListView(), "data.csv");
		assertEquals("Anna Berg", contacts.getAllRecords().get(0).getName());
	}

	/** A saved file brought back keeps the underscores of its values, as in an email address. */
	@Test
	public void restoreKeepsUnderscores() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IconNavigationActivity home = FreshInstall.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ContactDataSource contacts = new ContactDataSource(context);
		contacts.open();
		Contact anna = new Contact();
		anna.setName("Anna Berg");
		// The underscore in the email is the character whose survival this test checks.
		anna.setEmail("anna_berg@shop.test");
		contacts.createRecord(anna);

		home.findViewById(R.id.ImageView11).performClick();
		SetupList setup = FreshInstall.next(home);
		clickRow(setup, (ListView) setup.findViewById(R.id.label), SetupList.DATA_EXPORT);
		BackupNavigationActivity backup = FreshInstall.next(setup);
		backup.findViewById(R.id.ImageView00).performClick();
		FreshInstall.yes();

		contacts.deleteAll();
		// Imports the saved file directly rather than through the chooser.
		Utils.importFromCSV(context, new File(ProcessReport.dirName, "data.csv").getPath(), true, false);
		assertEquals("anna_berg@shop.test", contacts.getAllRecords().get(0).getEmail());
	}

	private static String read(File file) throws Exception {
		return SystemUtils.pipeFileToStringUTF(file);
	}

	/** Taps the list row whose label (a setup row's attribute or a file name) is the given one. */
	public static void clickRow(Activity activity, ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Setup rows are Option objects named by getName. Otherwise the adapter must be a
			// TheModelObjectAdapter whose row map holds the file name under "attribute"; any other
			// adapter fails the cast.
			String text = item instanceof Option ? ((Option) item).getName()
					: ((TheModelObjectAdapter) list.getAdapter()).getData().get(i).get("attribute");
			if (label.equals(text)) {
				// Clicks with a freshly made row view, using the position as the id. Idling the
				// main looper then runs the work that the click posted.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// The activity is named in the message to show which screen lacked the row.
		throw new AssertionError("no row " + label + " in " + activity);
	}
}
